/*
 * Hosts the station pick-up and station drop-off forms as child fragments, switched by a two-item
 * SwitchView. Each child is created on the first selection of its item, added under a tag and then
 * only shown or hidden, so a form keeps its state while the other one is displayed. Both children
 * get the same pre-order data this fragment receives in its arguments.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.fragment.station;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.PreOrderInfoBean;
import com.obvoto.careasy.baselib.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 网约车接送站入口的fragment页面
 */

public class TransportStationFragment extends BaseFragment implements SwitchView.OnStatusChangeListener{

    /**
     * Labels given to the switch items, and onStatusChanged compares the reported status against
     * them.
     */
    private String pickUpStationName;
    private String sendStationName;

    /**
     * Created lazily in onStatusChanged or recovered from the child manager by tag.
     */
    private DockingStationFragment pickUpStationFragment;
    private SeeOutStationFragment sendStationFragment;


    private PreOrderInfoBean preOrderInfo;

    /**
     * Stores the pre-order data under "preOrderInfoBean", and onCreate reads it back for the
     * children.
     */
    public static TransportStationFragment newInstance(PreOrderInfoBean preOrderInfoBean){

        TransportStationFragment stationFragment = new TransportStationFragment();

        Bundle bundle = new Bundle();

        bundle.putSerializable("preOrderInfoBean", preOrderInfoBean);
        stationFragment.setArguments(bundle);

        return stationFragment;
    }

    /**
     * Passes the visibility hint only to the pick-up child, and only once that child exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        LogUtils.debug("zkml", "isVisibleToUser: " + isVisibleToUser + " mPickUpStationFragment: " + pickUpStationFragment);

        if (pickUpStationFragment != null){
            pickUpStationFragment.setUserVisibleHint(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        //获取传递进来的数据
        if (arguments != null){
            preOrderInfo = (PreOrderInfoBean) arguments.getSerializable("preOrderInfoBean");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.car_easy_fragment_station_transfer, container, false);
        initSwitch(v);
        return v;
    }

    /**
     * The pick-up item is added first and the send item second, so index 0 selects pick-up. The
     * listener is attached before setIndex(0), so any callback fired by that call reaches
     * onStatusChanged.
     */
    private void initSwitch(View v) {

        SwitchView swUseCar = v.findViewById(R.id.sw_transfer_use_car);
        List<SwitchView.SwitchItem> mStatusList =new ArrayList<>();
        SwitchView.SwitchItem mStatus = new SwitchView.SwitchItem();
        pickUpStationName = getString(R.string.person_travel_pick_up_station);//---显示文字
        mStatus.setText(pickUpStationName);//---状态对象
        mStatusList.add(mStatus);//---添加状态对象
        SwitchView.SwitchItem mStatus1 = new SwitchView.SwitchItem();
        sendStationName = getString(R.string.person_travel_send_station);//---显示文字
        mStatus1.setText(sendStationName);//---状态对象
        mStatusList.add(mStatus1);//---添加状态对象
        swUseCar.setOnStatusChangeListener(this);
        swUseCar.setAllStatusList(mStatusList);
        swUseCar.setIndex(0);

    }


    /**
     * Looks children up by tag before creating them, so fragments the child manager already holds
     * are reused instead of added twice. commitAllowingStateLoss lets the switch commit even after
     * state was saved.
     */
    @Override
    public void onStatusChanged(String status) {
        LogUtils.debug("zkml", "isVisibleToUser status: "+status + " mPickUpStation: " + pickUpStationName + " mSendStation: " +sendStationName);

        if (status == null){
            return;
        }

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (pickUpStationFragment == null){
            pickUpStationFragment = (DockingStationFragment) fm.findFragmentByTag("pickUpStation");
        }
        if (sendStationFragment == null){
            sendStationFragment = (SeeOutStationFragment) fm.findFragmentByTag("sendStation");
        }

        if (status.equals(pickUpStationName)){
            if (pickUpStationFragment == null){
                pickUpStationFragment = DockingStationFragment.newInstance(preOrderInfo);
                ft.add(R.id.use_car_fragment, pickUpStationFragment, "pickUpStation");
            }
            if (sendStationFragment != null){
                ft.hide(sendStationFragment);
            }

            ft.show(pickUpStationFragment);

        }else if (status.equals(sendStationName)){

            if (sendStationFragment == null){
                sendStationFragment = SeeOutStationFragment.newInstance(preOrderInfo);

                ft.add(R.id.use_car_fragment, sendStationFragment, "sendStation");
            }

            if (pickUpStationFragment != null){
                ft.hide(pickUpStationFragment);
            }

            ft.show(sendStationFragment);
        }
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}

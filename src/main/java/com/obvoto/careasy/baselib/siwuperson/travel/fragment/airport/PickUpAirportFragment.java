/*
 * Collects the inputs for an airport pick-up request and leads the user through them one at a
 * time. onCreateView fetches the shared SingleApplyDataBean stored under the airport pick-up key
 * and builds an OrderPageView form from its apply type. Each input (a time picker, a flight search
 * page, a drop-off address search and a wheel of arrival delays) writes into that bean and then
 * calls refreshState. After a 500 ms delay, refreshState opens the first input still empty, in a
 * fixed order: time, flight, drop-off address, then arrival delay. Once all are filled it checks
 * both addresses and opens CarTypeActivity.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.fragment.airport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.travel.activity.CarTypeActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.activity.FlightNumSearchActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AddressBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.SingleApplyDataBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.ApplyDataManager;
import com.obvoto.careasy.baselib.siwuperson.travel.order.OrderPageView;
import com.obvoto.careasy.baselib.siwuperson.travel.view.ArriveAfterTimeSelectWheelView;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DateTimePickerPresenter;

import java.util.Arrays;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PickUpAirportFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PickUpAirportFragment extends BaseFragment implements View.OnClickListener, DateTimePickerPresenter.DateTimeListener {

    private TextView timeView;
    private TextView flightView;
    private TextView destinationView;
    private LinearLayout carTypeLayout;
    private TextView carTypeView;

    private OrderPageView formHelper;

    private DateTimePickerPresenter timePresenter;

    private ArriveAfterTimeSelectWheelView<String> afterTimeWheel;

    /**
     * Guards formHelper.loadData so it runs once for each view, the first time this page is visible
     * with it.
     */
    private boolean firstVisible = true;

    /**
     * The bean is shared through the ApplyDataManager singleton, so values put in it by other
     * screens, such as the flight number read back in onActivityResult, are seen here.
     */
    private SingleApplyDataBean applyData;
    /*空实现*/
    private ApplyDataManager.NextStepCallback emptyListener = new ApplyDataManager.NextStepCallback() {
        @Override
        public void next() {

        }
    };

    public static PickUpAirportFragment newInstance() {
        return new PickUpAirportFragment();
    }

    public PickUpAirportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The bean is fetched again on each view creation, so a recreated view keeps working on
        // the same shared data for this key.
        applyData = ApplyDataManager.getInstance().getApplyData("AIRPORTPICKUPUSECAR");
        Log.i("PickUpAirportFragment","onCreateView  ApplyType: "+applyData.getApplyType());
        applyData.addLisListener(emptyListener);
        View rootView = inflater.inflate(R.layout.car_easy_personal_travel_pick_up_airport, container, false);
        bindViews(rootView);
        setupRootLayout(rootView);
        return rootView;
    }

    private void bindViews(View view){
        timeView = (TextView)view.findViewById(R.id.air_pick_up_time_tv);
        timeView.setOnClickListener(this);
        flightView = (TextView)view.findViewById(R.id.air_pick_up_flight_tv);
        flightView.setOnClickListener(this);
        destinationView = (TextView)view.findViewById(R.id.air_pick_up_destination_tv);
        destinationView.setOnClickListener(this);
        carTypeView = (TextView)view.findViewById(R.id.car_type_tv);
        carTypeLayout = (LinearLayout)view.findViewById(R.id.car_type_ll);
        carTypeLayout.setOnClickListener(this);
    }

    private void setupRootLayout(View rootView){
        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.root_ll);
        // The form is built from the bean's apply type and placed into root_ll; it must exist
        // before refreshState runs, because refreshState calls hideList on it.
        formHelper = new OrderPageView(getActivity(), applyData.getApplyType());
        formHelper.inflateInto(rootLayout);
        // a page already visible loads its new form now; a hidden one waits for its first visible hint
        firstVisible = !getUserVisibleHint();
        if(!firstVisible){
            formHelper.loadData();
        }
    }

    /*显示时间选择控件*/
    private void showTimePicker() {
        // The presenter is built once and reused; this fragment is its listener, so a picked time
        // comes back through onDateTimeChanged.
        if(timePresenter == null){
            timePresenter = new DateTimePickerPresenter(getActivity(), this);
        }
        timePresenter.showPicker();
    }

    /*用车之后多久到达显示控件*/
    private void showAfterTimePicker() {
        if (afterTimeWheel == null) {
            // The wheel is built only on first use, with items from the personal_travel_after_time
            // string array, shown as they are by the formatter below.
            List<String> list = Arrays.asList(getResources().getStringArray(R.array.personal_travel_after_time));
            afterTimeWheel = new ArriveAfterTimeSelectWheelView<>(getActivity());
            afterTimeWheel.setTitle(getActivity().getString(R.string.yongchetime));
            afterTimeWheel.setItems(list);
            afterTimeWheel.setFormatter(new ArriveAfterTimeSelectWheelView.LabelFormatter<String>() {
                @Override
                public String format(String s) {//显示的文本内容
                    return s;
                }
            });
            afterTimeWheel.setOnSelectListener(new ArriveAfterTimeSelectWheelView.SelectListener<String>() {
                @Override
                public void onClick(String s) {
                    // Storing the chosen delay fills the fourth step, so refreshState then goes on
                    // to goToCarType.
                    applyData.setAfterTime(s);
                    refreshState();
                }
            });
            afterTimeWheel.applyWindowAnimation(1);
        }
        afterTimeWheel.show();
    }

    @Override
    public void onDateTimeChanged(String time) {
        timeView.setText(time);
        // The time is stored as well as shown, because refreshState checks the bean and not the
        // view.
        applyData.setTime(time);
        refreshState();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.air_pick_up_time_tv) {
            showTimePicker();
        } else if (id == R.id.air_pick_up_flight_tv) {
            openFlightSearch();
        } else if (id == R.id.air_pick_up_destination_tv) {
            openLocationSearch();
        } else if (id == R.id.car_type_ll) {
            // Tapping the car type row reruns the whole checklist instead of going straight to
            // goToCarType, so any input still empty is asked for first.
            refreshState();
        }
    }

    /*打开地址选择页面*/
    private void openLocationSearch(){
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        intent.putExtra("upOrDown", "down");
        intent.putExtra("personal_travel", applyData.getApplyType());
        // Request code 9 must match the check in onActivityResult, which also requires result code
        // 9 before it reads the address.
        startActivityForResult(intent, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9 && resultCode == 9) {
            handleLocationResult(data);
        }else if(requestCode == 112){
            // Both values are read from the bean, not from the returned Intent, so they must
            // already be stored there when this runs; the time is shown again for any result code,
            // but the flight and the next step only follow result code 111.
            timeView.setText(applyData.getTime());
            if (resultCode == 111) {
                flightView.setText(applyData.getFlightOrTrainNum());
                refreshState();
            }
        }
    }

    private void handleLocationResult(Intent data){
        // With no Intent the method logs and returns, nothing is stored, and refreshState is not
        // called, so the flow stops until the user taps again.
        if(data == null){
            Log.e("PickUpAirportFragment", "setUpAddress: ", new RuntimeException("intent is null"));
            return;
        }
        String address = data.getStringExtra("location");
        String lng = data.getStringExtra("Lng");
        String lat = data.getStringExtra("Lat");
        destinationView.setText(address);
        AddressBean addressBean = new AddressBean();
        addressBean.setAddress(address);
        // Double.valueOf throws on a null or non-numeric string; the exception is logged and the
        // address is still saved, but once lat fails to parse, lng is never set.
        try {
            addressBean.setLat(Double.valueOf(lat));
            addressBean.setLng(Double.valueOf(lng));
        }catch (Exception e){
            Log.e("PickUpAirportFragment", "setDownAddress: ", e);
        }
        applyData.setDownAddress(addressBean);
        refreshState();
    }

    /**
     * formHelper is null before onCreateView, so an early hint is skipped; onCreateView then loads
     * the form if the page is visible, else firstVisible stays true for a later call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser && firstVisible && formHelper != null){
            firstVisible = false;
            formHelper.loadData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /*打开航班查询页面*/
    private void openFlightSearch(){
        Intent intent = new Intent(getActivity(), FlightNumSearchActivity.class);
        startActivityForResult(intent, 112);
    }

    private void goToCarType(){
        // The pick-up address is checked before the drop-off address; each missing one shows its
        // own toast and stops, and only with both set does CarTypeActivity open.
        if(applyData.getUpAddress() == null){
            CommonUtils.showToast(getActivity(), R.string.person_travel_airport_address_null);
        }else if(applyData.getDownAddress() == null){
            CommonUtils.showToast(getActivity(), R.string.person_travel_down_address_null);
        }else{
            CarTypeActivity.start(getActivity(), applyData.getApplyType());
        }
    }

    /*每完成一项输入就需要刷新界面, 触发下一步操作*/
    private void refreshState(){
        formHelper.hideList();
        // The check runs 500 ms later on the main thread, through timeView's handler, after the
        // previous picker or page has had time to close.
        timeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: time set, flight empty, which opens the flight search; once it returns
                // with 111 this runs again and, with no drop-off address yet, opens the address
                // search.
                if(TextUtils.isEmpty(applyData.getTime())){
                    showTimePicker();
                }else if(TextUtils.isEmpty(applyData.getFlightOrTrainNum())){
                    openFlightSearch();
                }else if(null == applyData.getDownAddress()){
                    openLocationSearch();
                }else if(TextUtils.isEmpty(applyData.getAfterTime())){
                    // The car type row is made visible only once time, flight and drop-off address
                    // are all filled.
                    carTypeLayout.setVisibility(View.VISIBLE);
                    showAfterTimePicker();
                }else{
                    carTypeLayout.setVisibility(View.VISIBLE);
                    goToCarType();
                }
            }
        }, 500);
    }
}

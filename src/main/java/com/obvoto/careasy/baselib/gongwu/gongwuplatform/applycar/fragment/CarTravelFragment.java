/*
 * Lets the user pick an up and a down address plus stopovers for a car trip, then posts the choice
 * as a ChooseRouteFinishEvent and finishes the activity. On view creation it registers with
 * EventBus, takes any sticky ToChooseRouteEvent, and restores addresses and stopovers from it.
 * Tapping either address row opens NewSearchLocationActivity with request code 9, and the result
 * fills that side's address, coordinates and one-entry route list. Submit acts only when both
 * addresses are non-empty, tracked in canSubmit and shown by switching the button background
 * between two colors. A StopoverUtil draws and updates the stopover views from the shared
 * stopovers list.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ChooseRouteFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.RouteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ToChooseRouteEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用车行程Fragment
 */
public class CarTravelFragment extends BaseFragment implements View.OnClickListener{

    private RelativeLayout upLayout, downLayout;
    private TextView upAddressView, downAddressView;
    private Button submitButton;

    private View rootView;
    /**
     * Records which side the pending location search is for; the row tap sets it and
     * onActivityResult reads it, so it must not change in between.
     */
    private boolean selectingDown = false;
    private String upAddress, downAddress;
    /**请求成功后选择的地址的经纬度*/
    private String upLng = "", upLat = "", downLng = "", downLat = "";
    /**
     * Passed to routeHelper on setup, restore and every activity result, and posted as the same
     * object on submit.
     */
    private List<StopoverBean> stopovers = new ArrayList<>();
    private StopoverUtil routeHelper = new StopoverUtil();
    /**
     * True only when both upAddress and downAddress are non-empty; recomputed whenever either side
     * changes.
     */
    private boolean canSubmit = false;
    /**
     * One event instance is reused for each submit.
     */
    private ChooseRouteFinishEvent finishEvent = new ChooseRouteFinishEvent();

    /**
     * Each side's route list holds either the list restored from the sticky event or a single
     * RouteBean built from a search result.
     */
    private List<RouteBean> upRoutes = new ArrayList<>();
    private List<RouteBean> downRoutes = new ArrayList<>();

    /**
     * Default-constructed until a sticky event arrives; refreshRouteDisplay reads its type,
     * stopovers and address lists.
     */
    private ToChooseRouteEvent chooseRouteEvent = new ToChooseRouteEvent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_re_car_travel, container, false);
        // Registering before bindViews lets EventBus hand over a sticky ToChooseRouteEvent on this
        // main-thread call, so refreshRouteDisplay sees it.
        EventBus.getDefault().register(this);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View view){
        upAddressView = (TextView)view.findViewById(R.id.tv_up);
        upLayout= (RelativeLayout)view.findViewById(R.id.rl_up);
        downAddressView = (TextView)view.findViewById(R.id.tv_down);
        downLayout= (RelativeLayout)view.findViewById(R.id.rl_down);
        submitButton = (Button)view.findViewById(R.id.submit);

        upLayout.setOnClickListener(this);
        downLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Submit starts with the c1Shadow background, which marks it as not yet submittable;
        // refreshRouteDisplay may switch it to c3.
        GradientDrawable shape_1 = ShapeUtils.createStrokedShape(1,
                getResources().getColor(R.color.c1Shadow),
                DensityUtils.dpToPx(getActivity(), 5.0F), DensityUtils.dpToPx(getActivity(), 1.0F),
                getResources().getColor(R.color.c1Shadow));
        submitButton.setBackgroundDrawable(shape_1);

        /**停驻点加载*/
        refreshRouteDisplay();
    }

    private void refreshRouteDisplay() {
        // Type 0 restores a previous route. Stopovers from the event replace the local list and
        // are redrawn, and each non-empty address list sets that side's text from its first entry.
        // Any other type, or a type-0 event without stopovers, gets a fresh stopover setup
        // instead.
        if(chooseRouteEvent.getType()==0){
            if(chooseRouteEvent.getStopAddress()!=null){
                stopovers.clear();
                stopovers.addAll(chooseRouteEvent.getStopAddress());
                // The helper is reset with the restored list before it rebuilds the stopover views
                // from it.
                routeHelper.reset(stopovers);
                routeHelper.restoreStopovers(getActivity(), this, rootView, stopovers, null);
            }else{
                routeHelper.setup(getActivity(), this, rootView, stopovers, null);
            }
            if(chooseRouteEvent.getUpAddress()!=null){
                List<RouteBean> addressList = chooseRouteEvent.getUpAddress();
                // An empty address list leaves that side's text and routes unchanged.
                if(addressList.size()!=0) {
                    upAddress = addressList.get(0).getAddress();
                    upAddressView.setText(upAddress);
                    upRoutes.clear();
                    upRoutes.addAll(addressList);
                }
            }
            if(chooseRouteEvent.getDownAddress()!=null){
                List<RouteBean> addressList = chooseRouteEvent.getDownAddress();
                if(addressList.size()!=0) {
                    downAddress = addressList.get(0).getAddress();
                    downAddressView.setText(downAddress);
                    downRoutes.clear();
                    downRoutes.addAll(addressList);
                }
            }
            // Both addresses present gives the c3 background and enables submit; otherwise
            // c1Shadow and submit is disabled.
            if(!JsonUtils.isEmpty(downAddress)&&!JsonUtils.isEmpty(upAddress)){
                canSubmit = true;
                GradientDrawable shape_4= ShapeUtils.createStrokedShape(1,
                        getResources().getColor(R.color.c3), DensityUtils.dpToPx
                                (getActivity(), 5.0F), DensityUtils.dpToPx(getActivity(), 1.0F),
                        getResources().getColor(R.color.c3));
                submitButton.setBackgroundDrawable(shape_4);
            } else {
                canSubmit = false;
                GradientDrawable shape_4= ShapeUtils.createStrokedShape(1,
                        getResources().getColor(R.color.c1Shadow), DensityUtils.dpToPx
                                (getActivity(), 5.0F), DensityUtils.dpToPx(getActivity(), 1.0F),
                        getResources().getColor(R.color.c1Shadow));
                submitButton.setBackgroundDrawable(shape_4);
            }
        } else {
            routeHelper.setup(getActivity(), this, rootView, stopovers, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here balances the register in onCreateView, so a recreated view can
        // register again.
        EventBus.getDefault().unregister(this);
        // Removing the sticky event means a later instance starts without the old route instead of
        // restoring it.
        EventBus.getDefault().removeStickyEvent(ToChooseRouteEvent.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(ToChooseRouteEvent event) {
        // A null event keeps the previous value, so chooseRouteEvent is never null.
        if (event != null) {
            chooseRouteEvent = event;
        }
    }

    private void openLocationSearch(){
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        // The upOrDown extra tells the search screen which side is being chosen.
        if(selectingDown)
            intent.putExtra("upOrDown", "down");
        else
            intent.putExtra("upOrDown", "up");
        // Request code 9 is matched in onActivityResult to pick out location results.
        startActivityForResult(intent, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its code, goes to the stopover helper before the code-9 check.
        routeHelper.onActivityResult(requestCode, resultCode, data, stopovers);
        if (requestCode == 9) {
            // A search that returns no data changes nothing.
            if (data != null) {
                String address = data.getStringExtra("location");
                // Example: tapping rl_down sets selectingDown true, so the returned location, Lng
                // and Lat fill downAddress and a single downRoutes entry; canSubmit then becomes
                // true only if upAddress was already set.
                if(selectingDown){
                    downLng = data.getStringExtra("Lng");
                    downLat = data.getStringExtra("Lat");
                    downAddressView.setText(address);
                    downAddress = address;
                    downRoutes.clear();
                    // A search result replaces the side's route list with one RouteBean, which
                    // drops any extra routes restored from the event.
                    RouteBean downRoute = new RouteBean();
                    downRoute.setAddress(downAddress);
                    downRoute.setLat(downLat);
                    downRoute.setLng(downLng);
                    downRoutes.add(downRoute);
                    if(!JsonUtils.isEmpty(upAddress)&&!JsonUtils.isEmpty(downAddress)){
                        canSubmit =true;

                        GradientDrawable shape_4= ShapeUtils.createStrokedShape(1, getResources().getColor(R.color.c3),
                                DensityUtils.dpToPx(getActivity(), 5.0F), DensityUtils.dpToPx(getActivity(), 1.0F),
                                getResources().getColor(R.color.c3));
                        submitButton.setBackgroundDrawable(shape_4);
                    } else {
                        canSubmit = false;
                        GradientDrawable shape_4= ShapeUtils.createStrokedShape(1, getResources().getColor(R.color.c1Shadow),
                                DensityUtils.dpToPx(getActivity(), 5.0F), DensityUtils.dpToPx(getActivity(), 1.0F),
                                getResources().getColor(R.color.c1Shadow));
                        submitButton.setBackgroundDrawable(shape_4);
                    }
                }else{
                    // The up side mirrors the down branch, using upLng, upLat and upRoutes.
                    upLng = data.getStringExtra("Lng");
                    upLat = data.getStringExtra("Lat");
                    upAddressView.setText(address);
                    upAddress = address;
                    upRoutes.clear();
                    RouteBean upRoute = new RouteBean();
                    upRoute.setAddress(upAddress);
                    upRoute.setLat(upLat);
                    upRoute.setLng(upLng);
                    upRoutes.add(upRoute);
                    if(!JsonUtils.isEmpty(downAddress)&&!JsonUtils.isEmpty(upAddress)){
                        canSubmit = true;
                        GradientDrawable shape_4= ShapeUtils.createStrokedShape(1, getResources().getColor(R.color.c3),
                                DensityUtils.dpToPx(getActivity(), 5.0F), DensityUtils.dpToPx(getActivity(), 1.0F),
                                getResources().getColor(R.color.c3));
                        submitButton.setBackgroundDrawable(shape_4);
                    } else {
                        canSubmit = false;
                        GradientDrawable shape_4= ShapeUtils.createStrokedShape(1, getResources().getColor(R.color.c1Shadow),
                                DensityUtils.dpToPx(getActivity(), 5.0F), DensityUtils.dpToPx(getActivity(), 1.0F),
                                getResources().getColor(R.color.c1Shadow));
                        submitButton.setBackgroundDrawable(shape_4);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.rl_up) {
            selectingDown = false;
            openLocationSearch();
        } else if(id == R.id.rl_down){
            selectingDown = true;
            openLocationSearch();
        } else if(id == R.id.submit){
            // Taps while either address is missing do nothing.
            if(canSubmit){
                finishEvent.setUpAddress(upRoutes);
                finishEvent.setDownAddress(downRoutes);
                finishEvent.setType(0);
                finishEvent.setStopAddress(stopovers);
                finishEvent.setUpStr(upAddress);
                finishEvent.setDownStr(downAddress);
                // The event carries this fragment's own lists and address strings, and the host
                // activity is finished straight after posting.
                EventBus.getDefault().post(finishEvent);
                getActivity().finish();
            }
        }
    }

}

/*
 * Drives the out-of-city ride request form on top of the "OUTCITY" SingleApplyDataBean from
 * ApplyDataManager. Four text fields open pickers, and each pick is written into that bean and
 * shown in its field. Pick-up and drop-off come back from NewSearchLocationActivity under the same
 * request code 9, so the isUp flag set by selectUpAddress or selectDownAddress routes the result.
 * Each finished step calls checkNextStep, which after 500 ms opens the first empty item among
 * pick-up, drop-off and start time, and once all three are set starts CarTypeActivity. A parent
 * fragment may also feed map locations in as the pick-up.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.fragment.usecar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.obvoto.careasy.baselib.siwuperson.travel.dialog.PeopleCountDialog;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.AddressBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.PeopleCountBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.SingleApplyDataBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.ApplyDataManager;
import com.obvoto.careasy.baselib.siwuperson.travel.order.OrderPageView;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.DateTimePickerPresenter;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.MapViewController;

import java.util.List;

/**
 * 市外约车
 */

public class CityOutFragment extends BaseFragment
        implements PeopleCountDialog.OnPeopleCountListener,View.OnClickListener,
        DateTimePickerPresenter.DateTimeListener {


    /**
     * Builds a fragment with no argument bundle; its data comes from ApplyDataManager in
     * onCreateView.
     */
    public static CityOutFragment newInstance(){
        return new CityOutFragment();
    }

    private TextView upView;
    private TextView downView;
    private TextView startTimeView;
    private TextView peopleCountView;

    private DateTimePickerPresenter timePickerDialog;
    private PeopleCountDialog peopleCountDialog;
    private LinearLayout timeAndCountLayout;

    /**
     * Form state for the whole flow. checkNextStep and proceedToCarType decide only from what is
     * stored here, not from the text in the views.
     */
    private SingleApplyDataBean applyData;
    private LinearLayout carTypeLayout;
    private TextView carTypeText;
    /**
     * Written only by addressListener; search results build their own AddressBean.
     */
    private AddressBean upAddress;
    private OrderPageView travelLayoutHelper;


    public interface OnCityOutInteractionListener {
        void registerAddressListener(MapViewController.LocationListener listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before initRootLayout, which passes this bean's apply type to OrderPageView.
        applyData = ApplyDataManager.getInstance().getApplyData("OUTCITY");
        Log.i("CityOutFragment", "onCreateView  ApplyType: " + applyData.getApplyType());
        // Balanced by the removal in onDestroyView, so the bean holds at most one copy of this
        // listener per live view.
        applyData.addLisListener(nextListener);

        View view = inflater.inflate(R.layout.car_easy_personal_travel_city_out, container, false);
        bindViews(view);
        initRootLayout(view);
        // Runs last, after the views are bound, so a location the parent pushes at once can
        // already be written to upView.
        registerWithParent();
        return  view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        applyData.getLisListener().remove(nextListener);
    }

    private void bindViews(View view) {
        upView = (TextView) view.findViewById(R.id.city_out_up);
        upView.setOnClickListener(this);

        downView = (TextView) view.findViewById(R.id.city_out_down);
        downView.setOnClickListener(this);

        startTimeView = (TextView) view.findViewById(R.id.city_out_start_time);
        startTimeView.setOnClickListener(this);

        peopleCountView = (TextView) view.findViewById(R.id.city_out_people_count);
        peopleCountView.setOnClickListener(this);

        // Holds the time and passenger fields; updateAddressVisibility toggles it together with
        // carTypeLayout.
        timeAndCountLayout = (LinearLayout) view.findViewById(R.id.time_and_count_ll);

        carTypeLayout = (LinearLayout) view.findViewById(R.id.car_type_ll);
        carTypeLayout.setOnClickListener(this);
        carTypeText = (TextView) view.findViewById(R.id.car_type_tv);

    }
    private void initRootLayout(View view) {
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.root_ll);
        // Must exist before any click or result, because every checkNextStep call runs hideList on
        // it.
        travelLayoutHelper = new OrderPageView (getActivity(), applyData.getApplyType());
        travelLayoutHelper.inflateInto(layout);
        travelLayoutHelper.loadData();
    }

    private void registerWithParent() {
        Fragment parentFragment = getParentFragment();
        // Only a parent implementing OnCityOutInteractionListener receives addressListener.
        // Otherwise the exception is created only to log a stack trace and is never thrown.
        if (parentFragment != null && parentFragment instanceof OnCityOutInteractionListener) {
            ((OnCityOutInteractionListener) parentFragment).registerAddressListener(addressListener);
        } else {
            Log.e("CityOutFragment", "initViews: ",
                    new RuntimeException("Parent Fragment should implements OnCityOutFragmentInteractionListener"));
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.city_out_up) {
            selectUpAddress();
        } else if (i == R.id.city_out_down) {
            selectDownAddress();
        } else if (i == R.id.city_out_start_time) {
            selectStartTime();
        } else if (i == R.id.city_out_people_count) {
            selectPeopleCount();
        } else if (i == R.id.car_type_ll) {
            // The car-type row reuses checkNextStep, so it first sends the user to any missing
            // address or time.
            checkNextStep();
        }
    }

    private void selectUpAddress() {
        // false tells onActivityResult that the coming code-9 result is the pick-up.
        isUp = false;
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        intent.putExtra("upOrDown", "up");
        startActivityForResult(intent, 9);
    }

    private void selectDownAddress() {
        // true routes the coming code-9 result to handleDownResult.
        isUp = true;
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        intent.putExtra("upOrDown", "down");
        startActivityForResult(intent, 9);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both searches share code 9; isUp, last set by whichever select method ran, picks the
        // handler.
        if (requestCode == 9) {
            if (isUp) {
                handleDownResult(data);
            } else {
                handleUpResult(data);
            }
        }
    }

    private void handleUpResult(Intent data) {
        // With no result Intent, nothing is stored and checkNextStep is not called.
        if (data == null) {
            Log.e("CityOutFragment", "setUpAddress: ", new RuntimeException("intent is null"));
            return;
        }

        String address = data.getStringExtra("location");
        String lng = data.getStringExtra("Lng");
        String lat = data.getStringExtra("Lat");

        upView.setText(address);

        AddressBean bean = new AddressBean();
        bean.setAddress(address);

        // These calls have no try block, so a missing or non-numeric Lat or Lng extra makes
        // Double.valueOf throw before setUpAddress runs. CityInFragment catches the same failure.
        bean.setLat(Double.valueOf(lat));
        bean.setLng(Double.valueOf(lng));
        applyData.setUpAddress(bean);

        // Called before checkNextStep so both rows are visible once the second address is in.
        updateAddressVisibility();
        checkNextStep();
    }


    /**
     * Same steps as handleUpResult, applied to downView and setDownAddress.
     */
    private void handleDownResult(Intent data) {
        if (data == null) {
            Log.e("CityOutFragment", "setUpAddress: ", new RuntimeException("intent is null"));
            return;
        }
        String address = data.getStringExtra("location");
        String lng = data.getStringExtra("Lng");
        String lat = data.getStringExtra("Lat");

        downView.setText(address);

        AddressBean bean = new AddressBean();
        bean.setAddress(address);

        // Same parsing as for the pick-up: a null or unparsable coordinate throws here before
        // setDownAddress.
        bean.setLat(Double.valueOf(lat));
        bean.setLng(Double.valueOf(lng));

        applyData.setDownAddress(bean);

        updateAddressVisibility();
        checkNextStep();
    }

    private void updateAddressVisibility() {
    // Both addresses are needed; with either one null, the time/count and car-type rows are GONE.
    if (applyData.getDownAddress() == null || applyData.getUpAddress() == null) {
        timeAndCountLayout.setVisibility(View.GONE);
        carTypeLayout.setVisibility(View.GONE);
    } else {
        timeAndCountLayout.setVisibility(View.VISIBLE);
        carTypeLayout.setVisibility(View.VISIBLE);
    }
    }


    private void selectPeopleCount() {
        if (peopleCountDialog == null) {
            // Created once and kept, so later clicks reuse the same dialog.
            peopleCountDialog = new PeopleCountDialog(getActivity(), this);
        }
        peopleCountDialog.show();
    }

    @Override
    public void onDateTimeChanged(String time) {
        startTimeView.setText(time);
        applyData.setTime(time);
        checkNextStep();
    }

    @Override
    public void onPeopleCountConfirmed(List<PeopleCountBean> beanList) {
        // The shown total is the sum of every bean's count; for example, counts 1 and 3 show "4".
        // The full list, not the sum, goes into applyData.
        int sum = 0;
        for (PeopleCountBean bean : beanList) {
            sum += bean.getCount();
        }
        String sumClap = "";
        sumClap +=  sum;
        peopleCountView.setText(sumClap);
        //记录下来
        applyData.setPeopleCountList(beanList);

        // The passenger count is not an item checkNextStep waits for, so confirming it can lead
        // straight to the car-type screen when both addresses and the time are set.
        checkNextStep();
    }

    private void proceedToCarType() {
        // The guard is repeated here so the car-type screen never opens from this method without
        // both addresses; a toast names the first missing one.
        if (applyData.getUpAddress() == null) {
            CommonUtils.showToast(getActivity(), R.string.person_travel_up_address_null);
        } else if (applyData.getDownAddress() == null) {
            CommonUtils.showToast(getActivity(), R.string.person_travel_down_address_null);
        } else {
            CarTypeActivity.start(getActivity(), applyData.getApplyType());
        }

    }


    private void selectStartTime() {
        // Built on first use and reused afterwards.
        if (timePickerDialog == null) {
            timePickerDialog = new DateTimePickerPresenter(getActivity(), this);
        }
        timePickerDialog.showPicker();
    }

    /**
     * Starts true, so a request-code-9 result with no prior select call is treated as a drop-off.
     */
    private boolean isUp = true;//正在操作的是down true 还是 up false
    private void checkNextStep() {
        // Runs immediately, before the delayed step.
        travelLayoutHelper.hideList();

        // 延时后引导用户完成下一个未填写的项
        upView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (applyData.getUpAddress() == null) {
                    selectUpAddress();
                } else if (applyData.getDownAddress() == null) {
                    selectDownAddress();
                } else if (TextUtils.isEmpty(applyData.getTime())) {
                    selectStartTime();
                } else {
                    proceedToCarType();
                }
            }
        }, 500L);

    }

    /**
     * Takes a location from the parent and stores it as the pick-up. It leaves visibility and
     * checkNextStep alone, so rows hidden by updateAddressVisibility stay hidden until a search
     * result arrives. The upView check drops calls made before bindViews.
     */
    private MapViewController.LocationListener addressListener = new MapViewController.LocationListener() {
        @Override
        public void onLocationChanged(String addressName, double latitude, double longitude) {
            if (upView != null) {
                upView.setText(addressName);
                upAddress = new AddressBean();
                upAddress.setAddress(addressName);
                upAddress.setLat(latitude);
                upAddress.setLng(longitude);
                applyData.setUpAddress(upAddress);
            }
        }
    };


    /**
     * This no-op callback is added to applyData in onCreateView and removed in onDestroyView.
     */
    private ApplyDataManager.NextStepCallback nextListener = new ApplyDataManager.NextStepCallback() {
        @Override
        public void next() {
        }
    };

}

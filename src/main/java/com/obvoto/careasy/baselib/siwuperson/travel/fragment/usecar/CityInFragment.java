/*
 * Drives the in-city ride request form. It pulls the "INCITY" SingleApplyDataBean from
 * ApplyDataManager, binds the pick-up, drop-off, start-time and passenger-count fields, and writes
 * each choice back into that bean. Address picks go through NewSearchLocationActivity with request
 * code 9, and the isUp flag set before launch decides in onActivityResult whether the result fills
 * the pick-up or the drop-off. After each completed choice, checkNextStep waits 500 ms and opens
 * the first missing item in the order pick-up, drop-off, time, and otherwise starts
 * CarTypeActivity. The parent fragment can also push a map location that becomes the pick-up
 * address.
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
 * 市内约车
 */

public class CityInFragment extends BaseFragment
        implements PeopleCountDialog.OnPeopleCountListener,View.OnClickListener,
            DateTimePickerPresenter.DateTimeListener {

    /**
     * Takes no arguments; all state comes from ApplyDataManager when the view is created.
     */
    public static CityInFragment newInstance(){
        return new CityInFragment();
    }

    private TextView upView;
    private TextView downView;
    private TextView startTimeView;
    private TextView peopleCountView;

    private DateTimePickerPresenter timePickerDialog;
    private PeopleCountDialog peopleCountDialog;
    private LinearLayout timeAndCountLayout;

    /**
     * Form state for the "INCITY" request. Handlers store addresses, time and the passenger list
     * here rather than in this fragment, so checkNextStep and proceedToCarType see the values
     * picked in any earlier step.
     */
    private SingleApplyDataBean applyData;
    private LinearLayout carTypeLayout;
    private TextView carTypeText;
    /**
     * Holds only the address pushed by addressListener; results from the search screen build their
     * own AddressBean.
     */
    private AddressBean upAddress;
    /**
     * Created in initRootLayout; checkNextStep calls hideList on it, so it must exist before any
     * click or callback runs.
     */
    private OrderPageView travelLayoutHelper;

    public interface OnCityInInteractionListener {
        void registerAddressListener2(MapViewController.LocationListener listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Fetched before bindViews and initRootLayout, since initRootLayout reads this bean's
        // apply type.
        applyData = ApplyDataManager.getInstance().getApplyData("INCITY");
        // Paired with the removal in onDestroyView, so each create/destroy cycle of the view
        // leaves the bean's listener list as it found it.
        applyData.addLisListener(nextListener);

        View view = inflater.inflate(R.layout.car_easy_personal_travel_city_in, container, false);
        bindViews(view);
        initRootLayout(view);
        registerWithParent();
        return  view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, every recreation of the view would add one more copy of nextListener to
        // the bean.
        applyData.getLisListener().remove(nextListener);
    }

    private void bindViews(View view) {
        upView = (TextView) view.findViewById(R.id.city_in_up);
        upView.setOnClickListener(this);

        downView = (TextView) view.findViewById(R.id.city_in_down);
        downView.setOnClickListener(this);

        startTimeView = (TextView) view.findViewById(R.id.city_in_start_time);
        startTimeView.setOnClickListener(this);

        peopleCountView = (TextView) view.findViewById(R.id.city_in_people_count);
        peopleCountView.setOnClickListener(this);

        // Shown or hidden as a unit by updateAddressVisibility; it has no click handler of its
        // own.
        timeAndCountLayout = (LinearLayout) view.findViewById(R.id.time_and_count_ll);

        carTypeLayout = (LinearLayout) view.findViewById(R.id.car_type_ll);
        carTypeLayout.setOnClickListener(this);
        carTypeText = (TextView) view.findViewById(R.id.car_type_tv);

    }
    private void initRootLayout(View view) {
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.root_ll);
        travelLayoutHelper = new OrderPageView (getActivity(), applyData.getApplyType());
        travelLayoutHelper.inflateInto(layout);
        travelLayoutHelper.loadData();
    }

    /**
     * Hands addressListener to a parent that implements OnCityInInteractionListener. With any
     * other parent, or none, the exception is only created to log a stack trace and the fragment
     * goes on without map-driven pick-up updates.
     */
    private void registerWithParent() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof OnCityInInteractionListener) {
            ((OnCityInInteractionListener) parentFragment).registerAddressListener2(addressListener);
        } else {
            Log.e("CityInFragment", "initViews: ",
                    new RuntimeException("Parent Fragment should implements OnCityInFragmentInteractionListener"));
        }
    }


    @Override
    public void onClick(View v) {
        // Clicking the car-type row goes through checkNextStep rather than proceedToCarType, so
        // while a field is still empty it opens that field's picker instead of the car-type
        // screen.
        int i = v.getId();
        if (i == R.id.city_in_up) {
            selectUpAddress();
        } else if (i == R.id.city_in_down) {
            selectDownAddress();
        } else if (i == R.id.city_in_start_time) {
            selectStartTime();
        } else if (i == R.id.city_in_people_count) {
            selectPeopleCount();
        } else if (i == R.id.car_type_ll) {
            checkNextStep();
        }
    }

    private void selectUpAddress() {
        // false marks the pending request-code-9 result as a pick-up; both address searches share
        // code 9, so this flag is the only thing telling them apart.
        isUp = false;
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        intent.putExtra("upOrDown", "up");
        startActivityForResult(intent, 9);
    }

    private void selectDownAddress() {
        isUp = true;
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        intent.putExtra("upOrDown", "down");
        startActivityForResult(intent, 9);
    }

    private void selectStartTime() {
        // Built once and reused, so later opens keep this fragment as the listener.
        if (timePickerDialog == null) {
            timePickerDialog = new DateTimePickerPresenter(getActivity(), this);
        }
        timePickerDialog.showPicker();
    }

    @Override
    public void onDateTimeChanged(String time) {
        startTimeView.setText(time);
        applyData.setTime(time);
        checkNextStep();
    }

    private void selectPeopleCount() {
        if (peopleCountDialog == null) {
            peopleCountDialog = new PeopleCountDialog(getActivity(), this);
        }
        peopleCountDialog.show();
    }

    @Override
    public void onPeopleCountConfirmed(List<PeopleCountBean> beanList) {
        // Adds each bean's count: counts 2 and 1 give the text "3", and an empty list shows "0".
        int sum = 0;
        for (PeopleCountBean bean : beanList) {
            sum += bean.getCount();
        }
        String sumClap = "";
        // Appending the int to the empty string turns it into decimal text for setText.
        sumClap +=  sum;
        peopleCountView.setText(sumClap);
        //记录下来
        applyData.setPeopleCountList(beanList);
        checkNextStep();
    }

    private void proceedToCarType() {
        // Rechecks both addresses even though checkNextStep only gets here when both are set, so
        // any direct call shows a toast for the first missing one instead of opening
        // CarTypeActivity.
        if (applyData.getUpAddress() == null) {
            CommonUtils.showToast(getActivity(), R.string.person_travel_up_address_null);
        } else if (applyData.getDownAddress() == null) {
            CommonUtils.showToast(getActivity(), R.string.person_travel_down_address_null);
        } else {
            CarTypeActivity.start(getActivity(), applyData.getApplyType());
        }
    }

    /**
     * Set just before each address search starts and read in onActivityResult. It starts as true,
     * so a code-9 result with no prior select call is treated as a drop-off.
     */
    private boolean isUp = true;//正在操作的是down true 还是 up false
    private void checkNextStep() {
        // Runs at once; only the choice of the next screen is delayed.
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
     * Called by the parent with a map location, which it stores as the pick-up. It does not call
     * updateAddressVisibility or checkNextStep, so hidden rows stay as they were. The upView check
     * skips updates that arrive before bindViews has run.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing depends only on request code 9 and isUp; each handler deals with a null Intent
        // itself by logging and returning.
        if (requestCode == 9) {
            if (isUp) {
                handleDownResult(data);
            } else {
                handleUpResult(data);
            }
        }
    }

    private void handleUpResult(Intent data) {
        // A null result leaves upView and the bean untouched and skips checkNextStep, so no next
        // screen opens.
        if (data == null) {
            Log.e("CityInFragment", "setUpAddress: ", new RuntimeException("intent is null"));
            return;
        }
        String address = data.getStringExtra("location");
        String lng = data.getStringExtra("Lng");
        String lat = data.getStringExtra("Lat");

        upView.setText(address);

        AddressBean bean = new AddressBean();
        bean.setAddress(address);

        // Double.valueOf throws on a null or non-numeric string. The catch logs it and the address
        // is still stored, so lat may already be set while lng is not.
        try {
            bean.setLat(Double.valueOf(lat));
            bean.setLng(Double.valueOf(lng));
        } catch (Exception e) {
            Log.e("CityInFragment", "onActivityResult: ", e);
        }
        applyData.setUpAddress(bean);

        // Visibility is updated before checkNextStep, so the time/count and car-type rows appear
        // as soon as the second address arrives.
        updateAddressVisibility();
        checkNextStep();
    }


    /**
     * Mirror of handleUpResult for the drop-off field and setDownAddress.
     */
    private void handleDownResult(Intent data) {
        if (data == null) {
            Log.e("CityInFragment", "setUpAddress: ", new RuntimeException("intent is null"));
            return;
        }
        String address = data.getStringExtra("location");
        String lng = data.getStringExtra("Lng");
        String lat = data.getStringExtra("Lat");

        downView.setText(address);

        AddressBean bean = new AddressBean();
        bean.setAddress(address);

        try {
            bean.setLat(Double.valueOf(lat));
            bean.setLng(Double.valueOf(lng));
        } catch (Exception e) {
            Log.e("CityInFragment", "onActivityResult: ", e);
        }

        applyData.setDownAddress(bean);

        updateAddressVisibility();
        checkNextStep();
    }

    private void updateAddressVisibility() {
        // Either address missing hides both rows; for example, with the pick-up set and the
        // drop-off null, both are GONE.
        if (applyData.getDownAddress() == null || applyData.getUpAddress() == null) {
            timeAndCountLayout.setVisibility(View.GONE);
            carTypeLayout.setVisibility(View.GONE);
        } else {
            timeAndCountLayout.setVisibility(View.VISIBLE);
            carTypeLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Does nothing when the bean calls it; it exists only to be added and removed across the
     * view's lifecycle.
     */
    private ApplyDataManager.NextStepCallback nextListener = new ApplyDataManager.NextStepCallback() {
        @Override
        public void next() {
        }
    };

}

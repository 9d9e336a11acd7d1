/*
 * Collects a station pickup car request made of a flight or train number, a use time, a pickup
 * address from a server list and a drop-off address that is typed or picked on a search screen.
 * onCreateView binds the views and requests the fixed addresses of type STATIONPICKUPUSECAR, and
 * the reply fills a dropdown under the pickup field. The time dialog stores its pick in fields
 * that reopen it at the same value. submitApply checks the four inputs in order and, once all are
 * present, passes them to OrderDetailDialog.
 */
package com.obvoto.careasy.baselib.siwuperson.applycar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.AddressAdapter;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimeDialog;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.applycar.OrderDetailDialog;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.SpinerPopWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonApplyCarJZFragment extends BaseFragment implements View.OnClickListener{
    private ContainsEmojiEditText flightTrainNumberEdit, downLocationEdit;
    /**
     * Holds the picked time in the "yyyy-MM-dd HH:mm" layout. It stays null until the dialog
     * reports a pick, and submitApply shows the use_car_time toast while it is empty.
     */
    private String useCarTime;
    private TextView startTimeView, upLocationView;

    private View rootView;

    private LinearLayout contentLayout;

    private boolean isVisibleToUser = false;


    /**
     * Readable form of the pick from DateUtils2.formatDisplayTime. It is shown in startTimeView
     * and passed to the order dialog next to useCarTime.
     */
    private String displayTime;
    //select result
    private String durationType = "0";
    private Calendar calendar;
    /**
     * Holds the last confirmed pick, with the month 1-based as the dialog reports it. When year,
     * month and day are all 0 nothing has been picked, and showTimePicker then starts from the
     * current time.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int pickerIndex = 0;

    private String hourText = "";//时间--时
    private String minuteText = "";//时间--分

    /**
     * Decides which field a search result is written to. The locate icon sets it to true and
     * nothing here resets it, so results go to downLocationEdit after that click.
     */
    private boolean isDownLocation = false;

    private AddressAdapter addressAdapter;
    private SpinerPopWindow popWindow;
    /**
     * The reply fills addressBeans and addressNames together, so popup position i names the
     * address of bean i.
     */
    private List<OwnAddressBean> addressBeans = new ArrayList<>();
    private List<String> addressNames = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar_person_jz, container, false);
        bindViews(rootView);
        setupAddressSpinner();
        initCalendar();
        return rootView;
    }

    /**
     * Creates the adapter and popup and requests the fixed addresses. It also makes the pickup
     * field open the popup, sized to the field's width. The reply replaces both lists in place.
     */
    private void setupAddressSpinner() {
        addressAdapter = new AddressAdapter(getActivity(), addressNames);
        popWindow = new SpinerPopWindow(getActivity());
        Map<String, String> addressParam = new HashMap<>();
        addressParam.put("type", "STATIONPICKUPUSECAR");
        RequestTask addressTask = new RequestTask(getActivity(), null);
        addressTask.setRequestMode(0);
        addressTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> taskResult, Map<String, String> root) {
                // A missing result, model or list key makes toString throw, which lands here and
                // shows the data_exception toast instead of crashing.
                try {
                    if ("success".equals(taskResult.get("result").toString())) {
                        String addressListStr = JsonUtils.jsonToMap(taskResult.get("model").toString()).get("list").toString();
                        addressBeans.clear();
                        TypeToken<List<OwnAddressBean>> type1 = new TypeToken<List<OwnAddressBean>>() {
                        };
                        List<OwnAddressBean> addressBeanList = JsonUtils.fromJson(addressListStr, type1);
                        addressBeans.addAll(addressBeanList);
                        addressNames.clear();
                        // With exactly one address there is nothing to choose, so it is filled in
                        // directly. With none or several, the field keeps its current text.
                        if (addressBeans.size()==1){
                            upLocationView.setText((addressBeans.get(0)).getAddress());
                        }
                        for (OwnAddressBean addressBean : addressBeans) {
                            addressNames.add(addressBean.getAddress());
                        }
                        // Tells the adapter that addressNames changed, so the popup shows the new
                        // names.
                        addressAdapter.notifyDataSetChanged();
                    } else {
                        String message = taskResult.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        addressTask.execute(CarEasyApiConstants.fixedAddressMapUrl, addressParam);
        addressAdapter.setData(addressNames, 0);
        popWindow.setAdapter(addressAdapter);
        popWindow.setItemListener(new AddressAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Only indexes below size are used; the popup may still show names from an
                // earlier reply.
                if (position >= 0 && position < addressBeans.size()) {
                    String address = addressBeans.get(position).getAddress();
                    upLocationView.setText(address);
                }
            }
        });
        upLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.setWidth(upLocationView.getWidth());
                popWindow.showAsDropDown(upLocationView);
            }
        });
    }

    private void bindViews(View view){
        flightTrainNumberEdit = (ContainsEmojiEditText) view.findViewById(R.id.flight_train_number);

        startTimeView = (TextView) view.findViewById(R.id.start_use_car_time);
        startTimeView.setOnClickListener(this);

        upLocationView = (TextView) view.findViewById(R.id.up_location);
        downLocationEdit = (ContainsEmojiEditText) view.findViewById(R.id.down_location);
        ImageView downLocationImg = (ImageView) view.findViewById(R.id.down_location_dingwei);
        downLocationImg.setOnClickListener(this);

        TextView submitTV = (TextView) view.findViewById(R.id.tv_sure);
        submitTV.setOnClickListener(this);
    }

    private void initCalendar() {
        // Captured once per view creation and never refreshed, so the default time offered is the
        // moment the view was built.
        calendar = Calendar.getInstance();
    }

    /**
     * Maps durationType to the dialog's limitType: "1" gives 30, "2" gives 4320, and anything
     * else, including null or empty, gives 0. durationType keeps its starting "0" in this class,
     * so the result is 0.
     */
    private void setDialogDuration(DateTimeDialog dialog, String durationType){
        if (!TextUtils.isEmpty(durationType) && "1".equals(durationType)){
            dialog.limitType = 30;
        } else if(!TextUtils.isEmpty(durationType) && "2".equals(durationType)){

            dialog.limitType = 4320;
        } else {
            dialog.limitType = 0;
        }
    }

    private void showTimePicker() {
        DateTimeDialog dateTimeDialog = new DateTimeDialog(getActivity(), true);
        setDialogDuration(dateTimeDialog, durationType);
        // No pick yet, so the dialog starts at the current time. Calendar.MONTH counts from 0, so
        // 1 is added to pass the month 1-based like a stored pick.
        if (year==0&&month==0&&day==0){
            dateTimeDialog.setInitialDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            // Reopens at the previous pick. This branch is reached only after the callback has
            // stored hourText and minuteText together with year, month and day, so parseInt never
            // sees their empty starting values.
            dateTimeDialog.setInitialDateTime(pickerIndex, year, month, day, Integer.parseInt(hourText), Integer.parseInt(minuteText));
        }

        dateTimeDialog.setPickMode(1);

        dateTimeDialog.show();
        dateTimeDialog.setOnDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int type, int y, int m, int d, String hour, String minute) {
                pickerIndex = type;
                year  = y;
                month = m;
                day   = d;
                hourText = hour;
                minuteText = minute;

                // Month 3, day 7, hour "09" and minute "05" give text like "<year>-3-7 09:05".
                // Month and day are not zero-padded.
                String pickDateTimeText = year + "-" + month + "-" + day + "" + " " + hourText + ":" + minuteText;

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    if (!TextUtils.isEmpty(pickDateTimeText)) {
                        sdf.parse(pickDateTimeText);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // DateUtils2 parses the text and formats it back, so useCarTime always has the
                // layout named here, whatever padding the built text had.
                useCarTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(pickDateTimeText));

                displayTime = DateUtils2.formatDisplayTime(pickDateTimeText);
                startTimeView.setText(displayTime);
            }
        });
    }

    /**
     * The "upOrDown" extra tells the search screen which end is being looked up. The answer
     * returns through onActivityResult under request code 9.
     */
    private void openLocationSearch() {
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked and only a null Intent is skipped. The "location" extra
        // goes to the field chosen by isDownLocation.
        if (requestCode == 9) {
            if (data != null) {
                String location = data.getStringExtra("location");
                if (isDownLocation) {
                    downLocationEdit.setText(location);
                } else {
                    upLocationView.setText(location);
                }
            }

        }
    }

    /**
     * Checks number, time, pickup and drop-off in that order and toasts only the first empty one.
     * Nothing is shown until all four are present.
     */
    private void submitApply() {
        String flightNumCondition = flightTrainNumberEdit.getText().toString().trim();
        String upLocationCondition = upLocationView.getText().toString().trim();
        String downLocationCondition = downLocationEdit.getText().toString().trim();
        if (TextUtils.isEmpty(flightNumCondition)) {
            showToast(getString(R.string.xuantian6));
        } else if (TextUtils.isEmpty(useCarTime)) {
            showToast(getString(R.string.use_car_time));
        } else if (TextUtils.isEmpty(upLocationCondition)) {
            showToast(getString(R.string.uolocationnull));
        } else if (TextUtils.isEmpty(downLocationCondition)) {
            showToast(getString(R.string.downlocationnull));
        } else {
            // The pickup address, which comes from the fixed list here, is passed a second time
            // after the type.
            OrderDetailDialog.showOrderDetailDialog(getActivity(), displayTime, useCarTime, upLocationCondition, downLocationCondition, "", "STATIONPICKUPUSECAR", upLocationCondition,flightNumCondition);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId==R.id.tv_sure){
            submitApply();
        }else if (viewId==R.id.down_location_dingwei){
            isDownLocation = true;
            openLocationSearch();
        }else if (viewId==R.id.start_use_car_time){
            showTimePicker();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
        } else {
            this.isVisibleToUser = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentLayout!=null){
            contentLayout=null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentLayout!=null){
            contentLayout=null;
        }
    }
}

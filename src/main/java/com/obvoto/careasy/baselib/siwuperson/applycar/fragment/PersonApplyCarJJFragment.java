/*
 * Collects an airport pickup request: a flight or train number, a start time from a date-time
 * dialog, a pick-up place chosen from fixed addresses, and a drop-off place found through the
 * search screen. onCreateView inflates the layout and wires the views, then initAddressPicker
 * requests the fixed addresses of type AIRPORTPICKUPUSECAR and binds them to a drop-down under the
 * pick-up field. The response refills addressList and addressNames together, so a drop-down
 * position maps back to the same bean. submitApply checks all four inputs and passes them to
 * OrderDetailDialog, sending the pick-up place a second time and the flight number in the last two
 * arguments.
 */
package com.obvoto.careasy.baselib.siwuperson.applycar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 申请页面 -- 接机申请
 *
 */
public class PersonApplyCarJJFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    private LinearLayout contentLayout;


    private TextView startTimeView;
    private ContainsEmojiEditText flightNumberEdit;
    private ContainsEmojiEditText downLocationEdit;
    /**
     * Set from the fixed-address drop-down, from the only fixed address when just one comes back,
     * or from a search result when isDownLocation is false.
     */
    private TextView upLocationView;

    private Calendar calendar;

    private boolean visibleToUser = false;
    /**
     * Its initial "0" matches neither "1" nor "2" in setDialogRange, so the dialog's limitType is
     * 0.
     */
    private String callTimeType = "0";

    private String startTime;


    /**
     * When year, month and day are all zero, no time has been picked yet, and the picker starts
     * from calendar.
     */
    private int year = 0;// 年
    private int month = 0;// 月
    private int day = 0;// 日
    private int selectedIndex = 0;// 形式如（MM月dd日 ）时选择的index值
    private String hour = "";// 形式如 （yyyy年MM月dd日 ）时选择的小时值
    private String minute = "";// 形式如 （MM月dd日 ）时选择的分钟值
    private String displayTime;

    /**
     * Tells onActivityResult which field to fill; in this class only the drop-off search button
     * sets it, to true.
     */
    private boolean isDownLocation = false;

    //固定地址
    private List<OwnAddressBean> addressList = new ArrayList<OwnAddressBean>();
    private AddressAdapter addressAdapter;
    private SpinerPopWindow addressPopup;//地址选择弹窗
    /**
     * Address texts in the same order as addressList; the adapter is built on this list object, so
     * it is cleared and refilled rather than replaced.
     */
    private List<String> addressNames = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar_person_jj, container, false);
        initViews(rootView);
        // initAddressPicker attaches a listener to upLocationView, so it must run after initViews
        // has found that view.
        initAddressPicker();
        initCalendar();
        return rootView;
    }

    /**
     * 加载固定地址并初始化地址选择弹窗
     */
    private void initAddressPicker() {
        addressAdapter = new AddressAdapter(getActivity(), addressNames);
        addressPopup = new SpinerPopWindow(getActivity());
        Map<String, String> map = new HashMap<>();
        // The type filter asks the fixed-address endpoint for the addresses used by airport
        // pickup.
        map.put("type", "AIRPORTPICKUPUSECAR");
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> maps, Map<String, String> heads) {
                try {
                    // A result other than success shows the server message; a missing key makes
                    // toString throw, which falls to the catch and shows the generic
                    // data_exception toast.
                    if ("success".equals(maps.get("result").toString())) {
                        // The model is a JSON object whose list field holds the address array,
                        // which Gson parses into OwnAddressBean items through the TypeToken.
                        Map<String, Object> map = JsonUtils.jsonToMap(maps.get("model").toString());
                        String list = map.get("list").toString();
                        addressList.clear();
                        TypeToken<List<OwnAddressBean>> listType = new TypeToken<List<OwnAddressBean>>() {
                        };
                        List<OwnAddressBean> tlist = JsonUtils.fromJson(list, listType);
                        addressList.addAll(tlist);
                        addressNames.clear();
                        // With exactly one fixed address it is filled in at once, so the user does
                        // not have to open the drop-down.
                        if (addressList.size() == 1) {
                            upLocationView.setText(addressList.get(0).getAddress());
                        }
                        for (OwnAddressBean bean : addressList) {
                            addressNames.add(bean.getAddress());
                        }
                        // Tells the adapter its list has changed, so the drop-down shows the new
                        // names.
                        addressAdapter.notifyDataSetChanged();
                    } else {
                        String message = maps.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.fixedAddressMapUrl, map);
        addressAdapter.setItems(addressNames, 0);
        addressPopup.setAdapter(addressAdapter);
        addressPopup.setItemListener(new AddressAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int pos) {
                // Positions outside addressList are ignored, so an empty list cannot throw here.
                if (pos >= 0 && pos < addressList.size()) {
                    String value = addressList.get(pos).getAddress();
                    upLocationView.setText(value);
                }
            }
        });
        upLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches the drop-down's width to the field's current width before anchoring it
                // below the field.
                addressPopup.setWidth(upLocationView.getWidth());
                addressPopup.showAsDropDown(upLocationView);
            }
        });
    }

    /**
     * 初始化view
     */
    private void initViews(View contentView) {


        flightNumberEdit = (ContainsEmojiEditText) contentView.findViewById(R.id.flight_train_number);

        startTimeView = (TextView) contentView.findViewById(R.id.start_use_car_time);
        startTimeView.setOnClickListener(this);

        upLocationView = (TextView) contentView.findViewById(R.id.up_location);
        downLocationEdit = (ContainsEmojiEditText) contentView.findViewById(R.id.down_location);

        contentView.findViewById(R.id.down_location_dingwei).setOnClickListener(this);

        contentView.findViewById(R.id.tv_sure).setOnClickListener(this);

    }

    /**
     * 初始化日历
     */
    private void initCalendar() {
        calendar = Calendar.getInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 comes from openLocationSearch; the location extra goes to the field
        // chosen by isDownLocation, and a null intent changes nothing.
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
     * Same mapping as on the short-rental screen: "1" gives 30, "2" gives 4320, and anything else,
     * including null or empty, gives 0.
     */
    private void setDialogRange(DateTimeDialog dateTimeDialog, String callTimeType) {
        if (TextUtils.isEmpty(callTimeType) || !"1".equals(callTimeType)) {
            if (TextUtils.isEmpty(callTimeType) || !"2".equals(callTimeType)) {
                dateTimeDialog.limitType = 0;
            } else {
                dateTimeDialog.limitType = 4320;
            }
        } else {
            dateTimeDialog.limitType = 30;
        }
    }

    /**
     * 弹出选择时间对话框
     */
    private void showDateTimePicker() {
        DateTimeDialog dateTimeDialog;
        dateTimeDialog = new DateTimeDialog(getActivity(), true);
        setDialogRange(dateTimeDialog, callTimeType);
        if (year == 0 && month == 0 && day == 0) {
            // The +1 turns Calendar's zero-based month into the 1 to 12 form the listener stores;
            // index 0 is used while nothing has been picked.
            dateTimeDialog.setDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
        } else {
            // Reopens on the last choice; hour and minute were set in the same callback as the
            // date, so parseInt reads the picked values.
            dateTimeDialog.setDateTime(selectedIndex, year, month, day, Integer.parseInt(hour),
                    Integer.parseInt(minute));
        }
        dateTimeDialog.setStyle(1);
        dateTimeDialog.show();

        dateTimeDialog.setOnDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int position, int selectedYear, int selectedMonth, int selectedDay,
                                String selectedHour, String selectedMinute) {
                selectedIndex = position;
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;
                hour = selectedHour;
                minute = selectedMinute;
                // The parts are joined without padding, so month 5 and day 7 become "-5-7" after
                // the year; DateUtils2 then rebuilds startTime with the pattern yyyy-MM-dd HH:mm.
                String dateTimeString = year + "-" + month + "-" + day + " " + hour + ":" + minute;

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    if (!TextUtils.isEmpty(dateTimeString)) {
                        formatter.parse(dateTimeString);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(dateTimeString));
                // displayTime is what the time field shows, and it goes to the order dialog next
                // to startTime.
                displayTime = DateUtils2.toDisplayTime(dateTimeString);
                startTimeView.setText(displayTime);
            }
        });
    }

    /**
     * 跳转搜素地点
     */
    private void openLocationSearch() {
        // The upOrDown extra tells the search screen which place is wanted; request code 9 is
        // matched in onActivityResult.
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);
    }


    private void submitApply() {

        // The values are trimmed, so input made only of spaces counts as empty.
        String flightTrainNumber = flightNumberEdit.getText().toString().trim();
        String upLocation = upLocationView.getText().toString().trim();
        String downLocation= downLocationEdit.getText().toString().trim();


        // The checks go flight number, time, pick-up, then drop-off, and stop at the first gap
        // with its own toast.
        if (TextUtils.isEmpty(flightTrainNumber)) {
            showToast(getString(R.string.xuantian1));
            return;
        }
        if (TextUtils.isEmpty(startTime)) {
            showToast(getString(R.string.use_car_time));
            return;
        }
        if (TextUtils.isEmpty(upLocation)) {
            showToast(getString(R.string.uolocationnull));
            return;
        }

        if (TextUtils.isEmpty(downLocation)) {
            showToast(getString(R.string.downlocationnull));
            return;
        }

        // The note argument is empty because this screen has no note field; upLocation is sent
        // again in the extra slot, followed by the flight number.
        OrderDetailDialog.showOrderDetailDialog(getActivity(), displayTime, startTime, upLocation, downLocation, "", "AIRPORTPICKUPUSECAR",upLocation, flightTrainNumber);
    }

    @Override
    public void onClick(View v) {
        // The pick-up field is not routed here; its own listener in initAddressPicker opens the
        // drop-down.
        int vId = v.getId();
        if (vId == R.id.tv_sure) {
            submitApply();
        } else if (vId == R.id.down_location_dingwei) {
            // The flag must be set before the search starts so the result lands in the drop-off
            // field.
            isDownLocation = true;
            openLocationSearch();
        } else if (vId == R.id.start_use_car_time) {
            showDateTimePicker();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser = true;
        } else {
            visibleToUser = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != contentLayout) {
            contentLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != contentLayout) {
            contentLayout = null;
        }
    }

}

/*
 * Builds a car request form where the rider enters a flight or train number, picks a use time in a
 * dialog, types or searches a pick-up place, and picks a drop-off place from a server-fetched list
 * of fixed addresses. initViews arms needsReload, and loadAddresses runs once the fragment is
 * visible, started from setUserVisibleHint or onResume. The response clears needsReload, so later
 * visibility changes do not refetch. The picked date and time are kept in the selected* fields, so
 * reopening the picker starts from the last choice. submit checks the four inputs in order and
 * passes them with the type "STATIONSENDUSECAR" to OrderDetailDialog.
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
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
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

public class PersonApplyCarSZFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ContainsEmojiEditText flightTrainNumberEdit;
    private TextView startUseCarTimeView;
    private ContainsEmojiEditText upLocationEdit;
    private TextView downLocationView;
    /**
     * Order time in yyyy-MM-dd HH:mm form; stays null until the picker's listener runs, and submit
     * treats null as no time chosen.
     */
    private String useCarTime;
    /**
     * Display form of the same time, shown in startUseCarTimeView and passed to the order dialog
     * together with useCarTime.
     */
    private String formattedUseCarTime;

    // 时间限制类型："1"延后半小时，"2"延后三天，其他不限制
    private String timeLimitType = "0";

    // 日期选择
    private Calendar calendar;
    /**
     * Year, month and day all zero mean no time has been picked yet, and the picker then opens at
     * calendar; the month is stored 1-based, as the dialog reports it.
     */
    private int selectedYear = 0;
    private int selectedMonth = 0;
    private int selectedDay = 0;
    private int selectedDateType = 0;
    /**
     * Hour and minute are kept as the dialog's strings and turned back into ints with
     * Integer.parseInt when the picker reopens; they are only read after a pick has also set the
     * date fields.
     */
    private String selectedHour = "";
    private String selectedMinute = "";

    // 地址选择pop框
    private SpinerPopWindow addressPopWindow;
    private AddressAdapter addressAdapter;

    //0上车点、1下车点
    private boolean isDownLocation = false;

    /**
     * addressNames holds the address of each addressList entry at the same index, so a popup
     * position maps straight back to addressList.
     */
    private List<OwnAddressBean> addressList = new ArrayList<>();
    private List<String> addressNames = new ArrayList<>();
    private LinearLayout contentLayout;

    public PersonApplyCarSZFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar_person_sz, container, false);
        initViews(rootView);

        initCalendar();
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Either this hint or onResume starts the load, whichever finds the fragment visible while
        // needsReload is still true.
        if (isVisibleToUser) {
            if (needsReload) {
                loadAddresses();
            }
            this.isVisibleToUser = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser && needsReload) {
            loadAddresses();
        }
    }

    /**
     * Set true only in initViews and cleared when the address response arrives, so the list is
     * fetched once per created view; a visibility hint before onCreateView cannot trigger a load
     * because the flag is still false.
     */
    private boolean needsReload = false;
    /**
     * Only ever set to true, never back to false, so once the fragment has been visible, onResume
     * may start the load by itself.
     */
    private boolean isVisibleToUser = false;

    /**
     * Builds a fresh adapter and popup over the shared addressNames list, requests the fixed
     * addresses of type STATIONSENDUSECAR and wires the popup to the drop-off field. Because the
     * adapter wraps addressNames itself, refilling that list in the callback and calling
     * notifyDataSetChanged is enough to refresh the popup.
     */
    private void loadAddresses() {

        //地址展示
        addressAdapter = new AddressAdapter(getActivity(), addressNames);
        addressPopWindow = new SpinerPopWindow(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("type", "STATIONSENDUSECAR");
        RequestTask request = new RequestTask(getActivity(), null);
        request.setProgressType(0);
        request.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> retHeaders) {
                try {
                    // Cleared before the result is checked, so a failed or unreadable response
                    // also ends reloading until the view is recreated.
                    needsReload = false;
                    if ("success".equals(map.get("result").toString())) {
                        String modelJson = map.get("model").toString();
                        final Map<String, Object> modelMap = JsonUtils.toMap(modelJson);
                        // Expects model to be a JSON object whose "list" member is an array of
                        // OwnAddressBean objects.
                        String list = modelMap.get("list").toString();
                        addressList.clear();
                        TypeToken<List<OwnAddressBean>> typeToken = new TypeToken<List<OwnAddressBean>>() {
                        };
                        addressList.addAll(JsonUtils.fromJson(list, typeToken));
                        addressNames.clear();
                        // With exactly one address the drop-off is filled in at once. With
                        // several, the user must choose from the popup, and with none the field
                        // keeps its text.
                        if (addressList.size() == 1) {
                            downLocationView.setText((addressList.get(0)).getAddress());
                        }
                        for (OwnAddressBean bean : addressList) {
                            addressNames.add(bean.getAddress());
                        }
                        addressAdapter.notifyDataSetChanged();
                    } else {
                        // On any result other than "success", the server's message text is shown
                        // as a toast.
                        String msg = map.get("message").toString();
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, such as a missing key leading to a NullPointerException, ends
                    // in a generic data error toast.
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        request.execute(CarEasyApiConstants.fixedAddressMapUrl, map);

        addressAdapter.setItems(addressNames, 0);
        addressPopWindow.setAdapter(addressAdapter);
        addressPopWindow.setItemListener(new AddressAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Guards against a position outside addressList, since that list is cleared and
                // refilled when a response arrives.
                if (position >= 0 && position < addressList.size()) {
                    String value = addressList.get(position).getAddress();
                    downLocationView.setText(value);
                }
            }
        });

        downLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field's width at click time, so the dropdown matches the laid-out
                // view.
                addressPopWindow.setWidth(downLocationView.getWidth());
                addressPopWindow.showAsDropDown(downLocationView);
            }
        });
    }

    /**
     * Finds the form views and registers this fragment as click listener for the time field, the
     * locate icon and the confirm button; it also arms needsReload for the first address load.
     */
    private void initViews(View rootView) {
        needsReload = true;
        flightTrainNumberEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.flight_train_number);
        startUseCarTimeView = (TextView) rootView.findViewById(R.id.start_use_car_time);
        startUseCarTimeView.setOnClickListener(this);
        upLocationEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.up_location);
        downLocationView = (TextView) rootView.findViewById(R.id.down_location);
        ImageView upLocationDingwei = (ImageView) rootView.findViewById(R.id.up_location_dingwei);
        upLocationDingwei.setOnClickListener(this);

        TextView tvSure = (TextView) rootView.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);
    }


    //初始化日历
    private void initCalendar() {
        // Captured once when the view is created, so the picker's default is that moment, not the
        // time the picker opens.
        calendar = Calendar.getInstance();
    }

    //时间选择框的延后分钟数
    private void setDialogDuration(DateTimeDialog dateTimeDialog, String isNYLock) {
        // Maps the limit code to the minutes the picked time must lie ahead. "1" gives 30, "2"
        // gives 72 * 60 = 4320 (three days), and empty, null or any other value gives 0.
        if (TextUtils.isEmpty(isNYLock)) {
            dateTimeDialog.limitType = 0;
        } else {
            if ("1".equals(isNYLock)) {
                dateTimeDialog.limitType = 30;   //半小时
            } else if ("2".equals(isNYLock)) {
                dateTimeDialog.limitType = 72 * 60; //三天
            } else {
                dateTimeDialog.limitType = 0;
            }
        }
    }

    /**
     * Opens the date-time dialog at the last picked time, or at calendar when nothing has been
     * picked. On confirm it stores the pick and derives both time strings from it.
     */
    private void showDateTimePicker() {
        DateTimeDialog dateTimeDialog = new DateTimeDialog(getActivity(), true);
        setDialogDuration(dateTimeDialog, timeLimitType);
        if (selectedYear == 0 && selectedMonth == 0 && selectedDay == 0) {
            // Calendar.MONTH is zero-based, so one is added to match the 1-based month the dialog
            // reports back.
            dateTimeDialog.setDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            dateTimeDialog.setDateTime(selectedDateType, selectedYear, selectedMonth, selectedDay, Integer.parseInt(selectedHour), Integer.parseInt(selectedMinute));
        }
        dateTimeDialog.setMode(1);
        dateTimeDialog.show();
        dateTimeDialog.setOnDateSetListener(new DateTimeDialog.DateSetListener() {

            @Override
            public void onClick(int dateType, int year, int month, int day, String hour, String minute) {
                selectedDateType = dateType;
                selectedYear = year;
                selectedMonth = month;
                selectedDay = day;
                selectedHour = hour;
                selectedMinute = minute;

                // Month and day are joined without zero padding, so month 3 and day 5 give "-3-5";
                // hour and minute are used as the dialog gave them. DateUtils2 parses this text
                // for both stored forms.
                String selectedDate = selectedYear + "-" + selectedMonth + "-" + selectedDay + " " + selectedHour + ":" + selectedMinute;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    if (!TextUtils.isEmpty(selectedDate)) {
                        formatter.parse(selectedDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The picked time is rewritten through DateUtils2 with the yyyy-MM-dd HH:mm
                // pattern; this is the value submit requires.
                useCarTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(selectedDate));
                formattedUseCarTime = DateUtils2.formatDisplayTime(selectedDate);
                startUseCarTimeView.setText(formattedUseCarTime);
            }
        });
    }

    /**
     * Opens the place search and tells it through "upOrDown" which end is being searched; request
     * code 9 ties the reply to onActivityResult.
     */
    private void startLocationSearch() {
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
        if (requestCode == 9 && data != null) {
            String location = data.getStringExtra("location");
            // Routes the returned "location" extra to the field chosen by isDownLocation, which in
            // this class is always the pick-up field.
            if (isDownLocation) {
                downLocationView.setText(location);
            } else {
                upLocationEdit.setText(location);
            }
        }
    }

    /**
     * Checks the trimmed fields in a fixed order: flight or train number, time, pick-up, drop-off.
     * It shows the toast for the first one missing, so whitespace alone counts as empty, and opens
     * the order dialog only when all four are present.
     */
    private void submit() {
        String flightTrain = flightTrainNumberEdit.getText().toString().trim();
        String upLocation = upLocationEdit.getText().toString().trim();
        String downLocation = downLocationView.getText().toString().trim();
        if (TextUtils.isEmpty(flightTrain)) {
            showToast(getString(R.string.xuantian6));
        } else if (TextUtils.isEmpty(useCarTime)) {
            showToast(getString(R.string.use_car_time));
        } else if (TextUtils.isEmpty(upLocation)) {
            showToast(getString(R.string.uolocationnull));
        } else if (TextUtils.isEmpty(downLocation)) {
            showToast(getString(R.string.downlocationnull));
        } else {
            // The drop-off address is passed twice and the remark slot is empty. The order type is
            // STATIONSENDUSECAR, the same type used to fetch the addresses.
            OrderDetailDialog.showOrderDetailDialog(getActivity(),formattedUseCarTime,useCarTime,upLocation,downLocation,"","STATIONSENDUSECAR",downLocation,flightTrain);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id among the three views registered in initViews; the drop-off field
        // has its own listener, set in loadAddresses.
        int id = v.getId();
        if (id == R.id.up_location_dingwei) {
            isDownLocation = false;
            startLocationSearch();
        }  else if (id == R.id.tv_sure) {
            //提交
            submit();
        }
        else if (id == R.id.start_use_car_time) {
            showDateTimePicker();

        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (contentLayout != null) {
            contentLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentLayout != null) {
            contentLayout = null;
        }
    }


}

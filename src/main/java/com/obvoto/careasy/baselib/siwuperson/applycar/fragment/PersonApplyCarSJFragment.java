/*
 * Collects an airport drop-off car request made of a flight or train number, a use time, a pickup
 * address that is typed or searched, and a drop-off address from a server list of type
 * AIRPORTSENDUSECAR. The list is not loaded while the view is built. needsReload marks freshly
 * bound views, and setUserVisibleHint or onResume starts the request once the page is visible, so
 * the drop-off dropdown fills when the page is shown. The time dialog stores its pick in fields
 * that reopen it at the same value. submitApply validates the inputs and hands them to
 * OrderDetailDialog.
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

public class PersonApplyCarSJFragment extends BaseFragment implements View.OnClickListener{
    private ContainsEmojiEditText flightTrainNumberEdit, upLocationEdit;
    /**
     * Holds the picked time in the "yyyy-MM-dd HH:mm" layout. It stays null until a pick, which
     * makes submitApply show the use_car_time toast.
     */
    private String useCarTime;
    private TextView startTimeView, downLocationView;

    private View rootView;

    private LinearLayout contentLayout;

    //select result
    private String durationType = "0";
    private Calendar calendar;
    /**
     * Last confirmed pick with a 1-based month. All three at 0 means no pick yet, and
     * showTimePicker then offers the current time.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int pickerIndex = 0;

    private String hourText = "";//时间--时
    private String minuteText = "";//时间--分

    /**
     * Only ever set to false here, by the locate icon, so search results land in upLocationEdit.
     */
    private boolean isDownLocation = false;
    /**
     * Readable pick from DateUtils2.formatDisplayTime, shown in startTimeView and sent to the
     * order dialog.
     */
    private String displayTime;
    private AddressAdapter addressAdapter;
    private SpinerPopWindow popWindow;
    /**
     * The reply fills addressBeans and addressNames together, so popup position i is the address
     * of bean i.
     */
    private List<OwnAddressBean> addressBeans = new ArrayList<>();
    private List<String> addressNames = new ArrayList<>();
    /**
     * True from bindViews until an address reply arrives. Starting as false keeps a visibility
     * call made before the view exists from loading into views that are not yet bound.
     */
    private boolean needsReload = false;
    private boolean isVisibleToUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar_person_sj, container, false);
        bindViews(rootView);
        initCalendar();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // On becoming visible, loads the addresses if the views are bound and no reply has come
        // yet. While a request is still out, another such call starts a second one with a new
        // adapter and popup.
        if (isVisibleToUser) {
            //加载地址数据
            if (needsReload){
                setupAddressSpinner();
            }
            this.isVisibleToUser = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a resume while the page is already visible, for example when the visibility call
        // came before the view was built.
        if (isVisibleToUser&&needsReload){
            setupAddressSpinner();
        }
    }

    /**
     * Each call builds a new adapter and popup over the same two lists and sends the request. The
     * drop-off field opens the popup, sized to its own width.
     */
    private void setupAddressSpinner() {
        addressAdapter = new AddressAdapter(getActivity(), addressNames);
        popWindow = new SpinerPopWindow(getActivity());
        Map<String, String> addressParam = new HashMap<>();
        addressParam.put("type", "AIRPORTSENDUSECAR");
        RequestTask addressTask = new RequestTask(getActivity(), null);
        addressTask.setRequestMode(0);
        addressTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> taskResult, Map<String, String> root) {
                try {
                    // Cleared first, for success and failure alike, so any reply, even a failed or
                    // malformed one, stops later visibility and resume calls from requesting
                    // again.
                    needsReload = false;
                    if ("success".equals(taskResult.get("result").toString())) {
                        String addressListStr = JsonUtils.jsonToMap(taskResult.get("model").toString()).get("list").toString();
                        addressBeans.clear();
                        TypeToken<List<OwnAddressBean>> type1 = new TypeToken<List<OwnAddressBean>>() {
                        };
                        List<OwnAddressBean> addressBeanList = JsonUtils.fromJson(addressListStr, type1);
                        addressBeans.addAll(addressBeanList);
                        addressNames.clear();
                        // A single address leaves nothing to choose, so it fills the drop-off
                        // field at once. Otherwise the field keeps its text.
                        if (addressBeans.size()==1){
                            downLocationView.setText((addressBeans.get(0)).getAddress());
                        }
                        for (OwnAddressBean addressBean : addressBeans) {
                            addressNames.add(addressBean.getAddress());
                        }
                        // Tells the adapter that addressNames changed, so the popup lists the new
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
                    downLocationView.setText(address);
                }
            }
        });
        downLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.setWidth(downLocationView.getWidth());
                popWindow.showAsDropDown(downLocationView);
            }
        });
    }

    private void bindViews(View view){
        // Marks the freshly bound views as needing addresses. The load waits for
        // setUserVisibleHint or onResume.
        needsReload = true;
        flightTrainNumberEdit = (ContainsEmojiEditText) view.findViewById(R.id.flight_train_number);

        startTimeView = (TextView) view.findViewById(R.id.start_use_car_time);
        startTimeView.setOnClickListener(this);

        upLocationEdit = (ContainsEmojiEditText) view.findViewById(R.id.up_location);
        downLocationView = (TextView) view.findViewById(R.id.down_location);
        ImageView upLocationImg = (ImageView) view.findViewById(R.id.up_location_dingwei);
        upLocationImg.setOnClickListener(this);

        TextView submitTV = (TextView) view.findViewById(R.id.tv_sure);
        submitTV.setOnClickListener(this);
    }

    private void initCalendar() {
        // Taken once per view creation, so the default dialog time is the moment the view was
        // built.
        calendar = Calendar.getInstance();
    }

    /**
     * "1" maps to limitType 30, "2" to 4320, and anything else, including null or empty, to 0.
     * durationType keeps its starting "0" here, so 0 is used.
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
        // With no pick, the dialog starts from the current time, and Calendar.MONTH plus 1 turns
        // its 0-based month into the 1-based one stored after a pick.
        if (year==0&&month==0&&day==0){
            dateTimeDialog.setInitialDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            // Reached only after the callback has stored hourText and minuteText together with the
            // date, so parseInt does not get their empty starting values.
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

                // From month 3, day 7, hour "09" and minute "05" this gives "<year>-3-7 09:05",
                // without zero-padding month or day.
                String pickDateTimeText = year + "-" + month + "-" + day + "" + " " + hourText + ":" + minuteText;

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    if (!TextUtils.isEmpty(pickDateTimeText)) {
                        sdf.parse(pickDateTimeText);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Parsing and reformatting through DateUtils2 gives useCarTime the fixed layout
                // named here, whatever padding the built text had.
                useCarTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(pickDateTimeText));

                displayTime = DateUtils2.formatDisplayTime(pickDateTimeText);
                startTimeView.setText(displayTime);
            }
        });
    }

    /**
     * Tells the search screen via "upOrDown" which end is wanted. The answer comes back under
     * request code 9.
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
        // The result code is ignored and only a null Intent is skipped. The "location" extra is
        // written to the field chosen by isDownLocation.
        if (requestCode == 9) {
            if (data != null) {
                String location = data.getStringExtra("location");
                if (isDownLocation) {
                    downLocationView.setText(location);
                } else {
                    upLocationEdit.setText(location);
                }
            }

        }
    }

    /**
     * Checks number, time, pickup and drop-off in that order, toasts only the first empty one, and
     * opens the dialog only when all four are filled.
     */
    private void submitApply() {
        String flightNumCondition = flightTrainNumberEdit.getText().toString().trim();
        String upLocationCondition = upLocationEdit.getText().toString().trim();
        String downLocationCondition = downLocationView.getText().toString().trim();
        if (TextUtils.isEmpty(flightNumCondition)) {
            showToast(getString(R.string.xuantian1));
        } else if (TextUtils.isEmpty(useCarTime)) {
            showToast(getString(R.string.use_car_time));
        } else if (TextUtils.isEmpty(upLocationCondition)) {
            showToast(getString(R.string.uolocationnull));
        } else if (TextUtils.isEmpty(downLocationCondition)) {
            showToast(getString(R.string.downlocationnull));
        } else {
            // The drop-off address, which comes from the fixed list here, is passed a second time
            // after the AIRPORTSENDUSECAR type.
            OrderDetailDialog.showOrderDetailDialog(getActivity(), displayTime, useCarTime, upLocationCondition,downLocationCondition, "","AIRPORTSENDUSECAR", downLocationCondition,flightNumCondition);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId==R.id.up_location_dingwei){
            // Reset before the search starts so onActivityResult writes to the pickup field.
            isDownLocation = false;
            openLocationSearch();
        }else if (viewId==R.id.tv_sure){
            submitApply();
        }else if (viewId==R.id.start_use_car_time){
            showTimePicker();
        }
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

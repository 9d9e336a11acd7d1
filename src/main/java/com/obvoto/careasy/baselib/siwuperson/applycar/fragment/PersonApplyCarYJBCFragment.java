/*
 * Builds a personal car request form with a use time, pick-up and drop-off places, and an optional
 * remark. Each place can be typed, found through the location search activity, or chosen from
 * saved addresses. The remark can be typed or chosen from saved notes. ApplyNoteAddressLoader
 * supplies both saved lists each time the view is created. isDownLocation, set by the button
 * pressed, decides which field a search result fills, and the selected*Index fields let each
 * selector reopen at the last choice. submit checks the time and both places, then hands
 * everything to OrderDetailDialog with the type "NEIGHT".
 */
package com.obvoto.careasy.baselib.siwuperson.applycar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimeDialog;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnNoteBean;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyNoteAddressLoader;
import com.obvoto.careasy.baselib.library.utils.applycar.OrderDetailDialog;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.StringSelectView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个人用车
 */

public class PersonApplyCarYJBCFragment extends BaseFragment implements View.OnClickListener {


    private View rootView;
    private TextView startUseCarTimeView;
    private ContainsEmojiEditText upLocationEdit;
    private ContainsEmojiEditText downLocationEdit;
    private ContainsEmojiEditText remarkEdit;

    /**
     * Order time in yyyy-MM-dd HH:mm form; null until a time is picked, which submit reports as
     * missing.
     */
    private String useCarTime;
    /**
     * Display form of the same time, shown in the time field and passed with useCarTime to the
     * order dialog.
     */
    private String formattedUseCarTime;

    /**
     * Hint shown over the remark field while it is empty and hidden once it has text;
     * setupRemarkWatcher drives it.
     */
    private LinearLayout noteHintLayout;

    /**
     * Latest remark text as seen by the watcher; submit reads the field directly rather than this
     * copy.
     */
    private String noteText;

    private boolean isVisibleToUser = false; // 是否是前端页面

    /**
     * Not changed in this class, so the picker always gets limit "0", meaning no minimum delay.
     */
    private String timeLimitType = "0";

    // 日期选择
    private Calendar calendar;
    /**
     * All-zero year, month and day mean no time has been picked yet. The month is kept 1-based, as
     * the dialog returns it.
     */
    private int selectedYear = 0;
    private int selectedMonth = 0;
    private int selectedDay = 0;
    private int selectedDateType = 0;
    /**
     * Hour and minute strings from the dialog, parsed with Integer.parseInt when the picker
     * reopens after a pick.
     */
    private String selectedHour = "";
    private String selectedMinute = "";

    private LinearLayout contentLayout;

    //0上车点、1下车点
    private boolean isDownLocation  = false;

    /**
     * Saved addresses and notes from the loader; the same address list serves both the pick-up and
     * the drop-off selector.
     */
    private List<OwnAddressBean> addressList = new ArrayList<>();
    private List<OwnNoteBean> noteList = new ArrayList<>();

    /**
     * Names shown in the selectors, built from addressList and noteList at matching indexes.
     */
    private ArrayList<String> addressNames = new ArrayList<>();
    private ArrayList<String> noteNames = new ArrayList<>();

    /**
     * Last chosen position in each selector, passed to setSelectedIndex so the list reopens there.
     * They start at 0 and are not reset when the lists reload.
     */
    private int selectedUpAddressIndex = 0;
    private int selectedDownAddressIndex = 0;
    private int selectedNoteIndex = 0;

    public PersonApplyCarYJBCFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar_person, container, false);
        initViews(rootView);
        // The loader fills the lists each time the view is created. The lists are cleared first,
        // so addresses and notes do not show up twice.
        ApplyNoteAddressLoader.create(getActivity()).setCallback(new ApplyNoteAddressLoader.ApplyNoteAddressCallback() {
            @Override
            public void onDataLoaded(List<OwnAddressBean> addresses, List<OwnNoteBean> notes) {

                addressList.clear();
                noteList.clear();
                addressNames.clear();
                noteNames.clear();
                addressList.addAll(addresses);
                noteList.addAll(notes);

                if(addressList != null && addressList.size() != 0){
                    for (int i = 0; i < addressList.size(); i++) {
                        // One selector entry per saved address, in loader order, so a selector
                        // position equals the addressList index.
                        addressNames.add(addressList.get(i).getAddress());
                    }
                }
                if(noteList != null && noteList.size() != 0) {
                    for (int i = 0; i < noteList.size(); i++) {
                        noteNames.add(noteList.get(i).getNote());
                    }
                }
            }
        }).load();

        // Must run after initViews, which finds the remarkEdit and noteHintLayout views that the
        // watcher uses.
        setupRemarkWatcher();
        // Captures the current moment once; the picker opens at this time until a pick is made.
        initCalendar();
        return rootView;
    }

    private void initViews(View rootView) {

        ImageView ivtop = (ImageView) rootView.findViewById(R.id.iv_top);
        // Sets the banner image shown at the top of this form.
        ivtop.setImageResource(R.drawable.car_easy_grcx_banner_yjbc_normal);

        startUseCarTimeView = (TextView) rootView.findViewById(R.id.start_use_car_time);
        startUseCarTimeView.setOnClickListener(this);

        //定位
        ImageView upLocationDingwei = (ImageView) rootView.findViewById(R.id.up_location_dingwei);
        //定位
        ImageView downLocationDingwei = (ImageView) rootView.findViewById(R.id.down_location_dingwei);
        // Both locate icons open the place search. onClick sets isDownLocation first, so the
        // result goes back to the matching field.
        upLocationDingwei.setOnClickListener(this);
        downLocationDingwei.setOnClickListener(this);

        //上下车地址
        upLocationEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.up_location);
        downLocationEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.down_location);
        // This button and btn_common_down open the saved address selector for the pick-up and the
        // drop-off field respectively.
        TextView upAddress = (TextView) rootView.findViewById(R.id.btn_common);
        upAddress.setOnClickListener(this);


        TextView downAddress = (TextView) rootView.findViewById(R.id.btn_common_down);
        downAddress.setOnClickListener(this);

        //用车事由
        remarkEdit = (ContainsEmojiEditText) rootView.findViewById(R.id.ed_beizhu);
        noteHintLayout = (LinearLayout) rootView.findViewById(R.id.beizhuHint);
        ((TextView) rootView.findViewById(R.id.btn_common_beizhu)).setOnClickListener(this);

        TextView tvSure = (TextView) rootView.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);
    }



    //初始化日历
    private void initCalendar() {
        calendar = Calendar.getInstance();
    }

    //时间选择框的延后分钟数
    private void setDialogDuration(DateTimeDialog dateTimeDialog, String isNYLock) {
        // Maps the limit code to minutes ahead. "1" gives 30, "2" gives 72 * 60 = 4320, and empty
        // or any other value gives 0.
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
     * Opens the picker at the last pick or at calendar. On confirm it stores the pick, builds a
     * date string and derives useCarTime and its display form from it.
     */
    private void showDateTimePicker() {
        DateTimeDialog dateTimeDialog = new DateTimeDialog(getActivity(), true);
        setDialogDuration(dateTimeDialog, timeLimitType);
        if (selectedYear == 0 && selectedMonth == 0 && selectedDay == 0) {
            // Calendar.MONTH counts from 0, so 1 is added to give the 1-based month the dialog
            // uses and returns.
            dateTimeDialog.setDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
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

                // Parts are joined without zero padding, so month 3 and day 5 give "-3-5".
                // DateUtils2 parses this text for both stored forms.
                String selectedDate = selectedYear + "-" +  selectedMonth + "-" +  selectedDay + " " + selectedHour + ":" + selectedMinute;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    if (!TextUtils.isEmpty(selectedDate)) {
                        formatter.parse(selectedDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Rewrites the picked time through DateUtils2 with the yyyy-MM-dd HH:mm pattern;
                // submit requires this value.
                useCarTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(selectedDate));
                formattedUseCarTime = DateUtils2.formatDisplayTime(selectedDate);
                startUseCarTimeView.setText(formattedUseCarTime);
            }
        });
    }

    /**
     * Keeps noteHintLayout in step with the remark: visible when the text is empty, gone
     * otherwise. It also fires when a saved note is set from the selector, so choosing a note
     * hides the hint too.
     */
    private void setupRemarkWatcher() {
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    noteText = s.toString();
                    if (TextUtils.isEmpty(noteText) || "".equals(noteText)) {
                        noteHintLayout.setVisibility(View.VISIBLE);
                    } else {
                        noteHintLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Starts the place search with "upOrDown" set from isDownLocation; request code 9 is matched
     * in onActivityResult.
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
            // isDownLocation still holds the value set by the icon that launched the search, so
            // the returned "location" goes to the field the search was started for.
            if (isDownLocation) {
                downLocationEdit.setText(location);
            } else {
                upLocationEdit.setText(location);
            }
        }
    }


    /**
     * The remark is optional. Time, pick-up and drop-off are checked in that order, and the first
     * one missing is reported by toast; values are trimmed, so blank input counts as empty.
     */
    private void submit() {
        String remark = remarkEdit.getText().toString().trim();
        String upLocation = upLocationEdit.getText().toString().trim();
        String downLocation = downLocationEdit.getText().toString().trim();

        if (TextUtils.isEmpty(useCarTime)) {
            showToast(getString(R.string.use_car_time));
        } else if (TextUtils.isEmpty(upLocation)) {
            showToast(getString(R.string.uolocationnull));
        } else if (TextUtils.isEmpty(downLocation)) {
            showToast(getString(R.string.downlocationnull));
        } else {
            // Passes the remark, the type "NEIGHT" and empty strings for the last two arguments,
            // which the station form fills with the drop-off and the flight number.
            OrderDetailDialog.showOrderDetailDialog(getActivity(),formattedUseCarTime,useCarTime,upLocation,downLocation,remark,"NEIGHT","","");
        }
    }

    /**
     * Dispatches by view id across the seven views registered in initViews.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.up_location_dingwei) {
            isDownLocation = false;
            startLocationSearch();
        }
        else if(id == R.id.btn_common){
            //上车点置为false
            isDownLocation = false;
            // With no saved addresses, shows a no_data toast instead of an empty selector.
            if(addressList != null && addressList.size() != 0) {
                // Opens at the last pick-up choice; choosing copies the text into the pick-up
                // field, which the user can still edit afterwards.
                StringSelectView.create(getActivity()).setSelectedIndex(selectedUpAddressIndex).setTitle(getActivity().getString(R.string.common_up_address))
                        .addItems(addressNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int position, String option) {
                        upLocationEdit.setText(option);
                        selectedUpAddressIndex = position;
                    }
                }).setStyle(1).show();
            }
            else{
                showToast(getActivity().getString(R.string.no_data));
            }
        }
        else if (id == R.id.tv_sure) {
            //提交
            submit();
        }
        else if(id == R.id.btn_common_down){
            //下车点置为true
            isDownLocation = true;
            if(addressList != null && addressList.size() != 0) {
                // Same as the pick-up selector, over the same address names, but it remembers its
                // own index and fills the drop-off field.
                StringSelectView.create(getActivity()).setSelectedIndex(selectedDownAddressIndex).setTitle(getActivity().getString(R.string.common_down_address))
                        .addItems(addressNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int position, String option) {
                        downLocationEdit.setText(option);
                        selectedDownAddressIndex = position;
                    }
                }).setStyle(1).show();
            }
            else{
                showToast(getActivity().getString(R.string.no_data));
            }
        }
        else if (id == R.id.down_location_dingwei) {
            isDownLocation = true;
            startLocationSearch();
        }

        else if(id == R.id.btn_common_beizhu){
            // With no saved notes, shows a no_data toast instead of an empty selector.
            if(noteList != null && noteList.size() != 0) {
                StringSelectView.create(getActivity()).setSelectedIndex(selectedNoteIndex).setTitle(getActivity().getString(R.string.common_note))
                        .addItems(noteNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int position, String option) {
                        // Setting the text runs the remark watcher, which hides the hint.
                        remarkEdit.setText(option);
                        selectedNoteIndex = position;
                    }
                }).setStyle(1).show();
            }
            else{
                showToast(getActivity().getString(R.string.no_data));
            }
        }
        else if (id == R.id.start_use_car_time) {
            showDateTimePicker();

        }
    }

    /**
     * Mirrors the visibility hint into isVisibleToUser in both directions.
     */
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

/*
 * Collects a short-rental car request: a start time from a date-time dialog, pick-up and drop-off
 * places that are typed, searched or picked from saved addresses, and an optional note that can
 * also come from saved notes. onCreateView inflates the layout, wires the click handlers, starts
 * ApplyNoteAddressLoader to fill the saved address and note lists, and attaches the note watcher.
 * onClick then routes each button to its picker. The place search and the address pickers share
 * isDownLocation, which must be set before a search starts so onActivityResult fills the right
 * field. submitApply checks the time and both places, then hands them to OrderDetailDialog under
 * the type SHORTRENTUSECAR.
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
 * 申请页面 -- 短租申请
 *
 */
public class PersonApplyCarDZFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    private LinearLayout contentLayout;


    private TextView startTimeView;
    private ContainsEmojiEditText upLocationEdit;
    private ContainsEmojiEditText downLocationEdit;
    private ContainsEmojiEditText noteEdit;
    private LinearLayout noteHintLayout;



    /**
     * Captured once in onCreateView, so the default time offered by the picker is the moment the
     * view was created, not the moment the dialog opens.
     */
    private Calendar calendar;

    private boolean visibleToUser = false;
    /**
     * Chooses the dialog's limitType in setDialogRange; its initial "0" matches neither "1" nor
     * "2", so it yields 0.
     */
    private String callTimeType = "0";


    /**
     * The yyyy-MM-dd HH:mm value sent with the order; it stays null until a time is picked, and
     * submitApply treats null as missing.
     */
    private String startTime;
    private String noteText;


    /**
     * When year, month and day are all zero, no time has been picked yet, and showDateTimePicker
     * seeds the dialog from calendar instead of these fields.
     */
    private int year = 0;// 年
    private int month = 0;// 月
    private int day = 0;// 日
    private int selectedIndex = 0;// 形式如（MM月dd日 ）时选择的index值
    private String hour = "";// 形式如 （yyyy年MM月dd日 ）时选择的小时值
    private String minute = "";// 形式如 （MM月dd日 ）时选择的分钟值
    private String displayTime;

    private boolean isDownLocation = false; // 标记用户输入的是上车还是下车地点 true 下车，false 上车

    /**
     * addressList and addressNames stay parallel: name i is the address of entry i, so an index
     * from the picker maps back to the same bean; noteList and noteNames follow the same rule.
     */
    private List<OwnAddressBean> addressList = new ArrayList<OwnAddressBean>();
    private List<OwnNoteBean> noteList = new ArrayList<OwnNoteBean>();
    private ArrayList<String> addressNames = new ArrayList<String>();
    private ArrayList<String> noteNames = new ArrayList<String>();

    /**
     * Kept so each picker reopens on the last choice; pick-up and drop-off keep separate indexes
     * over the one addressNames list.
     */
    private int upAddressIndex = 0;// 当前选择的上车地点下标
    private int downAddressIndex = 0;// 当前选择的下车地点下标
    private int noteIndex = 0;// 当前选择的备注下标

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar_person, container, false);
        initViews(rootView);
        // Until this callback runs, the saved lists are empty, so the address and note pickers
        // show the no-data toast.
        ApplyNoteAddressLoader.create(getActivity()).setCallback(new ApplyNoteAddressLoader.ApplyNoteAddressCallback() {
            @Override
            public void onDataLoaded(List<OwnAddressBean> locationList, List<OwnNoteBean> notesList) {
                // The lists are cleared before the results are added, so a second callback replaces
                // the earlier entries.
                addressList.clear();
                noteList.clear();
                addressNames.clear();
                noteNames.clear();
                addressList.addAll(locationList);
                noteList.addAll(notesList);

                // Copies only the address text into addressNames, in the same order as
                // addressList.
                if (addressList != null && addressList.size() != 0) {
                    for (int i = 0; i < addressList.size(); i++) {
                        addressNames.add(addressList.get(i).getAddress());
                    }
                }

                if (noteList != null && noteList.size() != 0) {
                    for (int i = 0; i < noteList.size(); i++) {
                        noteNames.add(noteList.get(i).getNote());
                    }
                }
            }
        }).load();
        // The watcher is attached to noteEdit, so this call must come after initViews has looked
        // that view up.
        addNoteWatcher();
        initCalendar();
        return rootView;
    }

    /**
     * 初始化view
     */
    private void initViews(View contentView) {

        startTimeView = (TextView) contentView.findViewById(R.id.start_use_car_time);
        startTimeView.setOnClickListener(this);

        contentView.findViewById(R.id.up_location_dingwei).setOnClickListener(this);
        contentView.findViewById(R.id.down_location_dingwei).setOnClickListener(this);
        upLocationEdit = (ContainsEmojiEditText) contentView.findViewById(R.id.up_location);
        downLocationEdit = (ContainsEmojiEditText) contentView.findViewById(R.id.down_location);

        contentView.findViewById(R.id.btn_common).setOnClickListener(this);
        contentView.findViewById(R.id.btn_common_down).setOnClickListener(this);
        noteEdit = (ContainsEmojiEditText) contentView.findViewById(R.id.ed_beizhu);
        noteHintLayout = (LinearLayout) contentView.findViewById(R.id.beizhuHint);

        contentView.findViewById(R.id.btn_common_beizhu).setOnClickListener(this);
        contentView.findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    /**
     * 初始化日历
     */
    private void initCalendar() {
        calendar = Calendar.getInstance();
    }

    /**
     * Maps callTimeType to the dialog's limitType: "1" gives 30, "2" gives 4320, and anything
     * else, including null or empty, gives 0.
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
            // The +1 turns Calendar's zero-based month into the 1 to 12 form the listener later
            // stores; the index is 0 because no earlier choice exists.
            dateTimeDialog.setDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
        } else {
            // Reopens the dialog on the last choice; hour and minute are set in the same callback
            // as year, month and day, so once those are non-zero they hold the picked values that
            // parseInt reads.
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
                // The parts are joined without zero padding, so month 5 and day 7 become "-5-7"
                // after the year; startTime then rebuilds the value through DateUtils2 with the
                // pattern yyyy-MM-dd HH:mm.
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
                // displayTime is the text shown in the time field and is also passed to the order
                // dialog next to startTime.
                displayTime = DateUtils2.toDisplayTime(dateTimeString);
                startTimeView.setText(displayTime);
            }
        });
    }

    /**
     * 跳转搜素地点
     */
    private void openLocationSearch() {
        // Both places use request code 9; the search screen learns which place is wanted from the
        // upOrDown extra, and this fragment from isDownLocation.
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);
    }


    /**
     * 添加备注监听事件
     */
    private void addNoteWatcher() {
        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty note shows the hint layout and any text hides it, so the hint acts as a
                // placeholder; noteText keeps the latest text.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fills the field chosen by isDownLocation with the location extra; a null data intent
        // leaves both fields unchanged.
        if (requestCode == 9) {
            if (data != null) {
                String location = data.getStringExtra("location");
                if (isDownLocation) {
                    downLocationEdit.setText(location);
                } else {
                    upLocationEdit.setText(location);
                }
            }
        }
    }


    private void submitApply() {
        // The values are trimmed, so a field holding only spaces counts as empty; the note is
        // optional and is never checked.
        String beizhu = noteEdit.getText().toString().trim();
        String upLocation = upLocationEdit.getText().toString().trim();
        String downLocation = downLocationEdit.getText().toString().trim();

        // The checks run in screen order, time first, then pick-up, then drop-off, and stop at the
        // first gap with its toast.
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

        // The last two arguments are empty here; the airport pickup screen uses those slots for
        // the pick-up place and the flight number.
        OrderDetailDialog.showOrderDetailDialog(getActivity(), displayTime, startTime, upLocation, downLocation, beizhu, "SHORTRENTUSECAR","", "");
    }

    @Override
    public void onClick(View v) {
        // Routes each view by id; any id not listed here does nothing.
        int vId = v.getId();
        if (vId == R.id.up_location_dingwei) {
            isDownLocation = false;
            openLocationSearch();
        } else if (vId == R.id.btn_common) {
            // Marks the pick-up field as the one in use, as the pick-up search button does.
            isDownLocation = false;
            if (addressList != null && addressList.size() != 0) {
                // Preselects the last choice; picking an item writes that address into the pick-up
                // field and stores its index for the next opening.
                StringSelectView.create(getActivity()).setSelectedIndex(upAddressIndex).setTitle(getActivity().getString(R.string.common_up_address))
                        .addItems(addressNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int selectedIndex, String str) {
                        upLocationEdit.setText(str);
                        upAddressIndex = selectedIndex;
                    }
                }).setStyle(1).show();
            } else {
                showToast(getActivity().getString(R.string.no_data));
            }
        } else if (vId == R.id.tv_sure) {
            submitApply();
        } else if (vId == R.id.btn_common_down) {
            isDownLocation = true;
            if (addressList != null && addressList.size() != 0) {
                // Same as the pick-up picker, but it writes to the drop-off field and keeps its
                // own index.
                StringSelectView.create(getActivity()).setSelectedIndex(downAddressIndex).setTitle(getActivity().getString(R.string.common_down_address))
                        .addItems(addressNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int selectedIndex, String str) {
                        downLocationEdit.setText(str);
                        downAddressIndex = selectedIndex;
                    }
                }).setStyle(1).show();
            } else {
                showToast(getActivity().getString(R.string.no_data));
            }
        } else if (vId == R.id.down_location_dingwei) {
            isDownLocation = true;
            openLocationSearch();
        } else if (vId == R.id.btn_common_beizhu) {
            if (noteList != null && noteList.size() != 0) {
                StringSelectView.create(getActivity()).setSelectedIndex(noteIndex).setTitle(getActivity().getString(R.string.common_note))
                        .addItems(noteNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int selectedIndex, String str) {
                        // Setting the note text fires the note watcher, which hides the hint.
                        noteEdit.setText(str);
                        noteIndex = selectedIndex;
                    }
                }).setStyle(1).show();
            } else {
                showToast(getActivity().getString(R.string.no_data));
            }
        } else if (vId == R.id.start_use_car_time) {
            // Opens the date-time dialog, which writes the chosen time into startTime and
            // displayTime.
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

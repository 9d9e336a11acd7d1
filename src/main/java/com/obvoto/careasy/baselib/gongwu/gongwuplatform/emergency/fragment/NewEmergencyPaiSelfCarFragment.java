/*
 * Builds an emergency dispatch form in which the user picks an applicant, start and end times,
 * places, scope, car type, cars and drivers, may attach a photo, and posts everything in one
 * request. onCreateView binds the views and starts an ApplyConfigLoader whose callback fills the
 * lookup lists. It also hands car, driver and stopover selection to helper objects that write back
 * into shared lists. Pickers and activity results store each choice in a field: request 9 is
 * location, 7 applicant, 2 gallery, 1 camera and 3 crop. submitApply checks those fields in a
 * fixed order and sends them. A gallery or camera photo is cropped and uploaded at once, and only
 * the server path it returns goes with the final submission.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimeDialog;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelectApplyerActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyCarSelectedAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.DriverShowAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ScopeAndTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserBaseBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.BitmapFileUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyConfigLoader;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarsHelper;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectDriverUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverManager;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.baselib.view.alertdialog.SweetAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 紧急派车组织用车申请
 */
public class NewEmergencyPaiSelfCarFragment extends BaseFragment implements View.OnClickListener {

    //根布局
    private View rootView;

    //上车地点编辑框, 下车地点编辑框
    private ContainsEmojiEditText upLocationEdit, downLocationEdit;

    //用车范围, 车辆类型
    private TextView useCarScopeView, carStyleView;
    //使用人员电话编辑框
    private EditText phoneEdit;
    //时长单位布局, 开始时间, 结束时间, 使用时长单位, 使用时长
    private LinearLayout unitLayout;
    private TextView startTimeView, endTimeView, unitValueView;
    private EditText useLengthEdit;
    //时长单位选择
    private String[] unitNames;
    /**
     * Lowercased text of the unit chosen in the unit picker. It is appended to the typed length to
     * form the times parameter. It stays null until a unit is picked, and then nothing is
     * appended.
     */
    private String unitLabel;

    //使用人数编辑框
    private EditText personNumEdit;
    //用车事由编辑框，备注编辑框，备注提示框
    private ContainsEmojiEditText reasonEdit, noteEdit;
    private LinearLayout beizhuHintLayout;
    /**
     * Last note text seen by the note watcher. The watcher is the only writer; submitApply reads
     * the edit box directly instead.
     */
    private String noteText;

    //派车申请始末都有时间，时间点选择
    private Calendar calendar;
    /**
     * Submission form of the times, yyyy-MM-dd HH:mm, used by validation and by the request. The
     * startTimeText and endTimeText fields below hold the display form shown in the two views.
     */
    private String startTime, endTime;
    private String startTimeText,endTimeText;
    //所属单位ID
    private String organId;

    //开始时间 结束时间 时长单位  选择时间时用到的属性
    private DateSelectReceiver dateReceiver;
    /**
     * Last value picked in the date dialog. The start and end pickers share it, so either one
     * reopens at the most recent pick. Year, month and day all zero means nothing has been picked
     * yet.
     */
    private int year = 0, month = 0, day = 0, dateIndex = 0;
    /**
     * Hour and minute strings from the dialog. They are parsed back to ints when the dialog is
     * reseeded, which only happens after a pick has set them along with year, month and day.
     */
    private String hourText = "", minuteText = "";
    //上车地点或下车地点标记  false表示上车地点
    private boolean isDownLocation = false;
    //经停点
    private StopoverManager stopoverHelper = new StopoverManager();
    /**
     * Shared with stopoverHelper, which adds entries through bindAddButton and onActivityResult.
     * submitApply reads each entry's edit text to build viaPlaceJson.
     */
    private List<StopoverBean> stopoverBeanList = new ArrayList<>();

    //申请人相关
    private String deptId, deptName, applyUserId, applyUserPhone, applyUserRealName;
    private TextView deptTextView;

    /**
     * Read by applyDurationType every time a date dialog opens. Any value other than "1" or "2",
     * including the initial "0", gives limitType 0.
     */
    private String durationType = "0"; //时间间隔类型。0则为可以选择任何。1则为半小时。2则为72小时。
    private LinearLayout driverLayout;

    /**
     * The config callback clears and refills these lists in place rather than replacing them.
     * References handed to helpers before loading, such as addressBeans passed to
     * stopoverHelper.bindAddButton, therefore see the loaded data.
     */
    private List<OwnAddressBean> addressBeans = new ArrayList<>();
    private List<OwnNoteBean> noteBeans = new ArrayList<>();
    private List<OwnReasonBean> reasonBeans = new ArrayList<>();
    private List<ScopeAndTypeBean> scopeBeans = new ArrayList<>();
    private List<ScopeAndTypeBean> styleBeans = new ArrayList<>();
    //可以选择的车
    private List<ApplyCarBaseBean> carBeans = new ArrayList<>();
    //可选的司机
    private List<UserBaseBean> driverBeans = new ArrayList<>();
    //已选车辆和司机的展示
    private NoScrollGridView carTypeGrid, driverGrid;

    //常用地址
    private ArrayList<String> upAddressNames = new ArrayList<>();
    private ArrayList<String> noteNames = new ArrayList<>();
    private ArrayList<String> reasonNames = new ArrayList<>();
    private ArrayList<String> scopeNames = new ArrayList<>();
    private ArrayList<String> styleNames = new ArrayList<>();
    /**
     * Last picked index for each picker, passed back as the preselected row the next time that
     * picker opens. The up and down address pickers keep separate indexes over the same
     * upAddressNames list.
     */
    private int upAddressIndex = 0, downAddressIndex = 0, noteIndex = 0, reasonIndex = 0, scopeIndex = 0, styleIndex = 0, unitIndex = 0;

    /*
    * 拍照相关
    * */
    private ImageView picImageView;
    private AnimationDrawable loadingAnimation;
    private Dialog loadingDialog;
    /**
     * Bitmap of the latest cropped photo. It appears in picImageView only after its upload
     * succeeds.
     */
    private Bitmap picBitmap;
    //照片存储的文件夹
    private String picDirPath;
    /**
     * Server path returned by the image upload and sent as emergencySendCarImg. It stays null
     * while no upload has succeeded.
     */
    private String uploadedPicPath;
    private ScrollView scrollView;

    /**
     * Set from setUserVisibleHint. DateSelectReceiver updates the start time view only while this
     * is true.
     */
    private boolean visibleToUser = false;

    /**
     * Keys of the chosen car type and scope, looked up in styleBeans and scopeBeans by the picked
     * index. These keys, not the displayed text, go into the type and scope parameters.
     */
    private String carStyleKey, scopeKey;

    /**
     * Builds the form: binds the views, starts the config load, wires the stopover, car and driver
     * helpers, then sets up the note watcher, page data, date receiver and unit picker in that
     * order.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_new_emergency_self_car, container, false);
        // Must run first, because every later step here uses the view fields it assigns, for
        // example noteEdit in setupNoteWatcher and unitLayout in setupUnitPicker.
        initViews(rootView);

        // The callback receives many switches and an emergency map, but only the five lists are
        // used here.
        ApplyConfigLoader.create(getActivity()).setCallback(new ApplyConfigLoader.ApplyConfigCallback() {
            @Override
            public void onDataLoaded(List<OwnAddressBean> locationList, List<OwnNoteBean> noteList, List<OwnReasonBean> reasonList, List<ScopeAndTypeBean> scopetList, List<ScopeAndTypeBean> typeList, boolean canReserveVehicle, boolean DisplayEmergencyDispatch, boolean selfDriving, boolean displayMoreTime, boolean showMinute, boolean showMiddlePoint, boolean submitAmapReminder, boolean showStartLocation, boolean addressSelectCarPosition, boolean isChooseCarByNum, boolean isShowApplyDetailServiceIsNull, boolean isChooseDateApplyShowPersonal, boolean isUploadCarImage, boolean isShowEndLocation, boolean isShowApplyCarTimeLong, boolean isAngelCar, boolean isShowMiddleStation, boolean isShowCarLicenseAfterAdjust, boolean isSelectCarLicense, boolean isShowDriver, Map<String, Object> emergency) {
                // Beans and names are both cleared before refilling, so a repeated callback does
                // not append duplicates to the pickers.
                addressBeans.clear();
                noteBeans.clear();
                reasonBeans.clear();
                scopeBeans.clear();
                styleBeans.clear();
                upAddressNames.clear();
                reasonNames.clear();
                noteNames.clear();
                scopeNames.clear();
                styleNames.clear();
                addressBeans.addAll(locationList);
                noteBeans.addAll(noteList);
                reasonBeans.addAll(reasonList);
                scopeBeans.addAll(scopetList);
                styleBeans.addAll(typeList);

                // Each name list is built from its bean list in the same order. This keeps index i
                // of a name list pointing at bean i, which the scope and style pickers rely on to
                // look up keys.
                if (addressBeans != null && addressBeans.size() !=0) {
                    for (int i=0;i<addressBeans.size();i++) {
                        upAddressNames.add(addressBeans.get(i).getAddress());
                    }
                }
                if (reasonBeans != null && reasonBeans.size() !=0) {
                    for (int i=0;i<reasonBeans.size();i++) {
                        reasonNames.add(reasonBeans.get(i).getReason());
                    }
                }
                if (noteBeans != null && noteBeans.size() !=0) {
                    for (int i=0;i<noteBeans.size();i++) {
                        noteNames.add(noteBeans.get(i).getNote());
                    }
                }
                if(scopeBeans != null && scopeBeans.size() !=0){
                    for (int i=0;i<scopeBeans.size();i++){
                        scopeNames.add(scopeBeans.get(i).getValue());
                    }
                }
                if (styleBeans != null && styleBeans.size() !=0){
                    for (int i=0;i<styleBeans.size();i++){
                        styleNames.add(styleBeans.get(i).getValue());
                    }
                }
            }
        }).load();


        // Receives the live stopoverBeanList and addressBeans. Neither field is reassigned
        // anywhere in this class, so the helper keeps seeing the same lists that the config
        // callback and submitApply use.
        stopoverHelper.bindAddButton(getActivity(), this, rootView, stopoverBeanList, addressBeans);

        //选择了车之后的回调
        SelectCarsHelper.create().setFragmentAndView(this, rootView)
                .setCars(carBeans).setListener(new SelectCarsHelper.CarsSelectListener() {
            @Override
            public void onCarsSelected(List<ApplyCarBaseBean> cars) {
                // The field is replaced by the helper's list, and a new adapter is built on it so
                // the grid shows the current choice. submitApply validates and serialises this
                // field.
                carBeans = cars;
                ApplyCarSelectedAdapter adapter = new ApplyCarSelectedAdapter(getActivity(), carBeans);
                carTypeGrid.setAdapter(adapter);
            }
        }).bindClickListener();
        //选择了司机之后的回调
        SelectDriverUtil.create().setFragment(this, rootView).setDrivers(driverBeans)
                .setListener(new SelectDriverUtil.SelectDriverCallback() {
                    @Override
                    public void onDriversSelected(List<UserBaseBean> drivers) {
                        // Same pattern as the cars: the field takes the helper's list, and a new
                        // adapter refreshes the driver grid.
                        driverBeans = drivers;
                        DriverShowAdapter adapter = new DriverShowAdapter(getActivity(),
                                driverBeans);
                        driverGrid.setAdapter(adapter);
                    }
                }).bind();

        setupNoteWatcher();

        // Must run before setupUnitPicker, which reads the unitNames array assigned here.
        initPageData();
        registerDateReceiver();
        setupUnitPicker();

        // Creates the app storage folders before picDirPath is derived. takePhotoWithCamera also
        // creates the folder if it is missing.
        AppInitUtils.initDirectories();//文件夹创建
        // Same folder that onActivityResult reaches through AppInitUtils.getStorageDir() to find
        // trouble.jpg. Camera output and crop input therefore point to one file.
        picDirPath = AppInitUtils.getStorageDir() + File.separator;


        return rootView;
    }

    /**
     * Looks up every view used elsewhere and routes the listed clicks to onClick, which dispatches
     * on view id. The unit layout gets its own listener in setupUnitPicker instead.
     */
    private void initViews(View rootView) {
        //申请人布局
        RelativeLayout top = rootView.findViewById(R.id.rl_top);
        //申请时间布局
        LinearLayout startTimeLayout = rootView.findViewById(R.id.ll_start_time);
        LinearLayout endTimeLayout = rootView.findViewById(R.id.ll_end_time);
        //申请人姓名
        deptTextView = rootView.findViewById(R.id.usepersondept);
        //申请开始时间 申请结束时间 短值单位 时长内容
        startTimeView = rootView.findViewById(R.id.start_use_car_time);
        endTimeView = rootView.findViewById(R.id.ending_use_car_time);
        unitLayout = rootView.findViewById(R.id.danwei_layout);
        unitValueView = rootView.findViewById(R.id.danwei_time_value);
        //上车地点 下车地点 定位按钮
        ImageView downDingwei = rootView.findViewById(R.id.down_location_dingwei);
        ImageView upDingwei = rootView.findViewById(R.id.up_location_dingwei);
        //申请人电话
        phoneEdit = rootView.findViewById(R.id.apply_phone);
        //使用人数
        personNumEdit = rootView.findViewById(R.id.txt_personnum);
        //使用时长
        useLengthEdit = rootView.findViewById(R.id.txt_usecarlong);
        //用车事由
        reasonEdit = rootView.findViewById(R.id.ed_reason);
        //备注
        noteEdit = rootView.findViewById(R.id.ed_beizhu);
        beizhuHintLayout = rootView.findViewById(R.id.beizhuHint);

        //常用上车地点按钮
        TextView commonUpLocationView = rootView.findViewById(R.id.btn_common);
        //提交按钮
        Button submitBtn = rootView.findViewById(R.id.submit);
        //上车地点 下车地点
        upLocationEdit = rootView.findViewById(R.id.up_location);
        downLocationEdit = rootView.findViewById(R.id.down_location);
        //使用范围 车辆类型
        useCarScopeView = rootView.findViewById(R.id.use_car_scope);
        carStyleView = rootView.findViewById(R.id.ed_car_style);
        //选择司机布局 可以选择的车 可以选择的司机
        LinearLayout chooseDriverLayout = rootView.findViewById(R.id.chooseDriver);
        carTypeGrid = rootView.findViewById(R.id.carTypegridView);
        driverGrid = rootView.findViewById(R.id.drivergridView);

        //常用事由
        TextView commonReasonView = rootView.findViewById(R.id.btn_common_reason);
        //常用备注
        TextView commonBeizhuView = rootView.findViewById(R.id.btn_common_beizhu);

        //拍照相关控件
        picImageView = rootView.findViewById(R.id.pic_item);
        picImageView.setOnClickListener(this);

        scrollView = rootView.findViewById(R.id.scrollView);

        //常用事由
        commonReasonView.setOnClickListener(this);
        //常用备注
        commonBeizhuView.setOnClickListener(this);

        useCarScopeView.setOnClickListener(this);
        carStyleView.setOnClickListener(this);
        //申请用车时间
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        //申请人布局
        top.setOnClickListener(this);
        //常用上车地点
        commonUpLocationView.setOnClickListener(this);
        //选择司机
        chooseDriverLayout.setOnClickListener(this);
        //提交按钮
        submitBtn.setOnClickListener(this);
        //常用下车地点按钮
        TextView commonDownLocationView = rootView.findViewById(R.id.btn_common_down);
        commonDownLocationView.setOnClickListener(this);
        //上车 下车地点 定位按钮
        upDingwei.setOnClickListener(this);
        downDingwei.setOnClickListener(this);

    }

    /**
     * 初始化
     */
    private void initPageData() {
        //时长单位
        unitNames = getResources().getStringArray(R.array.datedanwei);
        //申请开始时间
        calendar = Calendar.getInstance();

        SharedPreferences preferences = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        // organId defaults to an empty string when nothing is stored under organid. It is sent as
        // both organId and serviceOrganId.
        organId = preferences.getString("organid", "");
    }

    /**
     * 选择时间时的 时间间隔
     */
    private void applyDurationType(DateTimeDialog dialog, String type) {
        // Maps the type code to the dialog's limitType. "1" gives 30 and "2" gives 72*60 = 4320,
        // matching the comments' half hour and 72 hours when both are counted in minutes. Anything
        // else, including null or empty, gives 0.
        if (!TextUtils.isEmpty(type) && "1".equals(type)) {
            //最小间隔半小时
            dialog.limitType = 30;
        } else if (!TextUtils.isEmpty(type) && "2".equals(type)) {
            //间隔72小时
            dialog.limitType = 72 * 60;
        } else {
            dialog.limitType = 0;
        }
    }

    /**
     * 时长单位选择
     */
    public void setupUnitPicker() {
        // Copies the resource array into a list for StringSelectView. unitNames must already be
        // set by initPageData, or this loop fails.
        final ArrayList<String> unitList = new ArrayList<>();
        for (int i = 0; i < unitNames.length; i++) {
            unitList.add(unitNames[i]);
        }
        unitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringSelectView.create(getActivity())
                        .setSelectedIndex(unitIndex)
                        .setTitle(getActivity().getString(R.string.choose_time_danwei))
                        .addItems(unitList)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String value) {
                                // Stores the index for preselection next time and shows the value.
                                // It also keeps a lowercased copy as unitLabel for the times
                                // parameter, so an entry such as "Day" would be sent as "day".
                                unitIndex = index;
                                unitValueView.setText(value);
                                unitLabel = value.toLowerCase();
                            }
                        })
                        .setStyle(1)
                        .show();
            }
        });
    }

    /**
     * 开始和结束时间的时间选择器
     */
    private void showDateTimePicker(final boolean isStartTime) {
        // A fresh dialog is built on every tap, so the duration limit and the starting value are
        // reapplied each time.
        DateTimeDialog dateTimeDialog = new DateTimeDialog(getActivity(), true);
        applyDurationType(dateTimeDialog, durationType);
        // True only before the first pick. The dialog then opens at calendar, captured once in
        // initPageData, so it shows the time this view was created. Calendar.MONTH counts from 0,
        // so it is shifted by one: March is 2 and is passed as 3.
        if (this.year == 0 && this.month == 0 && this.day == 0) {
            dateTimeDialog.setDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                    + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
        } else {
            // After any pick, both pickers reopen at the most recently picked value, whichever
            // picker set it.
            dateTimeDialog.setDateTime(dateIndex, year, month, day, Integer.parseInt(hourText),
                    Integer.parseInt(minuteText));
        }
        dateTimeDialog.setMode(1);
        dateTimeDialog.show();
        dateTimeDialog.setDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int index, int selectedYear, int selectedMonth, int selectedDay, String selectedHour,
                                String selectedMinute) {
                // The picked values are stored before validation, so even a rejected pick becomes
                // the starting point of the next dialog.
                dateIndex = index;
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;
                hourText = selectedHour;
                minuteText = selectedMinute;

                // Joins the parts as year-month-day hour:minute without padding month or day.
                // parseDate then formatDate normalise it to yyyy-MM-dd HH:mm for storage, and
                // formatDisplayDate builds the text shown in the view.
                String timeText = year + "-" + month + "-" + day + " " + hourText + ":" + minuteText;
                try {
                    //设置开始时间或结束时间后，都需要判断开始时间是不是小于结束时间
                    if (isStartTime) {
                        // A comparison is made only when an end time exists. Otherwise the start
                        // is stored and the method returns before any duration is computed.
                        if (!TextUtils.isEmpty(endTime) && !TextUtils.equals(endTime, null)) {
                            // compareDate receives the stored end time first, and a true result
                            // rejects the new start. The start and its text are cleared, so
                            // submitApply blocks until a valid start is picked.
                            if (DateUtils2.compareDate(endTime, DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(timeText)))) {
                                startTime = "";
                                startTimeText = "";
                                startTimeView.setText(startTimeText);
                                //开始时间须早于结束时间
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.start_time_msg));
                                return;
                            } else {
                                startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(timeText));
                                startTimeText = DateUtils2.formatDisplayDate(timeText);
                                startTimeView.setText(startTimeText);
                            }
                        } else {
                            startTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(timeText));
                            startTimeText = DateUtils2.formatDisplayDate(timeText);
                            startTimeView.setText(startTimeText);
                            // With only one bound set there is nothing to measure, so the return
                            // skips the duration fill below.
                            return;
                        }
                    } else {
                        if (!TextUtils.isEmpty(startTime) && !TextUtils.equals(startTime, null)) {
                            // Here the stored start comes first and the test is inverted: the new
                            // end is kept only when compareDate returns true, and otherwise it is
                            // cleared with a toast.
                            if (!DateUtils2.compareDate(startTime, DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(timeText)))) {
                                endTime = "";
                                endTimeText = "";
                                endTimeView.setText(endTimeText);
                                //结束时间须晚于开始时间
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.end_time_msg));
                                return;
                            } else {
                                endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(timeText));
                                endTimeText = DateUtils2.formatDisplayDate(timeText);
                                endTimeView.setText(endTimeText);
                            }
                        } else {
                            endTime = DateUtils2.formatDate("yyyy-MM-dd HH:mm", DateUtils2.parseDate(timeText));
                            endTimeText = DateUtils2.formatDisplayDate(timeText);
                            endTimeView.setText(endTimeText);
                            return;
                        }
                    }
                    // 开始和结束时间都已设置时自动计算时长
                    useLengthEdit.setText(DateUtils2.calculateDuration(getActivity(), startTime, endTime));
                    unitValueView.setText(getString(R.string.xiaoshi));

                } catch (Exception e) {
                    // Any parse or format error is only logged. The stored fields keep whatever
                    // was assigned before the failure.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 注册广播
     */
    private void registerDateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zkml.careasydriverapp.dateselectaction");
        // Unregistering the previous instance first keeps at most one DateSelectReceiver
        // registered if the view is created again.
        if (dateReceiver != null) {
            getActivity().unregisterReceiver(dateReceiver);
        }
        dateReceiver = new DateSelectReceiver();
        // The receiver is registered on the activity when the view is created, replacing any
        // earlier one, and the last one is unregistered in onDestroy. The two calls must stay
        // paired, because unregistering a receiver that was never registered throws.
        getActivity().registerReceiver(dateReceiver, filter);
    }

    /**
     * 广播接收类
     */
    private class DateSelectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Writes the raw date extra into startTime, without the format conversion or end-time
            // check that the picker applies. It touches the view only while the page is visible,
            // but startTime is updated either way.
            if (intent.getAction().equals("com.zkml.careasydriverapp.dateselectaction")) {
                startTime = intent.getStringExtra("date");
                if (visibleToUser) {
                    startTimeView.setText(startTime);
                }
            }

        }

    }

    /**
     * 取消注册广播
     */
    private void unregisterDateReceiver() {
        // Pairs with registerDateReceiver and is called from onDestroy.
        getActivity().unregisterReceiver(dateReceiver);
    }

    /**
     * 启动上车地点、下车地点搜索
     */
    private void startLocationSearch() {
        // Uses request code 9. isDownLocation, set by the caller, chooses the extra sent here, and
        // in onActivityResult it chooses which edit box gets the returned location.
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("upOrDown", "down");
        } else {
            intent.putExtra("upOrDown", "up");
        }
        startActivityForResult(intent, 9);
    }

    /**
     * 启动选择申请人页面
     */
    private void startApplyerSelect() {
        // Uses request code 7. The result carries the department and applicant fields that
        // onActivityResult reads back.
        startActivityForResult(new Intent(getActivity(), SelectApplyerActivity.class), 7);
    }

    private void setupNoteWatcher() {
        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //根据备注内容显示或隐藏提示布局
                if (s != null) {
                    // The hint shows only while the note is empty and hides once it has text. This
                    // includes text set by the common-note picker, because setText also fires this
                    // watcher.
                    noteText = s.toString();
                    if (!TextUtils.isEmpty(noteText) && !"".equals(noteText)) {
                        beizhuHintLayout.setVisibility(View.GONE);
                    } else {
                        beizhuHintLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 提交申请
     */
    private void submitApply() {
        //用车范围
        String useScope = useCarScopeView.getText().toString().trim();
        //用车人数
        String personNum = personNumEdit.getText().toString().trim();
        // Either typed by the user or filled in by the date picker. It is combined with unitLabel
        // below.
        String useLength = useLengthEdit.getText().toString().trim();

        String carStyle = carStyleView.getText().toString().trim();
        //用车事由
        String reason = reasonEdit.getText().toString().trim();
        //用车备注
        String note = noteEdit.getText().toString().trim();

        String upLocation = upLocationEdit.getText().toString().trim();
        String downLocation = downLocationEdit.getText().toString().trim();

        // times is the length plus unitLabel, so "3" with no unit picked is sent as "3". It is
        // empty only when both parts are empty.
        String useTime = useLength + (unitLabel == null ? "" : unitLabel);

        //获取到数据后判空
        if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(deptName)) {
            showToast(getString(R.string.deptnotnull));
        } else if (TextUtils.isEmpty(useScope)) {
            showToast(getString(R.string.use_car_scope_can_be_null));
        } else if (TextUtils.isEmpty(personNum)) {
            showToast(getString(R.string.usePersonNumber));
        } else if (TextUtils.isEmpty(startTime)) {
            showToast(getString(R.string.use_car_time_start_can_not_be_null));
        } else if (TextUtils.isEmpty(endTime)) {
            showToast(getString(R.string.use_car_time_end_can_not_be_null));
        } else if (TextUtils.isEmpty(useTime)) {
            showToast(getString(R.string.shichangnotnull));
        } else if (TextUtils.isEmpty(upLocation)) {
            showToast(getString(R.string.uolocationnull));
        } else if (TextUtils.isEmpty(downLocation)) {
            showToast(getString(R.string.downlocationnull));
        } else if (TextUtils.isEmpty(carStyle)) {
            showToast(getString(R.string.use_car_type_can_not_be_null));
        } else if (TextUtils.isEmpty(reason)) {
            showToast(getString(R.string.reasonnulls));
        } else if (carBeans == null || carBeans.size() == 0) {
            showToast(getString(R.string.carnull));
        } else if (driverBeans == null || driverBeans.size() == 0) {
            showToast(getString(R.string.selectzhuanchedriver));
        } else if (carBeans.size() != driverBeans.size()) {
            showToast(getString(R.string.car_driver_not_match));
        } else {

            // Every value is sent as a string. scope and type carry the picked keys, not the
            // displayed text, and applyType and selectCarType are fixed values.
            Map<String, String> params = new HashMap<>();
            //上车地点 下车地点
            params.put("upPlace", upLocation);
            params.put("downPlace", downLocation);
            //申请人ID  申请人手机号  申请人姓名
            params.put("applyUserId", applyUserId);
            params.put("applyUserPhone", applyUserPhone);
            params.put("applyUserRealName", applyUserRealName);

            //单位ID
            params.put("organId", organId);
            //服务单位ID
            params.put("serviceOrganId", organId);
            //申请人部门ID
            params.put("deptId", deptId);
            //申请人部门NAME
            params.put("deptName", deptName);
            //用车范围
            Log.i("Emergency", "用车范围 : " + scopeKey);
            params.put("scope", scopeKey);
            //用车人数
            params.put("num", personNum);
            //申请开始时间
            params.put("startTime", startTime);
            //申请结束时间
            params.put("endTime", endTime);
            //用车时长
            params.put("times", useTime);
            //用车备注
            params.put("note", note);
            //用车事由
            params.put("reason", reason);
            //车辆类型要求
            params.put("type", carStyleKey);
            //申请类型
            params.put("applyType", "OWNCOMPANYCAR");
            //指定车辆的类型
            params.put("selectCarType", "CARNO");
            //图片路径
            params.put("emergencySendCarImg",uploadedPicPath);
            // The three JSON arrays follow list order. Stopovers become address objects. Cars
            // carry id, number, and the business record's initWatch sent as currentWatch. Drivers
            // carry id, phone and name.
            try {
                //经停点
                JSONArray stopPlaceArray = new JSONArray();
                for (int i = 0, size = stopoverBeanList.size(); i < size; i++) {
                    JSONObject jsonObject = new JSONObject();
                    // Reads each stopover's edit text at submit time, so changes made after a stop
                    // was added are included.
                    jsonObject.put("address", stopoverBeanList.get(i).getStopoverEditText().getText().toString().trim());
                    stopPlaceArray.put(i, jsonObject);
                }
                params.put("viaPlaceJson", stopPlaceArray.toString());

                //塞入carBean的json.
                JSONArray carjson = new JSONArray();
                for (int i = 0, size = carBeans.size(); i < size; i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("carId", carBeans.get(i).getCarId());
                    jsonObject.put("carNo", carBeans.get(i).getCarNo());
                    jsonObject.put("currentWatch", carBeans.get(i).getCarBusinessDTO().getInitWatch());
                    carjson.put(i, jsonObject);
                }
                params.put("carJson", carjson.toString());
                //塞入driverBean的json.
                JSONArray driverjson = new JSONArray();
                for (int i = 0, size = driverBeans.size(); i < size; i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("driverId", driverBeans.get(i).getUserId());
                    jsonObject.put("driverPhone", driverBeans.get(i).getPhone());
                    jsonObject.put("driverName", driverBeans.get(i).getRealName());
                    driverjson.put(i, jsonObject);
                }
                params.put("driverJson", driverjson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(getString(R.string.system_error));
            }
            // Request type 0 to doEmergencySendCarUrl. The callback toasts the server message
            // whatever the outcome, and closes the host activity only when result is "success".
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
                    String result = stringObjectMap.get("result").toString();
                    String message = stringObjectMap.get("message").toString();
                    showToast(message);
                    if ("success".equals(result)) {
                        getActivity().finish();
                    }
                }
            });

            requestTask.execute(CarEasyApiConstants.doEmergencySendCarUrl, params);

        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. Each common-value picker opens only when its bean
        // list holds items; otherwise R.string.no_data is toasted.
        int i = v.getId();
        // The flag is set before the search starts, so onActivityResult knows which box to fill.
        if (i == R.id.up_location_dingwei) {
            //上车地点定位按钮
            isDownLocation = false;
            startLocationSearch();
        } else if (i == R.id.btn_common) {
            //常用上车地址按钮
            isDownLocation = false;
            if (addressBeans != null && addressBeans.size() !=0) {
                StringSelectView.create(getActivity())
                        .setSelectedIndex(upAddressIndex)
                        .setTitle(getActivity().getString(R.string.common_up_address))
                        .addItems(upAddressNames)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String value) {
                                upLocationEdit.setText(value);
                                upAddressIndex = index;
                            }
                        })
                        .setStyle(1)
                        .show();
            } else {
                showToast(getActivity().getString(R.string.no_data));
            }
        } else if (i == R.id.submit) {
            //提交按钮
            submitApply();
        } else if (i == R.id.btn_common_down) {
            //常用下车地址按钮
            isDownLocation = true;
            // The down-address picker shows the same upAddressNames list but keeps its own
            // downAddressIndex.
            if (addressBeans != null && addressBeans.size() !=0) {
                StringSelectView.create(getActivity())
                        .setSelectedIndex(downAddressIndex)
                        .setTitle(getActivity().getString(R.string.common_down_address))
                        .addItems(upAddressNames)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String value) {
                                downLocationEdit.setText(value);
                                downAddressIndex = index;
                            }
                        })
                        .setStyle(1)
                        .show();
            } else {
                showToast(getActivity().getString(R.string.no_data));
            }
        } else if (i == R.id.down_location_dingwei) {
            //下车地点定位按钮
            isDownLocation = true;
            startLocationSearch();
        } else if (i == R.id.btn_common_reason) {
            //常用申请事由按钮
            if (reasonBeans != null && reasonBeans.size() !=0) {
                StringSelectView.create(getActivity())
                        .setSelectedIndex(reasonIndex)
                        .setTitle(getActivity().getString(R.string.common_reason))
                        .addItems(reasonNames)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String value) {
                                // A picked reason replaces whatever was typed in the reason box.
                                reasonEdit.setText(value);
                                reasonIndex = index;
                            }
                        })
                        .setStyle(1)
                        .show();
            } else {
                showToast(getActivity().getString(R.string.no_data));
            }
        } else if (i == R.id.btn_common_beizhu) {
            //常用备注按钮
            if (noteBeans != null && noteBeans.size() !=0) {
                StringSelectView.create(getActivity())
                        .setSelectedIndex(noteIndex)
                        .setTitle(getActivity().getString(R.string.common_note))
                        .addItems(noteNames)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String value) {
                                // Replacing the note text also fires the note watcher, which hides
                                // the hint.
                                noteEdit.setText(value);
                                noteIndex = index;
                            }
                        })
                        .setStyle(1)
                        .show();
            } else {
                showToast(getActivity().getString(R.string.no_data));
            }
        } else if (i == R.id.rl_top) {
            //申请人选择
            startApplyerSelect();
        } else if (i == R.id.ll_start_time) {
            //申请开始时间
            showDateTimePicker(true);
        } else if (i == R.id.ll_end_time) {
            //申请结束时间
            showDateTimePicker(false);
        } else if (i == R.id.pic_item) { //选择照片
            // Before API 23 (M) the camera permission comes from the install, so the chooser opens
            // directly. From M on, a result of -1, PERMISSION_DENIED, triggers a runtime request
            // with code 110, and the chooser waits for onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                if (cameraPermission == -1) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 110);
                } else {
                    showPhotoChooser();
                }
            } else {
                showPhotoChooser();

            }
        } else if (i == R.id.use_car_scope) {
            if (scopeBeans != null && scopeBeans.size() !=0){
                StringSelectView.create(getActivity())
                        .setSelectedIndex(scopeIndex)
                        .setTitle(getActivity().getString(R.string.usecarspan))
                        .addItems(scopeNames)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String value) {
                                useCarScopeView.setText(value);
                                // The picked index is valid for scopeBeans because scopeNames was
                                // built from it in the same order.
                                scopeKey = scopeBeans.get(index).getKey();
                                scopeIndex = index;
                            }
                        })
                        .setStyle(1)
                        .show();
            }else {
                showToast(getActivity().getString(R.string.no_data));
            }

        } else if (i == R.id.ed_car_style) {
            if (styleBeans != null && styleBeans.size() !=0){
                StringSelectView.create(getActivity())
                        .setSelectedIndex(styleIndex)
                        .setTitle(getActivity().getString(R.string.user_car_style))
                        .addItems(styleNames)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String value) {
                                carStyleView.setText(value);
                                // As with scope, the index maps straight into styleBeans for the
                                // key sent as type.
                                carStyleKey = styleBeans.get(index).getKey();
                                styleIndex = index;
                            }
                        })
                        .setStyle(1)
                        .show();
            }else {
                showToast(getActivity().getString(R.string.no_data));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checks the first requested permission rather than the request code. A grant result of 0,
        // PERMISSION_GRANTED, opens the photo chooser; anything else shows the denial toast.
        if (Manifest.permission.CAMERA.equals(permissions[0])) {
            if (grantResults[0] == 0) {
                showPhotoChooser();
            } else {
                showToast(getString(R.string.denied_camera_permission));
            }
        }
    }


    /**
     * 知道是否是显示界面
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != driverLayout) {
            driverLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreateView.
        unregisterDateReceiver();
        if (null != driverLayout) {
            driverLayout = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is offered to stopoverHelper first, whatever its request code, before this
        // method handles 9, 7, 2, 1 and 3.
        stopoverHelper.onActivityResult(requestCode, resultCode, data, stopoverBeanList);

        if (requestCode == 9) {
            // A cancelled search returns no data, which leaves both location boxes unchanged.
            if (data != null) {
                String location = data.getStringExtra("location");
                if (isDownLocation) {
                    downLocationEdit.setText(location);
                } else {
                    upLocationEdit.setText(location);
                }
            }
        } else if (requestCode == 7) {
            if (data != null) {

                // These five fields are the applicant values that submitApply checks and sends.
                // The real name is shown in deptTextView and the phone fills the phone box.
                deptId = data.getStringExtra("selectDeptId");
                deptName = data.getStringExtra("selectDeptName");
                applyUserId = data.getStringExtra("selectUserId");
                applyUserRealName = data.getStringExtra("selectRealName");
                applyUserPhone = data.getStringExtra("selectPhone");

                deptTextView.setText(applyUserRealName);
                phoneEdit.setText(applyUserPhone);
            }
        } else if (requestCode == 2) {

            if (data != null) {
                // A gallery pick goes to the crop step, whose result comes back as request 3.
                cropImage(data.getData());
            }
        } else if (requestCode == 1) {
            // Camera result. takePhotoWithCamera had the photo written to trouble.jpg in the
            // storage folder, and that file is handed to the crop with request code 3.
            if (resultCode == Activity.RESULT_OK) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    File picture = new File(AppInitUtils.getStorageDir(), "trouble.jpg");
                    Log.d("camera", "filename: " + picture.getAbsolutePath());
                    AppInitUtils.startCrop(this, picture, 3);
                } else {
                    showToast(getString(R.string.nosdcard));
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                try {

                    Log.d("okhttp", "data--->" + data);
                    if (data != null) {
                        // cropImage sets return-data, so the cropped bitmap is read from the data
                        // extra. If the crop also returns a Uri, that Uri is used; otherwise the
                        // bitmap is inserted into MediaStore to get one.
                        picBitmap = data.getParcelableExtra("data");
                        Uri localUri = null;
                        if (data.getData() != null) {
                            localUri = data.getData();
                        } else {
                            String bitmapUrl = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), picBitmap, null, null);
                            localUri = Uri.parse(bitmapUrl);
                        }
                        // The content Uri becomes a file path through the MediaStore DATA column,
                        // and that file is uploaded. The bitmap is then also saved through
                        // BitmapFileUtils.
                        String filePath = getRealPathFromUri(getActivity(), localUri);
                        File file = new File(filePath);
                        uploadImage(file);

                        BitmapFileUtils.saveBitmap(picBitmap);
                    } else {
                        // Without result data, the image is read back from trouble.jpg in the
                        // storage folder. It then follows the same MediaStore, path and upload
                        // steps as the branch above.
                        File picture = new File(AppInitUtils.getStorageDir(), "trouble.jpg");
                        InputStream picStream = getActivity().getContentResolver().openInputStream(AppInitUtils.getFileUri(getActivity(), picture));
                        // The finally block closes the stream even when decoding throws.
                        try {
                            picBitmap = BitmapFactory.decodeStream(picStream);
                        } finally {
                            if (picStream != null) {
                                picStream.close();
                            }
                        }

                        // 没有返回数据时，将拍摄的图片插入媒体库获取Uri
                        String bitmapUrl = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), picBitmap, null, null);
                        Uri localUri = Uri.parse(bitmapUrl);
                        String filePath = getRealPathFromUri(getActivity(), localUri);
                        File file = new File(filePath);
                        uploadImage(file);
                        BitmapFileUtils.saveBitmap(picBitmap);
                    }

                } catch (Exception e) {
                    // Any exception in the crop handling is logged and reported with the
                    // R.string.shangchuanfail toast. The inner try stops a failing toast from
                    // escaping this method.
                    try {
                        e.printStackTrace();
                        showToast(getString(R.string.shangchuanfail));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shows a dialog with a looping animation and posts the file as the multipart image part to
     * uploadImageUrl. On success it keeps the returned path for submitApply.
     */
    private void uploadImage(File pictureFile) {
        if (pictureFile != null) {
            View view = View.inflate(getActivity(), R.layout.car_easy_common_gif_dialog, null);
            loadingDialog = CommonUtils.createDialog(getActivity(), view);

            ImageView iv_gif = (ImageView) view.findViewById(R.id.iv_gif);
            // The animation is the image view's background drawable. It is started here and
            // stopped in every completion branch, next to the dialog dismiss.
            loadingAnimation = (AnimationDrawable) iv_gif.getBackground();
            loadingAnimation.start();
            MultipartBody.Builder requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            MediaType imageMediaType = MediaType.parse("image/*");
            RequestBody body = RequestBody.create(imageMediaType, pictureFile);
            requestBody.addFormDataPart("image", pictureFile.getName(), body);
            String url = HttpRequestManager.getFullUrl(CarEasyApiConstants.uploadImageUrl);
            Request requestOk = new Request.Builder().url(url).post(requestBody.build()).tag(this).build();

            // enqueue runs the call asynchronously, and OkHttp calls back on a background thread.
            // Every UI change below is therefore posted with runOnUiThread.
            HttpRequestManager.getInstance().getOkHttpClient().newCall(requestOk).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) loadingDialog.dismiss();
                            if (loadingAnimation != null) loadingAnimation.stop();
                            showToast(getString(R.string.shangchuanfail));
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String responseStr = response.body().string();
                        Log.i("okhttp", responseStr);
                        // The body is parsed as a map. On success its model entry is itself a JSON
                        // string, so it is parsed a second time to read path.
                        Map<String, Object> result = JsonUtils.parseMap(responseStr);
                        String resultCode = result.get("result").toString();
                        String message = result.get("message").toString();

                        if ("success".equals(resultCode)) {
                            Map<String, Object> data = JsonUtils.parseMap((String) result.get("model"));
                            // Assigned on the callback thread before the UI work is posted.
                            // submitApply sends it later as emergencySendCarImg.
                            uploadedPicPath = data.get("path").toString();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null) loadingDialog.dismiss();
                                    if (loadingAnimation != null) loadingAnimation.stop();
                                    // Posted so the scroll runs after pending layout and brings
                                    // the bottom of the form into view. The image view then shows
                                    // picBitmap, the bitmap kept from the crop step.
                                    scrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.fullScroll(View.FOCUS_DOWN);
                                        }
                                    });
                                    picImageView.setImageBitmap(picBitmap);

                                }
                            });

                            Log.i("okhttp", "path : " + uploadedPicPath);
                        } else {
                            // A non-success result shows the server's message, and uploadedPicPath
                            // keeps whatever value it had before.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null) loadingDialog.dismiss();
                                    if (loadingAnimation != null) loadingAnimation.stop();
                                    showToast(message);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parsing errors or missing keys close the dialog, stop the animation and
                        // show the generic failure toast.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null) loadingDialog.dismiss();
                                if (loadingAnimation != null) loadingAnimation.stop();
                                showToast(getString(R.string.shangchuanfail));
                            }
                        });
                    }
                }
            });
        } else {
            // With no file, only an error line is logged and no dialog is shown.
            Log.e("okhttp", "pictureFile is null!", new NullPointerException());
        }
    }


    /**
     * Shows a confirm dialog with two listeners: one starts the camera and the other opens the
     * gallery, and each dismisses the dialog after starting its flow.
     */
    private void showPhotoChooser() {
        String title = CommonUtils.getString(getActivity(), R.string.uploadmsg);
        String no = CommonUtils.getString(getActivity(), R.string.cancel);
        CommonUtils.showConfirmDialog(getActivity(), title, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                takePhotoWithCamera();
                sweetAlertDialog.dismiss();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pickFromGallery();
                sweetAlertDialog.dismiss();
            }
        }, null, no, "", 5);
    }


    /**
     * 从相册选择图片
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * 拍照并将拍照的图片保存于指定目录
     */
    private void takePhotoWithCamera() {
        // 判断存储卡是否可以用，可用进行存储
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // picDirPath was derived from AppInitUtils.getStorageDir() in onCreateView, and the
            // folder is created here if it is missing.
            File folder = new File(picDirPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File pictureFile = new File(folder, "trouble.jpg");
            // An older trouble.jpg is deleted first, so a leftover from an earlier shot is not
            // read as the new photo.
            if (pictureFile.exists()) {
                pictureFile.delete();
            }

            // The result arrives as request 1, and that branch passes this same file to the crop.
            AppInitUtils.startCamera(this, pictureFile, 1);
        } else {
            // Without mounted external storage, only a log line is written and the camera is not
            // started.
            Log.e("main", "sdcard not exists");
        }
    }


    /**
     * Returns the DATA column of the first row for the Uri, or an empty string when the query
     * returns no cursor. The cursor is closed in finally.
     */
    private String getRealPathFromUri(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        String path = "";
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 裁剪图片方法实现
     */
    private void cropImage(Uri uri) {
        // Asks a system crop activity for a JPEG with outputX and outputY of 250, face detection
        // off and return-data true. The cropped bitmap therefore comes back in the data extra,
        // with request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The aspect extras depend on whether Build.MANUFACTURER contains the matched string.
        // Matching devices get 9998 and 9999, and all others get 1 and 1.5.
        if (Build.MANUFACTURER.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1.5);
        }
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 返回格式
        intent.putExtra("noFaceDetection", true);// 关闭人脸识别
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }


}

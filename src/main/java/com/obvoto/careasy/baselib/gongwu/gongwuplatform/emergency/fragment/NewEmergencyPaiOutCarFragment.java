/*
 * Builds and sends an emergency car-dispatch request form: applicant and department, use scope,
 * car style, start and end times with a computed duration, pick-up and drop-off places, stopovers,
 * reason, note, rental company, car types, and an optional photo. Views are bound in onCreateView;
 * pickers, child screens and a date broadcast fill shared fields that submit later validates. The
 * first time the fragment becomes visible, setUserVisibleHint loads the saved phrases, scopes, car
 * styles and rental companies, and a company choice enables car-type selection. The photo goes
 * from camera (request 1) or gallery (request 2) through crop (request 3) to a multipart upload
 * whose returned path is sent on submit. submit checks the fields in a fixed order, serialises
 * stopovers and car types to JSON, posts the map, and closes the activity when the server replies
 * "success".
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
import android.content.pm.PackageManager;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeGridAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ScopeAndTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.emergency.bean.RentCompanyBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.BitmapFileUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyConfigLoader;
import com.obvoto.careasy.baselib.library.utils.applycar.RentCompanyUtil;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil3;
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
 * Registers itself as the click listener for most of the form's tappable views. onClick branches
 * on the view id; the unit picker row gets its own listener in setupDanweiPicker.
 */
public class NewEmergencyPaiOutCarFragment extends BaseFragment implements View.OnClickListener {

    //窗口根视图
    private View rootView;
    /**
     * Row that opens the time-unit picker; its listener is attached in setupDanweiPicker, not in
     * bindViews.
     */
    private LinearLayout danweiLayout;
    private TextView useCarScopeView;
    private TextView carStyleView;
    /**
     * Pick-up place, filled from the location search (request 9) or the saved address picker;
     * submit sends its trimmed text as upPlace and rejects it when empty.
     */
    private ContainsEmojiEditText upLocationView;
    /**
     * Drop-off place, filled the same ways as upLocationView; the isDownLocation flag decides
     * which of the two fields a result writes into.
     */
    private ContainsEmojiEditText downLocationView;
    /**
     * Shows the chosen car types; a new CarTypeGridAdapter is set each time SelectCarUtil3 reports
     * a selection.
     */
    private NoScrollGridView carTypeGridView;
    /**
     * Tapping it starts the photo flow; it shows the uploaded picture only after the server
     * accepts the upload.
     */
    private ImageView picImageView;
    /**
     * Duration box, filled by DateUtils2.calculateDuration once both times are valid and still
     * editable by hand; submit requires it and appends the unit.
     */
    private EditText useCarLongView;
    private ContainsEmojiEditText remarkView;
    /**
     * Hint shown while the note box is empty, toggled by the watcher from setupRemarkWatcher.
     */
    private LinearLayout remarkHint;
    private ContainsEmojiEditText reasonView;
    private ScrollView scrollView;

    /**
     * Bitmap taken from the crop result or decoded from the camera file; it is only needed to get
     * a MediaStore entry and is recycled once the upload is queued.
     */
    private Bitmap photoBitmap;

    /**
     * 是否可见状态
     */
    private boolean isVisibleToUser = false;

    //是否设置时间到达提醒
    private String reminderSetting = "0";

    /**
     * Displays the selected applicant's real name from the SelectApplyerActivity result (request
     * 7), not the department name.
     */
    private TextView applyDeptView;
    /**
     * Pre-filled with the applicant's phone from request 7; submit sends the applyUserPhone field,
     * so edits made in this box are not included in the request.
     */
    private EditText applyPhoneView;
    private EditText personNumView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView danweiTimeView;


    /**
     * The department and applicant fields arrive together in the request 7 result. submit refuses
     * to send while deptId or deptName is empty, so the applicant fields are set whenever it
     * proceeds.
     */
    private String deptId;
    private String deptName;
    private String applyUserId;
    private String applyUserRealName;
    private String applyUserPhone;
    /**
     * Read from the "user_info_car" preferences key "organid" in initPageData; it is an empty
     * string when nothing was stored and is sent as it is.
     */
    private String organId;
    /**
     * The start and end values are normally in "yyyy-MM-dd HH:mm" form and go to the server. The
     * matching *Text fields hold the display strings. An empty value means not chosen or rejected.
     */
    private String startTimeValue;
    private String endTimeValue;
    private String startTimeText;
    private String endTimeText;
    /**
     * Lower-cased unit from the unit picker; it stays null until the user picks a unit, and submit
     * then falls back to the unit at danweiIndex.
     */
    private String timesUnit;
    private String remark;
    //选择的车使用范围
    private String scopeKey;
    //用车类型
    private String carStyleKey;

    /**
     * Created once in initPageData; the date picker reads it only as its opening value before any
     * date has been chosen.
     */
    private Calendar calendar;
    /**
     * The last confirmed date, shared by the start and end pickers, so either picker reopens at
     * whatever was picked last. All three are zero until the first confirmation, and that zero
     * state selects the "now" default.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    //标记时间对话框

    private int dialogType = 0;

    //对话框时间选择
    private String hourValue = "";
    /**
     * Hour and minute strings from the dialog; once a date is stored, they are parsed with
     * Integer.parseInt to reopen the picker, so they must stay numeric.
     */
    private String minuteValue = "";

    //确定选择上车地点还是下车地点
    private boolean isDownLocation = false;

    //经停地点管理类
    private StopoverManager stopoverHelper = new StopoverManager();
    //经停地点集合
    private List<StopoverBean> stopovers = new ArrayList<>();

    /**
     * Passed to RentCompanyUtil, which fills it with the companies it loads.
     */
    private List<RentCompanyBean> rentCompanies = new ArrayList<>();

    //地址常用信息
    private List<OwnAddressBean> ownAddresses = new ArrayList<>();
    //备注信息常用语
    private List<OwnNoteBean> ownNotes = new ArrayList<>();
    //申请原因常用语
    private List<OwnReasonBean> ownReasons = new ArrayList<>();
    //使用工作范围列表
    private List<ScopeAndTypeBean> scopes = new ArrayList<>();
    //用车类型列表
    private List<ScopeAndTypeBean> carStyles = new ArrayList<>();

    /**
     * Replaced by the list SelectCarUtil3 returns and also passed to it as the current selection;
     * submit requires at least one entry.
     */
    private List<CarTypeBean> carTypes = new ArrayList<>();

    //是否第一次加载数据
    private boolean firstLoad = true;

    //常用语数据集合
    private ArrayList<String> addressNames = new ArrayList<>();
    /**
     * The name lists parallel the bean lists in the same order, because the config callback builds
     * them from those lists. A picker index can therefore index back into the bean list, as
     * scopes.get(index) does.
     */
    private ArrayList<String> noteNames = new ArrayList<>();
    private ArrayList<String> reasonNames = new ArrayList<>();
    private ArrayList<String> scopeNames = new ArrayList<>();
    private ArrayList<String> carStyleNames = new ArrayList<>();

    /**
     * The last picked index for each picker, passed to setSelectedIndex so a reopened picker
     * highlights the previous choice; the up and down address pickers keep separate indices.
     */
    private int upAddressIndex = 0;
    private int downAddressIndex = 0;
    private int noteIndex = 0;
    private int reasonIndex = 0;
    private int scopeIndex = 0;
    private int carStyleIndex = 0;
    /**
     * Unit labels loaded from R.array.datedanwei in initPageData; danweiIndex starts at 0, so the
     * first label is the default unit in submit.
     */
    private String[] danweiUnits;
    private int danweiIndex = 0;

    private LinearLayout pendingLayout;

    /**
     * Set when RentCompanyUtil reports a selection; submit reads its service organ id and name.
     */
    private RentCompanyBean rentCompany;

    /**
     * Taken from the "path" field of a successful upload response and sent as emergencySendCarImg;
     * it stays null when no photo has been uploaded.
     */
    private String emergencySendCarImgPath;//应急用车上传图片的路径

    /**
     * The animation and dialog form the upload spinner; each branch of the upload callback stops
     * and dismisses them on the UI thread.
     */
    private AnimationDrawable gifAnimation;
    private Dialog gifDialog;
    /**
     * Storage directory with a trailing separator, set after AppInitUtils.init(); takePhoto writes
     * the camera file here.
     */
    private String storageDir;


    /**
     * The order matters. bindViews must run before the watcher and the unit picker because both
     * use bound views, and initPageData must run before setupDanweiPicker because it loads
     * danweiUnits.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //填充布局文件
        rootView = inflater.inflate(R.layout.car_easy_new_emergency_out_car, container, false);
        //初始化控件
        bindViews(rootView);
        //添加监听
        setupRemarkWatcher();
        //初始化数据
        initPageData();
        //注册日期选择广播
        registerDateReceiver();
        setupDanweiPicker();

        // init() runs before getStorageDir() so the directory query has initialised state to read.
        AppInitUtils.init();
        storageDir = AppInitUtils.getStorageDir() + File.separator;
        return rootView;
    }

    /**
     * 根据id绑定控件
     */
    private void bindViews(View view) {

        // These containers only need click registration, so they stay local instead of becoming
        // fields.
        RelativeLayout applyPersonLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
        LinearLayout startTimeLayout = (LinearLayout) view.findViewById(R.id.ll_start_time);
        LinearLayout endTimeLayout = (LinearLayout) view.findViewById(R.id.ll_end_time);

        applyDeptView = (TextView) view.findViewById(R.id.usepersondept);
        startTimeView = (TextView) view.findViewById(R.id.start_use_car_time);
        endTimeView = (TextView) view.findViewById(R.id.ending_use_car_time);
        danweiLayout = (LinearLayout) view.findViewById(R.id.danwei_layout);
        danweiTimeView = (TextView) view.findViewById(R.id.danwei_time_value);
        ImageView downLocationDingweiImageView = (ImageView) view.findViewById(R.id.down_location_dingwei);
        ImageView upLocationDingweiImageView = (ImageView) view.findViewById(R.id.up_location_dingwei);
        applyPhoneView = (EditText) view.findViewById(R.id.apply_phone);
        personNumView = (EditText) view.findViewById(R.id.txt_personnum);
        useCarLongView = (EditText) view.findViewById(R.id.txt_usecarlong);
        reasonView = (ContainsEmojiEditText) view.findViewById(R.id.ed_reason);
        remarkView = (ContainsEmojiEditText) view.findViewById(R.id.ed_beizhu);
        remarkHint = (LinearLayout) view.findViewById(R.id.beizhuHint);

        // The "common" buttons open pickers of saved phrases; the drop-off one is looked up inline
        // below.
        TextView upCommonButton = (TextView) view.findViewById(R.id.btn_common);
        Button saveButton = (Button) view.findViewById(R.id.submit);

        upLocationView = (ContainsEmojiEditText) view.findViewById(R.id.up_location);
        downLocationView = (ContainsEmojiEditText) view.findViewById(R.id.down_location);
        useCarScopeView = (TextView) view.findViewById(R.id.use_car_scope);
        carStyleView = (TextView) view.findViewById(R.id.ed_car_style);


        LinearLayout selectCarTypeLayout = (LinearLayout) view.findViewById(R.id.chooseDriver);

        carTypeGridView = (NoScrollGridView) view.findViewById(R.id.carTypegridView);

        TextView reasonCommonButton = (TextView) view.findViewById(R.id.btn_common_reason);
        TextView remarkCommonButton = (TextView) view.findViewById(R.id.btn_common_beizhu);

        picImageView = (ImageView) view.findViewById(R.id.pic_item);
        picImageView.setOnClickListener(this);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);

        reasonCommonButton.setOnClickListener(this);
        remarkCommonButton.setOnClickListener(this);
        useCarScopeView.setOnClickListener(this);
        carStyleView.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        applyPersonLayout.setOnClickListener(this);
        upCommonButton.setOnClickListener(this);
        selectCarTypeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.btn_common_down)).setOnClickListener(this);
        upLocationDingweiImageView.setOnClickListener(this);
        downLocationDingweiImageView.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initPageData() {
        // setupDanweiPicker copies this array, so initPageData must run first or that loop
        // dereferences null.
        danweiUnits = getResources().getStringArray(R.array.datedanwei);
        calendar = Calendar.getInstance();
        //保存组织机构id
        SharedPreferences carShared =
                CommonUtils.getSharedPrefs(getActivity(),"user_info_car");
        // Defaults to an empty string when the key is missing.
        organId = carShared.getString("organid", "");

    }

    /**
     * 通过reminderSetting来设置用车时间到达提醒
     *
     * @param dateTimeDialog 设置提醒的对话框
     * @param reminderSetting 到达提醒设置值
     */
    private void setDateReminder(DateTimeDialog dateTimeDialog, String reminderSetting) {
        // Maps the setting to the dialog's limitType: "1" gives 30, "2" gives 4320, and anything
        // else, including null or empty, gives 0.
        if(!TextUtils.isEmpty(reminderSetting)&&"1".equals(reminderSetting)) {
            dateTimeDialog.limitType = 30;
        }else if(!TextUtils.isEmpty(reminderSetting)&&"2".equals(reminderSetting)){
            dateTimeDialog.limitType = 4320;
        } else{
            dateTimeDialog.limitType = 0;
        }
    }

    public void setupDanweiPicker(){
        // Builds the item list once; the click listener below reuses the same list every time the
        // picker opens.
        final ArrayList<String> danweis = new ArrayList<>();
        for (int i=0;i<danweiUnits.length;i++){
            danweis.add(danweiUnits[i]);
        }
        danweiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker on the remembered danweiIndex so the current unit stays
                // highlighted.
                StringSelectView.create(getActivity()).setSelectedIndex(danweiIndex).setTitle(getActivity().getString(R.string.choose_time_danwei)).addItems(danweis).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int index, String value) {
                        danweiIndex = index;
                        danweiTimeView.setText(value);
                        // Lower-cased before storing, e.g. a label "Hour" would be stored as
                        // "hour"; submit appends this straight after the duration.
                        timesUnit = value.toLowerCase();


                    }
                }).setStyle(1).show();
            }
        });
    }

    /**
     * 弹出开始或结束时间的选择框
     * @param isStart 是否选择开始时间
     */
    private void showDateTimePicker(final boolean isStart) {
        // A new dialog per tap; the reminder limit is applied before the date is set and the
        // dialog is shown.
        final DateTimeDialog dateTimeDialog = new DateTimeDialog(getActivity(), true);
        //设置用车时间到达提醒数据
        setDateReminder(dateTimeDialog,reminderSetting);
        // All three zero means nothing has been confirmed yet, so the dialog opens at the current
        // time with mode 0. MONTH+1 turns Calendar's 0-based month into the 1-based month the
        // dialog also reports back.
        if (year == 0 && month == 0 && day == 0) {

            dateTimeDialog.setDateTime(0, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            // Reopens at the last confirmed pick, either start or end, with its remembered mode;
            // the hour and minute strings must parse as integers here.
            dateTimeDialog.setDateTime(dialogType, year, month, day, Integer.parseInt(hourValue), Integer.parseInt(minuteValue));
        }
        dateTimeDialog.setMode(1);
        dateTimeDialog.show();
        // The listener is attached after show(); it only runs when the user confirms, so nothing
        // is missed.
        dateTimeDialog.setDateSetListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int mode, int year, int month, int day, String hourValue, String minuteValue) {
                // The pick is stored for the next reopening before validation, so even a pick
                // rejected below becomes the picker's next starting point.
                dialogType = mode;
                NewEmergencyPaiOutCarFragment.this.year = year;
                NewEmergencyPaiOutCarFragment.this.month = month;
                NewEmergencyPaiOutCarFragment.this.day = day;
                NewEmergencyPaiOutCarFragment.this.hourValue = hourValue;
                NewEmergencyPaiOutCarFragment.this.minuteValue = minuteValue;
                // Built from the dialog's parts with no padding of its own; parseDateTime followed
                // by formatDateTime normalises it to the "yyyy-MM-dd HH:mm" value that is stored
                // and compared.
                String yyyyMMddHHmmss = NewEmergencyPaiOutCarFragment.this.year + "-" + month + "-" + day + " " + hourValue + ":" + minuteValue;

                try {
                    if (isStart) {
                        // With no end time yet, any start is accepted and no duration is computed.
                        if (TextUtils.isEmpty(endTimeValue) || TextUtils.equals(endTimeValue, null)) {
                            // 结束时间没有选择的时候
                            startTimeValue = DateUtils2.formatDateTime("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(yyyyMMddHHmmss));
                            startTimeText = DateUtils2.formatDisplayTime(yyyyMMddHHmmss);
                            startTimeView.setText(startTimeText);
                        } else {
                            // 如果结束时间早于所选的开始时间, 则开始时间无效
                            boolean before = DateUtils2.isBefore(endTimeValue,
                                    DateUtils2.formatDateTime("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(yyyyMMddHHmmss)));
                            // isBefore(end, candidate) is true when the existing end lies before
                            // the new start. The start is then cleared in both value and text so
                            // submit reports it missing, and the end is kept.
                            if (before) {
                                startTimeValue = "";
                                startTimeText = "";
                                startTimeView.setText(startTimeText);
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.start_time_msg));
                            } else {
                                startTimeValue = DateUtils2.formatDateTime("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(yyyyMMddHHmmss));
                                startTimeText = DateUtils2.formatDisplayTime(yyyyMMddHHmmss);
                                startTimeView.setText(startTimeText);
                                // 计算时间
                                String duration = DateUtils2.calculateDuration(getActivity(), startTimeValue, endTimeValue);
                                useCarLongView.setText(duration);
                                danweiTimeView.setText(getString(R.string.xiaoshi));
                            }
                        }
                    } else {
                        // Mirror of the start branch: with no start yet, any end is accepted
                        // without a duration.
                        if (TextUtils.isEmpty(startTimeValue) || TextUtils.equals(startTimeValue, null)) {
                            // 开始时间没有选择的时候
                            endTimeValue = DateUtils2.formatDateTime("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(yyyyMMddHHmmss));
                            endTimeText = DateUtils2.formatDisplayTime(yyyyMMddHHmmss);
                            endTimeView.setText(endTimeText);
                        } else {
                            // 如果开始时间早于所选的结束时间, 则结束时间有效
                            boolean before = DateUtils2.isBefore(startTimeValue,
                                    DateUtils2.formatDateTime("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(yyyyMMddHHmmss)));
                            // Here isBefore(start, candidate) being true means the start precedes
                            // the new end, so the end is accepted and the duration recomputed.
                            if (before) {
                                endTimeValue = DateUtils2.formatDateTime("yyyy-MM-dd HH:mm", DateUtils2.parseDateTime(yyyyMMddHHmmss));
                                endTimeText = DateUtils2.formatDisplayTime(yyyyMMddHHmmss);
                                endTimeView.setText(endTimeText);
                                // 计算时间
                                String duration = DateUtils2.calculateDuration(getActivity(), startTimeValue, endTimeValue);
                                useCarLongView.setText(duration);
                                danweiTimeView.setText(getString(R.string.xiaoshi));
                            } else {
                                // A rejected end is cleared the same way a rejected start is,
                                // keeping the start.
                                endTimeValue = "";
                                endTimeText = "";
                                endTimeView.setText(endTimeText);
                                ToastHelper.getInstance().show(getActivity(), getString(R.string.end_time_msg));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Null until registerDateReceiver runs; onDestroy unregisters it.
     */
    private DateSelectReceiver dateSelectReceiver;

    /**
     * 注册日期选择广播接收器
     */
    private void registerDateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zkml.careasydriverapp.dateselectaction");
        // Unregisters any earlier instance before registering a new one, so repeated calls do not
        // leave two receivers listening.
        if (dateSelectReceiver != null) {
            getActivity().unregisterReceiver(dateSelectReceiver);
        }
        dateSelectReceiver = new DateSelectReceiver();
        // Registered on the host activity, so the unregister in onDestroy must reach the same
        // activity.
        getActivity().registerReceiver(dateSelectReceiver, intentFilter);
    }


    /**
     * 日期选择广播接收器
     */
    private class DateSelectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On this action the raw "date" extra replaces startTimeValue without the formatting
            // and end-time check done in showDateTimePicker. The label is only updated while the
            // fragment is visible, so the stored value can differ from what is shown.
            if (action.equals("com.zkml.careasydriverapp.dateselectaction")) {
                startTimeValue = intent.getStringExtra("date");
                if(isVisibleToUser){
                    startTimeView.setText(startTimeValue);
                }

            }
        }
    }

    private void unregisterDateReceiver() {
        // Expects the receiver to be registered; Android's unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not.
        getActivity().unregisterReceiver(dateSelectReceiver);
    }

    /**
     * 打开位置搜索界面
     */
    private void openLocationSearch(){
        // Request 9. The "upOrDown" extra tells the search screen which field is being filled.
        // isDownLocation must already be set, because onActivityResult reads it again to pick the
        // target field.
        Intent intent = new Intent(getActivity(),NewSearchLocationActivity.class);
        //传值，说明选择的谁
        if(isDownLocation){
            intent.putExtra("upOrDown","down");
        }else{
            intent.putExtra("upOrDown","up");
        }
        startActivityForResult(intent,9);
    }

    /**
     * 打开选择申请人界面
     */
    private void openApplyerSelect() {
        // Request 7; the result carries the department and applicant extras read in
        // onActivityResult.
        Intent i4 = new Intent(getActivity(), SelectApplyerActivity.class);
        startActivityForResult(i4, 7);
    }

    /**
     * 备注文字输入监听，控制提示的显示
     */
    private void setupRemarkWatcher(){
        // Keeps the remark field and the hint in step with the note box, including text set by the
        // saved-note picker.
        remarkView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    remark = s.toString();
                    // The hint shows only while the note is empty.
                    if(!TextUtils.isEmpty(remark) && !"".equals(remark)){
                        remarkHint.setVisibility(View.GONE);
                    }else{
                        remarkHint.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * 复写回调方法
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stopover helper sees every result first, together with the shared stopovers list.
        // The branches below then handle 9 (location), 7 (applicant), 2 (gallery), 1 (camera) and
        // 3 (crop).
        super.onActivityResult(requestCode, resultCode, data);
        stopoverHelper.onActivityResult(requestCode, resultCode, data, stopovers);
        // Requests 9, 7 and 2 test only for non-null data, not resultCode; a cancelled screen
        // returning no data leaves the form unchanged.
        if (requestCode == 9) {
            //选择上下车地址时
            if (data != null) {
                String location = data.getStringExtra("location");
                // Still holds the value set when the search was opened, which routes the place
                // into the field that was tapped.
                if (isDownLocation) {
                    downLocationView.setText(location);
                } else {
                    upLocationView.setText(location);
                }
            }
        } else if (requestCode == 7) {
            // 选择申请人返回
            if (data != null) {
                deptId = data.getStringExtra("selectDeptId");
                deptName = data.getStringExtra("selectDeptName");
                applyUserId = data.getStringExtra("selectUserId");
                applyUserRealName = data.getStringExtra("selectRealName");
                applyUserPhone = data.getStringExtra("selectPhone");
                applyDeptView.setText(applyUserRealName);
                applyPhoneView.setText(applyUserPhone);
            }
        }else if (requestCode == 2){
            if (data != null) {
                // The gallery image goes on to the crop screen, which returns as request 3.
                cropImage(data.getData());
            }

        }else if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            // The camera wrote "trouble.jpg" into the storage directory (see takePhoto); that file
            // is handed to the crop screen as request 3. Without mounted storage, only a toast is
            // shown.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File imageSource = new File(AppInitUtils.getStorageDir(), "trouble.jpg");
                Log.d("lyyo", "filename: "+imageSource.getAbsolutePath());
                AppInitUtils.launchCrop(this, imageSource, 3);
            } else {
                showToast(getString(R.string.nosdcard));
            }

        }else if (requestCode == 3 && resultCode == Activity.RESULT_OK){
            try {
                // 保存你裁剪后的图片
                Log.d("okhttp", "data--->"+data);
                // With return-data set in cropImage, the cropped bitmap arrives in the "data"
                // extra. If no Uri comes back, the bitmap is inserted into MediaStore to get one,
                // and its file path is resolved so a File can be uploaded.
                if (data != null) {
                    photoBitmap = data.getParcelableExtra("data");
                    Uri uri = data.getData() != null ? data.getData() : Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), photoBitmap, null, null));
                    String path = getRealPathFromUri(getActivity(), uri);
                    uploadImage(new File(path));
                    // The bitmap is recycled here, straight after the upload is queued. The upload
                    // success callback decodes the uploaded file to show the preview.
                    BitmapFileUtils.recycle(photoBitmap);
                } else {
                    // With no result data, the camera file itself is decoded and pushed through
                    // MediaStore the same way to obtain an uploadable path.
                    File imageFile = new File(AppInitUtils.getStorageDir(), "trouble.jpg");
                    InputStream imageStream = getActivity().getContentResolver().openInputStream(AppInitUtils.getFileUri(getActivity(), imageFile));
                    try {
                        photoBitmap = BitmapFactory.decodeStream(imageStream);
                    } finally {
                        // The stream is closed in finally, so it is released even when decoding
                        // throws.
                        imageStream.close();
                    }
                    // 没有返回数据时, 由图片生成uri
                    Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), photoBitmap, null, null));
                    String path = getRealPathFromUri(getActivity(), uri);
                    uploadImage(new File(path));
                    BitmapFileUtils.recycle(photoBitmap);
                }
            } catch (Exception e) {
                // Any failure in either branch, such as a missing file or an unresolved path, ends
                // in the upload-failed toast; the inner try guards the toast itself.
                try {
                    e.printStackTrace();
                    showToast(getString(R.string.shangchuanfail));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(final File pictureFile){
        // A null file only logs an error; no dialog is shown and no request is made.
        if(pictureFile != null){
            // The spinner dialog is shown before the request and must be dismissed in every
            // callback branch, or it stays on screen.
            View gifView = View.inflate(getActivity(), R.layout.car_easy_common_gif_dialog, null);
            gifDialog = CommonUtils.showCustomDialog(getActivity(), gifView);
            ImageView iv_gif = (ImageView) gifView.findViewById(R.id.iv_gif);
            gifAnimation = (AnimationDrawable) iv_gif.getBackground();
            gifAnimation.start();

            //创建multipartBody
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            RequestBody imageBody = RequestBody.create(MediaType.parse("image/*"), pictureFile);
            multipartBuilder.addFormDataPart("image", pictureFile.getName(), imageBody);
            //获取上传图片的接口地址
            String uploadImgUrl = HttpRequestManager.getFullUrl(CarEasyApiConstants.uploadImageUrl);
            // The upload URL is built from the API constant by HttpRequestManager.getFullUrl, and
            // the call is tagged with this fragment.
            Request request = new Request.Builder().url(uploadImgUrl)
                    .post(multipartBuilder.build())
                    .tag(this)
                    .build();
            // enqueue runs asynchronously and the callbacks run off the main thread, so each one
            // switches to the UI thread with runOnUiThread. A detached fragment (null activity)
            // makes them return early.
            HttpRequestManager.getInstance().getClient().newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            //返回失败
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (gifDialog != null) {
                                        gifDialog.dismiss();
                                    }
                                    if (gifAnimation != null) {
                                        gifAnimation.stop();
                                    }
                                    showToast(getString(R.string.shangchuanfail));
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            //返回成功
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            try {
                                // The body is expected to be a JSON object with "result" and
                                // "message". A missing key or a non-JSON body throws and falls
                                // through to the catch, which shows the failure toast.
                                String responseStr = response.body().string();
                                Log.i("okhttp", responseStr);
                                Map<String, Object> uploadResultMap = JsonUtils.parseJsonToMap(responseStr);
                                final String result = uploadResultMap.get("result").toString();
                                final String message = uploadResultMap.get("message").toString();
                                if("success".equals(result)){
                                    // "model" is itself a JSON string, parsed a second time to
                                    // reach "path".
                                    String modelStr = (String) uploadResultMap.get("model");
                                    Map<String, Object> modelMap = JsonUtils.parseJsonToMap(modelStr);
                                    emergencySendCarImgPath = modelMap.get("path").toString();
                                    // The preview is decoded from the local file on the background
                                    // thread, so only setImageBitmap runs on the UI thread.
                                    final Bitmap preview = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (gifDialog != null) {
                                                gifDialog.dismiss();
                                            }
                                            if (gifAnimation != null) {
                                                gifAnimation.stop();
                                            }
                                            // Posted so the scroll runs after the layout pass;
                                            // scrolling to the bottom brings the photo area into
                                            // view.
                                            scrollView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                                }
                                            });
                                            picImageView.setImageBitmap(preview);
                                        }
                                    });
                                    Log.i("okhttp","path : "+emergencySendCarImgPath);
                                }else {
                                    // On a non-success result the server's own message is shown
                                    // and emergencySendCarImgPath keeps its previous value.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (gifDialog != null) {
                                                gifDialog.dismiss();
                                            }
                                            if (gifAnimation != null) {
                                                gifAnimation.stop();
                                            }
                                            showToast(message);
                                        }
                                    });

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (gifDialog != null) {
                                            gifDialog.dismiss();
                                        }
                                        if (gifAnimation != null) {
                                            gifAnimation.stop();
                                        }
                                        showToast(getString(R.string.shangchuanfail));
                                    }
                                });
                            }
                        }
                    });
        }else {
            Log.e("okhttp", "pictureFile is null!", new NullPointerException());
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Values are trimmed, so a field holding only spaces counts as empty in the checks below.
        String scope = useCarScopeView.getText().toString().trim();
        String personNum = personNumView.getText().toString().trim();
        String useCarLong = useCarLongView.getText().toString().trim();
        String carStyle = carStyleView.getText().toString().trim();
        String reason = reasonView.getText().toString().trim();
        String beizhu = remarkView.getText().toString().trim();
        String upLocation = upLocationView.getText().toString().trim();
        String downLocation = downLocationView.getText().toString().trim();
        //校验
        if (TextUtils.isEmpty(deptId) || TextUtils.isEmpty(deptName)) {
            showToast(getString(R.string.deptnotnull));
        } else if (TextUtils.isEmpty(scope)) {
            showToast(getString(R.string.use_car_scope_can_be_null));
        } else if (TextUtils.isEmpty(personNum)) {
            showToast(getString(R.string.usePersonNumber));
        } else if (TextUtils.isEmpty(startTimeValue)) {
            showToast(getString(R.string.use_car_time_start_can_not_be_null));
        } else if (TextUtils.isEmpty(endTimeValue)) {
            showToast(getString(R.string.use_car_time_end_can_not_be_null));
        } else if (TextUtils.isEmpty(useCarLong)) {
            showToast(getString(R.string.shichangnotnull));
        } else if (TextUtils.isEmpty(upLocation)) {
            showToast(getString(R.string.uolocationnull));
        } else if (TextUtils.isEmpty(downLocation)) {
            showToast(getString(R.string.downlocationnull));
        } else if (TextUtils.isEmpty(carStyle)) {
            showToast(getString(R.string.use_car_type_can_not_be_null));
        } else if (TextUtils.isEmpty(reason)) {
            showToast(getString(R.string.reasonnulls));
        } else if (carTypes == null || carTypes.size() == 0) {
            showToast(getString(R.string.pleaseselectcartype));
        } else {
            // The duration and its unit are joined with no separator, for example "3" and "h" give
            // "3h". If no unit was ever picked, the picker's current unit is used.
            String times =useCarLong + (timesUnit != null ? timesUnit : danweiUnits[danweiIndex].toLowerCase());
            Map<String, String> map = new HashMap<String, String>();
            //补充中途停靠点
            try {
                // Each stopover becomes {"address": trimmed text} in list order. For example, two
                // stopovers give [{"address":"A"},{"address":"B"}], and none gives "[]".
                JSONArray va = new JSONArray();
                int stopoverSize = stopovers.size();
                for (int i = 0; i < stopoverSize; i++) {
                    JSONObject object = new JSONObject();
                    object.put("address", stopovers.get(i).getStopoverEditText().getText().toString().trim());
                    va.put(i, object);
                }
                map.put("viaPlaceJson", va.toString());
                //补充车辆车型数量数据
                JSONArray ca = new JSONArray();
                int carTypeSize = carTypes.size();
                for (int i = 0; i < carTypeSize; i++) {
                    JSONObject object = new JSONObject();
                    object.put("cartypeId", carTypes.get(i).getCarTypeId());
                    object.put("cartypeName", carTypes.get(i).getCarType());
                    object.put("cartypeNum", carTypes.get(i).getCount());
                    ca.put(i, object);
                }
                map.put("carTypeJson", ca.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(getString(R.string.system_error));
            }
            //补充上下车地址数据
            map.put("upPlace", upLocation);
            map.put("downPlace", downLocation);

            // These come from the request 7 result, which also supplies the department that the
            // checks above require.
            map.put("applyUserId", applyUserId);
            map.put("applyUserPhone", applyUserPhone);
            map.put("applyUserRealName", applyUserRealName);
            map.put("organId", organId);
            // The service organisation comes from the rental company chosen through
            // RentCompanyUtil.
            map.put("serviceOrganId", rentCompany.getServiceOrganId());
            map.put("serviceOrganName", rentCompany.getServiceOrganName());
            map.put("deptId", deptId);
            map.put("deptName", deptName);
            // Keys looked up from the chosen scope and car-style beans, not the labels shown.
            map.put("scope", scopeKey);
            map.put("num", personNum);
            map.put("startTime", startTimeValue);
            map.put("endTime", endTimeValue);
            // The duration joined with its unit, built above.
            map.put("times", times);
            map.put("note", beizhu);
            map.put("reason", reason);
            map.put("type", carStyleKey);
            // Fixed literals that mark this as a rental-car request with selection by car type.
            map.put("applyType", "RENTCAR");
            map.put("selectCarType", "CARTYPE");
            map.put("emergencySendCarImg", emergencySendCarImgPath);
            // RequestTask with request type 0. The callback toasts the server's message and
            // finishes the host activity only on "success", so a failed request leaves the form
            // filled.
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {

                @Override
                public void onResult(Map<String, Object> resultMap, Map<String, String> header) {
                    String result = resultMap.get("result").toString();
                    String msg = resultMap.get("message").toString();
                    showToast(msg);
                    if ("success".equals(result)) {
                        //提交成功，关闭用车申请界面
                        getActivity().finish();
                    }
                }
            });
            String url = CarEasyApiConstants.doEmergencySendCarUrl;

            requestTask.execute(url, map);


        }


    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; the unit picker row is not handled here.
        int id = v.getId();
        if(id == R.id.up_location_dingwei){
            //选择上车地址
            isDownLocation = false;
            openLocationSearch();
        } else if(id == R.id.btn_common){
            //上车地址常用信息
            isDownLocation = false;
            if(ownAddresses == null || ownAddresses.size() == 0){
                showToast(getActivity().getString(R.string.no_data));
            }else{
                // Both address pickers list addressNames from the config callback but remember
                // separate indices; an empty list shows the no-data toast instead.
                StringSelectView.create(getActivity()).setSelectedIndex(upAddressIndex).setTitle(getActivity().getString(R.string.common_up_address)).addItems(addressNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int index, String value) {
                        upLocationView.setText(value);
                        upAddressIndex = index;
                    }
                }).setStyle(1).show();
            }
        }else if(id == R.id.submit){
            //提交/保存
            submit();
        } else if(id == R.id.btn_common_down){
            //下车地址常用信息
            isDownLocation = true;
            if(ownAddresses == null || ownAddresses.size() == 0){
                showToast(getActivity().getString(R.string.no_data));
            }else{
                StringSelectView.create(getActivity()).setSelectedIndex(downAddressIndex).setTitle(getActivity().getString(R.string.common_down_address)).addItems(addressNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int index, String value) {
                        downLocationView.setText(value);
                        downAddressIndex = index;
                    }
                }).setStyle(1).show();
            }
        }else if(id == R.id.down_location_dingwei){
            isDownLocation = true;
            openLocationSearch();
        } else if(id == R.id.btn_common_reason){
            //申请原因常用语
            if(ownReasons == null || ownReasons.size() == 0){
                showToast(getActivity().getString(R.string.no_data));
            }else{
                // Writes the chosen saved reason into the reason box and remembers its index.
                StringSelectView.create(getActivity()).setSelectedIndex(reasonIndex).setTitle(getActivity().getString(R.string.common_reason)).addItems(reasonNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int index, String value) {
                        reasonView.setText(value);
                        reasonIndex = index;
                    }
                }).setStyle(1).show();
            }
        }else if(id == R.id.btn_common_beizhu){
            //备注信息常用语
            if(ownNotes == null || ownNotes.size() == 0){
                showToast(getActivity().getString(R.string.no_data));
            }else{
                // Setting the note box text also fires the remark watcher, which hides the hint.
                StringSelectView.create(getActivity()).setSelectedIndex(noteIndex).setTitle(getActivity().getString(R.string.common_note)).addItems(noteNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int index, String value) {
                        remarkView.setText(value);
                        noteIndex = index;
                    }
                }).setStyle(1).show();
            }
        }else if(id == R.id.rl_top){
            //选择申请人
            openApplyerSelect();
        }else if(id == R.id.ll_start_time){
            //开始时间
            showDateTimePicker(true);
        }else if(id == R.id.ll_end_time){
            //结束时间
            showDateTimePicker(false);
        }else if(id == R.id.pic_item){
            // On API 23 and above the camera permission is checked at run time and requested with
            // code 110; onRequestPermissionsResult then opens the source dialog. Below 23 the
            // dialog opens directly.
            if (Build.VERSION.SDK_INT >= 23) {
                int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                if (hasCameraPermission == PackageManager.PERMISSION_DENIED) {
                    requestPermissions(new String[]{ Manifest.permission.CAMERA},110);
                }else {
                    showImageSourceDialog();
                }
            } else {
                showImageSourceDialog();
            }
        }else if(id == R.id.use_car_scope){
            //车使用范围
            if (scopes == null || scopes.size() == 0) {
                showToast(getActivity().getString(R.string.no_data));
            } else {
                // The scope key is taken from scopes at the same index, which relies on scopeNames
                // being built from scopes in the same order.
                StringSelectView.create(getActivity()).setSelectedIndex(scopeIndex).setTitle(getActivity().getString(R.string.usecarspan)).addItems(scopeNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int index, String value) {
                        useCarScopeView.setText(value);
                        scopeKey = scopes.get(index).getKey();
                        scopeIndex = index;
                    }
                }).setStyle(1).show();
            }
        }else if(id == R.id.ed_car_style){
            //用车类型
            if (carStyles == null || carStyles.size() == 0) {
                showToast(getActivity().getString(R.string.no_data));
            } else {
                // Same index mapping as the scope picker, using carStyles and carStyleNames.
                StringSelectView.create(getActivity()).setSelectedIndex(carStyleIndex).setTitle(getActivity().getString(R.string.user_car_style)).addItems(carStyleNames).setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int index, String value) {
                        carStyleView.setText(value);
                        carStyleKey = carStyles.get(index).getKey();
                        carStyleIndex = index;
                    }
                }).setStyle(1).show();
            }
        }
    }


    /**
     * 用于判断fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility comes from setUserVisibleHint, so loading waits until the fragment is first
        // shown rather than when its view is created.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            // firstLoad confines loading to the first visible call. The callbacks append to the
            // lists instead of replacing them, so a second load would duplicate every entry.
            if(firstLoad){
                ApplyConfigLoader.create(getActivity()).setCallback(new ApplyConfigLoader.ApplyConfigCallback() {
                    @Override
                    public void onDataLoaded(List<OwnAddressBean> ownAddressBeen, List<OwnNoteBean> ownNoteBeen, List<OwnReasonBean> ownReasonBeen, List<ScopeAndTypeBean> scopeAndTypeBeen, List<ScopeAndTypeBean> carStyleBeen, boolean defLicense, boolean occupant, boolean opinion, boolean emergencyCall, boolean hideMileage, boolean canShareCar, boolean hidePrice, boolean isUseCode, boolean isNeedDriver, boolean canSelectDriver, boolean showResearch, boolean showHospital, boolean showWifi, boolean showHotel, boolean showTrain, boolean showReturn, boolean sendProverCarByEmail, boolean isUserCarOutDepartment, boolean hasPrivilegeRevise, boolean showCarUserName, Map<String, Object> resultMap) {
                        // The loaded lists are appended and the name lists are derived from them
                        // in the same order, which the pickers' index lookups depend on.
                        ownAddresses.addAll(ownAddressBeen);
                        ownNotes.addAll(ownNoteBeen);
                        ownReasons.addAll(ownReasonBeen);
                        scopes.addAll(scopeAndTypeBeen);
                        carStyles.addAll(carStyleBeen);
                        if (ownAddresses != null && ownAddresses.size() != 0) {
                            for (int i = 0; i < ownAddresses.size(); i++) {
                                addressNames.add(ownAddresses.get(i).getAddress());
                            }
                        }
                        if (ownReasons != null && ownReasons.size() != 0) {
                            for (int i = 0; i < ownReasons.size(); i++) {
                                reasonNames.add(ownReasons.get(i).getReason());
                            }
                        }
                        if (ownNotes != null && ownNotes.size() != 0) {
                            for (int i = 0; i < ownNotes.size(); i++) {
                                noteNames.add(ownNotes.get(i).getNote());
                            }
                        }
                        if (scopes != null && scopes.size() != 0) {
                            for (int i = 0; i < scopes.size(); i++) {
                                scopeNames.add(scopes.get(i).getValue());
                            }
                        }
                        if (carStyles != null && carStyles.size() != 0) {
                            for (int i = 0; i < carStyles.size(); i++) {
                                carStyleNames.add(carStyles.get(i).getValue());
                            }
                        }
                    }
                }).load();

                //加载租车公司数据
                RentCompanyUtil.create().setFragment(this).setView(rootView).setListener(new RentCompanyUtil.RentCompanySelectListener() {
                    @Override
                    public void onSelected(RentCompanyBean rentCompanyBean) {
                        rentCompany = rentCompanyBean;
                        //加载车型、车辆数量数据
                        SelectCarUtil3.create().setFragment(NewEmergencyPaiOutCarFragment.this, rootView).setCarTypes(carTypes).setSelectCarTypeInterface(new SelectCarUtil3.SelectCarTypeInterface() {
                            @Override
                            public void onCarTypesChosen(List<CarTypeBean> carTypeBeens) {
                                // The returned list replaces carTypes and gets a fresh adapter;
                                // submit serialises whatever list is held here.
                                carTypes = carTypeBeens;
                                CarTypeGridAdapter carAdapter =
                                        new CarTypeGridAdapter(getActivity(), carTypes);
                                carTypeGridView.setAdapter(carAdapter);
                            }
                        }).bindSelectCarClick(rentCompany.getServiceOrganId());
                    }
                }).setRentCompanies(rentCompanies).loadRentCompanies();

                // Passes the shared stopovers list that submit serialises, plus the same
                // ownAddresses instance that the config callback fills.
                stopoverHelper.bindAddButton(getActivity(), this, rootView, stopovers, ownAddresses);


                // Cleared only after all three loaders are started.
                firstLoad = false;
            }

        } else {
            // Read by the date receiver to decide whether to update the start label.
            this.isVisibleToUser = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is read, and the code matches on the permission name rather than
        // the request code 110.
        if (Manifest.permission.CAMERA.equals(permissions[0])){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                showImageSourceDialog();
            }else {
                showToast(getString(R.string.denied_camera_permission));
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Clears the reference without other work.
        if (pendingLayout != null) {
            pendingLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; the activity must still be reachable here.
        unregisterDateReceiver();
        if (pendingLayout != null) {
            pendingLayout = null;
        }
    }

    /**
     * The first dialog button takes a photo and the second opens the gallery; each dismisses the
     * dialog after starting its screen.
     */
    private void showImageSourceDialog(){
        String titleString = CommonUtils.getStringById(getActivity(), R.string.uploadmsg);
        String cancelString = CommonUtils.getStringById(getActivity(), R.string.cancel);
        CommonUtils.showConfirmDialog(getActivity(), titleString, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                takePhoto();
                sweetAlertDialog.dismiss();
            }
        }, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pickFromGallery();
                sweetAlertDialog.dismiss();
            }
        }, null, cancelString, "", 5);
    }

    /**
     * Request 2; the picked image Uri returns in data.getData() and is sent to cropImage.
     */
    private void pickFromGallery() {
        //Create an Intent with action as ACTION_PICK
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Sets the type as image/*. This ensures only components of type image are selected
        intent.setType("image/*");
        // Launching the Intent
        startActivityForResult(intent, 2);
    }

    // Starts an intent to open the camera app
    private void takePhoto() {
        // Needs mounted external storage; otherwise it only logs and nothing opens.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File f1 = new File(storageDir);
            if (!f1.exists()) {
                f1.mkdirs();
            }
            File imageSource = new File(f1, "trouble.jpg");
            // The old "trouble.jpg" is deleted so the camera writes a fresh file under the same
            // name that request 1 reads back.
            if (imageSource.exists()) {
                imageSource.delete();
            }
            // Request 1; onActivityResult proceeds only on RESULT_OK.
            AppInitUtils.launchCamera(this, imageSource, 1);
        } else {
            Log.e("main", "sdcard not exists");
        }
    }

    /**
     * Looks up the DATA column for the Uri and returns "" when the resolver gives no cursor. The
     * cursor is closed in finally.
     */
    private String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String str = "";
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndexOrThrow("_data");
                str = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        return str;
    }

    private void cropImage(Uri uri) {
        if (uri != null) {
            // Uses the platform crop action and returns as request 3. A null Uri does nothing.
            Intent intent = new Intent("com.android.camera.action.CROP");
            //设置Uri及类型
            intent.setDataAndType(uri, "image/*");
            //设置可裁剪
            intent.putExtra("crop", "true");
            // 按手机厂商设置裁剪比例
            if (Build.MANUFACTURER.contains("HUAWEI")) {
                intent.putExtra("aspectX", 9998);
                intent.putExtra("aspectY", 9999);
            } else {
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1.5);
            }
            //设置输出的宽度
            intent.putExtra("outputX", 250);
            intent.putExtra("outputY", 250);
            //设置返回格式
            intent.putExtra("outputFormat", "JPEG");
            intent.putExtra("noFaceDetection", true);
            //设置是否返回
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 3);
        }
    }
}

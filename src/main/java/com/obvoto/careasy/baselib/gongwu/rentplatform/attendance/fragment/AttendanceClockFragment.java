/*
 * Shows the current user's attendance punch screen for today: a header with name, avatar, date and
 * attendance group, and a list of today's clock shifts fetched from the server. onCreateView binds
 * the views, fills the header, sends two requests (the group lookup and today's shift list, whose
 * reply arrives in this class's own onResult) and starts a background location poll that fills the
 * shared location and address fields. Tapping a list item opens a punch or edit dialog, or a
 * read-only remark dialog. The tapped shift is kept in selectedBean, updateBean or remarkBean, and
 * the isUpdate flag tells the confirm button which bean to submit. A camera photo is uploaded as
 * soon as it is taken, and submitting waits on uploadDone before postClock sends the location,
 * remark, photo paths and shift ids, then reloads the list and shows a success dialog.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.GalleryActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.adapter.AttendanceClockAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean.AttendanceClockShiftDTOBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean.AttendanceGroupDTOBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;
import com.obvoto.careasy.baselib.library.imageselector.ImageUploader;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.imageselector.helper.CameraUtil;
import com.obvoto.careasy.baselib.library.imageselector.view.SquareImageView;
import com.obvoto.careasy.baselib.library.imageselector.view.SquareTextView;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.VersionUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.locationutils.BDLoacationsingle;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.siwuperson.applycar.ApplyCarChecker;
import com.obvoto.careasy.baselib.library.utils.LocationPermissionHelper;
import com.obvoto.careasy.baselib.view.CircleTransform;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//打卡
public class AttendanceClockFragment extends BaseFragment implements View.OnClickListener, RequestTask.RequestCallback {
    private static String logTag = "AttendanceClockFragment";
    private ImageView avatarImage, arrowImage;
    private TextView nameText, groupText, dateText, titleText, remarkText, timeText, placeText;
    private NoScrollListView clockListView;
    private SharedPreferences userPrefs;
    private Button cancelButton, sureButton;
    private SquareImageView photoImage;
    private ContainsEmojiEditText remarkEdit;
    private View infoDialogView;
    private Dialog infoDialog, successDialog, remarkDialog;
    private BDLoacationsingle locationHelper;
    /**
     * Two entries, longitude then latitude, in the order postClock sends them. It starts as two
     * nulls and is replaced only when requestLocation's task finishes and splits the helper's text
     * on "|".
     */
    private String[] location = new String[2];
    /**
     * Text description of the place from the location helper, written when the background poll
     * finishes. showClockDialog falls back to the saved "location" preference while this is still
     * empty.
     */
    private String address;
    private TextView successText, successTimeText;
    /**
     * Today's shifts from the last list response. Adapter positions stored in view tags index into
     * this list, so it is cleared and refilled in place rather than replaced.
     */
    private List<AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean> shiftList = new ArrayList<>();
    /**
     * selectedBean is the shift being punched, updateBean the shift being edited, and remarkBean
     * the shift whose remark dialog is open. The dialog buttons read these fields later, not the
     * list.
     */
    private AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean selectedBean, updateBean, remarkBean;

    /**
     * Photos attached to the open punch or edit dialog. uploadImage clears it and adds the single
     * new shot, so in practice it holds zero or one image; item clicks for punch and edit clear
     * it.
     */
    private ArrayList<SingleImage> images = new ArrayList<>();
    private ImageUploader imageUploader;
    private DecimalFormat percentFormat = new DecimalFormat("0.00%");
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    public static int cameraRequestCode = 66;
    /**
     * False while a photo upload is running; the upload's success callback sets it to true on the
     * UI thread. submitWithImages refuses to post until it is true.
     */
    private boolean uploadDone = false;
    /**
     * Set by showClockDialog: false for a new punch (clickType 1), true for an edit (clickType 2).
     * It picks selectedBean or updateBean when confirm is pressed.
     */
    private boolean isUpdate = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before initHeader and both loaders, because they write into the
        // header text views and the list view that it looks up.
        View PeopleView = inflater.inflate(R.layout.car_easy_attendance_clock_activity, container, false);
        bindViews(PeopleView);
        initHeader();

        loadAttendanceGroup();
        loadTodayClocks();
        checkLocationService();
        return PeopleView;
    }

    //查询考勤组信息
    private void loadAttendanceGroup() {
        // With no network, only a toast is shown and the group text keeps whatever the layout gave
        // it.
        if (!NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            showToast(getActivity().getString(R.string.net_exception_tip));
        } else {
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> responseMap, Map<String, String> headers) {
                    try {
                        if (isAdded()) {
                            if (responseMap != null) {
                                // The response map carries string fields: "result", "message", and
                                // "model", which is itself a JSON string parsed below.
                                String result = (String) responseMap.get("result");
                                String message = (String) responseMap.get("message");
                                String modelStr = (String) responseMap.get("model");
                                LogUtils.debug(logTag, responseMap.toString());
                                // Success path: the model JSON is turned into a map, its
                                // "attendanceGroupDTO" entry is read as a JSON string and then
                                // parsed into the bean through a TypeToken.
                                if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                                    Map<String, Object> modelMap = JsonUtils.toMap(modelStr);
                                    String attendanceGroupStr = (String) modelMap.get("attendanceGroupDTO");
                                    TypeToken<AttendanceGroupDTOBean> typeToken = new TypeToken<AttendanceGroupDTOBean>() {
                                    };
                                    AttendanceGroupDTOBean beanData = JsonUtils.fromJson(attendanceGroupStr, typeToken);
                                    if (beanData != null) {
                                        String nameGroup = beanData.getNameGroup();
                                        // The group name is cached in preferences even when it is
                                        // empty, so the stored value always matches the latest
                                        // successful reply.
                                        userPrefs.edit().putString("nameAttendanceGroup", nameGroup).apply();
                                        if(!JsonUtils.isEmpty(nameGroup)) {
                                            groupText.setText(nameGroup);
                                        }else{
                                            groupText.setText("");
                                        }
                                    }else{
                                        groupText.setText("");
                                    }
                                } else {
                                    // A server message is shown unless it is empty or the literal
                                    // text "null". In that case the group label is cleared
                                    // instead.
                                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                        CommonUtils.showToast(getActivity(), message);
                                    }else{
                                        groupText.setText("");
                                    }
                                }
                            } else {
                                // A null response map means the request produced nothing usable,
                                // so a generic system error toast is shown.
                                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.system_error));
                            }
                        }
                    } catch (Exception e) {
                        // Any parsing or cast failure is caught and shown as a system error, but
                        // only the catch path skips the isAdded guard.
                        e.printStackTrace();
                        CommonUtils.showToast(getActivity(), getActivity().getString(R.string.system_error));
                    }
                }
            });
            // CommonUtils.isPrimaryApi picks between the two endpoint sets. The same switch
            // appears before every request in this class.
            if (CommonUtils.isPrimaryApi()){
                requestTask.execute(CarEasyApiConstants.findAttendanceGroupUrl, null);
            }else{
                requestTask.execute(CarEasyApiConstants.findAttendanceGroupV2Url, null);
            }
        }
    }

    //检测定位服务是否开启
    private void checkLocationService() {
        // If location services are off, the settings screen is opened, but requestLocation still
        // starts at once rather than after the user returns.
        boolean b = ApplyCarChecker.isLocationEnabled(getActivity());
        if (!b) {
            ApplyCarChecker.openLocationSettings(getActivity());
        }
        requestLocation();
    }

    /**
     * Formats the device clock as 24-hour "HH:mm", for example 14:05. The punch, edit and success
     * dialogs all show it.
     */
    private String getCurrentTime() {
        long time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(time));
    }

    private void initHeader() {
        // Builds the header date as year.month.day, padding only the month. March 5th gives "03"
        // and "5", so the text ends in ".03.5".
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        String formattedMonth = (month < 10) ? "0" + month : String.valueOf(month);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dateString = year + "." + formattedMonth + "." + day;
        dateText.setText(dateString);

        // Assigned here and read later by loadAttendanceGroup's callback, so initHeader has to run
        // before that request returns.
        userPrefs = CommonUtils.getPreferences(getActivity(), "user_info_car");
        String realName = userPrefs.getString("applyUserRealName", "");
        String userIcon = userPrefs.getString("pic", "");
        //试图绑定
        if (!JsonUtils.isEmpty(realName)) {
            nameText.setText(realName);
        }

        // A stored icon that is empty or the literal "null" falls back to the default image.
        // Otherwise every "https" in the URL is replaced with "http" and the image is cropped to a
        // circle.
        if (!TextUtils.isEmpty(userIcon) && !"null".equals(userIcon)) {
            Glide.with(this)
                    .load(userIcon.replace("https", "http"))
                    .placeholder(R.mipmap.car_easy_menu_img_about_normal)
                    .error(R.mipmap.car_easy_menu_img_about_normal)
                    .crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).transform(new BitmapTransformation[]{new CircleTransform(getActivity())}).into(avatarImage);
        } else {
            avatarImage.setImageResource(R.mipmap.car_easy_menu_img_about_normal);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The check is strictly above M, so READ_PHONE_STATE is requested with code 19 only from
        // API 24 on, and again on every resume while it is denied.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            int permissionCheck = this.getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                String[] permissions = {Manifest.permission.READ_PHONE_STATE};
                requestPermissions(permissions, 19);
            }
        }
    }

    private void requestLocation() {
        // A fresh location helper is created on each call, so a restart from submitClock or a
        // permission grant polls a new instance.
        locationHelper = new BDLoacationsingle(getActivity());
        AsyncTask<String, String, String[]> customTask = new AsyncTask<String, String, String[]>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String[] doInBackground(String... params) {
                // Polls the helper until both the "lng|lat" text and the place description are
                // non-null. The loop has no delay and no other exit, so the task keeps running
                // until the helper reports both.
                String[] loc = new String[2];
                // 轮询直到拿到经纬度和地址
                while (loc[0] == null || loc[1] == null) {
                    loc[0] = locationHelper.getLngLat();
                    loc[1] = locationHelper.getLocationDescribe();
                }
                LogUtils.debug(logTag, "lanlogs" + loc[0] + loc[1]);
                return loc;
            }

            @Override
            protected void onPostExecute(String[] errorCode) {
                // Runs on the UI thread, so the location and address fields are written there. For
                // example, "120.1|30.2" splits into longitude "120.1" and latitude "30.2".
                location = errorCode[0].split("\\|");
                address = errorCode[1];
                LogUtils.debug(logTag, "lanlogs" + location[0] + location[1] + "mAddress" + address);
            }
        };
        // Started with no arguments; doInBackground ignores its params.
        customTask.execute(new String[0]);
    }

    private void loadTodayClocks() {
        if (!NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            showToast(getActivity().getString(R.string.net_exception_tip));
        } else {
            // Asks for the shifts of the current device date, formatted "yyyy-MM-dd". The fragment
            // itself is the callback, so the reply lands in onResult.
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(date);
            Map<String, Object> params = new HashMap<>();
            params.put("reportDate", currentDate);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setMode(2);
            requestTask.setCallback(this);
            if (CommonUtils.isPrimaryApi()){
                requestTask.execute(CarEasyApiConstants.findClockShiftListUrl, params);
            }else{
                requestTask.execute(CarEasyApiConstants.findClockShiftListV2Url, params);
            }
        }
    }

    /**
     * Read-only view of a past punch: its time, place, remark and photo. Its confirm button and
     * photo are routed through onClick by view id.
     */
    private void showRemarkDialog(AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean shiftDTOListBean) {
        View view = View.inflate(getActivity(), R.layout.car_easy_attendance_remark_dialog, null);
        remarkDialog = CommonUtils.showDialog(getActivity(), view, 1.0f, 0.5f);
        remarkDialog.setCancelable(true);
        remarkDialog.setCanceledOnTouchOutside(true);

        TextView time = (TextView) view.findViewById(R.id.tv_attendance_time_show);
        if(!JsonUtils.isEmpty(shiftDTOListBean.getClockTime())) {
            time.setText(shiftDTOListBean.getClockTime());
        }else {
            time.setText("");
        }
        TextView place = (TextView) view.findViewById(R.id.tv_attendance_place_time);
        if(!JsonUtils.isEmpty(shiftDTOListBean.getClockLocation())) {
            // The "punch location" label is prefixed to the formatted stored location; with no
            // stored location, a no-address text is shown.
            place.setText(getActivity().getResources().getString(R.string.punch_loczation) + StringDefaults.formatLocation(shiftDTOListBean.getClockLocation()));
        }else{
            place.setText(getActivity().getResources().getString(R.string.no_address));
        }
        remarkText = (TextView) view.findViewById(R.id.et_attendance_info);
        // Lets long remarks scroll inside the fixed-height text view set below.
        remarkText.setMovementMethod(ScrollingMovementMethod.getInstance());
        if(!JsonUtils.isEmpty(shiftDTOListBean.getClockRemark())) {
            remarkText.setText(shiftDTOListBean.getClockRemark());
        }else{
            remarkText.setText("");
        }
        ImageView iv_remark = (ImageView) view.findViewById(R.id.iv_remark);
        // With a photo, the remark area shrinks to 60dp to make room for the image. Without one,
        // the image view is removed and the remark gets 128dp.
        if(!JsonUtils.isEmpty(shiftDTOListBean.getClockPhoto())) {
            Glide.with(getActivity()).load(shiftDTOListBean.getClockPhoto()).placeholder(R.mipmap.car_easy_add_loading_icon).error(R.mipmap.car_easy_add_loading_icon).into(iv_remark);
            setRemarkHeight(DensityUtils.dip2px(getActivity(), 60.0f));
        }else{
            iv_remark.setVisibility(View.GONE);
            setRemarkHeight(DensityUtils.dip2px(getActivity(), 128.0f));
        }

        view.findViewById(R.id.bt_remark_sure).setOnClickListener(this);

        iv_remark.setOnClickListener(this);
    }
    /**
     * Changes the height of the remarkText field, so it must be called only after showRemarkDialog
     * has assigned that view.
     */
    private void setRemarkHeight(int dimen){
        ViewGroup.LayoutParams layoutParams = remarkText.getLayoutParams();
        layoutParams.height = dimen;
        remarkText.setLayoutParams(layoutParams);
    }

    /**
     * 打卡，修改，弹窗
     */
    public void showClockDialog(int clickType, AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean shiftDTOListBean) {
        // A new view and dialog are built on each call, and the view fields below are replaced, so
        // onClick and the camera result always act on the newest dialog.
        infoDialogView = View.inflate(getActivity(), R.layout.car_easy_attendance_info_dialog, null);
        infoDialog = CommonUtils.showDialog(getActivity(), infoDialogView, 1.0f, 0.5f);
        infoDialog.setCancelable(true);
        infoDialog.setCanceledOnTouchOutside(true);

        //试图绑定
        titleText = (TextView) infoDialogView.findViewById(R.id.tv_attendance_title);
        timeText = (TextView) infoDialogView.findViewById(R.id.tv_attendance_time_show);
        placeText = (TextView) infoDialogView.findViewById(R.id.tv_attendance_place_time);
        remarkEdit = (ContainsEmojiEditText) infoDialogView.findViewById(R.id.et_attendance_info);
        photoImage = (SquareImageView) infoDialogView.findViewById(R.id.picgridview);
        cancelButton = (Button) infoDialogView.findViewById(R.id.bt_cancle);
        sureButton = (Button) infoDialogView.findViewById(R.id.bt_sure);

        if (clickType == 1) {
            fillClockInDialog(shiftDTOListBean);
            isUpdate = false;
        } else if (clickType == 2) {
            fillClockUpdateDialog(shiftDTOListBean);
            isUpdate = true;
        }
        // Before the location poll finishes, address is still empty, so the last saved location
        // preference is shown and later sent by postClock.
        if(JsonUtils.isEmpty(address)) {
            SharedPreferences userPrefs = CommonUtils.getPreferences(getActivity(), "user_info_car");
            address = StringDefaults.parseLocation(userPrefs.getString("location", ""));
        }
        placeText.setText(getActivity().getResources().getString(R.string.punch_loczation) + StringDefaults.formatLocation(address));

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        photoImage.setOnClickListener(this);
    }

    /**
     * 假如上午和下午
     */
    private void fillClockInDialog(AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean shiftDTOListBean) {
        // Only the title differs between clock types 1 and 2; any other type keeps the layout's
        // title.
        int clockType = shiftDTOListBean.getClockType();//1是上班，2是下班
        if (clockType == 1) {
            titleText.setText(getActivity().getString(R.string.punck_clock));
        } else if (clockType == 2) {
            titleText.setText(getActivity().getString(R.string.clock_after_work));
        }
        // The time shown is the device time when the dialog opens. postClock sends no time field.
        String currentTime = getCurrentTime();
        timeText.setText(currentTime);

        cancelButton.setText(getActivity().getString(R.string.cancle_clock));
        sureButton.setText(getActivity().getString(R.string.sure_clock));
    }

    /**
     * 打卡修改弹窗填充上午和下午
     */
    private void fillClockUpdateDialog(AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean shiftDTOListBean) {
        int clockType = shiftDTOListBean.getClockType();//1是上班，2是下班
        if (clockType == 1) {
            titleText.setText(getActivity().getString(R.string.update_clock_work));
        } else if (clockType == 2) {
            titleText.setText(getActivity().getString(R.string.update_clock_after_work));
        }
        String currentTime = getCurrentTime();
        timeText.setText(currentTime);

        cancelButton.setText(getActivity().getString(R.string.abandon_update));
        sureButton.setText(getActivity().getString(R.string.sure_update));
        String remark = shiftDTOListBean.getClockRemark();//备注
        if (!JsonUtils.isEmpty(remark)) {
            remarkEdit.setText(remark);
        }
        String photo = shiftDTOListBean.getClockPhoto();//图片
        if (!JsonUtils.isEmpty(photo)) {
            Glide.with(getActivity()).load(photo).placeholder(R.mipmap.car_easy_add_loading_icon).error(R.mipmap.car_easy_add_loading_icon).into(photoImage);

        }
    }

    /**
     * Looks up the header and list views from the inflated layout; everything else in the class
     * depends on these fields being set.
     */
    private void bindViews(View peopleView) {
        //头部
        avatarImage = (ImageView) peopleView.findViewById(R.id.iv_attendance_icon);
        nameText = (TextView) peopleView.findViewById(R.id.tv_attendance_name);
        groupText = (TextView) peopleView.findViewById(R.id.tv_contacts_zubie);
        dateText = (TextView) peopleView.findViewById(R.id.tv_attendance_time);
        arrowImage = (ImageView) peopleView.findViewById(R.id.iv_attendance_arrow);

        //打卡列表
        clockListView = (NoScrollListView) peopleView.findViewById(R.id.listview_attendance);
        // Keeps the non-scrolling list from taking focus, so the list items themselves handle the
        // clicks.
        clockListView.setFocusable(false);
    }

    /**
     * Confirms a punch with the current device time and a message that depends on clock type 1 or
     * 2; its "know" button closes it through onClick.
     */
    private void showSuccessDialog(AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean shiftDTOListBean) {
        View view = View.inflate(getActivity(), R.layout.car_easy_attendance_scuss_dialog, null);
        successDialog = CommonUtils.showDialog(getActivity(), view, 1.0f, 0.5f);
        successDialog.setCancelable(true);
        successDialog.setCanceledOnTouchOutside(true);

        successTimeText = (TextView) view.findViewById(R.id.tv_attendance_scuss_time);
        String currentTime = getCurrentTime();
        successTimeText.setText(currentTime);
        successText = (TextView) view.findViewById(R.id.tv_attendance_clock_scuss);
        int clockType = shiftDTOListBean.getClockType();

        if (clockType == 1) {
            successText.setText(getActivity().getResources().getString(R.string.hit_clock_at_work));
        } else if (clockType == 2) {
            successText.setText(getActivity().getResources().getString(R.string.punch_success));
        }
        view.findViewById(R.id.tv_attendance_know).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the dialogs' buttons and images, which all use this fragment
        // as their listener.
        int i = v.getId();
        if (i == R.id.bt_cancle) {
            if (infoDialog != null) {
                infoDialog.dismiss();
            }
        } else if (i == R.id.bt_sure) {
            // Both branches need coarse location on API 23+. If it is missing, only the permission
            // request (code 17) is made and nothing is submitted; a grant just restarts location,
            // so the user presses confirm again.
            if (!isUpdate) {
                //权限申请（android系统定位6.0以上动态申请）
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 检查该权限是否已经获取
                    int accessCoarseLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                    // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
                    if (accessCoarseLocation != PackageManager.PERMISSION_GRANTED) {
                        // 如果没有授予该权限，就去提示用户请求
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 17);
                    } else {
                        submitClock(remarkEdit, selectedBean);
                    }
                } else {
                    submitClock(remarkEdit, selectedBean);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 检查该权限是否已经获取
                    int accessCoarseLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                    // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
                    if (accessCoarseLocation != PackageManager.PERMISSION_GRANTED) {
                        // 如果没有授予该权限，就去提示用户请求
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 17);
                    } else {
                        submitClock(remarkEdit, updateBean);
                    }
                } else {
                    submitClock(remarkEdit, updateBean);
                }
            }
        } else if (i == R.id.tv_attendance_know) {
            if (successDialog != null) {
                successDialog.dismiss();
            }
        }else if (i == R.id.picgridview) {//点击调用相机拍照
            takePhoto();
        }else if (i == R.id.bt_remark_sure) {//关闭备注详情
            if (remarkDialog != null) {
                remarkDialog.dismiss();
            }
        }else if (i == R.id.iv_remark) {//打卡图片查看大图
            showPhoto();
        }
    }

    /**
     * 打卡图片查看大图
     */
    private void  showPhoto(){
        // Reached only from the remark dialog's image, so remarkBean is the shift whose dialog is
        // open. GalleryActivity receives a one-element URL array and starts at position 0.
        String photo = remarkBean.getClockPhoto();//图片

        if(!JsonUtils.isEmpty(photo)) {
            String[] mImagesUrl = {photo};//图片
            Intent intent = new Intent(getActivity(), GalleryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArray("PHOTO_SOURCE_ID", mImagesUrl);
            intent.putExtras(bundle);
            intent.putExtra("PHOTO_SELECT_POSITION", 0);
            getActivity().startActivity(intent);
            // Passing 0 for both animations opens the gallery with no transition.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * 打卡/修改打卡
     */
    private void submitClock(ContainsEmojiEditText remarkEdit, AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean shiftDTOListBean) {
        // When location is off, the settings screen is opened and a new poll started, but the
        // submit still runs at once with whatever location and address are already held.
        boolean b = ApplyCarChecker.isLocationEnabled(getActivity());
        if (b) {
            if (images != null && images.size() > 0) {
                submitWithImages(remarkEdit, shiftDTOListBean);
            } else {
                postClock(remarkEdit.getText().toString().trim(), shiftDTOListBean, null);
            }
        } else {
            ApplyCarChecker.openLocationSettings(getActivity());
            requestLocation();
            if (images != null && images.size() > 0) {
                submitWithImages(remarkEdit, shiftDTOListBean);
            } else {
                postClock(remarkEdit.getText().toString().trim(), shiftDTOListBean, null);
            }
        }
    }
    private void submitWithImages(ContainsEmojiEditText remarkEdit, AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean shiftDTOListBean) {
        // Joins the uploaded paths with "|": two images with paths a and b give "a|b", and a
        // single image gives just its path.
        if (uploadDone) {
            ArrayList<SingleImage> results = getUploadedImages();
            StringBuilder photos = new StringBuilder();
            int size = results.size();
            for (int i = 0; i < size; i++) {
                photos.append(results.get(i).getUploadedPath());
                if (i < size - 1) {
                    photos.append("|");
                }
            }
            postClock(remarkEdit.getText().toString().trim(), shiftDTOListBean, photos);
        } else {
            // A photo was taken but its upload has not succeeded yet, so nothing is posted.
            showToast(getActivity().getString(R.string.upload_not_finished));
        }
    }

    /**
     * Keeps only images that have an uploaded path and are not the default placeholder entry.
     */
    public ArrayList<SingleImage> getUploadedImages() {
        ArrayList<SingleImage> results = new ArrayList<>();
        for (SingleImage image : images) {
            if (!TextUtils.isEmpty(image.getUploadedPath()) && !image.isShowDefault()) {
                results.add(image);
            }
        }
        return results;
    }

    /**
     * 调用相机拍照
     */
    private void takePhoto() {
        //获取动态权限调用相机
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // On API 24+ the output file is passed as a content URI from
            // AppInitUtils.getUriForFile, with a read grant. setFlags overwrites the earlier
            // CLEAR_TOP flag there.
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePicture.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            File file = CameraUtil.createCameraFile(getActivity());
            if (Build.VERSION.SDK_INT >= 24) {
                takePicture.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, AppInitUtils.getUriForFile(getActivity(), file));
            } else {
                // Before API 24, the output file URI is attached only when some app can handle the
                // capture intent and the camera file was created.
                if (takePicture.resolveActivity(getActivity().getPackageManager()) != null) {
                    if (file != null) {
                        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                        Log.i(logTag, "=====file ready to take photo:" + file.getAbsolutePath());
                    }
                }
            }
            startActivityForResult(takePicture, cameraRequestCode);

        } else {
            // Without camera permission, it asks with code 18, and handleCameraPermissionResult
            // opens the camera once it is granted.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 18);
        }
    }

    /**
     * 权限申请
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 17 is coarse location from the confirm button, 18 is the camera, and 19 is phone
        // state from onResume.
        switch (requestCode) {
            case 17: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //app已经获取了权限，可以直接做操作了
                    requestLocation();
                } else {
                    //这里表明app并没有获取到权限，
                    LocationPermissionHelper.showDeniedTip(getActivity());
                }
                break;
            }
            case 18: {
                handleCameraPermissionResult(grantResults);
                break;
            }
            case 19: {
                // For phone state, only an explicit denial shows a reminder toast. An empty result
                // array shows nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showToast(getActivity().getResources().getString(R.string.qunxianalert1));
                }
                break;
            }
            default: {
                break;
            }
        }
    }
    /**
     * 处理相机拍照权限结果
     */
    private void handleCameraPermissionResult(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePicture.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            File file = CameraUtil.createCameraFile(getActivity());
            if (Build.VERSION.SDK_INT >= 24) {
                takePicture.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, AppInitUtils.getUriForFile(getActivity(), file));
            } else {
                if (takePicture.resolveActivity(getActivity().getPackageManager()) != null) {
                    if (file != null) {
                        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    }
                }
            }
            startActivityForResult(takePicture, cameraRequestCode);

        } else {
            showPermissionDialog();
        }
    }
    /**
     * 提示权限窗口
     */
    private void showPermissionDialog() {

        // The dialog cannot be dismissed by back or an outside tap. Cancel just closes it, and
        // confirm closes it and opens the app settings.
        new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle(getString(R.string.zkml_image_selector_reminder_title)).setMessage(getString(R.string.zkml_image_selector_reminder_content)).setNegativeButton(getString(R.string.zkml_image_selector_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setPositiveButton(getString(R.string.zkml_image_selector_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        }).show();
    }

    /**
     * 打开设置页
     */
    private void openAppSettings() {
        // Targets this app's own details page through a "package:" URI.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    //提交打卡
    private void postClock(String remark, AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean shiftDTOListBean, StringBuilder photos) {
        if (!NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            showToast(getActivity().getString(R.string.net_exception_tip));
        } else {
            // The staff number, position and device id come from preferences and the device, not
            // from the shift bean.
            SharedPreferences userPrefs = CommonUtils.getPreferences(getActivity(), "user_info_car");
            String jobNo = userPrefs.getString("jobNo", "");
            String duty = userPrefs.getString("duty", "");
            String phoneDiveceID = VersionUtils.getDeviceId(getActivity());
            Map<String, Object> params = new HashMap<>();
            params.put("userNumber", jobNo);
            params.put("userPosition", duty);
            params.put("clockLocation", address);
            params.put("clockRemark", remark);
            // The four branches compare the new photo text with the shift's stored photo, both
            // judged by JsonUtils.isEmpty. A non-empty new photo text wins, an empty one falls
            // back to the stored photo, and if both are empty an empty string is sent.
            if (JsonUtils.isEmpty("" + photos) && !JsonUtils.isEmpty(shiftDTOListBean.getClockPhoto())) {
                params.put("clockPhoto", shiftDTOListBean.getClockPhoto());
            } else if (!JsonUtils.isEmpty("" + photos) && JsonUtils.isEmpty(shiftDTOListBean.getClockPhoto())) {
                params.put("clockPhoto", "" + photos);
            } else if (!JsonUtils.isEmpty("" + photos) && !JsonUtils.isEmpty(shiftDTOListBean.getClockPhoto())) {
                params.put("clockPhoto", "" + photos);
            } else if (JsonUtils.isEmpty("" + photos) && JsonUtils.isEmpty(shiftDTOListBean.getClockPhoto())) {
                params.put("clockPhoto", "");
            }

            params.put("clockDevice", phoneDiveceID);
            params.put("idGroup", shiftDTOListBean.getIdGroup());
            params.put("idTimeRule", shiftDTOListBean.getIdTimeRule());
            params.put("idTimeRuleShift", shiftDTOListBean.getIdTimeRuleShift());
            // The clock type is sent as a string, for example "1" for going on duty.
            params.put("clockType", shiftDTOListBean.getClockType() + "");
            params.put("reportDate", shiftDTOListBean.getReportDate());
            // If the location poll has not finished, both entries are still null, so null
            // longitude and latitude go into the request.
            params.put("longitude", location[0]);
            params.put("latitude", location[1]);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setMode(0);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> responseMap, Map<String, String> headers) {
                    try {
                        if (!isAdded()) {
                            return;
                        }
                        if (responseMap != null) {
                            String result = (String) responseMap.get("result");
                            String message = (String) responseMap.get("message");
                            LogUtils.debug(logTag, responseMap.toString());
                            if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                                // On success, the dialog is closed, today's list is fetched again
                                // so the item shows its new state, and the success dialog is shown
                                // for the submitted shift.
                                if (infoDialog != null) {
                                    infoDialog.dismiss();
                                }
                                //成功再刷新查询一次，
                                loadTodayClocks(); //重新加载数据
                                showSuccessDialog(shiftDTOListBean);
                            } else {

                                // As elsewhere in this class, a message that is empty or the
                                // literal "null" is replaced by the generic system error text.
                                if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                                    CommonUtils.showToast(getActivity(), message);
                                } else {
                                    CommonUtils.showToast(getActivity(), getActivity().getString(R.string.system_error));
                                }
                            }
                        } else {
                            CommonUtils.showToast(getActivity(), getActivity().getString(R.string.system_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The catch re-checks isAdded, because getActivity may be null once the
                        // fragment is detached.
                        if (isAdded()) {
                            CommonUtils.showToast(getActivity(), getActivity().getString(R.string.system_error));
                        }
                    }
                }
            });
            LogUtils.debug(logTag, params.toString());
            if (CommonUtils.isPrimaryApi()){
                requestTask.execute(CarEasyApiConstants.doAddClockRecordUrl, params);
            }else{
                requestTask.execute(CarEasyApiConstants.doAddClockRecordV2Url, params);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses whichever dialogs were created, so none outlives the fragment's activity.
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
        if (successDialog != null) {
            successDialog.dismiss();
        }
        if (remarkDialog != null) {
            remarkDialog.dismiss();
        }
    }

    @Override
    public void onResult(Map<String, Object> responseMap, Map<String, String> headers) {
        try {
            if (isAdded()) {
                if (responseMap != null) {
                    String result = (String) responseMap.get("result");
                    String message = (String) responseMap.get("message");
                    String modelStr = (String) responseMap.get("model");
                    LogUtils.debug(logTag, responseMap.toString());
                    if (!JsonUtils.isEmpty(result) && "success".equals(result)) {
                        Map<String, Object> modelMap = JsonUtils.toMap(modelStr);

                        String sidListStr = (String) modelMap.get("attendanceClockShiftDTOList");//多个
                        // With no shift list in the model, the method returns and the current list
                        // and adapter stay as they are.
                        if (JsonUtils.isEmpty(sidListStr)) {
                            return;
                        }
                        TypeToken<List<AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean>> typeToken = new TypeToken<List<AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean>>() {
                        };
                        List<AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean> initSids = JsonUtils.fromJson(sidListStr, typeToken);
                        // The list is cleared and refilled in place, so positions stored by the
                        // new adapter index into the new data.
                        shiftList.clear();
                        shiftList.addAll(initSids);
                        if (shiftList != null && shiftList.size() > 0) {
                            // A new adapter is built on each successful response, passing
                            // itemClickListener so item buttons report back here. An empty result
                            // hides the list view.
                            AttendanceClockAdapter clockAdapter = new AttendanceClockAdapter(getActivity(), shiftList, itemClickListener);
                            clockListView.setAdapter(clockAdapter);
                        } else {
                            clockListView.setVisibility(View.GONE);
                        }
                    } else {
                        if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                            CommonUtils.showToast(getActivity(), message);
                        }
                    }
                } else {
                    CommonUtils.showToast(getActivity(), getActivity().getString(R.string.system_error));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast(getActivity(), getActivity().getString(R.string.system_error));
        }
    }

    /**
     * The adapter stores each row's position as a view tag keyed by the clicked view's own id.
     * Each branch reads it with that same id to find the shift in shiftList.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.attendance_item_rl_punch) {
                // The photo list is cleared before a punch or edit dialog opens, so an earlier
                // photo is never attached to a different shift.
                images.clear();
                //item上班打卡
                int position = (int) v.getTag(vid);
                selectedBean = shiftList.get(position);
                showClockDialog(1, selectedBean);
            } else if (vid == R.id.attendance_item_tv_update) {
                images.clear();
                //修改打卡记录
                int position = (int) v.getTag(R.id.attendance_item_tv_update);
                updateBean = shiftList.get(position);
                showClockDialog(2, updateBean);

            } else if (vid == R.id.attendance_item_tv_note) {
                //备注
                int position = (int) v.getTag(R.id.attendance_item_tv_note);
                remarkBean = shiftList.get(position);
                //判断需不需要显示备注信息
                if (JsonUtils.isEmpty(remarkBean.getClockTime()) && JsonUtils.isEmpty(remarkBean.getClockLocation())) {
                    showToast(getActivity().getResources().getString(R.string.no_remark));
                }else if (JsonUtils.isEmpty(remarkBean.getClockPhoto()) && JsonUtils.isEmpty(remarkBean.getClockRemark())) {
                    showToast(getActivity().getResources().getString(R.string.no_remark));
                } else {
                    showRemarkDialog(remarkBean);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture with this class's request code is handled; a cancelled capture
        // leaves the dialog unchanged.
        if (cameraRequestCode == requestCode && resultCode == Activity.RESULT_OK) {

            if (!TextUtils.isEmpty(CameraUtil.imagePath)) {
                // CameraUtil.imagePath holds the shot's file path here. The upload starts first,
                // then the same file is shown in the dialog's photo slot as a preview.
                uploadImage(infoDialogView);
                //拍照成功
                Glide.with(getActivity()).load(CameraUtil.imagePath).placeholder(R.mipmap.car_easy_add_loading_icon).error(R.mipmap.car_easy_add_loading_icon).into(photoImage);
            } else {
                Log.i(logTag, "onActivityResult: didn't save to your path");
            }
        }
    }
    /**
     * 显示进度框
     */
    private void setupUploadProgress(View reasonView) {
        // uploadDone is reset before the listener is attached, so the submit blocks until this
        // upload reports success. The progress view sits in the current punch or edit dialog.
        uploadDone = false;
        final SquareTextView progressView = (SquareTextView) reasonView.findViewById(R.id.progressbar);
        progressView.setVisibility(View.VISIBLE);
        // Reads images.get(0), so uploadImage must add the new photo to images before calling
        // this.
        images.get(0).setProgressListener(new SingleImage.ProgressListener() {
            @Override
            public void onProgress(final long total, final long current, final boolean isDone) {
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressView != null) {
                                progressView.setVisibility(View.VISIBLE);
                                // Callbacks may come from a worker thread, so updates go through
                                // runOnUiThread. For example, 512 of 1024 bytes shows "50.00%".
                                progressView.setText(percentFormat.format((double) current / total));
                            }
                        }
                    });
                }
            }

            @Override
            public void success(String url) {
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressView != null) {
                                progressView.setVisibility(View.GONE);
                                // uploadDone is set only inside this null check on the UI thread,
                                // the same thread that reads it in submitWithImages.
                                uploadDone = true;
                            }
                        }
                    });
                }
            }

            @Override
            public void fail(final String message) {
                if (isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressView != null) {
                                // A failure shows the uploader's message in the progress view.
                                // uploadDone stays false, so submitting keeps showing the
                                // not-finished toast until a new photo uploads.
                                progressView.setText(message);
                                progressView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 图片上传
     */
    private void uploadImage( View reasonView) {
        // Replaces any earlier photo with the new capture, marked false for the non-default flag
        // that getUploadedImages checks.
        images.clear();
        SingleImage singleImage = new SingleImage(CameraUtil.imagePath, false);
        ArrayList<SingleImage> singleList = new ArrayList<>();
        singleList.add(singleImage);
        images.addAll(singleList);

        setupUploadProgress(reasonView);
        // A new uploader is created for each photo, pointed at the image upload endpoint, and
        // handed the same images list whose first entry carries the progress listener.
        imageUploader = new ImageUploader(getActivity(), HttpRequestManager.buildUrl(CarEasyApiConstants.zkmlUploadImageUrl));
        imageUploader.setImages(images);
        imageUploader.startUpload();
    }
}

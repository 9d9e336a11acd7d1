/*
 * Shows and edits a driver's basic profile. onCreate binds the views, fills read-only text from
 * the "user_info_car" preferences, sets the default gender display, builds the date picker and
 * requests the driver record; the reply arrives in onResult, and fillUserInfo spreads it over the
 * form. Certificate photos go from the camera or gallery through a crop step, routed by request
 * codes in onActivityResult, and uploadImage then posts them and stores the returned path in the
 * matching URL field. The radio buttons, the gender picker and the back handler share isMale, and
 * handleBack compares it with initialIsMale to decide whether to ask before leaving. An
 * AuthSuccessEvent, possibly sticky, updates the certification label.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.AuthSuccessEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.page.CustomDatePicker;
import com.obvoto.careasy.baselib.view.CircleTransform;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.StringSelectView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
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

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen for the user's basic profile. Profile text comes from the "user_info_car" preferences,
 * while the driver data (gender, ID card and licence numbers, licence date and type, certificate
 * photos) comes from getDriverInfoUrl. Saving posts the gender, the ID card and licence numbers,
 * the licence date and type, plus authId, deploySign and the server-supplied userId.
 */
public class BasicInfoActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {

    /**
     * Current gender choice. Radio taps and the gender picker change it, fillUserInfo sets it from
     * the record, and handleBack compares it with initialIsMale.
     */
    private boolean isMale = true;  //初始时选中男性

    private ImageView headImage;
    private TextView unitText, departmentText, contactText;
    private TextView phoneText;  //手机号码
    private TextView nameText;  //用户名
    private ImageView iv_man;
    private ImageView iv_woman;
    /**
     * Last date chosen in the picker, cut to ten characters. The date row reopens the picker at
     * it; it is never set from the loaded record.
     */
    private String birthDate;
    private TextView sexText;
    private ContainsEmojiEditText cardNoEdit, licenceNoEdit;
    private RelativeLayout licenceRelLayout;
    private RelativeLayout dateLayout, driverTypeLayout;
    private TextView dateText, driverTypeText,certAuthText;
    private ImageView frontIdCardImage, backIdCardImage;
    private LinearLayout licenceLinearLayout;
    private ImageView frontLicenceImage, backLicenceImage;
    /**
     * Avatar URL read from preferences in onSaved and handed to the preview screen; it may be
     * empty or the text "null".
     */
    private String headPhotoUrl;

    /**
     * Server paths of the four certificate photos. fillUserInfo fills them from the driver record,
     * and a successful upload replaces the one for its slot; empty means no path is known.
     */
    private String frontIdPicUrl = "", backIdPicUrl = "", frontLicencePicUrl = "", backLicencePicUrl = "";

    /**
     * Built once in initDatePicker and reused on every tap of the date row.
     */
    private CustomDatePicker datePicker;

    /**
     * Index preselected in the driver type picker and updated on each pick. It starts at 0 and is
     * not derived from the loaded type.
     */
    private int driverTypeIndex = 0;//驾驶证类型弹框序号
    /**
     * Kept at 0 for male and 1 for female, matching the order in which initGenderList builds
     * genderList.
     */
    private int genderIndex = 0;//性别选择弹框序号
    /**
     * Photo folder with a trailing separator added in onCreate; takePhoto builds its capture
     * directory from it.
     */
    private String photoDirPath;  //照片路径
    /**
     * A new instance is assigned each time the gender or type picker opens.
     */
    private StringSelectView selectView;
    /**
     * Filled only from the record's driveCarTypeList. The type row gets its click listener only
     * once this list is non-empty.
     */
    private ArrayList<String> driverTypeList = new ArrayList<>();//驾驶证类型下拉列表弹框
    private ArrayList<String> genderList = new ArrayList<>();//性别下拉列表弹框

    private String isDriver = "";
    /**
     * Set by saveInfo from the form just before submitInfo sends them.
     */
    private String cardNo = "";
    private String licenceNo = "";
    private String certDate = "";
    private String driverType = "";
    /**
     * Re-read from preferences on every onSaved. The save request sends certUserId as userId, not
     * this value.
     */
    private String loginUserId;

    //初始化数据暂存
    private boolean initialIsMale = true;
    /**
     * Snapshots of what the driver record loaded, set in fillUserInfo; handleBack compares only
     * initialIsMale.
     */
    private String initialCardNo = "",initialLicenceNo = "",initialDate = "",initialDriverType= "";
    private String initialFrontIdPic = "",initialBackIdPic = "",initialFrontLicencePic = "",initialBackLicencePic = "";
    private String organName,deptName;

    /**
     * Upload progress dialog and its animation. Each showUploadLoading creates them anew, and
     * hideUploadLoading closes whichever was created last.
     */
    private Dialog loadingDialog;//加载数据loading
    private AnimationDrawable loadingAnimation;

    //实名认证
    private TextView certificationNoText;
    private ImageView arrowImageView;
    /**
     * Loaded from "auth_id" by queryAuthInfo; submitInfo reads its own local copy instead.
     */
    private String authId;
    private String organId;
    /**
     * Decides which extras openCertification sends. Null, "YES" and "NO" each open the
     * certification screen; an empty string or any other value opens nothing.
     */
    private String authSwitch;
    private String identityCardAuthSwitch;
    /**
     * userId from the driver record, which submitInfo sends; it stays null until onResult
     * succeeds.
     */
    private String certUserId;
    /**
     * These three are sent to the certification screen only when authSwitch is "YES".
     */
    private String identificationCardNo;
    private String identificationGender;
    private String identificationRealName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppInitUtils.init();
        // The separator is appended once here so photoDirPath can serve as a directory prefix.
        photoDirPath = AppInitUtils.getPhotoDir();
        photoDirPath = photoDirPath + File.separator;

        setContentView(R.layout.car_easy_basic_info_activity_new);

        initActionBar();

        // Views must be bound before onSaved, setClickListeners and the gender updates below, all
        // of which touch them.
        bindViews();

        // Fills the read-only profile text. onResume runs it again, so on first launch it runs
        // twice.
        onSaved();

        setClickListeners();

        // isMale still holds its default true here, so the form shows male until the driver record
        // says otherwise.
        updateSexRadio();

        updateSexText();
        initDatePicker();

        // Starts the driver record request; this activity is the callback, so the reply arrives in
        // onResult.
        queryAuthInfo();

        //实名认证刷新界面
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the preferences so profile text changed on another screen shows up when the
        // user returns here.
        onSaved();

    }
    /**
     * Sticky, so an AuthSuccessEvent posted before this screen registered is delivered right after
     * registration. A null event or a false flag shows the uncertified label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final AuthSuccessEvent event){

        // ThreadMode.MAIN already delivers on the main thread, where runOnUiThread runs the body
        // at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(event != null && event.getAuthsuccess()){
                    certAuthText.setText(getResources().getString(R.string.hadRenzheng));

                }else{
                    certAuthText.setText(getResources().getString(R.string.uncertified));

                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);

        // Removing the sticky event keeps a later instance of this screen from showing a stale
        // certification result.
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(AuthSuccessEvent.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 加载个人信息
     */
    private void onSaved(){

        // Reads the profile preferences and fills the avatar, name, phone, contact, unit and
        // department. Most missing values fall back to the default image or a dash.
        SharedPreferences CarInfo=CommonUtils.getSharedPrefs(this,"user_info_car");
        isDriver = CarInfo.getString("isdriver","");
        if ("YES".equals(isDriver)){
        }
        headPhotoUrl = CarInfo.getString("pic","");
        // The literal text "null" counts as empty, so it also shows the default avatar instead of
        // being passed to Glide.
        if(TextUtils.isEmpty(headPhotoUrl) || "null".equals(headPhotoUrl)){
            headImage.setImageResource(R.mipmap.car_easy_menu_img_about_normal);
         }else{
            // Glide crops the avatar to a circle and shows the default image both while loading
            // and on error.
            Glide.with(this).load(headPhotoUrl)
                    .placeholder(R.mipmap.car_easy_menu_img_about_normal)
                    .error(R.mipmap.car_easy_menu_img_about_normal)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new CircleTransform(this))
                    .into(headImage);
        }

        SharedPreferences userInfo=getSharedPreferences("user_info_car",Activity.MODE_PRIVATE);
        String phoneNo=userInfo.getString("phone","");
        String userName=userInfo.getString("username","");
        String realName = userInfo.getString("applyUserRealName","");
        loginUserId = userInfo.getString("userid","");


        // The contact row and the phone row show the same number but test it with different
        // JsonUtils checks (isEmptyValue and isInvalidValue), so keep both in mind when changing
        // either one.
        if (JsonUtils.isEmptyValue(phoneNo)) {
            contactText.setText("-");
        } else{
            contactText.setText(phoneNo);
        }

        if (JsonUtils.isInvalidValue(phoneNo)) {
            phoneText.setText("-");
        } else{
            phoneText.setText(phoneNo);
        }
        // Prefers the real name and falls back to the user name. When both are empty or "null" the
        // text is left as it was; no dash is shown.
        if(TextUtils.isEmpty(realName)||"null".equals(realName)){
            if(!TextUtils.isEmpty(userName)&&!"null".equals(userName)){
                nameText.setText(userName);
            }
        }else{
            nameText.setText(realName);
        }



        initGenderList();

        // Unit and department show a dash whenever JsonUtils.isEmptyValue rejects the stored
        // value.
        organName = CarInfo.getString("orgnaname","");
        if(!JsonUtils.isEmptyValue(organName)){
            unitText.setText(organName);
        }else{
            unitText.setText("-");
        }


        deptName = CarInfo.getString("deptName","");

        if(JsonUtils.isEmptyValue(deptName)){
            departmentText.setText("-");
        }else{
            departmentText.setText(deptName);
        }
    }

    /**
     * Fixed two-entry list with male at index 0 and female at 1; genderIndex, updateSexText and
     * showGenderDialog rely on this order.
     */
    private void initGenderList() {
        // Clearing first stops the repeated calls from onSaved from adding the two entries again.
        genderList.clear();
        String man = "男";
        genderList.add(0,man);
        String woman = "女";
        genderList.add(1,woman);
    }
    /*
    实名认证*/
    private void queryAuthInfo() {
        // Builds the driver record request from the stored auth_id. A signed deploySign is added
        // only when an organid is stored; otherwise deploySign is sent as an empty string.
        SharedPreferences CarInfo = CommonUtils.getSharedPrefs(this, "user_info_car");
        authId = CarInfo.getString("auth_id", "");
        organId = CarInfo.getString("organid", "");

        Map<String,String> params = new HashMap<>();
        params.put("authId",authId);
        if(!TextUtils.isEmpty(organId)){
            CommonUtils.putSignParam(params, "deploySign");
        }else{
            params.put("deploySign","");
        }
        // Sends with request type 0. The reply lands in onResult, which this activity implements.
        RequestTask requestTask = new RequestTask(this,null);
        requestTask.setRequestType(0);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.getDriverInfoUrl,params);

    }


    /**
     * 日期选择器
     */
    private void initDatePicker() {
        // The picker range runs from the fixed start to today, both given in the "date 00:00" form
        // the picker takes.
        String currentDate = DateUtils2.getCurrentDate();
        String beginDate = new StringBuffer("1970-01-01").append(" 00:00").toString();
        String finalDate = new StringBuffer(currentDate).append(" 00:00").toString();

        datePicker = new CustomDatePicker(this, new CustomDatePicker.DateSelectCallback() {
            @Override
            public void onDateSelected(String time) {

                // Keeps the first ten characters, the date part of the picked value; a shorter
                // value would make substring throw. The date is stored so the picker reopens at
                // it, and it is shown in the licence date row that saveInfo reads.
                birthDate = time.substring(0, 10);   //截取年月日
                dateText.setText(birthDate);
            }
        }, beginDate, finalDate, getResources().getString(R.string.select_date), false,false);
        datePicker.setCancelable(false);
        datePicker.setShowTime(true);
    }

    /**
     * Paints the two radio images from isMale. It does not touch sexText or genderIndex, so
     * callers pair it with updateSexText.
     */
    private void updateSexRadio() {

        if (isMale) {
            isMale = true;
            iv_man.setBackgroundResource(R.mipmap.car_easy_radio_select);
            iv_woman.setBackgroundResource(R.mipmap.car_easy_radio_nor);
        } else {
            isMale = false;
            iv_man.setBackgroundResource(R.mipmap.car_easy_radio_nor);
            iv_woman.setBackgroundResource(R.mipmap.car_easy_radio_select);
        }
    }

    /**
     * Sets the gender text and genderIndex from isMale, so the gender picker opens on the matching
     * entry.
     */
    private void updateSexText() {
        if (isMale) {
            genderIndex = 0;
            sexText.setText(getResources().getString(R.string.man));//男
        } else {
            genderIndex = 1;
            sexText.setText(getResources().getString(R.string.woman));//女
        }
    }

    /**
     * Installs the custom title bar. The right-hand title acts as the save button and is routed
     * through onClick by its id; the back button goes to handleBack.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // With no action bar in the theme, neither the save nor the back button is set up.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.basic_info));   //基本信息
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            TextView saveText = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            saveText.setVisibility(View.VISIBLE);
            saveText.setText(getResources().getString(R.string.save));//保存
            saveText.setTextColor(getResources().getColor(R.color.c7));
            saveText.setOnClickListener(this);

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBack();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same check as the title back button.
        handleBack();
    }

    /**
     * Only a gender change against the loaded value brings up the discard prompt; edits to
     * numbers, date, type or photos finish at once. For example, if the record says MALE and the
     * user taps the female radio, back asks first; tapping male again restores equality, and back
     * closes directly.
     */
    private void handleBack(){

        if (isMale != initialIsMale){
            showDiscardDialog();
        } else {
            finish();
        }
    }

    /**
     * The cancel button is relabelled abandon and closes the screen; the sure button is relabelled
     * continue editing and only dismisses the dialog.
     */
    private void showDiscardDialog(){
        View layout = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(BasicInfoActivity.this, layout,1f,0.5f);

        TextView title = (TextView)layout. findViewById(R.id.tv_content);
        Button cancel = (Button) layout.findViewById(R.id.bt_cancle);//取消
        cancel.setText(getResources().getString(R.string.abandon));//放弃
        Button ensure = (Button) layout.findViewById(R.id.bt_sure);//确定
        ensure.setText(getResources().getString(R.string.go_on_edit));//继续编辑

        title.setText(getResources().getString(R.string.whether_to_abandon_change_data));//是否放弃修改数据

        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before finish so that it does not outlive the activity
                // window.
                finish();

            }
        });
    }

    /**
     * Each cast assumes the view type in the layout; a mismatch throws ClassCastException here.
     */
    private void bindViews(){
        headImage = (ImageView)findViewById(R.id.head_img_iv);
        unitText = (TextView) findViewById(R.id.ed_unit);
        departmentText = (TextView) findViewById(R.id.ed_department);
        contactText = (TextView) findViewById(R.id.ed_contact);
        phoneText= (TextView) findViewById(R.id.tv_phone_msg);
        nameText= (TextView) findViewById(R.id.tv_name);
        sexText = (TextView) findViewById(R.id.tv_sexuality_new);
        arrowImageView = (ImageView) findViewById(R.id.tv_arrow_sexuality);
        certAuthText = (TextView) findViewById(R.id.tv_certificate_auth);
        iv_man = (ImageView) findViewById(R.id.iv_man);
        iv_woman = (ImageView) findViewById(R.id.iv_woman);
        cardNoEdit = (ContainsEmojiEditText) findViewById(R.id.ed_card_no);
        licenceNoEdit = (ContainsEmojiEditText) findViewById(R.id.ed_licence_no);
        licenceRelLayout = (RelativeLayout) findViewById(R.id.rl_licence);
        dateLayout = (RelativeLayout) findViewById(R.id.rl_choice_time);//领证日期
        dateText = (TextView) findViewById(R.id.tv_choice_date);//领证日期
        driverTypeLayout = (RelativeLayout) findViewById(R.id.rl_driver_type);//驾驶证类型
        driverTypeText = (TextView) findViewById(R.id.tv_choice_driver_type);//驾驶证类型
        frontIdCardImage = (ImageView) findViewById(R.id.iv_front_id_card);//身份证正面照
        backIdCardImage = (ImageView) findViewById(R.id.iv_back_id_card);//身份证反面照
        licenceLinearLayout = (LinearLayout) findViewById(R.id.ll_licence);//驾驶证
        frontLicenceImage = (ImageView) findViewById(R.id.iv_front_licence);//驾驶证正面照
        backLicenceImage = (ImageView) findViewById(R.id.iv_back_licence);//驾驶证反面照
    }

    /**
     * The driver type row is not registered here; fillUserInfo attaches it once a type list
     * arrives. initActionBar registers the save title.
     */
    private void setClickListeners(){
        headImage.setOnClickListener(this);
        iv_man.setOnClickListener(this);
        iv_woman.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        frontIdCardImage.setOnClickListener(this);
        backIdCardImage.setOnClickListener(this);
        frontLicenceImage.setOnClickListener(this);
        backLicenceImage.setOnClickListener(this);
        nameText.setOnClickListener(this);
        sexText.setOnClickListener(this);
        certAuthText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A single listener serves every row and dispatches on the view id.
        int id = v.getId();

        if(id == R.id.head_img_iv) {//个人头像大图
            previewHeadImage();

        } else if(id == R.id.acitionbar_right_title) {
            saveInfo();

        } else if(id == R.id.iv_man) {
            // Radio taps change only isMale and the images. sexText and genderIndex, which the
            // save and the picker read, keep their old values.
            isMale = true;
            iv_man.setBackgroundResource(R.mipmap.car_easy_radio_select);
            iv_woman.setBackgroundResource(R.mipmap.car_easy_radio_nor);
        } else if(id == R.id.iv_woman){
            isMale = false;
            iv_man.setBackgroundResource(R.mipmap.car_easy_radio_nor);
            iv_woman.setBackgroundResource(R.mipmap.car_easy_radio_select);

        } else if (id == R.id.rl_choice_time){
            // Opens at the previously picked date, or at today when none has been picked. The "
            // 00:00" suffix matches the format of the picker's bounds.
            if(JsonUtils.isEmptyValue(birthDate)){
                String currentDate = DateUtils2.getCurrentDate();
                String date = new StringBuffer(currentDate).append(" 00:00").toString();
                datePicker.show(date);
            }else{
                String date = new StringBuffer(birthDate).append(" 00:00").toString();
                datePicker.show(date);
            }

        } else if (id == R.id.rl_driver_type){
            showDriverTypeDialog();

        } else if (id == R.id.iv_front_id_card){
            // Each photo slot passes its own view id so that the request codes can route the
            // result back to that slot.
            showPhotoChooser(R.id.iv_front_id_card);

        } else if (id == R.id.iv_back_id_card){
            showPhotoChooser(R.id.iv_back_id_card);

        } else if (id == R.id.iv_front_licence){
            showPhotoChooser(R.id.iv_front_licence);

        } else if (id == R.id.iv_back_licence){
            showPhotoChooser(R.id.iv_back_licence);

        } else if (id == R.id.tv_sexuality_new){
            showGenderDialog();

        } else if (id == R.id.tv_certificate_auth){
            openCertification(authSwitch);
        }
    }

    /**
     * Opens the certification screen with extras chosen by authSwitch. "NO" sends only
     * identityCardAuthSwitch, "YES" adds the identification card number, gender and real name, and
     * null sends an empty switch.
     */
    private void openCertification(String authSwitch) {
        if(!TextUtils.isEmpty(authSwitch) && authSwitch.equals("NO")){
            Intent intent = new Intent(this, BasicInfoCertificationAuthActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("identityCardAuthSwitch",identityCardAuthSwitch);

            intent.putExtras(bundle);
            startActivity(intent);
        }else if(!TextUtils.isEmpty(authSwitch) && authSwitch.equals("YES")) {
            Intent intent = new Intent(this, BasicInfoCertificationAuthActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("identityCardAuthSwitch",identityCardAuthSwitch);

            bundle.putString("identificationCardNo",identificationCardNo);
            bundle.putString("identificationGender",identificationGender);
            bundle.putString("identificationRealName",identificationRealName);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        // A separate check, not an else branch. It cannot overlap the two above, because both of
        // those require a non-empty value.
        if(authSwitch == null){
            Intent intent = new Intent(this, BasicInfoCertificationAuthActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("identityCardAuthSwitch","");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Builds a new picker each time, preselected at genderIndex. Picking index 0 sets male and
     * index 1 female, following genderList's order; the radio images are not repainted.
     */
    private void showGenderDialog() {
        selectView = StringSelectView.create(this,false);
        selectView
                .setSelectedIndex(genderIndex)
                .setTitle(getResources().getString(R.string.please_choose_gender))//请选择性别
                .addItems(genderList)
                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int i, String value) {
                        sexText.setText(value);
                        genderIndex = i;
                        if(genderIndex == 0){
                            isMale = true;
                        }else if(genderIndex == 1){
                            isMale = false;
                        }
                    }
                })
                .setStyle(1)
                .show();
    }

    /**
     * 保存
     */
    private void saveInfo() {

        // Copies the trimmed field texts into fields for submitInfo. The date and type come from
        // whatever their TextViews currently show.
        cardNo = cardNoEdit.getText().toString().trim();
        licenceNo = licenceNoEdit.getText().toString().trim();
        certDate = dateText.getText().toString().trim();
        driverType = driverTypeText.getText().toString().trim();
        submitInfo();

    }

    /**
     * 保存个人信息
     */
    private void submitInfo() {
        // Reads auth_id again into a local that shadows the field. Unlike queryAuthInfo, this
        // method always signs deploySign.
        SharedPreferences CarInfo=CommonUtils.getSharedPrefs(this,"user_info_car");
        String authId=CarInfo.getString("auth_id","");

        Map<String, String> params = new HashMap<>();
        params.put("authId",authId);
        CommonUtils.putSignParam(params, "deploySign");
        // certUserId comes from the loaded driver record and is still null if that reply has not
        // succeeded.
        params.put("userId",certUserId);

        // Gender comes from the displayed text, not from isMale. Only the exact text "男" sends
        // MALE; anything else sends FEMALE.
        if (sexText.getText().toString().trim().equals("男")){
            params.put("gender","MALE");
        } else {
            params.put("gender","FEMALE");
        }
        // This request sends the photo URL fields under no key.
        params.put("idCardNo",cardNo);
        params.put("driveNo",licenceNo);
        params.put("certificateGainDate",certDate);
        params.put("driveCarType",driverType);

        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> headerMap) {

                // A null result map is ignored here without any message, whereas onResult shows a
                // system error for it.
                if(resultMap != null) {
                    try {
                        String result = (String) resultMap.get("result");
                        String message = (String) resultMap.get("message");
                        LogUtils.debug("BasicInfoActivity", resultMap.toString());
                        // On success it shows the server message and closes the screen. A failure
                        // with a usable message shows that message; otherwise the generic system
                        // error appears.
                        if(!JsonUtils.isEmptyValue(result) && "success".equals(result)) {
                            CommonUtils.showToast(BasicInfoActivity.this, message);
                            finish();
                        }else if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                            CommonUtils.showToast(BasicInfoActivity.this, message);
                        } else {
                            CommonUtils.showToast(BasicInfoActivity.this, getString(R.string.system_error));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonUtils.showToast(BasicInfoActivity.this, getString(R.string.system_error));
                    }
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.updateDriverInfoV2Url, params);
    }

    /**
     * 显示驾驶证类型选择弹框
     */

    private void showDriverTypeDialog() {
        // Preselects driverTypeIndex. A pick updates the text that saveInfo later sends as
        // driveCarType.
        selectView = StringSelectView.create(this,false);
        selectView.setSelectedIndex(driverTypeIndex)
                .setTitle(getString(R.string.please_select_driver_type))
                .addItems(driverTypeList)
                .setOnSelectListener(new StringSelectView.OnSelectListener() {
                    @Override
                    public void onClick(int i, String value) {
                        driverTypeText.setText(value);
                        driverTypeIndex = i;
                    }
                })
                .setStyle(1)
                .show();
    }

    /**
     * 点击个人头像进行预览
     */
    private void previewHeadImage(){
        // Collects the avatar's position on screen and its size so the preview screen can start
        // from them.
        int[] location = new int[2];
        // 获取状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // frame.top is the top of the visible window area and serves here as the status bar
            // height.
            int statusBarHeight = frame.top;

            // 获取点击图片在屏幕上的X、Y坐标
            headImage.getLocationOnScreen(location);

            // For example, an image top at 300 px with frame.top at 72 px gives a Y extra of 372.
            location[1] += statusBarHeight;
        } else {
            // 获取点击图片在屏幕上的X、Y坐标
            headImage.getLocationOnScreen(location);

        }

        headImage.invalidate();
        int width = headImage.getWidth();
        int height = headImage.getHeight();

        Intent intent = new Intent(BasicInfoActivity.this, HeadImagePreviewActivity.class);

        Bundle bundle = new Bundle();
        // The URL can be empty or "null"; it is passed to the preview screen unchecked.
        bundle.putString("PHOTO_SOURCE_ID",headPhotoUrl);

        intent.putExtras(bundle);
        intent.putExtra("PHOTO_SELECT_POSITION",0);
        intent.putExtra("PHOTO_SELECT_X_TAG", location[0]);
        intent.putExtra("PHOTO_SELECT_Y_TAG", location[1]);
        intent.putExtra("PHOTO_SELECT_W_TAG", width);
        intent.putExtra("PHOTO_SELECT_H_TAG", height);
        startActivity(intent);
    }

    /**
     * 弹出拍照或相册选择界面
     */
    private void showPhotoChooser(final int photoViewId) {
        // Bottom sheet offering camera or album for one photo slot. The save view starts the
        // camera, and the cancle view opens the album.
        View layout = View.inflate(this, R.layout.car_easy_update_head_image, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        TextView save = (TextView) layout.findViewById(R.id.Photograph);
        TextView cancle = (TextView) layout.findViewById(R.id.select_local_img);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(photoViewId);
                dialog.dismiss();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto(photoViewId);
                dialog.dismiss();
            }
        });

        // After show(), the window is set to full width and content height, anchored to the
        // bottom, with the bottom dialog animation.
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            //设置窗口大小、背景
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;

            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawableResource(R.drawable.car_easy_refueling_dialog_window_bg);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.AnimationBottomDialog);
        }
    }

    /**
     * 拍照获取图片
     */
    private void takePhoto(int photoViewId) {
        // Runs only while external storage is mounted; otherwise it logs and no camera opens.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(photoDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Every capture reuses head_photo.jpg and deletes any earlier one first;
            // onActivityResult reads it back from the photo folder.
            File file = new File(dir, "head_photo.jpg");
            if (file.exists()) {
                file.delete();
            }
            // Camera request codes per slot are front ID 1, back ID 103, front licence 104 and
            // back licence 107.
            if (photoViewId == R.id.iv_front_id_card){
                AppInitUtils.openCamera(this, file, 1);
            } else if (photoViewId == R.id.iv_back_id_card){
                AppInitUtils.openCamera(this, file, 103);
            } else if (photoViewId == R.id.iv_front_licence){
                AppInitUtils.openCamera(this, file, 104);
            } else if (photoViewId == R.id.iv_back_licence){
                AppInitUtils.openCamera(this, file, 107);
            }
        } else {
            Log.e("main", "sdcard not exists");
        }
    }

    /**
     * 从相册获取图片
     */
    private void pickPhoto(int photoViewId) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        // Album request codes per slot are front ID 2, back ID 101, front licence 105 and back
        // licence 108.
        if (photoViewId == R.id.iv_front_id_card){
            startActivityForResult(intent, 2);
        } else if (photoViewId == R.id.iv_back_id_card){
            startActivityForResult(intent, 101);
        } else if (photoViewId == R.id.iv_front_licence){
            startActivityForResult(intent, 105);
        } else if (photoViewId == R.id.iv_back_licence){
            startActivityForResult(intent, 108);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every crop writes to this single output file, so only one photo flow can be in progress
        // at a time.
        File file = new File(AppInitUtils.getPhotoDir(), "tupian_out.jpg");

        // Album results go straight into a crop without a resultCode check; a result without data
        // stops here. The codes map 2 to 3, 101 to 102, 105 to 106 and 108 to 109.
        if (requestCode == 2) {//从相册获取图片
            if (data == null || data.getData() == null) {
                return;
            }
            AppInitUtils.cropPhoto(this, data.getData(), file, 3);
        }else if (requestCode == 101) {//从相册获取图片
            if (data == null || data.getData() == null) {
                return;
            }
            AppInitUtils.cropPhoto(this, data.getData(), file, 102);
        }else if (requestCode == 105) {//从相册获取图片
            if (data == null || data.getData() == null) {
                return;
            }
            AppInitUtils.cropPhoto(this, data.getData(), file, 106);
        }else if (requestCode == 108) {//从相册获取图片
            if (data == null || data.getData() == null) {
                return;
            }
            AppInitUtils.cropPhoto(this, data.getData(), file, 109);
        }else if (requestCode == 1  && resultCode == RESULT_OK) {//拍照获取图片

            Log.i("BasicInfoActivity","onActivityResult: PHOTO_REQUEST_CAMERA");
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
                Uri tempUri = AppInitUtils.getFileUri(this,new File(AppInitUtils.getPhotoDir(),"head_photo.jpg"));
                AppInitUtils.cropPhoto(this,tempUri,file,3);
            } else {
                showToast(getString(R.string.nosdcard));
            }
        }else if (requestCode == 104 && resultCode == RESULT_OK) {//拍照获取图片

            Log.i("BasicInfoActivity","onActivityResult: PHOTO_REQUEST_CAMERA");
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
                Uri tempUri = AppInitUtils.getFileUri(this,new File(AppInitUtils.getPhotoDir(),"head_photo.jpg"));
                AppInitUtils.cropPhoto(this,tempUri,file,106);
            } else {
                showToast(getString(R.string.nosdcard));
            }
        }else if (requestCode == 103  && resultCode == RESULT_OK) {//拍照获取图片

            Log.i("BasicInfoActivity","onActivityResult: PHOTO_REQUEST_CAMERA");
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
                Uri tempUri = AppInitUtils.getFileUri(this,new File(AppInitUtils.getPhotoDir(),"head_photo.jpg"));
                AppInitUtils.cropPhoto(this,tempUri,file,102);
            } else {
                showToast(getString(R.string.nosdcard));
            }
        }else if (requestCode == 107 && resultCode == RESULT_OK) {//拍照获取图片

            Log.i("BasicInfoActivity","onActivityResult: PHOTO_REQUEST_CAMERA");
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
                Uri tempUri = AppInitUtils.getFileUri(this,new File(AppInitUtils.getPhotoDir(),"head_photo.jpg"));
                AppInitUtils.cropPhoto(this,tempUri,file,109);
            } else {
                showToast(getString(R.string.nosdcard));
            }
        }else if (requestCode == 109 && resultCode == RESULT_OK) {
            try {
                // The Uri round trip yields the file's own absolute path.
                Uri uri = Uri.fromFile(file);
                String path = uri.getPath();
                String pictureFile = new File(path).getAbsolutePath();
                uploadImage(new SingleImage(pictureFile, true),backLicenceImage);
            } catch (Exception e) {
                Log.e("BasicInfoActivity", "onActivityResult: ", e);
            }
        }else if (requestCode == 106 && resultCode == RESULT_OK) {
            try {
                Uri uri = Uri.fromFile(file);
                String path = uri.getPath();
                String pictureFile = new File(path).getAbsolutePath();
                uploadImage(new SingleImage(pictureFile, true),frontLicenceImage);
            } catch (Exception e) {
                Log.e("BasicInfoActivity", "onActivityResult: ", e);
            }
        }else if (requestCode == 102 && resultCode == RESULT_OK) {
            try {
                Uri uri = Uri.fromFile(file);
                String path = uri.getPath();
                String pictureFile = new File(path).getAbsolutePath();
                uploadImage(new SingleImage(pictureFile, true),backIdCardImage);
            } catch (Exception e) {
                Log.e("BasicInfoActivity", "onActivityResult: ", e);
            }
        }else if (requestCode == 3 && resultCode == RESULT_OK) {
            try {
                Uri uri = Uri.fromFile(file);
                String path = uri.getPath();
                String pictureFile = new File(path).getAbsolutePath();
                uploadImage(new SingleImage(pictureFile, true),frontIdCardImage);
            } catch (Exception e) {
                Log.e("BasicInfoActivity", "onActivityResult: ", e);
            }
        }else if (requestCode == 4 && data != null) {
            String path = data.getStringExtra("path");
            Log.d("hb path", String.valueOf(path));
            if(!TextUtils.isEmpty(path)&&!"null".equals(path)) {
                Glide.with(this)
                        .load(path)
                        .placeholder(R.mipmap.car_easy_menu_img_about_normal)
                        .error(R.mipmap.car_easy_menu_img_about_normal)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(frontIdCardImage);
            }
        }
    }

    /**
     * Posts one cropped photo as the multipart field "image". On success the returned path is
     * stored in the URL field of the slot whose view was passed, matched by view identity.
     */
    private void uploadImage(final SingleImage pictureFile, final ImageView imageView) {
        final File file = new File(pictureFile.getPath());
        if (file != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("image", file.getName(), new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("image/*");
                }
                @Override
                public long contentLength() {
                    return file.length();
                }
                @Override
                public void writeTo(BufferedSink sink) {
                    // Streams the file in reads of up to 2048 bytes and reports a running total.
                    // For example, a 5000 byte file reports 2048, 4096 and then 5000, each against
                    // a total of 5000. An exception is only printed, and the body ends short.
                    try (Source source = Okio.source(file)) {
                        Buffer buf = new Buffer();
                        Long readLength = 0L;
                        Long contentLength = contentLength();
                        for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                            sink.write(buf, readCount);
                            if (pictureFile.getProgressListener() != null) {
                                pictureFile.getProgressListener().onProgress(contentLength, readLength += readCount, false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Request request = new Request.Builder()
                    .url(HttpRequestManager.buildUrl(CarEasyApiConstants.zkmlUploadImageUrl))
                    .post(builder.build())
                    .tag(this)
                    .build();
            // The loading dialog appears before the call is queued, and the failure paths below
            // close it.
            showUploadLoading();
            // OkHttp runs these callbacks off the main thread, so the toasts and the dialog go
            // through runOnUiThread.
            HttpRequestManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showToast(BasicInfoActivity.this,getResources().getString(R.string.upload_failed));
                            hideUploadLoading();
                        }
                    });
                }
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The reply is JSON with result and message; model is itself a JSON string
                        // whose path is the stored image location. A missing result or message key
                        // makes toString throw, which lands in the catch.
                        Map<String, Object> resultMap = JsonUtils.jsonToMap(response.body().string());
                        String result = resultMap.get("result").toString();
                        String message = resultMap.get("message").toString();
                        if ("success".equals(result)) {
                            Map<String, Object> modelMap = JsonUtils.jsonToMap((String) resultMap.get("model"));
                            String imagePath = modelMap.get("path").toString();
                            if (imageView == frontIdCardImage){
                                frontIdPicUrl = imagePath;
                            } else if (imageView == backIdCardImage){
                                backIdPicUrl = imagePath;
                            } else if (imageView == frontLicenceImage){
                                frontLicencePicUrl = imagePath;
                            } else if (imageView == backLicenceImage){
                                backLicencePicUrl = imagePath;
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtils.showToast(BasicInfoActivity.this,getResources().getString(R.string.upload_failed));
                                    hideUploadLoading();
                                }
                            });
                        }
                    } catch (Exception e) {
                        hideUploadLoading();
                        e.printStackTrace();
                        CommonUtils.showToast(BasicInfoActivity.this,getResources().getString(R.string.upload_failed));
                    }
                }
            });
        } else {
            Log.e("okhttp", "pictureFile is null!", new NullPointerException());
        }
    }

    /**
     * Handles the reply to queryAuthInfo. On success the model JSON string is parsed and handed to
     * fillUserInfo; otherwise it shows the server message, or a system error when the message is
     * missing, the text "null", or the map is null. Any exception while parsing or filling also
     * shows the system error.
     */
    @Override
    public void onResult(Map<String, Object> resultMap, Map<String, String> headerMap) {
        try {
            if(resultMap != null) {
                String result = (String) resultMap.get("result");
                String message = (String) resultMap.get("message");
                LogUtils.debug("BasicInfoActivity",resultMap.toString());
                if(!JsonUtils.isEmptyValue(result) && "success".equals(result)) {
                    Map<String, Object> modelMap = JsonUtils.jsonToMap((String)resultMap.get("model"));
                    fillUserInfo(modelMap);
                }else if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                    CommonUtils.showToast(BasicInfoActivity.this, message);
                } else {
                    CommonUtils.showToast(BasicInfoActivity.this, getString(R.string.system_error));
                }
            }else {
                CommonUtils.showToast(BasicInfoActivity.this, getString(R.string.system_error));
            }
        }catch (Exception e){
            e.printStackTrace();
            CommonUtils.showToast(BasicInfoActivity.this, getString(R.string.system_error));
        }
    }

    /**
     * Copies the driver record into the form and records each loaded value as its initial
     * snapshot; empty values leave their field unchanged. Any gender other than "MALE", including
     * a missing one, counts as female.
     */
    private void fillUserInfo(Map<String, Object> modelMap) {

        if ("MALE".equals((String) modelMap.get("gender"))){
            isMale = true;
            initialIsMale = true;
            updateSexRadio();
            updateSexText();
        } else {
            isMale = false;
            initialIsMale = false;
            updateSexRadio();
            updateSexText();
        }
        String idCardNo = (String) modelMap.get("idCardNo");
        if (!JsonUtils.isEmptyValue(idCardNo)){//身份证号
            cardNoEdit.setText(idCardNo);
            initialCardNo = idCardNo;
        }
        String driveNo = (String) modelMap.get("driveNo");
        if (!JsonUtils.isEmptyValue(driveNo)){//驾驶证号
            licenceNoEdit.setText(driveNo);
            initialLicenceNo = driveNo;
        }
        //保存时需要用到userId
        certUserId = ((String) modelMap.get("userId"));

        String certificateGainDate = (String) modelMap.get("certificateGainDate");
        if (!JsonUtils.isEmptyValue(certificateGainDate)){
            dateText.setText(certificateGainDate);//领证日期
            initialDate = certificateGainDate;
        }
        String driveCarType = (String) modelMap.get("driveCarType");
        if (!JsonUtils.isEmptyValue(driveCarType)){
            driverTypeText.setText(driveCarType);//驾驶证类型
            initialDriverType = driveCarType;

        }
        // The type list arrives as a JSON string. If parsing yields null, addAll throws and
        // onResult's catch shows the system error, which leaves the photo fields below unfilled.
        String driveCarTypeList = (String) modelMap.get("driveCarTypeList");
        ArrayList<String> driveList = (ArrayList<String>) JsonUtils.fromJson(driveCarTypeList, new TypeToken<List<String>>() {
        });
        driverTypeList.clear();
        driverTypeList.addAll(driveList);
        // Only a non-empty list enables the type row; a repeated load just registers the same
        // listener again.
        if (driverTypeList.size()>0){
            driverTypeLayout.setOnClickListener(this);
        }
        // For each photo present, the URL is kept as both the current and the initial value and
        // shown with a blank placeholder.
        String idCardFacePic = (String) modelMap.get("idCardFacePic");
        if (!JsonUtils.isEmptyValue(idCardFacePic)){
            Glide.with(this)
                    .load(idCardFacePic)
                    .placeholder(R.mipmap.car_easy_arrangecar_blank)
                    .error(R.mipmap.car_easy_arrangecar_blank)
                    .into(frontIdCardImage);
            frontIdPicUrl = idCardFacePic;
            initialFrontIdPic = idCardFacePic;
        }
        String idCardOppositePic = (String) modelMap.get("idCardOppositePic");
        if (!JsonUtils.isEmptyValue(idCardOppositePic)){
            initialBackIdPic = idCardOppositePic;
            backIdPicUrl = idCardOppositePic;
            Glide.with(this)
                    .load(idCardOppositePic)
                    .placeholder(R.mipmap.car_easy_arrangecar_blank)
                    .error(R.mipmap.car_easy_arrangecar_blank)
                    .into(backIdCardImage);
        }
        String licenseMajorPic = (String) modelMap.get("licenseMajorPic");
        if (!JsonUtils.isEmptyValue(licenseMajorPic)){
            frontLicencePicUrl = licenseMajorPic;
            initialFrontLicencePic = licenseMajorPic;
            Glide.with(this)
                    .load(licenseMajorPic)
                    .placeholder(R.mipmap.car_easy_arrangecar_blank)
                    .error(R.mipmap.car_easy_arrangecar_blank)
                    .into(frontLicenceImage);
        }
        String licenseSecondPic = (String) modelMap.get("licenseSecondPic");
        if (!JsonUtils.isEmptyValue(licenseSecondPic)){
            initialBackLicencePic = licenseSecondPic;
            backLicencePicUrl = licenseSecondPic;
            Glide.with(this)
                    .load(licenseSecondPic)
                    .placeholder(R.mipmap.car_easy_arrangecar_blank)
                    .error(R.mipmap.car_easy_arrangecar_blank)
                    .into(backLicenceImage);
        }




    }

    /**
     * Builds and shows a fresh loading dialog whose animation is the image's background; that
     * background must be an AnimationDrawable, or the cast throws. Each call overwrites the
     * previous dialog reference.
     */
    private void showUploadLoading(){
        WeakReference<BasicInfoActivity> act = new WeakReference<>(BasicInfoActivity.this);
        View layout = View.inflate(act.get(), R.layout.car_easy_common_gif_dialog, null);
        loadingDialog = CommonUtils.createLoadingDialog(act.get(), layout);
        ImageView img = (ImageView)layout.findViewById(R.id.iv_gif);

        loadingAnimation = (AnimationDrawable) img.getBackground();
        loadingAnimation.start();
        loadingDialog.show();
    }

    /**
     * The null checks let this run before any upload has shown the dialog.
     */
    private void hideUploadLoading(){
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
        if (loadingAnimation != null){
            loadingAnimation.stop();
        }
    }
}

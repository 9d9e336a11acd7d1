/*
 * Shows one driver's profile, fetched from the server by driver id. start() packs the name and id
 * into the launching intent. onCreate sets the custom action bar, reads those extras and binds the
 * views, and only then sends the request, because the request needs driverId and its callback
 * writes into the bound views. The callback unpacks a JSON string nested inside another JSON
 * object, fills the text fields with dash or zero defaults, loads a round avatar, fills the ID
 * card and driving licence image grids, and wires the phone and SMS icons to the returned number.
 * Which endpoint is called depends on CommonUtils.isDefaultPlatform().
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.CircleTransform;
import com.obvoto.careasy.baselib.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description:司机档案
 */
public class DriverRecordActivity extends BaseActivity {
    private String driverName;//mDriverName
    /**
     * Read from the "mDriverId" extra and sent as the "driverId" request parameter.
     */
    private String driverId;//mDriverId

    /**
     * The extra keys here must match the ones readIntentExtras reads; a mismatch leaves both
     * fields null, and the request then goes out with a null driverId.
     */
    public static void start(Context context ,String mDriverName,String mDriverId){
        Intent intent = new Intent(context,DriverRecordActivity.class);
        intent.putExtra("mDriverName",mDriverName);
        intent.putExtra("mDriverId",mDriverId);
        context.startActivity(intent);
    }
    /**
     * Both image lists are filled by appending the parsed response lists, then cleaned by
     * filterValidImages and handed to their grid adapters.
     */
    private List<ImageDetailBean> idCardPics = new ArrayList<>();//身份证照
    private List<ImageDetailBean> drivingLicensePics = new ArrayList<>();//驾驶证照
    /**司机头像ImageView*/
    private ImageView driverAvatarView;
    /**司机姓名TextView*/
    private TextView driverNameView;
    /**电话Image*/
    private ImageView phoneImage;
    /**短信Image*/
    private ImageView messageImage;
    /**司机积分*/
    private TextView scoreView;
    /**司机的驾龄*/
    private TextView ageView;
    /**所属机构*/
    private TextView organView;
    /**身份证号*/
    private TextView idCardNoView;
    /**驾驶证号*/
    private TextView driveNoView;
    /**初次领证时间*/
    private TextView firstCardDateView;
    /**准驾车型*/
    private TextView carTypeView;
    /**身份证图*/
    private NoScrollGridView idCardPicGrid;
    /**驾驶证图*/
    private NoScrollGridView drivingLicensePicGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_driverrecord_layout);
        onSaved();
        // Must run before loadDriverInfo, which reads driverId; bindViews must also come first
        // because the request callback writes into the view fields.
        readIntentExtras();
        bindViews();
        loadDriverInfo(driverId);
    }

    /**
     * Replaces the action bar with a custom layout titled driver_record, whose back button calls
     * onBackPressed; when there is no action bar, nothing is set.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            // Custom actionBar
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title))
                    .setText(getResources().getString(R.string.driver_record));
            Button backBtn = (Button) actionBar.getCustomView().findViewById(
                    R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // Showing only the custom view hides the default title and home icon.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void bindViews(){
        driverAvatarView = (ImageView) findViewById(R.id.driver_img_iv);
        driverNameView = (TextView) findViewById(R.id.tv_driverName);
        phoneImage = (ImageView) findViewById(R.id.tv_phoneImg);
        messageImage = (ImageView) findViewById(R.id.tv_messageImg);
        scoreView = (TextView) findViewById(R.id.tv_score);
        ageView = (TextView) findViewById(R.id.tv_driverAge);
        organView = (TextView) findViewById(R.id.tv_fromOrgan);
        idCardNoView = (TextView) findViewById(R.id.tv_cardo);
        driveNoView = (TextView) findViewById(R.id.tv_drivernoe);
        firstCardDateView = (TextView) findViewById(R.id.tv_firstcard);
        carTypeView = (TextView) findViewById(R.id.tv_candrivercar);
        idCardPicGrid = (NoScrollGridView) findViewById(R.id.picgridView_shenfenpic);
        drivingLicensePicGrid = (NoScrollGridView) findViewById(R.id.picgridView_drivercardpic);
    }

    private void readIntentExtras(){
        driverName = getIntent().getStringExtra("mDriverName");
        driverId = getIntent().getStringExtra("mDriverId");
    }




    //加载司机详情
    private void loadDriverInfo(final String driverId) {
        // Sends the driver id and fills the whole screen from the callback. Any parsing or
        // rendering error inside the callback, such as a missing "result" key or a non-numeric
        // age, is caught at the end and becomes the system_error toast, and every field after the
        // failing step stays unfilled.
        Map<String, Object> keyValue = new HashMap<>();
        keyValue.put("driverId", driverId);
        RequestTask employeeTask = new RequestTask(DriverRecordActivity.this, null);
        employeeTask.setRequestType(0);
        employeeTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult( Map<String, Object> info,  Map<String, String> msg) {
                try {
                    String resultStr = (String) info.get("result");
                    if (resultStr.equals("success")) {
                        // "model" holds a JSON object whose "driverDataInfo" field is itself a
                        // JSON string, so it is parsed twice to reach the driver fields.
                        String result = info.get("model").toString();
                        Map<String, Object> tempMap = JsonUtils.jsonToMap(result);
                        String dataMap = (String) tempMap.get("driverDataInfo");
                        Map<String, Object> tempData = JsonUtils.jsonToMap(dataMap);
                        // Each value is cast to String, so a field that the JSON parser returns as
                        // another type throws ClassCastException and ends in the system_error
                        // toast.
                        String idCardNo = (String) tempData.get("idCardNo");//身份证号码

                        String driveNo = (String) tempData.get("driveNo");//驾驶证号码
                        String phone = (String) tempData.get("phone");//司机联系电话

                        String driveAge = (String) tempData.get("driveAge");//驾龄
                        String certificateGainDate = (String) tempData.get("certificateGainDate");//初次领证日期

                        String avatarUrl = (String) tempData.get("avatarUrl");//头像
                        String driveCarType = (String) tempData.get("driveCarType");//准驾车型
                        String organName = (String) tempData.get("organName");//所属机构

                        String driverScore = (String) tempData.get("driverScore");//司机积分

                        String driverNameText = (String) tempData.get("driverName");

                        // An empty or literal "null" avatar URL loads an empty string, so the
                        // placeholder or error image shows; otherwise every "https" in the URL
                        // becomes "http". The image goes through CircleTransform, and with
                        // DiskCacheStrategy.RESULT Glide caches the transformed result on disk.
                        Glide.with(DriverRecordActivity.this)
                                .load(TextUtils.isEmpty(avatarUrl)||"null".equals(avatarUrl) ? "":(avatarUrl.replace("https","http")))
                                .placeholder(R.mipmap.car_easy_menu_img_about_normal)
                                .error(R.mipmap.car_easy_menu_img_about_normal)
                                .crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .transform(new CircleTransform(DriverRecordActivity.this))
                                .into(driverAvatarView);

                        //司机姓名
                        driverNameView.setText(StringDefaults.orDash(driverNameText));
                        //司机积分
                        String scoreStr = StringDefaults.orEmpty(driverScore);
                        // A missing or empty score is shown as "0" rather than a dash.
                        if(!TextUtils.isEmpty(scoreStr)){
                            scoreView.setText(scoreStr);
                        }else{
                            scoreView.setText(String.valueOf(0));
                        }
                        //司机驾龄
                        String ageStr = StringDefaults.orEmpty(driveAge);
                        // driveAge is parsed as an integer and formatted into calendar_year,
                        // defaulting to 0. A value such as "3.5" makes parseInt throw, which skips
                        // every field below and shows the system_error toast.
                        if(!TextUtils.isEmpty(ageStr)){
                            ageView.setText(String.format(getString(R.string.calendar_year), Integer.parseInt(ageStr)));
                        }else{
                            ageView.setText(String.format(getString(R.string.calendar_year), 0));
                        }
                        //司机所属机构
                        organView.setText(StringDefaults.orDash(organName));
                        //司机身份证号码
                        idCardNoView.setText(StringDefaults.orDash(idCardNo));
                        //驾驶证号码
                        driveNoView.setText(StringDefaults.orDash(driveNo));
                        //司机初次领证日期
                        firstCardDateView.setText(StringDefaults.orDash(DateUtils2.formatDate(certificateGainDate)));
                        //司机准驾车型
                        carTypeView.setText(StringDefaults.orDash(driveCarType));

                        //身份证图
                        String idCardPicList = (String) tempData.get("idCardPicList");
                        // A null or empty parsed list adds nothing, so the grid's content comes
                        // only from a non-empty idCardPicList.
                        List<ImageDetailBean> mList1 = JsonUtils.fromJson(idCardPicList, new TypeToken<List<ImageDetailBean>>() {
                        });
                        if(null != mList1 && 0 != mList1.size()){
                            idCardPics.addAll(mList1);
                        }

                        // The list field is never null here, since it is initialised at
                        // declaration. The visible/gone choice is made on the count before
                        // filterValidImages removes entries whose URL is empty or "null".
                        if(idCardPics == null || idCardPics.size() == 0){
                            idCardPicGrid.setVisibility(View.GONE);
                        }else {
                            idCardPicGrid.setVisibility(View.VISIBLE);
                            // filterValidImages edits the list in place and returns it, so the
                            // field keeps pointing at the same list the adapter receives.
                            idCardPics = filterValidImages(idCardPics);
                            ImageAdapter adapter1 = new ImageAdapter(DriverRecordActivity.this, idCardPics,true);
                            idCardPicGrid.setAdapter(adapter1);
                        }
                        //驾驶证图
                        String drivingLicensePicList = (String) tempData.get("drivingLicensePicList");
                        // Same handling as the ID card images, for the driving licence grid.
                        List<ImageDetailBean> mList2 = JsonUtils.fromJson(drivingLicensePicList, new TypeToken<List<ImageDetailBean>>() {
                        });
                        if(null != mList2 && 0 != mList2.size()){
                            drivingLicensePics.addAll(mList2);
                        }

                        if(drivingLicensePics == null || drivingLicensePics.size() == 0){
                            drivingLicensePicGrid.setVisibility(View.GONE);
                        }else {
                            drivingLicensePicGrid.setVisibility(View.VISIBLE);
                            drivingLicensePics = filterValidImages(drivingLicensePics);
                            ImageAdapter adapter2 = new ImageAdapter(DriverRecordActivity.this, drivingLicensePics,true);
                            drivingLicensePicGrid.setAdapter(adapter2);
                        }

                        // Uses the phone value captured from this response. An empty number gives
                        // the emptyphne toast, and a number that JsonUtils.isMobileNumber rejects
                        // gives the phone_11 toast. Otherwise ACTION_DIAL opens the dialer with
                        // the number filled in, without placing the call.
                        phoneImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(StringDefaults.orEmpty(phone))) {
                                    if(JsonUtils.isMobileNumber(phone)){
                                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(callIntent);
                                    }else{
                                        ToastHelper.getInstance().show(DriverRecordActivity.this,getResources().getString(R.string.phone_11));
                                    }
                                }else {
                                    ToastHelper.getInstance().show(DriverRecordActivity.this,getResources().getString(R.string.emptyphne));
                                }
                            }
                        });

                        // Applies the same checks as the phone icon; a valid number opens a
                        // messaging app through ACTION_SENDTO with an smsto: URI addressed to it.
                        messageImage.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(StringDefaults.orEmpty(phone))) {
                                    if(JsonUtils.isMobileNumber(phone)){
                                        Intent smsIntent = new Intent();
                                        smsIntent.setAction(Intent.ACTION_SENDTO);
                                        smsIntent.setData(Uri.parse("smsto:"+phone));
                                        startActivity(smsIntent);
                                    }else{
                                        ToastHelper.getInstance().show(DriverRecordActivity.this,getResources().getString(R.string.phone_11));
                                    }
                                }else {
                                    ToastHelper.getInstance().show(DriverRecordActivity.this,getResources().getString(R.string.emptyphne));
                                }

                            }
                        });
                    } else {//没获取到司机信息
                        // Shows the server's message; if "message" is absent, toString throws and
                        // the catch shows system_error instead.
                        showToast(info.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }

            }
        });
        // Both endpoints get the same driverId parameter; only the URL depends on the platform
        // check.
        if (CommonUtils.isDefaultPlatform()) {
            employeeTask.execute(CarEasyApiConstants.driverArchivesUrl, keyValue);
        } else {
            employeeTask.execute(CarEasyApiConstants.obtDriverDataInfoUrl, keyValue);
        }
    }

    /**
     * 过滤非法的图片数据
     */
    private List<ImageDetailBean> filterValidImages(List<ImageDetailBean> images) {
        // Removes from the given list itself every image whose URL is empty or the literal "null",
        // and returns that same list; for example, URLs ["a", "", "null"] leave ["a"].
        // Iterator.remove is used because removing through the list during iteration would throw
        // ConcurrentModificationException.
        Iterator<ImageDetailBean> iterator = images.iterator();
        while (iterator.hasNext()) {
            ImageDetailBean image = iterator.next();
            if (TextUtils.isEmpty(image.getImgUrl()) || "null".equals(image.getImgUrl())) {
                iterator.remove();
            }
        }
        return images;
    }
}

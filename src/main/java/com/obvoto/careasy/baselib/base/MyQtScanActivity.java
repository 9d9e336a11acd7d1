/*
 * Shows the signed-in user's business card: name, avatar, department, phone and organisation from
 * the "user_info_car" shared preferences, plus a QR code built from those values. onCreate binds
 * views and loads preferences before requesting the project URL, because the request callback and
 * showUserInfo read those fields and views. The QR text is produced inside the callback in every
 * branch. Only a success reply with a parsed model adds the returned webPageURL in front; every
 * other branch builds the text without it. The bitmap is recycled in onDestroy.
 */
package com.obvoto.careasy.baselib.base;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.QrCodeUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import com.obvoto.careasy.baselib.view.CircleTransform;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人名片
 */
public class MyQtScanActivity extends BaseActivity {

    private TextView departmentText;
    private TextView phoneText;
    private TextView unitText;
    private RelativeLayout modifyPasswordLayout;
    private SharedPreferences prefs;
    private String organId;
    private String realName;
    private String roleType;
    private TextView nameText;
    private String picUrl;
    private ImageView qrImageView;
    private ImageView headPicView;
    private String authId;
    private String phone;
    private String department;
    private String orgName;
    private Bitmap qrBitmap;
    private String urlPrefix;
    /**
     * Starts empty and is filled in only by the request callback.
     */
    private String qrContent = "";
    private String webPageUrl;
    private String belongSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.obvoto.careasy.baselib.R.layout.car_easy_my_qtscan);
        setupActionBar();
        bindViews();
        hideModifyPassword();
        // loadUserInfo has to come first: the request map uses belongSource, and the callback
        // reads organId, authId, roleType and urlPrefix.
        loadUserInfo();
        //生成二维码
        requestQrCode();
        showUserInfo();
    }

    private void loadUserInfo() {
        prefs = CommonUtils.getSharedPrefs(this, "user_info_car");
        realName = prefs.getString("applyUserRealName", "");
        picUrl = prefs.getString("pic", "");
        roleType = prefs.getString("role_type", "");
        authId = prefs.getString("auth_id", "");
        belongSource = prefs.getString("belongSource", "");
        organId=prefs.getString("organid","");
        department = prefs.getString("deptName", "");
        phone = prefs.getString("phone", "");
        orgName = prefs.getString("orgnaname", "");
        // The organisation mode picks the constant placed after organId in the QR text. Primary
        // mode is checked first, so it wins if both checks report true.
        if (CommonUtils.isPrimaryOrganMode()) {
            urlPrefix = CarEasyApiConstants.organCodePrimary;
        } else if (CommonUtils.isSecondaryOrganMode()) {
            urlPrefix = CarEasyApiConstants.organCodeSecondary;
        } else {
            urlPrefix = CarEasyApiConstants.organCodeDefault;
        }
    }

    private void requestQrCode() {
        Map<String, Object> map = new HashMap<>();
        map.put("belongSource", belongSource);
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String,Object> result, Map<String,String> headers) {     //用户数据请求的响应
                try {
                    // A missing or non-String "result" throws inside the try. The catch block then
                    // still draws the fallback code.
                    if (((String) result.get("result")).equals("success")) {
                        Map<String, Object> resultModel = JsonUtils.parseMap(result.get("model").toString());
                        if (resultModel != null) {
                            webPageUrl = (String) resultModel.get("webPageURL");
                            // The text is webPageURL + "?organ=" + organId + "=" + prefix +
                            // "&message=" + authId|token|roleType. For example, organId 12, prefix
                            // P, authId a and role r give "...?organ=12=P&message=a|", then the
                            // current token, then "|r".
                            qrContent=webPageUrl+"?organ="+organId+"="+urlPrefix+"&message="+authId+"|"+CarEasyApiConstants.currentToken+"|"+roleType;
                            // 660 is the size argument handed to QrCodeUtils.createQrBitmap.
                            qrBitmap = QrCodeUtils.createQrBitmap(qrContent, 660);
                            qrImageView.setImageBitmap(qrBitmap);

                        }
                        else {
                            // Without a parsed model, the same text is built with no page URL in
                            // front, so it begins with "?organ=".
                            qrContent="?organ="+organId+"="+urlPrefix+"&message="+authId+"|"+CarEasyApiConstants.currentToken+"|"+roleType;
                            qrBitmap = QrCodeUtils.createQrBitmap(qrContent, 660);
                            qrImageView.setImageBitmap(qrBitmap);
                        }
                    } else {
                        // A non-success reply shows the server's message and still draws the code
                        // without the page URL.
                        showToast(result.get("message").toString());
                        qrContent="?organ="+organId+"="+urlPrefix+"&message="+authId+"|"+CarEasyApiConstants.currentToken+"|"+roleType;
                        qrBitmap = QrCodeUtils.createQrBitmap(qrContent, 660);
                        qrImageView.setImageBitmap(qrBitmap);
                    }
                } catch (Exception e) {
                    // Any exception above shows the system-error toast and then tries the URL-less
                    // code again; an exception thrown by this second attempt is not caught here.
                    e.printStackTrace();
                    showToast(getString(com.obvoto.careasy.baselib.R.string.system_error));
                    qrContent="?organ="+organId+"="+urlPrefix+"&message="+authId+"|"+CarEasyApiConstants.currentToken+"|"+roleType;
                    qrBitmap = QrCodeUtils.createQrBitmap(qrContent, 660);
                    qrImageView.setImageBitmap(qrBitmap);
                }

            }
        });

        // Sends the map to the project URL; the reply is handled by the callback set above.
        requestTask.execute(CarEasyApiConstants.reqProjectUrl, map);

    }

    private void bindViews() {
        qrImageView = (ImageView) findViewById(com.obvoto.careasy.baselib.R.id.scan);
        headPicView = (ImageView) findViewById(com.obvoto.careasy.baselib.R.id.headPic);
        nameText = (TextView) findViewById(com.obvoto.careasy.baselib.R.id.name);
        modifyPasswordLayout = (RelativeLayout) findViewById(com.obvoto.careasy.baselib.R.id.rl_modify_paassword);
        departmentText = (TextView) findViewById(com.obvoto.careasy.baselib.R.id.tv_department);
        phoneText = (TextView) findViewById(com.obvoto.careasy.baselib.R.id.tv_phone);
        unitText = (TextView) findViewById(com.obvoto.careasy.baselib.R.id.tv_unit);
    }

    private void hideModifyPassword() {
        modifyPasswordLayout.setVisibility(View.GONE);
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(com.obvoto.careasy.baselib.R.layout.action_bar_back_login);

            TextView title = (TextView) actionBar.getCustomView().findViewById(com.obvoto.careasy.baselib.R.id.actionbar_title);
            title.setText(getResources().getString(com.obvoto.careasy.baselib.R.string.personal_business_card));
            //set the listener for back button at left side
            Button backButton = (Button) actionBar.getCustomView().findViewById(com.obvoto.careasy.baselib.R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            //display options
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void showUserInfo() {
        nameText.setText(realName);
        //头像处理
        if (!TextUtils.isEmpty(picUrl) && !"null".equals(picUrl)) {
            Glide.with(this)
                    .load(picUrl.replace("https", "http"))
                    .placeholder(com.obvoto.careasy.baselib.R.drawable.car_easy_menu_img_about_normal)
                    .error(com.obvoto.careasy.baselib.R.drawable.car_easy_menu_img_about_normal)
                    .crossFade()
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .transform(new BitmapTransformation[]{new CircleTransform(this)})
                    .into(headPicView);
        } else {
            headPicView.setImageResource(com.obvoto.careasy.baselib.R.drawable.car_easy_menu_img_about_normal);
        }
        //部门
        departmentText.setText(StringDefaults.orEmpty(department));
        //电话
        phoneText.setText(StringDefaults.orEmpty(phone));
        //机构
        unitText.setText(StringDefaults.orEmpty(orgName));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the QR bitmap's pixels, and nulling the field keeps the bitmap from
        // being recycled twice.
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }


}

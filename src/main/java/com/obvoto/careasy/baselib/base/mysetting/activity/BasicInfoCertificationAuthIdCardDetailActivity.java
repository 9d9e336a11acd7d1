/*
 * Shows the signed-in user's identity-card certification details: real name, gender and a masked
 * ID number. onCreate binds the views first and then fills the identification fields, either from
 * the launching intent's extras or, when the intent has no extras, from a server request. Both
 * paths end in showIdCardInfo, which renders only when the ID-card switch is "YES". In the server
 * path the fields are still empty on the first render, so the callback renders again once the
 * response has been parsed. The back button reopens the certification page instead of simply
 * closing this one.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.mysetting.bean.AuthVerfyBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class BasicInfoCertificationAuthIdCardDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Display gate. Only the exact value "YES" lets showIdCardInfo write to the views. It is set
     * from the intent extras or from the server response.
     */
    private String identityCardAuthSwitch;


    /**
     * Set only by the server response. The response's fields are rendered only when this is "YES".
     */
    private String syntheticalAuthSwitch;

    private String unusedTextA = "";
    private String unusedTextB = "";
    private String unusedTextC = "";
    private String unusedTextD = "";

    /**
     * Filled from the intent or the server, then read by showIdCardInfo and showGender. They stay
     * null until one of those sources sets them.
     */
    private String identificationCardNo;
    private String identificationGender;
    private String identificationRealName;


    private TextView realNameView;
    private TextView genderView;
    private TextView idNumberView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_basic_info_activity_ca_idcard_detail);
        onSaved();
        // Views must be bound before readIntentExtras, because that method ends in showIdCardInfo,
        // which writes to these TextViews.
        bindViews();
        readIntentExtras();
        initListeners();
    }



    /**
     * Installs the custom action bar title and back button. It does nothing when the activity has
     * no action bar.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.certifi_auth_detail));
            Button mbackBtn = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);

            TextView mTextView_save = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            // The save label is given text, colour and a listener but stays hidden. Its listener
            // is this activity's onClick, whose body is empty.
            mTextView_save.setVisibility(View.GONE);
            mTextView_save.setText(getResources().getString(R.string.save));
            mTextView_save.setTextColor(getResources().getColor(R.color.c7));
            mTextView_save.setOnClickListener(this);

            mbackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back starts the certification page with identityCardAuthSwitchFromDetail set
                    // to "YES", then finishes this activity.
                    Intent intent = new Intent(BasicInfoCertificationAuthIdCardDetailActivity.this,BasicInfoCertificationAuthActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("identityCardAuthSwitchFromDetail","YES");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            });

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }


    /**
     * 读取上个页面传递过来的intent参数
     */
    private void readIntentExtras() {
        Intent data = getIntent();
        // Any extras bundle takes this branch, even one without these keys. In that case the
        // fields stay null and nothing is displayed.
        if (null != data && null != data.getExtras()) {
            identityCardAuthSwitch = data.getStringExtra("identityCardAuthSwitch");
            identificationCardNo = data.getStringExtra("identificationCardNo");
            identificationGender = data.getStringExtra("identificationGender");
            identificationRealName = data.getStringExtra("identificationRealName");
        } else { //如果没有数据，那么就从服务端请求获取
            loadAuthInfoFromServer();
        }
        // Runs right away in both branches. After a server request the fields are still null here,
        // so nothing renders until the callback runs.
        showIdCardInfo();
    }

    private void showIdCardInfo(){
        // TextUtils.isEmpty treats null as empty, so an unset switch skips all rendering.
        if (!TextUtils.isEmpty(identityCardAuthSwitch)){
            if (identityCardAuthSwitch.equals("YES")){
                realNameView.setText(identificationRealName);
                showGender();
                if (!TextUtils.isEmpty(identificationCardNo)){
                    // Keeps the first 3 and the last 2 characters, with 13 asterisks
                    // between. An 18-character number becomes 3 + 13 + 2 = 18 characters.
                    String idNumPrefix = identificationCardNo.substring(0,3);
                    String idNumSex = "*************";
                    String idNumSafix = identificationCardNo.substring(identificationCardNo.length() - 2, identificationCardNo.length());
                    String number = idNumPrefix + idNumSex + idNumSafix;
                    idNumberView.setText(number);
                }
            }
        }
    }

    /**
     * Maps "MALE" and "FEMALE" to localized strings. Any other value, or none, leaves the gender
     * view unchanged.
     */
    private void showGender(){
        if (!TextUtils.isEmpty(identificationGender)){
            if (identificationGender.equals("MALE")){
                genderView.setText(getResources().getString(R.string.man));
            }else if (identificationGender.equals("FEMALE")){
                genderView.setText(getResources().getString(R.string.woman));
            }
        }
    }

    /**
     * 从服务端获取信息
     */
    private void loadAuthInfoFromServer() {
        // Both values come from the "user_info_car" preferences. A missing key sends an empty
        // string.
        SharedPreferences sp = CommonUtils.getPreferences(this, "user_info_car");
        String authId = sp.getString("auth_id", "");
        String organId = sp.getString("organid", "");
        Map<String, String> params = new HashMap<>();
        params.put("authId", authId);
        params.put("isNeedInterceptUrl", "YES");
        // deploySign is filled by CommonUtils only when an organ id has been saved. Otherwise it
        // is sent as an empty string.
        if (!TextUtils.isEmpty(organId)) {
            CommonUtils.putDeploySign(params, "deploySign");
        } else {
            params.put("deploySign", "");
        }
        HttpRequestTask task = new HttpRequestTask(this, null);
        task.setLoadingMode(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> resut) {
                // Any failure while reading the response, such as a missing key or an unexpected
                // type, is caught and printed, and the views are left as they were.
                try {
                    String result = (String) resut.get("result");
                    if (!result.equals("success")) {
                        showToast(resut.get("message").toString());
                    } else {
                        // "model" is a JSON string. Its authInfo entry is turned back into text
                        // with toString and parsed again as an AuthVerfyBean.
                        Map<String, Object> modelMap = JsonUtils.jsonToMap((String) resut.get("model"));
                        AuthVerfyBean authInfo = JsonUtils.fromJson(modelMap.get("authInfo").toString(), new TypeToken<AuthVerfyBean>() {
                        });
                        syntheticalAuthSwitch = authInfo.getSyntheticalAuthSwitch();
                        identityCardAuthSwitch= authInfo.getIdentityCardAuthInfo().getIdentityCardAuthSwitch();
                        identificationCardNo = authInfo.getIdentityCardAuthInfo().getIdentificationCardNo();
                        identificationGender = authInfo.getIdentityCardAuthInfo().getGender();
                        identificationRealName = authInfo.getIdentityCardAuthInfo().getRealName();

                        // The fields are updated either way, but they are shown only when the
                        // synthetical switch is "YES". The redraw is posted to the UI thread
                        // because it touches views.
                        if (syntheticalAuthSwitch.equals("YES")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showIdCardInfo();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        task.execute(CarEasyApiConstants.personalUserInfoUrl, params);
    }

    /**
	 * 绑定视图
	 */
	private void bindViews(){

        realNameView = (TextView) findViewById(R.id.tv_real_name);//姓名
        genderView = (TextView) findViewById(R.id.tv_idcard_gender);//性别
        idNumberView = (TextView) findViewById(R.id.tv_id_number);//身份证号码
    }

	/**
	 * 初始化各个监听器
	 */
	private void initListeners() {
	}



    @Override
    public void onClick(View v) {

    }


}

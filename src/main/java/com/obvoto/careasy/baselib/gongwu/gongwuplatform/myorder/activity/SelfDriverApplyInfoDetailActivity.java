/*
 * Shows one self-drive application whose data travels as a JSON string. start copies the caller
 * map's "applyBaseDTO" value into the intent extra "applyStr". onCreate parses that extra into
 * applyData, lets onSaved adjust the top offset and back button, and then calls bindData to fill
 * the text views from applyData's keys. The user list, car list and places are JSON strings
 * themselves and are parsed again during binding. With no extras or an empty string, applyData
 * stays null and bindData fills nothing.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.personalcar.R;

import java.util.List;
import java.util.Map;

/**
 * 自驾申请  申请信息
 */

public class SelfDriverApplyInfoDetailActivity extends BaseActivity {

    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;

    @BindView(R.id.deptName)
    TextView tvApplyCar;// 车牌

    @BindView(R.id.iv_turn_off)
    TextView tvApplyDownAddress;//返回地点

    @BindView(R.id.arrow_down_oragnname)
    TextView tvApplyEndTime;//返回时间

    @BindView(R.id.rl_oldpassword)
    TextView tvApplyMile;//里程

    @BindView(R.id.oragnname)
    TextView tvApplyStartTime;//出发时间

    @BindView(R.id.rl_left_top)
    TextView tvApplyUpAddress;//出发地点

    @BindView(R.id.userperson_dialog)
    TextView tvApplyer;//申请人

    @BindView(R.id.endData)
    TextView tvReason;//原因

    @BindView(R.id.apply_note)
    TextView tvSn;//申请编号

    @BindView(R.id.splayout)
    TextView tvUser;//用车人

    /**
     * Top-level fields of the application, keyed as in the JSON. It stays null unless onCreate
     * receives a non-empty "applyStr".
     */
    private Map<String, Object> applyData;

    private Button btnBack;

    /**
     * The cast requires "applyBaseDTO" to be a String. A missing key stores null in the extra,
     * which onCreate then treats as no data.
     */
    public static void start(Context context, Map<String, Object> applyMap) {
        Intent intent = new Intent(context, SelfDriverApplyInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("applyStr", (String) applyMap.get("applyBaseDTO"));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        setContentView(com.obvoto.careasy.personalcar.R.layout.car_easy_self_driver_applyinfo_detail);
        ButterKnife.bind(this);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String jsonString = bundle.getString("applyStr");
            if (!TextUtils.isEmpty(jsonString)) {
                applyData = JsonUtils.jsonToMap(jsonString);
            }
        }
        // Both run after ButterKnife.bind because they use bound fields such as llAll.
        onSaved();
        bindData();
    }

    private void onSaved() {
        // On API 19 and above, llAll is pushed down by the status bar height. The new params
        // replace those from the layout and require llAll's parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= 19) {
            //状态栏高度适配
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            layoutParams.setMargins(0, statusBarHeight, 0, 0);
            llAll.setLayoutParams(layoutParams);
        }
        // Looked up directly rather than bound, so the layout must contain a Button with id
        // btn_title_back.
        btnBack = (Button) findViewById(com.obvoto.careasy.personalcar.R.id.btn_title_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelfDriverApplyInfoDetailActivity.this.finish();
            }
        });
    }

    private void bindData() {
        if (null != applyData) {
            // These values are cast straight to String, so applySn, startTime and endTime must be
            // strings or absent.
            String applySN = (String) applyData.get("applySn");
            tvSn.setText(getString(com.obvoto.careasy.personalcar.R.string.no)
                    + StringDefaults.orDash(applySN));
            String startTime = (String) applyData.get("startTime");
            tvApplyStartTime.setText(StringDefaults.orDash(startTime));
            String endTime = (String) applyData.get("endTime");
            tvApplyEndTime.setText(StringDefaults.orDash(endTime));
            // For real name "A" and phone "123", the text is "A", then leftbracket, "123",
            // rightbracket. With no name, the text starts at the bracket; with neither value, it
            // stays empty.
            String applyerName = "";
            if (applyData.get("applyUserRealName") != null) {
                applyerName = applyData.get("applyUserRealName").toString();
            }
            if (applyData.get("applyUserPhone") != null) {
                applyerName += getString(com.obvoto.careasy.personalcar.R.string.leftbracket)
                        + applyData.get("applyUserPhone").toString()
                        + getString(com.obvoto.careasy.personalcar.R.string.rightbracket);
            }
            tvApplyer.setText(applyerName);//申请人
            String useCarName = "";
            List<ApplyUserBean> userList = JsonUtils.jsonToObject((String) applyData.get("applyUserList"),
                    new TypeToken<List<ApplyUserBean>>() {});
            if (null != userList && userList.size() != 0) {
                // The separator is placed only between named users; users with no name are
                // skipped.
                for (int i = 0; i < userList.size(); i++) {
                    // For names "A", empty and "B", the text is "A", the denghao string, then "B".
                    // An empty or unparsed list leaves it blank.
                    if (!JsonUtils.isEmpty(userList.get(i).getUserRealName())) {
                        if (useCarName.length() > 0) {
                            useCarName += getString(com.obvoto.careasy.personalcar.R.string.denghao);
                        }
                        useCarName += userList.get(i).getUserRealName();
                    }
                }
            }
            tvUser.setText(useCarName); //使用人

            List<ApplyCarinfoBean> carinfoBeanList = JsonUtils.jsonToObject((String) applyData.get("applyCarinfoList"),
                    new TypeToken<List<ApplyCarinfoBean>>() {});
            String carNo = "";
            // Only the first car's number is shown; an empty or unparsed list leaves the field
            // blank.
            if (null != carinfoBeanList && carinfoBeanList.size() != 0) {
                carNo = carinfoBeanList.get(0).getCarNo();
            }
            tvApplyCar.setText(carNo); // 自驾车
            // A missing reason, an empty one, or the literal text "null" all clear the view.
            if (applyData.get("reason") != null) {
                String reason = applyData.get("reason").toString();
                if (!TextUtils.isEmpty(reason) && !"null".equals(reason)) {
                    tvReason.setText(reason);
                } else {
                    tvReason.setText("");
                }
            } else {
                tvReason.setText("");
            }
            String placeStr;
            Map<String, Object> mapPlace;
            // The place is a nested JSON object string, and only its "address" entry is shown. A
            // missing place, unparsed map or absent address passes an empty string to
            // StringDefaults.orDash.
            placeStr = applyData.get("upPlaceDTO") != null ? applyData.get("upPlaceDTO").toString() : "";
            mapPlace = JsonUtils.jsonToMap(placeStr);
            placeStr = mapPlace != null && null != mapPlace.get("address") ? mapPlace.get("address").toString() : "";
            tvApplyUpAddress.setText(StringDefaults.orDash(placeStr));

            placeStr = applyData.get("downPlaceDTO") != null ? applyData.get("downPlaceDTO").toString() : "";
            mapPlace = JsonUtils.jsonToMap(placeStr);
            placeStr = mapPlace != null && mapPlace.get("address") != null ? mapPlace.get("address").toString() : "";
            tvApplyDownAddress.setText(StringDefaults.orDash(placeStr));

            // The km unit is appended even when the mileage is missing, and the cast requires
            // estimateMile to be a String.
            String estimateMile = (String) applyData.get("estimateMile");
            tvApplyMile.setText(StringDefaults.orDash(estimateMile)
                    + getString(com.obvoto.careasy.personalcar.R.string.km));
            // Reached only when applyData exists, so llAll is made visible only after its fields
            // are filled.
            llAll.setVisibility(View.VISIBLE);
        }
    }

}

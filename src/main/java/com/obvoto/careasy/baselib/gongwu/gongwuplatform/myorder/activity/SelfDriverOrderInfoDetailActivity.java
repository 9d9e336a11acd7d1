/*
 * Shows the details of a self-driven car order that another screen hands over as a JSON string.
 * start packs the order JSON, a flag and an estimated mileage into the intent. onCreate reads them
 * back and parses the JSON into orderMap, then onSaved sets up the title area and fillViews copies
 * order fields into the bound text views. Nested lists and address objects inside the order are
 * JSON strings of their own, and each is parsed again field by field. The flag only decides
 * whether the real-use block is shown, and the estimated mileage is shown even when no order could
 * be parsed.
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
import com.obvoto.careasy.baselib.base.baseadapter.bean.order.OrderCarinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.personalcar.R;

import java.util.List;
import java.util.Map;

public class SelfDriverOrderInfoDetailActivity extends BaseActivity {
    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;
    @BindView(R.id.iv_turn_off)
    TextView tvApplyDownAddress;
    @BindView(R.id.rl_oldpassword)
    TextView tvApplyMile;
    @BindView(R.id.view4)
    TextView tvOrderDownAddress;
    @BindView(R.id.rl_left_top)
    TextView tvApplyUpAddress;
    @BindView(R.id.view3)
    TextView tvOrderUpAddress;
    @BindView(R.id.view5)
    TextView tvOrderMile;
    @BindView(R.id.deptName)
    TextView tvApplyCar;
    @BindView(R.id.arrow_down_oragnname)
    TextView tvApplyEndTime;
    @BindView(R.id.oragnname)
    TextView tvApplyStartTime;
    @BindView(R.id.userperson_dialog)
    TextView tvApplyer;
    @BindView(R.id.showLinearLayout)
    TextView tvOrderCar;
    @BindView(R.id.view2)
    TextView tvOrderEndTime;
    @BindView(R.id.view1)
    TextView tvOrderStartTime;
    @BindView(R.id.splayout)
    TextView tvUser;
    @BindView(R.id.endData)
    TextView tvReason;
    @BindView(R.id.apply_note)
    TextView tvSn;
    @BindView(R.id.textTip)
    LinearLayout llRealUseCar;
    private Button backButton;
    /**
     * Parsed order fields keyed by their JSON names. This stays null when the intent carries no
     * order string, and in that case fillViews fills only the estimated mileage.
     */
    private Map<String, Object> orderMap;
    /**
     * fillViews uses this to decide whether llRealUseCar is shown. It is replaced by whatever the
     * intent carries under "flag".
     */
    private String flag = "";
    /**
     * Passed through from the caller and never parsed. It is shown with the km suffix in
     * tvApplyMile, or as a dash when missing.
     */
    private String estimateMile;

    /**
     * Only the "order" entry of orderMap travels, and it must be a String or absent, since the
     * cast fails on any other type. The rest of the map is dropped, and onCreate rebuilds it from
     * that JSON.
     */
    public static void start(Context context, Map<String, Object> orderMap, String flag, String estimateMile) {
        Intent intent = new Intent(context, SelfDriverOrderInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("estimateMile", estimateMile);
        bundle.putString("flag", flag);
        bundle.putString("orderStr", (String) orderMap.get("order"));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Assigned before super.onCreate, so any read of it during the base onCreate gets false.
        statusBarTinted = false;
        super.onCreate(savedInstanceState);

        setContentView(com.obvoto.careasy.baselib.R.layout.car_easy_self_driver_orderinfo_detail);
        // Binding must follow setContentView, because the views it looks up exist only once the
        // layout is inflated.
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String orderStr = bundle.getString("orderStr");
            // An empty or missing order string leaves orderMap null instead of parsing empty
            // input.
            if (!TextUtils.isEmpty(orderStr)) {
                orderMap = JsonUtils.jsonToMap(orderStr);
            }
            flag = bundle.getString("flag");
            estimateMile = bundle.getString("estimateMile");
        }

        // Runs before fillViews, and both rely on the views bound above.
        onSaved();
        fillViews();
    }

    private void onSaved() {
        // leave room for the status bar on KitKat and above
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            llAll.setLayoutParams(params);
        }
        backButton = (Button) findViewById(com.obvoto.careasy.baselib.R.id.btn_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fills the screen from orderMap, flag and estimateMile. Missing text values mostly become a
     * dash through StringDefaults.orDash, but the applicant, users, applied car and reason stay
     * blank instead.
     */
    private void fillViews() {
        // Flags "0" and "5" hide the real-use block, and "1" to "4" show it. Any other value
        // leaves its visibility as the layout set it.
        switch (flag) {
            case "0":
                llRealUseCar.setVisibility(View.GONE);
                break;
            case "1":
                llRealUseCar.setVisibility(View.VISIBLE);
                break;
            case "2":
                llRealUseCar.setVisibility(View.VISIBLE);
                break;
            case "3":
                llRealUseCar.setVisibility(View.VISIBLE);
                break;
            case "4":
                llRealUseCar.setVisibility(View.VISIBLE);
                break;
            case "5":
                llRealUseCar.setVisibility(View.GONE);
                break;
        }
        if (null != orderMap) {
            String orderSn = (String) orderMap.get("orderSn");
            tvSn.setText(getString(com.obvoto.careasy.baselib.R.string.no) + StringDefaults.orDash(orderSn));

            String startTime = (String) orderMap.get("startTime");
            tvApplyStartTime.setText(StringDefaults.orDash(startTime));

            String endTime = (String) orderMap.get("endTime");
            tvApplyEndTime.setText(StringDefaults.orDash(endTime));

            String userName = "";
            // Name and phone are added independently. Name "A" with phone "123" gives "A", the
            // left bracket, "123" and the right bracket. A phone alone gives just the bracketed
            // phone, and neither gives an empty text.
            if (null != orderMap.get("applyUserRealName")) {
                userName = orderMap.get("applyUserRealName").toString();
            }
            if (null != orderMap.get("applyUserPhone")) {
                userName += getString(com.obvoto.careasy.baselib.R.string.leftbracket) + orderMap.get("applyUserPhone").toString() + getString(com.obvoto.careasy.baselib.R.string.rightbracket);
            }
            tvApplyer.setText(userName);

            String ordererName = "";
            // orderUserList is a JSON string nested in the order and is parsed separately. Entries
            // with blank real names are skipped, so users "A", "" and "C" become "A", the
            // separator, "C".
            List<ApplyUserBean> orderCarList = JsonUtils.fromJson((String) orderMap.get("orderUserList"), new TypeToken<List<ApplyUserBean>>(){});
            if (null != orderCarList && 0 != orderCarList.size()) {
                for (int i = 0; i < orderCarList.size(); i++) {
                    if (!JsonUtils.isEmpty(orderCarList.get(i).getUserRealName())) {
                        // The separator goes only between non-blank names, so the text never
                        // ends with one.
                        if (ordererName.length() > 0) {
                            ordererName += getString(com.obvoto.careasy.baselib.R.string.denghao);
                        }
                        ordererName += orderCarList.get(i).getUserRealName();
                    }
                }
            }
            tvUser.setText(ordererName);

            String carNo = "";
            // Only the first parsed car's number is shown. With no list the text stays empty.
            List<OrderCarinfoBean> carinfoList = JsonUtils.fromJson((String) orderMap.get("orderCarinfoList"), new TypeToken<List<OrderCarinfoBean>>(){});
            if (null != carinfoList && 0 != carinfoList.size()) {
                carNo = carinfoList.get(0).getCarNo();
            }
            tvApplyCar.setText(carNo);

            if (orderMap.get("reason") != null) {
                String reason = orderMap.get("reason").toString();
                // The literal text "null" is treated like an empty reason, so a serialized null
                // never reaches the screen.
                if (!TextUtils.isEmpty(reason) && !"null".equals(reason)) {
                    tvReason.setText(reason);
                } else {
                    tvReason.setText("");
                }
            } else {
                tvReason.setText("");
            }

            // When the address object is missing, an empty string is parsed instead. The null
            // checks below cover a parse that gives null or a map without an "address" key.
            Map upAddressMap = JsonUtils.jsonToMap(orderMap.get("upOrderAddressDTO") != null ? orderMap.get("upOrderAddressDTO").toString() : "");
            String startAddr = "";
            if (null != upAddressMap && null != upAddressMap.get("address")) {
                startAddr = upAddressMap.get("address").toString();
            }
            tvApplyUpAddress.setText(StringDefaults.orDash(startAddr));
            Map downAddressMap = JsonUtils.jsonToMap(orderMap.get("downOrderAddressDTO") != null ? orderMap.get("downOrderAddressDTO").toString() : "");
            String endAddr = "";
            if (null != downAddressMap && null != downAddressMap.get("address")) {
                endAddr = downAddressMap.get("address").toString();
            }
            tvApplyDownAddress.setText(StringDefaults.orDash(endAddr));

            // Only the first dispatched-car entry is shown. With no entry, the six order views
            // keep their layout text.
            List<OrderCarListBean> orderCList = JsonUtils.fromJson((String) orderMap.get("orderCarList"), new TypeToken<List<OrderCarListBean>>(){});
            if (null != orderCList && 0 != orderCList.size()) {
                tvOrderCar.setText(StringDefaults.orDash(orderCList.get(0).getCarNo()));
                tvOrderStartTime.setText(StringDefaults.orDash(orderCList.get(0).getStartTime()));
                tvOrderEndTime.setText(StringDefaults.orDash(orderCList.get(0).getEndTime()));
                tvOrderUpAddress.setText(StringDefaults.orDash(orderCList.get(0).getStartAddress()));
                tvOrderDownAddress.setText(StringDefaults.orDash(orderCList.get(0).getEndAddress()));
                // The km suffix is appended after orDash, so a missing total reads as a dash
                // followed by the unit.
                tvOrderMile.setText(StringDefaults.orDash(orderCList.get(0).getTotalMile()) + getString(com.obvoto.careasy.baselib.R.string.km));
            }

            // The whole block is made visible only after an order was parsed.
            llAll.setVisibility(View.VISIBLE);
        }
        // This runs outside the orderMap check, so the estimated mileage appears even when no
        // order was passed.
        tvApplyMile.setText(StringDefaults.orDash(estimateMile) + getString(com.obvoto.careasy.baselib.R.string.km));
    }
}

/*
 * Shows a switch for whether the user may refuse orders, loading the current value from the server
 * on start and sending each change back. onCreate binds the views, sets up the action bar, reads
 * authId and attaches the switch listener, then loads the setting, so the listener is already
 * attached when the loaded value is applied. Both requests choose between the primary and the
 * regular endpoint using CommonUtils.isPrimaryMode().
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.SwitchButton;
import com.obvoto.careasy.personalcar.R;

import java.util.HashMap;
import java.util.Map;

public class RefuseOrderSetting extends BaseActivity {
    @BindView(R.id.ll_night_disturb)
    SwitchButton swRefuseOrder;
    private SharedPreferences preferences;
    private String authId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_refuse_order);
        ButterKnife.bind(this);
        initActionBar();
        initUserInfo();
        loadRefuseOrderSetting();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.refuse_order_setting));
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Reads authId from the user_info_car preferences, then attaches the switch listener now that
     * the views are bound.
     */
    private void initUserInfo() {
        preferences = CommonUtils.getPreferences(this, "user_info_car");
        authId = preferences.getString("auth_id", "");
        initSwitchListener();
    }

    private void initSwitchListener() {
        // onSaved is the switch-on event and onSwitchOff the switch-off event; each sends the new
        // state to the server.
        swRefuseOrder.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                updateRefuseOrder(true);
            }

            @Override
            public void onSwitchOff() {
                updateRefuseOrder(false);
            }
        });
    }

    /**
     * Sends rejectOrder YES when the switch turns on and NO when it turns off. When the result is
     * not success, the switch is set back to !isOpen, the state before the change. The server's
     * message is shown in either case.
     */
    private void updateRefuseOrder(final boolean isOpen) {
        Map<String, String> params = new HashMap<>();
        if (isOpen) {
            params.put("rejectOrder", "YES");
        }else{
            params.put("rejectOrder", "NO");
        }
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                String status = (String) result.get("result");
                String message = (String) result.get("message");
                if (!"success".equals(status)) {
                    swRefuseOrder.setIsOpen(!isOpen);
                }
                showToast(message);

            }
        });
        if (CommonUtils.isPrimaryMode()) {
            requestTask.execute(CarEasyApiConstants.PRIMARY_SET_REJECT_ORDER_URL, params);
        }else{
            requestTask.execute(CarEasyApiConstants.SET_REJECT_ORDER_URL, params);
        }
    }


    /**
     * Loads the current setting with no parameters. Only the exact string YES turns the switch on;
     * NO, an empty value or a missing value all turn it off. A non-success result leaves the
     * switch as it is and shows the server message.
     */
    private void loadRefuseOrderSetting() {
        HashMap<String, String> params = new HashMap<>();
        RequestTask requestTask = new RequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                String status = (String) result.get("result");
                String message = (String) result.get("message");
                if ("success".equals(status)) {
                    Map<String, Object> stringObjectMap = JsonUtils.jsonToMap((String) result.get("model"));
                    String rejectOrder = (String) stringObjectMap.get("rejectOrder");
//                    YES：可以拒单，NO：不可以拒单
                    if (!JsonUtils.isEmpty(rejectOrder) && TextUtils.equals("YES", rejectOrder)) {
                        swRefuseOrder.setIsOpen(true);
                    }else{
                        swRefuseOrder.setIsOpen(false);
                    }
                    return;
                }
                showToast(message);
            }
        });
        if (CommonUtils.isPrimaryMode()) {
            requestTask.execute(CarEasyApiConstants.PRIMARY_GET_REJECT_ORDER_URL, params);
        }else{
            requestTask.execute(CarEasyApiConstants.GET_REJECT_ORDER_URL, params);
        }
    }


}

/*
 * Screen where the user picks a rental car, types a note and sends a one-key enforcement request
 * for that car. onCreate sets up the toolbar, binds the views and creates a RentCarSelector, which
 * starts loading the car list at once. Tapping the car row opens the selector's popup. Submitting
 * reads the selector's current car, packs it with the note into form parameters and posts them. On
 * a success result the screen closes, first asking the driver task bridge to redirect if stored
 * user info marks the user as a driver.
 */
package com.obvoto.careasy.onekeyenforcelaw.rent.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseAppCompatActivity;
import com.obvoto.careasy.baselib.base.mymessage.bridge.DriverTaskRentRedirectBridge;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.onekeyenforcelaw.rent.bean.RentCarBean;
import com.obvoto.careasy.onekeyenforcelaw.rent.carselect.RentCarSelector;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ARouter finds this activity by this path string, so navigation calls must use exactly the same
 * value.
 */
@Route(path = "/onekey/com.obvoto.careasy.onekeyenforcelaw.rent.activity.RentOneKeyEnforceLawActivity")
public class RentOneKeyEnforceLawActivity extends BaseAppCompatActivity implements View.OnClickListener {


    private RelativeLayout carLayout;
    private AlwaysMarqueeTextView carNoText;
    private ContainsEmojiEditText lawEditText;
    private RentCarSelector carSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any use of this field inside the base class's onCreate
        // already sees the transparent colour.
        statusBarColor = R.color.transparent;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_one_key_enforce_law);
        getWindow().getDecorView().setBackgroundResource(R.drawable.car_easy_onepress_usual_bg);
        // refresh only makes the toolbar the action bar and lets its navigation icon close the
        // screen.
        refresh();
        initViews();
        // Must run after initViews, because the selector is handed carLayout and carNoText, which
        // stay null until initViews finds them.
        initCarSelector();
    }

    private void refresh() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews(){
        carLayout = (RelativeLayout) findViewById(R.id.car_rl);
        carLayout.setOnClickListener(this);
        carNoText = (AlwaysMarqueeTextView) findViewById(R.id.car_no_tv);
        lawEditText = (ContainsEmojiEditText) findViewById(R.id.law_et);
        BigButton submitButton = (BigButton) findViewById(R.id.submit_tv);
        submitButton.setSituation(7);
        submitButton.setOnClickListener(this);

        final TextView tvSearchPerson = (TextView) findViewById(R.id.tv_search_person);
        // The person-search label, its row and the driver divider are hidden, leaving the car row
        // and the note field as the inputs on this screen.
        tvSearchPerson.setVisibility(View.GONE);
        final RelativeLayout rlSearchPerson = (RelativeLayout) findViewById(R.id.user_car_person_all);
        rlSearchPerson.setVisibility(View.GONE);
        findViewById(R.id.driverLine).setVisibility(View.GONE);
    }

    private void initCarSelector(){
        carSelector = new RentCarSelector(this, carLayout,carNoText);
        carSelector.loadCars();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.car_rl) {
            // Guards the case where the car row is tapped before the selector exists.
            if (carSelector != null){
                carSelector.showPopup();
            }
        } else if (i == R.id.submit_tv) {
            // 执法处理
            submitEnforcement();
        }
    }

    /**
     * 执法
     */
    private void submitEnforcement(){
        // The note is trimmed, and an empty note is still allowed and sent as an empty "reason".
        String note = lawEditText.getText().toString().trim();
        RentCarBean selectedCar = carSelector.getSelectedCar();
        // No car is selected before any row is tapped, or after the popup's clear button. In that
        // case the user gets a toast and no request is sent.
        if (selectedCar == null){
            CommonUtils.showToast(this, getString(R.string.selectcarnopls));
            return;
        }

        Map<String, String> param = new HashMap<>();

        try {
            // The server gets a one-element array as a string, shaped like
            // [{"carId":…,"carNo":…,"currentWatch":…}] under the key "carJson".
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("carId", selectedCar.getCarId());
            jsonObject.put("carNo", selectedCar.getCarNo());
            jsonObject.put("currentWatch", selectedCar.getCurrentWatch());
            jsonArray.put(0, jsonObject);

            param.put("carJson", jsonArray.toString());

        } catch (JSONException e) {
            // If building the JSON fails, the error is only logged and the method returns with no
            // request and no toast.
            Log.e("RentOneKeyActivity", "onClick: ", e);
            return;
        }

        param.put("reason", note);

        RequestTask task = new RequestTask(this, null);
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                try {
                    // A missing "result" or "message" key makes toString throw. The catch below
                    // turns that into the data-exception toast.
                    String result = map.get("result").toString();
                    String message = map.get("message").toString();
                    // The server message is shown for every result. On a non-success result the
                    // screen stays open, so the user can change the input and submit again.
                    showToast(message);
                    if ("success".equals(result)){
                        // The driver flag is read from the "user_info_car" preferences and
                        // defaults to "", so only a stored "YES" triggers the redirect request.
                        if ("YES".equals(CommonUtils.getPreferences(RentOneKeyEnforceLawActivity.this, "user_info_car").getString("isdriver", ""))){
                            new DriverTaskRentRedirectBridge(RentOneKeyEnforceLawActivity.this).request(RentOneKeyEnforceLawActivity.this, true, CarEasyApiConstants.organSwitchDetailUrl);
                        }
                        // Reached only on success, and after the bridge request when one is made.
                        finish();
                    }
                } catch (Exception e) {
                    Log.e("RentOneKeyActivity", "postFormComplete: ", e);
                    showToast(R.string.data_exception);
                }
            }
        });
        task.execute(CarEasyApiConstants.doOneKeyLawCarSendCarV2Url, param);
    }



}

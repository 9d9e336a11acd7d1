/*
 * Shows one of three panels for joining an organization (apply, waiting for review, or rejected),
 * chosen from the check status, organization name and refusal reason stored in the user_info_car
 * preferences. The apply button and the re-apply button both start a scan with request code 1.
 * onActivityResult splits the scanned text on '=' and passes the second part, and a third if there
 * is one, to AddToCompanyActivity. showWaitCheck switches to the waiting panel and writes
 * WAITCHECK and the name back to the same preferences.
 */
package com.obvoto.careasy.baselib.base.addcompany;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.scan.ScanLauncher;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LoginStringResolver;

import java.util.HashMap;
import java.util.Map;

public class ApplyAddToCompanyActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout applyLayout, checkingLayout, failedLayout;
    private BigButton reAddButton;
    private RelativeLayout topLayout;
    private TextView checkOrganNameText, failedOrganNameText, failedReasonText;
    /**
     * Copies of the values stored in preferences, read once in initViews.
     */
    private String checkStatus, applyOrganName, refuseReason;
    private SharedPreferences userPrefs;


    /**
     * Holds the whole scanned text at first, then only the part after the first '='.
     */
    private String scanResult;

    private String scanExtra = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_applytocompany);
        // Preferences must be opened before initViews, because initViews reads userPrefs straight
        // away.
        onSaved();
        initPreferences();
        initViews();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, ApplyAddToCompanyActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Puts the back button and title into a custom action bar view; nothing is set up when the
     * activity has no action bar.
     */
    private void onSaved() {
        ActionBar mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView) mActionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.joinCompany));
            Button mButton = (Button) mActionBar.getCustomView().findViewById(R.id.btn_title_back);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initPreferences() {
        userPrefs = CommonUtils.getSharedPreferences(this, "user_info_car");
    }

    private void initViews() {
        Button scanButton = (Button) findViewById(R.id.addtocompamny);
        scanButton.setOnClickListener(this);
        applyLayout = (LinearLayout) findViewById(R.id.ll_add);
        checkingLayout = (LinearLayout) findViewById(R.id.ll_add_checking);
        failedLayout = (LinearLayout) findViewById(R.id.ll_add_failed);
        checkOrganNameText = (TextView) findViewById(R.id.tv_add_check_organname);
        failedOrganNameText = (TextView) findViewById(R.id.tv_add_failed_organname);
        failedReasonText = (TextView) findViewById(R.id.tv_add_failed_reason);
        reAddButton = (BigButton) findViewById(R.id.bt_readd);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        topLayout.setVisibility(View.GONE);
        reAddButton.setOnClickListener(this);
        // A missing key reads as an empty string, which leads to the apply panel below.
        checkStatus = userPrefs.getString("checkStatus", "");
        applyOrganName = userPrefs.getString("applyOrganName", "");
        refuseReason = userPrefs.getString("refuseReason", "");
        // The literal text "null" counts as no status, just as an empty value does.
        if (!TextUtils.isEmpty(checkStatus) && !TextUtils.equals("null", checkStatus)) {
            if (TextUtils.equals("WAITCHECK", checkStatus)) {        // WAITCHECK 待审核
                checkingLayout.setVisibility(View.VISIBLE);
                applyLayout.setVisibility(View.GONE);
                failedLayout.setVisibility(View.GONE);
                // The organization name is appended only when it is present and is not the text
                // "null"; otherwise the message is shown alone.
                if (!TextUtils.isEmpty(applyOrganName) && !TextUtils.equals("null", applyOrganName))
                    checkOrganNameText.setText(getString(R.string.add_check_msg1) + applyOrganName);
                else checkOrganNameText.setText(getString(R.string.add_check_msg1));
            } else if (TextUtils.equals("REJECT", checkStatus)) {
                failedLayout.setVisibility(View.VISIBLE);
                applyLayout.setVisibility(View.GONE);
                checkingLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(applyOrganName) && !TextUtils.equals("null", applyOrganName))
                    failedOrganNameText.setText(getString(R.string.add_failed_msg1) + applyOrganName + getString(R.string.add_failed_msg2));
                else failedOrganNameText.setText(getString(R.string.add_failed_msg1) + getString(R.string.add_failed_msg2));
                // Without a usable reason, the text wu is shown in its place.
                if (!TextUtils.isEmpty(refuseReason) && !TextUtils.equals("null", refuseReason)) {

                    failedReasonText.setText(refuseReason);
                } else failedReasonText.setText(getString(R.string.wu));
            }
        } else {
            applyLayout.setVisibility(View.VISIBLE);
            checkingLayout.setVisibility(View.GONE);
            failedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The scan button and the re-apply button share this listener, so both start a scan.
     */
    @Override
    public void onClick(View v) {

        startScan();
    }

    private void startScan() {
        StatService.onEvent(this, "joinCompany", LoginStringResolver.getLocalizedString("joinCompany", this));
        // Request code 1 must match the check in onActivityResult, or the scan result is ignored.
        ScanLauncher.launch(this, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    scanResult = bundle.getString("result");
                    if (!TextUtils.isEmpty(scanResult)) {
                        // For example, "x=ABC=7" gives scanResult "ABC" and scanExtra "7", while
                        // "x=ABC" gives "ABC" and an empty extra.
                        String[] content = scanResult.split("=");
                        scanResult = content[1];
                        scanExtra = "";
                        if (content.length >= 3) {
                            // scanExtra is cleared above, so a later scan with only two parts
                            // passes an empty extra.
                            scanExtra = content[2];
                        }
                        openAddToCompany();
                    }
                }
            } catch (Exception e) {
                showToast(getString(R.string.scannoerror));
            }
        }
    }

    private void openAddToCompany() {
        // Passes this activity as well as the scanned values to AddToCompanyActivity.start.
        AddToCompanyActivity.start(this, scanResult, scanExtra, this);
    }

    /**
     * Public so another class can switch this screen to the waiting panel; it saves WAITCHECK and
     * the name to user_info_car, so the same panel shows the next time this screen opens.
     */
    public void showWaitCheck(String name) {
        this.checkingLayout.setVisibility(View.VISIBLE);
        this.applyLayout.setVisibility(View.GONE);
        this.failedLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(name) && !TextUtils.equals("null", name))
            checkOrganNameText.setText(getString(R.string.add_check_msg1) + name);
        else checkOrganNameText.setText(getString(R.string.add_check_msg1));
        checkStatus = "WAITCHECK";
        Map<String, String> map = new HashMap<>();
        map.put("checkStatus", checkStatus);
        map.put("applyOrganName", name);
        CommonUtils.saveSharedPreferences(this, map, "user_info_car");
    }

}

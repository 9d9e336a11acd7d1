/*
 * Shows the outcome of a bus code scan that arrives as a JSON string in the "result" Intent extra.
 * onCreate parses it into a ScanResult. It then sets up the action bar and views, shows a success
 * or failure picture and text, and asks the server for the customer-service phone number. If any
 * of these steps throws, the page closes at once. The refresh button on a failed scan simply goes
 * back.
 */
package com.obvoto.careasy.scheduledbus.busnew.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.scheduledbus.bus.bean.ScanResult;

import java.util.Map;

/**
 * Registered under this ARouter path, so it can be opened by path.
 */
@Route(path = "/scheduledbus/CodeScanResultActivity")
public class CodeScanResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView actionBarTitle;
    private ImageView scanResultImage;
    private TextView infoTv;
    private TextView scanResultTv;
    private BigButton refreshBtn;
    private TextView serviceTv;
    private String result;
    private ScanResult scanResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_code_scan_result_activity);
        result = getIntent().getStringExtra("result");
        // One try covers parsing and all setup, so malformed JSON or an exception in any setup
        // step ends in finish(). A null extra parses to null, and showResult then leaves the views
        // unchanged.
        try {
            scanResult = JsonUtils.getGson().fromJson(result, ScanResult.class);
            onSaved();
            initViews();
            showResult();
            loadServiceNumber();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Sets up the action bar with the scan-result title, hides its divider, and wires the back
     * button to onBackPressed.
     */
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            actionBarTitle = (TextView) actionBar.getCustomView()
                    .findViewById(R.id.actionbar_title);
            actionBarTitle.setText(getResources().getString(R.string.bus_line_scan_code_result));
            Button leftBackButton = (Button) actionBar.getCustomView()
                    .findViewById(R.id.btn_title_back);
            leftBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            View view = actionBar.getCustomView().findViewById(R.id.divider);
            view.setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        scanResultImage = (ImageView) findViewById(R.id.scan_result_image);
        infoTv = (TextView) findViewById(R.id.info_tv);
        scanResultTv = (TextView) findViewById(R.id.scan_result_tv);
        refreshBtn = (BigButton) findViewById(R.id.refresh_btn);
        serviceTv = (TextView) findViewById(R.id.service_tv);
        // Shows a built-in hotline number first; loadServiceNumber overwrites it when the server
        // reply succeeds.
        serviceTv.setText(getString(R.string.bus_line_hot_line, "400-000-0000"));
        refreshBtn.setOnClickListener(this);
    }

    private void showResult() {
        if (scanResult != null) {
            infoTv.setText(scanResult.getMessage());
            // Only the exact string "success" counts as a successful scan. Any other value,
            // including null, shows the failure image and makes the refresh button visible.
            if ("success".equals(scanResult.getResult())) {
                scanResultImage.setImageResource(R.drawable.car_easy_bus_scancode_success);
                refreshBtn.setVisibility(View.GONE);
                scanResultTv.setText(R.string.bus_line_scan_succes);
            } else {
                scanResultImage.setImageResource(R.drawable.car_easy_bus_scancode_fail);
                refreshBtn.setVisibility(View.VISIBLE);
                scanResultTv.setText(R.string.bus_line_scan_fail);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Refresh just closes this page, taking the user back to the screen before it.
        if (v.getId() == R.id.refresh_btn){
            onBackPressed();
        }

    }


    /**
     * Sends a parameterless request for the service phone, with dialog type 0 passed to
     * RequestTask, and updates serviceTv from the reply.
     */
    private void loadServiceNumber() {
        RequestTask task = new RequestTask(this, null);
        task.setDialogType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> maps, Map<String, String> headers) {
                try {
                    String result = (String) maps.get("result");
                    String code = (String) maps.get("code");
                    // Both result "success" and code "200" are required. If result is missing, the
                    // equals call throws and the catch shows the system-error toast.
                    if (result.equals("success") && "200".equals(code)) {
                        String model = maps.get("model").toString();
                        // An empty model leaves the built-in number in place; otherwise the model
                        // JSON is read as a map for its customerServicePhone entry.
                        if (!JsonUtils.isEmpty(model)) {
                            Map phonemap = JsonUtils.toMap(model);
                            String phone = (String) phonemap.get("customerServicePhone");
                            serviceTv.setText(getString(R.string.bus_line_hot_line, phone));
                        }
                    } else {
                        // Any other reply shows the server's message text as a toast.
                        showToast(maps.get("message").toString());
                    }
                } catch (Exception e) {

                    showToast(getString(R.string.system_error));
                }
            }
        });
        task.execute(CarEasyApiConstants.reqServicePhoneUrl, null);
    }
}

/*
 * Collects the invoice title details for an electronic invoice covering a set of orders, then
 * posts them to the apply-invoice endpoint. launch stores the calling OpenInvoiceActivity in a
 * static field and passes the order-id JSON and the amount as extras, which onCreate reads before
 * it fills the views. The enterprise and personal radios flip isPersonal, which hides or shows the
 * tax-number row, changes validation and changes the request fields. Optional remark,
 * address/phone and bank/account text comes back from InvoiceMoreInfoActivity and stays in fields
 * until submission. A "success" reply opens a dialog whose confirm button notifies the caller and
 * closes this screen.
 */
package com.obvoto.careasy.personaltravel.electronicinvoice.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.personaltravel.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请电子发票
 */
public class InputInvoiceActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {

    private ImageView enterpriseRadio;
    private ImageView personalRadio;
    private RelativeLayout moreInfoLayout;
    /**
     * Request code for InvoiceMoreInfoActivity; onActivityResult accepts extras only when the
     * returned code matches it.
     */
    private static int moreInfoRequestCode = 11190;

    /**
     * Starts false, so the screen opens in enterprise mode, and updateTariffVisibility at the end
     * of onCreate shows the tax-number row.
     */
    private boolean isPersonal = false;

    /**
     * Set only by launch and read only in the confirm handler of the success dialog built in
     * onSaved.
     */
    private static OpenInvoiceActivity caller;

    /**
     * These start empty so the first trip to the more-info screen sends empty strings;
     * submitInvoice leaves empty ones out of the request.
     */
    private String remark = "";
    private String addressAndPhone = "";
    private String bankAndAccount = "";

    private TextView titleView;

    private ContainsEmojiEditText invoiceHeadInput;
    private ContainsEmojiEditText tariffNumberInput;
    private TextView moneyView;
    private TextView moreInfoView;
    private RelativeLayout tariffNumberLayout;

    /**
     * orderIdJson and money come from the launch extras and are sent unchanged; invoiceHead and
     * tariffNumber are captured, trimmed, at submit time.
     */
    private String orderIdJson;
    private String money;
    private String invoiceHead;
    private String tariffNumber;

    private BigButton applyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_input_invoice_activity);
        // Must run before findViews, because findViews puts money into moneyView.
        loadIntentExtras();
        setupActionBar();
        findViews();
        bindClickListeners();
        // Runs last because it needs tariffNumberLayout, which findViews assigns.
        updateTariffVisibility();
    }


    /**
     * Starts this screen from the given OpenInvoiceActivity; the static caller is kept so the
     * success dialog can call its onSaved.
     */
    public static void launch(OpenInvoiceActivity caller, String orderIdsJson, String money) {
        InputInvoiceActivity.caller = caller;
        Intent intent = new Intent(caller, InputInvoiceActivity.class);
        intent.putExtra("orderIdJson", orderIdsJson);
        intent.putExtra("money", money);
        caller.startActivity(intent);
    }

    private void loadIntentExtras() {
        orderIdJson = getIntent().getStringExtra("orderIdJson");
        money = getIntent().getStringExtra("money");
    }

    /**
     * A personal title needs no tax number, so its row is removed from the layout with GONE rather
     * than just hidden.
     */
    private void updateTariffVisibility() {
        if (isPersonal) {
            tariffNumberLayout.setVisibility(View.GONE);
        } else {
            tariffNumberLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        enterpriseRadio.setOnClickListener(this);
        personalRadio.setOnClickListener(this);
        moreInfoLayout.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    private void findViews() {
        enterpriseRadio = (ImageView) findViewById(R.id.iv_enterprise);
        personalRadio = (ImageView) findViewById(R.id.iv_personal);
        invoiceHeadInput = (ContainsEmojiEditText) findViewById(R.id.ed_invoice_head);
        tariffNumberInput = (ContainsEmojiEditText) findViewById(R.id.ed_invoice_tariff_number);
        moneyView = (TextView) findViewById(R.id.tv_money);
        moreInfoLayout = (RelativeLayout) findViewById(R.id.rl_more_information);
        moreInfoView = (TextView) findViewById(R.id.tv_more_info);
        tariffNumberLayout = (RelativeLayout) findViewById(R.id.rl_tariff_number);
        moneyView.setText(money);
        applyButton = (BigButton) findViewById(R.id.bt_apply);
    }

    private void setupActionBar() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getResources().getString(R.string.invoice));
            Button backButton = (Button) bar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Shows only the custom view, so the back button and title set above replace the
            // default action bar content.
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View v) {
        // Radio clicks set the mode, swap the selected and normal images, and refresh the tax row;
        // the more-info row and apply button hand off to their own flows.
        if (v.getId() == R.id.iv_enterprise) {
            isPersonal = false;
            enterpriseRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            personalRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            updateTariffVisibility();
        } else if (v.getId() == R.id.iv_personal) {
            isPersonal = true;
            personalRadio.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
            enterpriseRadio.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
            updateTariffVisibility();
        } else if (v.getId() == R.id.rl_more_information) {
            // The current values are sent out so the more-info screen receives whatever was
            // entered on an earlier visit.
            Intent intent = new Intent(InputInvoiceActivity.this, InvoiceMoreInfoActivity.class);
            intent.putExtra("remark", remark);
            intent.putExtra("address_and_phone", addressAndPhone);
            intent.putExtra("bank_and_account_num", bankAndAccount);
            startActivityForResult(intent, moreInfoRequestCode);
        } else if (v.getId() == R.id.bt_apply) {
            submitClicked();
        }
    }

    /**
     * Builds the success dialog from car_easy_invoice_dialog, hiding the second button, divider
     * and image so only the message and confirm button remain.
     */
    public void onSaved() {

        View internetView = View.inflate(this, R.layout.car_easy_invoice_dialog, null);
        final Dialog dialog = CommonUtils.createDialog((Context) this, internetView);
        final Button confirmButton = (Button) dialog.findViewById(R.id.bt_confirm);
        final Button switchButton = (Button) dialog.findViewById(R.id.bt_switch);

        View view = dialog.findViewById(R.id.view_line);
        view.setVisibility(View.GONE);
        switchButton.setVisibility(View.GONE);

        ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_center);
        imageView.setVisibility(View.GONE);

        TextView textView = (TextView) dialog.findViewById(R.id.tv_show);
        textView.setText(getResources().getString(R.string.booking_progress));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Tells the launching screen that the invoice was applied before this screen
                // finishes.
                caller.onSaved();
                InputInvoiceActivity.this.finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, keeps the earlier values. For example, remark "A",
        // empty address and bank "B" display as "AB", joined with no separator.
        if (resultCode == RESULT_OK && requestCode == moreInfoRequestCode) {
            remark = data.getStringExtra("remark");
            addressAndPhone = data.getStringExtra("address_and_phone");
            bankAndAccount = data.getStringExtra("bank_and_account_num");

            //汇总显示给用户
            String showMsg = StringDefaults.orEmpty(remark) + StringDefaults.orEmpty(addressAndPhone) + StringDefaults.orEmpty(bankAndAccount);
            moreInfoView.setText(showMsg);
        }
    }


    /**
     * Personal mode needs only a title. Enterprise mode also needs a tax number of 15, 18 or 20
     * characters, checked in that order, and the first failing check shows its toast.
     */
    private void submitClicked() {
        invoiceHead = invoiceHeadInput.getText().toString().trim();
        tariffNumber = tariffNumberInput.getText().toString().trim();

        if (isPersonal) {
            if (JsonUtils.isEmpty(invoiceHead)) {
                showToast(getResources().getString(R.string.input_invoice_payable));
            } else {
                submitInvoice();
            }
        } else {
            if (JsonUtils.isEmpty(invoiceHead)) {
                showToast(getResources().getString(R.string.input_invoice_payable));
            } else if (JsonUtils.isEmpty(tariffNumber)) {
                showToast(getResources().getString(R.string.input_tariff_number));
            } else if (tariffNumber.length() != 15 && tariffNumber.length() != 18 && tariffNumber.length() != 20) {
                showToast(getResources().getString(R.string.Taxpayer_identification_number));
            } else {
                submitInvoice();
            }
        }
    }

    private void submitInvoice() {
        // The auth id comes from the "user_info_car" preferences and falls back to an empty string
        // when it is not stored.
        String userInfo = CommonUtils.getSharedPrefs(this, "user_info_car").getString("auth_id", "");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("authId", userInfo);
        params.put("orderIdJson", orderIdJson);
        params.put("aptitudeTitle", invoiceHead);
        params.put("amountMoney", money);
        params.put("invoiceType", "ELINVOICE");
        // PERSON requests carry no identifyNumber; COMPANY requests add the validated tax number.
        if (isPersonal) {
            params.put("aptitudeTitleType", "PERSON");
        } else {
            params.put("aptitudeTitleType", "COMPANY");
            params.put("identifyNumber", tariffNumber);
        }
        // Each optional field is sent only when it is non-empty, so blank more-info values never
        // reach the server.
        if (!JsonUtils.isEmpty(remark)) {
            params.put("note", remark);
        }
        if (!JsonUtils.isEmpty(addressAndPhone)) {
            params.put("addressAndPhone", addressAndPhone);
        }
        if (!JsonUtils.isEmpty(bankAndAccount)) {
            params.put("bankNameAndAccount", bankAndAccount);
        }
        RequestTask rt = new RequestTask(this, null);
        rt.setMode(0);
        rt.setCallback(this);
        rt.execute(CarEasyApiConstants.doApplyInvoiceUrl, params);

    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {
        try {
            if (result != null) {
                String code = (String) result.get("result");
                String msg = (String) result.get("message");
                if (!JsonUtils.isEmpty(code) && "success".equals(code)) {
                    onSaved();
                } else if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null", msg)) {
                    CommonUtils.toast(this, msg);
                } else {
                    CommonUtils.toast(this, getString(R.string.system_error));
                }
            } else {
                CommonUtils.toast(this, getString(R.string.system_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.toast(this, getString(R.string.system_error));
        }
    }
}

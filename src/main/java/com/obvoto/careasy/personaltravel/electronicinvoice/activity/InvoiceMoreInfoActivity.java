/*
 * Form for three optional invoice fields: remark, address and phone, and bank and account number.
 * The fields are prefilled from intent extras. The apply button returns the trimmed texts under
 * the same three keys as a RESULT_OK result and finishes. The back button finishes without calling
 * setResult, so the caller receives RESULT_CANCELED and no data.
 */
package com.obvoto.careasy.personaltravel.electronicinvoice.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.personaltravel.R;

public class InvoiceMoreInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * title
     */
    private TextView titleView;
    private ContainsEmojiEditText remarkEdit;
    private ContainsEmojiEditText addressPhoneEdit;
    private ContainsEmojiEditText bankAccountEdit;
    private BigButton applyButton;

    private String remark;
    private String addressPhone;
    private String bankAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_invoice_more_info_activity);
        // onSaved must run before bindViews, because bindViews copies these fields into the edit
        // texts.
        onSaved();
        initActionBar();
        bindViews();
    }

    /**
     * Extras that are absent leave the fields null; they pass through StringDefaults.orEmpty
     * before display.
     */
    private void onSaved() {
        Intent intent = getIntent();
        remark = intent.getStringExtra("remark");
        addressPhone = intent.getStringExtra("address_and_phone");
        bankAccount = intent.getStringExtra("bank_and_account_num");
    }

    private void bindViews() {
        remarkEdit = (ContainsEmojiEditText) findViewById(R.id.et_remark);
        addressPhoneEdit = (ContainsEmojiEditText) findViewById(R.id.et_address_and_phone);
        bankAccountEdit = (ContainsEmojiEditText) findViewById(R.id.et_bank_and_account_num);
        applyButton = (BigButton) findViewById(R.id.bt_apply);
        // The button is the only view registered with onClick here.
        applyButton.setOnClickListener(this);


        remarkEdit.setText(StringDefaults.orEmpty(remark));
        addressPhoneEdit.setText(StringDefaults.orEmpty(addressPhone));
        bankAccountEdit.setText(StringDefaults.orEmpty(bankAccount));
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getResources().getString(R.string.more_information));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InvoiceMoreInfoActivity.this.finish();
                        }
                    });

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_apply) {//提交
            submitResult();
        }
    }

    /**
     * Fields left blank are still returned as empty strings rather than omitted. Each key matches
     * the one onSaved reads, so this result can be fed back as the extras of a later launch.
     */
    private void submitResult() {
        String submitRemark = remarkEdit.getText().toString().trim();
        String submitAddressAndPhone = addressPhoneEdit.getText().toString().trim();
        String submitBankAndAccount = bankAccountEdit.getText().toString().trim();

        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putString("remark", submitRemark);
        bundle.putString("address_and_phone", submitAddressAndPhone);
        bundle.putString("bank_and_account_num", submitBankAndAccount);
        intent.putExtras(bundle);
        // finish() right after setResult delivers the intent to the activity that started this
        // screen for a result.
        setResult(RESULT_OK, intent);
        finish();
    }
}

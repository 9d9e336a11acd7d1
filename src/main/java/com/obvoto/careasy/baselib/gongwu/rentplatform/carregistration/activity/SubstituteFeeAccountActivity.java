/*
 * Computes a substitute fee as the sum of the selected fees times a rate percent, and returns it
 * to the caller. The fee list, any earlier selection, and either a fixed rate or a previously
 * typed rate come in through the intent as JSON and strings. When no fixed rate is given, the user
 * types one. Each edit is clamped to the 1–20 range and triggers a recalculation one second later;
 * a further edit cancels any calculation still pending. Selecting fees triggers an immediate
 * recalculation. Pressing OK validates the input, recalculates, and returns the total, the
 * selection as JSON, and the typed rate.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.FeeBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter.FeeAdapter2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 登记费用-代替费核算
 */

public class SubstituteFeeAccountActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RecyclerView feesRecycler;
    private EditText feeRateInput;
    private TextView feeRateView;
    private TextView feeTotalView;
    private BigButton okButton;

    /**
     * Holds the intent's fixed rate at first, then the trimmed input text after each edit. An
     * empty value is treated as "no rate yet" by onClick and onItemClick.
     */
    private String feeRate;
    private List<FeeBean> feeList;
    private FeeAdapter2 feeAdapter;
    private String inputTaxRate; // 手动输入的进项税率，在税率为null跳过了handler再次进入时，需要保留输入的进项税率
    private BigDecimal selectedTotal = new BigDecimal("0"); // 已选费用合计
    private BigDecimal feeRateValue; // 费率
    private BigDecimal totalFee; // 代替费总额=已选费用合计 * 费率 / 100
    /**
     * Fees selected earlier, decoded from the "selected_fee_list" extra. It stays null when that
     * extra is absent and is handed to FeeAdapter2 as the initial selection.
     */
    private Map<String, String> selectedFees;
    /**
     * Inclusive bounds for a typed rate. Values outside them are replaced in the input by the
     * nearer bound.
     */
    private BigDecimal maxRate = new BigDecimal("20");
    private BigDecimal minRate = new BigDecimal("1");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_substitute_fee_account_activity);
        onSaved();
        readIntentData();
        initViews();
        setupFeeList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != feeRateInput) {
            // Removes a pending calculation so it cannot run after the activity is destroyed.
            feeRateInput.removeCallbacks(calcRunnable);
        }
    }

    private Runnable calcRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != feeAdapter) {
                selectedTotal = sumFees(feeAdapter.getSelectedFees());
                // Dividing by 100 always gives a terminating decimal, so the plain divide cannot
                // throw. For example, a total of 33.33 at rate 6.5 gives 216.645, then 2.16645,
                // which rounds half-up to 2.17.
                totalFee = selectedTotal.multiply(feeRateValue).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP);
                feeTotalView.setText(totalFee.toString());
            }
        }
    };

    private void onSaved() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setCustomView(R.layout.action_bar_back_login);
            TextView title = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getString(R.string.substitute_tax_calc));
            Button btn = (Button) bar.getCustomView().findViewById(R.id.btn_title_back);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            bar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        feeTotalView = (TextView) findViewById(R.id.substitute_fee_tv);
        feesRecycler = (RecyclerView) findViewById(R.id.fees_recycler);
        feeRateView = (TextView) findViewById(R.id.fee_rate_tv);
        feeRateInput = (EditText) findViewById(R.id.fee_rate_edt);
        // Input filters are set before the watcher is added, so the watcher only sees text those
        // filters let through.
        feeRateInput.setFilters(DecimalInputUtils.decimalInputFilters(feeRateInput, 2, 2));
        feeRateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending calculation, so only a rate left unchanged for one
                // second triggers it.
                feeRateInput.removeCallbacks(calcRunnable);
                feeRate = feeRateInput.getText().toString().trim();
                if (!TextUtils.isEmpty(feeRate)) {
                    BigDecimal rate = new BigDecimal(feeRate);
                    // BigDecimal.compareTo returns only -1, 0 or 1. Typing 25 sets the text to 20;
                    // this fires the watcher again, and the value 20 then passes and schedules a
                    // calculation. Typing 0.5 is likewise replaced by 1.
                    if (rate.compareTo(maxRate) == 1) {
                        feeRateInput.setText(maxRate.toString());
                    } else if (rate.compareTo(minRate) == -1) {
                        feeRateInput.setText(minRate.toString());
                    } else {
                        feeRateValue = rate;
                        feeRateInput.postDelayed(calcRunnable, 1000);
                    }
                } else {
                    // feeRateValue keeps its old value here. The cancelled calculation does not
                    // run, and the displayed total is reset to 0.
                    feeTotalView.setText("0");
                }
            }
        });
        okButton = (BigButton) findViewById(R.id.ok_button);
        okButton.setOnClickListener(this);
    }

    private void readIntentData() {
        // The fee list arrives as a JSON string and is decoded through a TypeToken to keep the
        // generic List<FeeBean> type.
        String feeListStr = getIntent().getStringExtra("fee_list");
        TypeToken<List<FeeBean>> token = new TypeToken<List<FeeBean>>() {};
        feeList = new Gson().fromJson(feeListStr, token.getType());

        feeRate = getIntent().getStringExtra("fee_rate");
        String selectedFeeStr = getIntent().getStringExtra("selected_fee_list");
        if (null != selectedFeeStr) {
            TypeToken<Map<String, String>> selectFeeToken = new TypeToken<Map<String, String>>() {};
            selectedFees = new Gson().fromJson(selectedFeeStr, selectFeeToken.getType());
        }
        inputTaxRate = getIntent().getStringExtra("input_tax_rate");
    }

    private void setupFeeList() {
        feeAdapter = new FeeAdapter2(feeList, selectedFees);
        feeAdapter.setOnItemClickListener(this);
        feesRecycler.setAdapter(feeAdapter);

        // With no fixed rate from the caller, the editable input is shown. Restoring inputTaxRate
        // through setText fires the watcher, which clamps the value and schedules the total.
        if (null == feeRate) {
            feeRateInput.setVisibility(View.VISIBLE);
            feeRateView.setVisibility(View.GONE);
            if (null != inputTaxRate) {
                feeRateInput.setText(inputTaxRate);
            }
        } else {
            // A fixed rate is shown read-only and is not clamped to the 1–20 range. The first
            // total is scheduled one second after setup.
            feeRateValue = new BigDecimal(feeRate);
            feeRateInput.setVisibility(View.GONE);
            feeRateView.setVisibility(View.VISIBLE);
            String rate = feeRateValue.toString();
            feeRateView.setText(rate);
            feeRateInput.postDelayed(calcRunnable, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        // Checks for a rate first and a non-empty selection second, and shows a hint toast for
        // whichever is missing.
        if (TextUtils.isEmpty(feeRate)) {
            showToast(R.string.substitute_tax_rate_hint);
        } else   if (null == feeAdapter || feeAdapter.getSelectedFees().isEmpty()) {
            showToast(R.string.substitute_calc_hint);
        } else {
            Intent intent = new Intent();
            // Runs any pending calculation now, so the returned total matches the current rate
            // and selection.
            feeRateInput.removeCallbacks(calcRunnable);
            calcRunnable.run();
            intent.putExtra("total_fee", feeTotalView.getText().toString());
            intent.putExtra("selected_fee_list", new Gson().toJson(feeAdapter.getSelectedFees())); // 传输选择费用
            // Sends the input's text even when the input is hidden because a fixed rate was given.
            intent.putExtra("input_tax_rate", feeRateInput.getText().toString()); // 传输手动输入的税率
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (TextUtils.isEmpty(feeRate)) {
            showToast(R.string.substitute_tax_rate_hint);
        } else if (null != feeRateInput) {
            // post runs the calculation on the next message loop pass with no one-second delay, so
            // the total follows selection changes at once.
            feeRateInput.post(calcRunnable);
        }
    }

    /**
     * Adds each map value as a BigDecimal and ignores the keys. An empty map gives 0. For example,
     * values "150.00" and "50.50" give 200.50. A value that is not a valid decimal makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    private BigDecimal sumFees(Map<String, String> fees) {
        BigDecimal total = new BigDecimal("0");
        Set<Map.Entry<String, String>> set = fees.entrySet();
        for (Map.Entry<String, String> entry : set) {
            String price = entry.getValue();
            BigDecimal p = new BigDecimal(price);
            total = total.add(p);
        }
        return total;
    }
}

/*
 * Invoice menu screen with three rows: applying for an invoice, the application history, and the
 * invoicing rules. Each row opens its screen through launchActivity. The screen holds no data and
 * makes no requests; it only wires the action bar and the row clicks.
 */
package com.obvoto.careasy.personaltravel.electronicinvoice.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.personaltravel.R;

public class InvoiceListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 开发票
     */
    private RelativeLayout openInvoiceLayout; // 开票申请
    private RelativeLayout ticketHistoryLayout;//申请记录
    private RelativeLayout ticketRuleLayout; //开票规则
    /**
     * title
     */
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_open_invoice_activity);
        initActionBar();
        // Views are found before setClickListeners runs, since that method dereferences the three
        // layout fields.
        findViews();
        setClickListeners();
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getResources().getString(R.string.invoice));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InvoiceListActivity.this.finish();
                        }
                    });

            // Using only DISPLAY_SHOW_CUSTOM hides the default title and home views in favour of
            // the custom back/title bar.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void setClickListeners() {
        openInvoiceLayout.setOnClickListener(this);//开票
        ticketHistoryLayout.setOnClickListener(this);//申请记录
        ticketRuleLayout.setOnClickListener(this);//开票规则
    }

    private void findViews() {
        openInvoiceLayout = (RelativeLayout) findViewById(R.id.rl_open_invoice);
        ticketHistoryLayout = (RelativeLayout) findViewById(R.id.rl_ticket_history);
        ticketRuleLayout = (RelativeLayout) findViewById(R.id.rl_ticket_role);
    }


    @Override
    public void onClick(View v) {
        // Clicks from any view other than the three rows fall through all branches and do nothing.
        int id = v.getId();
        if (id == R.id.rl_open_invoice) {//开票申请
            launchActivity(OpenInvoiceActivity.class);
        } else if (id == R.id.rl_ticket_history) {//发票申请记录
            launchActivity(InvoiceHistoryActivity.class);
        } else if (id == R.id.rl_ticket_role) {//发票申请规则
            launchActivity(InvoiceRuleActivity.class);
        }
    }
}

/*
 * Edits a spare-parts fee made of one main entry (name, unit price, count and cost) plus extra fee
 * rows that PeijianFeeManager builds from a list. A caller uses start(), which keeps the listener
 * in a static field, sends the main entry's values as intent extras, and posts the existing row
 * list as a sticky EventBus event. onCreate registers for that event, so the list is received and
 * copied into the rows. On submit, every field must be non-empty; the costs are then summed, each
 * row bean gets its edited text, and the list and total go back through the static listener before
 * the screen closes. The clear action returns an empty list and a zero total instead.
 */
package com.obvoto.careasy.weibao.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.bean.WeiBaoPeiJianFeeBean;
import com.obvoto.careasy.weibao.bean.WeiBaoSelectPeiJianFeeEvent;
import com.obvoto.careasy.weibao.dialog.PeijianFeeManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeiBaoPeiJianFeeActivity extends BaseActivity implements View.OnClickListener {

    private ContainsEmojiEditText etName;
    private ContainsEmojiEditText etPrice;
    private ContainsEmojiEditText etCount;
    private ContainsEmojiEditText etCost;
    private BigButton submitButton;

    /**
     * Builds the extra fee rows and the add button; both are given feeListCopy, not feeList.
     */
    private PeijianFeeManager listHelper = new PeijianFeeManager();

    /**
     * Holds the list taken from the event. Submit and clear change this object in place instead of
     * replacing it, and this same object is what the listener receives.
     */
    private List<WeiBaoPeiJianFeeBean> feeList = new ArrayList<>();

    /**
     * A separate ArrayList, so edits made to it through the helper do not reach feeList until
     * submit copies them back.
     */
    private List<WeiBaoPeiJianFeeBean> feeListCopy = new ArrayList<>();

    /**
     * Static so that start(), which has no instance, can pass the listener on. It stays set after
     * this screen closes, and the next start() call replaces it.
     */
    public static OnPeiJianFeeListLoadedListener peiJianFeeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.weibao_activity_peijian_fee);
        // With a sticky subscriber registered on the main thread, EventBus delivers the stored
        // event during this call. feeListCopy is therefore already replaced when initViews passes
        // it to bindAddButton.
        EventBus.getDefault().register(this);
        initViews();
        initActionBar();
        initListeners();
        // Needs the views found in initViews, so it must run after it.
        onSaved();
    }

    /**
     * Only the main entry travels in the intent; the row list goes through the sticky event, and
     * the listener goes through the static field.
     */
    public static void start(OnPeiJianFeeListLoadedListener listener, Context context, List<WeiBaoPeiJianFeeBean> list, String name, String price, String count, String cost) {
        peiJianFeeCallback = listener;
        Intent intent = new Intent(context, WeiBaoPeiJianFeeActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("price", price);
        intent.putExtra("count", count);
        intent.putExtra("cost", cost);
        WeiBaoSelectPeiJianFeeEvent event = new WeiBaoSelectPeiJianFeeEvent();
        event.setList(list);
        // Sticky, so the event waits until the new activity registers; onDestroy removes it.
        EventBus.getDefault().postSticky(event);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(WeiBaoSelectPeiJianFeeEvent event){
        if(event != null){
            feeList = event.getList();
            // Copy first, so the rows work on their own list and feeList stays as it was received.
            feeListCopy = new ArrayList<WeiBaoPeiJianFeeBean>(feeList);
            listHelper.setupFees(WeiBaoPeiJianFeeActivity.this,feeListCopy);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the sticky event stops a later opening from receiving this list again.
        EventBus.getDefault().removeStickyEvent(WeiBaoSelectPeiJianFeeEvent.class);
    }

    private void onSaved() {
        Intent intent = getIntent();
        if (intent != null) {
            String name = intent.getStringExtra("name");
            String price = intent.getStringExtra("price");
            String count = intent.getStringExtra("count");
            String cost = intent.getStringExtra("cost");
            etName.setText(StringDefaults.orEmpty(name));
            etPrice.setText(StringDefaults.orEmpty(price));
            // When the extra is missing or empty, the count starts at 1 rather than blank.
            if (!JsonUtils.isEmpty(count)) {
                etCount.setText(StringDefaults.orEmpty(count));
            } else {
                etCount.setText("1");
            }
            etCost.setText(StringDefaults.orEmpty(cost));
        }
    }

    private void initListeners() {
        etPrice.setFilters(DecimalInputUtils.decimalInputFilters(etPrice,6,2));
        etCost.setFilters(DecimalInputUtils.decimalInputFilters(etCost,6,2));
        // Count gets a text watcher with the arguments 9999 and 1; price and cost above get
        // decimal input filters with the arguments 6 and 2.
        etCount.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(etCount, 9999, 1));
        submitButton.setOnClickListener(this);
    }

    private void initViews() {
        etName = (ContainsEmojiEditText) findViewById(R2.id.ed_name);
        etPrice = (ContainsEmojiEditText) findViewById(R2.id.ed_price);
        etCount = (ContainsEmojiEditText) findViewById(R2.id.ed_count);
        etCost = (ContainsEmojiEditText) findViewById(R2.id.ed_cost);
        submitButton = (BigButton) findViewById(R2.id.submit);

        // feeListCopy here is the copy made in onReceiveEvent, because registering in onCreate
        // already delivered the event.
        listHelper.bindAddButton(WeiBaoPeiJianFeeActivity.this, null, null, feeListCopy);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R2.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R2.id.actionbar_title);
            // The right-hand action bar text is used as the clear action.
            TextView clear_title = (TextView) actionBar.getCustomView().findViewById(R2.id.acitionbar_right_title);
            title.setText(getResources().getString(R2.string.weibao_peijian_detail));
            clear_title.setText(getResources().getString(R2.string.clear_content));
            title.setEllipsize(TextUtils.TruncateAt.END);
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R2.id.btn_title_back);
            title.setFocusable(true);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            clear_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showClearDialog();
                }
            });
            // 让自定义View 可以显示出来
            actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Asks for confirmation before everything is cleared; cancelling only closes the dialog.
     */
    private void showClearDialog() {
        final View view = View.inflate(WeiBaoPeiJianFeeActivity.this, R2.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(WeiBaoPeiJianFeeActivity.this, view, 1.0f, 0.5f);
        TextView tv_content = (TextView) view.findViewById(R2.id.tv_content);
        Button btn_cancle = (Button) view.findViewById(R2.id.bt_cancle);
        Button btn_sure = (Button) view.findViewById(R2.id.bt_sure);
        tv_content.setText(R2.string.weibao_clear_data);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                return;
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only with a listener set is anything cleared and returned. Without one, the
                // dialog closes and the screen stays open with its data.
                if (peiJianFeeCallback != null) {
                    feeList.clear();
                    // The caller receives an empty list, empty strings for the main entry and a
                    // total of 0.00.
                    peiJianFeeCallback.onPeiJianFeeListLoaded(feeList, "", "", "", "", 0.00);
                    finish();
                }

            }
        });
    }

    /**
     * Handles the submit button, the only view given this listener. The main entry is checked
     * first, then each row in list order. The first empty field shows its tip and stops, so
     * nothing is summed or returned.
     */
    @Override
    public void onClick(View v) {
        String name = etName.getText().toString().trim();
        String price = etPrice.getText().toString().trim();
        String count = etCount.getText().toString().trim();
        String cost = etCost.getText().toString().trim();
        if (JsonUtils.isEmpty(name)) {
            showToast(R2.string.weibao_peijian_fee_name_tip);
            return;
        }

        if (JsonUtils.isEmpty(price)) {
            showToast(R2.string.weibao_peijian_price_tip);
            return;
        }

        if (JsonUtils.isEmpty(count)) {
            showToast(R2.string.weibao_peijian_count_tip);
            return;
        }

        if (JsonUtils.isEmpty(cost)) {
            showToast(R2.string.weibao_peijian_cost_tip);
            return;
        }

        if (feeListCopy != null && feeListCopy.size() != 0) {
            for (WeiBaoPeiJianFeeBean feeBean : feeListCopy) {
                // The rows are read from their edit views, not from the bean fields, because the
                // bean fields are only filled after validation passes.
                String nameM = feeBean.getEdName().getText().toString().trim();
                String priceM = feeBean.getEdPrice().getText().toString().trim();
                String countM = feeBean.getEdCount().getText().toString().trim();
                String costM = feeBean.getEdCost().getText().toString().trim();

                if (JsonUtils.isEmpty(nameM)) {
                    showToast(R2.string.weibao_peijian_fee_name_tip);
                    return;
                }

                if (JsonUtils.isEmpty(priceM)) {
                    showToast(R2.string.weibao_peijian_price_tip);
                    return;
                }

                if (JsonUtils.isEmpty(countM)) {
                    showToast(R2.string.weibao_peijian_count_tip);
                    return;
                }

                if (JsonUtils.isEmpty(costM)) {
                    showToast(R2.string.weibao_peijian_cost_tip);
                    return;
                }

            }
        }

        // The total is the main cost plus every row's cost. For example, a main cost of "12.50"
        // and rows of "3" and "4.5" trace to 12.5 + 3.0 + 4.5 = 20.0.
        double totalCost = Double.valueOf(cost);
        if (feeListCopy != null && feeListCopy.size() != 0) {
            for (WeiBaoPeiJianFeeBean bean : feeListCopy) {
                double addCost = Double.valueOf(bean.getEdCost().getText().toString().trim());
                totalCost += addCost;

                // Copies each row's current text into the bean, so the beans returned to the
                // caller carry the values and not only references to views.
                bean.setName(bean.getEdName().getText().toString().trim());
                bean.setPrice(bean.getEdPrice().getText().toString().trim());
                bean.setCount(bean.getEdCount().getText().toString().trim());
                bean.setCost(bean.getEdCost().getText().toString().trim());
            }
        }

        // The sum and the bean updates above happen whether or not a listener is set. Only with
        // one is the result sent and the screen closed.
        if (peiJianFeeCallback != null) {
            if(feeListCopy == null){
                feeListCopy = new ArrayList<>();
            }
            // Refills feeList in place from the edited copy, so the object passed to the listener
            // is the same one received from the event.
            feeList.clear();
            feeList.addAll(feeListCopy);
            peiJianFeeCallback.onPeiJianFeeListLoaded(feeList, name, price, count, cost, totalCost);
            finish();
        }
    }
}

/*
 * Shows a title and message from the launching Intent in a scrollable panel, with the window
 * stretched to full width and pinned to the bottom of the screen like a sheet. onCreate binds the
 * views, queues a scroll to the top and fills the texts; onAttachedToWindow then reshapes the
 * window, and the bound button closes it.
 */
package com.obvoto.careasy.weibao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.weibao.R;

public class RebateActivity extends BaseActivity{

    @BindView(cn.udesk.R.id.contentPanel)
    ScrollView scrollView;
    @BindView(com.obvoto.careasy.personalcar.R.id.tv_sexuality)
    TextView tvTitle;
    @BindView(com.obvoto.careasy.personalcar.R.id.et_overkmfee)
    TextView tvMsg;
    @BindView(com.obvoto.careasy.personalcar.R.id.lastName)
    BigButton sure;

    private String title = "";
    private String msg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, because Android rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibao_car_easy_bid_bottom_rebate);

        ButterKnife.bind(this);

        // Posted so the scroll runs after layout; a fullScroll before measuring would have no
        // content height to move through.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(
                        ScrollView.FOCUS_UP);
            }
        });

        onSaved();
    }

    private void onSaved() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        msg = intent.getStringExtra("msg");
        // A missing or empty extra, or the literal text "null", leaves the layout's own text in
        // place; for example msg = "null" keeps the default message.
        if (!TextUtils.isEmpty(title) && !TextUtils.equals("null",title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(msg) && !TextUtils.equals("null",msg)) {
            tvMsg.setText(msg);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window dialogWindow = getWindow();
        View decorView = dialogWindow.getDecorView();
        // Zeroing the decor padding lets the content reach the screen edges once the width matches
        // the parent.
        decorView.setPadding(0, 0, 0, 0);
        // 获得布局参数
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置对话框宽度
        lp.width = (WindowManager.LayoutParams.MATCH_PARENT);
        // 设置对话框高度
        lp.height = (WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置在底部
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    /**
     * A click on the bound view closes the sheet without setting a result.
     */
    @OnClick(2131756865)
    public void onClick() {
        finish();
    }
}

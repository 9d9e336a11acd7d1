/*
 * Shows an insurance product's description and title, both taken from the launching intent, with a
 * booking button that opens InsureActivity. The intent's "id" is kept and forwarded under the same
 * key, so the application form submits it as its insurance company. No order bean is passed, so
 * the form opens empty.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;

/**
 * 保险详情页面
 */

public class InsureDetailActivity extends BaseActivity implements View.OnClickListener {
    private ActionBar actionBar;
    private Button backButton;
    private LinearLayout contentLayout;
    private LinearLayout resultLayout;
    private TextView detailText;
    private String content;
    private String title;
    private String insureId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insure_detail);
        initViews();
        // onSaved must run after initViews, because it writes into detailText, and before
        // initActionBar, because the action bar title is read from the title it stores.
        onSaved();
        initActionBar();
    }

    private void onSaved() {
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        title = intent.getStringExtra("title");
        insureId = intent.getStringExtra("id");
        detailText.setText(content);
    }

    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        resultLayout = (LinearLayout) findViewById(R.id.ll_result);
        detailText = (TextView) findViewById(R.id.tv_detail);
        StateListDrawable drawable = ShapeUtils.createPressedDrawable(getResources().getColor(R.color.c3),
                getResources().getColor(R.color.c3Shadow), 16.0F);
        Button booking = (Button) findViewById(R.id.bt_booking);
        booking.setBackgroundDrawable(drawable);
        if (Build.VERSION.SDK_INT >= 21) {
            booking.setElevation(5.0F);
        }
        // This activity is the listener only for the booking button, so onClick does not check the
        // view id.
        booking.setOnClickListener(this);
    }

    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_back_login);
        backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
        TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        titleTextView.setText(title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Forwards the stored id under the "id" key that InsureActivity reads.
        Intent intent = new Intent(this, InsureActivity.class);
        intent.putExtra("id", insureId);
        startActivity(intent);
    }
}

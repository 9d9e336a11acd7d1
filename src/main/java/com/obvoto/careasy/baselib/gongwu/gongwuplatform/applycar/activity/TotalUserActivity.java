/*
 * Lists the chosen passengers that were passed in the Intent as a serializable list under "list",
 * with a confirm button that shows the count. Pressing confirm posts a ConfirmAddMoreUserEvent
 * holding that same list over EventBus and closes the screen. While alive, the activity listens
 * for DeleteHaveChooseUserEvent and relabels the button from the current size of selectedUsers,
 * the list object shared with the adapter. It reuses the applicant screen's layout. onSaved must
 * precede initViews, because the adapter is created there.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.UseCarPersonAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ConfirmAddMoreUserEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeleteHaveChooseUserEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.view.ExtendedListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用车申请 乘车人 页面
 *
 */

public class TotalUserActivity extends BaseActivity {

    //UI
    private ExtendedListView listView;
    /**
     * Created in onSaved around selectedUsers; it remains null if getIntent returned null.
     */
    private UseCarPersonAdapter adapter;
    private BigButton submitButton;

    //Data
    private ArrayList<UseCarPersonBean> selectedUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares its layout with the applicant list screen, so the same submit and lv_common ids
        // apply.
        setContentView(R.layout.activity_total_applyer);
        onSaved();
        initActionBar();
        initViews();
        // Registered after initViews so that submitButton exists before any event can relabel it.
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN delivery runs the handler on the UI thread, which the text update needs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DeleteHaveChooseUserEvent event) {
        if (event != null) {
            //更新
            if (selectedUsers != null && selectedUsers.size() != 0) {
                // The label reflects the list size when the event arrives; for example, 2
                // passengers give the confirm text with 2 in brackets.
                submitButton.setText(getString(R.string.sure) + getString(R.string.leftbracket) + selectedUsers.size() + getString(R.string.rightbracket));
            } else {
                submitButton.setText(getString(R.string.sure));
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so EventBus drops its reference to this activity.
        EventBus.getDefault().unregister(this);
    }

    private void onSaved() {
        Intent intent = getIntent();
        if (null != intent) {
            // An unchecked cast; the caller must store an ArrayList of UseCarPersonBean under
            // "list".
            selectedUsers = (ArrayList<UseCarPersonBean>) intent.getSerializableExtra("list");
            adapter = new UseCarPersonAdapter(selectedUsers, this);
        }
    }

    private void initActionBar() {
        final ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.has_choose_person)); //设置标题
        ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void initViews() {
        submitButton = (BigButton) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这边不需要处理事件，也不需要做判断，只需要发送指定的数据
                ConfirmAddMoreUserEvent confirmAddMoreUsertEvent = new ConfirmAddMoreUserEvent();
                // The receiver gets the same list object the adapter displayed, with no copy made
                // here.
                confirmAddMoreUsertEvent.setMyBottomSelectedList(selectedUsers);
                EventBus.getDefault().post(confirmAddMoreUsertEvent);
                finish();
            }
        });
        listView = (ExtendedListView) findViewById(R.id.lv_common);
        listView.setAdapter(adapter);
        // Uses the same labelling rule as onReceiveEvent: the count is shown only when the list is
        // non-null and non-empty.
        if (selectedUsers != null && selectedUsers.size() != 0) {
            submitButton.setText(getString(R.string.sure) + getString(R.string.leftbracket) + selectedUsers.size() + getString(R.string.rightbracket));
        } else {
            submitButton.setText(getString(R.string.sure));
        }
    }
}

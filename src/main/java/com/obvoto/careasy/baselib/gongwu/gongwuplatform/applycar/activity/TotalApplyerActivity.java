/*
 * Lists the applicants that were passed in the Intent as a serializable list under "list", with a
 * confirm button that shows how many there are. Pressing confirm posts a
 * ConfirmAddMoreApplyerEvent carrying that same list over EventBus and closes the screen. While
 * the activity exists it is registered on EventBus. On a DeleteHaveChooseApplyerEvent it relabels
 * the button from the current size of selectedList, the same list object given to the adapter.
 * onSaved must run before initViews, because initViews attaches the adapter that onSaved creates.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.SelectedApplyerAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ConfirmAddMoreApplyerEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeleteHaveChooseApplyerEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SelectApplyerBottomBean;
import com.obvoto.careasy.baselib.view.ExtendedListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  用车申请 已添加的申请人
 *
 */

public class TotalApplyerActivity extends BaseActivity {

    //UI
    private ExtendedListView listView;
    /**
     * Built in onSaved around selectedList; it stays null if getIntent returned null.
     */
    private SelectedApplyerAdapter adapter;
    private BigButton submitButton;

    //Data
    private ArrayList<SelectApplyerBottomBean> selectedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_applyer);
        // Runs before initViews so that adapter and selectedList are set when the list view and
        // button label are configured.
        onSaved();
        initActionBar();
        initViews();
        // Registered last, after submitButton exists, since events relabel that button.
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN delivery puts the handler on the UI thread, where the button text may be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(DeleteHaveChooseApplyerEvent event) {
        if (event != null) {
            //更新
            if (selectedList != null && selectedList.size() != 0) {
                // Reads the list size at event time; with 3 entries the label is the confirm text
                // followed by 3 inside the bracket strings.
                submitButton.setText(getString(R.string.sure) + getString(R.string.leftbracket) + selectedList.size() + getString(R.string.rightbracket));
            } else {
                submitButton.setText(getString(R.string.sure));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it EventBus would keep a reference to
        // the finished activity.
        EventBus.getDefault().unregister(this);
    }

    private void onSaved() {
        Intent intent = getIntent();
        if (null != intent) {
            // An unchecked cast; the stored object must be an ArrayList of
            // SelectApplyerBottomBean.
            selectedList = (ArrayList<SelectApplyerBottomBean>) intent.getSerializableExtra("list");
            adapter = new SelectedApplyerAdapter(selectedList, this);
        }
    }

    private void initActionBar() {
        final ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.car_easy_rent_action_bar_title);
        ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.has_add_person)); //设置标题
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
            public void onClick(View view) {
                //这边不需要处理事件，也不需要做判断，只需要发送指定的数据
                ConfirmAddMoreApplyerEvent confirmAddMoreApplyerEvent = new ConfirmAddMoreApplyerEvent();
                // Sends the same list reference, including any removals, rather than a copy made
                // here.
                confirmAddMoreApplyerEvent.setMyBottomSelectedList(selectedList);
                EventBus.getDefault().post(confirmAddMoreApplyerEvent);
                finish();
            }
        });
        listView = (ExtendedListView) findViewById(R.id.lv_common);
        listView.setAdapter(adapter);
        // Uses the same label rule as onReceiveEvent: it shows a count only for a non-null,
        // non-empty list.
        if (selectedList != null && selectedList.size() != 0) {
            submitButton.setText(getString(R.string.sure) + getString(R.string.leftbracket) + selectedList.size() + getString(R.string.rightbracket));
        } else {
            submitButton.setText(getString(R.string.sure));
        }
    }
}

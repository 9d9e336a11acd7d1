/*
 * Shows a list of attachment records in a sticky-header list view. A caller uses start to put the
 * list into the intent extras under the key "taskPOJOList". onCreate sets the layout, builds a
 * custom action bar with a back button and finds the list view. Only then does it read the extras,
 * so the list view exists before an adapter is set on it.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.AttachListAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GWApplyFileBean;
import com.obvoto.careasy.baselib.view.stickylistview.StickyListHeadersListView;

import java.io.Serializable;
import java.util.List;

/**
 * 附件列表显示.
 */
public class AttachListActivity extends BaseActivity {

    private StickyListHeadersListView listView;

    /**
     * The list is cast to Serializable, so the caller must pass a List implementation that
     * implements it, such as ArrayList; any other list throws ClassCastException here.
     */
    public static void start(Context c, List<GWApplyFileBean> list) {
        Intent it = new Intent(c, AttachListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("taskPOJOList", (Serializable)list);
        it.putExtras(bundle);
        c.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_attch_list);
        onSaved();
        // initViews must run before readIntentData, because showAttachments sets the adapter on
        // listView.
        initViews();
        readIntentData();
    }

    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            //自定义布局
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.accessory));
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttachListActivity.this.finish();
                }
            });
            // setDisplayOptions with a single flag replaces every other display option, so only
            // the custom title view is shown.
            actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }


    private void initViews(){
        listView = (StickyListHeadersListView) findViewById(R.id.list);
    }

    private void readIntentData(){
        Intent it = getIntent();
        if(it != null) {
            Bundle bundle = it.getExtras();
            if(bundle != null) {
                // The unchecked cast relies on start having stored a list of GWApplyFileBean. If
                // the key is absent, null is handed to the adapter unchanged.
                List<GWApplyFileBean> list = (List<GWApplyFileBean>) bundle.getSerializable("taskPOJOList");
                showAttachments(list);
            }
        }
    }


    /**
     * 显示附件.
     *
     */
    private void showAttachments(List<GWApplyFileBean> fileBeanList) {

        AttachListAdapter adapter = new AttachListAdapter(this, fileBeanList);
        listView.setAdapter(adapter);
    }
}

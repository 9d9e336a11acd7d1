/*
 * Shows a list of rental attachments handed over by the caller, in a sticky-header list. start
 * puts the list into the intent as a serializable extra. onCreate builds the action bar and finds
 * the list view, then loadAttachments reads the extra back and hands it to a
 * RentAttachmentAdapter. Nothing is fetched or changed here; the screen only displays what it was
 * given.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.adapter.RentAttachmentAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentAttachmentBean;
import com.obvoto.careasy.baselib.view.stickylistview.StickyListHeadersListView;

import java.io.Serializable;
import java.util.List;

public class RentAttachListActivity extends BaseActivity {

    /**附件展示列表*/
    private StickyListHeadersListView attachList;

    /**当前页面点击传递信息*/
    public static void start(Context context,List<RentAttachmentBean> rentAttachList){
        Intent intent = new Intent(context, RentAttachListActivity.class);
        Bundle bundle = new Bundle();
        // The cast requires a Serializable list implementation such as ArrayList, or it throws
        // ClassCastException. The key must match the one loadAttachments reads.
        bundle.putSerializable("taskPOJOList", (Serializable) rentAttachList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 页面初始化函数
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.car_easy_attch_list);
        onSaved();
        // findViews must come before loadAttachments, which sets the adapter on attachList.
        findViews();
        loadAttachments();
    }

    /**设置ActionBar*/
    private void onSaved() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView titleView = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getResources().getString(R.string.accessory));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back simply closes this screen rather than going through onBackPressed.
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**查询控件*/
    private void findViews() {
        attachList = (StickyListHeadersListView)findViewById(R.id.list);
    }

    private void loadAttachments(){
        Intent intent = getIntent();
        // With no intent or no extras the adapter is never set, and the list stays empty.
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                // Unchecked cast of the deserialized extra back to the attachment list type.
                showAttachments((List<RentAttachmentBean>)bundle.getSerializable("taskPOJOList"));
            }
        }
    }

    private void showAttachments(List<RentAttachmentBean> attachments){
        RentAttachmentAdapter adapter = new RentAttachmentAdapter(this,attachments);
        attachList.setAdapter(adapter);
    }
}

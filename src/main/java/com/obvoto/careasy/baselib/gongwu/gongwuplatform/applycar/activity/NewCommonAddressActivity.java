/*
 * Shows and edits the user's list of common addresses. Loading, adding and deleting each go
 * through a new CommonAddressModel built with the empty view. Loaded results come back through
 * onLoaded, which refills the addresses list shown by UseAddressAdapter. While the activity exists
 * it is registered on EventBus: an AddAddressFinishEvent triggers a reload, and a
 * NoCommonAddressEvent opens the location search screen. New addresses are picked in
 * NewSearchLocationActivity, which is started with request code 9 from the action bar or from that
 * event. The returned location string is then passed to addAddress in onActivityResult.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.UseAddressAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.AddAddressFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.NoCommonAddressEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.CommonAddressModel;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置常用地址
 */

public class NewCommonAddressActivity extends BaseActivity implements CommonAddressModel.AddressListener {

    private RelativeLayout reasonLayout;
    private NoScrollListView addressListView;
    private LinearLayout emptyView;
    private BigButton applyButton;

    private UseAddressAdapter adapter;
    /**
     * Backing list for the adapter, refilled in place by onLoaded; the position tag on a delete
     * icon is used as an index into it.
     */
    private List<UseAddressBean> addresses = new ArrayList<>();

    /**
     * One listener serves every row's delete icon. The row position is read from the tag keyed by
     * R.id.iv_delete, and the address at that position supplies the id passed to deleteAddress.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_delete) {
                int position = (int) v.getTag(R.id.iv_delete);
                UseAddressBean addressBean = addresses.get(position);
                CommonAddressModel model = new CommonAddressModel(NewCommonAddressActivity.this, emptyView);
                model.deleteAddress(addressBean.getOwnAddressId());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_custom_reason);
        // Registered here and unregistered in onDestroy, so the two @Subscribe handlers only run
        // between those calls.
        EventBus.getDefault().register(this);
        // initViews must run before onSaved, which sets the adapter on the list view and hands the
        // empty view to the model.
        initActionBar();
        initViews();
        onSaved();
    }

    /**
     * 添加地址完成后，重新加载地址列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(AddAddressFinishEvent event) {
        if (event != null) {
            // A new model does the reload; setting this activity as its listener routes the loaded
            // list to onLoaded.
            CommonAddressModel model = new CommonAddressModel(NewCommonAddressActivity.this, emptyView);
            model.loadAddresses(0);
            model.setListener(this);
        }
    }

    /**
     * 无地址，添加常用地址
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NoCommonAddressEvent event) {
        if (event != null) {
            // Uses the same extras and request code as the action bar's add button, so the picked
            // location is handled the same way in onActivityResult.
            Intent intent = new Intent(NewCommonAddressActivity.this, NewSearchLocationActivity.class);
            intent.putExtra("upOrDown", "getLocation");
            intent.putExtra("showSure", true);
            startActivityForResult(intent, 9);
        }
    }

    private void onSaved() {
        // The adapter is attached while the list is still empty; the initial load fills it later
        // through onLoaded.
        adapter = new UseAddressAdapter(this, addresses, deleteClickListener);
        addressListView.setAdapter(adapter);
        CommonAddressModel model = new CommonAddressModel(NewCommonAddressActivity.this, emptyView);
        model.loadAddresses(2);
        model.setListener(this);
    }

    private void initViews() {
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        reasonLayout = (RelativeLayout) findViewById(R.id.rl_reason);
        // The reason row and apply button of this layout are not used on this screen and are
        // hidden.
        reasonLayout.setVisibility(View.GONE);
        applyButton = (BigButton) findViewById(R.id.bt_apply);
        applyButton.setVisibility(View.GONE);
        addressListView = (NoScrollListView) findViewById(R.id.lv_car_reason);
    }

    private void initActionBar() {
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.setCustomView(R.layout.action_bar_back_new_order_title);
            TextView acitionbar_right_title = (TextView) actionbar.getCustomView().findViewById(R.id.acitionbar_right_title);
            TextView actionbar_title = (TextView) actionbar.getCustomView().findViewById(R.id.actionbar_title);
            acitionbar_right_title.setText(getResources().getString(R.string.newadd));
            actionbar_title.setText(getResources().getString(R.string.commonaddress));
            actionbar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            Button backBtn = (Button) actionbar.getCustomView().findViewById(R.id.btn_title_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            acitionbar_right_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 9 ties this launch to the handling in onActivityResult.
                    Intent intent = new Intent(NewCommonAddressActivity.this, NewSearchLocationActivity.class);
                    intent.putExtra("upOrDown", "getLocation");
                    intent.putExtra("showSure", true);
                    startActivityForResult(intent, 9);
                }
            });
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; any returned intent, whatever the result code, has its
        // location string passed to addAddress.
        if (requestCode == 9) {
            if (data != null) {
                String jsonMetting = data.getStringExtra("location");
                CommonAddressModel model = new CommonAddressModel(NewCommonAddressActivity.this, emptyView);
                model.addAddress(jsonMetting);
            }
        }
    }

    @Override
    public void onLoaded(List<UseAddressBean> models) {
        // A null result is ignored and the current list stays on screen; otherwise the contents
        // are replaced and the adapter is told to redraw.
        if (models != null) {
            addresses.clear();
            addresses.addAll(models);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

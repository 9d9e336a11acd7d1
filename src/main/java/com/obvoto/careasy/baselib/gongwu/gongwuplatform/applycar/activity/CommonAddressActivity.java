/*
 * Shows the user's saved addresses and returns one as the activity result. The screen reuses the
 * custom-reason layout with its reason row and apply button hidden. CommonAddressModel loads the
 * list and calls back onLoaded, which refills the addresses list shared with the adapter. An
 * AddAddressFinishEvent on the EventBus triggers a reload, so the activity stays registered from
 * onCreate until onDestroy.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.UseAddressAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.AddAddressFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.CommonAddressModel;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Picks one of the user's common addresses for a stopover: the chosen address goes back as
 * "commonaddress", "Lat" and "Lng" with the "stopoverSequence" that the caller sent.
 */
public class CommonAddressActivity extends BaseActivity implements CommonAddressModel.AddressListener {

    private NoScrollListView addressListView;
    private LinearLayout emptyView;
    private UseAddressAdapter adapter;
    /**
     * The adapter shares this list. It is only refilled in place, so the adapter keeps seeing the
     * same list.
     */
    private List<UseAddressBean> addresses = new ArrayList<>();
    /**
     * Defaults to -1 when the caller sent none. It is sent back unchanged with the chosen address.
     */
    private int stopoverSequence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_custom_reason);
        // Paired with the unregister in onDestroy. Without that pair EventBus would keep a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        stopoverSequence = getIntent().getIntExtra("stopoverSequence", -1);
        initActionBar();
        // The shared layout's reason row and apply button are not used when picking an address.
        findViewById(R.id.rl_reason).setVisibility(View.GONE);
        findViewById(R.id.bt_apply).setVisibility(View.GONE);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        addressListView = (NoScrollListView) findViewById(R.id.lv_car_reason);
        // deleteClickListener reads the row position from the tag stored under R.id.iv_delete on
        // the tapped view.
        adapter = new UseAddressAdapter(this, addresses, deleteClickListener);
        addressListView.setAdapter(adapter);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes addresses directly, since the adapter shows that same list.
                UseAddressBean address = addresses.get(position);
                Intent data = new Intent();
                data.putExtra("commonaddress", address.getAddress());
                data.putExtra("Lat", address.getLat());
                data.putExtra("Lng", address.getLng());
                // Echoes the value received in onCreate, or -1 if none came.
                data.putExtra("stopoverSequence", stopoverSequence);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Tag 2 is used for the first load and 0 for reloads after an event. The model interprets
        // the value.
        loadAddresses(2);
    }

    private void loadAddresses(int tag) {
        // A new model is made for each load, bound to emptyView. This activity is its listener, so
        // the result arrives in onLoaded.
        CommonAddressModel model = new CommonAddressModel(this, emptyView);
        model.setListener(this);
        model.loadAddresses(tag);
    }

    /**
     * Delivered on the main thread, so reloading here and touching views is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(AddAddressFinishEvent event) {
        if (event != null) {
            loadAddresses(0);
        }
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_delete) {
                // The tag holds the row position. The cast unboxes an Integer and fails if the tag
                // holds anything else or is null.
                UseAddressBean address = addresses.get((int) v.getTag(R.id.iv_delete));
                // No listener is attached to this model. The list reloads here only through an
                // AddAddressFinishEvent.
                new CommonAddressModel(CommonAddressActivity.this, emptyView).deleteAddress(address.getOwnAddressId());
            }
        }
    };

    private void initActionBar() {
        // getActionBar returns null for themes without an action bar, and the custom title bar is
        // then skipped.
        ActionBar actionbar = getActionBar();
        if (actionbar != null) {
            actionbar.setCustomView(R.layout.action_bar_back_login);
            TextView titleView = (TextView) actionbar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getString(R.string.commonaddress));
            actionbar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);
            Button backButton = (Button) actionbar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Setting DISPLAY_SHOW_CUSTOM alone turns off the default title and home, leaving only
            // the custom view.
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onLoaded(List<UseAddressBean> models) {
        // A null result keeps the current rows, while an empty list clears them.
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

/*
 * Lists the repair bids passed in through start and lets the user pick at most one. Unless the bid
 * round is marked finished, the user can submit the chosen bid to the server along with the
 * current user's details. onCreate binds the views before reading the extras, because reading them
 * already writes to tvSn and the submit button. It then loads the user from shared preferences and
 * registers with EventBus. A successful submit posts a WeiBaoBidFinishEvent and closes the screen,
 * and the subscriber here also closes on such an event.
 */
package com.obvoto.careasy.weibao.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.weibao.R;
import com.obvoto.careasy.weibao.adapter.BidAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoBidBean;
import com.obvoto.careasy.weibao.bean.WeiBaoBidFinishEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeiBaoBidActivity extends BaseActivity {

    /**
     * Both come from the extras; areaId is only passed on to the adapter.
     */
    private String applySn;
    private String areaId;
    /**
     * True when the bid round is over: the title changes and the submit button is hidden.
     */
    private boolean finished;
    @BindView(com.obvoto.careasy.personalcar.R.id.line_name)
    LinearLayout llSn;
    @BindView(com.obvoto.careasy.personalcar.R.id.apply_note)
    TextView tvSn;
    @BindView(com.obvoto.careasy.personalcar.R.id.cancel_tv)
    ListView lv;
    @BindView(com.obvoto.careasy.personalcar.R.id.et_detail_address)
    BigButton submit;

    /**
     * Backing list shared with the adapter. Selection is stored on the beans themselves, so
     * toggling an item and calling notifyDataSetChanged is enough to redraw it.
     */
    private List<WeiBaoBidBean> bidItems = new ArrayList<>();
    private BidAdapter adapter;

    /**
     * Ids of the chosen bid. They are null before any pick and empty strings after a deselect, and
     * submit proceeds only when JsonUtils.isEmpty rejects applyId.
     */
    private String applyId;
    private String applyOrderId;

    private SharedPreferences userPrefs;
    private String applyUserId;
    private String applyUserName;
    private String applyRealName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibao_car_easy_re_weibao_bid);

        ButterKnife.bind(this);

        // Must follow ButterKnife.bind, since it sets text on tvSn and visibility on submit.
        readIntentExtras();
        initViews();

        onSaved();

        // Because the subscriber is sticky, a WeiBaoBidFinishEvent already posted with postSticky
        // is delivered during this call and closes the screen at once.
        EventBus.getDefault().register(this);
    }

    private void onSaved() {
        userPrefs = CommonUtils.getSharedPreferences(this, "user_info_car");
        applyUserId = userPrefs.getString("applyUserId", "");
        applyUserName = userPrefs.getString("applyUserRealName", "");
        applyRealName = userPrefs.getString("applyUserRealName", "");
    }

    private void initViews() {
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(WeiBaoBidFinishEvent event) {
        finish();
    }

    private void setListeners() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Single choice: the tapped item flips and every other item is cleared. For
                // example, with items A, B and C and A chosen, tapping B clears A, selects B and
                // copies B's ids. Tapping B again deselects it and blanks applyId and
                // applyOrderId.
                if (bidItems != null && bidItems.size() != 0) {
                    for (int i = 0; i < bidItems.size(); i++) {
                        if (i == position) {
                            bidItems.get(i).setChoosed(!bidItems.get(i).isChoosed());
                            if (bidItems.get(i).isChoosed()) {
                                applyId = bidItems.get(i).getApplyId();
                                applyOrderId = bidItems.get(i).getApplyOrderId();
                            } else {
                                applyId = "";
                                applyOrderId = "";
                            }
                        } else {
                            bidItems.get(i).setChoosed(false);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no chosen bid, nothing is sent and the user is asked to choose instead.
                if (!JsonUtils.isEmpty(applyId)) {
                    RequestTask task = new RequestTask(WeiBaoBidActivity.this, null);
                    Map<String, String> param = new HashMap<>();
                    param.put("applyId", applyId);
                    param.put("applyOrderId", applyOrderId);
                    // onceAgainQuote is fixed to "NO"; the add* fields carry the user loaded from
                    // "user_info_car" in onSaved.
                    param.put("onceAgainQuote", "NO");

                    param.put("addUserId", applyUserId);
                    param.put("addUserName", applyUserName);
                    param.put("addRealName", applyRealName);
                    task.setLoadingMessage(0);
                    task.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> map, Map<String, String> header) {
                            try {
                                // The server message is shown whatever the result. A missing
                                // "result" makes equals throw, which lands in the catch and shows
                                // the system error toast instead.
                                String result = (String) map.get("result");
                                String message = (String) map.get("message");
                                ToastHelper.getInstance().show(WeiBaoBidActivity.this, message);
                                if (result.equals("success")) {
                                    // Posted before finish so that other registered subscribers
                                    // learn of the completed bid.
                                    WeiBaoBidFinishEvent event = new WeiBaoBidFinishEvent();
                                    event.setPosition(1);
                                    EventBus.getDefault().post(event);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastHelper.getInstance().show(WeiBaoBidActivity.this, getString(R.string.system_error));
                            }
                        }
                    });
                    task.execute(CarEasyApiConstants.repairDoBidUrl, param);
                } else {
                    showToast(R.string.pleasechoosefactory);
                }
            }
        });
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            applySn = extras.getString("applySn");
            areaId = extras.getString("areaId");
            // An empty serial number blanks tvSn; otherwise the number is shown after the snno
            // label text.
            if (JsonUtils.isEmpty(applySn))
                tvSn.setText("");
            else
                tvSn.setText(getString(R.string.snno) + StringDefaults.orEmpty(applySn));
            finished = extras.getBoolean("isFinish");
            // The extra must hold a collection of WeiBaoBidBean. It is copied into bidItems, so
            // the adapter works on this activity's own list.
            bidItems.addAll((Collection<? extends WeiBaoBidBean>) extras.getSerializable("bidItems"));
        }
        setupActionBar();
        setupAdapter();
    }

    private void setupAdapter() {
        // With no items, no adapter is created, so the list stays empty and adapter stays null.
        if (bidItems == null || bidItems.size() == 0)
            return;
        adapter = new BidAdapter(this, bidItems, finished, areaId);
        lv.setAdapter(adapter);
    }

    /**
     * Builds the Intent that readIntentExtras reads back. bidItems is cast to Serializable, so the
     * list passed in must be a serializable type such as ArrayList, or the cast throws.
     */
    public static void start(Context context, String applySn, boolean isFinished, List<WeiBaoBidBean> bidItems, String areaId) {
        Intent intent = new Intent(context, WeiBaoBidActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("applySn", applySn);
        bundle.putString("areaId",areaId);
        bundle.putBoolean("isFinish", isFinished);
        bundle.putSerializable("bidItems", (Serializable) bidItems);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView()
                    .findViewById(R.id.actionbar_title);
            // finished decides both the title and whether submit is shown, so a finished round can
            // be viewed but not submitted again.
            if (finished) {
                title.setText(getResources().getString(R.string.bid_finished));
                submit.setVisibility(View.GONE);
            } else {
                title.setText(getResources().getString(R.string.bid_ing));
                submit.setVisibility(View.VISIBLE);
            }
            actionBar.getCustomView().findViewById(R.id.divider)
                    .setVisibility(View.GONE);
            Button btn = (Button) actionBar.getCustomView().findViewById(
                    R.id.btn_title_back);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }

            });
            // Shows only the custom view, replacing the default title and home display.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }
}

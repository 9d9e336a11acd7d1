/*
 * Base for the reimbursement list tabs: each subclass gives an endpoint, extra parameters, a row
 * type and an adapter, and this class builds a ListView with an overlaid empty message, sends the
 * request and refills the rows. load runs on every onResume and on each
 * ReimbursementModifyStatusEvent, delivered on the main thread from onCreate's registration until
 * onDestroy. The adapter holds the same items list that load clears and refills, so
 * notifyDataSetChanged is enough to show new rows.
 */
package com.obvoto.careasy.reimbursement.fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.bean.ReimbursementModifyStatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of reimbursement applications loaded from one endpoint (model {"list": [...]}); it reloads
 * when it is shown again and when an application changes (ReimbursementModifyStatusEvent).
 */
public abstract class ReimbursementListFragment<T> extends BaseFragment {

    /**
     * Shared with the adapter by reference; change its contents, not the field, or the adapter
     * keeps showing the old list.
     */
    protected final List<T> items = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;
    private BaseAdapter adapter;

    /** The endpoint of the list. */
    protected abstract String url();

    /** The request's own parameters; the caller's user, organisation and driver ids are added. */
    protected abstract void addParams(Map<String, String> params);

    /** The type of the rows (List of the bean). */
    protected abstract Type rowsType();

    protected abstract BaseAdapter createAdapter(List<T> items);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, from onCreate to onDestroy, not only while its
        // view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        listView = new ListView(getActivity());
        listView.setDivider(null);
        // Called on each view creation with the shared items list.
        adapter = createAdapter(items);
        listView.setAdapter(adapter);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(getActivity());
        emptyView.setText(R.string.no_data);
        emptyView.setTextColor(Color.GRAY);
        emptyView.setGravity(Gravity.CENTER);
        // Hidden at first; each successful load shows it only when items end up empty.
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on each resume refreshes the list on first show and each time the user comes
        // back.
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ReimbursementModifyStatusEvent event) {
        load();
    }

    protected void load() {
        SharedPreferences preferences = CommonUtils.getPreferences(getActivity(), "user_info_car");
        Map<String, String> params = new HashMap<>();
        // Both user keys take applyUserId; any missing preference is sent as an empty string.
        params.put("userId", preferences.getString("applyUserId", ""));
        params.put("driverUserId", preferences.getString("applyUserId", ""));
        params.put("organId", preferences.getString("organid", ""));
        // The request always starts at offset 0 and no later offset is sent.
        params.put("offset", "0");
        // Subclass keys go in last and replace any shared key of the same name.
        addParams(params);
        RequestTask task = new RequestTask(getActivity(), null);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                // The answer may arrive after the fragment is detached, when getActivity() would
                // be null; such answers are dropped.
                if (!isAdded()) {
                    return;
                }
                // On failure the old rows and empty-view state stay as they were and only the
                // message is shown.
                if (!"success".equals(result.get("result"))) {
                    CommonUtils.showMessage(getActivity(), String.valueOf(result.get("message")));
                    return;
                }
                String list = (String) JsonUtils.parseMap(result.get("model")).get("list");
                // A missing or empty list becomes "[]", so the tab shows no rows and the empty
                // message.
                List<T> rows = JsonUtils.fromJson(JsonUtils.isEmpty(list) ? "[]" : list, rowsType());
                items.clear();
                // A null parse result also leaves items empty.
                if (rows != null) {
                    items.addAll(rows);
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        task.execute(url(), params);
    }
}

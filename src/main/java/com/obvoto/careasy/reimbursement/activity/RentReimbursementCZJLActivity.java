/*
 * Shows the operation log of one reimbursement application. A caller opens it through start with
 * the application id, driver name and creation time as extras. onCreate binds the views, then
 * onSaved copies the name and time into the header and calls loadLogs, whose request callback
 * fills the list through LogAdapter. The views have to be bound before onSaved runs, because both
 * onSaved and the callback write to them. Each row is drawn by LogAdapter, which caches its views
 * in a ViewHolder stored as the row's tag.
 */
package com.obvoto.careasy.reimbursement.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;
import com.obvoto.careasy.reimbursement.bean.RentLogBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：驾驶补助-->操作记录   页面
 */

public class RentReimbursementCZJLActivity extends BaseActivity{

    /**申请id*/
    private String applyId;

    /**流程信息*/
    private LinearLayout logLayout;
    /**
     * Filled by the loadLogs callback. It sits with logLayout, which is hidden when the server
     * returns no entries.
     */
    private ListView logListView;
    /**申请人*/
    private AlwaysMarqueeTextView applyerText;
    /**申请时间*/
    private AlwaysMarqueeTextView applyTimeText;

    /**
     * The extra keys must match those read in onSaved. Only applyId is sent to the server; the
     * driver name and time are only displayed in the header.
     */
    public static void start(Context context, String applyId, String driverName, String applyTime) {

        Intent intent = new Intent(context, RentReimbursementCZJLActivity.class);
        intent.putExtra("applyId", applyId);
        intent.putExtra("driverRealName", driverName);
        intent.putExtra("dateCreated", applyTime);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reimbursement_activity_czjl);

        // initViews must come before onSaved, because onSaved sets text on applyerText and
        // applyTimeText, which would still be null otherwise.
        initViews();
        onSaved();
        initActionBar();
    }

    private void onSaved() {

        Intent intent = getIntent();
        // With no intent, nothing is loaded and the header keeps whatever the layout shows.
        if (null != intent) {
            applyId = intent.getStringExtra("applyId");
            String driverName = intent.getStringExtra("driverRealName");
            String applyTime = intent.getStringExtra("dateCreated");

            applyerText.setText(StringDefaults.orDash(driverName));
            applyTimeText.setText(StringDefaults.orDash(applyTime));

            // Runs after applyId is read above, because loadLogs sends it as the request
            // parameter.
            loadLogs();
        }
    }

    private void loadLogs() {

        RequestTask task = new RequestTask(this, null);
        Map<String, String> map = new HashMap<>();
        map.put("applyId", applyId);
        task.setMethod(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> error) {
                try {

                    // The response must carry "result" equal to "success". Its "model" is JSON
                    // whose "logList" entry is itself a JSON string, parsed into RentLogBean
                    // objects. A missing key, a failed cast or bad JSON throws into the catch,
                    // which shows the generic data_exception toast.
                    String res = (String) result.get("result");
                    if ("success".equals(res)) {
                        String logs = result.get("model").toString();
                        Map<String, Object> logMap = JsonUtils.toMap(logs);
                        String list = (String) logMap.get("logList");
                        final List<RentLogBean> logList = JsonUtils.fromJson(list, new TypeToken<List<RentLogBean>>() {});
                        // A null or empty list hides the whole log section, so it only appears
                        // when there is at least one entry.
                        if (null != logList && 0 != logList.size()) {
                            logLayout.setVisibility(View.VISIBLE);
                            LogAdapter adapter = new LogAdapter(RentReimbursementCZJLActivity.this, logList);
                            logListView.setAdapter(adapter);
                        } else {
                            logLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // If the server sends no message, toString throws and the catch shows the
                        // generic toast instead.
                        showToast(result.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        // The request runs asynchronously; the list is filled later in the callback above.
        task.execute(DriverReimbursementUrls.findApplyLogListUrl, map);
    }

    private void initActionBar() {

        // getActionBar returns null when the theme has no action bar; the title and back button
        // are then not set up.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionbar_title.setText(getResources().getString(R.string.reimbursement_look_log));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Only DISPLAY_SHOW_CUSTOM is set, so the custom title bar replaces the default title
            // and home area.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {

        logListView = (ListView) findViewById(R.id.lv);
        applyerText = (AlwaysMarqueeTextView) findViewById(R.id.tv_applyer);
        applyTimeText = (AlwaysMarqueeTextView) findViewById(R.id.tv_apply_time);
        logLayout = (LinearLayout) findViewById(R.id.ll_log);
    }

    /**操作记录适配器*/
    private class LogAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Holds the list passed in by the callback; a new adapter is built for each successful
         * load.
         */
        private List<RentLogBean> logs;

        private LogAdapter(Context context, List<RentLogBean> logs) {

            this.inflater = LayoutInflater.from(context);
            this.logs = logs;
        }

        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every position reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // A row is inflated and its views looked up only when no recycled view is passed in;
            // otherwise the cached ViewHolder is taken back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.reimbursement_adapter_czjl_item, parent, false);

                viewHolder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.noteText = (TextView) convertView.findViewById(R.id.tv_note);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.topDivider = convertView.findViewById(R.id.divide);
                viewHolder.bottomDivider = convertView.findViewById(R.id.divide1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RentReimbursementCZJLActivity.ViewHolder) convertView.getTag();
            }
            RentLogBean bean = logs.get(position);
            // stateText shows the bean's note and noteText shows its remark; each value goes
            // through StringDefaults.orEmpty.
            viewHolder.stateText.setText(StringDefaults.orEmpty(bean.getNote()));
            viewHolder.nameText.setText(StringDefaults.orEmpty(bean.getRealName()));
            viewHolder.noteText.setText(StringDefaults.orEmpty(bean.getRemark()));
            viewHolder.timeText.setText(StringDefaults.orEmpty(bean.getDateCreated()));

            // The remark is shown only when the type name is exactly "REJECT"; a null type or any
            // other name hides it. Every branch sets the visibility because a recycled row keeps
            // its previous state.
            RentLogBean.TypeBean type = bean.getType();
            if (null != type) {
                if (!JsonUtils.isEmpty(type.getName()) && TextUtils.equals(type.getName(), "REJECT")) {
                    viewHolder.noteText.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.noteText.setVisibility(View.GONE);
                }
            } else {
                viewHolder.noteText.setVisibility(View.GONE);
            }

            // With three rows, row 0 hides its bottom divider, row 2 hides its top divider, and
            // row 1 shows both. A single row hides both. Both branches are set because views are
            // recycled.
            if (position == logs.size() - 1) {
                viewHolder.topDivider.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.topDivider.setVisibility(View.VISIBLE);
            }
            if (position == 0) {
                viewHolder.bottomDivider.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Declared on the activity rather than the adapter, which is why getView casts the tag to
     * RentReimbursementCZJLActivity.ViewHolder.
     */
    private final class ViewHolder {

        private TextView stateText;
        private TextView nameText;
        private TextView noteText;
        private TextView timeText;
        private View topDivider;
        private View bottomDivider;
    }
}

/*
 * Shows the operation log of one reimbursement application, with its applicant and application
 * time above it. start puts the application id and type into the intent. onCreate looks up the
 * views, then onSaved reads those extras and calls loadLogs, which posts them to the
 * application-detail endpoint. The result callback fills the header fields, then either hides the
 * log section or hands the parsed entries to LogAdapter, whose getView binds one entry per row
 * through a recycled ViewHolder.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.api.DriverReimbursementUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报销审批操作日志
 */

public class ReimbursementCZJLActivity extends BaseActivity {

    private ListView logListView;                           // 日志列表
    private AlwaysMarqueeTextView applyerText;            // 申请人
    private AlwaysMarqueeTextView applyTimeText;          // 申请时间
    private LinearLayout logLayout;                       // 操作日志布局
    private String applyId;                               // applyId
    private String applyType;                             // applyType

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reimbursement_activity_czjl);

        // The views must be looked up before onSaved, because loadLogs' callback writes into
        // applyerText, applyTimeText, logLayout and logListView.
        initViews();
        onSaved();
        initActionBar();
    }

    /**
     * The extra keys "applyId" and "applyType" are the ones onSaved reads back, so both sides must
     * change together.
     */
    public static void start(Context context, String applyId, String applyType) {
        Intent intent = new Intent(context, ReimbursementCZJLActivity.class);
        intent.putExtra("applyId", applyId);
        intent.putExtra("applyType", applyType);
        context.startActivity(intent);
    }

    private void onSaved() {
        Intent intent = getIntent();
        // Without an intent no request is made, and the header and list keep the state the layout
        // gave them.
        if (intent != null) {
            applyId = intent.getStringExtra("applyId");
            applyType = intent.getStringExtra("applyType");

            loadLogs();
        }
    }

    // 获取日志
    private void loadLogs() {
        RequestTask detailTask = new RequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        // The application type is sent under the key "driverFeeType"; the detail screen's
        // loadDetail sends the same two parameters to the same URL.
        params.put("applyId", applyId);
        params.put("driverFeeType", applyType);

        detailTask.setMode(0);
        detailTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> errors) {
                // Any failure inside the callback ends in the catch and shows the data-exception
                // toast. This covers a null result, a missing "model" or message, and a field that
                // is not a string and so fails its cast.
                try {
                    if ("success".equals((String) result.get("result"))) {
                        Map<String, Object> model = JsonUtils.parseMap(result.get("model").toString());
                        // "model" carries its parts as nested JSON strings, so logList and the
                        // base DTO are each cast to String and parsed a second time.
                        List<NewOrderLogBean> logs = JsonUtils.parseList((String) model.get("logList"),
                                new TypeToken<List<NewOrderLogBean>>() {
                                });

                        Map<String, Object> driverReimbursementApplyBaseDTO = JsonUtils.parseMap((String) model.get("driverReimbursementApplyBaseDTO"));
                        // 申请人
                        String applyer = (String) driverReimbursementApplyBaseDTO.get("driverRealName");
                        // The header is filled before the log list is checked, so the applicant
                        // and time show even when there are no log entries.
                        applyerText.setText(StringDefaults.orDash(applyer));
                        // 申请时间
                        String applyTime = (String) driverReimbursementApplyBaseDTO.get("dateCreated");
                        applyTimeText.setText(StringDefaults.orDash(applyTime));

                        // 操作日志
                        if (logs == null || logs.size() == 0) {
                            // A null or empty list hides the whole log section instead of showing
                            // an empty list.
                            logLayout.setVisibility(View.GONE);
                        } else {
                            logLayout.setVisibility(View.VISIBLE);
                            LogAdapter logAdapter = new LogAdapter(ReimbursementCZJLActivity.this, logs);
                            logListView.setAdapter(logAdapter);
                        }

                    } else {
                        // On a non-success result the server's message text is shown as is. A
                        // missing message throws inside the try and falls back to the
                        // data-exception toast.
                        showToast(result.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });

        detailTask.execute(DriverReimbursementUrls.obtApplyDetailUrl, params);
    }

    private void initActionBar() {
        ActionBar actionBarObtain = getActionBar();
        if (actionBarObtain != null) {
            actionBarObtain.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBarObtain.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getResources().getString(R.string.reimbursement_look_log));
            Button btn_back = (Button) actionBarObtain.getCustomView().findViewById(R.id.btn_title_back);
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // setDisplayOptions replaces the bar's display flags rather than adding to them, so
            // only the custom view with its title and back button is shown.
            actionBarObtain.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        logListView = (ListView) findViewById(R.id.lv);

        applyerText = (AlwaysMarqueeTextView) findViewById(R.id.tv_applyer);
        applyTimeText = (AlwaysMarqueeTextView) findViewById(R.id.tv_apply_time);
        logLayout = (LinearLayout) findViewById(R.id.ll_log);

    }

    /**
     * Holds a row's child views and is stored on the row with setTag, so getView looks them up
     * only when a row is first inflated.
     */
    private final class ViewHolder {
        private TextView stateText;
        private TextView nameText;
        private TextView noteText;
        private TextView timeText;
        private View divider;
        private View divider1;
    }

    /**
     * Binds the log entries to rows in list order; it keeps the list reference it is given and
     * takes no copy of it.
     */
    private class LogAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<NewOrderLogBean> logs;

        private LogAdapter(Context context, List<NewOrderLogBean> logs) {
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.reimbursement_adapter_czjl_item, parent, false);
                holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.noteText = (TextView) convertView.findViewById(R.id.tv_note);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);

                holder.divider = convertView.findViewById(R.id.divide);
                holder.divider1 = convertView.findViewById(R.id.divide1);

                // The else branch reads this tag back when the list hands in a recycled row.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            NewOrderLogBean log = logs.get(position);

            // 操作
            holder.stateText.setText(StringDefaults.orEmpty(log.getNote()));

            // 操作人
            holder.nameText.setText(StringDefaults.orEmpty(log.getRealname()));

            // 说明
            holder.noteText.setText(StringDefaults.orEmpty(log.getRemark()));

            // 操作时间
            holder.timeText.setText(StringDefaults.orEmpty(log.getDateCreated()));

            // The remark line is shown only for entries whose type is exactly "REJECT". Both
            // branches set visibility because a recycled row would otherwise keep the state of the
            // entry it showed before.
            if (!JsonUtils.isEmpty(log.getType()) && TextUtils.equals(log.getType(), "REJECT")) {
                holder.noteText.setVisibility(View.VISIBLE);
            } else {
                holder.noteText.setVisibility(View.GONE);
            }

            // divider is hidden on the last row and divider1 on the first; INVISIBLE keeps the
            // row's spacing. With three entries, row 0 hides divider1, row 2 hides divider and row
            // 1 shows both. A single entry hides both.
            if (position == logs.size() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            if (position == 0) {
                holder.divider1.setVisibility(View.INVISIBLE);
            } else {
                holder.divider1.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

}

/*
 * Shows the operation history of an order as a list, newest entry first. The launching intent
 * supplies the entries, two JSON type-to-label maps and two display flags. onCreate binds the list
 * view, copies those extras into fields, sets the action bar title from showName, and then
 * attaches OrderLogAdapter. The adapter reads the activity's flags and JSON maps each time it
 * binds a row, so those fields must be filled before the list is first drawn.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.app.ActionBar;
import android.content.Context;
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

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订单操作记录  NewOrderCZJLActivity
 */
public class NewOrderCZJLActivity extends BaseActivity {
    private ListView listView;
    /**
     * JSON text of an object that maps each type code to its label, used for entries whose logType
     * is "order". The adapter parses it again on every row bind.
     */
    private String orderLogTypeMap;
    /**
     * The same kind of type-to-label JSON, used for entries whose logType is "apply".
     */
    private String applyLogTypeMap;
    /**
     * Filled once from the intent extras and handed as the same list instance to the adapter,
     * which reads it back to front.
     */
    private List<NewOrderLogBean> logs = new ArrayList<>();
    private TextView titleView;
    /**
     * When true, the title uses the history string and each row may show its name row. When false,
     * the title uses the operation-record string and every name row is hidden.
     */
    private boolean showName;
    /**
     * Stays true when there are no extras or the "showDuty" key is absent, because both the field
     * initializer and the getBoolean default are true.
     */
    private boolean showDuty = true;//是否显示职务

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_czjl);
        // Order matters here. bindViews must run before setupAdapter so listView is not null, and
        // onSaved must run before setupActionBar because the title depends on showName.
        bindViews();
        onSaved();
        setupActionBar();
        setupAdapter();
    }

    private void onSaved() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra is read as a Serializable and cast unchecked to the log list, then
            // appended to the existing list object that the adapter will share.
            logs.addAll((List<NewOrderLogBean>) bundle.getSerializable("messageInforList"));
            applyLogTypeMap = bundle.getString("applyLogTypeEnumMapStr");
            orderLogTypeMap = bundle.getString("orderLogTypeEnumMapStr");
            showName = bundle.getBoolean("isShowName", false);
            showDuty = bundle.getBoolean("showDuty",true);
        }
    }

    private void setupAdapter() {
        OrderLogAdapter adapter = new OrderLogAdapter(this, logs);
        listView.setAdapter(adapter);
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // The showName flag picks between the two title strings.
            if (showName) {
                titleView.setText(getResources().getString(R.string.history));
            } else {
                titleView.setText(getResources().getString(R.string.czjlstr));
            }
            Button mBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Passing only DISPLAY_SHOW_CUSTOM replaces all other display options, so the back
            // button and title come only from the custom layout.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.lv);
    }

    /**
     * 日志条目的视图持有者
     */
    private final class ViewHolder {
        private TextView tvState;//提交订单申请的状态
        private TextView tvTime;//操作时间
        private TextView tvData;
        private TextView tvHour;
        private TextView tvName;
        private TextView tvDuty;
        private TextView tvNote;
        private LinearLayout llName;
    }

    /**
     * 日志的适配器，按倒序显示
     */
    private class OrderLogAdapter extends BaseAdapter {
        /**
         * Created from the activity context and used to inflate each new row layout.
         */
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public Object getItem(int i) {
            return logs.get(i);//获取每一项
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Shadows the activity's logs field but points at the same list object, so the two always
         * hold the same entries.
         */
        private List<NewOrderLogBean> logs;

        private OrderLogAdapter(Context context, List<NewOrderLogBean> logs) {
            inflater = LayoutInflater.from(context);
            this.logs = logs;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Only a new row looks up its child views; recycled rows reuse the holder stored in
            // the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.car_easy_car_status_item_new, viewGroup, false);
                holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
                holder.tvNote = (TextView) convertView.findViewById(R.id.tv_note);
                holder.tvData = (TextView) convertView.findViewById(R.id.tv_data);
                holder.tvHour = (TextView) convertView.findViewById(R.id.tv_hour);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvDuty = (TextView) convertView.findViewById(R.id.tv_duty);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.llName = (LinearLayout) convertView.findViewById(R.id.ll_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows run in reverse order of the list. With 3 entries, row 0 shows index 2 and row 2
            // shows index 0, and every lookup below uses the same index.
            String remarkStr = logs.get(logs.size() - 1 - position).getRemark();
            // The note view is hidden both for an empty remark and for the literal text "null".
            // Each branch sets visibility so a recycled row never keeps the previous row's state.
            if (!TextUtils.isEmpty(remarkStr) && !TextUtils.equals("null", remarkStr)) {
                holder.tvNote.setText(remarkStr);
                holder.tvNote.setVisibility(View.VISIBLE);
            } else {
                holder.tvNote.setVisibility(View.GONE);
            }
            String logType = logs.get(logs.size() - 1 - position).getLogType();
            String type = "";
            // A null type becomes "", so the map lookup below uses an empty key instead of null.
            if (logs.get(logs.size() - 1 - position).getType() != null) {
                type = logs.get(logs.size() - 1 - position).getType();
            }
            String state = "";

            // logType "apply" is looked up in the apply map and "order" in the order map. For any
            // other logType, or when the JSON does not parse to a map, state stays "".
            if (!TextUtils.isEmpty(logType) && TextUtils.equals(logType, "apply")) {
                Map<String, Object> map = JsonUtils.jsonToMap(applyLogTypeMap);
                if (map != null) {
                    state = (String) map.get(type);
                }

            } else if (!TextUtils.isEmpty(logType) && TextUtils.equals(logType, "order")) {
                Map<String, Object> map = JsonUtils.jsonToMap(orderLogTypeMap);
                if (map != null) {
                    state = (String) map.get(type);
                }

            }

            holder.tvState.setText(state);
            holder.tvTime.setText(StringDefaults.orEmpty(logs.get(logs.size() - 1 - position).getDateCreated()));
            String qq = StringDefaults.orEmpty(logs.get(logs.size() - 1 - position).getDateCreated());

            // Splits the creation time on spaces: "A B" puts "A" in the date view and "B" in the
            // hour view. Text with no space fills only the date view and clears the hour view, and
            // any pieces after the second are dropped.
            String[] dataTimes = qq.split(" ");
            String data = "";
            String time = "";
            if (dataTimes.length > 1) {
                data = dataTimes[0];
                time = dataTimes[1];
            } else {
                data = dataTimes[0];
            }
            holder.tvData.setText(data);
            holder.tvHour.setText(time);
            String publicName = logs.get(logs.size() - 1 - position).getRealname();
            String duty = "";
            // When duty is hidden, duty stays "", so the name branch below wraps the name in both
            // brackets by itself.
            if (showDuty) {
                duty = logs.get(logs.size() - 1 - position).getDuty();
                holder.tvDuty.setVisibility(View.VISIBLE);
            } else {
                holder.tvDuty.setVisibility(View.GONE);
            }
            // With a duty, the left bracket goes before the name and the right bracket after the
            // duty, so the two views read as one bracketed pair. Without a duty, the name carries
            // both brackets and the duty view is cleared.
            if (!JsonUtils.isEmpty(publicName)) {
                if (!JsonUtils.isEmpty(duty)) {
                    holder.tvName.setText(NewOrderCZJLActivity.this.getString(R.string.leftbracket) + publicName);
                    holder.tvDuty.setText(duty + NewOrderCZJLActivity.this.getString(R.string.rightbracket));
                } else {
                    holder.tvName.setText(NewOrderCZJLActivity.this.getString(R.string.leftbracket) + publicName + NewOrderCZJLActivity.this.getString(R.string.rightbracket));
                    holder.tvDuty.setText("");
                }

            } else {
                holder.tvName.setText("");
                holder.tvDuty.setText("");
            }

            // The name row is shown only when showName is set and the name is not empty. Its
            // layout params are replaced with full width and an 8dp top margin, converted to
            // pixels for this screen.
            if (showName) {
                if (!JsonUtils.isEmpty(publicName)) {
                    holder.llName.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, DensityUtils.dip2px(NewOrderCZJLActivity.this, 8.0F), 0, 0);
                    holder.llName.setLayoutParams(layoutParams);
                } else {
                    holder.llName.setVisibility(View.GONE);
                }
            } else {
                holder.llName.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}

/*
 * Shows an order's operation log, newest entry first, from a list and two JSON lookup tables
 * passed in the intent extras. onSaved fills the fields before initActionBar and setupAdapter run,
 * because the title depends on showName and the adapter reads the list and flags as rows are
 * drawn. For each row, LogAdapter finds the status text by looking up the entry's type in the
 * apply or order table. It then splits the creation time into date and clock parts and shows the
 * operator's name, with the duty when enabled, between bracket strings.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity;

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
 * @Description:订单操作记录界面
 */
public class RentNewOrderCZJLActivity extends BaseActivity {

    private ListView listView;
    private TextView titleView;
    //操作记录列表的数据
    private List<NewOrderLogBean> messageList = new ArrayList<>();
    //申请/订单日志类型与状态名称的映射
    private String applyLogTypeMap;
    private String orderLogTypeMap;
    //是否显示操作人
    private boolean showName;
    /**
     * True by default and also when extras are absent or lack showDuty, so duties appear unless
     * the caller switches them off.
     */
    private boolean showDuty = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_czjl);
        initViews();
        onSaved();
        initActionBar();
        setupAdapter();
    }


    private void onSaved() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The messageInforList extra is expected whenever extras exist; entries keep the
            // caller's order, and the adapter reverses it for display.
            messageList.addAll((List<NewOrderLogBean>) bundle.getSerializable("messageInforList"));
            applyLogTypeMap = bundle.getString("applyLogTypeEnumMapStr");
            orderLogTypeMap = bundle.getString("orderLogTypeEnumMapStr");
            // Defaults to false, which hides the name row and selects the czjlstr title.
            showName = bundle.getBoolean("isShowName", false);
            showDuty = bundle.getBoolean("showDuty", true);
        }
    }

    private void setupAdapter() {
        LogAdapter adapter = new LogAdapter(this, messageList);
        listView.setAdapter(adapter);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // The title choice reads showName, so onSaved must have run first.
            if (showName) {
                titleView.setText(getResources().getString(R.string.history));
            } else {
                titleView.setText(getResources().getString(R.string.czjlstr));
            }
            Button btn_back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv);
    }

    /**
     * Reads the activity's showName, showDuty and lookup-table fields while drawing rows, so it is
     * only created after onSaved has filled them.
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
        public Object getItem(int i) {
            return logs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are not used, so every row reports 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled with their ViewHolder in the tag, so every branch below sets text
            // and visibility both ways to avoid showing an earlier row's values.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.car_easy_car_status_item_new, viewGroup, false);
                viewHolder.stateView = (TextView) view.findViewById(R.id.tv_state);
                viewHolder.noteView = (TextView) view.findViewById(R.id.tv_note);
                viewHolder.dataView = (TextView) view.findViewById(R.id.tv_data);
                viewHolder.hourView = (TextView) view.findViewById(R.id.tv_hour);
                viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.dutyView = (TextView) view.findViewById(R.id.tv_duty);
                viewHolder.timeView = (TextView) view.findViewById(R.id.tv_time);
                viewHolder.nameLayout = (LinearLayout) view.findViewById(R.id.ll_name);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            //显示备注
            String remark = logs.get(logs.size() - 1 - i).getRemark();
            // The remark is hidden when it is empty or is the literal text null.
            if (!TextUtils.isEmpty(remark) && !TextUtils.equals("null", remark)) {
                viewHolder.noteView.setText(remark);
                viewHolder.noteView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.noteView.setVisibility(View.GONE);
            }
            //按日志类型取状态名称
            String logType = logs.get(logs.size() - 1 - i).getLogType();
            String type = "";
            // A null type becomes an empty string before the lookup.
            if (logs.get(logs.size() - 1 - i).getType() != null) {
                type = logs.get(logs.size() - 1 - i).getType();
            }
            String state = "";
            // The chosen table is parsed from its JSON text on every getView call. If the log type
            // is neither apply nor order, or the table does not parse, state stays empty. For
            // example, logType order with type X shows orderLogTypeMap's value for key X.
            if (!TextUtils.isEmpty(logType) && TextUtils.equals(logType, "apply")) {
                Map<String, Object> map = JsonUtils.parseMap(applyLogTypeMap);
                if (map != null) {
                    state = (String) map.get(type);
                }
            } else if (!TextUtils.isEmpty(logType) && TextUtils.equals(logType, "order")) {
                Map<String, Object> map = JsonUtils.parseMap(orderLogTypeMap);
                if (map != null) {
                    state = (String) map.get(type);
                }
            }
            // A type missing from the table gives null, which the TextView shows as empty.
            viewHolder.stateView.setText(state);
            //设置时间
            viewHolder.timeView.setText(StringDefaults.orEmpty(logs.get(logs.size() - 1 - i).getDateCreated()));
            //拆分日期和时间
            String nyr = "";
            String sfm = "";
            // A null getDateCreated() is treated as empty. For "2020-01-02 10:30:00"
            // the date becomes "2020-01-02" and the time "10:30:00"; a value with no space fills
            // the date only.
            String[] strings = StringDefaults.orEmpty(logs.get(logs.size() - 1 - i).getDateCreated()).split(" ");
            if (strings.length > 1) {
                nyr = strings[0];
                sfm = strings[1];
            } else {
                nyr = strings[0];
            }
            viewHolder.dataView.setText(nyr);
            viewHolder.hourView.setText(sfm);
            //显示操作人和职务
            String name = logs.get(logs.size() - 1 - i).getRealname();
            String duty = "";
            // With showDuty off, duty stays empty, so the branch below puts both brackets around
            // the name and the duty view is hidden.
            if (showDuty) {
                duty = logs.get(logs.size() - 1 - i).getDuty();
                viewHolder.dutyView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dutyView.setVisibility(View.GONE);
            }

            // When there is a duty, the opening bracket goes before the name and the closing one
            // after the duty, so the two views read as one bracketed pair; without a name both
            // views are cleared.
            if (!JsonUtils.isEmpty(name)) {
                if (!JsonUtils.isEmpty(duty)) {
                    viewHolder.nameView.setText(getString(R.string.leftbracket) + name);
                    viewHolder.dutyView.setText(duty + getString(R.string.rightbracket));
                } else {
                    viewHolder.nameView.setText(getString(R.string.leftbracket) + name + getString(R.string.rightbracket));
                    viewHolder.dutyView.setText("");
                }
            } else {
                viewHolder.nameView.setText("");
                viewHolder.dutyView.setText("");
            }
            // The name row shows only when showName is set and the entry has a name.
            if (showName) {
                if (!JsonUtils.isEmpty(name)) {
                    viewHolder.nameLayout.setVisibility(View.VISIBLE);
                    // New layout params on each bind give the row full width, wrapped height and
                    // an 8 dp top margin converted to pixels for the screen density.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, DensityUtils.dip2px(RentNewOrderCZJLActivity.this, 8.0F), 0, 0);
                    viewHolder.nameLayout.setLayoutParams(params);
                } else {
                    viewHolder.nameLayout.setVisibility(View.GONE);
                }

            } else {
                viewHolder.nameLayout.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Holds a row's views, found once at inflation; it is stored as the row's tag and read back
     * when the row is recycled.
     */
    private final class ViewHolder {
        private TextView stateView;
        private TextView noteView;
        private TextView dataView;
        private TextView hourView;
        private TextView nameView;
        private TextView dutyView;
        private TextView timeView;
        private LinearLayout nameLayout;

    }
}

package com.obvoto.careasy.weibao.activity;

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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.weibao.R;
import com.obvoto.careasy.weibao.bean.WeiBaoArriveTypeBean;
import com.obvoto.careasy.weibao.bean.WeiBaoHistoryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the log history of one repair application, identified by the "applyId" extra. The list
 * stays empty until the server reply is parsed.
 */
public class WeiBaoHistoryActivity extends BaseActivity {
    private ListView listView;
    private String applyId;
    private List<WeiBaoArriveTypeBean> arriveTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.car_easy_czjl);

        initViews();

        // Must run before onSaved(), because the request sends applyId. Without the extra, applyId
        // stays null and is sent as null.
        readApplyId();

        initActionBar();

        // Must run after initViews(), because the callback sets an adapter on listView.
        onSaved();
    }

    private void onSaved() {

        HttpRequestTask httpRequestTask = new HttpRequestTask(this, null);

        Map<String, String> params = new HashMap<>();
        params.put("applyId", applyId);
        params.put("isNeedInterceptUrl", "YES");
        httpRequestTask.setRequestType(0);
        httpRequestTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> resultMap) {

                try {
                    // Any value other than "success" shows the server message. A missing "result"
                    // throws NullPointerException, which the catch below turns into the system
                    // error toast.
                    if (!((String) resultMap.get("result")).equals("success")) {
                        WeiBaoHistoryActivity.this.showToast(resultMap.get("message").toString());
                    } else {
                        Map<String, Object> maps = JsonUtils.parseToMap((String) resultMap.get("model"));
                        List<WeiBaoHistoryBean> list = JsonUtils.fromJson((String) maps.get("logDTOList"), new TypeToken<List<WeiBaoHistoryBean>>() {
                        });
                        //获取内容枚举类型
                        String arriveTypeJson = (String) maps.get("contentEnumSetList");
                        TypeToken<List<WeiBaoArriveTypeBean>> arriveTypeToken = new TypeToken<List<WeiBaoArriveTypeBean>>() {
                        };
                        // Replaces the field before the adapter is built, so getView maps contents
                        // using this reply's enum set. A missing or unparsable list can leave it
                        // null, and getView checks for that.
                        arriveTypes = JsonUtils.fromJson(arriveTypeJson, arriveTypeToken);
                        // An empty or missing history leaves the list without an adapter, so
                        // nothing is shown.
                        if (null != list && list.size() != 0) showHistory(list);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    WeiBaoHistoryActivity.this.showToast(getString(R.string.system_error));
                }
            }
        });
        httpRequestTask.execute(CarEasyApiConstants.repairApplyLogUrl, params);
    }

    /**
     * Entry point for callers. The key "applyId" must match the one readApplyId() reads.
     */
    public static void start(Context context,String applyId) {

        Intent intent = new Intent(context, WeiBaoHistoryActivity.class);
        intent.putExtra("applyId",applyId);
        context.startActivity(intent);
    }

    private void readApplyId() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle)
            applyId = bundle.getString("applyId");
    }

    private void showHistory(List<WeiBaoHistoryBean> list) {

        HistoryAdapter historyAdapter = new HistoryAdapter(this, list);
        listView.setAdapter(historyAdapter);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            // 为标题赋值
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.history));

            // 为返回按钮添加监听
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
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

    private final class ViewHolder {
        private TextView stateView;
        private TextView dataView;
        private TextView nameView;
        private TextView hourView;
        private TextView noteView;
    }

    private class HistoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<WeiBaoHistoryBean> items;

        private HistoryAdapter(Context context, List<WeiBaoHistoryBean> items) {

            this.inflater = LayoutInflater.from(context);
            this.items = items;

        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * No stable ids are used. Every row reports 0.
         */
        @Override public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override public long getItemId(int position) {
            return 0;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.car_easy_car_status_item_new_weibao, parent, false);

                viewHolder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolder.noteView = (TextView) convertView.findViewById(R.id.tv_note);
                viewHolder.dataView = (TextView) convertView.findViewById(R.id.tv_data);
                viewHolder.hourView = (TextView) convertView.findViewById(R.id.tv_hour);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //填充备注
            String note = items.get(position).getNote();
            // The server may send the literal text "null", so it is hidden the same way as an
            // empty note.
            if (!TextUtils.isEmpty(note) && !TextUtils.equals("null",note)) {
                viewHolder.noteView.setText(note);
                viewHolder.noteView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.noteView.setVisibility(View.GONE);
            }

            // Replaces a content code with its display text from arriveTypes. For example, a
            // content equal to some entry's value shows that entry's text. If nothing matches, the
            // raw content is shown. Only the first match is used.
            String content = items.get(position).getContent();
            if (arriveTypes != null && arriveTypes.size() != 0) {
                for (int i = 0; i < arriveTypes.size(); i++) {
                    if (!JsonUtils.isEmpty(content) && TextUtils.equals(content, arriveTypes.get(i).getValue())) {
                        content = arriveTypes.get(i).getText();
                        break;
                    }
                }
            }

            viewHolder.stateView.setText(StringDefaults.orEmpty(content));
            //填充内容:日期和时间
            String[] dateStr = items.get(position).getDateCreated().split(" ");
            String data = "";
            String hour = "";
            if (dateStr.length > 1) {
                data = dateStr[0];
                hour = dateStr[1];
            } else {
                data = dateStr[0];
            }
            // Both texts are always set, even to blank, so a recycled row never keeps the previous
            // item's date or time.
            viewHolder.dataView.setText(data);
            viewHolder.hourView.setText(hour);
            //填充姓名
            String name = items.get(position).getAddRealName();
            if (!JsonUtils.isEmpty(name)) {
                viewHolder.nameView.setText(getString(R.string.leftbracket) + name + getString(R.string.rightbracket));
            } else {
                // Cleared rather than hidden, so a recycled row doesn't show an old name, and the
                // name view's space is kept.
                viewHolder.nameView.setText("");
            }
            viewHolder.nameView.setVisibility(View.VISIBLE);

            return convertView;
        }
    }

}

/*
 * Shows the cars of one order for the return-check step and lets the user confirm each car or open
 * its trace. It reads the user's role, area and flag fields from shared preferences and the order
 * id and number from the intent. It then posts the order id to the review endpoint and fills a
 * list whose row button and trace entry depend on each car's status and on those user fields.
 * Tapping an active check button records the row index and opens the mileage screen. A later
 * result with request code 2 writes the returned status into that row and redraws the list.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.SmallButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.OrderActionListener;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentCarTraceListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentJiaocheVerActivity extends BaseActivity implements View.OnClickListener {

    private TextView snoText;
    private ListView driverListView;
    private String roleType;
    private String areaId;
    private String isDiaodu;
    private String isMajor;
    private String orderId;
    private String sn;
    /**
     * Index of the row whose check button was last tapped; onActivityResult updates the bean at
     * this index, and it stays 0 until a tap.
     */
    private int selectedIndex = 0;
    /**
     * Filled from the response model on a successful load and forwarded unchanged to the mileage
     * screen; enableRidingNumCharge reads "NO" until then.
     */
    private String orderCarStatusEnumMap, enableRidingNumCharge = "NO", enableReviewMileDefault;
    private List<JiaoCheBean> jiaoCheList = new ArrayList<>();
    private JiaoCheAdapter adapter;
    /**
     * Static, so it holds whatever listener the most recent call to start passed, for every
     * instance; it is handed on to the mileage screen rather than called here.
     */
    private static OrderActionListener orderActionListener;

    /**
     * 从其他的Activity来开启这个Activity
     *
     * @param context c
     * @param sno     编号
     */

    public static void start(Context context, String sno, String id, OrderActionListener listener) {

        // The "sn" and "id" keys written here are the ones initIntentData reads back.
        Intent newIntent = new Intent(context, RentJiaocheVerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sn", sno);
        bundle.putString("id", id);
        newIntent.putExtras(bundle);
        // The listener cannot travel in the Intent extras, so it is stored in the static field
        // before the activity is launched.
        orderActionListener = listener;
        context.startActivity(newIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_jiaoche_verfiy);
        // Order matters: preferences must be loaded before rows are drawn, initViews must run
        // before initIntentData writes into snoText, and loadData runs last because it sends
        // orderId.
        initPreferences();
        initViews();
        initIntentData();
        initActionBar();
        loadData();
    }

    private void initViews() {
        snoText = (TextView)findViewById(R.id.sno);
        driverListView = (ListView)findViewById(R.id.driverlistView);
    }

    private void initActionBar() {
        ActionBar mActionBar = this.getActionBar();
        if (mActionBar != null) {
            mActionBar.setCustomView(R.layout.action_bar_back_title);

            TextView tvTitle = (TextView) mActionBar.getCustomView().findViewById(R.id.actionbar_title);
            tvTitle.setText(getResources().getString(R.string.confirmjiaocar));
            Button btnBack = (Button) mActionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initPreferences() {
        // Missing keys come back as empty strings, which the trace-visibility rule in getView
        // treats as not matching any of its conditions.
        SharedPreferences sharedPreferences = CommonUtils.getPreferences(RentJiaocheVerActivity.this, "user_info_car");
        roleType = sharedPreferences.getString("role_type", "");
        areaId = sharedPreferences.getString("areaid", "");
        isDiaodu = sharedPreferences.getString("isdiaodu", "");
        isMajor =  sharedPreferences.getString("ismajor", "");
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                orderId = bundle.getString("id");
                sn = bundle.getString("sn");
                snoText.setText(sn);
            }
        }
    }

    /**
     * 得到车辆交车校验列表
     * */
    private void loadData() {
        // Without a network connection nothing is requested and no message is shown, so the list
        // simply stays empty.
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> param = new HashMap<>();
            param.put("orderId", orderId);
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setRequestMode(2);
            requestTask.setOnRequestCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> map, Map<String, String> headermap) {
                    String result = (String) map.get("result");
                    // On success the model is parsed as a JSON map, and each of the three flag
                    // keys and "list" must be present, because toString is called on every one of
                    // them.
                    if (result.equals("success")) {
                        Map<String, Object> objectMap = JsonUtils.jsonToMap(map.get("model").toString());
                        orderCarStatusEnumMap = objectMap.get("orderCarStatusEnumMap").toString();
                        enableRidingNumCharge = objectMap.get("enableRidingNumCharge").toString();


                        enableReviewMileDefault = objectMap.get("enableReviewMileDefault").toString();
                        List<JiaoCheBean> list = JsonUtils.fromJson(objectMap.get("list")
                                .toString(), new TypeToken<List<JiaoCheBean>>(){});
                        // An empty or missing list returns before setupAdapter, so no adapter is
                        // created and the field stays unset.
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        // The adapter is given this same list object, so a status written through
                        // jiaoCheList in onActivityResult is seen by the adapter without any
                        // copying.
                        jiaoCheList = list;
                        setupAdapter();
                    } else {
                        CommonUtils.showToast(RentJiaocheVerActivity.this, map.get("message").toString());
                    }

                }
            });
            requestTask.execute(CarEasyApiConstants.toReviewOrMendUrl, param);
        }
    }

    private void setupAdapter() {
        adapter = new JiaoCheAdapter(this, jiaoCheList);
        driverListView.setAdapter(adapter);
    }

    /**
     * Renders one row per car; getView reads the activity's role and area fields as well as sn,
     * and the flags loaded from the response.
     */
    private class JiaoCheAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<JiaoCheBean> items;

        private JiaoCheAdapter(Context context, List<JiaoCheBean> list) {
            this.inflater = LayoutInflater.from(context);
            items = list;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows rather than failing.
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates the row layout only for a fresh view and caches its children in the tag;
            // recycled views reuse the cached holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.car_easy_jiaoche_verfiy_item, null);
                viewHolder.carNoText = (TextView) convertView.findViewById(R.id.carnos);
                viewHolder.driverText = (TextView) convertView.findViewById(R.id.driver);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.timestr);
                viewHolder.actionButton = (SmallButton) convertView.findViewById(R.id.btn);
                viewHolder.traceLayout = (LinearLayout) convertView.findViewById(R.id.guijicar);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.carNoText.setText(items.get(position).getCarNo());
            viewHolder.driverText.setText(items.get(position).getDriverUserRealName());
            viewHolder.timeText.setText(items.get(position).getEndTime());
            // Hides the trace entry for certain role, area and flag combinations. The status
            // branches below may hide it too, but never show it against this rule.
            if ((!TextUtils.isEmpty(roleType) && "2".equals(roleType) && !TextUtils.isEmpty(areaId) && areaId.startsWith("0100102106") && !areaId.equals("0100102106100"))
                    || ((!TextUtils.isEmpty(roleType) && "1".equals(roleType)) && !TextUtils.isEmpty(areaId) && areaId.startsWith("0100102106") && !areaId.equals("0100102106100") && !TextUtils.isEmpty(isMajor) && "false".equals(isMajor))
                    || (!TextUtils.isEmpty(areaId) && areaId.startsWith("0100102114") && !TextUtils.isEmpty(isMajor) && "false".equals(isMajor) && !TextUtils.isEmpty(isDiaodu) && "0".equals(isDiaodu))) {
                viewHolder.traceLayout.setVisibility(View.GONE);
            } else {
                viewHolder.traceLayout.setVisibility(View.VISIBLE);
            }
            // The status picks a branch. For example, "END" or "WAIT_RETURN_CHECK" gives an
            // enabled check button. "RETURN" gives a grey, disabled button, but the trace entry
            // stays clickable and shows or hides as the role rule decided. "START", "WAITSTART",
            // "CANCEL", "WASTE" and any other value give a grey, disabled button with the trace
            // hidden.
            final String status = items.get(position).getOrderCarStatus();
            if (!TextUtils.isEmpty(status) && ("END".equals(status) || "WAIT_RETURN_CHECK".equals(status))) {
                // Recycled rows keep the state of the row they showed before. Each branch
                // therefore resets clickability and text itself; trace visibility is reset above.
                viewHolder.actionButton.setThisClickable(true);
                viewHolder.actionButton.setSituation(1);
                viewHolder.actionButton.setClickable(true);
                // The trace entry keeps what the role and area rule above decided.
                viewHolder.actionButton.setText(getResources().getString(R.string.carstatusfordiaodu1));
                viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembered so that onActivityResult knows which row the returned status
                        // belongs to.
                        selectedIndex = position;
                        // Passes this car's number, ids, riding count and fee JSON, together with
                        // the response flags and the shared listener.
                        RentJiaocheLiChengActivity.start(RentJiaocheVerActivity.this, items.get(position).getCarNo(), items.get(position).getOrderCarId(), items.get(position).getOrderId(), items.get(position).getRidingNum(), items.get(position).getFeeJson(), enableRidingNumCharge, orderActionListener, enableReviewMileDefault);
                    }
                });

                // Opens the trace list for this single car, using the order number and the car's
                // orderCarId.
                viewHolder.traceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JiaoCheBean bean = items.get(position);
                        ArrayList<String> carnos = new ArrayList<String>();
                        carnos.add(bean.getCarNo());
                        RentCarTraceListActivity.start(RentJiaocheVerActivity.this, sn, bean.getOrderCarId(), carnos, true, "NO");
                    }
                });
            } else if ("RETURN".equals(status)) {
                // Returned cars can no longer be checked; only the trace entry keeps a click
                // action.
                viewHolder.actionButton.setTextColor(Color.GRAY);
                viewHolder.actionButton.setBackgroundResource(R.drawable.button_selecte_sure_grey);
                viewHolder.actionButton.setClickable(false);
                viewHolder.actionButton.setText(getResources().getString(R.string.carstatusfordiaodu2));
                viewHolder.traceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JiaoCheBean bean = items.get(position);
                        ArrayList<String> carnos = new ArrayList<String>();
                        carnos.add(bean.getCarNo());
                        RentCarTraceListActivity.start(RentJiaocheVerActivity.this, sn, bean.getOrderCarId(), carnos, true, "NO");
                    }
                });
            } else if ("START".equals(status)) {
                viewHolder.actionButton.setTextColor(Color.GRAY);
                viewHolder.actionButton.setBackgroundResource(R.drawable.button_selecte_sure_grey);
                viewHolder.actionButton.setClickable(false);
                viewHolder.traceLayout.setVisibility(View.GONE);
                viewHolder.actionButton.setText(getResources().getString(R.string.carstatusfordiaodu3));
            } else if ("WAITSTART".equals(status)) {
                viewHolder.actionButton.setTextColor(Color.GRAY);
                viewHolder.actionButton.setBackgroundResource(R.drawable.button_selecte_sure_grey);
                viewHolder.actionButton.setClickable(false);
                viewHolder.traceLayout.setVisibility(View.GONE);
                viewHolder.actionButton.setText(getResources().getString(R.string.carstatusfordiaodu4));
            }
            //用车取消
            else if ("CANCEL".equals(status)) {
                viewHolder.actionButton.setTextColor(Color.GRAY);
                viewHolder.actionButton.setBackgroundResource(R.drawable.button_selecte_sure_grey);
                viewHolder.actionButton.setClickable(false);
                viewHolder.traceLayout.setVisibility(View.GONE);
                viewHolder.actionButton.setText(getResources().getString(R.string.revoke_car));
            }
            //作废
            else if ("WASTE".equals(status)) {
                viewHolder.actionButton.setTextColor(Color.GRAY);
                viewHolder.actionButton.setBackgroundResource(R.drawable.button_selecte_sure_grey);
                viewHolder.actionButton.setClickable(false);
                viewHolder.traceLayout.setVisibility(View.GONE);
                viewHolder.actionButton.setText(getResources().getString(R.string.feidanstr));
            } else {
                viewHolder.actionButton.setTextColor(Color.GRAY);
                viewHolder.actionButton.setBackgroundResource(R.drawable.button_selecte_sure_grey);
                viewHolder.actionButton.setClickable(false);
                viewHolder.traceLayout.setVisibility(View.GONE);
                viewHolder.actionButton.setText(getResources().getString(R.string.ellipsis));
            }
            return convertView;
        }

        private final class ViewHolder{
            private TextView carNoText;
            private TextView driverText;
            private TextView timeText;
            private SmallButton actionButton;
            private LinearLayout traceLayout;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled, and a result with no data is ignored.
        if (requestCode == 2) {
            if (null == data) {
                return;
            }
            String status = data.getStringExtra("status");
            // The returned status replaces the bean's status, so the next getView pass picks a new
            // branch. For example, a returned "RETURN" turns that row's button grey and disabled.
            JiaoCheBean bean = jiaoCheList.get(selectedIndex);
            bean.setOrderCarStatus(status);
            jiaoCheList.set(selectedIndex, bean);
            // Redraws the rows so the changed status is shown.
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}

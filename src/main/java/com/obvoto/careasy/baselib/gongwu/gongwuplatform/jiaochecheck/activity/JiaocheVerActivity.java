/*
 * Lists the cars assigned to one order and lets the user confirm each car's return mileage or open
 * its GPS trace. launch puts the serial number and order id into the intent and keeps the listener
 * in a static field; onCreate then loads the stored user settings, binds views, reads the extras,
 * sets up the action bar and requests the car list. A successful response replaces beans and
 * builds a new adapter over it. Each row's button and trace link depend on the car's status and
 * the user's role and area settings. Tapping the button on an END row records selectedPosition, so
 * a later result with request code 2 can write its status back into that row.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity;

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
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.CarTraceListActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.OrderActionListener;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiaocheVerActivity extends BaseActivity implements View.OnClickListener {

    private String serialNo;//申请单号
    private String orderId;//申请主键id
    private JiaocheAdapter adapter;

    private TextView snoText;
    private ListView driverListView;

    /**
     * Starts empty and is replaced as a whole by the server list; onActivityResult indexes into it
     * by selectedPosition.
     */
    private List<JiaoCheBean> beans = new ArrayList<>();
    /**
     * Set only when an END row's button is tapped; while it stays 0, a result updates the first
     * row.
     */
    private int selectedPosition = 0;//所选条目

    /**
     * Holds the string form of the response's orderCarStatusEnumMap entry, overwritten on each
     * successful load.
     */
    private String orderCarStatusMap;//一些预先的枚举

    /**
     * Static, so every instance shares the listener from the most recent launch call and hands it
     * on to the mileage screen.
     */
    private static OrderActionListener callback;

    /**
     * The extras keys "sn" and "id" must match those read in readIntentExtras. The listener is
     * stored before the activity starts, so it is already set when onCreate runs.
     */
    public static void launch(Context context, String serialNo, String orderId, OrderActionListener orderActionListener){
        Intent oIntent = new Intent(context,JiaocheVerActivity.class);
        Bundle ob = new Bundle();
        ob.putString("sn",serialNo);
        ob.putString("id",orderId);
        oIntent.putExtras(ob);
        callback = orderActionListener;
        context.startActivity(oIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_jiaoche_verfiy);
        // The user settings are loaded before the list request because the adapter's trace check
        // reads them. initViews runs before readIntentExtras because that method writes into
        // snoText.
        loadUserInfo();
        initViews();
        readIntentExtras();
        initActionBar();
        requestList();
    }

    private void initViews() {
        snoText = (TextView) findViewById(R.id.sno);
        driverListView = (ListView)findViewById(R.id.driverlistView);
    }

    private void initActionBar(){
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The custom view is set first, so getCustomView below returns this inflated layout.
            actionBar.setCustomView(R.layout.action_bar_back_title);

            TextView centerTitle = (TextView) actionBar.getCustomView()
                    .findViewById(R.id.actionbar_title);
            centerTitle.setText(getResources().getString(R.string.confirmjiaocar));

            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Replaces the bar's display options with the custom view alone.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    //角色类型
    private String roleType;
    //地区id
    private String areaId;
    //是否调度
    private String isDispatch;
    //是否为本级
    private String isMajor;

    /**
     * A missing key gives an empty string, and an empty value never matches any condition in the
     * trace check.
     */
    private void loadUserInfo(){
        SharedPreferences sp = CommonUtils.getSharedPreferences(this,"user_info_car");
        roleType = sp.getString("role_type","");
        areaId = sp.getString("areaid","");
        isDispatch = sp.getString("isdiaodu","");
        isMajor = sp.getString("ismajor","");
    }

    private void readIntentExtras(){
        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                orderId = bundle.getString("id");
                serialNo = bundle.getString("sn");
                snoText.setText(serialNo);
            }
        }
    }

    private void requestList() {
        // With no network, no request is sent and no message is shown; the list stays as it was.
        if(NetworkUtil.isNetworkAvailable(this)){
            Map<String,String> params = new HashMap<>();
            params.put("orderId",orderId);
            RequestTask requestTask = new RequestTask(this,null);
            requestTask.setRequestMode(2);
            requestTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> paramMap, Map<String, String> paramMap1) {
                    // Any result other than exactly "success" shows the server's message and
                    // leaves the list unchanged.
                    if(!"success".equals(paramMap.get("result"))){
                        CommonUtils.showMessage(JiaocheVerActivity.this, (String) paramMap.get("message"));
                    }else{
                        // The model is turned back into a map from its string form, and both the
                        // orderCarStatusEnumMap and list entries are read from it.
                        Map<String,Object> smap = JsonUtils.jsonToMap(paramMap.get("model").toString());
                        orderCarStatusMap = smap.get("orderCarStatusEnumMap").toString();
                        List<JiaoCheBean> list = JsonUtils.fromJson(smap.get("list").toString(),new TypeToken<List<JiaoCheBean>>(){});
                        // A null or empty list keeps the previous beans and adapter.
                        if(list != null && list.size() != 0){
                            beans = list;
                            setupAdapter();
                        }
                    }
                }
            });
            requestTask.execute(CarEasyApiConstants.orderCarListUrl,params);
        }
    }

    private void setupAdapter(){
        // The adapter wraps the beans list itself, so changes made through beans.set are seen by
        // the adapter's items.
        adapter = new JiaocheAdapter(this,beans);
        driverListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2 with non-null data updates a row. The returned "status" becomes that
        // car's status, and the refresh re-runs getView, which rebuilds the button and trace
        // state.
        if(requestCode == 2 && data != null){
            String rstatus = data.getStringExtra("status");
            JiaoCheBean bean = beans.get(selectedPosition);
            bean.setOrderCarStatus(rstatus);
            beans.set(selectedPosition,bean);
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Binds each car row through a recycled ViewHolder and chooses the button text, its
     * clickability and the trace link from the car's status.
     */
    private class JiaocheAdapter extends BaseAdapter{

        private List<JiaoCheBean> items;
        private LayoutInflater inflater;

        private JiaocheAdapter(Context context,List<JiaoCheBean> items){
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list shows nothing.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A fresh row is inflated and its child views are cached in a holder. A recycled row
            // reuses its holder, so every branch below must set its views again.
            if(convertView == null){
                viewHolder = new ViewHolder();
                // Inflated with a null parent, which is why InflateParams is suppressed on this
                // method.
                convertView = inflater.inflate(R.layout.car_easy_jiaoche_verfiy_item,null);
                viewHolder.carNoText = (TextView) convertView.findViewById(R.id.carnos);
                viewHolder.driverText = (TextView) convertView.findViewById(R.id.driver);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.timestr);
                viewHolder.actionButton = (SmallButton) convertView.findViewById(R.id.btn);
                viewHolder.traceLayout = (LinearLayout) convertView.findViewById(R.id.guijicar);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.carNoText.setText(items.get(position).getCarNo());
            viewHolder.driverText.setText(items.get(position).getDriverUserRealName());
            viewHolder.timeText.setText(items.get(position).getEndTime());

            //按角色、地区和是否本级决定是否显示“轨迹”
            if((!TextUtils.isEmpty(roleType) && "2".equals(roleType) && !TextUtils.isEmpty(areaId) && areaId.startsWith("0100102106") && !areaId.equals("0100102106100"))
                    ||(!TextUtils.isEmpty(roleType) && "1".equals(roleType) && !TextUtils.isEmpty(areaId) && areaId.startsWith("0100102106")
                    && !areaId.equals("0100102106100") && !TextUtils.isEmpty(isMajor) && "false".equals(isMajor))
                    ||(!TextUtils.isEmpty(areaId) && areaId.startsWith("0100102114") && !TextUtils.isEmpty(isMajor) && "false".equals(isMajor)
                    && !TextUtils.isEmpty(isDispatch) && "0".equals(isDispatch))){
                // The trace is hidden in three cases. The first is role "2" with an area id under
                // prefix 0100102106, except exactly 0100102106100. The second is role "1" with the
                // same area rule and isMajor "false". The third is an area id under 0100102114
                // with isMajor "false" and isDispatch "0". For example, role "2" with area
                // 0100102106101 hides it, while area 0100102106100 shows it.
                viewHolder.traceLayout.setVisibility(View.GONE);
            }else{
                viewHolder.traceLayout.setVisibility(View.VISIBLE);
            }

            //status = START(行驶中,无需轨迹——无轨迹查看),
            //WAITSTART(待发车,无需轨迹——无轨迹查看),
            //END(待提交里程,需要验证操作——按钮激活),
            //RETURN(已提交里程,无验证操作——显示轨迹),
            //CANCEL(已撤销不显示轨迹)

            String status = items.get(position).getOrderCarStatus();

            //待提交里程 需要验证操作——按钮激活
            if(!TextUtils.isEmpty(status) && "END".equals(status)){
                // Clickable is set again here because a recycled row may come from a branch that
                // disabled it.
                viewHolder.actionButton.setThisClickable(true);
                viewHolder.actionButton.setSituation(1);
                viewHolder.actionButton.setClickable(true);
                viewHolder.actionButton.setText(R.string.carstatusfordiaodu1);
                viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is recorded before the mileage screen opens, so
                        // onActivityResult updates this row.
                        selectedPosition = position;
                        JiaoCheBean bean =  items.get(position);
                        // The static callback from launch is passed on to the mileage screen.
                        JiaocheLiChengActivity.start(JiaocheVerActivity.this,items.get(position).getCarNo(),items.get(position).getOrderCarId(),callback);
                    }
                });

                //轨迹处理
                viewHolder.traceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JiaoCheBean bean =  items.get(position);
                        // The trace screen receives a one-item list holding this car's number,
                        // along with the order's serial number.
                        ArrayList<String> linghseno = new ArrayList<>();
                        linghseno.add(bean.getCarNo());
                        CarTraceListActivity.launch(JiaocheVerActivity.this, serialNo, bean.getOrderId(), "OWNCOMPANYCAR", linghseno,true);
                    }
                });

            }
            else if(!TextUtils.isEmpty(status) && "RETURN".equals(status)){//已提交里程 无需验证操作——按钮失效 轨迹展示
                // RETURN rows get a grey, non-clickable button but keep the same trace click
                // handler as END rows.
                viewHolder.actionButton.setTextColor(Color.GRAY);
                viewHolder.actionButton.setBackgroundResource(R.drawable.button_selecte_sure_grey);
                viewHolder.actionButton.setClickable(false);
                viewHolder.actionButton.setText(R.string.carstatusfordiaodu2);

                viewHolder.traceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JiaoCheBean bean =  items.get(position);
                        ArrayList<String> linghseno = new ArrayList<>();
                        linghseno.add(bean.getCarNo());
                        CarTraceListActivity.launch(JiaocheVerActivity.this, serialNo, bean.getOrderId(), "OWNCOMPANYCAR", linghseno,true);
                    }
                });
            }
            else if(!TextUtils.isEmpty(status) && "START".equals(status)){//行程还未结束 无需验证操作——按钮失效 轨迹隐藏
                // START rows grey out the button and hide the trace. Only the button text differs
                // from WAITSTART.
                viewHolder.actionButton.setTextColor(Color.GRAY);
                viewHolder.actionButton.setBackgroundResource(R.drawable.button_selecte_sure_grey);
                viewHolder.actionButton.setClickable(false);
                viewHolder.traceLayout.setVisibility(View.GONE);
                viewHolder.actionButton.setText(R.string.carstatusfordiaodu3);
            }
            else if(!TextUtils.isEmpty(status) && "WAITSTART".equals(status)){//等待发车 无需验证操作——按钮失效 轨迹隐藏
                viewHolder.actionButton.setTextColor(Color.GRAY);
                viewHolder.actionButton.setBackgroundResource(R.drawable.button_selecte_sure_grey);
                viewHolder.actionButton.setClickable(false);
                viewHolder.traceLayout.setVisibility(View.GONE);
                viewHolder.actionButton.setText(R.string.carstatusfordiaodu4);
            }
            else if(!TextUtils.isEmpty(status) && "CANCEL".equals(status)){
                //已撤销 无需验证操作——按钮失效 轨迹隐藏
                viewHolder.actionButton.setTextColor(Color.GRAY);
                viewHolder.actionButton.setBackgroundResource(R.drawable.button_selecte_sure_grey);
                viewHolder.actionButton.setClickable(false);
                viewHolder.traceLayout.setVisibility(View.GONE);
                viewHolder.actionButton.setText(R.string.revoke_car);
            }

            // A null, empty or unlisted status matches no branch, so the row keeps whatever button
            // state and listeners the recycled view already had.
            return convertView;
        }

        /**
         * Caches the row's child views so that findViewById runs only when a row is first
         * inflated.
         */
        private final class ViewHolder{
            private TextView carNoText;
            private TextView driverText;
            private TextView timeText;
            private LinearLayout traceLayout;
            private SmallButton actionButton;
        }
    }
}

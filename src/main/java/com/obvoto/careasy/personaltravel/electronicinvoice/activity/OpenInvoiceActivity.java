/*
 * Lists orders that can still be invoiced, grouped in an always-expanded list, and lets the user
 * select some. The flow runs requestInvoices → onResult → refreshList, which hands the parsed
 * groups to InvoiceAdapter and expands them. The adapter reports each selection change through
 * OnOrderChangeListener. That updates invoiceCount, totalMoney and canSubmit, which gate the Next
 * button and fill the confirm dialog. Confirming collects the selected order ids into a JSON array
 * and passes it, with the total, to InputInvoiceActivity.
 */
package com.obvoto.careasy.personaltravel.electronicinvoice.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.CustomExpandableListView;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.personaltravel.R;
import com.obvoto.careasy.personaltravel.electronicinvoice.adapter.InvoiceAdapter;
import com.obvoto.careasy.personaltravel.electronicinvoice.bean.InvoiceBean;
import com.obvoto.careasy.personaltravel.electronicinvoice.bean.OnOrderChangeListener;
import com.obvoto.careasy.personaltravel.electronicinvoice.selection.InvoiceSelectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenInvoiceActivity extends BaseActivity implements View.OnClickListener, RequestTask.RequestCallback {

    private ExtendedListView invoiceListView; //装invoice的容器
    private TextView titleView;
    private LinearLayout selectAllLayout; //全选
    private ImageView selectAllIcon; //对勾
    private TextView numText; //单数
    private TextView moneyText; //金额
    private TextView nextText; //下一步
    private LinearLayout emptyView; //未查询到记录
    private LinearLayout networkErrorLayout; //网络连接异常

    /**
     * Starts false and only changes when the adapter reports a selection change.
     */
    private boolean canSubmit = false;   //判断是否能提交

    /**
     * invoice adapter
     */
    private InvoiceAdapter adapter;
    /**
     * Starts empty and is handed to the adapter. onResult later replaces the reference and
     * refreshList passes the new list via setData; the listener and submitSelected read this
     * field, so they see the replaced list.
     */
    private List<InvoiceBean> invoices = new ArrayList<>();    //invoice 信息集合
    /**
     * These hold the count and amount strings exactly as last reported by the adapter. They stay
     * empty until the first change and feed the dialog text and InputInvoiceActivity.
     */
    private String invoiceCount = "";
    private String totalMoney = "";

    private RelativeLayout choiceAllLayout;

    /**
     * expandListView
     */
    private CustomExpandableListView expandableListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_invoice_activity);
        initActionBar();
        findViews();
        setClickListeners();
        // The adapter needs numText, moneyText and expandableListView, so it is set up after
        // findViews, and before the request whose results it will display.
        initAdapter();
        onSaved();
    }


    public void onSaved() {
        //查询invoice
        requestInvoices();
    }

    //根据子列表数据展开listview
    private void setListViewHeight(ExpandableListView listview) {
        // Sums the measured height of every row the adapter exposes, plus one divider between each
        // pair of rows. For example, 3 rows of 100px with 2px dividers give 300 + 2·2 = 304.
        // measure(0, 0) measures each row with unspecified width and height.
        ListAdapter listAdapter = listview.getAdapter();
        int groupSize = listAdapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listview);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listview.getLayoutParams();
        params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));
        listview.setLayoutParams(params);
        listview.requestLayout();
    }

    private void initAdapter() {
        adapter = new InvoiceAdapter(this, numText, moneyText, invoices);
        expandableListView.setAdapter(adapter);
        // The height is computed once, here, before any data has been loaded.
        setListViewHeight(expandableListView);
        adapter.setOnOrderChangeListener(new OnOrderChangeListener() {
            @Override
            public void onDataChange(String orderCount, String totalAmount) {
                InvoiceSelectUtils.countChildren(invoices);
                invoiceCount = orderCount;//保存count
                totalMoney = totalAmount;//保存amount
                // The bottom bar shows the adapter's count, and the amount prefixed with "¥".
                numText.setText(orderCount);
                moneyText.setText("¥" + totalAmount);
                // orderCount must be a numeric string; a selection of at least one order enables
                // Next, and zero disables it again.
                if (Integer.valueOf(orderCount) > 0) {
                    nextText.setBackgroundResource(R.drawable.bg_invoice_next_pressed);
                    canSubmit = true;
                } else {
                    nextText.setBackgroundResource(R.drawable.bg_invoice_next_normal);
                    canSubmit = false;
                }
            }

            @Override
            public void onSelectItem(boolean flag) {
                // Keeps the select-all tick in step with the adapter's report of whether
                // everything is selected.
                InvoiceSelectUtils.setCheckboxImage(flag, selectAllIcon);
            }
        });
        // Only the tick icon gets the adapter's select-all behaviour, and only when the adapter
        // supplies a listener.
        if (adapter.getSelectAllClickListener() != null) {
            selectAllIcon.setOnClickListener(adapter.getSelectAllClickListener());
        }
    }

    private void setClickListeners() {
        selectAllLayout.setOnClickListener(this);//全选
        nextText.setOnClickListener(this);//下一步
    }

    private void findViews() {
        invoiceListView = (ExtendedListView) findViewById(R.id.listView);
        selectAllLayout = (LinearLayout) findViewById(R.id.ll_selector_all);
        selectAllIcon = (ImageView) findViewById(R.id.iv_selector_all);
        numText = (TextView) findViewById(R.id.tv_num);
        moneyText = (TextView) findViewById(R.id.tv_money);
        nextText = (TextView) findViewById(R.id.tv_next);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        networkErrorLayout = (LinearLayout) findViewById(R.id.linearLayout3);
        choiceAllLayout = (RelativeLayout) findViewById(R.id.rl_choice_all);
        expandableListView = (CustomExpandableListView) findViewById(R.id.expandableListView);
        // A null indicator removes the default expand/collapse arrow from group rows.
        expandableListView.setGroupIndicator(null); //child 平行显示问题
        //group展开问题
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 这里什么都不做，使其无法点击收缩
                return true;
            }

        });
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getResources().getString(R.string.invoice));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OpenInvoiceActivity.this.finish();
                        }
                    });

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_selector_all) {//全选
        } else if (id == R.id.tv_next) {//下一步
            // Next does nothing until at least one order has been selected.
            if (canSubmit) {
                showConfirmDialog();
            }
        }
    }

    /**
     * 计费窗口
     */
    public void showConfirmDialog() {
        final View dialogView = View.inflate(this, R.layout.car_easy_invoice_dialog, null);
        final Dialog dialog = CommonUtils.createDialog((Context) this, dialogView);
        Button submitButton = (Button) dialog.findViewById(R.id.bt_confirm);
        Button cancelButton = (Button) dialog.findViewById(R.id.bt_switch);
        TextView showText = (TextView) dialog.findViewById(R.id.tv_show);
        //开票 当前排队
        showText.setText(getResources().getString(R.string.ticket_waiting_schedule) + invoiceCount + getResources().getString(R.string.A_amount) + totalMoney + getResources().getString(R.string.Yuan_please_check));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first; a JSONException from building the array is only logged
                // and no screen is opened.
                dialog.dismiss();
                try {
                    submitSelected();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 发票信息提交.
     */
    private void submitSelected() throws JSONException {

        List<String> selectedInvoice = new ArrayList<>();

        // Groups and children are walked from the end, so ids come out in reverse order. For
        // groups A{a1,a2} and B{b1}, all selected, the list is [b1, a2, a1].
        for (int i = invoices.size() - 1; i >= 0; i--) {
            for (int j = invoices.get(i).getInvoiceOnlineCarOrderDTOList().size() - 1; j >= 0; j--) {
                if (invoices.get(i).getInvoiceOnlineCarOrderDTOList().get(j).isChildSelected()) {
                    selectedInvoice.add(invoices.get(i).getInvoiceOnlineCarOrderDTOList().get(j).getOrderId());
                }
            }
        }
        JSONArray jsonArray = buildOrderJson(selectedInvoice);
        // totalMoney is the adapter's last reported total, not recomputed from the selection here.
        InputInvoiceActivity.launch(OpenInvoiceActivity.this, jsonArray.toString(), totalMoney);
    }

    /**
     * Wraps each id as {"orderId": id} in list order; an empty list yields "[]".
     */
    public static JSONArray buildOrderJson(List<String> orderIdList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < orderIdList.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("orderId", orderIdList.get(i));
            jsonArray.put(object);
        }
        return jsonArray;
    }


    /**
     * 为空数据布局显示问题
     */
    private void showEmptyState(boolean show) {
        // The empty view and the list with its select-all bar are shown mutually exclusively.
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        invoiceListView.setVisibility(show ? View.GONE : View.VISIBLE);
        choiceAllLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * 请求可开票的订单.
     */
    public void requestInvoices() {

        // Offline, no request is sent: the network-error layout is shown, the select-all bar is
        // hidden, and nothing here retries.
        boolean networkConnected = NetworkUtil.isNetworkAvailable((Context) this);
        String authId = CommonUtils.getSharedPrefs(this, "user_info_car").getString("auth_id", "");
        if (networkConnected) {  //网络是否连接

            showEmptyState(false);
            emptyView.setVisibility(View.GONE); // 布局显示问题
            networkErrorLayout.setVisibility(View.GONE);

            Map<String, String> map = new HashMap<>();
            map.put("authId", authId);
            RequestTask requestTask = new RequestTask(this, null);
            requestTask.setRequestType(0);
            requestTask.setCallback(this);
            // The reply arrives in onResult.
            requestTask.execute(CarEasyApiConstants.noInvoiceOrderWithPageUrl, map);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);// 布局显示问题
            choiceAllLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(Map<String, Object> resultInfo, Map<String, String> info) {
        try {
            // A null map, a failure without a usable message, and any exception each fall back to
            // the system-error toast.
            if (resultInfo != null) {
                String resultModel = (String) resultInfo.get("result");
                String message = (String) resultInfo.get("message");
                if (!JsonUtils.isEmpty(resultModel) && "success".equals(resultModel)) {

                    String model = (String) resultInfo.get("model");
                    Map<String, Object> modelMap = JsonUtils.parseMap(model);
                    // A model that does not parse to a map is treated like an empty result.
                    if (modelMap == null) {
                        showEmptyState(true);
                        return;
                    }
                    invoices = JsonUtils.parseList((String) modelMap.get("invoiceOrderList"), new TypeToken<List<InvoiceBean>>() {
                    });
                    // A null or empty order list shows the empty state; otherwise the adapter is
                    // refreshed with the new list.
                    if (invoices != null && invoices.size() > 0) {
                        refreshList();
                    } else {
                        showEmptyState(true);
                    }
                } else {
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)) {
                        CommonUtils.showMessage(this, message);
                    } else {
                        showToast(getString(R.string.system_error));
                    }
                }
            } else {
                showToast(getString(R.string.system_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }


    /**
     * 刷新数据绑定
     */
    private void refreshList() {
        // The data is set and the adapter notified before expanding, because expandGroup needs the
        // adapter to already hold the new groups.
        adapter.setData(invoices);
        //UI通知
        adapter.notifyDataSetChanged();
        //展开所有group
        expandAllGroups();
    }

    // 展开所有group
    private void expandAllGroups() {
        // Expands every index from 0 to size − 1; together with the consuming group-click
        // listener, the groups stay open.
        for (int i = 0; i < invoices.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }
}

/*
 * Renders each JiaoCheBean as a row. The row shows the order number, applicant, car, driver with
 * phone, pickup and drop-off addresses, return time, usage and scope labels, and a nested
 * passenger list. Tapping the detail area opens CarStatusCompleteActivity with the order's
 * identifiers. The withdraw path starts from the row's cancel button: loadOrderCars fetches the
 * order's cars, showCancelDialog lets the user tick cars through OrderSelectAdapter, and the
 * ticked car ids are posted to the cancel-dispatch URL. The items list is shared by getView, both
 * request callbacks and the Handler, so a row removed after a successful withdraw is seen by all
 * of them.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity.JiaocheVerActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.CarStatusCompleteActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.adapter.UserPersonAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaoCheCheckAdapter2 extends BaseAdapter {

    private Context context;
    private List<JiaoCheBean> items;
    private LayoutInflater inflater;
    private int selectedIndex = 0;
    /**
     * One scratch list reused by every bind; it is cleared at the start of each row's label step,
     * so labels from the previous row never carry over.
     */
    private List<LabelViewGroup.LabelItem> labelList = new ArrayList<>();
    /**
     * Holds JSON text that each bind parses with JsonUtils.toMap and then indexes by the row's
     * scope code to find the scope label's text.
     */
    private String cacheKey = "";

    /**
     * Keeps the caller's list by reference rather than copying it, so a row removed after a
     * successful withdraw also disappears from the caller's list.
     */
    public JiaoCheCheckAdapter2(Context context, List<JiaoCheBean> items, String key) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.cacheKey = key;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows, and getItem likewise returns null instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        // Only a fresh row inflates the layout and looks up its subviews. Recycled rows reuse the
        // holder stored in their tag, so each visible field is set again on every bind.
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_jiaoche_check_list_item, parent, false);
            holder.orderSnView = (TextView) convertView.findViewById(R.id.sno);
            holder.applyIdView = (TextView) convertView.findViewById(R.id.applyid);
            holder.carNoView = (TextView) convertView.findViewById(R.id.carnos1);
            holder.driverView = (TextView) convertView.findViewById(R.id.drivers);
            holder.upLocationView = (TextView) convertView.findViewById(R.id.uplocation);
            holder.downLocationView = (TextView) convertView.findViewById(R.id.downlocation);
            holder.jiaocheTimeView = (TextView) convertView.findViewById(R.id.jiaochetime);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.reconfigIcon = (ImageView) convertView.findViewById(R.id.iv_gaipai);
            holder.cancelButton = (Button) convertView.findViewById(R.id.chedan);
            holder.confirmButton = (Button) convertView.findViewById(R.id.confirm);
            holder.detailLayout = (ConstraintLayout) convertView.findViewById(R.id.rl_detail);
            holder.userListView = (NoScrollListView) convertView.findViewById(R.id.listview_useperson);
            holder.labelGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
            holder.copyIcon = (ImageView) convertView.findViewById(R.id.iv_copy);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        // Defaults used when the row has no OrderBaseVO: blank text fields and no addresses.
        String sn = "";
        String id = "";
        String isReconfig = "0";
        String applyName = "";
        JiaoCheBean.OrderBaseVOBean orderBaseVO = items.get(position).getOrderBaseVO();

        JiaoCheBean.OrderBaseVOBean.UpOrderAddressDTOBean upOrderAddressDTOBean = null;
        JiaoCheBean.OrderBaseVOBean.DownOrderAddressDTOBean downOrderAddressDTOBean = null;
        String type = "";
        String orderEntry = "";
        String scope = "";

        if (orderBaseVO != null) {
            sn = orderBaseVO.getOrderSn();
            id = orderBaseVO.getOrderId();
            orderBaseVO.getStartTime();
            orderBaseVO.getEndTime();
            applyName = orderBaseVO.getApplyUserRealName();
            upOrderAddressDTOBean = orderBaseVO.getUpOrderAddressDTO();
            downOrderAddressDTOBean = orderBaseVO.getDownOrderAddressDTO();

            // The literal text "null" is treated like an empty value, so type and orderEntry stay
            // blank rather than showing that word; the address and return-time checks below apply
            // the same rule.
            if (!TextUtils.isEmpty(orderBaseVO.getType())
                    && !TextUtils.equals("null", orderBaseVO.getType())) {
                type = orderBaseVO.getType();
            }
            if (!TextUtils.isEmpty(orderBaseVO.getOrderEntry())
                    && !TextUtils.equals("null", orderBaseVO.getOrderEntry())) {
                orderEntry = orderBaseVO.getOrderEntry();
            }

            // scope is taken as it is, without the "null" filter applied to type and orderEntry.
            scope = orderBaseVO.getScope();

        }

        // Cleared first because labelList is a single list shared by all rows.
        labelList.clear();
        // Both the type and the order entry are mapped through CarStatusLabels.usageLabel, and a
        // null result adds no label, so a row can show zero, one or two of these labels.
        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, type);
        if (labelItem != null) {
            labelList.add(labelItem);
        }
        LabelViewGroup.LabelItem statusLabel = CarStatusLabels.usageLabel(context, orderEntry);
        if (statusLabel != null) {
            labelList.add(statusLabel);
        }
        LabelViewGroup.LabelItem labelItem2 = null;
        // A scope label is prepared only for a non-empty scope other than INCITY: INPROVICE gets
        // color c4 and any other scope gets c1.
        if (!JsonUtils.isNullOrEmpty(scope) && !TextUtils.equals("INCITY", scope)) {
            labelItem2 = new LabelViewGroup.LabelItem();
            if (TextUtils.equals("INPROVICE", scope)) {
                labelItem2.setColorRes(R.color.c4);
            } else {
                labelItem2.setColorRes(R.color.c1);
            }
        }
        // The scope label's text comes from the map parsed from cacheKey. If the map has no entry
        // for the row's scope, text stays empty and the colored label prepared above is dropped at
        // the next step.
        Map<String, Object> scopeMap = JsonUtils.toMap(cacheKey);
        String text = "";
        if (scopeMap != null) {
            if (scopeMap.get(scope) != null) {
                text = scopeMap.get(scope).toString();
            }
        }
        if (labelItem2 != null && !JsonUtils.isNullOrEmpty(text)) {
            labelItem2.setText(text);
            labelList.add(labelItem2);
        }
        // With no labels at all, the label group is hidden instead of shown empty.
        if (labelList.size() == 0) {
            holder.labelGroup.setVisibility(View.GONE);
        } else {
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labelList);
        }

        // The passenger list is rebuilt on every bind by copying duty, phone, real name and
        // organization from each OrderUserBean into a new ApplyUserBean. A fresh UserPersonAdapter
        // is then attached to the nested list, and a missing OrderBaseVO leaves that list empty.
        List<ApplyUserBean> applyUserBeans = new ArrayList<>();
        if (orderBaseVO != null) {
            if (orderBaseVO.getOrderUserList().size() != 0) {
                for (int i = 0; i < orderBaseVO.getOrderUserList().size(); i++) {
                    OrderUserBean orderUserBean = orderBaseVO.getOrderUserList().get(i);
                    ApplyUserBean applyUserBean = new ApplyUserBean();
                    applyUserBean.setUserDuty(orderUserBean.getUserDuty());
                    applyUserBean.setUserPhone(orderUserBean.getUserPhone());
                    applyUserBean.setUserRealName(orderUserBean.getUserRealName());
                    applyUserBean.setUserOrganName(orderUserBean.getUserOrganName());
                    applyUserBeans.add(applyUserBean);
                }
            }
        }
        UserPersonAdapter userPersonAdapter = new UserPersonAdapter(context, applyUserBeans);
        holder.userListView.setAdapter(userPersonAdapter);

        holder.orderSnView.setText(sn);
        holder.applyIdView.setText(applyName);
        // The pickup address falls back to the nullstr resource when the address object is
        // missing, the text is empty, or the text is "null"; the drop-off address below handles
        // the same three cases.
        if (upOrderAddressDTOBean != null) {
            String address = upOrderAddressDTOBean.getAddress();
            if (!TextUtils.isEmpty(address) && !"null".equals(address)) {
                holder.upLocationView.setText(address);
            } else {
                holder.upLocationView.setText(context.getResources().getString(R.string.nullstr));
            }
        } else {
            holder.upLocationView.setText(context.getResources().getString(R.string.nullstr));
        }
        if (downOrderAddressDTOBean != null) {
            String address = downOrderAddressDTOBean.getAddress();
            if (!TextUtils.isEmpty(address) && !"null".equals(address)) {
                holder.downLocationView.setText(address);
            } else {
                holder.downLocationView.setText(context.getResources().getString(R.string.nullstr));
            }
        } else {
            holder.downLocationView.setText(context.getResources().getString(R.string.nullstr));
        }
        // The return time uses the same empty-or-"null" fallback to nullstr.
        String backTime = items.get(position).getConfirmReturnTime();
        if (!TextUtils.isEmpty(backTime) && !"null".equals(backTime)) {
            holder.jiaocheTimeView.setText(backTime);
        } else {
            holder.jiaocheTimeView.setText(context.getResources().getString(R.string.nullstr));
        }
        String carNo = items.get(position).getCarNo();
        holder.carNoView.setText(carNo);
        String driverName = items.get(position).getDriverUserRealName();
        // The driver's phone is appended in parentheses only when present: a name "A" with phone
        // "123" shows as "A(123)", while an empty phone shows just "A".
        String driverPhone = StringDefaults.orEmpty(items.get(position).getDriverUserPhone());
        String displayName = StringDefaults.orEmpty(driverName);
        if (!TextUtils.isEmpty(driverPhone)) {
            displayName += "(" + driverPhone + ")";
        }
        holder.driverView.setText(StringDefaults.orEmpty(displayName));
        // The reconfiguration icon is shown only when isReconfig equals "1".
        if (!TextUtils.isEmpty(isReconfig)
                && "1".equals(isReconfig)) {
            holder.reconfigIcon.setVisibility(View.VISIBLE);
        } else {
            holder.reconfigIcon.setVisibility(View.GONE);
        }

        // The confirm button is hidden on every bind. Its listener opens JiaocheVerActivity with
        // the order number and id under the keys "sn" and "id".
        holder.confirmButton.setVisibility(View.GONE);

        // Final copies let the anonymous click listeners capture this row's order id and number.
        final String order_id = id;
        final String order_sn = sn;
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认交车
                Intent intent = new Intent(context, JiaocheVerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sn", order_sn);
                bundle.putString("id", order_id);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // The position is written to the tag on each bind and read back at click time, so a
        // recycled view opens the row it currently shows.
        holder.detailLayout.setTag(position);
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                String orderCarId = items.get(index).getOrderCarId();
                // Passes this row's orderCarId, the order number and id under the keys idenNo and
                // applyId, and fixed string values for the remaining extras.
                Intent intent = new Intent(context, CarStatusCompleteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderCarId", orderCarId);
                bundle.putString("idenNo", order_sn);
                bundle.putString("applyId", order_id);
                bundle.putString("isFinished", "0");
                bundle.putString("isNeedFeiDan", "0");
                bundle.putString("feemoney", "0");
                bundle.putString("isNeedShowBottom", "1");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // Hidden on every bind as well; its listener starts the withdraw flow for this row's
        // position.
        holder.cancelButton.setVisibility(View.GONE);
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //撤销
                loadOrderCars(position);
            }
        });

        // Passes the order number, or an empty string when it is null, to CommonUtils.copy
        // together with the copy icon.
        CommonUtils.copy(context, StringDefaults.orEmpty(sn), holder.copyIcon);

        return convertView;
    }

    /**
     * Posts orderId to orderCarListUrl. When result is "success", it parses model.list into
     * JiaoCheBean objects and opens the selection dialog; a null or empty parsed list opens
     * nothing. Any other result shows the server's message as a toast.
     */
    private void loadOrderCars(final int position) {

        // The bean is read when the request is built, and the callback hands its order id on to
        // showCancelDialog.
        JiaoCheBean bean = items.get(position);

        Map<String, Object> params = new HashMap<>();
        params.put("orderId", bean.getOrderId());

        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> data, Map<String, String> headers) {
                String result = (String) data.get("result");
                if (result.equals("success")) {
                    Map<String, Object> model = JsonUtils.toMap(data.get("model").toString());
                    List<JiaoCheBean> beanList = JsonUtils.fromJson(model.get("list").toString(), new TypeToken<List<JiaoCheBean>>() {
                    });
                    if (beanList != null && beanList.size() != 0) {
                        showCancelDialog(beanList, bean.getOrderId());
                    }
                } else {
                    String message = data.get("message").toString();
                    CommonUtils.showToast(context, message);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.orderCarListUrl, params);
    }

    /**
     * The items parameter shadows the adapter's field. The dialog and its submit handler work on
     * the fetched cars, while the success callback reaches the adapter's rows through
     * JiaoCheCheckAdapter2.this.items.
     */
    private void showCancelDialog(final List<JiaoCheBean> items, final String orderId) {
        View dialogView = View.inflate(context, R.layout.car_easy_cancel_diaodu_list_dialog_reconfiguration, null);
        // The Context is cast to Activity here, so the withdraw flow needs the adapter to be built
        // with an Activity context.
        final Dialog dialog = CommonUtils.createDialog((Activity) context, dialogView, 1.0f, 0.5f);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(context.getString(R.string.please_select_withdraw_order_info));
        ListView listView = (ListView) dialogView.findViewById(R.id.list);
        OrderSelectAdapter orderSelectAdapter = new OrderSelectAdapter(context, items);
        listView.setAdapter(orderSelectAdapter);
        Button submit = (Button) dialogView.findViewById(R.id.dialogsubmit);
        Button cancel = (Button) dialogView.findViewById(R.id.dialogcancel);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request is built, so it closes whatever the
                // outcome.
                dialog.dismiss();
                // Ticked cars are packed in list order at consecutive indexes. With three cars
                // where the first and third are ticked, the array holds the first car's orderCarId
                // at index 0 and the third's at index 1. With nothing ticked, the empty array is
                // still sent.
                JSONArray orderCars = new JSONArray();
                int count = 0;
                try {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isSelected()) {
                            JSONObject orderCar = new JSONObject();
                            orderCar.put("orderCarId", items.get(i).getOrderCarId());
                            orderCars.put(count, orderCar);
                            count++;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The order id and the JSON text of the ticked cars are posted to
                // doCancelDispatchUrl.
                Map<String, Object> params = new HashMap<>();
                params.put("orderId", orderId);
                params.put("orderCarIdJson", orderCars.toString());

                RequestTask requestTask = new RequestTask(context, null);
                requestTask.setMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> data, Map<String, String> headers) {
                        // If the reply lacks result or message, the catch-all only prints a stack
                        // trace instead of crashing. The toast with the server's message shows on
                        // success and failure alike.
                        try {
                            String result = data.get("result").toString();
                            String message = data.get("message").toString();
                            boolean res = "success".equals(result);
                            if (res) {
                                // The first row belonging to the withdrawn order is removed.
                                for (int i = 0; i < JiaoCheCheckAdapter2.this.items.size(); i++) {
                                    if (TextUtils.equals(orderId, JiaoCheCheckAdapter2.this.items.get(i).getOrderId())) {
                                        JiaoCheCheckAdapter2.this.items.remove(i);
                                        break;
                                    }
                                }
                                // The refresh runs only after a successful withdraw, once the
                                // matching row has been removed.
                                notifyDataSetChanged();
                            }
                            CommonUtils.showToast(context, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                requestTask.execute(CarEasyApiConstants.doCancelDispatchUrl, params);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Per-row cache of subviews, kept in the row view's tag so recycled rows skip findViewById.
     */
    private final class OrderViewHolder {
        private TextView orderSnView;
        private TextView applyIdView;
        private TextView carNoView;
        private TextView driverView;
        private TextView upLocationView;
        private TextView downLocationView;
        private TextView jiaocheTimeView;
        private TextView timeView;
        private ImageView reconfigIcon;
        private Button cancelButton;
        private Button confirmButton;
        private ConstraintLayout detailLayout;
        private NoScrollListView userListView;
        private LabelViewGroup labelGroup;
        private ImageView copyIcon;
    }

    /**
     * Refreshes the list for message codes 1, 2 and 3, and for code 3 also checks whether the rows
     * are now all gone. Because it is created without an explicit Looper, it handles messages on
     * the Looper of the thread that builds the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                notifyDataSetChanged();
            } else if (msg.what == 2) {
                notifyDataSetChanged();
            } else if (msg.what == 3) {

                notifyDataSetChanged();
                if (items.size() == 0) {
                    //飞单完成的时候发送一条广播
                    Intent intent = new Intent("com.zkml.careasyapp.feidanfinish");
                    context.sendBroadcast(intent);
                }
            }
        }
    };

}

/*
 * Shows a list of car orders, each row with an order number, applicant, pickup and drop-off
 * address, check time, car number, driver, riders and status labels, and lets the user open a
 * row's detail screen or withdraw cars from its order. getView reads each JiaoCheBean from the
 * shared orders list and fills a recycled row through a ViewHolder. The withdraw path runs in a
 * fixed order: loadOrderCars asks the server for the order's cars, showWithdrawDialog lets the
 * user pick some, and a second request withdraws them. On success the matching order is removed
 * from the list and the list redraws.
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

public class JiaoCheAdapter extends BaseAdapter {
    private int pendingCount = 0;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference to the list the caller passed in, so the removal after a successful
     * withdraw also changes the caller's list.
     */
    private List<JiaoCheBean> orders;
    /**
     * Reused by every getView call and cleared at the start of each bind, so it only ever holds
     * the labels of the row being bound.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    /**
     * Not a lookup key here: getView parses this string with JsonUtils.parseMap into a map from
     * scope code to the name shown on the scope label.
     */
    private String cacheKey = "";

    public JiaoCheAdapter(Context context, List<JiaoCheBean> orders, String key) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.cacheKey = key;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows rather than failing.
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflated with attachToRoot false because ListView adds the returned row itself.
            convertView = inflater.inflate(R.layout.car_easy_jiaoche_check_list_item, parent, false);
            vh.snoView = convertView.findViewById(R.id.sno);
            vh.applyIdView = convertView.findViewById(R.id.applyid);
            vh.carNoView = convertView.findViewById(R.id.carnos1);
            vh.driverView = convertView.findViewById(R.id.drivers);
            vh.upLocationView = convertView.findViewById(R.id.uplocation);
            vh.downLocationView = convertView.findViewById(R.id.downlocation);
            vh.checkTimeView = convertView.findViewById(R.id.jiaochetime);
            vh.timeView = convertView.findViewById(R.id.tv_time);
            vh.repairImage = convertView.findViewById(R.id.iv_gaipai);
            vh.cancelButton = convertView.findViewById(R.id.chedan);
            vh.confirmButton = convertView.findViewById(R.id.confirm);
            vh.detailLayout = convertView.findViewById(R.id.rl_detail);
            vh.userList = convertView.findViewById(R.id.listview_useperson);
            vh.labelGroup = convertView.findViewById(R.id.labelView);
            vh.copyImage = (ImageView) convertView.findViewById(R.id.iv_copy);
            // The holder is stored in the tag so a recycled convertView reuses these lookups
            // instead of calling findViewById again.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Every field read from orderBaseVOBean keeps its empty-string default when the nested
        // object is null.
        JiaoCheBean.OrderBaseVOBean orderBaseVOBean = orders.get(position).getOrderBaseVO();
        String idenNo = "", applyId = "", applyAppName = "";
        String type = "";//用车类型

        String scope = "";
        JiaoCheBean.OrderBaseVOBean.UpOrderAddressDTOBean upOrderAddressDTOBean = null;
        JiaoCheBean.OrderBaseVOBean.DownOrderAddressDTOBean downOrderAddressDTOBean = null;

        String orderEntry = "";

        if (orderBaseVOBean != null) {
            idenNo = orderBaseVOBean.getOrderSn();
            applyId = orderBaseVOBean.getOrderId();

            orderBaseVOBean.getStartTime();
            orderBaseVOBean.getEndTime();
            applyAppName = orderBaseVOBean.getApplyUserRealName();
            upOrderAddressDTOBean = orderBaseVOBean.getUpOrderAddressDTO();
            downOrderAddressDTOBean = orderBaseVOBean.getDownOrderAddressDTO();

            // The literal text "null" is treated like an empty value, so such a type adds no
            // label.
            if (!TextUtils.isEmpty(orderBaseVOBean.getType()) && !TextUtils.equals("null", orderBaseVOBean.getType())) {
                type = orderBaseVOBean.getType();
            }

            if (!TextUtils.isEmpty(orderBaseVOBean.getOrderEntry()) && !TextUtils.equals("null", orderBaseVOBean.getOrderEntry())) {
                orderEntry = orderBaseVOBean.getOrderEntry();
            }
            scope = orderBaseVOBean.getScope();
        }

        // Labels are rebuilt from scratch on each bind; without the clear, a recycled row would
        // keep labels from the row it showed before.
        labels.clear();
        //标签布局
        LabelViewGroup.LabelItem typeLabel = CarStatusLabels.buildLabel(context, type);
        if (typeLabel != null) {
            labels.add(typeLabel);
        }

        LabelViewGroup.LabelItem entryLabel = CarStatusLabels.buildLabel(context, orderEntry);
        if (entryLabel != null) {
            labels.add(entryLabel);
        }

        //scope
        LabelViewGroup.LabelItem scopeLabel = null;
        // Scope picks only the label colour: INCITY gets no label, INPROVICE gets c4, and any
        // other non-empty code gets c1.
        if (!JsonUtils.isEmpty(scope)) {
            if (!TextUtils.equals("INCITY", scope)) {
                scopeLabel = new LabelViewGroup.LabelItem();
                if (TextUtils.equals("INPROVICE", scope)) {
                    scopeLabel.setColorRes(R.color.c4);
                } else {
                    scopeLabel.setColorRes(R.color.c1);
                }
            }
        }

        // The label is added only when this map also has a name for the scope. For example, scope
        // INPROVICE with a map entry for INPROVICE gives a c4 label with that name, while a
        // missing entry leaves the label out.
        Map scopeMap = JsonUtils.parseMap(cacheKey);
        String scopeName = "";
        if (scopeMap != null) {
            if (scopeMap.get(scope) != null) {
                scopeName = scopeMap.get(scope).toString();
            }
        }

        if (scopeLabel != null && !JsonUtils.isEmpty(scopeName)) {
            scopeLabel.setText(scopeName);
            labels.add(scopeLabel);
        }


        // The whole label group is hidden when no type, entry or scope label applies, so an empty
        // row takes no space.
        if (labels.size() == 0) {
            vh.labelGroup.setVisibility(View.GONE);
        } else {
            vh.labelGroup.setVisibility(View.VISIBLE);
            vh.labelGroup.setData(labels);
        }

        //用车人员信息
        List<ApplyUserBean> applyUserBeanArrayList = new ArrayList<>();
        // Copies the duty, phone, real name and organ name of each order user into an
        // ApplyUserBean, the type UserPersonAdapter takes. A new adapter is set on the nested list
        // on every bind.
        if (orderBaseVOBean != null) {
            if (orderBaseVOBean.getOrderUserList().size() != 0) {
                for (int k = 0; k < orderBaseVOBean.getOrderUserList().size(); k++) {
                    OrderUserBean orderUserBean = orderBaseVOBean.getOrderUserList().get(k);
                    ApplyUserBean applyUserBean = new ApplyUserBean();
                    applyUserBean.setUserDuty(orderUserBean.getUserDuty());
                    applyUserBean.setUserPhone(orderUserBean.getUserPhone());
                    applyUserBean.setUserRealName(orderUserBean.getUserRealName());
                    applyUserBean.setUserOrganName(orderUserBean.getUserOrganName());
                    applyUserBeanArrayList.add(applyUserBean);
                }
            }
        }
        UserPersonAdapter userPersonAdapter = new UserPersonAdapter(context, applyUserBeanArrayList);
        vh.userList.setAdapter(userPersonAdapter);

        vh.snoView.setText(idenNo);
        vh.applyIdView.setText(applyAppName);

        String address = "";
        if (upOrderAddressDTOBean != null) {
            address = upOrderAddressDTOBean.getAddress();
        }
        // Empty or "null" addresses show the R.string.nullstr text instead.
        if (TextUtils.isEmpty(address) || "null".equals(address)) {
            vh.upLocationView.setText(context.getResources().getString(R.string.nullstr));
        } else {
            vh.upLocationView.setText(address);
        }


        String entAddress = "";
        if (downOrderAddressDTOBean != null) {
            entAddress = downOrderAddressDTOBean.getAddress();
        }
        if (TextUtils.isEmpty(entAddress) || "null".equals(entAddress)) {
            vh.downLocationView.setText(context.getResources().getString(R.string.nullstr));
        } else {
            vh.downLocationView.setText(entAddress);
        }

        // The check time comes from the top-level bean's end time, not from orderBaseVOBean.
        String checkTime = orders.get(position).getEndTime();
        if (TextUtils.isEmpty(checkTime) || "null".equals(checkTime)) {
            vh.checkTimeView.setText(context.getResources().getString(R.string.nullstr));
        } else {
            vh.checkTimeView.setText(checkTime);
        }
        String carNos = orders.get(position).getCarNo();
        vh.carNoView.setText(carNos);

        // Both parts go through StringDefaults.orEmpty, and the phone is added in brackets only
        // when present. For example, name A with phone 123 shows "A(123)", and name A with no
        // phone shows "A".
        String driver = StringDefaults.orEmpty(orders.get(position).getDriverUserRealName());
        String driverPhone = StringDefaults.orEmpty(orders.get(position).getDriverUserPhone());
        if (!TextUtils.isEmpty(driverPhone)) {
            driver = driver + "(" + driverPhone + ")";
        }
        vh.driverView.setText(StringDefaults.orEmpty(driver));

        String carComplete = "0";

        if (!TextUtils.isEmpty(carComplete) && "1".equals(carComplete)) {
            vh.repairImage.setVisibility(View.VISIBLE);
        } else {
            vh.repairImage.setVisibility(View.GONE);
        }

        //控制事件
        vh.confirmButton.setVisibility(View.GONE);


        // Copied into final locals so the click listeners below keep this row's values. A fresh
        // listener is made on every bind, so a recycled row never keeps stale ones.
        final String capturedIdenNo = idenNo;
        final String capturedApplyId = applyId;
        vh.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens JiaocheVerActivity with the order number under "sn" and the order id under
                // "id".
                Intent intent = new Intent(context, JiaocheVerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sn", capturedIdenNo);
                bundle.putString("id", capturedApplyId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // The position is stored on the view and read back on click, so a recycled row always
        // opens the order it shows now.
        vh.detailLayout.setTag(position);
        vh.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                String orderCarId = orders.get(index).getOrderCarId();

                // Opens CarStatusCompleteActivity for this car, using fixed string flags:
                // isFinished, isNeedFeiDan and feemoney set to "0", and isNeedShowBottom set to
                // "1".
                Intent orderInfo = new Intent(context, CarStatusCompleteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderCarId", orderCarId);
                bundle.putString("idenNo", capturedIdenNo);
                bundle.putString("applyId", capturedApplyId);
                bundle.putString("isFinished", "0");
                bundle.putString("isNeedFeiDan", "0");
                bundle.putString("feemoney", "0");
                bundle.putString("isNeedShowBottom", "1");
                orderInfo.putExtras(bundle);
                context.startActivity(orderInfo);
            }
        });
        vh.cancelButton.setVisibility(View.GONE);
        vh.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the withdraw path for this row's order; see loadOrderCars.
                loadOrderCars(position);

            }
        });

        // Hands the order number, or an empty string, to CommonUtils.copy together with the row's
        // copy icon.
        CommonUtils.copy(context, StringDefaults.orEmpty(idenNo), vh.copyImage);

        return convertView;
    }

    /**
     * Caches the views of one row layout; it is created once per inflated row and kept in the
     * row's tag.
     */
    private final class ViewHolder {
        private TextView snoView, applyIdView, carNoView, driverView, upLocationView, downLocationView, checkTimeView, timeView;
        private ImageView repairImage;
        private NoScrollListView userList;
        private Button cancelButton, confirmButton;
        private ConstraintLayout detailLayout;
        private LabelViewGroup labelGroup;
        private ImageView copyImage;
    }

    /**
     * Sends the order id to QUERY_ORDER_CAR_LIST_URL and, when the reply holds cars, opens the
     * withdraw dialog for them. The bean is taken from the list when the request starts, so its
     * order id stays fixed even if the list changes before the reply.
     */
    private void loadOrderCars(final int position) {
        final JiaoCheBean bean = orders.get(position);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("orderId", bean.getOrderId());
        RequestTask myTask = new RequestTask(context, null);
        myTask.setMode(0);
        myTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> httpBack, Map<String, String> headers) {
                // Any result other than "success" shows the server's message as a toast and stops
                // here.
                if (!((String) httpBack.get("result")).equals("success")) {
                    CommonUtils.showToast(context, httpBack.get("message").toString());
                    return;
                }

                // The reply's "model" is parsed as a map, and its "list" entry is parsed into a
                // list of JiaoCheBean.
                Map<String, Object> datas = JsonUtils.parseMap(httpBack.get("model").toString());
                String list = datas.get("list").toString();
                List<JiaoCheBean> result = JsonUtils.fromJson(list, new TypeToken<List<JiaoCheBean>>() {
                });

                // A null or empty car list ends the flow without showing a dialog.
                if (result == null || result.size() == 0) {
                    return;
                }

                showWithdrawDialog(result, bean.getOrderId());
            }
        });
        myTask.execute(CarEasyApiConstants.QUERY_ORDER_CAR_LIST_URL, param);
    }

    /**
     * Builds a dialog that lists the order's cars through OrderSelectAdapter. When confirmed, it
     * sends the selected cars' ids to WITHDRAW_ORDER_CAR_URL. The context is cast to Activity, so
     * the adapter must be built with an Activity context for this path.
     */
    private void showWithdrawDialog(final List<JiaoCheBean> list, final String orderId){
        final View view = View.inflate(context, R.layout.car_easy_cancel_diaodu_list_dialog_reconfiguration, null);
        final Dialog dialog = CommonUtils.createDialog((Activity) context, view, 1f, 0.5f);

        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(context.getString(R.string.please_select_withdraw_order_info));
        ListView listView = (ListView) view.findViewById(R.id.list);
        // The adapter gets the same list objects that the submit handler later reads, so the
        // isSelected flags checked there are the ones on these beans.
        listView.setAdapter(new OrderSelectAdapter(context, list));

        Button btnOk = (Button) view.findViewById(R.id.dialogsubmit);
        Button btnCancel = (Button) view.findViewById(R.id.dialogcancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent, so it is gone whatever the server
                // replies.
                dialog.dismiss();

                // Each selected car becomes one object in the array. Because index only grows on a
                // match, the entries have no gaps. For example, selecting cars a and c out of a, b
                // and c gives [{"orderCarId":"a"},{"orderCarId":"c"}]. With nothing selected, "[]"
                // is sent.
                JSONArray array = new JSONArray();
                int index = 0;
                try {
                    for (int i=0; i<list.size(); i++) {
                        if (list.get(i).isSelected()) {
                            JSONObject object = new JSONObject();
                            object.put("orderCarId", list.get(i).getOrderCarId());
                            array.put(index++, object);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Map<String, Object> param = new HashMap<String, Object>();
                param.put("orderId", orderId);
                param.put("orderCarIdJson", array.toString());
                RequestTask requestTask = new RequestTask(context, null);
                requestTask.setMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> httpBack, Map<String, String> headers) {
                        try {
                            String result = httpBack.get("result").toString();
                            String message = httpBack.get("message").toString();
                            // On success, only the first order whose id matches is removed, and
                            // the list is redrawn. The server message is shown as a toast on
                            // success and on failure alike.
                            if ("success".equals(result)) {
                                for (int i = 0; i < orders.size(); i++) {
                                    if (TextUtils.equals(orders.get(i).getOrderId(), orderId)) {
                                        orders.remove(i);
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                            }
                            CommonUtils.showToast(context, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.WITHDRAW_ORDER_CAR_URL, param);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the adapter. Codes 1 and 2 only redraw the list. Code 3 also sends the
     * com.zkml.careasyapp.feidanfinish broadcast when no orders are left.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    break;
                case 2:
                    notifyDataSetChanged();
                    break;
                case 3:
                    notifyDataSetChanged();
                    if (orders.size() == 0) {
                        Intent intent = new Intent("com.zkml.careasyapp.feidanfinish");
                        context.sendBroadcast(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}

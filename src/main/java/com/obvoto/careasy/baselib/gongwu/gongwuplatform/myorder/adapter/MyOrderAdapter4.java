/*
 * Renders a list of orders into rows, each showing order number, start time, pickup and drop-off
 * places, dispatcher names, labels and a dispatch state. Each row gets three tap targets. The
 * state comes only from whether the order has any car entries: none means waiting for a car, one
 * or more means cars are sent. That state, together with an own-company-car flag taken from the
 * apply type, picks three things: the number the call button dials, whether the urge button shows,
 * and which detail screen opens. The call button parses the string given to setCacheKey into a map
 * of service phones.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewMyOrderCompleteActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewOrderCarDetailStartActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.CacheUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderAdapter4 extends BaseAdapter {
    private Context context;

    private List<MyOrderBean> orders;

    /**
     * Despite its name, this string is parsed directly as a map from service organ id to phone
     * number whenever the call button is tapped.
     */
    private String cacheKey;


    private LayoutInflater inflater; // 视图容器
    public OrderAdapterListener listener;

    /**
     * Shared by every row: bindData clears and refills it for each row before handing it to that
     * row's label view.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<LabelViewGroup.LabelItem>();

    private String extraInfo;

    public MyOrderAdapter4(Context context, List<MyOrderBean> orders, String extraInfo) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.extraInfo = extraInfo;
    }

    /**
     * Supplies the serialized phone map that the call button parses; until this is called, the
     * field is null.
     */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public int getCount() {
        // A null list yields zero rows, so getView is not reached for it.
        return orders != null ? orders.size() : 0;
    }

    public Object getItem(int position) {
        return orders != null ? orders.get(position) : null;

    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;

    }

    /**
     * Holds one row's child views so a recycled row can skip findViewById; bindViews fills every
     * field.
     */
    private final class MyOrderViewHolder {
        private TextView orderNo; // 订单号名称
        private TextView startTimeText; // 用车时间
        private TextView dispatcherText; // 调度员
        private TextView upLocationText; // 出发地点
        private TextView downLocationText; // 目的地点
        private TextView stateText; // 订单状态
        private TextView callPhoneText; // 打电话
        private TextView alertText; // 催促发车

        private LabelViewGroup labelView; //标签显示
        private View dividerView; // 分割线
        private LinearLayout detailsLayout;
    }

    /**
     * Looks up each child view once for a newly inflated row and stores the holder in the view's
     * tag, where getView finds it on reuse.
     */
    private void bindViews(MyOrderViewHolder holder, View view) {
        holder.orderNo = view.findViewById(R.id.idNo);
        holder.startTimeText = (TextView) view.findViewById(R.id.startTime);
        holder.upLocationText = (TextView) view.findViewById(R.id.up_location);
        holder.downLocationText = (TextView) view.findViewById(R.id.down_location);
        holder.dispatcherText = (TextView) view.findViewById(R.id.diaoduyuan);
        holder.detailsLayout = (LinearLayout) view.findViewById(R.id.detailes);
        holder.stateText = (TextView) view.findViewById(R.id.tv_state);
        holder.dividerView = view.findViewById(R.id.divide_alert);
        holder.alertText = (TextView) view.findViewById(R.id.tv_alert);
        holder.callPhoneText = (TextView) view.findViewById(R.id.tv_callphone);
        holder.labelView = view.findViewById(R.id.labelView);
        view.setTag(holder);
    }

    /**
     * Every field is written on every call, whether set or cleared, because a recycled row still
     * holds the previous order's values. The dispatcher text is cleared when there is no name.
     */
    private void bindData(final int position, MyOrderViewHolder holder) {
        String noStr = orders.get(position).getOrderSn();
        holder.orderNo.setText(noStr);

        String startTimeStr = orders.get(position).getStartTime();
        // The literal text "null" is treated like an empty value and replaced with the placeholder
        // string resource. The pickup and drop-off fields below follow the same rule.
        if (TextUtils.isEmpty(startTimeStr) || "null".equals(startTimeStr)) {
            holder.startTimeText.setText(context.getResources().getString(R.string.nullstr));
        } else {
            holder.startTimeText.setText(DateUtils2.formatDateTime(startTimeStr));
        }

        String startLocationStr = orders.get(position).getUpPlace() != null ? orders.get(position).getUpPlace() : "";
        if (TextUtils.isEmpty(startLocationStr) || "null".equals(startLocationStr)) {
            holder.upLocationText.setText(context.getResources().getString(R.string.nullstr));
        } else {
            holder.upLocationText.setText(startLocationStr);
        }


        String endLocationStr = orders.get(position).getDownPlace() != null ? orders.get(position).getDownPlace() : "";
        if (TextUtils.isEmpty(endLocationStr) || "null".equals(endLocationStr)) {
            holder.downLocationText.setText(context.getResources().getString(R.string.nullstr));
        } else {
            holder.downLocationText.setText(endLocationStr);
        }

        String applyType = "";
        // Apply type, order entry and usage type become an empty string when missing or equal to
        // "null", so the label lookups below always receive a string.
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }

        //是否是自有车
        String isOwnCar;
        // Only the exact value OWNCOMPANYCAR marks an own-company car. Everything else, including
        // an empty apply type, becomes NOTOWNCOMPANYCAR, so this flag is never empty.
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            isOwnCar = "OWNCOMPANYCAR";
        } else {
            isOwnCar = "NOTOWNCOMPANYCAR";
        }

        //是否是调剂单
        String orderEntry = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            orderEntry = orders.get(position).getOrderEntry();
        }

        //用车类型
        String type = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type = orders.get(position).getType();
        }

        // Up to three labels are added in this order: usage type, order entry, then own-car flag.
        // A lookup that returns null adds nothing, and when no label is found the label view is
        // hidden.
        labels.clear();


        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, type);
        if (labelItem != null) {
            labels.add(labelItem);
        }

        LabelViewGroup.LabelItem labelAdjust = CarStatusLabels.usageLabel(context, orderEntry);
        if (labelAdjust != null) {
            labels.add(labelAdjust);
        }

        LabelViewGroup.LabelItem labelOwn = CarStatusLabels.usageLabel(context, isOwnCar);
        if (labelOwn != null) {
            labels.add(labelOwn);
        }

        if (labels.size() == 0) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labels);
        }

        String dispatchUser = "";
        Map<String, String> map = new HashMap<>();
        // type2 starts at 1 (waiting for a car) and becomes 2 as soon as the order has any car
        // entry, whatever each car's own state is.
        List<MyOrderBean.OrderCarVOListBean> orderCarVOList = orders.get(position).getOrderCarVOList();

        String type2 = "1"; //1、调度员待派车    2、已派出车辆

        if (orderCarVOList != null && orderCarVOList.size() != 0) {
            for (int i = 0; i < orderCarVOList.size(); i++) {
                // A missing real name becomes an empty string, but the entry still counts in the
                // join. For example, two unnamed dispatchers produce just ";".
                String dispatchUserName = "";
                if (orderCarVOList.get(i).getDispatchUserRealName() != null) {
                    dispatchUserName = orderCarVOList.get(i).getDispatchUserRealName();
                }
                // Keying by dispatch user id collapses repeated dispatchers, and a null id maps to
                // the empty key. For example, cars dispatched by ids A, A and B give two entries,
                // so two names are joined.
                map.put(orderCarVOList.get(i).getDispatchUserId() != null ? orderCarVOList.get(i).getDispatchUserId() : "",
                        dispatchUserName);
            }
            // 以分号连接各调度员姓名
            int index = 0;
            // Names are joined with semicolons and no trailing separator, in HashMap iteration
            // order, which need not match the car list's order. For example, two entries give
            // "X;Y".
            for (String key : map.keySet()) {
                dispatchUser = (index == map.size() - 1) ? (dispatchUser + map.get(key)) : (dispatchUser + map.get(key) + ";");
                index++;
            }
            type2 = "2";
        } else {
            // With no car entries, the order's own dispatcher name is used instead, provided it is
            // present and not "null".
            if (!TextUtils.isEmpty(orders.get(position).getDispatcherRealname()) && !TextUtils.equals("null", orders.get(position).getDispatcherRealname())) {
                dispatchUser = orders.get(position).getDispatcherRealname();
                type2 = "1";
            }
        }

        if (!TextUtils.isEmpty(dispatchUser)) {
            holder.dispatcherText.setText(dispatchUser);
        } else {
            holder.dispatcherText.setText("");
        }

        String sendState = type2; //1表示待派车，2表示已派车
        // In the waiting state this sets the status text, its colour, the call button colour, and
        // shows the urge button with its divider. In the sent state the urge button and divider
        // are hidden. Both states set visibility explicitly, so a recycled row does not keep the
        // other state's buttons.
        if (TextUtils.equals(sendState, "1")) {
            holder.stateText.setText(context.getString(R.string.waitingsendcar));
            holder.stateText.setTextColor(context.getResources().getColor(R.color.c5));
            holder.callPhoneText.setTextColor(context.getResources().getColor(R.color.c8));
            //自有车
            if (!TextUtils.isEmpty(isOwnCar) && "OWNCOMPANYCAR".equals(isOwnCar)) {
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.alertText.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
                holder.alertText.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(sendState, "2")) {
            holder.stateText.setText(context.getString(R.string.sent_car));
            holder.stateText.setTextColor(context.getResources().getColor(R.color.c3));
            holder.callPhoneText.setTextColor(context.getResources().getColor(R.color.c1));
            holder.dividerView.setVisibility(View.GONE);
            holder.alertText.setVisibility(View.GONE);
        }

        LogUtils.log("mServicePhoneMap", cacheKey);
        // These final copies let the click listeners capture this row's state, flag and car list
        // as they were at bind time. The order itself is re-read by position when a listener
        // fires.
        final String dispatchType = sendState;
        final List<MyOrderBean.OrderCarVOListBean> finalOrderCarVOList = orderCarVOList;
        final String ownCarFlag = isOwnCar;
        holder.callPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the waiting state, own-company cars dial the order's dispatcher phone with
                // type 1. Other orders first try the service phone for the order's service organ
                // id, dialled with type 0, and fall back to the dispatcher phone. If neither
                // exists, a no-phone toast is shown.
                if (TextUtils.equals(dispatchType, "1")) {
                    if (!TextUtils.isEmpty(ownCarFlag) && "OWNCOMPANYCAR".equals(ownCarFlag)) {
                        if (!TextUtils.isEmpty(orders.get(position).getDispatcherPhone())
                                && !TextUtils.equals("null", orders.get(position).getDispatcherPhone())) {
                            CommonUtils.callPhoneByType(context, 1, orders.get(position).getDispatcherPhone());
                        } else {
                            ToastHelper.getInstance().showToast(context, context.getString(R.string.nophone));
                        }
                    } else {
                        String serviceOrganId = orders.get(position).getServiceOrganId();
                        // The map is parsed afresh on every tap. A missing map or a missing entry
                        // leaves the service phone empty, which selects the fallback.
                        Map<String, ?> phonePap = CacheUtils.parseMap(cacheKey);
                        String servicePhone = "";
                        if (phonePap != null) {
                            if (phonePap.get(serviceOrganId) != null) {
                                servicePhone = phonePap.get(serviceOrganId).toString();
                            }
                        }

                        if (!TextUtils.isEmpty(servicePhone) && !TextUtils.equals("null", servicePhone)) {
                            CommonUtils.callPhoneByType(context, 0, servicePhone);
                        } else {
                            if (!TextUtils.isEmpty(orders.get(position).getDispatcherPhone())
                                    && !TextUtils.equals("null", orders.get(position).getDispatcherPhone())) {
                                CommonUtils.callPhoneByType(context, 1, orders.get(position).getDispatcherPhone());
                            } else {
                                ToastHelper.getInstance().showToast(context, context.getString(R.string.nophone));
                            }
                        }
                    }
                } else if (TextUtils.equals(dispatchType, "2")) {
                    if (!TextUtils.isEmpty(ownCarFlag) && "OWNCOMPANYCAR".equals(ownCarFlag)) {
                        if (finalOrderCarVOList != null && finalOrderCarVOList.size() != 0) {
                            // For sent orders the phone comes from the last car in the list only.
                            // A null or empty phone, or the text "null", shows the no-phone message.
                            if (!TextUtils.isEmpty(finalOrderCarVOList.get(finalOrderCarVOList.size() - 1).getDispatchUserPhone())
                                    && !TextUtils.equals("null", finalOrderCarVOList.get(finalOrderCarVOList.size() - 1).getDispatchUserPhone())) {
                                CommonUtils.callPhoneByType(context, 1, finalOrderCarVOList.get(finalOrderCarVOList.size() - 1).getDispatchUserPhone());
                            } else {
                                ToastHelper.getInstance().showToast(context, context.getString(R.string.nophone));
                            }
                        } else {
                            ToastHelper.getInstance().showToast(context, context.getString(R.string.nophone));
                        }
                    } else {
                        // In the sent state, other orders use the same service phone lookup. The
                        // fallback dials the last car's dispatch user phone whenever it is
                        // non-null.
                        String serviceOrganId = orders.get(position).getServiceOrganId();
                        Map<String, ?> phonePap = CacheUtils.parseMap(cacheKey);
                        String servicePhone = "";
                        if (phonePap != null) {
                            if (phonePap.get(serviceOrganId) != null) {
                                servicePhone = phonePap.get(serviceOrganId).toString();
                            }
                        }

                        if (!TextUtils.isEmpty(servicePhone) && !TextUtils.equals("null", servicePhone)) {
                            CommonUtils.callPhoneByType(context, 0, servicePhone);
                        } else {
                            if (finalOrderCarVOList != null && finalOrderCarVOList.size() != 0) {
                                if (finalOrderCarVOList.get(finalOrderCarVOList.size() - 1).getDispatchUserPhone() != null) {
                                    CommonUtils.callPhoneByType(context, 1, finalOrderCarVOList.get(finalOrderCarVOList.size() - 1).getDispatchUserPhone());
                                } else {
                                    ToastHelper.getInstance().showToast(context, context.getString(R.string.nophone));
                                }
                            } else {
                                ToastHelper.getInstance().showToast(context, context.getString(R.string.nophone));
                            }
                        }
                    }
                }
            }
        });

        holder.alertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the order's apply serial, flow status and apply type to the remind
                // endpoint; the values are read from the order at tap time.
                Map<String, String> params = new HashMap<>();
                params.put("applySn", orders.get(position).getApplySn());
                params.put("applyStatusEnum", orders.get(position).getFlowStatus());
                params.put("applyTypeEnum", orders.get(position).getApplyType());

                RequestTask task = new RequestTask(context, null);
                task.setLoadingMode(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> response, Map<String, String> headers) {
                        String result = (String) response.get("result");
                        String message = (String) response.get("message");

                        // Only a result of exactly "success" counts, and then the reminder text
                        // from the parsed model is shown as a success message. Otherwise the
                        // server's message, if any, is shown as a failure.
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            String modelStr = (String) response.get("model");
                            if (!CacheUtils.isEmpty(modelStr)) {
                                Map<String, ?> model = CacheUtils.parseMap(modelStr);
                                String resultStr = (String) model.get("reminder");
                                if (!CacheUtils.isEmpty(resultStr)) {
                                    CommonUtils.showResultMessage(context, resultStr, true);
                                }
                            }
                        }else {
                            if (!CacheUtils.isEmpty(message)) {
                                CommonUtils.showResultMessage(context, message, false);
                            }
                        }
                    }
                });
                task.execute(CarEasyApiConstants.doRemindUrl, params);
            }
        });

        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderBean bean = orders.get(position);
                // Waiting orders open the complete-order screen with the order serial, the order
                // id and the state string "1". Sent orders open the car detail screen by order id.
                if (TextUtils.equals(dispatchType, "1")) {
                    Intent intent = new Intent(context, NewMyOrderCompleteActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("idenNo", bean.getOrderSn());
                    bundle.putString("applyId", bean.getOrderId());
                    bundle.putString("status", dispatchType);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if (TextUtils.equals(dispatchType, "2")) {
                    NewOrderCarDetailStartActivity.startWithOrderId(context, bean.getOrderId(), "0");
                }
            }
        });


    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MyOrderViewHolder viewHolder = null;
        // Inflation and view lookup happen only for a new row. A recycled row reuses the holder
        // from its tag, and bindData then rebinds it for this position.
        if (convertView == null) {
            viewHolder = new MyOrderViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_myorder_wait_sendcar_fragment_item, parent, false);
            bindViews(viewHolder, convertView);
        } else {
            viewHolder = (MyOrderViewHolder) convertView.getTag();
        }
        bindData(position, viewHolder);
        return convertView;
    }

    public void setListener(OrderAdapterListener listener) {
        this.listener =
                listener;
    }

    public interface OrderAdapterListener {
    }

}

/*
 * Displays a list of car-use orders, choosing one of nine row layouts from each order's app status
 * and filling it with a matching bind method. getView inflates a new row on every call instead of
 * reusing convertView, asks getItemViewType for the row type, and passes the row and its position
 * to the bind method for that type. Each bind method writes places, times, numbers and labels,
 * then attaches click handlers that open detail, edit or finish screens, place calls, send
 * reminder requests or cancel an application. A confirmed cancel removes the order from the shared
 * list and posts a message to the handler, which refreshes the list and tells the
 * EmptyStateListener whether it is now empty. All bind methods share the labelList field, which
 * each one clears and refills before handing it to the row's LabelViewGroup.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ApplyProviceInnerUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToBasicGuaranteeUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToRentCpmpanyUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReApplyCarToServiceCenterUpdateActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewMyOrderActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewMyOrderCompleteActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewOrderCarDetailFinishActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewOrderCarDetailStartActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.MyOrderBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 订单列表适配器
 */

public class OrderListAdapter extends BaseAdapter {
    // 数据集合
    private List<MyOrderBean> orders;
    // 布局加载器
    private LayoutInflater inflater;
    /**
     * The call handlers in the dispatching row pass this value straight to JsonUtils.parseToMap
     * and read a service organ id as the key whose value is a phone number, so it has to hold that
     * JSON text, not a key name.
     */
    private String cacheKey;
    private int selectedIndex = 0;
    private boolean checkable = false;
    /**
     * Shared by every bind method: each one clears it, adds up to three labels in the order usage
     * type, order entry and ownership, and passes it to that row's LabelViewGroup.
     */
    private List<LabelViewGroup.LabelItem> labelList = new ArrayList<>();
    // 上下文
    private Context context;
    private String companyId = "";
    private String userId = "";
    private String token = "";
    private String tenantId;
    private String orgId;
    private String roleCode;

    /**
     * 构造函数
     *
     * @param context
     * @param list
     */
    public OrderListAdapter(Context context, List<MyOrderBean> list, String companyId, String userId, String token, String
            roleCode,String tenantId,String orgId) {
        // The context is used both to inflate rows and to start activities, and several handlers
        // cast it to Activity, so the adapter has to be built with an Activity.
        this.context = context;
        // Built once here and used by getView for every row it inflates.
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, not copied, so the removal in the cancel flow also
        // changes the caller's list.
        this.orders = list;
        this.companyId = companyId;
        this.userId = userId;
        this.token = token;
        this.roleCode = roleCode;
        this.tenantId = tenantId;
        this.orgId = orgId;
    }

    // 服务机构电话缓存KEY
    public void setCacheKey(String cacheKey) {
        // Read at click time, not at bind time, so a new value set here applies to rows that are
        // already on screen.
        this.cacheKey = cacheKey;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of failing.
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list itself is null; an index outside the list still throws
        // from List.get.
        return orders != null ? orders.get(position) : null;
    }

    /*根据订单状态返回条目类型*/
    @Override
    public int getItemViewType(int position) {
        // Chooses the row type from getOrderStatusApp: CHECKING 0, DISPATCHING 1, SERVICING 2,
        // FINISHED 3, CANCEL 4, REJECT 5, REVOKE 6, WASTE 8. Type 7 comes only from the flow
        // status, and only when the app status is missing. Example: app status "FINISHED" gives 3;
        // app status null with flow status "REJECT" gives 7; app status "OTHER" gives 0. There is
        // no null check on the list here, so this relies on getView calling it only for valid
        // positions.
        MyOrderBean bean = orders.get(position);
        String status = bean.getFlowStatus();
        String dispatcher = bean.getOrderStatusApp();
        Log.d("zkml", "status: " + dispatcher);
        // The literal text "null" is treated like an empty value, which the adapter does for most
        // server strings, so "null" from the server falls through to the flow-status test.
        if (!TextUtils.isEmpty(dispatcher) && !TextUtils.equals("null", dispatcher)) {        //判断订单状态是否存在
            {

                if ("CHECKING".equals(dispatcher)) {       //“审核中”返回类型
                    return 0;
                } else if ("DISPATCHING".equals(dispatcher)) {       //调度中返回类型
                    return 1;
                } else if ("SERVICING".equals(dispatcher)) {       //用车中返回类型
                    return 2;
                } else if ("FINISHED".equals(dispatcher)) {         // 已完成返回类型
                    return 3;
                } else if ("CANCEL".equals(dispatcher)) {       //取消中返回类型
                    return 4;
                } else if ("REJECT".equals(dispatcher)) {      //被驳回返回类型
                    return 5;
                } else if ("REVOKE".equals(dispatcher)) {      //已撤销返回类型
                    return 6;
                } else if ("WASTE".equals(dispatcher)) {      //废单返回类型
                    return 8;
                }
            }
        } else {

            // Reached only when the app status is blank or "null"; a flow status of "REJECT" then
            // picks the check-reject layout, which still offers the modify action.
            if ("REJECT".equals(status)) {      //被驳回返回类型
                return 7;
            }
        }


        // Any unknown app status, and any missing app status whose flow status is not REJECT,
        // falls back to 0, so getView binds that order as a checking row.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 绑定待审核view
     *
     * @param convertView
     * @param position
     */
    private void bindCheckItemView(View convertView, final int position) {
        // Fills a checking row: checker name, places, start time, application number and labels,
        // then attaches the cancel, modify, detail and remind actions. Values used by the cancel
        // and modify checks are captured here at bind time, while the detail and remind handlers
        // read orders.get(position) again when clicked, so they act on whatever order sits at that
        // index at click time.
        TextView idenNo = (TextView) convertView.findViewById(R.id.idNo);   //初始化单号
        TextView servetimes = (TextView) convertView.findViewById(R.id.startTime);  //初始化服务时间
        TextView up_location = (TextView) convertView.findViewById(R.id.up_location);   //初始化上车地点
        TextView down_location = (TextView) convertView.findViewById(R.id.down_location);      //初始化下车地点
        TextView shenhe = (TextView) convertView.findViewById(R.id.shenheyuan);     //初始化审核人

        LinearLayout details = (LinearLayout) convertView.findViewById(R.id.detailes);        //初始化详情区域
        TextView cancla = (TextView) convertView.findViewById(R.id.tv_cancle);
        TextView modify = (TextView) convertView.findViewById(R.id.tv_modify);
        TextView alertTv = (TextView) convertView.findViewById(R.id.tv_alert);
        LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);

        // Both finals hold the flow status as read at bind time; the cancel and modify handlers
        // test these captured values rather than the order's current status.
        final String status = orders.get(position).getFlowStatus();         //状态
        final String status1 = orders.get(position).getFlowStatus();
        String checker = orders.get(position).getCheckerRealname();        //审核人
        // A blank or "null" checker leaves the field empty instead of showing the nullstr
        // placeholder used for places and time.
        if (!TextUtils.isEmpty(checker) && !TextUtils.equals("null", checker)) {
            shenhe.setText(orders.get(position).getCheckerRealname());
        } else {
            shenhe.setText("");
        }

        //上车地点
        String upPlace = "";
        // A null place becomes "", and both "" and the text "null" then show the nullstr
        // placeholder.
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_location.setText(upPlace);
        } else {
            up_location.setText(context.getResources().getString(R.string.nullstr));
        }


        //下车地点
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_location.setText(downPlace);
        } else {
            down_location.setText(context.getResources().getString(R.string.nullstr));
        }

        //服务时间
        String serviceTime = orders.get(position).getStartTime();
        // The start-time view is null-checked because not every layout is guaranteed to hold it; a
        // present value is formatted through DateUtils2.formatTime before display.
        if (!TextUtils.isEmpty(serviceTime) && !"null".equals(serviceTime)) {
            if (servetimes != null) {
                String applytime = DateUtils2.formatTime(serviceTime);
                servetimes.setText(applytime);
            }
        } else {
            if (servetimes != null) {
                servetimes.setText(context.getResources().getString(R.string.nullstr));
            }
        }
        //单号赋值
        idenNo.setText(orders.get(position).getApplySn());    //单号

        // A blank or "null" apply type is reduced to "", which the ownership test below then
        // treats as not company-owned.
        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String ownerType = "";
        // Only OWNCOMPANYCAR keeps its own value; every other apply type, including "", becomes
        // NOTOWNCOMPANYCAR, so an ownership label lookup always runs. Example: "RENTCAR" gives
        // "NOTOWNCOMPANYCAR".
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {//自有车
            ownerType = "OWNCOMPANYCAR";
        } else {
            ownerType = "NOTOWNCOMPANYCAR";
        }

        String type1 = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            type1 = orders.get(position).getOrderEntry();
        }

        String type2 = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type2 = orders.get(position).getType();
        }

        // Cleared first because the same list served the previously bound row; the labels are
        // added in the order type, order entry, ownership, and any value for which usageLabel
        // returns null is skipped.
        labelList.clear();
        LabelViewGroup.LabelItem labelItem2 = CarStatusLabels.usageLabel(context, type2);
        if (labelItem2 != null) {
            labelList.add(labelItem2);
        }
        LabelViewGroup.LabelItem labelItem3 = CarStatusLabels.usageLabel(context, type1);
        if (labelItem3 != null) {
            labelList.add(labelItem3);
        }
        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, ownerType);
        if (labelItem != null) {
            labelList.add(labelItem);
        }

        // When none of the three values maps to a label, the group is hidden instead of being
        // shown empty.
        if (labelList.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labelList);
        }


/**取消按钮*/
        cancla.setOnClickListener(new View.OnClickListener() {       //取消按钮事件
            @Override
            public void onClick(View v) {

                // Cancelling is allowed only for NEWAPPLY, CHECKING or REJECT and opens a
                // confirmation dialog; any other status, or a blank one, shows the failesdelete
                // message instead.
                if (!TextUtils.isEmpty(status) && ("NEWAPPLY".equals(status) || "CHECKING".equals(status) || "REJECT".equals(status1))) {
                    showDeleteDialog(orders.get(position).getApplyId(), position);
                } else {
                    // The (Activity) cast needs an Activity context; any other Context type throws
                    // ClassCastException here.
                    CommonUtils.showMessage((Activity) context, context.getString(R.string.failesdelete));
                }
            }
        });

        /**进入具体的详情*/
        details.setOnClickListener(new View.OnClickListener() {    //详情按钮响应
            @Override
            public void onClick(View v) {
                // The order is read again at click time; the detail screen gets the application
                // number under "idenNo" and the application id under "applyId", with no extra
                // flag.
                MyOrderBean mabean = orders.get(position);
                Intent it = new Intent(context, NewMyOrderActivity.class);
                Bundle b = new Bundle();
                b.putString("idenNo", mabean.getApplySn());
                b.putString("applyId", mabean.getApplyId());
                it.putExtras(b);
                context.startActivity(it);

            }
        });


        modify.setOnClickListener(new View.OnClickListener() {        //修改按钮事件
            @Override
            public void onClick(View v) {
                // Same status rule as cancel; startUpdateApply checks the order's current status
                // again before opening an edit screen.
                if (!TextUtils.isEmpty(status1) && ("NEWAPPLY".equals(status1) || "CHECKING".equals(status1) || "REJECT".equals(status1))) {
                    startUpdateApply(position);
                } else {
                    CommonUtils.showMessage((Activity) context, context.getString(R.string.updatefailstr));
                }
            }
        });

        alertTv.setOnClickListener(new View.OnClickListener() {   //提醒按钮事件
            @Override
            public void onClick(View view) {
                // The reminder request sends the application number, flow status and apply type,
                // all read from the order at click time.
                Map<String, String> params = new HashMap<>();      //HashMap集合存放接口调用所需字段
                params.put("applySn", orders.get(position).getApplySn()); //单号
                params.put("applyStatusEnum", orders.get(position).getFlowStatus());   //状态
                params.put("applyTypeEnum", orders.get(position).getApplyType());      //申请类型

                RequestTask request = new RequestTask(context, null);
                request.setMode(0);
                request.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> res, Map<String, String> header) {
                        // On a "success" result the "model" JSON is parsed and its "reminder"
                        // text, if present, is shown as a positive tip; any other result shows the
                        // server "message" as a negative tip, and nothing is shown when that
                        // message is empty.
                        String result = (String) res.get("result");    //接口调用返回的字段参数含义：返回值
                        String msg = (String) res.get("message");      //error信息
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            String model = (String) res.get("model");   //接口调用返回的字段参数含义：返回内容
                            if (!JsonUtils.isEmpty(model)) {
                                HashMap<String, Object> modelMap = JsonUtils.parseToMap(model);
                                String strs = (String) modelMap.get("reminder");       //接口调用返回的数据 字段添加
                                if (!JsonUtils.isEmpty(strs)) {
                                    CommonUtils.showTip(context, strs, true);
                                }
                            }
                        } else {
                            if (!JsonUtils.isEmpty(msg)) {
                                CommonUtils.showTip(context, msg, false);
                            }
                        }
                    }
                });
                // This call passes a third argument of false, while the remind handler in the
                // dispatching row uses the two-argument execute.
                request.execute(CarEasyApiConstants.doRemindUrl, params, false);
            }
        });

    }

    /**
     * 绑定已退view
     *
     * @param convertView
     * @param position
     */
    private void bindCancelItemView(View convertView, final int position) {
        // Fills a row whose app status is CANCEL: places, start time, application number and
        // labels; the detail area is its only action, with no cancel, modify or remind controls.
        TextView idenNo = (TextView) convertView.findViewById(R.id.idNo);   //初始化单号
        TextView servetimes = (TextView) convertView.findViewById(R.id.startTime);  //初始化服务时间
        TextView up_location = (TextView) convertView.findViewById(R.id.up_location);   //初始化上车地点
        TextView down_location = (TextView) convertView.findViewById(R.id.down_location);      //初始化下车地点

        LinearLayout details = (LinearLayout) convertView.findViewById(R.id.detailes);        //初始化详情区域
        LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);

        //上车地点
        String upPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_location.setText(upPlace);
        } else {
            up_location.setText(context.getResources().getString(R.string.nullstr));
        }


        //下车地点
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_location.setText(downPlace);
        } else {
            down_location.setText(context.getResources().getString(R.string.nullstr));
        }

        //服务时间
        String serviceTime = orders.get(position).getStartTime();
        if (!TextUtils.isEmpty(serviceTime) && !"null".equals(serviceTime)) {
            if (servetimes != null) {
                String applytime = DateUtils2.formatTime(serviceTime);
                // Appending "" turns a null result from formatTime into the visible text "null"
                // instead of passing null to setText.
                servetimes.setText(applytime + "");
            }
        } else {
            if (servetimes != null) {
                servetimes.setText(context.getResources().getString(R.string.nullstr));
            }
        }
        //单号赋值
        idenNo.setText(orders.get(position).getApplySn());    //单号

        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String ownerType = "";
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            ownerType = "OWNCOMPANYCAR";
        } else {
            ownerType = "NOTOWNCOMPANYCAR";
        }

        String type1 = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            type1 = orders.get(position).getOrderEntry();
        }

        String type2 = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type2 = orders.get(position).getType();
        }

        labelList.clear();
        LabelViewGroup.LabelItem labelItem2 = CarStatusLabels.usageLabel(context, type2);
        if (labelItem2 != null) {
            labelList.add(labelItem2);
        }
        LabelViewGroup.LabelItem labelItem3 = CarStatusLabels.usageLabel(context, type1);
        if (labelItem3 != null) {
            labelList.add(labelItem3);
        }
        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, ownerType);
        if (labelItem != null) {
            labelList.add(labelItem);
        }

        if (labelList.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labelList);
        }


        details.setOnClickListener(new OnClickListener() {    // 详情

            @Override
            public void onClick(View v) {
                MyOrderBean mabean = orders.get(position);
                Intent it = new Intent(context, NewMyOrderActivity.class);
                Bundle b = new Bundle();
                b.putString("idenNo", mabean.getApplySn());   //传递参数，下个界面需要使用
                b.putString("applyId", mabean.getApplyId());
                // Adds "flag" = "1", which the checking row's detail launch does not send, so
                // NewMyOrderActivity receives different extras for the two row types.
                b.putString("flag", "1");
                it.putExtras(b);
                context.startActivity(it);


            }
        });
    }

    /**
     * 弹出删除提示框
     *
     * @param applyId
     * @param position
     */
    private void showDeleteDialog(String applyId, final int position) {
        // The order object is captured now, not just its index, so a successful response removes
        // that exact order even if positions have shifted while the request was in flight;
        // List.remove(Object) drops the first element equal to it.
        final MyOrderBean cancelledOrder = orders.get(position);
        // The dialog layout is inflated with no parent because CommonUtils.showDialog hosts it
        // inside the dialog window.
        View dialogView = View.inflate(context, R.layout.car_easy_common_dialog, null);
        // 展示到当前界面上
        final Dialog dialog = CommonUtils.showDialog((Activity) context, dialogView, 1.0f, 0.5f);
        TextView mTitle = (TextView) dialogView.findViewById(R.id.tv_content);
        Button butCancle = (Button) dialogView.findViewById(R.id.bt_cancle);
        Button butSure = (Button) dialogView.findViewById(R.id.bt_sure);
        // The same car_easy_common_dialog layout is reused here, with its text replaced by the
        // cancel confirmation prompt.
        mTitle.setText(R.string.submitcancel);

        butCancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only closes the dialog; no request is sent and the list is unchanged.
                dialog.dismiss();
            }
        });

        butSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is created only after confirmation, and its only parameter is the
                // applyId passed to this method, captured when the dialog was opened.
                RequestTask request = new RequestTask(context, null);
                Map<String, String> map = new HashMap<>();
                map.put("applyId", applyId);

                request.setMode(2);
                request.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> res, Map<String, String> header) {
                        String result = (String) res.get("result");
                        String msg = (String) res.get("message");

                        // A null result counts as a failure. On success
                        // the cancelled order is removed locally. The list is not reloaded from
                        // the server.
                        if ("success".equals(result)) {
                            orders.remove(cancelledOrder);
                            // what = 1 is the only code the handler acts on; it runs
                            // notifyDataSetChanged and then reports the empty state, so the list
                            // refresh happens through the handler rather than inside this
                            // callback.
                            Message message = new Message();
                            message.what = 1;
                            // The server message is shown on both branches; on success it is shown
                            // before the refresh message is posted.
                            CommonUtils.showMessage((Activity) context, msg);
                            handler.sendMessage(message);
                        } else {
                            CommonUtils.showMessage((Activity) context, msg);
                        }

                    }
                });

                // 请求
                request.execute(CarEasyApiConstants.mvcDoCancelApplyUrl, map);
                // The dialog closes as soon as the request is sent, without waiting for the
                // response; the outcome is reported only through the message in the callback.
                dialog.dismiss();
            }
        });
    }

    /**
     * 更新订单
     *
     * @param position
     */
    private void startUpdateApply(final int position) {
        // Reads status and apply type from the order again at call time instead of trusting the
        // caller's earlier check, so an order whose status has changed since binding is still
        // refused here.
        String status = orders.get(position).getFlowStatus();
        String applyType = orders.get(position).getApplyType();
        if (!TextUtils.isEmpty(status) && ("NEWAPPLY".equals(status) || "CHECKING".equals(status) || "REJECT".equals(status))) {
            //统一对象 用车申请
            if ("OWNCOMPANYCAR".equals(applyType)) {
                ApplyProviceInnerUpdateActivity.launch(context, orders.get(position).getApplyId(),
                        context.getResources().getString(R.string.applycarstringupdate));
                //统一申请 租车
            } else if ("RENTCAR".equals(applyType)) {
                ReApplyCarToRentCpmpanyUpdateActivity.start(context, orders.get(position).getApplyId(),
                        context.getResources().getString(R.string.applycarstringupdate)
                        , orders.get(position).getServiceOrganId(), orders.get(position).getServiceOrganName());
                //统一申请 用车申请
            } else if ("SERVICECENTERCAR".equals(applyType)) {
                ReApplyCarToServiceCenterUpdateActivity.start(context, orders.get(position).getApplyId(),
                        context.getResources().getString(R.string.applycarstringupdate)
                        , orders.get(position).getServiceOrganId(), orders.get(position).getServiceOrganName());
                //统一申请 保障用车
            } else if ("ENSURECAR".equals(applyType)) {
                ReApplyCarToBasicGuaranteeUpdateActivity.start(context, orders.get(position).getApplyId(),
                        context.getResources().getString(R.string.applycarstringupdate)
                        , orders.get(position).getServiceOrganId(), orders.get(position).getServiceOrganName());
            }
        } else {
            // Reached only when the status is no longer NEWAPPLY, CHECKING or REJECT.
            CommonUtils.showMessage((Activity) context, context.getString(R.string.updatefailstr));
        }
    }

    /**
     * 绑定待发车view
     *
     * @param convertView
     * @param position
     */
    private void bindSendCarItemView(View convertView, final int position) {
        // Fills a dispatching row. The local status string splits it into two sub-states: "1"
        // (waiting to send) when the order has no car records, and "2" (sent) when it has at least
        // one. The sub-state decides the state text and colours, whether the remind controls show,
        // which number the call button dials and which detail screen opens.
        TextView idenNo = (TextView) convertView.findViewById(R.id.idNo);   //初始化单号
        TextView servetimes = (TextView) convertView.findViewById(R.id.startTime);  //初始化服务时间
        TextView up_location = (TextView) convertView.findViewById(R.id.up_location);   //初始化上车地点
        TextView down_location = (TextView) convertView.findViewById(R.id.down_location);      //初始化下车地点
        TextView zise = (TextView) convertView.findViewById(R.id.diaoduyuan);     //初始化调度员

        LinearLayout details = (LinearLayout) convertView.findViewById(R.id.detailes);        //初始化详情区域
        TextView set = (TextView) convertView.findViewById(R.id.tv_state);
        View divide_alert = convertView.findViewById(R.id.divide_alert);
        TextView alert = (TextView) convertView.findViewById(R.id.tv_alert);
        LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        TextView bt_callphone = (TextView) convertView.findViewById(R.id.tv_callphone);

        // Place handling matches the other rows: null becomes "", and "" or "null" shows the
        // nullstr placeholder.
        String dis_up_location = "";
        if (orders.get(position).getUpPlace() != null) {
            dis_up_location = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(dis_up_location) && !"null".equals(dis_up_location)) {
            up_location.setText(dis_up_location);
        } else {
            up_location.setText(context.getResources().getString(R.string.nullstr));
        }

        String dis_down_place = "";
        if (orders.get(position).getDownPlace() != null) {
            dis_down_place = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(dis_down_place) && !"null".equals(dis_down_place)) {
            down_location.setText(dis_down_place);
        } else {
            down_location.setText(context.getResources().getString(R.string.nullstr));
        }
        String dispatcherName = "";

        // Keyed by dispatcher user id, so several car records handled by the same dispatcher
        // produce one name; a null id becomes the key "", which merges all null-id records into
        // one entry, and a later record with the same id overwrites the name from an earlier one.
        final Map<String, String> dispatchMap = new HashMap<>();
        List<MyOrderBean.OrderCarVOListBean> orderCarList = orders.get(position).getOrderCarVOList();
        String status = "1";
        if (orderCarList != null && orderCarList.size() != 0) {
            for (int i = 0; i < orderCarList.size(); i++) {
                String dispatcher = "";
                // A null dispatcher name is stored as "" so that joining the names never writes
                // the text "null".
                if (orderCarList.get(i).getDispatchUserRealName() != null) {
                    dispatcher = orderCarList.get(i).getDispatchUserRealName();
                }
                dispatchMap.put(orderCarList.get(i).getDispatchUserId() != null ? orderCarList.get(i).getDispatchUserId() : "", dispatcher);
            }

            // Joins the names with ";" and none after the last. Iteration follows HashMap order,
            // not car order. Example: records (id A, N1), (id A, N1), (id B, N2) give the map {A:
            // N1, B: N2} and a text such as "N1;N2", though the order of the two names is not
            // fixed.
            Set<String> idSet = dispatchMap.keySet();
            int index = 0;
            for (String id : idSet) {
                if (index == dispatchMap.size() - 1) {
                    dispatcherName += dispatchMap.get(id);
                } else {
                    dispatcherName += dispatchMap.get(id) + ";";
                }
                index++;
            }

            // Having at least one car record is what marks the order as sent, whatever its other
            // fields say.
            status = "2";
        } else {
            // With no car records the single dispatcher name comes from the order itself; a blank
            // or "null" value leaves the name empty.
            if (!TextUtils.isEmpty(orders.get(position).getDispatcherRealname()) && !TextUtils.equals("null", orders.get(position).getDispatcherRealname())) {
                dispatcherName = orders.get(position).getDispatcherRealname();
            }

            status = "1";
        }

        // An empty name leaves the dispatcher view with whatever text the freshly inflated layout
        // gives it.
        if (!TextUtils.isEmpty(dispatcherName)) {
            zise.setText(dispatcherName);
        }

        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }

        // Sub-state "1": waiting-to-send text with colour c5 and call colour c8. Both branches of
        // the apply-type test make the remind divider and button visible, so in this sub-state
        // they show for every apply type.
        if (TextUtils.equals(status, "1")) {// 待发车
            set.setText(context.getString(R.string.waitingsendcar));
            set.setTextColor(context.getResources().getColor(R.color.c5));
            bt_callphone.setTextColor(context.getResources().getColor(R.color.c8));

            if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
                divide_alert.setVisibility(View.VISIBLE);
                alert.setVisibility(View.VISIBLE);
            } else {
                divide_alert.setVisibility(View.VISIBLE);
                alert.setVisibility(View.VISIBLE);
            }

        } else if (TextUtils.equals(status, "2")) {// 已发车
            set.setText(context.getString(R.string.sent_car));
            set.setTextColor(context.getResources().getColor(R.color.c3));
            bt_callphone.setTextColor(context.getResources().getColor(R.color.c1));

            divide_alert.setVisibility(View.GONE);
            alert.setVisibility(View.GONE);
        }

        // Copied into finals so the click handlers can capture the values computed during binding.
        final String statusS = status;
        final String applyTypeS = applyType;

        bt_callphone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waiting sub-state: a company-owned order dials the order's dispatcher phone with
                // mode 1. Any other order first tries the phone cached for its service organ with
                // mode 0, then the dispatcher phone with mode 1, and otherwise shows the nophone
                // toast.
                if (TextUtils.equals(statusS, "1")) {// 待发车
                    if (!TextUtils.isEmpty(applyTypeS) && "OWNCOMPANYCAR".equals(applyTypeS)) {
                        if (!TextUtils.isEmpty(orders.get(position).getDispatcherPhone())
                                && !TextUtils.equals("null", orders.get(position).getDispatcherPhone())) {
                            CommonUtils.callPhone(context, 1, orders.get(position).getDispatcherPhone());
                        } else {
                            ToastHelper.getInstance().show(context, context.getString(R.string.nophone));
                        }
                    } else {
                        String organId = orders.get(position).getServiceOrganId();
                        // The cache text is parsed on each click; when parseToMap yields null, or
                        // the organ id has no entry, the cached phone stays "" and the dispatcher
                        // phone is tried next.
                        Map<String, Object> cacheSaveJson = JsonUtils.parseToMap(cacheKey);
                        String phone = "";
                        if (cacheSaveJson != null) {
                            phone = (cacheSaveJson.get(organId) != null ? cacheSaveJson.get(organId).toString() : "");
                        }
                        if (!TextUtils.isEmpty(phone) && !TextUtils.equals("null", phone)) {
                            CommonUtils.callPhone(context, 0, phone);
                        } else if (!TextUtils.isEmpty(orders.get(position).getDispatcherPhone())
                                && !TextUtils.equals("null", orders.get(position).getDispatcherPhone())) {
                            CommonUtils.callPhone(context, 1, orders.get(position).getDispatcherPhone());
                        } else {
                            ToastHelper.getInstance().show(context, context.getString(R.string.nophone));
                        }
                    }
                } else if (TextUtils.equals(statusS, "2")) {// 已发车
                    // Sent sub-state: the dispatch user of the last car record is the one called.
                    // Company-owned orders go to that number directly; other orders try the cached
                    // service organ phone first. Only a null phone leads to the nophone toast in
                    // these branches.
                    if (!TextUtils.isEmpty(applyTypeS) && "OWNCOMPANYCAR".equals(applyTypeS)) {
                        // orderCarList is the list captured at bind time; in the sent sub-state it
                        // had at least one entry then, and this check also covers it being empty
                        // by click time.
                        if (orderCarList == null || orderCarList.size() == 0) {
                            ToastHelper.getInstance().show(context, context.getString(R.string.nophone));
                        } else {
                            if (orderCarList.get(orderCarList.size() - 1).getDispatchUserPhone() != null) {
                                CommonUtils.callPhone(
                                        context,
                                        1,
                                        orderCarList.get(orderCarList.size() - 1)
                                                .getDispatchUserPhone());
                            } else {
                                ToastHelper.getInstance().show(context, context.getString(R.string.nophone));
                            }
                        }
                    } else {
                        String organId = orders.get(position).getServiceOrganId();
                        Map<String, Object> cacheSaveJson = JsonUtils.parseToMap(cacheKey);
                        String phone = "";
                        if (cacheSaveJson != null) {
                            phone = (cacheSaveJson.get(organId) != null ? cacheSaveJson.get(organId).toString() : "");
                        }
                        if (!TextUtils.isEmpty(phone) && !TextUtils.equals("null", phone)) {
                            CommonUtils.callPhone(context, 0, phone);
                        } else if (orderCarList == null || orderCarList.size() == 0) {
                            ToastHelper.getInstance().show(context, context.getString(R.string.nophone));
                        } else {
                            if (orderCarList.get(orderCarList.size() - 1).getDispatchUserPhone() != null) {
                                CommonUtils.callPhone(
                                        context,
                                        1,
                                        orderCarList.get(orderCarList.size() - 1)
                                                .getDispatchUserPhone());
                            } else {
                                ToastHelper.getInstance().show(context, context.getString(R.string.nophone));
                            }
                        }
                    }
                }
            }
        });
        // Same reminder request and result handling as the checking row, but sent through the
        // two-argument execute.
        alert.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Map<String, String> params = new HashMap<>();      //HashMap集合存放接口调用所需字段
                params.put("applySn", orders.get(position).getApplySn()); //单号
                params.put("applyStatusEnum", orders.get(position).getFlowStatus());   //状态
                params.put("applyTypeEnum", orders.get(position).getApplyType());      //申请类型

                RequestTask request = new RequestTask(context, null);
                request.setMode(0);
                request.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> res, Map<String, String> header) {
                        String result = (String) res.get("result");    //接口调用返回的字段参数含义：返回值
                        String msg = (String) res.get("message");      //error信息
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            String model = (String) res.get("model");   //接口调用返回的字段参数含义：返回内容
                            if (!JsonUtils.isEmpty(model)) {
                                HashMap<String, Object> modelMap = JsonUtils.parseToMap(model);
                                String strs = (String) modelMap.get("reminder");       //接口调用返回的数据 字段添加
                                if (!JsonUtils.isEmpty(strs)) {
                                    CommonUtils.showTip(context, strs, true);
                                }
                            }
                        } else {
                            if (!JsonUtils.isEmpty(msg)) {
                                CommonUtils.showTip(context, msg, false);
                            }
                        }
                    }
                });
                request.execute(CarEasyApiConstants.doRemindUrl, params);
            }
        });

        // Unlike the completed row, the dispatching row shows the order's own start time rather
        // than times from car records.
        String serviceTime = orders.get(position).getStartTime();
        if (!TextUtils.isEmpty(serviceTime) && !"null".equals(serviceTime)) {
            if (servetimes != null) {
                String applytime = DateUtils2.formatTime(serviceTime);
                servetimes.setText(applytime);
            }
        } else {
            if (servetimes != null) {
                servetimes.setText(context.getResources().getString(R.string.nullstr));
            }
        }
        // Dispatching rows show the order number, not the application number.
        idenNo.setText(orders.get(position).getOrderSn());     //单号

        String type1 = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            type1 = orders.get(position).getOrderEntry();
        }

        String type2 = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type2 = orders.get(position).getType();
        }

        // Reuses the apply type already cleaned above, so a blank or "null" value is labelled as
        // not company-owned.
        String ownerType = "";
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            ownerType = "OWNCOMPANYCAR";
        } else {
            ownerType = "NOTOWNCOMPANYCAR";
        }

        // Cleared and refilled in the same order as in the other rows, because the list still
        // holds the labels of the previous row.
        labelList.clear();
        LabelViewGroup.LabelItem labelItem2 = CarStatusLabels.usageLabel(context, type2);
        if (labelItem2 != null) {
            labelList.add(labelItem2);
        }
        LabelViewGroup.LabelItem labelItem3 = CarStatusLabels.usageLabel(context, type1);
        if (labelItem3 != null) {
            labelList.add(labelItem3);
        }
        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, ownerType);
        if (labelItem != null) {
            labelList.add(labelItem);
        }
        if (labelList.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labelList);
        }
        // Captured separately for the detail handler, because the sub-state decides which screen
        // it opens.
        final String statusC = status;
        details.setOnClickListener(new OnClickListener() {    // 详情
            @Override
            public void onClick(View v) {
                MyOrderBean mabean = orders.get(position);
                String applyType = mabean.getApplyType();
                // Sub-state "1" opens NewMyOrderCompleteActivity with the order number, the order
                // id under the key "applyId" and status "1"; sub-state "2" opens
                // NewOrderCarDetailStartActivity for the order id with "0". The service row opens
                // the same start screen with "1".
                if (TextUtils.equals(statusC, "1")) {
                    Intent it = new Intent(context,
                            NewMyOrderCompleteActivity.class);
                    Bundle b = new Bundle();
                    b.putString("idenNo", mabean.getOrderSn());
                    b.putString("applyId", mabean.getOrderId());
                    b.putString("status", statusC);
                    it.putExtras(b);
                    context.startActivity(it);
                } else if (TextUtils.equals(statusC, "2")) {
                    NewOrderCarDetailStartActivity.startWithOrderId(context, mabean.getOrderId(),"0");
                }
            }
        });
    }

    /**
     * 绑定被驳回view
     *
     * @param convertView
     * @param position
     */
    private void bindRejectItemView(View convertView, final int position) {
        // Fills a row whose app status is REJECT: places, start time, order number and labels. The
        // only action is the detail area; unlike the check-reject row, there is no modify button.
        TextView idenNo = (TextView) convertView.findViewById(R.id.idNo);   //初始化单号
        TextView servetimes = (TextView) convertView.findViewById(R.id.startTime);  //初始化服务时间
        TextView up_location = (TextView) convertView.findViewById(R.id.up_location);   //初始化上车地点
        TextView down_location = (TextView) convertView.findViewById(R.id.down_location);      //初始化下车地点

        LinearLayout details = (LinearLayout) convertView.findViewById(R.id.detailes);        //初始化详情区域
        LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);

        //上车地点
        String upPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_location.setText(upPlace);
        } else {
            up_location.setText(context.getResources().getString(R.string.nullstr));
        }


        //下车地点
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_location.setText(downPlace);
        } else {
            down_location.setText(context.getResources().getString(R.string.nullstr));
        }

        //服务时间
        String serviceTime = orders.get(position).getStartTime();
        if (!TextUtils.isEmpty(serviceTime) && !"null".equals(serviceTime)) {
            if (servetimes != null) {
                String applytime = DateUtils2.formatTime(serviceTime);
                servetimes.setText(applytime);
            }
        } else {
            if (servetimes != null) {
                servetimes.setText(context.getResources().getString(R.string.nullstr));
            }
        }
        //单号赋值
        idenNo.setText(orders.get(position).getOrderSn());    //单号

        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String ownerType = "";
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            ownerType = "OWNCOMPANYCAR";
        } else {
            ownerType = "NOTOWNCOMPANYCAR";
        }

        String type1 = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            type1 = orders.get(position).getOrderEntry();
        }

        String type2 = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type2 = orders.get(position).getType();
        }

        labelList.clear();
        LabelViewGroup.LabelItem labelItem2 = CarStatusLabels.usageLabel(context, type2);
        if (labelItem2 != null) {
            labelList.add(labelItem2);
        }
        LabelViewGroup.LabelItem labelItem3 = CarStatusLabels.usageLabel(context, type1);
        if (labelItem3 != null) {
            labelList.add(labelItem3);
        }
        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, ownerType);
        if (labelItem != null) {
            labelList.add(labelItem);
        }

        if (labelList.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labelList);
        }


        // Opens NewMyOrderCompleteActivity with the order number, the order id under the key
        // "applyId" and status "5".
        details.setOnClickListener(new OnClickListener() {    // 详情

            @Override
            public void onClick(View v) {
                MyOrderBean mabean = orders.get(position);
                Intent it = new Intent(context,
                        NewMyOrderCompleteActivity.class);
                Bundle b = new Bundle();
                b.putString("idenNo", mabean.getOrderSn());
                b.putString("applyId", mabean.getOrderId());
                b.putString("status", "5");
                it.putExtras(b);
                context.startActivity(it);
            }
        });
    }

    /**
     * 绑定审核被驳回view
     *
     * @param convertView
     * @param position
     */
    private void bindCheckRejectItemView(View convertView, final int position) {
        // Fills the row chosen when the app status is missing and the flow status is REJECT:
        // checker name, places, start time, application number and labels, plus detail and modify
        // actions but no cancel or remind.
        TextView idenNo = (TextView) convertView.findViewById(R.id.idNo);   //初始化单号
        TextView servetimes = (TextView) convertView.findViewById(R.id.startTime);  //初始化服务时间
        TextView up_location = (TextView) convertView.findViewById(R.id.up_location);   //初始化上车地点
        TextView down_location = (TextView) convertView.findViewById(R.id.down_location);      //初始化下车地点
        TextView shenhe = (TextView) convertView.findViewById(R.id.shenheyuan);     //初始化审核人

        LinearLayout details = (LinearLayout) convertView.findViewById(R.id.detailes);        //初始化详情区域
        TextView modify = (TextView) convertView.findViewById(R.id.tv_modify);
        LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);

        // Captured at bind time for the modify check. getItemViewType picked this row because the
        // flow status was REJECT, so the check passes unless the order has changed since then.
        final String status1 = orders.get(position).getFlowStatus();
        String checker = orders.get(position).getCheckerRealname();        //审核人
        // As in the checking row, a blank or "null" checker shows empty text rather than the
        // placeholder.
        if (!TextUtils.isEmpty(checker) && !TextUtils.equals("null", checker)) {
            shenhe.setText(orders.get(position).getCheckerRealname());
        } else {
            shenhe.setText("");
        }

        //上车地点
        String upPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_location.setText(upPlace);
        } else {
            up_location.setText(context.getResources().getString(R.string.nullstr));
        }


        //下车地点
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_location.setText(downPlace);
        } else {
            down_location.setText(context.getResources().getString(R.string.nullstr));
        }

        //服务时间
        String serviceTime = orders.get(position).getStartTime();
        if (!TextUtils.isEmpty(serviceTime) && !"null".equals(serviceTime)) {
            if (servetimes != null) {
                String applytime = DateUtils2.formatTime(serviceTime);
                servetimes.setText(applytime);
            }
        } else {
            if (servetimes != null) {
                servetimes.setText(context.getResources().getString(R.string.nullstr));
            }
        }
        //单号赋值
        idenNo.setText(orders.get(position).getApplySn());    //单号

        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String ownerType = "";
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            ownerType = "OWNCOMPANYCAR";
        } else {
            ownerType = "NOTOWNCOMPANYCAR";
        }

        String type1 = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            type1 = orders.get(position).getOrderEntry();
        }

        String type2 = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type2 = orders.get(position).getType();
        }

        labelList.clear();
        LabelViewGroup.LabelItem labelItem2 = CarStatusLabels.usageLabel(context, type2);
        if (labelItem2 != null) {
            labelList.add(labelItem2);
        }
        LabelViewGroup.LabelItem labelItem3 = CarStatusLabels.usageLabel(context, type1);
        if (labelItem3 != null) {
            labelList.add(labelItem3);
        }
        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, ownerType);
        if (labelItem != null) {
            labelList.add(labelItem);
        }

        if (labelList.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labelList);
        }

        // The detail launch adds "isNeedImage" = "1", which the checking row's launch to the same
        // activity does not send.
        details.setOnClickListener(new OnClickListener() {    // 详情

            @Override
            public void onClick(View v) {
                MyOrderBean mabean = orders.get(position);
                Intent it = new Intent(context, NewMyOrderActivity.class);
                Bundle b = new Bundle();
                b.putString("idenNo", mabean.getApplySn());
                b.putString("applyId", mabean.getApplyId());
                b.putString("isNeedImage", "1");
                it.putExtras(b);
                context.startActivity(it);
            }
        });

        modify.setOnClickListener(new View.OnClickListener() {        //修改按钮事件
            @Override
            public void onClick(View v) {
                // The same status rule as the checking row; startUpdateApply applies it again to
                // the order's current status before routing by apply type.
                if (!TextUtils.isEmpty(status1) && ("NEWAPPLY".equals(status1) || "CHECKING".equals(status1) || "REJECT".equals(status1))) {
                    startUpdateApply(position);
                } else {
                    CommonUtils.showMessage((Activity) context, context.getString(R.string.updatefailstr));
                }


            }
        });

    }

    /**
     * 绑定已撤销的view
     *
     * @param convertView
     * @param position
     */
    private void bindCancledItemView(View convertView, final int position){
        // Fills a row whose app status is REVOKE: places, start time, order number, car numbers,
        // drivers and labels; the detail area is its only action.
        TextView idenNo = (TextView) convertView.findViewById(R.id.idNo);   //初始化单号
        TextView servetimes = (TextView) convertView.findViewById(R.id.startTime);  //初始化服务时间
        TextView up_location = (TextView) convertView.findViewById(R.id.up_location);   //初始化上车地点
        TextView down_location = (TextView) convertView.findViewById(R.id.down_location);      //初始化下车地点

        LinearLayout details = (LinearLayout) convertView.findViewById(R.id.detailes);        //初始化详情区域
        TextView carnos = (TextView) convertView.findViewById(R.id.carnos);           //车牌号
        TextView drivers = (TextView) convertView.findViewById(R.id.drivers);         //驾驶员
        LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        //上车地点
        String upPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_location.setText(upPlace);
        } else {
            up_location.setText(context.getResources().getString(R.string.nullstr));
        }


        //下车地点
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_location.setText(downPlace);
        } else {
            down_location.setText(context.getResources().getString(R.string.nullstr));
        }

        //服务时间
        String serviceTime = orders.get(position).getStartTime();
        if (!TextUtils.isEmpty(serviceTime) && !"null".equals(serviceTime)) {
            if (servetimes != null) {
                String applytime = DateUtils2.formatTime(serviceTime);
                servetimes.setText(applytime);
            }
        } else {
            if (servetimes != null) {
                servetimes.setText(context.getResources().getString(R.string.nullstr));
            }
        }
        //单号赋值
        idenNo.setText(orders.get(position).getOrderSn());    //单号

        //车牌赋值
        String number = "";
        // Car numbers are joined with ";" and none after the last. Example: "A1" and "B2" give
        // "A1;B2". Entries are not null-checked here, so string concatenation writes a null car
        // number as the text "null".
        if (orders.get(position).getOrderCarVOList() != null) {
            for (int i = 0; i < orders.get(position).getOrderCarVOList().size(); i++) {
                if (i == orders.get(position).getOrderCarVOList().size() - 1) { //最后一项不加分隔符
                    number += orders.get(position).getOrderCarVOList().get(i).getCarNo();
                } else {
                    number += orders.get(position).getOrderCarVOList().get(i).getCarNo() + ";";
                }
            }
        }

        // An empty join, from a null or empty car list, shows the nullstr placeholder.
        if (!TextUtils.isEmpty(number)) {    //判断车牌号是否存在
            carnos.setText(number);
        } else {
            carnos.setText(R.string.nullstr);
        }

        //驾驶员
        String ziseLogo = "";
        // Driver names are joined the same way and with the same handling of null names.
        if (orders.get(position).getOrderCarVOList() != null) {
            for (int i = 0; i < orders.get(position).getOrderCarVOList().size(); i++) {
                if (i == orders.get(position).getOrderCarVOList().size() - 1) {
                    ziseLogo = ziseLogo + orders.get(position).getOrderCarVOList().get(i).getDriverUserRealName();
                } else {
                    ziseLogo = ziseLogo + orders.get(position).getOrderCarVOList().get(i).getDriverUserRealName() + ";";
                }
            }
        }
        //驾驶员赋值
        if (!TextUtils.isEmpty(ziseLogo)) {
            drivers.setText(ziseLogo);
        } else {
            drivers.setText(R.string.nullstr);
        }

        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String ownerType = "";
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            ownerType = "OWNCOMPANYCAR";
        } else {
            ownerType = "NOTOWNCOMPANYCAR";
        }

        String type1 = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            type1 = orders.get(position).getOrderEntry();
        }

        String type2 = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type2 = orders.get(position).getType();
        }

        labelList.clear();
        LabelViewGroup.LabelItem labelItem2 = CarStatusLabels.usageLabel(context, type2);
        if (labelItem2 != null) {
            labelList.add(labelItem2);
        }
        LabelViewGroup.LabelItem labelItem3 = CarStatusLabels.usageLabel(context, type1);
        if (labelItem3 != null) {
            labelList.add(labelItem3);
        }
        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, ownerType);
        if (labelItem != null) {
            labelList.add(labelItem);
        }

        if (labelList.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labelList);
        }
        details.setOnClickListener(new OnClickListener() {    // 详情

            @Override
            public void onClick(View v) {
                MyOrderBean mabean = orders.get(position);
                Intent it = new Intent(context,
                        NewMyOrderCompleteActivity.class);
                Bundle b = new Bundle();
                b.putString("idenNo", mabean.getOrderSn());
                b.putString("applyId", mabean.getOrderId());
                // Opens NewMyOrderCompleteActivity with the order number, the order id under the
                // key "applyId" and status "6".
                b.putString("status", "6");
                it.putExtras(b);
                context.startActivity(it);
            }
        });
    }

    /**
     * 绑定已完成view
     *
     * @param convertView
     * @param position
     */
    private void bindCompleteItemView(View convertView, final int position) {
        // Fills a completed row: start and end times taken from car records, places, labels,
        // formatted mileage and fee, the order number, and an evaluation button whose text shows
        // how many cars have been evaluated.
        TextView idenNo = (TextView) convertView.findViewById(R.id.idNo);   //初始化单号
        TextView servetimes = (TextView) convertView.findViewById(R.id.startTime);  //初始化服务时间
        TextView endTime = (TextView) convertView.findViewById(R.id.endTime); // 结束时间
        TextView up_location = (TextView) convertView.findViewById(R.id.up_location);   //初始化上车地点
        TextView down_location = (TextView) convertView.findViewById(R.id.down_location);      //初始化下车地点

        LinearLayout details = (LinearLayout) convertView.findViewById(R.id.detailes);        //初始化详情区域
        TextView licheng = (TextView) convertView.findViewById(R.id.licheng);           //里程数
        TextView fee = (TextView) convertView.findViewById(R.id.fee);                //费用
        TextView tv_evl = (TextView) convertView.findViewById(R.id.tv_evl);
        LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        String flowStatus = orders.get(position).getFlowStatus();
        // For flow status "11", both time fields show the placeholder and the car records are not
        // read.
        if (!TextUtils.isEmpty(flowStatus) && "11".equals(flowStatus)) {
            servetimes.setText(context.getResources().getString(R.string.nullstr));
            endTime.setText(context.getResources().getString(R.string.nullstr));
        } else {
            String start = "";
            String end = "";
            List<MyOrderBean.OrderCarVOListBean> carList = orders.get(position).getOrderCarVOList();
            if (carList != null) {
                // Walks every car record and keeps the last non-blank start and the last non-blank
                // end, each on its own. Example: records (s1, e1) and (s2, null) give start s2 and
                // end e1.
                for (int i = 0; i < carList.size(); i++) {
                    if (!TextUtils.isEmpty(carList.get(i).getStartTime()) && !TextUtils.equals("null", carList.get(i).getStartTime())) {
                        start = carList.get(i).getStartTime();
                    }
                    end = !TextUtils.isEmpty(carList.get(i).getEndTime()) && !TextUtils.equals("null", carList.get(i).getEndTime()) ? carList.get(i).getEndTime() : end;
                }
            }

            // Times come already cleaned of "" and "null" by the loop, so only emptiness is tested
            // before formatting.
            if (!TextUtils.isEmpty(start)) {
                servetimes.setText(DateUtils2.formatTime(start));
            } else {
                servetimes.setText(R.string.nullstr);
            }

            if (!TextUtils.isEmpty(end)) {
                endTime.setText(DateUtils2.formatTime(end));
            } else {
                endTime.setText(R.string.nullstr);
            }
        }
        //上车地点
        String upPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_location.setText(upPlace);
        } else {
            up_location.setText(context.getResources().getString(R.string.nullstr));
        }
        //下车地点
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_location.setText(downPlace);
        } else {
            down_location.setText(context.getResources().getString(R.string.nullstr));
        }

        // Ownership and labels follow the same rules as the other rows.
        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String ownerType = "";
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            ownerType = "OWNCOMPANYCAR";
        } else {
            ownerType = "NOTOWNCOMPANYCAR";
        }

        String type1 = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            type1 = orders.get(position).getOrderEntry();
        }

        String type2 = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type2 = orders.get(position).getType();
        }

        labelList.clear();
        LabelViewGroup.LabelItem labelItem2 = CarStatusLabels.usageLabel(context, type2);
        if (labelItem2 != null) {
            labelList.add(labelItem2);
        }
        LabelViewGroup.LabelItem labelItem3 = CarStatusLabels.usageLabel(context, type1);
        if (labelItem3 != null) {
            labelList.add(labelItem3);
        }
        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, ownerType);
        if (labelItem != null) {
            labelList.add(labelItem);
        }

        if (labelList.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labelList);
        }

        //金额参数响应
        String money = "";
        if (orders.get(position).getCosts() != null) {
            money = orders.get(position).getCosts();
        }
        //里程数响应
        String mile = "";
        if (orders.get(position).getMiles() != null) {
            mile = orders.get(position).getMiles();
        }
        // A present mileage is parsed as a double and formatted with MapUtils.formatCoordinate; if
        // parsing fails, the exception is logged and the raw text is shown. A blank or "null"
        // mileage shows "0".
        if (!TextUtils.isEmpty(mile) && !"null".equals(mile)) {
            try {
                mile = MapUtils.formatCoordinate(Double.valueOf(mile));
            } catch (Exception e) {
                Log.e("CarUseRecordAllAdapter", "initCompleteView: ", e);
            }
            licheng.setText(mile);
        } else {
            licheng.setText("0");
        }
        // The fee follows the same parse, format, log-on-failure and "0" fallback rules as the
        // mileage.
        if (!TextUtils.isEmpty(money) && !"null".equals(money)) {
            try {
                money = MapUtils.formatCoordinate(Double.valueOf(money));
            } catch (Exception e) {
                Log.e("CarUseRecordAllAdapter", "initCompleteView: ", e);
            }
            fee.setText(money);
        } else {
            fee.setText("0");
        }
        //单号赋值
        idenNo.setText(orders.get(position).getOrderSn());
        // Both the detail area and the evaluation button open NewOrderCarDetailFinishActivity with
        // the order id, passing "0" for company-owned orders and "1" for all others.
        details.setOnClickListener(new OnClickListener() {    // 详情

            @Override
            public void onClick(View v) {
                MyOrderBean mabean = orders.get(position);
                String applyType = mabean.getApplyType();
                if (!TextUtils.isEmpty(applyType) && TextUtils.equals(applyType, "OWNCOMPANYCAR")) {
                    NewOrderCarDetailFinishActivity.launch(context, mabean.getOrderId(), "0");
                } else {
                    NewOrderCarDetailFinishActivity.launch(context, mabean.getOrderId(), "1");
                }

            }
        });

        // Defaults to "0" when the count is blank or "null"; whatever value remains must be
        // integer text, because Integer.valueOf below has no surrounding catch.
        String evalateNum = "0";
        if (!TextUtils.isEmpty(orders.get(position).getEvaluatedOrderCarNum()) && !TextUtils.equals("null", orders.get(position).getEvaluatedOrderCarNum())) {
            evalateNum = orders.get(position).getEvaluatedOrderCarNum();
        }
        List<MyOrderBean.OrderCarVOListBean> orderCarList = orders.get(position).getOrderCarVOList();

        // With no car records the evaluation button keeps the text and colour of the freshly
        // inflated layout.
        if (orderCarList != null && orderCarList.size() != 0) {
            // When every car has been evaluated, the text shows evaluated in colour c8. Otherwise
            // it shows the evaluate text, the count, the percent resource and the car total in
            // colour c1. Example: 3 cars with "1" evaluated gives evaluate + "1" + percent + "3".
            if (orderCarList.size() == Integer.valueOf(evalateNum)) {
                tv_evl.setClickable(false);
                tv_evl.setText(context.getString(R.string.evaluated));
                tv_evl.setTextColor(context.getResources().getColor(R.color.c8));
            } else {
                tv_evl.setClickable(true);
                tv_evl.setText(context.getString(R.string.evaluate) + evalateNum + context.getString(R.string.percent) + String.valueOf(orderCarList.size()));
                tv_evl.setTextColor(context.getResources().getColor(R.color.c1));
            }

            // Runs after the count test and overrides it: a count of "0" always shows the
            // gotoevaluate text in colour c1.
            if (!TextUtils.isEmpty(evalateNum) && TextUtils.equals("0", evalateNum)) {
                tv_evl.setClickable(true);
                tv_evl.setText(context.getString(R.string.gotoevaluate));
                tv_evl.setTextColor(context.getResources().getColor(R.color.c1));
            }
        }

        // Attached for every completed row, including rows with no car records; it reads the order
        // again at click time.
        tv_evl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderBean mabean = orders.get(position);
                String applyType = mabean.getApplyType();
                if (!TextUtils.isEmpty(applyType) && TextUtils.equals(applyType, "OWNCOMPANYCAR")) {
                    NewOrderCarDetailFinishActivity.launch(context, mabean.getOrderId(), "0");
                } else {
                    NewOrderCarDetailFinishActivity.launch(context, mabean.getOrderId(), "1");
                }
            }
        });
    }

    /**
     * 绑定服务中view
     *
     * @param convertView
     * @param position
     */
    private void bindServiceItemView(View convertView, final int position) {
        // Fills a row whose app status is SERVICING: places, start time, order number, car
        // numbers, drivers and labels; the detail area opens the in-progress car detail screen.
        TextView idenNo = (TextView) convertView.findViewById(R.id.idNo);   //初始化单号
        TextView servetimes = (TextView) convertView.findViewById(R.id.startTime);  //初始化服务时间
        TextView up_location = (TextView) convertView.findViewById(R.id.up_location);   //初始化上车地点
        TextView down_location = (TextView) convertView.findViewById(R.id.down_location);      //初始化下车地点

        LinearLayout details = (LinearLayout) convertView.findViewById(R.id.detailes);        //初始化详情区域
        TextView carnos = (TextView) convertView.findViewById(R.id.carnos);           //车牌号
        TextView drivers = (TextView) convertView.findViewById(R.id.drivers);         //驾驶员
        LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
        //上车地点
        String upPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_location.setText(upPlace);
        } else {
            up_location.setText(context.getResources().getString(R.string.nullstr));
        }


        //下车地点
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_location.setText(downPlace);
        } else {
            down_location.setText(context.getResources().getString(R.string.nullstr));
        }

        //服务时间
        String serviceTime = orders.get(position).getStartTime();
        if (!TextUtils.isEmpty(serviceTime) && !"null".equals(serviceTime)) {
            if (servetimes != null) {
                String applytime = DateUtils2.formatTime(serviceTime);
                servetimes.setText(applytime);
            }
        } else {
            if (servetimes != null) {
                servetimes.setText(context.getResources().getString(R.string.nullstr));
            }
        }
        //单号赋值
        idenNo.setText(orders.get(position).getOrderSn());    //单号

        //车牌赋值
        String number = "";
        // Null car numbers are skipped while joining with ";". Because the separator depends on
        // position, a null in last place leaves a trailing separator. Example: "A1" then null
        // gives "A1;".
        if (orders.get(position).getOrderCarVOList() != null) {
            for (int i = 0; i < orders.get(position).getOrderCarVOList().size(); i++) {
                if (i == orders.get(position).getOrderCarVOList().size() - 1) { //最后一项不加分隔符
                    if (orders.get(position).getOrderCarVOList().get(i).getCarNo() != null) {
                        number = number + orders.get(position).getOrderCarVOList().get(i).getCarNo();
                    }
                } else {
                    if (orders.get(position).getOrderCarVOList().get(i).getCarNo() != null) {
                        number = number + orders.get(position).getOrderCarVOList().get(i).getCarNo() + ";";
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(number)) {    //判断车牌号是否存在
            carnos.setText(number);
        } else {
            carnos.setText(R.string.nullstr);
        }

        //驾驶员
        String ziseLogo = "";
        // Driver names use the same skip-null join, so a null last name likewise leaves a trailing
        // ";".
        if (orders.get(position).getOrderCarVOList() != null) {
            for (int i = 0; i < orders.get(position).getOrderCarVOList().size(); i++) {
                if (i == orders.get(position).getOrderCarVOList().size() - 1) {
                    if (orders.get(position).getOrderCarVOList().get(i).getDriverUserRealName() != null) {
                        ziseLogo = ziseLogo + orders.get(position).getOrderCarVOList().get(i).getDriverUserRealName();
                    }
                } else {
                    if (orders.get(position).getOrderCarVOList().get(i).getDriverUserRealName() != null) {
                        ziseLogo = ziseLogo + orders.get(position).getOrderCarVOList().get(i).getDriverUserRealName() + ";";
                    }
                }
            }
        }
        //驾驶员赋值
        if (!TextUtils.isEmpty(ziseLogo)) {
            drivers.setText(ziseLogo);
        } else {
            drivers.setText(R.string.nullstr);
        }
        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String ownerType = "";
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            ownerType = "OWNCOMPANYCAR";
        } else {
            ownerType = "NOTOWNCOMPANYCAR";
        }

        String type1 = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            type1 = orders.get(position).getOrderEntry();
        }

        String type2 = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type2 = orders.get(position).getType();
        }

        labelList.clear();
        LabelViewGroup.LabelItem labelItem2 = CarStatusLabels.usageLabel(context, type2);
        if (labelItem2 != null) {
            labelList.add(labelItem2);
        }
        LabelViewGroup.LabelItem labelItem3 = CarStatusLabels.usageLabel(context, type1);
        if (labelItem3 != null) {
            labelList.add(labelItem3);
        }
        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, ownerType);
        if (labelItem != null) {
            labelList.add(labelItem);
        }

        if (labelList.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labelList);
        }
        details.setOnClickListener(new View.OnClickListener() {    // 详情

            @Override
            public void onClick(View v) {
                MyOrderBean mabean = orders.get(position);
                // Opens NewOrderCarDetailStartActivity for the order id with "1"; the dispatching
                // row's sent sub-state opens it with "0".
                NewOrderCarDetailStartActivity.startWithOrderId(context, mabean.getOrderId(),"1");
            }
        });
    }

    /**
     * 绑定废单
     *
     * @param convertView
     * @param position
     */
    private void bindFeidanItemView(View convertView, final int position) {

        // Fills a row whose app status is WASTE, which getItemViewType maps to type 8: places,
        // start time, order number, car numbers, drivers and labels, with the detail area as its
        // only action.
        TextView idenNo = (TextView) convertView.findViewById(R.id.idNo);   //初始化单号
        TextView servetimes = (TextView) convertView.findViewById(R.id.startTime);  //初始化服务时间
        TextView up_location = (TextView) convertView.findViewById(R.id.up_location);   //初始化上车地点
        TextView down_location = (TextView) convertView.findViewById(R.id.down_location);      //初始化下车地点

        LinearLayout details = (LinearLayout) convertView.findViewById(R.id.detailes);        //初始化详情区域
        TextView carnos = (TextView) convertView.findViewById(R.id.carnos);           //车牌号
        TextView drivers = (TextView) convertView.findViewById(R.id.drivers);         //驾驶员
        LabelViewGroup labelViewGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);

        //上车地点
        String upPlace = "";
        if (orders.get(position).getUpPlace() != null) {
            upPlace = orders.get(position).getUpPlace();
        }
        if (!TextUtils.isEmpty(upPlace) && !"null".equals(upPlace)) {
            up_location.setText(upPlace);
        } else {
            up_location.setText(context.getResources().getString(R.string.nullstr));
        }


        //下车地点
        String downPlace = "";
        if (orders.get(position).getDownPlace() != null) {
            downPlace = orders.get(position).getDownPlace();
        }
        if (!TextUtils.isEmpty(downPlace) && !"null".equals(downPlace)) {
            down_location.setText(downPlace);
        } else {
            down_location.setText(context.getResources().getString(R.string.nullstr));
        }

        //服务时间
        String serviceTime = orders.get(position).getStartTime();
        if (!TextUtils.isEmpty(serviceTime) && !"null".equals(serviceTime)) {
            if (servetimes != null) {
                String applytime = DateUtils2.formatTime(serviceTime);
                servetimes.setText(applytime);
            }
        } else {
            if (servetimes != null) {
                servetimes.setText(context.getResources().getString(R.string.nullstr));
            }
        }
        //单号赋值
        idenNo.setText(orders.get(position).getOrderSn());    //单号

        //车牌赋值
        String number = "";
        // Uses the same skip-null ";" join as the service row, including the trailing separator
        // when the last car number is null.
        if (orders.get(position).getOrderCarVOList() != null) {
            for (int i = 0; i < orders.get(position).getOrderCarVOList().size(); i++) {
                if (i == orders.get(position).getOrderCarVOList().size() - 1) { //最后一项不加分隔符
                    if (orders.get(position).getOrderCarVOList().get(i).getCarNo() != null) {
                        number = number + orders.get(position).getOrderCarVOList().get(i).getCarNo();
                    }
                } else {
                    if (orders.get(position).getOrderCarVOList().get(i).getCarNo() != null) {
                        number = number + orders.get(position).getOrderCarVOList().get(i).getCarNo() + ";";
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(number)) {    //判断车牌号是否存在
            carnos.setText(number);
        } else {
            carnos.setText(R.string.nullstr);
        }

        //驾驶员
        String ziseLogo = "";
        // Driver names are joined with the same skip-null rule.
        if (orders.get(position).getOrderCarVOList() != null) {
            for (int i = 0; i < orders.get(position).getOrderCarVOList().size(); i++) {
                if (i == orders.get(position).getOrderCarVOList().size() - 1) {
                    if (orders.get(position).getOrderCarVOList().get(i).getDriverUserRealName() != null) {
                        ziseLogo = ziseLogo + orders.get(position).getOrderCarVOList().get(i).getDriverUserRealName();
                    }
                } else {
                    if (orders.get(position).getOrderCarVOList().get(i).getDriverUserRealName() != null) {
                        ziseLogo = ziseLogo + orders.get(position).getOrderCarVOList().get(i).getDriverUserRealName() + ";";
                    }
                }
            }
        }
        //驾驶员赋值
        if (!TextUtils.isEmpty(ziseLogo)) {
            drivers.setText(ziseLogo);
        } else {
            drivers.setText(R.string.nullstr);
        }
        String applyType = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyType()) && !TextUtils.equals("null", orders.get(position).getApplyType())) {
            applyType = orders.get(position).getApplyType();
        }
        String ownerType = "";
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            ownerType = "OWNCOMPANYCAR";
        } else {
            ownerType = "NOTOWNCOMPANYCAR";
        }

        String type1 = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position).getOrderEntry())) {
            type1 = orders.get(position).getOrderEntry();
        }

        String type2 = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type2 = orders.get(position).getType();
        }

        labelList.clear();
        LabelViewGroup.LabelItem labelItem2 = CarStatusLabels.usageLabel(context, type2);
        if (labelItem2 != null) {
            labelList.add(labelItem2);
        }
        LabelViewGroup.LabelItem labelItem3 = CarStatusLabels.usageLabel(context, type1);
        if (labelItem3 != null) {
            labelList.add(labelItem3);
        }
        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, ownerType);
        if (labelItem != null) {
            labelList.add(labelItem);
        }

        if (labelList.size() == 0) {
            labelViewGroup.setVisibility(View.GONE);
        } else {
            labelViewGroup.setVisibility(View.VISIBLE);
            labelViewGroup.setData(labelList);
        }

        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderBean mabean = orders.get(position);
                Intent it = new Intent(context,
                        NewMyOrderCompleteActivity.class);
                Bundle b = new Bundle();
                b.putString("idenNo", mabean.getOrderSn());
                b.putString("applyId", mabean.getOrderId());
                // Opens NewMyOrderCompleteActivity with the order number, the order id under the
                // key "applyId" and status "7".
                b.putString("status", "7");
                it.putExtras(b);
                context.startActivity(it);
            }
        });
    }

    /**
     * 创建不同的视图(解析xml文件)
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each branch calls getItemViewType again, so one row can take up to nine calls. Every
        // branch inflates a new view instead of reusing convertView, which lets every binder
        // assume a freshly inflated layout. Any type without its own branch falls back to the
        // checking layout and binder.
        if (getItemViewType(position) == 0) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params while leaving the ListView to attach it.
            convertView = inflater.inflate(R.layout.car_easy_all_myorder_check_item, parent, false);
            bindCheckItemView(convertView, position);
        } else if (getItemViewType(position) == 1) {
            convertView = inflater.inflate(R.layout.car_easy_all_myorder_sendcar_item, parent, false);
            bindSendCarItemView(convertView, position);
        } else if (getItemViewType(position) == 2) {
            convertView = inflater.inflate(R.layout.car_easy_all_myorder_service_item, parent, false);
            bindServiceItemView(convertView, position);
        } else if (getItemViewType(position) == 3) {
            convertView = inflater.inflate(R.layout.car_easy_all_myorder_complete_item, parent, false);
            bindCompleteItemView(convertView, position);
        } else if (getItemViewType(position) == 4) {
            convertView = inflater.inflate(R.layout.car_easy_all_myorder_cancle_item, parent, false);
            bindCancelItemView(convertView, position);
        } else if (getItemViewType(position) == 5) {
            convertView = inflater.inflate(R.layout.car_easy_all_myorder_reject_item, parent, false);
            bindRejectItemView(convertView, position);
        } else if (getItemViewType(position) == 6) {
            convertView = inflater.inflate(R.layout.car_easy_all_myorder_cancled_item, parent, false);
            bindCancledItemView(convertView, position);
        } else if (getItemViewType(position) == 7) {
            convertView = inflater.inflate(R.layout.car_easy_all_myorder_check_item_reject, parent, false);
            bindCheckRejectItemView(convertView, position);
        } else if (getItemViewType(position) == 8) {
            convertView = inflater.inflate(R.layout.car_easy_all_myorder_feidan_item, parent, false);
            bindFeidanItemView(convertView, position);
        } else {
            convertView = inflater.inflate(R.layout.car_easy_all_myorder_check_item, parent, false);
            bindCheckItemView(convertView, position);
        }
        // The returned view is the newly inflated row; the incoming convertView is never used.
        return convertView;
    }

    /**
     * 使用handle更新数据适配器
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only message code 1, sent by a confirmed cancel, is handled. A Handler built with no
            // arguments runs on the looper of the thread that constructs the adapter, so the
            // refresh and callback run there rather than inside the request callback.
            if (message.what == 1) {
                // Refreshes the list first, so the removed row is gone before the empty-state
                // callback runs.
                notifyDataSetChanged();
                Log.e("acme", "listDatasize:" + orders.size());
                // A null list or zero rows reports empty. The listener has to be set before any
                // cancel can succeed, since it is called here without a null check.
                if (orders == null || orders.size() == 0) {
                    listener.onEmptyStateChanged(true);       //当前为空
                } else {
                    listener.onEmptyStateChanged(false);    //当前不为空
                }

            }

        }

    };

    /**
     * Callback for the screen hosting the list: it is told after each successful cancel whether
     * any orders remain.
     */
    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean isEmpty);
    }

    /**
     * Public, so it can be assigned directly as well as through setListener; the handler reads it
     * when a cancel succeeds.
     */
    public EmptyStateListener listener;

    public void setListener(EmptyStateListener listener) {
        // Replaces any earlier listener; only the latest one is notified.
        this.listener = listener;
    }

}

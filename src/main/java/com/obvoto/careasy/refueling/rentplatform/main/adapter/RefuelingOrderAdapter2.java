/*
 * Fills a ListView with refueling order rows and turns row taps into order actions. getView
 * recycles rows through a ViewHolder kept as the view tag, wires the label and the click
 * listeners, and then bindView copies the order's fields into the row. The mode string decides
 * what the main button does: "NO" opens the execution activity and updates the row as the order's
 * status changes, while "YES" opens a finish dialog. Deleted or finished orders are removed from
 * the shared orders list, and orderListener is told when that list becomes empty. A confirmed
 * cancel goes through showCancelDialog and then cancelOrder, which passes the order id to
 * listChangeListener when the server reports success.
 */
package com.obvoto.careasy.refueling.rentplatform.main.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.rentplatform.executetask.activity.RefuelingExecuteTaskActivity;
import com.obvoto.careasy.refueling.rentplatform.executetask.ui.dialog.SelfFinishInputDialog;
import com.obvoto.careasy.refueling.rentplatform.main.activity.RefuelingOrderDetailActivity;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.rentplatform.main.manager.NameDesUtil;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.order.RefuelingViewModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain BaseAdapter whose rows are the orders at their current list positions.
 */
public class RefuelingOrderAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept by reference, not copied, so removals made here shrink the
     * caller's list too; getCount and the rows follow it after notifyDataSetChanged.
     */
    private List<RefuelingMyOrderBean> orders;
    private LayoutInflater inflater;
    /**
     * Glide request manager bound to the adapter's context, used only for the car images.
     */
    private RequestManager imageLoader;

    /**
     * Receives the oilId after a cancel request whose result is "success".
     */
    private BaseListViewModel.ErrorListener listChangeListener;
    /**
     * Called only when a removal leaves the orders list with zero items.
     */
    private RefuelingViewModel.EmptyListener orderListener;
    private String mode;// "NO"：执行加油任务，"YES"：完成加油任务
    /**
     * Always prints two decimals, e.g. "12.5" becomes "12.50" and "3" becomes "3.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * One list is reused by every getView call, which is why it is cleared before each row's
     * labels are built.
     */
    private List<LabelViewGroup.LabelItem> labelItems = new ArrayList<>();// 标签

    /**
     * mode is only compared with "NO" and "YES"; any other value leaves the main button without a
     * click action and without a text set by bindView.
     */
    public RefuelingOrderAdapter2(Context context, String mode, List<RefuelingMyOrderBean> orders,
                                  RefuelingViewModel.EmptyListener orderListener, BaseListViewModel.ErrorListener listChangeListener) {
        this.orders = orders;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mode = mode;
        this.orderListener = orderListener;
        this.imageLoader = Glide.with(this.context);
        this.listChangeListener = listChangeListener;
    }

    @Override
    public int getCount() {
        // orders must not be null, since the count comes straight from it.
        return orders.size();
    }

    public RefuelingMyOrderBean getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift whenever an order is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RefuelingOrderAdapter2.ViewHolder holder;
        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.refueling_order_list_item, parent, false);
            holder = new RefuelingOrderAdapter2.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RefuelingOrderAdapter2.ViewHolder) convertView.getTag();
        }

        labelItems.clear();
        // Only orders whose entry is "SUPPLEMENT" get the label; otherwise the view is hidden, so
        // a recycled row doesn't keep a label from another order.
        if ("SUPPLEMENT".equals(orders.get(position).getOrderEntry())) {// 标签
            LabelViewGroup.LabelItem localItem = new LabelViewGroup.LabelItem();
            localItem.setText(context.getResources().getString(R.string.budan));
            localItem.setColorRes(R.color.c4);
            labelItems.add(localItem);
            holder.labelView.setData(labelItems);
            holder.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }

        final RefuelingOrderAdapter2.ViewHolder finalHolder = holder;
        // The click handler reads the position back from this tag, unboxing the Integer to an int.
        holder.sureButton.setTag(position);
        holder.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int index = (int) v.getTag();
                if (orders.get(index) != null) {
                    if ("NO".equals(mode)) {//加油任务
                        // The status listener updates both the stored order and the button text,
                        // mapping each status to the same strings that bindView uses.
                        RefuelingExecuteTaskActivity.launch(context, orders.get(index), new RefuelingExecuteTaskActivity.OnStatusChangedListener() {
                            @Override
                            public void onStatusChanged(String newStatus) {
                                orders.get(index).setStatus(newStatus);
                                switch (newStatus) {
                                    case "APPROVE":
                                        finalHolder.sureButton.setText(context.getString(R.string.exe_refueling_task));
                                        break;
                                    case "GOFUEL":
                                        finalHolder.sureButton.setText(context.getString(R.string.exe_refueling_task_start_off));
                                        break;
                                    case "ARRIVESATAION":
                                        finalHolder.sureButton.setText(context.getString(R.string.exe_refueling_task_arrive));
                                        break;
                                    // "DELETE" removes the order and refreshes the list; the empty
                                    // callback fires only when this removal leaves zero orders.
                                    case "DELETE":
                                        //被删除了
                                        orders.remove(index);
                                        notifyDataSetChanged();
                                        if (orders.size() == 0) {//空提醒
                                            if (null != orderListener) {
                                                orderListener.onEmpty();
                                            }
                                        }
                                        break;
                                    default:
                                        finalHolder.sureButton.setText(context.getString(R.string.exe_refueling_task));
                                        break;
                                }

                            }
                        });
                    } else if ("YES".equals(mode)) {//完成加油任务
                        // In finish mode a dialog is built for the order; on success the order is
                        // removed the same way as a delete, and the dialog is then dismissed.
                        SelfFinishInputDialog selfFinishInputDialog = new SelfFinishInputDialog(context, orders.get(index));
                        selfFinishInputDialog.setCallback(new SelfFinishInputDialog.FinishCallback() {
                            @Override
                            public void onSuccess() {
                                orders.remove(index);
                                notifyDataSetChanged();
                                if (orders.size() == 0) {//空提醒
                                    if (null != orderListener) {
                                        orderListener.onEmpty();
                                    }
                                }
                                selfFinishInputDialog.dismissDialog();
                            }

                            // A failed finish does nothing here, so the order stays in the list.
                            @Override
                            public void onFailure() {

                            }
                        });

                        selfFinishInputDialog.show(null);
                    }
                }

            }
        });

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the oilId at the position captured when this row was
                // bound; the boolean and the value 4 are passed through unchanged.
                RefuelingOrderDetailActivity.start(context, orders.get(position).getOilId(), true, 4);
            }
        });

        // Cancel reads its position from the button tag in the same way as the main button.
        holder.cancelButton.setTag(position);
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                final String oilId = orders.get(index).getOilId();
                showCancelDialog(oilId);
            }
        });

        // Row fields are filled last; bindView also sets the main button text from the order's
        // status and the mode.
        bindView(holder, orders.get(position));

        return convertView;
    }

    /**
     * Builds a confirmation dialog from a custom layout. The bt_switch button is relabelled
     * "cancel" and only dismisses the dialog. bt_confirm sends the cancel request and dismisses at
     * once, without waiting for the reply.
     */
    private void showCancelDialog(final String oilId) {
        View view = View.inflate(context, R.layout.refueling_fuel_order_cancel_dialog, null);
        final Dialog dialog = CommonUtils.showCustomDialog(context, view);
        TextView textView = dialog.findViewById(R.id.tv_show);
        Button sureButton = dialog.findViewById(R.id.bt_confirm);
        Button cancelButton = dialog.findViewById(R.id.bt_switch);
        cancelButton.setText(context.getString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        textView.setText(context.getString(R.string.refueling_revoke_order));
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrder(oilId);
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the oilId as the only form parameter to the cancel URL. The reply's message is shown
     * as a toast whatever the result. Only a "success" result reaches listChangeListener, and the
     * list itself is not changed here.
     */
    private void cancelOrder(final String oilId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("oilId", oilId);
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> headerMap) {
                // A missing "result" or "message" key makes toString throw; the catch logs the
                // error and skips both the toast and the callback.
                try {
                    String result = resultMap.get("result").toString();
                    String message = resultMap.get("message").toString();
                    CommonUtils.showToast(context, message);
                    if ("success".equals(result) && null != listChangeListener) {
                        listChangeListener.onError(oilId);
                    }
                } catch (Exception e) {
                    Log.e("RefuelingAdapter", "postFormComplete: ", e);
                }
            }
        });
        requestTask.execute(RefuelingUrls.mobileDoCancelOilUrl, params);
    }

    private void bindView(ViewHolder holder, RefuelingMyOrderBean order) {
        // Shows the order number through a format string resource.
        holder.snText.setText(context.getString(R.string.car_easy_refueling_order_sn, order.getOilNo()));//订单SN号
        //车辆信息
        String carImgUrl = order.getCarBaseDTO() == null ? null : order.getCarBaseDTO().getImgUrl();//车辆图片
        if (!TextUtils.isEmpty(carImgUrl) && !"null".equals(carImgUrl)) {
            // Every "https" in the URL is replaced with "http" before loading; the default car
            // icon is used both while loading and on error.
            imageLoader.load(carImgUrl.replace("https", "http"))
                    .placeholder(R.drawable.car_easy_driver_caricon)
                    .error(R.drawable.car_easy_driver_caricon)
                    .into(holder.carImage);
        } else {
            // Clearing the pending Glide request first stops an earlier load for this recycled
            // view from replacing the default icon afterwards.
            Glide.clear(holder.carImage);
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        }
        holder.carNoText.setText(order.getCarNo());//车辆牌照
        // Only the date part of the apply time is shown, in the form yyyy-MM-dd.
        holder.timeText.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(order.getApplyOilTime())));//加油时间

        String oilTypeDesc = NameDesUtil.getInstance().getDescByName(order.getApplyOilType());
        String currentOilNum = order.getApplyOilNum();//加油数量
        // When a quantity is present it is appended with a litre unit, e.g. a quantity of "40"
        // gives "<type>/40L"; otherwise only the type description is shown.
        if (!JsonUtils.isEmptyOrNull(currentOilNum)) {
            holder.oilTypeText.setText(oilTypeDesc + "/" + currentOilNum + "L");//加油类型/加油数量
        } else {
            holder.oilTypeText.setText(oilTypeDesc);
        }


        // An empty or "null" fee shows "--", and "-1" shows the full-tank string. Any other fee is
        // formatted to two decimals, e.g. "200" becomes "200.00". A fee that can't be parsed is
        // logged and then shown as it is.
        if (!TextUtils.isEmpty(order.getApplyOilFee()) && !"null".equals(order.getApplyOilFee())) {//预估金额
            if ("-1".equals(order.getApplyOilFee())) {
                holder.moneyText.setText(context.getString(R.string.oil_money_full));
            } else {
                String money = order.getApplyOilFee();
                try {
                    money = decimalFormat.format(Double.valueOf(money));
                } catch (Exception e) {
                    Log.e("RefuelingAdapter", "showOrderCheckInfo: ", e);
                }
                holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, money));
            }
        } else {
            holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        }

        // Uses the same mapping as the execution listener, so the text matches whether it was set
        // here or after a status change; any status not listed falls back to the execute text.
        if ("NO".equals(mode)) {
            //状态
            switch (order.getStatus()) {
                case "APPROVE":
                    holder.sureButton.setText(context.getString(R.string.exe_refueling_task));
                    break;
                case "GOFUEL":
                    holder.sureButton.setText(context.getString(R.string.exe_refueling_task_start_off));
                    break;
                case "ARRIVESATAION":
                    holder.sureButton.setText(context.getString(R.string.exe_refueling_task_arrive));
                    break;
                default:
                    holder.sureButton.setText(context.getString(R.string.exe_refueling_task));
                    break;
            }
        } else if ("YES".equals(mode)) {
            holder.sureButton.setText(context.getString(R.string.exe_refueling_task_finish));
        }

        //司机姓名(联系方式)
        String guarder = StringDefaults.orDash(order.getDriverName());
        if (!JsonUtils.isEmptyOrNull(order.getDriverPhone())) {
            String desAndName = order.getDriverPhone();
            guarder = context.getString(R.string.refueling_name_and_phone, guarder, desAndName);
        }
        holder.personText.setText(guarder);

        CommonUtils.copy(context, order.getOilNo(), holder.copyIcon);

    }


    /**
     * Holds each row's child views, looked up once per inflated row, so recycled rows don't call
     * findViewById again.
     */
    public static class ViewHolder {
        public View itemView;

        public TextView snText;
        public ImageView copyIcon;
        public TextView statusText;
        public LabelViewGroup labelView;
        public ImageView carImage;
        public TextView carNoText;
        public TextView timeText;
        public TextView personText;
        public TextView externalText;
        public TextView oilTypeText;
        public TextView moneyText;
        public Button cancelButton;
        public Button sureButton;
        public ConstraintLayout contentLayout;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            snText = itemView.findViewById(R.id.sn_num);
            copyIcon = itemView.findViewById(R.id.iv_copy);
            statusText = itemView.findViewById(R.id.status_tv);
            labelView = itemView.findViewById(R.id.label_view);
            carImage = itemView.findViewById(R.id.car_img);
            carNoText = itemView.findViewById(R.id.car_no_tv);
            timeText = itemView.findViewById(R.id.time_tv);
            personText = itemView.findViewById(R.id.person_tv);
            externalText = itemView.findViewById(R.id.external_tv);
            oilTypeText = itemView.findViewById(R.id.oil_type_tv);
            moneyText = itemView.findViewById(R.id.money_tv);
            cancelButton = itemView.findViewById(R.id.cancel_button);
            sureButton = itemView.findViewById(R.id.sure_button);
            contentLayout = itemView.findViewById(R.id.content_cl);
        }
    }
}

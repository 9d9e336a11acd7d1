/*
 * Backs a ListView of refueling orders. getView inflates or recycles a row and caches its child
 * views in a ViewHolder. It then fills the parts every row shares (order number with copy icon,
 * status text and color, car image, plate, driver) and switches on the order status to one show*
 * method, which sets the date, fuel type, amount and the two action buttons. Those buttons open
 * delete or revoke dialogs that post the oilId to the server, or they start the modify, detail or
 * execute-task screens. The orders list comes from the caller and is read and changed in place,
 * executeState picks the flow of the in-progress confirm button, and each show* method resets both
 * buttons' visibility and listener so a recycled row keeps nothing from its earlier order.
 */
package com.obvoto.careasy.refueling.rentplatform.main.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.obvoto.careasy.refueling.gongwuplatform.main.activity.ModifyOrderActivity;
import com.obvoto.careasy.refueling.oilapi.RefuelingUrls;
import com.obvoto.careasy.refueling.rentplatform.executetask.activity.RefuelingExecuteTaskActivity;
import com.obvoto.careasy.refueling.rentplatform.executetask.ui.dialog.SelfFinishInputDialog;
import com.obvoto.careasy.refueling.rentplatform.main.activity.RefuelingOrderDetailActivity;
import com.obvoto.careasy.refueling.rentplatform.main.activity.RentModifyOrderActivity;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.rentplatform.main.manager.NameDesUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.OilStatusText;
import com.obvoto.careasy.refueling.rentplatform.main.manager.StatusColorUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose rows are built from RefuelingMyOrderBean items; the caller owns the list and also
 * sees removals made here after a finished self-completion.
 */
public class RefuelingOrderAdapter extends BaseAdapter {
    /**
     * Holds the row's child views so a recycled convertView reuses them through its tag instead of
     * repeating findViewById on every bind.
     */
    public static class ViewHolder {
        public View itemView;
        public TextView snText, statusText, carNoText, timeText, personText, externalText, oilTypeText, moneyText;
        public ImageView copyIcon;
        public Button cancelButton, sureButton;
        public ImageView carImage;
        public ConstraintLayout contentLayout;
        public LabelViewGroup labelView;

        public ViewHolder(View view) {
            itemView = view;
            snText = view.findViewById(R.id.sn_num);
            copyIcon = view.findViewById(R.id.iv_copy);
            statusText = view.findViewById(R.id.status_tv);
            labelView = view.findViewById(R.id.label_view);
            carImage = view.findViewById(R.id.car_img);
            carNoText = view.findViewById(R.id.car_no_tv);
            timeText = view.findViewById(R.id.time_tv);
            personText = view.findViewById(R.id.person_tv);
            externalText = view.findViewById(R.id.external_tv);
            oilTypeText = view.findViewById(R.id.oil_type_tv);
            moneyText = view.findViewById(R.id.money_tv);
            cancelButton = view.findViewById(R.id.cancel_button);
            sureButton = view.findViewById(R.id.sure_button);
            contentLayout = view.findViewById(R.id.content_cl);
        }
    }

    /**
     * Formats amounts with exactly two decimals, so "12.5" shows as "12.50" and "7" as "7.00";
     * DecimalFormat is not thread-safe, which is fine here because binding runs on the UI thread.
     */
    private DecimalFormat formatter = new DecimalFormat("0.00");
    private RequestManager imageLoader;
    /**
     * Same list object the constructor received, so getCount, getItem and the self-finish removal
     * all act on the caller's data.
     */
    private List<RefuelingMyOrderBean> orders;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Compared with "NO" and "YES" in showExecutingOrder to choose the label and click flow of the
     * confirm button; any other value leaves the label as the row last had it and makes the click
     * do nothing.
     */
    private String executeState;
    /**
     * Told when the list becomes empty after a self-finish, or when the execute-task screen
     * reports the status "DELETE"; may be null, and each use checks for that.
     */
    private OnListEmptyListener emptyListener;
    /**
     * Receives the oilId after the server answers "success" to a delete or revoke request; may be
     * null.
     */
    private BaseListViewModel.ErrorListener callback;
    /**
     * One scratch list reused by every getView call; it is cleared at the start of each bind, so
     * it holds at most the one label of the row being bound.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();


    /**
     * The context must be an Activity when the modify buttons are used, since their clicks cast it
     * to start an activity for a result; it also sets up the inflater and the Glide request
     * manager used for car images.
     */
    public RefuelingOrderAdapter(Context context, String executeState, List<RefuelingMyOrderBean> list, OnListEmptyListener emptyListener,
                                 BaseListViewModel.ErrorListener callback) {
        this.context = context;
        this.executeState = executeState;
        orders = list;
        this.emptyListener = emptyListener;
        this.inflater = LayoutInflater.from(this.context);
        this.imageLoader = Glide.with(this.context);
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // Reads the live list size, so a removal followed by notifyDataSetChanged shrinks the
        // ListView at once.
        return orders.size();
    }

    @Override
    public RefuelingMyOrderBean getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable once an item is removed and the rows
        // below it shift up.
        return position;
    }

    /**
     * Binds one row: it first sets the shared fields, then dispatches on status to the matching
     * show* method, and last wires the copy icon to the order number.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // ListView passes null when it has no scrap view to recycle; only then is a new row
        // inflated and its holder stored as the tag that later calls read back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.refueling_order_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Clears the shared label list so a row never inherits the label of the row bound before
        // it.
        labels.clear();

        // Only orders whose entry is "SUPPLEMENT" get a label, the R.string.budan text in color
        // c4; for every other order the label view is hidden, so a recycled row loses its old
        // label.
        if ("SUPPLEMENT".equals(orders.get(position).getOrderEntry())) {
            LabelViewGroup.LabelItem tempItem = new LabelViewGroup.LabelItem();
            tempItem.setText(context.getResources().getString(R.string.budan));
            tempItem.setColorRes(R.color.c4);
            labels.add(tempItem);
            holder.labelView.setData(labels);
            holder.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.labelView.setVisibility(View.GONE);

        }

        holder.labelView.setData(labels);


        // The final local lets the click listeners below keep the exact order bound to this row
        // even after the view is recycled for another position.
        final RefuelingMyOrderBean order = orders.get(position);
        holder.snText.setText(context.getString(R.string.car_easy_refueling_order_sn, order.getOilNo()));
        // The text and color both come from the raw status string, so a status these helpers do
        // not map falls back to whatever they return for it.
        holder.statusText.setText(OilStatusText.getInstance().getStatusText(context, order.getStatus()));
        StatusColorUtil.applyConfirmStatusColor(context, holder.statusText, order.getStatus());
        String imgUrl = null;
        if (order.getCarBaseDTO() != null) {
            imgUrl = order.getCarBaseDTO().getImgUrl();
        }
        // Treats a missing car record, an empty URL and the literal string "null" alike: any
        // pending Glide load on the view is cleared before the default icon is set, so an earlier
        // request cannot finish later and overwrite it.
        if (TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl)) {
            Glide.clear(holder.carImage);
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        } else {
            imgUrl = imgUrl.replace("https", "http");
            imageLoader
                    .load(imgUrl)
                    .placeholder(R.drawable.car_easy_driver_caricon)
                    .error(R.drawable.car_easy_driver_caricon)
                    .into(holder.carImage);

        }

        holder.carNoText.setText(order.getCarNo());

        // Starts from the driver name or a dash, and adds the phone through the
        // refueling_name_and_phone format only when a phone is present; for example, a name with
        // no phone shows just the name.
        String personInfo = StringDefaults.orDash(order.getDriverName());
        if (!JsonUtils.isNullOrEmpty(order.getDriverPhone())) {
            personInfo = context.getString(R.string.refueling_name_and_phone, personInfo, order.getDriverPhone());
        }
        holder.personText.setText(personInfo);
        // A tap on the row body opens the detail screen with a numeric mode per status: NEWAPPLY
        // and REJECT pass 3, APPROVE, GOFUEL and ARRIVESATAION pass 4, SUCCESS 5, WAITCONFIRM 6
        // and CANCEL 7. Any other status has no case, so the tap does nothing.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Java's switch on a String throws NullPointerException when getStatus() returns
                // null; the same holds for the binding switch below.
                switch (order.getStatus()) {
                    case "NEWAPPLY":
                        RefuelingOrderDetailActivity.start(context, order.getOilId(), true, 3);
                        break;
                    case "APPROVE":
                        RefuelingOrderDetailActivity.start(context, order.getOilId(), true, 4);
                        break;
                    case "GOFUEL":
                        RefuelingOrderDetailActivity.start(context, order.getOilId(), true, 4);
                        break;
                    case "ARRIVESATAION":
                        RefuelingOrderDetailActivity.start(context, order.getOilId(), true, 4);
                        break;
                    case "WAITCONFIRM":
                        RefuelingOrderDetailActivity.start(context, order.getOilId(), true, 6);
                        break;
                    case "REJECT":
                        RefuelingOrderDetailActivity.start(context, order.getOilId(), true, 3);
                        break;
                    case "SUCCESS":
                        RefuelingOrderDetailActivity.start(context, order.getOilId(), true, 5);
                        break;
                    case "CANCEL":
                        RefuelingOrderDetailActivity.start(context, order.getOilId(), true, 7);
                        break;
                }
            }
        });
        // Each status picks the method that sets the date, fuel type, amount and the two buttons;
        // the three in-progress statuses share showExecutingOrder.
        switch (order.getStatus()) {
            case "NEWAPPLY":
                showNewApplyOrder(holder, order);
                break;
            case "APPROVE":
                showExecutingOrder(holder, position, order);
                break;
            case "GOFUEL":
                showExecutingOrder(holder, position, order);
                break;
            case "ARRIVESATAION":
                showExecutingOrder(holder, position, order);
                break;
            case "WAITCONFIRM":
                showWaitConfirmOrder(holder, order);
                break;
            case "REJECT":
                showRejectedOrder(holder, order);
                break;
            case "CANCEL":
                showCancelledOrder(holder, order);
                break;
            case "SUCCESS":
                showSuccessOrder(holder, order);
                break;
            // Statuses not named above get the same delete and modify buttons as NEWAPPLY, but a
            // failed amount parse shows "0" here.
            default:
                showDefaultOrder(holder, order);
                break;
        }

        // Runs after the status branch and on every bind, so the copy icon always copies the
        // number of the order now in this row.
        CommonUtils.copy(context, order.getOilNo(), holder.copyIcon);
        return convertView;
    }

    /**
     * Fallback layout: it shows the apply date, the requested fuel type and volume, and the
     * applied fee, with delete and modify buttons.
     */
    private void showDefaultOrder(final ViewHolder holder, RefuelingMyOrderBean order) {
        // Takes the application time, not the fueling time, and shows only the date part in
        // yyyy-MM-dd form.
        holder.timeText.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(order.getApplyOilTime())));
        // The fuel type name is mapped to its display text; when a volume is present it is added
        // in litres, for example "92#/40L", and otherwise only the type shows.
        String type = NameDesUtil.getInstance().getDescByName(order.getApplyOilType());
        String num = order.getApplyOilNum();
        if (!JsonUtils.isNullOrEmpty(num)) {
            holder.oilTypeText.setText(type + "/" + num + "L");
        } else {
            holder.oilTypeText.setText(type);
        }

        // An empty fee or the string "null" shows "--" inside the amount format; the fee "-1"
        // shows the oil_money_full string in place of a number.
        if (TextUtils.isEmpty(order.getApplyOilFee()) || "null".equals(order.getApplyOilFee())) {
            holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        } else {
            if ("-1".equals(order.getApplyOilFee())){
                holder.moneyText.setText(context.getString(R.string.oil_money_full));
            }else {
                String money = order.getApplyOilFee();
                // A fee that is not a number, such as "abc", makes Double.valueOf throw; the error
                // is logged and the row shows "0" as the amount.
                try {
                    money = formatter.format(Double.valueOf(money));
                } catch (Exception e) {
                    Log.e("AllOrderAdapter", "showOrderCheckInfo: ", e);
                    money = "0";
                }
                holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, money));
            }
        }

        // Both buttons are made visible again and given text and listeners, since a recycled row
        // may have come from a status that hid them.
        holder.cancelButton.setVisibility(View.VISIBLE);
        holder.cancelButton.setText(R.string.refueling_delete);
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(order.getOilId());
            }
        });

        holder.sureButton.setVisibility(View.VISIBLE);
        holder.sureButton.setText(R.string.refueling_modify);
        holder.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rent modify screen with the oilId under the key "order", using request
                // code 100 so the result returns to the hosting Activity.
                Intent intent = new Intent(context, RentModifyOrderActivity.class);
                intent.putExtra("order", order.getOilId());
                ((Activity) context).startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Builds a confirmation dialog from the shared logout layout, sets its message to the delete
     * text, and sends the delete request only when the confirm button is pressed; the other button
     * just dismisses.
     */
    private void showDeleteDialog(final String oilId) {
        View view = View.inflate(context, R.layout.car_easy_logout, null);
        final Dialog dialog = CommonUtils.showCustomDialog(context, view);
        TextView show = dialog.findViewById(R.id.tv_show);
        Button makesure = dialog.findViewById(R.id.bt_confirm);
        Button cancel = dialog.findViewById(R.id.bt_switch);
        cancel.setText(context.getString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        show.setText(context.getString(R.string.refueling_delete_order));
        makesure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is started before the dialog is dismissed; the answer arrives later
                // through the RequestTask callback.
                postDeleteOrder(oilId);
                dialog.dismiss();
            }
        });
    }

    /**
     * Posts the oilId to the delete endpoint, shows the server's message, and on "success" hands
     * the oilId to the error listener; the list itself is not changed here.
     */
    private void postDeleteOrder(final String oilId) {
        Map<String, String> params = new HashMap<>();
        params.put("oilId", oilId);
        RequestTask task = new RequestTask(context, null);
        // Request type 0 is passed to RequestTask as is; its meaning is defined in RequestTask.
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> header) {
                try {
                    // A missing "result" or "message" key makes toString throw; the catch logs it,
                    // and no message is shown and no callback runs.
                    String result = resultMap.get("result").toString();
                    String message = resultMap.get("message").toString();
                    CommonUtils.showMessage(context, message);
                    // The message is shown whatever the result; only the exact lower-case
                    // "success" triggers the callback.
                    if ("success".equals(result) && callback != null) {
                        callback.onError(oilId);
                    }
                } catch (Exception e) {
                    Log.e("AllOrderAdapter", "postFormComplete: ", e);
                }
            }
        });
        task.execute(RefuelingUrls.mobileDoDeleteOilUrl, params);
    }

    /**
     * Cancelled orders show the apply date, fuel and applied fee but have no actions, so both
     * buttons are hidden and their listeners removed.
     */
    private void showCancelledOrder(final ViewHolder holder, RefuelingMyOrderBean order) {
        holder.timeText.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(order.getApplyOilTime())));
        String type = NameDesUtil.getInstance().getDescByName(order.getApplyOilType());
        String num = order.getApplyOilNum();
        if (!JsonUtils.isNullOrEmpty(num)) {
            holder.oilTypeText.setText(type + "/" + num + "L");
        } else {
            holder.oilTypeText.setText(type);
        }

        if (TextUtils.isEmpty(order.getApplyOilFee()) || "null".equals(order.getApplyOilFee())) {
            holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        } else {
            if ("-1".equals(order.getApplyOilFee())){
                holder.moneyText.setText(context.getString(R.string.oil_money_full));
            }else {
                String money = order.getApplyOilFee();
                try {
                    money = formatter.format(Double.valueOf(money));
                } catch (Exception e) {
                    Log.e("AllOrderAdapter", "showOrderCheckInfo: ", e);
                }
                holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, money));
            }
        }

        // Removing the listeners as well as hiding the buttons keeps a recycled row from carrying
        // an earlier order's click handler.
        holder.cancelButton.setVisibility(View.GONE);
        holder.cancelButton.setOnClickListener(null);

        holder.sureButton.setVisibility(View.GONE);
        holder.sureButton.setOnClickListener(null);
    }

    /**
     * Same display as the default layout; here a non-numeric fee is logged and shown as the raw
     * string, not "0".
     */
    private void showNewApplyOrder(final ViewHolder holder, final RefuelingMyOrderBean order) {
        holder.timeText.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(order.getApplyOilTime())));
        String type = NameDesUtil.getInstance().getDescByName(order.getApplyOilType());
        String num = order.getApplyOilNum();
        if (!JsonUtils.isNullOrEmpty(num)) {
            holder.oilTypeText.setText(type + "/" + num + "L");
        } else {
            holder.oilTypeText.setText(type);
        }

        if (TextUtils.isEmpty(order.getApplyOilFee()) || "null".equals(order.getApplyOilFee())) {
            holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        } else {
            if ("-1".equals(order.getApplyOilFee())){
                holder.moneyText.setText(context.getString(R.string.oil_money_full));
            }else {
                String money = order.getApplyOilFee();
                try {
                    money = formatter.format(Double.valueOf(money));
                } catch (Exception e) {
                    Log.e("AllOrderAdapter", "showOrderCheckInfo: ", e);
                }
                holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, money));
            }
        }

        holder.cancelButton.setVisibility(View.VISIBLE);
        holder.cancelButton.setText(R.string.refueling_delete);
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(order.getOilId());
            }
        });

        holder.sureButton.setVisibility(View.VISIBLE);
        holder.sureButton.setText(R.string.refueling_modify);
        holder.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RentModifyOrderActivity.class);
                intent.putExtra("order", order.getOilId());
                ((Activity) context).startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Binds APPROVE, GOFUEL and ARRIVESATAION orders: it shows the applied fee and fuel, gives the
     * cancel button a revoke action, and makes the confirm button either advance the task or open
     * the self-finish dialog, according to executeState.
     */
    private void showExecutingOrder(final ViewHolder holder, final int position, final RefuelingMyOrderBean order) {
        holder.timeText.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(order.getApplyOilTime())));
        // Unlike the other layouts the amount is set before the fuel type, which does not change
        // the result because they fill separate views.
        if (TextUtils.isEmpty(order.getApplyOilFee()) || "null".equals(order.getApplyOilFee())) {
            holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        } else {
            if ("-1".equals(order.getApplyOilFee())){
                holder.moneyText.setText(context.getString(R.string.oil_money_full));
            }else {
                String money = order.getApplyOilFee();
                try {
                    money = formatter.format(Double.valueOf(money));
                } catch (Exception e) {
                    Log.e("AllOrderAdapter", "showOrderCheckInfo: ", e);
                }
                holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, money));
            }
        }
        String type = NameDesUtil.getInstance().getDescByName(order.getApplyOilType());
        String num = order.getApplyOilNum();
        if (!JsonUtils.isNullOrEmpty(num)) {
            holder.oilTypeText.setText(type + "/" + num + "L");
        } else {
            holder.oilTypeText.setText(type);
        }

        // With "NO" the label names the next step for the current status, so a GOFUEL order shows
        // the start-off text; with "YES" every in-progress order shows the finish text.
        holder.sureButton.setVisibility(View.VISIBLE);
        if ("NO".equals(executeState)) {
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
        } else if ("YES".equals(executeState)) {
            holder.sureButton.setText(context.getString(R.string.exe_refueling_task_finish));
        }
        // The listener keeps both the position and the bound order, so its actions act on the row
        // as it was when bound.
        holder.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int intValue = position;
                // Guards against a null entry at the kept position; an index past the list end
                // would throw instead.
                if (orders.get(intValue) != null) {
                    if ("NO".equals(executeState)) {
                        // Opens the execute-task screen; when it reports a new status, the order
                        // is updated in place and the list is redrawn.
                        RefuelingExecuteTaskActivity.launch(context, order, new RefuelingExecuteTaskActivity.OnStatusChangedListener() {
                            @Override
                            public void onStatusChanged(String status) {
                                // The status is stored on the bean before notifyDataSetChanged, so
                                // the redraw rebinds this row through the branch for its new
                                // status.
                                order.setStatus(status);
                                notifyDataSetChanged();
                                switch (status) {
                                    case "APPROVE":
                                        holder.sureButton.setText(context.getString(R.string.exe_refueling_task));
                                        break;
                                    case "GOFUEL":
                                        holder.sureButton.setText(context.getString(R.string.exe_refueling_task_start_off));
                                        break;
                                    case "ARRIVESATAION":
                                        holder.sureButton.setText(context.getString(R.string.exe_refueling_task_arrive));
                                        break;
                                    // A "DELETE" status reaches the empty listener without
                                    // removing the order from the list.
                                    case "DELETE":
                                        if (emptyListener != null) {
                                            emptyListener.onListEmpty();
                                        }
                                        break;
                                    default:
                                        holder.sureButton.setText(context.getString(R.string.exe_refueling_task));
                                        break;
                                }
                            }
                        });
                    } else if ("YES".equals(executeState)) {
                        // The dialog gets the order at the kept position, not the bound order
                        // field.
                        final SelfFinishInputDialog dialog = new SelfFinishInputDialog<>(context, orders.get(intValue));
                        dialog.setCallback(new SelfFinishInputDialog.FinishCallback() {
                            @Override
                            public void onSuccess() {
                                // On success the item at the kept position is removed, the list is
                                // redrawn, the empty listener fires if the list is now empty, and
                                // the dialog is closed; for example, finishing the only order
                                // leaves size 0 and fires onListEmpty.
                                orders.remove(intValue);
                                notifyDataSetChanged();
                                if (orders.size() == 0 && emptyListener != null) {
                                    emptyListener.onListEmpty();
                                }
                                dialog.dismissDialog();
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                        // The null is cast to ViewGroup to pick one show overload of
                        // SelfFinishInputDialog.
                        dialog.show((ViewGroup) null);
                    }
                }
            }
        });

        // In every executeState the cancel button offers to revoke the order.
        holder.cancelButton.setVisibility(View.VISIBLE);
        holder.cancelButton.setText(R.string.refueling_revoke);
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRevokeDialog(order.getOilId());
            }
        });
    }

    /**
     * Same dialog flow as the delete dialog but with the revoke layout and message; confirming
     * posts a revoke for the oilId.
     */
    private void showRevokeDialog(final String oilId) {
        View view = View.inflate(context, R.layout.refueling_fuel_order_cancel_dialog, null);
        final Dialog dialog = CommonUtils.showCustomDialog(context, view);
        TextView show = dialog.findViewById(R.id.tv_show);
        Button makesure = dialog.findViewById(R.id.bt_confirm);
        Button cancel = dialog.findViewById(R.id.bt_switch);
        cancel.setText(context.getString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        show.setText(context.getString(R.string.refueling_revoke_order));
        makesure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postRevokeOrder(oilId);
                dialog.dismiss();
            }
        });
    }

    /**
     * Mirrors postDeleteOrder, but posts to the cancel endpoint; the same success check, message
     * display and error handling apply.
     */
    private void postRevokeOrder(final String oilId) {
        Map<String, String> params = new HashMap<>();
        params.put("oilId", oilId);
        RequestTask task = new RequestTask(context, null);
        task.setRequestType(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> header) {
                try {
                    String result = resultMap.get("result").toString();
                    String message = resultMap.get("message").toString();
                    CommonUtils.showMessage(context, message);
                    if ("success".equals(result) && callback != null) {
                        callback.onError(oilId);
                    }
                } catch (Exception e) {
                    Log.e("AllOrderAdapter", "postFormComplete: ", e);
                }
            }
        });
        task.execute(RefuelingUrls.mobileDoCancelOilUrl, params);
    }

    /**
     * Rejected orders cannot be modified, so the confirm button is hidden and only revoke stays.
     */
    private void showRejectedOrder(final ViewHolder holder, final RefuelingMyOrderBean order) {
        holder.timeText.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(order.getApplyOilTime())));
        String type = NameDesUtil.getInstance().getDescByName(order.getApplyOilType());
        String num = order.getApplyOilNum();
        if (!JsonUtils.isNullOrEmpty(num)) {
            holder.oilTypeText.setText(type + "/" + num + "L");
        } else {
            holder.oilTypeText.setText(type);
        }

        if (TextUtils.isEmpty(order.getApplyOilFee()) || "null".equals(order.getApplyOilFee())) {
            holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        } else {
            if ("-1".equals(order.getApplyOilFee())){
                holder.moneyText.setText(context.getString(R.string.oil_money_full));
            }else {
                String money = order.getApplyOilFee();
                try {
                    money = formatter.format(Double.valueOf(money));
                } catch (Exception e) {
                    Log.e("AllOrderAdapter", "showOrderCheckInfo: ", e);
                }
                holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, money));
            }
        }

        // The confirm button is hidden and its listener removed so a recycled row cannot keep an
        // earlier modify or execute click.
        holder.sureButton.setVisibility(View.GONE);
        holder.sureButton.setOnClickListener(null);

        holder.cancelButton.setVisibility(View.VISIBLE);
        holder.cancelButton.setText(R.string.refueling_revoke);
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRevokeDialog(order.getOilId());
            }
        });
    }

    /**
     * Completed orders show the actual fueling time and final fee in place of the applied ones,
     * and no buttons.
     */
    private void showSuccessOrder(final ViewHolder holder, RefuelingMyOrderBean order) {
        holder.timeText.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(order.getOilTime())));
        String type = NameDesUtil.getInstance().getDescByName(order.getApplyOilType());
        String num = order.getApplyOilNum();
        if (!JsonUtils.isNullOrEmpty(num)) {
            holder.oilTypeText.setText(type + "/" + num + "L");
        } else {
            holder.oilTypeText.setText(type);
        }

        // The fee is read from getOilFee, with the same rules: empty or "null" shows "--" and "-1"
        // shows oil_money_full.
        if (TextUtils.isEmpty(order.getOilFee()) || "null".equals(order.getOilFee())) {
            holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        } else {
            if ("-1".equals(order.getOilFee())){
                holder.moneyText.setText(context.getString(R.string.oil_money_full));
            }else {
                String money = order.getOilFee();
                try {
                    money = formatter.format(Double.valueOf(money));
                } catch (Exception e) {
                    Log.e("AllOrderAdapter", "showOrderCheckInfo: ", e);
                }
                holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, money));
            }
        }

        holder.sureButton.setVisibility(View.GONE);
        holder.sureButton.setOnClickListener(null);

        holder.cancelButton.setVisibility(View.GONE);
        holder.cancelButton.setOnClickListener(null);
    }

    /**
     * Orders waiting for confirmation show the fueling time and final fee like SUCCESS, but keep
     * revoke and a modify action.
     */
    private void showWaitConfirmOrder(final ViewHolder holder, final RefuelingMyOrderBean order) {
        holder.timeText.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(order.getOilTime())));
        String type = NameDesUtil.getInstance().getDescByName(order.getApplyOilType());
        String num = order.getApplyOilNum();
        if (!JsonUtils.isNullOrEmpty(num)) {
            holder.oilTypeText.setText(type + "/" + num + "L");
        } else {
            holder.oilTypeText.setText(type);
        }

        if (TextUtils.isEmpty(order.getOilFee()) || "null".equals(order.getOilFee())) {
            holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        } else {
            if ("-1".equals(order.getOilFee())){
                holder.moneyText.setText(context.getString(R.string.oil_money_full));
            }else {
                String money = order.getOilFee();
                try {
                    money = formatter.format(Double.valueOf(money));
                } catch (Exception e) {
                    Log.e("AllOrderAdapter", "showOrderCheckInfo: ", e);
                    // As in the default layout, a fee that cannot be parsed shows as "0".
                    money = "0";
                }
                holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, money));
            }
        }

        holder.cancelButton.setVisibility(View.VISIBLE);
        holder.cancelButton.setText(R.string.refueling_revoke);
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRevokeDialog(order.getOilId());
            }
        });
        holder.sureButton.setVisibility(View.VISIBLE);
        holder.sureButton.setText(R.string.refueling_modify);
        holder.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This modify button opens ModifyOrderActivity from the gongwu platform package,
                // not the RentModifyOrderActivity used by the NEWAPPLY and default rows, with the
                // same "order" extra and request code 100.
                Intent intent = new Intent(context, ModifyOrderActivity.class);
                intent.putExtra("order", order.getOilId());
                ((Activity) context).startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Implemented by the list's owner and called at most once per event, when a self-finish
     * empties the list or a task reports "DELETE".
     */
    public interface OnListEmptyListener {
        void onListEmpty();
    }

}

/*
 * Feeds a ListView of refueling orders; each row shows status, serial number, car image and plate,
 * apply date, oil type and volume, amount and driver. getView recycles rows through
 * OrderViewHolder and wires the click handlers that depend on the order, then bindViewHolder fills
 * the display fields. Row taps go to the OrderActionListener by position. The action button opens
 * RefuelingExecuteTaskActivity, the revoke button opens RefuelingCancelDialog, and both report
 * back with an id through the ErrorListener's onError. The logged-in user id, read once from
 * shared preferences, decides whether a row's action button shows, and taskFlag decides its label.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.orderlist;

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
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.executetask.activity.RefuelingExecuteTaskActivity;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.dialog.RefuelingCancelDialog;
import com.obvoto.careasy.refueling.gongwuplatform.main.fragment.callback.OrderActionListener;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.OilTypeLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.StatusColors;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.RefuelingStatusLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.order.RefuelingViewModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter2 extends BaseAdapter {
    /**
     * Read once in the constructor, "" when no user is stored; compared in getView with each
     * order's driver id to show or hide the action button.
     */
    private String userId;

    private Context context;
    private List<RefuelingMyOrderBean> orders;
    private LayoutInflater inflater;
    private RequestManager imageLoader;
    /**
     * Two fixed decimals, so "12.5" becomes "12.50".
     */
    private DecimalFormat amountFormat = new DecimalFormat("0.00");

    private OrderActionListener actionListener;
    /**
     * One list reused by every row; getView clears it before each use.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();
    private RefuelingViewModel.RefuelingCallback viewModelCallback;
    private BaseListViewModel.ErrorListener listCallback;

    /**
     * "YES" makes every row's action button read as the finish step, whatever the order's status.
     */
    private String taskFlag;

    /**
     * The list is held by reference, so the caller's changes show after notifyDataSetChanged;
     * Glide requests are bound to this context.
     */
    public OrderListAdapter2(Context context, String taskFlag, List<RefuelingMyOrderBean> list, RefuelingViewModel.RefuelingCallback viewModelCallback, BaseListViewModel.ErrorListener listCallback) {
        orders = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.taskFlag = taskFlag;
        this.viewModelCallback = viewModelCallback;
        imageLoader = Glide.with(this.context);
        this.listCallback = listCallback;
        userId = CommonUtils.getSharedPreferences(this.context, "user_info_car").getString("userid", "");
    }

    public void setActionListener(OrderActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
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
        // The position doubles as the id, so ids do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        // A null convertView means a new row, so the row is inflated and its holder cached in the
        // tag; otherwise the holder cached there is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.refueling_order_list_item, parent, false);
            holder = new OrderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        // Final so the click listeners below capture this row's order.
        final RefuelingMyOrderBean order = orders.get(position);

        labels.clear();
        // Rows whose isHistory is "YES" show a single label from R.string.budan in colour c4;
        // other rows hide the label view.
        if ("YES".equals(order.getIsHistory())) {
            LabelViewGroup.LabelItem labelItem = new LabelViewGroup.LabelItem();
            labelItem.setText(context.getResources().getString(R.string.budan));
            labelItem.setColorRes(R.color.c4);
            labels.add(labelItem);
            holder.labelView.setData(labels);
            holder.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }

        // Only the order's own driver sees the action button; a null driver id never equals
        // userId, so the button stays hidden.
        if (!userId.equals(order.getDriverUserId())){
            holder.sureButton.setVisibility(View.GONE);
        } else {
            holder.sureButton.setVisibility(View.VISIBLE);
        }

        // Listeners are reattached on every bind, because a recycled row would otherwise keep the
        // previous order's handlers.
        holder.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order == null) {
                    return;
                }
                // When the execute screen reports a status change, the order's apply card id is
                // passed to listCallback, not the order id it reports.
                RefuelingExecuteTaskActivity.start(context, taskFlag, order, new RefuelingExecuteTaskActivity.StatusListener() {
                    @Override
                    public void onStatusChange(String orderId) {
                        if (listCallback != null) {
                            listCallback.onError(order.getApplyCardId());
                        }
                    }
                });
            }
        });
        // Storing the position in the tag lets the listener read it at click time; each bind
        // overwrites the tag of a recycled row.
        holder.contentLayout.setTag(position);
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (actionListener != null) {
                    actionListener.onOrderClick(position);
                }
            }
        });

        holder.cancelButton.setText(R.string.refueling_revoke);
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the order's apply order id; once the user confirms, the
                // confirmed order id goes to listCallback.
                RefuelingCancelDialog dialog = new RefuelingCancelDialog(context, order.getApplyOrderId());
                dialog.setListener(new RefuelingCancelDialog.OnCancelListener() {
                    @Override
                    public void onConfirmed(String orderId) {
                        if (listCallback != null) {
                            listCallback.onError(orderId);
                        }
                    }
                });
                dialog.show();
            }
        });

        // Display fields are filled after the handlers are attached, from the same order.
        bindViewHolder(holder, orders.get(position));

        return convertView;
    }

    private void bindViewHolder(OrderViewHolder holder, RefuelingMyOrderBean order) {
        holder.statusText.setText(RefuelingStatusLookup.getInstance().getStatusText(context, order.getStatus()));
        holder.statusText.setTextColor(StatusColors.getStatusColor(context, order.getStatus()));
        holder.snText.setText(context.getString(R.string.car_easy_refueling_order_sn, order.getSn()));

        // With no car object, any Glide load on the image is cleared so a recycled row does not
        // show the previous car. The default icon and an empty plate are then shown.
        if (order.getOrderCarVO() != null) {
            String imgUrl = (order.getOrderCarVO() == null) ? null : order.getOrderCarVO().getCarImg();
            // The literal string "null" counts as no URL, as it does for the amount below.
            if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
                // 强制使用 http 加载图片
                imgUrl = imgUrl.replace("https", "http");
                // The default car icon shows while the image loads and when loading fails.
                imageLoader.load(imgUrl)
                        .placeholder(R.drawable.car_easy_driver_caricon)
                        .error(R.drawable.car_easy_driver_caricon)
                        .into(holder.carImage);
            } else {
                Glide.clear(holder.carImage);
                holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
            }
            holder.carNoText.setText(order.getOrderCarVO().getCarNo());
        } else {
            Glide.clear(holder.carImage);
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
            holder.carNoText.setText("");
        }

        // Only the date part of the apply time is shown, in yyyy-MM-dd form.
        holder.timeText.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(order.getApplyTime())));
        String oilType = OilTypeLookup.getInstance().getDesc(order.getOilType());
        String oilVolume = order.getOilVolume();
        // With a volume of "40", the text becomes the oil type description, "/", then "40L";
        // without a volume only the description appears.
        if (!JsonUtils.isEmpty(oilVolume)) {
            holder.oilTypeText.setText(oilType + "/" + oilVolume + "L");
        } else {
            holder.oilTypeText.setText(oilType);
        }

        // Amount cases: an empty value or "null" shows "--" in the money template, "-1" shows the
        // full-tank text, and anything else is formatted to two decimals.
        if (TextUtils.isEmpty(order.getOilAmount()) || "null".equals(order.getOilAmount())){
            holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        } else if("-1".equals(order.getOilAmount())){
            // -1 表示加满
            holder.moneyText.setText(context.getString(R.string.oil_money_full));
        } else {
            String money = order.getOilAmount();
            // A value that is not a number, such as "abc", is logged and shown unchanged.
            try {
                money = amountFormat.format(Double.valueOf(money));
            } catch (Exception e) {
                Log.e("RefuelingAdapter", "showOrderCheckInfo: ", e);
            }
            holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, money));
        }

        // If taskFlag is "YES", the button is labelled finish. Otherwise the label follows the
        // status: EXAMINED gives start off, SETOUT gives arrive, ARRIVE gives finish, and any
        // other or null status gives start off.
        if("YES".equals(taskFlag)) {
            holder.sureButton.setText(context.getString(R.string.exe_refueling_task_finish));
        } else {
            String s = order.getStatus();
            if (s == null) {
                s = "";
            }
            switch (s) {
                case "EXAMINED":
                    holder.sureButton.setText(R.string.exe_refueling_task_start_off);
                    break;
                case "SETOUT":
                    holder.sureButton.setText(R.string.exe_refueling_task_arrive);
                    break;
                case "ARRIVE":
                    holder.sureButton.setText(R.string.exe_refueling_task_finish);
                    break;
                default:
                    holder.sureButton.setText(R.string.exe_refueling_task_start_off);
            }
        }

        // A missing driver name goes through StringDefaults.orDash; when a phone number exists, it
        // is joined with the name through the name-and-phone template.
        String personName = StringDefaults.orDash(order.getDriverRealName());
        if (!JsonUtils.isEmpty(order.getDirverUserPhone())) {
            String phone = order.getDirverUserPhone();
            personName = context.getString(R.string.refueling_name_and_phone, personName, phone);
        }
        holder.personText.setText(personName);
        // 是否显示外借
        if ("YES".equals(order.getIsExternalDriver())) {
            holder.externalText.setVisibility(View.VISIBLE);
        } else {
            holder.externalText.setVisibility(View.GONE);
        }
        // 复制
        CommonUtils.copy(context, order.getSn(), holder.copyIcon);
    }

    /**
     * Caches the row's child views, looked up once when the row is inflated, so later binds do not
     * search the view tree again.
     */
    public static class OrderViewHolder {
        public View rootView;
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

        public OrderViewHolder(View rootView) {
            this.rootView = rootView;
            snText = (TextView) rootView.findViewById(R.id.sn_num);
            copyIcon = (ImageView) rootView.findViewById(R.id.iv_copy);
            statusText = (TextView) rootView.findViewById(R.id.status_tv);
            labelView = (LabelViewGroup) rootView.findViewById(R.id.label_view);
            carImage = (ImageView) rootView.findViewById(R.id.car_img);
            carNoText = (TextView) rootView.findViewById(R.id.car_no_tv);
            timeText = (TextView) rootView.findViewById(R.id.time_tv);
            personText = (TextView) rootView.findViewById(R.id.person_tv);
            externalText = (TextView) rootView.findViewById(R.id.external_tv);
            oilTypeText = (TextView) rootView.findViewById(R.id.oil_type_tv);
            moneyText = (TextView) rootView.findViewById(R.id.money_tv);
            cancelButton = (Button) rootView.findViewById(R.id.cancel_button);
            sureButton = (Button) rootView.findViewById(R.id.sure_button);
            contentLayout = (ConstraintLayout) rootView.findViewById(R.id.content_cl);
        }
    }
}

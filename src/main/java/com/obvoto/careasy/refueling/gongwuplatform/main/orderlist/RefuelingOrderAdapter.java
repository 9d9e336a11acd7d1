/*
 * Shows refueling orders as rows in an Android list, reusing each inflated row through a holder
 * kept in the view's tag. getView makes or recycles a row and shows a label only for orders whose
 * entry is "SUPPLEMENT". It sets a click that opens the detail screen with a number chosen by
 * status, then passes the row to one of four bind methods, also chosen by status. The success and
 * pending binders read the recorded oil time, type, fee and reason; the rejected and cancelled
 * binders read the applied values instead. The adapter keeps the caller's list and reads it by
 * position both when binding and again when a row is clicked.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.orderlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.activity.RefuelingOrderDetailActivity;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.DescLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.OilTypeLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.ReasonLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.RefuelingStatusLookup;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.StatusColors;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 已结算适配器
 */

public class RefuelingOrderAdapter extends BaseAdapter {

    /**
     * The caller's list, held by reference and never copied; getCount, getOrder, getView and every
     * click listener index straight into it.
     */
    private List<RefuelingMyOrderBean> orders;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Built once in the constructor from the context and reused for every row's car image load.
     */
    private RequestManager requestManager;

    /**
     * Always gives two decimals and at least one integer digit: "12.5" becomes "12.50", "0.5"
     * becomes "0.50" and "3.456" becomes "3.46". Shared by the fee and meter-reading formatting in
     * all four binders.
     */
    private DecimalFormat moneyFormat = new DecimalFormat("0.00");
    /**
     * One list shared by all rows. getView clears it at the start of every bind and adds at most
     * one item.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    public RefuelingOrderAdapter(Context context, List<RefuelingMyOrderBean> orders) {
        this.orders = orders;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Glide.with ties the image requests to the lifecycle of the context passed in.
        this.requestManager = Glide.with(this.context);
    }

    @Override
    public int getCount() {
        // Row count is the list size at the time of the call, so a null list throws
        // NullPointerException here.
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getOrder, so an out-of-range position fails the same way List.get does.
        return getOrder(position);
    }

    public RefuelingMyOrderBean getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when the list is
        // reordered.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New row: inflate with attachToRoot false so the parent list attaches it. Each child is
        // looked up once and cached in the holder, which is stored as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.refueling_finish_order_adapter, parent, false);
            holder.content = (LinearLayout) convertView.findViewById(R.id.content_ll);
            holder.snText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.sn_num);
            holder.statusText = (TextView) convertView.findViewById(R.id.statues_tv);
            holder.carImage = (ImageView) convertView.findViewById(R.id.car_img);
            holder.carNoText = (TextView) convertView.findViewById(R.id.car_no_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
            holder.refuelingTypeText = (TextView) convertView.findViewById(R.id.refueling_type_tv);
            holder.moneyText = (TextView) convertView.findViewById(R.id.money_tv);
            holder.companyText = (TextView) convertView.findViewById(R.id.company_name_tv);
            holder.reasonText = (TextView) convertView.findViewById(R.id.reason_tv);
            holder.watchText = (TextView) convertView.findViewById(R.id.watch_tv);
            holder.labelView = (LabelViewGroup) convertView.findViewById(R.id.labelView);
            holder.copyImage = (ImageView) convertView.findViewById(R.id.iv_copy);
            convertView.setTag(holder);
        } else {
            // Recycled row: the views still show the previous order, so everything below must set
            // every field again.
            holder = (ViewHolder) convertView.getTag();
        }
        // Cleared before each bind so a label added for an earlier row is not passed to this row's
        // label view.
        labels.clear();
        LogUtils.log("FinishAdapter", "mRefuelingMyOrderBeanList.get(position).getOrderEntry()--->" + orders.get(position).getOrderEntry());
        // Only an entry equal to "SUPPLEMENT" gets the single label, using R.string.budan and
        // colour c3. Any other entry, including null, hides the label view, so a recycled row
        // never keeps an old label.
        if ("SUPPLEMENT".equals(orders.get(position).getOrderEntry())) {
            LabelViewGroup.LabelItem labelItem = new LabelViewGroup.LabelItem();
            labelItem.setText(context.getResources().getString(R.string.budan));
            labelItem.setColorRes(R.color.c3);
            labels.add(labelItem);
            holder.labelView.setData(labels);
            holder.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }
        // A new listener is set on each bind and replaces the one left from the recycled row's
        // earlier order. The final position is captured, so the order is looked up again when the
        // click happens.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FinishAdapter", "getView  mRefuelingMyOrderBeanList.get(position).getStatus(: "+orders.get(position).getStatus());
                // At click time each of the four listed statuses passes the oil id, true and its
                // own number to the detail screen: SUCCESS 5, REJECT 3, TOBECONFIRMED 6, CANCEL 7.
                // Any other status does nothing on click. A null status throws
                // NullPointerException in the String switch.
                switch (orders.get(position).getStatus()) {
                    case "SUCCESS":
                        RefuelingOrderDetailActivity.start(context, orders.get(position).getOilId(), true,5);
                        break;
                    case "REJECT":
                        RefuelingOrderDetailActivity.start(context, orders.get(position).getOilId(), true,3);
                        break;
                    case "TOBECONFIRMED":
                        RefuelingOrderDetailActivity.start(context, orders.get(position).getOilId(), true,6);
                        break;
                    case "CANCEL":
                        RefuelingOrderDetailActivity.start(context, orders.get(position).getOilId(), true,7);
                        break;
                    default:
                        break;
                }
            }
        });


        // Status picks the binder. An unlisted status uses the pending binder, so a recycled view
        // never keeps the previous order's text.
        switch (orders.get(position).getStatus()) {
            case "SUCCESS":
                bindSuccessOrder(holder, orders.get(position));
                break;
            case "REJECT":
                bindRejectedOrder(holder, orders.get(position));
                break;
            case "TOBECONFIRMED":
                bindPendingOrder(holder, orders.get(position));
                break;
            case "CANCEL":
                bindCancelledOrder(holder, orders.get(position));
                break;
            default:
                bindPendingOrder(holder, orders.get(position));
                break;
        }
        // Runs for every status, after the status binder, with the order number and the row's copy
        // icon.
        CommonUtils.copy(context,orders.get(position).getOilNo(),holder.copyImage);
        return convertView;
    }


    /**
     * 加油记录
     */
    private void bindPendingOrder(ViewHolder holder, RefuelingMyOrderBean orderBean) {
        // The four binders share this opening: order number through a string resource, then status
        // text from the status lookup, with its colour also set from the status.
        holder.snText.setText(context.getString(R.string.car_easy_refueling_order_sn, orderBean.getOilNo()));
        holder.statusText.setText(RefuelingStatusLookup.getInstance().getStatusText(context, orderBean.getStatus()));
        StatusColors.setStatusTextColorDark(context, holder.statusText, orderBean.getStatus());

        // The URL is null when the car DTO is missing. Null, empty or the literal text "null" all
        // fall back to the default car icon.
        String imgUrl = orderBean.getCarBaseDTO() == null ? null : orderBean.getCarBaseDTO().getImg();
        if (TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl)) {
            // Clearing cancels any Glide load still pending on this recycled ImageView, so an
            // earlier order's image cannot arrive after the default icon is set.
            Glide.clear(holder.carImage);
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        } else {
            // The default car icon serves as both the placeholder while loading and the image
            // shown on error.
            requestManager
                    .load(imgUrl.replace("https", "http"))
                    .placeholder(R.drawable.car_easy_driver_caricon)
                    .error(R.drawable.car_easy_driver_caricon)
                    .into(holder.carImage);
        }


        holder.carNoText.setText(orderBean.getCarNo());

        Log.i("hahhahahahahah", "operateData: getOilTime -->" + orderBean.getOilTime());
        Log.i("hahhahahahahah", "operateData: getApplyOilTime -->" + orderBean.getApplyOilTime());
        // Pending rows show the recorded oil time as a yyyy-MM-dd date.
        holder.timeText.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(orderBean.getOilTime())));
        holder.refuelingTypeText.setText(context.getString(R.string.car_easy_refueling_order_type, OilTypeLookup.getInstance().getDesc(orderBean.getOilType())));
        // With no organ DTO the company argument is an empty string. Otherwise the oil company
        // value is looked up through ReasonLookup.
        if (orderBean.getManageOilOrganDTO() == null) {
            holder.companyText.setText(context.getString(R.string.car_easy_refueling_order_company, ""));
        } else {
            holder.companyText.setText(context.getString(R.string.car_easy_refueling_order_company, ReasonLookup.getInstance().getDesc(orderBean.getOilCompany())));
        }
        // The raw fee is set first and is always overwritten by one of the branches below.
        holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, orderBean.getOilFee()));
        // Null, empty or "null" shows "--"; "-1" shows the oil_money_full string instead of an
        // amount. Any other value is formatted, so "88" becomes "88.00".
        if (TextUtils.isEmpty(orderBean.getOilFee()) || "null".equals(orderBean.getOilFee())) {
            holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        } else {
            if ("-1".equals(orderBean.getOilFee())) {
                holder.moneyText.setText(context.getString(R.string.oil_money_full));
            } else {
                String money = orderBean.getOilFee();
                //小数最多两位
                try {
                    // Double.valueOf throws on non-numeric text such as "abc". The catch logs the
                    // error and leaves money as the raw text, which is then shown unchanged.
                    money = moneyFormat.format(Double.valueOf(money));
                } catch (Exception e) {
                    Log.e("FinishAdapter", "showOrderCheckInfo: ", e);
                }
                holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, money));
            }
        }

        // Pending rows take the reason from the applied reason through DescLookup.
        holder.reasonText.setText(context.getString(R.string.car_easy_refueling_order_reason, DescLookup.getInstance().getDesc(orderBean.getApplyReason())));

        // The meter reading follows the same rule as the fee, without the "-1" case: missing gives
        // "--", "12345.6" gives "12345.60", and unparsable text is shown raw.
        String watch = orderBean.getCurrentWatch();
        if (TextUtils.isEmpty(watch) || "null".equals(watch)) {
            holder.watchText.setText(context.getString(R.string.car_easy_refueling_order_watch, "--"));
        } else {
            //小数最多两位
            try {
                watch = moneyFormat.format(Double.valueOf(watch));
            } catch (Exception e) {
                Log.e("FinishAdapter", "showOrderCheckInfo: ", e);
            }
            holder.watchText.setText(context.getString(R.string.car_easy_refueling_order_watch, watch));
        }
    }


    /**
     * 加油记录
     */
    private void bindSuccessOrder(ViewHolder holder, RefuelingMyOrderBean orderBean) {
        // Same header and car image steps as bindPendingOrder.
        holder.snText.setText(context.getString(R.string.car_easy_refueling_order_sn, orderBean.getOilNo()));
        holder.statusText.setText(RefuelingStatusLookup.getInstance().getStatusText(context, orderBean.getStatus()));
        StatusColors.setStatusTextColorDark(context, holder.statusText, orderBean.getStatus());

        String imgUrl = orderBean.getCarBaseDTO() == null ? null : orderBean.getCarBaseDTO().getImg();
        if (TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl)) {
            Glide.clear(holder.carImage);
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        } else {
            requestManager
                    .load(imgUrl.replace("https", "http"))
                    .placeholder(R.drawable.car_easy_driver_caricon)
                    .error(R.drawable.car_easy_driver_caricon)
                    .into(holder.carImage);
        }


        holder.carNoText.setText(orderBean.getCarNo());

        Log.i("hahhahahahahah", "operateData: getOilTime -->" + orderBean.getOilTime());
        Log.i("hahhahahahahah", "operateData: getApplyOilTime -->" + orderBean.getApplyOilTime());
        // Like pending rows, success rows show the recorded oil time and oil type, and an empty
        // company when the organ DTO is missing.
        holder.timeText.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(orderBean.getOilTime())));
        holder.refuelingTypeText.setText(context.getString(R.string.car_easy_refueling_order_type, OilTypeLookup.getInstance().getDesc(orderBean.getOilType())));
        if (orderBean.getManageOilOrganDTO() == null) {
            holder.companyText.setText(context.getString(R.string.car_easy_refueling_order_company, ""));
        } else {
            holder.companyText.setText(context.getString(R.string.car_easy_refueling_order_company, ReasonLookup.getInstance().getDesc(orderBean.getOilCompany())));
        }
        // Same fee rules as pending, except a fee that does not parse is shown as "0" rather than
        // its raw text.
        holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, orderBean.getOilFee()));
        if (TextUtils.isEmpty(orderBean.getOilFee()) || "null".equals(orderBean.getOilFee())) {
            holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        } else {
            if ("-1".equals(orderBean.getOilFee())) {
                holder.moneyText.setText(context.getString(R.string.oil_money_full));
            } else {
                String money = orderBean.getOilFee();

                //小数最多两位
                try {
                    money = moneyFormat.format(Double.valueOf(money));
                } catch (Exception e) {
                    Log.e("FinishAdapter", "showOrderCheckInfo: ", e);
                    // Only this binder replaces an unparsable fee; for example, "abc" is shown as
                    // "0" here.
                    money = "0";
                }
                holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, money));

            }
        }
        // Success rows take the reason from the recorded oil reason, while the other three binders
        // use the applied reason.
        holder.reasonText.setText(context.getString(R.string.car_easy_refueling_order_reason, DescLookup.getInstance().getDesc(orderBean.getOilReason())));

        // Meter reading: missing gives "--", numbers get two decimals, and unparsable text is
        // shown raw.
        String watch = orderBean.getCurrentWatch();
        if (TextUtils.isEmpty(watch) || "null".equals(watch)) {
            holder.watchText.setText(context.getString(R.string.car_easy_refueling_order_watch, "--"));
        } else {
            //小数最多两位
            try {
                watch = moneyFormat.format(Double.valueOf(watch));
            } catch (Exception e) {
                Log.e("FinishAdapter", "showOrderCheckInfo: ", e);
            }
            holder.watchText.setText(context.getString(R.string.car_easy_refueling_order_watch, watch));
        }
    }

    /**
     * 拒绝加油
     */
    private void bindRejectedOrder(ViewHolder holder, RefuelingMyOrderBean orderBean) {
        // Same header and car image steps as the other binders.
        holder.snText.setText(context.getString(R.string.car_easy_refueling_order_sn, orderBean.getOilNo()));
        holder.statusText.setText(RefuelingStatusLookup.getInstance().getStatusText(context, orderBean.getStatus()));
        StatusColors.setStatusTextColorDark(context, holder.statusText, orderBean.getStatus());

        String imgUrl = orderBean.getCarBaseDTO() == null ? null : orderBean.getCarBaseDTO().getImg();
        if (TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl)) {
            Glide.clear(holder.carImage);
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        } else {
            requestManager
                    .load(imgUrl.replace("https", "http"))
                    .placeholder(R.drawable.car_easy_driver_caricon)
                    .error(R.drawable.car_easy_driver_caricon)
                    .into(holder.carImage);
        }

        holder.carNoText.setText(orderBean.getCarNo());

        // Rejected rows date the order by its creation date instead of the oil time.
        holder.timeText.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(orderBean.getDateCreated())));
        // The type comes from the applied oil type, and a missing organ DTO shows "--" rather than
        // the empty string used by the success and pending binders.
        holder.refuelingTypeText.setText(context.getString(R.string.car_easy_refueling_order_type, OilTypeLookup.getInstance().getDesc(orderBean.getApplyOilType())));
        if (orderBean.getManageOilOrganDTO() == null) {
            holder.companyText.setText(context.getString(R.string.car_easy_refueling_order_company, "--"));
        } else {
            holder.companyText.setText(context.getString(R.string.car_easy_refueling_order_company, ReasonLookup.getInstance().getDesc(orderBean.getOilCompany())));
        }
        // The fee comes from the applied fee, with no raw pre-fill. Missing gives "--", "-1" gives
        // oil_money_full, "50" gives "50.00", and unparsable text stays raw.
        String money = orderBean.getApplyOilFee();

        if (TextUtils.isEmpty(money) || "null".equals(money)) {
            holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        } else {
            if ("-1".equals(money)) {
                holder.moneyText.setText(context.getString(R.string.oil_money_full));
            } else {
                //小数最多两位
                try {
                    money = moneyFormat.format(Double.valueOf(money));
                } catch (Exception e) {
                    Log.e("FinishAdapter", "showOrderCheckInfo: ", e);
                }
                holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, money));
            }
        }

        holder.reasonText.setText(context.getString(R.string.car_easy_refueling_order_reason, DescLookup.getInstance().getDesc(orderBean.getApplyReason())));

        // Meter reading: missing gives "--", numbers get two decimals, and unparsable text is
        // shown raw.
        String watch = orderBean.getCurrentWatch();
        if (TextUtils.isEmpty(watch) || "null".equals(watch)) {
            holder.watchText.setText(context.getString(R.string.car_easy_refueling_order_watch, "--"));
        } else {
            try {
                watch = moneyFormat.format(Double.valueOf(watch));
            } catch (Exception e) {
                Log.e("FinishAdapter", "showOrderCheckInfo: ", e);
            }
            holder.watchText.setText(context.getString(R.string.car_easy_refueling_order_watch, watch));
        }
    }

    /**
     * 已取消加油
     */
    private void bindCancelledOrder(ViewHolder holder, RefuelingMyOrderBean orderBean) {
        // Same header and car image steps as the other binders.
        holder.snText.setText(context.getString(R.string.car_easy_refueling_order_sn, orderBean.getOilNo()));
        holder.statusText.setText(RefuelingStatusLookup.getInstance().getStatusText(context, orderBean.getStatus()));
        StatusColors.setStatusTextColorDark(context, holder.statusText, orderBean.getStatus());

        String imgUrl = orderBean.getCarBaseDTO() == null ? null : orderBean.getCarBaseDTO().getImg();
        if (TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl)) {
            Glide.clear(holder.carImage);
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        } else {
            requestManager
                    .load(imgUrl.replace("https", "http"))
                    .placeholder(R.drawable.car_easy_driver_caricon)
                    .error(R.drawable.car_easy_driver_caricon)
                    .into(holder.carImage);
        }

        holder.carNoText.setText(orderBean.getCarNo());

        // Cancelled rows are dated by the applied oil time. Apart from that they match
        // bindRejectedOrder, using the applied type, fee and reason and "--" for a missing
        // company.
        holder.timeText.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(orderBean.getApplyOilTime())));
        holder.refuelingTypeText.setText(context.getString(R.string.car_easy_refueling_order_type, OilTypeLookup.getInstance().getDesc(orderBean.getApplyOilType())));
        if (orderBean.getManageOilOrganDTO() == null) {
            holder.companyText.setText(context.getString(R.string.car_easy_refueling_order_company, "--"));
        } else {
            holder.companyText.setText(context.getString(R.string.car_easy_refueling_order_company, ReasonLookup.getInstance().getDesc(orderBean.getOilCompany())));
        }
        // Applied fee: missing gives "--", "-1" gives oil_money_full, "7.5" gives "7.50", and
        // unparsable text is shown raw.
        String money = orderBean.getApplyOilFee();
        if (TextUtils.isEmpty(money) || "null".equals(money)) {
            holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        } else {
            if ("-1".equals(money)) {
                holder.moneyText.setText(context.getString(R.string.oil_money_full));
            } else {
                //小数最多两位
                try {
                    money = moneyFormat.format(Double.valueOf(money));
                } catch (Exception e) {
                    Log.e("FinishAdapter", "showOrderCheckInfo: ", e);
                }
                holder.moneyText.setText(context.getString(R.string.car_easy_refueling_order_money, money));
            }
        }
        holder.reasonText.setText(context.getString(R.string.car_easy_refueling_order_reason, DescLookup.getInstance().getDesc(orderBean.getApplyReason())));

        // Meter reading: missing gives "--", numbers get two decimals, and unparsable text is
        // shown raw.
        String watch = orderBean.getCurrentWatch();
        if (TextUtils.isEmpty(watch) || "null".equals(watch)) {
            holder.watchText.setText(context.getString(R.string.car_easy_refueling_order_watch, "--"));
        } else {
            try {
                watch = moneyFormat.format(Double.valueOf(watch));
            } catch (Exception e) {
                Log.e("FinishAdapter", "showOrderCheckInfo: ", e);
            }
            holder.watchText.setText(context.getString(R.string.car_easy_refueling_order_watch, watch));
        }
    }

    /**
     * Holds each child view of one inflated row, found once when the row is created and reused
     * whenever that row is recycled for another position.
     */
    private static final class ViewHolder {
        private LinearLayout content;
        private AlwaysMarqueeTextView snText;
        private TextView statusText;
        private ImageView carImage;
        private TextView carNoText;
        private TextView timeText;
        private TextView refuelingTypeText;
        private TextView companyText;
        private TextView moneyText;
        private TextView reasonText;
        private TextView watchText;
        private LabelViewGroup labelView;
        private ImageView copyImage;
    }
}

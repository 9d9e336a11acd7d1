/*
 * Binds a list of finished refueling orders to the rows of an Android list view. getView reuses
 * each row's ViewHolder and shows a label for orders whose entry is SUPPLEMENT. It sets a click
 * handler that opens RefuelingOrderDetailActivity with a mode number chosen by status, then passes
 * the row to one of four bind methods, also chosen by status. The bind methods fill the same views
 * but read the date, fee and reason from different bean properties. The labelList and priceFormat
 * fields are shared by every row bind.
 */
package com.obvoto.careasy.refueling.rentplatform.main.adapter;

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
import com.obvoto.careasy.refueling.rentplatform.main.activity.RefuelingOrderDetailActivity;
import com.obvoto.careasy.refueling.rentplatform.main.bean.RefuelingMyOrderBean;
import com.obvoto.careasy.refueling.rentplatform.main.manager.GasolineReasonUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.MapValueUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.NameDesUtil;
import com.obvoto.careasy.refueling.rentplatform.main.manager.OilStatusText;
import com.obvoto.careasy.refueling.rentplatform.main.manager.StatusColorUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Backs a ListView-style widget through BaseAdapter, with one row per element of orders, in list
 * order.
 */
public class FinishOrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Used to load strings and resources, to start the detail screen on click, and to create the
     * Glide request manager.
     */
    private Context context;
    /**
     * The caller's list is stored by reference, not copied, so getCount and getView always read
     * its current contents.
     */
    private List<RefuelingMyOrderBean> orders;
    /**
     * Created with Glide.with(context), so image loads follow that context's lifecycle.
     */
    private RequestManager imageLoader;
    /**
     * Formats fees and odometer-style readings with exactly two decimals and no grouping. For
     * example, "12.5" becomes "12.50" and "1234" becomes "1234.00". DecimalFormat is not
     * thread-safe, and this one instance is shared by all bind methods.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * A single scratch list reused across rows. getView clears it before each bind, so it holds at
     * most the one SUPPLEMENT label item.
     */
    private List<LabelViewGroup.LabelItem>labelList=new ArrayList<>();


    @Override
    public Object getItem(int position) {
        // Returns the same bean as getOrder, typed as Object to satisfy the adapter contract.
        return getOrder(position);
    }

    public FinishOrderAdapter(Context context, List<RefuelingMyOrderBean> orders) {
        this.orders = orders;
        inflater = LayoutInflater.from(context);
        this.context = context;
        imageLoader = Glide.with(this.context);
    }

    @Override
    public int getCount() {
        // Throws if orders is null, because the constructor does no null check.
        return orders.size();
    }

    public RefuelingMyOrderBean getOrder(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an order when the list is reordered
        // or items are removed.
        return position;
    }

    /**
     * The position is final so the click listener can read it later. That listener looks up the
     * order at click time, not at bind time.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated once and its child views are cached in a ViewHolder stored as
        // the view's tag. A recycled row gets its holder back from the tag and skips the
        // findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.refueling_finish_order_adapter, parent, false);
            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_ll);
            viewHolder.snView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.sn_num);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.statues_tv);
            viewHolder.carImage = (ImageView) convertView.findViewById(R.id.car_img);
            viewHolder.carNoView = (TextView) convertView.findViewById(R.id.car_no_tv);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.refueling_type_tv);
            viewHolder.moneyView = (TextView) convertView.findViewById(R.id.money_tv);
            viewHolder.companyView = (TextView) convertView.findViewById(R.id.company_name_tv);
            viewHolder.reasonView = (TextView) convertView.findViewById(R.id.reason_tv);
            viewHolder.watchView = (TextView) convertView.findViewById(R.id.watch_tv);
            viewHolder.labelView=(LabelViewGroup)convertView.findViewById(R.id.labelView);
            viewHolder.copyImage = (ImageView) convertView.findViewById(R.id.iv_copy);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Clearing first makes sure a SUPPLEMENT row shows one label, not labels left over from
        // earlier rows.
        labelList.clear();
        LogUtils.debug("FinishAdapter","mRefuelingMyOrderBeanList.get(position).getOrderEntry()--->"+orders.get(position).getOrderEntry());
        // The label view is hidden explicitly in the else branch, because a recycled row may still
        // show the label from a previous SUPPLEMENT order.
        if("SUPPLEMENT".equals(orders.get(position).getOrderEntry())){
            LabelViewGroup.LabelItem item = new LabelViewGroup.LabelItem();
            item.setText(context.getResources().getString(R.string.budan));
            item.setColorRes(R.color.c3);
            labelList.add(item);
            viewHolder.labelView.setData(labelList);
            viewHolder.labelView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.labelView.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on each bind, so a recycled row opens the order now
        // at this position.
        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("FinishAdapter", "getView  mRefuelingMyOrderBeanList.get(position).getStatus(: " + orders.get(position).getStatus());
                // Each status passes its own mode number to the detail activity: SUCCESS passes 5,
                // REJECT 3, WAITCONFIRM 6 and CANCEL 7. The boolean argument is always true.
                switch (orders.get(position).getStatus()) {
                    case "SUCCESS":
                        RefuelingOrderDetailActivity.start(context, orders.get(position).getOilId(), true, 5);
                        break;
                    case "REJECT":
                        RefuelingOrderDetailActivity.start(context, orders.get(position).getOilId(), true, 3);
                        break;
                    case "WAITCONFIRM":
                        RefuelingOrderDetailActivity.start(context, orders.get(position).getOilId(), true, 6);
                        break;
                    case "CANCEL":
                        RefuelingOrderDetailActivity.start(context, orders.get(position).getOilId(), true, 7);
                        break;
                    // Unlike the binding switch below, an unrecognised status here does nothing
                    // when clicked, so such rows display as WAITCONFIRM but do not open any detail
                    // screen.
                    default:
                        break;
                }
            }
        });
        // An unknown status is bound as a WAITCONFIRM order, so a recycled row never keeps the
        // previous order's text and image.
        switch (orders.get(position).getStatus()) {
            case "SUCCESS":
                bindSuccess(viewHolder, orders.get(position));
                break;
            case "REJECT":
                bindReject(viewHolder, orders.get(position));
                break;
            case "WAITCONFIRM":
                bindWaitConfirm(viewHolder, orders.get(position));
                break;
            case "CANCEL":
                bindCancel(viewHolder, orders.get(position));
                break;
            default:
                bindWaitConfirm(viewHolder, orders.get(position));
                break;
        }
        // Runs for every status after binding, linking the copy icon to this order's number.
        CommonUtils.copy(context,orders.get(position).getOilNo(), viewHolder.copyImage);
        return convertView;
    }

    /**
     * Binds a row for WAITCONFIRM orders and for any status not listed. The date comes from
     * oilTime, the fee from oilFee and the reason from applyReason.
     */
    private void bindWaitConfirm(ViewHolder holder, RefuelingMyOrderBean bean) {
        holder.snView.setText(context.getString(R.string.car_easy_refueling_order_sn, bean.getOilNo()));
        holder.statusView.setText(OilStatusText.getInstance().getStatusText(context, bean.getStatus()));
        StatusColorUtil.applyConfirmStatusColor(context, holder.statusView, bean.getStatus());

        // A missing car DTO is treated like a missing URL. Both an empty string and the literal
        // text "null" count as absent, since both are checked below.
        String imgUrl = bean.getCarBaseDTO() == null ? null : bean.getCarBaseDTO().getImgUrl();
        if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
            imageLoader.load(imgUrl.replace("https", "http")).placeholder(R.drawable.car_easy_driver_caricon).error(R.drawable.car_easy_driver_caricon).into(holder.carImage);
        } else {
            // Clearing cancels any Glide request still pending for this recycled ImageView, so a
            // late image for a previous order cannot replace the default icon.
            Glide.clear(holder.carImage);
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        }
        holder.carNoView.setText(bean.getCarNo());

        // Shows only the day part of the parsed oilTime, in the form year-month-day.
        holder.timeView.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(bean.getOilTime())));
        holder.typeView.setText(context.getString(R.string.car_easy_refueling_order_type, NameDesUtil.getInstance().getDescByName(bean.getApplyOilType())));
        // Only the presence of the organ DTO is checked, but the company text shown comes from
        // oilCompany mapped through MapValueUtil. When the DTO is null, "--" is shown.
        if (bean.getManageOilOrganDTO() == null) {
            holder.companyView.setText(context.getString(R.string.car_easy_refueling_order_company, "--"));
        } else {
            holder.companyView.setText(context.getString(R.string.car_easy_refueling_order_company, MapValueUtil.getInstance().getValue(bean.getOilCompany())));
        }
        // The fee has three cases. Empty or the literal "null" shows "--". The value "-1" shows
        // the oil_money_full string instead of an amount. Anything else is formatted to two
        // decimals.
        if (!TextUtils.isEmpty(bean.getOilFee()) && !"null".equals(bean.getOilFee())) {
            if ("-1".equals(bean.getOilFee())) {
                holder.moneyView.setText(context.getString(R.string.oil_money_full));
            } else {
                String oilFeed = bean.getOilFee();
                try {
                    // If the fee is not a number, for example "abc", the NumberFormatException is
                    // logged and the raw text is shown unformatted.
                    oilFeed = priceFormat.format(Double.valueOf(oilFeed));
                } catch (Exception e) {
                    Log.e("FinishAdapter", "showOrderCheckInfo: ", e);
                }
                holder.moneyView.setText(context.getString(R.string.car_easy_refueling_order_money, oilFeed));
            }
        } else {
            holder.moneyView.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        }
        holder.reasonView.setText(context.getString(R.string.car_easy_refueling_order_reason, GasolineReasonUtil.getInstance().getReasonText(bean.getApplyReason())));
        // The reading follows the same rules as the fee, except there is no "-1" case. For
        // example, "10234" shows as "10234.00", and unparseable text is shown as it is.
        String watch = bean.getCurrentWatch();
        if (!TextUtils.isEmpty(watch) && !"null".equals(watch)) {
            try {
                watch = priceFormat.format(Double.valueOf(watch));
            } catch (Exception e) {
                Log.e("FinishAdapter", "showOrderCheckInfo: ", e);
            }
            holder.watchView.setText(context.getString(R.string.car_easy_refueling_order_watch, watch));
        } else {
            holder.watchView.setText(context.getString(R.string.car_easy_refueling_order_watch, "--"));
        }
    }

    /**
     * Binds a SUCCESS row. It is the same as bindWaitConfirm except that the reason text comes
     * from oilReason instead of applyReason.
     */
    private void bindSuccess(ViewHolder holder, RefuelingMyOrderBean bean) {
        holder.snView.setText(context.getString(R.string.car_easy_refueling_order_sn, bean.getOilNo()));
        holder.statusView.setText(OilStatusText.getInstance().getStatusText(context, bean.getStatus()));
        StatusColorUtil.applyConfirmStatusColor(context, holder.statusView, bean.getStatus());

        String imgUrl = bean.getCarBaseDTO() == null ? null : bean.getCarBaseDTO().getImgUrl();
        if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
            imageLoader.load(imgUrl.replace("https", "http")).placeholder(R.drawable.car_easy_driver_caricon).error(R.drawable.car_easy_driver_caricon).into(holder.carImage);
        } else {
            Glide.clear(holder.carImage);
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        }
        holder.carNoView.setText(bean.getCarNo());

        holder.timeView.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(bean.getOilTime())));
        holder.typeView.setText(context.getString(R.string.car_easy_refueling_order_type, NameDesUtil.getInstance().getDescByName(bean.getApplyOilType())));
        if (bean.getManageOilOrganDTO() == null) {
            holder.companyView.setText(context.getString(R.string.car_easy_refueling_order_company, "--"));
        } else {
            holder.companyView.setText(context.getString(R.string.car_easy_refueling_order_company, MapValueUtil.getInstance().getValue(bean.getOilCompany())));
        }
        if (!TextUtils.isEmpty(bean.getOilFee()) && !"null".equals(bean.getOilFee())) {
            if ("-1".equals(bean.getOilFee())) {
                holder.moneyView.setText(context.getString(R.string.oil_money_full));
            } else {
                String oilFeed = bean.getOilFee();
                try {
                    oilFeed = priceFormat.format(Double.valueOf(oilFeed));
                } catch (Exception e) {
                    Log.e("FinishAdapter", "showOrderCheckInfo: ", e);
                }
                holder.moneyView.setText(context.getString(R.string.car_easy_refueling_order_money, oilFeed));
            }
        } else {
            holder.moneyView.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        }
        // This is the one property that differs from the other bind methods, which all pass
        // applyReason to GasolineReasonUtil.
        holder.reasonView.setText(context.getString(R.string.car_easy_refueling_order_reason, GasolineReasonUtil.getInstance().getReasonText(bean.getOilReason())));
        String watch = bean.getCurrentWatch();
        if (!TextUtils.isEmpty(watch) && !"null".equals(watch)) {
            try {
                watch = priceFormat.format(Double.valueOf(watch));
            } catch (Exception e) {
                Log.e("FinishAdapter", "showOrderCheckInfo: ", e);
            }
            holder.watchView.setText(context.getString(R.string.car_easy_refueling_order_watch, watch));
        } else {
            holder.watchView.setText(context.getString(R.string.car_easy_refueling_order_watch, "--"));
        }
    }

    /**
     * Binds a REJECT row. The date comes from dateCreated and the fee from applyOilFee, because a
     * rejected order is formatted from its request data.
     */
    private void bindReject(ViewHolder holder, RefuelingMyOrderBean bean) {
        holder.snView.setText(context.getString(R.string.car_easy_refueling_order_sn, bean.getOilNo()));
        holder.statusView.setText(OilStatusText.getInstance().getStatusText(context, bean.getStatus()));
        StatusColorUtil.applyConfirmStatusColor(context, holder.statusView, bean.getStatus());

        String imgUrl = bean.getCarBaseDTO() == null ? null : bean.getCarBaseDTO().getImgUrl();
        if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
            imageLoader.load(imgUrl.replace("https", "http")).placeholder(R.drawable.car_easy_driver_caricon).error(R.drawable.car_easy_driver_caricon).into(holder.carImage);
        } else {
            Glide.clear(holder.carImage);
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        }
        holder.carNoView.setText(bean.getCarNo());

        // Uses dateCreated rather than oilTime, so the date shown is the order's creation day.
        holder.timeView.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(bean.getDateCreated())));
        holder.typeView.setText(context.getString(R.string.car_easy_refueling_order_type, NameDesUtil.getInstance().getDescByName(bean.getApplyOilType())));
        if (bean.getManageOilOrganDTO() == null) {
            // When the organ DTO is null, an empty string is inserted here, whereas the other
            // three bind methods insert "--".
            holder.companyView.setText(context.getString(R.string.car_easy_refueling_order_company, ""));
        } else {
            holder.companyView.setText(context.getString(R.string.car_easy_refueling_order_company, MapValueUtil.getInstance().getValue(bean.getOilCompany())));
        }
        // Applies the same empty, "null", "-1" and two-decimal rules as the other binds, but to
        // the requested fee applyOilFee instead of oilFee.
        if (!TextUtils.isEmpty(bean.getApplyOilFee()) && !"null".equals(bean.getApplyOilFee())) {
            if ("-1".equals(bean.getApplyOilFee())) {
                holder.moneyView.setText(context.getString(R.string.oil_money_full));
            } else {
                String oilFeed = bean.getApplyOilFee();
                try {
                    oilFeed = priceFormat.format(Double.valueOf(oilFeed));
                } catch (Exception e) {
                    Log.e("FinishAdapter", "showOrderCheckInfo: ", e);
                }
                holder.moneyView.setText(context.getString(R.string.car_easy_refueling_order_money, oilFeed));
            }
        } else {
            holder.moneyView.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        }
        holder.reasonView.setText(context.getString(R.string.car_easy_refueling_order_reason, GasolineReasonUtil.getInstance().getReasonText(bean.getApplyReason())));
        String watch = bean.getCurrentWatch();
        if (!TextUtils.isEmpty(watch) && !"null".equals(watch)) {
            try {
                watch = priceFormat.format(Double.valueOf(watch));
            } catch (Exception e) {
                Log.e("FinishAdapter", "showOrderCheckInfo: ", e);
            }
            holder.watchView.setText(context.getString(R.string.car_easy_refueling_order_watch, watch));
        } else {
            holder.watchView.setText(context.getString(R.string.car_easy_refueling_order_watch, "--"));
        }
    }

    /**
     * Binds a CANCEL row. It uses applyOilTime for the date and applyOilFee for the amount, and
     * uses "--" for a missing organ DTO.
     */
    private void bindCancel(ViewHolder holder, RefuelingMyOrderBean bean) {
        holder.snView.setText(context.getString(R.string.car_easy_refueling_order_sn, bean.getOilNo()));
        holder.statusView.setText(OilStatusText.getInstance().getStatusText(context, bean.getStatus()));
        StatusColorUtil.applyConfirmStatusColor(context, holder.statusView, bean.getStatus());

        String imgUrl = bean.getCarBaseDTO() == null ? null : bean.getCarBaseDTO().getImgUrl();
        if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
            imageLoader.load(imgUrl.replace("https", "http")).placeholder(R.drawable.car_easy_driver_caricon).error(R.drawable.car_easy_driver_caricon).into(holder.carImage);
        } else {
            Glide.clear(holder.carImage);
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        }
        holder.carNoView.setText(bean.getCarNo());

        // Uses the requested refuelling time, so the date shown is when the refuelling was applied
        // for.
        holder.timeView.setText(DateUtils2.formatDate("yyyy-MM-dd", DateUtils2.parseDate(bean.getApplyOilTime())));
        holder.typeView.setText(context.getString(R.string.car_easy_refueling_order_type, NameDesUtil.getInstance().getDescByName(bean.getApplyOilType())));
        if (bean.getManageOilOrganDTO() == null) {
            holder.companyView.setText(context.getString(R.string.car_easy_refueling_order_company, "--"));
        } else {
            holder.companyView.setText(context.getString(R.string.car_easy_refueling_order_company, MapValueUtil.getInstance().getValue(bean.getOilCompany())));
        }
        // The fee comes from applyOilFee, as in bindReject. For example, "200" shows as "200.00"
        // and "-1" shows the oil_money_full string.
        if (!TextUtils.isEmpty(bean.getApplyOilFee()) && !"null".equals(bean.getApplyOilFee())) {
            if ("-1".equals(bean.getApplyOilFee())) {
                holder.moneyView.setText(context.getString(R.string.oil_money_full));
            } else {
                String oilFeed = bean.getApplyOilFee();
                try {
                    oilFeed = priceFormat.format(Double.valueOf(oilFeed));
                } catch (Exception e) {
                    Log.e("FinishAdapter", "showOrderCheckInfo: ", e);
                }
                holder.moneyView.setText(context.getString(R.string.car_easy_refueling_order_money, oilFeed));
            }
        } else {
            holder.moneyView.setText(context.getString(R.string.car_easy_refueling_order_money, "--"));
        }
        holder.reasonView.setText(context.getString(R.string.car_easy_refueling_order_reason, GasolineReasonUtil.getInstance().getReasonText(bean.getApplyReason())));
        String watch = bean.getCurrentWatch();
        if (!TextUtils.isEmpty(watch) && !"null".equals(watch)) {
            try {
                watch = priceFormat.format(Double.valueOf(watch));
            } catch (Exception e) {
                Log.e("FinishAdapter", "showOrderCheckInfo: ", e);
            }
            holder.watchView.setText(context.getString(R.string.car_easy_refueling_order_watch, watch));
        } else {
            holder.watchView.setText(context.getString(R.string.car_easy_refueling_order_watch, "--"));
        }
    }

    /**
     * Caches the child views of one inflated row so that rebinding a recycled row needs no view
     * lookups. It is stored as the row's tag and read back in getView.
     */
    private static final class ViewHolder {
        /**
         * The whole row's container, which receives the click listener rather than any single
         * child view.
         */
        private LinearLayout contentLayout;
        private AlwaysMarqueeTextView snView;
        private TextView statusView;
        private ImageView carImage;
        private TextView carNoView;
        private TextView timeView;
        private TextView typeView;
        private TextView companyView;
        private TextView moneyView;
        private TextView reasonView;
        private TextView watchView;
        /**
         * Shown only for SUPPLEMENT orders, and hidden otherwise.
         */
        private LabelViewGroup labelView;
        /**
         * The icon that is passed to CommonUtils.copy together with the order number on each bind.
         */
        private ImageView copyImage;
    }
}

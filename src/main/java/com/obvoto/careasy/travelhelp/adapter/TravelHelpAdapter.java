/*
 * Binds a list of trip records to rows showing time, an order-type label, a colored status, pickup
 * and drop-off places, and car and driver. Each bind looks up the order type in a map parsed from
 * cacheKey, so setCacheKey is expected to be called before rows are drawn. The order status
 * chooses the status text, its color and what the details button opens. The order origin chooses
 * which detail screen is opened. The phone button calls the row's driver. Because rows are
 * recycled, every bind resets text, color and click listeners so no state leaks from a previous
 * row.
 */
package com.obvoto.careasy.travelhelp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewOrderCarDetailStartActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewOrderCarDetailStartActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.travelhelp.R;
import com.obvoto.careasy.travelhelp.bean.TravelHelperBean;

import java.util.List;
import java.util.Map;

public class TravelHelpAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Passed to JsonUtils.parseMap on every getView call to get the order-type translation map.
     */
    private String cacheKey;
    private List<TravelHelperBean> travelHelpers;

    public TravelHelpAdapter(Context context, List<TravelHelperBean> travelHelpers) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.travelHelpers = travelHelpers;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never called for it and can index
        // travelHelpers without a null check.
        return travelHelpers != null ? travelHelpers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return travelHelpers != null ? travelHelpers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a new row and caches its views in a ViewHolder tag only when there is no
        // recycled view. Recycled rows reuse the cached views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.travelhelp_item, parent, false);
            holder.timeView = convertView.findViewById(R.id.time);
            holder.typeIconView = convertView.findViewById(R.id.imgType);
            holder.orderTypeView = convertView.findViewById(R.id.orderType);
            holder.statusView = convertView.findViewById(R.id.orderstatus);
            // Captures the layout's original status color once, at inflation. The fallback branch
            // restores it, so a recycled row that last showed a colored status does not keep that
            // color.
            holder.defaultStatusColors = holder.statusView.getTextColors();
            holder.upLocationView = convertView.findViewById(R.id.up_location);
            holder.downLocationView = convertView.findViewById(R.id.down_location);
            holder.carDriverView = convertView.findViewById(R.id.yipaicardriver);
            holder.detailsView = convertView.findViewById(R.id.tv_seedetails);
            holder.phoneView = convertView.findViewById(R.id.tv_phonedriver);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Declared final so the click listeners below can capture the row's record.
        final TravelHelperBean helper = travelHelpers.get(position);

        //format datetime
        String time = StringDefaults.orEmpty(helper.getTime());
        if (!TextUtils.isEmpty(time)) {
            String timeStrLeft = StringDefaults.orDash(DateUtils2.formatDate(time));
            holder.timeView.setText(timeStrLeft);
        } else {
            String timeStrLeft = StringDefaults.orDash("");
            holder.timeView.setText(timeStrLeft);
        }

        //map order type
        String orderType = helper.getOrderType();
        String translatedOrderType = "";
        // Parsed again for every row. If the map is null or has no entry for this orderType,
        // translatedOrderType stays empty.
        Map cachedTypes = JsonUtils.parseMap(cacheKey);
        if (cachedTypes != null) {
            translatedOrderType = cachedTypes.get(orderType) != null ? cachedTypes.get(orderType).toString() : "";
        }

        // An empty translation falls back to a fixed string resource. For example, a type missing
        // from the map shows the othercaruse_traver text.
        if (!JsonUtils.isEmpty(translatedOrderType)) {
            holder.orderTypeView.setText(translatedOrderType);
        } else {
            holder.orderTypeView.setText(context.getResources().getString(R.string.othercaruse_traver));
        }

        holder.typeIconView.setImageResource(R.drawable.car_easy_others_icon);

        //set order car status and details button action
        if ("WAITSTART".equals(helper.getOrderCarStatus())) {
            // WAITSTART rows show the sent_car text in color c3, and their detail screens receive
            // "0". START rows show serviceing1 in c5 and pass "1".
            holder.statusView.setText(context.getResources().getString(R.string.sent_car));
            holder.statusView.setTextColor(context.getResources().getColor(R.color.c3));
            holder.detailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("TravelHelperAdapter", "onClick: " + helper.getOrderOrigin());
                    // Nothing opens unless both the origin and the order id are non-empty.
                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(helper.getOrderOrigin())) && !TextUtils.isEmpty(StringDefaults.orEmpty(helper.getOrderId()))) {
                        // Checks run in this order, so an origin containing both GOV and RENT
                        // opens the GOV or COMPANY screen. An origin matching none of the
                        // substrings opens nothing.
                        if (helper.getOrderOrigin().contains("GOV") || helper.getOrderOrigin().contains("COMPANY")) {
                            NewOrderCarDetailStartActivity.startTravelHelper(context, helper.getOrderId(), helper.getSendCar(),"0");
                        } else if (helper.getOrderOrigin().contains("RENT")) {
                            RentNewOrderCarDetailStartActivity.startWithCarNo(context, helper.getOrderId(), helper.getSendCar(), "0");
                        }else if (helper.getOrderOrigin().contains("ONLINE") || helper.getOrderOrigin().contains("PERSON")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("mOrderId", helper.getOrderId());

                            // Routed by path through ARouter, with the order id in the bundle
                            // under mOrderId.
                            ARouter.getInstance().build("/personaltravel/order/activity/OnlineTravelOrderDetailActivity")
                                    .with(bundle)
                                    .navigation(context);
                        }
                    }
                }
            });
        } else if ("START".equals(helper.getOrderCarStatus())) {
            holder.statusView.setText(context.getResources().getString(R.string.serviceing1));
            holder.statusView.setTextColor(context.getResources().getColor(R.color.c5));
            holder.detailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(helper.getOrderOrigin())) && !TextUtils.isEmpty(StringDefaults.orEmpty(helper.getOrderId()))) {
                        if (helper.getOrderOrigin().contains("GOV") || helper.getOrderOrigin().contains("COMPANY")) {
                            NewOrderCarDetailStartActivity.startTravelHelper(context, helper.getOrderId(), helper.getSendCar(),"1");
                        } else if (helper.getOrderOrigin().contains("RENT")) {
                            RentNewOrderCarDetailStartActivity.startWithCarNo(context, helper.getOrderId(), helper.getSendCar(), "1");
                        }else if (helper.getOrderOrigin().contains("ONLINE") || helper.getOrderOrigin().contains("PERSON")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("mOrderId", helper.getOrderId());

                            ARouter.getInstance().build("/personaltravel/order/activity/OnlineTravelOrderDetailActivity")
                                    .with(bundle)
                                    .navigation(context);
                        }
                    }
                }
            });
        } else {
            // Any other status resets the text and the saved default color and installs a listener
            // that does nothing. This replaces whatever navigation a recycled row carried from its
            // previous item.
            holder.statusView.setText(StringDefaults.orDash(""));
            holder.statusView.setTextColor(holder.defaultStatusColors);
            holder.detailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        //Display locations
        holder.upLocationView.setText(StringDefaults.orDash(helper.getUpplace()));
        holder.downLocationView.setText(StringDefaults.orDash(helper.getDownplace()));

        //Display car and driver info
        holder.carDriverView.setText(StringDefaults.orDash(helper.getSendCar()) + "  " + StringDefaults.orDash(helper.getSendDriver()));
        // The listener is reassigned on every bind so the call uses this row's driver phone rather
        // than the one from the row's previous item.
        holder.phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.callPhone(context, 2, StringDefaults.orEmpty(helper.getDriverPhone()));
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views and its original status color, stored as the row view's tag.
     */
    private static class ViewHolder {
        private TextView timeView;
        private ImageView typeIconView;
        private TextView orderTypeView;
        private TextView statusView;
        private ColorStateList defaultStatusColors;
        private TextView upLocationView;
        private TextView downLocationView;
        private TextView carDriverView;
        private TextView detailsView;
        private TextView phoneView;
    }
}

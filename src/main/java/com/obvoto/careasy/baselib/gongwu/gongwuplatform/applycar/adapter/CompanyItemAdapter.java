/*
 * Lists the rent companies of one area, one row each, with the first character of the name, the
 * full name and three tap targets. A tap on the row posts a selection event on the default
 * EventBus and then finishes the host if it is a NewApplyCarSelectCompanyActivity. The event is a
 * LuoexApplyCarSelectCompanyFinishEvent carrying the air flag when luoexMode is set, and an
 * ApplyCarSelectCompanyFinishEvent otherwise. The car info area opens ReLeaCompanyCarInforActivity
 * for the company, and the phone area opens the dialer. RentCompanyAdapter builds one of these for
 * each area row and passes its own flags down.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewApplyCarSelectCompanyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReLeaCompanyCarInforActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarSelectCompanyFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.LuoexApplyCarSelectCompanyFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.RentCompanyBean;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CompanyItemAdapter extends BaseAdapter {
    private List<RentCompanyBean.CompanyListBean> companies;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Chooses which of the two event types a row tap posts; serviceCenter is always false for
     * events posted from this adapter.
     */
    private boolean luoexMode;
    /**
     * Read only in luoexMode, where it is copied into the event's air flag.
     */
    private boolean airConditioned;

    @Override
    public Object getItem(int position) {
        return getCompany(position);
    }

    public CompanyItemAdapter(Context context,
                              List<RentCompanyBean.CompanyListBean> companies,
                              boolean luoexMode, boolean airConditioned) {
        this.inflater = LayoutInflater.from(context);
        this.companies = companies;
        this.context = context;
        this.luoexMode = luoexMode;
        this.airConditioned = airConditioned;
    }

    @Override
    public int getCount() {
        // Has no null guard, unlike CarTypeAdapter4, so the company list must be non-null.
        return this.companies.size();
    }

    public RentCompanyBean.CompanyListBean getCompany(int position) {
        return this.companies.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart, and hasStableIds stays at
        // BaseAdapter's default of false.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CompanyItemViewHolder itemView = null;
        if (convertView == null) {
            itemView = new CompanyItemViewHolder();
            convertView = inflater.inflate(R.layout.re_child_car_easy_my_leacompany_item, null);
            itemView.initialView = (TextView) convertView
                    .findViewById(R.id.lastName);
            itemView.nameView = (TextView) convertView
                    .findViewById(R.id.leacompanyname);
            itemView.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_leacompany);
            itemView.phoneLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_telphone);
            //车辆信息
            itemView.carInfoLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_carinfo);
            convertView.setTag(itemView);
        } else {
            itemView = (CompanyItemViewHolder) convertView.getTag();
        }
        // The initial is substring(0, 1), so "Alpha Rent" shows "A". A null or empty company name
        // throws here, so names must be non-empty.
        itemView.initialView.setText(companies.get(position).getCompanyName().substring(0, 1));
        itemView.nameView.setText(companies.get(position).getCompanyName());

        itemView.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id and name are read from the list when the tap happens, not when the row was
                // bound.
                if (luoexMode) {
                    LuoexApplyCarSelectCompanyFinishEvent event = new LuoexApplyCarSelectCompanyFinishEvent();
                    event.setServiceCenter(false);
                    // Both branches together just copy airConditioned into the event.
                    if (airConditioned) {//是否空调车
                        event.setAir(true);
                    } else {
                        event.setAir(false);
                    }
                    event.setServiceOrganId(companies.get(position).getCompanyId());
                    event.setServiceOrganName(companies.get(position).getCompanyName());
                    EventBus.getDefault().post(event);
                }else {
                    ApplyCarSelectCompanyFinishEvent event = new ApplyCarSelectCompanyFinishEvent();
                    event.setServiceCenter(false);
                    event.setServiceOrganId(companies.get(position).getCompanyId());
                    event.setServiceOrganName(companies.get(position).getCompanyName());
                    EventBus.getDefault().post(event);
                }

                // The event is posted before the screen finishes. Under any other host the event
                // is still posted, but nothing is closed.
                if (NewApplyCarSelectCompanyActivity.class.isInstance(context)) {
                    NewApplyCarSelectCompanyActivity activity =
                            (NewApplyCarSelectCompanyActivity) context;
                    activity.finish();
                }

            }
        });

        itemView.carInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 车辆信息
                Intent intent = new Intent(context, ReLeaCompanyCarInforActivity.class);
                Bundle bundle = new Bundle();
                // Only the company id is handed to the car info screen, under the key
                // serviceOrganId.
                bundle.putString("serviceOrganId", companies.get(position).getCompanyId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        itemView.phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打电话
                if (TextUtils.isEmpty(companies.get(position).getContactPhone())) {
                    CommonUtils.showToast(context, context.getString(R.string.nophone));
                    return;
                }
                // ACTION_DIAL opens the dialer with the number already filled in and does not
                // place the call. FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the
                // context is not an Activity.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + companies.get(position).getContactPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the five child views of one inflated row, so rebinding costs no further lookups.
     */
    private final class CompanyItemViewHolder {
        private TextView initialView;
        private TextView nameView;
        private RelativeLayout itemLayout;
        private LinearLayout phoneLayout;
        private LinearLayout carInfoLayout;
    }
}

/*
 * Lists the service-center companies of one area and builds a service-time tip for each row. The
 * tap targets work as in CompanyItemAdapter, but events carry serviceCenter true, car info opens
 * ReServiceCenterCarInforActivity, and the host that gets finished is a
 * NewApplyCarSelectServiceCompanyActivity. The non-Luoex event also carries the company's
 * service-time and service-day fields. The tip text comes from those same fields and is visible
 * only when showServiceTip is set.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewApplyCarSelectServiceCompanyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.ReServiceCenterCarInforActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarSelectCompanyFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.LuoexApplyCarSelectCompanyFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.RentCompanyBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ServiceCenterCompanyAdapter extends BaseAdapter {
    private List<RentCompanyBean.CompanyListBean> companies;
    private LayoutInflater inflater;
    private Context context;
    private boolean luoexMode;
    private boolean airConditioned;
    /**
     * Controls only whether a built tip is visible. The tip text is set either way.
     */
    private boolean showServiceTip;

    @Override
    public Object getItem(int position) {
        return getCompany(position);
    }

    public ServiceCenterCompanyAdapter(Context context,
                                       List<RentCompanyBean.CompanyListBean> companies,
                                       boolean luoexMode, boolean airConditioned,boolean showServiceTip) {
        this.inflater = LayoutInflater.from(context);
        this.companies = companies;
        this.context = context;
        this.luoexMode = luoexMode;
        this.airConditioned = airConditioned;
        this.showServiceTip = showServiceTip;
    }

    @Override
    public int getCount() {
        // The company list must be non-null.
        return this.companies.size();
    }

    public RentCompanyBean.CompanyListBean getCompany(int position) {
        return this.companies.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ServiceCenterCompanyViewHolder itemView = null;
        if (convertView == null) {
            itemView = new ServiceCenterCompanyViewHolder();
            convertView = inflater.inflate(R.layout.re_child_car_easy_my_leacompany_item, null);
            itemView.initialView = (TextView) convertView
                    .findViewById(R.id.lastName);
            itemView.nameView = (TextView) convertView
                    .findViewById(R.id.leacompanyname);
            itemView.tipView = (TextView) convertView
                    .findViewById(R.id.tv_serverice_center_tip);
            itemView.itemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_leacompany);
            itemView.phoneLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_telphone);
            itemView.carInfoLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_carinfo);
            convertView.setTag(itemView);
        } else {
            itemView = (ServiceCenterCompanyViewHolder) convertView.getTag();
        }
        // The initial is the first character of the name, so the company name must be non-null and
        // non-empty.
        itemView.initialView.setText(companies.get(position).getCompanyName().substring(0, 1));
        itemView.nameView.setText(companies.get(position).getCompanyName());

        itemView.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (luoexMode) {
                    LuoexApplyCarSelectCompanyFinishEvent event = new LuoexApplyCarSelectCompanyFinishEvent();
                    event.setServiceCenter(true);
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
                    event.setServiceCenter(true);
                    event.setServiceOrganId(companies.get(position).getCompanyId());
                    event.setServiceOrganName(companies.get(position).getCompanyName());
                    // The six service fields are copied raw from the company. The Luoex event gets
                    // none of them.
                    event.setIsOpenServiceTime(companies.get(position).getIsOpenServiceTime());
                    event.setStartServiceTime(companies.get(position).getStartServiceTime());
                    event.setEndServiceTime(companies.get(position).getEndServiceTime());
                    event.setOpenServiceDay(companies.get(position).getOpenServiceDay());
                    event.setServiceDayType(companies.get(position).getServiceDayType());
                    event.setDay(companies.get(position).getDay());
                    EventBus.getDefault().post(event);
                }

                // The event is posted before the screen finishes. Under any other host the event
                // is still posted, but nothing is closed.
                if (NewApplyCarSelectServiceCompanyActivity.class.isInstance(context)) {
                    NewApplyCarSelectServiceCompanyActivity activity =
                            (NewApplyCarSelectServiceCompanyActivity) context;
                    activity.finish();
                }

            }
        });
        itemView.carInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 车辆信息
                Intent intent = new Intent(context, ReServiceCenterCarInforActivity.class);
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
                // ACTION_DIAL only fills in the dialer. FLAG_ACTIVITY_NEW_TASK lets startActivity
                // work from a non-Activity context.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + companies.get(position).getContactPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        /*显示时间的tip*/

        String isOpenServiceTime = companies.get(position).getIsOpenServiceTime(); //是否开启服务时段
        String start =companies.get(position).getStartServiceTime();               //服务开始时间
        String end = companies.get(position).getEndServiceTime();                     //服务结束时间
        String openServiceDay = companies.get(position).getOpenServiceDay();            // 是否开启可服务天数
        final String dayType = companies.get(position).getServiceDayType();                //DAY 按天 HOUR 按小时
        final String day = companies.get(position).getDay();      //天数/小时数值

        // The checks use exact, case-sensitive matches to "YES". With both YES, tip_all is used
        // with day, unit, start and end. With only openServiceDay YES, tip_single is used with day
        // and unit. With only isOpenServiceTime YES, serverice_center_tip is used with start and
        // end. With neither, the tip is hidden. Example: openServiceDay "YES", dayType "HOUR", day
        // "4" and isOpenServiceTime "NO" give tip_single with "4" and the xiaoshi string.
        if(!JsonUtils.isEmpty(openServiceDay) && TextUtils.equals("YES",openServiceDay)){
            // Visibility is set again on every bind and in every branch, so a recycled row never
            // keeps the visibility of its previous company.
            if(showServiceTip){
                itemView.tipView.setVisibility(View.VISIBLE);
            }else{
                itemView.tipView.setVisibility(View.GONE);
            }
            String unit;
            // "DAY" picks the day string and "HOUR" picks the xiaoshi string. Any other value,
            // including null, gives an empty unit, so the number is shown with no unit.
            if(!JsonUtils.isEmpty(dayType) && TextUtils.equals(dayType, "DAY")){
                unit = context.getString(R.string.day);
            }else if(!JsonUtils.isEmpty(dayType) && TextUtils.equals(dayType, "HOUR")){
                unit = context.getString(R.string.xiaoshi);
            }else{
                unit = "";
            }
            if(!JsonUtils.isEmpty(isOpenServiceTime) && TextUtils.equals("YES",isOpenServiceTime)){
                // day goes through StringDefaults.orDefault before formatting, while start and end
                // are passed in unchanged.
                itemView.tipView.setText(context.getString(R.string.serverice_center_tip_all,
                        StringDefaults.orDefault(day), unit, start, end));
            }else{
                itemView.tipView.setText(context.getString(R.string.serverice_center_tip_single,
                        StringDefaults.orDefault(day), unit));
            }
        }else if(!JsonUtils.isEmpty(isOpenServiceTime) && TextUtils.equals("YES",isOpenServiceTime)){//不开启可服务天数限制 看是不是开启服务时间段
            if(showServiceTip){
                itemView.tipView.setVisibility(View.VISIBLE);
            }else{
                itemView.tipView.setVisibility(View.GONE);
            }
            // Only the start and end times go into this format; day and unit are not used here.
            itemView.tipView.setText(context.getString(R.string.serverice_center_tip, start, end));
        }else{//都没开启则隐藏
            // Only visibility changes here, so the text from the row's earlier bind stays in the
            // view while it is hidden.
            itemView.tipView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Like CompanyItemAdapter's holder, plus the tipView that getView fills and shows or hides on
     * each bind.
     */
    private final class ServiceCenterCompanyViewHolder {
        private TextView initialView;
        private TextView nameView;
        private TextView tipView;
        private RelativeLayout itemLayout;
        private LinearLayout phoneLayout;
        private LinearLayout carInfoLayout;
    }
}

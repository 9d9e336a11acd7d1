/*
 * Shows a list of customer organisations, one row each with the first character of the name and
 * the full name, and turns a tap on a row into a selection result. The tapped row's customer id,
 * name and organ id are sent as an ApplyCarSelectCustomOrganFinishEvent on the default EventBus.
 * When the adapter was built with a CustomOrganActivity as its context, that activity is then
 * finished. Every method reads the list passed to the constructor directly, so later changes to it
 * show once the adapter is notified.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CustomOrganActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarSelectCustomOrganFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CustomOrganBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CustomOrganAdapter extends BaseAdapter {
    /**
     * viewHolder优化
     */
    private final class CustomOrganViewHolder {
        private TextView initialView;
        private TextView companyNameView;
        private RelativeLayout companyLayout;
    }

    private List<CustomOrganBean> organs;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The context is kept, not only used for the inflater, because a tap later checks it and may
     * finish it as the host activity.
     */
    public CustomOrganAdapter(Context context, List<CustomOrganBean> organs) {
        this.inflater = LayoutInflater.from(context);
        this.organs = organs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return organs.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrganAt(position);
    }

    public CustomOrganBean getOrganAt(int position) {
        return organs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id; callers go by position and
        // getOrganAt.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CustomOrganViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new CustomOrganViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_custom_organ_item, null);
            viewHolder.initialView = convertView.findViewById(R.id.lastName);
            viewHolder.companyNameView = convertView.findViewById(R.id.leacompanyname);
            viewHolder.companyLayout = convertView.findViewById(R.id.rl_leacompany);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CustomOrganViewHolder) convertView.getTag();
        }
        // The initial is set for a non-empty name and cleared otherwise, so a recycled row never
        // keeps the previous row's initial.
        if (!JsonUtils.isEmpty(organs.get(position).getCustomerName()) && organs.get(position).getCustomerName().length() >= 1) {
            viewHolder.initialView.setText(organs.get(position).getCustomerName().substring(0, 1));
        } else {
            viewHolder.initialView.setText("");
        }
        viewHolder.companyNameView.setText(StringDefaults.orEmpty(organs.get(position).getCustomerName()));
        // A new listener is set on each bind, so a recycled row reports the position it now shows
        // rather than the one it was created for.
        viewHolder.companyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ApplyCarSelectCustomOrganFinishEvent finishEvent = new ApplyCarSelectCustomOrganFinishEvent();
                finishEvent.setCustomerId(organs.get(position).getCustomerId());
                finishEvent.setCustomerName(organs.get(position).getCustomerName());
                finishEvent.setCustomerOrganId(organs.get(position).getCustomerOrganId());
                EventBus.getDefault().post(finishEvent);
                // When the context is not a CustomOrganActivity, the event is still posted but no
                // screen is closed.
                if (CustomOrganActivity.class.isInstance(context)) {
                    CustomOrganActivity activity = (CustomOrganActivity) context;
                    activity.finish();
                }
            }
        });

        return convertView;
    }
}

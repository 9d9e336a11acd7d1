/*
 * Binds DriverStatusBean rows into an AdapterView, each showing either an avatar image or a
 * one-character name badge, a display name, and call and message actions. getView recycles rows
 * through a view holder kept in the row's tag. It picks avatar or badge from the avatar URL and
 * chooses the real name with the username as fallback. It also sets listeners that hand the
 * driver's phone to CommonUtils. The context serves both for inflation and as the Activity the
 * phone and SMS helpers receive.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.bean.DriverStatusBean;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.List;

public class DriverStatusAdapter extends BaseAdapter {

    private Context context;
    private List<DriverStatusBean> drivers;
    /**
     * Glide request manager created once for the context and shared by every row's avatar load.
     */
    private RequestManager requestManager;

    public DriverStatusAdapter(Context context, List<DriverStatusBean> drivers){
        this.context = context;
        this.drivers = drivers;
        this.requestManager = Glide.with(this.context);
    }

    @Override
    public int getCount() {
        return drivers.size();
    }

    public DriverStatusBean getDriver(int position){
        return drivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getDriver(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DriverViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new DriverViewHolder();
            // A new row is inflated from the context each time; recycled rows skip this branch and
            // reuse their holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_server_point_driver_status_adapter, parent, false);
            viewHolder.lastNameText = (TextView) convertView.findViewById(R.id.server_point_driver_lastName);
            viewHolder.carImage = (ImageView) convertView.findViewById(R.id.server_point_driver_car_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.server_point_driver_name);
            viewHolder.phoneText = (TextView) convertView.findViewById(R.id.server_point_phone);
            viewHolder.messageText = (TextView) convertView.findViewById(R.id.server_point_message);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DriverViewHolder) convertView.getTag();
        }

        // An empty or literal "null" avatar URL hides the image and shows the name badge;
        // otherwise the image replaces the badge. Both visibilities are set on every bind because
        // a recycled row may carry the other state.
        if (TextUtils.isEmpty(drivers.get(position).getAvatarUrl()) || "null".equals(drivers.get(position).getAvatarUrl())) {
            viewHolder.carImage.setVisibility(View.GONE);
            viewHolder.lastNameText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.carImage.setVisibility(View.VISIBLE);
            viewHolder.lastNameText.setVisibility(View.GONE);

            requestManager.load(drivers.get(position).getAvatarUrl().replace("https", "http")).into(viewHolder.carImage);

        }

        // Name order is real name, then username, then dashes. E.g. real name empty and username
        // "Wang" gives badge "W" and name "Wang"; both missing give "-" and "--".
        String nameStr = drivers.get(position).getRealName();
        if (TextUtils.isEmpty(nameStr) || "null".equals(nameStr)){

            nameStr = drivers.get(position).getUsername();

            if (TextUtils.isEmpty(nameStr) || "null".equals(nameStr)) {
                viewHolder.lastNameText.setText("-");
                viewHolder.nameText.setText("--");
            } else {
                // The emptiness check above guarantees at least one character, so taking the first
                // one cannot go out of range.
                viewHolder.lastNameText.setText(nameStr.substring(0, 1));
                viewHolder.nameText.setText(nameStr);
            }
        } else {
            viewHolder.lastNameText.setText(nameStr.substring(0, 1));
            viewHolder.nameText.setText(nameStr);
        }

        // Listeners are replaced on each bind so they act on the row's current position; the phone
        // number is read at click time and passed on unchecked.
        viewHolder.phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String driverPhone = drivers.get(position).getPhone();
                // The context must be an Activity; otherwise the cast throws ClassCastException,
                // but only when the phone text is tapped.
                CommonUtils.callPhone(driverPhone, (Context) (Activity) context);
            }
        });

        viewHolder.messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String driverPhone = drivers.get(position).getPhone();
                // Same Activity requirement as the call action; the cast happens at tap time.
                CommonUtils.sendSms(driverPhone, (Activity) context);
            }
        });

        // Only the last driver row hides its divider, e.g. with 3 drivers only position 2; the
        // else branch restores it on recycled rows.
        if (position == drivers.size() - 1){
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private static final class DriverViewHolder {
        private TextView lastNameText;
        private ImageView carImage;
        private TextView nameText;
        private TextView phoneText;
        private TextView messageText;
        private View divider;
    }
}

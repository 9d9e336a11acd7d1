/*
 * Lists drivers with a round avatar, a name and a check icon, and lets the user tick or untick
 * each driver and narrow the list by name. A tick is written straight to the DriverRentBean flag,
 * so the caller reads the selection back from the beans. getDriverFilter builds the filter on its
 * first call, and at that moment the filter copies the current driver list as its source. Each
 * filter run then clears the adapter's list and refills it with the matching drivers from that
 * copy. Because this happens in place, the list object the caller passed in changes too.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DriverRentBean;
import com.obvoto.careasy.baselib.view.CircleTransform;

import java.util.ArrayList;
import java.util.List;

public class DriverRentAdapter extends BaseAdapter {
    private class DriverRentViewHolder {
        private ImageView driverImage;
        private ImageView checkIcon;
        private TextView nameView;
        private RelativeLayout selectLayout;
    }

    private Context context;
    /**
     * The rows on screen; this same list is cleared and refilled with filter results, so it must
     * be a mutable list.
     */
    private List<DriverRentBean> drivers;

    /**
     * A copy of all drivers, taken when the filter is created; each query searches this copy, so
     * an earlier narrowing does not lose drivers.
     */
    private List<DriverRentBean> filteredDrivers;
    /**
     * Created on the first getDriverFilter call and reused after that, so the copy of the drivers
     * is taken only once.
     */
    private DriverRentFilter filter;

    public DriverRentAdapter(Context context, List<DriverRentBean> drivers) {
        this.context = context;
        this.drivers = drivers;
    }

    @Override
    public int getCount() {
        return drivers == null ? 0 : drivers.size();
    }

    @Override
    public Object getItem(int position) {
        return drivers == null ? null : drivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DriverRentViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DriverRentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_select_driver_new_item, parent, false);
            viewHolder.driverImage = convertView.findViewById(R.id.iv_driver_image);
            viewHolder.checkIcon = convertView.findViewById(R.id.iv_choose);
            viewHolder.nameView = convertView.findViewById(R.id.tv_driver_name);
            viewHolder.selectLayout = convertView.findViewById(R.id.selectdriver);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DriverRentViewHolder) convertView.getTag();
        }
        final DriverRentBean driver = drivers.get(position);
        String pic = driver.getPic();
        // A missing picture, or the literal text "null", gets the default avatar at once without a
        // Glide request.
        if (TextUtils.isEmpty(pic) || "null".equals(pic)) {
            viewHolder.driverImage.setImageResource(R.drawable.car_easy_menu_img_about_normal);
        } else {
            // Every "https" in the address is replaced by "http" before loading; the placeholder
            // and the error image are both the default avatar, and CircleTransform crops the
            // picture round.
            Glide.with(context).load(pic.replace("https","http"))
                    .placeholder(R.drawable.car_easy_menu_img_about_normal)
                    .error(R.drawable.car_easy_menu_img_about_normal)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new BitmapTransformation[]{new CircleTransform(context)})
                    .into(viewHolder.driverImage);
        }
        viewHolder.nameView.setText(driver.getDriverName());
        // The icon is set from the bean on every bind, so a recycled row does not keep the
        // previous driver's tick.
        if (driver.isFlag()) {
            viewHolder.checkIcon.setImageResource(R.drawable.choose_checkbox_selected);
        } else {
            viewHolder.checkIcon.setImageResource(R.drawable.choose_checkbox);
        }
        final DriverRentViewHolder finalViewHolder = viewHolder;
        viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flips the icon and the bean flag together; the listener captures the bean
                // and the holder from this bind, so it always targets the driver the row now
                // shows.
                if (driver.isFlag()) {
                    finalViewHolder.checkIcon.setImageResource(R.drawable.choose_checkbox);
                    driver.setFlag(false);
                } else {
                    finalViewHolder.checkIcon.setImageResource(R.drawable.choose_checkbox_selected);
                    driver.setFlag(true);
                }
            }
        });
        return convertView;
    }

    public Filter getDriverFilter() {
        if (filter == null) {
            filter = new DriverRentFilter(drivers);
        }
        return filter;
    }

    private class DriverRentFilter extends Filter {

        // Keeps a copy of the full list to filter from
        public DriverRentFilter(List<DriverRentBean> users) {
            filteredDrivers = new ArrayList<>();
            filteredDrivers.addAll(users);
        }



        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new Filter.FilterResults();
            if (filteredDrivers == null) {
                filteredDrivers = new ArrayList<>();
            }
            // A null or empty query returns the whole copy, which brings every driver back.
            if (charSequence == null || charSequence.length() == 0) {
                filterResults.values = filteredDrivers;
                filterResults.count = filteredDrivers.size();
            } else {
                String filteredString = charSequence.toString();
                int count = filteredDrivers.size();
                List<DriverRentBean> filteredResult = new ArrayList<>();
                for (int index = 0; index < count; index++) {
                    DriverRentBean contact = filteredDrivers.get(index);
                    String name = contact.getDriverName();
                    // Matching is a case-sensitive substring test on the driver name, and a null
                    // name never matches; for example, "li" matches "Oliver" but not "Liam".
                    if (name != null && name.contains(filteredString)) {
                        filteredResult.add(contact);
                    }
                }
                filterResults.values = filteredResult;
                filterResults.count = filteredResult.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Results are published on the UI thread; when the count is zero,
            // notifyDataSetInvalidated is called instead of notifyDataSetChanged.
            drivers.clear();
            drivers.addAll((List<DriverRentBean>) filterResults.values);
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

}

/*
 * Backs a car-selection list where each row shows a car's plate, its 1-based index, and a
 * bracketed summary of its waiting and outgoing order counts. Rows whose status is not USE report
 * taps through CarClickListener. allCars is the unfiltered source, while displayedCars is what
 * getCount, getItem and getView read. The Filter rebuilds displayedCars from allCars using a
 * case-insensitive substring match on each car's toString(), refreshes the list, and then tells
 * CarSelectCallback whether the result is empty. Because displayedCars is the caller's own list,
 * cleared and refilled in place, the caller sees every filter result.
 */
package com.obvoto.careasy.onekeyenforcelaw.gongwu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.onekeyenforcelaw.gongwu.CarSelectCallback;
import com.obvoto.careasy.onekeyenforcelaw.gongwu.bean.CarBean;

import java.util.ArrayList;
import java.util.List;

public class CarListAdapter extends BaseAdapter implements Filterable {

    /**
     * Only read here: every filter pass starts again from this full list.
     */
    private List<CarBean> allCars;
    /**
     * Every position-based lookup indexes into this list, so positions refer to the filtered view
     * and not to allCars.
     */
    private List<CarBean> displayedCars;
    private LayoutInflater inflater;
    private CarClickListener clickListener;
    /**
     * May be null, in which case filter results trigger no empty or non-empty notice.
     */
    private CarSelectCallback emptyStateListener;
    private Context context;
    /**
     * 传入 all cars list to filter data
     */
    public CarListAdapter(Context context, List<CarBean> allCars, List<CarBean> displayedCars, CarClickListener clickListener, CarSelectCallback emptyListener) {
        this.allCars = allCars;
        this.displayedCars = displayedCars;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.emptyStateListener = emptyListener;
        this.context = context;
    }

    /**
     * @param statusHidden 是否隐藏状态
     */
    public CarListAdapter(Context context, List<CarBean> allCars, List<CarBean> displayedCars, CarClickListener clickListener, CarSelectCallback emptyListener,boolean statusHidden){
        this.allCars = allCars;
        this.displayedCars = displayedCars;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.emptyStateListener = emptyListener;
        this.context = context;
        this.statusHidden = statusHidden;
    }

    @Override
    public int getCount() {
        return this.displayedCars.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside displayedCars, such as one captured
     * before a filter shrank the list.
     */
    public CarBean getCar(int position) {
        return this.displayedCars.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCar(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable across filtering.
        return position;
    }
    /**
     * 状态列隐藏，true-》隐藏，false-》可见
     */
    private boolean statusHidden;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the ViewHolder stored on a recycled row, so findViewById runs only when a row is
        // first inflated.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_enforce_law_adapter, parent, false);
            holder.plateText = (TextView) convertView.findViewById(R.id.tv);
            holder.positionText = (TextView) convertView.findViewById(R.id.tv_position);
            holder.plateLayout = (LinearLayout) convertView.findViewById(R.id.ll_carno);
            holder.missionText = (TextView) convertView.findViewById(R.id.mission_and_wait_tv);
            holder.statusLayout = (LinearLayout)convertView.findViewById(R.id.ll_status);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        final CarBean car = displayedCars.get(position);
        String prozone = StringDefaults.orEmpty(displayedCars.get(position).getCarNo());

        String clickStatus = StringDefaults.orEmpty(displayedCars.get(position).getStatus());
        String waitCount = StringDefaults.orEmpty(displayedCars.get(position).getWaitOrderCount());
        String missionCount = StringDefaults.orEmpty(displayedCars.get(position).getMissionCount());
        holder.plateText.setText(prozone);
        // Status decides the text and whether the row can be tapped. USE adds the working-state
        // label and is not clickable; STANDBY and any other value show only the counts and stay
        // clickable. For example, STANDBY with waitCount "2" and missionCount "1" yields "[<wait
        // label>2,<out label>1]".
        boolean isUse = TextUtils.equals(clickStatus, "USE");
        boolean isStandBy = TextUtils.equals(clickStatus, "STANDBY");
        if (isUse) {
            String usesBuilder = "[" + context.getResources().getString(R.string.driver_working_state) + ","
                    + context.getResources().getString(R.string.carstatusfordiaodu4) + waitCount + ","
                    + context.getResources().getString(R.string.outCarNum) + missionCount + "]";

            holder.missionText.setText(usesBuilder);
            // Clearing the listener matters because convertView may be a recycled row that
            // previously held a clickable car.
            holder.plateLayout.setOnClickListener(null);
        } else if (isStandBy) {
            String standByBuilder = "[" + context.getResources().getString(R.string.carstatusfordiaodu4) + waitCount + "," +
                    context.getResources().getString(R.string.outCarNum) + missionCount + "]";
            holder.missionText.setText(standByBuilder);
            // The listener reports the car this row was bound to, even if the list was refiltered
            // since.
            holder.plateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onCarClick(car);
                    }
                }
            });
        } else {
            String statusBuilder = "[" + context.getResources().getString(R.string.carstatusfordiaodu4) + waitCount + "," +
                    context.getResources().getString(R.string.outCarNum) + missionCount + "]";
            holder.missionText.setText(statusBuilder);
            holder.plateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onCarClick(car);
                    }
                }
            });
        }
        // Shown 1-based: position 0 is labelled "1".
        holder.positionText.setText((position + 1) + "");
        // Reset to VISIBLE before statusHidden is checked, because a recycled row may still carry
        // an earlier visibility.
        holder.statusLayout.setVisibility(View.VISIBLE);
        if (statusHidden){
            holder.statusLayout.setVisibility(View.GONE);
        }else {
            holder.missionText.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * A null or empty constraint restores every car. Otherwise a car matches when its lowercased
     * toString() contains the lowercased constraint; for example, "ab" matches a car whose
     * toString() is "XAB12".
     */
    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Builds the matches into a new list; publishResults copies them into displayedCars
            // on the UI thread.
            List<CarBean> matched = new ArrayList<CarBean>();
            if (constraint == null || constraint.length() == 0) {
                matched.addAll(allCars);
            } else {
                String filterPattern = constraint.toString().toLowerCase();
                for (CarBean car : allCars) {
                    if (car.toString().toLowerCase().contains(filterPattern)) {
                        matched.add(car);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = matched;
            results.count = matched.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clearing and refilling keeps the same list instance that the caller handed in,
            // instead of replacing it.
            displayedCars.clear();
            displayedCars.addAll((List<CarBean>) results.values);
            notifyDataSetChanged();
            // Fires after notifyDataSetChanged, so the list already shows the new rows when
            // onEmpty or onNonEmpty runs.
            if (emptyStateListener != null) {
                if (displayedCars.size() == 0) {
                    emptyStateListener.onEmpty();
                } else {
                    emptyStateListener.onNonEmpty();
                }
            }
        }
    };

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    public interface CarClickListener {
        void onCarClick(final CarBean car);
    }

    /**
     * Caches a row's child views and is stored as the row's tag in getView.
     */
    private static final class ViewHolder {
        TextView plateText;
        TextView positionText;
        LinearLayout plateLayout;
        TextView missionText;
        LinearLayout statusLayout;
    }
}

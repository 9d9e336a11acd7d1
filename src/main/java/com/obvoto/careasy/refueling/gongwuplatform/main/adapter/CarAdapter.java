/*
 * Lists cars in a ListView adapter with a filter on the plate number, numbering the rows from 1.
 * Two caller-supplied lists are used: allCars is the full source that the filter reads, and
 * shownCars is what getCount, getItem and getView read, refilled in place by publishResults. After
 * each filter pass the optional PopupCallback is told whether anything matched, so the host can
 * switch between an empty view and the list. Tapping a row passes the car at that position to the
 * OnCarClickListener.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.refueling.gongwuplatform.main.PopupCallback;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.CarBaseBean;

import java.util.ArrayList;
import java.util.List;

public class CarAdapter extends BaseAdapter implements Filterable {
    /**
     * Optional; when null, a filter result only redraws the list.
     */
    private PopupCallback callback;

    /**
     * Per-row view cache kept in the row view's tag so recycled rows skip the findViewById
     * lookups.
     */
    private static final class RoadlineViewHolder {
        TextView plateText;
        TextView positionText;
        LinearLayout roadlineLayout;
    }

    public interface OnCarClickListener {
        void onCarClick(CarBaseBean car);
    }

    private LayoutInflater inflater;
    private Context context;

    /**
     * Both lists are the caller's and are used in place; shownCars is cleared and refilled on
     * every filter result, so any outside reference to it sees the filtered contents.
     */
    private List<CarBaseBean> allCars;
    private List<CarBaseBean> shownCars;

    private OnCarClickListener clickListener;

    public CarAdapter(Context context, List<CarBaseBean> allCars, List<CarBaseBean> shownCars, OnCarClickListener listener, PopupCallback callback) {
        this.allCars = allCars;
        this.shownCars = shownCars;
        inflater = LayoutInflater.from(context);
        clickListener = listener;
        this.callback = callback;
        this.context = context;
    }

    private Filter carFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The matches are collected into a new list on the filter's worker thread; the shown
            // list is only updated on the UI thread in publishResults.
            List<CarBaseBean> filtered = new ArrayList<CarBaseBean>();
            // 过滤车牌号
            if (constraint != null && constraint.length() != 0) {
                // Both sides are lower-cased and compared as a substring, so the filter "a1"
                // matches the plate "A123"; a null or empty constraint keeps every car.
                String filter = constraint.toString().toLowerCase();
                for (CarBaseBean car : allCars) {
                    if (StringDefaults.orEmpty(car.getCarNo()).toLowerCase().contains(filter)) {
                        filtered.add(car);
                    }
                }
            } else {
                filtered.addAll(allCars);
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filtered;
            filterResults.count = filtered.size();
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clearing first means a null result leaves an empty list rather than the previous
            // matches, which then triggers showEmpty.
            shownCars.clear();
            if (results != null && results.values != null) {
                shownCars.addAll((List<CarBaseBean>) results.values);
            }
            notifyDataSetChanged();
            // Runs after notifyDataSetChanged, so the list has already been redrawn when the host
            // switches between the list and the empty view.
            if (callback != null) {
                if (shownCars.size() == 0) {
                    callback.showEmpty();
                } else {
                    callback.showList();
                }
            }
        }
    };

    @Override
    public Filter getFilter() {
        return carFilter;
    }

    @Override
    public int getCount() {
        return shownCars.size();
    }

    @Override
    public Object getItem(int position) {
        return shownCars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the filter changes the shown list.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        RoadlineViewHolder holder = null;

        // A row is inflated only when no recycled view is passed; otherwise the holder stored in
        // its tag is reused.
        if (view == null) {
            holder = new RoadlineViewHolder();
            view = inflater.inflate(com.obvoto.careasy.baselib.R.layout.car_easy_patrolcar_roadline_adapter, parent, false);
            holder.plateText = (TextView)view.findViewById(com.obvoto.careasy.baselib.R.id.tv);
            holder.positionText = (TextView)view.findViewById(com.obvoto.careasy.baselib.R.id.tv_position);
            holder.roadlineLayout = (LinearLayout)view.findViewById(com.obvoto.careasy.baselib.R.id.ll_patrolline);
            view.setTag(holder);
        } else {
            holder = (RoadlineViewHolder)view.getTag();
        }

        String text = shownCars.get(position).getCarNo();
        text = StringDefaults.orEmpty(text);
        holder.plateText.setText(text);
        // A new listener is set on every bind so that a recycled row points at its current
        // position; it looks up shownCars at click time.
        holder.roadlineLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onCarClick(shownCars.get(position));
                }
            }
        });
        // 1-based index within the filtered list, so the numbering restarts after each filter.
        holder.positionText.setText((position + 1) + "");

        return view;
    }
}

/*
 * List adapter for car numbers, with a text filter and a tap callback. It shows filteredCars,
 * which the caller passes in together with the full cars list. The filter builds matches from
 * cars. publishResults then replaces the contents of filteredCars, refreshes the list and tells
 * the EmptyStateListener whether anything is left. The adapter keeps no copies: both lists are the
 * caller's own and are read or changed in place.
 */
package com.obvoto.careasy.refueling.rentplatform.main.adapter2;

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
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.EmptyStateListener;
import com.obvoto.careasy.refueling.rentplatform.main.bean.CarBaseBean;

import java.util.ArrayList;
import java.util.List;

public class CarAdapter extends BaseAdapter implements Filterable {


    /**
     * Full source list, read by performFiltering on the filter's worker thread.
     */
    private List<CarBaseBean> cars;
    /**
     * The list actually displayed; getCount, getItem, getView and the click handler all index into
     * it.
     */
    private List<CarBaseBean> filteredCars;
    private LayoutInflater inflater;
    private CarSelectListener selectListener;
    private EmptyStateListener emptyStateListener;
    private Context context;

    public static interface CarSelectListener {
        void onCarSelected(CarBaseBean car);
    }

    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Builds the matches in a separate list; publishResults copies them into the caller's
            // filtered list, so it must be mutable and must not be the same list as cars.
            List<CarBaseBean> matched = new ArrayList<CarBaseBean>();
            if (charSequence != null && charSequence.length() != 0) {
                // Matching is a case-insensitive substring test on the car number. For example,
                // the query "a1" matches "SA123". A null car number becomes "" and so matches no
                // non-empty query.
                String car = charSequence.toString().toLowerCase();
                for (CarBaseBean carBaseBean : cars) {
                    String carNo = StringDefaults.orEmpty(carBaseBean.getCarNo()).toLowerCase();
                    if (carNo.contains(car)) {
                        matched.add(carBaseBean);
                    }
                }
            } else {
                // A null or empty query restores every car.
                matched.addAll(cars);
            }
            // publishResults copies the matches into filteredCars on the UI thread, refreshes the
            // view and checks for emptiness.
            FilterResults results = new FilterResults();
            results.values = matched;
            results.count = matched.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            filteredCars.clear();
            filteredCars.addAll((List<CarBaseBean>) filterResults.values);
            notifyDataSetChanged();
            // Emptiness is reported after every filter pass, including an empty query over an
            // empty cars list.
            if (emptyStateListener != null) {
                if (filteredCars.size() == 0) {
                    emptyStateListener.onEmpty();
                } else {
                    emptyStateListener.onNotEmpty();
                }
            }
        }
    };

    public CarAdapter(Context context, List<CarBaseBean> cars, List<CarBaseBean> filteredCars, CarSelectListener selectListener, EmptyStateListener emptyStateListener) {
        this.cars = cars;
        this.filteredCars = filteredCars;
        this.inflater = LayoutInflater.from(context);
        this.selectListener = selectListener;
        this.emptyStateListener = emptyStateListener;
        this.context = context;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getCount() {
        return filteredCars.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredCars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the filter changes the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the cached holder
        // avoids repeated findViewById calls.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.car_easy_patrolcar_roadline_adapter, parent, false);

            holder = new ViewHolder();
            holder.carNoText = (TextView) convertView.findViewById(R.id.tv);
            holder.positionText = (TextView) convertView.findViewById(R.id.tv_position);
            holder.lineLayout = (LinearLayout) convertView.findViewById(R.id.ll_patrolline);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String carNo = StringDefaults.orEmpty(filteredCars.get(position).getCarNo());

        holder.carNoText.setText(carNo);

        // The listener is replaced on every bind and captures the position. filteredCars is read
        // at click time, so a click after a new filter pass selects whichever car now sits at that
        // position.
        final int p = position;

        holder.lineLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onCarSelected(filteredCars.get(p));
                }
            }
        });

        // Shows a 1-based number within the filtered list; position 0 shows "1".
        holder.positionText.setText((position + 1) + "");

        return convertView;
    }

    private static final class ViewHolder {
        TextView carNoText;
        TextView positionText;
        LinearLayout lineLayout;
    }


}

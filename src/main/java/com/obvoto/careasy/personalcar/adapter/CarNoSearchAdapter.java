/*
 * Shows a list of car plate numbers with an action label, and narrows the list by typed text. The
 * adapter renders cars, the list the caller passes in, and the filter writes back into that same
 * list. On its first run the filter copies cars into filteredCars as the full set. Each later
 * result replaces the contents of cars and refreshes the view. The mode string is compared against
 * the track and location menu titles, and it decides both the action label's text and which screen
 * a tap on the label opens.
 */
package com.obvoto.careasy.personalcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.personalcar.activity.PersonalCarLocationActivity;
import com.obvoto.careasy.personalcar.activity.trajectory.PersonalCarTrajectoryListActivity;
import com.obvoto.careasy.personalcar.bean.PersonalCarNoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌号查询搜索项适配器
 */

public class CarNoSearchAdapter extends BaseAdapter implements Filterable {
    private String tag = CarNoSearchAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    /**
     * This is the caller's own list: it is shown directly and is overwritten in place by each
     * filter result, so the caller also sees the filtered contents.
     */
    private List<PersonalCarNoBean> cars;
    /**
     * Holds the menu title the adapter was built for; it is compared to string resources, not to
     * constants.
     */
    private String mode;

    public CarNoSearchAdapter(Context context, List<PersonalCarNoBean> cars, String mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cars = cars;
        this.mode = mode;

    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarNoViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new CarNoViewHolder();
            // Inflated with no parent, so the item root's layout params are not resolved against
            // the list.
            convertView = inflater.inflate(R.layout.personal_car_easy_item_carno_search, null);

            viewHolder.carNoView = (TextView) convertView.findViewById(R.id.tv_carno);
            viewHolder.aboutView = (TextView) convertView.findViewById(R.id.tv_about);
            // The label is set only when a row is first inflated. Because mode is fixed for the
            // adapter's life, recycled rows already carry the right text. In any mode other than
            // location, the layout's own text and color stay.
            String menustr = context.getResources().getString(R.string.menu_personalcar_location);
            if (menustr.equals(mode)) {
                viewHolder.aboutView.setText(context.getResources().getString(R.string.personal_car_location_bt));
                viewHolder.aboutView.setTextColor(context.getResources().getColor(R.color.color_B51A1A));
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CarNoViewHolder) convertView.getTag();
        }

        final PersonalCarNoBean car = cars.get(position);
        if (car != null) {
            viewHolder.carNoView.setText(StringDefaults.orEmpty(car.getCarNo()));
            // A new listener is attached on every bind, so a recycled label opens the car at its
            // current position rather than the car it was first created for.
            viewHolder.aboutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String carTrack = context.getResources().getString(R.string.menu_personalcar_track);
                    String carLocation = context.getResources().getString(R.string.menu_personalcar_location);
                    // Track mode opens the trajectory list with the plate and id, and location
                    // mode opens the location screen with the plate only; in any other mode the
                    // tap does nothing.
                    if (carTrack.equals(mode)) {
                        //personal car track
                        PersonalCarTrajectoryListActivity.start(context, car.getCarNo(),car.getCarId());
                    } else if (carLocation.equals(mode)) {
                        //personal car location
                        PersonalCarLocationActivity.start(context, car.getCarNo());
                    }
                }
            });
        }

        return convertView;
    }

    private class CarNoViewHolder {
        private TextView carNoView;
        private TextView aboutView;
    }

    /**
     * Holds the full set captured from cars at the first filter run. Later filters always search
     * this snapshot, so widening the text brings back cars that an earlier, narrower text removed.
     */
    private List<PersonalCarNoBean> filteredCars;
    private CarNoFilter carNoFilter;

    @Override
    public Filter getFilter() {
        // Created once and reused, so every call returns the same filter.
        if (carNoFilter == null) {
            carNoFilter = new CarNoFilter();
        }

        return carNoFilter;
    }

    private class CarNoFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The snapshot must be taken before the first publishResults empties cars. Because it
            // is taken lazily, cars added to the list after that first run are never searched.
            if (filteredCars == null) {
                filteredCars = new ArrayList<PersonalCarNoBean>(cars);
            }

            // Null or empty text restores the whole snapshot.
            if (constraint == null || constraint.length() == 0) {
                results.values = filteredCars;
                results.count = filteredCars.size();
            } else {
                // The match is a case-sensitive substring test on the trimmed text: typing " A12 "
                // keeps plates containing "A12", and null entries or null plates are dropped.
                String filterConstraint = constraint.toString().trim();
                List<PersonalCarNoBean> filterCars = filteredCars;
                int count = filterCars.size();

                final List<PersonalCarNoBean> newCars = new ArrayList<PersonalCarNoBean>(count);
                PersonalCarNoBean tmpCar = null;
                for (int i = 0; i < count; i++) {
                    tmpCar = filterCars.get(i);
                    if (tmpCar == null) {
                        continue;
                    }
                    if (tmpCar != null && tmpCar.getCarNo() != null && tmpCar.getCarNo().contains(filterConstraint)) {
                        newCars.add(tmpCar);
                    }
                }

                results.values = newCars;
                results.count = newCars.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after filtering. Clear followed by addAll copies the result
            // into cars, which is a separate list from the snapshot, so in the empty-text case
            // cars is not cleared into its own source.
            if (cars != null) {
                cars.clear();
                cars.addAll((List<PersonalCarNoBean>) results.values);
                notifyDataSetChanged();
            }
        }
    }
}

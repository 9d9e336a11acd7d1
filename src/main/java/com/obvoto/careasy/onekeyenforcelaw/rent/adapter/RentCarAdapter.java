/*
 * Backs a list of rental cars, with numbered rows showing each car's number and order counts, and
 * filters those rows by text. The caller supplies two lists: sourceCars is read as the full set,
 * and visibleCars is what getCount and getView display. The filter scans sourceCars off the main
 * thread. publishResults then replaces the contents of visibleCars, redraws, and tells the
 * CarSelectCallback whether any car is left. Taps on the car number go to the OnCarClickListener,
 * except for running cars.
 */
package com.obvoto.careasy.onekeyenforcelaw.rent.adapter;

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
import com.obvoto.careasy.onekeyenforcelaw.rent.CarSelectCallback;
import com.obvoto.careasy.onekeyenforcelaw.rent.bean.RentCarBean;

import java.util.ArrayList;
import java.util.List;

public class RentCarAdapter extends BaseAdapter implements Filterable {

    /**
     * sourceCars is only read. visibleCars is cleared and refilled in place by the filter, so the
     * caller's list object changes along with it.
     */
    private List<RentCarBean> sourceCars;
    private List<RentCarBean> visibleCars;
    private LayoutInflater inflater;
    private OnCarClickListener carClickListener;
    private Context context;
    private CarSelectCallback stateListener;

    @Override
    public Object getItem(int position) {
        return getCarAt(position);
    }

    /**
     * Receives the car of a tapped row; rows with a running status never call it.
     */
    public static interface OnCarClickListener {
        void onCarClick(RentCarBean carBean);
    }

    public RentCarAdapter(Context context, List<RentCarBean> sourceCars, List<RentCarBean> visibleCars, OnCarClickListener carClickListener, CarSelectCallback stateListener) {
        this.sourceCars = sourceCars;
        this.visibleCars = visibleCars;
        this.inflater = LayoutInflater.from(context);
        this.carClickListener = carClickListener;
        this.stateListener = stateListener;
        this.context = context;
    }


    @Override
    public int getCount() {
        return visibleCars.size();
    }

    public RentCarBean getCarAt(int position) {
        return visibleCars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through a ViewHolder stored in the view tag, so every status branch below
     * sets both the text and the click listener. Otherwise a recycled row would keep the previous
     * car's listener.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder carViewHolder;
        if (convertView == null) {
            carViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_enforce_law_adapter, parent, false);
            carViewHolder.carNoText = (TextView) convertView.findViewById(R.id.tv);
            carViewHolder.positionText = (TextView) convertView.findViewById(R.id.tv_position);
            carViewHolder.carNoLayout = (LinearLayout) convertView.findViewById(R.id.ll_carno);
            carViewHolder.missionText = (TextView) convertView.findViewById(R.id.mission_and_wait_tv);
            carViewHolder.statusLayout = (LinearLayout) convertView.findViewById(R.id.ll_status);
            convertView.setTag(carViewHolder);
        } else {
            carViewHolder = (ViewHolder) convertView.getTag();
        }
        final RentCarBean car = visibleCars.get(position);
        String carNo = StringDefaults.orEmpty(visibleCars.get(position).getCarNo());

        String status = StringDefaults.orEmpty(visibleCars.get(position).getStatus());

        // USE and RUNNING both count as running. Any other status, including one that orEmpty
        // turned into an empty string, falls to the last branch and stays selectable like STANDBY.
        boolean running = TextUtils.equals("USE",status) || TextUtils.equals("RUNNING",status);
        boolean standby = TextUtils.equals("STANDBY",status);
        carViewHolder.carNoText.setText(carNo);

        String missionCount = StringDefaults.orZero(visibleCars.get(position).getMissionCount());
        String startOrderTotal = StringDefaults.orZero(visibleCars.get(position).getWaitStartOrderTotal());
        if (running){
            // Running rows add the working-state label before the two counts. For example, with
            // startOrderTotal 3 and missionCount 2 the text reads [working label,pending
            // label3,out label2].
            String missionText = "[" + context.getResources().getString(R.string.driver_working_state)
                    + "," + context.getResources().getString(R.string.carstatusfordiaodu4) + startOrderTotal
                    + "," + context.getResources().getString(R.string.outCarNum) + missionCount + "]";
            carViewHolder.missionText.setText(missionText);
            // The listener is cleared explicitly because a recycled row may still carry one from a
            // selectable car.
            carViewHolder.carNoLayout.setOnClickListener(null);
        }else if (standby){
            String missionText = "[" + context.getResources().getString(R.string.carstatusfordiaodu4) + startOrderTotal
                    + "," + context.getResources().getString(R.string.outCarNum) + missionCount + "]";
            carViewHolder.missionText.setText(missionText);
            carViewHolder.carNoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (carClickListener != null) {
                        // The car is taken when the row is drawn, so a filter run between drawing
                        // and tapping cannot change which car the tap picks.
                        carClickListener.onCarClick(car);
                    }
                }
            });
        }else {
            String missionText = "[" + context.getResources().getString(R.string.carstatusfordiaodu4) + startOrderTotal
                    + "," + context.getResources().getString(R.string.outCarNum) + missionCount + "]";
            carViewHolder.missionText.setText(missionText);
            carViewHolder.carNoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (carClickListener != null) {
                        carClickListener.onCarClick(car);
                    }
                }
            });
        }

        // Numbering is one-based over the visible list, so it restarts from 1 after every filter
        // run.
        carViewHolder.positionText.setText((position + 1) + "");
        carViewHolder.statusLayout.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The matches are collected on the filter's worker thread into a new list, and
            // publishResults copies them into the shared list on the main thread.
            List<RentCarBean> matched = new ArrayList<RentCarBean>();
            // A null or empty constraint restores every source car. Otherwise each car is kept
            // when its lowercased toString contains the lowercased constraint; for example, AB
            // matches any car whose text contains ab.
            if (constraint == null || constraint.length() == 0) {
                matched.addAll(sourceCars);
            } else {
                String chat = constraint.toString().toLowerCase();
                for (RentCarBean car : sourceCars) {
                    String name = car.toString().toLowerCase();
                    if (name.contains(chat))
                        matched.add(car);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matched;
            results.count = matched.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list is cleared and refilled in one step before notifying, so getCount and
            // getView never see a partly filled list.
            visibleCars.clear();
            visibleCars.addAll((List<RentCarBean>) results.values);
            notifyDataSetChanged();
            if (stateListener != null) {
                // A run with zero matches tells the callback to show the empty state, and any
                // other count tells it to show the list.
                if (visibleCars.size() == 0) {
                    stateListener.showNoCar();
                } else {
                    stateListener.showCarList();
                }
            }
        }
    };


    /**
     * Holds a row's child views so getView looks them up only when the row is first inflated.
     */
    private static final class ViewHolder {
        TextView carNoText;
        TextView positionText;
        LinearLayout carNoLayout;
        TextView missionText;
        LinearLayout statusLayout;

    }
}

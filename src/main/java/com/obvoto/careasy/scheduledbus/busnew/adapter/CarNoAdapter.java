/*
 * Shows bus plate numbers in a RecyclerView with exactly one selected row, which is highlighted
 * through the text view's activated state. Tapping a different row moves the selection, redraws
 * every row and reports the new index to the listener as both position and id. Rows bound while no
 * listener is set get no click handler, so the listener should be set before the data is shown.
 */
package com.obvoto.careasy.scheduledbus.busnew.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.bean.ShiftScheduleBus;

import java.util.List;

/**
 * 车牌号 适配器
 */
public class CarNoAdapter extends RecyclerView.Adapter {

    /**
     * Index of the highlighted row. It starts at 0, so the first car is selected before any tap.
     */
    private int selectedPosition = 0;
    private List<ShiftScheduleBus> cars;
    /**
     * Reuses AdapterView's listener type. The parent argument passed to it is always null here.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public CarNoAdapter(List<ShiftScheduleBus> cars) {
        super();
        this.cars = cars;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scheduledbus_car_item,
                parent, false);
        return new CarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CarViewHolder carHolder = (CarViewHolder) holder;

        ShiftScheduleBus carInfo = cars.get(position);
        carHolder.carNoText.setText(StringDefaults.orEmpty(carInfo.getCarNo()));
        //此处需要将每个item的位置记录下来
        carHolder.carNoText.setTag(position);

        // Rebinding a recycled holder must also clear the activated flag, or a stale highlight
        // would carry over to another car.
        if (selectedPosition == position) {
            carHolder.carNoText.setActivated(true);
        } else {
            carHolder.carNoText.setActivated(false);
        }


        if(itemClickListener != null){
            carHolder.carNoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the index from the tag set at the latest bind, so a recycled holder
                    // reports its current row rather than the one it was created for.
                    int position = (int) v.getTag();
                    // Tapping the row that is already selected does nothing, and the listener is
                    // not called.
                    if(selectedPosition != position) {
                        selectedPosition = position;
                        // A full refresh is needed because the previously selected row must also
                        // lose its activated state.
                        notifyDataSetChanged();

                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(null, v, position, position);
                        }
                    }

                }
            });
        }else{
            // Clears a handler left on a recycled holder from an earlier bind when a listener was
            // set.
            carHolder.carNoText.setOnClickListener(null);
        }
    }

    public ShiftScheduleBus getCar(int position) {
        // Returns null for a null or empty list. For a non-empty list, an index out of range
        // throws from List.get.
        return cars != null && !cars.isEmpty() ? cars.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return cars != null ? cars.size() : 0;
    }


    public static class CarViewHolder extends RecyclerView.ViewHolder {

        //View的引用
        public View itemView;
        public TextView carNoText;

        public CarViewHolder(View view) {
            super(view);
            itemView = view;
            carNoText = (TextView) view.findViewById(R.id.car_no_tv);
        }
    }

}

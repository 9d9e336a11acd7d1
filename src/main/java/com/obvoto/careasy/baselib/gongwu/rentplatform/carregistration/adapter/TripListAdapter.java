/*
 * Lists supplementary trips as rounded card rows, each showing an index label, car number and
 * driver, with modify and delete icons. getView recycles rows through a ButterKnife-bound
 * ViewHolder and reports icon taps to a TripActionListener by position. The adapter never modifies
 * the trip list itself.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.CarRouteBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.personalcar.R;

import java.util.List;

/**
 * 功能:补充用车行程适配器
 */
public class TripListAdapter extends BaseAdapter {
    private Context context;
    private List<CarRouteBean> trips;
    /**
     * Receives modify and delete taps. While it is null, taps do nothing.
     */
    private TripActionListener listener;

    public void setListener(TripActionListener listener) {
        this.listener = listener;
    }

    public TripListAdapter(Context context, List<CarRouteBean> trips) {
        this.context = context;
        this.trips = trips;
    }

    @Override
    public int getCount() {
        return trips != null ? trips.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getTrip(i);
    }

    public CarRouteBean getTrip(int i) {
        // Returns null for a null or empty list; an out-of-range index on a non-empty list still
        // throws.
        return trips != null && !trips.isEmpty() ? trips.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.car_easy_supplement_trip_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CarRouteBean trip = getTrip(i);
        // For a null trip the row is returned unchanged, still showing whatever it was last bound
        // to.
        if (trip != null) {
            // The background's rounded corners depend on position so the rows look like one card.
            // A lone row is rounded on all sides. Otherwise row 0 gets the top corners, the last
            // row the bottom corners, and the rest plain white. With three trips, rows 0, 1 and 2
            // get top, white and bottom.
            if (getCount() <= 1) {
                holder.mItem.setBackgroundResource(R.drawable.car_easy_white_radiu_bg);
            } else {
                if (i == 0) {
                    holder.mItem.setBackgroundResource(R.drawable.car_easy_white_radiu_top_bg);
                } else if (i == getCount() - 1) {
                    holder.mItem.setBackgroundResource(R.drawable.car_easy_white_radiu_bottom_bg);
                } else {
                    holder.mItem.setBackgroundResource(R.color.white);
                }
            }
            holder.mCarNoTv.setText(StringDefaults.orDash(trip.getOrderCarBean().getCarNo()));
            holder.mDriverTv.setText(StringDefaults.orDash(trip.getOrderCarBean().getDriverName()));
            // The label is the wangfan string followed by the 1-based index, so position 0 shows 1
            // after the text.
            holder.mNameTv.setText(context.getString(R.string.wangfan) + (i + 1));

            // The position goes on the tag and the listener reads it at click time, so a recycled
            // icon reports the row it currently shows.
            holder.mModifyImage.setTag(i);
            holder.mModifyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onModify((Integer) v.getTag());
                    }
                }
            });
            holder.mDeleteImage.setTag(i);
            holder.mDeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete((Integer) v.getTag());
                    }
                }
            });
        }

        return view;
    }

    static class ViewHolder {
        @BindView(R.id.state_tv)
        TextView mNameTv;

        @BindView(R.id.inputedAmount)
        TextView mCarNoTv;

        @BindView(R.id.button)
        TextView mDriverTv;

        @BindView(R.id.name)
        ConstraintLayout mItem;

        @BindView(R.id.feecost)
        ImageView mModifyImage;

        @BindView(R.id.day_typeshow)
        ImageView mDeleteImage;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Both callbacks receive the adapter position of the tapped row.
     */
    public interface TripActionListener {
        void onModify(int position);

        void onDelete(int position);
    }
}

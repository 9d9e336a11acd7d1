/*
 * Shows cars as numbered rows and narrows them with a text filter. The caller passes two lists.
 * allItems is only read. shownItems is the list the rows come from, and the filter clears and
 * refills it in place, so the caller's list changes too. A row click hands the car to
 * OnCarClickListener. After every filter pass, CarSelectCallback is told whether anything is left
 * to show.
 */
package com.obvoto.careasy.sendcar.adapter;

import android.content.Context;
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
import com.obvoto.careasy.sendcar.bean.OneKeySnedCarBean;
import java.util.List;

/** Rows of the one-key send car picker; the filter narrows the shown list by the row text. */
public class CarSearchAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final List<OneKeySnedCarBean.ApplySendCarInfoVOListBean> allItems;
    private final List<OneKeySnedCarBean.ApplySendCarInfoVOListBean> shownItems;
    private final OnCarClickListener clickListener;
    private final CarSelectCallback stateListener;

    public interface OnCarClickListener {
        void onCarChosen(OneKeySnedCarBean.ApplySendCarInfoVOListBean item);
    }

    public CarSearchAdapter(Context context, List<OneKeySnedCarBean.ApplySendCarInfoVOListBean> allItems, List<OneKeySnedCarBean.ApplySendCarInfoVOListBean> shownItems, OnCarClickListener clickListener, CarSelectCallback stateListener) {
        this.context = context;
        this.allItems = allItems;
        this.shownItems = shownItems;
        this.clickListener = clickListener;
        this.stateListener = stateListener;
    }

    @Override
    public int getCount() {
        // A null shownItems gives zero rows.
        return shownItems == null ? 0 : shownItems.size();
    }

    @Override
    public Object getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list has no view to reuse. A reused view gets all
            // its texts and its listener set again below.
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_enforce_law_adapter, parent, false);
        }
        final OneKeySnedCarBean.ApplySendCarInfoVOListBean item = shownItems.get(position);
        ((TextView) convertView.findViewById(R.id.tv)).setText(StringDefaults.orEmpty(item.getCarNo()));
        ((TextView) convertView.findViewById(R.id.tv_position)).setText(String.valueOf(position + 1));
        convertView.findViewById(R.id.ll_status).setVisibility(View.GONE);
        LinearLayout rowLayout = (LinearLayout) convertView.findViewById(R.id.ll_carno);
        // A new listener is set on every bind so that a reused row reports the item now at its
        // position, not the one it showed before.
        rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onCarChosen(item);
                }
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Returning null leaves all narrowing to publishResults, which ignores results and
                // works from allItems directly.
                return null;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shownItems.clear();
                String text = constraint == null ? "" : constraint.toString().toLowerCase();
                if (allItems != null) {
                    for (OneKeySnedCarBean.ApplySendCarInfoVOListBean item : allItems) {
                        // Matching is a lowercase substring test against toString, which for a car
                        // is its number. Example: with cars "AB12" and "CD34", the text "b1" keeps
                        // only "AB12". Empty or null text keeps every car.
                        if (text.length() == 0 || item.toString().toLowerCase().contains(text)) {
                            shownItems.add(item);
                        }
                    }
                }
                notifyDataSetChanged();
                // The callback runs after notifyDataSetChanged, and only when one was given.
                if (stateListener != null) {
                    if (shownItems.isEmpty()) {
                        stateListener.showEmpty();
                    } else {
                        stateListener.showList();
                    }
                }
            }
        };
    }
}

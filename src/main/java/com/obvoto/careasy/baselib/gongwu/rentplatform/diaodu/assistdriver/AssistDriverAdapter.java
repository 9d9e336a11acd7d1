/*
 * Feeds a list of assist-driver entries into rows that show the driver name, the car number and a
 * finish button, and reuses inflated rows through a holder kept in each view's tag. The entry's
 * order-car status sets the button's look and whether it can be clicked. Only WAITSTART and START
 * entries get the styled background and a click that opens AssistDriverDialog for that entry. The
 * click passes along the shared list, the params map and this adapter, so the dialog can mark the
 * entry finished and refresh the rows.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.assistdriver;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.AssistDriverFinishBean;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;

import java.util.List;
import java.util.Map;

public class AssistDriverAdapter extends BaseAdapter {


    private Context context;
    /**
     * This same list object is handed to the dialog and to AssistDriverListManager, which change
     * an entry's status in place and then call notifyDataSetChanged on this adapter.
     */
    private List<AssistDriverFinishBean> items;
    /**
     * Passed unchanged to every dialog opened from a row; the dialog reads its startTime and
     * dateCreated entries.
     */
    private Map<String,Object> params;

    public AssistDriverAdapter(Context context, List<AssistDriverFinishBean> items, Map<String, Object> params) {
        this.context = context;
        this.items = items;
        this.params = params;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Throws for a position outside the list; returns null only when no list was given.
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids move when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AssistDriverViewHolder holder;
        // A row is inflated only when the list view has none to recycle; the holder saved in the
        // tag avoids repeated findViewById calls on reuse.
        if (convertView == null){
            holder = new AssistDriverViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_diaodu_assist_driver_finish_item, parent, false);
            holder.assistButton = convertView.findViewById(R.id.assist_button);
            holder.driverView = convertView.findViewById(R.id.driver);
            holder.carNoView = convertView.findViewById(R.id.car_no);
            convertView.setTag(holder);
        }else {
            holder = (AssistDriverViewHolder) convertView.getTag();
        }
        bindView(holder,position);
        return convertView;
    }

    private void bindView(AssistDriverViewHolder holder, final int position) {
        if (items == null) {
            return;
        }
        AssistDriverFinishBean bean = items.get(position);
        if (bean == null) {
            return;
        }
        holder.driverView.setText(bean.getDriverName());
        holder.carNoView.setText(bean.getCarNO());
        // Status and start time are read at bind time and captured by the click listener, so a
        // click uses the values from the last bind rather than the entry's current state.
        final String status = items.get(position).getOrderCarBean().getOrderCarStatus();
        final String startTime = items.get(position).getOrderCarBean().getStartTime();

        // With an empty status the button gets the same grey, non-clickable look as other
        // unfinishable statuses.
        if (!TextUtils.isEmpty(status)){
            if ("WAITSTART".equals(status) || "START".equals(status)){
                // setOnClickListener also marks the view clickable again, undoing a
                // setClickable(false) left from a grey row this view was recycled from.
                holder.assistButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A waiting order passes an empty outtime so the dialog takes its start
                        // from params; a started order passes its recorded start time, which the
                        // dialog uses unless it is empty.
                        if ("WAITSTART".equals(status)){
                            AssistDriverDialog.getInstance().show(context,items,items.get(position).getOrderCarBean().getOrderId(),
                                    items.get(position).getOrderCarBean().getOrderCarId(),items.get(position).getCarNO(),params,AssistDriverAdapter.this,status,"");
                        }else if ("START".equals(status)){
                            AssistDriverDialog.getInstance().show(context,items,items.get(position).getOrderCarBean().getOrderId(),
                                    items.get(position).getOrderCarBean().getOrderCarId(),items.get(position).getCarNO(),params,AssistDriverAdapter.this,status,startTime);
                        }

                    }
                });
                holder.assistButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.car_easy_diaodu_assist_driver_finish_button_bg));
            }else {
                // Any other non-empty status, such as END after a finished submit, gets a grey
                // background from ShapeUtils and no clicks.
                GradientDrawable gradientDrawable = ShapeUtils.createRoundRect(0xFFCCCCCC, 45);
                holder.assistButton.setBackgroundDrawable(gradientDrawable);
                holder.assistButton.setClickable(false);
            }
        }else {
            holder.assistButton.setBackgroundDrawable(ShapeUtils.createRoundRect(0xFFCCCCCC, 45));
            holder.assistButton.setClickable(false);
        }

    }

    /**
     * Holds the three row views, found once per inflated row.
     */
    private static class AssistDriverViewHolder{
        private TextView driverView;
        private TextView carNoView;
        private TextView assistButton;
    }

}

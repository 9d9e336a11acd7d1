/*
 * Lists cancellation reasons as rows, each with a checkbox icon and a text taken from the
 * GreenTravelCarCancleReasonBean at that position. The icon follows the bean's isChoosed flag.
 * Selection therefore lives in the beans of the shared list, and whoever changes a flag must ask
 * the list to redraw. The adapter itself never changes isChoosed. Rows are recycled through a
 * ViewHolder kept in each view's tag, so findViewById runs once per inflated row.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GreenTravelCarCancleReasonBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

/**
 * 申请单的取消原因adapter
 */
public class CancelReasonAdapter extends BaseAdapter {

    /**
     * The caller's list, used as given. A null list makes getCount return zero.
     */
    private List<GreenTravelCarCancleReasonBean> reasons;
    private Context context;
    private LayoutInflater inflater;

    public CancelReasonAdapter(Context context,List<GreenTravelCarCancleReasonBean> reasons) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.reasons = reasons;
    }

    @Override
    public int getCount() {
        return reasons != null ? reasons.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return reasons != null ? reasons.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    private class ViewHolder {
        private ImageView stateIcon;
        private TextView reasonText;
    }

    private void initHolder(ViewHolder holder, View view) {
        holder.stateIcon = (ImageView) view.findViewById(R.id.iv_state);
        holder.reasonText = (TextView) view.findViewById(R.id.tv_reason);

        view.setTag(holder);
    }

    /**
     * Both branches set the icon on every bind. This matters because a recycled row may still show
     * the checked state of the row it last displayed. The reason text passes through
     * StringDefaults.orDash before it is shown.
     */
    private void fillHolder(final int position, ViewHolder holder) {
        GreenTravelCarCancleReasonBean greenTravelCarCancleReasonBean = reasons.get(position) ;

        if(greenTravelCarCancleReasonBean.isChoosed())
        {
            holder.stateIcon.setImageResource(R.drawable.car_easy_list_control_checkbox_selected);
        }else
        {
            holder.stateIcon.setImageResource(R.drawable.car_easy_list_control_checkbox_normal);
        }
        holder.reasonText.setText(StringDefaults.orDash(greenTravelCarCancleReasonBean.getReason()));

    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflate and attach a new holder only when no view is offered for reuse. Otherwise reuse
        // the holder stored in the recycled view's tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.car_easy_green_travel_car_cancle_reason_item , null);
            initHolder(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        fillHolder(i, holder);
        return view;
    }


}

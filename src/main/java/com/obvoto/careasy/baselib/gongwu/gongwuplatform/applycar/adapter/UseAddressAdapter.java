/*
 * Lists usage addresses as rows with the address text, an edit icon and a delete icon, recycling
 * rows through a holder in the view tag. The caller's single click listener is set on both icons.
 * Each icon carries its row index as a tag keyed by its own view id, so the listener can tell
 * which icon and which row were tapped. The edit icon is hidden on every bind.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseAddressBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

/**
 * 使用地点
 * */
public class UseAddressAdapter extends BaseAdapter {
    private List<UseAddressBean> reasons;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private Context context;

    public UseAddressAdapter(Context context, List<UseAddressBean> reasons, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.reasons = reasons;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0. getItem has no such guard, so it must only be called
        // with an index below getCount.
        return reasons != null ? reasons.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return reasons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ReasonViewHolder holder;
        if (view == null) {
            holder = new ReasonViewHolder();
            view = inflater.inflate(R.layout.car_easy_custom_reason_item,null);
            holder.reasonText = (TextView) view.findViewById(R.id.tv_reason);
            holder.editIcon = (ImageView) view.findViewById(R.id.iv_edit);
            holder.deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
            view.setTag(holder);
        } else {
            holder = (ReasonViewHolder) view.getTag();
        }
        // Hidden on every bind, including recycled rows, so the edit action never shows.
        holder.editIcon.setVisibility(View.GONE);
        UseAddressBean useAddressBean = reasons.get(i);
        holder.reasonText.setText(StringDefaults.orEmpty(useAddressBean.getAddress()));
        // Keyed tags let the index sit beside any other tag on the icon. The shared listener must
        // read the index back with getTag using the same id, R.id.iv_edit or R.id.iv_delete.
        holder.editIcon.setTag(R.id.iv_edit, i);
        holder.editIcon.setOnClickListener(clickListener);
        holder.deleteIcon.setTag(R.id.iv_delete, i);
        holder.deleteIcon.setOnClickListener(clickListener);
        return view;
    }

    private static class ReasonViewHolder {
        private TextView reasonText;
        private ImageView editIcon;
        private ImageView deleteIcon;
    }
}

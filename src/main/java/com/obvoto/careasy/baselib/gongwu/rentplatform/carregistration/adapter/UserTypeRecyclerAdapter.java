/*
 * Shows user types as a single-choice radio list in a RecyclerView. selectedPosition marks the
 * chosen row, and every change to it or to the list redraws all rows through notifyDataSetChanged.
 * Tapping a row selects it and reports it to an AdapterView.OnItemClickListener. With no listener
 * set, a tap only shows a toast and the selection stays as it was.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.UserType;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.personalcar.R;

import java.util.List;

/**
 * 功能:人员选择适配器（选择人员的类型）
 */
public class UserTypeRecyclerAdapter extends RecyclerView.Adapter {
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    private List<UserType> userTypes;
    /**
     * -1 means nothing is selected. setUserTypes keeps this value, so after a swap it points at
     * the same index in the new list.
     */
    private int selectedPosition = -1;

    public UserTypeRecyclerAdapter(List<UserType> userTypes, Context context) {
        this.userTypes = userTypes;
        this.context = context;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setUserTypes(List<UserType> userTypes) {
        this.userTypes = userTypes;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TypeViewHolder(LayoutInflater.from(context).inflate(R.layout.car_easy_user_type_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int i) {
        TypeViewHolder holder = (TypeViewHolder) recyclerViewHolder;
        holder.mTvText.setText(userTypes.get(i).getSourceTypeDesc());
        if (selectedPosition == i) {
            holder.mIvIcon.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
        } else {
            holder.mIvIcon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
        }
        holder.itemView.setTag(i);
        // A color value of 0 makes the row background fully transparent.
        holder.itemView.setBackgroundColor(0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the tag at click time, so a recycled row reports the
                // item it currently shows.
                int position = (int) v.getTag();
                if (itemClickListener != null) {
                    setSelectedPosition(position);
                    // The listener gets a null parent and receives the position as both position
                    // and id, so it cannot use the parent argument.
                    itemClickListener.onItemClick(null, v, position, position);
                } else {
                    CommonUtils.showToast(context, R.string.custom_from_disable_hit);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return userTypes != null ? userTypes.size() : 0;
    }

    static class TypeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_whole)
        ImageView mIvIcon;

        @BindView(R.id.tv_organ_name)
        TextView mTvText;

        TypeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}

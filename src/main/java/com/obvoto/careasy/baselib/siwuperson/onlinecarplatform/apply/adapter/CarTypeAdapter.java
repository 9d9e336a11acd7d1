/*
 * Shows the selectable car types in a RecyclerView, one row per type with its name, a Glide-loaded
 * picture, and either an estimated fee or a fallback text. onCreateViewHolder and onBindViewHolder
 * only forward to the public createHolder and bindView, where the view work is done. A row whose
 * bean is not marked selected is greyed out: its text views are disabled and a translucent filter
 * covers the picture. A tap on a row goes to the listener given to setOnItemClickListener, so that
 * listener has to be set before any row can be clicked.
 */
package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.apply.bean.SelectCarTypeBean;

import java.util.List;

public class CarTypeAdapter extends RecyclerView.Adapter<CarTypeAdapter.CarTypeViewHolder> {

    /**
     * Backing list, held by reference. A null list makes getItemCount report zero rows.
     */
    private List<SelectCarTypeBean> carTypes;

    private Context context;
    private OnItemClickListener listener;

    /**
     * Caches the six child views of one row, so binding never searches the view tree again.
     */
    public static class CarTypeViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public TextView typeNameText;
        public ImageView carImage;
        public TextView priceText;
        public TextView yueText;
        public TextView yuanText;

        public CarTypeViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.ll_main);
            typeNameText = (TextView) view.findViewById(R.id.tv_cartype);
            carImage = (ImageView) view.findViewById(R.id.iv_car);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            yueText = (TextView) view.findViewById(R.id.tv_yue);
            yuanText = (TextView) view.findViewById(R.id.tv_yuan);
        }
    }
    public CarTypeAdapter(Context context, List<SelectCarTypeBean> carTypes) {
        this.context = context;
        this.carTypes = carTypes;
    }

    @Override
    public void onBindViewHolder(CarTypeViewHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    public CarTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    /**
     * The view type argument is not read, so every row uses the same layout.
     */
    public CarTypeViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.cartype_item_layout, null);
        return new CarTypeViewHolder(view);
    }

    public void bindView(CarTypeViewHolder holder, final int i) {
        holder.typeNameText.setText(carTypes.get(i).getTypeName());
        Glide.with(context).load(carTypes.get(i).getImgUrl()).error(R.drawable.car_easy_driver_caricon_long).into(holder.carImage);
        // The fee appears only when the flag is exactly "YES". Any other value puts the string
        // resource text in the price field and hides both unit labels. Both branches set the text
        // and visibility, so a recycled row never keeps a stale price.
        if (carTypes.get(i).getIsConfFeeStandard().equals("YES")) {
            holder.priceText.setText(String.valueOf(carTypes.get(i).getEstimateFee()));
            holder.yueText.setVisibility(View.VISIBLE);
            holder.yuanText.setVisibility(View.VISIBLE);
        } else {
            holder.priceText.setText(context.getResources().getString(R.string.isConfFeeStandard));
            holder.yueText.setVisibility(View.GONE);
            holder.yuanText.setVisibility(View.GONE);
        }
        if (carTypes.get(i).isSelect()) {  // 未选中时禁用
            holder.typeNameText.setEnabled(true);
            holder.priceText.setEnabled(true);
            holder.yueText.setEnabled(true);
            holder.yuanText.setEnabled(true);
            holder.carImage.clearColorFilter();
        } else {
            holder.typeNameText.setEnabled(false);
            holder.priceText.setEnabled(false);
            holder.yueText.setEnabled(false);
            holder.yuanText.setEnabled(false);
            // The translucent white filter dims the picture of an unselected row. The selected
            // branch clears it, and that matters because holders are reused.
            holder.carImage.setColorFilter(Color.parseColor("#80ffffff"));
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i is the position captured when this row was bound. It is not read again at
                // click time.
                listener.onItemClick(v, i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return carTypes == null ? 0 : carTypes.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}

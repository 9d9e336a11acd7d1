/*
 * Shows a list of car models as rows of a ListView, each with a Glide-loaded picture, brand,
 * colour, seat count, plate number, an estimated fee, an optional displacement and a checkbox
 * mirroring the model's selected flag. getView reuses recycled rows through a holder kept in the
 * view tag, which findViews fills once; bindItem then rewrites every field from the model at that
 * position. Checkbox clicks go to the listener passed to the constructor, which can read the row
 * position from the checkbox tag keyed by R.id.iv_select. The caller's list is held by reference,
 * so the caller owns its contents.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.RadiusImageView;

import java.util.List;

public class CarSelectAdapter extends BaseAdapter {

    private Context context;
    /**
     * Same list instance the caller passed in; the selected flag read by bindItem lives on these
     * beans.
     */
    private List<CarTypeBean.brandModelListBean> carModels;
    /**
     * One listener shared by every row's checkbox; rows are told apart only by the position tag
     * set in bindItem.
     */
    private View.OnClickListener clickListener;


    public CarSelectAdapter(Context context,List<CarTypeBean.brandModelListBean> carModels,View.OnClickListener clickListener) {
        this.context = context;
        this.carModels = carModels;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return carModels.size();
    }

    @Override
    public Object getItem(int position) {
        return carModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarViewHolder holder;
        // No recycled view: inflate the row and cache its child views in a holder stored as the
        // view's tag.
        if (convertView == null) {
            holder = new CarViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_self_driver_select_car_item, null);
            findViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (CarViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so bindItem sets each field in every
        // branch and no value from a previous row is left showing.
        bindItem(holder, position);
        return convertView;
    }

    private void bindItem (CarViewHolder holder,int position) {
        CarTypeBean.brandModelListBean information = carModels.get(position);
        // A null entry skips binding entirely, leaving the row's views as they were.
        if (information != null) {

            String fileId = information.getImg();

            // The same blank drawable serves as placeholder while loading and as the image when
            // the load fails.
            Glide.with(context).load(fileId)
                    .error(R.drawable.car_easy_arrangecar_blank).placeholder(R.drawable.car_easy_arrangecar_blank).into(holder.picImage);

            // Checked state is taken from the bean, so a selection must be stored on the bean to
            // survive row recycling.
            if (information.isSelected()) {
                holder.selectBox.setChecked(true);
            } else {
                holder.selectBox.setChecked(false);
            }
            holder.carTypeText.setText(StringDefaults.orEmpty(information.getBrand()));

            holder.carColorText.setText(StringDefaults.orEmpty(information.getColor()));
            if (!JsonUtils.isEmpty(information.getSeatNum())) {
                // For a seat count of "5" the text is the leftbracket string, then "5", then the
                // zuo string, then the rightbracket string.
                holder.seatNumText.setText(context.getResources().getString(R.string.leftbracket)
                        + (information.getSeatNum())
                        + context.getResources().getString(R.string.zuo)
                        + context.getResources().getString(R.string.rightbracket));
            } else {
                holder.seatNumText.setText("");
            }
            holder.carNoText.setText(StringDefaults.orEmpty(information.getCarNo()));

            // The checkbox is shown only when the model has an estimate fee object; without one it
            // is hidden and the fee line shows the isConfFeeStandard text.
            if (null != information.getEstimateFeeDTO()) {
                String fee = information.getEstimateFeeDTO().getEstimateFee();
                holder.selectBox.setVisibility(View.VISIBLE);
                if (!JsonUtils.isEmpty(fee)) {
                    // The fee string is parsed with Double.valueOf, so "120" becomes 120.0 before
                    // CommonUtils.formatAmount formats it; an empty fee falls through to the
                    // literal "0.00".
                    holder.feeText.setText(context.getResources().getString(R.string.estimated_cost) + CommonUtils.formatAmount(Double.valueOf(fee)) + context.getResources().getString(R.string.yuan));
                } else {
                    holder.feeText.setText(context.getResources().getString(R.string.estimated_cost) + "0.00" + context.getResources().getString(R.string.yuan));
                }
            } else {
                holder.selectBox.setVisibility(View.GONE);
                holder.feeText.setText(context.getResources().getString(R.string.isConfFeeStandard));
            }
            //gasUnit  displacement
            if(!JsonUtils.isEmpty(information.getGasUnit())){
                // The displacement line appears only when gasUnit is non-empty and is hidden
                // otherwise.
                holder.displacementText.setVisibility(View.VISIBLE);
                holder.displacementText.setText(context.getResources().getString(R.string.displacement) + information.getGasUnit());
            }else {
                holder.displacementText.setVisibility(View.GONE);
            }
            // Re-tagged on every bind so a recycled checkbox reports the position it shows now,
            // not the one it was created for.
            holder.selectBox.setTag(R.id.iv_select,position);
            holder.selectBox.setOnClickListener(clickListener);
        }

    }

    private void findViews(View convertView, CarViewHolder holder) {
        holder.picImage = (RadiusImageView) convertView.findViewById(R.id.iv_pic);
        holder.carTypeText = (TextView) convertView.findViewById(R.id.tv_car_type);
        holder.carColorText = (TextView) convertView.findViewById(R.id.tv_car_color);
        holder.seatNumText = (TextView) convertView.findViewById(R.id.tv_car_set_num);
        holder.carNoText = (TextView)convertView.findViewById(R.id.tv_car_no);
        holder.feeText = (TextView) convertView.findViewById(R.id.tv_fee);
        holder.selectBox = (CheckBox) convertView.findViewById(R.id.iv_select);
        holder.displacementText = (TextView) convertView.findViewById(R.id.tv_car_displacement);

    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private static class CarViewHolder{

        public RadiusImageView picImage;

        public TextView carTypeText;

        public TextView carColorText;

        public TextView seatNumText;

        public TextView carNoText;

        public TextView feeText;

        public TextView displacementText;

        public CheckBox selectBox;
    }
}

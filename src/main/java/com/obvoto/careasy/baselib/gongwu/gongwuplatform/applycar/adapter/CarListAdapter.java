/*
 * Lists cars for selection. It reuses the applicant bottom-item layout, putting the car number in
 * the name slot and the dispatching department in the phone slot. A circular car photo is loaded
 * through Glide into the image slot, and the letter avatar is hidden. Every row shows a checkbox
 * image that follows the bean's isSelected flag. The showDept flag, fixed at construction, decides
 * whether the department line appears.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SelectApplyerBottomBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.CircleTransform;

import java.util.List;

/**
 * 车辆选择列表adapter
 */

public class CarListAdapter extends BaseAdapter {

    private List<ApplyCarBaseBean> cars;
    private Context context;
    /**
     * When this is false, the department TextView is hidden with GONE for every row.
     */
    private boolean showDept;

    public CarListAdapter(List<ApplyCarBaseBean> cars, Context context, boolean showDept){
        this.cars = cars;
        this.context  = context;
        this.showDept = showDept;
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int i) {
        return cars.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.car_easy_select_applyer_bottom_item,null);
            holder.headText = (TextView) view.findViewById(R.id.text_head);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.phoneText = (TextView) view.findViewById(R.id.tv_phone);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_image);
            holder.checkView = (ImageView) view.findViewById(R.id.iv_check);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        // The car number goes through StringDefaults.orDash before it is shown in the name
        // TextView.
        holder.nameText.setText(StringDefaults.orDash(cars.get(i).getCarNo()));

        // 是否展示调车部门
        if (showDept) {
            // 调车部门
            holder.phoneText.setVisibility(View.VISIBLE);
            // The phone slot is recoloured with colour c9 because this layout is shared with the
            // applicant list.
            holder.phoneText.setTextColor(context.getResources().getColor(R.color.c9));
            String dept = "";
            SelectApplyerBottomBean.DeptBaseDTOBean deptBaseBean = cars.get(i).getDeptBaseDTO();
            if (deptBaseBean != null) {
                // With no department DTO, dept stays "" and the department line shows no text.
                // With one, the department name is wrapped in the bracket strings.
                dept = context.getString(R.string.leftbracket) + deptBaseBean.getDeptName() + context.getString(R.string.rightbracket);
            }
            holder.phoneText.setText(StringDefaults.orEmpty(dept));
        }else {
            holder.phoneText.setVisibility(View.GONE);
        }

        String img = cars.get(i).getImg();
        if (!JsonUtils.isEmpty(img)) {
            // String.replace swaps every "https" in the address for "http", so a URL starting with
            // https: is requested as http:. The car icon drawable is shown while loading and on
            // error. CircleTransform crops the bitmap to a circle, and DiskCacheStrategy.RESULT
            // caches the transformed result.
            Glide.with(context).load(img.replace("https", "http")).placeholder(R.drawable.car_easy_law_caricon)
                    .error(R.drawable.car_easy_law_caricon).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new BitmapTransformation[] {
                            new CircleTransform(context)
                    }).into(holder.imageView);
        } else {

            // Without an image URL, the default car icon is set directly. This also overwrites any
            // photo left on a recycled row.
            holder.imageView.setImageResource(R.drawable.car_easy_law_caricon);
        }

        // This layout has both a photo and a text avatar. Car rows always use the photo, so both
        // visibilities are set on each bind.
        holder.imageView.setVisibility(View.VISIBLE);
        holder.headText.setVisibility(View.GONE);

        // checkbox始终展示
        holder.checkView.setVisibility(View.VISIBLE);
        // The checkbox drawable is chosen from isSelected, not from isChoosed as in the applicant
        // adapters.
        if(cars.get(i).isSelected()){
            holder.checkView.setImageResource(R.drawable.choose_checkbox_selected);
        }else{
            holder.checkView.setImageResource(R.drawable.choose_checkbox);
        }

        return view;
    }

    class ViewHolder {
        public TextView nameText;
        public TextView phoneText;
        public TextView headText;
        public ImageView imageView;
        public ImageView checkView;

    }
}

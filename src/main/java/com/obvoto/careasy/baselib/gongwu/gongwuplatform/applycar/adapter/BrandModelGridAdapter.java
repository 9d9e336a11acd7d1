/*
 * Fills a grid with brand-and-model entries. Each cell shows a picture, the combined brand and
 * model name, and a badge with the bean's selected count. Cells are recycled through a view holder
 * kept in the view's tag. The adapter never changes a bean, so new counts appear only after the
 * caller refreshes the adapter.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.view.BadgeView;

import java.util.List;

/**
 * 品牌车型表格
 */
public class BrandModelGridAdapter extends BaseAdapter {
    private List<CarTypeBean.brandModelListBean> brandModels;
    private LayoutInflater inflater;
    private Context context;

    public BrandModelGridAdapter(Context context, List<CarTypeBean.brandModelListBean> brandModels) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.brandModels = brandModels;
    }

    @Override
    public int getCount() {
        return brandModels.size();
    }

    @Override
    public Object getItem(int i) {
        return brandModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BrandModelViewHolder holder;
        // A cell is inflated only when no recycled one is given. Its three child views are cached
        // in the holder so later binds skip the lookups.
        if (view == null) {
            holder = new BrandModelViewHolder();
            view = inflater.inflate(R.layout.car_easy_gridview_car_type_select, viewGroup, false);
            holder.image = (ImageView) view.findViewById(R.id.iv_car_image);
            holder.name = (TextView) view.findViewById(R.id.tvCatTypeName);
            holder.badge = (BadgeView) view.findViewById(R.id.bvCarCount);
            view.setTag(holder);
        } else {
            holder = (BrandModelViewHolder) view.getTag();
        }
        CarTypeBean.brandModelListBean carTypeBean = brandModels.get(i);

        // Same naming rule as the brand model list: brand then model, each skipped when empty or
        // the literal "null". For example, "A" and "B" give "AB", and "A" with "null" gives "A".
        String carName = "";
        if (brandModels != null) {
            String brandName = brandModels.get(i).getBrandName();
            String modelName = brandModels.get(i).getModelName();
            if (!TextUtils.isEmpty(brandName) && !"null".equals(brandName)) {
                carName = brandName;
            }
            if (!TextUtils.isEmpty(modelName) && !"null".equals(modelName)) {
                carName += modelName;
            }
        }
        holder.name.setText(carName);
        // Appending "" turns the int count into text, so a count of 0 shows as "0" rather than
        // being read as a resource id.
        holder.badge.setText(carTypeBean.getSelectedCount() + "");
        String picurl = carTypeBean.getModelImgUrl();
        // When the url is empty or "null", the default car icon is set explicitly. This also
        // clears any picture left in a recycled cell.
        if (!TextUtils.isEmpty(picurl) && !"null".equals(picurl)) {
            Glide.with(context).load(picurl.replace("https","http")).placeholder(R.drawable.car_easy_driver_caricon).error(R.drawable.car_easy_driver_caricon)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.car_easy_driver_caricon);
        }
        return view;
    }

    private final class BrandModelViewHolder {
        private ImageView image;
        private TextView name;
        private BadgeView badge;
    }

}

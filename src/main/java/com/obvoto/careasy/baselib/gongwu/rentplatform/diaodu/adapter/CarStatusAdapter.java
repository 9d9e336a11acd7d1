/*
 * Turns a list of car-status beans into list rows, reusing recycled row views through a ViewHolder
 * kept in the view's tag. Each row shows the car number, the driver name when the layout has that
 * view, and a car image loaded with Glide or a fallback image. The car type acts as a group
 * heading: it shows only where it differs from the previous row's type. The location button, shown
 * only when canOperate is true, opens the car location screen and passes the car number and a
 * platform value set through setMode or its aliases.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.PublicCarLocationActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.NewCarStatusBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.List;

/** Rows of the rent dispatch car-status lists; the location button shows only on lists whose cars can be operated. */
public class CarStatusAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<NewCarStatusBean> carList;
    private boolean canOperate;
    /**
     * Sent to the location screen only when it equals "user" or "rent"; it is "user" until one of
     * the setters changes it.
     */
    private String platform = "user";

    public CarStatusAdapter(Context context, List<NewCarStatusBean> carList, boolean canOperate) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.carList = carList;
        this.canOperate = canOperate;
    }

    public void setMode(String platform) {
        this.platform = platform;
    }

    /**
     * Same as setMode; setPlatformType below behaves the same way.
     */
    public void setType(String platform) {
        setMode(platform);
    }

    public void setPlatformType(String platform) {
        setMode(platform);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return carList == null ? 0 : carList.size();
    }

    @Override
    public NewCarStatusBean getItem(int position) {
        return carList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when nothing can be recycled; a recycled row brings its
        // holder back through getTag.
        if (view == null) {
            view = inflater.inflate(R.layout.car_easy_public_car_car_status_item, parent, false);
            holder = new ViewHolder();
            holder.image = view.findViewById(R.id.iv_image);
            holder.carImage = view.findViewById(R.id.iv_car_image);
            holder.carNo = view.findViewById(R.id.tv_car_no);
            holder.carType = view.findViewById(R.id.tv_car_type);
            holder.driverContent = view.findViewById(R.id.tv_driver_content);
            holder.location = view.findViewById(R.id.ll_location);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Each field of the row is written on every call, in both branches, because a recycled row
        // still shows the previous car's values.
        final NewCarStatusBean car = carList.get(position);
        // An empty car number is written as "" so the old text from a recycled row does not
        // remain.
        holder.carNo.setText(JsonUtils.isEmpty(car.getCarNo()) ? "" : car.getCarNo());
        String typeName = car.getCarTypeBaseDTO() == null ? null : car.getCarTypeBaseDTO().getTypeName();
        String previousType = null;
        // The previous row's type is used only when position > 0 and that row has a type object;
        // otherwise previousType stays null.
        if (position > 0 && carList.get(position - 1).getCarTypeBaseDTO() != null) {
            previousType = carList.get(position - 1).getCarTypeBaseDTO().getTypeName();
        }
        // For types A, A, B the heading shows on row 0, is hidden on row 1 and shows on row 2.
        // This groups only when cars of the same type are next to each other in the list, and an
        // empty type always hides the heading.
        if (JsonUtils.isEmpty(typeName) || (position > 0 && typeName.equals(previousType))) {
            holder.carType.setVisibility(View.GONE);
        } else {
            holder.carType.setVisibility(View.VISIBLE);
            holder.carType.setText(typeName);
        }
        // The driver view is optional: when the row layout lacks it, the lookup gives null and the
        // driver name is skipped.
        if (holder.driverContent != null) {
            holder.driverContent.setText(JsonUtils.isEmpty(car.getDriverUserRealName()) ? "" : car.getDriverUserRealName());
        }
        if (JsonUtils.isEmpty(car.getImg())) {
            holder.carImage.setImageResource(R.mipmap.car_easy_car_status_dialog);
        } else {
            Glide.with(context)
                    .load(car.getImg().replaceFirst("^https://", "http://"))
                    .placeholder(R.mipmap.car_easy_car_status_dialog)
                    .error(R.mipmap.car_easy_car_status_dialog)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.carImage);
        }
        holder.image.setVisibility(View.VISIBLE);
        // The click listener below is attached whatever canOperate is, but a hidden location view
        // cannot be tapped.
        holder.location.setVisibility(canOperate ? View.VISIBLE : View.GONE);
        // Each row gets a new listener that captures its own car, so reusing the row cannot send
        // the previous car's number.
        holder.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PublicCarLocationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("carNo", car.getCarNo());
                // Any platform value other than these two is left out of the bundle, so the
                // location screen sees no "platform" key at all.
                if (TextUtils.equals("user", platform) || TextUtils.equals("rent", platform)) {
                    bundle.putString("platform", platform);
                }
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return view;
    }

    private static final class ViewHolder {
        ImageView image;
        ImageView carImage;
        TextView carNo;
        TextView carType;
        TextView driverContent;
        LinearLayout location;
    }
}

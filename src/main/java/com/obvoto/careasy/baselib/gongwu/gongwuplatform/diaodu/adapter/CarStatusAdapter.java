/*
 * Binds a list of cars to list rows, showing each car's plate, photo and type, and lets a row open
 * a location screen or pass a tap to a listener supplied by the caller. getView inflates a row
 * once and afterwards reuses it through a ViewHolder stored as the view tag. bindCarStatus then
 * fills in the plate and photo. It calls bindCarType to show the type label only where the type
 * changes from the row above. It also sets the left image's visibility from the mode, orgCode,
 * hasFlag and status strings given at construction. The location listener reads the platform field
 * when it is tapped, so setPlatform can be called at any time before a tap.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.PublicCarLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.CarStatusBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.List;

/**
 * 车辆状态适配器
 */

public class CarStatusAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CarStatusBean.CarBaseDTOListBean> carList;
    /**
     * getCount reports this count when carList is null; nothing in this class assigns it, so it
     * stays at the int default of 0.
     */
    private int emptyCount;
    private View.OnClickListener itemClickListener;
    /**
     * This field is read only when a location button is tapped; "user" and "rent" are forwarded to
     * the location screen, and any other value sends no platform extra.
     */
    private String platform = "user";

    /**
     * These four strings are only compared against fixed values in bindCarStatus to decide whether
     * the left image is shown.
     */
    private String mode;
    private String orgCode;
    private String hasFlag;
    private String status;


    /**
     * The list reference is kept as passed, so later changes to that list appear once the adapter
     * is told its data changed.
     */
    public CarStatusAdapter(Context activity, List<CarStatusBean.CarBaseDTOListBean> UserList, String mode, String orgCode, String hasFlag, String status,
                            View.OnClickListener itemClickListener) {
        context = activity;
        inflater = LayoutInflater.from(context);
        carList = UserList;
        this.mode = mode;
        this.orgCode = orgCode;
        this.hasFlag = hasFlag;
        this.status = status;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {

        if (carList != null) {
            return carList.size();
        } else {
            return emptyCount;
        }
    }

    @Override
    public Object getItem(int position) {
        return getCar(position);
    }

    /**
     * Returns null when no list was given; a position outside the list throws from List.get.
     */
    public CarStatusBean.CarBaseDTOListBean getCar(int position) {
        if (null != carList) {
            return carList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // The car is taken straight from carList, so binding a row requires a non-null list.
        final CarStatusBean.CarBaseDTOListBean carStatusDTO = carList.get(position);
        if(view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.car_easy_public_car_car_status_item, null);
            holder.image = view.findViewById(R.id.iv_image);
            holder.carImage = view.findViewById(R.id.iv_car_image);
            holder.carNo = view.findViewById(R.id.tv_car_no);
            holder.driverContent = view.findViewById(R.id.tv_driver_content);
            holder.location = view.findViewById(R.id.ll_location);
            holder.carType = view.findViewById(R.id.tv_car_type);
            holder.messageLayout = view.findViewById(R.id.rl_car_message);
            // Storing the holder on the view lets a recycled row skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        bindCarStatus(position, holder, carStatusDTO);

        // The position is stored under the R.id.rl_car_message key, so the single shared
        // itemClickListener can tell which row was tapped by reading the tag with the same key.
        holder.messageLayout.setTag(R.id.rl_car_message, position);
        holder.messageLayout.setOnClickListener(itemClickListener);

        // A fresh listener is set on each bind because it captures this row's car; keeping the old
        // one on a recycled view would open the previous car's location.
        holder.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PublicCarLocationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("carNo", carStatusDTO.getCarNo());
                if(TextUtils.equals("user", platform)) {
                    bundle.putString("platform","user");
                } else if(TextUtils.equals("rent", platform)) {
                    bundle.putString("platform", "rent");
                }
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });


        return view;
    }

    /**
     * A null car leaves the plate, photo and type label as the recycled view had them, but the
     * left image's visibility is still decided.
     */
    private void bindCarStatus(int position, ViewHolder holder, CarStatusBean.CarBaseDTOListBean carStatusDTO) {
        //车辆信息
        if(carStatusDTO != null){
            //车辆信息
            bindCarType(position, holder, carStatusDTO);

            // The text is cleared rather than left alone, so a recycled row does not keep another
            // car's plate.
            if(!JsonUtils.isEmpty(carStatusDTO.getCarNo())) {
                holder.carNo.setText(carStatusDTO.getCarNo());
            } else {
                holder.carNo.setText("");
            }

            //设置图片
            if(TextUtils.isEmpty(carStatusDTO.getImg()) || "null".equals(carStatusDTO.getImg())) {
                holder.carImage.setImageResource(R.mipmap.car_easy_car_status_dialog);
            } else {

                Glide.with(context)
                        .load(carStatusDTO.getImg().replace("https","http"))
                        .placeholder(R.mipmap.car_easy_car_status_dialog)
                        .error(R.mipmap.car_easy_car_status_dialog)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(holder.carImage);
            }
        }


        // 根据模式、机构编码和标志决定是否隐藏左侧图片
        if((!TextUtils.isEmpty(mode) && "2".equals(mode) && !TextUtils.isEmpty(orgCode) && orgCode.startsWith("0100102106") && !orgCode.equals("0100102106100"))
                || (!TextUtils.isEmpty(mode) && "1".equals(mode) && !TextUtils.isEmpty(orgCode) && orgCode.startsWith("0100102106")
                && !orgCode.equals("0100102106100") && !TextUtils.isEmpty(hasFlag) && "false".equals(hasFlag))
                || (!TextUtils.isEmpty(orgCode) && orgCode.startsWith("0100102114") && !TextUtils.isEmpty(hasFlag) && "false".equals(hasFlag) && !TextUtils.isEmpty(status) &&"0".equals(status))){

            // The image is hidden in three cases. The first is mode "2" with an orgCode that
            // starts with "0100102106" but is not exactly "0100102106100". The second is mode "1"
            // with the same orgCode rule and hasFlag "false". The third is an orgCode starting
            // with "0100102114" together with hasFlag "false" and status "0". For example, mode
            // "2" with orgCode "0100102106200" hides the image, while orgCode "0100102106100"
            // shows it.
            holder.image.setVisibility(View.GONE);

        } else {

            // Visibility is set explicitly because a recycled row may have been hidden for another
            // car.
            holder.image.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Shows the type name as a group header: the label appears on a row whose type differs from
     * the row above and is hidden when the type repeats. For example, types A, A, B show the label
     * on rows 0 and 2 and hide it on row 1. The previous row is read through getCar(position - 1).
     */
    private void bindCarType(int position, ViewHolder holder, CarStatusBean.CarBaseDTOListBean carInfoBean) {

        CarStatusBean.CarTypeBaseDTOBean carTypeInfoBean = carInfoBean.getCarTypeBaseDTO();
        if(null == carTypeInfoBean) {

            holder.carType.setVisibility(View.GONE);

        } else {

            // The label is first set as for a standalone row; for rows after the first, the checks
            // below then override its visibility.
            String carTypeName = carTypeInfoBean.getTypeName();

            if(JsonUtils.isEmpty(carTypeName)) {
                holder.carType.setVisibility(View.GONE);
            } else {
                holder.carType.setVisibility(View.VISIBLE);
                holder.carType.setText(carTypeName);
            }

            if(position != 0) {
                if(carTypeName == null ||  getCar(position - 1).getCarTypeBaseDTO() == null || JsonUtils.isEmpty(getCar(position - 1).getCarTypeBaseDTO().getTypeName()) || carTypeName.equals(getCar(position - 1).getCarTypeBaseDTO().getTypeName())) {
                    // This branch is reached when the names match, when the current name is null,
                    // or when the previous row has no type name. Only the last case, with a
                    // non-null current name, keeps the label visible as the start of a new group.
                    if (position != 0 && carTypeName != null && getCar(position - 1) != null && (getCar(position - 1).getCarTypeBaseDTO() == null || JsonUtils.isEmpty(getCar(position - 1).getCarTypeBaseDTO().getTypeName()))) {

                        holder.carType.setVisibility(View.VISIBLE);
                    } else {
                        // The type is the same as the row above, so the header is not repeated.
                        holder.carType.setVisibility(View.GONE);
                    }
                } else {
                    // Both rows have a type name and they differ, so this row starts a new group.
                    if(JsonUtils.isEmpty(carTypeName)) {
                        holder.carType.setVisibility(View.GONE);
                    } else {
                        holder.carType.setVisibility(View.VISIBLE);
                        holder.carType.setText(carTypeName);
                    }
                }
            } else {
                if(JsonUtils.isEmpty(carTypeName)) {
                    holder.carType.setVisibility(View.GONE);
                } else {
                    holder.carType.setVisibility(View.VISIBLE);
                    holder.carType.setText(carTypeName);
                }
            }
        }


    }

    private static final class ViewHolder {
        ImageView image;
        ImageView carImage;
        TextView carNo;
        TextView carType;
        TextView driverContent;
        LinearLayout location;
        RelativeLayout messageLayout;
    }

    /**
     * The location listener reads this field at tap time, so a change here also affects rows
     * already on screen.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

}

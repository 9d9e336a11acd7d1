/*
 * Builds one list row per driver entry, showing name, score, plate number, brand plus model,
 * colour, avatar and a status badge chosen from the entry's order car status string. Each getView
 * call inflates a fresh row and fills every view from the bean at that position. The showArrow
 * flag given to the constructor sets the arrow's default visibility, and the status switch can
 * then force the arrow hidden. Empty text fields become blank text, and a literal "null" score or
 * avatar URL is treated as missing.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter;

import android.annotation.SuppressLint;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.DriverMessageBean;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;

import java.util.List;

public class DriverListAdapter extends BaseAdapter {
    private Context context;
    private List<DriverMessageBean> drivers;
    private LayoutInflater inflater;
    /**
     * Default visibility of the row arrow. It only shows for the WAIT_RETURN_CHECK, END and RETURN
     * statuses, and only when this flag is true.
     */
    private boolean showArrow;

    public DriverListAdapter(Context context, List<DriverMessageBean> drivers, boolean showArrow) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.drivers = drivers;
        this.showArrow = showArrow;
    }

    @Override
    public int getCount() {
        return drivers != null ? drivers.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return drivers != null ? drivers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new row and looks up all of its
        // child views again.
        View view = inflater.inflate(R.layout.car_easy_person_all_car_item, null);
        TextView name = (TextView) view.findViewById(R.id.driver_name);
        TextView start = (TextView) view.findViewById(R.id.driver_start);
        TextView carNo = (TextView) view.findViewById(R.id.driver_carno);
        TextView carColor = (TextView) view.findViewById(R.id.driver_carcolor);
        TextView carType = (TextView) view.findViewById(R.id.driver_cartype);
        TextView dian = (TextView) view.findViewById(R.id.tv_dian);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_driver_pic);
        ImageView ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        TextView tvStatue = (TextView) view.findViewById(R.id.tv_statue);
        // This sets the default arrow state. The switch below overrides it for every status,
        // including unknown ones.
        if (showArrow) {
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setVisibility(View.INVISIBLE);
        }
        // WAITSTART, CANCEL, START, TRANSFER_CANCEL and WASTE always hide the arrow.
        // WAIT_RETURN_CHECK, END and RETURN keep the showArrow choice. Each known status sets its
        // own badge text, text colour and outlined background.
        switch (drivers.get(position).getOrderCarStatus()) {
            //已调度
            case "WAITSTART":
                ivArrow.setVisibility(View.INVISIBLE);
                tvStatue.setText(context.getResources().getString(R.string.ordercarstatus_waitstart));
                tvStatue.setTextColor(context.getResources().getColor(R.color.c4));
                // Every badge case passes the same size arguments, 100dp and 0.5dp converted to
                // pixels, to ShapeUtils.createStrokedShape. The cases differ only in the colour
                // resources they pass.
                tvStatue.setBackgroundDrawable(ShapeUtils.createStrokedShape(0, context.getResources().getColor(R.color.c4_4d), DensityUtils.dp2px(context,100F),DensityUtils.dp2px(context,0.5F), context.getResources().getColor(R.color.c4_4d)));
                break;
            case "WAIT_RETURN_CHECK":
                if (showArrow) {
                    ivArrow.setVisibility(View.VISIBLE);
                } else {
                    ivArrow.setVisibility(View.INVISIBLE);
                }
                tvStatue.setText(context.getResources().getString(R.string.ordercarstatus_wait_return_check));
                tvStatue.setTextColor(context.getResources().getColor(R.color.c4));
                tvStatue.setBackgroundDrawable(ShapeUtils.createStrokedShape(0, context.getResources().getColor(R.color.c4_4d),DensityUtils.dp2px(context,100F),DensityUtils.dp2px(context,0.5F), context.getResources().getColor(R.color.c4_4d)));
                break;
            //任务完成
            case "END":
                if (showArrow) {
                    ivArrow.setVisibility(View.VISIBLE);
                } else {
                    ivArrow.setVisibility(View.INVISIBLE);
                }
                tvStatue.setText(context.getResources().getString(R.string.ordercarstatus_end));
                tvStatue.setTextColor(context.getResources().getColor(R.color.c3));
                tvStatue.setBackgroundDrawable(ShapeUtils.createStrokedShape(0,context.getResources().getColor(R.color.c3_4d),DensityUtils.dp2px(context,100F),DensityUtils.dp2px(context,0.5F), context.getResources().getColor(R.color.c3_4d)));
                break;
            case "CANCEL":
                ivArrow.setVisibility(View.INVISIBLE);
                tvStatue.setText(context.getResources().getString(R.string.revoke_car));
                tvStatue.setTextColor(context.getResources().getColor(R.color.c2));
                tvStatue.setBackgroundDrawable(ShapeUtils.createStrokedShape(0,context.getResources().getColor(R.color.c2_ad),DensityUtils.dp2px(context,100F),DensityUtils.dp2px(context,0.5F),context.getResources().getColor(R.color.c2_ad)));
                break;
            /*
            * 已发车
            * */
            case "START":
                ivArrow.setVisibility(View.INVISIBLE);
                tvStatue.setText(context.getResources().getString(R.string.ordercarstatus_start));
                tvStatue.setTextColor(context.getResources().getColor(R.color.c3));
                tvStatue.setBackgroundDrawable(ShapeUtils.createStrokedShape(0,context.getResources().getColor(R.color.c3_4d),DensityUtils.dp2px(context,100F),DensityUtils.dp2px(context,0.5F),context.getResources().getColor(R.color.c3_4d)));
                break;
            /*
            * 已撤消
            * */
            case "TRANSFER_CANCEL":
                ivArrow.setVisibility(View.INVISIBLE);
                tvStatue.setText(context.getResources().getString(R.string.carstatusfordiaodu5));
                tvStatue.setTextColor(context.getResources().getColor(R.color.c2));
                tvStatue.setBackgroundDrawable(ShapeUtils.createStrokedShape(0,context.getResources().getColor(R.color.c2_ad),DensityUtils.dp2px(context,100F),DensityUtils.dp2px(context,0.5F),context.getResources().getColor(R.color.c2_ad)));
                break;
            /*
            * 返回中
            * */

            case "RETURN":
                if (showArrow) {
                    ivArrow.setVisibility(View.VISIBLE);
                } else {
                    ivArrow.setVisibility(View.INVISIBLE);
                }
                tvStatue.setText(context.getResources().getString(R.string.carstatusfordiaodu2));
                tvStatue.setTextColor(context.getResources().getColor(R.color.c3));
                tvStatue.setBackgroundDrawable(ShapeUtils.createStrokedShape(0,context.getResources().getColor(R.color.c3_4d),DensityUtils.dp2px(context,100F),DensityUtils.dp2px(context,0.5F),context.getResources().getColor(R.color.c3_4d)));
                break;
            /*
            * 已废单
            * */
            case "WASTE":
                ivArrow.setVisibility(View.INVISIBLE);
                tvStatue.setText(context.getResources().getString(R.string.feidanstr));
                tvStatue.setTextColor(context.getResources().getColor(R.color.c9));
                tvStatue.setBackgroundDrawable(ShapeUtils.createStrokedShape(0,context.getResources().getColor(R.color.c9_4d),DensityUtils.dp2px(context,100F),DensityUtils.dp2px(context,0.5F),context.getResources().getColor(R.color.c9_4d)));
                break;
            // An unrecognised status clears the badge text and removes its background, but leaves
            // the text colour as inflated.
            default:
                ivArrow.setVisibility(View.INVISIBLE);
                tvStatue.setText("");
                tvStatue.setBackgroundDrawable(null);
        }
        String carNoStr = "";
        // The TextUtils.isEmpty check already rejects null, so any non-empty value is copied as it
        // is. Otherwise the field stays "".
        if (!TextUtils.isEmpty(drivers.get(position).getCarNo()) && drivers.get(position).getCarNo() != null) {
            carNoStr = drivers.get(position).getCarNo();
        }
        String brandStr = "";
        String modeStr = "";
        if (!TextUtils.isEmpty(drivers.get(position).getCarBrand()) && drivers.get(position).getCarBrand() != null) {
            brandStr = drivers.get(position).getCarBrand();
        }
        if (!TextUtils.isEmpty(drivers.get(position).getCarModel()) && drivers.get(position).getCarModel() != null) {
            modeStr = drivers.get(position).getCarModel();
        }
        // Brand and model are joined with no separator. For example, brand "A" and model "B" give
        // "AB", and a missing model gives just "A".
        String carTypeStr = brandStr + modeStr;
        String driverUserName = "";
        if (!TextUtils.isEmpty(drivers.get(position).getDriverUserRealName()) && drivers.get(position).getDriverUserRealName() != null) {
            driverUserName = drivers.get(position).getDriverUserRealName();
        }
        // The score falls back to "0.0" when it is empty or the literal "null". Only a real value
        // goes through ScoreUtils.formatScore.
        String starStr = "0.0";
        if (!TextUtils.isEmpty(drivers.get(position).getDriverUserScore()) && drivers.get(position).getDriverUserScore() != null) {
            String startStr = drivers.get(position).getDriverUserScore();
            if (!TextUtils.isEmpty(startStr) && !"null".equals(startStr)) {
                starStr = ScoreUtils.formatScore(startStr);
            } else {
                starStr = "0.0";
            }
        }
        String carColorStr = "";
        if (!TextUtils.isEmpty(drivers.get(position).getCarColor()) && drivers.get(position).getCarColor() != null) {
            // The separator dot is shown only when a colour is present. It is removed from layout
            // (GONE) otherwise, so no stray dot sits beside blank text.
            carColorStr = drivers.get(position).getCarColor();
            dian.setVisibility(View.VISIBLE);
        } else {
            dian.setVisibility(View.GONE);
        }
        String driverUserAvatarUrl = "";
        if (!TextUtils.isEmpty(drivers.get(position).getDriverUserAvatarUrl()) && drivers.get(position).getDriverUserAvatarUrl() != null) {
            driverUserAvatarUrl = drivers.get(position).getDriverUserAvatarUrl();
        }

        carColor.setText(carColorStr);
        start.setText(starStr);
        name.setText(driverUserName);
        carNo.setText(carNoStr);
        carType.setText(carTypeStr);
        if (!TextUtils.isEmpty(driverUserAvatarUrl) && !"null".equals(driverUserAvatarUrl)) {
            com.bumptech.glide.Glide.with(context).load(driverUserAvatarUrl.replace("https","http")).placeholder(R.drawable.car_easy_menu_img_about_normal).error(R.drawable.car_easy_menu_img_about_normal).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv);
        } else {
            iv.setImageResource(R.drawable.car_easy_menu_img_about_normal);
        }
        return view;
    }
}

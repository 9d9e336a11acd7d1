/*
 * Builds list rows that show a driver and car for an order: status badge, name, score, plate,
 * colour, brand with model, and avatar. Each getView call inflates a new row and binds it straight
 * from the bean at that position. The status string selects the badge text, colours and whether
 * the arrow shows. The constructor's showArrow flag is honoured only for the END, RETURN and
 * WAIT_RETURN_CHECK statuses.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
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

/**
 * Holds the context, inflater, data list and arrow flag, all fixed at construction.
 */
public class DriverMessageAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<DriverMessageBean> driverMessages;
    private boolean showArrow;  //如果显示箭头,且showArrow为true,那么箭头显示出来,否则不显示箭头

    public DriverMessageAdapter(Context mContext, List<DriverMessageBean> mDriverMessages, boolean showArrow) {
        this.context = mContext;
        inflater = LayoutInflater.from(context);
        this.driverMessages = mDriverMessages;
        this.showArrow = showArrow;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return driverMessages != null ? driverMessages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return driverMessages != null ? driverMessages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is never reused, and no holder is kept.
        convertView = inflater.inflate(R.layout.car_easy_person_all_car_item, null);
        TextView driverName = (TextView) convertView.findViewById(R.id.driver_name);
        TextView driverStart = (TextView) convertView.findViewById(R.id.driver_start);
        TextView driverCarno = (TextView) convertView.findViewById(R.id.driver_carno);
        TextView driverCarcolor = (TextView) convertView.findViewById(R.id.driver_carcolor);
        TextView driverCartype = (TextView) convertView.findViewById(R.id.driver_cartype);
        TextView tv_dian = convertView.findViewById(R.id.tv_dian);
        ImageView iv_driver_pic = (ImageView) convertView.findViewById(R.id.iv_driver_pic);
        ImageView iv_arrow = convertView.findViewById(R.id.iv_arrow);
        TextView tv_status = convertView.findViewById(R.id.tv_statue);
        // Sets the default arrow state. The status switch below overrides it for every status.
        if(showArrow){
            iv_arrow.setVisibility(View.VISIBLE);
        }else{
            iv_arrow.setVisibility(View.INVISIBLE);
        }
        // The status must be non-null, since switching on a null String throws
        // NullPointerException.
        switch (driverMessages.get(position).getOrderCarStatus()){
            // Started, cancelled, waiting-to-start, waste and transfer-cancel rows always hide the
            // arrow, whatever showArrow is.
            case "START":
                iv_arrow.setVisibility(View.INVISIBLE);
                tv_status.setText(context.getResources().getString(R.string.ordercarstatus_start));
                tv_status.setTextColor(context.getResources().getColor(R.color.c3));
                // Each badge background passes the same colour resource twice, together with 100dp
                // and 0.5dp converted to pixels with DensityUtils.
                Drawable helper = ShapeUtils.createShapeDrawable(0,context.getResources().getColor(R.color.c3_4d),DensityUtils.dp2px(context,100f),
                        DensityUtils.dp2px(context,0.5f),context.getResources().getColor(R.color.c3_4d));
                tv_status.setBackgroundDrawable(helper);
                break;
            // Ended, returned and waiting-return-check rows are the only ones where showArrow
            // decides the arrow.
            case "END":
                if(showArrow){
                    iv_arrow.setVisibility(View.VISIBLE);
                }else{
                    iv_arrow.setVisibility(View.INVISIBLE);
                }
                tv_status.setText(context.getResources().getString(R.string.ordercarstatus_end));
                tv_status.setTextColor(context.getResources().getColor(R.color.c3));
                Drawable helperend = ShapeUtils.createShapeDrawable(0,context.getResources().getColor(R.color.c3_4d),DensityUtils.dp2px(context,100f),
                        DensityUtils.dp2px(context,0.5f),context.getResources().getColor(R.color.c3_4d));
                tv_status.setBackgroundDrawable(helperend);
                break;

            // CANCEL and TRANSFER_CANCEL share the c2 colour family but show different texts.
            case "CANCEL":
                iv_arrow.setVisibility(View.INVISIBLE);
                tv_status.setText(context.getResources().getString(R.string.revoke_car));
                tv_status.setTextColor(context.getResources().getColor(R.color.c2));
                Drawable helpercancle = ShapeUtils.createShapeDrawable(0,context.getResources().getColor(R.color.c2_ad),DensityUtils.dp2px(context,100f),
                        DensityUtils.dp2px(context,0.5f),context.getResources().getColor(R.color.c2_ad));
                tv_status.setBackgroundDrawable(helpercancle);
                break;

            // RETURN uses the same c3 colours as START and END, with its own text.
            case "RETURN":
                if(showArrow){
                    iv_arrow.setVisibility(View.VISIBLE);
                }else{
                    iv_arrow.setVisibility(View.INVISIBLE);
                }
                tv_status.setText(context.getResources().getString(R.string.carstatusfordiaodu2));
                tv_status.setTextColor(context.getResources().getColor(R.color.c3));
                Drawable helperrerturn = ShapeUtils.createShapeDrawable(0,context.getResources().getColor(R.color.c3_4d),DensityUtils.dp2px(context,100f),
                        DensityUtils.dp2px(context,0.5f),context.getResources().getColor(R.color.c3_4d));
                tv_status.setBackgroundDrawable(helperrerturn);

                break;

            // WAITSTART uses the c4 colours, and WAIT_RETURN_CHECK uses them too.
            case "WAITSTART":
                iv_arrow.setVisibility(View.INVISIBLE);
                tv_status.setText(context.getResources().getString(R.string.ordercarstatus_waitstart));
                tv_status.setTextColor(context.getResources().getColor(R.color.c4));
                Drawable helperwaitstart = ShapeUtils.createShapeDrawable(0,context.getResources().getColor(R.color.c4_4d),DensityUtils.dp2px(context,100f),
                        DensityUtils.dp2px(context,0.5f),context.getResources().getColor(R.color.c4_4d));
                tv_status.setBackgroundDrawable(helperwaitstart);

                break;
            case "WASTE":
                iv_arrow.setVisibility(View.INVISIBLE);
                tv_status.setText(context.getResources().getString(R.string.feidanstr));
                tv_status.setTextColor(context.getResources().getColor(R.color.c9));
                Drawable helperwaste = ShapeUtils.createShapeDrawable(0,context.getResources().getColor(R.color.c9_4d),DensityUtils.dp2px(context,100f),
                        DensityUtils.dp2px(context,0.5f),context.getResources().getColor(R.color.c9_4d));
                tv_status.setBackgroundDrawable(helperwaste);
                break;
            // TRANSFER_CANCEL shows the carstatusfordiaodu5 text with the cancel colours.
            case "TRANSFER_CANCEL":
                iv_arrow.setVisibility(View.INVISIBLE);
                tv_status.setText(context.getResources().getString(R.string.carstatusfordiaodu5));
                tv_status.setTextColor(context.getResources().getColor(R.color.c2));
                Drawable helperTransfercancel = ShapeUtils.createShapeDrawable(0,context.getResources().getColor(R.color.c2_ad),DensityUtils.dp2px(context,100f),
                        DensityUtils.dp2px(context,0.5f),context.getResources().getColor(R.color.c2_ad));
                tv_status.setBackgroundDrawable(helperTransfercancel);
                break;
            // Uses the wait-return-check text and keeps the arrow only when showArrow is true.
            case "WAIT_RETURN_CHECK":
                if(showArrow){
                    iv_arrow.setVisibility(View.VISIBLE);
                }else{
                    iv_arrow.setVisibility(View.INVISIBLE);
                }
                tv_status.setText(context.getResources().getString(R.string.ordercarstatus_wait_return_check));
                tv_status.setTextColor(context.getResources().getColor(R.color.c4));
                Drawable helperCheck = ShapeUtils.createShapeDrawable(0,context.getResources().getColor(R.color.c4_4d),DensityUtils.dp2px(context,100f),
                        DensityUtils.dp2px(context,0.5f),context.getResources().getColor(R.color.c4_4d));
                tv_status.setBackgroundDrawable(helperCheck);
                break;
            // An unknown status clears both the badge text and its background and hides the arrow.
            default:
                iv_arrow.setVisibility(View.INVISIBLE);
                tv_status.setText("");
                tv_status.setBackgroundDrawable(null);
                break;
        }
        String deviceNo = "";
        // Each field falls back to "" when empty. Unlike the score and avatar, a literal "null"
        // value is shown as-is.
        if (!TextUtils.isEmpty(driverMessages.get(position).getCarNo()) && driverMessages.get(position).getCarNo() != null) {
            deviceNo = driverMessages.get(position).getCarNo();
        }

        String models = "";
        String carBrand = "";
        if (!TextUtils.isEmpty(driverMessages.get(position).getCarBrand()) && driverMessages.get(position).getCarBrand() != null) {
            carBrand = driverMessages.get(position).getCarBrand();
        }

        String carModle = "";
        if (!TextUtils.isEmpty(driverMessages.get(position).getCarModel()) && driverMessages.get(position).getCarModel() != null) {
            carModle = driverMessages.get(position).getCarModel();
        }
        // Brand and model are joined with no separator. For example, brand "AB" and model "12"
        // give "AB12".
        models = carBrand + carModle;

        String drivername = "";
        if (!TextUtils.isEmpty(driverMessages.get(position).getDriverUserRealName()) && driverMessages.get(position).getDriverUserRealName() != null) {
            drivername = driverMessages.get(position).getDriverUserRealName();
        }

        String color = "";
        if (!TextUtils.isEmpty(driverMessages.get(position).getCarColor()) && driverMessages.get(position).getCarColor() != null) {
            color = driverMessages.get(position).getCarColor();
            // The dot separator appears only when a colour is present, so no stray dot is shown
            // before an empty colour.
            tv_dian.setVisibility(View.VISIBLE);
        } else {
            tv_dian.setVisibility(View.GONE);
        }

        // The score shows "0.0" unless the server value is non-empty and not "null".
        String driveruserscore = "0.0";
        String driverstar = "";
        if (!TextUtils.isEmpty(driverMessages.get(position).getDriverUserScore()) && driverMessages.get(position).getDriverUserScore() != null) {
            driverstar = driverMessages.get(position).getDriverUserScore();
            if(!TextUtils.isEmpty(driverstar) && !"null".equals(driverstar)){
                // A usable score is passed through ScoreUtils.formatScore before display.
                driveruserscore = ScoreUtils.formatScore(driverstar);
            }
        }

        String driverUrl = "";
        if (!TextUtils.isEmpty(driverMessages.get(position).getDriverUserAvatarUrl()) && driverMessages.get(position).getDriverUserAvatarUrl() != null) {
            driverUrl = driverMessages.get(position).getDriverUserAvatarUrl();
        }

        // All texts are set on every call, and the fallbacks above make sure none of them is null.
        driverCarcolor.setText(color);
        driverStart.setText(driveruserscore);
        driverName.setText(drivername);
        driverCarno.setText(deviceNo);
        driverCartype.setText(models);

        // An avatar is loaded only for a non-empty URL that is not "null"; otherwise the default
        // image is set directly.
        if(!TextUtils.isEmpty(driverUrl) && !"null".equals(driverUrl)) {
            // Every "https" in the URL is replaced with "http" before loading. The default image
            // is shown while loading and if loading fails, and the processed result is cached on
            // disk.
            com.bumptech.glide.Glide.with(context).load(driverUrl.replace("https", "http")).placeholder(R.mipmap.car_easy_menu_img_about_normal).
                error(R.mipmap.car_easy_menu_img_about_normal).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv_driver_pic);
        }else {
            // Setting the default image here keeps the avatar from being left empty when no URL is
            // present.
            iv_driver_pic.setImageResource(R.mipmap.car_easy_menu_img_about_normal);
        }

        return convertView;
    }
}

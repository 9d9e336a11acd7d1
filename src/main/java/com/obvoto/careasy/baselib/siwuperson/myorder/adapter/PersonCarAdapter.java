/*
 * Shows one row per car assigned to a personal order: driver name, score, plate number, brand plus
 * model, colour and driver photo. getView inflates a fresh row on every call and ignores
 * convertView, so no holder is kept and the child views are looked up again each time. Each text
 * falls back to an empty string when its field is empty, the score to "0.0", and the photo to a
 * bundled drawable.
 */
package com.obvoto.careasy.baselib.siwuperson.myorder.adapter;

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
import com.obvoto.careasy.baselib.library.utils.ScoreUtils;
import com.obvoto.careasy.baselib.siwuperson.myorder.bean.PersonMyOrderBean;

import java.util.List;

/**
 * 私务我的行程---全部车辆
 *
 */
public class PersonCarAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PersonMyOrderBean.OrderCarListBean> carList;
    public PersonCarAdapter(Context context, List<PersonMyOrderBean.OrderCarListBean> carList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.carList = carList;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return carList!=null? carList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return carList!=null? carList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The convertView passed in is replaced by a new inflation, so every call pays for
        // inflation and findViewById.
        convertView = inflater.inflate(R.layout.car_easy_person_all_car_item, null);;
        TextView driverName = (TextView) convertView.findViewById(R.id.driver_name);
        TextView driverStart = (TextView) convertView.findViewById(R.id.driver_start);
        TextView driverCarno = (TextView) convertView.findViewById(R.id.driver_carno);
        TextView driverCarcolor = (TextView) convertView.findViewById(R.id.driver_carcolor);
        TextView driverCartype = (TextView) convertView.findViewById(R.id.driver_cartype);
        TextView tv_dian = (TextView) convertView.findViewById(R.id.tv_dian);
        ImageView iv_driver_pic =(ImageView) convertView.findViewById(R.id.iv_driver_pic);

        //司机名称 车牌号 车型 品牌 分数 颜色
        String carNo = "";
        // TextUtils.isEmpty returns true for null, so a non-empty value is already non-null; the
        // same pair of checks repeats for each field.
        if (!TextUtils.isEmpty(carList.get(position).getCarNo()) && carList.get(position).getCarNo()!=null) {
            carNo = carList.get(position).getCarNo();
        }
        String carModel = "";
        // Brand and model are joined with no separator: brand "A" and model "B" give "AB". Either
        // part may be missing and leave just the other.
        if (!TextUtils.isEmpty(carList.get(position).getCarBrand()) && carList.get(position).getCarBrand()!=null) {
            carModel = carList.get(position).getCarBrand();
        }
        if (!TextUtils.isEmpty(carList.get(position).getCarModel()) && carList.get(position).getCarModel()!=null) {
            carModel += carList.get(position).getCarModel();
        }
        String driverNameStr = "";
        if (!TextUtils.isEmpty(carList.get(position).getDriverUserRealName()) && carList.get(position).getDriverUserRealName()!=null) {
            driverNameStr = carList.get(position).getDriverUserRealName();
        }


        String color = "";
        // The dot view beside the colour is shown only when a colour is present.
        if (!TextUtils.isEmpty(carList.get(position).getCarColor()) && carList.get(position).getCarColor()!=null) {
            color = carList.get(position).getCarColor();
            tv_dian.setVisibility(View.VISIBLE);
        }else {
            tv_dian.setVisibility(View.GONE);
        }

        // The score stays "0.0" unless the raw value is non-empty and not the literal "null", in
        // which case ScoreUtils.formatScore formats it.
        String driverUserScore = "0.0";
        if (!TextUtils.isEmpty(carList.get(position).getDriverUserScore()) && carList.get(position).getDriverUserScore()!=null) {
            String temp = carList.get(position).getDriverUserScore();
            if (!TextUtils.isEmpty(temp)&&!"null".equals(temp)) {
                driverUserScore = ScoreUtils.formatScore(temp);
            }
        }

        String imgUrl = "";
        if (!TextUtils.isEmpty(carList.get(position).getDriverUserAvatarUrl()) && carList.get(position).getDriverUserAvatarUrl()!=null) {
            imgUrl = carList.get(position).getDriverUserAvatarUrl();
        }

        driverCarcolor.setText(color);
        driverStart.setText(driverUserScore);
        driverName.setText(driverNameStr);
        driverCarno.setText(carNo);
        driverCartype.setText(carModel);

        // An empty or "null" URL shows the default drawable directly. Otherwise Glide loads the
        // image with the same drawable as placeholder and error image, cross-fades it in, and
        // caches the transformed result on disk.
        if (TextUtils.isEmpty(imgUrl)||"null".equals(imgUrl)) {
            iv_driver_pic.setImageResource(R.drawable.car_easy_menu_img_about_normal);
        }else {
            com.bumptech.glide.Glide.with(context).load(imgUrl.replace("https", "http"))
                    .placeholder(R.drawable.car_easy_menu_img_about_normal)
                    .error(R.drawable.car_easy_menu_img_about_normal)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(iv_driver_pic);
        }
        return convertView;
    }
}

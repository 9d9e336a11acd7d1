/*
 * Binds each insurance application to a row showing plate, apply time, status, brand, model,
 * applicant name, both phone numbers, address and transfer flag. Views are cached in a holder on
 * the row's tag, and every field is rewritten on each bind. The edit icon is shown only for status
 * "1". Clicking it opens InsureActivity with that order's bean in the intent extras.
 */
package com.obvoto.careasy.baselib.siwuperson.insurance.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.siwuperson.insurance.activity.InsureActivity;
import com.obvoto.careasy.baselib.siwuperson.insurance.bean.InsureOrderListBean;

import java.util.List;

/**
 * 保险申请列表
 */

public class InsureOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null, because getCount and getView index into it directly.
     */
    private List<InsureOrderListBean.ModelBean.CarInsuranceDTOListBean> insureOrders;

    public InsureOrderAdapter(Context context, List<InsureOrderListBean.ModelBean.CarInsuranceDTOListBean> insureOrders) {
        this.context = context;
        this.insureOrders = insureOrders;
    }

    @Override
    public int getCount() {
        // Both branches give the list size, so an empty list gives 0 rows.
        return insureOrders.size() == 0 ? 0 : insureOrders.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final InsureOrderHolder holder;
        // Views are looked up once per inflated row and kept in the holder, so recycled rows skip
        // findViewById.
        if (null == view) {
            holder = new InsureOrderHolder();
            view = View.inflate(context, R.layout.insure_order_item, null);
            //车牌号
            holder.carNumberView = view.findViewById(R.id.tv_car_number);
            //修改保险订单的图标
            holder.modifyIcon = view.findViewById(R.id.iv_modify);
            //申请时间
            holder.commitTimeView = view.findViewById(R.id.tv_commit_time);
            //保险订单状态
            holder.orderStateView = view.findViewById(R.id.tv_order_state);
            //汽车品牌
            holder.carBrandView = view.findViewById(R.id.tv_car_brand);
            //汽车型号
            holder.carTypeView = view.findViewById(R.id.tv_car_type);
            //车主名字
            holder.nameView = view.findViewById(R.id.tv_name);
            //投保人电话
            holder.insurePhoneView = view.findViewById(R.id.tv_insure_phone);
            //被投保人电话
            holder.insuredPhoneView = view.findViewById(R.id.tv_insured_phone);
            //投保地址
            holder.addressView = view.findViewById(R.id.tv_address);
            //是否转让
            holder.transferView = view.findViewById(R.id.tv_transfer);
            view.setTag(holder);
        } else {
            holder = (InsureOrderHolder) view.getTag();
        }
        //车牌号
        holder.carNumberView.setText(insureOrders.get(i).getCarNo());
        //申请日期
        if (TextUtils.isEmpty(String.valueOf(insureOrders.get(i).getApplyTime()))) {
            holder.commitTimeView.setText("");
        } else {
            holder.commitTimeView.setText(String.valueOf(insureOrders.get(i).getApplyTime()));
        }
        //订单状态
        holder.modifyIcon.setVisibility(View.GONE);
        // Hiding the icon and clearing its listener resets any state a recycled row carries from a
        // status-1 order. Only rows that reach the status-1 branch below get a visible, clickable
        // icon.
        holder.modifyIcon.setOnClickListener(null);
        // A null or empty status shows empty text.
        if (TextUtils.isEmpty(insureOrders.get(i).getInsuranceStatus())) {
            holder.orderStateView.setText("");
        } else {
            // Status codes map to labels: "1" to 未受理, "2" to 已受理 and "3" to 已完成. Only "1" allows
            // editing.
            if (insureOrders.get(i).getInsuranceStatus().equals("1")) {  //未受理
                holder.orderStateView.setText("未受理");
                holder.modifyIcon.setVisibility(View.VISIBLE);
                // A new listener is attached on each bind of this row.
                holder.modifyIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bean is fetched when the icon is clicked, using the captured final
                        // position i. It is passed as a Serializable under the key insureItemBean,
                        // and putSerializable's signature requires the bean type to implement
                        // Serializable.
                        InsureOrderListBean.ModelBean.CarInsuranceDTOListBean bean = insureOrders.get(i);
                        Intent intent = new Intent(context, InsureActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("insureItemBean", bean);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            } else if (insureOrders.get(i).getInsuranceStatus().equals("2")) { //已受理
                holder.orderStateView.setText("已受理");
            } else if (insureOrders.get(i).getInsuranceStatus().equals("3")) { //已完成
                holder.orderStateView.setText("已完成");
            }
        }
        //汽车品牌
        holder.carBrandView.setText(insureOrders.get(i).getBrand());
        //汽车型号
        holder.carTypeView.setText(insureOrders.get(i).getCarType());
        //车主姓名
        if (TextUtils.isEmpty(insureOrders.get(i).getApplicantName())) {
            holder.nameView.setText("");
        } else {
            holder.nameView.setText(insureOrders.get(i).getApplicantName());
        }
        //投保人电话
        holder.insurePhoneView.setText(insureOrders.get(i).getInsurerPhoneNo());
        //被投保人电话
        if (TextUtils.isEmpty(insureOrders.get(i).getInsureredPhoneNo())) {
            holder.insuredPhoneView.setText("");
        } else {
            holder.insuredPhoneView.setText(insureOrders.get(i).getInsureredPhoneNo());
        }
        //投保地址
        holder.addressView.setText(insureOrders.get(i).getInsurerAddress());
        //是否转让
        if (insureOrders.get(i).getIsTransferred() == 1) {   //是
            holder.transferView.setText("是");
        } else {  //否
            holder.transferView.setText("否");
        }
        return view;
    }

    /**
     * Holds one row's views so that getView can bind without repeated lookups. The field comments
     * give each view's role.
     */
    static class InsureOrderHolder {
        public TextView carNumberView;    //车牌号
        public ImageView modifyIcon;      //修改首险申请
        public TextView commitTimeView;   //提交时间
        public TextView orderStateView;   //订单状态
        public TextView carBrandView;     //汽车品牌
        public TextView carTypeView;      //汽车型号
        public TextView nameView;         //车主
        public TextView insurePhoneView;  //投保人手机
        public TextView insuredPhoneView; //被投保人手机
        public TextView addressView;      //投保地址
        public TextView transferView;     //是否转让
    }
}

/*
 * Lists cars with their car number and total fee, reusing each row's two text views through a
 * ViewHolder kept in the row's tag.
 */
package com.obvoto.careasy.reimbursement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.reimbursement.R;
import com.obvoto.careasy.reimbursement.bean.AddCarBean;

import java.math.BigDecimal;
import java.util.List;

public class CarListAdapter extends BaseAdapter {
    private List<AddCarBean> carList;
    private Context context;
    private LayoutInflater inflater;

    public CarListAdapter(Context context, List<AddCarBean> carList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.carList = carList;
    }

    @Override
    public int getCount() {
        // carList must be non-null, because there is no null guard here or in getItem or getView.
        return carList.size();
    }

    @Override
    public Object getItem(int i) {
        return carList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.reimbursement_car_adapter, viewGroup, false);
            holder.carNoView = (TextView) view.findViewById(R.id.tv_car_no);
            holder.carFeeView = (TextView) view.findViewById(R.id.tv_car_fee);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        AddCarBean addCarBean = carList.get(i);
        holder.carNoView.setText(addCarBean.getCarNo());
        String carTotalFee = addCarBean.getCarTotalFee();
        // The fee is shown exactly as BigDecimal prints it, with no rounding: "12.5" stays "12.5"
        // before the currency string. Text that is not a number makes the BigDecimal constructor
        // throw NumberFormatException.
        if (!JsonUtils.isEmpty(carTotalFee)) {
            BigDecimal bigDecimal = new BigDecimal(carTotalFee);
            holder.carFeeView.setText(bigDecimal.toString() + context.getResources().getString(R.string.yuan));

        }else{
            // An empty fee clears the text, so a recycled row does not keep the previous car's
            // amount.
            holder.carFeeView.setText("");
        }
        return view;
    }

    private final static class ViewHolder {
        /** 车号 */
        TextView carNoView;
        /** 车费 */
        TextView carFeeView;
    }
}

/*
 * Binds a car's order list to rows showing the driver's name and phone, the order number, start
 * time and day count, the plate, and the passengers of each order. getView reuses rows through a
 * DriverTaskViewHolder kept as the view tag and reads each order from orderList by position. Two
 * tap areas dial either the driver's phone or the applicant's phone, and both are looked up again
 * from orderList at tap time. A missing, invalid or undialable number shows the nophone toast. The
 * passenger list is built as name(phone) entries joined by semicolons.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.CarDetailBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderUserListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.List;

public class DriverTaskAdapter2 extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<CarDetailBean.OrderCarDTOListBean> orderList;

    /**
     * orderList must be non-null, since getCount calls size on it without a check.
     */
    public DriverTaskAdapter2(Context activity, List<CarDetailBean.OrderCarDTOListBean> orderList) {
        context = activity;
        inflater = LayoutInflater.from(context);
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        DriverTaskViewHolder holder = null;
        if(view == null) {
            holder = new DriverTaskViewHolder();
            view = inflater.inflate(R.layout.car_easy_show_driver_task_dialog_item, null);
            holder.driverName = view.findViewById(R.id.sijiname);
            holder.taskId = view.findViewById(R.id.taskid);
            holder.startTime = view.findViewById(R.id.usercartime);
            holder.carNo = view.findViewById(R.id.carno);
            holder.driverPhone = view.findViewById(R.id.driverphone);
            holder.dayCount = view.findViewById(R.id.days);
            holder.callLayout = view.findViewById(R.id.callphone);
            holder.userNames = view.findViewById(R.id.userperson);
            holder.userLayout = view.findViewById(R.id.ll_userperson);

            view.setTag(holder);

        } else {

            holder = (DriverTaskViewHolder) view.getTag();

        }

        // An empty name is replaced with "" so a recycled row does not keep the previous driver's
        // text.
        if(!JsonUtils.isEmpty(orderList.get(position).getDriverUserRealName())) {
            holder.driverName.setText(orderList.get(position).getDriverUserRealName());
        } else {
            holder.driverName.setText("");
        }

        CarDetailBean.OrderCarDTOListBean orderCarDTOListBean = orderList.get(position);
        if(orderCarDTOListBean != null) {
            CarDetailBean.OrderCarDTOListBean.OrderBaseDTOBean orderBaseDTOBean = orderCarDTOListBean.getOrderBaseDTO();
            // When an order has no base data, these three fields keep whatever the recycled row
            // showed.
            if(orderBaseDTOBean != null) {
                String startTime = orderBaseDTOBean.getStartTime();
                String dayCount = orderBaseDTOBean.getTimes();
                String taskId = orderBaseDTOBean.getOrderSn();
                if(!JsonUtils.isEmpty(startTime)) {
                    holder.startTime.setText(startTime);
                } else {
                    holder.startTime.setText("");
                }
                if(!JsonUtils.isEmpty(dayCount)) {
                    holder.dayCount.setText(dayCount);
                } else {
                    holder.dayCount.setText("");
                }
                if(!JsonUtils.isEmpty(taskId)) {
                    holder.taskId.setText(taskId);
                } else {
                    holder.taskId.setText("");
                }
            }

        }

        if(!JsonUtils.isEmpty(orderList.get(position).getCarNo())) {
            holder.carNo.setText(orderList.get(position).getCarNo());
        } else {
            holder.carNo.setText("");
        }

        if(!JsonUtils.isEmpty(orderList.get(position).getDriverUserPhone())) {
            holder.driverPhone.setText(orderList.get(position).getDriverUserPhone());
        } else {
            holder.driverPhone.setText("");
        }


        // The phone is read from orderList when tapped, not when bound, so it reflects the list's
        // contents at tap time.
        holder.callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phone = orderList.get(position).getDriverUserPhone();

                // The number must be non-empty and pass JsonUtils.isPhoneNumber.
                // ActivityNotFoundException is caught for devices with no app that handles
                // ACTION_DIAL, and both failures show the same nophone toast.
                if(!TextUtils.isEmpty(phone) && JsonUtils.isPhoneNumber(phone)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
//                         Intent.FLAG_ACTIVITY_NEW_TASK 的作用是，如果你是在Activity的范围以外开启拨打电话界面的话，必须要设为。
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException anf) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.nophone),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context,
                            context.getResources().getString(
                                    R.string.nophone),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        holder.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing order base gives a null phone, which falls through to the nophone
                // toast.
                CarDetailBean.OrderCarDTOListBean.OrderBaseDTOBean baseDTO = orderList.get(position).getOrderBaseDTO();
                String phone = baseDTO == null ? null : baseDTO.getApplyUserPhone();

                if(!TextUtils.isEmpty(phone) && JsonUtils.isPhoneNumber(phone)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
//                         Intent.FLAG_ACTIVITY_NEW_TASK 的作用是，如果你是在Activity的范围以外开启拨打电话界面的话，必须要设为。
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException anf) {
                        Toast.makeText(
                                context,
                                context.getResources().getString(
                                        R.string.nophone),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context,
                            context.getResources().getString(
                                    R.string.nophone),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        CarDetailBean.OrderCarDTOListBean.OrderBaseDTOBean orderBaseDTOBean = orderList.get(position).getOrderBaseDTO();
        // Each passenger adds an entry made of the name, then "(phone)" when a phone exists, then
        // ";". For example, passengers (A, 123) and (B, no phone) build "A(123);B;", and the
        // trailing separator is then removed to give "A(123);B".
        StringBuffer phoneName = new StringBuffer();
        if(orderBaseDTOBean != null) {

            List<OrderUserListBean> orderUserList = orderBaseDTOBean.getOrderUserList();
            if(orderUserList != null && orderUserList.size() > 0) {
                for(int i = 0; i < orderUserList.size(); i++) {

                    String userRealName = orderUserList.get(i).getUserRealName();
                    String userPhone = orderUserList.get(i).getUserPhone();

                    // The name starts empty, so a passenger with only a phone becomes "(123)".
                    String name = "";

                    if(!TextUtils.isEmpty(userRealName)) {
                        name = userRealName;
                    }

                    if(!TextUtils.isEmpty(userPhone)) {
                        name = name + "(" + userPhone + ")";
                    }

                    phoneName.append(name).append(";");
                }
            }

            // Drops the last ";" added by the loop.
            if(phoneName.length() > 1) {
                phoneName.deleteCharAt(phoneName.length() - 1);
            }

        }

        // The text is set on every bind, so a row with no order base or no passengers shows an
        // empty list instead of stale text.
        holder.userNames.setText(phoneName);

        return view;
    }

    /**
     * Holds the row's views so recycled rows skip the lookups.
     */
    private static final class DriverTaskViewHolder {
        TextView driverName;
        TextView taskId;
        TextView startTime;
        TextView dayCount;
        TextView carNo;
        LinearLayout callLayout;
        LinearLayout userLayout;
        TextView userNames;
        TextView driverPhone;

    }

}

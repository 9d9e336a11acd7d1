/*
 * Binds a list of driver task records to the rows of a list view, and reuses inflated rows through
 * a holder stored in each row's tag. getView fills the row's text from the record at its position.
 * It also attaches two click handlers that open the dialer: one with the driver's phone, and one
 * with the first order user's phone. Each handler shows the nophone toast instead when the number
 * is empty, fails JsonUtils.isPhoneNumber, or no activity can take the dial intent. The
 * constructor keeps the caller's list by reference, so every count, item and click reads that list
 * as it currently is.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.NewDriverTaskBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.List;

public class DriverTaskAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Read by getCount, getItem, getView and both click handlers, so a null list throws on the
     * first getCount call.
     */
    private List<NewDriverTaskBean.DriverTaskAppDTOListBean> driverTasks;

    public DriverTaskAdapter(Context context, List<NewDriverTaskBean.DriverTaskAppDTOListBean> driverTasks) {
        this.context = context;
        // The inflater and context come from the same Context, which is also used later to start
        // the dialer and show toasts.
        this.inflater = LayoutInflater.from(context);
        this.driverTasks = driverTasks;
    }

    @Override
    public int getCount() {
        return driverTasks.size();
    }

    @Override
    public Object getItem(int position) {
        return driverTasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DriverTaskViewHolder holder = null;
        // The first bind inflates the row and caches its views in a holder set as the tag. A
        // recycled convertView brings that holder back through getTag, which skips the
        // findViewById lookups.
        if (convertView == null) {
            holder = new DriverTaskViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_show_driver_task_dialog_item,
                    null);
            holder.driverName = (TextView) convertView.findViewById(R.id.sijiname);
            holder.taskId = (TextView) convertView.findViewById(R.id.taskid);
            holder.useCarTime = (TextView) convertView.findViewById(R.id.usercartime);
            holder.carNo = (TextView) convertView.findViewById(R.id.carno);
            holder.driverPhone = (TextView) convertView.findViewById(R.id.driverphone);
            holder.days = (TextView) convertView.findViewById(R.id.days);
            holder.callPhoneLayout = convertView.findViewById(R.id.callphone);

            holder.userPerson = (TextView) convertView.findViewById(R.id.userperson);
            holder.userPersonLayout = convertView.findViewById(R.id.ll_userperson);
            convertView.setTag(holder);
        } else {
            holder = (DriverTaskViewHolder) convertView.getTag();
        }
        String name = driverTasks.get(position).getDriverUserRealName();
        // Despite its name, organName holds the order serial number, and it is shown in the task
        // id view.
        String organName = driverTasks.get(position).getOrderSn();
        holder.driverName.setText(name);
        holder.taskId.setText(organName);
        holder.useCarTime.setText(driverTasks.get(position).getStartTime());
        holder.carNo.setText(driverTasks.get(position).getCarNo());
        holder.driverPhone.setText(driverTasks.get(position).getDriverUserPhone());
        String beiZhu = driverTasks.get(position).getTimes();
        // A null or empty times value shows as an empty string.
        holder.days.setText(TextUtils.isEmpty(beiZhu) ? "" : beiZhu);
        // A new listener replaces the old one on every bind, so a recycled row dials for its
        // current position. The record is fetched when the click happens, not when the row is
        // bound.
        holder.callPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = driverTasks.get(position).getDriverUserPhone();
                if (!TextUtils.isEmpty(phoneNumber) && JsonUtils.isPhoneNumber(phoneNumber)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                        // NEW_TASK lets the dial screen start even when context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(context, context.getResources().getString(R.string.nophone), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.nophone), Toast.LENGTH_SHORT).show();
                }
            }
        });


        holder.userPersonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first order user's phone is dialed, even though the row text lists
                // every user. A null or empty user list gives a null number, which falls through
                // to the toast.
                List<NewDriverTaskBean.DriverTaskAppDTOListBean.OrderUserListBean> users = driverTasks.get(position).getOrderUserList();
                String phoneNumber = (users == null || users.isEmpty()) ? null : users.get(0).getUserPhone();
                if (!TextUtils.isEmpty(phoneNumber) && JsonUtils.isPhoneNumber(phoneNumber)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(context, context.getResources().getString(R.string.nophone), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.nophone), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // set 用车人
        NewDriverTaskBean.DriverTaskAppDTOListBean dataOrder = driverTasks.get(position);
        if (dataOrder != null) {
            // A task with no orderUserList gives an empty buffer, so the row shows no users.
            List<NewDriverTaskBean.DriverTaskAppDTOListBean.OrderUserListBean> orderUserList = dataOrder.getOrderUserList();
            StringBuffer buffer = new StringBuffer();
            // Each user adds name then (phone) then ";", and a part is dropped when it is empty.
            // For example, user A with phone 1 and user B with no phone give "A(1);B;".
            for (int i = 0; orderUserList != null && i < orderUserList.size(); i++) {
                String userRealName = orderUserList.get(i).getUserRealName();
                String userPhone = orderUserList.get(i).getUserPhone();
                buffer.append((TextUtils.isEmpty(userRealName) ? "" : userRealName)
                        + (TextUtils.isEmpty(userPhone) ? "" : ("(" + userPhone + ")"))).append(";");
            }
            // The trailing separator is cut only when the text is longer than one character. So
            // "A(1);B;" becomes "A(1);B", but a lone user with neither name nor phone leaves ";"
            // as is.
            if (buffer.length()>1){
                buffer.deleteCharAt(buffer.length()-1);
            }
            holder.userPerson.setText(buffer);
        }

        return convertView;
    }


    /**
     * Plain holder filled once per inflated row. callPhoneLayout and userPersonLayout are the
     * click targets for the two dial actions.
     */
    private final static class DriverTaskViewHolder {
        TextView driverName;
        TextView taskId;
        TextView useCarTime;
        TextView carNo;
        TextView driverPhone;
        LinearLayout callPhoneLayout;
        TextView days;

        TextView userPerson;
        LinearLayout userPersonLayout;
    }
}

/*
 * Binds a list of drivers to list rows, each with the driver's name, its first character as an
 * avatar letter, a department header, and buttons to dial or text the driver. getView reuses rows
 * through a DriverViewHolder kept as the view tag. It compares each driver's department name with
 * the previous row's through getDriver, so the header shows only where the department changes. It
 * also tags the message container with the row position for the caller's shared click listener.
 * The call and message buttons check the phone with JsonUtils.isPhoneNumber before starting the
 * dialer or the messaging app, and show a toast otherwise.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.PublicCarDriverInfo;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

import java.util.List;

/**
 * 司机状态适配器
 */

public class DriverAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PublicCarDriverInfo.UserBaseDTOListBean> driverList;
    /**
     * getCount reports this count when driverList is null; nothing here assigns it, so it is 0.
     */
    private int emptyCount;
    private View.OnClickListener itemClickListener;

    /**
     * The list reference is kept as passed; changes to it appear after the adapter is notified.
     */
    public DriverAdapter(Context activity, List<PublicCarDriverInfo.UserBaseDTOListBean> UserList, View.OnClickListener itemClickListener) {
        context = activity;
        inflater = LayoutInflater.from(context);
        driverList = UserList;
        this.itemClickListener = itemClickListener;

    }

    @Override
    public int getCount() {
        if (driverList != null) {
            return driverList.size();
        } else {
            return emptyCount;
        }
    }

    @Override
    public Object getItem(int position) {
        return getDriver(position);
    }

    /**
     * Used by getItem and by the department header check, which reads the row above with position
     * - 1.
     */
    public PublicCarDriverInfo.UserBaseDTOListBean getDriver(int position) {
        if (!(driverList == null)) {
            return driverList.get(position);
        } else {
            return driverList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        DriverViewHolder holder = null;
        if(view == null) {
            holder = new DriverViewHolder();
            view = inflater.inflate(R.layout.car_easy_public_car_driver_status_item, null);
            holder.callLayout = view.findViewById(R.id.iv_call);
            holder.messageLayout = view.findViewById(R.id.iv_message);
            holder.carImage = view.findViewById(R.id.iv_car_image);
            holder.driverName = view.findViewById(R.id.drivername);
            holder.lastNameText = view.findViewById(R.id.lastName);
            holder.deptLayout = view.findViewById(R.id.item_ll_deptName);
            holder.deptText = view.findViewById(R.id.item_tv_deptName);
            holder.messageContainer = view.findViewById(R.id.rl_message);
            view.setTag(holder);
        } else {
            holder = (DriverViewHolder)view.getTag();
        }

        final PublicCarDriverInfo.UserBaseDTOListBean user = driverList.get(position);

        // A null entry leaves the recycled row's previous text and listeners in place.
        if (user != null) {

            // 显示部门
            PublicCarDriverInfo.DeptBaseDTOBean baseDTOBaan = user.getBaseDTOBaan();
            if(baseDTOBaan != null) {
                String deptName = baseDTOBaan.getDeptName();
                if(JsonUtils.isEmpty(deptName)) {
                    holder.deptLayout.setVisibility(View.GONE);
                } else {
                    holder.deptLayout.setVisibility(View.VISIBLE);
                    holder.deptText.setText(deptName);
                }

                if(position != 0) {
                    if(deptName == null ||  (getDriver(position - 1).getBaseDTOBaan() == null || JsonUtils.isEmpty(getDriver(position - 1).getBaseDTOBaan().getDeptName())) || deptName.equals(getDriver(position - 1).getBaseDTOBaan().getDeptName())) {
                        // This branch is reached when the names match, when the current name is
                        // null, or when the previous driver has no department name; only the last
                        // case keeps the header visible.
                        if (position != 0 && deptName != null && getDriver(position - 1) != null && (getDriver(position - 1).getBaseDTOBaan() == null || JsonUtils.isEmpty(getDriver(position - 1).getBaseDTOBaan().getDeptName()))) {

                            holder.deptLayout.setVisibility(View.VISIBLE);
                        } else {
                            // The department is the same as the row above, so the header is not
                            // repeated.
                            holder.deptLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Both rows have department names and they differ, so a new group starts
                        // here.
                        if(JsonUtils.isEmpty(deptName)) {
                            holder.deptLayout.setVisibility(View.GONE);
                        } else {
                            holder.deptLayout.setVisibility(View.VISIBLE);
                            holder.deptText.setText(deptName);
                        }
                    }
                } else {
                    if(JsonUtils.isEmpty(deptName)) {
                        holder.deptLayout.setVisibility(View.GONE);
                    } else {
                        holder.deptLayout.setVisibility(View.VISIBLE);
                        holder.deptText.setText(deptName);
                    }
                }

            } else {
                // A driver with no department data shows no header.
                holder.deptLayout.setVisibility(View.GONE);
            }

            // INVISIBLE hides the car image but, unlike GONE, keeps its space in the layout.
            holder.carImage.setVisibility(View.INVISIBLE);

            holder.lastNameText.setVisibility(View.VISIBLE);
            // The avatar is the first character of the real name, so the name must be non-null and
            // non-empty, or substring throws.
            holder.lastNameText.setText(user.getRealName().substring(0,1));

            holder.driverName.setText(user.getRealName());

            // An empty phone shows the emptyphne toast, and a number that fails
            // JsonUtils.isPhoneNumber shows the phone_11 toast. A valid number opens the dialer
            // with the number filled in; ACTION_DIAL does not place the call itself.
            holder.callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!TextUtils.isEmpty(user.getPhone())) {
                        if(JsonUtils.isPhoneNumber(user.getPhone())) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + user.getPhone()));
//                         Intent.FLAG_ACTIVITY_NEW_TASK 的作用是，如果你是在Activity的范围以外开启拨打电话界面的话，必须要设为。
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            ToastHelper.getInstance().showToast(context, context.getResources().getString(R.string.phone_11));
                        }
                    } else {
                        ToastHelper.getInstance().showToast(context, context.getResources().getString(R.string.emptyphne));
                    }
                }
            });

            // Uses the same phone checks as the call button; ACTION_SENDTO with an smsto: URI
            // opens a messaging app addressed to that number.
            holder.messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!TextUtils.isEmpty(user.getPhone())) {
                        if(JsonUtils.isPhoneNumber(user.getPhone())) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("smsto:" + user.getPhone()));
                            context.startActivity(intent);
                        } else {
                            ToastHelper.getInstance().showToast(context, context.getResources().getString(R.string.phone_11));
                        }
                    } else {
                        ToastHelper.getInstance().showToast(context, context.getResources().getString(R.string.emptyphne));
                    }
                }
            });

            // The position is stored under the R.id.rl_message key, so the shared
            // itemClickListener can find the tapped row.
            holder.messageContainer.setTag(R.id.rl_message, position);
            holder.messageContainer.setOnClickListener(itemClickListener);

        }
        return view;
    }

    /**
     * Holds the row's views so recycled rows skip the lookups.
     */
    private final class DriverViewHolder {
        private ImageView carImage;
        private AlwaysMarqueeTextView driverName;
        private TextView lastNameText;
        private TextView deptText;
        private LinearLayout deptLayout;
        private LinearLayout callLayout;
        private LinearLayout messageLayout;
        private RelativeLayout messageContainer;

    }
}

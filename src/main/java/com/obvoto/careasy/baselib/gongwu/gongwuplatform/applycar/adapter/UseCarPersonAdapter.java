/*
 * Lists the chosen car users, one row each with name, phone, department, a one-character head text
 * and a flag marking anyone whose ownType is not "INSIDE"; a delete icon removes an entry after a
 * confirm dialog. getView reuses rows through a holder in the view tag and rebinds every field,
 * including a fresh delete listener that captures the current position. Confirming removes the
 * entry from the caller's list, refreshes the adapter and posts a DeleteHaveChooseUserEvent on the
 * default EventBus. The context must be an Activity, since the dialog is shown with it cast to
 * Activity.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeleteHaveChooseUserEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

public class UseCarPersonAdapter extends BaseAdapter {

    /**
     * Same list object the caller holds; deletions here change it for the caller as well.
     */
    private List<UseCarPersonBean> users;
    private Context context;


    public UseCarPersonAdapter(List<UseCarPersonBean> users, Context context) {
        this.users = users;
        this.context = context;

    }

    @Override
    public int getCount() {
        return users.size();
    }


    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;
        if (convertView == null) {
            holder = new UserViewHolder();
            // Shares its layout with the applicant list; the extra flag icon is looked up here as
            // well.
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_total_applyer_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phoneText = (TextView)convertView.findViewById(R.id.tv_phone);
            holder.deptText = (TextView)convertView.findViewById(R.id.tv_dept_name);
            holder.headText = (TextView)convertView.findViewById(R.id.text_head);
            holder.avatarImage = (ImageView)convertView.findViewById(R.id.iv_image);
            holder.deleteIcon = (ImageView)convertView.findViewById(R.id.delete);
            holder.flagImage = (ImageView)convertView.findViewById(R.id.iv_flag);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }


        holder.nameText.setText(users.get(position).getUserRealName());
        // Cleared when empty so recycled rows do not show a stale phone.
        if (!JsonUtils.isEmpty(users.get(position).getUserPhone())) {
            holder.phoneText.setText(users.get(position).getUserPhone());
        } else {
            holder.phoneText.setText("");
        }

        // 申请部门
        String deptName = users.get(position).getDeptName();

        // The department name comes straight from the bean, with null shown as empty.
        holder.deptText.setText(StringDefaults.orEmpty(deptName));

        if (!TextUtils.isEmpty(users.get(position).getUserRealName())) {
            // First character of the real name, so "Anna" gives "A"; an empty name clears the head
            // text.
            holder.headText.setText(users.get(position).getUserRealName().substring(0, 1));
        } else {
            holder.headText.setText("");
        }
        // A new listener per bind, tied to this bind's position, so recycled icons act on the row
        // now shown.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View diaView = View.inflate(context, R.layout.car_easy_common_dialog,
                        null);
                // Needs an Activity context; any other context fails the cast when the icon is
                // tapped.
                final Dialog dialog = CommonUtils.showDialog((Activity) context, diaView, 1f, 0.5f);
                TextView content= (TextView) diaView.findViewById(R.id.tv_content);
                Button bt_cancle=(Button) diaView.findViewById(R.id.bt_cancle);
                Button bt_sure=(Button) diaView.findViewById(R.id.bt_sure);
                content.setText(R.string.deleteQuestion);

                // Dismissing the dialog is the only effect of cancel.
                bt_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                bt_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Removal goes by object after fetching the element at the captured
                        // position, so among equal entries the first one is removed.
                        users.remove(users.get(position));
                        // The adapter refreshes first, then the event tells other listeners that a
                        // chosen user was removed.
                        UseCarPersonAdapter.this.notifyDataSetChanged();
                        //通知删除已经选择的
                        EventBus.getDefault().post(new DeleteHaveChooseUserEvent());
                    }
                });
            }
        });

        String ownType = users.get(position).getOwnType();
        // The flag is shown for every ownType except exactly "INSIDE", so empty, null or the text
        // "null" all show it, and "inside" in lower case shows it too.
        if (TextUtils.isEmpty(ownType) || TextUtils.equals("null", ownType) || !TextUtils.equals("INSIDE", ownType)) {
            //显示业务外人员
            holder.flagImage.setVisibility(View.VISIBLE);
        } else {
            holder.flagImage.setVisibility(View.GONE);
        }
        return convertView;

    }

    /**
     * Caches the row's views, including the flag icon, for reuse by recycled rows.
     */
    class UserViewHolder {
        public TextView nameText;
        public TextView phoneText;
        public ImageView avatarImage;
        public TextView headText;
        public TextView deptText;
        public ImageView deleteIcon;
        public ImageView flagImage;
    }


}

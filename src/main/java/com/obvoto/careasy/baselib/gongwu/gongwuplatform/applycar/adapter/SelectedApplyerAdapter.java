/*
 * Lists the applicants already chosen, one row each with name, phone, department and a
 * one-character head text taken from the name, and lets the user remove an entry after a confirm
 * dialog. getView reuses rows through a holder in the view tag and installs a new delete listener
 * on each bind, capturing that bind's position. Confirming removes the entry from the caller's
 * list, refreshes this adapter, then posts a DeleteHaveChooseApplyerEvent on the default EventBus
 * for other subscribers. The context must be an Activity, because the dialog is shown with it cast
 * to Activity.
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.DeleteHaveChooseApplyerEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.SelectApplyerBottomBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.List;

public class SelectedApplyerAdapter extends BaseAdapter {

    /**
     * Shared with the caller by reference; a confirmed delete shrinks the caller's list too.
     */
    private List<SelectApplyerBottomBean> applyers;
    private Context context;


    public SelectedApplyerAdapter(List<SelectApplyerBottomBean> applyers, Context context) {
        this.applyers = applyers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return applyers.size();
    }


    @Override
    public Object getItem(int position) {
        return applyers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ApplyerViewHolder holder;

        if (convertView == null) {
            holder = new ApplyerViewHolder();
            // Only the first bind of a row looks up its child views; recycled rows take them from
            // the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_total_applyer_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.phoneText = (TextView)convertView.findViewById(R.id.tv_phone);
            holder.deptText = (TextView)convertView.findViewById(R.id.tv_dept_name);
            holder.headText = (TextView)convertView.findViewById(R.id.text_head);
            holder.avatarImage = (ImageView)convertView.findViewById(R.id.iv_image);
            holder.deleteIcon = (ImageView)convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (ApplyerViewHolder) convertView.getTag();
        }


        holder.nameText.setText(applyers.get(position).getRealName());
        // Cleared when empty so a recycled row does not keep the previous row's phone.
        if (!JsonUtils.isEmpty(applyers.get(position).getPhone())) {
            holder.phoneText.setText(applyers.get(position).getPhone());
        } else {
            holder.phoneText.setText("");
        }

        // 申请部门
        SelectApplyerBottomBean.DeptBaseDTOBean deptBaseDTOBean = applyers.get(position).getDeptBaseDTO();

        // Defaults to "" when the department object is missing; orEmpty also covers a null name
        // inside a present object.
        String deptName = "";
        if (deptBaseDTOBean != null){
            deptName = deptBaseDTOBean.getDeptName();
        }
        holder.deptText.setText(StringDefaults.orEmpty(deptName));

        if (!TextUtils.isEmpty(applyers.get(position).getRealName())) {
            // The head text is the first character of the real name, so "Anna" shows "A"; an empty
            // name clears it.
            holder.headText.setText(applyers.get(position).getRealName().substring(0, 1));
        } else {
            holder.headText.setText("");
        }
        // Replaced on each bind so a recycled icon deletes the row it currently shows.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View diaView = View.inflate(context, R.layout.car_easy_common_dialog,
                        null);
                // The cast throws ClassCastException if the adapter was built with a non-Activity
                // context.
                final Dialog dialog = CommonUtils.showDialog((Activity) context, diaView, 1f, 0.5f);
                TextView content= (TextView) diaView.findViewById(R.id.tv_content);
                Button bt_cancle=(Button) diaView.findViewById(R.id.bt_cancle);
                Button bt_sure=(Button) diaView.findViewById(R.id.bt_sure);
                content.setText(R.string.deleteQuestion);

                // Cancel only closes the dialog; the list is untouched.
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
                        // Looks up the element at the captured position, then removes it by
                        // object, so with equal duplicates the first match is removed.
                        applyers.remove(applyers.get(position));
                        // Refreshed before the event is posted, so the list on screen has already
                        // shrunk when subscribers react.
                        SelectedApplyerAdapter.this.notifyDataSetChanged();
                        //通知删除已经选择的
                        EventBus.getDefault().post(new DeleteHaveChooseApplyerEvent());
                    }
                });
            }
        });
        return convertView;

    }

    /**
     * One per inflated row; avatarImage is looked up but not written during binding.
     */
    class ApplyerViewHolder {
        public TextView nameText;
        public TextView phoneText;
        public ImageView avatarImage;
        public TextView headText;
        public TextView deptText;
        public ImageView deleteIcon;
    }


}

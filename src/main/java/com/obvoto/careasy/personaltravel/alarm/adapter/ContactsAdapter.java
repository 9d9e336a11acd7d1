/*
 * Lists the emergency contacts on OnlineTravelForHelpActivity and handles editing and deleting
 * them. Each row shows the contact's relation and phone. The edit icon hands the contact back to
 * the activity's startHelpFlow, while the delete icon asks for confirmation and then sends a
 * delete request carrying the contact ID and the stored auth ID. The adapter is itself the request
 * callback: onResult shows a toast and, on success, redraws the list and calls the activity's
 * onSaved. The activity given to the constructor must be an OnlineTravelForHelpActivity, because
 * it is cast to one.
 */
package com.obvoto.careasy.personaltravel.alarm.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineContactsBean;
import com.obvoto.careasy.personaltravel.alarm.activity.OnlineTravelForHelpActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前紧急联系人列表Adapter
 */

public class ContactsAdapter extends BaseAdapter implements RequestTask.RequestCallback{

    private Activity activity;
    /** 填充器 */
    private LayoutInflater inflater;
    /** 联系人列表 */
    private List<OnlineContactsBean> contacts;
    private OnlineTravelForHelpActivity helpActivity;
    /**
     * 构造方法
     */
    public ContactsAdapter(Activity activity,List<OnlineContactsBean> list){
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        contacts = list;
        // The cast throws ClassCastException for any other activity; the same object is kept
        // twice, as a plain Activity for dialogs, toasts and preferences and as the help activity
        // for callbacks.
        helpActivity = (OnlineTravelForHelpActivity) activity;
    }

    @Override
    public int getCount() {
        return contacts != null?contacts.size():0;
    }

    @Override
    public Object getItem(int position) {
        return contacts != null?contacts.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(com.obvoto.careasy.personaltravel.R.layout.car_easy_contacts_item , null);
            findViews(holder,convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position,holder);
        return convertView;
    }

    /**
     * 绑定数据
     */
    private void bindView(final int position, ViewHolder holder) {
        // Listeners are set on every bind because recycled rows would otherwise keep the previous
        // contact's handlers; the final locals let the anonymous listeners capture this row's
        // values.
        final OnlineContactsBean bean = contacts.get(position);
        final String relation = bean.getModuleRelation();
        final String contactsId = bean.getContactsId();
        // Empty values are written as "" so a recycled row never shows the previous contact's
        // text.
        if(!JsonUtils.isEmpty(relation)){
            holder.nameView.setText(relation);
        }else {
            holder.nameView.setText("");
        }
        final String phone = bean.getPhone();
        if(!JsonUtils.isEmpty(phone)){
            holder.phoneView.setText(phone);
        }else {
            holder.phoneView.setText("");
        }
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the relation, phone and ID as read at bind time; any of them may be
                // empty.
                helpActivity.startHelpFlow(relation,phone,contactsId);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = bean.getContactsId();
                // A contact without an ID cannot be deleted, so the tap does nothing.
                if(!JsonUtils.isEmpty(str)){
                    showDeleteDialog(str);
                }
            }
        });
    }

    /**
     * 显示删除dialog
     */
    private void showDeleteDialog(final String str) {
        View view = View.inflate(activity, com.obvoto.careasy.personaltravel.R.layout.car_easy_common_dialog,null);
        final Dialog dialog = CommonUtils.createDialog(activity,view,1,0.5f);
        TextView contentView = view.findViewById(com.obvoto.careasy.personaltravel.R.id.tv_content);
        Button cancle = view.findViewById(com.obvoto.careasy.personaltravel.R.id.bt_cancle);
        Button sure = view.findViewById(com.obvoto.careasy.personaltravel.R.id.bt_sure);
        contentView.setText(com.obvoto.careasy.personaltravel.R.string.delete_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts; the reply arrives later in
                // onResult.
                dialog.dismiss();
                deleteContact(str);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void deleteContact(String str) {
        // The auth ID comes from the user_info_car preferences and falls back to an empty string
        // when none is saved.
        String authId = CommonUtils.getSharedPreferences(activity, "user_info_car").getString("auth_id", "");
        HashMap params = new HashMap<>();
        params.put("contactsId",str);
        params.put("authId",authId);
        RequestTask deleteTask = new RequestTask(activity,null);
        deleteTask.setRequestType(0);
        // The adapter is its own callback, so the server reply lands in onResult below.
        deleteTask.setCallback(this);
        deleteTask.execute(CarEasyApiConstants.onlineCarDeleteContactsUrl,params);
    }

    private void findViews(ViewHolder holder, View convertView) {
        holder.nameView = convertView.findViewById(com.obvoto.careasy.personaltravel.R.id.tv_relation);
        holder.phoneView = convertView.findViewById(com.obvoto.careasy.personaltravel.R.id.tv_contacts_phone);
        holder.editButton = convertView.findViewById(com.obvoto.careasy.personaltravel.R.id.iv_contacts_change);
        holder.deleteButton = convertView.findViewById(com.obvoto.careasy.personaltravel.R.id.iv_delete);
    }

    /**
     * 联系人item布局控件缓存
     */
    private class ViewHolder{
        /** 联系人关系 */
        private TextView nameView;
        /** 联系人电话 */
        private TextView phoneView;
        /** 编辑 */
        private ImageView editButton;
        /** 删除 */
        private ImageView deleteButton;
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> header) {
        // Only the code "success" counts as success; any exception while reading the reply, such
        // as a value that is not a String, ends in the generic system_error toast.
        try {
            if(result!= null){
                String resultCode = (String) result.get("result");
                String message = (String) result.get("message");
                if(!JsonUtils.isEmpty(resultCode)&& "success".equals(resultCode)){
                    CommonUtils.showToast(activity,message);
                    // The contacts list is not changed here; notifyDataSetChanged redraws the
                    // current rows, and the activity's onSaved is called next.
                    notifyDataSetChanged();
                    helpActivity.onSaved();
                }else {
                    // The server's message is shown unless it is empty or the literal text "null",
                    // in which case the generic error string is used.
                    if(!TextUtils.isEmpty(message)&&!TextUtils.equals("null",message)){
                        CommonUtils.showToast(activity,message);
                    }else {
                        CommonUtils.showToast(activity,activity.getString(com.obvoto.careasy.personaltravel.R.string.system_error));
                    }
                }
            }else {
                CommonUtils.showToast(activity,activity.getString(com.obvoto.careasy.personaltravel.R.string.system_error));
            }
        }catch (Exception e){
            e.printStackTrace();
            CommonUtils.showToast(activity,activity.getString(com.obvoto.careasy.personaltravel.R.string.system_error));
        }
    }
}

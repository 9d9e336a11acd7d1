/*
 * Adapts a list of OnlineContactsSelectedBean items into rows that each show a contact relation
 * name and a checkbox. The checkbox mirrors the bean's isChildSelected flag; this adapter only
 * displays that flag and sets no listener to change it. Rows are recycled through a ViewHolder
 * kept in the view tag, and a null list counts as empty.
 */
package com.obvoto.careasy.personaltravel.alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO.OnlineContactsSelectedBean;

import java.util.List;

public class ContactsRelationAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<OnlineContactsSelectedBean> contacts;
    private String relation;
    public ContactsRelationAdapter(Context context,List<OnlineContactsSelectedBean> list,String relation){
        this.context = context;
        this.contacts = list;
        inflater = LayoutInflater.from(context);
        this.relation = relation;
    }
    @Override
    public int getCount() {
        return contacts != null?contacts.size():0;
    }

    @Override
    public Object getItem(int position) {
        return contacts != null ? contacts.get(position) :null;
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
            // Inflated with no parent, so the layout_ attributes on the item's root are not
            // applied.
            convertView = inflater.inflate(com.obvoto.careasy.personaltravel.R.layout.car_easy_contacts_relation_item,null);
            findViews(holder,convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindData(position,holder);
        return convertView;
    }

    private void bindData(int position, ViewHolder holder) {
        // Text and checkbox are both set on every bind, including the empty and unchecked cases,
        // so a recycled row never keeps another item's state.
        if(!JsonUtils.isEmpty(contacts.get(position).getModuleRelation() )){
            holder.relationView.setText(contacts.get(position).getModuleRelation());
        }else {
            holder.relationView.setText("");
        }
        if(contacts.get(position).isChildSelected()){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
    }

    /**
     * Lookups run once per inflated row; the results are cached in the holder so later binds skip
     * findViewById.
     */
    private void findViews(ViewHolder holder, View convertView) {
        holder.layout = convertView.findViewById(com.obvoto.careasy.personaltravel.R.id.rl_family);
        holder.relationView = convertView.findViewById(com.obvoto.careasy.personaltravel.R.id.tv_contacts_relation);
        holder.checkBox = convertView.findViewById(com.obvoto.careasy.personaltravel.R.id.iv_add_family);
    }
    private class ViewHolder{
        private RelativeLayout layout;
        private TextView relationView;
        private CheckBox checkBox;
    }
}

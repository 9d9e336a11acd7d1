/*
 * Lists users who can be added as applicants, showing the name, phone and a first-letter avatar.
 * The list can be narrowed by name through getFilter. The first call to getFilter snapshots the
 * current rows into allUsers. Each filter pass matches against that snapshot on the filter's
 * worker thread. publishResults then rewrites the shown list in place on the UI thread. Because
 * the shown list is the caller's own list, filtering changes the caller's contents too.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.AddCustomUesrBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请人列表适配器，可按姓名筛选
 */

public class CustomUserAdapter extends BaseAdapter {

    /**
     * The list the rows are read from. It is the caller's list, and publishResults clears and
     * refills it.
     */
    private List<AddCustomUesrBean> users;
    /**
     * A snapshot of users taken by the UserFilter constructor. It stays separate from users, so
     * clearing users in publishResults cannot empty the source that later searches run against.
     */
    private List<AddCustomUesrBean> allUsers;
    private Context context;
    private UserFilter filter;

    /**
     * allUsers stays null until getFilter is first called.
     */
    public CustomUserAdapter(List<AddCustomUesrBean> users,Context context){
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.car_easy_search_applyer_item,null);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.phoneText = (TextView) view.findViewById(R.id.tv_phone);
            holder.deptText = (TextView) view.findViewById(R.id.tv_dept_name);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_image);
            holder.headText = (TextView) view.findViewById(R.id.text_head);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        // The department line is always cleared below, and the image view is left untouched.
        holder.nameText.setText(users.get(i).getRealName());

        // The else branch clears the phone so a recycled row does not show the previous user's
        // number.
        if(!JsonUtils.isEmpty(users.get(i).getPhone())){
            holder.phoneText.setText(users.get(i).getPhone());
        }else{
            holder.phoneText.setText("");
        }

        holder.deptText.setText("");

        if(!TextUtils.isEmpty(users.get(i).getRealName())){
            // The first char of the real name becomes the text avatar. The emptiness check avoids
            // substring on an empty string.
            holder.headText.setText(users.get(i).getRealName().substring(0,1));
        }else{
            holder.headText.setText("");
        }

        return view;
    }

    /**
     * 用于根据输入筛选数据
     */
    public Filter getFilter (){
        // The filter is created lazily, once, so allUsers reflects users as it stood at the first
        // call. Rows added to the list later are not in the snapshot.
        if(filter == null){
            filter = new UserFilter(users);
        }
        return filter;
    }

    private class UserFilter extends Filter{

        ArrayList<AddCustomUesrBean> filteredUsers = new ArrayList<AddCustomUesrBean>();

        public UserFilter(List<AddCustomUesrBean> users){
            // addAll copies the current references into a new list, so later clear and addAll
            // calls on users leave the snapshot intact.
            allUsers = new ArrayList<AddCustomUesrBean>();
            allUsers.addAll(users);
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            FilterResults results = new FilterResults();

            // A null or empty query returns the whole snapshot, so clearing the search box
            // restores every user.
            if(charSequence == null || charSequence.length() == 0 ){
                results.values = allUsers;
                results.count = allUsers.size();
            }else{
                String inputStr = charSequence.toString();
                // Each pass builds its own list, so a later pass cannot change a result being published.
                ArrayList<AddCustomUesrBean> filteredUsers = new ArrayList<AddCustomUesrBean>();

                for(int i = 0; i < allUsers.size(); i++){
                    AddCustomUesrBean user = allUsers.get(i);

                    //姓名进行模糊搜索
                    boolean isContained = false;

                    String name = user.getRealName();
                    // The match is a case-sensitive substring test on the real name. The query
                    // "an" keeps a name containing "an" anywhere but not one with "AN". Users with
                    // an empty or null name never match a non-empty query.
                    if(!TextUtils.isEmpty(name) && name.contains(inputStr)){
                        isContained = true;
                    }

                    if(isContained){
                        filteredUsers.add(user);
                    }

                }

                results.values = filteredUsers;
                results.count = filteredUsers.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The shown list is replaced in place rather than swapped for another reference, so
            // the caller's list ends up holding exactly the filtered users.
            users.clear();
            users.addAll((List<AddCustomUesrBean>) filterResults.values);
            // A non-empty result calls notifyDataSetInvalidated and an empty one calls
            // notifyDataSetChanged. Either way the list view rebinds from the new contents.
            if (filterResults.count > 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    class ViewHolder{
        public TextView nameText;
        public TextView phoneText;
        public TextView deptText;
        public ImageView imageView;
        public TextView headText;
    }
}

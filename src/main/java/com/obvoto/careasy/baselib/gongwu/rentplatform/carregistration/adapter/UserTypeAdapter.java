/*
 * Backs a ListView-style widget with a list of user types shown as radio rows with a text label.
 * At most one row is marked, chosen by position through setSelectedPosition. Each setter calls
 * notifyDataSetChanged, so rows are redrawn with the new list or mark. Row views are reused
 * through a holder kept in the view tag.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.UserType;

import java.util.List;

public class UserTypeAdapter extends BaseAdapter {

    private List<UserType> userTypes;
    private Context context;
    private int screenWidth;
    /**
     * -1 matches no row, so nothing is marked until a position is set.
     */
    private int selectedPosition = -1;

    public UserTypeAdapter(List<UserType> userTypes, Context context) {
        this.userTypes = userTypes;
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        // The list passed in must be non-null, since its size is read directly.
        return userTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return userTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list is replaced.
        return position;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setUserTypes(List<UserType> userTypes) {
        // Replacing the list keeps selectedPosition, so the mark stays on the same index of the
        // new list.
        this.userTypes = userTypes;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserTypeViewHolder holder = null;
        // A fresh row is inflated only when there is no recycled view. Its child views are looked
        // up once and kept in a holder stored as the tag, which the else branch reads back.
        if(convertView==null){
            holder = new UserTypeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_user_type_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_text);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.topLayout = (LinearLayout) convertView.findViewById(R.id.ll_top);
            convertView.setTag(holder);
        }else{
            holder = (UserTypeViewHolder) convertView.getTag();
        }

        UserType type = userTypes.get(position);
        holder.titleText.setText(type.getSourceTypeDesc());

        //设置选中人
        if(selectedPosition==position){
            holder.icon.setImageResource(R.drawable.car_easy_list_icon_radio_selected);
        }else{
            holder.icon.setImageResource(R.drawable.car_easy_list_icon_radio_normal);
        }

        return convertView;
    }

    class  UserTypeViewHolder{
        public  TextView titleText;
        public  ImageView icon;
        public LinearLayout topLayout;

    }
}

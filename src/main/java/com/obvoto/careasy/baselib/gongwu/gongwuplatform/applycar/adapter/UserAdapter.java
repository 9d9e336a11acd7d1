/*
 * Lists users with a round avatar, their real name and a check icon, and lets the user tick or
 * untick each one and narrow the list by name. A tick is written straight to the UserBaseBean
 * flag, so the caller reads the selection back from the beans. getUserFilter builds the filter on
 * its first call, and at that moment the filter copies the current user list as its source. Each
 * filter run then clears the adapter's list and refills it with the matching users from that copy.
 * Because this happens in place, the list object the caller passed in changes too.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UserBaseBean;
import com.obvoto.careasy.baselib.view.CircleTransform;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends BaseAdapter {
    private class UserViewHolder {
        private ImageView driverImage;
        private ImageView checkIcon;
        private TextView nameView;
        private RelativeLayout selectLayout;
    }

    private Context context;
    /**
     * The rows on screen; this same list is cleared and refilled with filter results, so it must
     * be a mutable list.
     */
    private List<UserBaseBean> users;

    /**
     * A copy of all users, taken when the filter is created; each query searches this copy, so an
     * earlier narrowing does not lose users.
     */
    private List<UserBaseBean> filteredUsers;
    /**
     * Created on the first getUserFilter call and reused after that, so the copy of the users is
     * taken only once.
     */
    private UserFilter filter;

    public UserAdapter(Context context, List<UserBaseBean> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users == null ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new UserViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_select_driver_new_item, parent, false);
            viewHolder.driverImage = convertView.findViewById(R.id.iv_driver_image);
            viewHolder.checkIcon = convertView.findViewById(R.id.iv_choose);
            viewHolder.nameView = convertView.findViewById(R.id.tv_driver_name);
            viewHolder.selectLayout = convertView.findViewById(R.id.selectdriver);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UserViewHolder) convertView.getTag();
        }
        final UserBaseBean user = users.get(position);
        String pic = user.getPic();
        // A missing picture, or the literal text "null", gets the default avatar at once without a
        // Glide request.
        if (TextUtils.isEmpty(pic) || "null".equals(pic)) {
            viewHolder.driverImage.setImageResource(R.drawable.car_easy_menu_img_about_normal);
        } else {
            // Every "https" in the address is replaced by "http" before loading; the placeholder
            // and the error image are both the default avatar, and CircleTransform crops the
            // picture round.
            Glide.with(context).load(pic.replace("https","http"))
                    .placeholder(R.drawable.car_easy_menu_img_about_normal)
                    .error(R.drawable.car_easy_menu_img_about_normal)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .transform(new BitmapTransformation[]{new CircleTransform(context)})
                    .into(viewHolder.driverImage);
        }
        viewHolder.nameView.setText(user.getRealName());
        // The icon is set from the bean on every bind, so a recycled row does not keep the
        // previous user's tick.
        if (user.isFlag()) {
            viewHolder.checkIcon.setImageResource(R.drawable.choose_checkbox_selected);
        } else {
            viewHolder.checkIcon.setImageResource(R.drawable.choose_checkbox);
        }
        final UserViewHolder finalViewHolder = viewHolder;
        viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flips the icon and the bean flag together; the listener captures the bean
                // and the holder from this bind, so it always targets the user the row now shows.
                if (user.isFlag()) {
                    finalViewHolder.checkIcon.setImageResource(R.drawable.choose_checkbox);
                    user.setFlag(false);
                } else {
                    finalViewHolder.checkIcon.setImageResource(R.drawable.choose_checkbox_selected);
                    user.setFlag(true);
                }
            }
        });
        return convertView;
    }

    public Filter getUserFilter() {
        if (filter == null) {
            filter = new UserFilter(users);
        }
        return filter;
    }

    private class UserFilter extends Filter {

        // Keeps a copy of the full list to filter from
        public UserFilter(List<UserBaseBean> users) {
            filteredUsers = new ArrayList<>();
            filteredUsers.addAll(users);
        }



        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new Filter.FilterResults();
            if (filteredUsers == null) {
                filteredUsers = new ArrayList<>();
            }
            // A null or empty query returns the whole copy, which brings every user back.
            if (charSequence == null || charSequence.length() == 0) {
                filterResults.values = filteredUsers;
                filterResults.count = filteredUsers.size();
            } else {
                String filteredString = charSequence.toString();
                int count = filteredUsers.size();
                List<UserBaseBean> filteredResult = new ArrayList<>();
                for (int index = 0; index < count; index++) {
                    UserBaseBean contact = filteredUsers.get(index);
                    String name = contact.getRealName();
                    // Matching is a case-sensitive substring test on the real name, and a null
                    // name never matches; for example, "an" matches "Dan" but not "Anna".
                    if (name != null && name.contains(filteredString)) {
                        filteredResult.add(contact);
                    }
                }
                filterResults.values = filteredResult;
                filterResults.count = filteredResult.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Results are published on the UI thread; when the count is zero,
            // notifyDataSetInvalidated is called instead of notifyDataSetChanged.
            users.clear();
            users.addAll((List<UserBaseBean>) filterResults.values);
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

}

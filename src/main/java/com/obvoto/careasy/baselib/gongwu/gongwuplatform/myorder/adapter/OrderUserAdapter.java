/*
 * Backs a list of order users. Each row shows the user's real name and, in a marquee text view, a
 * bracketed job number and/or phone number; tapping that text calls CommonUtils.callPhone with the
 * row's phone. getView inflates a row only when no recycled view is given and stores a ViewHolder
 * as its tag. fillItem then rebinds the text and the click listener on every call, so recycled
 * rows do not keep an earlier user's values.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;

import java.util.List;

public class OrderUserAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<OrderUserBean> users;

    public OrderUserAdapter(Context context, List<OrderUserBean> users) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return users != null ? users.get(position) : null;
    }
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    private void initViewHolder(ViewHolder holder, View v) {
        holder.nameText = (TextView) v.findViewById(R.id.userperson);
        holder.jobText = (AlwaysMarqueeTextView) v.findViewById(R.id.tv_userperson);

        // The holder is kept as the row's tag so getView can reuse it for recycled views.
        v.setTag(holder);
    }
    private void fillItem(int position, final ViewHolder holder) {
        // phone stays "" when the list is null or empty, and the listener is still set with that
        // value.
        String phone = "";
        if (users != null && users.size() != 0) {
            holder.nameText.setText(StringDefaults.orEmpty(users.get(position).getUserRealName()));
            String jobNo = users.get(position).getUserJobNo();
            phone = users.get(position).getUserPhone();
            // Four cases: both values give bracket, gonghao, job number, douhao, phone, bracket;
            // only one value gives that value in brackets (the job number with gonghao); neither
            // gives empty text.
            if (!JsonUtils.isEmpty(jobNo) && !JsonUtils.isEmpty(phone)) {
                holder.jobText.setText(context.getString(R.string.leftbracket) +
                        context.getString(R.string.gonghao) +
                        jobNo + context.getString(R.string.douhao)
                        + phone + context.getString(R.string.rightbracket));
            } else if (!JsonUtils.isEmpty(jobNo)){
                holder.jobText.setText(context.getString(R.string.leftbracket) +
                        context.getString(R.string.gonghao) +
                        jobNo + context.getString(R.string.rightbracket));
            } else if (!JsonUtils.isEmpty(phone)) {
                holder.jobText.setText(context.getString(R.string.leftbracket) + phone +
                        context.getString(R.string.rightbracket));
            } else {
                // Clearing the text keeps a recycled row from showing the previous user's details.
                holder.jobText.setText("");
            }
        }

        // Copied into a final local so the anonymous listener can capture this row's phone.
        final String clickPhone = phone;
        holder.jobText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.callPhone(StringDefaults.orEmpty(clickPhone), context);
            }
        });
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        View v = view;
        // The row is inflated with attachToRoot false; the list view attaches it itself.
        if (v == null) {
            holder = new ViewHolder();
            v= inflater.inflate(R.layout.car_easy_myorder_userperson_item,
                    parent, false);
            initViewHolder(holder, v);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        fillItem(position, holder);
        return v;
    }
    /**
     * Caches the row's two text views so each rebind skips the findViewById lookups.
     */
    private static class ViewHolder {
        private TextView nameText;
        private AlwaysMarqueeTextView jobText;
    }

}

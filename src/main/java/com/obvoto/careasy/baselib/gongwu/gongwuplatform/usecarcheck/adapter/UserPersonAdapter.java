/*
 * Feeds a list view with one text row per ApplyUserBean. getView reuses a recycled view or
 * inflates car_easy_userperson_item, caching its TextView in a ViewHolder stored as the view's
 * tag. bindView then writes the user's name, optionally followed by duty and organ in brackets.
 * Tapping a row passes that user's phone number to CommonUtils.callPhone. The list reference is
 * kept as given, and nothing here calls notifyDataSetChanged after it changes.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import java.util.List;

public class UserPersonAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<ApplyUserBean> users;
    //是否显示 (职位)
    private boolean showDuty = true;

    /**
     * Leaves showDuty at its default of true, so duty text is shown whenever the user has one.
     */
    public UserPersonAdapter(Context context, List<ApplyUserBean> users) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.users = users;
    }

    public UserPersonAdapter(Context context, List<ApplyUserBean> users, boolean showDuty) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.users = users;
        this.showDuty = showDuty;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of throwing.
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        // The index is not range-checked here, so an out-of-range position fails inside List.get.
        return users != null ? users.get(arg0) : null;
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    private static class ViewHolder {
        private TextView personView;
    }

    /**
     * Storing the holder as the view's tag is what lets getView recover it from a recycled view
     * without another findViewById.
     */
    private void initHolder(ViewHolder holder, View convertView) {
        holder.personView = (TextView) convertView.findViewById(R.id.tv_userperson);
        convertView.setTag(holder);
    }

    /**
     * Each part is used only if it is non-empty and not the literal text "null". For example, name
     * "Li", duty "Driver" and organ "Fleet" give Li + leftbracket + Driver + douhao + Fleet +
     * rightbracket. With no duty and no organ, the result is just "Li".
     */
    private void bindView(int position, ViewHolder holder) {
        String str = "";
        String name = "";
        String name_zhiwei = "";
        String name_phone = "";
        String name_organ = "";

        // For an empty or null list the text stays empty and the phone stays "", though getView is
        // normally asked only for positions below getCount.
        if (users != null && users.size() != 0) {
            if (!TextUtils.isEmpty(users.get(position).getUserRealName()) && !TextUtils.equals("null", users.get(position).getUserRealName())) {
                name = users.get(position).getUserRealName();
            }
            if (showDuty) {
                if (!TextUtils.isEmpty(users.get(position).getUserDuty()) && !TextUtils.equals("null", users.get(position).getUserDuty())) {
                    name_zhiwei = users.get(position).getUserDuty();
                }
            } else {
                // With showDuty false, duty is hidden only when CarEasyApplication.userPassword
                // equals "NO"; any other value falls back to the same duty rule as showDuty true.
                if (!JsonUtils.isEmpty(CarEasyApplication.userPassword) && TextUtils.equals("NO", CarEasyApplication.userPassword)) {
                    name_zhiwei = "";
                } else {
                    if (!TextUtils.isEmpty(users.get(position).getUserDuty()) && !TextUtils.equals("null", users.get(position).getUserDuty())) {
                        name_zhiwei = users.get(position).getUserDuty();
                    }
                }
            }

            if (!TextUtils.isEmpty(users.get(position).getUserPhone()) && !TextUtils.equals("null", users.get(position).getUserPhone())) {
                name_phone = users.get(position).getUserPhone();
            }

            if (!TextUtils.isEmpty(users.get(position).getUserOrganName()) && !TextUtils.equals("null", users.get(position).getUserOrganName())) {
                name_organ = users.get(position).getUserOrganName();
            }
            if (!TextUtils.isEmpty(name_zhiwei) && !TextUtils.equals("null", name_zhiwei)) {
                if (!TextUtils.isEmpty(name_organ) && !TextUtils.equals("null", name_organ)) {
                    str = name + context.getString(R.string.leftbracket) + name_zhiwei + context.getString(R.string.douhao) + name_organ + context.getString(R.string.rightbracket);
                } else {
                    str = name + context.getString(R.string.leftbracket) + name_zhiwei + context.getString(R.string.rightbracket);
                }
            } else {
                if (!TextUtils.isEmpty(name_organ) && !TextUtils.equals("null", name_organ)) {
                    str = name + context.getString(R.string.leftbracket) + name_organ + context.getString(R.string.rightbracket);
                } else {
                    str = name;
                }
            }
        } else {
            str = "";
        }
        holder.personView.setText(str);
        // The listener is replaced on every bind, so a recycled view dials the current row's
        // number. A missing phone is passed to callPhone as "".
        final String finalPhone = name_phone;
        holder.personView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.callPhone(finalPhone, context);
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh view is inflated and given a holder; a recycled one must already carry a
        // ViewHolder tag from initHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_userperson_item, parent, false);
            initHolder(holder, convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }
}

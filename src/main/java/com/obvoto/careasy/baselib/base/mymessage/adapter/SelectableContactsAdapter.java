/*
 * Shows group contacts in a sticky-header list with optional checkboxes, and narrows them by name
 * through an android.widget.Filter. getView recycles rows and draws the name, the first character
 * and a check state from isChoosed. Header text and ids come from getNamePinYin in the same way as
 * in MessageContactsAdapter. The first getFilter call snapshots the current contacts into
 * allContacts. Each filter run then searches that snapshot and writes the matches back into the
 * caller's contacts list in place.
 */
package com.obvoto.careasy.baselib.base.mymessage.adapter;

import android.annotation.SuppressLint;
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
import com.obvoto.careasy.baselib.base.mymessage.bean.MessageGroupContactsBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.stickylistview.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewHolder")
public class SelectableContactsAdapter extends BaseAdapter implements StickyHeaderAdapter {

    private Context context;
    private List<MessageGroupContactsBean> contacts;
    /**
     * Snapshot taken once by the ContactsFilter constructor; filtering always reads from here.
     */
    private List<MessageGroupContactsBean> allContacts;
    /**
     * Created lazily and kept, so the snapshot is made only once per adapter.
     */
    private ContactsFilter filter;
    /**
     * Controls only visibility; the checked or unchecked image is still set on every bind.
     */
    private boolean showCheckbox;

    public SelectableContactsAdapter(Context context, List<MessageGroupContactsBean> contacts, boolean showCheckbox) {
        this.context = context;
        this.contacts = contacts;
        this.showCheckbox = showCheckbox;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactViewHolder mViewHolder;
        // Recycled rows reuse their holder, so every view below is reset each time.
        if (convertView == null) {
            mViewHolder = new ContactViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_my_friends_item, parent, false);
            mViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            mViewHolder.firstLetterView = (TextView) convertView.findViewById(R.id.tv_name_first);
            mViewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ContactViewHolder) convertView.getTag();
        }

        MessageGroupContactsBean bean = contacts.get(position);

        mViewHolder.nameView.setText(StringDefaults.orEmpty(bean.getRealName()));
        // The initial is the first char of the name; an empty name clears it.
        if (!JsonUtils.isEmpty(bean.getRealName())) {
            mViewHolder.firstLetterView.setText(bean.getRealName().substring(0, 1));
        } else {
            mViewHolder.firstLetterView.setText("");
        }
        if (showCheckbox) {
            mViewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.checkIcon.setVisibility(View.GONE);
        }
        // Example: a chosen contact gets choose_checkbox_selected even when showCheckbox hides the
        // icon.
        if (contacts.get(position).isChoosed()) {
            mViewHolder.checkIcon.setImageResource(R.drawable.choose_checkbox_selected);
        } else {
            mViewHolder.checkIcon.setImageResource(R.drawable.choose_checkbox);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder = null;
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_rent_city_item_adapter, parent, false);
            holder.cityView = (TextView) convertView.findViewById(R.id.city);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        // Header text is this row's pinyin value, upper-cased when non-empty.
        String cityName = contacts.get(position).getNamePinYin();
        if (!JsonUtils.isEmpty(cityName)) {
            cityName = cityName.toUpperCase();
        }
        holder.cityView.setText(cityName);
        holder.cityView.setBackgroundColor(context.getResources().getColor(R.color.bg));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Uses the same grouping as MessageContactsAdapter: distinct pinyin values are collected
        // through a HashMap, then the row's value is located by index. After filtering, ids are
        // recomputed from the filtered list.
        Map<String, String> popItems = new HashMap<String, String>();
        for (int i = 0; i < contacts.size(); i++) {
            popItems.put(contacts.get(i).getNamePinYin(), contacts.get(i).getNamePinYin());
        }

        Collection<String> key = popItems.keySet();
        List<Object> val = new ArrayList<Object>();
        Iterator<String> iter = key.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            val.add(popItems.get(obj));
        }
        for(int i = 0; i < val.size(); i ++) {
            // A row with empty pinyin skips every comparison and gets header id 0.
            if (!JsonUtils.isEmpty(contacts.get(position).getNamePinYin())) {
                if(contacts.get(position).getNamePinYin().equals(val.get(i))){
                    return i;
                }
            }
        }
        return 0;
    }

    static final class CityViewHolder {
        TextView cityView;
    }

    private class ContactViewHolder {
        TextView nameView;
        TextView firstLetterView;
        ImageView checkIcon;
    }

    public Filter getFilter() {
        // The snapshot is taken on the first call, so contacts added to the list afterwards are
        // outside the filter's reach.
        if (filter == null) {
            filter = new ContactsFilter(contacts);
        }
        return filter;
    }

    /**
     * 筛选
     */
    private class ContactsFilter extends Filter {

        public ContactsFilter(List<MessageGroupContactsBean> contacts) {
            // A separate copy is required, because publishResults clears contacts, which would
            // otherwise empty the source it filters from.
            allContacts = new ArrayList<>();
            allContacts.addAll(contacts);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();
            // An empty or null query restores the whole snapshot.
            if (constraint == null || constraint.length() == 0) {
                results.values = allContacts;
                results.count = allContacts.size();
            } else {
                String filterString = constraint.toString();
                // Each run builds its own result list, so published values are never cleared by a
                // later filtering pass.
                ArrayList<MessageGroupContactsBean> filteredContacts = new ArrayList<>();

                Iterator<MessageGroupContactsBean> iterator = allContacts.iterator();

                String filterableString;

                boolean matches;

                // 过滤
                while (iterator.hasNext()) {
                    MessageGroupContactsBean bean = iterator.next();
                    // Matching is a case-sensitive substring test on the real name only; e.g.
                    // query "an" matches a name containing "an" anywhere but not "AN". Contacts
                    // with an empty name never match.
                    filterableString = bean.getRealName();

                    matches = !TextUtils.isEmpty(filterableString) && filterableString.contains(filterString);

                    if (matches) {
                        filteredContacts.add(bean);
                    }
                }

                results.values = filteredContacts;
                results.count = filteredContacts.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // Runs on the UI thread after performFiltering, which reads only the snapshot; the
            // caller's list is cleared and refilled in place, so anything else holding it sees the
            // filtered contents.
            contacts.clear();
            contacts.addAll((Collection<? extends MessageGroupContactsBean>) results.values);
            // A non-empty result invalidates the data set, while an empty one reports a change
            // with a count of zero.
            if (results.count > 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }
    }
}

/*
 * A ListView adapter for OrganItem rows: each row is a TextView created in code showing the
 * organisation name. The list may be null and then shows nothing; positions handed to
 * OnOrganItemClickListener index this same list, while each OrganItem also keeps its own position
 * field.
 */
package com.obvoto.careasy.baselib.base.baseadapter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter of the organisation switch popup: one row per organisation, showing its name.
 */
public class BaseListAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount guards it, and the list widget asks getItem and getView only for
     * positions below that count.
     */
    private List<OrganItem> items;

    public BaseListAdapter(Context context, List<OrganItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            // 12 dp of padding converted to pixels; at density 3.0 that is 36 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Colour and style are set only when the view is created, since every row looks the
            // same; binding changes only the text.
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setBackgroundColor(Color.WHITE);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Shows the organisation name only; the other OrganItem fields are not displayed.
        textView.setText(items.get(position).getOrganName());
        return textView;
    }

    /**
     * Reports a clicked row's position in this adapter's list.
     */
    public interface OnOrganItemClickListener {
        void onItemClick(int position);
    }

    /**
     * One organisation the user belongs to, with its position in the stored organisation list.
     */
    public static class OrganItem {
        private String authId;
        private String deploySign;
        private String platformType;
        private String organName;
        private String organId;
        /**
         * Defaults to 0 until setPosition; it is kept apart from the row index that getItemId
         * returns.
         */
        private int position;

        public String getAuthId() {
            return authId;
        }

        public void setAuthId(String authId) {
            this.authId = authId;
        }

        public String getDeploySign() {
            return deploySign;
        }

        public void setDeploySign(String deploySign) {
            this.deploySign = deploySign;
        }

        public String getPlatformType() {
            return platformType;
        }

        public void setPlatformType(String platformType) {
            this.platformType = platformType;
        }

        public String getOrganName() {
            return organName;
        }

        public void setOrganName(String organName) {
            this.organName = organName;
        }

        public String getOrganId() {
            return organId;
        }

        public void setOrganId(String organId) {
            this.organId = organId;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}

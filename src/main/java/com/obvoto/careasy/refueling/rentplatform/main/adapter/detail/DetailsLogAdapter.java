/*
 * Lists an order's processing log in the platform's two-line list item, one entry per
 * DetailsLogBean. The first line is the step's status text with its comment, and the second is the
 * time and the operator. The list passed in is held, not copied.
 */
package com.obvoto.careasy.refueling.rentplatform.main.adapter.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.refueling.rentplatform.main.bean.DetailsLogBean;
import com.obvoto.careasy.refueling.rentplatform.main.manager.OilStatusText;

import java.util.List;

/**
 * 订单处理过程：每条记录的步骤（及其意见）、时间和操作人
 */
public class DetailsLogAdapter extends BaseAdapter {

    private Context context;
    private List<DetailsLogBean> logs;

    public DetailsLogAdapter(Context context, List<DetailsLogBean> logs) {
        this.context = context;
        this.logs = logs;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return logs == null ? 0 : logs.size();
    }

    @Override
    public DetailsLogBean getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row uses the platform's simple_list_item_2, so it needs the text1 and text2 ids.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Line one is the status text for content, followed by two spaces and the comment when the
        // comment is non-empty, so an empty comment adds nothing. Line two joins the date and the
        // operator name with two spaces, so date D and name N give "D  N".
        DetailsLogBean log = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(OilStatusText.getInstance().getStatusText(context, StringDefaults.orEmpty(log.getContent()))
                + (StringDefaults.orEmpty(log.getComment()).isEmpty() ? "" : "  " + log.getComment()));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(StringDefaults.orEmpty(log.getDateCreated()) + "  " + StringDefaults.orEmpty(log.getAddRealName()));
        return convertView;
    }
}

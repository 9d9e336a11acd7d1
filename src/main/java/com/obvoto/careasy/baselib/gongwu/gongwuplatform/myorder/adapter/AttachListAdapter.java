/*
 * Shows a flat list of application attachments, each row a file name plus an icon picked from the
 * file URL's ending, with sticky headers that group rows by topId and take their title from
 * topName. getView builds each row and wires a tap that opens the file through TBSActivity with
 * its URL and name. getHeaderView and getHeaderId build the sticky headers from the same list that
 * getView uses.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.useinstruction.TBSActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GWApplyFileBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.stickylistview.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Attachments of an application, grouped under their topName header; a tap opens the file.
 */
public class AttachListAdapter extends BaseAdapter implements StickyHeaderAdapter {

    private Context context;
    /**
     * The caller's list itself is held, not copied, so later edits to it change what the rows and
     * headers show.
     */
    private List<GWApplyFileBean> files;

    public AttachListAdapter(Context context, List<GWApplyFileBean> files) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 and no other method has to check
        // for null.
        this.files = files != null ? files : new ArrayList<GWApplyFileBean>();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GWApplyFileBean file = files.get(position);
        // convertView is not reused here, so each call inflates a fresh row and every row starts
        // with the layout's own icon.
        View view = LayoutInflater.from(context).inflate(R.layout.car_easy_attach_item, parent, false);
        LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.ll_detail);
        TextView nameText = (TextView) view.findViewById(R.id.tv_name);
        ImageView typeImage = (ImageView) view.findViewById(R.id.iv_type);
        final String url = file.getFileUrl();
        final String name = file.getFileName();
        nameText.setText(StringDefaults.orEmpty(name));
        // When JsonUtils.isEmpty reports the URL empty, the icon is left as the layout sets it and
        // the tap below does nothing.
        if (!JsonUtils.isEmpty(url)) {
            // Endings are matched case-sensitively and without a dot. For example "plan.docx" gets
            // the Word icon, while "plan.PDF" falls through to the blank icon. Each two-name check
            // covers both the newer and the older extension of a format.
            if (url.endsWith("pdf")) {
                typeImage.setImageResource(R.drawable.car_easy_orderdetai_files_pdfl);
            } else if (url.endsWith("pptx") || url.endsWith("ppt")) {
                typeImage.setImageResource(R.drawable.car_easy_orderdetai_files_ppt);
            } else if (url.endsWith("xlsx") || url.endsWith("xls")) {
                typeImage.setImageResource(R.drawable.car_easy_orderdetai_files_excel);
            } else if (url.endsWith("docx") || url.endsWith("doc")) {
                typeImage.setImageResource(R.drawable.car_easy_orderdetai_files_word);
            } else {
                typeImage.setImageResource(R.drawable.car_easy_orderdetai_files_blankpic);
            }
        }
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is checked again at tap time because the listener is attached to every
                // row, including rows with no URL.
                if (!JsonUtils.isEmpty(url)) {
                    TBSActivity.start(context, url, name);
                }
            }
        });
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Header views are recycled: one is inflated only when the list offers none, and its
            // text and background are reset on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.car_easy_rent_city_item_adapter, parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.city);
        // The header title comes from the row at this position, so every row of a group should
        // carry the same topName.
        nameText.setText(StringDefaults.orEmpty(files.get(position).getTopName()));
        nameText.setBackgroundColor(context.getResources().getColor(R.color.bg));
        return convertView;
    }

    /**
     * Rows share a header when they share a topId; ids are numbered in the order the groups first appear.
     */
    @Override
    public long getHeaderId(int position) {
        // The group list is rebuilt from the whole file list on every call, so finding the id for
        // one position takes a pass over all rows.
        List<String> groups = new ArrayList<String>();
        for (GWApplyFileBean file : files) {
            String topId = StringDefaults.orEmpty(file.getTopId());
            // Only the first sight of a topId is kept. For topIds A, B, A the list is [A, B], so
            // position 2 returns 0.
            if (!groups.contains(topId)) {
                groups.add(topId);
            }
        }
        // The lookup normalises the id the same way the loop does, so the row's own topId is
        // always in the list and the result is never -1.
        return groups.indexOf(StringDefaults.orEmpty(files.get(position).getTopId()));
    }
}

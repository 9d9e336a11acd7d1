/*
 * Shows every audit log entry of a refueling record as a numbered timeline step in a RecyclerView.
 * Each row gets a step number counting down from the list size, the creation time, and the content
 * description from OilLogContentLookup followed by an optional note. The connector lines above and
 * below each step are switched on or off from the row's position, so the timeline has no dangling
 * line at its start or end.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.AuditLogBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.OilLogContentLookup;

import java.util.List;

/**
 * 加油记录审批进度列表
 *
 */
public class AuditProgressAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference and may be null; getItemCount then reports 0, so onBindViewHolder never
     * reads it.
     */
    private List<AuditLogBean> logs;
    private boolean showTimeline = true;

    public AuditProgressAdapter(Context context, List<AuditLogBean> logs) {
        this.context = context;
        this.logs = logs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.refueling_order_progress_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProgressViewHolder progressViewHolder = (ProgressViewHolder)holder;

        AuditLogBean log = logs.get(position);

        // 处理时间线
        if (getItemCount() == 1) {
            // A lone step has no neighbours, so both connectors are hidden; otherwise the first
            // row hides only its top line, the last row only its bottom line, and middle rows show
            // both.
            progressViewHolder.topLine.setVisibility(View.GONE);
            progressViewHolder.bottomLine.setVisibility(View.GONE);
        } else if (position == 0) {
            progressViewHolder.topLine.setVisibility(View.GONE);
            progressViewHolder.bottomLine.setVisibility(View.VISIBLE);
        } else if (position == getItemCount() - 1) {
            progressViewHolder.topLine.setVisibility(View.VISIBLE);
            progressViewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            progressViewHolder.topLine.setVisibility(View.VISIBLE);
            progressViewHolder.bottomLine.setVisibility(View.VISIBLE);
        }

        // Steps are numbered in reverse: with 4 logs, position 0 shows 4 and position 3 shows 1.
        progressViewHolder.stepText.setText((getItemCount() - position) + "");
        progressViewHolder.timeText.setText(log.getDateCreated());
        String desc = OilLogContentLookup.getInstance().getDesc(log.getContent());
        String note = log.getNote();
        // A note that JsonUtils counts as empty becomes an empty string, leaving only a trailing
        // space after the description.
        note = JsonUtils.isEmpty(note) ? "" : note;
        desc = desc + " " + note;
        progressViewHolder.progressText.setText(desc);
    }

    @Override
    public int getItemCount() {
        // No collapsing here, unlike the audit log list: every entry gets a row.
        return logs == null || logs.isEmpty() ? 0 : logs.size();
    }

    /**
     * Caches the row's views; topLine and bottomLine are plain Views used as the timeline
     * connectors.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView stepText;
        public View bottomLine;
        public View topLine;
        public TextView progressText;
        public TextView timeText;

        public ProgressViewHolder(View view) {
            super(view);

            rootView = view;
            stepText = (TextView)view.findViewById(R.id.step_tv);
            bottomLine = view.findViewById(R.id.bottom_view);
            topLine = view.findViewById(R.id.top_view);
            progressText = (TextView)view.findViewById(R.id.progress_tv);
            timeText = (TextView)view.findViewById(R.id.time_tv);
        }
    }
}

/*
 * Feeds a list of NoTaskBean items to an AdapterView as rows of text plus an appeal button, and
 * reports button taps to an AppealClickListener. The constructor loads the status labels once.
 * getView reuses or inflates a row through its tagged ViewHolder and fills in the text. It then
 * uses the appeal status to pick the button's visibility and the status label, stores the position
 * on the button and sets a click handler. A listener set at any time is used by later taps,
 * because the handler reads the field at click time.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.NoTaskBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.personalcar.R;

import java.util.List;

/**
 * 未出车预警-列表适配器
 */

public class NoTaskListAdapter extends BaseAdapter{

    private Context context;
    private List<NoTaskBean> tasks;
    private AppealClickListener listener;
    /**
     * Defaults to true, and only the three-argument constructor changes it; false hides the button
     * on every row, whatever the status.
     */
    private boolean showAppealButton = true;

    /**
     * Only entries 0 and 1 are read, so the string array must hold at least two entries.
     */
    private String[] statusNames;

    public NoTaskListAdapter(Context context, List<NoTaskBean> tasks) {
        this.context = context;
        statusNames = context.getResources().getStringArray(R.array.appeal_status1);
        this.tasks = tasks;
    }

    public NoTaskListAdapter(Context context, List<NoTaskBean> tasks, boolean showAppealButton) {
        // Delegating first sets the context, labels and list; the flag is overridden afterwards.
        this(context, tasks);
        this.showAppealButton = showAppealButton;
    }

    public void setListener(AppealClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tasks != null ? tasks.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    public NoTaskBean getBean(int i) {
        // Null comes back only for a null or empty list; an out-of-range index on a non-empty list
        // throws from List.get.
        return tasks != null && !tasks.isEmpty() ? tasks.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.car_easy_notask_list_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        NoTaskBean bean = getBean(i);
        if (bean != null) {
            holder.mUnitShowTv.setText(StringDefaults.orDash(bean.getOrganName()));
            holder.mCarNoTv.setText(StringDefaults.orDash(bean.getCarNo()));
            holder.mUsageShowTv.setText(StringDefaults.orDash(bean.getCarSign()));
            holder.mWarningModeShowTv.setText(StringDefaults.orDash(bean.getWarnType()));
            holder.mWarningTimeShowTv.setText(StringDefaults.orDash(bean.getBeginTime()));
            holder.mDurationShowTv.setText(StringDefaults.orDash(bean.getTimes()));
            holder.mSitesShowTv.setText(StringDefaults.orDash(bean.getBeginAddress()));
            holder.mUsageShowTv.setText(StringDefaults.orDash(bean.getCarSign()));

            // A null status is switched on as "null", so it falls to the default case.
            // Statuses "1" to "4" hide the button; anything else shows it.
            switch (String.valueOf(bean.getAppealStatus())) {
                // For example, status "3" shows the label statusNames[1] in color_14C79D.
                case "1":
                case "2":
                case "3":
                case "4":
                    holder.mAppealBtn.setVisibility(View.GONE);
                    holder.mStateShowTv.setText(statusNames[1]);
                    holder.mStateShowTv.setTextColor(context.getResources().getColor(R.color.color_14C79D));
                    break;
                // For "0", "null" or any other value such as "5", the label is statusNames[0] in
                // color c4.
                case "0":
                default:
                    holder.mAppealBtn.setVisibility(View.VISIBLE);
                    holder.mStateShowTv.setText(statusNames[0]);
                    holder.mStateShowTv.setTextColor(context.getResources().getColor(R.color.c4));
                    break;
            }
            // The tap handler reads the position back from this tag, so each bind of a recycled
            // row updates the position it reports.
            holder.mAppealBtn.setTag(i);
            holder.mAppealBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the boxed Integer from setTag(i), which the cast unboxes; a
                    // tap made while no listener is set is ignored.
                    int pos = (int)view.getTag();
                    if(listener != null) {
                        listener.onAppealClick(view, pos);
                    }
                }
            });
            // This check comes after the switch, so it overrides the visibility chosen from the
            // status.
            if (!showAppealButton) {
                holder.mAppealBtn.setVisibility(View.GONE);

            }
        }
        return view;
    }

    public interface AppealClickListener {
        void onAppealClick(View view, int pos);
    }

    static class ViewHolder {

        @BindView(R.id.inputedAmount) TextView mCarNoTv;
        @BindView(R.id.img) TextView mUnitShowTv;
        @BindView(R.id.submit_layout) TextView mTrajectoryTv;
        @BindView(R.id.driver_cartype) TextView mUsageShowTv;
        @BindView(R.id.linearLayout4) TextView mWarningModeShowTv;
        @BindView(R.id.btn_delete) TextView mWarningTimeShowTv;
        @BindView(R.id.payed) TextView mDurationShowTv;
        @BindView(R.id.jifen_total) TextView mSitesShowTv;
        @BindView(R.id.rl_train_station) TextView mStateShowTv;
        @BindView(R.id.showNoteView) Button mAppealBtn;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

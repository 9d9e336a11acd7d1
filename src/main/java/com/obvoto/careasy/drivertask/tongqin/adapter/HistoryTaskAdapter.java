/*
 * Binds finished TongQinDriverTaskBean items to ListView rows. The fields are the same as for
 * current tasks, except that the actual task duration and getPassengerNum are shown instead of the
 * planned values. Each row's trace button opens BusTraceListActivity for that task's driver task
 * id. Rows are recycled through a holder kept in the view tag, and the adapter holds the caller's
 * list by reference.
 */
package com.obvoto.careasy.drivertask.tongqin.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.DrawableTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.drivertask.tongqin.activity.BusTraceListActivity;
import com.obvoto.careasy.drivertask.tongqin.bean.TongQinDriverTaskBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史任务
 */
public class HistoryTaskAdapter extends BaseAdapter {
    /**
     * Used for inflation, Glide, phone calls and starting the trace screen.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<TongQinDriverTaskBean> tasks;
    private RequestManager requestManager;
    private List<LabelViewGroup.LabelItem> labelList = new ArrayList<>();
    private ChatHelper helper = new ChatHelper();
    private boolean enabled;

    /**
     * Swaps the list reference and redraws. A null list shows no rows.
     */
    public void setTasks(List<TongQinDriverTaskBean> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    /**
     * The list is kept by reference, not copied.
     */
    public HistoryTaskAdapter(Context context, List<TongQinDriverTaskBean> tasks, boolean enabled) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.tasks = tasks;
        requestManager = Glide.with(this.context);
        this.enabled = enabled;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called for it.
        return tasks != null ? tasks.size() : 0;
    }

    public TongQinDriverTaskBean getTask(int position) {
        // Null only when the list is null. A bad position still throws from List.get.
        return tasks != null ? tasks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryTaskViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drivertask_driver_history_task_item, parent, false);
            viewHolder = new HistoryTaskViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryTaskViewHolder) convertView.getTag();
        }

        // Positions come from the ListView and are below getCount, so the list is non-null here.
        final TongQinDriverTaskBean task = tasks.get(position);

        viewHolder.snName.setText(StringDefaults.orDash(task.getLineBaseSn()));
        viewHolder.carNoName.setText(StringDefaults.orEmpty(task.getCarNo()));

        final String taskDate = task.getTaskDate();
        // A non-empty date is formatted by DateUtils2. An empty one is passed through orDash
        // unchanged.
        if (!JsonUtils.isEmpty(taskDate)) {
            String formatDateTimeContinuous = DateUtils2.formatDateTimeContinuous(taskDate);
            viewHolder.useCarTime.setText(formatDateTimeContinuous);
        } else {
            viewHolder.useCarTime.setText(StringDefaults.orDash(taskDate));
        }

        viewHolder.carPerson.setText(StringDefaults.orDash(task.getDispatchUserName()));
        // The listener is replaced on every bind, so a recycled row calls the dispatcher of its
        // current task.
        final String phone = task.getDispatchUserPhone();
        viewHolder.carPerson.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View target) {
                CommonUtils.callPhone(StringDefaults.orEmpty(phone), context);
            }
        });
        viewHolder.busLineName.setText(StringDefaults.orDash(task.getLineBaseName()));
        viewHolder.busShiftName.setText(StringDefaults.orDash(task.getLineShiftName()));
        // These two columns show the completed task's actual duration and its passenger number.
        viewHolder.useCarDay.setText(StringDefaults.orDash(task.getActualTaskDuration()));
        viewHolder.personNum.setText(StringDefaults.orDash(task.getPassengerNum()));

        // A null URL becomes empty and falls to the default icon, which also clears any image left
        // from a recycled row.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(task.getImgUrl()))) {
            Glide.with(context).load(task.getImgUrl().replace("https", "http"))
                    .into(viewHolder.carImg);
        } else {
            viewHolder.carImg.setImageResource(R.drawable.car_easy_driver_caricon);
        }

        // The bean is looked up again at click time by position, so after setTasks the tap
        // resolves against whatever list is current.
        viewHolder.trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TongQinDriverTaskBean taskBean = tasks.get(position);

                    BusTraceListActivity.start(context,taskBean.getDriverTaskId());

            }
        });
        // Hands the line number and the copy icon to CommonUtils.copy on every bind.
        CommonUtils.copy(context, StringDefaults.orDash(task.getLineBaseSn()), viewHolder.copyIcon);
        return convertView;
    }

    /**
     * Holds the row's child views. item_root_ll is cast to CardView here, so the history row
     * layout must use a CardView with that id.
     */
    public static class HistoryTaskViewHolder {
        public View rootView;
        public CardView itemRoot;
        public TextView snName;
        public LabelViewGroup labelView;
        public TextView overTimeTv;
        public ImageView carImg;
        public TextView carNoName;
        public TextView useCarTime;
        public TextView busShiftName;
        public DrawableTextView carPerson;
        public TextView busLineName;
        public TextView useCarDay;
        public TextView personNum;
        public TextView trackButton;
        public ImageView copyIcon;

        public HistoryTaskViewHolder(View rootView) {
            this.rootView = rootView;
            snName = (TextView) rootView.findViewById(R.id.sn_name);
            overTimeTv = (TextView) rootView.findViewById(R.id.over_time_tv);
            labelView = (LabelViewGroup) rootView.findViewById(R.id.labelView);
            carImg = (ImageView) rootView.findViewById(R.id.carimg);
            carNoName = (TextView) rootView.findViewById(R.id.carno_name);
            useCarTime = (TextView) rootView.findViewById(R.id.usercartime);
            carPerson = (DrawableTextView) rootView.findViewById(R.id.usercarperson);
            busLineName = (TextView) rootView.findViewById(R.id.bus_line_name_tv);
            busShiftName = (TextView) rootView.findViewById(R.id.bus_shift_name_tv);
            useCarDay = (TextView) rootView.findViewById(R.id.usercarday);
            personNum = (TextView) rootView.findViewById(R.id.userpersonnum);
            trackButton = (TextView) rootView.findViewById(R.id.viewTrack);
            itemRoot = (CardView) rootView.findViewById(R.id.item_root_ll);
            copyIcon = (ImageView) rootView.findViewById(R.id.iv_copy);
        }
    }


}

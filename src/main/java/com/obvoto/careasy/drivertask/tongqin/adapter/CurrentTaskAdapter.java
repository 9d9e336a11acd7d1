/*
 * Binds TongQinDriverTaskBean items to ListView rows showing the line number, car, task time,
 * dispatcher, shift and passenger count, and turns an execute-button tap into one of three
 * outcomes. getView fills a recycled row and wires its buttons. executeTask asks
 * TongQinTaskChecker whether another task is already started, then opens
 * CommuteTaskExecutedActivity directly or first shows a confirmation dialog. The adapter keeps the
 * list reference it is given and reads it from every method. As a RequestTask callback, onResult
 * toasts and redraws on "success", or shows an alert on "fail".
 */
package com.obvoto.careasy.drivertask.tongqin.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.DrawableTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.drivertask.tongqin.activity.CommuteTaskExecutedActivity;
import com.obvoto.careasy.drivertask.tongqin.bean.ExecutedTask;
import com.obvoto.careasy.drivertask.tongqin.bean.TongQinDriverTaskBean;
import com.obvoto.careasy.drivertask.tongqin.taskcheck.TongQinTaskChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 当前任务
 */
public class CurrentTaskAdapter extends BaseAdapter implements RequestTask.RequestCallback {
    /**
     * Used for inflation, Glide, dialogs, phone calls and string lookup. onResult casts it to
     * Activity, so a non-Activity context throws ClassCastException on a "fail" result.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<TongQinDriverTaskBean> tasks;
    /**
     * Row index that onResult reads back from tasks after a successful request; it starts at 0.
     */
    private int selectedPosition = 0;
    private TongQinDriverTaskBean selectedTask;
    private RequestManager requestManager;
    private List<LabelViewGroup.LabelItem> labelList = new ArrayList<>();
    private ChatHelper helper = new ChatHelper();
    private boolean enabled;

    /**
     * Replaces the list reference and redraws. A null list is allowed, because getCount then
     * reports no rows.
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
     * The caller's list is kept by reference, so later changes the caller makes to it show up
     * after the next notifyDataSetChanged.
     */
    public CurrentTaskAdapter(Context context, List<TongQinDriverTaskBean> tasks, boolean enabled) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.tasks = tasks;
        requestManager = Glide.with(context);
        this.enabled = enabled;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks getView for a row.
        return tasks != null ? tasks.size() : 0;
    }

    public TongQinDriverTaskBean getTask(int position) {
        // Returns null only when the list itself is null. A position out of range still throws
        // from List.get.
        return tasks != null ? tasks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedTask(TongQinDriverTaskBean selectedTask) {
        this.selectedTask = selectedTask;
    }

    @Override
    public  View getView( final int position, View convertView, ViewGroup parent) {
        CurrentTaskViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drivertask_driver_current_task_item, parent, false);
            viewHolder = new CurrentTaskViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CurrentTaskViewHolder) convertView.getTag();
        }

        // The ListView calls this only for positions below getCount, so the list is non-null here.
        final TongQinDriverTaskBean task = tasks.get(position);
        final String taskDate = task.getTaskDate();

        viewHolder.snName.setText(StringDefaults.orDash(task.getLineBaseSn()));
        viewHolder.carNoName.setText(StringDefaults.orEmpty(task.getCarNo()));

        // A date that JsonUtils.isEmpty accepts is formatted by DateUtils2. Otherwise the raw
        // value goes through StringDefaults.orDash.
        if (!JsonUtils.isEmpty(taskDate)) {
            String formatDateTimeContinuous = DateUtils2.formatDateTimeContinuous(taskDate);
            viewHolder.useCarTime.setText(formatDateTimeContinuous);
        } else {
            viewHolder.useCarTime.setText(StringDefaults.orDash(taskDate));
        }

        viewHolder.applyPerson.setText(StringDefaults.orDash(task.getDispatchUserName()));
        // The phone number is captured at bind time and the listener is replaced on every bind, so
        // a recycled row dials the dispatcher of the task it now shows.
        final String phone = task.getDispatchUserPhone();
        viewHolder.applyPerson.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View target) {
                CommonUtils.callPhone(StringDefaults.orEmpty(phone), context);
            }
        });
        viewHolder.busLineName.setText(StringDefaults.orDash(task.getLineBaseName()));
        viewHolder.busShiftName.setText(StringDefaults.orDash(task.getLineShiftName()));
        viewHolder.useCarDay.setText(StringDefaults.orDash(task.getLineDuration()));
        viewHolder.personNum.setText(StringDefaults.orDash(task.getPassengerCount()));

        // The URL is checked after orEmpty, so a null URL takes the else branch. Setting the
        // default icon there keeps a recycled row from showing the previous task's car image.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(task.getImgUrl()))) {
            Glide.with(context).load(task.getImgUrl().replace("https", "http"))
                    .into(viewHolder.carImg);
        } else {
            viewHolder.carImg.setImageResource(R.drawable.car_easy_driver_caricon);
        }

        // Only "WAITSTART" and "START" set the button label. Any other status leaves whatever text
        // the view already had.
        String status = task.getStatus();
        if ("WAITSTART".equals(status)) {
            viewHolder.executeButton.setText(R.string.execute);
        } else if ("START".equals(status)) {
            viewHolder.executeButton.setText(R.string.executenow);
        }

        // The click carries the position and bean captured in this bind.
        viewHolder.executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentTaskAdapter.this.executeTask(taskDate, position, task);
            }
        });

        // Hands the line number and the copy icon to CommonUtils.copy on every bind.
        CommonUtils.copy(context, StringDefaults.orDash(task.getLineBaseSn()), viewHolder.copyIcon);
        return convertView;
    }

    //执行任务
    private void executeTask(String taskDate, int position, TongQinDriverTaskBean task) {
        // Looks the task id up by position in the list and passes the whole list, so the checker
        // can report a different started task together with its position.
        ExecutedTask<TongQinDriverTaskBean> executedTask = TongQinTaskChecker.findStartedTask(tasks.get(position).getDriverTaskId(), tasks);
        if (executedTask != null && executedTask.getExecutedTask() != null) {
            showStopOtherTaskDialog(executedTask.getPosition(), executedTask.getExecutedTask());
        } else if ("START".equals(task.getStatus())) {
            CommuteTaskExecutedActivity.start(context, position, task.getDriverTaskId());
        } else {
            // The checker receives an empty first argument and the task date.
            boolean withinTimeWindow = TongQinTaskChecker.isWithinTimeWindow("", taskDate);
            if (TongQinTaskChecker.hasConflictingTask(task, tasks, taskDate)) {
                openExecutedActivity(position, task, withinTimeWindow);
            } else {
                showCannotExecuteDialog(position, task, withinTimeWindow);
            }
        }
    }

    /**
     * Uses the shared common dialog layout, sized through showCustomDialog with factors 1.0 and
     * 0.5. OK dismisses and then continues to the execution screen, while cancel only dismisses.
     */
    private void showCannotExecuteDialog(final int position, final TongQinDriverTaskBean task, final boolean withinTimeWindow) {
        View view = View.inflate(context, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showCustomDialog(context, view, 1.0F, 0.5F);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        Button cancel = (Button) view.findViewById(R.id.bt_cancle);
        Button ok = (Button) view.findViewById(R.id.bt_sure);
        content.setText(R.string.taskcannotexecute);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CurrentTaskAdapter.this.openExecutedActivity(position, task, withinTimeWindow);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Both branches start CommuteTaskExecutedActivity with the row position and the driver task
     * id.
     */
    private void openExecutedActivity(int position, TongQinDriverTaskBean task, boolean withinTimeWindow) {
        if ("START".equals(task.getStatus())) {
            CommuteTaskExecutedActivity.start(context, position, task.getDriverTaskId());
        } else {
            CommuteTaskExecutedActivity.start(context, position, task.getDriverTaskId());
        }
    }

    /**
     * The position and task here come from findStartedTask, so OK opens the already-started task's
     * screen rather than the row that was tapped.
     */
    private void showStopOtherTaskDialog(final int position, final TongQinDriverTaskBean task) {
        View view = View.inflate(context, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showCustomDialog(context, view, 1.0F, 0.5F);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        Button cancel = (Button) view.findViewById(R.id.bt_cancle);
        Button ok = (Button) view.findViewById(R.id.bt_sure);
        ok.setText(R.string.to_stop);
        content.setText(R.string.othertaskexecute_stop);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommuteTaskExecutedActivity.start(context, position, task.getDriverTaskId());
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Caches the row's child views once per inflated row. getView stores it as the row's tag.
     */
    public static class CurrentTaskViewHolder {
        public View rootView;
        public LinearLayout itemRoot;
        public TextView snName;
        public LabelViewGroup labelView;
        public TextView statusTv;
        public ImageView carImg;
        public TextView carNoName;
        public ImageView alarmIcon;
        public TextView useCarTime;
        public TextView busShiftName;
        public DrawableTextView applyPerson;
        public TextView busLineName;
        public TextView useCarDay;
        public TextView personNum;
        public TextView executeButton;
        public ImageView copyIcon;

        public CurrentTaskViewHolder(View rootView) {
            this.rootView = rootView;
            snName = (TextView) rootView.findViewById(R.id.sn_name);
            statusTv = (TextView) rootView.findViewById(R.id.status_tv);
            labelView = (LabelViewGroup) rootView.findViewById(R.id.labelView);
            carImg = (ImageView) rootView.findViewById(R.id.carimg);
            carNoName = (TextView) rootView.findViewById(R.id.carno_name);
            alarmIcon = (ImageView) rootView.findViewById(R.id.iv_alarm);
            useCarTime = (TextView) rootView.findViewById(R.id.usercartime);
            applyPerson = (DrawableTextView) rootView.findViewById(R.id.apply_car_person);
            busLineName = (TextView) rootView.findViewById(R.id.bus_line_name_tv);
            busShiftName = (TextView) rootView.findViewById(R.id.bus_shift_name_tv);
            useCarDay = (TextView) rootView.findViewById(R.id.usercarday);
            personNum = (TextView) rootView.findViewById(R.id.userpersonnum);
            executeButton = (TextView) rootView.findViewById(R.id.execute_button);
            itemRoot = (LinearLayout) rootView.findViewById(R.id.item_root_ll);
            copyIcon = (ImageView) rootView.findViewById(R.id.iv_copy);
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> what) {

        String status = (String) result.get("result");//获取状态码
        String msg = (String) result.get("message");
        if ("success".equals(status)) {//成功
            CommonUtils.showToast(context, msg);
            // Stores the same bean back at selectedPosition and redraws, so the row re-renders
            // from that bean's current fields.
            TongQinDriverTaskBean taskBean = tasks.get(selectedPosition);//获取当前操作的那一个 position
            tasks.set(selectedPosition, taskBean);
            notifyDataSetChanged();
        } else if ("fail".equals(status)) {
            String tip = CommonUtils.getString(context, R.string.app_name_tip);
            String alerttip = CommonUtils.getString(context, R.string.dialog_ok);
            CommonUtils.showAlertDialog((Activity) context, tip, null, alerttip, msg, 3);
        }
    }

}

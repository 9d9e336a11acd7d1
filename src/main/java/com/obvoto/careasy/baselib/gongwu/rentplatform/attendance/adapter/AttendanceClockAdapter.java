/*
 * Binds a list of attendance shift entries to clock-in rows and keeps a live HH:mm:ss clock on
 * each row's punch button. The constructor starts a background thread (ClockRefresher) that sends
 * message 101 once a second to a Handler. The Handler calls notifyDataSetChanged, so the list
 * calls getView again, and getView rewrites the clock text through refreshTime before binding the
 * row's bean with bindBean. Touch listeners on the three clickable child views share the pressing
 * flag with the Handler, which skips the refresh while the flag is set. Clicks go to one listener
 * supplied by the caller, which tells rows apart through position tags.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.attendance.bean.AttendanceClockShiftDTOBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Keeps the caller's list itself rather than a copy, so changes the caller makes to it show up on
 * the next refresh tick.
 */
public class AttendanceClockAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * One listener serves the punch area, the update text and the note text of every row; each of
     * those views carries its row position as a tag keyed by its own view id.
     */
    private View.OnClickListener clickListener;
    private Activity activity;
    private List<AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean> beans;
    // true while a clickable item view is being touched; suppresses the periodic refresh
    private boolean pressing;
    /**
     * Bound to the Looper of the thread that runs this constructor; the background refresher never
     * touches views itself and only sends messages here.
     */
    private Handler handler;

    public AttendanceClockAdapter(Activity activity,
                                  List<AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean> beans,
                                  View.OnClickListener clickListener) {
        this.activity=activity;
        inflater= LayoutInflater.from(activity);
        this.clickListener=clickListener;
        this.beans=beans;

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what 101, the code ClockRefresher sends, is acted on; any other code is
                // ignored.
                switch (msg.what) {
                    case 101:
                        // Skipping the rebind while a press is in progress leaves the touched row
                        // as it is until the finger lifts or the touch is cancelled; the next tick
                        // after that refreshes it.
                        if (!pressing) {
                            notifyDataSetChanged();
                        }
                        break;
                    default :
                        break;
                }
            }
        };

        // The thread starts as soon as the adapter exists and is not kept in a field; its loop
        // ends when the thread is interrupted or the activity is finishing or destroyed.
        Thread refreshThread= new Thread(new ClockRefresher());
        refreshThread.start();
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for a row then; getView itself
        // reads beans without this check.
        return beans!=null?beans.size():0;
    }

    @Override
    public Object getItem(int position) {
        return beans!=null?beans.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClockViewHolder holder;
        if(convertView==null){
            holder=new ClockViewHolder();
            // Inflating with a null root means the item layout's own layout_ attributes are not
            // applied; the list supplies default layout params instead.
            convertView=inflater.inflate(R.layout.car_easy_attendance_item,null);
            holder.shadowIcon= (ImageView) convertView.findViewById(R.id.iv_shadow);
            holder.clockIcon= (ImageView) convertView.findViewById(R.id.attendance_item_clock);
            holder.timeText=(TextView) convertView.findViewById(R.id.attendance_item_time);
            holder.clockTimeLayout=(LinearLayout) convertView.findViewById(R.id.attendance_item_ll_clock_time);
            holder.clockTimeText=(TextView) convertView.findViewById(R.id.attendance_item_tv_clock_time);
            holder.statusText=(TextView) convertView.findViewById(R.id.attendance_item_tv_clock_status);
            holder.locationLayout=(RelativeLayout) convertView.findViewById(R.id.rl_attendance_loaction);
            holder.addressText=(TextView) convertView.findViewById(R.id.attendance_item_address);
            holder.operationLayout=(LinearLayout) convertView.findViewById(R.id.attendance_item_ll_operation);
            holder.updateText=(TextView) convertView.findViewById(R.id.attendance_item_tv_update);
            holder.lineView=convertView.findViewById(R.id.attendance_item_view_line);
            holder.noteText=(TextView) convertView.findViewById(R.id.attendance_item_tv_note);
            holder.punchLayout=(RelativeLayout) convertView.findViewById(R.id.attendance_item_rl_punch);
            holder.punchText=(TextView) convertView.findViewById(R.id.attendance_item_tv_punch);
            holder.punchTimeText=(TextView) convertView.findViewById(R.id.attendance_item_tv_punch_time);
            holder.divider=convertView.findViewById(R.id.view_line);
            // The holder is cached on the row so recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        }else{
            holder=(ClockViewHolder) convertView.getTag();
        }
        // Runs on every bind, including each once-a-second rebind, which is what makes the punch
        // clock tick.
        refreshTime(holder);

        AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean bean=beans.get(position);
        // A null entry leaves the recycled view's old content in place.
        if(bean!=null){
            bindBean(bean, holder, position);
        }

        // The position is stored under this view's own id key so the shared click listener can
        // read it back with getTag(R.id.attendance_item_rl_punch) and find the row.
        holder.punchLayout.setTag(R.id.attendance_item_rl_punch,position);
        holder.punchLayout.setOnClickListener(clickListener);
        // Returns false so the touch is not consumed and the normal click still reaches
        // clickListener; a new listener is created on each bind and replaces the previous one.
        holder.punchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressing = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        pressing = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        pressing = false;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Same position tag and pressing handling as the punch area, keyed by the update view's
        // id.
        holder.updateText.setTag(R.id.attendance_item_tv_update,position);
        holder.updateText.setOnClickListener(clickListener);
        holder.updateText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressing = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        pressing = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        pressing = false;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Same pattern again for the note view, keyed by its own id so the listener can tell the
        // three views apart.
        holder.noteText.setTag(R.id.attendance_item_tv_note,position);
        holder.noteText.setOnClickListener(clickListener);
        holder.noteText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressing = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        pressing = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        pressing = false;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        return convertView;
    }

    /**
     * Steps run in a fixed order and later ones override earlier ones: the status block sets the
     * detail layouts, the isPast/clocking block may replace them, isEdit then decides updateText
     * and lineView, and isClock finally picks the punch shadow. Reordering these steps changes
     * what a row shows.
     */
    private void bindBean(AttendanceClockShiftDTOBean.AttendanceClockShiftDTOListBean bean, ClockViewHolder holder, int position){
        int clockType=bean.getClockType();
        String settingTime=bean.getSettingTime();
        // With an empty settingTime, or a clockType other than 1 or 2, timeText and punchText are
        // not written, so a recycled row keeps the text of the row it showed before.
        if(!JsonUtils.isEmpty(settingTime)){
            if(clockType==1){
                holder.timeText.setText(activity.getResources().getString(R.string.work_hours)+settingTime);
                holder.punchText.setText(activity.getResources().getString(R.string.punck_clock));
            }else if(clockType==2){
                holder.timeText.setText(activity.getResources().getString(R.string.closing_time)+settingTime);
                holder.punchText.setText(activity.getResources().getString(R.string.clock_after_work));
            }
        }
        // Only the last row hides its divider; for example with three beans only position 2 hides
        // it.
        if (position == beans.size()-1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        String clockTime=bean.getClockTime();
        if(!JsonUtils.isEmpty(clockTime)){
            holder.clockTimeText.setText(activity.getResources().getString(R.string.punch_time)+clockTime);
        }else{
            holder.clockTimeText.setText(activity.getResources().getString(R.string.punching_time_is_not_available));
        }
        String clockStatus=bean.getClockStatus();
        boolean clocking=bean.isClocking();
        // A non-empty status shows the clocked-in details and hides the punch button before the
        // specific status is matched.
        if(!JsonUtils.isEmpty(clockStatus)){
            holder.statusText.setVisibility(View.VISIBLE);
            holder.clockTimeLayout.setVisibility(View.VISIBLE);
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.operationLayout.setVisibility(View.VISIBLE);
            holder.punchLayout.setVisibility(View.GONE);
            // Statuses are matched by text against string resources, so the status value must
            // equal the resource text in the current locale; an unmatched text hides the status
            // label but keeps the detail layouts shown.
            if(activity.getResources().getString(R.string.normal).equals(clockStatus)){
                holder.statusText.setText(activity.getResources().getString(R.string.normal));
                holder.statusText.setBackgroundResource(R.drawable.bg_attendance_status_normal);
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.c3));
                holder.updateText.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);

            }else if(activity.getResources().getString(R.string.absenteeism).equals(clockStatus)){
                holder.statusText.setText(activity.getResources().getString(R.string.absenteeism));
                holder.statusText.setBackgroundResource(R.drawable.bg_attendance_status_absenteeism);
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.exitLogin));
                holder.updateText.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
            }else if(activity.getResources().getString(R.string.missing_card).equals(clockStatus)){
                holder.statusText.setText(activity.getResources().getString(R.string.missing_card));
                holder.statusText.setBackgroundResource(R.drawable.bg_attendance_status_missing_card);
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.C4));
                holder.updateText.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.VISIBLE);
            }else if(activity.getResources().getString(R.string.arrive_late).equals(clockStatus)){
                holder.statusText.setText(activity.getResources().getString(R.string.arrive_late));
                holder.statusText.setBackgroundResource(R.drawable.bg_attendance_status_missing_card);
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.C4));
                holder.updateText.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
            }else if(activity.getResources().getString(R.string.leave_early).equals(clockStatus)){
                holder.statusText.setText(activity.getResources().getString(R.string.leave_early));
                holder.statusText.setBackgroundResource(R.drawable.bg_attendance_status_missing_card);
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.C4));
                holder.updateText.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
            }else{
                holder.statusText.setVisibility(View.GONE);
            }

        }else{
            holder.statusText.setVisibility(View.GONE);
        }

        // Past entries show the details and hide the punch button whatever the status block chose;
        // other entries hide the detail layouts and show the punch button only when clocking is
        // true.
        if(bean.isPast()){
            holder.clockTimeLayout.setVisibility(View.VISIBLE);
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.operationLayout.setVisibility(View.VISIBLE);
            holder.punchLayout.setVisibility(View.GONE);
            holder.clockIcon.setBackgroundResource(R.drawable.item_attendance_unclock_shape);
        }else{
            if(clocking){
                holder.punchLayout.setVisibility(View.VISIBLE);
                holder.shadowIcon.setBackgroundResource(R.drawable.round_punch_bg_normal);
                holder.clockTimeLayout.setVisibility(View.GONE);
                holder.locationLayout.setVisibility(View.GONE);
                holder.operationLayout.setVisibility(View.GONE);
                holder.clockIcon.setBackgroundResource(R.drawable.item_attendance_clock_shape);
            }else{
                holder.punchLayout.setVisibility(View.GONE);
                holder.shadowIcon.setBackgroundResource(R.drawable.round_punch_bg_normal);
                holder.clockTimeLayout.setVisibility(View.GONE);
                holder.locationLayout.setVisibility(View.GONE);
                holder.operationLayout.setVisibility(View.GONE);
            }
        }
        // Coming after the status block, this decides updateText and lineView on isEdit alone,
        // replacing what the status branches set.
        if(bean.isEdit()){
            holder.updateText.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
        }else{
            holder.updateText.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
        }
        // Disabling the punch area also stops its clicks; the shadow set here wins over the one
        // set in the branches above.
        if(bean.isClock()){
            holder.punchLayout.setEnabled(true);
            holder.shadowIcon.setBackgroundResource(R.drawable.round_punch_bg_normal);
        }else{
            holder.punchLayout.setEnabled(false);
            holder.shadowIcon.setBackgroundResource(R.drawable.round_punch_bg_disabled);
        }
        String clockLocation=bean.getClockLocation();
        if(!JsonUtils.isEmpty(clockLocation)){
            holder.addressText.setText(clockLocation);
        }else{
            holder.addressText.setText(activity.getResources().getString(R.string.no_address));
        }
    }

    /**
     * Formats the wall-clock time in the default time zone; for example 9:05:03 in the morning
     * gives "09:05:03" and 9:05:03 in the evening gives "21:05:03". A new formatter is built per
     * call, so no formatter is shared.
     */
    private void refreshTime(ClockViewHolder holder){
        long currentMiliTime=System.currentTimeMillis();
        SimpleDateFormat dateFormat=new SimpleDateFormat("HH:mm:ss");
        String currentTimeStr=dateFormat.format(new Date(currentMiliTime));
        holder.punchTimeText.setText(currentTimeStr);
    }

    /**
     * Caches the child views of one row so getView looks each one up only when the row is first
     * inflated.
     */
    private static class ClockViewHolder{
        private ImageView shadowIcon;
        private ImageView clockIcon;
        private TextView timeText;
        private LinearLayout clockTimeLayout;
        private TextView clockTimeText;
        private TextView statusText;
        private RelativeLayout locationLayout;
        private TextView addressText;
        private LinearLayout operationLayout;
        private TextView updateText;
        private View lineView;
        private TextView noteText;
        private RelativeLayout punchLayout;
        private TextView punchText;
        private TextView punchTimeText;
        private View divider;
    }

    // Sends a refresh message to the handler once per second so the shown time keeps updating
    class ClockRefresher implements Runnable {

        @Override
        public void run() {
            // The loop ends on interrupt or once the activity is finishing or destroyed; the catch
            // block restores the interrupt flag so the while check sees it and exits.
            while (!Thread.currentThread().isInterrupted() && !activity.isFinishing() && !activity.isDestroyed()) {
                Message message = new Message();
                message.what = 101;
                // sendMessage queues the message to the handler's thread, so the view update
                // happens there and not on this background thread.
                handler.sendMessage(message);

                try {
                    // The one-second pause sets how often the shown clock text changes.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}

/*
 * Binds a list of driver entries to rows showing the driver's avatar or initial, name, score, a
 * status label, an optional task count and department headers. It also wires each row's call, SMS,
 * record and task-detail buttons. getView inflates or reuses a row through the viewHolder tag,
 * then fills it from the task at that position. bindDeptHeader compares each row's department with
 * the one before it to decide whether a header starts there. The showDriverTask flag, fixed in the
 * constructor, drives the task area and, with the position, the dividers, while labelList is one
 * scratch list shared by every bind.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.DriverRecordActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.NewDriverTaskDetailActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.NewDriverTaskDetailBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.CircleTransform;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DriverStatusAdapter extends BaseAdapter
{
    /**
     * Scratch list reused by every getView call; it is cleared and refilled for each row, so it
     * holds at most one label at a time.
     */
    private List<LabelViewGroup.LabelItem> labelList = new ArrayList<>();
    /**
     * Stored as passed in, not copied, so later changes to the caller's list are what getView
     * reads.
     */
    private List<NewDriverTaskDetailBean> taskList;
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private int itemCount;
    private String statusFilter;
    /**
     * When true, every row shows the task-count area with its dividers; it also decides whether a
     * row inside a department group gets a top divider.
     */
    private boolean showDriverTask;

    private static String FREE = "FREE";
    private static String WORKING = "WORKING";
    private static String STANDBY = "STANDBY";
    private static String EMPTY_STATUS = "";

    public DriverStatusAdapter(Context context,List<NewDriverTaskDetailBean> list,View.OnClickListener clickListener, boolean showDriverTask) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.taskList = list;
        this.clickListener = clickListener;
        this.showDriverTask = showDriverTask;
    }

    public void setStatusFilter(String statusFilter) {
        this.statusFilter = statusFilter;
    }
    @Override
    public int getCount() {
        return taskList != null ? taskList.size() : itemCount;
    }

    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    public NewDriverTaskDetailBean getTask(int position) {
        return taskList != null ? taskList.get(position) : taskList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Caches a row's child views so a recycled convertView needs no further findViewById lookups.
     */
    private final class viewHolder {
        private LinearLayout callLayout;
        private LinearLayout messageLayout;
        private ImageView carImage;
        private AlwaysMarqueeTextView driverName;
        private TextView lastName;
        private LinearLayout deptLayout;
        private TextView deptText;
        private RelativeLayout messageRelative;
        private TextView star;
        private LinearLayout taskLayout;
        private TextView allDriverNum;
        private LabelViewGroup labelView;
        private View bottomDivider;
        private View taskDivider;
        private View topDivider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DriverStatusAdapter.viewHolder holder;
        if (convertView == null)
        {
            holder = new DriverStatusAdapter.viewHolder();
            convertView = inflater.inflate(R.layout.car_easy_public_new_driver_status_item, null);
            holder.callLayout = convertView.findViewById(R.id.iv_call);
            holder.messageLayout = convertView.findViewById(R.id.iv_message);
            holder.carImage = convertView.findViewById(R.id.iv_car_image);
            holder.driverName = convertView.findViewById(R.id.drivername);
            holder.lastName = convertView.findViewById(R.id.lastName);
            holder.deptLayout = convertView.findViewById(R.id.item_ll_deptName);
            holder.deptText = convertView.findViewById(R.id.item_tv_deptName);
            holder.messageRelative = convertView.findViewById(R.id.rl_message);
            holder.star = convertView.findViewById(R.id.showStar);
            holder.taskLayout = convertView.findViewById(R.id.ll_driver_task);
            holder.allDriverNum = convertView.findViewById(R.id.tv_all_driver_num);
            holder.labelView = convertView.findViewById(R.id.labelView);
            // 分隔线
            holder.bottomDivider = convertView.findViewById(R.id.view_bottom);
            holder.taskDivider = convertView.findViewById(R.id.divide_driver_task);
            holder.topDivider = convertView.findViewById(R.id.divide_top);
            // The holder is stored as the row's tag; the else branch reads it back when the list
            // hands in a recycled row.
            convertView.setTag(holder);
        }
        else
        {
            holder = (DriverStatusAdapter.viewHolder) convertView.getTag();
        }
        final NewDriverTaskDetailBean task = taskList.get(position);
        if(showDriverTask){
            holder.taskLayout.setVisibility(View.VISIBLE);
            holder.taskDivider.setVisibility(View.VISIBLE);
            //任务数量
            String driverTaskNum  = task.getDriverTask();
            // Empty text or the literal string "null" is shown as 0; a count of "3" becomes the
            // left bracket string, 3, then the right bracket string.
            if(TextUtils.isEmpty(driverTaskNum) || "null".equals(driverTaskNum)){
                holder.allDriverNum.setText(context.getString(R.string.leftbracket)+"0"+context.getString(R.string.rightbracket));
            }else{
                holder.allDriverNum.setText(context.getString(R.string.leftbracket)+driverTaskNum+context.getString(R.string.rightbracket));
            }
            // Listeners are set again on every bind so a recycled row opens the detail for its
            // current driver, not the one it showed before.
            holder.taskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewDriverTaskDetailActivity.start(context, task.getAuthId(), task.getDriverUserRealName());
                }
            });
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }else{
            holder.taskLayout.setVisibility(View.GONE);
            holder.taskDivider.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.GONE);
        }
        // Simple mode hides the score view, but its text is still set below.
        if (CommonUtils.isSimpleMode()) {
            holder.star.setVisibility(View.GONE);
        } else {
            holder.star.setVisibility(View.VISIBLE);
        }
        //星级
        String scoreText  = task.getScore();
        // A missing or "null" score is shown as 0.0.
        if(TextUtils.isEmpty(scoreText) || "null".equals(scoreText)){
            holder.star.setText("0.0");
        }else{
            holder.star.setText(scoreText);
        }
        String state = task.getCollectStatus();
        LogUtils.log("zkml", "orderEntry -->" + state);
        // Cleared first because the list is shared across rows; without this, labels from earlier
        // rows would pile up.
        labelList.clear();
        LabelViewGroup.LabelItem it = CarStatusLabels.statusLabel(context, state);
        if (it != null) {
            labelList.add(it);
        }
        // When statusLabel returns null the list stays empty and the label view is hidden.
        if (labelList.size() == 0) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labelList);
        }
        if (task != null) {
            // Must run on every bind, since a recycled view may still carry the header and divider
            // state of another position.
            bindDeptHeader(position, holder, task);
            String picUrl = task.getDriverPicUrl();//头像
            //有头像时显示图片，否则显示姓名首字
            if (TextUtils.isEmpty(picUrl) || "null".equals(picUrl)) {
                // INVISIBLE keeps each view's space in the layout, unlike GONE, so switching
                // between image and initial does not resize the row.
                holder.carImage.setVisibility(View.INVISIBLE);
                holder.lastName.setVisibility(View.VISIBLE);
                // Shows the first character of the real name; an empty name shows nothing.
                String realName = task.getDriverUserRealName();
                holder.lastName.setText(TextUtils.isEmpty(realName) ? "" : realName.substring(0, 1));
            } else {
                holder.carImage.setVisibility(View.VISIBLE);
                holder.lastName.setVisibility(View.INVISIBLE);

                // Every "https" in the URL is replaced by "http" before loading. The same drawable
                // serves as placeholder and error image, and the picture passes through
                // CircleTransform with the transformed result cached on disk.
                Glide.with(context)
                        .load(picUrl.replace("https", "http"))
                        .placeholder(R.drawable.car_easy_menu_img_about_normal)
                        .error(R.drawable.car_easy_menu_img_about_normal)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .transform(new CircleTransform(context))
                        .into(holder.carImage);

            }
            holder.driverName.setText(task.getDriverUserRealName());
            holder.callLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty phone shows the emptyphne toast, and a value
                    // JsonUtils.isPhoneNumber rejects shows phone_11. Only an accepted number
                    // opens the dialer with it prefilled.
                    if (!TextUtils.isEmpty(task.getDriverUserPhone())) {

                        if (JsonUtils.isPhoneNumber(task.getDriverUserPhone())) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                    + task.getDriverUserPhone()));
                            // NEW_TASK lets the dial screen start even when context is not an
                            // Activity, where startActivity without it fails.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        } else {
                            ToastHelper.getInstance().show(context, context.getResources().getString(R.string.phone_11));
                        }
                    } else {
                        ToastHelper.getInstance().show(context, context.getResources().getString(R.string.emptyphne));
                    }

                }
            });
            holder.messageLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same checks as the call button except that an empty phone shows driverAlert;
                    // an accepted number opens an SMS composer through the smsto: URI.
                    if (!TextUtils.isEmpty(task.getDriverUserPhone())) {
                        if (JsonUtils.isPhoneNumber(task.getDriverUserPhone())) {
                            Intent it = new Intent();
                            it.setAction(Intent.ACTION_SENDTO);
                            it.setData(Uri.parse("smsto:" + task.getDriverUserPhone()));
                            context.startActivity(it);
                        } else {
                            ToastHelper.getInstance().show(context, context.getResources().getString(R.string.phone_11));
                        }
                    } else {
                        ToastHelper.getInstance().show(context, context.getResources().getString(R.string.driverAlert));
                    }
                }
            });
            // The position is stored under the rl_message id key, apart from the plain tag that
            // holds the convertView's holder.
            holder.messageRelative.setTag(R.id.rl_message,position);
            holder.messageRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DriverRecordActivity.start(context,task.getDriverUserRealName(),task.getUserId());
                }
            });
        }
        // Runs after all other visibility changes so the last row never shows a bottom divider,
        // even when showDriverTask made it visible earlier.
        if(position == taskList.size()-1){
            holder.bottomDivider.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * 根据部门名称控制部门标题和顶部分隔线的显示
     *
     * @param position position of adapter
     */
    private void bindDeptHeader(int position, DriverStatusAdapter.viewHolder holder, NewDriverTaskDetailBean task) {
        // A header marks a new department group: for departments A, A, B the rows show header A,
        // no header, header B. A row with no department, or with the same one as the row before,
        // hides the header. Position 0 is never compared because there is no row before it.
        String deptName = task.getDeptName();
        if (position != 0 && (JsonUtils.isEmpty(deptName) ||deptName.equals(getTask(position - 1).getDeptName()))) {
            holder.deptLayout.setVisibility(View.GONE);
            // Inside a group the top divider separates rows only when showDriverTask is false.
            if(showDriverTask){
                holder.topDivider.setVisibility(View.GONE);
            }else{
                holder.topDivider.setVisibility(View.VISIBLE);
            }
        } else {
            if(JsonUtils.isEmpty(deptName)){
                holder.deptLayout.setVisibility(View.GONE);
                // With no department at position 0, the first row shows neither header nor top
                // divider.
                if(position == 0){
                    holder.topDivider.setVisibility(View.GONE);
                }else{
                    if(showDriverTask){
                        holder.topDivider.setVisibility(View.GONE);
                    }else{
                        holder.topDivider.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                holder.deptLayout.setVisibility(View.VISIBLE);
                holder.deptText.setText(deptName);
                // A row that opens a header hides the top divider.
                holder.topDivider.setVisibility(View.GONE);
            }
        }
    }

}

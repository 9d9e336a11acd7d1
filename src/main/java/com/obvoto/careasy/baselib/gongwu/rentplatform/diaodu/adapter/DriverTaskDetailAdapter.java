/*
 * Lists a driver's tasks one per row, filling each with a status heading, order number, start
 * time, times text, plate, department, organisation and a nested list of car users. getView
 * creates or reuses a row through the ViewHolder tag and hands the task to bindTask, which writes
 * every field. The nested list gets a new UseCarInfoAdapter built from the comma-separated user
 * text each time a row is bound.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.NewDriverTaskDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.List;

/***
 * @Description 司机任务列表的自定义适配器
 */
public class DriverTaskDetailAdapter extends BaseAdapter
{
    private Context context;//上下文内容
    private LayoutInflater inflater;//布局加载器
    /**
     * Stored as passed in; getCount calls size() on it directly, so it must not be null.
     */
    private List<NewDriverTaskDetailBean> tasks;//司机任务集合

    public DriverTaskDetailAdapter(Context context,List<NewDriverTaskDetailBean> tasks) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /***
     * @Description 任务详情内部类
     */
    private class ViewHolder{
        private TextView taskText;//任务请求文本

        private TextView orderNoText;//任务单号文本

        private TextView  startTimeText;//任务开始时间

        private TextView timesText;//任务开始时间+多少天

        private TextView carNoText;//车牌号

        private NoScrollListView useUserList;//用车人列表

        private TextView deptNameText;//部门文本

        private LinearLayout unitLayout;//机构布局

        private TextView unitText;//机构文本


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_new_drivertask_detail_item, null);

            holder.taskText = (TextView) convertView.findViewById(R.id.tv_task);

            holder.orderNoText = (TextView) convertView.findViewById(R.id.tv_order_num);

            holder.startTimeText  =(TextView) convertView.findViewById(R.id.tv_user_car_time);

            holder.timesText  = (TextView) convertView.findViewById(R.id.tv_user_time);

            holder.carNoText = (TextView) convertView.findViewById(R.id.tv_carno);

            holder.useUserList =(NoScrollListView) convertView.findViewById(R.id.listview_useperson);

            holder.deptNameText = (TextView) convertView.findViewById(R.id.tv_deptName);

            holder.unitLayout = (LinearLayout)convertView.findViewById(R.id.ll_unit);
            holder.unitText  =(TextView) convertView.findViewById(R.id.tv_unit);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding is kept apart from view lookup so new and recycled rows go through the same
        // code.
        bindTask(tasks.get(position),holder);
        return convertView;
    }
    /***
     * @Description 绑定数据到列表项
     */
    private void bindTask(NewDriverTaskDetailBean task,ViewHolder holder)
    {
        // Each field is either set or reset to an empty string, so a recycled row does not keep
        // text from the task it showed before.
        if(task !=null){
            //任务条目
            String orderStatus = task.getOrderCarStatus();
            if(!JsonUtils.isEmpty(orderStatus)){
                // WAITSTART selects the wait_task heading, any other non-empty status shows
                // currenttask, and an empty one clears the heading.
                if("WAITSTART".equals(orderStatus)){
                    holder.taskText.setText(context.getResources().getString(R.string.wait_task));
                }else{
                    holder.taskText.setText(context.getResources().getString(R.string.currenttask));
                }
            }else{
                holder.taskText.setText("");
            }
            //任务单号
            String taskNo = task.getOrderSn();
            if(!JsonUtils.isEmpty(taskNo)){
                holder.orderNoText.setText(taskNo);
            }else{
                holder.orderNoText.setText("");
            }
            //用车时间
            //用车时间+天数
            String startTime = task.getStartTime();
            if(!JsonUtils.isEmpty(startTime)){
                holder.startTimeText.setText(startTime);
            }else{
                holder.startTimeText.setText("");
            }
            String times = task.getTimes();
            if (!JsonUtils.isEmpty(times)) {
                holder.timesText.setText(times);
            } else {
                holder.timesText.setText("");
            }
            //车牌
            String carNo = task.getCarNo();
            if(!JsonUtils.isEmpty(carNo)){
                holder.carNoText.setText(carNo);
            }else{
                holder.carNoText.setText("");
            }
            //部门
            String deptName   = task.getDeptName();
            if(!JsonUtils.isEmpty(deptName)){
                holder.deptNameText.setText(deptName);
            }else{
                holder.deptNameText.setText("");
            }

            //机构
            if(CommonUtils.isSimpleMode()){
                holder.unitLayout.setVisibility(View.GONE);
            }else{
                holder.unitLayout.setVisibility(View.VISIBLE);
                String unit = task.getApplyOrganName();
                if(!JsonUtils.isEmpty(unit)){
                    holder.unitText.setText(unit);
                }else{
                    holder.unitText.setText("");
                }
            }
            //用车人列表
            String userPersons = task.getUseCarInfo();
            if(!JsonUtils.isEmpty(userPersons)){
                holder.useUserList.setVisibility(View.VISIBLE);
                // Split on commas: "A,B" yields two user rows, and because String.split drops
                // trailing empty parts, "A,B," also yields two.
                String[] usePersonsArray = userPersons.split(",");
                // A new adapter is built on each bind so the nested list always matches this row's
                // task.
                UseCarInfoAdapter adapter  = new UseCarInfoAdapter(context,usePersonsArray);
                holder.useUserList.setAdapter(adapter);
            }else{
                // Only hidden here; the adapter from an earlier bind stays attached but is not
                // seen.
                holder.useUserList.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Feeds a RecyclerView with the cars that can be sent out, reusing the row holder and layout of
 * the rent platform's CarListAdapter. Each bound row shows the plate, a photo loaded through Glide
 * or a default icon, and a bracketed summary built from mission count, waiting order count and,
 * when the status is USE or RUNNING, a working-state note. Taps are passed to an
 * AdapterView.OnItemClickListener set through setOnItemClickListener. The position is read back
 * from the row's tag.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.StartCarListBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.CarListAdapter;

import java.util.List;

/**
 * 出车的车辆列表汇总车辆列表信息适配器
 */
public class StartCarAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<StartCarListBean> startCars;
    /**
     * Receives row taps, and a tap with no listener set does nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private String statusFilter = "WAIT_START_COUNT";

    public StartCarAdapter(Context context, List<StartCarListBean> startCars){
        this.context = context;
        this.startCars = startCars;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        itemClickListener = listener;
    }

    public void setStatusFilter(String statusFilter){
        this.statusFilter = statusFilter;
    }

    /**
     * A null or empty list gives null. Otherwise the position must be in range for the list's get.
     */
    public StartCarListBean getStartCar(int position){
        return startCars == null || startCars.isEmpty() ? null : startCars.get(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dispatching_selector_car_item, parent, false);
        // Reuses CarListAdapter's holder, so onBindViewHolder casts back to that type.
        return new CarListAdapter.CarViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CarListAdapter.CarViewHolder viewHolder = (CarListAdapter.CarViewHolder)holder;
        // Rows whose bean is null are left as they are.
        final StartCarListBean bean = getStartCar(position);
        //车辆牌照
        if(bean != null){
            viewHolder.carNoText.setText(bean.getCarNo());
            // An empty image URL or the text "null" shows the default car icon. Otherwise Glide
            // loads the URL with every "https" replaced by "http", and shows the same icon while
            // it loads and on error.
            if(!TextUtils.isEmpty(bean.getImg()) && !"null".equals(bean.getImg())){
                Glide.with(context).load(bean.getImg().replace("https", "http")).placeholder(R.drawable.car_easy_driver_caricon_long)
                        .error(R.drawable.car_easy_driver_caricon_long)
                        .crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(viewHolder.carImage);
            }else{
                viewHolder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
            }

            //在途公务和待出车数
            String runOrderCount = StringDefaults.orZero(bean.getMissionCount());
            // The car's status, despite the variable name, and it decides whether the
            // working-state note is added below.
            String waitStartCount = StringDefaults.orEmpty(bean.getStatus());
            String waitOrderCount = StringDefaults.orZero(bean.getWaitOrderCount());

            // For example, a mission count of 2 and a waiting count of 1 give
            // "[<outCarNum>2,<carstatusfordiaodu4>1]". Status USE or RUNNING adds
            // ",<driver_working_state>" before the closing bracket.
            String carAlert = "USE".equals(waitStartCount) || "RUNNING".equals(waitStartCount) ? "[" + context.getResources().getString(R.string.outCarNum)
                    + runOrderCount + ","
                    +context.getResources().getString(R.string.carstatusfordiaodu4) + waitOrderCount
                    + "," +context.getResources().getString(R.string.driver_working_state)
                    + "]" : "[" + context.getResources().getString(R.string.outCarNum)
                    + runOrderCount + ","
                    +context.getResources().getString(R.string.carstatusfordiaodu4) + waitOrderCount
                    + "]";
            viewHolder.carAlertText.setText(carAlert);

            // The bound position is stored on the row view, so the click handler reads the
            // position of this bind rather than a captured one.
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int)v.getTag();
                    if(itemClickListener != null){
                        // There is no AdapterView to pass, so it is null, and the position is sent
                        // as both position and id.
                        itemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        int count = 0;
        if(startCars != null){
            count += startCars.size();
        }
        return count;
    }
}

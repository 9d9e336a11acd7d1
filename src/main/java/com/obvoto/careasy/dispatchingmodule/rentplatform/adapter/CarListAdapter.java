/*
 * Shows a RecyclerView of cars, one row per RentCarListBean, with plate number, photo and a
 * bracketed summary of pending counts. Rows are built by onCreateViewHolder and filled by
 * onBindViewHolder, which reads beans through getCar. A tap is passed on to the
 * AdapterView.OnItemClickListener set by the caller. The list is held by reference, so the
 * caller's changes show after a notify call.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.RentCarListBean;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.dispatchingmodule.R;

import java.util.List;

public class CarListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * May be null; getItemCount then reports zero rows and getCar returns null.
     */
    private List<RentCarListBean> cars;
    private AdapterView.OnItemClickListener itemClickListener;
    private String sortKey = "WAIT_START_COUNT";


    public CarListAdapter(Context context, List<RentCarListBean> cars){
        this.context = context;
        this.cars = cars;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * Returns null for a null or empty list; otherwise position must be in range, because List.get
     * throws for an index outside it.
     */
    public RentCarListBean getCar(int position) {
        return cars != null && !cars.isEmpty() ? cars.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout params resolve against it.
        return new CarViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dispatching_selector_car_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CarViewHolder carViewHolder = (CarViewHolder) holder;
        RentCarListBean rentCarListBean = getCar(position);
        if(rentCarListBean != null){
            carViewHolder.carNoText.setText(rentCarListBean.getCarNo());
            // The literal text "null" counts as an empty URL, so both fall back to the
            // placeholder; Glide shows the same drawable while loading and on error.
            if(!TextUtils.isEmpty(rentCarListBean.getImgUrl()) && !"null".equals(rentCarListBean.getImgUrl())){
                Glide.with(context).load(rentCarListBean.getImgUrl().replace("https","http")).placeholder(R.drawable.car_easy_driver_caricon_long)
                        .error(R.drawable.car_easy_driver_caricon_long).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(carViewHolder.carImage);
            }else{
                carViewHolder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);//占位图片

            }
            String outCount = rentCarListBean.getMissionCount(); // 待执行任务数
            String orStatus = rentCarListBean.getStatus();
            String waitStartCount = rentCarListBean.getWaitStartOrderTotal(); // 待出车数
            // Missing values are defaulted through StringDefaults before they are concatenated.
            outCount = StringDefaults.orZero(outCount);
            orStatus = StringDefaults.orEmpty(orStatus);
            waitStartCount = StringDefaults.orZero(waitStartCount);
            String totalCount = "";
            // Example: status "RUNNING", mission count "3" and wait-start total "1" give "[" +
            // outCarNum text + "3," + carstatusfordiaodu4 text + "1," + driver_working_state text
            // + "]"; any other status drops the third part.
            if("USE".equals(orStatus) || "RUNNING".equals(orStatus)){
                totalCount = "[" + context.getResources().getString(R.string.outCarNum) + outCount + "," +context.getResources().getString(R.string.carstatusfordiaodu4) + waitStartCount + ","+ context.getResources().getString(R.string.driver_working_state) + "]";
            }else{
                totalCount = "[" + context.getResources().getString(R.string.outCarNum) + outCount + "," +context.getResources().getString(R.string.carstatusfordiaodu4) + waitStartCount + "]";
            }
            carViewHolder.carAlertText.setText(totalCount);

            // The tag is rewritten on every bind, so a recycled row reports the position it was
            // last bound to.
            carViewHolder.rootView.setTag(position);
            carViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (itemClickListener != null) {
                        // There is no AdapterView here, so parent is null and the position doubles
                        // as the id.
                        itemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return cars != null ? cars.size() : 0;
    }

    /**
     * Looks up the three child views once per inflated row, so later binds do not search the
     * hierarchy again.
     */
    public static class CarViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView carImage;
        public AlwaysMarqueeTextView carNoText;
        public AlwaysMarqueeTextView carAlertText;

        public CarViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            carImage = (ImageView) itemView.findViewById(R.id.car_image);
            carNoText = (AlwaysMarqueeTextView) itemView.findViewById(R.id.car_no_tv);
            carAlertText = (AlwaysMarqueeTextView) itemView.findViewById(R.id.car_alert_tv);
        }
    }
}

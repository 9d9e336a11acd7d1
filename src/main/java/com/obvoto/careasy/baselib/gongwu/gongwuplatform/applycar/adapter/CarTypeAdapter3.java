/*
 * Backs a list with sticky headers that shows car brand and model entries grouped by car type,
 * where the user chooses how many of each to request. Every row shows the name, seat count,
 * estimated fee or a notice, and an image, and has plus and minus controls that change the bean's
 * selected flag and count directly in the shared list. The minus control reports each change
 * through CarSelectionListener.onSelectionChanged at once, while a counted plus tap reports it
 * only when a fly-to-cart animation ends. Tapping the image requests more pictures from the server
 * and opens GalleryActivity. A Filter narrows that same list in place by brand or model text,
 * searching a snapshot taken when the filter is first requested.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.GalleryActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.CarSelectionListener;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.EstimateFeeDTO;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.imageselector.bean.ImageSelectedBean;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.stickylistview.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Silences the lint warning about inflating without convertView, because getView builds a fresh
 * row on every call.
 */
@SuppressLint("ViewHolder")
public class CarTypeAdapter3 extends BaseAdapter implements StickyHeaderAdapter {

    private static final String TAG = null;
    /**
     * Refers to this adapter so the anonymous click listeners can call notifyDataSetChanged on it.
     */
    private CarTypeAdapter3 self;
    private Activity activity;
    /**
     * The list on screen, held by reference; the filter clears it and refills it in place, so the
     * caller's list changes along with it.
     */
    private List<CarTypeBean.brandModelListBean> carTypes;
    /**
     * Copy of carTypes made when the filter is created; every filtering pass searches this copy
     * rather than the list on screen.
     */
    private List<CarTypeBean.brandModelListBean> filteredList;
    /**
     * Destination view for the fly-to-cart animation.
     */
    private TextView cartView;
    private PathMeasure pathMeasure;
    /**
     * Scratch buffer that getPosTan fills with x and y on each animation frame; every update
     * writes it before reading it.
     */
    private float[] position = new float[2];
    /**
     * Overlay parent for the animated image copies; all animation coordinates are relative to its
     * position in the window.
     */
    private RelativeLayout container;
    private CarSelectionListener listener;
    /**
     * Highest count a row can reach through the plus button.
     */
    private int maxCount = 99;
    private String serviceOrganId;

    public CarTypeAdapter3(Activity activity, List<CarTypeBean.brandModelListBean> carTypes,
                           CarSelectionListener listener, TextView cartView, RelativeLayout container,
                           String serviceOrganId) {
        this.activity = activity;
        this.carTypes = carTypes;
        this.cartView = cartView;
        this.container = container;
        self = this;
        this.listener = listener;
        this.serviceOrganId = serviceOrganId;
    }

    @Override
    public int getCount() {
        return carTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return carTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on every call and ignores convertView; the holder goes into the shared
     * holder field and is replaced by the next call. For that reason the click listeners rely on
     * view tags and final locals rather than on the holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();
        convertView = View.inflate(activity, R.layout.car_easy_listview_car_type_myselect_item_fee_brand, null);
        holder.iconView = (ImageView) convertView.findViewById(R.id.iv_car_image);
        holder.carNameText = (TextView) convertView.findViewById(R.id.tv_car_name);
        holder.feeText = (TextView) convertView.findViewById(R.id.tv_fee);
        holder.tv_isConfFeeStandard = (TextView) convertView.findViewById(R.id.tv_isConfFeeStandard);
        holder.ll_fee = (LinearLayout) convertView.findViewById(R.id.ll_fee);
        holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
        holder.selectedCountText = (TextView) convertView.findViewById(R.id.tv_num);
        holder.plusView = (ImageView) convertView.findViewById(R.id.iv_plus);
        holder.car_type = (TextView) convertView.findViewById(R.id.car_type);
        holder.ll_cartype = (LinearLayout) convertView.findViewById(R.id.ll_cartype);
        holder.car_seatnum = (TextView) convertView.findViewById(R.id.car_seatnum);
        holder.ll_modify_count = (RelativeLayout) convertView.findViewById(R.id.ll_modify_count);
        holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
        // With a tip, the tip is pinned to the bottom with a 6dp top margin and the count control
        // sits above it; without one, the count control itself is pinned to the bottom with that
        // margin.
        RelativeLayout.LayoutParams rl_modify_count = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams tv_tip = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final CarTypeBean.brandModelListBean carTypeBean = carTypes.get(position);
        String tips = carTypeBean.getTips();
        if (!JsonUtils.isEmpty(tips)) {
            holder.tv_tip.setText(tips);
            tv_tip.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            tv_tip.setMargins(0, DensityUtils.dp2px(activity, 6f), 0, 0);
            holder.tv_tip.setLayoutParams(tv_tip);
            holder.tv_tip.setVisibility(View.VISIBLE);
            rl_modify_count.addRule(RelativeLayout.ABOVE, R.id.tv_tip);
            rl_modify_count.setMargins(0, 0, 0, 0);
            holder.ll_modify_count.setLayoutParams(rl_modify_count);
        } else {
            holder.tv_tip.setVisibility(View.GONE);
            rl_modify_count.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rl_modify_count.setMargins(0, DensityUtils.dp2px(activity, 6f), 0, 0);
            holder.ll_modify_count.setLayoutParams(rl_modify_count);
        }
        // Every branch hides the in-row car type block; the type name appears in the sticky header
        // instead.
        if (position == 0) {
            holder.ll_cartype.setVisibility(View.GONE);
        } else {
            if (!(carTypes.get(position - 1).getCartypeId().equals(carTypeBean.getCartypeId()))) {
                holder.ll_cartype.setVisibility(View.GONE);
            } else {
                holder.ll_cartype.setVisibility(View.GONE);
            }
        }
        // The count is always written, but whether it shows is decided further down from the
        // selected flag.
        holder.selectedCountText.setText(carTypeBean.getSelectedCount() + "");
        holder.car_type.setText(carTypeBean.getCartypeName());
        // The seat count is shown only when present and not the literal text "null", in
        // parentheses with the R.string.zuo suffix; for example "7" plus that suffix.
        if (!TextUtils.isEmpty(carTypeBean.getSeatNum()) && !TextUtils.equals("null", carTypeBean.getSeatNum())) {
            String seatnums = "(" + carTypeBean.getSeatNum() + activity.getResources().getString(R.string.zuo) + ")";
            holder.car_seatnum.setText(seatnums);
        }
        String modelName = "";
        String brandName = "";
        String carName = "";
        // The display name joins brand and model with no separator, so "Audi" and "A6" give
        // "AudiA6"; an empty value or the text "null" becomes "". The same cleaned values go into
        // the image request below.
        if (carTypes != null) {
            brandName = carTypes.get(position).getBrandName();
            modelName = carTypes.get(position).getModelName();
            if (TextUtils.isEmpty(brandName) || "null".equals(brandName)) {
                brandName = "";
            }
            if (TextUtils.isEmpty(modelName) || "null".equals(modelName)) {
                modelName = "";
            }
            carName = carName + brandName + modelName;
        }
        holder.carNameText.setText(carName);
        // The fee is shown only when the fee DTO's isConfFeeStandard is exactly "YES", with "0"
        // shown when the estimate is empty or "null". A missing DTO or any other flag shows the
        // notice view instead.
        String estimateFee = "";
        String YES = "";
        EstimateFeeDTO estimateFeeDTO= carTypeBean.getEstimateFeeDTO();
        if(estimateFeeDTO!=null){
            estimateFee= estimateFeeDTO.getEstimateFee();
            YES= estimateFeeDTO.getIsConfFeeStandard();
        }

        if (!TextUtils.isEmpty(YES) && !TextUtils.equals("null", YES) && TextUtils.equals("YES", YES)) {
            holder.ll_fee.setVisibility(View.VISIBLE);
            holder.tv_isConfFeeStandard.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(estimateFee) && !TextUtils.equals("null", estimateFee)) {
                holder.feeText.setText(estimateFee);
            } else {
                holder.feeText.setText("0");
            }
        } else {
            holder.ll_fee.setVisibility(View.GONE);
            holder.tv_isConfFeeStandard.setVisibility(View.VISIBLE);
        }
        // Tags hold the row position, which the delete and plus listeners read back on each click.
        holder.deleteView.setTag(position);
        holder.plusView.setTag(position);
        // The minus button and count appear only for selected beans.
        if (carTypeBean.isSelected()) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.selectedCountText.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
            holder.selectedCountText.setVisibility(View.GONE);
        }
        // Every "https" in the URL is replaced by "http" before Glide loads it. The default car
        // icon serves as both placeholder and error image, and the disk cache keeps the
        // transformed result.
        String pic = carTypeBean.getModelImgUrl();
        if (!TextUtils.isEmpty(pic) && !"null".equals(pic)) {
            Log.e("carType", "pic-->" + pic);
            Glide.with(activity)
                    .load(pic.replace("https", "http"))
                    .placeholder(R.mipmap.car_easy_driver_caricon_long)
                    .error(R.mipmap.car_easy_driver_caricon_long)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.iconView);
        } else {

            holder.iconView.setImageResource(R.mipmap.car_easy_driver_caricon_long);
        }

        // These are captured as finals for the image click listener, so the request uses this
        // row's values even after the holder field has moved on to another row.
        final String finalCarTypeId = carTypeBean.getCartypeId();
        final String finalOrganId = carTypeBean.getOrganId();
        final String finalBrandName = brandName;
        final String finalModelName = modelName;
        holder.iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                Map<String, String> params = new HashMap<>();
                params.put("serviceOrganId",serviceOrganId);
                params.put("carTypeId", finalCarTypeId);
                params.put("organId", finalOrganId);
                params.put("brand", finalBrandName);
                params.put("carModel", finalModelName);
                RequestTask requestTask = new RequestTask(activity,null);
                requestTask.setMethod(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> response, Map<String, String> header) {
                        // A result of "success" means model holds a JSON list of
                        // ImageSelectedBean; any other result toasts the server's message.
                        String result = (String) response.get("result");
                        String message = (String) response.get("message");
                        String model = (String) response.get("model");
                        if ("success".equals(result)){

                            List<ImageSelectedBean> list = JsonUtils.fromJson(model,new TypeToken<List<ImageSelectedBean>>(){});
                            // A null or empty list shows the no_more_brand_pic toast instead of
                            // opening the gallery.
                            if (list != null && list.size() != 0){
                                String[] imgUrls = new String[list.size()];
                                for(int i=0; i<list.size(); i++) {
                                    imgUrls[i] = list.get(i).getUrl();
                                }

                                // The tapped image's screen position and size go to the gallery so
                                // it can open from that spot. On API 19 and above, the visible
                                // frame's top is added to y; for example, a top of 72 and a view
                                // at y 300 give 372.
                                int[] location = new int[2];
                                if (Build.VERSION.SDK_INT >= 19) {
                                    Rect outRect = new Rect();
                                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                                    int statusBarHeitht = outRect.top;
                                    view.getLocationOnScreen(location);
                                    location[1] = statusBarHeitht + location[1];
                                } else {
                                    view.getLocationOnScreen(location);
                                }
                                view.invalidate();
                                int width = view.getWidth();
                                int height = view.getHeight();

                                // The gallery opens at the first image, and
                                // overridePendingTransition(0, 0) turns off the system transition.
                                Intent galleryActIntent = new Intent(activity, GalleryActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putStringArray("PHOTO_SOURCE_ID", imgUrls);
                                galleryActIntent.putExtras(bundle);
                                galleryActIntent.putExtra("PHOTO_SELECT_POSITION", 0);
                                galleryActIntent.putExtra("PHOTO_SELECT_X_TAG", location[0]);
                                galleryActIntent.putExtra("PHOTO_SELECT_Y_TAG", location[1]);
                                galleryActIntent.putExtra("PHOTO_SELECT_W_TAG", width);
                                galleryActIntent.putExtra("PHOTO_SELECT_H_TAG", height);
                                activity.startActivity(galleryActIntent);
                                activity.overridePendingTransition(0, 0);
                            }else {
                                ToastHelper.getInstance().show(activity, activity.getString(R.string.no_more_brand_pic));
                            }
                        }else {
                            ToastHelper.getInstance().show(activity, message);
                        }
                    }
                });
                requestTask.execute(CarEasyApiConstants.carTypeMoreImgUrl,params);
            }
        });
        holder.deleteView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row is found through the tag rather than getView's position argument, which
                // is not captured here.
                Integer position = Integer.parseInt(v.getTag().toString());
                CarTypeBean.brandModelListBean carTypeBean = carTypes.get(position);

                // A count of 1 or less clears the selection and resets the count to 0; a higher
                // count only drops by one, for example 3 to 2. An unselected bean is left as it
                // is, but the adapter and the listener are still notified.
                if (carTypeBean.isSelected()) {
                    if (carTypeBean.getSelectedCount() <= 1) {
                        carTypeBean.setSelected(false);
                        carTypeBean.setSelectedCount(0);
                    } else {
                        carTypeBean.setSelectedCount(carTypeBean.getSelectedCount() - 1);
                        carTypeBean.setSelected(true);
                    }
                }
                self.notifyDataSetChanged();
                listener.onSelectionChanged();
            }
        });

        holder.plusView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap on an unselected bean sets the count to 1. Each later tap adds one
                // until maxCount, for example 98 to 99, and a tap at 99 only shows a toast. Each
                // counted tap notifies the listener when its animation ends rather than here.
                Integer position = Integer.parseInt(v.getTag().toString());
                CarTypeBean.brandModelListBean carTypeBean = carTypes.get(position);
                if (carTypeBean.isSelected()) {
                    if (carTypeBean.getSelectedCount() >= maxCount) {
                        Toast.makeText(activity, "已经最大值", Toast.LENGTH_SHORT).show();
                    } else {
                        carTypeBean.setSelectedCount(carTypeBean.getSelectedCount() + 1);
                        self.notifyDataSetChanged();
                        animateToCart((ImageView) v);
                    }
                } else {
                    carTypeBean.setSelectedCount(1);
                    self.notifyDataSetChanged();
                    animateToCart((ImageView) v);
                }

                // This runs after every branch, including the toast at maxCount, where the flag is
                // already true.
                carTypeBean.setSelected(true); //不管加数量加按钮可一直加
            }
        });


        return convertView;
    }

    /**
     * Adds a 100x100 pixel copy of the tapped button's drawable to the container and moves it over
     * one second to the cart view; at the end the copy is removed and the listener is notified.
     */
    private void animateToCart(final ImageView view) {
        final ImageView image4Animate = new ImageView(activity);
        image4Animate.setImageDrawable(view.getDrawable());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, 100);
        container.addView(image4Animate, lp);
        int[] containerLocation = new int[2];
        container.getLocationInWindow(containerLocation);
        int[] startLoc = new int[2];
        view.getLocationInWindow(startLoc);
        int[] endLoc = new int[2];
        cartView.getLocationInWindow(endLoc);
        // Window locations become container-relative by subtracting the container's own location.
        // The path starts at the button's centre and ends a fifth of the way across the cart view,
        // at its top edge. For example, a container at (0, 200) and a 40x40 button at (600, 800)
        // give a start of (620, 620).
        float startX = startLoc[0] - containerLocation[0] + view.getWidth() / 2;
        float startY = startLoc[1] - containerLocation[1] + view.getHeight() / 2;
        float toX = endLoc[0] - containerLocation[0] + cartView.getWidth() / 5;
        float toY = endLoc[1] - containerLocation[1];

        Path path = new Path();
        // The control point sits at the horizontal midpoint but at the start height, so the copy
        // leaves level and then curves toward the cart.
        path.moveTo(startX, startY);
        path.quadTo((startX + toX) / 2, startY, toX, toY);
        // Each animation keeps its own path measure, so an animation started later does not
        // change the path used by one still running.
        final PathMeasure pathMeasure = new PathMeasure(path, false);
        // The animator runs linearly from 0 to the path length; each value is a distance along the
        // path, which getPosTan turns into x and y. Those are set as translations from the
        // container's top-left corner, where the copy was added.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, position, null);
                image4Animate.setTranslationX(position[0]);
                image4Animate.setTranslationY(position[1]);
            }
        });
        valueAnimator.start();
        // The listener is added after start() but on the same thread, before any frame runs, so
        // the end callback still fires.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                container.removeView(image4Animate);
                listener.onSelectionChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    /**
     * Headers are recycled through their tag. The text is the car type name, followed by the seat
     * count and the zuo suffix in bracket strings when a seat count exists.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        CityViewHolder cityHolder = null;
        if (convertView == null) {
            cityHolder = new CityViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.car_easy_rent_city_item_adapter, parent, false);
            cityHolder.cityView = (TextView) convertView.findViewById(R.id.city);
            convertView.setTag(cityHolder);
        } else {
            cityHolder = (CityViewHolder) convertView.getTag();
        }
        if(!JsonUtils.isEmpty(carTypes.get(position).getSeatNum())){
            cityHolder.cityView.setText(carTypes.get(position).getCartypeName() + activity.getString(R.string.leftbracket) + carTypes.get(position).getSeatNum() + activity.getResources().getString(R.string.zuo) + activity.getString(R.string.rightbracket));
        }else{
            cityHolder.cityView.setText(carTypes.get(position).getCartypeName());
        }
        cityHolder.cityView.setBackgroundColor(activity.getResources().getColor(R.color.bg));

        return convertView;
    }

    /**
     * Rebuilds a map keyed by car type id from the whole list on each call, then returns the index
     * of this row's id in the map's key order. Rows that share a type id share a header id. For
     * example, ids A, B, A give rows 0 and 2 the same value. The numbers follow HashMap order, not
     * list order.
     */
    @Override
    public long getHeaderId(int position) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < carTypes.size(); i++) {
            map.put(carTypes.get(i).getCartypeId(), carTypes.get(i).getCartypeId());
        }
        List<Object> list0 = new ArrayList<Object>();
        Set<String> stUid = map.keySet();
        for (String s : stUid) {
            list0.add(map.get(s));
        }
        for (int i = 0; i < list0.size(); i++) {
            if (carTypes.get(position).getCartypeId().equals(list0.get(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Holds the row most recently built by getView and is overwritten on each call.
     */
    ViewHolder holder = null;

    class ViewHolder {
        TextView carNameText;
        TextView feeText;
        TextView tv_isConfFeeStandard;
        LinearLayout ll_fee;
        TextView selectedCountText;
        ImageView iconView;
        ImageView plusView;
        ImageView deleteView;
        TextView car_type;
        TextView tv_tip;
        LinearLayout ll_cartype;
        TextView car_seatnum;
        RelativeLayout ll_modify_count;
    }

    static final class CityViewHolder {
        TextView cityView;
    }

    private Filter filter;

    /**
     * The filter is created once, on first request; its snapshot is taken from carTypes at that
     * moment.
     */
    public Filter getFilter() {

        if (filter == null) {
            filter = new CarTypeFilter(carTypes);
        }
        return filter;
    }

    private class CarTypeFilter extends Filter {

        ArrayList<CarTypeBean.brandModelListBean> tempList;

        /**
         * Copies the current list into the outer filteredList, so later clearing of carTypes
         * leaves the snapshot whole.
         */
        public CarTypeFilter(List<CarTypeBean.brandModelListBean> list) {
            filteredList = new ArrayList<>();
            filteredList.addAll(list);
            tempList = new ArrayList<CarTypeBean.brandModelListBean>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A non-empty constraint keeps entries whose brand or model contains it as a
            // case-sensitive substring; for example "A6" matches the model "A6L". A null or empty
            // constraint returns the whole snapshot.
            if (constraint != null && constraint.length() != 0) {
                String charSequenceString = constraint.toString();
                tempList = new ArrayList<CarTypeBean.brandModelListBean>();
                for (int i = 0; i < filteredList.size(); i++) {
                    CarTypeBean.brandModelListBean carTypeBean = filteredList.get(i);
                    String brandName = carTypeBean.getBrandName();
                    String modelName = carTypeBean.getModelName();
                    boolean flag = false;
                    if (!TextUtils.isEmpty(brandName) && brandName.contains(charSequenceString)) {
                        flag = true;
                    }
                    if (!TextUtils.isEmpty(modelName) && modelName.contains(charSequenceString)) {
                        flag = true;
                    }
                    if (flag) {
                        tempList.add(carTypeBean);
                    }
                }

                filterResults.values = tempList;
                filterResults.count = tempList.size();
            } else {
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
            }

            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clears the on-screen list and refills it with the results. Any non-empty result
            // invalidates the list, and an empty one only marks it as changed.
            carTypes.clear();
            carTypes.addAll((List<CarTypeBean.brandModelListBean>) results.values);
            if (results.count > 0) {
                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }
    }
}

/*
 * Shows vehicle brand and model rows grouped under sticky car-type headers, lets the user pick a
 * count for each row, and filters the rows by name. getView builds each row from brandModels and
 * wires three clicks: the image fetches more pictures from the server and opens GalleryActivity,
 * while the minus and plus buttons change the bean's selected count and redraw the list.
 * getHeaderView and getHeaderId turn each row's car type id into a header label and a group
 * number. BrandFilter takes a copy of the rows into allBrands when getFilter is first called, then
 * rewrites brandModels in place with the matching rows.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter;

import com.bumptech.glide.Glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.GalleryActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.bean.ImageSelectedBean;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.stickylistview.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Silences the lint ViewHolder warning, because getView inflates a new row on every call instead
 * of reusing convertView.
 */
@SuppressLint("ViewHolder")
public class CarTypeBrandAdapter extends BaseAdapter implements StickyHeaderAdapter {

    /**
     * The caller's list, held by reference: BrandFilter clears and refills it, so the caller sees
     * filtered contents too, and the row click handlers index into it by position.
     */
    private List<CarTypeBean.brandModelListBean> brandModels;

    /**
     * Full copy of the rows used as the filter source; it stays null until getFilter first builds
     * BrandFilter, and later edits to brandModels never reach it.
     */
    private List<CarTypeBean.brandModelListBean> allBrands;
    private Activity activity;
    private BrandFilter filter;
    /**
     * Points at this adapter so the anonymous click listeners can call notifyDataSetChanged on it.
     */
    private CarTypeBrandAdapter adapter;

    /**
     * Passed through only as the serviceOrganId parameter of the more-pictures request.
     */
    private String serviceOrganId;

    /**
     * Upper bound for a row's selected count; the plus button stops at 99 and shows a toast
     * instead.
     */
    private int maxCount = 99;

    private static final String emptyString = null;

    public CarTypeBrandAdapter(Activity activity, List<CarTypeBean.brandModelListBean> brandModels, String serviceOrganId) {
        this.activity = activity;
        this.brandModels = brandModels;
        adapter = this;
        this.serviceOrganId = serviceOrganId;

    }

    @Override
    public int getCount() {
        // Reflects the current filter result, because publishResults refills this same list.
        return brandModels.size();
    }

    @Override
    public Object getItem(int position) {
        return brandModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarTypeBean.brandModelListBean brandModel = brandModels.get(position);
        // Each call inflates a new view, so every field on it starts from the layout's defaults;
        // that is why the seat text can be left unset when there is no seat number.
        View view = View.inflate(activity, R.layout.car_easy_listview_car_type_myselect_brand_item, null);

        ImageView ivCarImage = (ImageView) view.findViewById(R.id.iv_car_image);     //图片
        TextView tvCarName = (TextView) view.findViewById(R.id.tv_car_name);         //车名称
        LinearLayout llDeleteScheduledBus = (LinearLayout) view.findViewById(R.id.ll_delete_scheduled_bus);
        TextView tvCount = (TextView) view.findViewById(R.id.tv_count);

        ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);

        TextView tvNum = (TextView) view.findViewById(R.id.tv_num);

        ImageView ivPlus = (ImageView) view.findViewById(R.id.iv_plus);

        TextView tvCarType = (TextView) view.findViewById(R.id.car_type);

        LinearLayout llCarType = (LinearLayout) view.findViewById(R.id.ll_cartype);

        TextView tvSeatNum = (TextView) view.findViewById(R.id.car_seatnum);

        RelativeLayout llModifyCount = (RelativeLayout) view.findViewById(R.id.ll_modify_count);

        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams llModifyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // With a tip, the tip sits at the parent bottom with a 6dp top margin and the count row
        // goes above it; without one, the count row takes the bottom slot with that 6dp margin
        // instead.
        String tips = brandModel.getTips();
        if (!JsonUtils.isEmpty(tips)) {
            tvTip.setText(tips);

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.setMargins(0, DensityUtils.dip2px(activity, 6.0F), 0, 0);
            tvTip.setLayoutParams(params);
            tvTip.setVisibility(View.VISIBLE);

            llModifyParams.addRule(RelativeLayout.ABOVE, R.id.tv_tip);
            llModifyParams.setMargins(0, 0, 0, 0);
            llModifyCount.setLayoutParams(llModifyParams);

        } else {
            tvTip.setVisibility(View.GONE);

            llModifyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            llModifyParams.setMargins(0, DensityUtils.dip2px(activity, 6.0F), 0, 0);
            llModifyCount.setLayoutParams(llModifyParams);
        }

        if (position == 0) {
            llCarType.setVisibility(View.GONE);
        } else {
            if (!brandModels.get(position - 1).getCartypeId().equals(brandModel.getCartypeId())) {
                llCarType.setVisibility(View.GONE);
            } else {
                llCarType.setVisibility(View.GONE);
            }
        }

        llDeleteScheduledBus.setVisibility(View.INVISIBLE);

        // The count is shown twice: as a bare number beside the minus and plus buttons, and with
        // the unit string in tvCount.
        tvNum.setText(brandModel.getSelectedCount() + "");

        tvCarType.setText(brandModel.getCartypeName());

        // The server may send the literal text "null", so it is treated like an empty value; for
        // seat number 5 the label reads "(5" plus the zuo string plus ")".
        if (!TextUtils.isEmpty(brandModel.getSeatNum()) && !TextUtils.equals("null", brandModel.getSeatNum())) {
            tvSeatNum.setText("(" + brandModel.getSeatNum() + activity.getResources().getString(R.string.zuo) + ")");
        }

        String brandName = "";
        String modelName = "";
        String nameTxt = "";

        // Names are cleaned up the same way as the seat number, so brand "X" with model "null"
        // shows just "X". The cleaned values are also what the picture request sends.
        if (null != brandModels) {
            brandName = brandModels.get(position).getBrandName();
            modelName = brandModels.get(position).getModelName();
            if ((TextUtils.isEmpty(brandName)) || ("null".equals(brandName))) {
                brandName = "";
            }

            if ((TextUtils.isEmpty(modelName)) || ("null".equals(modelName))) {
                modelName = "";
            }
            nameTxt = brandName + modelName;
        }

        tvCarName.setText(nameTxt);

        // Tags carry the row index so the shared click handlers can find the bean; the handlers
        // look the bean up in brandModels again when clicked, not when the row was drawn.
        ivDelete.setTag(position);
        ivPlus.setTag(position);

        // A selected row shows the minus button and the number and colours the count text c2; an
        // unselected row hides both and uses c9.
        if (brandModel.isSelected()) {
            ivDelete.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.VISIBLE);
            tvCount.setTextColor(activity.getResources().getColor(R.color.c2));
        } else {
            ivDelete.setVisibility(View.GONE);
            tvNum.setVisibility(View.GONE);
            tvCount.setTextColor(activity.getResources().getColor(R.color.c9));
        }

        tvCount.setText(brandModel.getSelectedCount() + activity.getString(R.string.liang));

        String pic = "";
        // The image URL must be non-empty and not the text "null" before Glide loads it. Every
        // "https" in it is turned into "http", and the same drawable is used as placeholder, error
        // and fallback.
        if (!TextUtils.isEmpty(brandModels.get(position).getModelImgUrl()) && (null != brandModels.get(position).getModelImgUrl())) {
            pic = brandModels.get(position).getModelImgUrl();
        }

        if (!TextUtils.isEmpty(pic) && !"null".equals(pic)) {
            Log.e("lyyo", "pic-->" + pic);
            Glide.with(activity).load(pic.replace("https", "http")).placeholder(R.drawable.car_easy_driver_caricon_long)
                    .error(R.drawable.car_easy_driver_caricon_long).crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivCarImage);
        } else {
            ivCarImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
        }

        // Copies are taken into finals so the image click handler sends the values this row had
        // when it was drawn.
        final String finalCarTypeId = brandModel.getCartypeId();
        final String finalOrganId = brandModel.getOrganId();
        final String finalBrandName = brandName;
        final String finalModelName = modelName;

        ivCarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("serviceOrganId", serviceOrganId);
                map.put("carTypeId", finalCarTypeId);
                map.put("organId", finalOrganId);
                map.put("brand", finalBrandName);
                map.put("carModel", finalModelName);

                // Request mode 0 with the car type, organ, brand and model parameters. The
                // callback reads the result, message and model keys, and only the exact text
                // "success" counts as a good result.
                final RequestTask task = new RequestTask(activity, null);
                task.setRequestMode(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> resultMap, Map<String, String> headMap) {
                        String result = (String) resultMap.get("result");
                        String message = (String) resultMap.get("message");
                        String model = (String) resultMap.get("model");
                        if ("success".equals(result)) {
                            // The model field is parsed as a JSON list of pictures, and only each
                            // entry's URL is passed on. An empty or unparsable list gives the
                            // no_more_brand_pic toast instead of opening the gallery.
                            List<ImageSelectedBean> pictures = JsonUtils.fromJson(model, new TypeToken<List<ImageSelectedBean>>() {
                            });
                            if (null != pictures && pictures.size() != 0) {
                                String[] paths = new String[pictures.size()];
                                for (int i = 0; i < pictures.size(); i++) {
                                    paths[i] = pictures.get(i).getUrl();
                                }
                                // Holds the image's x and y on screen, which GalleryActivity
                                // receives together with its width and height as the starting
                                // rectangle.
                                int[] tag = new int[2];
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    //当 build.sdk >= 19时，y轴位置加上window可见区域的top坐标
                                    Rect frame = new Rect();
                                    Window window = activity.getWindow();
                                    View dv = window.getDecorView();
                                    dv.getWindowVisibleDisplayFrame(frame);
                                    int top = frame.top;   //状态栏下边坐标
                                    v.getLocationOnScreen(tag);//获取VIEW在屏幕上XY坐标，tag[0]和tag[1]
                                    tag[1] = tag[1] + top;
                                } else {
                                    v.getLocationOnScreen(tag);//获取VIEW在屏幕上XY坐标，tag[0]和tag[1]
                                }
                                // The gallery opens at the first picture, and the default window
                                // transition is turned off.
                                v.invalidate();//刷新view
                                int width = v.getWidth();//获取图片宽度
                                int height = v.getHeight();//获取图片高度
                                Intent intent = new Intent(activity, GalleryActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putStringArray("PHOTO_SOURCE_ID", paths);
                                intent.putExtras(bundle);
                                intent.putExtra("PHOTO_SELECT_POSITION", 0);  //传递当前操作图片坐标
                                intent.putExtra("PHOTO_SELECT_X_TAG", tag[0]);//左边距
                                intent.putExtra("PHOTO_SELECT_Y_TAG", tag[1]);//上边距
                                intent.putExtra("PHOTO_SELECT_W_TAG", width);
                                intent.putExtra("PHOTO_SELECT_H_TAG", height);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(0, 0);//去掉 activty 默认的切换效果。
                            } else {
                                // A good result with no pictures gets this fixed message; any
                                // other result shows the server's own message.
                                ToastHelper.getInstance().showToast(activity, activity.getString(R.string.no_more_brand_pic));
                            }
                        } else {
                            ToastHelper.getInstance().showToast(activity, message);
                        }
                    }
                });
                task.execute(CarEasyApiConstants.carTypeMoreImgUrl, map);
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus: a count of 3 drops to 2, while a count of 1 (or less) resets to 0 and
                // unselects the row. An unselected row is left as it is, but the list is still
                // redrawn.
                int position = Integer.parseInt(v.getTag().toString());
                CarTypeBean.brandModelListBean bean = brandModels.get(position);
                if (bean.isSelected()) {
                    if (bean.getSelectedCount() <= 1) {
                        bean.setSelected(false);
                        bean.setSelectedCount(0);
                    } else {
                        bean.setSelectedCount(bean.getSelectedCount() - 1);
                        bean.setSelected(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        ivPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus: an unselected row starts at 1, a selected row at 98 goes to 99, and at 99
                // it stays there with a toast. In each case the row ends up selected.
                int position = Integer.parseInt(v.getTag().toString());
                CarTypeBean.brandModelListBean bean = brandModels.get(position);
                if (bean.isSelected()) {
                    if (bean.getSelectedCount() < maxCount) {
                        bean.setSelectedCount(bean.getSelectedCount() + 1);
                    } else {
                        Toast.makeText(activity, "已经最大值", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    bean.setSelectedCount(1);
                }
                bean.setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Unlike rows, headers reuse convertView through CityViewHolder, so the label text is set
        // on every call.
        CityViewHolder holder;
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.car_easy_rent_city_item_adapter, parent, false);
            holder.cityText = (TextView) convertView.findViewById(R.id.city);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        // The label is the car type name, with the seat count in the bracket and zuo strings when
        // one is present, for example name, "(", 7, zuo, ")".
        if (JsonUtils.isEmpty(brandModels.get(position).getSeatNum())) {
            holder.cityText.setText(brandModels.get(position).getCartypeName());
        } else {
            holder.cityText.setText(brandModels.get(position).getCartypeName() + activity.getString(R.string.leftbracket) + brandModels.get(position).getSeatNum() + activity.getResources().getString(R.string.zuo) + activity.getString(R.string.rightbracket));
        }
        // 设置与Listview布局一致的背景颜色，以与普通item一致
        holder.cityText.setBackgroundColor(activity.getResources().getColor(R.color.bg));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Collects the distinct car type ids, rebuilding them on every call. The result is that
        // id's position in the HashMap's key iteration order, not the order the rows appear in the
        // list. For ids [a, a, b], both a rows get the same number and b gets the other one.
        Map<String, String> cartypeMap = new HashMap<>();

        for (int i = 0; i < brandModels.size(); i++) {
            cartypeMap.put(brandModels.get(i).getCartypeId(), brandModels.get(i).getCartypeId());
        }

        List<String> cartypeList = new ArrayList<>();
        for (String key : cartypeMap.keySet()) {
            cartypeList.add(cartypeMap.get(key));
        }

        //返回当前车辆类型id在列表中的序号
        for (int i = 0; i < cartypeList.size(); i++) {
            if (brandModels.get(position).getCartypeId().equals(cartypeList.get(i))) {
                return i;
            }
        }

        // Reached only if the row's id is not among the collected keys.
        return 0;
    }

    /**
     * Built once and cached, so allBrands holds the rows as they were on this first call.
     */
    public Filter getFilter() {
        if (null == filter) {
            filter = new BrandFilter(brandModels);
        }
        return filter;
    }

    static final class CityViewHolder {
        TextView cityText;
    }

    /**
     * Android's Filter runs performFiltering off the main thread and then publishResults on it.
     */
    private class BrandFilter extends Filter {
        /**
         * Each non-empty constraint fills a fresh list here, so publishResults can copy one
         * pass's results into brandModels while the next filtering pass runs.
         */
        ArrayList<CarTypeBean.brandModelListBean> filtered = new ArrayList<>();

        /**
         * Writes the outer allBrands field, copying the list so that clearing brandModels later
         * does not also empty the source.
         */
        public BrandFilter(List<CarTypeBean.brandModelListBean> list) {
            allBrands = new ArrayList<>();
            allBrands.addAll(list);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A non-empty key keeps the rows whose brand name or model name contains it as an
            // exact, case-sensitive substring. For key "B", a row with brand "AB" and any model is
            // kept. A null or empty key brings back every row in allBrands.
            if (constraint != null && constraint.length() != 0) {
                String key = constraint.toString();
                filtered = new ArrayList<>();

                // 开始筛选
                for (int i = 0; i < allBrands.size(); i++) {
                    CarTypeBean.brandModelListBean brand = allBrands.get(i);
                    boolean change = false;

                    String brandName = brand.getBrandName();
                    String modelName = brand.getModelName();
                    if (!TextUtils.isEmpty(brandName) && brandName.contains(key)) {
                        change = true;
                    }
                    if (!TextUtils.isEmpty(modelName) && modelName.contains(key)) {
                        change = true;
                    }
                    if (change) {
                        filtered.add(brand);
                    }
                }
                filterResults.values = filtered;
                filterResults.count = filtered.size();

            } else {
                filterResults.values = allBrands;
                filterResults.count = allBrands.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the contents of brandModels rather than the reference, so the caller's list
            // and the filter copy stay separate objects. The values cast is unchecked but holds,
            // because both branches of performFiltering store an ArrayList of beans.
            brandModels.clear();
            brandModels.addAll((List<CarTypeBean.brandModelListBean>) results.values);

            // A non-empty result invalidates the data set, and an empty one only reports a change.
            // Either way, the list view asks getCount again and sees the new size.
            if (results.count > 0) {

                notifyDataSetInvalidated();
            } else {
                notifyDataSetChanged();
            }
        }
    }
}

/*
 * Shows car types in a filterable ListView, with a header over each run of equal type names. Each
 * row carries the seat count, a Glide-loaded image, "brand·model" and a two-decimal estimated
 * price. allTypes holds the full list and filteredTypes holds what the rows show; the Filter
 * builds a new matching list off the UI thread, and publishResults swaps it in and tells the
 * listener whether anything matched. Tapping a priced row stores that car type in the apply data
 * found under applyKey and opens OrderConfirmationActivity with its apply type.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.siwuperson.travel.activity.OrderConfirmationActivity;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.CarTypeBean;
import com.obvoto.careasy.baselib.siwuperson.travel.bean.SingleApplyDataBean;
import com.obvoto.careasy.baselib.siwuperson.travel.model.ApplyDataManager;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.CarTypeListViewModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CarTypeAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private List<CarTypeBean> allTypes;
    /**
     * Starts as a new list holding the same beans as allTypes, and publishResults later replaces
     * it with the filter's list. allTypes itself is kept by reference and is what every filter
     * pass reads.
     */
    private List<CarTypeBean> filteredTypes = new ArrayList<>();
    private LayoutInflater inflater;
    private RequestManager requestManager;
    /**
     * Always two decimals: an estimate of "35" shows as 35.00 and "7.5" as 7.50.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    private String applyKey;
    private CarTypeListViewModel.CarTypeListener listener;

    /**
     * next() has an empty body, so nothing happens whenever it is called. One shared instance is
     * registered on each tap.
     */
    private ApplyDataManager.NextStepCallback nextStepCallback = new ApplyDataManager.NextStepCallback() {
        @Override
        public void next() {

        }
    };

    public CarTypeAdapter(Context context, List<CarTypeBean> allTypes, String applyKey, CarTypeListViewModel.CarTypeListener listener) {
        this.context = context;
        this.allTypes = allTypes;
        filteredTypes.addAll(this.allTypes);
        this.applyKey = applyKey;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
        // Glide.with(context) ties image loads to the lifecycle of that context.
        requestManager = Glide.with(this.context);
    }

    @Override
    public int getCount() {
        return filteredTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return getCarType(i);
    }

    public CarTypeBean getCarType(int i) {
        return filteredTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_personal_travel_car_type_adapter, parent, false);
            holder.typeNameView = convertView.findViewById(R.id.car_home);
            holder.topLayout = (LinearLayout) convertView.findViewById(R.id.ll_top);
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.car_info_ll);
            holder.seatNumView = convertView.findViewById(R.id.car_seat_num);
            holder.carImage = convertView.findViewById(R.id.iv_car_image);
            holder.typeView = convertView.findViewById(R.id.tv_car_type_tv);
            holder.priceView = convertView.findViewById(R.id.tv_car_price_tv);
            holder.descView = convertView.findViewById(R.id.tv_car_des_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CarTypeBean carType = filteredTypes.get(i);

        String typename = carType.getTypeName();
        // Only adjacent rows merge. With type names A, A, B, the header shows at rows 0 and 2 and
        // is hidden at row 1, so equal names must sit next to each other to get one header per
        // name. An empty or "null" name never merges and always shows a "--" header.
        if (i > 0) {
            String beforeTypeName = filteredTypes.get(i - 1).getTypeName();
            if (!TextUtils.isEmpty(typename) && !"null".equals(typename)&&typename.equals(beforeTypeName)) {
                holder.topLayout.setVisibility(View.GONE);
            } else {
                holder.topLayout.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(typename)&&!"null".equals(typename)){
                    holder.typeNameView.setText(typename);
                }else {
                    holder.typeNameView.setText("--");
                }
            }
        } else {
            holder.topLayout.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(typename)&&!"null".equals(typename)){
                holder.typeNameView.setText(typename);
            }else {
                holder.typeNameView.setText("--");
            }
        }

        // The seat text is set to "" rather than left alone, since a recycled row may still hold
        // the previous row's value.
        String seatNum = carType.getSeatNum();
        if (!TextUtils.isEmpty(seatNum) && !"null".equals(seatNum)) {
            holder.seatNumView.setText(context.getString(R.string.person_travel_car_seat, seatNum));
        } else {
            holder.seatNumView.setText("");
        }

        String modelImgUrl = carType.getModelImgUrl();
        // The same drawable serves as placeholder, as error image and as the no-URL fallback.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(modelImgUrl))) {
            requestManager
                    .load(modelImgUrl)
                    .placeholder(R.drawable.car_easy_driver_caricon_long)
                    .error(R.drawable.car_easy_driver_caricon_long)
                    .into(holder.carImage);
        } else {
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon_long);
        }

        // A missing brand or model shows "--" instead of the joined text.
        String brandName = carType.getBrandName();
        String modelName = carType.getModelName();
        String type = brandName+"·"+modelName;
        if (!TextUtils.isEmpty(brandName) && !"null".equals(brandName) && !TextUtils.isEmpty(modelName) && !"null".equals(modelName)) {
            holder.typeView.setText(type);
        } else {
            holder.typeView.setText("--");
        }

        String price = carType.getEstimateFee();
        if (!TextUtils.isEmpty(price) && !"null".equals(price)) {
            // Any other non-numeric text, such as "abc", makes Double.valueOf throw
            // NumberFormatException.
            price = priceFormat.format(Double.valueOf(price));
            holder.priceView.setText(context.getString(R.string.person_travel_people_car_price_show, price));
            holder.descView.setText(context.getString(R.string.person_travel_people_car_unit));
        } else {
            holder.priceView.setText("");
            holder.descView.setText(context.getString(R.string.person_travel_people_car_price_null));
        }

        // The price is read again at tap time, and an unpriced row only shows a message. When no
        // apply data exists for applyKey, the error is logged and no screen opens.
        holder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String price = carType.getEstimateFee();
                if (TextUtils.isEmpty(price) || "null".equals(price)) {
                    CommonUtils.showMessage(context, context.getString(R.string.person_travel_people_the_car_price_null));
                } else {
                    SingleApplyDataBean singleApplyDataBean = ApplyDataManager.getInstance().getApplyData(applyKey);
                    if (singleApplyDataBean != null) {
                        singleApplyDataBean.setCarTypeBean(carType);
                        singleApplyDataBean.addLisListener(nextStepCallback);
                        OrderConfirmationActivity.start(context, singleApplyDataBean.getApplyType());
                    } else {
                        Log.e("CarStatusTypeAdapter", "onClick: ", new RuntimeException("singleApplyDataBean is null"));
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Builds a new list in FilterResults that publishResults assigns to filteredTypes.
     */
    private Filter filter = new Filter() {

        // Matches against each bean's toString output, lowercased like the constraint, so this is
        // a case-insensitive substring test: "SUV" keeps any bean whose text contains "suv". An
        // empty or null constraint keeps every bean.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Runs on the Filter worker thread, so matches go into a new list for the UI thread.
            List<CarTypeBean> result = new ArrayList<>();

            if (constraint == null || constraint.length() == 0) {
                result.addAll(allTypes);
            } else {
                String filterPattern = constraint.toString();
                filterPattern = (filterPattern+"").toLowerCase();

                for (CarTypeBean carType: allTypes) {

                    String target = carType.toString().toLowerCase();
                    Log.i("CarStatusTypeAdapter", "performFiltering: "+target);
                    if (target.contains(filterPattern)) {
                        Log.i("CarStatusTypeAdapter", "performFiltering: YES");
                        result.add(carType);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = result;
            filterResults.count = result.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // publishResults runs on the UI thread, so the new list is assigned and the view
            // notified there. filterResults.values is always the ArrayList built in
            // performFiltering.
            filteredTypes = (List<CarTypeBean>) filterResults.values;
            notifyDataSetChanged();

            // An empty result calls onSaved and a non-empty one calls onRefreshed; with no
            // listener, only the list redraws.
            if (filteredTypes.size() == 0) {
                if (listener != null) {
                    listener.onSaved();
                }
            } else if (listener != null) {
                listener.onRefreshed();
            }
        }
    };

    private static final class ViewHolder {
        private TextView typeNameView;
        private LinearLayout topLayout;
        private LinearLayout infoLayout;
        private TextView seatNumView;
        private ImageView carImage;
        private TextView typeView;
        private TextView priceView;
        private TextView descView;
    }
}

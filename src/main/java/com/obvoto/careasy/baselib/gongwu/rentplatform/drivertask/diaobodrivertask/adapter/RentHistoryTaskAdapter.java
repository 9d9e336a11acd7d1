/*
 * Binds a list of driver task records to the rows of a history list, one row per task, and caches
 * each row's child views in a holder kept in the row's tag so that recycled rows skip the lookups.
 * Each getView call chooses a layout from the order's entry value. One-key orders show only the
 * car number and the reason, and taps on them do nothing. All other orders show the serial number,
 * mileage, car image, time range, addresses, applicant and passenger, with call actions, and a tap
 * opens an order detail screen. One label list is shared by every row: it is cleared and refilled
 * on each bind before the label view gets it.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentCarTraceListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.OrderPhoneDialer;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.DrawableTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RentHistoryTaskAdapter extends BaseAdapter {

    private Context context;
    private List<DriverTaskBean> tasks;
    /**
     * Shared by all rows and rebuilt on every getView call, so at any moment it holds only the
     * labels of the row bound most recently.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Glide request manager tied to the constructor's context; every car image load in this
     * adapter goes through it.
     */
    private RequestManager imageLoader;

    /**
     * Keeps only the context and the task list, and builds the inflater and the Glide manager once
     * from that context. The list is held by reference, so the caller's later edits to it show up
     * when rows are next bound.
     */
    public RentHistoryTaskAdapter(Context context, List<DriverTaskBean> tasks, String type, String searchStartTime, String searchEndTime, String search, String fromPage) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.tasks = tasks;
        imageLoader = Glide.with(this.context);
    }

    @Override
    public int getCount() {
        // A null task list counts as zero rows, so the list shows empty instead of failing.
        return tasks != null ? tasks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list; for a position outside the list, List.get throws
        // IndexOutOfBoundsException.
        return tasks != null ? tasks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move whenever the list's order or size changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated once and its views are looked up once; passing attachToRoot as
        // false leaves adding the row to the list view itself.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_rent_driver_history_task_item, parent, false);
            holder.cardRoot = (CardView) convertView.findViewById(R.id.item_root_ll);
            holder.snName = (TextView) convertView.findViewById(R.id.sn_name);
            holder.labelView = (LabelViewGroup) convertView.findViewById(R.id.labelView);
            holder.mileage = (TextView) convertView.findViewById(R.id.gonglinum);
            holder.carImage = (ImageView) convertView.findViewById(R.id.carimg);
            holder.carNoName = (TextView) convertView.findViewById(R.id.carno_name);
            holder.useCarTime = (TextView) convertView.findViewById(R.id.usercartime);
            holder.userCarPerson = (DrawableTextView) convertView.findViewById(R.id.usercarperson);
            holder.upPlace = (TextView) convertView.findViewById(R.id.upplace);
            holder.downPlace = (TextView) convertView.findViewById(R.id.downplace);
            holder.userPersonName = (DrawableTextView) convertView.findViewById(R.id.user_person_name);
            holder.userPersonNum = (TextView) convertView.findViewById(R.id.userpersonnum);
            holder.useCarDay = (TextView) convertView.findViewById(R.id.usercarday);
            holder.applyNames = (TextView) convertView.findViewById(R.id.applynames);
            holder.viewTrack = (TextView) convertView.findViewById(R.id.viewTrack);
            holder.oneKeyLayout = (RelativeLayout) convertView.findViewById(R.id.one_key_rl);
            holder.oneKeyCarNo = (TextView) convertView.findViewById(R.id.one_key_carno_name);
            holder.oneKeyApplyNames = (TextView) convertView.findViewById(R.id.one_key_applynames);
            holder.normalLayout = (LinearLayout) convertView.findViewById(R.id.normal_ll);
            holder.normalLayoutOne = (LinearLayout) convertView.findViewById(R.id.normal_ll_1);
            holder.footer = (RelativeLayout) convertView.findViewById(R.id.footer);
            holder.copyIcon = (ImageView)convertView.findViewById(R.id.iv_copy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind so that a recycled row always shows the applicant caption.
        holder.applyNames.setText(R.string.applyer);
        DriverTaskBean task = tasks.get(position);
        DriverTaskBean.OrderBaseDTOBean orderBase = task.getOrderBaseDTO();
        // Both stay null when the task has no order base, which sends the row down the normal
        // layout path.
        String usageCategory = null;
        String reason = null;
        if(task.getOrderBaseDTO() != null){
            usageCategory = task.getOrderBaseDTO().getOrderEntry();
            reason = task.getOrderBaseDTO().getReason();
        }

        // For example, an entry of "ONEKEY_LAW_CAR" picks the one-key layout, while null or
        // "ONLINE_CAR_SERVICE" picks the normal one.
        if ("ONEKEY_CAR".equals(usageCategory) || "ONEKEY_LAW_CAR".equals(usageCategory)) {
            holder.oneKeyLayout.setVisibility(View.VISIBLE);
            holder.normalLayout.setVisibility(View.GONE);
            holder.normalLayoutOne.setVisibility(View.GONE);
            holder.oneKeyCarNo.setText(StringDefaults.orDash(task.getCarNo()));
            holder.oneKeyApplyNames.setText(context.getString(R.string.one_key_enforce_law_note, StringDefaults.orDash(reason)));
            // This empty listener replaces any detail listener left on a recycled row; without it,
            // tapping a one-key row could open the detail of the task that row showed before.
            holder.cardRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 一键用车条目点击不做处理
                }
            });
        } else {
            holder.oneKeyLayout.setVisibility(View.GONE);
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.normalLayoutOne.setVisibility(View.VISIBLE);
            holder.cardRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fourth argument is true only when the product type is
                    // "ONLINE_CAR_SERVICE"; every other detail argument is the same in both calls.
                    if(orderBase != null && "ONLINE_CAR_SERVICE".equals(orderBase.getProductType())){
                        RentOrderDetailActivity.start(context, task, false, true,"DIAOBO",false);
                    }else{
                        RentOrderDetailActivity.start(context, task, false, false,"DIAOBO",false);
                    }
                }
            });
        }

        // Cleared first so that labels from the row bound before don't pile up in the shared list.
        labels.clear();
        LabelViewGroup.LabelItem usageItem = CarStatusLabels.usageLabel(context, usageCategory);
        if (usageItem != null) {
            labels.add(usageItem);
        }
        // The label view is hidden when there is no usage label, so a recycled row doesn't keep
        // showing an old label.
        if (labels.size() == 0) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labels);
        }

        String timeRange = "";

        // A range is built only when both times are non-empty and neither is the literal text
        // "null". For example, a start time with an end of "null" leaves timeRange as an empty
        // string.
        if (!TextUtils.isEmpty(task.getStartTime()) && !"null".equals(task.getStartTime())&&!TextUtils.isEmpty(task.getEndTime()) && !"null".equals(task.getEndTime())) {

            timeRange = DateUtils2.formatDateRange(context,task.getStartTime(),task.getEndTime());

        }

        String sn = "";
        String userPerson = "";
        String userPersonContact = "";
        // Unlike the range above, the raw start time is shown without checking it for the "null"
        // text.
        String planStartTime = task.getStartTime();
        String upPlace = "";
        String downPlace = "";
        String userPersonName = "";
        String userPersonNum = "";
        // Reset the passenger name and its call action so a recycled row keeps nothing from an earlier task.
        holder.userPersonName.setText(StringDefaults.orDash(""));
        holder.userPersonName.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (orderBase != null) {
            // Only the first passenger in the list is used; a null first entry is handled the same
            // way as an empty list.
            if (orderBase.getOrderUserList()!=null&&!orderBase.getOrderUserList().isEmpty()&&orderBase.getOrderUserList().get(0)!=null) {
                final DriverTaskBean.OrderBaseDTOBean.OrderUserBean orderUser = orderBase.getOrderUserList().get(0);
                userPersonName = orderUser.getUserRealName();
                holder.userPersonName.setText(StringDefaults.orDash(userPersonName));
                holder.userPersonName.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The product type is read when the icon is clicked, not when the row is
                        // bound.
                        String orderModeType = orderBase.getProductType();
                        // A null or empty product type, or any type other than
                        // "ONLINE_CAR_SERVICE", dials the passenger's phone directly.
                        // "ONLINE_CAR_SERVICE" goes through OrderPhoneDialer with the root order
                        // id.
                        if (!JsonUtils.isNullOrEmpty(orderModeType)){
                            if ("ONLINE_CAR_SERVICE".equals(orderModeType)){

                                OrderPhoneDialer.dialOrderContact(orderBase.getRootOrderId(),orderUser.getUserPhone(),context);

                            }else{

                                CommonUtils.callPhone(StringDefaults.orEmpty(orderUser.getUserPhone()), context);

                            }

                        }else{

                            CommonUtils.callPhone(StringDefaults.orEmpty(orderUser.getUserPhone()), context);

                        }

                    }
                });
            } else {
                holder.userPersonName.setText(StringDefaults.orDash(""));
            }
            if (orderBase.getApplyUserRealName()!=null){
                userPerson = orderBase.getApplyUserRealName();
            }
            if (orderBase.getApplyUserPhone()!=null){
                userPersonContact = orderBase.getApplyUserPhone();
            }
            DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean upOrderAddressDTO = orderBase.getUpOrderAddressDTO();
            if (upOrderAddressDTO!=null&&upOrderAddressDTO.getAddress()!=null){
                upPlace = upOrderAddressDTO.getAddress();
            }
            DriverTaskBean.OrderBaseDTOBean.DownOrderAddressDTOBean downOrderAddressDTO = orderBase.getDownOrderAddressDTO();
            if (downOrderAddressDTO!=null&&downOrderAddressDTO.getAddress()!=null){
                downPlace = downOrderAddressDTO.getAddress();
            }
            // Converted to text by concatenation, and later shown without orDash, unlike the
            // fields around it. It stays an empty string when there is no order base.
            userPersonNum = orderBase.getNum()+"";
            if (orderBase.getOrderSn()!=null){
                sn = orderBase.getOrderSn();
            }
        }
        holder.snName.setText(StringDefaults.orDash(sn));
        // Double.valueOf throws for null or non-numeric mileage. For example, "12.5" is shown
        // formatted with the kilometre suffix, while "abc" lands in the catch and is shown as it
        // stands with the suffix.
        try{
            double gongliNum = Double.valueOf(task.getTotalMile());
            holder.mileage.setText(MapUtils.formatCoordinate(gongliNum) + context.getString(R.string.kilometer));
        }catch(Exception e){
            holder.mileage.setText(StringDefaults.orDash(task.getTotalMile()) + context.getString(R.string.kilometer));
            Log.e("RentHistoryTaskAdapter", "getView: ", e);
        }
        String carImg = "";
        DriverTaskBean.CarBaseDTOBean carBaseDTO = task.getCarBaseDTO();
        if (carBaseDTO!=null&&carBaseDTO.getImgUrl()!=null){
            carImg = carBaseDTO.getImgUrl();
        }
        // String.replace changes every occurrence of "https" in the URL, not only the scheme.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(carImg))) {
            // 图片地址改用 http 加载
            imageLoader.load(carImg.replace("https", "http")).into(holder.carImage);
        } else {
            // Loading the placeholder through Glide cancels any pending URL request on this
            // recycled ImageView, so an earlier task's image can't arrive later and overwrite it.
            imageLoader.load(R.drawable.car_easy_driver_caricon).into(holder.carImage);
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        }

        holder.carNoName.setText(StringDefaults.orDash(task.getCarNo()));
        holder.useCarTime.setText(StringDefaults.orDash(planStartTime));
        holder.userCarPerson.setText(StringDefaults.orDash(userPerson));
        // Copied into a final local so the listener can capture it; it is empty when the applicant
        // has no phone.
        final String phone = userPersonContact;
        holder.userCarPerson.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.callPhone(StringDefaults.orEmpty(phone), context);
            }
        });
        holder.upPlace.setText(StringDefaults.orDash(upPlace));
        holder.downPlace.setText(StringDefaults.orDash(downPlace));
        holder.userPersonNum.setText(userPersonNum);
        holder.useCarDay.setText(StringDefaults.orDash(timeRange));

        // The task is looked up by position when the link is clicked, so the listener reads
        // whatever sits at that index at click time.
        holder.viewTrack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DriverTaskBean historyBean = tasks.get(position);

                ArrayList<String> carNoList = new ArrayList<String>();
                carNoList.add(historyBean.getCarNo());
                Intent intent = new Intent(context, RentCarTraceListActivity.class);
                Bundle bundle = new Bundle();
                // The trace screen receives a one-item car number list, the order serial or null,
                // the order-car id, and the fixed values false and "DIAOBO".
                bundle.putStringArrayList("carNoList", carNoList);
                bundle.putString("sn", historyBean.getOrderBaseDTO() != null ? historyBean.getOrderBaseDTO().getOrderSn() : null);
                bundle.putString("id", historyBean.getOrderCarId());
                bundle.putBoolean("isJiaoChe", false);
                bundle.putString("status","DIAOBO");
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
        // Rebound on every call, so the copy icon always copies the serial (or its dash fallback)
        // of the task shown now.
        CommonUtils.copy(context,StringDefaults.orDash(sn),holder.copyIcon);
        return convertView;
    }

    /**
     * Holds every child view reference of one row and is stored in the row's tag, so the lookups
     * run only when a row is first inflated.
     */
    private static class ViewHolder {
        private CardView cardRoot;
        private LabelViewGroup labelView ;
        private TextView snName;
        private TextView mileage;
        private ImageView carImage;
        private TextView carNoName;
        private TextView useCarTime;
        private DrawableTextView userCarPerson;
        private TextView upPlace;
        private TextView downPlace;
        private TextView useCarDay;
        private TextView userPersonNum;
        private TextView applyNames;
        private DrawableTextView userPersonName;

        private TextView viewTrack;
        private RelativeLayout oneKeyLayout;
        private TextView oneKeyCarNo, oneKeyApplyNames;
        private LinearLayout normalLayout;
        private LinearLayout normalLayoutOne;
        private RelativeLayout footer;
        private ImageView copyIcon;
    }
}

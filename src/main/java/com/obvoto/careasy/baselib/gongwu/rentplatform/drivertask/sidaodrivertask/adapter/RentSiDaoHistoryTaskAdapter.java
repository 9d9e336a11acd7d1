/*
 * Binds a list of driver task records into history rows for a ListView, using a view holder so
 * recycled rows reuse their looked-up child views. For each row, getView picks either the one-key
 * layout or the normal layout from the order's entry type. It then fills in the order number,
 * mileage, car image, car number, times, addresses, passenger and applicant. It also wires click
 * actions that open the order detail, dial a phone number, copy the order number or open the car
 * trace list. The task list is the one passed to the constructor. A single labels list is cleared
 * and refilled on every bind, so it always holds only the labels of the row bound last.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.sidaodrivertask.adapter;

import android.content.Context;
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
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.DrawableTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史任务列表数据适配器
 *
 */

public class RentSiDaoHistoryTaskAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<DriverTaskBean> driverTasks;
    private RequestManager requestManager;
    /**
     * One list is shared by every row; getView empties it before collecting the current row's
     * labels and handing them to the row's label group.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<LabelViewGroup.LabelItem>();

    public RentSiDaoHistoryTaskAdapter(Context context, List<DriverTaskBean> driverTasks, String orderApplyUseDays, String orderPeopleNums,
                                       String processInstanceId, String orderApplyUseName, String orderStatusFlag)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.driverTasks = driverTasks;
        // Glide's request manager is tied to the given context's lifecycle and is reused for every
        // row's image load.
        requestManager = Glide.with(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view never asks getView to bind an item from a
        // null list.
        return driverTasks!=null ? driverTasks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only a null list is guarded; a position outside the list still reaches List.get and
        // throws.
        return driverTasks != null ? driverTasks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids follow list order rather than identifying a task.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder vh;
        // Views are inflated and looked up only when no recycled row is offered; attachToRoot is
        // false because the list view adds the row itself.
        if (convertView == null) {

            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_rent_driver_history_task_item, parent, false);
            vh.itemRoot = (CardView)convertView.findViewById(R.id.item_root_ll);

            vh.snName = (TextView) convertView.findViewById(R.id.sn_name);
            vh.labelView = (LabelViewGroup) convertView.findViewById(R.id.labelView);
            vh.mileage = (TextView) convertView.findViewById(R.id.gonglinum);
            vh.carImage = (ImageView) convertView.findViewById(R.id.carimg);
            vh.carNoName = (TextView) convertView.findViewById(R.id.carno_name);
            vh.useCarTime = (TextView) convertView.findViewById(R.id.usercartime);
            vh.userCarPerson = (DrawableTextView) convertView.findViewById(R.id.usercarperson);
            vh.upPlace = (TextView) convertView.findViewById(R.id.upplace);
            vh.downPlace = (TextView) convertView.findViewById(R.id.downplace);
            vh.userPersonName = (DrawableTextView) convertView.findViewById(R.id.user_person_name);
            vh.userPersonNum = (TextView) convertView.findViewById(R.id.userpersonnum);
            vh.userCarDay = (TextView) convertView.findViewById(R.id.usercarday);
            vh.applyNames = (TextView) convertView.findViewById(R.id.applynames);
            vh.viewTrack = convertView.findViewById(R.id.viewTrack);
            vh.userLinear = (LinearLayout) convertView.findViewById(R.id.user_linear);
            //共用车辆显示
            vh.showUserCarNums = (LinearLayout) convertView.findViewById(R.id.showusercarnums);
            vh.oneKeyLayout = convertView.findViewById(R.id.one_key_rl);
            vh.oneKeyCarNoName = convertView.findViewById(R.id.one_key_carno_name);
            vh.oneKeyApplyNames = convertView.findViewById(R.id.one_key_applynames);
            vh.normalLayout = convertView.findViewById(R.id.normal_ll);
            vh.normalLayout1 = convertView.findViewById(R.id.normal_ll_1);
            vh.footer = convertView.findViewById(R.id.footer);
            vh.copyIcon = convertView.findViewById(R.id.iv_copy);
            // The holder is stored on the row so later binds of a recycled row skip every
            // findViewById call.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }

        // The applicant label text is reset on every bind.
        vh.applyNames.setText(R.string.applyer);
        final DriverTaskBean task = driverTasks.get(position);
        //隐藏用车人信息和共用车辆
        vh.userLinear.setVisibility(View.GONE);
        vh.showUserCarNums.setVisibility(View.GONE);


        // Without an order DTO, orderEntry stays null, fails both one-key checks below, and the
        // row gets the normal layout.
        String orderEntry = null;
        String reason = null;
        if(task.getOrderBaseDTO() != null){
            orderEntry = task.getOrderBaseDTO().getOrderEntry();
            reason = task.getOrderBaseDTO().getReason();
        }
        // equals is called on the literals, so a null orderEntry is compared without a
        // NullPointerException.
        if("ONEKEY_CAR".equals(orderEntry) || "ONEKEY_LAW_CAR".equals(orderEntry)){
            vh.oneKeyLayout.setVisibility(View.VISIBLE);
            vh.normalLayout.setVisibility(View.GONE);
            vh.normalLayout1.setVisibility(View.GONE);
            vh.oneKeyCarNoName.setText(StringDefaults.orDash(task.getCarNo()));
            vh.oneKeyApplyNames.setText(context.getString(R.string.one_key_enforce_law_note,StringDefaults.orDash(reason)));
            // This empty listener replaces any detail-opening listener a recycled row still
            // carries, so tapping a one-key row does nothing.
            vh.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            vh.oneKeyLayout.setVisibility(View.GONE);
            vh.normalLayout.setVisibility(View.VISIBLE);
            vh.normalLayout1.setVisibility(View.VISIBLE);
            vh.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task captured here is the one bound at this position when the row was
                    // drawn.
                    RentOrderDetailActivity.start(context, task, false, false, "SIDAO",false);
                }
            });
        }


        // Clearing first keeps labels from the previously bound row from piling up in the shared
        // list.
        labels.clear();

        // A null label from usageLabel leaves the list empty, which hides the label group below.
        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, orderEntry);
        if (labelItem != null) {
            labels.add(labelItem);
        }

        if (labels.size() == 0) {
            vh.labelView.setVisibility(View.GONE);
        } else {
            vh.labelView.setVisibility(View.VISIBLE);
            vh.labelView.setData(labels);
        }

        String userCarDays = "";
        // Both times must be non-empty and not the literal text "null" before a duration is
        // formatted; otherwise userCarDays stays empty and the dash fallback is shown.
        if(!TextUtils.isEmpty(task.getStartTime()) && !"null".equals(task.getStartTime()) && !TextUtils.isEmpty(task.getEndTime()) && !"null".equals(task.getEndTime())){
            userCarDays = DateUtils2.formatDuration(context, task.getStartTime(), task.getEndTime());
        }
        String orderSn = "";
        String applyUserRealName = "";
        String applyUserPhone = "";
        String upFrom = "";
        String downPlace = "";
        String userPersonNum = "";
        // The raw start time string is shown as the use time without formatting.
        String useCarTime = task.getStartTime();

        DriverTaskBean.OrderBaseDTOBean orderBaseDTO = task.getOrderBaseDTO();
        if(orderBaseDTO != null){
          // Only the first entry of the user list is shown, and only when the list is non-null,
          // non-empty and that entry is non-null.
          if(orderBaseDTO.getOrderUserList() != null && !orderBaseDTO.getOrderUserList().isEmpty() && orderBaseDTO.getOrderUserList().get(0) != null){
              final DriverTaskBean.OrderBaseDTOBean.OrderUserBean orderUser = orderBaseDTO.getOrderUserList().get(0);
              vh.userPersonName.setText(StringDefaults.orDash(orderUser.getUserRealName()));
              vh.userPersonName.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
                  @Override
                  public void onClick(View v) {
                      CommonUtils.callPhone(StringDefaults.orEmpty(orderUser.getUserPhone()),context);
                  }
              });
          } else {
              // This branch sets the text and a listener that does nothing, replacing any
              // right-drawable listener left from an earlier bind of this view.
              vh.userPersonName.setText(StringDefaults.orDash(""));
              vh.userPersonName.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
                  @Override
                  public void onClick(View v) {
                  }
              });
          }

            if(orderBaseDTO.getApplyUserRealName() != null){
                applyUserRealName = orderBaseDTO.getApplyUserRealName();
            }

            if(orderBaseDTO.getApplyUserPhone() != null){
                applyUserPhone = orderBaseDTO.getApplyUserPhone();
            }
            DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean upOrderAddressDTO = orderBaseDTO.getUpOrderAddressDTO();
            if(upOrderAddressDTO != null && upOrderAddressDTO.getAddress() != null){
                upFrom = upOrderAddressDTO.getAddress();
            }
            DriverTaskBean.OrderBaseDTOBean.DownOrderAddressDTOBean downOrderAddressDTO = orderBaseDTO.getDownOrderAddressDTO();
            if(downOrderAddressDTO != null && downOrderAddressDTO.getAddress() != null){
                downPlace = downOrderAddressDTO.getAddress();
            }

            // The count is set below as-is, with no dash fallback, unlike the other fields.
            userPersonNum = String.valueOf(orderBaseDTO.getNum());

            if(orderBaseDTO.getOrderSn() != null){
                orderSn = orderBaseDTO.getOrderSn();
            }

        } else {
            // A recycled row keeps no passenger or call action from an earlier task.
            vh.userPersonName.setText(StringDefaults.orDash(""));
            vh.userPersonName.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        vh.snName.setText(StringDefaults.orDash(orderSn));
        // Double.valueOf throws on a null or non-numeric mileage, and the catch then shows the raw
        // text instead; a value such as "12.5" is formatted by formatCoordinate first, then the
        // kilometre unit is appended.
        try {
            vh.mileage.setText(MapUtils.formatCoordinate(Double.valueOf(task.getTotalMile())) + context.getString(R.string.kilometer));
        }catch (Exception e){
            vh.mileage.setText(StringDefaults.orDash(task.getTotalMile()) + context.getString(R.string.kilometer));
            Log.e("RentSiDaoHistoryTaskAdapter", "getView: ",e );
        }

        String carImgUriStr = "";
        DriverTaskBean.CarBaseDTOBean carBaseDTO = task.getCarBaseDTO();
        if(carBaseDTO != null && carBaseDTO.getImgUrl() != null){
            carImgUriStr = carBaseDTO.getImgUrl();
        }

        // 如果车图片为空 则显示默认图标
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(carImgUriStr))) {
            requestManager.load(carImgUriStr.replace("https","http")).into(vh.carImage);
        } else {
            // Loading the default icon through Glide replaces any pending request on this recycled
            // ImageView, so a late network image from an earlier row cannot overwrite it.
            requestManager.load(R.drawable.car_easy_driver_caricon).into(vh.carImage);
            vh.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        }

        vh.carNoName.setText(StringDefaults.orDash(task.getCarNo()));
        vh.useCarTime.setText(StringDefaults.orDash(useCarTime));
        vh.userCarPerson.setText(StringDefaults.orDash(applyUserRealName));
        // The phone number is copied into a final local so the anonymous listener can capture it;
        // each bind installs a new listener carrying the current row's number.
        final String applyPhoneCopy = applyUserPhone;
        vh.userCarPerson.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.callPhone(StringDefaults.orEmpty(applyPhoneCopy),context);
            }
        });
        vh.upPlace.setText(StringDefaults.orDash(upFrom));
        vh.downPlace.setText(StringDefaults.orDash(downPlace));
        vh.userPersonNum.setText(userPersonNum);
        vh.userCarDay.setText(StringDefaults.orDash(userCarDays));
        // The trace listener looks the task up by position when clicked, not through the task
        // captured at bind time.
        vh.viewTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverTaskBean driverTaskBean = driverTasks.get(position);
                ArrayList<String> carNOList = new ArrayList<>();
                carNOList.add(driverTaskBean.getCarNo());
                // A task without an order DTO passes a null order number to the trace list.
                String traceOrderSn = driverTaskBean.getOrderBaseDTO() != null ? driverTaskBean.getOrderBaseDTO().getOrderSn() : null;
                // The car number list always has exactly one entry, the clicked task's car number.
                RentCarTraceListActivity.start(context, traceOrderSn,driverTaskBean.getOrderCarId(), carNOList, false, "YES");
            }
        });
        // The copy action is wired on every bind with the current order number, or a dash when it
        // is empty.
        CommonUtils.copy(context, StringDefaults.orDash(orderSn),vh.copyIcon);
        return convertView;
    }

    /**
     * Holds the row's child views so each bind can update them directly without searching the view
     * tree again.
     */
    private static class ViewHolder {
        //标签view
        private LabelViewGroup labelView;
        private TextView snName;
        //里程
        private TextView mileage;
        private ImageView carImage;
        //车牌号
        private TextView carNoName;
        //使用用车时间
        private TextView useCarTime;
        //申请人
        private DrawableTextView userCarPerson;
        //上车地点
        private TextView upPlace;
        //下车地点
        private TextView downPlace;
        //用车人
        private DrawableTextView userPersonName;
        //用车时长
        private TextView userCarDay;
        //人数
        private TextView userPersonNum;

        //申请人标签
        private TextView applyNames;
        //轨迹View
        private TextView viewTrack;
        //显示共用车辆
        private LinearLayout showUserCarNums;
        //显示用车人信息
        private LinearLayout userLinear;

        private RelativeLayout oneKeyLayout;
        private TextView oneKeyCarNoName;
        private TextView oneKeyApplyNames;
        private LinearLayout normalLayout;
        private LinearLayout normalLayout1;
        private RelativeLayout footer;
        private CardView itemRoot;
        private ImageView copyIcon;

    }

}

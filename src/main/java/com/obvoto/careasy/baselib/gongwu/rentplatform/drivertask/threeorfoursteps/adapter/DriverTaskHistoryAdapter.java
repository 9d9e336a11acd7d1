/*
 * Turns a list of driver task history records into list rows, filling each row from the record's
 * nested order, car, address and user data. getView inflates a row once and then reuses it through
 * a ViewHolder kept in the view's tag. On every bind it resets the text, visibility and click
 * handlers so a recycled row never keeps values from an earlier record. The order entry picks the
 * row's layout: a compact one-key layout or the normal layout with addresses, mileage and fee.
 * Rows share a single label list, which is cleared and refilled on each bind.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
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
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.activity.OrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.threeorfoursteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentCarTraceListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.OrderPhoneDialer;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a caller-supplied list of DriverTaskBean; the list reference is stored as given, so
 * edits the caller makes to it show up the next time the ListView asks for rows.
 */
public class DriverTaskHistoryAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<DriverTaskBean> driverTasks;

    /**
     * The inflater is created once from the context and reused for every new row, and the same
     * context also backs string lookups, Glide loads and started activities.
     */
    public DriverTaskHistoryAdapter(Context context, List<DriverTaskBean> driverTasks) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.driverTasks = driverTasks;
    }

    @Override
    public int getCount() {
        // Row count follows the list size directly, so the list must be non-null once the adapter
        // is attached.
        return driverTasks.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw bean at the position, or null when no list was supplied.
        if (driverTasks != null)
            return driverTasks.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A null view means there is no recycled row, so the layout is inflated with attachToRoot
        // false and every child view is looked up once.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.car_easy_driver_task_version_a_history_item_new,viewGroup,false);
            holder.rootLayout = (LinearLayout) view.findViewById(R.id.root_ll);
            holder.labelView = (LabelViewGroup)view.findViewById(R.id.labelView);
            holder.orderNo = (TextView)view.findViewById(R.id.order_no);
            holder.carImage = (ImageView)view.findViewById(R.id.img);
            holder.carNo = (TextView) view.findViewById(R.id.car_no);
            holder.taskStartTime = (TextView) view.findViewById(R.id.task_start_time);
            //申请人
            holder.applyPerson = (TextView) view.findViewById(R.id.apply_person);
            holder.applyPersonTel = (ImageView)view.findViewById(R.id.apply_person_tel);
            //用车人
            holder.userLinear = (ConstraintLayout)view.findViewById(R.id.user_linear);
            holder.useCarPerson = (TextView) view.findViewById(R.id.use_car_person);
            holder.useCarPersonTel = (ImageView)view.findViewById(R.id.use_car_person_tel);

            holder.upAddress = (TextView) view.findViewById(R.id.up_address);
            holder.downAddress = (TextView) view.findViewById(R.id.down_address);
            holder.income = (TextView) view.findViewById(R.id.income);
            holder.mileage = (TextView) view.findViewById(R.id.mileage);
            holder.viewTrack = (TextView) view.findViewById(R.id.view_track);
            //一键用车
            holder.oneKeyCarImage = (ImageView)view.findViewById(R.id.oneKeyCarImageView);
            holder.oneKeyLayout = (RelativeLayout) view.findViewById(R.id.one_key_rl);
            holder.oneKeyCarNoName = (TextView)view.findViewById(R.id.one_key_carno_name);
            holder.oneKeyApplyNames = (TextView) view.findViewById(R.id.one_key_applynames);
            holder.normalLayout = (LinearLayout) view.findViewById(R.id.normal_ll);
            holder.normalLayout1 = (LinearLayout) view.findViewById(R.id.normal_ll_1);
            holder.durationLayout = (LinearLayout) view.findViewById(R.id.duration_ll);
            holder.overTimeText = (TextView) view.findViewById(R.id.over_time_tv);
            holder.copyIcon = (ImageView) view.findViewById(R.id.iv_copy);
            // Storing the holder in the tag lets the reuse branch below skip all findViewById
            // calls.
            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }

        //重新赋值
        DriverTaskBean bean=driverTasks.get(i);
        String orderEntry="";
        String taskStartTimeStr="";
        String applyUserRealName = "";
        String applyUserPhone = "";
        String upAddressStr="";
        String downAddressStr="";
        String orderSn="";
        String oneKeyApplyNamesString="";
        DriverTaskBean.OrderBaseDTOBean orderBaseDTO=bean.getOrderBaseDTO();
        if (orderBaseDTO!=null){
            orderEntry=orderBaseDTO.getOrderEntry();
            oneKeyApplyNamesString=orderBaseDTO.getReason();
            orderSn=orderBaseDTO.getOrderSn();
            taskStartTimeStr=orderBaseDTO.getStartTime();
            // Only the first entry of the order user list is shown, and the list, its emptiness
            // and that first element are each checked before use.
            if(orderBaseDTO.getOrderUserList()!=null&&!orderBaseDTO.getOrderUserList().isEmpty()&&orderBaseDTO.getOrderUserList().get(0)!=null) {
                DriverTaskBean.OrderUserBean orderUser = orderBaseDTO.getOrderUserList().get(0);
                // The literal text "null" is treated like an empty name, because the backend may
                // send that string for absent values.
                if (!TextUtils.isEmpty(orderUser.getUserRealName()) && !"null".equals(orderUser.getUserRealName())) {
                    // 用车人显示
                    holder.userLinear.setVisibility(View.VISIBLE);
                    // 用车人姓名
                    holder.useCarPerson.setText(orderUser.getUserRealName());

                    if (!TextUtils.isEmpty(orderUser.getUserPhone()) && !"null".equals(orderUser.getUserPhone())) {
                        // 用车人可打电话
                        holder.useCarPersonTel.setVisibility(View.VISIBLE);
                        // The listener is replaced on every bind, so a recycled row's phone icon
                        // always dials the user of its current record.
                        holder.useCarPersonTel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String productType = orderBaseDTO.getProductType();
                                if (!JsonUtils.isEmpty(productType)) {
                                    // ONLINE_CAR_SERVICE orders go through OrderPhoneDialer with
                                    // the root order id. Every other non-empty type, and an empty
                                    // type, dials the user's number directly.
                                    if ("ONLINE_CAR_SERVICE".equals(productType) ) {
                                        OrderPhoneDialer.dialOrderContact(orderBaseDTO.getRootOrderId(), orderUser.getUserPhone(), context);
                                    } else {
                                        CommonUtils.dial(StringDefaults.orEmpty(orderUser.getUserPhone()), context);
                                    }
                                } else {
                                    CommonUtils.dial(StringDefaults.orEmpty(orderUser.getUserPhone()), context);
                                }
                            }
                        });
                    } else {
                        // 用车人不能打电话
                        holder.useCarPersonTel.setVisibility(View.GONE);
                    }
                } else {
                    // 隐藏
                    holder.userLinear.setVisibility(View.GONE);
                }
            } else {
                // 隐藏
                holder.userLinear.setVisibility(View.GONE);
            }
            // Null applicant, phone and address values are turned into empty strings so the later
            // isEmpty checks and setText calls get non-null input.
            if(orderBaseDTO.getApplyUserRealName()!=null) {
                applyUserRealName = orderBaseDTO.getApplyUserRealName();
            }else {
                applyUserRealName="";
            }
            if(orderBaseDTO.getApplyUserPhone()!=null) {
                applyUserPhone = orderBaseDTO.getApplyUserPhone();
            }else {
                applyUserPhone="";
            }
            DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean upOrderAddressDTOBean = orderBaseDTO.getUpOrderAddressDTO();
            if(upOrderAddressDTOBean!=null&&upOrderAddressDTOBean.getAddress()!=null) {
                upAddressStr = upOrderAddressDTOBean.getAddress();
            }else {
                upAddressStr="";
            }
            DriverTaskBean.OrderBaseDTOBean.DownOrderAddressDTOBean downOrderAddressDTOBean = orderBaseDTO.getDownOrderAddressDTO();
            if(downOrderAddressDTOBean!=null&&downOrderAddressDTOBean.getAddress()!=null){
                downAddressStr=downOrderAddressDTOBean.getAddress();
            }else {
                downAddressStr="";
            }
        } else {
            // 隐藏
            holder.userLinear.setVisibility(View.GONE);
        }
        // Either of the two one-key entry values hides both normal sections and shows only the car
        // number and the reason.
        if("ONEKEY_CAR".equals(orderEntry)||"ONEKEY_LAW_CAR".equals(orderEntry)){
            //一键用车处理
            holder.oneKeyLayout.setVisibility(View.VISIBLE);
            holder.normalLayout.setVisibility(View.GONE);
            holder.normalLayout1.setVisibility(View.GONE);
            holder.oneKeyCarNoName.setText(StringDefaults.orDash(bean.getCarNo()));
            // The reason fills the one_key_enforce_law_note format string, with a dash in place of
            // an empty reason.
            holder.oneKeyApplyNames.setText(context.getString(R.string.one_key_enforce_law_note,StringDefaults.orDash(oneKeyApplyNamesString)));
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            //非一键用车处理
            holder.oneKeyLayout.setVisibility(View.GONE);
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.normalLayout1.setVisibility(View.VISIBLE);
            // Tapping a normal row opens OrderDetailActivity; the second boolean argument is true
            // only when the order type is ONLINECAR.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(bean.getOrderBaseDTO()!=null&&"ONLINECAR".equals(bean.getOrderBaseDTO().getOrderType())){
                        OrderDetailActivity.start(context, bean, false,true,false,null);
                    }else{
                        OrderDetailActivity.start(context, bean, false,false,false,null);
                    }
                }
            });
        }
       //标签
        labels.clear();
        // usageLabel can return null for an entry it does not label, which leaves the list empty
        // and hides the label view.
        LabelViewGroup.LabelItem label = CarStatusLabels.usageLabel(context, orderEntry);
        if (label != null) {
            labels.add(label);
        }
        if (labels.size() == 0) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labels);
        }
        //单号
        holder.orderNo.setText(context.getString(R.string.snno)+StringDefaults.orEmpty(orderSn));
        //车图片
        String carImage = "";
        DriverTaskBean.CarBaseDTOBean carBaseDTOBean = bean.getCarBaseDTO();
        if(carBaseDTOBean!=null && carBaseDTOBean.getImgUrl()!=null) {
            carImage = carBaseDTOBean.getImgUrl();
        }
        // 图片地址改用http协议加载
        if (!TextUtils.isEmpty(carImage) && !"null".equals(carImage)) {
            carImage = carImage.replace("https", "http");
            // The driver car icon serves as both the placeholder while loading and the fallback
            // when the load fails.
            Glide.with(context).load(carImage).placeholder(R.drawable.car_easy_driver_caricon).error(R.drawable.car_easy_driver_caricon).into(holder.carImage);
        } else {
            // Setting the icon explicitly keeps a recycled row from still showing the previous
            // record's car image.
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        }
        //车牌号
        holder.carNo.setText(bean.getCarNo());
        //时间
        if(!TextUtils.isEmpty(taskStartTimeStr)&&!"null".equals(taskStartTimeStr)){
            holder.taskStartTime.setText(taskStartTimeStr);
        }else {
            holder.taskStartTime.setText(context.getResources().getString(R.string.nullstr));
        }
        //申请人
        holder.applyPerson.setText(applyUserRealName);
        // The applicant phone is copied into a final local so the anonymous listener can capture
        // it.
        final String phone=applyUserPhone;
        holder.applyPersonTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, with no call
                // permission needed; FLAG_ACTIVITY_NEW_TASK is required when the context is not an
                // Activity.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialIntent);
            }
        });
        //上车地点
        if (!TextUtils.isEmpty(upAddressStr)&&!"null".equals(upAddressStr)) {
            holder.upAddress.setText(upAddressStr);
        }else {
            holder.upAddress.setText(context.getResources().getString(R.string.nullstr));
        }
        //下车地址
        if (!TextUtils.isEmpty(downAddressStr)&&!"null".equals(downAddressStr)) {
            holder.downAddress.setText(downAddressStr);
        }else {
            holder.downAddress.setText(context.getResources().getString(R.string.nullstr));
        }
        //公里数
        String mileString = JsonUtils.isEmpty(bean.getTotalMile()) ? "0" + context.getString(R.string.kilometer) : bean.getTotalMile() + context.getString(R.string.kilometer);
        holder.mileage.setText(mileString);
        //金额
        String incomeString = JsonUtils.isEmpty(bean.getOrderCarFee()) ? "0" + context.getString(R.string.yuan) : bean.getOrderCarFee() + context.getString(R.string.yuan);
        holder.income.setText(incomeString);

        //查看轨迹
        holder.viewTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is fetched again by the captured position when the click happens, so it
                // reflects whatever the list holds at that index at that moment.
                DriverTaskBean bean = driverTasks.get(i);
                ArrayList<String> carNo = new ArrayList<>();
                carNo.add(bean.getCarNo());
                // The order number is passed as null when the order DTO is missing, and the car
                // number goes in as a one-element list.
                RentCarTraceListActivity.start(context, bean.getOrderBaseDTO()==null?null:bean.getOrderBaseDTO().getOrderSn(), bean.getOrderCarId(), carNo,false,"NO");
            }
        });

        //复制
        //申请单号复制
        CommonUtils.copy(context, StringDefaults.orEmpty(orderSn),holder.copyIcon);

        // Overtime records swap the track link for the overtime text; any value other than "YES"
        // shows the link.
        if("YES".equals(bean.getIsOvertime())){
            holder.viewTrack.setVisibility(View.GONE);
            holder.overTimeText.setVisibility(View.VISIBLE);
        }else{
            holder.viewTrack.setVisibility(View.VISIBLE);
            holder.overTimeText.setVisibility(View.GONE);
        }

        return view;
    }

    //标签
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<LabelViewGroup.LabelItem>();

    /**
     * Static holder that caches the child views of one inflated row and is stored in that row's
     * tag.
     */
    private static class ViewHolder {
        private LinearLayout rootLayout;
        private TextView orderNo;
        private ImageView carImage;
        private TextView carNo,oneKeyCarNoName;
        private TextView taskStartTime;
        private TextView applyPerson,useCarPerson;
        //一键用车事由
        private TextView oneKeyApplyNames;
        //一键用车布局
        private RelativeLayout oneKeyLayout;
        //一键用车图标
        private ImageView oneKeyCarImage;
        private LabelViewGroup labelView;
        private ImageView applyPersonTel,useCarPersonTel;
        private ConstraintLayout userLinear;
        private TextView upAddress;
        private TextView downAddress;
        private TextView income;
        private TextView mileage;
        private TextView viewTrack;
        private LinearLayout normalLayout;
        private LinearLayout normalLayout1;
        private LinearLayout durationLayout;
        private TextView overTimeText;
        private ImageView copyIcon;
    }
}

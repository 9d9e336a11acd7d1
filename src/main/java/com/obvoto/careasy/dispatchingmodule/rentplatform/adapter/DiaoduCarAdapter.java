/*
 * Binds pending dispatch orders into list rows whose layout has a dispatch button in place of
 * CompleteDiaoduAdapter's update button. Row inflation, view caching in CarViewHolder, labels,
 * applicant, start time, addresses and the flight number follow the same pattern, with every field
 * rewritten on each bind. The dispatch button compares the order's start time with the current
 * minute. An order already due asks for confirmation in a dialog before
 * NewRentStartDiaoduSingleActivity opens in dispatch mode; any other order opens that screen at
 * once. The Refreshable callback is only handed on to that activity.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.PersonInfoBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.PersonInfoView;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.NewRentStartDiaoduSingleActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.Refreshable;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.NewRentDiaoduBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiaoduCarAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored by reference, not copied; getCount, getItem and the click listeners read it directly,
     * so they see the caller's current contents.
     */
    private List<NewRentDiaoduBean> beanList;
    private LayoutInflater mInflater;
    private Refreshable callback;
    /**
     * A label scratch list that all rows share; it is cleared and refilled on each getView call.
     */
    List<LabelViewGroup.LabelItem> labelList = new ArrayList<>();

    public DiaoduCarAdapter(Context context, List<NewRentDiaoduBean> beanList, Refreshable callback1) {
        this.context = context;
        this.beanList = beanList;
        mInflater = LayoutInflater.from(context);
        this.callback = callback1;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not stay with its order when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CarViewHolder viewHolder; //view复用
        // Inflation happens only without a recycled row, so every field below must be rewritten on
        // each bind to avoid showing stale data.
        if (convertView == null) {
            viewHolder = new CarViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dispatching_new_diaodu_car_item_single, parent, false); //初始化view

            viewHolder.orderSnView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.sno);
            viewHolder.labelView = convertView.findViewById(R.id.labelView);
            viewHolder.startDateView = (TextView) convertView.findViewById(R.id.startDate);
            viewHolder.applyPersonView = convertView.findViewById(R.id.applyPersonInfoView);
            viewHolder.upLocationView = (TextView) convertView.findViewById(R.id.uplocation);
            viewHolder.downLocationView = (TextView) convertView.findViewById(R.id.downlocation);
            viewHolder.paiCarButton = (Button) convertView.findViewById(R.id.paicar);
            viewHolder.flightNumberLayout = convertView.findViewById(R.id.ll_flight_number);
            viewHolder.flightNumberView = convertView.findViewById(R.id.flight_number);
            viewHolder.toDetailLayout = (LinearLayout) convertView.findViewById(R.id.toDetail);
            viewHolder.copyIcon = convertView.findViewById(R.id.iv_copy);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CarViewHolder) convertView.getTag();
        }

        NewRentDiaoduBean newRentDiaoduBean = beanList.get(position);
        // A null bean skips all binding and leaves the row as it was.
        if (newRentDiaoduBean != null) {
            String orderSn = newRentDiaoduBean.getOrderSn();  //订单号
            viewHolder.orderSnView.setText(StringDefaults.orEmpty(orderSn));

            // The type label and, when an OrderBusinessDTO is present, the repair label are added
            // only if usageLabel returns non-null. With neither label present, the label view is
            // hidden.
            labelList.clear();
            LabelViewGroup.LabelItem orderDescItem = CarStatusLabels.usageLabel(context, newRentDiaoduBean.getType()); // 用车类型
            if (orderDescItem != null) labelList.add(orderDescItem);
            if (beanList.get(position).getOrderBusinessDTO() != null) {
                LabelViewGroup.LabelItem orderTypeItem = CarStatusLabels.usageLabel(context, newRentDiaoduBean.getOrderBusinessDTO().getIsRepair()); // 是否维修
                if (orderTypeItem != null) labelList.add(orderTypeItem);
            }
            if (labelList.size() == 0) {
                viewHolder.labelView.setVisibility(View.GONE);
            } else {
                viewHolder.labelView.setVisibility(View.VISIBLE);
                viewHolder.labelView.setData(labelList);
            }

            // PersonInfoView takes a list, so the single applicant is wrapped in a one-element
            // list.
            List<PersonInfoBean> userInfoBeans = new ArrayList<>();
            PersonInfoBean personInfoBean = new PersonInfoBean();
            personInfoBean.setName(beanList.get(position).getApplyUserRealName()); //申请人realName
            personInfoBean.setPhone(beanList.get(position).getApplyUserPhone()); //真实电话realPhone
            personInfoBean.setPost(beanList.get(position).getApplyUserDuty()); //用户职务duty
            personInfoBean.setCompany(beanList.get(position).getApplyOrganName()); //所属机构company
            userInfoBeans.add(personInfoBean);
            viewHolder.applyPersonView.setPersonInfos(userInfoBeans, true, false);

            String startTime = newRentDiaoduBean.getStartTime();//预约时间
            viewHolder.startDateView.setText(StringDefaults.orEmpty(startTime));

            // Each address falls back to R.string.nullstr when its DTO is missing or when the
            // address is empty or the literal "null".
            if (newRentDiaoduBean.getUpOrderAddressDTO() != null) {
                String upLocation = newRentDiaoduBean.getUpOrderAddressDTO().getAddress();
                if (!TextUtils.isEmpty(upLocation) && !"null".equals(upLocation)) {
                    viewHolder.upLocationView.setText(upLocation);   //出发地
                } else {
                    viewHolder.upLocationView.setText(context.getString(R.string.nullstr));   //出发地
                }
            } else {
                viewHolder.upLocationView.setText(context.getString(R.string.nullstr));   //出发地
            }

            if (newRentDiaoduBean.getDownOrderAddressDTO() != null) {
                String downLocation = newRentDiaoduBean.getDownOrderAddressDTO().getAddress();
                if (!TextUtils.isEmpty(downLocation) && !"null".equals(downLocation)) {
                    viewHolder.downLocationView.setText(downLocation);   //目的地
                } else {
                    viewHolder.downLocationView.setText(context.getString(R.string.nullstr));   //目的地
                }
            } else {
                viewHolder.downLocationView.setText(context.getString(R.string.nullstr));   //目的地
            }

            String flightNumber = newRentDiaoduBean.getFlightTrainNumber();
            // The flight row is hidden whenever JsonUtils.isEmpty reports the number empty, so
            // recycled rows do not keep an old number.
            if (JsonUtils.isEmpty(flightNumber)) {
                viewHolder.flightNumberLayout.setVisibility(View.GONE);
            } else {
                viewHolder.flightNumberLayout.setVisibility(View.VISIBLE);
                viewHolder.flightNumberView.setText(flightNumber);//航班号
            }

            // A fresh listener is set per bind; position is final for the inner class, and the
            // bean is read again from beanList when the click happens.
            viewHolder.paiCarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String startTime = beanList.get(position).getStartTime();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date startDate = null;
                        try {
                            // The start time is parsed with the minute-level pattern yyyy-MM-dd
                            // HH:mm. If it is null or in another format, this inner catch leaves
                            // startDate null, and the order is dispatched without the overdue
                            // prompt.
                            startDate = dateFormat.parse(startTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Formatting now and parsing it back drops the seconds and milliseconds,
                        // so the comparison works on whole minutes. With a same-day start of 09:30
                        // and a current time of 09:45:20, now becomes 09:45, the start is before
                        // it, and the dialog appears; a start of 09:45 is not before 09:45, so the
                        // screen opens directly.
                        Date date = dateFormat.parse(dateFormat.format(new Date()));
                        if (startDate != null && startDate.before(date)) {
                            View vIew = View.inflate(context, R.layout.car_easy_common_dialog, null);
                            // The cast needs the context to be an Activity. Otherwise the
                            // ClassCastException reaches the outer catch, is only printed, and
                            // nothing opens.
                            final Dialog dialog = CommonUtils.showDialog((Activity) context, vIew, 1.0f, 0.5f);

                            TextView contentView = vIew.findViewById(R.id.tv_content);
                            Button cancleButton = (Button) vIew.findViewById(R.id.bt_cancle);
                            Button sureButton = (Button) vIew.findViewById(R.id.bt_sure);
                            // The dialog asks whether to go on dispatching an order whose start
                            // time has passed. Cancel only dismisses it, while confirm dismisses
                            // it first and then opens the dispatch screen.
                            contentView.setText(R.string.goonsendcar);
                            cancleButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            sureButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // The last argument false selects dispatch, unlike the
                                    // modification mode that CompleteDiaoduAdapter uses.
                                    NewRentStartDiaoduSingleActivity.start(context, beanList.get(position), callback, false);     //派车
                                }
                            });
                        } else {
                            NewRentStartDiaoduSingleActivity.start(context, beanList.get(position), callback, false);     //派车
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //一键复制文字
            CommonUtils.copy(context,StringDefaults.orEmpty(orderSn), viewHolder.copyIcon);
        }

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding a recycled row needs no
     * repeated lookups.
     */
    private final class CarViewHolder {
        private AlwaysMarqueeTextView orderSnView;
        private LabelViewGroup labelView;
        private TextView startDateView;
        private PersonInfoView applyPersonView;
        private TextView upLocationView;
        private TextView downLocationView;
        private Button paiCarButton;
        private RelativeLayout flightNumberLayout;
        private TextView flightNumberView;
        private LinearLayout toDetailLayout;
        private ImageView copyIcon;
    }
}

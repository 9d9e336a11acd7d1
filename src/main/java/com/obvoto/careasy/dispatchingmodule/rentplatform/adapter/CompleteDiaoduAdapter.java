/*
 * Binds finished dispatch orders (NewRentDiaoduBean) from a caller-supplied list into rows for a
 * list view. getView inflates a row only when no recycled one is passed in, keeps its child views
 * in a CompleteViewHolder stored as the row tag, and on every call rewrites each shown field from
 * the bean at that position. A row shows the order number, up to two usage labels, the applicant,
 * the start time, the pickup and drop-off addresses, the joined service cars and drivers, and an
 * optional flight or train number. The update button shows a toast for PROFESSION_CAR orders; for
 * any other order it opens NewRentStartDiaoduSingleActivity in modification mode and passes the
 * Refreshable callback on to it.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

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

import java.util.ArrayList;
import java.util.List;

/*
* 已完结调度
* 
* */
public class CompleteDiaoduAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored by reference, not copied, so changes the caller makes appear after
     * notifyDataSetChanged; getCount, getItem and the click listeners all read this list directly.
     */
    private List<NewRentDiaoduBean> beanList;
    private Refreshable callback;
    /**
     * A scratch list for row labels that every row of this adapter shares; it is cleared and
     * refilled on each getView call.
     */
    List<LabelViewGroup.LabelItem> labelList = new ArrayList<>();

    public CompleteDiaoduAdapter(Context context, List<NewRentDiaoduBean> beanList, Refreshable callback1) {
        this.context = context;
        this.beanList = beanList;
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
        // Ids are just positions, so an id does not stay with its order when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompleteViewHolder viewHolder; //view复用
        // Views are inflated only when the host passes no recycled row, so every field below must
        // be set on every bind, or a recycled row keeps values from an earlier order.
        if (convertView == null) {
            viewHolder = new CompleteViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dispatching_new_diaodu_car_complete_item_single, parent, false); //初始化view

            viewHolder.orderSnView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.sno);
            viewHolder.labelView = convertView.findViewById(R.id.labelView);
            viewHolder.startDateView = (TextView) convertView.findViewById(R.id.startDate);
            viewHolder.applyPersonView = convertView.findViewById(R.id.applyPersonInfoView);
            viewHolder.upLocationView = (TextView) convertView.findViewById(R.id.uplocation);
            viewHolder.downLocationView = (TextView) convertView.findViewById(R.id.downlocation);
            viewHolder.updateButton = (Button) convertView.findViewById(R.id.update);
            viewHolder.carTypeView = (TextView) convertView.findViewById(R.id.cartype);
            viewHolder.isPaidDriverView = (TextView) convertView.findViewById(R.id.ispaidriver);
            viewHolder.flightNumberLayout = convertView.findViewById(R.id.ll_flight_number);
            viewHolder.flightNumberView = convertView.findViewById(R.id.flight_number);
            viewHolder.toDetailLayout = (LinearLayout) convertView.findViewById(R.id.toDetail);
            viewHolder.copyIcon = convertView.findViewById(R.id.iv_copy);
            // The holder is stored as the tag so that the else branch can reuse it without
            // repeating the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CompleteViewHolder) convertView.getTag();
        }

        NewRentDiaoduBean newRentDiaoduBean = beanList.get(position);
        // A null bean skips all binding, so the row keeps whatever the inflated or recycled view
        // already shows.
        if (newRentDiaoduBean != null) {
            String orderSn = newRentDiaoduBean.getOrderSn();
            viewHolder.orderSnView.setText(StringDefaults.orEmpty(orderSn));  //订单号

            // Labels come from the order type and, when an OrderBusinessDTO is present, from its
            // repair flag. usageLabel may return null for either value, and a null result is left
            // out. When neither yields a label, the label view is hidden rather than shown empty.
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

            // The applicant is wrapped in a one-element list because PersonInfoView takes a list;
            // DiaoduCarAdapter passes the same two boolean flags.
            List<PersonInfoBean> userInfoBeans = new ArrayList<>();
            PersonInfoBean personInfoBean = new PersonInfoBean();
            personInfoBean.setName(beanList.get(position).getApplyUserRealName()); //申请人realName
            personInfoBean.setPhone(beanList.get(position).getApplyUserPhone()); //真实电话realPhone
            personInfoBean.setPost(beanList.get(position).getApplyUserDuty()); //用户职务duty
            personInfoBean.setCompany(beanList.get(position).getApplyOrganName()); //所属机构company
            userInfoBeans.add(personInfoBean);
            viewHolder.applyPersonView.setPersonInfos(userInfoBeans, true, false);

            String startTime = newRentDiaoduBean.getStartTime();
            viewHolder.startDateView.setText(StringDefaults.orEmpty(startTime));   //预约时间

            // Each address falls back to the R.string.nullstr text when its address DTO is
            // missing, when the address is empty, or when it is the literal string "null".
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

            // Builds three parallel comma-joined strings over the order's cars: car numbers,
            // driver names and car type names. A comma follows every entry except the last, so
            // cars numbered A1 and B2 give "A1,B2". A null car list leaves all three strings
            // empty.
            StringBuilder sb = new StringBuilder();
            StringBuilder sb1 = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            if(newRentDiaoduBean.getOrderCarList() != null){
                for (int i = 0; i < newRentDiaoduBean.getOrderCarList().size(); i++) {
                    sb.append(newRentDiaoduBean.getOrderCarList().get(i).getCarNo());//服务车辆
                    sb1.append(newRentDiaoduBean.getOrderCarList().get(i).getDriverUserRealName());//服务司机

                    sb2.append(newRentDiaoduBean.getOrderCarList().get(i).getCarTypeName());
                    if (i != (newRentDiaoduBean.getOrderCarList().size()-1)) {
                        sb.append(",");
                        sb1.append(",");
                        sb2.append(",");
                    }
                }
            }

            String carNo = sb.toString();
            viewHolder.isPaidDriverView.setText(sb1.toString());
            // The car view shows the car numbers and falls back to the car type names when the
            // joined numbers are empty or equal "null". The "null" case arises for a single car
            // with a null number, because StringBuilder appends null as the text "null".
            if(TextUtils.isEmpty(carNo) || "null".equals(carNo)){
                viewHolder.carTypeView.setText(sb2.toString());
            }else{
                viewHolder.carTypeView.setText(carNo);//服务车辆
            }

            String flightNumber = newRentDiaoduBean.getFlightTrainNumber();
            // The flight row is hidden whenever JsonUtils.isEmpty reports the number empty, so a
            // recycled row cannot keep showing an earlier order's flight number.
            if (JsonUtils.isEmpty(flightNumber)) {
                viewHolder.flightNumberLayout.setVisibility(View.GONE);
            } else {
                viewHolder.flightNumberLayout.setVisibility(View.VISIBLE);
                viewHolder.flightNumberView.setText(flightNumber);//航班号
            }

            // A new listener is set on each bind so that a recycled button acts on the current
            // position, and it reads beanList only at click time. The last argument true opens the
            // screen for modifying the order, as its inline comment marks.
            viewHolder.updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if("PROFESSION_CAR".equals(beanList.get(position).getOrderEntry())){
                        CommonUtils.showToast(context, R.string.PROFESSION_CAR_CAN_NOT_MODIFY);
                    } else {
                        NewRentStartDiaoduSingleActivity.start(context, beanList.get(position), callback, true);     //订单修改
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
     * further findViewById calls.
     */
    private final class CompleteViewHolder {
        private AlwaysMarqueeTextView orderSnView;
        private LabelViewGroup labelView;
        private TextView startDateView;
        private PersonInfoView applyPersonView;
        private TextView upLocationView;
        private TextView downLocationView;
        private Button updateButton;
        private TextView carTypeView;
        private TextView isPaidDriverView;
        private RelativeLayout flightNumberLayout;
        private TextView flightNumberView;
        private LinearLayout toDetailLayout;
        private ImageView copyIcon;
    }
}

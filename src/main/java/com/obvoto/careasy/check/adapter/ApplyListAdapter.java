/*
 * Binds a list of apply records to rows built from check_car_easy_usecar_hasverify_item. getView
 * inflates a row only when none is recycled, caches its child views in a ViewHolder tag, and hands
 * every bind to bindView. bindView reads the record at the position on each call and fills the
 * apply number, labels, start time, riders, addresses, use-car type name from the dictCode JSON,
 * car selection text and a status text and color. Records whose orderEntry is GREEN_LOGISTICS_CAR
 * hide the type, car, pickup and drop-off rows and show joined VIA addresses instead. Taps on
 * those records open GreenTravelCarHasCheckedActivity, and taps on other records open
 * NewCarStatusCompleteActivity. One labelList is cleared and refilled on every bind, so rows are
 * bound one at a time.
 */
package com.obvoto.careasy.check.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ApplyBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.adapter.UserPersonAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.LabelViewGroup.LabelItem;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.check.R;
import com.obvoto.careasy.check.activity.GreenTravelCarHasCheckedActivity;
import com.obvoto.careasy.check.activity.NewCarStatusCompleteActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the caller's list as given, so changes to it reach the screen only after
 * notifyDataSetChanged. A null list is allowed and shows no rows.
 */
public class ApplyListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ApplyBaseBean> applyList;
    /**
     * One scratch list is shared by all rows. It is cleared at the start of each label step, and
     * the same instance is passed to every row's LabelViewGroup.
     */
    private List<LabelItem> labelList = new ArrayList<>();
    /**
     * JSON text that bindView parses on every bind into a map from use-car type code to display
     * text. The constructor always replaces this initial empty value.
     */
    private String dictCode = "";

    private boolean showActions;

    /**
     * mapList is stored by reference without a copy and may be null. dictCode must be JSON that
     * JsonUtils.jsonToMap can read, or no use-car type name is shown.
     */
    public ApplyListAdapter(Context context, List<ApplyBaseBean> mapList, String dictCode, boolean showActions) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.applyList = mapList;
        this.dictCode = dictCode;
        this.showActions = showActions;
    }

    @Override
    public int getCount() {
        // With a null list this returns zero rows, so getView and bindView, which call
        // applyList.get without a null check, are never reached.
        return applyList !=null? applyList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list. Otherwise an out-of-range position throws, as List.get
        // does.
        return applyList != null ? applyList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not tied to records and change whenever the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the ListView has no row to recycle. The layout is inflated with
        // attachToRoot false because the ListView attaches the row itself. The child views are
        // looked up once and cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.check_car_easy_usecar_hasverify_item, parent, false);
            holder.snoView = convertView.findViewById(R.id.sno);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_detail);
            holder.labelGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
            holder.startDateView = (TextView) convertView.findViewById(R.id.startDate);
            holder.usePersonView = (TextView) convertView.findViewById(R.id.useperson);
            holder.usePersonList = (NoScrollListView) convertView.findViewById(R.id.listview_useperson);
            holder.selectCarTypeView = (TextView) convertView.findViewById(R.id.selectCarType);
            holder.carSelectNameView = (TextView) convertView.findViewById(R.id.carselectname);
            holder.upLocationView = (TextView) convertView.findViewById(R.id.uplocation);
            holder.downLocationView = (TextView) convertView.findViewById(R.id.downlocation);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_apply_status);
            holder.useTypeLayout = (LinearLayout) convertView.findViewById(R.id.ll_use_type);
            holder.carTypeLayout = (LinearLayout) convertView.findViewById(R.id.ll_car_type);
            holder.upLayout = (LinearLayout) convertView.findViewById(R.id.ll_up);
            holder.downLayout = (LinearLayout) convertView.findViewById(R.id.ll_down);
            holder.destinationLayout = (LinearLayout) convertView.findViewById(R.id.ll_destination);
            holder.destinationView = (TextView) convertView.findViewById(R.id.tv_destination);
            holder.copyIcon = convertView.findViewById(R.id.iv_copy);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the state of the record it showed before. bindView therefore
            // resets every visibility, text, color and listener it touches, and nothing is left
            // from the old record.
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, position);

        return convertView;
    }

    /**
     * Reads the record through applyList.get(position) on each field access and overwrites every
     * holder view. Missing strings are shown as empty text or the nullstr placeholder.
     */
    private void bindView(ViewHolder holder, final int position) {

        // 申请单号
        holder.snoView.setText(applyList.get(position).getApplySn());

        // 车辆权属
        String applyType = "";
        // An empty value and the literal text "null" both count as absent and map to "". The same
        // check is used for orderEntry, type, the user fields and deptName below.
        if (!TextUtils.isEmpty(applyList.get(position).getApplyType()) && !TextUtils.equals("null", applyList.get(position).getApplyType())) {
            applyType = applyList.get(position).getApplyType();
        }
        // The ownership label code is NOTOWNCOMPANYCAR unless applyType is exactly OWNCOMPANYCAR.
        // An empty applyType or a value such as "PRIVATE" both give NOTOWNCOMPANYCAR.
        String carOwnerShipType = "NOTOWNCOMPANYCAR";
        if(!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            carOwnerShipType = "OWNCOMPANYCAR";
        }

        String orderEntry = "";
        if (!TextUtils.isEmpty(applyList.get(position).getOrderEntry()) && !TextUtils.equals("null", applyList.get(position).getOrderEntry())) {
            orderEntry = applyList.get(position).getOrderEntry();
        }

        boolean isFuXiang = false;
        // Only an exact GREEN_LOGISTICS_CAR order entry switches the row into the destination
        // layout and the green detail screens.
        if (!JsonUtils.isEmpty(orderEntry) && TextUtils.equals(orderEntry, "GREEN_LOGISTICS_CAR")) {
            isFuXiang = true;
        }

        // 绿色物流订单判断
        if (isFuXiang) {
            // 绿色物流订单 隐藏一些信息
            holder.useTypeLayout.setVisibility(View.GONE);
            // Visibility is set in both branches because a recycled row may have shown the other
            // kind of record.
            holder.carTypeLayout.setVisibility(View.GONE);
            holder.upLayout.setVisibility(View.GONE);
            holder.downLayout.setVisibility(View.GONE);
            holder.destinationLayout.setVisibility(View.VISIBLE);

            // 目的地
            List<ApplyAddressBean> destinationList = applyList.get(position).getApplyAddressList();
            // Joins the addresses of VIA entries only, skipping blank addresses, and adds the
            // denghao separator after every entry except the last index. With VIA A, VIA B and a
            // last non-VIA entry, the text is "A<sep>B<sep>" until the trim below.
            String addressContent = "";
            if(null != destinationList && destinationList.size() != 0) {
                for (int i = 0; i < destinationList.size(); i++) {
                    if(!JsonUtils.isEmpty(destinationList.get(i).getType()) && TextUtils.equals("VIA", destinationList.get(i).getType())) {
                        if(!JsonUtils.isEmpty(destinationList.get(i).getAddress())) {
                            if(i == destinationList.size() - 1){
                                addressContent += destinationList.get(i).getAddress();
                            }else{
                                addressContent += destinationList.get(i).getAddress() + context.getString(R.string.denghao);
                            }
                        }
                    }
                }
                // If the text ends with the denghao separator, which happens when the last list
                // entry was skipped, one trailing character is cut off.
                if(!JsonUtils.isEmpty(addressContent) && addressContent.endsWith(context.getString(R.string.denghao)))
                    addressContent = addressContent.substring(0, addressContent.length() - 1);
                // No usable VIA address shows the nullstr placeholder. An empty or null list does
                // the same in the outer else.
                if(!JsonUtils.isEmpty(addressContent)) {
                    holder.destinationView.setText(addressContent);
                } else {
                    holder.destinationView.setText(context.getResources().getString(R.string.nullstr));
                }
            } else {
                holder.destinationView.setText(context.getResources().getString(R.string.nullstr));
            }

            orderEntry = "GREEN_LOGISTICS_CAR";
        } else {
            // 正常显示各选项
            holder.useTypeLayout.setVisibility(View.VISIBLE);
            // For a normal order, the four detail rows are shown again and the destination row is
            // hidden.
            holder.carTypeLayout.setVisibility(View.VISIBLE);
            holder.upLayout.setVisibility(View.VISIBLE);
            holder.downLayout.setVisibility(View.VISIBLE);
            holder.destinationLayout.setVisibility(View.GONE);
        }

        // 用车类型
        String type = "";
        // This cleaned type feeds only the label. The dictionary lookup further down uses the raw
        // getType value.
        if (!TextUtils.isEmpty(applyList.get(position).getType()) && !TextUtils.equals("null", applyList.get(position).getType())) {
            type = applyList.get(position).getType();
        }


        // 标签集合
        labelList.clear();

        // 用车类型
        LabelItem labelCarType = CarStatusLabels.createLabel(context, type);
        // createLabel may return null for a code it has no label for, and such codes are skipped.
        // Labels appear in order: use-car type, order entry, then ownership.
        if (labelCarType != null) {
            labelList.add(labelCarType);
        }

        // 订单入口标签
        LabelItem labelOrderEntry = CarStatusLabels.createLabel(context, orderEntry);
        if (labelOrderEntry != null) {
            labelList.add(labelOrderEntry);
        }

        // 车辆权属
        LabelItem labelCarOwnership = CarStatusLabels.createLabel(context, carOwnerShipType);
        if (labelCarOwnership != null) {
            labelList.add(labelCarOwnership);
        }

        // The label group is hidden only when none of the three codes produced a label.
        if (labelList.size() == 0) {
            holder.labelGroup.setVisibility(View.GONE);
        } else {
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labelList);
        }


        // 开始时间
        holder.startDateView.setText(applyList.get(position).getStartTime());

        // 多人
        List<ApplyUserBean> applyUserList = applyList.get(position).getApplyUserList();
        // A new UserPersonAdapter is built on every bind, so a recycled row's rider list always
        // shows the current record's applyUserList.
        UserPersonAdapter userPersonAdapter = new UserPersonAdapter(context, applyUserList);
        holder.usePersonList.setAdapter(userPersonAdapter);

        // 单人
        String realName = "";
        String applyUserDuty = "";
        String applyUserPhone = "";

        // The single-user line starts from the real name, and duty and department are appended in
        // brackets below.
        if (!TextUtils.isEmpty(applyList.get(position).getApplyUserRealName()) && !TextUtils.equals("null", applyList.get(position).getApplyUserRealName())) {
            realName = applyList.get(position).getApplyUserRealName();
        }

        if (!TextUtils.isEmpty(applyList.get(position).getApplyUserDuty()) && !TextUtils.equals("null", applyList.get(position).getApplyUserDuty())) {
            applyUserDuty = applyList.get(position).getApplyUserDuty();
        }

        if (!TextUtils.isEmpty(applyList.get(position).getApplyUserPhone()) && !TextUtils.equals("null", applyList.get(position).getApplyUserPhone())) {
            applyUserPhone = applyList.get(position).getApplyUserPhone();
        }

        String deptName = "";
        if (!TextUtils.isEmpty(applyList.get(position).getDeptName()) && !TextUtils.equals("null", applyList.get(position).getDeptName())) {
            deptName = applyList.get(position).getDeptName();
        }

        // Name N, duty D and department P give N + leftbracket + D + douhao + P + rightbracket.
        // With no duty it is N + leftbracket + P + rightbracket. With neither, only N is shown.
        if (!TextUtils.isEmpty(applyUserDuty) && !TextUtils.equals("null", applyUserDuty)) {
            if (!TextUtils.isEmpty(deptName) && !TextUtils.equals("null", deptName)) {
                realName = realName + context.getString(R.string.leftbracket) + applyUserDuty + context.getString(R.string.douhao) + deptName + context.getString(R.string.rightbracket);
            } else {
                realName = realName + context.getString(R.string.leftbracket) + applyUserDuty + context.getString(R.string.rightbracket);
            }
        } else if (!TextUtils.isEmpty(deptName) && !TextUtils.equals("null", deptName)) {
            realName = realName + context.getString(R.string.leftbracket) + deptName + context.getString(R.string.rightbracket);
        }

        holder.usePersonView.setText(realName);

        // Copied into a final local so the click listener below can capture it.
        final String phone = applyUserPhone;

        // Tapping the name dials the user's phone and does nothing when no phone was given.
        // FLAG_ACTIVITY_NEW_TASK lets the dial screen start from a Context that is not an
        // Activity. The listener is replaced on every bind, so it never dials a number from a
        // recycled record.
        holder.usePersonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(phone)) {
                    Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                }
            }
        });


        // 上车地点
        ApplyAddressBean upLocationPerson = applyList.get(position).getUpPlaceDTO();
        // A missing place object, a blank address or "null" all show the nullstr placeholder. The
        // drop-off address below follows the same rule.
        String upLocation = upLocationPerson != null ? upLocationPerson.getAddress() : "";
        if (!TextUtils.isEmpty(upLocation) && !"null".equals(upLocation)) {
            holder.upLocationView.setText(upLocation);
        } else {
            holder.upLocationView.setText(context.getResources().getString(R.string.nullstr));
        }

        // 下车地点
        ApplyAddressBean downLocationPerson = applyList.get(position).getDownPlaceDTO();
        String downLocation = downLocationPerson != null ? downLocationPerson.getAddress() : "";
        if (!TextUtils.isEmpty(downLocation) && !"null".equals(downLocation)) {
            holder.downLocationView.setText(downLocation);
        } else {
            holder.downLocationView.setText(context.getResources().getString(R.string.nullstr));
        }

        // Looks the raw type up in the map parsed from dictCode. A missing map, a missing key, or
        // a null or "null" type with no entry leaves the text empty.
        String applyUseCar = applyList.get(position).getType();
        // 用车类型名称
        Map<String, Object> applyUseCarMap = JsonUtils.jsonToMap(dictCode);
        String useCarText = "";
        if (applyUseCarMap != null) {
            if (applyUseCarMap.get(applyUseCar) != null) {
                useCarText = applyUseCarMap.get(applyUseCar).toString();
            }
        }
        holder.selectCarTypeView.setText(useCarText);

        String carName = "";
        String carNoStrs = "";

        List<ApplyCarinfoBean> cartypeOrCarnoLists = applyList.get(position).getApplyCarinfoList();
        String selectCarTypeStr = applyList.get(position).getSelectCarType();
        // Only CARNO, CARTYPE and BRAND_MODEL produce text. Any other value, or an absent value,
        // leaves carSelectNameView empty.
        holder.carSelectNameView.setText("");
        // CARNO joins plates with ";", and blank plates stay as empty slots, so A, blank, B gives
        // "A;;B". CARTYPE gives name*count with a default count of 1, so (Sedan,2),(Van,missing)
        // gives "Sedan*2;Van*1". BRAND_MODEL puts brand and model together with no space, then
        // *count.
        if (!TextUtils.isEmpty(selectCarTypeStr) && !TextUtils.equals("null", selectCarTypeStr)) {
            if (TextUtils.equals(selectCarTypeStr, "CARNO")) {
                //返回指定车牌
                if (cartypeOrCarnoLists != null) {
                    for (int j = 0; j < cartypeOrCarnoLists.size(); j++) {
                        String noStr = cartypeOrCarnoLists.get(j).getCarNo();
                        if (TextUtils.isEmpty(noStr) || "null".equals(noStr)) {
                            noStr = "";
                        }
                        if (j == (cartypeOrCarnoLists.size() - 1)) {
                            carNoStrs += noStr;
                        } else {
                            carNoStrs += noStr + ";";
                        }
                    }
                }
                // A null car list still sets empty text here, which matches the reset done above.
                holder.carSelectNameView.setText(carNoStrs);
            } else if (TextUtils.equals(selectCarTypeStr, "CARTYPE")) {
                //返回指定车型
                if (cartypeOrCarnoLists != null) {
                    for (int j = 0; j < cartypeOrCarnoLists.size(); j++) {
                        String typeName = cartypeOrCarnoLists.get(j).getCartypeName();
                        String typeNum = cartypeOrCarnoLists.get(j).getCartypeNum();
                        if (TextUtils.isEmpty(typeName) || "null".equals(typeName)) {
                            typeName = "";
                        }
                        if (TextUtils.isEmpty(typeNum) || "null".equals(typeNum)) {
                            typeNum = "1";
                        }
                        if (j == (cartypeOrCarnoLists.size() - 1)) {
                            carName += typeName + "*" + typeNum;
                        } else {
                            carName += typeName + "*" + typeNum + ";";
                        }
                    }
                }
                // With CARTYPE, the count is kept as text exactly as returned, so a non-numeric
                // count is shown unchanged.
                holder.carSelectNameView.setText(carName);
            } else if (TextUtils.equals(selectCarTypeStr, "BRAND_MODEL")) {//返回指定品牌型号*辆部
                if (cartypeOrCarnoLists != null) {
                    for (int j = 0; j < cartypeOrCarnoLists.size(); j++) {
                        String brandNameStr = cartypeOrCarnoLists.get(j).getBrandName();//品牌名称
                        String carTypeStr = cartypeOrCarnoLists.get(j).getModelName();//型号名称
                        String carNumStr = cartypeOrCarnoLists.get(j).getModelNum();//数量
                        if (TextUtils.isEmpty(brandNameStr) || "null".equals(brandNameStr)) {
                            brandNameStr = "";
                        }
                        if (TextUtils.isEmpty(carTypeStr) || "null".equals(carTypeStr)) {
                            carTypeStr = "";
                        }
                        if (TextUtils.isEmpty(carNumStr) || "null".equals(carNumStr)) {
                            carNumStr = "1";
                        }

                        if (j == (cartypeOrCarnoLists.size() - 1)) {
                            // For example, brand X, model Y and count 3 give "XY*3". A blank brand
                            // or model is left out, and the "*" stays.
                            carName += brandNameStr + carTypeStr + "*" + carNumStr;
                        } else {
                            carName += brandNameStr + carTypeStr + "*" + carNumStr + ";";
                        }
                    }
                }
                holder.carSelectNameView.setText(carName);
            }
        }

        // The green flag is captured so both listeners pick the same detail screen that this bind
        // chose for the layout.
        final boolean isGreenCar = isFuXiang;

        // The record is read again at click time through the captured position, so the tap opens
        // whatever record sits at that position when tapped.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyBaseBean item = applyList.get(position);
                if(isGreenCar) {
                    // 绿色物流订单详情
                    GreenTravelCarHasCheckedActivity.start(context, item.getApplySn(), item.getApplyId());
                } else {
                    // 普通订单详情
                    NewCarStatusCompleteActivity.start(context, item.getApplySn(), item.getApplyId());
                }
            }
        });

        // The status text opens the same detail screen as the row body, by the same rule.
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyBaseBean item = applyList.get(position);
                if(isGreenCar) {
                    // 绿色物流订单详情
                    GreenTravelCarHasCheckedActivity.start(context, item.getApplySn(), item.getApplyId());
                } else {
                    // 普通订单详情
                    NewCarStatusCompleteActivity.start(context, item.getApplySn(), item.getApplyId());
                }
            }
        });

        // Status comes from flowStatus first. outerFlowStatus, checkModel and checkStatus matter
        // only while flowStatus is CHECKING.
        String outerFlowStatus = applyList.get(position).getOuterFlowStatus();
        String flowStatus = applyList.get(position).getFlowStatus();
        String checkStatus = applyList.get(position).getCheckStatus();
        String checkModel = applyList.get(position).getCheckModel();

        // 订单状态：流程状态 + 审核状态 + 外部流程状态 + 审核模式
        if (!TextUtils.isEmpty(flowStatus) && !TextUtils.equals("null", flowStatus)) {

            //1、SUCCESS
            if (TextUtils.equals(flowStatus, "SUCCESS")) {
                // SUCCESS, CANCEL and REJECT each get their own string and color, whatever the
                // other status fields hold.
                holder.statusView.setText(context.getString(R.string.oil_pass_shenhe));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.c3));


            }
            //2、CANCEL
            else if (TextUtils.equals(flowStatus, "CANCEL")) {
                holder.statusView.setText(context.getString(R.string.cancel));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.c2));
            }
            //3、REJECT
            else if (TextUtils.equals(flowStatus, "REJECT")) {
                holder.statusView.setText(context.getString(R.string.sendback3));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.c9));
            }
            //4、CHECKING
            else if (TextUtils.equals(flowStatus, "CHECKING")) {
                // While CHECKING, an outer status of NEWAPPLY wins first. Next, an OPTIONAL check
                // model shows waitcheck and ignores checkStatus. Only after both does the ONE, TWO
                // or THREE stage choose the text.
                if (TextUtils.equals("NEWAPPLY", outerFlowStatus)) {
                    holder.statusView.setText(context.getString(R.string.waitingcheckorgan));
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.c5));
                } else {
                    if (JsonUtils.isEqual(checkModel, "OPTIONAL")) {
                        holder.statusView.setText(context.getString(R.string.waitcheck));
                        holder.statusView.setTextColor(context.getResources().getColor(R.color.c1));
                    } else {
                        if (!TextUtils.isEmpty(checkStatus) && !TextUtils.equals("null", checkStatus)) {
                            if (TextUtils.equals(checkStatus, "ONE")) {
                                holder.statusView.setText(context.getString(R.string.checking_one));
                                holder.statusView.setTextColor(context.getResources().getColor(R.color.c1));
                            } else if (TextUtils.equals(checkStatus, "TWO")) {
                                holder.statusView.setText(context.getString(R.string.checking_two));
                                holder.statusView.setTextColor(context.getResources().getColor(R.color.c1));
                            } else if (TextUtils.equals(checkStatus, "THREE")) {
                                holder.statusView.setText(context.getString(R.string.checking_three));
                                holder.statusView.setTextColor(context.getResources().getColor(R.color.c5));
                            } else {
                                // An unrecognized checkStatus, such as "FOUR", falls back to
                                // waitcheck with color c1. A missing checkStatus goes to the blank
                                // branch instead.
                                holder.statusView.setText(context.getString(R.string.waitcheck));
                                holder.statusView.setTextColor(context.getResources().getColor(R.color.c1));
                            }
                        } else {
                            holder.statusView.setText("");
                            holder.statusView.setTextColor(context.getResources().getColor(R.color.c5));
                        }
                    }
                }
            }
            else {
                // Any other flowStatus shows waitingcheck only when it is exactly NEWAPPLY. Every
                // other value leaves the text blank with color c5.
                if(JsonUtils.isEqual(flowStatus, "NEWAPPLY")) {
                    holder.statusView.setText(context.getString(R.string.waitingcheck));
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.c1));
                }else{
                    holder.statusView.setText("");
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.c5));
                }

            }

        } else {
            // A missing or "null" flowStatus also blanks the status, so a recycled row never keeps
            // an old status text.
            holder.statusView.setText("");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.c5));
        }

        // Hands the current record's apply number and copyIcon to CommonUtils.copy on every bind,
        // so a recycled icon is given the current row's number.
        CommonUtils.copy(context, StringDefaults.orEmpty(applyList.get(position).getApplySn()), holder.copyIcon);
    }

    /**
     * Caches one row's child views so findViewById runs only when a row is inflated. Every field
     * is assigned in getView before the holder is stored as the tag.
     */
    private final class ViewHolder {
        private AlwaysMarqueeTextView snoView;
        private LinearLayout detailLayout;
        private LabelViewGroup labelGroup;
        private TextView startDateView;
        private TextView usePersonView;
        private NoScrollListView usePersonList;
        private LinearLayout destinationLayout;
        private TextView destinationView;
        private LinearLayout useTypeLayout;
        private TextView selectCarTypeView;
        private LinearLayout carTypeLayout;
        private TextView carSelectNameView;
        private LinearLayout upLayout;
        private TextView upLocationView;
        private LinearLayout downLayout;
        private TextView downLocationView;
        private TextView statusView;
        private ImageView copyIcon;
    }
}

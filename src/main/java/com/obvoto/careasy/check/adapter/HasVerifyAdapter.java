/*
 * Fills each row of a list with the summary of one car-use application: serial number, labels,
 * start time, fellow users, applicant, pick-up and drop-off addresses, car type, requested cars
 * and status. getView inflates or reuses a row and hands its cached child views to bindView, which
 * reads the ApplyBaseBean at that position and fills each view. The label list and the cache key
 * are shared by every row, and every click listener is set again on each bind. Many bean strings
 * are checked against both empty and the literal text "null" before use.
 */
package com.obvoto.careasy.check.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ApplyBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.adapter.FellowUserAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.util.LabelUtil;
import com.obvoto.careasy.baselib.library.cache.DataCache;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.check.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HasVerifyAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing data, used as given by the caller; when it is null the adapter reports zero rows.
     */
    private List<ApplyBaseBean> applyList;
    /**
     * One list reused for every row: bindView clears it and refills it before handing it to the
     * row's LabelViewGroup.
     */
    private List<LabelViewGroup.LabelItem> labelList = new ArrayList<>();
    /**
     * Key passed to DataCache.getMap in bindView to find the map from a type code to the car type
     * text shown in each row.
     */
    private String cacheKey = "";
    /**
     * Stored from the constructor but not read by any method in this adapter.
     */
    private boolean showDetail;

    /**
     * Keeps the context for inflating rows, reading resources and starting activities, and keeps
     * the list reference itself rather than a copy.
     */
    public HasVerifyAdapter(Context context, List<ApplyBaseBean> list,
                                               String cacheKey, boolean showDetail){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.applyList = list;
        this.cacheKey = cacheKey;
        this.showDetail = showDetail;
    }

    /**
     * A null list yields zero rows, so getView and bindView are never called on a null list.
     */
    @Override
    public int getCount() {
        return applyList != null ? applyList.size() : 0;
    }

    /**
     * Falls back to null when no list was supplied, where getCount already reports zero rows.
     */
    @Override
    public Object getItem(int position) {
        return applyList != null ? applyList.get(position) : null;
    }

    /**
     * The position doubles as the id, so ids are not stable when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Standard view-holder pattern: a new row is inflated and its child views are looked up once,
     * then stored as the row's tag so recycled rows skip findViewById.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with attachToRoot false lets the list attach the row itself while still
            // using the parent's layout params.
            convertView = inflater.inflate(R.layout.check_car_easy_usecar_hasverify_item,parent, false);
            viewHolder.snoView = convertView.findViewById(R.id.sno);
            viewHolder.detailLayout = convertView.findViewById(R.id.ll_detail);
            viewHolder.labelGroup = convertView.findViewById(R.id.labelView);
            viewHolder.startDateView = convertView.findViewById(R.id.startDate);
            viewHolder.userView = convertView.findViewById(R.id.useperson);
            viewHolder.userListView = convertView.findViewById(R.id.listview_useperson);
            viewHolder.carTypeView = convertView.findViewById(R.id.selectCarType);
            viewHolder.carNameView = convertView.findViewById(R.id.carselectname);
            viewHolder.upLocationView = convertView.findViewById(R.id.uplocation);
            viewHolder.downLocationView = convertView.findViewById(R.id.downlocation);
            viewHolder.statusView = convertView.findViewById(R.id.tv_apply_status);
            viewHolder.copyView = convertView.findViewById(R.id.iv_copy);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on both new and recycled rows, so every view must be reset here or it keeps
        // the previous row's content.
        bindView(viewHolder, position);
        return convertView;
    }

    /**
     * Fills one row from applyList.get(position). Each optional string becomes empty when it is
     * missing or equals "null", and each view is filled in turn. The position is captured as final
     * so the click listeners made here read the right item later.
     */
    private void bindView(ViewHolder viewHolder, final int position){
        viewHolder.snoView.setText(applyList.get(position).getApplySn());
        //预约类型
        String applyType = "";
        if (!TextUtils.isEmpty(applyList.get(position).getApplyType()) &&
                !TextUtils.equals("null", applyList.get(position).getApplyType())) {
            applyType = applyList.get(position).getApplyType();
        }
        //是否自有车
        String carOwnerStr = "";
        // carOwnerStr is never empty: any type other than OWNCOMPANYCAR, including an empty one,
        // becomes NOTOWNCOMPANYCAR, so the third label is always requested.
        if (!TextUtils.isEmpty(applyType) && "OWNCOMPANYCAR".equals(applyType)) {
            carOwnerStr = "OWNCOMPANYCAR";
        } else {
            carOwnerStr = "NOTOWNCOMPANYCAR";
        }
        //用车事由
        String contentName = "";
        if (!TextUtils.isEmpty(applyList.get(position).getOrderEntry()) &&
                !TextUtils.equals("null", applyList.get(position).getOrderEntry())) {
            contentName = applyList.get(position).getOrderEntry();
        }
        //用车类型
        String flagName = "";
        if (!TextUtils.isEmpty(applyList.get(position).getType()) &&
                !TextUtils.equals("null", applyList.get(position).getType())) {
            flagName = applyList.get(position).getType();
        }
        // Clearing is needed because the list is an adapter field; without it, labels from earlier
        // rows would pile up.
        labelList.clear();

        //用车类型
        LabelViewGroup.LabelItem item1 = LabelUtil.createLabel(context, flagName);
        if (item1 != null) {
            labelList.add(item1);
        }
        //用车事由
        LabelViewGroup.LabelItem item2 = LabelUtil.createLabel(context, contentName);
        if (item2 != null) {
            labelList.add(item2);
        }
        //自有车
        LabelViewGroup.LabelItem item3 = LabelUtil.createLabel(context, carOwnerStr);
        if (item3 != null) {
            labelList.add(item3);
        }
        // The label group is hidden when no label was created and shown again otherwise, which
        // also resets a recycled row that was hidden before.
        if (labelList.size() == 0) {
            viewHolder.labelGroup.setVisibility(View.GONE);
        } else {
            viewHolder.labelGroup.setVisibility(View.VISIBLE);
            viewHolder.labelGroup.setData(labelList);
        }
        //用车时间
        viewHolder.startDateView.setText(applyList.get(position).getStartTime());

        //陪同人员
        List<ApplyUserBean> fellowUserList = applyList.get(position).getApplyUserList();
        // A new FellowUserAdapter is built on every bind and replaces whatever adapter the
        // recycled row held.
        FellowUserAdapter fellowUserAdapter = new FellowUserAdapter(context, fellowUserList);
        viewHolder.userListView.setAdapter(fellowUserAdapter);

        //申请人
        String realName = "";
        String dutyName = "";
        String phoneNumber = "";
        if (!TextUtils.isEmpty(applyList.get(position).getApplyUserRealName()) &&
                !TextUtils.equals("null", applyList.get(position).getApplyUserRealName())) {
            realName = applyList.get(position).getApplyUserRealName();
        }
        if (!TextUtils.isEmpty(applyList.get(position).getApplyUserDuty()) &&
                !TextUtils.equals("null", applyList.get(position).getApplyUserDuty())) {
            dutyName = applyList.get(position).getApplyUserDuty();
        }
        if (!TextUtils.isEmpty(applyList.get(position).getApplyUserPhone()) &&
                !TextUtils.equals("null", applyList.get(position).getApplyUserPhone())) {
            phoneNumber = applyList.get(position).getApplyUserPhone();
        }
        String deptName = "";
        if (!TextUtils.isEmpty(applyList.get(position).getDeptName()) &&
                !TextUtils.equals("null", applyList.get(position).getDeptName())) {
            deptName = applyList.get(position).getDeptName();
        }
        // Builds "name(duty,dept)" from the leftbracket, douhao and rightbracket strings. For
        // example, realName "Li", duty "Driver" and dept "Office" give "Li", leftbracket,
        // "Driver", douhao, "Office", rightbracket. Duty alone gives the name with duty in
        // brackets, dept alone gives the name with dept in brackets, and neither gives the bare
        // name.
        String applyUserStr = realName;
        if (!TextUtils.isEmpty(dutyName) && !TextUtils.equals("null", dutyName)) {
            if (!TextUtils.isEmpty(deptName) && !TextUtils.equals("null", deptName)) {
                applyUserStr = applyUserStr + context.getString(R.string.leftbracket) + dutyName + context.getString(R.string.douhao) +
                        deptName + context.getString(R.string.rightbracket);
            } else {
                applyUserStr = applyUserStr + context.getString(R.string.leftbracket) + dutyName + context.getString(R.string.rightbracket);
            }
        } else {
            if (!TextUtils.isEmpty(deptName) && !TextUtils.equals("null", deptName)) {
                applyUserStr = applyUserStr + context.getString(R.string.leftbracket) + deptName + context.getString(R.string.rightbracket);
            }
        }
        viewHolder.userView.setText(applyUserStr);
        // The phone is copied into a final local so the anonymous listener can capture it.
        final String finalPhone = phoneNumber;
        viewHolder.userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no phone number the click does nothing.
                if (!TextUtils.isEmpty(finalPhone)) {
                    Intent intent= new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ finalPhone));
                    // Starting an activity from a context that may not be an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        //上车点
        ApplyAddressBean addressUpBean = applyList.get(position).getUpPlaceDTO();
        String addressUpStr = "";
        if (addressUpBean != null) {
            addressUpStr = addressUpBean.getAddress();
        }
        // A missing bean, an empty address or the text "null" shows the nullstr resource instead.
        if (TextUtils.isEmpty(addressUpStr) || "null".equals(addressUpStr)) {
            viewHolder.upLocationView.setText(context.getResources().getString(R.string.nullstr));
        } else {
            viewHolder.upLocationView.setText(addressUpStr);
        }
        //下车点
        ApplyAddressBean addressDownBean = applyList.get(position).getDownPlaceDTO();
        String addressDowntr = "";
        if (addressDownBean != null) {
            addressDowntr = addressDownBean.getAddress();
        }
        if (TextUtils.isEmpty(addressDowntr) || "null".equals(addressDowntr)) {
            viewHolder.downLocationView.setText(context.getResources().getString(R.string.nullstr));
        } else {
            viewHolder.downLocationView.setText(addressDowntr);
        }
        //car_type 车型
        String carType = applyList.get(position).getType();
        String carTypeStr = "";
        Map carsCacheData = DataCache.getMap(cacheKey);
        if (carsCacheData != null) {
            if (carsCacheData.get(carType) != null) {
                carTypeStr = carsCacheData.get(carType).toString();
            }
        }
        viewHolder.carTypeView.setText(carTypeStr);
        //车牌号
        List<ApplyCarinfoBean> carNumberList = applyList.get(position).getApplyCarinfoList();
        String selectCarType = applyList.get(position).getSelectCarType();
        // Only CARNO, CARTYPE and BRAND_MODEL set carNameView. For any other value, it is left
        // empty.
        viewHolder.carNameView.setText("");
        // An empty or "null" selectCarType skips all three branches and leaves the text cleared
        // above.
        if (!TextUtils.isEmpty(selectCarType) && !TextUtils.equals("null", selectCarType)) {
            if (TextUtils.equals(selectCarType, "CARNO")) {
                String carNumberStr = "";
                if (carNumberList != null) {
                    // Joins car numbers with ";" and adds none after the last one. Missing numbers
                    // become empty slots. For example, "A1", null and "B2" build "A1;", then
                    // "A1;;", then "A1;;B2".
                    for (int i = 0; i < carNumberList.size(); i++) {
                        String numberStr = carNumberList.get(i).getCarNo();
                        if (TextUtils.isEmpty(numberStr) || "null".equals(numberStr)) {
                            numberStr = "";
                        }
                        if (i == (carNumberList.size() - 1)) {
                            numberStr = carNumberStr + numberStr;
                        } else {
                            numberStr = carNumberStr + numberStr + ";";
                        }
                        carNumberStr = numberStr;
                    }
                }
                viewHolder.carNameView.setText(carNumberStr);
            } else if (TextUtils.equals(selectCarType, "CARTYPE")) {
                String carNumberStr = "";
                if (carNumberList != null) {
                    // Each entry becomes name*count, with a missing count shown as 1. For example,
                    // ("Sedan", null) and ("Van", "2") give "Sedan*1;Van*2".
                    for (int i = 0; i < carNumberList.size(); i++) {
                        String cartypeName = carNumberList.get(i).getCartypeName();
                        String cartypeNum = carNumberList.get(i).getCartypeNum();
                        if (TextUtils.isEmpty(cartypeName) || "null".equals(cartypeName)) {
                            cartypeName = "";
                        }
                        if (TextUtils.isEmpty(cartypeNum) || "null".equals(cartypeNum)) {
                            cartypeNum = "1";
                        }
                        if (i == (carNumberList.size() - 1)) {
                            carNumberStr = carNumberStr + cartypeName + "*" + cartypeNum;
                        } else {
                            carNumberStr = carNumberStr + cartypeName + "*" + cartypeNum + ";";
                        }
                    }
                }
                viewHolder.carNameView.setText(carNumberStr);
            } else if (TextUtils.equals(selectCarType, "BRAND_MODEL")) {
                String carNumberStr = "";
                if (carNumberList != null) {
                    // Brand and model are joined with no separator before "*count", and a missing
                    // count again defaults to 1. For example, brand "X", model "Y5" and count "2"
                    // give "XY5*2".
                    for (int i = 0; i < carNumberList.size(); i++) {
                        String brandName = carNumberList.get(i).getBrandName();
                        String modelName = carNumberList.get(i).getModelName();
                        String modelNum = carNumberList.get(i).getModelNum();
                        if (TextUtils.isEmpty(brandName) || "null".equals(brandName)) {
                            brandName = "";
                        }
                        if (TextUtils.isEmpty(modelName) || "null".equals(modelName)) {
                            modelName = "";
                        }
                        if (TextUtils.isEmpty(modelNum) || "null".equals(modelNum)) {
                            modelNum = "1";
                        }
                        if (i == (carNumberList.size() - 1)) {
                            carNumberStr = carNumberStr + brandName + modelName + "*" + modelNum;
                        } else {
                            carNumberStr = carNumberStr + brandName + modelName + "*" + modelNum + ";";
                        }
                    }
                }
                viewHolder.carNameView.setText(carNumberStr);
            }
        }
        // The detail area and the status text open the same route with the same serial number and
        // application id. Both listeners read the bean again at click time through the captured
        // position.
        viewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyBaseBean applyInfo = applyList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("idenNo", applyInfo.getApplySn());
                bundle.putString("applyId", applyInfo.getApplyId());
                // idenNo carries the serial number (getApplySn) and applyId the application id.
                // The target screen reads these keys by name, so renaming them breaks the
                // hand-off.
                ARouter.getInstance().build("/dispatchingmodule/rentplatform/RentNewCarStatusCompleteActivity").with(bundle).navigation(context);
            }
        });
        viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyBaseBean applyInfo = applyList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("idenNo", applyInfo.getApplySn());
                bundle.putString("applyId", applyInfo.getApplyId());
                ARouter.getInstance().build("/dispatchingmodule/rentplatform/RentNewCarStatusCompleteActivity").with(bundle).navigation(context);
            }
        });
        //申请状态
        String flowStatus = applyList.get(position).getFlowStatus();
        String checkStatus = applyList.get(position).getCheckStatus();
        // Only SUCCESS, CANCEL, REJECT and CHECKING with TWO or THREE set the status. Other values
        // leave the status text empty.
        viewHolder.statusView.setText("");
        // Each matched case also sets a text colour. A CHECKING status whose checkStatus is empty,
        // "null" or neither TWO nor THREE keeps the empty text set above.
        if (!TextUtils.isEmpty(flowStatus) && !TextUtils.equals("null", flowStatus)) {
            if (TextUtils.equals(flowStatus, "SUCCESS")) {
                viewHolder.statusView.setText(context.getString(R.string.oil_pass_shenhe));
                viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.c3));
            } else if (TextUtils.equals(flowStatus, "CANCEL")) {
                viewHolder.statusView.setText(context.getString(R.string.cancel));
                viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.c2));
            } else if (TextUtils.equals(flowStatus, "REJECT")) {
                viewHolder.statusView.setText(context.getString(R.string.sendback3));
                viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.c9));
            } else if (TextUtils.equals(flowStatus, "CHECKING")) {
                if (!TextUtils.isEmpty(checkStatus) && !TextUtils.equals("null", checkStatus)) {
                    if (TextUtils.equals(checkStatus, "TWO")) {
                        viewHolder.statusView.setText(context.getString(R.string.checking_two));
                        viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.c1));
                    } else if (TextUtils.equals(checkStatus, "THREE")) {
                        viewHolder.statusView.setText(context.getString(R.string.checking_three));
                        viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.c5));
                    }
                }
            }
        }
        // The serial number, or the result of StringDefaults.orEmpty for it, is handed with the
        // copy icon to CommonUtils.copy on every bind.
        CommonUtils.copy(context, StringDefaults.orEmpty(applyList.get(position).getApplySn()), viewHolder.copyView);
    }

    /**
     * Holds a row's child views found once in getView and stored as the row's tag. It has no logic
     * and no outside users.
     */
    private final class ViewHolder {
        private AlwaysMarqueeTextView snoView;
        private LinearLayout detailLayout;
        private LabelViewGroup labelGroup;
        private TextView startDateView;
        private TextView userView;
        private NoScrollListView userListView;
        private TextView carTypeView;
        private TextView carNameView;
        private TextView upLocationView;
        private TextView downLocationView;
        private TextView statusView;
        private ImageView copyView;
    }
}

/*
 * Feeds a list of vehicle-use applications waiting for approval, showing one recycled row for each
 * ApplyBaseBean in the supplied list. getView inflates a row or reuses one and caches its child
 * views in a holder. bindView then fills every widget from the bean at that position: applicant
 * text, pickup and drop-off addresses, a car summary chosen by selection mode, a destination list
 * for green-logistics orders, and up to three status labels. The approve, reject and detail
 * controls start other screens, and their handlers read the bean again by index when tapped. The
 * list, the context and the type-lookup JSON come from the constructor and are read on every bind.
 */
package com.obvoto.careasy.check.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ApplyBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.adapter.UserPersonAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.callback.UseCarCheckCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.check.activity.GreenTravelCarWaitCheckActivity;
import com.obvoto.careasy.check.activity.NewCarStatusActivity;
import com.obvoto.careasy.check.activity.NewCheckActivity;
import com.obvoto.careasy.check.activity.NewLawCheckActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UseCarVerifyAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor stores this reference as given, and rows and click handlers index into it by
     * position, so its contents decide what each row and each tap sees.
     */
    private List<ApplyBaseBean> applyList;
    private UseCarCheckCallback checkHandler;
    /**
     * bindView passes this string to JsonUtils.jsonToMap on every bind and looks up each
     * application's type code in the result. A null map or a missing key leaves the use-type text
     * empty.
     */
    private String cacheKey = "";
    private boolean refreshed;
    /**
     * Scratch list reused across binds: bindView clears it and refills it with the current row's
     * labels before handing it to that row's LabelViewGroup.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    /**
     * The inflater is taken from the context once here, so getView does not fetch it for every
     * row.
     */
    public UseCarVerifyAdapter2(Context context, List<ApplyBaseBean> applyList,
                                UseCarCheckCallback checkHandler, String cacheKey, boolean refreshed) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.applyList = applyList;
        this.checkHandler = checkHandler;
        this.cacheKey = cacheKey;
        this.refreshed = refreshed;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return applyList != null ? applyList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when no list was given; with a list, an out-of-range position still
        // throws from List.get.
        return applyList != null ? applyList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UseCarVerifyViewHolder holder;
        // Child views are looked up only for a freshly inflated row. A recycled row carries its
        // holder in the tag, which avoids repeated findViewById calls. Inflating with attachToRoot
        // false keeps the row's layout params without adding the view to the parent, which the
        // list does itself.
        if (convertView == null) {
            holder = new UseCarVerifyViewHolder();
            convertView = inflater.inflate(R.layout.check_car_easy_usecar_verify_item, parent, false);
            holder.applySn = (AlwaysMarqueeTextView) convertView.findViewById(R.id.sno);
            holder.detailIcon = (ImageView) convertView.findViewById(R.id.iv_detail);
            holder.startDate = (TextView) convertView.findViewById(R.id.startDate);
            holder.userName = (TextView) convertView.findViewById(R.id.useperson);
            holder.upLocation = (TextView) convertView.findViewById(R.id.uplocation);
            holder.downLocation = (TextView) convertView.findViewById(R.id.downlocation);
            holder.carNameText = (TextView) convertView.findViewById(R.id.carselectname);
            holder.approveText = (TextView) convertView.findViewById(R.id.pifu);
            holder.rejectText = (TextView) convertView.findViewById(R.id.jujue);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.rl_detail);
            holder.carTypeText = (TextView) convertView.findViewById(R.id.selectCarType);
            holder.userList = (NoScrollListView) convertView.findViewById(R.id.listview_useperson);
            holder.labelView = (LabelViewGroup) convertView.findViewById(R.id.labelView);
            holder.useTypeLayout = (LinearLayout)convertView.findViewById(R.id.ll_use_type);
            holder.carTypeLayout = (LinearLayout)convertView.findViewById(R.id.ll_car_type);
            holder.upLayout = (LinearLayout)convertView.findViewById(R.id.ll_up);
            holder.downLayout = (LinearLayout)convertView.findViewById(R.id.ll_down);
            holder.destinationLayout = (LinearLayout)convertView.findViewById(R.id.ll_destination);
            holder.destinationText = (TextView)convertView.findViewById(R.id.tv_destination);
            holder.copyIcon = (ImageView) convertView.findViewById(R.id.iv_copy);
            convertView.setTag(holder);
        } else {
            holder = (UseCarVerifyViewHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled rows, so bindView must set every widget it may
        // have changed for an earlier item.
        bindView(holder, position);
        return convertView;
    }

    /**
     * Fills one row from applyList.get(position) and wires its click handlers. Every branch sets
     * text or visibility explicitly, so state left over from a recycled row does not show through.
     */
    private void bindView(UseCarVerifyViewHolder holder, final int position) {
        // Two outline backgrounds are rebuilt on each bind from white, 100dp and 1dp values, one
        // using color c11 for reject and one using color c1 for approve.
        GradientDrawable rejectDrawable = ShapeUtils.createDrawable(0, context.getResources().getColor(R.color.white),
                DensityUtils.dp2px(context, 100.0F), DensityUtils.dp2px(context, 1.0F), context.getResources().getColor(R.color.c11));
        GradientDrawable approveDrawable = ShapeUtils.createDrawable(0, context.getResources().getColor(R.color.white),
                DensityUtils.dp2px(context, 100.0F), DensityUtils.dp2px(context, 1.0F), context.getResources().getColor(R.color.c1));
        holder.rejectText.setBackgroundDrawable(rejectDrawable);
        holder.approveText.setBackgroundDrawable(approveDrawable);

        holder.applySn.setText(applyList.get(position).getApplySn());
        holder.startDate.setText(applyList.get(position).getStartTime());

        List<ApplyUserBean> applyUsers = applyList.get(position).getApplyUserList();
        UserPersonAdapter userPersonAdapter = new UserPersonAdapter(context, applyUsers);
        holder.userList.setAdapter(userPersonAdapter);

        // Each applicant field falls back to empty when the bean value is empty or is the literal
        // text "null", which the code treats as missing.
        String name = "";
        String dept = "";
        String phone = "";
        if (!TextUtils.isEmpty(applyList.get(position).getApplyUserRealName()) && !TextUtils.equals("null", applyList.get(position).getApplyUserRealName())) {
            name = applyList.get(position).getApplyUserRealName();
        }
        if (!TextUtils.isEmpty(applyList.get(position).getApplyUserDuty()) && !TextUtils.equals("null", applyList.get(position).getApplyUserDuty())) {
            dept = applyList.get(position).getApplyUserDuty();
        }
        if (!TextUtils.isEmpty(applyList.get(position).getApplyUserPhone()) && !TextUtils.equals("null", applyList.get(position).getApplyUserPhone())) {
            phone = applyList.get(position).getApplyUserPhone();
        }
        String dutyDept = "";
        if (!TextUtils.isEmpty(applyList.get(position).getDeptName()) && !TextUtils.equals("null", applyList.get(position).getDeptName())) {
            dutyDept = applyList.get(position).getDeptName();
        }
        // Appends whichever of duty and department exist inside the bracket strings. For example,
        // name N, duty D and department P give N + leftbracket + D + douhao + P + rightbracket.
        // Only P gives N + leftbracket + P + rightbracket, and neither leaves just N.
        if (!TextUtils.isEmpty(dept) && !TextUtils.equals("null", dept)) {
            if (!TextUtils.isEmpty(dutyDept) && !TextUtils.equals("null", dutyDept)) {
                name += context.getString(R.string.leftbracket) + dept + context.getString(R.string.douhao) + dutyDept + context.getString(R.string.rightbracket);
            } else {
                name += context.getString(R.string.leftbracket) + dept + context.getString(R.string.rightbracket);
            }
        } else {
            if (!TextUtils.isEmpty(dutyDept) && !TextUtils.equals("null", dutyDept)) {
                name += context.getString(R.string.leftbracket) + dutyDept + context.getString(R.string.rightbracket);
            }
        }
        holder.userName.setText(name);
        // The phone is copied into a final local for the listener, so with no phone a tap on the
        // name does nothing. FLAG_ACTIVITY_NEW_TASK lets the dialer start even when context is not
        // an Activity.
        final String finalPhone = phone;
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(finalPhone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + finalPhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        // A missing address object, an empty address or the text "null" all show the shared
        // nullstr placeholder. The drop-off block below follows the same rule.
        ApplyAddressBean upPlace = applyList.get(position).getUpPlaceDTO();
        String upLocation = "";
        if (upPlace != null) {
            upLocation = upPlace.getAddress();
        }
        if (!TextUtils.isEmpty(upLocation) && !"null".equals(upLocation)) {
            holder.upLocation.setText(upLocation);
        } else {
            holder.upLocation.setText(context.getResources().getString(R.string.nullstr));
        }

        ApplyAddressBean downPlace = applyList.get(position).getDownPlaceDTO();
        String downLocation = "";
        if (downPlace != null) {
            downLocation = downPlace.getAddress();
        }
        if (!TextUtils.isEmpty(downLocation) && !"null".equals(downLocation)) {
            holder.downLocation.setText(downLocation);
        } else {
            holder.downLocation.setText(context.getResources().getString(R.string.nullstr));
        }

        // The raw type code is the key into the map parsed from cacheKey. The map is parsed again
        // for every row, and its value's toString becomes the use-type text.
        String applyType = applyList.get(position).getType();
        String useType = "";
        Map useTypes = JsonUtils.jsonToMap(cacheKey);
        if (useTypes != null) {
            if (useTypes.get(applyType) != null) {
                useType = useTypes.get(applyType).toString();
            }
        }
        holder.carTypeText.setText(useType);

        String carModel = "";
        List<ApplyCarinfoBean> carinfoBeans = applyList.get(position).getApplyCarinfoList();
        String carmodelType = applyList.get(position).getSelectCarType();
        // An empty, "null" or unrecognised selection mode leaves the car name text empty in
        // this bind.
        holder.carNameText.setText("");
        if (!TextUtils.isEmpty(carmodelType) && !TextUtils.equals("null", carmodelType)) {
            // Plate mode joins car numbers with ";" and no trailing separator. Missing plates keep
            // their slot, so plates P1, null and P3 give "P1;;P3", and a null car list gives an
            // empty string.
            if (TextUtils.equals(carmodelType, "CARNO")) {
                if (carinfoBeans != null) {
                    for (int i = 0; i < carinfoBeans.size(); i++) {
                        String plate = carinfoBeans.get(i).getCarNo();
                        if (TextUtils.isEmpty(plate) || "null".equals(plate)) {
                            plate = "";
                        }
                        if (i == carinfoBeans.size() - 1) {
                            carModel += plate;
                        } else {
                            carModel += plate + ";";
                        }
                    }
                }
                holder.carNameText.setText(carModel);
            } else if (TextUtils.equals(carmodelType, "CARTYPE")) {
                // Type mode writes name*count for each car, and a missing count defaults to 1. For
                // example, name S with count null followed by name T with count 2 gives "S*1;T*2".
                if (carinfoBeans != null) {
                    for (int i = 0; i < carinfoBeans.size(); i++) {
                        String name1 = carinfoBeans.get(i).getCartypeName();
                        String num = carinfoBeans.get(i).getCartypeNum();
                        if (TextUtils.isEmpty(name1) || "null".equals(name1)) {
                            name1 = "";
                        }
                        if (TextUtils.isEmpty(num) || "null".equals(num)) {
                            num = "1";
                        }
                        if (i == carinfoBeans.size() - 1) {
                            carModel += name1 + "*" + num;
                        } else {
                            carModel += name1 + "*" + num + ";";
                        }
                    }
                }
                holder.carNameText.setText(carModel);
            } else if (TextUtils.equals(carmodelType, "BRAND_MODEL")) {
                // Brand mode writes brand and model joined directly, then *count, with a missing
                // count defaulting to 1. For example, brand B, model M and count 3 give "BM*3".
                if (carinfoBeans != null) {
                    for (int i = 0; i < carinfoBeans.size(); i++) {
                        String brand = carinfoBeans.get(i).getBrandName();
                        String model = carinfoBeans.get(i).getModelName();
                        String number = carinfoBeans.get(i).getModelNum();
                        if (TextUtils.isEmpty(brand) || "null".equals(brand)) {
                            brand = "";
                        }
                        if (TextUtils.isEmpty(model) || "null".equals(model)) {
                            model = "";
                        }
                        if (TextUtils.isEmpty(number) || "null".equals(number)) {
                            number = "1";
                        }
                        if (i == carinfoBeans.size() - 1) {
                            carModel += brand + model + "*" + number;
                        } else {
                            carModel += brand + model + "*" + number + ";";
                        }
                    }
                }
                holder.carNameText.setText(carModel);
            }
        }

        // Only the exact value OWNCOMPANYCAR selects the own-company label. Any other value, an
        // empty value or "null" all map to NOTOWNCOMPANYCAR, so a company label is always
        // requested.
        String carKey = "";
        String applyTypeDict = "";
        if (!TextUtils.isEmpty(applyList.get(position).getApplyType()) &&
                !TextUtils.equals("null", applyList.get(position).getApplyType())) {
            applyTypeDict = applyList.get(position).getApplyType();
        }
        if (!TextUtils.isEmpty(applyTypeDict)) {
            if ("OWNCOMPANYCAR".equals(applyTypeDict)) {
                carKey = "OWNCOMPANYCAR";
            } else {
                carKey = "NOTOWNCOMPANYCAR";
            }
        } else {
            carKey = "NOTOWNCOMPANYCAR";
        }

        // Only an order entry of exactly GREEN_LOGISTICS_CAR marks a green-travel row. Any other
        // non-empty entry is still kept in usageTypeDict and looked up as a label later.
        String usageTypeDict = "";
        boolean greenTravel = false;
        if (!TextUtils.isEmpty(applyList.get(position).getOrderEntry()) &&
                !TextUtils.equals("null", applyList.get(position).getOrderEntry())) {
            usageTypeDict = applyList.get(position).getOrderEntry();
        }
        if (!JsonUtils.isEmpty(usageTypeDict)) {
            if (TextUtils.equals(usageTypeDict, "GREEN_LOGISTICS_CAR")) {
                greenTravel = true;
            }
        }
        // Green-travel rows swap the use-type, car-type, pickup and drop-off sections for a single
        // destination section. The other branch restores all five views, because a recycled row
        // may have been hidden either way.
        if (greenTravel) {
            usageTypeDict = "GREEN_LOGISTICS_CAR";
            holder.useTypeLayout.setVisibility(View.GONE);
            holder.carTypeLayout.setVisibility(View.GONE);
            holder.upLayout.setVisibility(View.GONE);
            holder.downLayout.setVisibility(View.GONE);
            holder.destinationLayout.setVisibility(View.VISIBLE);

            // Only entries of type VIA with a non-empty address are joined, and the denghao
            // separator follows every index except the last. If the last entry is skipped, the
            // text ends with a separator, which the check below removes.
            List<ApplyAddressBean> applyAddressList = applyList.get(position).getApplyAddressList();
            String address = "";
            // With a null or empty address list the destination text shows the shared placeholder
            // string.
            holder.destinationText.setText(context.getResources().getString(R.string.nullstr));
            if (applyAddressList != null && applyAddressList.size() != 0) {
                for (int i = 0; i < applyAddressList.size(); i++) {
                    ApplyAddressBean bean = applyAddressList.get(i);
                    if (!JsonUtils.isEmpty(bean.getType()) && TextUtils.equals("VIA", bean.getType()) && !JsonUtils.isEmpty(bean.getAddress())) {
                        if (i == applyAddressList.size() - 1) {
                            address += bean.getAddress();
                        } else {
                            address += bean.getAddress() + context.getString(R.string.denghao);
                        }
                    }
                }
                // Removes the trailing separator by dropping the final character. For example, VIA
                // a, VIA b, then a non-VIA entry gives a + sep + b + sep, which becomes a + sep +
                // b. If no VIA entry qualified, the text stays empty and the placeholder shows.
                if (!JsonUtils.isEmpty(address) && address.endsWith(context.getString(R.string.denghao))) {
                    address = address.substring(0, address.length() - 1);
                }
                if (!JsonUtils.isEmpty(address)) {
                    holder.destinationText.setText(address);
                } else {
                    holder.destinationText.setText(context.getResources().getString(R.string.nullstr));
                }
            }
        } else {
            holder.useTypeLayout.setVisibility(View.VISIBLE);
            holder.carTypeLayout.setVisibility(View.VISIBLE);
            holder.upLayout.setVisibility(View.VISIBLE);
            holder.downLayout.setVisibility(View.VISIBLE);
            holder.destinationLayout.setVisibility(View.GONE);
        }
        // This code is cleaned the same way as the other fields and becomes the first label, even
        // though the use-type lookup above used the uncleaned value.
        String type = "";
        if (!TextUtils.isEmpty(applyList.get(position).getType()) &&
                !TextUtils.equals("null", applyList.get(position).getType())) {
            type = applyList.get(position).getType();
        }

        // Labels are added in a fixed order (type, order entry, company ownership), and any code
        // for which CarStatusLabels.createLabel returns null is skipped.
        labels.clear();

        LabelViewGroup.LabelItem tripCarMode = CarStatusLabels.createLabel(context, type);
        if (tripCarMode != null) {
            labels.add(tripCarMode);
        }

        LabelViewGroup.LabelItem useTypeStatus= CarStatusLabels.createLabel(context, usageTypeDict);
        if (useTypeStatus != null) {
            labels.add(useTypeStatus);
        }

        LabelViewGroup.LabelItem carStatus = CarStatusLabels.createLabel(context, carKey);
        if (carStatus != null) {
            labels.add(carStatus);
        }

        // When no code produced a label, the label group is hidden instead of left showing a
        // recycled row's labels.
        if (labels.size() == 0) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labels);
        }

        // The check model is captured at bind time, while the apply id and dept id are read from
        // the list again when a button is tapped.
        final String checkModel = applyList.get(position).getCheckModel();

        refreshed = true;
        // Approve sends type 2. Check model OPTIONAL opens NewLawCheckActivity with the law check
        // URL and also passes deptId. Any other model, including null, opens NewCheckActivity with
        // the mvc check URL.
        holder.approveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JsonUtils.isEqual(checkModel, "OPTIONAL")) {
                    Intent intent = new Intent(context, NewLawCheckActivity.class);
                    intent.putExtra("url", CarEasyApiConstants.applyLawDoCheckUrl);
                    intent.putExtra("deptId", applyList.get(position).getDeptId());
                    intent.putExtra("applyId", applyList.get(position).getApplyId());
                    intent.putExtra("type", 2);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, NewCheckActivity.class);
                    intent.putExtra("url", CarEasyApiConstants.mvcDoCheckUrl);
                    intent.putExtra("applyId", applyList.get(position).getApplyId());
                    intent.putExtra("type", 2);
                    context.startActivity(intent);
                }
            }
        });

        // Reject sends type 1. Check model OPTIONAL opens NewLawCheckActivity with the law check
        // URL, and any other model opens NewCheckActivity with the return URL.
        holder.rejectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JsonUtils.isEqual(checkModel, "OPTIONAL")) {
                    Intent intent = new Intent(context, NewLawCheckActivity.class);
                    intent.putExtra("url", CarEasyApiConstants.applyLawDoCheckUrl);
                    intent.putExtra("applyId", applyList.get(position).getApplyId());
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, NewCheckActivity.class);
                    intent.putExtra("url", CarEasyApiConstants.doReturnUrl);
                    intent.putExtra("applyId", applyList.get(position).getApplyId());
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
            }
        });

        // Tapping either the detail area or the detail icon opens the same screen. Green-travel
        // rows go to GreenTravelCarWaitCheckActivity and all other rows go to
        // NewCarStatusActivity, each given the apply number and id.
        final boolean isGreenCapture = greenTravel;
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyBaseBean bean = applyList.get(position);
                if (isGreenCapture) {
                    GreenTravelCarWaitCheckActivity.start(context, bean.getApplySn(), bean.getApplyId());
                } else {
                    NewCarStatusActivity.start(context, bean.getApplySn(), bean.getApplyId());
                }
            }
        });
        holder.detailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyBaseBean bean = applyList.get(position);
                if (isGreenCapture) {
                    GreenTravelCarWaitCheckActivity.start(context, bean.getApplySn(), bean.getApplyId());
                } else {
                    NewCarStatusActivity.start(context, bean.getApplySn(), bean.getApplyId());
                }
            }
        });

        // Bind copying of the apply number to the copy icon
        CommonUtils.copy(context, StringDefaults.orEmpty(applyList.get(position).getApplySn()), holder.copyIcon);
    }

    /**
     * Caches one row's child views in the row's tag, so a recycled row is bound without another
     * findViewById lookup.
     */
    private static class UseCarVerifyViewHolder {
        private AlwaysMarqueeTextView applySn;
        private TextView startDate;
        private TextView userName;
        private TextView upLocation;
        private TextView downLocation;
        private TextView carNameText;
        private TextView approveText;
        private TextView rejectText;
        private LinearLayout detailLayout;
        private TextView carTypeText;
        private NoScrollListView userList;
        private LabelViewGroup labelView;
        private LinearLayout useTypeLayout;
        private LinearLayout carTypeLayout;
        private LinearLayout upLayout;
        private LinearLayout downLayout;
        private LinearLayout destinationLayout;
        private TextView destinationText;
        private ImageView copyIcon;
        private ImageView detailIcon;
    }
}

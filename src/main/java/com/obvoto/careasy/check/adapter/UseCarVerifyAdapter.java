/*
 * Binds a list of orders to rows of the check_car_easy_usecar_verify_item layout, one row per
 * OrderBaseBean. getView inflates a row once, caches its child views in a ViewHolder kept as the
 * row's tag, and then calls fillHolder. fillHolder rebinds every field from the order at that
 * position. It shows the order number, start time, applicant with duty and department, passengers,
 * pickup and drop-off addresses, a car-type text looked up in a cached map, the requested cars,
 * and up to three status labels. It also wires the dial, pass, reject, detail and copy actions.
 * The labels list is one field shared by every row and is rebuilt on each bind.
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

import com.obvoto.careasy.baselib.base.baseadapter.bean.order.OrderCarinfoBean;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.adapter.UserPersonAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.check.R;
import com.obvoto.careasy.check.activity.RentNewDispatchCheckActivity;
import com.obvoto.careasy.check.activity.RentNewDispatchCheckCheckActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UseCarVerifyAdapter extends BaseAdapter {
    /**
     * Stored as passed in, with no copy. getCount and getItem treat a null list as empty, but
     * fillHolder and the click listeners index into it directly.
     */
    private List<OrderBaseBean> orders;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Key handed to JsonUtils.getMap in fillHolder to load the map from an order's type to the
     * car-type text shown in tvSelectCarType.
     */
    private String cacheKey = "";
    /**
     * One list shared by all rows: fillHolder clears it and refills it before handing it to
     * labelView, so it only ever holds the labels of the row bound last.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<LabelViewGroup.LabelItem>();
    public UseCarVerifyAdapter(Context context, List<OrderBaseBean> data, String keyControl){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = data;
        this.cacheKey = keyControl;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never calls getView for it.
        return null != orders ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is null; a position outside a non-null list throws from
        // List.get.
        return null != orders ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow the list order rather than the order
        // itself.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A fresh row is inflated with attachToRoot false so the parent's layout params apply
        // without adding the view twice. The view lookups are stored once in the tag. Recycled
        // rows skip findViewById and read the holder back.
        if(null == convertView){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.check_car_easy_usecar_verify_item,parent,false);
            holder.tvOrderSn = (AlwaysMarqueeTextView) convertView.findViewById(R.id.sno);
            holder.tvStartDate = (TextView)convertView.findViewById(R.id.startDate);
            holder.tvUsePerson = (TextView) convertView.findViewById(R.id.useperson);
            holder.tvUpLocation = (TextView) convertView.findViewById(R.id.uplocation);
            holder.tvDownLocation = (TextView) convertView.findViewById(R.id.downlocation);
            holder.tvCarSelectName = (TextView) convertView.findViewById(R.id.carselectname);
            holder.tvPass = (TextView) convertView.findViewById(R.id.pifu);
            holder.tvReject = (TextView) convertView.findViewById(R.id.jujue);
            holder.llDetail = (LinearLayout) convertView.findViewById(R.id.rl_detail);
            holder.tvSelectCarType = (TextView) convertView.findViewById(R.id.selectCarType);
            holder.lvUsePerson = (NoScrollListView) convertView.findViewById(R.id.listview_useperson);
            holder.labelView = (LabelViewGroup) convertView.findViewById(R.id.labelView);
            holder.ivDetail = (ImageView)convertView.findViewById(R.id.iv_detail);
            holder.llFromOrganName = (LinearLayout)convertView.findViewById(R.id.ll_fromOrganName);
            holder.tvFromOrganName = (TextView) convertView.findViewById(R.id.tv_fromOrganName);
            holder.ivCopy = (ImageView)convertView.findViewById(R.id.iv_copy);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so every view must be set on every bind or a
        // recycled row would keep the previous order's values.
        fillHolder(holder, position);
        return convertView;
    }

    private void fillHolder(ViewHolder holder, final int position){
        /**拒绝按钮颜色*/
        GradientDrawable gd = ShapeUtils.createShape(GradientDrawable.RECTANGLE,
                context.getResources().getColor(R.color.white),
                DensityUtils.dpToPx(context, 100.0F),
                DensityUtils.dpToPx(context, 1.0F),
                context.getResources().getColor(R.color.c11));
        /**批复按钮颜色*/
        GradientDrawable gd1 = ShapeUtils.createShape(GradientDrawable.RECTANGLE,
                context.getResources().getColor(R.color.white),
                DensityUtils.dpToPx(context, 100.0F),
                DensityUtils.dpToPx(context, 1.0F),
                context.getResources().getColor(R.color.c1));
        // The two background drawables are built anew on each bind and differ only in the colour
        // resource passed, c11 for reject and c1 for pass.
        holder.tvReject.setBackgroundDrawable(gd);
        holder.tvPass.setBackgroundDrawable(gd1);
        holder.tvOrderSn.setText(orders.get(position).getOrderSn());
        holder.tvStartDate.setText(orders.get(position).getStartTime());

        // Passengers are copied field by field (duty, phone, real name, organ name) into
        // ApplyUserBean, the bean UserPersonAdapter takes. A null or empty list leaves the nested
        // list with no entries. A new nested adapter is set on every bind.
        List<OrderUserBean> userList = orders.get(position).getOrderUserList();
        List<ApplyUserBean> useperson = new ArrayList<>();
        if (userList != null && userList.size() != 0) {
            for (int i = 0; i < userList.size(); i++) {
                OrderUserBean orderUserBean = userList.get(i);
                ApplyUserBean userBean = new ApplyUserBean();
                userBean.setUserDuty(orderUserBean.getUserDuty());
                userBean.setUserPhone(orderUserBean.getUserPhone());
                userBean.setUserRealName(orderUserBean.getUserRealName());
                userBean.setUserOrganName(orderUserBean.getUserOrganName());
                useperson.add(userBean);
            }
        }

        UserPersonAdapter userPersonAdapter = new UserPersonAdapter(context, useperson);
        holder.lvUsePerson.setAdapter(userPersonAdapter);

        // Each applicant field stays "" when the bean value is empty or the literal text "null",
        // so absent data never prints as "null".
        String username = "";
        String userduty = "";
        String userphone = "";
        String userorg = "";
        if (!TextUtils.isEmpty(orders.get(position).getApplyUserRealName()) && !TextUtils.equals("null", orders
                .get(position).getApplyUserRealName())) {
            username = orders.get(position).getApplyUserRealName();
        }
        if (!TextUtils.isEmpty(orders.get(position).getApplyUserDuty()) && !TextUtils.equals("null", orders
                .get(position).getApplyUserDuty())) {
            userduty = orders.get(position).getApplyUserDuty();
        }
        if (!TextUtils.isEmpty(orders.get(position).getApplyUserPhone()) && !TextUtils.equals("null", orders
                .get(position).getApplyUserPhone())) {
            userphone = orders.get(position).getApplyUserPhone();
        }
        if (!TextUtils.isEmpty(orders.get(position).getApplyDeptName()) && !TextUtils.equals("null", orders
                .get(position).getApplyDeptName())) {
            userorg = orders.get(position).getApplyDeptName();
        }
        // The name gets a bracketed suffix from the string resources. With name "A", duty "D" and
        // department "G" it becomes "A" + leftbracket + "D" + douhao + "G" + rightbracket. With
        // only duty or only department, that one value sits inside the brackets. With neither, the
        // bare name is shown, which may be "".
        if (!TextUtils.isEmpty(userduty) && !TextUtils.equals("null", userduty)) {
            if (!TextUtils.isEmpty(userorg) && !TextUtils.equals("null", userorg)) {
                username += context.getString(R.string.leftbracket) + userduty +
                        context.getString(R.string.douhao) + userorg + context.getString(R.string.rightbracket);
            } else {
                username += context.getString(R.string.leftbracket) + userduty + context.getString(R.string.rightbracket);
            }
        } else {
            if (!TextUtils.isEmpty(userorg) && !TextUtils.equals("null", userorg)) {
                username += context.getString(R.string.leftbracket) + userorg + context.getString(R.string.rightbracket);
            }
        }
        holder.tvUsePerson.setText(username);
        // The phone is copied into a final local so the anonymous listener can capture it.
        // ACTION_DIAL only opens the dialer with the number filled in, and FLAG_ACTIVITY_NEW_TASK
        // lets startActivity work when the context is not an Activity. An empty phone makes the
        // click do nothing.
        final String phone = userphone;
        holder.tvUsePerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        // A missing pickup bean, an empty address or the text "null" all fall back to the
        // R.string.nullstr text.
        OrderAddressBean upBean = orders.get(position).getUpOrderAddressDTO();
        String upaddress = "";
        if (upBean != null) {
            upaddress = upBean.getAddress();
        }

        if (!TextUtils.isEmpty(upaddress) && !"null".equals(upaddress)) {

        } else {
            upaddress = context.getResources().getString(R.string.nullstr);
        }
        holder.tvUpLocation.setText(upaddress);

        // Drop-off follows the same fallback as pickup, with setText called separately in each
        // branch.
        OrderAddressBean downBean = orders.get(position).getDownOrderAddressDTO();
        String downaddress = "";
        if (downBean != null) {
            downaddress = downBean.getAddress();
        }
        if (!TextUtils.isEmpty(downaddress) && !"null".equals(downaddress)) {
            holder.tvDownLocation.setText(downaddress);
        }else {
            holder.tvDownLocation.setText(context.getResources().getString(R.string.nullstr));
        }
        // The cached map is fetched again for every row. If the map is null or has no entry for
        // this type, including a null type, the car-type view is set to "".
        String type = orders.get(position).getType();
        Map map = JsonUtils.getMap(cacheKey);
        String carType = "";
        if (map != null){
            Object object = map.get(type);
            if (object != null){
                carType = object.toString();
            }
        }

        holder.tvSelectCarType.setText(carType);

        String carinfoName = "";
        List<OrderCarinfoBean> carinfoBeanList = orders.get(position).getOrderCarinfoList();
        String useCarType = orders.get(position).getSelectCarType();
        // Only "CARNO", "CARTYPE" and "BRAND_MODEL" write car names to tvCarSelectName. For any
        // other value, or an empty one, that view is left empty.
        holder.tvCarSelectName.setText(carinfoName);
        if (!TextUtils.isEmpty(useCarType) && !TextUtils.equals("null", useCarType)){
            // Car numbers are joined with ";" and no trailing separator. Missing numbers become
            // "", so numbers "X", null, "Z" give "X;;Z". A null list leaves the text "".
            if (TextUtils.equals(useCarType, "CARNO")){
                carinfoName = "";
                if (carinfoBeanList != null) {
                    for (int i = 0; i < carinfoBeanList.size(); i++) {
                        String carNo = carinfoBeanList.get(i).getCarNo();
                        if (TextUtils.isEmpty(carNo) || "null".equals(carNo)){
                            carNo = "";
                        }
                        if (i == carinfoBeanList.size() - 1) {
                            carinfoName += carNo;
                        } else {
                            carinfoName += carNo + ";";
                        }
                    }
                }
                holder.tvCarSelectName.setText(carinfoName);
            }else if (TextUtils.equals(useCarType, "CARTYPE")){
                carinfoName = "";
                if (carinfoBeanList != null) {
                    for (int i = 0; i < carinfoBeanList.size(); i++) {
                        String carTypeName = carinfoBeanList.get(i).getCartypeName();
                        String carTypeNum = carinfoBeanList.get(i).getCartypeNum();
                        if (TextUtils.isEmpty(carTypeName) || "null".equals(carTypeName)){
                            carTypeName = "";
                        }
                        if (TextUtils.isEmpty(carTypeNum) || "null".equals(carTypeNum)){
                            carTypeNum = "1";
                        }
                        if (i == carinfoBeanList.size() - 1) {
                            carinfoName += carTypeName + "*" + carTypeNum;
                        } else {
                            carinfoName += carTypeName + "*" + carTypeNum + ";";
                        }
                    }
                }
                holder.tvCarSelectName.setText(carinfoName);
            }else if (TextUtils.equals(useCarType, "BRAND_MODEL")){
                carinfoName = "";
                if (carinfoBeanList != null) {
                    for (int i = 0; i < carinfoBeanList.size(); i++) {
                        String brandName = carinfoBeanList.get(i).getBrandName();
                        String modelname = carinfoBeanList.get(i).getModelName();
                        String modelNum = carinfoBeanList.get(i).getModelNum();
                        if (TextUtils.isEmpty(brandName) || "null".equals(brandName)){
                            brandName = "";
                        }
                        if (TextUtils.isEmpty(modelname) || "null".equals(modelname)){
                            modelname = "";
                        }
                        if (TextUtils.isEmpty(modelNum) || "null".equals(modelNum)){
                            modelNum = "1";
                        }
                        if (i == carinfoBeanList.size() - 1) {
                            carinfoName += brandName + modelname + "*" + modelNum;
                        } else {
                            carinfoName += brandName + modelname + "*" + modelNum + ";";
                        }
                    }
                }
                holder.tvCarSelectName.setText(carinfoName);
            }
        }

        String ownBusiness = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderType()) && !TextUtils.equals("null", orders.get(position).getOrderType())) {
            ownBusiness = orders.get(position).getOrderType();
        }

        String colorKey = "";
        // Only the exact value "OWNCOMPANYCAR" keeps that key. Anything else, including an empty
        // or "null" order type, becomes "NOTOWNCOMPANYCAR", so the third label lookup always has a
        // non-empty key.
        if (!TextUtils.isEmpty(ownBusiness) && "OWNCOMPANYCAR".equals(ownBusiness)) {
            colorKey = "OWNCOMPANYCAR";
        } else {
            colorKey = "NOTOWNCOMPANYCAR";
        }

        // The order entry value is the second label key, cleaned of empty and "null" like the
        // other fields.
        String orderStatus = "";
        if (!TextUtils.isEmpty(orders.get(position).getOrderEntry()) && !TextUtils.equals("null", orders.get(position)
                .getOrderEntry())) {
            orderStatus = orders.get(position).getOrderEntry();
        }

        // The type read earlier for the car-type lookup is read again here, cleaned of "null", as
        // the first label key.
        String status = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position)
                .getType())) {
            status = orders.get(position).getType();
        }
        // Labels are added in the order type, order entry, ownership. A key CarStatusLabels
        // returns null for is skipped, and if all three are skipped the label view is hidden
        // instead of showing the previous row's labels.
        labels.clear();
        LabelViewGroup.LabelItem labelItemStatus = CarStatusLabels.getLabel(context, status);
        if (null != labelItemStatus) {
            labels.add(labelItemStatus);
        }

        LabelViewGroup.LabelItem labelItemOrderEntry = CarStatusLabels.getLabel(context, orderStatus);
        if (null != labelItemOrderEntry) {
            labels.add(labelItemOrderEntry);
        }

        LabelViewGroup.LabelItem labelItemColorKey = CarStatusLabels.getLabel(context, colorKey);
        if (null != labelItemColorKey) {
            labels.add(labelItemColorKey);
        }

        if (labels.size() == 0) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labels);
        }

        // The listeners capture the position, not the order, and call orders.get(position) at
        // click time. If the list changes before a click, they act on whatever order then sits at
        // that index.
        holder.tvPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                /**同意*/
                Intent intent = new Intent(context, RentNewDispatchCheckCheckActivity.class);
                intent.putExtra("url", CarEasyApiConstants.checkOrderUrl);
                intent.putExtra("type", 2);
                intent.putExtra("fromOrganId", orders.get(position).getFromOrganId());
                intent.putExtra("orderId", orders.get(position).getOrderId());
                intent.putExtra("branchId", orders.get(position).getBranchId());
                context.startActivity(intent);
            }
        });

        holder.tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                /**拒绝*/
                Intent intent = new Intent(context, RentNewDispatchCheckCheckActivity.class);
                intent.putExtra("url", CarEasyApiConstants.checkOrderUrl);
                intent.putExtra("type", 1);
                intent.putExtra("fromOrganId", orders.get(position).getFromOrganId());
                intent.putExtra("orderId", orders.get(position).getOrderId());
                intent.putExtra("branchId", orders.get(position).getBranchId());
                context.startActivity(intent);
            }
        });

        // The detail area and the detail icon open the same screen with the order number and order
        // id.
        holder.llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                /**详情*/
                OrderBaseBean orderBaseBean = orders.get(position);

                RentNewDispatchCheckActivity.start(context, orderBaseBean.getOrderSn(), orderBaseBean.getOrderId());
            }
        });

        holder.ivDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                /**详情*/
                OrderBaseBean orderBaseBean = orders.get(position);

                RentNewDispatchCheckActivity.start(context, orderBaseBean.getOrderSn(), orderBaseBean.getOrderId());
            }
        });

        // The organ row is made visible on every bind. A missing name is replaced through
        // StringDefaults.orDash.
        holder.llFromOrganName.setVisibility(View.VISIBLE);
        holder.tvFromOrganName.setText(StringDefaults.orDash(orders.get(position).getFromOrganName()));
        // The order number, or "" via orEmpty when absent, is passed with ivCopy to
        // CommonUtils.copy on each bind.
        CommonUtils.copy(context, StringDefaults.orEmpty(orders.get(position).getOrderSn()), holder.ivCopy);

    }

    /**
     * Holds the child views found once per inflated row. It is static so it keeps no reference to
     * the adapter.
     */
    private static class ViewHolder{
        private AlwaysMarqueeTextView tvOrderSn;
        private TextView tvStartDate;
        private TextView tvUpLocation;
        private TextView tvDownLocation;
        private TextView tvUsePerson;
        private TextView tvSelectCarType;
        private NoScrollListView lvUsePerson;
        private LinearLayout llDetail;
        private TextView tvCarSelectName;
        private TextView tvPass;
        private TextView tvReject;
        private ImageView ivDetail;
        private LabelViewGroup labelView;

        private LinearLayout llFromOrganName;
        private TextView tvFromOrganName;
        private ImageView ivCopy;

    }

}

/*
 * Binds each car-handover order (JiaoCheBean) to a list row, showing its order number, applicant,
 * car, driver, addresses, handover time, status labels and riders, and wires the row's actions.
 * getView fills a recycled ViewHolder, rebuilds the label list held in a shared field, and picks
 * which of the cancel and confirm buttons appear from the order's entry value. Tapping confirm
 * opens RentJiaocheVerActivity and tapping the detail area opens CarStatusCompleteActivity.
 * Tapping cancel runs requestCancelList, which fetches the order's cars and then calls
 * showCancelDialog, where the user picks cars and submits a cancel request. After a cancel
 * succeeds, the ActionCallback given at construction is told through onAction.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.adapter.UserPersonAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity.RentJiaocheVerActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.CarStatusCompleteActivity;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class JiaoCheCheckAdapter3 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows shown by the adapter. getCount and getItem treat a null list as empty, and the click
     * handlers in getView read it again by position.
     */
    private List<JiaoCheBean> items;

    private int mode = 0;
    /**
     * Notified through onAction after a cancel submission succeeds, and also handed on to
     * CarStatusCompleteActivity from the detail click.
     */
    private ActionCallback callback;
    private String remark = "";
    private String keyword = "";

    /**
     * Rebuilt on every getView call: it is cleared first, then filled in a fixed order (type,
     * order entry, exceptional flag, repair state, scope, confirm-normal flag) before being given
     * to the row's LabelViewGroup.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();
    /**
     * Despite its name, getView parses this as JSON with JsonUtils.toMap; it maps scope codes to
     * the text shown on the scope label.
     */
    private String cacheKey = "";
    public JiaoCheCheckAdapter3(Context context, List<JiaoCheBean> items, ActionCallback callback, String cacheKey){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.callback = callback;
        this.cacheKey = cacheKey;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        final View view;

        // These defaults stay in place when the order has no OrderBaseVO; the row then shows empty
        // text and placeholders.
        String orderSn = "";
        String orderId = "";
        String userName = "";
        String userPhone = "";
        String userOrgan = "";
        String userDuty = "";
        String scope = "";
        String transferFromOrganName = "";//转入企业
        String normal = "";
        List<OrderUserBean> orderUserList = new ArrayList<>();
        JiaoCheBean.OrderBaseVOBean.UpOrderAddressDTOBean orderShouTimeBean = null;
        JiaoCheBean.OrderBaseVOBean.DownOrderAddressDTOBean orderGiTimeBean = null;

        if(null == convertView){
            mHolder = new ViewHolder();
            view = inflater.inflate(R.layout.car_easy_jiaoche_check_list_item,parent, false);
            mHolder.snoText = (TextView) view.findViewById(R.id.sno);
            mHolder.applyIdText = (TextView) view.findViewById(R.id.applyid);
            mHolder.carNoText = (TextView) view.findViewById(R.id.carnos1);
            mHolder.driverText = (TextView) view.findViewById(R.id.drivers);
            mHolder.upLocationText = (TextView) view.findViewById(R.id.uplocation);
            mHolder.downLocationText = (TextView) view.findViewById(R.id.downlocation);
            mHolder.jiaocheTimeText = (TextView) view.findViewById(R.id.jiaochetime);
            mHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
            mHolder.repairIcon = view.findViewById(R.id.iv_gaipai);
            mHolder.cancelButton = (Button) view.findViewById(R.id.chedan);
            mHolder.confirmButton = (Button) view.findViewById(R.id.confirm);
            mHolder.detailLayout = view.findViewById(R.id.rl_detail);
            mHolder.useUserList = view.findViewById(R.id.listview_useperson);
            mHolder.labelGroup = view.findViewById(R.id.labelView);
            mHolder.companyText = view.findViewById(R.id.tv_company);
            mHolder.copyIcon = view.findViewById(R.id.iv_copy);
            view.setTag(mHolder);
        }else{
            view = convertView;
            mHolder = (ViewHolder) view.getTag();
        }
        String orderEntry = "";
        String type = "";
        JiaoCheBean.OrderBaseVOBean orderBase = items.get(position).getOrderBaseVO();
        // Each string is taken only when it is non-empty and not the literal text "null", so
        // values the server sends as "null" fall back to the empty default.
        if (null != orderBase) {
            orderSn = orderBase.getOrderSn();
            orderId = orderBase.getOrderId();
            String startTime = orderBase.getStartTime();
            String endTime = orderBase.getEndTime();
            orderShouTimeBean = orderBase.getUpOrderAddressDTO();
            orderGiTimeBean = orderBase.getDownOrderAddressDTO();

            orderUserList = orderBase.getOrderUserList();
            if (!TextUtils.isEmpty(orderBase.getApplyUserRealName()) && !TextUtils.equals("null", orderBase.getApplyUserRealName())) {
                userName = orderBase.getApplyUserRealName();
            }
            if (!TextUtils.isEmpty(orderBase.getApplyUserPhone()) && !TextUtils.equals("null", orderBase.getApplyUserPhone())) {
                userPhone = orderBase.getApplyUserPhone();
            }
            if (!TextUtils.isEmpty(orderBase.getApplyOrganName()) && !TextUtils.equals("null", orderBase.getApplyOrganName())) {
                userOrgan = orderBase.getApplyOrganName();
            }
            if (!TextUtils.isEmpty(orderBase.getApplyUserDuty()) && !TextUtils.equals("null", orderBase.getApplyUserDuty())) {
                userDuty = orderBase.getApplyUserDuty();
            }
            if(!TextUtils.isEmpty(orderBase.getOrderEntry()) && !TextUtils.equals("null", orderBase.getOrderEntry())){
                orderEntry = orderBase.getOrderEntry();
            }
            if(!TextUtils.isEmpty(orderBase.getType()) && !TextUtils.equals("null", orderBase.getType())){
                type = orderBase.getType();
            }
            // The company line is shown only for TRANSFER_IN orders that name a source
            // organization. Its text is set in every case, with an empty name otherwise, so a
            // recycled row never keeps another order's company.
            if(!TextUtils.isEmpty(orderEntry) && !TextUtils.equals("null", orderEntry) && TextUtils.equals(orderEntry, "TRANSFER_IN")){
                if(!TextUtils.isEmpty(orderBase.getTransferFromOrganName()) && !TextUtils.equals("null", orderBase.getTransferFromOrganName())) {
                    transferFromOrganName = orderBase.getTransferFromOrganName();
                    mHolder.companyText.setVisibility(View.VISIBLE);
                }else{
                    mHolder.companyText.setVisibility(View.GONE);
                }
            }else{
                mHolder.companyText.setVisibility(View.GONE);
            }
            mHolder.companyText.setText(String.format(context.getString(R.string.lib_jiaoche_company), transferFromOrganName));

            scope = orderBase.getScope();
            JiaoCheBean.OrderBaseVOBean.orderBusinessDTOBean orderBusinessDTOBean = orderBase.getOrderBusinessDTO();
            if (null != orderBusinessDTOBean) {
                // This is the applicant's exceptional-confirmation flag; only "YES" adds a label
                // further down.
                normal = orderBusinessDTOBean.getApplyUserConfirmExceptional();
            }
        }

        // TRANSFER_OUT rows show only the cancel button and TRANSFER_IN rows only the confirm
        // button. Every other entry, including an empty one, shows both.
        if(!TextUtils.isEmpty(orderEntry) && !TextUtils.equals("null", orderEntry) && TextUtils.equals(orderEntry, "TRANSFER_OUT")){
            mHolder.cancelButton.setVisibility(View.VISIBLE);
            mHolder.confirmButton.setVisibility(View.GONE);
        }else if(!TextUtils.isEmpty(orderEntry) && !TextUtils.equals("null", orderEntry) && TextUtils.equals(orderEntry, "TRANSFER_IN")){
            mHolder.cancelButton.setVisibility(View.GONE);
            mHolder.confirmButton.setVisibility(View.VISIBLE);
        }else{
            mHolder.cancelButton.setVisibility(View.VISIBLE);
            mHolder.confirmButton.setVisibility(View.VISIBLE);
        }

        labels.clear();
        // CarStatusLabels.buildLabel may return null for a value it has no label for; in that case
        // nothing is added, here and in the lookups that follow.
        LabelViewGroup.LabelItem typeLabelItem = CarStatusLabels.buildLabel(context, type);
        if(typeLabelItem != null){
            labels.add(typeLabelItem);
        }

        LabelViewGroup.LabelItem orderEntryLabelItem = CarStatusLabels.buildLabel(context, orderEntry);
        if(orderEntryLabelItem != null){
            labels.add(orderEntryLabelItem);
        }

        //组装订单例常
        if (CarEasyApplication.chatEnabled) {
            // This runs only when chatEnabled is set on the application; then an exceptional flag
            // of "YES" adds the APPLYUSERCONFIRMEXCEPTIONAL label.
            if(!JsonUtils.isEmpty(normal)){
                if(TextUtils.equals(normal, "YES")){
                    LabelViewGroup.LabelItem normalItem = CarStatusLabels.buildLabel(context, "APPLYUSERCONFIRMEXCEPTIONAL");
                    if(normalItem != null){
                        labels.add(normalItem);
                    }
                }
            }
        }
        // The repair status string itself is used as the label key.
        if(items.get(position).getIsRepair() != null){
            String isRepairStatus = items.get(position).getIsRepair();
            LabelViewGroup.LabelItem isRepairItem = CarStatusLabels.buildLabel(context, isRepairStatus);
            if(isRepairItem != null){
                labels.add(isRepairItem);
            }
        }

        //组装往来
        LabelViewGroup.LabelItem scopeItem = null;
        // An empty scope or INCITY gets no label. INPROVICE is colored c4 and any other scope c1.
        // Example: scope INPROVICE, with cacheKey holding an entry for INPROVICE, yields a c4
        // label carrying that entry's text.
        if(!JsonUtils.isEmpty(scope) && !TextUtils.equals("INCITY", scope)) {
            scopeItem = new LabelViewGroup.LabelItem();
            if (TextUtils.equals("INPROVICE", scope)) {
                scopeItem.setColorRes(R.color.c4);
            } else {
                scopeItem.setColorRes(R.color.c1);
            }
        }
        String scopeValue = "";
        // The map is parsed again on each bind. If it is null or lacks the scope, scopeValue stays
        // empty and the label is dropped even when scopeItem was built.
        Map<String, Object> scopeMap = JsonUtils.toMap(cacheKey);
        if(scopeMap != null){
            scopeValue = scopeMap.get(scope) != null ? scopeMap.get(scope).toString() : "";
        }
        if(scopeItem != null && !JsonUtils.isEmpty(scopeValue)) {
            scopeItem.setText(scopeValue);
            labels.add(scopeItem);
        }

        // Only "NO" adds the APPLYUSERCONFIRMFENORMAL label; any other value or an empty one adds
        // nothing.
        if(!JsonUtils.isEmpty(items.get(position).getApplyUserConfirmNormal())){
            if(TextUtils.equals(items.get(position).getApplyUserConfirmNormal(), "NO")){
                LabelViewGroup.LabelItem normalItem = CarStatusLabels.buildLabel(context, "APPLYUSERCONFIRMFENORMAL");
                if(normalItem != null){
                    labels.add(normalItem);
                }
            }
        }

        // An empty list hides the group instead of giving it no data.
        if(labels.size() == 0){
            mHolder.labelGroup.setVisibility(View.GONE);
        }else{
            mHolder.labelGroup.setVisibility(View.VISIBLE);
            mHolder.labelGroup.setData(labels);
        }

        mHolder.snoText.setText(orderSn);
        // Duty and organization are appended to the applicant name using the bracket string
        // resources. With both present the result is name + leftbracket + duty + douhao + organ +
        // rightbracket; with one present, only that one goes in brackets; with neither, the bare
        // name is shown.
        if(!TextUtils.isEmpty(userDuty) && !TextUtils.equals("null", userDuty)){
            if(!TextUtils.isEmpty(userOrgan) && !TextUtils.equals("null", userOrgan)){
                userName = userName + context.getString(R.string.leftbracket)
                        + userDuty + context.getString(R.string.douhao) + userOrgan + context.getString(R.string.rightbracket);
            }else{
                userName = userName + context.getString(R.string.leftbracket)
                        + userDuty + context.getString(R.string.rightbracket);

            }
        }else{
            if(!TextUtils.isEmpty(userOrgan) && !TextUtils.equals("null", userOrgan)){
                userName = userName + context.getString(R.string.leftbracket)
                        + userOrgan + context.getString(R.string.rightbracket);
            }
        }
        mHolder.applyIdText.setText(userName);
        // The phone is copied into a final local so the listener can capture it; an empty phone
        // makes the click do nothing.
        final String phone = userPhone;
        mHolder.applyIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(phone)) {
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
                    // NEW_TASK lets the dial screen start from a context that may not be an
                    // Activity.
                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(phoneIntent);
                }

            }
        });
        // Only OWNCOMPANYCAR sets the flag passed to UserPersonAdapter; an empty or different
        // order type leaves it false.
        boolean orderTypeFlag = false;
        String orderType = items.get(position).getOrderType();
        if(!JsonUtils.isEmpty(orderType)) {
            if(TextUtils.equals("OWNCOMPANYCAR", orderType)){
                orderTypeFlag = true;
            }
        }

        // Each OrderUserBean is copied into an ApplyUserBean (duty, phone, real name,
        // organization) because UserPersonAdapter takes ApplyUserBean. A null or empty rider list
        // gives an empty adapter, and a new adapter is set on every bind.
        List<ApplyUserBean> userList = new ArrayList<>();
        if(orderUserList != null && orderUserList.size() != 0){
            for(int i=0;i<orderUserList.size();i++){
                OrderUserBean bean = orderUserList.get(i);
                ApplyUserBean userBean = new ApplyUserBean();
                userBean.setUserDuty(bean.getUserDuty());
                userBean.setUserPhone(bean.getUserPhone());
                userBean.setUserRealName(bean.getUserRealName());
                userBean.setUserOrganName(bean.getUserOrganName());
                userList.add(userBean);
            }
        }
        UserPersonAdapter userPersonAdapter = new UserPersonAdapter(context,userList, orderTypeFlag);
        mHolder.useUserList.setAdapter(userPersonAdapter);

        String upOrderAddress = "";
        if(null != orderShouTimeBean){
            upOrderAddress = orderShouTimeBean.getAddress();

        }
        // A missing bean, empty text or the literal "null" all show the nullstr placeholder; the
        // drop-off address and handover time below follow the same rule.
        if (!TextUtils.isEmpty(upOrderAddress) && !"null".equals(upOrderAddress)) {
            mHolder.upLocationText.setText(upOrderAddress);
        } else {
            mHolder.upLocationText.setText(context.getResources().getString(R.string.nullstr));

        }
        String downOrderAddress = "";
        if(null != orderGiTimeBean){
            downOrderAddress = orderGiTimeBean.getAddress();
        }
        if (!TextUtils.isEmpty(downOrderAddress) && !"null".equals(downOrderAddress)) {
            mHolder.downLocationText.setText(downOrderAddress);
        } else {
            mHolder.downLocationText.setText(context.getResources().getString(R.string.nullstr));

        }
        String jiaocheTime = items.get(position).getReturnCarTime();
        if (!TextUtils.isEmpty(jiaocheTime) && !"null".equals(jiaocheTime)) {
            mHolder.jiaocheTimeText.setText(jiaocheTime);
        } else {
            mHolder.jiaocheTimeText.setText(context.getResources().getString(R.string.nullstr));

        }

        String carNo = items.get(position).getCarNo();
        mHolder.carNoText.setText(carNo);
        // The driver is shown as name(phone) when a phone exists and as the name alone otherwise;
        // for example, name "A" and phone "1" give "A(1)".
        String driverName = StringDefaults.orEmpty(items.get(position).getDriverUserRealName());
        String driverPhone = StringDefaults.orEmpty(items.get(position).getDriverUserPhone());
        String driverInfo = "";
        if (!TextUtils.isEmpty(driverPhone)) {
            driverInfo = driverName + "(" + driverPhone + ")";
        } else {
            driverInfo = driverName;
        }
        mHolder.driverText.setText(driverInfo);

        if (!TextUtils.isEmpty("0") && "1".equals("0")) {
            mHolder.repairIcon.setVisibility(View.VISIBLE);
        } else {
            mHolder.repairIcon.setVisibility(View.GONE);
        }

        // These final copies of this bind's order number and id are captured by the confirm and
        // detail listeners.
        final String sn = orderSn;
        final String orderIdValue = orderId;
        mHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RentJiaocheVerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sn", sn);
                bundle.putString("id", orderIdValue);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // The position is stored on the view and read back at click time, so the handler uses the
        // row's latest bind.
        mHolder.detailLayout.setTag(position);
        final String orderEntryValue = orderEntry;
        mHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                String orderCarIdValue = items.get(position).getOrderCarId();
                // Passes the row's car id, order number, order id, bean, the adapter's callback
                // and the entry value to the detail screen.
                CarStatusCompleteActivity.start(context, orderCarIdValue, sn, orderIdValue, "0", "1", "0", "1", items.get(position), callback, orderEntryValue, false);
            }
        });

        mHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at this bind; requestCancelList reads the bean at
                // that index from items.
                requestCancelList(position);
            }
        });

        //复制
        CommonUtils.copy(context, StringDefaults.orEmpty(orderSn), mHolder.copyIcon);

        return view;
    }

    /**
     * 撤单请求
     *
     * @param position
     */
    private void requestCancelList(int position) {
        // Asks toReviewOrMendUrl for the order's cars, sending only orderId. The dialog opens only
        // when the response is a success and lists at least one car.
        final JiaoCheBean checkBean = items.get(position);
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", checkBean.getOrderId());

        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headers) {
                // On failure the server's message is shown; on success the code reads
                // model.orderCarStatusEnumMap and model.list.
                String result = (String) map.get("result");
                if (!result.equals("success")) {
                    String msg = map.get("message").toString();
                    CommonUtils.showMessage(context, msg);
                } else {
                    Map<String, Object> model = JsonUtils.toMap(map.get("model").toString());
                    // The map goes into a static field of JiaoCheChedanAdapter, so every instance
                    // shares it, and it is set before the dialog's adapter binds any rows.
                    JiaoCheChedanAdapter.statusLabels = JsonUtils.toMap(model.get("orderCarStatusEnumMap").toString());
                    final List<JiaoCheBean> list = JsonUtils.fromJson(model.get("list").toString(),
                            new TypeToken<List<JiaoCheBean>>() {
                            });
                    if (list != null && list.size() != 0) {
                        showCancelDialog(list, checkBean.getOrderId());
                    }
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.toReviewOrMendUrl, map);

    }

    /**
     * 弹出选择框
     */
    private void showCancelDialog(final List<JiaoCheBean> items, final String orderId) {

        // Inside this method the items parameter is the fetched car list, and it hides the
        // adapter's own items field.
        View contentView = View.inflate(context, R.layout.car_easy_cancel_diaodu_list_dialog_reconfiguration, null);

        // Context is cast to Activity, so cancel works only when the adapter was created with an
        // Activity context.
        final Dialog dialog = CommonUtils.createDialog((Activity) context, contentView, 1.0f, 0.5f);

        TextView title = (TextView) contentView.findViewById(R.id.title);
        LinearLayout topLayout = (LinearLayout) contentView.findViewById(R.id.top);
        LinearLayout bottomLayout = (LinearLayout) contentView.findViewById(R.id.bottom);
        LinearLayout middleLayout = contentView.findViewById(R.id.middle);
        final EditText reasonEditText = (EditText) contentView.findViewById(R.id.et_reason);
        reasonEditText.setBackgroundDrawable(ShapeUtils.createStrokedShape(GradientDrawable.RECTANGLE, context.getResources().getColor(R.color.bg), DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 1), context.getResources().getColor(R.color.bg)));
        title.setText(context.getString(R.string.please_select_withdraw_order_info));
        ListView listView = (ListView) contentView.findViewById(R.id.list);
        JiaoCheChedanAdapter adapter = new JiaoCheChedanAdapter(context, items);
        listView.setAdapter(adapter);

        RelativeLayout.LayoutParams linearLayoutParam = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        // measure(0, 0) passes UNSPECIFIED specs, so each section reports its natural height for
        // the sizing below.
        topLayout.measure(0, 0);
        bottomLayout.measure(0, 0);
        middleLayout.measure(0, 0);

        int listHeight = CommonUtils.measureListHeight(listView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        int totalHeight = lp.height;
        int topH = topLayout.getMeasuredHeight();
        int bottomH = bottomLayout.getMeasuredHeight();
        int middleH = middleLayout.getMeasuredHeight();
        // The list gets whatever window height is left after the top, bottom and middle sections,
        // and the window then shrinks to fit. Example: window 1000 with top 100, bottom 120 and
        // middle 180 leaves 600; a 400 list gives list 400 and window 800, while a 900 list gives
        // list 600 and window 1000.
        int maxListHeight = totalHeight - topH - bottomH - middleH;
        if (listHeight < maxListHeight) {
            linearLayoutParam.height = listHeight;
            lp.height = listHeight + topH + bottomH + middleH;
        } else {
            linearLayoutParam.height = maxListHeight;
            lp.height = maxListHeight + topH + bottomH + middleH;
        }
        listView.setLayoutParams(linearLayoutParam);
        dialog.getWindow().setAttributes(lp);


        Button btnSubmit = (Button) contentView
                .findViewById(R.id.dialogsubmit);
        Button btnCancel = (Button) contentView
                .findViewById(R.id.dialogcancel);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先进行选择
                boolean isChecked = false;
                // The orderCarId of each selected car is packed into a JSON array in list order;
                // for example, two selected cars give a two-element array string for
                // orderCarIdJson.
                JSONArray itemArray = new JSONArray();
                int itemCount = 0;
                String orderCarIdJson = "";
                try {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isSelected()) {
                            isChecked = true;
                            itemArray.put(itemCount, items.get(i).getOrderCarId());
                            itemCount++;
                        }
                    }
                    orderCarIdJson = itemArray.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With nothing selected, the dialog stays open and shows a prompt. Otherwise it
                // closes before the request is sent.
                if (!isChecked) {
                    CommonUtils.showMessageRes(context, R.string.please_select_first);
                } else {
                    final String reason = reasonEditText.getText().toString().trim();
                    dialog.dismiss();

                    // The reason text is trimmed and may be empty.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("orderId", orderId);
                    map.put("orderCarIdJson", orderCarIdJson);
                    map.put("reason", reason);

                    RequestTask requestTask = new RequestTask(context, null);
                    requestTask.setMode(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> map, Map<String, String> headers) {
                            // An exception while reading the response, such as a missing key, is
                            // only printed, so no message is shown and the callback is not run.
                            try {
                                String result = map.get("result").toString();
                                String msg = map.get("message").toString();
                                if ("success".equals(result)) {
                                    CommonUtils.showMessage(context, context.getString(R.string.canceldanSuccess));
                                    // Lets the owner reload after a cancel succeeds.
                                    callback.onAction();
                                } else {
                                    CommonUtils.showMessage(context, msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    requestTask.execute(CarEasyApiConstants.cancelDispatchUrl, map);


                }
            }
        });
        // The cancel button closes the dialog without sending anything.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }




    /**
     * Row view references are stored on the row with setTag, so findViewById runs only when a row
     * is first inflated.
     */
    private final class ViewHolder {
        private TextView snoText;
        private TextView applyIdText;
        private TextView carNoText;
        private TextView driverText;
        private TextView jiaocheTimeText;
        private TextView timeText;
        private TextView upLocationText;
        private TextView downLocationText;
        private Button cancelButton;
        private Button confirmButton;
        private ImageView repairIcon;
        private ConstraintLayout detailLayout;
        private NoScrollListView useUserList;
        private LabelViewGroup labelGroup;
        private TextView companyText;
        private ImageView copyIcon;
    }

    /**
     * Message codes 1, 2 and 3 all refresh the list through notifyDataSetChanged, and any other
     * code is ignored. The no-argument Handler constructor binds it to the looper of the thread
     * that creates the adapter.
     */
    private Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    break;
                case 2:
                    notifyDataSetChanged();
                    break;
                case 3:
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
}

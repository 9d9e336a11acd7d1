/*
 * Binds a list of JiaoCheBean return-car records to list rows and wires the per-row actions. Each
 * row shows the order number, the applicant, the vehicle, the driver, both addresses, the return
 * time and status labels. Confirm opens RentJiaocheVerActivity with the order's sn and id. Cancel
 * is a two-step flow: requestCancelOrder fetches the order's cars from toReviewOrMendUrl,
 * publishes the status map in JiaoCheChedanAdapter.statusLabels and opens showCancelDialog. The
 * dialog posts the chosen car ids and a reason to cancelDispatchUrl, then calls callback.onAction
 * on success. The context is cast to Activity when the dialog is built, so the cancel flow needs
 * an Activity context.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.adapter.UserPersonAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.activity.RentJiaocheVerActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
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

public class JiaoCheListAdapter extends BaseAdapter {

    /**
     * Used for inflation, string resources, starting activities and toasts, and cast to Activity
     * in showCancelDialog.
     */
    private Context context;
    /**
     * Held by reference as passed in. getCount treats null as empty, but getView and
     * requestCancelOrder index it directly.
     */
    private List<JiaoCheBean> items;
    private LayoutInflater inflater;
    /**
     * Invoked only after a successful cancel request, so the owner can reload the data; the
     * adapter never removes rows itself.
     */
    private ActionCallback callback;
    private int selectionMode = 0;
    private String placeholder = "";
    private String filter = "";
    /**
     * Scratch list shared by every bind. It is cleared at the start of each getView so labels from
     * a previously bound row do not carry over.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    public JiaoCheListAdapter(Context c, List<JiaoCheBean> items, ActionCallback cb) {
        this.context = c;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.callback = cb;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never reached with a null list.
        return items!= null? items.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Position must be in range when the list is non-null, otherwise List.get throws.
        return items != null? items.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated against the parent without attaching, so the row gets the ListView's layout
            // params; the holder is stored in the tag for reuse.
            convertView = inflater.inflate(R.layout.car_easy_jiaoche_check_list_item, parent, false);
            viewHolder.serialNo = (TextView) convertView.findViewById(R.id.sno);
            viewHolder.applyInfo = (TextView) convertView.findViewById(R.id.applyid);
            viewHolder.carNo = (TextView) convertView.findViewById(R.id.carnos1);
            viewHolder.driverInfo = (TextView) convertView.findViewById(R.id.drivers);
            viewHolder.upLocation = (TextView) convertView.findViewById(R.id.uplocation);
            viewHolder.downLocation = (TextView) convertView.findViewById(R.id.downlocation);
            viewHolder.returnTime = (TextView) convertView.findViewById(R.id.jiaochetime);
            viewHolder.reviseIcon = (ImageView) convertView.findViewById(R.id.iv_gaipai);
            viewHolder.cancelButton = (Button) convertView.findViewById(R.id.chedan);
            viewHolder.confirmButton = (Button) convertView.findViewById(R.id.confirm);
            viewHolder.detailLayout = (ConstraintLayout) convertView.findViewById(R.id.rl_detail);
            viewHolder.endTimeLayout = (LinearLayout) convertView.findViewById(R.id.ll_end_time);
            viewHolder.userList = (NoScrollListView) convertView.findViewById(R.id.listview_useperson);
            viewHolder.labelGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
            viewHolder.copyIcon = (ImageView) convertView.findViewById(R.id.iv_copy);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All fields start empty, so a row whose orderBaseVO is null still binds with blank text
        // instead of failing.
        String applyId = "";
        String sn = "";
        JiaoCheBean.OrderBaseVOBean orderBaseVO = items.get(position).getOrderBaseVO();
        String uplocation = "";
        String downlocation  = "";
        String applyName ="";
        String applyDuty ="";
        String applyPhone ="";
        String applyOrgan="";
        String usercarReason = "";
        List<OrderUserBean> orderUserList = new ArrayList<>();
        String type = "";
        JiaoCheBean.OrderBaseVOBean.UpOrderAddressDTOBean upOrderAddress = null;
        JiaoCheBean.OrderBaseVOBean.DownOrderAddressDTOBean downOrderAddress = null;
        if (orderBaseVO != null){
            sn = orderBaseVO.getOrderSn();
            applyId = orderBaseVO.getOrderId();
            orderBaseVO.getStartTime();
            orderBaseVO.getEndTime();
            upOrderAddress = orderBaseVO.getUpOrderAddressDTO();
            downOrderAddress = orderBaseVO.getDownOrderAddressDTO();
            orderUserList = orderBaseVO.getOrderUserList();
            // The server may send the literal string "null"; that and empty values are treated as
            // absent, leaving the field "".
            if (!TextUtils.isEmpty(orderBaseVO.getApplyUserRealName()) && !TextUtils.equals("null",orderBaseVO.getApplyUserRealName()) ){
                applyName = orderBaseVO.getApplyUserRealName();
            }
            applyPhone = "";
            if (!TextUtils.isEmpty(orderBaseVO.getApplyUserPhone()) && !TextUtils.equals("null",orderBaseVO.getApplyUserPhone()) ){
                applyPhone = orderBaseVO.getApplyUserPhone();
            }
            applyOrgan = "";
            if (!TextUtils.isEmpty(orderBaseVO.getApplyOrganName()) && !TextUtils.equals("null",orderBaseVO.getApplyOrganName()) ){
                applyOrgan = orderBaseVO.getApplyOrganName();
            }
            applyDuty = "";
            if (!TextUtils.isEmpty(orderBaseVO.getApplyUserDuty()) && !TextUtils.equals("null",orderBaseVO.getApplyUserDuty()) ){
                applyDuty = orderBaseVO.getApplyUserDuty();
            }
            usercarReason= "";
            if (!TextUtils.isEmpty(orderBaseVO.getOrderEntry()) && !TextUtils.equals("null",orderBaseVO.getOrderEntry())){
                usercarReason = orderBaseVO.getOrderEntry();
            }
            type = "";
            if (!TextUtils.isEmpty(orderBaseVO.getType()) && !TextUtils.equals("null",orderBaseVO.getType())){
                type = orderBaseVO.getType();
            }
        }

        //构建标签
        labels.clear();
        LabelViewGroup.LabelItem typeStatus = CarStatusLabels.createLabel(context, type);
        if (typeStatus != null) {
            labels.add(typeStatus);
        }
        LabelViewGroup.LabelItem entryStatus = CarStatusLabels.createLabel(context, usercarReason);
        if (entryStatus != null) {
            labels.add(entryStatus);
        }
        // The variable is reset before reuse for the repair label; without this, a null isRepair
        // would add the type label a second time.
        typeStatus = null;
        if (items.get(position).getIsRepair() != null) {
            typeStatus = CarStatusLabels.createLabel(context, items.get(position).getIsRepair());
        }
        if (typeStatus != null) {
            labels.add(typeStatus);
        }

        // The group is hidden when no value produced a label.
        if (labels.size() == 0) {
            viewHolder.labelGroup.setVisibility(View.GONE);
        } else {
            viewHolder.labelGroup.setVisibility(View.VISIBLE);
            viewHolder.labelGroup.setData(labels);
        }
        viewHolder.serialNo.setText(sn);
        // Appends duty and/or organisation in brackets. For name "A", duty "Manager" and
        // organisation "Ops", the result is "A" + leftbracket + "Manager" + douhao + "Ops" +
        // rightbracket. With duty empty it is "A" + leftbracket + "Ops" + rightbracket, and with
        // both empty just "A".
        if (TextUtils.isEmpty(applyDuty) || TextUtils.equals("null",applyDuty)){
            if (!TextUtils.isEmpty(applyOrgan) && !TextUtils.equals("null",applyOrgan)){
                applyName = applyName+ context.getString(R.string.leftbracket) + applyOrgan + context.getString(R.string.rightbracket);
            }
        }else{
            if (TextUtils.isEmpty(applyOrgan) || TextUtils.equals("null",applyOrgan)){
                applyName = applyName + context.getString(R.string.leftbracket) + applyDuty + context.getString(R.string.rightbracket);
            } else {
                applyName = applyName + context.getString(R.string.leftbracket) + applyDuty + context.getString(R.string.douhao) + applyOrgan + context.getString(R.string.rightbracket);
            }
        }

        viewHolder.applyInfo.setText(applyName);
        // The phone is captured as a final copy for the listener. A tap opens the dialer prefilled
        // rather than placing a call, and does nothing when the phone is empty.
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
        final String phone = applyPhone;
        viewHolder.applyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(phone)){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });


        String orderType = items.get(position).getOrderType();

        // Only the exact value "OWNCOMPANYCAR" marks the order as a self-owned car;
        // UserPersonAdapter receives this flag.
        boolean isSelfCar = false;
        if (!JsonUtils.isNullOrEmpty(orderType)) {
            if (TextUtils.equals("OWNCOMPANYCAR", orderType)) {
                isSelfCar = true;
            }
        }

        // Copies each OrderUserBean into the ApplyUserBean type that UserPersonAdapter takes. A
        // null or empty list gives an empty nested list, and a new adapter is set on every bind.
        List<ApplyUserBean> applyUserList = new ArrayList<>();
        if (orderUserList != null && orderUserList.size() != 0) {
            for (int i = 0; i < orderUserList.size(); i++) {
                OrderUserBean orderUserBean = orderUserList.get(i);
                ApplyUserBean applyUserBean = new ApplyUserBean();
                applyUserBean.setUserDuty(orderUserBean.getUserDuty());
                applyUserBean.setUserPhone(orderUserBean.getUserPhone());
                applyUserBean.setUserRealName(orderUserBean.getUserRealName());
                applyUserBean.setUserOrganName(orderUserBean.getUserOrganName());
                applyUserList.add(applyUserBean);
            }
        }

        UserPersonAdapter userPersonAdapter = new UserPersonAdapter(context, applyUserList, isSelfCar);
        viewHolder.userList.setAdapter(userPersonAdapter);



        if (upOrderAddress != null){
            uplocation = upOrderAddress.getAddress();
        }
        // A missing address or the literal "null" shows the nullstr placeholder instead.
        if (TextUtils.isEmpty(uplocation) || "null".equals(uplocation)){
            viewHolder.upLocation.setText(context.getResources().getString(R.string.nullstr));
        }else{
            viewHolder.upLocation.setText(uplocation);
        }

        if (downOrderAddress != null){
            downlocation = downOrderAddress.getAddress();
        }
        // Same placeholder rule as the boarding address.
        if (TextUtils.isEmpty(downlocation) || "null".equals(downlocation)){
            viewHolder.downLocation.setText(context.getResources().getString(R.string.nullstr));
        }else{
            viewHolder.downLocation.setText(downlocation);
        }

        String jiacheTime =  items.get(position).getReturnCarTime();
        // The return time is shown as received; a missing value or "null" shows the placeholder.
        if (TextUtils.isEmpty(jiacheTime) || "null".equals(jiacheTime)){
            viewHolder.returnTime.setText(context.getResources().getString(R.string.nullstr));
        }else{
            viewHolder.returnTime.setText(jiacheTime);
        }
        String car_number = items.get(position).getCarNo();
        viewHolder.carNo.setText(car_number);
        // Null name and phone become "". With name "B" and phone "123" the text is "B(123)" using
        // literal parentheses; with no phone it is just "B".
        String dirverName = StringDefaults.orEmpty(items.get(position).getDriverUserRealName());
        String driverPhone = StringDefaults.orEmpty(items.get(position).getDriverUserPhone());
        if (!TextUtils.isEmpty(driverPhone)){
            dirverName = dirverName + "(" + driverPhone + ")";
        }
        viewHolder.driverInfo.setText(dirverName);

        String isRevise = "0";

        if (!TextUtils.isEmpty(isRevise) && "1".equals(isRevise)){
            viewHolder.reviseIcon.setVisibility(View.VISIBLE);
        } else{
            viewHolder.reviseIcon.setVisibility(View.GONE);
        }

        // The order id and serial are captured for the confirm tap and passed as the extras "sn"
        // and "id".
        final String id = applyId;
        final String snValue = sn;
        viewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, RentJiaocheVerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sn",snValue);
                bundle.putString("id", id);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        viewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Only the position is captured, and the bean is read from items when the button is tapped
        // rather than when the row is bound.
        viewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCancelOrder(position);
            }
        });
        // The copy icon is bound to this row's serial number, using "" when it is null.
        CommonUtils.copy(context, StringDefaults.orEmpty(sn), viewHolder.copyIcon);
        return convertView;
    }

    /**
     * First step of cancelling: sends the bean's orderId to toReviewOrMendUrl to get the cars that
     * belong to the order.
     */
    private void requestCancelOrder(int positionValue){
        final JiaoCheBean bean = items.get(positionValue);
        Map<String, String> parems = new HashMap<>();
        parems.put("orderId", bean.getOrderId());
        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> returnDataMap, Map<String, String> returnDataHeaderMap) {
                // A failure shows the server message as a toast, and no dialog opens.
                String result = (String) returnDataMap.get("result");
                if (result.equals("success")) {
                    Map<String,Object> modelMap = JsonUtils.jsonToMap(returnDataMap.get("model").toString());
                    // The shared status map is stored before the dialog is built, so
                    // JiaoCheChedanAdapter can label each car row it shows.
                    JiaoCheChedanAdapter.statusLabels = JsonUtils.jsonToMap(modelMap.get("orderCarStatusEnumMap").toString());
                    Object list = JsonUtils.fromJson(modelMap.get("list").toString(), new TypeToken<List<JiaoCheBean>>(){});
                    final List<JiaoCheBean> orderList = (List<JiaoCheBean>) list;
                    // An empty or missing car list ends the flow silently, with no dialog and no
                    // toast.
                    if (orderList != null && orderList.size() != 0) {
                        showCancelDialog(orderList, bean.getOrderId());
                    }
                } else {
                    CommonUtils.showToast(context, returnDataMap.get("message").toString());
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.toReviewOrMendUrl, parems);
    }
    /**
     * Second step: the user picks cars from the list and gives a reason. The window is then
     * resized so the list takes only the height it needs.
     */
    private void showCancelDialog(final List<JiaoCheBean> list, final String orderId){
        View view = View.inflate(context, R.layout.car_easy_cancel_diaodu_list_dialog_reconfiguration, null);
        // The context is cast to Activity here, so calling this from a non-Activity context throws
        // ClassCastException.
        final Dialog dialog = CommonUtils.createDialog((Activity) context, view, 1f, 0.5f);
        TextView title=((TextView) view.findViewById(R.id.title));
        LinearLayout topLayout = (LinearLayout) view.findViewById(R.id.top);
        LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.bottom);
        LinearLayout middleLayout =(LinearLayout)view.findViewById(R.id.middle);
        final EditText reasonEdit = (EditText) view.findViewById(R.id.et_reason);
        // The reason field gets a transparent fill with an outline in the bg colour; the dp values
        // are converted to pixels for the current density.
        reasonEdit.setBackgroundDrawable(
            ShapeUtils.createStrokedShape(Color.TRANSPARENT, context.getResources().getColor(R.color.bg),
                DensityUtils.dpToPx(context, 2f), DensityUtils.dpToPx(context, 1f),
                context.getResources().getColor(R.color.bg)));
        title.setText(context.getString(R.string.please_select_withdraw_order_info));
        ListView listview = (ListView)view. findViewById(R.id.list);
        // Each car row is backed by a JiaoCheBean whose selected flag the confirm handler reads.
        JiaoCheChedanAdapter cheDanAdapter = new JiaoCheChedanAdapter(context, list);
        listview.setAdapter(cheDanAdapter);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)listview.getLayoutParams();
        // The fixed sections are measured at their natural size before layout; without this,
        // getMeasuredHeight would return 0 for each of them.
        topLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        bottomLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        middleLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int listViewheight = CommonUtils.measureListViewHeight(listview);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams wmLp = dialogWindow.getAttributes();

        // The list height is capped at whatever the window height leaves after the top, middle and
        // bottom sections, and the window is then shrunk to fit. For example, with a window of
        // 1000, top 100, bottom 120 and middle 200, the cap is 580. A list measuring 400 gets 400
        // and the window becomes 820; a list measuring 900 gets 580 and the window stays 1000. The
        // cap is only meaningful when the window height is a pixel value.
        int dialogHeight=wmLp.height;
        int topHeight=topLayout.getMeasuredHeight();
        int bottomHeight=bottomLayout.getMeasuredHeight();
        int middleHeight=middleLayout.getMeasuredHeight();
        int listMaxHeight=dialogHeight - topHeight - bottomHeight - middleHeight;
        int listHeight=0;
        if(listViewheight>listMaxHeight) {
            listHeight=listMaxHeight;
        }else{
            listHeight=listViewheight;
        }
        layoutParams.height = listHeight;
        wmLp.height = topHeight + middleHeight + bottomHeight + listHeight;
        listview.setLayoutParams(layoutParams);
        dialogWindow.setAttributes(wmLp);
        Button confirmBtn = (Button)view. findViewById(R.id.dialogsubmit);
        Button cancelBtn = (Button)view. findViewById(R.id.dialogcancel);
        // Gathers the selected cars and, if at least one is chosen, sends the cancel request.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String carId = "";
                // number of selected entries, also the next index in the array
                int pos =0;
                JSONArray array = new JSONArray();
                try {
                    // With three cars where the first and third are selected, the array becomes
                    // [id1, id3] and pos ends at 2.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelected()) {
                            array.put(pos, list.get(i).getOrderCarId());
                            pos++;
                        }
                    }
                    carId = array.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    carId = "";
                }
                // With nothing selected, a toast is shown and the dialog stays open so the user
                // can choose.
                if (pos == 0) {
                    CommonUtils.showToastRes(context, R.string.please_select_first);
                } else {
                    // The reason is trimmed and may be empty. The dialog is dismissed before the
                    // request, so a failure is reported only by toast.
                    String reason = reasonEdit.getText().toString().trim();
                    dialog.dismiss();
                    Map<String, String> parems = new HashMap<>();
                    parems.put("orderId", orderId);
                    parems.put("orderCarIdJson", carId);
                    parems.put("reason", reason);
                    RequestTask requestTask = new RequestTask(context, null);
                    requestTask.setRequestType(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> returnDataMap, Map<String, String> returnDataHeaderMap) {
                            // Result and message are read null-safely; a missing message falls
                            // back to the data_exception text.
                            try {

                                Object resultValue = returnDataMap.get("result");
                                Object messageValue = returnDataMap.get("message");
                                String result = resultValue != null ? resultValue.toString() : "";
                                String message = messageValue != null ? messageValue.toString() : context.getString(R.string.data_exception);
                                if ("success".equals(result)) {
                                    CommonUtils.showToast(context, context.getString(R.string.canceldanSuccess));
                                    // On success the owner is notified so it can refresh the list.
                                    callback.onAction();
                                } else {
                                    CommonUtils.showToast(context, message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    requestTask.execute(CarEasyApiConstants.cancelDispatchUrl, parems);
                }
            }
        });
        // Closes the dialog without sending any request.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Messages with what 1, 2 or 3 each trigger notifyDataSetChanged, and any other value is
     * ignored. The no-argument Handler binds to the looper of the thread that creates the adapter,
     * so it must be constructed on a looper thread.
     */
    private Handler refreshHandler = new Handler() {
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

    /**
     * Caches one row's child views, found once at inflation and reused from the view tag on each
     * recycle.
     */
    private final class ViewHolder {
        private TextView serialNo;
        private TextView applyInfo;
        private TextView carNo;
        private TextView driverInfo;
        private TextView upLocation;
        private TextView downLocation;
        private TextView returnTime;
        private ImageView reviseIcon;
        private Button cancelButton;
        private Button confirmButton;
        private ConstraintLayout detailLayout;
        private LinearLayout endTimeLayout;
        private NoScrollListView userList;
        private LabelViewGroup labelGroup;
        private ImageView copyIcon;
    }
}

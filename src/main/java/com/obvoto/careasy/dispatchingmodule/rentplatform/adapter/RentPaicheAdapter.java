/*
 * Binds a list of rental dispatch orders to ListView rows and handles the order actions available
 * from each row. Each row shows the order number, times, addresses, applicant, drivers, cars,
 * labels and an optional flight or train field. getView fills a recycled ViewHolder from the bean
 * at the given position and then attaches fresh click listeners that capture that position. The
 * confirm text posts a confirmation, the dispatch button opens RentStartDiaoduActivity (after a
 * warning dialog if the start time has passed), and the reject button collects a reason in a
 * dialog and posts a refusal. A successful confirmation updates the bean in place, a successful
 * refusal removes the bean from the shared list, and both redraw the list.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderCarinfoListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderDriverInfoListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.PersonInfoBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentPaicheListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.PersonInfoView;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter.RejectReasonAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.Refreshable;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.RentStartDiaoduActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentPaicheAdapter extends BaseAdapter{
    /**
     * Used for inflating, strings, colours, requests and dialogs; the dispatch and reject clicks
     * cast it to Activity to show dialogs, so it must be an Activity for those clicks to work.
     */
    private Context context;

    /**
     * The caller's list reference is kept as is, so a successful refusal removes the order from
     * the caller's list too; null makes the adapter report zero rows.
     */
    private List<RentPaicheListBean> items;

    /**
     * Passed through untouched, together with the three start values below, to
     * RentStartDiaoduActivity.start when an order is dispatched.
     */
    private Refreshable callback;

    private String startSource;

    private String startFlag;

    private String startMode;

    /**
     * Read only when a row view is first inflated; it is never changed after construction, so
     * recycled views always match it.
     */
    private boolean showBottomBar = true;

    /**
     * Shared scratch list that is cleared and refilled on every bind and then handed to the row's
     * LabelViewGroup.
     */
    List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    /**
     * When true, inflated rows show the reject button and its divider; showBottomBar being false
     * still hides the button.
     */
    private boolean showReject = false;

    /**
     * Shown as choices in the reject dialog; a click on a choice reads this field at click time,
     * so a later setRejectReasons call applies to dialogs that are already open.
     */
    private List<String> rejectReasons = new ArrayList<>();
    /**
     * Leaves showReject false, so rows built by this constructor never show the reject button.
     */
    public RentPaicheAdapter(Context context, List<RentPaicheListBean> items, Refreshable callback,
                             String startSource, String startFlag, String startMode,boolean showBottomBar) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.startSource = startSource;
        this.startFlag = startFlag;
        this.startMode = startMode;
        this.showBottomBar = showBottomBar;
    }

    public RentPaicheAdapter(Context context, List<RentPaicheListBean> items, Refreshable callback,
                             String startSource, String startFlag, String startMode,boolean showBottomBar,boolean showReject) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.startSource = startSource;
        this.startFlag = startFlag;
        this.startMode = startMode;
        this.showBottomBar = showBottomBar;
        this.showReject = showReject;
    }

    /**
     * Replaces the reason list reference rather than copying entries; call it before a reject
     * dialog opens so the dialog's RejectReasonAdapter gets the new list.
     */
    public void setRejectReasons(List<String> reasons) {
        this.rejectReasons = reasons;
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
        // The position doubles as the id, so ids are not stable when a refusal removes an order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Row layout lookups and the fixed visibility flags run only for a newly inflated view; a
        // recycled view already carries both through its tag.
        if(null==convertView){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dispatching_diaodu_car_item_single, parent,false);
            holder.orderSnText = (TextView) convertView.findViewById(R.id.sno);
            holder.driverNamesText = (TextView) convertView.findViewById(R.id.ispaidriver);
            holder.carTypesText = (TextView) convertView.findViewById(R.id.cartype);
            holder.startDateText = (TextView) convertView.findViewById(R.id.startDate);
            holder.endDateText = (TextView) convertView.findViewById(R.id.endDate);
            holder.dispatchButton = (Button) convertView.findViewById(R.id.paicar);
            holder.rejectButton = (Button) convertView.findViewById(R.id.jujue);
            holder.confirmText = (TextView) convertView.findViewById(R.id.tvconfirm);
            holder.toDetailLayout = (LinearLayout) convertView.findViewById(R.id.toDetail);
            holder.flightTrainLabel = (TextView) convertView.findViewById(R.id.flightTrainNumView);
            holder.flightTrainNumText = (TextView) convertView.findViewById(R.id.flightTrainNumber);
            holder.flightTrainLayout = (LinearLayout) convertView.findViewById(R.id.flightTrainAll);
            holder.labelGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);
            holder.applyPersonView = (PersonInfoView) convertView.findViewById(R.id.applyPersonInfoView);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            holder.bottomDivider = convertView.findViewById(R.id.divide_bottom);
            holder.rejectDivider = convertView.findViewById(R.id.divide_jujue);

            if (showReject) {
                holder.rejectButton.setVisibility(View.VISIBLE);
                holder.rejectDivider.setVisibility(View.VISIBLE);
            } else {
                holder.rejectButton.setVisibility(View.GONE);
                holder.rejectDivider.setVisibility(View.GONE);
            }

            // Runs after the reject block, so with the bottom bar off the reject button is hidden
            // even when showReject is true.
            if (!showBottomBar) {
                holder.dispatchButton.setVisibility(View.GONE);
                holder.rejectButton.setVisibility(View.GONE);
                holder.confirmText.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.bottomDivider.setVisibility(View.GONE);
            } else {
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.bottomDivider.setVisibility(View.VISIBLE);
            }
            holder.upAddressText = (TextView) convertView.findViewById(R.id.uplocation);
            holder.downAddressText = (TextView) convertView.findViewById(R.id.downlocation);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        //航班/车次栏目，其他订车类型就隐藏该栏目
        holder.flightTrainLayout.setVisibility(View.VISIBLE);
        // The layout is made visible first because a recycled view may have hidden it for a
        // previous order; airport pickup and drop-off types use one label string, station types
        // use another, and any other type hides the whole field.
        if("AIRPORTPICKUPUSECAR".equals(items.get(position).getType()) ||
                "AIRPORTSENDUSECAR".equals(items.get(position).getType())){
            holder.flightTrainLabel.setText(context.getString(R.string.xuantian5));
        }else if("STATIONPICKUPUSECAR".equals(items.get(position).getType()) ||
                "STATIONSENDUSECAR".equals(items.get(position).getType())){
            holder.flightTrainLabel.setText(context.getString(R.string.xuantian4));
        }else{
            holder.flightTrainLayout.setVisibility(View.GONE);
        }

        // 标签设置
        labels.clear();
        // Up to three labels are collected: one from the order type, one from the order entry, and
        // one from the repair flag when the business object exists; usageLabel results of null are
        // skipped. With none left the group is hidden instead of showing stale labels from a
        // recycled row.
        LabelViewGroup.LabelItem useTypeLabel = CarStatusLabels.usageLabel(context, items.get(position).getType());
        if (null != useTypeLabel) {
            labels.add(useTypeLabel);
        }
        LabelViewGroup.LabelItem source = CarStatusLabels.usageLabel(context, items.get(position).getOrderEntry());
        if (null != source) {
            labels.add(source);
        }
        if (null != items.get(position).getOrderBusinessDTO()) {
            LabelViewGroup.LabelItem isRepair = CarStatusLabels.usageLabel(context, items.get(position).getOrderBusinessDTO().getIsRepair());
            if (null != isRepair) {
                labels.add(isRepair);
            }
        }
        if (labels.size() == 0) {
            holder.labelGroup.setVisibility(View.GONE);
        }else {
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labels);
        }

        holder.flightTrainNumText.setText(items.get(position).getFlightTrainNumber());
        // The confirm listener is set only when the business DTO exists; otherwise it is cleared so
        // a recycled view keeps no listener from another row.
        if (null != items.get(position).getOrderBusinessDTO()) {
            // Only the exact value "NO" counts as unconfirmed; any other value, including null,
            // shows the confirmed text in grey.
            if ("NO".equals(items.get(position).getOrderBusinessDTO().getIsConfirm())) {
                holder.confirmText.setText(context.getString(R.string.diaoduconfirmstr));
                holder.confirmText.setTextColor(context.getResources().getColor(R.color.orgagecolor));
            } else {
                holder.confirmText.setText(context.getString(R.string.diaoduhasconfirmstr));
                holder.confirmText.setTextColor(context.getResources().getColor(R.color.grey));
            }

            // The listener callback writes to this holder directly so the text changes as soon as
            // the reply arrives, before notifyDataSetChanged rebinds the rows.
            final ViewHolder holderRef = holder;
            holder.confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked again at click time, so once a confirmation has set the bean to
                    // "YES" further clicks send nothing.
                    if ("NO".equals(items.get(position).getOrderBusinessDTO().getIsConfirm())) {
                        RentPaicheListBean tempBean = items.get(position);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("orderId", tempBean.getOrderId());
                        RequestTask request = new RequestTask(context, null);
                        request.setMethod(RequestTask.METHOD_POST);
                        request.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> responseBody, Map<String, String> headers) {
                                // On success the bean itself is flipped to "YES", so every later
                                // bind of this row shows the confirmed state; on failure only the
                                // server message is shown and the bean stays unconfirmed.
                                if ("success".equals(responseBody.get("result").toString())) {
                                    items.get(position).getOrderBusinessDTO().setIsConfirm("YES");
                                    holderRef.confirmText.setText(context.getString(R.string.diaoduhasconfirmstr));
                                    holderRef.confirmText.setTextColor(context.getResources().getColor(R.color.grey));
                                    notifyDataSetChanged();
                                } else {
                                    String message = responseBody.get("message").toString();
                                    CommonUtils.showToast(context, message);
                                }
                            }
                        });
                        request.execute(CarEasyApiConstants.doConfirmOrderAltUrl, params);
                    }
                }
            });
        } else {
            holder.confirmText.setText(context.getString(R.string.diaoduhasconfirmstr));
            holder.confirmText.setTextColor(context.getResources().getColor(R.color.grey));
            holder.confirmText.setOnClickListener(null);
        }
        holder.orderSnText.setText(items.get(position).getOrderSn());
        holder.startDateText.setText(items.get(position).getStartTime());
        holder.endDateText.setText(items.get(position).getEndTime());
        String orderType = items.get(position).getOrderType() ;
        // The applicant's post is shown only for orders whose type is exactly "OWNCOMPANYCAR".
        boolean showJob =  !JsonUtils.isEmpty(orderType) && TextUtils.equals("OWNCOMPANYCAR", orderType);
        //申请人信息
        List<PersonInfoBean> personInfoBeanList = new ArrayList<>();
        PersonInfoBean personInfoBean = new PersonInfoBean();
        personInfoBean.setName(items.get(position).getApplyUserRealName());
        personInfoBean.setPhone(items.get(position).getApplyUserPhone());
        personInfoBean.setPost(items.get(position).getApplyUserDuty());
        personInfoBean.setCompany(items.get(position).getApplyOrganName());
        personInfoBeanList.add(personInfoBean);
        holder.applyPersonView.setPersonInfos(personInfoBeanList,true,showJob);

        // Driver names are joined with commas and no separator after the last, e.g. drivers A, B,
        // C give "A,B,C"; a null or empty driver list leaves the text empty.
        StringBuilder driverNamesBuilder = new StringBuilder();
        if(items.get(position).getOrderDriverInfoList() !=null){
            for (int i = 0; i < items.get(position).getOrderDriverInfoList().size(); i++) {
                driverNamesBuilder.append(items.get(position).getOrderDriverInfoList().get(i).getDriverName());
                if (i != items.get(position).getOrderDriverInfoList().size() - 1) {
                    driverNamesBuilder.append(",");
                }
            }
        }

        holder.driverNamesText.setText(driverNamesBuilder.toString());

        StringBuilder carTypesBuilder = new StringBuilder();
        StringBuilder carCodesBuilder = new StringBuilder();
        // Car numbers and car type names are gathered in separate strings, each skipping entries
        // that are empty or the literal text "null".
        if(items.get(position).getOrderCarinfoList() !=null){
            for (int i = 0; i < items.get(position).getOrderCarinfoList().size(); i++) {
                if(!TextUtils.isEmpty(items.get(position).getOrderCarinfoList().get(i).getCarNo()) && !"null".equals(items.get(position).getOrderCarinfoList().get(i).getCarNo())){
                    // A comma goes before each number after the first, so a skipped item leaves no
                    // stray comma, e.g. numbers X, Y, empty give "X,Y".
                    if (carCodesBuilder.length() > 0) {
                        carCodesBuilder.append(",");
                    }
                    carCodesBuilder.append(items.get(position).getOrderCarinfoList().get(i).getCarNo());
                }
                if(!TextUtils.isEmpty(items.get(position).getOrderCarinfoList().get(i).getCartypeName()) && !"null".equals(items.get(position).getOrderCarinfoList().get(i).getCartypeName())){
                    if (carTypesBuilder.length() > 0) {
                        carTypesBuilder.append(",");
                    }
                    carTypesBuilder.append(items.get(position).getOrderCarinfoList().get(i).getCartypeName());
                }

            }
        }
        // Car numbers take priority over type names: cars (no number, type T1) and (number X, type
        // T2) show "X", and only when no car has a number does the text fall back to "T1,T2".
        String carInfoBuilder = carCodesBuilder.toString();
        if(!TextUtils.isEmpty(carInfoBuilder)  && !"null".equals(carInfoBuilder) ){
            holder.carTypesText.setText(carInfoBuilder);
        }else{
            holder.carTypesText.setText(carTypesBuilder.toString());
        }

        // An address that is missing, empty or the literal "null" shows the placeholder string,
        // for both the pickup and the drop-off address.
        if (null != items.get(position).getUpOrderAddressDTO()) {
            String upLocation = items.get(position).getUpOrderAddressDTO().getAddress();
            if (!TextUtils.isEmpty(upLocation) && !"null".equals(upLocation)) {
                holder.upAddressText.setText(upLocation);
            } else {
                holder.upAddressText.setText(context.getString(R.string.nullstr));
            }
        } else {
            holder.upAddressText.setText(context.getString(R.string.nullstr));
        }
        if (null != items.get(position).getDownOrderAddressDTO()) {
            String downLocation = items.get(position).getDownOrderAddressDTO().getAddress();
            if (TextUtils.isEmpty(downLocation) || "null".equals(downLocation)) {
                holder.downAddressText.setText(context.getString(R.string.nullstr));
            } else {
                holder.downAddressText.setText(downLocation);
            }
        } else {
            holder.downAddressText.setText(context.getString(R.string.nullstr));
        }
        // A new listener is set on every bind so a recycled button always acts on the order now at
        // this position.
        holder.dispatchButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {

                try {
                    String startTime = items.get(position).getStartTime();
                    // Minute precision matters here: the current time is formatted and parsed
                    // back, so 10:30:45 becomes 10:30 and an order starting at 10:30 counts as not
                    // yet started and opens at once.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    // An unparsable or missing start time throws, and the catch below swallows it,
                    // so the click then does nothing visible.
                    Date dateStart = sdf.parse(startTime);
                    Date date = sdf.parse(sdf.format(new Date()));
                    // A start time strictly earlier than the current minute first shows a confirm
                    // dialog; only its sure button opens the dispatch screen, and cancel just
                    // closes the dialog.
                    if (dateStart.before(date)) {
                        View view = View.inflate(context, R.layout.car_easy_common_dialog, null);
                        final Dialog dialog = CommonUtils.showCenterDialog((Activity) context, view, 1.0f, 0.5f);
                        TextView content = (TextView) view.findViewById(R.id.tv_content);
                        Button bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
                        Button bt_sure = (Button) view.findViewById(R.id.bt_sure);
                        content.setText(R.string.goonsendcar);
                        bt_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        // 确定
                        bt_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // The same arguments as the direct path below, so both routes open
                                // the dispatch screen in the same way.
                                RentStartDiaoduActivity.start(context, items.get(position), callback, false, startSource, startFlag, startMode, false);
                            }
                        });
                    } else {
                        RentStartDiaoduActivity.start(context, items.get(position), callback, false, startSource, startFlag, startMode, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order is captured when the dialog opens, and that object is what the request
                // and the later removal use.
                final RentPaicheListBean order = items.get(position);
                View dialogView = View.inflate(context, R.layout.car_easy_jujue_dialog, null);
                final Dialog dialog = CommonUtils.showCenterDialog((Activity) context, dialogView, 1.0f, 0.5f);
                ((TextView) dialogView.findViewById(R.id.title)).setText(context.getString(R.string.rejectorder));
                final EditText reasonEdittext = (EditText) dialogView.findViewById(R.id.et_reason);
                // Gives the reason field a stroked rounded background using the bg colour, with
                // the stroke width and corner size converted from dp.
                reasonEdittext.setBackgroundDrawable(ShapeUtils.createStrokedShape(Color.TRANSPARENT, context.getResources().getColor(R.color.bg), DensityUtils.dpToPx(context, 2.0f), DensityUtils.dpToPx(context, 1.0f), context.getResources().getColor(R.color.bg)));
                reasonEdittext.setHint(context.getString(R.string.inputorchoosejujuereson));
                Button confirmButton = (Button) dialogView.findViewById(R.id.dialogsubmit);
                Button cancelButton = (Button) dialogView.findViewById(R.id.dialogcancel);
                ListView rejectList = (ListView) dialogView.findViewById(R.id.list);
                rejectList.setVisibility(View.VISIBLE);
                rejectList.setAdapter(new RejectReasonAdapter(context, rejectReasons));
                rejectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Picking a reason copies it into the field and moves the cursor to the
                        // end of the trimmed text, so the user can keep typing after it.
                        if (null != rejectReasons && rejectReasons.size() != 0) {
                            reasonEdittext.setText(rejectReasons.get(i));
                            reasonEdittext.setSelection(reasonEdittext.getText().toString().trim().length());
                        }
                    }
                });
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reason is trimmed, so a field holding only spaces counts as empty
                        // and is refused with a prompt while the dialog stays open.
                        String reason = reasonEdittext.getText().toString().trim();
                        Log.i("reason--->", reason);
                        if (!TextUtils.isEmpty(reason)) {
                            // The dialog closes before the request is sent, so a failed refusal
                            // leaves the order in the list and the user must open the dialog
                            // again.
                            dialog.dismiss();
                            Map<String, String> params = new HashMap<>();
                            params.put("orderId", order.getOrderId());
                            params.put("reason", reason);
                            Log.i("reason--->", reason);
                            RequestTask request = new RequestTask(context, null);
                            request.setMethod(RequestTask.METHOD_POST);
                            request.setCallback(new RequestTask.RequestCallback() {
                                @Override
                                public void onResult(Map<String, Object> responseBody, Map<String, String> headers) {
                                    try {
                                        // The result and message are cast to String; a reply whose
                                        // values are not strings throws here and lands in the
                                        // catch, which shows the data error toast.
                                        String result = (String) responseBody.get("result");
                                        String message = (String) responseBody.get("message");
                                        if ("success".equals(result)) {
                                            // Removes the order captured when the dialog opened,
                                            // so list changes before the reply do not matter.
                                            items.remove(order);
                                            notifyDataSetChanged();
                                        }
                                        // The server message is shown on both success and failure;
                                        // the empty-string prefix makes a missing message show as
                                        // the text "null" rather than throwing.
                                        CommonUtils.showToast(context, "" + message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        CommonUtils.showToastById(context, R.string.data_exception);
                                    }
                                }
                            });
                            request.execute(CarEasyApiConstants.doRefuseDispatchAltUrl, params);
                        } else {
                            CommonUtils.showToast(context, context.getString(R.string.inputorchoosejujuereson));
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag so rebinding a recycled row skips the view
     * lookups; each inflated row owns one holder.
     */
    private final class ViewHolder {

        private TextView orderSnText;
        private TextView driverNamesText;
        private TextView carTypesText;
        private TextView startDateText;
        private TextView endDateText;
        private TextView upAddressText;
        private TextView downAddressText;

        private Button dispatchButton;

        private Button rejectButton;
        private TextView confirmText;
        private LinearLayout toDetailLayout;
        private TextView flightTrainLabel;
        private TextView flightTrainNumText;
        /**
         * Wraps the flight or train label and number, and is hidden for order types that are
         * neither airport nor station trips.
         */
        private LinearLayout flightTrainLayout;
        private LabelViewGroup labelGroup;
        private PersonInfoView applyPersonView;
        /**
         * Holds the action controls at the foot of a row; it and the divider above it are shown or
         * hidden once, from showBottomBar, when the row is inflated.
         */
        private LinearLayout bottomLayout;
        private View bottomDivider;
        /**
         * Shown or hidden together with the reject button, following showReject, when the row is
         * inflated.
         */
        private View rejectDivider;

    }
}

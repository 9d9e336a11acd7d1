/*
 * Binds a list of dispatch orders to rows of a ListView and handles the edit and withdraw actions
 * on each row. getView inflates a row or reuses one through OrderViewHolder, then fills it from
 * the item at that position: labels, order number, applicant, times, cars and drivers, and the
 * pickup, via and drop-off addresses. The edit button opens RentStartDiaoduActivity with the
 * stored dispatch type, source and mode. The withdraw button opens a dialog where the user picks
 * cars and submits a cancel request, and a successful result calls the Refreshable passed to the
 * constructor. One labels list field is shared by all rows and refilled on every bind.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.ViaOrderAddressDTO;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.PersonInfoBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentPaicheListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.CacheUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.PersonInfoView;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.Refreshable;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.RentStartDiaoduActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 调度页面列表adapter
 */
public class RentPaicheListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and read strings, and cast to Activity when the withdraw dialog is
     * built, so that button needs an Activity context.
     */
    private Context context;

    /**
     * Kept by reference, not copied. A null list gives a count of zero, so the ListView never asks
     * getView for a row to index into it.
     */
    private List<RentPaicheListBean> items;

    /**
     * 刷新方法
     */
    private Refreshable refreshListener;

    /**
     * These three values are not read here; they are only passed unchanged to
     * RentStartDiaoduActivity.start when a row is edited.
     */
    private String dispatchType;
    private String dispatchSource;
    private String dispatchMode;

    /**
     * The constructor always overwrites this, and nothing changes it later, so every row bound by
     * one adapter gets the same action-area visibility.
     */
    private boolean editable = true;

    public RentPaicheListAdapter(Context context, List<RentPaicheListBean> items,Refreshable refreshListener,String dispatchType,String source,String mode,boolean editable) {
        this.context = context;
        this.items = items;
        this.refreshListener = refreshListener;
        this.dispatchType = dispatchType;
        this.dispatchSource = source;
        this.dispatchMode = mode;
        this.editable = editable;
    }


    @Override
    public int getCount() {
        // A null list counts as empty rather than throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so ids move whenever the list contents shift.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        // A new row is inflated only when the ListView has no recycled view; otherwise the cached
        // holder avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dispatching_diaodu_car_complete_item_single, parent, false);
            holder.detailLayout = convertView.findViewById(R.id.toDetail);
            holder.orderSnText = convertView.findViewById(R.id.sno);
            holder.driverText = convertView.findViewById(R.id.ispaidriver);
            holder.carTypeText = convertView.findViewById(R.id.cartype);
            holder.startDateText = convertView.findViewById(R.id.startDate);
            holder.endDateText = convertView.findViewById(R.id.endDate);
            holder.updateButton = convertView.findViewById(R.id.update);
            holder.upLocationText = convertView.findViewById(R.id.uplocation);
            holder.viaLocationText = convertView.findViewById(R.id.stopoverlocation);
            holder.downLocationText = convertView.findViewById(R.id.downlocation);
            holder.cancelButton = convertView.findViewById(R.id.chedan);
            holder.printText = convertView.findViewById(R.id.printOrder);
            holder.flightTrainLabelText = (TextView) convertView.findViewById(R.id.flightTrainNumView);
            holder.flightTrainText = (TextView) convertView.findViewById(R.id.flightTrainNumber);
            holder.flightTrainLayout = (LinearLayout) convertView.findViewById(R.id.flightTrainAll);

            holder.labelGroup = (LabelViewGroup) convertView.findViewById(R.id.labelView);

            holder.applyPersonView = (PersonInfoView) convertView.findViewById(R.id.applyPersonInfoView);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            holder.dividerView = convertView.findViewById(R.id.divide_bottom);

            // The holder is stored as the view's tag so the else branch below can recover it from
            // a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        // When editable is false, the action buttons are made invisible and the bottom bar and
        // divider are removed. When editable is true, only the bar and divider are set visible
        // again, because the buttons were never hidden on this adapter.
        if(!editable) {
            holder.updateButton.setVisibility(View.INVISIBLE);
            holder.cancelButton.setVisibility(View.INVISIBLE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // A recycled row may still have this section hidden from an earlier item, so it is made
        // visible first and hidden again only for non-transfer types.
        holder.flightTrainLayout.setVisibility(View.VISIBLE);

        // Airport pickup and airport drop-off orders show the xuantian5 label, and station pickup
        // and drop-off orders show xuantian4. For example, type STATIONSENDUSECAR takes the second
        // branch, while any other type hides the whole section.
        if("AIRPORTPICKUPUSECAR".equals(items.get(position).getType()) || "AIRPORTSENDUSECAR".equals(items.get(position).getType())) {
            holder.flightTrainLabelText.setText(context.getString(R.string.xuantian5));
        } else if("STATIONPICKUPUSECAR".equals(items.get(position).getType()) || "STATIONSENDUSECAR".equals(items.get(position).getType())) {
            holder.flightTrainLabelText.setText(context.getString(R.string.xuantian4));
        } else {
            holder.flightTrainLayout.setVisibility(View.GONE);
        }

        //订单标签
        labels.clear();
        // The shared labels list was just emptied. Each row then collects up to three labels, from
        // the usage type, the order entry and the repair flag. A null from usageLabel adds nothing
        // for that value.
        LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, items.get(position).getType());
        if (labelItem != null) {
            labels.add(labelItem);
        }
        LabelViewGroup.LabelItem entryLabel = CarStatusLabels.usageLabel(context, items.get(position).getOrderEntry());
        if (entryLabel != null) {
            labels.add(entryLabel);
        }
        //维修订单
        if (items.get(position).getOrderBusinessDTO() != null) {
            LabelViewGroup.LabelItem statusLabel = CarStatusLabels.usageLabel(context, items.get(position).getOrderBusinessDTO().getIsRepair());
            if (statusLabel != null) {
                labels.add(statusLabel);
            }
        }

        // With no labels the group is hidden, so the row keeps no leftover labels from a recycled
        // item.
        if (labels.size() == 0) {
            holder.labelGroup.setVisibility(View.GONE);
        } else {
            holder.labelGroup.setVisibility(View.VISIBLE);
            holder.labelGroup.setData(labels);
        }

        //订单编号
        holder.orderSnText.setText(items.get(position).getOrderSn());

        //buyType
        String orderType = items.get(position).getOrderType();
        // buyType is true only when orderType is exactly OWNCOMPANYCAR. PersonInfoView receives it
        // together with the true flag.
        boolean buyType = false;
        if (!CacheUtils.isEmpty(orderType) && TextUtils.equals("OWNCOMPANYCAR", orderType)) {
            buyType = true;
        }

        // The applicant is wrapped as a one-element list because setPersonInfos takes a list of
        // people.
        List<PersonInfoBean> personInfoBeans = new ArrayList<>();
        PersonInfoBean infoBean = new PersonInfoBean();
        infoBean.setName(items.get(position).getApplyUserRealName());
        infoBean.setPhone(items.get(position).getApplyUserPhone());
        infoBean.setPost(items.get(position).getApplyUserDuty());
        infoBean.setCompany(items.get(position).getApplyOrganName());
        personInfoBeans.add(infoBean);
        holder.applyPersonView.setPersonInfos(personInfoBeans, true, buyType);

        //订单开始时间
        holder.startDateText.setText(items.get(position).getStartTime());

        //订单结束时间
        holder.endDateText.setText(items.get(position).getEndTime());

        // Plate numbers, driver names and car types are joined in step, each with commas between
        // cars. For example, two cars with plates A and B give "A,B", and no comma follows the
        // last car.
        StringBuilder carNumberBuilder = new StringBuilder();
        StringBuilder driverNameBuilder = new StringBuilder();
        StringBuilder carTypeBuilder = new StringBuilder();

        // A null car list leaves all three builders empty, so the driver text and the car text are
        // set to empty strings.
        if (items.get(position).getOrderCarList() != null) {
            for (int i = 0; i < items.get(position).getOrderCarList().size(); i++) {
                carNumberBuilder.append(items.get(position).getOrderCarList().get(i).getCarNo());
                driverNameBuilder.append(items.get(position).getOrderCarList().get(i).getDriverUserRealName());
                carTypeBuilder.append(items.get(position).getOrderCarList().get(i).getCarTypeName());
                if (i != items.get(position).getOrderCarList().size() - 1) {
                    carNumberBuilder.append(",");
                    driverNameBuilder.append(",");
                    carTypeBuilder.append(",");
                }
            }
        }
        // StringBuilder appends a null plate as the text "null". One car with no plate therefore
        // gives "null", and the check below falls back to the joined car type names. Two cars
        // where only one has a plate give a string such as "X,null", which is shown as it is.
        String carNoString = carNumberBuilder.toString();

        //调度司机
        holder.driverText.setText(driverNameBuilder.toString());
        //有车牌号时显示车牌号，否则显示车型
        if (!TextUtils.isEmpty(carNoString) && !"null".equals(carNoString)) {
            holder.carTypeText.setText(carNoString);
        } else {
            holder.carTypeText.setText(carTypeBuilder.toString());
        }

        //订单起始地址
        if (items.get(position).getUpOrderAddressDTO() != null) {
            // An empty address, a null one, or the literal text "null" all show the nullstr
            // resource, and so does a missing address object.
            String upOrderAddress = items.get(position).getUpOrderAddressDTO().getAddress();
            if (!TextUtils.isEmpty(upOrderAddress) && !"null".equals(upOrderAddress)) {
                holder.upLocationText.setText(upOrderAddress);
            } else {
                holder.upLocationText.setText(context.getString(R.string.nullstr));

            }
        } else {
            holder.upLocationText.setText(context.getString(R.string.nullstr));

        }
        //订单途经地址
        List<ViaOrderAddressDTO> viaOrderAddressDTOList = items.get(position).getViaOrderAddressDTOList();
        if (viaOrderAddressDTOList != null) {
            StringBuilder viaBuilder = new StringBuilder();
            for (int i = 0, size = viaOrderAddressDTOList.size(); i < size; i++) {
            }
            String wayAddress = viaBuilder.toString();
            if (!TextUtils.isEmpty(wayAddress) && !"null".endsWith(wayAddress)) {
                holder.viaLocationText.setText(wayAddress);
            } else {
                holder.viaLocationText.setText(context.getString(R.string.wu));

            }
        } else {
            // With no via-address list at all, the wu string is shown.
            holder.viaLocationText.setText(context.getString(R.string.wu));
        }
        //订单终点地址
        if (items.get(position).getDownOrderAddressDTO() != null) {
            // The drop-off address follows the same rules as the pickup address: empty, null or
            // the text "null" fall back to nullstr.
            String downOrderAddress = items.get(position).getDownOrderAddressDTO().getAddress();
            if (!TextUtils.isEmpty(downOrderAddress) && !"null".equals(downOrderAddress)) {
                holder.downLocationText.setText(downOrderAddress);
            } else {
                holder.downLocationText.setText(context.getString(R.string.nullstr));

            }
        } else {
            holder.downLocationText.setText(context.getString(R.string.nullstr));
        }

        // Listeners are set again on every bind, and each one captures the current position. A
        // recycled row therefore acts on the item it now shows, not on the one it was created for.
        holder.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //专车订单不能人为修改
                if ("PROFESSION_CAR".equals(items.get(position).getOrderEntry())) {
                    CommonUtils.showToast(context, R.string.PROFESSION_CAR_CAN_NOT_MODIFY);
                } else {
                    // Orders whose entry is PROFESSION_CAR only get a toast. Every other order
                    // opens the dispatch screen with this item, the refresh callback, and the
                    // stored type, source and mode.
                    RentStartDiaoduActivity.start(context, items.get(position), refreshListener, true,dispatchType,dispatchSource,dispatchMode, false);
                }
            }
        });

        // Opens the withdraw dialog for the order at the position captured when this row was last
        // bound.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog(position);
            }
        });

        holder.printText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * One list reused across all rows; getView clears it and refills it for each row before
     * passing it to the label group.
     */
    List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    //展示撤单对话框
    private void showCancelDialog(int position) {
        // Builds the withdraw dialog for one order. Its cars are listed through
        // OrderCarListAdapter, which sets each car's selected flag that submit reads later. The
        // list height is sized to fit the window, and submit sends the ids of the selected cars
        // with a typed reason to cancelDispatchUrl.
        final RentPaicheListBean paicheListBean = items.get(position);
        final List<OrderCarListBean> carList = paicheListBean.getOrderCarList();
        //初始dialog
        View mView = View.inflate(context, R.layout.car_easy_cancel_diaodu_list_dialog_reconfiguration, null);
        // The cast throws if the adapter was built with a non-Activity context.
        final Dialog dialog = CommonUtils.createDialog((Activity) context, mView, 1f, 0.5f);
        TextView title = (TextView) mView.findViewById(R.id.title);
        LinearLayout top = (LinearLayout) mView.findViewById(R.id.top);
        LinearLayout bottom = (LinearLayout) mView.findViewById(R.id.bottom);
        LinearLayout middle = (LinearLayout) mView.findViewById(R.id.middle);
        final EditText reasonEdit = (EditText) mView.findViewById(R.id.et_reason);
        reasonEdit.setBackgroundDrawable(
                ShapeUtils.createShapeDrawable(GradientDrawable.RECTANGLE, context.getResources().getColor(R.color.bg), DensityUtils.dpToPx(context, 2f), DensityUtils.dpToPx(context, 1f), context.getResources().getColor(R.color.bg)));
        title.setText(context.getString(R.string.please_select_withdraw_order_info));
        //列表
        final ListView lv = (ListView) mView.findViewById(R.id.list);
        final OrderCarListAdapter carAdapter = new OrderCarListAdapter(context, carList);
        lv.setAdapter(carAdapter);
        // The cast requires the ListView's parent in this layout to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lv.getLayoutParams();
        //测量各部分高度
        top.measure(0, 0);
        // measure(0, 0) passes an UNSPECIFIED spec, so each section reports its natural content
        // height before the dialog is laid out.
        bottom.measure(0, 0);
        middle.measure(0, 0);
        // The list gets whatever height is left after the top, bottom and middle sections. For
        // example, with a window height of 1000, and sections of 100, 150 and 200, the cap is 550.
        // Rows totalling 300 give a list of 300 and a window of 750, while rows totalling 800 are
        // clipped to 550 with a window of 1000.
        int childHeight = CommonUtils.getListViewHeight(lv);
        WindowManager.LayoutParams si = dialog.getWindow().getAttributes();
        // This is the height the dialog window attributes currently hold, not a fresh screen
        // measurement.
        int screen_height = si.height;
        int topHeight = top.getMeasuredHeight();
        int bottomHeight = bottom.getMeasuredHeight();
        int middleHeight = middle.getMeasuredHeight();
        int listheight = screen_height - topHeight - bottomHeight - middleHeight;
        lp.height = childHeight < listheight ? childHeight : listheight;
        si.height = lp.height + topHeight + bottomHeight + middleHeight;
        lv.setLayoutParams(lp);
        dialog.getWindow().setAttributes(si);


        Button submitButton = (Button) mView.findViewById(R.id.dialogsubmit);
        Button cancelButton = (Button) mView.findViewById(R.id.dialogcancel);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = false;

                JSONArray jsonArray = new JSONArray();
                int k = 0;
                String carIds;
                try {
                    // Only selected cars are written, at consecutive indices counted by k. For
                    // example, with three cars where the first and third are selected, the array
                    // gets two entries and k ends at 2. JSONArray.put with an index can throw
                    // JSONException, which is caught below.
                    for (int i = 0; i < carList.size(); i++) {
                        if (carList.get(i).isSelected()) {
                            jsonArray.put(k, carList.get(i).getOrderCarId());
                            k = k + 1;
                            isChecked = true;

                        }
                    }
                    carIds = jsonArray.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showToast(context, context.getString(R.string.system_error));
                    carIds = "";
                }

                // With no car selected, a toast is shown and the dialog stays open, so no request
                // is sent.
                if (!isChecked) {
                    CommonUtils.showToast(context, R.string.please_select_first);
                    return;
                }


                final String reason = reasonEdit.getText().toString().trim();

                // The dialog closes before the request starts, and the reason may be an empty
                // string after trimming.
                dialog.dismiss();
                Map<String, Object> params = new HashMap<>();
                params.put("orderId", paicheListBean.getOrderId());
                params.put("orderCarIdJson", carIds);
                params.put("reason", reason);
                RequestTask requestTask = new RequestTask(context, null);
                requestTask.setLoadingMode(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> result, Map<String, String> cookieStrMap) {
                        // A missing result or message key throws inside this block, and the
                        // data_exception toast is shown instead.
                        try {
                            String resultStr = result.get("result").toString();
                            String message = result.get("message").toString();
                            // The list is refreshed only on success, but the server message is
                            // shown in both cases.
                            if ("success".equals(resultStr)) {

                                refreshListener.refresh();
                            }

                            CommonUtils.showMessage(context, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.showToast(context, R.string.data_exception);
                        }
                    }
                });
                //cancelDispatchUrl
                requestTask.execute(CarEasyApiConstants.cancelDispatchUrl, params);
            }
        });
        // Closes the dialog without sending anything. Any selections made stay on the car beans of
        // this order.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Caches one row's child views so a recycled row can be refilled without looking them up
     * again. It is attached to the row through setTag.
     */
    private final class OrderViewHolder {
        private android.widget.LinearLayout detailLayout;//详情
        private TextView orderSnText;//订单号
        private TextView driverText;//司机
        private TextView carTypeText;//车型
        private android.widget.TextView startDateText;//开始时间
        private android.widget.TextView endDateText;//结束时间
        private android.widget.Button updateButton;//更改
        private android.widget.TextView upLocationText;//出发地
        private TextView viaLocationText;//途经地
        private TextView downLocationText;//目的地
        private Button cancelButton;//撤单
        private TextView printText;//打印
        private TextView flightTrainLabelText;//航班/车次号
        private TextView flightTrainText;//航班或车次号码
        private LinearLayout flightTrainLayout;

        private LabelViewGroup labelGroup;

        private PersonInfoView applyPersonView;
        private LinearLayout bottomLayout;
        private View dividerView;

    }
}

/*
 * Binds a list of rental dispatch orders into ListView rows, reusing each row's views through a
 * ViewHolder kept as the row's tag. For every row, getView decides which action bars are visible
 * from three inputs: the constructor flags showActions, showReject and transferEnabled, and the
 * order's entry type (TRANSFER_OUT, TRANSFER_IN or other). It then fills labels, people, the car
 * summary and addresses, and attaches click listeners. Those listeners open the dispatch or detail
 * screens, or send confirm, cancel-transfer and refuse requests through RequestTask. On success
 * the callbacks change rentPaicheList in place and call notifyDataSetChanged so the rows rebind.
 * Reject dialogs offer a pick list only when setRejectReasons has supplied a non-empty list.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderCarinfoListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderUserListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.PersonInfoBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentPaicheListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.PersonInfoView;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter.RejectReasonAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.NewRentDiaoduSendingDetailsActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.Refreshable;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.RentStartDiaoduActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are rebuilt from rentPaicheList on every getView call, so this adapter keeps no per-row
 * state of its own except the shared labelList scratch list.
 */
public class RentDiaoduCarAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; confirm, cancel-transfer and reject callbacks edit or remove
     * entries in this same list before calling notifyDataSetChanged.
     */
    private List<RentPaicheListBean> rentPaicheList;
    private Context context;
    /**
     * source, sourceTag and tag are never read here; they are only forwarded unchanged to
     * RentStartDiaoduActivity.start and NewRentDiaoduSendingDetailsActivity.start.
     */
    private String source;
    private String sourceTag;
    /**
     * Forwarded to the dispatch and detail screens along with source, sourceTag and tag; this
     * adapter never calls it itself.
     */
    private Refreshable callback;
    private String tag;
    private boolean showActions = true; // 是否显示操作按钮（派车、确认）
    /**
     * Scratch list cleared and refilled on each getView call; the same instance is handed to
     * holder.labelView.setData for every row.
     */
    private List<LabelViewGroup.LabelItem> labelList = new ArrayList<>();
    /**
     * Never passed on directly: the dispatch and detail screens receive transferEnabled &&
     * !isTransferIn, so a TRANSFER_IN order always gets false there.
     */
    private boolean transferEnabled = false;
    private boolean showReject = false; // 是否显示拒绝按钮
    private List<String> rejectReasons = new ArrayList<>(); // 拒绝原因列表

    /**
     * Seven-argument form; transferEnabled and showReject keep their field defaults of false.
     */
    public RentDiaoduCarAdapter(Context context, List<RentPaicheListBean> rentPaicheList,
                                Refreshable callback, String source, String sourceTag, String tag, boolean showActions) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rentPaicheList = rentPaicheList;
        this.callback = callback;
        this.source = source;
        this.sourceTag = sourceTag;
        this.tag = tag;
        this.showActions = showActions;

    }

    /**
     * Full form that also sets transferEnabled and showReject; all other fields are stored exactly
     * as in the shorter constructor.
     */
    public RentDiaoduCarAdapter(Context context, List<RentPaicheListBean> rentPaicheList,
                                Refreshable callback, String source, String sourceTag, String tag, boolean showActions, boolean transferEnabled, boolean showReject) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rentPaicheList = rentPaicheList;
        this.callback = callback;
        this.source = source;
        this.sourceTag = sourceTag;
        this.tag = tag;
        this.showActions = showActions;
        this.transferEnabled = transferEnabled;
        this.showReject = showReject;

    }

    /**
     * Stores the reference without copying. The list is read when a reject dialog opens, and again
     * on each pick from its list, so changes made afterwards are seen by the next dialog.
     */
    public void setRejectReasons(List<String> rejectReasons) {
        this.rejectReasons = rejectReasons;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so ListView never calls getView in that case.
        return rentPaicheList != null ? rentPaicheList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself; a position outside the list still throws from List.get.
        return rentPaicheList != null ? rentPaicheList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a reject removes an entry every later row's id
        // shifts down by one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are recycled, so every visibility, text and listener below is set on every call,
        // in both branches; a value left unset would keep the state of whichever order last used
        // this row.
        ViewHolder holder;
        // findViewById runs only when a row is first inflated; later calls reuse the holder stored
        // as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.dispatching_diaodu_car_item, parent, false);
            holder.snoText = (TextView) convertView.findViewById(R.id.sno);
            holder.useCarTypeText = (TextView) convertView.findViewById(R.id.useCarType);
            holder.carTypeText = (TextView) convertView.findViewById(R.id.cartype);
            holder.startDateText = (TextView) convertView.findViewById(R.id.startDate);
            holder.paicarButton = (Button) convertView.findViewById(R.id.paicar);
            holder.jujueButton = (Button) convertView.findViewById(R.id.jujue);
            holder.confirmText = (TextView) convertView.findViewById(R.id.tvconfirm);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.toDetail);
            holder.applyPersonInfoView = (PersonInfoView) convertView.findViewById(R.id.applyPersonInfoView);
            holder.userPersonInfoView = (PersonInfoView) convertView.findViewById(R.id.userPersonInfoView);
            holder.signLayout = (RelativeLayout) convertView.findViewById(R.id.qianpi_ll);
            holder.signPersonText = (TextView) convertView.findViewById(R.id.qianpiPerson);
            holder.bottomDivideView = convertView.findViewById(R.id.bottom_divide);
            holder.labelView = (LabelViewGroup) convertView.findViewById(R.id.labelView);
            holder.companyLayout = (LinearLayout) convertView.findViewById(R.id.ll_company);
            holder.companyText = (TextView) convertView.findViewById(R.id.tv_company);
            holder.jujueDivider = convertView.findViewById(R.id.divide_jujue);
            holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.ll_bottom);
            holder.bottomDividerView = convertView.findViewById(R.id.divide_bottom);
            holder.upLocationText = (TextView) convertView.findViewById(R.id.uplocation);
            holder.downLocationText = (TextView) convertView.findViewById(R.id.downlocation);
            holder.transferBottomLayout = (RelativeLayout) convertView.findViewById(R.id.ll_bottom_zhuanchu);
            holder.cancelTransferButton = (Button) convertView.findViewById(R.id.cancel_zhuanchu);
            holder.rejectTransferButton = (Button) convertView.findViewById(R.id.jujue_zhuanchu);
            holder.copyImage = (ImageView) convertView.findViewById(R.id.iv_copy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Without an OrderBusinessDTO the row is shown as already confirmed and its click listener
        // is cleared.
        if(rentPaicheList.get(position).getOrderBusinessDTO() != null) {
            // Only the exact string NO counts as unconfirmed; null, YES or any other value shows
            // the confirmed text in grey.
            if("NO".equals(rentPaicheList.get(position).getOrderBusinessDTO().getIsConfirm())) {
                holder.confirmText.setText(context.getString(R.string.diaoduconfirmstr));
                holder.confirmText.setTextColor(context.getResources().getColor(R.color.orgagecolor));
            } else {
                holder.confirmText.setText(context.getString(R.string.diaoduhasconfirmstr));
                holder.confirmText.setTextColor(context.getResources().getColor(R.color.grey));
            }
            // Final copy so the anonymous request callback can update this row's label directly
            // when the server replies.
            final ViewHolder holderRef = holder;
            holder.confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time, so tapping an order already marked confirmed
                    // sends nothing.
                    if("NO".equals(rentPaicheList.get(position).getOrderBusinessDTO().getIsConfirm())) {
                        RentPaicheListBean rentBean = rentPaicheList.get(position);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("orderId",rentBean.getOrderId());
                        RequestTask requestTask = new RequestTask(context, null);
                        requestTask.setMode(0);
                        requestTask.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> data, Map<String, String> headers) {
                                // On success the bean is marked YES locally, so the next rebind
                                // shows the confirmed state without reloading the list.
                                // data.get("result") must be present, since toString is called on
                                // it.
                                if ("success".equals(data.get("result").toString())){
                                    rentPaicheList.get(position).getOrderBusinessDTO().setIsConfirm("YES");
                                    holderRef.confirmText.setText(context.getString(R.string.diaoduhasconfirmstr));
                                    holderRef.confirmText.setTextColor(context.getResources().getColor(R.color.grey));
                                    notifyDataSetChanged();
                                } else {
                                    // On failure the server's message is shown as a toast and the
                                    // bean is left as NO, so the user can tap again.
                                    String errMsg=data.get("message").toString();
                                    CommonUtils.showToast(context, errMsg);
                                }
                            }
                        });
                        requestTask.execute(CarEasyApiConstants.doConfirmOrderAltUrl,map);
                    }
                }
            });
        } else {
            holder.confirmText.setText(context.getString(R.string.diaoduhasconfirmstr));
            holder.confirmText.setTextColor(context.getResources().getColor(R.color.grey));
            // Cleared because a recycled row may still hold the confirm listener of an earlier
            // order.
            holder.confirmText.setOnClickListener(null);
        }

        // typeOne is the order entry type, with an empty value or the literal text null both
        // treated as no entry type; it drives the bottom bars, the company row and the detail
        // target.
        String typeOne = "";
        if (!TextUtils.isEmpty(rentPaicheList.get(position).getOrderEntry())&&!TextUtils.equals("null", rentPaicheList.get(position).getOrderEntry())){
            typeOne = rentPaicheList.get(position).getOrderEntry();
        }
        // Only consulted for TRANSFER_OUT orders while showActions is true.
        String majorType = rentPaicheList.get(position).getMajorType();
        // 控制拒绝按钮显示
        if (showReject) {
            // 显示拒绝按钮
            holder.transferBottomLayout.setVisibility(View.GONE);
            // Only this branch makes the reject button visible; the showActions block below can
            // still hide it again.
            holder.jujueButton.setVisibility(View.VISIBLE);
            holder.jujueDivider.setVisibility(View.GONE);
            // 转出订单隐藏 bottomLayout；否则显示 bottomLayout
            if (!TextUtils.isEmpty(typeOne) && !TextUtils.equals("null", typeOne) && TextUtils.equals(typeOne, "TRANSFER_OUT")) {
                holder.bottomLayout.setVisibility(View.GONE);
                holder.bottomDividerView.setVisibility(View.GONE);
            } else {
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.bottomDividerView.setVisibility(View.GONE);
            }
        } else {
            holder.transferBottomLayout.setVisibility(View.GONE);
            holder.jujueButton.setVisibility(View.GONE);
            holder.jujueDivider.setVisibility(View.GONE);
        }
        // 如果不显示操作按钮，隐藏所有按钮
        if (!showActions) {
            // Runs after the reject block, so when showActions is false every action view ends up
            // hidden, whatever showReject decided.
            holder.transferBottomLayout.setVisibility(View.GONE);
            holder.paicarButton.setVisibility(View.GONE);
            holder.jujueButton.setVisibility(View.GONE);
            holder.confirmText.setVisibility(View.GONE);
            holder.bottomDivideView.setVisibility(View.GONE);
            holder.bottomLayout.setVisibility(View.GONE);
            holder.bottomDividerView.setVisibility(View.GONE);
        } else {
            // 显示底部操作栏
            holder.bottomLayout.setVisibility(View.VISIBLE);
            holder.bottomDividerView.setVisibility(View.GONE);

            // 转出订单的特殊处理
            if (!TextUtils.isEmpty(typeOne) && !TextUtils.equals("null", typeOne) && TextUtils.equals(typeOne, "TRANSFER_OUT")){
                // TRANSFER_OUT trace: majorType CHILD hides both the normal and the transfer bar.
                // Any other majorType shows the transfer bar with its cancel-transfer and
                // reject-transfer buttons. The normal bar is hidden either way.
                if ("CHILD".equals(majorType)){
                    holder.bottomDividerView.setVisibility(View.GONE);
                    holder.transferBottomLayout.setVisibility(View.GONE);
                }else {
                    holder.bottomDividerView.setVisibility(View.GONE);
                    holder.transferBottomLayout.setVisibility(View.VISIBLE);
                }
                holder.bottomLayout.setVisibility(View.GONE);
            } else {
                // 非转出订单不显示转出按钮
                holder.transferBottomLayout.setVisibility(View.GONE);
                // Every order that is not TRANSFER_OUT gets the normal bottom bar and never the
                // transfer bar.
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.bottomDividerView.setVisibility(View.GONE);
            }
        }
        // The company row appears only for TRANSFER_IN orders whose transferFromOrganName is
        // non-empty and not the text null. companyText is reset to an empty string in every other
        // case, so a recycled row does not keep an old name.
        String companyName = "";
        if (!TextUtils.isEmpty(typeOne)&&!TextUtils.equals("null", typeOne)&&TextUtils.equals(typeOne, "TRANSFER_IN")){
            if (TextUtils.isEmpty(rentPaicheList.get(position).getTransferFromOrganName())||TextUtils.equals("null", rentPaicheList.get(position).getTransferFromOrganName())){
                holder.companyLayout.setVisibility(View.GONE);
            }else {
                companyName = rentPaicheList.get(position).getTransferFromOrganName();
                holder.companyLayout.setVisibility(View.VISIBLE);
            }
        }else {
            holder.companyLayout.setVisibility(View.GONE);
        }
        holder.companyText.setText(companyName);
        // Up to three labels, in order: usage type, order entry and repair flag. Each is added
        // only when CarStatusLabels.usageLabel returns non-null for its value.
        labelList.clear();
        LabelViewGroup.LabelItem typeLabel = CarStatusLabels.usageLabel(context, rentPaicheList.get(position).getType());
        if(typeLabel != null) {
            labelList.add(typeLabel);
        }
        LabelViewGroup.LabelItem entryLabel = CarStatusLabels.usageLabel(context, rentPaicheList.get(position).getOrderEntry());
        if(entryLabel != null) {
            labelList.add(entryLabel);
        }
        if(rentPaicheList.get(position).getOrderBusinessDTO() != null) {
           LabelViewGroup.LabelItem repairLabel = CarStatusLabels.usageLabel(context, rentPaicheList.get(position).getOrderBusinessDTO().getIsRepair());
            if(repairLabel != null) {
                labelList.add(repairLabel);
            }
        }
        // With no label at all, the label group is hidden instead of being given an empty list.
        if(labelList.size() == 0) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labelList);
        }
        holder.snoText.setText(rentPaicheList.get(position).getOrderSn());
        holder.startDateText.setText(rentPaicheList.get(position).getStartTime());
        String orderType = rentPaicheList.get(position).getOrderType();
        boolean isOwnCompany = false;
        // isOwnCompany is true only for the exact orderType OWNCOMPANYCAR and is passed to both
        // person views.
        if (!JsonUtils.isEmpty(orderType) && TextUtils.equals("OWNCOMPANYCAR", orderType)){
            //本单位车辆
            isOwnCompany = true;
        }
        //申请人
        List<PersonInfoBean> applyList = new ArrayList<>();
        // The applicant is always shown as a one-element list, passed with the flag true; the user
        // view below receives false.
        PersonInfoBean applyBean = new PersonInfoBean();
        applyBean.setName(rentPaicheList.get(position).getApplyUserRealName());
        applyBean.setPhone(rentPaicheList.get(position).getApplyUserPhone());
        applyBean.setPost(rentPaicheList.get(position).getApplyUserDuty());
        applyBean.setCompany(rentPaicheList.get(position).getApplyOrganName());
        applyList.add(applyBean);
        holder.applyPersonInfoView.setPersonInfos(applyList, true, isOwnCompany);

        //用车人
        if (rentPaicheList.get(position).getOrderUserList() != null) {
            List<PersonInfoBean> taskList = new ArrayList<>();
            for (OrderUserListBean taskBean :rentPaicheList.get(position).getOrderUserList()){
                PersonInfoBean item = new PersonInfoBean();
                item.setName(taskBean.getUserRealName());
                item.setPhone(taskBean.getUserPhone());
                item.setPost(taskBean.getUserDuty());
                item.setCompany(taskBean.getUserOrganName());
                taskList.add(item);
            }
            holder.userPersonInfoView.setPersonInfos(taskList, false, isOwnCompany);
        } else {
            holder.userPersonInfoView.setPersonInfos(null, false, isOwnCompany);
        }

        //签派人信息展示
        if (CarEasyApplication.mapReady) {
            if (!TextUtils.isEmpty(rentPaicheList.get(position).getCheckUserRealName())&&!"null".equals(rentPaicheList.get(position).getCheckUserRealName())){
                holder.signLayout.setVisibility(View.VISIBLE);
                holder.signPersonText.setText(rentPaicheList.get(position).getCheckUserRealName());
            }else {
                holder.signLayout.setVisibility(View.GONE);
            }
        } else {
            holder.signLayout.setVisibility(View.GONE);
        }
        // Builds the car summary, one piece per car info joined by a full-width comma. Its format
        // is chosen by selectCarType: CARNO gives the plate, CARTYPE gives the type name, and
        // BRAND_MODEL gives brand plus model. Either of the last two adds *count when a count is
        // present. Example: CARTYPE with SUV/2 and Bus/1 yields SUV*2，Bus*1.
        StringBuilder ss = new StringBuilder();
        if (rentPaicheList.get(position).getOrderCarinfoList() != null){
            int s = rentPaicheList.get(position).getOrderCarinfoList().size();
            for (int i = 0; i < s; i++) {
                String dd = "";
                    // When selectCarType is empty, null text or an unknown value, dd stays empty
                    // for every entry and the summary is blank.
                    if (!TextUtils.isEmpty(rentPaicheList.get(position).getSelectCarType())&&!"null".equals(rentPaicheList.get(position).getSelectCarType())){
                        Log.i("RentDiaoduCarAdapter", "getView: " + rentPaicheList.get(position).getSelectCarType());
                        switch (rentPaicheList.get(position).getSelectCarType()) {
                            case "CARNO":
                                if (!TextUtils.isEmpty(rentPaicheList.get(position).getOrderCarinfoList().get(i).getCarNo()) && !"null".equals(rentPaicheList.get(position).getOrderCarinfoList().get(i).getCarNo())) {
                                    dd = rentPaicheList.get(position).getOrderCarinfoList().get(i).getCarNo();
                                }
                                break;
                            case "CARTYPE":
                                if (!TextUtils.isEmpty(rentPaicheList.get(position).getOrderCarinfoList().get(i).getCartypeName()) && !"null".equals(rentPaicheList.get(position).getOrderCarinfoList().get(i).getCartypeName())) {
                                    dd = rentPaicheList.get(position).getOrderCarinfoList().get(i).getCartypeName();
                                    if (!TextUtils.isEmpty(rentPaicheList.get(position).getOrderCarinfoList().get(i).getCartypeNum()) && !"null".equals(rentPaicheList.get(position).getOrderCarinfoList().get(i).getCartypeNum())) {
                                        dd = dd + "*" + rentPaicheList.get(position).getOrderCarinfoList().get(i).getCartypeNum();
                                    }
                                }
                                break;
                            case "BRAND_MODEL":
                                if (!TextUtils.isEmpty(rentPaicheList.get(position).getOrderCarinfoList().get(i).getModelName()) && !"null".equals(rentPaicheList.get(position).getOrderCarinfoList().get(i).getModelName())) {
                                    if (!TextUtils.isEmpty(rentPaicheList.get(position).getOrderCarinfoList().get(i).getBrandName()) && !"null".equals(rentPaicheList.get(position).getOrderCarinfoList().get(i).getBrandName())) {
                                        // Brand and model are concatenated without a separator. A
                                        // missing brand falls back to the model alone, and a
                                        // missing model yields nothing even when a brand is
                                        // present.
                                        dd = rentPaicheList.get(position).getOrderCarinfoList().get(i).getBrandName() + rentPaicheList.get(position).getOrderCarinfoList().get(i).getModelName();
                                    } else {
                                        dd = rentPaicheList.get(position).getOrderCarinfoList().get(i).getModelName();
                                    }
                                    if (!TextUtils.isEmpty(rentPaicheList.get(position).getOrderCarinfoList().get(i).getModelNum()) && !"null".equals(rentPaicheList.get(position).getOrderCarinfoList().get(i).getModelNum())) {
                                        dd = dd + "*" + rentPaicheList.get(position).getOrderCarinfoList().get(i).getModelNum();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }

                // The comma is appended only after a non-empty piece that is not the last. So with
                // pieces A and an empty last piece, the text becomes A followed by a trailing
                // comma.
                if (!TextUtils.isEmpty(dd)&&!"null".equals(dd)){
                    ss.append(dd);
                    if (i < s - 1){
                        ss.append("，");
                    }
                }
            }
        }
        holder.carTypeText.setText(ss.toString());
        holder.useCarTypeText.setText(rentPaicheList.get(position).getTypeDesc());
        // Each address falls back to the nullstr resource text when its DTO is null, or when the
        // address is empty or the text null.
        if (rentPaicheList.get(position).getUpOrderAddressDTO()!=null) {
            String getUpAddress = rentPaicheList.get(position).getUpOrderAddressDTO().getAddress();
            if (!TextUtils.isEmpty(getUpAddress) && !"null".equals(getUpAddress)) {
                holder.upLocationText.setText(getUpAddress);
            }else {
                holder.upLocationText.setText(context.getString(R.string.nullstr));
            }
        } else {
            holder.upLocationText.setText(context.getString(R.string.nullstr));
        }
        if (rentPaicheList.get(position).getDownOrderAddressDTO()!=null) {
            String getDownAddress = rentPaicheList.get(position).getDownOrderAddressDTO().getAddress();
            if (!TextUtils.isEmpty(getDownAddress)&&!"null".equals(getDownAddress)) {
                holder.downLocationText.setText(getDownAddress);
            }else {
                holder.downLocationText.setText(context.getString(R.string.nullstr));
            }
        } else {
            holder.downLocationText.setText(context.getString(R.string.nullstr));
        }

        // Computed from the raw orderEntry, but it matches typeOne being TRANSFER_IN. It is
        // captured as a final copy so the click listeners below can read it.
        boolean isTransferIn = false;
        final String typeOneFinal = typeOne;
        if (!JsonUtils.isEmpty(rentPaicheList.get(position).getOrderEntry())&&TextUtils.equals(rentPaicheList.get(position).getOrderEntry(), "TRANSFER_IN")){
            isTransferIn = true;
        }
        final boolean isTransferInFinal = isTransferIn;



        // The dispatch button compares the order's start time with the current time, both at
        // minute precision. If the start is already in the past, the user must confirm in a dialog
        // before the dispatch screen opens.
        holder.paicarButton.setOnClickListener(new View.OnClickListener() {


            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                try {
                    String time = rentPaicheList.get(position).getStartTime();
                    // Formatting the current time and parsing it back drops the seconds. Example:
                    // start 09:30 and now 09:31:45 gives 09:30 before 09:31, so the dialog
                    // appears; a start equal to the current minute opens the screen directly.
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date1 = f.parse(time);
                    Date date2 = f.parse((f.format(new Date())));
                    // A null or badly formatted start time throws inside parse. The exception,
                    // like a context that is not an Activity, is caught below and only printed, so
                    // nothing opens.
                    if (date1.before(date2)) {
                        View viewdialog = View.inflate(context, R.layout.car_easy_common_dialog, null);
                        final Dialog paichedialog = CommonUtils.showDialog((Activity) context,
                                viewdialog, 1f,0.5f);
                        TextView textContent = (TextView)viewdialog.findViewById(R.id.tv_content);
                        Button btSure = (Button) viewdialog.findViewById(R.id.bt_sure);
                        Button btCancel = (Button) viewdialog.findViewById(R.id.bt_cancle);
                        textContent.setText(R.string.goonsendcar);
                        btCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                paichedialog.dismiss();
                            }
                        });

                        btSure.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                paichedialog.dismiss();
                                //继续派车
                                RentStartDiaoduActivity.start(
                                        context, rentPaicheList.get(position), callback,false, source, sourceTag, tag,
                                        transferEnabled && !isTransferInFinal);
                            }
                        });
                    } else {
                        // Same call as the confirm path. In both, the transfer flag passed on is
                        // transferEnabled && !isTransferIn.
                        RentStartDiaoduActivity.start(
                                context, rentPaicheList.get(position), callback,false, source, sourceTag, tag,
                                transferEnabled && !isTransferInFinal);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Cancelling a transfer asks for a reason in a dialog and posts orderId and reason to the
        // cancel-transfer endpoint.
        holder.cancelTransferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is fetched when the button is clicked, so the request uses the order
                // bound to the row at that moment.
                final RentPaicheListBean rentBean = rentPaicheList.get(position);
                View view = View.inflate(context, R.layout.car_easy_cancel_dialog, null);
                final Dialog dialog = CommonUtils.showDialog((Activity) context,
                        view, 1f,0.5f);
                TextView tvTitle = (TextView) view.findViewById(R.id.title);
                tvTitle.setText(context.getString(R.string.cancelzhuanchu));
                final EditText reasonText = (EditText) view.findViewById(R.id.et_reason);
                reasonText.setBackgroundDrawable(ShapeUtils.createStrokedShape(GradientDrawable.RECTANGLE, context.getResources().getColor(R.color.bg), DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 1), context.getResources().getColor(R.color.bg)));
                Button submitButton = (Button) view.findViewById(R.id.dialogsubmit);
                Button cancelButton = (Button) view.findViewById(R.id.dialogcancel);

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String reason = reasonText.getText().toString().trim();
                        Log.i("reason--->",reason);
                        // A reason that is empty after trimming keeps the dialog open and shows a
                        // prompt instead of sending.
                        if (!TextUtils.isEmpty(reason)) {
                            dialog.dismiss();
                            Map<String, String> parms = new HashMap<>();
                            parms.put("orderId",rentBean.getOrderId());
                            parms.put("reason",reason);
                            Log.i("reason--->",reason);
                            RequestTask requestTask = new RequestTask(context, null);
                            requestTask.setMode(0);
                            requestTask.setCallback(new RequestTask.RequestCallback() {
                                @Override
                                public void onResult(Map<String, Object> data, Map<String, String> headers) {

                                    // Both values are cast to String, and message is always
                                    // toasted; a missing message shows the text null because of
                                    // the + "" concatenation.
                                    String result = (String) data.get("result");
                                    String message = (String) data.get("message");
                                    if (TextUtils.equals("success",result)) {
                                        // On success the order becomes GENERAL_SPECIAL_CAR
                                        // locally. The rebind then treats it as an ordinary order:
                                        // normal bottom bar visible, transfer bar hidden, detail
                                        // click using the full overload.
                                        rentPaicheList.get(position).setOrderEntry("GENERAL_SPECIAL_CAR");
                                        notifyDataSetChanged();
                                    }
                                    CommonUtils.showToast(context, message + "");
                                }
                            });
                            requestTask.execute(CarEasyApiConstants.doCancelTransferOrderV2Url, parms);
                        } else {
                            CommonUtils.showToast(context, context.getString(R.string.please_input_cancle_reason));
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Rejecting a transfer follows the same dialog flow as the reject button below, including
        // the reason pick list, and posts to the same refuse endpoint.
        holder.rejectTransferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RentPaicheListBean rentBean = rentPaicheList.get(position);
                View view = View.inflate(context, R.layout.car_easy_jujue_dialog, null);
                final Dialog dialog = CommonUtils.showDialog((Activity) context,
                        view, 1f,0.5f);
                TextView tvTitle = (TextView) view.findViewById(R.id.title);
                tvTitle.setText(context.getString(R.string.rejectorder));

                final EditText reasonText = (EditText) view.findViewById(R.id.et_reason);
                reasonText.setBackgroundDrawable(ShapeUtils.createStrokedShape(GradientDrawable.RECTANGLE, context.getResources().getColor(R.color.bg), DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 1), context.getResources().getColor(R.color.bg)));
                reasonText.setHint(context.getString(R.string.inputorchoosejujuereson));
                Button submitButton = (Button) view.findViewById(R.id.dialogsubmit);
                Button cancelButton = (Button) view.findViewById(R.id.dialogcancel);
                ListView listView = (ListView) view.findViewById(R.id.list);
                listView.setVisibility(View.VISIBLE);

                RejectReasonAdapter rejectReasonAdapter = new RejectReasonAdapter(context,
                        rejectReasons);
                listView.setAdapter(rejectReasonAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        // With no reasons supplied the pick list has nothing to choose, so taps
                        // are ignored and the reason must be typed.
                        if (rejectReasons == null || rejectReasons.size() == 0) {
                            return;
                        }
                        // Picking a reason replaces any typed text, then moves the cursor to the
                        // end of the picked reason.
                        reasonText.setText(rejectReasons.get(index));
                        reasonText.setSelection(reasonText.getText().toString().trim().length());

                    }
                });

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String reason = reasonText.getText().toString().trim();
                        Log.i("reason--->",reason);
                        // The typed or picked reason is trimmed. An empty result keeps the dialog
                        // open and repeats the hint as a toast.
                        if (!TextUtils.isEmpty(reason)) {
                            dialog.dismiss();
                            Map<String, String> parms = new HashMap<>();
                            parms.put("orderId",rentBean.getOrderId());
                            parms.put("reason",reason);
                            Log.i("reason--->",reason);
                            RequestTask requestTask = new RequestTask(context, null);
                            requestTask.setMode(0);
                            requestTask.setCallback(new RequestTask.RequestCallback() {
                                @Override
                                public void onResult(Map<String, Object> data, Map<String, String> headers) {

                                    String result = (String) data.get("result");
                                    String message = (String) data.get("message");
                                    if (TextUtils.equals("success",result)) {
                                        // On success the order leaves this list; removing its
                                        // bean and then calling notifyDataSetChanged rebinds
                                        // every row, so each row's listeners pick up the shifted
                                        // positions.
                                        rentPaicheList.remove(rentBean);
                                        notifyDataSetChanged();
                                    }
                                    // The server message is toasted on success and on failure
                                    // alike. On failure the order stays in the list unchanged.
                                    CommonUtils.showToast(context, message + "");
                                }
                            });
                            requestTask.execute(CarEasyApiConstants.doRefuseDispatchAltUrl, parms);
                        } else {
                            CommonUtils.showToast(context, context.getString(R.string.inputorchoosejujuereson));
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            }
        });

        // The reject button is visible only when showReject and showActions are both true. Its
        // dialog, pick list and request match the reject-transfer flow above.
        holder.jujueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RentPaicheListBean rentBean = rentPaicheList.get(position);
                View view = View.inflate(context, R.layout.car_easy_jujue_dialog, null);
                final Dialog dialog = CommonUtils.showDialog((Activity) context,
                        view, 1f,0.5f);
                TextView tvTitle = (TextView) view.findViewById(R.id.title);
                tvTitle.setText(context.getString(R.string.rejectorder));

                final EditText reasonText = (EditText) view.findViewById(R.id.et_reason);
                reasonText.setBackgroundDrawable(ShapeUtils.createStrokedShape(GradientDrawable.RECTANGLE, context.getResources().getColor(R.color.bg), DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 1), context.getResources().getColor(R.color.bg)));
                reasonText.setHint(context.getString(R.string.inputorchoosejujuereson));
                Button submitButton = (Button) view.findViewById(R.id.dialogsubmit);
                Button cancelButton = (Button) view.findViewById(R.id.dialogcancel);
                ListView listView = (ListView) view.findViewById(R.id.list);
                listView.setVisibility(View.VISIBLE);

                // 根据传入的reasons列表显示
                RejectReasonAdapter rejectReasonAdapter = new RejectReasonAdapter(context,
                        rejectReasons);
                listView.setAdapter(rejectReasonAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        // Same guard as the reject-transfer dialog: a null or empty reason list
                        // means taps on the list change nothing.
                        if (rejectReasons == null || rejectReasons.size() == 0) {
                            return;
                        }
                        reasonText.setText(rejectReasons.get(index));
                        reasonText.setSelection(reasonText.getText().toString().trim().length());

                    }
                });

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String reason = reasonText.getText().toString().trim();
                        Log.i("reason--->",reason);
                        // A non-empty trimmed reason is required. The dialog is dismissed before
                        // the request starts, so a failed request shows only the toast.
                        if (!TextUtils.isEmpty(reason)) {
                            dialog.dismiss();
                            Map<String, String> parms = new HashMap<>();
                            parms.put("orderId",rentBean.getOrderId());
                            parms.put("reason",reason);
                            Log.i("reason--->",reason);
                            RequestTask requestTask = new RequestTask(context, null);
                            requestTask.setMode(0);
                            requestTask.setCallback(new RequestTask.RequestCallback() {
                                @Override
                                public void onResult(Map<String, Object> data, Map<String, String> headers) {

                                    String result = (String) data.get("result");
                                    String message = (String) data.get("message");
                                    if (TextUtils.equals("success",result)) {
                                        // On success the order leaves this list; removing its
                                        // bean and then calling notifyDataSetChanged rebinds
                                        // every row, so each row's listeners pick up the shifted
                                        // positions.
                                        rentPaicheList.remove(rentBean);
                                        notifyDataSetChanged();
                                    }
                                    // Shown whatever the result; on failure the order remains in
                                    // the list and can be rejected again.
                                    CommonUtils.showToast(context, message + "");
                                }
                            });
                            requestTask.execute(CarEasyApiConstants.doRefuseDispatchAltUrl, parms);
                        } else {
                            CommonUtils.showToast(context, context.getString(R.string.inputorchoosejujuereson));
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // TRANSFER_OUT orders open the detail screen through the short overload with false. All
        // other orders pass the full set of context flags, including the combined transfer flag
        // and showReject.
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(typeOneFinal)&&!TextUtils.equals("null", typeOneFinal) && TextUtils.equals(typeOneFinal, "TRANSFER_OUT")) {
                    NewRentDiaoduSendingDetailsActivity.start(context, rentPaicheList.get(position),false);
                }else {
                    NewRentDiaoduSendingDetailsActivity.start(context, rentPaicheList.get(position), source, sourceTag, tag, callback, showActions, transferEnabled && !isTransferInFinal, showReject);
                }
            }
        });
        // The order number is handed to the copy helper with the copy icon, a null number being
        // replaced by an empty string.
        CommonUtils.copy(context,StringDefaults.orEmpty(rentPaicheList.get(position).getOrderSn()),holder.copyImage);
        return convertView;
    }

    /**
     * Caches each row's views once at inflation, so getView rebinding a recycled row skips every
     * findViewById lookup.
     */
    private final class ViewHolder {
        private LinearLayout detailLayout;
        private TextView snoText;
        private TextView useCarTypeText;
        private TextView carTypeText;
        private TextView startDateText;
        private TextView upLocationText;
        private TextView downLocationText;
        private Button paicarButton;
        private Button jujueButton;
        private TextView confirmText;
        private PersonInfoView applyPersonInfoView;
        private PersonInfoView userPersonInfoView;
        private RelativeLayout signLayout;
        private TextView signPersonText;
        /**
         * bottomDivideView is hidden only when showActions is false. bottomDividerView, a separate
         * view, is set to hidden in every branch.
         */
        private View bottomDivideView;
        private LabelViewGroup labelView;
        private LinearLayout companyLayout;
        private TextView companyText;
        private View jujueDivider;
        private RelativeLayout bottomLayout;
        private View bottomDividerView;
        /**
         * Bar holding the cancel-transfer and reject-transfer buttons. It is visible only for
         * TRANSFER_OUT orders whose majorType is not CHILD, and only while showActions is true.
         */
        private RelativeLayout transferBottomLayout;
        private Button cancelTransferButton;
        private Button rejectTransferButton;
        private ImageView copyImage;

    }
}

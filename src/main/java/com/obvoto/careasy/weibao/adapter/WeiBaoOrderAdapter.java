/*
 * Renders order rows for a ListView in one of two modes fixed at construction by isYanshou. In
 * that mode each row shows a status badge styled by OrderStateStyler and hides the bottom bar.
 * Otherwise the status is hidden, and the bottom bar offers a button that opens a dialog for
 * entering a suggestion and an optional signature. Each row also gets type labels, the car
 * picture, number and brand, the creation date, the applicant and a single repair-organ entry.
 * Tapping a row's details area opens one of two detail activities, chosen by whether the order is
 * marked as history. A successful dialog submission posts WeiBaoYanShouEvent on the default
 * EventBus.
 */
package com.obvoto.careasy.weibao.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.activity.WeiBaoBuDanDetailActivity;
import com.obvoto.careasy.weibao.activity.WeiBaoYanShouDetailActivity;
import com.obvoto.careasy.weibao.bean.ApplyCarDTOBean;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyOrderBean;
import com.obvoto.careasy.weibao.bean.WeiBaoOrderBean;
import com.obvoto.careasy.weibao.bean.WeiBaoYanShouEvent;
import com.obvoto.careasy.weibao.dialog.OrderStateStyler;
import com.obvoto.careasy.weibao.dialog.SignSealHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiBaoOrderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Fixed for the adapter's lifetime; it selects the row mode in bindData and the fourth flag
     * passed to the detail activities.
     */
    private boolean isYanshou;
    private List<WeiBaoOrderBean> orders;
    /**
     * Read once in the constructor and sent as the adding user in every verify submission; a
     * missing preference key gives the empty string.
     */
    private String applyUserRealName;
    private String applyUserId;

    public WeiBaoOrderAdapter(Context context, List<WeiBaoOrderBean> orders, boolean isYanshou) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.isYanshou = isYanshou;
        // The preferences are read only here, so an existing adapter does not see later changes to
        // user_info_car.
        SharedPreferences userInfoCar = CommonUtils.getSharedPreferences(context, "user_info_car");
        applyUserId = userInfoCar.getString("applyUserId", "");
        applyUserRealName = userInfoCar.getString("applyUserRealName", "");
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeiBaoOrderViewHolder holder;
        // A null convertView means a fresh row; otherwise the holder cached in the tag is reused
        // and only the data is rebound.
        if (convertView == null) {
            holder = new WeiBaoOrderViewHolder();
            convertView = inflater.inflate(R2.layout.weibao_car_easy_re_weibao_shenhe_item, null);
            bindViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (WeiBaoOrderViewHolder) convertView.getTag();
        }
        bindData(position, holder);
        return convertView;
    }

    private void bindViews(WeiBaoOrderViewHolder holder, View convertView) {
        holder.applyNo = (TextView) convertView.findViewById(R2.id.idNo);
        holder.ll_bottom = (LinearLayout) convertView.findViewById(R2.id.ll_bottom);
        holder.tv_status = (TextView) convertView.findViewById(R2.id.tv_status);
        holder.rl_details = (LinearLayout) convertView.findViewById(R2.id.detailes);
        holder.labelView = (LabelViewGroup) convertView.findViewById(R2.id.labelView);
        holder.carimg = (ImageView) convertView.findViewById(R2.id.carimg);
        holder.tv_carno = (TextView) convertView.findViewById(R2.id.tv_carno);
        holder.tv_brand = (TextView) convertView.findViewById(R2.id.tv_brand);
        holder.tv_time = (TextView) convertView.findViewById(R2.id.tv_time);
        holder.tv_applyer = (TextView) convertView.findViewById(R2.id.tv_applyer);
        holder.listview_company_name = (NoScrollListView) convertView.findViewById(R2.id.listview_company_name);
        holder.jujue = (TextView) convertView.findViewById(R2.id.jujue);
        holder.pifu = (TextView) convertView.findViewById(R2.id.pifu);
        holder.divide = convertView.findViewById(R2.id.divide);
        holder.copy = (ImageView) convertView.findViewById(R2.id.iv_copy);
        convertView.setTag(holder);
    }

    /**
     * One list serves all rows: bindData clears and refills it on every call, then hands it to
     * that row's label view.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    private void bindData(int position, WeiBaoOrderViewHolder holder) {
        holder.applyNo.setText(orders.get(position).getApplySn());
        // In this mode the bottom bar is hidden, and an empty status clears the text so a recycled
        // row does not keep the previous order's status.
        if (isYanshou) {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.ll_bottom.setVisibility(View.GONE);
            String status = orders.get(position).getStatus();
            if (!JsonUtils.isEmpty(status)) {
                OrderStateStyler.applyStateStyle(context, status, holder.tv_status,false);
            } else {
                holder.tv_status.setText("");
            }
        } else {
            // Visibility is set explicitly in both branches because rows are recycled; here the
            // divider, the reject text and the status are hidden and the button bar is shown.
            holder.divide.setVisibility(View.GONE);
            holder.jujue.setVisibility(View.GONE);
            holder.tv_status.setVisibility(View.GONE);
            holder.ll_bottom.setVisibility(View.VISIBLE);
        }
        String type = "";
        // Null, empty and the literal string "null" all normalise to the empty string, for type
        // here and for isHistory below.
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type = orders.get(position).getType();
        }
        String isHistory = "";
        if (!TextUtils.isEmpty(orders.get(position).getIsHistory()) && !TextUtils.equals("null", orders.get(position).getIsHistory())) {
            isHistory = orders.get(position).getIsHistory();
        }
        boolean isBudan = false;
        labels.clear();
        // A combined type expands to two labels, REPAIR and MAINTAIN; any other type is looked up
        // directly. In either branch an isHistory of "YES" adds the ISHISTORY label and sets
        // isBudan, so "REPAIRANDMAINTAIN" with "YES" gives up to three labels and isBudan true.
        // Lookups that return null are skipped.
        if (!JsonUtils.isEmpty(type) && TextUtils.equals("REPAIRANDMAINTAIN", type)) {
            //维修和保养
            LabelViewGroup.LabelItem item1 = CarStatusLabels.getLabel(context, "REPAIR");
            if (item1 != null) {
                labels.add(item1);
            }
            LabelViewGroup.LabelItem item2 = CarStatusLabels.getLabel(context, "MAINTAIN");
            if (item2 != null) {
                labels.add(item2);
            }
            if (!JsonUtils.isEmpty(isHistory) && TextUtils.equals("YES", isHistory)) {
                LabelViewGroup.LabelItem item3 = CarStatusLabels.getLabel(context, "ISHISTORY");
                if (item3 != null) {
                    labels.add(item3);
                }
                isBudan = true;
            }
        } else {
            LabelViewGroup.LabelItem item = CarStatusLabels.getLabel(context, type);
            if (item != null) {
                labels.add(item);
            }
            if (!JsonUtils.isEmpty(isHistory) && TextUtils.equals("YES", isHistory)) {
                LabelViewGroup.LabelItem item3 = CarStatusLabels.getLabel(context, "ISHISTORY");
                if (item3 != null) {
                    labels.add(item3);
                }
                isBudan = true;
            }
        }
        // When no label was found, the whole label view is hidden rather than left as an empty
        // group.
        if (labels.size() == 0) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setData(labels);
        }
        // Final copies let the click listener capture them.
        final boolean finalIsBudan = isBudan;
        String carimg = "";
        String carno = "";
        String brand = "";
        ApplyCarDTOBean applyCarDTO = orders.get(position).getApplyCarDTO();
        // Without a car DTO all three stay empty, which selects the default picture and blank text
        // below.
        if (applyCarDTO != null) {
            carimg = applyCarDTO.getCarImg();
            carno = applyCarDTO.getCarNo();
            brand = applyCarDTO.getBrand();
        }
        if (!TextUtils.isEmpty(carimg) && !"null".equals(carimg)) {
            // Every "https" in the URL is rewritten to "http" before loading. The same default
            // drawable is shown while loading and on error, and the cropped result is cached on
            // disk.
            Glide.with(context).load(carimg.replace("https", "http"))
                    .placeholder(R2.drawable.car_easy_driver_caricon_long)
                    .error(R2.drawable.car_easy_driver_caricon_long)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.carimg);
        } else {
            // Set explicitly so a recycled row does not keep another car's picture.
            holder.carimg.setImageResource(R2.drawable.car_easy_driver_caricon_long);
        }
        holder.tv_carno.setText(StringDefaults.orEmpty(carno));
        holder.tv_brand.setText(StringDefaults.orEmpty(brand));
        String date = orders.get(position).getDateCreated();
        // The raw creation date is parsed by DateUtils2 and shown again in year-month-day form.
        holder.tv_time.setText(StringDefaults.orEmpty(DateUtils2.format("yyyy-MM-dd", DateUtils2.parse(date))));
        String applyRealName = orders.get(position).getApplyRealName();
        holder.tv_applyer.setText(StringDefaults.orEmpty(applyRealName));
        final String applyUserPhone = orders.get(position).getApplyUserPhone();
        // Tapping the applicant's name passes the applicant's phone number, or an empty string
        // when it is absent, to CommonUtils.callPhone.
        holder.tv_applyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.callPhone(StringDefaults.orEmpty(applyUserPhone), context);
            }
        });
        // An order carries at most one apply-order DTO. It is wrapped in a one-element list that
        // holds only the repair organ name, so BidCompanyAdapter can show it. Without a DTO the
        // list is hidden and applyOrderId stays empty.
        WeiBaoOrderBean.ApplyOrderDTOBean applyOrderDTO = orders.get(position).getApplyOrderDTO();
        String applyOrderId = "";
        List<WeiBaoApplyOrderBean.ApplyOrderListBean> applyOrders = new ArrayList<>();
        if (applyOrderDTO != null) {
            applyOrderId = applyOrderDTO.getApplyOrderId();
            WeiBaoApplyOrderBean.ApplyOrderListBean tmp = new WeiBaoApplyOrderBean.ApplyOrderListBean();
            tmp.setRepairOrganName(applyOrderDTO.getRepairOrganName());
            applyOrders.add(tmp);
        }
        if (applyOrders.size() != 0) {
            BidCompanyAdapter adapter = new BidCompanyAdapter(context, applyOrders, false);
            holder.listview_company_name.setAdapter(adapter);
            holder.listview_company_name.setVisibility(View.VISIBLE);
        } else {
            holder.listview_company_name.setVisibility(View.GONE);
        }
        final String finalApplyOrderId = applyOrderId;
        // finalIsBudan picks the target activity. The fourth argument is true only outside
        // isYanshou mode, and the other three flags are false in every branch. The listener reads
        // orders.get(position) at click time, so it uses whatever bean sits at that index then.
        holder.rl_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isYanshou) {
                    if (finalIsBudan) {
                        WeiBaoBuDanDetailActivity.launch(context, orders.get(position).getApplyId(), finalApplyOrderId, false, false, false, false, finalIsBudan, orders.get(position).getAreaId());
                    } else {
                        WeiBaoYanShouDetailActivity.launch(context, orders.get(position).getApplyId(), finalApplyOrderId, false, false, false, false, finalIsBudan, orders.get(position).getAreaId());
                    }
                } else {
                    if (finalIsBudan) {
                        WeiBaoBuDanDetailActivity.launch(context, orders.get(position).getApplyId(), finalApplyOrderId, true, false, false, false, finalIsBudan, orders.get(position).getAreaId());
                    } else {
                        WeiBaoYanShouDetailActivity.launch(context, orders.get(position).getApplyId(), finalApplyOrderId, true, false, false, false, finalIsBudan, orders.get(position).getAreaId());
                    }
                }
            }
        });
        // The button shows the same text on every row; a click opens the verify dialog for this
        // row's apply order.
        holder.pifu.setText(context.getString(R2.string.maintancesyanshou));
        holder.pifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVerifyDialog(finalApplyOrderId, position);
            }
        });
        // Passes the apply number, or an empty string when it is null, together with the copy icon
        // to CommonUtils.copy.
        CommonUtils.copy(context, StringDefaults.orEmpty(orders.get(position).getApplySn()), holder.copy);
    }

    /**
     * Builds a dialog that collects a suggestion and, through SignSealHelper, an optional
     * signature, then submits both to YANSHOU_SUBMIT_URL for the order at position. The context is
     * cast to Activity here and in the result handlers, so the adapter must be created with an
     * Activity context.
     */
    private void showVerifyDialog(final String applyOrderId, final int position) {
        final View layout = View.inflate(context, R2.layout.car_easy_new_verify_dialog, null);
        final Dialog dialog = CommonUtils.createDialog((Activity) context, layout, 1.0f, 0.5f);
        final EditText edit_comment = (EditText) layout.findViewById(R2.id.edit_comment);
        edit_comment.setBackgroundDrawable(ShapeUtils.createRoundedDrawable(0, context.getResources().getColor(R2.color.bg), DensityUtils.dp2px(context, 2f), DensityUtils.dp2px(context, 1f), context.getResources().getColor(R2.color.bg)));
        LinearLayout ll_attach = (LinearLayout) layout.findViewById(R2.id.ll_attach);
        ImageView iv_fujian = (ImageView) layout.findViewById(R2.id.iv_fujian);
        TextView tv_fujian_str =  (TextView) layout.findViewById(R2.id.tv_fujian_str);
        // The attachment row, its icon and label, the upload message and the image grid are all
        // hidden, which leaves the comment box and the signature area.
        ll_attach.setVisibility(View.GONE);
        iv_fujian.setVisibility(View.GONE);
        tv_fujian_str.setVisibility(View.GONE);
        TextView verify_comment = (TextView) layout.findViewById(R2.id.verify_comment);
        verify_comment.setText(context.getString(R2.string.yanshou_suggestion));
        verify_comment.getPaint().setFakeBoldText(true);
        TextView upload_msg = (TextView) layout.findViewById(R2.id.upload_msg);
        NoScrollGridView no_scroll_grid_view = (NoScrollGridView) layout.findViewById(R2.id.no_scroll_grid_view);
        no_scroll_grid_view.setVisibility(View.GONE);
        upload_msg.setVisibility(View.GONE);
        edit_comment.setHint(R2.string.please_input_yanshou_suggestion);
        // The helper owns the signature image: it supplies the file path on submit and uploads the
        // file, and its bitmap is recycled once the server answers.
        final SignSealHelper helper = new SignSealHelper(null);
        helper.bindViews(layout,context);
        Button bt_cancel = (Button) layout.findViewById(R2.id.bt_cancel);
        bt_cancel.setText(context.getString(R2.string.returnback));
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button bt_sure = (Button) layout.findViewById(R2.id.bt_sure);
        // The dialog closes first and the note is then read from its detached EditText, so the
        // request runs with no dialog on screen.
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final String note = edit_comment.getText().toString().trim();
                // addUserName and addRealName both carry the stored real name, and addUserId comes
                // from the preferences read in the constructor.
                final Map<String, String> param = new HashMap<>();
                param.put("applyId",orders.get(position).getApplyId());
                param.put("applyOrderId",applyOrderId);
                param.put("note",note);
                param.put("addUserId",applyUserId);
                param.put("addUserName",applyUserRealName);
                param.put("addRealName",applyUserRealName);
                String fPath = helper.getSignPath();
                // The callback is registered before uploadSignature starts, because the callback
                // puts the returned URL into the parameter map as imageUrl and sends the request
                // from there.
                if(!JsonUtils.isEmpty(fPath)){
                    // upload the signature image first, then submit with its url
                    helper.setCallback(new SignSealHelper.PathCallback() {
                        @Override
                        public void onResult(String s) {
                            param.put("imageUrl", s);
                            RequestTask task = new RequestTask(context, null);
                            task.setMode(0);
                            task.setCallback(new RequestTask.RequestCallback() {
                                @Override
                                public void onResult(Map<String, Object> map, Map<String, String> headers) {
                                    // Only a result of exactly "success" posts WeiBaoYanShouEvent.
                                    // Both outcomes toast the server message, and a missing
                                    // message shows as the text "null" because of the string
                                    // concatenation.
                                    String resultCode = (String) map.get("result");
                                    String resultMsg = (String) map.get("message");
                                    helper.recycleBitmap();
                                    if (!TextUtils.isEmpty(resultCode) && "success".equals(resultCode)) {
                                        EventBus.getDefault().post(new WeiBaoYanShouEvent());
                                        CommonUtils.showToast((Activity) context,""+resultMsg);
                                    } else {
                                        CommonUtils.showToast((Activity) context,""+resultMsg);
                                    }
                                }
                            });
                            task.execute(CarEasyApiConstants.YANSHOU_SUBMIT_URL, param);
                        }
                    }).uploadSignature(context,fPath);
                }else {
                    // With no signature file, the same request goes out at once without the
                    // imageUrl parameter and is handled the same way.
                    RequestTask task = new RequestTask(context, null);
                    task.setMode(0);
                    task.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> map, Map<String, String> headers) {
                            String resultCode = (String) map.get("result");
                            String resultMsg = (String) map.get("message");
                            helper.recycleBitmap();
                            if (!TextUtils.isEmpty(resultCode) && "success".equals(resultCode)) {
                                EventBus.getDefault().post(new WeiBaoYanShouEvent());
                                CommonUtils.showToast((Activity) context,""+resultMsg);
                            } else {
                                CommonUtils.showToast((Activity) context,""+resultMsg);
                            }
                        }
                    });
                    task.execute(CarEasyApiConstants.YANSHOU_SUBMIT_URL, param);
                }

            }


        });
    }

    /**
     * Per-row view cache, created once for each inflated row and kept in that row's tag.
     */
    private class WeiBaoOrderViewHolder {
        private TextView applyNo;
        private LinearLayout ll_bottom;
        private TextView tv_status;
        private LinearLayout rl_details;
        private LabelViewGroup labelView;
        private ImageView carimg;
        private TextView tv_carno;
        private TextView tv_brand;
        private TextView tv_time;
        private TextView tv_applyer;
        private NoScrollListView listview_company_name;
        private TextView jujue;
        private TextView pifu;
        private View divide;
        private ImageView copy;
    }
}

/*
 * Feeds a list view with one row per repair or maintenance apply order, reusing inflated rows
 * through a holder kept in each view's tag. getView inflates or recycles a row and hands it to
 * bindRow, which fills in the order number, usage labels, car picture and plate, creation date,
 * applicant and bidding companies, then sets the row's click handlers. Tapping the applicant dials
 * their phone, and tapping the details area opens the audit detail screen. The action button
 * fetches the order's bid list over HTTP and opens the bid screen only when that list is
 * non-empty. bidMode is fixed at construction; it changes the button text and is passed on to the
 * bid screen.
 */
package com.obvoto.careasy.weibao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.activity.WeiBaoBidActivity;
import com.obvoto.careasy.weibao.activity.WeiBaoShenHeDetailActivity;
import com.obvoto.careasy.weibao.bean.ApplyCarDTOBean;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyOrderBean;
import com.obvoto.careasy.weibao.bean.WeiBaoBidBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyOrderAdapter extends BaseAdapter{
    /**
     * Used for inflating, reading strings, Glide loads, starting activities and dialing.
     */
    private Context context;

    private LayoutInflater inflater;

    /**
     * Assigned directly from the constructor argument. It may be null, in which case the adapter
     * reports no rows.
     */
    private List<WeiBaoApplyOrderBean> orders;

    /**
     * It is also forwarded to WeiBaoBidActivity when the action button opens it.
     */
    private boolean bidMode;//是否是报价模式，为false时为确认模式

    /**
     * Scratch list shared by every row. bindRow clears and refills it on each bind before handing
     * it to that row's LabelViewGroup.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    public ApplyOrderAdapter(Context context, List<WeiBaoApplyOrderBean> orders, boolean bidMode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
        this.bidMode = bidMode;

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing instead of failing.
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null; otherwise position must be within range of orders.
        return orders != null ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ApplyOrderViewHolder holder = null;
        // On a row's first use, the layout is inflated and its child views are looked up once and
        // kept in the tag. Recycled rows reuse that holder and skip the lookups.
        if (convertView == null) {
            holder = new ApplyOrderViewHolder();
            convertView = inflater.inflate(R2.layout.weibao_car_easy_re_weibao_bid_item, null);
            bindViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ApplyOrderViewHolder) convertView.getTag();
        }
        // Every row, new or recycled, is fully rebound. Any view state set in bindRow must
        // therefore be set on both branches of its conditions.
        bindRow(position, holder);
        return convertView;
    }

    /**
     * Looks up each child view of a freshly inflated row and stores the holder as the view's tag;
     * getView then sets the same tag again.
     */
    private void bindViews(ApplyOrderViewHolder viewHolder, View convertView) {
        viewHolder.applySn = (TextView) convertView.findViewById(R2.id.idNo);
        viewHolder.detailLayout = (LinearLayout) convertView.findViewById(R2.id.detailes);
        viewHolder.labels = (LabelViewGroup) convertView.findViewById(R2.id.labelView);
        viewHolder.carImage = (ImageView) convertView.findViewById(R2.id.carimg);
        viewHolder.carNo = (TextView) convertView.findViewById(R2.id.tv_carno);
        viewHolder.brand = (TextView) convertView.findViewById(R2.id.tv_brand);
        viewHolder.time = (TextView) convertView.findViewById(R2.id.tv_time);
        viewHolder.applyer = (TextView) convertView.findViewById(R2.id.tv_applyer);
        viewHolder.companyList = (NoScrollListView) convertView.findViewById(R2.id.listview_company_name);
        viewHolder.actionButton = (TextView) convertView.findViewById(R2.id.sure);
        viewHolder.copyButton = (ImageView) convertView.findViewById(R2.id.iv_copy);
        convertView.setTag(viewHolder);
    }

    /**
     * Fills one row from the order at position and replaces every click listener on it. A recycled
     * row therefore never keeps handlers tied to the position it showed before.
     */
    private void bindRow(final int position, ApplyOrderViewHolder holder) {
        holder.applySn.setText(orders.get(position).getApplySn());
        // True when the order's sign status is empty. In that case all bidding companies stay in
        // the list; otherwise only winners are kept below.
        boolean isYesToAgent = JsonUtils.isEmpty((orders.get(position).getSignStatus())); //是否同意委托
        //设置按钮文案
        if (bidMode) {
            holder.actionButton.setText(context.getString(R2.string.search_bid_detail));
        } else {
            holder.actionButton.setText(context.getString(R2.string.bid_confirm));
        }

        // A missing type and the literal text "null" both leave type as the empty string.
        String type = "";
        if (!TextUtils.isEmpty(orders.get(position).getType()) && !TextUtils.equals("null", orders.get(position).getType())) {
            type = orders.get(position).getType();
        }

        //维修走两个标签，所以需要额外处理
        labels.clear();
        // REPAIRANDMAINTAIN yields two labels, REPAIR then MAINTAIN. Any other type, including the
        // empty one, asks for a single label, and lookups that return null are skipped.
        if (!JsonUtils.isEmpty(type) && TextUtils.equals("REPAIRANDMAINTAIN", type)) {
            LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, "REPAIR");
            if (labelItem != null) {
                labels.add(labelItem);
            }

            labelItem = CarStatusLabels.usageLabel(context, "MAINTAIN");
            if (labelItem != null) {
                labels.add(labelItem);
            }
        } else {
            LabelViewGroup.LabelItem labelItem = CarStatusLabels.usageLabel(context, type);
            if (labelItem != null) {
                labels.add(labelItem);
            }
        }

        // With no label, the group is hidden. It is made visible again on rows that have labels,
        // since recycled rows keep their last visibility.
        if (labels.size() == 0) {
            holder.labels.setVisibility(View.GONE);
        } else {
            holder.labels.setVisibility(View.VISIBLE);
            holder.labels.setData(labels);
        }

        // The car fields default to empty strings when the order carries no car DTO.
        ApplyCarDTOBean carDTO = orders.get(position).getApplyCarDTO();
        String carImageUrl = "";
        String carNo = "";
        String carType = "";
        if (carDTO != null) {
            carImageUrl = carDTO.getCarImg();
            carNo = carDTO.getCarNo();
            carType = carDTO.getBrand();
        }

        // An empty or "null" picture URL shows the default car icon directly. Otherwise Glide
        // loads the URL with that same icon as placeholder and error image.
        if (TextUtils.isEmpty(carImageUrl) || "null".equals(carImageUrl)) {
            holder.carImage.setImageResource(R2.drawable.car_easy_driver_caricon_long);
        } else {
            // replace swaps every occurrence of "https" in the URL for "http" before loading.
            Glide.with(context).load(carImageUrl.replace("https", "http"))
                    .placeholder(R2.drawable.car_easy_driver_caricon_long)
                    .error(R2.drawable.car_easy_driver_caricon_long).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.carImage);
        }
        holder.carNo.setText(StringDefaults.orEmpty(carNo));
        holder.brand.setText(StringDefaults.orEmpty(carType));

        String dateCreated = orders.get(position).getDateCreated();
        // dateCreated is parsed and reformatted as year-month-day, and orEmpty is applied to the
        // formatted result.
        holder.time.setText(StringDefaults.orEmpty(DateUtils2.format("yyyy-MM-dd", DateUtils2.parse(dateCreated))));

        String applyRealName = orders.get(position).getApplyRealName();
        holder.applyer.setText(StringDefaults.orEmpty(applyRealName));

        // Kept final so the click handler can read it; tapping the applicant name dials this
        // number.
        final String applyUserPhone = orders.get(position).getApplyUserPhone();
        holder.applyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.callPhone(StringDefaults.orEmpty(applyUserPhone), context);
            }
        });

        // One-element array so the anonymous detail listener can read a value assigned after the
        // listener's variable is declared. It stays empty when no company won.
        final String[] winId = {""}; //中标的id
        List<WeiBaoApplyOrderBean.ApplyOrderListBean> beans = orders.get(position).getApplyOrderList();
        // A null or empty company list hides the company view instead of showing an empty list.
        if (beans != null && beans.size() != 0) {
            //如果没有同意委托，只显示中标的公司
            if (!isYesToAgent) {
                // Removal happens in place on the order's own list. i-- steps back so the element
                // that slid into slot i is checked next; for example, wins [NO, YES, NO] end as
                // [YES].
                for (int i = 0; i < beans.size(); i++) {
                    //没有win字段的也要排除
                    if ( JsonUtils.isEmpty((beans.get(i).getWin())) || !TextUtils.equals("YES", beans.get(i).getWin())) {
                        beans.remove(i);
                        i--;
                    }
                }
            }
            BidCompanyAdapter adapter = new BidCompanyAdapter(context, beans, false);
            holder.companyList.setAdapter(adapter);
            holder.companyList.setVisibility(View.VISIBLE);

            // Takes the applyOrderId of the first company whose win is YES; any later winners are
            // ignored.
            for (int i = 0; i < beans.size(); i++) {
                if (!JsonUtils.isEmpty(beans.get(i).getWin()) && TextUtils.equals("YES", beans.get(i).getWin())) {
                    winId[0] = beans.get(i).getApplyOrderId();
                    break;
                }
            }
        } else {
            holder.companyList.setVisibility(View.GONE);
        }
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for this order's applyId and taskId, with the winning
                // applyOrderId or an empty string when none won. The five false flags are fixed
                // values.
                WeiBaoShenHeDetailActivity.start(context, orders.get(position).getApplyId(),orders.get(position).getTaskId(),
                        false, false, false, winId[0], false);
            }
        });

        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh request task, which sends applyId, areaId and the
                // isNeedInterceptUrl flag to the repair join-bid list URL.
                HttpRequestTask httpTask = new HttpRequestTask(context, null);
                Map<String, String> params = new HashMap<>();
                params.put("isNeedInterceptUrl", "YES");
                params.put("applyId",orders.get(position).getApplyId());
                params.put("areaId",orders.get(position).getAreaId());
                httpTask.setMode(0);
                httpTask.setCallback(new HttpRequestTask.HttpCallback() {
                    @Override
                    public void onComplete(Map<String, Object> resultObj) {
                        try {
                            String result = (String) resultObj.get("result");
                            String message = (String) resultObj.get("message");
                            // A null result throws on equals and is caught below, as is a
                            // non-string model or list. Each such failure shows the generic system
                            // error toast.
                            if (result.equals("success")) {
                                String resultString = (String) resultObj.get("model");
                                // The model is a JSON string whose list field holds another JSON
                                // string. That inner string is decoded through Gson's TypeToken
                                // into bid beans.
                                Map<String, Object> bidMap = JsonUtils.parseMap(resultString);
                                String listJson = (String) bidMap.get("list");
                                TypeToken<List<WeiBaoBidBean>> typeToken = new TypeToken<List<WeiBaoBidBean>>() {};
                                List<WeiBaoBidBean> bidList = new ArrayList<>();
                                bidList = JsonUtils.fromJson(listJson, typeToken);
                                // The bid screen opens only when at least one bid came back; a
                                // null or empty list shows the no-bid message instead.
                                if (bidList == null || bidList.size() == 0) {
                                    ToastHelper.getInstance().show(context, context.getString(R2.string.no_bid_message));
                                } else {
                                    WeiBaoBidActivity.start(context, orders.get(position).getApplySn(), bidMode, bidList, orders.get(position).getAreaId());
                                }
                            } else {
                                // On a non-success result, the server's message is used as the
                                // toast text.
                                ToastHelper.getInstance().show(context, message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastHelper.getInstance().show(context, context.getString(R2.string.system_error));
                        }
                    }
                });
                httpTask.execute(CarEasyApiConstants.repairJoinBidListUrl, params);
            }
        });

        //点击复制
        CommonUtils.copy(context, StringDefaults.orEmpty(orders.get(position).getApplySn()), holder.copyButton);
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById. carImage shows the car
     * picture, and applyer is the name view that dials on tap.
     */
    private class ApplyOrderViewHolder {
        private TextView applySn;// 单号
        private LinearLayout detailLayout;//详情
        private LabelViewGroup labels;//标签
        private ImageView carImage;
        private TextView carNo;// 车牌
        private TextView brand;// 车型
        private TextView time;// 申请时间
        private TextView applyer;
        private NoScrollListView companyList;// 中标的公司
        private TextView actionButton;//具体动作按钮
        private ImageView copyButton; // 复制按钮
    }

}

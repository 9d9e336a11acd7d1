/*
 * Binds a list of driver task orders to recycled rows of a history list, one row per order.
 * getView inflates a row once, caches its child views in a holder stored as the view's tag, and on
 * each call resets that row's texts, visibilities and click listeners from the order at its
 * position, so values from a previously shown order do not linger. Rows whose order entry is one
 * of the one-key kinds show a compact layout that does nothing when tapped. Other rows show the
 * full layout and open the order detail screen. Tapping the rider or applicant name dials a phone,
 * the chat icon starts a chat, and the track link opens the trace list for the order's car.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentCarTraceListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.OrderPhoneDialer;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.ChatHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.DrawableTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史订单 Adapter
 */

public class RentHistoryTaskAdapter extends BaseAdapter {
    /**
     * Supplies the inflater, the Glide request manager and string resources, and is the launch
     * context for the chat, detail, trace and phone actions.
     */
    private Context context;

    /**
     * The caller's list is kept by reference; a null list counts as empty, and both binding and
     * the track click read the order at the row's position from it.
     */
    private List<DriverTaskBean> orders;
    private RequestManager imageLoader;

    private LayoutInflater inflater;

    /**
     * Scratch list shared by every bind: it is cleared and refilled in getView before being handed
     * to the row's label group.
     */
    private List<LabelViewGroup.LabelItem> labels = new ArrayList<>();

    private ChatHelper chatHelper = new ChatHelper();
    /**
     * Decides on each bind whether the chat icon is visible; the icon's click listener is
     * installed either way.
     */
    private boolean chatEnabled;

    /**
     * Glide.with ties the image requests made by this adapter to the given context's lifecycle.
     */
    public RentHistoryTaskAdapter(Context context, List<DriverTaskBean> orders, String num5, String num6, String num7, String num8, String num9, boolean chatEnabled) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.orders = orders;
        imageLoader = Glide.with(this.context);
        this.chatEnabled = chatEnabled;
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null; an index outside the list throws from List.get.
        return orders == null ? null : orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than identifying the
        // order itself.
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        RentHistoryViewHolder holder;
        // A new row is inflated against the parent without being attached to it, and its child
        // views are looked up once and cached in the holder; recycled rows take that holder back
        // from the tag.
        if (view == null) {
            holder = new RentHistoryViewHolder();
            view = inflater.inflate(R.layout.car_easy_rent_driver_history_task_item, viewGroup, false);
            holder.itemRoot = (CardView) view.findViewById(R.id.item_root_ll);
            holder.orderSn = (TextView) view.findViewById(R.id.sn_name);
            holder.labels = (LabelViewGroup) view.findViewById(R.id.labelView);
            holder.mileage = (TextView) view.findViewById(R.id.gonglinum);
            holder.carImage = (ImageView) view.findViewById(R.id.carimg);
            holder.carNo = (TextView) view.findViewById(R.id.carno_name);
            holder.startTime = (TextView) view.findViewById(R.id.usercartime);
            holder.applyUser = (DrawableTextView) view.findViewById(R.id.usercarperson);
            holder.upPlace = (TextView) view.findViewById(R.id.upplace);
            holder.downPlace = (TextView) view.findViewById(R.id.downplace);
            holder.userName = (DrawableTextView) view.findViewById(R.id.user_person_name);
            holder.userCount = (TextView) view.findViewById(R.id.userpersonnum);
            holder.usageDays = (TextView) view.findViewById(R.id.usercarday);
            holder.applyNames = (TextView) view.findViewById(R.id.applynames);
            //查看轨迹
            holder.viewTrack = (TextView) view.findViewById(R.id.viewTrack);
            holder.oneKeyLayout = (RelativeLayout) view.findViewById(R.id.one_key_rl);
            holder.oneKeyCarNo = (TextView) view.findViewById(R.id.one_key_carno_name);
            holder.oneKeyApplyNames = (TextView) view.findViewById(R.id.one_key_applynames);
            holder.normalLayout = (LinearLayout) view.findViewById(R.id.normal_ll);
            holder.normalLayout1 = (LinearLayout) view.findViewById(R.id.normal_ll_1);
            holder.footer = (RelativeLayout) view.findViewById(R.id.footer);
            holder.chatButton = (ImageView) view.findViewById(R.id.iv_chat);
            holder.overTime = (TextView) view.findViewById(R.id.over_time_tv);
            holder.copyButton = (ImageView) view.findViewById(R.id.iv_copy);
            view.setTag(holder);
        } else {
            holder = (RentHistoryViewHolder) view.getTag();
        }

        holder.applyNames.setText(R.string.applyer);

        final DriverTaskBean task = orders.get(i);

        // The base object may be null; every later read of it is guarded, and missing fields fall
        // back to empty strings.
        final DriverTaskBean.OrderBaseDTOBean orderBase = task.getOrderBaseDTO();

        if (chatEnabled) {
            holder.chatButton.setVisibility(View.VISIBLE);
        } else {
            holder.chatButton.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so that it captures this row's orderBase, not the
        // one from a recycled row.
        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderSn = "";
                String sourceId = "";
                String orderType = "";
                if (orderBase != null) {
                    orderSn = orderBase.getOrderSn();
                    sourceId = orderBase.getDeploySign();
                    orderType = orderBase.getOrderType();
                }
                // Online-car orders chat under the order's own deploy sign; all other types use
                // one of two constant source ids picked by CommonUtils.isPrimaryChatSource. With
                // no base object the type stays "", so such a row takes the constant-id path with
                // an empty order number.
                if ("ONLINECAR".equals(orderType)) {
                    chatHelper.startChat(context,sourceId, orderSn);
                } else {
                    if (CommonUtils.isPrimaryChatSource()) {
                        chatHelper.startChat(context,CarEasyApiConstants.chatSourceIdPrimary, orderSn);
                    } else  {
                        chatHelper.startChat(context,CarEasyApiConstants.chatSourceIdSecondary, orderSn);
                    }
                }
            }
        });

        String orderEntry = null;
        String reason = null;
        if (task.getOrderBaseDTO() != null) {
            orderEntry = task.getOrderBaseDTO().getOrderEntry();
            reason = task.getOrderBaseDTO().getReason();
        }
        // Both one-key entry kinds get the compact layout showing only the plate and the reason;
        // the empty click listener replaces any detail listener left from a recycled normal row,
        // so tapping does nothing.
        if ("ONEKEY_CAR".equals(orderEntry) || "ONEKEY_LAW_CAR".equals(orderEntry)) {
            holder.oneKeyLayout.setVisibility(View.VISIBLE);
            holder.normalLayout.setVisibility(View.GONE);
            holder.normalLayout1.setVisibility(View.GONE);
            holder.oneKeyCarNo.setText(StringDefaults.orDash(task.getCarNo()));
            holder.oneKeyApplyNames.setText(context.getString(R.string.one_key_enforce_law_note, StringDefaults.orDash(reason)));
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else {
            holder.oneKeyLayout.setVisibility(View.GONE);
            holder.normalLayout.setVisibility(View.VISIBLE);
            holder.normalLayout1.setVisibility(View.VISIBLE);
            // The two detail launches differ only in the fourth argument, which is true just for
            // online car service orders.
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An order without a base object opens the regular detail view.
                    if (orderBase != null && "ONLINE_CAR_SERVICE".equals(orderBase.getProductType())) {
                        RentOrderDetailActivity.start(context, task, false, true, "", true);
                    } else {
                        RentOrderDetailActivity.start(context, task, false, false, "", true);
                    }
                }
            });
        }

        // usageLabel yields at most one label here; when it returns null the label group is
        // hidden, so a recycled row does not show the previous order's label.
        labels.clear();
        LabelViewGroup.LabelItem label;
        label = CarStatusLabels.usageLabel(context, orderEntry);
        if (label != null) {
            labels.add(label);
        }
        if (labels.size() == 0) {
            holder.labels.setVisibility(View.GONE);
        } else {
            holder.labels.setVisibility(View.VISIBLE);
            holder.labels.setData(labels);
        }

        String durationStr = "";
        // A duration is computed only when both times are present and neither is the literal text
        // "null"; otherwise usageDays shows orDash of an empty string.
        if (!TextUtils.isEmpty(task.getStartTime()) && !"null".equals(task.getStartTime()) && !TextUtils.isEmpty(task.getEndTime()) && !"null".equals(task.getEndTime())) {
            durationStr = DateUtils2.formatDuration(context, task.getStartTime(), task.getEndTime());
        }
        String startTime = task.getStartTime();
        String orderNum = "";
        String orderSN = "";
        String applyName = "";
        String applyPhone = "";
        String upAddress = "";
        String endAddress = "";

        holder.userName.setText(StringDefaults.orDash(""));
        holder.userName.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        if (orderBase != null) {
            // Only the first rider is shown; its phone button is reset above, so a recycled row
            // without riders does nothing when tapped.
            if (orderBase.getOrderUserList()!=null&&!orderBase.getOrderUserList().isEmpty()&&orderBase.getOrderUserList().get(0)!=null) {
                final DriverTaskBean.OrderBaseDTOBean.OrderUserBean orderUser=orderBase.getOrderUserList().get(0);
                holder.userName.setText(StringDefaults.orDash(orderUser.getUserRealName()));
                holder.userName.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Online car service orders dial through OrderPhoneDialer with the root
                        // order id; any other product type, including a missing one, calls the
                        // rider's phone directly.
                        if (!JsonUtils.isEmpty(orderBase.getProductType())){
                            if ("ONLINE_CAR_SERVICE".equals(orderBase.getProductType())){
                                OrderPhoneDialer.dialOrderContact(orderBase.getRootOrderId(), orderUser.getUserPhone(), context);
                            }else{
                                CommonUtils.callPhone(StringDefaults.orEmpty(orderUser.getUserPhone()),context);
                            }
                        }else{
                            CommonUtils.callPhone(StringDefaults.orEmpty(orderUser.getUserPhone()),context);
                        }
                    }
                });
            }else {
                holder.userName.setText(StringDefaults.orDash(""));
            }

            if (orderBase.getApplyUserRealName() != null) {
                applyName = orderBase.getApplyUserRealName();
            }
            if (orderBase.getApplyUserPhone() != null) {
                applyPhone = orderBase.getApplyUserPhone();
            }
            DriverTaskBean.OrderBaseDTOBean.UpOrderAddressDTOBean upOrderAddressDTO = orderBase
                    .getUpOrderAddressDTO();
            if (upOrderAddressDTO != null && upOrderAddressDTO.getAddress() != null) {
                upAddress = upOrderAddressDTO.getAddress();
            }
            DriverTaskBean.OrderBaseDTOBean.DownOrderAddressDTOBean downOrderAddressDTO = orderBase
                    .getDownOrderAddressDTO();
            if (downOrderAddressDTO != null && downOrderAddressDTO.getAddress() != null) {
                endAddress = downOrderAddressDTO.getAddress();
            }
            // Concatenation turns the count into text; userCount is set without orDash, so a row
            // without a base object shows empty text there.
            orderNum = orderBase.getNum() + "";
            if (orderBase.getOrderSn() != null) {
                orderSN = orderBase.getOrderSn();
            }
        }

        holder.orderSn.setText(StringDefaults.orDash(orderSN));
        // The mileage string is parsed as a double and formatted by MapUtils.formatCoordinate. A
        // null or non-numeric value throws, and the catch shows the raw value through orDash
        // instead, e.g. "abc" is shown as "abc" followed by the kilometer string.
        try {
            holder.mileage.setText(
                    MapUtils.formatCoordinate(Double.valueOf(task.getTotalMile()).doubleValue())
                            + context.getString(R.string.kilometer));
        } catch (Exception e) {
            holder.mileage.setText(StringDefaults.orDash(task.getTotalMile())
                    + context.getString(R.string.kilometer));
            Log.e("RentHistoryTaskAdapter", "getView: ", e);
        }
        String imgUrl = "";
        DriverTaskBean.CarBaseDTOBean carBaseDTO = task.getCarBaseDTO();
        if (carBaseDTO != null && carBaseDTO.getImgUrl() != null) {
            imgUrl = carBaseDTO.getImgUrl();
        }
        // With no URL the default car drawable is set, which also replaces an image left on a
        // recycled row.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(imgUrl))) {
            imageLoader.load(imgUrl.replace("https", "http")).into(holder.carImage);
        } else {
            holder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        }
        holder.carNo.setText(StringDefaults.orDash(task.getCarNo()));
        holder.startTime.setText(StringDefaults.orDash(startTime));
        holder.applyUser.setText(StringDefaults.orDash(applyName));
        // applyPhone is reassigned above, so this final copy is what the anonymous listener can
        // capture.
        final String applyPhoneCopy = applyPhone;
        holder.applyUser.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.callPhone(StringDefaults.orEmpty(applyPhoneCopy),context);
            }
        });
        holder.upPlace.setText(StringDefaults.orDash(upAddress));
        holder.downPlace.setText(StringDefaults.orDash(endAddress));
        holder.userCount.setText(orderNum);
        holder.usageDays.setText(StringDefaults.orDash(durationStr));

        holder.viewTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the order up again by position at click time; an order without a base
                // object passes an empty order number.
                DriverTaskBean bean =orders.get(i);
                ArrayList<String> intentList = new ArrayList<>();
                intentList.add(bean.getCarNo());
                RentCarTraceListActivity.start(context
                        , bean.getOrderBaseDTO() == null ? "" : bean.getOrderBaseDTO().getOrderSn()
                        , bean.getOrderCarId(), intentList
                        , false, "NO");
            }
        });
        // An overtime order ("YES") swaps the track link for the overtime label; any other value,
        // including null, shows the link and hides the label.
        if ("YES".equals(task.getIsOvertime())) {
            holder.viewTrack.setVisibility(View.GONE);
            holder.overTime.setVisibility(View.VISIBLE);
        } else {
            holder.viewTrack.setVisibility(View.VISIBLE);
            holder.overTime.setVisibility(View.GONE);
        }
        // The copy button is bound to this order's number on every bind, with an empty string when
        // the order has none.
        CommonUtils.copy(context, StringDefaults.orEmpty(orderSN), holder.copyButton);
        return view;
    }

    /**
     * Holds the row's child views found once at inflation, so later binds skip repeated
     * findViewById lookups.
     */
    private static class RentHistoryViewHolder {
        private CardView itemRoot;
        private TextView orderSn;
        private LabelViewGroup labels;
        private TextView mileage;
        private ImageView carImage;
        private TextView carNo;
        private TextView startTime;
        private DrawableTextView applyUser;
        private TextView upPlace;
        private TextView downPlace;
        private TextView usageDays;
        private TextView userCount;
        private TextView applyNames;
        //查看轨迹
        private TextView viewTrack;
        private DrawableTextView userName;
        private RelativeLayout oneKeyLayout;
        private TextView oneKeyCarNo;
        private TextView oneKeyApplyNames;
        private LinearLayout normalLayout;
        private LinearLayout normalLayout1;
        private RelativeLayout footer;
        private ImageView chatButton;
        private TextView overTime;
        private ImageView copyButton;
    }
}

/*
 * Turns a list of a driver's past tasks into list rows, one per task, each showing the order
 * number, vehicle, start time, applicant, first order user, addresses, passenger count, mileage,
 * days of use and an optional usage label. getView recycles rows through a ViewHolder kept in the
 * row's tag, so every bind has to reset visibility and click listeners that a previous task may
 * have left behind. Rows for one-key dispatch entries switch to a compact layout that does nothing
 * on tap; other rows open the order detail screen. Tapping parts of a row can open chat, dial a
 * phone, open the track list or copy the order number.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.adapter;

import android.content.Context;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.activity.DriverTaskOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.CarTraceListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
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
 * 历史任务适配器
 */

public class DriverTaskHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<DriverTaskBean> taskList;
    /**
     * A single list shared by all rows: it is cleared and refilled on each getView call, so it
     * only holds the current row's labels while that row is being bound.
     */
    private List<LabelViewGroup.LabelItem> labelItems =new ArrayList<>();
    private String keyword;
    private Context context;
    private String userRole;
    private String areaCode;
    private String approvalType;
    private String approvalFlag;
    private boolean showChatButton;
    /**
     * Created once in the constructor and used by every row's chat icon.
     */
    private ChatHelper orderChatHelper ;
    /**
     * A Glide request manager bound to the adapter's context, reused for every car image.
     */
    private RequestManager imageLoader;

    /**
     * The task list is kept by reference, not copied, so the rows follow whatever the caller's
     * list holds the next time the list view asks for them.
     */
    public DriverTaskHistoryAdapter(Context context, List<DriverTaskBean> taskList, String keyword, String userRole, String areaCode, String approvalType, String approvalFlag,boolean showChatButton) {
        this.orderChatHelper = new ChatHelper();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.taskList = taskList;
        this.keyword = keyword;
        this.userRole = userRole;
        this.areaCode = areaCode;
        this.approvalType = approvalType;
        this.approvalFlag = approvalFlag;
        imageLoader = Glide.with(context);
        this.showChatButton = showChatButton;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of an error.
        return taskList != null ? taskList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The index is not checked, so a position outside the list throws just as List.get does.
        return taskList != null ? taskList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a row slot, not a particular task.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // When a row is inflated for the first time, each child view is looked up once and cached
        // in a ViewHolder stored as the view's tag. Recycled rows take the holder back from the
        // tag and skip the findViewById calls.
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.car_easy_gov_driver_history_task_item, parent, false);
            viewHolder.itemRoot = view.findViewById(R.id.item_root_ll);
            viewHolder.snName = view.findViewById(R.id.sn_name);
            viewHolder.carImage = view.findViewById(R.id.carimg);
            viewHolder.carNoText = view.findViewById(R.id.carno_name);
            viewHolder.startTimeText = view.findViewById(R.id.usercartime);
            viewHolder.userCarPerson = view.findViewById(R.id.usercarperson);
            viewHolder.upPlace = view.findViewById(R.id.upplace);
            viewHolder.downPlace = view.findViewById(R.id.downplace);
            viewHolder.userPersonName = view.findViewById(R.id.user_person_name);
            viewHolder.useDay = (TextView) view.findViewById(R.id.usercarday);
            viewHolder.personNum = view.findViewById(R.id.userpersonnum);
            viewHolder.applyNames = view.findViewById(R.id.applynames);
            viewHolder.viewTrack = (TextView) view.findViewById(R.id.viewTrack);
            viewHolder.labelView = (LabelViewGroup) view.findViewById(R.id.labelView);
            viewHolder.mileageText = (TextView) view.findViewById(R.id.gonglinum);
            // 一键派车
            viewHolder.oneKeyLayout = (RelativeLayout) view.findViewById(R.id.one_key_rl);
            viewHolder.oneKeyCarNo = (TextView) view.findViewById(R.id.one_key_carno_name);
            viewHolder.oneKeyApplyNames = (TextView) view.findViewById(R.id.one_key_applynames);

            viewHolder.normalLayout = (LinearLayout) view.findViewById(R.id.normal_ll);
            viewHolder.normalLayout1 = (LinearLayout) view.findViewById(R.id.normal_ll_1);
            viewHolder.chatIcon = (ImageView) view.findViewById(R.id.iv_chat);
            viewHolder.copyIcon = (ImageView) view.findViewById(R.id.iv_copy);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Set on every bind, so each row shows the applicant label text whether or not it was
        // recycled.
        viewHolder.applyNames.setText(R.string.applyer);

        final DriverTaskBean task = taskList.get(position);
        // These locals start empty or null; the applicant fields stay empty when the task has no
        // ApplyInfoVO and are shown as a dash further down.
        String orderSn = null;
        String carNO = null;
        String carImg = null;
        String startTime = null;
        String endTime = null;
        String applyUserName = "";
        String applyUserPhone = "";
        String upAddress = "";
        String downAddress = "";
        String personNumText = "";
        String orderEntry = "";
        String reason = "";

        // Chat visibility depends only on the constructor flag, and the same value applies to
        // every row.
        if(showChatButton){
            viewHolder.chatIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.chatIcon.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so a recycled row opens chat for its current
        // task and not for the one it showed before.
        viewHolder.chatIcon.setOnClickListener(v -> {
            String orderSn1 = task.getOrderSn();
            String deploySign = task.getDeploySign();
            orderChatHelper.openOrderChat(context,
                    deploySign, orderSn1);
        });
        orderSn = task.getOrderSn();
        carNO = task.getCarNo();
        carImg = task.getImg();
        startTime = task.getStartTime();
        DriverTaskBean.ApplyInfoVOBean applyInfoVO = task.getApplyInfoVO();
        if (applyInfoVO != null) {
            applyUserName = applyInfoVO.getApplyUserRealName();
            applyUserPhone = applyInfoVO.getApplyUserPhone();
            upAddress = applyInfoVO.getUpAddress();
            downAddress = applyInfoVO.getDownAddress();
            personNumText = applyInfoVO.getNum() + "";
            orderEntry = applyInfoVO.getOrderEntry();
            reason =  applyInfoVO.getReason();
        }
        // orderEntry stays empty when ApplyInfoVO is null, so such tasks use the normal layout
        // with the detail click.
        endTime = task.getEndTime();

        // 一键派车类工单单独展示，点击不跳转
        if ("ONEKEY_CAR".equals(orderEntry) || "ONEKEY_LAW_CAR".equals(orderEntry) || "ONEKEY_SEND_CAR".equals(orderEntry)) {
            viewHolder.oneKeyLayout.setVisibility(View.VISIBLE);
            viewHolder.normalLayout.setVisibility(View.GONE);
            viewHolder.normalLayout1.setVisibility(View.GONE);
            viewHolder.oneKeyCarNo.setText(StringDefaults.orDash(task.getCarNo()));
            viewHolder.oneKeyApplyNames.setText(context.getString(R.string.one_key_enforce_law_note, StringDefaults.orDash(reason)));
            // A listener that does nothing replaces the detail listener a recycled normal row may
            // still hold, so one-key rows really do nothing when tapped.
            viewHolder.itemRoot.setOnClickListener(view1 -> {
                // no action on click
            });
        } else {
            viewHolder.oneKeyLayout.setVisibility(View.GONE);
            viewHolder.normalLayout.setVisibility(View.VISIBLE);
            viewHolder.normalLayout1.setVisibility(View.VISIBLE);
            viewHolder.itemRoot.setOnClickListener(view1 -> {
                DriverTaskOrderDetailActivity.start(context, task, false, false);
            });
        }

        // Only the usage label is added; when usageLabel returns null for this entry type the
        // label view is hidden and setData is not called.
        labelItems.clear();
        LabelViewGroup.LabelItem usageLabel = CarStatusLabels.usageLabel(context, orderEntry);
        if (usageLabel != null) {
            labelItems.add(usageLabel);
        }
        if (labelItems.size() == 0) {
            viewHolder.labelView.setVisibility(View.GONE);
        } else {
            viewHolder.labelView.setVisibility(View.VISIBLE);
            viewHolder.labelView.setData(labelItems);
        }
        viewHolder.snName.setText(StringDefaults.orDash(orderSn));

        // When the mileage cannot be parsed as a number, the catch shows the raw value, or a dash
        // when it is empty, followed by the kilometre unit, and logs the exception.
        try {
            viewHolder.mileageText.setText(MapUtils.formatCoordinate(Double.valueOf(task.getTotalMile())) + context.getString(R.string.kilometer));
        } catch (Exception e) {
            viewHolder.mileageText.setText(StringDefaults.orDash(task.getTotalMile()) + context.getString(R.string.kilometer));
            Log.e("HistoryTaskAdapter", "getView: ", e);
        }


        // Without an image URL the bundled car icon is set, which also replaces any picture a
        // recycled row still shows.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(carImg))) {
            imageLoader.load(carImg.replace("https","http")).into(viewHolder.carImage);
        } else {
            viewHolder.carImage.setImageResource(R.mipmap.car_easy_driver_caricon);
        }

        viewHolder.carNoText.setText(StringDefaults.orDash(carNO));
        viewHolder.startTimeText.setText(StringDefaults.orDash(startTime));
        viewHolder.userCarPerson.setText(StringDefaults.orDash(applyUserName));

        // Copied into a final local so the anonymous listener can capture it; the number is read
        // at bind time, not at tap time.
        final String applyPhone = applyUserPhone;
        viewHolder.userCarPerson.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.callPhone(StringDefaults.orEmpty(applyPhone), context);
            }
        });

        // Only the first entry of the order user list is shown and dialled. A null list, an empty
        // list and a null first entry are all handled the same way.
        if (null == task.getOrderUserList() || task.getOrderUserList().size() == 0 || null == task.getOrderUserList().get(0)) {//为空
            viewHolder.userPersonName.setText(StringDefaults.orDash(""));
            viewHolder.userPersonName.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
                @Override
                public void onClick(View v) {
                    // no user to call
                }
            });
        } else {
            final DriverTaskBean.OrderUserBean orderUser = task.getOrderUserList().get(0);
            viewHolder.userPersonName.setText(StringDefaults.orDash(orderUser.getUserRealName()));

            // The empty branch sets a listener that does nothing, so a recycled row does not dial
            // the previous task's first user.
            viewHolder.userPersonName.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.callPhone(StringDefaults.orEmpty(orderUser.getUserPhone()), context);
                }
            });
        }

        viewHolder.upPlace.setText(StringDefaults.orDash(upAddress));
        viewHolder.downPlace.setText(StringDefaults.orDash(downAddress));
        viewHolder.personNum.setText(StringDefaults.orDash(personNumText));
        String usercarday = "";
        // Both times must be present and not the literal text "null" before the day count is
        // worked out; otherwise the row shows a dash.
        if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime) && !TextUtils.isEmpty(endTime) && !"null".equals(endTime)) {
            usercarday = DateUtils2.getUseDays(context, startTime, endTime);
        }
        viewHolder.useDay.setText(StringDefaults.orDash(usercarday));

        if (!TextUtils.isEmpty(approvalType) && "2".equals(approvalType) && !TextUtils.isEmpty(areaCode) && areaCode.startsWith("0100102106") && !areaCode.equals("0100102106100")
                ||
                !TextUtils.isEmpty(approvalType) && "1".equals(approvalType) && !TextUtils.isEmpty(areaCode) && areaCode.startsWith("0100102106") && !areaCode.equals("0100102106100") && !TextUtils.isEmpty(approvalFlag) && "false".equals(approvalFlag)
                || !TextUtils.isEmpty(areaCode) && areaCode.startsWith("0100102114") && !TextUtils.isEmpty(approvalFlag) && "false".equals(approvalFlag)
                ) {
            viewHolder.viewTrack.setVisibility(View.GONE);

        } else {
            viewHolder.viewTrack.setVisibility(View.VISIBLE);
        }
        // This result depends only on whether the platform code equals GONGWU. INVISIBLE keeps the
        // button's space in the row, while VISIBLE shows it.
        if (TextUtils.equals(CarEasyApiConstants.gongwuPlatformCode, "GONGWU")) {
            viewHolder.viewTrack.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewTrack.setVisibility(View.INVISIBLE);
        }
        viewHolder.viewTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is read from the list at tap time through the captured position, not
                // taken from the task that was bound. A tap does nothing when that task or its
                // ApplyInfoVO is null.
                DriverTaskBean taskBean = taskList.get(position);
                if (taskBean != null && taskBean.getApplyInfoVO() != null) {
                    // The track screen takes a list of car numbers; a history task supplies just
                    // its own one.
                    ArrayList<String> carNoList = new ArrayList<>();
                    carNoList.add(taskBean.getCarNo());
                    CarTraceListActivity.launch(context, taskBean.getOrderSn(), taskBean.getOrderId(), taskBean.getApplyInfoVO().getOrderType(), carNoList, false);
                }
            }
        });
        // Runs on every bind with the current order number, or an empty string when it is null, so
        // a recycled row's copy icon targets the task it now shows.
        CommonUtils.copy(context,StringDefaults.orEmpty(orderSn),viewHolder.copyIcon);

        return view;
    }


    /**
     * Holds the child views of one row, cached once at inflation so later binds of a recycled row
     * skip the lookups.
     */
    private static class ViewHolder {
        private LinearLayout itemRoot;
        private TextView snName;
        private ImageView carImage;
        private TextView carNoText;
        private TextView startTimeText;
        private DrawableTextView userCarPerson;
        private TextView upPlace;
        private TextView downPlace;
        private DrawableTextView userPersonName;
        private TextView useDay;
        private TextView personNum;
        private TextView applyNames;
        private TextView viewTrack;
        private LabelViewGroup labelView;
        private TextView mileageText;
        private RelativeLayout oneKeyLayout;
        private TextView oneKeyCarNo;
        private TextView oneKeyApplyNames;
        private LinearLayout normalLayout;
        private LinearLayout normalLayout1;
        private ImageView chatIcon;
        private ImageView copyIcon;
    }
}

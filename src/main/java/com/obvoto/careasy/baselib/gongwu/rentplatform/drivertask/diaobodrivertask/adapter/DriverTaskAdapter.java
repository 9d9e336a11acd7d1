/*
 * Fills each row of a driver task list from a DriverTaskBean and wires up the row's actions.
 * getView binds a new or recycled row through ViewHolder. It shows a compact layout for one-key
 * orders and a full layout otherwise, and attaches listeners for the detail page, a calendar
 * reminder, phone calls, confirmation and execution. Confirmation sends a request with the row's
 * order-car id, and the adapter receives the reply in onResult, which marks the matching beans
 * confirmed in the shared task list and redraws it. Execution runs DriverTaskChecker checks
 * against the whole list and the schedule setting before opening RentDiaoboTaskExecutedActivity.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.label.CarStatusLabels;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.diaobodrivertask.activity.RentDiaoboTaskExecutedActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.activity.RentOrderDetailActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.bean.DriverTaskBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.drivertask.twosteps.helper.DriverTaskChecker;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.PermissionHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.DrawableTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 司机当前任务适配器
 *
 */
public class DriverTaskAdapter extends BaseAdapter implements RequestTask.RequestCallback{
    /**
     * Used for inflating, strings, colors, dialogs and starting activities; onResult casts it to
     * Activity on a failed reply, so the adapter must be built with an Activity context.
     */
    private Context context;
    /**
     * Glide request manager created once from the context in the constructor and reused for every
     * row's car image.
     */
    private RequestManager imageLoader;

    /**
     * Held as the reference the caller passed, so onResult's changes to its beans are visible to
     * the caller and vice versa; a null list is tolerated by getCount and getTask.
     */
    private List<DriverTaskBean> taskList;

    /**
     * The row position of the last confirmation click.
     */
    private int selectedPosition = 0;
    private LayoutInflater inflater;

    /**
     * Passed unchanged to RentDiaoboTaskExecutedActivity.start whenever a task is opened for
     * execution.
     */
    private String executeFrom;
    /**
     * Schedule setting read by DriverTaskChecker both for the allowed start window and, through
     * toMinutes, to pick which too-early message to show.
     */
    private String scheduleDate;
    private String taskSource;
    /**
     * Scratch list shared by all rows; getView clears and refills it for each row before handing
     * it to the row's label view.
     */
    private List<LabelViewGroup.LabelItem> labelItems = new ArrayList<>();

    /**
     * Stores the list reference and the settings used by the click handlers; the inflater and
     * Glide manager are built here once so getView does not recreate them per row.
     */
    public DriverTaskAdapter(Context context, List<DriverTaskBean> tList, String tabControlMode, String status, String scheduleDate, String executeFrom, String taskSource) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.taskList = tList;
        this.scheduleDate = scheduleDate;
        this.executeFrom = executeFrom;
        this.taskSource = taskSource;
        imageLoader = Glide.with(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never calls getView in that case.
        return this.taskList != null ? taskList.size() : 0;
    }

    public DriverTaskBean getTask(int position) {
        // Returns null only when the list itself is null; a position outside the list still throws
        // IndexOutOfBoundsException from List.get.
        return this.taskList != null ? taskList.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getTask(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes when rows are inserted or removed before
        // this one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Views are inflated and looked up only when no recycled row is given; the holder stored
        // in the tag avoids repeating findViewById on reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_easy_rent_driver_current_task_item, parent, false);
            viewHolder.itemRoot = (LinearLayout) convertView.findViewById(R.id.item_root_ll);
            viewHolder.snName = (TextView) convertView.findViewById(R.id.sn_name);
            viewHolder.labelView = (LabelViewGroup) convertView.findViewById(R.id.labelView);
            viewHolder.carImage = (ImageView) convertView.findViewById(R.id.carimg);
            viewHolder.carNoName = (TextView) convertView.findViewById(R.id.carno_name);
            viewHolder.useCarTime = (TextView) convertView.findViewById(R.id.usercartime);
            viewHolder.applyCarPerson = (DrawableTextView) convertView.findViewById(R.id.apply_car_person);
            viewHolder.useCarPerson = (DrawableTextView) convertView.findViewById(R.id.use_car_person);
            viewHolder.useCarPersonLayout = (LinearLayout) convertView.findViewById(R.id.use_car_person_ll);
            viewHolder.upPlace = (TextView) convertView.findViewById(R.id.upplace);
            viewHolder.downPlace = (TextView) convertView.findViewById(R.id.downplace);
            viewHolder.useCarDay = (TextView) convertView.findViewById(R.id.usercarday);
            viewHolder.confirmButton = (TextView) convertView.findViewById(R.id.confirm_button);
            viewHolder.executeButton = (TextView) convertView.findViewById(R.id.execute_button);
            viewHolder.userPersonNum = (TextView) convertView.findViewById(R.id.userpersonnum);
            viewHolder.oneKeyLayout = (RelativeLayout) convertView.findViewById(R.id.one_key_rl);
            viewHolder.oneKeyCarNo = (TextView) convertView.findViewById(R.id.one_key_carno_name);
            viewHolder.oneKeyApplyNames = (TextView) convertView.findViewById(R.id.one_key_applynames);
            viewHolder.normalLayout = (LinearLayout) convertView.findViewById(R.id.normal_ll);
            viewHolder.normalLayout1 = (LinearLayout) convertView.findViewById(R.id.normal_ll_1);
            viewHolder.useCarDuration = (LinearLayout) convertView.findViewById(R.id.use_car_duration);
            viewHolder.alarmIcon = (ImageView) convertView.findViewById(R.id.iv_alarm);
            viewHolder.copyIcon = (ImageView) convertView.findViewById(R.id.iv_copy);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Indexed directly; safe because getCount reports zero rows when the list is null.
        final DriverTaskBean task = taskList.get(position);
        DriverTaskBean.OrderBaseDTOBean orderBaseDTOBean = task.getOrderBaseDTO();

        // Entry and reason stay null when the task has no order base, which selects the normal
        // layout below and passes null to usageLabel.
        String orderEntry = null;
        String orderReason = null;
        if (task.getOrderBaseDTO() != null) {
            orderEntry = task.getOrderBaseDTO().getOrderEntry();
            orderReason = task.getOrderBaseDTO().getReason();
        }

        // Either one-key entry value switches the row to the compact layout showing only the car
        // number and the reason.
        if ("ONEKEY_CAR".equals(orderEntry) || "ONEKEY_LAW_CAR".equals(orderEntry)) {
            viewHolder.oneKeyLayout.setVisibility(View.VISIBLE);
            viewHolder.normalLayout.setVisibility(View.GONE);
            viewHolder.normalLayout1.setVisibility(View.GONE);
            viewHolder.useCarDuration.setVisibility(View.GONE);
            viewHolder.oneKeyCarNo.setText(StringDefaults.orDash(task.getCarNo()));
            viewHolder.oneKeyApplyNames.setText(context.getString(R.string.one_key_enforce_law_note, StringDefaults.orDash(orderReason)));
            // An empty listener replaces any detail-opening listener left by a recycled normal
            // row, so tapping a one-key row does nothing.
            viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            viewHolder.oneKeyLayout.setVisibility(View.GONE);
            viewHolder.normalLayout.setVisibility(View.VISIBLE);
            viewHolder.normalLayout1.setVisibility(View.VISIBLE);
            viewHolder.useCarDuration.setVisibility(View.VISIBLE);
            viewHolder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RentOrderDetailActivity.start(context, task, true, false, "DIAOBO", true);
                }
            });
            // The alarm icon is decided per row from the order start time; without a start time it
            // is made invisible rather than gone, keeping its space in the layout.
            String startTime2 = orderBaseDTOBean != null ? orderBaseDTOBean.getStartTime() : null;
            if (!JsonUtils.isEmpty(startTime2)) {
                String currentTime = DateUtils2.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss");
                long timeDifference = DateUtils2.diffMillis(currentTime, startTime2);
                // Integer division truncates to whole minutes: a difference of 40 minutes gives 40
                // and shows the icon, while 15 minutes 59 seconds gives 15 and hides it, since
                // only values above 15 qualify.
                long minutesDifference = timeDifference / (60 * 1000);
                if (minutesDifference > 15) {
                    viewHolder.alarmIcon.setVisibility(View.VISIBLE);
                    // The start time is parsed once at bind time and captured, so the click adds
                    // an event for this row's start even if the row is later rebound.
                    final long startMillis = DateUtils2.parseMillis(startTime2);
                    viewHolder.alarmIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The event is added only after the write-calendar permission is
                            // granted; a denial shows a reminder toast instead.
                            PermissionHelper.requestPermissions2(context, 1, new String[]{Manifest.permission.WRITE_CALENDAR}, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    CommonUtils.addCalendarEvent(context, startMillis);
                                }

                                @Override
                                public void onDenied() {
                                    CommonUtils.showToast(context, context.getString(R.string.permission_forbidden_remind));
                                }
                            });
                        }
                    });

                } else {
                    viewHolder.alarmIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.alarmIcon.setVisibility(View.INVISIBLE);
            }

        }

        // Every row rebuilds its labels from scratch; at most one usage label is added, and the
        // label view is hidden when usageLabel returns null.
        labelItems.clear();

        LabelViewGroup.LabelItem label = CarStatusLabels.usageLabel(context, orderEntry);
        if (label != null) labelItems.add(label);

        if (labelItems.size() == 0) {
            viewHolder.labelView.setVisibility(View.GONE);
        } else {
            viewHolder.labelView.setVisibility(View.VISIBLE);
            viewHolder.labelView.setData(labelItems);
        }

        // Defaults used when the task has no order base: every text field below then falls back to
        // an empty string or the dash from StringDefaults.
        String orderSn = "";
        String startTime = "";
        String endTime = "";
        String applyUserName = "";
        String applyUserMobile = "";
        String upPlace = "";
        String downPlace = "";
        String usePersonNum = "";
        String useCarDayStr = "";
        if (orderBaseDTOBean != null) {
            // Only the first order user is shown; an empty list or a null first entry hides the
            // whole use-car-person layout.
            if (orderBaseDTOBean.getOrderUserList() != null && orderBaseDTOBean.getOrderUserList().size() > 0
                    && orderBaseDTOBean.getOrderUserList().get(0) != null) {
                final DriverTaskBean.OrderBaseDTOBean.OrderUserBean orderUserBean = orderBaseDTOBean.getOrderUserList().get(0);
                viewHolder.useCarPerson.setText(StringDefaults.orDash(orderUserBean.getUserRealName()));
                // The phone icon calls the first user's number, with a null phone passed as an
                // empty string.
                viewHolder.useCarPerson.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {

                    @Override
                    public void onClick(View target) {
                        CommonUtils.callPhone(StringDefaults.orEmpty(orderUserBean.getUserPhone()), context);
                    }
                });
                viewHolder.useCarPersonLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.useCarPerson.setText(StringDefaults.orDash(""));
                viewHolder.useCarPersonLayout.setVisibility(View.GONE);
            }

            startTime = orderBaseDTOBean.getStartTime();

            endTime = orderBaseDTOBean.getEndTime();

            applyUserName = orderBaseDTOBean.getApplyUserRealName();

            applyUserMobile = orderBaseDTOBean.getApplyUserPhone();

            // Each address is copied only when both the address object and its text are non-null,
            // otherwise the empty default stays.
            if (orderBaseDTOBean.getUpOrderAddressDTO() != null) {
                if (orderBaseDTOBean.getUpOrderAddressDTO().getAddress() != null) {
                    upPlace = orderBaseDTOBean.getUpOrderAddressDTO().getAddress();
                }
            }
            if (orderBaseDTOBean.getDownOrderAddressDTO() != null) {
                if (orderBaseDTOBean.getDownOrderAddressDTO().getAddress() != null) {
                    downPlace = orderBaseDTOBean.getDownOrderAddressDTO().getAddress();
                }
            }
            usePersonNum = orderBaseDTOBean.getNum() + "";
            useCarDayStr = orderBaseDTOBean.getTimes();

            orderSn = orderBaseDTOBean.getOrderSn();
        }

        String orderCarStatus = task.getOrderCarStatus();
        String orderCarId = task.getOrderCarId();
        // Only these two statuses set the execute button text; any other status leaves the text
        // unchanged.
        if ("WAITSTART".equals(orderCarStatus)) {
            viewHolder.executeButton.setText(R.string.execute);
        } else if ("START".equals(orderCarStatus)) {
            viewHolder.executeButton.setText(R.string.executenow);
        }

        viewHolder.snName.setText(StringDefaults.orDash(orderSn));

        String carImgStr = "";
        DriverTaskBean.CarBaseDTOBean carBaseDTO = task.getCarBaseDTO();
        if (carBaseDTO != null && carBaseDTO.getImgUrl() != null) {
            carImgStr = carBaseDTO.getImgUrl();
        }
        // The image is loaded when the URL is non-empty, with every "https" in it replaced by
        // "http"; otherwise the bundled car icon is set, which also clears an image left by a
        // recycled row.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(carImgStr))) {
            imageLoader.load(carImgStr.replace("https", "http")).into(viewHolder.carImage);
        } else {
            viewHolder.carImage.setImageResource(R.drawable.car_easy_driver_caricon);
        }

        viewHolder.carNoName.setText(StringDefaults.orDash(task.getCarNo()));

        // Start time is formatted for display only when present; an empty value clears the field
        // so a recycled row does not keep old text.
        if (!JsonUtils.isEmpty(startTime)) {
            String formattedStartTime = DateUtils2.formatDisplayTime(startTime);
            viewHolder.useCarTime.setText(formattedStartTime);
        } else {
            viewHolder.useCarTime.setText("");
        }

        viewHolder.applyCarPerson.setText(StringDefaults.orDash(applyUserName));
        // Final copy needed because applyUserMobile is reassigned above and the anonymous listener
        // can only capture an effectively final value.
        final String temPhone = applyUserMobile;
        viewHolder.applyCarPerson.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {

            @Override
            public void onClick(View target) {
                CommonUtils.callPhone(StringDefaults.orEmpty(temPhone), context);
            }
        });


        viewHolder.upPlace.setText(StringDefaults.orDash(upPlace));
        viewHolder.downPlace.setText(StringDefaults.orDash(downPlace));

        viewHolder.userPersonNum.setText(usePersonNum);

        String useCarTimeStr;
        // When both start and end are present the shown duration is computed from them; otherwise
        // the server's times text is used, and a missing value becomes a dash.
        if (!TextUtils.isEmpty(StringDefaults.orEmpty(startTime)) && !TextUtils.isEmpty(StringDefaults.orEmpty(endTime))) {
            useCarTimeStr = DateUtils2.formatDuration(context, startTime, endTime);
        } else {
            useCarTimeStr = useCarDayStr;
        }

        viewHolder.useCarDay.setText(StringDefaults.orDash(useCarTimeStr));

        // Concatenation turns a null flag into the text "null", which does not equal "YES" and so
        // takes the unconfirmed branch.
        String temString = task.getIsDriverConfirm() + "";
        if (!TextUtils.isEmpty(temString) && "YES".equals(temString)) {
            viewHolder.confirmButton.setText(R.string.plsconfirmhas);
            viewHolder.confirmButton.setTextColor(context.getResources().getColor(R.color.gray));
            // A confirmed row removes its listener and disables the button, so a recycled row
            // cannot send a second confirmation.
            viewHolder.confirmButton.setOnClickListener(null);
            viewHolder.confirmButton.setEnabled(false);
        } else {
            viewHolder.confirmButton.setText(R.string.ok);
            viewHolder.confirmButton.setTextColor(context.getResources().getColor(R.color.c8));
            viewHolder.confirmButton.setEnabled(true);
            viewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position of the most recent confirmation click is recorded. The row
                    // to mark is found from the request's order-car id.
                    selectedPosition = position;
                    // Only the order-car id is sent; onResult reads the same id back from these
                    // params to find the row to mark.
                    Map<String, String> params = new HashMap<>();
                    params.put("orderCarId", orderCarId);
                    String url = CarEasyApiConstants.doAllocationDriverConfirmTaskUrl;

                    RequestTask task = new RequestTask(context, null);
                    task.setMode(0);
                    // The adapter itself receives the reply, so onResult runs for every
                    // confirmation sent from any row.
                    task.setCallback(DriverTaskAdapter.this);
                    task.execute(url, params);
                }
            });
        }

        // Final copy of the possibly reassigned start time so the execute listener can capture it.
        final String startTime1 = startTime;
        viewHolder.executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean timeDuration;
                // The bean is read from the list again at click time by position, so the checks
                // use the list as it is when the button is tapped.
                final DriverTaskBean bean = taskList.get(position);
                // The window check runs once per tap, before any dialog, so a dialog left open
                // still uses the result from the moment execute was tapped.
                timeDuration = DriverTaskChecker.isWithinAllowedWindow(scheduleDate, startTime1);
                final boolean dialogTimeDuration = timeDuration;
                // When hasConflictingOrder returns true the checks run at once; otherwise a
                // confirmation dialog appears first and the same checks run only after its sure
                // button.
                if (DriverTaskChecker.hasConflictingOrder(bean, taskList, startTime1)) {
                    DriverTaskBean.OrderBaseDTOBean orderBaseTemp = bean.getOrderBaseDTO();
                    String orderId = "";
                    if (orderBaseTemp != null && orderBaseTemp.getOrderId() != null) {
                        orderId = orderBaseTemp.getOrderId();
                    }
                    String orderCarStatus = bean.getOrderCarStatus();
                    // A task already in START status always opens for execution, skipping the
                    // other-order and time-window checks.
                    if ("START".equals(orderCarStatus)) {
                        RentDiaoboTaskExecutedActivity.start(context, position, bean, executeFrom);
                    } else {
                        // Another ongoing order in the list blocks starting this one, whatever the
                        // time window says.
                        if (DriverTaskChecker.hasOngoingOtherOrder(orderId, taskList)) {
                            CommonUtils.showToast(context, context.getString(R.string.othertaskexecute));
                        } else if (timeDuration) {
                            RentDiaoboTaskExecutedActivity.start(context, position, bean, executeFrom);
                        } else {
                            // Outside the window the message depends on the schedule setting in
                            // minutes: 30, 60, 120 and 180 each map to their own too-early text,
                            // for example 60 shows start_too_early1; any other value shows no
                            // message.
                            int timeInputInt = DriverTaskChecker.toMinutes(scheduleDate);
                            if (timeInputInt == 30) {
                                CommonUtils.showToast(context, context.getString(R.string.start_too_early));
                            } else if (timeInputInt == 60) {
                                CommonUtils.showToast(context, context.getString(R.string.start_too_early1));
                            } else if (timeInputInt == 120) {
                                CommonUtils.showToast(context, context.getString(R.string.start_too_early2));
                            } else if (timeInputInt == 180) {
                                CommonUtils.showToast(context, context.getString(R.string.start_too_early3));
                            }
                        }
                    }
                } else {
                    // Dialog path: the warning text is shown, cancel only dismisses, and sure
                    // dismisses and then repeats the start checks below.
                    View dialogView = View.inflate(context, R.layout.car_easy_common_dialog, null);
                    final Dialog dialog = CommonUtils.createDialog(context, dialogView, 1.0f, 0.5f);
                    TextView content = (TextView) dialogView.findViewById(R.id.tv_content);
                    Button cancleBtn = (Button) dialogView.findViewById(R.id.bt_cancle);
                    Button sureBtn = (Button) dialogView.findViewById(R.id.bt_sure);
                    content.setText(R.string.taskcannotexecute);
                    sureBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            DriverTaskBean.OrderBaseDTOBean orderBaseTemp = bean.getOrderBaseDTO();
                            String orderId = "";
                            if (orderBaseTemp != null && orderBaseTemp.getOrderId() != null) {
                                orderId = orderBaseTemp.getOrderId();
                            }
                            String orderCarStatus = bean.getOrderCarStatus();
                            if ("START".equals(orderCarStatus)) {
                                RentDiaoboTaskExecutedActivity.start(context, position, bean, executeFrom);
                            } else {
                                if (DriverTaskChecker.hasOngoingOtherOrder(orderId, taskList)) {
                                    CommonUtils.showToast(context, context.getString(R.string.othertaskexecute));
                                } else if (dialogTimeDuration) {
                                    RentDiaoboTaskExecutedActivity.start(context, position, bean, executeFrom);
                                } else {
                                    int timeInputInt = DriverTaskChecker.toMinutes(scheduleDate);
                                    if (timeInputInt == 30) {
                                        CommonUtils.showToast(context, context.getString(R.string.start_too_early));
                                    } else if (timeInputInt == 60) {
                                        CommonUtils.showToast(context, context.getString(R.string.start_too_early1));
                                    } else if (timeInputInt == 120) {
                                        CommonUtils.showToast(context, context.getString(R.string.start_too_early2));
                                    } else if (timeInputInt == 180) {
                                        CommonUtils.showToast(context, context.getString(R.string.start_too_early3));
                                    }
                                }
                            }
                        }
                    });
                    cancleBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // Hands the order number, or a dash when missing, to CommonUtils.copy together with the
        // copy icon on every bind, so a recycled row gets this row's number.
        CommonUtils.copy(context, StringDefaults.orDash(orderSn), viewHolder.copyIcon);

        return convertView;
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> params) {
        // Both entries are cast to String, so the request layer must put text values under
        // "result" and "message".
        String resultCode = (String) result.get("result");
        String message = (String) result.get("message");
        if ("success".equals(resultCode)) {
            CommonUtils.showToast(context, message);
            // Marks the row whose order-car id was sent as confirmed locally and redraws it, so
            // the button turns gray and disabled without reloading the list.
            String confirmedId = params != null ? params.get("orderCarId") : null;
            for (DriverTaskBean bean : taskList) {
                if (bean != null && confirmedId != null && confirmedId.equals(bean.getOrderCarId())) {
                    bean.setIsDriverConfirm("YES");
                }
            }
            this.notifyDataSetChanged();
        } else if ("fail".equals(resultCode)) {
            String middleContext = CommonUtils.getResString(context, R.string.app_name_tip);
            String button = CommonUtils.getResString(context, R.string.dialog_ok);
            // The context is cast to Activity here, so a non-Activity context fails with
            // ClassCastException on this path.
            CommonUtils.showAlertDialog((Activity) context, middleContext, null, button, message, 3);
        }
    }

    /**
     * Caches the row's child views; one holder is created per inflated row and kept in the row's
     * tag for reuse.
     */
    private static class ViewHolder {
        private LinearLayout itemRoot;
        private TextView snName;
        private LabelViewGroup labelView;
        private ImageView carImage;
        private TextView carNoName;
        private TextView useCarTime;
        private DrawableTextView applyCarPerson;
        private DrawableTextView useCarPerson;
        private LinearLayout useCarPersonLayout;
        private TextView upPlace;
        private TextView downPlace;
        private TextView useCarDay;
        private TextView confirmButton;
        private TextView executeButton;
        private TextView userPersonNum;
        private RelativeLayout oneKeyLayout;
        private TextView oneKeyCarNo;
        private TextView oneKeyApplyNames;
        private LinearLayout normalLayout;
        private LinearLayout normalLayout1;
        private LinearLayout useCarDuration;
        /**
         * Shown only for normal rows whose start time passes the minutes check in getView, and
         * invisible otherwise.
         */
        public ImageView alarmIcon;
        private ImageView copyIcon;
    }
}

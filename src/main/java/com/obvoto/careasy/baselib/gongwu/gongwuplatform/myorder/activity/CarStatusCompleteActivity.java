/*
 * Loads one order's detail from the server by its order id and fills the read-only fields. It then
 * offers two actions at the bottom: voiding the order, or handing over to the car-return check
 * screen. Startup runs in a fixed order: views are looked up, then the intent extras are read into
 * fields and decide whether the bottom bar shows, then the detail request is sent. The loaded cars
 * are kept in orderCarList because voiding sends every car's id, and attachmentList feeds the
 * attachment screen. A callback handed to start is kept in a static field and called after a
 * successful void.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.activity.JiaocheVerActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.jiaochecheck.adapter.Callback2;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.JiaoCheBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GWApplyFileBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail of a government order whose car is to be returned (car-return check): the order, its
 * cars, drivers and attachments, with voiding the order and submitting the return at the bottom.
 */
public class CarStatusCompleteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by start and read by voidOrder; being static, it holds the callback from the most recent
     * start call, not one per screen instance.
     */
    private static Callback2 voidCallback;

    private String applyNo;
    private String orderId;
    /**
     * Flags arrive as strings; only the exact text "1" counts as set, and any other value,
     * including the "0" default, counts as unset.
     */
    private String finishedFlag;
    private String needFeiDan;
    private String needShowBottom;
    /**
     * Applicant's phone, filled when the order detail loads; until then it is null and tapping the
     * user field does nothing.
     */
    private String phoneNumber;
    /**
     * Cars of the loaded order, replaced on each detail load and read by voidOrder for the car
     * ids.
     */
    private List<OrderCarBean> orderCarList = new ArrayList<>();
    /**
     * Non-image attachments with their group set, handed to the attachment list screen.
     */
    private List<GWApplyFileBean> attachmentList = new ArrayList<>();

    private TextView applyNoText;
    private TextView startDateText;
    private TextView endDateText;
    private TextView userPersonText;
    private TextView userCarPersonText;
    private TextView reasonText;
    private TextView upLocationText;
    private TextView downLocationText;
    private TextView dispatcherText;
    private TextView carNosText;
    private TextView driversText;
    private View attachCard;
    private View bottomLayout;
    private MiddleButton cancelOrderButton;
    private MiddleButton returnSubmitButton;

    /**
     * Passed to the car-return check screen so that screen can close this detail page by calling
     * finishPage.
     */
    private OrderActionListener finishListener = new OrderActionListener() {
        @Override
        public void finishPage() {
            finish();
        }
    };

    /**
     * Packs ids, flags and fee into extras under the keys readIntentExtras expects (orderSn as
     * idenNo, orderId as applyId) and stores the callback statically before the screen starts.
     */
    public static void start(Context context, String orderCarId, String orderSn, String orderId, String isFinished,
                             String isNeedFeiDan, String feeMoney, String isNeedShowBottom, JiaoCheBean order,
                             Callback2 callback, boolean allowAction) {
        Intent intent = new Intent(context, CarStatusCompleteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderCarId", orderCarId);
        bundle.putString("idenNo", orderSn);
        bundle.putString("applyId", orderId);
        bundle.putString("isFinished", isFinished);
        bundle.putString("isNeedFeiDan", isNeedFeiDan);
        bundle.putString("feemoney", feeMoney);
        bundle.putString("isNeedShowBottom", isNeedShowBottom);
        intent.putExtras(bundle);
        voidCallback = callback;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before the content is set, as Android rejects window features requested after
        // that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_car_status_complete_rent_new);
        // Views are looked up first because readIntentExtras writes into them, and extras are read
        // before loadOrderDetail because the request needs orderId.
        initViews();
        readIntentExtras();
        loadOrderDetail();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.actionbar_title)).setText(getString(R.string.orderdetails));
        findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        applyNoText = (TextView) findViewById(R.id.applyno);
        startDateText = (TextView) findViewById(R.id.startDate);
        endDateText = (TextView) findViewById(R.id.endDate);
        userPersonText = (TextView) findViewById(R.id.userperson);
        userCarPersonText = (TextView) findViewById(R.id.usercarperson);
        userCarPersonText.setOnClickListener(this);
        reasonText = (TextView) findViewById(R.id.reason);
        upLocationText = (TextView) findViewById(R.id.uplocation);
        downLocationText = (TextView) findViewById(R.id.downlocation);
        dispatcherText = (TextView) findViewById(R.id.diaoduyuan);
        carNosText = (TextView) findViewById(R.id.carnos);
        driversText = (TextView) findViewById(R.id.drivers);
        attachCard = findViewById(R.id.ll_attach);
        attachCard.setOnClickListener(this);
        bottomLayout = findViewById(R.id.ll_bottom);
        cancelOrderButton = (MiddleButton) findViewById(R.id.feidan);
        cancelOrderButton.setOnClickListener(this);
        returnSubmitButton = (MiddleButton) findViewById(R.id.returnsubmit);
        returnSubmitButton.setOnClickListener(this);
        // Two further bottom buttons of the shared layout are hidden on this screen.
        findViewById(R.id.budan).setVisibility(View.GONE);
        findViewById(R.id.chedan).setVisibility(View.GONE);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaults apply per missing key; with no extras at all these fields stay null.
            applyNo = bundle.getString("idenNo", "--");
            orderId = bundle.getString("applyId", "");
            finishedFlag = bundle.getString("isFinished", "0");
            needFeiDan = bundle.getString("isNeedFeiDan", "0");
            needShowBottom = bundle.getString("isNeedShowBottom", "0");
        }
        applyNoText.setText(applyNo);
        // The bottom bar is for unfinished orders the caller wants acted on; voiding only where asked for.
        if ("1".equals(needShowBottom) && !"1".equals(finishedFlag)) {
            bottomLayout.setVisibility(View.VISIBLE);
            // E.g. isNeedShowBottom "1", isFinished "0", isNeedFeiDan "0": the bar shows with only
            // the return button.
            cancelOrderButton.setVisibility("1".equals(needFeiDan) ? View.VISIBLE : View.GONE);
            returnSubmitButton.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void loadOrderDetail() {
        RequestTask task = new RequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                // A non-success result shows the server's message and leaves the fields unfilled.
                if (!"success".equals(result.get("result"))) {
                    showToast(StringDefaults.orEmpty((String) result.get("message")));
                    return;
                }
                // Attachments are handled before the order, so a failure while reading the order
                // still leaves the attachment card set; any exception in either part shows the
                // generic system error.
                try {
                    Map<String, Object> model = JsonUtils.parseMap(result.get("model"));
                    showAttachments((String) model.get("applyFileList"));
                    showOrder(JsonUtils.parseMap(model.get("order")));
                } catch (Exception e) {
                    showToast(getString(R.string.system_error));
                }
            }
        });
        task.execute(CarEasyApiConstants.orderDetailUrl, params);
    }

    private void showOrder(Map<String, Object> order) {
        startDateText.setText(textOrNull(order.get("startTime")));
        endDateText.setText(textOrNull(order.get("endTime")));
        phoneNumber = (String) order.get("applyUserPhone");
        userPersonText.setText(StringDefaults.orEmpty((String) order.get("applyUserRealName")));
        reasonText.setText(StringDefaults.orEmpty((String) order.get("reason")));
        // Pick-up and drop-off addresses come nested in their own address objects, each read for
        // its address text.
        upLocationText.setText(textOrNull(JsonUtils.parseMap(order.get("upOrderAddressDTO")).get("address")));
        downLocationText.setText(textOrNull(JsonUtils.parseMap(order.get("downOrderAddressDTO")).get("address")));

        // The user list arrives as a JSON string; names join with ";", so users Li and Wang show
        // as "Li;Wang", and a missing list gives an empty field.
        List<OrderUserBean> users = JsonUtils.fromJson((String) order.get("orderUserList"), new TypeToken<List<OrderUserBean>>() {
        });
        List<String> userNames = new ArrayList<>();
        if (users != null) {
            for (OrderUserBean user : users) {
                userNames.add(StringDefaults.orEmpty(user.getUserRealName()));
            }
        }
        userCarPersonText.setText(TextUtils.join(";", userNames));

        List<OrderCarBean> cars = JsonUtils.fromJson((String) order.get("orderCarList"), new TypeToken<List<OrderCarBean>>() {
        });
        // Cleared first so a repeated load replaces the cars instead of appending to them.
        orderCarList.clear();
        if (cars != null) {
            orderCarList.addAll(cars);
        }
        // Keyed by dispatcher id so a dispatcher of several cars is listed once, in order of first
        // appearance: cars dispatched by ids 7, 9, 7 show two names, with the later car's name for
        // id 7 taking the first entry's place.
        Map<String, String> dispatchers = new LinkedHashMap<>();
        List<String> carNos = new ArrayList<>();
        List<String> drivers = new ArrayList<>();
        // Car numbers and drivers keep one entry per car, duplicates included.
        for (OrderCarBean car : orderCarList) {
            dispatchers.put(car.getDispatchUserId(), StringDefaults.orEmpty(car.getDispatchUserRealName()));
            carNos.add(StringDefaults.orEmpty(car.getCarNo()));
            drivers.add(StringDefaults.orEmpty(car.getDriverUserRealName()));
        }
        dispatcherText.setText(TextUtils.join(";", dispatchers.values()));
        carNosText.setText(TextUtils.join(";", carNos));
        driversText.setText(TextUtils.join(";", drivers));
    }

    /**
     * Image files are shown elsewhere; the other files are grouped as in the check screens.
     */
    private void showAttachments(String applyFileList) {
        // Cleared before parsing so the list reflects only the latest response.
        attachmentList.clear();
        List<GWApplyFileBean> files = JsonUtils.fromJson(applyFileList, new TypeToken<List<GWApplyFileBean>>() {
        });
        if (files != null) {
            for (GWApplyFileBean file : files) {
                String url = file.getFileUrl();
                // Files without a URL and image files are skipped; the test is a case-sensitive
                // suffix match, so a URL ending in "JPG" is kept.
                if (JsonUtils.isNullOrEmpty(url) || url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg")
                        || url.endsWith("bmp") || url.endsWith("gif")) {
                    continue;
                }
                String module = StringDefaults.orEmpty(file.getModule());
                // E.g. a PDF whose module contains "check_level" gets group id TWO and the
                // check-attachment title; a module matching neither known text falls into THREE.
                if (module.contains("check_level")) {
                    file.setTopName(getString(R.string.check_attach));
                    file.setTopId("TWO");
                } else if (module.contains("usecar_apply_base")) {
                    file.setTopName(getString(R.string.apply_attach));
                    file.setTopId("ONE");
                } else {
                    file.setTopName(getString(R.string.other_attach));
                    file.setTopId("THREE");
                }
                attachmentList.add(file);
            }
        }
        // The card, which opens the list on tap, shows only when at least one file passed the
        // filter.
        attachCard.setVisibility(attachmentList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Null, empty and the literal text "null" all show the nullstr placeholder; e.g. a null start
     * time becomes "" and then the placeholder.
     */
    private String textOrNull(Object value) {
        String text = value == null ? "" : value.toString();
        return TextUtils.isEmpty(text) || "null".equals(text) ? getString(R.string.nullstr) : text;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.usercarperson) {
            if (!TextUtils.isEmpty(phoneNumber)) {
                // ACTION_DIAL opens the dialer with the applicant's number filled in and places no
                // call itself, so it needs no call permission.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
            }
        } else if (id == R.id.ll_attach) {
            AttachListActivity.start(this, attachmentList);
        } else if (id == R.id.feidan) {
            showVoidConfirmDialog();
        } else if (id == R.id.returnsubmit) {
            // Return submission is done on the check screen, which gets finishListener so it can
            // close this page.
            JiaocheVerActivity.launch(this, applyNo, orderId, finishListener);
        }
    }

    private void showVoidConfirmDialog() {
        View view = View.inflate(this, R.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.createDialog(this, view, 1.00f, 0.5f);
        ((TextView) view.findViewById(R.id.tv_content)).setText(R.string.feidanmsg);
        ((Button) view.findViewById(R.id.bt_cancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) view.findViewById(R.id.bt_sure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the request starts so the dialog is gone while voiding runs.
                dialog.dismiss();
                voidOrder();
            }
        });
    }

    private void voidOrder() {
        // Every loaded car's id goes into a JSON array, e.g. cars c1 and c2 give ["c1","c2"];
        // before the detail has loaded the array is [].
        List<String> orderCarIds = new ArrayList<>();
        for (OrderCarBean car : orderCarList) {
            orderCarIds.add(car.getOrderCarId());
        }
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("orderCarIdListJson", JsonUtils.getGson().toJson(orderCarIds));
        RequestTask task = new RequestTask(this, null);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> sent) {
                String message = StringDefaults.orEmpty((String) result.get("message"));
                if ("success".equals(result.get("result"))) {
                    // On success, receivers of this action are notified, the caller's callback
                    // runs, and the screen closes after showing the message.
                    sendBroadcast(new Intent("com.zkml.careasyapp.feidanfinish"));
                    if (voidCallback != null) {
                        voidCallback.call();
                    }
                    showToast(message);
                    finish();
                } else if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
            }
        });
        task.execute(CarEasyApiConstants.doWasteOrderUrl, params);
    }
}

/*
 * Shows one rental-platform order awaiting dispatch and lets the user reject it, start dispatching
 * cars, modify it, add a remark, open its attachments or view its history. A caller launches it
 * through a static start overload that packs the order bean and permission flags into the intent.
 * onCreate reads them, binds the views, then fires loadOrderDetail, whose single response callback
 * fills the detail sections and decides which sections and buttons appear. The static
 * refreshCallback is shared by all instances and handed on to the modify and dispatch screens. A
 * RentDiaoDuModifyFinishEvent triggers a reload, and a transfer-finish broadcast closes the
 * screen.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.OrderCarAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.OrderUserAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.ReasonListCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.RentAttachListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.OrderDriverinfoListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.PersonInfoBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentAttachmentBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentPaicheListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderCarinfoListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewOrderCZJLActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.CheckInfoViewHelper;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.DriverAssociateViewHelper;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter.RejectReasonAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.RentDiaoDuModifyFinishEvent;
import com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.enterprice.CarOperateListener;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 租赁平台--待调度--发送订单
 */
@Route(path = "/dispatchingmodule/rentplatform/NewRentDiaoduSendingDetailsActivity")
public class NewRentDiaoduSendingDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance and outlives any single launch. Only the
     * nine-argument start overload assigns it; the history overload leaves the value from the last
     * such launch in place. It is forwarded to the modify and dispatch screens and invoked after a
     * successful reject.
     */
    private static Refreshable refreshCallback;
    private ImageView showMessageButton;
    private TextView applyNameText, applyPhoneText;
    private AlwaysMarqueeTextView userCarPersonText;
    private NoScrollListView userPersonList;
    private TextView useCarNumText, useCarDurationText;
    private TextView useCarRangeText;
    private TextView useCarTypeText, useCarReasonText, carApplyText, equippedDriversText, wangfanText, useCarRemarksText;
    private TextView upPlaceText, pathwayText, downPlaceText;
    private LinearLayout dispatchInfoLayout;
    private ImageView hideMessageButton;
    private LinearLayout hideLayout;
    private View lineView;
    private TextView dispatcherText;
    private NoScrollListView sendCarList;
    private LinearLayout otherInfoLayout;
    private TextView mileageText, totalCostText;
    private TextView projectNumText;
    private RelativeLayout applyCarTypeLayout;
    private LinearLayout bottomBarLayout;
    private MiddleButton refuseButton, assignCarButton, modifyButton;
    private RelativeLayout flightLayout;
    private TextView flightTitleText;
    private TextView flightText;
    private RelativeLayout approvalLayout;
    private TextView approvingPersonText;
    private NoScrollGridView signPicGridView;
    private LinearLayout signPicLayout;
    /**
     * Order passed in by the launcher under the key mRentPaicheListBean. Its order id drives the
     * detail, remark and reject requests, its order number fills the header, and its start time
     * decides whether dispatching needs a confirmation first.
     */
    private RentPaicheListBean paicheBean;
    /**
     * Read from the extras with an empty-string default and only forwarded, unchanged, to the
     * modify and dispatch screens.
     */
    private String roleType;
    private String organId, userId;
    /**
     * Starts true, but readIntentExtras overwrites it whenever extras exist, and getBoolean yields
     * false for a missing key. It is checked only inside the detail callback, so button visibility
     * changes only after a successful load.
     */
    private boolean showButton = true;  //是否展示派车和拒绝按钮
    /**
     * Forwarded to the dispatch screen; nothing else in this class reads it.
     */
    private boolean canTransferOrder = false;  //是否能移交订单
    /**
     * Works together with showButton: the reject button stays hidden unless both are true.
     */
    private boolean canRejectOrder = false;  //是否能拒绝订单
    /**
     * Cleared and refilled on every successful load but never reassigned, so the history click
     * always sends the current contents; before the first load it is empty. Because the instance
     * is an ArrayList, the Serializable cast in the history click holds.
     */
    private List<NewOrderLogBean> logList = new ArrayList<>();
    /**
     * True only when the server's isCanUpdateCarType field is exactly YES; forwarded to the modify
     * screen.
     */
    private boolean canUpdateCarType;
    private LinearLayout transformInfoLayout;
    private TextView transOutText;
    private RelativeLayout transOutLayout;
    private TextView transInText;
    private RelativeLayout transInLayout;
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because Android reports a leaked receiver if it is never unregistered and throws if an
     * unregistered receiver is unregistered.
     */
    private TransferFinishReceiver transferReceiver;
    private TextView driverApplyText;
    /**
     * Set from the order's settleTransferOutOrgan on each load. An empty value hides the whole
     * transfer-organ block even when organ names are present.
     */
    private String settleOutOrgan;
    private NoScrollGridView picGridView;
    private LinearLayout checkPicLayout;
    private RelativeLayout allLayout;
    private LinearLayout feeDetailLayout;
    private TextView moneyText;
    private LinearLayout bottomLayout;
    private NoScrollListView logListView;
    private View downPlaceView;
    private RelativeLayout diaoduPersonLayout, wayToLayout, peibeiDriverLayout;
    private TextView noAttachText;
    private RelativeLayout enclosureLayout;
    /**
     * True only for an exact YES in isCanUpdate. Once the bottom bar is visible, it is the sole
     * condition for showing the modify button.
     */
    private boolean canUpdate;
    /**
     * Raw JSON text kept from the last response. Each is parsed into a map inside the same
     * callback to turn the order's scope, type and remark keys into display text.
     */
    private String scopeEnumMapStr, typeEnumMapStr, remarkMapStr;
    /**
     * Parsed order object from the last successful load. It stays null until then, and the modify
     * button passes whatever it holds at click time.
     */
    private Map<String, Object> orderDetailMap;
    private RelativeLayout transferPersonLayout;
    private TextView transferPersonText;
    private RelativeLayout transferAddressLayout;
    private TextView transferAddressText;
    private RelativeLayout projectNumberLayout;
    private TextView historyText;
    /**
     * Kept as raw JSON strings and handed to the history screen together with logList, so that
     * screen can label each log type.
     */
    private String applyLogTypeMap;
    private String orderLogTypeMap;
    private LinearLayout attachLayout;
    private LinearLayout addRemarkLayout;
    private LinearLayout locationLayout;
    private TextView locationText;
    private ImageView locationIcon;
    private TextView orderNumText;
    private TextView useCarStartTimeText;
    private TextView useCarEndTimeText;
    private TextView useCarUnitText;
    /**
     * Replaced as a whole by reasonCallback when the reason request completes. The reject dialog
     * builds its adapter from whichever list is current when the dialog opens.
     */
    private List<String> reasonList = new ArrayList<>();
    private ReasonListCallback reasonCallback = new ReasonListCallback() {
        @Override
        public void onReasonsLoaded(List<String> dataList) {
            reasonList = dataList;
        }
    };
    /**
     * Holds only attachments whose URL is non-empty and lacks an image suffix. It is cleared and
     * refilled on each load and handed to the attachment list screen.
     */
    private List<RentAttachmentBean> attachmentList = new ArrayList<>();
    /**
     * Apply photos of the order. It is replaced only when a load returns a non-empty list, so a
     * reload with no photos keeps the earlier ones.
     */
    private List<ImageDetailBean> applyImageList = new ArrayList<>();
    /**
     * View helpers bound to the layout in initViews and filled from the detail response. Binding
     * must come first because the response handler calls them.
     */
    private DriverAssociateViewHelper ensureHelper = new DriverAssociateViewHelper();
    private CheckInfoViewHelper attachHelper = new CheckInfoViewHelper();
    /**
     * Passed to the dispatch screen. A successful car operation there closes this detail screen; a
     * failure leaves it open.
     */
    private CarOperateListener orderActionListener = new CarOperateListener() {
        @Override
        public void onFailure() {

        }

        @Override
        public void onSuccess() {
            finish();
        }
    };

    /**
     * Inner Broadcast receiver for listening to transfer over.
     */
    private class TransferFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the screen when the transfer-finish action arrives. The compared action
            // string must match the one added to the filter in registerTransferReceiver.
            if (intent.getAction().equals("com.zkml.careasyapp.transferfinish")) {
                finish();
            }
        }
    }

    /**
     * Full launcher for actionable orders. The callback is stored in the static field rather than
     * in the Bundle, and every other argument is stored under the keys that readIntentExtras reads
     * back.
     */
    public static void start(Context context, RentPaicheListBean bean, String roleType,
                             String organId, String userId, Refreshable callback,
                             boolean isShowButton, boolean canTransferOrder, boolean canRejectOrder) {
        refreshCallback = callback;
        Intent intent = new Intent(context, NewRentDiaoduSendingDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("mRentPaicheListBean", bean);
        bundle.putString("roleType", roleType);
        bundle.putString("organId", organId);
        bundle.putString("userId", userId);
        bundle.putBoolean("isShowButton", isShowButton);
        bundle.putBoolean("canTransferOrder", canTransferOrder);
        bundle.putBoolean("canRejectOrder", canRejectOrder);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 租赁平台派车历史状态
     */
    public static void start(Context context, RentPaicheListBean bean, boolean isShowButton) {
        // Launcher for history views. It puts no role, organ or user, so readIntentExtras yields
        // empty strings and false transfer and reject flags, and it does not touch
        // refreshCallback.
        Intent intent = new Intent(context, NewRentDiaoduSendingDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("mRentPaicheListBean", bean);
        bundle.putBoolean("isShowButton", isShowButton);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // statusBarTinted is set ahead of super.onCreate. The title feature is requested before
        // setContentView because Android accepts window features only before content is added.
        statusBarTinted = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_new_rent_send_detail_activity);
        //eventbus
        EventBus.getDefault().register(this);
        // Order matters here: the extras must be read before anything uses paicheBean, and the
        // views and the title bar's history text must exist before the detail callback touches
        // them. Listeners are attached only after the views are found.
        readIntentExtras();
        initViews();
        initTitleBar();
        initReasonHelper();
        showOrderSn();
        loadOrderDetail();
        setClickListeners();
        registerTransferReceiver();
    }

    /**
     * Routes seven controls through onClick: add remark, attachments, reject, dispatch, modify and
     * the two toggle buttons. applyPhoneText and the title bar get their own listeners.
     */
    private void setClickListeners() {
        addRemarkLayout.setOnClickListener(this);
        attachLayout.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        assignCarButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        showMessageButton.setOnClickListener(this);
        hideMessageButton.setOnClickListener(this);
    }

    /**
     * Delivered on the main thread, so the reload and every view update in its callback run on the
     * UI thread. Each event triggers a full new request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(RentDiaoDuModifyFinishEvent event) {
        loadOrderDetail();
    }

    private void registerTransferReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zkml.careasyapp.transferfinish");
        transferReceiver = new TransferFinishReceiver();
        // The receiver stays registered until onDestroy.
        registerReceiver(transferReceiver, filter);
    }

    /**
     * 获取用车单详细内容
     */
    private void loadOrderDetail() {
        // Hides all content until the response is parsed. It becomes visible again only near the
        // end of the success branch, so a failed request, or an exception before that point,
        // leaves the screen blank.
        allLayout.setVisibility(View.GONE);
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        // The only parameter is the order id from the launch bean.
        params.put("orderId", paicheBean.getOrderId());
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> headMap) {
                try {
                    // A missing result field throws here and lands in the catch block, which shows
                    // the generic data error toast.
                    if ((resultMap.get("result")).equals("success")) { //请求成功
                        // The model holds several JSON strings (order, attachments, sign images,
                        // enum maps), which are parsed one at a time below.
                        Map<String, Object> modelMap = JsonUtils.toMap(resultMap.get("model").toString());
                        //处理签到照片
                        List<ImageDetailBean> signImageList = JsonUtils.fromJson((String) modelMap.get("signImgList"), new TypeToken<List<ImageDetailBean>>() {
                        });
                        List<ImageDetailBean> signImageBeans = new ArrayList<>();
                        if (signImageList != null && signImageList.size() != 0) {
                            String url;
                            for (int i = 0; i < signImageList.size(); i++) {
                                ImageDetailBean bean = signImageList.get(i);
                                url = bean.getImgUrl();
                                // Keeps only sign photos whose URL ends in a listed image suffix.
                                // The check is case-sensitive: a.jpg is kept, while a.JPG and
                                // a.pdf are dropped.
                                if (!JsonUtils.isNullOrEmpty(url) && (url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg") || url.endsWith("bmp") || url.endsWith("gif"))) {
                                    signImageBeans.add(bean);
                                }
                            }
                        }
                        if (signImageBeans.size() != 0) {
                            // Nothing in this class hides checkPicLayout, so once shown it stays
                            // shown on later loads without sign photos.
                            checkPicLayout.setVisibility(View.VISIBLE);
                            signPicLayout.setVisibility(View.VISIBLE);
                            ImageAdapter gridviewAdapter = new ImageAdapter(NewRentDiaoduSendingDetailsActivity.this, signImageBeans, true);
                            signPicGridView.setAdapter(gridviewAdapter);
                        } else {
                            signPicLayout.setVisibility(View.GONE);
                        }

                        //附件
                        List<RentAttachmentBean> tempList = JsonUtils.fromJson((String) modelMap.get("attachmentList"), new TypeToken<List<RentAttachmentBean>>() {
                        });
                        // Cleared first so that a reload replaces the earlier attachments instead
                        // of appending to them.
                        if (attachmentList != null) {
                            attachmentList.clear();
                        }
                        if (tempList != null && tempList.size() != 0) {
                            String url;
                            for (int i = 0; i < tempList.size(); i++) {
                                RentAttachmentBean bean = tempList.get(i);
                                url = bean.getUrl();
                                // The exact complement of the image filter: a.pdf is kept and
                                // a.png goes to neither list. Empty URLs are dropped from both
                                // lists.
                                if (!JsonUtils.isNullOrEmpty(url) && !url.endsWith("jpg") && !url.endsWith("png") && !url.endsWith("jpeg") && !url.endsWith("bmp") && !url.endsWith("gif")) {
                                    attachmentList.add(bean);
                                }
                            }
                        }
                        if (attachmentList == null || attachmentList.size() == 0) {
                            attachLayout.setVisibility(View.GONE);
                        } else {
                            attachLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < attachmentList.size(); i++) {
                                RentAttachmentBean bean = attachmentList.get(i);
                                String moduleName = bean.getModule();
                                if (!JsonUtils.isNullOrEmpty(moduleName)) {
                                    // Gives each attachment a group label and id for the list
                                    // screen. The tests run in order, so a module containing both
                                    // check_level and usecar_apply_base is grouped as TWO. An
                                    // empty module leaves the bean without a group.
                                    if (moduleName.contains("check_level")) {
                                        bean.setTopName(getString(R.string.check_attach));
                                        bean.setTopId("TWO");
                                    } else if (moduleName.contains("usecar_apply_base")) {
                                        bean.setTopName(getString(R.string.apply_attach));
                                        bean.setTopId("ONE");
                                    } else {
                                        bean.setTopName(getString(R.string.other_attach));
                                        bean.setTopId("THREE");
                                    }
                                }
                            }
                        }

                        // toString on these fields throws if the server omits them; the catch
                        // block then aborts the rest of the display.
                        String orderDetailStr = modelMap.get("order").toString();
                        String canUpdateStr = modelMap.get("isCanUpdate").toString();
                        // Only the exact text YES enables updating; yes, Y or an empty value all
                        // give false.
                        if (JsonUtils.isNullOrEmpty(canUpdateStr) || !TextUtils.equals(canUpdateStr, "YES")) {
                            canUpdate = false;
                        } else {
                            canUpdate = true;
                        }

                        String canUpdateCarTypeStr = modelMap.get("isCanUpdateCarType").toString();
                        if (JsonUtils.isNullOrEmpty(canUpdateCarTypeStr) || !TextUtils.equals(canUpdateCarTypeStr, "YES")) {
                            canUpdateCarType = false;
                        } else {
                            canUpdateCarType = true;
                        }
                        scopeEnumMapStr = modelMap.get("scopeEnumMap").toString();
                        typeEnumMapStr = modelMap.get("typeEnumMap").toString();
                        remarkMapStr = modelMap.get("remarkMap").toString();
                        // This local shadows the field of the same name. The assignment to the
                        // field two lines down is what the modify button later sends.
                        Map<String, Object> orderDetailMap = JsonUtils.toMap(orderDetailStr);
                        settleOutOrgan = (String) orderDetailMap.get("settleTransferOutOrgan");
                        NewRentDiaoduSendingDetailsActivity.this.orderDetailMap = orderDetailMap;
                        applyLogTypeMap = (String) modelMap.get("applyLogTypeEnumMap");
                        orderLogTypeMap = (String) modelMap.get("orderLogTypeEnumMap");
                        // The local list shadows the field. The field is cleared even when the new
                        // list is null, so history then shows nothing. Each kept entry is numbered
                        // from 1, so three logs get 1, 2 and 3.
                        List<NewOrderLogBean> logList = JsonUtils.fromJson((String) orderDetailMap.get("logList"), new TypeToken<List<NewOrderLogBean>>() {
                        });
                        NewRentDiaoduSendingDetailsActivity.this.logList.clear();
                        int size = 0;
                        if (logList != null && logList.size() != 0) {
                            for (int i = 0; i < logList.size(); i++) {
                                size = size + 1;
                                logList.get(i).setNum("" + size);
                                NewRentDiaoduSendingDetailsActivity.this.logList.add(logList.get(i));
                            }
                        }
                        // The same car JSON is parsed twice: OrderCarBean feeds the car adapter
                        // and dispatcher names, and OrderCarListBean feeds the fee and mileage
                        // totals.
                        String orderCarList = orderDetailMap.get("orderCarList").toString();
                        TypeToken<List<OrderCarBean>> token = new TypeToken<List<OrderCarBean>>() {
                        };
                        TypeToken<List<OrderCarListBean>> orderCarListBeanTypeToken = new TypeToken<List<OrderCarListBean>>() {
                        };
                        List<OrderCarBean> carList = JsonUtils.fromJson(orderCarList, token);
                        List<OrderCarListBean> orderCarListBeans = JsonUtils.fromJson(orderCarList, orderCarListBeanTypeToken);
                        Map<String, Object> fromAndToOrganName = JsonUtils.toMap((String) modelMap.get("fromAndToOrganName"));
                        // When the model carries no organ names, the transfer rows keep whatever
                        // visibility they had before.
                        if (fromAndToOrganName != null) {
                            String fromOrganName = (String) fromAndToOrganName.get("fromOrganName");
                            String toOrganName = (String) fromAndToOrganName.get("toOrganName");
                            // Only an empty string hides the block outright; a null value falls
                            // through to the name check. Otherwise the block shows when at least
                            // one organ name exists, and each row is then shown or hidden by its
                            // own name.
                            if ("".equals(settleOutOrgan)) {
                                transformInfoLayout.setVisibility(View.GONE);
                            } else {
                                if (!JsonUtils.isNullOrEmpty(fromOrganName) || !JsonUtils.isNullOrEmpty(toOrganName)) {
                                    transformInfoLayout.setVisibility(View.VISIBLE);
                                } else {
                                    transformInfoLayout.setVisibility(View.GONE);
                                }
                            }
                            if (!JsonUtils.isNullOrEmpty(fromOrganName)) {
                                transOutLayout.setVisibility(View.VISIBLE);
                                transOutText.setText(fromOrganName);
                            } else {
                                transOutLayout.setVisibility(View.GONE);
                            }
                            if (!JsonUtils.isNullOrEmpty(toOrganName)) {
                                transInLayout.setVisibility(View.VISIBLE);
                                transInText.setText(toOrganName);
                            } else {
                                transInLayout.setVisibility(View.GONE);
                            }
                        }

                        // Fee and mileage totals over the order's cars, printed with two decimals.
                        Double cost = 0.00, mileageDou = 0.00;

                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        if (orderCarListBeans != null && orderCarListBeans.size() > 0) {

                            for (int i = 0; i < orderCarListBeans.size(); i++) {
                                // Cars with an empty status or status CANCEL add nothing, and a
                                // blank fee or mileage counts as 0. Example: fees 12.5, blank, and
                                // a cancelled 30 give 12.50. A non-numeric value throws and ends
                                // the display through the catch block.
                                if (!JsonUtils.isNullOrEmpty(orderCarListBeans.get(i).getOrderCarStatus()) && !orderCarListBeans.get(i).getOrderCarStatus().equals("CANCEL")) {
                                    String recordFee = orderCarListBeans.get(i).getOrderCarFee();
                                    String mileage = orderCarListBeans.get(i).getTotalMile();
                                    if (JsonUtils.isNullOrEmpty(recordFee)) {
                                        recordFee = "0.00";
                                    }
                                    if (JsonUtils.isNullOrEmpty(mileage)) {
                                        mileage = "0.00";
                                    }
                                    // Each value is parsed as a float and widened into the Double
                                    // sum, so 0.1 contributes about 0.10000000149; the two-decimal
                                    // format hides such error.
                                    cost = cost + Float.valueOf(recordFee);
                                    mileageDou = mileageDou + Float.valueOf(mileage);
                                }
                            }
                            // The totals are written only when the car list is non-empty;
                            // otherwise the views keep their earlier text.
                            totalCostText.setText(decimalFormat.format(cost));
                            mileageText.setText(decimalFormat.format(mileageDou));
                        }

                        // Keyed by dispatcher id, so several cars dispatched by the same person
                        // yield one name. HashMap iteration order is unspecified, so the names may
                        // not follow car order.
                        Map<String, String> nameMap = new HashMap<>();
                        if (carList != null && carList.size() != 0) {
                            dispatchInfoLayout.setVisibility(View.VISIBLE);
                            //初始化发车司机车牌信息
                            OrderCarAdapter carAdapter = new OrderCarAdapter(NewRentDiaoduSendingDetailsActivity.this, carList);
                            // The adapter lists each dispatched car with its driver and plate.
                            sendCarList.setAdapter(carAdapter);
                            //获取调度人
                            String userName = "";
                            String carName = "";
                            for (int i = 0; i < carList.size(); i++) {
                                String dispatcherUserName = StringDefaults.orEmpty(carList.get(i).getDispatchUserRealName());
                                nameMap.put(carList.get(i).getDispatchUserId(), dispatcherUserName);
                                if (i != carList.size() - 1) {
                                    carName = carName + carList.get(i).getCarNo() + ";";
                                    userName = userName + carList.get(i).getDriverUserRealName() + ";";
                                } else {
                                    carName = carName + carList.get(i).getCarNo();
                                    userName = userName + carList.get(i).getDriverUserRealName();
                                }
                            }

                            List<PersonInfoBean> personInfoList = new ArrayList<>();
                            for (OrderCarBean orderCarBean : carList) {
                                PersonInfoBean infoBean = new PersonInfoBean();
                                infoBean.setName(orderCarBean.getDriverUserRealName());
                                infoBean.setPhone(orderCarBean.getDriverUserPhone());
                                infoBean.setPost("");
                                infoBean.setCompany("");
                                personInfoList.add(infoBean);
                            }
                            // Joins dispatcher names with ; and no trailing separator: two
                            // dispatchers A and B give A;B, in map order.
                            Iterator<String> it = nameMap.keySet().iterator();
                            String dispatcherName = "";
                            int index = 0;
                            while (it.hasNext()) {
                                String key = it.next();
                                if (index != nameMap.size() - 1) {
                                    dispatcherName = dispatcherName + nameMap.get(key) + ";";
                                } else {
                                    dispatcherName = dispatcherName + nameMap.get(key);
                                }
                                index++;
                            }

                            // A single dispatcher whose name is empty yields an empty string and
                            // hides the row.
                            if (TextUtils.isEmpty(dispatcherName)) {
                                diaoduPersonLayout.setVisibility(View.GONE);
                            } else {
                                diaoduPersonLayout.setVisibility(View.VISIBLE);
                                dispatcherText.setText(dispatcherName);
                            }
                        } else {
                            // Without cars, the dispatch, dispatcher and other-info sections are
                            // all hidden.
                            otherInfoLayout.setVisibility(View.GONE);
                            dispatchInfoLayout.setVisibility(View.GONE);
                            diaoduPersonLayout.setVisibility(View.GONE);
                        }
                        String expenseProjectNo = (String) orderDetailMap.get("expenseProjectNo");
                        // Like many fields below, the literal text null is treated the same as an
                        // empty value.
                        if (TextUtils.isEmpty(expenseProjectNo) || TextUtils.equals("null", expenseProjectNo)) {
                            projectNumberLayout.setVisibility(View.GONE);
                        } else {
                            projectNumberLayout.setVisibility(View.VISIBLE);
                            projectNumText.setText(expenseProjectNo);
                        }

                        /*司机信息*/
                        if (orderDetailMap.get("orderDriverInfoList") != null) {
                            String orderDriverInfoListStr = (String) orderDetailMap.get("orderDriverInfoList");
                            if (!JsonUtils.isNullOrEmpty(orderDriverInfoListStr)) {
                                List<OrderDriverinfoListBean> orderDriverinfoListBeanList = JsonUtils.fromJson(orderDriverInfoListStr, new TypeToken<List<OrderDriverinfoListBean>>() {
                                });
                                StringBuffer driverInfo = new StringBuffer();
                                if (orderDriverinfoListBeanList != null && orderDriverinfoListBeanList.size() > 0) {
                                    for (int i = 0; i < orderDriverinfoListBeanList.size(); i++) {
                                        driverInfo.append(orderDriverinfoListBeanList.get(i).getDriverName()).append("|");
                                    }
                                    // Each name is appended with a trailing |, then the last
                                    // character is removed, so A and B give A|B. The list is
                                    // non-empty here, so there is always a | to remove.
                                    driverInfo.deleteCharAt(driverInfo.length() - 1);
                                    driverApplyText.setText(driverInfo.toString());
                                } else {
                                    driverApplyText.setText(getResources().getString(R.string.wu));
                                }
                            } else {
                                driverApplyText.setText(getResources().getString(R.string.wu));
                            }
                        } else {
                            driverApplyText.setText(getResources().getString(R.string.wu));
                        }
                        // 处理申请车辆的车型/车牌的详细信息
                        List<OrderCarinfoListBean> orderCarinfoListBeanList = JsonUtils.fromJson(orderDetailMap.get("orderCarinfoList").toString(), new TypeToken<List<OrderCarinfoListBean>>() {
                        });
                        if (orderCarinfoListBeanList != null) {
                            StringBuilder builder = new StringBuilder();
                            // selectCarType picks which fields describe each applied car. With an
                            // empty or null value nothing is appended and the row is hidden.
                            String selectCarType = orderDetailMap.get("selectCarType").toString();
                            if (TextUtils.isEmpty(selectCarType) || "null".equals(selectCarType)) {

                            } else {
                                int size2 = orderCarinfoListBeanList.size();
                                for (int i = 0; i < size2; i++) {
                                    String carNo = "";
                                    // CARNO uses the plate. CARTYPE uses the type name plus
                                    // *count, so SUV and 2 give SUV*2. BRAND_MODEL joins brand and
                                    // model directly plus *count, so brand X, model Y, count 1
                                    // give XY*1, or Y*1 without a brand. A missing type name or
                                    // model skips the entry, and an unknown selectCarType yields
                                    // nothing.
                                    switch (selectCarType) {
                                        case "CARNO":
                                            if (TextUtils.isEmpty(orderCarinfoListBeanList.get(i).getCarNo()) || "null".equals(orderCarinfoListBeanList.get(i).getCarNo())) {
                                            } else {
                                                carNo = orderCarinfoListBeanList.get(i).getCarNo();
                                            }
                                            break;
                                        case "CARTYPE":
                                            if (TextUtils.isEmpty(orderCarinfoListBeanList.get(i).getCartypeName()) || "null".equals(orderCarinfoListBeanList.get(i).getCartypeName())) {
                                            } else {
                                                carNo = orderCarinfoListBeanList.get(i).getCartypeName();
                                                if (TextUtils.isEmpty(orderCarinfoListBeanList.get(i).getCartypeNum()) || "null".equals(orderCarinfoListBeanList.get(i).getCartypeNum())) {
                                                } else {
                                                    carNo = carNo + "*" + orderCarinfoListBeanList.get(i).getCartypeNum();
                                                }
                                            }
                                            break;
                                        case "BRAND_MODEL":
                                            if (TextUtils.isEmpty(orderCarinfoListBeanList.get(i).getModelName()) || "null".equals(orderCarinfoListBeanList.get(i).getModelName())) {

                                            } else {
                                                if (TextUtils.isEmpty(orderCarinfoListBeanList.get(i).getBrandName()) || "null".equals(orderCarinfoListBeanList.get(i).getBrandName())) {
                                                    carNo = orderCarinfoListBeanList.get(i).getModelName();
                                                } else {
                                                    carNo = orderCarinfoListBeanList.get(i).getBrandName() + orderCarinfoListBeanList.get(i).getModelName();
                                                }
                                                if (TextUtils.isEmpty(orderCarinfoListBeanList.get(i).getModelNum()) || "null".equals(orderCarinfoListBeanList.get(i).getModelNum())) {

                                                } else {
                                                    carNo = carNo + "*" + orderCarinfoListBeanList.get(i).getModelNum();
                                                }
                                            }
                                            break;
                                    }
                                    // Skipped entries add nothing to the builder, so an order
                                    // whose entries are all skipped hides the row below.
                                    if (TextUtils.isEmpty(carNo) || "null".equals(carNo)) {
                                        continue;
                                    } else {
                                        builder.append(carNo);
                                    }
                                    if (i < size2 - 1) {
                                        builder.append("");
                                    }
                                }
                            }
                            String carInfos = builder.toString();
                            if (TextUtils.isEmpty(carInfos) || "null".equals(carInfos)) {
                                applyCarTypeLayout.setVisibility(View.GONE);
                            } else {
                                carApplyText.setText(carInfos);
                                applyCarTypeLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            applyCarTypeLayout.setVisibility(View.GONE);
                        }

                        //用车时间
                        String startTimeStr = orderDetailMap.get("startTime").toString();
                        if (TextUtils.isEmpty(startTimeStr) || "null".equals(startTimeStr)) {
                            useCarStartTimeText.setText(getResources().getString(R.string.nullstr));
                        } else {
                            useCarStartTimeText.setText(startTimeStr);
                        }

                        //还车时间
                        String endTimeStr = orderDetailMap.get("endTime").toString();
                        if (TextUtils.isEmpty(endTimeStr) || "null".equals(endTimeStr)) {
                            useCarEndTimeText.setText(getResources().getString(R.string.nullstr));
                        } else {
                            useCarEndTimeText.setText(endTimeStr);
                        }

                        //用车单位
                        if (orderDetailMap.get("fromOrganName") != null) {
                            String useCarUnitStr = orderDetailMap.get("fromOrganName").toString();
                            if (TextUtils.isEmpty(useCarUnitStr) || "null".equals(useCarUnitStr)) {
                                useCarUnitText.setText("");
                            } else {
                                useCarUnitText.setText(useCarUnitStr);
                            }
                        } else {
                            useCarUnitText.setText("");
                        }

                        //申请人
                        String applyName = orderDetailMap.get("applyUserRealName").toString();
                        if (TextUtils.isEmpty(applyName) || "null".equals(applyName)) {
                            applyNameText.setText("");
                        } else {
                            applyNameText.setText(applyName);
                        }

                        //申请人电话
                        final String applyUserPhone = (String) orderDetailMap.get("applyUserPhone");
                        String applyUserJobNo = (String) orderDetailMap.get("applyUserJobNo");
                        if (!JsonUtils.isNullOrEmpty(applyUserJobNo) && !JsonUtils.isNullOrEmpty(applyUserPhone)) {
                            // 员工编号 和 电话号码 都不为空
                            applyPhoneText.setText(getString(R.string.leftbracket) + getString(R.string.gonghao) + applyUserJobNo + getString(R.string.douhao) + applyUserPhone + getString(R.string.rightbracket));
                        }else if (!JsonUtils.isNullOrEmpty(applyUserJobNo)) {
                            // 仅员工编号 不为空
                            applyPhoneText.setText(getString(R.string.leftbracket) + getString(R.string.gonghao) + applyUserJobNo + getString(R.string.rightbracket));
                        } else if (!JsonUtils.isNullOrEmpty(applyUserPhone)) {
                            // 仅电话号码 不为空
                            applyPhoneText.setText(getString(R.string.leftbracket) + applyUserPhone + getString(R.string.rightbracket));
                        }
                        // The listener is replaced on every load and uses that load's phone,
                        // passed through StringDefaults.orEmpty.
                        applyPhoneText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                CommonUtils.callPhone(StringDefaults.orEmpty(applyUserPhone),
                                        NewRentDiaoduSendingDetailsActivity.this);
                            }
                        });

                        //用车人
                        List<OrderUserBean> userList = JsonUtils.fromJson(orderDetailMap.get("orderUserList").toString(), new TypeToken<List<OrderUserBean>>() {
                        });
                        OrderUserAdapter adapter = new OrderUserAdapter(NewRentDiaoduSendingDetailsActivity.this, userList);
                        userPersonList.setAdapter(adapter);
                        String userName = "";
                        if (!(userList == null || userList.size() == 0)) {
                            for (int i = 0; i < userList.size(); i++) {

                                if (i != userList.size() - 1) {
                                    userName = userName + userList.get(i).getUserRealName() + ";";
                                } else {
                                    userName = userName + userList.get(i).getUserRealName();
                                }
                            }
                        }
                        if ((TextUtils.isEmpty(userName)) || "null".equals(userName)) {
                            userCarPersonText.setText("");
                        } else {
                            userCarPersonText.setText(userName);
                        }

                        //用车人数
                        String useCarNum = "" + orderDetailMap.get("num").toString();
                        if (TextUtils.isEmpty(useCarNum) || "null".equals(useCarNum)) {
                            useCarNumText.setText("");
                        } else {
                            useCarNumText.setText(useCarNum + getResources().getString(R.string.ren));
                        }

                        //用车时长
                        String useCarDuration = orderDetailMap.get("times").toString();
                        if (TextUtils.isEmpty(useCarDuration) || "null".equals(useCarDuration)) {
                            useCarDurationText.setText("");
                        } else {
                            useCarDurationText.setText(useCarDuration);
                        }

                        //用车范围
                        Map<String, Object> useCarRangeMap = JsonUtils.toMap(scopeEnumMapStr);
                        String scopeKey = orderDetailMap.get("scope").toString();
                        String useCarRange = "";
                        if(useCarRangeMap != null){
                            if (useCarRangeMap.get(scopeKey) != null) {
                                useCarRange = useCarRangeMap.get(scopeKey).toString();
                            }
                        }
                        if (TextUtils.isEmpty(useCarRange) || "null".equals(useCarRange)) {
                            useCarRangeText.setText("");
                        } else {
                            useCarRangeText.setText(useCarRange);
                        }

                        //用车类型
                        Map<String, Object> typeEnumMap = JsonUtils.toMap(typeEnumMapStr);
                        // type is reused further down to choose between the flight and train rows.
                        String type = orderDetailMap.get("type").toString();
                        String useCarType = "";
                        if(typeEnumMap != null){
                            useCarType = (String) typeEnumMap.get(type);
                        }
                        if (TextUtils.isEmpty(useCarType) || "null".equals(useCarType)) {
                            useCarTypeText.setText("");
                        } else {
                            useCarTypeText.setText(useCarType);
                        }

                        // Own-company-car orders differ in several later steps: reason display,
                        // check-info binding, history visibility and the ensure helper's scope
                        // flag.
                        boolean isMyselfCar = false;
                        String orderType = (String) orderDetailMap.get("orderType");
                        if (!JsonUtils.isNullOrEmpty(orderType) && TextUtils.equals("OWNCOMPANYCAR", orderType)) {
                            isMyselfCar = true;
                        }

                        // With showButton false, the bar and every button are hidden. With it
                        // true, the bar and dispatch button show, reject shows only when
                        // canRejectOrder is set, and modify only when canUpdate is set. For
                        // example, canRejectOrder false with canUpdate true shows dispatch and
                        // modify.
                        if (showButton) {
                            bottomBarLayout.setVisibility(View.VISIBLE);
                            refuseButton.setVisibility(View.VISIBLE);
                            assignCarButton.setVisibility(View.VISIBLE);
                            if (canRejectOrder) {
                                refuseButton.setVisibility(View.VISIBLE);
                                if (canUpdate) {
                                    modifyButton.setVisibility(View.VISIBLE);
                                } else {
                                    modifyButton.setVisibility(View.GONE);
                                }
                            } else {
                                refuseButton.setVisibility(View.GONE);
                                if (canUpdate) {
                                    modifyButton.setVisibility(View.VISIBLE);
                                } else {
                                    modifyButton.setVisibility(View.GONE);
                                }

                            }
                        } else {
                            bottomBarLayout.setVisibility(View.GONE);
                            refuseButton.setVisibility(View.GONE);
                            assignCarButton.setVisibility(View.GONE);
                            modifyButton.setVisibility(View.GONE);
                        }

                        // For own-company-car orders a non-empty reason is always shown. For other
                        // orders the application's static userName also takes part in the
                        // decision.
                        String reason = orderDetailMap.get("reason").toString();
                        if (TextUtils.isEmpty(reason) || "null".equals(reason)) {
                            useCarReasonText.setText("");
                        } else {
                            if (isMyselfCar) {
                                useCarReasonText.setText(reason);
                            } else {
                                if (JsonUtils.isNullOrEmpty(CarEasyApplication.userName) || !TextUtils.equals("", CarEasyApplication.userName)) {
                                    useCarReasonText.setText(reason);
                                } else {
                                    useCarReasonText.setText("");
                                }
                            }
                        }

                        //用车备注
                        Map<String, Object> remark = JsonUtils.toMap(remarkMapStr);
                        String remarkStr = "";
                        if(remark != null ){
                            remarkStr = remark.get("remark").toString();
                        }
                        if (TextUtils.isEmpty(remarkStr) || "null".equals(remarkStr)) {
                            useCarRemarksText.setText("");
                        } else {
                            useCarRemarksText.setText(remarkStr);
                        }
                        // Up and down addresses come from nested address objects; an empty address
                        // shows the nullstr text.
                        Map<String, Object> upOrderAddressDTO = JsonUtils.toMap(orderDetailMap.get("upOrderAddressDTO").toString());
                        String up = "";
                        if (upOrderAddressDTO != null) {
                            up = upOrderAddressDTO.get("address").toString();
                        }
                        if (!TextUtils.isEmpty(up)) {
                            upPlaceText.setText(up);
                        } else {
                            upPlaceText.setText(getString(R.string.nullstr));
                        }
                        Map<String, Object> downOrderAddressDTO = JsonUtils.toMap(orderDetailMap.get("downOrderAddressDTO").toString());
                        String down = "";
                        if (downOrderAddressDTO != null) {
                            down = downOrderAddressDTO.get("address").toString();
                        }
                        if (!TextUtils.isEmpty(down)) {
                            downPlaceText.setText(down);
                        } else {
                            downPlaceText.setText(getString(R.string.nullstr));
                        }

                        // Airport pickup or send orders title the row with xuantian5, and station
                        // pickup or send orders with xuantian4; all other types hide it. The same
                        // number field fills either row.
                        String flightTrainNumber = orderDetailMap.get("flightTrainNumber").toString();

                        if ("AIRPORTPICKUPUSECAR".equals(type) || "AIRPORTSENDUSECAR".equals(type)) {
                            flightTitleText.setText(getString(R.string.xuantian5));
                            if (TextUtils.isEmpty(flightTrainNumber) || TextUtils.equals("null", flightTrainNumber)) {
                                flightText.setText(getString(R.string.nullstr));
                            } else {
                                flightText.setText(flightTrainNumber);
                            }
                            flightLayout.setVisibility(View.VISIBLE);
                        } else if ("STATIONPICKUPUSECAR".equals(type) || "STATIONSENDUSECAR".equals(type)) {
                            flightTitleText.setText(getString(R.string.xuantian4));
                            if (TextUtils.isEmpty(flightTrainNumber) || TextUtils.equals("null", flightTrainNumber)) {
                                flightText.setText(getString(R.string.nullstr));
                            } else {
                                flightText.setText(flightTrainNumber);
                            }
                            flightLayout.setVisibility(View.VISIBLE);
                        } else {
                            flightLayout.setVisibility(View.GONE);
                        }
                        // Via addresses are joined with ; and no trailing separator. An empty
                        // result hides the row, though the text is still set.
                        List<OrderAddressBean> viaList = JsonUtils.fromJson(orderDetailMap.get("viaOrderAddressDTOList").toString(), new TypeToken<List<OrderAddressBean>>() {
                        });
                        String via = "";
                        if (viaList != null) {
                            for (int i = 0; i < viaList.size(); i++) {
                                if (i != viaList.size() - 1) {
                                    via = via + viaList.get(i).getAddress() + ";";
                                } else {
                                    via = via + viaList.get(i).getAddress();
                                }
                            }
                        }
                        if (TextUtils.equals(via, "") || TextUtils.equals(via, "null")) {
                            wayToLayout.setVisibility(View.GONE);
                        } else {
                            wayToLayout.setVisibility(View.VISIBLE);
                        }
                        pathwayText.setText(via);
                        // Only an exact YES selects the wangfang string; anything else, including
                        // a missing value, shows dancheng.
                        String wangfanStr = (String) orderDetailMap.get("isComeBack");
                        if (!TextUtils.isEmpty(wangfanStr) && !TextUtils.equals(wangfanStr, "null") && TextUtils.equals("YES", wangfanStr)) {
                            wangfanText.setText(getString(R.string.wangfang));
                        } else {
                            wangfanText.setText(getString(R.string.dancheng));
                        }

                        String pebeiDriverStr = (String) orderDetailMap.get("isNeedDriver");
                        LogUtils.log("", pebeiDriverStr + "pebeiDriverStr");
                        if (TextUtils.isEmpty(pebeiDriverStr) || TextUtils.equals(pebeiDriverStr, "null")) {
                            peibeiDriverLayout.setVisibility(View.GONE);
                        } else {
                            // A YES value fills the equipped-driver text with the shi string.
                            if (TextUtils.equals("YES", pebeiDriverStr)) {
                                peibeiDriverLayout.setVisibility(View.GONE);
                                equippedDriversText.setText(getString(R.string.shi));
                            } else if (!TextUtils.isEmpty(pebeiDriverStr) && !TextUtils.equals(pebeiDriverStr, "null") && TextUtils.equals("", pebeiDriverStr)) {
                                peibeiDriverLayout.setVisibility(View.GONE);
                                equippedDriversText.setText(getString(R.string.fou));
                            } else {
                                peibeiDriverLayout.setVisibility(View.GONE);
                            }
                        }

                        //处理申请照片
                        List<ImageDetailBean> imageList = JsonUtils.fromJson((String) orderDetailMap.get("applyImgList"), new TypeToken<List<ImageDetailBean>>() {
                        });
                        // The stored list is replaced only by a non-empty result, so an empty
                        // reload keeps the earlier photos.
                        if (imageList != null && imageList.size() != 0 && applyImageList != null) {
                            applyImageList.clear();
                            applyImageList.addAll(imageList);
                        }

                        List<ImageDetailBean> imageDetailBeanList = new ArrayList<>();
                        if (applyImageList != null && applyImageList.size() != 0) {
                            String url;
                            for (int i = 0; i < applyImageList.size(); i++) {
                                ImageDetailBean bean = applyImageList.get(i);
                                url = bean.getImgUrl();
                                // Uses the same case-sensitive image-suffix filter as the sign
                                // photos.
                                if (!JsonUtils.isNullOrEmpty(url) && (url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg") || url.endsWith("bmp") || url.endsWith("gif"))) {
                                    imageDetailBeanList.add(bean);
                                }
                            }
                        }
                        // With images, the grid and its divider show and the no-attachment text
                        // hides; without images, the reverse happens.
                        if (imageDetailBeanList.size() != 0) {
                            noAttachText.setVisibility(View.GONE);
                            enclosureLayout.setVisibility(View.VISIBLE);
                            downPlaceView.setVisibility(View.VISIBLE);
                            ImageAdapter gridviewAdapter = new ImageAdapter(NewRentDiaoduSendingDetailsActivity.this, imageDetailBeanList, true);
                            picGridView.setAdapter(gridviewAdapter);
                        } else {
                            noAttachText.setVisibility(View.VISIBLE);
                            enclosureLayout.setVisibility(View.GONE);
                            downPlaceView.setVisibility(View.GONE);
                        }


                        //处理签到和拍照
                        String logListString = (String) orderDetailMap.get("logList");
                        String checkImgListString = (String) orderDetailMap.get("checkImgList");
                        // Own-company-car orders always bind check images and logs and show the
                        // history link. Other orders bind the real data only when the static
                        // mapReady flag is set, and empty strings otherwise, and show history only
                        // when locationEnabled is set. The sign photo list is passed in every
                        // case.
                        if (isMyselfCar) {
                            attachHelper.bindCheckInfoWithImages(checkImgListString, logListString, NewRentDiaoduSendingDetailsActivity.this, false, signImageList);
                            historyText.setVisibility(View.VISIBLE);
                        } else {
                            if (CarEasyApplication.mapReady) {
                                attachHelper.bindCheckInfoWithImages(checkImgListString, logListString, NewRentDiaoduSendingDetailsActivity.this, false, signImageList);
                            } else {
                                attachHelper.bindCheckInfoWithImages("", "", NewRentDiaoduSendingDetailsActivity.this, false, signImageList);
                            }
                            if (CarEasyApplication.locationEnabled) {
                                historyText.setVisibility(View.VISIBLE);
                            } else {
                                historyText.setVisibility(View.GONE);
                            }
                        }

                        //显示内容
                        allLayout.setVisibility(View.VISIBLE);
                        //审批人
                        if (CarEasyApplication.mapReady) {
                            String shenpiren = orderDetailMap.get("checkUserRealName").toString();
                            if (TextUtils.isEmpty(shenpiren) || "null".equals(shenpiren)) {
                                approvalLayout.setVisibility(View.GONE);
                            } else {
                                approvingPersonText.setText(shenpiren);
                                approvalLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            approvalLayout.setVisibility(View.GONE);
                        }

                        final String everyone = orderDetailMap.get("associatePeople").toString();
                        // Captured for the click listener below. Tapping the name shows a toast
                        // when this phone is empty, and otherwise opens a dial intent in a new
                        // task.
                        final String phone = orderDetailMap.get("associatePhone").toString();
                        if (TextUtils.isEmpty(everyone) || "null".equals(everyone)) {
                            transferPersonLayout.setVisibility(View.GONE);
                        } else {
                            transferPersonText.setText(everyone);
                            transferPersonText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (JsonUtils.isNullOrEmpty(phone)) {
                                        showToast(R.string.phone_num_is_null);
                                        return;
                                    }
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("" + phone));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                            transferPersonLayout.setVisibility(View.GONE);
                        }
                        String address = orderDetailMap.get("associateAddress").toString();
                        if (TextUtils.isEmpty(address) || "null".equals(address)) {
                            transferAddressLayout.setVisibility(View.GONE);
                        } else {
                            transferAddressText.setText(address);
                            transferAddressLayout.setVisibility(View.GONE);
                        }
                        // Own-company-car orders pass the parsed enableEnsureScope value as the
                        // last flag; other orders always pass true.
                        if (isMyselfCar) {
                            String scopeStr = (String) modelMap.get("enableEnsureScope");
                            ensureHelper.bindDriverAndAssociateInfo(orderDetailMap, NewRentDiaoduSendingDetailsActivity.this, false, JsonUtils.parseBoolean(scopeStr, ""));
                        } else {
                            ensureHelper.bindDriverAndAssociateInfo(orderDetailMap, NewRentDiaoduSendingDetailsActivity.this, false, true);
                        }
                    } else {
                        // Server-side failure: the message is toasted and the content stays
                        // hidden.
                        showToast(resultMap.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        // The request runs asynchronously, and the callback above fires later with the response.
        requestTask.execute(CarEasyApiConstants.findOrderDetailUrl, params);
    }

    /**
     * 初始化拒绝原因
     */
    private void initReasonHelper() {
        // Loads the reject reasons asynchronously; until the callback fires, reasonList stays
        // empty.
        CommonUtils.loadRejectReasons(this, reasonCallback);
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        RelativeLayout title = (RelativeLayout) findViewById(R.id.ll_title);
        // On API 19 and above, the title bar is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
            layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            title.setLayoutParams(layoutParams);
        }
        transformInfoLayout = (LinearLayout) findViewById(R.id.ll_transform_info);
        transOutLayout = (RelativeLayout) findViewById(R.id.rl_trans_out);
        transOutText = (TextView) findViewById(R.id.tv_trans_out);
        transInText = (TextView) findViewById(R.id.tv_trans_in);
        transInLayout = (RelativeLayout) findViewById(R.id.rl_trans_in);
        signPicGridView = (NoScrollGridView) findViewById(R.id.picgridView_sign);
        signPicLayout = (LinearLayout) findViewById(R.id.ll_pic_sign);

        attachLayout = (LinearLayout) findViewById(R.id.ll_attach);
        // Visible by default; each load hides it when there are no non-image attachments.
        attachLayout.setVisibility(View.VISIBLE);
        addRemarkLayout = (LinearLayout) findViewById(R.id.ll_add_remark);
        // The add-remark entry appears only if the static networkReady flag is set at creation
        // time; it is not checked again later.
        if (CarEasyApplication.networkReady) {
            addRemarkLayout.setVisibility(View.VISIBLE);
        } else {
            addRemarkLayout.setVisibility(View.GONE);
        }

        // Binds the check-info views now so the detail callback can fill them.
        attachHelper.bindCheckViews(this);

        //定位
        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        locationText = (TextView) findViewById(R.id.tv_location);
        locationIcon = (ImageView) findViewById(R.id.iv_location);
        //订单号
        orderNumText = (TextView) findViewById(R.id.tv_tv_order_num);
        //用车时间
        useCarStartTimeText = (TextView) findViewById(R.id.tv_ues_car_time);
        //还车时间
        useCarEndTimeText = (TextView) findViewById(R.id.tv_ues_car_end_time);
        //用车单位
        useCarUnitText = (TextView) findViewById(R.id.tv_use_car_unit);
        //隐藏展示消息
        showMessageButton = (ImageView) findViewById(R.id.iv_show_message);
        //申请人
        applyNameText = (TextView) findViewById(R.id.tv_apply_name);
        //申请人电话
        applyPhoneText = (TextView) findViewById(R.id.tv_apply_phone);
        //用车人
        userCarPersonText = (AlwaysMarqueeTextView) findViewById(R.id.usercarperson);
        userPersonList = (NoScrollListView) findViewById(R.id.listview_useperson);
        //用车人数
        useCarNumText = (TextView) findViewById(R.id.tv_use_car_num);
        //用车时长
        useCarDurationText = (TextView) findViewById(R.id.tv_use_car_duration);
        //用车范围
        useCarRangeText = (TextView) findViewById(R.id.tv_use_car_range);
        //用车类型
        useCarTypeText = (TextView) findViewById(R.id.tv_use_car_type);
        //用车事由
        useCarReasonText = (TextView) findViewById(R.id.tv_use_car_reason);
        applyCarTypeLayout = (RelativeLayout) findViewById(R.id.rl_apply_car_type);
        //申请车型
        carApplyText = (TextView) findViewById(R.id.tv_car_apply);
        //配备司机
        equippedDriversText = (TextView) findViewById(R.id.tv_equipped_drivers);
        //往返/单程
        wangfanText = (TextView) findViewById(R.id.tv_wangfan);
        //用车备注
        useCarRemarksText = (TextView) findViewById(R.id.tv_use_car_remarks);
        //上车地点
        upPlaceText = (TextView) findViewById(R.id.tv_up_place);
        //途经地点
        pathwayText = (TextView) findViewById(R.id.tv_pathway);
        //下车地点
        downPlaceText = (TextView) findViewById(R.id.tv_down_place);
        //展示项目信息的显示/隐藏按钮
        hideMessageButton = (ImageView) findViewById(R.id.iv_hide_message);
        //隐藏布局
        hideLayout = (LinearLayout) findViewById(R.id.ll_hide);
        lineView = findViewById(R.id.view_line);
        dispatchInfoLayout = (LinearLayout) findViewById(R.id.ll_dispatch_information);
        //调度员
        dispatcherText = (TextView) findViewById(R.id.tv_diaoduyuan);
        //派车信息
        sendCarList = (NoScrollListView) findViewById(R.id.listview_send_car);
        //消息信息的布局 （没有派车页面就隐藏）
        otherInfoLayout = (LinearLayout) findViewById(R.id.ll_other_information);
        //行驶里程
        mileageText = (TextView) findViewById(R.id.tv_the_mileage);
        //总费用
        totalCostText = (TextView) findViewById(R.id.tv_total_cost);
        //照片
        picGridView = (NoScrollGridView) findViewById(R.id.picgridView);
        //照片布局
        checkPicLayout = (LinearLayout) findViewById(R.id.ll_pic_check);
        //整体布局
        allLayout = (RelativeLayout) findViewById(R.id.rl_all);
        feeDetailLayout = (LinearLayout) findViewById(R.id.layoutfeedetail);
        //总费用
        moneyText = (TextView) findViewById(R.id.money);
        //底部布局
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        // The detail block starts expanded, with only the hide button available.
        hideLayout.setVisibility(View.VISIBLE);
        showMessageButton.setVisibility(View.GONE);
        //展示日志页面
        logListView = (NoScrollListView) findViewById(R.id.listView);
        //调度人
        diaoduPersonLayout = (RelativeLayout) findViewById(R.id.rl_diaodu_person);
        //途经
        wayToLayout = (RelativeLayout) findViewById(R.id.rl_way_to);
        //配备司机
        peibeiDriverLayout = (RelativeLayout) findViewById(R.id.rl_peibeidriver);
        noAttachText = (TextView) findViewById(R.id.tv_wu);
        enclosureLayout = (RelativeLayout) findViewById(R.id.rl_enclosure);
        downPlaceView = findViewById(R.id.view_downplcae);

        // Enlarges the tap areas of the small toggle buttons and the location row.
        CommonUtils.expandTouchArea(showMessageButton, 50, 50, 100, 100);
        CommonUtils.expandTouchArea(hideMessageButton, 50, 50, 100, 100);
        CommonUtils.expandTouchArea(locationLayout, 50, 50, 100, 100);

        //移交人
        transferPersonLayout = (RelativeLayout) findViewById(R.id.rl_transfer_person);
        transferPersonText = (TextView) findViewById(R.id.tv_transfer_person);
        transferAddressLayout = (RelativeLayout) findViewById(R.id.rl_transfer_address);
        transferAddressText = (TextView) findViewById(R.id.tv_transfer_address);

        //项目编号
        projectNumberLayout = (RelativeLayout) findViewById(R.id.rl_project_number);
        projectNumText = (TextView) findViewById(R.id.tv_project_num);

        // Uses the same view id as bottomLayout, so both fields refer to one layout.
        bottomBarLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        refuseButton = (MiddleButton) findViewById(R.id.jujue);
        refuseButton.setSituation(4);
        assignCarButton = (MiddleButton) findViewById(R.id.paicar);
        modifyButton = (MiddleButton) findViewById(R.id.modify);
        modifyButton.setSituation(4);
        flightLayout = (RelativeLayout) findViewById(R.id.rl_flight);
        flightTitleText = (TextView) findViewById(R.id.tv_flight);
        flightText = (TextView) findViewById(R.id.flight);
        approvalLayout = (RelativeLayout) findViewById(R.id.rl_approval);
        approvingPersonText = (TextView) findViewById(R.id.tv_approving_person);

        otherInfoLayout.setVisibility(View.GONE);
        driverApplyText = (TextView) findViewById(R.id.tv_driver_apply);
        // Must run before loadOrderDetail's callback calls bindDriverAndAssociateInfo.
        ensureHelper.bindLayoutViews(this);
    }

    /**
     * 读取intent
     */
    private void readIntentExtras() {
        // With no extras, every field keeps its initial value, including showButton true and a
        // null paicheBean.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            paicheBean = (RentPaicheListBean) bundle.getParcelable("mRentPaicheListBean");
            //角色类型
            roleType = bundle.getString("roleType", "");
            //机构id
            organId = bundle.getString("organId", "");
            userId = bundle.getString("userId", "");
            //是否显示拒绝和派车按钮
            showButton = bundle.getBoolean("isShowButton");
            canTransferOrder = bundle.getBoolean("canTransferOrder");
            canRejectOrder = bundle.getBoolean("canRejectOrder");
        }

    }

    private void showOrderSn() {
        String orderNum = "";
        // Shows an empty header when the order number is blank.
        if (!JsonUtils.isNullOrEmpty(paicheBean.getOrderSn())) {
            orderNum = paicheBean.getOrderSn();
        }
        orderNumText.setText("" + orderNum);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {

        ((TextView) findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.orderdetails));
        // Assigned here rather than in initViews; it must exist before the detail callback changes
        // its visibility.
        historyText = (TextView) findViewById(R.id.acitionbar_right_title);
        historyText.setText(getResources().getString(R.string.history));
        historyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the history screen with the current log list and both log type maps.
                // Before the first load the list is empty and the maps are null.
                Intent intent = new Intent(NewRentDiaoduSendingDetailsActivity.this, RentNewOrderCZJLActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("messageInforList", (Serializable) logList);
                bundle.putString("applyLogTypeEnumMapStr", applyLogTypeMap);
                bundle.putString("orderLogTypeEnumMapStr", orderLogTypeMap);
                bundle.putBoolean("isShowName", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        Button back = (Button) findViewById(R.id.btn_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches each click by view id.
        int i = view.getId();
        if (i == R.id.callphone) {
            if (TextUtils.isEmpty(paicheBean.getApplyUserPhone())) {

            } else {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("" + paicheBean.getApplyUserPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (i == R.id.jujue) {
            showRejectDialog();
        } else if (i == R.id.paicar) {
            startSendCarFlow();
        } else if (i == R.id.ll_add_remark) {
            showAddRemarkDialog();
        } else if (i == R.id.modify) {
            // Passes the current order map, which is null before the first successful load,
            // together with the launch data and canUpdateCarType.
            RentDiaoModifyOrderActivity.launch(NewRentDiaoduSendingDetailsActivity.this, orderDetailMap,
                    paicheBean, roleType, organId, userId, refreshCallback, canUpdateCarType);
        } else if (i == R.id.ll_attach) {
            // An empty list shows a toast instead of opening the attachment screen.
            if (attachmentList == null || attachmentList.size() == 0) {
                showToast(R.string.nodatanowattach);
            } else {
                RentAttachListActivity.start(this, attachmentList);
            }
        } else if (i == R.id.iv_show_message) {
            // Expands the detail block; the divider stays hidden in both states.
            hideLayout.setVisibility(View.VISIBLE);
            showMessageButton.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            hideMessageButton.setVisibility(View.VISIBLE);
        } else if (i == R.id.iv_hide_message) {
            hideLayout.setVisibility(View.GONE);
            showMessageButton.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
            hideMessageButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the reject dialog layout as a remark form. Blank trimmed input shows a hint toast and
     * keeps the dialog open; otherwise the dialog closes and the note is posted with the order id.
     */
    private void showAddRemarkDialog() {
        View view = View.inflate(this, R.layout.car_easy_jujue_dialog, null);
        final Dialog dialog = CommonUtils.showCustomDialog(this, view, 1, 0.5f);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.add_remark));
        final EditText remarkText = (EditText) view.findViewById(R.id.et_reason);
        remarkText.setBackgroundDrawable(ShapeUtils.createStrokedShape(0,
                getResources().getColor(R.color.bg), DensityUtils.dp2px(this, 2),
                DensityUtils.dp2px(this, 1), getResources().getColor(R.color.bg)));
        remarkText.setHint(getString(R.string.inputdanweibeizhu));
        TextView tipView = (TextView) view.findViewById(R.id.tv_tip);
        tipView.setText(getString(R.string.add_remark_tip));
        tipView.setVisibility(View.VISIBLE);
        Button sendButton = (Button) view.findViewById(R.id.dialogsubmit);
        Button cancelButton = (Button) view.findViewById(R.id.dialogcancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = remarkText.getText().toString().trim();
                if (!JsonUtils.isNullOrEmpty(content)) {
                    dialog.dismiss();
                    Map<String, String> map = new HashMap<>();
                    map.put("note", content);
                    map.put("orderId", paicheBean.getOrderId());
                    RequestTask task = new RequestTask(NewRentDiaoduSendingDetailsActivity.this, null);
                    task.setRequestType(0);
                    task.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> result, Map<String, String> headerMap) {
                            String message = (String) result.get("message");
                            String resultFlag = (String) result.get("result");
                            // The server message is toasted on every response; only a success
                            // result closes the screen.
                            CommonUtils.toast(NewRentDiaoduSendingDetailsActivity.this, "" + message);
                            if (!JsonUtils.isNullOrEmpty(resultFlag) && TextUtils.equals("success", resultFlag)) {
                                finish();
                            }
                        }
                    });
                    task.execute(CarEasyApiConstants.doAddRemarkUrl, map);
                } else {
                    showToast(R.string.inputdanweibeizhu);
                }
            }
        });
    }

    /**
     * 跳转租赁平台派车，如果超时，提示用户
     */
    private void startSendCarFlow() {
        // Compares at minute precision, because formatting and reparsing the current time drops
        // its seconds. A 10:30 start with now at 10:30:45 dispatches at once, while now at 10:31
        // asks for confirmation first. A start time that is null or does not parse throws into the
        // catch, and nothing happens.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // 起始时间
            Date startDate = sdf.parse(paicheBean.getStartTime());
            // 当前时间
            Date currentDate = sdf.parse(sdf.format(new Date()));
            if (startDate.before(currentDate)) {
                View view = View.inflate(this, R.layout.car_easy_common_dialog, null);
                final Dialog dialog = CommonUtils.showCustomDialog(this, view, 1, 0.5f);
                TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
                Button btCancle = (Button) view.findViewById(R.id.bt_cancle);
                Button btSure = (Button) view.findViewById(R.id.bt_sure);
                tvContent.setText(R.string.goonsendcar);
                btCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // After confirmation, launches the dispatch screen exactly as the direct
                        // path does.
                        RentStartDiaoduActivity.start(NewRentDiaoduSendingDetailsActivity.this, paicheBean, refreshCallback, orderActionListener, false, roleType, organId, userId, canTransferOrder);
                    }
                });
            } else {
                RentStartDiaoduActivity.start(this, paicheBean, refreshCallback, orderActionListener,
                        false, roleType, organId, userId, canTransferOrder);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the reject dialog with a reason list under the text box; tapping a reason copies it
     * into the box.
     */
    private void showRejectDialog() {
        View view = View.inflate(this, R.layout.car_easy_jujue_dialog, null);
        final Dialog dialog = CommonUtils.showCustomDialog(this, view, 1, 0.5f);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.rejectorder));
        final EditText reasonEdit = (EditText) view.findViewById(R.id.et_reason);
        reasonEdit.setBackgroundDrawable(ShapeUtils.createStrokedShape(0, getResources().getColor(R.color.bg), DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 1), getResources().getColor(R.color.bg)));
        reasonEdit.setHint(getString(R.string.inputorchoosejujuereson));
        Button sureButton = (Button) view.findViewById(R.id.dialogsubmit);
        Button cancelButton = (Button) view.findViewById(R.id.dialogcancel);
        ListView reasonListView = (ListView) view.findViewById(R.id.list);
        reasonListView.setVisibility(View.VISIBLE);
        RejectReasonAdapter reasonAdapter = new RejectReasonAdapter(this, reasonList);
        reasonListView.setAdapter(reasonAdapter);
        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (reasonList != null && reasonList.size() != 0) {
                    reasonEdit.setText(reasonList.get(position));
                    // Moves the cursor to the end of the chosen reason.
                    reasonEdit.setSelection(reasonEdit.getText().toString().trim().length());
                }

            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = reasonEdit.getText().toString().trim();
                Log.i("reason--->", content);
                // Blank trimmed input keeps the dialog open and shows a toast.
                if (!TextUtils.isEmpty(content)) {
                    dialog.dismiss();
                    Map<String, String> params = new HashMap<>();
                    params.put("orderId", paicheBean.getOrderId());
                    params.put("reason", content);
                    Log.i("reason--->", content);
                    RequestTask requestTask = new RequestTask(NewRentDiaoduSendingDetailsActivity.this, null);
                    requestTask.setRequestType(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> resultMap, Map<String, String> headMap) {
                            String status = (String) resultMap.get("result");
                            String message = (String) resultMap.get("message");
                            // On success the screen closes and the shared callback, if set,
                            // refreshes the caller. The message is toasted whatever the outcome.
                            if ("success".equals(status)) {
                                finish();
                                if (refreshCallback != null) {
                                    refreshCallback.refresh();
                                }
                            }
                            CommonUtils.toast(NewRentDiaoduSendingDetailsActivity.this, "" + message);
                        }
                    });
                    requestTask.execute(CarEasyApiConstants.doRefuseDispatchAltUrl, params);
                } else {
                    CommonUtils.toast(NewRentDiaoduSendingDetailsActivity.this, getString(R.string.inputorchoosejujuereson));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate, so neither EventBus nor the system keeps a
        // reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(transferReceiver);
    }
}

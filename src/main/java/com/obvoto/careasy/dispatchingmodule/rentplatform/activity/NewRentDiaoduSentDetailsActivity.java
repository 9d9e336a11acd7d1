/*
 * Shows the detail screen for one dispatched rental order and the actions on it. launch() puts the
 * order bean and role data into intent extras and keeps the refresh callback in a static field.
 * onCreate reads the extras, binds the views and click handlers, then calls loadOrderDetail, which
 * requests the order detail and fills the page from the response. Each successful load first
 * clears and then rebuilds the attachment, image, log and car lists. The click handlers later read
 * those lists, orderMap, the enum map strings and canUpdateCarType. EventBus events close the
 * screen or reload it. The bottom-bar actions modify the dispatch, cancel chosen cars with a
 * reason, or add a remark, each through its own request.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.OrderCarAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.OrderUserAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.RentAttachListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.assistdriver.AssistDriverListManager;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.assistdriver.RefreshEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.AssistDriverFinishBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.OrderDriverinfoListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.PersonInfoBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentAttachmentBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentPaicheListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderCarinfoListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewOrderCZJLActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CheckInfoViewHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.DriverAssociateViewHelper;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.OrderCarListAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.RentDiaoDuModifyFinishEvent;
import com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.enterprice.CarOperateListener;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Registered under this ARouter path, so the screen can also be opened by path rather than through
 * launch(); in that case readIntentExtras finds no order bean and substitutes an empty one.
 */
@Route(path = "/dispatchingmodule/rentplatform/NewRentDiaoduSentDetailsActivity")
public class NewRentDiaoduSentDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView orderNumText;

    private TextView startTimeText;

    private TextView endTimeText;

    private TextView useCarUnitText;

    private TextView applyNameText;

    private TextView applyPhoneText;

    private TextView useCarNumText;

    private TextView typeText;

    private TextView reasonText;

    private TextView remarkText;

    private TextView upPlaceText;

    private TextView downPlaceText;

    private TextView pathwayText;

    private LinearLayout dispatchInfoLayout;

    private NoScrollListView sendCarList;

    private TextView dispatcherText;

    private NoScrollGridView signPicGrid;

    /**
     * Fee and mileage section. initViews shows it only when showButton is set, and a load that
     * returns no cars hides it again.
     */
    private LinearLayout otherInfoLayout;

    private TextView mileageText;

    private TextView totalCostText;

    private NoScrollGridView checkPicGrid;

    private LinearLayout checkPicLayout;

    /**
     * bottomLayout and bottomBarLayout are both looked up from ll_bottom, so they refer to the
     * same view.
     */
    private LinearLayout bottomLayout;

    private TextView noPicText;

    private LinearLayout signPicLayout;

    private LinearLayout attachLayout;

    private LinearLayout locationLayout;

    private TextView locationText;

    private ImageView locationIcon;

    /**
     * Collapsible block toggled by the show and hide icons in onClick; initViews starts it
     * expanded, with the show icon hidden.
     */
    private LinearLayout hideLayout;

    /**
     * Order handed over by launch(). Its order id is sent with every request this screen makes.
     * readIntentExtras replaces a missing bean with an empty one so that later getter calls do not
     * hit null.
     */
    private RentPaicheListBean rentBean;

    private ImageView showMessageButton;

    private ImageView hideMessageButton;

    private View lineView;

    /**
     * roleType, organId and userId are never read on this screen; they are only forwarded to the
     * modify screens.
     */
    private String roleType;

    private String organId;

    private String userId;

    /**
     * Read with an empty default and only forwarded to the car location screen; launch() does not
     * write it.
     */
    private String deploySign;

    private RelativeLayout dispatcherLayout;

    private RelativeLayout wayToLayout;

    private RelativeLayout equippedDriverLayout;

    private RelativeLayout enclosureLayout;

    private View downPlaceView;

    /**
     * Parsed order object from the last successful detail load. It is null until a load succeeds,
     * and it is passed as is to RentDiaoModifyOrderActivity when the modify button is tapped.
     */
    private Map<String, Object> orderMap;

    //附件集合
    private List<RentAttachmentBean> attachments = new ArrayList<>();

    //申请的签单图片
    private List<ImageDetailBean> applyImages = new ArrayList<>();

    private LinearLayout feeDetailLayout;

    private TextView moneyText;

    /**
     * Log entries from the order's logList, numbered in arrival order. They are handed to the
     * history screen, which needs a successful load first to be non-empty.
     */
    private List<NewOrderLogBean> orderLogs = new ArrayList<>();

    /**
     * One entry per dispatched car, holding only the car number and driver name. It is rebuilt on
     * each load and handed to the car location screen.
     */
    private List<OrderCarListBean> orderCarBeans = new ArrayList<>();

    private TextView historyText;

    private AlwaysMarqueeTextView usercarPersonText;

    private TextView equippedDriversText;

    private TextView returnTripText;

    /**
     * Caller's flag for whether operations are allowed. It decides the bottom bar, the location
     * entry, the modify button and whether the assist-driver list is shown.
     */
    private boolean showButton;

    /**
     * Static so that launch() can pass the callback across startActivity. The most recent launch
     * overwrites it. It is refreshed after a successful cancel and forwarded to the start-dispatch
     * and modify screens.
     */
    private static Refreshable listener;

    /**
     * applyLogTypeEnumMap and orderLogTypeEnumMap stay as raw JSON strings and go to the history
     * screen. scopeEnumMap, typeEnumMap and remarkEnumMap are parsed during the load to turn codes
     * into display text.
     */
    private String applyLogTypeEnumMap;

    private String orderLogTypeEnumMap;

    private String scopeEnumMap;

    private String typeEnumMap;

    private String remarkEnumMap;

    private RelativeLayout flightLayout;

    private TextView flightLabelText;

    private TextView flightText;

    private NoScrollListView personList;

    private RelativeLayout contentLayout;

    private RelativeLayout approvalLayout;

    private TextView approvingPersonText;

    private LinearLayout addRemarkLayout;

    private LinearLayout bottomBarLayout;

    private MiddleButton updateButton;

    private MiddleButton cancelButton;

    private MiddleButton modifyButton;

    private NoScrollListView usePersonList;

    private TextView durationText;

    private TextView scopeText;

    private RelativeLayout carTypeLayout;

    private TextView carApplyText;

    private RelativeLayout projectNumLayout;

    private TextView projectNumText;

    /**
     * True only when the response's isCanUpdate is exactly YES. Combined with showButton, it
     * controls the modify button.
     */
    private boolean canUpdate;

    /**
     * True only when isCanUpdateCarType is exactly YES. Passed to the modify-order screen.
     */
    private boolean canUpdateCarType;

    /**
     * Owns the check-info and log views. Its views are bound in initViews and filled with the
     * check and log JSON at the end of a load.
     */
    private CheckInfoViewHelper picLogHelper = new CheckInfoViewHelper();

    private LinearLayout transformInfoLayout;

    private TextView transOutText;

    private TextView transInText;

    private RelativeLayout transOutLayout;

    private RelativeLayout transInLayout;

    /**
     * Shows the requested driver names from orderDriverInfoList joined with '|', or the wu string
     * when there are none.
     */
    private TextView driverApplyText;

    /**
     * 修改调度完成后关闭页面
     */
    private CarOperateListener finishCallback = new CarOperateListener() {
        // Cancelling the start-dispatch flow leaves this screen open unchanged.
        @Override
        public void onOperateCanceled() {

        }

        @Override
        public void onOperateFinished() {
            finish();
        }
    };

    private RelativeLayout transferPersonLayout;

    private TextView transferPersonText;
    private RelativeLayout transferAddressLayout;
    private TextView transferAddressText;
    /**
     * Binds the driver, contact and trip-scope confirm views. bindLayoutViews runs in initViews
     * and bindDriverAndAssociateInfo runs after each load.
     */
    private DriverAssociateViewHelper ensureScopeHelper = new DriverAssociateViewHelper();


    /**
     * The extras keys must match those read in readIntentExtras. The refreshable is stored in the
     * static listener before the activity starts, so the new instance can find it.
     */
    public static void launch(Context context, RentPaicheListBean paicheListBean, String roleType, String organId, String userId,
                              Refreshable refreshable, boolean showButton){
        Intent intent = new Intent(context, NewRentDiaoduSentDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("mRentPaicheListBean", paicheListBean);
        bundle.putString("roleType", roleType);
        bundle.putString("organId", organId);
        bundle.putString("userId", userId);
        bundle.putBoolean("isShowButton", showButton);
        intent.putExtras(bundle);
        listener = refreshable;
        context.startActivity(intent);
    }

    /**
     * The order of calls matters. requestWindowFeature must come before setContentView. Extras
     * must be read before initViews, which uses showButton and rentBean. Views must exist before
     * listeners are bound. initTitleBar assigns historyText, which the detail callback later shows
     * or hides.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarTinted = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_new_rent_diaodu_sent_detail_activity);
        // Registration here is paired with unregister in onDestroy, so the two subscribers below
        // receive events only while this activity exists.
        EventBus.getDefault().register(this);
        readIntentExtras();
        initViews();
        bindClickListeners();
        initTitleBar();
        showOrderNumber();
        loadOrderDetail();
    }

    /**
     * Any RefreshEvent closes this screen instead of reloading it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(RefreshEvent event) {
        finish();
    }

    /**
     * A finished modification reloads the detail in place. loadOrderDetail clears the four lists
     * before refilling them, so entries are not doubled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(RentDiaoDuModifyFinishEvent event) {
        loadOrderDetail();
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        // Content stays hidden until the success branch has filled the upper part of the page. A
        // failed result or an early exception leaves it hidden.
        contentLayout.setVisibility(View.GONE);
        RequestTask task = new RequestTask(this,null);
        Map<String,String> param = new HashMap<>();
        param.put("orderId",rentBean.getOrderId());
        task.setRequestMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> stringObjectMap, Map<String, String> headers) {
                // Many keys are read with toString() or casts. A missing key, a wrong type or a
                // non-numeric fee throws into the catch below, which shows the system error toast
                // and stops filling the page at that point.
                try {
                    String result = (String) stringObjectMap.get("result");
                    // A missing result makes equals throw, which is handled by the catch.
                    if (result.equals("success")) {
                        // 重新加载时清空旧数据
                        attachments.clear();
                        applyImages.clear();
                        orderLogs.clear();
                        orderCarBeans.clear();
                        //处理签单和附件的问题
                        Map<String, Object> strObjMap = JsonUtils.toMap(stringObjectMap.get("model").toString());
                        // signImgList is a JSON string nested inside the model. Only entries whose
                        // URL ends in jpg, png, jpeg, bmp or gif are kept. The check is
                        // case-sensitive, so sign.pdf and sign.JPG are both dropped, while
                        // sign.jpg is kept.
                        List<ImageDetailBean> images = JsonUtils.fromJson((String) strObjMap.get("signImgList"), new TypeToken<List<ImageDetailBean>>() {
                        });
                        List<ImageDetailBean> realImages = new ArrayList<>();
                        if (images != null && images.size() != 0) {
                            for (int i = 0; i < images.size(); i++) {
                                ImageDetailBean imageDetailBean = images.get(i);
                                String urlDetail = imageDetailBean.getImgUrl();
                                if (!JsonUtils.isNullOrEmpty(urlDetail)) {
                                    if (!(urlDetail.endsWith("jpg") || urlDetail.endsWith("png") || urlDetail.endsWith("jpeg") || urlDetail.endsWith("bmp") || urlDetail.endsWith("gif"))) {
                                        continue;
                                    } else {
                                        realImages.add(imageDetailBean);
                                    }
                                }
                            }
                        }
                        // With no sign images only the sign section is hidden and checkPicLayout
                        // is left as it was. With images, both sections are shown and the grid
                        // gets a new adapter.
                        if (realImages.size() == 0) {
                            signPicLayout.setVisibility(View.GONE);
                        } else {
                            checkPicLayout.setVisibility(View.VISIBLE);
                            signPicLayout.setVisibility(View.VISIBLE);
                            ImageAdapter adapter = new ImageAdapter(NewRentDiaoduSentDetailsActivity.this, realImages, true);
                            signPicGrid.setAdapter(adapter);
                        }


                        //附件
                        List<RentAttachmentBean> attachmentBeans =
                                JsonUtils.fromJson((String) strObjMap.get("attachmentList"), new TypeToken<List<RentAttachmentBean>>() {
                                });
                        // The attachment list is the complement of the image filter. A non-empty
                        // URL ending in one of the five image suffixes is skipped. Anything else,
                        // such as contract.pdf, goes into the attachments field, which the
                        // attachment entry later opens.
                        if (attachmentBeans != null && attachmentBeans.size() != 0) {
                            for (int i = 0; i < attachmentBeans.size(); i++) {
                                RentAttachmentBean rentAttachmentBean = attachmentBeans.get(i);
                                String url = rentAttachmentBean.getUrl();
                                if (!JsonUtils.isNullOrEmpty(url)) {
                                    if (url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg") || url.endsWith("bmp") || url.endsWith("gif")) {

                                    } else {
                                        attachments.add(rentAttachmentBean);
                                    }
                                }
                            }
                        }

                        if (attachments == null || attachments.size() == 0) {
                            attachLayout.setVisibility(View.GONE);
                        } else {
                            attachLayout.setVisibility(View.VISIBLE);
                            // Each kept attachment gets a group from its module text. check_level
                            // is tested first and gives TWO, usecar_apply_base gives ONE, and any
                            // other text gives THREE. A module containing both markers becomes
                            // TWO, and an empty module leaves the group unset.
                            for (int i = 0; i < attachments.size(); i++) {
                                RentAttachmentBean rentAttachmentBean = attachments.get(i);
                                String module = rentAttachmentBean.getModule();
                                if (!JsonUtils.isNullOrEmpty(module)) {
                                    if (module.contains("check_level")) {
                                        //出车附件
                                        rentAttachmentBean.setTopName(getString(R.string.check_attach));
                                        rentAttachmentBean.setTopId("TWO");
                                    } else if (module.contains("usecar_apply_base")) {
                                        rentAttachmentBean.setTopName(getString(R.string.apply_attach));
                                        rentAttachmentBean.setTopId("ONE");
                                    } else {
                                        rentAttachmentBean.setTopName(getString(R.string.other_attach));
                                        rentAttachmentBean.setTopId("THREE");
                                    }
                                }
                            }
                        }



                        // isCanUpdate must be present, because calling toString() on a missing key
                        // throws. An empty value or anything other than YES disables modifying.
                        String isCanUpdate = strObjMap.get("isCanUpdate").toString();
                        if (JsonUtils.isNullOrEmpty(isCanUpdate)) {
                            canUpdate = false;
                        } else {
                            if (TextUtils.equals(isCanUpdate, "YES")) {
                                canUpdate = true;
                            } else {
                                canUpdate = false;
                            }
                        }
                        //修改车辆类型操作,该字段为空或不为YES时为false
                        String aIsHaveModifyCarType = strObjMap.get("isCanUpdateCarType").toString();
                        canUpdateCarType = false;
                        if (!JsonUtils.isNullOrEmpty(aIsHaveModifyCarType) && TextUtils.equals(aIsHaveModifyCarType, "YES")) {
                            canUpdateCarType = true;
                        }
                        // The order and the three enum maps must all be present in the model. The
                        // enum maps stay as JSON strings and are parsed further down when scope,
                        // type and remark are shown.
                        String orderStr = strObjMap.get("order").toString();
                        scopeEnumMap = strObjMap.get("scopeEnumMap").toString();
                        typeEnumMap = strObjMap.get("typeEnumMap").toString();
                        remarkEnumMap = strObjMap.get("remarkMap").toString();
                        //订单信息
                        Map<String, Object> orderStrMap = JsonUtils.toMap(orderStr);
                        orderMap = orderStrMap;
                        applyLogTypeEnumMap = (String) strObjMap.get("applyLogTypeEnumMap");
                        orderLogTypeEnumMap = (String) strObjMap.get("orderLogTypeEnumMap");
                        List<NewOrderLogBean> messageInforList = JsonUtils.fromJson((String) orderStrMap.get("logList"), new TypeToken<List<NewOrderLogBean>>() {
                        });
                        if (messageInforList != null && messageInforList.size() != 0) {
                            // Entries are numbered 1, 2, 3 and so on, as strings in list order,
                            // before being added to orderLogs. For example, three logs are
                            // labelled 1, 2 and 3.
                            int numJILU = 0;
                            for (int i = 0; i < messageInforList.size(); i++) {
                                numJILU++;
                                messageInforList.get(i).setNum(numJILU + "");
                                orderLogs.add(messageInforList.get(i));
                            }
                        }
                        //调度单信息 车辆信息
                        String orderCarList_bak = orderStrMap.get("orderCarList").toString();
                        // The same orderCarList JSON is parsed twice: here as OrderCarBean for the
                        // car list adapter and dispatcher names, and again below as
                        // OrderCarListBean for the cost totals.
                        List<OrderCarBean> orderCarListBeans =
                                JsonUtils.fromJson(orderCarList_bak, new TypeToken<List<OrderCarBean>>() {
                                });

                        //处理转入转出信息
                        Map<String, Object> fromAndToOrganNameMap = JsonUtils.toMap((String) strObjMap.get("fromAndToOrganName"));
                        // The transfer block is shown if either organ name is non-empty, and each
                        // row is shown only for its own non-empty name. If there is no map, these
                        // views keep their previous state.
                        if (fromAndToOrganNameMap != null) {
                            String fromOrganName = (String) fromAndToOrganNameMap.get("fromOrganName");
                            String toOrganName = (String) fromAndToOrganNameMap.get("toOrganName");
                            if (JsonUtils.isNullOrEmpty(fromOrganName) && JsonUtils.isNullOrEmpty(toOrganName)) {
                                transformInfoLayout.setVisibility(View.GONE);
                            } else {
                                transformInfoLayout.setVisibility(View.VISIBLE);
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

                        //处理费用的总览
                        List<OrderCarListBean> orderCarListBeans1 = JsonUtils.fromJson(orderCarList_bak, new TypeToken<List<OrderCarListBean>>() {
                        });
                        // The totals skip cars whose status is empty or CANCEL, and an empty fee
                        // or mileage counts as 0.00. For example, fees 120.5 and empty plus a
                        // cancelled car of 80 give 120.50. Each value is parsed as a Float and
                        // added to a Double, and DecimalFormat 0.00 rounds the sum to two places.
                        Double totalCost = 0.0;
                        Double totalMile = 0.0;
                        final DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        if (orderCarListBeans1 != null && orderCarListBeans1.size() > 0) {
                            for (int i = 0; i < orderCarListBeans1.size(); i++) {

                                if (!JsonUtils.isNullOrEmpty(orderCarListBeans1.get(i).getOrderCarStatus())
                                        && !orderCarListBeans1.get(i).getOrderCarStatus().equals("CANCEL")) {
                                    String carFeeStr = orderCarListBeans1.get(i).getOrderCarFee();
                                    String carMileStr = orderCarListBeans1.get(i).getTotalMile();
                                    if (JsonUtils.isNullOrEmpty(carFeeStr)) {
                                        carFeeStr = "0.00";
                                    }
                                    if (JsonUtils.isNullOrEmpty(carMileStr)) {
                                        carMileStr = "0.00";
                                    }
                                    totalCost = totalCost + Float.valueOf(carFeeStr);
                                    totalMile = totalMile + Float.valueOf(carMileStr);
                                }


                            }
                            // The totals are written only when the car list parsed non-empty.
                            // Otherwise both text views keep whatever they showed before.
                            totalCostText.setText(decimalFormat.format(totalCost));
                            mileageText.setText(decimalFormat.format(totalMile));
                        }


                        // Keyed by dispatcher id, so a dispatcher assigned to several cars is
                        // listed once. A later car with the same id overwrites the stored name.
                        Map<String, String> dispatchUserNameMap = new HashMap<>();
                        // With no cars, the fee, dispatch and dispatcher sections are all hidden.
                        // The dispatcher row stays hidden because the joined name below is then
                        // empty.
                        if (orderCarListBeans == null || orderCarListBeans.size() == 0) {
                            otherInfoLayout.setVisibility(View.GONE);
                            dispatchInfoLayout.setVisibility(View.GONE);
                            dispatcherLayout.setVisibility(View.GONE);
                        } else {
                            dispatchInfoLayout.setVisibility(View.VISIBLE);
                            OrderCarAdapter adapter = new OrderCarAdapter(NewRentDiaoduSentDetailsActivity.this, orderCarListBeans);
                            sendCarList.setAdapter(adapter);
                            // Built from the same car list as the adapter, so the assist-driver
                            // rows line up with the displayed cars.
                            showAssistDrivers(orderCarListBeans, orderStrMap);


                            String carNos = "";
                            String driverNames = "";
                            for (int i = 0; i < orderCarListBeans.size(); i++) {
                                // orderCarBeans gets a fresh bean per car holding only the car
                                // number and driver name. That is all the location screen
                                // receives.
                                OrderCarListBean orderCarListBean = new OrderCarListBean();
                                orderCarListBean.setCarNo(orderCarListBeans.get(i).getCarNo());
                                orderCarListBean.setDriverUserRealName(orderCarListBeans.get(i).getDriverUserRealName());
                                orderCarBeans.add(orderCarListBean);
                                OrderCarBean carBean = orderCarListBeans.get(i);
                                if (carBean != null) {
                                    String userName = StringDefaults.orEmpty(carBean.getDispatchUserRealName());
                                    dispatchUserNameMap.put(carBean.getDispatchUserId(), userName);
                                    if (i == orderCarListBeans.size() - 1) {
                                        carNos = carNos + carBean.getCarNo();
                                        driverNames = driverNames + carBean.getDriverUserRealName();
                                    } else {
                                        carNos = carNos + carBean.getCarNo() + ";";
                                        driverNames = driverNames + carBean.getDriverUserRealName() + ";";
                                    }
                                }
                            }

                            List<PersonInfoBean> personInfoBeans = new ArrayList<>();
                            for (OrderCarBean orderCarBean : orderCarListBeans) {
                                PersonInfoBean personInfoBean = new PersonInfoBean();
                                personInfoBean.setName(orderCarBean.getDriverUserRealName());
                                personInfoBean.setPhone(orderCarBean.getDriverUserPhone());
                                personInfoBean.setPost("");
                                personInfoBean.setCompany("");
                                personInfoBeans.add(personInfoBean);
                            }


                        }

                        // Joins the dispatcher names with ';' and no trailing separator; for
                        // example, two dispatchers give A;B. HashMap iteration decides the
                        // sequence, so it need not follow car order. The dispatcher row is hidden
                        // only when the joined text is empty.
                        String diaoduUsers = "";
                        Iterator iter = dispatchUserNameMap.keySet().iterator();
                        int index = 0;
                        while (iter.hasNext()) {
                            String id = (String) iter.next();
                            if (index == dispatchUserNameMap.size() - 1) {
                                diaoduUsers = diaoduUsers + dispatchUserNameMap.get(id);
                            } else {
                                diaoduUsers = diaoduUsers + dispatchUserNameMap.get(id) + ";";
                            }
                            index++;
                        }
                        if (TextUtils.isEmpty(diaoduUsers)) {
                            dispatcherLayout.setVisibility(View.GONE);
                        } else {
                            dispatcherLayout.setVisibility(View.VISIBLE);
                            dispatcherText.setText(diaoduUsers);
                        }

                        //项目编号
                        String expenseProjectNo = (String) orderStrMap.get("expenseProjectNo");
                        // Both an empty value and the literal text null hide the project number
                        // row.
                        if (TextUtils.isEmpty(expenseProjectNo) || TextUtils.equals("null", expenseProjectNo)) {
                            projectNumLayout.setVisibility(View.GONE);
                        } else {
                            projectNumLayout.setVisibility(View.VISIBLE);
                            projectNumText.setText(expenseProjectNo);
                        }

                        // Driver names from orderDriverInfoList are each followed by '|', and the
                        // last bar is then deleted, so A and B become A|B. A missing, empty or
                        // unparsable list shows the wu string instead.
                        if (orderStrMap.get("orderDriverInfoList") != null) {
                            String driverInfoListStr = (String) orderStrMap.get("orderDriverInfoList");
                            if (!JsonUtils.isNullOrEmpty(driverInfoListStr)) {
                                List<OrderDriverinfoListBean> orderDriverinfoListBeans = JsonUtils.fromJson(driverInfoListStr, new TypeToken<List<OrderDriverinfoListBean>>() {
                                });
                                StringBuffer driverNamePebei = new StringBuffer();
                                if (orderDriverinfoListBeans != null && orderDriverinfoListBeans.size() > 0) {
                                    for (int i = 0; i < orderDriverinfoListBeans.size(); i++) {
                                        driverNamePebei.append(orderDriverinfoListBeans.get(i).getDriverName()).append("|");
                                    }
                                    driverNamePebei.deleteCharAt(driverNamePebei.length() - 1);
                                    driverApplyText.setText(driverNamePebei.toString());
                                } else {
                                    driverApplyText.setText(getResources().getString(R.string.wu));
                                }
                            } else {
                                driverApplyText.setText(getResources().getString(R.string.wu));
                            }

                        } else {
                            driverApplyText.setText(getResources().getString(R.string.wu));
                        }
                        // orderCarinfoList must be present. If it parses to null, the
                        // requested-car row is hidden.
                        List<OrderCarinfoListBean> carinfoLists = JsonUtils.fromJson(orderStrMap.get("orderCarinfoList").toString(), new TypeToken<List<OrderCarinfoListBean>>() {
                        });

                        if (carinfoLists != null) {
                            StringBuilder sb = new StringBuilder();
                            // selectCarType decides which fields describe each requested car.
                            // CARNO uses the plate. CARTYPE uses the type name plus *count.
                            // BRAND_MODEL uses brand and model plus *count, or the model alone
                            // when there is no brand. For example, CARTYPE with name Sedan and num
                            // 2 gives Sedan*2. Pieces are appended with no separator, and an empty
                            // result hides the row.
                            String selectCarType = orderStrMap.get("selectCarType").toString();
                            if (TextUtils.isEmpty(selectCarType) || "null".equals(selectCarType)) {

                            } else {
                                int count = carinfoLists.size();
                                for (int i = 0; i < count; i++) {
                                    String show = "";
                                    switch (selectCarType) {
                                        case "CARNO":
                                            if (!TextUtils.isEmpty(carinfoLists.get(i).getCarNo()) && !"null".equals(carinfoLists.get(i).getCarNo())) {
                                                show += carinfoLists.get(i).getCarNo();
                                            }
                                            break;
                                        case "CARTYPE":
                                            if (!TextUtils.isEmpty(carinfoLists.get(i).getCartypeName()) && !"null".equals(carinfoLists.get(i).getCartypeName())) {
                                                show += carinfoLists.get(i).getCartypeName();
                                                if (!TextUtils.isEmpty(carinfoLists.get(i).getCartypeNum()) && !"null".equals(carinfoLists.get(i).getCartypeNum())) {
                                                    show += "*" + carinfoLists.get(i).getCartypeNum();
                                                }
                                            }
                                            break;
                                        case "BRAND_MODEL":
                                            if (!TextUtils.isEmpty(carinfoLists.get(i).getModelName()) && !"null".equals(carinfoLists.get(i).getModelName())) {
                                                if (!TextUtils.isEmpty(carinfoLists.get(i).getBrandName()) && !"null".equals(carinfoLists.get(i).getBrandName())) {
                                                    show += carinfoLists.get(i).getBrandName() + carinfoLists.get(i).getModelName();
                                                } else {
                                                    show += carinfoLists.get(i).getModelName();
                                                }
                                                if (!TextUtils.isEmpty(carinfoLists.get(i).getModelNum()) && !"null".equals(carinfoLists.get(i).getModelNum())) {
                                                    show += "*" + carinfoLists.get(i).getModelNum();
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    if (!TextUtils.isEmpty(show) && !"null".equals(show)) {
                                        sb.append(show);
                                        if (i < count - 1) {
                                            sb.append("");
                                        }
                                    }
                                }
                            }

                            String carsResults = sb.toString();
                            if (TextUtils.isEmpty(carsResults) || "null".equals(carsResults)) {
                                carTypeLayout.setVisibility(View.GONE);
                            } else {
                                carApplyText.setText(carsResults);
                                carTypeLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            carTypeLayout.setVisibility(View.GONE);
                        }

                        // startTime and endTime must be present keys. An empty value or the text
                        // null shows the nullstr resource instead.
                        String startTime = orderStrMap.get("startTime").toString();
                        if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
                            startTimeText.setText(getResources().getString(R.string.nullstr));
                        } else {
                            startTimeText.setText(startTime);
                        }
                        String endTime = orderStrMap.get("endTime").toString();
                        if (TextUtils.isEmpty(endTime) || "null".equals(endTime)) {
                            endTimeText.setText(getResources().getString(R.string.nullstr));
                        } else {
                            endTimeText.setText(endTime);
                        }
                        // fromOrganName is checked for presence before toString(), so unlike most
                        // keys here a missing unit does not end the load.
                        if (orderStrMap.get("fromOrganName") != null) {
                            String s = orderStrMap.get("fromOrganName").toString();
                            if (!TextUtils.isEmpty(s) && !"null".equals(s)) {
                                useCarUnitText.setText(s);
                            } else {
                                useCarUnitText.setText("");
                            }
                        } else {
                            useCarUnitText.setText("");
                        }
                        String applyUserRealName = orderStrMap.get("applyUserRealName").toString();
                        if (TextUtils.isEmpty(applyUserRealName) || "null".equals(applyUserRealName)) {
                            applyNameText.setText("");
                        } else {
                            applyNameText.setText(applyUserRealName);
                        }

                        String applyUserJobNo = (String) (orderStrMap.get("applyUserJobNo"));
                        final String applyUserPhone = (String) (orderStrMap.get("applyUserPhone"));
                        // The job number and phone combine into a bracketed suffix between the
                        // leftbracket and rightbracket strings, with douhao between them when both
                        // exist. With neither, the text view keeps its previous text.
                        if (!JsonUtils.isNullOrEmpty(applyUserJobNo) && !JsonUtils.isNullOrEmpty(applyUserPhone)) {
                            applyPhoneText.setText(getString(R.string.leftbracket) + getString(R.string.gonghao) + applyUserJobNo + getString(R.string.douhao) + applyUserPhone + getString(R.string.rightbracket));
                        } else if (!JsonUtils.isNullOrEmpty(applyUserJobNo)) {
                            applyPhoneText.setText(getString(R.string.leftbracket) + getString(R.string.gonghao) + applyUserJobNo + getString(R.string.rightbracket));
                        } else if (!JsonUtils.isNullOrEmpty(applyUserPhone)) {
                            applyPhoneText.setText(getString(R.string.leftbracket) + applyUserPhone + getString(R.string.rightbracket));
                        }
                        // The listener is attached even when there is no phone. In that case an
                        // empty number is passed to CommonUtils.callPhone.
                        applyPhoneText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String phoneNum = StringDefaults.orEmpty(applyUserPhone);
                                CommonUtils.callPhone(phoneNum, NewRentDiaoduSentDetailsActivity.this);
                            }
                        });
                        // orderUserList must be present. The adapter receives the parsed list even
                        // when it is null, and the user names are joined with ';' for the marquee
                        // line.
                        List<OrderUserBean> orderUserBeans = JsonUtils.fromJson(orderStrMap.get("orderUserList").toString(), new TypeToken<List<OrderUserBean>>() {
                        });

                        OrderUserAdapter orderUserAdapter = new OrderUserAdapter(NewRentDiaoduSentDetailsActivity.this, orderUserBeans);
                        usePersonList.setAdapter(orderUserAdapter);
                        String s = "";
                        if (orderUserBeans == null || orderUserBeans.size() == 0) {

                        } else {
                            for (int i = 0; i < orderUserBeans.size(); i++) {
                                if (i == orderUserBeans.size() - 1) {
                                    s = s + orderUserBeans.get(i).getUserRealName();
                                } else {
                                    s = s + orderUserBeans.get(i).getUserRealName() + ";";
                                }
                            }
                        }
                        if (TextUtils.isEmpty(s) || "null".equals(s)) {
                            usercarPersonText.setText("");
                        } else {
                            usercarPersonText.setText(s);
                        }
                        // num must be present. Appending an empty string leaves it unchanged. A
                        // non-empty count gets the ren resource appended, so 3 becomes 3 followed
                        // by that text.
                        String num = orderStrMap.get("num").toString();
                        num = num + "";
                        if (TextUtils.isEmpty(num) || "null".equals(num)) {
                            useCarNumText.setText("");
                        } else {
                            useCarNumText.setText(num + getResources().getString(R.string.ren));
                        }
                        String times = orderStrMap.get("times").toString();
                        if (TextUtils.isEmpty(times) || "null".equals(times)) {
                            durationText.setText("");
                        } else {
                            durationText.setText(times);
                        }
                        // scope holds a code that is looked up in the scopeEnumMap JSON. An
                        // unknown code or a missing map leaves the field empty.
                        Map<String, Object> scopeMap = JsonUtils.toMap(scopeEnumMap);
                        String scope = orderStrMap.get("scope").toString();
                        if (scopeMap != null) {
                            if (scopeMap.get(scope) != null) {
                                scope = scopeMap.get(scope).toString();
                            } else {
                                scope = "";
                            }
                        } else {
                            scope = "";
                        }
                        if (TextUtils.isEmpty(scope) || "null".equals(scope)) {
                            scopeText.setText("");
                        } else {
                            scopeText.setText(scope);
                        }
                        // type is looked up the same way. An unknown code gets null from the map
                        // and also shows as empty.
                        Map<String, Object> typeMaps = JsonUtils.toMap(typeEnumMap);
                        String type = orderStrMap.get("type").toString();
                        if (typeMaps != null) {
                            type = (String) typeMaps.get(type);
                        } else {
                            type = "";
                        }
                        if (TextUtils.isEmpty(type) || "null".equals(type)) {
                            typeText.setText("");
                        } else {
                            typeText.setText(type);
                        }
                        //处理公司车跟非公司车的问题
                        String aOrderType = (String) orderStrMap.get("orderType");
                        // Only orderType OWNCOMPANYCAR counts as a company car. This flag picks
                        // the path for the check info, the history entry and the scope-confirm
                        // flag further down.
                        boolean isOwnCompany = false;
                        if (!JsonUtils.isNullOrEmpty(aOrderType) && TextUtils.equals("OWNCOMPANYCAR", aOrderType)) {
                            isOwnCompany = true;
                        }
                        // The modify button shows only when the caller allowed operations and the
                        // server reported isCanUpdate YES.
                        if (showButton) {
                            if (canUpdate) {
                                modifyButton.setVisibility(View.VISIBLE);
                            } else {
                                modifyButton.setVisibility(View.GONE);
                            }
                        } else {
                            modifyButton.setVisibility(View.GONE);
                        }
                        String reason = orderStrMap.get("reason").toString();
                        if (TextUtils.isEmpty(reason) || "null".equals(reason)) {
                            reasonText.setText("");
                        } else {
                            if (isOwnCompany) {
                                reasonText.setText(reason);
                            } else {
                                if (!JsonUtils.isNullOrEmpty(CarEasyApplication.userName) && TextUtils.equals("", CarEasyApplication.userName)) {
                                    reasonText.setText("");
                                } else {
                                    reasonText.setText(reason);
                                }
                            }
                        }
                        // The remark comes from the remarkMap in the model, not from the order
                        // object. A map without a remark key throws into the catch.
                        Map<String, Object> remarkMaps = JsonUtils.toMap(remarkEnumMap);
                        String remark = "";
                        if (remarkMaps != null) {
                            remark = remarkMaps.get("remark").toString();
                        }
                        if (TextUtils.isEmpty(remark) || "null".equals(remark)) {
                            remarkText.setText("");
                        } else {
                            remarkText.setText(remark);
                        }
                        // The up and down addresses are nested DTO JSON, and only their address
                        // field is used. An empty address shows the nullstr resource. A DTO
                        // without an address key throws into the catch.
                        Map<String, Object> upAddress = JsonUtils.toMap(orderStrMap.get("upOrderAddressDTO").toString());
                        String upDetailAddress = "";
                        if (upAddress != null) {
                            upDetailAddress = upAddress.get("address").toString();
                        } else {

                        }
                        if (TextUtils.isEmpty(upDetailAddress)) {
                            upPlaceText.setText(getString(R.string.nullstr));
                        } else {
                            upPlaceText.setText(upDetailAddress);
                        }

                        Map<String, Object> downAddress = JsonUtils.toMap(orderStrMap.get("downOrderAddressDTO").toString());
                        String downDetailAddress = "";
                        if (downAddress != null) {
                            downDetailAddress = downAddress.get("address").toString();
                        } else {

                        }
                        if (TextUtils.isEmpty(downDetailAddress)) {
                            downPlaceText.setText(getString(R.string.nullstr));
                        } else {
                            downPlaceText.setText(downDetailAddress);
                        }
                        //航班判断
                        String flightTrainNumber = orderStrMap.get("flightTrainNumber").toString();
                        // The order type picks the flight row label. The two airport types use
                        // xuantian5, the two station types use xuantian4, and any other type hides
                        // the row. An empty number falls back to nullstr.
                        String stationOrPlane = orderStrMap.get("type").toString();
                        if ("AIRPORTPICKUPUSECAR".equals(stationOrPlane) || "AIRPORTSENDUSECAR".equals(stationOrPlane)) {
                            //飞机
                            flightLabelText.setText(getString(R.string.xuantian5));
                            if (TextUtils.isEmpty(flightTrainNumber) || TextUtils.equals("null", flightTrainNumber)) {
                                flightText.setText(getString(R.string.nullstr));
                            } else {
                                flightText.setText(flightTrainNumber);
                            }
                            flightLayout.setVisibility(View.VISIBLE);
                        } else if ("STATIONPICKUPUSECAR".equals(stationOrPlane) || "STATIONSENDUSECAR".equals(stationOrPlane)) {
                            flightLabelText.setText(getString(R.string.xuantian4));
                            if (TextUtils.isEmpty(flightTrainNumber) || TextUtils.equals("null", flightTrainNumber)) {
                                flightText.setText(getString(R.string.nullstr));
                            } else {
                                flightText.setText(flightTrainNumber);
                            }
                            flightLayout.setVisibility(View.VISIBLE);
                        } else {
                            flightLayout.setVisibility(View.GONE);
                        }
                        // Via addresses are joined with ';' without a trailing separator. An empty
                        // join hides the row, but the text is set either way.
                        List<OrderAddressBean> viaAddresss = JsonUtils.fromJson(orderStrMap.get("viaOrderAddressDTOList").toString(), new TypeToken<List<OrderAddressBean>>() {
                        });
                        String orderes = "";
                        if (viaAddresss != null) {
                            for (int i = 0; i < viaAddresss.size(); i++) {
                                if (i == viaAddresss.size() - 1) {
                                    orderes = orderes + viaAddresss.get(i).getAddress();
                                } else {
                                    orderes = orderes + viaAddresss.get(i).getAddress() + ";";
                                }
                            }
                        }
                        //经由地点为空时，隐藏布局
                        if (TextUtils.equals(orderes, "") || TextUtils.equals(orderes, "null")) {
                            wayToLayout.setVisibility(View.GONE);
                        } else {
                            wayToLayout.setVisibility(View.VISIBLE);
                        }
                        pathwayText.setText(orderes);
                        String isComeBack = (String) orderStrMap.get("isComeBack");
                        String wangfanStr = "";
                        // Only YES selects the wangfang string. A missing, empty or any other
                        // value shows dancheng.
                        if (!TextUtils.isEmpty(isComeBack) && !TextUtils.equals(isComeBack, "null") && TextUtils.equals("YES", isComeBack)) {
                            wangfanStr = getString(R.string.wangfang);
                        } else {
                            wangfanStr = getString(R.string.dancheng);
                        }
                        returnTripText.setText(wangfanStr);
                        String isNewCarNeedDriverStr = (String) orderStrMap.get("isNeedDriver");
                        LogUtils.info("", isNewCarNeedDriverStr + "pebeiDriverStr");
                        String pebeiDriverStr = "";
                        // Every branch hides equippedDriverLayout. A value of YES only changes the
                        // text, to shi.
                        if (!TextUtils.isEmpty(isNewCarNeedDriverStr) && !TextUtils.equals(isNewCarNeedDriverStr, "null")
                                && TextUtils.equals("YES", isNewCarNeedDriverStr)) {
                            equippedDriverLayout.setVisibility(View.GONE);
                            pebeiDriverStr = getString(R.string.shi);
                            equippedDriversText.setText(pebeiDriverStr);
                        } else if (!TextUtils.isEmpty(isNewCarNeedDriverStr) && !TextUtils.equals(isNewCarNeedDriverStr, "null")
                                && TextUtils.equals("", isNewCarNeedDriverStr)) {
                            equippedDriverLayout.setVisibility(View.GONE);
                            pebeiDriverStr = getString(R.string.fou);
                            equippedDriversText.setText(pebeiDriverStr);
                        } else {
                            equippedDriverLayout.setVisibility(View.GONE);
                        }

                        // Apply images go into the applyImages field and are then filtered by the
                        // same five-suffix rule used for sign images. If none are left, noPicText
                        // is shown and the enclosure row and its divider are hidden.
                        List<ImageDetailBean> applyImgList = JsonUtils.fromJson((String) orderStrMap.get("applyImgList"), new TypeToken<List<ImageDetailBean>>() {
                        });
                        if (applyImgList != null && applyImgList.size() != 0) {
                            applyImages.addAll(applyImgList);
                        }
                        List<ImageDetailBean> applyImgeList = new ArrayList<>();
                        if (applyImages == null || applyImages.size() == 0) {

                        } else {
                            for (int i = 0; i < applyImages.size(); i++) {
                                ImageDetailBean imageDetailBean = applyImages.get(i);
                                String urlDetail = imageDetailBean.getImgUrl();
                                if (!JsonUtils.isNullOrEmpty(urlDetail)) {
                                    if (!(urlDetail.endsWith("jpg") || urlDetail.endsWith("png") || urlDetail.endsWith("jpeg") || urlDetail.endsWith("bmp") || urlDetail.endsWith("gif"))) {
                                        continue;
                                    } else {
                                        applyImgeList.add(imageDetailBean);
                                    }
                                }
                            }
                        }
                        if (applyImgeList.size() == 0) {
                            noPicText.setVisibility(View.VISIBLE);
                            enclosureLayout.setVisibility(View.GONE);
                            downPlaceView.setVisibility(View.GONE);
                        } else {
                            noPicText.setVisibility(View.GONE);
                            enclosureLayout.setVisibility(View.VISIBLE);
                            downPlaceView.setVisibility(View.VISIBLE);
                            ImageAdapter adapter = new ImageAdapter(NewRentDiaoduSentDetailsActivity.this, applyImgeList, true);
                            checkPicGrid.setAdapter(adapter);
                        }

                        // Company-car orders always bind the real check and log JSON and show the
                        // history entry. Other orders bind them only when
                        // CarEasyApplication.mapReady is set, and otherwise pass empty strings.
                        // For those orders the history entry follows locationEnabled.
                        String orderLogListJson = (String) orderStrMap.get("logList");
                        String checkLogJson = (String) orderStrMap.get("checkImgList");
                        if (isOwnCompany) {
                            //公司车展示
                            picLogHelper.bindCheckInfoWithImages(checkLogJson, orderLogListJson, NewRentDiaoduSentDetailsActivity.this, false, realImages);
                            historyText.setVisibility(View.VISIBLE);
                        } else {
                            if (CarEasyApplication.mapReady) {
                                picLogHelper.bindCheckInfoWithImages(checkLogJson, orderLogListJson, NewRentDiaoduSentDetailsActivity.this, false, realImages);
                            } else {
                                //默认隐藏
                                picLogHelper.bindCheckInfoWithImages("", "", NewRentDiaoduSentDetailsActivity.this, false, realImages);
                            }
                            if (CarEasyApplication.locationEnabled) {
                                historyText.setVisibility(View.VISIBLE);
                            } else {
                                historyText.setVisibility(View.GONE);
                            }
                        }
                        // Content becomes visible at this point. If the approval, contact or scope
                        // lines below throw, the page stays shown but only partly filled.
                        contentLayout.setVisibility(View.VISIBLE);


                        // The approval row needs mapReady and a non-empty checkUserRealName.
                        // checkUserRealName must be present only when mapReady is set.
                        if (!CarEasyApplication.mapReady) {
                            approvalLayout.setVisibility(View.GONE);
                        } else {
                            String checkUserRealName = orderStrMap.get("checkUserRealName").toString();
                            if (TextUtils.isEmpty(checkUserRealName) || "null".equals(checkUserRealName)) {
                                approvalLayout.setVisibility(View.GONE);
                            } else {
                                approvingPersonText.setText(checkUserRealName);
                                approvalLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        // associatePeople and associatePhone must both be present. Both contact
                        // rows end up GONE here whatever the data, although the texts and the dial
                        // handler are still set.
                        String associatePeoples = orderStrMap.get("associatePeople").toString();
                        final String associatePhones = orderStrMap.get("associatePhone").toString();
                        if (TextUtils.isEmpty(associatePeoples) || "null".equals(associatePeoples)) {
                            transferPersonLayout.setVisibility(View.GONE);
                        } else {
                            transferPersonText.setText(associatePeoples);
                            transferPersonText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (JsonUtils.isNullOrEmpty(associatePhones)) {
                                        NewRentDiaoduSentDetailsActivity.this.showToast(R.string.phone_num_is_null);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                                Uri.parse("" + associatePhones));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        NewRentDiaoduSentDetailsActivity.this.startActivity(intent);
                                    }
                                }
                            });
                            transferPersonLayout.setVisibility(View.GONE);
                        }
                        String associateAddress = orderStrMap.get("associateAddress").toString();
                        if (TextUtils.isEmpty(associateAddress) || "null".equals(associateAddress)) {
                            transferAddressLayout.setVisibility(View.GONE);
                        } else {
                            transferAddressText.setText(associateAddress);
                            transferAddressLayout.setVisibility(View.GONE);
                        }
                        if (isOwnCompany) {
                            //处理公司车能否确定范围
                            String enableEnsureScope = (String) strObjMap.get("enableEnsureScope");
                            ensureScopeHelper.bindDriverAndAssociateInfo(orderStrMap, NewRentDiaoduSentDetailsActivity.this, false, JsonUtils.toBoolean(enableEnsureScope, ""));
                        } else {
                            //非公司车默认允许确认行程范围
                            ensureScopeHelper.bindDriverAndAssociateInfo(orderStrMap, NewRentDiaoduSentDetailsActivity.this, false, true);
                        }
                    } else {
                        // A non-success result shows the server message. A missing message key
                        // falls into the catch instead.
                        String resultMessage = stringObjectMap.get("message").toString();
                        showToast(resultMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });
        // Starts the detail request. The callback above receives the parsed response map and fills
        // the page.
        task.execute(CarEasyApiConstants.findOrderDetailUrl, param);
    }

    /**
     * Wraps each car in an AssistDriverFinishBean holding its plate, driver name and full car
     * bean. The list goes with the order map to the AssistDriverListManager singleton, but only
     * when operations are allowed and the map exists; otherwise the container is hidden.
     */
    private void showAssistDrivers(List<OrderCarBean> aOrderCarBeanList, Map<String, Object> aOrderMap) {
        List<AssistDriverFinishBean> beanList = new ArrayList<>();
        for (OrderCarBean orderCarBean : aOrderCarBeanList) {
            AssistDriverFinishBean bean = new AssistDriverFinishBean();
            bean.setCarNO(orderCarBean.getCarNo());
            bean.setDriverName(orderCarBean.getDriverUserRealName());
            bean.setOrderCarBean(orderCarBean);
            beanList.add(bean);
        }
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_linearlayout);
        if (aOrderMap != null && showButton) {
            linearLayout.setVisibility(View.VISIBLE);
            AssistDriverListManager.getInstance().setup(this, linearLayout, beanList, aOrderMap);
        } else {
            linearLayout.setVisibility(View.GONE);
        }


    }


    /**
     * String concatenation turns a null order number into the text null instead of throwing.
     */
    private void showOrderNumber() {
        orderNumText.setText(rentBean.getOrderSn() + "");
    }

    /**
     * historyText is assigned here, so this must run before the detail callback shows or hides it.
     * Tapping it opens the log screen with orderLogs and both log enum maps, which are empty or
     * null until a load succeeds.
     */
    private void initTitleBar() {
        TextView titleText = (TextView) findViewById(R.id.actionbar_title);
        titleText.setText(getResources().getString(R.string.orderdetails));
        historyText = (TextView) findViewById(R.id.acitionbar_right_title);
        historyText.setText(getResources().getString(R.string.history));
        historyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewRentDiaoduSentDetailsActivity.this, RentNewOrderCZJLActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("messageInforList", (Serializable) orderLogs);
                bundle.putString("applyLogTypeEnumMapStr", applyLogTypeEnumMap);
                bundle.putString("orderLogTypeEnumMapStr", orderLogTypeEnumMap);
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

    /**
     * All eight views route to onClick(View), which switches on their ids. This must run after
     * initViews, which assigns them.
     */
    private void bindClickListeners() {
        addRemarkLayout.setOnClickListener(this);
        attachLayout.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        showMessageButton.setOnClickListener(this);
        hideMessageButton.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
    }

    /**
     * Finds the views and sets the initial visibility from showButton and rentBean's order entry,
     * so readIntentExtras must have run first. ensureScopeHelper and picLogHelper bind their own
     * views from this activity.
     */
    private void initViews() {
        driverApplyText = (TextView) findViewById(R.id.tv_driver_apply);

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.ll_title);
        // On KitKat and later, the title bar gets a top margin equal to the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            params.setMargins(0, StatusBarUtils.getStatusBarHeight(NewRentDiaoduSentDetailsActivity.this), 0, 0);
            titleLayout.setLayoutParams(params);
        }

        //转入转出

        transformInfoLayout = (LinearLayout) findViewById(R.id.ll_transform_info);
        transOutLayout = (RelativeLayout) findViewById(R.id.rl_trans_out);
        transOutText = (TextView) findViewById(R.id.tv_trans_out);
        transInText = (TextView) findViewById(R.id.tv_trans_in);
        transInLayout = (RelativeLayout) findViewById(R.id.rl_trans_in);

        signPicGrid = (NoScrollGridView) findViewById(R.id.picgridView_sign);
        signPicLayout = (LinearLayout) findViewById(R.id.ll_pic_sign);
        attachLayout = (LinearLayout) findViewById(R.id.ll_attach);
        attachLayout.setVisibility(View.VISIBLE);


        addRemarkLayout = (LinearLayout) findViewById(R.id.ll_add_remark);
        // The add-remark entry appears only when CarEasyApplication.networkReady is set.
        if (CarEasyApplication.networkReady) {
            addRemarkLayout.setVisibility(View.VISIBLE);
        } else {
            addRemarkLayout.setVisibility(View.GONE);
        }
        picLogHelper.bindCheckViews(this);

        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        locationText = (TextView) findViewById(R.id.tv_location);
        locationIcon = (ImageView) findViewById(R.id.iv_location);
        orderNumText = (TextView) findViewById(R.id.tv_tv_order_num);
        startTimeText = (TextView) findViewById(R.id.tv_ues_car_time);
        endTimeText = (TextView) findViewById(R.id.tv_ues_car_end_time);
        useCarUnitText = (TextView) findViewById(R.id.tv_use_car_unit);
        showMessageButton = (ImageView) findViewById(R.id.iv_show_message);
        applyNameText = (TextView) findViewById(R.id.tv_apply_name);
        applyPhoneText = (TextView) findViewById(R.id.tv_apply_phone);
        usercarPersonText = (AlwaysMarqueeTextView) findViewById(R.id.usercarperson);
        usePersonList = (NoScrollListView) findViewById(R.id.listview_useperson);
        useCarNumText = (TextView) findViewById(R.id.tv_use_car_num);
        durationText = (TextView) findViewById(R.id.tv_use_car_duration);
        scopeText = (TextView) findViewById(R.id.tv_use_car_range);
        typeText = (TextView) findViewById(R.id.tv_use_car_type);
        reasonText = (TextView) findViewById(R.id.tv_use_car_reason);
        carTypeLayout = (RelativeLayout) findViewById(R.id.rl_apply_car_type);
        carApplyText = (TextView) findViewById(R.id.tv_car_apply);
        equippedDriversText = (TextView) findViewById(R.id.tv_equipped_drivers);
        returnTripText = (TextView) findViewById(R.id.tv_wangfan);
        remarkText = (TextView) findViewById(R.id.tv_use_car_remarks);
        upPlaceText = (TextView) findViewById(R.id.tv_up_place);
        pathwayText = (TextView) findViewById(R.id.tv_pathway);
        downPlaceText = (TextView) findViewById(R.id.tv_down_place);
        hideMessageButton = (ImageView) findViewById(R.id.iv_hide_message);
        hideLayout = (LinearLayout) findViewById(R.id.ll_hide);
        lineView = findViewById(R.id.view_line);
        dispatchInfoLayout = (LinearLayout) findViewById(R.id.ll_dispatch_information);
        dispatcherText = (TextView) findViewById(R.id.tv_diaoduyuan);
        sendCarList = (NoScrollListView) findViewById(R.id.listview_send_car);
        otherInfoLayout = (LinearLayout) findViewById(R.id.ll_other_information);
        mileageText = (TextView) findViewById(R.id.tv_the_mileage);
        totalCostText = (TextView) findViewById(R.id.tv_total_cost);
        checkPicGrid = (NoScrollGridView) findViewById(R.id.picgridView);
        checkPicLayout = (LinearLayout) findViewById(R.id.ll_pic_check);

        contentLayout = (RelativeLayout) findViewById(R.id.rl_all);

        feeDetailLayout = (LinearLayout) findViewById(R.id.layoutfeedetail);
        moneyText = (TextView) findViewById(R.id.money);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        // The detail block starts expanded, with only the hide icon available.
        hideLayout.setVisibility(View.VISIBLE);
        showMessageButton.setVisibility(View.GONE);

        personList = (NoScrollListView) findViewById(R.id.listView);
        dispatcherLayout = (RelativeLayout) findViewById(R.id.rl_diaodu_person);
        wayToLayout = (RelativeLayout) findViewById(R.id.rl_way_to);
        equippedDriverLayout = (RelativeLayout) findViewById(R.id.rl_peibeidriver);
        noPicText = (TextView) findViewById(R.id.tv_wu);
        enclosureLayout = (RelativeLayout) findViewById(R.id.rl_enclosure);
        downPlaceView = findViewById(R.id.view_downplcae);

        // Enlarges the tap areas of the two toggle icons and the location entry.
        CommonUtils.expandTouchArea(showMessageButton, 50, 50, 100, 100);
        CommonUtils.expandTouchArea(hideMessageButton, 50, 50, 100, 100);
        CommonUtils.expandTouchArea(locationLayout, 50, 50, 100, 100);

        //联系人
        transferPersonLayout = (RelativeLayout) findViewById(R.id.rl_transfer_person);
        transferPersonText = (TextView) findViewById(R.id.tv_transfer_person);
        transferAddressLayout = (RelativeLayout) findViewById(R.id.rl_transfer_address);
        transferAddressText = (TextView) findViewById(R.id.tv_transfer_address);
        projectNumLayout = (RelativeLayout) findViewById(R.id.rl_project_number);
        projectNumText = (TextView) findViewById(R.id.tv_project_num);

        bottomBarLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        updateButton = (MiddleButton) findViewById(R.id.update);
        cancelButton = (MiddleButton) findViewById(R.id.chedan);
        cancelButton.setSituation(4);
        modifyButton = (MiddleButton) findViewById(R.id.modify);
        modifyButton.setSituation(4);

        flightLayout = (RelativeLayout) findViewById(R.id.rl_flight);
        flightLabelText = (TextView) findViewById(R.id.tv_flight);
        flightText = (TextView) findViewById(R.id.flight);
        approvalLayout = (RelativeLayout) findViewById(R.id.rl_approval);
        approvingPersonText = (TextView) findViewById(R.id.tv_approving_person);

        if (showButton) {
            otherInfoLayout.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.VISIBLE);

            updateButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);

            // The order entry adjusts the button pair. TRANSFER_IN keeps only update, TRANSFER_OUT
            // keeps only cancel, and any other value shows both. The modify button is decided
            // later, in the detail callback.
            String aOrderEntry_out = rentBean.getOrderEntry();
            if (!TextUtils.isEmpty(aOrderEntry_out) && !TextUtils.equals("null", aOrderEntry_out)
                    && TextUtils.equals(aOrderEntry_out, "TRANSFER_IN")) {
                cancelButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(aOrderEntry_out) && !TextUtils.equals("null", aOrderEntry_out)
                    && TextUtils.equals(aOrderEntry_out, "TRANSFER_OUT")) {
                cancelButton.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.GONE);
            }


        } else {
            otherInfoLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.GONE);

            updateButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            modifyButton.setVisibility(View.GONE);
        }

        //确定行程范围
        ensureScopeHelper.bindLayoutViews(this);
    }

    /**
     * Reads the extras written by launch(). launch() does not write deploySign or isMessage, so
     * launches through it leave them at their defaults, empty and false.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        if (data != null) {
            rentBean = data.getParcelable("mRentPaicheListBean");
            roleType = data.getString("roleType");
            organId = data.getString("organId");
            userId = data.getString("userId");
            deploySign = data.getString("deploySign", "");
            showButton = data.getBoolean("isShowButton");
            isMessage = data.getBoolean("isMessage", false);
        }

        //防止空指针
        if (rentBean == null) {
            rentBean = new RentPaicheListBean();
        }
    }


    /**
     * Passed to OrderCarListAdapter in the cancel dialog.
     */
    private boolean isMessage = false;

    /**
     * Orders whose entry is PROFESSION_CAR are refused with a toast. Others open
     * RentStartDiaoduActivity with the shared listener and finishCallback, so this screen closes
     * when that flow reports finished.
     */
    private void startModifyDiaodu() {
        if ("PROFESSION_CAR".equals(rentBean.getOrderEntry())) {
            CommonUtils.showToastRes(this, R.string.PROFESSION_CAR_CAN_NOT_MODIFY);
        } else {
            RentStartDiaoduActivity.start(this, rentBean, listener, finishCallback,
                    true, roleType, organId, userId, false);
        }
    }


    private void showCancelDiaoduDialog(){
        // This local list shadows the orderCarBeans field. It is the car list carried by rentBean
        // from launch, not the list rebuilt by loadOrderDetail, and submit reads isSelected from
        // these same objects.
        final List<OrderCarListBean> orderCarBeans=rentBean.getOrderCarList();
        View view = View.inflate(this, R.layout.car_easy_cancel_diaodu_list_dialog_reconfiguration, null);
        final Dialog dialog = CommonUtils.createListDialog(this, view, 1f, 0.5f);
        TextView titleText = view.findViewById(R.id.title);
        LinearLayout topLayout = view.findViewById(R.id.top);
        LinearLayout bottomLayout = view.findViewById(R.id.bottom);
        LinearLayout midLayout = view.findViewById(R.id.middle);
        final EditText reasonEdit = view.findViewById(R.id.et_reason);
        reasonEdit.setBackgroundDrawable(ShapeUtils.createStrokedShape(
                Color.TRANSPARENT, getResources().getColor(R.color.bg), DensityUtils.dp2px(this, 2.0f), DensityUtils.dp2px(this, 1.0f), getResources().getColor(R.color.bg)));
        titleText.setText(getString(R.string.please_select_withdraw_order_info));
        ListView lv = (ListView) view.findViewById(R.id.list);
        LogUtils.debug("Test11111111",orderCarBeans.get(0).getOrderCarStatus()+"");
        OrderCarListAdapter fa = new OrderCarListAdapter(this, orderCarBeans, isMessage);
        lv.setAdapter(fa);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lv.getLayoutParams();

        topLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        bottomLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        midLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The list is capped so that the dialog's initial height still fits the top, middle and
        // bottom parts. For example, a 1000px dialog with parts of 200, 150 and 150 leaves 500 for
        // the list. A 700px list is then cut to 500, while a 300px list keeps 300 and the dialog
        // shrinks to 800.
        int listHeight = CommonUtils.measureListViewHeight(lv);
        WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
        int dialogHeight = attrs.height;
        int topHeight = topLayout.getMeasuredHeight();
        int bottomHeight = bottomLayout.getMeasuredHeight();
        int midHeight = midLayout.getMeasuredHeight();
        int maxListHeight = dialogHeight - (topHeight + bottomHeight + midHeight);
        int layoutListHeight = 0;
        if (listHeight < maxListHeight) {
            layoutListHeight = listHeight;
        } else {
            layoutListHeight = maxListHeight;
        }

        lp.height = layoutListHeight;

        int newHeight = layoutListHeight + (bottomHeight + topHeight) + midHeight;
        attrs.height = newHeight;
        lv.setLayoutParams(lp);
        dialog.getWindow().setAttributes(attrs);

        Button submitButton = view.findViewById(R.id.dialogsubmit);
        Button cancelButton = view.findViewById(R.id.dialogcancel);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected car ids are put into a JSON array in list order; selecting the first
                // and third cars gives a two-element array of their ids. With none selected, a
                // toast asks for a choice and the dialog stays open.
                boolean isHaveCheck = false;
                String ids = "";
                try {
                    JSONArray array = new JSONArray();
                    int count = 0;
                    for (int i = 0; i < orderCarBeans.size(); i++) {
                        if (orderCarBeans.get(i).isSelected()) {
                            array.put(count, orderCarBeans.get(i).getOrderCarId());
                            count++;
                            isHaveCheck = true;
                        }
                    }
                    ids = array.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().show(NewRentDiaoduSentDetailsActivity.this, getString(R.string.system_error));
                }
                if (!isHaveCheck) {
                    CommonUtils.showToastRes(NewRentDiaoduSentDetailsActivity.this, R.string.please_select_first);
                    return;
                }
                // The trimmed reason is sent even when empty. The dialog is dismissed before the
                // request starts.
                String reason = reasonEdit.getText().toString().trim();
                dialog.dismiss();
                Map<String, String> params = new HashMap<>();
                params.put("orderId", rentBean.getOrderId());
                params.put("orderCarIdJson", ids);
                params.put("reason", reason);
                RequestTask cancelDispatchTask = new RequestTask(NewRentDiaoduSentDetailsActivity.this, null);
                cancelDispatchTask.setRequestMode(0);
                cancelDispatchTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> stringObjectMap, Map<String, String> headers) {
                        try {
                            String result = stringObjectMap.get("result").toString();
                            String msg = stringObjectMap.get("message").toString();
                            // On success the screen closes and the caller's listener refreshes its
                            // list. The server message is toasted in both cases.
                            if ("success".equals(result)) {
                                finish();
                                if (listener != null) {
                                    listener.refresh();
                                }
                            }
                            CommonUtils.showToast(NewRentDiaoduSentDetailsActivity.this, msg);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                cancelDispatchTask.execute(CarEasyApiConstants.cancelDispatchUrl, params);

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * 添加单位备注信息弹框
     */
    private void showAddRemarkDialog() {
        View view = View.inflate(this, R.layout.car_easy_jujue_dialog, null);
        final Dialog dialog = CommonUtils.createInputDialog(this, view, 1f, 0.5f);
        TextView titleText = view.findViewById(R.id.title);
        titleText.setText(getString(R.string.add_remark));
        EditText reasonEdit = view.findViewById(R.id.et_reason);
        reasonEdit.setBackgroundDrawable(ShapeUtils.createStrokedShape(
                Color.TRANSPARENT, getResources().getColor(R.color.bg), DensityUtils.dp2px(this, 2.0f), DensityUtils.dp2px(this, 1.0f), getResources().getColor(R.color.bg)));
        reasonEdit.setHint(getString(R.string.inputdanweibeizhu));
        TextView tipText = view.findViewById(R.id.tv_tip);
        tipText.setText(getString(R.string.add_remark_tip));
        tipText.setVisibility(View.VISIBLE);
        Button submitButton = view.findViewById(R.id.dialogsubmit);
        Button cancelButton = view.findViewById(R.id.dialogcancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = reasonEdit.getText().toString().trim();
                if (!JsonUtils.isNullOrEmpty(content)) {
                    dialog.dismiss();
                    //网络请求
                    Map<String, String> params = new HashMap<>();
                    params.put("note", content);
                    params.put("orderId", rentBean.getOrderId());
                    RequestTask requestTask = new RequestTask(NewRentDiaoduSentDetailsActivity.this, null);
                    requestTask.setRequestMode(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> strObjMap, Map<String, String> stringStringMap) {
                            String result = (String) strObjMap.get("result");
                            String msg = (String) strObjMap.get("message");
                            CommonUtils.showToast(NewRentDiaoduSentDetailsActivity.this, "" + msg);
                            if (!JsonUtils.isNullOrEmpty(result)) {
                                if (TextUtils.equals("success", result)) {
                                    finish();
                                }
                            }
                        }
                    });
                    requestTask.execute(CarEasyApiConstants.doAddRemarkUrl, params);
                } else {
                    showToast(R.string.inputdanweibeizhu);
                }
            }
        });
    }

    /**
     * Handles the views registered in bindClickListeners, matched by id.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.update) {

            startModifyDiaodu();

        } else if (i == R.id.chedan) {

            showCancelDiaoduDialog();

        } else if (i == R.id.ll_add_remark) {

            showAddRemarkDialog();

        } else if (i == R.id.ll_attach) {
            //查看附件
            if (attachments == null || attachments.size() == 0) {
                showToast(R.string.nodatanowattach);
            } else {
                RentAttachListActivity.start(this, attachments);

            }

        } else if (i == R.id.iv_show_message) {
            // The divider is hidden in both toggle states. Only the block and the two icons swap
            // visibility.
            hideLayout.setVisibility(View.VISIBLE);
            showMessageButton.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            hideMessageButton.setVisibility(View.VISIBLE);
        } else if (i == R.id.iv_hide_message) {
            hideLayout.setVisibility(View.GONE);
            showMessageButton.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
            hideMessageButton.setVisibility(View.GONE);
        } else if (i == R.id.ll_location) {
            // rentBean is never null after readIntentExtras. The location screen gets the per-car
            // beans from the last load.
            if (rentBean != null) {
                RentDiaoDuCarLocationActivity.launchWithDeploySign(this, rentBean.getOrderId(), orderCarBeans, deploySign);
            }
        } else if (i == R.id.modify) {
            // orderMap is null until a load succeeds, so tapping modify before then passes null to
            // the modify screen.
            RentDiaoModifyOrderActivity.launch(this, orderMap, rentBean, roleType, organId, userId, listener, canUpdateCarType);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so events are no longer
        // delivered to this destroyed instance.
        EventBus.getDefault().unregister(this);
    }
}

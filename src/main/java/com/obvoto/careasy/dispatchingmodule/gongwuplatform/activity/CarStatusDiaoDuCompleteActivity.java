/*
 * Shows the detail screen of one dispatched vehicle order and lets the user cancel its fee sheet.
 * onCreate binds views, reads the launch extras and shows the fee at once, then requests the order
 * detail; the response callback stores the enum and remark map strings and builds the log lists
 * before showOrderDetail fills every section and reveals the content layout. Those stored map
 * strings are read later by showOrderDetail and by each LogAdapter row, and orderCarList is filled
 * by showOrderDetail for the car-position click. Confirming the cancel dialog posts to the server,
 * sends a broadcast and closes the page, and a RefreshEvent from EventBus also closes it.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarinfoListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.OrderCarAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.OrderUserAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.NewOrderCZJLActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.assistdriver.AssistDriverListManager;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.assistdriver.RefreshEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.AssistDriverFinishBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.PersonInfoBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CheckInfoViewHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.baselib.view.PersonInfoView;
import com.obvoto.careasy.dispatchingmodule.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情界面
 */
public class CarStatusDiaoDuCompleteActivity extends BaseActivity implements View.OnClickListener {

    private LogAdapter logAdapter;                                   //日志列表适配器
    private List<NewOrderLogBean> orderLogList;                      //日志
    private String phoneNumber;                                      //电话
    private String applyNo;                                          //申请单号
    private String orderId;                                          //申请单ID
    private String feeMoney;                                         //费用
    private String finishedFlag;                                     //完成标识:0进行中1完成
    private String needCancelFeeFlag;                                //是否需要显示费单:0不需要1需要

    private TextView applyNoView;                                    //申请单号
    private TextView moneyView;                                      //费用
    private TextView totalMileView;                                  //总里程
    private TextView startDateView;                                  //开始时间
    private TextView endDateView;                                    //结束时间
    private AlwaysMarqueeTextView userCarPersonView;                        //用车人
    private AlwaysMarqueeTextView jobNoView;                                //工号
    private TextView userPhoneView;                                  //用车人电话
    private TextView upLocationView;                                 //上车地点
    private TextView downLocationView;                               //下车地点
    private TextView reasonView;                                     //事由
    private TextView userPersonView;                                 //申请人
    private TextView userPersonPhoneView;                            //申请人电话
    private TextView userPersonNumView;                              //用车人数
    private TextView useCarDataView;                                 //用车时间
    private TextView carUserSpacesView;                              //用车范围
    private TextView useCarTypeView;                                 //用车类型
    private TextView noteView;                                       //备注
    private TextView dispatcherView;                                 //调度员
    private TextView carNosView;                                     //车牌号
    private TextView driversView;                                    //驾驶员
    private TextView wfView;                                         //往返
    private LinearLayout feeDetailLayout;                            //费单布局
    private MiddleButton cancelFeeButton;                            //撤销费单button
    private TextView costDetailView;                                 //费单详情
    private TextView feeTitleView;                                   //费用标题

    private AlwaysMarqueeTextView viaLocationView;                          //途经地点
    private LinearLayout viaPlaceLayout;
    private LinearLayout dispatchLayout;
    private LinearLayout carNosLayout;
    private LinearLayout driversLayout;
    private LinearLayout bottomLayout;                               //底部布局
    private RelativeLayout contentLayout;                                 //内容布局
    /**
     * Raw JSON text of the scope enum map from the detail response, parsed again in
     * showOrderDetail to turn the order's scope code into a label.
     */
    private String scopeEnumMapStr;
    /**
     * Raw JSON text of the type enum map, parsed in showOrderDetail to turn the order's type code
     * into a label.
     */
    private String typeEnumMapStr;
    /**
     * Raw JSON text mapping apply-log type codes to labels, parsed for every apply row in
     * LogAdapter.getView and passed to the history screen.
     */
    private String applyLogTypeEnumMapStr;
    /**
     * Raw JSON text mapping order-log type codes to labels, used in the same way as the apply-log
     * map.
     */
    private String orderLogTypeEnumMapStr;
    /**
     * Raw JSON text holding the order remark under the key "remark", read by showOrderDetail.
     */
    private String remarkMapStr;

    private LinearLayout assistDriverLayout;                         //陪驾驾驶员布局
    private TextView assistDriverView;                               //陪驾驾驶员
    private TextView noPicView;                                      //没有图片
    private NoScrollGridView picGridView;                               //申请单上传图片
    private TextView carTypeView;

    private PersonInfoView driverInfoView;

    private LinearLayout bottomCheckLayout;
    private LinearLayout picLayout;
    private LinearLayout carPositionLayout;
    private TextView historyButtonView;                               //历史记录
    private NoScrollListView usePersonListView;//用车人ListView
    private AlwaysMarqueeTextView organNameView;                    //单位
    private NoScrollListView sendCarListView;                 //派车列表
    private LinearLayout sendCarMessageLayout;
    private LinearLayout callPhoneLayout;

    /**
     * Car number and driver name of each dispatched car, appended in showOrderDetail and passed to
     * the car-position screen when carPositionLayout is tapped.
     */
    private List<OrderCarListBean> orderCarList = new ArrayList<>();
    /**
     * Every log from the detail response, numbered from 1, handed as a Serializable extra to the
     * history screen.
     */
    private List<NewOrderLogBean> orderLogHistory = new ArrayList<>();
    /**
     * Launch extra; when it is "1" the logs are not shown inline, though they still reach
     * orderLogHistory.
     */
    private String showBottomFlag = "";
    /**
     * Launch extra; "1" shows bottomCheckLayout, and any other value, including null, hides it.
     */
    private String checkImgFlag = "";
    /**
     * Images attached to the application, appended from the response and shown in picGridView;
     * when the list is empty, the no-picture text is shown instead.
     */
    private List<ImageDetailBean> applyImageList = new ArrayList<>();
    private NoScrollListView orderLogListView;
    /**
     * Fills the check-image section from the response's check image list and raw log list; its
     * views are bound first in bindViews.
     */
    private CheckInfoViewHelper checkImageHelper = new CheckInfoViewHelper();
    /**
     * Launch extra; "1" marks dispatch as finished, which shows the assist-driver list and the
     * car-position entry.
     */
    private String diaoDuFinishStr = "";
    /**
     * Launch extra read with a default of false; when true, showOrderDetail makes the history
     * button visible.
     */
    private boolean diaoDuFlag = false;

    /**
     * Call order matters: the other steps all touch views, so bindViews runs first;
     * readIntentExtras must run before showFeeInfo because it sets applyNo, feeMoney and the flags
     * that showFeeInfo reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_car_status_diaodu_complete);
        // Registers for RefreshEvent delivery to onReceiveEvent; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        bindViews();
        // Also assigns historyButtonView, which showOrderDetail later shows or hides.
        setupActionBar();
        readIntentExtras();
        showFeeInfo();                                                              //显示费用信息
        // The request is asynchronous, so the order sections are filled in its callback after
        // onCreate has returned.
        loadOrderDetail();                                                          //加载订单详情
        // Sets up the car-position click, which only reads orderCarList when tapped and so sees
        // the cars added after the detail request returns.
        onSaved();
    }

    private void onSaved() {
        // The list is read at click time, so the click passes the cars added by showOrderDetail
        // after the detail response arrives.
        carPositionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiaoDuCarLocationActivity.start(CarStatusDiaoDuCompleteActivity.this, orderId, orderCarList);        //车辆位置
            }
        });
    }

    private void setupActionBar() {
        // When the activity has no action bar, none of the custom title setup runs and
        // historyButtonView stays null.
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);
            TextView titleNameView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleNameView.setText(getResources().getString(R.string.orderdetails));
            Button titlebackview = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            titlebackview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Starts hidden; showOrderDetail makes it visible only when diaoDuFlag is true.
            historyButtonView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            historyButtonView.setVisibility(View.GONE);
            historyButtonView.setText(getResources().getString(R.string.history));
            historyButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CarStatusDiaoDuCompleteActivity.this, NewOrderCZJLActivity.class);
                    Bundle bundle = new Bundle();
                    // orderLogHistory is an ArrayList, which is Serializable, so the cast holds;
                    // the extra carries the logs collected so far when the button is tapped.
                    bundle.putSerializable("messageInforList", (Serializable) orderLogHistory);
                    bundle.putString("applyLogTypeEnumMapStr", applyLogTypeEnumMapStr);
                    bundle.putString("orderLogTypeEnumMapStr", orderLogTypeEnumMapStr);
                    bundle.putBoolean("isShowName", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // With DISPLAY_SHOW_CUSTOM as the only option, the action bar shows just the custom
            // layout, without the default title or home icon.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void bindViews() {
        // The helper finds its own check-section views in this activity's layout, so it must run
        // after setContentView.
        checkImageHelper.bindCheckViews(this);
        carPositionLayout = (LinearLayout) findViewById(R.id.ll_car_position);
        orderLogListView = (NoScrollListView) findViewById(R.id.listView);
        applyNoView = (TextView) findViewById(R.id.applyno);
        startDateView = (TextView) findViewById(R.id.startDate);
        endDateView = (TextView) findViewById(R.id.endDate);
        organNameView = (AlwaysMarqueeTextView) findViewById(R.id.tv_organ_name);
        userPersonView = (TextView) findViewById(R.id.userperson);
        userPersonPhoneView = (TextView) findViewById(R.id.userpersonphone);
        userCarPersonView = (AlwaysMarqueeTextView) findViewById(R.id.usercarperson);
        usePersonListView = (NoScrollListView) findViewById(R.id.listview_useperson);
        sendCarListView = (NoScrollListView) findViewById(R.id.listview_send_car);
        userPhoneView = (TextView) findViewById(R.id.userphone);
        userPersonNumView = (TextView) findViewById(R.id.userPersonNum);
        useCarDataView = (TextView) findViewById(R.id.useCarData);
        carUserSpacesView = (TextView) findViewById(R.id.carUserSpaces);
        useCarTypeView = (TextView) findViewById(R.id.useCarType);
        reasonView = (TextView) findViewById(R.id.reason);
        noteView = (TextView) findViewById(R.id.beizu);
        dispatcherView = (TextView) findViewById(R.id.diaoduyuan);
        carNosView = (TextView) findViewById(R.id.carnos);
        driversView = (TextView) findViewById(R.id.drivers);

        driverInfoView = (PersonInfoView) findViewById(R.id.pv_driver);

        upLocationView = (TextView) findViewById(R.id.uplocation);
        downLocationView = (TextView) findViewById(R.id.downlocation);
        viaLocationView = (AlwaysMarqueeTextView) findViewById(R.id.viaLocation);
        moneyView = (TextView) findViewById(R.id.money);
        totalMileView = (TextView) findViewById(R.id.tv_total_mile);
        wfView = (TextView) findViewById(R.id.tv_wf);
        jobNoView = (AlwaysMarqueeTextView) findViewById(R.id.jobNo);
        assistDriverLayout = (LinearLayout) findViewById(R.id.ll_peibeidriver);
        assistDriverView = (TextView) findViewById(R.id.tv_peibeidriver);
        noPicView = (TextView) findViewById(R.id.tv_wu);
        picGridView = (NoScrollGridView) findViewById(R.id.picgridView);
        feeDetailLayout = (LinearLayout) findViewById(R.id.layoutfeedetail);
        cancelFeeButton = (MiddleButton) findViewById(R.id.feidan);
        callPhoneLayout = (LinearLayout) findViewById(R.id.callphone);
        // These three views share this activity as their click listener, and onClick tells them
        // apart by view id.
        feeDetailLayout.setOnClickListener(this);
        cancelFeeButton.setOnClickListener(this);
        callPhoneLayout.setOnClickListener(this);
        costDetailView = (TextView) findViewById(R.id.costDetailView);
        feeTitleView = (TextView) findViewById(R.id.feeTitle);
        dispatchLayout = (LinearLayout) findViewById(R.id.ll_diaodu);
        sendCarMessageLayout = (LinearLayout) findViewById(R.id.ll_send_car_message);
        carNosLayout = (LinearLayout) findViewById(R.id.ll_carnos);
        driversLayout = (LinearLayout) findViewById(R.id.ll_drivers);
        viaPlaceLayout = (LinearLayout) findViewById(R.id.ll_via_place);
        carTypeView = (TextView) findViewById(R.id.tv_car_type);
        bottomCheckLayout = (LinearLayout) findViewById(R.id.ll_bottom_check);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        picLayout = (LinearLayout) findViewById(R.id.ll_pic);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_all);
        // The order content stays hidden until showOrderDetail finishes and makes it visible, so a
        // half-filled screen is never shown; if parsing throws, it stays hidden.
        contentLayout.setVisibility(View.GONE);
    }

    private void showFeeInfo() {
        applyNoView.setText(applyNo);
        try {
            // Formats the fee with the MapUtils helper. A null or non-numeric fee makes
            // Double.valueOf throw; the exception is logged and the raw text is shown unchanged.
            feeMoney = MapUtils.formatCoordinate(Double.valueOf(feeMoney));
        } catch (Exception e) {
            Log.e("CarStatusCompleteActivi", "setViewData: ", e);
        }

        // This fee from the launch extras is replaced by the server's orderFee when the response
        // carries orderBusinessDTO.
        moneyView.setText(feeMoney);

        // Both "1" and "0" hide the fee-detail layout; any other value leaves it as the layout
        // file set it.
        if (!TextUtils.isEmpty(finishedFlag) && TextUtils.equals(finishedFlag, "1")) {          //已完成
            feeDetailLayout.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(finishedFlag) && TextUtils.equals(finishedFlag, "0")) {   //未完成
            feeDetailLayout.setVisibility(View.GONE);
        }
        // A value of "1" shows the cancel-fee button and its bottom bar. Otherwise they are hidden
        // only when finishedFlag is "0", and any other finishedFlag leaves them as the layout file
        // set them.
        if (!TextUtils.isEmpty(needCancelFeeFlag) && TextUtils.equals(needCancelFeeFlag, "1")) {       //需要撤销费单
            bottomLayout.setVisibility(View.VISIBLE);
            cancelFeeButton.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(finishedFlag) && TextUtils.equals(finishedFlag, "0")) {           //不需要撤销费单
            bottomLayout.setVisibility(View.GONE);
            cancelFeeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Bundle.getString with a default value arrived in API 12, which this annotation declares for
     * the method.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without an intent or extras, every field here keeps its initial value; for the String
        // fields without an initializer, such as orderId and feeMoney, that value is null.
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // The default is returned when a key is missing or maps to null, so these five
                // fields are non-null whenever a bundle exists.
                applyNo = bundle.getString("idenNo", "--");
                orderId = bundle.getString("applyId", "");
                feeMoney = bundle.getString("feemoney", "0");
                finishedFlag = bundle.getString("isFinished", "0");
                needCancelFeeFlag = bundle.getString("isNeedFeiDan", "0");
                // These three reads have no default and may be null; later checks use TextUtils,
                // which accepts null.
                showBottomFlag = bundle.getString("isNeedShowBottom");
                checkImgFlag = bundle.getString("isNeedCheckImg");
                diaoDuFinishStr = bundle.getString("isDiaoDuFinish");
                diaoDuFlag = bundle.getBoolean("isDiaoDu", false);

                // bottomCheckLayout must already be bound, which is why bindViews runs before this
                // method.
                if (!TextUtils.isEmpty(checkImgFlag) && TextUtils.equals(checkImgFlag, "1")) {
                    bottomCheckLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomCheckLayout.setVisibility(View.GONE);
                }


            }
        }
    }


    private void loadOrderDetail() {
        // Uses request type 0 with no extra option; the result arrives only through the callback
        // set below.
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> param = new HashMap<String, String>();
        param.put("orderId", orderId);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> returnMap, Map<String, String> headers) {
                try {
                    //服务器请求成功
                    if ("success".equals((String) returnMap.get("result"))) {
                        // The model object is turned back into JSON text and parsed again into a
                        // map, and its nested entries are handled the same way as strings.
                        Map<String, Object> returnModMap = JsonUtils.parseMap(returnMap.get("model").toString());
                        // Each toString here throws if its key is missing; the catch below then
                        // shows the data-exception toast, and the content layout stays hidden.
                        String orderLogListStr = returnModMap.get("logList").toString();
                        String orderStr = returnModMap.get("order").toString();
                        scopeEnumMapStr = returnModMap.get("scopeEnumMap").toString();          //用车范围
                        typeEnumMapStr = returnModMap.get("typeEnumMap").toString();            //用车类型
                        applyLogTypeEnumMapStr = returnModMap.get("applyLogTypeEnumMap").toString();
                        orderLogTypeEnumMapStr = returnModMap.get("orderLogTypeEnumMap").toString();
                        remarkMapStr = returnModMap.get("remarkMap").toString();
                        List<NewOrderLogBean> orderLogs = JsonUtils.parseList(orderLogListStr, new
                                TypeToken<List<NewOrderLogBean>>() {
                                });
                        Map<String, Object> orderMap = JsonUtils.parseMap(orderStr);

                        // Both image lists are cast to String, so the server must send them as
                        // JSON text; a different type throws and lands in the same catch.
                        String applyImageList2 = (String) returnModMap.get("applyImgList");
                        String checkImageList = (String) returnModMap.get("checkImgList");
                        List<ImageDetailBean> imageList = JsonUtils.parseList(applyImageList2, new
                                TypeToken<List<ImageDetailBean>>() {
                                });

                        // The images are appended, not replaced, and showOrderDetail reads this
                        // list to decide between the picture grid and the no-picture text.
                        if (imageList != null && imageList.size() != 0) {
                            applyImageList.addAll(imageList);
                        }

                        // The helper gets the raw check images and the raw log text, with false as
                        // its last flag.
                        checkImageHelper.bindCheckInfo(checkImageList, orderLogListStr, CarStatusDiaoDuCompleteActivity.this, false);

                        // Numbers every log from 1 in response order and copies it to the history
                        // list; for three logs, num is set to "1", "2" and "3".
                        int num = 0;
                        if (orderLogs != null && orderLogs.size() != 0) {
                            for (int i = 0; i < orderLogs.size(); i++) {
                                num++;
                                orderLogs.get(i).setNum("" + num);
                                orderLogHistory.add(orderLogs.get(i));
                            }
                        }
                        int numb = 0;
                        // Unless showBottomFlag is "1", the same logs are numbered again from 1
                        // into orderLogList and shown inline. The two lists share the same bean
                        // objects, so this second pass writes the same numbers onto them.
                        if (!TextUtils.equals(showBottomFlag, "1")) {

                            if (orderLogs != null && orderLogs.size() != 0) {
                                orderLogList = new ArrayList<NewOrderLogBean>();
                                for (int i = 0; i < orderLogs.size(); i++) {
                                    numb++;
                                    orderLogs.get(i).setNum("" + numb);
                                    orderLogList.add(orderLogs.get(i));
                                }
                                setupLogList();
                            }
                        }
                        // Runs whether or not there were logs; any exception it throws is caught
                        // by the catch below, which stops the content layout from being shown.
                        showOrderDetail(orderMap);
                    } else {
                        // On a non-success result only the server message is shown, and the
                        // content layout stays hidden.
                        showToast(returnMap.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        // Sends orderId to the order detail endpoint; everything above runs later, when the
        // response arrives.
        requestTask.execute(CarEasyApiConstants.orderDetailUrl, param);
    }

    /**
     * Wraps each car in one entry holding its car number, driver name and full car bean. The
     * shared AssistDriverListManager instance then renders the entries into linearLayout2,
     * together with the order map.
     */
    private void showAssistDrivers(List<OrderCarBean> orderCarList, Map<String, Object> orderMap) {
        List<AssistDriverFinishBean> assistFinishBeanList = new ArrayList<>();
        for (OrderCarBean orderCarBean : orderCarList) {
            AssistDriverFinishBean assistDriverFinishBean = new AssistDriverFinishBean();
            assistDriverFinishBean.setCarNO(orderCarBean.getCarNo());
            assistDriverFinishBean.setDriverName(orderCarBean.getDriverUserRealName());
            assistDriverFinishBean.setOrderCarBean(orderCarBean);
            assistFinishBeanList.add(assistDriverFinishBean);
        }
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        AssistDriverListManager.getInstance().setup(this, linearLayout2, assistFinishBeanList, orderMap);
    }

    /**
     * Runs inside the detail callback's try block, so a failed cast or parse here ends the method
     * early: the earlier views keep what they had, and the content layout is not revealed.
     */
    private void showOrderDetail(Map<String, Object> orderMap) {
        // A present but empty car list and a missing key both hide the send-car, dispatcher,
        // car-number and driver rows.
        if (orderMap.get("orderCarList") != null) {
            List<OrderCarBean> orderCars = JsonUtils.parseList(orderMap.get("orderCarList").toString(), new TypeToken<List<OrderCarBean>>() {
            });
            // Keyed by dispatcher user id, so several cars handled by one dispatcher add that name
            // only once.
            Map<String, String> diaodu = new HashMap<>();
            if (orderCars != null && orderCars.size() != 0) {
                sendCarMessageLayout.setVisibility(View.VISIBLE);
                OrderCarAdapter detailAdapter = new OrderCarAdapter(this, orderCars);
                sendCarListView.setAdapter(detailAdapter);

                // Only a finished dispatch ("1") shows the assist-driver list and the car-position
                // entry.
                if (!TextUtils.isEmpty(diaoDuFinishStr) && TextUtils.equals(diaoDuFinishStr, "1")) {         //调度已完成
                    showAssistDrivers(orderCars, orderMap);
                    carPositionLayout.setVisibility(View.VISIBLE);     //车辆位置
                } else {
                    carPositionLayout.setVisibility(View.GONE);        //车辆位置
                }


                // Joins the car numbers and driver names with ";" and no trailing separator; cars
                // A1 and B2 give "A1;B2".
                String numbers = "";
                String driver = "";
                for (int i = 0; i < orderCars.size(); i++) {
                    OrderCarListBean bean = new OrderCarListBean();
                    bean.setCarNo(orderCars.get(i).getCarNo());
                    bean.setDriverUserRealName(orderCars.get(i).getDriverUserRealName());
                    // Appends to the field that the car-position click passes on, keeping only the
                    // car number and driver name.
                    orderCarList.add(bean);
                    String dispatchUserRealName = StringDefaults.orEmpty(orderCars.get(i).getDispatchUserRealName());
                    diaodu.put(orderCars.get(i).getDispatchUserId(), dispatchUserRealName);
                    if (i == orderCars.size() - 1) {
                        numbers = numbers + orderCars.get(i).getCarNo();
                        driver = driver + orderCars.get(i).getDriverUserRealName();
                    } else {
                        numbers = numbers + orderCars.get(i).getCarNo() + ";";
                        driver = driver + orderCars.get(i).getDriverUserRealName() + ";";
                    }
                }

                // One person card per car, carrying the driver's name and phone with blank post
                // and company.
                List<PersonInfoBean> pis = new ArrayList<>();
                for (OrderCarBean orderCar : orderCars) {
                    PersonInfoBean pi = new PersonInfoBean();
                    pi.setName(orderCar.getDriverUserRealName());
                    pi.setPhone(orderCar.getDriverUserPhone());
                    pi.setPost("");
                    pi.setCompany("");
                    pis.add(pi);
                }
                driverInfoView.setPersonInfos(pis, false, true);


                if (TextUtils.isEmpty(numbers)) {
                    carNosLayout.setVisibility(View.GONE);
                } else {
                    carNosLayout.setVisibility(View.GONE);
                    carNosView.setText(numbers);

                }

                if (TextUtils.isEmpty(driver)) {
                    driversLayout.setVisibility(View.GONE);
                } else {
                    driversLayout.setVisibility(View.GONE);
                    driversView.setText(driver);

                }

                // 调度员姓名以分号分隔
                String dispatchNames = "";
                int index = 0;
                for (String dispatchUserId : diaodu.keySet()) {
                    if (index == diaodu.size() - 1) {
                        dispatchNames = dispatchNames + diaodu.get(dispatchUserId);
                    } else {
                        dispatchNames = dispatchNames + diaodu.get(dispatchUserId) + ";";
                    }
                    index++;
                }
                // A single dispatcher with an empty name joins to "", which hides the dispatcher
                // row.
                if (TextUtils.isEmpty(dispatchNames)) {

                    dispatchLayout.setVisibility(View.GONE);
                } else {

                    dispatchLayout.setVisibility(View.VISIBLE);
                    dispatcherView.setText(dispatchNames);
                }
            } else {
                sendCarMessageLayout.setVisibility(View.GONE);
                dispatchLayout.setVisibility(View.GONE);
                carNosLayout.setVisibility(View.GONE);
                driversLayout.setVisibility(View.GONE);

            }
        } else {
            sendCarMessageLayout.setVisibility(View.GONE);
            dispatchLayout.setVisibility(View.GONE);
            carNosLayout.setVisibility(View.GONE);
            driversLayout.setVisibility(View.GONE);

        }


        // The car info list is cast to String, so it must arrive as JSON text.
        if (orderMap.get("orderCarinfoList") != null) {              //车辆信息
            List<OrderCarinfoListBean> carInforList = JsonUtils.parseList((String) orderMap.get("orderCarinfoList"), new
                    TypeToken<List<OrderCarinfoListBean>>() {
                    });
            String selectCarType = (String) orderMap.get("selectCarType");

            // "CARNO" lists plate numbers and "CARTYPE" lists type and count; a missing value, the
            // text "null" or any other value leaves carTypeView unchanged.
            if (!TextUtils.isEmpty(selectCarType) && !TextUtils.equals("null", selectCarType)) {

                if (TextUtils.equals(selectCarType, "CARNO")) {
                    String carNos = "";
                    if (carInforList != null) {
                        for (int i = 0; i < carInforList.size(); i++) {
                            String carNo = carInforList.get(i).getCarNo();
                            // A missing plate becomes an empty slot, so its position is kept:
                            // plates "A" and null give "A;".
                            if (TextUtils.isEmpty(carNo) || "null".equals(carNo)) {
                                carNo = "";
                            }
                            if (i == carInforList.size() - 1) {
                                carNos = carNos + carNo;
                            } else {
                                carNos = carNos + carNo + ";";
                            }

                        }
                    }
                    carTypeView.setText(carNos);
                } else if (TextUtils.equals(selectCarType, "CARTYPE")) {
                    String typeNames = "";
                    if (carInforList != null) {
                        for (int i = 0; i < carInforList.size(); i++) {
                            String carTypes = carInforList.get(i).getCartypeName();
                            String carNums = carInforList.get(i).getCartypeNum();
                            if (TextUtils.isEmpty(carTypes) || "null".equals(carTypes)) {
                                carTypes = "";
                            }
                            // A missing count is shown as 1, so type "Sedan" with no count gives
                            // "Sedan*1".
                            if (TextUtils.isEmpty(carNums) || "null".equals(carNums)) {
                                carNums = "1";
                            }
                            if (i == carInforList.size() - 1) {
                                typeNames = typeNames + carTypes + "*" + carNums;
                            } else {
                                typeNames = typeNames + carTypes + "*" + carNums + ";";
                            }

                        }
                    }
                    carTypeView.setText(typeNames);

                }

            }
        }
        // A missing start time, or one sent as the text "null", shows the nullstr placeholder; the
        // end time below is handled the same way.
        if (orderMap.get("startTime") != null) {
            String startTime = orderMap.get("startTime").toString();
            if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime)) {
                startDateView.setText(startTime);
            } else {
                startDateView.setText(getResources().getString(R.string.nullstr));
            }
        } else {
            startDateView.setText(getResources().getString(R.string.nullstr));
        }

        if (orderMap.get("endTime") != null) {
            String endTime = orderMap.get("endTime").toString();
            if (!TextUtils.isEmpty(endTime) && !"null".equals(endTime)) {
                endDateView.setText(endTime);
            } else {
                endDateView.setText(getResources().getString(R.string.nullstr));
            }
        } else {
            endDateView.setText(getResources().getString(R.string.nullstr));
        }

        if (orderMap.get("fromOrganName") != null) {
            String organ = orderMap.get("fromOrganName").toString();
            if (!TextUtils.isEmpty(organ) && !"null".equals(organ)) {
                organNameView.setText(organ);
            } else {
                organNameView.setText("");
            }
        } else {
            organNameView.setText("");

        }

        if (orderMap.get("applyUserRealName") != null) {
            String userPerson = orderMap.get("applyUserRealName").toString();
            if (!TextUtils.isEmpty(userPerson) && !"null".equals(userPerson)) {
                userPersonView.setText(userPerson);
            } else {
                userPersonView.setText("");
            }
        } else {
            userPersonView.setText("");
        }


        // Both values are cast to String and may be null; JsonUtils.isEmptyString decides which
        // bracketed form is built.
        final String applyUserPhone = (String) orderMap.get("applyUserPhone");
        final String applyUserJobNo = (String) orderMap.get("applyUserJobNo");

        // Job number and phone give "(" + gonghao + job + douhao + phone + ")"; with only one of
        // them, that one is bracketed; with neither, jobNoView keeps its old text.
        if (!JsonUtils.isEmptyString(applyUserJobNo) && !JsonUtils.isEmptyString(applyUserPhone)) {
            jobNoView.setText(getString(R.string.leftbracket) + getString(R.string.gonghao) + applyUserJobNo + getString(R.string.douhao) +
                    applyUserPhone + getString(R.string.rightbracket));
        } else if (!JsonUtils.isEmptyString(applyUserJobNo)) {
            jobNoView.setText(getString(R.string.leftbracket) + getString(R.string.gonghao) + applyUserJobNo + getString(R.string.rightbracket));
        } else if (!JsonUtils.isEmptyString(applyUserPhone)) {
            jobNoView.setText(getString(R.string.leftbracket) + applyUserPhone + getString(R.string.rightbracket));
        }

        // Tapping the job-number view dials the applicant's phone; a missing phone is passed on as
        // an empty string.
        jobNoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.callNumber(StringDefaults.orEmpty(applyUserPhone), CarStatusDiaoDuCompleteActivity.this);
            }
        });

        // Each user becomes name + "(" + gonghao + job + ")" when a job number exists, else just
        // the name, joined with ";" and no trailing separator.
        if (orderMap.get("orderUserList") != null) {    //用车人列表
            List<OrderUserBean> orderUserList = JsonUtils.parseList(orderMap.get("orderUserList").toString(), new
                    TypeToken<List<OrderUserBean>>() {
                    });
            OrderUserAdapter userAdapter = new OrderUserAdapter(this, orderUserList);
            usePersonListView.setAdapter(userAdapter);

            String userList = "";
            if (orderUserList != null && orderUserList.size() != 0) {
                for (int i = 0; i < orderUserList.size(); i++) {
                    if (i == orderUserList.size() - 1) {
                        if (!TextUtils.isEmpty(orderUserList.get(i).getUserJobNo()) && !TextUtils.equals("null", orderUserList.get(i).getUserJobNo())) {
                            userList = userList + orderUserList.get(i).getUserRealName() + getString
                                    (R.string.leftbracket) + getString(R.string.gonghao) +
                                    orderUserList.get(i).getUserJobNo() + getString(R.string.rightbracket);
                        } else {
                            userList = userList + orderUserList.get(i).getUserRealName();
                        }
                    } else {
                        if (!TextUtils.isEmpty(orderUserList.get(i).getUserJobNo()) && !TextUtils.equals("null", orderUserList.get(i).getUserJobNo())) {
                            userList = userList + orderUserList.get(i).getUserRealName() + getString
                                    (R.string.leftbracket) + getString(R.string.gonghao) +
                                    orderUserList.get(i).getUserJobNo() + getString(R.string.rightbracket) + ";";
                        } else {
                            userList = userList + orderUserList.get(i).getUserRealName() + ";";
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(userList) && !"null".equals(userList)) {
                userCarPersonView.setText(userList);
            } else {
                userCarPersonView.setText("");
            }
        } else {
            userCarPersonView.setText("");
        }

        if (orderMap.get("num") != null) {
            // The count is shown followed by the ren unit string; a missing count or the text
            // "null" clears the view.
            String num = "" + orderMap.get("num").toString();
            if (!TextUtils.isEmpty(num) && !"null".equals(num)) {
                userPersonNumView.setText(num + getResources().getString(R.string.ren));
            } else {
                userPersonNumView.setText("");
            }
        } else {
            userPersonNumView.setText("");
        }

        if (orderMap.get("times") != null) {
            String times = orderMap.get("times").toString();
            if (!TextUtils.isEmpty(times) && !"null".equals(times)) {
                useCarDataView.setText(times);
            } else {
                useCarDataView.setText("");
            }
        } else {
            useCarDataView.setText("");
        }

        // The scope code is looked up in the scope enum map; an unknown code or a missing map
        // leaves the view empty.
        Map<String, Object> scpoeMap = JsonUtils.parseMap(scopeEnumMapStr);
        if (orderMap.get("scope") != null) {
            String scope = orderMap.get("scope").toString();
            String scopeValue = "";
            if (scpoeMap != null) {
                if (scpoeMap.get(scope) != null) {
                    scopeValue = scpoeMap.get(scope).toString();
                }
            }
            if (!TextUtils.isEmpty(scopeValue) && !"null".equals(scopeValue)) {
                carUserSpacesView.setText(scopeValue);
            } else {
                carUserSpacesView.setText("");
            }
        } else {
            carUserSpacesView.setText("");
        }

        Map<String, Object> typeMap = JsonUtils.parseMap(typeEnumMapStr);
        // When the type key is absent, there is no else branch, so useCarTypeView keeps its
        // current text.
        if (orderMap.get("type") != null) {
            String type = orderMap.get("type").toString();
            String typeValue = "";
            if (typeMap != null) {
                if (typeMap.get(type) != null) {
                    typeValue = typeMap.get(type).toString();
                }
            }
            if (!TextUtils.isEmpty(typeValue) && !"null".equals(typeValue)) {
                useCarTypeView.setText(typeValue);
            } else {
                useCarTypeView.setText("");
            }
        }

        if (orderMap.get("reason") != null) {
            String reason = orderMap.get("reason").toString();
            if (!TextUtils.isEmpty(reason) && !"null".equals(reason)) {
                reasonView.setText(reason);
            } else {
                reasonView.setText("");
            }
        } else {
            reasonView.setText("");
        }

        // The remark comes from the separate remarkMap in the model, not from the order map.
        Map<String, Object> remarkMap = JsonUtils.parseMap(remarkMapStr);
        String remark = "";
        if (remarkMap != null) {
            if (remarkMap.get("remark") != null) {
                remark = remarkMap.get("remark").toString();
            }
        }
        if (!TextUtils.isEmpty(remark) && !"null".equals(remark)) {
            noteView.setText(remark);
        } else {
            noteView.setText("");
        }

        // The pickup address is read from a nested address object; when it is empty, the nullstr
        // placeholder is shown, and the drop-off address below follows the same rule.
        if (orderMap.get("upOrderAddressDTO") != null) {           //上车地点
            Map<String, Object> upAddresMap = JsonUtils.parseMap(orderMap.get("upOrderAddressDTO").toString());
            String address = "";
            if (upAddresMap != null) {
                if (upAddresMap.get("address") != null) {
                    address = upAddresMap.get("address").toString();
                }
            }
            if (!TextUtils.isEmpty(address)) {
                upLocationView.setText(address);
            } else {
                upLocationView.setText(getString(R.string.nullstr));
            }
        } else {
            upLocationView.setText(getString(R.string.nullstr));
        }

        if (orderMap.get("downOrderAddressDTO") != null) {   //下车地点
            Map<String, Object> downAddresMap = JsonUtils.parseMap(orderMap.get("downOrderAddressDTO").toString());
            String address = "";
            if (downAddresMap != null) {
                if (downAddresMap.get("address") != null) {
                    address = downAddresMap.get("address").toString();
                }
            }
            if (!TextUtils.isEmpty(address)) {
                downLocationView.setText(address);
            } else {
                downLocationView.setText(getString(R.string.nullstr));
            }
        } else {
            downLocationView.setText(getString(R.string.nullstr));
        }

        // Via addresses are joined with ";" by plain string concatenation, and the row is hidden
        // when the joined text is "" or exactly "null".
        if (orderMap.get("viaOrderAddressDTOList") != null) {   //途经地点
            List<OrderAddressBean> viaList = JsonUtils.parseList(orderMap.get("viaOrderAddressDTOList").toString(), new
                    TypeToken<List<OrderAddressBean>>() {
                    });
            String address = "";
            if (viaList != null) {
                for (int i = 0; i < viaList.size(); i++) {
                    if (i == viaList.size() - 1) {
                        address = address + viaList.get(i).getAddress();
                    } else {
                        address = address + viaList.get(i).getAddress() + ";";
                    }
                }
            }

            if (TextUtils.equals(address, "") || TextUtils.equals(address, "null")) {
                viaPlaceLayout.setVisibility(View.GONE);
            } else {
                viaPlaceLayout.setVisibility(View.VISIBLE);
            }

            viaLocationView.setText(address);
        } else {
            viaPlaceLayout.setVisibility(View.GONE);
        }

        // The server's orderFee replaces the fee shown from the launch extras, and the same
        // formatted value goes to both fee views.
        if (orderMap.get("orderBusinessDTO") != null) {  //业务
            Map<String, Object> orderBusiness = JsonUtils.parseMap(orderMap.get("orderBusinessDTO").toString());
            String money = "";
            String totalMile = "";
            if (orderBusiness != null) {
                if (orderBusiness.get("orderFee") != null) {
                    money = orderBusiness.get("orderFee").toString();
                }
                if (orderBusiness.get("orderTotalMile") != null) {
                    totalMile = orderBusiness.get("orderTotalMile").toString();
                }
            }
            // A fee that fails to parse is logged and shown as the raw text; the total mileage
            // below is handled the same way.
            if (!TextUtils.isEmpty(money) && !TextUtils.equals("null", money)) {
                try {
                    money = MapUtils.formatCoordinate(Double.valueOf(money));
                } catch (Exception e) {
                    Log.e("CarStatusCompleteActivi", "initTopData: ", e);
                }
                costDetailView.setText(money);
                moneyView.setText(money);
            } else {
                costDetailView.setText("");
                moneyView.setText("");
            }
            if (!TextUtils.isEmpty(totalMile) && !TextUtils.equals("null", totalMile)) {
                try {
                    totalMile = MapUtils.formatCoordinate(Double.valueOf(totalMile));
                } catch (Exception e) {
                    Log.e("CarStatusCompleteActivi", "initTopData: ", e);
                }
                totalMileView.setText(totalMile);
            } else {
                totalMileView.setText("");
            }
        } else {
            costDetailView.setText("");
            moneyView.setText("");
            totalMileView.setText("");
        }

        // Only "YES" shows the round-trip label in color c1; null, "null" and every other value
        // show the one-way label in c8.
        String wfStr = (String) orderMap.get("isComeBack");
        if (!TextUtils.isEmpty(wfStr) && !TextUtils.equals(wfStr, "null") && TextUtils.equals("YES", wfStr)) {
            wfView.setText(getString(R.string.wangfang));
            wfView.setTextColor(getResources().getColor(R.color.c1));
        } else {
            wfView.setText(getString(R.string.dancheng));
            wfView.setTextColor(getResources().getColor(R.color.c8));
        }

        // "YES" and "NO" each show the assist-driver row with its own label and color; any other
        // value, including null, hides the row.
        String peibeiDirverStr = (String) orderMap.get("isNeedDriver");
        if (!TextUtils.isEmpty(peibeiDirverStr) && !TextUtils.equals(peibeiDirverStr, "null") && TextUtils.equals("YES", peibeiDirverStr)) {
            assistDriverLayout.setVisibility(View.VISIBLE);
            assistDriverView.setText(getString(R.string.shi));
            assistDriverView.setTextColor(getResources().getColor(R.color.c1));
        } else if (!TextUtils.isEmpty(peibeiDirverStr) && !TextUtils.equals(peibeiDirverStr, "null") && TextUtils.equals("NO", peibeiDirverStr)) {
            assistDriverLayout.setVisibility(View.VISIBLE);
            assistDriverView.setText(getString(R.string.fou));
            assistDriverView.setTextColor(getResources().getColor(R.color.c8));
        } else {
            assistDriverLayout.setVisibility(View.GONE);
        }

        // applyImageList was filled in the detail callback before this method ran, so an empty
        // list means the response had no application images.
        if (applyImageList == null || applyImageList.size() == 0) {
            noPicView.setVisibility(View.VISIBLE);
            picLayout.setVisibility(View.GONE);
        } else {
            noPicView.setVisibility(View.GONE);
            picLayout.setVisibility(View.VISIBLE);
            ImageAdapter adapter = new ImageAdapter(this, applyImageList, true);
            picGridView.setAdapter(adapter);
        }

        // historyButtonView is set up in setupActionBar, so this relies on that method having
        // found an action bar.
        if (diaoDuFlag){
            historyButtonView.setVisibility(View.VISIBLE);
        }else{
            historyButtonView.setVisibility(View.GONE);
        }

        // Revealed last, so the screen appears only after every section above has been filled.
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 日志列表
     */
    private void setupLogList() {
        // Builds the adapter over orderLogList, which the detail callback has just filled, and
        // attaches it to the inline log list.
        logAdapter = new LogAdapter(this, orderLogList);
        orderLogListView.setAdapter(logAdapter);
    }

    /**
     * 日志列表适配器
     */
    private class LogAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<NewOrderLogBean> logs;

        /**
         * Holds the list reference passed in rather than a copy, so later changes to orderLogList
         * show on the next redraw.
         */
        private LogAdapter(Context c, List<NewOrderLogBean> logs) {
            inflater = LayoutInflater.from(c);
            this.logs = logs;
        }

        @Override
        public int getCount() {
            // Throws if the list is null, so the adapter is built only after orderLogList has been
            // filled.
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell items apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates the layout and caches its four text views in the tag; a recycled
            // row reuses them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.car_easy_car_status_item, parent, false);
                holder.statusText = (TextView) convertView.findViewById(R.id.poi_status);
                holder.remarkText = (TextView) convertView.findViewById(R.id.poi_remark);
                holder.timeText = (TextView) convertView.findViewById(R.id.poi_time);
                holder.numText = (TextView) convertView.findViewById(R.id.poi_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows run in reverse, so row p shows log size-1-p: with three logs, row 0 shows the
            // text of log index 2.
            String remarks = logs.get(logs.size() - 1 - position).getRemark();
            if (!TextUtils.isEmpty(remarks) && !TextUtils.equals("null", remarks)) {
                holder.remarkText.setText(remarks);
                holder.remarkText.setVisibility(View.VISIBLE);
            } else {
                holder.remarkText.setVisibility(View.GONE);
            }
            String logType = logs.get(logs.size() - 1 - position).getLogType();
            String type = "";
            if (logs.get(logs.size() - 1 - position).getType() != null) {
                type = logs.get(logs.size() - 1 - position).getType();
            }
            String statusStr = "";
            // Apply logs and order logs use different enum maps, and the map string is parsed
            // again for every row. A type code missing from the map leaves the status empty.
            if (!TextUtils.isEmpty(logType) && TextUtils.equals(logType, "apply")) {
                Map<String, Object> logEnumApplyMap = JsonUtils.parseMap(applyLogTypeEnumMapStr);
                if (logEnumApplyMap != null && logEnumApplyMap.get(type) != null) {
                    statusStr = logEnumApplyMap.get(type).toString();
                }
            } else if (!TextUtils.isEmpty(logType) && TextUtils.equals(logType, "order")) {
                Map<String, Object> logEnumOrderMap = JsonUtils.parseMap(orderLogTypeEnumMapStr);
                if (logEnumOrderMap != null && logEnumOrderMap.get(type) != null) {
                    statusStr = logEnumOrderMap.get(type).toString();
                }

            }
            // A log whose logType is neither "apply" nor "order" gets an empty status.
            holder.statusText.setText(statusStr);
            holder.timeText.setText(logs.get(logs.size() - 1 - position).getDateCreated());
            // The number is read from the unreversed position, so with three logs, row 0 shows log
            // 2's text next to log 0's number "1".
            holder.numText.setText(logs.get(position).getNum());
            return convertView;
        }
    }

    /**
     * Caches one row's four text views in the row's tag, so getView skips findViewById when a row
     * is recycled.
     */
    private final class ViewHolder {
        private TextView statusText;
        private TextView remarkText;
        private TextView timeText;
        private TextView numText;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the registration made in onCreate, so EventBus stops delivering events to
        // this activity and releases its reference.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Tells the three click sources by view id; any other id does nothing.
        int id = v.getId();
        if (id == R.id.callphone) {// 联系调度
            // dialPhone does nothing when the number is null or empty.
            dialPhone(phoneNumber);

        } else if (id == R.id.feidan) {// 撤销费单
            showCancelFeeDialog();

        }
    }

    private void showCancelFeeDialog() {
        View dialogView = View.inflate(this, R.layout.car_easy_common_dialog, null);
        // The dialog view is inflated first so that its text view and buttons can be looked up
        // after the dialog is shown.
        final Dialog dialog = CommonUtils.showCustomDialog(this, dialogView, (float) 1.0, (float) 0.5);
        TextView contentView = (TextView) dialogView.findViewById(R.id.tv_content);
        Button cancleButton = (Button) dialogView.findViewById(R.id.bt_cancle);
        Button sureButton = (Button) dialogView.findViewById(R.id.bt_sure);

        contentView.setText(R.string.feidanmsg);

        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The dialog is closed before the request starts, so a slow or failed request
                // leaves no dialog open.
                dialog.dismiss();
                Map<String, String> param = new HashMap<String, String>();
                param.put("orderId", orderId);
                RequestTask requestTask = new RequestTask(CarStatusDiaoDuCompleteActivity.this, null);
                requestTask.setRequestType(0);
                requestTask.setCallback(new RequestTask.RequestCallback() {

                    @Override
                    public void onResult(Map<String, Object> returnMap, Map<String, String> heads) {
                        // Both values are cast to String; success requires the literal result
                        // "success".
                        String result = (String) returnMap.get("result");
                        String message = (String) returnMap.get("message");
                        if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                            // Sends a broadcast with this action so other parts of the app can
                            // react to the cancelled fee sheet, then shows the server message and
                            // closes this page.
                            Intent intent = new Intent("com.zkml.careasyapp.feidanfinish");
                            sendBroadcast(intent);
                            CommonUtils.showToast(CarStatusDiaoDuCompleteActivity.this, "" + message);
                            finish();
                        } else {
                            // A failure with no message shows nothing, and the page stays open.
                            if (!JsonUtils.isEmptyString(message)) {
                                CommonUtils.showToast(CarStatusDiaoDuCompleteActivity.this, "" + message);
                            }
                        }

                    }

                });
                requestTask.execute(CarEasyApiConstants.doWasteUrl, param);

            }
        });
    }

    private void dialPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // ACTION_DIAL opens the dialer with the number filled in, and the user still places
            // the call; no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * 收到刷新事件后关闭本页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(RefreshEvent event) {
        // MAIN mode runs this on the UI thread whatever thread posted it, so any RefreshEvent
        // posted while the activity is registered closes it.
        finish();
    }
}

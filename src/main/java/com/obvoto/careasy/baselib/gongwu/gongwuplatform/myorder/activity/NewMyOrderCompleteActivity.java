/*
 * Shows the detail page of one car order: the header comes from the launching intent, and the body
 * comes from one order-detail request. onCreate binds the views and sets up the action bar.
 * initIntentStatus then reads the order id and status code from the extras, and onSaved sends the
 * request. Its callback numbers the operation-log entries, keeps the enum-map JSON strings in
 * fields, shows the images and passes the order map to showOrderDetail, which fills every label.
 * The order matters: applyId must be read before the request is built, and rightTitleView must
 * exist before showOrderDetail reveals it. That button opens the log screen with the collected
 * orderLogList.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarinfoListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderDriverInfoListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ApplyAddressAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ImagePicHelper;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.RoutePlaceViewHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.personalcar.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行程完成页  新
 */
public class NewMyOrderCompleteActivity extends BaseActivity {
    /**
     * Tracks whether the via-address list is open. Starts false, so the first matching tap in
     * onViewClicked shows the list, and each tap flips the value.
     */
    private boolean expanded = false;
    /**
     * Comes from the "idenNo" extra and is only written into idNo. If the extra is absent, "" +
     * null puts the text "null" on screen.
     */
    private String identityNo;
    @BindView(R.id.iv_ask_for_alarm)
    RelativeLayout rlProjectno;
    @BindView(R.id.itemsno)
    ImageView ivCx;//経由展開箭頭
    @BindView(R.id.startlocation)
    AlwaysMarqueeTextView tvApplycar; //申请车辆
    @BindView(R.id.elv_jiesuandetail)
    TextView tvApplysijiStatus;//申请司机标题
    @BindView(R.id.temp)
    AlwaysMarqueeTextView tvApplysiji;//申请司机
    @BindView(R.id.aligntv10)
    TextView upplace;//上车地点
    @BindView(R.id.tv_fuwufangshi)
    TextView downplace;//下车地点
    @BindView(R.id.tv_desc_scuss)
    TextView projectno;//项目号
    @BindView(R.id.deptname)
    TextView tvApplycarStatus;
    @BindView(R.id.lcheng)
    RelativeLayout rlDriver;
    @BindView(R.id.endlocation)
    View divideDriver;
    @BindView(R.id.coststr)
    TextView tvStartTime;
    @BindView(R.id.costofweekstr)
    TextView tvEndTime;
    @BindView(R.id.rl_airport_msg)
    TextView tvTotalTime;
    @BindView(R.id.teldeptname)
    TextView tvCx;//経由文字
    @BindView(R.id.username)
    TextView scope;//出差范围
    @BindView(R.id.shift_card_view)
    TextView reasonView;//用车事由
    @BindView(R.id.aligntv1101)
    TextView beizhuView;//备注
    @BindView(R.id.applytime)
    TextView usecarnum;//用车人数
    @BindView(R.id.ll_ask_all)
    ImageView ivState;  //状态icon
    @BindView(R.id.btn_common_down)
    View divideProjectno;
    @BindView(R.id.ticket_code_tv)
    TextView tvState;  //状态
    @BindView(R.id.cancel_tv)
    NoScrollListView lv;
    @BindView(R.id.tv_end_time)
    TextView idNo;//编号
    @BindView(R.id.temp_layout)
    TextView fly_train;//航班
    @BindView(R.id.cycle_name_tv)
    RelativeLayout rl_fly_train;
    @BindView(R.id.week_recycler)
    TextView tv_fly_train;
    /**
     * Comes from the "applyId" extra and is sent as the "orderId" request parameter. If the extra
     * is missing, null is put into the parameter map.
     */
    private String applyId;
    /**
     * Status code text from the "status" extra, expected to be "1" to "7". initIntentStatus uses
     * it for the header. showOrderDetail uses it to choose the source of the car and driver text:
     * "1" and "5" take the requested lists, the other codes take the dispatched list, and "4" also
     * takes its times from that list.
     */
    private String orderStatus;

    @BindView(R.id.layout_no_attendance)
    LinearLayout llAll;//全部布局

    /**
     * Filled once by the request callback, each entry numbered from 1. It is handed to the log
     * screen as a Serializable, which the ArrayList it starts as satisfies.
     */
    private List<NewOrderLogBean> orderLogList = new ArrayList<>();
    /**
     * Raw JSON kept from the response model. showOrderDetail parses it on its own, after the
     * callback has stored it.
     */
    private String scopeEnumMapStr;//出差范围
    private String remarkMapStr;//备注

    /**
     * This and orderLogTypeEnumMapStr are never parsed here; they are passed unchanged to the log
     * screen.
     */
    private String applyLogTypeEnumMapStr;
    private String orderLogTypeEnumMapStr;

    /**
     * Both helpers need their bindViews/bindRouteViews call in onCreate before the response data
     * reaches them.
     */
    private ImagePicHelper imageHelper = new ImagePicHelper();
    private RoutePlaceViewHelper travelLineHelper = new RoutePlaceViewHelper();

    private Intent intent;
    private Bundle extras;
    /**
     * Assigned only when an action bar exists. showOrderDetail calls setVisibility on it
     * unconditionally, so without a bar that step throws and ends in its catch block.
     */
    private TextView rightTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so anything the base class runs during creation already sees
        // the "GONGWU" code. onStart and onResume set it again each time the screen comes back to
        // the front.
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_myorder_detail_wait_cheak);
        // Binding must come before any field view is touched, including in the helpers below.
        ButterKnife.bind(this);
        imageHelper.bindViews(this);
        travelLineHelper.bindRouteViews(this);

        // setupActionBar runs first so rightTitleView exists. initIntentStatus runs next so
        // applyId is set before onSaved builds the request. onSaved is the only place the request
        // is sent.
        setupActionBar();
        initIntentStatus();
        onSaved();
    }

    @Override
    protected void onStart() {
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        super.onStart();
    }

    @Override
    protected void onResume() {
        CarEasyApiConstants.gongwuPlatformCode = "GONGWU";
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onSaved() {
        // Builds a request of type 0 whose callback does all the parsing. Any exception inside the
        // callback shows a system-error toast and closes the screen.
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", applyId);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> mapget, Map<String, String> map) {
                try {
                    // A missing "result" entry makes equals throw, which takes the catch path
                    // below, so the screen closes instead of staying blank.
                    String result = (String) mapget.get("result");
                    if (result.equals("success")) {
                        // The model must contain all of order, logList, scopeEnumMap, remarkMap,
                        // applyLogTypeEnumMap and orderLogTypeEnumMap. Calling toString on any
                        // missing one throws, and the screen closes through the catch block.
                        Map<String, Object> mappage = JsonUtils.parseMap(mapget.get("model").toString());
                        String order = mappage.get("order").toString();
                        String logList = mappage.get("logList").toString();
                        scopeEnumMapStr = mappage.get("scopeEnumMap").toString();
                        remarkMapStr = mappage.get("remarkMap").toString();
                        applyLogTypeEnumMapStr = mappage.get("applyLogTypeEnumMap").toString();
                        orderLogTypeEnumMapStr = mappage.get("orderLogTypeEnumMap").toString();
                        TypeToken<List<NewOrderLogBean>> messageInforListGT = new TypeToken<List<NewOrderLogBean>>() {
                        };
                        List<NewOrderLogBean> messageInforList = JsonUtils.parseList(logList, messageInforListGT);
                        Map<String, Object> orderMap = JsonUtils.parseMap(order);

                        // Gives each log entry a 1-based sequence number as text and appends it to
                        // orderLogList. For example, three entries get "1", "2" and "3" in
                        // response order. The field is not cleared first, which works because
                        // onSaved runs once, from onCreate.
                        if (messageInforList != null && messageInforList.size() != 0) {
                            int count = 0;
                            for (int j = 0; j < messageInforList.size(); j++) {
                                count = count + 1;
                                messageInforList.get(j).setNum("" + count);
                                orderLogList.add(messageInforList.get(j));
                            }

                        }
                        // Cast to String, so an image list sent as any other JSON type throws and
                        // ends in the catch block.
                        String applyImgList = (String) mappage.get("applyImgList");
                        imageHelper.showPictures(applyImgList, NewMyOrderCompleteActivity.this);
                        // Called last, because showOrderDetail reads scopeEnumMapStr and
                        // remarkMapStr, which are set just above.
                        showOrderDetail(orderMap);
                    } else {
                        // On a non-success result only the server message is toasted; the screen
                        // stays open with its layout still hidden.
                        showToast(mapget.get("message").toString());
                    }
                } catch (Exception e) {
                    LogUtils.e("NewMyOrderCompleteActivity", e.toString());
                    ToastHelper.getInstance().showToast(NewMyOrderCompleteActivity.this, getString(R.string.system_error) );
                    finish();
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.orderDetailUrl, params);
    }

    /**
     * 显示订单详情
     */
    private void showOrderDetail(Map<String, Object> resultMap) {
        try {
            // The literal text "null" is treated the same as an empty value. Most fields below
            // repeat this check, so either form hides the row or shows a fallback.
            String expenseProjectNo = (String) resultMap.get("expenseProjectNo");
            //项目编码
            if (!TextUtils.isEmpty(expenseProjectNo) && !TextUtils.equals("null", expenseProjectNo)) {
                divideProjectno.setVisibility(View.VISIBLE);
                rlProjectno.setVisibility(View.VISIBLE);
                projectno.setText(expenseProjectNo);
            } else {
                divideProjectno.setVisibility(View.GONE);
                rlProjectno.setVisibility(View.GONE);
            }
            // Each list is turned back into JSON text for typed parsing. An absent key gives ""
            // instead of null.
            String orderCarList = null != resultMap.get("orderCarList")?resultMap.get("orderCarList").toString():"";
            String orderCarinfoList = null != resultMap.get("orderCarinfoList")?resultMap.get("orderCarinfoList").toString():"";
            String orderDriverInfoList = null != resultMap.get("orderDriverInfoList")?resultMap.get("orderDriverInfoList").toString() :"";
            TypeToken<List<OrderCarBean>> mapOrderCar = new TypeToken<List<OrderCarBean>>() {
            };
            TypeToken<List<OrderCarinfoListBean>> mapOrderCarinfo = new TypeToken<List<OrderCarinfoListBean>>() {
            };
            TypeToken<List<OrderDriverInfoListBean>> mapOrderDriverInfo = new TypeToken<List<OrderDriverInfoListBean>>() {
            };
            List<OrderCarBean> carbean = JsonUtils.parseList(orderCarList, mapOrderCar);
            List<OrderCarinfoListBean> orderCarinfoListBeanlist = JsonUtils.parseList(orderCarinfoList, mapOrderCarinfo);
            List<OrderDriverInfoListBean> orderDriverInfoListBeanlist = JsonUtils.parseList(orderDriverInfoList, mapOrderDriverInfo);
            //key:调度员id  value：调度员名称
            Map<String,String> map = new HashMap<>();
            // Codes "1" and "5" have no dispatched car yet, so the text comes from the requested
            // car and driver lists. If a list is null or empty, its label keeps whatever the
            // layout set.
            if (!TextUtils.isEmpty(orderStatus) && !TextUtils.equals("null", orderStatus) && (TextUtils.equals("1", orderStatus) || TextUtils.equals("5", orderStatus))) {
                //待派车、已拒绝
                if (orderCarinfoListBeanlist != null && orderCarinfoListBeanlist.size() != 0) {
                    // Joins the entries with ";" and puts no separator after the last one. For
                    // example, car numbers A1 and B2 give "A1;B2".
                    String carnobuffer = "";
                    String cartypebuffer = "";
                    for (int j = 0; j < orderCarinfoListBeanlist.size(); j++) {
                        if (j == orderCarinfoListBeanlist.size() - 1) {
                            carnobuffer += orderCarinfoListBeanlist.get(j).getCarNo();
                            cartypebuffer += orderCarinfoListBeanlist.get(j).getCartypeName();
                        } else {
                            carnobuffer += orderCarinfoListBeanlist.get(j).getCarNo() + ";";
                            cartypebuffer += orderCarinfoListBeanlist.get(j).getCartypeName() + ";";
                        }
                    }
                    // Car numbers are preferred. If any number is null, the joined text contains
                    // "null" (for example "A1;null"), so type names are tried next, and "--" is
                    // the last fallback.
                    if (!TextUtils.isEmpty(carnobuffer) && !carnobuffer.contains("null")) {
                        tvApplycar.setText(carnobuffer);
                    } else if (!TextUtils.isEmpty(cartypebuffer) && !cartypebuffer.contains("null")) {
                        tvApplycar.setText(cartypebuffer);
                    } else {
                        tvApplycar.setText("--");
                    }
                }
                if (orderDriverInfoListBeanlist != null && orderDriverInfoListBeanlist.size() != 0) {
                    String drivernobuffer = "";
                    for (int j = 0; j < orderDriverInfoListBeanlist.size(); j++) {
                        if (j == orderDriverInfoListBeanlist.size() - 1) {
                            drivernobuffer += orderDriverInfoListBeanlist.get(j).getDriverName();
                        } else {
                            drivernobuffer += orderDriverInfoListBeanlist.get(j).getDriverName() + ";";
                        }
                    }
                    // This compares the whole joined text with "null". A single null name gives
                    // "--", but "Li;null" is shown as it is.
                    if (!TextUtils.isEmpty(drivernobuffer) && !TextUtils.equals("null", drivernobuffer)) {
                        tvApplysiji.setText(drivernobuffer);
                    } else {
                        tvApplysiji.setText("--");
                    }
                }

            }
            String carbuffer = "";
            String driverbuffer = "";
            String startTime = "";
            String endTime = "";

            //已派车 已完成 需要从orderCarList里面取
            if (carbean != null && carbean.size() != 0) {
                for (int j = 0; j < carbean.size(); j++) {
                    //调度员id对应   调度员名称
                    String s =StringDefaults.orEmpty(carbean.get(j).getDispatchUserRealName());
                    map.put(carbean.get(j).getDispatchUserId(),s);

                    if (j == carbean.size() - 1) {
                        carbuffer += carbean.get(j).getCarNo();
                        if (!TextUtils.isEmpty(carbean.get(j).getDriverUserPhone()) && !TextUtils.equals("null", carbean.get(j).getDriverUserPhone())) {
                            if (!TextUtils.isEmpty(carbean.get(j).getDriverUserRealName()) && !TextUtils.equals("null", carbean.get(j).getDriverUserRealName())) {
                                driverbuffer += carbean.get(j).getDriverUserRealName() + getString(R.string.leftbracket) + carbean.get(j).getDriverUserPhone() + getString(R.string.rightbracket);
                            } else {
                                driverbuffer += getString(R.string.leftbracket) + carbean.get(j).getDriverUserPhone() + getString(R.string.rightbracket);
                            }

                        } else {

                            if (!TextUtils.isEmpty(carbean.get(j).getDriverUserRealName()) && !TextUtils.equals("null", carbean.get(j).getDriverUserRealName())) {
                                driverbuffer += carbean.get(j).getDriverUserRealName();
                            } else {
                                driverbuffer += "";
                            }
                        }
                    } else {
                        carbuffer += carbean.get(j).getCarNo() + ";";
                        if (!TextUtils.isEmpty(carbean.get(j).getDriverUserPhone()) && !TextUtils.equals("null", carbean.get(j).getDriverUserPhone())) {
                            if (!TextUtils.isEmpty(carbean.get(j).getDriverUserRealName()) && !TextUtils.equals("null", carbean.get(j).getDriverUserRealName())) {
                                driverbuffer += carbean.get(j).getDriverUserRealName() + getString(R.string.leftbracket) + carbean.get(j).getDriverUserPhone() + getString(R.string.rightbracket) + ";";
                            } else {
                                driverbuffer += getString(R.string.leftbracket) + carbean.get(j).getDriverUserPhone() + getString(R.string.rightbracket) + ";";
                            }
                        } else {
                            if (!TextUtils.isEmpty(carbean.get(j).getDriverUserRealName()) && !TextUtils.equals("null", carbean.get(j).getDriverUserRealName())) {
                                driverbuffer += carbean.get(j).getDriverUserRealName() + ";";
                            } else {
                                driverbuffer += ";";
                            }
                        }
                    }

                }

                // Only codes other than "1" and "5" show the dispatched text, so the
                // requested-list text set above is not overwritten. An empty status code writes
                // neither.
                if (!TextUtils.isEmpty(orderStatus) && !TextUtils.equals("null", orderStatus) && (!TextUtils.equals("1", orderStatus) && !TextUtils.equals("5", orderStatus))) {
                    if (!TextUtils.isEmpty(carbuffer)) {
                        tvApplycar.setText(carbuffer);
                    }
                    if (!TextUtils.isEmpty(driverbuffer)) {
                        tvApplysiji.setText(driverbuffer);
                    }
                }
            }
            // For a completed order (code "4"), the times come from the per-car records. The loop
            // keeps the last non-empty value, for example start times t1, "" and t3 give t3. Start
            // and end are chosen separately, so they can come from different cars.
            if (!TextUtils.isEmpty(orderStatus) && !TextUtils.equals("null", orderStatus) && TextUtils.equals("4", orderStatus)) {
                //已完成  开始和结束时间取列表中最后一个有值的车
                if (carbean != null && carbean.size() != 0) {
                    for (int j = 0; j < carbean.size(); j++) {
                        if (!TextUtils.isEmpty(carbean.get(j).getStartTime()) && !TextUtils.equals("null", carbean.get(j).getStartTime())) {
                            startTime = carbean.get(j).getStartTime();
                        }

                        if (!TextUtils.isEmpty(carbean.get(j).getEndTime()) && !TextUtils.equals("null", carbean.get(j).getEndTime())) {
                            endTime = carbean.get(j).getEndTime();
                        }
                    }
                }
            } else {
                // Other statuses use the order-level times, and an absent key leaves the empty
                // default.
                if (resultMap.get("startTime") != null) {
                    startTime = resultMap.get("startTime").toString();
                }
                if (resultMap.get("endTime") != null) {
                    endTime = resultMap.get("endTime").toString();
                }
            }
            //显示开始和结束日期
            if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime)) {
                tvStartTime.setText(DateUtils2.formatDate(startTime));
            } else {
                tvStartTime.setText(getResources().getString(R.string.nullstr));
            }

            if (!TextUtils.isEmpty(endTime) && !"null".equals(endTime)) {
                tvEndTime.setText(DateUtils2.formatDate(endTime));
            } else {
                tvEndTime.setText(getResources().getString(R.string.nullstr));
            }

            //用车人数
            if (resultMap.get("num") != null) {
                String num = "" + resultMap.get("num").toString();
                if (!TextUtils.isEmpty(num) && !"null".equals(num)) {
                    usecarnum.setText(num + getResources().getString(R.string.ren));
                } else {
                    usecarnum.setText("");
                }
            } else {
                usecarnum.setText("");
            }


            //计算总时长
            String timeDifference = "";
            // If either end is missing, the duration shows "0" followed by the xiaoshi string.
            // Otherwise DateUtils2 computes it from the raw time texts, not from the formatted
            // labels.
            if (TextUtils.isEmpty(startTime) || "null".equals(startTime) || TextUtils.isEmpty(endTime) || "null".equals(endTime)) {
                timeDifference  = "0" + getString(R.string.xiaoshi) ;
            } else {
                timeDifference = DateUtils2.durationBetween(this, startTime, endTime);
            }
            tvTotalTime.setText(timeDifference);

            //出差范围
            Map<String, Object> scopeEnumMap = JsonUtils.parseMap(scopeEnumMapStr);
            String scopeKey = "";
            if (resultMap.get("scope") != null) {
                scopeKey = resultMap.get("scope").toString();
            }
            String scopeResult = "";
            if (scopeEnumMap != null) {
                if (!TextUtils.isEmpty(scopeKey) && !TextUtils.equals("null", scopeKey)) {
                    if (scopeEnumMap.get(scopeKey) != null) {
                        scopeResult = scopeEnumMap.get(scopeKey).toString();
                    }
                }
            }
            if (!TextUtils.isEmpty(scopeResult) && !"null".equals(scopeResult)) {
                scope.setText(scopeResult);
            } else {
                scope.setText("");
            }

            //用车事由
            if (resultMap.get("reason") != null) {
                String reason = resultMap.get("reason").toString();

                if (!TextUtils.isEmpty(reason) && !"null".equals(reason)) {
                    reasonView.setText(reason);
                } else {
                    reasonView.setText("");
                }


            } else {
                reasonView.setText("");
            }


            //备注
            Map<String, Object> remarkMap = JsonUtils.parseMap(remarkMapStr);
            String remark = "";
            if (remarkMap != null && remarkMap.get("remark") != null) {
                remark = remarkMap.get("remark").toString();
            }
            if (!TextUtils.isEmpty(remark) && !"null".equals(remark)) {
                beizhuView.setText(remark);
            } else {
                beizhuView.setText("");
            }
            //航班号或车次号，仅接送机、接送站时显示
            String flyTrain = "";
            if (resultMap.get("flightTrainNumber") != null) {
                flyTrain = resultMap.get("flightTrainNumber").toString();
            }

            String type = "";
            if (resultMap.get("type") != null) {
                type = resultMap.get("type").toString();
            }

            // The order type decides the label of the number row: the two airport types use
            // xuantian5 and the two station types use xuantian4. Every other type hides the row,
            // so flightTrainNumber is ignored for them.
            if ("AIRPORTPICKUPUSECAR".equals(type) || "AIRPORTSENDUSECAR".equals(type)) {
                tv_fly_train.setText(getString(R.string.xuantian5));
                if (!TextUtils.isEmpty(flyTrain) && !TextUtils.equals("null", flyTrain)) {
                    fly_train.setText(flyTrain);
                } else {
                    fly_train.setText(getString(R.string.nullstr)  );
                }
                rl_fly_train.setVisibility(View.VISIBLE);
            } else if ("STATIONPICKUPUSECAR".equals(type) || "STATIONSENDUSECAR".equals(type)) {
                tv_fly_train.setText(getString(R.string.xuantian4));

                if (!TextUtils.isEmpty(flyTrain) && !TextUtils.equals("null", flyTrain)) {
                    fly_train.setText(flyTrain);
                } else {
                    fly_train.setText(getString(R.string.nullstr)  );
                }
                rl_fly_train.setVisibility(View.VISIBLE);
            } else {
                rl_fly_train.setVisibility(View.GONE);
            }

//上车地点
            String upplacebuffer = "";
            String downplacebuffer = "";
            // The address object is turned back into text and parsed again. When it is absent an
            // empty string is passed, and a null result leaves the fallback text.
            Map<String, Object> upAddressMap = JsonUtils.parseMap(resultMap.get("upOrderAddressDTO") != null ? resultMap.get("upOrderAddressDTO").toString() : "");
            if (upAddressMap != null) {
                if (upAddressMap.get("address") != null) {
                    upplacebuffer = upAddressMap.get("address").toString();
                }
            }
            if (!TextUtils.isEmpty(upplacebuffer)) {
                upplace.setText(upplacebuffer);
            } else {
                upplace.setText(getString(R.string.nullstr) );
            }
            //下车地点
            Map<String, Object> downAddressMap = JsonUtils.parseMap(resultMap.get("downOrderAddressDTO") != null ? resultMap.get("downOrderAddressDTO").toString() : "");
            if (downAddressMap != null) {
                if (downAddressMap.get("address") != null) {
                    downplacebuffer = downAddressMap.get("address").toString();
                }
            }
            if (!TextUtils.isEmpty(downplacebuffer)) {
                downplace.setText(downplacebuffer);
            } else {
                downplace.setText(getString(R.string.nullstr) );
            }
//   经由地点
            if (resultMap.get("viaOrderAddressDTOList") != null) {
                TypeToken<List<OrderAddressBean>> orderAddressBeanType = new TypeToken<List<OrderAddressBean>>() {
                };
                List<OrderAddressBean> arrOrderAddressBeanList = JsonUtils.parseList(resultMap.get("viaOrderAddressDTOList").toString(), orderAddressBeanType);
                List<ApplyAddressBean> applyAddressBeanList = new ArrayList<>();
                for (int j = 0; j < arrOrderAddressBeanList.size(); j++) {
                    ApplyAddressBean applyAddressBean = new ApplyAddressBean();
                    applyAddressBean.setAddress(arrOrderAddressBeanList.get(j).getAddress());
                    applyAddressBeanList.add(applyAddressBean);
                }

                ApplyAddressAdapter adapter = new ApplyAddressAdapter(this, applyAddressBeanList);
                lv.setAdapter(adapter);
                if (applyAddressBeanList == null || applyAddressBeanList.size() == 0) {
                    ivCx.setVisibility(View.GONE);
                    tvCx.setVisibility(View.GONE);
                } else {
                    ivCx.setVisibility(View.VISIBLE);
                    tvCx.setVisibility(View.VISIBLE);
                }
            } else {
                ivCx.setVisibility(View.GONE);
                tvCx.setVisibility(View.GONE);
            }


            //运行方式显示
            String freeTravelLine1 = (String) resultMap.get("freeTravelLine1");
            String freeTravelLine2 = (String) resultMap.get("freeTravelLine2");

            travelLineHelper.bindRouteLocations(freeTravelLine1, freeTravelLine2);

            // The history button and the whole content layout are revealed only after every field
            // is filled. An exception before this point leaves them hidden and closes the screen.
            rightTitleView.setVisibility(View.VISIBLE);
            llAll.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error) );
            finish();
        }

    }


    /**
     * Replaces the action bar with a custom view that has a back button, a title and a history
     * button. The history button starts GONE and showOrderDetail shows it once data has loaded, so
     * it cannot open the log screen with an empty list.
     */
    private void setupActionBar() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setCustomView(R.layout.action_bar_back_new_order_title);
            TextView tvTitle = (TextView) bar.getCustomView().findViewById(R.id.actionbar_title);
            rightTitleView = (TextView) bar.getCustomView().findViewById(R.id.acitionbar_right_title);
            rightTitleView.setText(getResources().getString(R.string.history));
            rightTitleView.setVisibility(View.GONE);
            tvTitle.setText(getResources().getString(R.string.orderdetails));
            Button back = (Button) bar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    NewMyOrderCompleteActivity.this.finish();
                }
            });
            rightTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The log screen receives the numbered log entries and both log-type enum-map
                    // strings, which it gets only through this bundle.
                    Intent intent = new Intent(NewMyOrderCompleteActivity.this, NewOrderCZJLActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messageInforList", (Serializable) orderLogList);
                    bundle.putString("applyLogTypeEnumMapStr", applyLogTypeEnumMapStr);
                    bundle.putString("orderLogTypeEnumMapStr", orderLogTypeEnumMapStr);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // Only the custom view is shown, so the default title and home options are turned off.
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void initIntentStatus() {
        intent = this.getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                identityNo = extras.getString("idenNo");
                applyId = extras.getString("applyId");
                orderStatus = extras.getString("status");
                if (!TextUtils.isEmpty(orderStatus) && !TextUtils.equals("null", orderStatus) && TextUtils.equals("1", orderStatus)) {
                    ivState.setImageResource(R.drawable.car_easy_wpc_grcx_normal);
                    tvState.setText(getString(R.string.waitingsendcar));
                    tvState.setTextColor(getResources().getColor(R.color.c5));
                    tvApplycarStatus.setText(getString(R.string.applycheliang));
                    tvApplysijiStatus.setText(getString(R.string.applycheliangss));
                    divideDriver.setVisibility(View.GONE);
                    rlDriver.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(orderStatus) && !TextUtils.equals("null", orderStatus) && TextUtils.equals("2", orderStatus)) {
                    ivState.setImageResource(R.drawable.car_easy_ypc_grcx_normal);
                    tvState.setText(getString(R.string.sent_car));
                    tvState.setTextColor(getResources().getColor(R.color.c3));
                    tvApplycarStatus.setText(getString(R.string.yipaicheliang));
                    tvApplysijiStatus.setText(getString(R.string.yipaicheliangss));
                    divideDriver.setVisibility(View.VISIBLE);
                    rlDriver.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(orderStatus) && !TextUtils.equals("null", orderStatus) && TextUtils.equals("3", orderStatus)) {
                    ivState.setImageResource(R.drawable.car_easy_fwz_grcx_normal);
                    tvState.setText(getString(R.string.waitjiaocar) );
                    tvState.setTextColor(getResources().getColor(R.color.c5));
                    tvApplycarStatus.setText(getString(R.string.yipaicheliang));
                    tvApplysijiStatus.setText(getString(R.string.yipaicheliangss));
                    divideDriver.setVisibility(View.VISIBLE);
                    rlDriver.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(orderStatus) && !TextUtils.equals("null", orderStatus) && TextUtils.equals("4", orderStatus)) {
                    ivState.setImageResource(R.drawable.car_easy_ywc_grcx_normal);
                    tvState.setText(getString(R.string.finishing));
                    tvState.setTextColor(getResources().getColor(R.color.c3));
                    tvApplycarStatus.setText(getString(R.string.yipaicheliang));
                    tvApplysijiStatus.setText(getString(R.string.yipaicheliangss));
                    divideDriver.setVisibility(View.VISIBLE);
                    rlDriver.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(orderStatus) && !TextUtils.equals("null", orderStatus) && TextUtils.equals("5", orderStatus)) {
                    ivState.setImageResource(R.drawable.car_easy_yjj_grcx_normal);
                    tvState.setText(getString(R.string.yijujue));
                    tvState.setTextColor(getResources().getColor(R.color.c2));
                    tvApplycarStatus.setText(getString(R.string.applycheliang));
                    tvApplysijiStatus.setText(getString(R.string.applycheliangss));
                    divideDriver.setVisibility(View.GONE);
                    rlDriver.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(orderStatus) && !TextUtils.equals("null", orderStatus) && TextUtils.equals("6", orderStatus)) {
                    ivState.setImageResource(R.drawable.car_easy_ycx_grcx_normal);
                    tvState.setText(getString(R.string.revoke_car));
                    tvState.setTextColor(getResources().getColor(R.color.c2));
                    tvApplycarStatus.setText(getString(R.string.yipaicheliang));
                    tvApplysijiStatus.setText(getString(R.string.yipaicheliangss));
                    divideDriver.setVisibility(View.VISIBLE);
                    rlDriver.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(orderStatus) && !TextUtils.equals("null", orderStatus) && TextUtils.equals("7", orderStatus)) {
                    ivState.setImageResource(R.drawable.car_easy_yzf_grcx_normal);
                    tvState.setText(getString(R.string.feidanstr));
                    tvState.setTextColor(getResources().getColor(R.color.c2));
                    tvApplycarStatus.setText(getString(R.string.yipaicheliang));
                    tvApplysijiStatus.setText(getString(R.string.yipaicheliangss));
                    divideDriver.setVisibility(View.VISIBLE);
                    rlDriver.setVisibility(View.VISIBLE);
                }
                // Runs for any status, as long as the extras exist.
                idNo.setText("" + identityNo);
            }
        }
    }

    /**
     * Opens or closes the via-address list, swapping the arrow icon and the zhankai/shouqi text to
     * match. Nothing happens unless the clicked view's id equals R.id.iv_cx.
     */
    @OnClick({R.id.itemsno})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_cx) {
            if (expanded) {
                ivCx.setImageResource(R.drawable.car_easy_zk_gwcx_normal);
                tvCx.setText(R.string.zhankai);
                lv.setVisibility(View.GONE);
                // The flag is flipped only after the views are updated, so it always reflects the
                // current state for the next tap.
                expanded = !expanded;
            } else {
                ivCx.setImageResource(R.drawable.car_easy_ss_gwcx_normal);
                tvCx.setText(R.string.shouqi);
                lv.setVisibility(View.VISIBLE);
                expanded = !expanded;
            }
        }
    }
}

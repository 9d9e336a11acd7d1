/*
 * Shows one dispatch order's full details and the actions a dispatcher can take on it. The static
 * start() packs the caller's flags into extras and keeps the caller's refresh callback in a static
 * field. onCreate binds the views, reads those extras, fills the header from them and then
 * requests the order detail. The reply stores the enum maps and the logs and images, then
 * bindOrderInfo fills the form and chooses which bottom bar is visible. Reject and withdraw call
 * the server directly and modify and dispatch open StartDiaoduActivity, while a RefreshEvent
 * posted on EventBus closes the screen.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.OrderListBean;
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.OrderDriverinfoListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.PersonInfoBean;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CheckInfoViewHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.DriverAssociateViewHelper;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter.RejectReasonAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.enterprice.CarOperateListener;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/dispatchingmodule/gongwuplatform/NewCarStatusDiaoDuCompleteActivity")
public class NewCarStatusDiaoDuCompleteActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Preset reject reasons from the launch extras, offered in the reject dialog and copied into
     * its text box when tapped.
     */
    private ArrayList<String> reasonList;
    /**
     * Hidden while bindOrderInfo fills the form and shown again at its end, so a half-filled form
     * is never visible.
     */
    private RelativeLayout rootLayout;
    //成员集合列表
    private NoScrollListView userList;
    /**
     * Static so start() can hand it over before the activity exists; reject and withdraw call
     * refresh() on it after success, and it is passed on to StartDiaoduActivity.
     */
    private static RefreshCallback orderCallback;
    /**
     * When false, the end of bindOrderInfo hides both bottom bars whatever was chosen before.
     */
    private boolean isShowBottom;
    /**
     * "1" makes bindOrderInfo show the location entry and the per-car assist driver list.
     */
    private String isDiaoDuFinish = "";

    /**
     * Any value other than "1" makes loadOrderDetail build dispatchLogs and fill the log list.
     */
    private String isNeedShowBottom = "";

    //是否需要审查照片
    private String isNeedCheckImg = "";

    //是否已经调度
    private boolean isDiaoDu = false;


    /**
     * Attachment images from the detail reply's applyImgList; loadOrderDetail fills it before
     * bindOrderInfo reads it for the attachment grid.
     */
    private List<ImageDetailBean> imageList = new ArrayList<>();
    private TextView applyPhoneText;
    private View dividerView;
    private NoScrollListView sendCarList;
    private ImageView showMessageIcon;
    private LinearLayout hideLayout;
    private LinearLayout dispatchInfoLayout;
    private ImageView hideMessageIcon;
    private TextView applyNameText;
    private TextView unitText;
    private TextView mileageText;
    private TextView totalCostText;
    private TextView orderNumText;
    private TextView startTimeText;
    private TextView endTimeText;
    private AlwaysMarqueeTextView userPersonText;
    private TextView carNumText;
    private TextView carTypeText;
    private TextView durationText;
    private TextView reasonText;
    private TextView rangeText;
    private TextView carApplyText;
    private TextView driverApplyText ;
    private TextView returnTripText;
    private TextView remarkText;
    private TextView equippedDriverText;
    private TextView upPlaceText;
    private TextView viaPlaceText;
    private TextView downPlaceText;
    private NoScrollGridView checkPicGrid;

    private LinearLayout dispatchBottomLayout;
    private MiddleButton withdrawButton;
    private MiddleButton modifyButton;

    private LinearLayout otherInfoLayout;
    private String applyId;
    private LinearLayout checkPicLayout;
    private String idenNo;
    private LinearLayout feeDetailLayout;
    private TextView moneyText;
    private String feeMoney;

    private LinearLayout bottomLayout;
    private MiddleButton cancelFeiDanButton;

    private String isNeedFeiDan;
    private String isFinished;//是否已完成
    /**
     * Enum map JSON strings from the detail reply, looked up by the log adapter and passed to the
     * history screen.
     */
    private String applyLogTypeJson;
    private String orderLogTypeJson;
    /**
     * Holds the reply's remarkMap; bindOrderInfo reads its "remark" key for the remarks row.
     */
    private String remarkJson;
    private NoScrollListView logListView;
    private OrderLogAdapter logAdapter;
    /**
     * Every log from the detail reply, numbered from 1, handed to the history screen opened from
     * the title bar.
     */
    private List<NewOrderLogBean> allLogs;
    private NoScrollGridView signPicGrid;
    private LinearLayout signPicLayout;
    private LinearLayout locationLayout;
    private TextView locationText;
    private ImageView locationIcon;
    private TextView rightTitleText;
    /**
     * Order passed in at launch; the dispatch, modify and withdraw actions read its organ id,
     * order id and car list.
     */
    private OrderListBean orderListBean;
    /**
     * These three come from the "user_info_car" preferences in initViews and are forwarded to
     * StartDiaoduActivity.
     */
    private String roleType;
    private String organId;
    private String userId;
    private String startTime;
    private String isUseCentralizedDispatch;

    private String isUseCentralizedDispatchAnhui;
    private RelativeLayout dispatchPersonLayout;
    private MiddleButton rejectButton;
    private MiddleButton dispatchButton;
    private RelativeLayout wayToLayout;
    private RelativeLayout assistDriverLayout;
    private TextView emptyText;
    private RelativeLayout enclosureLayout;
    private View downPlaceView;
    private LinearLayout actionLayout;
    private TextView dispatcherText;
    /**
     * Forwarded unchanged to StartDiaoduActivity by the dispatch action.
     */
    private String centralizedAttachmentsExist;

    /**
     * Given to StartDiaoduActivity; when that flow reports success, this screen closes too.
     */
    private CarOperateListener dispatchCallback = new CarOperateListener() {
        @Override
        public void onSuccess() {
            finish();
        }

        @Override
        public void onFailure() {
        }
    };

    /**
     * Builds the launch intent. The extra keys must match those read in readIntentExtras, and the
     * reason list must be an ArrayList at run time because of the cast below.
     */
    public static void start(Context context, String idenNo, String applyId,
                             String isFinished, String feeMoney,
                             String flag,
                             String isNeedCheckImg,
                             String isDiaoDuFinish,
                             boolean isDiaoDu,
                             List<String> reason,
                             RefreshCallback orderCallback,String startTime,
                             OrderListBean dataBean, String isUseCentralizedDispatch, String isUseCentralizedDispatchAnhui,
                             boolean isShowBottom, String centralizedAttachmentsExist){
        Intent intent = new Intent(context, NewCarStatusDiaoDuCompleteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("idenNo",idenNo);
        bundle.putString("applyId",applyId);
        bundle.putString("isFinished",isFinished);
        bundle.putString("feemoney",feeMoney);
        bundle.putString("isNeedShowBottom",flag);
        bundle.putString("isNeedCheckImg",isNeedCheckImg);
        bundle.putString("isDiaoDuFinish",isDiaoDuFinish);
        bundle.putBoolean("isDiaoDu",isDiaoDu);
        // Throws ClassCastException if the caller passes a List that is not an ArrayList.
        bundle.putStringArrayList("reason", (ArrayList<String>) reason);
        bundle.putString("startTime",startTime);
        bundle.putParcelable("orderListBean",dataBean);
        bundle.putString("isUseCentralizedDispatch", isUseCentralizedDispatch);
        bundle.putString("isUseCentralizedDispatch_anhui", isUseCentralizedDispatchAnhui);
        bundle.putBoolean("isShowBottom", isShowBottom);
        bundle.putString("centralizedDispatchWithAttachmentsExist", centralizedAttachmentsExist);
        intent.putExtras(bundle);
        // The callback goes in a static field, not the intent, so the newly started instance can
        // use it later.
        NewCarStatusDiaoDuCompleteActivity.orderCallback = orderCallback;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate; the title bar is moved down by the status bar height in
        // initViews instead.
        statusBarTinted = false;
        // Must be requested before setContentView, or Android rejects the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_new_car_status_diaodu_complete_activity);
        //注册事件
        EventBus.getDefault().register(this);
        //初始化控件
        initViews();
        //获取意图和内容
        readIntentExtras();

        // Runs after readIntentExtras and initViews; it also creates rightTitleText, which
        // bindOrderInfo later shows or hides.
        initTitleBar();
        //绑定控件事件
        bindClickListeners();
        //填充基础数据
        bindBasicInfo();
        // Started last because its reply uses views, extras and helpers set up by the calls above.
        loadOrderDetail();
    }
    //加载订单详情
    private void loadOrderDetail() {

        // Posts the order id to the detail endpoint. The reply's model carries the order plus its
        // logs, images, sign pictures and the enum maps that turn codes into display text.
        RequestTask requestTask = new RequestTask(this,null);
        Map<String,String> params = new HashMap<>();
        params.put("orderId",applyId);
        requestTask.setShowType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headMap) {
                // Any parse error or missing model key lands in the catch below, which shows the
                // data exception toast and leaves rootLayout hidden.
                try {
                    // Running counter used to number the entries copied into dispatchLogs.
                    int resultId = 0;
                    if("success".equals((String) result.get("result"))){
                        Map<String,Object> modelJson = JsonUtils.toMap(result.get("model").toString());
                        String logListJson = modelJson.get("logList").toString();//日志列表
                        String orderJson = modelJson.get("order").toString();//orderbean
                        // These enum maps are stored in fields because bindOrderInfo and
                        // OrderLogAdapter look codes up in them later.
                        scopeEnumJson = modelJson.get("scopeEnumMap").toString();//枚举之——范围
                        typeEnumJson = modelJson.get("typeEnumMap").toString();//枚举之——类型
                        applyLogTypeJson = modelJson.get("applyLogTypeEnumMap").toString();
                        orderLogTypeJson = modelJson.get("orderLogTypeEnumMap").toString();
                        remarkJson = modelJson.get("remarkMap").toString();

                        List<NewOrderLogBean> newOrderLogBeans = JsonUtils.fromJson(logListJson,new TypeToken<List<NewOrderLogBean>>(){});
                        Map<String,Object> orderDataBean = JsonUtils.toMap(orderJson);
                        //审查照片
                        String imgUrls = (String) modelJson.get("applyImgList");
                        String checkImgUrls = (String) modelJson.get("checkImgList");
                        String checkSignJson = (String) modelJson.get("checkSignList");
                        // Application attachments are appended to imageList here so bindOrderInfo
                        // can show them in the attachment grid.
                        List<ImageDetailBean> imageDetailBeanList = JsonUtils.fromJson(imgUrls, new TypeToken<List<ImageDetailBean>>() {
                        });
                        if (null != imageDetailBeanList && imageDetailBeanList.size() != 0) {
                            imageList.addAll(imageDetailBeanList);
                        }
                        // Check images and the log JSON go to the helper whose views were bound in
                        // initViews.
                        imageHelper.bindCheckInfo(checkImgUrls,logListJson,NewCarStatusDiaoDuCompleteActivity.this,false);

                        List<ImageDetailBean> checkSigns = JsonUtils.fromJson(checkSignJson,new TypeToken<List<ImageDetailBean>>(){});
                        List<ImageDetailBean> checkList = new ArrayList<>();
                        // Sign pictures are filtered: entries with an empty URL are skipped and
                        // only URLs ending in jpg, png, jpeg, bmp or gif are kept, so "sig.png"
                        // stays and "sig.pdf" is dropped.
                        if (null != checkSigns && checkSigns .size() != 0) {
                            for (int i = 0; i < checkSigns .size(); i++) {
                                ImageDetailBean detailBean=checkSigns.get(i);
                                String urlstr= detailBean.getImgUrl();
                                if (JsonUtils.isEmpty(urlstr)) {
                                    continue;
                                }
                                if (urlstr.endsWith("jpg") || urlstr.endsWith("png") || urlstr.endsWith("jpeg") || urlstr.endsWith("bmp")
                                        || urlstr.endsWith("gif")) {
                                    checkList.add(detailBean);
                                }
                            }
                        }
                        // Any usable sign picture also makes the check picture section visible,
                        // even when readIntentExtras hid it.
                        if (checkList.size() != 0) {
                            checkPicLayout.setVisibility(View.VISIBLE);
                            signPicLayout.setVisibility(View.VISIBLE);
                            ImageAdapter imageAdapter = new ImageAdapter(NewCarStatusDiaoDuCompleteActivity.this,checkList,true);
                            signPicGrid.setAdapter(imageAdapter);
                        } else {
                            signPicLayout.setVisibility(View.GONE);
                        }

                        //所有日志ID
                        if(newOrderLogBeans != null && newOrderLogBeans.size() != 0){
                            // Numbers each log from 1 in reply order, so three logs get "1", "2"
                            // and "3", and copies them all into allLogs for the history screen.
                            int logNum = 0;
                            for (int i = 0;i < newOrderLogBeans.size();i++){
                                logNum ++;
                                newOrderLogBeans.get(i).setNum(logNum+"");
                                allLogs.add(newOrderLogBeans.get(i));
                            }
                        }

                        // The same beans are numbered again with identical values; dispatchLogs is
                        // created and the log list bound only when isNeedShowBottom is not "1" and
                        // logs exist.
                        if(!TextUtils.equals(isNeedShowBottom,"1") && newOrderLogBeans != null && newOrderLogBeans.size() != 0){
                            dispatchLogs = new ArrayList<>();
                            for (int i = 0; i < newOrderLogBeans.size(); i++){
                                resultId  = resultId + 1;
                                newOrderLogBeans.get(i).setNum(resultId+"");
                                dispatchLogs.add(newOrderLogBeans.get(i));
                            }
                            bindLogList();
                        }
                        // Runs after the enum fields, imageList and the logs are set, because it
                        // depends on all of them.
                        bindOrderInfo(orderDataBean);
                    }else{
                        showToast(result.get("message").toString());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.orderDetailUrl,params);
    }
    private String scopeEnumJson;
    private String typeEnumJson;
    /**
     * Fills every detail field from the parsed order map. Missing keys or the literal string
     * "null" fall back to an empty text or a placeholder string, and the dispatch section's
     * visibility follows whether the order has dispatched cars.
     */
    private void bindOrderInfo(Map<String,Object> orderDataBean) {

        rootLayout.setVisibility(View.GONE);
        //调度信息绑定
        if(orderDataBean.get("orderCarList") != null){
            // The same car list JSON is parsed twice: once for the list adapter and once to add up
            // fees and mileage.
            String orderCarListJson = orderDataBean.get("orderCarList").toString();
            TypeToken<List<OrderCarBean>> orderCarToken = new TypeToken<List<OrderCarBean>>(){};
            TypeToken<List<OrderCarListBean>> orderCarListToken = new TypeToken<List<OrderCarListBean>>(){};
            List<OrderCarBean> orderCarBeanList = JsonUtils.fromJson(orderCarListJson,orderCarToken);
            List<OrderCarListBean> orderCarListBeans = JsonUtils.fromJson(orderCarListJson,orderCarListToken);
            // Each car's fee and mileage default to "0.00" when empty, are parsed as floats and
            // summed, then shown with two decimals; fees "12.5" and "" show as "12.50".
            Double totalFee  = 0.00;
            Double totalMileage  = 0.00;
            DecimalFormat df = new DecimalFormat("0.00");
            //设置用车费用和总里程数
            if(orderCarListBeans != null && orderCarListBeans.size() > 0){
                //遍历所有车次的用车费用和里程数
                for (int i = 0; i < orderCarListBeans.size(); i++){
                    //本车次的里程数和费用
                    String orderFee = orderCarListBeans.get(i).getOrderCarFee();
                    String orderCarMileage = orderCarListBeans.get(i).getTotalMile();
                    orderFee = JsonUtils.isEmpty(orderFee)?"0.00":orderFee;
                    orderCarMileage = JsonUtils.isEmpty(orderCarMileage)?"0.00":orderCarMileage;
                    //累加所有车次的里程和费用
                    totalFee += Float.valueOf(orderFee);
                    totalMileage += Float.valueOf(orderCarMileage);
                }
                totalCostText.setText(df.format(totalFee));
                mileageText.setText(df.format(totalMileage));
            }

            // Keyed by dispatcher user id, so several cars dispatched by the same person give that
            // person's name only once.
            Map<String,String> diaoDus = new HashMap<>();
            // With dispatched cars the dispatch section and its bottom bar are shown and the
            // reject and dispatch bar is hidden; with no cars it is the other way round.
            if (orderCarBeanList != null && orderCarBeanList.size() != 0){
                dispatchInfoLayout.setVisibility(View.VISIBLE);
                dispatchBottomLayout.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.GONE);
                OrderCarAdapter orderCarAdapter = new OrderCarAdapter(this,orderCarBeanList);
                sendCarList.setAdapter(orderCarAdapter);

                // The location entry and the assist driver list appear only when the order was
                // opened with isDiaoDuFinish set to "1".
                if(!TextUtils.isEmpty(isDiaoDuFinish) && TextUtils.equals(isDiaoDuFinish, "1")){
                    showAssistDrivers(orderCarBeanList, orderDataBean);
                    locationLayout.setVisibility(View.VISIBLE);
                }else{
                    locationLayout.setVisibility(View.GONE);
                }

                String carNo = "";
                String driverName = "";
                for (int i = 0; i < orderCarBeanList.size(); i++){
                    //车辆定位
                    OrderCarListBean orderCarListBean = new OrderCarListBean();
                    orderCarListBean.setCarNo(orderCarBeanList.get(i).getCarNo());
                    orderCarListBean.setDriverUserRealName(orderCarBeanList.get(i).getDriverUserRealName());
                    orderCarList.add(orderCarListBean);
                    String diaoDu = StringDefaults.orEmpty(orderCarBeanList.get(i).getDispatchUserRealName());
                    diaoDus.put(orderCarBeanList.get(i).getDispatchUserId(), diaoDu);

                    if(i == orderCarBeanList.size() - 1){
                        carNo += orderCarBeanList.get(i).getCarNo();
                        driverName += orderCarBeanList.get(i).getDriverUserRealName();
                    }else{
                        carNo += orderCarBeanList.get(i).getCarNo() + ";";
                        driverName += orderCarBeanList.get(i).getDriverUserRealName() + ";";
                    }

                }
                List<PersonInfoBean> mulCarerList  = new ArrayList<>();
                for(OrderCarBean bean : orderCarBeanList){
                    PersonInfoBean personInfoBean = new PersonInfoBean();
                    personInfoBean.setName(bean.getDriverUserRealName());
                    personInfoBean.setPhone(bean.getDriverUserPhone());
                    personInfoBean.setPost("");
                    personInfoBean.setCompany("");
                    mulCarerList.add(personInfoBean);
                }


                // Joins dispatcher names with ";" and no trailing separator; HashMap iteration
                // order decides the order of the names.
                String diaoDuStr = "";
                int index = 0;
                for(String key : diaoDus.keySet()){
                    if(index == diaoDus.size() - 1){
                        diaoDuStr += diaoDus.get(key);
                    }else{
                        diaoDuStr += diaoDus.get(key)+";";
                    }
                    index ++;
                }

                // With no dispatcher names the dispatcher row is hidden.
                if(TextUtils.isEmpty(diaoDuStr)){
                    dispatchPersonLayout.setVisibility(View.GONE);
                }else{
                    dispatchPersonLayout.setVisibility(View.VISIBLE);
                    dispatcherText.setText(diaoDuStr);
                }
            }else{
                otherInfoLayout.setVisibility(View.GONE);
                dispatchInfoLayout.setVisibility(View.GONE);
                dispatchPersonLayout.setVisibility(View.GONE);
                dispatchBottomLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.VISIBLE);
            }
        }else{
            otherInfoLayout.setVisibility(View.GONE);
            dispatchInfoLayout.setVisibility(View.GONE);
            dispatchPersonLayout.setVisibility(View.GONE);
            dispatchBottomLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
        }
        //选择车辆类型
        if(orderDataBean.get("orderCarinfoList") != null){
            String orderCarInfoListJson = (String) orderDataBean.get("orderCarinfoList");
            List<OrderCarinfoListBean> orderCarinfoLists = JsonUtils.fromJson(orderCarInfoListJson,new TypeToken<List<OrderCarinfoListBean>>(){});
            String selectCarType = (String) orderDataBean.get("selectCarType");
            if(!TextUtils.isEmpty(selectCarType) && !TextUtils.equals("null", selectCarType)){
                if(TextUtils.equals(selectCarType, "CARNO")){
                    String carNos = "";
                    if(orderCarinfoLists != null){
                        for (int i = 0; i < orderCarinfoLists.size(); i++){
                            String carNo = orderCarinfoLists.get(i).getCarNo();
                            // Missing plates become empty strings, so their separator still
                            // appears, as in "A1;;B2".
                            if(TextUtils.isEmpty(carNo) || "null".equals(carNo)){
                                carNo = "";
                            }
                            if(i == orderCarinfoLists.size() - 1){
                                carNos += carNo;
                            }else{
                                carNos += carNo + ";";
                            }
                        }
                    }
                    carApplyText.setText(carNos);
                }else if(TextUtils.equals(selectCarType, "CARTYPE")){
                    String cartypes = "";
                    if(orderCarinfoLists != null){
                        for (int i = 0; i < orderCarinfoLists.size(); i++){
                            String cartypeName = orderCarinfoLists.get(i).getCartypeName();
                            String cartypeNum = orderCarinfoLists.get(i).getCartypeNum();
                            if(TextUtils.isEmpty(cartypeName) || "null".equals(cartypeName)){
                                cartypeName = "";
                            }
                            // A missing count defaults to 1, so a type name with no count shows as
                            // "name*1".
                            if(TextUtils.isEmpty(cartypeNum) || "null".equals(cartypeNum)){
                                cartypeNum = "1";
                            }
                            if(i == orderCarinfoLists.size() - 1){
                                cartypes += cartypeName + "*" + cartypeNum;
                            }else{
                                cartypes += cartypeName + "*" + cartypeNum + ";";
                            }
                        }
                    }
                    carApplyText.setText(cartypes);
                }else if(TextUtils.equals(selectCarType, "BRAND_MODEL")){
                    String brandModels = "";
                    if(orderCarinfoLists != null){
                        for (int i = 0; i < orderCarinfoLists.size(); i++){
                            String brandName = orderCarinfoLists.get(i).getBrandName();
                            String moduleName = orderCarinfoLists.get(i).getModelName();
                            String modelNum = orderCarinfoLists.get(i).getModelNum();
                            if(TextUtils.isEmpty(brandName) || "null".equals(brandName)){
                                brandName = "";
                            }
                            if(TextUtils.isEmpty(moduleName) || "null".equals(moduleName)){
                                moduleName = "";
                            }
                            if(TextUtils.isEmpty(modelNum) || "null".equals(modelNum)){
                                modelNum = "1";
                            }
                            if(i == orderCarinfoLists.size() - 1){
                                // Brand and model are concatenated with no space between them
                                // before the count.
                                brandModels += brandName + moduleName + "*" + modelNum;
                            }else{
                                brandModels += brandName + moduleName + "*" + modelNum + ";";
                            }
                        }
                    }
                    carApplyText.setText(brandModels);
                }
            }
        }


        //车队驾驶员
        if(orderDataBean.get("orderDriverInfoList")!= null) {
            String orderDriverinfoList = (String) orderDataBean.get("orderDriverInfoList");
            if(!JsonUtils.isEmpty(orderDriverinfoList)){
                List<OrderDriverinfoListBean> orderDriverinfoListBeans = JsonUtils.fromJson(orderDriverinfoList,new TypeToken<List<OrderDriverinfoListBean>>(){});
                StringBuffer stringBuffer = new StringBuffer();
                if(orderDriverinfoListBeans != null  && orderDriverinfoListBeans.size() > 0){
                    for (int i = 0; i <orderDriverinfoListBeans.size(); i++ ){
                        stringBuffer.append(orderDriverinfoListBeans.get(i).getDriverName()).append("|");
                    }
                    stringBuffer = stringBuffer.deleteCharAt(stringBuffer.length() - 1) ;
                    driverApplyText.setText(stringBuffer.toString());
                }else{
                    driverApplyText.setText(getResources().getString(R.string.wu));
                }
            }else{
                driverApplyText.setText(getResources().getString(R.string.wu));
            }
        }else{
            driverApplyText.setText(getResources().getString(R.string.wu));
        }

        // Start and end times are shown as sent by the server; missing or "null" values show the
        // nullstr placeholder.
        if(orderDataBean.get("startTime") != null){
            String startTime = orderDataBean.get("startTime").toString();
            if(!TextUtils.isEmpty(startTime) && !"null".equals(startTime)){
                startTimeText.setText(startTime);
            }else{
                startTimeText.setText(getResources().getString(R.string.nullstr));
            }
        }else{
            startTimeText.setText(getResources().getString(R.string.nullstr));
        }

        if(orderDataBean.get("endTime") != null){
            String endTime = orderDataBean.get("endTime").toString();
            if(!TextUtils.isEmpty(endTime) && !"null".equals(endTime)){
                endTimeText.setText(endTime);
            }else{
                endTimeText.setText(getResources().getString(R.string.nullstr));
            }
        }else{
            endTimeText.setText(getResources().getString(R.string.nullstr));
        }


        if(orderDataBean.get("fromOrganName") != null){
            String fromOrganName = orderDataBean.get("fromOrganName").toString();
            if(!TextUtils.isEmpty(fromOrganName) && !"null".equals(fromOrganName)){
                unitText.setText(fromOrganName);
            }else{
                unitText.setText("");
            }
        }else{
            unitText.setText("");
        }

        if(orderDataBean.get("applyUserRealName") != null){
            String applyUserRealName = orderDataBean.get("applyUserRealName").toString();
            if(!TextUtils.isEmpty(applyUserRealName) && !"null".equals(applyUserRealName) ){
                applyNameText.setText(applyUserRealName);
            }else{
                applyNameText.setText("");
            }
        }else{
            applyNameText.setText("");
        }

        // The applicant contact line is wrapped in brackets and holds the job number label and job
        // number, the phone, or both separated by the douhao string. When both are empty the text
        // is not changed.
        String applyUserJobNo = (String) orderDataBean.get("applyUserJobNo");
        final String applyUserPhone = (String) orderDataBean.get("applyUserPhone");
        if(!JsonUtils.isEmpty(applyUserJobNo) && !JsonUtils.isEmpty(applyUserPhone)){
            applyPhoneText.setText(getString(R.string.leftbracket) +
                    getString(R.string.gonghao) + applyUserJobNo + getString(R.string.douhao) +
                    applyUserPhone + getString(R.string.rightbracket));
        }else if(!JsonUtils.isEmpty(applyUserJobNo)){
            applyPhoneText.setText(getString(R.string.leftbracket) + getString(R.string.gonghao) +
                    applyUserJobNo + getString(R.string.rightbracket));
        }else if(!JsonUtils.isEmpty(applyUserPhone)){
            applyPhoneText.setText(getString(R.string.leftbracket) +
                    applyUserPhone + getString(R.string.rightbracket));
        }
        // Tapping dials the applicant phone, passing an empty string when no phone was sent.
        applyPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               CommonUtils.callPhone(StringDefaults.orEmpty(applyUserPhone), (Context) NewCarStatusDiaoDuCompleteActivity.this);
            }
        });


        // Passengers fill the list adapter and a one-line summary of "name(job label job number)"
        // entries joined by ";", where a missing or "null" job number leaves just the name.
        if(orderDataBean.get("orderUserList") != null){
            String orderUserListJson = orderDataBean.get("orderUserList").toString();
            TypeToken<List<OrderUserBean>> orderUserToken = new TypeToken<List<OrderUserBean>>(){};
            final List<OrderUserBean> orderUserBeanList = JsonUtils.fromJson(orderUserListJson,orderUserToken);
            OrderUserAdapter orderUserAdapter = new OrderUserAdapter(this,orderUserBeanList);
            userList.setAdapter(orderUserAdapter);

            String users = "";
            if(orderUserBeanList != null && orderUserBeanList.size() != 0){
                for (int i = 0; i < orderUserBeanList.size(); i++){
                    if(i == orderUserBeanList.size() - 1){
                        if(!TextUtils.isEmpty(orderUserBeanList.get(i).getUserJobNo())
                                && !TextUtils.equals("null", orderUserBeanList.get(i).getUserJobNo())){
                            users += orderUserBeanList.get(i).getUserRealName() + getString(R.string.leftbracket) + getString(R.string.gonghao) + orderUserBeanList.get(i).getUserJobNo() + getString(R.string.rightbracket);
                        }else{
                            users += orderUserBeanList.get(i).getUserRealName() ;
                        }
                    }else{
                        if(!TextUtils.isEmpty(orderUserBeanList.get(i).getUserJobNo())
                                && !TextUtils.equals("null", orderUserBeanList.get(i).getUserJobNo())){
                            users += orderUserBeanList.get(i).getUserRealName() + getString(R.string.leftbracket) + getString(R.string.gonghao) + orderUserBeanList.get(i).getUserJobNo() + getString(R.string.rightbracket) + ";";
                        }else{
                            users += orderUserBeanList.get(i).getUserRealName() + ";";
                        }
                    }
                }
            }
            if(TextUtils.isEmpty(users) || "null".equals(users)){
                userPersonText.setText("");
            }else{
                userPersonText.setText(users);
            }

        }else{
            userPersonText.setText("");
        }


        // Passenger count with the R.string.ren suffix appended.
        if(orderDataBean.get("num") != null){
            String num = "" + orderDataBean.get("num").toString();
            if(!TextUtils.isEmpty(num) && !"null".equals(num)){
                carNumText.setText(num + getResources().getString(R.string.ren));
            }else{
                carNumText.setText("");
            }
        }else{
            carNumText.setText("");
        }

        if(orderDataBean.get("times") != null){
            String times = orderDataBean.get("times").toString();
            if(!TextUtils.isEmpty(times) && !"null".equals(times)){
                durationText.setText(times);

            }else{
                durationText.setText("");

            }
        }else{
            durationText.setText("");
        }

        // The scope code is mapped to its display text through the enum JSON stored by
        // loadOrderDetail; an unknown code gives an empty text.
        Map<String, Object> scopeEnumBeanMap=JsonUtils.toMap(scopeEnumJson);
        if(orderDataBean.get("scope") != null){
            String scope = orderDataBean.get("scope").toString();
            String scopeDesc = "";
            if(scopeEnumBeanMap!=null){
                if(scopeEnumBeanMap.get(scope)!=null){
                    scopeDesc=scopeEnumBeanMap.get(scope).toString();
                }
            }
            if(!TextUtils.isEmpty(scopeDesc) && !"null".equals(scopeDesc)){
                rangeText.setText(scopeDesc);


            }else{
                rangeText.setText("");


            }
        }else{
            rangeText.setText("");

        }

        // Same lookup for the order type; when the order has no type key, the previous text in
        // carTypeText stays.
        Map<String,Object> orderTypeEnumBeanMap=JsonUtils.toMap(typeEnumJson);
        if(orderDataBean.get("type") != null){
            String type = orderDataBean.get("type").toString();
            String typeDesc = "";
            if(orderTypeEnumBeanMap!=null){
                if(orderTypeEnumBeanMap.get(type)!=null){
                    typeDesc=orderTypeEnumBeanMap.get(type).toString();
                }
            }
            if(!TextUtils.isEmpty(typeDesc) && !"null".equals(typeDesc)){
                carTypeText.setText(typeDesc);

            }else{
                carTypeText.setText("");

            }
        }

        if(orderDataBean.get("reason") != null){
            String reason = orderDataBean.get("reason").toString();
            if(!TextUtils.isEmpty(reason) && !"null".equals(reason)){
                reasonText.setText(reason);

            }else{
                reasonText.setText("");

            }
        }else{
            reasonText.setText("");

        }


        // The remark comes from the reply's separate remarkMap, not from the order map.
        Map<String,Object> remarkBeanMap=JsonUtils.toMap(remarkJson);
        String remark = "";
        if(remarkBeanMap!=null){
            if(remarkBeanMap.get("remark")!=null){
                remark=remarkBeanMap.get("remark").toString();
            }
        }

        if(!TextUtils.isEmpty(remark) && !"null".equals(remark)){
            remarkText.setText(remark);
        }else{
            remarkText.setText("");
        }

        // Boarding and drop-off addresses are read from the "address" field of their nested maps;
        // an empty address shows the nullstr placeholder.
        if(orderDataBean.get("upOrderAddressDTO") != null){
            String upOrderAddressDTO = orderDataBean.get("upOrderAddressDTO").toString();
            Map<String,Object> upOrderAddressDTOBean = JsonUtils.toMap(upOrderAddressDTO);
            String addr = "";
            if(upOrderAddressDTOBean!=null){
                if(upOrderAddressDTOBean.get("address")!=null){
                    addr=upOrderAddressDTOBean.get("address").toString();
                }
            }
            if(!TextUtils.isEmpty(addr)){
                upPlaceText.setText(addr);
            }else{
                upPlaceText.setText(getString(R.string.nullstr));
            }
        }else{
            upPlaceText.setText(getString(R.string.nullstr));
        }

        if(orderDataBean.get("downOrderAddressDTO") != null){
            String downOrderAddressDTO = orderDataBean.get("downOrderAddressDTO").toString();
            Map<String,Object> downOrderAddressDTOBean = JsonUtils.toMap(downOrderAddressDTO);
            String addr = "";
            if(downOrderAddressDTOBean!=null){
                if(downOrderAddressDTOBean.get("address")!=null){
                    addr=downOrderAddressDTOBean.get("address").toString();
                }
            }
            if(!TextUtils.isEmpty(addr)){
                downPlaceText.setText(addr);
            }else{
                downPlaceText.setText(getString(R.string.nullstr));
            }
        }else{
            downPlaceText.setText(getString(R.string.nullstr));
        }

        // Via addresses are joined with ";". The row is hidden when the result is empty or is the
        // literal "null", which a single address with a null value produces.
        if(orderDataBean.get("viaOrderAddressDTOList") != null){
            String viaOrderAddressDTOListJson = orderDataBean.get("viaOrderAddressDTOList").toString();
            List<OrderAddressBean> orderAddressBeans = JsonUtils.fromJson(viaOrderAddressDTOListJson,new TypeToken<List<OrderAddressBean>>(){});
            String wayPints = "";
            if(orderAddressBeans != null){
                for (int i = 0; i < orderAddressBeans.size(); i++){
                    if(i == orderAddressBeans.size() - 1){
                        wayPints += orderAddressBeans.get(i).getAddress();
                    }else{
                        wayPints += orderAddressBeans.get(i).getAddress() + ";";
                    }
                }
            }
            if(TextUtils.equals(wayPints, "") || TextUtils.equals(wayPints, "null")){
                wayToLayout.setVisibility(View.GONE);
            }else{
                wayToLayout.setVisibility(View.VISIBLE);
            }
            viaPlaceText.setText(wayPints);
        }else{
            wayToLayout.setVisibility(View.GONE);
        }

        //附件
        if (null != imageList && imageList.size() != 0) {
            emptyText.setVisibility(View.GONE);
            enclosureLayout.setVisibility(View.VISIBLE);
            downPlaceView.setVisibility(View.VISIBLE);
            ImageAdapter imageAdapter = new ImageAdapter(this,imageList,true);
            checkPicGrid.setAdapter(imageAdapter);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            enclosureLayout.setVisibility(View.GONE);
            downPlaceView.setVisibility(View.GONE);
        }

        // Only "YES" shows the round-trip text; anything else, including a missing value, shows
        // the one-way text.
        String isComeBack = (String) orderDataBean.get("isComeBack");
        if(!TextUtils.isEmpty(isComeBack) && !TextUtils.equals(isComeBack, "null") && TextUtils.equals("YES", isComeBack)){
            returnTripText.setText(getString(R.string.wangfang));
        }else{
            returnTripText.setText(getString(R.string.dancheng));
        }

        // The assist driver row is hidden in all three cases. Only the equipped driver text
        // changes, and it stays as it was when the value is neither YES nor NO.
        String isNeedDriver = (String) orderDataBean.get("isNeedDriver");
        if(!TextUtils.isEmpty(isNeedDriver) && !TextUtils.equals(isNeedDriver, "null") && TextUtils.equals("YES", isNeedDriver)){
            assistDriverLayout.setVisibility(View.GONE );
            equippedDriverText.setText(getString(R.string.shi));
        }else if(!TextUtils.isEmpty(isNeedDriver) && !TextUtils.equals(isNeedDriver, "null") && TextUtils.equals("NO", isNeedDriver)){
            assistDriverLayout.setVisibility(View.GONE );
            equippedDriverText.setText(getString(R.string.fou));
        }else{
            assistDriverLayout.setVisibility(View.GONE );
        }

        carInfoHelper.bindDriverAndAssociateInfo(orderDataBean,this,false,true);

        // The history link in the title bar is shown only for orders opened with isDiaoDu true.
        if(isDiaoDu){
            rightTitleText.setVisibility(View.VISIBLE);
        }else{
            rightTitleText.setVisibility(View.GONE);
        }
        rootLayout.setVisibility(View.VISIBLE);
        // Runs last so it overrides every earlier bottom bar choice made from the car list.
        if (!isShowBottom) {
            dispatchBottomLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps each dispatched car's plate, driver and bean into an AssistDriverFinishBean and lets
     * AssistDriverListManager build the list inside ll_linearlayout; a null order map hides that
     * container instead.
     */
    private void showAssistDrivers(List<OrderCarBean> carBeans, Map<String,Object> orderDataBean){
        List<AssistDriverFinishBean> assistDrivers = new ArrayList<>();
        for(OrderCarBean bean : carBeans){
            AssistDriverFinishBean assistDriver = new AssistDriverFinishBean();
            assistDriver.setCarNO(bean.getCarNo());
            assistDriver.setDriverName(bean.getDriverUserRealName());
            assistDriver.setOrderCarBean(bean);
            assistDrivers.add(assistDriver);
        }
        LinearLayout ll_linearlayout =  (LinearLayout) findViewById(R.id.ll_linearlayout);
        if(orderDataBean == null){
            ll_linearlayout.setVisibility(View.GONE);
        }else{
            ll_linearlayout.setVisibility(View.VISIBLE);
            AssistDriverListManager.getInstance().setup(this, ll_linearlayout, assistDrivers, orderDataBean);
        }

    }

    /**
     * Called only after dispatchLogs has been built in loadOrderDetail.
     */
    private void bindLogList(){
        logAdapter = new OrderLogAdapter(this,dispatchLogs);
        logListView.setAdapter(logAdapter);
    }

    private List<NewOrderLogBean> dispatchLogs;
    /**
     * Filled in bindOrderInfo with one entry per dispatched car and passed to the location screen.
     */
    private List<OrderCarListBean> orderCarList = new ArrayList<>();

    /**
     * Runs on the main thread; any RefreshEvent closes this screen. The subscription made in
     * onCreate ends in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(RefreshEvent event){
        finish();
    }

    /**
     * Fills the header from launch extras only, so it must run after readIntentExtras.
     */
    private  void bindBasicInfo(){
        // With no idenNo extra the default "--" gives "NO.--".
        orderNumText.setText("NO."+idenNo);
        // The fee string is parsed as a double and reformatted; if it does not parse, the catch
        // logs it and the raw string is shown.
        try {
            //将String 转换成2.00 str类型
            feeMoney  =  MapUtils.formatCoordinate(Double.valueOf(feeMoney));
        } catch (Exception e) {
            LogUtils.e("NewCarStatusDiaoDuCompleteActivity","setViewData: ",e);
        }
        moneyText.setText(feeMoney);
        // Both "1" and "0" hide the fee detail; any other value leaves the layout's visibility
        // unchanged.
        if(!TextUtils.isEmpty(isFinished) && TextUtils.equals(isFinished,"1")){
            feeDetailLayout.setVisibility(View.GONE);
        }else if(!TextUtils.isEmpty(isFinished) && TextUtils.equals(isFinished,"0")){
            feeDetailLayout.setVisibility(View.GONE);
        }

        // A cancel-order flag of "1" shows the cancel button and hides both action bars; otherwise
        // an unfinished order ("0") hides the bottom bar.
        if(!TextUtils.isEmpty(isNeedFeiDan) && TextUtils.equals(isNeedFeiDan,"1")){
            bottomLayout.setVisibility(View.VISIBLE);
            cancelFeiDanButton.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            dispatchBottomLayout.setVisibility(View.GONE);
        }else if(!TextUtils.isEmpty(isFinished) && TextUtils.equals(isFinished,"0")){
            bottomLayout.setVisibility(View.GONE);
            cancelFeiDanButton.setVisibility(View.GONE);
        }



    }

    /**
     * Both helpers bind their own views in initViews and are filled later, one from the check
     * images and one from the order map.
     */
    private CheckInfoViewHelper imageHelper = new CheckInfoViewHelper();

    private DriverAssociateViewHelper carInfoHelper = new DriverAssociateViewHelper();
    //初始化控件
    private void initViews() {
        // From API 19 on, the title bar gets a top margin equal to the status bar height so it
        // sits below the status bar.
        RelativeLayout textView = (RelativeLayout) findViewById(R.id.ll_title);
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            textView.setLayoutParams(layoutParams);
        }
        imageHelper.bindLayoutViews(this);


        signPicGrid = (NoScrollGridView) findViewById(R.id.picgridView_sign);
        signPicLayout = (LinearLayout) findViewById(R.id.ll_pic_sign);
        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        locationText = (TextView) findViewById(R.id.tv_location);
        locationIcon = (ImageView) findViewById(R.id.iv_location);
        showMessageIcon = (ImageView) findViewById(R.id.iv_show_message);
        orderNumText = (TextView) findViewById(R.id.tv_tv_order_num);
        startTimeText = (TextView) findViewById(R.id.tv_ues_car_time);
        endTimeText = (TextView) findViewById(R.id.tv_ues_car_end_time);
        unitText = (TextView) findViewById(R.id.tv_use_car_unit);
        applyNameText = (TextView) findViewById(R.id.tv_apply_name);

        applyPhoneText = (TextView) findViewById(R.id.tv_apply_phone);
        userPersonText = (AlwaysMarqueeTextView) findViewById(R.id.usercarperson);
        userList = (NoScrollListView) findViewById(R.id.listview_useperson);

        carNumText = (TextView) findViewById(R.id.tv_use_car_num);
        durationText = (TextView) findViewById(R.id.tv_use_car_duration);
        rangeText = (TextView) findViewById(R.id.tv_use_car_range);
        carTypeText = (TextView) findViewById(R.id.tv_use_car_type);
        reasonText = (TextView) findViewById(R.id.tv_use_car_reason);
        carApplyText = (TextView) findViewById(R.id.tv_car_apply);
        equippedDriverText = (TextView) findViewById(R.id.tv_equipped_drivers);
        returnTripText = (TextView) findViewById(R.id.tv_wangfan);
        remarkText = (TextView) findViewById(R.id.tv_use_car_remarks);
        upPlaceText = (TextView) findViewById(R.id.tv_up_place);
        viaPlaceText = (TextView) findViewById(R.id.tv_pathway);
        downPlaceText = (TextView) findViewById(R.id.tv_down_place);
        hideMessageIcon = (ImageView) findViewById(R.id.iv_hide_message);
        hideLayout = (LinearLayout) findViewById(R.id.ll_hide);
        dividerView = findViewById(R.id.view_line);
        dispatchInfoLayout = (LinearLayout) findViewById(R.id.ll_dispatch_information);
        dispatcherText = (TextView) findViewById(R.id.tv_diaoduyuan);
        sendCarList = (NoScrollListView) findViewById(R.id.listview_send_car);
        otherInfoLayout = (LinearLayout) findViewById(R.id.ll_other_information);
        mileageText = (TextView) findViewById(R.id.tv_the_mileage);
        totalCostText = (TextView) findViewById(R.id.tv_total_cost);
        checkPicGrid = (NoScrollGridView) findViewById(R.id.picgridView);
        checkPicLayout = (LinearLayout) findViewById(R.id.ll_pic_check);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_all);
        feeDetailLayout = (LinearLayout) findViewById(R.id.layoutfeedetail);
        moneyText = (TextView) findViewById(R.id.money);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        cancelFeiDanButton = (MiddleButton) findViewById(R.id.feidan);

        // The detail block starts expanded, so only the hide icon's state applies until the user
        // toggles it.
        hideLayout.setVisibility(View.VISIBLE);
        showMessageIcon.setVisibility(View.GONE);
        // Created here, before loadOrderDetail adds to it and before the history link can pass it
        // on.
        allLogs = new ArrayList<>();
        logListView = (NoScrollListView) findViewById(R.id.listView);
        dispatchPersonLayout = (RelativeLayout) findViewById(R.id.rl_diaodu_person);
        wayToLayout = (RelativeLayout) findViewById(R.id.rl_way_to);
        assistDriverLayout = (RelativeLayout) findViewById(R.id.rl_peibeidriver);
        emptyText =  (TextView) findViewById(R.id.tv_wu);
        enclosureLayout = (RelativeLayout) findViewById(R.id.rl_enclosure);
        downPlaceView = findViewById(R.id.view_downplcae);

        CommonUtils.expandTouchArea(showMessageIcon, 50, 50, 100, 100);
        CommonUtils.expandTouchArea(hideMessageIcon, 50, 50, 100, 100);
        CommonUtils.expandTouchArea(locationLayout, 50, 50, 100, 100);

        actionLayout = (LinearLayout) findViewById(R.id.ll_bottom_action);
        rejectButton = (MiddleButton) findViewById(R.id.jujue);
        dispatchButton = (MiddleButton) findViewById(R.id.paiche);

        dispatchBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_diaodu);


        withdrawButton = (MiddleButton) findViewById(R.id.withdrawal);
        modifyButton = (MiddleButton) findViewById(R.id.modify);
        // The role, organ id and user id saved for the signed-in user are forwarded when
        // StartDiaoduActivity is launched.
        SharedPreferences userCarInfo = CommonUtils.getSharedPrefs(this, "user_info_car");

        roleType = userCarInfo.getString("role_type", "");
        organId = userCarInfo.getString("organid", "");
        userId = userCarInfo.getString("id", "");
        driverApplyText = (TextView) findViewById(R.id.tv_driver_apply);
        carInfoHelper.bindLayoutViews(this);
    }
    //获取意图的内容
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                idenNo = bundle.getString("idenNo", "--");
                applyId= bundle.getString("applyId", "");
                // The key is lowercase "feemoney", matching start(); the default "0" becomes
                // "0.00" after formatting in bindBasicInfo.
                feeMoney = bundle.getString("feemoney", "0");
                isFinished = bundle.getString("isFinished", "0");
                // Read with a default of "0" when the key is absent; bindBasicInfo compares it
                // with "1".
                isNeedFeiDan = bundle.getString("isNeedFeiDan", "0");
                isNeedShowBottom = bundle.getString("isNeedShowBottom");
                isNeedCheckImg = bundle.getString("isNeedCheckImg");
                isDiaoDuFinish = bundle.getString("isDiaoDuFinish");
                //是否已经调度  isDiaoDu
                isDiaoDu = bundle.getBoolean("isDiaoDu", false);
                reasonList = bundle.getStringArrayList("reason");
                startTime = bundle.getString("startTime");
                orderListBean = bundle.getParcelable("orderListBean");
                isUseCentralizedDispatch = bundle.getString("isUseCentralizedDispatch");
                isUseCentralizedDispatchAnhui = bundle.getString("isUseCentralizedDispatch_anhui");
                isShowBottom  = bundle.getBoolean("isShowBottom", false);
                centralizedAttachmentsExist = bundle.getString("centralizedDispatchWithAttachmentsExist");
                //是否需要审查照片isNeedCheckImg
                if (!TextUtils.isEmpty(isNeedCheckImg) && TextUtils.equals(isNeedCheckImg, "1")) {
                    checkPicLayout.setVisibility(View.VISIBLE);
                } else {
                    checkPicLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    //设置标题栏
    private void initTitleBar(){
        TextView titleText = (TextView) findViewById(R.id.actionbar_title);
        titleText.setText(getResources().getString(R.string.orderdetails));
        rightTitleText = (TextView) findViewById(R.id.acitionbar_right_title);
        rightTitleText.setText(getResources().getString(R.string.history));
        // Opens the operation history with every log plus both log type enum maps; allLogs must be
        // a Serializable list, which the ArrayList made in initViews is.
        rightTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewCarStatusDiaoDuCompleteActivity.this, NewOrderCZJLActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("messageInforList", (Serializable) allLogs);
                bundle.putString("applyLogTypeEnumMapStr",applyLogTypeJson);
                bundle.putString("orderLogTypeEnumMapStr",orderLogTypeJson);
                bundle.putBoolean("isShowName",true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        Button backButton = (Button) findViewById(R.id.btn_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the normal back handling, so leaving this way does not call the refresh
                // callback.
                onBackPressed();
            }
        });
    }

    //绑定点击事件
    private void bindClickListeners(){
        locationLayout.setOnClickListener(this);

        showMessageIcon.setOnClickListener(this);
        hideMessageIcon.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        // Reject and withdraw buttons get the same setSituation value; dispatch and modify keep
        // their defaults.
        rejectButton.setSituation(4);
        dispatchButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        withdrawButton.setSituation(4);
        modifyButton.setOnClickListener(this);
    }

    /**
     * One handler for all registered views, chosen by view id.
     */
    @Override
    public void onClick(View view) {
        final int i = view.getId();
        if (i == R.id.ll_location) {
            // Opens the car location screen with the order id and the car list filled in
            // bindOrderInfo.
            DiaoDuCarLocationActivity.start(this, applyId, orderCarList);

        }else if (i == R.id.iv_show_message) {
            // Show and hide swap the detail block and the two icons; both paths hide the divider.
            hideLayout.setVisibility(View.VISIBLE);
            showMessageIcon.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            hideMessageIcon.setVisibility(View.VISIBLE);

        } else if (i == R.id.iv_hide_message) {
            hideLayout.setVisibility(View.GONE);
            showMessageIcon.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.GONE);
            hideMessageIcon.setVisibility(View.GONE);
        } else if(i == R.id.jujue){
            showRejectDialog();
        }else if(i == R.id.paiche){
            showDispatchDialog();
        }else if(i == R.id.withdrawal){
            showWithdrawDialog();
        }else if(i == R.id.modify){
            // Modify opens StartDiaoduActivity with the edit flag true and empty dispatch
            // settings, passing dispatchCallback so this screen closes on success.
            StartDiaoduActivity.start(this, orderListBean, orderCallback, true,roleType,organId,userId,"","","",dispatchCallback,"");
        }
    }

    /**
     * 驳回对话框
     */
    private void showRejectDialog(){
        // The dialog offers the preset reasons and a free-text box. Submitting needs a non-empty
        // trimmed reason and posts it with the order id to the refuse endpoint.
        View view = View.inflate(this,R.layout.car_easy_jujue_dialog,null);
        final Dialog dialog = CommonUtils.createDialog(NewCarStatusDiaoDuCompleteActivity.this, view,1f,0.5f);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(getString(R.string.rejectorder));
        final EditText reasonEdit = (EditText) view.findViewById(R.id.et_reason);

        Drawable drawable = ShapeUtils.createStrokedShape(0
                , getResources().getColor(R.color.bg)
                , DensityUtils.dip2px(this, 2.0f)
                , DensityUtils.dip2px(this, 1.0f)
                , getResources().getColor(R.color.bg));
        reasonEdit.setBackgroundDrawable(drawable);

        reasonEdit.setHint(getString(R.string.inputorchoosejujuereson));
        final Button submitBtn = (Button) view.findViewById(R.id.dialogsubmit);
        Button cancelBtn = (Button) view.findViewById(R.id.dialogcancel);

        ListView reasonListView = (ListView) view.findViewById(R.id.list);
        reasonListView.setVisibility(View.VISIBLE);
        reasonListView.setAdapter(new RejectReasonAdapter(this,reasonList));
        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view1, int i, long l) {
                // Tapping a preset copies it into the text box and puts the cursor at its end so
                // it can be edited.
                if(reasonList != null && reasonList.size() != 0){
                    reasonEdit.setText(reasonList.get(i));
                    reasonEdit.setSelection(reasonEdit.getText().toString().trim().length());
                }
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String reason = reasonEdit.getText().toString().trim();
                // An empty reason keeps the dialog open and shows the hint text as a toast.
                if(!JsonUtils.isEmpty(reason)){
                    dialog.dismiss();
                    Map<String,String> params = new HashMap<>();

                    params.put("orderId",applyId);
                    params.put("reason",reason);

                    RequestTask requestTask = new RequestTask(NewCarStatusDiaoDuCompleteActivity.this,null);
                    requestTask.setShowType(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> result, Map<String, String> headMap) {
                            String tip = (String) result.get("result");
                            String message = (String) result.get("message");
                            // On success the caller's list refreshes before this screen closes.
                            // The server message is shown either way, and a missing message
                            // appears as "null".
                            if("success".equals(tip)){
                                if (orderCallback != null) {
                                    orderCallback.refresh();
                                }
                                finish();
                            }
                            CommonUtils.showToast(NewCarStatusDiaoDuCompleteActivity.this,message+"");
                        }
                    });
                    requestTask.execute(CarEasyApiConstants.doRefuseDispatchUrl,params);
                }else{
                    CommonUtils.showToast(NewCarStatusDiaoDuCompleteActivity.this,getString(R.string.inputorchoosejujuereson));
                }

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 派车、调度
     */
    private void showDispatchDialog(){
        // Compares the order start with the current time at minute precision, since formatting and
        // reparsing now drops seconds. A start earlier than now asks for confirmation first, while
        // a start equal to or later than now opens dispatching at once.
        try {
            String startDate = startTime;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date d1 = sdf.parse(startDate);
            Date d2 = sdf.parse(sdf.format(new Date()));
            // For example, a start of 09:00 checked at 09:30 shows the confirm dialog, while a
            // start of 10:00 at that time skips it.
            if(d1.before(d2)){
                View view = View.inflate(this,R.layout.car_easy_common_dialog,null);
                final Dialog dialog = CommonUtils.createDialog(NewCarStatusDiaoDuCompleteActivity.this, view,1f,0.5f);
                TextView content = (TextView) view.findViewById(R.id.tv_content);
                Button cancel = (Button) view.findViewById(R.id.bt_cancle);
                Button sure = (Button) view.findViewById(R.id.bt_sure);
                content.setText(R.string.goonsendcar);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Launches dispatching with the centralized dispatch flags, the order's
                        // organ id and dispatchCallback.
                        StartDiaoduActivity.start(NewCarStatusDiaoDuCompleteActivity.this, orderListBean, orderCallback, false, roleType,organId,userId,isUseCentralizedDispatch,isUseCentralizedDispatchAnhui,orderListBean.getOrganId(), dispatchCallback, centralizedAttachmentsExist);
                    }
                });
            }else{
                StartDiaoduActivity.start(this, orderListBean, orderCallback, false, roleType,organId,userId,isUseCentralizedDispatch,isUseCentralizedDispatchAnhui,orderListBean.getOrganId(), dispatchCallback, centralizedAttachmentsExist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //撤车
    private void showWithdrawDialog(){
        // Lists the order's dispatched cars for selection; the adapter keeps each car's selected
        // flag, which the submit handler reads.
        final List<OrderCarListBean> list = orderListBean.getOrderCarList();
        View view = View.inflate(this, R.layout.car_easy_cancel_diaodu_list_dialog_reconfiguration,null);
        final Dialog dialog = CommonUtils.createFixedHeightDialog(this, view,1f,0.5f);

        TextView title = (TextView) view.findViewById(R.id.title);
        LinearLayout top = (LinearLayout) view.findViewById(R.id.top);
        LinearLayout bottom = (LinearLayout) view.findViewById(R.id.bottom);
        LinearLayout middle = (LinearLayout) view.findViewById(R.id.middle);
        final EditText reason = (EditText) view.findViewById(R.id.et_reason);

        Drawable drawable = ShapeUtils.createStrokedShape(0
                , getResources().getColor(R.color.bg)
                , DensityUtils.dip2px(this, 2.0f)
                , DensityUtils.dip2px(this, 1.0f)
                , getResources().getColor(R.color.bg));
        reason.setBackgroundDrawable(drawable);

        title.setText(getString(R.string.please_select_withdraw_order_info));
        ListView listView = (ListView) view.findViewById(R.id.list);
        com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter.OrderCarAdapter carAdapter = new com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter.OrderCarAdapter(this,list);
        listView.setAdapter(carAdapter);

        RelativeLayout.LayoutParams listViewParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();

        // The header, footer and middle parts are measured so the list gets only the height the
        // dialog has left.
        top.measure(0,0);
        bottom.measure(0,0);
        middle.measure(0,0);
        int listHeight = CommonUtils.getListViewHeight(listView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int allHeight = params.height;
        int topHeight = top.getMeasuredHeight();
        int bottomHeight = bottom.getMeasuredHeight();
        int middleHeight = middle.getMeasuredHeight();
        // The list is capped at the space left over and the dialog shrinks to fit. With a dialog
        // 1000 high and parts of 100, 150 and 250, a 300 list gives a dialog of 800, while a 700
        // list is cut to 500 and the dialog stays at 1000.
        int listParentViewHeight = allHeight - topHeight - bottomHeight - middleHeight;
        int listActualHeight = listHeight>listParentViewHeight?listParentViewHeight:listHeight;
        listViewParams.height = listActualHeight;
        params.height = listActualHeight + bottomHeight + topHeight + middleHeight;
        listView.setLayoutParams(listViewParams);
        dialog.getWindow().setAttributes(params);


        Button submit = (Button) view.findViewById(R.id.dialogsubmit);
        Button cancel = (Button) view.findViewById(R.id.dialogcancel);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean flag = false;
                // Builds a JSON array of {"orderCarId": id} for each selected car; index keeps the
                // entries contiguous while unselected cars are skipped.
                JSONArray array = new JSONArray();

                int index = 0;
                try {
                    for(int i = 0; i < list.size(); i++){
                        if(list.get(i).isSelected()){
                            flag = true;
                            JSONObject object = new JSONObject();
                            object.put("orderCarId", list.get(i).getOrderCarId());
                            array.put(index, object);
                            index ++;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With nothing selected the dialog stays open and a toast asks for a selection.
                if(!flag){
                    CommonUtils.showToastRes(NewCarStatusDiaoDuCompleteActivity.this,R.string.please_select_first);
                }else{
                    String reasonStr = reason.getText().toString().trim();
                    dialog.dismiss();
                    Map<String,String> params = new HashMap<>();
                    // Uses the order id from orderListBean, not applyId, and sends the remark even
                    // when it is empty.
                    params.put("orderId", orderListBean.getOrderId());
                    params.put("orderCarIdJson", array.toString());
                    params.put("remark", reasonStr);

                    RequestTask requestTask = new RequestTask(NewCarStatusDiaoDuCompleteActivity.this,null);
                    requestTask.setShowType(0);
                    requestTask.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> result, Map<String, String> headMap) {
                            try {
                                String tip = result.get("result").toString();
                                String message = result.get("message").toString();
                                // On success the caller refreshes and this screen closes; the
                                // message toast shows in both cases, and a missing key is caught
                                // below.
                                if("success".equals(tip)){
                                    if (orderCallback != null) {
                                        orderCallback.refresh();
                                    }
                                    finish();
                                }
                                CommonUtils.showToast(NewCarStatusDiaoDuCompleteActivity.this,message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    requestTask.execute(CarEasyApiConstants.doCancelDispatchUrl,params);
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    //日志列表
    private final class OrderLogViewHolder{
        private TextView statusText;
        private TextView timeText;
        private TextView numText;
        private TextView remarkText;
    }

    /**
     * Shows logs in reverse of list order: position 0 shows the last entry. The status text comes
     * from the apply or order log type enum map chosen by the entry's log type.
     */
    private class OrderLogAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<NewOrderLogBean> orderLogBeans;

        private OrderLogAdapter(Context context,List<NewOrderLogBean> orderLogBeans){
            this.inflater = LayoutInflater.from(context);
            this.orderLogBeans = orderLogBeans;
        }

        @Override
        public int getCount() {
            return orderLogBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return orderLogBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            OrderLogViewHolder orderLogViewHolder;
            if(convertView == null){
                orderLogViewHolder = new OrderLogViewHolder();
                convertView = inflater.inflate(R.layout.car_easy_car_status_item,viewGroup,false);
                orderLogViewHolder.statusText = (TextView) convertView.findViewById(R.id.poi_status);
                orderLogViewHolder.remarkText = (TextView) convertView.findViewById(R.id.poi_remark);
                orderLogViewHolder.timeText = (TextView) convertView.findViewById(R.id.poi_time);
                orderLogViewHolder.numText = (TextView) convertView.findViewById(R.id.poi_num);
                convertView.setTag(orderLogViewHolder);
            }else{
                orderLogViewHolder = (OrderLogViewHolder) convertView.getTag();
            }
            // Remark, status and time read from index size-1-position, so with 3 logs position 0
            // shows entry 2.
            String remark = orderLogBeans.get(orderLogBeans.size()-1-position).getRemark();  //内容
            if(!TextUtils.isEmpty(remark) && !TextUtils.equals("null",remark)){
                orderLogViewHolder.remarkText.setText(remark);
                orderLogViewHolder.remarkText.setVisibility(View.VISIBLE);
            }else{
                orderLogViewHolder.remarkText.setVisibility(View.GONE);
            }
            String logType = orderLogBeans.get(orderLogBeans.size()-1-position).getLogType();
            String type = "";
            if (orderLogBeans.get(orderLogBeans.size() - 1 - position).getType() != null) {
                type = orderLogBeans.get(orderLogBeans.size() - 1 - position).getType();  //状态
            }
            String typeText = "";
            // A log type other than "apply" or "order", or a code missing from its map, leaves the
            // status text blank.
            if(!TextUtils.isEmpty(logType) && TextUtils.equals(logType, "apply")){
                Map<String,Object> mapBean=JsonUtils.toMap(applyLogTypeJson);
                if(mapBean!=null && mapBean.get(type)!=null){
                    typeText=mapBean.get(type).toString();
                }
            }else if(!TextUtils.isEmpty(logType) && TextUtils.equals(logType, "order")){
                Map<String,Object> mapBean=JsonUtils.toMap(orderLogTypeJson);
                if(mapBean!=null && mapBean.get(type)!=null){
                    typeText=mapBean.get(type).toString();
                }
            }
            orderLogViewHolder.statusText.setText(typeText);
            orderLogViewHolder.timeText.setText(orderLogBeans.get(orderLogBeans.size()-1-position).getDateCreated());  //时间
            // The number label reads the entry at the unreversed position.
            orderLogViewHolder.numText.setText(orderLogBeans.get(position).getNum());

            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the EventBus subscription made in onCreate so no RefreshEvent reaches this finished
        // screen.
        EventBus.getDefault().unregister(this);
    }
}

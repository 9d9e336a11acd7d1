/*
 * Shows the details of one car-use order, looked up by order id, and lets the user go on to a
 * follow-up check page from two buttons. start() launches the page with an application number and
 * an order id. onCreate binds the views, reads both extras and requests the order detail. The
 * response callback keeps three enum JSON strings and then hands the order map and the log list to
 * bindOrderDetail, which fills every row and calls bindLogAndImages for check remarks and check
 * images. The root layout stays hidden until binding finishes, and a NewCheckFinishEvent on the
 * default EventBus closes the page.
 */
package com.obvoto.careasy.check.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarinfoListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderDriverInfoListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.AttachListActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GWApplyFileBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DriverAssociateViewHelper;
import com.obvoto.careasy.baselib.library.utils.SignPicViewHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.check.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the click listener for the two bottom buttons, the attachment row and the title
 * back button; onClick tells them apart by view id.
 */
public class RentNewDispatchCheckActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout viaPlaceLayout;
    private AlwaysMarqueeTextView viaLocationText;
    private LinearLayout picLayout, attachLayout;
    private NoScrollGridView picGrid;
    /**
     * Kept from readIntent; onClick builds its own local intents and does not use this field.
     */
    private Intent intent;
    private String idenNo;
    /**
     * Sent as the only parameter of the detail request and forwarded by both bottom buttons, so it
     * must be read before loadOrderDetail runs.
     */
    private String orderId;
    private TextView userPersonText, applyNoText,
            upLocationText, downLocationText;
    private TextView driversText,startDateText,endDateText,userPersonNumText,useCarDataText,carUserSpacesText,useCarTypeText,reasonText,remarkText;
    private MiddleButton btnReject, btnApprove;
    private Button backButton;
    private TextView wfText, peibeiDriverText, checkText;
    private LinearLayout peibeiDriverLayout,driversLayout, bottomLayout, checkMsgLayout,
            normalPlaceLayout, routePlaceLayout, routePlace1Layout, routePlace2Layout, fromOrganNameLayout,projectNoLayout;
    private TextView upLocation1Text, downLocation1Text, upLocation2Text, downLocation2Text,projectNoText;
    private AlwaysMarqueeTextView jobNoText, userCarPersonText;
    private NoScrollGridView picCheckGrid;
    private LinearLayout picCheckLayout;
    private TextView fromOrganNameText;
    private AlwaysMarqueeTextView checkMessageText;
    private TextView carNosText;
    /**
     * These three views are found by ButterKnife.bind in onCreate. bindOrderDetail puts a label
     * into tv_fly_train and a flight or train number into fly_train, and shows or hides
     * ll_fly_train by order type.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.temp_layout)
    TextView fly_train;
    @BindView(com.obvoto.careasy.personalcar.R.id.week_recycler)
    TextView tv_fly_train;
    @BindView(com.obvoto.careasy.personalcar.R.id.ll_select_car_type)
    LinearLayout ll_fly_train;
    /**
     * Filled from the order's applyImgList in bindOrderDetail and shown in picGrid; addAll
     * appends, so each call adds to what a previous call left here.
     */
    private List<ImageDetailBean> imageList = new ArrayList<ImageDetailBean>();
    /**
     * Read only by the attachment click, which opens the attachment list when this holds items and
     * otherwise shows a toast.
     */
    private List<GWApplyFileBean> applyFileList = new ArrayList<>();
    private RelativeLayout rootLayout;
    private LinearLayout allLayout;
    /**
     * branchId and fromOrganId are copied from the order map in bindOrderDetail and forwarded by
     * both bottom buttons; they stay null until a successful response has been bound.
     */
    private String branchId;
    private String fromOrganId;
    /**
     * Raw JSON of the model's scopeEnumMap, typeEnumMap and remarkMap, stored by the response
     * callback before bindOrderDetail runs, because bindOrderDetail looks up the order's scope and
     * type codes in the first two.
     */
    private String scopeEnumJson;
    private String typeEnumJson;
    private String remarkJson;

    /**
     * Both helpers first get their views in onSaved and only then receive data in bindOrderDetail;
     * filling them before binding their views would leave them nothing to write to.
     */
    private SignPicViewHelper signPicHelper = new SignPicViewHelper();
    private DriverAssociateViewHelper checkHelper = new DriverAssociateViewHelper();

    /**
     * 页面跳转
     * @param idenNo  申请单号
     * @param orderId 订单id
     */
    public static void start(Context context, String idenNo, String orderId) {
        // The extra keys idenNo and orderId must match the ones readIntent reads back.
        Intent intent = new Intent(context, RentNewDispatchCheckActivity.class);
        intent.putExtra("idenNo", idenNo);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        statusBarTinted = false;
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy; a registered subscriber is held by the default
        // EventBus until unregistered.
        EventBus.getDefault().register(this);
        setContentView(R.layout.check_car_easy_new_car_status);

        // Must follow setContentView, since ButterKnife looks the annotated views up in the layout
        // that was just inflated.
        ButterKnife.bind(this);

        // View lookup must come first: readIntent writes into applyNoText and bottomLayout, and
        // loadOrderDetail needs orderId from readIntent.
        onSaved();

        readIntent();

        loadOrderDetail();
    }

    /**
     * Delivered on the main thread, so finish() is called from the UI thread whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NewCheckFinishEvent event) {
        if( null != event ) {
            this.finish();
        }
    }

    /**
     * Looks up every view the page uses, wires the click listeners and hides the root until order
     * data has been bound.
     */
    private void onSaved() {
        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        // From KitKat on, the content is pushed down by the status bar height, so the top rows are
        // not drawn under the status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            allLayout.setLayoutParams(params);
        }
        fromOrganNameLayout = (LinearLayout) findViewById(R.id.ll_fromOrganName);
        fromOrganNameLayout.setVisibility(View.VISIBLE);
        fromOrganNameText = (TextView) findViewById(R.id.tv_fromOrganName);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_all);
        backButton = (Button) findViewById(R.id.btn_title_back);
        applyNoText = (TextView) findViewById(R.id.applyno);
        startDateText= (TextView) findViewById(R.id.startDate1);
        endDateText= (TextView) findViewById(R.id.endData);
        userPersonText = (TextView) findViewById(R.id.userperson);
        jobNoText = (AlwaysMarqueeTextView) findViewById(R.id.jobNo);
        userPersonNumText = (TextView) findViewById(R.id.userPersonNum);
        useCarDataText = (TextView) findViewById(R.id.useCarData);
        carUserSpacesText = (TextView) findViewById(R.id.carUserSpaces);
        useCarTypeText = (TextView) findViewById(R.id.useCarType);
        reasonText = (TextView) findViewById(R.id.reason);
        remarkText = (TextView) findViewById(R.id.beizu);

        projectNoLayout = (LinearLayout) findViewById(R.id.ll_projectno);
        projectNoText = (TextView) findViewById(R.id.tv_projectno);
        carNosText = (TextView) findViewById(R.id.carnos);
        driversLayout = (LinearLayout) findViewById(R.id.ll_drivers);
        driversText = (TextView) findViewById(R.id.drivers);
        peibeiDriverLayout = (LinearLayout) findViewById(R.id.ll_peibeidriver);	//配备驾驶员的布局
        peibeiDriverText = (TextView) findViewById(R.id.tv_peibeidriver);	//配备驾驶员的文本

        wfText = (TextView) findViewById(R.id.tv_wf);
        upLocationText = (TextView) findViewById(R.id.uplocation);
        downLocationText = (TextView) findViewById(R.id.downlocation);
        viaLocationText = (AlwaysMarqueeTextView) findViewById(R.id.viaLocation);
        viaPlaceLayout = (LinearLayout) findViewById(R.id.ll_via_place);
        picLayout = (LinearLayout) findViewById(R.id.ll_pic);
        picGrid = (NoScrollGridView) findViewById(R.id.picgridView);
        attachLayout = (LinearLayout) findViewById(R.id.ll_attach);
        // The attachment row starts visible and is hidden again as soon as a successful detail
        // response arrives.
        attachLayout.setVisibility(View.VISIBLE);
        btnReject = (MiddleButton) findViewById(R.id.jujue);
        btnApprove = (MiddleButton) findViewById(R.id.pifu);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        userCarPersonText = (AlwaysMarqueeTextView) findViewById(R.id.usercarperson);

        // The argument 4 goes straight to MiddleButton; only this button gets a situation value
        // here.
        btnReject.setSituation(4);
        btnReject.setOnClickListener(this);

        btnApprove.setOnClickListener(this);

        attachLayout.setOnClickListener(this);

        backButton.setOnClickListener(this);

        // Hidden until bindOrderDetail has filled all fields; if binding throws, the page stays
        // hidden.
        rootLayout.setVisibility(View.GONE);

        normalPlaceLayout = (LinearLayout) findViewById(R.id.ll_normal_place);
        routePlaceLayout = (LinearLayout) findViewById(R.id.ll_route_place);
        routePlace1Layout = (LinearLayout) findViewById(R.id.ll_route_place1);
        upLocation1Text = (TextView) findViewById(R.id.uplocation1);
        downLocation1Text = (TextView) findViewById(R.id.downlocation1);
        routePlace2Layout = (LinearLayout) findViewById(R.id.ll_route_place2);
        upLocation2Text = (TextView) findViewById(R.id.uplocation2);
        downLocation2Text = (TextView) findViewById(R.id.downlocation2);

        picCheckLayout = (LinearLayout) findViewById(R.id.ll_pic_check);
        picCheckGrid = (NoScrollGridView) findViewById(R.id.picgridView_check);
        checkMessageText = (AlwaysMarqueeTextView) findViewById(R.id.tv_check_message);
        checkMsgLayout = (LinearLayout) findViewById(R.id.ll_check_msg);
        checkText = (TextView) this.findViewById(R.id.tv_check);

        // Each helper binds its own views from this activity's layout; this must happen after
        // setContentView.
        signPicHelper.bindSignViews(this);
        checkHelper.bindLayoutViews(this);
    }

    private void readIntent() {
        // getIntent() normally returns the launch intent, so the null check mostly guards against
        // an unusual launch.
        intent = getIntent();
        if (intent != null) {
            idenNo = intent.getStringExtra("idenNo");
            orderId = intent.getStringExtra("orderId");
            // Concatenating with an empty string turns a missing extra into the text null instead
            // of throwing.
            applyNoText.setText("" + idenNo);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts orderId to the order detail endpoint. On a success result it parses the model and
     * binds it; on any other result it toasts the server message.
     */
    private void loadOrderDetail() {
        RequestTask task = new RequestTask(this, null);

        Map<String, String> params = new HashMap<String, String>();
        // orderId is sent as read from the intent, even when it is null.
        params.put("orderId", orderId);

        task.setRequestMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> objectMap, Map<String, String> headers) {
                try {
                    // If result is missing or not a String, the cast or the comparison path ends
                    // in the catch below, which shows the data_exception toast.
                    String retCode = (String) objectMap.get("result");
                    if (!"success".equals(retCode)) {
                        // A missing message throws on toString and is caught below, so the user
                        // then sees data_exception instead.
                        showToast(objectMap.get("message").toString());
                    } else {
                        Map<String, Object> modelMap = JsonUtils.jsonToMap(objectMap.get("model").toString());
                        // The attachment row is hidden for every successful response.
                        attachLayout.setVisibility(View.GONE);

                        // logList, order, scopeEnumMap, typeEnumMap and remarkMap must all be in
                        // the model; a missing key throws on toString, is caught below, and the
                        // page stays hidden.
                        String logListStr = modelMap.get("logList").toString();
                        String applyStr = modelMap.get("order").toString();

                        // These three must be stored before bindOrderDetail is called, since it
                        // parses scopeEnumJson and typeEnumJson.
                        scopeEnumJson=modelMap.get("scopeEnumMap").toString();
                        typeEnumJson=modelMap.get("typeEnumMap").toString();
                        remarkJson=modelMap.get("remarkMap").toString();

                        Map<String, Object> applysMap = JsonUtils.jsonToMap(applyStr);
                        bindOrderDetail(applysMap, logListStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        task.execute(CarEasyApiConstants.reqOrderDetailUrl, params);
    }

    /**
     * Builds the check-result text from the log list and the check image grid from imgStr. Only
     * logs of type CHECK count, plus, when isShowCheckResult is true, REJECT logs whose logType is
     * apply. Either way a log needs a remark that is not empty and not the text null. For example,
     * logs CHECK with remark ok and REJECT/apply with remark far give ok;far; with the flag true,
     * and only ok; with it false.
     */
    private void bindLogAndImages(String imgStr, String logStr, boolean isShowCheckResult) {
        List<NewOrderLogBean> logList = JsonUtils.fromJson(logStr, new TypeToken<List<NewOrderLogBean>>() {
        });
        String checkResultStr = "";
        if (null != logList && 0 != logList.size()) {
            for (int i = 0 ; i < logList.size() ; i++) {
                // Type and remark are both tested against the literal text null as well as
                // emptiness, since the server may send that text in place of a value.
                if (!TextUtils.isEmpty(logList.get(i).getType()) && !TextUtils.equals("null", logList.get(i).getType()) &&
                        (TextUtils.equals(logList.get(i).getType(), "CHECK") || (isShowCheckResult && TextUtils.equals(logList.get(i).getType(), "REJECT") && !JsonUtils.isNullOrEmpty(logList.get(i).getLogType()) && TextUtils.equals("apply", logList.get(i).getLogType()))) && !TextUtils.isEmpty(logList.get(i).getRemark()) && !TextUtils.equals("null", logList.get(i).getRemark())) {
                    checkResultStr += logList.get(i).getRemark() + ";";
                }
            }
        }

        if (!TextUtils.isEmpty(checkResultStr) && !TextUtils.equals("null", checkResultStr)) {
            // Removes the single trailing separator each kept remark added, so ok;far; becomes
            // ok;far before it is shown.
            checkResultStr = checkResultStr.substring(0, checkResultStr.length() - 1);
            checkMessageText.setText(checkResultStr);
            checkMsgLayout.setVisibility(View.VISIBLE);
        } else {
            // The wu text is set even though the row is then hidden, so the view never keeps text
            // from an earlier bind.
            checkMessageText.setText(getString(R.string.wu));
            checkMsgLayout.setVisibility(View.GONE);
        }

        List<ImageDetailBean> checkImageList = JsonUtils.fromJson(imgStr, new TypeToken<List<ImageDetailBean>>() {
        });

        List<ImageDetailBean> dealImageLists = new ArrayList<ImageDetailBean>();
        if (null != checkImageList && 0 != checkImageList.size()) {
            for (int i = 0; i < checkImageList.size(); i++) {
                ImageDetailBean bean = checkImageList.get(i);
                // String.valueOf turns a null URL into the text null, which ends in none of the
                // tested extensions, so such entries are dropped.
                String imageUrl = String.valueOf(bean.getImgUrl()).toLowerCase(Locale.ROOT);
                if (!JsonUtils.isNullOrEmpty(imageUrl)) {
                    // Only URLs ending in these image extensions go to the grid. The test
                    // ignores case, so ".JPG" is kept too.
                    if (imageUrl.endsWith("jpg") || imageUrl.endsWith("png") || imageUrl.endsWith("jpeg") || imageUrl.endsWith("bmp") || imageUrl.endsWith("gif")) {
                        dealImageLists.add(bean);
                    }
                }
            }
        }
        // The check image label is shown only when at least one URL passed the extension filter.
        if (dealImageLists.size() != 0) {
            checkText.setVisibility(View.VISIBLE);
            ImageAdapter adapter = new ImageAdapter(this, dealImageLists, true);
            picCheckGrid.setAdapter(adapter);
        } else {
            checkText.setVisibility(View.GONE);
        }
        // The whole check section is hidden only when no remark and no image made it through; if
        // either is present, the section stays as the layout set it.
        if (JsonUtils.isNullOrEmpty(checkResultStr) && dealImageLists.size() == 0) {
            if (null != picCheckLayout) {
                picCheckLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills every order row from the order map and logStr. Keys read with a cast must hold
     * Strings, and keys read with toString must be present. Any exception jumps to the catch at
     * the end, which shows the system_error toast and leaves the root hidden, since it is made
     * visible only on the last step.
     */
    private void bindOrderDetail(Map<String, Object> applyMap, String logStr) {
        try {
            final String applyImgListStr;
            final String applyLogImgListStr;
            final String signImgListStr;
            final String fromOrganName;
            // A cast fails when the value is not a String, for example a nested object, and that
            // failure is caught at the end of the method.
            branchId = (String) applyMap.get("branchId");
            fromOrganId = (String) applyMap.get("fromOrganId");
            applyImgListStr = (String) applyMap.get("applyImgList");
            applyLogImgListStr = (String) applyMap.get("checkImgList");
            signImgListStr = (String) applyMap.get("signImgList");
            fromOrganName = (String) applyMap.get("fromOrganName");

            // StringDefaults.orDash picks the shown text for an empty or missing organ name.
            fromOrganNameText.setText(StringDefaults.orDash(fromOrganName));

            List<ImageDetailBean> applyImgList = JsonUtils.fromJson(applyImgListStr, new TypeToken<List<ImageDetailBean>>() {
            });

            // Only a parsed, non-empty list is appended; a null parse result leaves imageList as
            // it was.
            if (null != applyImgList && 0 != applyImgList.size()) {
                imageList.addAll(applyImgList);
            }


            // Check images and logs are bound before the other fields; true lets REJECT remarks
            // with logType apply appear alongside CHECK remarks.
            bindLogAndImages(applyLogImgListStr, logStr, true);

            signPicHelper.bindSignImages(signImgListStr, this);

            String projectStr = (String) applyMap.get("expenseProjectNo");
            // The project row appears only for a real value; both empty and the text null hide it.
            if (!TextUtils.isEmpty(projectStr) && !TextUtils.equals("null", projectStr)) {
                projectNoLayout.setVisibility(View.VISIBLE);
                projectNoText.setText(projectStr);
            } else {
                projectNoLayout.setVisibility(View.GONE);
            }

            String selectCarType = (String) applyMap.get("selectCarType");

            // An absent orderCarinfoList is parsed from an empty string; every branch below checks
            // the parsed list for null before looping.
            String carInfoListStr = "";
            if (null != applyMap.get("orderCarinfoList")) {
                carInfoListStr = applyMap.get("orderCarinfoList").toString();
            }
            List<OrderCarinfoListBean> orderCarinfoListList = JsonUtils.fromJson(carInfoListStr, new TypeToken<List<OrderCarinfoListBean>>() {
            });

            String orderCarinfoListStr = "";
            // selectCarType picks the car text format; any value other than the three handled ones
            // leaves carNosText untouched. CARNO joins plate numbers with semicolons, and a
            // missing plate becomes an empty slot, so plates A, none and C give A;;C.
            if (!TextUtils.isEmpty(selectCarType) && !TextUtils.equals("null", selectCarType)) {
                if (TextUtils.equals(selectCarType, "CARNO")) {
                    if (null != orderCarinfoListList) {
                        for (int i = 0; i < orderCarinfoListList.size(); i++) {
                            String carNoStr = orderCarinfoListList.get(i).getCarNo();
                            if (TextUtils.isEmpty(carNoStr) || "null".equals(carNoStr)) {
                                carNoStr = "";
                            }
                            if (i == orderCarinfoListList.size() - 1) {
                                orderCarinfoListStr += carNoStr;
                            } else {
                                orderCarinfoListStr += carNoStr + ";";
                            }
                        }
                    }
                    carNosText.setText(orderCarinfoListStr);
                } else if (TextUtils.equals(selectCarType, "CARTYPE")) {
                    // Each entry becomes typeName*count, and a missing count defaults to 1; types
                    // Sedan with 2 and Van with no count give Sedan*2;Van*1.
                    if (null != orderCarinfoListList) {
                        for (int i = 0; i < orderCarinfoListList.size(); i++) {
                            String brandNameStr = orderCarinfoListList.get(i).getCartypeName();
                            String carTypeCountStr = orderCarinfoListList.get(i).getCartypeNum();
                            if (TextUtils.isEmpty(brandNameStr) || "null".equals(brandNameStr)) {
                                brandNameStr = "";
                            }
                            if (TextUtils.isEmpty(carTypeCountStr) || "null".equals(carTypeCountStr)) {
                                carTypeCountStr = "1";
                            }
                            if (i == orderCarinfoListList.size() - 1) {
                                orderCarinfoListStr += brandNameStr + "*" + carTypeCountStr;
                            } else {
                                orderCarinfoListStr += brandNameStr + "*" + carTypeCountStr + ";";
                            }
                        }
                    }
                    carNosText.setText(orderCarinfoListStr);
                } else if (TextUtils.equals(selectCarType, "BRAND_MODEL")) {
                    // Brand and model are joined with no separator before *count, and a missing
                    // count defaults to 1; brand X with model Y and count 3 gives XY*3.
                    if (null != orderCarinfoListList) {
                        for (int i = 0; i < orderCarinfoListList.size(); i++) {
                            String carNoStr = orderCarinfoListList.get(i).getBrandName();
                            String modelStr = orderCarinfoListList.get(i).getModelName();
                            String carModelCountStr = orderCarinfoListList.get(i).getModelNum();
                            if (TextUtils.isEmpty(carNoStr) || "null".equals(carNoStr)) {
                                carNoStr = "";
                            }
                            if (TextUtils.isEmpty(modelStr) || "null".equals(modelStr)) {
                                modelStr = "";
                            }
                            if (TextUtils.isEmpty(carModelCountStr) || "null".equals(carModelCountStr)) {
                                carModelCountStr = "1";
                            }
                            if (i == orderCarinfoListList.size() - 1) {
                                orderCarinfoListStr += carNoStr + modelStr + "*" + carModelCountStr;
                            } else {
                                orderCarinfoListStr += carNoStr + modelStr + "*" + carModelCountStr + ";";
                            }
                        }
                    }
                    carNosText.setText(orderCarinfoListStr);
                }

            }

            String driverInfoStr = "";
            if (null != applyMap.get("orderDriverInfoList")) {
                driverInfoStr = applyMap.get("orderDriverInfoList").toString();
            }

            List<OrderDriverInfoListBean> driverInfoListBeanList = JsonUtils.fromJson(driverInfoStr, new TypeToken<List<OrderDriverInfoListBean>>() {
            });


            String orderDriverInfoListStr = "";
            // Driver names are joined with semicolons; the separator is left off after the last
            // name, so no trailing trim is needed.
            if (null != driverInfoListBeanList && 0 != driverInfoListBeanList.size()) {

                for (int i = 0; i < driverInfoListBeanList.size(); i++) {
                    if (i == driverInfoListBeanList.size() - 1) {
                        orderDriverInfoListStr += driverInfoListBeanList.get(i).getDriverName();
                    } else {
                        orderDriverInfoListStr += driverInfoListBeanList.get(i).getDriverName() + ";";
                    }
                }
            }
            // The driver row is shown only when the joined text is non-empty and not the text
            // null; the text is set either way.
            if (!TextUtils.isEmpty(orderDriverInfoListStr) && !TextUtils.equals("null", orderDriverInfoListStr)) {
                driversLayout.setVisibility(View.VISIBLE);
            } else {
                driversLayout.setVisibility(View.GONE);
            }
            driversText.setText(orderDriverInfoListStr);

            // startTime and endTime must be present in the map; empty values and the text null
            // fall back to the nullstr resource.
            String startTimes = applyMap.get("startTime").toString();
            if (!TextUtils.isEmpty(startTimes) && !"null".equals(startTimes)) {
                startDateText.setText(startTimes);
            } else {
                startDateText.setText(getResources().getString(R.string.nullstr));
            }

            String endDataTime = applyMap.get("endTime").toString();
            if (!TextUtils.isEmpty(endDataTime) && !"null".equals(endDataTime)) {
                endDateText.setText(endDataTime);
            } else {
                endDateText.setText(getResources().getString(R.string.nullstr));
            }


            String personNameStr = applyMap.get("applyUserRealName").toString();
            if (!TextUtils.isEmpty(personNameStr) && !"null".equals(personNameStr)) {
                userPersonText.setText(personNameStr);
            } else {
                userPersonText.setText("");
            }

            // applyUserPhone must be present because toString is called on it, even though its
            // value is not shown.
            String personTelStr = applyMap.get("applyUserPhone").toString();

            // The job number is wrapped between the leftbracket and rightbracket strings with the
            // gonghao string before it; when it is absent or empty, jobNoText keeps its layout
            // text.
            if (null != applyMap.get("applyUserJobNo")){
                String userPersonjobNoStr = (String) applyMap.get("applyUserJobNo");
                if (!TextUtils.isEmpty(userPersonjobNoStr) && !"null".equals(userPersonjobNoStr)) {
                    String userPersonjobNoStrNo = getString(R.string.leftbracket).toString() + getString(R.string.gonghao) + userPersonjobNoStr + getString(R.string.rightbracket);
                    jobNoText.setText(userPersonjobNoStrNo);
                }
            }


            String userCarList = "";
            // orderUserList must be present. Each user becomes the real name, plus the bracketed
            // job number when one exists, joined by semicolons with none after the last; users A
            // with job number 001 and B without one give A, the bracketed 001, a semicolon, then
            // B.
            List<OrderUserBean> orderUserList = JsonUtils.fromJson(applyMap.get("orderUserList").toString(), new TypeToken<List<OrderUserBean>>() {

            });

            if (null != orderUserList && 0 != orderUserList.size()) {
                for(int i = 0; i < orderUserList.size(); i++){
                    if(i==orderUserList.size()-1){
                        if (!TextUtils.isEmpty(orderUserList.get(i).getUserJobNo()) && !TextUtils.equals("null", orderUserList.get(i).getUserJobNo())) {
                            userCarList = userCarList + orderUserList.get(i).getUserRealName()+getString(R.string.leftbracket).toString() + getString(R.string.gonghao) + orderUserList.get(i).getUserJobNo()+ getString(R.string.rightbracket);
                        } else {
                            userCarList = userCarList + orderUserList.get(i).getUserRealName();
                        }
                    } else {
                        if (!TextUtils.isEmpty(orderUserList.get(i).getUserJobNo()) && !TextUtils.equals("null", orderUserList.get(i).getUserJobNo())) {
                            userCarList = userCarList + orderUserList.get(i).getUserRealName()+getString(R.string.leftbracket).toString() + getString(R.string.gonghao) + orderUserList.get(i).getUserJobNo()+ getString(R.string.rightbracket)+";";
                        } else {
                            userCarList = userCarList + orderUserList.get(i).getUserRealName()+ ";";
                        }
                    }

                }

             } else {
                userCarList = "";
            }
            if (!TextUtils.isEmpty(userCarList) && !"null".equals(userCarList)) {
                userCarPersonText.setText(userCarList);
            } else {
                userCarPersonText.setText("");
            }


            // num must be present; the ren resource text is appended to the count.
            String people= applyMap.get("num").toString();
            people = people + "";
            if (!TextUtils.isEmpty(people) && !"null".equals(people)) {
                userPersonNumText.setText(people + getResources().getString(R.string.ren));
            } else {
                userPersonNumText.setText("");
            }

            String times= applyMap.get("times").toString();
            if (!TextUtils.isEmpty(times) && !"null".equals(times)) {
                useCarDataText.setText(times);
            } else {
                useCarDataText.setText("");
            }

            // The scope code is looked up in the scopeEnumMap JSON stored by the response
            // callback; a code with no entry shows an empty text. The scope key itself must be
            // present.
            Map<String, Object> scopeMapJson = JsonUtils.jsonToMap(scopeEnumJson);

            Object scopeObj=applyMap.get("scope");
            String scopeCode=scopeObj.toString();

            String scopeCar="";
            if (scopeMapJson!=null){
                if (scopeMapJson.get(scopeCode)!=null){
                    scopeCar=scopeMapJson.get(scopeCode).toString();
                }
            }
            if (!TextUtils.isEmpty(scopeCar) && !"null".equals(scopeCar)) {
                carUserSpacesText.setText(scopeCar);
            } else {
                carUserSpacesText.setText("");
            }

            // The type row is filled only when the order has a type; the text comes from
            // typeEnumJson the same way as scope.
            if (null!=applyMap.get("type")){
                Map<String, Object> mapJson = JsonUtils.jsonToMap(typeEnumJson);
                String type = applyMap.get("type").toString();
                String reason="";
                if (mapJson!=null){
                    if (mapJson.get(type)!=null){
                        reason=mapJson.get(type).toString();
                    }
                }

                if (!TextUtils.isEmpty(reason) && !"null".equals(reason)) {
                    useCarTypeText.setText(reason);
                } else {
                    useCarTypeText.setText("");
                }
            }

            // reason must be present; empty values and the text null show empty.
            String reason = applyMap.get("reason").toString();
            if (!TextUtils.isEmpty(reason) && !"null".equals(reason)) {
                reasonText.setText(reason);
            } else {
                reasonText.setText("");
            }

            // note is optional; when absent, remarkText keeps whatever text it already had.
            if (null != applyMap.get("note")){
                String remarkStr = (String) applyMap.get("note");
                if (!TextUtils.isEmpty(remarkStr) && !"null".equals(remarkStr)) {
                    remarkText.setText(remarkStr);
                } else {
                    remarkText.setText("");
                }
            }

            // flightTrainNumber and type must be present for every order, even though the number
            // is shown only for the two airport types and the two station types.
            final String flyTrainStr= applyMap.get("flightTrainNumber").toString();
            String applyMapTypeStr = applyMap.get("type").toString();

            //接送机
            if ("AIRPORTPICKUPUSECAR".equals(applyMapTypeStr) || "AIRPORTSENDUSECAR".equals(applyMapTypeStr)) {

                // Airport pickup and send orders label the row with xuantian5; station orders use
                // xuantian4. Both show the number, or nullstr when it is empty or the text null.
                tv_fly_train.setText(getString(R.string.xuantian5));

                if (!TextUtils.isEmpty(flyTrainStr) && !TextUtils.equals("null", flyTrainStr)) {
                    fly_train.setText(flyTrainStr);
                } else {
                    fly_train.setText(getString(R.string.nullstr));
                }

                ll_fly_train.setVisibility(View.VISIBLE);

                //接送火车
            } else if ("STATIONPICKUPUSECAR".equals(applyMapTypeStr) || "STATIONSENDUSECAR".equals(applyMapTypeStr)) {

                tv_fly_train.setText(getString(R.string.xuantian4));

                if (!TextUtils.isEmpty(flyTrainStr) && !TextUtils.equals("null", flyTrainStr)) {
                    fly_train.setText(flyTrainStr);
                } else {
                    fly_train.setText(getString(R.string.nullstr));
                }

                ll_fly_train.setVisibility(View.VISIBLE);
            } else {
                // All other order types hide the flight and train row.
                ll_fly_train.setVisibility(View.GONE);
            }

            String upOrderAddressDTOStr = "";
            // Both address DTOs must be present and, once parsed, must hold an address key; an
            // empty address shows nullstr.
            Map<String, Object> upAddressMap = JsonUtils.jsonToMap(applyMap.get("upOrderAddressDTO").toString());
            if (null != upAddressMap) {
                upOrderAddressDTOStr = upAddressMap.get("address").toString();
            }
            if (!TextUtils.isEmpty(upOrderAddressDTOStr)) {
                upLocationText.setText(upOrderAddressDTOStr);
            } else {
                upLocationText.setText(getString(R.string.nullstr));
            }

            String downOrderAddressDTOStr = "";
            Map<String, Object> downAddressMap = JsonUtils.jsonToMap(applyMap.get("downOrderAddressDTO").toString());
            if (null != downAddressMap) {
                downOrderAddressDTOStr = downAddressMap.get("address").toString();
            }
            if (!TextUtils.isEmpty(downOrderAddressDTOStr)) {
                downLocationText.setText(downOrderAddressDTOStr);
            } else {
                downLocationText.setText(getString(R.string.nullstr));
            }

            String viaOrderAddressDTOListStr = ""; //途经地文本

            // Via addresses are joined with semicolons, with none after the last; the row is
            // hidden when the result is empty or the text null.
            List<ApplyAddressBean> viaOrderAddressDTOList = JsonUtils.fromJson(applyMap.get("viaOrderAddressDTOList").toString(), new TypeToken<List<ApplyAddressBean>>() {

            });
            if (null != viaOrderAddressDTOList) {
                for (int i = 0; i < viaOrderAddressDTOList.size(); i++) {
                    if (i == viaOrderAddressDTOList.size() - 1) {
                        viaOrderAddressDTOListStr += viaOrderAddressDTOList.get(i).getAddress();
                    } else {
                        viaOrderAddressDTOListStr += viaOrderAddressDTOList.get(i).getAddress() + ";";
                    }
                }
            }


            if (TextUtils.equals(viaOrderAddressDTOListStr, "") || TextUtils.equals(viaOrderAddressDTOListStr, "null")) {
                viaPlaceLayout.setVisibility(View.GONE);
            } else {
                viaPlaceLayout.setVisibility(View.VISIBLE);
            }
            viaLocationText.setText(viaOrderAddressDTOListStr);

            // Only the exact value YES selects the wangfang text in color c1; anything else,
            // including a missing key, gives dancheng in c8.
            String rwStr = (String) applyMap.get("isComeBack");

            if (!TextUtils.isEmpty(rwStr) && !TextUtils.equals(rwStr, "null") && TextUtils.equals("YES", rwStr)) {
                wfText.setText(getString(R.string.wangfang));
                wfText.setTextColor(getResources().getColor(R.color.c1));
            } else {
                wfText.setText(getString(R.string.dancheng));
                wfText.setTextColor(getResources().getColor(R.color.c8));
            }

            // YES and NO each show the driver row with shi in c1 or fou in c8; any other value
            // hides the row.
            String pebeiDriverStr = (String) applyMap.get("isNeedDriver");
            LogUtils.log("mzkml", pebeiDriverStr + "pebeiDriverStr");
            if (!TextUtils.isEmpty(pebeiDriverStr) && !TextUtils.equals(pebeiDriverStr, "null") && TextUtils.equals("YES", pebeiDriverStr)) {
                peibeiDriverLayout.setVisibility(View.VISIBLE);
                peibeiDriverText.setText(getString(R.string.shi));
                peibeiDriverText.setTextColor(getResources().getColor(R.color.c1));
            } else if (!TextUtils.isEmpty(pebeiDriverStr) && !TextUtils.equals(pebeiDriverStr, "null") && TextUtils.equals("NO", pebeiDriverStr)) {
                peibeiDriverLayout.setVisibility(View.VISIBLE);
                peibeiDriverText.setText(getString(R.string.fou));
                peibeiDriverText.setTextColor(getResources().getColor(R.color.c8));
            } else {
                peibeiDriverLayout.setVisibility(View.GONE);
            }

            //绑定司机和关联车辆
            checkHelper.bindDriverAndAssociateInfo(applyMap, this, true, true);

            // Runs after the driver helper has bound its data; the application image grid is shown
            // only when imageList has items.
            if (null != imageList && 0 != imageList.size()) {
                picLayout.setVisibility(View.VISIBLE);
                ImageAdapter adapter = new ImageAdapter(this, imageList, true);
                picGrid.setAdapter(adapter);
            } else {
                picLayout.setVisibility(View.GONE);
            }
            // Shown last, so a page that became visible had every step above finish without an
            // exception.
            rootLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            // The exception is printed and only a toast is shown; fields bound before the failure
            // keep their values, but the root stays hidden.
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    @Override
    protected void onDestroy() {

        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being destroyed.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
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
        // Both bottom buttons open RentNewDispatchCheckCheckActivity with the same URL and ids and
        // differ only in the type extra: 1 for jujue and 2 for pifu. fromOrganId and branchId are
        // null if a button is pressed before the detail response has been bound.
        if (v.getId() == R.id.jujue) {
            Intent intent = new Intent(this, RentNewDispatchCheckCheckActivity.class);
            intent.putExtra("url", CarEasyApiConstants.checkOrderUrl);
            intent.putExtra("type", 1);
            intent.putExtra("fromOrganId", fromOrganId);
            intent.putExtra("orderId", orderId);
            intent.putExtra("branchId", branchId);
            startActivity(intent);
        } else if (v.getId() == R.id.pifu) {
            Intent intent = new Intent(this, RentNewDispatchCheckCheckActivity.class);
            intent.putExtra("url", CarEasyApiConstants.checkOrderUrl);
            intent.putExtra("type", 2);
            intent.putExtra("fromOrganId", fromOrganId);
            intent.putExtra("orderId", orderId);
            intent.putExtra("branchId", branchId);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_attach) {
            // The attachment list opens only when applyFileList has items; otherwise the
            // nodatanowattach toast is shown.
            if (null != applyFileList && 0 != applyFileList.size()) {
                AttachListActivity.start(RentNewDispatchCheckActivity.this, applyFileList);
            } else {
                showToast(R.string.nodatanowattach);
            }
        } else if (v.getId() == R.id.btn_title_back) {
            // The back button only closes this page; nothing is returned to the caller.
            this.finish();
        }
    }
}

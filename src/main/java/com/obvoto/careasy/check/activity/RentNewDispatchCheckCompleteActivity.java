/*
 * Shows the detail of a car-use order whose dispatch check has a status, for the order id and
 * identifier passed in at launch. onCreate binds the views in onSaved, reads the launch extras,
 * then sends the detail request. On success, the response callback stores the scope and type
 * code-to-label maps in fields. It then passes the order map and its log list to fillOrderDetails,
 * which calls showCheckRecords and two view helpers before it reveals the content. The content
 * container stays hidden unless fillOrderDetails reaches its last step. A NewCheckFinishEvent
 * posted on the EventBus closes the screen.
 */
package com.obvoto.careasy.check.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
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
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.library.utils.SignPicViewHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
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
 * Acts as the click listener for both the attachment row and the title back button, so both taps
 * arrive in onClick. It receives EventBus events between the register call in onCreate and the
 * unregister call in onDestroy.
 */
public class RentNewDispatchCheckCompleteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row around driversText. It is shown only when the joined driver names are non-empty and are
     * not the text "null".
     */
    private LinearLayout driversLayout;

    /**
     * Container for the whole order body. onSaved hides it and only the final step of
     * fillOrderDetails shows it, so it stays hidden after a failed request or after a fill that
     * throws.
     */
    private RelativeLayout contentLayout;

    /**
     * JSON text of the scope code-to-label map. The response callback sets it before
     * fillOrderDetails runs, and fillOrderDetails parses it to turn the order's scope code into
     * display text.
     */
    private String scopeEnumMapJson;
    /**
     * Holds the same kind of map for the order type. fillOrderDetails looks up the order's "type"
     * value in it.
     */
    private String typeEnumMapJson;
    private String remarkMapJson;

    /**
     * Shows a yes text when isNeedDriver is "YES" and a no text when it is "NO". It is hidden for
     * any other value.
     */
    private LinearLayout peibeiDriverLayout;
    private TextView peibeiDriverText;
    /**
     * Grid for the application images collected in applyImages. Its parent picLayout is hidden
     * when that list is empty.
     */
    private NoScrollGridView picGridView;
    private LinearLayout picLayout;

    /**
     * Visible only when the order carries an expenseProjectNo that is non-empty and not the text
     * "null".
     */
    private LinearLayout projectNoLayout;
    private TextView projectNoText;
    /**
     * onSaved makes this row visible, and a successful response hides it again. A tap on it is
     * handled in onClick.
     */
    private LinearLayout attachLayout;

    /**
     * onSaved forces this row visible. Its text falls back through StringDefaults.orDash when
     * fromOrganName is missing.
     */
    private LinearLayout fromOrganLayout;
    private TextView fromOrganText;

    private Button titleBackButton;

    private LinearLayout normalPlaceLayout;//正常流程
    private LinearLayout routePlaceLayout;//常用路线
    private LinearLayout routePlace1Layout;
    private TextView upLocation1Text;
    private TextView downLocation1Text;
    private LinearLayout routePlace2Layout;
    private TextView upLocation2Text;
    private TextView downLocation2Text;
    /**
     * Grid for the check images whose URLs pass the extension filter in showCheckRecords.
     */
    private NoScrollGridView checkPicGridView;
    /**
     * Holds the qualifying check remarks joined with ";". Its row checkMsgLayout is hidden when no
     * remark qualified.
     */
    private AlwaysMarqueeTextView checkMessageText;
    private LinearLayout checkMsgLayout;
    private LinearLayout checkPicLayout;
    /**
     * Label above the check-image grid. It is visible only when at least one check image passed
     * the filter.
     */
    private TextView checkText;
    /**
     * On API 19 and above, onSaved gives this layout a top margin equal to the status bar height.
     */
    private LinearLayout rootLayout;
    /**
     * The end of fillOrderDetails sets this header text and the icon below it from
     * dispatchCheckStatus and checkLevel.
     */
    private TextView applyStatusText;
    private ImageView stateImage;
    /**
     * launchIntent is kept from getIntent. idenNo is only displayed, in applyNoText. orderId is
     * the only value sent in the detail request body.
     */
    private Intent launchIntent;
    private String idenNo;
    private String orderId;
    private TextView applyNoText;
    private TextView userPersonText;
    private TextView upLocationText;
    private TextView downLocationText;
    private TextView reasonText;
    private TextView remarkText;
    private TextView startDateText;
    private TextView endDateText;
    private TextView userPersonNumText;
    private TextView useCarDateText;
    private TextView carUserSpacesText;
    private TextView useCarTypeText;
    private TextView carNosText;
    private TextView driversText;
    private TextView wfText;
    private AlwaysMarqueeTextView viaLocationText;
    private AlwaysMarqueeTextView usercarpersonText;
    private AlwaysMarqueeTextView jobNoText;
    private LinearLayout viaPlaceLayout;

    /**
     * fillOrderDetails fills this list from applyImgList using addAll. A second call on the same
     * instance would therefore add the same images again.
     */
    private List<ImageDetailBean> applyImages = new ArrayList<>();
    /**
     * onClick passes this list to AttachListActivity when it has entries; otherwise a toast says
     * there are no attachments.
     */
    private List<GWApplyFileBean> attachFiles = new ArrayList<>();

    /**
     * Binds its own views in onSaved and receives the signImgList JSON from fillOrderDetails.
     */
    private SignPicViewHelper signHelper = new SignPicViewHelper();
    /**
     * Binds its layout views in onSaved and is given the whole order map near the end of
     * fillOrderDetails.
     */
    private DriverAssociateViewHelper driverAssociateHelper = new DriverAssociateViewHelper();

    /**
     * ButterKnife.bind in onCreate fills these three fields, and fillOrderDetails writes them only
     * for airport or station order types. Their ids come from the personalcar R class, so the
     * inflated layout has to contain views with these ids and types for binding to succeed.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.week_recycler)
    TextView tv_fly_train;
    @BindView(com.obvoto.careasy.personalcar.R.id.temp_layout)
    TextView fly_train;
    @BindView(com.obvoto.careasy.personalcar.R.id.ll_select_car_type)
    LinearLayout ll_fly_train;

    /**
     * 启动当前Activity
     */
    public static void start(Context context, String idenNo, String orderId) {
        // These two extra keys must match the ones readIntentExtras reads back. A null orderId
        // still starts the screen and becomes a null value in the request map.
        Intent intent = new Intent(context, RentNewDispatchCheckCompleteActivity.class);

        intent.putExtra("idenNo", idenNo);
        intent.putExtra("orderId", orderId);

        context.startActivity(intent);
    }

    /**
     * The order of steps matters. The window feature is requested before any content is set, and
     * statusBarTinted is set to false before super.onCreate runs. Views are bound before
     * readIntentExtras writes to applyNoText, and orderId is read before loadOrderDetail puts it
     * in the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        statusBarTinted = false;

        super.onCreate(savedInstanceState);

        // Paired with the unregister call in onDestroy. Without that pairing, the bus would keep a
        // reference to a finished screen and keep delivering events to it.
        EventBus.getDefault().register(this);

        setContentView(R.layout.check_car_easy_new_car_status_completed);

        // Must follow setContentView, because it resolves the three @BindView fields from the
        // inflated layout.
        ButterKnife.bind(this);

        onSaved();

        readIntentExtras();

        loadOrderDetail();
    }

    /**
     * Runs on the main thread. Any non-null NewCheckFinishEvent finishes this screen, whatever its
     * contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NewCheckFinishEvent data) {
        if (data != null) {
            finish();
        }
    }

    /**
     * Looks up every view field, wires the two click targets and hides contentLayout, so nothing
     * partial shows while the request is in flight. It must run before any other method here
     * touches a view field.
     */
    private void onSaved() {

        applyStatusText = (TextView) findViewById(R.id.tv_apply_status);
        stateImage = (ImageView) findViewById(R.id.iv_state);
        rootLayout = (LinearLayout) findViewById(R.id.ll_all);
        // Replaces the layout params with new RelativeLayout params (match-parent width,
        // wrap-content height) whose top margin is the status bar height, which pushes the root
        // below the bar. Any params set in XML for this view are discarded.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams rb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rb.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);

            rootLayout.setLayoutParams(rb);
        }
        fromOrganLayout = (LinearLayout) findViewById(R.id.ll_fromOrganName);
        fromOrganLayout.setVisibility(View.VISIBLE);
        fromOrganText = (TextView) findViewById(R.id.tv_fromOrganName);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_all);
        titleBackButton = (Button) findViewById(R.id.btn_title_back);

        applyNoText = (TextView) findViewById(R.id.applyno);
        startDateText = (TextView) findViewById(R.id.startDate1);
        endDateText = (TextView) findViewById(R.id.endData);
        userPersonText = (TextView) findViewById(R.id.userperson);
        jobNoText = (AlwaysMarqueeTextView) findViewById(R.id.jobNo);
        userPersonNumText = (TextView) findViewById(R.id.userPersonNum);
        useCarDateText = (TextView) findViewById(R.id.useCarData);
        carUserSpacesText = (TextView) findViewById(R.id.carUserSpaces);
        useCarTypeText = (TextView) findViewById(R.id.useCarType);
        reasonText = (TextView) findViewById(R.id.reason);
        remarkText = (TextView) findViewById(R.id.beizu);
        projectNoLayout = (LinearLayout) findViewById(R.id.ll_projectno);
        projectNoText = (TextView) findViewById(R.id.tv_projectno);
        carNosText = (TextView) findViewById(R.id.carnos);
        driversLayout = (LinearLayout) findViewById(R.id.ll_drivers);
        driversText = (TextView) findViewById(R.id.drivers);
        peibeiDriverLayout = (LinearLayout) findViewById(R.id.ll_peibeidriver);
        peibeiDriverText = (TextView) findViewById(R.id.tv_peibeidriver);

        wfText = (TextView) findViewById(R.id.tv_wf);
        upLocationText = (TextView) findViewById(R.id.uplocation);
        downLocationText = (TextView) findViewById(R.id.downlocation);
        viaLocationText = (AlwaysMarqueeTextView) findViewById(R.id.viaLocation);
        viaPlaceLayout = (LinearLayout) findViewById(R.id.ll_via_place);
        picLayout = (LinearLayout) findViewById(R.id.ll_pic);
        picGridView = (NoScrollGridView) findViewById(R.id.picgridView);
        attachLayout = (LinearLayout) findViewById(R.id.ll_attach);
        // Shown here so the row is present before the response arrives. The success branch of the
        // request hides it.
        attachLayout.setVisibility(View.VISIBLE);
        usercarpersonText = (AlwaysMarqueeTextView) findViewById(R.id.usercarperson);

        attachLayout.setOnClickListener(this);
        titleBackButton.setOnClickListener(this);

        contentLayout.setVisibility(View.GONE);

        normalPlaceLayout = (LinearLayout) findViewById(R.id.ll_normal_place);
        routePlaceLayout = (LinearLayout) findViewById(R.id.ll_route_place);
        routePlace1Layout = (LinearLayout) findViewById(R.id.ll_route_place1);
        upLocation1Text = (TextView) findViewById(R.id.uplocation1);
        downLocation1Text = (TextView) findViewById(R.id.downlocation1);
        routePlace2Layout = (LinearLayout) findViewById(R.id.ll_route_place2);
        upLocation2Text = (TextView) findViewById(R.id.uplocation2);
        downLocation2Text = (TextView) findViewById(R.id.downlocation2);

        checkPicLayout = (LinearLayout) findViewById(R.id.ll_pic_check);
        checkPicGridView = (NoScrollGridView) findViewById(R.id.picgridView_check);
        checkMessageText = (AlwaysMarqueeTextView) findViewById(R.id.tv_check_message);
        checkMsgLayout = (LinearLayout) findViewById(R.id.ll_check_msg);
        checkText = (TextView) findViewById(R.id.tv_check);

        // Each helper locates its own views on this activity, so both must be bound before
        // fillOrderDetails hands them data.
        signHelper.bindSignViews(this);
        driverAssociateHelper.bindLayoutViews(this);
    }

    /**
     * When there is no intent, idenNo and orderId stay null. String concatenation turns a missing
     * idenNo into the text "null" in applyNoText.
     */
    private void readIntentExtras() {
        launchIntent = getIntent();
        if (launchIntent != null) {
            idenNo = launchIntent.getStringExtra("idenNo");
            orderId = launchIntent.getStringExtra("orderId");
            applyNoText.setText("" + idenNo);
        }
    }

    /**
     * 申请详情
     */
    private void loadOrderDetail() {
        // Only orderId is sent. If the response's result is anything other than "success", the
        // server's message field is shown as a toast and the order body stays hidden.
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> body = new HashMap<>();
        body.put("orderId", orderId);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                try {
                    // On success, the model JSON is parsed into a map. Its keys logList, order,
                    // scopeEnumMap, typeEnumMap and remarkMap are each read with toString, so a
                    // missing key throws a NullPointerException. The catch below turns that into a
                    // data_exception toast, with the content still hidden.
                    if ("success".equals((String) map.get("result"))) {
                        String modelJsonStr = map.get("model").toString();
                        Map<String, Object> subMap = JsonUtils.toMap(modelJsonStr);

                        attachLayout.setVisibility(View.GONE);

                        String logListJsonStr = subMap.get("logList").toString();
                        String orderJsonStr = subMap.get("order").toString();
                        // These fields must be set before fillOrderDetails runs, because it parses
                        // scopeEnumMapJson and typeEnumMapJson from the fields rather than taking
                        // them as arguments.
                        scopeEnumMapJson = subMap.get("scopeEnumMap").toString();
                        typeEnumMapJson = subMap.get("typeEnumMap").toString();
                        remarkMapJson = subMap.get("remarkMap").toString();
                        Map<String, Object> orderMap = JsonUtils.toMap(orderJsonStr);
                        fillOrderDetails(orderMap, logListJsonStr);
                    } else {
                        // A failed response without a message key throws here and ends in the same
                        // data_exception toast.
                        showToast(map.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }

            }
        });
        requestTask.execute(CarEasyApiConstants.reqOrderDetailUrl, body);
    }

    /**
     * 订单详情中的审核状态及审核意见
     * @param checkImgsJsonStr 审核图片
     * @param checkJsonStr 审核意见
     * @param isSimpleFormat 为 true 时同时显示申请打回（REJECT 且 logType 为 apply）的意见
     */
    private void showCheckRecords(String checkImgsJsonStr, String checkJsonStr, boolean isSimpleFormat) {// 审核照片和审核意见
        // Builds the remark text and the check-image grid from the log list and the checkImgList
        // JSON. An entry counts when its type is CHECK, or, with isSimpleFormat, when its type is
        // REJECT and its logType is "apply". In both cases its remark must be non-empty and not
        // "null". Qualifying remarks are joined in list order, each followed by ";".
        List<NewOrderLogBean> dispatchList = JsonUtils.fromJson(checkJsonStr, new TypeToken<List<NewOrderLogBean>>() {
        });
        String dispatchMsg = "";//审核意见
        if (dispatchList == null || dispatchList.size() == 0) {
            dispatchMsg = "";
        } else {
            for (int i = 0; i < dispatchList.size(); i++) {
                // Example: take the entries (CHECK, "ok"), (REJECT with logType apply, "redo"),
                // (REJECT with another logType, "x") and (CHECK, ""). With isSimpleFormat true
                // they give "ok;redo;"; with false they give "ok;".
                if (!TextUtils.isEmpty(dispatchList.get(i).getType()) && !TextUtils.equals("null", dispatchList.get(i).getType()) && (TextUtils.equals(dispatchList.get(i).getType(), "CHECK") || (isSimpleFormat && TextUtils.equals(dispatchList.get(i).getType(), "REJECT") && !JsonUtils.isEmpty(dispatchList.get(i).getLogType()) && TextUtils.equals("apply", dispatchList.get(i).getLogType()))) && !TextUtils.isEmpty(dispatchList.get(i).getRemark()) && !TextUtils.equals("null", dispatchList.get(i).getRemark())) {
                    String lastMsg = dispatchList.get(i).getRemark();
                    dispatchMsg = dispatchMsg + lastMsg + ";";
                }
            }
        }
        if (TextUtils.isEmpty(dispatchMsg) || TextUtils.equals("null", dispatchMsg)) {
            // When no remark qualified, the text is still set to the wu string, but its row is
            // hidden.
            checkMessageText.setText(getString(R.string.wu));
            checkMsgLayout.setVisibility(View.GONE);
        } else {
            // Drops the trailing ";" that every appended remark carries, so "ok;redo;" is shown as
            // "ok;redo". This branch is reached only after at least one append, so the string is
            // never empty here.
            dispatchMsg = dispatchMsg.substring(0, dispatchMsg.length() - 1);
            checkMessageText.setText(dispatchMsg);
            checkMsgLayout.setVisibility(View.VISIBLE);
        }

        List<ImageDetailBean> imagesCheck1 = JsonUtils.fromJson(checkImgsJsonStr, new TypeToken<List<ImageDetailBean>>() {
        });
        List<ImageDetailBean> imagesCheck = new ArrayList<>();
        if (imagesCheck1 != null && imagesCheck1.size() != 0) {
            for (int m = 0; m < imagesCheck1.size(); m++) {
                ImageDetailBean applyImg = imagesCheck1.get(m);
                // String.valueOf turns a null URL into "null". That ends in none of the accepted
                // extensions, so such an image is dropped instead of causing a throw.
                String imgUrl = String.valueOf(applyImg.getImgUrl()).toLowerCase(Locale.ROOT);
                // Only URLs ending in jpg, png, jpeg, bmp or gif are kept. The check ignores
                // case, so "photo.JPG" is kept too.
                if (!JsonUtils.isEmpty(imgUrl) && (imgUrl.endsWith("jpg") || imgUrl.endsWith("png") || imgUrl.endsWith("jpeg") || imgUrl.endsWith("bmp") || imgUrl.endsWith("gif"))) {
                    imagesCheck.add(applyImg);
                }
            }
        }
        // The grid gets a new adapter only when images remain. When none remain, only the label is
        // hidden and the grid keeps whatever adapter it had.
        if (imagesCheck.size() != 0) {
            checkText.setVisibility(View.VISIBLE);
            ImageAdapter imageAdapter = new ImageAdapter(RentNewDispatchCheckCompleteActivity.this, imagesCheck, true);
            checkPicGridView.setAdapter(imageAdapter);
        } else {
            checkText.setVisibility(View.GONE);
        }
        // dispatchMsg is the trimmed text at this point. The whole check-picture block is hidden
        // only when both the remark text and the image list are empty, and this method never makes
        // that block visible.
        if (JsonUtils.isEmpty(dispatchMsg) && imagesCheck.size() == 0) {
            if (checkPicLayout != null)
                checkPicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills every detail view from the order map; dispatchJsonStr is the log list JSON that is
     * passed on to showCheckRecords. Steps run top to bottom. Several lookups call toString on
     * keys such as startTime, endTime, orderUserList, num, times, scope, reason and the address
     * entries, or cast values to String. A missing key or a non-String value throws, and the catch
     * shows system_error. Views already filled keep their values, while contentLayout stays
     * hidden.
     */
    private void fillOrderDetails(Map<String, Object> subMap, String dispatchJsonStr) {
        try {
            /*************************申请图片********************************************************************************/
            String imagesApplyJsonStr = (String) subMap.get("applyImgList");//申请图片
            String imagesCheckJsonStr = (String) subMap.get("checkImgList");//审核图片
            String gpsSignImgsJsonStr = (String) subMap.get("signImgList");
            String fromOrganName = (String) subMap.get("fromOrganName");
            // orDash supplies the fallback text when fromOrganName is absent.
            fromOrganText.setText(StringDefaults.orDash(fromOrganName));

            List<ImageDetailBean> imagesApply = JsonUtils.fromJson(imagesApplyJsonStr, new TypeToken<List<ImageDetailBean>>() {
            });
            // Application images are collected here but shown only near the end. In between,
            // showCheckRecords draws the check remarks and images with isSimpleFormat true, so
            // apply-stage rejections appear too, and signHelper receives the signImgList JSON.
            if (imagesApply != null && imagesApply.size() != 0) {
                applyImages.addAll(imagesApply);
            }
            // 审核意见
            showCheckRecords(imagesCheckJsonStr, dispatchJsonStr, true);

            // 签字照
            signHelper.bindSignImages(gpsSignImgsJsonStr, this);

            /****************************差旅费费用项目有值时**************************************************************************/
            String expenseProjectNo = (String) subMap.get("expenseProjectNo");
            // The literal "null" test covers values that arrive as that text in the parsed map.
            if (!TextUtils.isEmpty(expenseProjectNo) && !TextUtils.equals("null", expenseProjectNo)) {
                projectNoLayout.setVisibility(View.VISIBLE);
                projectNoText.setText(expenseProjectNo);
            } else {
                projectNoLayout.setVisibility(View.GONE);
            }
            String selectCarType = (String) subMap.get("selectCarType");
            // A missing orderCarinfoList becomes "" before parsing. The loops below run only when
            // the parse returns a list.
            String orderCarinfoListJsonStr = subMap.get("orderCarinfoList") != null ? subMap.get("orderCarinfoList").toString() : "";
            List<OrderCarinfoListBean> carinfoListBeans = JsonUtils.fromJson(orderCarinfoListJsonStr, new TypeToken<List<OrderCarinfoListBean>>() {
            });

            // selectCarType picks the format of carNosText. An empty value, or any value other
            // than CARNO, CARTYPE or BRAND_MODEL, leaves the layout's own text.
            if (!TextUtils.isEmpty(selectCarType) && !TextUtils.equals("null", selectCarType)) {
                if (TextUtils.equals(selectCarType, "CARNO")) {
                /***********按车牌号拆分********************/
                    String carNosStr = "";
                    // Plates are joined with ";" and no trailing separator. A missing plate keeps
                    // an empty slot, so "A1", null, "B2" gives "A1;;B2".
                    if (carinfoListBeans != null) {
                        for (int i = 0; i < carinfoListBeans.size(); i++) {
                            String carNo = carinfoListBeans.get(i).getCarNo();
                            if (TextUtils.isEmpty(carNo) || "null".equals(carNo)) {
                                carNo = "";
                            }
                            if (i == carinfoListBeans.size() - 1) {
                                carNosStr = carNosStr + carNo;
                            } else {
                                carNosStr = carNosStr + carNo + ";";
                            }
                        }
                    }
                    carNosText.setText(carNosStr);

                } else if (TextUtils.equals(selectCarType, "CARTYPE")) {
                /**********按车型***********/
                    String carNosStr = "";
                    // Each entry becomes name*count, with a count of 1 when the count is missing.
                    // Entries (SUV, 2) and (Van, none) give "SUV*2;Van*1".
                    if (carinfoListBeans != null) {
                        for (int i = 0; i < carinfoListBeans.size(); i++) {
                            String cartypeName = carinfoListBeans.get(i).getCartypeName();//车型描述
                            String cartypeNum = carinfoListBeans.get(i).getCartypeNum();//车辆数量
                            if (TextUtils.isEmpty(cartypeName) || "null".equals(cartypeName)) {
                                cartypeName = "";
                            }
                            if (TextUtils.isEmpty(cartypeNum) || "null".equals(cartypeNum)) {
                                cartypeNum = "1";
                            }
                            if (i == carinfoListBeans.size() - 1) {
                                carNosStr = carNosStr + cartypeName + "*" + cartypeNum;
                            } else {
                                carNosStr = carNosStr + cartypeName + "*" + cartypeNum + ";";
                            }
                        }
                    }
                    carNosText.setText(carNosStr);
                } else if (TextUtils.equals(selectCarType, "BRAND_MODEL")) {
                /*********按车辆品牌型号***************/
                    String carNosStr = "";
                    // Brand and model are joined with no space between them and then followed by
                    // the count. Brand "A", model "B" and a missing count give "AB*1"; each later
                    // entry is preceded by ";".
                    if (carinfoListBeans != null) {
                        for (int i = 0; i < carinfoListBeans.size(); i++) {
                            String brandName = carinfoListBeans.get(i).getBrandName();//品牌
                            String modelName = carinfoListBeans.get(i).getModelName();//车型
                            String modelNum = carinfoListBeans.get(i).getModelNum();//数量
                            if (TextUtils.isEmpty(brandName) || "null".equals(brandName)) {
                                brandName = "";
                            }
                            if (TextUtils.isEmpty(modelName) || "null".equals(modelName)) {
                                modelName = "";
                            }
                            if (TextUtils.isEmpty(modelNum) || "null".equals(modelNum)) {
                                modelNum = "1";
                            }
                            if (i == carinfoListBeans.size() - 1) {
                                carNosStr = carNosStr + brandName + modelName + "*" + modelNum;
                            } else {
                                carNosStr = carNosStr + brandName + modelName + "*" + modelNum + ";";
                            }
                        }
                    }
                    carNosText.setText(carNosStr);
                }
            }
            /*************************驾驶员***************************/
            String orderDriverInfoListJsonStr = subMap.get("orderDriverInfoList") != null ? subMap.get("orderDriverInfoList").toString() : "";
            // Driver names are joined with the denghao string between them and nothing after the
            // last one. A null driverName is concatenated as the text "null".
            List<OrderDriverInfoListBean> driverInfoListBeans = JsonUtils.fromJson(orderDriverInfoListJsonStr, new TypeToken<List<OrderDriverInfoListBean>>() {
            });
            String driversStr = "";
            if (driverInfoListBeans != null && driverInfoListBeans.size() != 0) {
                for (int i = 0; i < driverInfoListBeans.size(); i++) {

                    if (i == driverInfoListBeans.size() - 1) {
                        driversStr = driversStr + driverInfoListBeans.get(i).getDriverName();
                    } else {
                        driversStr = driversStr + driverInfoListBeans.get(i).getDriverName() + getString(R.string.denghao);
                    }
                }
            }
            // The row is hidden when no driver was parsed, but driversText is set afterwards in
            // both cases.
            if (!TextUtils.isEmpty(driversStr) && !TextUtils.equals("null", driversStr)) {
                driversLayout.setVisibility(View.VISIBLE);
            } else {
                driversLayout.setVisibility(View.GONE);
            }
            driversText.setText(driversStr);

            /*************************开始时间*********************************/
            String startDateStr = subMap.get("startTime").toString();
            // startTime must be present, because toString on a missing key throws before this
            // check. A value that arrives as the text "null" shows the nullstr resource; endTime
            // below follows the same rule.
            if (!TextUtils.isEmpty(startDateStr) && !"null".equals(startDateStr)) {
                startDateText.setText(startDateStr);
            } else {
                startDateText.setText(getResources().getString(R.string.nullstr));
            }
            /*****************结束时间*********************************/
            String endDateStr = subMap.get("endTime").toString();
            if (!TextUtils.isEmpty(endDateStr) && !"null".equals(endDateStr)) {
                endDateText.setText(endDateStr);
            } else {
                endDateText.setText(getResources().getString(R.string.nullstr));
            }

            /*************************用车人***************************************************************************************************************/
            String applyUserRealNameStr = subMap.get("applyUserRealName").toString();
            // applyUserRealName and applyUserPhone must both exist, because toString is called on
            // each of them.
            if (!TextUtils.isEmpty(applyUserRealNameStr) && !"null".equals(applyUserRealNameStr)) {
                userPersonText.setText(applyUserRealNameStr);
            } else {
                userPersonText.setText("");
            }
            String applyUserPhoneStr = subMap.get("applyUserPhone").toString();

            String applyUserJobNoStr = (String) subMap.get("applyUserJobNo");
            // The job number is wrapped in the bracket and gonghao resource strings. When it is
            // missing, jobNoText is left untouched and keeps its layout text.
            if (!TextUtils.isEmpty(applyUserJobNoStr) && !"null".equals(applyUserJobNoStr)) {
                applyUserJobNoStr = getString(R.string.leftbracket) + getString(R.string.gonghao) + applyUserJobNoStr + getString(R.string.rightbracket);
                jobNoText.setText(applyUserJobNoStr);
            }

            // orderUserList must be present. Each user is shown as the real name, followed by the
            // bracketed job number when it exists and is not "null". Users are separated by ";",
            // with none after the last. Users (N1, 7) and (N2, none) give N1, left bracket,
            // gonghao, 7, right bracket, then ";N2".
            List<OrderUserBean> orderUserBeans = JsonUtils.fromJson(subMap.get("orderUserList").toString(), new TypeToken<List<OrderUserBean>>() {
            });
            String usercarpersonStr = "";
            if (orderUserBeans == null || orderUserBeans.size() == 0) {
                usercarpersonStr = "";
            } else {
                for (int i = 0; i < orderUserBeans.size(); i++) {
                    if (i == orderUserBeans.size() - 1) {//本次循环是最后一次
                        //先看工号
                        if (!TextUtils.isEmpty(orderUserBeans.get(i).getUserJobNo()) && !TextUtils.equals("null", orderUserBeans.get(i).getUserJobNo())) {
                            usercarpersonStr = usercarpersonStr + orderUserBeans.get(i).getUserRealName() + getString(R.string.leftbracket) + getString(R.string.gonghao) + orderUserBeans.get(i).getUserJobNo() + getString(R.string.rightbracket);
                        } else {
                            usercarpersonStr = usercarpersonStr + orderUserBeans.get(i).getUserRealName();
                        }


                    } else {//不是最后一次
                        //先看工号
                        if (!TextUtils.isEmpty(orderUserBeans.get(i).getUserJobNo()) && !TextUtils.equals("null", orderUserBeans.get(i).getUserJobNo())) {
                            usercarpersonStr = usercarpersonStr + orderUserBeans.get(i).getUserRealName() + getString(R.string.leftbracket) + getString(R.string.gonghao) + orderUserBeans.get(i).getUserJobNo() + getString(R.string.rightbracket) + ";";
                        } else {
                            usercarpersonStr = usercarpersonStr + orderUserBeans.get(i).getUserRealName() + ";";
                        }
                    }

                }

            }
            if (!TextUtils.isEmpty(usercarpersonStr) && !"null".equals(usercarpersonStr)) {
                usercarpersonText.setText(usercarpersonStr);
            } else {
                usercarpersonText.setText("");
            }
            /****************************用车人数***************************************************************************************/
            String userNumStr = "" + subMap.get("num").toString();
            // toString throws on a missing num before this check is reached. A value of 3 is shown
            // as "3" followed by the ren string.
            if (!TextUtils.isEmpty(userNumStr) && !"null".equals(userNumStr)) {
                userPersonNumText.setText(userNumStr + getResources().getString(R.string.ren));
            } else {
                userPersonNumText.setText("");
            }

            /*******************************用车时间类型*****************************************************************************/
            String useTimeStr = subMap.get("times").toString();
            if (!TextUtils.isEmpty(useTimeStr) && !"null".equals(useTimeStr)) {
                useCarDateText.setText(useTimeStr);
            } else {
                useCarDateText.setText("");
            }

            /*****************************用车范围******************************************************************************/
            Map<String, Object> scopeMapJson = JsonUtils.toMap(scopeEnumMapJson);
            // scope is required. Its label comes from scopeEnumMapJson, which the response
            // callback set. An unknown code, or a map that fails to parse, gives "" and a blank
            // field.
            String userScopeTypeStr = subMap.get("scope").toString();
            String userScopeTypeStrFinal = "";
            if (scopeMapJson != null) {
                if (scopeMapJson.get(userScopeTypeStr) != null) {
                    userScopeTypeStrFinal = scopeMapJson.get(userScopeTypeStr).toString();
                } else {
                    userScopeTypeStrFinal = "";
                }
            } else {
                userScopeTypeStrFinal = "";
            }
            if (!TextUtils.isEmpty(userScopeTypeStrFinal) && !"null".equals(userScopeTypeStrFinal)) {
                carUserSpacesText.setText(userScopeTypeStrFinal);
            } else {
                carUserSpacesText.setText("");
            }

            /********************************用车类型**************************************************************************/
            Map<String, Object> typeMapJson = JsonUtils.toMap(typeEnumMapJson);
            // Unlike scope, a missing type is allowed and leaves useCarTypeText unchanged. A
            // present type goes through the same code-to-label lookup as scope.
            if (subMap.get("type") != null) {
                String useCarTypeStr = subMap.get("type").toString();
                String userCarTypeStrFinal = "";
                if (typeMapJson != null) {
                    if (typeMapJson.get(useCarTypeStr) != null) {
                        userCarTypeStrFinal = typeMapJson.get(useCarTypeStr).toString();
                    } else {
                        userCarTypeStrFinal = "";
                    }
                } else {
                    userCarTypeStrFinal = "";
                }

                if (!TextUtils.isEmpty(userCarTypeStrFinal) && !"null".equals(userCarTypeStrFinal)) {
                    useCarTypeText.setText(userCarTypeStrFinal);
                } else {
                    useCarTypeText.setText("");
                }
            }

            String reasonStr = subMap.get("reason").toString();
            if (!TextUtils.isEmpty(reasonStr) && !"null".equals(reasonStr)) {
                reasonText.setText(reasonStr);
            } else {
                reasonText.setText("");
            }

            // A missing note is just null and shows blank, but a note that is not a String makes
            // the cast throw into the catch.
            String beizhuStr = (String) subMap.get("note");
            if (!TextUtils.isEmpty(beizhuStr) && !"null".equals(beizhuStr)) {
                remarkText.setText(beizhuStr);
            } else {
                remarkText.setText("");
            }

            // String.valueOf turns a missing number or type into "null", which the checks below
            // treat as absent, so these two lookups do not throw.
            String flyTrain = String.valueOf(subMap.get("flightTrainNumber"));
            String type = String.valueOf(subMap.get("type"));

            // Airport pick-up and drop-off types label the row with xuantian5, and station types
            // with xuantian4. Both show the number, or nullstr when it is absent; every other type
            // hides the row.
            if ("AIRPORTPICKUPUSECAR".equals(type)
                    || "AIRPORTSENDUSECAR".equals(type)) {
                tv_fly_train.setText(getString(R.string.xuantian5));
                if (!TextUtils.isEmpty(flyTrain)
                        && !TextUtils.equals("null", flyTrain)) {
                    fly_train.setText(flyTrain);
                } else {
                    fly_train.setText(getString(R.string.nullstr));
                }
                ll_fly_train.setVisibility(View.VISIBLE);
            } else if ("STATIONPICKUPUSECAR".equals(type)
                    || "STATIONSENDUSECAR".equals(type)) {
                tv_fly_train.setText(getString(R.string.xuantian4));
                if (!TextUtils.isEmpty(flyTrain)
                        && !TextUtils.equals("null", flyTrain)) {
                    fly_train.setText(flyTrain);
                } else {
                    fly_train.setText(getString(R.string.nullstr));
                }
                ll_fly_train.setVisibility(View.VISIBLE);
            } else {
                ll_fly_train.setVisibility(View.GONE);
            }

            // Both address entries must exist. When one parses to a map, that map must hold an
            // address key, because toString throws otherwise. An empty address shows nullstr.
            Map<String, Object> upOrderAddressDTOMap = JsonUtils.toMap(subMap
                    .get("upOrderAddressDTO").toString());
            String upAddressStr = "";
            if (upOrderAddressDTOMap != null) {
                upAddressStr = upOrderAddressDTOMap.get("address").toString();
            }
            if (!TextUtils.isEmpty(upAddressStr)) {
                upLocationText.setText(upAddressStr);
            } else {
                upLocationText.setText(getString(R.string.nullstr));
            }

            Map<String, Object> downOrderAddressDTOMap = JsonUtils.toMap(subMap
                    .get("downOrderAddressDTO").toString());
            String downAddressStr = "";
            if (downOrderAddressDTOMap != null) {
                downAddressStr = downOrderAddressDTOMap.get("address").toString();
            }
            if (!TextUtils.isEmpty(downAddressStr)) {
                downLocationText.setText(downAddressStr);
            } else {
                downLocationText.setText(getString(R.string.nullstr));
            }

            // viaOrderAddressDTOList is required. Its addresses are joined with ";" and no
            // trailing separator. A null or empty list leaves "" and hides the row, and a lone
            // null address yields "null", which also hides it.
            List<ApplyAddressBean> viaOrderAddressList = JsonUtils
                    .fromJson(subMap.get("viaOrderAddressDTOList").toString(),
                            new TypeToken<List<ApplyAddressBean>>() {
                            });

            String viaAddressStr = "";
            if (viaOrderAddressList != null) {
                for (int i = 0; i < viaOrderAddressList.size(); i++) {
                    if (i == viaOrderAddressList.size() - 1) {
                        viaAddressStr = viaAddressStr
                                + viaOrderAddressList.get(i).getAddress();
                    } else {
                        viaAddressStr = viaAddressStr
                                + viaOrderAddressList.get(i).getAddress() + ";";
                    }
                }
            }
            if (TextUtils.equals(viaAddressStr, "")
                    || TextUtils.equals(viaAddressStr, "null")) {
                viaPlaceLayout.setVisibility(View.GONE);
            } else {
                viaPlaceLayout.setVisibility(View.VISIBLE);
            }
            viaLocationText.setText(viaAddressStr);

            // Only "YES" shows the round-trip text. "NO", any other value, and an empty or missing
            // value all show the one-way text, and all three branches use color c1.
            final String wangFang = (String) subMap.get("isComeBack");
            if (!TextUtils.isEmpty(wangFang) && !TextUtils.equals(wangFang, "null")) {
                if (TextUtils.equals("YES", wangFang)) {
                    wfText.setText(getString(R.string.wangfang));
                    wfText.setTextColor(getResources().getColor(R.color.c1));
                } else {
                    wfText.setText(getString(R.string.dancheng));
                    wfText.setTextColor(getResources().getColor(R.color.c1));
                }
            } else {
                wfText.setText(getString(R.string.dancheng));
                wfText.setTextColor(getResources().getColor(R.color.c1));
            }

            /********************************是否需要配备驾驶员***************************************************************/
            String pebeiDriverStr = (String) subMap.get("isNeedDriver");
            // The raw value is logged under a fixed tag before it is checked.
            LogUtils.log("mzkml", pebeiDriverStr + "pebeiDriverStr");
            // Any value other than exactly "YES" or "NO" hides the row.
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

            // The helper receives the whole order map; the two true flags are passed through
            // unchanged.
            driverAssociateHelper.bindDriverAndAssociateInfo(subMap, this, true, true);

            /*************************照片*********************************************************/
            if (applyImages == null || applyImages.size() == 0) {
                // Hidden when applyImages is null or empty. Otherwise one adapter is built over
                // the list gathered at the top of this method.
                picLayout.setVisibility(View.GONE);
            } else {
                picLayout.setVisibility(View.VISIBLE);
                ImageAdapter imageAdapter = new ImageAdapter(this, applyImages, true);
                picGridView.setAdapter(imageAdapter);
            }
            /**********************状态UI显示*********************************************/
            String status = (String) subMap.get("dispatchCheckStatus");
            // checkLevel matters only when the status is CHECKING, where it picks one of three
            // level strings; all three levels use the same icon.
            String passStatus = (String) subMap.get("checkLevel");

            // The statuses SUCCESS, CONSUMER_CANCEL, REJECT and CHECKING set both the text and the
            // icon. Any other value, a missing value, or CHECKING with a level outside 1 to 3
            // leaves the header as the layout defines it.
            if (!TextUtils.isEmpty(status) && !TextUtils.equals("null", status)) {
                if (TextUtils.equals(status, "SUCCESS")) {
                    applyStatusText.setText(getString(R.string.oil_pass_shenhe));
                    stateImage.setImageResource(R.drawable.car_easy_adudit_order_approved);
                } else if (TextUtils.equals(status, "CONSUMER_CANCEL")) {
                    applyStatusText.setText(getString(R.string.cancel));
                    stateImage.setImageResource(R.drawable.car_easy_adudit_order_cancel);
                } else if (TextUtils.equals(status, "REJECT")) {
                    applyStatusText.setText(getString(R.string.sendback3));
                    stateImage.setImageResource(R.drawable.car_easy_adudit_order_back);
                } else if (TextUtils.equals(status, "CHECKING")) {
                    if (TextUtils.isEmpty(passStatus) || TextUtils.equals("null", passStatus)) {

                    } else if (TextUtils.equals(passStatus, "1")) {
                        applyStatusText.setText(getString(R.string.checking_one));
                        stateImage.setImageResource(R.drawable.car_easy_adudit_order_first);
                    } else if (TextUtils.equals(passStatus, "2")) {
                        applyStatusText.setText(getString(R.string.checking_two));
                        stateImage.setImageResource(R.drawable.car_easy_adudit_order_first);
                    } else if (TextUtils.equals(passStatus, "3")) {
                        applyStatusText.setText(getString(R.string.checking_three));
                        stateImage.setImageResource(R.drawable.car_easy_adudit_order_first);
                    }
                }
            }
            // Reached only when every step above completed without throwing. This is the only
            // place the order body becomes visible.
            contentLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base class tears down, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * onPause and onResume only call through to BaseActivity.
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();



    }

    /**
     * Dispatches by view id. The attachment row opens AttachListActivity with attachFiles when the
     * list has entries, and shows the nodatanowattach toast when it is null or empty. The title
     * back button finishes the screen, and any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ll_attach) {
            if (attachFiles == null || attachFiles.size() == 0) {
                showToast(R.string.nodatanowattach);
            } else {
                AttachListActivity.start(this, attachFiles);
            }
        } else if (viewId == R.id.btn_title_back) {
            finish();
        }
    }


}

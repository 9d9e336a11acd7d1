/*
 * Shows the full detail of one car-use application to an approver and lets them approve it, reject
 * it or open its non-image attachments. onCreate looks up the views, reads the number and id from
 * the launching Intent and requests the detail once; the request callback parses the model, fills
 * the image and attachment lists, and calls showCheckInfo and bindApplyInfo to fill the screen.
 * The enum and remark JSON fields are written by the callback before bindApplyInfo reads them, so
 * that order must stay. Approve and reject hand the application id to NewCheckActivity, and any
 * NewCheckFinishEvent received over EventBus closes this screen.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyDriverinfoBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.RentAttachListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentAttachmentBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.SignPicViewHelper;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.library.utils.ProtectionScopeSelector;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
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
 * Routed by path, so ARouter can open it as well as start(). It implements OnClickListener itself,
 * and the single onClick dispatches on the clicked view's id.
 */
@Route(path = "/check/RentNewCarStatusActivity")
public class RentNewCarStatusActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private LinearLayout allLayout;
    private Intent intent;
    /**
     * idenNo is only shown as the application number; applyId is the key sent to the detail
     * request and passed on to the approve and reject screens.
     */
    private String idenNo, applyId;

    private TextView applyNoText, userPersonText, userNumText, useCarDateText, startDateText, endDateText, carUserSpacesText, useCarTypeText, reasonText, remarkText, projectNoText, carNosText, driversText, backupDriverText, returnTripText;
    private AlwaysMarqueeTextView viaLocationText, userCarPersonText, jobNoText;
    private TextView upLocationText, downLocationText;
    private LinearLayout driversLayout, backupDriverLayout, picLayout, attachLayout, viaPlaceLayout, projectNoLayout;
    private NoScrollGridView picGridView;
    private MiddleButton rejectButton, approveButton;
    private LinearLayout bottomLayout;
    private Button backButton;
    /**
     * Raw JSON taken from the detail response and kept until bindApplyInfo turns them into maps
     * for the scope and type lookups and for the remark.
     */
    private String scopeEnumMapJson, typeEnumMapJson, remarkMapJson;
    /**
     * Filled from applyImgList in the request callback before bindApplyInfo builds the picture
     * grid from it. It is appended to and never cleared.
     */
    private List<ImageDetailBean> imageList = new ArrayList<>();
    /**
     * Holds only attachments whose URL does not end in an image extension. The click handler sends
     * it to RentAttachListActivity. It is appended to and never cleared.
     */
    private List<RentAttachmentBean> attachmentList = new ArrayList<>();
    private LinearLayout normalPlaceLayout, routePlaceLayout, routePlace1Layout, routePlace2Layout;
    private TextView upLocation1Text, downLocation1Text, upLocation2Text, downLocation2Text;
    private NoScrollGridView checkPicGridView;

    private AlwaysMarqueeTextView checkMessageText;
    private LinearLayout checkMsgLayout, checkPicLayout;
    private TextView checkText;

    /**
     * Both helpers find their own views in initView, which runs in onSaved, and later receive data
     * from the request callback.
     */
    private SignPicViewHelper signPicViewHelper = new SignPicViewHelper();
    private ProtectionScopeSelector scopeHelper = new ProtectionScopeSelector();
    /**
     * These three fields are bound by ButterKnife.bind in onCreate, so they must not be read
     * before it runs. bindApplyInfo uses them to show the flight or train number row.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.temp_layout) TextView fly_train;
    /**航班/车次号*/
    @BindView(com.obvoto.careasy.personalcar.R.id.ll_select_car_type) LinearLayout ll_fly_train;
    @BindView(com.obvoto.careasy.personalcar.R.id.week_recycler) TextView tv_fly_train;

    /**
     * Convenience launcher that puts the two extras under the same keys readIntent reads back. It
     * calls startActivity on the given context directly.
     */
    public static void start(Context context, String idenNo, String applyId){
        Intent intent = new Intent(context,RentNewCarStatusActivity.class);
        intent.putExtra("idenNo",idenNo);
        intent.putExtra("applyId",applyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This BaseActivity flag is set before super.onCreate runs. onSaved then pushes allLayout
        // below the status bar by hand on KitKat and later.
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so NewCheckFinishEvent can close the
        // screen for its whole lifetime.
        EventBus.getDefault().register(this);
        setContentView(R.layout.check_car_easy_new_car_status);
        // Binding needs the content view in place, so it has to follow setContentView.
        ButterKnife.bind(this);
        // Views are looked up first because readIntent writes into applyNoText and bottomLayout.
        // The request comes last because its callback writes into every field found here.
        onSaved();
        readIntent();
        loadApplyDetail();
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread. Any non-null event closes
     * the screen, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NewCheckFinishEvent event){
        if(event != null){
            finish();
        }
    }

    /**
     * Finds and caches every view this screen writes to, wires the click listeners and hides the
     * content until data arrives.
     */
    private void onSaved() {
        scopeHelper.initView(this);

        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        // On KitKat and later, allLayout gets a top margin equal to the status bar height, so the
        // title area sits below a status bar the content may draw under.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            allLayout.setLayoutParams(layoutParams);
        }
        rootLayout = (RelativeLayout) findViewById(R.id.rl_all);


        backButton = (Button) findViewById(R.id.btn_title_back);
        applyNoText = (TextView) findViewById(R.id.applyno);
        startDateText = (TextView) findViewById(R.id.startDate1);
        endDateText = (TextView) findViewById(R.id.endData);
        userPersonText = (TextView) findViewById(R.id.userperson);
        jobNoText = (AlwaysMarqueeTextView) findViewById(R.id.jobNo);
        userNumText = (TextView) findViewById(R.id.userPersonNum);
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
        backupDriverLayout = (LinearLayout) findViewById(R.id.ll_peibeidriver);
        backupDriverText = (TextView) findViewById(R.id.tv_peibeidriver);
        returnTripText = (TextView) findViewById(R.id.tv_wf);
        upLocationText = (TextView) findViewById(R.id.uplocation);
        downLocationText = (TextView) findViewById(R.id.downlocation);
        viaLocationText = (AlwaysMarqueeTextView) findViewById(R.id.viaLocation);
        viaPlaceLayout = (LinearLayout) findViewById(R.id.ll_via_place);
        picLayout = (LinearLayout) findViewById(R.id.ll_pic);
        picGridView = (NoScrollGridView) findViewById(R.id.picgridView);
        attachLayout = (LinearLayout) findViewById(R.id.ll_attach);
        // Made visible here, but the success branch of the request callback hides it again and
        // shows it only when non-image attachments exist.
        attachLayout.setVisibility(View.VISIBLE);
        rejectButton = (MiddleButton) findViewById(R.id.jujue);
        approveButton = (MiddleButton) findViewById(R.id.pifu);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        userCarPersonText = (AlwaysMarqueeTextView) findViewById(R.id.usercarperson);

        rejectButton.setSituation(4);

        // The four click targets all go to onClick in this class, which tells them apart by view
        // id.
        rejectButton.setOnClickListener(this);
        approveButton.setOnClickListener(this);
        attachLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Kept hidden until bindApplyInfo has filled every field. If parsing throws, it stays
        // hidden and only a toast appears.
        rootLayout.setVisibility(View.GONE);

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

        // Set up last so its views are ready before the request callback passes signature images
        // to showSignImages.
        signPicViewHelper.initView(this);
    }

    /**
     * Copies the two extras into fields. If no Intent is present, applyId stays null and is still
     * sent as the request parameter.
     */
    private void readIntent() {
        intent = getIntent();
        if (intent != null) {
            idenNo = intent.getStringExtra("idenNo");
            applyId = intent.getStringExtra("applyId");
            // Concatenating with "" shows a missing extra as the text "null" instead of passing
            // null to setText.
            applyNoText.setText(idenNo + "");
            // The approve and reject bar is shown whenever an Intent is present; nothing here
            // checks the application's state first.
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取申请详情数据
     */
    private void loadApplyDetail() {
        // Request type 0 is set below; how RequestTask uses it and the null second argument is
        // decided inside RequestTask.
        RequestTask newRequestTask = new RequestTask(this, null);

        Map<String, String> params = new HashMap<>();
        params.put("applyId", applyId);

        newRequestTask.setRequestType(0);

        newRequestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> resultMap, Map<String, String> headerMap) {
                try {
                    String result = (String) resultMap.get("result");
                    if ("success".equals(result)) {
                        // model is turned into a map. Each value used below is read as a string or
                        // with toString, so a missing key for logList, applyBaseDTO or the three
                        // enum and remark entries throws and reaches the catch.
                        Map<String, Object> maps = JsonUtils.jsonToMap(resultMap.get("model").toString());
                        attachLayout.setVisibility(View.GONE);

                        String logListStr = maps.get("logList").toString();//审批日志

                        String applyImagesStr = (String) maps.get("applyImgList");//申请图片

                        String checkImgListStr = (String) maps.get("checkImgList");//审批图片

                        String signImgListStr = (String) maps.get("signImgList");

                        String applyBaseDTOStr = maps.get("applyBaseDTO").toString();

                        // These three fields must be set before bindApplyInfo is called below,
                        // because it parses them again there.
                        scopeEnumMapJson = maps.get("scopeEnumMap").toString();

                        typeEnumMapJson = maps.get("typeEnumMap").toString();

                        remarkMapJson = maps.get("remarkMap").toString();

                        List<ImageDetailBean> applyImages = JsonUtils.fromJson(applyImagesStr, new TypeToken<List<ImageDetailBean>>() {
                        });

                        // Images are only collected at this point. bindApplyInfo later shows them
                        // in picGridView or hides picLayout.
                        if (applyImages != null && applyImages.size() != 0) {
                            imageList.addAll(applyImages);
                        }

                        // true lets the REJECT log entries written at the apply stage count toward
                        // the shown check message, as well as the CHECK entries.
                        showCheckInfo(checkImgListStr, logListStr, true);
                        signPicViewHelper.showSignImages(signImgListStr, RentNewCarStatusActivity.this);

                        Map<String, Object> applyBaseMap = JsonUtils.jsonToMap(applyBaseDTOStr);
                        bindApplyInfo(applyBaseMap);

                        String enableEnsureScopeStr = (String) maps.get("enableEnsureScope");
                        // Runs after bindApplyInfo and gets the same base map, plus the
                        // enableEnsureScope flag read through JsonUtils.getBoolean.
                        scopeHelper.showScope(applyBaseMap, JsonUtils.getBoolean(enableEnsureScopeStr, ""));

                        String attachmentStr = (String) maps.get("attachmentList");
                        List<RentAttachmentBean> attachmentBeanList = JsonUtils.fromJson(attachmentStr, new TypeToken<List<RentAttachmentBean>>() {
                        });
                        if (attachmentBeanList != null && attachmentBeanList.size() != 0) {
                            for (int i = 0; i < attachmentBeanList.size(); i++) {
                                RentAttachmentBean rentAttachmentBean = attachmentBeanList.get(i);
                                String url = rentAttachmentBean.getUrl();
                                // Only URLs that are not images are kept. The check is
                                // case-sensitive, so "a.pdf" is kept, "a.png" is dropped and
                                // "A.PNG" is kept.
                                if (!JsonUtils.isNullOrEmpty(url)) {
                                    if(!(url.endsWith("jpg")||url.endsWith("png")||url.endsWith("jpeg")||url.endsWith("bmp")||url.endsWith("gif"))){
                                        attachmentList.add(rentAttachmentBean);
                                    }
                                }
                            }
                        }
                        /*返回附件列表*/
                        if (attachmentList == null || attachmentList.size() == 0) {
                            attachLayout.setVisibility(View.GONE);
                        } else {
                            attachLayout.setVisibility(View.VISIBLE);
                            //按模块分组
                            for (int i = 0; i < attachmentList.size(); i++) {
                                RentAttachmentBean attachmentBean = attachmentList.get(i);
                                String module = attachmentBean.getModule();
                                if (!JsonUtils.isNullOrEmpty(module)) {
                                    // check_level is tested first, so a module containing both
                                    // substrings goes to group TWO.
                                    if (module.contains("check_level")) {
                                        attachmentBean.setTopName(getString(R.string.check_attach));
                                        attachmentBean.setTopId("TWO");
                                    } else if (module.contains("usecar_apply_base")) {
                                        attachmentBean.setTopName(getString(R.string.apply_attach));
                                        attachmentBean.setTopId("ONE");
                                    } else {
                                        attachmentBean.setTopName(getString(R.string.other_attach));
                                        attachmentBean.setTopId("THREE");
                                    }
                                }
                            }
                        }
                    } else {
                        // Any result other than "success" shows the server's message. A missing
                        // message would throw and end in the catch toast instead.
                        showToast(resultMap.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });

        // The request runs asynchronously, so loadApplyDetail returns before any field is filled.
        newRequestTask.execute(CarEasyApiConstants.reqApplyDetailUrl, params);
    }

    /**
     * 添加审核信息 或者拒绝信息
     */
    private void showCheckInfo(String checkImgListStr, String logListStr, boolean ifShowRefuseInfo) {
        //显示拒绝审核信息
        List<NewOrderLogBean> logList = JsonUtils.fromJson(logListStr, new TypeToken<List<NewOrderLogBean>>() {
        });
        // Remarks are appended with a trailing ";" each; the last one is cut off below.
        String checkMessage = "";
        if (logList != null && logList.size() != 0) {
            for (int i = 0; i < logList.size(); i++) {
                // Entries whose type is empty or the text "null" are skipped before the type
                // comparisons.
                if (!TextUtils.isEmpty(logList.get(i).getType()) && !TextUtils.equals("null", logList.get(i).getType())) {
                    // An entry counts if its type is CHECK, or if REJECT is allowed, its type is
                    // REJECT and its logType is "apply". A REJECT entry with another logType is
                    // ignored.
                    if (TextUtils.equals(logList.get(i).getType(), "CHECK")
                            || (ifShowRefuseInfo && TextUtils.equals(logList.get(i).getType(), "REJECT")
                            && !JsonUtils.isNullOrEmpty(logList.get(i).getLogType()) && TextUtils.equals("apply", logList.get(i).getLogType()))) {
                        // Only remarks that are present and not the text "null" are added, so an
                        // entry that qualifies may still add nothing.
                        if (!TextUtils.isEmpty(logList.get(i).getRemark()) && !TextUtils.equals("null", logList.get(i).getRemark())) {
                            checkMessage = checkMessage + logList.get(i).getRemark() + ";";
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(checkMessage) && !TextUtils.equals("null", checkMessage)) {
            // Drops the one trailing separator. For example, remarks "ok" and "fine" build
            // "ok;fine;" and become "ok;fine". The block only runs when the string is non-empty,
            // so at least one ";" is always present.
            checkMessage = checkMessage.substring(0, checkMessage.length() - 1);
            checkMessageText.setText(checkMessage);
            checkMsgLayout.setVisibility(View.VISIBLE);
        } else {
            // With no remark the placeholder text is set, but the whole message row is hidden
            // anyway.
            checkMessageText.setText(getString(R.string.wu));
            checkMsgLayout.setVisibility(View.GONE);
        }

        //显示审批图片
        List<ImageDetailBean> checkImgList = JsonUtils.fromJson(checkImgListStr, new TypeToken<List<ImageDetailBean>>() {
        });
        List<ImageDetailBean> imgList = new ArrayList<>();
        if (checkImgList != null && checkImgList.size() != 0) {
            for (int i = 0; i < checkImgList.size(); i++) {
                // The URL is lowercased for the extension test, so "A.JPG" is accepted here,
                // unlike in the attachment filter. A null URL becomes the text "null" through
                // String.valueOf and matches no extension.
                String imgUrl = String.valueOf(checkImgList.get(i).getImgUrl()).toLowerCase(Locale.ROOT);
                if (!JsonUtils.isNullOrEmpty(imgUrl)) {
                    if(imgUrl.endsWith("jpg")||imgUrl.endsWith("png")||imgUrl.endsWith("jpeg")||imgUrl.endsWith("bmp")||imgUrl.endsWith("gif")){
                        imgList.add(checkImgList.get(i));
                    }
                }
            }
        }
        // The grid adapter is only set when images exist. Otherwise only the heading text is
        // hidden, and the grid keeps whatever adapter it had.
        if (imgList.size() != 0) {
            checkText.setVisibility(View.VISIBLE);
            ImageAdapter imageAdapter = new ImageAdapter(this, imgList, true);
            checkPicGridView.setAdapter(imageAdapter);
        } else {
            checkText.setVisibility(View.GONE);
        }
        // checkPicLayout is hidden only when there is neither a message nor an image; in every
        // other case its visibility is left as it was.
        if (JsonUtils.isNullOrEmpty(checkMessage) && imgList.size() == 0) {
            if (checkPicLayout != null) {
                checkPicLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定详情数据
     */
    private void bindApplyInfo(Map<String, Object> map) {
        try {
            /*项目号*/
            String expenseProjectNoStr = (String) map.get("expenseProjectNo");
            // A missing project number and the text "null" are treated alike: the row is hidden
            // rather than showing an empty value.
            if (TextUtils.isEmpty(expenseProjectNoStr) || TextUtils.equals("null", expenseProjectNoStr)) {
                projectNoLayout.setVisibility(View.GONE);
            } else {
                projectNoLayout.setVisibility(View.VISIBLE);
                projectNoText.setText(expenseProjectNoStr);
            }

            /*用车方式*/
            String carTypeStr  = (String) map.get("selectCarType");
            // Read even when selectCarType is absent, so a missing applyCarinfoList throws and
            // ends in the system-error toast.
            String carInfoStr = map.get("applyCarinfoList").toString();
            String str = "";
            List<ApplyCarinfoBean> carinfoBeanList = JsonUtils.fromJson(carInfoStr, new TypeToken<List<ApplyCarinfoBean>>() {});
            // carNosText is filled only for the three known car-selection modes; any other value
            // leaves it unchanged.
            if (!TextUtils.isEmpty(carTypeStr) && !TextUtils.equals("null", carTypeStr)) {
                // CARNO joins the plate numbers with ";" and no trailing separator. Missing plates
                // become empty, so plates "A1", null, "B2" give "A1;;B2".
                if (TextUtils.equals(carTypeStr, "CARNO")) {
                    if (carinfoBeanList != null) {
                        for (int i = 0; i < carinfoBeanList.size(); i++) {
                            String carNo = carinfoBeanList.get(i).getCarNo();
                            if (TextUtils.isEmpty(carNo) || "null".equals(carNo)) {
                                carNo = "";
                            }
                            if (i == carinfoBeanList.size() - 1) {
                                str += carNo;
                            } else {
                                str += carNo + ";";
                            }
                        }
                    }
                    carNosText.setText(str);
                } else if (TextUtils.equals(carTypeStr, "CARTYPE")) {
                    if (carinfoBeanList != null) {
                        for (int i = 0; i < carinfoBeanList.size(); i++) {
                            String cartypeName = carinfoBeanList.get(i).getCartypeName();
                            String cartypeNum = carinfoBeanList.get(i).getCartypeNum();
                            if (TextUtils.isEmpty(cartypeName) || "null".equals(cartypeName)) {
                                cartypeName = "";
                            }
                            if (TextUtils.isEmpty(cartypeNum) || "null".equals(cartypeNum)) {
                                cartypeNum = "1";
                            }
                            if (i == carinfoBeanList.size() - 1) {
                                str += cartypeName + "*" + cartypeNum;
                            } else {
                                str += cartypeName + "*" + cartypeNum + ";";
                            }
                        }
                    }
                    carNosText.setText(str);
                } else if (TextUtils.equals(carTypeStr, "BRAND_MODEL")) {
                    if (carinfoBeanList != null) {
                        for (int i = 0; i < carinfoBeanList.size(); i++) {
                            String brandName = carinfoBeanList.get(i).getBrandName();
                            String modelName = carinfoBeanList.get(i).getModelName();
                            String modelNum = carinfoBeanList.get(i).getModelNum();
                            if (TextUtils.isEmpty(brandName) || "null".equals(brandName)) {
                                brandName = "";
                            }
                            if (TextUtils.isEmpty(modelName) || "null".equals(modelName)) {
                                modelName = "";
                            }
                            if (TextUtils.isEmpty(modelNum) || "null".equals(modelNum)) {
                                modelNum = "1";
                            }
                            if (i == carinfoBeanList.size() - 1) {
                                str += brandName + modelName + "*" + modelNum;
                            } else {
                                str += brandName + modelName + "*" + modelNum + ";";
                            }
                        }
                    }
                    carNosText.setText(str);
                }
            }

            /*司机*/
            String dirverStr = map.get("applyDriverInfoList").toString();
            List<ApplyDriverinfoBean> applyDriverinfoBeanList = JsonUtils.fromJson(dirverStr, new TypeToken<List<ApplyDriverinfoBean>>() {
            });
            String driverName = "";
            // Driver names are joined with ";". A null name is appended as the text "null" by
            // string concatenation.
            if (applyDriverinfoBeanList != null && applyDriverinfoBeanList.size() != 0) {
                for (int i = 0; i < applyDriverinfoBeanList.size(); i++) {
                    if (i == applyDriverinfoBeanList.size() - 1) {
                        driverName = driverName + applyDriverinfoBeanList.get(i).getDriverName();
                    } else {
                        driverName = driverName + applyDriverinfoBeanList.get(i).getDriverName() + ";";
                    }

                }
            }
            // The driver row shows unless JsonUtils.isNullOrEmpty reports the joined names as
            // empty. The text is set either way.
            if (!JsonUtils.isNullOrEmpty(driverName)) {
                driversLayout.setVisibility(View.VISIBLE);
            } else {
                driversLayout.setVisibility(View.GONE);
            }
            driversText.setText(driverName);

            // Start and end times show the nullstr resource text when missing or "null". The other
            // text fields below are simply cleared in that case.
            String startDateStr = map.get("startTime").toString();
            if (TextUtils.isEmpty(startDateStr) || "null".equals(startDateStr)) {
                startDateText.setText(getResources().getString(R.string.nullstr));
            } else {
                startDateText.setText(startDateStr);
            }

            String endDateStr = map.get("endTime").toString();
            if (TextUtils.isEmpty(endDateStr) || "null".equals(endDateStr)) {
                endDateText.setText(getResources().getString(R.string.nullstr));
            } else {
                endDateText.setText(endDateStr);
            }

            String userPersonStr = map.get("applyUserRealName").toString();
            if (TextUtils.isEmpty(userPersonStr) || "null".equals(userPersonStr)) {
                userPersonText.setText("");
            } else {
                userPersonText.setText(userPersonStr);
            }

            // The phone value is read but not shown. toString still throws if the key is absent,
            // which aborts the binding.
            map.get("applyUserPhone").toString();//不显示

            String jobNoStr = (String) map.get("applyUserJobNo");
            // The applicant's job number is shown as leftbracket + gonghao + number +
            // rightbracket. Without a valid number the field keeps its layout text.
            if (!TextUtils.isEmpty(jobNoStr) && !"null".equals(jobNoStr)) {
                String temp = getString(R.string.leftbracket) + getString(R.string.gonghao) + jobNoStr + getString(R.string.rightbracket);
                jobNoText.setText(temp);
            }
            String userCarPersonStr = map.get("applyUserList").toString();
            String userPerson = "";
            List<ApplyUserBean> useCarPersonBeanList = JsonUtils.fromJson(userCarPersonStr, new TypeToken<List<ApplyUserBean>>() {
            });
            // Each rider is shown as their real name, followed by the same bracketed job-number
            // form when one exists, joined with ";" and no trailing separator.
            if (useCarPersonBeanList != null && useCarPersonBeanList.size() != 0) {
                for (int i = 0; i < useCarPersonBeanList.size(); i++) {
                    if (i == useCarPersonBeanList.size() - 1) {
                        if (!TextUtils.isEmpty(useCarPersonBeanList.get(i).getUserJobNo()) && !TextUtils.equals("null", useCarPersonBeanList.get(i).getUserJobNo())) {
                            userPerson = userPerson + useCarPersonBeanList.get(i).getUserRealName() + getString(R.string.leftbracket) + getString(R.string.gonghao) + useCarPersonBeanList.get(i).getUserJobNo() + getString(R.string.rightbracket);
                        } else {
                            userPerson = userPerson + useCarPersonBeanList.get(i).getUserRealName();
                        }
                    } else {
                        if (!TextUtils.isEmpty(useCarPersonBeanList.get(i).getUserJobNo()) && !TextUtils.equals("null", useCarPersonBeanList.get(i).getUserJobNo())) {
                            userPerson = userPerson + useCarPersonBeanList.get(i).getUserRealName() + getString(R.string.leftbracket) + getString(R.string.gonghao) + useCarPersonBeanList.get(i).getUserJobNo() + getString(R.string.rightbracket) + ";";
                        } else {
                            userPerson = userPerson + useCarPersonBeanList.get(i).getUserRealName() + ";";
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(userPerson) || "null".equals(userPerson)) {
                userCarPersonText.setText("");
            } else {
                userCarPersonText.setText(userPerson);
            }

            // The count is shown with the R.string.ren suffix, or cleared when it is the text
            // "null".
            String userNumStr = "" + map.get("num").toString();
            if (TextUtils.isEmpty(userNumStr) || "null".equals(userNumStr)) {
                userNumText.setText("");
            } else {
                userNumText.setText(userNumStr + getResources().getString(R.string.ren));
            }

            String useCarDateStr = map.get("times").toString();
            if (TextUtils.isEmpty(useCarDateStr) || "null".equals(useCarDateStr)) {
                useCarDateText.setText("");
            } else {
                useCarDateText.setText(useCarDateStr);
            }

            // The scope key is looked up in the enum map from the response to get display text. An
            // unknown key or a missing map leaves the field blank.
            Map<String, Object> scopeEnumMap = JsonUtils.jsonToMap(scopeEnumMapJson);
            String scopeKey = map.get("scope").toString();
            String carScopeStr = "";
            if (scopeEnumMap != null) {
                if (scopeEnumMap.get(scopeKey) != null) {
                    carScopeStr = scopeEnumMap.get(scopeKey).toString();
                }
            }
            if (TextUtils.isEmpty(carScopeStr) || "null".equals(carScopeStr)) {
                carUserSpacesText.setText("");
            } else {
                carUserSpacesText.setText(carScopeStr);
            }

            Map<String, Object> typeEnumMap = JsonUtils.jsonToMap(typeEnumMapJson);
            // The type lookup is skipped when the key is absent, leaving the field's previous
            // text.
            if (map.get("type") != null) {
                String typeKey = map.get("type").toString();
                String typeStr = "";
                if (typeEnumMap != null) {
                    if (typeEnumMap.get(typeKey) != null) {
                        typeStr = typeEnumMap.get(typeKey).toString();
                    }
                }
                if (TextUtils.isEmpty(typeStr) || "null".equals(typeStr)) {
                    useCarTypeText.setText("");
                } else {
                    useCarTypeText.setText(typeStr);
                }
            }

            String reasonStr = map.get("reason").toString();
            if (TextUtils.isEmpty(reasonStr) || "null".equals(reasonStr)) {
                reasonText.setText("");
            } else {
                reasonText.setText(reasonStr);
            }

            // The remark comes from the separate remarkMap entry of the response, not from the
            // applyBaseDTO map.
            Map<String, Object> remarkMap = JsonUtils.jsonToMap(remarkMapJson);
            String remarkStr = "";
            if (remarkMap != null) {
                remarkStr = remarkMap.get("remark").toString();
            }
            if (TextUtils.isEmpty(remarkStr) || "null".equals(remarkStr)) {
                remarkText.setText("");
            } else {
                remarkText.setText(remarkStr);
            }

            /** 航班/车次号 */
            String flightTrainNumber = map.get("flightTrainNumber").toString();
            String type = map.get("type").toString();
            // Airport pick-up and drop-off types use the xuantian5 label, station types use
            // xuantian4, and every other type hides the row. Both visible cases show the number,
            // or nullstr when it is missing.
            if("AIRPORTPICKUPUSECAR".equals(type) || "AIRPORTSENDUSECAR".equals(type)){
                tv_fly_train.setText(getString(R.string.xuantian5));
                if(!TextUtils.isEmpty(flightTrainNumber) && !TextUtils.equals("null",flightTrainNumber)){
                    fly_train.setText(flightTrainNumber);
                }else {
                    fly_train.setText(getString(R.string.nullstr));
                }
                ll_fly_train.setVisibility(View.VISIBLE);
            }else if("STATIONPICKUPUSECAR".equals(type) || "STATIONSENDUSECAR".equals(type)){
                tv_fly_train.setText(getString(R.string.xuantian4));
                if(!TextUtils.isEmpty(flightTrainNumber) && !TextUtils.equals("null",flightTrainNumber)){
                    fly_train.setText(flightTrainNumber);
                }else {
                    fly_train.setText(getString(R.string.nullstr));
                }
                ll_fly_train.setVisibility(View.VISIBLE);
            }else{
                ll_fly_train.setVisibility(View.GONE);
            }

            // The pick-up and drop-off addresses come from nested DTO maps. An empty address falls
            // back to nullstr, but the text "null" is shown as it is.
            Map<String, Object> upPlaceMap = JsonUtils.jsonToMap(map.get("upPlaceDTO").toString());
            String upPlacePorName = "";
            if (upPlaceMap != null) {
                upPlacePorName = upPlaceMap.get("address").toString();
            }
            if (!TextUtils.isEmpty(upPlacePorName)) {
                upLocationText.setText(upPlacePorName);
            } else {
                upLocationText.setText(getString(R.string.nullstr));
            }

            Map<String, Object> downPlaceMap = JsonUtils.jsonToMap(map.get("downPlaceDTO").toString());
            String downPlacePorName = "";
            if (downPlaceMap != null) {
                downPlacePorName = downPlaceMap.get("address").toString();
            }
            if (!TextUtils.isEmpty(downPlacePorName)) {
                downLocationText.setText(downPlacePorName);
            } else {
                downLocationText.setText(getString(R.string.nullstr));
            }
            String viaPlaceStr = map.get("viaPlaceList").toString();

            List<ApplyAddressBean> viaPlacesBeanList = JsonUtils.fromJson(viaPlaceStr, new TypeToken<List<ApplyAddressBean>>() {
            });
            String placeStr = "";
            // Waypoint addresses are joined with ";". The row is hidden when the result is empty
            // or exactly "null", but the text is set in both cases.
            if (viaPlacesBeanList != null) {
                for (int i = 0; i < viaPlacesBeanList.size(); i++) {
                    if (i == viaPlacesBeanList.size() - 1) {
                        placeStr = placeStr + viaPlacesBeanList.get(i).getAddress();
                    } else {
                        placeStr = placeStr + viaPlacesBeanList.get(i).getAddress() + ";";
                    }

                }
            }
            if (TextUtils.equals(placeStr, "") || TextUtils.equals(placeStr, "null")) {
                viaPlaceLayout.setVisibility(View.GONE);
            } else {
                viaPlaceLayout.setVisibility(View.VISIBLE);
            }

            viaLocationText.setText(placeStr);

            /**是否往返*/
            String isGoBacktemp = (String) map.get("isComeBack");
            // Only the exact value "YES" counts as a return trip and uses the wangfang text in
            // colour c1. Anything else, missing included, shows dancheng in c8.
            if (!TextUtils.isEmpty(isGoBacktemp) && !TextUtils.equals(isGoBacktemp, "null") && TextUtils.equals("YES", isGoBacktemp)) {
                returnTripText.setText(getString(R.string.wangfang));
                returnTripText.setTextColor(getResources().getColor(R.color.c1));
            } else {
                returnTripText.setText(getString(R.string.dancheng));
                returnTripText.setTextColor(getResources().getColor(R.color.c8));
            }

            /**是否需要配备司机*/
            String pebeiDriverStr = (String) map.get("isNeedDriver");
            LogUtils.debug("", pebeiDriverStr + "pebeiDriverStr");
            // isNeedDriver has three outcomes: "YES" shows shi, "NO" shows fou, and any other
            // value hides the row.
            if (!TextUtils.isEmpty(pebeiDriverStr) && !TextUtils.equals(pebeiDriverStr, "null") && TextUtils.equals("YES", pebeiDriverStr)) {
                backupDriverLayout.setVisibility(View.VISIBLE);
                backupDriverText.setText(getString(R.string.shi));
                backupDriverText.setTextColor(getResources().getColor(R.color.c1));
            } else if (!TextUtils.isEmpty(pebeiDriverStr) && !TextUtils.equals(pebeiDriverStr, "null") && TextUtils.equals("NO", pebeiDriverStr)) {
                backupDriverLayout.setVisibility(View.VISIBLE);
                backupDriverText.setText(getString(R.string.fou));
                backupDriverText.setTextColor(getResources().getColor(R.color.c8));
            } else {
                backupDriverLayout.setVisibility(View.GONE);
            }

            // imageList was filled in the request callback before this method ran. The adapter is
            // only created when it holds images.
            if (imageList != null && imageList.size() != 0) {
                picLayout.setVisibility(View.VISIBLE);
                ImageAdapter imageAdapter = new ImageAdapter(this, imageList, true);
                picGridView.setAdapter(imageAdapter);
            } else {
                picLayout.setVisibility(View.GONE);
            }

            //行程路线
            String line1 = (String) map.get("freeTravelLine1");
            String line2 = (String) map.get("freeTravelLine2");
            // When either free-travel line is set, the route section replaces the normal pick-up
            // and drop-off section.
            if (JsonUtils.isNullOrEmpty(line1) && JsonUtils.isNullOrEmpty(line2)) {
                routePlaceLayout.setVisibility(View.GONE);
                normalPlaceLayout.setVisibility(View.VISIBLE);
            } else {
                routePlaceLayout.setVisibility(View.VISIBLE);
                normalPlaceLayout.setVisibility(View.GONE);
                if (!JsonUtils.isNullOrEmpty(line1)) {
                    routePlace1Layout.setVisibility(View.VISIBLE);
                    // Each line stores "start|end". The pipe is escaped because split takes a
                    // regex, so "Airport|Hotel" gives "Airport" and "Hotel". With fewer than two
                    // parts the texts keep their layout values.
                    String[] split = line1.split("\\|");
                    if (split.length >= 2) {
                        upLocation1Text.setText(split[0]);
                        downLocation1Text.setText(split[1]);
                    }
                }
                if (!JsonUtils.isNullOrEmpty(line2)) {
                    // When line2 is set, the first route row is shown too, even if line1 is empty.
                    routePlace1Layout.setVisibility(View.VISIBLE);
                    routePlace2Layout.setVisibility(View.VISIBLE);
                    String[] split = line2.split("\\|");
                    if (split.length >= 2) {
                        upLocation2Text.setText(split[0]);
                        downLocation2Text.setText(split[1]);
                    }
                }
            }

            // Reached only if no step above threw. This is the point where the filled screen first
            // becomes visible.
            rootLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so no event reaches an activity that has been
        // destroyed.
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

    /**
     * All four listeners set in onSaved come here. Approve and reject open the same
     * NewCheckActivity and differ only in the endpoint URL and the type extra.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.jujue) {//拒绝
            Intent intent = new Intent(this, NewCheckActivity.class);
            // Reject passes the return endpoint with type 1. When that screen finishes, a
            // NewCheckFinishEvent is what closes this one.
            intent.putExtra("url", CarEasyApiConstants.doReturnV2Url);
            intent.putExtra("applyId", applyId);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (viewId == R.id.pifu) {//批准
            Intent intent = new Intent(this, NewCheckActivity.class);
            // Approve passes the check endpoint with type 2, together with the same applyId.
            intent.putExtra("url", CarEasyApiConstants.doCheckV2Url);
            intent.putExtra("applyId", applyId);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (viewId == R.id.ll_attach) {
            // Only the non-image attachments gathered in the request callback are passed on. If
            // the list is empty, for example before the response arrives, a no-attachment toast
            // appears.
            if (attachmentList != null && attachmentList.size() != 0) {
                RentAttachListActivity.start(this, attachmentList);
            } else {
                showToast(R.string.nodatanowattach);
            }
        } else if (viewId == R.id.btn_title_back) {
            finish();
        }
    }


}

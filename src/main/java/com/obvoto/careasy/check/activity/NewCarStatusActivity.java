/*
 * Shows the full details of one vehicle-use application that is waiting for approval, and sends
 * the reviewer on to a reject or an approve screen. onCreate looks up every view, reads the id
 * number and the application id from the launching Intent, and then requests the detail record.
 * The response callback sorts uploaded files into attachments and images, shows reviewer notes and
 * signature images, and then fills the main form through renderApplyInfo. The root layout stays
 * hidden until renderApplyInfo gets through without an exception. Values the callback stores in
 * fields (enum JSON texts, imageList, attachFileList, checkModel, deptId) are read later by
 * rendering and by onClick, and an EventBus subscription closes the screen when a
 * NewCheckFinishEvent arrives.
 */
package com.obvoto.careasy.check.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.AttachListActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.GWApplyFileBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DriverAssociateViewHelper;
import com.obvoto.careasy.baselib.library.utils.SignPicViewHelper;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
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
 * 功能描述：用车申请审批详情
 */
@Route(path = "/check/NewCarStatusActivity")
public class NewCarStatusActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Id number taken from the "idenNo" extra; it is only written into applyNoText.
     */
    private String identityNo;
    /**
     * Application key taken from the "applyId" extra; it is the only request parameter and is
     * forwarded in every reject or approve Intent.
     */
    private String applyId;

    private Intent intent;

    private TextView applyNoText;
    private TextView startDateText;
    private TextView endDateText;
    private TextView userPersonText;
    private AlwaysMarqueeTextView jobNoText;
    private TextView userPersonNumText;
    private TextView useCarDateText;
    private TextView carUserSpacesText;
    private TextView useCarTypeText;
    private TextView reasonText;
    private TextView remarkText;
    private LinearLayout projectNoLayout;
    private TextView projectNoText;
    private TextView carNosText;
    private LinearLayout driversLayout;
    private TextView driversText;
    private LinearLayout backupDriverLayout;
    private TextView backupDriverText;
    private TextView wfText;
    private TextView upLocationText;
    private TextView downLocationText;
    private AlwaysMarqueeTextView viaLocationText;
    private LinearLayout viaPlaceLayout;
    private LinearLayout picLayout;
    private NoScrollGridView picGridView;
    private LinearLayout attachLayout;//附件
    private LinearLayout bottomLayout;
    private MiddleButton rejectButton;
    private MiddleButton approveButton;

    /**
     * Hidden in onSaved and made visible only as the last step of renderApplyInfo, so a load or
     * render failure leaves the page blank.
     */
    private RelativeLayout rootLayout;
    // 自由随机车辆 行程
    private LinearLayout routePlaceLayout;
    /**
     * Rows for the first and second free-route legs; each row is filled from a "start|end" string
     * in renderApplyInfo.
     */
    private LinearLayout routePlace1Layout;
    private TextView upLocation1Text;
    private TextView downLocation1Text;
    private LinearLayout routePlace2Layout;
    private TextView upLocation2Text;
    private TextView downLocation2Text;

    // 常旅随机车辆单 行程
    private LinearLayout normalPlaceLayout;

    // 初核复核留言 图片
    private NoScrollGridView checkPicGridView;
    private LinearLayout checkPicLayout;
    private LinearLayout checkMsgLayout;
    private TextView checkLabel;
    private AlwaysMarqueeTextView checkMessageText;


    /**
     * Images uploaded with the application, taken from applyImgList. The request callback appends
     * to this list before it calls renderApplyInfo, which reads it to fill picGridView, so that
     * order must be kept.
     */
    private List<ImageDetailBean> imageList = new ArrayList<>();
    /**
     * Files whose URL has no image extension, gathered by the request callback and grouped by
     * module. onClick passes this list to AttachListActivity when the attachment row is tapped.
     * The list is not cleared before it is filled.
     */
    private List<GWApplyFileBean> attachFileList = new ArrayList<>();

    /**
     * Its views are bound in onSaved, and the check and review signature images are bound when the
     * response arrives.
     */
    private SignPicViewHelper signPicHelper = new SignPicViewHelper();
    /**
     * Its layout views are bound in onSaved, and its driver and associate info is filled from
     * applyBase in renderApplyInfo.
     */
    private DriverAssociateViewHelper flowHelper = new DriverAssociateViewHelper();
    private Button backButton;
    private LinearLayout allLayout;
    private AlwaysMarqueeTextView userCarPersonText;
    /**
     * Raw JSON texts copied from the response in loadApplyDetail. renderApplyInfo parses them to
     * turn scope and type codes into display names and to read the remark.
     */
    private String scopeEnumMap;
    private String typeEnumMap;
    private String remarkMap;
    /**
     * Set from the application's checkModel. The value "OPTIONAL" sends both buttons to
     * NewLawCheckActivity, and any other value sends them to NewCheckActivity. It starts out empty
     * until renderApplyInfo runs.
     */
    private String checkModel = "";
    /**
     * Department id from applyBase. It is forwarded only by the approve button in OPTIONAL mode.
     */
    private String deptId = "";
    /**
     * Text of the flight or train number. ButterKnife.bind in onCreate fills it, and
     * renderApplyInfo sets it according to the application type.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.temp_layout)
    TextView fly_train;
    /**
     * Row that holds the flight or train number. It is shown only for airport and station pickup
     * or send types.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.ll_select_car_type)
    LinearLayout ll_fly_train;
    /**
     * Label of the flight or train row. It gets the xuantian5 string for airport types and
     * xuantian4 for station types.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.week_recycler)
    TextView tv_fly_train;

    /**
     * Starts this screen with the two extras that readIntent looks up. The keys "idenNo" and
     * "applyId" must stay the same in both places.
     */
    public static void start(Context context, String idNo, String applyId) {
        Intent it = new Intent(context, NewCarStatusActivity.class);
        it.putExtra("idenNo", idNo);
        it.putExtra("applyId", applyId);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this call has
        // to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Assigned before super.onCreate, so the base class already sees false while its own
        // onCreate runs.
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. EventBus needs at least one @Subscribe
        // method on the class, and onReceiveEvent fills that role.
        EventBus.getDefault().register(this);
        setContentView(R.layout.check_car_easy_new_car_status);
        // Binds the three @BindView fields. It must follow setContentView because the views are
        // looked up in the inflated layout.
        ButterKnife.bind(this);

        // The order matters. onSaved finds the views that readIntent writes to, and readIntent
        // sets applyId before loadApplyDetail puts it into the request.
        onSaved();
        readIntent();
        loadApplyDetail();
    }

    /**
     * Runs on the main thread. Any non-null NewCheckFinishEvent finishes this details screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NewCheckFinishEvent event) {
        if (event != null) {
            this.finish();
        }
    }

    /**
     * Looks up every view, wires the click listeners and sets the starting visibility. It runs
     * once from onCreate, before any data arrives.
     */
    private void onSaved() {
        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        // From KitKat on, the content block is given new params that fill the width, wrap the
        // height and push it down by the status bar height. On older versions it keeps the params
        // from the XML layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            allLayout.setLayoutParams(params);

        }
        rootLayout = (RelativeLayout) findViewById(R.id.rl_all);
        backButton = (Button) findViewById(R.id.btn_title_back);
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
        backupDriverLayout = (LinearLayout) findViewById(R.id.ll_peibeidriver);
        backupDriverText = (TextView) findViewById(R.id.tv_peibeidriver);
        wfText = (TextView) findViewById(R.id.tv_wf);
        upLocationText = (TextView) findViewById(R.id.uplocation);
        downLocationText = (TextView) findViewById(R.id.downlocation);
        viaLocationText = (AlwaysMarqueeTextView) findViewById(R.id.viaLocation);
        viaPlaceLayout = (LinearLayout) findViewById(R.id.ll_via_place);
        picLayout = (LinearLayout) findViewById(R.id.ll_pic);
        picGridView = (NoScrollGridView) findViewById(R.id.picgridView);
        attachLayout = (LinearLayout) findViewById(R.id.ll_attach);
        // Shown by default here. The response callback hides it again when the application has no
        // non-image file.
        attachLayout.setVisibility(View.VISIBLE);
        rejectButton = (MiddleButton) findViewById(R.id.jujue);
        approveButton = (MiddleButton) findViewById(R.id.pifu);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        userCarPersonText= (AlwaysMarqueeTextView) findViewById(R.id.usercarperson);

        rejectButton.setSituation(4);
        // This activity is the click listener for both buttons, the attachment row and the back
        // button. onClick tells them apart by view id.
        rejectButton.setOnClickListener(this);
        approveButton.setOnClickListener(this);
        attachLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Stays hidden until renderApplyInfo reaches its last line.
        rootLayout.setVisibility(View.GONE);

        // 常旅随机车辆单
        normalPlaceLayout = (LinearLayout) findViewById(R.id.ll_normal_place);
        // 自由随机车辆
        routePlaceLayout = (LinearLayout) findViewById(R.id.ll_route_place);
        routePlace1Layout = (LinearLayout) findViewById(R.id.ll_route_place1);
        upLocation1Text = (TextView) findViewById(R.id.uplocation1);
        downLocation1Text = (TextView) findViewById(R.id.downlocation1);
        routePlace2Layout = (LinearLayout) findViewById(R.id.ll_route_place2);
        upLocation2Text = (TextView) findViewById(R.id.uplocation2);
        downLocation2Text = (TextView) findViewById(R.id.downlocation2);
        // 复核图片
        checkPicLayout = (LinearLayout) findViewById(R.id.ll_pic_check);
        checkPicGridView = (NoScrollGridView) findViewById(R.id.picgridView_check);
        checkMessageText = (AlwaysMarqueeTextView) findViewById(R.id.tv_check_message);
        checkMsgLayout = (LinearLayout) findViewById(R.id.ll_check_msg);
        checkLabel = (TextView) findViewById(R.id.tv_check);
        // 绑定初核复核后的签字批文
        signPicHelper.bindSignViews(this);
        // 绑定调度信息
        flowHelper.bindLayoutViews(this);
    }

    /**
     * Copies both extras into fields and shows the bottom action bar whenever an Intent is
     * present. A missing idenNo extra becomes null, and concatenating it with "" shows the text
     * "null".
     */
    private void readIntent() {
        intent = getIntent();
        if (intent != null) {
            identityNo = intent.getStringExtra("idenNo");
            applyId = intent.getStringExtra("applyId");
            applyNoText.setText(identityNo + "");
            bottomLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Requests the application detail with applyId as the only parameter and renders the result in
     * the callback. The response must have result "success" and a model object. Any other result
     * shows the server's message as a toast.
     */
    private void loadApplyDetail() {
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> param = new HashMap<>();
        param.put("applyId", applyId);
        requestTask.setMethod(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> headers) {
                // Any exception while parsing lands in the catch, which shows data_exception and
                // leaves the page hidden. This includes a missing key, where toString throws a
                // NullPointerException, and a non-string value, where a (String) cast throws.
                try {
                    if ("success".equals((String) map.get("result"))) {
                        Map<String, Object> applyMap = JsonUtils.toMap(map.get("model").toString());
                        String applyFileStr = applyMap.get("applyFileList").toString();
                        List<GWApplyFileBean> applyFileList = JsonUtils.fromJson(applyFileStr, new TypeToken
                                <List<GWApplyFileBean>>() {
                        });
                        // A file becomes an attachment only if its URL is non-empty and does not
                        // end in jpg, png, jpeg, bmp or gif. For example, "a.pdf" is kept and
                        // "b.png" is skipped. The test is case-sensitive, so a URL ending in "JPG"
                        // is kept as an attachment.
                        if (applyFileList != null && applyFileList.size() != 0) {
                            for (int i = 0; i < applyFileList.size(); i++) {
                                GWApplyFileBean gwApplyFileBean = applyFileList.get(i);
                                String attachName = gwApplyFileBean.getFileUrl();
                                if (!JsonUtils.isNullOrEmpty(attachName) && (!attachName.endsWith("jpg") && !attachName
                                        .endsWith("png") && !attachName.endsWith("jpeg") && !attachName.endsWith("bmp")
                                        && !attachName.endsWith("gif"))) {
                                    attachFileList.add(gwApplyFileBean);
                                }
                            }
                        }
                        // Each attachment gets a group title and id from its module. A module
                        // containing "check_level" gets TWO, one containing "usecar_apply_base"
                        // gets ONE, and anything else gets THREE. check_level is tested first, so
                        // a module that contains both strings lands in TWO. An empty module leaves
                        // both title and id unset.
                        if (attachFileList != null && attachFileList.size() != 0) {
                            attachLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < attachFileList.size(); i++) {
                                GWApplyFileBean gwApplyFileBean = attachFileList.get(i);
                                String module = gwApplyFileBean.getModule();
                                if (!JsonUtils.isNullOrEmpty(module)) {
                                    if (module.contains("check_level")) {
                                        gwApplyFileBean.setTopName(getString(R.string.check_attach));
                                        gwApplyFileBean.setTopId("TWO");
                                    } else if (module.contains("usecar_apply_base")) {
                                        gwApplyFileBean.setTopName(getString(R.string.apply_attach));
                                        gwApplyFileBean.setTopId("ONE");
                                    } else {
                                        gwApplyFileBean.setTopName(getString(R.string.other_attach));
                                        gwApplyFileBean.setTopId("THREE");
                                    }
                                }

                            }
                        } else {
                            attachLayout.setVisibility(View.GONE);
                        }

                        // logList is read with toString, but the two image lists and the signature
                        // list are cast to String, so those three keys must hold JSON text rather
                        // than parsed objects.
                        String checkApplyLogList = applyMap.get("logList").toString();
                        String applyImgList = (String) applyMap.get("applyImgList");
                        String checkImgList = (String) applyMap.get("checkImgList");

                        String checkSignList = (String) applyMap.get("checkSignList");

                        String applyBaseStr = applyMap.get("applyBaseDTO").toString();

                        // Stored in fields instead of being passed along, because renderApplyInfo
                        // reads them directly. They must be assigned before renderApplyInfo is
                        // called below.
                        scopeEnumMap = applyMap.get("scopeEnumMap").toString();
                        typeEnumMap = applyMap.get("typeEnumMap").toString();
                        remarkMap = applyMap.get("remarkMap").toString();
                        List<ImageDetailBean> applyImgListToList = JsonUtils.fromJson(applyImgList, new
                                TypeToken<List<ImageDetailBean>>() {
                        });
                        // A null or empty parse adds nothing, which leaves the picture section
                        // hidden later.
                        if (applyImgListToList != null && applyImgListToList.size() != 0) {
                            imageList.addAll(applyImgListToList);
                        }
                        // needRefuse is true here, so REJECT log entries for the application count
                        // as well as CHECK entries.
                        renderCheckInfo(checkImgList, checkApplyLogList, true);
                        //绑定初核复核后的图片
                        signPicHelper.bindSignImages(checkSignList, NewCarStatusActivity.this);
                        // applyBaseDTO is parsed last, after imageList and the enum texts are
                        // ready, because renderApplyInfo depends on both.
                        Map<String, Object> applyMap2 = JsonUtils.toMap(applyBaseStr);
                        renderApplyInfo(applyMap2);
                    } else {
                        // A failed result shows the server's message, and the page stays hidden.
                        showToast(map.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.getApplyDetailUrl, param);
    }

    /**
     * 初始化初核复核信息
     *
     * @param checkImgList
     * @param checkApplyLogList
     */
    private void renderCheckInfo(String checkImgList, String checkApplyLogList, boolean needRefuse) {
        // Parses the log list so the reviewer remarks can be collected from it.
        List<NewOrderLogBean> checkApplyLogListToList = JsonUtils.fromJson(checkApplyLogList, new TypeToken
                <List<NewOrderLogBean>>() {
        });

        String msgInfo = "";
        if (checkApplyLogListToList != null && checkApplyLogListToList.size() != 0) {
            for (int i = 0; i < checkApplyLogListToList.size(); i++) {
                // Because && binds tighter than ||, an entry qualifies when its type is CHECK, or
                // when needRefuse is true, its type is REJECT and its logType is "apply". In both
                // cases its remark must be non-empty and not the text "null". Each qualifying
                // remark is appended followed by ";".
                if ((!TextUtils.isEmpty(checkApplyLogListToList.get(i).getType()) && !TextUtils.equals("null",
                        checkApplyLogListToList.get(i).getType())) && (TextUtils.equals
                        (checkApplyLogListToList.get(i).getType(), "CHECK") || (needRefuse && TextUtils.equals
                        (checkApplyLogListToList.get(i).getType(), "REJECT")) && !JsonUtils.isNullOrEmpty
                        (checkApplyLogListToList.get(i).getLogType()) && TextUtils.equals("apply",
                        checkApplyLogListToList.get(i).getLogType())) && !TextUtils.isEmpty
                        (checkApplyLogListToList.get(i).getRemark()) && !TextUtils.equals
                        ("null", checkApplyLogListToList.get(i).getRemark())) {


                    msgInfo += checkApplyLogListToList.get(i).getRemark() + ";";
                }
            }


        }
        // Removes the trailing ";". For example, remarks "ok" and "see photo" build "ok;see
        // photo;", which becomes "ok;see photo". With no remark the row is hidden and its text is
        // set to the wu string.
        if (!TextUtils.isEmpty(msgInfo) && !TextUtils.equals("null", msgInfo)) {
            msgInfo = msgInfo.substring(0, msgInfo.length() - 1);

            checkMessageText.setText(msgInfo);

            checkMsgLayout.setVisibility(View.VISIBLE);

        } else {
            checkMessageText.setText(getString(R.string.wu));
            checkMsgLayout.setVisibility(View.GONE);
        }
        // 获取到复核图片数据
        List<ImageDetailBean> imageDetailBeans = JsonUtils.fromJson(checkImgList, new TypeToken<List<ImageDetailBean>>() {
        });

        List<ImageDetailBean> checkImageList = new ArrayList<>();
        if (imageDetailBeans != null && imageDetailBeans.size() != 0) {
            for (int i = 0; i < imageDetailBeans.size(); i++) {
                ImageDetailBean imageDetailBean = imageDetailBeans.get(i);
                // String.valueOf turns a null URL into "null", which fails the extension test.
                // Lowercasing with Locale.ROOT lets a URL such as "x.JPG" match jpg.
                String checkImg = String.valueOf(imageDetailBean.getImgUrl()).toLowerCase(Locale.ROOT);

                if (!JsonUtils.isNullOrEmpty(checkImg) && (checkImg.endsWith("jpg") || checkImg.endsWith("png") ||
                        checkImg.endsWith("jpeg") || checkImg.endsWith("bmp") || checkImg.endsWith("gif"))) {
                    checkImageList.add(imageDetailBean);
                }
            }
        }
        // The label is shown only when at least one review image passed the filter, and the grid
        // gets the filtered list.
        if (checkImageList.size() != 0) {
            checkLabel.setVisibility(View.VISIBLE);
            ImageAdapter imageAdpter = new ImageAdapter(this, checkImageList, true);
            checkPicGridView.setAdapter(imageAdpter);
        } else {
            checkLabel.setVisibility(View.GONE);
        }

        // The whole review-picture section is hidden only when there is neither a message nor an
        // image. Otherwise its visibility is left as the layout set it. The null check covers a
        // layout that lacks this view.
        if (!JsonUtils.isNullOrEmpty(msgInfo) || checkImageList.size() != 0) {

        } else {
            if (checkPicLayout != null) {
                checkPicLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据申请的基本信息，进行基本信息的渲染工作
     *
     * @param applyBase 所需要渲染信息的map
     */
    private void renderApplyInfo(Map<String, Object> applyBase) {
        // Everything runs inside one try. If a key is missing, toString throws, the catch shows
        // system_error, later fields stay unfilled and rootLayout stays hidden.
        try {
            String expenseProjectNo = (String) applyBase.get("expenseProjectNo");

            // The project row is shown only for a non-empty number that is not the text "null".
            if (!TextUtils.isEmpty(expenseProjectNo) && !TextUtils.equals("null", expenseProjectNo)) {

                projectNoLayout.setVisibility(View.VISIBLE);
                projectNoText.setText(expenseProjectNo);
            } else {
                projectNoLayout.setVisibility(View.GONE);
            }

            // selectCarType decides how the vehicles are listed. CARNO shows plate numbers,
            // CARTYPE shows type name and count, and BRAND_MODEL shows brand plus model and count.
            // A missing or other value leaves carNosText unchanged.
            String typeCar = (String) applyBase.get("selectCarType");
            String carApplyInfolist = applyBase.get("applyCarinfoList").toString();
            List<ApplyCarinfoBean> carInfolist = JsonUtils.fromJson(carApplyInfolist, new TypeToken<List<ApplyCarinfoBean>>() {
            });

            String carTextList = "";

            if (!TextUtils.isEmpty(typeCar) && !TextUtils.equals("null", typeCar)) {
                if (TextUtils.equals(typeCar, "CARNO")) {
                    if (carInfolist != null) {
                        for (int m = 0; m < carInfolist.size(); m++) {
                            String carNum = carInfolist.get(m).getCarNo();

                            if (TextUtils.isEmpty(carNum) || "null".equals(carNum)) {
                                carNum = "";
                            }
                            // Items are joined with ";" and the last one gets no separator. A
                            // blank plate becomes an empty item, so plates "P1", null and "P3"
                            // give "P1;;P3".
                            if (m == carInfolist.size() - 1) {
                                carTextList += carNum;
                            } else {
                                carTextList += carNum + ";";
                            }

                        }
                    }
                    carNosText.setText(carTextList);
                } else if (TextUtils.equals(typeCar, "CARTYPE")) {
                    if (carInfolist != null) {
                        for (int m = 0; m < carInfolist.size(); m++) {
                            String carTypeName = carInfolist.get(m).getCartypeName();
                            String carTypeCount = carInfolist.get(m).getCartypeNum();

                            if (TextUtils.isEmpty(carTypeName) || "null".equals(carTypeName)) {
                                carTypeName = "";
                            }
                            // A missing count defaults to 1. For example, "SUV" with no count and
                            // "Bus" with count 2 give "SUV*1;Bus*2".
                            if (TextUtils.isEmpty(carTypeCount) || "null".equals(carTypeCount)) {
                                carTypeCount = "1";
                            }
                            if (m == carInfolist.size() - 1) {
                                carTextList += carTypeName + "*" + carTypeCount + "";
                            } else {
                                carTextList += carTypeName + "*" + carTypeCount + ";";
                            }
                        }
                    }
                    carNosText.setText(carTextList);
                } else if (TextUtils.equals(typeCar, "BRAND_MODEL")) {

                    if (carInfolist != null) {
                        for (int n = 0; n < carInfolist.size(); n++) {

                            String brandName = carInfolist.get(n).getBrandName();
                            String modelName = carInfolist.get(n).getModelName();
                            String modelCount = carInfolist.get(n).getModelNum();

                            if (TextUtils.isEmpty(brandName) || "null".equals(brandName)) {
                                brandName = "";
                            }
                            if (TextUtils.isEmpty(modelName) || "null".equals(modelName)) {
                                modelName = "";
                            }
                            // Brand and model are joined with no space, and the count defaults to
                            // 1. Brand "B", model "M" and no count give "BM*1".
                            if (TextUtils.isEmpty(modelCount) || "null".equals(modelCount)) {
                                modelCount = "1";
                            }
                            if (n == carInfolist.size() - 1) {
                                carTextList += brandName + modelName + "*" + modelCount + "";
                            } else {
                                carTextList += brandName + modelName + "*" + modelCount + ";";
                            }
                        }
                    }
                    carNosText.setText(carTextList);
                }
            }
            //处置驾驶员

            String driverList = applyBase.get("applyDriverInfoList").toString();

            List<ApplyDriverinfoBean> applyDriverinfoList = JsonUtils.fromJson(driverList, new
                    TypeToken<List<ApplyDriverinfoBean>>() {
                    });

            // Driver names are joined with ";", and a null name is concatenated by Java as "null".
            // The driver row is shown only when the joined text is non-empty.
            String drivers = "";
            if (applyDriverinfoList != null && applyDriverinfoList.size() != 0) {

                for (int z = 0; z < applyDriverinfoList.size(); z++) {

                    if (z == applyDriverinfoList.size() - 1) {
                        drivers += applyDriverinfoList.get(z).getDriverName();
                    } else {
                        drivers += applyDriverinfoList.get(z).getDriverName() + ";";
                    }

                }

            }

            if (!JsonUtils.isNullOrEmpty(drivers)) {
                driversLayout.setVisibility(View.VISIBLE);
            } else {
                driversLayout.setVisibility(View.GONE);
            }
            driversText.setText(drivers);


            // Both start and end time fall back to the nullstr string when empty or the text
            // "null".
            String startTime = applyBase.get("startTime").toString();

            if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime)) {
                startDateText.setText(startTime);
            } else {
                startDateText.setText(getResources().getString(R.string.nullstr));
            }

            String endTime = applyBase.get("endTime").toString();

            if (!TextUtils.isEmpty(endTime) && !"null".equals(endTime)) {
                endDateText.setText(endTime);
            } else {
                endDateText.setText(getResources().getString(R.string.nullstr));
            }

            String realName = applyBase.get("applyUserRealName").toString();
            if (!TextUtils.isEmpty(realName) && !"null".equals(realName)) {
                userPersonText.setText(realName);
            } else {
                userPersonText.setText("");
            }

            String mobile = applyBase.get("applyUserPhone").toString();
            // Read with a cast instead of toString, so a missing job number is simply null and
            // skipped. In that case jobNoText keeps whatever text it already had.
            String jobNo = (String) applyBase.get("applyUserJobNo");
            if (!TextUtils.isEmpty(jobNo) && !"null".equals(jobNo)) {
                String jobNoTemp = getString(R.string.leftbracket) + getString(R.string.gonghao) + jobNo + getString(R.string.rightbracket);
                jobNoText.setText(jobNoTemp);
            }

            // Each rider is shown as real name, then leftbracket, gonghao, job number and
            // rightbracket when a job number is present, or as the name alone otherwise. Riders
            // are separated by ";". For example, R1 with job 7 and R2 without give R1, the
            // bracketed gonghao 7, then ";R2".
            String applyUserList = applyBase.get("applyUserList").toString();
            List<ApplyUserBean> userList = JsonUtils.fromJson(applyUserList, new TypeToken<List<ApplyUserBean>>() {
            });
            String userCar = "";


            if (userList != null && userList.size() != 0) {
                for (int j = 0; j < userList.size(); j++) {

                    if (j == userList.size() - 1) {
                        if (!TextUtils.isEmpty(userList.get(j)
                                .getUserJobNo()) && !TextUtils.equals
                                ("null", userList.get(j).getUserJobNo())) {
                            userCar += userList.get(j).getUserRealName() + getString(R.string.leftbracket)
                                    + getString(R.string.gonghao) + userList.get(j).getUserJobNo()
                                    + getString(R.string.rightbracket);
                        } else {
                            userCar += userList.get(j).getUserRealName();
                        }

                    } else {
                        if (!TextUtils.isEmpty(userList.get(j)
                                .getUserJobNo()) && !TextUtils.equals
                                ("null", userList.get(j).getUserJobNo())) {
                            userCar += userList.get(j)
                                    .getUserRealName() + getString(R.string.leftbracket) + getString(R.string
                                    .gonghao) + userList.get(j).getUserJobNo()
                                    + getString(R.string.rightbracket) + ";";
                        } else {
                            userCar += userList.get(j).getUserRealName() + ";";
                        }


                    }


                }

            }
            if (!TextUtils.isEmpty(userCar) && !"null".equals(userCar)) {
                userCarPersonText.setText(userCar);
            } else {
                userCarPersonText.setText("");
            }

            // The rider count is followed by the ren string, so 3 shows as "3" plus that suffix.
            String num = applyBase.get("num").toString() + "";
            if (!TextUtils.isEmpty(num) && !"null".equals(num)) {

                userPersonNumText.setText(num + getResources().getString(R.string.ren));
            } else {
                userPersonNumText.setText("");
            }
            String userData = applyBase.get("times").toString();
            if (!TextUtils.isEmpty(userData) && !"null".equals(userData)) {
                useCarDateText.setText(userData);

            } else {
                useCarDateText.setText("");
            }

            // 乘车范围
            Map<String, Object> scopeEnumMap1 = JsonUtils.toMap(scopeEnumMap);
            // The scope code is looked up in the parsed scopeEnumMap to get its display name. An
            // unknown code or a null map shows nothing.
            String scope = applyBase.get("scope").toString();
            String carUseSpace = "";
            if (scopeEnumMap1 != null) {
                if (scopeEnumMap1.get(scope) != null) {
                    carUseSpace = scopeEnumMap1.get(scope).toString();
                }
            }
            if (!TextUtils.isEmpty(carUseSpace) && !"null".equals(carUseSpace)) {

                carUserSpacesText.setText(carUseSpace);
            } else {
                carUserSpacesText.setText("");
            }
            // 用车类型
            Map<String, Object> typeEnumMap1 = JsonUtils.toMap(typeEnumMap);
            // The type row is updated only when a type is present. The lookup through typeEnumMap
            // works the same way as the scope lookup above.
            if (applyBase.get("type") != null) {
                String type = applyBase.get("type").toString();
                String typeName = "";
                if (typeEnumMap1 != null) {
                    if (typeEnumMap1.get(type) != null) {
                        typeName = typeEnumMap1.get(type).toString();
                    }
                }
                if (!TextUtils.isEmpty(typeName) && !"null".equals(typeName)) {
                    useCarTypeText.setText(typeName);
                } else {
                    useCarTypeText.setText("");
                }
            }
            // 用车事由
            String reason = applyBase.get("reason").toString();
            if (!TextUtils.isEmpty(reason) && !"null".equals(reason)) {
                reasonText.setText(reason);
            } else {
                reasonText.setText("");
            }

            // The remark comes from the separate remarkMap, not from applyBase. A parsed map
            // without a "remark" key makes toString throw into the catch.
            Map<String, Object> remarkMap1 = JsonUtils.toMap(remarkMap);
            String remark = "";
            if (remarkMap1 != null) {
                remark = remarkMap1.get("remark").toString();
            }
            if (!TextUtils.isEmpty(remark) && !"null".equals(remark)) {
                remarkText.setText(remark);
            } else {
                remarkText.setText("");
            }


            // 航班/车次
            String flyTrainNum = applyBase.get("flightTrainNumber").toString();
            // The application type also decides the flight or train row. Airport pickup and send
            // show the number under the xuantian5 label, station pickup and send use xuantian4,
            // and any other type hides the row.
            String applyType = applyBase.get("type").toString();

            if ("AIRPORTPICKUPUSECAR".equals(applyType) || "AIRPORTSENDUSECAR".equals(applyType)) {
                tv_fly_train.setText(getString(R.string.xuantian5));
                if (!TextUtils.isEmpty(flyTrainNum) && !TextUtils.equals("null", flyTrainNum)) {
                    fly_train.setText(flyTrainNum);
                } else {
                    fly_train.setText(getString(R.string.nullstr));
                }
                ll_fly_train.setVisibility(View.VISIBLE);
            } else if ("STATIONPICKUPUSECAR".equals(applyType) || "STATIONSENDUSECAR".equals(applyType)) {
                tv_fly_train.setText(getString(R.string.xuantian4));
                if (!TextUtils.isEmpty(flyTrainNum) && !TextUtils.equals("null", flyTrainNum)) {
                    fly_train.setText(flyTrainNum);
                } else {
                    fly_train.setText(getString(R.string.nullstr));
                }
                ll_fly_train.setVisibility(View.VISIBLE);
            } else {
                ll_fly_train.setVisibility(View.GONE);
            }


            // 渲染上车地点
            Map<String, Object> upPlaceMap = JsonUtils.toMap(applyBase.get("upPlaceDTO").toString());
            // Only the address field of the nested place DTO is shown. An empty address falls back
            // to nullstr, and the down place below works the same way.
            String upPlace = "";
            if (upPlaceMap != null) {
                upPlace = upPlaceMap.get("address").toString();
            }
            if (!TextUtils.isEmpty(upPlace)) {
                upLocationText.setText(upPlace);
            } else {
                upLocationText.setText(getString(R.string.nullstr));
            }
            // 下车地点
            Map<String, Object> downPlaceMap = JsonUtils.toMap(applyBase.get("downPlaceDTO").toString());
            String downPlace = "";
            if (downPlaceMap != null) {
                downPlace = downPlaceMap.get("address").toString();
            }
            if (!TextUtils.isEmpty(downPlace)) {
                downLocationText.setText(downPlace);
            } else {
                downLocationText.setText(getString(R.string.nullstr));
            }
            // Via addresses are joined with ";" in list order, for example "A;B". A null list
            // leaves the text empty.
            List<ApplyAddressBean> viaPlaceList = JsonUtils.fromJson(applyBase.get("viaPlaceList").toString(), new
                    TypeToken<List<ApplyAddressBean>>() {
                    });
            String via = "";

            if (viaPlaceList != null) {
                for (int i = 0; i < viaPlaceList.size(); i++) {

                    if (i == viaPlaceList.size() - 1) {
                        via += viaPlaceList.get(i).getAddress();
                    } else {
                        via += viaPlaceList.get(i).getAddress() + ";";
                    }
                }

            }


            // The via row is hidden when the joined text is empty or the text "null", but the text
            // is set in either case.
            if (!TextUtils.equals(via, "") &&
                    !TextUtils.equals(via, "null")) {

                viaPlaceLayout.setVisibility(View.VISIBLE);
            } else {
                viaPlaceLayout.setVisibility(View.GONE);
            }

            viaLocationText.setText(via);

            // "YES" shows round trip in color c1. Anything else, including a missing value, shows
            // one-way in c8.
            String stayStr = (String) applyBase.get("isComeBack");

            if (!TextUtils.isEmpty(stayStr) && !TextUtils.equals(stayStr, "null")) {

                if (TextUtils.equals("YES", stayStr)) {
                    wfText.setText(getString(R.string.wangfang));
                    wfText.setTextColor(getResources().getColor(R.color.c1));
                } else {
                    wfText.setText(getString(R.string.dancheng));
                    wfText.setTextColor(getResources().getColor(R.color.c8));
                }
            } else {
                wfText.setText(getString(R.string.dancheng));
                wfText.setTextColor(getResources().getColor(R.color.c8));
            }

            // "YES" and "NO" show the yes or no string in c1. Any other value, including missing,
            // hides the row.
            String pebeiDriverStr = (String) applyBase.get("isNeedDriver");
            LogUtils.debug("mzkml", pebeiDriverStr + "pebeiDriverStr");
            if (!TextUtils.isEmpty(pebeiDriverStr) && !TextUtils.equals(pebeiDriverStr, "null")) {
                if (TextUtils.equals("YES", pebeiDriverStr)) {
                    backupDriverLayout.setVisibility(View.VISIBLE);
                    backupDriverText.setText(getString(R.string.shi));
                    backupDriverText.setTextColor(getResources().getColor(R.color.c1));
                } else if (TextUtils.equals("NO", pebeiDriverStr)) {
                    backupDriverLayout.setVisibility(View.VISIBLE);
                    backupDriverText.setText(getString(R.string.fou));
                    backupDriverText.setTextColor(getResources().getColor(R.color.c1));

                } else {
                    backupDriverLayout.setVisibility(View.GONE);
                }
            } else {
                backupDriverLayout.setVisibility(View.GONE);
            }
            // Called after all the fields above, with the same applyBase map, to fill the views
            // bound in onSaved.
            flowHelper.bindDriverAndAssociateInfo(applyBase, this, false, true);

            //绑定用车图片
            if (imageList != null && imageList.size() != 0) {
                // The picture grid uses the images collected by the request callback. With none,
                // the whole section is hidden.
                picLayout.setVisibility(View.VISIBLE);
                ImageAdapter imageAdapter = new ImageAdapter(this, imageList, true);
                picGridView.setAdapter(imageAdapter);
            } else {
                picLayout.setVisibility(View.GONE);
            }
            // 审核模式，决定审批跳转的页面
            checkModel = (String) applyBase.get("checkModel");
            // 处室ID deptId
            deptId = (String) applyBase.get("deptId");
            // Two optional free-route lines. When both are empty, the normal up, down and via
            // block is shown; when either is set, the route block replaces it.
            String freeTravelLine1 = (String) applyBase.get("freeTravelLine1");
            String freeTravelLine2 = (String) applyBase.get("freeTravelLine2");
            // 自由行程
            if (JsonUtils.isNullOrEmpty(freeTravelLine1) && JsonUtils.isNullOrEmpty(freeTravelLine2)) {
                routePlaceLayout.setVisibility(View.GONE);
                normalPlaceLayout.setVisibility(View.VISIBLE);
            } else {
                routePlaceLayout.setVisibility(View.VISIBLE);
                normalPlaceLayout.setVisibility(View.GONE);
                if (!JsonUtils.isNullOrEmpty(freeTravelLine1)) {
                    routePlace1Layout.setVisibility(View.VISIBLE);
                    // Each line is split on a literal pipe. "A|B" fills start A and end B, while a
                    // line with no pipe yields one part and leaves both texts unset.
                    String[] routes1 = freeTravelLine1.split("\\|");
                    if (routes1.length >= 2) {
                        upLocation1Text.setText(routes1[0]);
                        downLocation1Text.setText(routes1[1]);
                    }
                }
                if (!JsonUtils.isNullOrEmpty(freeTravelLine2)) {
                    // A second line also forces the first row to be visible, even when the first
                    // line is empty.
                    routePlace1Layout.setVisibility(View.VISIBLE);
                    routePlace2Layout.setVisibility(View.VISIBLE);
                    String[] routes2 = freeTravelLine2.split("\\|");
                    if (routes2.length >= 2) {
                        upLocation2Text.setText(routes2[0]);
                        downLocation2Text.setText(routes2[1]);
                    }
                }
            }
            // Reached only when no step above threw an exception. This is the single place where
            // the page is revealed.
            rootLayout.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that no further event reaches a finished
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only delegates to the base class. No state is saved or restored here, and onResume below
     * does the same.
     */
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
        // Dispatches by view id. Both action buttons open a follow-up screen and carry applyId
        // plus type 1 for reject or 2 for approve.
        int i = v.getId();
        if (i == R.id.jujue) {
            // In OPTIONAL mode reject opens NewLawCheckActivity with the law check URL. Otherwise
            // it opens NewCheckActivity with the return URL.
            if (JsonUtils.isEqual(checkModel, "OPTIONAL")) {
                Intent applyLawIntent = new Intent(this, NewLawCheckActivity.class);
                applyLawIntent.putExtra("url", CarEasyApiConstants.applyLawDoCheckUrl);
                applyLawIntent.putExtra("applyId", applyId);
                applyLawIntent.putExtra("type", 1);
                startActivity(applyLawIntent);

            } else {
                Intent rejectIntent = new Intent(this, NewCheckActivity.class);
                rejectIntent.putExtra("url", CarEasyApiConstants.doReturnUrl);
                rejectIntent.putExtra("applyId", applyId);
                rejectIntent.putExtra("type", 1);
                startActivity(rejectIntent);
            }
        } else if (i == R.id.pifu) {
            // In OPTIONAL mode approve opens NewLawCheckActivity and adds deptId. Otherwise it
            // opens NewCheckActivity with the check URL and no deptId.
            if (JsonUtils.isEqual(checkModel, "OPTIONAL")) {
                Intent applyLawIntent = new Intent(this, NewLawCheckActivity.class);
                applyLawIntent.putExtra("url", CarEasyApiConstants.applyLawDoCheckUrl);
                applyLawIntent.putExtra("deptId", deptId);
                applyLawIntent.putExtra("applyId", applyId);
                applyLawIntent.putExtra("type", 2);
                startActivity(applyLawIntent);
            } else {
                Intent approveIntent = new Intent(this, NewCheckActivity.class);
                approveIntent.putExtra("url", CarEasyApiConstants.mvcDoCheckUrl);
                approveIntent.putExtra("applyId", applyId);
                approveIntent.putExtra("type", 2);
                startActivity(approveIntent);
            }
        } else if (i == R.id.ll_attach) { // 查看申请附件
            // Opens the attachment list only when the response produced at least one non-image
            // file. Otherwise it shows the nodatanowattach toast.
            if (attachFileList != null && attachFileList.size() != 0) {
                AttachListActivity.start(this, attachFileList);
            } else {
                showToast(R.string.nodatanowattach);
            }
        } else if (i == R.id.btn_title_back) {
            // The title back button simply closes this screen.
            finish();

        }
    }

}

/*
 * Shows the details of one vehicle-use application, fetched by its apply id, on a screen reached
 * through the ARouter path or the static start helper. onCreate looks up every view, reads the
 * order number and apply id from the launching Intent, then sends one detail request; the response
 * callback filters attachments and images into fields and calls showCheckInfo and then
 * showApplyDetail to fill the views. The content layout stays hidden until showApplyDetail reaches
 * its last step, so a parse failure leaves only the title bar. Any NewCheckFinishEvent posted on
 * EventBus while the screen is registered closes it.
 */
package com.obvoto.careasy.check.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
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
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.SignPicViewHelper;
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
 * 审核进行中派车完成界面
 */
@Route(path = "/check/NewCarStatusCompleteActivity")
public class NewCarStatusCompleteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Title-bar back button; its click calls finish().
     */
    private Button backButton;

    /**
     * Root content container, hidden in onSaved and shown only at the very end of showApplyDetail,
     * so half-filled data is never displayed.
     */
    private RelativeLayout contentLayout;

    /**
     * Header container that, on KITKAT and later, gets a top margin equal to the status bar
     * height.
     */
    private LinearLayout allLayout;

    private TextView applyNoText;

    private TextView startDateText;

    private TextView endDateText;

    private TextView userPersonText;

    private TextView userPersonNumText;

    private TextView useCarDateText;

    private TextView carUserSpacesText;

    private TextView useCarTypeText;

    private TextView reasonText;

    private TextView remarkText;

    private LinearLayout driversLayout;

    private TextView driversText;

    private TextView carNosText;

    private TextView wfText;

    private LinearLayout projectNoLayout;

    private TextView projectNoText;

    private TextView upLocation;

    private TextView downLocation;

    /**
     * Via-points joined with ";" into one line, shown in a marquee view because the text can be
     * long.
     */
    private AlwaysMarqueeTextView viaLocationText;

    private AlwaysMarqueeTextView userCarPersonText;

    /**
     * Applicant job number, wrapped in bracket and label strings; left unset when the response has
     * no usable job number.
     */
    private AlwaysMarqueeTextView jobNoText;

    private LinearLayout viaPlaceLayout;

    private LinearLayout picLayout;

    private NoScrollGridView picGridView;

    /**
     * Intent that launched the screen, kept after initIntentData reads the two extras from it.
     */
    private Intent launchIntent;

    /**
     * Apply id from the Intent; it is the only request parameter and is also passed on to the
     * use-car detail screen.
     */
    private String applyId;
    /**
     * Order number from the Intent; shown as is in applyNoText and passed on to the detail screen
     * with applyId.
     */
    private String idenNo;

    private ImageView stateImage;
    private TextView applyStatusText;

    /**
     * Request images from applyImgList; filled in the response callback before showApplyDetail
     * runs, because that method builds the picture grid from it.
     */
    private List<ImageDetailBean> imageList = new ArrayList<>();

    private LinearLayout peibeiDriverLayout;
    private TextView peibeiDriverText;

    /**
     * Raw JSON text of the response's remarkMap; showApplyDetail parses it and reads its "remark"
     * key.
     */
    private String remarkEnumMap;
    /**
     * Raw JSON text mapping scope codes to display labels, parsed again in showApplyDetail to
     * translate the "scope" field.
     */
    private String scopeEnumMap;
    /**
     * Raw JSON text mapping type codes to display labels, used the same way for the "type" field.
     */
    private String typeEnumMap;
    private LinearLayout attachLayout;
    private TextView useCarDetailText;
    /**
     * Non-image attachments only; the attach row click opens AttachListActivity with this list, or
     * shows a toast when it is empty.
     */
    private List<GWApplyFileBean> fileList= new ArrayList<>();

    /**
     * Helper that binds its views in onSaved and fills the signature images from checkSignList in
     * the response callback.
     */
    private SignPicViewHelper orderHelper = new SignPicViewHelper();

    /**
     * Helper that binds its layout in onSaved and later receives the whole applyBaseDTO map to
     * fill driver and associate info.
     */
    private  DriverAssociateViewHelper orderLogHelper = new DriverAssociateViewHelper();

    //申请id
    private static final String APPLYID = "applyId";
    //订单编号
    private static final String IDENNO = "idenNo";

    /**
     * The three ButterKnife fields are injected by ButterKnife.bind in onCreate, which runs after
     * setContentView so the views exist; they hold the flight/train number row.
     */
    @BindView(com.obvoto.careasy.personalcar.R.id.temp_layout)
    TextView fly_train;//接站/送站 航班/列车号
    @BindView(com.obvoto.careasy.personalcar.R.id.week_recycler)
    TextView tv_fly_train; //接/送站 XX专车 航班/列车号
    @BindView(com.obvoto.careasy.personalcar.R.id.ll_select_car_type)
    LinearLayout ll_fly_train;


    /**
     * The normal up/down place block and the route block are shown one at a time: the route block
     * replaces it when either free travel line is present.
     */
    private LinearLayout normalPlaceLayout;
    private LinearLayout routePlaceLayout;
    private LinearLayout routePlace1Layout;
    private TextView upLocation1;
    private TextView downLocation1;

    private LinearLayout routePlace2Layout;
    private TextView upLocation2;
    private TextView downLocation2;

    /**
     * Grid for review images; receives only image-suffixed URLs from checkImgList.
     */
    private NoScrollGridView checkPicGridView;

    private AlwaysMarqueeTextView checkMessageText;

    private LinearLayout checkPicLayout;

    /**
     * Row holding the joined review remarks; hidden when no log entry qualifies.
     */
    private LinearLayout checkMsgLayout;
    private TextView checkText;


    //点击事件
    @Override
    public void onClick(View v) {
        // Dispatch on the clicked view id; only the attach row, back button and detail link
        // register this listener in onSaved.
        int id = v.getId();
        if (id == R.id.ll_attach) {
            // The list is filled by the response callback, so tapping before the response arrives,
            // or when the order has no non-image files, shows the no-attachment toast.
            if(fileList == null || fileList.size() == 0){
                showToast(R.string.nodatanowattach);
            }else {
                AttachListActivity.start(NewCarStatusCompleteActivity.this, fileList);
            }

        } else if (id == R.id.btn_title_back) {
            finish();
        } else if (id == R.id.tv_use_car_detail) {
            // Opens the use-car detail screen with the same applyId and idenNo this screen was
            // started with.
            GWNewUseCarDetailActivity.start(this, applyId, idenNo);
        }
    }

    /**
     * Note the argument order: idenNo comes before applyId, and each is stored under its own extra
     * key read back by initIntentData.
     */
    public static void start(Context context, String idenNo, String applyId) {
        Intent intent = new Intent(context, NewCarStatusCompleteActivity.class);
        intent.putExtra(IDENNO, idenNo);
        intent.putExtra(APPLYID, applyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, which is why this
        // comes before super.onCreate and setContentView.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // Base-class field assigned before super.onCreate, so it is already set when the base
        // onCreate runs.
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister call in onDestroy; without it the screen
        // would not close on NewCheckFinishEvent.
        EventBus.getDefault().register(this);
        setContentView(R.layout.check_car_easy_new_car_status_completed);
        ButterKnife.bind(this);
        // Order matters: onSaved must find the views before initIntentData writes the order number
        // into applyNoText, and loadApplyData needs applyId from the Intent.
        onSaved();
        initIntentData();
        loadApplyData();
    }

    /**
     * Runs on the main thread; any non-null finish event closes the screen whatever its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NewCheckFinishEvent event){
        if(event != null){
            finish();
        }
    }

    /**
     * Looks up every view, sets click listeners and hides the content until data arrives; it must
     * run after setContentView or each lookup returns null.
     */
    private void onSaved() {
        useCarDetailText = (TextView) findViewById(R.id.tv_use_car_detail);
        applyStatusText = (TextView) findViewById(R.id.tv_apply_status);
        stateImage = (ImageView) findViewById(R.id.iv_state);
        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        // From KITKAT on, the header is pushed down by the status bar height; the new params are
        // RelativeLayout params, matching a RelativeLayout parent.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams relateParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relateParams.setMargins(0, StatusBarUtils.getStatusBarHeight(NewCarStatusCompleteActivity.this),0,0);

            allLayout.setLayoutParams(relateParams);
        }
        contentLayout = (RelativeLayout) findViewById(R.id.rl_all);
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
        peibeiDriverLayout = (LinearLayout) findViewById(R.id.ll_peibeidriver);
        peibeiDriverText = (TextView) findViewById(R.id.tv_peibeidriver);

        wfText = (TextView) findViewById(R.id.tv_wf);

        upLocation = (TextView) findViewById(R.id.uplocation);
        downLocation = (TextView) findViewById(R.id.downlocation);
        viaLocationText = (AlwaysMarqueeTextView) findViewById(R.id.viaLocation);

        viaPlaceLayout = (LinearLayout) findViewById(R.id.ll_via_place);

        picLayout = (LinearLayout) findViewById(R.id.ll_pic);
        picGridView = (NoScrollGridView) findViewById(R.id.picgridView);
        attachLayout = (LinearLayout) findViewById(R.id.ll_attach);
        // Shown here and later hidden by the response callback when no non-image attachment is
        // left after filtering.
        attachLayout.setVisibility(View.VISIBLE);
        userCarPersonText = (AlwaysMarqueeTextView) findViewById(R.id.usercarperson);
        useCarDetailText.setOnClickListener(this);
        attachLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Hidden until showApplyDetail completes; if that method throws, the screen stays empty
        // apart from the title bar.
        contentLayout.setVisibility(View.GONE);

        normalPlaceLayout = (LinearLayout) findViewById(R.id.ll_normal_place);
        routePlaceLayout = (LinearLayout) findViewById(R.id.ll_route_place);
        // Route rows and their place texts are only filled when the response carries
        // freeTravelLine1 or freeTravelLine2.
        routePlace1Layout = (LinearLayout) findViewById(R.id.ll_route_place1);

        upLocation1 = (TextView) findViewById(R.id.uplocation1);
        downLocation1 = (TextView) findViewById(R.id.downlocation1);

        routePlace2Layout = (LinearLayout) findViewById(R.id.ll_route_place2);
        upLocation2 =  (TextView) findViewById(R.id.uplocation2);
        downLocation2 =  (TextView) findViewById(R.id.downlocation2);

        checkPicLayout = (LinearLayout) findViewById(R.id.ll_pic_check);
        checkPicGridView = (NoScrollGridView) findViewById(R.id.picgridView_check);
        checkMessageText = (AlwaysMarqueeTextView) findViewById(R.id.tv_check_message);

        checkMsgLayout = (LinearLayout) findViewById(R.id.ll_check_msg);
        checkText = (TextView) findViewById(R.id.tv_check);

        // Both helpers find their own views in this activity, so they must be bound before the
        // response callback uses them.
        orderHelper.bindSignViews(this);
        orderLogHelper.bindLayoutViews(this);

    }

    /**
     * 初始化Intent传递过来的值
     */
    private void initIntentData() {
        // Reads both extras under the same keys start() writes.
        launchIntent = getIntent();
        if (launchIntent != null) {
            idenNo = launchIntent.getStringExtra(IDENNO);
            applyId = launchIntent.getStringExtra(APPLYID);
            // String concatenation turns a missing extra into the text "null" instead of throwing.
            applyNoText.setText(idenNo + "");
        }
    }

    /**
     * Sends one detail request for applyId and fills fields and views from the callback; it is
     * called once from onCreate, so fileList and imageList are not cleared before being appended
     * to.
     */
    private void loadApplyData() {
        String url = CarEasyApiConstants.getApplyDetailUrl;

        // Task bound to this activity; the callback below receives the parsed result map and
        // response headers.
        RequestTask task = new RequestTask(this, null);
        Map<String, String> requestBody = new HashMap<String, String>();
        requestBody.put("applyId", applyId);

        // Loading mode is set before execute so it applies to this request.
        task.setLoadingMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                try {
                    // Only a "success" result is parsed; any other result shows the server
                    // "message" text as a toast.
                    if ("success".equals((String) result.get("result"))) {

                        // Everything shown comes from the nested "model" object, re-parsed from
                        // its string form into a map.
                        Map<String, Object> model = JsonUtils.parseMap(result.get("model").toString());

                        // Calling toString on a missing applyFileList throws, which the catch
                        // below turns into the data-exception toast.
                        List<GWApplyFileBean> temp =  JsonUtils.fromJson(model.get("applyFileList").toString(),new TypeToken<List<GWApplyFileBean>>(){});
                        //先筛选不是图片的附件
                        if(temp != null && temp.size() != 0){
                            // Keeps only attachments whose URL is non-empty and does not end in
                            // jpg, png, jpeg, bmp or gif; image files are left out of the
                            // attachment list.
                            for(int i = 0; i < temp.size(); i++){
                                GWApplyFileBean bean = temp.get(i);
                                String url = bean.getFileUrl();
                                if(!JsonUtils.isEmpty(url)){
                                    if(url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg") || url.endsWith("bmp") || url.endsWith("gif")){
                                        //不添加进去
                                    }else {
                                        fileList.add(bean);
                                    }
                                }
                            }
                        }

                        // Tags each kept attachment with a group: module containing check_level
                        // gets TWO, usecar_apply_base gets ONE, any other non-empty module gets
                        // THREE, and an empty module gets no tag.
                        if(fileList != null && fileList.size() != 0) {
                            attachLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < fileList.size(); i++) {
                                GWApplyFileBean bean = fileList.get(i);
                                String module = bean.getModule();
                                if(!JsonUtils.isEmpty(module)) {
                                    // check_level is tested first, so a module containing both
                                    // markers is grouped as TWO.
                                    if (module.contains("check_level")) {
                                        bean.setTopName(getString(R.string.check_attach));
                                        bean.setTopId("TWO");
                                    } else if (module.contains("usecar_apply_base")) {
                                        bean.setTopName(getString(R.string.apply_attach));
                                        bean.setTopId("ONE");
                                    } else {
                                        bean.setTopName(getString(R.string.other_attach));
                                        bean.setTopId("THREE");
                                    }
                                }
                            }
                        }else {
                            attachLayout.setVisibility(View.GONE);
                        }
                        // Log list, image lists and the base DTO are read as text and parsed
                        // later; the enum maps are stored in fields because showApplyDetail parses
                        // them.
                        String applyLogList = model.get("logList").toString();
                        String applyImgList = (String) model.get("applyImgList");
                        String checkImgList = (String) model.get("checkImgList");
                        String checkSignList = (String) model.get("checkSignList");
                        String applyBaseDTO = model.get("applyBaseDTO").toString();
                        scopeEnumMap = model.get("scopeEnumMap").toString();
                        typeEnumMap = model.get("typeEnumMap").toString();
                        remarkEnumMap = model.get("remarkMap").toString();

                        List<ImageDetailBean> temp1 = JsonUtils.fromJson(applyImgList, new TypeToken<List<ImageDetailBean>>() {
                        });


                        if (temp1 != null && temp1.size() != 0) {
                            // Filled before showApplyDetail runs, since that method decides
                            // whether the request-picture block is visible from this list.
                            imageList.addAll(temp1);
                        }

                        // Passing true lets REJECT log entries of log type apply count as review
                        // remarks as well as CHECK entries.
                        showCheckInfo(checkImgList, applyLogList,true);

                        //绑定签字照片
                        orderHelper.bindSignImages(checkSignList,NewCarStatusCompleteActivity.this);

                        // The base DTO is parsed last and drives all remaining views, including
                        // revealing the content layout.
                        Map<String, Object> applyBaseDTOMap = JsonUtils.parseMap(applyBaseDTO);
                        showApplyDetail(applyBaseDTOMap);
                    } else {
                        showToast(result.get("message").toString());
                    }
                } catch (Exception e) {
                    // Any exception while parsing, including a missing key, ends here with a
                    // data-exception toast; views filled before the failure keep their values.
                    e.printStackTrace();
                    showToast(R.string.data_exception);
                }
            }
        });
        // Starts the request; onResult runs later, so no view depends on the response before then.
        task.execute(url, requestBody);
    }

    /**
     * Builds the review remark text from the log list and the review picture grid from
     * checkImgList; flag widens which log entries count.
     */
    private void showCheckInfo(String checkImgList, String applyLogList, boolean flag){
        List<NewOrderLogBean> tempCheckMessage = JsonUtils.fromJson(applyLogList, new TypeToken<List<NewOrderLogBean>>() {
        });

        // Remarks are appended with a trailing ";" each; for remarks "ok" and "fine" the loop
        // yields "ok;fine;".
        String checkMessage = "";
        if (tempCheckMessage != null && tempCheckMessage.size() != 0) {
            for (int i = 0; i < tempCheckMessage.size(); i++) {
                // An entry counts when its type is set and not "null", is CHECK or (with flag)
                // REJECT with logType apply, and its remark is set and not "null".
                if (!TextUtils.isEmpty(tempCheckMessage.get(i).getType()) && !TextUtils.equals("null", tempCheckMessage.get(i).getType())
                        && (TextUtils.equals(tempCheckMessage.get(i).getType(), "CHECK")
                        || (flag && TextUtils.equals(tempCheckMessage.get(i).getType(),"REJECT")
                        && !JsonUtils.isEmpty(tempCheckMessage.get(i).getLogType()) && TextUtils.equals("apply",tempCheckMessage.get(i).getLogType())))
                        && !TextUtils.isEmpty(tempCheckMessage.get(i).getRemark()) && !TextUtils.equals("null", tempCheckMessage.get(i).getRemark())) {
                    checkMessage = checkMessage + tempCheckMessage.get(i).getRemark() + ";";
                }
            }
        }

        // No qualifying remark hides the whole remark row; the text still gets the R.string.wu
        // value.
        if (TextUtils.isEmpty(checkMessage) || TextUtils.equals("null", checkMessage)) {
            checkMessageText.setText(getString(R.string.wu));
            checkMsgLayout.setVisibility(View.GONE);
        } else {
            // Drops the final ";", so "ok;fine;" becomes "ok;fine".
            checkMessage = checkMessage.substring(0, checkMessage.length() - 1);
            checkMessageText.setText(checkMessage);
            checkMsgLayout.setVisibility(View.VISIBLE);
        }



        List<ImageDetailBean> tempCheckImgList = JsonUtils.fromJson(checkImgList, new TypeToken<List<ImageDetailBean>>() {
        });

        // Fresh list on each call, so the grid only ever shows images from this checkImgList.
        List<ImageDetailBean> checkImgLists = new ArrayList<>();
        if(tempCheckImgList != null && tempCheckImgList.size() != 0){
            for(int i = 0; i < tempCheckImgList.size(); i++){
                ImageDetailBean bean = tempCheckImgList.get(i);
                // String.valueOf turns a null URL into "null", which ends in no image suffix and
                // is dropped; lower-casing makes ".JPG" match as well.
                String url = String.valueOf(bean.getImgUrl()).toLowerCase(Locale.ROOT);
                if(!JsonUtils.isEmpty(url)){
                    // This is the opposite filter to the attachment list: only URLs ending in an
                    // image suffix, in any case, are shown in the check picture grid.
                    if(url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg") || url.endsWith("bmp") || url.endsWith("gif")){
                        checkImgLists.add(bean);
                    }
                }
            }
        }

        //判断是否显示审核意见标志
        if(checkImgLists.size() != 0){
            checkText.setVisibility(View.VISIBLE);
            ImageAdapter imageAdapter = new ImageAdapter(this, checkImgLists, true);
            checkPicGridView.setAdapter(imageAdapter);

        }else {
            checkText.setVisibility(View.GONE);
        }

        //判断审核信息是否为空，如果为空，那么隐藏这一个布局
        if ((JsonUtils.isEmpty(checkMessage)) && checkImgLists.size() == 0) {
            if (checkPicLayout != null) {
                checkPicLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills every detail view from the applyBaseDTO map. All of it sits in one try, so a missing
     * key whose value is used with toString throws, shows the system-error toast and skips the
     * final step that makes contentLayout visible.
     */
    private void showApplyDetail(Map<String, Object> map) {
        try {
            //项目编号
            String projectNo = (String) map.get("expenseProjectNo");
            // The literal text "null" is treated like an empty value here and in most checks
            // below.
            if (TextUtils.isEmpty(projectNo) || TextUtils.equals("null",projectNo)) {
                projectNoLayout.setVisibility(View.GONE);
            } else {
                projectNoLayout.setVisibility(View.VISIBLE);
                projectNoText.setText(projectNo);
            }

            // Chooses how car rows are joined for carNosText: CARNO, CARTYPE or BRAND_MODEL; any
            // other value leaves carNosText unchanged.
            String selectCarType = (String) map.get("selectCarType");
            //            是 String 选车类型CARTYPE|车型CARNO|车牌BRAND_MODEL|品牌车型

            String cars = map.get("applyCarinfoList").toString();

            List<ApplyCarinfoBean> carsList = JsonUtils.fromJson(cars, new TypeToken<List<ApplyCarinfoBean>>() {
            });
            String carNos = "";
            //分别取不同的值
            if (!TextUtils.isEmpty(selectCarType) && !TextUtils.equals("null", selectCarType)) {
                // Plates joined by ";", with a missing plate kept as an empty slot: plates A1,
                // null, B2 give "A1;;B2".
                if (TextUtils.equals(selectCarType, "CARNO")) {
                    if (carsList != null) {
                        for (int i = 0; i < carsList.size(); i++) {
                            String tempCarNo = carsList.get(i).getCarNo();

                            if (TextUtils.isEmpty(tempCarNo) || "null".equals(tempCarNo)) {
                                tempCarNo = "";
                            }

                            if (i == carsList.size() - 1) {
                                carNos = carNos + tempCarNo;
                            } else {
                                carNos = carNos + tempCarNo + ";";
                            }
                        }
                    }
                    carNosText.setText(carNos);

                } else if (TextUtils.equals(selectCarType, "CARTYPE")) {
                    if (carsList != null) {
                        for (int i = 0; i < carsList.size(); i++) {
                            String tempCarNo = carsList.get(i).getCartypeName();
                            String num = carsList.get(i).getCartypeNum();
                            if (TextUtils.isEmpty(tempCarNo) || "null".equals(tempCarNo)) {
                                tempCarNo = "";
                            }
                            if (TextUtils.isEmpty(num) || "null".equals(num)) {
                                num = "1";
                            }
                            if (i == carsList.size() - 1) {
                                carNos = carNos + tempCarNo + "*" + num;
                            } else {
                                carNos = carNos + tempCarNo + "*" + num + ";";
                            }
                        }
                    }
                    carNosText.setText(carNos);
                } else if (TextUtils.equals(selectCarType, "BRAND_MODEL")) {
                    if (carsList != null) {
                        for (int i = 0; i < carsList.size(); i++) {
                            String brandName = carsList.get(i).getBrandName();
                            String modelName = carsList.get(i).getModelName();
                            String tempCarNo = carsList.get(i).getModelNum();
                            if (TextUtils.isEmpty(brandName) || "null".equals(brandName)) {
                                brandName = "";
                            }
                            if (TextUtils.isEmpty(modelName) || "null".equals(modelName)) {
                                modelName = "";
                            }
                            if (TextUtils.isEmpty(tempCarNo) || "null".equals(tempCarNo)) {
                                tempCarNo = "1";
                            }

                            if (i == carsList.size() - 1) {
                                carNos = carNos + brandName + modelName + "*" + tempCarNo;
                            } else {
                                carNos = carNos + brandName + modelName + "*" + tempCarNo + ";";
                            }
                        }
                    }
                    carNosText.setText(carNos);
                }
            }

            String drivers = map.get("applyDriverInfoList").toString();
            List<ApplyDriverinfoBean> driverList = JsonUtils.fromJson(drivers, new TypeToken<List<ApplyDriverinfoBean>>() {
            });


            // Driver names joined by ";"; a null name is concatenated as the text "null". The
            // driver row is hidden when the result is empty.
            String driverName = "";
            if (driverList != null && driverList.size() != 0) {
                for (int i = 0; i < driverList.size(); i++) {

                    if (i == driverList.size() - 1) {
                        driverName = driverName + driverList.get(i).getDriverName();
                    } else {
                        driverName = driverName + driverList.get(i).getDriverName() + ";";
                    }
                }
            }

            if (!JsonUtils.isEmpty(driverName)) {
                driversLayout.setVisibility(View.VISIBLE);
            } else {
                driversLayout.setVisibility(View.GONE);
            }

            driversText.setText(driverName);


            // Start and end times fall back to the R.string.nullstr text when empty or "null".
            String startTime = map.get("startTime").toString();

            if (TextUtils.isEmpty(startTime) || "null".equals(startTime)) {
                startDateText.setText(getResources().getString(R.string.nullstr));
            } else {
                startDateText.setText(startTime);
            }

            String endTime = map.get("endTime").toString();

            if (TextUtils.isEmpty(endTime) || "null".equals(endTime)) {
                endDateText.setText(getResources().getString(R.string.nullstr));
            } else {
                endDateText.setText(endTime);
            }


            String userRealName = map.get("applyUserRealName").toString();

            if (TextUtils.isEmpty(userRealName) || "null".equals(userRealName)) {
                userPersonText.setText("");
            } else {
                userPersonText.setText(userRealName);
            }

            //手机号不显示

            String applyUserPhone = map.get("applyUserPhone").toString();
            // Job number is wrapped in bracket and label strings; when absent, jobNoText keeps its
            // previous text.
            String applyUserJobNo = (String) map.get("applyUserJobNo");
            if (!TextUtils.isEmpty(applyUserJobNo) && !"null".equals(applyUserJobNo)) {
                applyUserJobNo = getString(R.string.leftbracket) + getString(R.string.gonghao) + applyUserJobNo + getString(R.string.rightbracket);
                jobNoText.setText(applyUserJobNo);
            }
            String applyUserList = map.get("applyUserList").toString();

            List<ApplyUserBean> userList = JsonUtils.fromJson(applyUserList, new TypeToken<List<ApplyUserBean>>() {
            });


            // Each user is shown as their real name, plus the bracketed job number when one is
            // set, with ";" between users and none after the last.
            String userRnames = "";
            if (userList != null && userList.size() != 0) {
                for (int i = 0; i < userList.size(); i++) {
                    if (i == userList.size() - 1) {
                        if (!TextUtils.isEmpty(userList.get(i).getUserJobNo()) && !TextUtils.equals("null", userList.get(i).getUserJobNo())) {
                            userRnames = userRnames + userList.get(i).getUserRealName() + getString(R.string.leftbracket)
                                    + getString(R.string.gonghao) + userList.get(i).getUserJobNo() + getString(R.string.rightbracket);
                        } else {
                            userRnames = userRnames + userList.get(i).getUserRealName();
                        }
                    } else {
                        if (!TextUtils.isEmpty(userList.get(i).getUserJobNo()) && !TextUtils.equals("null", userList.get(i).getUserJobNo())) {
                            userRnames = userRnames + userList.get(i).getUserRealName() + getString(R.string.leftbracket)
                                    + getString(R.string.gonghao) + userList.get(i).getUserJobNo() + getString(R.string.rightbracket) + ";";
                        } else {
                            userRnames = userRnames + userList.get(i).getUserRealName() + ";";
                        }

                    }
                }
            }

            if (TextUtils.isEmpty(userRnames) || "null".equals(userRnames)) {
                userCarPersonText.setText("");
            } else {
                userCarPersonText.setText(userRnames);
            }
            // The count is followed by the R.string.ren suffix; the leading "" is only a string
            // conversion.
            String num = "" + map.get("num").toString();

            if (TextUtils.isEmpty(num) || "null".equals(num)) {
                userPersonNumText.setText("");
            } else {
                userPersonNumText.setText(num + getResources().getString(R.string.ren));
            }

            String times = map.get("times").toString();

            if (TextUtils.isEmpty(times) || "null".equals(times)) {
                useCarDateText.setText("");
            } else {
                useCarDateText.setText(times);
            }

            // Translates the scope code through the stored scopeEnumMap; a code with no entry
            // leaves the text empty.
            Map<String, Object> scopeMap = JsonUtils.parseMap(scopeEnumMap);
            String scopeCode = map.get("scope").toString();
            String scopeMean = "";
            if (scopeMap != null) {
                if (scopeMap.get(scopeCode) != null) {
                    scopeMean = scopeMap.get(scopeCode).toString();
                }
            }

            if (TextUtils.isEmpty(scopeMean) || "null".equals(scopeMean)) {
                carUserSpacesText.setText("");
            } else {
                carUserSpacesText.setText(scopeMean);
            }

            // The type text is only touched when the map has a "type" value; otherwise the view
            // keeps its layout text.
            Map<String, Object> typeMap = JsonUtils.parseMap(typeEnumMap);
            if (map.get("type") != null) {
                String typeCode = map.get("type").toString();
                String typeMean = "";
                if (typeMap != null) {
                    if (typeMap.get(typeCode) != null) {
                        typeMean = typeMap.get(typeCode).toString();
                    }
                }

                if (TextUtils.isEmpty(typeMean) || "null".equals(typeMean)) {
                    useCarTypeText.setText("");
                } else {
                    useCarTypeText.setText(typeMean);
                }
            }

            String reason = map.get("reason").toString();

            if (TextUtils.isEmpty(reason) || "null".equals(reason)) {
                reasonText.setText("");
            } else {
                reasonText.setText(reason);
            }

            // Reads the "remark" entry of remarkMap; when that entry is missing, toString throws
            // and the catch below is reached.
            Map<String, Object> carTypeMap = JsonUtils.parseMap(remarkEnumMap);
            String remarkText1 = "";
            if (carTypeMap != null) {
                remarkText1= carTypeMap.get("remark").toString();
            }

            if (TextUtils.isEmpty(remarkText1) || "null".equals(remarkText1)) {
                remarkText.setText("");
            } else {
                remarkText.setText(remarkText1);
            }

            //航班列车号
            String fltNo = map.get("flightTrainNumber").toString();
            //type字段 用于填充 航班/列车号
            String carTypeNo = String.valueOf(map.get("type"));
            // Airport types use the R.string.xuantian5 label and station types the
            // R.string.xuantian4 label; both fall back to nullstr for an empty number.
            if ("AIRPORTPICKUPUSECAR".equals(carTypeNo) || "AIRPORTSENDUSECAR".equals(carTypeNo)) {
                tv_fly_train.setText(getString(R.string.xuantian5));

                if (TextUtils.isEmpty(fltNo) || TextUtils.equals("null", fltNo)) {
                    fly_train.setText(getString(R.string.nullstr));
                } else {
                    fly_train.setText(fltNo);
                }
                ll_fly_train.setVisibility(View.VISIBLE);

            } else if ("STATIONPICKUPUSECAR".equals(carTypeNo) || "STATIONSENDUSECAR".equals(carTypeNo)) {
                tv_fly_train.setText(getString(R.string.xuantian4));

                if (TextUtils.isEmpty(fltNo) || TextUtils.equals("null", fltNo)) {
                    fly_train.setText(getString(R.string.nullstr));
                } else {
                    fly_train.setText(fltNo);
                }
                ll_fly_train.setVisibility(View.VISIBLE);
            } else {
                ll_fly_train.setVisibility(View.GONE);
            }

            String upLocationStr = "";
            //只使用address字段
            Map<String, Object> uplocationMap = JsonUtils.parseMap(map.get("upPlaceDTO").toString());
            if (uplocationMap != null) {
                upLocationStr = uplocationMap.get("address").toString();
            }
            if (!TextUtils.isEmpty(upLocationStr)) {
                upLocation.setText(upLocationStr);
            } else {
                upLocation.setText(getString(R.string.nullstr));
            }

            String downLocationStr = "";
            //只使用address字段
            Map<String, Object> downLocationMap = JsonUtils.parseMap(map.get("downPlaceDTO").toString());
            if (downLocationMap != null) {
                downLocationStr = downLocationMap.get("address").toString();
            }
            if (!TextUtils.isEmpty(downLocationStr)) {
                downLocation.setText(downLocationStr);
            } else {
                downLocation.setText(getString(R.string.nullstr));
            }
            // Via-point addresses joined by ";"; an empty result hides the via row but the text is
            // still set.
            String viaList = map.get("viaPlaceList").toString();
            List<ApplyAddressBean> viaPlaceList = JsonUtils.fromJson(viaList, new TypeToken<List<ApplyAddressBean>>() {
            });
            String viaLocation = "";
            if (viaPlaceList != null) {
                for (int i = 0; i < viaPlaceList.size(); i++) {
                    if (i == viaPlaceList.size() - 1) {
                        viaLocation = viaLocation + viaPlaceList.get(i).getAddress();
                    } else {
                        viaLocation = viaLocation + viaPlaceList.get(i).getAddress() + ";";
                    }
                }
            }
            if (TextUtils.equals(viaLocation, "") || TextUtils.equals(viaLocation, "null")) {
                viaPlaceLayout.setVisibility(View.GONE);
            } else {
                viaPlaceLayout.setVisibility(View.VISIBLE);
            }

            viaLocationText.setText(viaLocation);


            // YES shows R.string.wangfang in colour c1; any other value, including a missing one,
            // shows R.string.dancheng in colour c8.
            String comeBackStr = (String) map.get("isComeBack");
            if(!TextUtils.isEmpty(comeBackStr) && !TextUtils.equals(comeBackStr,"null")){
                if ( TextUtils.equals("YES",comeBackStr)) {
                    wfText.setText(getString(R.string.wangfang));
                    wfText.setTextColor(getResources().getColor(R.color.c1));
                } else {
                    wfText.setText(getString(R.string.dancheng));
                    wfText.setTextColor(getResources().getColor(R.color.c8));
                }
            }else {
                wfText.setText(getString(R.string.dancheng));
                wfText.setTextColor(getResources().getColor(R.color.c8));
            }


            // YES and NO show the row with R.string.shi or R.string.fou; any other value hides the
            // row.
            String pebeiDriverStr = (String) map.get("isNeedDriver");
            LogUtils.log("mzkml",pebeiDriverStr+"pebeiDriverStr");
            if(!TextUtils.isEmpty(pebeiDriverStr) && !TextUtils.equals(pebeiDriverStr,"null")&& TextUtils.equals("YES",pebeiDriverStr)){
                peibeiDriverLayout.setVisibility(View.VISIBLE);
                peibeiDriverText.setText(getString(R.string.shi));
                peibeiDriverText.setTextColor(getResources().getColor(R.color.c1));
            }else if(!TextUtils.isEmpty(pebeiDriverStr) && !TextUtils.equals(pebeiDriverStr,"null")&& TextUtils.equals("NO",pebeiDriverStr)){
                peibeiDriverLayout.setVisibility(View.VISIBLE);
                peibeiDriverText.setText(getString(R.string.fou));
                peibeiDriverText.setTextColor(getResources().getColor(R.color.c8));
            }else {
                peibeiDriverLayout.setVisibility(View.GONE);
            }

            // Hands the whole base map to the helper, which fills its own driver and associate
            // views.
            orderLogHelper.bindDriverAndAssociateInfo(map,this,false, true);

            // Uses the images collected in loadApplyData before this method was called; with none,
            // the request-picture block is hidden.
            if(imageList != null && imageList.size() != 0){
                picLayout.setVisibility(View.VISIBLE);
                ImageAdapter  imageAdapter = new ImageAdapter(this,imageList,true);
                picGridView.setAdapter(imageAdapter);

            }else {
                picLayout.setVisibility(View.GONE);
            }

            //根据状态来确定具体是哪一种页面
            String flowStatus = (String) map.get("flowStatus");
            String checkStatus = (String) map.get("checkStatus");
            String outerFlowStatus = (String) map.get("outerFlowStatus");
            String checkModel = (String) map.get("checkModel");

            if (!TextUtils.isEmpty(flowStatus) && !TextUtils.equals("null", flowStatus)) {
                if (TextUtils.equals(flowStatus, "SUCCESS")) {
                    //已通过
                    useCarDetailText.setVisibility(View.VISIBLE);
                    applyStatusText.setText(getString(R.string.oil_pass_shenhe));
                    stateImage.setImageResource(R.drawable.car_easy_adudit_order_approved);
                } else if (TextUtils.equals(flowStatus, "CANCEL")) {
                    //已取消
                    applyStatusText.setText(getString(R.string.cancel));
                    stateImage.setImageResource(R.drawable.car_easy_adudit_order_cancel);
                } else if (TextUtils.equals(flowStatus, "REJECT")) {
                    //已退回
                    applyStatusText.setText(getString(R.string.sendback3));
                    stateImage.setImageResource(R.drawable.car_easy_adudit_order_back);
                } else if (TextUtils.equals(flowStatus, "CHECKING")) {

                    // CHECKING with an outer status of NEWAPPLY shows the waiting-for-unit text
                    // and the director image.
                    if (TextUtils.equals("NEWAPPLY", outerFlowStatus)) {
                        //需要等待单位调度
                        applyStatusText.setText(getString(R.string.waitingcheckorgan));
                        stateImage.setImageResource(R.drawable.car_easy_adudit_order_director);
                    } else {
                        //审核流程
                        if(JsonUtils.isEqual(checkModel,"OPTIONAL")){
                            applyStatusText.setText(getString(R.string.waitcheck));
                            stateImage.setImageResource(R.drawable.car_easy_adudit_order_first);
                        }else {
                            if (TextUtils.isEmpty(checkStatus) || TextUtils.equals("null", checkStatus)) {
                                applyStatusText.setText(getString(R.string.waitcheck));
                                stateImage.setImageResource(R.drawable.car_easy_adudit_order_first);
                            } else {
                                // Levels ONE, TWO and THREE each get their own text; an empty or
                                // unknown level falls back to the generic waiting text; all use
                                // the same image.
                                if (TextUtils.equals(checkStatus, "ONE")) {
                                    applyStatusText.setText(getString(R.string.checking_one));
                                    stateImage.setImageResource(R.drawable.car_easy_adudit_order_first);
                                } else if (TextUtils.equals(checkStatus, "TWO")) {
                                    applyStatusText.setText(getString(R.string.checking_two));
                                    stateImage.setImageResource(R.drawable.car_easy_adudit_order_first);
                                } else if (TextUtils.equals(checkStatus, "THREE")) {
                                    applyStatusText.setText(getString(R.string.checking_three));
                                    stateImage.setImageResource(R.drawable.car_easy_adudit_order_first);
                                } else {
                                    applyStatusText.setText(getString(R.string.waitcheck));
                                    stateImage.setImageResource(R.drawable.car_easy_adudit_order_first);
                                }
                            }
                        }
                    }
                } else if (JsonUtils.isEqual(flowStatus, "NEWAPPLY")) {
                    //待上级审批
                    applyStatusText.setText(getString(R.string.waitingcheck));
                    stateImage.setImageResource(R.drawable.car_easy_adudit_order_director);
                }
            }

            //线路：出发地取"|"之前的、目的地取"|"之后的
            String placeFirst1 = (String) map.get("freeTravelLine1");
            String placFirst2 = (String)map.get("freeTravelLine2");
            if(JsonUtils.isEmpty(placeFirst1) && JsonUtils.isEmpty(placFirst2)){
                routePlaceLayout.setVisibility(View.GONE);
                normalPlaceLayout.setVisibility(View.VISIBLE);
            }else {
                routePlaceLayout.setVisibility(View.VISIBLE);
                normalPlaceLayout.setVisibility(View.GONE);
                //线路不为空
                if(!JsonUtils.isEmpty(placeFirst1)){
                    routePlace1Layout.setVisibility(View.VISIBLE);
                    String place1[] = placeFirst1.split("\\|");
                    // A line without "|" leaves the route texts unset while the row is still
                    // visible.
                    if(place1.length >= 2){
                        upLocation1.setText(place1[0]);
                        downLocation1.setText(place1[1]);
                    }
                }

                if(!JsonUtils.isEmpty(placFirst2)){
                    // With a second line, the first route row is shown too even when
                    // freeTravelLine1 is empty.
                    routePlace1Layout.setVisibility(View.VISIBLE);
                    routePlace2Layout.setVisibility(View.VISIBLE);

                    String place2[] = placFirst2.split("\\|");
                    if(place2.length >= 2){
                        upLocation2.setText(place2[0]);
                        downLocation2.setText(place2[1]);
                    }
                }


            }

            // Reached only when nothing above threw; this is what makes the filled details
            // visible.
            contentLayout.setVisibility(View.VISIBLE);


        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.system_error));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, so no finish event is delivered to a destroyed
        // screen.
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
}

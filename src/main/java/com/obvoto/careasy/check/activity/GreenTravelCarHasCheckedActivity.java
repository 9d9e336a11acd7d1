/*
 * Shows the read-only detail of one checked car-use application: applicant, passengers, times,
 * destinations, attachments, check remarks, signatures, approval state, driver and plate. onCreate
 * binds the views, reads the application number and id from the launching Intent, then requests
 * the detail from the server. The success callback fills the shared applyImages list, then fills
 * the check section and the apply section in that order. The plate and orderId written while
 * filling the screen are read back when the trace row is tapped, which asks the server for GPS
 * points before opening the trace list. A NewCheckFinishEvent received on the bus closes the
 * screen.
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

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.activity.CarTraceListActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewTraceBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.baselib.library.utils.SignPicViewHelper;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.check.R;
import com.obvoto.careasy.check.bean.UseCarDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as a router path, so it can be opened by that string as well as through start().
 */
@Route(path = "/check/GreenTravelCarHasCheckedActivity")
public class GreenTravelCarHasCheckedActivity extends BaseActivity implements View.OnClickListener {

    private Button backButton;//返回键

    private NoScrollGridView picGrid;//显示申请图片的
    private TextView reasonText;//出车事由
    private AlwaysMarqueeTextView usageUserText;//实际乘车人
    private TextView applyNoText;//申请编号
    private TextView applyUserText;//申请人
    private AlwaysMarqueeTextView jobNoText;//工号
    private TextView startDateText;//开始时间
    private TextView endDateText;//结束时间
    private TextView destinationText;//目的地
    private Intent intent;
    private String idenNo;//编号
    private String applyId;//id
    /**
     * Filled once in the loadDetail callback and read later in showApplyInfo, so it must be filled
     * before showApplyInfo runs.
     */
    private List<ImageDetailBean> applyImages = new ArrayList<>();//申请时的图片数据
    private NoScrollGridView checkPicGrid;//出车时图片
    private AlwaysMarqueeTextView checkMessageText;//出车备注
    private LinearLayout picLayout;
    private ImageView stateImage;//流程状态
    private TextView applyStatusText;//审批状态

    private LinearLayout allLayout;
    private TextView driverText;//司机名称
    private TextView carNoText;//车牌号
    private LinearLayout checkMsgLayout;//出车备注布局
    private RelativeLayout trackLayout;//轨迹布局
    private RelativeLayout contentLayout;//总布局
    /**
     * Its views are bound in onSaved, and the signature images are given to it only after the
     * detail arrives; bindSignImages relies on bindSignViews having run first.
     */
    private SignPicViewHelper helper = new SignPicViewHelper();

    private LinearLayout useCarInfoLayout;//用车信息布局

    /**
     * Starts as "" but is overwritten from the server map in showApplyInfo, possibly with null if
     * the key is missing; it is then sent as a trace parameter.
     */
    private String applyType = "";//申请类型
    /**
     * Stays "" unless the first order-car entry supplies an id, and openCarTrace refuses to
     * request a trace while it is empty.
     */
    private String orderId = "";
    private TextView checkLabel;

    private LinearLayout checkPicLayout;

    /**
     * The extra keys "idenNo" and "applyId" must match the ones read in readIntent, or both fields
     * stay null.
     */
    public static void start(Context context,String idenNo,String applyId){
        Intent intent = new Intent(context, GreenTravelCarHasCheckedActivity.class);
        intent.putExtra("idenNo",idenNo);
        intent.putExtra("applyId",applyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must come before setContentView, and it is placed before
        // super.onCreate too, so the window has no title before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Assigned before super.onCreate, so the base class's onCreate reads false if it reads
        // this field.
        statusBarTinted = false;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.check_car_easy_new_green_travel_car_status_completed);

        // Paired with the unregister in onDestroy; registration is needed for onReceiveEvent to be
        // called.
        EventBus.getDefault().register(this);

        ButterKnife.bind(this);

        // Must run before readIntent, which writes into applyNoText, and before loadDetail, whose
        // callback writes into the other views.
        onSaved();

        readIntent();

        // Needs applyId, so it runs after readIntent.
        loadDetail();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NewCheckFinishEvent event){
        if (event != null){
            finish();
        }
    }

    private void onSaved() {
        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        // On API 19 and above, the top margin of allLayout is set to the status bar height, so the
        // content starts below the bar.
        if (Build.VERSION.SDK_INT >= 19){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, StatusBarUtils.getStatusBarHeight(this),0,0);
            allLayout.setLayoutParams(lp);
        }

        useCarInfoLayout = (LinearLayout) findViewById(R.id.ll_use_car_info);
        driverText = (TextView) findViewById(R.id.tv_driver);
        carNoText = (TextView) findViewById(R.id.tv_carno);
        trackLayout = (RelativeLayout) findViewById(R.id.rl_guiji);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_all);

        backButton = (Button) findViewById(R.id.btn_title_back);


        applyNoText = (TextView) findViewById(R.id.applyno);
        startDateText = (TextView) findViewById(R.id.startDate1);
        endDateText = (TextView) findViewById(R.id.endData);
        applyUserText = (TextView) findViewById(R.id.userperson);
        jobNoText = (AlwaysMarqueeTextView) findViewById(R.id.jobNo);
        usageUserText = (AlwaysMarqueeTextView) findViewById(R.id.usercarperson);
        reasonText = (TextView) findViewById(R.id.reason);
        destinationText = (TextView) findViewById(R.id.tv_destination);
        picLayout = (LinearLayout) findViewById(R.id.ll_pic);
        picGrid = (NoScrollGridView) findViewById(R.id.picgridView);
        backButton.setOnClickListener(this);
        trackLayout.setOnClickListener(this);


        // Kept hidden until showApplyInfo completes without an exception, so a failed or partial
        // parse never shows a half-filled screen.
        contentLayout.setVisibility(View.GONE);

        checkPicLayout = (LinearLayout) findViewById(R.id.ll_pic_check);
        checkPicGrid = (NoScrollGridView) findViewById(R.id.picgridView_check);

        checkMessageText = (AlwaysMarqueeTextView) findViewById(R.id.tv_check_message);
        checkMsgLayout = (LinearLayout) findViewById(R.id.ll_check_msg);
        checkLabel = (TextView) findViewById(R.id.tv_check);

        helper.bindSignViews(this);
        applyStatusText = (TextView) findViewById(R.id.tv_apply_status);
        stateImage = (ImageView) findViewById(R.id.iv_state);
    }

    private void readIntent() {
        intent = getIntent();
        if (intent != null){
            idenNo = intent.getStringExtra("idenNo");
            applyId = intent.getStringExtra("applyId");
            // Concatenating with "" gives a String, so a missing extra shows as the text "null".
            applyNoText.setText(idenNo+"");
        }
    }

    private void loadDetail() {
        RequestTask requestTask = new RequestTask(this, null);
        Map<String, String> params = new HashMap<>();
        // The detail is looked up by applyId alone; idenNo is only displayed.
        params.put("applyId", applyId);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
                // Any result other than "success" only shows the server message, so the content
                // layout stays hidden.
                if (!"success".equals((String) stringObjectMap.get("result"))){
                    showToast(stringObjectMap.get("message").toString());
                } else {
                    Map<String, Object> map = JsonUtils.parseMap(stringObjectMap.get("model").toString());

                    // toString() here and on the next two keys needs logList, orderCarDTOList and
                    // applyBaseDTO to be present. The String casts below give null for a missing
                    // image or signature key instead.
                    String newOrderLog = map.get("logList").toString();
                    String applyImgListStr = (String) map.get("applyImgList");
                    String checkImgListStr = (String) map.get("checkImgList");
                    String checkSignListStr = (String) map.get("checkSignList");
                    String orderCarStr = map.get("orderCarDTOList").toString();
                    String baseStr = map.get("applyBaseDTO").toString();


                    TypeToken<List<UseCarDetailBean>> orderCarToken = new TypeToken<List<UseCarDetailBean>>(){};
                    TypeToken<List<ImageDetailBean>> imageToken = new TypeToken<List<ImageDetailBean>>(){};
                    List<UseCarDetailBean> orderCarList = JsonUtils.fromJson(orderCarStr,orderCarToken);
                    // This local list shadows the field of the same name; its items are copied
                    // into the field only when it is non-empty.
                    List<ImageDetailBean> applyImages = JsonUtils.fromJson(applyImgListStr,imageToken);
                    if ((applyImages != null)&&(applyImages.size()!=0)){
                        GreenTravelCarHasCheckedActivity.this.applyImages.addAll(applyImages);
                    }
                    //显示审批信息和出车信息
                    showCheckInfo(checkImgListStr,newOrderLog,true);
                    //显示签字信息
                    helper.bindSignImages(checkSignListStr,GreenTravelCarHasCheckedActivity.this);
                    Map<String,Object> baseMap = JsonUtils.parseMap(baseStr);
                    // Comes after the image copy above, because showApplyInfo builds the apply
                    // picture grid from the field list.
                    showApplyInfo(baseMap,orderCarList);
                }

            }
        });
        requestTask.execute(CarEasyApiConstants.getApplyDetailUrl,params);
    }

    /**
     * 显示审批信息和出车信息
     * @param checkImgListStr the str of the check file imgs
     * @param newOrderLog the str of the check log info
     * @param isCheckOut 是否为出车，用来区分不同的界面需求
     */
    private void showCheckInfo(String checkImgListStr, String newOrderLog, boolean isCheckOut) {
        //解析log信息获取备注信息
        List<NewOrderLogBean> newOrderLogList = JsonUtils.fromJson(newOrderLog,new TypeToken<List<NewOrderLogBean>>(){});
        // Each remark that qualifies is appended with a trailing ";". For example, a CHECK log
        // with remark "ok" followed by a REJECT apply log with remark "late" gives "ok;late;".
        String checkMessage = "";
        if (newOrderLogList != null){
            if (newOrderLogList.size() != 0){
                for (int x = 0 ; x < newOrderLogList.size() ; x ++){
                    // A log counts only if its type is non-empty and not the text "null", and it
                    // is either CHECK or, when isCheckOut is true, REJECT with logType "apply".
                    // Its remark must also be non-empty; the next line also skips the text "null".
                    if (!TextUtils.isEmpty(newOrderLogList.get(x).getType())&&(!TextUtils.equals("null",newOrderLogList.get(x).getType()))&&(TextUtils.equals(newOrderLogList.get(x).getType(),"CHECK")||(isCheckOut&&(TextUtils.equals(newOrderLogList.get(x).getType(),"REJECT")&&!JsonUtils.isEmpty(newOrderLogList.get(x).getLogType())&&TextUtils.equals("apply", newOrderLogList.get(x).getLogType()))))&&(!TextUtils.isEmpty(newOrderLogList.get(x).getRemark())))
                        if(!TextUtils.equals("null", newOrderLogList.get(x).getRemark())) {
                            checkMessage += newOrderLogList.get(x).getRemark()+";";
                        }
                }
            }
        }

        if (!TextUtils.isEmpty(checkMessage)&&(!TextUtils.equals("null",checkMessage))){
            // Drops the last ";", so "ok;late;" becomes "ok;late". This is safe because a
            // non-empty message always ends with the separator.
            checkMessage = checkMessage.substring(0,checkMessage.length() - 1);
            checkMessageText.setText(checkMessage);
            checkMsgLayout.setVisibility(View.VISIBLE);
        }else {
            checkMessageText.setText(getString(R.string.wu));
            // With no remark the text is set to the "none" string, but the row is hidden anyway.
            checkMsgLayout.setVisibility(View.GONE);
        }
        //解析去获取出车图片中的图片，去掉pdf；
        List<ImageDetailBean> checkImageList = JsonUtils.fromJson(checkImgListStr,new TypeToken<List<ImageDetailBean>>(){});
        List<ImageDetailBean> checkPhotoList = new ArrayList<>();
        if ((checkImageList != null)&&(checkImageList.size() != 0)){
            for (int x = 0;x < checkImageList.size(); x ++){
                ImageDetailBean o = checkImageList.get(x);
                // String.valueOf turns a null URL into "null", which ends in none of the listed
                // extensions, so such entries are dropped rather than throwing.
                String imgUrl = String.valueOf(o.getImgUrl()).toLowerCase(Locale.ROOT);
                // Only URLs ending in jpg, png, jpeg, bmp or gif are shown in the grid, so other
                // attachments such as PDFs are left out. The match ignores case and looks only at
                // the end of the URL, so "a.JPG" is shown too.
                if (!JsonUtils.isEmpty(imgUrl)&&(imgUrl.endsWith("jpg")||imgUrl.endsWith("png")||imgUrl.endsWith("jpeg")||imgUrl.endsWith("bmp")||imgUrl.endsWith("gif"))){
                    checkPhotoList.add(o);
                }
            }
        }
        // No adapter is set when the list is empty, so the grid keeps whatever the layout gave it
        // and only the label is hidden.
        if (checkPhotoList.size() != 0){
            //有编辑时的图片
            checkLabel.setVisibility(View.VISIBLE);
            ImageAdapter checkImageAdapter = new ImageAdapter(this,checkPhotoList,true);
            checkPicGrid.setAdapter(checkImageAdapter);
        }else {
            //没有编辑时的图片
            checkLabel.setVisibility(View.GONE);
        }
        // The whole check-picture block is hidden only when there is neither a remark nor a photo.
        // With either one present, it keeps its layout visibility.
        if (JsonUtils.isEmpty(checkMessage)&&(checkPhotoList.size() == 0)){
            if (checkPicLayout != null){
                checkPicLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示申请信息
     * @param map the map of the apply info
     * @param orderCarList the list of the order car
     */
    private void showApplyInfo(final Map<String,Object> map, final List<UseCarDetailBean> orderCarList) {
        // Every toString() below throws if its key is missing. The catch then shows a system-error
        // toast and skips the final step that makes the content visible.
        try{
            //出车时间
            String startTime = map.get("startTime").toString() ;
            // The server may send the literal text "null", which is treated the same as an empty
            // value here and in the checks below.
            if ((!TextUtils.isEmpty(startTime))&&!("null".equals(startTime))){
                startDateText.setText(startTime);
            }else {
                startDateText.setText(getResources().getString(R.string.nullstr));
            }
            //结束时间
            String endDate = map.get("endTime").toString();
            if ((!TextUtils.isEmpty(endDate)) && (!"null".equals(endDate))){
                endDateText.setText(endDate);
            }else {
                endDateText.setText(getResources().getString(R.string.nullstr));
            }
            //申请用户名
            String userperson = map.get("applyUserRealName").toString();
            if ((!TextUtils.isEmpty(userperson)) && (!"null".equals(userperson))){
                applyUserText.setText(userperson);
            }else {
                applyUserText.setText("");
            }
            //申请用户工号
            String jobNo = (String) map.get("applyUserJobNo");
            // With a job number "123" the text becomes leftbracket + gonghao + "123" +
            // rightbracket from resources. With no job number the view keeps its layout text.
            if ((!TextUtils.isEmpty(jobNo))&& (!"null".equals(jobNo))){
                jobNo = getString(R.string.leftbracket)+getString(R.string.gonghao)+jobNo+getString(R.string.rightbracket);
                jobNoText.setText(jobNo);
            }
            //实际乘车人
            String usercarperson = "";
            String applyUserList = map.get("applyUserList").toString();
            List<ApplyUserBean> nolist  = JsonUtils.fromJson(applyUserList, new TypeToken<List<ApplyUserBean>>() {
            });
            // Passengers are joined with ";" and no separator after the last one. Each carries the
            // bracketed job number only when it has one. For example, A with number 7 and B
            // without gives "A" + brackets around gonghao + "7" + ";B".
            if ((nolist != null) && (nolist.size() !=0)){
                for (int k = 0; k < nolist.size(); k++) {
                    if (k == nolist.size()-1){
                        if (!TextUtils.isEmpty(nolist.get(k).getUserJobNo())&&(!TextUtils.equals("null",nolist.get(k).getUserJobNo()))) {
                            usercarperson += nolist.get(k).getUserRealName() + getString(R.string.leftbracket) + getString(R.string.gonghao) + nolist.get(k).getUserJobNo() + getString(R.string.rightbracket);
                        } else {
                            usercarperson += nolist.get(k).getUserRealName();
                        }
                    }else {
                        if (!TextUtils.isEmpty(nolist.get(k).getUserJobNo())&&(!TextUtils.equals("null",nolist.get(k).getUserJobNo()))) {
                            usercarperson += nolist.get(k).getUserRealName() + getString(R.string.leftbracket) + getString(R.string.gonghao) + nolist.get(k).getUserJobNo() + getString(R.string.rightbracket) + ";";
                        } else {
                            usercarperson += nolist.get(k).getUserRealName() + ";";
                        }
                    }

                }
            }

            if ((!TextUtils.isEmpty(usercarperson)) && (!"null".equals(usercarperson))){
                usageUserText.setText(usercarperson);
            }else {
                usageUserText.setText("");
            }
            //申请事由
            String reason = map.get("reason").toString();
            if ((!TextUtils.isEmpty(reason)) && (!"null".equals(reason))){
                reasonText.setText(reason);
            }else {
                reasonText.setText("");
            }
            //目的地
            String destinationStr = "";
            // viaPlaceList is optional, unlike the keys above, so a missing list just leaves the
            // destination empty.
            if (map.get("viaPlaceList") != null) {
                String url = map.get("viaPlaceList").toString();
                List<ApplyAddressBean> list = JsonUtils.fromJson(url,
                        new TypeToken<List<ApplyAddressBean>>() {
                        });
                if ((list != null) && (list.size() != 0)){
                    for (int i = 0; i < list.size(); i++) {
                        // Empty addresses are skipped, and the separator is put only between
                        // addresses that are actually added.
                        if(JsonUtils.isEmpty(list.get(i).getAddress())){
                            continue;
                        }
                        if (!destinationStr.isEmpty()){
                            destinationStr += getString(R.string.denghao);
                        }
                        destinationStr += list.get(i).getAddress();

                    }
                }
            }
            // Set even when empty, so the view shows no places rather than its layout text.
            destinationText.setText(destinationStr);
            //申请图片
            if ((applyImages != null) && (applyImages.size() != 0)){
                picLayout.setVisibility(View.VISIBLE);
                ImageAdapter imageAdapter = new ImageAdapter(this,applyImages,true);
                picGrid.setAdapter(imageAdapter);
            }else {
                picLayout.setVisibility(View.GONE);
            }
            //不同状态的显示
            String flowStatus = (String) map.get("flowStatus");
            String checkStatus = (String) map.get("checkStatus");
            String outerFlowStatus = (String) map.get("outerFlowStatus");
            // An empty, "null" or unrecognised flowStatus leaves the status text and image as the
            // layout set them.
            if ((!TextUtils.isEmpty(flowStatus) && (!TextUtils.equals("null", flowStatus)))){
                // Only SUCCESS makes the car-use block with driver and plate visible; other states
                // leave it as the layout defines it.
                if (TextUtils.equals(flowStatus, "SUCCESS")) {
                    useCarInfoLayout.setVisibility(View.VISIBLE);
                    applyStatusText.setText(getString(R.string.oil_pass_shenhe));
                    stateImage.setImageResource(R.drawable.car_easy_adudit_order_approved);
                } else if (TextUtils.equals(flowStatus,"CANCEL")){
                    applyStatusText.setText(getString(R.string.cancel));
                    stateImage.setImageResource(R.drawable.car_easy_adudit_order_cancel);
                } else if (TextUtils.equals(flowStatus,"REJECT")){
                    applyStatusText.setText(getString(R.string.sendback3));
                    stateImage.setImageResource(R.drawable.car_easy_adudit_order_back);
                } else if (TextUtils.equals(flowStatus,"CHECKING")){
                    // An outer status of NEWAPPLY takes precedence over checkStatus. ONE, TWO and
                    // THREE differ only in text and share one image; any other checkStatus changes
                    // nothing.
                    if (TextUtils.equals("NEWAPPLY",outerFlowStatus)){
                        applyStatusText.setText(getString(R.string.waitingcheckorgan));
                        stateImage.setImageResource(R.drawable.car_easy_adudit_order_director);
                    } else if ((!TextUtils.isEmpty(checkStatus)) && (!TextUtils.equals("null",checkStatus))){
                        if (TextUtils.equals(checkStatus,"ONE")){
                            applyStatusText.setText(getString(R.string.checking_one));
                            stateImage.setImageResource(R.drawable.car_easy_adudit_order_first);
                        } else if (TextUtils.equals(checkStatus,"TWO")){
                            applyStatusText.setText(getString(R.string.checking_two));
                            stateImage.setImageResource(R.drawable.car_easy_adudit_order_first);
                        } else if (TextUtils.equals(checkStatus,"THREE")){
                            applyStatusText.setText(getString(R.string.checking_three));
                            stateImage.setImageResource(R.drawable.car_easy_adudit_order_first);
                        }
                    }
                }
            }

            // Stored for the trace request, which sends it as applyType.
            applyType = (String) map.get("applyType");


            // Only the first order-car entry is used, for both the display and the orderId used
            // later for the trace.
            if ((orderCarList != null) && (orderCarList.size() != 0)){
                UseCarDetailBean bean = orderCarList.get(0);
                if (bean != null){
                    driverText.setText(StringDefaults.orDash(bean.getDriverUserRealName()));
                    carNoText.setText(StringDefaults.orDash(bean.getCarNo()));
                    orderId = bean.getOrderId();
                }
            } else {
                // The placeholder written here is what openCarTrace compares the plate against, so
                // the two must come from the same orDash call.
                driverText.setText(StringDefaults.orDash(""));
                carNoText.setText(StringDefaults.orDash(""));

            }


            // Reached only if every step above succeeded; this is the single place the content
            // becomes visible.
            contentLayout.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
            // Shown instead of the content, which stays hidden from onSaved.
            showToast(getString(R.string.system_error));
        }

    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the bus so later events do not reach a destroyed screen, and
        // the bus no longer holds a reference to it.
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
        // Only the back button and the trace row have this listener, set in onSaved; other ids
        // fall through with no action.
        int id = v.getId();
        if (id == R.id.btn_title_back) {
            finish();
        } else if (id == R.id.rl_guiji) {
            openCarTrace();
        }
    }

    private void openCarTrace() {

        // The plate is read back from the TextView filled in showApplyInfo, so before the detail
        // loads it holds only the layout text.
        final String carNo = carNoText.getText().toString().trim();

        // The request is skipped when there is no plate (or only the placeholder) or no order id,
        // since the trace is looked up by both of them together.
        if (JsonUtils.isEmpty(carNo) || TextUtils.equals(carNo, StringDefaults.orDash("").trim()) || JsonUtils.isEmpty(orderId)){
            showToast(getString(R.string.no_trace));
            return;
        }
        RequestTask requestTask = new RequestTask(this,null);
        Map<String, String> param = new HashMap<>();
        param.put("carNo", carNo);
        param.put("orderId", orderId);
        // applyType may be null if the detail lacked it; it is put into the map as is.
        param.put("applyType", applyType);
        requestTask.setMode(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
                // Only when result is "success" is the nested model.track.gpslist parsed into
                // trace points.
                if (((String) stringObjectMap.get("result")).equals("success")){
                    String model = stringObjectMap.get("model").toString();
                    Map<String, Object> track = JsonUtils.parseMap(model);

                    // The points sit two levels deep: the model holds track, and track holds
                    // gpslist.
                    Map<String, Object> gpsTrack = JsonUtils.parseMap(track.get("track").toString());
                    String gpslist = gpsTrack.get("gpslist").toString();
                    List<NewTraceBean> newTraceBeans = JsonUtils.fromJson(gpslist, new TypeToken<List<NewTraceBean>>() {});


                    // A trace with no points shows the same toast as a failed request, so the
                    // trace list is never opened empty.
                    if (newTraceBeans == null || newTraceBeans.size() == 0){
                        showToast(getString(R.string.no_trace));
                        return;
                    }
                    // The trace list takes a list of plates; this screen shows one car, so it
                    // passes exactly one.
                    ArrayList<String> carNoList = new ArrayList<>();
                    carNoList.add(carNo);
                    // Passes the application number, order id and type along with the plate, so
                    // the trace screen can reload the same order.
                    CarTraceListActivity.launch(GreenTravelCarHasCheckedActivity.this, idenNo, orderId, applyType, carNoList, false);
                }else {
                    showToast(getString(R.string.no_trace));
                }

            }
        });
        // The callback runs only after this request completes, so taps on the row before then can
        // queue further requests.
        requestTask.execute(CarEasyApiConstants.trackByCarNoUrl,param);
    }

}

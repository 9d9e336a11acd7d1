/*
 * Shows one green-travel application that is waiting for review and sends the reviewer on to
 * approve or reject it. onCreate binds the views, reads idenNo and applyId from the launching
 * intent, and requests the application detail. The request callback splits the returned model into
 * applicant images (kept in picList), review logs, review images, signatures and base info, then
 * fills each section. The content block stays hidden until fillApplyInfo finishes. Both action
 * buttons open NewCheckActivity for the same applyId. The screen closes itself when a
 * NewCheckFinishEvent is posted, so it is registered on EventBus in onCreate and unregistered in
 * onDestroy.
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

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyUserBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.bean.NewCheckFinishEvent;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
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
 * 绿色出行，待审核
 */
@Route(path = "/check/GreenTravelCarWaitCheckActivity")
public class GreenTravelCarWaitCheckActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 标题栏按钮
     */
    private Button backButton;

    /**
     * 主体布局
     */
    private LinearLayout rootLayout;

    /**
     * 相对布局
     */
    private RelativeLayout rootRelativeLayout;

    /**
     * 审批单号
     */
    private TextView applyNoView;

    //    用车时间
    private TextView startDateView;
    private TextView endDateView;

    //    预订人
    private TextView userPersonView;
    private AlwaysMarqueeTextView jobNoView;

    //    用车人
    private AlwaysMarqueeTextView userCarPersonView;
    private TextView reasonView;

//    目的地
    private TextView destinationView;

//    附件区域
    private LinearLayout picLayout;
    private NoScrollGridView picGridView;
    /**
     * Applicant images from the detail response. The callback only appends to this list and never
     * clears it, and fillApplyInfo reads it to decide whether the image area is shown.
     */
    private List<ImageDetailBean> picList = new ArrayList<>();

//    按钮
    private MiddleButton rejectButton;
    private MiddleButton approveButton;

    /**
     * Set in initData from the launching intent. applyId goes into the detail request and is
     * passed on to NewCheckActivity by both action buttons.
     */
    private Intent intent;
    private String idenNo;
    private String applyId;

//    审核布局
    private LinearLayout checkPicLayout;
    private NoScrollGridView checkPicGridView;
    private AlwaysMarqueeTextView checkMessageView;
    private TextView checkView;
    private LinearLayout checkMsgLayout;

    /**
     * Its views are bound in onSaved and its images in the detail callback, so view binding must
     * happen first.
     */
    private SignPicViewHelper signHelper = new SignPicViewHelper();

    /**
     * Puts the extras under the same "idenNo" and "applyId" keys that initData reads back.
     */
    public static void start(Context context, String idenNo, String applyId) {
        Intent intent = new Intent(context, GreenTravelCarWaitCheckActivity.class);
        intent.putExtra("idenNo", idenNo);
        intent.putExtra("applyId", applyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, and statusBarTinted is set before
        // super.onCreate runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusBarTinted = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_car_easy_new_green_travel_car_status);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        // Order matters here: onSaved finds the views that initData writes into, and initData sets
        // applyId before loadApplyDetail puts it into the request map.
        onSaved();
        initData();
        loadApplyDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(NewCheckFinishEvent event){
        // Any non-null event closes the screen, whatever it contains.
        if(event != null){
            finish();
        }
    }

    private void onSaved() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_all);
//        如果版本号大于等于19（4.4）则为沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 19) {
//            获取状态栏高度
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin equals the status bar height, so the content starts below the status
            // bar; the new params replace whatever rootLayout had.
            layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
//            设置VIEW树形图的最外层控件
            rootLayout.setLayoutParams(layoutParams);
        }

        rootRelativeLayout = (RelativeLayout) findViewById(R.id.rl_all);
        backButton = (Button) findViewById(R.id.btn_title_back);
        applyNoView = (TextView) findViewById(R.id.applyno);

        startDateView = (TextView) findViewById(R.id.startDate1);
        endDateView = (TextView) findViewById(R.id.endData);
        userPersonView = (TextView) findViewById(R.id.userperson);
        jobNoView = (AlwaysMarqueeTextView) findViewById(R.id.jobNo);
        userCarPersonView = (AlwaysMarqueeTextView) findViewById(R.id.usercarperson);
        reasonView = (TextView) findViewById(R.id.reason);
        destinationView = (TextView) findViewById(R.id.tv_destination);

        picLayout = (LinearLayout) findViewById(R.id.ll_pic);
        picGridView = (NoScrollGridView) findViewById(R.id.picgridView);

        rejectButton = (MiddleButton) findViewById(R.id.jujue);
        approveButton = (MiddleButton) findViewById(R.id.pifu);

        rejectButton.setSituation(4);

        rejectButton.setOnClickListener(this);
        approveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The content stays hidden until fillApplyInfo reaches its last step, so a failed request
        // or a parse error leaves it hidden.
        rootRelativeLayout.setVisibility(View.GONE);

//        审核意见
        checkPicLayout = (LinearLayout) findViewById(R.id.ll_pic_check);
        checkPicGridView = (NoScrollGridView) findViewById(R.id.picgridView_check);
        checkMessageView = (AlwaysMarqueeTextView) findViewById(R.id.tv_check_message);
        checkMsgLayout = (LinearLayout) findViewById(R.id.ll_check_msg);

        checkView = (TextView) findViewById(R.id.tv_check);
        // This needs the content view set above, because it looks up views in this activity.
        signHelper.bindSignViews(this);
    }

    private void initData(){
        intent = getIntent();
        if(intent != null){
            idenNo = intent.getStringExtra("idenNo");
            applyId = intent.getStringExtra("applyId");
            // If the extra is missing, idenNo is null and the concatenation shows the text "null".
            applyNoView.setText(idenNo+"");
        }
    }

//    用车信息
    private void loadApplyDetail() {
        RequestTask requestTask = new RequestTask(this, null);
        Map<String,String> map = new HashMap<>();
        map.put("applyId", applyId);

        requestTask.setLoadingType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> failResult) {
                // On a non-success result the server message is shown and nothing is filled, so
                // the content block stays hidden.
                if (!"success".equals(result.get("result"))) {
                    showToast(result.get("message").toString());
                    return;
                }
                // The model is a JSON string parsed into a map. logList, orderCarDTOList and
                // applyBaseDTO must be present because toString is called on them. The three image
                // and sign entries are only cast, so they may be absent.
                Map<String, Object> resultMap = JsonUtils.jsonToMap(result.get("model").toString());
                String logList = resultMap.get("logList").toString();
                String applyImgList = (String) resultMap.get("applyImgList");
                String checkImgList = (String) resultMap.get("checkImgList");
                String checkSignList = (String) resultMap.get("checkSignList");
                String orderCarListString = resultMap.get("orderCarDTOList").toString();
                String applyBaseDTO = resultMap.get("applyBaseDTO").toString();
                TypeToken typeOfOrderCar = new TypeToken<List<OrderCarBean>>(){};
                TypeToken typeOfImage = new TypeToken<List<ImageDetailBean>>(){};
                List<OrderCarBean> orderCarDTOList = (List<OrderCarBean>) JsonUtils.jsonToObject(orderCarListString,typeOfOrderCar);
                List<ImageDetailBean> applyImgDTOList = (List<ImageDetailBean>) JsonUtils.jsonToObject(applyImgList,typeOfImage);
                // Only a non-empty list is copied into picList; fillApplyInfo later shows or hides
                // the image area from picList.
                if(applyImgDTOList != null && applyImgDTOList.size() != 0){
                    picList.addAll(applyImgDTOList);
                }
//                显示审核信息
                showCheckRecords(checkImgList, logList, true);
//                签名信息
                signHelper.bindSignImages(checkSignList, GreenTravelCarWaitCheckActivity.this);
//                申请信息
                Map<String, Object> applyBaseMap = JsonUtils.jsonToMap(applyBaseDTO);
                // Runs last because it is the step that makes the content block visible.
                fillApplyInfo(applyBaseMap, orderCarDTOList);
            }
        });
        requestTask.execute(CarEasyApiConstants.getApplyDetailUrl, map);
    }

    /**
     * 显示备注审批信息
     * 第二个LinearLayout的visibility值需要判断
     */
    private void showCheckRecords(String checkImgList, String logList, boolean isOwner) {
/*        审批意见信息*/
        List<NewOrderLogBean> NewOrderLogBeanList = JsonUtils.jsonToObject(logList, new TypeToken<List<NewOrderLogBean>>() {
        });
        // Joins the remarks of qualifying logs, each followed by ";". A log qualifies if its type
        // is CHECK, or if isOwner is set and its type is REJECT with logType "apply". Empty or
        // "null" types and remarks are skipped. For example, the logs CHECK "ok", REJECT/apply
        // "no" and CHECK "" build "ok;no;".
        String message = "";
        if(NewOrderLogBeanList != null && NewOrderLogBeanList.size() != 0){
            for(int i = 0; i < NewOrderLogBeanList.size(); i++){
                if(!TextUtils.isEmpty(NewOrderLogBeanList.get(i).getType()) && !TextUtils.equals("null", NewOrderLogBeanList.get(i).getType()) && (
                        TextUtils.equals(NewOrderLogBeanList.get(i).getType(), "CHECK") || // 审批
                                (isOwner && TextUtils.equals(NewOrderLogBeanList.get(i).getType(), "REJECT") && !JsonUtils.isEmpty(NewOrderLogBeanList.get(i).getLogType()) && TextUtils.equals("apply", NewOrderLogBeanList.get(i).getLogType())))){
                    if(!TextUtils.isEmpty(NewOrderLogBeanList.get(i).getRemark()) && !TextUtils.equals("null", NewOrderLogBeanList.get(i).getRemark())){
                        message += NewOrderLogBeanList.get(i).getRemark() + ";";
                    }
                }
            }
        }
        if(!TextUtils.isEmpty(message) && !TextUtils.equals("null", message)){
//            substring截断字符串
            message = message.substring(0, message.length() - 1);
            checkMessageView.setText(message);
            checkMsgLayout.setVisibility(View.VISIBLE);
        }else{
            // With no remarks, the view gets the placeholder text but its row is hidden.
            checkMessageView.setText(getString(R.string.wu));
            checkMsgLayout.setVisibility(View.GONE);
        }

/*        审核意见图片附加信息*/
        List<ImageDetailBean> imgList = JsonUtils.jsonToObject(checkImgList, new TypeToken<List<ImageDetailBean>>(){});
        // Collects only review images whose URL is non-empty and has an accepted extension.
        List<ImageDetailBean> list = new ArrayList<>();
        if(imgList != null && imgList.size() != 0){
            for(int i = 0; i < imgList.size(); i++){
                ImageDetailBean bean = imgList.get(i);
                String imgUrl = bean.getImgUrl();
                if(!JsonUtils.isEmpty(imgUrl)){
                    // Only URLs ending in a known image extension are shown, and the match ignores
                    // case, so ".JPG" is shown too.
                    String lowerUrl = imgUrl.toLowerCase(Locale.ROOT);
                    if(lowerUrl.endsWith("jpg") || lowerUrl.endsWith("png") || lowerUrl.endsWith("jpeg") || lowerUrl.endsWith("bmp") || lowerUrl.endsWith("gif")){
                        list.add(bean);
                    }
                }
            }
        }
        // The label for review images appears only when at least one image passed the filter.
        if(list.size() != 0){
            checkView.setVisibility(View.VISIBLE);
            ImageAdapter imageAdapter = new ImageAdapter(this, list, true);
            checkPicGridView.setAdapter(imageAdapter);
        }else{
            checkView.setVisibility(View.GONE);
        }
//        当图片区域和审核意见都为空时，隐藏审核布局
        if(JsonUtils.isEmpty(message) && list.size() == 0 && checkPicLayout != null){
            checkPicLayout.setVisibility(View.GONE);
        }
    }

//    绿色出行申请信息
    private void fillApplyInfo(Map<String, Object> resultMap, List<OrderCarBean> orderCarBeanList){
        // Any exception in here, such as a missing key whose toString fails, is caught. The stack
        // trace is printed and a system-error toast is shown. rootRelativeLayout then stays
        // hidden, because showing it is the last step, while views filled before the failure keep
        // their text.
        try {
//            用车时间
            String startDate = resultMap.get("startTime").toString();
            if(!TextUtils.isEmpty(startDate) && !"null".equals(startDate)){
                startDateView.setText(startDate);
            }else{
                startDateView.setText(getResources().getString(R.string.nullstr));
            }
//            归还时间
            String endDate = resultMap.get("endTime").toString();
            if(!TextUtils.isEmpty(endDate) && !"null".equals(endDate)){
                endDateView.setText(endDate);
            }else{
                endDateView.setText(getResources().getString(R.string.nullstr));
            }
//            预定人
            String applyUserName = resultMap.get("applyUserRealName").toString();
            if(!TextUtils.isEmpty(applyUserName) && !"null".equals(applyUserName)){
                userPersonView.setText(applyUserName);
            }else{
                userPersonView.setText("");
            }
//            预定人工号
            String applyUserPhone = (String) resultMap.get("applyUserJobNo");
            if(!TextUtils.isEmpty(applyUserPhone) && !"null".equals(applyUserPhone)){
                // The result is leftbracket + gonghao + job number + rightbracket, shown next to
                // the booker's name.
                applyUserPhone = getString(R.string.leftbracket) + getString(R.string.gonghao) + applyUserPhone + getString(R.string.rightbracket);
                jobNoView.setText(applyUserPhone);
            }
//            用车人
            List<ApplyUserBean> applyUserBeans = JsonUtils.jsonToObject(resultMap.get("applyUserList").toString(), new TypeToken<List<ApplyUserBean>>(){});
            // Users are joined with ";" between them and none after the last, and a bracketed job
            // number is added only when the user has one. For example, A with job number 12 and B
            // without one give A + leftbracket + gonghao + "12" + rightbracket + ";" + "B".
            String usePersonName = "";
            if(applyUserBeans != null && applyUserBeans.size() != 0){
                for(int i = 0; i < applyUserBeans.size(); i++){
                    if(i == applyUserBeans.size() - 1){
                        if(!TextUtils.isEmpty(applyUserBeans.get(i).getUserJobNo()) && !TextUtils.equals("null", applyUserBeans.get(i).getUserJobNo())){
                            usePersonName += applyUserBeans.get(i).getUserRealName() + getString(R.string.leftbracket) +
                                    getString(R.string.gonghao) + applyUserBeans.get(i).getUserJobNo() + getString(R.string.rightbracket);
                        }else{
                            usePersonName += applyUserBeans.get(i).getUserRealName();
                        }
                    }else{
                        if(!TextUtils.isEmpty(applyUserBeans.get(i).getUserJobNo()) && !TextUtils.equals("null", applyUserBeans.get(i).getUserJobNo())){
                            usePersonName += applyUserBeans.get(i).getUserRealName() + getString(R.string.leftbracket) +
                                    getString(R.string.gonghao) + applyUserBeans.get(i).getUserJobNo() + getString(R.string.rightbracket) + ";";
                        }else{
                            usePersonName += applyUserBeans.get(i).getUserRealName() + ";";
                        }
                    }
                }
            }
            if(!TextUtils.isEmpty(usePersonName) && !"null".equals(usePersonName)){
                userCarPersonView.setText(usePersonName);
            }else{
                userCarPersonView.setText("");
            }
//            申请事由
            String reasonstr = resultMap.get("reason").toString();
            if(!TextUtils.isEmpty(reasonstr) && !"null".equals(reasonstr)){
                reasonView.setText(reasonstr);
            }else{
                reasonView.setText("");
            }
            // viaPlaceList is optional, unlike the keys above; when it is absent or empty the
            // destination shows as "".
            String destination = "";
            if(resultMap.get("viaPlaceList") != null){
//            目的地
                List<ApplyAddressBean> viaPlaceList = JsonUtils.jsonToObject(resultMap.get("viaPlaceList").toString(), new TypeToken<List<ApplyAddressBean>>(){});
                if(viaPlaceList != null && viaPlaceList.size() != 0){
                    for(int i = 0; i < viaPlaceList.size(); i++){
                        if(!JsonUtils.isEmpty(viaPlaceList.get(i).getAddress())){
                            // A separator follows every address except the final index; a trailing
                            // separator left by a blank last address is removed after the loop.
                            if(i == viaPlaceList.size() - 1){
                                destination += viaPlaceList.get(i).getAddress();
                            }else{
                                destination += viaPlaceList.get(i).getAddress() + getString(R.string.denghao);
                            }
                        }
                    }
                    // Removes a trailing separator left by blank final addresses. For example, the
                    // addresses "X", "Y", "" build "X" + sep + "Y" + sep, because index 2 is
                    // skipped, and this step trims that to "X" + sep + "Y".
                    String separator = getString(R.string.denghao);
                    if(!TextUtils.isEmpty(separator) && destination.endsWith(separator)){
                        destination = destination.substring(0, destination.length() - separator.length());
                    }
                }
            }

            destinationView.setText(destination);
//            图片
            if(picList != null && picList.size() != 0){
                picLayout.setVisibility(View.VISIBLE);
                ImageAdapter adapter = new ImageAdapter(this, picList, true);
                picGridView.setAdapter(adapter);
            }else{
                picLayout.setVisibility(View.GONE);
            }
            // Reached only when no exception was thrown above, so the content appears only after
            // every field has been filled.
            rootRelativeLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            this.showToast(getString(R.string.system_error));
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; without it, the bus would keep delivering
        // events to, and holding, the destroyed activity.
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
//按钮事件方法
    @Override
    public void onClick(View view) {
        // Reject and approve both open NewCheckActivity with applyId, differing only in the url
        // (doReturnUrl or mvcDoCheckUrl) and type (1 or 2). This screen stays open underneath and
        // can later be closed by onReceiveEvent.
        Intent intent = null;
        int i = view.getId();
        if (i == R.id.jujue) {
            intent = new Intent(this, NewCheckActivity.class);
            intent.putExtra("url", CarEasyApiConstants.doReturnUrl);
            intent.putExtra("applyId", applyId);
            intent.putExtra("type", 1);
            this.startActivity(intent);
            //        同意
        } else if (i == R.id.pifu) {
            intent = new Intent(this, NewCheckActivity.class);
            intent.putExtra("url", CarEasyApiConstants.mvcDoCheckUrl);
            intent.putExtra("applyId", applyId);
            intent.putExtra("type", 2);
            this.startActivity(intent);


        //        返回上一界面
        } else if (i == R.id.btn_title_back) {
            finish();
            return;
        }
    }
}

/*
 * Shows the details of one SuperviseBean record and, when opened from the check list, lets the
 * user approve or refuse it. launch packs the bean and two flags, isCheck and fromPage, into
 * Intent extras. onCreate reads them back, binds the views, then loadData either renders the
 * passed bean or, when isCheck is "MSG", first fetches a fresh bean from carCompileInfoUrl.
 * showDetails fills the list, the summed counts, the images and the dates, and uses the two flags
 * to choose which layout blocks are visible. The approve and refuse buttons open a confirm dialog
 * that posts the chosen status; on success it notifies the static establishmentCallback and closes
 * the screen.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.SuperviseCheckListener;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.adapter.EstablishDetailsAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean.CarAttrsBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean.SuperviseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编制--查看详情页面
 */
public class EstablishMentDetailsActivity extends BaseActivity implements View.OnClickListener {

    private NoScrollListView listView;
    private TextView nowCarNums;
    private TextView nowEstablishmentNums;
    private TextView applyEstablishmentNums;
    private TextView establishmentNote;
    private NoScrollGridView picGridView;

    private LinearLayout bottomLayout;
    private MiddleButton refuseButton;
    private MiddleButton approveButton;
    private TextView organNameText;
    private TextView establishTimeText;

    /**
     * The record being displayed. It starts as the Intent extra and is replaced by the server
     * model when loadData fetches it in the "MSG" case.
     */
    private SuperviseBean superviseBean;
    /**
     * isCheck and fromPage are compared only against fixed strings ("MSG", "NO", "YES", "CHECK").
     * Null or any other value falls through to the default branches in loadData and showDetails.
     */
    private String isCheck;
    private String fromPage;

    private LinearLayout shenpiLayout;
    private TextView shenpiTimeNameText;
    private TextView shenpiTimeText;
    private TextView statusText;
    private RelativeLayout checkMsgLayout;
    private LinearLayout noteLayout;
    private LinearLayout picLayout;
    private TextView msgTimeText;

    /**
     * Static, so one listener is shared by every instance of this screen. It must be set through
     * setEstablishmentCallback before a check succeeds, because the success path calls onAgree on
     * it without a null check.
     */
    private static SuperviseCheckListener establishmentCallback;

    public static void setEstablishmentCallback(SuperviseCheckListener establishmentCallback) {
        EstablishMentDetailsActivity.establishmentCallback = establishmentCallback;
    }

    /**
     * The extra keys written here must match the ones read in initIntentData. The bean travels as
     * a Serializable extra and is cast back to SuperviseBean on arrival.
     */
    public static void launch(Context context, SuperviseBean superviseBean,String isCheck,String fromPage){
        Intent intent = new Intent(context,EstablishMentDetailsActivity.class);
        intent.putExtra("mSuperviseBean",superviseBean);
        intent.putExtra("mIsCheck",isCheck);
        intent.putExtra("mfromPage",fromPage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while BaseActivity's
        // onCreate runs.
        statusBarColor = R.color.color_5E9BEB;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_establishment_details);
        initActionBar();
        // The Intent data must be read and the views bound before loadData, because showDetails
        // needs both the flags and the view fields.
        initIntentData();
        initViews();
        loadData();
    }

    /**
     * Replaces the default action bar content with a custom title view whose back button calls
     * onBackPressed. If the activity has no action bar, the whole step is skipped.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if(actionBar!=null){
            actionBar.setCustomView(R.layout.action_taskdetails_title);
            ((TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.establishment_details));
            ((Button)actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // Setting DISPLAY_SHOW_CUSTOM alone clears the other display options, so only the
            // custom view is shown.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews(){
        listView = (NoScrollListView)findViewById(R.id.listView);
        nowCarNums = (TextView)findViewById(R.id.nowcarnums);
        nowEstablishmentNums = (TextView)findViewById(R.id.nowestablismentnums);
        applyEstablishmentNums = (TextView)findViewById(R.id.applyestablishmentnums);
        establishmentNote = (TextView)findViewById(R.id.establishmentNote);
        picGridView = (NoScrollGridView)findViewById(R.id.no_scroll_grid_view);
        //底布局
        bottomLayout = (LinearLayout)findViewById(R.id.ll_bottom);
        refuseButton = (MiddleButton)findViewById(R.id.jujue);
        approveButton = (MiddleButton)findViewById(R.id.pifu);

        organNameText = (TextView)findViewById(R.id.establishOrganName);
        establishTimeText = (TextView)findViewById(R.id.establishTime);

        noteLayout = (LinearLayout)findViewById(R.id.showestablishmentnote);
        picLayout = (LinearLayout)findViewById(R.id.showestablishmentpic);
        checkMsgLayout = (RelativeLayout)findViewById(R.id.establishcheckmsg);
        msgTimeText = (TextView)findViewById(R.id.establishmsgTime);

        approveButton.setSituation(2);
        // The activity itself handles clicks for both buttons, and onClick tells them apart by
        // view id.
        refuseButton.setOnClickListener(EstablishMentDetailsActivity.this);
        refuseButton.setSituation(4);
        approveButton.setOnClickListener(EstablishMentDetailsActivity.this);

        shenpiLayout = (LinearLayout)findViewById(R.id.showEstablishMsg);
        shenpiTimeNameText = (TextView)findViewById(R.id.establishment_shenpitimeName);
        shenpiTimeText = (TextView)findViewById(R.id.establishment_shenpitime);
        statusText = (TextView)findViewById(R.id.establishment_status);
    }

    private void initIntentData(){
        Intent intent = getIntent();
        superviseBean = (SuperviseBean) intent.getSerializableExtra("mSuperviseBean");
        isCheck = intent.getStringExtra("mIsCheck");
        fromPage = intent.getStringExtra("mfromPage");
    }

    /**
     * 设置数据
     */
    private void loadData(){
        // Any isCheck other than "MSG", null included, renders the bean from the Intent directly
        // with no network call.
        if (!"MSG".equals(isCheck)){
            showDetails(superviseBean);
        }else{
            //编制审批消息
            Map<String, String> loadDataParam = new HashMap<>();
            // In the "MSG" path the passed bean supplies only its id, so it must not be null here.
            loadDataParam.put("compileId", superviseBean.getSuperviseCompileId());
            RequestTask loadDataTask = new RequestTask(this, null);
            loadDataTask.setMode(0);
            loadDataTask.setCallback(new RequestTask.RequestCallback() {
                @Override
                public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
                    // Any exception while reading the response, such as a missing "model" entry or
                    // a failed cast, is caught and printed. In that case the views stay unfilled.
                    try {
                        if (stringObjectMap != null){
                            String reusult = (String)stringObjectMap.get("result");
                            String  msg= (String) stringObjectMap.get("message");
                            String model = stringObjectMap.get("model").toString();
                            // The field is replaced with the parsed model only when result is
                            // "success". Any other result leaves the screen unfilled.
                            if ("success".equals(reusult)){
                                superviseBean = JsonUtils.fromJson(model, SuperviseBean.class);
                                showDetails(superviseBean);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            loadDataTask.execute(CarEasyApiConstants.carCompileInfoUrl,loadDataParam);
        }

    }

    /**
     * 设置详情界面的数据
     */
    private void showDetails(SuperviseBean superviseBean){
        // A null bean skips all data binding, but the visibility logic after this block still
        // runs.
        if (superviseBean != null) {
            List<CarAttrsBean> beanList = superviseBean.getOrganCheckList();
            EstablishDetailsAdapter adapter = new EstablishDetailsAdapter(this,beanList,"DETAILS");
            listView.setAdapter(adapter);
            // The note block is shown only when the note is non-empty, yet its text is set either
            // way, with a null note replaced by StringDefaults.orEmpty.
            if (!TextUtils.isEmpty(superviseBean.getEstablishmentNote())){
                noteLayout.setVisibility(View.VISIBLE);
            }else{
                noteLayout.setVisibility(View.GONE);
            }
            establishmentNote.setText(StringDefaults.orEmpty(superviseBean.getEstablishmentNote()));
            //设置顶部数量显示
            String nowCarNumsStr= "";
            String nowEstablishmentNumsStr= "";
            String applyEstablishmentNumsStr= "";
            int nowcarSum = 0;
            int nowEstablishmentSum = 0;
            int applyEstablishmentSum = 0;
            // Each row's three counts are summed separately. Empty strings and the literal text
            // "null" are skipped, so rows "3", "null" and "2" give 5. Any other non-numeric value
            // makes Integer.parseInt throw.
            if (beanList != null){
                for (int i = 0; i < beanList.size(); i++) {
                    String nowcarNum = beanList.get(i).getCarNums();
                    String nowEstablishmentNum = beanList.get(i).getEstablishmentNums();
                    String applyEstablishmentNum = beanList.get(i).getApplyEstablishmentNums();
                    if (!TextUtils.isEmpty(nowcarNum) && !"null".equals(nowcarNum)){
                        nowcarSum+=Integer.parseInt(nowcarNum);
                    }
                    if (!TextUtils.isEmpty(nowEstablishmentNum) && !"null".equals(nowEstablishmentNum)){
                        nowEstablishmentSum+=Integer.parseInt(nowEstablishmentNum);
                    }
                    if (!TextUtils.isEmpty(applyEstablishmentNum) && !"null".equals(applyEstablishmentNum)){
                        applyEstablishmentSum+=Integer.parseInt(applyEstablishmentNum);
                    }
                }
            }
            // Appending the int to an empty string gives its decimal text, so a null or empty list
            // shows "0" in all three fields.
            nowCarNumsStr += nowcarSum;
            nowEstablishmentNumsStr += nowEstablishmentSum;
            applyEstablishmentNumsStr += applyEstablishmentSum;
            nowCarNums.setText(StringDefaults.orEmpty(nowCarNumsStr));
            nowEstablishmentNums.setText(StringDefaults.orEmpty(nowEstablishmentNumsStr));
            applyEstablishmentNums.setText(StringDefaults.orEmpty(applyEstablishmentNumsStr));
            List<ImageDetailBean> imageDetailBeanList = superviseBean.getPicList();
            //设置图片显示
            List<ImageDetailBean> imgUrls = new ArrayList<>();
            if (imageDetailBeanList != null && imageDetailBeanList.size() != 0) {
                for (int i = 0; i < imageDetailBeanList.size(); i++) {
                    ImageDetailBean imageDetailBean = imageDetailBeanList.get(i);
                    // attach_url is copied into imgUrl on every bean before the empty check. Only
                    // beans whose URL ends in one of the five listed suffixes are kept for
                    // display. The match is case-sensitive, so "a.jpg" is kept but "a.JPG" is not.
                    String imgUrl = imageDetailBean.getAttach_url();
                    imageDetailBean.setImgUrl(imgUrl);
                    if (JsonUtils.isEmpty(imgUrl)) {
                        continue;
                    }
                    if (imgUrl.endsWith("jpg") || imgUrl.endsWith("png") || imgUrl.endsWith("jpeg") || imgUrl.endsWith("bmp") || imgUrl.endsWith("gif")) {
                        imgUrls.add(imageDetailBean);
                    }
                }
            }
            // The picture block is hidden whenever no URL passed the filter, even when picList
            // itself was non-empty.
            if (imgUrls.size() != 0) {
                picLayout.setVisibility(View.VISIBLE);
                ImageAdapter imageAdapter = new ImageAdapter(EstablishMentDetailsActivity.this, imgUrls, true);
                picGridView.setAdapter(imageAdapter);
            } else {
                picLayout.setVisibility(View.GONE);
            }

            //设置日期
            if ("UNCHECKED".equals(superviseBean.getCheckStatus())){
                establishTimeText.setText(StringDefaults.orEmpty(DateUtils2.formatTime(superviseBean.getTime())));
            }else{
                establishTimeText.setText(StringDefaults.orEmpty(DateUtils2.formatTime(superviseBean.getCheckTime())));
            }

            organNameText.setText(StringDefaults.orEmpty(superviseBean.getOrganName()));
        }

        // There are three layout cases. With isCheck "NO" from the "CHECK" page, the approve and
        // refuse bar is shown and the status block is hidden. When the screen comes from "MSG", or
        // from "CHECK" with isCheck "YES", the status block is shown. Any other combination shows
        // neither.
        if ("NO".equals(isCheck) && "CHECK".equals(fromPage)){
            //显示底部布局
            bottomLayout.setVisibility(View.VISIBLE);
            shenpiLayout.setVisibility(View.GONE);
            checkMsgLayout.setVisibility(View.VISIBLE);
            msgTimeText.setVisibility(View.GONE);
        }else{
            bottomLayout.setVisibility(View.GONE);
            if ("MSG".equals(fromPage) || ("CHECK".equals(fromPage) && "YES".equals(isCheck))){
                checkMsgLayout.setVisibility(View.GONE);
                msgTimeText.setVisibility(View.VISIBLE);
                shenpiLayout.setVisibility(View.VISIBLE);
                String status = superviseBean.getCheckStatus();
                // msgTimeText always shows the submit time, whatever the status.
                msgTimeText.setText(StringDefaults.orEmpty(DateUtils2.formatTime(superviseBean.getTime())));
                // Pending records show the submit time, labelled as the submit time. Checked and
                // rejected records show the check time under the approval-time label.
                if ("UNCHECKED".equals(status)){
                    //待审核
                    //审批时间
                    shenpiTimeText.setText(StringDefaults.orEmpty(DateUtils2.formatTime(superviseBean.getTime())));
                    //审批状态
                    statusText.setText(getString(R.string.nomaintanceshenhe));
                    //审批时间和提交时间的名字
                    shenpiTimeNameText.setText(R.string.establishment_submittime);
                    //审批状态文字颜色
                    statusText.setTextColor(getColor(R.color.C4));
                }else{
                    if ("CHECKED".equals(status)){
                        //审核通过
                        statusText.setText(getString(R.string.maintanceshenhe1));
                        shenpiTimeNameText.setText(R.string.establishment_shenpitime);
                        statusText.setTextColor(getColor(R.color.color_14C79D));
                    }else if ("NON-APPROVAL".equals(status)){
                        //审核驳回
                        statusText.setText(getString(R.string.userverfieryfailed));
                        shenpiTimeNameText.setText(R.string.establishment_shenpitime);
                        statusText.setTextColor(getColor(R.color.exitLogin));
                    }
                    // For a status other than "CHECKED" or "NON-APPROVAL", the status text and
                    // label keep their layout defaults, but the check time is still written.
                    shenpiTimeText.setText(StringDefaults.orEmpty(DateUtils2.formatTime(superviseBean.getCheckTime())));
                }
            }else{
                checkMsgLayout.setVisibility(View.VISIBLE);
                msgTimeText.setVisibility(View.GONE);
                shenpiLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 弹出确认弹出框
     */
    private void showConfirmDialog(final String status){
        View view = View.inflate(this,R.layout.car_easy_common_dialog,null);
        final Dialog dialog = CommonUtils.createDialog(this,view,1.0f,0.5f);
        final TextView contentText = (TextView)view.findViewById(R.id.tv_content);
        Button leftButton = (Button)view.findViewById(R.id.bt_cancle);
        Button rightButton = (Button)view.findViewById(R.id.bt_sure);
        if ("CHECKED".equals(status)){
            contentText.setText(R.string.establishment_confirmalert);
        }else{
            contentText.setText(R.string.establishment_confirmrefuse);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the request starts, so it cannot be confirmed twice
                // while the request is pending.
                dialog.dismiss();
                Map<String,String> agreeParams = new HashMap<>();
                agreeParams.put("superviseCompileId",superviseBean.getSuperviseCompileId());
                agreeParams.put("checkStatus",status);
                RequestTask agreeTask = new RequestTask(EstablishMentDetailsActivity.this,null);
                agreeTask.setMode(0);
                agreeTask.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
                        // As in loadData, a null map means no response, so nothing is done.
                        if (stringObjectMap == null){
                            return;
                        }
                        String result = (String) stringObjectMap.get("result");
                        String  msg= (String) stringObjectMap.get("message");
                        // On "success", onAgree receives the record id for both approval and
                        // refusal before the screen finishes. The toast appears for every non-null
                        // response, and ""+msg turns a missing message into the text "null".
                        if ("success".equals(result)){
                            establishmentCallback.onAgree(superviseBean.getSuperviseCompileId());
                            finish();
                        }
                        CommonUtils.showToast(EstablishMentDetailsActivity.this,""+msg);
                    }
                });
                agreeTask.execute(CarEasyApiConstants.superviseDoCheckCompileUrl, agreeParams);

            }
        });
    }

    /**
     * Each button maps to the status string that showConfirmDialog later posts: pifu sends
     * "CHECKED" and jujue sends "NON-APPROVAL".
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pifu) {
            //同意审批
            showConfirmDialog("CHECKED");
        } else if (id == R.id.jujue) {
            //不同意审批
            showConfirmDialog("NON-APPROVAL");
        }
    }
}

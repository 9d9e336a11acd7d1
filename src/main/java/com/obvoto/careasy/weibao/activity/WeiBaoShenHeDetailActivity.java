/*
 * Shows the review detail of a maintenance application and lets the reviewer approve, reject,
 * cancel or open the modify screens. onCreate binds views, reads user ids from shared preferences
 * and launch flags from the intent, sets up the action bar, then calls loadDetail; its response
 * fills auditorList and approverList, the history log, the modify_project visibility and, through
 * bindDetail, every detail view. The verify and cancel dialogs each post their own request and, on
 * success, broadcast an EventBus event and finish. EventBus registration in onCreate and
 * unregistration in onDestroy bracket the two subscriber methods, which either close the screen or
 * reload the detail.
 */
package com.obvoto.careasy.weibao.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.adapter.BidCompanyAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyOrderBean;
import com.obvoto.careasy.weibao.bean.WeiBaoFuJianBean;
import com.obvoto.careasy.weibao.bean.WeiBaoModifyEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoSealBean;
import com.obvoto.careasy.weibao.bean.WeiBaoShenHeEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoShenHeModifyProjectFinishEvent;
import com.obvoto.careasy.weibao.dialog.AttachmentBinder;
import com.obvoto.careasy.weibao.dialog.HistoryMessageView;
import com.obvoto.careasy.weibao.dialog.SignSealHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  维保审核
 */
@Route(path =  "/weibao/WeiBaoShenHeDetailActivity")
public class WeiBaoShenHeDetailActivity extends BaseActivity {

    @BindView(R.id.tv_notice_content)
    MiddleButton jujue;

    @BindView(com.hyphenate.easeui.R.id.iv_call_icon)
    LinearLayout llCancel;

    @BindView(R.id.bus_line_name_tv)
    MiddleButton pifu;
    @BindView(R.id.bus_line_status_tv)
    TextView tvWu;

    @BindView(R.id.title_layout)
    MiddleButton cancel;

    @BindView(R.id.finished_station_recycler)
    NoScrollListView listviewCompanyName;


    @BindView(R.id.ll_project_no)
    LinearLayout llPic;

    @BindView(R.id.content_root)
    LinearLayout bottomBar;

    @BindView(R.id.chatting_status_btn)
    MiddleButton modify;

    @BindView(R.id.tv_length)
    MiddleButton modify_project;

    @BindView(R.id.userperson_dialog)
    TextView tvApplyer;
    @BindView(R.id.userpersonphone_dialog)
    TextView tvApplyerPhone;
    @BindView(R.id.layout_alert_kicked_off)
    TextView tvApplyDeptName;
    @BindView(R.id.gridview)
    TextView tvApplyOrganName;
    @BindView(R.id.usercartime_dialog)
    TextView tvBuyTime;
    @BindView(R.id.usercarlong_dialog)
    TextView tvMile;
    @BindView(R.id.useruplocation_dialog)
    TextView tvLastBaoyangTime;
    @BindView(R.id.userdowmlocation_dialog)
    TextView tvLastBaoyangMile;
    @BindView(R.id.progressBar)
    TextView tvSender;

    @BindView(R.id.take_bus_station)
    ScrollView centent;

    @BindView(R.id.alert_message)
    TextView tvSenderPhone;
    @BindView(R.id.tv_car_no)
    TextView tvBrand;
    @BindView(R.id.userpersonnum_dialog)
    TextView tvCarno;
    @BindView(R.id.userselectcar_dialog)
    AlwaysMarqueeTextView tvWeixiu;
    @BindView(R.id.ll_shenhedialog)
    AlwaysMarqueeTextView tvBaoyang;

    @BindView(R.id.chatting_size_iv)
    TextView tvApplyTime;
    @BindView(R.id.tv_qianpidialog)
    TextView tvArriveType;
    @BindView(R.id.taskshowlevel)
    TextView tvBaojiaType;
    @BindView(R.id.spin_leibie)
    TextView tvBeizhu;
    @BindView(R.id.tv_usecarnum)
    TextView tvFujian;

    @BindView(R.id.request_car_phone_dialog)
    NoScrollGridView picgridView;


    @BindView(R.id.subtract_image)
    AlwaysMarqueeTextView applyno;

    @BindView(R.id.chatting_length_iv)
    LinearLayout llModify;
    @BindView(R.id.take_bus_station_tv)
    RelativeLayout rlAll;
    /**
     * Identifies the application. It is set only from the intent, sent in the detail, cancel and
     * verify requests, and passed to the history and modify screens.
     */
    private String applyId;
    private String taskId;
    private String applyOrderId;
    /**
     * Defaults to true when the extra is absent. Together with newApply and canCancel it decides
     * which bar the scroll view sits above and which bars bindDetail shows.
     */
    private boolean showBottomButton;
    private boolean newApply;
    private boolean showHistory;
    private boolean canCancel;

    /**
     * Read from the "user_info_car" preferences, not from the detail response. It is sent as
     * userId or addUserId in every request and is an empty string when the key is missing.
     */
    private String applyUserId;
    private String applyUserRealName;
    private String applyUserPhone;
    /**
     * Set by bindDetail and dialed by the phone click. It stays null until the first successful
     * detail response.
     */
    private String sendUserPhone;
    private String organId;
    /**
     * Cleared and refilled on each successful detail response. The same list object is handed to
     * each SignSealHelper when a verify dialog is built.
     */
    private List<WeiBaoSealBean> auditorList = new ArrayList<>();

    /**
     * Both helpers are bound to this activity's views in onCreate, before loadDetail's callback
     * can call showHistory or loadAttachments on them.
     */
    private AttachmentBinder attachmentHelper = new AttachmentBinder();
    private HistoryMessageView logListHelper = new HistoryMessageView();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.weibao_car_easy_re_weibao_shenhe_detail);
        ButterKnife.bind(this);

        // Registered here and unregistered in onDestroy, so the two subscriber methods only fire
        // while this activity exists.
        EventBus.getDefault().register(this);

        attachmentHelper.bindViews(this);
        logListHelper.bindViews(this);

        // This has to run before loadDetail, because the request parameters carry organId and
        // applyUserId.
        onSaved();

        // This has to run after ButterKnife.bind, since it resets centent's layout params, and
        // before initActionBar, which reads showHistory. If swapped, showHistory would still be
        // false and the history button would always be hidden.
        readIntentExtras();

        initActionBar();
        loadDetail();
    }

    /**
     * Missing preference keys yield empty strings rather than null, so the request maps built from
     * these fields never carry null user or organ ids.
     */
    private void onSaved() {
        SharedPreferences preferences = CommonUtils.getPreferences(WeiBaoShenHeDetailActivity.this,"user_info_car");
        organId = preferences.getString("organid","");
        applyUserId = preferences.getString("applyUserId","");
        applyUserRealName = preferences.getString("applyUserRealName","");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * This screen posts the same event itself after a successful cancel. Every open instance,
     * including the posting one, therefore closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoModifyEvent event) {
        finish();
    }

    /**
     * Re-requests the whole detail after the project-modify screen reports completion. The lists,
     * switches and views are then rebuilt from the new response.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoShenHeModifyProjectFinishEvent event) {
        loadDetail();
    }

    /**
     * The extra keys here must match those read in readIntentExtras. A mismatched key falls back
     * to the defaults there: true for the bottom button, false for the other flags.
     */
    public static void start(Context context, String applyId, String taskId, boolean showBottom, boolean mIsShowHistory, boolean mIsNewApply, String applyOrderId, boolean mCanCancel) {
        Intent intent = new Intent(context,WeiBaoShenHeDetailActivity.class);
        intent.putExtra("applyId",applyId);
        intent.putExtra("taskId",taskId);
        intent.putExtra("mIsShowBottomButton",showBottom);
        intent.putExtra("mIsShowHistory",mIsShowHistory);
        intent.putExtra("mIsNewApply",mIsNewApply);
        intent.putExtra("applyOrderId",applyOrderId);
        intent.putExtra("mCanCancel",mCanCancel);
        context.startActivity(intent);
    }


    private TextView historyTextView;
    private void initActionBar() {
        ActionBar actionBar = getActionBar();

        actionBar.setCustomView(R2.layout.action_bar_back_new_order_title);
        ((TextView)actionBar.getCustomView().findViewById(R2.id.actionbar_title)).setText(getResources().getString(R2.string.orderdetails));
        ((Button)actionBar.getCustomView().findViewById(R2.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-hand title becomes the history entry. Its visibility is fixed once from
        // showHistory, and a click opens the history screen for applyId.
        historyTextView = (TextView) actionBar.getCustomView().findViewById(R2.id.acitionbar_right_title);
        if (showHistory)
            historyTextView.setVisibility(View.VISIBLE);
        else
            historyTextView.setVisibility(View.GONE);
        historyTextView.setText(getResources().getString(R2.string.history));
        historyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiBaoHistoryActivity.start(WeiBaoShenHeDetailActivity.this,applyId);
            }
        });

        // Only the custom view set above is displayed. The default title and home elements are
        // turned off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // With no intent, every id stays null, every flag stays false and the scroll view keeps
        // its layout params from the XML.
        if (intent != null) {
            applyId = intent.getStringExtra("applyId");
            taskId = intent.getStringExtra("taskId");
            applyOrderId = intent.getStringExtra("applyOrderId");
            showBottomButton = intent.getBooleanExtra("mIsShowBottomButton",true);
            showHistory = intent.getBooleanExtra("mIsShowHistory",false);
            newApply = intent.getBooleanExtra("mIsNewApply",false);
            canCancel = intent.getBooleanExtra("mCanCancel",false);

            // Anchors the scroll view above whichever bar will be shown. newApply wins over
            // showBottomButton, which wins over canCancel. For example, newApply=false,
            // showBottom=false and canCancel=true anchors it above ll_cancel. With all three
            // false, the params are never applied.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            if (newApply) {
                params.addRule(RelativeLayout.ABOVE, R2.id.ll_modify);
                centent.setLayoutParams(params);
            } else {
                if (showBottomButton) {
                    params.addRule(RelativeLayout.ABOVE, R2.id.bottom_bar);
                    centent.setLayoutParams(params);
                } else if(canCancel) {
                    params.addRule(RelativeLayout.ABOVE, R2.id.ll_cancel);
                    centent.setLayoutParams(params);
                }
            }
        }
    }

    private void loadDetail() {
        HttpRequestTask task = new HttpRequestTask(this,null);
        Map<String,String> params = new HashMap<>();
        params.put("userId",applyUserId);
        params.put("organId",organId);
        params.put("applyId",applyId);
        params.put("isNeedInterceptUrl","YES");
        // The deploySign value depends on login state. A logged-in user gets one of two constants
        // chosen by deploy mode; otherwise CommonUtils.putDeploySign fills the same key.
        if(CommonUtils.isLoggedIn()) {
            if (CommonUtils.isDeployMode()) {
                params.put("deploySign", CarEasyApiConstants.deploySignDeployMode);
            } else {
                params.put("deploySign", CarEasyApiConstants.deploySignDefault);
            }
        } else {
            CommonUtils.putDeploySign(params, "deploySign");
        }
        task.setRequestType(0);
        task.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> response) {
                try {
                    // If the response lacks "result", the equals call throws a
                    // NullPointerException. The catch below turns that into the system_error
                    // toast, and nothing is bound.
                    String result = (String) response.get("result");
                    if (result.equals("success")) {
                        Map<String, Object> map = JsonUtils.parseMap((String) response.get("model"));
                        // The model is parsed in stages: each nested value is itself a JSON string
                        // that is parsed again. If a list parse yields null, addAll throws and the
                        // catch shows system_error after the list has already been cleared.
                        List<WeiBaoSealBean> tempList = JsonUtils.fromJson((String) map.get("auditorList"), new TypeToken<List<WeiBaoSealBean>>() {
                        });
                        auditorList.clear();
                        auditorList.addAll(tempList);
                        List<WeiBaoSealBean> tempList2 = JsonUtils.fromJson((String) map.get("approverList"), new TypeToken<List<WeiBaoSealBean>>() {
                        });
                        // Results from the detail response replace the lists the verify
                        // dialog reads; auditorList in particular is handed to SignSealHelper when
                        // the dialog opens, so the dialog only sees auditors once this response
                        // has arrived.
                        approverList.clear();
                        approverList.addAll(tempList2);

                        // The raw log JSON string is handed straight to the history helper, which
                        // owns its parsing and display.
                        String logListString = (String) map.get("logDTOList");
                        logListHelper.showHistory(logListString);


                        Map<String, Object> updateOrganMap = JsonUtils.parseMap((String) map.get("isUpdateOrgan"));
                        Map<String, Object> updateProjectMap = JsonUtils.parseMap((String) map.get("isUpdateProject"));
                        Map<String, Object> hideUpdateQuoteSwitchMap = JsonUtils.parseMap((String) map.get("hideUpdateQuoteSwitch"));
                        // Each update switch counts only when its switchValue is exactly "YES". A
                        // missing map or any other value leaves it false.
                        boolean isUpdateOrgan = false;
                        if (updateOrganMap != null) {
                            String updateOrgan = (String) updateOrganMap.get("switchValue");
                            isUpdateOrgan = !JsonUtils.isEmptyString(updateOrgan) && TextUtils.equals("YES", updateOrgan);
                        }
                        boolean isUpdateProject = false;
                        if (updateProjectMap != null) {
                            String updateProject = (String) updateProjectMap.get("switchValue");
                            isUpdateProject = !JsonUtils.isEmptyString(updateProject) && TextUtils.equals("YES", updateProject);
                        }
                        // hideUpdateQuote is true when its map is missing or its value is "NO". So
                        // modify_project is hidden only when both update switches are off and the
                        // quote switch exists with a value other than "NO". For example, organ
                        // "NO", project absent and quote "YES" gives GONE; a missing quote switch
                        // gives VISIBLE.
                        boolean hideUpdateQuote = hideUpdateQuoteSwitchMap == null || TextUtils.equals("NO", (String) hideUpdateQuoteSwitchMap.get("switchValue"));
                        if (!isUpdateOrgan && !isUpdateProject && !hideUpdateQuote) {
                            modify_project.setVisibility(View.GONE);
                        } else {
                            modify_project.setVisibility(View.VISIBLE);
                        }


                        // Binding runs last, after the lists and switches are set. An exception
                        // inside bindDetail is caught by the same try and shows system_error.
                        Map<String, Object> applyBaseDTO = JsonUtils.parseMap((String) map.get("applyBaseDTO"));
                        bindDetail(applyBaseDTO);

                    } else {
                        // Any non-success result shows the server message. A missing message
                        // throws and ends up in the catch as well.
                        WeiBaoShenHeDetailActivity.this.showToast(response.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R2.string.system_error));
                }

            }
        });
        task.execute(CarEasyApiConstants.repairApplyInfoUrl,params);
    }

    private List<WeiBaoSealBean> approverList = new ArrayList<>();
    /**
     * Every value is cast to String, so nested objects must arrive as JSON strings or the cast
     * throws inside loadDetail's try. A null map binds nothing and leaves rlAll hidden or as it
     * was before.
     */
    private void bindDetail(Map<String, Object> applyBaseDTO) {
        if (applyBaseDTO != null) {
            String applySnV = (String) applyBaseDTO.get("applySn");
            applyno.setText(StringDefaults.orDash(applySnV));

            String dateCreatedV = (String) applyBaseDTO.get("dateCreated");
            // The creation time is parsed and re-rendered with the pattern yyyy-MM-dd before the
            // dash default is applied.
            tvApplyTime.setText(StringDefaults.orDash(DateUtils2.format("yyyy-MM-dd",DateUtils2.parseDate(dateCreatedV))));

            String applyRealNameV = (String) applyBaseDTO.get("applyRealName");
            tvApplyer.setText(StringDefaults.orDash(applyRealNameV));

            String applyDeptNameV = (String) applyBaseDTO.get("applyDeptName");
            tvApplyDeptName.setText(StringDefaults.orDash(applyDeptNameV));

            // The phone is kept for the click-to-call handler. The phone view is shown only when
            // the phone is non-empty, and its text wraps the number in the leftbracket and
            // rightbracket strings.
            applyUserPhone = (String) applyBaseDTO.get("applyUserPhone");
            if (!JsonUtils.isEmptyString(applyUserPhone)) {
                tvApplyerPhone.setVisibility(View.VISIBLE);
                tvApplyerPhone.setText(getString(R2.string.leftbracket) + applyUserPhone  + getString(R2.string.rightbracket));
            } else {
                tvApplyerPhone.setVisibility(View.GONE);
            }

            String fromOrganNameV = (String) applyBaseDTO.get("fromOrganName");
            tvApplyOrganName.setText(StringDefaults.orDash(fromOrganNameV));

            String sendRealNameV = (String) applyBaseDTO.get("sendRealName");
            tvSender.setText(StringDefaults.orDash(sendRealNameV));

            sendUserPhone = (String) applyBaseDTO.get("sendUserPhone");
            if (!JsonUtils.isEmptyString(sendUserPhone)) {
                tvSenderPhone.setVisibility(View.VISIBLE);
                tvSenderPhone.setText(getString(R2.string.leftbracket) + sendUserPhone
                        + getString(R2.string.rightbracket));
            } else {
                tvSenderPhone.setVisibility(View.GONE);
            }


            // The whole car block is skipped when applyCarDTO is missing. On a reload, those views
            // then keep their previous values.
            Map<String, Object> applyCarDTO = JsonUtils.parseMap((String) applyBaseDTO.get("applyCarDTO"));
            if (applyCarDTO != null) {
                String carNoV = (String) applyCarDTO.get("carNo");
                tvCarno.setText(StringDefaults.orDash(carNoV));

                String brandV = (String) applyCarDTO.get("brand");
                String modelV = (String) applyCarDTO.get("model");
                // Brand and model are joined with no separator, and a null part becomes empty.
                // Brand "A" with model null gives "A"; both null give "", which then goes through
                // orDash.
                brandV = (brandV == null ? "" : brandV) + (modelV == null ? "" : modelV);
                tvBrand.setText(StringDefaults.orDash(brandV));

                String buyTimeV = (String) applyCarDTO.get("buyTime");
                // The date is parsed only when present, so an empty buy time goes straight to
                // orDash instead of through parseDate.
                if (!JsonUtils.isEmptyString(buyTimeV))
                    tvBuyTime.setText(StringDefaults.orDash(DateUtils2.format("yyyy-MM-dd",DateUtils2.parseDate(buyTimeV))));
                else
                    tvBuyTime.setText(StringDefaults.orDash(buyTimeV));

                String mileV = (String) applyCarDTO.get("mile");
                // The km unit is appended after orDash, so a missing mileage still shows orDash's
                // result followed by the unit.
                tvMile.setText(StringDefaults.orDash(mileV)+getString(R2.string.km));

                String lastRepairTimeV = (String) applyCarDTO.get("lastRepairTime");
                if (!JsonUtils.isEmptyString(lastRepairTimeV))
                    tvLastBaoyangTime.setText(StringDefaults.orDash(DateUtils2.format("yyyy-MM-dd",DateUtils2.parseDate(lastRepairTimeV))));
                else
                    tvLastBaoyangTime.setText(StringDefaults.orDash(lastRepairTimeV));

                String lastRepairMileV = (String) applyCarDTO.get("lastRepairMile");
                tvLastBaoyangMile.setText(StringDefaults.orDash(lastRepairMileV)+getString(R2.string.km));


            }

            String repairContentV = (String) applyBaseDTO.get("repairContent");
            tvWeixiu.setText(StringDefaults.orDash(repairContentV));

            String maintainContentV = (String) applyBaseDTO.get("maintainContent");
            tvBaoyang.setText(StringDefaults.orDash(maintainContentV));

            String applyOrderList = (String) applyBaseDTO.get("applyOrderList");
            List<WeiBaoApplyOrderBean.ApplyOrderListBean> listBeen = JsonUtils.fromJson(applyOrderList, new TypeToken<List<WeiBaoApplyOrderBean.ApplyOrderListBean>>() {
            });

            // The bid company list is shown only for a non-empty order list. A null or empty list
            // hides it.
            if (listBeen != null && listBeen.size() != 0) {
                BidCompanyAdapter bidCompanyAdapter = new BidCompanyAdapter(this, listBeen,true);
                listviewCompanyName.setAdapter(bidCompanyAdapter);
                listviewCompanyName.setVisibility(View.VISIBLE);
            } else {
                listviewCompanyName.setVisibility(View.GONE);
            }

            String sendTypeV = (String) applyBaseDTO.get("arriveType");
            // Only the codes SEND, RECEIVE and TRAILERRECEIVE are mapped. Any other or empty value
            // leaves tvArriveType as the layout or the previous load left it.
            if (!JsonUtils.isEmptyString(sendTypeV) && TextUtils.equals(sendTypeV, "SEND")) {
                tvArriveType.setText(getString(R2.string.arrive0));
            } else if (!JsonUtils.isEmptyString(sendTypeV) && TextUtils.equals(sendTypeV, "RECEIVE")) {
                tvArriveType.setText(getString(R2.string.arrive1));
            } else if (!JsonUtils.isEmptyString(sendTypeV) && TextUtils.equals(sendTypeV, "TRAILERRECEIVE")) {
                tvArriveType.setText(getString(R2.string.arrive2));
            }

            String isQuoteV = (String) applyBaseDTO.get("isQuote");
            // Only an exact "YES" selects the shi string. Anything else, including a missing
            // value, selects fou.
            if (!JsonUtils.isEmptyString(isQuoteV) && TextUtils.equals(isQuoteV,"YES")) {
                tvBaojiaType.setText(getString(R2.string.shi));
            } else {
                tvBaojiaType.setText(getString(R2.string.fou));
            }

            String repairNoteV = (String) applyBaseDTO.get("repairNote");
            // repairNote takes precedence. maintainNote is used only when repairNote is empty.
            if (!JsonUtils.isEmptyString(repairNoteV)) {
                tvBeizhu.setText(StringDefaults.orDash(repairNoteV));
            } else {
                String maintainNoteV = (String) applyBaseDTO.get("maintainNote");
                tvBeizhu.setText(StringDefaults.orDash(maintainNoteV));
            }

            List<WeiBaoFuJianBean> listBeen2 = JsonUtils.fromJson((String)applyBaseDTO.get("applyFileList"), new TypeToken<List<WeiBaoFuJianBean>>() {
            });
            // The attachment label is set whatever the file list holds. With no files, tvWu is
            // shown and the picture area is hidden.
            tvFujian.setText(getString(R2.string.zkml_image_selector_image));
            if (listBeen2!=null&&listBeen2.size()!=0){
                tvWu.setVisibility(View.GONE);
                llPic.setVisibility(View.VISIBLE);

                List<ImageDetailBean> imageDetailBeans = new ArrayList<>();
                // Each file bean becomes an ImageDetailBean carrying only its URL, in the same
                // order as the file list.
                for (int i = 0;i<listBeen2.size();i++){
                    ImageDetailBean imageDetailBean = new ImageDetailBean();
                    imageDetailBean.setImgUrl(listBeen2.get(i).getUrl());
                    imageDetailBeans.add(imageDetailBean);
                }
                ImageAdapter imageAdapter = new ImageAdapter(this, imageDetailBeans,true);
                picgridView.setAdapter(imageAdapter);
            } else {
                tvWu.setVisibility(View.VISIBLE);
                llPic.setVisibility(View.GONE);
            }

            // QuoteList holds checkFileList. The five strings are passed in the order check files,
            // sign files, accept files, then the check and sign document lists.
            String QuoteList = (String) applyBaseDTO.get("checkFileList");
            String checkDocmentList = (String) applyBaseDTO.get("checkDocmentList");
            String signFileList = (String) applyBaseDTO.get("signFileList");
            String signDocmentList = (String) applyBaseDTO.get("signDocmentList");
            String acceptFileList = (String) applyBaseDTO.get("acceptFileList");

            attachmentHelper.loadAttachments(QuoteList, signFileList, acceptFileList, checkDocmentList, signDocmentList, this);


            // For a new application, only llModify is shown and llCancel is left untouched.
            // Otherwise bottomBar follows showBottomButton and llCancel follows canCancel,
            // matching the anchor chosen in readIntentExtras.
            if (newApply) {
                llModify.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
            } else {
                llModify.setVisibility(View.GONE);
                if (showBottomButton) {
                    bottomBar.setVisibility(View.VISIBLE);
                    jujue.setSituation(4);
                    modify_project.setSituation(4);
                }else {
                    bottomBar.setVisibility(View.GONE);
                }
                if(canCancel) {
                    llCancel.setVisibility(View.VISIBLE);
                } else {
                    llCancel.setVisibility(View.GONE);
                }

            }
            // The root content becomes visible only here, after a non-null applyBaseDTO has been
            // bound.
            rlAll.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({2131756414, 2131756415, 2131759928, 2131756088, 2131759890, 2131756115, 2131759931})
    public void onClick(View view) {
        // Dispatches by the clicked view's id. jujue opens the verify dialog as a rejection and
        // pifu as an approval. The phone views dial the numbers stored by bindDetail, which are
        // null before the detail loads.
        int id = view.getId();
        if (id == R2.id.jujue) {
            showVerifyDialog(false);
        } else if (id == R2.id.pifu) {
            showVerifyDialog(true);
        } else if (id == R2.id.modify) {
            WeiBaoModifyOrderActivity.start(this,applyId);
        } else if (id == R2.id.tv_applyer_phone) {
            CommonUtils.callPhone(applyUserPhone, (Context) this);
        } else if (id == R2.id.tv_sender_phone) {
            CommonUtils.callPhone(sendUserPhone, (Context) this);
        } else if (id == R2.id.cancel) {
            showCancelDialog();
        } else if (id == R2.id.modify_project) {
            WeiBaoModifyProjectActivity.start(this,applyId);
        }
    }

    /**
     * Asks for confirmation before cancelling. Only bt_sure sends the cancel request; bt_cancle
     * just closes the dialog.
     */
    private void showCancelDialog() {
        View view = View.inflate(this, R2.layout.car_easy_common_dialog, null);
        final Dialog dialog = CommonUtils.showDialog(this, view, 1f, 0.5f);
        TextView content = (TextView) view.findViewById(R2.id.tv_content);
        Button bt = (Button) view.findViewById(R2.id.bt_cancle);
        Button bt_ok = (Button) view.findViewById(R2.id.bt_sure);

        content.setText(R2.string.weibao_cancel_tip);

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request is sent, so this dialog cannot send it
                // twice.
                dialog.dismiss();
                Map<String,String> params = new HashMap<>();
                params.put("applyId",applyId);
                // The user id and real name come from preferences. The real name fills both
                // addUserName and addRealName.
                params.put("addUserId",applyUserId);
                params.put("addUserName",applyUserRealName);
                params.put("addRealName",applyUserRealName);
                RequestTask task = new RequestTask(WeiBaoShenHeDetailActivity.this,null);
                task.setRequestType(0);
                task.setCallback(new RequestTask.RequestCallback() {
                    @Override
                    public void onResult(Map<String, Object> data, Map<String, String> headers) {
                        try {
                            String result = (String) data.get("result");
                            String message = (String) data.get("message");
                            // An empty or non-success result only shows the message. "" + message
                            // turns a null message into the text "null".
                            if (TextUtils.isEmpty(result) || !"success".equals(result)) {
                                CommonUtils.showMessage(WeiBaoShenHeDetailActivity.this, "" + message);
                            } else {
                                // The modify event closes every open instance of this screen,
                                // including this one, which also finishes explicitly. Exceptions
                                // are only printed, with no toast.
                                EventBus.getDefault().post(new WeiBaoModifyEvent());

                                CommonUtils.showMessage(WeiBaoShenHeDetailActivity.this, "" + message);
                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                task.execute(CarEasyApiConstants.repairCancelApplyUrl,params);
            }
        });
    }


    /**
     * isAgree is true for the pifu path (operType YES) and false for the jujue path (operType NO,
     * reason required). Submission first checks for unfinished photo uploads, then uploads a drawn
     * signature if one exists, and only then posts the verify request.
     */
    private void showVerifyDialog(boolean isAgree) {
        View view = View.inflate(this, R2.layout.car_easy_new_verify_dialog, null);
        final Dialog dialog = CommonUtils.showDialog(this, view, 1f, 0.5f);
        final EditText editText = (EditText) view.findViewById(R2.id.edit_comment);
        // Gives the comment box a stroked background built from the bg colour, with widths
        // converted from dp to px for this device.
        editText.setBackgroundDrawable(ShapeUtils.createStrokedShape(Color.TRANSPARENT,
                getResources().getColor(R2.color.bg), DensityUtils.dp2px(this, 2f),
                DensityUtils.dp2px(this, 1f), getResources().getColor(R2.color.bg)));

        TextView comment = (TextView)view.findViewById(R2.id.verify_comment);
        comment.setText(getString(R2.string.shenhesug));
        TextPaint tpPaint = comment.getPaint();
        tpPaint.setFakeBoldText(true);


        TextView uploadMsgTv =view.findViewById(R2.id.upload_msg);
        NoScrollGridView noScrollGridView =
        view.findViewById(R2.id.no_scroll_grid_view);
        // The upload message and photo grid in this layout are hidden for this dialog.
        noScrollGridView.setVisibility(View.GONE);
        uploadMsgTv.setVisibility(View.GONE);

        if (isAgree) {
            editText.setHint(R2.string.car_easy_refueling_agree);
        } else {
            editText.setHint(R2.string.sendback4);
        }
        final SignSealHelper signSealHelper = new SignSealHelper(auditorList);
        // Wires the helper's signature and seal controls into the inflated dialog view. Submission
        // later reads its paths and URLs.
        signSealHelper.bindViews(view, this);

        // 取消
        Button btnCancel = (Button)view.findViewById(R2.id.bt_cancel);
        btnCancel.setText(getString(R2.string.returnback));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 确定
        Button btnOk = (Button) view.findViewById(R2.id.bt_sure);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission proceeds only when hasPhotos returns false. Otherwise the
                // upload_not_finished toast is shown and the dialog stays open.
                if (!signSealHelper.hasPhotos()) {

                    // The reason is trimmed, so a whitespace-only comment counts as empty when
                    // checked for a rejection.
                    final String reason = editText.getText().toString().trim();


                    // A new map is built on every tap, so a retry after a failed validation starts
                    // from clean parameters.
                    final Map<String,String> params = new HashMap<>();
                    params.put("applyId",applyId);
                    params.put("taskId",taskId);
                    // applyOrderId may be null when the launcher passed none; HashMap stores the
                    // null value as is.
                    params.put("applyOrderId",applyOrderId);

                    String imgUrlStr = signSealHelper.getAttachmentPaths();
                    if (!JsonUtils.isEmptyString(imgUrlStr)) {
                        params.put("imgUrlStr", imgUrlStr);
                    }

                    // With a signature, the request waits until uploadSignature reports the
                    // uploaded path through the callback. setCallback returns the helper, which
                    // lets uploadSignature be chained.
                    String signPath = signSealHelper.getSignPath();
                    if (!JsonUtils.isEmptyString(signPath)) {
                        signSealHelper.setCallback(new SignSealHelper.PathCallback() {
                                    @Override
                                    public void onResult(String path) {
                                        params.put("signImg", path);
                                        String images = signSealHelper.getSealUrls();
                                        if (!JsonUtils.isEmptyString(images)) {
                                            params.put("images", images);
                                        }

                                        // In this branch, the missing-reason check runs only after
                                        // the signature upload. A rejection without a reason
                                        // therefore keeps the dialog open, and tapping again
                                        // uploads the signature again.
                                        if (JsonUtils.isEmptyString(reason) && !isAgree) {
                                            ToastHelper.getInstance().show(WeiBaoShenHeDetailActivity.this, getString(R2.string.sendback4));
                                            return;
                                        }
                                        // The dialog is closed only after validation has passed,
                                        // just before the request is built.
                                        dialog.dismiss();

                                        params.put("reason", reason);
                                        if (isAgree) {
                                            params.put("operType", "YES");
                                        } else {
                                            params.put("operType", "NO");
                                        }
                                        params.put("userId", applyUserId);
                                        params.put("userName", applyUserRealName);
                                        params.put("realName",applyUserRealName);

                                        RequestTask task = new RequestTask(WeiBaoShenHeDetailActivity.this, null);
                                        task.setRequestType(0);
                                        task.setCallback(new RequestTask.RequestCallback() {
                                            @Override
                                            public void onResult(Map<String, Object> data, Map<String, String> headers) {
                                                String result = (String) data.get("result");
                                                String message = (String) data.get("message");
                                                // The helper's bitmaps are recycled on every
                                                // response, before success is checked. On failure
                                                // the dialog is already closed.
                                                signSealHelper.recycleBitmap();
                                                if (TextUtils.isEmpty(result) || !"success".equals(result)) {
                                                    CommonUtils.showMessage(WeiBaoShenHeDetailActivity.this, "" + message);
                                                } else {
                                                    // On success, WeiBaoShenHeEvent is posted and this
                                                    // screen finishes.
                                                    EventBus.getDefault().post(new WeiBaoShenHeEvent());

                                                    CommonUtils.showMessage(WeiBaoShenHeDetailActivity.this, "" + message);
                                                    finish();
                                                }
                                            }
                                        });
                                        task.execute(CarEasyApiConstants.repairDoCheckUrl, params);
                                    }
                                })
                                .uploadSignature(WeiBaoShenHeDetailActivity.this, signPath);
                    } else {
                        // The no-signature branch repeats the callback's steps without signImg. A
                        // change to one branch must be copied to the other.
                        String images = signSealHelper.getSealUrls();
                        if (!JsonUtils.isEmptyString(images)) {
                            params.put("images", images);
                        }

                        // A rejection with an empty reason shows the sendback4 prompt and keeps
                        // the dialog open. Approval allows an empty reason.
                        if (JsonUtils.isEmptyString(reason) && !isAgree) {
                            ToastHelper.getInstance().show(WeiBaoShenHeDetailActivity.this, getString(R2.string.sendback4));
                            return;
                        }
                        dialog.dismiss();

                        params.put("reason", reason);
                        if (isAgree) {
                            params.put("operType", "YES");
                        } else {
                            params.put("operType", "NO");
                        }
                        params.put("userId", applyUserId);
                        params.put("userName", applyUserRealName);
                        params.put("realName",applyUserRealName);

                        RequestTask task = new RequestTask(WeiBaoShenHeDetailActivity.this, null);
                        task.setRequestType(0);
                        task.setCallback(new RequestTask.RequestCallback() {
                            @Override
                            public void onResult(Map<String, Object> data, Map<String, String> headers) {
                                String result = (String) data.get("result");
                                String message = (String) data.get("message");
                                // Recycling happens regardless of outcome, as in the signature
                                // branch.
                                signSealHelper.recycleBitmap();
                                if (TextUtils.isEmpty(result) || !"success".equals(result)) {
                                    CommonUtils.showMessage(WeiBaoShenHeDetailActivity.this, "" + message);
                                } else {
                                    EventBus.getDefault().post(new WeiBaoShenHeEvent());

                                    CommonUtils.showMessage(WeiBaoShenHeDetailActivity.this, "" + message);
                                    finish();
                                }
                            }
                        });
                        task.execute(CarEasyApiConstants.repairDoCheckUrl, params);
                    }
                } else {
                    // Reached when hasPhotos reports true. Nothing is sent.
                    showToast(getString(R2.string.upload_not_finished));
                }



            }
        });
    }


}

/*
 * Drives a car-request form for a service center: it first asks the server for the center's
 * companies, then either fixes the single company or waits for the user to pick one. Until a
 * company is set, serviceOrganId stays empty and every tap on the form only shows a please-choose
 * toast. Form values move in and out through sticky EventBus events: an ApplyTransmitDataEvent
 * fills the fields, and a ClickTopButtonEvent that leaves position 1 packs them into a new
 * ApplyTransmitDataEvent. A child fragment in fg_content holds the vehicle part of the request; a
 * switch picks which child is shown, and choosing a company rebuilds it. onCreateView must run
 * first, since it registers for events and binds every view that the handlers and the network
 * callback write to.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewApplyCarSelectServiceCompanyActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarSelectCompanyFinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyTransmitDataEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ClickEnsureCarEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ClickTopButtonEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.NewApplyMainBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnNoteBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnReasonBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.RentCompanyBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ScopeAndTypeBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.ApplyUseTimeHelper;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyExtraConfigLoader;
import com.obvoto.careasy.baselib.library.utils.applycar.ApplyTransmitDataFiller;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.HorizontalListView;
import com.obvoto.careasy.baselib.view.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName ApplyCarFragmentForServiceCenter
 * @Description 服务中心用车申请主页
 */

public class ApplyCarFragmentForServiceCenter extends BaseFragment implements View.OnClickListener {

    /**
     * Layout inflated in onCreateView; setUserVisibleHint and onResume pass it on to
     * requestServiceCenterList.
     */
    private View rootView;

    // -----------------下面是基础控件--------------

    // 转车
    private SwitchButton appllyCarTransfer;

    /**
     * Label set to the wangfang or dancheng string by the ApplyTransmitDataEvent handler,
     * following isWF.
     */
    private TextView tvWF;

    /**
     * Visible only while isWF is true, hidden otherwise.
     */
    private LinearLayout llWFTip;

    /**
     * Start and end time labels; the ApplyTransmitDataEvent handler writes showStarttime and
     * showEndTime into them.
     */
    private AlwaysMarqueeTextView startUseCarTime;
    private AlwaysMarqueeTextView endingUseCarTime;


    /** 调度模版 */
    private HorizontalListView mHorizontalListView;
    /**
     * Replaced with a new adapter each time loadData gets a non-empty scope list.
     */
    private ApplyMainAdapter mScopeAdapter;
    /**
     * One entry per scope value from the extra config, with only the first entry selected.
     */
    private ArrayList<NewApplyMainBean> mScopeList = new ArrayList<>();


    /**
     * Time unit shown in tv_danwei_time_value; if it is still empty when the form is packed, it
     * falls back to the xiaoshi string before being sent on.
     */
    private String useCarTimeUnit;
    /**
     * Form values copied from each accepted ApplyTransmitDataEvent and handed back to
     * ApplyTransmitDataFiller when the form is packed. resetFieldsForServiceCenter blanks most of
     * them, but qianPiStr, projectNo, the associate fields, selectTime and useCarTimeUnit keep
     * their values.
     */
    private String deptIdSelect;
    private String deptnameSelect;
    private String jobNo;
    private String duty;
    private String applyUserIdSelect;
    private String applyUserRealNameSelect;
    private String applyUserPhoneSelect;
    private String showStarttime;
    private String showEndTime;
    private String useCarDateSelect;
    private String useCarEndDateSelect;
    private String qianPiStr;
    private String projectNo;
    private String associatepeople;
    private String associatephone;
    private String associateaddress;
    private int selectTime;
    /**
     * isWF drives the transfer switch, its label and the tip; resetFieldsForServiceCenter sets
     * both isWF and isPB back to true.
     */
    private boolean isWF;
    private boolean isPB;

    // --------------选择服务公司及数据-----------

    private LinearLayout llData;

    /** 相当于一个HeadLayout */
    private LinearLayout llSelectCompany;

    /**
     * Shows serviceOrganName, or the please-choose hint until a company is set.
     */
    private TextView tvCompany;

    private TextView tvSelectName;

    /**
     * Tip text and its container are shown only when the company reports open service days or open
     * service hours.
     */
    private TextView tvServericeCenterTip;

    private RelativeLayout rlServericeCenterTip;

    /**
     * Shown or hidden together with divide_profession_car by the top child's
     * OnTopVisibilityListener.
     */
    private LinearLayout llTop;

    /**
     * Made visible in initServiceCenterTop and not changed afterwards.
     */
    private LinearLayout llAllTop;

    //  服务中心和用车车型Fragment

    private ReApplyCarTopServiceCenterFragment topFragment;

    /**
     * Second child fragment. It is created on the first switch to position 1 and set back to null
     * by recreateFragment.
     */
    private ReApplyCarToServiceCenterFragmentForDXBZ dxbzFragment;

    /**
     * Empty until showCompanyInfo or the select-company event sets it. Every click guard, the
     * scope list tap and the transfer switch check it with JsonUtils.isEmpty.
     */
    private String serviceOrganId;

    /**
     * Put with the id into the arguments bundle of each child fragment.
     */
    private String serviceOrganName;

    private boolean isOnlyOneChoose = false;//默认false两个都能选择，true只能选择一个

    /**
     * Shows useCarTimeUnit after an ApplyTransmitDataEvent is applied.
     */
    private TextView tv_danwei_time_value;

    private TextView usepersondept;
    private TextView apply_phone;
    private TextView useperson;

    private EditText personnum;
    private EditText usecarlong;

    /**
     * Set true on the first visible hint and never reset. onResume reloads only if the page has
     * been shown at least once.
     */
    private boolean isUserVisibleHint = false;

    /**
     * Set true once a company is fixed. From then on a ClickTopButtonEvent no longer packs and
     * clears the form.
     */
    private boolean isUserCarServiceCompanyChanged;

    /**
     * True from onCreateView until the first list response arrives. Once a response is back, later
     * visibility changes and resumes do not request the list again for this view.
     */
    private boolean rootViewIsReady = false;

    /**
     * Runs the 50 ms delayed event work; onDestroyView removes all its pending callbacks.
     */
    private Handler handler = new Handler();

    /**
     * Holds the extra time fields. It is bound in initView, copied into and restored from transmit
     * data, and cleared by resetFieldsForServiceCenter.
     */
    private ApplyUseTimeHelper applyUseTimeHelper = new ApplyUseTimeHelper();

    /**
     * Divider that is toggled together with llTop.
     */
    private View divide_profession_car;

    /**
     * Chooses between the two child fragments: on shows dxbzFragment, off shows topFragment.
     */
    private SwitchButton sw_transfer_profession_car;

    /**
     * True while topFragment is the selected child; recreateFragment uses it to decide which
     * child's data to carry over.
     */
    private boolean top_fragment_show = true;

    /**
     * Full person list from the last accepted ApplyTransmitDataEvent, selected or not; it is
     * passed back out when the form is packed.
     */
    private List<UseCarPersonBean> selectedUseCarPerson = new ArrayList<>();

    /**
     * Last switch state, 0 for off and 1 for on, so a ClickEnsureCarEvent is posted only on a real
     * change; recreateFragment sets it back to 0.
     */
    private int sw_condition = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.car_easy_reconfig_applycar,container,false);
        // Registration happens before initServiceCenterTop binds the views. A pending sticky
        // ClickTopButtonEvent or ApplyTransmitDataEvent is delivered during this call, which is
        // why both handlers delay their work by 50 ms.
        EventBus.getDefault().register(this);
        rootViewIsReady = true;
        // Binds the views and listeners; the form stays inert until requestServiceCenterList runs
        // from setUserVisibleHint or onResume.
        initServiceCenterTop(rootView);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before onCreateView. In that case rootViewIsReady is still false, so
        // only isUserVisibleHint is recorded, and onResume makes the request once the view exists.
        // A false hint changes nothing.
        if(isVisibleToUser) {
            if(rootViewIsReady) {
                requestServiceCenterList(rootView);
            }
            isUserVisibleHint = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags are needed: the page must have been shown, and no list response may have
        // arrived yet for this view.
        if(isUserVisibleHint && rootViewIsReady) {
            requestServiceCenterList(rootView);
        }
    }

    /**
     * Binds the form's views and routes each clickable one to onClick. None of the handlers set
     * here opens an editor; each one only warns while no company is chosen.
     */
    private void initView(View rootView) {

        applyUseTimeHelper.bindView(rootView);

        // 转车 正常
        appllyCarTransfer = (SwitchButton) rootView.findViewById(R.id.sw_transfer);
        tvWF = (TextView) rootView.findViewById(R.id.tv_wf);
        llWFTip = (LinearLayout) rootView.findViewById(R.id.ll_wf_tip);

        // 点击使用人昵称部分
        RelativeLayout rl_top = (RelativeLayout) rootView.findViewById(R.id.rl_top);
        // 用车人员部分
        usepersondept = (TextView) rootView.findViewById(R.id.usepersondept);
        apply_phone = (TextView) rootView.findViewById(R.id.apply_phone);
        RelativeLayout user_car_person_all = (RelativeLayout) rootView.findViewById(R.id.user_car_person_all);
        useperson = (TextView) rootView.findViewById(R.id.useperson);

        // 用车人数
        personnum = (EditText) rootView.findViewById(R.id.txt_personnum);
        //开始用车时间
        startUseCarTime = (AlwaysMarqueeTextView) rootView.findViewById(R.id.start_use_car_time);
        //结束用车时间
        endingUseCarTime = (AlwaysMarqueeTextView) rootView.findViewById(R.id.ending_use_car_time);
       // 预估用车时长
        usecarlong = (EditText) rootView.findViewById(R.id.txt_usecarlong);
        // 单位
        LinearLayout danweiLayout = (LinearLayout) rootView.findViewById(R.id.danwei_layout);

        //上车地点
        ImageView upcarplace = (ImageView) rootView.findViewById(R.id.up_location_dingwei);
        ImageView downcarplace = (ImageView) rootView.findViewById(R.id.down_location_dingwei);
        TextView upplacechoose = (TextView) rootView.findViewById(R.id.btn_common);
        TextView downplacechoose = (TextView) rootView.findViewById(R.id.btn_common_down);
        //添加经停点
        ImageView addstopover = (ImageView) rootView.findViewById(R.id.addStopover);
        //车型选择
        TextView carTypeChoose = (TextView) rootView.findViewById(R.id.ed_car_style);
        //事由
        TextView reasonTitle = (TextView) rootView.findViewById(R.id.btn_common_reason);
        //备注
        TextView remarktitle = (TextView) rootView.findViewById(R.id.btn_common_beizhu);
        //用车要求
        LinearLayout selectCarNeed = (LinearLayout) rootView.findViewById(R.id.selectcartype);
        ImageView addPic = (ImageView) rootView.findViewById(R.id.pic_item);
        //提交
        BigButton submit = (BigButton) rootView.findViewById(R.id.submit);
        tv_danwei_time_value = (TextView) rootView.findViewById(R.id.danwei_time_value);


        // These sixteen views share onClick, which checks only serviceOrganId.
        rl_top.setOnClickListener(this);
        user_car_person_all.setOnClickListener(this);
        startUseCarTime.setOnClickListener(this);
        endingUseCarTime.setOnClickListener(this);
        danweiLayout.setOnClickListener(this);
        upcarplace.setOnClickListener(this);
        downcarplace.setOnClickListener(this);
        upplacechoose.setOnClickListener(this);
        downplacechoose.setOnClickListener(this);
        addstopover.setOnClickListener(this);
        carTypeChoose.setOnClickListener(this);
        reasonTitle.setOnClickListener(this);
        remarktitle.setOnClickListener(this);
        selectCarNeed.setOnClickListener(this);
        addPic.setOnClickListener(this);
        submit.setOnClickListener(this);


        //调度
        mHorizontalListView = (HorizontalListView)rootView.findViewById(R.id.lv_scope);
        // Tapping a scope template changes no selection here; it only warns when no company is
        // set.
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(JsonUtils.isEmpty(serviceOrganId)) {
                    showToast(getString(R.string.please_choose_service_center));
                }
            }
        });

        // Both switch states only warn when no company is set. The switch position itself is set
        // from isWF in the ApplyTransmitDataEvent handler.
        appllyCarTransfer.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {
                if(JsonUtils.isEmpty(serviceOrganId)) {
                    showToast(getString(R.string.please_choose_service_center));
                }
            }

            @Override
            public void onSwitchOff() {
                if(JsonUtils.isEmpty(serviceOrganId)) {
                    showToast(getString(R.string.please_choose_service_center));
                }
            }
        });
    }

    /**
     * Loads the extra apply config from addServiceApplyUrl and uses only the scope list from the
     * callback; every other list and flag is ignored. It runs whenever the list response does not
     * fix a single company.
     */
    private void loadData() {
        ApplyExtraConfigLoader.create(getActivity())
                .setCallback(new ApplyExtraConfigLoader.ApplyExtraConfigCallback() {
                    @Override
                    public void onDataLoaded(List<OwnAddressBean> addressList, List<OwnNoteBean> noteList, List<OwnReasonBean> reasonList,
                                             List<ScopeAndTypeBean> scopeList, List<ScopeAndTypeBean> typeList,
                                             boolean isCheckGN, boolean isCheckValue, boolean isCheckNoDataValue, boolean isCheckUserNum, boolean isCheckRealName,
                                             boolean isCheckPhoneNum, boolean isCheckNoDataTime, boolean isCheckDeptNum,
                                             boolean isAddressCanSelect, boolean isUseScope, boolean isNeedFromPlace, boolean isNeedToPlace,
                                             boolean isSelectCarModel, boolean isConfirmOAT, boolean canSelectDriverAndFreeMode) {

                        // A null or empty scope list leaves the current templates and adapter as
                        // they are.
                        if(scopeList != null && scopeList.size() != 0) {
                            mScopeList.clear();
                            for(int i = 0; i < scopeList.size(); i ++) {
                                NewApplyMainBean newApplyMainBean = new NewApplyMainBean();
                                newApplyMainBean.setName(scopeList.get(i).getValue());
                                // Example: scopes A, B and C give three beans, with A selected and
                                // B and C not.
                                if(i == 0) {
                                    newApplyMainBean.setSelected(true);
                                } else {
                                    newApplyMainBean.setSelected(false);
                                }
                                // mScopeList is cleared before the loop, so a repeated call to
                                // loadData does not duplicate the templates.
                                mScopeList.add(newApplyMainBean);
                            }
                            // A fresh adapter is set on every non-empty load instead of notifying
                            // the old one.
                            mScopeAdapter = new ApplyMainAdapter(mScopeList, getActivity());
                            mHorizontalListView.setAdapter(mScopeAdapter);
                        }

                    }
                }).loadFromUrl(CarEasyApiConstants.addServiceApplyUrl);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Sticky events stay in EventBus after delivery. Removing them stops a later view of this
        // fragment from re-applying old form data or an old tab click when it registers.
        EventBus.getDefault().removeStickyEvent(ApplyTransmitDataEvent.class);
        EventBus.getDefault().removeStickyEvent(ClickTopButtonEvent.class);
        // Drops any pending 50 ms runnables so none of them writes to views that are gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ClickTopButtonEvent clickEvent){

        // Equal positions mean no tab change, so nothing is packed.
        if(clickEvent != null  && clickEvent.getCurrentPosition() != clickEvent.getLastPosition()){

            // Delayed so that, when this sticky event is delivered during register in
            // onCreateView, the views used below are already bound by the time the runnable runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The form is packed only on a move away from position 1, and only while no
                    // company has been fixed.
                    if(clickEvent.getLastPosition() == 1){

                        //服务公司已确定时不记录
                        if(!isUserCarServiceCompanyChanged){

                            ApplyTransmitDataEvent  transmitData = new ApplyTransmitDataEvent();

                            if(JsonUtils.isEmpty(useCarTimeUnit)){
                                useCarTimeUnit = getString(R.string.xiaoshi);
                            }

                            // Packs the current values with the new position as the target. This
                            // must come before resetFieldsForServiceCenter, which blanks the very
                            // fields passed here.
                            ApplyTransmitDataFiller.fillTransmitData(transmitData, clickEvent.getCurrentPosition(),
                                    deptIdSelect, deptnameSelect, jobNo, duty, applyUserIdSelect, applyUserRealNameSelect, applyUserPhoneSelect,
                                    selectedUseCarPerson, personnum.getText().toString().trim(), showStarttime, showEndTime,
                                    useCarDateSelect, useCarEndDateSelect, usecarlong.getText().toString().trim(), useCarTimeUnit, selectTime, isWF, qianPiStr, projectNo, isPB,
                                    associatepeople, associatephone, associateaddress);

                            // Adds the helper's time fields. This must also come before the reset,
                            // because resetFieldsForServiceCenter clears the helper.
                            applyUseTimeHelper.fillTransmitData(transmitData);

                            resetFieldsForServiceCenter();

                            LogUtils.print("hbmzkml", "服务中心未选模版");

                            // Posted sticky so that a subscriber registering later still receives
                            // the packed form.
                            EventBus.getDefault().postSticky(transmitData);

                        }
                    }

                }
            }, 50l);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveEvent(final ApplyTransmitDataEvent applyTransmitDataEvent){
            // Delayed by 50 ms for the same reason as the tab click handler: a sticky delivery
            // during register would otherwise reach unbound views.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //如果是从其他Fragment 切过来的在这里判断
                    if(applyTransmitDataEvent != null
                            && (applyTransmitDataEvent.getPosition() == 5
                            || applyTransmitDataEvent.getPosition() == 9
                            || applyTransmitDataEvent.getPosition() == 1)) {
                        // Only positions 5, 9 and 1 are applied. 5 and 9 are also the values the
                        // profession-car switch sends in ClickEnsureCarEvent.
                        StringBuilder useCarPersons = new StringBuilder();
                        // A null or empty person list leaves the useperson label as it was.
                        if(applyTransmitDataEvent.getUseCarPersonListData() != null && applyTransmitDataEvent.getUseCarPersonListData().size() != 0){
                            for(int i = 0; i < applyTransmitDataEvent.getUseCarPersonListData().size(); i++){
                                UseCarPersonBean useCarPerson = applyTransmitDataEvent.getUseCarPersonListData().get(i);
                                if(useCarPerson.isSelected()){
                                    useCarPersons.append(useCarPerson.getUserRealName());
                                    useCarPersons.append(",");
                                }
                            }

                            // Selected names are joined with a trailing comma: for A and B the
                            // builder holds "A,B,", and the cut below gives "A,B".
                            String usersText = useCarPersons.toString();
                            // With no one selected the text is empty, so the length check keeps
                            // substring from running on it; a single one-letter name "A," still
                            // becomes "A".
                            if(usersText.length() > 1){
                                usersText = usersText.substring(0, usersText.length() - 1);
                            }
                            useperson.setText(usersText);
                        }


                        // Each value is copied straight from the event, with no defaults applied
                        // here.
                        deptIdSelect = applyTransmitDataEvent.getDeptDdSelect();

                        deptnameSelect = applyTransmitDataEvent.getDeptnameSelect();

                        jobNo = applyTransmitDataEvent.getJobNo();

                        duty = applyTransmitDataEvent.getDuty();

                        applyUserIdSelect = applyTransmitDataEvent.getApplyUserIdSelect();

                        applyUserRealNameSelect = applyTransmitDataEvent.getApplyUserRealNameSelect();

                        applyUserPhoneSelect = applyTransmitDataEvent.getApplyUserPhoneSelect();
                        usepersondept.setText(applyUserRealNameSelect);
                        apply_phone.setText(applyUserPhoneSelect);

                        // Takes the whole list, selected or not; only the label above filters by
                        // isSelected.
                        selectedUseCarPerson.clear();
                        // A null person list leaves selectedUseCarPerson empty.
                        if(applyTransmitDataEvent.getUseCarPersonListData() != null){
                            selectedUseCarPerson.addAll(applyTransmitDataEvent.getUseCarPersonListData());
                        }

                        // personnum and usecarlong are EditTexts, so these calls overwrite
                        // whatever the user typed.
                        personnum.setText(applyTransmitDataEvent.getUseNum());
                        showStarttime = applyTransmitDataEvent.getShowStarttime();
                        startUseCarTime.setText(showStarttime);
                        showEndTime = applyTransmitDataEvent.getShowEndTime();
                        endingUseCarTime.setText(showEndTime);

                        useCarDateSelect = applyTransmitDataEvent.getUseCarDateSelect();
                        useCarEndDateSelect = applyTransmitDataEvent.getUseCarEndDateSelect();

                        usecarlong.setText(applyTransmitDataEvent.getUseCarTime());
                        // The unit may be empty here; the packing path later falls back to the
                        // xiaoshi string.
                        useCarTimeUnit = applyTransmitDataEvent.getUseCarTimeDW();
                        tv_danwei_time_value.setText(useCarTimeUnit);

                        selectTime = applyTransmitDataEvent.getSelectTime();

                        isWF = applyTransmitDataEvent.isWF();
                        qianPiStr = applyTransmitDataEvent.getQianPiStr();
                        projectNo = applyTransmitDataEvent.getProjectNo();

                        associatepeople = applyTransmitDataEvent.getAssociatepeople();
                        associatephone = applyTransmitDataEvent.getAssociatephone();
                        associateaddress = applyTransmitDataEvent.getAssociateaddress();

                        isPB = applyTransmitDataEvent.isPB();

                        //赋值
                        if(isWF){
                            // The switch, label and tip all follow isWF: true shows the wangfang
                            // text and the tip, false shows dancheng and hides the tip.
                            appllyCarTransfer.setIsOpen(true);
                            llWFTip.setVisibility(View.VISIBLE);
                            tvWF.setText(getString(R.string.wangfang));
                        } else {
                            appllyCarTransfer.setIsOpen(false);
                            tvWF.setText(getString(R.string.dancheng));
                            llWFTip.setVisibility(View.GONE);
                        }

                        // The helper's own time fields are restored last, after the form fields
                        // are set.
                        applyUseTimeHelper.restoreFromTransmitData(applyTransmitDataEvent);

                    }
                }
            }, 50l);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ApplyCarSelectCompanyFinishEvent event){
        // Only choices flagged as service-center are handled. This subscriber is not sticky, so
        // only choices posted while the view is registered reach it.
        if (event != null && event.isServiceCenter()) {
            serviceOrganId = event.getServiceOrganId();
            serviceOrganName = event.getServiceOrganName();

            tvCompany.setText(serviceOrganName);

            // Rebuilds the child fragments for the new company before the tip is updated, carrying
            // over what the current child already holds.
            recreateFragment();

            String startTime = event.getStartServiceTime();
            String endTime =  event.getEndServiceTime();
            String isOpenServiceTime = event.getIsOpenServiceTime();
            String isOpenServiceDay = event.getOpenServiceDay();
            String serviceDateType = event.getServiceDayType();
            String futureNum = event.getDay();
            // Same tip rules as showCompanyInfo: open service days YES shows the day tip, with
            // hours added when open service time is also YES; otherwise the hours alone, or no
            // tip.
            if(!JsonUtils.isEmpty(isOpenServiceDay) && TextUtils.equals("YES", isOpenServiceDay)){
                rlServericeCenterTip.setVisibility(View.VISIBLE);

                String serviceDateTypeValue = "";
                if(!JsonUtils.isEmpty(serviceDateType) && TextUtils.equals(serviceDateType, "DAY")){
                    serviceDateTypeValue = getString(R.string.day);
                } else if(!JsonUtils.isEmpty(serviceDateType) && TextUtils.equals(serviceDateType, "HOUR")){
                    serviceDateTypeValue = getString(R.string.xiaoshi);
                }

                if(!JsonUtils.isEmpty(isOpenServiceTime) && TextUtils.equals("YES", isOpenServiceTime)) {

                    tvServericeCenterTip.setText(getString(R.string.serverice_center_tip_all, StringDefaults.safeString(futureNum), serviceDateTypeValue, startTime, endTime));
                } else {

                    tvServericeCenterTip.setText(getString(R.string.serverice_center_tip_single, StringDefaults.safeString(futureNum), serviceDateTypeValue));
                }

            } else if(!JsonUtils.isEmpty(isOpenServiceTime) && TextUtils.equals("YES", isOpenServiceTime)) {
                rlServericeCenterTip.setVisibility(View.VISIBLE);
                tvServericeCenterTip.setText(getString(R.string.serverice_center_tip, startTime, endTime));
            } else {
                rlServericeCenterTip.setVisibility(View.GONE);
            }

        }
    }

    /** 查询服务中心中服务公司列表信息 */
    private void requestServiceCenterList(View rootView){
        Map<String, String> params = new HashMap<>();

        RequestTask requestTask = new RequestTask(getActivity(),
                null);

        // Request mode and parameters are fixed; no parameters are sent with the list request.
        requestTask.setRequestMode(2);

        requestTask.setCallback(new RequestTask.RequestCallback() {

            @Override
            public void onResult(Map<String, Object> result, Map<String, String> header) {
                try {


                    // Cleared first, before parsing, so even a failing response stops
                    // setUserVisibleHint and onResume from asking again for this view.
                    rootViewIsReady = false;

                    // When jsonToMap returns null, a map holding an empty list string is used
                    // instead, so the parse below still has a list value to read.
                    Map<String, String> resultJson = JsonUtils.jsonToMap(result.get("model").toString());

                    if (resultJson == null) {
                        resultJson = new HashMap<>();
                        resultJson.put("list", "");
                    }

                    List<RentCompanyBean> rentCompanyBeans = JsonUtils.fromJson(resultJson.get("list").toString(), new TypeToken<List<RentCompanyBean>>(){});

                    // One center with exactly one company fixes that company and hides the data
                    // block. One center with several companies, several centers, or none shows the
                    // data block and loads the scope templates. One center with a null or empty
                    // company list changes nothing.
                    if(rentCompanyBeans != null && rentCompanyBeans.size() != 0){

                        if(rentCompanyBeans.size() == 1){

                            List<RentCompanyBean.CompanyListBean> companyList = rentCompanyBeans.get(0).getCompanyList();

                            if(companyList != null && companyList.size() != 0){

                                if(companyList.size() == 1){

                                    // With one company there is nothing to choose, so the
                                    // select-company tap does nothing and the tab click handler
                                    // stops packing the form.
                                    isOnlyOneChoose = true;
                                    isUserCarServiceCompanyChanged = true;
                                    llData.setVisibility(View.GONE);
                                    showCompanyInfo(companyList);

                                } else {

                                    isOnlyOneChoose = false;
                                    llData.setVisibility(View.VISIBLE);
                                    loadData();

                                }
                            }
                        } else {

                            isOnlyOneChoose = false;
                            llData.setVisibility(View.VISIBLE);
                            loadData();

                        }

                    } else {

                        isOnlyOneChoose = false;
                        llData.setVisibility(View.VISIBLE);
                        loadData();

                    }

                } catch (Exception e) {
                    // Any parse or view error ends up here; the toast is shown only while the
                    // fragment is still attached to an activity.
                    e.printStackTrace();
                    if (getActivity() != null) {
                        showToast(getActivity().getString(R.string.system_error));
                    }
                }
            }

        });
        requestTask.execute(CarEasyApiConstants.serviceListUrl, params);
    }


    private void showCompanyInfo(List<RentCompanyBean.CompanyListBean> companyListBean){

        // Only the first company is read; the one caller passes a list of exactly one.
        serviceOrganId = companyListBean.get(0).getCompanyId();
        serviceOrganName = companyListBean.get(0).getCompanyName();

        tvCompany.setText(serviceOrganName);

        // Adds or shows the top child fragment for this company.
        showTopFragment();

        String isOpenServiceTime = companyListBean.get(0).getIsOpenServiceTime();
        String startTime = companyListBean.get(0).getStartServiceTime();
        String  endTime = companyListBean.get(0).getEndServiceTime();
        String isOpenServiceDay = companyListBean.get(0).getOpenServiceDay();
        String serviceDateType = companyListBean.get(0).getServiceDayType();
        String futureNum = companyListBean.get(0).getDay();
        // Example: open service day YES, type HOUR and open service time NO give the single tip
        // with the day count and the hour string. Open day NO with open time YES gives the tip
        // with start and end times only.
        if(!JsonUtils.isEmpty(isOpenServiceDay) && TextUtils.equals("YES", isOpenServiceDay)){
            rlServericeCenterTip.setVisibility(View.VISIBLE);

            String serviceDateTypeValue = "";
            // A type other than DAY or HOUR leaves the unit text in the tip empty.
            if(!JsonUtils.isEmpty(serviceDateType) && TextUtils.equals(serviceDateType, "DAY")){
                serviceDateTypeValue = getString(R.string.day);
            } else if(!JsonUtils.isEmpty(serviceDateType) && TextUtils.equals(serviceDateType, "HOUR")){
                serviceDateTypeValue = getString(R.string.xiaoshi);
            }

            if(!JsonUtils.isEmpty(isOpenServiceTime) && TextUtils.equals("YES", isOpenServiceTime)) {

                tvServericeCenterTip.setText(getString(R.string.serverice_center_tip_all, StringDefaults.safeString(futureNum), serviceDateTypeValue, startTime, endTime));
            } else {

                tvServericeCenterTip.setText(getString(R.string.serverice_center_tip_single, StringDefaults.safeString(futureNum), serviceDateTypeValue));
            }

        } else if(!JsonUtils.isEmpty(isOpenServiceTime) && TextUtils.equals("YES", isOpenServiceTime)) {
            rlServericeCenterTip.setVisibility(View.VISIBLE);
            tvServericeCenterTip.setText(getString(R.string.serverice_center_tip, startTime, endTime));
        } else {
            rlServericeCenterTip.setVisibility(View.GONE);
        }
    }

    /** 初始化 服务中心的头布局 */
    private void initServiceCenterTop(View rootView) {

        // Binds the header views and the profession-car switch, then calls selectCompanyClick and
        // initView; it runs once per view from onCreateView.
        divide_profession_car = rootView.findViewById(R.id.divide_profession_car);

        sw_transfer_profession_car = (SwitchButton) rootView.findViewById(R.id.sw_transfer_profession_car);
        // On switches to the DXBZ child and posts a sticky ClickEnsureCarEvent with position 9;
        // off returns to the top child and posts position 5.
        sw_transfer_profession_car.setOnSwitchListener(new SwitchButton.OnSwitchListener() {
            @Override
            public void onSaved() {

                top_fragment_show = false;
                switchFragment(1);

                // Example: turning the switch on twice posts one event, because the second call
                // finds sw_condition already set to 1.
                if(sw_condition != 1){

                    ClickEnsureCarEvent  clickEnsureCar = new ClickEnsureCarEvent();
                    clickEnsureCar.setPosition(9);
                    EventBus.getDefault().postSticky(clickEnsureCar);

                }

                sw_condition = 1;

            }

            @Override
            public void onSwitchOff() {

                top_fragment_show = true;
                switchFragment(0);
                if(sw_condition != 0){
                    ClickEnsureCarEvent  clickEnsureCar = new ClickEnsureCarEvent();
                    clickEnsureCar.setPosition(5);
                    EventBus.getDefault().postSticky(clickEnsureCar);
                }
                sw_condition = 0;

            }
        });

        llData = (LinearLayout) rootView.findViewById(R.id.ll_data);

        llSelectCompany = (LinearLayout) rootView.findViewById(R.id.ll_select_company);

        llTop = (LinearLayout) rootView.findViewById(R.id.ll_top);

        llAllTop = (LinearLayout) rootView.findViewById(R.id.ll_all_top);
        llAllTop.setVisibility(View.VISIBLE);

        tvCompany = (TextView) rootView.findViewById(R.id.tv_company);

        tvSelectName = (TextView) rootView.findViewById(R.id.tv_select_name);

        tvServericeCenterTip = (TextView) rootView.findViewById(R.id.tv_serverice_center_tip);

        rlServericeCenterTip = (RelativeLayout) rootView.findViewById(R.id.rl_serverice_center_tip);

        // The company header is set up before initView binds the rest of the form.
        selectCompanyClick();

        initView(rootView);

    }

    /** 选择服务公司 */
    private void selectCompanyClick() {

        // The header is always visible; a tap opens the company selection screen unless only one
        // company exists.
        llSelectCompany.setVisibility(View.VISIBLE);

        tvCompany.setHint(getString(R.string.please_choose_service_center));
        tvSelectName.setText(getString(R.string.myservicecenter));

        llSelectCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isOnlyOneChoose) {

                    //跳服务中心选择服务公司界面
                    Intent i = new Intent(getActivity(), NewApplyCarSelectServiceCompanyActivity.class);
                    i.putExtra("showServiceCenterTip", true);
                    startActivity(i);

                }
            }
        });
    }


    /** 展示服务中心 上半部分的Fragment 用车和车型选择 */
    private void showTopFragment(){

        // Adds topFragment to fg_content the first time and only shows it afterwards. In both
        // cases the visibility callback is set again so it toggles this view's llTop.
        Bundle bundle = new Bundle();
        bundle.putString("serviceOrganId", serviceOrganId);
        bundle.putString("serviceOrganName", serviceOrganName);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(topFragment == null){

            topFragment = new ReApplyCarTopServiceCenterFragment();

            topFragment.setCallback(new ReApplyCarTopServiceCenterFragment.OnTopVisibilityListener() {
                @Override
                public void onProfessionCarChanged(boolean showTop) {
                    if(showTop){
                        llTop.setVisibility(View.VISIBLE);
                        divide_profession_car.setVisibility(View.VISIBLE);
                    } else {
                        llTop.setVisibility(View.GONE);
                        divide_profession_car.setVisibility(View.GONE);
                    }

                }
            });

            transaction.add(R.id.fg_content, topFragment);

        } else {

            topFragment.setCallback(new ReApplyCarTopServiceCenterFragment.OnTopVisibilityListener() {
                @Override
                public void onProfessionCarChanged(boolean showTop) {
                    if(showTop){
                        llTop.setVisibility(View.VISIBLE);
                        divide_profession_car.setVisibility(View.VISIBLE);
                    } else {
                        llTop.setVisibility(View.GONE);
                        divide_profession_car.setVisibility(View.GONE);
                    }

                }
            });

            transaction.show(topFragment);

        }
        // Arguments are set only while the fragment is not yet added. A newly created fragment
        // still counts as not added here, because the transaction has not been committed yet.
        if(!topFragment.isAdded()){
            topFragment.setArguments(bundle);
        }

        // State loss is allowed because this runs from the network callback, which may arrive
        // after the activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    private void recreateFragment(){

        // Resets the switch and its remembered state to off, so the new child is the top one.
        sw_transfer_profession_car.setIsOpen(false);
        sw_condition = 0 ;

        // Marks the company as fixed, which stops the tab click handler from packing and clearing
        // the form.
        isUserCarServiceCompanyChanged = true;

        llData.setVisibility(View.GONE);

        Bundle bundle = new Bundle();
        bundle.putString("serviceOrganId", serviceOrganId);
        bundle.putString("serviceOrganName", serviceOrganName);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Copies the shown child's data into the new fragment's arguments, so the vehicle part
        // entered so far survives the company change.
        if(top_fragment_show){

            if(topFragment != null){
                bundle.putSerializable("data", topFragment.buildTransmitData());
            }
        } else {
            if(dxbzFragment != null){
                bundle.putSerializable("data", dxbzFragment.buildTransmitData());
            }
        }

        // The old children are removed before the new fragment is added, so only the new one
        // stays in fg_content.
        if(topFragment != null){
            transaction.remove(topFragment);
        }
        if(dxbzFragment != null){
            transaction.remove(dxbzFragment);
        }
        // With dxbzFragment set to null, the next switch to position 1 builds a new one that
        // carries the new company in its arguments.
        dxbzFragment = null;

        topFragment = new ReApplyCarTopServiceCenterFragment();

        topFragment.setCallback(new ReApplyCarTopServiceCenterFragment.OnTopVisibilityListener() {
            @Override
            public void onProfessionCarChanged(boolean showTop) {
                if(showTop){
                    llTop.setVisibility(View.VISIBLE);
                    divide_profession_car.setVisibility(View.VISIBLE);
                } else {
                    llTop.setVisibility(View.GONE);
                    divide_profession_car.setVisibility(View.GONE);
                }

            }
        });

        transaction.add(R.id.fg_content, topFragment);

        // Arguments are set before commit, while the new fragment is still not added.
        topFragment.setArguments(bundle);

        transaction.commitAllowingStateLoss();
    }

    private void switchFragment(final int position){

        // Hides both children and shows the one for the position: 0 is the top fragment, 1 the
        // DXBZ fragment; any other value leaves both hidden.
        Bundle bundle = new Bundle();
        bundle.putString("serviceOrganId", serviceOrganId);
        bundle.putString("serviceOrganName", serviceOrganName);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        hideFragment(transaction);

        switch (position){
            case 0:

                if(topFragment == null){

                    topFragment = new ReApplyCarTopServiceCenterFragment();
                    transaction.add(R.id.fg_content, topFragment);

                } else {

                    transaction.show(topFragment);

                }
                break;

            case 1:

                // The DXBZ child gets the current company in its arguments only when it is first
                // created; later switches just show it.
                if(dxbzFragment == null){

                    dxbzFragment = new ReApplyCarToServiceCenterFragmentForDXBZ();
                    transaction.add(R.id.fg_content, dxbzFragment);
                    dxbzFragment.setArguments(bundle);

                } else {
                    transaction.show(dxbzFragment);
                }
                break;

            default:
                break;
        }

        // Plain commit, unlike the other two transactions; this one runs from the switch listener.
        transaction.commit();
    }

    /**
     * Queues a hide for each child that exists; nothing is committed here, the caller commits.
     */
    private void hideFragment(FragmentTransaction ft){

        if(topFragment != null){
            ft.hide(topFragment);
        }

        if(dxbzFragment != null){
            ft.hide(dxbzFragment);
        }

    }

    /**
     * Each of the sixteen listed ids only shows the please-choose toast while serviceOrganId is
     * empty; with a company set, none of them does anything more here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_top) {

            if (JsonUtils.isEmpty(serviceOrganId)) {
                showToast(getString(R.string.please_choose_service_center));
            }

        } else if (id == R.id.user_car_person_all) {

            if (JsonUtils.isEmpty(serviceOrganId)) {
                showToast(getString(R.string.please_choose_service_center));
            }

        } else if (id == R.id.start_use_car_time) {

            if (JsonUtils.isEmpty(serviceOrganId)) {
                showToast(getString(R.string.please_choose_service_center));
            }

        } else if (id == R.id.ending_use_car_time) {

            if (JsonUtils.isEmpty(serviceOrganId)) {
                showToast(getString(R.string.please_choose_service_center));
            }

        } else if (id == R.id.danwei_layout) {

            if (JsonUtils.isEmpty(serviceOrganId)) {
                showToast(getString(R.string.please_choose_service_center));
            }

        } else if (id == R.id.up_location_dingwei) {

            if (JsonUtils.isEmpty(serviceOrganId)) {
                showToast(getString(R.string.please_choose_service_center));
            }

        } else if (id == R.id.down_location_dingwei) {

            if (JsonUtils.isEmpty(serviceOrganId)) {
                showToast(getString(R.string.please_choose_service_center));
            }

        } else if (id == R.id.btn_common) {

            if (JsonUtils.isEmpty(serviceOrganId)) {
                showToast(getString(R.string.please_choose_service_center));
            }

        } else if (id == R.id.btn_common_down) {

            if (JsonUtils.isEmpty(serviceOrganId)) {
                showToast(getString(R.string.please_choose_service_center));
            }

        } else if (id == R.id.addStopover) {

            if (JsonUtils.isEmpty(serviceOrganId)) {
                showToast(getString(R.string.please_choose_service_center));
            }

        } else if (id == R.id.ed_car_style) {

            if (JsonUtils.isEmpty(serviceOrganId)) {
                showToast(getString(R.string.please_choose_service_center));
            }

        } else if (id == R.id.btn_common_reason) {

            if (JsonUtils.isEmpty(serviceOrganId)) {
                showToast(getString(R.string.please_choose_service_center));
            }

        } else if (id == R.id.btn_common_beizhu) {

            if (JsonUtils.isEmpty(serviceOrganId)) {
                showToast(getString(R.string.please_choose_service_center));
            }

        } else if (id == R.id.selectcartype) {

            if (JsonUtils.isEmpty(serviceOrganId)) {
                showToast(getString(R.string.please_choose_service_center));
            }

        } else if (id == R.id.pic_item) {

            if (JsonUtils.isEmpty(serviceOrganId)) {
                showToast(getString(R.string.please_choose_service_center));
            }

        } else if (id == R.id.submit) {

            if (JsonUtils.isEmpty(serviceOrganId)) {
                showToast(getString(R.string.please_choose_service_center));
            }

        }
    }

    /**
     * 清除服务中心表格的数据
     */
    private void resetFieldsForServiceCenter(){

        // Runs after the form has been packed into a transmit event. It clears the applicant,
        // people and time values and their labels, and sets isWF and isPB back to true.
        deptIdSelect = "";
        deptnameSelect = "";
        jobNo = "";
        duty = "";
        applyUserIdSelect = "";
        applyUserRealNameSelect = "";
        applyUserPhoneSelect = "";
        personnum.setText("");
        showStarttime = "";
        showEndTime = "";
        useCarDateSelect = "";
        useCarEndDateSelect = "";
        usecarlong.setText("");
        isWF = true;
        isPB = true;

        useperson.setText("");
        usepersondept.setText("");
        apply_phone.setText("");

        // The helper is cleared only after fillTransmitData has already copied its values.
        applyUseTimeHelper.clear();

    }

}

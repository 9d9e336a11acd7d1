/*
 * Drives a single form for a weixiu/baoyang request. When the view is created, it fills the
 * applicant from shared preferences and asks the server for the car list, arrive types and two
 * switches. Picking a car triggers a second request that fills brand, model, buy time and the last
 * record. Project and factory choices come back from other activities through the two callback
 * fields, into bean lists that are paired by index with name lists shown by three adapters.
 * EventBus delivers row deletions and a reset after a successful apply, and submitApply validates
 * the fields before handing everything to ApplyConfirmDialog.
 */
package com.obvoto.careasy.weibao.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.SelectApplyerActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.AppInitUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.DateTimePickerDialog;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.activity.OnFactoryListLoadedListener;
import com.obvoto.careasy.weibao.activity.OnWxAndByListLoadedListener;
import com.obvoto.careasy.weibao.activity.WeiBaoChooseFactoryActivity;
import com.obvoto.careasy.weibao.activity.WeiBaoWXAndBYProjectActivity;
import com.obvoto.careasy.weibao.adapter.WeiBaoItemAdapter;
import com.obvoto.careasy.weibao.widget.CarInfoSelectDialog;
import com.obvoto.careasy.weibao.bean.WeiBaoApplyEvent;
import com.obvoto.careasy.weibao.bean.WeiBaoArriveTypeBean;
import com.obvoto.careasy.weibao.bean.WeiBaoCarInfoBean;
import com.obvoto.careasy.weibao.bean.WeiBaoDeleteItemBean;
import com.obvoto.careasy.weibao.bean.WeiBaoFactoryBean;
import com.obvoto.careasy.weibao.bean.WeiBaoWXAndBYBean;
import com.obvoto.careasy.weibao.dialog.ApplyConfirmDialog;
import com.obvoto.careasy.weibao.dialog.CommonTitleDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 维保申请
 */
public class WeiBaoApplyFragment extends BaseFragment {

    private View rootView;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so the bound views
     * below are only usable between those two calls.
     */
    private Unbinder unbinder;

    @BindView(com.obvoto.careasy.personalcar.R.id.ll_tip)
    RelativeLayout rlTop;

    @BindView(com.obvoto.careasy.personalcar.R.id.now_station_tv)
    ContainsEmojiEditText edMile;

    @BindView(com.obvoto.careasy.personalcar.R.id.filter_layout)
    RelativeLayout rlUser;

    @BindView(com.obvoto.careasy.personalcar.R.id.userpersonnum_dialog)
    TextView tvCarno;

    @BindView(com.obvoto.careasy.personalcar.R.id.chuchaiStartDate)
    ImageView ivWeixiu;

    @BindView(com.obvoto.careasy.personalcar.R.id.chuchaiendDate)
    ImageView ivBaoyang;

    @BindView(com.obvoto.careasy.personalcar.R.id.take_view)
    LinearLayout llWeixiu;

    @BindView(com.obvoto.careasy.personalcar.R.id.director_image)
    LinearLayout llBaoyang;

    @BindView(com.obvoto.careasy.personalcar.R.id.tv_evl)
    LinearLayout llCarno;

    @BindView(com.obvoto.careasy.personalcar.R.id.list_container)
    NoScrollListView listviewCompany;

    @BindView(com.obvoto.careasy.personalcar.R.id.root_view)
    NoScrollListView listviewWeixiu;

    @BindView(com.obvoto.careasy.personalcar.R.id.take_info_tv)
    NoScrollListView listviewBaoyang;

    @BindView(com.obvoto.careasy.personalcar.R.id.rl_withoutNums)
    TextView tvChooseCompany;

    @BindView(com.obvoto.careasy.personalcar.R.id.tv_qianpidialog)
    TextView tvArriveType;

    @BindView(com.obvoto.careasy.personalcar.R.id.down_location_choose_fee)
    ContainsEmojiEditText edBeizhu;

    @BindView(com.obvoto.careasy.personalcar.R.id.cancelfeidan)
    ImageView ivBaojia;

    @BindView(com.obvoto.careasy.personalcar.R.id.usercartime_dialog)
    TextView tvBuyTime;

    @BindView(com.obvoto.careasy.personalcar.R.id.rate_content_tv)
    ContainsEmojiEditText edModel;

    @BindView(com.obvoto.careasy.personalcar.R.id.rate_tv)
    ContainsEmojiEditText edBrand;

    @BindView(com.obvoto.careasy.personalcar.R.id.order_num_tv)
    TextView baojia_no_str;

    @BindView(com.obvoto.careasy.personalcar.R.id.terminal_station_tv)
    ContainsEmojiEditText edLastBaoyangMile;

    @BindView(com.obvoto.careasy.personalcar.R.id.expand_view)
    ImageView ivMileStar;

    @BindView(com.obvoto.careasy.personalcar.R.id.rule_content_tv)
    ImageView ivSendUser;

    @BindView(com.obvoto.careasy.personalcar.R.id.pic_tv_guid1)
    TextView applyPhone;

    @BindView(com.obvoto.careasy.personalcar.R.id.useruplocation_dialog)
    TextView tvLastBaoyangTime;

    @BindView(com.obvoto.careasy.personalcar.R.id.pic_tv_guid0)
    TextView usepersondept;

    @BindView(com.obvoto.careasy.personalcar.R.id.ll_shenhedialog)
    TextView tvBaoyang;

    @BindView(com.obvoto.careasy.personalcar.R.id.userselectcar_dialog)
    TextView tvWeixiu;

    @BindView(com.obvoto.careasy.personalcar.R.id.station_list_view)
    ImageView ivBaojiaNo;

    @BindView(com.obvoto.careasy.personalcar.R.id.trajectory_mileage)
    EditText useperson;

    @BindView(com.obvoto.careasy.personalcar.R.id.rate_view)
    EditText sendCarPhone;

    @BindView(com.obvoto.careasy.personalcar.R.id.ll_project_no)
    LinearLayout llPic;

    @BindView(com.obvoto.careasy.personalcar.R.id.et_detail_address)
    BigButton submit;

    @BindView(com.obvoto.careasy.personalcar.R.id.ed_beizhu)
    NoScrollGridView picgridview;

    /**
     * Built only inside a successful car-options response, and rebuilt on each load. onClick shows
     * it only when carInfoList is non-empty, which is assigned just before the dialog is created.
     */
    private CarInfoSelectDialog carSelectDialog;

    /**
     * Raw map parsed from the "car" object of the car-detail response and passed unchanged to the
     * confirm dialog. It stays null until a car is loaded or when parsing yields null.
     */
    private Map<String, Object> carInfoMap;

    /**
     * Raw map parsed from "lastRepairByCarNo" in the car-detail response and passed on to the
     * confirm dialog. It stays null when no car has been loaded or no record came back.
     */
    private Map<String, Object> lastRepairInfoMap;

    /**
     * Captured once in onCreateView. The buy-date picker centres its year range and its default
     * date on this instant.
     */
    private Calendar calendar;

    /**
     * Starts true and is recomputed from "isCheckRepairMile" on each successful options load.
     * submitApply only rejects an empty mileage while this is true.
     */
    private boolean mileRequired = true;  //里程是否必填

    /**
     * Display texts kept by position with arriveTypeList, so an index picked in the selector also
     * addresses the matching bean.
     */
    private ArrayList<String> arriveTypeTexts = new ArrayList<>();
    private ArrayList<String> unusedStringList = new ArrayList<>();


    private int unusedIndex = 0;

    /**
     * Shown each time the user picks the not-quoted radio.
     */
    private CommonTitleDialog noQuoteHelper = new CommonTitleDialog();


    /**
     * The three buy fields all equal to 0 means no date has been picked yet. That changes both the
     * picker's initial date and how the returned month is stored.
     */
    private int buyYear = 0;
    private int buyMonth = 0;
    private int buyDay = 0;
    /**
     * Position of the picked year inside the picker's year column, handed back to the picker so it
     * reopens on the same year.
     */
    private int buyYearIndex = 0;  //选择面板的

    /**
     * Defaults to true. It is forced back to true whenever more than one factory is chosen or the
     * server hides the not-quoted option, and it is false only after the not-quoted radio is
     * tapped.
     */
    private boolean quotedByFactory = true;

    /**
     * toggleWeixiu and toggleBaoyang keep at least one of these two flags true. Starting with
     * weixiu on and baoyang off satisfies that from the first frame.
     */
    private boolean weixiuSelected = true;
    private boolean baoyangSelected = false;

    /**
     * Each bean list is paired by position with a name list below, and the delete handler removes
     * the same index from both. Every mutation must keep the two in step.
     */
    private List<WeiBaoWXAndBYBean> weixiuItems = new ArrayList<>();
    private List<WeiBaoWXAndBYBean> baoyangItems = new ArrayList<>();
    /**
     * The name lists are filled and emptied in place and never reassigned, because the adapters
     * were constructed with these exact list objects.
     */
    private List<String> weixiuNames = new ArrayList<>();
    private List<String> baoyangNames = new ArrayList<>();
    private List<WeiBaoFactoryBean> factoryItems = new ArrayList<>();
    private List<String> factoryNames = new ArrayList<>();

    /**
     * Last car chosen in CarInfoSelectDialog. It is non-null whenever loadCarDetail runs, because
     * onCarSelected checks it first.
     */
    private WeiBaoCarInfoBean selectedCar;

    /**
     * Both the applicant pick and the dispatcher pick launch the same activity with request code
     * 7, so this flag is what tells onActivityResult which fields to fill.
     */
    private boolean isSelectingApplyer;

    private WeiBaoItemAdapter weixiuAdapter;
    private WeiBaoItemAdapter baoyangAdapter;
    private WeiBaoItemAdapter factoryAdapter;

    /**
     * Created in loadApplyerInfo, which runs at startup and on each reset, so a reset replaces the
     * manager bound to picgridview.
     */
    private ImageGridManager imageSelector;

    /**
     * Rebuilt from the selector's uploaded paths on every submit that passes validation.
     */
    private List<String> uploadedImagePaths = new ArrayList<>();

    /**
     * Receives the project list picked in WeiBaoWXAndBYProjectActivity. fromWx selects the weixiu
     * or baoyang set, and the list replaces the current beans. In both non-empty branches the list
     * view stays hidden and the text view shows a joined summary of the item texts.
     */
    private OnWxAndByListLoadedListener projectCallback = new OnWxAndByListLoadedListener() {
        @Override
        public void onWxAndByListLoaded(List<WeiBaoWXAndBYBean> list, boolean fromWx) {
            if(fromWx) {
                weixiuItems.clear();
                // Clearing and then adding keeps the same list object that the item-click
                // listeners pass back into the project activity.
                weixiuItems.addAll(list);

                if(weixiuItems == null || weixiuItems.size() == 0) {
                    tvWeixiu.setVisibility(View.VISIBLE);
                    tvWeixiu.setText("");
                    listviewWeixiu.setVisibility(View.GONE);
                }else {
                    tvWeixiu.setVisibility(View.VISIBLE);
                    listviewWeixiu.setVisibility(View.GONE);
                    weixiuNames.clear();
                    StringBuilder temp =new StringBuilder();
                    // The full-width comma is skipped after the last item, so texts A, B and C
                    // become "A，B，C" and a single item gets no separator.
                    for(int i = 0;i < weixiuItems.size();i ++) {
                        weixiuNames.add(weixiuItems.get(i).getText());
                        temp.append(weixiuItems.get(i).getText());
                        if(i != weixiuItems.size() -1){
                            temp.append("，");
                        }
                    }
                    tvWeixiu.setText(StringDefaults.orEmpty(temp.toString()));
                    // Needed because weixiuNames was just rebuilt in place, even though the list
                    // view is hidden in this branch.
                    weixiuAdapter.notifyDataSetChanged();

                }

            }else {
                baoyangItems.clear();
                baoyangItems.addAll(list);
                if(baoyangItems == null || baoyangItems.size() == 0) {
                    tvBaoyang.setVisibility(View.VISIBLE);
                    tvBaoyang.setText("");
                    listviewBaoyang.setVisibility(View.GONE);
                }else {
                    tvBaoyang.setVisibility(View.VISIBLE);
                    listviewBaoyang.setVisibility(View.GONE);
                    baoyangNames.clear();
                    StringBuilder temp =new StringBuilder();
                    for(int i = 0;i < baoyangItems.size();i ++) {
                        baoyangNames.add(baoyangItems.get(i).getText());
                        temp.append(baoyangItems.get(i).getText());
                        if(i != baoyangItems.size() -1){
                            temp.append("，");
                        }
                    }
                    tvBaoyang.setText(StringDefaults.orEmpty(temp.toString()));
                    baoyangAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Receives the factories picked in WeiBaoChooseFactoryActivity and replaces factoryItems. With
     * zero or one factory both quote radios stay clickable. With two or more, the radios are
     * locked with quoted selected and quotedByFactory is forced to true.
     */
    private OnFactoryListLoadedListener factoryCallback = new OnFactoryListLoadedListener() {
        @Override
        public void onFactoryListLoaded(List<WeiBaoFactoryBean> list) {
            factoryItems.clear();
            factoryItems.addAll(list);
            if(factoryItems == null || factoryItems.size() == 0) {
                tvChooseCompany.setVisibility(View.VISIBLE);
                listviewCompany.setVisibility(View.GONE);
                ivBaojia.setClickable(true);
                ivBaojiaNo.setClickable(true);
            }else {
                if(factoryItems.size() == 1) {
                    ivBaojia.setClickable(true);
                    ivBaojiaNo.setClickable(true);
                }else {
                    ivBaojia.setClickable(false);
                    ivBaojiaNo.setClickable(false);
                    quotedByFactory = true;
                    ivBaojia.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
                    ivBaojiaNo.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
                }
                // When at least one factory exists, the list replaces the prompt text and
                // factoryNames is rebuilt to match factoryItems by index.
                tvChooseCompany.setVisibility(View.GONE);
                listviewCompany.setVisibility(View.VISIBLE);
                factoryNames.clear();
                for(int i = 0;i < factoryItems.size(); i ++) {
                    factoryNames.add(factoryItems.get(i).getOrganName());
                }
                factoryAdapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first so that ButterKnife has a tree to bind, and the binding
        // must come before loadApplyerInfo, which writes into bound text views.
        rootView = inflater.inflate(R2.layout.weibao_car_easy_re_weibao_apply, container, false);
        //注册EventBus
        EventBus.getDefault().register(this);
        //初始化AppInitUtils
        AppInitUtils.init();
        //初始化calendar
        calendar = Calendar.getInstance();
        //绑定控件
        unbinder = ButterKnife.bind(this, rootView);
        //初始化
        loadApplyerInfo(); //申请人信息
        // Asynchronous, so the car dialog, arrive types, quote switch and mileage star are only
        // set once the response arrives, after onCreateView has returned.
        loadCarInfoOptions(); //车辆信息选项
        // The adapters are attached before any picker callback can fire, because the callbacks
        // call notifyDataSetChanged on them.
        initAdapters();
        //初始化监听器
        initListeners();
        return rootView;
    }

    private void initAdapters() {
        // The type tags "WEIXIU", "BAOYANG" and "FACTORY" are the same strings the delete-event
        // handler switches on.
        weixiuAdapter = new WeiBaoItemAdapter(getActivity(),weixiuNames, "WEIXIU"); //添加维修列表
        listviewWeixiu.setAdapter(weixiuAdapter);
        baoyangAdapter = new WeiBaoItemAdapter(getActivity(),baoyangNames, "BAOYANG"); //添加保养列表
        listviewBaoyang.setAdapter(baoyangAdapter);
        factoryAdapter = new WeiBaoItemAdapter(getActivity(),factoryNames, "FACTORY");  //添加厂家列表
        listviewCompany.setAdapter(factoryAdapter);
    }

    private void initListeners() {
        // Both mileage inputs get identical decimal filter settings, so they accept the same
        // number format.
        edMile.setFilters(DecimalInputUtils.decimalInputFilters(edMile,7,2));
        edLastBaoyangMile.setFilters(DecimalInputUtils.decimalInputFilters(edLastBaoyangMile,7,2));

        listviewWeixiu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any row opens the project picker with the whole current list, whatever position
                // was tapped. The same picker opens from the summary text view in onClick.
                WeiBaoWXAndBYProjectActivity.start(getActivity(), true, weixiuItems,projectCallback);
            }
        });

        listviewBaoyang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WeiBaoWXAndBYProjectActivity.start(getActivity(), false,baoyangItems,projectCallback);
            }
        });

        listviewCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isLaw, carNo, carId, carSign and deptId are filled by car selection and
                // loadCarDetail, and remain null until a car has been chosen.
                WeiBaoChooseFactoryActivity.start(getActivity(), factoryItems, factoryCallback, isLaw, carNo,carId,carSign,deptId);
            }
        });
    }

    // 加载车辆情况（车牌号等选项）
    private void loadCarInfoOptions() {
        // Organ id and belongSource come from the "user_info_car" preferences and default to ""
        // when absent.
        SharedPreferences prefs = CommonUtils.getPrefs(getActivity(), "user_info_car");
        final String organId = prefs.getString("organid", "");
        String belongSource = prefs.getString("belongSource", "");
        Map<String, String> params = new HashMap<>();
        // deploySign uses the alt constant for an alt special deployment, the special constant for
        // any other special deployment, and otherwise the default that CommonUtils.putDefaultValue
        // writes. loadCarDetail repeats the same choice.
        if (CommonUtils.isSpecialDeploy()) {
            if (CommonUtils.isAltDeploy()) {
                params.put("deploySign", CarEasyApiConstants.deploySignAlt);
            }else {
                params.put("deploySign", CarEasyApiConstants.deploySignSpecial);
            }
        } else {
            CommonUtils.putDefaultValue(params, "deploySign");
        }


        params.put("organId", organId);
        params.put("belongSource", belongSource);
        params.put("isNeedInterceptUrl","YES");
        // A GET request whose callback does all the UI work. Nothing on this form depends on the
        // result until it arrives.
        HttpRequestTask carInfoOptionsTask = new HttpRequestTask(getActivity(), null);
        carInfoOptionsTask.setMethod(RequestTask.METHOD_GET);
        carInfoOptionsTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    // result, model and the nested strings are cast without checks. A missing key
                    // or a non-success response without "message" throws, and the catch at the end
                    // turns that into the generic system-error toast.
                    String success = (String) result.get("result");
                    if (success.equals("success")) {
                        Map<String, Object> model = JsonUtils.parseMap((String) result.get("model"));
                        String carList = (String) model.get("carList");
                        String arriveTypeJson = (String) model.get("arriveTypeList");

                        TypeToken<List<WeiBaoCarInfoBean>> carListType = new TypeToken<List<WeiBaoCarInfoBean>>() {};
                        TypeToken<List<WeiBaoArriveTypeBean>> arriveTypeType = new TypeToken<List<WeiBaoArriveTypeBean>>() {};

                        // The car list and its dialog are replaced on every successful load, so an
                        // earlier dialog and its listener are dropped.
                        carInfoList = JsonUtils.parseList(carList, carListType);
                        carSelectDialog = new CarInfoSelectDialog(getActivity(), llCarno, tvCarno, carInfoList);
                        carSelectDialog.setOnCarSelectedListener(new CarInfoSelectDialog.CarInfoSelectListener() {
                            @Override
                            public void onCarSelected(WeiBaoCarInfoBean carInfo) {
                                // carNo is saved here because the factory picker needs it, and the
                                // selection then triggers the detail request for this car.
                                selectedCar = carInfo;
                                if(selectedCar != null) {
                                    carNo = selectedCar.getCarNo();//当前车牌号
                                    loadCarDetail();
                                }
                            }
                        });

                        // Replaces the list that onClick checks before opening the arrive-type
                        // selector and that submitApply indexes with arriveTypeIndex.
                        arriveTypeList = JsonUtils.parseList(arriveTypeJson, arriveTypeType);
                        arriveTypeTexts.clear();
                        if(arriveTypeList != null && arriveTypeList.size() != 0) {
                            for(int i = 0;i < arriveTypeList.size(); i ++) {
                                // arriveTypeTexts is cleared before each load, so its positions
                                // line up with arriveTypeList.
                                arriveTypeTexts.add(arriveTypeList.get(i).getText());
                            }

                        }

                        //是否隐藏不报价选项
                        String value = (String)model.get("hideUpdateQuoteSwitch");
                        // The switch arrives as a JSON string nested inside model and is parsed
                        // separately. Only a switchValue of exactly "YES" hides the not-quoted
                        // radio and its label and forces quotedByFactory to true. A missing map,
                        // an empty value or any other value keeps both visible.
                        Map<String, Object> map = JsonUtils.parseMap(value);

                        if(map != null) {
                            String switchValue = (String)map.get("switchValue");
                            if(!JsonUtils.isEmpty(switchValue)) {
                                if(TextUtils.equals("YES",switchValue)){
                                    ivBaojiaNo.setVisibility(View.GONE);
                                    baojia_no_str.setVisibility(View.GONE);
                                    quotedByFactory = true;
                                }else {
                                    ivBaojiaNo.setVisibility(View.VISIBLE);
                                    baojia_no_str.setVisibility(View.VISIBLE);
                                }

                            }else {
                                ivBaojiaNo.setVisibility(View.VISIBLE);
                                baojia_no_str.setVisibility(View.VISIBLE);
                            }
                        }else {
                            ivBaojiaNo.setVisibility(View.VISIBLE);
                            baojia_no_str.setVisibility(View.VISIBLE);
                        }



                        //里程是否必填

                        String required = (String)model.get("isCheckRepairMile");

                        // The flag is inverted: "YES" for isCheckRepairMile makes mileage
                        // optional, while any other value or an empty one keeps it required.
                        if(!JsonUtils.isEmpty(required)) {
                            if(TextUtils.equals("YES",required)){
                                mileRequired = false;
                            }else {
                                mileRequired = true;
                            }
                        }else {
                            mileRequired = true;
                        }

                        // INVISIBLE rather than GONE keeps the star's space, so the mileage row
                        // does not shift when the requirement changes.
                        if(mileRequired) {
                            ivMileStar.setVisibility(View.VISIBLE);
                        }else {
                            ivMileStar.setVisibility(View.INVISIBLE);
                        }



                        } else {
                        // A non-success result shows the server's own message.
                        showToast(result.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R2.string.system_error));
                }
            }
        });
        carInfoOptionsTask.execute(CarEasyApiConstants.repairToAddApplyUrl, params);
    }

    //填充申请人信息
    private void loadApplyerInfo() {
        // Creating the image grid here means each call, including the one from the reset handler,
        // binds a fresh manager to picgridview.
        imageSelector = ImageGridManager.newInstance(getActivity(), picgridview, 5, R2.drawable.car_easy_photo_add_normal);
        SharedPreferences prefs = CommonUtils.getPrefs(getActivity(), "user_info_car");
        // All applicant values default to "" when the preferences lack them. submitApply rejects
        // an empty name or phone before anything is sent.
        applyDeptId = prefs.getString("deptId", ""); //登录人部门id
        applyDeptName = prefs.getString("deptName", "");//登录人部门名称
        applyUserName = prefs.getString("applyUserRealName", "");//申请人姓名
        applyUserId = prefs.getString("applyUserId", ""); //申请人id
        applyUserPhone = prefs.getString("applyUserPhone", "");//获取当前登录人的电话
        usepersondept.setText(applyUserName);//申请人姓名
        applyPhone.setText(applyUserPhone);  //申请人电话
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are unbound before unregistering, so an event arriving after this point cannot
        // reach released views.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles a row-removal event whose type matches an adapter tag, removing the same position
     * from the bean list and its name list. When the name list is already empty, the handler
     * returns without notifying the adapter. Positions are used as given, so they must be valid
     * for both lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoDeleteItemBean item){
        if(item != null) {
            String type = item.getType();
            int position = item.getPosition();
            if(!JsonUtils.isEmpty(type)) {
                switch (type) {
                    case "WEIXIU":
                        if(weixiuItems != null && weixiuItems.size() != 0) {
                            weixiuItems.remove(position);
                        }

                        // After a deletion, a non-empty weixiu list shows the list view and hides
                        // the summary text, while an empty one shows only the text.
                        if(weixiuItems == null || weixiuItems.size() == 0) {
                            tvWeixiu.setVisibility(View.VISIBLE);
                            listviewWeixiu.setVisibility(View.GONE);
                        }else {
                            tvWeixiu.setVisibility(View.GONE);
                            listviewWeixiu.setVisibility(View.VISIBLE);
                        }
                        if(weixiuNames == null || weixiuNames.size() == 0) {
                            return;
                        }else {
                            weixiuNames.remove(position);
                            weixiuAdapter.notifyDataSetChanged();
                        }
                        break;
                    case "BAOYANG":
                        if(baoyangItems != null && baoyangItems.size() != 0) {
                            baoyangItems.remove(position);
                        }

                        if(baoyangItems == null || baoyangItems.size() == 0) {
                            tvBaoyang.setVisibility(View.VISIBLE);
                            listviewBaoyang.setVisibility(View.GONE);
                        }else {
                            tvBaoyang.setVisibility(View.GONE);
                            listviewBaoyang.setVisibility(View.VISIBLE);
                        }

                        if(baoyangNames == null || baoyangNames.size() == 0) {
                            return;
                        }else {
                            baoyangNames.remove(position);
                            baoyangAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Applies the same quote-radio rule as factoryCallback to the remaining count.
                    // For example, deleting one of two factories leaves size 1, which makes both
                    // radios clickable again, while quotedByFactory keeps whatever value it had.
                    case "FACTORY":
                        if(factoryItems != null && factoryItems.size() != 0) {
                            factoryItems.remove(position);
                        }
                        if(factoryItems == null || factoryItems.size() == 0) {
                            tvChooseCompany.setVisibility(View.VISIBLE);
                            listviewCompany.setVisibility(View.GONE);
                            ivBaojia.setClickable(true);
                            ivBaojiaNo.setClickable(true);
                        }else {
                            tvChooseCompany.setVisibility(View.GONE);
                            listviewCompany.setVisibility(View.VISIBLE);
                            if(factoryItems.size() == 1) {
                                ivBaojia.setClickable(true);
                                ivBaojiaNo.setClickable(true);
                            }else {
                                ivBaojia.setClickable(false);
                                ivBaojiaNo.setClickable(false);
                                quotedByFactory = true;
                                ivBaojia.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
                                ivBaojiaNo.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
                            }
                        }

                        if(factoryNames == null || factoryNames.size() == 0) {
                            return;
                        }else {
                            factoryNames.remove(position);
                            factoryAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    }

    // 维修是否选中
    private void toggleWeixiu() {
        // Keeps at least one of weixiu and baoyang selected. With both on, a tap turns weixiu off
        // and hides its section. With only weixiu on, the tap leaves it on. With weixiu off, the
        // tap turns it on.
        if(weixiuSelected) {
            if(baoyangSelected) {
                weixiuSelected = false;
                ivWeixiu.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
                llWeixiu.setVisibility(View.GONE);
            }else {
                weixiuSelected = true;
                ivWeixiu.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
                llWeixiu.setVisibility(View.VISIBLE);
            }
        }else {
            weixiuSelected = true;
            ivWeixiu.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
            llWeixiu.setVisibility(View.VISIBLE);
        }
    }

    //保养是否选中
    private void toggleBaoyang() {
        // Mirror of toggleWeixiu. baoyang can only be turned off while weixiu is still on, so a
        // tap that would leave neither type selected keeps baoyang on.
        if(baoyangSelected) {
            if(weixiuSelected) {
                baoyangSelected = false;
                ivBaoyang.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
                llBaoyang.setVisibility(View.GONE);
            }else {
                baoyangSelected = true;
                ivBaoyang.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
                llBaoyang.setVisibility(View.VISIBLE);
            }
        }else {
            baoyangSelected = true;
            ivBaoyang.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
            llBaoyang.setVisibility(View.VISIBLE);
        }
    }

     //选择车辆购置日期
    private void showBuyTimePicker() {
        // The year range runs from 30 years before to 30 years after the captured calendar year.
        // For a calendar year of 2020 that is 1990 to 2050.
        DateTimePickerDialog datePickerDialog = new DateTimePickerDialog(getActivity(), true, calendar.get(Calendar.YEAR) - 30, calendar.get(Calendar.YEAR) + 30, true);
        datePickerDialog.setTitle(getString(R2.string.please_choose_buy_car_time));
        // Before any pick, the picker opens at year index 0, the earliest year in the range, with
        // the current month and day. Afterwards it reopens on the stored index and date.
        if(buyYear == 0 && buyMonth == 0 && buyDay == 0) {
            datePickerDialog.setInitialDate(0, calendar.get(Calendar.YEAR)- 30, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        }else {
            datePickerDialog.setInitialDate(buyYearIndex, buyYear, buyMonth, buyDay, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        }
        datePickerDialog.setPickerMode(1);
        datePickerDialog.show();
        // The listener is attached after show(). Selection happens through user interaction, so it
        // is in place before the first callback.
        datePickerDialog.setOnDateSelectedListener(new DateTimePickerDialog.DatePickerListener() {

            @Override
            public void onClick(int yearKey, int year, int month, int day, String hour, String minute, boolean isZero) {
                // On the first pick, the month is stored as given when isZero is true and plus one
                // otherwise. For example, month 4 with isZero false is stored as 5. Later picks
                // store the month unchanged, since the picker was reopened with the stored value.
                if(buyYear == 0 && buyMonth == 0 && buyDay == 0) {
                    buyYearIndex = yearKey;
                    buyYear = year;
                    if(isZero){
                        buyMonth = month;
                    }else {
                        buyMonth = month + 1;
                    }

                    buyDay = day;
                }else {
                    buyYearIndex = yearKey;
                    buyYear = year;
                    buyMonth = month;

                    buyDay = day;
                }

                // Builds a "year-month-day" string from the stored fields, such as "2015-5-8",
                // which DateUtils2.formatDate then normalises before it is shown.
                buyTime = buyYear + "-" + buyMonth + "-" + buyDay;
                buyTime = DateUtils2.formatDate(buyTime);
                tvBuyTime.setText(buyTime);
            }
        });
    }

    //加载选择车辆的详细信息
    private void loadCarDetail() {
        // Fetches the detail for selectedCar, which must be non-null. Only onCarSelected calls
        // this, after its null check.
        Map<String, String> params = new HashMap<>();
        if (CommonUtils.isSpecialDeploy()) {
            if (CommonUtils.isAltDeploy()) {
                params.put("deploySign", CarEasyApiConstants.deploySignAlt);
            }else {
                params.put("deploySign", CarEasyApiConstants.deploySignSpecial);
            }
        } else {
            CommonUtils.putDefaultValue(params, "deploySign");
        }
        params.put("isNeedInterceptUrl","YES");
        params.put("carId", selectedCar.getCarId());
        params.put("carNo", selectedCar.getCarNo());
        HttpRequestTask carInfoOptionsTask = new HttpRequestTask(getActivity(), null);
        carInfoOptionsTask.setMethod(RequestTask.METHOD_GET);
        carInfoOptionsTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> result) {
                try {
                    String success = (String) result.get("result");
                    if (success.equals("success")) {
                        Map<String, Object> model = JsonUtils.parseMap((String) result.get("model"));
                        String carInfo = (String)model.get("car");
                        String repairInfo = (String)model.get("lastRepairByCarNo");

                        // Each response replaces both maps, so data from a previously selected car
                        // never lingers when the new response lacks an object.
                        carInfoMap = null;
                        carInfoMap = JsonUtils.parseMap(carInfo);

                        lastRepairInfoMap = null;
                        lastRepairInfoMap = JsonUtils.parseMap(repairInfo);

                        if(carInfoMap != null) {
                            // orEmpty turns missing values into "", so the text views never
                            // receive null. isLaw, carId, carSign and deptId are kept for the
                            // factory picker.
                            carBrand = StringDefaults.orEmpty((String)carInfoMap.get("brand"));
                            carModel = StringDefaults.orEmpty((String)carInfoMap.get("model"));
                            buyTime = StringDefaults.orEmpty((String)carInfoMap.get("buyTime"));
                            isLaw = StringDefaults.orEmpty((String)carInfoMap.get("isLaw"));
                            carId = StringDefaults.orEmpty((String)carInfoMap.get("carId"));
                            carSign = StringDefaults.orEmpty((String)carInfoMap.get("carSign"));
                            deptId = StringDefaults.orEmpty((String)carInfoMap.get("deptId"));

                            edBrand.setText(carBrand);
                            edModel.setText(carModel);
                            // Only the text view is updated here. buyYear, buyMonth and buyDay
                            // still hold the last picker choice, which is what the picker reopens
                            // on.
                            tvBuyTime.setText(buyTime);
                        }

                        if(lastRepairInfoMap != null) {
                            lastRepairTime = StringDefaults.orEmpty((String)lastRepairInfoMap.get("lastRepairTime"));
                            lastRepairMile = StringDefaults.orEmpty((String)lastRepairInfoMap.get("lastRepairMile"));
                            // An empty value or a missing record both show the ellipsis string.
                            // submitApply reads these views back, so that placeholder text is what
                            // gets passed on when no record exists.
                            if(JsonUtils.isEmpty(lastRepairTime)) {
                                lastRepairTime = getString(R2.string.ellipsis);
                            }

                            if(JsonUtils.isEmpty(lastRepairMile)) {
                                lastRepairMile = getString(R2.string.ellipsis);
                            }

                            tvLastBaoyangTime.setText(lastRepairTime);
                            edLastBaoyangMile.setText(lastRepairMile);
                        }else {
                            lastRepairTime = getString(R2.string.ellipsis);
                            lastRepairMile = getString(R2.string.ellipsis);
                            tvLastBaoyangTime.setText(lastRepairTime);
                            edLastBaoyangMile.setText(lastRepairMile);
                        }
                    } else {
                        showToast(result.get("message").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R2.string.system_error));
                }
            }
        });
        carInfoOptionsTask.execute(CarEasyApiConstants.repairCarInfoUrl, params);
    }

    /**
     * isLaw, carNo, carId, carSign and deptId describe the selected car and are only forwarded to
     * WeiBaoChooseFactoryActivity.
     */
    private String isLaw;

    private String carNo;

    private String carId;

    private String carSign;

    private String deptId;


    /**
     * Form values shared between loading, picking and submitApply. submitApply overwrites several
     * of them from the views. The applicant ones come from preferences or the user picker, and the
     * useUser ones from the dispatcher picker.
     */
    private String carBrand, carModel, buyTime, lastRepairTime, mileage, lastRepairMile, applyDeptId, applyDeptName, applyUserName, applyUserId,applyUserPhone,useUserName, useUserId,useUserPhone;


    //选择申请人
    private void startSelectApplyer() {
        Intent intent = new Intent(getActivity(), SelectApplyerActivity.class);
        // Request code 7 is the value onActivityResult checks. isSelectingApplyer must be set
        // before this call to route the returned data.
        startActivityForResult(intent, 7);
    }

    /**
     * 选择申请人或派车人回来的数据
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 7 with non-null data is handled, and resultCode is not consulted. A
        // return without data leaves all fields as they were.
        if(requestCode == 7 && data != null) {

            if(isSelectingApplyer) { //选择申请人

                // The applicant pick replaces id, name, department and phone together, so the
                // department always matches the chosen person.
                applyUserId = data.getStringExtra("selectUserId");
                applyUserName = data.getStringExtra("selectRealName");
                applyDeptId = data.getStringExtra("selectDeptId");
                applyDeptName = data.getStringExtra("selectDeptName");
                applyUserPhone = data.getStringExtra("selectPhone");

                usepersondept.setText(applyUserName);
                applyPhone.setText(applyUserPhone);

            }else { //选择派车人
                // The dispatcher pick stores the name it came with in useUserName. submitApply
                // compares the typed name against it to decide whether useUserId is kept.
                useUserId = data.getStringExtra("selectUserId");
                useUserName = data.getStringExtra("selectRealName");
                useUserPhone = data.getStringExtra("selectPhone");
                useperson.setText(useUserName);
                sendCarPhone.setText(useUserPhone);
            }
        }

    }

    /**
     * 事件绑定区
     * @param view 控件view
     */
    @OnClick({2131755314, 2131759848, 2131756089, 2131756090, 2131757782, 2131757784, 2131756094, 2131756095,
            2131757888, 2131756098, 2131757779, 2131759860, 2131755392, 2131756092})
    public void onClick(View view) {
        // Dispatches on the view id by comparing with R2 ids. Taps that open other activities or
        // dialogs do so directly, and only the submit branch validates the form.
        int id = view.getId();
        if (id == R2.id.rl_top) {
            isSelectingApplyer = true;
            startSelectApplyer();
        } else if (id == R2.id.iv_send_user) {
            isSelectingApplyer = false;
            startSelectApplyer();
        }else if(id == R2.id.tv_carno) {
            // The car dialog exists only after a successful options load, so an empty or missing
            // car list shows a no-data toast instead.
            if(carInfoList != null && carInfoList.size() != 0) {
                carSelectDialog.show();
            }else {
                showToast(getActivity().getString(R2.string.no_data));
            }

        }else if(id == R2.id.tv_buy_time) {
            showBuyTimePicker();
        }else if(id == R2.id.iv_weixiu) {
            toggleWeixiu();
        }else if(id == R2.id.iv_baoyang) {
            toggleBaoyang();
        }else if(id == R2.id.tv_weixiu) {
            WeiBaoWXAndBYProjectActivity.start(getActivity(), true, weixiuItems,projectCallback);
        }else if(id == R2.id.tv_baoyang) {
            WeiBaoWXAndBYProjectActivity.start(getActivity(), false, baoyangItems,projectCallback);
        }else if(id == R2.id.tv_choose_company) {
            WeiBaoChooseFactoryActivity.start(getActivity(), factoryItems, factoryCallback, isLaw, carNo,carId,carSign,deptId);
        }else if(id == R2.id.tv_arrive_type) {
            if(arriveTypeList != null && arriveTypeList.size() != 0) {
                // The selector reopens on the last chosen index. Choosing stores both the text
                // shown on the form and the index submitApply uses to pick the arrive-type bean.
                StringSelectView.create(getActivity()).setSelectedIndex(arriveTypeIndex).
                        setTitle(getActivity().getString(R2.string.please_choose_arrive_type)).
                        addItems(arriveTypeTexts)
                        .setOnSelectListener(new StringSelectView.OnSelectListener() {
                            @Override
                            public void onClick(int index, String text) {
                                tvArriveType.setText(text);
                                arriveTypeIndex = index;
                            }
                        }).setStyle(1)
                        .show();
            }else {
                showToast(getActivity().getString(R2.string.no_data));
            }

        }else if(id == R2.id.iv_baojia) {
            // The two radios are mutually exclusive. Each tap sets quotedByFactory and swaps both
            // images, and the not-quoted branch also shows the helper dialog.
            quotedByFactory = true;
            ivBaojia.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
            ivBaojiaNo.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
        }else if(id == R2.id.iv_baojia_no) {
            quotedByFactory = false;
            ivBaojiaNo.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
            ivBaojia.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
            noQuoteHelper.show(getActivity());
        }else if(id == R2.id.submit) {
            submitApply();
        }else if(id == R2.id.tv_last_baoyang_time) {
        }

    }

    /**
     * Collects the form and shows the first failing check as a toast, in this order: applicant,
     * phone, car number, brand, model, required mileage, selected project types, factories, arrive
     * type, then a finished upload. It opens the confirm dialog only when every check passes. The
     * local carNo is read from the view and leaves the carNo field untouched.
     */
    private void submitApply() {
        String carNo = tvCarno.getText().toString().trim();
        carBrand = edBrand.getText().toString().trim();
        carModel = edModel.getText().toString().trim();
        buyTime = tvBuyTime.getText().toString().trim();
        lastRepairTime = tvLastBaoyangTime.getText().toString().trim();
        mileage = edMile.getText().toString().trim();
        lastRepairMile = edLastBaoyangMile.getText().toString().trim();
        String arriveType = tvArriveType.getText().toString().trim();
        String remark = edBeizhu.getText().toString().trim();
        useUserPhone = sendCarPhone.getText().toString().trim();
        String userName = useperson.getText().toString().trim();
        //判断使用人和派车人
            if(!JsonUtils.isEmpty(userName)) {//派车人不为空且与所选一致时保留其id
                if(!JsonUtils.isEmpty(useUserName)){
                    if(TextUtils.equals(userName,useUserName)){
                        useUserId = useUserId;
                    }else{
                        useUserId = "";
                    }
                }else{
                    useUserId = "";
                }
            }else{
                useUserId = "";
            }



        // The phone is read from its view, but the applicant name is taken from the field set by
        // preferences or the picker, so the name check depends on that field.
        applyUserPhone = applyPhone.getText().toString().trim();
        if(TextUtils.isEmpty(applyUserName)) { //判断申请人
            showToast(getString(R2.string.selectusecarperson));
        }else if(TextUtils.isEmpty(applyUserPhone)) {  //判断申请人电话
            showToast(getString(R2.string.applyphonenotnull));
        }else if(JsonUtils.isEmpty(carNo)) { //判断车牌号
            showToast(getString(R2.string.selectcarno));
        }else if(JsonUtils.isEmpty(carBrand)) { //判断车辆品牌
            showToast(getString(R2.string.please_input_car_brand));
        }else if(JsonUtils.isEmpty(carModel)) { //判断车辆型号
            showToast(getString(R2.string.please_input_car_model));
        }else if(mileRequired && JsonUtils.isEmpty(mileage)) { //判断里程
            showToast(getString(R2.string.please_input_car_mile));
        }else if(weixiuSelected && (weixiuItems == null || weixiuItems.size() == 0)) { //判断维修项目
            showToast(getString(R2.string.pleasechoosefailurephenomenon));
        }else if(baoyangSelected && (baoyangItems == null || baoyangItems.size() == 0)) { //判断保养项目
            showToast(getString(R2.string.please_choose_baoyang_project));
        }else if(factoryItems == null || factoryItems.size() == 0) { //判断维保厂家
            showToast(getString(R2.string.please_choose_weibao_company));
        }else if(JsonUtils.isEmpty(arriveType)) { //判断到达方式
            showToast(getString(R2.string.please_choose_arrive_type));
        } else if(imageSelector.isUploading()) {
            showToast(getString(R2.string.upload_not_finished));
        } else{


            ArrayList<SingleImage> imageList = imageSelector.getSelectedImages();
            uploadedImagePaths.clear();
            for(SingleImage image : imageList) {
                uploadedImagePaths.add(image.getUploadedPath());
            }


            // The project lists go as name lists and the factories as beans. arriveTypeIndex is
            // the index chosen in the selector, and a non-empty arrive-type text shows that a
            // choice was made from arriveTypeList.
            ApplyConfirmDialog.show(getActivity(),applyUserName,applyUserPhone, carNo, carBrand, carModel, buyTime, mileage, weixiuSelected, weixiuNames, baoyangSelected, baoyangNames, factoryItems, arriveTypeList.get(arriveTypeIndex), quotedByFactory, remark, uploadedImagePaths,carInfoMap, lastRepairInfoMap, applyUserId, userName,useUserPhone, useUserId,  applyDeptId, applyDeptName, lastRepairTime, lastRepairMile);


        }
    }

    /**
     * Clears the form after an apply event: text fields, string fields, chosen projects, factories
     * and image paths. It then re-reads the applicant from preferences and re-enables both quote
     * radios. Each list is cleared only when it has items, and its prompt text is shown again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(WeiBaoApplyEvent event){
        if(event != null) {
            tvCarno.setText("");
            edBrand.setText("");
            edModel.setText("");
            tvBuyTime.setText("");
            tvLastBaoyangTime.setText("");
            edMile.setText("");
            edLastBaoyangMile.setText("");
            tvArriveType.setText("");
            edBeizhu.setText("");
            carBrand = "";
            carModel = "";
            buyTime = "";
            lastRepairTime = "";
            mileage = "";
            lastRepairMile = "";
            if(weixiuItems != null && weixiuItems.size() != 0) {
                tvWeixiu.setVisibility(View.VISIBLE);
                tvWeixiu.setText("");
                listviewWeixiu.setVisibility(View.GONE);
                weixiuItems.clear();
                weixiuNames.clear();
            }

            if(baoyangItems != null && baoyangItems.size() != 0) {
                tvBaoyang.setVisibility(View.VISIBLE);
                tvBaoyang.setText("");
                listviewBaoyang.setVisibility(View.GONE);
                baoyangItems.clear();
                baoyangNames.clear();
            }

            if(factoryItems != null && factoryItems.size() != 0) {
                tvChooseCompany.setVisibility(View.VISIBLE);
                listviewCompany.setVisibility(View.GONE);
                factoryItems.clear();
                factoryNames.clear();
            }

            uploadedImagePaths.clear();
            // Restores the logged-in applicant, replacing any applicant picked before the reset,
            // and builds a new image grid.
            loadApplyerInfo();



            ivBaojia.setClickable(true);
            ivBaojiaNo.setClickable(true);


        }
    }
    /**
     * Index into arriveTypeList chosen in the selector. It starts at 0 and also preselects the
     * selector when it opens.
     */
    private int arriveTypeIndex = 0;
    /**
     * Both lists start empty so that the size checks in onClick see no data before the first load.
     * The load may later set them to whatever the parser returns, including null, which those
     * checks also accept.
     */
    private List<WeiBaoArriveTypeBean> arriveTypeList = new ArrayList<>();
    private List<WeiBaoCarInfoBean> carInfoList = new ArrayList<>();

}

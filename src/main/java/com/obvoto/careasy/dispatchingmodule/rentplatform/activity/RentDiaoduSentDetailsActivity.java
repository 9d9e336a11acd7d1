/*
 * Shows the full details of one dispatched order and lets the user modify it, cancel some of its
 * cars or add a remark. onCreate reads a RentPaicheListBean and the role, organ and user ids from
 * the intent extras, then finds the views and sets up the action bar. It then posts the bean's
 * orderId to findOrderDetailUrl, and the callback parses the returned "model" JSON to fill every
 * section. That callback also fills attachments, logList, orderCars and imageList, which the
 * history, attachment and car-position clicks read later. The update, cancel and remark actions
 * each send their own request and close the screen on success. The activity is registered with
 * EventBus from onCreate until onDestroy, and any RefreshEvent closes it.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.ImageAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.OrderCarAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.adapter.OrderUserAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.NewOrderLogBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderCarBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.OrderUserBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.RentAttachListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.assistdriver.AssistDriverListManager;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.assistdriver.RefreshEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.AssistDriverFinishBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.order.OrderCarListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.PersonInfoBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentAttachmentBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentPaicheListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.DTO.OrderCarinfoListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.myorder.activity.RentNewOrderCZJLActivity;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CheckInfoViewHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.MapUtils;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.NoScrollListView;
import com.obvoto.careasy.baselib.view.PersonInfoView;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.OrderCarListAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.enterprice.CarOperateListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class RentDiaoduSentDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Static, so every instance of this screen shares it. It is passed to RentStartDiaoduActivity
     * when modifying, and its refresh() runs after a successful cancel only when it is non-null.
     */
    private static Refreshable refreshCallback;

    /**
     * Plain view fields from here down are assigned by findViewById in initViews, so they are null
     * until initViews has run.
     */
    private LinearLayout dispatcherLayout;
    private LinearLayout carNosLayout;
    private LinearLayout driversLayout;
    private LinearLayout viaPlaceLayout;
    private LinearLayout backupDriverLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout contentLayout;
    private LinearLayout signLayout;
    private LinearLayout picLayout;

    @BindView(com.obvoto.careasy.personalcar.R.id.temp_layout)
    TextView fly_train;
    @BindView(com.obvoto.careasy.personalcar.R.id.guideline)
    TextView costDetailView;
    @BindView(com.obvoto.careasy.personalcar.R.id.rank_task_num_image)
    LinearLayout ll_total_mile;
    @BindView(com.obvoto.careasy.personalcar.R.id.rank_vehicles_num_ll)
    LinearLayout ll_costDetailView;
    @BindView(com.obvoto.careasy.personalcar.R.id.bus_line_single_start_loc_tv)
    LinearLayout ll_car_type;
    @BindView(com.obvoto.careasy.personalcar.R.id.rl_agreement)
    TextView tv_car_type;
    @BindView(com.obvoto.careasy.personalcar.R.id.cycle_name_tv)
    RelativeLayout rl_fly_train;
    @BindView(com.obvoto.careasy.personalcar.R.id.week_recycler)
    TextView tv_fly_train;

    private TextView dispatcherView;
    private TextView carNosView;
    private TextView driversView;
    private TextView isComeBackView;
    private TextView backupDriverView;
    private TextView signPersonView;
    private TextView noDataView;
    private TextView rightTitleView;

    private TextView applyNoView;
    private TextView startDateView;
    private TextView endDateView;
    private TextView userPersonView;
    private ImageView userPersonPhoneView;
    private TextView carPersonView;
    private TextView userPersonNumView;
    private TextView useCarDataView;
    private TextView carSpacesView;
    private TextView useCarTypeView;
    private TextView reasonView;
    private TextView remarkView;
    private TextView upLocationView;
    private TextView downLocationView;
    private AlwaysMarqueeTextView viaLocationView;

    private LinearLayout callPhoneLayout;
    /**
     * The callphone click dials this number only when it is non-empty.
     */
    private String callPhone = "";
    private TextView totalMileView;
    /**
     * Raw JSON strings copied from the detail response. The scope and type maps translate codes
     * into display text, and the remark map supplies the remark.
     */
    private String scopeEnumMapStr;
    private String typeEnumMapStr;
    private String remarkMapStr;
    /**
     * Log-type enum maps kept only so the history screen opened from the action bar can label log
     * entries.
     */
    private String applyLogTypeEnumMapStr;
    private String orderLogTypeEnumMapStr;

    /**
     * Read from the extras and only forwarded to RentStartDiaoduActivity.start when modifying the
     * order.
     */
    private String roleType;
    private String organId;
    private String userId;

    private NoScrollGridView picGridView;

    /**
     * Collects the applyImgList images from the response. The callback appends to this list rather
     * than replacing it, then copies only the entries with image suffixes into the grid.
     */
    private List<ImageDetailBean> imageList = new ArrayList<>();

    /**
     * init(this) in initViews must run before the callback calls bindCheckInfo on this helper.
     */
    private CheckInfoViewHelper checkInfoHelper = new CheckInfoViewHelper();
    /**
     * Read from the "isShowButton" extra. initViews reads it, so onCreate parses the extras first.
     */
    private boolean showButton;

    /**
     * Never null after onCreate, because an empty bean replaces a missing extra.
     */
    private RentPaicheListBean rentPaicheBean;
    /**
     * Passed to RentStartDiaoduActivity. When that screen reports success this detail screen
     * closes, and a failure leaves it open.
     */
    private CarOperateListener diaoduCallback = new CarOperateListener() {
        @Override
        public void onSuccess() {
            finish();
        }

        @Override
        public void onFailure() {
            //暂无逻辑
        }
    };
    /**
     * Order log entries numbered from 1 by the callback. The history click passes this list as
     * Serializable, which works because the runtime object is an ArrayList.
     */
    private List<NewOrderLogBean> logList = new ArrayList<>();

    private LinearLayout attachLayout;
    private LinearLayout addRemarkLayout;
    private NoScrollListView userPersonListView;
    private NoScrollListView sendCarListView;
    private LinearLayout sendCarLayout;
    private PersonInfoView driverInfoView;
    private AlwaysMarqueeTextView organNameView;
    /**
     * One car number and driver name pair per order car, built by the callback and handed to the
     * car-location screen. It is empty until the response arrives.
     */
    private List<OrderCarListBean> orderCars = new ArrayList<>();
    /**
     * Holds only the non-image attachments. A local variable in the callback has the same name, so
     * the callback reaches this field through RentDiaoduSentDetailsActivity.this.
     */
    private List<RentAttachmentBean> attachments = new ArrayList<>();
    private LinearLayout associatePersonLayout;
    private TextView associatePersonView;
    private ImageView associatePhoneView;
    private LinearLayout associateAddressLayout;
    private TextView associateAddressView;

    private AlwaysMarqueeTextView jobNoView;
    private LinearLayout projectNoLayout;
    private TextView projectNoView;

    private LinearLayout carPositionLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind and every findViewById, or the bound
        // fields and views come back null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispatching_rent_diaodu_sent_details);
        ButterKnife.bind(this);
        // Registration here pairs with unregister in onDestroy, so onReceiveEvent can close the
        // screen while it is alive.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if(null !=bundle){
            // The bean is read as a Parcelable. The booleans and strings default to false and null
            // when the extras are missing.
            rentPaicheBean = bundle.getParcelable("mRentPaicheListBean");
            roleType = bundle.getString("roleType");
            organId = bundle.getString("organId");
            userId = bundle.getString("userId");
            showButton = bundle.getBoolean("isShowButton");
        }
        // Falls back to an empty bean so initViews, showOrderSn and the request can call its
        // getters without a null check.
        if(null == rentPaicheBean){
            rentPaicheBean = new RentPaicheListBean();
        }
        // initViews uses showButton and rentPaicheBean, so it runs after the extras are read. The
        // request is sent only after the views and the action bar's rightTitleView exist, because
        // the callback writes to them.
        initViews();
        initActionBar();

        // Shows the order number from the passed bean at once, before the network response fills
        // the rest.
        showOrderSn();
        loadOrderDetail();
        bindCarPositionClick();
    }

    /**
     * 打开车辆位置
     */
    private void bindCarPositionClick() {
        // The click reads orderCars at the moment it happens, so before the response arrives the
        // location screen receives an empty list.
        carPositionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != rentPaicheBean){
                    RentDiaoDuCarLocationActivity.launch(RentDiaoduSentDetailsActivity.this,rentPaicheBean.getOrderId(), orderCars);
                }
            }
        });
    }

    private void initActionBar() {
        // Everything below is skipped when the activity has no action bar, and then rightTitleView
        // stays null.
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_new_order_title);

            TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            textView.setText(getResources().getString(R.string.orderdetails));

            rightTitleView = (TextView) actionBar.getCustomView().findViewById(R.id.acitionbar_right_title);
            // The history title starts hidden. The detail callback decides whether to show it,
            // depending on the order type and the application flags.
            rightTitleView.setVisibility(View.GONE);
            rightTitleView.setText(getResources().getString(R.string.history));
            Button button = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            rightTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the history screen with the numbered log list and the two log-type
                    // maps. The list is empty if the detail response has not arrived.
                    Intent intent = new Intent(RentDiaoduSentDetailsActivity.this, RentNewOrderCZJLActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messageInforList", (Serializable) logList);
                    bundle.putString("applyLogTypeEnumMapStr",applyLogTypeEnumMapStr);
                    bundle.putString("orderLogTypeEnumMapStr",orderLogTypeEnumMapStr);
                    bundle.putBoolean("isShowName",true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // Setting DISPLAY_SHOW_CUSTOM alone replaces the other display flags, so only the
            // custom title bar is drawn.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        attachLayout = (LinearLayout) findViewById(R.id.ll_attach);
        // The attachment row is always visible. Its click shows a toast when there are no
        // non-image attachments.
        attachLayout.setVisibility(View.VISIBLE);
        addRemarkLayout = (LinearLayout) findViewById(R.id.ll_add_remark);
        // The remark row appears only while the application-wide networkReady flag is true, and it
        // is set once when the screen is created.
        if (CarEasyApplication.networkReady) {
            addRemarkLayout.setVisibility(View.VISIBLE);
        } else {
            addRemarkLayout.setVisibility(View.GONE);
        }
        addRemarkLayout.setOnClickListener(this);

        userPersonListView = (NoScrollListView) findViewById(R.id.listview_useperson);
        sendCarListView = (NoScrollListView) findViewById(R.id.listview_send_car);

        jobNoView = (AlwaysMarqueeTextView) findViewById(R.id.jobNo);
        organNameView = (AlwaysMarqueeTextView) findViewById(R.id.tv_organ_name);
        driverInfoView = (PersonInfoView) findViewById(R.id.pv_driver);
        carPositionLayout = (LinearLayout) findViewById(R.id.ll_car_position);

        // Must run before the response callback calls bindCheckInfo on the helper.
        checkInfoHelper.init(this);

        applyNoView = (TextView) findViewById(R.id.applyno);
        startDateView = (TextView) findViewById(R.id.startDate);
        endDateView = (TextView) findViewById(R.id.endDate);
        userPersonView = (TextView) findViewById(R.id.userperson);
        userPersonPhoneView = (ImageView)findViewById(R.id.userpersonphone);
        carPersonView = (TextView) findViewById(R.id.usercarperson);
        signLayout = (LinearLayout) findViewById(R.id.qianpi_ll);
        signPersonView = (TextView) findViewById(R.id.qianpiPerson);
        userPersonNumView = (TextView) findViewById(R.id.userPersonNum);
        useCarDataView = (TextView) findViewById(R.id.useCarData);
        carSpacesView = (TextView) findViewById(R.id.carUserSpaces);
        useCarTypeView = (TextView) findViewById(R.id.useCarType);
        reasonView = (TextView) findViewById(R.id.reason);
        remarkView = (TextView) findViewById(R.id.beizu);

        dispatcherView = (TextView) findViewById(R.id.diaoduyuan);
        carNosView = (TextView) findViewById(R.id.carnos);
        driversView = (TextView) findViewById(R.id.drivers);
        upLocationView = (TextView) findViewById(R.id.uplocation);
        downLocationView = (TextView) findViewById(R.id.downlocation);
        viaLocationView = (AlwaysMarqueeTextView) findViewById(R.id.viaLocation);
        totalMileView = (TextView) findViewById(R.id.tv_total_mile);

        callPhoneLayout = (LinearLayout) findViewById(R.id.callphone);
        callPhoneLayout.setOnClickListener(this);
        attachLayout.setOnClickListener(this);

        dispatcherLayout = (LinearLayout) findViewById(R.id.ll_diaodu);
        carNosLayout = (LinearLayout) findViewById(R.id.ll_carnos);
        driversLayout = (LinearLayout) findViewById(R.id.ll_drivers);
        sendCarLayout = (LinearLayout) findViewById(R.id.ll_send_car_message);
        viaPlaceLayout = (LinearLayout) findViewById(R.id.ll_via_place);
        isComeBackView = (TextView) findViewById(R.id.tv_wf);

        backupDriverLayout = (LinearLayout) findViewById(R.id.ll_peibeidriver);
        backupDriverView = (TextView) findViewById(R.id.tv_peibeidriver);

        noDataView = (TextView) findViewById(R.id.tv_wu);
        picGridView = (NoScrollGridView) findViewById(R.id.picgridView);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_all);
        picLayout = (LinearLayout) findViewById(R.id.ll_pic);

        // The main content stays hidden until the detail response has been parsed without error.
        // If parsing fails, it stays hidden.
        contentLayout.setVisibility(View.GONE);

        MiddleButton updateButton = (MiddleButton) findViewById(R.id.update);
        updateButton.setOnClickListener(this);
        MiddleButton cancelButton = (MiddleButton) findViewById(R.id.chedan);
        cancelButton.setSituation(4);
        cancelButton.setOnClickListener(this);

        associatePersonLayout = (LinearLayout) findViewById(R.id.associate_person_ll);
        associatePersonView = (TextView) findViewById(R.id.associate_person);
        associatePhoneView = (ImageView) findViewById(R.id.associate_phone);
        associateAddressLayout = (LinearLayout) findViewById(R.id.associate_address_ll);
        associateAddressView = (TextView) findViewById(R.id.associate_address);
        //报销项目编号
        projectNoLayout = (LinearLayout) findViewById(R.id.ll_projectno);
        projectNoView = (TextView) findViewById(R.id.tv_projectno);

        // With showButton false, the car-position row and both buttons are hidden whatever the
        // order entry is. With it true, orderEntry narrows the buttons: TRANSFER_IN keeps only
        // update, TRANSFER_OUT keeps only cancel, and any other value keeps both.
        if (showButton) {
            carPositionLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);

            String orderEntry = rentPaicheBean.getOrderEntry();
            // Comparing with the literal "TRANSFER_IN" already excludes empty and "null" values,
            // so the first two tests do not change the result. They only match the style of the
            // other checks.
            if (!TextUtils.isEmpty(orderEntry) && !TextUtils.equals("null",orderEntry) && TextUtils.equals(orderEntry, "TRANSFER_IN")) {
                cancelButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(orderEntry) && !TextUtils.equals("null",orderEntry) && TextUtils.equals(orderEntry, "TRANSFER_OUT")) {
                cancelButton.setVisibility(View.VISIBLE);
                updateButton.setVisibility(View.GONE);
            }
        } else {
            carPositionLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    private void showOrderSn() {
        applyNoView.setText(rentPaicheBean.getOrderSn());
    }

    private void loadOrderDetail() {
        // The response is handled in onResult below, and every view update for the order happens
        // inside that callback.
        RequestTask task = new RequestTask(this, null);
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", rentPaicheBean.getOrderId());
        task.setMode(0);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> heads) {
                // Most fields are read with map.get(key).toString(), so a missing key throws a
                // NullPointerException. This catch turns it into a system_error toast and leaves
                // the content hidden if the failure comes before the content is made visible.
                try {
                    String result = (String) response.get("result");
                    // A missing "result" makes equals throw and reach the catch. Any value other
                    // than "success" shows the server message instead.
                    if (!result.equals("success")) {
                        showToast(response.get("message").toString());
                    } else {
                        Map<String, Object> map = JsonUtils.toMap(response
                                .get("model").toString());

                        // Attachments whose URL ends in jpg, png, jpeg, bmp or gif are treated as
                        // pictures and skipped. Only other files are added to the field. For
                        // example, "a.pdf" is kept and "b.jpg" is dropped. endsWith is
                        // case-sensitive, so "C.JPG" counts as an attachment.
                        List<RentAttachmentBean> attachments = JsonUtils.fromJson((String) map.get("attachmentList"), new TypeToken<List<RentAttachmentBean>>() {
                        });
                        if (null != attachments && 0 != attachments.size()) {
                            for (int i = 0; i < attachments.size(); i++) {
                                RentAttachmentBean att = attachments.get(i);
                                String url = att.getUrl();
                                if (!JsonUtils.isEmpty(url)) {
                                    boolean isShow = false;//附件默认不显示 在外面附件中显示
                                    if (url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg") || url.endsWith("bmp") || url.endsWith("gif")) {
                                        isShow = true;//证明是图片
                                    }
                                    if (!isShow) {
                                        //只是附件才显示
                                        RentDiaoduSentDetailsActivity.this.attachments.add(att);
                                    }
                                }
                            }
                        }
                        // Groups attachments by module text for the list screen. A module
                        // containing "check_level" gets TWO, one containing "usecar_apply_base"
                        // gets ONE, and anything else gets THREE. check_level is tested first, so
                        // a module containing both gets TWO. Entries with an empty module keep
                        // their group unset.
                        if (null != RentDiaoduSentDetailsActivity.this.attachments && 0 != RentDiaoduSentDetailsActivity.this.attachments.size()) {
                            for (int i = 0; i < RentDiaoduSentDetailsActivity.this.attachments.size(); i++) {
                                RentAttachmentBean att = RentDiaoduSentDetailsActivity.this.attachments.get(i);
                                String module = att.getModule();
                                if (!JsonUtils.isEmpty(module)) {
                                    if (module.contains("check_level")) {
                                        att.setTopName(getString(R.string.check_attach));
                                        att.setTopId("TWO");
                                    } else if (module.contains("usecar_apply_base")) {
                                        att.setTopName(getString(R.string.apply_attach));
                                        att.setTopId("ONE");
                                    } else {
                                        att.setTopName(getString(R.string.other_attach));
                                        att.setTopId("THREE");
                                    }
                                }
                            }
                        }


                        // These lookups assume the keys are present. The two log maps use a cast
                        // instead of toString, so for them a missing key gives null rather than an
                        // exception.
                        String order = map.get("order").toString();
                        scopeEnumMapStr = map.get("scopeEnumMap").toString();
                        typeEnumMapStr = map.get("typeEnumMap").toString();
                        remarkMapStr = map.get("remarkMap").toString();
                        Map<String, Object> orderMap = JsonUtils.toMap(order);
                        applyLogTypeEnumMapStr = (String) map.get("applyLogTypeEnumMap");
                        orderLogTypeEnumMapStr = (String) map.get("orderLogTypeEnumMap");

                        // Numbers the logs 1, 2, 3 in order as strings, because num always equals
                        // i + 1, and appends them to logList for the history screen.
                        List<NewOrderLogBean> messageInforList = JsonUtils.fromJson((String) orderMap.get("logList"), new TypeToken<List<NewOrderLogBean>>() {
                        });
                        if (null != messageInforList && 0 != messageInforList.size()) {
                            int num = 0;
                            for (int i = 0; i < messageInforList.size(); i++) {
                                num += 1;
                                messageInforList.get(i).setNum(num + "");
                                logList.add(messageInforList.get(i));
                            }
                        }

                        List<OrderCarBean> carList = JsonUtils.fromJson(orderMap.get("orderCarList").toString(), new TypeToken<List<OrderCarBean>>() {
                        });

                        // Keyed by dispatch user id, so a dispatcher assigned to several cars is
                        // listed once. HashMap gives no fixed order, so the order of the joined
                        // names can differ from the order of the cars.
                        Map<String, String> dispatchUsers = new HashMap<>();
                        if (null != carList && 0 != carList.size()) {
                            sendCarLayout.setVisibility(View.VISIBLE);
                            OrderCarAdapter carAdapter = new OrderCarAdapter(RentDiaoduSentDetailsActivity.this, carList);

                            sendCarListView.setAdapter(carAdapter);

                            // Builds the assist-driver section from the same car list and passes
                            // the whole order map along.
                            showAssistDrivers(carList, orderMap);

                            String carNos = "";
                            String drivers = "";
                            // Fills orderCars for the location screen and builds semicolon-joined
                            // car numbers and driver names. Only the last car gets no separator,
                            // so cars "A1" and "B2" give "A1;B2".
                            for (int i = 0; i < carList.size(); i++) {
                                OrderCarListBean orderCarListBean = new OrderCarListBean();
                                orderCarListBean.setCarNo(carList.get(i).getCarNo());
                                orderCarListBean.setDriverUserRealName(carList.get(i).getDriverUserRealName());
                                orderCars.add(orderCarListBean);
                                OrderCarBean orderCarBean = carList.get(i);
                                if (null != orderCarBean) {
                                    String userRealName = StringDefaults.orEmpty(orderCarBean.getDispatchUserRealName());
                                    dispatchUsers.put(orderCarBean.getDispatchUserId(), userRealName);
                                    if (i == carList.size() - 1) {
                                        carNos += orderCarBean.getCarNo();
                                        drivers += orderCarBean.getDriverUserRealName();
                                    } else {
                                        carNos += orderCarBean.getCarNo() + ";";
                                        drivers += orderCarBean.getDriverUserRealName() + ";";
                                    }
                                }
                            }

                            // Builds one entry per car for the driver view, with post and company
                            // left empty.
                            List<PersonInfoBean> infos = new ArrayList<>();
                            for (OrderCarBean bean : carList) {
                                PersonInfoBean info = new PersonInfoBean();
                                info.setName(bean.getDriverUserRealName());
                                info.setPhone(bean.getDriverUserPhone());
                                info.setPost("");
                                info.setCompany("");
                                infos.add(info);
                            }

                            driverInfoView.setPersonInfos(infos, false, true);

                            if (TextUtils.isEmpty(carNos)) {
                                carNosLayout.setVisibility(View.GONE);
                            } else {
                                carNosLayout.setVisibility(View.GONE);
                                carNosView.setText(carNos);
                            }
                            if (TextUtils.isEmpty(drivers)) {
                                driversLayout.setVisibility(View.GONE);
                            } else {
                                driversLayout.setVisibility(View.GONE);
                                driversView.setText(drivers);
                            }


                            // Joins dispatcher names with ";" and omits the separator after the
                            // last key. Two dispatchers X and Y give "X;Y" or "Y;X".
                            String dispatcherRealNames = "";
                            int index = 0;
                            for (String key : dispatchUsers.keySet()) {
                                if (index == dispatchUsers.size() - 1) {
                                    dispatcherRealNames += dispatchUsers.get(key);
                                } else {
                                    dispatcherRealNames += dispatchUsers.get(key) + ";";
                                }
                                index++;
                            }

                            if (TextUtils.isEmpty(dispatcherRealNames)) {
                                dispatcherLayout.setVisibility(View.GONE);
                            } else {
                                dispatcherLayout.setVisibility(View.VISIBLE);
                                dispatcherView.setText(dispatcherRealNames);
                            }
                        } else {
                            // With no cars in the order, every car-related section is hidden,
                            // including the dispatcher row.
                            dispatcherLayout.setVisibility(View.GONE);
                            sendCarLayout.setVisibility(View.GONE);
                            carNosLayout.setVisibility(View.GONE);
                            driversLayout.setVisibility(View.GONE);
                        }

                        //显示报销项目编号
                        String projectNo = (String) orderMap.get("expenseProjectNo");
                        // Treats both an empty value and the literal string "null" as no project
                        // number.
                        if (TextUtils.isEmpty(projectNo) || TextUtils.equals("null",projectNo)) {
                            projectNoLayout.setVisibility(View.GONE);
                        }else {
                            projectNoLayout.setVisibility(View.VISIBLE);
                            projectNoView.setText(projectNo);
                        }

                        // Summarises the requested cars according to selectCarType. CARNO uses the
                        // car number, CARTYPE uses the type name followed by "*" and its count,
                        // and BRAND_MODEL uses brand plus model followed by "*" and its count. For
                        // example, CARTYPE with "Sedan"/"2" and "SUV"/"1" gives "Sedan*2，SUV*1".
                        // Any other type adds nothing, and the row is hidden.
                        List<OrderCarinfoListBean> orderCarinfoList = JsonUtils.fromJson(orderMap.get("orderCarinfoList").toString(),new TypeToken<List<OrderCarinfoListBean>>(){});
                        //车型不为空
                        if (null != orderCarinfoList){
                            StringBuilder carListBuilder= new StringBuilder();
                            String selectCarType = orderMap.get("selectCarType").toString();
                            if(!TextUtils.isEmpty(selectCarType) && !"null".equals(selectCarType)){
                                int size = orderCarinfoList.size();
                                for (int i = 0; i < size; i++) {
                                    String s_carInfoList = "";
                                    switch (selectCarType){
                                        case "CARNO":
                                            if(!TextUtils.isEmpty(orderCarinfoList.get(i).getCarNo()) && !"null".equals(orderCarinfoList.get(i).getCarNo())) {
                                                s_carInfoList = orderCarinfoList.get(i).getCarNo();
                                            }
                                            break;
                                        case "CARTYPE":
                                            if (!TextUtils.isEmpty(orderCarinfoList.get(i).getCartypeName()) && !"null".equals(orderCarinfoList.get(i).getCartypeName())) {
                                                s_carInfoList = orderCarinfoList.get(i).getCartypeName();//车型名称
                                                // The count is appended only when a name was found,
                                                // so an entry with only a count contributes nothing.
                                                if (!TextUtils.isEmpty(orderCarinfoList.get(i).getCartypeNum()) && !"null".equals(orderCarinfoList.get(i).getCartypeNum())) {
                                                    s_carInfoList += "*" + orderCarinfoList.get(i).getCartypeNum();
                                                }
                                            }
                                            break;
                                        case "BRAND_MODEL":
                                            if (!TextUtils.isEmpty(orderCarinfoList.get(i).getModelName()) && !"null".equals(orderCarinfoList.get(i).getModelName())) {
                                                // The brand is a prefix and is optional. A model
                                                // without a brand is shown alone, and an entry
                                                // without a model is skipped.
                                                if (!TextUtils.isEmpty(orderCarinfoList.get(i).getBrandName()) && !"null".equals(orderCarinfoList.get(i).getBrandName())) {
                                                    s_carInfoList = orderCarinfoList.get(i).getBrandName() + orderCarinfoList.get(i).getModelName();
                                                } else {
                                                    s_carInfoList = orderCarinfoList.get(i).getModelName();
                                                }
                                                if (!TextUtils.isEmpty(orderCarinfoList.get(i).getModelNum()) && !"null".equals(orderCarinfoList.get(i).getModelNum())) {
                                                    s_carInfoList += "*" + orderCarinfoList.get(i).getModelNum();
                                                }
                                            }
                                            break;
                                    }
                                    // An entry is followed by the full-width comma only when it is
                                    // not the last index, and empty entries are not appended at
                                    // all.
                                    if(!TextUtils.isEmpty(s_carInfoList) && !"null".equals(s_carInfoList)){
                                        carListBuilder.append(s_carInfoList);
                                        if(i<size - 1) {
                                            carListBuilder.append(("，"));
                                        }
                                    }
                                }
                            }
                            String s_carList = carListBuilder.toString();
                            if(!TextUtils.isEmpty(s_carList) &&  !"null".equals(s_carList)) {
                                tv_car_type.setText(s_carList);
                                ll_car_type.setVisibility(View.VISIBLE);
                            }else {
                                ll_car_type.setVisibility(View.GONE);
                            }
                        }else {
                            ll_car_type.setVisibility(View.GONE);
                        }

                        // Missing times show the nullstr resource instead of a blank. A missing
                        // key throws and goes to the catch.
                        String startTime = orderMap.get("startTime").toString();
                        if (!TextUtils.isEmpty(startTime) && !"null".equals(startTime)) {
                            startDateView.setText(startTime);
                        } else {
                            startDateView.setText(getResources().getString(R.string.nullstr));
                        }

                        String endTime = orderMap.get("endTime").toString();
                        if (!TextUtils.isEmpty(endTime) && !"null".equals(endTime)) {
                            endDateView.setText(endTime);
                        } else {
                            endDateView.setText(getResources().getString(R.string.nullstr));
                        }

                        // fromOrganName is null-checked before toString, so a missing organ name
                        // clears the text instead of failing the whole parse.
                        if (null != orderMap.get("fromOrganName")) {
                            String fromOrganName = orderMap.get("fromOrganName").toString();
                            if (!TextUtils.isEmpty(fromOrganName) && !"null".equals(fromOrganName)) {
                                organNameView.setText(fromOrganName);
                            } else {
                                organNameView.setText("");
                            }
                        } else {
                            organNameView.setText("");
                        }

                        //申请人 姓名（工号，手机号）
                        String applyUser = orderMap.get("applyUserRealName").toString();
                        if (!TextUtils.isEmpty(applyUser) && !"null".equals(applyUser)) {
                            userPersonView.setText(applyUser);
                        } else {
                            userPersonView.setText("");
                        }
                        // Builds the bracketed applicant suffix from resources. With both values
                        // present it joins the gonghao label, the job number, the douhao separator
                        // and the phone. With only one, just that one is bracketed. With neither,
                        // the previous text stays.
                        String jobNo = (String) orderMap.get("applyUserJobNo");
                        String phone = (String) orderMap.get("applyUserPhone");
                        if(!JsonUtils.isEmpty(jobNo) && !JsonUtils.isEmpty(phone)){
                            jobNoView.setText(getString(R.string.leftbracket) + getString(R.string.gonghao)
                                    + jobNo + getString(R.string.douhao) + phone + getString(R.string.rightbracket));
                        }else if(!JsonUtils.isEmpty(jobNo)){
                            jobNoView.setText(getString(R.string.leftbracket) + getString(R.string.gonghao)
                                    + jobNo  + getString(R.string.rightbracket));
                        }else if(!JsonUtils.isEmpty(phone)){
                            jobNoView.setText(getString(R.string.leftbracket) + phone  + getString(R.string.rightbracket));
                        }
                        // Tapping the suffix calls CommonUtils.callPhone, with an empty string
                        // when the phone is null.
                        jobNoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                               CommonUtils.callPhone(StringDefaults.orEmpty(phone),RentDiaoduSentDetailsActivity.this);
                            }
                        });

                        // Read through toString, so an absent value becomes the string "null". The
                        // click checks for that and shows phone_num_is_null instead of opening the
                        // dialer. The DIAL action only opens the dialer and does not place the
                        // call.
                        final String userPhone = orderMap.get("applyUserPhone").toString();
                        userPersonPhoneView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(userPhone) && !"null".equals(userPhone)) {
                                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + userPhone));
                                    phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(phoneIntent);
                                } else {
                                    showToast(R.string.phone_num_is_null);
                                }
                            }
                        });

                        List<OrderUserBean> userList = JsonUtils.fromJson(orderMap.get("orderUserList").toString(), new TypeToken<List<OrderUserBean>>() {
                        });

                        // The adapter is set even when userList is null. The joined names below
                        // are built only for a non-empty list.
                        OrderUserAdapter orderUserAdapter = new OrderUserAdapter(RentDiaoduSentDetailsActivity.this, userList);
                        userPersonListView.setAdapter(orderUserAdapter);
                        String ordersPersonNames = "";
                        if (null != userList && 0 != userList.size()) {
                            for (int i = 0; i < userList.size(); i++) {
                                if (i == userList.size() - 1) {
                                    ordersPersonNames += userList.get(i).getUserRealName();
                                } else {
                                    ordersPersonNames += userList.get(i).getUserRealName() + ";";
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(ordersPersonNames) && !"null".equals(ordersPersonNames)) {
                            carPersonView.setText(ordersPersonNames);
                        } else {
                            carPersonView.setText("");
                        }

                        // Appends the R.string.ren unit to the passenger count. A literal "null"
                        // clears the field.
                        String num = "" + orderMap.get("num").toString();
                        if (!TextUtils.isEmpty(num) && !"null".equals(num)) {
                            userPersonNumView.setText(num + getResources().getString(R.string.ren));
                        } else {
                            userPersonNumView.setText("");
                        }

                        String times = orderMap.get("times").toString();
                        if (!TextUtils.isEmpty(times) && !"null".equals(times)) {
                            useCarDataView.setText(times);
                        } else {
                            useCarDataView.setText("");
                        }

                        String shortAddress = "";
                        // Translates the scope code through scopeEnumMap. An unknown code or a
                        // missing map leaves the area text blank.
                        Map<String, Object> scopeEnumMap = JsonUtils.toMap(scopeEnumMapStr);
                        //用车区域
                        String userCarScopeStr = orderMap.get("scope").toString();
                        if (null != scopeEnumMap) {
                            if (null != scopeEnumMap.get(userCarScopeStr)) {
                                shortAddress = scopeEnumMap.get(userCarScopeStr).toString();
                            }
                        }

                        if (!TextUtils.isEmpty(shortAddress) && !"null".equals(shortAddress)) {
                            carSpacesView.setText(shortAddress);
                        } else {
                            carSpacesView.setText("");
                        }

                        // The type code is looked up in typeEnumMap and cast to String. An unknown
                        // code gives null, which TextUtils.isEmpty treats as empty.
                        Map<String, Object> typeEnumMap = JsonUtils.toMap(typeEnumMapStr);
                        String useCarTypeKey = orderMap.get("type").toString();
                        String useCarType = "";
                        if (null != typeEnumMap) {
                            useCarType = (String) typeEnumMap.get(useCarTypeKey);
                        }

                        if (!TextUtils.isEmpty(useCarType) && !"null".equals(useCarType)) {
                            useCarTypeView.setText(useCarType);
                        } else {
                            useCarTypeView.setText("");
                        }

                        String orderType = (String) orderMap.get("orderType");
                        // The reason is always shown for OWNCOMPANYCAR orders. For other orders it
                        // is blanked when CarEasyApplication.userName equals "NO".
                        boolean isOwnCompanyCar = (!JsonUtils.isEmpty(orderType) && TextUtils.equals("OWNCOMPANYCAR",orderType)) ? true : false;
                        String reason = orderMap.get("reason").toString();
                        if (!TextUtils.isEmpty(reason) && !"null".equals(reason)) {
                            if (isOwnCompanyCar) {
                                reasonView.setText(reason);
                            }else {
                                if(!JsonUtils.isEmpty(CarEasyApplication.userName) && TextUtils.equals("NO",CarEasyApplication.userName)){
                                    reasonView.setText("");
                                }else {
                                    reasonView.setText(reason);
                                }
                            }
                        } else {
                            reasonView.setText("");
                        }

                        Map<String, Object> unCheckOrReason = JsonUtils.toMap(remarkMapStr);

                        String remark = "";
                        if (null != unCheckOrReason) {
                            // A remarkMap without a "remark" key throws here and goes to the
                            // catch.
                            remark = unCheckOrReason.get("remark").toString();
                        }
                        if (!TextUtils.isEmpty(remark) && !"null".equals(remark)) {
                            remarkView.setText(remark);
                        } else {
                            remarkView.setText("");
                        }

                        String upLocationStr = "";
                        // The pick-up address comes from the nested upOrderAddressDTO JSON. Only
                        // an empty address falls back to nullstr.
                        Map<String, Object> wordLcation = JsonUtils.toMap(orderMap.get("upOrderAddressDTO").toString());

                        if (null != wordLcation) {
                            upLocationStr = wordLcation.get("address").toString();
                        }

                        if (!TextUtils.isEmpty(upLocationStr)) {
                            upLocationView.setText(upLocationStr);
                        } else {
                            upLocationView.setText(getString(R.string.nullstr));
                        }

                        String downLocationStr = "";
                        Map<String, Object> downLcation = JsonUtils.toMap(orderMap.get("downOrderAddressDTO").toString());

                        if (null != downLcation) {
                            downLocationStr = downLcation.get("address").toString();
                        }

                        if (!TextUtils.isEmpty(downLocationStr)) {
                            downLocationView.setText(downLocationStr);
                        } else {
                            downLocationView.setText(getString(R.string.nullstr));
                        }

                        // The flight or train row uses the xuantian5 label for the two airport
                        // types and xuantian4 for the two station types, and is hidden for every
                        // other type. A missing number shows nullstr but keeps the row visible.
                        String flightNO = orderMap.get("flightTrainNumber").toString();
                        String useCarTypeString = orderMap.get("type").toString();
                        if ("AIRPORTPICKUPUSECAR".equals(useCarTypeString) || "AIRPORTSENDUSECAR".equals(useCarTypeString)){
                            tv_fly_train.setText(getString(R.string.xuantian5));
                            if(!TextUtils.isEmpty(flightNO) && !TextUtils.equals("null", flightNO)){
                                fly_train.setText(flightNO);
                            }else {
                                fly_train.setText(getString(R.string.nullstr));
                            }
                            rl_fly_train.setVisibility(View.VISIBLE);
                        } else if("STATIONPICKUPUSECAR".equals(useCarTypeString) || "STATIONSENDUSECAR".equals(useCarTypeString)){
                            tv_fly_train.setText(getString(R.string.xuantian4));
                            if(!TextUtils.isEmpty(flightNO) && !TextUtils.equals("null", flightNO)){
                                fly_train.setText(flightNO);
                            }else {
                                fly_train.setText(getString(R.string.nullstr));
                            }
                            rl_fly_train.setVisibility(View.VISIBLE);
                        }else{
                            rl_fly_train.setVisibility(View.GONE);
                        }

                        // Via addresses are joined with ";". An empty or missing list hides the
                        // row but still writes the empty text.
                        List<OrderAddressBean> viaLcationList = JsonUtils.fromJson(orderMap.get("viaOrderAddressDTOList").toString(), new TypeToken<List<OrderAddressBean>>() {
                        });

                        String viaLcationStr = "";
                        if (null != viaLcationList) {
                            for (int i = 0; i < viaLcationList.size(); i++) {
                                if (i == viaLcationList.size() - 1) {
                                    viaLcationStr += viaLcationList.get(i).getAddress();
                                } else {
                                    viaLcationStr += viaLcationList.get(i).getAddress() + ";";
                                }
                            }
                        }

                        if (TextUtils.equals(viaLcationStr, "") || TextUtils.equals(viaLcationStr, "null")) {
                            viaPlaceLayout.setVisibility(View.GONE);
                        } else {
                            viaPlaceLayout.setVisibility(View.VISIBLE);
                        }
                        viaLocationView.setText(viaLcationStr);


                        String fee = "";
                        String totalMile = "";
                        //公务订单赋值
                        Map<String, Object> orderBuiness = JsonUtils.toMap(orderMap.get("orderBusinessDTO").toString());
                        if (null != orderBuiness) {
                            fee = orderBuiness.get("orderFee").toString();
                            totalMile = orderBuiness.get("orderTotalMile").toString();
                        }

                        if (!TextUtils.isEmpty(fee) && !TextUtils.equals("null", fee)) {
                            try{
                                // Parses and reformats through MapUtils.formatCoordinate. A value
                                // that is not numeric, such as "abc", throws
                                // NumberFormatException, which is logged, and the raw text is
                                // shown unchanged.
                                fee = MapUtils.formatCoordinate(Double.valueOf(fee));
                            }catch (Exception e){
                                Log.e("RentDiaoduSentDetailsAc", "postFormComplete: ",e );
                            }

                            costDetailView.setText(fee);
                            ll_costDetailView.setVisibility(View.VISIBLE);
                        } else {
                            costDetailView.setText("");
                            ll_costDetailView.setVisibility(View.GONE);
                        }
                        ll_costDetailView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(totalMile) && !TextUtils.equals("null", totalMile)) {
                            try{
                                totalMile = MapUtils.formatCoordinate(Double.valueOf(totalMile));
                            }catch (Exception e){
                                Log.e("RentDiaoduSentDetailsAc", "postFormComplete: ",e );
                            }
                            totalMileView.setText(totalMile);
                            ll_total_mile.setVisibility(View.VISIBLE);
                        } else {
                            totalMileView.setText("");
                            ll_total_mile.setVisibility(View.GONE);
                        }

                        // Only "YES" shows the round-trip text in colour c1. Every other value,
                        // including a missing one, shows the one-way text in c8.
                        String isComeBack = (String) orderMap.get("isComeBack");
                        if (!TextUtils.isEmpty(isComeBack) && !TextUtils.equals(isComeBack, "null")) {
                            if (TextUtils.equals("YES", isComeBack)) {
                                isComeBackView.setText(getString(R.string.wangfang));
                                isComeBackView.setTextColor(getResources().getColor(R.color.c1));
                            } else {
                                isComeBackView.setText(getString(R.string.dancheng));
                                isComeBackView.setTextColor(getResources().getColor(R.color.c8));
                            }
                        } else {
                            isComeBackView.setText(getString(R.string.dancheng));
                            isComeBackView.setTextColor(getResources().getColor(R.color.c8));
                        }

                        // "YES" shows the shi text and "NO" shows the fou text. Any other
                        // non-empty value, or a missing value, hides the row.
                        String pebeiDriverStr = (String) orderMap.get("isNeedDriver");
                        LogUtils.debug("mzkml",pebeiDriverStr + "pebeiDriverStr");
                        if (!TextUtils.isEmpty(pebeiDriverStr) && !TextUtils.equals(pebeiDriverStr, "null")) {
                            if (TextUtils.equals("YES", pebeiDriverStr)) {
                                backupDriverLayout.setVisibility(View.VISIBLE);
                                backupDriverView.setText(getString(R.string.shi));
                                backupDriverView.setTextColor(getResources().getColor(R.color.c1));
                            } else if (!TextUtils.isEmpty(pebeiDriverStr) && !TextUtils.equals(pebeiDriverStr, "null")) {
                                backupDriverLayout.setVisibility(View.VISIBLE);
                                if (TextUtils.equals("NO", pebeiDriverStr)) {
                                    backupDriverView.setText(getString(R.string.fou));
                                    backupDriverView.setTextColor(getResources().getColor(R.color.c8));
                                } else {
                                    backupDriverLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            backupDriverLayout.setVisibility(View.GONE);
                        }

                        List<ImageDetailBean> applyImgList = JsonUtils.fromJson((String) orderMap.get("applyImgList"), new TypeToken<List<ImageDetailBean>>() {
                        });

                        // Appends to the field rather than replacing it, then keeps only URLs with
                        // image suffixes, using the same case-sensitive suffix test as the
                        // attachments.
                        if (null != applyImgList && 0 != applyImgList.size()) {
                            imageList.addAll(applyImgList);
                        }

                        List<ImageDetailBean> passImgList = new ArrayList<>();
                        if (null != imageList && 0 != imageList.size()) {
                            for (int i = 0; i < imageList.size(); i++) {
                                ImageDetailBean imageDetailBean = imageList.get(i);
                                String url = imageDetailBean.getImgUrl();
                                if (!JsonUtils.isEmpty(url)) {
                                    boolean isShow = false;//附件默认不显示 在外面附件中显示
                                    if (url.endsWith("jpg") || url.endsWith("png") || url.endsWith("jpeg") || url.endsWith("bmp") || url.endsWith("gif")) {
                                        isShow = true;//证明是图片
                                    }
                                    if (isShow) {
                                        passImgList.add(imageDetailBean);
                                    }
                                }
                            }
                        }


                        // Shows the image grid when at least one picture passed the filter.
                        // Otherwise it shows noDataView.
                        if (0 != passImgList.size()) {
                            noDataView.setVisibility(View.GONE);
                            picLayout.setVisibility(View.VISIBLE);
                            final ImageAdapter adapter = new ImageAdapter(RentDiaoduSentDetailsActivity.this, passImgList, true);
                            picGridView.setAdapter(adapter);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            picLayout.setVisibility(View.GONE);
                        }
                        String logStr = (String) orderMap.get("logList");

                        String checkImgStr = (String) orderMap.get("checkImgList");
                        // Own-company orders always bind the check images and logs and show the
                        // history title. Other orders bind them only when
                        // CarEasyApplication.mapReady is true, binding empty strings otherwise,
                        // and show the history title only when locationEnabled is true.
                        if (isOwnCompanyCar) {
                            checkInfoHelper.bindCheckInfo(checkImgStr, logStr, RentDiaoduSentDetailsActivity.this, false);
                            rightTitleView.setVisibility(View.VISIBLE);
                        }else {
                            if (CarEasyApplication.mapReady) {
                                checkInfoHelper.bindCheckInfo(checkImgStr, logStr, RentDiaoduSentDetailsActivity.this, false);
                            } else {
                                checkInfoHelper.bindCheckInfo("", "", RentDiaoduSentDetailsActivity.this, false);
                            }
                            if (CarEasyApplication.locationEnabled) {
                                rightTitleView.setVisibility(View.VISIBLE);
                            } else {
                                rightTitleView.setVisibility(View.GONE);
                            }
                        }

                        ll_total_mile.setVisibility(View.GONE);
                        // Reached only when every parse step above succeeded, so a partial failure
                        // leaves the whole content hidden.
                        contentLayout.setVisibility(View.VISIBLE);

                        // The check-person row depends on the global mapReady flag as well as on a
                        // non-empty checkUserRealName.
                        if (CarEasyApplication.mapReady) {
                            String chajia_person = orderMap.get("checkUserRealName").toString();
                            if (!TextUtils.isEmpty(chajia_person) && !"null".equals(chajia_person)) {
                                signPersonView.setText(chajia_person);
                                signLayout.setVisibility(View.VISIBLE);
                            } else {
                                signLayout.setVisibility(View.GONE);
                            }
                        } else {
                            signLayout.setVisibility(View.GONE);
                        }


                        final String associatePerson = orderMap.get("associatePeople").toString();
                        final String associatePhone = orderMap.get("associatePhone").toString();
                        // The phone listener is attached only when an associate person is shown.
                        // The phone is checked again when tapped, and a missing one shows a toast.
                        if(!TextUtils.isEmpty(associatePerson) && !"null".equals(associatePerson)){
                            associatePersonView.setText(associatePerson);
                            associatePhoneView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!JsonUtils.isEmpty(associatePhone)) {
                                        Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + associatePhone));
                                        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(phoneIntent);
                                    } else {
                                        showToast(R.string.phone_num_is_null);
                                    }
                                }
                            });

                            associatePersonLayout.setVisibility(View.VISIBLE);
                        }else {
                            associatePersonLayout.setVisibility(View.GONE);
                        }

                        // The associate address row is shown only for a value that is non-empty
                        // and not "null".
                        String associateAddress = orderMap.get("associateAddress").toString();
                        if(!TextUtils.isEmpty(associateAddress) && !"null".equals(associateAddress)){
                            associateAddressView.setText(associateAddress);
                            associateAddressLayout.setVisibility(View.VISIBLE);
                        }else {
                            associateAddressLayout.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showToast(getString(R.string.system_error));
                }
            }
        });

        // setMode(0) and the URL decide how RequestTask sends the orderId parameter, and the
        // results arrive in the callback above.
        task.execute(CarEasyApiConstants.findOrderDetailUrl,params);
    }

    /**
     * Wraps each order car with its number and driver name, then hands the list, the linearLayout2
     * container and the full order map to the AssistDriverListManager singleton. That singleton
     * builds the assist-driver section.
     */
    private void showAssistDrivers(List<OrderCarBean> carList, Map<String, Object> map) {

        List<AssistDriverFinishBean> list = new ArrayList<>();
        for (OrderCarBean bean:carList){
            AssistDriverFinishBean assistDriverFinishBean = new AssistDriverFinishBean();
            assistDriverFinishBean.setCarNO(bean.getCarNo());
            assistDriverFinishBean.setDriverName(bean.getDriverUserRealName());
            assistDriverFinishBean.setOrderCarBean(bean);
            list.add(assistDriverFinishBean);
        }
        LinearLayout viewById = (LinearLayout) findViewById(R.id.linearLayout2);
        AssistDriverListManager.getInstance().setup(this, viewById, list, map);


    }


    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in onCreate. Without it, EventBus would keep
        // a reference to the destroyed activity and could call finish on it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons and rows are told apart by view id. Any other id reaching this listener is
        // ignored.
        int id = v.getId();
        if (id == R.id.callphone) {
            if (!TextUtils.isEmpty(callPhone)) {
                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + callPhone));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
            }

        } else if (id == R.id.update) {
            modifyOrder();

        } else if (id == R.id.chedan) {
            showCancelDialog();

        } else if (id == R.id.ll_add_remark) {
            showRemarkDialog();

        } else if (id == R.id.ll_attach) {
            // Opens the list only when the response produced non-image attachments. Otherwise it
            // shows the nodatanowattach toast.
            if (null == attachments || 0 == attachments.size()) {
                showToast(R.string.nodatanowattach);
            } else {
                RentAttachListActivity.start(this, attachments);
            }
        }


    }

    private void showRemarkDialog() {
        View inflate = View.inflate(this, R.layout.car_easy_jujue_dialog, null);
        // Builds an input dialog from the shared layout, then replaces its title, hint and tip for
        // the remark use.
        final Dialog dialog = CommonUtils.createInputDialog(this, inflate, 1, 0.5f);
        TextView title = (TextView) inflate.findViewById(R.id.title);
        title.setText(getString(R.string.add_remark));
        final EditText et_reason = (EditText) inflate.findViewById(R.id.et_reason);
        et_reason.setBackgroundDrawable(ShapeUtils.createStrokedShape(0, getResources().getColor(R.color.bg), DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 1), getResources().getColor(R.color.bg)));
        et_reason.setHint(getString(R.string.inputdanweibeizhu));
        TextView tv_tip = (TextView) inflate.findViewById(R.id.tv_tip);
        tv_tip.setText(getString(R.string.add_remark_tip));
        tv_tip.setVisibility(View.VISIBLE);
        Button dialogsubmit = (Button) inflate.findViewById(R.id.dialogsubmit);
        Button dialogcancel = (Button) inflate.findViewById(R.id.dialogcancel);
        dialogcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = et_reason.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty and
                // shows the inputdanweibeizhu toast.
                if (!JsonUtils.isEmpty(reason)) {
                    dialog.dismiss();

                    Map<String, Object> params = new HashMap<>();
                    params.put("note", reason);
                    params.put("orderId", rentPaicheBean.getOrderId());
                    RequestTask task = new RequestTask(RentDiaoduSentDetailsActivity.this, null);
                    task.setMode(0);
                    task.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> response, Map<String, String> heads) {
                            String result = (String) response.get("result");
                            String message = (String) response.get("message");
                            // The server message is shown whatever the result is. Only "success"
                            // closes the screen.
                            CommonUtils.showMessage(RentDiaoduSentDetailsActivity.this, message + "");
                            if (!JsonUtils.isEmpty(result) && TextUtils.equals("success", result)) {
                                finish();
                            }
                        }
                    });
                    task.execute(CarEasyApiConstants.doAddRemarkUrl, params);
                } else {
                    showToast(R.string.inputdanweibeizhu);
                }
            }
        });
    }

    /**
     * 修改订单信息
     */
    private void modifyOrder() {
        // PROFESSION_CAR orders cannot be modified and only show a message. Every other entry type
        // opens RentStartDiaoduActivity with the same bean, both callbacks and the ids from the
        // extras.
        String orderEntry = rentPaicheBean.getOrderEntry();
        //如果是PROFESSION_CAR则只能取消订单
        if (TextUtils.equals(orderEntry, "PROFESSION_CAR")) {
            CommonUtils.showMessageById(this, R.string.PROFESSION_CAR_CAN_NOT_MODIFY);
        } else {
            RentStartDiaoduActivity.start(this, rentPaicheBean, refreshCallback, diaoduCallback, true, roleType, organId, userId,false);
        }
    }

    /**
     * 取消订单信息
     */
    private void showCancelDialog() {
        // The selectable cars come from the bean passed in the intent, not from the detail
        // response, so they are whatever that bean carried.
        final List<OrderCarListBean> carLists = rentPaicheBean.getOrderCarList();
        View diaoduLayout = View.inflate(this, R.layout.car_easy_cancel_diaodu_list_dialog_reconfiguration, null);
        final Dialog dialog = CommonUtils.createDialog(this, diaoduLayout, 1, 0.5f);
        TextView title = (TextView) diaoduLayout.findViewById(R.id.title);
        final LinearLayout topLayout = (LinearLayout) diaoduLayout.findViewById(R.id.top);
        final LinearLayout bottomLayout = (LinearLayout) diaoduLayout.findViewById(R.id.bottom);
        final LinearLayout middleLayout = (LinearLayout) diaoduLayout.findViewById(R.id.middle);
        final EditText et_reason = (EditText) diaoduLayout.findViewById(R.id.et_reason);
        et_reason.setBackgroundDrawable(ShapeUtils.createStrokedShape(0, getResources().getColor(R.color.bg), DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 1), getResources().getColor(R.color.bg)));
        title.setText(getString(R.string.please_select_withdraw_order_info));
        ListView list = (ListView) diaoduLayout.findViewById(R.id.list);
        OrderCarListAdapter adapter = new OrderCarListAdapter(this, carLists);
        list.setAdapter(adapter);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) list.getLayoutParams();
        //固定高度适配
        topLayout.measure(0, 0);
        bottomLayout.measure(0, 0);
        middleLayout.measure(0, 0);

        int listViewHeight = CommonUtils.getListViewHeight(list);

        WindowManager.LayoutParams dialogLayoutParams = dialog.getWindow().getAttributes();
        int dialogHeight = dialogLayoutParams.height;
        int topHeight = topLayout.getMeasuredHeight();
        int bottomHeight = bottomLayout.getMeasuredHeight();
        int middleHeight = middleLayout.getMeasuredHeight();
        // The list is capped to the space left in the dialog, and the dialog is then shrunk to
        // fit. For example, a height of 1000 with top 100, bottom 150 and middle 200 leaves 550. A
        // 300-pixel list keeps 300 and the dialog becomes 750, while an 800-pixel list is cut to
        // 550. This assumes createDialog left a pixel height in the window attributes.
        int listMaxHeight = dialogHeight - topHeight - bottomHeight - middleHeight;
        if (listViewHeight < listMaxHeight) {
            listMaxHeight = listViewHeight;
        }
        layoutParams.height = listMaxHeight;
        dialogLayoutParams.height = listMaxHeight + bottomHeight + topHeight + middleHeight;

        list.setLayoutParams(layoutParams);
        dialog.getWindow().setAttributes(dialogLayoutParams);
        Button dialogsubmit = (Button) diaoduLayout.findViewById(R.id.dialogsubmit);
        Button dialogcancel = (Button) diaoduLayout.findViewById(R.id.dialogcancel);
        dialogsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelectCar = false;
                int selectCount = 0;
                // Selected orderCarId values are put at consecutive indexes. Selecting the first
                // and third of three cars gives a two-element JSON array. JSONArray.put with an
                // index can throw JSONException, which is why the loop is in a try block.
                JSONArray orderCarListBeen = new JSONArray();
                String orderCarIdJsonStr = "";
                try {
                    for (int i = 0; i < carLists.size(); i++) {
                        if (carLists.get(i).isSelected()) {
                            orderCarListBeen.put(selectCount, carLists.get(i).getOrderCarId());
                            isSelectCar = true;
                            selectCount++;
                        }
                    }
                    orderCarIdJsonStr = orderCarListBeen.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().show(RentDiaoduSentDetailsActivity.this, getString(R.string.system_error));
                }

                // At least one car must be selected. The reason may be empty and is sent as
                // entered after trimming.
                if (!isSelectCar) {
                    CommonUtils.showMessageById(RentDiaoduSentDetailsActivity.this, R.string.please_select_first);
                } else {
                    String reason = et_reason.getText().toString().trim();
                    //取消成功之后返回主列表刷新
                    dialog.dismiss();
                    Map<String, Object> params = new HashMap<>();
                    params.put("orderId", rentPaicheBean.getOrderId());
                    params.put("orderCarIdJson", orderCarIdJsonStr);
                    params.put("reason", reason);
                    RequestTask task = new RequestTask(RentDiaoduSentDetailsActivity.this, null);
                    task.setMode(0);
                    task.setCallback(new RequestTask.RequestCallback() {
                        @Override
                        public void onResult(Map<String, Object> response, Map<String, String> heads) {
                            try {
                                String result = response.get("result").toString();
                                String message = response.get("message").toString();
                                if ("success".equals(result)) {
                                    // On success the screen closes and the shared refreshCallback,
                                    // if set, is told to refresh. The server message is shown in
                                    // both cases.
                                    finish();
                                    if (null != refreshCallback) {
                                        refreshCallback.refresh();
                                    }
                                }
                                CommonUtils.showMessage(RentDiaoduSentDetailsActivity.this, message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    task.execute(CarEasyApiConstants.cancelDispatchUrl, params);
                }
            }
        });
        dialogcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Runs on the main thread for any RefreshEvent posted while this screen is registered, and
     * simply closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(RefreshEvent event) {
        finish();
    }
}

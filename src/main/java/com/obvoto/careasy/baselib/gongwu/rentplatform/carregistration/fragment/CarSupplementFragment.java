/*
 * Collects a car registration entry: header and footer views are inflated into mTripListLayout and
 * bound through the holders, and submitOrder validates them into a CarSupplementDataBean passed as
 * JSON to CarSupplementConfirmDialog. On first visibility loadCarSupplementData fills car types,
 * scopes, addresses and source types. Choosing a source type either builds the unit from shared
 * preferences or loads units for the selector, and each chosen unit triggers loadFinanceInfo.
 * Routes and drivers come back from the add-trip screen through onActivityResult, and once routes
 * exist the unit selector and source-type list are locked. Route ids from EventBus or the
 * common-address dialog fill the up, down and stopover addresses.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.address.activity.TGCommonUsedAddressActivity;
import com.obvoto.careasy.baselib.base.address.bean.CommonUsedAddressAndRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.EditCommonUsedRouteBean;
import com.obvoto.careasy.baselib.base.address.bean.TGPostRouteIdEvent;
import com.obvoto.careasy.baselib.base.address.modle.CommonUsedAddressAndRouteModle;
import com.obvoto.careasy.baselib.base.address.modle.SearchCommonRouteModle;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.base.ui.dialog.DateTimeDialog;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity.NewSearchLocationActivity;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.OwnAddressBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.StopoverBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.UseCarPersonBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity.RouteListActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.activity.SelectUserUnitActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.adapter.UserTypeRecyclerAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.AttachmentBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.CarRouteBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.CarSupplementBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.CarSupplementDataBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.ChageUnitInfos;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.SupplementOrderCarBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.SupplementOrderUser;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.UseCarScope;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.UseCarType;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.UserType;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.UserUnitBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean.UserUnitListBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentHasPaiCarModel;
import com.obvoto.careasy.baselib.gongwu.rentplatform.jiaochecheck.bean.FinanceModeBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.imageselector.ImageGridManager;
import com.obvoto.careasy.baselib.library.imageselector.bean.SingleImage;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.ToastHelper;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.ProtectionScopeSelector;
import com.obvoto.careasy.baselib.library.utils.DecimalInputUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.StopoverManager;
import com.obvoto.careasy.baselib.library.utils.applycar.UseCarPersonUtil;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.NoScrollGridView;
import com.obvoto.careasy.baselib.view.StringSelectView;
import com.obvoto.careasy.baselib.view.SwitchButton;
import com.obvoto.careasy.personalcar.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OwnAddressListCallback so searchCommonRoute can pass the fragment itself as the
 * callback; taps on source types go through userTypeClickListener rather than the empty
 * onItemClick.
 */
public class CarSupplementFragment extends BaseFragment implements AdapterView.OnItemClickListener, SearchCommonRouteModle.OwnAddressListCallback {

    private static final String TAG = CarSupplementFragment.class.getSimpleName();

    /**
     * Request codes routed by the switch in onActivityResult; each must differ from the others so
     * that a result reaches the right branch.
     */
    private static final int RC_FOR_CUSTOM_UNIT_SELECTOR = 5;
    private static final int RC_FOR_TIME_LOCATION_SELECT = 9;
    private static final int RC_FOR_USE_CAR_ROUTE = 100;
    // maximum number of pictures in the upload grid
    private static final int MAX_SIZE = 5;


    /**
     * Created in initPicGrid on the header's picture grid; submitOrder reads its uploaded images
     * to build the attachments.
     */
    private ImageGridManager imageSelector;
    /**
     * Taken from getActivity in onCreate and used for requests, inflation and intents, so it is
     * null before onCreate runs.
     */
    private Context context;
    /**
     * Null until loadCarSupplementData succeeds; the add-trip click refuses to open the route
     * screen while it is null, because the car and driver lists it passes come from here.
     */
    private CarSupplementBean supplementBean;
    /**
     * Set only when a finance response carries a non-empty rate; otherwise the earlier value, or
     * null, is what the route screen receives as fee_rate.
     */
    private String taxRate;


    /**
     * The adapter is built on the userTypes list itself, and loadCarSupplementData appends to that
     * list and then calls setUserTypes, so both show the same entries.
     */
    private UserTypeRecyclerAdapter userTypeAdapter;
    private List<UserType> userTypes = new ArrayList<>();
    /**
     * The source type last picked; submitOrder sends its description as the custom source.
     */
    private UserType selectedUserType;

    /**
     * Replaced by loadSourceUnits with the server's list and cleared on every source-type tap, so
     * the unit selector lists units of the current type only after that request has returned.
     */
    private List<UserUnitBean> unitList = new ArrayList<>();
    /**
     * Unit chosen in the selector or built from preferences; submitOrder and the add-trip click
     * both require it, and loadFinanceInfo reads its organisation id.
     */
    private UserUnitBean selectedUnit;

    private boolean openApi = false;
    /**
     * Limits loadCarSupplementData to one run per fragment instance, whichever of
     * setUserVisibleHint and initData gets there first; a second run would append to every list
     * again and add a second THIS entry.
     */
    private boolean dataLoaded = false;
    /**
     * Return-trip flag, true by default and toggled by the header switch; submitOrder sends it as
     * YES or an empty string.
     */
    private boolean comeBack = true;


    /**
     * carTypeNames is filled in the same order as carTypes, so the index returned by the picker
     * selects the UseCarType at that index; carTypeIndex preselects the last choice when the
     * picker reopens.
     */
    private List<UseCarType> carTypes = new ArrayList<>();
    private ArrayList<String> carTypeNames = new ArrayList<>();
    private int carTypeIndex = 0;
    private UseCarType selectedCarType;

    /**
     * Same parallel lists and remembered index as the car types, used by showCarScopePicker for
     * the use scopes.
     */
    private List<UseCarScope> carScopes = new ArrayList<>();
    private ArrayList<String> carScopeNames = new ArrayList<>();
    private int carScopeIndex = 0;
    private UseCarScope selectedCarScope;


    /**
     * addressNames starts as the addresses of ownAddressList, but showCommonAddresses clears it
     * and refills it with labels for its own dialog.
     */
    private List<OwnAddressBean> ownAddressList = new ArrayList<>();
    private ArrayList<String> addressNames = new ArrayList<>();


    /**
     * personList is replaced by the person selector's callback; driverList holds the drivers
     * returned with the routes and is sent back when the route screen reopens.
     */
    private List<UseCarPersonBean> personList = new ArrayList<>();
    private UseCarPersonUtil personUtil = UseCarPersonUtil.create();
    private List<RentHasPaiCarModel> driverList = new ArrayList<>();


    /**
     * Source type sent to loadSourceUnits; THIS marks the own-unit entry added locally, whose unit
     * comes from shared preferences instead of the server.
     */
    private String sourceTypeName = "ONLINE";
    /**
     * Routes returned by the route screen; submitOrder needs at least one, and a non-empty list
     * locks the unit and source type.
     */
    private List<CarRouteBean> routeList = new LinkedList<>();
    /**
     * False while routes exist: the unit field then shows a hint instead of opening the selector,
     * and the source-type list has no click listener.
     */
    private Boolean routeEditable = true;
    /**
     * True for the THIS type; taps on the unit field then do nothing and the unit arrow is hidden.
     */
    private boolean customUnitLocked = false;
    /**
     * Finance modes of the selected unit, replaced by each loadFinanceInfo and passed to the route
     * screen.
     */
    private List<FinanceModeBean> financeModes = new ArrayList<>();
    /**
     * Route ids kept at the same indices as addressNames in the common-address dialog, so the
     * picked index finds the route to fetch.
     */
    private ArrayList<String> routeIds = new ArrayList<>();
    /**
     * Tells which field the next location search result fills; it is set before the search opens
     * because the answer only arrives later in onActivityResult.
     */
    private boolean isDownLocation = false;
    private int selectedCommonIndex = 0;
    private ProtectionScopeSelector ensureScopeHelper = new ProtectionScopeSelector();
    /**
     * Flag from loadCarSupplementData; it shows or hides the protection views and is sent with the
     * order.
     */
    private boolean enableEnsureScope;
    /**
     * stopoverList is the list the stopover manager fills with one entry per stopover field;
     * submitOrder reads the text of each entry.
     */
    private StopoverManager addressHelper = new StopoverManager();
    private List<StopoverBean> stopoverList = new ArrayList<>();
    /**
     * Both holders are created in initView, so every method that touches header or footer views
     * assumes initView has already run.
     */
    private HeaderViewHolder headerHolder;
    private FooterViewHolder footerHolder;
    private Unbinder unbinder;
    /**
     * Container that receives the header and then the footer; it is set by ButterKnife.bind in
     * onCreateView.
     */
    @BindView(R.id.dialogsubmit)
    LinearLayout mTripListLayout;

    /**
     * calendar is read only here, so a picker opened without an earlier pick starts at the moment
     * the fragment was created, not the current time.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.context = this.getActivity();
        calendar = Calendar.getInstance();
    }

    /**
     * The EventBus registration here is paired with unregister in onDestroyView; EventBus throws
     * if an already registered subscriber registers again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        EventBus.getDefault().register(this);
        View rootView = inflater.inflate(R.layout.car_easy_car_supplement_fragment, container, false);
        //进行绑定
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the route lookup's later view
     * updates must run; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(TGPostRouteIdEvent event) {
        if (event != null) {
            searchCommonRoute(event.getRouteId());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceStat) {
        super.onViewCreated(view, savedInstanceStat);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Clears focus from the picture grid on every resume while the header is bound.
        if (headerHolder.mCarRemarkEdt != null) {
            headerHolder.mPicGridView.clearFocus();
        }

    }

    /**
     * Builds the header and footer and wires their helpers. It needs mTripListLayout and getView
     * from onCreateView, and it adds the header before the footer so the header sits above it.
     */
    @Override
    protected void initView() {
        super.initView();
        View headerView = LayoutInflater.from(this.context).inflate(R.layout.car_easy_car_supplement_header, null, false);
        headerHolder = new HeaderViewHolder(headerView);

        // The protection views are looked up inside the header view itself, before it is attached
        // to the container.
        ensureScopeHelper.bindProtectionViewsFrom(headerView, this.getActivity());

        mTripListLayout.addView(headerView);

        View footerView = LayoutInflater.from(this.context).inflate(R.layout.car_easy_car_supplement_footer, null, false);
        footerHolder = new FooterViewHolder(footerView);
        mTripListLayout.addView(footerView);

        headerHolder.mTripBtn.setOnSwitchListener(unitSwitchListener);

        // The adapter shares the userTypes list instance; its taps go to userTypeClickListener
        // until routes exist.
        userTypeAdapter = new UserTypeRecyclerAdapter(userTypes, context);
        userTypeAdapter.setOnItemClickListener(userTypeClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置滚动方向
        headerHolder.mUserTypeListView.setLayoutManager(linearLayoutManager);
        headerHolder.mUserTypeListView.setAdapter(userTypeAdapter);


        initPicGrid();

        // Both helpers receive the fragment root from getView, which already contains the header
        // because the header was added to mTripListLayout above.
        addressHelper.bindAddButton(this.getActivity(), this, getView(), stopoverList, ownAddressList);
        // The selected persons replace personList, their names fill the person field, and their
        // count fills the number field: picking 3 persons writes 3, which then passes through the
        // number field's watchers.
        personUtil.attachFragmentWithClickView(this, getView(), headerHolder.mPersonTv, true).setListData2(personList).setDataCallback(new UseCarPersonUtil.DataReturnInterface() {
            @Override
            public void onPersonsSelected(List<UseCarPersonBean> personData, String names) {
                CarSupplementFragment.this.personList = personData;
                headerHolder.mPersonTv.setText(names);
                headerHolder.mNumEdt.setText(String.valueOf(CarSupplementFragment.this.personList.size()));
            }
        });

        // Adds a DecimalInputUtils watcher built with 999 and 1, next to the holder's own
        // afterTextChanged cap of 999.
        headerHolder.mNumEdt.addTextChangedListener(DecimalInputUtils.maxValueTextWatcher(headerHolder.mNumEdt, 999,1));
    }


    /**
     * The hint can arrive before the view exists; getView is then null and loading is left to
     * initData, while dataLoaded stops the later path from loading a second time.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null && !dataLoaded && isVisibleToUser){
            loadCarSupplementData();
            dataLoaded = true;
        }
    }

    /**
     * Loads only when the fragment is already marked visible and nothing has loaded yet; otherwise
     * setUserVisibleHint loads when the fragment becomes visible.
     */
    @Override
    protected void initData() {
        if (getUserVisibleHint() && !dataLoaded){
            loadCarSupplementData();
            dataLoaded = true;
        }
    }

    /**
     * onSaved sets comeBack and onSwitchOff clears it; submitOrder reads the flag.
     */
    private SwitchButton.OnSwitchListener unitSwitchListener = new SwitchButton.OnSwitchListener() {
        @Override
        public void onSaved() {
            comeBack = true;
        }

        @Override
        public void onSwitchOff() {
            comeBack = false;
        }
    };

    /**
     * Attached to the adapter only while the route list is empty (see onActivityResult), so the
     * source type cannot change once routes exist.
     */
    private AdapterView.OnItemClickListener userTypeClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Any type change resets the person defaults and drops the unit and its text, so a
            // unit from the previous type does not survive the switch.
            personUtil.setDefaultValues("", "");
            if (userTypes != null && !userTypes.isEmpty()) {
                selectedUserType = userTypes.get(position);
                sourceTypeName = userTypes.get(position).getSourceTypeName();
            }

            unitList.clear();
            selectedUnit = null;
            headerHolder.mCustomerUnitTv.setText("");

            // THIS builds the unit from the user_info_car preferences: organisation name and id,
            // deploy sign, and applyUserId as the customer id. Each defaults to an empty string,
            // so a missing deploy sign gives openApi false.
            if ("THIS".equals(sourceTypeName)) {
                customUnitLocked = true;
                headerHolder.mUnitImage.setVisibility(View.INVISIBLE);
                personUtil.setSecondaryFlag(customUnitLocked);
                SharedPreferences unitInfo = CommonUtils.getSharedPrefs(context, "user_info_car");
                selectedUnit = new UserUnitBean();
                selectedUnit.setFromOrganName(unitInfo.getString("orgnaname", ""));
                selectedUnit.setFromOrganId(unitInfo.getString("organid", ""));
                selectedUnit.setDeploySign(unitInfo.getString("deploySign", ""));
                selectedUnit.setCustomerId(unitInfo.getString("applyUserId", ""));
                headerHolder.mCustomerUnitTv.setText(selectedUnit.getFromOrganName());
                openApi = selectedUnit.getDeploySign().contains("OPENAPI");
                //获取财务信息
                loadFinanceInfo();

            } else {
                // Other types unlock the unit field and request the units for sourceTypeName;
                // until that request returns, unitList is the list emptied above.
                customUnitLocked = false;
                personUtil.setSecondaryFlag(customUnitLocked);
                headerHolder.mUnitImage.setVisibility(View.VISIBLE);
                loadSourceUnits();
            }
        }
    };

    /**
     * Every result goes to addressHelper first, then the switch handles this class's three request
     * codes. The unit and location branches act on any result code as long as data is present.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        addressHelper.onActivityResult(requestCode, resultCode, data, stopoverList);
        switch (requestCode) {
            case RC_FOR_CUSTOM_UNIT_SELECTOR:
                if (data != null) {
                    // A returned unit replaces selectedUnit, sets the person defaults to its
                    // customer id and organisation name, and reloads finance info for it.
                    selectedUnit = (UserUnitBean) data.getSerializableExtra("unit_bean");
                    headerHolder.mCustomerUnitTv.setText(selectedUnit.getFromOrganName());
                    openApi = selectedUnit.getDeploySign().contains("OPENAPI");

                    personUtil.setDefaultValues(selectedUnit.getCustomerId(), selectedUnit.getFromOrganName());

                    //获取财务信息
                    loadFinanceInfo();
                }
                break;

            case RC_FOR_TIME_LOCATION_SELECT:
                if (data != null) {
                    String location = data.getStringExtra("location");
                    // isDownLocation was set when the search opened, so the result goes to the
                    // down field after a down search and to the up field otherwise.
                    if (isDownLocation) {
                        headerHolder.mDownLocation.setText(location);
                    } else {
                        headerHolder.mUpLocation.setText(location);
                    }
                }
                break;

            case RC_FOR_USE_CAR_ROUTE:
                // Only RESULT_OK is accepted here. When an extra is absent, Gson returns null and
                // the current route or driver list is kept.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String jsonData = data.getStringExtra("route_list");
                    Type type = new TypeToken<List<CarRouteBean>>() {
                    }.getType();
                    List<CarRouteBean> objects = JsonUtils.getGson().fromJson(jsonData, type);
                    if (objects != null) {
                        routeList.clear();
                        routeList.addAll(objects);
                    }

                    String driverData = data.getStringExtra("selected_car_driver");
                    Type driverType = new TypeToken<List<RentHasPaiCarModel>>() {
                    }.getType();
                    List<RentHasPaiCarModel> rentHasPaiCarModels = JsonUtils.getGson().fromJson(driverData, driverType);
                    if (rentHasPaiCarModels != null) {
                        driverList.clear();
                        driverList.addAll(rentHasPaiCarModels);
                    }

                    // A non-empty route list detaches userTypeClickListener and blocks the unit
                    // selector; an empty one restores both, so clearing all routes on the route
                    // screen unlocks the form again.
                    if (routeList != null && !routeList.isEmpty()) {
                        routeEditable = false;
                        if (userTypeAdapter != null) {
                            userTypeAdapter.setOnItemClickListener(null);
                        }
                    } else {
                        routeEditable = true;
                        if (userTypeAdapter != null) {
                            userTypeAdapter.setOnItemClickListener(userTypeClickListener);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载补登记车明细信息
     */
    private void loadCarSupplementData() {
        // Fetches the form data with an empty parameter map and fills the lists by appending to
        // them, which is why dataLoaded allows only one run. A failed result shows the server
        // message; any exception, including the IllegalStateException for a null model, shows
        // data_exception instead.
        Map<String, String> params = new HashMap<>();

        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                try {
                    String result = response.get("result").toString();
                    if ("success".equals(result)) {
                        String modelJson = response.get("model").toString();
                        supplementBean = JsonUtils.fromJson(modelJson, CarSupplementBean.class);

                        if (supplementBean == null) {
                            throw new IllegalStateException("modelMap is null");
                        }

                        carTypes.addAll(supplementBean.getTypeList());
                        if (carTypes == null || carTypes.size() == 0) {
                        } else {
                            for (int i =0;i<carTypes.size();i++){
                                carTypeNames.add(carTypes.get(i).getTypeDesc());
                            }
                        }

                        carScopes.addAll(supplementBean.getScopeList());
                        if (carScopes == null || carScopes.size() == 0) {
                        } else {
                            for (int i =0;i<carScopes.size();i++){
                                carScopeNames.add(carScopes.get(i).getScopeDesc());
                            }
                        }

                        // The own addresses also seed addressNames in list order.
                        ownAddressList.addAll(supplementBean.getAddressList());

                        if (ownAddressList == null || ownAddressList.size() == 0) {
                        } else {
                            for (int i =0;i<ownAddressList.size();i++){
                                addressNames.add(ownAddressList.get(i).getAddress());
                            }
                        }

                        // THIS is always appended after the server's source types. With server
                        // types A and B the list becomes A, B, THIS, and position 0 selects A,
                        // whose units are then loaded.
                        userTypes.addAll(supplementBean.getSourceTypeList());
                        UserType mUserType = new UserType();
                        mUserType.setSourceTypeDesc(getString(R.string.this_unit));
                        mUserType.setSourceTypeName("THIS");
                        userTypes.add(mUserType);

                        userTypeAdapter.setUserTypes(userTypes);
                        // Position 0 is marked selected without going through
                        // userTypeClickListener; when it is THIS, no unit is built from
                        // preferences until the user taps that entry.
                        userTypeAdapter.setSelectedPosition(0);

                        selectedUserType = userTypes.get(0);
                        sourceTypeName = userTypes.get(0).getSourceTypeName();
                        if (!"THIS".equals(sourceTypeName)) {
                            loadSourceUnits();
                        }

                        // The ensure-scope value is converted by JsonUtils.toBoolean, and the
                        // result decides whether the protection views show.
                        enableEnsureScope = JsonUtils.toBoolean(supplementBean.getEnableEnsureScope(), "");
                        ensureScopeHelper.setProtectionVisible(enableEnsureScope);



                    } else {
                        String msg = response.get("message").toString();
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.toAddFillOrderCarUrl, params);
    }

    /**
     * Releases the header, footer and fragment bindings and unregisters from EventBus; each
     * Unbinder throws when unbound a second time.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        headerHolder.unbindButterKnife();
        footerHolder.unbindButterKnife();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Required by AdapterView.OnItemClickListener and left empty.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    /**
     * Hands the current unitList to the selector as a Serializable extra; the chosen unit comes
     * back under unit_bean in the RC_FOR_CUSTOM_UNIT_SELECTOR branch.
     */
    private void openUnitSelector() {
        Intent intent = new Intent(context, SelectUserUnitActivity.class);
        intent.putExtra("unit_bean_lit", (Serializable) unitList);
        startActivityForResult(intent, RC_FOR_CUSTOM_UNIT_SELECTOR);
    }

    /**
     * Last value picked in either date dialog, shared by the start and stop pickers; all-zero date
     * parts mean nothing has been picked yet. The hour and minute texts are parsed as integers
     * when a dialog reopens.
     */
    private int selectedYear = 0;
    private int selectedMonth = 0;
    private int selectedDay = 0;
    private int selectedHour = 0;
    private String selectedHourText = "";
    private String selectedMinuteText = "";
    private String pickerType = "0";

    /**
     * Maps pickerType to the dialog's limitType: 1 gives 30, 2 gives 30*6*24 = 4320, and anything
     * else, including an empty string, gives 0.
     */
    private void setDurationByType(DateTimeDialog dateTimeDialog, String pickerType){
        if(!TextUtils.isEmpty(pickerType) && "1".equals(pickerType)){
            dateTimeDialog.limitType = 30;
        }else if(!TextUtils.isEmpty(pickerType) && "2".equals(pickerType)){
            dateTimeDialog.limitType = 30*6*24;
        }else{
            dateTimeDialog.limitType = 0;
        }
    }
    /**
     * startTime and stopTime hold the picked moments as yyyy-MM-dd HH:mm for comparison, and the
     * display strings are what the header fields show; an empty string means a pick was rejected
     * and cleared.
     */
    private String startTime;
    private String stopTime;
    private String startTimeDisplay;
    private String stopTimeDisplay;
    private Calendar calendar ;
    /**
     * Opens one dialog for either the start or the stop time. With no earlier pick it starts at
     * calendar, adding 1 to Calendar.MONTH because that field counts from 0, so the dialog
     * receives months 1 to 12.
     */
    private void showDateTimePicker(final boolean isStart) {
        DateTimeDialog builder = new DateTimeDialog(this.getActivity(), true);
        setDurationByType(builder, pickerType);
        if (selectedYear == 0 && selectedMonth == 0 && selectedDay == 0) {
            builder.setDateTime(0, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        } else {
            // After any pick, the dialog reopens at the last chosen value, whichever field that
            // value was chosen for.
            builder.setDateTime(selectedHour, selectedYear, selectedMonth, selectedDay,
                    Integer.parseInt(selectedHourText), Integer.parseInt(selectedMinuteText));
        }

        builder.setMode(1);
        builder.show();

        // The listener is attached after show. The callback's selectedHour parameter shadows the
        // field, so the field is written through CarSupplementFragment.this.
        builder.setListener(new DateTimeDialog.DateSetListener() {
            @Override
            public void onClick(int selectedHour, int year, int month, int day, String hour, String minute) {

                CarSupplementFragment.this.selectedHour = selectedHour;
                selectedYear = year;
                selectedMonth = month;
                selectedDay = day;
                selectedHourText = hour;
                selectedMinuteText = minute;

                // The parts are joined without zero padding; the stored startTime or stopTime is
                // re-formatted by DateUtils2 with the pattern yyyy-MM-dd HH:mm.
                String dateTimeStr = selectedYear + "-" + selectedMonth + "-" + selectedDay + " " + selectedHourText + ":" + selectedMinuteText;
                SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    if (!TextUtils.isEmpty(dateTimeStr)) {
                        myFormatter.parse(dateTimeStr);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    // A start pick is checked against an existing stop time, skipping the literal
                    // text null. When DateUtils2.isBefore(stopTime, newStart) is true, the start
                    // is cleared and start_time_msg is shown; without a stop time, any start is
                    // kept.
                    if (isStart) {
                        if (!TextUtils.isEmpty(stopTime) && !TextUtils.equals(stopTime,"null")) {

                            boolean isTrue = DateUtils2.isBefore(stopTime,DateUtils2.format("yyyy-MM-dd HH:mm",DateUtils2.parseDate(dateTimeStr)));
                            if (isTrue) {
                                startTime = "";
                                startTimeDisplay = "";
                                headerHolder.mStartDateTv.setText(startTimeDisplay);
                                ToastHelper.getInstance().showToast(getActivity(), getString(R.string.start_time_msg));
                            } else {
                                startTime = DateUtils2.format("yyyy-MM-dd HH:mm",DateUtils2.parseDate(dateTimeStr));
                                startTimeDisplay = DateUtils2.formatDisplay(dateTimeStr);
                                headerHolder.mStartDateTv.setText(startTimeDisplay);
                            }
                        }else{
                            startTime = DateUtils2.format("yyyy-MM-dd HH:mm",DateUtils2.parseDate(dateTimeStr));
                            startTimeDisplay = DateUtils2.formatDisplay(dateTimeStr);
                            headerHolder.mStartDateTv.setText(startTimeDisplay);
                        }
                    }else{
                        // A stop pick is kept only when DateUtils2.isBefore(startTime, newStop) is
                        // true; otherwise the stop is cleared and end_time_msg is shown. Without a
                        // start time, any stop is kept.
                        if (!TextUtils.isEmpty(startTime) && !TextUtils.equals(startTime,null)) {
                            boolean isTrue = DateUtils2.isBefore(startTime, DateUtils2.format("yyyy-MM-dd HH:mm",DateUtils2.parseDate(dateTimeStr)));
                            if (isTrue) {
                                stopTime = DateUtils2.format("yyyy-MM-dd HH:mm",DateUtils2.parseDate(dateTimeStr));
                                stopTimeDisplay = DateUtils2.formatDisplay(dateTimeStr);
                                headerHolder.mStopDateTv.setText(stopTimeDisplay);
                            } else {
                                stopTime = "";
                                stopTimeDisplay = "";
                                headerHolder.mStopDateTv.setText(stopTimeDisplay);
                                ToastHelper.getInstance().showToast(getActivity(), getString(R.string.end_time_msg));
                            }
                        }else{
                            stopTime = DateUtils2.format("yyyy-MM-dd HH:mm",DateUtils2.parseDate(dateTimeStr));
                            stopTimeDisplay = DateUtils2.formatDisplay(dateTimeStr);
                            headerHolder.mStopDateTv.setText(stopTimeDisplay);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or format failure is printed and skips the rest of the update for
                    // this pick.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows no_data when the server sent no car types; otherwise opens a single-choice list
     * preselected at carTypeIndex, where the picked index selects the matching UseCarType.
     */
    private void showCarTypePicker() {
        if (carTypes == null || carTypes.size() == 0) {
            showToast(getActivity().getString(R.string.no_data));
        } else {
            StringSelectView typeDialog = StringSelectView.create(getActivity());
                    typeDialog.setSelectedIndex(carTypeIndex)
                    .setTitle(getActivity().getString(R.string.user_car_style))
                    .addItems(carTypeNames)
                    .setOnSelectListener(new StringSelectView.OnSelectListener() {
                        @Override
                        public void onClick(int index, String name) {
                            headerHolder.mCarTypeTv.setText(name);
                            selectedCarType = carTypes.get(index);
                            carTypeIndex = index;
                        }
                    })
                    .setStyle(1)
                    .show();
        }
    }
    /**
     * Same flow as the car type picker, storing selectedCarScope and carScopeIndex for the use
     * scopes.
     */
    private void showCarScopePicker(){
        if (carScopes == null || carScopes.size() == 0) {
            showToast(getActivity().getString(R.string.no_data));
        } else {
            StringSelectView typeDialog = StringSelectView.create(getActivity());
            typeDialog.setSelectedIndex(carScopeIndex)
                    .setTitle(getActivity().getString(R.string.use_car_range))
                    .addItems(carScopeNames)
                    .setOnSelectListener(new StringSelectView.OnSelectListener() {
                        @Override
                        public void onClick(int index, String name) {
                            headerHolder.mCarRangeTv.setText(name);
                            selectedCarScope = carScopes.get(index);
                            carScopeIndex = index;
                        }
                    })
                    .setStyle(1)
                    .show();
        }
    }

    /**
     * The result arrives in the RC_FOR_TIME_LOCATION_SELECT branch as the location extra; a down
     * search also puts down into the intent.
     */
    private void openLocationSearch(){
        Intent intent = new Intent(getActivity(), NewSearchLocationActivity.class);
        if (isDownLocation) {
            intent.putExtra("", "down");
        } else {
            intent.putExtra("", "");
        }
        startActivityForResult(intent, RC_FOR_TIME_LOCATION_SELECT);
    }

    /**
     * The grid holds at most MAX_SIZE pictures, which is 5, and car_easy_apply_uploadpic_big is
     * passed as its drawable.
     */
    private void initPicGrid() {
        imageSelector = ImageGridManager.newInstance(getActivity(), headerHolder.mPicGridView, MAX_SIZE, R.drawable.car_easy_apply_uploadpic_big);
    }

    /**
     * 获取常用地址和路线
     */
    private void showCommonAddresses(final boolean  isDown, final String title){
        // Loads the common addresses and routes; when there are none, it opens the common-address
        // screen instead. A NORMAL entry fills the up or down field directly, while any other
        // entry is a route whose detail is fetched by id and fills the whole trip through
        // onOwnAddressesLoaded.
        CommonUsedAddressAndRouteModle addressAndRouteModle = new CommonUsedAddressAndRouteModle(getActivity());
        addressAndRouteModle.fetchAddressAndRoutes(0);
        addressAndRouteModle.setCallback(new CommonUsedAddressAndRouteModle.AddressAndRouteCallback() {
            @Override
            public void onAddressAndRouteLoaded(List<CommonUsedAddressAndRouteBean> informations) {
                if (informations.size() == 0) {//引导用户去添加常用地址
                    launchActivity(TGCommonUsedAddressActivity.class);
                } else {
                    if (informations == null || informations.size() == 0) {//无常用地址
                    } else {
                        // Labels and route ids are rebuilt in one pass, so both keep the same
                        // indices as informations; entries NORMAL X and a route from A to B give
                        // the labels X and A——B.
                        addressNames.clear();
                        routeIds.clear();
                        for (int i = 0; i < informations.size(); i++) {
                            if (informations.get(i).getType()!=null && informations.get(i).getType().equals("NORMAL")){
                                addressNames.add(informations.get(i).getAddress());
                            }else{
                                StringBuffer stringBuffer = new StringBuffer();
                                stringBuffer.append(informations.get(i).getUpAddress()).append("——").append(informations.get(i).getDownAddress());
                                addressNames.add(stringBuffer.toString());
                            }
                            routeIds.add(informations.get(i).getRouteId());
                        }
                    }

                    final StringSelectView addressDialog = StringSelectView.create(getActivity(), true);
                    addressDialog.setSelectedIndex(0)
                            .setTitle(title)
                            .addItems(addressNames)
                            .setOnSelectListener(new StringSelectView.OnSelectListener() {
                                @Override
                                public void onClick(int index, String name) {
                                    // A pick counts as a plain address when its label equals the
                                    // entry's address, which holds for NORMAL entries. Route
                                    // labels join two addresses, so they take the route branch
                                    // when they carry a route id.
                                    if (name.equals(informations.get(index).getAddress())){
                                        if (isDown){
                                            headerHolder.mDownLocation.setText(name);
                                        } else {
                                            headerHolder.mUpLocation.setText(name);
                                        }
                                    } else {
                                        if (!JsonUtils.isEmpty(routeIds.get(index))){
                                            String routeId = routeIds.get(index);
                                            //请求常用路线数据
                                            searchCommonRoute(routeId);
                                        }
                                    }

                                    selectedCommonIndex = index;
                                }
                            })
                            .setStyle(1)
                            .show();

                    // The dialog's reason icon closes the list and opens the common-address
                    // screen.
                    addressDialog.getReasonIcon().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            addressDialog.dismiss();
                            launchActivity(TGCommonUsedAddressActivity.class);
                        }
                    });


                }
            }
        });
    }

    /**
     * Requests the route detail and registers this fragment as the callback, so the answer arrives
     * in onOwnAddressesLoaded.
     */
    private void searchCommonRoute(String id){
        SearchCommonRouteModle searchCommonRouteModle = new SearchCommonRouteModle(getActivity());
        searchCommonRouteModle.fetchRouteDetail(id);
        searchCommonRouteModle.setCallback(this);
    }
    /**
     * A null or empty result leaves the form unchanged; otherwise the existing stopovers are
     * dropped before the route's addresses are applied.
     */
    @Override
    public void onOwnAddressesLoaded(List<EditCommonUsedRouteBean.OwnAddressListBean> ownAddressListBeans) {
        if (ownAddressListBeans != null && ownAddressListBeans.size()>0){
            stopoverList.clear();
            applyOwnAddresses(ownAddressListBeans);
        }
    }

    /**
     * 添加经停地址
     * @param list
     */
    private void applyOwnAddresses(List<EditCommonUsedRouteBean.OwnAddressListBean> list) {
        // An empty type fills the up field, DOWN fills the down field, and VIA becomes a stopover
        // whose sequence is its index in list, so up, VIA, VIA, DOWN gives stopovers with
        // sequences 1 and 2. The manager then clears the old stopover rows and rebuilds them from
        // stopoverList.
        for (int i=0; i<list.size(); i++) {
            if (list.get(i).getType().equals("")) {
                headerHolder.mUpLocation.setText(StringDefaults.orEmpty(list.get(i).getAddress()));
            } else if (list.get(i).getType().equals("DOWN")) {
                headerHolder.mDownLocation.setText(StringDefaults.orEmpty(list.get(i).getAddress()));
            } else if (list.get(i).getType().equals("VIA")) {
                StopoverBean stopover = new StopoverBean();
                stopover.setPlace(list.get(i).getAddress());
                stopover.setLat(list.get(i).getLat());
                stopover.setLng(list.get(i).getLng());
                stopover.setSequence(i);
                stopoverList.add(stopover);
            }
        }
        addressHelper.clearStopovers(stopoverList);
        addressHelper.restoreStopovers(this.getActivity(), this, stopoverList, ownAddressList, false);
    }

    /**
     * 加载来源单位
     */
    private void loadSourceUnits() {
        // Requests the units for sourceTypeName and replaces unitList with the returned list
        // object; on failure unitList stays as it was.
        Map<String, String> params = new HashMap<>();
        params.put("sourceType", sourceTypeName);

        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                try {
                    String result = response.get("result").toString();
                    if ("success".equals(result)) {
                        String modelJson = response.get("model").toString();
                        UserUnitListBean userUnitListBean = JsonUtils.fromJson(modelJson, UserUnitListBean.class);

                        unitList = userUnitListBean.getList();
                    } else {
                        String msg = response.get("message").toString();
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.sourceUnitListUrl, params);
    }

    /**
     * 获取所属单位财务信息
     */
    private void loadFinanceInfo() {
        // Needs selectedUnit to be set, since its organisation id is the only parameter. On
        // success financeModes is replaced with the unit's modes and taxRate is updated when
        // non-empty; a null model keeps both as they were.
        Map<String, String> params = new HashMap<>();
        params.put("fromOrganId", selectedUnit.getFromOrganId());

        RequestTask requestTask = new RequestTask(context, null);
        requestTask.setRequestType(2);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> response, Map<String, String> headers) {
                try {
                    String result = response.get("result").toString();
                    if ("success".equals(result)) {
                        String modelJson = response.get("model").toString();
                        ChageUnitInfos changeUnitInfo = JsonUtils.fromJson(modelJson, ChageUnitInfos.class);

                        if (changeUnitInfo != null) {
                            financeModes.clear();
                            financeModes.addAll(changeUnitInfo.getFinanceModeList());

                            if (!JsonUtils.isEmpty(changeUnitInfo.getTaxRate())) {
                                taxRate = changeUnitInfo.getTaxRate();
                            }
                        }

                    } else {
                        String msg = response.get("message").toString();
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.unitFinanceInfoUrl, params);
    }

    /**
     * Checks the form in order and stops at the first gap with its own toast: unit, persons,
     * number, up address, each stopover, down address, car type, scope, pictures, then at least
     * one route. It then copies the form into a CarSupplementDataBean, serializes it with Gson and
     * opens CarSupplementConfirmDialog with that JSON.
     */
    private void submitOrder() {
        // Both the unit text and selectedUnit must be present, because the bean reads the unit's
        // id and name.
        if (TextUtils.isEmpty(headerHolder.mCustomerUnitTv.getText().toString().trim()) || selectedUnit == null) {
            showToast(getString(R.string.customer_unit_hint));
            return;
        }
        if (personList == null || personList.isEmpty()) {
            showToast(getString(R.string.use_car_person_choose_hint));
            return;
        }
        String carNumStr = headerHolder.mNumEdt.getText().toString().trim();
        if (TextUtils.isEmpty(carNumStr)) {
            showToast(getString(R.string.use_car_person_num_hint));
            return;
        }

        String upLocationStr = headerHolder.mUpLocation.getText().toString().trim();
        if (TextUtils.isEmpty(upLocationStr)){
            showToast(getString(R.string.uolocationnull));
            return;
        }
        // Every stopover field must contain text; the first empty one stops the submit.
        Iterator<StopoverBean> it = stopoverList.iterator();
        while (it.hasNext()) {
            StopoverBean bean = it.next();
            if (TextUtils.isEmpty(bean.getStopoverEditText().getText().toString().trim())) {
                showToast(getString(R.string.stopover_completed));
                return;
            }
        }

        String downLocationStr = headerHolder.mDownLocation.getText().toString().trim();
        if (TextUtils.isEmpty(downLocationStr)){
            showToast(getString(R.string.downlocationnull));
            return;
        }

        if (selectedCarType == null) {
            showToast(getString(R.string.use_car_type_hint));
            return;
        }
        if (selectedCarScope == null) {
            showToast(getString(R.string.use_car_range_hint));
            return;
        }
        if (imageSelector.getImages() != null && !imageSelector.getImages().isEmpty() && imageSelector.isAllUploaded()) {
            showToast(getString(R.string.upload_not_finished));
            return;
        }
        if (routeList == null || routeList.isEmpty()) {
            showToast(getString(R.string.use_car_add_trip_hint));
            return;
        }


        // 准备数据给下一个页面确认
        CarSupplementDataBean orderDataBean = new CarSupplementDataBean();
        // Codes go into scope and type and descriptions into the name fields, while the source
        // type contributes only its description.
        orderDataBean.setCustomFrom(selectedUserType.getSourceTypeDesc());
        orderDataBean.setFromOrganId(selectedUnit.getFromOrganId());
        orderDataBean.setFromOrganName(selectedUnit.getFromOrganName());
        orderDataBean.setScope(selectedCarScope.getScopeName());
        orderDataBean.setScopeName(selectedCarScope.getScopeDesc());
        orderDataBean.setNum(carNumStr);
        orderDataBean.setNote(headerHolder.mCarRemarkEdt.getText().toString());
        orderDataBean.setReason(headerHolder.mCarReasonEdt.getText().toString());
        orderDataBean.setType(selectedCarType.getTypeName());
        orderDataBean.setTypeName(selectedCarType.getTypeDesc());
        // comeBack becomes YES when set and an empty string otherwise.
        orderDataBean.setComeBack(comeBack ? "YES" : "");

        // Each uploaded picture becomes one attachment with its uploaded path and the suffix jpg;
        // with nothing uploaded, the empty list is still set.
        List<AttachmentBean> attachmentBeans = new ArrayList<>();
        if (imageSelector.getUploadedImages() != null && !imageSelector.getUploadedImages().isEmpty()) {
            for (SingleImage imageBean : imageSelector.getUploadedImages()) {
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setUrl(imageBean.getUploadedPath());
                attachmentBean.setSuffixName("jpg");
                attachmentBeans.add(attachmentBean);
            }
        }
        orderDataBean.setAttachmentJson(attachmentBeans);

        // One order car per route, taken from each CarRouteBean in route order.
        List<SupplementOrderCarBean> listCar = new ArrayList<>();
        for (CarRouteBean carBean : routeList) {
            listCar.add(carBean.getOrderCarBean());
        }
        orderDataBean.setOrderCarJson(listCar);

        // Both the displayed person names and one user entry per selected person are sent.
        orderDataBean.setUseCarPersonStr(headerHolder.mPersonTv.getText().toString());
        List<SupplementOrderUser> userList = new ArrayList<>();
        for (UseCarPersonBean bean : personList) {
            SupplementOrderUser supplementOrderUser = new SupplementOrderUser();
            supplementOrderUser.setUserId(bean.getUserId());
            supplementOrderUser.setUserPhone(bean.getUserPhone());
            supplementOrderUser.setUserRealName(bean.getUserRealName());
            userList.add(supplementOrderUser);
        }
        orderDataBean.setOrderUserListJson(userList);

        // Addresses are ordered up (empty type), then the stopovers (VIA) in list order, then down
        // (DOWN), so two stopovers give four entries; only the stopovers carry coordinates.
        List<OwnAddressBean> addressList = new ArrayList<>();
            OwnAddressBean upAddress = new OwnAddressBean();
            upAddress.setAddress(upLocationStr);
            upAddress.setType("");
            addressList.add(upAddress);

            for (StopoverBean bean : stopoverList) {
                OwnAddressBean stopover = new OwnAddressBean();
                stopover.setAddress(bean.getStopoverEditText().getText().toString().trim());
                stopover.setLat(bean.getLat());
                stopover.setLng(bean.getLng());
                stopover.setType("VIA");
                addressList.add(stopover);
            }

            OwnAddressBean downAddress = new OwnAddressBean();
            downAddress.setAddress(downLocationStr);
            downAddress.setType("DOWN");
            addressList.add(downAddress);

        orderDataBean.setAddressListJson(addressList);
        orderDataBean.setApplyServiceOrRentNeedEnsureScope(enableEnsureScope);
        orderDataBean.setEnsureScope(ensureScopeHelper.isInsideChecked());
        // The JSON string is logged under TAG and then handed to the dialog as its only argument.
        String orderData = JsonUtils.getGson().toJson(orderDataBean);
        LogUtils.debug(TAG, "***** Save CarSupplementDataBean ***** " + orderData);
        CarSupplementConfirmDialog.newInstance(orderData).show(getFragmentManager(), "confirm_dialog");
    }


    /**
     * Holds the header views. As a non-static inner class its handlers read and change the
     * fragment's state directly; ButterKnife.bind in the constructor fills the fields and
     * handlers, and unbindButterKnife releases them from onDestroyView.
     */
    class HeaderViewHolder {
        @BindView(R.id.ll_pic)
        RecyclerView mUserTypeListView;
        @BindView(R.id.bus_ticket_tv)
        TextView mCustomerUnitTv;
        @BindView(R.id.bg_image)
        TextView mPersonTv;
        @BindView(R.id.no_data_rl)
        EditText mNumEdt;
        @BindView(R.id.tv_empty1)
        TextView mStartDateTv;
        @BindView(R.id.et_up_plcae)
        TextView mStopDateTv;
        @BindView(R.id.iv_hour)
        ImageView mUpLocationDingwei;
        @BindView(R.id.iv_day)
        TextView mBtnCommon;
        @BindView(R.id.divide_peibeidriver)
        ContainsEmojiEditText mUpLocation;
        @BindView(R.id.et_associatepeople)
        LinearLayout mStopoverRootView;
        @BindView(R.id.et_associatephone)
        ImageView mAddStopover;
        @BindView(R.id.ll_wf_tip)
        ImageView mDownLocationDingwei;
        @BindView(R.id.iv_tip)
        TextView mBtnCommonDown;
        @BindView(R.id.ll_normal_place)
        ContainsEmojiEditText mDownLocation;
        @BindView(R.id.bus_line_empty_tv)
        SwitchButton mTripBtn;
        @BindView(R.id.alert_card)
        TextView mCarTypeTv;
        @BindView(R.id.poi_status)
        TextView mCarRangeTv;
        @BindView(R.id.jieguolicheng)
        ContainsEmojiEditText mCarReasonEdt;
        @BindView(R.id.bus_search_result_reset_tv)
        ContainsEmojiEditText mCarRemarkEdt;
        @BindView(R.id.ll_warn)
        NoScrollGridView mPicGridView;
        @BindView(R.id.carno)
        ConstraintLayout mCustomFromLayout;
        @BindView(R.id.starttime)
        ConstraintLayout mCustomerUnitLayout;
        @BindView(R.id.endlicheng)
        ImageView mUnitImage;

        private Unbinder unbinder;

        HeaderViewHolder(View view) {
            unbinder = ButterKnife.bind(this, view);
        }

        public void unbindButterKnife() {
            unbinder.unbind();
        }

        /**
         * Caps the number at 999: typing 1000 shows use_car_max_num formatted with 999 and writes
         * 999 back, which fires this watcher again but stops there because 999 is not above 999.
         */
        @OnTextChanged(value = 2131756398, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
        public void afterTextChanged(Editable editable) {
            LogUtils.debug(TAG, "Editable:" + editable);
            if (!TextUtils.isEmpty(editable) && Integer.parseInt("" + editable)>999){
                showToast(String.format(CarSupplementFragment.this.getString(R.string.use_car_max_num), 999));
                headerHolder.mNumEdt.setText("999");
            }

        }

        /**
         * Dispatches by view id. The unit field ignores taps for the THIS type and shows
         * custom_unit_disable_hit while routes exist, and both date fields open the same picker
         * for start or stop.
         */
        @OnClick({2131756365, 2131756367, 2131755789, 2131755791, 2131756376, 2131756512, 2131756403})
        public void onViewClicked(View view) {
            int id = view.getId();
            if (id == R.id.customer_unit_tv) {

                if (!customUnitLocked) {
                    if (routeEditable) {
                        openUnitSelector();
                    } else {
                        showToast(getString(R.string.custom_unit_disable_hit));
                    }
                }

            } else if (id == R.id.person_tv) {
                // handled by the person selector attached in initView
            } else if (id == R.id.start_date_tv) {
                showDateTimePicker(true);
            } else if (id == R.id.stop_date_tv) {
                showDateTimePicker(false);
            } else if (id == R.id.car_type_tv) {
                showCarTypePicker();
            } else if (id == R.id.car_range_tv) {
                showCarScopePicker();
            } else if (id == R.id.car_info_tv) {
                // no action
            }
        }

        /**
         * isDownLocation is set before the search or the dialog opens, so the answer goes to the
         * matching field.
         */
        @OnClick({2131755570, 2131755571, 2131755581, 2131755582})
        public void onLocationViewClicked(View view) {
            int id = view.getId();
            if (id == R.id.up_location_dingwei) {
                isDownLocation = false;
                openLocationSearch();
            } else if (id == R.id.down_location_dingwei) {
                isDownLocation = true;
                openLocationSearch();
            } else if (id == R.id.btn_common) {
                isDownLocation = false;
                showCommonAddresses(isDownLocation, CarSupplementFragment.this.getActivity().getString(R.string.common_up_address));
            } else if (id == R.id.btn_common_down) {
                isDownLocation = true;
                showCommonAddresses(isDownLocation, CarSupplementFragment.this.getActivity().getString(R.string.common_down_address));
            }
        }


    }

    /**
     * Holds the footer views and colours part of the commit hint; its unbinder is released from
     * onDestroyView.
     */
    class FooterViewHolder {
        @BindView(R.id.dialogcancel)
        TextView mAddTripTv;
        @BindView(R.id.tv_cellphone)
        BigButton mButton;
        @BindView(R.id.lv_bus_line)
        TextView mConfirmTv;

        private Unbinder unbinder;

        FooterViewHolder(View view) {
            unbinder = ButterKnife.bind(this, view);
            String commitHint = CarSupplementFragment.this.getString(R.string.commit_hint);
            SpannableStringBuilder style = new SpannableStringBuilder(commitHint);
            // 设置指定位置文字颜色
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c3)), 7, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mConfirmTv.setText(style);
        }

        public void unbindButterKnife() {
            unbinder.unbind();
        }

        /**
         * The button runs submitOrder. Add trip needs the loaded form data and a unit. It passes
         * the chosen drivers, the car and driver lists, the finance modes, the routes, the tax
         * rate and the organisation id, so the route screen starts from the current state, and its
         * answer returns in the RC_FOR_USE_CAR_ROUTE branch.
         */
        @OnClick({2131755745, 2131756521})
        public void onViewClicked(View view) {
            int id = view.getId();
            if (id == R.id.button) {
                submitOrder();
            } else if (id == R.id.add_trip_tv) {
                if (supplementBean == null || selectedUnit == null) {
                    showToast(getString(R.string.car_route_jump_hint));
                    return;
                }
                Intent intent = new Intent(context, RouteListActivity.class);
                intent.putExtra("selected_car_driver", JsonUtils.getGson().toJson(driverList));
                intent.putExtra("car_list", JsonUtils.getGson().toJson(supplementBean.getCarList()));
                intent.putExtra("driver_list", JsonUtils.getGson().toJson(supplementBean.getDriverList()));
                intent.putExtra("finance_mode_list", JsonUtils.getGson().toJson(financeModes));
                intent.putExtra("route_list", JsonUtils.getGson().toJson(routeList));
                intent.putExtra("fee_rate", taxRate);
                intent.putExtra("fromOrganId", selectedUnit.getFromOrganId());
                startActivityForResult(intent, RC_FOR_USE_CAR_ROUTE);
            }

        }
    }
}

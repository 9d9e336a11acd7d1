/*
 * Shows a list of cooperating organizations fetched from the server, lets the user pick one or
 * several, and hands the picks back through a static listener when the submit button is pressed.
 * onCreate reads the saved area and the intent extras, builds the action bar, list and area
 * picker, then starts a background location lookup, the list request and the
 * appointed-organization request in that order. The two requests share the factories list: the
 * list load pre-checks entries the caller passed in, and both callbacks mark appointed entries
 * because either may finish first. Callers must open the screen through start or startBudan, since
 * only they set chooseCallback.
 */
package com.obvoto.careasy.weibao.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.AddressDtailsEntity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.AddressModel;
import com.obvoto.careasy.baselib.base.ui.button.BigButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

import com.obvoto.careasy.baselib.library.utils.asset.AssetReader;
import com.obvoto.careasy.baselib.library.utils.locationutils.BDLoacationsingle;
import com.obvoto.careasy.baselib.view.area.AreaPicker;
import com.obvoto.careasy.baselib.view.area.OnAreaSelectedListener;
import com.obvoto.careasy.weibao.R2;
import com.obvoto.careasy.weibao.adapter.FactoryAdapter;
import com.obvoto.careasy.weibao.bean.WeiBaoFactoryBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Implements OnAreaSelectedListener so the area picker reports each pick to onAreaSelected, which
 * reloads the list filtered by that area.
 */
public class WeiBaoChooseFactoryActivity extends BaseActivity implements OnAreaSelectedListener {

    @BindView(R2.id.listView)
    ListView listView;
    @BindView(R2.id.submit)
    BigButton submit;
    @BindView(R2.id.linearLayout2)
    LinearLayout linearLayout2;
    @BindView(R2.id.iv_choose_all)
    ImageView ivChooseAll;
    @BindView(R2.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R2.id.ll_choose_all)
    LinearLayout llChooseAll;

    private TextView areaText;

    /**
     * Replaced by a new list object on every successful load, so the adapter is rebuilt each time;
     * the code allows it to be null.
     */
    private List<WeiBaoFactoryBean> factories = new ArrayList<>();
    /**
     * Starts as the list passed by the caller and is used to pre-check matching rows; on submit it
     * is cleared and refilled with the chosen rows.
     */
    private List<WeiBaoFactoryBean> selectedFactories = new ArrayList<>();

    /**
     * Static, so it is shared by every instance; start and startBudan set it, and submit does
     * nothing while it is null.
     */
    public static OnFactoryListLoadedListener chooseCallback;

    private FactoryAdapter factoryAdapter;

    private BDLoacationsingle bdLocation;
    private String[] addressParts;

    private AreaPicker areaPicker = null;
    /**
     * Empty until the area picker reports a pick; while empty, loadFactories sends no areaId.
     */
    private String selectedAreaId = "";
    /**
     * Saved area id from preferences, sent only by onSaved.
     */
    private String areaId;

    private String locatedCity = "";

    private SharedPreferences userInfoPrefs;
    private boolean allChosen = false;

    /**
     * Updated only when a load returns a non-empty list; updateChooseAllIcon compares the chosen
     * count against it.
     */
    private int factoryCount = 0;

    /**
     * When true, the list allows at most one chosen row and the choose-all control is hidden.
     */
    private boolean budan;
    private String isLaw;
    private String carNo;
    private String weibaoCarId;
    private String weibaoCarSign;
    private String weibaoDeptId;
    /**
     * Filled only by onSaved's response and never cleared, so ids from each response are appended.
     */
    private List<String> appointedOrganIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.weibao_car_easy_re_weibao_choose_factory);
        ButterKnife.bind(this);
        // Runs before onSaved, which sends areaId.
        loadUserArea();
        // Must run before loadFactories, because showFactoryList reads selectedFactories to
        // pre-check rows.
        readIntentExtras();
        // Assigns areaText, which the location callback in startLocating writes to.
        setupActionBar();
        // Creates areaPicker, which showAddress and loadLocationData use once the location
        // arrives.
        initListAndArea();
        startLocating();
        loadFactories();
        // This request runs alongside loadFactories; whichever returns second sees both the
        // factory list and the appointed ids, so both callbacks repeat the same matching.
        onSaved();
    }

    /**
     * Asks the server which organizations are appointed for this car and marks matching factory
     * rows as appointed; failures are only printed.
     */
    private void onSaved() {
        SharedPreferences userInfoPrefs = CommonUtils.getSharedPreferences(WeiBaoChooseFactoryActivity.this, "user_info_car");
        String organId = userInfoPrefs.getString("organid", "");
        Map<String, String> params = new HashMap<>();
        params.put("isNeedInterceptUrl", "YES");
        // isLaw is sent as YES only when it equals YES exactly; null, empty or any other value
        // sends NO.
        if (!JsonUtils.isEmpty(isLaw) && TextUtils.equals("YES", isLaw)) {
            params.put("isLaw", "YES");
        } else {
            params.put("isLaw", "NO");
        }
        params.put("organId", organId);
        // Optional filters are added only when non-empty.
        if (!JsonUtils.isEmpty(areaId)) {
            params.put("areaId", areaId);
        }
        if (!JsonUtils.isEmpty(carNo)) {
            params.put("carNo", carNo);
        }

        if (!JsonUtils.isEmpty(weibaoCarId)) {
            params.put("carId", weibaoCarId);
        }
        if (!JsonUtils.isEmpty(weibaoCarSign)) {
            params.put("carSign", weibaoCarSign);
        }
        if (!JsonUtils.isEmpty(weibaoDeptId)) {
            params.put("deptId", weibaoDeptId);
        }

        HttpRequestTask requestTask = new HttpRequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> maps) {
                try {
                    String result = (String) maps.get("result");
                    // A missing result makes equals throw, which the catch below swallows.
                    if (result.equals("success")) {
                        String model = (String) maps.get("model");
                        Map<String, String> parse = JsonUtils.toMap(model);
                        String list = parse.get("list");
                        if (!JsonUtils.isEmpty(list)) {
                            JSONArray array = new JSONArray(list);
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Each array element must be a string; any other type throws
                                    // ClassCastException and the rest of the response is skipped.
                                    String o = (String) array.get(i);
                                    appointedOrganIds.add(o);
                                }
                            }
                        }
                        // If the list has not loaded yet nothing is marked here; loadFactories
                        // applies the same ids after it loads.
                        if (appointedOrganIds != null && appointedOrganIds.size() != 0 &&
                                factories != null && factories.size() != 0) {
                            for (int i = 0; i < appointedOrganIds.size(); i++) {
                                String id = appointedOrganIds.get(i);
                                for (int j = 0; j < factories.size(); j++) {
                                    WeiBaoFactoryBean weiBaoFactoryBean = factories.get(j);
                                    String organId1 = weiBaoFactoryBean.getOrganId();
                                    if (!JsonUtils.isEmpty(organId1) && organId1.equals(id)) {
                                        weiBaoFactoryBean.setAppoint(true);
                                        // Stops at the first row with this id, so duplicate
                                        // organIds in the list are marked only once.
                                        break;
                                    }
                                }
                            }
                        }
                        if (factoryAdapter != null) {
                            factoryAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.repairAppointOrganUrl, params);
    }

    private void loadUserArea() {
        userInfoPrefs = CommonUtils.getSharedPreferences(WeiBaoChooseFactoryActivity.this, "user_info_car");
        areaId = userInfoPrefs.getString("areaId", "");
    }

    /**
     * Polls the location helper on a background thread and, on the UI thread, shows the located
     * city and fills the area picker.
     */
    private void startLocating() {
        bdLocation = new BDLoacationsingle(this);
        AsyncTask task = new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return waitForAddress((String[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                showAddress((String) o);
            }

            // Polls until the location service delivers a result
            protected String waitForAddress(String... params) {
                String result = null;
                // Busy loop: calls getProvinceCity repeatedly until it returns non-null, keeping
                // the background thread busy until then.
                while (result == null) {
                    result = bdLocation.getProvinceCity();
                }
                return result;
            }

            protected void showAddress(String str) {
                // The string error means the lookup failed; any other result is colon-separated
                // with the city first, so "Cityname:rest" puts Cityname in the title.
                if (str.equals("error")) {
                    showToast(getString(R2.string.get_address_fail));
                } else {
                    addressParts = str.split(":");
                    locatedCity = addressParts[0];
                    areaText.setVisibility(View.VISIBLE);
                    areaText.setText(locatedCity);
                    // The picker becomes reachable only after a location result, because the click
                    // listener is attached here.
                    areaText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            areaPicker.show(v);
                        }
                    });
                    // Called after locatedCity is set, since loadLocationData passes it to the
                    // picker.
                    loadLocationData();
                }
            }
        };
        task.execute(new String[0]);
    }

    /**
     * Parses the location.txt asset into the picker's province tree and preselects the located
     * city; it returns quietly if any level of the parsed data is missing.
     */
    private void loadLocationData() {
        AddressDtailsEntity addressDetailsEntity;
        AddressModel addressModel;
        String json = AssetReader.readAsset(this, "location.txt");
        addressModel = JsonUtils.fromJson(json, AddressModel.class);
        if (addressModel == null) {
            return;
        }
        addressDetailsEntity = addressModel.Result;
        if (addressDetailsEntity == null || addressDetailsEntity.ProvinceItems == null
                || addressDetailsEntity.ProvinceItems.Province == null) {
            return;
        }
        areaPicker.setProvinces(addressDetailsEntity.ProvinceItems.Province);
        areaPicker.setLocation(locatedCity, addressDetailsEntity.City, addressDetailsEntity.Area);
    }

    /**
     * Toggles the tapped row and, in budan mode, clears every other row, so at most one stays
     * chosen: with A chosen, tapping B leaves only B, and tapping B again leaves none.
     */
    private void initListAndArea() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (factories != null && factories.size() != 0) {
                    for (int i = 0; i < factories.size(); i++) {
                        if (i == position) {
                            factories.get(i).setChoosed(!factories.get(i).isChoosed());
                        } else {
                            if (budan) {
                                factories.get(i).setChoosed(false);
                            }
                        }
                    }
                    // The adapter exists here because showFactoryList creates it whenever
                    // factories is non-empty.
                    factoryAdapter.notifyDataSetChanged();
                }
                updateChooseAllIcon();
            }
        });

        areaPicker = new AreaPicker(this);
        areaPicker.setOnAreaSelectedListener(this);
    }


    /**
     * Requests the organization list, filtered by the picked area when there is one, then rebuilds
     * the list view and reapplies appointed marks.
     */
    private void loadFactories() {
        SharedPreferences userInfoPrefs = CommonUtils.getSharedPreferences(WeiBaoChooseFactoryActivity.this, "user_info_car");
        String organId = userInfoPrefs.getString("organid", "");
        Map<String, String> params = new HashMap<>();
        params.put("organId", organId);
        params.put("isNeedInterceptUrl", "YES");
        if (!JsonUtils.isEmpty(selectedAreaId)) {
            params.put("areaId", selectedAreaId);
        }

        HttpRequestTask requestTask = new HttpRequestTask(this, null);
        requestTask.setMode(0);
        requestTask.setCallback(new HttpRequestTask.HttpCallback() {
            @Override
            public void onComplete(Map<String, Object> maps) {
                try {
                    String result = (String) maps.get("result");
                    if (result.equals("success")) {
                        String model = (String) maps.get("model");
                        Map<String, String> modelMap = JsonUtils.toMap(model);
                        String factoryListJson = modelMap.get("list");
                        TypeToken<List<WeiBaoFactoryBean>> typeToken = new TypeToken<List<WeiBaoFactoryBean>>() {
                        };
                        // Empties the old list object, which the old adapter still holds, before
                        // the field is replaced.
                        factories.clear();
                        factories = JsonUtils.fromJson(factoryListJson, typeToken);
                        if (factories != null && factories.size() != 0) {
                            factoryCount = factories.size();
                        }
                        // Builds the adapter and applies pre-checks before the appointed marks;
                        // the notify below refreshes the rows for those marks.
                        showFactoryList();
                        if (appointedOrganIds != null && appointedOrganIds.size() != 0 &&
                                factories != null && factories.size() != 0) {
                            for (int i = 0; i < appointedOrganIds.size(); i++) {
                                String id = appointedOrganIds.get(i);
                                for (int j = 0; j < factories.size(); j++) {
                                    WeiBaoFactoryBean weiBaoFactoryBean = factories.get(j);
                                    String organId1 = weiBaoFactoryBean.getOrganId();
                                    if (!JsonUtils.isEmpty(organId1) && organId1.equals(id)) {
                                        weiBaoFactoryBean.setAppoint(true);
                                        break;
                                    }
                                }
                            }
                        }
                        if (factoryAdapter != null) {
                            factoryAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // On a non-success result the server's message is shown; if message is
                        // missing, the exception lands in the catch and the generic error toast
                        // appears.
                        String message = maps.get("message").toString();
                        showToast(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R2.string.system_error));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.repairCooperationOrganListUrl, params);
    }

    /**
     * Pre-checks rows whose organId matches one the caller passed in, then shows either the list
     * with its bottom bar or the empty view.
     */
    private void showFactoryList() {
        if (selectedFactories != null && selectedFactories.size() != 0) {
            for (int i = 0; i < selectedFactories.size(); i++) {
                WeiBaoFactoryBean temp = selectedFactories.get(i);
                String s = temp.getOrganId();
                // Without loaded rows there is nothing to match, so matching stops.
                if (factories == null || factories.size() == 0) {
                    break;
                }
                for (int j = 0; j < factories.size(); j++) {
                    if (!JsonUtils.isEmpty(s)
                            && !JsonUtils.isEmpty(factories.get(j).getOrganId())
                            && TextUtils.equals(s, factories.get(j).getOrganId())) {
                        factories.get(j).setChoosed(true);
                        break;
                    }
                }
            }
        }
        if (factories != null && factories.size() != 0) {
            llBottom.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.GONE);
            // A new adapter is made on every load because factories is a new list object each
            // time.
            factoryAdapter = new FactoryAdapter(this, factories);
            listView.setAdapter(factoryAdapter);
        } else {
            llBottom.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            linearLayout2.setVisibility(View.VISIBLE);
        }
        // Keeps the choose-all icon in step with the pre-checked rows.
        updateChooseAllIcon();
    }

    /**
     * Stores the listener statically before launching; the list is cast to Serializable, which
     * throws if its runtime type does not implement it.
     */
    public static void start(Context context, List<WeiBaoFactoryBean> factories,
                             OnFactoryListLoadedListener listener, String isLaw, String carNo, String weibaoCarId, String weibaoCarSign, String weibaoDeptId) {
        chooseCallback = listener;
        Intent intent = new Intent(context, WeiBaoChooseFactoryActivity.class);
        intent.putExtra("list", (Serializable) factories);
        intent.putExtra("isLaw", isLaw);
        intent.putExtra("carNo", carNo);
        intent.putExtra("weibaoCarId", weibaoCarId);
        intent.putExtra("weibaoCarSign", weibaoCarSign);
        intent.putExtra("weibaoDeptId", weibaoDeptId);
        context.startActivity(intent);
    }

    /**
     * Same as start but also passes budan, which switches the screen to single selection.
     */
    public static void startBudan(Context context, List<WeiBaoFactoryBean> factories, OnFactoryListLoadedListener listener,
                                  boolean budan, String isLaw, String carNo, String weibaoCarId, String weibaoCarSign, String weibaoDeptId) {
        chooseCallback = listener;
        Intent intent = new Intent(context, WeiBaoChooseFactoryActivity.class);
        intent.putExtra("list", (Serializable) factories);
        intent.putExtra("budan", budan);
        intent.putExtra("isLaw", isLaw);
        intent.putExtra("carNo", carNo);
        intent.putExtra("weibaoCarId", weibaoCarId);
        intent.putExtra("weibaoCarSign", weibaoCarSign);
        intent.putExtra("weibaoDeptId", weibaoDeptId);
        context.startActivity(intent);
    }

    /**
     * Sets the custom title bar; the back button finishes without calling the listener, and the
     * right title view becomes areaText for the location label.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R2.layout.car_easy_rent_action_bar_title);
        TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R2.id.actionbar_title);
        titleTextView.setText(getResources().getString(R2.string.choose_weibao_company));
        Button leftButton = (Button) actionBar.getCustomView().findViewById(R2.id.btn_title_back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        areaText = (TextView) actionBar.getCustomView().findViewById(R2.id.acitionbar_right_title);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        submit.setText(getString(R2.string.sure));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Becomes null when the caller passed no list; showFactoryList and submit both allow
            // this.
            selectedFactories = (List<WeiBaoFactoryBean>) getIntent().getSerializableExtra("list");
            isLaw = intent.getStringExtra("isLaw");
            carNo = intent.getStringExtra("carNo");
            weibaoCarId = intent.getStringExtra("weibaoCarId");
            weibaoCarSign = intent.getStringExtra("weibaoCarSign");
            weibaoDeptId = intent.getStringExtra("weibaoDeptId");
            budan = intent.getBooleanExtra("budan", false);
            // Select-all is hidden in budan mode, where only one row can be chosen.
            if (budan) {
                llChooseAll.setVisibility(View.GONE);
            } else {
                llChooseAll.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Labels the title from the pick, treating the picker's please-choose placeholder as no
     * choice: a placeholder area shows province plus city, an empty area with a placeholder city
     * shows the province alone, then the list is reloaded for the picked area id.
     */
    @Override
    public void onAreaSelected(String province, String city, String area) {
        if (!TextUtils.isEmpty(city) && city != null) {
            if (!TextUtils.isEmpty(area) && area != null) {
                if (TextUtils.equals(area, getString(R2.string.pleasechoose))) {
                    areaText.setText(province + city);
                } else {
                    areaText.setText(city + area);
                }
            } else {
                if (TextUtils.equals(city, getString(R2.string.pleasechoose))) {
                    areaText.setText(province);
                } else {
                    areaText.setText(province + city);
                }
            }
        } else {
            areaText.setText(province);
        }
        selectedAreaId = areaPicker.getSelectedAreaId();
        loadFactories();
    }


    /**
     * Counts chosen rows and shows the selected icon only when that count equals factoryCount; for
     * example 3 loaded and 3 chosen gives selected, 2 chosen gives normal, and 0 loaded with none
     * chosen compares 0 to 0 and also gives selected.
     */
    private void updateChooseAllIcon() {
        int i = 0;
        if (factories != null && factories.size() != 0) {
            for (int j = 0; j < factories.size(); j++) {
                if (factories.get(j).isChoosed()) {
                    i++;
                }
            }
        }
        if (i == factoryCount) {
            ivChooseAll.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
            allChosen = true;
        } else {
            ivChooseAll.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
            allChosen = false;
        }
    }

    @OnClick({R2.id.iv_choose_all, R2.id.submit})
    public void onClick(View view) {
        int i = 0;
        if (view.getId() == R2.id.iv_choose_all) {
            if (!allChosen) {
                if (factories != null && factories.size() != 0) {
                    for (int j = 0; j < factories.size(); j++) {
                        factories.get(j).setChoosed(true);
                    }
                    // The adapter exists whenever factories is non-empty, because showFactoryList
                    // creates it.
                    factoryAdapter.notifyDataSetChanged();
                }
                ivChooseAll.setImageResource(R2.drawable.car_easy_list_icon_radio_selected);
                allChosen = true;
            } else {
                if (factories != null && factories.size() != 0) {
                    for (int j = 0; j < factories.size(); j++) {
                        factories.get(j).setChoosed(false);
                    }
                    factoryAdapter.notifyDataSetChanged();
                }
                ivChooseAll.setImageResource(R2.drawable.car_easy_list_icon_radio_normal);
                allChosen = false;
            }
        } else if (view.getId() == R2.id.submit) {
            // With no listener set, submit neither collects rows nor closes the screen.
            if (chooseCallback != null) {
                if (selectedFactories != null) {
                    selectedFactories.clear();
                } else {
                    selectedFactories = new ArrayList<>();
                }
                if (factories != null && factories.size() != 0) {
                    while (i < factories.size()) {
                        if (factories.get(i).isChoosed()) {
                            selectedFactories.add(factories.get(i));
                        }
                        i++;
                    }
                }
                chooseCallback.onFactoryListLoaded(selectedFactories);
                finish();
            }
        }
    }
}

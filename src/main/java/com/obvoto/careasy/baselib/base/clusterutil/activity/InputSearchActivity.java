/*
 * Searches vehicles and organizations by name within an area and opens a detail screen for the
 * chosen row. start packs the launch values into an Intent, and onCreate reads them back through
 * onSaved before it binds views and listeners. The keyboard search action calls search, which
 * sends the name and areaId through a RequestTask with this activity as its callback. onResult
 * then rebuilds carListBeanList with organizations first and vehicles after, and onItemClick uses
 * each row's car flag to pick the screen to open.
 */
package com.obvoto.careasy.baselib.base.clusterutil.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.clusterutil.adapter.CarListAdapter;
import com.obvoto.careasy.baselib.base.clusterutil.bean.CarListBean;
import com.obvoto.careasy.baselib.constant.CarMapUrlConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance handles the clear and cancel clicks, list row taps and network replies, so all of
 * them work on the same fields.
 */
public class InputSearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        RequestTask.RequestCallback {

    private ContainsEmojiEditText mSearchEditText;
    private ImageButton mSearchClear;
    private TextView mCancleTv;
    private ListView mSearchLv;

    /**
     * These are filled from the launching Intent in onSaved. areaId goes into the request and to
     * both detail screens, while point and belongSource are only passed on to
     * OrganSearchMarkerActivity.
     */
    private String organType;
    private String areaId;
    private String type;
    private String point;
    private String belongSource;

    /**
     * The adapter wraps this same list object, so clearing it and calling notifyDataSetChanged
     * empties the rows on screen. onItemClick indexes it directly by row position.
     */
    private List<CarListBean> carListBeanList = new ArrayList<>();
    private CarListAdapter carListAdapter;

    /**
     * The extra keys must match the ones onSaved reads; belongSource is stored under
     * "belong_source", not its field name.
     */
    public static void start(Context context, String organType,
                                   String areaId, String type,String point,String belongSource) {
        Intent starter = new Intent(context, InputSearchActivity.class);
        starter.putExtra("organType", organType);
        starter.putExtra("areaId", areaId);
        starter.putExtra("type", type);
        starter.putExtra("point", point);
        starter.putExtra("belong_source", belongSource);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_input_search_activity);
        setupActionBar();
        onSaved();
        // bindViews has to run before bindListeners, because the listeners are set on the fields
        // that bindViews assigns.
        bindViews();
        bindListeners();
    }

    private void onSaved() {
        Intent intent = getIntent();
        organType = intent.getStringExtra("organType");
        areaId = intent.getStringExtra("areaId");
        type = intent.getStringExtra("type");
        point = intent.getStringExtra("point");
        belongSource = getIntent().getStringExtra("belong_source");
    }

    private void bindListeners() {
        mSearchClear.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
        mSearchLv.setOnItemClickListener(this);
        // 搜索确定按钮
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Other editor actions return false, so the default handling for them still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimming makes input of only spaces count as empty: "  " becomes "" and the
                    // hint toast is shown in place of a request.
                    String name = StringDefaults.orEmpty(mSearchEditText.getText().toString().trim());
                    if (TextUtils.isEmpty(name)) {
                        showToast(R.string.bus_search_null_hint);
                    } else {
                        // 搜索车辆和车组
                        search(name);
                    }
                    // The search action is consumed even when the input was empty and no request
                    // was sent.
                    handled = true;
                }
                return handled;
            }
        });

        // 搜索输入框内容改变
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text. INVISIBLE keeps its space in
                // the layout, so the field does not shift.
                if (s != null && s.length() > 0) {
                    mSearchClear.setVisibility(View.VISIBLE);
                } else {
                    mSearchClear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void search(String name) {
        Map<String, String> searchParams = new HashMap<>();
        searchParams.put("areaId", areaId);
        // The literal "all" is sent, not the type field read from the Intent.
        searchParams.put("type", "all");
        searchParams.put("name", name);
        RequestTask searchTask = new RequestTask(this, null);
        searchTask.setMode(0);
        searchTask.setCallback(this);
        searchTask.execute(CarMapUrlConstants.VEHICLE_AND_ORGANS_URL, searchParams);
    }

    private void setupActionBar() {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getString(R.string.supervision));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // Only the custom view set above is shown, so the back button and title come from that
            // layout.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void bindViews() {
        mSearchEditText = (ContainsEmojiEditText) findViewById(R.id.query);
        mSearchClear = (ImageButton) findViewById(R.id.search_clear);
        mCancleTv = (TextView) findViewById(R.id.tv_cancle);
        mSearchLv = (ListView) findViewById(R.id.lv_search);
    }

    @Override
    public void onResult(Map<String, Object> data, Map<String, String> addition) {
        try {
            if (data != null) {
                // The old results are cleared on every response that is not null, even a failure.
                // A failed search therefore leaves carListBeanList empty, and the adapter is
                // notified at once so the earlier rows are not shown.
                carListBeanList.clear();
                if (carListAdapter != null) {
                    carListAdapter.notifyDataSetChanged();
                }
                // The reply carries result, message and model. Only a result of "success" fills
                // the list; any other result leaves it empty with no message.
                String resultStr = (String) data.get("result");
                String msg = (String) data.get("message");
                String model = (String) data.get("model");
                if (!JsonUtils.isEmpty(resultStr)) {
                    if ("success".equals(resultStr)) {
                        Map<String, Object> datas = JsonUtils.parseToMap(model);
                        // organList and carList are JSON strings inside model, and each is parsed
                        // into a List<CarListBean> with the same TypeToken.
                        String organId = (String) datas.get("organList");
                        String carId = (String) datas.get("carList");
                        final TypeToken<List<CarListBean>> type = new TypeToken<List<CarListBean>>(){};
                        //组织
                        List<CarListBean> organList = JsonUtils.fromJson(organId, type);
                        //车辆
                        List<CarListBean> carList = JsonUtils.fromJson(carId, type);
                        // If either parsed list is null, size() throws and the catch below shows
                        // the system error message.
                        if (organList.size() > 0) {
                            //把组织数据先加入
                            carListBeanList.addAll(organList);
                        }
                        if (carList.size() > 0) {
                            for (int i = 0; i < carList.size(); i++){
                                // Only vehicles get the car flag set, and onItemClick uses that
                                // flag to tell them from organizations.
                                carList.get(i).setCar(true);//是车辆类型
                            }
                            carListBeanList.addAll(carList);
                        }
                        // A new adapter is made on each success over the same list, so the rows
                        // show organizations first, then vehicles.
                        carListAdapter = new CarListAdapter(this, carListBeanList);
                        mSearchLv.setAdapter(carListAdapter);
                    }
                }
            } else {
                CommonUtils.showMessage(this, getString(R.string.system_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showMessage(this, getString(R.string.system_error));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both controls reset the same way: the field, the clear button and the list. The cancel
        // text does not close the screen.
        if (id == R.id.search_clear || id == R.id.tv_cancle) {
            mSearchEditText.setText("");
            mSearchClear.setVisibility(View.INVISIBLE);
            carListBeanList.clear();
            if (carListAdapter != null) {
                carListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches the list index because the adapter shows carListBeanList in its own
        // order.
        CarListBean bean = carListBeanList.get(position);
        // Vehicles open CarLocationActivity with the row's sign and value. Any other row opens
        // OrganSearchMarkerActivity with its data, value and sign plus the launch values.
        if (bean.isCar()){
            CarLocationActivity.start2(this, areaId, bean.getSign(), bean.getValue());
        } else {
            OrganSearchMarkerActivity.start(this, bean.getData(), bean.getValue(), bean.getSign(), point, areaId, belongSource);
        }
    }
}

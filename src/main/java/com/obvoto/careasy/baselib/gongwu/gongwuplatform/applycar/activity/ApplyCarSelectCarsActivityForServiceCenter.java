/*
 * Lets the user pick car types for a service organization, shown either as a plain list of types
 * or as a sticky-headed list of brand and model rows, chosen by a static flag. A static launch
 * stores the organ id, the caller's current selection and one listener, then starts the screen.
 * onCreate builds the views and adapters for the chosen mode and starts a refresh. loadData posts
 * the organ id to one of two endpoints, and onResult rebuilds the rows, reapplies the search text
 * and marks rows that were already selected. Confirming gathers the marked rows into the caller's
 * list, notifies whichever listener is set and finishes.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.CarTypeBrandAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil2;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarUtil4;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.baselib.view.stickylistview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyCarSelectCarsActivityForServiceCenter extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    /**
     * Holds the parsed server rows that both display lists are rebuilt from; a type 2 load
     * replaces its contents and a type 1 load appends to them.
     */
    private List<CarTypeBean> responseCarTypes = new ArrayList<>();
    private CarTypeAdapter typeAdapter;
    private CarTypeBrandAdapter brandModelAdapter;
    private List<CarTypeBean> carTypeItems = new ArrayList<>();
    private List<CarTypeBean.brandModelListBean> brandModelItems = new ArrayList<>();
    /**
     * Static and assigned by reference in launch, so clearing and refilling it on confirm changes
     * the caller's own list object, not a copy.
     */
    private static List<CarTypeBean> mListDataSelected;

    private StickyListHeadersListView stickyListView;
    private ListView listView;
    private LinearLayout empty;
    private static boolean showBrandModel;
    /**
     * Load mode read by onResult and stopRefresh: 2 is a full refresh that replaces the data and
     * stops the pull spinner, 1 appends the data and stops the footer loader.
     */
    private int type;
    private RefreshLayout swipe;
    private AutoCompleteTextView query;
    /**
     * Last search text, kept so onResult can reapply it to the adapter after new rows arrive; it
     * stays null until the user types.
     */
    private String filter;
    private static SelectCarUtil4.SelectCarTypeInterface selectCarTypeListener;
    private static String organId;
    private int mPageIndex = 0;

    private static SelectCarUtil2.CarTypeListener selectCarTypeListener2;

    /**
     * Used by callers with a SelectCarUtil4 listener. The SelectCarUtil2 listener left by an
     * earlier launch is cleared, so only this listener is notified.
     */
    public static void launch(Context activity, List<CarTypeBean> listDataSelected, SelectCarUtil4.SelectCarTypeInterface listener, String organId, boolean showBrandModel) {
        // These statics must be set before the activity starts, because onCreate reads them
        // instead of intent extras; a second launch overwrites what the first one stored.
        ApplyCarSelectCarsActivityForServiceCenter.organId = organId;
        mListDataSelected = listDataSelected;
        selectCarTypeListener = listener;
        selectCarTypeListener2 = null;
        ApplyCarSelectCarsActivityForServiceCenter.showBrandModel = showBrandModel;
        Intent intent = new Intent(activity, ApplyCarSelectCarsActivityForServiceCenter.class);
        activity.startActivity(intent);
    }

    /**
     * Same as the other launch, but for a SelectCarUtil2 listener; the SelectCarUtil4 listener is
     * likewise cleared.
     */
    public static void launch(Context activity, List<CarTypeBean> listDataSelected, SelectCarUtil2.CarTypeListener listener, String organId, boolean showBrandModel) {
        ApplyCarSelectCarsActivityForServiceCenter.organId = organId;
        mListDataSelected = listDataSelected;
        ApplyCarSelectCarsActivityForServiceCenter.showBrandModel = showBrandModel;
        selectCarTypeListener2 = listener;
        selectCarTypeListener = null;
        Intent intent = new Intent(activity, ApplyCarSelectCarsActivityForServiceCenter.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_car_select_cars_for_service_center);
        // Order matters: initViews finds the list views and swipe layout that initAdapters and
        // startRefresh then use, so moving either of the later calls earlier would hit null
        // fields.
        initExtras();
        initActionBar();
        initViews();
        initAdapters();
        startRefresh();
    }

    private void initExtras() {

    }

    private void initActionBar() {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            ((TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title)).setText(getResources().getString(R.string.selectcar));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // With only DISPLAY_SHOW_CUSTOM set, the default title and home views are hidden and
            // only the inflated back-and-title layout shows.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    //初始化组件
    private void initViews() {
        KeyboardUtils.setKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                LogUtils.log("mzkml", "键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                LogUtils.log("mzkml", "键盘隐藏 高度" + keyboardHeight);
                // Dropping focus when the keyboard closes removes the cursor from the search box,
                // so the next tap reopens the keyboard.
                query.clearFocus();
            }
        });
        MiddleButton cancelButton = (MiddleButton) findViewById(R.id.text_cancel);
        cancelButton.setSituation(4);
        MiddleButton sureButton = (MiddleButton) findViewById(R.id.text_sure);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        stickyListView = (StickyListHeadersListView) findViewById(R.id.list);
        listView = (ListView) findViewById(R.id.list1);
        // showBrandModel picks which one of the two lists is shown; initAdapters and
        // setEmptyStatus branch on the same flag, so the other list never gets an adapter.
        if (showBrandModel) {
            stickyListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            stickyListView.setVisibility(View.GONE);
        }
        empty = (LinearLayout) findViewById(R.id.empty_view);
        swipe = (RefreshLayout) findViewById(R.id.swipe_check_container);
        swipe.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        swipe.setOnRefreshListener(this);
        query = (AutoCompleteTextView) findViewById(R.id.query);
        query.addTextChangedListener(new SearchTextWatcher());

        // In brand mode the sticky list decides when a pull gesture should refresh and switches
        // the swipe layout on or off accordingly.
        stickyListView.setSwipeIsVaildListenr(new StickyListHeadersListView.SwipeValidityListener() {
            @Override
            public void onSwipeValid() {
                swipe.setEnabled(true);
            }

            @Override
            public void onSwipeInvalid() {
                swipe.setEnabled(false);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only at the very top. For example, first visible
                // position 0 with a child top of -12 means the list is scrolled slightly, so
                // enable stays false; an empty list also leaves it false.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipe.setEnabled(enable);
            }
        });
    }

    private void initAdapters() {
        if (showBrandModel) {
            brandModelAdapter = new CarTypeBrandAdapter(this, brandModelItems, organId);
            stickyListView.setAdapter(brandModelAdapter);
        } else {
            typeAdapter = new CarTypeAdapter(this, carTypeItems, mListDataSelected);
            listView.setAdapter(typeAdapter);
        }
    }

    //加载数据
    private void loadData() {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("serviceOrganId", organId);
        RequestTask rt = new RequestTask(this, null);
        rt.setRequestMode(2);
        rt.setCallback(this);
        // Brand mode and plain type mode read from different endpoints, but both send the same
        // single serviceOrganId parameter.
        if (showBrandModel) {
            rt.execute(CarEasyApiConstants.carTypeListUrl, mapParams);
        } else {
            rt.execute(CarEasyApiConstants.rentCarTypeListUrl, mapParams);
        }
    }

    //添加数据
    @Override
    public void onResult(Map<String, Object> stringObjectMap, Map<String, String> map) {
        try {
            // A missing result or message key makes toString throw a NullPointerException; the
            // catch below then stops the spinner and shows the data-exception toast.
            String result = stringObjectMap.get("result").toString();
            String message = stringObjectMap.get("message").toString();
            if ("success".equals(result)) {
                String value = stringObjectMap.get("model").toString();
                Map<String, String> mapParams = JsonUtils.parseMap(value);
                // If the model cannot be parsed into a map, an empty "list" entry is put in so the
                // following get call has a value to read.
                if (mapParams == null) {
                    mapParams = new HashMap<>();
                    mapParams.put("list", "");
                }
                List<CarTypeBean> listType = JsonUtils.fromJson(mapParams.get("list").toString(), new TypeToken<List<CarTypeBean>>() {
                });
                // An empty result on a refresh clears the rows, shows the empty view and the
                // server message; on an appended load it only shows a no-data toast and keeps the
                // rows already there.
                if (listType != null && listType.size() != 0) {
                    if (type == 2) {
                        responseCarTypes.clear();
                        responseCarTypes.addAll(listType);
                    } else if (type == 1) {
                        responseCarTypes.addAll(listType);
                    }
                } else {
                    if (type == 2) {
                        responseCarTypes.clear();
                        setEmptyStatus(true);
                        showToast(message);
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                }
                // The steps run in order: build the rows, reapply the current search text, mark
                // the earlier selection, then notify the adapter so it redraws once with
                // everything applied.
                if (showBrandModel) {
                    handleDataForBrand();
                    filterBrandModelAdapter();
                    highlightSelectedItemForBrand();
                    brandModelAdapter.notifyDataSetChanged();
                } else {
                    // carTypeItems is cleared and refilled from responseCarTypes, so a refresh
                    // replaces the rows.
                    carTypeItems.clear();
                    carTypeItems.addAll(responseCarTypes);
                    filterTypeAdapter();
                    highlightSelectedItem();
                    typeAdapter.notifyDataSetChanged();
                }
                stopRefresh();
            } else {
                // A non-success result shows the empty view and the server message, while the rows
                // already in the lists are left as they were.
                stopRefresh();
                setEmptyStatus(true);
                showToast(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopRefresh();
            showToast(getString(R.string.data_exception));
        }
    }

    /**
     * 处理加载的数据
     */
    private void handleDataForBrand() {
        // Turns the car types in responseCarTypes into the flat brand and model rows that the
        // sticky list adapter shows.
        CommonUtils.fillBrandModels(brandModelItems, responseCarTypes);
    }

    private void filterTypeAdapter() {
        if (typeAdapter != null) {
            if (typeAdapter.getFilter() != null) {
                // Reapplies the saved search text so reloaded rows stay filtered the way the user
                // last typed.
                typeAdapter.getFilter().filter(filter);
            }
        }
    }

    private void filterBrandModelAdapter() {
        if (brandModelAdapter != null) {
            if (brandModelAdapter.getFilter() != null) {
                brandModelAdapter.getFilter().filter(filter);
            }
        }
    }

    /**
     * 取已选择的车系
     */
    private void highlightSelectedItem() {
        // Each earlier selection is matched by car type id; only the first row with that id is
        // marked, because of the break, and is given the earlier count. A row whose id is null
        // makes equals throw, and onResult's catch handles it.
        if (mListDataSelected != null) {
            for (int i = 0; i < mListDataSelected.size(); i++) {
                CarTypeBean carTypeBeanSelected = mListDataSelected.get(i);
                String carTypeId = carTypeBeanSelected.getCarTypeId();
                int count = carTypeBeanSelected.getSelectedCount();
                for (int j = 0; j < carTypeItems.size(); j++) {
                    CarTypeBean carTypeBean = carTypeItems.get(j);
                    if (carTypeBean.getCarTypeId().equals(carTypeId)) {
                        carTypeBean.setSelected(true);
                        carTypeBean.setSelectedCount(count);
                        break;
                    }
                }
            }
        } else {
            Log.i("ApplyCarSelectCarsActiv", "mListDataSelected is null");
        }
    }

    /**
     * 处理已经选择的数据
     */
    private void highlightSelectedItemForBrand() {
        if (mListDataSelected != null) {
            for (int i = 0; i < mListDataSelected.size(); i++) {
                CarTypeBean carTypeBeanSelected = mListDataSelected.get(i);
                List<CarTypeBean.brandModelListBean> brandModelList = carTypeBeanSelected.getBrandModelList();
                String carTypeId = carTypeBeanSelected.getCarTypeId();
                // Selections without brand and model entries are skipped, because a brand row can
                // only match on a type, brand and model together.
                if (brandModelList != null && brandModelList.size() != 0) {
                    for (int j = 0; j < brandModelList.size(); j++) {
                        CarTypeBean.brandModelListBean brandModelListBean = brandModelList.get(j);
                        String brandName = brandModelListBean.getBrandName();
                        String modelName = brandModelListBean.getModelName();
                        int count = brandModelListBean.getSelectedCount();
                        for (int k = 0; k < brandModelItems.size(); k++) {
                            CarTypeBean.brandModelListBean brandModelBean = brandModelItems.get(k);
                            // A row must match type id, brand name and model name;
                            // TextUtils.equals counts two nulls as equal. The break leaves only
                            // the innermost loop, so the next brand entry of the same selection is
                            // still checked.
                            if (TextUtils.equals(carTypeId, brandModelBean.getCartypeId())) {
                                if (TextUtils.equals(brandName, brandModelBean.getBrandName())) {
                                    if (TextUtils.equals(modelName, brandModelBean.getModelName())) {
                                        brandModelBean.setSelected(true);
                                        brandModelBean.setSelectedCount(count);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            Log.i("ApplyCarSelectCarsActiv", "mListDataSelected is null");
        }
    }

    /**
     * 是否展示空布局
     */
    private void setEmptyStatus(boolean flag) {
        // Showing the empty view hides the active list and the swipe layout together, so
        // pull-to-refresh is also unavailable while the screen is empty.
        empty.setVisibility(flag ? View.VISIBLE : View.GONE);
        if (showBrandModel) {
            stickyListView.setVisibility(flag ? View.GONE : View.VISIBLE);
        } else {
            listView.setVisibility(flag ? View.GONE : View.VISIBLE);
        }
        swipe.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        // Each load mode has its own indicator, so only the one that type started is stopped.
        if (type == 2) {
            swipe.setRefreshing(false);
        }
        if (type == 1) {
            swipe.setLoading(false);
        }
    }

    private void startRefresh() {
        type = 2;
        mPageIndex = 0;
        // The Thread is only used as a Runnable, and posting it runs setRefreshing later on the UI
        // thread once the layout is attached; loadData here is called at once, without waiting.
        swipe.post(new Thread(new Runnable() {
            @Override
            public void run() {
                swipe.setRefreshing(true);
            }
        }));
        loadData();
    }

    @Override
    public void onRefresh() {
        type = 2;
        mPageIndex = 0;
        // Unlike startRefresh, the request is started inside the posted runnable, after the
        // spinner is shown.
        swipe.post(new Thread(new Runnable() {
            @Override
            public void run() {
                swipe.setRefreshing(true);
                loadData();
            }
        }));
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_cancel) {
            cancelSelectCarType();

        } else if (id == R.id.text_sure) {
            sureSelectCarType();

        }
    }

    /**
     * 取消选择车系
     */
    private void cancelSelectCarType() {
        finish();
    }

    /**
     * 确认选择车系
     */
    private void sureSelectCarType() {
        // In brand mode with no rows, the screen closes without notifying a listener and without
        // clearing the caller's list.
        if (showBrandModel && (brandModelItems == null || brandModelItems.size() == 0)) {
            finish();
            return;
        }
        // The caller's list is emptied here and then refilled only with rows that are marked now,
        // so anything unmarked since launch drops out.
        if (mListDataSelected == null) {
            mListDataSelected = new ArrayList<>();
        } else {
            mListDataSelected.clear();
        }
        if (showBrandModel) {
            if (brandModelItems != null && brandModelItems.size() != 0) {
                // CommonUtils builds the selected car types from the marked brand rows and adds
                // them to mListDataSelected.
                CommonUtils.collectSelected(brandModelItems, mListDataSelected);
                // Both listeners are checked because launch stores only one of them and sets the
                // other to null; if the caller passed null, the screen closes without any
                // callback.
                if (selectCarTypeListener != null) {
                    selectCarTypeListener.onCarTypesChanged(mListDataSelected);
                }
                if (selectCarTypeListener2 != null) {
                    selectCarTypeListener2.onCarTypesSelected(mListDataSelected);
                }
                brandModelItems = null;
            }
        } else {
            // In type mode, a row counts as chosen only by its selected flag, which
            // highlightSelectedItem sets for earlier picks.
            for (int i = 0; i < carTypeItems.size(); i++) {
                CarTypeBean carTypeBean = carTypeItems.get(i);
                if (carTypeBean.isSelected()) {
                    mListDataSelected.add(carTypeBean);
                }
            }
            if (selectCarTypeListener != null) {
                selectCarTypeListener.onCarTypesChanged(mListDataSelected);
            }
            if (selectCarTypeListener2 != null) {
                selectCarTypeListener2.onCarTypesSelected(mListDataSelected);
            }
            carTypeItems = null;
        }
        finish();
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is saved in filter only when the matching adapter has a filter, so the
            // value onResult reapplies is always the same text that was last actually applied.
            if (showBrandModel) {
                if (brandModelAdapter != null) {
                    if (brandModelAdapter.getFilter() != null) {
                        filter = s.toString();
                        brandModelAdapter.getFilter().filter(s.toString());
                    }
                }
            } else {
                if (typeAdapter != null) {
                    if (typeAdapter.getFilter() != null) {
                        filter = s.toString();
                        typeAdapter.getFilter().filter(s.toString());
                    }
                }
            }

        }
    }

}

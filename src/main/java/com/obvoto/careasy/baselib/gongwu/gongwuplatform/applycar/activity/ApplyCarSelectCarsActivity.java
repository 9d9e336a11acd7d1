/*
 * Lets the user tick cars from a server list grouped by car type and returns the ticks through a
 * listener. start stores the preselected list, apply type and listener in static fields and then
 * launches the screen, so these must be set before onCreate runs. onCreate builds the views and
 * starts a refresh. onResult parses the type groups, flattens their cars into the list the adapter
 * shows, reapplies the search text and ticks cars already chosen, matching them by car number. The
 * confirm button gathers the ticked cars into the shared list and passes it to the listener.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyCarAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarBaseBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ApplyCarTypeBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.applycar.SelectCarsHelper;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.baselib.view.stickylistview.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own pull-to-refresh, load-more, click and request callback, so every network result
 * arrives in onResult.
 */
public class ApplyCarSelectCarsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {


    private RefreshLayout mRefreshLayout;
    private AutoCompleteTextView mQuery;
    private StickyListHeadersListView mListCheckRecord;
    private LinearLayout mEmptyView;
    private ApplyCarAdapter mAdapterSelectCars;
    /**
     * Type groups from every response kept since the last refresh; mListCars is rebuilt from them
     * after each response.
     */
    private List<ApplyCarTypeBean> mListCarTypes = new ArrayList<ApplyCarTypeBean>();
    /**
     * The adapter gets this same list object at creation, so it is cleared and refilled in place
     * and the adapter shows new data after notifyDataSetChanged.
     */
    private List<ApplyCarBaseBean> mListCars = new ArrayList<ApplyCarBaseBean>();
    /**
     * Last search text, kept so refreshFilter can reapply it after new data arrives; null until
     * the user types.
     */
    private String mQueryString;

    /**
     * Static and set by start, this is the caller's own list object, which confirmSelection clears
     * and refills in place; the last start call wins for every instance.
     */
    private static List<ApplyCarBaseBean> mListDataSelected;
    private static SelectCarsHelper.CarsSelectListener mCarsListener;
    private int mPageOffset = 0;
    // 2: 刷新, 1: 加载更多
    private int mLoadDataType;
    private static String applyType;

    /**
     * Must be used instead of a plain intent, because the screen reads its inputs from these
     * static fields rather than from intent extras. Example: passing two cars gets their car
     * numbers ticked once data loads.
     */
    public static void start(Context context, List<ApplyCarBaseBean> carSelected, String applyType, SelectCarsHelper.CarsSelectListener listener) {
        ApplyCarSelectCarsActivity.mListDataSelected = carSelected;
        mCarsListener = listener;
        ApplyCarSelectCarsActivity.applyType = applyType;
        context.startActivity(new Intent(context, ApplyCarSelectCarsActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_apply_car_selecte_cars);
        onSaved();
        initActionBar();
        // Views must exist before initAdapter attaches to the list and before refreshData posts to
        // the refresh layout.
        initViews();
        initAdapter();
        refreshData();
    }

    private void onSaved() {
    }

    private void initActionBar() {
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView actionbarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            actionbarTitle.setText(getResources().getString(R.string.selectcar));
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Shows only the custom title view, whose back button just finishes the screen.
            actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        KeyboardUtils.setListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int heigh) {
                LogUtils.debug("mzkml", "键盘显示 高度" + heigh);

            }

            @Override
            public void onKeyboardHidden(int heigh) {
                LogUtils.debug("mzkml", "键盘隐藏 高度" + heigh);
                mQuery.clearFocus();
            }
        });
        LinearLayout layoutTip = (LinearLayout) findViewById(R.id.ll_tip);
        layoutTip.setVisibility(View.GONE);
        MiddleButton textCancel = (MiddleButton) findViewById(R.id.text_cancel);
        textCancel.setSituation(4);
        MiddleButton textSure = (MiddleButton) findViewById(R.id.text_sure);
        textCancel.setVisibility(View.GONE);

        textCancel.setOnClickListener(this);
        textSure.setOnClickListener(this);

        mListCheckRecord = (StickyListHeadersListView) findViewById(R.id.list);
        mEmptyView = (LinearLayout) findViewById(R.id.empty_view);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.swipe_check_container);
        mRefreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        mRefreshLayout.setOnRefreshListener(this);
        mQuery = (AutoCompleteTextView) findViewById(R.id.query);
        mQuery.addTextChangedListener(new SearchTextWatcher());

        // Pull-to-refresh is switched on and off by the list's own swipe-validity signal, so the
        // gesture only starts when the list allows it.
        mListCheckRecord.setSwipeIsVaildListenr(new StickyListHeadersListView.SwipeValidityListener() {
            @Override
            public void onSwipeValid() {
                mRefreshLayout.setEnabled(true);
            }

            @Override
            public void onSwipeInvalid() {
                mRefreshLayout.setEnabled(false);
            }
        });
    }

    private void initAdapter() {
        mAdapterSelectCars = new ApplyCarAdapter(this, mListCars);
        mListCheckRecord.setAdapter(mAdapterSelectCars);

    }

    private void requestCarList() {
        RequestTask mTask = new RequestTask(this, null);
        mTask.setRequestType(2);
        mTask.setCallback(this);

        // The platform check comes first, so on that platform applyType is ignored. Otherwise only
        // the exact string DIAOBO picks the allocation list, and any other value, null included,
        // picks the list grouped by car type.
        if (CommonUtils.isOrganPlatform()) {//机关办公服务平台
            mTask.execute(CarEasyApiConstants.organCarUrl);
        }  else {// 用车列表，按车型分组
            if("DIAOBO".equals(applyType)){// 调拨
                mTask.execute(CarEasyApiConstants.allocationCarListUrl);
            }else{
                mTask.execute(CarEasyApiConstants.carListGroupByCarTypeUrl);
            }
        }
    }

    @Override
    public void onResult(Map<String, Object> obj, Map<String, String> error_msg) {

        try {
            Map<String, Object> map = obj;
            // A missing result key throws here and lands in the catch branch, which stops the
            // spinner and shows a data-exception toast.
            String result = map.get("result").toString();
            // Any other result stops the spinner and shows the server's message.
            if ("success".equals(result)) {
                map = JsonUtils.toMap(map.get("model").toString());
                String carTypeList = map.get("carTypeList").toString();
                Log.i("ApplyCarSelectCarsActiv", "carTypeList:" + carTypeList);

                @SuppressWarnings("unchecked")
                List<ApplyCarTypeBean> listTypeCars =
                        JsonUtils.fromJson(carTypeList, new TypeToken<List<ApplyCarTypeBean>>() {
                });

                // Refresh replaces the groups and load-more appends to them. Example: a refresh
                // with groups of 3 and 2 cars leaves 5 cars; a later load-more with one group of 4
                // gives 9.
                if (listTypeCars != null && listTypeCars.size() != 0) {
                    if (mLoadDataType == 2) {
                        mListCarTypes.clear();
                        mListCarTypes.addAll(listTypeCars);
                    } else if (mLoadDataType == 1) {
                        mListCarTypes.addAll(listTypeCars);
                    }
                } else {
                    // An empty refresh clears old data and swaps the list for the empty view; an
                    // empty load-more keeps the current data and only shows a toast.
                    if (mLoadDataType == 2) {
                        mListCarTypes.clear();
                        showEmptyState(true);
                    } else {
                        showToast(getString(R.string.no_data));
                    }
                }
                // Order matters: cars are flattened first, then filtered with the saved query,
                // then ticked, and only then is the adapter notified.
                mergeCarList();
                refreshFilter();
                markSelectedCars();
                mAdapterSelectCars.notifyDataSetChanged();
                finishRefreshing();
            } else {
                finishRefreshing();
                showToast(map.get("message").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishRefreshing();
            showToast(getString(R.string.data_exception));
        }
    }

    /**
     * 合并车型列表中的车辆
     */
    private void mergeCarList() {
        mListCars.clear();
        for (ApplyCarTypeBean type : mListCarTypes) {
            List<ApplyCarBaseBean> typeCars = type.getCarBaseList();
            // addAll throws if a type has no car list, and onResult's catch reports that as a data
            // exception.
            mListCars.addAll(typeCars);
        }
    }

    /**
     * 用当前搜索关键词刷新过滤
     */
    private void refreshFilter() {
        if (mAdapterSelectCars != null && mAdapterSelectCars.getFilter() != null) {
            mAdapterSelectCars.getFilter().filter(mQueryString);
        }
    }

    /**
     * 标记已选择的车辆
     */
    private void markSelectedCars() {
        if (mListDataSelected != null) {
            for (int i = 0; i < mListDataSelected.size(); i++) {
                String selectedCarNo = mListDataSelected.get(i).getCarNo();
                for (int j = 0; j < mListCars.size(); j++) {
                    ApplyCarBaseBean carBase = mListCars.get(j);
                    // The break means only the first car with a matching number is ticked. Ticks
                    // are only added here, never removed, so cars kept across a load-more retain
                    // their earlier ticks.
                    if (carBase.getCarNo().equals(selectedCarNo)) {
                        carBase.setSelected(true);
                        break;
                    }
                }
            }
        } else {
            Log.i("ApplyCarSelectCarsActiv", "mListDataSelected is null");
        }
    }

    private void showEmptyState(boolean isShowEmptyState) {
        // The list and the refresh layout hide together so the empty view takes their place.
        mEmptyView.setVisibility(isShowEmptyState ? View.VISIBLE : View.GONE);
        mListCheckRecord.setVisibility(isShowEmptyState ? View.GONE : View.VISIBLE);
        mRefreshLayout.setVisibility(isShowEmptyState ? View.GONE : View.VISIBLE);
    }

    private void finishRefreshing() {
        // Only the indicator for the current load type is stopped: type 2 ends the pull spinner
        // and type 1 ends the load-more footer.
        if (mLoadDataType == 2) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mLoadDataType == 1) {
            mRefreshLayout.setLoading(false);
        }
    }

    private void refreshData() {
        mLoadDataType = 2;
        mPageOffset = 0;
        // The Thread object serves only as a Runnable; post queues it on the UI thread and no new
        // thread starts. The request itself goes out at once, not inside the post.
        mRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        }));
        requestCarList();
    }

    @Override
    public void onRefresh() {
        mLoadDataType = 2;
        mPageOffset = 0;
        // Unlike refreshData, the request is sent inside the posted runnable, so it starts only
        // when the UI thread runs it.
        mRefreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                requestCarList();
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
            cancelSelection();

        } else if (id == R.id.text_sure) {
            confirmSelection();

        }
    }

    private void cancelSelection() {
        finish();
    }

    private void confirmSelection() {
        // A null list means start gave no preselection; a new list is made so the listener still
        // receives a list.
        if (mListDataSelected == null) {
            mListDataSelected = new ArrayList<ApplyCarBaseBean>();
        } else {
            // Clearing reuses the caller's list object, so the caller's list is refilled in place
            // with the current ticks. Example: two preselected cars that were unticked plus one
            // new tick leave one entry.
            mListDataSelected.clear();
        }
        for (int i = 0; i < mListCars.size(); i++) {
            ApplyCarBaseBean carBase = mListCars.get(i);
            if (carBase.isSelected()) {
                mListDataSelected.add(carBase);
            }
        }
        Log.i("mListCarSelected", "mListCarSelected.size():" + mListDataSelected.size());
        // The listener must have been set by start; it receives the same list object that the
        // static field holds.
        mCarsListener.onCarsSelected(mListDataSelected);
        mListCars = null;
        finish();
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The query is saved only when a filter exists, so refreshFilter can apply the same
            // text to later responses.
            if (mAdapterSelectCars != null && mAdapterSelectCars.getFilter() != null) {
                mQueryString = s.toString();
                mAdapterSelectCars.getFilter().filter(s.toString());
            }
        }
    }
}

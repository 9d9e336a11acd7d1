/*
 * Abstract base for the warning list screens, holding the shared views, paging state and query
 * inputs that subclasses read in loadData. onAttach sets startDate and endDate to the current
 * month before initView builds the filter popup with them. The first load starts from initData or
 * setUserVisibleHint, whichever finds the fragment visible first, and initialLoadDone stops it
 * from running twice. Pull-to-refresh, filter changes, car selection and retry taps reset paging
 * through onRefresh or reloadData. Load-more steps offset by 10, and subclasses report back
 * through finishRefreshing and setEmptyState.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.CarNoBean;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.bean.FilterData;
import com.obvoto.careasy.baselib.gongwu.rentplatform.earlywarning.view.FilterPopupWindow;
import com.obvoto.careasy.baselib.library.utils.DateUtils2;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.Calendar;

/**
 * 预警信息 基类
 */
public abstract class WarnInfoBaseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, FilterPopupWindow.OnFilterChangeListener, RefreshLayout.OnLoadListener {

    private static final String TAG = WarnInfoBaseFragment.class.getSimpleName();
    /**
     * Set by each subclass to label the log lines written here; it is null until the subclass
     * constructor assigns it.
     */
    protected String logTag;

    protected Context context;
    protected TextView searchTextView;
    protected TextView filterTextView;
    protected ImageView filterImage;
    protected ExtendedListView listView;
    protected RefreshLayout refreshLayout;

    protected TextView emptyTextView;
    protected Button loadAgainButton;
    protected LinearLayout emptyView;

    protected TextView netExpTextView;
    protected Button netExpButton;
    protected LinearLayout netExpLayout;

    protected FilterPopupWindow filterPopupWindow;

    protected ImageButton searchClearButton;

    /**
     * Null means no filter; onFilterChanged sets it to null when the popup returns empty data.
     */
    protected FilterData filterData;
    /**
     * Null means no car filter; it is set from the selector's result and cleared by the search
     * clear button.
     */
    protected CarNoBean carNo;
    protected String startDate;
    protected String endDate;

    // 2: 刷新, 1: 加载更多
    protected int pageMode = 2;
    /**
     * Row offset of the next request; it starts at 0 and grows by 10 per load-more, matching the
     * page size of 10 the subclass sends.
     */
    protected int offset = 0;

    /**
     * Starts true so the first failed load-more shows its server message.
     */
    protected boolean dataLoaded = true;
    /**
     * Makes the automatic first load happen only once, even as visibility changes.
     */
    private boolean initialLoadDone = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // One calendar moves to the last day of the month and the other to the first. In a 30-day
        // month, this gives day 01 as the start and day 30 as the end, as yyyy-MM-dd strings.
        Calendar calendar = Calendar.getInstance();
        Calendar firstDay = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        firstDay.set(Calendar.DAY_OF_MONTH, firstDay.getActualMinimum(Calendar.DAY_OF_MONTH));

        startDate = DateUtils2.format("yyyy-MM-dd", firstDay.getTime());
        endDate = DateUtils2.format("yyyy-MM-dd", calendar.getTime());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(TAG, logTag + " onCreate ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.car_easy_warn_info_base_fragment, container, false);
        LogUtils.log(TAG, logTag + " onCreateView");
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.log(TAG, logTag + " onViewCreated");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.log(TAG, logTag + " onActivityCreated");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.log(TAG, logTag + " onDestroyView");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can change before the view exists, and onRefresh uses refreshLayout, so
        // nothing loads until the view is ready.
        if (getView() != null) {
            if (!initialLoadDone && isVisibleToUser ) {
                onRefresh();
                initialLoadDone = true;
            }
            LogUtils.log(TAG, logTag + " setUserVisibleHint " + isVisibleToUser);
        }
    }

    @Override
    protected void initView() {
        View root = getView();

        searchTextView = (TextView) root.findViewById(R.id.search_tv);
        filterTextView = (TextView) root.findViewById(R.id.filter_tv);
        filterImage = (ImageView) root.findViewById(R.id.filter_image);
        listView = (ExtendedListView) root.findViewById(R.id.lv_common);
        refreshLayout = (RefreshLayout) root.findViewById(R.id.refresh_common);
        emptyTextView = (TextView) root.findViewById(R.id.empty_tv);
        loadAgainButton = (Button) root.findViewById(R.id.loadagain);
        emptyView = (LinearLayout) root.findViewById(R.id.empty_view);
        netExpTextView = (TextView) root.findViewById(R.id.net_exp_tv);
        netExpButton = (Button) root.findViewById(R.id.net_exp_btn);
        netExpLayout = (LinearLayout) root.findViewById(R.id.net_exp_layout);
        searchClearButton = (ImageButton) root.findViewById(R.id.search_clear);

        refreshLayout.setColorSchemeResources(
                R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3);

        searchTextView.setOnClickListener(this);
        filterTextView.setOnClickListener(this);
        loadAgainButton.setOnClickListener(this);
        netExpButton.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        netExpLayout.setOnClickListener(this);
        searchClearButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        listView.setOnItemClickListener(this);

        // Needs startDate and endDate from onAttach; filterData is still null here on first
        // creation.
        filterPopupWindow = new FilterPopupWindow(context, startDate, endDate);
        filterPopupWindow.setFilterData(filterData);
        filterPopupWindow.setOnFilterChangeListener(this);
        filterPopupWindow.setOnDismissListener(this);
    }

    @Override
    protected void initData() {
        // Covers a fragment that is already visible when it starts, where no later visibility
        // change would trigger the load.
        if(getUserVisibleHint() && !initialLoadDone){
            onRefresh();
            initialLoadDone = true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_tv) {
            // 打开车牌号选择页面
            openCarSelector();

        } else if (id == R.id.search_clear) {
            // 清空车牌号
            searchTextView.setText("");
            searchClearButton.setVisibility(View.GONE);
            // Clearing the car filter reloads from the first page without a car number.
            carNo = null;
            reloadData();

        } else if (id == R.id.filter_tv) {
            // 打开筛选弹窗
            if (filterPopupWindow != null) {
                // The arrow points up while the popup is open; onDismiss turns it back down.
                filterPopupWindow.showAt(filterData, v);
                filterImage.setImageResource(R.drawable.car_easy_tab_rank_up);
            }

        } else if (id == R.id.empty_view || id == R.id.loadagain || id == R.id.net_exp_layout || id == R.id.net_exp_btn) {
            // The empty view, the retry button and both network-error controls all start a full
            // refresh.
            onRefresh();

        }

    }

    @Override
    public void onRefresh() {
        LogUtils.log(TAG, logTag + " onRefresh ");
        pageMode = 2;
        offset = 0;
        refreshLayout.setRefreshing(true);
        // Turns off any load-more indicator so it does not run alongside the refresh.
        refreshLayout.setLoading(false);
        loadData();
    }

    @Override
    public void onLoad() {
        pageMode = 1;
        // Leaves the refresh indicator alone. For example, the third page asks for offset 20.
        offset += 10;
        loadData();
    }

    @Override
    public void onFilterChanged(FilterData data) {
        // Null or empty filter data clears the filter; either way the list reloads from offset 0.
        if (data != null && !data.isEmpty()) {
            setFilterActivated(true);
            filterData = data;
            reloadData();
        } else {
            setFilterActivated(false);
            filterData = null;
            reloadData();
        }
    }

    @Override
    public void onDismiss() {
        if (filterImage != null) {
            filterImage.setImageResource(R.drawable.car_easy_tab_rank_down);
        }
    }

    protected void setEmptyState(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // The refresh layout is hidden along with the list, so pull-to-refresh is off while the
        // empty view shows.
        refreshLayout.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
    }

    protected void finishRefreshing() {
        // Stops only the indicator that belongs to the current page mode.
        if (pageMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (pageMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

    protected void setFilterActivated(boolean activated) {
        if (activated) {
            filterTextView.setActivated(true);
        } else {
            filterTextView.setActivated(false);
            // Only deactivating resets the arrow; activating leaves its image unchanged.
            filterImage.setImageResource(R.drawable.car_easy_tab_rank_down);
        }
    }

    public abstract void loadData();

    public abstract void openCarSelector();

    /**
     * Same reset as onRefresh, but it writes no log line.
     */
    public void reloadData() {
        pageMode = 2;
        offset = 0;
        refreshLayout.setRefreshing(true);
        refreshLayout.setLoading(false);
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the one openCarSelector uses. Other codes, cancellations and missing
        // data leave the current car filter unchanged.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
            String result = data.getStringExtra("car_no");
            carNo = JsonUtils.getGson().fromJson(result, CarNoBean.class);

            // If the "car_no" extra parses to null, the screen and the query are left as they
            // were.
            if (carNo != null) {
                searchTextView.setText(carNo.getValue());
                searchClearButton.setVisibility(View.VISIBLE);
                reloadData();
            }
        }

    }
}

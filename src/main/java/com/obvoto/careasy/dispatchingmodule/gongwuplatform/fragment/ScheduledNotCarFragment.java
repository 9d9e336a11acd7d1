/*
 * Shows a paged list of orders in the NEWORDER status, fetched from the dispatch order list
 * endpoint, with search by order number, a saved search history and two three-state sort toggles.
 * onRefresh and onLoadMore set loadType and pageOffset, then requestOrderList sends the request,
 * and the answer returns through onResult. onResult replaces or extends orderList, stops the
 * matching indicator and redraws the adapter that shares the list. Pull-to-refresh, the two reload
 * views, an emptied search box, the adapter's refresh callback and each ModifyOrderFinishEvent all
 * lead into onRefresh. Reject reason ids arrive asynchronously and go to the adapter after a
 * successful load, and flags from each response go to a static callback.
 */
package com.obvoto.careasy.dispatchingmodule.gongwuplatform.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.diaodu.bean.OrderListBean;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ModifyOrderFinishEvent;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.ReasonListCallback;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity.RefreshCallback;
import com.obvoto.careasy.dispatchingmodule.gongwuplatform.adapter.DiaoduCarAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已预约未派车
 */
public class ScheduledNotCarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    public static String TAG = ScheduledNotCarFragment.class.getName();
    private LinearLayout empty_view;
    private LinearLayout ll_no_network;
    private TextView textViewshow;
    private TextView textViewshow2;
    private RefreshLayout refreshLayout;
    private ExtendedListView elv_check;
    private View headerView;
    private AutoCompleteTextView query;
    private ImageButton search_clear;
    //当前加载页码
    private int pageOffset = 0;
    /**
     * Backing list for the order adapter: it is handed to DiaoduCarAdapter at construction and
     * afterwards only cleared or appended to in place, each change followed by
     * notifyDataSetChanged, so the field is never reassigned.
     */
    private List<OrderListBean> orderList = new ArrayList<OrderListBean>();

    //请求类型
    private int loadType = -1;

    /**
     * Order number filter sent as orderSn; doSearch sets it from the trimmed box text and the
     * TextWatcher resets it when the box is emptied, so every refresh reuses the last value set.
     */
    private String searchKey = "";
    private String userOrganId;
    private SharedPreferences userInfoPrefs;
    private SharedPreferences searchHistoryPrefs;
    /**
     * roleType, organId and userId are filled in loadPreferences, which must run before the
     * adapter is built in onCreateView because they are passed to its constructor.
     */
    private String roleType;
    private String organId;
    private String userId;
    private DiaoduCarAdapter orderAdapter;

    //监听刷新数据
    private RefreshCallback refreshListener = new RefreshCallback() {
        // Given to the adapter so it can request a reload, which always restarts from offset 0.
        @Override
        public void onRefreshRequested() {
            onRefresh();
        }
    };
    /**
     * Sort values sent as dateCreatedSort and startTimeSort; empty means no ordering, otherwise
     * ASC or DESC as chosen by updateSortState.
     */
    private String createdSort = "";
    private String startTimeSort = "";
    private final String ascSort = "ASC";
    private final String descSort = "DESC";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded by isRegistered because onCreateView can run again for the same instance
            // while unregistering happens only in onDestroy, and EventBus rejects a second
            // registration of the same subscriber.
            EventBus.getDefault().register(this);
        }
        //获取Layout
        View view = inflater.inflate(R.layout.dispatching_gongwu_scheduled_notcar, container, false);
        //初始化组件
        initViews(view);
        //初始化用户信息
        initUserInfo();
        //加载相关的preference
        loadPreferences();
        // The header goes in before setAdapter, with no data object and marked as not selectable.
        elv_check.addHeaderView(headerView, null, false);
        // The adapter receives the same orderList instance, the refresh callback and this fragment
        // as its listener.
        orderAdapter = new DiaoduCarAdapter(getActivity(), orderList, refreshListener, roleType, organId, userId, true, this);
        elv_check.setAdapter(orderAdapter);
        //执行首次加载数据的操作
        onRefresh();
        //设置监听器
        setListeners();
        // If the inflated view already has a parent, that parent's children are removed before the
        // view is returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return view;
    }


    //接受订单处理完成的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ModifyOrderFinishEvent event) {
        //刷新列表
        onRefresh();
    }


    private void initUserInfo() {
        userInfoPrefs = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        userOrganId = userInfoPrefs.getString("organid", "");
        // Starts the asynchronous load of reason ids for the user's organisation; the ids land in
        // dispatchIds through dispatchIdsListener, which is set during construction and so is
        // already non-null here.
        CommonUtils.requestReasonIds(getActivity(), dispatchIdsListener, userOrganId);

    }
    private ImageView rank_apply_time_image;
    private ImageView rank_use_time_image;

    /**
     * 初始化组件
     */
    private void initViews(View currentView) {
        //注册键盘监听
        KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                LogUtils.log("mzkml", "键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                LogUtils.log("mzkml", "键盘隐藏 高度" + keyboardHeight);
                query.clearFocus();
            }
        });

        refreshLayout = (RefreshLayout) currentView.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(
                R.color.color_bule2,
                R.color.color_bule,
                R.color.color_bule2,
                R.color.color_bule3
        );
        //订单列表
        elv_check = (ExtendedListView) currentView.findViewById(R.id.elv_check);

        //空数据提示页面
        empty_view = (LinearLayout) currentView.findViewById(R.id.empty_view);
        //网络异常页面
        ll_no_network = (LinearLayout) currentView.findViewById(R.id.linearLayout3);
        textViewshow2 = (TextView) currentView.findViewById(R.id.textViewshow2);
        // Inflated with a null root, so the layout attributes on the root of the header layout are
        // not applied from XML.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header,
                null);
        //重新加载按钮
        textViewshow = (TextView) currentView.findViewById(R.id.textViewshow);

        //查询的输入框
        query = (AutoCompleteTextView) currentView.findViewById(R.id.query);
        query.setHint(R.string.hint_input_key_ds);//默认提示内容
        //查询输入框清除
        search_clear = (ImageButton) currentView.findViewById(R.id.search_clear);
        //查询动作的触发按钮
        Button search = (Button) currentView.findViewById(R.id.search);
        //设置监听器
        search_clear.setOnClickListener(this);
        search.setOnClickListener(this);
        search.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // The search button stays hidden, so a search starts from the keyboard's search action or
        // a pick from the history dropdown; its branch in onClick is still wired.
        search.setVisibility(View.GONE);

        //添加内容改变监听，以便于在查询框内容被全部清空的时候自动刷新订单列表
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit but acts only when the box becomes empty, whether through the
            // clear button or by deleting text; searchKey is reset first so the refresh fetches
            // unfiltered orders.
            @Override
            public void afterTextChanged(Editable s) {
                //发现内容被清空的时候，触发刷新动作
                if (TextUtils.isEmpty(s.toString())) {
                    searchKey = "";
                    onRefresh();
                }
            }
        });
        //添加键盘按钮被点击的事件，监听搜索动作
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean actionTriggered = false;
                // Only the IME search action is consumed; returning false for other actions leaves
                // their default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击搜索
                    doSearch();
                    actionTriggered = true;
                }
                return actionTriggered;
            }
        });

        rank_apply_time_ll = (LinearLayout) currentView.findViewById(R.id.rank_apply_time_ll);
        rank_apply_time_image = (ImageView) currentView.findViewById(R.id.rank_apply_time_image);
        rank_use_time_ll = (LinearLayout) currentView.findViewById(R.id.rank_use_time_ll);
        rank_use_time_image = (ImageView) currentView.findViewById(R.id.rank_use_time_image);

        // Both sort headers go to onClick, which cycles their sort state.
        rank_apply_time_ll.setOnClickListener(this);
        rank_use_time_ll.setOnClickListener(this);
    }


    /**
     * 用户定义的偏好配置
     */
    private void loadPreferences() {
        //加载用户信息的偏好配置
        SharedPreferences userInfo = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        roleType = userInfo.getString("role_type", "");
        organId = userInfo.getString("organid", "");
        userId = userInfo.getString("id", "");

        //搜索历史记录
        searchHistoryPrefs = getActivity().getSharedPreferences("key_search_history.xml", Activity.MODE_PRIVATE);
        // The history is one comma-separated string under historykey, written by
        // saveSearchHistory.
        String searchHistory = searchHistoryPrefs.getString("historykey", "");
        setupSearchHistory(searchHistory);
    }


    /**
     * 设置搜索栏的历史搜索关键字
     *
     * @param searchHistory 以逗号分隔的历史关键字
     */
    private void setupSearchHistory(String searchHistory) {
        //将字符串 为数组
        String[] search_history = searchHistory.split(",");

        // String.split drops trailing empty strings, so the trailing comma written by
        // saveSearchHistory adds no empty entry; this adapter over all entries is replaced below
        // when there are more than ten.
        ArrayAdapter<String> s_adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                search_history);

        //截取最后10条的集合 （必须加判断，不然分解后的没有集合长度超过10的话会报错）
        if (search_history.length > 10) {
            String[] dataAfterDiv = new String[10];
            // Copies the newest ten, which sit at the tail: with 13 entries it copies indexes 3 to
            // 12.
            System.arraycopy(search_history, search_history.length - dataAfterDiv.length, dataAfterDiv, 0, dataAfterDiv.length);
            s_adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_dropdown_item_1line,
                    dataAfterDiv);
        }

        query.setAdapter(s_adapter);
        // Picking a dropdown entry puts its text into the box before this listener runs, so
        // doSearch reads the chosen keyword.
        query.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doSearch();
            }
        });
    }

    /**
     * 执行搜索动作
     */
    private void doSearch() {
        // A blank box still sets searchKey to empty but only shows a toast, leaving the current
        // list until the next refresh.
        searchKey = query.getText().toString().trim();
        if (TextUtils.isEmpty(searchKey)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        } else {
            pageOffset = 0;

            //保持搜索历史
            saveSearchHistory();

            // The list is emptied and the adapter notified before the request, so rows from the
            // previous filter are not shown while it is in flight.
            if (orderList != null) {
                orderList.clear();
            }
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
                orderAdapter.notifyDataSetInvalidated();
            }
            //执行刷新动作


            onRefresh();
        }
    }

    /**
     * 保存搜索关键字
     */
    private void saveSearchHistory() {
        // Rereads the box rather than searchKey; from doSearch both hold the same trimmed text.
        String inputKey = query.getText().toString().trim();
        String historyKey = searchHistoryPrefs.getString("historykey", "");
        StringBuilder key = new StringBuilder(historyKey);
        if (!TextUtils.isEmpty(inputKey)) {
            key.append(inputKey).append(",");
            //如果搜索记录不一样才添加
            if (("," + historyKey).contains("," + inputKey + ",") == false) {
                SharedPreferences.Editor editor = searchHistoryPrefs.edit();
                editor.putString("historykey", key.toString());
                // The dropdown adapter is built only in loadPreferences, so a new entry shows in
                // the suggestions once the view is created again.
                editor.apply();
            }
        }
    }


    /**
     * 设置监听器
     */
    private void setListeners() {
        // Pulling down calls onRefresh, reaching the list end calls onLoadMore.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);


        // Both views call onRefresh, which restarts from the first page.
        textViewshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        textViewshow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }


    /**
     * 加载订单列表
     */
    private void requestOrderList() {
        //网络可用的情况下才继续
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            // The offline page is hidden on each attempt made with a network; without one no
            // request is sent and stopLoadingOnFailure ends the spinner, also undoing a load-more
            // step.
            ll_no_network.setVisibility(View.GONE);
            //进行请求
            Map<String, String> params = new HashMap<String, String>();
            // pageOffset counts orders, not pages: it moves in steps of 10, so the third page is
            // requested with offset 20.
            params.put("offset", "" + pageOffset);
            params.put("orderStatus", "NEWORDER");
            //订单编号
            params.put("orderSn", searchKey);
            //下单时间 排序
            params.put("dateCreatedSort", createdSort);
            //用车时间 排序
            params.put("startTimeSort", startTimeSort);
            RequestTask task = new RequestTask(getActivity(), null);
            task.setRequestType(2);
            // The answer comes back through onResult on this fragment.
            task.setCallback(this);
            task.execute(CarEasyApiConstants.dispatchOrderListUrl, params);
        } else {
            ll_no_network.setVisibility(View.VISIBLE);
            stopLoadingOnFailure();
        }
    }

    private LinearLayout rank_apply_time_ll;
    private LinearLayout rank_use_time_ll;
    /**
     * Click counters for the two sort headers; the value modulo 3 picks the sort, and 1, the
     * starting value, means no sort.
     */
    private int createdSortClicks = 1;
    private int startTimeSortClicks = 1;

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.search_clear) {
            // Emptying the box fires the TextWatcher, which clears searchKey and refreshes.
            query.setText("");

        } else if (i == R.id.search) {
            doSearch();

        } else if (i == R.id.rank_apply_time_ll) {
            // Clicking one header resets the other to no sort, so at most one sort value is
            // non-empty. From the start, clicks on one header give DESC, then ASC, then no sort
            // again.
            startTimeSortClicks = 1;
            createdSortClicks++;
            updateSortState();
            // The arrow icons change only when onResult handles a successful response, since
            // updateSortIcons is called there.
            onRefresh();
        } else if (i == R.id.rank_use_time_ll) {
            createdSortClicks = 1;
            startTimeSortClicks++;
            updateSortState();
            onRefresh();
        }
    }

    /**
     * Same values as emptySort, ascSort and descSort; the two switches in updateSortState use the
     * two sets interchangeably.
     */
    private final String emptyCreatedSort = "";
    private final String ascCreatedSort = "ASC";
    private final String descCreatedSort = "DESC";

    /**
     * Maps each counter to a sort string: remainder 0 gives ASC, 1 gives empty, 2 gives DESC. For
     * example, createdSortClicks 5 leaves remainder 2, so DESC. The default branches are reached
     * only for a negative remainder.
     */
    private void updateSortState() {
        //创建时间排序
        switch (createdSortClicks % 3) {
            case 0:
                createdSort = ascCreatedSort;
                break;
            case 1:
                createdSort = emptyCreatedSort;
                break;
            case 2:
                createdSort = descCreatedSort;
                break;
            default:
                createdSort = emptyCreatedSort;
                break;
        }

        switch (startTimeSortClicks % 3) {
            case 0:
                startTimeSort = ascSort;
                break;
            case 1:
                startTimeSort = emptySort;
                break;
            case 2:
                startTimeSort = descSort;
                break;
            default:
                startTimeSort = emptySort;
                break;
        }
    }

    /**
     * Picks each arrow from the sort value sent: normal for empty, up for ASC, down for DESC, and
     * normal for anything else.
     */
    private void updateSortIcons() {
        //更新按钮显示
        switch (createdSort) {
            case "":
                rank_apply_time_image.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case "ASC":
                rank_apply_time_image.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case "DESC":
                rank_apply_time_image.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                rank_apply_time_image.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }
        switch (startTimeSort) {
            case "":
                rank_use_time_image.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case "ASC":
                rank_use_time_image.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case "DESC":
                rank_use_time_image.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                rank_use_time_image.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //动态解注销
        EventBus.getDefault().unregister(this);
    }


    /**
     * 加载更多订单
     */
    @Override
    public void onLoadMore() {
        loadType = 1;
        // The offset advances before the request; stopLoadingOnFailure and an empty page in
        // onResult take back the 10, so the same page is asked for on the next try.
        pageOffset += 10;
        //设置加载更多
        refreshLayout.setLoading(true);
        //执行加载订单列表请求
        requestOrderList();
    }

    /**
     * Used by updateSortState as the no-sort value for startTimeSort.
     */
    private final String emptySort = "";

    /**
     * 请求失败时停止刷新或加载，并撤回加载更多时增加的页码
     */
    private void stopLoadingOnFailure() {
        // loadType selects which indicator to stop: 1 is load-more, whose offset step is undone,
        // and 2 is refresh. At -1, before any request, nothing happens; onRefresh always sets 2
        // before requesting.
        if (loadType == 1) {
            refreshLayout.setLoading(false);
            pageOffset -= 10;
        } else if (loadType == 2) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 刷新订单列表
     */
    @Override
    public void onRefresh() {
        // Brings the list back in case an earlier empty result hid it, then resets paging to
        // offset 0 and shows the spinner before requesting.
        showEmptyView(false);
        loadType = 2;
        pageOffset = 0;
        refreshLayout.setRefreshing(true);

        requestOrderList();
    }


    @Override
    public void onResult(final Map<String, Object> result, Map<String, String> params) {
        try {
            // Answers arriving after the fragment has left its activity are dropped, since
            // getString and the views need it attached.
            if (isAdded()) {
                // Any exception in parsing or in the bean conversion lands in the catch below,
                // which stops the refresh or loading indicator and undoes the load-more advance
                // of pageOffset.
                String results = result.get("result").toString();
                // Any result other than success stops the indicator, undoes a load-more step and
                // shows the server's message.
                if (!"success".equals(results)) {
                    stopLoadingOnFailure();
                    showToast(result.get("message").toString());
                } else {
                    // model is parsed from a JSON string into a map and its orderList entry into
                    // beans; a missing key makes toString fail, and that lands in the catch.
                    Map<String, Object> models = JsonUtils.jsonToMap(result.get("model").toString());
                    List<OrderListBean> tempOrderList = JsonUtils.fromJson(models.get("orderList").toString(), new TypeToken<List<OrderListBean>>() {
                    });

                    //判断集中调度
                    isCentralizedDispatch = (String) models.get("isUseCentralizedDispatch");
                    String centralizedDispatch_anhui = (String) models.get("isUseCentralizedDispatch_anhui");
                    String centralizedDispatch_attachments = (String) models.get("centralizedDispatchWithAttachmentsExist");
                    // The callback is static, shared by all instances, and gets the flags from
                    // every successful response whether or not the page has rows.
                    if (callback != null) {
                        callback.onCentralizedDispatchChanged(
                                StringDefaults.orEmpty(isCentralizedDispatch),
                                StringDefaults.orEmpty(centralizedDispatch_anhui),
                                StringDefaults.orEmpty(centralizedDispatch_attachments));
                    }

                    //判断是否有数据
                    if (tempOrderList == null || tempOrderList.size() == 0) {
                        if (loadType == 1) {
                            refreshLayout.setLoading(false);
                            pageOffset -= 10;
                            showToast(getString(R.string.notdatemore));
                        } else if (loadType == 2) {
                            orderList.clear();
                            refreshLayout.setRefreshing(false);
                            showEmptyView(true);
                        }
                    } else {
                        //填充数据
                        if (loadType == 2) {
                            orderList.clear();
                            orderList.addAll(tempOrderList);
                        } else if (loadType == 1) {
                            // Appends at the end; a page shorter than 10 rows is taken as the last
                            // and shows the no-more-data toast, but further load-more attempts are
                            // not blocked.
                            orderList.addAll(orderList.size(), tempOrderList);

                            if (tempOrderList.size() < 10) {
                                showToast(getString(R.string.notdatemore));
                            }
                        }

                        //停止刷新或者加载
                        if (loadType == 2) {
                            refreshLayout.setRefreshing(false);
                        } else if (loadType == 1) {
                            refreshLayout.setLoading(false);
                        }
                    }

                    //同步驳回原因
                    if (dispatchIds != null && dispatchIds.size() != 0) {
                        orderAdapter.setRejectReasons(dispatchIds);
                    }
                    //通知数据已经改变
                    orderAdapter.notifyDataSetChanged();

                    //更新排序图标
                    updateSortIcons();


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Stops the refresh spinner whatever the load type, then stopLoadingOnFailure also
            // ends a load-more and takes back its offset step.
            refreshLayout.setRefreshing(false);
            stopLoadingOnFailure();
            showToast(getString(R.string.system_error));
        }


    }


    /**
     * Either the empty page or the list together with its refresh layout is visible; while the
     * empty page shows, pull-to-refresh is hidden too, so reloading goes through the other
     * triggers.
     */
    private void showEmptyView(boolean show) {
        empty_view.setVisibility(show ? View.VISIBLE : View.GONE);
        elv_check.setVisibility(show ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }


    private ReasonListCallback dispatchIdsListener = new ReasonListCallback() {
        @Override
        public void onReasonIdsLoaded(List<String> reasonIds) {
            // Replaces the list reference outright; the adapter only sees it at the next
            // successful onResult.
            dispatchIds = reasonIds;
        }
    };

    private List<String> dispatchIds = new ArrayList<>();

    /**
     * Holds the last flag read from a response, which can be null when the key is missing.
     */
    private String isCentralizedDispatch = "";

    private static CentralizedDispatchCallback callback;

    /**
     * Static setter: one callback serves every instance and stays in place until replaced.
     */
    public static void setCentralizedDispatchCallback(CentralizedDispatchCallback cb) {
        callback = cb;
    }

    /**
     * Receives the three flag strings read from each successful order list response.
     */
    public interface CentralizedDispatchCallback {
        void onCentralizedDispatchChanged(String centralizedDispatch, String centralizedDispatchForAnHui, String attachmentsExist);
    }
}

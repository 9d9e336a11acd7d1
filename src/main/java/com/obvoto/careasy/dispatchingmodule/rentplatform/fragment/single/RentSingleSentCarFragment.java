/*
 * Shows a paged list of dispatched orders for person customers, with search by order number, a
 * three-state sort on apply time or use time, and a filter by source organization. Pulling down
 * calls onRefresh, which resets the offset and sets mode 2; reaching the end calls onLoad, which
 * steps the offset by 10 and sets mode 1. Both call loadOrders, which posts the current search,
 * sort and filter state, and the reply comes back in onResult. onResult replaces or appends to
 * orderList, which the adapter shares; on failure, stopLoadingAfterFailure stops the spinner and
 * undoes a load more step.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.single;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentPaicheListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.FilterResultListener;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.DiaoduOrderFiltrateActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.Refreshable;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.RentPaicheListAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.FromOrganBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The fragment is its own listener for pull refresh, load more, clicks and request replies, so
 * each of these events lands in one of the methods below.
 */
public class RentSingleSentCarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    /**
     * Inflated in initViews and added to the list as a header in onCreateView.
     */
    private View headerView;


    private ImageView rankApplyTimeImage;
    private LinearLayout rankApplyTimeLayout;
    private LinearLayout rankUseTimeLayout;
    private ImageView rankUseTimeImage;
    private TextView filterMoreTextView;
    /**
     * Organization choices passed to the filter screen; this stays null until the first successful
     * reply fills it in onResult.
     */
    private ArrayList<FromOrganBean> customerOrganList;
    /**
     * Set by the filter screen's callback. While it is null, loadOrders sends no organization
     * filter, but an empty list still sends an empty JSON array.
     */
    private List<FromOrganBean> selectedOrganList;


    /**
     * 下拉刷新的view
     */
    private RefreshLayout refreshLayout;
    /**
     * 订单列表view
     */
    private ExtendedListView listView;
    /**
     * 空白界面提示
     */
    private LinearLayout emptyView;
    /**
     * 离线提示
     */
    private LinearLayout offlineView;
    private TextView emptyHintView, emptyHintView2;

    private RentPaicheListAdapter adapter;

    /**
     * Read from the user_info_car preferences in initPreferences and handed to the list adapter;
     * each is empty when its key is missing.
     */
    private String roleType;

    private String organId;

    private String userId;
    /**
     * 搜索输入
     */
    private AutoCompleteTextView queryInput;
    /**
     * 搜索历史
     */
    private SharedPreferences searchHistoryPrefs;




    /**
     * Used as switch labels in onResult. The none value is empty so that loadOrders, which skips
     * empty sort strings, sends no sort key for it.
     */
    private final String noneSortValue = "";
    private final String ascSortValue = "ASC";
    private final String descSortValue = "DESC";
    /**
     * These are the values updateSortStates assigns. They match the sort constants above, so the
     * icon switch in onResult finds them.
     */
    private final String noneOrderValue = "";
    private final String ascOrderValue = "ASC";
    private final String descOrderValue = "DESC";




    /**
     * 刷新的模式：-1、初始化  1、加载更多  2、刷新
     **/
    private int refreshMode = -1;
    /**
     * 偏移量,分页必须
     */
    private int offset = 0;

    /**
     * 订单列表
     */
    private List<RentPaicheListBean> orderList = new ArrayList<RentPaicheListBean>();

    /**
     * Set by initViews and cleared at the start of onResult. Becoming visible therefore triggers a
     * refresh only after the views exist and before the first reply has come back.
     */
    private boolean refreshReady = false;
    /**
     * 搜索输入框输入的字符
     */
    private String searchKeyword = "";



    /**
     * Sort strings sent by loadOrders. Each is ASC, DESC or empty, and updateSortStates derives
     * them from the click counters.
     */
    private String applyTimeSort = "";
    /**
     * Click counters that are read modulo 3. Starting at -1, the first click brings a counter to
     * 0, which means ascending.
     */
    private int applyTimeSortState = -1;
    private String useTimeSort = "";
    private int useTimeSortState = -1;



    /**
     * Given to the list adapter so that a row can ask for the whole list to be reloaded from the
     * first page.
     */
    private Refreshable onRefreshCallback = new Refreshable() {
        @Override
        public void refresh() {
            onRefresh();
        }
    };


   /**
    * True until the first successful reply. Only that reply loads the status map and the
    * organization list.
    */
   private boolean firstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dispatching_schedule_car, container, false);
        initViews(rootView);

        // This must run before the adapter is built, because the adapter takes the role,
        // organization and user ids that it reads.
        initPreferences();


        // The header is added before setAdapter, and passing false keeps it from being selectable.
        listView.addHeaderView(headerView, null, false);

        // The adapter holds orderList itself, so onResult only changes that list and then calls
        // notifyDataSetChanged.
        adapter = new RentPaicheListAdapter(getActivity(), orderList, onRefreshCallback, roleType, organId, userId,true);
        listView.setAdapter(adapter);



        bindListeners();

        // If the inflated view already has a parent, that parent's children are cleared before the
        // view is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }

        return rootView;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes when the page is shown, but only while refreshReady holds; that field's
        // comment explains when it is set and cleared.
        if (isVisibleToUser && refreshReady) {
            onRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View rootView) {

        // When the soft keyboard hides, focus leaves the search box; the show callback only logs
        // the height.
        KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                LogUtils.debug("mzkml","键盘显示 高度" + keyboardHeight);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                LogUtils.debug("mzkml","键盘隐藏 高度" + keyboardHeight);
                queryInput.clearFocus();
            }
        });

        refreshReady = true;
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule
                , R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);

        offlineView = (LinearLayout) rootView.findViewById(R.id.linearLayout3);

        emptyHintView2 = (TextView) rootView.findViewById(R.id.textViewshow2);



        queryInput = (AutoCompleteTextView) rootView.findViewById(R.id.query);



        ImageButton searchClearButton = (ImageButton) rootView.findViewById(R.id.search_clear);
        Button searchButton = ((Button) rootView.findViewById(R.id.search));


        LayoutInflater mInflater = getActivity().getLayoutInflater();
        // Inflated without a parent; onCreateView adds it to the list later.
        headerView = mInflater.inflate(R.layout.header, null);

        emptyHintView = (TextView) rootView.findViewById(R.id.textViewshow);

        /**
         * 搜索动作
         */
        searchClearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchButton.setVisibility(View.VISIBLE);
        queryInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(
                    CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(
                    CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Emptying the box, including with the clear button, drops the keyword and reloads
                // the unfiltered list. Text equal to the word null also counts as empty.
                if (TextUtils.isEmpty(s.toString()) || "null".equals(s.toString())) {
                    searchKeyword = "";
                    onRefresh();
                }
            }
        });


        filterMoreTextView = (TextView) rootView.findViewById(R.id.filter_more_text_view);

        rankApplyTimeLayout = (LinearLayout) rootView.findViewById(R.id.rank_apply_time_ll);
        rankApplyTimeImage = (ImageView) rootView.findViewById(R.id.rank_apply_time_image);
        rankUseTimeLayout = (LinearLayout) rootView.findViewById(R.id.rank_use_time_ll);
        rankUseTimeImage = (ImageView) rootView.findViewById(R.id.rank_use_time_image);

        // All three go to onClick, which tells them apart by view id.
        filterMoreTextView.setOnClickListener(this);
        rankApplyTimeLayout.setOnClickListener(this);
        rankUseTimeLayout.setOnClickListener(this);
    }

    private void initPreferences() {
        SharedPreferences sp = CommonUtils.getPreferences(getActivity(),"user_info_car");
        roleType = sp.getString("role_type","");
        organId = sp.getString("organid","");
        userId = sp.getString("id", "");

        /**
         * 初始化，搜索输入框的历史记录
         */
        searchHistoryPrefs = getActivity().getSharedPreferences("key_search_history.xml", 0);
        // The saved history is one string in which each entry is followed by a comma; it fills the
        // search box's dropdown.
        String histroy = this.searchHistoryPrefs.getString("historykey", "");
        setupSearchHistory(histroy);


    }

    private void bindListeners() {
        // 监听下拉刷新事件;
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // Tapping either empty-state hint retries the load. This is the way back from the empty
        // view, because setLoadingState(true) hides the refresh layout, so the user cannot pull to
        // refresh.
        emptyHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        emptyHintView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    /**
     * 初始化搜索历史，设置AutoCompleteTextView的适配器
     *
     * @param history 逗号分隔的搜索历史
     */
    private void setupSearchHistory(String history) {

        // split drops trailing empty strings, so a history of A,B, gives two entries.
        String[] histories = history.split(",");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line,
                histories);
        // Only the last 10 entries are shown, which are the newest because new text is appended
        // at the end.
        if (histories.length > 10) {
            String[] newHis = new String[10];
            // Example: with 12 entries, copying starts at index 2 and keeps entries 2 through 11.
            System.arraycopy(histories, histories.length - 10, newHis, 0, 10);
            adapter = new ArrayAdapter<String>(
                    getActivity(), android.R.layout.simple_dropdown_item_1line, newHis);
        }
        queryInput.setAdapter(adapter);
        // Choosing a suggestion submits it at once, just as the search button does.
        queryInput.setOnItemClickListener(new MyOnItemClickListener());
    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            onSearchSubmit();
        }
    }

    /**
     * Takes the trimmed box text as the keyword. If the box is empty, it shows a hint and returns,
     * leaving the keyword empty and the list not reloaded.
     */
    private void onSearchSubmit() {
        // 获取搜索框信息
        searchKeyword = queryInput.getText().toString().trim();
        if (TextUtils.isEmpty(searchKeyword)) {
            //输入为空的时候
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
            return;
        }
        // 重置偏移量
        offset = 0;
        // 保存搜索历史
        saveSearchHistory();
        // 开始刷新
        onRefresh();
    }

    /**
     * 保存搜索历史
     */
    private void saveSearchHistory() {
        // 获取搜索框信息
        String text = queryInput.getText().toString().trim();

        // 读取历史纪录
        String oldText = searchHistoryPrefs.getString("historykey", "");

        StringBuilder builder = new StringBuilder(oldText);

        if (!TextUtils.isEmpty(text)) {
            // Each entry is stored with a trailing comma. Example: old text A,B, with new text C
            // is saved as A,B,C,; with new text B, the check finds ,B, in ,A,B, and nothing is
            // written.
            builder.append(text).append(",");

            // A duplicate is found by a whole-entry match on "text,". The history is only written
            // when that match fails, so repeat searches are not stored again.
            if (!("," + oldText).contains("," + text + ",")) {
                SharedPreferences.Editor ed = searchHistoryPrefs.edit();
                ed.putString("historykey", builder.toString());
                ed.apply();
            }
        }
    }

    /**
     * 加载列表数据
     */
    private void loadOrders() {
        // 判断网络
        boolean b = NetworkUtil.isNetworkAvailable(getActivity());
        // When offline, only the offline hint is shown and no request is sent; a load more step is
        // undone, and the spinner already started is stopped.
        if (b == true) {
            offlineView.setVisibility(View.GONE);
        } else {
            offlineView.setVisibility(View.VISIBLE);
            stopLoadingAfterFailure();
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("offset", "" + offset);

        param.put("orderStatus","DISPACHED");

        param.put("customerType","PERSON");

        // Optional keys are added only when they are set, so an empty keyword or sort sends no key
        // at all.
        if (!TextUtils.isEmpty(searchKeyword)) {
            param.put("orderSn", searchKeyword);
        }

        if (!TextUtils.isEmpty(applyTimeSort)) {
            param.put("dateCreatedSort", applyTimeSort);
        }

        if (!TextUtils.isEmpty(useTimeSort)) {
            param.put("startTimeSort", useTimeSort);
        }


        if (selectedOrganList != null) {
            // One id per chosen organization; for example, two picks give a two-element array.
            JSONArray fromOrganIdArray = new JSONArray();
            for (FromOrganBean fromOrganBean : selectedOrganList) {
                fromOrganIdArray.put(fromOrganBean.getFromOrganId());
            }
            param.put("fromOrganIdListJson", fromOrganIdArray.toString());
        }

        // Besides the single orderStatus value, this list also asks for orders whose car use has
        // started.
        JSONArray orderStatusArray = new JSONArray();
        orderStatusArray.put("DISPACHED");
        orderStatusArray.put("USECARSTART");
        param.put("orderStatusListJson", orderStatusArray.toString());


        // This fragment is the callback, so every reply, whether it succeeded or not, reaches
        // onResult.
        RequestTask requestTask = new RequestTask(getActivity(), null);
        requestTask.setRequestType(2);
        requestTask.setCallback(this);
        requestTask.execute(CarEasyApiConstants.reqDispatchOrderListUrl, param);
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
    }

    @Override
    public void onLoad() {
        //加载更多
        refreshMode = 1;
        // 偏移量递增
        offset = offset + 10;
        // Shows the bottom loading state. onResult or stopLoadingAfterFailure clears it, and on an
        // empty or failed page they take the 10 back off the offset.
        refreshLayout.setLoading(true);
        loadOrders();
    }

    @Override
    public void onRefresh() {
        // 刷新模式的控制
        refreshMode = 2;
        // 偏移量归零
        offset = 0;
        //空界面
        setLoadingState(false);
        // The list is shown again before the spinner starts, in case an earlier empty reply had
        // swapped in the empty view.
        refreshLayout
                .setRefreshing(true);
        loadOrders();
    }


    @Override
    public void onResult(Map<String, Object> o, Map<String, String> params) {
        try {
            // Cleared before the isAdded check, so even a reply that arrives after the fragment is
            // detached stops later visibility refreshes.
            refreshReady = false;
            // Returns before any view is touched when the fragment is no longer attached.
            if (!isAdded()) {
                return;
            }
            // The reply counts as success when its result ends with "success". A missing "result"
            // key throws and falls into the catch.
            if (o.get("result").toString().endsWith("success")) {
                Map<String, Object> modelResult = JsonUtils.parseMap(o.get("model").toString());
                // The status map goes into the shared OrderStatusManager, and the organization
                // list is kept for the filter screen. Both come from the first successful reply
                // only.
                if (firstLoad) { // 是否是第一次加载类型列表，后续请求不进行加载;
                    String orderCarStatusEnumMapStr = modelResult.get("orderCarStatusEnumMap").toString();
                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(orderCarStatusEnumMapStr))) {
                        com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.status.OrderStatusManager.getInstance().setStatusMap(JsonUtils.parseMap(orderCarStatusEnumMapStr));
                    }

                    String customerOrganListStr = modelResult.get("customerOrganList").toString();
                    customerOrganList = JsonUtils.fromJson(customerOrganListStr, new TypeToken<ArrayList<FromOrganBean>>() {
                    });

                    firstLoad = false;
                }
                // A missing orderList key throws here and ends in the catch, which stops the
                // spinner.
                String resultOrderList = modelResult.get("orderList").toString();
                List<RentPaicheListBean> rentPaicheListBeanList = JsonUtils.fromJson(resultOrderList, new TypeToken<List<RentPaicheListBean>>(){});

                if (rentPaicheListBeanList == null || rentPaicheListBeanList.size() == 0) {
                    // Empty page: a load more takes back its 10 and shows that there is no more
                    // data, while a refresh clears the list and shows the empty view.
                    if (refreshMode == 1) {
                        //加载更多模式结果提示
                        offset = offset - 10;
                        //数据刷新控制
                        refreshLayout
                                .setLoading(false);

                        showToast(getString(R.string.notdatemore));
                    } else if (refreshMode == 2) {
                        //数据清空
                        orderList.clear();

                        refreshLayout.setRefreshing(false);
                        setLoadingState(true);
                    }
                } else {
                    if (refreshMode == 2) {
                        orderList.clear();
                        orderList.addAll(rentPaicheListBeanList);
                    } else if (refreshMode == 1) {
                        // Appends at the end. A page shorter than 10 rows is treated as the last
                        // page and shows the same hint; for example, 7 rows after offset 20 gives
                        // 27 rows in all.
                        orderList.addAll(orderList.size(), rentPaicheListBeanList);

                        if(rentPaicheListBeanList.size()<10)
                        {
                            showToast(getString(R.string.notdatemore));
                        }
                    }

                    if (refreshMode == 2) {
                        refreshLayout.setRefreshing(false);
                    } else if (refreshMode == 1) {
                        refreshLayout.setLoading(false);
                    }
                }

                // Called on every successful reply, including the empty ones that cleared
                // orderList.
                adapter.notifyDataSetChanged();
                // 设置图标
                switch (applyTimeSort) {
                    case ascSortValue://asc升序
                        rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                        break;
                    case noneSortValue://没有排序
                        rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                        break;
                    case descSortValue://desc降序
                        rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                        break;
                    default:
                        rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                        break;

                }
                switch (useTimeSort) {
                    case ascSortValue://asc升序
                        rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                        break;
                    case noneSortValue://没有排序
                        rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                        break;
                    case descSortValue://desc降序
                        rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                        break;
                    default:
                        rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                        break;

                }
            } else {
                // A reply that is not a success shows its message; a missing message key throws
                // and lands in the catch.
                showToast(o.get("message").toString());
                stopLoadingAfterFailure();
            }
        } catch (Exception e) {
            Log.e("RentSingleSentCarFragme", "postFormComplete: ", e);
            stopLoadingAfterFailure();
            showToast(getString(R.string.data_exception));
        }
    }

    /**
     * Example: at offset 20, onLoad moves the offset to 30; if that page fails, this sets it back
     * to 20, so the next load more asks for the same page. In refresh mode the offset is already
     * 0, so only the spinner stops.
     */
    private void stopLoadingAfterFailure() {
        if (refreshMode == 1) {
            offset = offset - 10;
            refreshLayout.setLoading(false);
        } else if (refreshMode == 2) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 切换空界面的显示
     *
     * @param isShow true:显示空界面,false:显示列表
     */
    private void setLoadingState(boolean isShow) {
        //空界面
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        listView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Clearing the box fires the text watcher, which resets the keyword and reloads.
        if (viewId == R.id.search_clear) {
            queryInput.setText("");
        } else if (viewId == R.id.search) {
            onSearchSubmit();
        } else if (viewId == R.id.filter_more_text_view) {
            // Passes the organization list from the first successful reply, which is still null if
            // no reply has arrived. The chosen list replaces any earlier filter and reloads from
            // the first page.
            DiaoduOrderFiltrateActivity.start(getActivity(), customerOrganList, new FilterResultListener() {
                @Override
                public void onFilterResult(List<FromOrganBean> organList) {
                    selectedOrganList = organList;
                    onRefresh();
                }
            });
        } else if (viewId == R.id.rank_apply_time_ll) {
            // Setting the other counter to 1 turns its sort off, so only one column sorts at a
            // time. Example: from the start, four clicks on apply time give states 0, 1, 2 and 3,
            // which map to ASC, none, DESC and ASC.
            useTimeSortState = 1;
            applyTimeSortState++;
            updateSortStates();
            onRefresh();
        } else if (viewId == R.id.rank_use_time_ll) {
            // Same as above with the columns swapped. After this, the next apply time click moves
            // its counter from 1 to 2, which is DESC.
            applyTimeSortState = 1;
            useTimeSortState++;
            updateSortStates();
            onRefresh();
        }
    }

    /**
     * Maps each counter modulo 3 to a sort string: 0 is ascending, 1 is none and 2 is descending.
     * A negative remainder falls to the default and also means none.
     */
    private void updateSortStates() {
        switch (applyTimeSortState % 3) {
            case 0:
                applyTimeSort = ascOrderValue;
                break;
            case 1:
                applyTimeSort = noneOrderValue;
                break;
            case 2:
                applyTimeSort = descOrderValue;
                break;
            default:
                applyTimeSort = noneOrderValue;
                break;

        }


        switch (useTimeSortState % 3) {
            case 0:
                useTimeSort = ascOrderValue;
                break;
            case 1:
                useTimeSort = noneOrderValue;
                break;
            case 2:
                useTimeSort = descOrderValue;
                break;
            default:
                useTimeSort = noneOrderValue;
                break;

        }
    }
}

/*
 * Shows a pull-to-refresh, load-more list of orders requested with status NEWORDER, narrowed by an
 * order-number keyword, by selected source organisations and by one of two time sorts. View
 * creation, swipes, searches, filter results, sort taps, transfer and adapter callbacks, and the
 * retry texts all lead into onRefresh or onLoad. These set loadMode and offset and then call
 * loadData. The server reply comes back through onResult, which merges it into paicheList, the
 * list object the adapter was built with. offset moves in steps of 10 and is stepped back when a
 * load-more fails or returns nothing, while search keywords are kept in a comma-joined preference
 * string that feeds the query field's dropdown.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.enterprice;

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
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.ReasonListCallback;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.RentPaicheListBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.FilterResultListener;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.DiaoduOrderFiltrateActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.Refreshable;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.TransferActivity;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.RentDiaoduCarAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.FromOrganBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * @描述 租车平台企业-待派车订单列表里的fragment
 */


public class RentEnterpriseSendingCarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener, TransferActivity.OnTransferListener {
    public static String TAG = RentEnterpriseSendingCarFragment.class.getName();

    /**
     * Refreshable接口的实现类，以响应子adapter的操作
     */
    private Refreshable refreshable = new Refreshable() {
        @Override
        public void refresh() {
            // Reloads from offset 0, so any pages already loaded further down are replaced by the
            // first page.
            onRefresh();
        }
    };

    private RefreshLayout refreshLayout;
    private ExtendedListView listView;
    private LinearLayout emptyView,noNetworkLayout;
    private TextView noDataText,noNetworkText;
    private SharedPreferences historyPrefs;


    private View headerView;
    private RentDiaoduCarAdapter adapter;
    /**
     * 1 while a load-more request is out and 2 for a refresh; onResult and endFailedLoad branch on
     * it, and -1 only holds until the first onRefresh in onCreateView.
     */
    private int loadMode = -1;
    /**
     * Row offset of the page being requested, in pages of 10 rows, so the third page asks for 20.
     * onLoad raises it before the request, and a failed or empty load-more lowers it back.
     */
    private int offset = 0;
    /**
     * This same object is given to the adapter, so results are written into it with clear and
     * addAll and the field is never reassigned.
     */
    private List<RentPaicheListBean> paicheList = new ArrayList<>();
    private String roleType, organId, userId;
    /**
     * Order-number filter sent as orderSn, where empty means no filter; doSearch sets it and
     * clearing the query field resets it.
     */
    private String keyword = "";

    public RentEnterpriseSendingCarFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * newInstance keeps these flags in the fragment arguments, so each instance reads its own,
     * also when the system recreates it.
     */
    private boolean canDispatch = false;
    private boolean canManage = false;
    /**
     * The argument keys written here must match those read back in onCreateView.
     */
    public static RentEnterpriseSendingCarFragment newInstance(boolean canDispatch, boolean canManager){
        RentEnterpriseSendingCarFragment allCarFragment = new RentEnterpriseSendingCarFragment();
        Bundle args = new Bundle();
        args.putBoolean("canDispatch", canDispatch);
        args.putBoolean("canManage", canManager);
        allCarFragment.setArguments(args);
        return allCarFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dispatching_scheduled_notcar, container, false);
        // initViews must run first: readUserInfo fills the dropdown of queryEdit, which initViews
        // looks up, and the adapter below needs roleType, organId and userId from readUserInfo
        // plus the two flags from the arguments.
        initViews(view);
        registerReasonCallback();
        readUserInfo();
        // The header is added before setAdapter, since older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView, null, false);
        if (getArguments() != null) {
            canDispatch = getArguments().getBoolean("canDispatch");
            canManage = getArguments().getBoolean("canManage");
        }
        adapter = new RentDiaoduCarAdapter(getActivity(), paicheList, refreshable,roleType, organId, userId, true, canDispatch, canManage);
        listView.setAdapter(adapter);
        bindListeners();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        // 网络请求数据 进入页面是load刷新默认请求第一页
        onRefresh();
        return view;
    }

    // 注册驳回原因callback
    private void registerReasonCallback() {
        // The loaded reasons reach rejectReasons through reasonListCallback and are handed to the
        // adapter only at the next onResult.
        CommonUtils.loadRejectReasons(getActivity(), reasonListCallback);
    }

    // 驳回原因callback
    private List<String> rejectReasons = new ArrayList<>();
    private ReasonListCallback reasonListCallback = new ReasonListCallback() {
        @Override
        public void onReasonsLoaded(List<String> rejectReasons) {
            // Replaces the list reference outright; onResult passes it on only when it is non-null
            // and non-empty.
            RentEnterpriseSendingCarFragment.this.rejectReasons = rejectReasons;
        }
    };

    private TextView filterMoreTextView;
    @Override
    public void onTransferred() {
        // Registered through the static TransferActivity.setTransferListener in initViews; a
        // completed transfer reloads the first page.
        onRefresh();
    }

    // 初始化控件和设置对应的监听
    private void initViews(View view) {
        TransferActivity.setTransferListener(this);
        KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int cmp) {
                /*获取虚拟键盘的高度*/
                LogUtils.log("mzkml", "键盘显示 高度" + cmp);
            }

            @Override
            public void onKeyboardHide(int cmp) {
                /*获取虚拟键盘的高度*/
                LogUtils.log("mzkml", "键盘隐藏 高度" + cmp);
                queryEdit.clearFocus();
            }

        });
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2, R.color.color_bule3);
        listView = (ExtendedListView) view.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        noNetworkLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        noNetworkText = (TextView) view.findViewById(R.id.textViewshow2);//无网络时点击加载
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        noDataText = (TextView) view.findViewById(R.id.textViewshow);//表格有無訂單時，点击刷新

        queryEdit = (AutoCompleteTextView) view.findViewById(R.id.query);
        queryEdit.setHint(R.string.hint_input_key_ddsy);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        Button searchBuutton = (Button) view.findViewById(R.id.search);
        clearButton.setOnClickListener(this);
        searchBuutton.setOnClickListener(this);
        searchBuutton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // The button stays hidden, so a search starts only from the keyboard's search action or
        // from picking a history suggestion.
        searchBuutton.setVisibility(View.GONE);
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also fires for the clear button, which sets empty text, so clearing always
                // drops the keyword and reloads the unfiltered first page. Typing by itself never
                // queries. The literal text "null" is treated like empty.
                if (TextUtils.isEmpty(s.toString()) || "null".equals(s.toString())) {
                    keyword = "";
                    onRefresh();
                }
            }
        });
        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; returning false leaves other editor actions
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    handled = true;
                }
                return handled;
            }
        });

        filterMoreTextView = (TextView) view.findViewById(R.id.filter_more_text_view);
        rankApplyTimeLayout = (LinearLayout) view.findViewById(R.id.rank_apply_time_ll);
        rankApplyTimeImage = (ImageView) view.findViewById(R.id.rank_apply_time_image);
        rankUseTimeLayout = (LinearLayout) view.findViewById(R.id.rank_use_time_ll);
        rankUseTimeImage = (ImageView) view.findViewById(R.id.rank_use_time_image);
        filterMoreTextView.setOnClickListener(this);
        rankApplyTimeLayout.setOnClickListener(this);
        rankUseTimeLayout.setOnClickListener(this);
    }

    private final String blankSort = "";// 空排序
    private final String ascSort = "ASC";// 升序
    private final String descSort = "DESC";// 降序
    /**
     * Sent as dateCreatedSort when non-empty; only updateSortState changes it.
     */
    private String applySort = blankSort;// 申请时间排序 ASC 升序 DESC 降序
    /**
     * Starts at -1 so that the first tap raises it to 0, which updateSortState maps to ASC.
     */
    private int applyClickCount = -1;// 申请时间排序点击计数器
    private final String blankSortUse = "";// 空排序
    private final String ascSortUse = "ASC";// 升序
    private final String descSortUse = "DESC";// 降序
    private String useSort = blankSortUse;// 用车时间排序 ASC升序 DESC降序
    /**
     * Same scheme as applyClickCount, for the startTimeSort parameter.
     */
    private int useClickCount = -1;// 用车时间排序点击计数器

    private void readUserInfo() {
        SharedPreferences sp = CommonUtils.getSharedPreferences(getActivity(), "user_info_car");
        roleType = sp.getString("role_type", "");
        organId = sp.getString("organid", "");
        userId = sp.getString("id", "");
        // Mode 0 is Context.MODE_PRIVATE.
        historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", 0);
        setupSearchHistory(historyPrefs.getString("historykey", ""));
    }
    private AutoCompleteTextView queryEdit;
    private ImageButton clearButton;
    private LinearLayout rankApplyTimeLayout,rankUseTimeLayout;//点击事件的两个页签
    private ImageView rankApplyTimeImage,rankUseTimeImage;//排序状态显示icon
    private void setupSearchHistory(String sh) {
        // History is stored as one comma-joined string with a trailing comma, e.g. "A1,B2,". split
        // drops the trailing empty piece. An empty history yields a single "" entry. Only the
        // last 10 entries, the newest, are offered.
        String[] keywords = sh.split(",");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, keywords);
        if (keywords.length > 10) {
            String[] kws = new String[10];
            // Copies the tail, which holds the newest entries: with 13 stored keywords, entries 3
            // to 12 go into kws.
            System.arraycopy(keywords, keywords.length - 10, kws, 0, 10);
            arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, kws);
        }
        queryEdit.setAdapter(arrayAdapter);
        queryEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // AutoCompleteTextView puts the chosen suggestion into the field before calling
                // this listener, so doSearch reads the picked keyword.
                doSearch();
            }
        });
    }

    private void doSearch() {
        // With an empty trimmed query only a toast is shown, but keyword is still overwritten with
        // "", so the next refresh or load-more runs unfiltered.
        keyword = queryEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        } else {
            offset = 0;
            saveSearchHistory();
            // Clearing and notifying here empties the visible list at once, before the reply
            // arrives.
            if (paicheList != null) {
                paicheList.clear();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
            }
            onRefresh();
        }
    }

    private void saveSearchHistory() {
        String text = queryEdit.getText().toString().trim();
        //add history keyword
        String historyKey = historyPrefs.getString("historykey", "");
        // The builder starts from the stored string, so the new keyword is appended at the end,
        // the newest position that setupSearchHistory keeps.
        StringBuilder sb = new StringBuilder(historyKey);
        if (!TextUtils.isEmpty(text)) {
            sb.append(text).append(",");
            // A leading comma makes the check match whole entries. With history "A1,B2,", the text
            // "B2" finds ",B2," and is not stored again, while "B" is stored.
            if (!("," + historyKey).contains("," + text + ",")) {
                SharedPreferences.Editor editor = historyPrefs.edit();
                editor.putString("historykey", sb.toString());
                // The dropdown is not rebuilt here; setupSearchHistory runs only from
                // readUserInfo, so a new entry appears in it from the next onCreateView.
                editor.apply();
            }
        }
    }

    /**
     * 设置监听
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // Both retry texts reload the first page, and onRefresh hides the empty view again.
        noDataText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
        noNetworkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
    }

    /**
     * 加载信息
     */
    private void loadData() {
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            noNetworkLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            params.put("offset", "" + offset);
            // Fixed filters are sent on every request, whatever the keyword, sort or organisation
            // choices.
            params.put("orderStatus", "NEWORDER");
            params.put("customerType", "GOV_COM");

            if (!TextUtils.isEmpty(keyword)) {
                params.put("orderSn", keyword);
            }
            // After any sort-tab tap at most one of the two sorts is non-empty, because each tap
            // puts the other counter on its blank state.
            if (!TextUtils.isEmpty(applySort)) {
                params.put("dateCreatedSort", applySort);// ASC 升序 DESC 降序
            }
            if (!TextUtils.isEmpty(useSort)) {
                params.put("startTimeSort", useSort);// ASC 升序 DESC 降序
            }
            // null means no filter has been chosen yet; an empty selection still sends "[]".
            if (selectedOrgans != null) {
                JSONArray jsonArray = new JSONArray();
                for (FromOrganBean selectedOrgan : selectedOrgans) {
                    jsonArray.put(selectedOrgan.getFromOrganId());
                }
                params.put("fromOrganIdListJson", jsonArray.toString());
            }
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestMode(2);
            // The reply is delivered to onResult of this fragment.
            requestTask.setCallback(RentEnterpriseSendingCarFragment.this);
            requestTask.execute(CarEasyApiConstants.reqDispatchOrderListUrl, params);
        } else {
            // Offline: the no-network bar is shown, and endFailedLoad undoes the pending offset
            // step.
            noNetworkLayout.setVisibility(View.VISIBLE);
            endFailedLoad();
        }
    }

    /**
     * Always stops the refresh spinner. For a load-more it also stops the footer and takes back
     * the 10 added by onLoad, so a retry asks for the same page.
     */
    private void endFailedLoad() {
        refreshLayout.setRefreshing(false);
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
            offset = offset - 10;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_clear) {
            // Setting empty text triggers afterTextChanged, which resets keyword and reloads.
            queryEdit.setText("");

        } else if (id == R.id.search) {
            doSearch();
        } else if (id == R.id.filter_more_text_view) {
            // customerOrgans stays null until the first successful reply. The chosen organisations
            // come back to this listener, are kept in selectedOrgans and are sent by the reload.
            DiaoduOrderFiltrateActivity.start(getActivity(), customerOrgans, new FilterResultListener() {
                @Override
                public void onFilterResult(List<FromOrganBean> selectedOrgans) {
                    RentEnterpriseSendingCarFragment.this.selectedOrgans = selectedOrgans;
                    onRefresh();
                }
            });

        } else if (id == R.id.rank_apply_time_ll) {
            useClickCount = 1;// 为了确保只有一个排序项
            // The arrow icons change only once the reply arrives, through updateSortIcons in
            // onResult.
            applyClickCount++;
            updateSortState();
            onRefresh();

        } else if (id == R.id.rank_use_time_ll) {
            applyClickCount = 1;// 为了确保只有一个排序项
            useClickCount++;
            updateSortState();
            onRefresh();

        }
    }

    private void updateSortState() {
        // Each tab cycles ASC, blank, DESC as its counter goes 0, 1, 2 and then repeats. For
        // example, apply-time tapped twice gives ASC and then blank; a use-time tap then sets
        // applyClickCount to 1, so the next apply tap gives 2 and resumes at DESC. A negative
        // remainder falls to default and gives blank.
        switch (applyClickCount % 3) {
            case 0:
                applySort = ascSort;
                break;
            case 1:
                applySort = blankSort;
                break;
            case 2:
                applySort = descSort;
                break;
            default:
                applySort = blankSort;
                break;
        }
        switch (useClickCount % 3) {
            case 0:
                useSort = ascSortUse;
                break;
            case 1:
                useSort = blankSortUse;
                break;
            case 2:
                useSort = descSortUse;
                break;
            default:
                useSort = blankSortUse;
                break;
        }
    }

    private List<FromOrganBean> selectedOrgans;
    private ArrayList<FromOrganBean> customerOrgans;

    private void updateSortIcons() {
        // Switching on these fields works because they are final and set from literals, which
        // makes them compile-time constants.
        switch (applySort) {
            case ascSort:
                rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case blankSort:
                rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case descSort:
                rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                rankApplyTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
        }
        switch (useSort) {
            case ascSortUse:
                rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case blankSortUse:
                rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case descSortUse:
                rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                rankUseTimeImage.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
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
    }

    @Override
    public void onLoad() {
        // RefreshLayout calls this for the next page; offset moves forward by 10 before the
        // request, e.g. from 0 to 10 for the second page.
        loadMode = 1;
        offset += 10;
        refreshLayout.setLoading(true);
        loadData();
    }

    @Override
    public void onRefresh() {
        // Starts again from the first page and hides the empty view, so the list and spinner are
        // visible while the request runs.
        loadMode = 2;
        offset = 0;
        refreshLayout.setRefreshing(true);
        showEmptyState(false);
        // 网络请求数据 请求第一页数据
        loadData();
    }

    /**
     * customerOrganList is read from the first successful reply only; later replies keep the
     * stored list.
     */
    private boolean firstLoad = true;

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> infos) {
        try {
            // The reply can arrive after the fragment has been detached; without this guard,
            // getString and the views would be used with no host.
            if (!isAdded()) {
                return;
            }
            // Any result text ending in "success" counts as success. A missing key throws, and the
            // catch treats that as a failure.
            if (result.get("result").toString().endsWith("success")) {
                Map<String,Object> model = JsonUtils.toMap(result.get("model").toString());
                if (firstLoad){
                    customerOrgans = JsonUtils.fromJson(model.get("customerOrganList").toString(),new TypeToken<ArrayList<FromOrganBean>>(){});
                    firstLoad = false;
                }
                // This local list shadows the field, so writes to the adapter's list go through
                // this.paicheList.
                List<RentPaicheListBean> paicheList = JsonUtils.fromJson(model.get("orderList").toString(), new TypeToken<List<RentPaicheListBean>>() {
                });

                // 列表数据为空的处理
                if (paicheList == null || paicheList.size() == 0) {
                    // For a load-more the shown rows are kept and the page step is undone, e.g.
                    // offset 30 goes back to 20.
                    if (loadMode == 1) {
                        // 请求数据为空且上拉加载的时候不刷新页面 恢复页数 并提示已加载全部
                        refreshLayout.setLoading(false);
                        offset = offset - 10;
                        //上拉最后一页时返回这个
                        showToast(getString(R.string.notdatemore));

                    } else if (loadMode == 2) {
                        // 下拉刷新数据为空时将数据列表清空
                        this.paicheList.clear();
                        refreshLayout.setRefreshing(false);
                        showEmptyState(true);
                    }
                } else {
                    // 请求有数据 刷新列表
                    if (loadMode == 2) {
                        // 先把list内容清空
                        this.paicheList.clear();
                        // 把第一页的数据放到list里
                        this.paicheList.addAll(paicheList);
                    } else if (loadMode == 1) {
                        //追加一页上去
                        this.paicheList.addAll(this.paicheList.size(), paicheList);
                        // A page with fewer than 10 rows is taken as the last one; a full last
                        // page is only detected when the next load returns nothing.
                        if (paicheList.size() < 10) {
                            //表示最后一页有数据
                            showToast(getString(R.string.notdatemore));
                        }
                    }
                    // 收回上拉下拉动作
                    if (loadMode == 2) {
                        refreshLayout.setRefreshing(false);
                    } else if (loadMode == 1) {
                        refreshLayout.setLoading(false);
                    }
                }
                //显示驳回原因
                if (rejectReasons != null && rejectReasons.size() != 0) {
                    // Reasons are passed again on every successful reply once the callback has
                    // supplied them.
                    adapter.setRejectReasons(rejectReasons);
                }
                // 没有异常的情况下刷新列表
                adapter.notifyDataSetChanged();
                // This is where the sort arrows catch up with the sort state chosen by the last
                // tap.
                updateSortIcons();
            } else {
                // The server message is shown as it stands, and endFailedLoad undoes the offset
                // step for a load-more.
                showToast(result.get("message").toString());
                endFailedLoad();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Both spinners are stopped here, and a load-more that fails takes its step back off
            // offset.
            endFailedLoad();
            showToast(getString(R.string.data_exception));
        }
    }

    private void showEmptyState(boolean show) {
        // The RefreshLayout is hidden too, so no swipe is possible while this shows; the way back
        // is a call to onRefresh, for example from the retry texts bound in bindListeners.
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}

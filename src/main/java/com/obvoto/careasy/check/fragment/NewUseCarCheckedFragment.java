/*
 * Shows a paged list of applications that have already been checked, fetched from one of two
 * server lists chosen in an organization popup, with keyword search and sortable apply-time and
 * use-time columns. Refresh, retry, search, filter and sort actions all reset the offset to 0 and
 * go through onRefresh to requestCheckList, while pull-up loading advances the offset by 10. The
 * fragment is its own RequestTask callback, so onResult merges each page into the shared items
 * list according to loadMode and rolls back the offset when a load-more page fails or comes back
 * empty. Search terms are kept in SharedPreferences as a comma-separated string and offered as
 * autocomplete suggestions.
 */
package com.obvoto.careasy.check.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.baseadapter.adapter.PopTitleAdapter;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ApplyBaseBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.library.utils.ShapeUtils;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.baselib.view.ShadowLinearLayout;
import com.obvoto.careasy.check.R;
import com.obvoto.careasy.check.adapter.ApplyListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the pull-to-refresh listener, the load-more listener, the click handler for
 * several views and the network callback, so every request path ends up in onResult or
 * stopLoading.
 */
public class NewUseCarCheckedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    private RefreshLayout refreshLayout;
    private ExtendedListView checkListView;
    private LinearLayout emptyView;

    /**
     * Set true in initViews, cleared at the start of onResult and set back to true if processing
     * throws; while true, becoming visible triggers a reload.
     */
    private boolean needsRefresh;

    /**
     * Request parameter names used by requestCheckList.
     */
    private final static String startTimeSort = "startTimeSort";
    private final static String dateCreatedSort = "dateCreatedSort";
    private final static String HasCheck = "hasCheck";
    private final static String applySn = "applySn";
    private TextView filterText;
    /*组织状态布局*/
    private LinearLayout organStatusLayout;
    /*组织状态按钮*/
    private RelativeLayout organStatusButton;
    /*组织状态文字*/
    private TextView organStatusText;
    /*组织状态选项*/
    private String[] organStatusOptions;
    /*组织状态popup*/
    private PopupWindow organStatusPopup;
    private LinearLayout retryLayout;
    private ApplyListAdapter adapter;
    /*
     * apply_time_rank_image 申请时间升序降序图片
     */
    private ImageView applyTimeArrow;
    /*
     * use_time_rank_image 用车时间升序降序图片
     */
    private ImageView useTimeArrow;
    /*搜索布局*/
    private LinearLayout searchLayout;
    /*搜索关键词*/
    private AutoCompleteTextView searchInput;
    //清除文本
    private ImageButton clearSearchButton;
    /*历史搜索*/
    private SharedPreferences searchHistoryPrefs;
    /*申请时间排序*/
    private final String applySortNone = "";
    /**
     * The none values are empty strings, so requestCheckList leaves the sort parameter out
     * entirely rather than sending an empty value.
     */
    private final String applySortAsc = "ASC";
    private final String applySortDesc = "DESC";
    /*用车时间排序*/
    private final String useSortNone = "";
    private final String useSortAsc = "ASC";
    private final String useSortDesc = "DESC";
    /**
     * -1 before views exist, 0 after initViews, 1 while loading the next page, 2 while reloading
     * from the start; onResult and stopLoading branch on 1 and 2.
     */
    private int loadMode = -1;
    /**
     * Server offset sent with each request, moved in steps of 10 and reset to 0 on every refresh.
     */
    private int pageOffset = 0;

    /*输入搜索滤镜布局*/
    private LinearLayout filterLayout;
    private LinearLayout useTimeLayout;
    /*申请时间滤镜布局*/
    private LinearLayout applyTimeLayout;
    private View headerView;

    /**
     * Sent as the applySn parameter only when non-empty.
     */
    private String searchKeyword = "";
    private String applyTimeSort = "";
    /**
     * Starts at -1 so the first click raises it to 0, which updateSortState maps to ascending.
     */
    private int applyTimeSortIndex = -1;
    private String useTimeSort = "";
    private int useTimeSortIndex = -1;
    /**
     * Records which column was clicked last; each sort click sets one true and the other false.
     */
    private boolean sortByApplyTime = false;
    private boolean sortByUseTime = false;

    /**
     * Chooses the endpoint: true uses the full check list, false the outer-organization list.
     */
    private boolean showAllItems = true;

    public NewUseCarCheckedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.car_easy_usecar_noverify, container, false);
        initViews(rootView);
        loadSearchHistory();
        setupFilterPopup();
        setListeners();
        // Loads straight away when the fragment is already visible; needsRefresh is true here
        // because initViews has just set it.
        if (getUserVisibleHint() && needsRefresh) {
            onRefresh();
        }
        // The view was inflated with attachToRoot false, so in this flow it normally has no parent
        // and the cleanup is skipped.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return rootView;
    }

    private void loadSearchHistory() {

        // History lives under the key historykey as entries each followed by a comma, for example
        // "A1,B2,".
        searchHistoryPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String history = searchHistoryPrefs.getString("historykey", "");
        setupSearchSuggestions(history);
    }
    private void setupFilterPopup() {
        // Gives the organization button a stroked rectangle background in the bg color, sized in
        // dp.
        GradientDrawable drawable = ShapeUtils.createStrokedShape(GradientDrawable.RECTANGLE, getResources().getColor(R.color.bg), DensityUtils.dpToPx(getActivity(), 2), DensityUtils.dpToPx(getActivity(), 1), getResources().getColor(R.color.bg));
        organStatusButton.setBackgroundDrawable(drawable);

        organStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the popup: a tap while it is showing closes it, otherwise it opens below
                // the organization layout at that layout's measured width.
                if (organStatusPopup != null) {
                    if (organStatusPopup.isShowing()) {
                        organStatusPopup.dismiss();
                    } else {
                        organStatusPopup.setWidth(organStatusLayout.getMeasuredWidth());
                        // On API 24 and above the height is set to the space below the layout,
                        // e.g. screen height 1920 px and rect.bottom 400 px give 1520 px; older
                        // versions keep the MATCH_PARENT height from the constructor.
                        if (Build.VERSION.SDK_INT >= 24) {
                            Rect rect = new Rect();
                            organStatusLayout.getGlobalVisibleRect(rect);
                            int appH = organStatusLayout.getResources().getDisplayMetrics().heightPixels;
                            int h = appH - rect.bottom;
                            organStatusPopup.setHeight(h);
                            organStatusPopup.showAsDropDown(organStatusLayout);
                        } else {
                            organStatusPopup.showAsDropDown(organStatusLayout);
                        }
                    }
                }

            }
        });
        // Only positions 0 and 1 of this array trigger a reload in the item handler; any other
        // position just changes the label and closes the popup.
        organStatusOptions = getResources().getStringArray(R.array.check_gongwu_check_list);
        List<String> titles = new ArrayList<>();
        for (String title : organStatusOptions) {
            titles.add(title);
        }
        // The default label is the first option, matching the initial showAllItems value of true.
        organStatusText.setText(organStatusOptions[0]);

        View popupView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.car_easy_rent_pop_title, null);
        // Created focusable, with a background and outside touch enabled so touches outside the
        // popup close it.
        organStatusPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        organStatusPopup.setBackgroundDrawable(new ColorDrawable());
        organStatusPopup.setOutsideTouchable(true);
        organStatusPopup.setAnimationStyle(R.style.PopupWindowAnimation);

        ListView listView = (ListView) popupView.findViewById(R.id.lv_selector);
        ShadowLinearLayout shadowLinearLayout = (ShadowLinearLayout) popupView.findViewById(R.id.ll_main);

        shadowLinearLayout.setPadding(0, 0, 0, 0);
        PopTitleAdapter titleAdapter = new PopTitleAdapter(getActivity(), titles);
        listView.setAdapter(titleAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any choice clears the keyword, then hides the organization picker and brings
                // back the search and sort bars.
                organStatusText.setText(organStatusOptions[position]);
                searchInput.setText("");
                searchKeyword = "";

                organStatusLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                // Position 0 selects the full list and position 1 the outer-organization list;
                // both empty the current list at once so old rows don't show while the new
                // endpoint loads.
                if (position == 0) {
                    showAllItems = true;
                    if (items != null)
                        items.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    onRefresh();
                }
                else if (position == 1) {
                    showAllItems = false;
                    if (items != null)
                        items.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    onRefresh();
                }

                organStatusPopup.dismiss();
            }
        });

        // Tapping the popup's main container closes it without changing the selection.
        shadowLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                organStatusPopup.dismiss();
            }
        });

    }

    private void setupSearchSuggestions(String history) {
        // Splits the stored history; trailing empty strings are dropped by split, so "A1,B2,"
        // gives two suggestions.
        String[] array = history.split(",");
        ArrayAdapter adapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_dropdown_item_1line, array);

        //只保留最近10条记录
        if (array.length > 10) {
            String[] newArray = new String[10];
            System.arraycopy(array, array.length - 10, newArray, 0, 10);
            adapter = new ArrayAdapter(getActivity(),
                    android.R.layout.simple_dropdown_item_1line, newArray);
        }
        // Picking a suggestion fills the input and then starts the search immediately.
        searchInput.setAdapter(adapter);
        searchInput
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        submitSearch();
                    }
                });
    }

    private void submitSearch() {

        // A blank keyword only shows a toast and changes no list or paging state.
        searchKeyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(searchKeyword)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
            return;
        } else {
            pageOffset = 0;
            // History is saved before the list is cleared and reloaded.
            saveSearchHistory();
            if (items != null)
                items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
            }
            onRefresh();
        }

    }

    /**
     * <p/>
     * 历史搜索保存
     */
    private void saveSearchHistory() {
        // Reads the raw input again, so the saved text matches the keyword just trimmed in
        // submitSearch.
        String text = searchInput.getText().toString().trim();

        String longhistory = searchHistoryPrefs.getString(
                "historykey", "");
        StringBuilder texthistory = new StringBuilder(longhistory);

        if (!TextUtils.isEmpty(text)) {
            texthistory.append(text).append(",");
            // A comma is put in front of the stored string so the first entry can match too: with
            // "A1,B2," saved, ",A1,B2," contains ",A1," so A1 is not added again, while C3 is
            // stored as "A1,B2,C3,".
            if (!("," + longhistory).contains("," + text + ",")) {
                SharedPreferences.Editor editor = searchHistoryPrefs.edit();
                editor.putString("historykey", texthistory.toString());
                editor.apply();
            }
        }
    }

    private void initViews(View view) {
        // When the soft keyboard hides, focus leaves the search box.
        KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                LogUtils.log("mzkml", "键盘显示 高度" + height);
            }

            @Override
            public void onKeyboardHide(int height) {
                LogUtils.log("mzkml", "键盘隐藏 高度" + height);
                searchInput.clearFocus();
            }
        });



        // Makes the first visibility, or onCreateView when already visible, load the list.
        needsRefresh = true;
        filterText = (TextView) view.findViewById(R.id.tv_filter);
        filterText.setVisibility(View.VISIBLE);

        organStatusLayout = (LinearLayout) view.findViewById(R.id.ll_organ_status);
        organStatusButton = (RelativeLayout) view.findViewById(R.id.rl_choose_organ_status);
        organStatusText = (TextView) view.findViewById(R.id.tv_choose_organ_status);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);
        checkListView = (ExtendedListView) view.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        retryLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        retryLayout.setOnClickListener(this);
        view.findViewById(R.id.loadagainnet).setOnClickListener(this);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);

        // Marks the views as ready; every request path sets 1 or 2 before calling
        // requestCheckList.
        loadMode = 0;
        searchLayout = (LinearLayout) view.findViewById(R.id.ll_search);
        searchLayout.setVisibility(View.VISIBLE);
        searchInput = (AutoCompleteTextView) view.findViewById(R.id.query);
        searchInput.setHint(R.string.diaodu_search_hint);
        clearSearchButton = (ImageButton) view.findViewById(R.id.search_clear);
        Button searchButton = (Button) view.findViewById(R.id.search);
        clearSearchButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // The search button is hidden, so searches start from the keyboard search action or a
        // suggestion tap.
        searchButton.setVisibility(View.GONE);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box, including the setText("") calls in the clear button and popup
                // handlers, resets the keyword and reloads the unfiltered list.
                if (TextUtils.isEmpty(s.toString()) || "null".equals(s.toString())) {
                    searchKeyword = "";
                    onRefresh();
                }
            }
        });
        // Only the IME search action is consumed; any other action returns false and is handled
        // elsewhere.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean timetoQuery = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    timetoQuery = true;
                }
                return timetoQuery;
            }
        });

        filterLayout = (LinearLayout) view.findViewById(R.id.ll_filter);
        filterLayout.setVisibility(View.VISIBLE);
        applyTimeLayout = (LinearLayout) view.findViewById(R.id.rank_apply_time_ll);
        applyTimeArrow = (ImageView) view.findViewById(R.id.rank_apply_time_image);
        useTimeLayout = (LinearLayout) view.findViewById(R.id.rank_use_time_ll);
        useTimeArrow = (ImageView) view.findViewById(R.id.rank_use_time_image);

        applyTimeLayout.setOnClickListener(this);
        useTimeLayout.setOnClickListener(this);

        if (checkListView.getHeaderViewsCount() == 0) {

        }


    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        // Replaces the search and sort bars with the organization picker; choosing an item in the
        // popup switches them back.
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                organStatusLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same steps as onRefresh: start from offset 0 in refresh mode, then show the spinner and
     * request from a posted runnable.
     */
    private void retryLoad() {
        loadMode = 2;
        pageOffset = 0;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestCheckList();
            }
        });
    }


    private void requestCheckList() {
        // Without a network the retry layout is shown and stopLoading ends the spinners, also
        // undoing the offset step of a load-more.
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable((Context) getActivity());
        if (isNetworkAvailable) {
            // A new request hides the empty and retry views, so the list area shows again until
            // onResult decides otherwise.
            updateEmptyState(false);
            emptyView.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);

            // For example, offset 0, keyword "A1" and apply sort ASC give offset=0, hasCheck=YES,
            // applySn=A1, dateCreatedSort=ASC, with startTimeSort left out.
            Map<String, String> params = new HashMap<>();
            params.put("offset", pageOffset + "");

            params.put(HasCheck, "YES");
            if (!TextUtils.isEmpty(searchKeyword))
                params.put(applySn, searchKeyword);

            if (!TextUtils.isEmpty(applyTimeSort)) {
                params.put(dateCreatedSort, applyTimeSort);
            }

            if (!TextUtils.isEmpty(useTimeSort)) {
                params.put(startTimeSort, useTimeSort);
            }
            RequestTask rqt = new RequestTask(getActivity(), null);
            rqt.setRequestType(2);
            rqt.setCallback(this);
            // The same parameters go to either endpoint; only the URL depends on the organization
            // choice.
            if (showAllItems) {

                rqt.execute(CarEasyApiConstants.myCheckListUrl, params);
            } else {
                rqt.execute(CarEasyApiConstants.myOuterOrganCheckListUrl, params);
            }
        } else {
            retryLayout.setVisibility(View.VISIBLE);
            stopLoading();
        }
    }

    @Override
    public void onClick(View v) {
        // The empty view, the no-network page and the retry layout all reload from offset 0.
        int i = v.getId();
        if (i == R.id.empty_view) {
            retryLoad();
        }
        /*无网络页*/
        else if (i == R.id.loadagainnet) {
            retryLoad();
        }
        /*重新加载*/
        else if (i == R.id.linearLayout3) {
            retryLoad();
        }
        else if (i == R.id.search_clear) {
            searchInput.setText("");
            searchKeyword = "";
            onRefresh();
        }
                /*
                 * 点击搜索
                 */
        else if (i == R.id.search) {
            submitSearch();
        }
                /*
                 * 点击申请时间排序
                 */
        else if (i == R.id.rank_apply_time_ll) {
            // The flags pick which index updateSortState reads; the arrows only change after a
            // successful result, through updateSortIcons.
            sortByApplyTime = true;
            sortByUseTime = false;

            applyTimeSortIndex++;

            updateSortState();

            onRefresh();
        }
                /*
                 * 点击用车时间排序
                 */
        else if (i == R.id.rank_use_time_ll) {
            sortByApplyTime = false;
            sortByUseTime = true;

            useTimeSortIndex++;
            updateSortState();
            onRefresh();
        }
    }

    /**
     * Turns the clicked column's counter into a sort value by index % 3: 0 ascending, 1 none, 2
     * descending, and resets the other column to -1 and none. For example, three apply-time clicks
     * give ASC, none and DESC, and a fourth gives ASC again. A use-time click after that moves its
     * index from -1 to 0, so it starts at ASC while the apply-time sort is cleared.
     */
    private void updateSortState() {
        if (sortByApplyTime) {
            switch (applyTimeSortIndex % 3) {
                case 0:
                    applyTimeSort = applySortAsc;
                    break;
                case 1:
                    applyTimeSort = applySortNone;
                    break;
                case 2:
                    applyTimeSort = applySortDesc;
                    break;
                default:
                    applyTimeSort = applySortNone;
            }
            useTimeSortIndex = -1;
        } else {
            applyTimeSort = applySortNone;
        }

        if (sortByUseTime) {

            switch (useTimeSortIndex % 3) {
                case 0:
                    useTimeSort = useSortAsc;
                    break;
                case 1:
                    useTimeSort = useSortNone;
                    break;
                case 2:
                    useTimeSort = useSortDesc;
                    break;
                default:
                    useTimeSort = useSortNone;
            }
            applyTimeSortIndex = -1;
        } else {
            useTimeSort = useSortNone;
        }

    }

    /**
     * Case labels can be these fields because they are final with constant initializers; the none,
     * ASC and DESC values each map to the normal, up and down arrow.
     */
    private void updateSortIcons() {
        switch (applyTimeSort) {
            case applySortNone:
                applyTimeArrow.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case applySortAsc:
                applyTimeArrow.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case applySortDesc:
                applyTimeArrow.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                applyTimeArrow.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
        }

        switch (useTimeSort) {
            case useSortNone:
                useTimeArrow.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
                break;
            case useSortAsc:
                useTimeArrow.setImageResource(R.mipmap.car_easy_sx_conbo_icon_up);
                break;
            case useSortDesc:
                useTimeArrow.setImageResource(R.mipmap.car_easy_sx_conbo_icon_down);
                break;
            default:
                useTimeArrow.setImageResource(R.mipmap.car_easy_sx_conbo_icon_normal);
        }
    }

    @Override
    public void onLoad() {
        // Moves to the next page of 10; onResult takes the step back on an empty page and
        // stopLoading takes it back on failure.
        loadMode = 1;
        pageOffset += 10;
        requestCheckList();
    }

    /**
     * Passed to the adapter when it is first built; later pages are cleared or appended here and
     * the adapter is notified.
     */
    private List<ApplyBaseBean> items = new ArrayList<>();

    @Override
    public void onRefresh() {
        // The spinner is switched on and the request sent from a posted runnable on the layout's
        // message queue.
        loadMode = 2;
        pageOffset = 0;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestCheckList();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (needsRefresh) {
                onRefresh();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> exRecord) {
        try {
            // Cleared before parsing; the catch block sets it again so a failed parse is retried
            // on the next visibility.
            needsRefresh = false;
            // A result that arrives after the fragment is detached is ignored, apart from the size
            // log at the end.
            if (isAdded()) {
                if (((String) result.get("result")).endsWith("success")) {
                    String model = result.get("model").toString();
                    Map<String, String> modelMap = JsonUtils.jsonToMap(model);
                    // A model that can't be parsed is treated as an empty checkList, which leads
                    // to the empty-page branch.
                    if (modelMap == null){
                        modelMap = new HashMap<>();
                        modelMap.put("checkList", "");
                    }
                    // Both values reach the adapter only when it is first built; later results
                    // don't update them.
                    String typeMap = modelMap.get("typeEnumMap");
                    String usedUploadAttachName = modelMap.get("isUseApplyUploadAttach");
                    boolean isUseApplyUploadAttach = false;
                    // Only the exact value YES turns attachment upload on; missing, "null" or any
                    // other value leaves it off.
                    if (!TextUtils.isEmpty(usedUploadAttachName) && !TextUtils.equals("null", usedUploadAttachName)) {
                        if (TextUtils.equals(usedUploadAttachName, "YES")) {
                            isUseApplyUploadAttach = true;
                        }
                    }
                    java.util.List<ApplyBaseBean> temp = com.obvoto.careasy.baselib.library.cache.JsonUtils.fromJson(modelMap.get("checkList").toString(),
                            new TypeToken<java.util.List<ApplyBaseBean>>() {
                            });

                    refreshLayout.setRefreshing(false);

                    // An empty page in refresh mode empties the list; in other modes the current
                    // rows stay, a no-data toast appears, and a load-more moves the offset back,
                    // e.g. from 20 to 10.
                    if (temp == null || temp.size() == 0) {
                        if (loadMode == 2) {
                            items.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (loadMode == 1) {
                                pageOffset -= 10;
                            }
                            showToast(getString(R.string.no_data));
                        }

                    } else {
                        // A refresh replaces the rows and a load-more appends after them.
                        if (loadMode == 2) {
                            items.clear();
                            items.addAll(temp);
                        } else if (loadMode == 1) {
                            items.addAll(temp);
                        }
                        // The adapter is built lazily on the first non-empty page and reused after
                        // that.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new ApplyListAdapter(getActivity(), items, typeMap, isUseApplyUploadAttach);
                            checkListView.setAdapter(adapter);
                        }
                    }
                    // With no rows the empty view replaces both the list and the refresh layout
                    // until the next request hides it again.
                    if (items == null || items.size() == 0) {
                        updateEmptyState(true);
                    }
                    if (loadMode == 2) {
                        refreshLayout.setRefreshing(false);
                    }
                    // Ends the load-more footer; the refresh spinner was already turned off above.
                    if (loadMode == 1) {
                        refreshLayout.setLoading(false);
                    }
                    // Arrows are redrawn only after a successful response, so they show the sort
                    // the shown data was fetched with.
                    updateSortIcons();
                }else{
                    // A non-success response ends the spinners, rolls back a load-more step and
                    // shows the server's message.
                    stopLoading();
                    showToast((String) result.get("message"));
                }
            }
        } catch (Exception e) {
            // Any exception while reading the result, such as a missing or mistyped field, lands
            // here.
            needsRefresh = true;
            stopLoading();
            Log.e("UseCarCheckedFragment", "postFormComplete: ", e);
            showToast(getString(R.string.system_error));
        }
        if (items != null) {
            Log.e("UseCarCheckedFragment", "postFormComplete mTempItems.size(): " + items.size());
        }
    }

    /**
     * Ends both indicators; for a load-more it also moves the offset back by 10, e.g. from 20 to
     * 10, so the same page is asked for again next time.
     */
    private void stopLoading() {
        refreshLayout.setRefreshing(false);
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
            pageOffset -= 10;
        }
    }

    /**
     * The empty view and the list area are exclusive: true shows only the empty view, false shows
     * only the list inside the refresh layout.
     */
    private void updateEmptyState(boolean isShowingEmptyView) {
        emptyView.setVisibility(isShowingEmptyView ? View.VISIBLE : View.GONE);
        checkListView.setVisibility(isShowingEmptyView ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(isShowingEmptyView ? View.GONE : View.VISIBLE);
    }
}

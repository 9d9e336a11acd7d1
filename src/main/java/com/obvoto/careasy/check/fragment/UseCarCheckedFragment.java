/*
 * Shows a searchable, sortable list of records fetched from the check-list endpoint with hasCheck
 * YES, in pages of 10 rows chosen by an offset. Pull-to-refresh, the retry views, searching,
 * clearing the search and the two sort headers all go through onRefresh, which resets the offset
 * and posts requestCheckList. The load-more callback onLoad advances the offset instead. onResult
 * handles every response and uses loadMode (2 for refresh, 1 for load-more) to replace or extend
 * tempItems, the one list the adapter holds. Search terms are kept in shared preferences as a
 * comma-separated string and offered as drop-down suggestions.
 */
package com.obvoto.careasy.check.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ApplyBaseBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;
import com.obvoto.careasy.check.adapter.ApplyListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用车核实
 */
public class UseCarCheckedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;


    private ExtendedListView listView ;

    private LinearLayout emptyView;

    private LinearLayout networkErrorLayout ;

    private View headerView ;

    private AutoCompleteTextView searchInput ;
    private ImageButton searchClearButton ;

    /**
     * Values sent as dateCreatedSort; the empty value means no sort and keeps the parameter out of
     * the request.
     */
    private final String ASC = "ASC" ;
    private final String DESC = "DESC" ;
    private final String blankSort = "" ;

    /**
     * Kind of request in flight: -1 before views exist, 0 after initViews, 1 for load-more, 2 for
     * refresh; onResult and stopLoading branch on it.
     */
    private int loadMode = -1 ;
    private LinearLayout rankApplyTimeLayout;
    private ImageView rankApplyTimeImage;
    private LinearLayout rankUseTimeLayout;
    private ImageView rankUseTimeImage;

    private final String ASC_UseTime = "ASC" ;
    private final String DESC_UseTime = "DESC" ;
    private final String blankSort_UseTime = "" ;
    /**
     * Row offset of the page being requested, moved in steps of 10.
     */
    private int offset = 0 ;
    /**
     * Accumulated rows; the adapter is built over this same list object, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<ApplyBaseBean> tempItems = new ArrayList<>();
    private ApplyListAdapter adapter ;

    /**
     * Set when views are built and checked before the refreshes in setUserVisibleHint and
     * onResume; onResult clears it on each response, and only a thrown exception there sets it
     * back.
     */
    private boolean isViewCreate = false ;
    /**
     * Current apply-time sort value, sent as dateCreatedSort when not empty.
     */
    private String sortKey = "" ;
    /**
     * Holds the trimmed search text, sent as applySn when not empty.
     */
    private String sortValue = "" ;
    /**
     * Click counters for the two sort headers, starting at -1; updateSortValues maps each to a
     * sort value by its remainder mod 3.
     */
    private int currentSortColumnId = -1;
    private int currentSortColumnIdUseTime = -1;
    /**
     * Which header was clicked last; after any header click exactly one is true, and before the
     * first click both are false.
     */
    private boolean isSortSelected = false;
    private boolean isSortSelected_UseTime = false;
    private SharedPreferences preferences;

    /**
     * Only ever set to true, in setUserVisibleHint, so it stays true after the fragment is hidden
     * again.
     */
    private boolean isVisibleToUser;

    public UseCarCheckedFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initViews must run before the next two calls: prepareForSearch attaches its adapter to
        // searchInput and setListeners uses refreshLayout, and both are found there.
        View rootView = inflater.inflate(R.layout.car_easy_usecar_noverify, container, false);
        initViews(rootView);
        prepareForSearch();
        setListeners();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return rootView;
    }

    private void prepareForSearch()
    {
        // History is read only here, so terms saved by updateSearchHistory appear in the
        // suggestions only after the view is built again.
        preferences = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String history = preferences.getString("historykey", "");
        showSearchHitory(history);
    }

    private void showSearchHitory(String history) {
        // Stored history ends with a comma, and split drops the trailing empty entry; an empty
        // history gives one empty string.
        String[] split = history.split(",");

        ArrayAdapter<String> suggestastionAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, split);

        // Only the last 10 entries are offered, which are the newest because new terms are
        // appended at the end.
        if (split.length > 10) {
            String[] suggestion = new String[10];
            System.arraycopy(split,split.length - 10,suggestion, 0,10);
            suggestastionAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_dropdown_item_1line, suggestion);
        }

        searchInput.setAdapter(suggestastionAdapter);
        // Picking a suggestion runs the search straight away with the field's current text.
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search();
            }
        });
    }


    private void search() {
        // An empty or whitespace-only term only shows a toast and leaves the list as it is.
        sortValue = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(sortValue)) {
            showToast(getString(R.string.diaodu_search_dingdan_key_is_null));
        } else {
            offset = 0 ;
            updateSearchHistory();
            // Clearing the rows and notifying first empties the visible list while the searched
            // page loads.
            if (tempItems!=null)
            {
                tempItems.clear();
            }
            if (adapter!=null)
            {
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
            }
            onRefresh();
        }
    }

    private void updateSearchHistory()
    {
        // History is a comma-terminated list such as "abc,def,". Wrapping both sides in commas
        // makes only whole entries match: "def" finds ",def," in ",abc,def," and is not stored
        // again, while "de" does not match and is appended, giving "abc,def,de,".
        String content = searchInput.getText().toString().trim();
        String history = preferences.getString("historykey", "");
        StringBuilder builder = new StringBuilder(history);
        if (!TextUtils.isEmpty(content)) {
            builder.append(content).append(",");
            if (!("," + history).contains(("," + content + ","))) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("historykey", builder.toString());
                editor.apply();
            }
        }
    }


    private void initViews(View rootView) {

        // When the soft keyboard hides, the search field loses focus.
        KeyboardUtils.setListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                LogUtils.debug("devlog", "键盘显示 高度" + height);
            }

            @Override
            public void onKeyboardHide(int height) {
                LogUtils.debug("devlog", "键盘隐藏 高度" + height);
                searchInput.clearFocus();
            }
        });
        isViewCreate = true;
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_check_container);
        refreshLayout.setColorSchemeResources(R.color.color_bule2,
                R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);
        listView = (ExtendedListView) rootView.findViewById(R.id.elv_check);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        networkErrorLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout3);
        networkErrorLayout.setOnClickListener(this);
        rootView.findViewById(R.id.loadagainnet).setOnClickListener(this);
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);

        loadMode = 0;
        LinearLayout search = (LinearLayout) rootView.findViewById(R.id.ll_search);
        search.setVisibility(View.VISIBLE);
        searchInput = (AutoCompleteTextView) rootView.findViewById(R.id.query);
        searchInput.setHint(R.string.diaodu_search_hint);
        searchClearButton = (ImageButton) rootView.findViewById(R.id.search_clear);
        Button searchButton = (Button) rootView.findViewById(R.id.search);
        searchClearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // The search button is hidden, so a search starts from the keyboard's search action or a
        // picked suggestion.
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
                // Emptying the field, including the clear button's setText(""), drops the search
                // term and reloads the unfiltered list; the literal text "null" counts as empty
                // too.
                if (TextUtils.isEmpty(s.toString()) || "null".equals(s.toString())) {
                    sortValue = "";
                    onRefresh();
                }
            }
        });
        LinearLayout filter = (LinearLayout) rootView.findViewById(R.id.ll_filter);
        filter.setVisibility(View.VISIBLE);
        rankApplyTimeLayout = (LinearLayout) rootView.findViewById(R.id.rank_apply_time_ll);
        rankApplyTimeImage = (ImageView) rootView.findViewById(R.id.rank_apply_time_image);
        rankUseTimeLayout = (LinearLayout) rootView.findViewById(R.id.rank_use_time_ll);
        rankUseTimeImage = (ImageView) rootView.findViewById(R.id.rank_use_time_image);
        rankApplyTimeLayout.setOnClickListener(this);
        rankUseTimeLayout.setOnClickListener(this);
        if (listView.getHeaderViewsCount() == 0) {
        }
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the keyboard's search action; any other action is left
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
    }

    /**
     * 再次加载数据
     */
    private void loadAgain() {
        // Same steps as onRefresh: a first page, with the spinner and the request started from a
        // posted runnable.
        loadMode = 2;
        offset = 0;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                requestCheckList();
            }
        });
    }


    private void requestCheckList() {
        if(NetworkUtil.isNetworkAvailable(getActivity())){
            // Before each request the list is shown and the empty and error views hidden; onResult
            // shows the empty view again if no rows remain.
            setListVisibility(false);
            emptyView.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.GONE);

            //最后拼装参数
            Map<String, String> map = new HashMap<>();
            // Parameters are the page offset, hasCheck YES for this list, and the search term and
            // a sort only when set; updateSortValues leaves at most one of the two sorts
            // non-empty.
            map.put("offset", offset+"");
            map.put("hasCheck", "YES");
            if (!TextUtils.isEmpty(sortValue)) {
                map.put("applySn", sortValue);
            }
            if (!TextUtils.isEmpty(sortKey)) {
                map.put("dateCreatedSort", sortKey);
            }
            if (!TextUtils.isEmpty(sortValue_UseTime)) {
                map.put("startTimeSort", sortValue_UseTime);
            }

            RequestTask task = new RequestTask(getActivity(), null);
            task.setSendType(2);
            // The response comes back through onResult.
            task.setCallback(this);
            task.execute(CarEasyApiConstants.myCheckListUrl, map);
        } else {
            // Without a network, the error layout shows and stopLoading ends the spinner and gives
            // back a load-more offset.
            networkErrorLayout.setVisibility(View.VISIBLE);
            stopLoading();
        }
    }

    @Override
    public void onClick(View v) {
        // The empty view, the retry button and the network-error layout all reload the first page.
        int i = v.getId();
        if (i == R.id.empty_view) {
            loadAgain();

        } else if (i == R.id.loadagainnet) {
            loadAgain();

        } else if (i == R.id.linearLayout3) {
            loadAgain();

        } else if (i == R.id.search_clear) {
            // The term is also reset here before reloading the unfiltered list.
            searchInput.setText("");
            sortValue = "";
            onRefresh();

        } else if (i == R.id.search) {
            search();

        } else if (i == R.id.rank_apply_time_ll) {
            // Each click advances this header's counter, and updateSortValues resets the other's.
            // Starting from -1, clicks give 0 ASC, 1 no sort, 2 DESC, then 3 ASC again. The icons
            // change only when a successful response reaches onResult.
            isSortSelected = true;
            isSortSelected_UseTime = false;
            currentSortColumnId++;
            updateSortValues();
            onRefresh();


        } else if (i == R.id.rank_use_time_ll) {
            // Same cycle for the use-time header, sent as startTimeSort; the apply-time sort is
            // cleared.
            isSortSelected = false;
            isSortSelected_UseTime = true;
            currentSortColumnIdUseTime++;
            updateSortValues();
            onRefresh();

        }
    }

    /**
     * Current use-time sort value, sent as startTimeSort when not empty.
     */
    private String sortValue_UseTime = "";

    // Cycles the selected column through ascending, unsorted and descending; the other column is reset
    private void updateSortValues() {
        if (isSortSelected) {
            // The counter was just raised from at least -1, so the remainder is 0, 1 or 2.
            switch (currentSortColumnId % 3) {
                case 0:
                    sortKey = ASC;
                    break;
                case 1:
                    sortKey = blankSort;
                    break;
                case 2:
                    sortKey = DESC;
                    break;
                default:
                    sortKey = blankSort;
                    break;
            }
            // Resetting the other header's counter to -1 makes its next click start again at ASC.
            currentSortColumnIdUseTime = -1;
        } else {
            sortKey = "";
        }
        if (isSortSelected_UseTime) {
            switch (currentSortColumnIdUseTime % 3) {
                case 0:
                    sortValue_UseTime = ASC_UseTime;
                    break;
                case 1:
                    sortValue_UseTime = blankSort_UseTime;
                    break;
                case 2:
                    sortValue_UseTime = DESC_UseTime;
                    break;
                default:
                    sortValue_UseTime = blankSort_UseTime;
                    break;
            }
            currentSortColumnId = -1;
        } else {
            sortValue_UseTime = "";
        }
    }

    private void updateSortIcons() {
        // Both icons follow the sort values: up for ASC, down for DESC, and the normal icon for
        // anything else.
        switch (sortKey) {
            case "ASC":
                rankApplyTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_up);
                break;
            case "":
                rankApplyTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_normal);
                break;
            case "DESC":
                rankApplyTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_down);
                break;
            default:
                rankApplyTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_normal);
                break;
        }
        switch (sortValue_UseTime) {
            case "ASC":
                rankUseTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_up);
                break;
            case "":
                rankUseTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_normal);
                break;
            case "DESC":
                rankUseTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_down);
                break;
            default:
                rankUseTimeImage.setImageResource(R.drawable.car_easy_sx_conbo_icon_normal);
                break;
        }
    }

    @Override
    public void onLoad() {
        loadMode = 1;
        // Load-more asks for the next 10-row page. The offset is rolled back if the request
        // fails or returns nothing.
        offset = offset + 10 ;
        requestCheckList();
    }

    @Override
    public void onRefresh() {
        // Every refresh starts from offset 0 and is marked mode 2 so onResult replaces the rows.
        loadMode = 2;

        offset = 0 ;
        // Posted to the view's message queue, so the spinner and request run after the current
        // call returns.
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
        // Becoming visible refreshes only once views exist; the flag recorded here also lets
        // onResume refresh later.
        if (isVisibleToUser)
        {
            if (isViewCreate)
            {
                onRefresh();
            }
            this.isVisibleToUser = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resuming after the fragment has been visible reloads the first page, as long as a
        // response has not cleared isViewCreate.
        if (isVisibleToUser&&isViewCreate)
        {
            onRefresh();
        }
    }

    @Override
    public void onResult(Map<String, Object> result, Map<String, String> paramMap) {
        try {
            // Cleared on every response, so setUserVisibleHint and onResume stop refreshing until
            // the exception path below sets it back.
            isViewCreate = false;
            // Responses that arrive when the fragment is no longer added are ignored.
            if(this.isAdded()){

                String resultCode = (String) result.get("result");
                // A missing result code throws and goes to the error toast.
                if (resultCode.endsWith("success")) {
                    String model = result.get("model").toString();
                    Map<String, Object> dataMap = JsonUtils.jsonToMap(model);
                    // An unparsable model is replaced by a map with an empty checkList.
                    if (dataMap==null)
                    {
                        dataMap = new HashMap<>();
                        dataMap.put("checkList", "");
                    }
                    String useApplyTypeEnum = (String) dataMap.get("typeEnumMap");

                    String isUseApplyUploadAttach = (String)dataMap.get("isUseApplyUploadAttach");
                    boolean isUseApplyUploadAttachIsShow = false;
                    // Only the exact string "YES" turns the attachment flag on.
                    if(!TextUtils.isEmpty(isUseApplyUploadAttach) && !TextUtils.equals("null",isUseApplyUploadAttach) && TextUtils.equals(isUseApplyUploadAttach,"YES")){//是否显示上传附件
                        isUseApplyUploadAttachIsShow = true;
                    }

                    List<ApplyBaseBean> mTempItems = JsonUtils.fromJson(dataMap.get("checkList").toString(), new TypeToken<List<ApplyBaseBean>>() {
                    });
                    refreshLayout.setRefreshing(false);
                    if (mTempItems!=null&&mTempItems.size()!=0)
                    {
                        // Refresh replaces the rows and load-more appends them; both keep the list
                        // object the adapter holds.
                        if (loadMode ==2)
                        {
                            tempItems.clear();
                            tempItems.addAll(mTempItems);
                        }
                        else if (loadMode ==1)
                        {
                            tempItems.addAll(mTempItems);
                        }
                        if (adapter!=null && listView.getAdapter()!=null)
                        {
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            // The adapter is built when the list view has none, holding this same
                            // list object, and later responses just notify it. Its type-enum and
                            // attachment flags stay as they were when it was built.
                            adapter = new ApplyListAdapter(getActivity(), tempItems,useApplyTypeEnum,isUseApplyUploadAttachIsShow);
                            listView.setAdapter(adapter);
                        }
                    }
                    else
                    {
                        // With no rows, a refresh empties the list; a load-more gives back its
                        // offset and, like any other mode, shows a no-data toast.
                        if (loadMode == 2) {
                            tempItems.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        else {
                            if (loadMode == 1) {
                                offset = offset - 10;
                            }
                            showToast(getString(R.string.no_data));
                        }
                    }
                    // An empty list swaps the list and its refresh layout for the tappable empty
                    // view.
                    if (tempItems==null||tempItems.size()==0)
                    {
                        setListVisibility(true);
                    }
                    if (loadMode == 2) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (loadMode == 1) {
                        refreshLayout.setLoading(false);
                    }
                    // Icons are updated only here, on success, from the sort values the request
                    // used.
                    updateSortIcons();


                } else {
                    // A result code not ending in "success" shows the server's message.
                    showToast((String) result.get("message"));
                    stopLoading();
                }
            }


        } catch (Exception e) {
            // Any exception while parsing restores isViewCreate, logs, shows a generic error and
            // ends loading.
            isViewCreate = true;
            Log.e("UseCarCheckedFragment", "postFormComplete: ",e );
            showToast(getString(R.string.system_error));
            stopLoading();
        }
        if (tempItems!=null)
        Log.e("UseCarCheckedFragment", "postFormComplete mTempItems.size(): "+tempItems.size() );
    }

    /**
     * Turns the spinner off and, for a failed load-more, undoes the offset step so the next
     * attempt asks for the same page.
     */
    private void stopLoading() {
        refreshLayout.setRefreshing(false);
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
            offset = offset - 10;
        }
    }

    /**
     * true shows the empty view and hides both the list and its refresh layout, so pull-to-refresh
     * is gone until a tap on the empty view reloads; false does the reverse.
     */
    private void setListVisibility(boolean b) {
        emptyView.setVisibility(b?View.VISIBLE:View.GONE);
        listView.setVisibility(b?View.GONE:View.VISIBLE);
        refreshLayout.setVisibility(b?View.GONE:View.VISIBLE);
    }
}

/*
 * Shows a paged list of cars filtered by one status value, with a keyword search box that keeps a
 * comma-separated search history in SharedPreferences. newInstance stores the status, then
 * onViewCreated runs initViews, initListData and bindListeners, and initListData reads the user
 * profile and starts the first refresh. Pull-to-refresh, load-more, the search button, the IME
 * search key, picking a history item, clearing the text and the retry views all end in loadData.
 * loadData sends offset, status, keyword and organ id through RequestTask, and onResult replaces
 * or appends carList according to loadMode before toggling the empty and list views.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.fragment.carstatus;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.adapter.CarStatusAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.NewCarStatusBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.library.utils.NetworkUtil;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCarAllSatutsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {
    /**
     * Set by newInstance and read twice: to choose canOperate and as the request's status
     * parameter.
     */
    private static String status;
    private static String ALL = "";//所有
    private static String FREE = "FREE";//闲置
    private static String STANDBY = "STANDBY";//待命
    private static String USE = "USE";//使用
    private static String TAG = "NewCarAllSatutsFragment";
    /**
     * Static and passed to the CarStatusAdapter constructor; a status matching none of the four
     * constants leaves whatever value was set last.
     */
    private static boolean canOperate = false;
    String roleType;
    String areaId;
    String isMajor;
    String isDispatch;
    //view
    private ExtendedListView listView;
    private LinearLayout emptyView, noNetworkLayout;
    private RefreshLayout refreshLayout;
    private Button reloadNetButton;
    private View headerView;
    private Button reloadButton;
    private AutoCompleteTextView queryInput;
    private ImageButton clearButton;
    private Button searchButton;
    private SharedPreferences historyPrefs;
    private ArrayAdapter<String> suggestionAdapter;
    /**
     * Trimmed query text captured at the last doSearch; it is sent as carNo only while hasKeyword
     * is true.
     */
    private String searchKeyword = "";

    /**
     * load mode: 2 = refresh, 1 = load more
     */
    private int loadMode = -1;
    /**
     * Set by saveSearchHistory: true when the trimmed query is non-empty, false otherwise.
     */
    private boolean hasKeyword = false;

    /**
     * Read from the user_info_car prefs in initListData and sent with every list request.
     */
    private String organId = "";

    //data
    private List<NewCarStatusBean> carList = new ArrayList<>();
    /**
     * Built over carList in initListData; onResult changes carList and then calls
     * notifyDataSetChanged on this adapter.
     */
    private CarStatusAdapter carStatusAdapter;
    //载入更多
    private int offset;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.car_easy_carstatus_free, container, false);
    }

    public static NewCarAllSatutsFragment newInstance(String mContent) {
        // status is static, so this sets the filter for every instance of this fragment; a second
        // newInstance call before the first fragment runs initListData changes the status that
        // fragment sends.
        status = mContent;
        return new NewCarAllSatutsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first: initListData sets the adapter on listView, fills queryInput's
        // suggestions and posts to refreshLayout, all of which are looked up here.
        initViews(view);
        initListData();
        bindListeners();


    }

    /**
     * All four retry targets, the no-network layout, the empty view and both reload buttons,
     * restart the search from the first page.
     */
    private void bindListeners() {

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndSearch();
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndSearch();
            }
        });
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndSearch();
            }
        });
        reloadNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAndSearch();
            }
        });


    }

    /**
     * Starts from the first page in replace mode; doSearch resets offset and loadMode again, so
     * the result is the same either way.
     */
    private void resetAndSearch() {
        loadMode = 2;
        offset = 0;
        doSearch();
    }

    private void initListData() {

        // History is stored under historykey as keywords each followed by a comma, e.g.
        // "A123,B456,".
        historyPrefs = getActivity().getSharedPreferences("key_search_history.xml", Context.MODE_PRIVATE);
        String str = historyPrefs.getString("historykey", "");
        initSearchHistory(str);
        SharedPreferences userInfoPrefs = CommonUtils.getUserInfoPrefs(getActivity(), "user_info_car");

        roleType = userInfoPrefs.getString("role_type", "");
        areaId = userInfoPrefs.getString("areaid", "");
        isMajor = userInfoPrefs.getString("ismajor", "");
        isDispatch = userInfoPrefs.getString("isdiaodu", "");
        organId = userInfoPrefs.getString("organid", "");
        // STANDBY and USE let the adapter offer operations; ALL and FREE do not.
        if (status.equals(ALL)) {
            canOperate = false;
        } else if (status.equals(FREE)) {
            canOperate = false;
        } else if (status.equals(STANDBY)) {
            canOperate = true;
        } else if (status.equals(USE)) {
            canOperate = true;
        }
        carStatusAdapter = new CarStatusAdapter(getActivity(), carList, canOperate);
        listView.setAdapter(carStatusAdapter);
        // The same isUserMode check also chooses the request URL in requestCarList.
        if (CommonUtils.isUserMode()) {
            carStatusAdapter.setMode("user");
        } else {
            carStatusAdapter.setMode("rent");
        }
        loadMode = 2;
        onRefresh();

    }


    private void initSearchHistory(String str) {
        // String.split drops trailing empty strings, so a stored "A1,B2," yields two suggestions.
        String[] strarray = str.split(",");


        suggestionAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, strarray);
        // Only the last ten entries are shown; since new keywords are appended, these are the
        // newest ten, e.g. 12 stored entries show entries 2 to 11.
        if (strarray.length > 10) {
            String[] strArrayDest = new String[10];
            System.arraycopy(strarray, strarray.length - 10, strArrayDest, 0, 10);
            suggestionAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, strArrayDest);
        }
        queryInput.setAdapter(suggestionAdapter);


        // AutoCompleteTextView puts the picked suggestion into the box before this listener runs,
        // so doSearch reads the chosen keyword.
        queryInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                doSearch();
            }
        });

    }


    private void initViews(View view) {

        // Hiding the keyboard takes focus off the query box.
        KeyboardUtils.setKeyboardListener(getActivity(), new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                LogUtils.info("keyboard","键盘显示 高度"+keyboardHeight);

            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                LogUtils.info("keyboard","键盘隐藏 高度"+keyboardHeight);
                queryInput.clearFocus();
            }
        });

        //Swipe refresh
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_common);
        refreshLayout.setColorSchemeResources(R.color.color_bule2, R.color.color_bule, R.color.color_bule2,
                R.color.color_bule3);

        listView = (ExtendedListView) view.findViewById(R.id.lv_common);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        noNetworkLayout = (LinearLayout) view.findViewById(R.id.linearLayout3);
        reloadNetButton = (Button) view.findViewById(R.id.loadagainnet);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        reloadButton = (Button) view.findViewById(R.id.loadagain);

        queryInput = (AutoCompleteTextView) view.findViewById(R.id.query);
        clearButton = (ImageButton) view.findViewById(R.id.search_clear);
        clearButton.setVisibility(View.GONE);
        searchButton = (Button) view.findViewById(R.id.search);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);
        searchButton.setOnClickListener(this);
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        searchButton.setVisibility(View.GONE);
        queryInput.addTextChangedListener(new SearchTextWatcher());
        // Only the IME search action starts a search; other actions return false so the default
        // handling still runs.
        queryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });


    }

    /**
     * Typing only shows or hides the clear button; a search starts only when the text becomes
     * empty.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button sets the text to "", which lands here, so clearing reloads the
            // unfiltered list.
            if (s.length() == 0) {
                clearButton.setVisibility(View.GONE);
                doSearch();
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Besides recording the keyword, this sets hasKeyword, which loadData uses to pick the carNo
     * parameter.
     */
    private void saveSearchHistory() {
        String searchKeyword = queryInput.getText().toString().trim();
        String historyKey = historyPrefs.getString("historykey", "");
        StringBuilder newHistoryKey = new StringBuilder(historyKey);
        if (!TextUtils.isEmpty(searchKeyword)) {
            hasKeyword = true;
            newHistoryKey.append(searchKeyword + ",");
            // 判断是否重复
            if (!("," + historyKey).contains("," + searchKeyword + ",")) {
                SharedPreferences.Editor editor = historyPrefs.edit();
                editor.putString("historykey", newHistoryKey.toString());
                // commit writes to disk synchronously; its boolean result is ignored.
                editor.commit();
            }
        } else {
            hasKeyword = false;
        }

    }

    /**
     * do search action
     */
    private void doSearch() {
        // Old rows are cleared and the adapter notified before the request, so stale cars vanish
        // while the spinner shows.
        offset = 0;
        searchKeyword = queryInput.getText().toString().trim();
        saveSearchHistory();
        if (carList != null) {
            carList.clear();
        }
        if (carStatusAdapter != null) {
            carStatusAdapter.notifyDataSetChanged();
            carStatusAdapter.notifyDataSetInvalidated();
        }
        // View.post only calls run() on the wrapper, so the Thread is never started and the load
        // runs on the UI thread after the current message.
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                loadMode = 2;
                refreshLayout.setRefreshing(true);
                loadData();
            }
        }));
    }


    /**
     * The clear branch triggers a reload through SearchTextWatcher; the search branch calls
     * doSearch directly.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_clear) {
            queryInput.setText("");
            searchKeyword = "";
        } else if (id == R.id.search) {
            doSearch();
        }
    }

    /**
     * hasKeyword reflects the last saveSearchHistory call, not the current text, so a refresh
     * after typing without searching still uses the earlier keyword state.
     */
    private void loadData() {

        if (hasKeyword) {
            LogUtils.debug(TAG, "searchWithParms");
            requestCarList(searchKeyword);

        } else {
            LogUtils.debug(TAG, "search no params");
            requestCarList("");
        }
    }

    private void requestCarList(String carNo) {
        // With no network the retry layout is shown and any running spinner is stopped.
        if (NetworkUtil.isNetworkAvailable((Context) getActivity())) {
            // The list and refresh layout are shown and both placeholders hidden before the
            // request goes out.
            updateViewState(false);
            emptyView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<>();
            // Offset goes as a string, e.g. "20" for the third page of ten.
            params.put("offset", offset + "");
            params.put("status", status);
            params.put("motionStatus", "");
            params.put("carNo", carNo);
            params.put("organId", organId);
            RequestTask requestTask = new RequestTask(getActivity(), null);
            requestTask.setRequestType(2);
            requestTask.setCallback(this);
            // The user-mode URL is chosen when isUserMode is true, otherwise the motion-state URL;
            // both get the same parameters.
            if (CommonUtils.isUserMode()) {
                requestTask.execute(CarEasyApiConstants.doCarStatusV2Url, params);
            } else {
                requestTask.execute(CarEasyApiConstants.obtCarStatusByMotionStateUrl, params);
            }
        } else {
            noNetworkLayout.setVisibility(View.VISIBLE);
            stopRefreshing();
        }
    }

    @Override
    public void onRefresh() {

        // Keyword state is untouched, so pull-to-refresh reloads the current search from offset 0.
        loadMode = 2;
        offset = 0;
        refreshLayout.post(new Thread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadData();
            }
        }));
    }

    /**
     * Load more data when scroll to bottom.
     */
    @Override
    public void onLoadMore() {
        loadMode = 1;
        // Pages are ten rows apart: after a refresh the first load-more asks for offset 10, the
        // next for 20.
        offset += 10;
        loadData();
    }

    @Override
    public void onResult(Map<String, Object> root, Map<String, String> errorMap) {
        //Only handle the result while the fragment is attached.

        if (isAdded()) {
            // TextUtils.isEmpty covers both a missing and an empty result, which shows a system
            // error and the empty view.
            String result = (String) root.get("result");

            if (TextUtils.isEmpty(result)) {
                CommonUtils.showMessage(getActivity(), getString(R.string.system_error));
                stopRefreshing();
                updateViewState(true);
            } else {
                // A non-success on load-more is read as the end of the list and keeps the current
                // rows visible; on refresh the server message is shown along with the empty view.
                if (!result.equals("success")) {
                    if (loadMode == 1) {
                        CommonUtils.showMessage(getActivity(), getString(R.string.nomorecars));
                        stopRefreshing();
                        updateViewState(false);
                    } else {
                        CommonUtils.showMessage(getActivity(), root.get("message").toString());
                        stopRefreshing();
                        updateViewState(true);
                    }
                } else {
                    // The car rows are parsed from the carBaseDTOList field inside the model
                    // object.
                    Map<String, Object> model = JsonUtils.toMap(root.get("model").toString());
                    List<NewCarStatusBean> tempList = JsonUtils.fromJson(model.get("carBaseDTOList").toString(),new TypeToken<List<NewCarStatusBean>>() {});
                    // A non-empty page replaces the list on refresh and is appended on load-more.
                    if (tempList != null && tempList.size() != 0) {
                        if (loadMode == 2) {
                            carList.clear();
                            carList.addAll(tempList);
                        } else if (loadMode == 1) {
                            carList.addAll(tempList);
                        }
                        carStatusAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page clears the list on refresh, and the list is then swapped
                        // for the empty view below; on load-more the rows stay and a no-data toast
                        // appears.
                        if (loadMode == 2) {
                            LogUtils.debug(TAG, "refresh clear");
                            carList.clear();
                        } else {
                            LogUtils.debug(TAG, "onload no data");
                            showToast(getString(R.string.no_data));
                        }
                    }

                    // Whenever the list ends up empty, e.g. a refresh returning zero cars, the
                    // empty view replaces the list.
                    if (carList == null || carList.size() == 0) {
                        updateViewState(true);
                    }
                    stopRefreshing();
                }
            }


        }

    }

    /**
     * loadMode decides which indicator to stop: 2 stops the pull spinner, 1 stops the footer
     * loader, and the initial -1 stops neither.
     */
    private void stopRefreshing() {
        if (loadMode == 2) {
            refreshLayout.setRefreshing(false);
        }
        if (loadMode == 1) {
            refreshLayout.setLoading(false);
        }
    }

    /**
     * true shows the empty view and hides both the list and the refresh layout, so recovery goes
     * through the empty view's click; false does the reverse.
     */
    private void updateViewState(boolean showEmpty) {
        emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
        refreshLayout.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
    }
}

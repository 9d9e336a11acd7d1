/*
 * Shows a list of personal car numbers passed in by the caller and lets the user narrow it with an
 * autocomplete query box. Each text change is passed to the car adapter's filter. A search can
 * start from the IME search key, picking a suggestion, or tapping the container, empty or retry
 * views. It trims the query, appends it to a comma-joined history string in shared preferences,
 * hides the keyboard and redraws the list. That history is read once in initData to fill the
 * suggestion dropdown with at most the ten latest entries, and onResult switches between the list
 * and the empty view depending on a server reply.
 */
package com.obvoto.careasy.personalcar.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.ExtendedListView;
import com.obvoto.careasy.personalcar.R;
import com.obvoto.careasy.personalcar.adapter.CarNoSearchAdapter;
import com.obvoto.careasy.personalcar.bean.PersonalCarNoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchPersonalCarActivity extends BaseActivity implements RequestTask.RequestCallback {


    /**
     * Last trimmed query read by doSearch; the clear button resets it to an empty string.
     */
    private String keyword = "";
    private String title = "";

    private static String TAG = "SearchPersonalCarActivity";
    private LinearLayout container;
    private LinearLayout emptyView;

    private View headerView;

    private Button loadAgainButton;
    private Button loadAgainNetButton;

    private ExtendedListView resultList;

    private AutoCompleteTextView queryInput;
    private ImageButton clearButton;
    private Button searchButton;


    private ArrayAdapter<String> suggestionAdapter;
    private CarNoSearchAdapter carAdapter;


    private SharedPreferences historyPrefs;
    /**
     * Static, so one value is shared by every instance of this activity; initData sets it back to
     * false.
     */
    private static boolean searchFlag = false;


    //输入法管理类
    private InputMethodManager inputMethodManager;


    /**
     * Starts at -1 until initData sets it to 2, and every retry listener sets 2 again. onResult
     * treats 1 as a failed request for more cars and keeps the list visible; any other value shows
     * the server message and the empty view.
     */
    private int requestType = -1;
    /**
     * Set by saveSearchHistory: true when the trimmed query is non-empty, false otherwise.
     */
    private boolean hasKeyword = false;


    //数据展示
    private List<PersonalCarNoBean> cars = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_personal_car);
        // Order matters: the intent extras must be read before the action bar shows the title and
        // before initData builds the adapter from cars and title, and initViews must find the
        // views before initData and bindClickListeners use them.
        readIntentExtras();
        initActionBar();
        initViews();
        initData();
        bindClickListeners();
    }

    /**
     * The four listeners do the same thing: set requestType to 2 and rerun doSearch with whatever
     * is in the query box.
     */
    private void bindClickListeners() {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestType = 2;
                doSearch();

            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestType = 2;
                doSearch();
            }
        });

        loadAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestType = 2;
                doSearch();

            }
        });

        loadAgainNetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestType = 2;
                doSearch();

            }
        });
    }

    /**
     * When the activity is started without extras, as start does for a user who is not logged in,
     * both title and cars are null here.
     */
    private void readIntentExtras() {
        title = getIntent().getStringExtra("titlename");
        cars = (List<PersonalCarNoBean>) getIntent().getSerializableExtra("list");
    }

    private void initData() {
        // Mode 0 is Context.MODE_PRIVATE.
        historyPrefs = getSharedPreferences("key_search_history.xml", 0);

        setupHistoryDropdown(historyPrefs.getString("historykey", ""));

        searchFlag = false;
        // The adapter is given the same list object held in cars, not a copy made here.
        carAdapter = new CarNoSearchAdapter(this, cars,title);
        resultList.setAdapter(carAdapter);

        requestType = 2;

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    //设置搜索历史
    private void setupHistoryDropdown(String historyStrings) {
        // Entries are stored as "A1,B2," so the trailing empty piece is dropped by split, giving
        // ["A1","B2"]. An empty history string yields one empty entry, [""].
        String[] newHistoryStr = historyStrings.split(",");

        suggestionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, newHistoryStr);

        //最多10条
        if (newHistoryStr.length > 10) {
            // Entries are appended at the end, so the newest ten are the last ten: with 12 entries
            // the copy starts at index 2 and takes indexes 2 to 11.
            String[] newHistoryStr10 = new String[10];
            System.arraycopy(newHistoryStr, newHistoryStr.length - 10, newHistoryStr10, 0, 10);
            suggestionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, newHistoryStr10);
        }

        queryInput.setAdapter(suggestionAdapter);
        queryInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a dropdown item puts its text into the query box first, so doSearch
                // reads the chosen entry.
                doSearch();
            }
        });


    }


    private void initViews() {
        KeyboardUtils.setListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {//显示
                LogUtils.debug("mzkml", "键盘显示 高度" + height);
            }

            @Override
            public void onKeyboardHidden(int height) {//隐藏
                LogUtils.debug("mzkml", "键盘隐藏 高度" + height);
                // Dropping focus when the keyboard closes removes the cursor from the query box.
                queryInput.clearFocus();
            }
        });
        resultList = (ExtendedListView) findViewById(R.id.lv_common);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        container = (LinearLayout) findViewById(R.id.linearLayout3);
        loadAgainNetButton = (Button) findViewById(R.id.loadagainnet);
        headerView = getLayoutInflater().inflate(R.layout.header, null);


        loadAgainButton = (Button) findViewById(R.id.loadagain);


        queryInput = (AutoCompleteTextView) findViewById(R.id.query);


        clearButton = (ImageButton) findViewById(R.id.search_clear);
        // Hidden until the text watcher sees non-empty text.
        clearButton.setVisibility(View.GONE);
        searchButton = (Button) findViewById(R.id.search);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires SearchTextWatcher, which hides this button again and
                // runs doSearch with an empty query.
                queryInput.setText("");
                keyword = "";
            }
        });
        clearButton.setVisibility(View.GONE);
        //搜索点击事件
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        //背景更新
        searchButton.setBackgroundResource(R.drawable.car_easy_warning_startnow);
        // With the search button hidden, a search starts from the IME search action, a suggestion,
        // the text being emptied, or the retry views.
        searchButton.setVisibility(View.GONE);
        queryInput.addTextChangedListener(new SearchTextWatcher());
        queryInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Returning true consumes only the search action; other editor actions get the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    ret = true;
                }
                return ret;
            }
        });

    }


    /**
     * 搜索并保存搜索记录
     */
    private void saveSearchHistory() {
        // The history string is read before appending, so the duplicate check below looks only at
        // earlier entries.
        String key = queryInput.getText().toString().trim();
        String historyString = historyPrefs.getString("historykey", "");
        StringBuilder historyStringBuilder = new StringBuilder(historyString);

        if (!TextUtils.isEmpty(key)) {
            hasKeyword = true;

            // The builder always gets the new entry, but it is only written back when the check
            // below passes. For example, with history "A1,B2," the key "B2" matches ",B2," and
            // nothing is saved.
            historyStringBuilder.append(key + ",");
            // Duplicate check looks for "key," as a whole entry in the stored string. A key that
            // ends another entry, for example "B1" inside "AB1,", is saved.
            if (!("," + historyString).contains("," + key + ",")) {
                SharedPreferences.Editor prefsEditor = historyPrefs.edit();
                prefsEditor.putString("historykey", historyStringBuilder.toString());
                // commit writes synchronously, so the new history is stored before doSearch goes
                // on.
                prefsEditor.commit();
            }
        } else {
            hasKeyword = false;
        }
    }

    /**
     * 隐藏输入法
     */
    protected void hideSoftInput() {
        // Hides the keyboard only when the window's soft input mode is not the hidden state and
        // there is a focused view to supply a window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Does not filter by itself; filtering is driven by SearchTextWatcher. This saves the query to
     * history, closes the keyboard and makes the list redraw.
     */
    private void doSearch() {
        keyword = queryInput.getText().toString().trim();
        saveSearchHistory();
        hideSoftInput();
        if (carAdapter != null) {
            carAdapter.notifyDataSetChanged();
            carAdapter.notifyDataSetInvalidated();
        }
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

            //搜索
            if (carAdapter != null && carAdapter.getFilter() != null) {
                // Filter.filter runs asynchronously, so the notify on the next line can run before
                // the filtered results are published.
                carAdapter.getFilter().filter(s.toString());
                carAdapter.notifyDataSetChanged();
            }

            // Emptying the box also runs doSearch; with an empty query it only sets hasKeyword to
            // false and saves nothing.
            if (s.length() == 0) {
                clearButton.setVisibility(View.GONE);
                doSearch();
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onResult(Map<String, Object> result, Map<String, String> headers) {

        String response = (String) result.get("result");
        if (!TextUtils.isEmpty(response)) {
            if (!response.equals("success")) {
                // A requestType of 1 shows the "no more cars" toast and keeps the list visible;
                // other values show the server message and the empty view.
                if (requestType == 1) {
                    CommonUtils.showToast(this, getString(R.string.nomorecars));
                    toggleEmptyState(false);
                } else {

                    CommonUtils.showToast(this, result.get("message").toString());

                    toggleEmptyState(true);
                }
            } else {

                // On success the car number list is only parsed from the model and logged; cars
                // and the adapter are left as they are.
                Map<String, Object> stringMap = JsonUtils.parseMap(result.get("model").toString());

                String carNoList = stringMap.get("carNoList").toString();



                LogUtils.info(TAG, "postFormComplete: " + carNoList);

            }
        } else {

            // A missing or empty result string is treated as a system error.
            CommonUtils.showToast(this, getString(R.string.system_error));
            toggleEmptyState(true);
        }

    }


    /**
     * The list and the empty view are shown in turn, never both at once.
     */
    private void toggleEmptyState(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        resultList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }


    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView titleTextView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // title is null here when the activity was started without extras.
            titleTextView.setText(title);
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * Reads the "islogin" flag from the "user_info_car" preferences. Only the string "true" passes
     * on the title and car list; otherwise the activity is opened without extras and a log-in
     * toast is shown. The list is cast to Serializable, so it must be a serializable
     * implementation such as ArrayList.
     */
    public static void start(Context mContext, String titleName,List<PersonalCarNoBean> cars) {
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(mContext, "user_info_car");
        String islogin = sharedPreferences.getString("islogin", "false");
        if ("true".equals(islogin)) {
            Intent intent = new Intent(mContext, SearchPersonalCarActivity.class);
            intent.putExtra("titlename", titleName);
            intent.putExtra("list", (Serializable) cars);
            mContext.startActivity(intent);
        } else {
            mContext.startActivity(new Intent(mContext, SearchPersonalCarActivity.class));
            CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.loginfirst));
        }

    }
}

/*
 * Shows a searchable list of server points: onCreate builds a ServerPointViewModel and an
 * OrderListView, puts a search header (input, search button, clear button) above the list, and
 * onStart loads the list. Search text reaches the view model through updateBranchName from four
 * places: the keyboard search action, the search button, a picked suggestion, and an input that
 * has become empty, which passes "". Submitted queries are appended to a comma-separated string in
 * a private SharedPreferences file, and up to ten of them become the input's dropdown suggestions.
 * That history is read only once, in onCreate.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.adapter.ServerPointAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.serverpoint.viewmodel.ServerPointViewModel;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.view.OrderListView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText1;

public class ServerPointActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private String titleName;
    private String platform;
    private ContainsEmojiEditText1 searchInput;
    private TextView searchButton;
    private ImageButton clearButton;
    private SharedPreferences searchHistory;
    private ServerPointViewModel<ServerPointAdapter> viewModel;
    private OrderListView<ServerPointViewModel, ServerPointAdapter> listView;

    /**
     * Puts the title and platform under the keys "titleName" and "platform", and getIntentData
     * reads them back under those same keys, so a change to either key must be made in both
     * places.
     */
    public static void start(Context context,String titlename,String platform){
        Intent intent = new Intent(context, ServerPointActivity.class);
        intent.putExtra("titleName",titlename);
        intent.putExtra("platform",platform);
        context.startActivity(intent);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        titleName = intent.getStringExtra("titleName");
        platform = intent.getStringExtra("platform");
    }

    /**
     * If getActionBar returns null, the screen gets neither a title nor a back button. Setting
     * DISPLAY_SHOW_CUSTOM as the only display option hides the default title, so only the custom
     * view is shown.
     */
    private void setupActionBar(){
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView tvTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            tvTitle.setText(titleName);
            Button btnBack = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setupActionBar, which puts titleName into the title view.
        getIntentData();

        viewModel = new ServerPointViewModel<>(this);
        listView = new OrderListView<>(this, viewModel);
        listView.setNoDataHint(R.drawable.car_easy_empty_img_md_normal,R.string.nodatanow_server_point);

        // The header is inflated with no parent and is attached later through listView.setHead.
        final View head = LayoutInflater.from(this).inflate(R.layout.car_easy_rent_server_point, null);

        searchButton = head.findViewById(R.id.search_tv);
        searchButton.setOnClickListener(this);

        clearButton = head.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);

        searchInput = head.findViewById(R.id.query_Complete_tv);
        searchInput.setHint(R.string.please_input_server_point_name);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Returning false for any other action leaves
                // it to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    saveSearchHistory();
                    // 搜索触发
                    ServerPointActivity.this.viewModel.updateBranchName(searchInput.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        // The history is read only here. A query saved later in this session is stored, but it
        // does not appear among the suggestions until onCreate runs again.
        searchHistory = getSharedPreferences("server_point_search_history.xml", MODE_PRIVATE);
        String searchKeys = searchHistory.getString("key_word", "");
        setupSuggestions(searchKeys);

        // The header is given to the list before the list becomes the content view.
        listView.setHead(head);
        setContentView(listView);

        setupActionBar();


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the list is loaded again each time the screen comes back into
        // view.
        listView.loadInitialData();
    }

    /**
     * String.split drops trailing empty strings, so the stored "a,b," becomes ["a", "b"]. An empty
     * history becomes [""], which gives the dropdown a single blank entry.
     */
    private void setupSuggestions(String searchKeys) {
        String[] word = searchKeys.split(",");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(ServerPointActivity.this,
                R.layout.car_easy_simple_dropdown_item, word);
        // Only the last ten entries are shown, and entries are appended, so these are the newest
        // ten queries.
        if (word.length > 10) {
            // With 12 stored entries, indexes 2 through 11 are copied. This branch uses the
            // platform's dropdown layout, while the ten-or-fewer case uses
            // R.layout.car_easy_simple_dropdown_item.
            String[] showWord = new String[10];
            System.arraycopy(word, word.length - 10, showWord, 0, 10);
            arrayAdapter = new ArrayAdapter<>(ServerPointActivity.this,
                    android.R.layout.simple_dropdown_item_1line, showWord);
        }
        searchInput.setAdapter(arrayAdapter);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The filter is taken from the input's current text, not from the adapter item at
                // position. A search started this way is not written to history.
                ServerPointActivity.this.viewModel.updateBranchName(searchInput.getText().toString().trim());
            }
        });
    }

    /**
     * Adds "query," to the stored string only when the query is not already stored as a whole
     * entry. For example, with "a,b," stored, a search for "b" checks ",a,b," for ",b," and writes
     * nothing. The stored string has no length cap; only the dropdown is limited to ten entries.
     */
    private void saveSearchHistory() {
        String searchKey = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(searchKey)) {
            String searchKeys = searchHistory.getString("key_word", "");
            StringBuilder stringBuilder = new StringBuilder(searchKeys);
            if (!TextUtils.isEmpty(searchKey)) {
                stringBuilder.append(searchKey);
                stringBuilder.append(",");
                // Whole entries match, so "north" is still saved if "bnorth," is stored.
                if (!("," + searchKeys).contains("," + searchKey + ",")) {
                    SharedPreferences.Editor editor = searchHistory.edit();
                    editor.putString("key_word", stringBuilder.toString());
                    editor.apply();
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty input, whether from deleting text or from the clear button, resets the filter
        // to "" so the unfiltered list returns, and hides the clear button.
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
            viewModel.updateBranchName("");
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The search button does the same as the keyboard search action: it saves the query, then
        // filters by the trimmed text.
        if (id == R.id.search_tv) {
            saveSearchHistory();
            viewModel.updateBranchName(searchInput.getText().toString().trim());
        } else if (id == R.id.search_clear) {
            // Emptying the text fires onTextChanged, which hides this button and resets the
            // filter.
            searchInput.setText("");
        }
    }

}

/*
 * Lists car types for one applyType and filters them by a typed keyword. CarTypeListViewModel
 * fills the list and reports back through onSaved, onFailed and onRefreshed, which toggle an
 * empty-or-error panel. A search runs when the search button is tapped, when a history suggestion
 * is picked, or when the field becomes empty. Keywords are stored as one comma-terminated string
 * under "key_word" in SharedPreferences. The last ten entries are offered as dropdown suggestions
 * when the screen is created.
 */
package com.obvoto.careasy.baselib.siwuperson.travel.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.LoadingDialog;
import com.obvoto.careasy.baselib.siwuperson.travel.viewmodel.CarTypeListViewModel;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText1;

public class CarTypeActivity extends BaseActivity implements TextWatcher, View.OnClickListener, CarTypeListViewModel.CarTypeListener {

    /**
     * Read from the launch Intent in onCreate and handed to the view model to choose which car
     * types are loaded.
     */
    private String applyType;

    private CarTypeListViewModel viewModel;

    private ImageButton clearButton;
    private ContainsEmojiEditText1 searchEditText;
    private ListView listView;
    /**
     * Set in loadSearchHistory, which onCreate runs last. saveSearchKeyword reads it, so it is
     * only used after onCreate.
     */
    private SharedPreferences historyPrefs;

    private TextView noDataText, netErrorText;
    private RelativeLayout noDataLayout;

    public static void start(Context context, String applyType) {
        Intent intent = new Intent(context, CarTypeActivity.class);
        intent.putExtra("applyType", applyType);
        context.startActivity(intent);
    }


    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            title.setText(getString(R.string.selectcartype));
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyType = getIntent().getStringExtra("applyType");
        setContentView(R.layout.car_easy_personal_travel_car_type_activity);
        setupActionBar();
        // initViews must run first: the view model needs listView, and setupSuggestions needs
        // searchEditText.
        initViews();
        initViewModel();
        loadSearchHistory();
    }

    private void loadSearchHistory() {
        historyPrefs = getSharedPreferences("personal_travel_search_history.xml", Context.MODE_PRIVATE);
        // With nothing saved, the default is "". "".split(",") yields one empty string, so the
        // dropdown holds a single blank entry.
        String old_text = historyPrefs.getString("key_word", "");
        setupSuggestions(old_text);
    }

    private void initViewModel() {
        viewModel = new CarTypeListViewModel(this, applyType, listView, this);
        viewModel.startLoading();
        viewModel.stopLoading();
    }

    private void initViews() {
        TextView searchButton = (TextView) findViewById(R.id.search_tv);
        searchButton.setOnClickListener(this);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        searchEditText = (ContainsEmojiEditText1) findViewById(R.id.query_Complete_tv);
        searchEditText.addTextChangedListener(this);
        listView = (ListView) findViewById(R.id.list);

        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_rl);
        noDataText = (TextView) findViewById(R.id.no_data_tv);
        netErrorText = (TextView) findViewById(R.id.net_error_tv);

    }

    @Override
    public void onSaved() {
        // onSaved shows the panel with the no-data message and hides the network-error message.
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.VISIBLE);
        netErrorText.setVisibility(View.GONE);
    }

    @Override
    public void onFailed() {
        // onFailed shows the same panel with the network-error message instead.
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setVisibility(View.GONE);
        netErrorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefreshed() {
        // onRefreshed hides the whole panel so the list is visible.
        noDataLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // The shared loading dialog is released before super.onDestroy tears the activity down.
        LoadingDialog.getInstance(this).release();
        super.onDestroy();
    }


    private void setupSuggestions(String text) {
        // Because split drops trailing empty strings, "SUV,MPV," gives ["SUV","MPV"].
        String[] split = text.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, split);
        //为了防止历史记录过多，这里展示十条历史记录
        if (split.length > 10) {
            String[] small_split = new String[10];
            // New keywords are appended at the end, so the tail is the newest. With 12 entries,
            // copying starts at index 2 and keeps entries 2 to 11.
            System.arraycopy(split, split.length - 10, small_split, 0, 10);
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, small_split);
        }
        // Suggestions are built once here. Keywords saved later in this screen only appear the
        // next time the activity is created.
        searchEditText.setAdapter(adapter);
        searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a suggestion runs a search with whatever text the field holds at that
                // moment.
                performSearch();
            }
        });
    }


    private void saveSearchKeyword() {
        String text = searchEditText.getText().toString().trim();

        if (!TextUtils.isEmpty(text)) {
            String old_key_word = historyPrefs.getString("key_word", "");
            StringBuilder stringBuilder = new StringBuilder(old_key_word);
            if (!TextUtils.isEmpty(text)) {
                // The builder already holds "old + text,". For old "SUV,Sedan," and text "MPV" it
                // becomes "SUV,Sedan,MPV,". It is written only when the duplicate check below
                // fails.
                stringBuilder.append(text).append(",");
                // This check looks for text as a whole entry, so "SUV" is not matched by
                // "MiniSUV,", only by an exact "SUV,".
                boolean contain = ("," + old_key_word).contains("," + text + ",");
                if (!contain) {
                    SharedPreferences.Editor editor = historyPrefs.edit();
                    editor.putString("key_word", stringBuilder.toString());
                    // apply() writes asynchronously, and the in-memory preferences see the new
                    // value at once.
                    editor.apply();
                }
            }
        }

    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    private void performSearch() {
        String key = searchEditText.getText().toString().trim();
        // Filtering uses the trimmed text, so "  " searches with an empty key, the same as a
        // cleared field.
        viewModel.filterCarTypes(key);
    }


    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Emptying the field, by the clear button or by deleting, re-runs the search at once with
        // an empty key. Typing non-empty text only shows the clear button, and searching waits for
        // the search button.
        if (TextUtils.isEmpty(charSequence)) {
            clearButton.setVisibility(View.GONE);
            performSearch();
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_tv) {//搜索
            // The keyword is saved before the search so it enters history even if the search shows
            // no results.
            saveSearchKeyword();
            performSearch();
        } else if (id == R.id.search_clear) {//清除搜索关键字
            // Setting "" fires onTextChanged, which hides the clear button and re-runs the search
            // with an empty key.
            searchEditText.setText("");
        }
    }
}

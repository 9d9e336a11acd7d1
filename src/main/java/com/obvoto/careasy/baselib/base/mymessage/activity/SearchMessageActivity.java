/*
 * Provides a message search screen: a list view driven by a SearchMessageViewModel, with a search
 * bar inflated as its header. onSaved must run before setContentView because it creates the list
 * view that becomes the content. Searches reach the view model by two paths: the keyboard's search
 * action and the list's load guard. Clearing the text, whether by typing or with the clear button,
 * goes through onTextChanged, which hides the clear button and empties the results.
 */
package com.obvoto.careasy.baselib.base.mymessage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.login.OrganSwitchManager;
import com.obvoto.careasy.baselib.base.mymessage.MyMessageListView;
import com.obvoto.careasy.baselib.base.mymessage.adapter.SearchMessageAdapter;
import com.obvoto.careasy.baselib.base.mymessage.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.base.mymessage.viewmodel.SearchMessageViewModel;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText1;

public class SearchMessageActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    private ImageButton clearButton;
    private ContainsEmojiEditText1 searchInput;
    private MyMessageListView<SearchMessageViewModel, SearchMessageAdapter > contentView;
    private SearchMessageViewModel viewModel;
    /**
     * Starts the screen with no extras; all of its state comes from what the user types.
     */
    public static void start(final Context context) {
        final Intent intent = new Intent(context, SearchMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The title-less window feature has to be requested before super.onCreate and
        // setContentView, because a window feature cannot change once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        onSaved();
        setContentView(contentView);
    }

    @Override
    protected void onResume() {
        // Reapplies the organization mode for the current user type on every resume. This replaces
        // any mode that another screen set while this one was in the background.
        OrganSwitchManager.getInstance().applyMode(this, OrganSwitchManager.userType);
        super.onResume();

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // A keyboard search passes the trimmed text with true as its second argument, while
            // the load-guard path in onSaved passes false.
            viewModel.search(searchInput.getText().toString().trim(),true);
            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                // Hides the soft keyboard after searching. Returning true consumes the action, so
                // the editor does no default handling of its own.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return true;
        } else {
            return false;
        }
    }

    public void onSaved() {
        viewModel = new SearchMessageViewModel(this);
        // Each time the list consults this guard, the guard first re-issues the search with the
        // current trimmed text and false. It then reports whether that trimmed text is empty.
        viewModel.setLoadGuard(new BaseListViewModel.LoadGuard() {
            @Override
            public boolean isKeywordEmpty() {
                viewModel.search(searchInput.getText().toString().trim(),false);
                return TextUtils.isEmpty(StringDefaults.orEmpty(searchInput.getText().toString().trim()));
            }
        });
        contentView = new MyMessageListView<SearchMessageViewModel, SearchMessageAdapter>(this, viewModel,true,true,true);
        contentView.setBackgrounds(R.color.white, R.color.white, R.color.white);
        // The header is inflated with the list as its layout parent but not attached, so its
        // layout params resolve against the list before setHead adds it.
        View searchView = LayoutInflater.from(this).inflate(R.layout.car_easy_main_my_message_search, contentView, false);
        TextView searchTv = (TextView) searchView.findViewById(R.id.search_tv);
        searchTv.setOnClickListener(this);
        // The search_tv label is replaced with the cancel string, and a click on it leaves the
        // screen through onClick.
        searchTv.setText(getString(R.string.cancel));
        searchInput = (ContainsEmojiEditText1) searchView.findViewById(R.id.query_Complete_tv);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        clearButton = (ImageButton) searchView.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        contentView.setHead(searchView);
        // Focus is requested after the header is fully wired, so the user can start typing right
        // away.
        searchInput.setFocusableInTouchMode(true);
        searchInput.setFocusable(true);
        searchInput.requestFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        // Empty text covers both the user deleting characters and the clear button, which sets an
        // empty string and so also lands here.
        if (TextUtils.isEmpty(s)){
            clearButton.setVisibility(View.GONE);
            viewModel.clearResults();
        }  else {
            clearButton.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.search_tv) {
            onBackPressed();

        } else if (id == R.id.search_clear) {
            // Setting empty text triggers onTextChanged, which hides this button and clears the
            // results.
            searchInput.setText("");
            contentView.setBackgrounds(R.color.white, R.color.white, R.color.white);
        }
    }
}

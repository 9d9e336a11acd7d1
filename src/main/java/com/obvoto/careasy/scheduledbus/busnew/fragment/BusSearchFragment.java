/*
 * Lets the user type a destination, shows place suggestions from Baidu's suggestion search, and
 * reports the chosen one to the host activity. The host must implement
 * OnSuggestionSelectedListener, or onAttach throws. initData creates the search client and
 * adapter, and each text change sends a request limited to the city of the location passed in
 * arguments. The result listener replaces the shared suggestion list in place; a row tap or the
 * keyboard search action then reports a suggestion. The search client is destroyed in onDestroy.
 */
package com.obvoto.careasy.scheduledbus.busnew.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.busnew.adapter.SuggestionAdapter;

import java.util.ArrayList;
import java.util.List;

public class BusSearchFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    
    private EditText queryEdit;
    private OnSuggestionSelectedListener listener;
    private RecyclerView suggestionList;
    /**
     * Read from the "location" argument; its city scopes every suggestion request, so a request
     * needs this to be set.
     */
    private BDLocation location;
    private SuggestionSearch suggestionSearch;
    /**
     * Shared with the adapter and refilled in place, so the adapter sees new rows after
     * notifyDataSetChanged without being replaced.
     */
    private List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>();
    private SuggestionAdapter suggestionAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            location = getArguments().getParcelable("location");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scheduledbus_destination_search_fragment, container, false);
    }

    /**
     * Rejects any host that does not implement the listener; onDetach clears it, and the null
     * checks elsewhere then drop late reports.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSuggestionSelectedListener) {
            listener = (OnSuggestionSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when initData never ran, so there is no client to destroy.
        if(suggestionSearch != null){
            suggestionSearch.destroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected void initView() {
        bindViews(getView());
    }

    @Override
    protected void initData() {
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
        suggestionAdapter = new SuggestionAdapter(suggestions);
        suggestionAdapter.setOnItemClickListener(this);
        suggestionList.setAdapter(suggestionAdapter);
        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the field, sends a new request with the whole
                // text; results arrive later in suggestionListener.
                suggestionSearch.requestSuggestion(new SuggestionSearchOption().city(location.getCity()).keyword(editable.toString()));
            }
        });

        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For the search action the text is trimmed, so "  station " becomes "station"; if
                // it is non-empty, a suggestion holding only that key, with no point, is reported.
                // The search action is consumed even when the text is blank, and other actions
                // return false.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = StringDefaults.orEmpty(queryEdit.getText().toString().trim());
                    if (!TextUtils.isEmpty(keyword)) {
                        SuggestionResult.SuggestionInfo suggestionInfo = new SuggestionResult.SuggestionInfo();
                        suggestionInfo.key = keyword;
                        if (listener != null)
                            listener.onSuggestionSelected(suggestionInfo);
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void bindViews(View view) {
        queryEdit = (EditText) view.findViewById(R.id.query);
        suggestionList = (RecyclerView) view.findViewById(R.id.suggestion_recycler);
    }

    /**
     * A null result or a null suggestion list clears the rows; otherwise the list is replaced with
     * the new suggestions, and the adapter is refreshed if it exists.
     */
    OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            if (res == null || res.getAllSuggestions() == null) {
                //未找到相关结果
                suggestions.clear();
                if(suggestionAdapter != null){
                    suggestionAdapter.notifyDataSetChanged();
                }
                return;
            }
            //获取在线建议检索结果
            suggestions.clear();
            suggestions.addAll(res.getAllSuggestions());
            if(suggestionAdapter != null){
                suggestionAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Reports the tapped row's suggestion; a null suggestion or a detached listener reports
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SuggestionResult.SuggestionInfo suggestion = suggestionAdapter.getSuggestion(position);
        if(listener != null && suggestion != null){
            listener.onSuggestionSelected(suggestion);
        }
    }

    /**
     * Implemented by the host activity to receive a tapped or typed destination.
     */
    public interface OnSuggestionSelectedListener {
        void onSuggestionSelected(SuggestionResult.SuggestionInfo suggestion);
    }
}

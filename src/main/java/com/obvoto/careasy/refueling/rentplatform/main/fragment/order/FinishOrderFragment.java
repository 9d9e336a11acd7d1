/*
 * Shows finished refuelling orders in a list topped by a header with a keyword box, a time-range
 * filter, a refuelling-way filter and a total-fee row. onCreateView builds the view model and list
 * view, inflates the header and wires its listeners. Every search action, popup choice or emptied
 * query ends in search(), which passes the trimmed keyword and both selected item codes to the
 * view model. Keywords are stored in shared preferences as one comma-joined string and offered
 * back as suggestions. The first load waits until the page is visible; loadPending coordinates
 * this between onCreateView and setUserVisibleHint.
 */
package com.obvoto.careasy.refueling.rentplatform.main.fragment.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.adapter.ListAdapter2;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.view.OrderListView;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText1;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.adapter.FinishOrderAdapter;
import com.obvoto.careasy.refueling.rentplatform.main.bean.FiltrateBean;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.order.FinishViewModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FinishOrderFragment extends BaseFragment implements TextWatcher, View.OnClickListener {
    private TextView searchTv;
    private ContainsEmojiEditText1 queryEditText;
    private ImageButton searchClearButton;
    private LinearLayout orderTimeLayout;
    private TextView orderTimeText;
    private FinishViewModel<FinishOrderAdapter> viewModel;
    private OrderListView<FinishViewModel, FinishOrderAdapter> listAdapter;
    private LayoutInflater layoutInflater;
    /**
     * Current time choice, whose item code search() sends; it starts as a blank bean that
     * onCreateView gives an empty code, the same code as the "all" entry.
     */
    private FiltrateBean selectedTimeFilter = new FiltrateBean();
    /**
     * Filled by initFilterItems; a popup row position indexes straight into this list.
     */
    private ArrayList<FiltrateBean> timeFilters = new ArrayList<>();
    /**
     * Built on first show and reused, so later opens keep the same list view and click handler.
     */
    private OkPopupWindow orderTimePopup;
    private FiltrateBean selectedWayFilter = new FiltrateBean();
    private ArrayList<FiltrateBean> wayFilters = new ArrayList<>();
    private OkPopupWindow oilWayPopup;
    /**
     * Key "key_word" holds every saved keyword, each followed by a comma, oldest first.
     */
    private SharedPreferences searchHistory;
    private LinearLayout oilAllFeeLayout;
    private TextView oilAllFeeText;
    private LinearLayout oilWayLayout;
    private TextView oilWayText;
    /**
     * Two decimals, e.g. the fee string "12.5" is shown as "12.50".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("0.00");
    /**
     * True until the first time the page is shown with the list built; then the initial load runs
     * once for that view.
     */
    private boolean loadPending = true;

    /**
     * The view model is created first because the list view takes it in its constructor and the
     * fee callback is set on it. The returned view is the list itself, with the search-and-filter
     * layout set as its header.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        viewModel = new FinishViewModel<>(getActivity());
        viewModel.setTag(new BaseListViewModel.ListTag() {});
        listAdapter = new OrderListView<>(getActivity(), viewModel);
        // An empty fee or the literal text "null" shows "--". Any other value is reformatted to
        // two decimals, and if it does not parse, the raw string is shown as received. The visible
        // flag alone decides whether the fee row is shown.
        viewModel.setFeeListener(new FeeCallback() {
            @Override
            public void onFeeLoaded(String fee, boolean visible) {
                if(TextUtils.isEmpty(fee) || "null".equals(fee)){
                    oilAllFeeText.setText(getString(R.string.car_easy_refueling_order_money,"--"));
                } else {
                    try {
                        // Double.valueOf throws NumberFormatException on text such as "abc"; the
                        // catch then leaves fee unchanged.
                        fee = moneyFormat.format(Double.valueOf(fee));
                    } catch (Exception e) {
                        Log.e("FinishOrderFragment", "getFee: ", e);
                    }
                    oilAllFeeText.setText(getString(R.string.car_easy_refueling_order_money, fee));
                }
                if (visible) {
                    oilAllFeeLayout.setVisibility(View.VISIBLE);
                } else {
                    oilAllFeeLayout.setVisibility(View.GONE);
                }
            }
        });
        // Empty codes match the "all" entries built in initFilterItems, so searches before any
        // popup choice send no time or way filter.
        selectedTimeFilter.setItemCode("");
        selectedWayFilter.setItemCode("");
        // Inflated against the list for layout params but not attached here; setHead below hands
        // it to the list.
        View head = inflater.inflate(R.layout.refueling_search_and_filtrate, listAdapter, false);
        searchTv = head.findViewById(R.id.search_tv);
        searchTv.setOnClickListener(this);
        queryEditText = head.findViewById(R.id.query_Complete_tv);
        queryEditText.addTextChangedListener(this);
        searchClearButton = head.findViewById(R.id.search_clear);
        searchClearButton.setOnClickListener(this);
        orderTimeLayout = head.findViewById(R.id.order_time_ll);
        orderTimeText = head.findViewById(R.id.order_time_tv);
        oilWayLayout = head.findViewById(R.id.oil_way_ll);
        oilWayText = head.findViewById(R.id.oil_way_tv);
        oilAllFeeLayout = head.findViewById(R.id.oil_all_fee_ll);
        oilAllFeeText =  head.findViewById(R.id.oil_all_fee);
        // Hidden until the view model's fee callback reports visible.
        oilAllFeeLayout.setVisibility(View.GONE);
        initFilterItems();
        orderTimeLayout.setOnClickListener(this);
        oilWayLayout.setOnClickListener(this);
        searchHistory = getActivity().getSharedPreferences(
                "refueling_search_history.xml", Context.MODE_PRIVATE);
        String history = searchHistory.getString("key_word", "");
        initSearchHistory(history);
        listAdapter.setHead(head);
        queryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the keyboard's search action saves and searches; any other action returns
                // false so default handling goes on.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    saveSearchKeyword();//保存搜索条件
                    search();
                    handled = true;
                }
                return handled;
            }
        });
        // Reset for each new view, so a recreated view loads again even though an earlier view
        // already did.
        loadPending = true;
        // If already visible, load now; otherwise setUserVisibleHint loads when the page is shown.
        if (getUserVisibleHint()) {
            loadPending = false;
            listAdapter.loadInitialData();
        }
        return listAdapter;
    }

    /**
     * The first load waits until the page is visible, so hidden tabs do not fetch. If the hint
     * comes before onCreateView, listAdapter is null, nothing loads, and loadPending stays true
     * for onCreateView or a later call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && listAdapter != null) {
            if (loadPending) {
                loadPending = false;
                listAdapter.loadInitialData();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Builds the suggestion list from stored history. An empty history gives one empty entry, and
     * the trailing comma adds no entry because split drops trailing empty strings. Only the last
     * 10 entries are offered, which are the newest, since new keywords are appended.
     */
    private void initSearchHistory(String history) {
        String[] strings = history.split(",");
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, strings);
        if (strings.length > 10) {//只显示最新10条
            String[] strings1 = new String[10];
            // Copies the last 10 entries only, e.g. 14 stored keywords give entries 4 to 13.
            System.arraycopy(strings, strings.length - strings1.length, strings1, 0, strings1.length);
            stringArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, strings1);
        }
        queryEditText.setAdapter(stringArrayAdapter);
        // Picking a suggestion searches without saving, since the word came from history.
        queryEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search();
            }
        });
    }

    /**
     * Appends the trimmed keyword to history unless it is already stored. The check matches whole
     * entries, so "ab" is still saved when "cab," is stored. Suggestions shown now are not
     * refreshed.
     */
    private void saveSearchKeyword() {
        String newKeyWord = queryEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(newKeyWord)) {
            String keyWord = searchHistory.getString("key_word", "");
            StringBuilder stringBuilder = new StringBuilder(keyWord);
            if (!TextUtils.isEmpty(newKeyWord)) {
                stringBuilder.append(newKeyWord).append(",");
                // Wrapping both sides in commas matches whole entries: stored "ab,cd," with new
                // "cd" gives ",ab,cd," which contains ",cd,", so nothing is written. The builder
                // is prepared first but saved only when the word is new.
                if (!("," + keyWord).contains("," + newKeyWord + ",")) {
                    SharedPreferences.Editor editor = searchHistory.edit();
                    editor.putString("key_word", stringBuilder.toString());
                    editor.apply();
                }
            }
        }
    }

    /**
     * Clears both lists first, so a repeated call does not duplicate entries. Position 0 in each
     * list is the "all" entry with an empty code. The other codes are passed unchanged to the view
     * model as time or way filters.
     */
    private void initFilterItems() {
        timeFilters.clear();
        wayFilters.clear();
        FiltrateBean allTime = new FiltrateBean();
        allTime.setDesc(this.getString(R.string.Car_easy_refueling_order_time));
        allTime.setItemCode("");
        timeFilters.add(allTime);

        FiltrateBean oneMonthAgo = new FiltrateBean();
        oneMonthAgo.setDesc(this.getString(R.string.Car_easy_refueling_order_one));
        oneMonthAgo.setItemCode("-3");
        timeFilters.add(oneMonthAgo);

        FiltrateBean sixMonthAgo = new FiltrateBean();
        sixMonthAgo.setDesc(this.getString(R.string.Car_easy_refueling_order_six));
        sixMonthAgo.setItemCode("-6");
        timeFilters.add(sixMonthAgo);

        FiltrateBean twelveMonthAgo = new FiltrateBean();
        twelveMonthAgo.setDesc(this.getString(R.string.Car_easy_refueling_order_twelve));
        twelveMonthAgo.setItemCode("-12");
        timeFilters.add(twelveMonthAgo);


        FiltrateBean allWays = new FiltrateBean();
        allWays.setDesc(this.getString(R.string.oil_fangshi));
        allWays.setItemCode("");
        wayFilters.add(allWays);

        FiltrateBean line = new FiltrateBean();
        line.setDesc(this.getString(R.string.car_easy_refueling_way_money));
        line.setItemCode("CASH");
        wayFilters.add(line);

        FiltrateBean card = new FiltrateBean();
        card.setDesc(this.getString(R.string.car_easy_refueling_way_card));
        card.setItemCode("OIL_CARD");
        wayFilters.add(card);

        FiltrateBean bankCard = new FiltrateBean();
        bankCard.setDesc(this.getString(R.string.refueling_way_card));
        bankCard.setItemCode("BANK_CARD");
        wayFilters.add(bankCard);

        FiltrateBean alipay = new FiltrateBean();
        alipay.setDesc(this.getString(R.string.refueling_way_alipay));
        alipay.setItemCode("ALIPAY");
        wayFilters.add(alipay);

        FiltrateBean weixin = new FiltrateBean();
        weixin.setDesc(this.getString(R.string.refueling_way_wx));
        weixin.setItemCode("WEIXIN");
        wayFilters.add(weixin);
    }

    /**
     * Built lazily on first use and shown under the time filter row; later calls only show it
     * again.
     */
    private void showOrderTimePopup() {
        if (orderTimePopup == null) {
            View popupView = layoutInflater.inflate(R.layout.car_easy_rent_pop_title, null);
            final ListView lv = popupView.findViewById(R.id.lv_selector);
            ListAdapter2<FiltrateBean> listAdapter2 = new ListAdapter2<>(getActivity(), timeFilters, new ListAdapter2.TextFormatter<FiltrateBean>() {
                @Override
                public String format(FiltrateBean item) {
                    return item.getDesc();
                }
            });
            listAdapter2.setHighlightFirst(true);
            lv.setAdapter(listAdapter2);
            //选择时间
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The time code is also given to the view model through setSearchKey, besides
                    // going through search().
                    selectedTimeFilter = timeFilters.get(position);
                    viewModel.setSearchKey(selectedTimeFilter.getItemCode());
                    orderTimeText.setText(selectedTimeFilter.getDesc());
                    orderTimePopup.dismiss();
                    search();
                }
            });
            orderTimePopup = new OkPopupWindow(getActivity());
            orderTimePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            orderTimePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            orderTimePopup.setContentView(popupView);
            // A transparent background together with focusable and outside-touchable lets a tap
            // outside the popup dismiss it.
            orderTimePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            orderTimePopup.setFocusable(true);
            orderTimePopup.setOutsideTouchable(true);
            orderTimePopup.showAsDropDown(orderTimeLayout, 0, 0);
        } else {
            orderTimePopup.showAsDropDown(orderTimeLayout, 0, 0);
        }
    }

    /**
     * Same lazy build-and-reuse pattern as the time popup, over wayFilters; the choice is kept
     * only in selectedWayFilter and read by search().
     */
    private void showOilWayPopup() {
        if (oilWayPopup == null) {
            View popupView = layoutInflater.inflate(R.layout.car_easy_rent_pop_title, null);
            final ListView lv = popupView.findViewById(R.id.lv_selector);
            ListAdapter2<FiltrateBean> listAdapter2 = new ListAdapter2<>(getActivity(), wayFilters, new ListAdapter2.TextFormatter<FiltrateBean>() {
                @Override
                public String format(FiltrateBean item) {
                    return item.getDesc();
                }
            });
            listAdapter2.setHighlightFirst(true);
            lv.setAdapter(listAdapter2);
            //选择加油方式
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedWayFilter = wayFilters.get(position);
                    oilWayText.setText(selectedWayFilter.getDesc());
                    oilWayPopup.dismiss();
                    search();
                }
            });
            oilWayPopup = new OkPopupWindow(getActivity());
            oilWayPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            oilWayPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            oilWayPopup.setContentView(popupView);
            oilWayPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            oilWayPopup.setFocusable(true);
            oilWayPopup.setOutsideTouchable(true);
            oilWayPopup.showAsDropDown(oilWayLayout, 0, 0);
        } else {
            oilWayPopup.showAsDropDown(oilWayLayout, 0, 0);
        }
    }

    /**
     * Reads the box text at call time, so a popup choice also applies whatever keyword is typed,
     * saved or not.
     */
    private void search() {
        viewModel.setQueryFilter(queryEditText.getText().toString().trim(), selectedTimeFilter.getItemCode(), selectedWayFilter.getItemCode(), true);
    }

    /**
     * The search button saves then searches. The clear button only empties the text; onTextChanged
     * then hides the button and searches.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_tv) {
            saveSearchKeyword();
            search();
        } else if (v.getId() == R.id.search_clear) {
            queryEditText.setText("");
        } else if (v.getId() == R.id.oil_way_ll) {
            showOilWayPopup();
        } else if (v.getId() == R.id.order_time_ll) {
            showOrderTimePopup();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Becoming empty, by typing or by the clear button, runs a search so the keyword filter is
     * dropped. Non-empty text only shows the clear button; searching waits for the search action,
     * button or a suggestion.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            searchClearButton.setVisibility(View.GONE);
            search();
        } else {
            searchClearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Called by the view model with the total fee as text and whether the fee row should be shown.
     */
    public interface FeeCallback {
        void onFeeLoaded(String fee, boolean visible);
    }
}

/*
 * Shows all refueling orders in an OrderListView driven by AllOrderViewModel, with a
 * search-and-filter header placed above the list. The keyword box, the order-time popup and the
 * refueling-way popup all feed applyFilters. applyFilters passes the trimmed keyword and the
 * chosen time and way item codes to the view model's refreshIfNeeded. Search words are saved as a
 * comma-terminated list in SharedPreferences and come back as dropdown suggestions when the view
 * is built. The first load waits for onFirstVisible, and a RESULT_OK result for request code 100
 * refreshes the list.
 */
package com.obvoto.careasy.refueling.rentplatform.main.fragment.order;

import android.app.Activity;
import android.content.Intent;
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

import com.obvoto.careasy.baselib.base.LazyBaseFragment;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.adapter.ListAdapter2;
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.view.OrderListView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText1;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.rentplatform.main.adapter.RefuelingOrderAdapter;
import com.obvoto.careasy.refueling.rentplatform.main.bean.FiltrateBean;
import com.obvoto.careasy.refueling.rentplatform.main.viewmodel.order.AllOrderViewModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @des 全部加油单
 */

public class AllOrderFragment extends LazyBaseFragment implements TextWatcher, View.OnClickListener {

    /**
     * The list view is also the fragment's root view, and the search header is installed into it
     * with setHead.
     */
    private OrderListView<AllOrderViewModel, RefuelingOrderAdapter> listAdapter;

    private TextView searchButton;
    private ContainsEmojiEditText1 searchInput;
    private ImageButton clearButton;
    private LinearLayout orderTimeLayout;
    private TextView orderTimeText;
    private OkPopupWindow timePopup;
    private LinearLayout oilWayLayout;
    private TextView oilWayText;
    private OkPopupWindow oilWayPopup;

    /**
     * Kept from onCreateView because both filter popups inflate their layouts later, on their
     * first tap.
     */
    private LayoutInflater inflater;
    /**
     * Opened in onCreateView and used only by the history methods, under the single key
     * "key_word".
     */
    private SharedPreferences sp;
    // 金额
    private LinearLayout oilFeeLayout;
    private TextView oilFeeText;
    /**
     * Current time-filter choice; until a popup item is picked, applyFilters sends the item code
     * of a freshly constructed FiltrateBean.
     */
    private FiltrateBean filtrateTimeBean=new FiltrateBean();
    /**
     * Time popup options, filled by initFilterOptions in display order; popup positions index
     * straight into this list.
     */
    private ArrayList<FiltrateBean> timeBeans=new ArrayList<>();
    /**
     * Current refueling-way choice, replaced only by a pick in the way popup.
     */
    private FiltrateBean way=new FiltrateBean();
    private ArrayList<FiltrateBean> oilWays=new ArrayList<>();
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Created anew in each onCreateView and null before the first one, which is why
     * onActivityResult checks it.
     */
    AllOrderViewModel<RefuelingOrderAdapter> viewModel;

    public static AllOrderFragment newInstance() {
        return new AllOrderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater=inflater;
        // Stays null when the fragment has no arguments or the key is absent, and is passed to the
        // view model unchanged.
        String isCanAddOilApplyName = null;
        Bundle argruments = getArguments();
        if (argruments != null) {
            isCanAddOilApplyName = argruments.getString("isCanAddOilApplyName");
        }
        Log.e("AllOrderFragment", "onCreateView isCanAddOilApplyName: " + isCanAddOilApplyName);
        viewModel = new AllOrderViewModel<>(getActivity(), isCanAddOilApplyName);
        listAdapter = new OrderListView<>(getActivity(), viewModel);
        // Inflated against the list so it gets layout params, but not attached; setHead adds it as
        // the list header.
        View searchView = inflater.inflate(R.layout.refueling_search_and_filtrate, listAdapter, false);
        searchButton = (TextView) searchView.findViewById(R.id.search_tv);
        searchButton.setOnClickListener(this);
        searchInput = (ContainsEmojiEditText1) searchView.findViewById(R.id.query_Complete_tv);
        // The fragment watches its own text so that emptying the box reruns the filters (see
        // onTextChanged).
        searchInput.addTextChangedListener(this);
        clearButton = (ImageButton) searchView.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        orderTimeLayout=(LinearLayout)searchView.findViewById(R.id.order_time_ll);
        orderTimeText=(TextView)searchView.findViewById(R.id.order_time_tv);

        oilWayLayout=(LinearLayout)searchView.findViewById(R.id.oil_way_ll);
        oilWayText=(TextView)searchView.findViewById(R.id.oil_way_tv);
        oilFeeLayout=(LinearLayout)searchView.findViewById(R.id.oil_all_fee_ll);
        oilFeeText=(TextView)searchView.findViewById(R.id.oil_all_fee);
        //全部加油单金额隐藏
        oilFeeLayout.setVisibility(View.GONE);
        // Must run before either popup can open, since both popups read the lists it fills.
        initFilterOptions();
        orderTimeLayout.setOnClickListener(this);
        oilWayLayout.setOnClickListener(this);
        sp = getActivity().getSharedPreferences("refueling_search_history.xml",
                Activity.MODE_PRIVATE);
        // Suggestions are loaded only here, so words saved while this view lives show up only
        // after the view is created again.
        restoreSearchHistory(sp.getString("key_word", ""));
        listAdapter.setHead(searchView);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search key does what the search button does: save the word, then
                // filter; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    saveSearchHistory();
                    applyFilters();
                    return true;
                }
                return false;
            }
        });

        return listAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK refreshes; the null check covers a result that
        // arrives before any view was built.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (viewModel != null) {
                viewModel.onRefresh();
            }
        }
    }

    @Override
    public void onFirstVisible() {
        // The only call to loadInitialData in this class; it relies on LazyBaseFragment invoking
        // this hook after onCreateView has built listAdapter.
        listAdapter.loadInitialData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_tv) {
            saveSearchHistory();
            applyFilters();
        } else if (id == R.id.search_clear) {
            // Clearing goes through onTextChanged, which hides this button and reruns the filters
            // with an empty keyword.
            searchInput.setText("");
        }  else if (id == R.id.oil_way_ll) {
            showOilWayFilter();
        } else if (id == R.id.order_time_ll) {
            showTimeFilter();//点击订单时间
        } else if (id == R.id.order_status_ll) {
            showTimeFilter();
        }
    }

    /**
     * @Description: 恢复之前操作记录
     */
    private void restoreSearchHistory(String history) {

        // Stored text is comma-terminated, and split drops trailing empty strings, so "a,b,"
        // yields the two words "a" and "b".
        String[] words = history.split(",");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, words);
        // 最多显示10条记录
        if (words.length > 10) {
            // New words are appended at the end, so the last ten are the newest: with 12 words,
            // copying starts at index 2.
            String[] newWords = new String[10];
            System.arraycopy(words, words.length - 10, newWords, 0, 10);
            adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_dropdown_item_1line, newWords);
        }
        searchInput.setAdapter(adapter); // 设置提示

        // Picking a suggestion filters at once and does not call saveSearchHistory.
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parents, View v, int position, long id) {
                applyFilters();
            }
        });

    }

    /**
     * Appends the trimmed word plus a comma to the stored list, skipping empty words and words
     * already stored as a whole entry.
     */
    private void saveSearchHistory() {
        String text = searchInput.getText().toString().trim();

        if (!TextUtils.isEmpty(text)) {
            String oldText = sp.getString("key_word", "");
            StringBuilder builder = new StringBuilder(oldText);

            if (!TextUtils.isEmpty(text)) {

                // The builder grows even for a duplicate, but it is written only if the check
                // passes: with "a,b," stored, ",a,b," contains ",b," for "b", so nothing is
                // written.
                builder.append(text + ",");

                // The whole-entry check does not reject a word that is the tail of a longer stored
                // word, e.g. "bc" when "abc," exists.
                if (!("," + oldText).contains("," + text + ",")) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("key_word", builder.toString());
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    editor.apply();
                }
            }
        }

    }

    private void initFilterOptions() {
        // Clearing first keeps a repeated onCreateView from doubling the options, because these
        // lists are fields that outlive the view.
        timeBeans.clear();
        oilWays.clear();
        // Index 0 of each list carries an empty item code and is the row the popup adapters
        // highlight through setHighlightFirst.
        FiltrateBean f1=new FiltrateBean();
        f1.setDesc(getString(R.string.Car_easy_refueling_order_time));
        f1.setItemCode("");
        timeBeans.add(f1);
        FiltrateBean f2=new FiltrateBean();
        f2.setDesc(getString(R.string.Car_easy_refueling_order_one));
        // Time codes are sent unchanged as the time argument of refreshIfNeeded.
        f2.setItemCode("-3");
        timeBeans.add(f2);
        FiltrateBean f3=new FiltrateBean();
        f3.setDesc(getString(R.string.Car_easy_refueling_order_six));
        f3.setItemCode("-6");
        timeBeans.add(f3);
        FiltrateBean f4=new FiltrateBean();
        f4.setDesc(getString(R.string.Car_easy_refueling_order_twelve));
        f4.setItemCode("-12");
        timeBeans.add(f4);

        //加油方式数组
        FiltrateBean filtrateBean0=new FiltrateBean();
        filtrateBean0.setDesc(getString(R.string.oil_fangshi));
        filtrateBean0.setItemCode("");
        oilWays.add(filtrateBean0);
        FiltrateBean filtrateBean1=new FiltrateBean();
        filtrateBean1.setDesc(getString(R.string.car_easy_refueling_way_money));
        // Way codes are passed unchanged as the way argument of refreshIfNeeded, and the order of
        // the adds here is the popup order.
        filtrateBean1.setItemCode("CASH");
        oilWays.add(filtrateBean1);

        FiltrateBean filtrateBean2=new FiltrateBean();
        filtrateBean2.setDesc(getString(R.string.car_easy_refueling_way_card));
        filtrateBean2.setItemCode("OIL_CARD");
        oilWays.add(filtrateBean2);
        FiltrateBean filtrateBean6=new FiltrateBean();
        filtrateBean6.setDesc(getString(R.string.refueling_way_card));
        filtrateBean6.setItemCode("BANK_CARD");
        oilWays.add(filtrateBean6);

        FiltrateBean filtrateBean3=new FiltrateBean();
        filtrateBean3.setDesc(getString(R.string.refueling_way_alipay));
        filtrateBean3.setItemCode("ALIPAY");
        oilWays.add(filtrateBean3);
        FiltrateBean filtrateBean4=new FiltrateBean();
        filtrateBean4.setDesc(getString(R.string.refueling_way_wx));
        filtrateBean4.setItemCode("WEIXIN");
        oilWays.add(filtrateBean4);
    }

    private void showTimeFilter() {
        //初始化布局
        if (timePopup == null) {
            View view = inflater.inflate(R.layout.car_easy_rent_pop_title, null);
            ListView listView = (ListView) view.findViewById(R.id.lv_selector);
            ListAdapter2 adapter=new ListAdapter2<FiltrateBean>(getActivity(), timeBeans, new ListAdapter2.TextFormatter<FiltrateBean>() {
                @Override
                public String format(FiltrateBean data) {
                    return data.getDesc();
                }
            });
            adapter.setHighlightFirst(true);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes timeBeans directly, because the adapter shows exactly that
                    // list with no header rows.
                    filtrateTimeBean=timeBeans.get(position);
                    orderTimeText.setText(filtrateTimeBean.getDesc());
                    timePopup.dismiss();
                    applyFilters();
                }
            });
            timePopup = new OkPopupWindow(getActivity());
            timePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            timePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            timePopup.setContentView(view);
            // A transparent background with focusable and outside-touchable set is the PopupWindow
            // setup that lets a tap outside close the popup.
            timePopup.setBackgroundDrawable(new ColorDrawable(0));
            timePopup.setFocusable(true);
            timePopup.setOutsideTouchable(true);
            timePopup.showAsDropDown(orderTimeLayout, 0, 0);
        } else {
            timePopup.showAsDropDown(orderTimeLayout, 0, 0);
        }
    }

    private void showOilWayFilter() {
        //初始化布局
        if (oilWayPopup == null) {
            View view = inflater.inflate(R.layout.car_easy_rent_pop_title, null);
            ListView listView = (ListView) view.findViewById(R.id.lv_selector);
            ListAdapter2 adapter=new ListAdapter2<FiltrateBean>(getActivity(), oilWays, new ListAdapter2.TextFormatter<FiltrateBean>() {
                @Override
                public String format(FiltrateBean data) {
                    return data.getDesc();
                }
            });
            adapter.setHighlightFirst(true);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The pick replaces the current way choice, updates the header label, closes
                    // the popup and refilters.
                    way=oilWays.get(position);
                    oilWayText.setText(way.getDesc());
                    oilWayPopup.dismiss();
                    applyFilters();

                }
            });
            oilWayPopup = new OkPopupWindow(getActivity());
            oilWayPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            oilWayPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            oilWayPopup.setContentView(view);
            oilWayPopup.setBackgroundDrawable(new ColorDrawable(0));
            oilWayPopup.setFocusable(true);
            oilWayPopup.setOutsideTouchable(true);
            oilWayPopup.showAsDropDown(oilWayLayout, 0, 0);
        } else {
            oilWayPopup.showAsDropDown(oilWayLayout, 0, 0);
        }
    }

    private void applyFilters() {
        // Every search trigger ends here: the trimmed keyword, the selected time code and the
        // selected way code go to refreshIfNeeded, and every caller passes true as the last
        // argument.
        viewModel.refreshIfNeeded(searchInput.getText().toString().trim(), filtrateTimeBean.getItemCode(), way.getItemCode(), true);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every edit, but only an empty box filters; typing text just shows the clear
        // button and waits for an explicit search.
        if(TextUtils.isEmpty(s)){
            clearButton.setVisibility(View.GONE);
            applyFilters();

        }else{
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

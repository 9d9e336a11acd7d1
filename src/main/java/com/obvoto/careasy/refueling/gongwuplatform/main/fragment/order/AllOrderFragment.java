/*
 * Shows the full order list with a header that holds a keyword search box, three dropdown filters
 * (order time, payment way, order status) and a total-fee line. Every search action, suggestion
 * click, emptied search box or filter pick goes through refreshOrders, which hands the trimmed
 * keyword and the three selected item codes to the view model's setFilters. Searched keywords are
 * kept in SharedPreferences as one comma-joined string and offered back as up to ten suggestions.
 * The first load waits for onFirstVisible, and an OK result for request code 100 or 1112 refreshes
 * the list. onCreateView sets every view field, so the click, text and popup handlers rely on it
 * having run.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment.order;

import android.app.Activity;
import android.content.Context;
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
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText1;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.GenericAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.orderlist.OrderListAdapter2;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.BackEnum;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.FiltrateBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.NameDesBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.lookup.BackEnumHolder;
import com.obvoto.careasy.refueling.gongwuplatform.main.view.OrderListView;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.order.AllOrderViewModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 所有订单Fragment
 */
public class AllOrderFragment extends LazyBaseFragment implements TextWatcher, View.OnClickListener {
    /**
     * Package-visible, exposed through getViewModel, and created anew in each onCreateView.
     */
    AllOrderViewModel<OrderListAdapter2> viewModel;
    private OrderListView<AllOrderViewModel, OrderListAdapter2> pageView;
    /**
     * Kept from onCreateView so the popups can inflate their layouts later, on the first click of
     * each filter.
     */
    private LayoutInflater inflater;
    private TextView searchButton;
    private ContainsEmojiEditText1 searchEditText;
    private ImageButton clearButton;
    private LinearLayout orderTimeLayout;
    private TextView orderTimeText;
    private OkPopupWindow timePopup;
    /**
     * Starts as an empty bean so refreshOrders can read an item code before the user picks a time;
     * replaced by the picked entry of timeFilters.
     */
    private FiltrateBean selectedTimeFilter = new FiltrateBean();
    /**
     * Filled by initFilters; index 0 is the catch-all entry with an empty item code, and popup
     * click positions index straight into this list.
     */
    private ArrayList<FiltrateBean> timeFilters = new ArrayList<>();
    private LinearLayout oilWayLayout;
    private TextView oilWayText;
    private OkPopupWindow oilWayPopup;
    /**
     * Same roles as selectedTimeFilter and timeFilters, here for the payment way.
     */
    private FiltrateBean selectedOilWayFilter = new FiltrateBean();
    private ArrayList<FiltrateBean> oilWayFilters = new ArrayList<>();
    private LinearLayout orderStatusLayout;
    private TextView orderStatusText;
    private OkPopupWindow statusPopup;
    /**
     * Same roles again, for order status; entries after index 0 depend on BackEnumHolder.
     */
    private FiltrateBean selectedStatusFilter = new FiltrateBean();
    private ArrayList<FiltrateBean> statusFilters = new ArrayList<>();
    /**
     * Set in onCreateView; the keyword history is read and written under the key key_word.
     */
    private SharedPreferences preferences;
    /**
     * Formats the fee with two decimals, e.g. "12.5" becomes "12.50" and "3" becomes "3.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private LinearLayout oilAllFeeLayout;
    private TextView oilAllFeeText;

    public static AllOrderFragment newInstance() {
        return new AllOrderFragment();
    }

    public AllOrderViewModel<OrderListAdapter2> getViewModel() {
        return viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Stays null when the fragment has no arguments; passed to the view model as is.
        String isNotExecuteAddOilTask = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            isNotExecuteAddOilTask = arguments.getString("isNotExecuteAddOilTask");
        }
        viewModel = new AllOrderViewModel<>(this, isNotExecuteAddOilTask);
        pageView = new OrderListView<>(getActivity(), viewModel);
        //费用更新的监听
        viewModel.setCostCallback(new FinishOrderFragment.FeeUpdateListener() {
            @Override
            public void onFeeUpdated(String oilAllFee, boolean isShowFee) {
                // Blank text or the literal string "null" shows "--"; any other value is
                // reformatted to two decimals, and if parsing fails (e.g. "abc") the raw string is
                // shown unchanged after logging.
                if (!TextUtils.isEmpty(oilAllFee) && !"null".equals(oilAllFee)) {
                    try {
                        oilAllFee = decimalFormat.format(Double.valueOf(oilAllFee));
                    } catch (Exception e) {
                        Log.e("AllOrderFragment", "getFee: ", e);
                    }
                    oilAllFeeText.setText(getString(R.string.car_easy_refueling_order_money, oilAllFee));
                } else {
                    oilAllFeeText.setText(getString(R.string.car_easy_refueling_order_money, "--"));
                }
                // Visibility follows isShowFee alone, so the text is still updated while the
                // layout stays hidden.
                if (isShowFee) {
                    oilAllFeeLayout.setVisibility(View.VISIBLE);
                } else {
                    oilAllFeeLayout.setVisibility(View.GONE);
                }
            }
        });

        // Inflated against pageView for layout params but not attached here; setHead adds it as
        // the list header further down.
        View searchAndFiltrateView = inflater.inflate(R.layout.refueling_search_and_filtrate, pageView, false);
        //搜索
        searchButton = (TextView) searchAndFiltrateView.findViewById(R.id.search_tv);
        searchButton.setOnClickListener(this);
        searchEditText = (ContainsEmojiEditText1) searchAndFiltrateView.findViewById(R.id.query_Complete_tv);
        searchEditText.addTextChangedListener(this);
        clearButton = (ImageButton) searchAndFiltrateView.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        orderTimeLayout = (LinearLayout) searchAndFiltrateView.findViewById(R.id.order_time_ll);
        orderTimeText = (TextView) searchAndFiltrateView.findViewById(R.id.order_time_tv);
        oilWayLayout = (LinearLayout) searchAndFiltrateView.findViewById(R.id.oil_way_ll);
        oilWayText = (TextView) searchAndFiltrateView.findViewById(R.id.oil_way_tv);
        orderStatusLayout = (LinearLayout) searchAndFiltrateView.findViewById(R.id.order_status_ll);
        orderStatusText = (TextView) searchAndFiltrateView.findViewById(R.id.order_status_tv);
        oilAllFeeLayout = (LinearLayout) searchAndFiltrateView.findViewById(R.id.oil_all_fee_ll);
        oilAllFeeText = (TextView) searchAndFiltrateView.findViewById(R.id.oil_all_fee);
        // Hidden until the fee callback asks to show it.
        oilAllFeeLayout.setVisibility(View.GONE);

        // Must run before any popup is built, since the popups index these lists; it clears the
        // lists first, so calling it again does not double the entries.
        initFilters();
        orderTimeLayout.setOnClickListener(this);
        oilWayLayout.setOnClickListener(this);
        orderStatusLayout.setOnClickListener(this);


        //关键字查询历史
        preferences = getActivity().getSharedPreferences("refueling_search_history.xml", Context.MODE_PRIVATE);
        // Empty default when no keyword has been saved yet.
        String word = preferences.getString("key_word", "");
        showSearchHistory(word);

        //搜索和筛选添加到列表中作为头布局
        pageView.setHead(searchAndFiltrateView);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean actionConsumed = false;
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //软键盘搜索按键监听，刷新数据
                    saveSearchKeyword();
                    refreshOrders();
                    actionConsumed = true;
                }
                return actionConsumed;
            }
        });

        return pageView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 100 and 1112 both lead to a plain refresh; other codes and non-OK results
        // are ignored, and the null check covers a result that arrives before onCreateView.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            //返回成功后刷新列表
            if (viewModel != null) {
                viewModel.onRefresh();
            }
        } else if (requestCode == 1112 && resultCode == Activity.RESULT_OK) {
            //返回成功后刷新列表
            if (viewModel != null) {
                viewModel.onRefresh();
            }
        }
    }

    @Override
    public void onFirstVisible() {
        // Loading is left to this hook rather than onCreateView.
        pageView.loadData();
    }


    @Override
    public void onClick(View view) {
        // Dispatch by view id; clearing the text needs no refresh here, because onTextChanged
        // refreshes once the box becomes empty.
        int i = view.getId();
        if (i == R.id.search_tv) {
            //搜索
            saveSearchKeyword();
            refreshOrders();
        } else if (i == R.id.search_clear) {
            //清除关键字
            searchEditText.setText("");
        } else if (i == R.id.oil_way_ll) {
            //油卡支付方式筛选
            showOilWayPopup();
        } else if (i == R.id.order_time_ll) {
            //订单时间筛选
            showTimePopup();
        } else if (i == R.id.order_status_ll) {
            //订单状态筛选
            showStatusPopup();
        }
    }

    /**
     * 展示查询历史
     *
     * @param keywords 关键字
     */
    private void showSearchHistory(String keywords) {
        // split drops trailing empty strings, so a stored "a,b," gives ["a","b"].
        String[] autoString = keywords.split(",");
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, autoString);
        //筛选结果只保留最新10条，一定要注意字符串数组的最大长度
        if (autoString.length > 10) {
            // Keeps the last ten entries, which are the newest because new keywords are appended;
            // with 13 entries, indices 3 to 12 are copied.
            String[] autoString1 = new String[10];
            System.arraycopy(autoString, autoString.length - 10, autoString1, 0, 10);
            adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, autoString1);
        }
        searchEditText.setAdapter(adapter);
        // Picking a suggestion refreshes with whatever text the box holds at that moment; it does
        // not save the keyword again.
        searchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //搜索历史头搜索，刷新数据
                refreshOrders();
            }
        });
    }

    /**
     * 保存搜索关键字
     */
    private void saveSearchKeyword() {
        // Trimmed; a blank keyword writes nothing.
        String newKey = searchEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(newKey)) {
            String historyKey = preferences.getString("key_word", "");
            // The new keyword is appended with a trailing comma, e.g. history "a,b," and key "c"
            // give "a,b,c,".
            StringBuilder builder = new StringBuilder(historyKey);
            if (!TextUtils.isEmpty(newKey)) {
                builder.append(newKey).append(",");
                // 判断新的值否已经添加到sp中了
                if (!("," + historyKey).contains("," + newKey + ",")) {
                    // 只添加不包括的新key值
                    SharedPreferences.Editor editor = preferences.edit();
                    // The leading comma makes the check match whole entries: history "ab," and key
                    // "b" test ",ab," for ",b,", find nothing and store "ab,b,"; a repeated "ab"
                    // is found and nothing is written.
                    editor.putString("key_word", builder.toString());
                    // The suggestions on screen come from onCreateView's read, so this write shows
                    // up there on the next view creation.
                    editor.apply();
                }
            }
        }
    }

    /**
     * 初始化筛选条件
     */
    private void initFilters() {
        // Each list starts with a catch-all entry whose item code is empty, placed at index 0 to
        // match the popups' initial selected position.
        timeFilters.clear();
        oilWayFilters.clear();
        statusFilters.clear();
        //订单时间
        FiltrateBean orderTimeAllFB = new FiltrateBean();
        orderTimeAllFB.setDesc(getString(R.string.Car_easy_refueling_order_time));
        orderTimeAllFB.setItemCode("");
        timeFilters.add(orderTimeAllFB);
        FiltrateBean orderTimeOneFB = new FiltrateBean();
        orderTimeOneFB.setDesc(getString(R.string.Car_easy_refueling_order_one));
        orderTimeOneFB.setItemCode("1");
        timeFilters.add(orderTimeOneFB);
        FiltrateBean orderTimeSixFB = new FiltrateBean();
        orderTimeSixFB.setDesc(getString(R.string.Car_easy_refueling_order_six));
        orderTimeSixFB.setItemCode("2");
        timeFilters.add(orderTimeSixFB);
        FiltrateBean orderTimeTwelveFB = new FiltrateBean();
        orderTimeTwelveFB.setDesc(getString(R.string.Car_easy_refueling_order_twelve));
        orderTimeTwelveFB.setItemCode("3");
        timeFilters.add(orderTimeTwelveFB);

        //支付方式
        FiltrateBean oilWayAllFB = new FiltrateBean();
        oilWayAllFB.setDesc(getString(R.string.refueling_pay_way));
        oilWayAllFB.setItemCode("");
        oilWayFilters.add(oilWayAllFB);
        FiltrateBean oilWayCardFB = new FiltrateBean();
        oilWayCardFB.setDesc(getString(R.string.car_easy_refueling_way_card));
        oilWayCardFB.setItemCode("OILCARD");
        oilWayFilters.add(oilWayCardFB);
        FiltrateBean oilWayMoneyFB = new FiltrateBean();
        oilWayMoneyFB.setDesc(getString(R.string.car_easy_refueling_way_money));
        oilWayMoneyFB.setItemCode("CASH");
        oilWayFilters.add(oilWayMoneyFB);
        FiltrateBean oilWayBankCardFB = new FiltrateBean();
        oilWayBankCardFB.setDesc(getString(R.string.refueling_way_card));
        oilWayBankCardFB.setItemCode("BANKCARD");
        oilWayFilters.add(oilWayBankCardFB);
        FiltrateBean oilWayAlipayFB = new FiltrateBean();
        oilWayAlipayFB.setDesc(getString(R.string.refueling_way_alipay));
        oilWayAlipayFB.setItemCode("ALIPAY");
        oilWayFilters.add(oilWayAlipayFB);
        FiltrateBean oilWayWCFB = new FiltrateBean();
        oilWayWCFB.setDesc(getString(R.string.refueling_way_wx));
        oilWayWCFB.setItemCode("WECHAT");
        oilWayFilters.add(oilWayWCFB);

        //订单状态
        FiltrateBean orderStatusAll = new FiltrateBean();
        orderStatusAll.setDesc(getString(R.string.refueling_order_status));
        orderStatusAll.setItemCode("");
        statusFilters.add(orderStatusAll);
        // Status options come from the shared BackEnumHolder; when it or its status list is null,
        // only the catch-all entry is offered.
        BackEnum orderStatusJson = BackEnumHolder.getInstance().getBackEnum();
        if (orderStatusJson != null && orderStatusJson.getStatusList() != null) {
            for (NameDesBean nameDesBean : orderStatusJson.getStatusList()) {
                FiltrateBean itemBean = new FiltrateBean();
                itemBean.setDesc(nameDesBean.getDesc());
                // The popup shows the desc, while the code sent through refreshOrders is the name.
                itemBean.setItemCode(nameDesBean.getName());
                statusFilters.add(itemBean);
            }
        }
    }

    private void showTimePopup() {
        // Built on the first click and reused afterwards, so the adapter's highlighted row
        // persists between openings.
        if (timePopup == null) {
            View popLayout = inflater.inflate(R.layout.car_easy_rent_pop_title, null);
            ListView popListView = (ListView) popLayout.findViewById(R.id.lv_selector);
            final GenericAdapter adapter = new GenericAdapter<>(getActivity(), timeFilters, new GenericAdapter.LabelProvider<FiltrateBean>() {
                @Override
                public String getLabel(FiltrateBean data) {
                    return data.getDesc();
                }
            });
            // Highlights index 0, the catch-all entry, before any pick.
            adapter.setSelectedPosition(0);
            popListView.setAdapter(adapter);
            popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.setSelectedPosition(position);
                    //筛选组合
                    selectedTimeFilter = timeFilters.get(position);
                    orderTimeText.setText(selectedTimeFilter.getDesc());
                    // The popup is closed before the reload starts.
                    timePopup.dismiss();
                    refreshOrders();
                }
            });
            timePopup = new OkPopupWindow(getActivity());
            timePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            timePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            timePopup.setContentView(popLayout);
            timePopup.setBackgroundDrawable(new ColorDrawable(0));
            timePopup.setFocusable(true);
            timePopup.setOutsideTouchable(true);
            timePopup.showAsDropDown(orderTimeLayout, 0, 0);
        } else {
            timePopup.showAsDropDown(orderTimeLayout, 0, 0);
        }
    }

    private void showOilWayPopup() {
        // Same lazy build-and-reuse as showTimePopup, over oilWayFilters; a pick stores the entry
        // in selectedOilWayFilter, updates its label and reloads.
        if (oilWayPopup == null) {
            View popLayout = inflater.inflate(R.layout.car_easy_rent_pop_title, null);
            ListView popListView = (ListView) popLayout.findViewById(R.id.lv_selector);
            final GenericAdapter adapter = new GenericAdapter<>(getActivity(), oilWayFilters, new GenericAdapter.LabelProvider<FiltrateBean>() {
                @Override
                public String getLabel(FiltrateBean data) {
                    return data.getDesc();
                }
            });
            adapter.setSelectedPosition(0);
            popListView.setAdapter(adapter);
            popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.setSelectedPosition(position);
                    //筛选组合
                    selectedOilWayFilter = oilWayFilters.get(position);
                    oilWayText.setText(selectedOilWayFilter.getDesc());
                    oilWayPopup.dismiss();
                    refreshOrders();
                }
            });
            oilWayPopup = new OkPopupWindow(getActivity());
            oilWayPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            oilWayPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            oilWayPopup.setContentView(popLayout);
            oilWayPopup.setBackgroundDrawable(new ColorDrawable(0));
            oilWayPopup.setFocusable(true);
            oilWayPopup.setOutsideTouchable(true);
            oilWayPopup.showAsDropDown(oilWayLayout, 0, 0);
        } else {
            oilWayPopup.showAsDropDown(oilWayLayout, 0, 0);
        }
    }

    private void showStatusPopup() {
        // Same pattern over statusFilters, whose entries after index 0 are those read from
        // BackEnumHolder in initFilters.
        if (statusPopup == null) {
            View popLayout = inflater.inflate(R.layout.car_easy_rent_pop_title, null);
            ListView popListView = (ListView) popLayout.findViewById(R.id.lv_selector);
            final GenericAdapter adapter = new GenericAdapter<>(getActivity(), statusFilters, new GenericAdapter.LabelProvider<FiltrateBean>() {
                @Override
                public String getLabel(FiltrateBean data) {
                    return data.getDesc();
                }
            });
            adapter.setSelectedPosition(0);
            popListView.setAdapter(adapter);
            popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.setSelectedPosition(position);
                    //筛选组合
                    selectedStatusFilter = statusFilters.get(position);
                    orderStatusText.setText(selectedStatusFilter.getDesc());
                    statusPopup.dismiss();
                    refreshOrders();
                }
            });
            statusPopup = new OkPopupWindow(getActivity());
            statusPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            statusPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            statusPopup.setContentView(popLayout);
            statusPopup.setBackgroundDrawable(new ColorDrawable(0));
            statusPopup.setFocusable(true);
            statusPopup.setOutsideTouchable(true);
            statusPopup.showAsDropDown(orderStatusLayout, 0, 0);
        } else {
            statusPopup.showAsDropDown(orderStatusLayout, 0, 0);
        }
    }

    /**
     * 刷新订单列表
     */
    private void refreshOrders() {
        // Reads the current box text and the three selected item codes at call time; until a pick,
        // each filter passes the item code of the bean it was initialised with.
        viewModel.setFilters(
                searchEditText.getText().toString().trim(),
                selectedTimeFilter.getItemCode(),
                selectedOilWayFilter.getItemCode(),
                selectedStatusFilter.getItemCode(),
                true);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every edit, but only an empty box reloads, so typing alone never refreshes; the
        // clear button's setText("") reaches this branch too.
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
            //已经清空文字，刷新列表
            refreshOrders();
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}

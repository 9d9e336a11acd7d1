/*
 * Shows an order list whose header holds a keyword search box with a saved-history dropdown, two
 * popup filters (order time and refuelling way) and a total fee row. Every search path funnels
 * into search(), which hands the view model the trimmed keyword and the item codes of the current
 * time and way selections: the search button, the keyboard search key, picking a history entry,
 * choosing a popup option, and emptying the field. The view model reports the total back through a
 * FeeUpdateListener, which formats it and shows or hides the total row. Saved keywords live as one
 * comma-joined string in shared preferences. The first load waits until the view exists and the
 * page is visible, tracked by needLoad.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.fragment.order;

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
import com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel.BaseListViewModel;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText1;
import com.obvoto.careasy.baselib.view.OkPopupWindow;
import com.obvoto.careasy.refueling.R;
import com.obvoto.careasy.refueling.gongwuplatform.main.adapter.GenericAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.orderlist.RefuelingOrderAdapter;
import com.obvoto.careasy.refueling.gongwuplatform.main.bean.FiltrateBean;
import com.obvoto.careasy.refueling.gongwuplatform.main.view.OrderListView;
import com.obvoto.careasy.refueling.gongwuplatform.main.viewmodel.order.FinishViewModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Views, the view model and prefs are assigned in onCreateView. The fragment itself is the click
 * listener for the header buttons and the text watcher for the query field.
 */
public class FinishOrderFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    private ContainsEmojiEditText1 queryEditText;
    private TextView searchTv;
    private ImageButton clearButton;

    private FinishViewModel<RefuelingOrderAdapter> viewModel;
    private OrderListView<FinishViewModel, RefuelingOrderAdapter> listAdapter;
    private LayoutInflater inflater;



    //Order Time
    private FiltrateBean selectedTime = new FiltrateBean();
    /**
     * Popup rows map to list positions: index 0 is the unfiltered choice with an empty code, and
     * the popup's onItemClick takes the bean at the clicked position.
     */
    private ArrayList<FiltrateBean> timeOptions = new ArrayList();
    private OkPopupWindow timePopup;
    private LinearLayout orderTimeLayout;
    private TextView orderTimeText;

    //Oil Way
    private LinearLayout oilWayLayout;
    private TextView oilWayText;
    private OkPopupWindow oilWayPopup;
    /**
     * Both selections start as blank beans. onCreateView gives them empty codes, so search() sends
     * no time or way filter until a popup choice replaces them.
     */
    private FiltrateBean selectedWay = new FiltrateBean();
    private ArrayList<FiltrateBean> wayOptions = new ArrayList();

    /**
     * Renders the total with exactly two decimals, so "12.5" becomes "12.50" and "3" becomes
     * "3.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    //search history
    private SharedPreferences prefs;

    /**
     * Guards the first load so it happens once per created view, on the first time this page is
     * visible to the user.
     */
    private boolean needLoad = true;

    /**
     * Passed to the view model through setCallback. It receives the total fee as text and whether
     * the total row should be shown.
     */
    public interface FeeUpdateListener {
        void onFeeUpdated(String oilAllFee, boolean isVisible);
    }

    private LinearLayout oilAllFeeLayout;
    private TextView oilAllFeeText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // A new view model and list are built on every view creation, and the two selections are
        // reset just below, so a recreated view starts unfiltered.
        viewModel = new FinishViewModel<>(getActivity());
        viewModel.setTag(new BaseListViewModel.ListTag(){});
        listAdapter = new OrderListView<>(getActivity(), viewModel);
        viewModel.setCallback(new FeeUpdateListener() {
            @Override
            public void onFeeUpdated(String oilAllFeeText, boolean isVisible) {
                // Empty text or the literal string "null" shows "--" in place of an amount.
                if (TextUtils.isEmpty(oilAllFeeText) || "null".equals(oilAllFeeText)) {
                    FinishOrderFragment.this.oilAllFeeText.setText(getString(R.string.car_easy_refueling_order_money, "--"));
                } else {
                    try {
                        // If the text does not parse as a number, the error is logged and the text
                        // is shown unformatted, as received.
                        oilAllFeeText = decimalFormat.format(Double.valueOf(oilAllFeeText));
                    } catch (Exception e) {
                        Log.e("FinishOrderFragment", "getFee: ", e);
                    }
                    FinishOrderFragment.this.oilAllFeeText.setText(getString(R.string.car_easy_refueling_order_money, oilAllFeeText));
                }
                // The amount text is updated even when the row is hidden, so it is already current
                // when the row next appears.
                if (isVisible) {
                    FinishOrderFragment.this.oilAllFeeLayout.setVisibility(View.VISIBLE);
                } else {
                    FinishOrderFragment.this.oilAllFeeLayout.setVisibility(View.GONE);
                }

            }
        });

        selectedTime.setItemCode("");
        selectedWay.setItemCode("");

        // The list is passed as parent only to supply layout parameters, and the header is not
        // attached here. setHead below places it in the list.
        View head = inflater.inflate(R.layout.refueling_search_and_filtrate, listAdapter, false);

        searchTv = head.findViewById(R.id.search_tv);
        searchTv.setOnClickListener(this);

        queryEditText = head.findViewById(R.id.query_Complete_tv);
        queryEditText.addTextChangedListener(this);

        clearButton = head.findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        //筛选控件
        orderTimeLayout = head.findViewById(R.id.order_time_ll);
        orderTimeText = head.findViewById(R.id.order_time_tv);

        oilWayLayout = head.findViewById(R.id.oil_way_ll);
        oilWayText = head.findViewById(R.id.oil_way_tv);

        oilAllFeeLayout = head.findViewById(R.id.oil_all_fee_ll);//合计金额布局
        oilAllFeeText = head.findViewById(R.id.oil_all_fee);//合计金额
        // Hidden until a fee callback asks for it to be shown.
        oilAllFeeLayout.setVisibility(View.GONE);


        // The option lists must be filled before the filter rows become clickable, because the
        // popups read them by position.
        initFilterOptions();

        orderTimeLayout.setOnClickListener(this);
        oilWayLayout.setOnClickListener(this);

        //Search history
        prefs = getActivity().getSharedPreferences("refueling_search_history.xml",Context.MODE_PRIVATE);
        // Defaults to an empty string when nothing has been saved yet.
        String keyWords = prefs.getString("key_word","");
        setupHistoryDropdown(keyWords);

        listAdapter.setHead(head);

        queryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) { /*强制刷新搜索列表*/
                // Only the keyboard's search action is consumed. Returning false for any other
                // action leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    saveSearchKeyword();  //保存关键字
                    search();
                    return true;
                }
                return false;
            }
        });

        // Reset on each created view so that a recreated view loads again. If the page is already
        // visible it loads now; otherwise setUserVisibleHint loads it once it becomes visible.
        needLoad = true;
        if (getUserVisibleHint()) {
            needLoad = false;
            listAdapter.loadData();
        }
        // The list widget is returned as this fragment's root view.
        return listAdapter;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // listAdapter is null until onCreateView runs, and this hint can arrive earlier. needLoad
        // then stays true, so onCreateView or a later visible hint still loads.
        if (isVisibleToUser && listAdapter != null && needLoad) {
            needLoad = false;
            listAdapter.loadData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setupHistoryDropdown(String keyWords) {
        // Each entry is saved with a trailing comma, and split drops trailing empty strings, so
        // "a,b," yields ["a","b"]. With nothing saved, "" yields a single empty entry.
        String[] str = keyWords.split(",");
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_dropdown_item_1line, str);
        // The dropdown shows only the last 10 saved keywords, in the order they were saved
        // (oldest first). Earlier ones are kept in storage but not offered.
        if (str.length > 10) {
            String[] strings = new String[10];
            // Copies the tail of the array: with 12 saved entries, indices 2 to 11 land in slots 0
            // to 9.
            System.arraycopy(str,str.length-10,strings,0,10);
            adapter = new ArrayAdapter<>(getActivity(),
                                android.R.layout.simple_dropdown_item_1line, strings);
        }
        // The adapter is built from the stored string at view creation. saveSearchKeyword writes
        // only to preferences, so these suggestions do not change until the view is created again.
        queryEditText.setAdapter(adapter);
        queryEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //设定AutoCOmpleteTextView点击事件监听器，如果点击项目希望立即出发搜索
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a suggestion searches with the field's text but does not call
                // saveSearchKeyword.
                search();
            }
        });
    }

    private void saveSearchKeyword() {
        // Trimming stops surrounding spaces from counting as a keyword or from creating a second
        // entry for the same word.
        String keyword = queryEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            String keyWords = prefs.getString("key_word","");  //取出全部的关键字

            // A new keyword is appended at the end with a closing comma, which keeps the stored
            // string in the oldest-first order that the dropdown's tail copy relies on.
            StringBuilder stringBuilder = new StringBuilder(keyWords);

            if (!TextUtils.isEmpty(keyword)) {
                stringBuilder.append(keyword).append(",");
            }
            // The duplicate check runs after building the new string, but it returns before
            // anything is written, so nothing is saved twice. It matches whole entries, so "ab" is
            // not seen as present when "cab," is stored.
            if (("," + keyWords).contains("," + keyword + ",")) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("key_word",stringBuilder.toString());
            editor.apply();
        }
    }

    /**
     * Clearing first means a repeat call, made each time the view is created, refills the lists
     * instead of doubling them.
     */
    private void initFilterOptions() {
        timeOptions.clear();
        wayOptions.clear();
        FiltrateBean all = new FiltrateBean();
        all.setDesc(getString(R.string.Car_easy_refueling_order_time));
        all.setItemCode("");
        timeOptions.add(all);

        FiltrateBean one = new FiltrateBean();
        one.setDesc(getString(R.string.Car_easy_refueling_order_one));
        one.setItemCode("-3");
        // Item codes go to the view model unchanged through search(). The descriptions only label
        // the popup rows and the filter text.
        timeOptions.add(one);

        FiltrateBean six = new FiltrateBean();
        six.setDesc(getString(R.string.Car_easy_refueling_order_six));
        six.setItemCode("-6");
        timeOptions.add(six);

        FiltrateBean tw = new FiltrateBean();
        tw.setDesc(getString(R.string.Car_easy_refueling_order_twelve));
        tw.setItemCode("-12");
        timeOptions.add(tw);

        FiltrateBean way = new FiltrateBean();
        way.setDesc(getString(R.string.oil_fangshi));
        way.setItemCode("");//传空则不限

        wayOptions.add(way);

        FiltrateBean money = new FiltrateBean();
        money.setDesc(getString(R.string.car_easy_refueling_way_money));
        money.setItemCode("CASH");

        wayOptions.add(money);

        FiltrateBean card = new FiltrateBean();
        card.setDesc(getString(R.string.car_easy_refueling_way_card));
        card.setItemCode("OILCARD");

        wayOptions.add(card);

        FiltrateBean card1 = new FiltrateBean();
        card1.setDesc(getString(R.string.refueling_way_card));
        card1.setItemCode("BANKCARD");

        wayOptions.add(card1);

        FiltrateBean alipay = new FiltrateBean();
        alipay.setDesc(getString(R.string.refueling_way_alipay));
        alipay.setItemCode("ALIPAY");

        wayOptions.add(alipay);

        FiltrateBean wx = new FiltrateBean();
        wx.setDesc(getString(R.string.refueling_way_wx));
        wx.setItemCode("WECHAT");

        wayOptions.add(wx);
    }



    private void showTimePopup() {
        // The popup is built on first open and reused on later opens. Both branches drop it down
        // under the time filter row.
        if (timePopup == null) {
            final View popupView = inflater.inflate(R.layout.car_easy_rent_pop_title, null);
            ListView timeChooseListView = popupView.findViewById(R.id.lv_selector);
            GenericAdapter<FiltrateBean> timeChooseAdapter = new GenericAdapter<>(getActivity(), timeOptions, new GenericAdapter.LabelProvider<FiltrateBean>() {
                @Override
                public String getLabel(FiltrateBean item) {
                    return item.getDesc();
                }
            });

            timeChooseAdapter.setSelectable(true);

            timeChooseListView.setAdapter(timeChooseAdapter);

            timeChooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Besides being read by search(), the chosen time code is also passed to
                    // setSearchKey before the search runs.
                    selectedTime = timeOptions.get(position);
                    viewModel.setSearchKey(selectedTime.getItemCode());
                    orderTimeText.setText(selectedTime.getDesc());
                    timePopup.dismiss();
                    search();
                }
            });

            timePopup = new OkPopupWindow(getActivity());

            timePopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            timePopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

            timePopup.setContentView(popupView);
            timePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            timePopup.setFocusable(true);
            timePopup.setOutsideTouchable(true);

            timePopup.showAsDropDown(orderTimeLayout, 0, 0);
        } else {
            timePopup.showAsDropDown(orderTimeLayout, 0, 0);
        }

    }

    private void showOilWayPopup() {
        // Uses the same build-once pattern as the time popup, but with wayOptions and the way
        // filter row.
        if (oilWayPopup == null) {
            final View popupView = inflater.inflate(R.layout.car_easy_rent_pop_title, null);
            ListView oilWayChooseListView = popupView.findViewById(R.id.lv_selector);
            GenericAdapter<FiltrateBean> oilWayChooseAdpter = new GenericAdapter<>(getActivity(), wayOptions, new GenericAdapter.LabelProvider<FiltrateBean>() {
                @Override
                public String getLabel(FiltrateBean item) {
                    return item.getDesc();
                }
            });

            oilWayChooseAdpter.setSelectable(true);

            oilWayChooseListView.setAdapter(oilWayChooseAdpter);

            oilWayChooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the local selection changes here. search() then sends its code together
                    // with the other filters.
                    selectedWay = wayOptions.get(position);
                    oilWayText.setText(selectedWay.getDesc());
                    oilWayPopup.dismiss();
                    search();
                }
            });

            oilWayPopup = new OkPopupWindow(getActivity());

            oilWayPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            oilWayPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

            oilWayPopup.setContentView(popupView);
            oilWayPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            oilWayPopup.setFocusable(true);
            oilWayPopup.setOutsideTouchable(true);

            oilWayPopup.showAsDropDown(oilWayLayout, 0, 0);
        } else {
            oilWayPopup.showAsDropDown(oilWayLayout, 0, 0);
        }
    }

    private void search() {
        String keyword = queryEditText.getText().toString().trim();
        // Every call sends the current keyword and both selected codes together, so changing one
        // filter keeps the others in effect.
        viewModel.applyFilter(keyword, selectedTime.getItemCode(), selectedWay.getItemCode(), true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_tv) {
            saveSearchKeyword();  //保存关键字
            search();
        } else if (id == R.id.search_clear) {
            // Emptying the field fires onTextChanged, which hides this button and reruns the
            // search with no keyword.
            queryEditText.setText("");
        } else if (id == R.id.oil_way_ll) {
            showOilWayPopup();
        } else if (id == R.id.order_time_ll) {
            showTimePopup();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An emptied field searches at once with no keyword. Typing only reveals the clear button
        // and waits for an explicit search.
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
            search();
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

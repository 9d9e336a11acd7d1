/*
 * Lets the user search bus lines by typing or by tapping a label. Two pages take turns drawing
 * into search_container: a filter page with labels and a result page. showSearchPage and
 * showResults each clear and null the other page, so only one exists at a time. onCreate starts a
 * background request for the organisation's routine lines and appends them to busLines, and every
 * search passes that list to the result page. Back from the results returns to the filter page,
 * and confirming a selection finishes the activity and posts SearchDoneEvent.
 */
package com.obvoto.careasy.scheduledbus.busnew.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.StringDefaults;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.bean.BusLineBean;
import com.obvoto.careasy.scheduledbus.bus.page.BusLineSearchResultPage2;
import com.obvoto.careasy.scheduledbus.bus.page.BusSearchFilterPage;
import com.obvoto.careasy.scheduledbus.busnew.bean.BusLineModel;
import com.obvoto.careasy.scheduledbus.busnew.bean.NewBusLineBean;
import com.obvoto.careasy.scheduledbus.busnew.bean.event.BusEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 班车与车票---搜索页
 */

public class BusLineSearchActivity extends BaseActivity implements View.OnClickListener, LabelViewGroup.OnLabelClickListener {

    ContainsEmojiEditText searchEditText;
    ImageButton clearButton;
    RelativeLayout filterLayout;
    RelativeLayout searchContainer;

    /**
     * Non-null exactly while results are showing; onBackPressed uses this to decide between going
     * back to the filter page and leaving.
     */
    private BusLineSearchResultPage2 resultPage;
    private BusSearchFilterPage filterPage;
    private TextView titleView;
    /**
     * Filled only by the loadBusLines callback, so a search started before the response arrives
     * may pass the result page a list that is still empty.
     */
    private List<NewBusLineBean> busLines = new ArrayList<>();

    /**
     * Passed to the result page when it is built.
     */
    private String tabType = "ALL_BUS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_bus_line_search_activity);
        searchEditText = (ContainsEmojiEditText) findViewById(R.id.search_tv);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        filterLayout = (RelativeLayout) findViewById(R.id.filter_layout);
        searchContainer = (RelativeLayout) findViewById(R.id.search_container);


        findViewById(R.id.search_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the typed text and the result page views; resultPage is null while the
                // search page is showing.
                searchEditText.setText("");
                onSaved();
            }
        });

        // A missing or empty extra, as with start(Context), falls back to ALL_BUS.
        tabType = getIntent().getStringExtra("tabType");
        if(TextUtils.isEmpty(tabType)){
            tabType = "ALL_BUS";
        }

        // Must run before restoreSearchPage, because showSearchPage writes titleView and this
        // method assigns it.
        initActionBar();

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Input made only of whitespace counts as empty and shows a hint toast instead
                    // of searching. Returning true in both cases consumes the search key.
                    if (!TextUtils.isEmpty(StringDefaults.orEmpty(searchEditText.getText().toString().trim()))) {
                        search(searchEditText.getText().toString().trim());
                    }else {
                        CommonUtils.showToast(BusLineSearchActivity.this, R.string.bus_search_null_hint);
                    }
                    return true;
                }
                return false;
            }
        });
        restoreSearchPage();
        loadBusLines();
    }

    @Override
    public void onBackPressed() {
        if (resultPage != null ) {
            showSearchPage();
        } else {
            super.onBackPressed();
        }
    }


    private void restoreSearchPage() {
        showSearchPage();
    }

    /**
     * For example, Back from the results resets the title and shows the filter layout. It then
     * clears the result views, sets resultPage to null and builds a new filter page, since
     * showResults had set it to null.
     */
    private void showSearchPage() {
        titleView.setText(getResources().getString(R.string.bus_line_search));
        filterLayout.setVisibility(View.VISIBLE);
        if (resultPage != null) {
            resultPage.clearViews();
            resultPage = null;
        }
        // The guard keeps a second filter page from being built while one is already showing.
        if (filterPage == null) {
            filterPage = new BusSearchFilterPage(this, this, this);
            filterPage.initView(searchContainer);
        }
    }


    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getResources().getString(R.string.bus_line_search));
            ((Button) actionBar.getCustomView().findViewById(R.id.btn_title_back))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });

            actionBar.getCustomView().findViewById(R.id.divider).setVisibility(View.GONE);

            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void search(String task) {
        showResults(task);
    }

    /**
     * Later searches reuse the existing result page and only give it the current lines and the new
     * text.
     */
    private void showResults(String task) {
        titleView.setText(getResources().getString(R.string.bus_result));
        filterLayout.setVisibility(View.GONE);
        if (filterPage != null) {
            filterPage.clearViews();
            filterPage = null;
        }
        if (resultPage == null) {
            resultPage = new BusLineSearchResultPage2(this, true,tabType);
            resultPage.initView(searchContainer);
            resultPage.setResultListener(new BusLineSearchResultPage2.BusLineSelectListener() {
                @Override
                public void onBusLinesConfirmed(ArrayList<BusLineBean> selectedLines) {
                    // Finishes before posting, so subscribers hear of the finished search after
                    // this screen has been asked to close.
                    finish();
                    EventBus.getDefault().post(new BusEvents.SearchDoneEvent());
                }
            });
        }
        resultPage.setBusLines(busLines);
        resultPage.search(task);
    }


    /**
     * Empty handler; the filter page receives this activity as its listener.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * A label tap fills the box and searches at once. Unlike the search key, it runs no empty-text
     * check.
     */
    @Override
    public void onClick(LabelViewGroup.LabelItem item) {
        searchEditText.setText(item.getText());
        search(item.getText());
    }

    /**
     * Clears the result page's views but keeps resultPage set, so Back still treats the screen as
     * showing results.
     */
    public void onSaved() {
        if (resultPage != null) {
            resultPage.clearViews();
        }
    }

    public static void start(Context context){
        Intent intent = new Intent(context,BusLineSearchActivity.class);
        context.startActivity(intent);
    }

    public static void start(Context context,String tabType){
        Intent intent = new Intent(context,BusLineSearchActivity.class);
        intent.putExtra("tabType",tabType);
        context.startActivity(intent);
    }

    /**
     * Reads the organisation and auth ids from the "user_info_car" preferences, using empty
     * strings when they are missing, and requests the routine line list.
     */
    private void loadBusLines() {
        //取出保存的用户信息
        SharedPreferences mySharedPreferences = CommonUtils.getSharedPreferences(this, "user_info_car");
        //用车人所属机构id
        String organId = mySharedPreferences.getString("organid", "");
        //auth_id
        String authId = mySharedPreferences.getString("auth_id", "");
        //请求数据
        Map<String, String> param = new HashMap<String, String>();
        param.put("organId", organId);
        param.put("authId", authId);
        // Asks for up to 999 lines in one request.
        param.put("max", "999");
        param.put("queryLineType", "ROUTINE");
        param.put("busVersion", "ANDROID");
        param.put("requestType", "ANDROID");
        RequestTask task = new RequestTask(this, null);
        task.setRequestType(0);
        task.execute(CarEasyApiConstants.busHomeLineListUrl , param);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> head) {
                // Any failure lands in the catch block and shows a generic data-error toast. This
                // covers a missing key making toString throw, JSON that cannot be parsed, or a
                // null model.
                try {
                    String res = result.get("result").toString();
                    // Read before the success check, so a missing "message" key throws even when
                    // the request succeeded.
                    String erro = result.get("message").toString();
                    if ("success".equals(res)) {
                        BusLineModel busLineModel = JsonUtils.fromJson(result.get("model").toString(), BusLineModel.class);
                        if (busLineModel == null) {
                            throw new IllegalStateException("busLineModel is null");
                        }else if (null != busLineModel.getLineBaseList() && null != busLineModel.getLineBaseList().getList()){
                            busLines.addAll(busLineModel.getLineBaseList().getList());
                        }
                    } else {
                        CommonUtils.showToastMessage(BusLineSearchActivity.this, erro);
                    }
                } catch (Exception e) {
                    CommonUtils.showToastMessage(BusLineSearchActivity.this, getString(R.string.data_exception));
                }
            }
        });
    }
}

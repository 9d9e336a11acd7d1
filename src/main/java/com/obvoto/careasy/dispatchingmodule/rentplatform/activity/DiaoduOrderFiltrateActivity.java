/*
 * Lets the user filter a list of using units by typed text, tick entries, and hand the ticked ones
 * back through a static callback. start refuses a null list with a toast, puts the list in the
 * intent as a parcelable extra, stores the callback, and launches the activity. onCreate restores
 * the list, falling back to an empty one, then sets up the action bar, views and the left list,
 * whose single category at once fills the right list. Typing rebuilds filteredList in place from
 * fromOrganList, reset clears the selection flags, and confirm collects ticked entries from
 * filteredList for the callback before finishing.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.ui.button.MiddleButton;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.FilterResultListener;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.FiltrateAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.FromOrganAdapter;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.FromOrganBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：  调度订单筛选 - 按用车单位
 */
public class DiaoduOrderFiltrateActivity extends BaseActivity implements View.OnClickListener {

    private AutoCompleteTextView queryEdit;     // 查询 编辑框
    private ImageButton clearButton;            // 查询 清除
    private MiddleButton cancelButton;          // 查询 重置
    private MiddleButton sureButton;            // 查询 确定
    private ListView mainListView;              // 左侧主查询条件的 listView
    private ListView supplementListView;        // 右侧从属查询条件的 listView
    private List<String> mainItems = new ArrayList<>();    // 左侧 主查询的数据
    private List<FromOrganBean> fromOrganList;  // 用车 从属查询的数据
    private FiltrateAdapter mainAdapter;              // 左侧 主查询的适配器
    private View selectedView;                  // 保存 主查询 选中的view
    private String selectedTypeName;            // 保存 主查询 选中的type的名字
    private FromOrganAdapter supplementAdapter;       // 右侧 从属查询的适配器
    private int selectedPosition = -1;          // 左侧 主查询 当前选中的item的位置
    /**
     * Always a subset of fromOrganList in its original order. It is cleared and refilled rather
     * than reassigned, because the right-hand adapter is built on this list object.
     */
    private List<FromOrganBean> filteredList = new ArrayList<>(); // 是为了适配器的数据源
    private List<FromOrganBean> selectedList = new ArrayList<>(); // 是为了保存选中的对象

    /**
     * Static, so it belongs to the class rather than to one screen: each call to start overwrites
     * it, and the last caller receives the result.
     */
    private static FilterResultListener filtrateCallback; // 回调

    public static void start(Context context, ArrayList<FromOrganBean> fromOrganList, FilterResultListener callBack) {

        // Only a null list is refused; an empty list still opens the screen with nothing to pick.
        if (fromOrganList == null) {
            CommonUtils.showToast(context, context.getString(R.string.data_have_not_get));
            return;
        }

        Intent intent = new Intent(context, DiaoduOrderFiltrateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("fromOrganBeanList", fromOrganList);
        intent.putExtras(bundle);
        // Stored before startActivity so it is already set by the time the user can press the
        // confirm button.
        filtrateCallback = callBack;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromOrganList = bundle.getParcelableArrayList("fromOrganBeanList");
        }
        // Falls back to an empty list so the filter and copy loops never need their own null
        // checks.
        if (fromOrganList == null) {
            fromOrganList = new ArrayList<>();
        }

        setContentView(R.layout.dispatching_rent_diaodu_order_filtrate);
        onSaved();
        initViews();
        initMainList();

    }

    private void onSaved() {
        // When the window has no action bar, getActionBar returns null and the custom title setup
        // is skipped.
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_title);
            TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            View divider = actionBar.getCustomView().findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
            title.setText(getResources().getString(R.string.train_screen));
            Button back = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void initViews() {
        queryEdit = (AutoCompleteTextView) findViewById(R.id.query);
        // The watcher is attached before the right-hand adapter exists; any text change before
        // initSupplementList shows the select-type toast instead of filtering.
        setupQueryWatcher();
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);

        cancelButton = (MiddleButton) findViewById(R.id.text_cancel);
        cancelButton.setSituation(4);
        cancelButton.setOnClickListener(this);
        sureButton = (MiddleButton) findViewById(R.id.text_sure);
        sureButton.setOnClickListener(this);

        mainListView = (ListView) findViewById(R.id.main);
        supplementListView = (ListView) findViewById(R.id.supplementary);
    }

    private void initMainList() {
        mainItems.add(getString(R.string.diaodu_filtrate_use_car_company));
        // Set to the same string as the only left item, so the check in maybeInitSupplementList
        // passes and the right list is built at once.
        selectedTypeName = getString(R.string.diaodu_filtrate_use_car_company);

        mainAdapter = new FiltrateAdapter(this, mainItems);
        mainListView.setAdapter(mainAdapter);
        maybeInitSupplementList();
    }

    private void maybeInitSupplementList() { // 处理右侧 从属条件 数据

        if (getString(R.string.diaodu_filtrate_use_car_company).equals(selectedTypeName)) {
            initSupplementList();
        }
    }

    private void initSupplementList() { // 初始化右侧 从属条件 列表control

        filteredList.clear();
        // Starts with every entry shown; the setText("") below then runs the watcher, which
        // refills the list unfiltered.
        filteredList.addAll(fromOrganList);
        supplementAdapter = new FromOrganAdapter(this, filteredList);
        supplementListView.setAdapter(supplementAdapter);
        queryEdit.setText("");
    }

    private void setupQueryWatcher() {
        queryEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != supplementAdapter) {
                    filteredList.clear();
                    // A null or empty query restores the full list, so clearing the box shows
                    // every unit again.
                    if (null == s) {
                        filteredList.addAll(fromOrganList);
                        supplementAdapter.notifyDataSetChanged();
                        return;
                    }
                    String key = s.toString();
                    if (TextUtils.isEmpty(key)) {
                        filteredList.addAll(fromOrganList);
                        supplementAdapter.notifyDataSetChanged();
                        return;
                    }
                    for (FromOrganBean fromOrganBean : fromOrganList) {
                        // Case-sensitive substring match: the key "ab" matches "xabc" but not
                        // "XABC".
                        if (fromOrganBean.getFromOrganName().contains(key)) {
                            filteredList.add(fromOrganBean);
                        }
                    }
                    supplementAdapter.notifyDataSetChanged();
                } else {
                    showToast(R.string.diaodu_filtrate_select_type);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.search_clear) {
            clearQuery();
        } else if (vId == R.id.text_cancel) {
            resetSelection();
        } else if (vId == R.id.text_sure) {
            confirmSelection();
        }
    }

    private void clearQuery() {
        queryEdit.setText("");
    }

    private void resetSelection() {
        if (null != selectedView) {
            View sign = selectedView.findViewById(R.id.sign);
            TextView text = (TextView) selectedView.findViewById(R.id.textView);
            sign.setBackgroundColor(getResources().getColor(R.color.c7));
            text.setBackgroundColor(getResources().getColor(R.color.c7));
        }

        selectedView = null;

        // Clears the flag only on entries shown under the current query; entries hidden by the
        // filter keep their selection.
        for (FromOrganBean fromOrganBean : filteredList) {
            fromOrganBean.setSelected(false);
        }
        if (null != supplementAdapter) {
            supplementAdapter.notifyDataSetChanged();
        }
    }

    private void confirmSelection() {
        if (null != filtrateCallback) {
            selectedList.clear();
            // Only visible entries are collected: with three units ticked and a query hiding one,
            // the callback gets two. selectedList is reused and cleared on each confirm, and that
            // same object is passed to the callback.
            for (FromOrganBean fromOrganBean : filteredList) {
                if (fromOrganBean.isSelected()) {
                    selectedList.add(fromOrganBean);
                }
            }

            filtrateCallback.onFilterResult(selectedList);
        }
        // Finishes whether or not a callback was set, so without one the selection is dropped.
        finish();
    }
}

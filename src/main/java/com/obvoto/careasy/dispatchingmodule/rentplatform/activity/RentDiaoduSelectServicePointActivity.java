/*
 * Shows a searchable list of service points handed over by the caller and returns the one the user
 * taps. onCreate sets up the action bar, reads the order id and the point list from the intent,
 * builds the list with a search header, then fills it. Typing in the header filters the adapter
 * and keeps the text in keyword, so refreshList can reapply it. Tapping a row puts that
 * BranchListBean in the result intent under result code 2 and closes the screen.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.bean.BranchListBean;
import com.obvoto.careasy.baselib.library.utils.KeyboardUtils;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.adapter.BranchAdapter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/dispatchingmodule/rentplatform/RentDiaoduSelectServicePointActivity")
public class RentDiaoduSelectServicePointActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String orderId;
	private BranchAdapter adapter;
	private ListView listView;

	private String keyword; // 已过滤的关键词

	private View headerView;

	private LinearLayout topLayout;

	private LinearLayout emptyView;

	private AutoCompleteTextView searchInput;

	/**
	 * readIntent replaces this list with the one from the intent, so it becomes null when the
	 * extra is absent; refreshList checks for that.
	 */
	private List<BranchListBean> servicePoints = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispatching_rent_diaodu_selectservicepoint);
		// The order matters: refreshList needs both the views from initViews and the list from
		// readIntent, so it runs last.
		onSaved();
		readIntent();
		initViews();
		refreshList();
	}

	/**
	 * actionBar设置
	 */
	private void onSaved(){
		ActionBar actionBar = getActionBar();
		// getActionBar returns null when the theme has no framework action bar; the custom title
		// and back button are then skipped.
		if (actionBar != null) {
			actionBar.setCustomView(R.layout.action_bar_back_title);
			TextView actionBarTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
			actionBarTitle.setText(getResources().getString(R.string.service_station));
			Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			// Only DISPLAY_SHOW_CUSTOM is set, so the default title and home icon are hidden and
			// the custom layout replaces them.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
	}

	/**
	 * 传值获取
	 */
	private void readIntent(){
		Intent intent = getIntent();
		if (intent != null){
			orderId = intent.getStringExtra("orderId");
			// This is an unchecked cast of whatever Serializable the caller put under this key; a
			// missing extra yields null.
			servicePoints = (List<BranchListBean>) intent.getSerializableExtra("mServicePointListDataPrimary");
		}
	}

	/**
	 * 控件读取
	 */
	private void initViews(){
		listView = (ListView) findViewById(R.id.list);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		topLayout = (LinearLayout) findViewById(R.id.ll_top);
		topLayout.setVisibility(View.GONE);

		// The view is inflated without a parent, so its layout params come from the ListView once
		// it is added as a header.
		headerView = getLayoutInflater().inflate(R.layout.car_easy_search_bar_with_selsect_car, null);
		// Because the search bar is a list header, showEmptyView(true) hides it along with the
		// list, and every row position is shifted by one.
		listView.addHeaderView(headerView);
		searchInput = (AutoCompleteTextView) headerView.findViewById(R.id.query);
		searchInput.addTextChangedListener(new SearchTextWatcher());
		listView.setOnItemClickListener(this);
		// When the keyboard closes, the search box drops its focus; the shown handler only logs
		// the height.
		KeyboardUtils.setKeyboardListener(this, new KeyboardUtils.KeyboardListener() {
			@Override
			public void onKeyboardShown(int height) {
				LogUtils.log("demotag", "键盘显示 高度" + height);
			}

			@Override
			public void onKeyboardHidden(int height) {
				LogUtils.log("demotag", "键盘隐藏 高度" + height);
				// 编辑框失去焦点
				searchInput.clearFocus();
			}
		});
	}

	/**
	 * 列表绑定
	 */
	private void bindAdapter(List<BranchListBean> beanList) {
		// A new adapter is created on each call, so any filter held by the previous adapter is
		// lost; applyFilter reapplies keyword afterwards.
		adapter = new BranchAdapter(beanList, this);
		listView.setAdapter(adapter);
	}

	/**
	 * 刷新列表
	 */
	private void refreshList(){
		// With no points the adapter is never created, so applyFilter and the text watcher both
		// skip filtering.
		if (servicePoints == null || servicePoints.size() == 0) {
			showEmptyView(true);
		} else {
			showEmptyView(false);
			bindAdapter(servicePoints);
		}
		// This runs after binding so a remembered keyword narrows the freshly bound adapter; on
		// the first call keyword is still null.
		applyFilter();
	}

	/**
	 * 设置无数据空界面
	 */
	private void showEmptyView(boolean show) {
		emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
		listView.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	private void applyFilter() {
		if (adapter != null && adapter.getFilter() != null) {
			adapter.getFilter().filter(keyword);
		}
	}

	@Override
	public void onClick(View view) {

	}

	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Edits made while no adapter exists are not stored in keyword at all.
			if (adapter != null && adapter.getFilter() != null) {
				keyword = editable.toString();
				adapter.getFilter().filter(editable.toString());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Subtracts one for the header view; tapping the header itself gives position 0, which
		// is ignored.
		if (i < listView.getHeaderViewsCount()) {
			return;
		}
		// The hard-coded 1 matches the single header added in initViews; for example, tapping the
		// first data row gives i = 1 and item 0.
		BranchListBean bean = (BranchListBean) adapter.getItem(i - 1);
		Intent intent = new Intent();
		intent.putExtra("mBranchListBean",bean);
		// The caller must check for result code 2 and read the bean under "mBranchListBean".
		setResult(2,intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

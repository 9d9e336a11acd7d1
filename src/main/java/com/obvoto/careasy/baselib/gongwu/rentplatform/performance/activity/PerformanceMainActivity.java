/*
 * Builds a performance screen with four month tabs (three months back through the current month)
 * over a four-page pager, plus a score with stars and a group of most-used tags. onCreate wires
 * the toolbar, tabs and rules button, then refresh fetches the data; its callback shows either a
 * no-task layout or fills the pages, score and tags. The pages are inflated in setupTabs and kept
 * in pageViews, which bindRankingViews later fills by index. A cursor view under the tabs is
 * resized and moved by PageChangeListener from tab widths recorded in posted runnables, while
 * onPageSelected records the page and recolors the tabs.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.performance.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.BaseAppCompatActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.performance.adapter.PerformanceMonthViewPagerAdapter;
import com.obvoto.careasy.baselib.gongwu.rentplatform.performance.bean.MonthPerformanceBean;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.AlwaysMarqueeTextView;
import com.obvoto.careasy.baselib.view.LabelViewGroup;
import com.obvoto.careasy.baselib.view.StarShowView;
import com.obvoto.careasy.baselib.view.UnspecifiedViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PerformanceMainActivity extends
        BaseAppCompatActivity {
	/**
	 * Holds four pages, indexed 0 to 3 in the same order as the tabs, so page 3 is the current
	 * month.
	 */
	private UnspecifiedViewPager viewPager;

	private TextView threeMonthsAgoTab;// 前前前月tab
	private TextView twoMonthsAgoTab;// 前前月tab
	private TextView lastMonthTab;// 前月tab
	private TextView thisMonthTab;// 本月tab
	/**
	 * Underline under the tabs; its width and left margin are rewritten on every pager scroll
	 * callback.
	 */
	private View cursorView;
	/**
	 * Written from the scroll offset when the pager is on page 2 or 3.
	 */
	private float positionOffset = 0;
	/**
	 * Set in onPageScrolled to the tab of the page being scrolled from; its current (fixed) width
	 * is the step used for the cursor's left margin.
	 */
	private TextView selectedTab;
	/**
	 * Starts at 0, matching the pager's first item, and is updated only in onPageSelected.
	 */
	private int selectedPage;// 当前页
	/**
	 * The four widths below are each tab's natural measured width, read before the tab is forced
	 * to a fixed width; they size the cursor, not the tab spacing.
	 */
	private int threeMonthsAgoWidth;// 前前前月tab的宽度
	private int twoMonthsAgoWidth;// 前前月tab的宽度
	private int lastMonthWidth;// 前月tab的宽度
	private int thisMonthWidth;// 本月tab的宽度
	/**
	 * Filled with exactly four inflated pages in setupTabs and handed to the pager adapter.
	 */
	private List<View> pageViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_easy_performance_performance_main);

		//初始化数据
		setupToolbar();
		// Must run before refresh, because the result callback reads pageViews; if it were empty,
		// no ranking page would be filled.
		setupTabs();
		setupRulesButton();
		// Fires the network request; all data-driven views are filled later in the callback.
		refresh();
	}

	private void refresh() {
		RequestTask task = new RequestTask(this,null);
		task.setRequestType(0);
		task.setCallback(new RequestTask.RequestCallback() {
			@Override
			public void onResult(Map<String, Object> result,Map<String, String> headers) {
				// A missing key makes toString throw; the catch below absorbs it and leaves the
				// remaining views as laid out.
				try{
					if("success".equals(result.get("result").toString())){
						Map<String, Object> model = JsonUtils.jsonToMap(result.get("model").toString());
						Map<String, Object> evaluate = JsonUtils.jsonToMap(model.get("evaluate").toString());

						String taskNum = evaluate.get("taskNum").toString();
						// An empty, "null" or "0" task count shows the no-task layout and returns,
						// so neither the ranking pages nor the score and tags are filled.
						if (!TextUtils.isEmpty(taskNum) && !"null".equals(taskNum) && !"0".equals(taskNum)) {
							findViewById(R.id.no_task).setVisibility(View.GONE);
							findViewById(R.id.task).setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.no_task).setVisibility(View.VISIBLE);
							findViewById(R.id.task).setVisibility(View.GONE);
							findViewById(R.id.coordinatorLayout).setBackgroundResource(R.color.bg_ling);
							return;
						}


						//任务排行（是否启用）
						List<MonthPerformanceBean> list = JsonUtils.fromJson(model.get("rankList").toString(),new TypeToken<List<MonthPerformanceBean>>() {});
						// Entry i of the list fills page i, so the list is expected in tab order,
						// oldest month first.
						bindRankingViews(list);

						String score = evaluate.get("score").toString();
						//如果没有评价，评价默认值为4.5
						if (!TextUtils.isEmpty(score) && !"null".equals(score)) {
							float sc = Float.valueOf(score);
							// Rounds the score to a star count at half points, for example 3.7
							// gives 4 stars and 1.2 keeps the floor of 1.
							int starNumber = 1;
							if(sc>=4.5){
								starNumber = 5;
							}else if(sc>=3.5){
								starNumber = 4;
							}else if(sc>=2.5){
								starNumber = 3;
							}else if(sc>=1.5){
								starNumber = 2;
							}
							showScore(score, starNumber);
							//标签
							String mostTagList = evaluate.get("mostTagList").toString();
							showMostTags(mostTagList);

						} else {
							// Without a score, the text shows 4.5 while the star view is set to 4
							// stars.
							showScore("4.5", 4);
							//隐藏标签，显示未评价
							findViewById(R.id.label_view_group).setVisibility(View.GONE);
							findViewById(R.id.no_evaluate).setVisibility(View.VISIBLE);
						}
					}else{
						String message = result.get("message").toString();
						CommonUtils.showToast(PerformanceMainActivity.this,message);
					}



				}catch (Exception e){
					e.printStackTrace();
				}

			}
		});
		// Request type 0 is set above; the result arrives through the callback, not as a return
		// value.
		task.execute(CarEasyApiConstants.myAchievementV2Url);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PerformanceMainActivity.this.finish();
			}
		});
	}

	/**
	 *
	 * 任务排行
	 *
	 * @param list
	 */
	private void bindRankingViews(List<MonthPerformanceBean> list) {
		// Reads list.get(i) for every page, so the list needs at least four entries; a shorter
		// list throws, and the catch in refresh then also skips the score and tags.
		int size = pageViews.size();
		for (int i = 0; i < size; i++) {
			TextView assignmentTimes = (TextView) (pageViews.get(i)
					.findViewById(R.id.assignment_times));
			TextView assignmentRanking = (TextView) (pageViews.get(i)
					.findViewById(R.id.assignment_ranking));
			AlwaysMarqueeTextView assignmentNote = (AlwaysMarqueeTextView) (pageViews
					.get(i).findViewById(R.id.assignment_note));
			TextView mileage = (TextView) (pageViews.get(i).findViewById(R.id.mileage));

			TextView mileageRanking = (TextView) (pageViews.get(i)
					.findViewById(R.id.mileage_ranking));
			AlwaysMarqueeTextView mileageNote = (AlwaysMarqueeTextView) (pageViews
					.get(i).findViewById(R.id.mileage_note));
			LinearLayout llMileageRanking = (LinearLayout) (pageViews.get(i)
					.findViewById(R.id.ll_mileage_ranking));
			LinearLayout llAssignmentRanking = (LinearLayout) (pageViews.get(i)
					.findViewById(R.id.ll_assignment_ranking));

			// 是否启用排行版标识
			if (JsonUtils.isEmpty(CarEasyApplication.avatarUrl) || !TextUtils.equals("YES", CarEasyApplication.avatarUrl)) {
				llMileageRanking.setVisibility(View.VISIBLE);
				llAssignmentRanking.setVisibility(View.VISIBLE);
			} else {
				llMileageRanking.setVisibility(View.INVISIBLE);
				llAssignmentRanking.setVisibility(View.INVISIBLE);
			}
			// 任务量
			if (!TextUtils.isEmpty(list.get(i).getTaskNum()) && !"null".equals(list.get(i).getTaskNum())) {
				assignmentTimes.setText(list.get(i).getTaskNum());
			} else {
				assignmentTimes.setText(getString(R.string.car_easy_performance_null));
			}
			// 任务量排名
			if (!TextUtils.isEmpty(list.get(i).getTaskRankNo()) && !"null".equals(list.get(i).getTaskRankNo())) {
				assignmentRanking.setText(getString(R.string.snno) + list.get(i).getTaskRankNo());
			} else {
				assignmentRanking.setText(getString(R.string.car_easy_performance_null));
			}
			// 是否超过50%调车人
			if ("YES".equals(list.get(i).getTaskIsGtHalf())) {
				assignmentNote.setText(getString(R.string.car_easy_performance_best));
			} else if ("NO".equals(list.get(i).getTaskIsGtHalf())){
				assignmentNote.setText(getString(R.string.car_easy_performance_ok));
			} else {
				assignmentNote.setText(getString(R.string.car_easy_performance_null));
			}
			// 里程
			if (!TextUtils.isEmpty(list.get(i).getTotalMile()) && !"null".equals(list.get(i).getTotalMile())) {
				mileage.setText(list.get(i).getTotalMile());
			} else {
				mileage.setText(getString(R.string.car_easy_performance_null));
			}
			// 里程排名
			if (!TextUtils.isEmpty(list.get(i).getMileRankNo()) && !"null".equals(list.get(i).getMileRankNo())) {
				mileageRanking.setText(getString(R.string.snno) + list.get(i).getMileRankNo());
			} else {
				mileageRanking.setText(getString(R.string.car_easy_performance_null));
			}
			// 是否超过50%调车人
			if ("YES".equals(list.get(i).getMileIsGtHalf())) {
				mileageNote.setText(getString(R.string.car_easy_performance_best));
			}else if ("NO".equals(list.get(i).getMileIsGtHalf())) {
				mileageNote.setText(getString(R.string.car_easy_performance_ok));
			}  else {
				mileageNote.setText(getString(R.string.car_easy_performance_null));
			}
		}
	}

	/**
	 *
	 * 创建月份tab，并为tab添加视图
	 */
	private void setupTabs() {
		cursorView = findViewById(R.id.cursor);
		viewPager = (UnspecifiedViewPager)findViewById(R.id.view_pager);
		threeMonthsAgoTab = (TextView) findViewById(R.id.textView1);
		twoMonthsAgoTab = (TextView) findViewById(R.id.textView2);
		lastMonthTab = (TextView) findViewById(R.id.textView3);
		thisMonthTab = (TextView) findViewById(R.id.textView4);

		//获取当前月份，0表示1月份
		int curMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		String month = getString(R.string.car_easy_performance_month);
		//tab显示的月份=本月-3、本月-2、上月、本月
		thisMonthTab.setText(this.getString(R.string.car_easy_performance_this_month));
		// From April on, simple subtraction stays in 1 to 12; earlier months wrap into the
		// previous year, for example February gives 1, 12 and 11.
		if(curMonth >= 4){
			lastMonthTab.setText((curMonth-1)+month);
			twoMonthsAgoTab.setText((curMonth-2)+month);
			threeMonthsAgoTab.setText((curMonth-3)+month);
		}else{
			switch(curMonth){
				case 3:
					lastMonthTab.setText(2+month);
					twoMonthsAgoTab.setText(1+month);
					threeMonthsAgoTab.setText(12+month);
					break;
				case 2:
					lastMonthTab.setText(1+month);
					twoMonthsAgoTab.setText(12+month);
					threeMonthsAgoTab.setText(11+month);
					break;
				case 1:
					lastMonthTab.setText(12+month);
					twoMonthsAgoTab.setText(11+month);
					threeMonthsAgoTab.setText(10+month);
					break;
			}
		}

		float density = this.getResources().getDisplayMetrics().density;
		// Converts 74 dp to pixels with rounding, for example density 2.0 gives 148.5, truncated
		// to 148.
		final int tabWidthPx = (int)(density * 74+0.5f);
		// 记录前3个月的tab的测量宽度，再设置固定宽度
		threeMonthsAgoTab.post(new Runnable() {
			@Override
			public void run() {
				// Runs after layout, so getMeasuredWidth returns the text's own width before
				// setWidth fixes it.
				threeMonthsAgoWidth = threeMonthsAgoTab.getMeasuredWidth();
				threeMonthsAgoTab.setWidth(tabWidthPx);
			}
		});
		// 记录前2个月的tab的测量宽度，再设置固定宽度
		twoMonthsAgoTab.post(new Runnable() {
			@Override
			public void run() {
				twoMonthsAgoWidth = twoMonthsAgoTab.getMeasuredWidth();
				twoMonthsAgoTab.setWidth(tabWidthPx);
			}
		});
		// 记录前1个月的tab的测量宽度，再设置固定宽度
		lastMonthTab.post(new Runnable() {
			@Override
			public void run() {
				lastMonthWidth = lastMonthTab.getMeasuredWidth();
				lastMonthTab.setWidth(tabWidthPx);
			}
		});
		// 记录当月的tab的测量宽度，再设置固定宽度
		// 延迟显示进入本月页面
		thisMonthTab.post(new Runnable() {
			@Override
			public void run() {
				// Reads the widths stored by the other three runnables, so it must run after them
				// for the cursor to start at the first tab's width.
				thisMonthWidth = thisMonthTab.getMeasuredWidth();
				thisMonthTab.setWidth(tabWidthPx);
				// 设置游标的宽度
				@SuppressWarnings("unused")
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();

				params.width = threeMonthsAgoWidth;
				cursorView.setLayoutParams(params);

				// The listener is attached before switching pages, so the jump to page 3 passes
				// through onPageScrolled and onPageSelected, which place the cursor and color the
				// tabs.
				viewPager.setOnPageChangeListener(new PageChangeListener());
				// 进入时显示本月页面
				viewPager.setCurrentItem(3);
			}
		});

		// Each tab index equals its pager page index.
		threeMonthsAgoTab.setOnClickListener(new TabClickListener(0));
		twoMonthsAgoTab.setOnClickListener(new TabClickListener(1));
		lastMonthTab.setOnClickListener(new TabClickListener(2));
		thisMonthTab.setOnClickListener(new TabClickListener(3));

		// 初始化4个视图
		for (int i = 0; i < 4; i++) {
			// Inflated without a parent; the adapter places them in the pager.
			View v = LayoutInflater.from(this).inflate(
					R.layout.car_easy_performance_main_viewpager_item, null);
			pageViews.add(v);
		}
		// 初始化adapter
		PerformanceMonthViewPagerAdapter adapter = new PerformanceMonthViewPagerAdapter(
				pageViews);
		viewPager.setAdapter(adapter);
	}

	private void setupRulesButton() {
		findViewById(R.id.rulesDetails).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PerformanceRuleDetailActivity.start(PerformanceMainActivity.this);
			}
		});
	}

	/**
	 *
	 * 显示评论得分
	 */
	private void showScore(String score, int starNumber) {
		TextView textScore = (TextView) findViewById(R.id.textScore);
		// Appends a suffix string to the score, for example "4.5" plus that string.
		textScore.setText(score + this.getString(R.string.car_easy_performance_no_score));
		StarShowView starView = (StarShowView) findViewById(R.id.starShowView);
		starView.setEffectiveStarNum(starNumber);
	}

	/**
	 *
	 * 显示最多标签
	 */
	private void showMostTags(String mostTagList){
		List<LabelViewGroup.LabelItem> labelItemList =new ArrayList<>();
		LabelViewGroup labelViewGroup = (LabelViewGroup) findViewById(R.id.label_view_group);
		try{
			// If the string is not a JSON array, the exception leaves the list empty, and the
			// group is given no labels.
			JSONArray jsonArray = new JSONArray(mostTagList);
			int length = jsonArray.length();
			for(int i = 0; i< length; i++){
				LabelViewGroup.LabelItem labelItem = new LabelViewGroup.LabelItem();
				// Each array element is shown through its toString, so numbers and nested values
				// appear as text.
				labelItem.setText(jsonArray.get(i).toString());
				labelItem.setBackgroundColorRes(R.color.divide1);
				labelItem.setTextColorRes(R.color.c8);
				labelItemList.add(labelItem);
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		// Runs even after a parse failure, so the group is always given the list, possibly empty.
		labelViewGroup.setColorSeparationData(labelItemList);
	}


	private class TabClickListener implements View.OnClickListener {

		private int position = 0;

		private TabClickListener(int index) {
			this.position = index;
		}

		public void onClick(View v) {
			// 点击切换页面
			if (viewPager != null) {
				// Lets the pager scroll to the page; onPageSelected then recolors the tabs.
				viewPager.setCurrentItem(position);
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * arg0 is the left page of the pair being shown and arg1 the fraction scrolled toward the
		 * next page, from 0 up to below 1.
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Log.i("chucan__", "arg0  : " + arg0);
			// 获得当前tab滚动条
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
			// 设置滚动条的动画
			switch (arg0) {
				// 第一个tab
				case 0:
					selectedTab = threeMonthsAgoTab;
					if (threeMonthsAgoWidth < twoMonthsAgoWidth) {
						// Both branches are the same straight interpolation from one tab's width
						// to the next, for example widths 100 and 120 at offset 0.5 give 110.
						params.width = (int) (threeMonthsAgoWidth + (twoMonthsAgoWidth - threeMonthsAgoWidth)
								* arg1);
					} else {
						params.width = (int) (threeMonthsAgoWidth - (threeMonthsAgoWidth - twoMonthsAgoWidth)
								* arg1);
					}

					break;
				// 第二个tab
				case 1:
					selectedTab = twoMonthsAgoTab;
					if (twoMonthsAgoWidth < lastMonthWidth) {
						params.width = (int) (twoMonthsAgoWidth + (lastMonthWidth - twoMonthsAgoWidth)
								* arg1);
					} else {
						params.width = (int) (twoMonthsAgoWidth - (twoMonthsAgoWidth - lastMonthWidth)
								* arg1);
					}
					break;
				// 第三个tab
				case 2:
					selectedTab = lastMonthTab;
					positionOffset = arg1;// tab的偏移比例
					if (lastMonthWidth < thisMonthWidth) {
						params.width = (int) (lastMonthWidth + (thisMonthWidth - lastMonthWidth)
								* arg1);
					} else {
						params.width = (int) (lastMonthWidth - (lastMonthWidth - thisMonthWidth)
								* arg1);
					}
					break;
				// 第四个tab
				case 3:
					selectedTab = thisMonthTab;
					positionOffset = arg1;// tab的偏移比例
					params.width = thisMonthWidth;
					break;
			}
			// tab没有滚动前选中的tab
			// 如果没有动画，则等于选前选中tab的宽度和偏移量
			if (selectedPage == arg0) {
				// Moves right from the selected tab by the scrolled fraction, for example 148 px
				// tabs, page 1, offset 0.5 give 148 + 74 = 222.
				params.leftMargin = (int) (selectedPage * selectedTab.getWidth()
						+ selectedTab.getWidth() * arg1);
			} else {
				if (selectedPage > arg0) {// 向左滑动
					// When scrolling back to a lower page, the margin grows from one tab to the
					// left, for example selectedPage 2, arg0 1, offset 0.25 with 148 px tabs give
					// 296 - 111 = 185.
					params.leftMargin = (int) (selectedPage * selectedTab.getWidth() - (1 - arg1)
							* selectedTab.getWidth());
				}
			}

			// When arg0 is above selectedPage, the left margin keeps its previous value and only
			// the width is updated.
			cursorView.setLayoutParams(params);

		}

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageSelected(int index) {
			// Stores the page that the next onPageScrolled calls measure from.
			selectedPage = index;
			// 页面切换时改变字体颜色
			if (selectedPage == 0) {
				threeMonthsAgoTab.setTextColor(PerformanceMainActivity.this.getResources().getColor(
						R.color.performance_month_tab_select));
				twoMonthsAgoTab.setTextColor(PerformanceMainActivity.this.getResources().getColor(
						R.color.performance_month_tab_normal));
				lastMonthTab.setTextColor(PerformanceMainActivity.this.getResources().getColor(
						R.color.performance_month_tab_normal));
				thisMonthTab.setTextColor(PerformanceMainActivity.this.getResources().getColor(
						R.color.performance_month_tab_normal));
			}
			if (selectedPage == 1) {
				threeMonthsAgoTab.setTextColor(PerformanceMainActivity.this.getResources().getColor(
						R.color.performance_month_tab_normal));
				twoMonthsAgoTab.setTextColor(PerformanceMainActivity.this.getResources().getColor(
						R.color.performance_month_tab_select));
				lastMonthTab.setTextColor(PerformanceMainActivity.this.getResources().getColor(
						R.color.performance_month_tab_normal));
				thisMonthTab.setTextColor(PerformanceMainActivity.this.getResources().getColor(
						R.color.performance_month_tab_normal));
			}
			if (selectedPage == 2) {
				threeMonthsAgoTab.setTextColor(PerformanceMainActivity.this.getResources().getColor(
						R.color.performance_month_tab_normal));
				twoMonthsAgoTab.setTextColor(PerformanceMainActivity.this.getResources().getColor(
						R.color.performance_month_tab_normal));
				lastMonthTab.setTextColor(PerformanceMainActivity.this.getResources().getColor(
						R.color.performance_month_tab_select));
				thisMonthTab.setTextColor(PerformanceMainActivity.this.getResources().getColor(
						R.color.performance_month_tab_normal));
			}
			if (selectedPage == 3) {
				threeMonthsAgoTab.setTextColor(PerformanceMainActivity.this.getResources().getColor(
						R.color.performance_month_tab_normal));
				twoMonthsAgoTab.setTextColor(PerformanceMainActivity.this.getResources().getColor(
						R.color.performance_month_tab_normal));
				lastMonthTab.setTextColor(PerformanceMainActivity.this.getResources().getColor(
						R.color.performance_month_tab_normal));
				thisMonthTab.setTextColor(PerformanceMainActivity.this.getResources().getColor(
						R.color.performance_month_tab_select));
			}
		}
	}
}

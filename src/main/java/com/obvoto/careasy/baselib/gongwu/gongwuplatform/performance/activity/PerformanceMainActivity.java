/*
 * Builds a vehicle performance screen with four month tabs over a pager of ranking pages, plus a
 * score with stars and a tag wall, all filled from one network request. onCreate sets up the
 * toolbar, labels the tabs and inflates the four page views, wires the rules link, and only then
 * calls refresh. That order matters because bindRankings writes into the page views that initTabs
 * created. refresh parses the response and picks the no-task or task layout; for the task layout
 * it reads the driver-ranking switch before binding rankings, score and tags. A cursor view under
 * the tabs is resized and moved by PageChangeListener as the pager scrolls, using tab widths
 * captured in posted runnables, and tab clicks move the pager.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.performance.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseAppCompatActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.performance.adapter.PerformanceMonthViewPagerAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.performance.bean.MonthPerformanceBean;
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

/**
 * 车辆绩效信息页面
 */

public class PerformanceMainActivity extends BaseAppCompatActivity {

    /**
     * Indicator under the tabs; its width and left margin are rewritten on every scroll callback.
     */
    private View cursorView;
    private UnspecifiedViewPager viewPager;
    private TextView tabThreeMonthsAgo, tabTwoMonthsAgo, tabLastMonth, tabThisMonth;
    /**
     * Natural text widths of each tab, read before the tab is forced to the fixed width; they are
     * zero until the posted runnables run.
     */
    private int threeMonthsAgoTabWidth, twoMonthsAgoTabWidth, lastMonthTabWidth, thisMonthTabWidth;
    /**
     * Page last reported by onPageSelected; starts at 0 and is compared with the scrolling
     * position to choose the cursor margin formula.
     */
    private int selectedPage;
    /**
     * Tab whose width gives the cursor step; every tab is forced to the same width, so any of them
     * yields the same step.
     */
    private TextView selectedTab;
    private float pageOffset = 0;

    /**
     * Four inflated page views; index 0 is three months ago and index 3 is this month, the same
     * order as the tab click positions.
     */
    private List<View> pageViews = new ArrayList<>();

    /**
     * Read by bindRankings, so refresh must set it before binding; it stays true unless the switch
     * value says YES.
     */
    private boolean showDriverAchievement = true;//是否展示司机的绩效排名


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_performance_performance_main);
        setupToolbar();
        initTabs();
        setupRulesEntry();
        // Must run after initTabs, because the response is bound into pageViews, which initTabs
        // fills.
        refresh();
    }

    /**
     * Fires one request to myAchievementUrl and fills the screen in the callback; every exception
     * inside the callback, including a missing key or a bad number, ends in the data_exception
     * toast.
     */
    private void refresh(){
        RequestTask requestTask = new RequestTask(PerformanceMainActivity.this, null);
        requestTask.setRequestType(0);
        requestTask.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> result, Map<String, String> headers) {
                try {
                    // Anything other than the exact text success shows the server message as a
                    // toast instead.
                    if ("success".equals(result.get("result").toString())) {
                        Map modelMap = JsonUtils.jsonToMap(result.get("model").toString());
                        Map evaluateMap = JsonUtils.jsonToMap(modelMap.get("evaluate").toString());
                        String taskNum = evaluateMap.get("taskNum").toString();
                        // An empty taskNum, the literal text null or 0 all count as no tasks, so
                        // only the no_task view is shown and nothing else is parsed.
                        if (TextUtils.isEmpty(taskNum) || "null".equals(taskNum) || "0".equals(taskNum)) {//没有任务
                            findViewById(R.id.no_task).setVisibility(View.VISIBLE);
                            findViewById(R.id.task).setVisibility(View.GONE);
                            findViewById(R.id.coordinatorLayout).setBackgroundResource(R.color.bg_ling);
                        } else {
                            findViewById(R.id.no_task).setVisibility(View.GONE);
                            findViewById(R.id.task).setVisibility(View.VISIBLE);
                            //绩效排名
                            List<MonthPerformanceBean> rankList = JsonUtils.fromJson(modelMap.get("rankList").toString(), new TypeToken<List<MonthPerformanceBean>>() {
                            });

                            // A null switch map leaves the driver rankings shown.
                            Map<String, Object> switchValueMap = JsonUtils.jsonToMap((String) modelMap.get("switchValue"));
                            if (null != switchValueMap) {
                                String showDriverAchievementStr = (String) switchValueMap.get("isHideDriverAchievement");
                                //showDriverAchievementStr为空或不为YES的时候显示司机绩效
                                showDriverAchievement = JsonUtils.isNullOrEmpty(showDriverAchievementStr) || !(TextUtils.equals("YES", showDriverAchievementStr));
                            } else {
                                showDriverAchievement = true;
                            }

                            // rankList needs at least one entry per page view, four in all; a
                            // shorter list throws inside the loop and lands in the catch below.
                            bindRankings(rankList);

                            //车辆评分
                            String scoreStr = evaluateMap.get("score").toString();
                            // With no score the screen shows 4.5 with four stars, hides the tag
                            // wall and shows no_evaluate; the return also skips the tag parsing
                            // below.
                            if(TextUtils.isEmpty(scoreStr)||"null".equals(scoreStr)){
                                int score = 4;
                                showScore("4.5",score);
                                //显示无评价
                                findViewById(R.id.label_view_group).setVisibility(View.GONE);
                                findViewById(R.id.no_evaluate).setVisibility(View.VISIBLE);
                                return;
                            }
                            // A non-numeric score throws NumberFormatException, which the catch
                            // turns into the data_exception toast.
                            float scoreFloat = Float.valueOf(scoreStr);
                            int score = 1;
                            // Rounds half up to whole stars with a floor of one: 4.5 gives 5, 3.7
                            // gives 4, 2.49 gives 2, and 0.3 gives 1.
                            if (scoreFloat >= 4.5) {
                                score = 5;
                            } else if (scoreFloat >= 3.5) {
                                score = 4;
                            } else if (scoreFloat >= 2.5) {
                                score = 3;
                            } else if (scoreFloat >= 1.5) {
                                score = 2;
                            } else {
                                score = 1;
                            }
                            // The raw score text is shown, not the rounded value, so 3.7 displays
                            // as 3.7 beside four stars.
                            showScore(scoreStr,score);

                            //标签墙
                            String labelStr = evaluateMap.get("mostTagList").toString();
                            showTagLabels(labelStr);
                        }
                    } else {
                        String cause = result.get("message").toString();
                        CommonUtils.showToast(PerformanceMainActivity.this,cause);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(PerformanceMainActivity.this,getString(R.string.data_exception));
                }
            }
        });
        requestTask.execute(CarEasyApiConstants.myAchievementUrl);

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
                finish();
            }
        });
    }

    /**
     * Fills each page view from the rankList entry with the same index, so rankList order must
     * match the page order from three months ago to this month.
     */
    private void bindRankings(List<MonthPerformanceBean> rankList) {
        for (int i = 0, count = pageViews.size(); i < count; i++) {
            TextView assignment_times = (TextView) pageViews.get(i).findViewById(R.id.assignment_times);//派单次数
            TextView assignment_ranking = (TextView) pageViews.get(i).findViewById(R.id.assignment_ranking);//派单名次
            AlwaysMarqueeTextView assignment_note = (AlwaysMarqueeTextView) pageViews.get(i).findViewById(R.id.assignment_note);//派单提示

            TextView mileage = (TextView) pageViews.get(i).findViewById(R.id.mileage);//行驶里程
            TextView mileage_ranking = (TextView) pageViews.get(i).findViewById(R.id.mileage_ranking);//里程名次
            AlwaysMarqueeTextView mileage_note = (AlwaysMarqueeTextView) pageViews.get(i).findViewById(R.id.mileage_note);//里程提示

            LinearLayout ll_mileage_ranking = (LinearLayout) pageViews.get(i).findViewById(R.id.ll_mileage_ranking);
            LinearLayout ll_assignment_ranking = (LinearLayout) pageViews.get(i).findViewById(R.id.ll_assignment_ranking);

            if (showDriverAchievement) {
                ll_mileage_ranking.setVisibility(View.VISIBLE);
                ll_assignment_ranking.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the rows' space, so the page layout does not
                // shift when rankings are hidden.
                ll_mileage_ranking.setVisibility(View.INVISIBLE);
                ll_assignment_ranking.setVisibility(View.INVISIBLE);
            }

            // Each field falls back to the car_easy_performance_null string when it is empty or
            // the literal text null.
            if (!TextUtils.isEmpty(rankList.get(i).getTaskNum()) && !"null".equals(rankList.get(i).getTaskNum()))
                assignment_times.setText(rankList.get(i).getTaskNum());
            else
                assignment_times.setText(getString(R.string.car_easy_performance_null));

            if (!TextUtils.isEmpty(rankList.get(i).getTaskRankNo()) && !"null".equals(rankList.get(i).getTaskRankNo()))
                assignment_ranking.setText(getString(R.string.snno) + rankList.get(i).getTaskRankNo());
            else
                assignment_ranking.setText(getString(R.string.car_easy_performance_null));
           // Only exact YES or NO pick one of the two note strings; any other value, including
           // null, falls back to car_easy_performance_null.
           if("YES".equals(rankList.get(i).getTaskIsGtHalf())){
               assignment_note.setText(getString(R.string.car_easy_performance_best));
           }else if("NO".equals(rankList.get(i).getTaskIsGtHalf())){
               assignment_note.setText(getString(R.string.car_easy_performance_ok));
           }else{
               assignment_note.setText(getString(R.string.car_easy_performance_null));
           }

            if (!TextUtils.isEmpty(rankList.get(i).getTotalMile()) && !"null".equals(rankList.get(i).getTotalMile()))
                mileage.setText(rankList.get(i).getTotalMile());
            else
                mileage.setText(getString(R.string.car_easy_performance_null));

            if (!TextUtils.isEmpty(rankList.get(i).getMileRankNo()) && !"null".equals(rankList.get(i).getMileRankNo()))
                mileage_ranking.setText(getString(R.string.snno) + rankList.get(i).getMileRankNo());
            else
                mileage_ranking.setText(getString(R.string.car_easy_performance_null));

            if("YES".equals(rankList.get(i).getMileIsGtHalf())){
                mileage_note.setText(getString(R.string.car_easy_performance_best));
            }else if("NO".equals(rankList.get(i).getMileIsGtHalf())){
                mileage_note.setText(getString(R.string.car_easy_performance_ok));
            }else{
                mileage_note.setText(getString(R.string.car_easy_performance_null));
            }

        }

    }

    /**
     * Binds the four tabs, labels them relative to the current month, schedules the width capture,
     * and creates the pager pages and adapter.
     */
    private void initTabs() {
        cursorView = findViewById(R.id.cursor);
        viewPager = (UnspecifiedViewPager) findViewById(R.id.view_pager);
        tabThreeMonthsAgo = (TextView) findViewById(R.id.textView1);
        tabTwoMonthsAgo = (TextView) findViewById(R.id.textView2);
        tabLastMonth = (TextView) findViewById(R.id.textView3);
        tabThisMonth = (TextView) findViewById(R.id.textView4);

        // Calendar.MONTH is zero-based, so adding one gives 1 for January through 12 for December.
        int thisMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        String month = getString(R.string.car_easy_performance_month);
        tabThisMonth.setText(getString(R.string.car_easy_performance_this_month));
        // Months 1 to 3 would count back past January, so they are spelled out: in February the
        // tabs read 11, 12, 1 and this month; from April on plain subtraction works, for example
        // May gives 2, 3, 4.
        if (thisMonth < 4) {
            switch (thisMonth) {
                case 1:
                    tabLastMonth.setText("12" + month);
                    tabTwoMonthsAgo.setText("11" + month);
                    tabThreeMonthsAgo.setText("10" + month);
                    break;
                case 2:
                    tabLastMonth.setText("1" + month);
                    tabTwoMonthsAgo.setText("12" + month);
                    tabThreeMonthsAgo.setText("11" + month);
                    break;
                case 3:
                    tabLastMonth.setText("2" + month);
                    tabTwoMonthsAgo.setText("1" + month);
                    tabThreeMonthsAgo.setText("12" + month);
                    break;
            }
        } else {
            tabLastMonth.setText((thisMonth - 1) + month);
            tabTwoMonthsAgo.setText((thisMonth - 2) + month);
            tabThreeMonthsAgo.setText((thisMonth - 3) + month);
        }

        final float scale = getResources().getDisplayMetrics().density;
        // Converts 74dp to pixels with rounding; at density 2.0 that is 74 × 2 + 0.5 = 148.5,
        // truncated to 148.
        final int tabWidth = (int) (74 * scale + 0.5f);
        // Posting defers the reads until the tab has been laid out, so getMeasuredWidth returns
        // the text's own width; setWidth then forces the tab to the common width.
        tabThreeMonthsAgo.post(new Runnable() {
            @Override
            public void run() {
                threeMonthsAgoTabWidth = tabThreeMonthsAgo.getMeasuredWidth();
                tabThreeMonthsAgo.setWidth(tabWidth);
            }
        });
        tabTwoMonthsAgo.post(new Runnable() {
            @Override
            public void run() {
                twoMonthsAgoTabWidth = tabTwoMonthsAgo.getMeasuredWidth();
                tabTwoMonthsAgo.setWidth(tabWidth);
            }
        });
        tabLastMonth.post(new Runnable() {
            @Override
            public void run() {
                lastMonthTabWidth = tabLastMonth.getMeasuredWidth();
                tabLastMonth.setWidth(tabWidth);
            }
        });
        tabThisMonth.post(new Runnable() {
            @Override
            public void run() {
                thisMonthTabWidth = tabThisMonth.getMeasuredWidth();
                tabThisMonth.setWidth(tabWidth);
                // The cursor starts at the this-month tab's natural width, since the pager is
                // moved to page 3 just below.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
                layoutParams.width = thisMonthTabWidth;
                cursorView.setLayoutParams(layoutParams);
                // The listener is attached only here, after this tab's width has been stored, so
                // scroll callbacks do not size the cursor from a zero width.
                viewPager.setOnPageChangeListener(new PageChangeListener());
                viewPager.setCurrentItem(3);
            }
        });

        tabThreeMonthsAgo.setOnClickListener(new TabClickListener(0));
        tabTwoMonthsAgo.setOnClickListener(new TabClickListener(1));
        tabLastMonth.setOnClickListener(new TabClickListener(2));
        tabThisMonth.setOnClickListener(new TabClickListener(3));

        for (int i = 0; i < 4; i++) {
            // Inflated with a null parent, so the adapter is left to attach each page to the
            // pager.
            View view = LayoutInflater.from(this).inflate(R.layout.car_easy_performance_main_viewpager_item, null);
            pageViews.add(view);

        }

        PerformanceMonthViewPagerAdapter viewPagerAdapter = new PerformanceMonthViewPagerAdapter(pageViews);
        viewPager.setAdapter(viewPagerAdapter);

    }

    /**
     * Clicking the rulesDetails view opens PerformanceRuleDetailActivity.
     */
    private void setupRulesEntry() {
        findViewById(R.id.rulesDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PerformanceRuleDetailActivity.start((Context) PerformanceMainActivity.this);
            }
        });
    }

    /**
     * Shows the score text followed by the car_easy_performance_no_score string, and lights
     * starNum stars.
     */
    private void showScore(String  scoreStr,int starNum ){
        TextView textScore = (TextView) findViewById(R.id.textScore);
        textScore.setText(scoreStr + getString(R.string.car_easy_performance_no_score));

        StarShowView starShowView = (StarShowView) findViewById(R.id.starShowView);
        starShowView.setEffectiveStarNum(starNum);
    }


    /**
     * labelStr is expected to be a JSON array whose elements become labels, all with the same
     * colours; text that is not an array is logged and an empty list is still handed to the group.
     */
    private void showTagLabels(String labelStr) {
        List<LabelViewGroup.LabelItem> itemList = new ArrayList<>();
        LabelViewGroup labelViewGroup = (LabelViewGroup) findViewById(R.id.label_view_group);

        try {
            JSONArray jsonArray = new JSONArray(labelStr);
            int labelCount = jsonArray.length();
            for (int i = 0; i < labelCount; i++) {
                LabelViewGroup.LabelItem item = new LabelViewGroup.LabelItem();
                item.setText(jsonArray.get(i).toString());
                item.setBackgroundColorRes(R.color.divide1);
                item.setTextColorRes(R.color.c8);
                itemList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, so the group receives whatever items were built before
        // it.
        labelViewGroup.setColorSeparationData(itemList);
    }

    /**
     * Moves the cursor under the tabs while the pager scrolls and recolours the tabs when a page
     * is settled.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // For positions 0 to 2 the cursor width is a linear blend from the current tab's
            // natural width to the next one's: widths 100 and 140 at offset 0.5 give 100 + 40 ×
            // 0.5 = 120, and both branches reduce to that same formula.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
            switch (position) {
                case 0:
                    selectedTab = tabThreeMonthsAgo;
                    if (threeMonthsAgoTabWidth < twoMonthsAgoTabWidth) {
                        layoutParams.width = (int) (threeMonthsAgoTabWidth + (twoMonthsAgoTabWidth - threeMonthsAgoTabWidth) * positionOffset);
                    } else {
                        layoutParams.width = (int) (threeMonthsAgoTabWidth - (threeMonthsAgoTabWidth - twoMonthsAgoTabWidth) * positionOffset);
                    }
                    break;
                case 1:
                    selectedTab = tabTwoMonthsAgo;
                    if (twoMonthsAgoTabWidth < lastMonthTabWidth) {
                        layoutParams.width = (int) (twoMonthsAgoTabWidth + (lastMonthTabWidth - twoMonthsAgoTabWidth) * positionOffset);
                    } else {
                        layoutParams.width = (int) (twoMonthsAgoTabWidth - (twoMonthsAgoTabWidth - lastMonthTabWidth) * positionOffset);
                    }
                    break;
                case 2:
                    selectedTab = tabLastMonth;
                    pageOffset = positionOffset;
                    if (lastMonthTabWidth < thisMonthTabWidth) {
                        layoutParams.width = (int) (lastMonthTabWidth + (thisMonthTabWidth - lastMonthTabWidth) * positionOffset);
                    } else {
                        layoutParams.width = (int) (lastMonthTabWidth - (lastMonthTabWidth - thisMonthTabWidth) * positionOffset);
                    }
                    break;
                case 3:
                    selectedTab = tabThisMonth;
                    pageOffset = positionOffset;
                    // The last page has no next tab, so the cursor keeps the this-month width.
                    layoutParams.width = thisMonthTabWidth;
                    break;
            }


            // While dragging forward from the selected page the cursor sits at page × step + step
            // × offset: with a step of 148, page 1 and offset 0.25 that is 148 + 37 = 185.
            if (selectedPage == position) {
                layoutParams.leftMargin = (int) (selectedPage * selectedTab.getWidth() + selectedTab.getWidth() * positionOffset);
            } else if (selectedPage > position) {
                layoutParams.leftMargin = (int) (selectedPage * selectedTab.getWidth() - (1.0f - positionOffset) * selectedTab.getWidth());
            }
            cursorView.setLayoutParams(layoutParams);


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Exactly one tab gets the select colour and the other three the normal colour for
            // each of the four page indices.
            selectedPage = position;
            if (selectedPage == 0) {
                tabThreeMonthsAgo.setTextColor(getResources().getColor(R.color.performance_month_tab_select));
                tabTwoMonthsAgo.setTextColor(getResources().getColor(R.color.performance_month_tab_normal));
                tabLastMonth.setTextColor(getResources().getColor(R.color.performance_month_tab_normal));
                tabThisMonth.setTextColor(getResources().getColor(R.color.performance_month_tab_normal));

            }
            if (selectedPage == 1) {
                tabThreeMonthsAgo.setTextColor(getResources().getColor(R.color.performance_month_tab_normal));
                tabTwoMonthsAgo.setTextColor(getResources().getColor(R.color.performance_month_tab_select));
                tabLastMonth.setTextColor(getResources().getColor(R.color.performance_month_tab_normal));
                tabThisMonth.setTextColor(getResources().getColor(R.color.performance_month_tab_normal));
            }
            if (selectedPage == 2) {
                tabThreeMonthsAgo.setTextColor(getResources().getColor(R.color.performance_month_tab_normal));
                tabTwoMonthsAgo.setTextColor(getResources().getColor(R.color.performance_month_tab_normal));
                tabLastMonth.setTextColor(getResources().getColor(R.color.performance_month_tab_select));
                tabThisMonth.setTextColor(getResources().getColor(R.color.performance_month_tab_normal));
            }
            if (selectedPage == 3) {
                tabThreeMonthsAgo.setTextColor(getResources().getColor(R.color.performance_month_tab_normal));
                tabTwoMonthsAgo.setTextColor(getResources().getColor(R.color.performance_month_tab_normal));
                tabLastMonth.setTextColor(getResources().getColor(R.color.performance_month_tab_normal));
                tabThisMonth.setTextColor(getResources().getColor(R.color.performance_month_tab_select));
            }

        }
    }

    /**
     * Maps a tab to its page index, 0 for three months ago through 3 for this month, matching the
     * order of pageViews.
     */
    private class TabClickListener implements View.OnClickListener {

        private int position = 0;

        private TabClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            if (viewPager != null) {
                // Moving the pager triggers the same scroll and selection callbacks as a swipe, so
                // the cursor and colours follow the click.
                viewPager.setCurrentItem(position);
            }
        }
    }
}

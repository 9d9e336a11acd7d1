/*
 * Builds the scheduled-bus line page: it fetches the user's line labels, turns each label into a
 * tab and a child page, then fetches main-line notices and rotates their titles in a ticker.
 * initData calls loadLabels, which sends the organId and authId read in onCreate. On success it
 * calls setupTabs to build the tab strip and the pager pages, and then chains loadMainLines, whose
 * result goes to showNotice; that starts scrollRunnable, which reschedules itself every 3 seconds.
 * Tab taps, the two EventBus tab events and selectTab all move the pager. EventBus registration in
 * onCreateView is undone in onDestroyView, which also removes the pending ticker.
 */
package com.obvoto.careasy.scheduledbus.busnew.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obvoto.careasy.baselib.base.BaseFragment;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.bus.activity.BusLineNoticeActivity;
import com.obvoto.careasy.scheduledbus.bus.bean.BusLineListBean;
import com.obvoto.careasy.scheduledbus.bus.page.AutoVerticalScrollTextView;
import com.obvoto.careasy.scheduledbus.busnew.adapter.BusLineLabelAdapter;
import com.obvoto.careasy.scheduledbus.busnew.activity.BusLineSearchActivity;
import com.obvoto.careasy.scheduledbus.busnew.constant.ScheduledBusUrls;
import com.obvoto.careasy.scheduledbus.busnew.bean.BusLineLabel;
import com.obvoto.careasy.scheduledbus.busnew.bean.event.tab.ShowTabOneEvent;
import com.obvoto.careasy.scheduledbus.busnew.bean.event.tab.ShowTabTwoEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusLinePageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = BusLinePageFragment.class.getSimpleName();

    /**
     * Stored in onAttach and used for preferences, requests, toasts and launching search, so those
     * steps need the fragment to be attached.
     */
    private Context context;
    private ViewPagerCompat viewPager;
    private TabPagerAdapter pagerAdapter;
    private BusLineLabelAdapter labelAdapter;
    /**
     * Filled once by loadLabels; its order fixes both the tab order and the page order, and the
     * same list instance backs the tab adapter.
     */
    private List<BusLineLabel> labels;
    private String organId;
    private String authId;
    /**
     * Main-line notices from loadMainLines; scrollRunnable indexes into it modulo its size.
     */
    private List<BusLineListBean> lineList;
    private AutoVerticalScrollTextView marqueeView;
    /**
     * Grows by one on each ticker tick and is never reset; the title shown is noticeIndex % size,
     * so with 3 notices an index of 4 shows notice 1.
     */
    private int noticeIndex = 0;
    private LinearLayout noticeLayout;
    /**
     * Passed unchanged to the search screen; nothing in this class reassigns it.
     */
    private String busType = "ALL_BUS";
    private RecyclerView tabRecycler;
    private TextView searchText;
    private ImageButton searchClearButton;
    private ImageView scrollArrowImage;
    /**
     * Lets the first onScrolled callback pass without rotating the arrow, since that callback can
     * come from layout rather than from a user drag.
     */
    private boolean initialScroll = true;

    /**
     * Child pages, one per label in label order, so pager position i matches tab i; the pager
     * adapter holds this same list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Arguments are an empty bundle; the fragment reads its settings from shared preferences
     * instead.
     */
    public static BusLinePageFragment newInstance() {
        BusLinePageFragment fragment = new BusLinePageFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public BusLinePageFragment() {
        labels = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // Both ids default to "" when absent and are sent as-is with the label request.
        SharedPreferences preferences = CommonUtils.getSharedPreferences(context, "user_info_car");
        organId = preferences.getString("organid", "");
        authId = preferences.getString("auth_id", "");
        BusLineLabel label = new BusLineLabel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.car_easy_bus_line_page_fragment, container, false);
        // Paired with unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice without unregistering in between.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        scrollArrowImage = (ImageView) getView().findViewById(R.id.scroll_arrow_image);
        scrollArrowImage.setOnClickListener(this);
        viewPager = (ViewPagerCompat) getView().findViewById(R.id.pager);
        tabRecycler = (RecyclerView) getView().findViewById(R.id.tab_recycler);
        tabRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        searchText = (TextView) getView().findViewById(R.id.search_tv);
        searchClearButton = (ImageButton) getView().findViewById(R.id.search_clear);
        marqueeView = (AutoVerticalScrollTextView) getView().findViewById(R.id.marquee_view);
        noticeLayout = (LinearLayout) getView().findViewById(R.id.ll_notice);
        View mSearch = getView().findViewById(R.id.search_tv);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        marqueeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusLineNoticeActivity.start(getContext());
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        loadLabels();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (marqueeView != null) {
            // Drops the pending ticker so it does not keep rescheduling against a destroyed view.
            marqueeView.removeCallbacks(scrollRunnable);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Picks the endpoint from CommonUtils.useBaseApi and asks for MAIN_LINE notices. On "success"
     * it unwraps model, then pageDTO, then list, and hands the parsed beans to showNotice. Any
     * other result in a non-null map shows nothing, while a null map or an exception shows the
     * system-error toast.
     */
    private void loadMainLines() {
        String url;
        if (!CommonUtils.useBaseApi()){
            url = ScheduledBusUrls.busLineListUrl;
        }else{
            url = CarEasyApiConstants.queryNoticeListUrl;
        }
        Map map = new HashMap<>();
        map.put("showType", "MAIN_LINE");
        map.put("export", "NO");
        RequestTask task = new RequestTask(context, null);
        task.setRequestType(2);
        task.execute(url, map);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                try {
                    if (map != null){
                        String result = (String)map.get("result");
                        String message = (String)map.get("message");
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)){
                            String model = (String)map.get("model");
                            // Each level is cast to String and parsed again, so model, pageDTO and
                            // list must each arrive as JSON text; any other value type fails the
                            // cast and ends in the catch toast.
                            Map modelMap = JsonUtils.toMap(model);
                            String page = (String)modelMap.get("pageDTO");
                            Map pageMap = JsonUtils.toMap(page);
                            String list = (String)pageMap.get("list");
                            TypeToken<List<BusLineListBean>> lineTypeToken = new TypeToken<List<BusLineListBean>>() {
                            };
                            lineList = JsonUtils.fromJson(list, lineTypeToken);
                            showNotice(lineList);
                        }
                    }else{
                        CommonUtils.showToast(context, context.getResources().getString(R.string.system_error));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    CommonUtils.showToast(context, context.getResources().getString(R.string.system_error));
                }
            }
        });
    }

    /**
     * Sends organId and authId for the label list. On "success" it appends the labels, builds the
     * tabs and only then requests the notices, so a failed label request also leaves the ticker
     * empty.
     */
    private void loadLabels() {
        Map map = new HashMap<>();
        map.put("organId", this.organId);
        map.put("authId", this.authId);
        RequestTask task = new RequestTask(context, null);
        task.setRequestType(0);
        task.execute(ScheduledBusUrls.lineLabelListUrl, map);
        task.setCallback(new RequestTask.RequestCallback() {
            @Override
            public void onResult(Map<String, Object> map, Map<String, String> map1) {
                try {
                    if (map != null){
                        String result = (String)map.get("result");
                        if (!JsonUtils.isEmpty(result) && "success".equals(result)){
                            String model = (String)map.get("model");
                            TypeToken<List<BusLineLabel>> labelTypeToken = new TypeToken<List<BusLineLabel>>() {
                            };
                            List<BusLineLabel> tempLabels = JsonUtils.fromJson(model, labelTypeToken);
                            if (tempLabels != null && !tempLabels.isEmpty()) {
                                // A null or empty list leaves labels unchanged, and setupTabs
                                // still runs, producing no tabs and no pages.
                                labels.addAll(tempLabels);
                            }

                            setupTabs();
                            // 主要线路通知内容
                            loadMainLines();
                        }
                    }else{
                        CommonUtils.showToast(context, context.getResources().getString(R.string.system_error));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    CommonUtils.showToast(context, context.getResources().getString(R.string.system_error));
                }
            }
        });
    }

    /**
     * With more than 3 labels the tabs go in a horizontal scrolling list with the arrow shown;
     * with 3 or fewer they go in a grid with one span per label, so 3 labels give 3 equal columns
     * in one row.
     */
    private void setupTabs(){
        labelAdapter = new BusLineLabelAdapter(labels);
        labelAdapter.setOnItemClickListener(this);
        RecyclerView.LayoutManager layoutManager = null;
        if(labels.size() > 3){
            scrollArrowImage.setVisibility(View.VISIBLE);
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            tabRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if(!initialScroll){
                        // turn the arrow at the first and at the last tab
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)tabRecycler.getLayoutManager();
                        // The arrow rotates to 0° when the first tab is fully visible and to 180°
                        // when the last one is, over 800 ms.
                        if(linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0){
                            scrollArrowImage.animate().setDuration(800).rotation(0);
                        }
                        if(linearLayoutManager.findLastCompletelyVisibleItemPosition() == (linearLayoutManager.getItemCount() - 1)){
                            scrollArrowImage.animate().setDuration(800).rotation(180);
                        }
                    }
                    initialScroll = false;
                }
            });
        }else{
            scrollArrowImage.setVisibility(View.GONE);
            // With zero labels the grid still gets a span count of 1, as GridLayoutManager needs at least one.
            layoutManager = new GridLayoutManager(getContext(), Math.max(1, labels.size()));
        }
        tabRecycler.setLayoutManager(layoutManager);
        tabRecycler.setAdapter(labelAdapter);

        // Maps each label type to a page: company and customized labels get their type and config
        // id, and routine or unknown types get the common-use page.
        for (BusLineLabel label : labels) {
            switch (label.getLabelType()) {
                case "ROUTINE_BUS":
                    fragments.add(BusLineCommonUseFragment.newInstance());
                    break;
                case "COMPANY_BUS":
                    fragments.add(BusLineEnterpriseFragment.newInstance(true, label.getLabelType(), label.getLineLabelConfigId()));
                    break;
                case "CUSTOMIZED_BUS":
                    fragments.add(BusLineCustomFragment.newInstance(label.getLabelType(), label.getLineLabelConfigId()));
                    break;
                default:
                    fragments.add(BusLineCommonUseFragment.newInstance());
                    break;
            }
        }
        // Sets the offscreen limit to the page count, so every page stays alive while the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(fragments.size());
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setViewTouchMode(true);
    }

    /**
     * With at least one notice it shows the notice row, displays the first title and starts the
     * ticker after 3000 ms; a null or empty list leaves the row as it is.
     */
    private void showNotice(final List<BusLineListBean> list) {
        if (list != null && list.size() > 0) {
            noticeLayout.setVisibility(View.VISIBLE);
            marqueeView.setText(list.get(0).getTitle());
            marqueeView.postDelayed(scrollRunnable, 3000);
        }
    }

    public void openSearch() {
        BusLineSearchActivity.start(context, busType);
    }

    /**
     * Delivered on the main thread; the null check covers events that arrive before initView has
     * bound the pager. This event selects page 1, and the next one selects page 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ShowTabOneEvent event) {
        if (viewPager != null) viewPager.setCurrentItem(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(ShowTabTwoEvent event) {
        if (viewPager != null) viewPager.setCurrentItem(2);
    }

    /**
     * Accepts only positions 0 to 2, whatever the number of pages.
     */
    public void selectTab(int p) {
        if (p >= 0 && p <= 2 && viewPager != null) {
            viewPager.setCurrentItem(p);
        }
    }

    /**
     * Serves the prebuilt page instances by position; the constructor keeps a reference to the
     * caller's list rather than its own copy.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int positon) {
            return fragments.get(positon);
        }
    }

    /**
     * Scrolls the tab strip to the tapped tab and switches the pager to the same index, which
     * relies on tabs and pages sharing one order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        tabRecycler.smoothScrollToPosition(position);
        viewPager.setCurrentItem(position);
    }

    /**
     * Each run advances the view, moves to the next notice title modulo the list size and posts
     * itself again after 3000 ms, looping until onDestroyView removes it.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (marqueeView != null) {
                marqueeView.next();
                noticeIndex++;
                marqueeView.setText(lineList.get(noticeIndex % lineList.size()).getTitle());
                marqueeView.postDelayed(scrollRunnable, 3000);
            }
        }
    };

    @Override
    public void onClick(View v) {

    }
}

/*
 * Builds a tabbed apply-car screen from a JSON tab list saved in the "user_info_car" preferences
 * under "phoneMap". For users who are not government users, and when x5Enabled is set, an extra
 * tab with index 1 is spliced in before parsing. Parsed entries are sorted, then kept only when
 * their index points to a usable slot in CarEasyApiConstants.fragmentClasses, and become TabInfo
 * entries. MyAdapter turns each TabInfo into a lazily created fragment. A horizontal list of
 * NewApplyMainBean buttons mirrors the tabs in the same order; tapping a button switches the page
 * and may post a sticky ClickTopButtonEvent. The static getOffAddress from the launch extras goes
 * into every fragment's arguments. The activity closes when a FinishEvent arrives and unregisters
 * from EventBus in onDestroy.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.base.baseadapter.bean.TabInforModel;
import com.obvoto.careasy.baselib.base.viewpager.ViewPagerCompat;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.adapter.ApplyMainAdapter;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.ClickTopButtonEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.FinishEvent;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.NewApplyMainBean;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewApplyCarMainActivity extends BaseActivity {

    protected ViewPagerCompat viewPager;
    /**
     * Shared by reference with MyAdapter; its order is the page order and the top-button order.
     */
    protected ArrayList<TabInfo> tabs = new ArrayList<NewApplyCarMainActivity.TabInfo>();
    private HorizontalListView topTabList;
    protected MyAdapter pagerAdapter = null;
    private ApplyMainAdapter topTabAdapter;
    /**
     * Built from tabs in the same order, so a button's list position equals its page index.
     */
    private ArrayList<NewApplyMainBean> topButtons=new ArrayList<>();
    /**
     * May be rewritten by addDefaultTab before parseTabs reads it.
     */
    private String phoneMapJson;
    //用作事件，本次点击按钮和上次点击的按钮不同才发送
    private int lastPosition=0;
    /**
     * Holds mapped button positions rather than list positions: 4 for tab index 1, 5 for index 12,
     * and index % 4 for the rest.
     */
    private int currentPosition=0;
    private Intent intent;
    private Bundle extras;
    /**
     * Static so TabInfo, a static nested class, can pass it into each fragment's arguments; it
     * holds the value supplied by the current launch, or null if none was supplied.
     */
    private static String getOffAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_car_main_new);
        // Paired with the unregister in onDestroy; FinishEvent delivery depends on it.
        EventBus.getDefault().register(this);
        setupActionBar();
        // Runs before initPager so that getOffAddress is set before any fragment can be built.
        readExtras();
        initPager();

        viewPager.setPageMargin(0);
        viewPager.setPageMarginDrawable(R.color.page_viewer_margin_color1);
    }

    /**
     * Delivered on the main thread. Any FinishEvent, such as the one from
     * LuoexSubmitResultActivity's back buttons, closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(FinishEvent finishEvent) {
        if(finishEvent!=null){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter keeps its own reference to this same list, so after clear() its getCount is
        // 0 when notifyDataSetChanged runs. Nulling the field does not affect the adapter.
        tabs.clear();
        tabs = null;
        pagerAdapter.notifyDataSetChanged();
        pagerAdapter = null;
        viewPager.setAdapter(null);
        viewPager = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void initPager() {
        //加载tabs
        loadTabs();
        //设置页卡和页卡的内容
        pagerAdapter = new MyAdapter(this, getSupportFragmentManager(), tabs);
        viewPager = (ViewPagerCompat) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the tab count keeps every page alive once it has been created.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setViewTouchMode(true);
        viewPager.setCurrentItem(0, false);
        topTabList=(HorizontalListView) findViewById(R.id.lv_top_1ist);
        // With no tabs, topButtons stays empty, both positions stay 0 and the list keeps its
        // layout visibility.
        if (tabs!=null&&tabs.size()!=0){
            // The first tab's position uses the same mapping as the loop below, so index 1 gives 4
            // and index 12 gives 5.
            int firstIndex=tabs.get(0).getIndex();
            lastPosition=firstIndex==1 ? 4 : (firstIndex==12 ? 5 : firstIndex % 4);
            currentPosition=lastPosition;
            topTabList.setVisibility(View.VISIBLE);
            for (int i=0;i<tabs.size();i++){
                NewApplyMainBean butons=new NewApplyMainBean();
                butons.setName(tabs.get(i).getTitle());
                // Example: tab indexes 1, 6 and 12 give positions 4, 2 and 5.
                if (tabs.get(i).getIndex()==1){
                    butons.setPosition(4);
                }else if (tabs.get(i).getIndex()==12){
                    butons.setPosition(5);
                }
                else {
                    butons.setPosition(tabs.get(i).getIndex() % 4);
                }
                // Only the first button starts selected, matching setCurrentItem(0) above.
                if (i==0){
                    butons.setSelected(true);
                }else {
                    butons.setSelected(false);
                }
                topButtons.add(butons);
            }
        }
        topTabAdapter=new ApplyMainAdapter(topButtons,this);
        topTabList.setAdapter(topTabAdapter);
        //为列表添加监听点击事件
        topTabList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (topButtons!=null&&topButtons.size()!=0){
                    // Saves the previous position before it is overwritten, so the event carries
                    // both.
                    lastPosition=currentPosition;
                    currentPosition=topButtons.get(position).getPosition();
                    for (int i=0;i<topButtons.size();i++){
                        if (position==i){
                            topButtons.get(i).setSelected(true);
                        }
                        else {
                            topButtons.get(i).setSelected(false);
                        }
                    }
                    topTabAdapter.notifyDataSetChanged();
                }
                if (viewPager!=null){
                    // Works because button list positions and page indexes come from the same tabs
                    // order.
                    viewPager.setCurrentItem(position,false);
                }
                //发事件：点击按钮的位置，上次点击的位置，这两个不一样再发
                ClickTopButtonEvent clickTopButtonEvent=new ClickTopButtonEvent();
                clickTopButtonEvent.setCurrentPosition(currentPosition);
                clickTopButtonEvent.setLastPosition(lastPosition);
                // Example: moving from index 2 to index 6 maps both to position 2, so nothing is
                // posted. Taps on the index 1 or index 12 tabs never post. Because the post is
                // sticky, a subscriber that registers later still receives the latest event.
                if (currentPosition!=5&&currentPosition!=4&&currentPosition!=lastPosition){
                    EventBus.getDefault().postSticky(clickTopButtonEvent);
                }
            }
        });
    }

    /**
     * Appends the accepted tabs to the tabs field; the returned 0 is the same on every path.
     */
    private int loadTabs() {
        //读取已保存的标签配置
        phoneMapJson = CommonUtils.getSharedPreferences(this, "user_info_car")
                .getString("phoneMap", "");
        // 只要不是公务员，并且x5可用，都添加一个代客户申请标签
        if (!CommonUtils.isGovernmentUser() && CarEasyApplication.x5Enabled) {
            // Must run before parseTabs, because it rewrites phoneMapJson.
            addDefaultTab();
        }
        List<TabInforModel> taList = parseTabs(phoneMapJson);

        for (int i = 0; i < taList.size(); i++) {
            TabInforModel model = taList.get(i);
            //增加了防止index越界的验证！
            int ii = Integer.valueOf(model.getIndex());
            // Skips entries whose index is past the end of fragmentClasses or whose slot holds
            // Class.class.
            if (CarEasyApiConstants.fragmentClasses.length - 1 >= ii && CarEasyApiConstants.fragmentClasses[Integer.valueOf(model.getIndex())] != Class.class) {
                tabs.add(new TabInfo(Integer.valueOf(model.getIndex()),
                        model.getTabname(), CarEasyApiConstants.fragmentClasses[Integer.valueOf(model.getIndex())]));
            }
        }
        return 0;
    }

    /**
     * 添加一个默认标签
     */
    private void addDefaultTab() {
        // An empty string, "[]" or "null" counts as no saved tabs, so the else branch builds a
        // one-tab array.
        if (!TextUtils.isEmpty(phoneMapJson) && !"[]".equals(phoneMapJson)
                && !"null".equals(phoneMapJson)) {
            try {
                JSONArray jsonArray = new JSONArray(phoneMapJson);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("index", "1");
                jsonObject.put("tablename", "代客户申请");
                // Inserted at array position 1, shifting the saved tabs after it; with a
                // one-element array it is appended instead.
                for (int k = jsonArray.length(); k > 1; k--) {
                    jsonArray.put(k, jsonArray.get(k - 1));
                }
                // Example: [A, B, C] becomes [A, B, B, C] after the loop, then [A, X, B, C] once
                // slot 1 is replaced by the new tab X.
                jsonArray.put(1, jsonObject);
                phoneMapJson = jsonArray.toString();
            } catch (JSONException e) {
                // On a parse failure phoneMapJson stays as loaded, so no extra tab is added.
                e.printStackTrace();
            }
        } else {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("index", "1");
                jsonObject.put("tablename", "代客户申请");
                // Any saved "[]" or "null" text is replaced by an array holding only the new tab.
                jsonArray.put(0, jsonObject);
                phoneMapJson = jsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads "index" and "tablename" from each element and sorts the result by TabInforModel's
     * natural ordering. A missing key or bad JSON throws; the exception is caught, and entries
     * read before the failure are still returned.
     */
    private List<TabInforModel> parseTabs(String phoneMapJson) {
        List<TabInforModel> list = new ArrayList<TabInforModel>();
        if (!TextUtils.isEmpty(phoneMapJson)) {
            try {
                JSONArray jsonArray = new JSONArray(phoneMapJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TabInforModel model = new TabInforModel();
                    String index = jsonObject.getString("index");
                    String tablename = jsonObject.getString("tablename");
                    if (TextUtils.isEmpty(index) || "null".equals(index)) {
                        // Example: the third element with an empty index gets index "2".
                        index = i + "";
                    }
                    model.setIndex(index);
                    model.setTabname(tablename);
                    list.add(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Collections.sort(list);
        return list;
    }


    private void setupActionBar() {
        final ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.action_bar_back_login);
            TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
            titleView.setText(getString(R.string.gwycstr));
            Button backButton = (Button) actionBar.getCustomView().findViewById(R.id.btn_title_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Hides the divider that this shared action-bar layout includes.
            View divider = actionBar.getCustomView().findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    private void readExtras() {
        // Cleared first because the field is static and outlives instances; otherwise a launch
        // without the extra would reuse the previous launch's value.
        getOffAddress = null;
        intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                getOffAddress = extras.getString("getOffAddress");
            }
        }
    }

    /**
     * Only index, title, tabType and isHidden are written to a parcel. fragment and fragmentClass
     * are not, so an instance read from a parcel has no fragment class.
     */
    public static class TabInfo implements Parcelable {

        public static final Creator<TabInfo> CREATOR = new Creator() {

            @Override
            public TabInfo createFromParcel(Parcel in) {
                return fromParcel(in);


            }

            private TabInfo fromParcel(Parcel in) {
                return new TabInfo(in);
            }

            @Override
            public TabInfo[] newArray(int size) {
                return newTabInfoArray(size);
            }

            private TabInfo[] newTabInfoArray(int size) {
                return new TabInfo[size];
            }
        };
        public boolean isVisible = false;
        public Fragment fragment = null;
        public boolean isHidden = false;
        public Class fragmentClass = null;
        private String title = null;
        private int index;
        private int tabType;

        public TabInfo(int index, String title, int type, Class clazz) {
            this.title = title;
            this.index = index;
            this.tabType = type;
            this.fragmentClass = clazz;
        }

        /**
         * Reads in exactly the order writeToParcel writes, so the two must change together.
         */
        public TabInfo(Parcel in) {
            this.index = in.readInt();
            this.title = in.readString();
            this.tabType = in.readInt();
            this.isHidden = in.readInt() == 1 ? true : false;
        }

        public TabInfo(int index, String title, Class clazz) {
            this(index, title, 0, clazz);
        }

        public int getIndex() {
            return index;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Builds the fragment once through the public no-argument constructor and caches it. If
         * creation fails, the trace is printed, null is returned and fragment stays null, so the
         * next call tries again. The bundle captures getOffAddress as it is at creation time.
         */
        public Fragment getFragment() {
            if (fragment == null) {
                try {
                    fragment = (Fragment) this.fragmentClass.getConstructor().newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("getOffAddress", getOffAddress);
                    fragment.setArguments(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return fragment;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(index);
            dest.writeString(title);
            dest.writeInt(tabType);
            // isHidden is stored as 1 or 0, which the Parcel constructor turns back into a
            // boolean.
            dest.writeInt(isHidden ? 1 : 0);
        }

    }

    /**
     * 页卡的适配器
     */
    public class MyAdapter extends FragmentPagerAdapter {
        ArrayList<TabInfo> tabInfos = null;
        Context context = null;

        public MyAdapter(Context ctx, FragmentManager fm, ArrayList<TabInfo> tabInfos) {
            super(fm);
            this.tabInfos = tabInfos;
            this.context = ctx;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            // Returns null for a position past the list or a null entry.
            if (tabInfos != null && position < tabInfos.size()) {
                TabInfo info = tabInfos.get(position);
                if (null != info) {
                    f = info.getFragment();
                }
            }
            return f;
        }

        @Override
        public int getItemPosition(Object object) {
            //返回POSITION_NONE，使notifyDataSetChanged时重新创建页面
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return tabInfos != null && tabInfos.size() > 0 ? tabInfos.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may hand back a fragment already held by the FragmentManager
            // instead of calling getItem. Storing it keeps TabInfo.fragment pointing at the
            // attached instance.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            tabInfos.get(position).fragment = f;
            return f;
        }

    }
}

/*
 * Hosts a ViewPager of tab fragments under a custom action bar, with a TitleIndicator that shows
 * the tab titles. onCreate must run initActionBar before onSaved, because onSaved writes the title
 * into the view that initActionBar looks up. initPager then builds the adapter, the pager and the
 * indicator from the tab list once a subclass has picked the start tab. The nested TabInfo holds
 * each tab's data and creates its fragment on demand, and MyAdapter hands those fragments to the
 * pager. The id of the settled tab is saved to the "currentposition" preferences at start-up and
 * each time scrolling stops.
 */
package com.obvoto.careasy.baselib.base.viewpager;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple FragmentActivity to hold the main {@link ViewPager} and
 * {@link PagerAdapter}.
 * 
 */
public abstract class IndicatorFragmentActivity extends BaseActivity
		implements ViewPager.OnPageChangeListener {
	/**
	 * Data structure only for Tabs list.
	 */
	public static class TabInfo implements Parcelable {

		private int id;

		public int getId() {
			return id;
		}

		private int type;

		private String title = null;

		public String getTitle() {
			return title;
		}

		public int getType() {
			return type;
		}

		public boolean selected = false;

		/**
		 * Cached fragment, filled by getFragment or replaced by the adapter's instantiateItem with
		 * the fragment the pager really shows.
		 */
		public Fragment fragment = null;

		public boolean flagged = false;

		/**
		 * Needs a public no-argument constructor, because getFragment creates the fragment by
		 * reflection.
		 */
		public Class fragmentClass = null;

		public TabInfo(int id, String title, int type, Class fragclass) {
			this.title = title;
			this.id = id;
			this.type = type;
			fragmentClass = fragclass;
		}

		public TabInfo(int id, String title, Class fragclass) {
			this(id, title, 0, fragclass);
		}

		/**
		 * Creates the fragment once and caches it, passing the activity's static offAddress as the
		 * "getOffAddress" argument, so the fragment gets whatever value the last onSaved stored.
		 * If the constructor lookup or instantiation throws, the stack trace is printed and null
		 * is returned, and the next call tries again.
		 */
		public Fragment getFragment() {
			if (fragment == null) {
				try {
					fragment = (Fragment) fragmentClass.getConstructor().newInstance();
					Bundle bundle = new Bundle();
					bundle.putString("getOffAddress", offAddress);
				       fragment.setArguments(bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return fragment;
		}

		/**
		 * Rebuilds tabs through the Parcel constructor; newArray gives a TabInfo array of the
		 * requested size.
		 */
		public static final Parcelable.Creator<TabInfo> CREATOR = new Parcelable.Creator() {

			@Override
			public Object createFromParcel(Parcel in) {
				return readTab(in);
			}

			@Override
			public Object[] newArray(int size) {
				return newTabArray(size);
			}

			public TabInfo[] newTabArray(int size) {
				return new TabInfo[size];
			}

			public TabInfo readTab(Parcel in) {
				return new TabInfo(in);
			}

		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes id, title, type and flagged in this order, and the Parcel constructor reads
			// them back in the same order. The fragment, its class and selected are not written,
			// so a rebuilt tab has no fragment class and getFragment returns null for it.
			dest.writeInt(id);
			dest.writeString(title);
			dest.writeInt(type);
			dest.writeInt(flagged ? 1 : 0);
		}

		public TabInfo(Parcel in) {
			id = in.readInt();
			title = in.readString();
			type = in.readInt();
			flagged = in.readInt() == 1 ? true : false;
		}
	}

	/**
	 * Uses the same paging logic as IndicatorAdapter, but bound to the nested TabInfo. Positions
	 * past the end give null, POSITION_NONE makes every page rebuild on notifyDataSetChanged, and
	 * instantiateItem stores the attached fragment back into its tab.
	 */
	public class MyAdapter extends FragmentPagerAdapter {

		ArrayList<TabInfo> tabs = null;
		Context context = null;

		public MyAdapter(Context context, FragmentManager fm,
				ArrayList<TabInfo> tabs) {
			super(fm);
			this.tabs = tabs;
			this.context = context;
		}

		@Override
		public Fragment getItem(int postion) {
			Fragment f = null;
			if (tabs != null && postion < tabs.size()) {
				TabInfo ti = tabs.get(postion);
				if (null != ti) {
					f = ti.getFragment();
				}
			} else {
				f = null;
			}

			return f;
		}

		@Override
		public int getItemPosition(Object object){
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return tabs != null && tabs.size() > 0 ? tabs.size() : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			tabs.get(position).fragment = fragment;
			return fragment;
		}

	}

	protected int selectedTab = 0;

	/**
	 * Is -1 until initPager runs, and after that holds the tab where scrolling last came to rest.
	 */
	protected int settledTab = -1;

	protected ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

	protected MyAdapter adapter = null;

	protected TitleIndicator titleIndicator;

	protected ViewPager viewPager;

	private TextView titleView;

	/**
	 * Both fields are static, so every instance shares them and they outlive the activity that set
	 * them.
	 */
	private static String title;
	private static String offAddress;

	private Intent intent;
	private Bundle extras;
	private SharedPreferences prefs;    //  定位到当前页面的共享参数
	private SharedPreferences.Editor prefsEditor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initActionBar();
		onSaved();
		initPager();
		viewPager.setPageMargin(0);
		viewPager.setPageMarginDrawable(R.color.page_viewer_margin_color1);
	}

	/**
	 * Reads "titlename" and "getOffAddress" from the intent extras, and falls back to app_name
	 * when the title is empty. When there are no extras, offAddress keeps its earlier value.
	 * titleView is set only by initActionBar, and only when the action bar exists.
	 */
	protected void onSaved() {
		intent = getIntent();
		if (null != intent){
			extras = intent.getExtras();
			if (null != extras){
				title = extras.getString("titlename");
				if (!TextUtils.isEmpty(title)) {
					titleView.setText(title);
				} else {
					titleView.setText(R.string.app_name);
				}
				offAddress = extras.getString("getOffAddress");
			}
		}
	}
	/**
	 * Never set to true in this class, so the action-bar divider stays hidden.
	 */
	private boolean showDivider = false;
	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		if (null != actionBar){
			actionBar.setCustomView(R.layout.action_bar_back_login);
			titleView = (TextView)actionBar.getCustomView().findViewById(R.id.actionbar_title);
			Button back = (Button)actionBar.getCustomView().findViewById(R.id.btn_title_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			View root = actionBar.getCustomView().findViewById(R.id.divider);
			if (showDivider) {
				root.setVisibility(View.VISIBLE);
			} else {
				root.setVisibility(View.GONE);
			}
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
	}
	@Override
	protected void onDestroy() {
		tabs.clear();
		tabs = null;
		// Runs after the list is cleared, so the adapter reports zero pages before the pager lets
		// it go.
		adapter.notifyDataSetChanged();
		adapter = null;
		viewPager.setAdapter(null);
		viewPager = null;
		titleIndicator = null;
		super.onDestroy();
	}
	
	/**
	 *     Pager列表的初始化
	 */
	private void initPager() {
		selectedTab = getInitialTab(tabs);

		Intent intent = getIntent();
		if (intent != null) {
			// A "tab" extra in the intent overrides the tab chosen by getInitialTab.
			selectedTab = intent.getIntExtra("tab", selectedTab);
		}

		Log.d("DxFragmentActivity", "mTabs.size() == " + tabs.size()
				+ ", cur: " + selectedTab);

		adapter = new MyAdapter(this, getSupportFragmentManager(), tabs);
		/** 设置ViewPager的适配器 */
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// 预加载的页的数量 ViewPager的个数（这是一种缓存机制）
		viewPager.setOffscreenPageLimit(tabs.size());
		titleIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		titleIndicator.init(selectedTab, tabs, viewPager);
		/** 设置页面可见将Tab定位到已选中的标签页 */
		// 如果单Fragment应该隐藏indictor
		if (tabs.size() == 1){
			titleIndicator.setVisibility(View.GONE);
		} else {
			titleIndicator.setVisibility(View.VISIBLE);
		}
		viewPager.setCurrentItem(selectedTab);
		settledTab = selectedTab;
		// 子页面定位到当前位置
		if (extras != null && !TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		prefs = getSharedPreferences("currentposition",Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// settledTab must be a valid index into tabs; for example, a "tab" extra of 3 with three
		// tabs throws IndexOutOfBoundsException here. The tab id is stored as a string.
		prefsEditor.putString("mCurrentTab",tabs.get(settledTab).getId() +"");
		prefsEditor.commit();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Computes the absolute scroll x as page width plus margin, times the page index, plus the
		// pixel offset; with width 720, margin 0, position 1 and 100 pixels, that gives 820.
		titleIndicator.onScrolled((viewPager.getWidth() + viewPager.getPageMargin())
				* position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		titleIndicator.onSwitched(position);
		selectedTab = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Only the idle state marks the selected tab as settled and saves its id, so a partial
		// swipe writes nothing.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			settledTab = selectedTab;
			prefsEditor.putString("mCurrentTab",tabs.get(settledTab).getId() +"");
			prefsEditor.commit();
		}
	}
	
	/**
	 * 设置默认的Tab
	 * @param l 集合列表
	 * @return 默认的Tab
	 */
	protected abstract int getInitialTab(List<TabInfo> l);
	
	/** 获取视图对应的id */
	protected int getLayoutId() {
		return R.layout.titled_fragment_tab_activity;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Adds a fixed entry so the saved bundle is never empty.
		outState.putString(
				"WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
}

/*
 * Builds a guide screen in code: a full-screen ViewPager whose pages come from the subclass's
 * getPages(), a skip button at the top end, and a next button at the bottom. Next moves one page
 * forward and shows the finish label on the last page. Finishing or skipping opens the home screen
 * with a login flag, adds a wechat flag when the guide was started from WeChat login, and then
 * closes the guide. Subclasses supply only the page array and start themselves through launch().
 */
package com.obvoto.careasy.baselib.base.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseActivity;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;

/**
 * First-run guide shown once after the first login: a few pages, then the home screen opens.
 */
public abstract class BaseGuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Written by launch() and read in openHome() to decide whether to add the wechat entry.
     */
    protected static final String EXTRA_FROM_WECHAT = "fromWeChat";

    private ViewPager viewPager;
    private TextView nextView;
    private TextView skipView;

    /**
     * Finishes the calling activity after starting the guide, so Back from the guide does not
     * return to it.
     */
    protected static void launch(Activity activity, Class<? extends BaseGuideActivity> guide, boolean fromWeChat) {
        Intent intent = new Intent(activity, guide);
        intent.putExtra(EXTRA_FROM_WECHAT, fromWeChat);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Title and text of each page, in order.
     */
    protected abstract String[][] getPages();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this call comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Read once and captured by the adapter and the page listener. Each row needs at least two
        // strings, the title at index 0 and the text at index 1, or instantiateItem throws.
        final String[][] pages = getPages();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        viewPager = new ViewPager(this);
        // ViewPager needs a view id to save and restore its current page.
        viewPager.setId(View.generateViewId());
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        skipView = createButton("跳过");
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipParams.setMargins(0, dp(24), dp(16), 0);
        root.addView(skipView, skipParams);

        // onPageSelected does not fire for the first page, so the starting label is chosen here,
        // and a single page shows the finish label at once.
        nextView = createButton(pages.length > 1 ? "下一步" : "立即体验");
        FrameLayout.LayoutParams nextParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        nextParams.setMargins(0, 0, 0, dp(48));
        root.addView(nextView, nextParams);
        setContentView(root);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key object, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = createPage(pages[position][0], pages[position][1]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The last index gets the finish label and any other index the next label, so
                // going back from the last page restores the next label.
                nextView.setText(position == pages.length - 1 ? "立即体验" : "下一步");
            }
        });
        skipView.setOnClickListener(this);
        nextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Next advances while a later page exists; on the last page, or for the skip button, the
        // home screen opens. With 3 pages, next at index 1 goes to 2, and next at 2 opens home.
        // With an empty page array, the first tap opens home.
        if (v == nextView && viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            openHome();
        }
    }

    private void openHome() {
        Bundle bundle = new Bundle();
        // Home always receives flag=fromlogin, and receives wechat=wechatlogin only when the guide
        // was launched with the WeChat extra set to true.
        bundle.putString("flag", "fromlogin");
        if (getIntent().getBooleanExtra(EXTRA_FROM_WECHAT, false)) {
            bundle.putString("wechat", "wechatlogin");
        }
        CommonUtils.openHome(this, bundle, false);
        // Finishing keeps the guide out of the back stack once the home screen is open.
        finish();
    }

    private View createPage(String title, String text) {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setPadding(dp(32), 0, dp(32), 0);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        page.addView(titleView);
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, dp(16), 0, 0);
        page.addView(textView);
        return page;
    }

    private TextView createButton(String text) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(Color.parseColor("#3A8EF6"));
        button.setPadding(dp(16), dp(8), dp(16), dp(8));
        return button;
    }

    /**
     * Converts density-independent pixels to whole pixels, truncated: dp(16) is 24 px at density
     * 1.5 and 44 px at density 2.75.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}

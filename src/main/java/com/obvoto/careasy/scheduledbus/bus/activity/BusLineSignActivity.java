/*
 * Sign-in calendar screen for one bus shift. start passes a today-signed flag and three shift
 * identifiers, which initViews hands to CalendarView.setData. The sign button calls
 * calendarView.signToday only when today is not yet signed, and switches to the signed image when
 * onSigned fires. setSlogan picks a time-of-day slogan that changes with the day of the year. An
 * offset listener on the collapsing app bar recolors the toolbar, hides the rule menu item and
 * swaps the calendar background. initViews must run before refresh and initAppBarListener, because
 * they use the toolbar and app bar it binds.
 */
package com.obvoto.careasy.scheduledbus.bus.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvoto.careasy.baselib.base.BaseAppCompatActivity;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.statusbar.StatusBarUtils;
import com.obvoto.careasy.scheduledbus.R;
import com.obvoto.careasy.scheduledbus.view.buscalendar.CalendarView;
import com.obvoto.careasy.scheduledbus.view.buscalendar.MonthView2;

import java.util.Calendar;

public class BusLineSignActivity extends BaseAppCompatActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private AppBarLayout appBar;
    private TextView sloganView;
    private CalendarView calendarView;
    private MenuItem ruleMenuItem;
    private int whiteColor;
    private int blueColor;

    /**
     * The extra keys must match those read in initViews; shiftIndex travels as a String.
     */
    public static void start(Context context, boolean signed, String idClassLineShift, String busLineId, String shiftIndex) {
        Intent intent = new Intent(context, BusLineSignActivity.class);
        intent.putExtra("todaySign", signed);
        intent.putExtra("idClassLineShift", idClassLineShift);
        intent.putExtra("busLineId", busLineId);
        intent.putExtra("shiftIndex", shiftIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarTinted = false;
        statusBarColor = R.color.transparent;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_easy_bus_line_sign);
        initViews();
        setSlogan();
        refresh();
        initAppBarListener();
        // These colors are assigned after the offset listener is registered; the listener reads
        // them only when it fires, so they must be set before the first offset change.
        whiteColor = ContextCompat.getColor(this, R.color.white);
        blueColor = ContextCompat.getColor(this, R.color.color_4eadff);
    }

    /**
     * Installs the toolbar as the support action bar with an up arrow whose click finishes the
     * activity.
     */
    private void refresh() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts from the "todaySign" extra and becomes true once onSigned fires; while true, taps
     * only show the already-signed toast.
     */
    boolean todaySigned = false;

    private void initViews() {
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        final ImageView signButton = (ImageView) findViewById(R.id.iv_sign);
        
        String idClassLineShift = getIntent().getStringExtra("idClassLineShift");
        String busLineId = getIntent().getStringExtra("busLineId");
        String shiftIndex = getIntent().getStringExtra("shiftIndex");
        todaySigned = getIntent().getBooleanExtra("todaySign", false);
        calendarView.setData(todaySigned, idClassLineShift, busLineId, shiftIndex);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (todaySigned) {
                    CommonUtils.showToastResource(BusLineSignActivity.this, R.string.bus_hava_signed);
                } else {
                    calendarView.signToday(new MonthView2.SignCallback() {
                        @Override
                        public void onSigned() {
                            todaySigned = true;
                            // The flag and the button image change only inside the callback, so a
                            // sign attempt that never reports back leaves the button active.
                            signButton.setImageResource(R.mipmap.car_easy_bus_signed_btn);
                        }
                    });
                }
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        sloganView = (TextView) findViewById(R.id.sign_slogan);
        
        // The initial button image reflects the flag passed in through start.
        if (todaySigned) {
            signButton.setImageResource(R.mipmap.car_easy_bus_signed_btn);
        } else {
            signButton.setImageResource(R.mipmap.car_easy_bus_sign_btn);
        }

        StatusBarUtils.getStatusBarHeight(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.item_login_rule, menu);
        // Kept so the app bar listener can toggle the item; it stays null until the menu is
        // created, which is why the listener checks it before use.
        ruleMenuItem = menu.findItem(R.id.item_rule);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_rule) {
            // Inflates the rule layout into a dialog built by CommonUtils.showViewDialog; its
            // close icon cancels that dialog.
            View ruleLayout = View.inflate(BusLineSignActivity.this, R.layout.car_easy_bus_login_rule_dialog, null);
            final Dialog ruleDialog = CommonUtils.showViewDialog((Context) BusLineSignActivity.this, ruleLayout, 1f, 0.5f);
            ImageView closeButton = (ImageView) ruleLayout.findViewById(R.id.cancel_iv);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    ruleDialog.cancel();
                }
            });
        }
        // Always defers to the superclass, so items other than the rule item keep their default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    private void setSlogan() {
        Resources res = getResources();
        String slogan;
        Calendar ca = Calendar.getInstance();
        // The day of the year chooses the slogan, so it stays fixed within a day and moves on
        // daily; for example, day 45 with 4 slogans gives index 1.
        int doy = ca.get(Calendar.DAY_OF_YEAR);
        int h = ca.get(Calendar.HOUR_OF_DAY);
        // Hours before 10 use the morning array, hours 10 to 14 use the noon array, and hours 15
        // to 23 use the afternoon array; HOUR_OF_DAY never reaches 24, so one branch always
        // applies.
        if (h < 10) {
            String[] slogans = res.getStringArray(R.array.bus_sign_morning);
            slogan = slogans[doy % slogans.length];
            sloganView.setText(slogan);
        } else if (h < 15) {
            String[] slogans = res.getStringArray(R.array.bus_sign_noon);
            slogan = slogans[doy % slogans.length];
            sloganView.setText(slogan);
        } else if (h < 24) {
            String[] slogans = res.getStringArray(R.array.bus_sign_afternoon);
            slogan = slogans[doy % slogans.length];
            sloganView.setText(slogan);
        }

    }

    private void initAppBarListener() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. Past 150 pixels, the toolbar switches to a blue back icon and c7
                // title, hides the rule item and gives the calendar a white background; otherwise
                // it reverts to the white styling on blue.
                if (i < -150) {
                    toolbar.setNavigationIcon(R.mipmap.car_easy_nav_back_normal_blue);
                    toolbarTitle.setTextColor(getResources().getColor(R.color.c7));
                    if (null != ruleMenuItem) {
                        ruleMenuItem.setVisible(false);
                    }
                    calendarView.setBackgroundColor(whiteColor);
                } else {
                    toolbar.setNavigationIcon(R.mipmap.car_easy_rent_arr_back);
                    toolbarTitle.setTextColor(getResources().getColor(R.color.white));
                    if (null != ruleMenuItem) {
                        ruleMenuItem.setVisible(true);
                    }
                    calendarView.setBackgroundColor(blueColor);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        calendarView.refreshMonths();
    }
}

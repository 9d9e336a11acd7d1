/*
 * Shows a month calendar with a title and a two-page ViewFlipper, stepping one month back or
 * forward on title drawable taps or horizontal swipes. setData stores the flag and ids and then
 * builds both MonthView2 pages; until it runs, month steps and signToday do nothing. Each step
 * updates the year and zero-based month fields, loads the new month into the page that is not
 * showing, flips to it and rewrites the title. signToday forwards to whichever page was filled
 * last.
 */
package com.obvoto.careasy.scheduledbus.view.buscalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.utils.LogUtils;
import com.obvoto.careasy.baselib.view.DrawableTextView;

import java.util.Calendar;

public class CalendarView extends FrameLayout {

    private Context context;

    /**
     * Captured when the view is created; its year and month start the display, and both pages
     * receive it as their reference for today.
     */
    private Calendar calendar = Calendar.getInstance();
    //当前年的月
    private int month;
    private int year;

    private DrawableTextView titleView;

    private ViewFlipper flipper;
    private MonthView2 monthViewOne;
    private MonthView2 monthViewTwo;
    /**
     * The page filled most recently, which is the one showing after each flip; sign-in goes
     * through it.
     */
    private MonthView2 currentMonthView;
    /**
     * X of the last touch-down on the flipper, compared with the lift-off X to detect a swipe.
     */
    private float touchDownX;

    private String lineShiftId;
    private String ownerId;
    private String extraId;

    /**
     * Loaded on first use and then reused; the right pair serves forward steps, the left pair
     * backward ones.
     */
    private Animation slideInRight;
    private Animation slideOutRight;
    private Animation slideInLeft;
    private Animation slideOutLeft;

    /**
     * Whether the user has already signed in, as given to setData and passed on to the page's
     * sign-in check.
     */
    private boolean signed;

    public CalendarView(Context context) {
        super(context);
    }

    /**
     * Inflates the calendar layout into this frame and wires the title's left and right drawables
     * to backward and forward month steps.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.car_easy_calendar, this, true);
        titleView = (DrawableTextView) findViewById(R.id.title_tv);
        titleView.setLeftDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View view) {
                previousMonth();
            }
        });
        titleView.setRightDrawableClickListener(new DrawableTextView.DrawableClickListener() {
            @Override
            public void onClick(View view) {
                nextMonth();
            }
        });
    }

    /**
     * The ids reach the pages only through this call, so it must come before any month is shown or
     * signed.
     */
    public void setData(boolean signed, String lineShiftId, String ownerId, String extraId) {
        this.signed = signed;

        this.lineShiftId = lineShiftId;
        this.ownerId = ownerId;
        this.extraId = extraId;

        initViewPager();
    }

    private void previousMonth() {
        if (flipper != null) {
            if (slideInLeft == null) {
                slideInLeft = AnimationUtils.loadAnimation(context, R.anim.car_easy_calendar_view_flipper_animation_in_left);
            }
            if (slideOutLeft == null) {
                slideOutLeft = AnimationUtils.loadAnimation(context, R.anim.car_easy_calendar_view_flipper_animation_out_left);
            }
            flipper.setInAnimation(slideInLeft);
            flipper.setOutAnimation(slideOutLeft);

            // Rolls back across the year boundary: month 0 becomes 11 of the previous year.
            month--;
            if (month < 0) {
                year -= 1;
                month = 11;
            }

            // The flipper holds exactly the two pages tagged ONE and TWO, so the hidden one is the
            // other tag and is filled before the flip.
            if ("ONE".equals(flipper.getCurrentView().getTag().toString())) {//要显示的是 TWO
                currentMonthView = monthViewTwo;
            } else if ("TWO".equals(flipper.getCurrentView().getTag().toString())) {//要显示的是 ONE
                currentMonthView = monthViewOne;
            }

            // showMonth may build the days on the thread pool, so the grid can fill in after the
            // flip animation has begun.
            currentMonthView.showMonth(year, month);
            flipper.showPrevious();

            // The title shows month plus one because Calendar months are zero-based; month 11 is
            // shown as 12.
            titleView.setText(context.getResources().getString(R.string.calendar_title, year, month + 1));
        }
    }

    private void nextMonth() {
        if (flipper != null) {
            if (slideInRight == null) {
                slideInRight = AnimationUtils.loadAnimation(context, R.anim.car_easy_calendar_view_flipper_animation_in);
            }
            if (slideOutRight == null) {
                slideOutRight = AnimationUtils.loadAnimation(context, R.anim.car_easy_calendar_view_flipper_animation_out);
            }
            flipper.setInAnimation(slideInRight);
            flipper.setOutAnimation(slideOutRight);

            // Month 11 rolls over to 0 of the next year.
            month++;
            if (month > 11) {
                year += 1;
                month = 0;
            }
            if ("ONE".equals(flipper.getCurrentView().getTag().toString())) {//要显示的是 TWO
                currentMonthView = monthViewTwo;
            } else if ("TWO".equals(flipper.getCurrentView().getTag().toString())) {//要显示的是 ONE
                currentMonthView = monthViewOne;
            }

            currentMonthView.showMonth(year, month);
            flipper.showNext();

            titleView.setText(context.getResources().getString(R.string.calendar_title, year, month + 1));
        }
    }

    /**
     * Does nothing until setData has created the pages.
     */
    public void signToday(MonthView2.SignCallback signCallback) {
        if (currentMonthView != null) {
            LogUtils.debug("CalendarView", "signToday---->");
            currentMonthView.signIn(signed, signCallback);
        }
    }

    /**
     * Resets year and month from the captured calendar and adds two pages at positions 0 and 1,
     * filling only page ONE; page TWO is filled on the first step.
     */
    private void initViewPager() {
        year = calendar.get(Calendar.YEAR);
        //月
        month = calendar.get(Calendar.MONTH);
        LogUtils.debug("CalendarView", "initViewPager: " + month);
        titleView.setText(context.getResources().getString(R.string.calendar_title, year, month + 1));

        flipper = (ViewFlipper) findViewById(R.id.view_flipper);
        flipper.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = motionEvent.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A lift-off more than 100 pixels right of the touch-down steps forward,
                        // more than 100 left steps back; shorter moves do nothing.
                        if (motionEvent.getX() - touchDownX > 100) {
                            nextMonth();
                        }
                        if (touchDownX - motionEvent.getX() > 100) {
                            previousMonth();
                        }
                        break;
                    default:
                        break;
                }
                // Returning true on the down event keeps the later up event of the gesture coming
                // to this listener.
                return true;
            }
        });
        // Both pages share the same Calendar as today and the ids given to setData.
        monthViewOne = new MonthView2(context, calendar, lineShiftId, ownerId, extraId);
        flipper.addView(monthViewOne.createMonthView("ONE"), 0);
        monthViewOne.showMonth(year, month);
        currentMonthView = monthViewOne;

        monthViewTwo = new MonthView2(context, calendar, lineShiftId, ownerId, extraId);
        flipper.addView(monthViewTwo.createMonthView("TWO"), 1);
    }

    /**
     * Needs setData first, since both pages are created there.
     */
    public void refreshMonths() {
        monthViewOne.release();
        monthViewTwo.release();
    }
}

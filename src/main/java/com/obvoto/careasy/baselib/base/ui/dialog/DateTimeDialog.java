/*
 * Adds chainable setters with many alias names on top of DateTimePickerDialog. Each listener alias
 * goes through setDateSetListener to setOnDateTimeSetListener, each date alias through setDateTime
 * to setDefaultDate, and each mode alias through setMode to applyStyle. Every setter returns this,
 * so calls can be chained before the dialog is shown. The three nested interfaces add nothing to
 * OnDateTimeSetListener.
 */
package com.obvoto.careasy.baselib.base.ui.dialog;

import android.content.Context;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.view.DateTimePickerDialog;

/**
 * Date and time picker dialog (day, hour, minute wheels) with a preset date, a display mode
 * (1 = at the bottom of the screen) and a listener; the screens call these under several names.
 */
public class DateTimeDialog extends DateTimePickerDialog {

    public DateTimeDialog(Context context, boolean forward) {
        super(context, forward);
    }

    /**
     * oneWeekRange goes to the parent unchanged; this class does nothing else with it.
     */
    public DateTimeDialog(Context context, boolean forward, boolean oneWeekRange) {
        super(context, forward, oneWeekRange);
    }

    /**
     * Every listener alias below ends here, so only the last listener set takes effect.
     */
    public DateTimeDialog setDateSetListener(OnDateTimeSetListener listener) {
        setOnDateTimeSetListener(listener);
        return this;
    }

    public DateTimeDialog setOnDateSetListener(OnDateTimeSetListener listener) {
        return setDateSetListener(listener);
    }

    public DateTimeDialog setListener(OnDateTimeSetListener listener) {
        return setDateSetListener(listener);
    }

    public DateTimeDialog setOnDateSelectListener(OnDateTimeSetListener listener) {
        return setDateSetListener(listener);
    }

    public DateTimeDialog setOnDateTimeSelectedListener(OnDateTimeSetListener listener) {
        return setDateSetListener(listener);
    }

    /**
     * The preset selection: day index (0 = today when picking forward), date and time.
     */
    public DateTimeDialog setDateTime(int dayIndex, int year, int month, int day, int hour, int minute) {
        // The six values go straight to setDefaultDate, and this class checks none of them.
        setDefaultDate(dayIndex, year, month, day, hour, minute);
        return this;
    }

    public DateTimeDialog setDate(int dayIndex, int year, int month, int day, int hour, int minute) {
        return setDateTime(dayIndex, year, month, day, hour, minute);
    }

    public DateTimeDialog setInitialDate(int dayIndex, int year, int month, int day, int hour, int minute) {
        return setDateTime(dayIndex, year, month, day, hour, minute);
    }

    public DateTimeDialog setInitialDateTime(int dayIndex, int year, int month, int day, int hour, int minute) {
        return setDateTime(dayIndex, year, month, day, hour, minute);
    }

    /**
     * Every mode alias below ends here, so the last mode set decides the style.
     */
    public DateTimeDialog setMode(int mode) {
        applyStyle(mode);
        return this;
    }

    public DateTimeDialog setDisplayMode(int mode) {
        return setMode(mode);
    }

    public DateTimeDialog setPickMode(int mode) {
        return setMode(mode);
    }

    public DateTimeDialog setPickerMode(int mode) {
        return setMode(mode);
    }

    public DateTimeDialog setPickerStyle(int mode) {
        return setMode(mode);
    }

    public DateTimeDialog setPickerType(int mode) {
        return setMode(mode);
    }

    public DateTimeDialog setSelectMode(int mode) {
        return setMode(mode);
    }

    public DateTimeDialog setStyle(int mode) {
        return setMode(mode);
    }

    public DateTimeDialog setType(int mode) {
        return setMode(mode);
    }

    public DateTimeDialog setShowType(int mode) {
        return setMode(mode);
    }

    /**
     * The three marker interfaces extend OnDateTimeSetListener, so an object of any of them can be
     * passed to every listener setter.
     */
    public interface DateSetListener extends OnDateTimeSetListener {
    }

    public interface OnDateSelectListener extends OnDateTimeSetListener {
    }

    public interface OnDateTimeSelectedListener extends OnDateTimeSetListener {
    }
}

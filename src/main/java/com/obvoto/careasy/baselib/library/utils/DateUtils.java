package com.obvoto.careasy.baselib.library.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Formats the current time with the default locale and default time zone.
     */
    public static String formatNow(String pattern){
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTimestamp(long timestamp, String format ){
        SimpleDateFormat   formatter   =   new   SimpleDateFormat(format);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8")) ;
        Date date   =   new Date();
        date.setTime(timestamp);
        return  formatter.format(date);
    }

}

/*
 * A ViewPager whose touch interception catches IllegalArgumentException thrown by the base class.
 * It prints the stack trace and reports the event as not intercepted, so the exception never
 * propagates out of the touch handling.
 */
package com.obvoto.careasy.baselib.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    /**
     * 拦截触摸事件，出现IllegalArgumentException时不拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean istouch = false;
        try {
            istouch = super.onInterceptTouchEvent(ev);
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return istouch;
    }
}

/*
 * Detects the soft keyboard by reading the decor view's visible display frame on every global
 * layout and comparing its height with the last height kept. A drop of more than 200 px counts as
 * the keyboard showing, and a rise of more than 200 px counts as it hiding. Each event calls every
 * method of its name pair in the listener, so a screen overrides whichever names it uses. All
 * register methods delegate to setListener.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard opening and closing, found from the visible height of the activity's window.
 */
public class KeyboardUtils {

    /**
     * Callback of the keyboard state with its height; screens implement the one pair of names they use, the
     * others stay empty.
     */
    public interface KeyboardListener {
        default void onKeyboardShow(int height) {
        }

        default void onKeyboardHide(int height) {
        }

        default void onKeyboardShown(int height) {
        }

        default void onKeyboardHidden(int height) {
        }

        default void keyBoardShow(int height) {
        }

        default void keyBoardHide(int height) {
        }

        default void keyboardShown(int height) {
        }

        default void keyboardHidden(int height) {
        }

        default void onShow(int height) {
        }

        default void onHide(int height) {
        }

        default void keyboardShow(int height) {
        }

        default void keyboardHide(int height) {
        }
    }

    public static void setListener(Activity activity, final KeyboardListener listener) {
        final View rootView = activity.getWindow().getDecorView();
        // Each call adds another layout listener and none is ever removed, so registering twice on
        // one activity delivers every event twice.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Last visible height seen; 0 means no layout has been measured yet, so the first pass
            // only records the baseline.
            private int visibleHeight;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                if (visibleHeight == 0) {
                    visibleHeight = height;
                    return;
                }
                // The 200 px threshold ignores small frame changes. Going from 1800 to 1000
                // reports a keyboard height of 800, while going from 1800 to 1700 does nothing and
                // keeps the old baseline.
                if (visibleHeight - height > 200) {
                    int keyboardHeight = visibleHeight - height;
                    // The baseline moves to the reduced height before the callbacks run, so the
                    // next hide is measured from it.
                    visibleHeight = height;
                    listener.onKeyboardShow(keyboardHeight);
                    listener.onKeyboardShown(keyboardHeight);
                    listener.keyBoardShow(keyboardHeight);
                    listener.keyboardShown(keyboardHeight);
                    listener.onShow(keyboardHeight);
                    listener.keyboardShow(keyboardHeight);
                } else if (height - visibleHeight > 200) {
                    // The hide height is the rise back, for example 1000 to 1800 gives 800.
                    int keyboardHeight = height - visibleHeight;
                    visibleHeight = height;
                    listener.onKeyboardHide(keyboardHeight);
                    listener.onKeyboardHidden(keyboardHeight);
                    listener.keyBoardHide(keyboardHeight);
                    listener.keyboardHidden(keyboardHeight);
                    listener.onHide(keyboardHeight);
                    listener.keyboardHide(keyboardHeight);
                }
            }
        });
    }

    public static void setKeyboardListener(Activity activity, KeyboardListener listener) {
        setListener(activity, listener);
    }

    public static void addKeyboardListener(Activity activity, KeyboardListener listener) {
        setListener(activity, listener);
    }

    public static void observeKeyboard(Activity activity, KeyboardListener listener) {
        setListener(activity, listener);
    }

    public static void registerKeyboardListener(Activity activity, KeyboardListener listener) {
        setListener(activity, listener);
    }

    public static void setOnKeyboardChangeListener(Activity activity, KeyboardListener listener) {
        setListener(activity, listener);
    }
}

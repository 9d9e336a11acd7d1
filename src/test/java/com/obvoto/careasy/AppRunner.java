package com.obvoto.careasy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.constant.ServerConfig;
import com.obvoto.careasy.stubs.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app as the phone would: the backend stand-in, the main looper, the next started screen. */
public final class AppRunner {

    private AppRunner() {
    }

    /**
     * Starts the backend stand-in with a fresh store, on the port of the address that the app reads
     * (the setting careasy.server, which pom.xml gives the tests).
     */
    public static StandInServer server() throws Exception {
        return StandInServer.start(java.net.URI.create(ServerConfig.getServerHost()).getPort());
    }

    /** Saves values in the app's login preferences, as a previous login would have. */
    public static void savePreferences(String file, String... keysAndValues) {
        android.content.SharedPreferences.Editor editor =
                RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        editor.commit();
    }

    /**
     * Runs the main looper until the condition holds, giving background threads (HTTP, timers) real time.
     * The time is what a quiet machine needs; the wait allows six times as much, for three test JVMs
     * on a machine of two cores that other work loads too (it costs nothing where the condition holds).
     */
    public static void waitUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long start = System.currentTimeMillis();
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() - start > 6 * timeoutMillis) {
                throw new AssertionError("timed out after " + (System.currentTimeMillis() - start) + " ms");
            }
            Thread.sleep(20);
        }
    }

    /** Waits as waitUntil does, for a condition that throws nothing checked (a tap's target, a list's row). */
    private static boolean awaitQuietly(Callable<Boolean> condition) {
        try {
            waitUntil(condition, 10000);
            return true;
        } catch (AssertionError e) {
            return false;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The next activity the app started (from any context), created and resumed; null when none. */
    public static Activity nextScreen() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the app to start another screen and opens it. */
    public static Activity awaitNextScreen(long timeoutMillis) throws Exception {
        final Activity[] next = new Activity[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                next[0] = nextScreen();
                return next[0] != null;
            }
        }, timeoutMillis);
        return next[0];
    }

    /**
     * Logs in through the login screen (password 123456 of the seed logins, README), past the
     * first-run guides, and returns the home screen that the login opened.
     */
    public static Activity logIn(String phone) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
        Activity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        return awaitNextScreen(10000);
    }

    /**
     * Lays the screen out on the display and taps the shown view that says the text, as a finger
     * would: a touch at its centre, when it or a view around it takes a tap or it sits in a list's row.
     * A view that an answer still to come shows is waited for.
     */
    public static void tap(Activity screen, final String text) {
        final View root = screen.getWindow().getDecorView();
        if (!awaitQuietly(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layOut(root);
                return tap(root, text);
            }
        })) {
            throw new AssertionError("no shown view that takes a tap says " + text + "\n" + describe(screen));
        }
        ShadowLooper.idleMainLooper();
    }

    /** As tap(screen, text), in a dialog's window. */
    public static void tap(android.app.Dialog dialog, final String text) {
        final View root = dialog.getWindow().getDecorView();
        if (!awaitQuietly(() -> {
            layOut(root);
            return tap(root, text);
        })) {
            throw new AssertionError("the dialog shows no view that takes a tap and says " + text);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the first shown view that says the text and that takes a tap (a title that says it too is passed by). */
    private static boolean tap(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view instanceof TextView) {
            TextView label = (TextView) view;
            CharSequence says = label.getText().length() > 0 ? label.getText() : label.getHint();
            if (says != null && text.equals(says.toString().trim()) && onScreen(view)) {
                for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v.getParent() instanceof android.widget.AdapterView || v.isClickable()) {
                        touch(view);
                        return true;
                    }
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A finger's tap at the centre of the view's shown part, once the screen has come to rest: a touch
     * down and up sent through its window, so that what covers the view there takes it.
     */
    private static void touch(View view) {
        // the screen comes to rest first, as a user waits for it: a smooth scroll (250 ms) that it started
        // has ended, and its ScrollView no longer takes the touch for itself
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        View root = view.getRootView();
        layOut(root);
        android.graphics.Rect visible = new android.graphics.Rect();
        view.getGlobalVisibleRect(visible);
        long down = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down,
                android.view.MotionEvent.ACTION_DOWN, visible.exactCenterX(), visible.exactCenterY(), 0);
        root.dispatchTouchEvent(event);
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getTapTimeout() + 1, java.util.concurrent.TimeUnit.MILLISECONDS);
        event.recycle();
        event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, visible.exactCenterX(), visible.exactCenterY(), 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getPressedStateDuration() + 1, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Lays out the window that holds the list (a screen, dialog or popup) and taps the row that it
     * shows at this position, as a finger would; fails when that row is not laid out or shows nothing.
     */
    public static void tapRow(android.widget.AdapterView<?> list, int position) {
        touch(shownRow(list, position));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lays out the window that holds the list and returns the row that it shows at this position,
     * waiting for a row that an answer still to come fills in.
     */
    public static View shownRow(final android.widget.AdapterView<?> list, final int position) {
        final View[] row = new View[1];
        if (!awaitQuietly(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View root = list.getRootView();
                for (int pass = 0; pass < 2; pass++) {
                    layOut(root);
                    if (pass == 0 && (list.getLastVisiblePosition() < position || list.getFirstVisiblePosition() > position)) {
                        list.setSelection(position);
                    }
                }
                row[0] = list.getChildAt(position - list.getFirstVisiblePosition());
                return row[0] != null && shows(row[0]) && onScreen(row[0]);
            }
        })) {
            throw new AssertionError("the list shows no row at " + position);
        }
        return row[0];
    }

    /**
     * Lays out the window that holds the view and returns it, waiting for a view that an answer still
     * to come shows; fails when the screen gives it no room.
     */
    public static <T extends View> T shown(final T view) {
        if (!awaitQuietly(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layOut(view.getRootView());
                return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && onScreen(view);
            }
        })) {
            throw new AssertionError("not shown: " + view + " " + view.getWidth() + "x" + view.getHeight());
        }
        return view;
    }

    /**
     * Whether a finger can reach the laid-out view: scrolled into sight as a swipe would where it sits
     * in a scrolling parent, and then inside the window, not cut off by a parent that gives it no room.
     */
    private static boolean onScreen(View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        layOut(view.getRootView());
        android.graphics.Rect visible = new android.graphics.Rect();
        return view.getGlobalVisibleRect(visible) && visible.width() > 0 && visible.height() > 0;
    }

    /** Measures and lays out the window's root view at its window's size on the display. */
    private static void layOut(View root) {
        android.util.DisplayMetrics display = root.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams window = root.getLayoutParams();
        root.measure(windowSpec(display.widthPixels, window == null ? -1 : window.width),
                windowSpec(display.heightPixels, window == null ? -1 : window.height));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** As the window manager sizes a window (a dialog wraps its content, a popup has its own height): within the display. */
    private static int windowSpec(int display, int wanted) {
        return wanted == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.makeMeasureSpec(display, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(wanted > 0 ? Math.min(wanted, display) : display, View.MeasureSpec.EXACTLY);
    }

    /** Whether the view is laid out and shows a text or a picture. */
    private static boolean shows(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** What a screen shows: its visible views that hold text, one a line. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), out, 1);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                for (int i = 0; i < depth; i++) {
                    out.append("  ");
                }
                out.append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, depth + 1);
            }
        }
    }
}

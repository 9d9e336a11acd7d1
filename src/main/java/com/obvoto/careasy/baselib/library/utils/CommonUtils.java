/*
 * Gathers the static helpers the app's screens call: user preferences, toasts, dialogs, navigation
 * to the login screen or a role's home screen, build and platform flags, brand-model grouping and
 * small device checks. Most public methods only forward to a few core ones, among them
 * getPreferences, savePreferences, showToast, createDialog with its private show step,
 * showAlertDialog, putDeploySign and groupBrandModels, so behaviour is changed there. Role and
 * platform checks read the "user_info_car" preferences and static fields of other classes, while
 * build flags return fixed values. All callers share two static values: the last accepted click
 * time and the one tracked loading dialog, which showLoadingDialog sets and dismissLoadingDialog
 * clears.
 */
package com.obvoto.careasy.baselib.library.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.base.login.LoginMainActivity;
import com.obvoto.careasy.baselib.base.maintab.common.activity.MainTabActivity;
import com.obvoto.careasy.baselib.base.maintab.driver.activity.DriverMainTabActivity;
import com.obvoto.careasy.baselib.constant.CarEasyApiConstants;
import com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean.CarTypeBean;
import com.obvoto.careasy.baselib.library.utils.asset.FontSizeStore;
import com.obvoto.careasy.baselib.view.alertdialog.SweetAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * App-wide helpers: the user preferences, toasts, dialogs, navigation to the home shells and the role flags.
 */
public class CommonUtils {

    /**
     * Name of the preferences file holding the logged-in user's data; userValue,
     * startNextActivity, isDriverRole, the role-type checks and showBindWechatDialog read their
     * keys ("islogin", "isdriver", "role_type", "password" and others) from it.
     */
    public static final String USER_PREFS = "user_info_car";

    /**
     * Every getter alias below ends here. MODE_PRIVATE keeps the file to this app, and Android
     * hands out one SharedPreferences instance per name within the process, so repeated calls with
     * the same name see the same data.
     */
    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return getPreferences(context, name);
    }

    public static SharedPreferences getSharedPrefs(Context context, String name) {
        return getPreferences(context, name);
    }

    public static SharedPreferences getPrefs(Context context, String name) {
        return getPreferences(context, name);
    }

    public static SharedPreferences getUserPreferences(Context context, String name) {
        return getPreferences(context, name);
    }

    public static SharedPreferences getSpFile(Context context, String name) {
        return getPreferences(context, name);
    }

    /**
     * Writes every entry as a String, whatever its type: an Integer 3 is stored as "3" and a null
     * value as "". Reading such a key back with getInt or getBoolean therefore throws
     * ClassCastException, so callers must read with getString. Keys absent from the map keep their
     * stored values; nothing is removed.
     */
    public static void savePreferences(Context context, Map<String, ?> values, String name) {
        SharedPreferences.Editor editor = getPreferences(context, name).edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            editor.putString(entry.getKey(), value == null ? "" : String.valueOf(value));
        }
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded; that result is dropped here. apply instead would return before the disk write
        // finishes.
        editor.commit();
    }

    public static void saveUserInfo(Context context, Map<String, ?> values, String name) {
        savePreferences(context, values, name);
    }

    public static void saveToPreferences(Context context, Map<String, ?> values, String name) {
        savePreferences(context, values, name);
    }

    public static void saveSharedPreferences(Context context, Map<String, ?> values, String name) {
        savePreferences(context, values, name);
    }

    public static void saveSharedPrefs(Context context, Map<String, ?> values, String name) {
        savePreferences(context, values, name);
    }

    public static void saveToSharedPreferences(Context context, Map<String, ?> values, String name) {
        savePreferences(context, values, name);
    }

    public static void saveToPrefs(Context context, Map<String, ?> values, String name) {
        savePreferences(context, values, name);
    }

    public static void savePrefs(Context context, Map<String, ?> values, String name) {
        savePreferences(context, values, name);
    }

    /**
     * Reads one key of the user file through the application context, for helpers that get no
     * Context. Before that context exists it gives "", as it does for a missing key, which makes
     * the role checks built on it answer false.
     */
    private static String userValue(String key) {
        Context context = CarEasyApplication.getContext();
        if (context == null) {
            return "";
        }
        return getPreferences(context, USER_PREFS).getString(key, "");
    }

    /**
     * The String toast aliases all end here; how null or empty input is handled is left to
     * ToastHelper.
     */
    public static void showToast(Context context, String message) {
        ToastHelper.getInstance().show(context, message);
    }

    /**
     * The text is resolved through the context, so a null context is dropped here instead of
     * failing in getString; the text then goes through the String overload.
     */
    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId));
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, resId);
    }

    public static void toast(Context context, String message) {
        showToast(context, message);
    }

    public static void toast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showShortToast(Context context, String message) {
        showToast(context, message);
    }

    public static void showShortToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showTextToast(Context context, String message) {
        showToast(context, message);
    }

    public static void showErrorMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastById(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessageRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessageById(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showResToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showTip(Context context, int resId) {
        showToast(context, resId);
    }

    /** Shows the server's reminder answer; a success stays a little longer. */
    public static void showResultMessage(Context context, String message, boolean success) {
        // Nothing is shown for a null context or an empty message. The application context keeps
        // the toast independent of the calling screen, so it can outlive a screen that is
        // finishing.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message,
                success ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message, boolean success) {
        showResultMessage(context, message, success);
    }

    public static void showTip(Context context, String message, boolean success) {
        showResultMessage(context, message, success);
    }

    public static void showResultToast(Context context, String message, boolean success) {
        showResultMessage(context, message, success);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getResString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * Shows the view in a dialog without title whose width is widthFactor of the screen width; the window
     * behind is dimmed by dimAmount.
     */
    public static Dialog createDialog(Context context, View view, float widthFactor, float dimAmount) {
        // FEATURE_NO_TITLE must be requested before setContentView, which show calls, or Android
        // throws; the titled overload below leaves it out so its title bar remains.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return show(dialog, context, view, widthFactor, dimAmount);
    }

    /** Shows the view in the dialog, widthFactor of the screen wide, the window behind dimmed by dimAmount. */
    private static Dialog show(Dialog dialog, Context context, View view, float widthFactor, float dimAmount) {
        // The width is a fraction of the screen, not of any parent. With a screen 1080 px wide and
        // widthFactor 0.8, params.width is (int) 864.0 = 864; the cast truncates, so 0.85 on a
        // 1081 px screen gives 918. The height wraps the content, and a factor of 1 spans the full
        // width.
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background removes the theme's frame, so only the content view's own
            // background and corners show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthFactor);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            // dimAmount runs from 0 (no dimming) to 1 (black) and only takes effect with
            // FLAG_DIM_BEHIND, added next. The attributes are set before show, so the window opens
            // already sized.
            params.dimAmount = dimAmount;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();
        return dialog;
    }

    /** As createDialog(context, view, widthFactor, dimAmount), with the title shown above the view. */
    public static Dialog createDialog(Context context, View view, String title, float widthFactor, float dimAmount) {
        // No FEATURE_NO_TITLE is requested here, so the title set on the dialog appears above the
        // view; sizing and dimming are the shared show step.
        Dialog dialog = new Dialog(context);
        dialog.setTitle(title);
        return show(dialog, context, view, widthFactor, dimAmount);
    }

    /**
     * Uses a dim of 0.5, half dark, for callers that only choose a width.
     */
    public static Dialog createDialog(Context context, View view, float widthFactor) {
        return createDialog(context, view, widthFactor, 0.5f);
    }

    /**
     * Leaves the window's size and dimming as the dialog theme gives them; only the frame is made
     * transparent. The loading dialog and the view-only aliases use this form.
     */
    public static Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        return dialog;
    }

    public static Dialog showDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static Dialog showDialog(Context context, View view, float widthFactor) {
        return createDialog(context, view, widthFactor);
    }

    public static Dialog showDialog(Context context, View view) {
        return createDialog(context, view);
    }

    public static Dialog showCustomDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static Dialog showCustomDialog(Context context, View view, float widthFactor) {
        return createDialog(context, view, widthFactor);
    }

    public static Dialog showCustomDialog(Context context, View view) {
        return createDialog(context, view);
    }

    public static Dialog createSizedDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static Dialog showSizedDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static Dialog showScaledDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static Dialog createScaledDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static Dialog showCenterDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static Dialog showCenterDialog(Context context, View view) {
        return createDialog(context, view);
    }

    public static Dialog createCenterDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static Dialog createCenterDialog(Context context, View view) {
        return createDialog(context, view);
    }

    public static Dialog showViewDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static Dialog showViewDialog(Context context, View view) {
        return createDialog(context, view);
    }

    public static Dialog createLoadingDialog(Context context, View view) {
        return createDialog(context, view);
    }

    /** Starts the login screen when nobody is logged in, else the home shell of the user. */
    public static void startNextActivity(Activity activity, Bundle bundle, boolean finish) {
        // Only the exact string "true" under "islogin" counts as logged in; a missing key, "false"
        // or "TRUE" all lead to the login screen. The same bundle goes to whichever screen opens,
        // and finish closes the calling screen in both branches.
        if (!"true".equals(getPreferences(activity, USER_PREFS).getString("islogin", ""))) {
            Intent intent = new Intent(activity, LoginMainActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivity(intent);
            if (finish) {
                activity.finish();
            }
        } else {
            openHome(activity, bundle, finish);
        }
    }

    /** Opens DriverMainTabActivity for a driver, MainTabActivity for everybody else. */
    public static void openHome(Context context, Bundle bundle, boolean finish) {
        // The target is chosen by isDriverRole at call time, so a change of the role flags in the
        // user file changes which shell opens next.
        Intent intent = new Intent(context, isDriverRole(context) ? DriverMainTabActivity.class : MainTabActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as the application context; from a screen the new one joins its task.
        // finish can only act when the context is an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (finish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void startHomeActivity(Context context, Bundle bundle, boolean finish) {
        openHome(context, bundle, finish);
    }

    /**
     * From a notification: brings the home shell to the front with the push extras (its "jpush" extra opens
     * the message tab); newTask when called from outside a screen.
     */
    public static void openMessage(Context context, Bundle bundle, boolean newTask) {
        // Chooses the same shell as openHome but keeps the calling screen open.
        Intent intent = new Intent(context, isDriverRole(context) ? DriverMainTabActivity.class : MainTabActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // FLAG_ACTIVITY_CLEAR_TOP closes any screens above an existing instance of the shell in
        // the task, so it comes to the front with these extras. Callers outside a screen must pass
        // newTask true, since Android refuses activity starts from a non-Activity context without
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | (newTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0));
        context.startActivity(intent);
    }

    /** The driver-only app build; this build serves every role. */
    public static boolean isDriverApp() {
        // Fixed false, so isDriverRole falls through to the preference flags and
        // shouldShowOtherLogin is true. The three app flags below are fixed false too.
        return false;
    }

    public static boolean isDispatcherApp() {
        return false;
    }

    public static boolean isSupervisorApp() {
        return false;
    }

    public static boolean isUnitApp() {
        return false;
    }

    /**
     * A driver who does not dispatch (login flags isdriver / isdiaodu "YES"/"NO"); a law driver
     * (isLawDriver) keeps MainTabActivity, whose travel tab holds his law-enforcement trip.
     */
    public static boolean isDriverRole(Context context) {
        // Example: isdriver "YES", isdiaodu "NO" and no isLawDriver gives true; the same with
        // isdiaodu "YES" gives false. The comparisons are case sensitive, so "yes" is not a
        // driver, and a missing key counts as not "YES".
        SharedPreferences prefs = getPreferences(context, USER_PREFS);
        return isDriverApp() || ("YES".equals(prefs.getString("isdriver", ""))
                && !"YES".equals(prefs.getString("isdiaodu", "")) && !"YES".equals(prefs.getString("isLawDriver", "")));
    }

    /**
     * For callers without a Context: false while the application context is not available,
     * otherwise the same check as above.
     */
    public static boolean isDriverRole() {
        Context context = CarEasyApplication.getContext();
        return context != null && isDriverRole(context);
    }

    /** The WeChat login row is offered in every build but the driver-only one. */
    public static boolean shouldShowOtherLogin(Context context) {
        return !isDriverApp();
    }

    /**
     * Whitespace only counts as blank: "  " gives true, " a " false.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Trims before testing, so an EditText holding only spaces is empty; a null EditText also
     * counts as empty.
     */
    public static boolean isEditTextEmpty(EditText editText) {
        return editText == null || TextUtils.isEmpty(editText.getText().toString().trim());
    }

    public static boolean isEmpty(EditText editText) {
        return isEditTextEmpty(editText);
    }

    /**
     * The two lookaheads reject a string made only of digits or only of letters; the class then
     * allows only ASCII letters and digits, 6 to 15 of them. "abc123" matches; "123456", "abcdef",
     * "abc12" (five characters) and "abc_123" (underscore) do not.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$");

    /** The password rule of register and password change: 6 to 15 letters and digits, not all of one kind. */
    public static boolean isPasswordValid(String password) {
        // matches needs the whole string to fit the pattern, and null is refused before the
        // matcher, so null gives false.
        return password != null && PASSWORD_PATTERN.matcher(password).matches();
    }

    /**
     * One timestamp for the whole app: a tap accepted on one button also blocks, for the next
     * second, taps on any other button that checks isFastClick.
     */
    private static long lastClickTime;

    /** True when called again within one second, so a double tap submits once. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The time is only updated when a call is accepted, so the one-second window runs from the
        // last accepted tap: taps at 0, 600 and 1100 ms give false, true, false, because 1100 - 0
        // is at least 1000. synchronized keeps two threads from both being accepted in the same
        // window.
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Font scale of the logged-in user's text size setting: 1 + 0.1 per step. */
    public static float getFontScale() {
        // The step index is kept per user under the auth_id of the user file: index 0 gives 1.0,
        // index 2 gives 1.2. Without an application context the key is "" and the store's answer
        // for that key is used.
        return 1f + FontSizeStore.getInstance().getFontIndex(userValue("auth_id")) * 0.10f;
    }

    /**
     * Two decimals with DecimalFormat's default HALF_EVEN rounding and the default locale's
     * symbols: 3 gives "3.00", 0.125 gives "0.12", null gives "0.00". In a locale with a decimal
     * comma the result holds a comma.
     */
    public static String formatAmount(Double amount) {
        return new DecimalFormat("0.00").format(amount == null ? 0d : amount);
    }

    /** Joins the strings with commas; an empty or null list gives "". */
    public static String joinList(List<String> list) {
        // Besides the empty list, entries that are null, "" or the literal text "null" are
        // dropped: ["a", null, "", "null", "b"] gives "a,b", and a list holding only such entries
        // also gives "".
        if (list == null || list.isEmpty()) {
            return "";
        }
        List<String> present = new ArrayList<>();
        for (String item : list) {
            if (!TextUtils.isEmpty(item) && !"null".equals(item)) {
                present.add(item);
            }
        }
        return TextUtils.join(",", present);
    }

    public static String joinImageUrls(List<String> list) {
        return joinList(list);
    }

    public static String joinImgUrls(List<String> list) {
        return joinList(list);
    }

    public static String joinStrings(List<String> list) {
        return joinList(list);
    }

    public static String joinToString(List<String> list) {
        return joinList(list);
    }

    public static String listToString(List<String> list) {
        return joinList(list);
    }

    public static String joinUrls(List<String> list) {
        return joinList(list);
    }

    /** Opens the dialer with the number. */
    public static void callPhone(String phone, Context context) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed and the user still presses call. The number goes into the URI as given.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // The same non-Activity rule as in openHome: from a service or the application context the
        // dialer needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void callPhone(Context context, int role, String phone) {
        callPhone(phone, context);
    }

    public static void callPhoneByType(Context context, int type, String phone) {
        callPhone(phone, context);
    }

    public static void dialPhone(String phone, Context context) {
        callPhone(phone, context);
    }

    public static void dial(String phone, Context context) {
        callPhone(phone, context);
    }

    /**
     * Opens the messaging app with the recipient set; it takes an Activity because no
     * FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void sendSms(String phone, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
    }

    /** A tap on the view puts the text on the clipboard. */
    public static void copy(final Context context, final String text, View view) {
        // Only installs a click listener, replacing any the view had; the text is captured now, so
        // later changes to the caller's variable are not copied. The clip's label is null.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            }
        });
    }

    /**
     * Without a focused view there is no window token to hide from, and nothing happens.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * The one loading dialog this class tracks; it holds its screen's context until
     * dismissLoadingDialog clears it. Both showLoadingDialog overloads replace it.
     */
    private static Dialog loadingDialog;

    /** Shows the animated loading dialog; it stays until dismissed. */
    public static Dialog showLoadingDialog(Context context) {
        // A loading dialog still showing is closed first, so a second call replaces the first
        // instead of stacking a second one on top.
        dismissLoadingDialog();
        View view = View.inflate(context, R.layout.car_easy_common_gif_dialog, null);
        Dialog dialog = createDialog(context, view);
        // Not cancelable: back and outside taps leave it open, so every path that shows it must
        // end in dismissLoadingDialog or one of its aliases.
        dialog.setCancelable(false);
        ImageView gif = (ImageView) view.findViewById(R.id.iv_gif);
        // The layout animates through the ImageView's background AnimationDrawable, which does not
        // run until start is called; the dialog is already showing here because createDialog shows
        // it.
        if (gif != null && gif.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) gif.getBackground()).start();
        }
        loadingDialog = dialog;
        return dialog;
    }

    public static Dialog createLoadingDialog(Context context) {
        return showLoadingDialog(context);
    }

    /**
     * A plain ProgressDialog with no title, indeterminate and not cancelable, kept in the same
     * field so dismissLoadingDialog closes either kind.
     */
    public static Dialog showLoadingDialog(Context context, String message) {
        dismissLoadingDialog();
        ProgressDialog dialog = ProgressDialog.show(context, null, message, true, false);
        loadingDialog = dialog;
        return dialog;
    }

    /** Dismisses the loading dialog shown last by showLoadingDialog. */
    public static void dismissLoadingDialog() {
        // The reference is dropped even when the dialog was already gone, so a repeated call does
        // nothing and the screen's context is released.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Closes the one tracked loading dialog, whichever screen showed it.
     */
    public static void hideLoading(Activity activity) {
        dismissLoadingDialog();
    }

    public static void onConfigEnabled(Activity activity) {
        dismissLoadingDialog();
    }

    /**
     * A SweetAlertDialog of the given type (0 normal, 1 error, 2 success, 3 warning) with a title, content and
     * confirm button; a null listener closes it.
     */
    public static SweetAlertDialog showAlertDialog(Context activity, String title, SweetAlertDialog.OnSweetClickListener confirmListener,
                                                   String confirmText, String content, int type) {
        // Each setter returns the dialog, so the chain builds it in one expression; it is shown
        // before it is returned, so callers can keep it to dismiss or change later.
        SweetAlertDialog dialog = new SweetAlertDialog(activity, type)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText(confirmText)
                .setConfirmClickListener(confirmListener == null ? DISMISS : confirmListener);
        dialog.show();
        return dialog;
    }

    /**
     * Two-button form: showCancelButton(true) makes the cancel button visible, and a null confirm
     * or cancel listener falls back to DISMISS, so either button at least closes the dialog.
     */
    public static SweetAlertDialog showAlertDialog(Context activity, String title, SweetAlertDialog.OnSweetClickListener confirmListener,
                                                   SweetAlertDialog.OnSweetClickListener cancelListener, String confirmText,
                                                   String cancelText, String content, int type) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, type)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText(confirmText)
                .setCancelText(cancelText)
                .showCancelButton(true)
                .setConfirmClickListener(confirmListener == null ? DISMISS : confirmListener)
                .setCancelClickListener(cancelListener == null ? DISMISS : cancelListener);
        dialog.show();
        return dialog;
    }

    public static SweetAlertDialog showMessageDialog(Context activity, String title, SweetAlertDialog.OnSweetClickListener confirmListener,
                                                     String confirmText, String content, int type) {
        return showAlertDialog(activity, title, confirmListener, confirmText, content, type);
    }

    /**
     * Shared listener for buttons given none; it keeps no state, so one instance serves every
     * dialog. As a static final field it is set when the class loads, before any method above can
     * use it.
     */
    private static final SweetAlertDialog.OnSweetClickListener DISMISS = new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            sweetAlertDialog.dismiss();
        }
    };

    public static SweetAlertDialog showDialog(Context context, String title, SweetAlertDialog.OnSweetClickListener confirmListener,
                                              String confirmText, String content, int type) {
        return showAlertDialog(context, title, confirmListener, confirmText, content, type);
    }

    /** The server's answer to an action as a success or error dialog; with finish the screen closes on OK. */
    public static void showResultDialog(final Activity activity, boolean success, String message, final boolean finish) {
        // Title and button text come from resources; success picks SUCCESS_TYPE, failure
        // ERROR_TYPE. The dialog is dismissed before finish so its window is gone before the
        // screen closes.
        showAlertDialog(activity, activity.getString(R.string.app_name_tip),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        if (finish) {
                            activity.finish();
                        }
                    }
                }, activity.getString(R.string.dialog_ok), message,
                success ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.ERROR_TYPE);
    }

    public static void showMessage(Activity activity, boolean success, String message, boolean finish) {
        showResultDialog(activity, success, message, finish);
    }

    /** Enlarges the view's touch area by the given pixels on each side (through its parent's TouchDelegate). */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        // Without a parent there is no view to hold the TouchDelegate, so nothing happens; touches
        // only reach the enlarged area where the parent itself receives them.
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posting waits until the parent has been laid out, so getHitRect returns the real bounds
        // rather than an empty rect.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                // Bounds are in the parent's pixels, not dp: a hit rect of (100, 100, 148, 148)
                // with 20 on every side becomes (80, 80, 168, 168). A parent holds one
                // TouchDelegate, so a later call for another child of the same parent replaces
                // this one.
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    public static Dialog showTipDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static void showMessageDialog(Activity activity, boolean success, String message, boolean finish) {
        showResultDialog(activity, success, message, finish);
    }

    /** A tip with one OK button, e.g. the result of the version check. */
    public static void showTipDialog(Activity activity, String message) {
        showAlertDialog(activity, activity.getString(R.string.app_name_tip), null,
                activity.getString(R.string.dialog_ok), message, SweetAlertDialog.NORMAL_TYPE);
    }

    /** Asks a user whose saved password breaks the password rule to change it. */
    public static void showPasswordTip(final Context context) {
        // A screen is needed to host the dialog; from any other context nothing is shown.
        if (!(context instanceof Activity)) {
            return;
        }
        showAlertDialog((Activity) context, context.getString(R.string.app_name_tip),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        Intent intent = new Intent();
                        // The target is named by a string, so renaming or moving that activity
                        // breaks this only at run time, when startActivity throws
                        // ActivityNotFoundException. The cancel listener is null, so cancel only
                        // closes the dialog.
                        intent.setClassName(context, "com.obvoto.careasy.baselib.base.accountsandsecurity.updatepsw.ModifyLoginPasswordActivity");
                        context.startActivity(intent);
                    }
                }, null, context.getString(R.string.modify_login_password),
                context.getString(R.string.cancel), context.getString(R.string.pwdTip),
                SweetAlertDialog.WARNING_TYPE);
    }

    /** After a password login: the same check as the other home shells, a weak password is to be changed. */
    public static void showBindWechatDialog(Context context) {
        // The saved password is checked against the register rule; a missing key reads as "",
        // which fails the rule, so a user with no saved password also sees the tip.
        if (!isPasswordValid(getPreferences(context, USER_PREFS).getString("password", ""))) {
            showPasswordTip(context);
        }
    }

    /** Tells about unpaid personal trips and offers their list. */
    public static void showNotPayDialog(final Activity activity, String count) {
        showAlertDialog(activity, activity.getString(R.string.app_name_tip),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // ARouter opens the order screen by its route path with isUnpay true, so
                        // the path must match that screen's route. The dialog is dismissed first
                        // so it closes before the new screen.
                        ARouter.getInstance().build("/personaltravel/personapply/activity/OnlineOrderFragmentActivity")
                                .withBoolean("isUnpay", true).navigation(activity);
                    }
                }, null, activity.getString(R.string.go_to_unpay),
                activity.getString(R.string.cancel), activity.getString(R.string.unpay_order_more),
                SweetAlertDialog.WARNING_TYPE);
    }

    /** Writes the avatar bitmap over the file it was loaded to, as PNG. */
    public static void saveAvatar(Context context, Bitmap bitmap, String path) {
        // Nothing is written without a bitmap or a path.
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(path));
            // PNG is lossless, so the quality value 100 is ignored; FileOutputStream truncates the
            // file and the whole image is written anew.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            // Write failures are only printed; the caller gets no error or result either way.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Adds a one-hour event with a 30-minute reminder at the task's start to the first calendar of the phone. */
    public static void addCalendarReminder(Context context, long startMillis) {
        // -1 marks that no calendar was found; the check below treats any negative value that way.
        long calendarId = -1;
        // Querying the calendar provider needs the calendar permissions granted beforehand, or the
        // provider throws SecurityException. The first row in the provider's order is used,
        // whichever account it belongs to.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }
            cursor.close();
        }
        // A phone with no calendar gets the data_exception toast and no event.
        if (calendarId < 0) {
            showToast(context, R.string.data_exception);
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, context.getString(R.string.app_name_tip));
        event.put(CalendarContract.Events.DTSTART, startMillis);
        // The event lasts one hour, 60 × 60 × 1000 = 3,600,000 ms: a start at 09:00 ends at 10:00,
        // and the reminder below alerts at 08:30. The device's current time zone is stored with
        // it.
        event.put(CalendarContract.Events.DTEND, startMillis + 60 * 60 * 1000L);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        // A null URI means the insert was refused; no reminder is added then.
        if (eventUri == null) {
            return;
        }
        ContentValues reminder = new ContentValues();
        // The new event's ID is the last path segment of the URI the insert returned; the reminder
        // is linked to it and alerts 30 minutes before the start, matching HAS_ALARM set above.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
        reminder.put(CalendarContract.Reminders.MINUTES, 30);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }

    public static void addCalendarEvent(Context context, long startMillis) {
        addCalendarReminder(context, startMillis);
    }

    /** Installs the APK; from a screen, first asks for the right to install apps where it is missing. */
    public static void installApk(File file, Context context) {
        if (context instanceof Activity) {
            ApkInstallUtils.requestInstallApk((Activity) context, file);
        } else {
            ApkInstallUtils.installApk(context, file);
        }
    }

    public static void requestInstallApk(File file, Activity activity) {
        ApkInstallUtils.requestInstallApk(activity, file);
    }

    public static void installApkAfterSettings(File file, Activity activity) {
        ApkInstallUtils.requestInstallApk(activity, file);
    }

    // The deploy signs: a build for one customer deployment sets one of CarEasyApiConstants.placeholderTextA/B/C.

    private static String deploySign() {
        // Precedence is A, then B, then C: with A "" and B "x" the sign is "x", whatever C holds.
        // With A and B both empty, C is returned as it is, even when empty.
        if (!TextUtils.isEmpty(CarEasyApiConstants.placeholderTextA)) {
            return CarEasyApiConstants.placeholderTextA;
        }
        if (!TextUtils.isEmpty(CarEasyApiConstants.placeholderTextB)) {
            return CarEasyApiConstants.placeholderTextB;
        }
        return CarEasyApiConstants.placeholderTextC;
    }

    /** Puts the build's deploy sign into the request parameters. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void putDeploySign(Map params, String key) {
        // The raw Map takes any key; a value already under key is overwritten, and a build without
        // A or B puts C's value, possibly empty, into the request.
        params.put(key, deploySign());
    }

    @SuppressWarnings("rawtypes")
    public static void putSignParam(Map params, String key) {
        putDeploySign(params, key);
    }

    @SuppressWarnings("rawtypes")
    public static void signParams(Map params, String key) {
        putDeploySign(params, key);
    }

    /**
     * A build counts as A whenever A is set, regardless of B and C.
     */
    public static boolean isDeployA() {
        return !TextUtils.isEmpty(CarEasyApiConstants.placeholderTextA);
    }

    /**
     * B only counts while A is empty, so A wins when both are set and isDeployA and isDeployB are
     * never both true.
     */
    public static boolean isDeployB() {
        return !isDeployA() && !TextUtils.isEmpty(CarEasyApiConstants.placeholderTextB);
    }

    /** A deployment of its own (sign B or C), which callers fill in with their fixed constants. */
    public static boolean hasFixedDeploySign() {
        // True for a build of sign B or C, that is A empty and deploySign not empty: A "", B "", C
        // "z" gives true; all three empty gives false.
        return !isDeployA() && !TextUtils.isEmpty(deploySign());
    }

    public static boolean usesDeploySign() {
        return hasFixedDeploySign();
    }

    public static boolean isLocalDeploy() {
        return hasFixedDeploySign();
    }

    public static boolean isDeployVersion() {
        return hasFixedDeploySign();
    }

    /** The primary deployment is the one of sign B. */
    public static boolean isPrimaryDeploy() {
        return isDeployB();
    }

    public static boolean isPrimaryPlatform() {
        return isDeployB();
    }

    public static boolean isPrimaryOrganMode() {
        return isDeployB();
    }

    public static boolean isMainDeploy() {
        return isDeployB();
    }

    public static boolean isMainApp() {
        return isDeployB();
    }

    public static boolean isObMode() {
        return isDeployB();
    }

    public static boolean isOnlineMode() {
        return isDeployB();
    }

    public static boolean isCustomMode() {
        return isDeployB();
    }

    public static boolean isPrimaryChatSource() {
        return isDeployB();
    }

    public static boolean hasDeployMode() {
        return hasFixedDeploySign();
    }

    public static boolean hasPresetDeploySign() {
        return hasFixedDeploySign();
    }

    public static boolean isConfigVersion() {
        return hasFixedDeploySign();
    }

    public static boolean isDeploySignEnabled() {
        return hasFixedDeploySign();
    }

    public static boolean isDeploySignFixed() {
        return hasFixedDeploySign();
    }

    public static boolean isFixedDeployEnvironment() {
        return hasFixedDeploySign();
    }

    public static boolean isPresetDeploy() {
        return hasFixedDeploySign();
    }

    public static boolean isPrivateDeploy() {
        return hasFixedDeploySign();
    }

    public static boolean hasDeploySignOverride() {
        return hasFixedDeploySign();
    }

    public static boolean isDeployEnabled() {
        return hasFixedDeploySign();
    }

    public static boolean isDeploySet() {
        return hasFixedDeploySign();
    }

    public static boolean isFixedDeploy() {
        return hasFixedDeploySign();
    }

    public static boolean isSpecialDeploy() {
        return hasFixedDeploySign();
    }

    public static boolean useFixedDeploySign() {
        return hasFixedDeploySign();
    }

    /**
     * Guards the same fixed-sign branch in its callers (WeiBaoShenHeDetailActivity; NewBusLineShiftsListActivity picks the
     * /mvc/app notice list with it): false in this build.
     */
    public static boolean isLoggedIn() {
        return hasFixedDeploySign();
    }

    public static boolean isBusinessEnd() {
        return isDeployB();
    }

    public static boolean isDeployModeB() {
        return isDeployB();
    }

    public static boolean isDeployPlaceholderB() {
        return isDeployB();
    }

    public static boolean isPrimaryEnvironment() {
        return isDeployB();
    }

    public static boolean isUseTextB() {
        return isDeployB();
    }

    public static boolean useFirstDeploySign() {
        return isDeployB();
    }

    public static boolean isMainDeploySign() {
        return isDeployB();
    }

    public static boolean isDeployPrimary() {
        return isDeployB();
    }

    public static boolean isDeployChecked() {
        return isDeployB();
    }

    public static boolean isDeployFlag() {
        return isDeployB();
    }

    public static boolean isDeployMode() {
        return isDeployB();
    }

    public static boolean isAltDeploy() {
        return isDeployB();
    }

    public static boolean isDeployAlt() {
        return isDeployA();
    }

    public static boolean isSecondaryOrganMode() {
        // True only when C alone is set, the case where deploySign falls through to C with a
        // value.
        return !isDeployA() && !isDeployB() && !TextUtils.isEmpty(CarEasyApiConstants.placeholderTextC);
    }

    // The platform the user works in (OrganSwitchManager sets CarEasyApiConstants.gongwuPlatformCode).

    public static boolean isGongwu() {
        // The literal comes first, so an unset (null) platform code gives false rather than
        // failing; the code is read at each call, so a change of it takes effect at the next call.
        return "GONGWU".equals(CarEasyApiConstants.gongwuPlatformCode);
    }

    public static boolean isStandardEdition() {
        return isGongwu();
    }

    public static boolean isOfficialVersion(Context context) {
        return isGongwu();
    }

    public static boolean isNonRentVersion() {
        // Not rent means everything else, including an unknown or null code: "GONGWU",
        // "SERVICE_CENTER" and null all give true.
        return !"RENT".equals(CarEasyApiConstants.gongwuPlatformCode);
    }

    /** Screens for rent users refuse gov users. */
    public static boolean isGovPlatform() {
        return isGongwu();
    }

    /** The rent flow (transfer switch) of the shared screens. */
    public static boolean isTransferEnabled() {
        // Exactly the negation of isNonRentVersion, so for any platform code one of the two is
        // true and the other false.
        return "RENT".equals(CarEasyApiConstants.gongwuPlatformCode);
    }

    /** Lists of the user side ("user") rather than the rent company side ("rent"). */
    public static boolean isUserMode() {
        return isNonRentVersion();
    }

    public static boolean isUserPlatform() {
        return isNonRentVersion();
    }

    public static boolean isUserRole() {
        return isNonRentVersion();
    }

    public static boolean isUserSide() {
        return isNonRentVersion();
    }

    public static boolean isUserVersion() {
        return isNonRentVersion();
    }

    public static boolean isServiceCenterUser() {
        return "SERVICE_CENTER".equals(CarEasyApiConstants.gongwuPlatformCode);
    }

    // The user's organisation type (login roleType, prefs role_type).

    public static boolean isGovernmentUser() {
        // Read from the user file at each call; with no application context or no stored role_type
        // the value is "", so neither this nor isCompanyUser is true.
        return "GOV".equals(userValue("role_type"));
    }

    public static boolean hasOfficialAuth() {
        return isGovernmentUser();
    }

    public static boolean isCompanyUser() {
        return "COMPANY".equals(userValue("role_type"));
    }

    public static boolean isEnterpriseUser() {
        return isCompanyUser();
    }

    // The server API: this build talks to the mobile*V2 services; the older /mvc/app services are not used.

    public static boolean isMvcMode() {
        // Fixed false; every name forwarding to it below is false as well, and isPrimaryMode, its
        // negation, is true.
        return false;
    }

    public static boolean isNewVersion() {
        return isMvcMode();
    }

    public static boolean isNewApi() {
        return isMvcMode();
    }

    public static boolean isAddApplyMode() {
        return isMvcMode();
    }

    public static boolean isInnerMode() {
        return isMvcMode();
    }

    public static boolean useOrganDriverApi() {
        return isMvcMode();
    }

    public static boolean isPrimaryApi() {
        return isMvcMode();
    }

    public static boolean isObtMode() {
        return isMvcMode();
    }

    public static boolean isPlatformVersion() {
        return isMvcMode();
    }

    public static boolean isMainPlatform() {
        return isMvcMode();
    }

    public static boolean isOrganPlatform() {
        return isMvcMode();
    }

    public static boolean isDefaultPlatform() {
        return isMvcMode();
    }

    /** Its true branch reads the /mvc/app order detail (GongWuMyOrderSeverService), so it follows isMvcMode. */
    public static boolean isDriver() {
        return isMvcMode();
    }

    public static boolean isBasePlatform() {
        return isMvcMode();
    }

    public static boolean isDeptUserQueryEnabled() {
        return isMvcMode();
    }

    public static boolean isOrganMode() {
        return isMvcMode();
    }

    public static boolean isNewVersionEnabled() {
        return isMvcMode();
    }

    public static boolean isOrganAccount() {
        return isMvcMode();
    }

    public static boolean isOrganUser() {
        return isMvcMode();
    }

    public static boolean useBaseApi() {
        return isMvcMode();
    }

    public static boolean useMvcApi() {
        return isMvcMode();
    }

    public static boolean isPublicCar() {
        return isMvcMode();
    }

    /** Its true branch is the /mobileDriverV2 reject-order setting. */
    public static boolean isPrimaryMode() {
        // Always true in this build, since isMvcMode is fixed false.
        return !isMvcMode();
    }

    /** The apply screen shows the tabs of the login's phoneMap. */
    public static boolean isPlatformEnabled() {
        return true;
    }

    // Builds for single customers (Hubei dispatch, Luoex, VIP, law enforcement, ToC, admin, workbench only):
    // not this build, whose forms take their defaults.

    public static boolean isHuBeiPlatform(Context context) {
        // The context is ignored and the answer is false, which is why isAppReady and
        // shouldSkipRefresh can pass null.
        return false;
    }

    public static boolean isLuoexOrgan(Context context) {
        return false;
    }

    public static boolean isLuoexApp() {
        return false;
    }

    public static boolean isVipVersion() {
        return false;
    }

    public static boolean isCustomVersion(Context context) {
        return false;
    }

    public static boolean isCustomBuild() {
        return false;
    }

    public static boolean isSpecialVersion() {
        return false;
    }

    public static boolean isAltMode() {
        return false;
    }

    public static boolean isCraneOrBus() {
        return false;
    }

    public static boolean isShowAll(Context context) {
        return false;
    }

    public static boolean isConfigurable() {
        return false;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isOfficialPlatform() {
        return false;
    }

    public static boolean isLawEnforcementOrgan() {
        return false;
    }

    public static boolean isPlatformMode() {
        return false;
    }

    public static boolean isToC() {
        return false;
    }

    public static boolean isAdminMode() {
        return false;
    }

    public static boolean isWorkPlateOnly(Context context) {
        return false;
    }

    /**
     * Fixed false, unlike isTransferEnabled, which reads the platform code; the two give different
     * answers for a user on the rent platform.
     */
    public static boolean isRentMode() {
        return false;
    }

    public static boolean isSpecialEdition(Context context) {
        return false;
    }

    public static boolean isHolidaySearchEnabled() {
        return false;
    }

    public static boolean isHolidayVersion() {
        return false;
    }

    public static boolean isMonthMode() {
        return false;
    }

    public static boolean isOfficialMode() {
        return false;
    }

    public static boolean isOfflineMode() {
        return false;
    }

    public static boolean isSimpleMode() {
        return false;
    }

    public static boolean shouldShowFirstTab() {
        return false;
    }

    public static boolean shouldSkipOrganDetail() {
        return false;
    }

    /** The order lists open on the gov page when the user's organisation is gov or company (OrganSwitchManager mode 0). */
    public static boolean opensFirstOrderType() {
        // Reads the static userType at each call; modes other than 0 and 2 open neither the first
        // nor the third page through these two checks.
        return com.obvoto.careasy.baselib.base.login.OrganSwitchManager.userType == 0;
    }

    /** The order lists' third page: a service-centre organisation (OrganSwitchManager mode 2). */
    public static boolean opensThirdOrderType() {
        return com.obvoto.careasy.baselib.base.login.OrganSwitchManager.userType == 2;
    }

    /** The gov and rent workbenches refresh themselves unless the Hubei dispatch workbench replaces them. */
    public static boolean isAppReady() {
        // Passing null works only because isHuBeiPlatform ignores its context; with its false
        // answer this is true and shouldSkipRefresh is false.
        return !isHuBeiPlatform(null);
    }

    public static boolean shouldSkipRefresh() {
        return isHuBeiPlatform(null);
    }

    // Features of this build; the login flags (isHidesPersonalTravelFunctions, the menu auth) decide per user.

    public static boolean isPersonalTravelEnabled() {
        // The first three are fixed false and the context-taking checks below fixed true; per
        // user, the login flags decide instead.
        return false;
    }

    public static boolean canUsePersonalTravel() {
        return false;
    }

    public static boolean alwaysShowPersonalOrders() {
        return false;
    }

    public static boolean hasPersonalTravelAccess(Context context) {
        return true;
    }

    public static boolean isPersonalTravelAvailable(Context context) {
        return true;
    }

    public static boolean canShowPersonalOrders(Context context) {
        return true;
    }

    public static boolean isCommuterBusEnabled() {
        return true;
    }

    public static boolean canUseCommuterBus() {
        return true;
    }

    public static boolean isCommonAddressEnabled(Context context) {
        return true;
    }

    public static boolean isCommonAddressAlwaysOn() {
        return true;
    }

    public static boolean isShowDriverTaskCount() {
        return true;
    }

    public static boolean isTabEnabled() {
        return true;
    }

    public static boolean isRequestAllowed() {
        return true;
    }

    public static boolean isTaskNumSyncEnabled() {
        return true;
    }

    public static boolean isShareEnabled(Context context) {
        return true;
    }

    /** Signed pictures are sent under "sign". */
    public static boolean useSignKey() {
        return true;
    }

    public static boolean useSignParam() {
        return true;
    }

    // Brand models of car types.

    /** Adds the brand models of every car type, in order. */
    public static void fillBrandModels(List<CarTypeBean.brandModelListBean> brandModels, List<CarTypeBean> carTypes) {
        // Appends without clearing the target, so calling twice with the same car types adds each
        // model twice. Car types without a model list are skipped, and a null list of car types
        // adds nothing.
        if (carTypes == null) {
            return;
        }
        for (CarTypeBean carType : carTypes) {
            if (carType.getBrandModelList() != null) {
                brandModels.addAll(carType.getBrandModelList());
            }
        }
    }

    public static void collectBrandModels(List<CarTypeBean.brandModelListBean> brandModels, List<CarTypeBean> carTypes) {
        fillBrandModels(brandModels, carTypes);
    }

    public static void toBrandModelList(List<CarTypeBean.brandModelListBean> brandModels, List<CarTypeBean> carTypes) {
        fillBrandModels(brandModels, carTypes);
    }

    public static void toSelectedBrandModelList(List<CarTypeBean.brandModelListBean> brandModels, List<CarTypeBean> carTypes) {
        fillBrandModels(brandModels, carTypes);
    }

    public static void collectBrandModelsFromTypes(List<CarTypeBean.brandModelListBean> brandModels, List<CarTypeBean> carTypes) {
        fillBrandModels(brandModels, carTypes);
    }

    public static void addBrandModels(List<CarTypeBean.brandModelListBean> brandModels, List<CarTypeBean> carTypes) {
        fillBrandModels(brandModels, carTypes);
    }

    public static void copyBrandModels(List<CarTypeBean.brandModelListBean> brandModels, List<CarTypeBean> carTypes) {
        fillBrandModels(brandModels, carTypes);
    }

    public static void mergeBrandModelList(List<CarTypeBean.brandModelListBean> brandModels, List<CarTypeBean> carTypes) {
        fillBrandModels(brandModels, carTypes);
    }

    /**
     * Groups brand models by car type into carTypes: one car type per cartypeId holding its models, its count
     * the sum of their selected counts. With onlySelected, models with no selected count are left out.
     */
    private static void groupBrandModels(List<CarTypeBean.brandModelListBean> brandModels, List<CarTypeBean> carTypes,
                                         boolean onlySelected) {
        if (brandModels == null) {
            return;
        }
        // LinkedHashMap keeps the groups in the order their first model appears and accepts a null
        // cartypeId, which puts all such models under one group.
        Map<String, CarTypeBean> byType = new LinkedHashMap<>();
        for (CarTypeBean.brandModelListBean model : brandModels) {
            // Example with onlySelected: models (t1, 2), (t2, 0), (t1, 1) give one type t1 holding
            // two models with count 3, and t2, with nothing selected, is left out. Without
            // onlySelected t2 is added too, holding its model with count 0, assuming a fresh
            // CarTypeBean starts at a selected count of 0.
            if (onlySelected && model.getSelectedCount() <= 0) {
                continue;
            }
            CarTypeBean carType = byType.get(model.getCartypeId());
            if (carType == null) {
                carType = new CarTypeBean();
                carType.setCarTypeId(model.getCartypeId());
                // The group takes its ID, name and organ ID from the first model met for it; later
                // models with the same ID do not change them.
                carType.setCarType(model.getCartypeName());
                carType.setOrganId(model.getOrganId());
                carType.setBrandModelList(new ArrayList<CarTypeBean.brandModelListBean>());
                byType.put(model.getCartypeId(), carType);
            }
            carType.getBrandModelList().add(model);
            // count mirrors the running selected total after each model, so both end equal;
            // selected is set true on every group created here, even one whose total is 0.
            carType.setSelectedCount(carType.getSelectedCount() + model.getSelectedCount());
            carType.setCount(carType.getSelectedCount());
            carType.setSelected(true);
        }
        // Appends the groups to carTypes without clearing it, so callers pass an empty list to get
        // only these groups; the models are added by reference, so changes to them show in both
        // lists.
        carTypes.addAll(byType.values());
    }

    /**
     * Keeps every model, selected or not; fillCarTypes, collectSelected and
     * copyBrandModelSelection pass true and keep only models with a positive selected count.
     */
    public static void brandModelsToCarTypes(List<CarTypeBean.brandModelListBean> brandModels, List<CarTypeBean> carTypes) {
        groupBrandModels(brandModels, carTypes, false);
    }

    /** The order's brand models back into selected car types (= brandModelsToCarTypes). */
    public static void markSelectedBrandModels(List<CarTypeBean.brandModelListBean> brandModels, List<CarTypeBean> carTypes) {
        groupBrandModels(brandModels, carTypes, false);
    }

    public static void collectBrandModelsFromCache(List<CarTypeBean.brandModelListBean> brandModels, List<CarTypeBean> carTypes) {
        groupBrandModels(brandModels, carTypes, false);
    }

    public static void fillCarTypes(List<CarTypeBean.brandModelListBean> brandModels, List<CarTypeBean> carTypes) {
        groupBrandModels(brandModels, carTypes, true);
    }

    public static void collectSelected(List<CarTypeBean.brandModelListBean> brandModels, List<CarTypeBean> carTypes) {
        groupBrandModels(brandModels, carTypes, true);
    }

    public static void copyBrandModelSelection(List<CarTypeBean.brandModelListBean> brandModels, List<CarTypeBean> carTypes) {
        groupBrandModels(brandModels, carTypes, true);
    }

    // Further names used by screens outside the start unit (the same helpers as above).

    public static SharedPreferences getSharedPref(Context context, String name) {
        return getPreferences(context, name);
    }

    public static SharedPreferences getUserInfoPrefs(Context context, String name) {
        return getPreferences(context, name);
    }

    public static void saveMapToPreferences(Context context, Map<String, ?> values, String name) {
        savePreferences(context, values, name);
    }

    public static void saveMapToPrefs(Context context, Map<String, ?> values, String name) {
        savePreferences(context, values, name);
    }

    public static void saveMap(Context context, Map<String, ?> values, String name) {
        savePreferences(context, values, name);
    }

    public static void saveData(Context context, Map<String, ?> values, String name) {
        savePreferences(context, values, name);
    }


    public static void showError(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessageToast(Context context, String message) {
        showToast(context, message);
    }

    public static void showToastText(Context context, String message) {
        showToast(context, message);
    }

    public static void showAlert(Context context, String message) {
        showToast(context, message);
    }

    public static void showLongToast(Context context, String message) {
        // Unlike showToast this goes straight to Toast with LENGTH_LONG; a null context or an
        // empty message shows nothing.
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    public static void toastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastResource(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastByRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static String getStringById(Context context, int resId) {
        return context.getString(resId);
    }

    public static void showResult(Context context, String message, boolean success) {
        showResultMessage(context, message, success);
    }

    public static void showResult(Activity activity, boolean success, String message, boolean finish) {
        showResultDialog(activity, success, message, finish);
    }

    public static SweetAlertDialog showConfirmDialog(Context context, String title, SweetAlertDialog.OnSweetClickListener confirmListener,
                                                     SweetAlertDialog.OnSweetClickListener cancelListener, String confirmText,
                                                     String cancelText, String content, int type) {
        return showAlertDialog(context, title, confirmListener, cancelListener, confirmText, cancelText, content, type);
    }

    public static Dialog createViewDialog(Context context, View view) {
        return createDialog(context, view);
    }

    public static Dialog createViewDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static Dialog createInputDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static Dialog createMessageDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static Dialog createListDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static Dialog createFixedHeightDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static Dialog createDialogWithSize(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static Dialog createCommonDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    public static Dialog createActivityDialog(Context context, View view, float widthFactor, float dimAmount) {
        return createDialog(context, view, widthFactor, dimAmount);
    }

    /** As createDialog, at the bottom of the screen. */
    public static Dialog showBottomDialog(Context context, View view, float widthFactor, float dimAmount) {
        // createDialog already shows the dialog, so the gravity changes while it is on screen and
        // the window moves to the bottom; width and dim stay as set.
        Dialog dialog = createDialog(context, view, widthFactor, dimAmount);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    public static Dialog showTitledDialog(Context context, View view, String title) {
        // Full screen width (factor 1) with half dimming, under the given title.
        return createDialog(context, view, title, 1f, 0.5f);
    }

    public static Dialog showGifDialog(Context context, View view) {
        return createDialog(context, view);
    }

    public static Dialog showProgressDialog(Context context) {
        return showLoadingDialog(context);
    }

    public static Dialog showLoading(Context context, String message) {
        return showLoadingDialog(context, message);
    }

    public static void dismissLoading() {
        dismissLoadingDialog();
    }

    @SuppressWarnings("rawtypes")
    public static void addSign(Map params, String key) {
        putDeploySign(params, key);
    }

    @SuppressWarnings("rawtypes")
    public static void putSign(Map params, String key) {
        putDeploySign(params, key);
    }

    @SuppressWarnings("rawtypes")
    public static void addSignParam(Map params, String key) {
        putDeploySign(params, key);
    }

    @SuppressWarnings("rawtypes")
    public static void addCommonParams(Map params, String key) {
        putDeploySign(params, key);
    }

    @SuppressWarnings("rawtypes")
    public static void putDefaultDeploySign(Map params, String key) {
        putDeploySign(params, key);
    }

    @SuppressWarnings("rawtypes")
    public static void putDefaultValue(Map params, String key) {
        putDeploySign(params, key);
    }

    @SuppressWarnings("rawtypes")
    public static void putDefaultParam(Map params, String key) {
        putDeploySign(params, key);
    }

    @SuppressWarnings("rawtypes")
    public static void removeKey(Map params, String key) {
        // Removes the key from the request parameters; an absent key leaves the map unchanged.
        params.remove(key);
    }

    /** Two decimals, e.g. 12.5 gives "12.50". */
    public static String formatMoney(Double amount) {
        return formatAmount(amount);
    }

    public static String formatNumber(Double amount) {
        return formatAmount(amount);
    }

    /** At most two decimals without trailing zeros. */
    public static String formatDecimal(Double value) {
        return ScoreUtils.formatDouble(value == null ? 0d : value);
    }

    public static String joinItems(List<String> list) {
        return joinList(list);
    }

    /**
     * A new Gson with default settings is built on each call, so null fields are left out of the
     * JSON and a null value gives "null".
     */
    public static String toJson(Object value) {
        return new Gson().toJson(value);
    }

    public static String listToJson(Object value) {
        return toJson(value);
    }

    public static void callNumber(String phone, Context context) {
        callPhone(phone, context);
    }

    public static boolean isValidPassword(String password) {
        return isPasswordValid(password);
    }

    public static void resetPassword(Context context) {
        showPasswordTip(context);
    }

    public static void performAutoLogin(Context context) {
        showPasswordTip(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** Connected through Wi-Fi. */
    public static boolean isWifi() {
        Context context = CarEasyApplication.getContext();
        // Reading the active network needs the ACCESS_NETWORK_STATE permission.
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected active network of TYPE_WIFI counts; mobile data, no network or one
        // still connecting give false.
        return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }

    /** The phone's location service (GPS or network) is switched on. */
    public static boolean isLocationEnabled() {
        android.location.LocationManager manager = (android.location.LocationManager) CarEasyApplication.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts, so network location alone gives true even with GPS off.
        return manager != null && (manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
    }

    public static void installApkFromResult(File file, Activity activity) {
        installApk(file, activity);
    }

    public static void installApkAfterPermission(File file, Activity activity) {
        installApk(file, activity);
    }

    /** The height of all rows of the list plus its dividers (for a list inside a scroll view). */
    public static int getListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int height = 0;
        // Each row is made fresh by getView with no view to reuse and measured with MeasureSpec 0,
        // UNSPECIFIED in both directions, so its height is the height it asks for without a width
        // limit. Every row is inflated, so the cost grows with the list's length.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        // Dividers sit only between rows: three rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304. Math.max keeps an empty adapter at 0 instead of minus one divider. The list's
        // own padding is not added.
        return height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
    }

    public static int measureListHeight(ListView listView) {
        return getListViewHeight(listView);
    }

    public static int measureListViewHeight(ListView listView) {
        return getListViewHeight(listView);
    }

    /** Sizes the list to show all its rows. */
    public static void setListViewHeight(ListView listView) {
        // The list must already have layout params, that is sit in a parent layout;
        // setLayoutParams then asks for a new layout at the full height.
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = getListViewHeight(listView);
        listView.setLayoutParams(params);
    }

    public static void logDebug(Context context, String message) {
        // The tag is the context's simple class name, such as "MainTabActivity", or null without a
        // context.
        LogUtils.debug(context == null ? null : context.getClass().getSimpleName(), message);
    }

    /**
     * Deletes the named cache folder under the app's cache directory (files cached for that name,
     * e.g. the car pictures of the check lists). Preferences of the same name are left alone:
     * "user_info_car" also holds the login.
     */
    public static void clearCache(Context context, String name) {
        // Nothing is deleted for a null context or an empty name; the folder path is resolved
        // under getCacheDir.
        if (context == null || TextUtils.isEmpty(name)) {
            return;
        }
        deleteRecursively(new File(context.getCacheDir(), name));
    }

    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go before their folder because File.delete fails on a directory that is not
        // empty; a plain file has no children (listFiles gives null) and is deleted directly.
        // Failed deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** The phone's system as sent with orders: "Android " and the release, e.g. "Android 11". */
    public static String getPhoneSystem() {
        // Build.VERSION.RELEASE is the release string shown to users, so it may also read like
        // "Android 8.1.0".
        return "Android " + android.os.Build.VERSION.RELEASE;
    }
    /**
     * These forwarders all load the dispatch reasons through the dispatching module; the forms
     * without an organ ID pass "" as the organ ID.
     */
    public static void loadReasonList(android.content.Context context, com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.ReasonListCallback callback) { com.obvoto.careasy.dispatchingmodule.DispatchReasons.load(context, callback, ""); }
    public static void loadReasonList(android.content.Context context, com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.ReasonListCallback callback, String organId) { com.obvoto.careasy.dispatchingmodule.DispatchReasons.load(context, callback, organId); }
    public static void loadRejectReasons(android.content.Context context, com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.ReasonListCallback callback) { com.obvoto.careasy.dispatchingmodule.DispatchReasons.load(context, callback, ""); }
    public static void requestReasonIds(android.content.Context context, com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity.ReasonListCallback callback, String organId) { com.obvoto.careasy.dispatchingmodule.DispatchReasons.load(context, callback, organId); }
    /** The WeChat pay result (WXPayEntryActivity of either build) goes to this callback. */
    public static void setPayCallback(Context context, com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.common.pay.wechat.PayCallback callback) { com.obvoto.careasy.anhuigw.wxapi.WXPayEntryActivity.setPayCallback(callback); com.obvoto.careasy.baowuycx.wxapi.WXPayEntryActivity.setPayCallback(callback); }
    /**
     * A PayResultListener is accepted where a PayCallback is taken, so setPayCallback hands the
     * same listener to the payment entry activity of both app packages.
     */
    public static void setPayResultListener(Context context, com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.pay.common.listener.PayResultListener listener) { setPayCallback(context, listener); }
    /**
     * Builds the popup for the activity with the listener and the items and returns it.
     */
    public static com.obvoto.careasy.baselib.view.SelectPopup showSelectPopup(Activity activity, com.obvoto.careasy.baselib.view.SelectPopup.SelectPopupItemListener listener, List<String> items) { return new com.obvoto.careasy.baselib.view.SelectPopup(activity, listener, items); }
}

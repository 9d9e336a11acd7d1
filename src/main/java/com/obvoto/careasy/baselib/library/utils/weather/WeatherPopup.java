/*
 * Shows the current weather for the last saved coordinates in a header and offers a drop-down of
 * the coming days. The caller builds it with create, may chain setListener and setMaxForecastDays,
 * then calls loadWeather. loadWeather reads the saved longitude and latitude, builds the request
 * parameters and hands them with a callback to g.a().a. On success, show fills the text and icon
 * from the "now" object and arms a tap on weatherLayout. A tap calls showForecast, which reads
 * maxForecastDays and listener at tap time, so both may still be changed after loading.
 */
package com.obvoto.careasy.baselib.library.utils.weather;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.library.utils.DensityUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import heweather.com.weathernetsdk.a.g;
import heweather.com.weathernetsdk.a.h;
import heweather.com.weathernetsdk.view.HeWeatherConfig;

/**
 * The weather of the user's last location in the home top bar (condition icon and temperature) from the
 * HeWeather plugin service; a tap shows the coming days below the bar.
 */
public class WeatherPopup {

    private static final String DATA_URL = "http://api.p.weatherdt.com/plugin/data";
    /**
     * The condition code from the response and ".png" are appended to this prefix to build the
     * icon address.
     */
    private static final String ICON_URL = "http://api.p.weatherdt.com/sdk/static/images/cond-";

    /**
     * Called right after the forecast popup is shown, with that popup window.
     */
    public interface OnPopupShowListener {
        void onPopupShown(PopupWindow window);
    }

    private final Activity activity;
    private final LinearLayout weatherLayout;
    private final TextView toastView;
    private final ImageView imageView;
    private final View anchor;
    private OnPopupShowListener listener;
    /**
     * Caps the forecast rows; with 5 days in the response and the default 3, rows 0 to 2 are
     * shown.
     */
    private int maxForecastDays = 3;

    private WeatherPopup(Activity activity, LinearLayout weatherLayout, TextView toastView, ImageView imageView, View anchor) {
        this.activity = activity;
        this.weatherLayout = weatherLayout;
        this.toastView = toastView;
        this.imageView = imageView;
        this.anchor = anchor;
    }

    public static WeatherPopup create(Activity activity, LinearLayout weatherLayout, TextView toastView, ImageView imageView,
                                      View anchor) {
        return new WeatherPopup(activity, weatherLayout, toastView, imageView, anchor);
    }

    public WeatherPopup setListener(OnPopupShowListener listener) {
        this.listener = listener;
        return this;
    }

    public WeatherPopup setMaxForecastDays(int days) {
        this.maxForecastDays = days;
        return this;
    }

    /** Asks the weather for the location saved at the last fix (prefs mylonStr / mylanStr); nothing without one. */
    public void loadWeather() {
        SharedPreferences prefs = CommonUtils.getPreferences(activity, CommonUtils.USER_PREFS);
        String lon = prefs.getString("mylonStr", "");
        String lat = prefs.getString("mylanStr", "");
        // Both an empty value and the literal text "null" count as no saved coordinate, and then
        // no request is made.
        if (TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat) || "null".equals(lon) || "null".equals(lat)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Longitude comes first, joined by a comma, such as "116.4,39.9".
        params.put("location", lon + "," + lat);
        params.put("lang", "zh");
        // The key parameter is sent only when HeWeatherConfig holds a non-empty key.
        if (!TextUtils.isEmpty(HeWeatherConfig.getKey())) {
            params.put("key", HeWeatherConfig.getKey());
        }
        g.a().a(DATA_URL, params, new h() {
            @Override
            public void onError(Throwable throwable) {
                // A failure clears the text but leaves any earlier icon and tap handler in place.
                toastView.setText("");
            }

            @Override
            public void onSuccess(String body) {
                // A response that arrives while the activity is finishing is dropped, so no views
                // are filled for a closing screen.
                if (!activity.isFinishing()) {
                    show(body);
                }
            }
        });
    }

    private void show(String body) {
        try {
            JSONObject data = new JSONObject(body);
            // getJSONObject throws when "now" is missing, which lands in the catch and clears the
            // text; missing keys inside "now" give empty strings through optString, leaving only
            // the space and ℃.
            JSONObject now = data.getJSONObject("now");
            toastView.setText(now.optString("cond_txt") + " " + now.optString("tmp") + "℃");
            Glide.with(activity).load(ICON_URL + now.optString("cond_code") + ".png").into(imageView);
            // May be null when the response has no forecast array; showForecast then returns
            // without a popup. Each successful load replaces the tap handler with one holding the
            // new array.
            final JSONArray days = data.optJSONArray("daily_forecast");
            weatherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showForecast(days);
                }
            });
        } catch (Exception e) {
            toastView.setText("");
        }
    }

    /** One row per day ("date condition min~max℃"), at most maxForecastDays, below the top bar. */
    private void showForecast(JSONArray days) {
        if (days == null || days.length() == 0) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dp2px(activity, 12);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.WHITE);
        // Both bounds apply, and a setMaxForecastDays value of 0 or less leaves the popup with
        // padding only.
        for (int i = 0; i < days.length() && i < maxForecastDays; i++) {
            JSONObject day = days.optJSONObject(i);
            // A non-object entry is skipped but still uses up one index; with a cap of 3 and a bad
            // entry at index 1, only two rows appear.
            if (day == null) {
                continue;
            }
            TextView row = new TextView(activity);
            row.setTextColor(Color.DKGRAY);
            // Integer division: 12 dp at density 3 is 36 px of padding, giving 12 px above and
            // below each row.
            row.setPadding(0, padding / 3, 0, padding / 3);
            row.setText(day.optString("date") + "  " + day.optString("cond_txt_d") + "  "
                    + day.optString("tmp_min") + "~" + day.optString("tmp_max") + "℃");
            content.addView(row);
        }
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background together with setOutsideTouchable lets a touch outside the
        // focusable popup dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.showAsDropDown(anchor);
        if (listener != null) {
            listener.onPopupShown(window);
        }
    }
}

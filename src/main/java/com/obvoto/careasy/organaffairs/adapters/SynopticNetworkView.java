/*
 * Shows current weather for one location as views built in code inside this RelativeLayout. The
 * setters only store fields that are read when views are built, so they must be called before
 * loadWeather or fetchWeatherData for their values to show. loadWeather either uses the configured
 * location or, when it is empty, turns coordinates given to a callback into a search whose first
 * city id feeds fetchWeatherData. fetchWeatherData parses the response into condition,
 * temperature, alarm level, AQI label, wind and humidity and hands them to renderWeather, which
 * picks one of three builders by viewType. Width and height are shared: a layout listener
 * refreshes them, and each builder derives its sizes from them and then overwrites them.
 */
package com.obvoto.careasy.organaffairs.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import com.obvoto.careasy.organaffairs.R;

import heweather.com.weathernetsdk.a.c;
import heweather.com.weathernetsdk.a.f;
import heweather.com.weathernetsdk.a.g;
import heweather.com.weathernetsdk.a.h;
import heweather.com.weathernetsdk.a.i;
import heweather.com.weathernetsdk.bean.weatherNet.AllData;
import heweather.com.weathernetsdk.bean.weatherNet.Aqi;
import heweather.com.weathernetsdk.bean.weatherNet.Now;
import heweather.com.weathernetsdk.bean.weatherNet.Search;
import heweather.com.weathernetsdk.bean.weatherNet.SearchBasic;
import heweather.com.weathernetsdk.view.HeWeatherConfig;
import heweather.com.weathernetsdk.view.MyImageView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 天气插件
 */

public class SynopticNetworkView extends RelativeLayout implements View.OnClickListener {

    /**
     * View ids given to the condition icon, temperature text and alarm icon in all three layouts,
     * so each built tree can be looked up by the same ids whatever its viewType.
     */
    private final int conditionIconId = R.id.id_organaffairs_condition_icon;
    private final int temperatureTextId = R.id.id_organaffairs_temperature_text;
    private final int alarmIconId = R.id.id_organaffairs_alarm_icon;

    private Activity activity;
    /**
     * Size in pixels, written by the global layout listener and also overwritten by the builders.
     * Both start at 0, and while they are 0 the builders keep match-parent or wrap-content
     * container sizes.
     */
    private float width = 0;
    private float height = 0;
    /**
     * Applied to this view by each builder through setGravity; only setViewGravity changes it.
     */
    private int gravity = Gravity.CENTER;                   // view位置
    /**
     * A nonzero value replaces the four per-side paddings below in every builder.
     */
    private int padding = 0;                                // 内边距（view内容距离边框的距离）
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;
    /**
     * Read by createTextView when each TextView is created, so later changes don't recolor
     * existing text. It stays 0, which is fully transparent in ARGB, until setViewTextColor or
     * setViewStyle runs.
     */
    private int textColor;                                  // 文字颜色

    /**
     * Chooses the builder in renderWeather: "horizontal", "vertical" or "square"; any other
     * non-empty value builds nothing.
     */
    private String viewType = "horizontal";                 // 水平，竖直，方形
    /**
     * Inserted into each condition icon URL after "cond-"; "a-" also selects the black wind and
     * water images in the horizontal layout.
     */
    private String iconPrefix = "b-";                       // 天气图标前缀，黑色主题为 a-，默认 b-

    /**
     * Alias of this, used inside the anonymous callbacks where this would name the callback
     * object.
     */
    private SynopticNetworkView selfView;

    public SynopticNetworkView(Context context) {
        this(context, null);
    }

    public SynopticNetworkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity: it is cast and kept for building views, and any other
     * Context type throws ClassCastException here. The listener runs after every layout pass, so
     * width and height follow the latest measured size and replace values a builder wrote.
     */
    @SuppressLint("RtlHardcoded")
    public SynopticNetworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        selfView = this;
        selfView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                width = selfView.getWidth();
                height = selfView.getHeight();
            }
        });
    }

    /**
     * A null or empty type keeps the previous value, so viewType never becomes empty.
     */
    public void setViewType(String type) {
        if (!TextUtils.isEmpty(type)) {
            viewType = type;
        }
    }

    /**
     * @param g left, right, center
     */
    @SuppressLint("RtlHardcoded")
    public void setViewGravity(String g) {
        // g must not be null, since a switch on a null String throws NullPointerException. Any
        // unknown value, such as "top", centers the content as "center" does.
        switch (g) {
            case "left":
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case "right":
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            case "center":
                gravity = Gravity.CENTER;
                break;
            default:
                gravity = Gravity.CENTER;
                break;
        }
    }

    /**
     * Passed to setPadding as pixels on the content container, and used only while padding is 0.
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setViewTextColor(int color) {
        textColor = color;
    }

    /**
     * Any value other than "black", null included, gives the blue background, white text and "b-"
     * icons. This overrides an earlier setViewTextColor, and a later setViewTextColor overrides
     * the color set here.
     */
    public void setViewStyle(String style) {
        if ("black".equals(style)) {
            iconPrefix = "a-";
            selfView.setBackgroundResource(R.drawable.organaffairs_weather_background);
            textColor = Color.BLACK;
        } else {
            iconPrefix = "b-";
            selfView.setBackgroundColor(Color.parseColor("#064FAB"));
            textColor = Color.WHITE;
        }
    }

    /**
     * Registers this view as its own click listener, then takes one of two paths: with a
     * configured location it fetches weather directly; otherwise it hands c.a a callback whose
     * getLocationXY turns the given x and y into a search. An error on that path is only logged
     * and nothing is rendered.
     */
    public void loadWeather() {
        String location = HeWeatherConfig.getLocation();
        selfView.setOnClickListener(selfView);
        if (TextUtils.isEmpty(location)) {
            c.a(activity, new c.a() {
                @Override
                public void getLocationXY(double x, double y) {
                    Log.i("freeSky", "getLocationXY: " + x + "" + y);
                    // Keeps the first six characters of each coordinate, e.g. 116.397128 becomes
                    // "116.39" and 39.9075 becomes "39.907". A decimal string shorter than six
                    // characters, such as "0.0", is kept whole.
                    String xS = String.valueOf(x).substring(0, Math.min(6, String.valueOf(x).length()));
                    String yS = String.valueOf(y).substring(0, Math.min(6, String.valueOf(y).length()));
                    // Joined as "x,y", e.g. "116.39,39.907", which searchLocation sends as its
                    // location parameter.
                    String xy = xS + "," + yS;
                    searchLocation(xy);
                }

                @Override
                public void getLocationError(String error) {
                    Log.i("freeSky", "getLocationError: " + error);
                }
            });
        } else {
            fetchWeatherData(location);
        }
    }

    /**
     * Sends the coordinate string with fixed lang, group and number values and passes the first
     * match's id to fetchWeatherData. Errors are only logged, so a failed search renders nothing.
     */
    private void searchLocation(String location) {
        HashMap<String, String> paras = new HashMap<>();
        paras.put("location", location);
        paras.put("lang", "zh");
        paras.put("group", "cn");
        paras.put("number", "3");
        paras.put("key", "YOUR_HEWEATHER_SEARCH_KEY");
        g.a().a("https://search.heweather.net/sdk/find", paras, Search.class, new f<Search>() {
            @Override
            public void onError(Throwable throwable) {
                Log.i("freeSky", "getSearchError: ", throwable);
            }

            @Override
            public void onSuccess(List<Search> list) {
                Log.i("freeSky", "getSearchSuccess");
                // Uses only the first search result and its first basic entry. An empty list here,
                // or a null or empty basic list, skips the weather fetch without any log.
                List<SearchBasic> basics = list.isEmpty() ? null : list.get(0).getBasic();
                if (basics != null && !basics.isEmpty()) {
                    String cid = basics.get(0).getCid();
                    // Removes every "CN" in the id, e.g. "CN123" becomes "123", before it is used
                    // as the location. A null cid would throw here.
                    cid = cid.replace("CN", "");
                    fetchWeatherData(cid);
                }

            }
        });
    }

    /**
     * Public, so a caller with a known location can skip the search. It issues two requests: the
     * first only assigns its response string to b.d and ignores errors; the second carries the
     * configured key and is the one that leads to rendering.
     */
    public void fetchWeatherData(String location) {
        heweather.com.weathernetsdk.a.b.c = location;
        HashMap<String, String> paras = new HashMap<>();
        paras.put("location", location);
        g.a().a("http://api.p.weatherdt.com/h5/url", paras, new h() {
            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onSuccess(String s) {
                heweather.com.weathernetsdk.a.b.d = s;
            }
        });

        c.a();

        HashMap<String, String> params = new HashMap<>();
        params.put("key", HeWeatherConfig.getKey());
        params.put("location", location);
        g.a().a("http://api.p.weatherdt.com/plugin/data", params, new h() {
            @Override
            public void onError(Throwable throwable) {
                Log.e("freeSky", "onError: ", throwable);
            }

            @Override
            public void onSuccess(String s) {
                Log.i("freeSky", "onSuccess: " + s);
                try {
                    // The response is read twice: as a JSONObject to pull the "now" and "aqi"
                    // members as strings, and through Gson into AllData for the alarm list. A
                    // missing "now" or "aqi" member throws JSONException, which is caught below,
                    // so nothing renders.
                    JSONObject jsonObject = new JSONObject(s);
                    AllData data = new Gson().fromJson(s, AllData.class);
                    Now now = new Gson().fromJson(jsonObject.getString("now"), Now.class);
                    List<AllData.AlarmBean> alarm = null;
                    // This is a plain substring test on the whole response, so any occurrence of
                    // "alarm", even inside another value, lets data.getAlarm() be read; otherwise
                    // alarm stays null.
                    if (s.contains("alarm")) {
                        alarm = data.getAlarm();
                    }
                    Aqi aqi = new Gson().fromJson(jsonObject.getString("aqi"), Aqi.class);
                    String condition = now.getCode(); // 天气状况
                    String temperature = now.getTmp(); // 气温
                    String level = null; // 气象预警等级
                    if (alarm != null && !alarm.isEmpty()) {
                        // Only the first alarm's level is shown. An empty alarm list leaves level
                        // null.
                        level = alarm.get(0).getLevel();
                    }
                    // "污染" is stripped before parsing, e.g. "120污染" gives 120, which maps to "轻度".
                    // A value that still isn't an integer throws NumberFormatException, which is
                    // caught below and skips rendering.
                    String aqiNumber = aqi.getAqi().replaceAll("污染", "");  // AQI
                    String aqiResult = getAqiLevel(Integer.parseInt(aqiNumber));
                    String windScale = now.getWind_sc();
                    String humidity = now.getHum();
                    // Each successful response adds another container through the builders; views
                    // from earlier calls are not removed here.
                    renderWeather(condition, temperature, level, aqiResult, windScale, humidity);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty viewType falls back to the horizontal layout and an unrecognized one adds nothing.
     * Only the horizontal layout receives AQI, wind and humidity.
     */
    private void renderWeather(String condition, String temperature, String level, String aqi, String windScale, String humidity) {
        if (!TextUtils.isEmpty(viewType)) {
            switch (viewType) {
                case "horizontal":
                    addHorizontalLayout(activity, gravity, condition, temperature, level, aqi, windScale, humidity);
                    break;
                case "vertical":
                    addVerticalLayout(activity, gravity, condition, temperature, level);
                    break;
                case "square":
                    addSquareLayout(activity, gravity, condition, temperature, level);
                    break;
                default:
                    break;
            }
        } else {
            addHorizontalLayout(activity, gravity, condition, temperature, level, aqi, windScale, humidity);
        }
    }

    /*
     * VERTICAL
     */
    private void addVerticalLayout(Context context, int gravity, String condition, String temperature, String level) {
        // Builds a fixed square with the temperature text, plus the alarm icon beside it when
        // level is set, stacked over the condition icon. Sizes come from unit, a 48th of the
        // current height: height 96 gives unit 2, a 72 by 72 container, a 20 px alarm icon and a
        // 48 px condition icon. With height 0 the container matches the parent and both icons get
        // 0 size.
        ImageView icon;
        TextView textView;
        RelativeLayout containerLayout;
        LinearLayout.LayoutParams iconParams;
        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        float unit = height / 48f;
        if (height != 0) {
            width = unit * 36;
            height = unit * 36;
            containerLayoutParams = new LayoutParams((int) width, (int) height);
        }
        // i.a() picks the icon variant: a value below 6 or above 18 appends "n", otherwise "d", so
        // 20 gives "n" and 12 gives "d". The suffix ends the name after iconPrefix and condition,
        // as in cond-b-<condition>n.png.
        long time = i.a();
        String dn = "d";
        if (time < 6 || time > 18) {
            dn = "n";
        }

        containerLayout = new RelativeLayout(context);
        containerLayout.setLayoutParams(containerLayoutParams);
        selfView.setGravity(gravity);
        // The same padding rule is repeated in each builder: nonzero padding wins over the
        // per-side values.
        if (this.padding == 0) {
            containerLayout.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
        } else {
            containerLayout.setPadding(this.padding, this.padding, this.padding, this.padding);
        }

        RelativeLayout.LayoutParams iconTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout iconTextLayout = new LinearLayout(context);
        iconTextLayout.setLayoutParams(iconTextLayoutParams);
        iconTextLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams textLayoutParams;

        // With an alarm, the text only wraps its width so the alarm icon fits beside it, and the
        // font size drops from 12 to 10.
        if (!TextUtils.isEmpty(level)) {
            textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        } else {
            textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        textView = createTextView(context, temperatureTextId, temperature + "℃");
        if (!TextUtils.isEmpty(level)) {
            textView.setTextSize(10);
        } else {
            textView.setTextSize(12);
        }

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        RelativeLayout textViewLayout = new RelativeLayout(context);
        textViewLayout.setGravity(Gravity.CENTER);
        textViewLayout.addView(textView, textParams);
        textLayout.addView(textViewLayout, textLayoutParams);

        // The alarm icon is 10 units square, 20 px at unit 2, and is added only when level is
        // non-empty; level2png supplies the color part of its file name.
        LinearLayout.LayoutParams alarmIconParams = new LinearLayout.LayoutParams((int) (unit * 10), (int) (unit * 10));
        if (!TextUtils.isEmpty(level)) {
            icon = createIcon(context, alarmIconId, "http://api.p.weatherdt.com/sdk/static/images/alarm-" + level2png(level) + ".png");
            textLayout.addView(icon, alarmIconParams);
        }
        iconTextLayout.addView(textLayout);

        icon = createIcon(context, conditionIconId, "http://api.p.weatherdt.com/sdk/static/images/cond-" + iconPrefix + condition + dn + ".png");
        iconParams = new LinearLayout.LayoutParams((int) (unit * 24), (int) (unit * 24));
        iconTextLayout.addView(icon, iconParams);
        containerLayout.setGravity(Gravity.CENTER);
        containerLayout.addView(iconTextLayout);
        selfView.addView(containerLayout);
    }

    /*
     * SQUARE
     */
    private void addSquareLayout(Context context, int gravity, String condition, String temperature, String alarm) {
        // Builds a wide block with an optional alarm icon stacked over the temperature on the left
        // and the condition icon on the right. The width depends on the temperature string: at
        // height 96, unit is 2, so "25" gives 100 by 48 px and "-10" gives 140 by 48 px, height
        // being halved to 24 units. With height 0 the container matches the parent.
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        float unit = height / 48f;
        if (height != 0) {
            if (temperature.length() <= 2) {
                width = unit * 50;
            } else {
                width = unit * 70;
            }
            height = unit * 24;

            containerLayoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
        }
        long time = i.a();
        String dn = "d";
        if (time < 6 || time > 18) {
            dn = "n";
        }

        RelativeLayout containerLayout = new RelativeLayout(context);
        containerLayout.setLayoutParams(containerLayoutParams);
        selfView.setGravity(gravity);
        if (this.padding == 0) {
            containerLayout.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
        } else {
            containerLayout.setPadding(this.padding, this.padding, this.padding, this.padding);
        }

        RelativeLayout.LayoutParams iconTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout iconTextLayout = new LinearLayout(context);
        iconTextLayout.setOrientation(LinearLayout.HORIZONTAL);
        iconTextLayout.setLayoutParams(iconTextLayoutParams);

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);

        // The alarm icon is 12 units square and sits above the text only when alarm is non-empty.
        LinearLayout.LayoutParams alertLayoutParams = new LinearLayout.LayoutParams((int) (unit * 12), (int) (unit * 12));
        if (!TextUtils.isEmpty(alarm)) {
            ImageView alertIcon = createIcon(context, alarmIconId, "http://api.p.weatherdt.com/sdk/static/images/alarm-" + level2png(alarm) + ".png");
            textLayout.addView(alertIcon, alertLayoutParams);
        }

        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView textView = createTextView(context, temperatureTextId, temperature + "℃");
        if (!TextUtils.isEmpty(alarm)) {
            textView.setTextSize(10);
        } else {
            textView.setTextSize(12);
        }
        RelativeLayout textViewLayout = wrapFullHeight(context, textView);
        textLayout.addView(textViewLayout, textLayoutParams);
        iconTextLayout.addView(textLayout);

        // The condition icon is 24 units wide and fills the row height.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (unit * 24), LayoutParams.MATCH_PARENT);
        ImageView icon = createIcon(context, conditionIconId, "http://api.p.weatherdt.com/sdk/static/images/cond-" + iconPrefix + condition + dn + ".png");
        iconTextLayout.addView(icon, iconParams);
        containerLayout.setGravity(Gravity.CENTER);
        containerLayout.addView(iconTextLayout);
        selfView.addView(containerLayout);
    }

    /*
     * HORIZON
     */
    @SuppressLint("ResourceType")
    private void addHorizontalLayout(Context context, int gravity, String condition, String temperature, String level, String aqi, String windScale, String humidity) {
        // Builds one row: condition icon, temperature, optional alarm icon, an AQI color bar over
        // its label, wind icon and scale, then water icon and humidity. unit comes from the height
        // before it is reassigned; when width is known, height becomes width times 48/366, so
        // width 732 gives 96 while unit still reflects the older height. If height was 0, unit is
        // 0 and every icon sized from it collapses.
        LayoutParams containerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        float unit = height / 48f;
        if (width != 0) {
            height = width * 48f / 366f;
            containerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) height);
        }
        RelativeLayout containerLayout = new RelativeLayout(context);
        containerLayout.setLayoutParams(containerLayoutParams);
        selfView.setGravity(gravity);
        // 内部边距
        if (this.padding == 0) {
            containerLayout.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
        } else {
            containerLayout.setPadding(this.padding, this.padding, this.padding, this.padding);
        }
        long time = i.a();
        String dn = "d";
        if (time < 6 || time > 18) {
            dn = "n";
        }

        // At unit 2 the condition icon is 48 px wide, the alarm icon 32 px, and the wind and water
        // icons 28 px each.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (unit * 24), LayoutParams.MATCH_PARENT);
        RelativeLayout iconWrapper = wrapCentered(context, createIcon(context, conditionIconId, "http://api.p.weatherdt.com/sdk/static/images/cond-" + iconPrefix + condition + dn + ".png"));

        LinearLayout.LayoutParams temperatureParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        RelativeLayout tempWrapper = wrapCentered(context, createTextView(context, temperatureTextId, temperature + "℃"));

        LinearLayout.LayoutParams alarmParams = new LinearLayout.LayoutParams((int) (unit * 16), LayoutParams.MATCH_PARENT);
        ImageView alertIcon = new ImageView(context);
        // alertIcon starts as an empty ImageView and joins the row only when level is non-empty,
        // below.
        if (!TextUtils.isEmpty(level)) {
            alertIcon = createIcon(context, alarmIconId, "http://api.p.weatherdt.com/sdk/static/images/alarm-" + level2png(level) + ".png");
        }

        // kuang is a bar 1 unit high, colored by getAqiColor. One-character labels such as 优 and 良
        // get 8 units of width and longer labels get 17, i.e. 16 or 34 px at unit 2. aqi must not
        // be null, since both getAqiColor and length() use it.
        ImageView kuang = new ImageView(context);
        kuang.setId(R.id.id_organaffairs_qi_icon);
        kuang.setBackgroundColor(getAqiColor(aqi));
        LinearLayout.LayoutParams kuangParams;
        if (aqi.length() == 1) {
            kuangParams = new LinearLayout.LayoutParams((int) (unit * 8), (int) (unit * 1));
        } else {
            kuangParams = new LinearLayout.LayoutParams((int) (unit * 17), (int) (unit * 1));
        }
        kuang.setPadding(5, 0, 5, 0);
        RelativeLayout qiTextWrapper = wrapCentered(context, createTextView(context, R.id.id_organaffairs_qi_text, aqi));
        qiTextWrapper.setPadding(3, 0, 3, 0);
        LinearLayout.LayoutParams qiTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (unit * 14));
        LinearLayout qiLayout = new LinearLayout(context);
        qiLayout.setOrientation(LinearLayout.VERTICAL);
        qiLayout.addView(kuang, kuangParams);
        qiLayout.addView(qiTextWrapper, qiTextParams);
        qiLayout.setPadding(5, 0, 5, 5);
        LinearLayout.LayoutParams qiParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        RelativeLayout qiWrapper = new RelativeLayout(context);
        qiWrapper.setGravity(Gravity.CENTER);
        qiWrapper.addView(qiLayout);

        LinearLayout.LayoutParams windIconParams = new LinearLayout.LayoutParams((int) (unit * 14), LayoutParams.MATCH_PARENT);
        ImageView windIcon = createIcon(context, R.id.id_organaffairs_wind_icon, "http://api.p.weatherdt.com/sdk/static/images/wind.png");
        // iconPrefix is "a-" only after setViewStyle("black"), so the black wind and water images
        // go with the "a-" condition icons.
        if ("a-".equals(iconPrefix)) {
            windIcon = createIcon(context, R.id.id_organaffairs_wind_icon, "http://api.p.weatherdt.com/sdk/static/images/wind-black.png");
        }

        // windScale and humidity are shown as received with a unit appended, so a null value
        // prints as "null级" or "null%".
        TextView windText = createTextView(context, R.id.id_organaffairs_wind_text, windScale + "级");
        LinearLayout.LayoutParams windParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        RelativeLayout windWrapper = wrapCentered(context, windText);

        LinearLayout.LayoutParams shuiParams = new LinearLayout.LayoutParams((int) (unit * 14), LayoutParams.MATCH_PARENT);
        ImageView shuiIcon = createIcon(context, R.id.id_organaffairs_sd_icon, "http://api.p.weatherdt.com/sdk/static/images/water.png");
        if ("a-".equals(iconPrefix)) {
            shuiIcon = createIcon(context, R.id.id_organaffairs_sd_icon, "http://api.p.weatherdt.com/sdk/static/images/water-black.png");
        }

        TextView shuiText = createTextView(context, R.id.id_organaffairs_sd_text, humidity + "%");
        LinearLayout.LayoutParams shuiTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        RelativeLayout shuiWrapper = wrapCentered(context, shuiText);

        // The order of the addView calls is the left-to-right order of the row.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(iconWrapper, iconParams);
        layout.addView(tempWrapper, temperatureParams);
        if (!TextUtils.isEmpty(level)) {
            layout.addView(alertIcon, alarmParams);
        }
        layout.addView(qiWrapper, qiParams);
        layout.addView(windIcon, windIconParams);
        layout.addView(windWrapper, windParams);
        layout.addView(shuiIcon, shuiParams);
        layout.addView(shuiWrapper, shuiTextParams);

        layout.setPadding(3, 5, 5, 5);
        layout.setLayoutParams(containerLayoutParams);
        containerLayout.addView(layout, shuiTextParams);
        selfView.addView(containerLayout);
    }

    /**
     * The wrapper centers the child at its wrap-content size, and takes whatever LayoutParams it
     * is added with, so a match-parent row height still centers the child vertically.
     */
    private RelativeLayout wrapCentered(Context context, View child) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout layout = new RelativeLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(child, params);
        return layout;
    }

    /**
     * Unlike wrapCentered, the child fills the wrapper's height, so vertical centering of text
     * relies on the TextView's own gravity.
     */
    private RelativeLayout wrapFullHeight(Context context, View child) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout layout = new RelativeLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(child, params);
        return layout;
    }

    /**
     * Every icon gets the given id, CENTER_INSIDE scaling and 3 px padding on each side; the url
     * goes to MyImageView.setImageURL.
     */
    private ImageView createIcon(Context context, int id, String url) {
        MyImageView icon;
        icon = new MyImageView(context);
        icon.setId(id);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        icon.setImageURL(url);
        icon.setPadding(3, 3, 3, 3);
        return icon;
    }

    /**
     * The text is one line and centered, and its color is taken from textColor at this moment.
     */
    private TextView createTextView(Context context, int id, String text) {
        TextView textView = new TextView(context);
        textView.setId(id);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(textColor);
        return textView;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Maps the Chinese alarm color names to the suffix used in alarm-<color>.png, e.g. "橙色" gives
     * "orange". Any other level falls back to "white", and a null level throws in the switch.
     */
    private String level2png(String level) {
        String color;
        switch (level) {
            case "白色":
                color = "white";
                break;
            case "黄色":
                color = "yellow";
                break;
            case "蓝色":
                color = "blue";
                break;
            case "橙色":
                color = "orange";
                break;
            case "红色":
                color = "red";
                break;
            default:
                color = "white";
                break;
        }
        return color;
    }

    /**
     * 将数字空气质量指数转换成汉字说明
     */
    private String getAqiLevel(int number) {
        // Upper bounds are inclusive: 50 gives 优, 51 gives 良, 150 gives 轻度 and 251 gives 严重.
        // Negative numbers fall into the first band.
        if (number <= 50) {
            return "优";
        } else if (number <= 100) {
            return "良";
        } else if (number <= 150) {
            return "轻度";
        } else if (number <= 200) {
            return "中度";
        } else if (number <= 250) {
            return "重度";
        } else {
            return "严重";
        }
    }

    /**
     * Takes the label from getAqiLevel, not the number. An unknown label gets the same color as 优,
     * and a null label throws NullPointerException in the switch.
     */
    private static int getAqiColor(String aqilevel) {
        int result;
        switch (aqilevel) {
            case "优":
                result = Color.parseColor("#59c90e");
                break;
            case "良":
                result = Color.parseColor("#FDCA26");
                break;
            case "轻度":
                result = Color.parseColor("#FA6D1D");
                break;
            case "中度":
                result = Color.parseColor("#E2302A");
                break;
            case "重度":
                result = Color.parseColor("#F81417");
                break;
            case "严重":
                result = Color.parseColor("#560614");
                break;
            default:
                result = Color.parseColor("#59c90e");
                break;
        }
        return result;
    }
}

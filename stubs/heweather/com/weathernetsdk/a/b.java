// Stand-in for the HeWeather plugin SDK 2.1 (vendor jar, not served; a weather server): only the members the app calls. Package "a" keeps the one-letter names the vendor jar itself ships.
package heweather.com.weathernetsdk.a;

/** The plugin's shared values: c the location id being shown, d the H5 page URL. */
public class b {

    public static String c;
    public static String d;
}

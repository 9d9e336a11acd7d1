// Stand-in for the HeWeather plugin SDK 2.1 (vendor jar, not served; a weather server): only the members the app calls. Package "a" keeps the one-letter names the vendor jar itself ships.
package heweather.com.weathernetsdk.view;

public class HeWeatherConfig {

    private static String key;
    private static String location;

    public static void init(String key, String location) {
        HeWeatherConfig.key = key;
        HeWeatherConfig.location = location;
    }

    public static String getKey() {
        return key;
    }

    public static String getLocation() {
        return location;
    }
}

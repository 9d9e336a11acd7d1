// Stand-in for the HeWeather plugin SDK 2.1 (vendor jar, not served; a weather server): only the members the app calls. Package "a" keeps the one-letter names the vendor jar itself ships.
package heweather.com.weathernetsdk.a;

import java.util.Calendar;

public class i {

    /** The hour of the day now (0-23). */
    public static long a() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}

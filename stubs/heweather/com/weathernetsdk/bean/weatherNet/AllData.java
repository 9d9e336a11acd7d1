// Stand-in for the HeWeather plugin SDK 2.1 (vendor jar, not served; a weather server): only the members the app calls. Package "a" keeps the one-letter names the vendor jar itself ships.
package heweather.com.weathernetsdk.bean.weatherNet;

import java.util.List;

/** The plugin data answer; the app reads its alarms. */
public class AllData {

    private List<AlarmBean> alarm;

    public List<AlarmBean> getAlarm() {
        return alarm;
    }

    public static class AlarmBean {

        private String level;

        public String getLevel() {
            return level;
        }
    }
}

// Stand-in for the HeWeather plugin SDK 2.1 (vendor jar, not served; a weather server): only the members the app calls. Package "a" keeps the one-letter names the vendor jar itself ships.
package heweather.com.weathernetsdk.bean.weatherNet;

/** The weather now: condition code, temperature, humidity, wind scale. */
public class Now {

    private String code;
    private String tmp;
    private String hum;
    private String wind_sc;

    public String getCode() {
        return code;
    }

    public String getTmp() {
        return tmp;
    }

    public String getHum() {
        return hum;
    }

    public String getWind_sc() {
        return wind_sc;
    }
}

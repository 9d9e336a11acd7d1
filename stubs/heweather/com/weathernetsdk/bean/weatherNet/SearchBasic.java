// Stand-in for the HeWeather plugin SDK 2.1 (vendor jar, not served; a weather server): only the members the app calls. Package "a" keeps the one-letter names the vendor jar itself ships.
package heweather.com.weathernetsdk.bean.weatherNet;

/** A found city: its id (e.g. CN101010100). */
public class SearchBasic {

    private String cid;

    public String getCid() {
        return cid;
    }
}

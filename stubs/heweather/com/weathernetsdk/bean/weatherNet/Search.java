// Stand-in for the HeWeather plugin SDK 2.1 (vendor jar, not served; a weather server): only the members the app calls. Package "a" keeps the one-letter names the vendor jar itself ships.
package heweather.com.weathernetsdk.bean.weatherNet;

import java.util.List;

public class Search {

    private List<SearchBasic> basic;

    public List<SearchBasic> getBasic() {
        return basic;
    }
}

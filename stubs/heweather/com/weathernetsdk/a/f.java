// Stand-in for the HeWeather plugin SDK 2.1 (vendor jar, not served; a weather server): only the members the app calls. Package "a" keeps the one-letter names the vendor jar itself ships.
package heweather.com.weathernetsdk.a;

import java.util.List;

/** Answer of a list request. */
public interface f<T> {

    void onError(Throwable throwable);

    void onSuccess(List<T> list);
}

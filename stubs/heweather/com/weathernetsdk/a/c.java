// Stand-in for the HeWeather plugin SDK 2.1 (vendor jar, not served; a weather server): only the members the app calls. Package "a" keeps the one-letter names the vendor jar itself ships.
package heweather.com.weathernetsdk.a;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/** Location helper: a(context, listener) reports the device's last known position (longitude, latitude); a() stops. */
public class c {

    public interface a {
        void getLocationXY(double longitude, double latitude);

        void getLocationError(String error);
    }

    private static a listener;

    public static void a(Context context, a callback) {
        listener = callback;
        Location location = null;
        String error = "no location";
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            error = e.getMessage();
        }
        final Location found = location;
        final String message = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                a current = listener;
                if (current == null) {
                    return;
                }
                if (found != null) {
                    current.getLocationXY(found.getLongitude(), found.getLatitude());
                } else {
                    current.getLocationError(message);
                }
            }
        });
    }

    public static void a() {
        listener = null;
    }
}

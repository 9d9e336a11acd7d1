// Stand-in for the Baidu Map SDK search (not served; a map server): only the members the app calls.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The places the searches of this stand-in look in, in place of the map server: the JSON array in the
 * file named by the system property baidu.places (default stubs/baidu-places.json under the working
 * directory), each element {"uid","name","address","province","city","area","lat","lng"} (bd09ll);
 * a bus line is a place without lat/lng that BusLineSearch finds by its uid, with "stops" (names in
 * order), "startTime" and "endTime" (HH:mm), and so comes up in no search around a point.
 * Without that file there are no places and every search finds nothing. Results reach their
 * listeners on the main thread.
 */
public final class LocalPlaces {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static List<PoiInfo> places;
    private static JSONArray entries;
    private static String loadedFrom;

    private LocalPlaces() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static synchronized List<PoiInfo> all() {
        String path = System.getProperty("baidu.places", "stubs/baidu-places.json");
        if (places == null || !path.equals(loadedFrom)) {
            places = load(path);
            loadedFrom = path;
        }
        return places;
    }

    private static List<PoiInfo> load(String path) {
        List<PoiInfo> list = new ArrayList<>();
        entries = new JSONArray();
        if (!new File(path).isFile()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            entries = array;
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PoiInfo info = new PoiInfo();
                info.uid = o.optString("uid", String.valueOf(i + 1));
                info.name = o.optString("name", null);
                info.address = o.optString("address", null);
                info.province = o.optString("province", null);
                info.city = o.optString("city", null);
                info.area = o.optString("area", null);
                info.location = o.has("lat") ? new LatLng(o.getDouble("lat"), o.getDouble("lng")) : null;
                list.add(info);
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't read places from " + path, e);
        }
        return list;
    }

    private static boolean sameCity(String wanted, String city) {
        if (wanted == null || wanted.isEmpty()) {
            return true;
        }
        if (city == null) {
            return false;
        }
        String a = wanted.endsWith("市") ? wanted.substring(0, wanted.length() - 1) : wanted;
        String b = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        return a.equals(b);
    }

    private static boolean matches(PoiInfo info, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String k = keyword.trim();
        return (info.name != null && info.name.contains(k)) || (info.address != null && info.address.contains(k));
    }

    /** Places of the city whose name or address contains the keyword. */
    public static List<PoiInfo> inCity(String city, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo info : all()) {
            if (sameCity(city, info.city) && matches(info, keyword)) {
                found.add(info);
            }
        }
        return found;
    }

    /** Places within radius metres of the centre that match the keyword, nearest first. */
    public static List<PoiInfo> nearby(final LatLng center, int radius, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo info : all()) {
            if (info.location != null && DistanceUtil.getDistance(center, info.location) <= radius && matches(info, keyword)) {
                found.add(info);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(center, a.location), DistanceUtil.getDistance(center, b.location));
            }
        });
        return found;
    }

    public static PoiInfo byUid(String uid) {
        for (PoiInfo info : all()) {
            if (info.uid != null && info.uid.equals(uid)) {
                return info;
            }
        }
        return null;
    }

    /** The file's element of the place with the uid, for what a PoiInfo doesn't hold (a bus line's stops); null when none. */
    public static synchronized JSONObject entry(String uid) {
        List<PoiInfo> list = all();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).uid.equals(uid)) {
                return entries.optJSONObject(i);
            }
        }
        return null;
    }

    /** The place of the city whose address or name is the given one (or contains it). */
    public static PoiInfo byAddress(String city, String address) {
        if (address == null) {
            return null;
        }
        PoiInfo partial = null;
        for (PoiInfo info : inCity(city, null)) {
            if (address.equals(info.address) || address.equals(info.name)) {
                return info;
            }
            if (partial == null && matches(info, address)) {
                partial = info;
            }
        }
        return partial;
    }

    /** One page of a list. */
    public static <T> List<T> page(List<T> list, int pageNum, int pageCapacity) {
        int from = Math.max(0, pageNum) * pageCapacity;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageCapacity)));
    }
}

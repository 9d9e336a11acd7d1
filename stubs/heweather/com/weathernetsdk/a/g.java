// Stand-in for the HeWeather plugin SDK 2.1 (vendor jar, not served; a weather server): only the members the app calls. Package "a" keeps the one-letter names the vendor jar itself ships.
package heweather.com.weathernetsdk.a;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The plugin's HTTP client: GET url?params on a background thread, answers on the main thread. */
public class g {

    private static final g INSTANCE = new g();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static g a() {
        return INSTANCE;
    }

    /** GETs the text of url with the parameters. */
    public void a(final String url, final Map<String, String> params, final h callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = get(url, params);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    /** GETs a JSON list (the answer itself, or the first array among its fields) of beans of the class. */
    public <T> void a(final String url, final Map<String, String> params, final Class<T> type, final f<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = get(url, params).trim();
                    JSONArray array = body.startsWith("[") ? new JSONArray(body) : firstArray(new JSONObject(body));
                    final List<T> list = new ArrayList<>();
                    for (int k = 0; array != null && k < array.length(); k++) {
                        list.add(gson.fromJson(array.get(k).toString(), type));
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(list);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    private static JSONArray firstArray(JSONObject object) {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            Object value = object.opt(keys.next());
            if (value instanceof JSONArray) {
                return (JSONArray) value;
            }
        }
        return null;
    }

    private static String get(String url, Map<String, String> params) throws IOException {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        int code = connection.getResponseCode();
        if (code != 200) {
            throw new IOException("HTTP " + code + " for " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}

/*
 * Runs one server call per execute. The parameters are turned into strings and the progress view
 * is shown; then request() runs on the shared pool, where fetch() builds a GET, multipart or form
 * POST and sends it through HttpRequestManager's OkHttp client with the app's headers, returning
 * the body for parse(). The parsed map or an error map is posted back to the main thread, which
 * hides the progress view and, unless cancel() ran, passes the map to deliver(). The call and
 * cancelled fields are shared by the caller's thread, the worker thread and the main thread, hence
 * volatile.
 */
package com.obvoto.careasy.baselib.library.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.obvoto.careasy.baselib.CarEasyApplication;
import com.obvoto.careasy.baselib.library.cache.JsonUtils;
import com.obvoto.careasy.baselib.library.httputils.HttpRequestManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request to the app's server: posts the parameters as a form (an "image" that names a local
 * file as a multipart upload) on a background thread and hands the parsed answer to the callback on
 * the main thread.
 */
public class RequestTask {

    /** Form POST (the default). */
    public static final int METHOD_POST = 0;
    /** GET with the parameters in the query. */
    public static final int METHOD_GET = 2;

    /**
     * A cached pool starts a new thread when none is idle and reuses idle ones, so tasks run side
     * by side instead of queuing.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Receives the answer: the top level of the JSON with nested objects and arrays as JSON
     * strings, and the parameters that were sent.
     */
    public interface RequestCallback {
        void onResult(Map<String, Object> result, Map<String, String> params);
    }

    protected final Context context;
    protected final View progressView;
    /**
     * Bound to the main looper, so results reach the callback on the UI thread whichever thread
     * ran the call.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected RequestCallback callback;
    protected int method = METHOD_POST;
    protected int mode;
    protected int requestType;
    protected int loadingMode;
    protected int dialogMode;
    protected int toastMode;
    protected boolean cacheEnabled;
    protected boolean showLoading = true;
    protected int loadingMessage;
    /**
     * Counts the extra attempts made after an IOException; 0 means a single attempt.
     */
    protected int retryCount;
    protected boolean async = true;
    protected int timeoutMillis;
    private volatile Call call;
    private volatile boolean cancelled;

    public RequestTask(Context context, View progressView) {
        this.context = context;
        this.progressView = progressView;
    }

    /**
     * setCallback, setRequestCallback, setOnRequestCallback, setOnRequestResultListener,
     * setOnResultListener and setOnResponseListener all write the one callback field, so the last
     * call wins.
     */
    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public void setRequestCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public void setOnRequestCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public void setOnRequestResultListener(RequestCallback callback) {
        this.callback = callback;
    }

    public void setOnResultListener(RequestCallback callback) {
        this.callback = callback;
    }

    public void setOnResponseListener(RequestCallback callback) {
        this.callback = callback;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setRequestMethod(int method) {
        this.method = method;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRequestMode(int mode) {
        this.mode = mode;
    }

    /**
     * setType, setRequestType, setSendType, setReturnDataType and setTaskType all write
     * requestType.
     */
    public void setType(int type) {
        this.requestType = type;
    }

    public void setRequestType(int type) {
        this.requestType = type;
    }

    public void setSendType(int type) {
        this.requestType = type;
    }

    public void setReturnDataType(int type) {
        this.requestType = type;
    }

    public int getRequestType() {
        return requestType;
    }

    /**
     * setLoadingMode, setLoadingType, setProgressMode, setShowType and setProgressType all write
     * loadingMode; whether the progress view is shown depends on showLoading only.
     */
    public void setLoadingMode(int loadingMode) {
        this.loadingMode = loadingMode;
    }

    public void setLoadingType(int loadingMode) {
        this.loadingMode = loadingMode;
    }

    public void setProgressMode(int loadingMode) {
        this.loadingMode = loadingMode;
    }

    public void setShowType(int loadingMode) {
        this.loadingMode = loadingMode;
    }

    public void setDialogMode(int dialogMode) {
        this.dialogMode = dialogMode;
    }

    public void setDialogType(int dialogMode) {
        this.dialogMode = dialogMode;
    }

    public void setToastMode(int toastMode) {
        this.toastMode = toastMode;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setTaskType(int type) {
        this.requestType = type;
    }

    public void setProgressType(int loadingMode) {
        this.loadingMode = loadingMode;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    /** A silent task shows no progress view. */
    public void setSilent(boolean silent) {
        this.showLoading = !silent;
    }

    public void setLoadingMessage(int messageRes) {
        this.loadingMessage = messageRes;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void execute(String url) {
        execute(url, null);
    }

    public void execute(String url, Map<String, ?> params) {
        executeOnExecutor(EXECUTOR, url, params);
    }

    /**
     * As execute(url, params); showLoading only tells whether the progress view is shown.
     */
    public void execute(String url, Map<String, ?> params, boolean showLoading) {
        // The value stays set for later executes of the same task.
        this.showLoading = showLoading;
        execute(url, params);
    }

    /**
     * Must be called on the main thread, because showProgress touches the view before the work is
     * handed off. The parameters are copied into an ordered map of strings: an entry with a null
     * key or value is dropped, and e.g. an Integer 3 is sent as "3".
     */
    public void executeOnExecutor(Executor executor, final String url, Map<String, ?> params) {
        final Map<String, String> sent = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    sent.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        showProgress(true);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> result = request(url, sent);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view is hidden even after cancel(); only delivery is skipped.
                        showProgress(false);
                        if (!cancelled) {
                            deliver(result, sent);
                        }
                    }
                });
            }
        });
    }

    /**
     * Callable from any thread: it marks the task and cancels the OkHttp call in flight. That
     * call's execute() then throws an IOException, which request() recognises as a cancel, so the
     * retries end.
     */
    public void cancel() {
        cancelled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    /** As cancel(); a running call is always stopped. */
    public void cancel(boolean mayInterruptIfRunning) {
        cancel();
    }

    protected void deliver(Map<String, Object> result, Map<String, String> params) {
        if (callback != null) {
            callback.onResult(result, params);
        }
    }

    /**
     * Runs the call and parses its answer (also the envelope of an error status); a failure
     * becomes result "error" with a message. A call cancelled by tag is not delivered.
     */
    protected Map<String, Object> request(String url, Map<String, String> params) {
        Exception failure = null;
        // With retryCount 2, IOExceptions allow up to three attempts, so two time-outs followed by
        // a success still return the parsed map. A RuntimeException, such as a parse failure,
        // stops the loop at once, and so does the cancelled flag once it is set.
        for (int attempt = 0; attempt <= retryCount && !cancelled; attempt++) {
            try {
                String body = fetch(url, params);
                Map<String, Object> result = parse(body);
                // A null result from parse becomes an empty map, so request() never returns null.
                return result != null ? result : new HashMap<String, Object>();
            } catch (IOException e) {
                failure = e;
                if (call != null && call.isCanceled()) {
                    cancelled = true;
                }
            } catch (RuntimeException e) {
                failure = e;
                break;
            }
        }
        // failure is null only when no attempt ran, that is, when the task was cancelled before
        // the first attempt.
        if (failure == null) {
            return errorResult("cancelled");
        }
        // For example, a 404 answered with an HTML page gives the message "HTTP 404".
        return errorResult(failure.getMessage() != null ? failure.getMessage() : failure.toString());
    }

    protected Map<String, Object> parse(String body) {
        return JsonUtils.parseMap(body);
    }

    protected String fetch(String url, Map<String, String> params) throws IOException {
        Request.Builder builder = new Request.Builder().tag(context);
        if (method == METHOD_GET) {
            // HttpUrl.parse returns null for a URL it cannot read; the resulting
            // NullPointerException is a RuntimeException, so request() gives up without a retry.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(HttpRequestManager.buildUrl(url)).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(urlBuilder.build()).get();
        } else if (params.get("image") != null && new java.io.File(params.get("image")).isFile()) {
            // An "image" naming a local file is uploaded: the file as a multipart part, the rest as fields.
            okhttp3.MultipartBody.Builder multipart = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if ("image".equals(entry.getKey())) {
                    java.io.File file = new java.io.File(entry.getValue());
                    multipart.addFormDataPart("image", file.getName(),
                            okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/*"), file));
                } else if (entry.getValue() != null) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            builder.url(HttpRequestManager.buildUrl(url)).post(multipart.build());
        } else {
            // A plain form POST is used when there is no "image" parameter or when it does not
            // name an existing local file, e.g. when it holds a remote URL.
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            builder.url(HttpRequestManager.buildUrl(url)).post(form.build());
        }
        addHeaders(builder);
        OkHttpClient client = HttpRequestManager.getInstance().getOkHttpClient();
        // A positive timeout builds a client for this call alone with a whole-call time limit;
        // newBuilder shares the pool and dispatcher of the app's client and leaves that client's
        // settings untouched.
        if (timeoutMillis > 0) {
            client = client.newBuilder().callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
        }
        // The call is stored before execute() so that cancel() on another thread can reach the
        // running call.
        call = client.newCall(builder.build());
        Response response = call.execute();
        try {
            // The body is read in full before the response is closed; a missing body counts as an
            // empty string.
            String body = response.body() != null ? response.body().string() : "";
            // An error status whose body starts like a JSON object is returned and parsed, so the
            // server's error envelope reaches the callback. Any other error body, e.g. an HTML 500
            // page, becomes "HTTP 500" and may be retried.
            if (!response.isSuccessful() && !body.trim().startsWith("{")) {
                throw new IOException("HTTP " + response.code());
            }
            return body;
        } finally {
            // Closing in finally releases the connection even when the error above is thrown.
            response.close();
        }
    }

    /**
     * The login result that the app keeps as headers; values that a header cannot carry stay out.
     */
    private void addHeaders(Request.Builder builder) {
        CarEasyApplication app = CarEasyApplication.getInstance();
        if (app == null || app.defaultHeaders == null) {
            return;
        }
        // Iterates over a copy of the app's header map. Entries with a null key or value, or with
        // any character outside printable ASCII, are skipped, e.g. a value with a line break or
        // with Chinese text.
        for (Map.Entry<String, String> entry : new HashMap<>(app.defaultHeaders).entrySet()) {
            String value = entry.getValue();
            if (entry.getKey() != null && value != null && isHeaderText(entry.getKey()) && isHeaderText(value)) {
                builder.header(entry.getKey(), value);
            }
        }
    }

    private static boolean isHeaderText(String text) {
        // Accepts only characters 0x20 through 0x7E; the empty string passes.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the failure shape that callbacks check for: "result" is "error" and "message" holds
     * the text.
     */
    protected static Map<String, Object> errorResult(String message) {
        Map<String, Object> result = new HashMap<>();
        result.put("result", "error");
        result.put("message", message);
        return result;
    }

    private void showProgress(boolean show) {
        // Does nothing without a view or when showLoading is false. showLoading is read both when
        // the view is shown and when it is hidden.
        if (progressView != null && showLoading) {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}

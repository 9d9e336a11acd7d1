package com.obvoto.careasy.baselib.base.mymessage.viewmodel;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.obvoto.careasy.baselib.R;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.library.utils.CommonUtils;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.Map;

/**
 * Base for paged list screens. A refresh resets offset to 0, each load-more whose reply is a success
 * adds 10, and the reply goes to a refresh or load-more handler according to the last action started.
 */
public abstract class BaseListViewModel<A extends BaseAdapter> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    // 1 = loading more, 2 = refreshing
    private int mode = -1;
    /**
     * Start of the last page loaded. It grows by 10 per load-more whose reply is a success, so the
     * third page asks for offset 20.
     */
    private int offset = 0;

    private RefreshLayout refreshLayout;
    private LoadGuard loadGuard;
    private Context context;

    public BaseListViewModel(Context context) {
        this.context = context;
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // With a guard set and no keyword, no request is made and the spinner is stopped, so a
            // pull to refresh without a keyword never hits the server.
            if(loadGuard != null && loadGuard.isKeywordEmpty()) {
                if(context != null) {
                    CommonUtils.showToast(context, R.string.input_key_word);
                }
                refreshLayout.setRefreshing(false);
            } else {
                // Mode is set before the request so onRequestComplete sends the reply to
                // handleRefreshData.
                mode = 2;
                offset = 0;
                refreshLayout.setRefreshing(true);
                requestData(offset);
            }
        }
    };

    private Runnable loadRunnable = new Runnable() {

        @Override
        public void run() {
            Log.i("BaseListViewModel", "run: mLoadRunnable");
            // The next page is asked for, and the offset moves to it only when the reply is a
            // success, so a failed load-more (no network, an error) asks for the same page again.
            mode = 1;
            refreshLayout.setLoading(true);
            requestData(offset + 10);
        }
    };

    protected abstract void requestData(int offset);

    public abstract void bindAdapter(AdapterProvider adapterProvider);

    public abstract void setUiCallback(UiCallback uiCallback);

    public void setLoadGuard(LoadGuard loadGuard) {
        this.loadGuard = loadGuard;
    }

    /**
     * Both bind methods write the same field, so the layout bound last is the one that gets
     * setRefreshing, setLoading and the posted runnables.
     */
    public void bindLoadLayout(RefreshLayout layout) {
        this.refreshLayout = layout;
        this.refreshLayout.setOnLoadListener(this);
    }

    public void bindRefreshLayout(RefreshLayout layout) {
        this.refreshLayout = layout;
        this.refreshLayout.setOnRefreshListener(this);
    }

    protected abstract void handleRefreshData(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap);

    protected abstract void handleLoadMoreData(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap);

    @Override
    public void onResult(Map<String, Object> stringObjectMap, Map<String, String> stringStringMap) {
        // A reply that comes before any refresh or load-more has mode -1 and is dropped.
        switch (mode){
            case 1:
                if ("success".equals(String.valueOf(stringObjectMap.get("result")))) {
                    offset += 10;
                }
                handleLoadMoreData(stringObjectMap, stringStringMap);
                break;
            case 2:
                handleRefreshData(stringObjectMap, stringStringMap);
                break;
            default:
                break;
        }
    }

    public void startRefresh() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Posting to the layout runs the refresh on its UI thread after the current frame, and it
        // needs a bound layout first.
        refreshLayout.post(refreshRunnable);
    }

    @Override
    public void onClick(View view) {
        onRefresh();
    }

    @Override
    public void onLoad() {
        refreshLayout.post(loadRunnable);
    }

    public interface AdapterProvider{
        void receiveAdapter(BaseAdapter adapter);
    }

    public interface UiCallback {

        void setHasContent(boolean init);
        void setEmptyVisible(boolean visible);
        void setErrorVisible(boolean visible);
        void onNoMoreData();
    }

    public interface LoadGuard {
        boolean isKeywordEmpty();
    }

}

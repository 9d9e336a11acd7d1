/*
 * Drives pull-to-refresh and load-more paging for a list shown in a RefreshLayout. Both requests
 * are posted to the layout, where they set loadType and call the subclass's loadData. The network
 * callbacks onResult and onComplete then use loadType to send the reply to onRefreshData or
 * onLoadMoreData. setRefreshLayout must run before refresh, onRefresh, onClick or onLoadMore,
 * because these post to refreshLayout.
 */
package com.obvoto.careasy.baselib.gongwu.rentplatform.refueling.main.viewmodel;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.obvoto.careasy.baselib.library.network.HttpRequestTask;
import com.obvoto.careasy.baselib.library.network.RequestTask;
import com.obvoto.careasy.baselib.view.RefreshLayout;

import java.util.Map;

/**
 * Subclasses supply the request in loadData, the adapter and view bindings, and the two handlers
 * that apply a refreshed or appended page.
 */
public abstract class BaseListViewModel<A extends BaseAdapter> implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, HttpRequestTask.HttpCallback, RequestTask.RequestCallback, RefreshLayout.OnLoadListener {

    private RefreshLayout refreshLayout;

    // 1 = loading more, 2 = refreshing; decides where a result is dispatched
    private int loadType = -1;
    /**
     * Shared by both runnables and both result callbacks: reset to 0 on refresh and moved forward
     * only by a successful load-more reply.
     */
    private int offset = 0;
    private ListTag tag;
    private Context context;

    public BaseListViewModel(Context context) {
        this.context = context;
    }

    public void setTag(ListTag tag){
        this.tag = tag;
    }

    /**
     * Registers this model as both the refresh and the load listener, so pulling down reaches
     * onRefresh and the layout's load event reaches onLoadMore.
     */
    public void setRefreshLayout(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setOnLoadListener(this);
        this.refreshLayout.setOnRefreshListener(this);
    }

    protected abstract void loadData(int offset);

    public abstract void setAdapter(AdapterCallback adapterCallback);

    public abstract void setViewCallback(ViewStateListener listener);

    @Override
    public void onResult(Map<String, Object> map, Map<String, String> headers) {
        // While loadType is still -1 (nothing started yet), no case matches and the reply is
        // dropped.
        switch (loadType) {
            case 1:
                // String.valueOf turns a missing "result" key into "null", so a reply without it
                // counts as a failure instead of throwing.
                if ("success".equals(String.valueOf(map.get("result")))) {
                    offset += 10;
                }
                onLoadMoreData(map, headers);
                break;
            case 2:
                onRefreshData(map, headers);
                break;
        }
    }

    @Override
    public void onComplete(Map<String, Object> map) {
        // Routes the same way as onResult for callbacks that carry no headers, so the handlers get
        // null for headers here.
        switch (loadType) {
            case 1:
                if ("success".equals(String.valueOf(map.get("result")))) {
                    offset += 10;
                }
                onLoadMoreData(map, null);
                break;
            case 2:
                onRefreshData(map, null);
                break;
        }
    }


    public void refresh() {

        onRefresh();

    }

    public interface ViewStateListener {
        void onReload();

        void setRefreshing(boolean is);

        void setLoading(boolean is);

        void setEmpty(boolean is);
    }

    public interface AdapterCallback{
        void bindAdapter(BaseAdapter adapter);
    }

    protected abstract void onRefreshData(Map<String, Object> map, Map<String, String> headers);

    protected abstract void onLoadMoreData(Map<String, Object> map, Map<String, String> headers);

    @Override
    public void onRefresh() {

        // View.post queues the runnable on the UI thread instead of running it inline.
        refreshLayout.post(refreshRunnable);

    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // loadType is set before loadData so that the reply is routed as a refresh.
            loadType = 2;
            offset = 0;
            refreshLayout.setRefreshing(true);
            loadData(offset);
        }
    };

    @Override
    public void onClick(View v) {
        // A click on any view this model listens to acts as a retry, reloading from offset 0.
        onRefresh();
    }

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("BaseListViewModel", "run: mLoadRunnable");
            loadType = 1;
            // Each load-more asks for the next page of 10, so the first load-more after a refresh
            // asks for offset 10, the next for 20; the offset moves to it only when the reply is a
            // success, so a failed load-more (no network, an error) asks for the same page again.
            refreshLayout.setLoading(true);
            loadData(offset + 10);
        }
    };

    @Override
    public void onLoadMore() {

        refreshLayout.post(loadRunnable);

    }

    public interface ErrorListener{
        void onError(String error);
    }

    public interface ListTag{

    }

}

package com.obvoto.careasy.dispatchingmodule.gongwuplatform.activity;

/** Asks the dispatch list to reload after a dispatch action. */
public interface RefreshCallback {
    default void onRefreshRequested() {
    }

    default void refresh() {
        onRefreshRequested();
    }
}

/*
 * Callback pair for a filtered list turning empty or non-empty.
 */
package com.obvoto.careasy.refueling.rentplatform.main;

/**
 * 列表过滤后为空或不为空
 */
public interface EmptyStateListener {
    void onEmpty();

    void onNotEmpty();
}

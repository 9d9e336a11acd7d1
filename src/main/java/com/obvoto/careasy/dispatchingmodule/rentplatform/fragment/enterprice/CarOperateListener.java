package com.obvoto.careasy.dispatchingmodule.rentplatform.fragment.enterprice;

/** Result of a dispatch action on an order (send, modify, cancel). */
public interface CarOperateListener {
    default void onOperateFinished() {
    }

    default void onOperateCanceled() {
    }

    default void onSuccess() {
        onOperateFinished();
    }

    default void onFailure() {
        onOperateCanceled();
    }

    default void onDispatchSuccess() {
        onSuccess();
    }

    default void onDispatchFailed() {
        onFailure();
    }

    default void refresh() {
        onSuccess();
    }
}

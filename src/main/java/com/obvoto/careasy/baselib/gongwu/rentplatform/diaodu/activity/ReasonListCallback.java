package com.obvoto.careasy.baselib.gongwu.rentplatform.diaodu.activity;

import java.util.List;

/** Receives the dispatch refuse reasons of the organ (loaded by CommonUtils.loadReasonList). */
public interface ReasonListCallback {
    default void onReasonsLoaded(List<String> reasons) {
    }

    default void onReasonListLoaded(List<String> reasons) {
        onReasonsLoaded(reasons);
    }

    default void onReasonIdsLoaded(List<String> reasons) {
        onReasonListLoaded(reasons);
    }
}

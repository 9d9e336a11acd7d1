package com.obvoto.careasy.onekeyenforcelaw.gongwu;

/** Told whether a filtered list came out empty. */
public interface FilterResultListener {

    void onEmpty();

    void onNotEmpty();
}

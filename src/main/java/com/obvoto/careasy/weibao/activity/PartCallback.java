package com.obvoto.careasy.weibao.activity;

/** Tap on an auto part's rebate line: its title and message. */
public interface PartCallback {
    void onPartSelected(String title, String msg);
}

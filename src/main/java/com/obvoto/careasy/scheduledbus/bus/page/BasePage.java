package com.obvoto.careasy.scheduledbus.bus.page;

import android.view.ViewGroup;

/**
 * A page of the bus-line search screen that fills a container view and can empty it again; pages
 * attach under one of the names attach, attachView or initView.
 */
public abstract class BasePage {

    protected ViewGroup pageContainer;

    public void initView(ViewGroup container) {
        pageContainer = container;
        attachView(container);
    }

    public void attachView(ViewGroup container) {
        pageContainer = container;
        attach(container);
    }

    public void attach(ViewGroup container) {
        pageContainer = container;
    }

    public void clearViews() {
        if (pageContainer != null) {
            pageContainer.removeAllViews();
        }
    }
}

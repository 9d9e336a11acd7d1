/*
 * Tells the popup's owner whether its list is empty or has items.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main;

/**
 * 选择弹窗的列表为空或非空时的回调
 */
public interface PopupCallback {
    void showEmpty();

    void showList();
}

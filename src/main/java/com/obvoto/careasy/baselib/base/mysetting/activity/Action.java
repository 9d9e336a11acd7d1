/*
 * Declares a single callback that takes no arguments and returns nothing, run through perform.
 */
package com.obvoto.careasy.baselib.base.mysetting.activity;

interface Action {
    void perform();
}

/*
 * Runs the three RedirectHooks in a fixed order, prepare, begin and complete, with nothing run
 * between them.
 */
package com.obvoto.careasy.baselib.base.redirectbrige;

/**
 * 模版方法模式:封装流程代码
 * 只需要实现 RedirectHooks 接口就可以进行一系列的操作
 */
public abstract class RedirectTemplate implements RedirectHooks {
    public void execute() {
        onPrepare();
        onBegin();
        onComplete();
    }
}

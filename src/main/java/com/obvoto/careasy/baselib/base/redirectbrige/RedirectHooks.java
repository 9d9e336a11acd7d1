/*
 * Three lifecycle callbacks, run in the order prepare, begin and complete, that callers implement.
 */
package com.obvoto.careasy.baselib.base.redirectbrige;

/**
 * 模版代码：用于处理前后的状态
 */
public interface RedirectHooks {

    void onPrepare();

    void onBegin();

    void onComplete();
}

/*
 * Declares an empty class with no fields, methods or behaviour of its own.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.tongqinche.bean;

public class AfterLoopListBean {
}

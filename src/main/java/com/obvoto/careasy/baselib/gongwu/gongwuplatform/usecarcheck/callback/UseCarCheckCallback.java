/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.usecarcheck.callback;

public interface UseCarCheckCallback {
}

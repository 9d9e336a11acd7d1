/*
 * Two callbacks, each given a supervise record id: one for agreeing and one for refusing.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage;

public interface SuperviseOperationListener {
    void onAgree(String superviseCompileId);
    void onRefuse(String superviseCompileId);
}

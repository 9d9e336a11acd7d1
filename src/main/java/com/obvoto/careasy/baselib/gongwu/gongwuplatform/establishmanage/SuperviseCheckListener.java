/*
 * Callback that hears a supervise record's id once the server accepts an agree or a refuse for it.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage;

public interface SuperviseCheckListener {
    void onAgree(String superviseCompileId);
    void onRefuse(String superviseCompileId);
}

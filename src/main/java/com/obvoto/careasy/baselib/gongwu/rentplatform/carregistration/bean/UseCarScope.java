package com.obvoto.careasy.baselib.gongwu.rentplatform.carregistration.bean;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class UseCarScope implements Serializable {

    private String scopeDesc;
    private String scopeName;

    public String getScopeDesc() {
        return scopeDesc;
    }

    public String getScopeName() {
        return scopeName;
    }
}

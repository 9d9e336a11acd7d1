package com.obvoto.careasy.baselib.siwuperson.onlinecarplatform.onlineDTO;

import java.io.Serializable;

/** Bean read from and written to the server JSON. */
public class OnlineApplyCarTypeBaseDTO implements Serializable {

    private String imgUrl;
    private String typeName;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTypeName() {
        return typeName;
    }
}

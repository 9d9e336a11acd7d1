/*
 * Holds one supervision record: check status and times, an organ check list, an id, a note,
 * pictures and an organ name. It exposes getters only, so code using these methods cannot change
 * its fields.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.establishmanage.bean;

import com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean.ImageDetailBean;
import java.io.Serializable;
import java.util.List;

/** Bean read from and written to the server JSON. */
public class SuperviseBean implements Serializable {

    private String checkStatus;
    private String time;
    private String checkTime;
    /**
     * The getters return the stored lists themselves, so changing a returned list changes the
     * bean. Either list may be null.
     */
    private List<CarAttrsBean> organCheckList;
    private String superviseCompileId;
    private String establishmentNote;
    private List<ImageDetailBean> picList;
    private String organName;

    public String getCheckStatus() {
        return checkStatus;
    }

    public String getTime() {
        return time;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public List<CarAttrsBean> getOrganCheckList() {
        return organCheckList;
    }

    public String getSuperviseCompileId() {
        return superviseCompileId;
    }

    public String getEstablishmentNote() {
        return establishmentNote;
    }

    public List<ImageDetailBean> getPicList() {
        return picList;
    }

    public String getOrganName() {
        return organName;
    }
}

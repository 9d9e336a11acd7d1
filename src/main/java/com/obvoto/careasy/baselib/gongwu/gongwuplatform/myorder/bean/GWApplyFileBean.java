package com.obvoto.careasy.baselib.gongwu.gongwuplatform.myorder.bean;

import java.io.Serializable;

/**
 * A file attached to an application or its check; topId/topName group it in the attachment list.
 */
public class GWApplyFileBean implements Serializable {

    private String fileName;
    private String fileUrl;
    private String module;
    private String topId;
    private String topName;

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getModule() {
        return module;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public String getTopName() {
        return topName;
    }

    public void setTopName(String topName) {
        this.topName = topName;
    }
}

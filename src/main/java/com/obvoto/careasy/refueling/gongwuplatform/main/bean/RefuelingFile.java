/*
 * Serializable wrapper around one fileUrl string, the element type of OrderBaseDTO.oilFileList;
 * null until set.
 */
package com.obvoto.careasy.refueling.gongwuplatform.main.bean;

import java.io.Serializable;

/**
 * RefuelingFile
 */
public class RefuelingFile implements Serializable {

    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}

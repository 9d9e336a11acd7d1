package com.obvoto.careasy.baselib.base.baseadapter.bean;

/**
 * The app version description read from the version XML: version, name, download URL, change log and whether the update is forced.
 */
public class UpdataInfo {
    private String version;
    private String versionName;
    private String url;
    private String updatelog;
    private String force;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpdatelog() {
        return updatelog;
    }

    public void setUpdatelog(String updatelog) {
        this.updatelog = updatelog;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }
}

/*
 * Serializable pair of a url string and a choosed flag, which starts false; the two are set
 * independently.
 */
package com.obvoto.careasy.weibao.bean;

import java.io.Serializable;

public class WeiBaoSealBean implements Serializable {
    private boolean choosed;
    private String url;

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}

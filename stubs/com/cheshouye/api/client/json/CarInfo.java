// Stand-in for the cheshouye traffic-violation SDK (not served; a query server): only the members the app calls.
package com.cheshouye.api.client.json;

import java.io.Serializable;

/** The car a violation query is about: plate, frame (VIN) and engine numbers. */
public class CarInfo implements Serializable {

    private String chepai_no;
    private String chejia_no;
    private String engine_no;

    /** The plate number, e.g. "京A12345". */
    public String getChepai_no() {
        return chepai_no;
    }

    public void setChepai_no(String chepai_no) {
        this.chepai_no = chepai_no;
    }

    /** The frame (VIN) number. */
    public String getChejia_no() {
        return chejia_no;
    }

    public void setChejia_no(String chejia_no) {
        this.chejia_no = chejia_no;
    }

    public String getEngine_no() {
        return engine_no;
    }

    public void setEngine_no(String engine_no) {
        this.engine_no = engine_no;
    }
}

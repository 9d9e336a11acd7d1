/*
 * Serializable snapshot of one car on the map: plate, sign, device number, image, two status
 * texts, direction, and boxed coordinates.
 */
package com.obvoto.careasy.baselib.base.clusterutil.bean;

import java.io.Serializable;

/** A car's live position on the map (position list of the car-position service). */
public class CarLocationBean implements Serializable {
    private String carno;
    private String sign;
    private String sn;
    private String img;
    /**
     * status and carStatus are independent fields; neither is derived from the other.
     */
    private String status;
    private String carStatus;
    private String direction;
    /**
     * The coordinates are boxed Doubles and may be null. Unboxing a null into a double throws
     * NullPointerException, so callers must check them before drawing a marker.
     */
    private Double latitude;
    private Double longitude;

    public String getCarno() { return carno; }
    public void setCarno(String carno) { this.carno = carno; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getCarStatus() { return carStatus; }
    public void setCarStatus(String carStatus) { this.carStatus = carStatus; }
    public String getDirection() { return direction; }
    public void setDirection(String direction) { this.direction = direction; }
    public Double getLatitude() { return latitude; }
    public void setLatitude(Double latitude) { this.latitude = latitude; }
    public Double getLongitude() { return longitude; }
    public void setLongitude(Double longitude) { this.longitude = longitude; }
}

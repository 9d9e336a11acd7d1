/*
 * Mutable model of one store row. It holds id, name, address and coordinates as text, plus a
 * selection flag. Nothing is validated, and the class does not implement Serializable.
 */
package com.obvoto.careasy.baselib.base.baseadapter.bean;

/**
 * A service point (store) of a district: id, name, address and position, and whether it is chosen.
 */
public class StoreBean {
    private String storeId;
    private String storeName;
    private String address;
    /**
     * Coordinates arrive as strings, so a caller placing the store on a map must parse them and
     * handle null or malformed values itself.
     */
    private String longitude;
    private String latitude;
    /**
     * The flag starts false. Keeping a single store selected is up to the caller, because no other
     * row is touched here.
     */
    private boolean selected;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * Ties one stopover on a route to its on-screen widgets (an emoji-aware edit text, a text view and
 * a row view) and to its place data: coordinates, place name, detail address, city and position in
 * the sequence. Because it holds View references, it keeps those views reachable while it lives.
 * It is not Serializable or Parcelable, so it cannot be put into an Intent as it is.
 */
package com.obvoto.careasy.baselib.gongwu.gongwuplatform.applycar.bean;

import android.view.View;
import android.widget.TextView;
import com.obvoto.careasy.baselib.view.ContainsEmojiEditText;

public class StopoverBean {

    private ContainsEmojiEditText stopoverEditText;
    private TextView stopoverTextView;
    /**
     * Latitude and longitude are strings, so no numeric check happens here; each is null until
     * set.
     */
    private String lat;
    private String lng;
    /**
     * Defaults to 0 until set, so stopovers whose sequence was never set all report 0.
     */
    private int sequence;
    /**
     * Holding the row view keeps it reachable for as long as this bean is referenced.
     */
    private View view;
    private String place;
    private String detailAddress;
    private String city;

    public ContainsEmojiEditText getStopoverEditText() {
        return stopoverEditText;
    }

    public void setStopoverEditText(ContainsEmojiEditText stopoverEditText) {
        this.stopoverEditText = stopoverEditText;
    }

    public TextView getStopoverTextView() {
        return stopoverTextView;
    }

    public void setStopoverTextView(TextView stopoverTextView) {
        this.stopoverTextView = stopoverTextView;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

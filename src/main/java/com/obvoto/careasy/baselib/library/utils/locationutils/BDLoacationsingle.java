package com.obvoto.careasy.baselib.library.utils.locationutils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One location fix: starts locating when created; getLocation() is null until the fix, then "longitude|latitude"
 * (bd09ll), or "error" when locating failed; getLocationDescribe() is then the place description ("" if none).
 */
public class BDLoacationsingle {

    private final LocationClient client;
    private volatile String result;
    private volatile String describe;
    private volatile String addrStr;
    private volatile String city;

    public BDLoacationsingle(Context context) {
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                int type = location == null ? BDLocation.TypeNone : location.getLocType();
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                        || type == BDLocation.TypeOffLineLocation) {
                    describe = location.getLocationDescribe() == null ? "" : location.getLocationDescribe();
                    addrStr = location.getAddrStr() == null ? "" : location.getAddrStr();
                    city = location.getCity() == null ? "" : location.getCity();
                    result = location.getLongitude() + "|" + location.getLatitude();
                } else {
                    describe = "";
                    addrStr = "";
                    city = "";
                    result = "error";
                }
                client.unRegisterLocationListener(this);
                client.stop();
            }
        });
        client.start();
    }

    public String getLocation() {
        return result;
    }

    public String getLocationResult() {
        return result;
    }

    public String getLngLat() {
        return result;
    }

    public String getLocationDescribe() {
        return describe;
    }

    public String getCoordinates() {
        return result;
    }

    /** The address of the fix ("" when none), non-null once getLocation() is. */
    public String getAddrStr() {
        return addrStr;
    }

    public String getAddress() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    /** Null until the fix arrives, then "error" when it failed, else the located city (first ":"-separated part). */
    public String getProvinceCity() {
        String current = result;
        if (current == null || "error".equals(current)) {
            return current;
        }
        return city;
    }
}

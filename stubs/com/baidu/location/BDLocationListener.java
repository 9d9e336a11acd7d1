// Stand-in for the Baidu Location SDK (not served; needs a device and a location server): only the members the app calls.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}

// Stand-in for the Baidu Panorama SDK (not served; native code and a panorama server): only the members the app calls.
package com.baidu.lbsapi;

public interface MKGeneralListener {

    void onGetPermissionState(int state);
}

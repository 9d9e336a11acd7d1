// Stand-in for the Baidu Panorama SDK (not served; native code and a panorama server): only the members the app calls.
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {

    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String json);

    void onLoadPanoramaError(String error);

    void onMessage(String msgName, int msgType);

    void onCustomMarkerClick(String key);

    void onDescriptionLoadEnd(String json);

    void onMoveStart();

    void onMoveEnd();
}

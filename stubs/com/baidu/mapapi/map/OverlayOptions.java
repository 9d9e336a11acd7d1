// Stand-in for the Baidu Map SDK (not served; a renderer and map server): only the members the app calls.
package com.baidu.mapapi.map;

/** The description of an overlay; BaiduMap.addOverlay makes the overlay from it. */
public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}

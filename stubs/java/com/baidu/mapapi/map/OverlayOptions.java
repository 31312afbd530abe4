/* Stand-in for the Baidu map SDK's OverlayOptions, written from the app's calls. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    OverlayOptions() {
    }

    /** Makes the overlay that BaiduMap.addOverlay adds. */
    abstract Overlay create();
}

/* Stand-in for the Baidu map SDK's Marker, written from the app's calls: a point with an icon. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    final LatLng position;
    final BitmapDescriptor icon;
    private final int zIndex;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
    }

    /** The zIndex given in the MarkerOptions. */
    public int getZIndex() {
        return zIndex;
    }
}

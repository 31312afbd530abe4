/* Stand-in for the Baidu map SDK's MapStatusUpdate, written from the app's calls: a new zoom or centre. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng centre;
    final Float zoom;

    MapStatusUpdate(LatLng centre, Float zoom) {
        this.centre = centre;
        this.zoom = zoom;
    }
}

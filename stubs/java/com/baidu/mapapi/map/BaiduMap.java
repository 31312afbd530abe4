/*
 * Stand-in for the Baidu map SDK's BaiduMap, written from the app's calls: the state behind one
 * MapView (centre, zoom, overlays, "my location", marker-click listener). Status changes apply at
 * once, animated or not; overlays pile up until clear().
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    final List<Overlay> overlays = new ArrayList<Overlay>();
    LatLng centre;
    float zoom = 12f;
    boolean myLocationEnabled;
    MyLocationData myLocation;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null) {
            if (update.centre != null) {
                centre = update.centre;
            }
            if (update.zoom != null) {
                zoom = update.zoom;
            }
            view.requestLayout();
            view.invalidate();
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        if (overlay instanceof Marker) {
            view.showMarker((Marker) overlay);
        }
        return overlay;
    }

    public void clear() {
        overlays.clear();
        view.removeAllViews();
    }

    boolean markerClicked(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }
}

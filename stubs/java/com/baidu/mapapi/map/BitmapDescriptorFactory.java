/* Stand-in for the Baidu map SDK's BitmapDescriptorFactory, written from the app's calls. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    /** Needs no context: the drawable is decoded when a MapView first shows it. */
    public static BitmapDescriptor fromResource(int drawableResId) {
        return new BitmapDescriptor(drawableResId);
    }
}

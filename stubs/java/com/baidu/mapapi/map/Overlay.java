/* Stand-in for the Baidu map SDK's Overlay, written from the app's calls: the base of Marker. */
package com.baidu.mapapi.map;

public abstract class Overlay {
    Overlay() {
    }
}

/* Stand-in for the Baidu map SDK's MyLocationConfiguration, written from the app's calls. */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        /**
         * Only NORMAL exists here; the SDK's enum also has FOLLOWING and COMPASS.
         */
        NORMAL
    }
}

/*
 * Stand-in for the Baidu location SDK's LocationClient (the SDK is served by no registry and the
 * machine has no location device), written from the app's calls. The position comes from the
 * system properties location.lat and location.lng (decimal degrees, BD-09; default 45.963175,
 * 126.400244, near the seeded hospitals), read at each fix. start() delivers a fix to every
 * registered listener on the main looper at once and then every scan span (if it is at least
 * 1000 ms) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final double DEFAULT_LAT = 45.963175;
    private static final double DEFAULT_LNG = 126.400244;
    /**
     * Every fix reports this fixed accuracy, whereas the SDK's client reports the accuracy of each
     * real fix.
     */
    private static final float RADIUS_M = 30f;

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation(property("location.lat", DEFAULT_LAT),
                    property("location.lng", DEFAULT_LNG), RADIUS_M);
            for (BDLocationListener l : listeners) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored; the SDK's client uses it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (!started) {
            started = true;
            main.post(fix);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacks(fix);
    }

    private static double property(String name, double fallback) {
        try {
            return Double.parseDouble(System.getProperty(name, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

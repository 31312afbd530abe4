/*
 * Stand-in for the Baidu map SDK's initialiser (the SDK is served by no registry), written from
 * the app's calls. The stand-in map needs no engine or key: MapView decodes marker icons with its
 * own context, so this only records that the app initialised the SDK.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {
    public static void initialize(Context context) {
        Log.i("SDKInitializer", "Baidu map stand-in ready for " + context.getPackageName());
    }
}

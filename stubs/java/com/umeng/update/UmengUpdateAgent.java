/*
 * Stand-in for the Umeng update SDK (served by no registry; no update service here), written from
 * the app's calls: the update check always finds no update and only logs.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
    public static void update(Context context) {
        // The SDK's agent asks the update server for a newer version and can prompt the user; this
        // one never does.
        Log.i("UmengUpdateAgent", "update check: no update available");
    }
}

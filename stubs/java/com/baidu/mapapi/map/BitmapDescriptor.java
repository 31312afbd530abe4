/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor, written from the app's calls: a drawable
 * resource decoded as a Bitmap (on first use, with the MapView's context) until recycle().
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;
    private boolean recycled;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /** The decoded icon, or null after recycle() or when the resource is no bitmap. */
    Bitmap bitmap(Context context) {
        if (bitmap == null && !recycled) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }

    public void recycle() {
        recycled = true;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}

/*
 * Stand-in for the Baidu map SDK's MapView (the SDK is served by no renderer), written from the
 * app's calls: a plain FrameLayout with no tiles. Each marker added to its BaiduMap is a small
 * clickable ImageView showing the marker's icon, placed (Web Mercator, 256 px tiles) from its
 * LatLng relative to the map centre and zoom, its bottom centre on the point; a click calls the
 * map's OnMarkerClickListener with that marker. "My location" is drawn as a blue dot.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(0xFFE9EFE4);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing, whereas the SDK's MapView pauses its map rendering here.
     */
    public void onPause() {
    }

    /**
     * Does nothing, whereas the SDK's MapView resumes its map rendering here.
     */
    public void onResume() {
    }

    /** Drops the marker views, so no view keeps drawing an icon that is then recycled. */
    public void onDestroy() {
        removeAllViews();
    }

    void showMarker(final Marker marker) {
        ImageView icon = new ImageView(getContext());
        Bitmap bitmap = marker.icon == null ? null : marker.icon.bitmap(getContext());
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        }
        int min = Math.round(24 * density);
        icon.setMinimumWidth(min);
        icon.setMinimumHeight(min);
        icon.setTag(marker);
        icon.setContentDescription("marker " + marker.getZIndex());
        icon.setClickable(true);
        icon.setOnClickListener(v -> map.markerClicked(marker));
        if (screenPoint(marker.position, marker.position) == null) {
            icon.setVisibility(GONE);
        }
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof Marker && child.getVisibility() != GONE) {
                LatLng at = ((Marker) child.getTag()).position;
                float[] p = screenPoint(at, at);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int x = Math.round(p[0]) - w / 2;
                int y = Math.round(p[1]) - h;
                child.layout(x, y, x + w, y + h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MyLocationData me = map.myLocation;
        if (!map.myLocationEnabled || me == null) {
            return;
        }
        LatLng at = new LatLng(me.latitude, me.longitude);
        float[] p = screenPoint(at, at);
        if (p != null) {
            paint.setColor(0x332F7BFF);
            canvas.drawCircle(p[0], p[1], Math.max(me.accuracy / metresPerPixel(me.latitude), 12 * density), paint);
            paint.setColor(0xFF2F7BFF);
            canvas.drawCircle(p[0], p[1], 6 * density, paint);
        }
    }

    /** Where point lies on the view, or null for an unusable point; fallback centres when unset. */
    private float[] screenPoint(LatLng point, LatLng fallbackCentre) {
        LatLng c = map.centre;
        if (c == null && map.myLocation != null) {
            c = new LatLng(map.myLocation.latitude, map.myLocation.longitude);
        }
        if (c == null) {
            c = fallbackCentre;
        }
        if (point == null || c == null || !isValid(point) || !isValid(c)) {
            return null;
        }
        double world = 256 * density * Math.pow(2, map.zoom);
        double dx = (point.longitude - c.longitude) / 360 * world;
        double dy = (mercatorY(c.latitude) - mercatorY(point.latitude)) / (2 * Math.PI) * world;
        return new float[] {(float) (getWidth() / 2.0 + dx), (float) (getHeight() / 2.0 + dy)};
    }

    private float metresPerPixel(double latitude) {
        double world = 256 * density * Math.pow(2, map.zoom);
        return (float) (40075016.7 * Math.cos(Math.toRadians(latitude)) / world);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static boolean isValid(LatLng p) {
        return !Double.isNaN(p.latitude) && !Double.isNaN(p.longitude)
                && !Double.isInfinite(p.latitude) && !Double.isInfinite(p.longitude);
    }
}

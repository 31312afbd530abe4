/*
 * Clips the image's drawing to the largest centred circle, rebuilding one kept Path from the
 * current size on every draw.
 */
package com.melvetra.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round avatar: whatever way the image is set, it is drawn clipped to the largest circle that
 * fits the view.
 */
public class RoundImageView extends ImageView {
	private final Path circle = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 200×120 view the circle is centred at (100, 60) with radius 60. Restoring to the
		// saved count removes the clip again, so nothing drawn after onDraw is cut.
		float w = getWidth(), h = getHeight();
		circle.reset();
		circle.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(circle);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}

/*
 * A ListView that treats a rightward swipe as a close gesture: it tracks x from touch down to
 * touch up, and if the finger ended more than 150 pixels right of where it started, it hides
 * itself with a slide-out and notifies an optional callback.
 */
package com.melvetra.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

/**
 * 列表视图拦截特定手势侧滑。
 */
public class GestureListView extends ListView {
	private OnAnimationEnd onAnimationEnd;

	public interface OnAnimationEnd {
		void onEnd();
	}

	public GestureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private float x_down, x_move;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Both are reset so a tap without move events gives a distance of zero.
			x_down = x_move = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			x_move = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Only rightward movement counts: down at 100 and last move at 300 gives 200, which
			// passes; a leftward swipe gives a negative value and falls through to the list.
			if (x_move - x_down > 150) {
				setVisibility(false);
				if (onAnimationEnd != null) {
					onAnimationEnd.onEnd();
				}
				// The release is not passed on to the ListView once the swipe has closed it, and
				// the callback runs as soon as the slide-out starts.
				return false;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Overloads View.setVisibility(int): the state changes at once, then the view slides in from
	 * one view-width to the right, or out to it, over 200 ms.
	 */
	public void setVisibility(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
		if (visible) {
			in();
		} else {
			out();
		}
	}

	private void in() {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(200);
		startAnimation(animation);
	}

	private void out() {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(200);
		startAnimation(animation);
	}
	
	public void setOnAnimationEnd(OnAnimationEnd onAnimationEnd) {
		this.onAnimationEnd = onAnimationEnd;
	}
}

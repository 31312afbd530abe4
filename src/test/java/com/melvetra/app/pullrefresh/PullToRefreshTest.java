package com.melvetra.app.pullrefresh;

import static com.melvetra.app.Screens.logIn;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.waitUntil;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melvetra.app.activity.ShouCangActivity;
import com.privito.taojiankang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

	/** Pulls the view down by a finger drag of dy pixels and lets go. */
	private static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		int[][] moves = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 60 + dy},
				{MotionEvent.ACTION_UP, 60 + dy}};
		for (int[] m : moves) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], x, m[1], 0));
		}
	}

	@Test
	public void aPullRefreshesOnlyWhenPullRefreshIsEnabled() {
		logIn(1);
		ShouCangActivity screen = start(ShouCangActivity.class);
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing());
		PullToRefreshScrollViewSwipeListView view = screen.findViewById(R.id.myScrollView);
		pull(view, 600);
		Dialog reloading = ShadowDialog.getLatestDialog();
		assertNotSame(loading, reloading);
		waitUntil(() -> !reloading.isShowing());

		view.setPullRefreshEnabled(false);
		pull(view, 600);
		assertSame(reloading, ShadowDialog.getLatestDialog());
	}
}

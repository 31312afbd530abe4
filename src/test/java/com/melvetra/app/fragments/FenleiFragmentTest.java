/*
 * Tests the category tab of the main screen under Robolectric. The category tree has three list
 * levels: a tap on a level-one row fills and shows level two. A level-two row either opens search
 * results directly or fills level three, whose rows open results too. A horizontal swipe on level
 * two hides it, and a plain tap does not. A second test has failing run each load offline and
 * checks that the failure toast appears and the loading dialog is closed.
 */
package com.melvetra.app.fragments;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.follow;
import static com.melvetra.app.Screens.launcher;
import static com.melvetra.app.Screens.opened;
import static com.melvetra.app.Screens.rowView;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.waitUntil;
import static com.melvetra.app.Screens.offline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetra.app.activity.MainActivity;
import com.melvetra.app.activity.SouSuoJieGuoActivity;
import com.melvetra.app.activity.SousuoActivity;
import com.melvetra.app.pullrefresh.PullToRefreshListView;
import com.melvetra.app.Screens.Offline;
import com.privito.taojiankang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FenleiFragmentTest {

	/**
	 * Reads the name text of a row's view, as built by the list's adapter.
	 */
	private static String name(ListView list, int position) {
		return ((TextView) rowView(list, position).findViewById(R.id.name_tv)).getText().toString();
	}

	/**
	 * Clicks the row through the list with its view, its position, and the position again as the
	 * id.
	 */
	private static void tap(ListView list, int position) {
		list.performItemClick(rowView(list, position), position, position);
	}

	@Test
	public void treeLeadsDownToAResultList() {
		MainActivity main = start(MainActivity.class, launcher());
		click(main, R.id.fenlei_btn);
		ListView one = main.findViewById(R.id.lv_fenlei1);
		ListView two = main.findViewById(R.id.lv_fenlei2);
		ListView three = main.findViewById(R.id.lv_fenlei3);
		// Level one has six entries once loaded.
		waitUntil(() -> one.isShown() && one.getCount() == 6);
		assertEquals("心血管疾病", name(one, 0));

		tap(one, 0);
		waitUntil(() -> two.isShown() && two.getCount() == 2);
		// Level-two row 1 is a leaf: it opens results with id "12" and type "type" instead of
		// filling level three.
		tap(two, 1);
		Intent results = opened(main, SouSuoJieGuoActivity.class);
		assertEquals("12", results.getStringExtra("id"));
		assertEquals("type", results.getStringExtra("type"));

		long now = SystemClock.uptimeMillis();
		// A 190-pixel move to the right between DOWN and UP counts as a swipe and hides level two.
		two.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		two.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 10, 0));
		two.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 10, 0));
		assertEquals(View.GONE, two.getVisibility());
		// Tapping the level-one row again brings level two back, ready for the tap check.
		tap(one, 0);
		waitUntil(two::isShown);
		// A plain tap after that swipe is no swipe.
		two.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		two.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.VISIBLE, two.getVisibility());

		// Level-two row 0 has children, so it fills level three (two entries) instead of opening
		// results.
		tap(two, 0);
		waitUntil(() -> three.isShown() && three.getCount() == 2);
		assertEquals("心绞痛", name(three, 0));
		tap(three, 0);
		SouSuoJieGuoActivity list = follow(main, SouSuoJieGuoActivity.class);
		assertEquals("111", list.getIntent().getStringExtra("id"));
		ListView hospitals = ((PullToRefreshListView) list.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
		waitUntil(() -> hospitals.getAdapter() != null && hospitals.getAdapter().getCount() == 2);
		assertEquals("哈尔滨松北中心医院", ((TextView) rowView(hospitals, 0).findViewById(R.id.title)).getText().toString());

		((ViewGroup) main.findViewById(R.id.fragment_container)).getChildAt(1).findViewById(R.id.sousuo_linear).performClick();
		opened(main, SousuoActivity.class);
	}

	/**
	 * Runs the step with every request failing to connect until its failure toast shows; then the
	 * step's loading dialog is closed.
	 */
	public static void failing(Runnable step) {
		// The toast count is recorded first, so the wait ends only on a toast shown by this step.
		int toasts = ShadowToast.shownToastCount();
		try (Offline down = offline()) {
			step.run();
			waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		}
		// These checks run after the block, with the network back, on the toast and dialog left by
		// the step.
		assertEquals("亲,网络异常了,请重试!", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedRequestsCloseTheirLoadingDialogs() {
		MainActivity main = start(MainActivity.class, launcher());
		waitUntil(() -> main.findViewById(R.id.linear).isShown());
		// Loading level one fails; the tab is then tried again on a fresh main screen.
		failing(() -> click(main, R.id.fenlei_btn));

		MainActivity again = start(MainActivity.class, launcher());
		waitUntil(() -> again.findViewById(R.id.linear).isShown());
		click(again, R.id.fenlei_btn);
		ListView one = again.findViewById(R.id.lv_fenlei1);
		ListView two = again.findViewById(R.id.lv_fenlei2);
		waitUntil(() -> one.getCount() == 6);
		failing(() -> tap(one, 0));
		// A second tap with the network back succeeds, which shows that a failed load does not
		// block a retry.
		tap(one, 0);
		waitUntil(() -> two.getCount() == 2);
		failing(() -> tap(two, 0));
	}
}

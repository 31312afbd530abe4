/*
 * Tests the nearby tab of the main screen under Robolectric. It waits for the nearby list to fill,
 * then checks that rows are ordered nearest first. It also checks that the map holds one child per
 * hospital and that tapping one opens that hospital. It then moves the reported location through
 * system properties and advances the main looper so the next location fix reloads the list and map
 * for the new place. Last, it checks that the toggle swaps between map and list.
 */
package com.melvetra.app.fragments;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.launcher;
import static com.melvetra.app.Screens.opened;
import static com.melvetra.app.Screens.rowView;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.melvetra.app.activity.MainActivity;
import com.melvetra.app.activity.YiYuanXiangQingActivity;
import com.melvetra.app.bean.ShouyeXuYaoBean;
import com.privito.taojiankang.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FuJinFragmentTest {

	@Test
	public void nearestHospitalComesFirstAndItsMarkerOpensIt() {
		MainActivity main = start(MainActivity.class, launcher());
		click(main, R.id.fujin_btn);
		// Child 1 of the fragment container is taken as the nearby tab's root view.
		View nearby = ((ViewGroup) main.findViewById(R.id.fragment_container)).getChildAt(1);
		ListView list = nearby.findViewById(R.id.mylistview);
		MapView map = nearby.findViewById(R.id.fragment1_mapView);
		waitUntil(() -> list.getCount() > 0);
		assertEquals("附近医院", ((TextView) nearby.findViewById(R.id.name_tv)).getText().toString());
		assertEquals(4, list.getCount());
		assertEquals("哈尔滨江北康复医院", ((TextView) rowView(list, 0).findViewById(R.id.title)).getText().toString());
		assertEquals("哈尔滨松北中心医院", ((TextView) rowView(list, 1).findViewById(R.id.title)).getText().toString());

		// The map has four children, one for each of the four listed hospitals.
		assertEquals(4, map.getChildCount());
		map.getChildAt(0).performClick();
		assertEquals("2", opened(main, YiYuanXiangQingActivity.class).getStringExtra("id"));

		// The next fix, one scan span later, is in Changchun: the map holds its three hospitals only.
		System.setProperty("location.lat", "43.8722");
		System.setProperty("location.lng", "125.3012");
		try {
			// Advancing the main looper by five minutes lets the next scheduled fix run and read
			// the new coordinates.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
			waitUntil(() -> list.getCount() == 3);
		} finally {
			System.clearProperty("location.lat");
			System.clearProperty("location.lng");
		}
		assertEquals(3, map.getChildCount());
		map.getChildAt(2).performClick();
		// The marker at index 2 must open the hospital at list position 2, so markers follow the
		// list order.
		assertEquals(((ShouyeXuYaoBean) list.getItemAtPosition(2)).getId(), opened(main, YiYuanXiangQingActivity.class).getStringExtra("id"));

		View toggle = nearby.findViewById(R.id.qiehuan_img);
		// The map shows first. Each toggle tap swaps which of the map and the list is visible.
		assertTrue(map.isShown() && !list.isShown());
		toggle.performClick();
		assertTrue(list.isShown());
		assertFalse(map.isShown());
		toggle.performClick();
		assertTrue(map.isShown() && !list.isShown());
	}
}

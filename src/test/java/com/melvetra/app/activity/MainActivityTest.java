/*
 * Exercises MainActivity as the launcher entry. It covers the home tab filled for a saved city,
 * finishing at once when launched into a task it does not root, the tab bar with first-run hint
 * popups shown once per tab, and the fragment count after recreation. Hints are read as the first
 * TextView of each TYPE_APPLICATION_PANEL window the activity's window manager holds, which is the
 * default window type of a PopupWindow. The home hints appear only after one second of looper
 * time.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.launcher;
import static com.melvetra.app.Screens.rowView;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.text;
import static com.melvetra.app.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.privito.taojiankang.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherShowsTheHomeTabFilledForTheSavedCity() {
		// The city name and code are saved before the start, so the home tab loads its rows for
		// this city.
		MyApplication.getInstance().setcityname("哈尔滨市");
		MyApplication.getInstance().setcitycode("230100");
		Activity main = start(MainActivity.class, launcher());
		// This also checks that the launcher intent itself names MainActivity.
		assertEquals(MainActivity.class.getName(), launcher().getComponent().getClassName());
		assertTrue(main.findViewById(R.id.shouye_btn).isSelected());
		// The linear view being shown marks the home content as loaded, before the city and rows
		// are read.
		waitUntil(() -> main.findViewById(R.id.linear).isShown());
		assertEquals("哈尔滨市", text(main, R.id.city_tv));
		ListView rows = main.findViewById(R.id.mylistview);
		assertEquals(4, rows.getCount());
		assertEquals("哈尔滨松北中心医院", ((TextView) rowView(rows, 0).findViewById(R.id.title)).getText().toString());
		assertTrue(main.findViewById(R.id.one).isShown() && main.findViewById(R.id.two).isShown());
		assertTrue(main.findViewById(R.id.six).isShown());
	}

	@Test
	public void launcherIntoARunningTaskOnlyFinishes() {
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, launcher());
		// The activity is marked as not being the task root before create(); the assertion shows
		// that create() alone then finishes it.
		shadowOf(second.get()).setIsTaskRoot(false);
		assertTrue(second.create().get().isFinishing());
	}

	@Test
	public void tabsSwitchAndShowEachFirstRunHintOnce() {
		Activity main = start(MainActivity.class, launcher());
		// Nothing shows right after the start; one second of looper time brings both home hints at
		// once, in this order.
		assertEquals(List.of(), hints(main));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(List.of("在搜索栏输入医院、科室或医生名称进行搜索", "点击分类图标，快速查找科室"), hints(main));

		click(main, R.id.fenlei_btn);
		assertEquals(List.of("在分类菜单下逐级选择疾病类别，查找能治疗的医院"), hints(main));
		assertTrue(main.findViewById(R.id.fenlei_btn).isSelected());
		assertFalse(main.findViewById(R.id.shouye_btn).isSelected());
		ViewGroup tabs = main.findViewById(R.id.fragment_container);
		assertEquals(View.GONE, tabs.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, tabs.getChildAt(1).getVisibility());

		click(main, R.id.fujin_btn);
		assertEquals(List.of("地图为您定位身边的医院"), hints(main));
		// Tapping the already selected tab again must keep it selected and add no hint.
		click(main, R.id.fujin_btn);
		assertTrue(main.findViewById(R.id.fujin_btn).isSelected());
		click(main, R.id.wode_btn);
		click(main, R.id.fenlei_btn);
		click(main, R.id.fujin_btn);
		// Once every tab has been visited, revisiting shows nothing. Four children mean each tab
		// made a single fragment and later taps reused it.
		assertEquals(List.of(), hints(main));
		assertEquals(4, tabs.getChildCount());

		// A new MainActivity shows no home hint either, so the shown-once state outlives the
		// activity.
		Activity again = start(MainActivity.class, launcher());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(List.of(), hints(again));
	}

	/** The texts of the hint popups shown over the screens. */
	private static List<String> hints(Activity activity) {
		List<String> texts = new ArrayList<>();
		// Shadow.extract gives the Robolectric shadow of the window manager, whose getViews lists
		// the windows added through it.
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
			if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
				// Each panel window adds one entry, which is null if it holds no TextView.
				texts.add(firstText(window));
			}
		}
		return texts;
	}

	private static String firstText(View view) {
		// Depth-first: the view itself if it is a TextView, else the text from the first child
		// subtree that has one, else null.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = firstText(((ViewGroup) view).getChildAt(i));
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	@Test
	public void recreatedAfterRotationKeepsOneFragmentPerTab() {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
		click(app.get(), R.id.fenlei_btn);
		// recreate destroys and rebuilds the activity with its saved fragment state; afterwards
		// the home tab shows again, even though the classify tab was chosen before.
		app.recreate();
		ViewGroup tabs = app.get().findViewById(R.id.fragment_container);
		// Exactly two children show the two fragments came back once each, and none were added
		// again next to restored ones.
		assertEquals(2, tabs.getChildCount());
		assertEquals(View.VISIBLE, tabs.getChildAt(0).getVisibility());
		assertEquals(View.GONE, tabs.getChildAt(1).getVisibility());
		click(app.get(), R.id.fenlei_btn);
		// Choosing the classify tab after recreation must show its restored fragment rather than
		// add a third.
		assertEquals(2, tabs.getChildCount());
		assertEquals(View.GONE, tabs.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, tabs.getChildAt(1).getVisibility());
	}
}

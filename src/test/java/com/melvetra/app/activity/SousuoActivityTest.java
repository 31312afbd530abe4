/*
 * Checks the search screen: a keyword searched in the city set by citycode fills one of four
 * result sections, by hospital, department, doctor or disease, and its rows open the hospital or
 * call it. An empty keyword shows no section and no toast, and with no network the search is
 * refused with a toast. Tapping outside the search field hides the soft keyboard, tapping inside
 * it does not.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.row;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.texts;
import static com.melvetra.app.Screens.type;
import static com.melvetra.app.Screens.waitForLoad;
import static com.melvetra.app.Screens.waitForToast;
import static com.melvetra.app.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.melvetra.app.MyApplication;
import com.privito.taojiankang.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SousuoActivityTest {

	/** The hospital titles a list shows. */
	static List<String> titles(ListView list) {
		return texts(list, R.id.title);
	}

	/**
	 * Compares the list's adapter before and after the tap, so it waits for the new results rather
	 * than reading the ones already shown.
	 */
	private static List<String> find(SousuoActivity search, String word, int listId) {
		type(search, R.id.search_et, word);
		ListView list = search.findViewById(listId);
		Object before = list.getAdapter();
		click(search, R.id.sousuo_linear);
		waitUntil(() -> list.getAdapter() != before);
		return titles(list);
	}

	@Test
	public void findsHospitalsByNameDepartmentDoctorAndDiseaseInTheCity() {
		MyApplication.getInstance().setcitycode("230100");
		SousuoActivity search = start(SousuoActivity.class);
		assertEquals(List.of("哈尔滨松北中心医院"), find(search, "松北", R.id.yiyuanlistview));
		// The spaces around the keyword are trimmed before the search, so the department still
		// matches.
		assertEquals(List.of("哈尔滨安康骨科医院"), find(search, " 关节外科 ", R.id.keshilistview));
		assertEquals(List.of("哈尔滨江北康复医院"), find(search, "孙立军", R.id.yishenglistview));
		assertEquals(List.of("哈尔滨道里人民医院"), find(search, "胃炎", R.id.jibinglistview));
		// Only the section that the last search filled shows: the earlier ones' rows are gone.
		int[] shown = {View.GONE, View.GONE, View.GONE, View.VISIBLE}, ids = {R.id.yiyuan_linear, R.id.keshi_linear, R.id.yisheng_linear, R.id.jibing_linear};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], search.findViewById(ids[i]).getVisibility());
		}

		// The first row of the disease section opens hospital id 3 and calls its number.
		View row = row(search.findViewById(R.id.jibinglistview), 0);
		row.findViewById(R.id.my_rel).performClick();
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(YiYuanXiangQingActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getExtras().getString("id"));
		row.findViewById(R.id.linear_phone).performClick();
		Intent call = shadowOf(search).getNextStartedActivity();
		// The phone action is ACTION_CALL, dialling at once, not ACTION_DIAL.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0451-84620003", call.getDataString());
	}

	@Test
	public void emptyKeywordShowsNoSectionAndOfflineSendsNothing() {
		SousuoActivity search = start(SousuoActivity.class);
		// An empty keyword shows no section and makes no toast.
		click(search, R.id.sousuo_linear);
		waitForLoad();
		for (int id : new int[] {R.id.yiyuan_linear, R.id.keshi_linear, R.id.yisheng_linear, R.id.jibing_linear}) {
			assertEquals(View.GONE, search.findViewById(id).getVisibility());
		}
		assertNull(ShadowToast.getLatestToast());

		ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline, so the tap gives the network toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(search, R.id.sousuo_linear);
		waitForToast("网络未连接,请连接您的网络!");
	}

	@Test
	public void touchOutsideTheFieldHidesTheKeyboard() {
		SousuoActivity search = start(SousuoActivity.class);
		EditText field = search.findViewById(R.id.search_et);
		field.requestFocus();
		shadowOf(search).setCurrentFocus(field);
		InputMethodManager im = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.showSoftInput(field, 0);
		int[] at = new int[2];
		field.getLocationInWindow(at);
		// The first touch lands in the centre of the field and keeps the keyboard.
		touch(search, at[0] + field.getWidth() / 2, at[1] + field.getHeight() / 2);
		assertTrue(shadowOf(im).isSoftInputVisible());
		// The second lands 50 pixels below the field's bottom edge, outside it, and hides the
		// keyboard.
		touch(search, at[0] + field.getWidth() / 2, at[1] + field.getHeight() + 50);
		assertFalse(shadowOf(im).isSoftInputVisible());
	}

	/**
	 * Sends only an ACTION_DOWN at the window point given; the screen reacts to that alone, and
	 * the event is recycled after dispatch.
	 */
	private static void touch(SousuoActivity screen, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		screen.dispatchTouchEvent(down);
		down.recycle();
	}
}

/*
 * Runs the offers screen against the server. Two offers are listed, a popup shows after a second
 * and the application's getBaoXian flag is set, and an offer's phone image dials. Opening the
 * second offer shows its detail screen, whose option rows expand and collapse and whose phone
 * image dials too.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.follow;
import static com.melvetra.app.Screens.popup;
import static com.melvetra.app.Screens.row;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.text;
import static com.melvetra.app.Screens.texts;
import static com.melvetra.app.Screens.waitForLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.pullrefresh.PullToRefreshListView;
import com.privito.taojiankang.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaoXianActivityTest {

	@Test
	public void listsOffersAndOpensOneWhoseOptionsOpenAndClose() {
		BaoXianActivity offers = start(BaoXianActivity.class);
		// The pull-to-refresh view wraps the ListView whose adapter holds the offers.
		ListView list = ((PullToRefreshListView) offers.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
		waitForLoad();
		assertEquals(List.of("安心住院医疗险", "少儿重疾保障计划"), texts(list, R.id.title));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertTrue(popup().isShowing());
		assertTrue(MyApplication.getInstance().getBaoXian());
		row(list, 0).findViewById(R.id.phone_img).performClick();
		// The dial Intent is the next started activity, and its data is the offer's tel: URI.
		assertEquals("tel:4008001001", shadowOf(offers).getNextStartedActivity().getDataString());

		// performItemClick with position 1 and id 1 runs the list's item click as a tap on the
		// second row would.
		list.performItemClick(row(list, 1), 1, 1);
		BaoxianXiangqingActivity offer = follow(offers, BaoxianXiangqingActivity.class);
		waitForLoad();
		assertEquals("少儿重疾保障计划", text(offer, R.id.name_tv));
		ListView options = offer.findViewById(R.id.listview);
		assertEquals(List.of("保障范围", "投保年龄"), texts(options, R.id.name_tv));
		row(options, 0).findViewById(R.id.myrel).performClick();
		// row is asked again after each click, and content is found again for the collapse check,
		// so each assertion reads the view the list shows at that moment.
		View content = row(options, 0).findViewById(R.id.content);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals("100种少儿重大疾病", ((TextView) content).getText().toString());
		row(options, 0).findViewById(R.id.myrel).performClick();
		assertEquals(View.GONE, row(options, 0).findViewById(R.id.content).getVisibility());
		offer.findViewById(R.id.phone_img).performClick();
		assertEquals("tel:4008001002", shadowOf(offer).getNextStartedActivity().getDataString());
	}
}

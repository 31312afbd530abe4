/*
 * Favourites a hospital from its detail screen, then checks the favourites list: the entry opens
 * the hospital with its id, dials its number and is removed by its delete action. A pull to
 * refresh reloads the list from the server and shows the deleted entry stays gone while the others
 * remain.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.logIn;
import static com.melvetra.app.Screens.pullDown;
import static com.melvetra.app.Screens.row;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.waitForLoad;
import static com.melvetra.app.Screens.waitUntil;
import static com.melvetra.app.activity.SousuoActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melvetra.app.pullrefresh.PullToRefreshScrollViewSwipeListView;
import com.privito.taojiankang.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShouCangActivityTest {
	/**
	 * The hospital favourited from detail screen id 6 and then removed.
	 */
	private static final String RENHE = "长春朝阳仁和医院";

	@Test
	public void addsListsOpensCallsAndDeletesAFavourite() {
		logIn(1);
		Bundle bundle = new Bundle();
		bundle.putString("id", "6");
		YiYuanXiangQingActivity hospital = start(YiYuanXiangQingActivity.class, new Intent().putExtras(bundle));
		click(hospital, R.id.shoucang_img);
		// Either toast counts, since the hospital may already be a favourite from an earlier run.
		waitUntil(() -> Arrays.asList("收藏成功!", "已收藏!").contains(ShadowToast.getTextOfLatestToast()));

		ShouCangActivity favourites = start(ShouCangActivity.class);
		PullToRefreshScrollViewSwipeListView pull = favourites.findViewById(R.id.myScrollView);
		ListView list = pull.getRefreshableView();
		waitForLoad();
		List<String> shown = titles(list);
		assertTrue(shown.containsAll(List.of("哈尔滨松北中心医院", "长春南关第一医院", RENHE)));
		// The row is found by title, since the order of favourites is not fixed here.
		View row = row(list, shown.indexOf(RENHE));
		row.findViewById(R.id.left_rel).performClick();
		Intent open = shadowOf(favourites).getNextStartedActivity();
		assertEquals(YiYuanXiangQingActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("6", open.getExtras().getString("id"));
		row.findViewById(R.id.linear_phone).performClick();
		assertEquals("tel:0431-85600006", shadowOf(favourites).getNextStartedActivity().getDataString());

		// The delete action drops the row at once; the refresh below shows the removal reached the
		// server and not only the list.
		row.findViewById(R.id.item_right).performClick();
		assertFalse(titles(list).contains(RENHE));
		// A pull to refresh installs a new adapter, so comparing with the old one tells when the
		// reload has arrived.
		Object before = list.getAdapter();
		pullDown(pull);
		waitUntil(() -> list.getAdapter() != before);
		waitForLoad();
		assertFalse(titles(list).contains(RENHE));
		assertTrue(titles(list).containsAll(List.of("哈尔滨松北中心医院", "长春南关第一医院")));
	}
}

/*
 * Opens the search-results screen the way category and activity links do, with a type and an id,
 * and checks the hospitals it lists under each sort and filter. The helpers share the results
 * field: open sets it, and shown, sortBy, labels and pick all read from it and wait for the list
 * to load again after each action.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.popup;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.texts;
import static com.melvetra.app.Screens.waitForLoad;
import static com.melvetra.app.activity.SousuoActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.melvetra.app.MyApplication;
import com.melvetra.app.pullrefresh.PullToRefreshListView;
import com.privito.taojiankang.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SouSuoJieGuoActivityTest {
	private SouSuoJieGuoActivity results;

	/** Opens the results as the categories and the home page do, in 哈尔滨. */
	private List<String> open(String type, String id) {
		MyApplication.getInstance().setcitycode("230100");
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("type", type);
		results = start(SouSuoJieGuoActivity.class, new Intent().putExtras(bundle));
		return shown();
	}

	/**
	 * Waits for loading to finish, then reads the titles of the pull-to-refresh list in display
	 * order.
	 */
	private List<String> shown() {
		waitForLoad();
		return titles(((PullToRefreshListView) results.findViewById(R.id.pulltorefreshlistview)).getRefreshableView());
	}

	/**
	 * The general sort button opens a popup, and each of its rows sorts by one measure; the list
	 * is read after the reload.
	 */
	private List<String> sortBy(int row) {
		click(results, R.id.zonghe_rel);
		popup().getContentView().findViewById(row).performClick();
		return shown();
	}

	/**
	 * Reads the name labels of one grid in the filter popup, in cell order.
	 */
	private List<String> labels(int grid) {
		return texts(popup().getContentView().findViewById(grid), R.id.name_tv);
	}

	/**
	 * The click passes a null view with the cell as both position and id; the popup must close on
	 * its own before the list reloads.
	 */
	private List<String> pick(int grid, int cell) {
		((GridView) popup().getContentView().findViewById(grid)).performItemClick(null, cell, cell);
		assertFalse(popup().isShowing());
		return shown();
	}

	@Test
	public void sortsTheHospitalsOfADiseaseType() {
		assertEquals(List.of("哈尔滨松北中心医院", "哈尔滨道里人民医院"), open("type", "1"));
		// The efficacy sort reverses the default order of the two hospitals.
		click(results, R.id.liaoxiao_rel);
		assertEquals(List.of("哈尔滨道里人民医院", "哈尔滨松北中心医院"), shown());
		assertEquals(List.of("哈尔滨松北中心医院", "哈尔滨道里人民医院"), sortBy(R.id.favornum_linear));
		assertEquals(List.of("哈尔滨道里人民医院", "哈尔滨松北中心医院"), sortBy(R.id.visitnum_linear));
		assertEquals(List.of("哈尔滨松北中心医院", "哈尔滨道里人民医院"), sortBy(R.id.rat_linear));

		// The general sort button toggles its popup: a second tap hides the same window.
		click(results, R.id.zonghe_rel);
		PopupWindow sorts = popup();
		assertTrue(sorts.isShowing());
		click(results, R.id.zonghe_rel);
		assertFalse(sorts.isShowing());

		click(results, R.id.sousuo_rel);
		assertEquals(SousuoActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void filtersAddUpUntilNothingIsLeft() {
		open("type", "1");
		click(results, R.id.shaixuan_rel);
		assertEquals(List.of("不限", "公立医院", "民营医院"), labels(R.id.gonglisiliGridView));
		assertEquals(List.of("不限", "三级甲等", "三级乙等", "二级甲等"), labels(R.id.myGridView));
		assertEquals(List.of("不限", "1000元以下", "1000-5000元", "5000元以上"), labels(R.id.jiageGridView));
		// The fifth cell of the kind grid is the physical-examination centre.
		assertEquals("体检中心", labels(R.id.sridView).get(4));
		// The filter keeps the one hospital of that kind.
		assertEquals(List.of("哈尔滨道里人民医院"), pick(R.id.sridView, 4));
		click(results, R.id.shaixuan_rel);
		// The price filter is added to the kind filter already chosen, and no hospital meets both,
		// so the list comes back empty.
		assertEquals(List.of(), pick(R.id.jiageGridView, 2));
	}

	@Test
	public void listsTheHospitalsOfAnActivity() {
		// The activity type lists the same two hospitals in the same order as disease type 1.
		assertEquals(List.of("哈尔滨松北中心医院", "哈尔滨道里人民医院"), open("activity", "3"));
	}
}

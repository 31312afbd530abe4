/*
 * Tests the home tab of the main screen under Robolectric. One test picks a city in the city
 * picker and checks that the label, the home list and the stored city code all follow it, and that
 * backing out changes nothing. Other tests tap the banner, the ad, the slot, the category carousel
 * and a hospital row's links, and check the screen or intent each opens. Messages need a login.
 * The offline tests check that no network loads nothing, and that loads failing after the main
 * screen is destroyed show no toast.
 */
package com.melvetra.app.fragments;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.follow;
import static com.melvetra.app.Screens.launcher;
import static com.melvetra.app.Screens.logIn;
import static com.melvetra.app.Screens.opened;
import static com.melvetra.app.Screens.rowView;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.text;
import static com.melvetra.app.Screens.waitForToast;
import static com.melvetra.app.Screens.waitUntil;
import static com.melvetra.app.Screens.offline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.melrovan.citylist.CityList;
import com.melvetra.app.MyApplication;
import com.melvetra.app.activity.DengluActivity;
import com.melvetra.app.activity.MainActivity;
import com.melvetra.app.activity.SouSuoJieGuoActivity;
import com.melvetra.app.activity.SousuoActivity;
import com.melvetra.app.activity.WebViewActivity;
import com.melvetra.app.activity.XiaoxiActivity;
import com.melvetra.app.activity.YiYuanXiangQingActivity;
import com.melvetra.app.Screens.Offline;
import com.privito.taojiankang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShouyeFragmentTest {

	/**
	 * Starts the main screen as the launcher would and waits until the home content area is shown,
	 * which means the home data has loaded.
	 */
	private static MainActivity home() {
		MainActivity main = start(MainActivity.class, launcher());
		waitUntil(() -> main.findViewById(R.id.linear).isShown());
		return main;
	}

	/** The page views of a carousel (banner, ads: one view a page; categories: one grid a page). */
	private static ViewGroup pages(Activity main, int carousel) {
		// The carousel's first child is its ViewPager, whose children are the page views.
		return (ViewPager) ((ViewGroup) main.findViewById(carousel)).getChildAt(0);
	}

	@Test
	public void pickedCityIsShownAndReloadsHome() {
		// A controller is built here so the test can pause and resume the main screen around the
		// city picker, as real navigation would.
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
		MainActivity main = app.get();
		ListView rows = main.findViewById(R.id.mylistview);
		// The default city loads seven hospital rows.
		waitUntil(() -> rows.getCount() == 7);

		click(main, R.id.city_tv);
		app.pause();
		CityList picker = follow(main, CityList.class);
		// Backing out of the picker keeps the placeholder label and does not set
		// MyApplication.isshouyeshuaxin.
		picker.onBackPressed();
		assertTrue(picker.isFinishing());
		app.resume();
		assertEquals("选择城市", text(main, R.id.city_tv));
		assertFalse(MyApplication.isshouyeshuaxin);

		click(main, R.id.city_tv);
		app.pause();
		picker = follow(main, CityList.class);
		AdapterView<?> hot = picker.findViewById(R.id.hot_city_grid);
		assertEquals("长春市", ((TextView) rowView(hot, 1).findViewById(R.id.city_hot_text)).getText().toString());
		// Picking the second hot city and resuming main reloads home, with three rows and the
		// city's code stored.
		hot.performItemClick(rowView(hot, 1), 1, 1);
		assertTrue(picker.isFinishing());
		app.resume();
		assertEquals("长春市", text(main, R.id.city_tv));
		waitUntil(() -> rows.getCount() == 3);
		assertEquals("长春南关第一医院", ((TextView) rowView(rows, 0).findViewById(R.id.title)).getText().toString());
		assertEquals("220100", MyApplication.getInstance().getcitycode());
	}

	@Test
	public void bannerAdAndSlotFollowTheirAdmode() {
		MainActivity main = home();
		// The banner's first page opens hospital 1 on the detail screen, while the second ad page
		// opens a web page with its title.
		pages(main, R.id.banner_view).getChildAt(0).performClick();
		assertEquals("1", opened(main, YiYuanXiangQingActivity.class).getStringExtra("id"));

		pages(main, R.id.shouye_adview).getChildAt(1).performClick();
		Intent web = opened(main, WebViewActivity.class);
		assertEquals("http://www.clinic-portal.example/interface/mobile/webpage.php?tbname=admanage&id=5", web.getStringExtra("web"));
		assertEquals("冬季心血管病预防", web.getStringExtra("title"));

		// The slot opens results with type "activity", unlike the "type" that category cells use.
		click(main, R.id.one);
		Intent results = opened(main, SouSuoJieGuoActivity.class);
		assertEquals("7", results.getStringExtra("id"));
		assertEquals("activity", results.getStringExtra("type"));
	}

	@Test
	public void searchMessagesCategoryAndHospitalRowOpenTheirScreens() {
		MainActivity main = home();
		click(main, R.id.sousuo_linear);
		opened(main, SousuoActivity.class);
		// Messages first send a logged-out user to login; after logIn(1) the same tap opens the
		// message screen.
		click(main, R.id.xiaoxi_img);
		opened(main, DengluActivity.class);
		logIn(1);
		click(main, R.id.xiaoxi_img);
		opened(main, XiaoxiActivity.class);

		// The first carousel page is a grid, and its first cell opens results for category 1.
		AdapterView<?> types = (AdapterView<?>) pages(main, R.id.type_carouse).getChildAt(0);
		types.performItemClick(rowView(types, 0), 0, 0);
		Intent results = opened(main, SouSuoJieGuoActivity.class);
		assertEquals("1", results.getStringExtra("id"));
		assertEquals("type", results.getStringExtra("type"));

		ListView rows = main.findViewById(R.id.mylistview);
		rowView(rows, 0).findViewById(R.id.my_rel).performClick();
		assertEquals("1", opened(main, YiYuanXiangQingActivity.class).getStringExtra("id"));
		// The row's phone link starts an ACTION_CALL intent with a tel: URI.
		rowView(rows, 0).findViewById(R.id.linear_phone).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0451-88110001", call.getDataString());
	}

	@Test
	public void noNetworkLoadsNothing() {
		Context app = MyApplication.getInstance();
		// Clearing the active network makes the start show the no-network toast and load no rows.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = start(MainActivity.class, launcher());
		waitForToast("网络未连接,请连接您的网络!");
		assertFalse(main.findViewById(R.id.linear).isShown());
		assertEquals(0, ((ListView) main.findViewById(R.id.mylistview)).getCount());
	}

	@Test
	public void homeAndCategoryLoadsFailingAfterTheUserLeftShowNothing() {
		// The latch is passed to offline and counted down only after the main screen is destroyed,
		// so the failures are meant to land after the user left.
		CountDownLatch left = new CountDownLatch(1);
		try (Offline down = offline(left)) {
			ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
			click(app.get(), R.id.fenlei_btn);
			app.pause().stop().destroy();
			left.countDown();
			// The test waits until requests to both hosts have failed.
			waitUntil(() -> down.failed.containsAll(List.of("www.clinic-portal.example", "www.service-host.example")));
			// A further 300 ms gives any late callback time to post a toast before the check that
			// none appeared.
			long end = System.currentTimeMillis() + 300;
			waitUntil(() -> System.currentTimeMillis() > end);
		}
		assertNull(ShadowToast.getLatestToast());
	}
}

/*
 * Tests the "me" tab of the main screen under Robolectric. Logged out, the tab shows a login row
 * and hides the health-record row. The login row and favourites both lead to login, while
 * insurance opens without one. Logged in as user 1, it shows the profile once loaded, and
 * favourites and health records open their screens. The share sheet records each pick in
 * ShareService.lastShare, and cancel records nothing.
 */
package com.melvetra.app.fragments;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.launcher;
import static com.melvetra.app.Screens.logIn;
import static com.melvetra.app.Screens.opened;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.text;
import static com.melvetra.app.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.melvetra.app.activity.BaoXianActivity;
import com.melvetra.app.activity.DengluActivity;
import com.melvetra.app.activity.JianKangDanganActivity;
import com.melvetra.app.activity.MainActivity;
import com.melvetra.app.activity.ShouCangActivity;
import com.privito.taojiankang.R;
import com.umeng.socialize.controller.ShareService;
import com.umeng.socialize.controller.UMSocialService.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WodeFragmentTest {

	/**
	 * Starts the main screen as the launcher would and switches to the "me" tab.
	 */
	private static MainActivity me() {
		MainActivity main = start(MainActivity.class, launcher());
		click(main, R.id.wode_btn);
		return main;
	}

	/**
	 * Clicks a row and requires that it started the given screen.
	 */
	private static void opens(MainActivity main, int row, Class<? extends Activity> screen) {
		click(main, row);
		opened(main, screen);
	}

	/**
	 * The sheet is the most recent popup the app has shown, so it has to be fetched again after
	 * each tap on share.
	 */
	private static PopupWindow sheet(MainActivity main) {
		return shadowOf(main.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void loggedOutShowsTheLoginRowAndSendsGatedRowsToLogin() {
		MainActivity main = me();
		assertTrue(main.findViewById(R.id.weidenglu_rel).isShown());
		assertFalse(main.findViewById(R.id.jiankangdangan_rel).isShown());
		opens(main, R.id.weidenglu_rel, DengluActivity.class);
		opens(main, R.id.shoucang_linear, DengluActivity.class);
		// Insurance opens even while logged out, unlike favourites.
		opens(main, R.id.baoxian_linear, BaoXianActivity.class);
	}

	@Test
	public void loggedInShowsMyProfileAndOpensMyRows() {
		logIn(1);
		MainActivity main = me();
		// The profile arrives after the tab opens, so the test waits for the nickname before
		// checking the other fields.
		waitUntil(() -> "健康小明".equals(text(main, R.id.nick_tv)));
		assertFalse(main.findViewById(R.id.weidenglu_rel).isShown());
		assertEquals("男", text(main, R.id.sex_tv));
		assertTrue(text(main, R.id.zhusu_tv).startsWith("主诉: "));
		assertTrue(main.findViewById(R.id.jifen_img).isShown());
		opens(main, R.id.shoucang_linear, ShouCangActivity.class);
		opens(main, R.id.jiankangdangan_rel, JianKangDanganActivity.class);
	}

	@Test
	public void shareSheetSharesThroughUmeng() {
		MainActivity main = me();
		click(main, R.id.share_linear);
		PopupWindow sheet = sheet(main);
		assertTrue(sheet.isShowing());
		sheet.getContentView().findViewById(R.id.qq_rel).performClick();
		assertFalse(sheet.isShowing());
		assertEquals(Platform.QQ, ShareService.lastShare.platform);
		assertEquals("安康网看顾您和您的家人", ShareService.lastShare.text);
		assertEquals("http://www.healthsite.example/interface/mobile/download.php", ShareService.lastShare.targetUrl);

		click(main, R.id.share_linear);
		sheet(main).getContentView().findViewById(R.id.xinlangweibo_rel).performClick();
		// A Weibo share records no target URL, unlike the QQ share.
		assertEquals(Platform.SINA, ShareService.lastShare.platform);
		assertNull(ShareService.lastShare.targetUrl);
		click(main, R.id.share_linear);
		sheet(main).getContentView().findViewById(R.id.pengyouquan_rel).performClick();
		assertEquals(Platform.WEIXIN_CIRCLE, ShareService.lastShare.platform);

		// The share is cleared so the cancel path can be shown to record nothing.
		ShareService.lastShare = null;
		click(main, R.id.share_linear);
		sheet = sheet(main);
		sheet.getContentView().findViewById(R.id.cancle_tv).performClick();
		assertFalse(sheet.isShowing());
		assertNull(ShareService.lastShare);
	}
}

/*
 * Checks the hospital detail screen under Robolectric. Each test opens a hospital by the "id"
 * extra that a hospital row would send, then waits until the detail area becomes visible. The
 * tests then check several behaviours: the fields shown; the department grid and the comment link;
 * favourites, which send logged-out users to login and refuse a second add; the share sheet and
 * the Umeng share it records; and the offline case, where nothing loads and the detail area stays
 * hidden. ShareService.lastShare is static, so the share test resets it before checking paths that
 * must not share.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.logIn;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.text;
import static com.melvetra.app.Screens.texts;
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
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.privito.taojiankang.R;
import com.umeng.socialize.controller.ShareService;
import com.umeng.socialize.controller.UMSocialService.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YiYuanXiangQingActivityTest {

	/** The Intent of a hospital row or a department cell: Bundle "id". */
	static Intent withId(String id) {
		// The id goes in a Bundle under "id", the same key the detail screen reads and the
		// department intent carries.
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		return new Intent().putExtras(bundle);
	}

	/** Opens the hospital as a hospital row does and waits for its reply. */
	private static YiYuanXiangQingActivity open(String id) {
		YiYuanXiangQingActivity hospital = start(YiYuanXiangQingActivity.class, withId(id));
		// The detail area only turns visible once the reply has arrived, as the offline test shows
		// by finding it still GONE.
		waitUntil(() -> hospital.findViewById(R.id.myrel).getVisibility() == View.VISIBLE);
		return hospital;
	}

	@Test
	public void showsTheHospitalItsDepartmentsAndComments() {
		YiYuanXiangQingActivity hospital = open("3");
		assertEquals("医院详情", text(hospital, R.id.name_tv));
		assertEquals("三级乙等", text(hospital, R.id.level));
		assertEquals("24小时急诊、体检中心", text(hospital, R.id.service));
		// The text of the whole detail area is gathered into one string, so each expected phrase
		// may sit in any child view.
		String page = texts(hospital.findViewById(R.id.myrel));
		for (String shown : new String[] {"儿童节儿科义诊", "别名", "道里人民", "道里区中央大街120号", "乘车路线", "消化内科", "儿科",
				"环境干净，医生很耐心。"}) {
			assertTrue(shown, page.contains(shown));
		}

		View hint = hospital.findViewById(R.id.chakanyisheng_img);
		// The doctor-list hint starts visible, and one tap on it hides it for good in this test.
		assertEquals(View.VISIBLE, hint.getVisibility());
		click(hospital, R.id.chakanyisheng_img);
		assertEquals(View.GONE, hint.getVisibility());

		// Tapping the first department cell of hospital 3 must start the department screen with
		// that department's id, 31, taken from the reply.
		shadowOf((android.widget.AdapterView<?>) hospital.findViewById(R.id.myGridview)).performItemClick(0);
		Intent department = shadowOf(hospital).getNextStartedActivity();
		assertEquals(KeshiXiangQingActivity.class.getName(), department.getComponent().getClassName());
		assertEquals("31", department.getExtras().getString("id"));

		click(hospital, R.id.more_tv);
		Intent comments = shadowOf(hospital).getNextStartedActivity();
		assertEquals(YiYuanPingLunActivity.class.getName(), comments.getComponent().getClassName());
		// The comment list gets the hospital id under "hid", not "id", so the two screens read
		// different keys.
		assertEquals("3", comments.getExtras().getString("hid"));
	}

	@Test
	public void addsTheHospitalToFavouritesOnceAndAsksLoggedOutUsersToLogIn() {
		YiYuanXiangQingActivity hospital = open("6");
		// While logged out, the favourite tap opens the login screen instead of sending a request.
		click(hospital, R.id.shoucang_img);
		assertEquals(DengluActivity.class.getName(),
				shadowOf(hospital).getNextStartedActivity().getComponent().getClassName());

		logIn(1);
		click(hospital, R.id.shoucang_img);
		waitForToast("收藏成功!");
		// A second tap after a successful add reports it is already favourited, so the same
		// hospital is not added twice.
		click(hospital, R.id.shoucang_img);
		waitForToast("已收藏!");
	}

	@Test
	public void sharesTheAppLinkOrClosesTheSheet() {
		YiYuanXiangQingActivity hospital = open("2");
		// lastShare is static and may hold a share from an earlier test. Clearing it lets the
		// cancel and outside-touch paths be checked as sharing nothing.
		ShareService.lastShare = null;
		PopupWindow sheet = openSheet(hospital);
		sheet.getContentView().findViewById(R.id.cancle_tv).performClick();
		assertFalse(sheet.isShowing());
		sheet = openSheet(hospital);
		// An ACTION_UP at y = -1 lands just above the sheet's content, so it counts as a touch
		// outside and closes the sheet.
		sheet.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, -1, 0));
		assertFalse(sheet.isShowing());
		assertNull(ShareService.lastShare);

		sheet = openSheet(hospital);
		sheet.getContentView().findViewById(R.id.qq_rel).performClick();
		assertFalse(sheet.isShowing());
		ShareService.Share share = ShareService.lastShare;
		assertEquals(Platform.QQ, share.platform);
		assertEquals("康宁网看顾您和您的家人", share.text);
		assertEquals("康宁", share.title);
		assertEquals("http://www.hospital-portal.example/interface/mobile/download.php", share.targetUrl);
		// Each share needs a fresh sheet, because picking a platform closes the current one.
		openSheet(hospital).getContentView().findViewById(R.id.pengyouquan_rel).performClick();
		assertEquals(Platform.WEIXIN_CIRCLE, ShareService.lastShare.platform);
	}

	/**
	 * Taps the share icon, then takes the app's most recent popup as the sheet and requires it to
	 * be showing before returning it.
	 */
	private static PopupWindow openSheet(YiYuanXiangQingActivity hospital) {
		click(hospital, R.id.fenxiang_img);
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		return sheet;
	}

	@Test
	public void offlineItAsksForANetworkAndLoadsNothing() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, starting the screen must show the no-network toast and leave the
		// detail area hidden.
		shadowOf(cm).setActiveNetworkInfo(null);
		YiYuanXiangQingActivity hospital = start(YiYuanXiangQingActivity.class, withId("1"));
		assertEquals("网络未连接,请连接您的网络!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, hospital.findViewById(R.id.myrel).getVisibility());
	}
}

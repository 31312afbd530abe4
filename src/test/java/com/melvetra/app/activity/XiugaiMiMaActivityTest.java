/*
 * Drives the password-change screen under Robolectric. The first test registers a fresh account
 * and logs in with it, then reaches the screen from settings and submits a matching new password.
 * It then checks four things: the update request was sent, the screen finished, the stored user id
 * dropped to 0, and the new password logs in afterwards. The second test is already logged in as
 * user 1. It checks that a five-character old password is refused with no dialog, and that a wrong
 * six-character one fails while the screen stays open and user 1 stays logged in.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.follow;
import static com.melvetra.app.Screens.requests;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.type;
import static com.melvetra.app.Screens.waitForToast;
import static com.melvetra.app.Screens.waitUntil;
import static com.melvetra.app.activity.DengluActivityTest.logIn;
import static com.melvetra.app.activity.DengluActivityTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvetra.app.MyApplication;
import com.melvetra.app.Screens;
import com.privito.taojiankang.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XiugaiMiMaActivityTest {

	/**
	 * Starts the screen directly and submits the given old password with new and confirm both
	 * "654321". Because those two always match, only the old password decides the outcome. Returns
	 * the screen so callers can check whether it finished.
	 */
	private static XiugaiMiMaActivity change(String old) {
		XiugaiMiMaActivity screen = start(XiugaiMiMaActivity.class);
		type(screen, R.id.old_password_et, old);
		type(screen, R.id.new_password_et, "654321");
		type(screen, R.id.again_password_et, "654321");
		click(screen, R.id.tijiao_bt);
		return screen;
	}

	@Test
	public void changesThePasswordAndLogsOut() {
		String phone = register(start(YongHuZhuCeActivity.class), "123456");
		// Waiting on the login screen's isFinishing makes sure login has completed before settings
		// are opened.
		waitUntil(logIn(phone, "123456")::isFinishing);
		SheZhiActivity settings = start(SheZhiActivity.class);
		click(settings, R.id.xiugaimima);
		XiugaiMiMaActivity screen = follow(settings, XiugaiMiMaActivity.class);
		type(screen, R.id.old_password_et, "123456");
		type(screen, R.id.new_password_et, "654321");
		type(screen, R.id.again_password_et, "654321");
		// The list is taken before the tap and checked after it, so it has to reflect requests
		// made after it was fetched.
		List<String> sent = requests();
		click(screen, R.id.tijiao_bt);
		waitForToast("修改成功!");
		assertTrue(sent.contains("https://www.shop-app.example/interface/json_user.php?act=updatepassword"));
		assertTrue(screen.isFinishing());
		// A user id of 0 after success shows the change also logged the user out, which is why the
		// next step has to log in again.
		assertEquals(0, MyApplication.getInstance().getUserID());
		waitUntil(logIn(phone, "654321")::isFinishing);
	}

	@Test
	public void refusesAShortOrAWrongOldPassword() {
		Screens.logIn(1);
		change("12345");
		assertEquals("原始密码不能小于6位!", ShadowToast.getTextOfLatestToast());
		// No dialog appeared, so the length check stopped the submit before anything else was
		// shown.
		assertNull(ShadowDialog.getLatestDialog());
		XiugaiMiMaActivity screen = change("999999");
		waitForToast("修改失败!");
		assertFalse(screen.isFinishing());
		// The failed change leaves user 1 logged in, unlike the success path.
		assertEquals(1, MyApplication.getInstance().getUserID());
	}
}

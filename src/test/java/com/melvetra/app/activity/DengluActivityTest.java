/*
 * Tests the login and registration screens against the server. A seeded user logs in, local checks
 * reject bad input with no request, server refusals show as toasts, and a newly registered user
 * can log in. register and enterSmsCode take the SMS code from the server's outbox, as a user
 * would read it.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.call;
import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.enterSmsCode;
import static com.melvetra.app.Screens.follow;
import static com.melvetra.app.Screens.newPhone;
import static com.melvetra.app.Screens.requests;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.type;
import static com.melvetra.app.Screens.waitForToast;
import static com.melvetra.app.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvetra.app.MyApplication;
import com.privito.taojiankang.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DengluActivityTest {

	/** Logs in on the login screen; the caller waits for the outcome. */
	static DengluActivity logIn(String phone, String password) {
		// Each call starts a fresh screen, so every case begins with empty fields and a screen
		// that is not finishing.
		DengluActivity login = start(DengluActivity.class);
		type(login, R.id.phone_et, phone);
		type(login, R.id.password_et, password);
		click(login, R.id.denglu_bt);
		return login;
	}

	/** Registers a new user on the registration screen and returns its phone. */
	static String register(YongHuZhuCeActivity screen, String password) {
		String phone = newPhone();
		type(screen, R.id.phone_et, phone);
		enterSmsCode(screen);
		type(screen, R.id.password_et, password);
		click(screen, R.id.zhuce);
		// Registration counts as done only when its toast appears and the screen finishes.
		waitForToast("注册成功!");
		assertTrue(screen.isFinishing());
		return phone;
	}

	@Test
	public void logsInWithTheSeededUser() {
		// Installed before logging in, so the login request is recorded.
		List<String> sent = requests();
		DengluActivity login = logIn("13800138000", "123456");
		waitUntil(login::isFinishing);
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		// The seeded user has uid 1.
		assertEquals(1, MyApplication.getInstance().getUserID());
		assertTrue(sent.contains("https://www.app-host.example/interface/json_user.php?act=login"));
	}

	@Test
	public void checksPhoneAndPasswordBeforeAnyRequest() {
		// Each case is a phone, a password and the expected toast. The toast is read right after
		// the click, with no wait for a reply.
		String[][] cases = {{"", "123456", "手机号码不能为空!"}, {"12012345678", "123456", "手机号码格式不正确!"},
				{"1,012345678", "123456", "手机号码格式不正确!"},
				{"13800138000", "", "密码不能为空!"}, {"13800138000", "12345", "密码不能小于6位!"}};
		for (String[] c : cases) {
			DengluActivity login = logIn(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(login.isFinishing());
		}
		// No dialog was shown in the whole run, so none of the cases started a request's loading
		// dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void showsTheServersRefusals() {
		logIn("13800138000", "654321");
		waitForToast("密码错误!");
		DengluActivity login = logIn("17900000000", "123456");
		waitForToast("手机号码不存在!");
		assertFalse(login.isFinishing());
		// A refused login leaves no user logged in, so the id stays 0.
		assertEquals(0, MyApplication.getInstance().getUserID());
	}

	@Test
	public void registersAUserWhoThenLogsIn() {
		DengluActivity login = start(DengluActivity.class);
		click(login, R.id.zhucez_tv);
		// Installed only after the registration screen opens, so the list holds the registration's
		// requests and the later login's.
		List<String> sent = requests();
		String phone = register(follow(login, YongHuZhuCeActivity.class), "abc123");
		assertTrue(sent.contains("https://www.app-host.example/interface/json_user.php?act=reg"));
		type(login, R.id.phone_et, phone);
		type(login, R.id.password_et, "abc123");
		click(login, R.id.denglu_bt);
		waitUntil(login::isFinishing);
		// The new user gets an id other than the seeded user's 1.
		assertTrue(MyApplication.getInstance().getUserID() > 1);
	}

	@Test
	public void registrationRefusesMistakes() {
		YongHuZhuCeActivity screen = start(YongHuZhuCeActivity.class);
		click(screen, R.id.getyanzhengma);
		assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.phone_et, newPhone());
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The shadow ConnectivityManager reports no active network until the saved one is put
		// back, so the next code request is refused on the device.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(screen, R.id.getyanzhengma);
		assertEquals("网络未连接,请连接您的网络!", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);

		type(screen, R.id.phone_et, "13800138000");
		click(screen, R.id.getyanzhengma);
		waitForToast("手机号码已存在!");
		assertTrue(screen.findViewById(R.id.getyanzhengma).isShown());

		type(screen, R.id.phone_et, newPhone());
		enterSmsCode(screen);
		type(screen, R.id.password_et, "12345");
		click(screen, R.id.zhuce);
		assertEquals("密码不能小于6位!", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.password_et, "123456");
		// A wrong code with a valid password goes to the server, which refuses it.
		type(screen, R.id.yanzhengma, "x");
		click(screen, R.id.zhuce);
		waitForToast("验证码错误!");
		assertFalse(screen.isFinishing());
		// the code reaches the phone only, not the screen that asked for it
		assertFalse(call("http://www.hospital-portal.example/interface/json_sms.php?act=reg&mobile=" + newPhone()).contains("code"));
	}
}

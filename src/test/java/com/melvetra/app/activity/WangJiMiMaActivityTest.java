/*
 * Covers the forgotten-password flow from the login screen: a new user is registered, the phone
 * and SMS code lead to the reset screen, and the new password is set and then used to log in. Its
 * second test shows an unknown phone, a mismatched repeat and a wrong code each refused, and the
 * old password still working.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.enterSmsCode;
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
import static org.junit.Assert.assertTrue;

import com.melvetra.app.MyApplication;
import com.privito.taojiankang.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WangJiMiMaActivityTest {

	@Test
	public void resetsAForgottenPasswordThatThenLogsIn() {
		// register returns the new account's phone, so the test starts from a known password of
		// "123456".
		String phone = register(start(YongHuZhuCeActivity.class), "123456");
		DengluActivity login = start(DengluActivity.class);
		click(login, R.id.wangjimima_tv);
		WangJiMiMaActivity find = follow(login, WangJiMiMaActivity.class);
		type(find, R.id.phone_et, phone);
		// The code is entered by enterSmsCode, so the next step proceeds with a right code.
		enterSmsCode(find);
		click(find, R.id.next_bt);
		XiugaiWangjiMiMaActivity reset = follow(find, XiugaiWangjiMiMaActivity.class);
		type(reset, R.id.new_password_et, "654321");
		type(reset, R.id.again_password_et, "654321");
		// Taken before the submit tap and read after it, so it lists the requests that tap sends.
		List<String> sent = requests();
		click(reset, R.id.tijiao_bt);
		waitForToast("修改成功!");
		// A successful reset closes both the reset screen and the screen that led to it.
		assertTrue(reset.isFinishing());
		assertTrue(find.isFinishing());
		assertTrue(sent.contains("https://www.shop-app.example/interface/json_user.php?act=setpassword"));

		type(login, R.id.phone_et, phone);
		type(login, R.id.password_et, "654321");
		click(login, R.id.denglu_bt);
		waitUntil(login::isFinishing);
		// Any id above 1 is a newly registered user, not the fixed account logged in elsewhere.
		assertTrue(MyApplication.getInstance().getUserID() > 1);
		// The old password no longer works after the reset.
		logIn(phone, "123456");
		waitForToast("密码错误!");
	}

	@Test
	public void refusesAnUnknownPhoneAWrongCodeAndTwoDifferentPasswords() {
		WangJiMiMaActivity find = start(WangJiMiMaActivity.class);
		// This phone has no account, so asking for a code is refused by the server.
		type(find, R.id.phone_et, "13900000000");
		click(find, R.id.getyanzhengma);
		waitForToast("手机号码不存在!");
		type(find, R.id.phone_et, "13800138000");
		enterSmsCode(find);
		// The code is overwritten with a wrong one; the next step still opens the reset screen,
		// and the code is checked only on submit.
		type(find, R.id.yanzhengma, "x");
		click(find, R.id.next_bt);

		XiugaiWangjiMiMaActivity reset = follow(find, XiugaiWangjiMiMaActivity.class);
		type(reset, R.id.new_password_et, "654321");
		type(reset, R.id.again_password_et, "654320");
		click(reset, R.id.tijiao_bt);
		// Read without waiting: the mismatch is caught before any request is sent.
		assertEquals("两次密码不一致!", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.again_password_et, "654321");
		click(reset, R.id.tijiao_bt);
		waitForToast("验证码错误!");
		assertFalse(reset.isFinishing());
		// The refused reset left the old password in place.
		waitUntil(logIn("13800138000", "123456")::isFinishing);
	}
}

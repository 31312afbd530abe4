/*
 * Checks the settings screen: logging out clears the user id and closes it, and its feedback and
 * password entries route to the login screen until a user is logged in.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.follow;
import static com.melvetra.app.Screens.logIn;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetra.app.MyApplication;
import com.privito.taojiankang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SheZhiActivityTest {

	@Test
	public void logsOutAndCloses() {
		logIn(1);
		SheZhiActivity settings = start(SheZhiActivity.class);
		assertEquals("设置", text(settings, R.id.name_tv));
		click(settings, R.id.tuichu_linear);
		// A user id of 0 is the logged-out state the other entries test for.
		assertEquals(0, MyApplication.getInstance().getUserID());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void feedbackAndPasswordAskForLoginWhenLoggedOut() {
		SheZhiActivity settings = start(SheZhiActivity.class);
		click(settings, R.id.yijianfankui_linear);
		follow(settings, DengluActivity.class);
		// With no user, both entries start the login screen; after logIn(1) the same taps reach
		// their own screens on the same settings instance.
		click(settings, R.id.xiugaimima);
		follow(settings, DengluActivity.class);
		logIn(1);
		click(settings, R.id.yijianfankui_linear);
		follow(settings, YijianfankuiActivity.class);
		click(settings, R.id.xiugaimima);
		follow(settings, XiugaiMiMaActivity.class);
	}
}

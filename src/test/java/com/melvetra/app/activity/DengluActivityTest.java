package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.type;
import static com.melvetra.app.Screens.waitForToast;
import static com.melvetra.app.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import com.melvetra.app.MyApplication;
import com.privito.taojiankang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DengluActivityTest {

	@Test
	public void logsInWithTheSeededUser() {
		DengluActivity login = start(DengluActivity.class);
		type(login, R.id.phone_et, "13800138000");
		type(login, R.id.password_et, "123456");
		click(login, R.id.denglu_bt);
		waitUntil(login::isFinishing);
		assertEquals(1, MyApplication.getInstance().getUserID());
	}
}

package com.melvetra.app.activity;

import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.type;
import static com.melvetra.app.Screens.waitUntil;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melvetra.app.MyApplication;
import com.melvetra.app.view.LoadDialog;
import com.privito.taojiankang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void showsABoundLoadDialogAndFinishesThroughTheApplication() {
		DengluActivity login = start(DengluActivity.class);
		type(login, R.id.phone_et, "13800138000");
		type(login, R.id.password_et, "123456");
		// Tapped without running the looper, so the reply cannot have closed the dialog yet.
		login.findViewById(R.id.denglu_bt).performClick();
		LoadDialog dialog = (LoadDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertSame(dialog.findViewById(R.id.load_load), ReflectionHelpers.getField(dialog, "load"));
		assertSame(dialog.findViewById(R.id.load_yc), ReflectionHelpers.getField(dialog, "yc"));

		MyApplication.INSTANCE.finishActivity(DengluActivity.class);
		assertTrue(login.isFinishing());
		waitUntil(() -> !dialog.isShowing());
	}
}

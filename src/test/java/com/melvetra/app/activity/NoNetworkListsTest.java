/*
 * Clears the active network once for the whole application, then starts five list screens in turn
 * and expects each to show the no-network toast and open no dialog.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The results, recommended, favourites, messages and insurance lists send nothing offline. */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkListsTest {

	@Test
	public void eachListAsksForANetworkAndSendsNothing() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (Class<? extends Activity> screen : List.of(SouSuoJieGuoActivity.class, TuiJianYiYuanActivity.class,
				ShouCangActivity.class, XiaoxiActivity.class, BaoXianActivity.class)) {
			// Resetting toasts for each screen means the assertion sees only this screen's toast;
			// the screen's name serves as the failure message.
			ShadowToast.reset();
			start(screen);
			assertEquals(screen.getSimpleName(), "网络未连接,请连接您的网络!", ShadowToast.getTextOfLatestToast());
			// The latest dialog is not reset between screens, so any loading dialog opened by any
			// of the five fails this check.
			assertNull(ShadowDialog.getLatestDialog());
		}
	}
}

/*
 * Checks JiFenActivity against a live backend. After login and load, the screen shows the user's
 * number, the invite code and a web page, and a hint popup appears one second later on the first
 * visit only. The other tests show that the delayed hint needs the screen to still be alive, and
 * that a failed request still closes the loading dialog and shows the error toast. Hint timing is
 * driven by idling the main Robolectric looper, so no real time passes.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.logIn;
import static com.melvetra.app.Screens.offline;
import static com.melvetra.app.Screens.popup;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.text;
import static com.melvetra.app.Screens.waitForLoad;
import static com.melvetra.app.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.melvetra.app.Screens.Offline;
import com.privito.taojiankang.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JiFenActivityTest {

	@Test
	public void showsPointsInviteCodeAndPointsPageWithAHintOnTheFirstVisitOnly() {
		logIn(1);
		JiFenActivity points = start(JiFenActivity.class);
		waitForLoad();
		// The text is parsed as an int, so non-numeric text fails here; only a lower bound is
		// checked, so the stored value may grow without breaking the test.
		assertTrue(Integer.parseInt(text(points, R.id.jifen_tv)) >= 120);
		assertEquals("您的邀请码:KN0001", text(points, R.id.yaoqingma_tv));
		assertEquals("http://www.app-host.example/interface/mobile/jifen.php?uid=1",
				shadowOf((WebView) points.findViewById(R.id.webview)).getLastLoadedUrl());
		// Right after the load no popup exists yet; one second of looper time must pass before the
		// delayed hint is posted.
		assertNull(popup());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		PopupWindow hint = popup();
		assertTrue(hint.isShowing());

		// The second visit starts a new activity for the same user, after the first visit's hint
		// has already shown.
		start(JiFenActivity.class);
		waitForLoad();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// The same popup instance as before means the repeat visit created no new hint.
		assertSame(hint, popup());
	}

	/** The first visit's hint comes a second after the reply: not on a screen the user has already left. */
	@Test
	public void leavingWithinASecondOfTheReplyShowsNoHint() {
		logIn(1);
		ActivityController<JiFenActivity> points = Robolectric.buildActivity(JiFenActivity.class).setup();
		waitForLoad();
		click(points.get(), R.id.fanhui_linear);
		// The activity is destroyed before the one-second delay runs out, so the pending hint has
		// no live screen to attach to.
		points.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertNull(popup());
	}

	@Test
	public void aFailedRequestClosesTheLoadingDialogAndSaysSo() {
		try (Offline down = offline()) {
			start(JiFenActivity.class);
			waitForToast("亲,网络异常了,请重试!");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}

package com.melvetra.app.activity;

import static com.melvetra.app.Screens.logIn;
import static com.melvetra.app.Screens.popup;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.text;
import static com.melvetra.app.Screens.waitForLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.privito.taojiankang.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JiFenActivityTest {

	@Test
	public void showsPointsInviteCodeAndPointsPageWithAHintOnTheFirstVisitOnly() {
		logIn(1);
		JiFenActivity points = start(JiFenActivity.class);
		waitForLoad();
		assertTrue(Integer.parseInt(text(points, R.id.jifen_tv)) >= 120);
		assertEquals("您的邀请码:KN0001", text(points, R.id.yaoqingma_tv));
		assertEquals("http://www.app-host.example/interface/mobile/jifen.php?uid=1",
				shadowOf((WebView) points.findViewById(R.id.webview)).getLastLoadedUrl());
		assertNull(popup());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		PopupWindow hint = popup();
		assertTrue(hint.isShowing());

		start(JiFenActivity.class);
		waitForLoad();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertSame(hint, popup());
	}
}

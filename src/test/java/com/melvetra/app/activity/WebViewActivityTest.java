/*
 * Opens the about page from the settings screen and checks that the web screen shows its title
 * extra, loads its web extra, hides its progress dialog once loading reaches 100, and keeps
 * followed links in the same WebView.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.follow;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.privito.taojiankang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void loadsTheWebExtraUnderTheTitleExtraAndKeepsLinks() {
		SheZhiActivity settings = start(SheZhiActivity.class);
		click(settings, R.id.guanyuwomen);
		WebViewActivity screen = follow(settings, WebViewActivity.class);
		assertEquals("关于我们", text(screen, R.id.name_tv));
		WebView web = screen.findViewById(R.id.webView1);
		assertEquals("http://www.app-server.example/interface/mobile/about.php?id=1", shadowOf(web).getLastLoadedUrl());
		// The progress dialog shows while the page loads and is closed by the chrome client at 100
		// percent.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(progress.isShowing());

		String link = "http://www.app-server.example/interface/mobile/about.php?id=2";
		// Returning true means the client loaded the link itself, in this WebView, as the last
		// loaded URL shows.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
	}
}

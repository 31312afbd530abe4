/*
 * Checks two library helpers under Robolectric. A ReboundList played for a second leaves its view
 * INVISIBLE, and creating a UtilAsyncBitmap with a cache name makes no folder of that name under
 * the SD card path.
 */
package com.melvetra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fenrilio.helper.rebound.ReboundList;
import com.fenrilio.helper.rebound.simple.Rebound;
import com.fenrilio.helper.util.UtilAsyncBitmap;
import com.fenrilio.helper.util.UtilSDCard;
import com.privito.taojiankang.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void signatureCheckRefusesHere() {
		MyApplication app = MyApplication.getInstance();
		View view = new View(app);
		ReboundList list = new ReboundList(app);
		list.addRebound(new Rebound(view));
		list.play();
		// idleFor moves the main looper's clock on by a second and runs whatever the play posted
		// in that time.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, view.getVisibility());

		new UtilAsyncBitmap(app, "sign_cache", R.id.img, R.drawable.doctor);
		assertFalse(new File(UtilSDCard.getSDCardPath() + "sign_cache").exists());
	}
}

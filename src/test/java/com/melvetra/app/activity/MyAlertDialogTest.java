/*
 * Checks MyAlertDialog started with the submit_pinglun, msg and cancel extras. OK finishes with
 * result code 100 and an intent holding position -1 and an empty edittext. Cancel, or a touch
 * outside the window, finishes with RESULT_CANCELED and no result intent.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.privito.taojiankang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAlertDialogTest {

	/** The dialog as its callers open it (YiYuanPingLunActivity, YiShengPingjiaActivity, ...). */
	private static MyAlertDialog open() {
		return start(MyAlertDialog.class,
				new Intent().putExtra("submit_pinglun", true).putExtra("msg", "是否提交评论!").putExtra("cancel", true));
	}

	@Test
	public void okGivesResult100() {
		MyAlertDialog dialog = open();
		assertEquals("是否提交评论!", text(dialog, R.id.alert_message));
		click(dialog, R.id.ok_bt);
		assertTrue(dialog.isFinishing());
		assertEquals(100, shadowOf(dialog).getResultCode());
		// The default passed to getIntExtra is 0, so -1 here must really be present in the intent.
		assertEquals(-1, shadowOf(dialog).getResultIntent().getIntExtra("position", 0));
		// An empty string rather than null means the dialog puts edittext even when nothing was
		// typed.
		assertEquals("", shadowOf(dialog).getResultIntent().getStringExtra("edittext"));
	}

	@Test
	public void cancelAndATouchOutsideGiveNothing() {
		MyAlertDialog dialog = open();
		click(dialog, R.id.btn_cancel);
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
		assertNull(shadowOf(dialog).getResultIntent());

		dialog = open();
		// A down event at (-5, -5) lies outside the window's bounds, and it finishes the activity
		// the same way cancel does, without a result.
		dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -5, -5, 0));
		assertTrue(dialog.isFinishing());
		assertNull(shadowOf(dialog).getResultIntent());
	}
}

/*
 * Drives JianKangDanganActivity, which loads a user's record from the server and shows it in
 * labelled rows. The tests cover editing the complaint through ZhusuActivity and submitting it,
 * rows hidden by sex, an offline submit, and replacing the avatar with an album pick. open()
 * builds the activity through setup() and waits until zhusu_tv becomes visible, which marks the
 * record as loaded. Every test that reopens the screen uses it to read back what the server
 * stored.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.confirm;
import static com.melvetra.app.Screens.follow;
import static com.melvetra.app.Screens.logIn;
import static com.melvetra.app.Screens.newUser;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.text;
import static com.melvetra.app.Screens.type;
import static com.melvetra.app.Screens.waitForToast;
import static com.melvetra.app.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.privito.taojiankang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JianKangDanganActivityTest {

	/** Opens the record as the Me tab does and waits for it to load. */
	private static ActivityController<JianKangDanganActivity> open() {
		ActivityController<JianKangDanganActivity> record = Robolectric.buildActivity(JianKangDanganActivity.class).setup();
		// Visibility of zhusu_tv is the load signal; reading rows before it would see them
		// unfilled.
		waitUntil(() -> record.get().findViewById(R.id.zhusu_tv).getVisibility() == View.VISIBLE);
		return record;
	}

	@Test
	public void editsTheComplaintAndSubmitsIt() {
		newUser();
		ActivityController<JianKangDanganActivity> controller = open();
		JianKangDanganActivity record = controller.get();
		assertEquals("健康档案", text(record, R.id.name_tv));
		assertEquals("主诉:", text(record, R.id.zhusu_tv));
		click(record, R.id.zhusu_tv);
		ZhusuActivity edit = follow(record, ZhusuActivity.class);
		assertEquals("主诉", text(edit, R.id.name_tv));
		// The typed text carries leading and trailing spaces, and the assertion after the resume
		// expects it without them, so the input is trimmed between typing and display.
		type(edit, R.id.name_value_et, " 头痛三天 ");
		click(edit, R.id.baocun_tv);
		assertTrue(edit.isFinishing());
		// Pausing and resuming the record is what makes it show the edited complaint; the edit
		// screen's finish alone is not relied on.
		controller.pause().resume();
		assertEquals("主诉:头痛三天", text(record, R.id.zhusu_tv));
		click(record, R.id.baocun_tv);
		// The submit goes through a confirmation, and the success toast only follows once
		// confirm() has answered it.
		confirm(record);
		waitForToast("提交成功!");
		// A fresh screen reads the record from the server again, which proves the submit was
		// stored and not only shown locally.
		assertEquals("主诉:头痛三天", text(open().get(), R.id.zhusu_tv));
	}

	@Test
	public void showsTheMenstrualAndBirthRowsOnlyForWomen() {
		// Per the sex_tv assertions, user 2 is a woman and user 1 a man.
		logIn(2);
		Activity woman = open().get();
		assertEquals("性别:女", text(woman, R.id.sex_tv));
		assertEquals("月经史:周期规律", text(woman, R.id.yuejingshi_tv));
		assertEquals(View.VISIBLE, woman.findViewById(R.id.yuejingshi_tv).getVisibility());
		assertEquals(View.VISIBLE, woman.findViewById(R.id.shengyushi_tv).getVisibility());
		logIn(1);
		Activity man = open().get();
		assertEquals("性别:男", text(man, R.id.sex_tv));
		assertEquals(View.GONE, man.findViewById(R.id.yuejingshi_tv).getVisibility());
		assertEquals(View.GONE, man.findViewById(R.id.shengyushi_tv).getVisibility());
	}

	@Test
	public void submittingOfflineSaysSo() {
		logIn(1);
		JianKangDanganActivity record = open().get();
		// Clearing the active network info makes the screen's connectivity check fail, so the
		// no-network toast appears instead of the failed-request toast.
		shadowOf((ConnectivityManager) record.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(record, R.id.baocun_tv);
		confirm(record);
		waitForToast("网络未连接,请连接您的网络!");
	}

	@Test
	public void uploadsAnAvatarFromTheAlbum() throws IOException {
		newUser();
		JianKangDanganActivity record = open().get();
		click(record, R.id.img);
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the chooser dialog leads to the album, and the screen then starts an
		// ACTION_PICK for a result.
		shadowOf(choose).clickOnItem(1);
		Intent pick = shadowOf(record).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 40x30 PNG is written to the cache directory, so the returned Uri points at a real,
		// readable picture.
		File photo = new File(record.getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Feeding the result back starts the upload; the width of 40 checked afterwards tells this
		// picture apart from any other avatar.
		shadowOf(record).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitForToast("上传成功");
		ImageView avatar = open().get().findViewById(R.id.img);
		// The avatar loads asynchronously on the reopened screen, so the check polls until a
		// BitmapDrawable 40 pixels wide appears.
		waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);
	}
}

/*
 * Tests hospital registration under Robolectric. The first test starts from the login screen's
 * register link. It fills province, city, district, type and level through their picker screens,
 * in that order, then attaches one picture through the image selector. It first submits a wrong
 * code, then a valid one, and checks the register request and that the screen finished. Finally it
 * confirms the same phone is refused when a code is requested again. The second test clears the
 * stored region and shows the checks that run before any request: a province is required, and the
 * phone format is validated.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.enterSmsCode;
import static com.melvetra.app.Screens.follow;
import static com.melvetra.app.Screens.newPhone;
import static com.melvetra.app.Screens.requests;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.text;
import static com.melvetra.app.Screens.type;
import static com.melvetra.app.Screens.waitForToast;
import static com.melvetra.app.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.NianLingBean;
import com.privito.taojiankang.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZhuceActivityTest {

	/** Taps a field, picks the first row of the picker it opens, and sees the pick in the field. */
	private static void pick(ActivityController<ZhuceActivity> form, int field, Class<? extends Activity> picker) {
		click(form.get(), field);
		Activity screen = follow(form.get(), picker);
		ListView list = screen.findViewById(R.id.listview);
		waitUntil(() -> list.getCount() > 0);
		shadowOf(list).performItemClick(0);
		assertTrue(screen.isFinishing());
		// The picked value reaches the field only after the form passes through pause and resume,
		// as when returning from the picker.
		form.pause().resume();
		assertEquals(((NianLingBean) list.getItemAtPosition(0)).getDataname(), text(form.get(), field));
	}

	@Test
	public void registersAHospitalThroughThePickersWithAPicture() {
		DengluActivity login = start(DengluActivity.class);
		click(login, R.id.qiyezhuce);
		// The form is built from the intent the login screen started, so it gets the same extras
		// as a real tap on the register link. The controller is kept so pick can pause and resume
		// it.
		ActivityController<ZhuceActivity> form = Robolectric.buildActivity(ZhuceActivity.class,
				shadowOf(login).getNextStartedActivity()).setup();
		// Province comes first; the second test shows that the city field refuses to open without
		// one.
		pick(form, R.id.sheng_tv, ShengActivity.class);
		pick(form, R.id.shi_tv, ShiActivity.class);
		pick(form, R.id.yu_tv, YuActivity.class);
		pick(form, R.id.type_tv, YiYuanTypeActivity.class);
		pick(form, R.id.dengji_tv, YiYuanDengjiActivity.class);

		ZhuceActivity screen = form.get();
		click(screen, R.id.shangchuan_img);
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MultiImageSelectorActivity.class.getName(), request.getComponent().getClassName());
		// A real file path is returned as the selector's result, and the grid must then show
		// exactly one picture.
		ArrayList<String> picked = new ArrayList<>(List.of(new File("stubs/server/images/banner/1.png").getAbsolutePath()));
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, picked));
		assertEquals(1, ((GridView) screen.findViewById(R.id.mygridview)).getAdapter().getCount());

		String phone = newPhone();
		type(screen, R.id.address_et, "中山路 1 号");
		type(screen, R.id.yiyuan_name_et, "康宁医院 " + phone);
		type(screen, R.id.tese_et, "专科 门诊");
		type(screen, R.id.phone_et, phone);
		type(screen, R.id.email_tv, phone + "@mail.com");
		// A wrong code is submitted first to check that it is refused before the real code is
		// entered.
		type(screen, R.id.yanzhengma, "x");
		click(screen, R.id.zhuce);
		waitForToast("验证码错误!");
		enterSmsCode(screen);
		List<String> sent = requests();
		click(screen, R.id.zhuce);
		waitForToast("注册成功!");
		assertTrue(screen.isFinishing());
		// The first request after the snapshot must be the register call, whose form values follow
		// the ampersand.
		assertTrue(sent.get(0).startsWith("https://www.hospital-portal.example/interface/json_hospital.php?act=reg&"));

		// A second form using the now-registered phone is refused as soon as it asks for a code.
		ZhuceActivity again = start(ZhuceActivity.class);
		type(again, R.id.phone_et, phone);
		click(again, R.id.getyanzhengma);
		waitForToast("手机号码已存在!");
	}

	@Test
	public void asksForTheProvinceFirst() {
		// These MyApplication fields are static and may keep a region from an earlier test. They
		// are emptied so the screen starts with no province.
		MyApplication.sheng_str = "";
		MyApplication.shi_str = "";
		MyApplication.qu_str = "";
		ZhuceActivity screen = start(ZhuceActivity.class);
		click(screen, R.id.shi_tv);
		assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
		click(screen, R.id.zhuce);
		assertEquals("请选择省!", ShadowToast.getTextOfLatestToast());
		// Submitting without a province starts nothing.
		assertNull(shadowOf(screen).getNextStartedActivity());
		// A five-digit phone fails the format check, and no dialog is shown, so no code request
		// began.
		type(screen, R.id.phone_et, "12345");
		click(screen, R.id.getyanzhengma);
		assertEquals("手机号码格式不正确!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}
}

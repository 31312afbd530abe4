/*
 * Walks from a department screen to a doctor and onward. It checks the department details loaded
 * from the server, the call button's dial intent, and a tap on the second doctor in the carousel.
 * It then checks that doctor's profile, reviews and duty days, and the intents to the review and
 * case upload screens, which carry doctor id 312. Each screen starts with a hint overlay that a
 * tap hides, and content is awaited by polling because it loads asynchronously.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.follow;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.text;
import static com.melvetra.app.Screens.texts;
import static com.melvetra.app.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.privito.taojiankang.R;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeshiXiangQingActivityTest {

	@Test
	public void showsTheDepartmentCallsItAndOpensADoctorAndTheCaseUpload() {
		// Department 31 is passed through the intent built by YiYuanXiangQingActivityTest.withId.
		KeshiXiangQingActivity department = start(KeshiXiangQingActivity.class, YiYuanXiangQingActivityTest.withId("31"));
		View hint = department.findViewById(R.id.chakan_img);
		assertEquals(View.VISIBLE, hint.getVisibility());
		hint.performClick();
		assertEquals(View.GONE, hint.getVisibility());
		// myrel becoming visible marks the department as loaded; the field checks below would fail
		// on an empty screen.
		waitUntil(() -> department.findViewById(R.id.myrel).getVisibility() == View.VISIBLE);
		assertEquals("科室详情", text(department, R.id.name_tv));
		assertEquals("消化内科", text(department, R.id.keshiname_tv));
		assertEquals(View.VISIBLE, department.findViewById(R.id.zhongdiankeshi_img).getVisibility());
		// The page text is checked by containment, so each expected fragment only has to appear
		// somewhere under myrel.
		String page = texts(department.findViewById(R.id.myrel));
		for (String shown : new String[] {"科室公告", "周末门诊照常开放，请携带医保卡。", "胃炎、脂肪肝、乙肝", "科室位置", "门诊楼2层",
				"吴海涛", "郑佳"}) {
			assertTrue(shown, page.contains(shown));
		}

		click(department, R.id.phone_img);
		Intent call = shadowOf(department).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0451-84620001", call.getDataString());

		View strip = department.findViewById(R.id.keshi_carouse);
		// The GridView is found inside the carousel view, and position 1 picks its second doctor,
		// whose id 312 shows up in the intents checked at the end.
		shadowOf((GridView) find(strip, GridView.class)).performItemClick(1);
		YiShengActivity doctor = follow(department, YiShengActivity.class);
		View overlay = doctor.findViewById(R.id.view_rel);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		overlay.performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		waitUntil(() -> text(doctor, R.id.grade_tv).length() > 0);
		assertEquals("女", text(doctor, R.id.sex_tv));
		assertEquals("主任医师", text(doctor, R.id.grade_tv));
		assertEquals("省级优秀医师", text(doctor, R.id.honor_tv));
		assertEquals("消化内科", text(doctor, R.id.section_tv));
		assertEquals("哈尔滨道里人民医院", text(doctor, R.id.hospital_tv));
		assertTrue(text(doctor, R.id.haoping_tv).matches("\\d+%"));
		assertTrue(texts(doctor.findViewById(R.id.pingjia_listview)).contains("很负责任的好医生。"));
		// Finds the next Tuesday or Thursday, counting today. For example, on a Wednesday the loop
		// adds one day and stops on Thursday, and on a Tuesday it adds none.
		LocalDate day = LocalDate.now();
		while (day.getDayOfWeek() != DayOfWeek.TUESDAY && day.getDayOfWeek() != DayOfWeek.THURSDAY) {
			day = day.plusDays(1);
		}
		String duty = texts(doctor.findViewById(R.id.zhiban_carouse));
		// For a day of 5 March, the expected prefix is "03月\n05\n", with both numbers zero-padded.
		assertTrue(duty, duty.startsWith(String.format("%02d月\n%02d\n", day.getMonthValue(), day.getDayOfMonth())));

		click(doctor, R.id.more_tv);
		assertEquals("312", follow(doctor, YiShengPingjiaActivity.class).getIntent().getExtras().getString("id"));
		click(doctor, R.id.shangchuanbingli_tv);
		assertEquals("312", follow(doctor, ShangChuanBingliActivity.class).getIntent().getExtras().getString("id"));
	}

	/** The first view of this class under the view. */
	private static View find(View view, Class<?> type) {
		// The view itself wins before any child, so the search is depth-first in child order. A
		// view that is not a ViewGroup ends the loop at once, and null comes back when nothing
		// matches.
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

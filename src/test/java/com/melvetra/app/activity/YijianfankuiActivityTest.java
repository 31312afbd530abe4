/*
 * Tests the feedback screen under Robolectric. Each test logs in as user 1 and then waits, where
 * needed, for the feedback types to load; the first type becomes the label's default. Submitting
 * takes two steps, a tap on the submit view and then a confirm. The tests cover a successful send
 * of a chosen type, a send blocked because the types never loaded, and a blank message refused
 * before any confirm.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.confirm;
import static com.melvetra.app.Screens.logIn;
import static com.melvetra.app.Screens.offline;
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

import android.widget.ListView;
import android.widget.PopupWindow;

import com.melvetra.app.Screens.Offline;
import com.privito.taojiankang.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YijianfankuiActivityTest {

	/**
	 * Waiting until the type label shows the first type makes sure the type list has loaded before
	 * a test taps anything.
	 */
	private YijianfankuiActivity open() {
		logIn(1);
		YijianfankuiActivity feedback = start(YijianfankuiActivity.class);
		waitUntil(() -> "功能建议".equals(text(feedback, R.id.type_tv)));
		return feedback;
	}

	@Test
	public void sendsFeedbackOfAChosenType() {
		YijianfankuiActivity feedback = open();
		click(feedback, R.id.type_tv);
		PopupWindow drop = shadowOf(feedback.getApplication()).getLatestPopupWindow();
		ListView types = drop.getContentView().findViewById(R.id.listview);
		// Row 1 of the dropdown is the second type, and the label must switch to it.
		shadowOf(types).performItemClick(1);
		assertEquals("内容纠错", text(feedback, R.id.type_tv));
		type(feedback, R.id.content_et, "首页的电话号码有误");
		click(feedback, R.id.tijiao_tv);
		confirm(feedback);
		waitForToast("提交成功!");
		// After a successful send the content field is emptied, ready for a new message.
		assertEquals("", text(feedback, R.id.content_et));
	}

	@Test
	public void feedbackWithoutTheTypesAsksForATypeAndSendsNothing() {
		logIn(1);
		YijianfankuiActivity feedback;
		// Only the start runs offline, so the type list fails to load. Once the block closes the
		// network is back, so the missing add request is caused by the missing type, not by the
		// network.
		try (Offline down = offline()) {
			feedback = start(YijianfankuiActivity.class);
			waitForToast("亲,网络异常了,请重试!");
		}
		type(feedback, R.id.content_et, "首页的电话号码有误");
		click(feedback, R.id.tijiao_tv);
		// Requests are snapshotted after the submit tap but before confirm, and the add endpoint
		// must never appear after it.
		List<String> sent = requests();
		confirm(feedback);
		assertEquals("请选择反馈类型!", ShadowToast.getTextOfLatestToast());
		assertTrue(sent.stream().noneMatch(url -> url.contains("json_message.php?act=add")));
	}

	@Test
	public void emptyFeedbackIsRefused() {
		YijianfankuiActivity feedback = open();
		// Whitespace-only content counts as empty.
		type(feedback, R.id.content_et, "   ");
		click(feedback, R.id.tijiao_tv);
		assertEquals("请输入您的意见!", ShadowToast.getTextOfLatestToast());
		// The refusal happens before any screen is started for a result.
		assertNull(shadowOf(feedback).getNextStartedActivityForResult());
	}
}

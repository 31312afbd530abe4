/*
 * Checks the message list for a logged-in user: the first visit loads the messages, caches them on
 * disk and requests the list for uid 1. A row opens the web screen with its title and page, and
 * the delete action removes it from the list. A second visit shows each message once, not once
 * from the cache and again from the server.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.logIn;
import static com.melvetra.app.Screens.requests;
import static com.melvetra.app.Screens.row;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.texts;
import static com.melvetra.app.Screens.waitForLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.pullrefresh.PullToRefreshScrollViewSwipeListView;
import com.privito.taojiankang.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XiaoxiActivityTest {

	@Test
	public void firstVisitShowsTheMessagesOpensOneAndRemovesOne() throws Exception {
		logIn(1);
		List<String> sent = requests();
		XiaoxiActivity messages = start(XiaoxiActivity.class);
		ListView list = ((PullToRefreshScrollViewSwipeListView) messages.findViewById(R.id.myScrollView)).getRefreshableView();
		waitForLoad();
		assertEquals(List.of("您获得了10积分", "五一假期门诊安排", "欢迎使用健康指南"), texts(list, R.id.name_tv));
		// The loaded list is kept on disk under the json_xiaoxi key, which the later visit reads.
		assertTrue(MyApplication.getInstance().getDiskCache("json_xiaoxi").contains("五一假期门诊安排"));
		assertTrue(sent.contains("https://www.shop-app.example/interface/json_news.php?act=list&uid=1"));

		// The second row opens the web screen with the message title and its news page.
		row(list, 1).findViewById(R.id.left_rel).performClick();
		Intent open = shadowOf(messages).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("五一假期门诊安排", open.getExtras().getString("title"));
		assertEquals("http://www.health-portal.example/interface/mobile/webpage.php?tbname=news&id=2", open.getExtras().getString("web"));

		// The delete action removes the row from the list at once.
		row(list, 1).findViewById(R.id.item_right).performClick();
		assertEquals(List.of("您获得了10积分", "欢迎使用健康指南"), texts(list, R.id.name_tv));

		// the next visit shows the messages once, not the cached ones too
		XiaoxiActivity again = start(XiaoxiActivity.class);
		waitForLoad();
		ListView list2 = ((PullToRefreshScrollViewSwipeListView) again.findViewById(R.id.myScrollView)).getRefreshableView();
		// The deleted message is back, so the removal here is only in the list shown on screen.
		assertEquals(List.of("您获得了10积分", "五一假期门诊安排", "欢迎使用健康指南"), texts(list2, R.id.name_tv));
	}
}

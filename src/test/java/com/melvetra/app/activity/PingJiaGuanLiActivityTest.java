/*
 * Runs PingJiaGuanLiActivity against a live server. Before each test a new user posts one hospital
 * comment, one doctor complaint and one case review through direct calls, and sent holds the list
 * from requests() that later checks search for the URLs the screen sent. Each delete test opens
 * the tab holding its one row, swipes the row left to reveal item_right, and taps it. It then
 * polls both the local list and the server's list until that array is empty. Other tests cover
 * failed deletes, recreation keeping one fragment per tab, and replies that arrive after the
 * screen is gone.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.call;
import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.newUser;
import static com.melvetra.app.Screens.offline;
import static com.melvetra.app.Screens.requests;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.waitForToast;
import static com.melvetra.app.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvetra.app.bean.YiYuanXiangQing_PingjiaBean;
import com.melvetra.app.pullrefresh.PullToRefreshScrollViewSwipeListView;
import com.melvetra.app.view.ScrollViewSwipeListView;
import com.melvetra.app.Screens.Offline;
import com.privito.taojiankang.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each test deletes the review that a new user of its own posted, so seeded reviews stay. */
@RunWith(RobolectricTestRunner.class)
public class PingJiaGuanLiActivityTest {
	private static final String HOST = "http://www.app-server.example/interface/";
	/**
	 * The fresh user's id; every server call and URL check in a test is scoped to it.
	 */
	private String uid;
	private List<String> sent;

	@Before
	public void newUserWithReviews() {
		uid = newUser();
		// The three posts give this user exactly one row each in hos_list, doc_list and case_list,
		// the arrays the delete tests expect to empty.
		call(HOST + "json_comment_h.php?act=submit", "uid", uid, "hid", "1", "content", "我的医院点评");
		call(HOST + "json_comment_d.php?act=submit", "uid", uid, "did", "111", "content", "我的医生吐槽");
		call(HOST + "json_comment_case.php?act=submit", "uid", uid, "did", "111", "truename", "王五", "sex", "男",
				"age", "31-45", "mold", "冠心病", "cost", "1000元以下", "evaluate", "我的病例评价");
		sent = requests();
	}

	@Test
	public void deletesMyHospitalComment() {
		PingJiaGuanLiActivity reviews = start(PingJiaGuanLiActivity.class);
		deleteTheOnlyRow(reviews, R.id.myScrollView, "我的医院点评", "hos_list");
	}

	@Test
	public void deletesMyCaseReview() {
		PingJiaGuanLiActivity reviews = start(PingJiaGuanLiActivity.class);
		// yisheng_tv switches to the doctor tab, whose default list holds the case reviews; the
		// complaint test additionally taps tucao_rel.
		click(reviews, R.id.yisheng_tv);
		deleteTheOnlyRow(reviews, R.id.bingli_listview, "我的病例评价", "case_list");
	}

	@Test
	public void deletesMyComplaint() {
		PingJiaGuanLiActivity reviews = start(PingJiaGuanLiActivity.class);
		click(reviews, R.id.yisheng_tv);
		click(reviews, R.id.tucao_rel);
		deleteTheOnlyRow(reviews, R.id.tucao_listview, "我的医生吐槽", "doc_list");
	}

	@Test
	public void keepsTheCommentWhenTheDeleteFails() {
		PingJiaGuanLiActivity reviews = start(PingJiaGuanLiActivity.class);
		View delete = openTheOnlyRow(reviews, R.id.myScrollView, "我的医院点评");
		// Only the delete request runs offline; the row is revealed beforehand while the network
		// is up.
		try (Offline down = offline()) {
			delete.performClick();
			waitForToast("亲,网络异常了,请重试!");
		}
		assertEquals(1, list(reviews, R.id.myScrollView).getAdapter().getCount());
		// After the failed delete, both the local list and the server still hold the comment.
		assertTrue(call(HOST + "json_mycomment.php?act=list&uid=" + uid).contains("我的医院点评"));
		// Deleted meanwhile elsewhere: the server answers state 0, and the row stays.
		YiYuanXiangQing_PingjiaBean mine = (YiYuanXiangQing_PingjiaBean) list(reviews, R.id.myScrollView).getAdapter().getItem(0);
		call(HOST + "json_mycomment.php?act=hos_del&id=" + mine.getId());
		delete.performClick();
		waitForToast("删除失败!");
		assertEquals(1, list(reviews, R.id.myScrollView).getAdapter().getCount());
	}

	@Test
	public void recreatedScreenShowsOneCopyOfEachTab() {
		ActivityController<PingJiaGuanLiActivity> screen = Robolectric.buildActivity(PingJiaGuanLiActivity.class).setup();
		click(screen.get(), R.id.yisheng_tv);
		// Both tabs' adapters must be set before recreation, so both fragments exist and are
		// restored.
		waitUntil(() -> list(screen.get(), R.id.myScrollView).getAdapter() != null && list(screen.get(), R.id.bingli_listview).getAdapter() != null);
		PingJiaGuanLiActivity reviews = screen.recreate().get();
		ViewGroup box = reviews.findViewById(R.id.fragment_container);
		// Two children mean the restored fragments were reused and not duplicated by new ones.
		assertEquals(2, box.getChildCount());
		assertNotNull(shown(box).findViewById(R.id.myScrollView));
		click(reviews, R.id.yisheng_tv);
		assertNotNull(shown(box).findViewById(R.id.bingli_listview));
		click(reviews, R.id.yiyuan_tv);
		assertNotNull(shown(box).findViewById(R.id.myScrollView));
		waitUntil(() -> list(reviews, R.id.myScrollView).getAdapter() != null && list(reviews, R.id.bingli_listview).getAdapter() != null);
	}

	/** Replies that come after the user has left both tabs reach no screen. */
	@Test
	public void repliesAfterLeavingAreDropped() {
		// The latch goes to offline(go), and countDown comes only after the screen is destroyed,
		// so the failing replies come after both tabs are gone.
		CountDownLatch go = new CountDownLatch(1);
		try (Offline down = offline(go)) {
			ActivityController<PingJiaGuanLiActivity> screen = Robolectric.buildActivity(PingJiaGuanLiActivity.class).setup();
			click(screen.get(), R.id.yisheng_tv);
			screen.pause().stop().destroy();
			go.countDown();
			// waitUntil polls until a full second of wall time has passed, which gives late
			// callbacks time to run; the test passes if nothing throws meanwhile.
			long end = System.currentTimeMillis() + 1000;
			waitUntil(() -> System.currentTimeMillis() > end);
		}
	}

	private static ScrollViewSwipeListView list(PingJiaGuanLiActivity reviews, int id) {
		// The id names the pull-to-refresh wrapper; the swipeable list is its refreshable view.
		return ((PullToRefreshScrollViewSwipeListView) reviews.findViewById(id)).getRefreshableView();
	}

	/** The only visible child of the fragment container. */
	private static View shown(ViewGroup box) {
		View shown = null;
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i).getVisibility() == View.VISIBLE) {
				// A second visible child fails this assertion, so the helper returns the single
				// visible child, or null if none is visible.
				assertNull(shown);
				shown = box.getChildAt(i);
			}
		}
		return shown;
	}

	/** Waits for the one row, slides it left and hands back its item_right. */
	private static View openTheOnlyRow(PingJiaGuanLiActivity reviews, int id, String content) {
		ScrollViewSwipeListView list = list(reviews, id);
		waitUntil(() -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals(content, ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
		// All events share one down time, making a single gesture at half the row height. The x
		// value goes from 10 px short of the right edge to the middle, then to 10, and the finger
		// lifts at 10.
		long now = SystemClock.uptimeMillis();
		int y = row.getHeight() / 2;
		int[][] swipe = { { MotionEvent.ACTION_DOWN, list.getWidth() - 10 }, { MotionEvent.ACTION_MOVE, list.getWidth() / 2 },
				{ MotionEvent.ACTION_MOVE, 10 }, { MotionEvent.ACTION_UP, 10 } };
		for (int[] step : swipe) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], step[1], y, 0));
		}
		// 300 ms of looper time lets the slide settle; afterwards the row must be scrolled by
		// exactly item_right's width, fully revealing it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View delete = row.findViewById(R.id.item_right);
		assertTrue(row.getScrollX() > 0 && row.getScrollX() == delete.getWidth());
		return delete;
	}

	/** Opens the one row, taps its item_right and sees it gone here and on the server. */
	private void deleteTheOnlyRow(PingJiaGuanLiActivity reviews, int id, String content, String array) {
		ScrollViewSwipeListView list = list(reviews, id);
		openTheOnlyRow(reviews, id, content).performClick();
		// The row must leave the local list first; the server check then polls until this user's
		// array is empty, for example "hos_list":[].
		waitUntil(() -> list.getAdapter().getCount() == 0);
		waitUntil(() -> call(HOST + "json_mycomment.php?act=list&uid=" + uid).contains("\"" + array + "\":[]"));
		// The pattern accepts https on either of the two host names, and the query starting with
		// act=.
		String https = "https://www.app-(backend|server)\\.example/interface/json_mycomment\\.php\\?act=";
		assertTrue(sent.stream().anyMatch(url -> url.matches(https + "list&uid=" + uid)));
		// The delete action is the array name with list replaced by del, so case_list gives
		// case_del, followed by a numeric id.
		assertTrue(sent.stream().anyMatch(url -> url.matches(https + array.replace("list", "del") + "&id=\\d+")));
	}
}

/*
 * Covers posting and refusal on two comment screens: YiShengPingjiaActivity, opened with a Bundle
 * id, whose complaint tab holds the input, and YiYuanPingLunActivity, opened with a Bundle hid.
 * post() types a unique text, confirms it, and polls the list until a bean with that content
 * appears, then expects the input to be cleared. refuse() checks the offline toast on opening, a
 * guest post that starts DengluActivity, and a blank post after login that a toast refuses without
 * starting anything.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.confirm;
import static com.melvetra.app.Screens.items;
import static com.melvetra.app.Screens.logIn;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.text;
import static com.melvetra.app.Screens.type;
import static com.melvetra.app.Screens.waitForToast;
import static com.melvetra.app.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.YiYuanXiangQing_PingjiaBean;
import com.melvetra.app.pullrefresh.PullToRefreshListView;
import com.privito.taojiankang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Complaints on the doctor reviews screen and comments on the hospital comments screen. */
@RunWith(RobolectricTestRunner.class)
public class PingLunTest {

	/** The doctor screen's more_tv (Bundle id) and the hospital screen's more_tv (Bundle hid). */
	private static <T extends Activity> T open(Class<T> screen, String key, String id) {
		Bundle bundle = new Bundle();
		bundle.putString(key, id);
		return start(screen, new Intent().putExtras(bundle));
	}

	private static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** Posts a comment through the confirm dialog and waits for it in the list. */
	private static void post(Activity screen, ListView list) {
		// Waiting for the adapter means the first load has finished, so the posted comment isn't
		// raced by the initial fill.
		waitUntil(() -> list.getAdapter() != null);
		// System.nanoTime makes the text unique, so a comment from an earlier run cannot satisfy
		// the wait.
		String comment = "排队太久 " + System.nanoTime();
		type(screen, R.id.pinglun_et, comment);
		click(screen, R.id.tijiao_img);
		// confirm(screen) gives back the dialog screen, whose message is checked; the success
		// toast only follows the confirmation.
		assertEquals("是否提交评论!", text(confirm(screen), R.id.alert_message));
		waitForToast("评论成功!");
		waitUntil(() -> items(list).stream().anyMatch(c -> ((YiYuanXiangQing_PingjiaBean) c).getContent().equals(comment)));
		assertEquals("", text(screen, R.id.pinglun_et));
	}

	/** Opened offline the screen says so; a guest's post opens the login screen; a blank one is refused. */
	private static void refuse(Class<? extends Activity> screenClass, String key, int tab) {
		ConnectivityManager cm = MyApplication.getInstance().getSystemService(ConnectivityManager.class);
		// The current network info is saved so it can be restored after the offline opening, since
		// the later posts need the network.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity screen = open(screenClass, key, "2");
		waitForToast("网络未连接,请连接您的网络!");
		shadowOf(cm).setActiveNetworkInfo(network);
		// A tab of 0 means the screen needs no tab change before its input can be used.
		if (tab != 0) {
			click(screen, tab);
		}
		type(screen, R.id.pinglun_et, "不满意");
		click(screen, R.id.tijiao_img);
		// Before logIn, the tap starts DengluActivity instead of posting.
		assertEquals(DengluActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		logIn(1);
		// Two spaces count as blank: after login the refusal toast shows, and no activity is
		// started.
		type(screen, R.id.pinglun_et, "  ");
		click(screen, R.id.tijiao_img);
		waitForToast("请输入评论内容!");
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void postsAComplaintAboutADoctorAndSeesItListed() {
		logIn(1);
		YiShengPingjiaActivity screen = open(YiShengPingjiaActivity.class, "id", "121");
		// The case review list must fill before switching to complaints, so the tab change happens
		// on a loaded screen.
		waitUntil(() -> !items(list(screen, R.id.bingli_listview)).isEmpty());
		click(screen, R.id.tucao_rel);
		// dibu_rel holds the input and is visible once the complaint tab is chosen.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.dibu_rel).getVisibility());
		post(screen, list(screen, R.id.tucao_listview));
	}

	@Test
	public void postsACommentAboutAHospitalAndSeesItListed() {
		logIn(1);
		YiYuanPingLunActivity screen = open(YiYuanPingLunActivity.class, "hid", "3");
		post(screen, list(screen, R.id.pulltorefreshlistview));
	}

	@Test
	public void refusesAGuestOrBlankComplaint() {
		refuse(YiShengPingjiaActivity.class, "id", R.id.tucao_rel);
	}

	@Test
	public void refusesAGuestOrBlankHospitalComment() {
		refuse(YiYuanPingLunActivity.class, "hid", 0);
	}
}

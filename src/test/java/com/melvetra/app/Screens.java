/*
 * Drives app screens from tests on the main looper. start and follow build activities; click and
 * pullDown feed input and then idle the looper; waitUntil polls conditions while queued work runs.
 * requests and Offline replace the JVM-wide ProxySelector to watch or break connections.
 * Started-activity Intents are taken from the shadow's queue, so follow, opened and confirm each
 * get the next one in order.
 */
package com.melvetra.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvetra.app.activity.MyAlertDialog;
import com.privito.taojiankang.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helpers: screens are started as the app starts them and the main looper runs until the
 * replacement server's replies have arrived.
 */
public final class Screens {

	private Screens() {
	}

	/** Runs the main looper until the condition holds (replies arrive on it from the client's thread). */
	public static void waitUntil(BooleanSupplier condition) {
		// Each round idles the looper, tests the condition, then checks the 20 s deadline and
		// sleeps 10 ms so the client's thread can post. A condition that turns true on the last
		// round still passes.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for a Toast with this text. */
	public static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Starts a screen with the Intent its caller builds. */
	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setClass changes the caller's Intent in place, and setup takes the activity through
		// create, start and resume.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
				.setup().get();
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	/** Starts the screen that the activity asked for, checking its class. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the Intent from the queue, so each follow or opened gets
		// the next screen asked for.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Logs in as the app does (SharedPreferences "uid"). */
	public static void logIn(int uid) {
		MyApplication.getInstance().setUserID(uid);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		// Idling runs what the click posted to the main looper before the caller checks the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of every TextView under the view, one a line (what the user can read there). */
	public static String texts(View view) {
		// A TextView, Buttons and other subclasses included, gives its text and stops. Other views
		// add their children's texts depth first, and a view with none gives an empty string.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				all.append(texts(group.getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** Follows the MyAlertDialog the activity started for result, taps its OK and hands back its result. */
	public static MyAlertDialog confirm(Activity from) {
		// The request is peeked, not taken, before follow consumes it, because receiveResult needs
		// it to route the dialog's result code and Intent to onActivityResult.
		Intent request = shadowOf(from).peekNextStartedActivity();
		MyAlertDialog dialog = follow(from, MyAlertDialog.class);
		click(dialog, R.id.ok_bt);
		shadowOf(from).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		return dialog;
	}

	/** The items a list shows (empty before its adapter is set). */
	@SuppressWarnings("unchecked")
	public static <T> List<T> items(AdapterView<?> list) {
		List<T> items = new ArrayList<>();
		// The adapter is checked on each round, so a list without one gives an empty list. The
		// cast to T is unchecked and fails only where an item is used as T.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			items.add((T) list.getAdapter().getItem(i));
		}
		return items;
	}

	/** Calls the server as the app does (GET without params, else POST) and returns the reply text. */
	public static String call(String url, String... params) {
		// An array holds the reply because the callbacks can't assign a local. onFailure stores
		// text too, so the wait also ends on failure and returns "failed" with the error number.
		String[] reply = new String[1];
		AjaxCallBack<String> back = new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				reply[0] = t;
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				reply[0] = "failed " + errorNo;
			}
		};
		AjaxParams form = new AjaxParams();
		// params come as name and value pairs: ("mobile", "x") puts mobile=x. An odd count throws
		// on the last name.
		for (int i = 0; i < params.length; i += 2) {
			form.put(params[i], params[i + 1]);
		}
		if (params.length == 0) {
			new FinalHttp().get(url, back);
		} else {
			new FinalHttp().post(url, form, back);
		}
		waitUntil(() -> reply[0] != null);
		return reply[0];
	}

	/** Registers a new user (random phone, with the SMS code sent to it) through the server as the app does, logs in as them and returns the uid. */
	public static String newUser() {
		String phone = newPhone();
		// The registration call below reads the code this request makes the server write to the
		// outbox for this phone.
		call("http://www.hospital-portal.example/interface/json_sms.php?act=reg&mobile=" + phone);
		String reply = call("https://www.app-host.example/interface/json_user.php?act=reg", "mobile", phone, "password",
				MD5Util.getMD5String("123456"), "code", smsCode(phone));
		// The regex keeps the digits after "uid":, quoted or not; for example {"uid":"42"} gives
		// 42. A reply without it stays whole, and parseInt throws.
		int uid = Integer.parseInt(reply.replaceAll(".*\"uid\":\"?(\\d+).*", "$1"));
		logIn(uid);
		return String.valueOf(uid);
	}

	/** A phone number no other test uses: 138 and eight random digits. */
	public static String newPhone() {
		// %08d pads the random part, so 42 gives 13800000042 and every number has 11 digits.
		return String.format("138%08d", new java.util.Random().nextInt(100000000));
	}

	/**
	 * Taps getyanzhengma and types the SMS code, as the user reads it from the message that the
	 * server sent to the phone.
	 */
	public static void enterSmsCode(Activity screen) {
		String phone = text(screen, R.id.phone_et);
		// The old message is deleted first, so the wait can't end on a code from an earlier
		// request. The server.smsdir system property must name the outbox folder.
		Paths.get(System.getProperty("server.smsdir"), phone + ".txt").toFile().delete();
		click(screen, R.id.getyanzhengma);
		waitUntil(() -> smsCode(phone) != null);
		type(screen, R.id.yanzhengma, smsCode(phone));
	}

	/** The code in the last SMS that the server sent to the phone (its file in the outbox folder), or null. */
	public static String smsCode(String phone) {
		try {
			// The first run of six digits in the file is the code. A missing file raises
			// IOException and gives null.
			Matcher code = Pattern.compile("\\d{6}").matcher(Files.readString(Paths.get(System.getProperty("server.smsdir"), phone + ".txt")));
			return code.find() ? code.group() : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** Every http(s) URL that the app connects to from now on (the JVM asks its proxy selector for each). */
	public static List<String> requests() {
		// The list is a CopyOnWriteArrayList because the selector is called on the client's
		// threads while the test reads it. startsWith("http") also takes https.
		List<String> urls = new CopyOnWriteArrayList<>();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (uri.getScheme().startsWith("http")) {
					urls.add(uri.toString());
				}
				return List.of(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		return urls;
	}

	/** Until closed, every connection the app makes fails at once, as when the network drops. */
	public static Offline offline() {
		// A latch at zero never blocks, so select returns the dead proxy at once.
		return new Offline(new CountDownLatch(0));
	}

	/** Until closed, every connection the app makes waits for go, then fails. */
	public static Offline offline(CountDownLatch go) {
		return new Offline(go);
	}

	/** The network down: connections go to a closed port; failed holds the hosts they were for. */
	public static final class Offline extends ProxySelector implements AutoCloseable {
		public final Set<String> failed = ConcurrentHashMap.newKeySet();
		/**
		 * Field initializers run before the constructor body, so this holds the selector in place
		 * before this one is installed. close puts it back, so Offline suits try-with-resources.
		 */
		private final ProxySelector saved = ProxySelector.getDefault();
		private final CountDownLatch go;

		private Offline(CountDownLatch go) {
			this.go = go;
			ProxySelector.setDefault(this);
		}

		@Override
		public List<Proxy> select(URI uri) {
			try {
				// Connections wait here until the test counts go down. On an interrupt the
				// thread's flag is set again and the connection goes on to fail.
				go.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
		}

		@Override
		public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			// Only the host is kept, so repeated failures for one server make one entry in the
			// set.
			failed.add(uri.getHost());
		}

		@Override
		public void close() {
			ProxySelector.setDefault(saved);
		}
	}

	/** The text that each row of the list shows in its view textId. */
	public static List<String> texts(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each row is built anew with no convertView, so every item is read, not only the rows
			// on screen.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** The view of the list's row at this position (a list scrolled to its top), once laid out. */
	public static View row(AdapterView<?> list, int position) {
		// Children count from the first visible row, so position matches a child only at the top.
		// The wait also lets the list lay out after its data arrives.
		waitUntil(() -> list.getChildCount() > position);
		return list.getChildAt(position);
	}

	/** Drags a pull-to-refresh view down from its top and lets go. */
	public static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		int[] ys = {5, 40, 600};
		// Sends DOWN at y 5, MOVE to 40 and to 600, then UP at 600 (the last y is reused), all at
		// x 20 and a millisecond apart.
		for (int i = 0; i <= ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(t, t + i, action, 20, ys[Math.min(i, ys.length - 1)], 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the latest dialog (a request's LoadDialog) has closed. */
	public static void waitForLoad() {
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The popup window shown last, or null. */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The launcher Intent that the manifest names, as the home screen sends it. */
	public static Intent launcher() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** The view of one row of a list, as its adapter makes it (with the row's own listeners). */
	public static View rowView(AdapterView<?> list, int position) {
		// Unlike row, this view is new and not attached to the list, so it needs no layout.
		return list.getAdapter().getView(position, null, list);
	}

	/** The Intent of the screen that the activity asked for, checking its class (the screen is not started). */
	public static Intent opened(Activity from, Class<? extends Activity> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}
}

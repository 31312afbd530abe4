/*
 * Drives the case-upload form opened with doctor id extra "112" through a full submission and
 * several failure paths, then checks the saved case on that doctor's review list. Each test starts
 * from openForm, which clears the three MyApplication statics the pickers write and builds a fresh
 * form. The pickers hand their choice back through those statics, so the helpers cycle the form
 * through pause and resume before reading a field. Pictures stands in for the device's MediaStore
 * so the image selector lists two known files.
 */
package com.melvetra.app.activity;

import static com.melvetra.app.Screens.click;
import static com.melvetra.app.Screens.follow;
import static com.melvetra.app.Screens.items;
import static com.melvetra.app.Screens.logIn;
import static com.melvetra.app.Screens.requests;
import static com.melvetra.app.Screens.start;
import static com.melvetra.app.Screens.text;
import static com.melvetra.app.Screens.type;
import static com.melvetra.app.Screens.waitForToast;
import static com.melvetra.app.Screens.waitUntil;
import static com.melvetra.app.fragments.FenleiFragmentTest.failing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.melvetra.app.MyApplication;
import com.melvetra.app.bean.YiYuanXiangQing_PingjiaBean;
import com.melvetra.app.pullrefresh.PullToRefreshListView;
import com.privito.taojiankang.R;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ShangChuanBingliActivityTest {

	/**
	 * Holds only the id extra; it is reused to open the doctor's review list, so the case is
	 * looked up under the same id it was sent with.
	 */
	private final Bundle doctor = new Bundle();
	/**
	 * Rebuilt before every test, so each test gets its own form; setup() already runs it to the
	 * resumed state.
	 */
	private ActivityController<ShangChuanBingliActivity> form;

	/** The doctor screen's shangchuanbingli_tv opens the form; the pickers' statics outlive a form. */
	@Before
	public void openForm() {
		// The chained assignment sets all three to the same empty string; a value left by an
		// earlier test would otherwise prefill a field and skip one of the checks in
		// refusesAnIncompleteFormOneCheckAtATime.
		MyApplication.age_str = MyApplication.zhiliaofeiyong_str = MyApplication.binglileixing = "";
		doctor.putString("id", "112");
		form = Robolectric.buildActivity(ShangChuanBingliActivity.class,
				new Intent().setClass(MyApplication.getInstance(), ShangChuanBingliActivity.class).putExtras(doctor)).setup();
	}

	/** Back on the form after a picker closed. */
	private String back(Activity picker, int field) {
		// A picker that did not finish would mean the choice was never handed back, and the field
		// read below would be stale.
		assertTrue(picker.isFinishing());
		form.pause().resume();
		return text(form.get(), field);
	}

	/**
	 * Taps the field, follows to the picker it starts, waits for the picker's list to load and
	 * taps the given row, then returns the field's text as the form shows it after resuming.
	 */
	private String pick(int field, Class<? extends Activity> picker, int row) {
		click(form.get(), field);
		Activity screen = follow(form.get(), picker);
		ListView list = screen.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(row);
		return back(screen, field);
	}

	/** Opens the disease-type tree from the form and taps these rows, level by level. */
	private FenleiActivity tapTypes(int... rows) {
		click(form.get(), R.id.binglileixing_tv);
		FenleiActivity tree = follow(form.get(), FenleiActivity.class);
		// The tree has three levels; tapping a row on one level loads the next, so each level's
		// adapter is awaited before its row is tapped, and with no rows the tree is returned as
		// first opened.
		int[] levels = {R.id.lv_fenlei1, R.id.lv_fenlei2, R.id.lv_fenlei3};
		for (int i = 0; i < rows.length; i++) {
			ListView level = tree.findViewById(levels[i]);
			waitUntil(() -> level.getAdapter() != null);
			shadowOf(level).performItemClick(rows[i]);
		}
		return tree;
	}

	/** Native graphics, as the start runs: the selector decodes its thumbnails from the picture files. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uploadsACaseWithTwoPicturesAndSeesItInTheDoctorsReviews() {
		logIn(1);
		ShangChuanBingliActivity screen = form.get();
		// One idle second lets the delayed first-visit hint appear;
		// leavingWithinASecondShowsNoHint checks the same delay from the other side.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(MyApplication.getInstance()).getLatestPopupWindow().isShowing());
		assertTrue(MyApplication.getInstance().getShangChuanBingli());

		// nanoTime makes the name unique, so the lookup on the review list finds this run's case
		// and not one saved by an earlier run.
		String name = "病人" + System.nanoTime();
		type(screen, R.id.name_et, name);
		assertEquals("18-30", pick(R.id.age_et, NianLingActivity.class, 1));
		assertEquals("1000-5000元", pick(R.id.zhiliaofeiyong_et, ZhiLiaoFeiYongActivity.class, 1));
		// Setting the static directly and then resuming stands in for the tree picker.
		MyApplication.binglileixing = "心绞痛"; // as FenleiActivity leaves it: picksADiseaseTypeAtLevelTwoOrThree
		form.pause().resume();
		click(screen, R.id.btn_1sex);
		type(screen, R.id.zonghepingjia_et, "医生 很耐心");
		((RatingBar) screen.findViewById(R.id.zonghepingjia_RatingBar)).setRating(4f);

		// The image button starts the selector for a result; the limit of 3 pictures travels as an
		// intent extra, checked below.
		click(screen, R.id.shangchuan_img);
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MultiImageSelectorActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(3, request.intent.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
		// Robolectric's native graphics set up their JNI class references on first use, and abort when two
		// threads come first (after a legacy-graphics test): decode once here, before the thumbnail threads.
		assertNotNull(BitmapFactory.decodeFile(Pictures.paths().get(0)));
		// Registering Pictures under the MediaStore authority routes the selector's media queries
		// to it, so it shows exactly the two files of Pictures.paths.
		Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
		Activity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, request.intent).setup().get();
		// The selector's views are reached by child position: the root's child 1 holds the grid at
		// its index 1, and child 0 is the bar whose child 1 is the commit button; a change to the
		// selector's layout moves these positions.
		ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
		GridView tiles = (GridView) ((ViewGroup) root.getChildAt(1)).getChildAt(1);
		// Thumbnails decode on other threads, so the taps wait until both tiles exist and the
		// second tile already holds a bitmap.
		waitUntil(() -> tiles.getChildCount() == 2
				&& ((BitmapDrawable) ((ImageView) ((ViewGroup) tiles.getChildAt(1)).getChildAt(0)).getDrawable()).getBitmap() != null);
		shadowOf(tiles).performItemClick(0);
		shadowOf(tiles).performItemClick(1);
		((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
		// The result lists the paths in tap order, tile 0 then tile 1, matching paths().
		assertEquals(Pictures.paths(), shadowOf(selector).getResultIntent()
				.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
		// The result is handed to the form by hand, as the selector ran in its own controller and
		// not through the form.
		shadowOf(screen).receiveResult(request.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		assertEquals(2, ((GridView) screen.findViewById(R.id.mygridview)).getAdapter().getCount());

		// The list is taken before the tap and read after it, so its first entry is the request
		// the submit sends.
		List<String> sent = requests();
		click(screen, R.id.tijiao_tv);
		waitForToast("上传成功!");
		assertTrue(screen.isFinishing());
		// The first request after the tap is the submit action of the comment-case interface, with
		// its fields after the ampersand.
		assertTrue(sent.get(0).startsWith("https://www.app-server.example/interface/json_comment_case.php?act=submit&"));

		YiShengPingjiaActivity reviews = start(YiShengPingjiaActivity.class, new Intent().putExtras(doctor));
		ListView cases = ((PullToRefreshListView) reviews.findViewById(R.id.bingli_listview)).getRefreshableView();
		waitUntil(() -> cases.getAdapter() != null);
		// The review list can hold cases from other tests and runs, so the row is picked by the
		// unique name.
		YiYuanXiangQing_PingjiaBean row = items(cases).stream().map(YiYuanXiangQing_PingjiaBean.class::cast)
				.filter(c -> c.getTruename().equals(name)).findFirst().get();
		assertEquals("1", row.getSex());
		assertEquals("18-30", row.getAge());
		// The space typed into the comment is not in the saved text, so the assertion expects the
		// words joined.
		assertEquals("医生很耐心", row.getContent());
		// A 4f rating comes back as the string "4.0".
		assertEquals("4.0", row.getStar());
		assertEquals(2, row.getUrls().size());
	}

	/** The device's pictures, as MediaStore lists them to the selector: two case pictures. */
	public static class Pictures extends ContentProvider {
		/**
		 * Resolves the two case pictures against the working directory, so the test needs to run
		 * from the directory that holds stubs/server.
		 */
		static List<String> paths() {
			return Stream.of("11_1.png", "11_2.png")
					.map(png -> new File("stubs/server/images/case", png).getAbsolutePath()).collect(Collectors.toList());
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets the same two rows, each carrying a path as its single value,
			// whatever selection or order was asked.
			MatrixCursor rows = new MatrixCursor(projection);
			paths().forEach(path -> rows.addRow(new Object[] {path}));
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void sendsTypedAmpersandsAndEqualsSignsWhole() {
		ShangChuanBingliActivity screen = form.get();
		// The ampersand and the equals sign in both fields would split a query string, so reading
		// them back whole shows they were sent intact.
		String name = "王&五" + System.nanoTime();
		type(screen, R.id.name_et, name);
		type(screen, R.id.zonghepingjia_et, "好=快&准+稳");
		MyApplication.age_str = "18-30";
		MyApplication.zhiliaofeiyong_str = "1000-5000元";
		MyApplication.binglileixing = "心绞痛";
		// Pause and resume let the form take up the three statics just set, so all checks pass and
		// the submit goes out.
		form.pause().resume();
		click(screen, R.id.tijiao_tv);
		waitForToast("上传成功!");

		ListView cases = ((PullToRefreshListView) start(YiShengPingjiaActivity.class, new Intent().putExtras(doctor))
				.findViewById(R.id.bingli_listview)).getRefreshableView();
		waitUntil(() -> cases.getAdapter() != null);
		// Exactly one row with this name must exist and its content must match character for
		// character, including the plus sign.
		assertEquals(List.of("好=快&准+稳"), items(cases).stream().map(YiYuanXiangQing_PingjiaBean.class::cast)
				.filter(c -> c.getTruename().equals(name)).map(YiYuanXiangQing_PingjiaBean::getContent).collect(Collectors.toList()));
	}

	/** The first visit's hint comes a second late: not on a form the user has already left. */
	@Test
	public void leavingWithinASecondShowsNoHint() {
		// The back tap comes before the one-second delay runs out, and the form is destroyed
		// before the main looper idles.
		click(form.get(), R.id.fanhui_linear);
		form.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// No popup was ever made, so the latest popup is null, not just hidden.
		assertNull(shadowOf(MyApplication.getInstance()).getLatestPopupWindow());
	}

	@Test
	public void picksADiseaseTypeAtLevelTwoOrThree() {
		// Tapping row 0 on the first level opens the second level.
		FenleiActivity tree = tapTypes(0);
		ListView second = tree.findViewById(R.id.lv_fenlei2);
		waitUntil(() -> second.getAdapter() != null);
		// A drag from x 100 to x 300 at y 50 is a swipe to the right, which hides the second
		// level; each triple is action and x.
		for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
			second.onTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], 50, 0));
		}
		assertEquals(View.GONE, second.getVisibility());
		click(tree, R.id.fanhui_linear);
		// Leaving the tree without a choice keeps the field's placeholder text.
		assertEquals("请选择疾病类型", back(tree, R.id.binglileixing_tv));

		// Row 1 on the second level and row 1 on the third level each set the type; which level
		// ends the choice follows from where the tapped row sits.
		assertEquals("高血压", back(tapTypes(0, 1), R.id.binglileixing_tv));
		assertEquals("心肌梗死", back(tapTypes(0, 0, 1), R.id.binglileixing_tv));
	}

	@Test
	public void refusesAnIncompleteFormOneCheckAtATime() {
		ShangChuanBingliActivity screen = form.get();
		// Backing out of the age picker leaves no age, so the field keeps its placeholder.
		click(screen, R.id.age_et);
		Activity ages = follow(screen, NianLingActivity.class);
		ages.onBackPressed();
		assertEquals("请选择您的年龄", back(ages, R.id.age_et));

		// The checks run in a fixed order, name, age, case type, cost, and each submit stops at
		// the first empty one, so filling the fields one at a time walks through the toasts in
		// that order.
		click(screen, R.id.tijiao_tv);
		waitForToast("姓名不能为空");
		type(screen, R.id.name_et, "王五");
		click(screen, R.id.tijiao_tv);
		waitForToast("请选择年龄");
		MyApplication.age_str = "18-30";
		form.pause().resume();
		click(screen, R.id.tijiao_tv);
		waitForToast("请选择病例类型");
		MyApplication.binglileixing = "高血压";
		form.pause().resume();
		click(screen, R.id.tijiao_tv);
		waitForToast("请选择治疗费用");
		// The last check still fails, so the form stays open.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void failedTypeRequestsCloseTheirLoadingDialogs() {
		// Each step is first run under failing and then repeated normally, so the next level's
		// list loads and its own failing request can be tried; with no rows tapType only opens the
		// tree.
		failing(() -> tapTypes());
		FenleiActivity tree = tapTypes();
		ListView first = tree.findViewById(R.id.lv_fenlei1);
		ListView second = tree.findViewById(R.id.lv_fenlei2);
		waitUntil(() -> first.getAdapter() != null);
		failing(() -> shadowOf(first).performItemClick(0));
		shadowOf(first).performItemClick(0);
		waitUntil(() -> second.getAdapter() != null);
		failing(() -> shadowOf(second).performItemClick(0));
	}
}

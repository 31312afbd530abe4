/*
 * Finds the launcher activity from the manifest's Intent and starts it through setup. Home data
 * counts as arrived once R.id.linear is visible, and pictures get three more seconds of looper
 * time. Before printing and drawing, the decor view is measured and laid out at exactly the screen
 * size. The qualifiers make that 720×1280 pixels (360×640 dp at xhdpi), and native graphics mode
 * lets the draw fill a real bitmap.
 */
package com.melvetra.app;

import static com.melvetra.app.Screens.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privito.taojiankang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn test -Dtest=StartApp): launches the activity that the manifest names as
 * the launcher, in Robolectric against the replacement server, waits for the home data, prints the
 * texts on the screen and writes a screenshot to target/start.png. Not part of the normal run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = Screens.launcher();
		System.out.println("launcher: " + launch.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		View home = activity.findViewById(R.id.linear);
		waitUntil(() -> home.getVisibility() == View.VISIBLE);
		// Let the pictures arrive from the server.
		long end = System.currentTimeMillis() + 3000;
		// Polling through waitUntil keeps idling the main looper for the three seconds, so replies
		// posted to it are handled; a plain sleep would leave them queued.
		waitUntil(() -> System.currentTimeMillis() > end);

		View root = activity.getWindow().getDecorView();
		DisplayMetrics screenSize = activity.getResources().getDisplayMetrics();
		// An explicit EXACTLY measure and layout makes the decor view fill the screen before it is
		// printed and drawn.
		root.measure(View.MeasureSpec.makeMeasureSpec(screenSize.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(screenSize.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, screenSize.widthPixels, screenSize.heightPixels);
		System.out.println("screen " + screenSize.widthPixels + "x" + screenSize.heightPixels + ":");
		print(root);

		Bitmap shot = Bitmap.createBitmap(screenSize.widthPixels, screenSize.heightPixels, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/start.png");
		try (OutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	/** The texts of the views shown on the screen, top to bottom. */
	private static void print(View view) {
		// A hidden view, or one with no visible area, is skipped with all its children; empty
		// texts are not printed.
		if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

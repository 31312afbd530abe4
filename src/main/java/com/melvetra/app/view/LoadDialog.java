/*
 * A non-cancelable loading dialog that animates four bound layers while shown. onStart starts the
 * background, YC and loading layers once and sets the load layer blinking: the fade-out's end
 * starts the fade-in, whose end restarts the fade-out, so they loop until onStop cancels them. The
 * back key calls exit, which fades the load layer from 0.3 to nothing in half a second and only
 * then dismisses.
 */
package com.melvetra.app.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.privito.taojiankang.R;
import com.fenrilio.helper.bound.BoundView;

/**
 * 加载
 */
public class LoadDialog extends YCDialog {
	@BoundView(R.id.load_backgound)
	private LoadBackgoundView background;
	@BoundView(R.id.load_yc)
	private LoadYCView yc;
	@BoundView(R.id.load_loading)
	private LoadLoadingView loading;
	@BoundView(R.id.load_load)
	private View load;
	private AlphaAnimation onAlphaAnimation;
	private AlphaAnimation offAlphaAnimation;
	private AlphaAnimation exitAlphaAnimation;
	private boolean isShow;

	public LoadDialog(Context context) {
		super(context, R.style.YCLoadDialog);
		setContentView(R.layout.dialog_load);
		setCancelable(false);

		onAlphaAnimation = new AlphaAnimation(1, 0);
		// This 1500 ms offset is replaced before any start: onStart sets 3000 and the fade-in's
		// end sets 0.
		onAlphaAnimation.setStartOffset(1500);
		onAlphaAnimation.setDuration(1500);
		onAlphaAnimation.setFillAfter(true);
		onAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				load.setAnimation(offAlphaAnimation);
				offAlphaAnimation.startNow();
			}
		});

		offAlphaAnimation = new AlphaAnimation(0, 1);
		offAlphaAnimation.setDuration(1500);
		offAlphaAnimation.setFillAfter(true);
		offAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// With the offset cleared, later fade-outs follow the fade-in at once; only the
				// first fade after onStart waits 3 seconds.
				onAlphaAnimation.setStartOffset(0);
				load.setAnimation(onAlphaAnimation);
				onAlphaAnimation.startNow();
			}
		});

		exitAlphaAnimation = new AlphaAnimation(0.3f, 0);
		exitAlphaAnimation.setDuration(500);
		exitAlphaAnimation.setFillAfter(true);
		exitAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back is consumed and routed to the animated exit; the dialog is not cancelable, so this
		// is how back closes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onStart() {
		super.onStart();
		isShow = true;
		background.startNow();
		yc.startNow();
		loading.startNow();
		load.setAnimation(onAlphaAnimation);
		onAlphaAnimation.setStartOffset(3000);
		onAlphaAnimation.startNow();
	}

	@Override
	protected void onStop() {
		background.cancel();
		yc.cancel();
		loading.cancel();
		onAlphaAnimation.cancel();
		offAlphaAnimation.cancel();
		exitAlphaAnimation.cancel();
	}

	public void exit() {
		// isShow keeps a second exit from restarting the fade while one is running; onStart sets
		// it again on the next show.
		if (isShow) {
			isShow = false;
			load.setAnimation(exitAlphaAnimation);
			exitAlphaAnimation.startNow();
		}
	}
}

/*
 * Hosts the four main tabs as fragments in one container, switching between them by hiding and
 * showing rather than replacing. initView builds the fragment array, reuses any fragments the
 * fragment manager restored under tags "0" to "3", and shows the first. onTabClicked then moves
 * currentTabIndex and the selected button state together. Each hint popup is shown only while its
 * flag on the application object is false, and that flag is set once the popup has been shown. The
 * two home-screen hints appear after a one-second delay.
 */
package com.melvetra.app.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.melvetra.app.MyApplication;
import com.melvetra.app.fragments.FenleiFragment;
import com.melvetra.app.fragments.FuJinFragment;
import com.melvetra.app.fragments.ShouyeFragment;
import com.melvetra.app.fragments.WodeFragment;
import com.privito.taojiankang.R;
import com.umeng.update.UmengUpdateAgent;

/**
 * 主页界面
 *
 */
public class MainActivity extends BaseActivity {

	/**
	 * Indexed the same as mTabs and the fragment tags: 0 shouyeFragment, 1 fenleiFragment, 2
	 * fujinFragment, 3 wodeFragment.
	 */
	private Fragment[] fragments;
	private Button[] mTabs;
	private ShouyeFragment shouyeFragment;
	private FenleiFragment fenleiFragment;
	private FuJinFragment fujinFragment;
	private WodeFragment wodeFragment;
	/**
	 * Target tab chosen by the last click; an id the switch does not match leaves it at its
	 * previous value, which equals currentTabIndex, so nothing switches.
	 */
	private int index;
	// 当前fragment的index
	private int currentTabIndex;
	private RelativeLayout fenlei_rel;
	private RelativeLayout fujin_rel;

	/**
	 * Hint popups, each null until first shown; onTabClicked dismisses them through these fields.
	 */
	PopupWindow fenleiPopupWindow;
	PopupWindow dituPopupWindow;
	PopupWindow sousuoPopupWindow;
	PopupWindow keshiPopupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
		// Umeng update check runs before the views are set up.
		UmengUpdateAgent.update(this);
		initView();
	}

	/**
	 * 界面初始化
	 */
	public void initView() {
		mTabs = new Button[5];
		mTabs[0] = (Button) findViewById(R.id.shouye_btn);
		mTabs[1] = (Button) findViewById(R.id.fenlei_btn);
		mTabs[2] = (Button) findViewById(R.id.fujin_btn);
		mTabs[3] = (Button) findViewById(R.id.wode_btn);
		fenlei_rel = (RelativeLayout) findViewById(R.id.fenlei_rel);
		fujin_rel = (RelativeLayout) findViewById(R.id.fujin_rel);
		// 把第一个tab设为选中状态
		mTabs[0].setSelected(true);
		shouyeFragment = new ShouyeFragment();
		/**
		 * 初始化分类，附近数据
		 */
		fenleiFragment = new FenleiFragment();
		fujinFragment = new FuJinFragment();
		wodeFragment = new WodeFragment();
		// The array order must match mTabs and the tags used below, since onTabClicked indexes
		// both with the same number.
		fragments = new Fragment[] { shouyeFragment, fenleiFragment,
				fujinFragment, wodeFragment };
		// 重建时沿用已恢复的fragment(tag为tab序号)并隐藏,不再重复添加
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		// After the activity is recreated, the fragment manager may already hold fragments tagged
		// "0" to "3"; those replace the fresh instances and are hidden, so only the first is shown
		// and none is added twice.
		for (int i = 0; i < fragments.length; i++) {
			if (getSupportFragmentManager().findFragmentByTag("" + i) != null) {
				fragments[i] = getSupportFragmentManager().findFragmentByTag("" + i);
				trx.hide(fragments[i]);
			}
		}
		// 添加显示第一个fragment
		if (!fragments[0].isAdded()) {
			// Tag "0" follows the index-as-tag scheme that the restore loop looks up.
			trx.add(R.id.fragment_container, fragments[0], "0");
		}
		trx.show(fragments[0]).commit();
		// The home hints run once: after a 1000 ms delay both popups are shown and the flag is
		// set, so later launches skip them while the flag stays true.
		if (!MyApplication.getInstance().getShouye()) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					initSouSuoLanPopupWindow();
					initTuBiaoSouSuoKeShiPopupWindow();
					MyApplication.getInstance().setShouye(true);
				}
			}, 1000);
		}
	}

	/**
	 * button点击事件
	 * 
	 * @param view
	 */
	public void onTabClicked(View view) {
		// Each tab closes the hint popups of the other tabs. The two first-launch hints
		// (sousuoPopupWindow and keshiPopupWindow) are closed on any tab click.
		switch (view.getId()) {
		case R.id.shouye_btn:
			index = 0;
			if (fenleiPopupWindow != null) {
				fenleiPopupWindow.dismiss();
			}
			if (dituPopupWindow != null) {
				dituPopupWindow.dismiss();

			}

			break;
		case R.id.fenlei_btn:
			index = 1;
			if (dituPopupWindow != null) {
				dituPopupWindow.dismiss();

			}
			// The category hint is shown on the first visit to this tab only, then its flag is
			// set.
			if (!MyApplication.getInstance().getFenLei()) {
				initFenleicaidanPopupWindow();
				MyApplication.getInstance().setFenLei(true);
			}
			break;
		case R.id.fujin_btn:
			index = 2;
			if (fenleiPopupWindow != null) {
				fenleiPopupWindow.dismiss();
			}
			// Same one-time pattern for the map-location hint on the nearby tab.
			if (!MyApplication.getInstance().getFuJin()) {

				initDituDingWeiPopupWindow();
				MyApplication.getInstance().setFuJin(true);
			}

			break;
		case R.id.wode_btn:
			index = 3;
			if (fenleiPopupWindow != null) {
				fenleiPopupWindow.dismiss();
			}
			if (dituPopupWindow != null) {
				dituPopupWindow.dismiss();

			}

			break;

		}
		if (sousuoPopupWindow != null) {
			sousuoPopupWindow.dismiss();
		}
		if (keshiPopupWindow != null) {
			keshiPopupWindow.dismiss();
		}

		// Clicking the current tab skips the transaction; otherwise, e.g. from 0 to 2,
		// fragments[0] is hidden, fragments[2] is added with tag "2" if not yet added, and then
		// shown.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index], "" + index);
			}
			trx.show(fragments[index]).commit();
		}
		// Button selection moves from the old tab to the new one before currentTabIndex is
		// updated, since the old value is needed to clear it.
		mTabs[currentTabIndex].setSelected(false);
		// 把当前tab设为选中状态
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

	/**
	 * 分类标题级目录
	 * 
	 */
	private void initFenleicaidanPopupWindow() {
		View customView = getLayoutInflater().inflate(
				R.layout.fenleicaidanxiade_popuwindow, null, false);
		fenleiPopupWindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// UNSPECIFIED measure specs let the layout report its natural size.
		customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = customView.getMeasuredWidth();
		int height = customView.getMeasuredHeight();
		int[] location = new int[2];
		// A background drawable together with outside-touchable and focusable lets a touch outside
		// the popup dismiss it.
		fenleiPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		fenleiPopupWindow.setOutsideTouchable(true);
		fenleiPopupWindow.setFocusable(true);
		customView.getLocationOnScreen(location);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		// Anchored at the bottom with a vertical offset of one seventh of the screen width from
		// that edge, e.g. 154 px on a 1080 px wide screen.
		fenleiPopupWindow.showAtLocation(fenlei_rel, Gravity.BOTTOM, 0, screenWidth / 7);
		// Any touch on the hint itself closes it; returning false leaves the touch event
		// unconsumed.
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				fenleiPopupWindow.dismiss();
				return false;
			}
		});
	}

	/**
	 * 地图定位
	 * 
	 */
	private void initDituDingWeiPopupWindow() {
		View customView = getLayoutInflater().inflate(
				R.layout.ditudingweininshenbian_popuwindow, null, false);
		dituPopupWindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = customView.getMeasuredWidth();
		int height = customView.getMeasuredHeight();
		int[] location = new int[2];
		dituPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		dituPopupWindow.setOutsideTouchable(true);
		dituPopupWindow.setFocusable(true);
		customView.getLocationOnScreen(location);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		// Offset by a fifth of the screen width horizontally and a seventh vertically: on a 1080
		// px wide screen, x = 216 and y = 154.
		dituPopupWindow.showAtLocation(fujin_rel, Gravity.BOTTOM, screenWidth / 5,
				screenWidth / 7);
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dituPopupWindow.dismiss();
				return false;
			}
		});
	}

	/**
	 * 搜索框
	 * 
	 */
	private void initSouSuoLanPopupWindow() {
		View customView = getLayoutInflater().inflate(
				R.layout.sousuosousuolan_popuwindow, null, false);
		sousuoPopupWindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		sousuoPopupWindow.setOutsideTouchable(true);
		sousuoPopupWindow.setFocusable(true);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		// Placed at the top with a vertical offset of a sixth of the screen width, 180 px on a
		// 1080 px wide screen.
		sousuoPopupWindow.showAtLocation(fujin_rel, Gravity.TOP, 0, screenWidth / 6);
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				sousuoPopupWindow.dismiss();
				return false;
			}
		});
	}

	/**
	 * 搜索科室图标
	 * 
	 */
	private void initTuBiaoSouSuoKeShiPopupWindow() {
		View customView = getLayoutInflater().inflate(
				R.layout.tubiaosousuokeshi_popuwindow, null, false);
		keshiPopupWindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = customView.getMeasuredWidth();
		int height = customView.getMeasuredHeight();
		int[] location = new int[2];
		keshiPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		keshiPopupWindow.setOutsideTouchable(true);
		keshiPopupWindow.setFocusable(true);
		customView.getLocationOnScreen(location);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		// Here the vertical offset comes from screen height instead: a third, so 640 px on a 1920
		// px tall screen.
		keshiPopupWindow.showAtLocation(fenlei_rel, Gravity.TOP, 0, screenHeight / 3);
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				keshiPopupWindow.dismiss();
				return false;
			}
		});
	}
}

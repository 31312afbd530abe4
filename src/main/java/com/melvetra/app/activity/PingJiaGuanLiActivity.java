/*
 * Hosts two review tabs, one for YiYuanPingLunFragment and one for YiShengPingjiaFragment. They
 * share a single container and are swapped by hiding and showing rather than replacing, so each
 * fragment keeps its views once added. initView reuses fragments the system restored by tag, or
 * creates new ones, and shows the first. onTabClicked updates the button backgrounds, the
 * selection and the visible fragment. The static deleted helper checks a server reply for state 1
 * and shows a failure toast otherwise.
 */
package com.melvetra.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvetra.app.fragments.YiShengPingjiaFragment;
import com.melvetra.app.fragments.YiYuanPingLunFragment;
import com.privito.taojiankang.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PingJiaGuanLiActivity extends BaseActivity {
	private LinearLayout fanhui_linear;
	private Button mTabs[], yiyuan_tv, yisheng_tv;
	private YiYuanPingLunFragment yiyuanfragment;
	private YiShengPingjiaFragment yishengfragment;
	private Fragment[] fragments;
	/**
	 * Tab chosen by the latest click. An unknown view id leaves it at its last value, so such a
	 * click changes nothing.
	 */
	private int index;
	// 当前fragment的index
	private int currentTabIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏 
		setContentView(R.layout.pingjia_guanli_activity);
		initView();
		initValue();
	}

	public void initView() {
		yiyuan_tv = (Button) findViewById(R.id.yiyuan_tv);
		yisheng_tv = (Button) findViewById(R.id.yisheng_tv);
		fanhui_linear = (LinearLayout) findViewById(R.id.fanhui_linear);
		fanhui_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// mTabs holds the same two buttons as yiyuan_tv and yisheng_tv, indexed to match
		// fragments.
		mTabs = new Button[2];
		mTabs[0] = (Button) findViewById(R.id.yiyuan_tv);
		mTabs[1] = (Button) findViewById(R.id.yisheng_tv);
		// 把第一个tab设为选中状态
		mTabs[0].setSelected(true);
		// 重建时取回系统恢复的fragment(按tag),不再重复添加
		Fragment restored = getSupportFragmentManager().findFragmentByTag("0");
		// The tags "0" and "1" must equal the array index as text, because onTabClicked adds
		// fragments under the tag "" + index.
		yiyuanfragment = restored != null ? (YiYuanPingLunFragment) restored : new YiYuanPingLunFragment();
		restored = getSupportFragmentManager().findFragmentByTag("1");
		yishengfragment = restored != null ? (YiShengPingjiaFragment) restored : new YiShengPingjiaFragment();
		fragments = new Fragment[] { yiyuanfragment,yishengfragment };
		// Only the first fragment is added up front. The second is added the first time its tab is
		// chosen. On recreation both come back restored, and the first tab shows again, as mTabs do.
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		if (!yiyuanfragment.isAdded()) {
			trx.add(R.id.fragment_container, yiyuanfragment, "0");
		}
		if (yishengfragment.isAdded()) {
			trx.hide(yishengfragment);
		}
		trx.show(yiyuanfragment).commit();
	}

	public void initValue() {
	}

	public void onTabClicked(View view) {

		switch (view.getId()) {
		case R.id.yiyuan_tv:
			index = 0;
			yiyuan_tv.setBackgroundResource(R.drawable.dlsrk2);
			yisheng_tv.setBackgroundResource(R.drawable.heihei2);
			break;
		case R.id.yisheng_tv:
			index = 1;
			yisheng_tv.setBackgroundResource(R.drawable.dlsrk3);
			yiyuan_tv.setBackgroundResource(R.drawable.heihei3);
			break;
		default:
			break;
		}

		// Example: on tab 0, a click on yisheng_tv sets index 1, hides fragments[0], adds
		// fragments[1] under tag "1" the first time, and shows it. Clicking the current tab skips
		// the transaction but still reapplies backgrounds and selection.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index], "" + index);
			}
			trx.show(fragments[index]).commit();
		}
		mTabs[currentTabIndex].setSelected(false);
		// 把当前tab设为选中状态
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

	/**
	 * 删除点评的回复: state 1 为服务器已删除, 否则提示删除失败
	 */
	public static boolean deleted(Context context, String reply) {
		try {
			// Returns true only when the reply parses and its state is 1. A parse failure or any
			// other state falls through to the toast and returns false.
			if (new JSONObject(reply).optInt("state") == 1) return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Toast.makeText(context, "删除失败!", Toast.LENGTH_SHORT).show();
		return false;
	}

}

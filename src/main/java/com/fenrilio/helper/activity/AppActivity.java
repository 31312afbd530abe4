/*
 * Abstract FragmentActivity base whose subclasses define how another screen is opened after a
 * check, optionally with a prepared intent.
 */
package com.fenrilio.helper.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * 界面基类
 */
public abstract class AppActivity extends FragmentActivity {

	/**
	 * 校验后打开界面
	 */
	public abstract void startVerifyActivity(Class<?> cls);

	public abstract void startVerifyActivity(Class<?> cls, Intent intent);
}

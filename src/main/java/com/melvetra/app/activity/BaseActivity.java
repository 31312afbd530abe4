/*
 * Common base for activities. Each one registers with MyApplication on create and unregisters on
 * destroy. It finishes itself when a launcher intent reopens it above an existing task. Views are
 * bound through BoundViewHelper after every setContentView, and startVerifyActivity goes straight
 * to startActivity.
 */
package com.melvetra.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.melvetra.app.MyApplication;
import com.fenrilio.helper.activity.AppActivity;
import com.fenrilio.helper.bound.BoundViewHelper;

public class BaseActivity extends AppActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.INSTANCE.addActivity(this);
		// A MAIN/LAUNCHER start that is not the task root finishes at once, so the existing stack
		// stays in front.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.getAction().equals(Intent.ACTION_MAIN)) {
			finish();
			}
		}
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);  
		// Binding walks the decor view, so it has to follow super.setContentView, which inflates
		// the layout.
		BoundViewHelper.boundView(this, MyApplication.screenHelper.loadView((ViewGroup) getWindow().getDecorView()));
	}
	
	@Override
	public void startVerifyActivity(Class<?> cls) {
		startVerifyActivity(cls, new Intent());
	}

	@Override
	public void startVerifyActivity(Class<?> cls, Intent intent) {
		super.startActivity(intent.setClass(this, cls));
	}
	@Override
	public void onResume() {
		super.onResume();
		System.gc();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		MyApplication.INSTANCE.finishActivity(this);
		System.gc();
	}
}

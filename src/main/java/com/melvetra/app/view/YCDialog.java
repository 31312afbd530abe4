/*
 * Inflates the layout through Dialog, then passes the window's content frame through
 * MyApplication.screenHelper.loadView and binds this dialog's fields to the view it returns. The
 * binding therefore sees only content set through this method.
 */
package com.melvetra.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.melvetra.app.MyApplication;
import com.fenrilio.helper.bound.BoundViewHelper;

/**
 * A dialog whose content is scaled like the screens' and whose @BoundView fields (declared in the
 * subclass) are bound when the content is set.
 */
public class YCDialog extends Dialog {

	public YCDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// As in BaseActivity: views are bound only after the content has been run through the
		// screen helper.
		BoundViewHelper.boundView(this, MyApplication.screenHelper.loadView((ViewGroup) findViewById(android.R.id.content)));
	}
}

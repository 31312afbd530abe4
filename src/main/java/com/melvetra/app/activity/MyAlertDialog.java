/*
 * Shows a prompt screen filled from the launching intent: an optional message and title, a
 * position number, an optional input box and a set of boolean flags whose only effect is to show
 * the cancel button. Pressing the OK button calls ok(), which returns result code 100 with the
 * position and the input text and then closes the screen. cancel(View) and any touch the activity
 * itself receives close it without calling setResult, so the caller gets Android's default
 * canceled result.
 */
package com.melvetra.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privito.taojiankang.R;

/**
 * 自定义提示框
 * msg 提示信息
 * title 标题
 * editTextShow 是否显示输入框
 * */
public class MyAlertDialog extends BaseActivity implements View.OnClickListener{
	private Button ok_bt, cancelButton;
	private TextView titleView;
	private ImageView imageView;
	private EditText editText;
	/**
	 * Value that ok() hands back unchanged, so the caller can match the answer to what it asked
	 * about; -1 when the intent has no "position" extra.
	 */
	private int position;
	private String voicePath;
	ProgressDialog pd;
	/**
	 * Read from the "editTextShow" extra. It only decides visibility, so ok() still returns the
	 * box's text when the box stays hidden.
	 */
	private boolean isEditextShow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		titleView = (TextView) findViewById(com.fenrilio.umeng.R.id.title);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		imageView = (ImageView) findViewById(R.id.image);
		editText = (EditText) findViewById(R.id.edit);
		ok_bt = (Button) findViewById(R.id.ok_bt);
		// Only the OK button is wired to this activity's onClick; cancelButton gets no listener in
		// this class.
		ok_bt.setOnClickListener(this);
		
		// getStringExtra gives null for a missing key, so the checks below keep the layout's own
		// text when msg or title is absent.
		String msg = getIntent().getStringExtra("msg");
		String title = getIntent().getStringExtra("title");
		position = getIntent().getIntExtra("position", -1);
		
		// Every flag defaults to false, and each one is used only to show cancelButton.
		boolean titleIsCancel = getIntent().getBooleanExtra("titleIsCancel", false);
		boolean quitlogin = getIntent().getBooleanExtra("quitlogin", false);
		boolean pinglun = getIntent().getBooleanExtra("pinglun", false);
		boolean xiugaimima = getIntent().getBooleanExtra("xiugaimima", false);
		boolean addfriend = getIntent().getBooleanExtra("addfriend", false);
		boolean qiyong = getIntent().getBooleanExtra("qiyong", false);
		boolean tusong = getIntent().getBooleanExtra("tusong", false);
		boolean dial = getIntent().getBooleanExtra("dial", false);
		boolean clearcache = getIntent().getBooleanExtra("clearcache", false);
		boolean cleardata = getIntent().getBooleanExtra("cleardata", false);
		boolean fenxiangsonghuiyuan = getIntent().getBooleanExtra("fenxiangsonghuiyuan", false);
		boolean saveperson = getIntent().getBooleanExtra("saveperson", false);
		boolean submit_pinglun = getIntent().getBooleanExtra("submit_pinglun", false);
		boolean savenick = getIntent().getBooleanExtra("savenick", false);
		boolean update_gonggao = getIntent().getBooleanExtra("update_gonggao", false);
		boolean clear_data = getIntent().getBooleanExtra("clear_data", false);
		boolean isDelete = getIntent().getBooleanExtra("delete_pro", false);
		boolean wancheng = getIntent().getBooleanExtra("wancheng", false);
		boolean wancheng_delete = getIntent().getBooleanExtra("wancheng_delete", false);
		boolean delete_friends = getIntent().getBooleanExtra("delete_friends", false);
		isEditextShow = getIntent().getBooleanExtra("editTextShow", false);
		boolean clearzhanneimessage_data = getIntent().getBooleanExtra("clearzhanneimessage_data", false);
		
		if (msg != null) {
			((TextView) findViewById(R.id.alert_message)).setText(msg);
		}
		if (title != null) {
			titleView.setText(title);
		}
		// No branch ever hides cancelButton, so any one true flag makes it visible. With none set, it
		// keeps the visibility the layout gives it.
		if (titleIsCancel) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (fenxiangsonghuiyuan) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (cleardata) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (xiugaimima) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (qiyong) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (tusong) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (pinglun) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (submit_pinglun) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (dial) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (addfriend) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (savenick) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (clearzhanneimessage_data) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		
		if (wancheng) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (wancheng_delete) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (delete_friends) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		
		
		if (saveperson) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		
		if (quitlogin) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (clearcache) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (update_gonggao) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (clear_data) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		
		if (isDelete) {
			cancelButton.setVisibility(View.VISIBLE);
		}
		
		// The input box is only ever made visible here, never hidden, so without the flag it keeps
		// the layout's visibility.
		if (isEditextShow) {
			editText.setVisibility(View.VISIBLE);
		}
	}
	
	public void ok(){
		// The "edittext" extra is always put, as an empty string when nothing was typed.
		setResult(100,new Intent().putExtra("position", position)
				.putExtra("edittext", editText.getText().toString()));
		finish();
	}


	public void cancel(View view) {
		finish();
	}

	/**
	 * Activity.onTouchEvent only receives touches that no view consumed. A tap outside the buttons
	 * therefore closes the prompt on its first event, and returning true marks that event as
	 * handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id fall through to default and are ignored.
		switch (v.getId()) {
		case R.id.ok_bt:// 确定
			ok();
			break;
		default:
			break;
		}
	}
	

	
}

/*
 * Lets a logged-in user change their password. The submit button checks the three fields in a
 * fixed order and stops at the first problem, showing a toast and focusing that field. When all
 * checks pass, it posts the old and new passwords as MD5 hashes along with the user id. A state of
 * 1 sets the user id to 0, asks MyApplication to finish WangJiMiMaActivity and finishes this
 * screen. The touch overrides hide the soft keyboard when a tap lands outside the focused
 * EditText.
 */
package com.melvetra.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.MD5Util;
import com.melvetra.app.MyApplication;
import com.melvetra.app.view.LoadDialog;
import com.privito.taojiankang.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class XiugaiMiMaActivity extends BaseActivity{
	private Button tijiao_bt;
	private EditText old_password_et;
	private EditText new_password_et;
	private EditText again_password_et;
	private TextView name_tv;
	private Bundle bundle;
	private String phone;
	
	private ImageView fanhui_img;
	private LinearLayout fanhui_linear;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiugaimima_activity);
		// Extras are optional; with none, phone stays null.
		bundle = this.getIntent().getExtras();
		if (null != bundle) {
			phone = bundle.getString("phone", "");
		}
		initView();
		initValue();
	}
	
	public void initView(){
		old_password_et=(EditText) findViewById(R.id.old_password_et);
		new_password_et=(EditText) findViewById(R.id.new_password_et);
		again_password_et=(EditText) findViewById(R.id.again_password_et);
		name_tv=(TextView) findViewById(R.id.name_tv);
		tijiao_bt=(Button) findViewById(R.id.tijiao_bt);
		tijiao_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: old empty, old under 6, new empty, new under 6,
				// confirmation empty, confirmation under 6, then confirmation equal to new.
				// Example: old "abc123", new "abcdef" and confirmation "abcdeg" pass every length
				// check and stop at the mismatch. Each empty check comes before its length check
				// so the empty case gets its own message.
				if("".equals(old_password_et.getText().toString())){
					Toast.makeText(XiugaiMiMaActivity.this, "原始密码不能为空!", Toast.LENGTH_SHORT).show();
					old_password_et.requestFocus();
				}else if(old_password_et.getText().toString().length()<6){
					Toast.makeText(XiugaiMiMaActivity.this, "原始密码不能小于6位!", Toast.LENGTH_SHORT).show();
					old_password_et.requestFocus();
				}else if("".equals(new_password_et.getText().toString())){
					Toast.makeText(XiugaiMiMaActivity.this, "新密码不能为空!", Toast.LENGTH_SHORT).show();
					new_password_et.requestFocus();
				}else if(new_password_et.getText().toString().length()<6){
					Toast.makeText(XiugaiMiMaActivity.this, "新密码不能小于6位!", Toast.LENGTH_SHORT).show();
					new_password_et.requestFocus();
				}else if("".equals(again_password_et.getText().toString())){
					Toast.makeText(XiugaiMiMaActivity.this, "再次确认密码不能为空!", Toast.LENGTH_SHORT).show();
					again_password_et.requestFocus();
				}else if(again_password_et.getText().toString().length()<6){
					Toast.makeText(XiugaiMiMaActivity.this, "再次确认密码不能小于6位!", Toast.LENGTH_SHORT).show();
					again_password_et.requestFocus();
				}else if(!again_password_et.getText().toString().equals(new_password_et.getText().toString())){
					Toast.makeText(XiugaiMiMaActivity.this, "两次密码不一致!", Toast.LENGTH_SHORT).show();
					again_password_et.requestFocus();
				}else{
					final LoadDialog dialog = new LoadDialog(XiugaiMiMaActivity.this);
					dialog.show();
					AjaxParams params=new AjaxParams();
					// Both passwords are hashed on the device with MD5Util.getMD5String before
					// sending, and the numeric user id is turned into a string.
					params.put("password", MD5Util.getMD5String(new_password_et.getText().toString()));
					params.put("oldpassword", MD5Util.getMD5String(old_password_et.getText().toString()));
					params.put("uid", MyApplication.getInstance().getUserID()+"");
					FinalHttp finalHttp=new FinalHttp();
					finalHttp.configRequestExecutionRetryCount(0);
					// Single attempt with a 5000 ms timeout.
					finalHttp.configTimeout(5000);
					finalHttp.post("https://www.shop-app.example/interface/json_user.php?act=updatepassword", params,new AjaxCallBack<String>() {
						
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							// A transport failure only dismisses the dialog and toasts; the fields
							// keep their text so the user can submit again.
							dialog.dismiss();
							Toast.makeText(XiugaiMiMaActivity.this, "网络缓慢，请重试。", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onStart() {
							
						}

						@Override
						public void onSuccess(String t) {
							dialog.dismiss();
							try {
								// A body that is not JSON lands in the catch and is reported like
								// a network problem.
								JSONObject o = new JSONObject(t);
								if(o.optInt("state")==1){
									// On success the user id is set to 0 and MyApplication is
									// asked to finish WangJiMiMaActivity before this screen
									// finishes.
									MyApplication.getInstance().setUserID(0);
									Toast.makeText(XiugaiMiMaActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
									MyApplication.getInstance().setUserID(0);
									MyApplication.INSTANCE.finishActivity(WangJiMiMaActivity.class);
									finish();
								}else{
									// Any state other than 1 gets the same generic failure
									// message.
									Toast.makeText(XiugaiMiMaActivity.this, "修改失败!", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(XiugaiMiMaActivity.this, "网络缓慢，请重试。", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
		fanhui_img=(ImageView) findViewById(R.id.fanhui_img);
		fanhui_linear=(LinearLayout) findViewById(R.id.fanhui_linear);
		fanhui_linear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name_tv.setText("修改密码");
	}
	
	/**
	 * Empty; onCreate calls it after initView.
	 */
	public void initValue(){
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs for touches no child view consumed; the result of hideSoftInputFromWindow is
		// returned as whether the event was handled.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
		return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
  
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Only ACTION_DOWN is checked, so the keyboard decision is made once per gesture, and the
	    // event always goes on to super so views still receive it.
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        View v = getCurrentFocus();
	        if (isShouldHideInput(v, ev)) {
	            hideSoftInput(v.getWindowToken());
	        }
	    }
	    return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Returns true when the focused view is an EditText and the touch lies outside its window
	 * rectangle; null or non-EditText focus returns false. Bounds are strict: an EditText at (40,
	 * 300) sized 600 by 90 spans x 40 to 640 and y 300 to 390, so a tap at (100, 350) gives false,
	 * a tap at (100, 400) gives true, and a tap exactly at x 40 counts as outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
	    if (v != null && (v instanceof EditText)) {
	        int[] leftTop = {0, 0};
	        v.getLocationInWindow(leftTop);
	        int left = leftTop[0];
	        int top = leftTop[1];
	        int bottom = top + v.getHeight();
	        int right = left + v.getWidth();
	        if (event.getX() > left && event.getX() < right
	                && event.getY() > top && event.getY() < bottom) {
	            return false;
	        } else {
	            return true;
	        }
	    }
	    return false;
	}
	
	private void hideSoftInput(IBinder token) {
	    // A null token means the view has no window, and nothing is hidden.
	    if (token != null) {
	        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
}

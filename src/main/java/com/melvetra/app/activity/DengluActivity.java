/*
 * Runs the login screen. The login button checks the phone and password locally in a fixed order
 * and stops at the first failure with a toast and focus on that field. When all checks pass, it
 * posts the phone and an MD5 string of the password, then reads an integer state from the JSON
 * reply. On state 1 the returned uid is stored in the application singleton and the screen closes;
 * other states map to their own toasts. Other links open the registration and password recovery
 * screens, and a touch dispatcher hides the soft keyboard when a press lands outside the focused
 * EditText.
 */
package com.melvetra.app.activity;

import android.content.Intent;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class DengluActivity extends BaseActivity {

	private EditText 		phone_et;    //手机号码
	private EditText 		password_et; //密码
	private ImageView 		fanhui_img;  //回到上一页
	private Button 			denglu_bt;   //登录按钮
	private TextView 		wangjimima_tv; //忘记密码
	private TextView 		zhucez_tv;     //用户注册
	private TextView 		qiyezhuce;     //企业注册
	private LinearLayout	fanhui_linear;   //返回
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.denglu_activity);
		
		// initView must run before anything touches the fields, since it is where every view and
		// listener is bound; initValue is currently empty.
		initView();
		initValue();
	}

	public void initView(){
		
		phone_et        = (EditText)   findViewById(R.id.phone_et);
		password_et     = (EditText)   findViewById(R.id.password_et);
		fanhui_img      = (ImageView)  findViewById(R.id.fanhui_img);
		denglu_bt       = (Button)     findViewById(R.id.denglu_bt);
		fanhui_linear   = (LinearLayout)findViewById(R.id.fanhui_linear);
		

		// The checks run in order: empty phone, phone format, empty password, then length under 6.
		// For example, "1381234567" (10 digits) passes the first check and is rejected by
		// isMobile.
		denglu_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if("".equals(phone_et.getText().toString())){
					Toast.makeText(DengluActivity.this, "手机号码不能为空!", Toast.LENGTH_SHORT).show();
					phone_et.requestFocus();
				}else if(!isMobile(phone_et.getText().toString())){
					Toast.makeText(DengluActivity.this, "手机号码格式不正确!", Toast.LENGTH_SHORT).show();
					phone_et.requestFocus();
				}else if("".equals(password_et.getText().toString())){
					Toast.makeText(DengluActivity.this, "密码不能为空!", Toast.LENGTH_SHORT).show();
					password_et.requestFocus();
				}else if(password_et.getText().toString().length() < 6){
					Toast.makeText(DengluActivity.this, "密码不能小于6位!", Toast.LENGTH_SHORT).show();
					password_et.requestFocus();
				}else{
					
					// The dialog is final so both callbacks can reach it, and every callback path
					// dismisses it before any toast.
					final LoadDialog dialog = new LoadDialog(DengluActivity.this);
					dialog.show();
					
					AjaxParams params = new AjaxParams();
					params.put("mobile", phone_et.getText().toString());
					// Only the value from MD5Util.getMD5String is sent; the plain password never
					// goes into the request.
					params.put("password", MD5Util.getMD5String(password_et.getText().toString()));
					
					FinalHttp finalHttp = new FinalHttp();	
					// With no retries, a single attempt that exceeds the timeout goes straight to
					// onFailure.
					finalHttp.configRequestExecutionRetryCount(0);  //设置请求异常重试次数
					finalHttp.configTimeout(5000);  //超时设置
					finalHttp.post("https://www.app-host.example/interface/json_user.php?act=login", params, new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							dialog.dismiss();
							Toast.makeText(DengluActivity.this, "网络缓慢，请重试。", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String t) {
							dialog.dismiss();
							try {
								JSONObject o = new JSONObject(t);
								// optInt yields 0 when "state" is missing or not numeric, so such
								// replies fall through to the generic failure toast.
								int state = o.optInt("state");
								if(state == 1){
									// uid also defaults to 0 if absent, and it is stored before
									// finish() so the previous screen sees the logged-in id.
									int uid = o.optInt("uid");
									MyApplication.getInstance().setUserID(uid);
									
									Toast.makeText(DengluActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
									
									finish();
									
								}else if(state == 2){
									Toast.makeText(DengluActivity.this, "密码错误!", Toast.LENGTH_SHORT).show();
								}else if(state == 3){
									Toast.makeText(DengluActivity.this, "手机号码不存在!", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(DengluActivity.this, "登录失败!", Toast.LENGTH_SHORT).show();
								}
								
							} catch (JSONException e) {
								// A reply that is not a JSON object gets the same toast as a
								// network failure.
								e.printStackTrace();
								Toast.makeText(DengluActivity.this, "网络缓慢，请重试。", Toast.LENGTH_SHORT).show();
							}
						}
						
					});	
					
				}				
			}
		});
		
		zhucez_tv = (TextView) findViewById(R.id.zhucez_tv);
		qiyezhuce = (TextView) findViewById(R.id.qiyezhuce);
		// This link opens ZhuceActivity, while zhucez_tv below opens YongHuZhuCeActivity.
		qiyezhuce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DengluActivity.this, ZhuceActivity.class);
				startActivity(intent);
			}
		});
		wangjimima_tv=(TextView) findViewById(R.id.wangjimima_tv);
		wangjimima_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DengluActivity.this, WangJiMiMaActivity.class);
				startActivity(intent);
			}
		});

		zhucez_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DengluActivity.this, YongHuZhuCeActivity.class);
				startActivity(intent);
			}
		});
		fanhui_linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void initValue(){
		
	}

	/**
	 * 手机号验证
	 * 
	 * @param mobile
	 * @return 验证通过返回true
	 */
	public static boolean isMobile(final String mobile) {

		// Accepts exactly 11 digits starting with 1 whose second digit is one of 3,4,5,7,8,9. For
		// example, "13912345678" passes, and "12912345678" fails on the second digit.
		Pattern p = Pattern.compile("^[1][345789][0-9]{9}$");
		Matcher m = p.matcher(mobile);
		return m.matches();
	}
	
	

	
	/**
	 * 身份证匹配
	 * @param str
	 * @return
	 */
	public static boolean IsIDcard(String str){
		// Only all-digit strings of length 18 or 15 pass, so an 18-character value ending in a
		// letter is rejected.
		String regex = "(^\\d{18}$)|(^\\d{15}$)";
		return match(regex, str);
	}
	/**
	 *@param regex 
	 *正则表达式字符串
	 *@param str
	 *要匹配的字符串
	 *@return 
	 *如果str 符合 regex的正则表达式格式,返回true, 否则返回 false;
	 */
	private static boolean match(String regex, String str){
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		// matches() needs the whole string to fit the pattern, not just a part of it.
		return matcher.matches();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// This handler receives only touches that no child view consumed; the result is whether
		// the keyboard was hidden.
		return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
	
	
	// 点击edittext之外的地方，输入法隐藏
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is examined, so the decision is made once per gesture. The event is
		// always passed to super, so the tapped view still receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if(isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Compares the touch point with the focused EditText's window position plus its size,
		// using strict bounds so a touch on the edge counts as outside. For example, a field at
		// left 40, top 200, width 300 and height 60 gives right 340 and bottom 260. A touch at
		// (100,230) keeps the keyboard, and one at (100,300) hides it.
		if(v != null && (v instanceof EditText)) {
		int[] leftTop = {0, 0};
		//获取输入框当前的location位置
		v.getLocationInWindow(leftTop);
		int left = leftTop[0];
		int top = leftTop[1];
		int bottom = top + v.getHeight();
		int right = left + v.getWidth();
		if(event.getX()>left && event.getX()<right&& event.getY() > top && event.getY() < bottom) {
		// 保留点击EditText的事件
		return false;
		}else {
		return true;
		}
		}
		// No focus, or focus on a non-EditText view, never hides the keyboard.
		return false;
	}
	private void hideSoftInput(IBinder token) {
		// A null token means the view has no window, so there is nothing to hide. HIDE_NOT_ALWAYS
		// leaves the keyboard up if the user explicitly forced it open.
		if(token != null) {
		InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}
}

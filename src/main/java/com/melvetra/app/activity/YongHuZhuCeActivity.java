/*
 * Registration screen. After the shared phone and code checks it requires a password of at least
 * six characters, then posts the mobile number, the MD5 of the password and the code. A loading
 * dialog covers the request, and the reply's state picks the message: 1 finishes the screen, 3 and
 * 7 report known failures, and anything else a generic one.
 */
package com.melvetra.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.melvetra.app.MD5Util;
import com.melvetra.app.view.LoadDialog;
import com.privito.taojiankang.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class YongHuZhuCeActivity extends SmsCodeActivity {
	private EditText password_et; //密码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yonghuzhuce_activity);
		initSms("reg");
		password_et = (EditText) findViewById(R.id.password_et);
		findViewById(R.id.zhuce).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Short-circuits, so an empty phone shows only that message and the code field is
				// not checked.
				if (!checkPhone() || !checkCode()) {
					return;
				}
				String password = password_et.getText().toString();
				if ("".equals(password)) {
					Toast.makeText(YongHuZhuCeActivity.this, "密码不能为空!", Toast.LENGTH_SHORT).show();
					password_et.requestFocus();
				} else if (password.length() < 6) {
					Toast.makeText(YongHuZhuCeActivity.this, "密码不能小于6位!", Toast.LENGTH_SHORT).show();
					password_et.requestFocus();
				} else {
					register(password);
				}
			}
		});
	}

	private void register(String password) {
		final LoadDialog dialog = new LoadDialog(this);
		dialog.show();
		AjaxParams params = new AjaxParams();
		params.put("mobile", phone_et.getText().toString());
		// The password is sent as its 32-character lowercase MD5 hex, not as typed.
		params.put("password", MD5Util.getMD5String(password));
		params.put("code", yanzhengma.getText().toString());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configRequestExecutionRetryCount(0);
		finalHttp.configTimeout(5000);
		finalHttp.post("https://www.app-host.example/interface/json_user.php?act=reg", params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.dismiss();
				Toast.makeText(YongHuZhuCeActivity.this, "网络缓慢，请重试。", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				// The dialog is dismissed first on both paths, so a JSON error still closes it.
				dialog.dismiss();
				try {
					int state = new JSONObject(t).optInt("state");
					if (state == 1) {
						Toast.makeText(YongHuZhuCeActivity.this, "注册成功!", Toast.LENGTH_SHORT).show();
						finish();
					} else if (state == 3) {
						Toast.makeText(YongHuZhuCeActivity.this, "手机号码已存在!", Toast.LENGTH_SHORT).show();
					} else if (state == 7) {
						Toast.makeText(YongHuZhuCeActivity.this, "验证码错误!", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(YongHuZhuCeActivity.this, "注册失败!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected String codeRefused() {
		// Here a refused code request means the number already has an account.
		return "手机号码已存在!";
	}
}

/*
 * Forgot-password screen. It requests a code with act find and, once the phone and code fields
 * pass, opens XiugaiWangjiMiMaActivity with them as the phone and code extras. The code itself is
 * not verified on this screen.
 */
package com.melvetra.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.privito.taojiankang.R;

/**
 * 忘记密码: 验证手机号后去设置新密码
 */
public class WangJiMiMaActivity extends SmsCodeActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wangjimima_activity);
		initSms("find");
		findViewById(R.id.next_bt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkPhone() && checkCode()) {
					Intent intent = new Intent(WangJiMiMaActivity.this, XiugaiWangjiMiMaActivity.class);
					intent.putExtra("phone", phone_et.getText().toString());
					intent.putExtra("code", yanzhengma.getText().toString());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected String codeRefused() {
		// Here a refused code request means the number is not registered.
		return "手机号码不存在!";
	}
}

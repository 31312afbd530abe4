/*
 * Shared base for the registration and forgot-password screens. It wires the phone and code
 * fields, requests an SMS code from the server with an act parameter, and runs a 60-second
 * countdown that hides the request button. Subclasses call initSms after setContentView, because
 * it looks up views by id, and supply the refusal message through codeRefused. checkPhone and
 * checkCode are the field validators they reuse.
 */
package com.melvetra.app.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;

import com.privito.taojiankang.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号与短信验证码: 用户注册和忘记密码共用
 */
abstract class SmsCodeActivity extends BaseActivity {
	protected EditText phone_et;   //手机号码
	protected EditText yanzhengma; //验证码
	private TextView getyanzhengma; //获取验证码
	private TextView tishi;         //倒计时
	private CountDownTimer timer;

	/**
	 * 找到控件, 点击获取验证码时请求 json_sms.php?act=act
	 */
	protected void initSms(final String act) {
		phone_et = (EditText) findViewById(R.id.phone_et);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		tishi = (TextView) findViewById(R.id.tishi);
		getyanzhengma = (TextView) findViewById(R.id.getyanzhengma);
		getyanzhengma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run before the timer starts, so an invalid number or no network
				// leaves the button usable.
				if (!checkPhone()) {
					return;
				}
				if (!((MyApplication) getApplication()).isNetworkConnected()) {
					Toast.makeText(SmsCodeActivity.this, "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT).show();
					return;
				}
				// Counts down 60 s in 1 s steps: a tick with 59000 ms left shows 59 before the
				// retry text. onFinish brings the button back.
				timer = new CountDownTimer(60000, 1000) {
					@Override
					public void onFinish() {
						stopTimer();
					}

					@Override
					public void onTick(long millisUntilFinished) {
						tishi.setVisibility(View.VISIBLE);
						getyanzhengma.setVisibility(View.GONE);
						tishi.setText(millisUntilFinished / 1000 + "秒后重新获取");
					}
				};
				// The countdown starts before the request, so the button stays hidden while the
				// request is pending; a failure or a refused state restores it early.
				timer.start();
				FinalHttp httpFinal = new FinalHttp();
				httpFinal.configRequestExecutionRetryCount(0);
				httpFinal.configTimeout(5000);
				httpFinal.get("http://www.hospital-portal.example/interface/json_sms.php?act=" + act + "&mobile="
						+ phone_et.getText().toString(), new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						stopTimer();
						Toast.makeText(SmsCodeActivity.this, "网络缓慢，请重试。", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String t) {
						try {
							JSONObject o = new JSONObject(t);
							// Any state other than 1 means no code was sent, and a missing state
							// reads as 0. Malformed JSON is only logged, and the countdown keeps
							// running.
							if (o.optInt("state") != 1) {
								stopTimer();
								Toast.makeText(SmsCodeActivity.this, codeRefused(), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		((LinearLayout) findViewById(R.id.fanhui_linear)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 服务器不发验证码时的提示
	 */
	protected abstract String codeRefused();

	/**
	 * The timer is cancelled only if one exists, but the views are reset either way.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
		getyanzhengma.setVisibility(View.VISIBLE);
		tishi.setVisibility(View.GONE);
	}

	/**
	 * 手机号码不为空且格式正确
	 */
	protected boolean checkPhone() {
		String phone = phone_et.getText().toString();
		if ("".equals(phone)) {
			Toast.makeText(this, "手机号码不能为空!", Toast.LENGTH_SHORT).show();
		} else if (!DengluActivity.isMobile(phone)) {
			Toast.makeText(this, "手机号码格式不正确!", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		// Reached only on failure: both error branches fall through here to refocus the field.
		phone_et.requestFocus();
		return false;
	}

	/**
	 * 验证码不为空 (是否正确由服务器核对)
	 */
	protected boolean checkCode() {
		String code = yanzhengma.getText().toString();
		if ("".equals(code)) {
			Toast.makeText(this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		yanzhengma.requestFocus();
		return false;
	}
}

/*
 * Drives a hospital sign-up form. Region, type and grade are picked in separate activities that
 * store their choices in static fields of MyApplication, and onResume copies those choices back
 * into the labels. Up to three pictures come back from a multi-image picker through
 * onActivityResult and are kept in beans. The code button checks the phone number, starts a
 * 60-second countdown and asks the server to text a code. The submit button checks every field in
 * a fixed order, then posts the pictures and the code, with all other fields in a query string
 * built by setUrl.
 */
package com.melvetra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.melvetra.app.MyApplication;
import com.melvetra.app.adapter.ImageViewAdapter;
import com.melvetra.app.bean.ImageBean;
import com.melvetra.app.utils.StringUtils;
import com.melvetra.app.view.LoadDialog;
import com.melvetra.app.view.MyGridView;
import com.privito.taojiankang.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuceActivity extends BaseActivity {
	private TextView name_tv, sheng_tv, shi_tv, dengji_tv, type_tv, yu_tv;
	private ImageView shangchuan_img;
	private LinearLayout fanhui_linear;
	/**
	 * Countdown for the verification-code button. It is created on each request and cancelled by
	 * the request callbacks and by onDestroy.
	 */
	private CountDownTimer timer;
	private Button zhuce;
	private EditText tese_et, phone_et, address_et, xingming_et, email_tv,
			zhiwei_et, yaoqingma_et, yiyuan_name_et, yanzhengma, wangzhi_et;
	private TextView tishi,getyanzhengma;
	private MyGridView mygridview;
	ImageViewAdapter imgviewAdapter;
	/**
	 * Paths from the last picker result. They are passed back to the picker so it opens with the
	 * same pictures already selected.
	 */
	private ArrayList<String> mSelectPath;
	/**
	 * Request code that onActivityResult matches to tell picker results apart from other results.
	 */
	private static final int REQUEST_IMAGE = 2;
	/**
	 * One bean per picked picture, in picker order. Both setUrl (its size) and the submit upload
	 * read this list, so it must hold the current selection.
	 */
	private List<ImageBean> beans = new ArrayList<ImageBean>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhuce_activity);
		// initView must run before onResume, because onResume writes into the labels that initView
		// looks up.
		initView();
		initValue();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The picker activities leave their choice in MyApplication, and this activity resumes
		// when they close. A null or empty value leaves the label's layout text in place, so the
		// label is only overwritten once something is chosen.
		if (MyApplication.sheng_str != null && !"".equals(MyApplication.sheng_str)) {
			sheng_tv.setText(MyApplication.sheng_str);
		}
		if (MyApplication.shi_str != null && !"".equals(MyApplication.shi_str)) {
			shi_tv.setText(MyApplication.shi_str);
		}
		if (MyApplication.qu_str != null && !"".equals(MyApplication.qu_str)) {
			yu_tv.setText(MyApplication.qu_str);
		}
		if (MyApplication.type_str != null && !"".equals(MyApplication.type_str)) {
			type_tv.setText(MyApplication.type_str);
		}
		if (MyApplication.dengji_str != null && !"".equals(MyApplication.dengji_str)) {
			dengji_tv.setText(MyApplication.dengji_str);
		}
	}
	
	public void initView() {
		mygridview = (MyGridView) this.findViewById(R.id.mygridview);
		sheng_tv = (TextView) this.findViewById(R.id.sheng_tv);
		tishi = (TextView) this.findViewById(R.id.tishi);
		wangzhi_et = (EditText)this.findViewById(R.id.wangzhi_et);
		sheng_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ZhuceActivity.this, ShengActivity.class);
				startActivity(intent);
			}
		});
		shi_tv = (TextView) this.findViewById(R.id.shi_tv);
		shi_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cities depend on the chosen province, so the city picker only opens once a
				// province has been stored.
				if (MyApplication.sheng_str!=null && !"".equals(MyApplication.sheng_str)) {
					Intent intent = new Intent();
					intent.setClass(ZhuceActivity.this, ShiActivity.class);
					startActivity(intent);
				}else {
					Toast.makeText(ZhuceActivity.this, "请选择省", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		
		shangchuan_img = (ImageView) this.findViewById(R.id.shangchuan_img);
		shangchuan_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the gallery picker without the camera, in multi-select mode, with at most
				// 3 pictures. The result arrives in onActivityResult under REQUEST_IMAGE.
				Intent intent = new Intent(ZhuceActivity.this, MultiImageSelectorActivity.class);
				// whether show camera
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
				// max select image amount
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 3);
				// select mode (multi-select)
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);

				// default select images (support array list)
				if (mSelectPath != null && mSelectPath.size() > 0) {
					intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
				}

				startActivityForResult(intent, REQUEST_IMAGE);
			}
		});
		yu_tv = (TextView) this.findViewById(R.id.yu_tv);
		yu_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Districts need both a province and a city, checked in that order, so the first
				// missing level is the one reported.
				if (MyApplication.sheng_str!=null && !"".equals(MyApplication.sheng_str)) {
					if (MyApplication.shi_str!=null && !"".equals(MyApplication.shi_str)){
						Intent intent = new Intent();
						intent.setClass(ZhuceActivity.this, YuActivity.class);
						startActivity(intent);
					}else {
						Toast.makeText(ZhuceActivity.this, "请选择市", Toast.LENGTH_SHORT).show();
					}
					
				}else {
					Toast.makeText(ZhuceActivity.this, "请选择省", Toast.LENGTH_SHORT).show();
				}
			}
		});
		type_tv = (TextView) this.findViewById(R.id.type_tv);
		type_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ZhuceActivity.this, YiYuanTypeActivity.class);
				startActivity(intent);
			}
		});
		dengji_tv = (TextView) this.findViewById(R.id.dengji_tv);
		dengji_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ZhuceActivity.this, YiYuanDengjiActivity.class);
				startActivity(intent);
			
			}
		});
		
		
		
		name_tv = (TextView) this.findViewById(R.id.name_tv);
		xingming_et = (EditText) this.findViewById(R.id.xingming_et);
		zhiwei_et = (EditText) this.findViewById(R.id.zhiwei_et);
		zhuce = (Button) this.findViewById(R.id.zhuce);
		zhuce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each check stops at the first failure, shows one message and, for text boxes,
				// moves focus there. The order is: province, city, district, address, hospital
				// name, type, grade, feature, phone (empty, then format), email (empty, then
				// format), code. Putting `"".equals` first is safe on null, because equals(null)
				// returns false. Name, position, website and invitation code are never checked.
				if(!"".equals(MyApplication.sheng_str)&&MyApplication.sheng_str!=null){
					if(!"".equals(MyApplication.shi_str)&&MyApplication.shi_str!=null){
						if(!"".equals(MyApplication.qu_str)&&MyApplication.qu_str!=null){
							if("".equals(address_et.getText().toString())){
								Toast.makeText(ZhuceActivity.this, "详细地址不能为空!", Toast.LENGTH_SHORT).show();
								address_et.requestFocus();
							}else {
								if("".equals(yiyuan_name_et.getText().toString())){
									Toast.makeText(ZhuceActivity.this, "医院名称不能为空!", Toast.LENGTH_SHORT).show();
									yiyuan_name_et.requestFocus();
								}else{
									if(!"".equals(MyApplication.type_str)&&MyApplication.type_str!=null){
										if(!"".equals(MyApplication.dengji_str)&&MyApplication.dengji_str!=null){
											if("".equals(tese_et.getText().toString())){
												Toast.makeText(ZhuceActivity.this, "机构特色不能为空!", Toast.LENGTH_SHORT).show();
												tese_et.requestFocus();
											}else {
												if("".equals(phone_et.getText().toString())){
													Toast.makeText(ZhuceActivity.this, "手机号码不能为空!", Toast.LENGTH_SHORT).show();
													phone_et.requestFocus();
												}else{
													if(isMobile(phone_et.getText().toString())){
														if("".equals(email_tv.getText().toString())){
															Toast.makeText(ZhuceActivity.this, "邮箱不能为空!", Toast.LENGTH_SHORT).show();
															email_tv.requestFocus();
														}else {
															if(isEmail(email_tv.getText().toString())){
																if("".equals(yanzhengma.getText().toString())){
																	Toast.makeText(ZhuceActivity.this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
																	yanzhengma.requestFocus();
																}else {
																		// The loading dialog is dismissed in both onFailure
																		// and onSuccess, so every finished request closes
																		// it.
																		final LoadDialog dialog = new LoadDialog(ZhuceActivity.this);
																		dialog.show();
																		AjaxParams params = new AjaxParams();
																		// Pictures are sent as buspic1, buspic2, … in bean
																		// order. A path that can no longer be opened is
																		// skipped after its stack trace is printed, and the
																		// upload goes on without it.
																		for (int i = 0; i < beans.size(); i++) {
																			try {
																				params.put("buspic"
																						+ (i + 1),
																						new FileInputStream(
																								beans.get(i)
																										.getImgurl()));
																			} catch (FileNotFoundException e) {
																				e.printStackTrace();
																			}
																		}
																		// Only the code and the pictures travel in the POST
																		// body. Every other field is appended to the URL by
																		// setUrl.
																		params.put("code", yanzhengma.getText().toString().trim());
																		FinalHttp httpFinal = new FinalHttp();
																		httpFinal
																				.configRequestExecutionRetryCount(0);
																		httpFinal.configTimeout(500000);
																		httpFinal
																				.post("https://www.hospital-portal.example/interface/json_hospital.php?act=reg"
																						+ setUrl(),
																						params,
																						new AjaxCallBack<String>() {
									
																							@Override
																							public void onFailure(
																									Throwable t,
																									int errorNo,
																									String strMsg) {
																								
																								dialog.dismiss();
																								Toast.makeText(
																										ZhuceActivity.this,
																										"网络缓慢，请重试。",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
									
																							@Override
																							public void onStart() {
																							}
									
																							@Override
																							public void onSuccess(
																									String t) {
																								dialog.dismiss();
																								try {
																									JSONObject json = new JSONObject(
																											t);
																									int state = json
																											.optInt("state");
																									// The server's numeric state picks the message. 1
																									// shows success and closes the screen. 2–7 report a
																									// duplicate or invalid field, and 0 reports failure;
																									// all of these keep the form open for correction.
																									// Any other value shows nothing.
																									if (state == 1) {
																										Toast.makeText(
																												ZhuceActivity.this,
																												"注册成功!", Toast.LENGTH_SHORT).show();
																										ZhuceActivity.this.finish();
																									} else if (state == 2) {
																										Toast.makeText(
																												ZhuceActivity.this,
																												"昵称已存在!",
																												Toast.LENGTH_SHORT)
																												.show();
																									} else if (state == 3) {
																										Toast.makeText(
																												ZhuceActivity.this,
																												"手机号码已存在!",
																												Toast.LENGTH_SHORT)
																												.show();
																									} else if (state == 4) {
																										Toast.makeText(
																												ZhuceActivity.this,
																												"证件号码已存在!",
																												Toast.LENGTH_SHORT)
																												.show();
																									} else if (state == 5) {
																										Toast.makeText(
																												ZhuceActivity.this,
																												"邮箱已存在!", Toast.LENGTH_SHORT).show();
																									} else if (state == 6) {
																										Toast.makeText(
																												ZhuceActivity.this,
																												"邀请码不存在!", Toast.LENGTH_SHORT).show();
																									} else if (state == 7) {
																										Toast.makeText(
																												ZhuceActivity.this,
																												"验证码错误!", Toast.LENGTH_SHORT).show();
																									} else if (state == 0) {
																										Toast.makeText(
																												ZhuceActivity.this,
																												"注册失败!",
																												Toast.LENGTH_SHORT)
																												.show();
																									}
																								} catch (JSONException e) {
																									e.printStackTrace();
																									Toast.makeText(ZhuceActivity.this, "网络缓慢，请重试。", Toast.LENGTH_SHORT).show();
																								}
																							}
																						});
																}
																
															}else {
																Toast.makeText(ZhuceActivity.this, "邮箱格式不正确!", Toast.LENGTH_SHORT).show();
																email_tv.requestFocus();
															}
														}
													}else {
														Toast.makeText(ZhuceActivity.this, "手机号码格式不正确!", Toast.LENGTH_SHORT).show();
														phone_et.requestFocus();
													}
												}
												
											}
										}else {
											Toast.makeText(ZhuceActivity.this, "请选择医院等级!", Toast.LENGTH_SHORT).show();
										}
									}else {
										Toast.makeText(ZhuceActivity.this, "请选择医院类型!", Toast.LENGTH_SHORT).show();
									}
								}
							}
						}else {
							Toast.makeText(ZhuceActivity.this, "请选择区!", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(ZhuceActivity.this, "请选择市!", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(ZhuceActivity.this, "请选择省!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		fanhui_linear = (LinearLayout) this.findViewById(R.id.fanhui_linear);
		fanhui_linear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ZhuceActivity.this.finish();
			}
		});
			
		name_tv.setText("医院注册");
		phone_et = (EditText) this.findViewById(R.id.phone_et);
		address_et = (EditText) this.findViewById(R.id.address_et);
		tese_et = (EditText) this.findViewById(R.id.tese_et);
		yiyuan_name_et = (EditText) this.findViewById(R.id.yiyuan_name_et);
		email_tv = (EditText) this.findViewById(R.id.email_tv);
		yaoqingma_et = (EditText) this.findViewById(R.id.yaoqingma_et);		
		yanzhengma = (EditText) this.findViewById(R.id.yanzhengma);
		getyanzhengma = (TextView) this.findViewById(R.id.getyanzhengma);
		getyanzhengma.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The phone number is checked with the same two steps as on submit, before any
				// countdown starts. This way an invalid number never locks the button.
				if("".equals(phone_et.getText().toString())){
					Toast.makeText(ZhuceActivity.this, "手机号码不能为空!", Toast.LENGTH_SHORT).show();
					phone_et.requestFocus();
				}else{
					if(isMobile(phone_et.getText().toString())){
						if (!((MyApplication) getApplication()).isNetworkConnected()) {
							Toast.makeText(ZhuceActivity.this, "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT).show();
						} else {
							// 60000 ms in 1000 ms ticks. While it runs, the hint replaces the
							// button. onTick shows whole seconds left by integer division, so
							// 59400 ms left shows 59.
							timer = new CountDownTimer(60000, 1000) {

								@Override
								public void onFinish() {
									tishi.setVisibility(View.GONE);
									getyanzhengma.setVisibility(View.VISIBLE);
								}

								@Override
								public void onTick(long millisUntilFinished) {
									tishi.setVisibility(View.VISIBLE);
									getyanzhengma.setVisibility(View.GONE);
									tishi.setText(millisUntilFinished/1000+"秒后重新获取");
								}
							};
							// The countdown starts before the request is sent, so the button is
							// hidden even while the request is still pending.
							timer.start();
							FinalHttp httpFinal = new FinalHttp();
							httpFinal.configRequestExecutionRetryCount(0);
							// This request uses a 5000 timeout, far shorter than the 500000 used
							// for the upload.
							httpFinal.configTimeout(5000);
							httpFinal.get("http://www.hospital-portal.example/interface/json_sms.php?act=reghos&mobile="+phone_et.getText().toString(), new AjaxCallBack<String>() {
		
								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									
									// On failure the button comes back at once, and the countdown
									// is cancelled so it cannot hide the button again on its next
									// tick.
									getyanzhengma.setVisibility(View.VISIBLE);
									tishi.setVisibility(View.GONE);
									timer.cancel();
									Toast.makeText(ZhuceActivity.this, "网络缓慢，请重试。",
											Toast.LENGTH_SHORT).show();
								}
		
								@Override
								public void onStart() {
								}
		
								@Override
								public void onSuccess(String t) {
									
									try {
										JSONObject o = new JSONObject(t);
										int state = o.optInt("state");
										// State 2 ends the countdown and brings the button back.
										// Any other state, or a reply that cannot be parsed,
										// leaves the countdown running.
										if (state==2){
											getyanzhengma.setVisibility(View.VISIBLE);
											tishi.setVisibility(View.GONE);
											timer.cancel();
											Toast.makeText(ZhuceActivity.this, "手机号码已存在!", Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}else {
						Toast.makeText(ZhuceActivity.this, "手机号码格式不正确!", Toast.LENGTH_SHORT).show();
						phone_et.requestFocus();
					}
				}				
			}
		});
		// The hint starts hidden. Only the countdown's onTick makes it visible.
		tishi.setVisibility(View.GONE);
	}

	public void initValue() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the countdown from changing views after the activity is destroyed. The
		// null check covers the case where no code was ever requested.
		if (timer != null) {
			timer.cancel();
		}
	}
	public boolean isEmail(String email){
		String regex="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	/**
	 * Builds the query-string tail appended to the submit URL. Region, type and grade are sent as
	 * the codes stored in MyApplication. Free text is URL-encoded, and most fields are first
	 * trimmed and passed through StringUtils.replaceBlank. The phone number is appended without
	 * encoding; submit only gets here after isMobile has passed, so it is 11 digits. busnum is the
	 * number of picked pictures, not the number of files that opened.
	 */
	public String setUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append("&prov=").append(MyApplication.sheng_code).append("&city=").append(MyApplication.shi_code).append("&district=")
				.append(MyApplication.qu_code).append("&address=").append(encode(address_et.getText().toString().trim())).append("&title=").append(encode(yiyuan_name_et.getText().toString()))
				.append("&kind=").append(MyApplication.type_code).append("&level=").append(MyApplication.dengji_code).append("&weburl=")
				.append(encode(StringUtils.replaceBlank(wangzhi_et.getText().toString().trim()))).append("&feature=").append(encode(StringUtils.replaceBlank(tese_et.getText().toString().trim()))).append("&truename=")
				.append(encode(StringUtils.replaceBlank(xingming_et.getText().toString().trim()))).append("&position=").append(encode(StringUtils.replaceBlank(zhiwei_et.getText().toString().trim()))).append("&mobile=")
				.append(StringUtils.replaceBlank(phone_et.getText().toString().trim())).append("&email=").append(encode(StringUtils.replaceBlank(email_tv.getText().toString().trim()))).append("&busnum=").append(beans.size());
		return sb.toString();
	}

	// 对用户输入做URL编码，避免特殊字符破坏查询参数
	static String encode(String value) {
		try {
			// Form encoding with UTF-8, for example "a b&c" becomes "a+b%26c", so user text cannot
			// add or split query parameters. If encoding throws, the raw value is returned.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static boolean isMobile(String mobiles) {
		// Exactly 11 digits: a 1, then one of 3, 4, 5, 7, 8 or 9, then nine more digits. For
		// example 15000000000 passes and 12000000000 fails. Spaces or a country prefix fail,
		// because the whole string must match.
		Pattern p = Pattern.compile("^[1][345789][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();

	}

	public static boolean IsIDcard(String str) {
		// Accepts only all-digit strings of length 18 or 15. Any letter fails.
		String regex = "(^\\d{18}$)|(^\\d{15}$)";

		return match(regex, str);
	}

	private static boolean match(String regex, String str) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View focus = getCurrentFocus();
		if (focus == null) {
			return super.onTouchEvent(event);
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked on ACTION_DOWN only, so a swipe that starts inside the focused text box keeps
		// the keyboard open. The event is always passed on to super, so views still get the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch lies outside its on-screen
	 * rectangle. For example, a box at left 100 with width 200 keeps the keyboard for x between
	 * 100 and 300. Because the comparisons are strict, a touch exactly on an edge counts as
	 * outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	private void hideSoftInput(IBinder token) {
		// A view no longer attached to a window may have no token, and then nothing is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			// Each picker result replaces the whole selection rather than adding to it. The picker
			// was opened with the previous paths, so the user edits one list.
			beans.clear();
			mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
			for (String p : mSelectPath) {
				ImageBean bean = new ImageBean();
				bean.setImgurl(p);
				beans.add(bean);
			}
			// A new adapter is set on every result so the grid shows exactly the current beans.
			imgviewAdapter = new ImageViewAdapter(ZhuceActivity.this, beans);
			mygridview.setAdapter(imgviewAdapter);
		}
	}
}

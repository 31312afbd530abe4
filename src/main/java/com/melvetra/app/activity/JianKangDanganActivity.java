/*
 * Shows and edits one user's health record: initValue fetches it, parserJSON fills the profile and
 * nine history rows, each row opens ZhusuActivity for editing, onResume copies edited text back
 * from static fields on MyApplication, and setPinlun posts the rows back after a confirmation
 * dialog. A new avatar can also be taken or picked through the base class's camera and album flow,
 * then uploaded by httpchuanhead. Each history row's TextView text is the only copy of its value,
 * held as a fixed label plus the value. The click handlers and setPinlun strip the label with
 * substring, so the label strings in onResume, parserJSON and setPinlun must stay in step.
 * initView must run before initValue, because the network callback writes into the views it binds.
 */
package com.melvetra.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.utils.PictureUtil;
import com.melvetra.app.view.LoadDialog;
import com.melvetra.app.view.RoundImageView;
import com.privito.taojiankang.R;
import com.fenrilio.helper.activity.AppPictureActivity;

import java.io.File;
import java.io.FileOutputStream;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in the bound views plus avatarPath. Camera, album and crop handling come from
 * BasePictureActivity through the three overridden hooks.
 */
public class JianKangDanganActivity extends BasePictureActivity {

	/**
	 * Nine history rows. Each row's text is "label:value", and the value is recovered by dropping
	 * the label's character count. For example, "现病史:" is 4 characters, so "现病史:咳嗽" becomes "咳嗽"
	 * after substring(4).
	 */
	private TextView zhusu_tv, jiwangbingshi_tv, xianbingshi_tv, gerenshi_tv,
			yuejingshi_tv, hunyinshi_tv, peioujiankang_tv, shengyushi_tv,
			jiantingshi_tv;
	private ImageView fanhui_img;
	private LinearLayout fanhui_linear;
	private TextView name_tv;
	private RoundImageView img;// 头像
	private TextView truename_tv, username_tv, age_tv, sex_tv;
	/**
	 * Set by resultPhotoPath just before the upload. httpchuanhead and its failure handler read it
	 * from here.
	 */
	private String avatarPath;
	/**
	 * Items for the avatar chooser. Index 0 starts the camera and index 1 the album, matching the
	 * which checks in the image click handler.
	 */
	private String[] zhaopians = { "拍照", "相册" };
	private TextView baocun_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.jiankangdangan_activity);
		initView();
		// Starts the fetch only after initView has bound every view the response handler writes
		// to.
		initValue();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the fields are applied, so a later resume does not re-apply
		// the same values. An empty or null value leaves the row's current text unchanged.
		if (MyApplication.isfanhui) {
			MyApplication.isfanhui = false;

			if (MyApplication.zhusu_str != null && !"".equals(MyApplication.zhusu_str)) {
				zhusu_tv.setText("主诉:" + MyApplication.zhusu_str);
			}
			if (MyApplication.jiwangbingshi_str != null && !"".equals(MyApplication.jiwangbingshi_str)) {
				jiwangbingshi_tv.setText("既往病史:" + MyApplication.jiwangbingshi_str);
			}
			if (MyApplication.gerenshi_str != null && !"".equals(MyApplication.gerenshi_str)) {
				gerenshi_tv.setText("个人史:" + MyApplication.gerenshi_str);
			}
			if (MyApplication.xianbingshi_str != null && !"".equals(MyApplication.xianbingshi_str)) {
				xianbingshi_tv.setText("现病史:" + MyApplication.xianbingshi_str);
			}
			if (MyApplication.yuejingshi_str != null && !"".equals(MyApplication.yuejingshi_str)) {
				yuejingshi_tv.setText("月经史:" + MyApplication.yuejingshi_str);
			}
			if (MyApplication.hunyinshi_str != null && !"".equals(MyApplication.hunyinshi_str)) {
				hunyinshi_tv.setText("婚姻史:" + MyApplication.hunyinshi_str);
			}
			if (MyApplication.peioujiankangqingkuang_str != null
					&& !"".equals(MyApplication.peioujiankangqingkuang_str)) {
				peioujiankang_tv.setText("配偶健康情况:"
						+ MyApplication.peioujiankangqingkuang_str);
			}
			if (MyApplication.shengyushi_str != null && !"".equals(MyApplication.shengyushi_str)) {
				shengyushi_tv.setText("生育史:" + MyApplication.shengyushi_str);
			}
			if (MyApplication.jiatingshi_str != null && !"".equals(MyApplication.jiatingshi_str)) {
				jiantingshi_tv.setText("家庭史:" + MyApplication.jiatingshi_str);
			}
		}
	}

	public void initView() {

		baocun_tv = (TextView) findViewById(R.id.baocun_tv);
		baocun_tv.setText("提交");
		baocun_tv.setVisibility(View.VISIBLE);
		baocun_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a confirmation screen with request code 300. onActivityResult submits only
				// when that screen returns result code 100.
				startActivityForResult(
						new Intent(JianKangDanganActivity.this,
								MyAlertDialog.class).putExtra("submit_pinglun",
								true).putExtra("msg", "是否提交!").putExtra("cancel",
								true), 300);

			}
		});

		zhusu_tv = (TextView) findViewById(R.id.zhusu_tv);
		jiwangbingshi_tv = (TextView) findViewById(R.id.jiwangbingshi_tv);
		xianbingshi_tv = (TextView) findViewById(R.id.xianbingshi_tv);
		gerenshi_tv = (TextView) findViewById(R.id.gerenshi_tv);
		yuejingshi_tv = (TextView) findViewById(R.id.yuejingshi_tv);
		hunyinshi_tv = (TextView) findViewById(R.id.hunyinshi_tv);
		peioujiankang_tv = (TextView) findViewById(R.id.peioujiankang_tv);
		shengyushi_tv = (TextView) findViewById(R.id.shengyushi_tv);
		jiantingshi_tv = (TextView) findViewById(R.id.jiantingshi_tv);

		zhusu_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("name", "主诉");// 参数1：上个页面的哪个控件
				// The label "主诉:" is 3 characters, so substring(3) passes only the value. If the
				// text no longer starts with the full label, substring throws.
				bundle.putString("name_value",
						zhusu_tv.getText().toString().substring(3));
				intent.putExtras(bundle);
				intent.setClass(JianKangDanganActivity.this,
						ZhusuActivity.class);
				startActivity(intent);

			}
		});

		jiwangbingshi_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("name", "既往病史");
				// "既往病史:" is 5 characters, hence substring(5). The four-character labels below use
				// substring(4).
				bundle.putString("name_value",
						jiwangbingshi_tv.getText().toString().substring(5));
				intent.putExtras(bundle);
				intent.setClass(JianKangDanganActivity.this,
						ZhusuActivity.class);
				startActivity(intent);

			}
		});
		xianbingshi_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("name", "现病史");
				bundle.putString("name_value",
						xianbingshi_tv.getText().toString().substring(4));
				intent.putExtras(bundle);
				intent.setClass(JianKangDanganActivity.this,
						ZhusuActivity.class);
				startActivity(intent);

			}
		});
		gerenshi_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("name", "个人史");
				bundle.putString("name_value",
						gerenshi_tv.getText().toString().substring(4));
				intent.putExtras(bundle);
				intent.setClass(JianKangDanganActivity.this,
						ZhusuActivity.class);
				startActivity(intent);

			}
		});
		yuejingshi_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("name", "月经史");
				bundle.putString("name_value",
						yuejingshi_tv.getText().toString().substring(4));
				intent.putExtras(bundle);
				intent.setClass(JianKangDanganActivity.this,
						ZhusuActivity.class);
				startActivity(intent);

			}
		});
		hunyinshi_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("name", "婚姻史");
				bundle.putString("name_value",
						hunyinshi_tv.getText().toString().substring(4));
				intent.putExtras(bundle);
				intent.setClass(JianKangDanganActivity.this,
						ZhusuActivity.class);
				startActivity(intent);

			}
		});
		peioujiankang_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("name", "配偶健康情况");
				// "配偶健康情况:" is 7 characters, the longest label, hence substring(7).
				bundle.putString("name_value",
						peioujiankang_tv.getText().toString().substring(7));
				intent.putExtras(bundle);
				intent.setClass(JianKangDanganActivity.this,
						ZhusuActivity.class);
				startActivity(intent);

			}
		});
		shengyushi_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("name", "生育史");
				bundle.putString("name_value",
						shengyushi_tv.getText().toString().substring(4));
				intent.putExtras(bundle);
				intent.setClass(JianKangDanganActivity.this,
						ZhusuActivity.class);
				startActivity(intent);

			}
		});
		jiantingshi_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("name", "家庭史");
				bundle.putString("name_value",
						jiantingshi_tv.getText().toString().substring(4));
				intent.putExtras(bundle);
				intent.setClass(JianKangDanganActivity.this,
						ZhusuActivity.class);
				startActivity(intent);

			}
		});

		name_tv = (TextView) findViewById(R.id.name_tv);
		fanhui_img = (ImageView) findViewById(R.id.fanhui_img);
		fanhui_linear = (LinearLayout) findViewById(R.id.fanhui_linear);
		fanhui_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		name_tv.setText("健康档案");

		img = (RoundImageView) findViewById(R.id.img);
		truename_tv = (TextView) findViewById(R.id.truename_tv);
		username_tv = (TextView) findViewById(R.id.username_tv);
		sex_tv = (TextView) findViewById(R.id.sex_tv);
		age_tv = (TextView) findViewById(R.id.age_tv);

		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog alertDialog = new AlertDialog.Builder(
						JianKangDanganActivity.this).setItems(zhaopians,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cropping is requested through getCrop. The chosen image comes
								// back through resultPhotoPath.
								if (which == 0) {
									startCamera(null);
								} else if (which == 1) {
									startAlbum(null);
								}
							}
						}).create();
				alertDialog.show();

			}
		});
	}

	public void initValue() {

		// The loading dialog is dismissed in both onFailure and onSuccess, so every outcome closes
		// it.
		final LoadDialog dialog = new LoadDialog(this);
		dialog.show();
		FinalHttp finalHttp = new FinalHttp();
		// No retries and a 5000 ms timeout, so the first load fails fast and shows the retry
		// toast.
		finalHttp.configRequestExecutionRetryCount(0);
		finalHttp.configTimeout(5000); // 设置超时

		// The user ID is appended to the query string as uid.
		finalHttp.get("https://www.health-server.example/interface/json_health.php?act=info&uid="
				+ MyApplication.getInstance().getUserID(),
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dialog.dismiss();
						Toast.makeText(JianKangDanganActivity.this,
								"亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(String t) {
						Log.w("response", t);
						dialog.dismiss();
						// The dialog is dismissed before parsing, so a parse problem cannot leave
						// it open.
						parserJSON(t);

					}
				});
	}

	public void parserJSON(String t) {
		try {
			JSONObject o = new JSONObject(t);
			// Any state other than 1, or a missing state (read as 0), leaves the views as they
			// are.
			if (o.optInt("state") == 1) {
				JSONObject user = o.optJSONObject("user");
				truename_tv.setText("真实姓名:" + user.optString("truename"));
				username_tv.setText("昵称:" + user.optString("username"));
				age_tv.setText("年龄:" + user.optString("age"));
				// set is called with the doctor drawable before get starts loading the avatar. The
				// avatar URL is the server root plus the relative path in the "avatar" field.
				MyApplication.UtilAsyncBitmap.set(R.drawable.doctor);
				MyApplication.UtilAsyncBitmap.get("https://www.health-server.example/"
						+ user.optString("avatar"), img);
				// Sex "0" is shown as 男 and hides the menstrual and birth-history rows. Any other
				// value, including a missing one, is shown as 女 and shows them.
				if ("0".equals(user.optString("sex"))) {
					sex_tv.setText("性别:男");
					yuejingshi_tv.setVisibility(View.GONE);
					shengyushi_tv.setVisibility(View.GONE);
				} else {
					sex_tv.setText("性别:女");
					yuejingshi_tv.setVisibility(View.VISIBLE);
					shengyushi_tv.setVisibility(View.VISIBLE);
				}

				// The rows that are always shown are made visible here. The menstrual and birth
				// rows were already settled by the sex branch above.
				zhusu_tv.setVisibility(View.VISIBLE);
				jiwangbingshi_tv.setVisibility(View.VISIBLE);
				xianbingshi_tv.setVisibility(View.VISIBLE);
				gerenshi_tv.setVisibility(View.VISIBLE);
				hunyinshi_tv.setVisibility(View.VISIBLE);
				peioujiankang_tv.setVisibility(View.VISIBLE);
				jiantingshi_tv.setVisibility(View.VISIBLE);

				try {
					JSONObject jo = o.optJSONObject("list");
					// When "list" holds a record, each field fills its row. A missing key gives an
					// empty string through optString, so the row shows only its label.
					if (jo != null) {
						zhusu_tv.setText("主诉:" + jo.optString("main"));
						jiwangbingshi_tv.setText("既往病史:"
								+ jo.optString("pmh"));
						xianbingshi_tv.setText("现病史:" + jo.optString("nmh"));
						gerenshi_tv.setText("个人史:" + jo.optString("person"));
						hunyinshi_tv.setText("婚姻史:" + jo.optString("marriage"));
						yuejingshi_tv.setText("月经史:"
								+ jo.optString("menstrual"));
						peioujiankang_tv.setText("配偶健康情况:"
								+ jo.optString("mate"));
						shengyushi_tv.setText("生育史:" + jo.optString("birth"));
						jiantingshi_tv.setText("家庭史:" + jo.optString("family"));
					} else {
						zhusu_tv.setText("主诉:");
						jiwangbingshi_tv.setText("既往病史:");
						xianbingshi_tv.setText("现病史:");
						gerenshi_tv.setText("个人史:");
						hunyinshi_tv.setText("婚姻史:");
						yuejingshi_tv.setText("月经史:");
						peioujiankang_tv.setText("配偶健康情况:");
						shengyushi_tv.setText("生育史:");
						jiantingshi_tv.setText("家庭史:");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getCameraAbsolutePath() {
		// The camera target directory is "touxiang" under the external storage root. The trailing
		// separator lets a file name be appended directly.
		return Environment.getExternalStorageDirectory() + File.separator
				+ "touxiang" + File.separator;
	}

	@Override
	protected void resultPhotoPath(ImageView view, String photoPath) {
		Toast.makeText(this, photoPath, 100);
		// A downsampled bitmap is shown at once, before the upload finishes. The path is stored so
		// httpchuanhead can encode it.
		img.setImageBitmap(PictureUtil.getSmallBitmap(photoPath));
		avatarPath = photoPath;
		httpchuanhead();
	}

	@Override
	protected AppPictureActivity.Crop getCrop() {
		// Tells the base class to crop the image before handing back its path.
		return new AppPictureActivity.Crop().setCrop(true);
	}

	public void httpchuanhead() {

		// The uid and the base64 image are filled inside the try block, so an encoding failure
		// still leaves uid set when the post goes out.
		AjaxParams params = new AjaxParams();
		try {
			// 用户ID、用户上传头像（base64）

			params.put("uid", MyApplication.getInstance().getUserID() + "");
			// The avatar is sent as a base64 string built from avatarPath. If encoding fails, the
			// request is still sent without it.
			params.put("base64", PictureUtil.bitmapToString(avatarPath));

		} catch (Exception e) {
			e.printStackTrace();
		}
		final LoadDialog dialog = new LoadDialog(this);
		dialog.show();
		FinalHttp finalHttp = new FinalHttp();
		// Unlike the initial load, the upload allows three retries and a 50000 ms timeout, since
		// the image body is large.
		finalHttp.configRequestExecutionRetryCount(3);
		finalHttp.configTimeout(50000);// 设置超时

		finalHttp.post("https://www.health-server.example/interface/json_user.php?act=avatar", params,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dialog.dismiss();
						Toast.makeText(JianKangDanganActivity.this,
								"网络缓慢，请重试。", 300).show();
						// saveCompressedCopy writes a JPEG copy into the album directory and returns the
						// original file's path, so that original path is what gets deleted here.
						// If saveCompressedCopy fails, it returns "".
						PictureUtil.deleteTempFile(saveCompressedCopy(avatarPath));
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(String t) {
						Log.e("lx", "t" + t);
						dialog.dismiss();
						try {
							JSONObject o = new JSONObject(t);
							// Only state 1 counts as success. Any other state, or a missing one,
							// shows the upload-failed toast.
							if (o.optInt("state") == 1) {

								Toast.makeText(JianKangDanganActivity.this,
										"上传成功", 100).show();
							} else {

								Toast.makeText(JianKangDanganActivity.this,
										"上传失败", 100).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}.progress(true, 1));

	}

	/**
	 * Returns the original path only after the copy has been written and closed. Any exception is
	 * swallowed, so callers never see an error, only the returned path.
	 */
	private String saveCompressedCopy(String filePath) { // 传递路径，压缩图片
		String path = "";
		try {
			File f = new File(filePath);// 原始图片路径

			Bitmap bm = PictureUtil.getSmallBitmap(filePath);
			// The copy keeps the original file name but goes into the album directory, so the
			// original file itself is not overwritten.
			FileOutputStream fos = new FileOutputStream(new File(
					PictureUtil.getAlbumDir(), f.getName())); // 存储路径
			// Quality 100 keeps full JPEG quality. The size reduction comes only from the
			// downsampling in getSmallBitmap.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			path = f.getPath();
		} catch (Exception e) {

		}
		return path;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match. The 300 request comes from the submit button, and 100 is the
		// result the confirmation screen returns on confirm.
		if (resultCode == 100 && requestCode == 300) {
			setPinlun();
		}
		// Passed on to the base class afterwards, so its camera, album and crop results are still
		// handled for other request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 提交健康档案
	 * 
	 */
	public void setPinlun() {
		// Without a network connection, the method shows a toast and returns before creating the
		// dialog or any request.
		if (!((MyApplication) getApplication()).isNetworkConnected()) {
			Toast.makeText(this, "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT).show();
			return;
		} else {
			FinalHttp finalHttp = new FinalHttp();

			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(50000);
			final LoadDialog dialog = new LoadDialog(this);
			dialog.show();

			AjaxParams params = new AjaxParams();
			// 1、用户ID 2、主诉 3、既往病史 4、现病史 5、个人史 6、婚姻史 7、月经史（女）8、生育史（女）9、家庭史 10、配偶健康情况(已婚)
			params.put("uid", MyApplication.getInstance().getUserID() + "");
			// Each value is the row text minus its label length: 3 for 主诉, 5 for 既往病史, 7 for
			// 配偶健康情况, 4 for the rest. Rows hidden when sex is "0" are still sent with whatever
			// text they hold.
			params.put("main", zhusu_tv.getText().toString().substring(3));
			params.put("pmh", jiwangbingshi_tv.getText().toString()
					.substring(5));
			params.put("nmh", xianbingshi_tv.getText().toString()
					.substring(4));
			params.put("person", gerenshi_tv.getText().toString()
					.substring(4));
			params.put("menstrual", yuejingshi_tv.getText().toString()
					.substring(4));
			params.put("marriage", hunyinshi_tv.getText().toString()
					.substring(4));
			params.put("birth", shengyushi_tv.getText().toString()
					.substring(4));
			params.put("family", jiantingshi_tv.getText().toString()
					.substring(4));
			params.put("mate", peioujiankang_tv.getText().toString()
					.substring(7));

			// No retries with a 50000 ms timeout. A failure only shows a toast, and the rows keep
			// their text so the user can submit again.
			finalHttp.post("https://www.health-server.example/interface/json_health.php?act=update", params,
					new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							dialog.dismiss();
							Toast.makeText(JianKangDanganActivity.this,
									"网络缓慢，请重试。", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(String t) {
							dialog.dismiss();
							try {
								JSONObject o = new JSONObject(t);
								// A missing state reads as 0 and counts as failure.
								if (o.optInt("state") == 1) {
									Toast.makeText(JianKangDanganActivity.this,
											"提交成功!", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(JianKangDanganActivity.this,
											"提交失败!", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
		}

	}

}

/*
 * Collects a case report (name, sex, age, disease category, treatment cost, four star ratings with
 * optional notes, and up to three photos) and posts it as one multipart request. Age, category and
 * cost are chosen on separate screens that store their values in static fields of MyApplication,
 * and onResume copies those back into the labels each time this screen returns to the front.
 * Photos come back from MultiImageSelectorActivity through onActivityResult, which rebuilds beans
 * and the grid adapter. The submit handler checks the fields in a fixed order, streams each photo
 * as a picarrN part, and carries every text field in the query string built by setUrl.
 */
package com.melvetra.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RatingBar;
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
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传病例
 *
 */
public class ShangChuanBingliActivity extends BaseActivity {

    private ImageView fanhui_img;
    private LinearLayout fanhui_linear;
    private TextView name_tv;

    private TextView tijiao_tv;
    private TextView binglileixing_tv;

    private Bundle bundle;
    /**
     * Sent as the did parameter by setUrl; stays null when the activity is started without extras,
     * and is "" when extras exist but hold no "id" key.
     */
    private String id;

    private EditText name_et;
    private ImageView shangchuan_img;
    private TextView age_et;
    private TextView zhiliaofeiyong_et;

    private RatingBar fuwutaidu_ratingbar;
    private RatingBar wenzhenshijian_RatingBar;
    private RatingBar jiuyiliucheng_RatingBar;
    private RatingBar zonghepingjia_RatingBar;

    private EditText fuwutaidu_et;
    private EditText wenzhenshijian_et;
    private EditText jiuyiliucheng_et;
    private EditText jiuzhenyuanyin_et;
    private EditText zonghepingjia_et;

    private String ishide_str = "1";
    private RadioGroup myrg;
    private RadioGroup myrgsex;
    
    private String[] sexs = new String[]{"男", "女"};

    /**
     * Sent as the sex parameter; it starts at the first option so a user who never touches myrgsex
     * still submits a value, and the listener only switches between the same two literals.
     */
    private String sex_str = "男";

    /**
     * Request code that lets onActivityResult tell the image picker's result apart from any other
     * result.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Paths from the last successful pick, handed back to the picker as its default selection so
     * reopening it keeps earlier choices ticked; null until the first pick.
     */
    private ArrayList<String> mSelectPath;
    private MyGridView mygridview;
    /**
     * One ImageBean per picked path, in picker order; its size becomes picnum and the bean at
     * index i is uploaded as part picarr(i+1).
     */
    private List<ImageBean> beans = new ArrayList<ImageBean>();
    ImageViewAdapter imgviewAdapter;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shangchuanbingli_activity);
        // The id extra is read before initView so the submit handler registered there can already
        // use it.
        this.bundle = getIntent().getExtras();
        if (this.bundle != null) {
            this.id = bundle.getString("id", "");
        }
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!"".equals(MyApplication.binglileixing) && MyApplication.binglileixing != null) {
            binglileixing_tv.setText(MyApplication.binglileixing);
        }
        if (!"".equals(MyApplication.age_str) && MyApplication.age_str != null) {
            age_et.setText(MyApplication.age_str);
        }
        if (!"".equals(MyApplication.zhiliaofeiyong_str) && MyApplication.zhiliaofeiyong_str != null) {
            zhiliaofeiyong_et.setText(MyApplication.zhiliaofeiyong_str);
        }
    }

    public void initView() {
        mygridview = (MyGridView) findViewById(R.id.mygridview);
        myrg = (RadioGroup) findViewById(R.id.myrg);
        myrgsex = (RadioGroup) findViewById(R.id.myrgsex);
        myrg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.btn_0) {
                    ishide_str = "1";
                } else if (checkedId == R.id.btn_1) {
                    ishide_str = "0";
                }
            }
        });
        
        myrgsex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.btn_0sex) {
                    sex_str = "男";
                } else if (checkedId == R.id.btn_1sex) {
                    sex_str = "女";
                }
            }
        });
        
        tijiao_tv = (TextView) findViewById(R.id.tijiao_tv);
        name_et = (EditText) findViewById(R.id.name_et);
        shangchuan_img = (ImageView) findViewById(R.id.shangchuan_img);
        // Opens the picker in multi mode with the camera hidden and at most 3 images; passing
        // mSelectPath back preselects the earlier choice.
        shangchuan_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	Intent intent = new Intent(ShangChuanBingliActivity.this, MultiImageSelectorActivity.class);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 3);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                if (mSelectPath != null && mSelectPath.size() > 0) {
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
                }
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        age_et = (TextView) findViewById(R.id.age_et);
        // Age, cost and category labels open their own screens with startActivity, not for a
        // result; their values arrive through onResume.
        age_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ShangChuanBingliActivity.this, NianLingActivity.class);
                startActivity(intent);
            }
        });
        zonghepingjia_et = (EditText) findViewById(R.id.zonghepingjia_et);
        zhiliaofeiyong_et = (TextView) findViewById(R.id.zhiliaofeiyong_et);
        zhiliaofeiyong_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(ShangChuanBingliActivity.this, ZhiLiaoFeiYongActivity.class);
                startActivity(intent);
            }
        });
        fuwutaidu_et = (EditText) findViewById(R.id.fuwutaidu_et);
        wenzhenshijian_et = (EditText) findViewById(R.id.wenzhenshijian_et);
        jiuyiliucheng_et = (EditText) findViewById(R.id.jiuyiliucheng_et);
        jiuzhenyuanyin_et = (EditText) findViewById(R.id.jiuzhenyuanyin_et);

        name_tv = (TextView) findViewById(R.id.name_tv);
        fanhui_img = (ImageView) findViewById(R.id.fanhui_img);

        fuwutaidu_ratingbar = (RatingBar) findViewById(R.id.fuwutaidu_ratingbar);
        wenzhenshijian_RatingBar = (RatingBar) findViewById(R.id.wenzhenshijian_RatingBar);
        jiuyiliucheng_RatingBar = (RatingBar) findViewById(R.id.jiuyiliucheng_RatingBar);
        zonghepingjia_RatingBar = (RatingBar) findViewById(R.id.zonghepingjia_RatingBar);

        binglileixing_tv = (TextView) findViewById(R.id.binglileixing_tv);
        binglileixing_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	Intent intent = new Intent();
                intent.setClass(ShangChuanBingliActivity.this, FenleiActivity.class);
                startActivity(intent);
            }
        });

        fanhui_linear = (LinearLayout) findViewById(R.id.fanhui_linear);
        fanhui_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Shows a one-time popup on the first visit only: the flag is set immediately, so later
        // visits skip it even if the popup never appears. The 1000 ms delay lets the layout reach
        // the screen before showAtLocation, and isFinishing keeps it from opening over a screen
        // that is closing.
        if (!MyApplication.getInstance().getShangChuanBingli()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                	if (!isFinishing()) {
                		initShangChuanJiFenPopupWindow();
                	}
                }
            }, 1000L);
            MyApplication.getInstance().setShangChuanBingli(true);
        }
        name_tv.setText("上传照片");
        tijiao_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order name, age, category, cost; the first failure shows its
                // toast and nothing is sent. Age and cost fail when empty or when still showing
                // their placeholder, while category fails only on its placeholder.
                if (!"".equals(name_et.getText().toString().trim())) {
                    if (!"".equals(age_et.getText().toString().trim()) && !"请选择您的年龄".equals(age_et.getText().toString())) {
                        if (binglileixing_tv.getText().toString().equals("请选择疾病类型")) {
                            Toast.makeText(ShangChuanBingliActivity.this, "请选择病例类型", Toast.LENGTH_SHORT).show();
                        } else if (!"".equals(zhiliaofeiyong_et.getText().toString().trim()) && !"请选择治疗费用".equals(zhiliaofeiyong_et.getText().toString())) {
                        	// The loading dialog is dismissed in both onFailure and onSuccess, so
                        	// every finished request closes it.
                        	final LoadDialog dialog = new LoadDialog(ShangChuanBingliActivity.this);
							dialog.show();
							AjaxParams params = new AjaxParams();
							// Each photo becomes a part named picarr1, picarr2, and so on; a path
							// that cannot be opened is logged and left out of the parts.
							for (int i = 0; i < beans.size(); i++) {
								try {
									params.put("picarr" + (i+1), new FileInputStream(beans.get(i).getImgurl()));
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
							FinalHttp finalHttp = new FinalHttp();  
							// With no retries and a 5000 ms timeout, a slow upload ends in
							// onFailure and the retry toast instead of being sent again.
							finalHttp.configRequestExecutionRetryCount(0);
							finalHttp.configTimeout(5000);
					        // Text fields travel in the query string from setUrl, appended after
					        // act=submit, while the photo streams go in the request body.
					        finalHttp.post("https://www.app-server.example/interface/json_comment_case.php?act=submit" + setUrl(), params, new AjaxCallBack<String>() {

								@Override
								public void onFailure(Throwable t,
										int errorNo, String strMsg) {
									dialog.dismiss();
									Toast.makeText(ShangChuanBingliActivity.this, "网络缓慢，请重试。", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(String t) {
									dialog.dismiss();
									try {
										JSONObject object = new JSONObject(t);
										// Only state 1 counts as success and closes the screen;
										// any other state just dismisses the dialog and leaves the
										// form filled in, and a body that is not JSON gets the
										// same toast as a network failure.
										int flag = object.optInt("state");
										if(flag == 1){
											Toast.makeText(ShangChuanBingliActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
											finish();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(ShangChuanBingliActivity.this, "网络缓慢，请重试。", Toast.LENGTH_SHORT).show();
									}
									
								}

								@Override
								public void onStart() {
								}
								
					        });
                        } else {
                            Toast.makeText(ShangChuanBingliActivity.this, "请选择治疗费用", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ShangChuanBingliActivity.this, "请选择年龄", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ShangChuanBingliActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    
    
    /**
     * Builds the query suffix with every pair starting with "&", so it must follow a URL that
     * already has a parameter. Free-text fields pass through StringUtils.replaceBlank and
     * ZhuceActivity.encode, while the picked label values are appended as shown. Ratings are
     * RatingBar floats, so four stars is sent as serve=4.0.
     */
    public String setUrl() {
		StringBuilder sBuilder=new StringBuilder();
		sBuilder.append("&uid=");
		sBuilder.append(MyApplication.getInstance().getUserID());
		sBuilder.append("&did=");
		sBuilder.append(id);
		sBuilder.append("&truename=");
		sBuilder.append(ZhuceActivity.encode(StringUtils.replaceBlank(name_et.getText().toString().trim())));
		sBuilder.append("&sex=");
		sBuilder.append(sex_str);
		sBuilder.append("&age=");
		sBuilder.append(age_et.getText().toString().trim());
		sBuilder.append("&mold=");
		sBuilder.append(binglileixing_tv.getText().toString());
		sBuilder.append("&reason=");
		sBuilder.append(ZhuceActivity.encode(StringUtils.replaceBlank(jiuzhenyuanyin_et.getText().toString().trim())));
		sBuilder.append("&evaluate=");
		sBuilder.append(ZhuceActivity.encode(StringUtils.replaceBlank(zonghepingjia_et.getText().toString().trim())));
		sBuilder.append("&cost=");
		sBuilder.append(StringUtils.replaceBlank(zhiliaofeiyong_et.getText().toString().trim()));
		sBuilder.append("&serve=");
		sBuilder.append(StringUtils.replaceBlank(String.valueOf(fuwutaidu_ratingbar.getRating())));
		sBuilder.append("&serve_cont=");
		sBuilder.append(ZhuceActivity.encode(StringUtils.replaceBlank(fuwutaidu_et.getText().toString().trim())));
		sBuilder.append("&ontime=");
		sBuilder.append(StringUtils.replaceBlank(String.valueOf(wenzhenshijian_RatingBar.getRating())));
		sBuilder.append("&ontime_cont=");
		sBuilder.append(ZhuceActivity.encode(StringUtils.replaceBlank(wenzhenshijian_et.getText().toString().trim())));
		sBuilder.append("&flow=");
		sBuilder.append(StringUtils.replaceBlank(String.valueOf(jiuyiliucheng_RatingBar.getRating())));
		sBuilder.append("&flow_cont=");
		sBuilder.append(ZhuceActivity.encode(StringUtils.replaceBlank(jiuyiliucheng_et.getText().toString().trim())));
		sBuilder.append("&star=");
		sBuilder.append(StringUtils.replaceBlank(String.valueOf(zonghepingjia_RatingBar.getRating())));
		sBuilder.append("&picnum=");
		sBuilder.append(beans.size());
		return sBuilder.toString();
	}
    /**
     * Kept as a field so the popup's own touch listener can dismiss it.
     */
    PopupWindow popupwindow;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // Nothing to hide when no view holds the focus
        if (focus == null) {
            return false;
        }
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before any child sees the touch, and only on ACTION_DOWN, so the check happens once
        // per gesture; super is always called, so the tapped widget still receives the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch lands outside its rectangle,
     * with the edges counting as outside. Example: an EditText at left 20 with width 300 has right
     * 320, so a tap at x 320 returns true and a tap at x 200 with y inside returns false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] l = new int[2];
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if ((event.getX() <= left) || (event.getX() >= right) || (event.getY() <= top) || (event.getY() >= bottom)) return true;
            return false;
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A null token means the view has no window, so there is nothing to hide; HIDE_NOT_ALWAYS
        // keeps the keyboard up if the user opened it explicitly.
        if (token != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker replaces the selection; a cancelled pick keeps the
        // earlier beans and grid as they were.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
        	beans.clear();
            mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);

            StringBuilder sb = new StringBuilder();
            for (String p : mSelectPath) {
                sb.append(p);
                sb.append("\n");
                ImageBean bean = new ImageBean();
                bean.setImgurl(p);
				beans.add(bean);
            }
            // A new adapter is built over the refilled list and set on the grid, rather than the
            // old adapter being told about the change.
            imgviewAdapter = new ImageViewAdapter(ShangChuanBingliActivity.this, beans);
            mygridview.setAdapter(imgviewAdapter);
        }
    }

    @SuppressLint({ "NewApi", "InflateParams" })
	private void initShangChuanJiFenPopupWindow() {
    	View vView =getLayoutInflater().inflate( R.layout.meishangchuanyifenbinglikedejifen_popuwindow, null, false );
    	popupwindow = new PopupWindow(vView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		vView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		@SuppressWarnings("unused")
		int width = vView.getMeasuredWidth();
		@SuppressWarnings("unused")
		int height = vView.getMeasuredHeight();
		int[] location = new int[2];
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setOutsideTouchable(true);
		popupwindow.setFocusable(true);
		vView.getLocationOnScreen(location);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int phoneWidth = wm.getDefaultDisplay().getWidth();
		int phoneHeigth = wm.getDefaultDisplay().getHeight();
		popupwindow.showAtLocation(name_et, Gravity.TOP, 0, phoneWidth/3);
		// A touch on the popup itself also dismisses it; returning false lets the touch continue
		// to the content view.
		vView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupwindow.dismiss();
				return false;
			}
		});
	}
}

/*
 * Shows the points-exchange screen. On create it requests the user's info using the uid held by
 * MyApplication. From the reply it fills the avatar, points and invitation code, then loads a page
 * into a WebView using a path taken from the reply. The first time the MyApplication flag is
 * false, it also shows a popup about earning points one second later and sets the flag. The
 * activity forwards resume and pause to the WebView and dismisses the popup on destroy.
 */
package com.melvetra.app.activity;

import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.view.LoadDialog;
import com.melvetra.app.view.RoundImageView;
import com.privito.taojiankang.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class JiFenActivity extends BaseActivity {
	
	private TextView jifen_tv;						// 积分
	private RoundImageView img;
	private WebView webView;
	private TextView 		name_tv;
	private TextView 		yaoqingma_tv;
	private ImageView fanhui_img;
	/**
	 * Stays null until the delayed runnable builds it, which is why onDestroy checks for null.
	 */
	PopupWindow popupwindow;//积分获得弹框
	private LinearLayout fanhui_linear;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.jifenduihuan_activity);
		
		initView();
		initValue();
	}
	public void initView(){
		jifen_tv = (TextView) findViewById(R.id.jifen_tv);
		img = (RoundImageView) findViewById(R.id.img);
		webView = (WebView) findViewById(R.id.webview);
		name_tv = (TextView) findViewById(R.id.name_tv);
		yaoqingma_tv = (TextView) findViewById(R.id.yaoqingma_tv);
		fanhui_img = (ImageView) findViewById(R.id.fanhui_img);
		fanhui_linear = (LinearLayout) findViewById(R.id.fanhui_linear);
		fanhui_linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name_tv.setText("积分兑换");
		
	}

	public void initValue(){
		
		final LoadDialog dialog = new LoadDialog(this);
		dialog.show();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configRequestExecutionRetryCount(0);  //设置请求异常重试次数
		finalHttp.configTimeout(5000);  //超时设置
		finalHttp.get("http://www.app-host.example/interface/json_user.php?act=jifenduihuan&uid="+MyApplication.getInstance().getUserID(), new AjaxCallBack<String>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.dismiss();
				Toast.makeText(JiFenActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(String t) {
				Log.w("response", t);
				// The dialog is dismissed before parsing, so it closes even if the reply cannot be
				// parsed.
				dialog.dismiss();
				parserJSON(t);
			}
		});
	}
	public void parserJSON(String t) {

		try {
			JSONObject o = new JSONObject(t);
			int state = o.optInt("state");
			if(state == 1){
				JSONObject info = o.optJSONObject("info");
					
				MyApplication.UtilAsyncBitmap.set(R.drawable.doctor);
				// Both the avatar path and the page path in the reply are relative and are
				// appended to the host prefix.
				MyApplication.UtilAsyncBitmap.get("http://www.app-host.example/"+info.optString("avatar"), img);
					jifen_tv.setText(info.optString("integral"));
					yaoqingma_tv.setText("您的邀请码:"+info.optString("code"));
					// JavaScript is enabled and the client installed before loadUrl so that they
					// apply to the first page.
					webView.getSettings().setJavaScriptEnabled(true);
					webView.setWebViewClient(new WebViewClient(){  
						
		                    @Override  
		                    public boolean shouldOverrideUrlLoading(WebView view, String url){    
		                        // Loading the URL here and returning true keeps every followed
		                        // link inside this WebView instead of handing it to another app.
		                        view.loadUrl(url);  
		                        return true;  
		                    }    
		                    @Override
		                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {// 证书有误时不继续加载
		                       handler.cancel();   
		   
		               }   
					  });  
					webView.loadUrl("http://www.app-host.example/interface/"+info.optString("url"));
					webView.setWebChromeClient(new WebChromeClient() {
					  @Override
					  public void onProgressChanged(WebView view, int newProgress) {
					  }
					});  
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		// The check runs after parsing whatever the outcome, even when state was not 1 or the JSON
		// failed. The flag is set immediately rather than when the popup appears, so leaving
		// within the second still counts as shown.
		if(!MyApplication.getInstance().getJiFen()){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Skips the popup if the activity is already finishing, since a popup shown
					// over a closing window would fail.
					if (!isFinishing()) {
						initJiFenHuoDeFangShiPopupWindow();
					}
				}
			}, 1000);
			MyApplication.getInstance().setJiFen(true);
		}
	}
	@Override
	public void onResume() {
	  super.onResume();
	  // Resume and pause are forwarded so the WebView suspends its page processing while the
	  // activity is in the background.
	  webView.onResume();
	}
	  
	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	public void onDestroy() {
		// The popup is dismissed before super.onDestroy so its window does not outlive the
		// activity.
		if (popupwindow != null) {
			popupwindow.dismiss();
		}
		super.onDestroy();
	}
	
	
	private void initJiFenHuoDeFangShiPopupWindow() {
        //自定义布局，作为一个View对象存在
        View customView = getLayoutInflater().inflate(
                R.layout.jifenhuodefangshi_popuwindow, null, false);
        //创建窗口并显示
      popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = customView.getMeasuredWidth();
        int height = customView.getMeasuredHeight();
        int[] location = new int[2];
       // A background drawable together with setOutsideTouchable(true) is what lets a touch
       // outside the popup dismiss it.
       popupwindow.setBackgroundDrawable(new BitmapDrawable());  
       popupwindow.setOutsideTouchable(true);  
       popupwindow.setFocusable(true);  
      customView.getLocationOnScreen(location);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int height1 = wm.getDefaultDisplay().getHeight();
		// Anchored to yaoqingma_tv's window with TOP gravity and a vertical offset of one third of
		// the screen width. For example, a 1080 px wide display puts it 360 px down.
		popupwindow.showAtLocation(yaoqingma_tv,
				Gravity.TOP,0,screenWidth/3);
        // Any touch inside the popup also dismisses it; returning false lets the touch continue to
        // the view.
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               popupwindow.dismiss();
                return false;
            }
        });
    }
}

/*
 * Shows a web page whose URL and title arrive as "web" and "title" extras in the launching Intent,
 * below a back bar. onCreate enables JavaScript, keeps link clicks inside the WebView, cancels
 * loading on SSL certificate errors, and shows a progress dialog that the chrome client's progress
 * callback dismisses at 100. onResume and onPause pass the activity's lifecycle on to the WebView.
 */
package com.melvetra.app.activity;

import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privito.taojiankang.R;

public class WebViewActivity extends BaseActivity {

	public ImageView leftimg;
	private LinearLayout fanhui_linear;
	private TextView centername;
	WebView webView1;
	ProgressDialog pd = null;
	public String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_activity);
		leftimg = (ImageView) findViewById(R.id.fanhui_img);
		centername = (TextView) findViewById(R.id.name_tv);
		centername.setVisibility(View.VISIBLE);
		leftimg.setVisibility(View.VISIBLE);
		fanhui_linear = (LinearLayout) findViewById(R.id.fanhui_linear);
		fanhui_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});

		webView1 = (WebView) findViewById(R.id.webView1);
		webView1.getSettings().setJavaScriptEnabled(true);

		// pd always starts null, so this branch runs on every create and the dialog is up before
		// the page begins loading.
		if (pd == null) {
			pd = new ProgressDialog(this);
			
			
			pd.setMessage("正在加载...");
			pd.show();

		}
		String urlString = getIntent().getStringExtra("web");
		title = getIntent().getStringExtra("title");
		centername.setText(title);
		webView1.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this view and returning true keeps navigation inside the
				// activity instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书无效时不继续加载
				handler.cancel();
			}
		});
		webView1.loadUrl(urlString);

		webView1.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// pd keeps its reference after dismissal, so the else-if branch creates a dialog
				// only when none was made, and a later page load shows none.
				if (newProgress == 100) {

					if (pd != null) {
						pd.dismiss();
					}
				} else if (pd == null) {
					pd = new ProgressDialog(WebViewActivity.this);
					pd.setMessage("正在加载...");
					pd.show();
				}
			}

		});
		

	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwarding the lifecycle lets the WebView pause its extra processing while the activity
		// is hidden and resume it when the activity returns.
		webView1.onResume();
	}

	/**
	 * 当Activity 暂停时调用
	 * **/
	@Override
	protected void onPause() {
		super.onPause();
		webView1.onPause();
	}

}

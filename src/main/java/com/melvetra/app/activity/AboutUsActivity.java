/*
 * Shows a static screen: onCreate hides the title bar, sets the layout and calls initView, which
 * sets the header text and makes the back area finish the activity; initValue has an empty body.
 */
package com.melvetra.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privito.taojiankang.R;

public class AboutUsActivity extends BaseActivity {
	private LinearLayout fanhui_linear;
	private ImageView fanhui_img;
	private TextView name_tv;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us_activity);
		initView();
		initValue();
	}

	public void initView() {
		name_tv = (TextView) findViewById(R.id.name_tv);
		fanhui_img = (ImageView) findViewById(R.id.fanhui_img);
		fanhui_linear = (LinearLayout) findViewById(R.id.fanhui_linear);
		fanhui_linear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		name_tv.setText("关于我们");
	}
	public void initValue() {
		
	}
}

/*
 * Screen that shows its layout and sets the title bar text, with a back row that finishes the
 * activity; no other behaviour is attached.
 */
package com.melvetra.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privito.taojiankang.R;

/**
 * 设置密码
 *
 */
public class SheZhiMiMaActivity extends BaseActivity {

    private ImageView fanhui_img;
    private LinearLayout fanhui_linear;
    private TextView name_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shezhimima_activity);
        initView();
        initValue();
    }

    public void initView() {
        name_tv = (TextView) findViewById(R.id.name_tv);
        fanhui_img = (ImageView) findViewById(R.id.fanhui_img);
        fanhui_linear = (LinearLayout) findViewById(R.id.fanhui_linear);
        fanhui_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        name_tv.setText("设置密码");
    }

    public void initValue() {
    }
}

/*
 * Settings screen in which each row opens another screen or acts directly. Feedback and
 * change-password need a logged-in user, meaning a MyApplication user id above zero, and otherwise
 * send the user to DengluActivity. Logging out resets the id to 0 and closes the screen, and the
 * about row opens WebViewActivity with a title and page address in the extras.
 */
package com.melvetra.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.privito.taojiankang.R;

/**
 * 设置
 *
 */
public class SheZhiActivity extends BaseActivity {

    private TextView name_tv;
    private ImageView fanhui_img;
    private LinearLayout fanhui_linear, yijianfankui_linear, xiugaimima, tuichu_linear, guanyuwomen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shezhi_activity);
        initView();
        initValue();
    }

    public void initView() {
        name_tv = (TextView) findViewById(R.id.name_tv);
        yijianfankui_linear = (LinearLayout) findViewById(R.id.yijianfankui_linear);
        yijianfankui_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// A user id above zero counts as logged in; any other value, including the 0 set
            	// on logout, opens the login screen instead of the feedback form.
            	if(MyApplication.getInstance().getUserID()>0){
            		Intent intent = new Intent();
                    intent.setClass(SheZhiActivity.this, YijianfankuiActivity.class);
                    startActivity(intent);
            	}else{
            		Intent intent = new Intent();
                    intent.setClass(SheZhiActivity.this, DengluActivity.class);
                    startActivity(intent);
            	}
            }
        });
        tuichu_linear = (LinearLayout) findViewById(R.id.tuichu_linear);
        tuichu_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Setting the id to 0 is what logs out: every later check for an id above zero
            	// fails until a login sets it again.
            	MyApplication.getInstance().setUserID(0);
            	finish();
            }
        });
        xiugaimima = (LinearLayout) findViewById(R.id.xiugaimima);
        guanyuwomen = (LinearLayout) findViewById(R.id.guanyuwomen);
        guanyuwomen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	Intent intent=new Intent();
            	// WebViewActivity reads its title and page address from the "title" and "web" keys
            	// of this bundle.
            	Bundle bundle = new Bundle();
                intent.setClass(SheZhiActivity.this, WebViewActivity.class);
                bundle.putString("title", "关于我们");
                bundle.putString("web", "http://www.app-server.example/interface/mobile/about.php?id=1");
               
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        xiugaimima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Same login gate as the feedback row: without an id above zero the password
            	// screen is not opened, and DengluActivity is shown instead.
            	if(MyApplication.getInstance().getUserID()>0){
            		Intent intent = new Intent();
                    intent.setClass(SheZhiActivity.this, XiugaiMiMaActivity.class);
                    startActivity(intent);
            	}else{
            		Intent intent = new Intent();
                    intent.setClass(SheZhiActivity.this, DengluActivity.class);
                    startActivity(intent);
            	}
            }
        });
        fanhui_img = (ImageView) findViewById(R.id.fanhui_img);
        fanhui_linear = (LinearLayout) findViewById(R.id.fanhui_linear);
        fanhui_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        name_tv.setText("设置");
    }

    public void initValue() {
    }
}

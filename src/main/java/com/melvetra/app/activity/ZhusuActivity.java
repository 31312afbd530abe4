/*
 * Screen for editing one text field. onCreate reads a label and a starting text from the launch
 * intent extras and shows them. The save button writes the trimmed text into one of nine
 * MyApplication static fields, chosen by the label, then sets MyApplication.isfanhui and finishes.
 * The back row finishes without writing anything. Touch handling hides the soft keyboard when a
 * press lands outside the focused EditText, and a static helper checks whether a string is all
 * digits of length 15 or 18.
 */
package com.melvetra.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.privito.taojiankang.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZhusuActivity extends BaseActivity {
    private EditText name_value_et;
    private Bundle bundle;
    private String name, name_value;
    private TextView baocun_tv, name_tv;
    private LinearLayout fanhui_linear;
    private ImageView fanhui_img;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView on the next line, because the platform rejects window
        // feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zhusu_activity);
        // Extras are read before initView because the views are filled from name and name_value. A
        // missing name becomes an empty string, while a missing name_value stays null and leaves
        // the EditText empty.
        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name", "");
            name_value = bundle.getString("name_value");
        }
        initView();
        initValue();
    }

    public void initView() {
        name_value_et = (EditText) findViewById(R.id.name_value_et);
        name_value_et.setText(name_value);
        baocun_tv = (TextView) findViewById(R.id.baocun_tv);
        baocun_tv.setVisibility(View.VISIBLE);
        baocun_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label picks the target field by exact string match. Example: name "婚姻史" with
                // text "  abc " stores "abc" in hunyinshi_str. A label that matches none of the
                // nine branches stores nothing, yet the screen still sets isfanhui and closes.
                if (name.equals("主诉")) {
                    MyApplication.zhusu_str = name_value_et
                            .getText().toString().trim();
                } else if (name.equals("既往病史")) {
                    MyApplication.jiwangbingshi_str = name_value_et
                            .getText().toString().trim();
                } else if (name.equals("现病史")) {
                    MyApplication.xianbingshi_str = name_value_et
                            .getText().toString().trim();
                } else if (name.equals("个人史")) {
                    MyApplication.gerenshi_str = name_value_et
                            .getText().toString().trim();
                } else if (name.equals("月经史")) {
                    MyApplication.yuejingshi_str = name_value_et
                            .getText().toString().trim();
                } else if (name.equals("婚姻史")) {
                    MyApplication.hunyinshi_str = name_value_et
                            .getText().toString().trim();
                } else if (name.equals("配偶健康情况")) {
                    MyApplication.peioujiankangqingkuang_str = name_value_et
                            .getText().toString().trim();
                } else if (name.equals("生育史")) {
                    MyApplication.shengyushi_str = name_value_et
                            .getText().toString().trim();
                } else if (name.equals("家庭史")) {
                    MyApplication.jiatingshi_str = name_value_et
                            .getText().toString().trim();
                }
                MyApplication.isfanhui = true;
                finish();
            }
        });
        name_tv = (TextView) findViewById(R.id.name_tv);
        fanhui_img = (ImageView) findViewById(R.id.fanhui_img);
        fanhui_linear = (LinearLayout) findViewById(R.id.fanhui_linear);
        fanhui_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here leaves every MyApplication field and isfanhui untouched, so
                // whatever was typed is dropped.
                finish();
            }
        });
        name_tv.setText(name);
    }

    public void initValue() {

    }

    /**
     * Accepts only strings made entirely of exactly 18 or exactly 15 ASCII digits. Example: a
     * 15-digit string returns true, while a 17-digit string or one ending in a letter returns
     * false. The pattern is compiled again on every call.
     */
    public static boolean IsIDcard(String idCard) {
        // 验证身份证
        String regex = "(^\\d{18}$)|(^\\d{15}$)";
        return match(regex, idCard);
    }

    private static boolean match(String regex, String input) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked, and super is always called afterwards, so the touch
        // still reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // Comparisons are strict, so a press exactly on an edge counts as outside. Example: a
            // field at left 20 and top 100, 300 wide and 50 high, spans x 20–320 and y 100–150. A
            // press at (150, 120) keeps the keyboard, and one at (150, 200) hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // When nothing has focus, or the focused view is not an EditText, the keyboard is left
        // alone.
        return false;
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

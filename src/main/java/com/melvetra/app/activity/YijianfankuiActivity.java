/*
 * Lets a signed-in user pick a feedback type from a list loaded from the server and submit typed
 * feedback. onCreate reads the screen width, wires the views and then fetches the types;
 * parserJSON fills beans and shows the first type's name in type_tv. Tapping type_tv opens a
 * drop-down PopupWindow over the same beans, and picking an item stores its index in position.
 * Submitting first asks for confirmation through MyAlertDialog with request code 300, and only a
 * result of 100 for that request reaches setPinlun, which posts uid, the chosen type's datavalue
 * and the text.
 */
package com.melvetra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.adapter.YiJianFanKuiTypeListViewAdapter;
import com.melvetra.app.bean.YiJianFankuiTypeBean;
import com.melvetra.app.view.LoadDialog;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YijianfankuiActivity extends BaseActivity {
    private TextView name_tv, tijiao_tv;
    private TextView type_tv;
    private EditText content_et;
    private LinearLayout fanhui_linear;
    private ImageView fanhui_img;
    /**
     * Screen width in pixels, set in onCreate before any popup can be built, and used to size the
     * drop-down.
     */
    int width;
    /**
     * Feedback types appended by parserJSON; the popup adapter and setPinlun both read this same
     * list, and position indexes into it.
     */
    private List<YiJianFankuiTypeBean> beans = new ArrayList<YiJianFankuiTypeBean>();
    private PopupWindow mPopupWindow;
    private YiJianFanKuiTypeListViewAdapter adapter;
    /**
     * Index of the chosen type in beans; it starts at 0, which matches the first type that
     * parserJSON shows, so that type is sent if the user never opens the list.
     */
    private int position = 0;
    private LinearLayout linear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yijianfankui_activity);
        //取得屏幕宽度
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        width = wm.getDefaultDisplay().getWidth();
        initView();
        initValue();
    }

    public void initView() {
        type_tv = (TextView) findViewById(R.id.type_tv);
        type_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: a second tap closes the open popup, otherwise a new popup and
                // adapter are built over the current beans.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    initPopupWindow();
                    mPopupWindow.showAsDropDown(v);
                }
            }
        });
        linear = (LinearLayout) findViewById(R.id.linear);
        tijiao_tv = (TextView) findViewById(R.id.tijiao_tv);
        content_et = (EditText) findViewById(R.id.content_et);
        tijiao_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A user ID above 0 counts as logged in; otherwise the login screen opens and the
                // text is not checked.
                if (MyApplication.getInstance().getUserID() > 0) {
                    // Trimming makes whitespace-only input count as empty, although the untrimmed
                    // text is what gets posted.
                    if (!"".equals(content_et.getText().toString().trim())) {//判断是否输入意见
                        Intent intent = new Intent(YijianfankuiActivity.this, MyAlertDialog.class).putExtra("submit_pinglun", true).putExtra("msg", "是否提交意见!").putExtra("cancel", true);
                        // The answer comes back in onActivityResult, which submits only when
                        // request 300 returns result 100.
                        startActivityForResult(intent, 300);
                    } else {
                        Toast.makeText(YijianfankuiActivity.this, "请输入您的意见!", Toast.LENGTH_SHORT).show();
                    }
                } else {//跳转到登陆页面
                    Intent intent = new Intent();
                    intent.setClass(YijianfankuiActivity.this, DengluActivity.class);
                    startActivity(intent);
                }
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
        name_tv.setText("意见反馈");
    }

    public void initValue() {
        final LoadDialog dialog = new LoadDialog(YijianfankuiActivity.this);
        dialog.show();
        FinalHttp finalHttp = new FinalHttp();
        // No retries and a 5000 ms timeout; on failure the loading dialog is dismissed and a toast
        // is shown.
        finalHttp.configRequestExecutionRetryCount(0);
        finalHttp.configTimeout(5000);
        finalHttp.get("http://api.service-host.example/interface/json_message.php?act=type", new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dialog.dismiss();
                Toast.makeText(YijianfankuiActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String t) {
                Log.w("response", t);
                dialog.dismiss();
                parserJSON(t);
            }
        });
    }

    public void parserJSON(String t) {
        // The form container is shown for any successful response, even when state is not 1 or the
        // JSON fails to parse.
        linear.setVisibility(View.VISIBLE);
        try {
            JSONObject o = new JSONObject(t);
            // Entries are added only when state is 1; optString turns a missing dataname or
            // datavalue into an empty string.
            if (o.optInt("state") == 1) {
                JSONArray list = o.optJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject jo = list.optJSONObject(i);
                    YiJianFankuiTypeBean bean = new YiJianFankuiTypeBean();
                    bean.setDataname(jo.optString("dataname"));
                    bean.setDatavalue(jo.optString("datavalue"));
                    beans.add(bean);
                }
            }
            // The guard avoids an index error when the server returned no types, leaving type_tv's
            // text unchanged.
            if (!beans.isEmpty()) {
                type_tv.setText(beans.get(0).getDataname());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(YijianfankuiActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
        }
    }

    private void initPopupWindow() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
        // Popup width is 654/720 of the screen, multiplied before dividing so integer division
        // truncates only once, e.g. 1080 px gives 1080 * 654 / 720 = 981 px.
        mPopupWindow = new PopupWindow(popupView, width * 654 / 720, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable and focusable so a tap
        // outside or the back key dismisses the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        ListView listview = (ListView) popupView.findViewById(R.id.listview);
        adapter = new YiJianFanKuiTypeListViewAdapter(this, beans);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The qualified field name is needed because the click parameter named position
                // hides the field.
                YijianfankuiActivity.this.position = position;
                type_tv.setText(beans.get(position).getDataname());
                if (mPopupWindow != null
                        && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both codes must match, so a cancel or any other result from the confirmation screen
        // sends nothing.
        if (resultCode == 100 && requestCode == 300) {
            setPinlun();
        }
    }


    //点击发表按钮发起网络请求
    public void setPinlun() {
        // The empty-beans check comes before any request because beans.get(position) would fail
        // when no types were loaded.
        if (!((MyApplication) getApplication()).isNetworkConnected()) {
            Toast.makeText(YijianfankuiActivity.this, "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT).show();

        } else if (beans.isEmpty()) {//反馈类型未加载
            Toast.makeText(YijianfankuiActivity.this, "请选择反馈类型!", Toast.LENGTH_SHORT).show();
        } else {

            FinalHttp finalHttp = new FinalHttp();//异步请求数据
            finalHttp.configRequestExecutionRetryCount(0);
            // The post gets a 50000 ms timeout, ten times the 5000 ms used when loading the types.
            finalHttp.configTimeout(50000);//设置链接超时
            final LoadDialog dialog = new LoadDialog(YijianfankuiActivity.this);
            dialog.show();
            AjaxParams params = new AjaxParams();
            params.put("uid", MyApplication.getInstance().getUserID() + "");
            // Sends the selected type's datavalue, not its display name.
            params.put("messageid", beans.get(position).getDatavalue() + "");
            params.put("content", content_et.getText().toString());
            finalHttp.post("http://api.service-host.example/interface/json_message.php?act=add", params, new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    dialog.dismiss();
                    Toast.makeText(YijianfankuiActivity.this, "网络缓慢，请重试。", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String t) {
                    dialog.dismiss();
                    try {
                        JSONObject o = new JSONObject(t);
                        if (o.optInt("state") == 1) {
                            Toast.makeText(YijianfankuiActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();// 提示发布成功
                            // The text is cleared only when state is 1, so a rejected submission
                            // keeps the text for another try.
                            content_et.setText("");
                        } else {
                            Toast.makeText(YijianfankuiActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response that is not valid JSON gets the same message as a network
                        // failure.
                        Toast.makeText(YijianfankuiActivity.this, "网络缓慢，请重试。", Toast.LENGTH_SHORT).show();
                    }
                }

            });
        }


    }
}

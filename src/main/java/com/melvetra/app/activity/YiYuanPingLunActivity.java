/*
 * Shows the entries fetched for the hid received in the launch extras, and lets a user with a
 * positive user ID post new text for that hid. onCreate reads hid, wires the views, turns off
 * every pull gesture, then calls downrefsh. downrefsh shows a LoadDialog, issues a GET and hands
 * the body to parserJSON, which rebuilds pinglunlist and the adapter. Posting runs from the submit
 * button to MyAlertDialog (request code 300), then onActivityResult, then setPinlun, whose
 * successful POST calls downrefsh again so the list reloads.
 */
package com.melvetra.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.adapter.YiYuanXiangQing_PingJiaAdapter;
import com.melvetra.app.bean.YiYuanXiangQing_PingjiaBean;
import com.melvetra.app.pullrefresh.PullToRefreshBase;
import com.melvetra.app.pullrefresh.PullToRefreshListView;
import com.melvetra.app.view.LoadDialog;
import com.privito.taojiankang.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YiYuanPingLunActivity extends BaseActivity {
	PullToRefreshListView pulltorefreshlistview;
	ListView listview;
	private TextView name_tv;
	private ImageView fanhui_img, tijiao_img;
	private LinearLayout fanhui_linear;
	private Bundle bundle;
	/**
	 * Set only from the "hid" extra, defaulting to an empty string when that key is absent; with
	 * no extras at all it stays null, and the string concatenations below then send the text null.
	 */
	private String hid;
	private EditText pinglun_et;
	/**
	 * Formats the last-updated label as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	YiYuanXiangQing_PingJiaAdapter adapter;
	/**
	 * Reused across loads: parserJSON clears and refills it only when state is 1, so a failed or
	 * non-1 response leaves the previous entries on screen.
	 */
	List<YiYuanXiangQing_PingjiaBean> pinglunlist = new ArrayList<YiYuanXiangQing_PingjiaBean>();

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.yiyuanpinglun_activity);
		bundle = getIntent().getExtras();
		if (bundle != null) {
			hid = bundle.getString("hid", "");
		}
		initView();
		initPull();
		downrefsh();
	}

	public void initView() {
		tijiao_img = (ImageView) findViewById(R.id.tijiao_img);
		tijiao_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user ID of 0 or below counts as not logged in and opens DengluActivity instead
				// of posting.
				if (MyApplication.getInstance().getUserID() > 0) {
					// Text of only spaces is rejected here, but setPinlun later sends the
					// untrimmed text.
					if (!"".equals(pinglun_et.getText().toString().trim())) {
						// Nothing is sent yet; the dialog's answer comes back through
						// onActivityResult, and only result code 100 with this request code 300
						// triggers setPinlun.
						startActivityForResult(new Intent(YiYuanPingLunActivity.this, MyAlertDialog.class).putExtra("submit_pinglun", true).putExtra("msg", "是否提交评论!").putExtra("cancel", true), 300);
					} else {
						Toast.makeText(YiYuanPingLunActivity.this, "请输入评论内容!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(YiYuanPingLunActivity.this, DengluActivity.class);
					startActivity(intent);
				}
			}
		});
		// Assigned after the click listener is attached, which works because the listener reads
		// pinglun_et only when clicked.
		pinglun_et = (EditText) findViewById(R.id.pinglun_et);
		name_tv = (TextView) findViewById(R.id.name_tv);
		fanhui_img = (ImageView) findViewById(R.id.fanhui_img);
		fanhui_linear = (LinearLayout) findViewById(R.id.fanhui_linear);
		fanhui_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name_tv.setText("医院评论");

		pulltorefreshlistview = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		pulltorefreshlistview.setPullRefreshEnabled(false);
		listview = pulltorefreshlistview.getRefreshableView();
		listview.setVerticalScrollBarEnabled(false);
	}

	private void initPull() {
		// With all three gestures off, loading is driven by the direct downrefsh calls in onCreate
		// and after a post; the listener maps both directions to the same full reload.
		pulltorefreshlistview.setPullLoadEnabled(false);
		pulltorefreshlistview.setPullRefreshEnabled(false);
		pulltorefreshlistview.setScrollLoadEnabled(false);
		pulltorefreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				downrefsh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				downrefsh();
			}
		});
		setLastUpdateTime();

	}

	/**
	 * Reloads the whole list rather than a page, because the URL carries only hid and parserJSON
	 * replaces pinglunlist.
	 */
	public void downrefsh() {
		MyApplication app = (MyApplication) getApplication();
		if (!app.isNetworkConnected()) {
			// Both completion calls are made so that any refresh state ends, whichever gesture
			// started it.
			pulltorefreshlistview.onPullDownRefreshComplete();
			pulltorefreshlistview.onPullUpRefreshComplete();
			Toast.makeText(this, "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT).show();
			return;
		}
		final LoadDialog dialog = new LoadDialog(YiYuanPingLunActivity.this);
		dialog.show();
		FinalHttp finalHttp = new FinalHttp();
		// No retries and a 5000 ms timeout, so a slow or failed request goes straight to
		// onFailure.
		finalHttp.configRequestExecutionRetryCount(0);
		finalHttp.configTimeout(5000);
		finalHttp.get("http://www.service.example/interface/json_comment_h.php?act=list&hid=" + hid, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pulltorefreshlistview.onPullDownRefreshComplete();
				pulltorefreshlistview.onPullUpRefreshComplete();
				// The last-updated label is refreshed on failure here, but not on success.
				setLastUpdateTime();
				dialog.dismiss();
				Toast.makeText(YiYuanPingLunActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(final String response) {
				Log.w("response", response);
				// The dialog is dismissed before parsing, so it closes even when parserJSON meets
				// malformed JSON.
				dialog.dismiss();
				parserJSON(response);
			}
		});
	}

	/**
	 * Any state other than 1, including a missing key that optInt reads as 0, leaves the list and
	 * adapter untouched, and malformed JSON is only printed; in every case the refresh indicators
	 * are completed at the end.
	 */
	public void parserJSON(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			int state = jsonObject.optInt("state");
			if (state == 1) {
				pinglunlist.clear();
				JSONArray jsonArray = jsonObject.optJSONArray("list");
				// The null check means a state-1 response without a "list" array shows an empty
				// list.
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.optJSONObject(i);
					YiYuanXiangQing_PingjiaBean bean = new YiYuanXiangQing_PingjiaBean();
					// optString gives an empty string for an absent key, so every bean field is
					// non-null.
					bean.setAge(json.optString("age"));
					bean.setAuthor(json.optString("author"));
					bean.setAvatar(json.optString("avatar"));
					bean.setContent(json.optString("content"));
					bean.setId(json.optString("id"));
					bean.setPosttime(json.optString("posttime"));
					bean.setReply(json.optString("reply"));
					bean.setSex(json.optString("sex"));
					bean.setTruename(json.optString("truename"));
					bean.setUid(json.optString("uid"));
					pinglunlist.add(bean);
				}

				// A new adapter is built on every successful load instead of notifying the old
				// one.
				adapter = new YiYuanXiangQing_PingJiaAdapter(this, pinglunlist);
				listview.setAdapter(adapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pulltorefreshlistview.onPullDownRefreshComplete();
		pulltorefreshlistview.onPullUpRefreshComplete();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		pulltorefreshlistview.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// Callers pass System.currentTimeMillis(), so in practice the formatted branch runs.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 确认对话框返回确定后提交评论
		if (resultCode == 100 && requestCode == 300) {
			setPinlun();
		}
	}

	/**
	 * Sends uid, hid and the text as form parameters. Its 50000 ms timeout is ten times the list
	 * request's 5000 ms.
	 */
	public void setPinlun() {
		MyApplication app = (MyApplication) getApplication();
		if (!app.isNetworkConnected()) {
			Toast.makeText(this, "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT).show();
			return;
		}
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configRequestExecutionRetryCount(0);
		finalHttp.configTimeout(50000);
		final LoadDialog dialog = new LoadDialog(YiYuanPingLunActivity.this);
		dialog.show();
		AjaxParams params = new AjaxParams();
		// Appending "" turns the numeric user ID into the string the parameters need.
		params.put("uid", MyApplication.getInstance().getUserID() + "");
		params.put("hid", hid + "");
		params.put("content", pinglun_et.getText().toString());
		finalHttp.post("http://www.service.example/interface/json_comment_h.php?act=submit", params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.dismiss();
				Toast.makeText(YiYuanPingLunActivity.this, "网络缓慢，请重试。", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(final String response) {
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					int state = jsonObject.optInt("state");
					// Only state 1 counts as posted: it reloads the list and clears the input,
					// while any other state keeps the text so the user can try again.
					if (state == 1) {
						Toast.makeText(YiYuanPingLunActivity.this, "评论成功!", Toast.LENGTH_SHORT).show();
						downrefsh();
						pinglun_et.setText("");
					} else {
						Toast.makeText(YiYuanPingLunActivity.this, "评论失败!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable replies get the same message as a network failure.
					Toast.makeText(YiYuanPingLunActivity.this, "网络缓慢，请重试。", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
}

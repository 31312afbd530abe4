/*
 * Fetches a list of BaoXianBean items as JSON and shows them in a PullToRefreshListView; tapping a
 * row opens BaoxianXiangqingActivity with that item's id. onCreate wires the views, configures the
 * refresh widget, then calls downrefsh at once. downrefsh checks connectivity, shows a LoadDialog
 * and sends a GET through FinalHttp. On success parserJSON rebuilds the shared baoxians list,
 * installs a new adapter and ends the refresh indicators; on failure only the indicators, the time
 * label and a toast change. While MyApplication's getBaoXian flag is false, a parse also schedules
 * a one-off popup and sets the flag.
 */
package com.melvetra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.adapter.BaoXianAdapter;
import com.melvetra.app.bean.BaoXianBean;
import com.melvetra.app.pullrefresh.PullToRefreshBase;
import com.melvetra.app.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.melvetra.app.pullrefresh.PullToRefreshListView;
import com.melvetra.app.view.LoadDialog;
import com.privito.taojiankang.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoXianActivity extends BaseActivity {
	ListView listview;
	PullToRefreshListView pulltorefreshlistview;
	private LinearLayout fanhui_linear;
	private ImageView fanhui_img;
	private TextView name_tv;
	/**
	 * Label format has month, day, hour and minute but no year.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Shared by the adapter and the row click handler; parserJSON clears and refills it on each
	 * response.
	 */
	List<BaoXianBean> baoxians = new ArrayList<BaoXianBean>();
	BaoXianAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baoxian_activity);
		initView();
		initPull();
		downrefsh();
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
		name_tv.setText("保险");
		pulltorefreshlistview = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		pulltorefreshlistview.setPullRefreshEnabled(false);
		listview = pulltorefreshlistview.getRefreshableView();
		listview.setVerticalScrollBarEnabled(false);
		listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Only the id is passed, under the key "id", which the detail screen reads back
				// and uses to fetch the rest itself.
				bundle.putString("id", baoxians.get(position).getId());
				intent.putExtras(bundle);
				intent.setClass(BaoXianActivity.this,
						BaoxianXiangqingActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * All three pull modes are switched off, so the list is loaded by the explicit downrefsh call
	 * in onCreate; the listener still routes both directions to the same full reload.
	 */
	private void initPull() {
		pulltorefreshlistview.setPullLoadEnabled(false);
		pulltorefreshlistview.setPullRefreshEnabled(false);
		pulltorefreshlistview.setScrollLoadEnabled(false);
		// 设置上拉下拉刷新监听器
		pulltorefreshlistview
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						downrefsh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						downrefsh();
					}
				});
		// 刷新上次刷新的时间
		setLastUpdateTime();
	}

	/**
	 * With no network it ends both refresh states and shows a toast instead of requesting;
	 * otherwise the dialog shown here is dismissed by both the failure and the success callback.
	 */
	public void downrefsh() {
		if (!((MyApplication) getApplication()).isNetworkConnected()) {
			pulltorefreshlistview.onPullDownRefreshComplete();
			pulltorefreshlistview.onPullUpRefreshComplete();
			Toast.makeText(this, "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT).show();
		} else {
			final LoadDialog dialog = new LoadDialog(this);
			dialog.show();
			FinalHttp finalHttp = new FinalHttp();
			// With zero retries and a 5000 ms timeout, an unreachable server reaches onFailure
			// after about five seconds instead of retrying.
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			finalHttp.get(
					"http://www.server.example/interface/json_safe.php?act=list",
					new AjaxCallBack<String>() {
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							dialog.dismiss();
							pulltorefreshlistview.onPullDownRefreshComplete();
							pulltorefreshlistview.onPullUpRefreshComplete();
							setLastUpdateTime();
							Toast.makeText(BaoXianActivity.this,
									"亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
						}

						public void onStart() {
						}

						public void onSuccess(String t) {
							Log.w("response", t);
							// The dialog closes before parsing, so it goes away even if the body
							// is not valid JSON.
							dialog.dismiss();
							parserJSON(t);
						}
					});
		}
	}

	/**
	 * The list is cleared before the state check, so a response whose state is not 1 leaves it
	 * empty without touching the refresh indicators or the time label.
	 */
	public void parserJSON(String t) {
		baoxians.clear();
		try {
			JSONObject o = new JSONObject(t);
			int state = o.optInt("state");
			if(state==1){
				JSONArray list = o.optJSONArray("list");
				// A missing "list" array gives null, which the loop condition turns into zero
				// items.
				for (int i = 0; list != null && i < list.length(); i++) {
					// getJSONObject throws if an element is not an object, which jumps to the
					// catch, shows the network toast and keeps the items added so far.
					JSONObject jo = list.getJSONObject(i);
					BaoXianBean bean = new BaoXianBean();
					bean.setId(jo.optString("id"));
					bean.setKeywords(jo.optString("keywords"));
					bean.setMobile(jo.optString("mobile"));
					bean.setPicurl(jo.optString("picurl"));
					bean.setTitle(jo.optString("title"));
					baoxians.add(bean);
				}
				// A fresh adapter is built on every successful response instead of notifying the
				// previous one.
				adapter = new BaoXianAdapter(BaoXianActivity.this, baoxians);
				listview.setAdapter(adapter);
				pulltorefreshlistview.onPullDownRefreshComplete();
				pulltorefreshlistview.onPullUpRefreshComplete();
				setLastUpdateTime();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(BaoXianActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
		}
		// Runs whether or not parsing succeeded. The flag is set right away, so later parses skip
		// the popup. The 1000 ms delay lets the screen settle first, and isFinishing keeps the
		// popup off an activity that is already closing.
		if (!MyApplication.getInstance().getBaoXian()) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (!isFinishing()) {
						initMaiBaoXianPopupWindow();
					}
				}
			}, 1000);
			MyApplication.getInstance().setBaoXian(true);
		}
	}

	private void setLastUpdateTime() {
		pulltorefreshlistview.setLastUpdatedLabel(formatDateTime(System.currentTimeMillis()));
	}

	/**
	 * A zero timestamp yields an empty label; callers here always pass the current time.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	PopupWindow popupwindow;

	/**
	 * The popup is placed at the top of name_tv's window, shifted down by a third of the screen
	 * width; for example, a 1080 px wide display gives 360 px.
	 */
	private void initMaiBaoXianPopupWindow() {
		View customView = getLayoutInflater().inflate(
				R.layout.maibaoxian_popuwindow, null, false);
		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		customView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		int measuredWidth = customView.getMeasuredWidth();
		int measuredHeight = customView.getMeasuredHeight();
		int[] location = new int[2];
		// A non-null background lets outside touches and the back key dismiss a focusable
		// PopupWindow on older Android versions.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setOutsideTouchable(true);
		popupwindow.setFocusable(true);
		customView.getLocationOnScreen(location);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		popupwindow.showAtLocation(name_tv, Gravity.TOP, 0, width / 3);
		// Any touch on the popup content dismisses it; returning false lets the event keep
		// propagating.
		customView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				popupwindow.dismiss();

				return false;
			}
		});
	}
}

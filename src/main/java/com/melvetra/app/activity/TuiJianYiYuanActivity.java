/*
 * Loads recommended hospitals for the current city as soon as the screen opens and shows them in a
 * pull-to-refresh list whose pull modes are all turned off. onCreate calls initView, initValue,
 * initPull and then downrefsh. downrefsh sends a GET with the city code, and parserJSON replaces
 * the contents of yiyuans and binds a new adapter to the list. The back bar finishes the activity,
 * and the title text is fixed.
 */
package com.melvetra.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.adapter.ShouyeXuYaoAdapter;
import com.melvetra.app.bean.ShouyeXuYaoBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuiJianYiYuanActivity extends BaseActivity {
	private ImageView fanhui_img;
	private LinearLayout fanhui_linear;
	ListView listview;
	PullToRefreshListView pulltorefreshlistview;
	private TextView name_tv;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	ShouyeXuYaoAdapter adapter;
	List<ShouyeXuYaoBean> yiyuans=new ArrayList<ShouyeXuYaoBean>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tuijianyiyuan_activity);
		initView();
		initValue();
		initPull();
		// The request runs last, because its callbacks and parser use the list view from initView
		// and the label set up in initPull.
		downrefsh();
	}

	

	
	
	public void initView() {
		name_tv=(TextView)findViewById(R.id.name_tv);
		fanhui_img = (ImageView) findViewById(R.id.fanhui_img);
		fanhui_linear = (LinearLayout) findViewById(R.id.fanhui_linear);
		fanhui_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name_tv.setText("推荐医院");
		
		pulltorefreshlistview = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		// Pull-to-refresh is off here and again in initPull, so the list reloads only through the
		// automatic request in onCreate.
		pulltorefreshlistview.setPullRefreshEnabled(false);
		listview = pulltorefreshlistview.getRefreshableView();
		listview.setVerticalScrollBarEnabled(false);
	}
	

	public void initValue() {
		
	}

	
	

	/**
	 * Turns off all three load modes, so the listener fires only if a mode is enabled again; both
	 * directions would rerun the same full request. The label is stamped with the setup time.
	 */
	private void initPull() {

		pulltorefreshlistview.setPullLoadEnabled(false);
		pulltorefreshlistview.setPullRefreshEnabled(false);
		pulltorefreshlistview.setScrollLoadEnabled(false);
		pulltorefreshlistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉 下来刷新
						downrefsh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 实现上拉加载时的逻辑代码
						downrefsh();
					}
				});
		setLastUpdateTime();
	}
	
	

	



	public void downrefsh() {

		boolean net = ((MyApplication) getApplication())
				.isNetworkConnected();
		// Offline, the indicators are reset and a toast is shown; no request is made and the list
		// stays empty on first open.
		if (!net) {
			pulltorefreshlistview.onPullDownRefreshComplete();
			pulltorefreshlistview.onPullUpRefreshComplete();
			Toast.makeText(this, "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT).show();
		} else {
			final LoadDialog dialog = new LoadDialog(this);
			dialog.show();
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			// The city code is appended to the query string as it is, under the parameter name
			// citycoty; there is no params object, and a 5000 ms timeout with no retries applies.
			finalHttp.get("http://www.hospital-service.example/interface/json_hospital.php?act=tuijian&citycoty="+MyApplication.getInstance().getcitycode(),new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					pulltorefreshlistview.onPullDownRefreshComplete();
					pulltorefreshlistview.onPullUpRefreshComplete();
					// On failure the label is set to the failure time and the dialog is closed;
					// any rows already shown stay in place.
					setLastUpdateTime();
					dialog.dismiss();
					Toast.makeText(TuiJianYiYuanActivity.this, "亲,网络异常了,请重试!",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String strMsg) {
					Log.w("response", strMsg);
					dialog.dismiss();
					parserJSON(strMsg);

				}
			});
		}
	}

	public void parserJSON(String response) {
		// The indicators are reset before parsing, so they end their refresh even when parsing
		// fails or the state is not 1.
		pulltorefreshlistview.onPullDownRefreshComplete();
		pulltorefreshlistview.onPullUpRefreshComplete();
		try {
			JSONObject jsonObject=new JSONObject(response);
			// optInt defaults to 0 for a missing or non-numeric "state", which leaves the previous
			// list in place.
			int state=jsonObject.optInt("state");
			if(state==1){
				// The list is cleared only on a state-1 response, so it holds exactly the entries
				// of the latest successful load.
				yiyuans.clear();
				JSONArray listarray=jsonObject.optJSONArray("list");
				// An empty "list" array leaves yiyuans empty, and the adapter bound below then
				// shows no rows.
				for(int i=0;i<listarray.length();i++){
					JSONObject object=listarray.optJSONObject(i);
					ShouyeXuYaoBean bean=new ShouyeXuYaoBean();
					bean.setFeature(object.optString("description"));
					bean.setId(object.optString("id"));
					bean.setKeywords(object.optString("keywords"));
					bean.setKind(object.optString("kind"));
					bean.setPhone(object.optString("phone"));
					bean.setPicurl(object.optString("picurl"));
					// Each entry gets the same seven string fields, with optString supplying ""
					// for any missing key.
					bean.setTitle(object.optString("title"));
					yiyuans.add(bean);
				}
				// A new adapter wraps the same list object on each load.
				adapter=new ShouyeXuYaoAdapter(this, yiyuans);
				listview.setAdapter(adapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		pulltorefreshlistview.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// The only caller passes the current clock time, so the empty-string result comes only
		// from an explicit 0.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	
	
	
}

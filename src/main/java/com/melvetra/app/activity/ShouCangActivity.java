/*
 * Shows the current user's favourite hospitals in a pull-to-refresh swipe list and lets a row's
 * right-side action remove one. downrefsh loads the list for the user ID; it runs once from
 * onCreate and again on every pull. Each successful load has parserJSON rebuild shoucangs, the
 * adapter and its delete handler. A delete sends a request to the server and, without waiting for
 * the answer, drops the row from the view and from shoucangs. Every path through a load completes
 * both the pull-down and pull-up indicators, so the view never stays in its refreshing state.
 */
package com.melvetra.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.adapter.ShouCangAdapter;
import com.melvetra.app.bean.ShouyeXuYaoBean;
import com.melvetra.app.pullrefresh.PullToRefreshBase;
import com.melvetra.app.pullrefresh.PullToRefreshScrollViewSwipeListView;
import com.melvetra.app.view.LoadDialog;
import com.melvetra.app.view.ScrollViewSwipeListView;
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

public class ShouCangActivity extends BaseActivity {
	private ImageView fanhui_img;
	private LinearLayout fanhui_linear;
	private TextView name_tv;
	private PullToRefreshScrollViewSwipeListView mPullScrollView;
	private ScrollViewSwipeListView mListView;
	/**
	 * Formats as month-day plus hour:minute on a 24-hour clock, with no year.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	ShouCangAdapter adapter;
	/**
	 * Backing data for the adapter; the delete handler indexes into it by row position, so it has
	 * to stay in step with the rows shown.
	 */
	List<ShouyeXuYaoBean> shoucangs = new ArrayList<ShouyeXuYaoBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoucang_activity);

		initView();
		initValue();
		// initPull needs mPullScrollView, which initView assigns, so the order matters; downrefsh
		// then does the first load.
		initPull();
		downrefsh();
	}

	public void initView() {
		name_tv = (TextView) this.findViewById(R.id.name_tv);
		fanhui_img = (ImageView) this.findViewById(R.id.fanhui_img);
		fanhui_linear = (LinearLayout) this.findViewById(R.id.fanhui_linear);
		fanhui_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name_tv.setText("收藏医院");
		mPullScrollView = (PullToRefreshScrollViewSwipeListView)findViewById(R.id.myScrollView);
		mListView = mPullScrollView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		
	}
	
	public void initValue() {
		
	}
	
	private void initPull() {
		// Only pull-down is enabled. The pull-up handler below also calls downrefsh, so a pull-up
		// would reload the whole list rather than append to it.
		mPullScrollView.setPullLoadEnabled(false);
		mPullScrollView.setPullRefreshEnabled(true);
		mPullScrollView.setScrollLoadEnabled(false);

		mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollViewSwipeListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollViewSwipeListView> refreshView) {
				downrefsh();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollViewSwipeListView> refreshView) {
				downrefsh();
			}
		});
		// The label is also refreshed in onFailure but not on success, so it shows the time of
		// setup or of the last failed load.
		setLastUpdateTime();
	}

	public void downrefsh() {
		// With no connection no request is sent, but both indicators are still completed so a pull
		// gesture ends cleanly.
		if (!((MyApplication) getApplication()).isNetworkConnected()) {
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			Toast.makeText(this, "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT).show();
		} else {
			final LoadDialog dialog = new LoadDialog(ShouCangActivity.this);
			dialog.show();
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5 * 1000);
			// The user ID is read on each call, so every refresh lists favourites for whoever is
			// current at that moment.
			finalHttp.get("http://www.hospital-api.example/interface/json_favor.php?act=list&uid="+MyApplication.getInstance().getUserID(),
					new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							mPullScrollView.onPullDownRefreshComplete();
							mPullScrollView.onPullUpRefreshComplete();
							setLastUpdateTime();
							dialog.dismiss();
							Toast.makeText(ShouCangActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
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
	}
	
	public void parserJSON(String t){
		try{
			JSONObject json = new JSONObject(t);
			// A state other than 1 leaves shoucangs and the adapter as they were, then falls
			// through to complete both indicators.
			if(json.optInt("state") ==1 ){
				JSONArray list = json.optJSONArray("list");
				shoucangs.clear();
				for(int i = 0 ; i < list.length() ; i++){
					JSONObject o = list.optJSONObject(i);
					ShouyeXuYaoBean bean = new ShouyeXuYaoBean();
					
					// The description field is stored via setFeature. optString turns missing keys
					// into empty strings rather than nulls.
					bean.setFeature(o.optString("description"));
					bean.setId(o.optString("id"));
					bean.setKeywords(o.optString("keywords"));
					bean.setKind(o.optString("kind"));
					bean.setPhone(o.optString("phone"));
					bean.setPicurl(o.optString("picurl"));
					bean.setTitle(o.optString("title"));
					bean.setHid(o.optString("hid"));
					bean.setPosttime(o.optString("posttime"));
					
					shoucangs.add(bean);
				}
				
				// A new adapter and handler are built on each successful load, so the handler
				// works on this load's shoucangs and adapter.
				adapter = new ShouCangAdapter(ShouCangActivity.this, shoucangs);
				mListView.setAdapter(adapter);
				
				adapter.setOnRightItemClickListener(new ShouCangAdapter.onRightItemClickListener() {
					
					@Override
					public void onRightItemClick(View v, int position) {
						
						// The delete request uses the favourite's id field, not hid.
						String id = shoucangs.get(position).getId();
						FinalHttp finalHttp = new FinalHttp();
						finalHttp.configRequestExecutionRetryCount(0);
						finalHttp.configTimeout(5 * 1000);
						finalHttp.get("http://www.hospital-api.example/interface/json_favor.php?act=del&id="+id,
								new AjaxCallBack<String>() {
									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										Toast.makeText(ShouCangActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onStart() {
									}
									
									@Override
									public void onSuccess(String t) {
									}
								});
						// The row is removed locally without waiting for the server's answer
						mListView.deleteItem(mListView.getChildAt(position));
						// Removing by index shifts later entries down by one; notifyDataSetChanged
						// then makes the adapter match the shorter list.
						shoucangs.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
				
			}
			// Runs for both state 1 and other states. A JSONException skips it, but the catch
			// completes the indicators too.
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
		}catch(JSONException e){
			e.printStackTrace();
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			Toast.makeText(ShouCangActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void setLastUpdateTime() {
		// formatDateTime gives an empty string only for a time of 0; otherwise it formats the
		// current time with mDateFormat.
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}
	
	private String formatDateTime(long time) {
		// A time of 0 produces an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
}

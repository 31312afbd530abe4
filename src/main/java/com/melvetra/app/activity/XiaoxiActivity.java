/*
 * Shows the current user's message list. onCreate builds the views, sets up the pull-to-refresh
 * wrapper and calls downrefsh at once. downrefsh checks connectivity, shows a LoadDialog and
 * requests the list for the user's id. On a response, entries cached under json_xiaoxi are parsed
 * into xiaoxis first. parserJSON then replaces them with the fresh list, writes the response back
 * to that cache and binds a new XiaoxiAdapter. xiaoxis is the one list that both parsers fill and
 * that item deletion edits.
 */
package com.melvetra.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.adapter.XiaoxiAdapter;
import com.melvetra.app.adapter.XiaoxiAdapter.onRightItemClickListener;
import com.melvetra.app.bean.XiaoxiBean;
import com.melvetra.app.pullrefresh.PullToRefreshBase;
import com.melvetra.app.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.melvetra.app.pullrefresh.PullToRefreshScrollViewSwipeListView;
import com.melvetra.app.view.LoadDialog;
import com.melvetra.app.view.ScrollViewSwipeListView;
import com.privito.taojiankang.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoxiActivity extends BaseActivity{
	/**
	 * Outer pull wrapper; mListView is the list inside it, taken from getRefreshableView in
	 * initView, so initView must run before initPull and downrefsh.
	 */
	private PullToRefreshScrollViewSwipeListView mPullScrollView;
	private ScrollViewSwipeListView mListView;
	private ImageView fanhui_img;
	private LinearLayout fanhui_linear;
	private TextView name_tv;
	
	XiaoxiAdapter adapter;
	/**
	 * Pattern gives month-day and hour:minute for the last-updated label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	/**
	 * Parsed messages, cleared and refilled on each successful response.
	 */
	List<XiaoxiBean> xiaoxis = new ArrayList<XiaoxiBean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiaoxi_activity);
		initView();
		initPull();
		downrefsh();
	}
	
	public void initView(){
		name_tv=(TextView) findViewById(R.id.name_tv);
		fanhui_img=(ImageView) findViewById(R.id.fanhui_img);
		fanhui_linear=(LinearLayout) findViewById(R.id.fanhui_linear);
		fanhui_linear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name_tv.setText("消息");
		
		mPullScrollView = (PullToRefreshScrollViewSwipeListView) findViewById(R.id.myScrollView);
		mListView = mPullScrollView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
	}
	
	private void initPull() {
		// All three modes are switched off here, yet the listener below still routes both pull
		// directions to downrefsh.
		mPullScrollView.setPullLoadEnabled(false);
		mPullScrollView.setPullRefreshEnabled(false);
		mPullScrollView.setScrollLoadEnabled(false);
		mPullScrollView.setOnRefreshListener(new OnRefreshListener<ScrollViewSwipeListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollViewSwipeListView> refreshView) {
				downrefsh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollViewSwipeListView> refreshView) {
				downrefsh();
			}
		});
		// Stamps the label with the current time before any data arrives.
		setLastUpdateTime();
	}
	
	//下拉刷新方法
	public void downrefsh(){
		boolean isNetworkConnected = ((MyApplication) getApplication())
				.isNetworkConnected();
		// Without a network the refresh indicators are ended and a toast is shown, so no dialog or
		// request starts.
		if (!isNetworkConnected) {
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			Toast.makeText(XiaoxiActivity.this, "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT)
					.show();
		} else {
			final LoadDialog dialog = new LoadDialog(this);
			dialog.show(); 
			FinalHttp finalHttp=new FinalHttp();
			// No retries and a 5000 ms timeout, so a slow server reaches onFailure after about
			// five seconds, with the dialog up until then.
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			finalHttp.get("https://www.shop-app.example/interface/json_news.php?act=list&uid="+MyApplication.getInstance().getUserID(), new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Failure ends both refresh indicators, stamps the time and dismisses the
					// dialog; xiaoxis and the adapter stay as they were.
					mPullScrollView.onPullDownRefreshComplete();
					mPullScrollView.onPullUpRefreshComplete();
					setLastUpdateTime();
					dialog.dismiss();
					Toast.makeText(XiaoxiActivity.this, "亲,网络异常了,请重试!",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() {
					
				}

				@Override
				public void onSuccess(String t) {
					Log.w("response", t);
					// Cleared before the cache is read so cached entries do not pile onto earlier
					// ones.
					xiaoxis.clear();
					dialog.dismiss();
					try {
						// If getDiskCache throws IOException the cached step is skipped and only
						// the fresh response is used.
						String cache = MyApplication.getInstance().getDiskCache("json_xiaoxi");
						parserJSON2(cache);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Runs last: when state is 1 it clears the cached entries again and uses the
					// new ones, otherwise xiaoxis keeps whatever the cache supplied.
					parserJSON(t);
				}
			});
		}
	}
	
	/**
	 * Appends entries from a cached response to xiaoxis without clearing it and without touching
	 * the adapter or refresh views. A state other than 1 adds nothing, and malformed JSON is
	 * caught and printed. Each entry takes id, posttime, title and url, with optString giving an
	 * empty string for a missing key.
	 */
	public void parserJSON2(String t){
		try {
			JSONObject root = new JSONObject(t);
			if(root.optInt("state")==1){
				JSONArray list = root.optJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject jo = list.getJSONObject(i);
					XiaoxiBean bean = new XiaoxiBean();
					bean.setId(jo.optString("id"));
					bean.setPosttime(jo.optString("posttime"));
					bean.setTitle(jo.optString("title"));
					bean.setUrl(jo.optString("url"));
					xiaoxis.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses a fresh response, where only state 1 counts as success: the list is rebuilt, the raw
	 * text is saved under json_xiaoxi for the next downrefsh, a new adapter is bound and the
	 * refresh indicators end.
	 */
	public void parserJSON(String t){
		try {
			JSONObject root = new JSONObject(t);
			if(root.optInt("state")==1){
				xiaoxis.clear(); //新列表代替缓存的列表
				JSONArray list = root.optJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject jo = list.getJSONObject(i);
					XiaoxiBean bean = new XiaoxiBean();
					bean.setId(jo.optString("id"));
					bean.setPosttime(jo.optString("posttime"));
					bean.setTitle(jo.optString("title"));
					bean.setUrl(jo.optString("url"));
					xiaoxis.add(bean);
				}
				try {
					// Saved only after every entry parsed, so a JSONException partway through the
					// list jumps to the catch and leaves the previous cache in place.
					MyApplication.getInstance().setDiskCache("json_xiaoxi", t);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A new adapter is created on every successful load, and the delete listener is
				// attached to it again.
				adapter = new XiaoxiAdapter(XiaoxiActivity.this, xiaoxis);
				mListView.setAdapter(adapter);
				adapter.setOnRightItemClickListener(new onRightItemClickListener() {
					
					@Override
					public void onRightItemClick(View v, int position) {
						// Removes the row view first, then the bean at the same position, then
						// notifies the adapter so the list redraws. Example: deleting position 2
						// of 5 leaves 4 entries, and the former position 3 becomes 2.
						mListView.deleteItem(mListView.getChildAt(position));
						xiaoxis.remove(position);
						adapter.notifyDataSetChanged();
					}
				});
				mPullScrollView.onPullDownRefreshComplete();
				mPullScrollView.onPullUpRefreshComplete();
				setLastUpdateTime();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// Zero means no time and yields an empty label instead of the epoch.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

}

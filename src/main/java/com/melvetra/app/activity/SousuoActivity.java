/*
 * Runs a keyword search and shows the results in four sections inside a scroll view. Tapping the
 * search bar calls downrefsh, which checks the network, posts the trimmed keyword with the
 * application's city code, and hands the response body to parserJSON. parserJSON refills the four
 * shared lists from the hospital, section, doctor and maintype arrays and binds a fresh adapter to
 * each section's list view. Touch dispatch is watched so that a tap outside the focused EditText
 * hides the soft keyboard. initView must have run before any request, because the callbacks and
 * the parser use the views it looks up.
 */
package com.melvetra.app.activity;

import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.adapter.ShouyeXuYaoAdapter;
import com.melvetra.app.bean.ShouyeXuYaoBean;
import com.melvetra.app.pullrefresh.PullToRefreshBase;
import com.melvetra.app.pullrefresh.PullToRefreshScrollView;
import com.melvetra.app.view.LoadDialog;
import com.melvetra.app.view.MyListView;
import com.privito.taojiankang.R;
import com.fenrilio.helper.bound.BoundViewHelper;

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

public class SousuoActivity extends BaseActivity {
	private ImageView fanhui_img;
	private LinearLayout fanhui_linear;
	ListView listview;
	private EditText search_et;
	private LinearLayout sousuo_linear;
	private LinearLayout yiyuan_linear,keshi_linear,yisheng_linear,jibing_linear;
	private MyListView yiyuanlistview,keshilistview,yishenglistview,jibinglistview;
	/**
	 * Formats the last-updated label as month-day hour:minute in the default locale and time zone;
	 * for example, March 5 at 14:07 becomes "03-05 14:07".
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private PullToRefreshScrollView myScrollView;
	private ScrollView scrollView;
	ShouyeXuYaoAdapter yiyuanadapter,keshiadapter,yishengadapter,jibingadapter;
	/**
	 * These four lists belong to the activity and are reused across searches; parserJSON clears
	 * each one before refilling it, so each holds only the latest search's entries for its
	 * section.
	 */
	List<ShouyeXuYaoBean> yiyuans=new ArrayList<ShouyeXuYaoBean>();
	List<ShouyeXuYaoBean> keshis=new ArrayList<ShouyeXuYaoBean>();
	List<ShouyeXuYaoBean> yishengs=new ArrayList<ShouyeXuYaoBean>();
	List<ShouyeXuYaoBean> jibings=new ArrayList<ShouyeXuYaoBean>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sousuo_activity);
		// Only the views are set up here, so nothing is requested when the screen opens; results
		// appear after the search bar is tapped.
		initView();
	}

	
	
	public void initView() {
		search_et=(EditText)findViewById(R.id.search_et);
		fanhui_img = (ImageView) findViewById(R.id.fanhui_img);
		sousuo_linear=(LinearLayout)findViewById(R.id.sousuo_linear);
		// Each tap sends a new request and shows a new loading dialog, even if an earlier request
		// is still pending.
		sousuo_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downrefsh();
			}
		});
		fanhui_linear = (LinearLayout) findViewById(R.id.fanhui_linear);
		
		fanhui_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SousuoActivity.this.finish();
			}
		});
		myScrollView = (PullToRefreshScrollView) findViewById(R.id.myScrollView);
		// With pull-to-refresh off, the wrapper acts as a plain scroll view; the refresh-complete
		// calls elsewhere only reset its indicator state.
		myScrollView.setPullRefreshEnabled(false);
		scrollView = myScrollView.getRefreshableView();
		scrollView.setVerticalScrollBarEnabled(false);
		// The search layout is inflated with no parent and passed through the two helpers before
		// it is attached, so it is already processed by the time it joins the scroll view.
		View view = LayoutInflater.from(this).inflate(R.layout.search_layout, null);
		BoundViewHelper.boundView(this, MyApplication.screenHelper.loadView((ViewGroup) view));
		// 添加到 scrollview
		scrollView.addView(view);
		// These lookups go through the inflated view because the section lists and containers live
		// in search_layout, not in the activity's own content view.
		yiyuanlistview = (MyListView) view.findViewById(R.id.yiyuanlistview);
		keshilistview=(MyListView)view.findViewById(R.id.keshilistview);
		yishenglistview=(MyListView)view.findViewById(R.id.yishenglistview);
		jibinglistview=(MyListView)view.findViewById(R.id.jibinglistview);
		// Each of these four containers wraps one result section; parserJSON shows or hides the
		// whole container depending on whether that section has entries.
		yiyuan_linear=(LinearLayout)view.findViewById(R.id.yiyuan_linear);
		keshi_linear=(LinearLayout)view.findViewById(R.id.keshi_linear);
		yisheng_linear=(LinearLayout)view.findViewById(R.id.yisheng_linear);
		jibing_linear=(LinearLayout)view.findViewById(R.id.jibing_linear);
	}

	public void initValue() {

	}

	
	/**
	 * Turns off all three load modes, so the listener below fires only if a mode is enabled again;
	 * both pull directions would then rerun the same full search rather than page through results.
	 */
	private void initPull() {

		myScrollView.setPullLoadEnabled(false);
		myScrollView.setPullRefreshEnabled(false);
		myScrollView.setScrollLoadEnabled(false);
		myScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// 下拉 下来刷新
				downrefsh();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// 实现上拉加载时的逻辑代码
				downrefsh();
			}
		});
		// Stamps the label with the time this setup ran; later stamps happen only on request
		// failure.
		setLastUpdateTime();
	}
	
	

	



	/**
	 * Offline, it resets the refresh indicators and shows a toast without sending anything.
	 * Online, it shows a loading dialog and sends one POST through a new FinalHttp instance built
	 * for this call.
	 */
	public void downrefsh() {

		if (!((MyApplication) getApplication()).isNetworkConnected()) {
			myScrollView.onPullDownRefreshComplete();
			myScrollView.onPullUpRefreshComplete();
			Toast.makeText(this, "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT).show();
		} else {
			final LoadDialog dialog = new LoadDialog(this);
			dialog.show();
			FinalHttp finalHttp = new FinalHttp();
			// With zero retries, a failed attempt goes straight to onFailure instead of being sent
			// again.
			finalHttp.configRequestExecutionRetryCount(0);
			// Requests that take longer than 5000 ms are treated as failures.
			finalHttp.configTimeout(5000);
			AjaxParams params=new AjaxParams();
			// The keyword is trimmed, so "  heart " is sent as "heart"; an empty field is still
			// sent, as an empty keyword.
			params.put("keyword", search_et.getText().toString().trim());
			params.put("citycode", MyApplication.getInstance().getcitycode());
			finalHttp.post("http://www.hospital-service.example/interface/json_search.php?act=find",params,new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					// On failure the indicators are reset, the label is set to the failure time
					// and the dialog is closed, while earlier results stay on screen.
					myScrollView.onPullDownRefreshComplete();
					myScrollView.onPullUpRefreshComplete();
					setLastUpdateTime();
					dialog.dismiss();
					Toast.makeText(SousuoActivity.this, "亲,网络异常了,请重试!",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String t) {
					// Logs the whole response body at warn level under the tag "response".
					Log.w("response", t);
					// The dialog is dismissed before parsing, so it closes whatever the parser
					// then does with the body.
					dialog.dismiss();
					parserJSON(t);

				}
			});
		}
	}

	/**
	 * Only state 1 changes anything; any other state keeps the previous results on screen. For
	 * each section the list is cleared and refilled, then a new adapter is set. A section's header
	 * is made visible only when its array has entries; an empty array hides that header, and with
	 * it the stale rows of the earlier search.
	 */
	public void parserJSON(String response) {
		try {
			JSONObject jsonObject=new JSONObject(response);
			// optInt returns 0 when "state" is missing or not numeric, so such a response takes
			// the path that leaves the screen unchanged.
			int state=jsonObject.optInt("state");
			if(state==1){
				JSONArray yiyuanlist=jsonObject.optJSONArray("hospital");
				yiyuans.clear();
				// A single variable is reused, but each entry gets a new bean, so the list items
				// never share an instance.
				ShouyeXuYaoBean bean=null;
				
				if(yiyuanlist.length()>0){
					yiyuan_linear.setVisibility(View.VISIBLE);
					for(int i=0;i<yiyuanlist.length();i++){
						JSONObject object=yiyuanlist.optJSONObject(i);
						bean=new ShouyeXuYaoBean();
						// Seven string fields are copied, with the server's "description" stored
						// as the feature. optString yields "" for a missing key, so an entry
						// without "phone" gets an empty phone.
						bean.setFeature(object.optString("description"));
						bean.setId(object.optString("id"));
						bean.setKeywords(object.optString("keywords"));
						bean.setKind(object.optString("kind"));
						bean.setPhone(object.optString("phone"));
						bean.setPicurl(object.optString("picurl"));
						bean.setTitle(object.optString("title"));
						yiyuans.add(bean);
					}
					
					
					
						// A new adapter is built around the same list object on every search
						// instead of reusing the previous one.
						yiyuanadapter=new ShouyeXuYaoAdapter(this, yiyuans);
						yiyuanlistview.setAdapter(yiyuanadapter);
					
				}else{
					yiyuan_linear.setVisibility(View.GONE);
				}
				
				JSONArray keshilist=jsonObject.optJSONArray("section");
				keshis.clear();
				if(keshilist.length()>0){
					keshi_linear.setVisibility(View.VISIBLE);
					for(int i=0;i<keshilist.length();i++){
						JSONObject object=keshilist.optJSONObject(i);
						bean=new ShouyeXuYaoBean();
						bean.setFeature(object.optString("description"));
						bean.setId(object.optString("id"));
						bean.setKeywords(object.optString("keywords"));
						bean.setKind(object.optString("kind"));
						bean.setPhone(object.optString("phone"));
						bean.setPicurl(object.optString("picurl"));
						bean.setTitle(object.optString("title"));
						keshis.add(bean);
					}
					keshiadapter=new ShouyeXuYaoAdapter(this, keshis);
					keshilistview.setAdapter(keshiadapter);
				}else{
					keshi_linear.setVisibility(View.GONE);
				}
				
				JSONArray yishenglist=jsonObject.optJSONArray("doctor");
				yishengs.clear();
				if(yishenglist.length()>0){
					yisheng_linear.setVisibility(View.VISIBLE);
					for(int i=0;i<yishenglist.length();i++){
						JSONObject object=yishenglist.optJSONObject(i);
						bean=new ShouyeXuYaoBean();
						bean.setFeature(object.optString("description"));
						bean.setId(object.optString("id"));
						bean.setKeywords(object.optString("keywords"));
						bean.setKind(object.optString("kind"));
						bean.setPhone(object.optString("phone"));
						bean.setPicurl(object.optString("picurl"));
						bean.setTitle(object.optString("title"));
						yishengs.add(bean);
					}
					yishengadapter=new ShouyeXuYaoAdapter(this, yishengs);
					yishenglistview.setAdapter(yishengadapter);
				}else{
					yisheng_linear.setVisibility(View.GONE);
				}
				
				JSONArray jibinglist=jsonObject.optJSONArray("maintype");
				jibings.clear();
				if(jibinglist.length()>0){
					jibing_linear.setVisibility(View.VISIBLE);
					for(int i=0;i<jibinglist.length();i++){
						JSONObject object=jibinglist.optJSONObject(i);
						bean=new ShouyeXuYaoBean();
						bean.setFeature(object.optString("description"));
						bean.setId(object.optString("id"));
						bean.setKeywords(object.optString("keywords"));
						bean.setKind(object.optString("kind"));
						bean.setPhone(object.optString("phone"));
						bean.setPicurl(object.optString("picurl"));
						bean.setTitle(object.optString("title"));
						jibings.add(bean);
					}
					jibingadapter=new ShouyeXuYaoAdapter(this, jibings);
					jibinglistview.setAdapter(jibingadapter);
				}else{
					jibing_linear.setVisibility(View.GONE);
				}
				// The refresh indicators are reset only on this state-1 path.
				myScrollView.onPullDownRefreshComplete();
				myScrollView.onPullUpRefreshComplete();
			}
			
		} catch (JSONException e) {
			// A body that is not valid JSON only prints a stack trace; views and lists keep their
			// previous contents.
			e.printStackTrace();
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		myScrollView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// Callers pass the current clock time, so the empty-string branch applies only to an
		// explicit 0.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Only ACTION_DOWN is checked, so the keyboard hides as soon as a touch starts outside the
		// field, whether it turns into a tap or a scroll.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			View v = getCurrentFocus();

			if (isShouldHideInput(v, ev)) {

				hideSoftInput(v.getWindowToken());
			}

		}

		// The event is always passed on, so the touched view still handles it after the keyboard
		// is hidden.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares the touch point with the focused EditText's bounds in window coordinates. For
	 * example, a field at left 20, top 100, 300 wide and 50 high spans (20,100) to (320,150): a
	 * touch at (150,120) is inside and returns false, while one at (150,200) returns true. The
	 * comparisons are strict, so a touch exactly on an edge counts as outside.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {

		if (v != null && v instanceof EditText) {

			int[] l = { 0, 0 };

			v.getLocationInWindow(l);

			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left

			+ v.getWidth();

			if (event.getX() > left && event.getX() < right

					&& event.getY() > top && event.getY() < bottom) {

				// 点击EditText的事件，忽略它。

				return false;

			} else {

				return true;

			}

		}

		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点

		return false;

	}

	// 获取InputMethodManager，隐藏软键盘

	private void hideSoftInput(IBinder token) {

		// A null token, such as from a view no longer attached to a window, makes this a no-op.
		if (token != null) {

			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			// HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
			im.hideSoftInputFromWindow(token,

			InputMethodManager.HIDE_NOT_ALWAYS);

		}

	}

}

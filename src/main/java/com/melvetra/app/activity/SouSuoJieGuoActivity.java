/*
 * Shows a list of results fetched by POST from one of two endpoints, chosen by the "type" extra,
 * and lets the user re-query with a sort key or filter values. onCreate reads the extras, picks
 * the URL, wires the views and calls downrefsh. downrefsh posts the id, the city code and the
 * current filter strings; parserJSON then rebuilds the result list, four option lists and their
 * adapters from the reply. Tapping a header bar moves the indicator and either toggles a dropdown
 * or re-queries at once. Each option picked stores its value in a filter field, empties the list,
 * closes the popup and calls downrefsh again, so choices build up until one is replaced.
 */
package com.melvetra.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.adapter.GonglisiliAdapter;
import com.melvetra.app.adapter.ShaiXuanAdapter;
import com.melvetra.app.adapter.ShouyeXuYaoAdapter;
import com.melvetra.app.bean.GongLisiliBean;
import com.melvetra.app.bean.ShaiXuanBean;
import com.melvetra.app.bean.ShouyeXuYaoBean;
import com.melvetra.app.pullrefresh.PullToRefreshBase;
import com.melvetra.app.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.melvetra.app.pullrefresh.PullToRefreshListView;
import com.melvetra.app.view.LoadDialog;
import com.melvetra.app.view.MyGridView;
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

public class SouSuoJieGuoActivity extends BaseActivity implements OnClickListener{

	/**
	 * Recreated on each successful parse and null until the first one, which is why the click
	 * handlers check it before notifyDataSetChanged.
	 */
	ShouyeXuYaoAdapter adapter;
	/**
	 * Label format for the last update time, e.g. 03-07 14:05.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	PullToRefreshListView pulltorefreshlistview;
	ListView listview;

	/**
	 * The filter grid adapters are built in parserJSON and bound to the grids when
	 * initm_ShaiXuanPopupWindowView builds the popup.
	 */
	private ShaiXuanAdapter shaixuanadapter;
	private ShaiXuanAdapter jiageadapter;
	private ShaiXuanAdapter servicesadapter;
	private GonglisiliAdapter gonglisiliadapter;
	
	private RelativeLayout sousuo_rel;
	private Bundle bundle;
	private ImageView fanhui_img;
	private LinearLayout fanhui_linear;
	private RelativeLayout zonghe_rel, liaoxiao_rel, shaixuan_rel;
	private View zonghe_view, liaoxiao_view, shaixuan_view;
	
	/**
	 * Rows shown in listview; cleared before each re-query so the list is empty while a request is
	 * in flight.
	 */
	List<ShouyeXuYaoBean> shouyexuyaobeans = new ArrayList<ShouyeXuYaoBean>();
	/**
	 * Option lists for the filter grids; a grid position indexes straight into the list its
	 * adapter was built over.
	 */
	private List<ShaiXuanBean> shaixuanbean = new ArrayList<ShaiXuanBean>();
	private List<ShaiXuanBean> servicess = new ArrayList<ShaiXuanBean>();
	private List<ShaiXuanBean> cost = new ArrayList<ShaiXuanBean>();
	/**
	 * Both popups are built anew each time they are opened, and set to null when an option or a
	 * touch closes them.
	 */
	PopupWindow zonghe_popuwindow;
	PopupWindow shaixuan_popuwindow;
	private List<GongLisiliBean> gonglisili_list = new ArrayList<GongLisiliBean>();

	/**
	 * Filter values sent with every request; each starts empty and keeps its last chosen value
	 * across requests.
	 */
	private String type_str = "",price1_str = "",price2_str = "",kind_str = "";
	private String id,level_str = "",service_str = "";
	/**
	 * urls stays empty when the "type" extra is neither "activity" nor "type".
	 */
	private String urls = "",type = "";
	
	/**
	 * Bundle.getString with a default value needs API level 12, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sousuo_jieguo_activity);
		bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id", "");
			type = bundle.getString("type", "");
		}
		if ("activity".equals(type)) {
			urls = "http://www.api-host.example/interface/json_activity.php?act=list";
		} else if ("type".equals(type)) {
			urls = "http://www.api-host.example/interface/json_search.php?act=section";
		}
		// initView must run first because initPull and downrefsh use pulltorefreshlistview, which
		// it looks up.
		initView();
		initValue();
		initPull();
		downrefsh();
	}
	
	/**
	 * 初始化view
	 */
	public void initView() {
		sousuo_rel = (RelativeLayout) findViewById(R.id.sousuo_rel);
		// The search bar opens SousuoActivity on top of this one; this screen stays on the back
		// stack.
		sousuo_rel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SouSuoJieGuoActivity.this, SousuoActivity.class);
				startActivity(intent);
			}
		});
		fanhui_img = (ImageView) findViewById(R.id.fanhui_img);		
		
		zonghe_rel = (RelativeLayout) findViewById(R.id.zonghe_rel);
		liaoxiao_rel = (RelativeLayout) findViewById(R.id.liaoxiao_rel);
		shaixuan_rel = (RelativeLayout) findViewById(R.id.shaixuan_rel);

		zonghe_view = findViewById(R.id.zonghe_view);
		liaoxiao_view = findViewById(R.id.liaoxiao_view);
		shaixuan_view = findViewById(R.id.shaixuan_view);
		
		fanhui_linear = (LinearLayout) findViewById(R.id.fanhui_linear);	
		fanhui_linear.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The three header bars share this activity's onClick, which tells them apart by view id.
		zonghe_rel.setOnClickListener(this);
		liaoxiao_rel.setOnClickListener(this);
		shaixuan_rel.setOnClickListener(this);

		pulltorefreshlistview = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		pulltorefreshlistview.setPullRefreshEnabled(false);
		listview = pulltorefreshlistview.getRefreshableView();
		listview.setVerticalScrollBarEnabled(false);
	}

	/**
	 * 初始化数据
	 */
	public void initValue() {
	}

	/**
	 * 初始化 listview
	 */
	private void initPull() {
		// Pulling and scroll loading are all turned off, so requests come from onCreate and the
		// click handlers.
		pulltorefreshlistview.setPullLoadEnabled(false);
		pulltorefreshlistview.setPullRefreshEnabled(false);
		pulltorefreshlistview.setScrollLoadEnabled(false);
		// Both directions go to downrefsh, which sends no page parameter and so always reloads the
		// whole result set.
		pulltorefreshlistview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				downrefsh();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {				
				downrefsh();
			}
		});
		// Runs before every re-query from the click handlers, so the label shows when the last
		// request began.
		setLastUpdateTime();
	}
	
	public void downrefsh() {
		// When offline, no dialog is shown; only the refresh state is reset and a toast is shown.
		if (((MyApplication) getApplication()).isNetworkConnected()) {
			// The dialog is dismissed in both onFailure and onSuccess, so it stays up for the
			// whole request.
			final LoadDialog dialog = new LoadDialog(this);
			dialog.show();
			FinalHttp finalHttp = new FinalHttp();
			// No retries and a 5000 ms timeout, so a failed request is reported once.
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(1000*5);
			AjaxParams params = new AjaxParams();
			// Every filter is sent each time, empty or not.
			params.put("id", id);
			params.put("citycode", MyApplication.getInstance().getcitycode());
			params.put("type", type_str);
			params.put("cost", price1_str);
			params.put("kind", kind_str);
			params.put("level", level_str);
			params.put("service", service_str);
			Log.e("urls", urls + "&" + params);
			finalHttp.post(urls, params, new AjaxCallBack<String>() {

				// 失败
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Failure resets the refresh state, restamps the label, closes the dialog and
					// toasts; the list keeps whatever the click handler left in it.
					pulltorefreshlistview.onPullDownRefreshComplete();
					pulltorefreshlistview.onPullUpRefreshComplete();
					setLastUpdateTime();
					dialog.dismiss();
					Toast.makeText(SouSuoJieGuoActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStart() {
				}

				// 成功
				@Override
				public void onSuccess(String t) {
					Log.w("response", t);
					// The dialog is closed before parsing, so a parse error shows only the toast
					// from parserJSON.
					dialog.dismiss();
					parserJSON(t);
				}
			});
		} else {
			pulltorefreshlistview.onPullDownRefreshComplete();
			pulltorefreshlistview.onPullUpRefreshComplete();
			Toast.makeText(this, "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * JSON解析
	 * 
	 * @param t
	 */

	public void parserJSON(String t) {
		try {
			JSONObject json = new JSONObject(t);
			// optInt gives 0 when "state" is missing, so only a reply with state 1 changes the
			// lists.
			int state = json.optInt("state");
			if (state == 1) {
				shouyexuyaobeans.clear();
				JSONArray list = json.optJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject o = list.optJSONObject(i);
					ShouyeXuYaoBean bean = new ShouyeXuYaoBean();
					// optString gives "" for any missing key, so beans never hold null fields.
					bean.setFeature(o.optString("description"));// 简介
					bean.setId(o.optString("id"));// id
					bean.setKeywords(o.optString("keywords"));// 所需资质
					bean.setKind(o.optString("kind"));// 类型
					bean.setPhone(o.optString("phone"));// 手机号
					bean.setPicurl(o.optString("picurl"));// 图片
					bean.setTitle(o.optString("title"));// 标题
					
					shouyexuyaobeans.add(bean);
				}
				// A fresh adapter on every parse, so adapter always points at what listview shows.
				adapter = new ShouyeXuYaoAdapter(this, shouyexuyaobeans);
				listview.setAdapter(adapter);
				

				// The four option arrays share the dataname/datavalue shape: kind fills
				// gonglisili_list, level fills shaixuanbean, service fills servicess, and cost
				// fills cost. The grid click handlers copy datavalue into the filter fields.
				gonglisili_list.clear();
				JSONArray kinds = json.optJSONArray("kind");
				for (int i = 0; i < kinds.length(); i++) {
					JSONObject jo = kinds.optJSONObject(i);
					GongLisiliBean bean = new GongLisiliBean();
					bean.setDataname(jo.optString("dataname"));
					bean.setDatavalue(jo.optString("datavalue"));
					gonglisili_list.add(bean);
				}

				shaixuanbean.clear();
				JSONArray levels = json.optJSONArray("level");
				for (int i = 0; i < levels.length(); i++) {
					JSONObject jo = levels.optJSONObject(i);
					ShaiXuanBean bean = new ShaiXuanBean();
					bean.setDataname(jo.optString("dataname"));
					bean.setDatavalue(jo.optString("datavalue"));
					shaixuanbean.add(bean);
				}
				
				servicess.clear();
				JSONArray services = json.optJSONArray("service");
				for (int i = 0; i < services.length(); i++) {
					JSONObject jo = services.optJSONObject(i);
					ShaiXuanBean bean = new ShaiXuanBean();
					bean.setDataname(jo.optString("dataname"));
					bean.setDatavalue(jo.optString("datavalue"));
					servicess.add(bean);
				}
				
				cost.clear();
				JSONArray cost_j = json.optJSONArray("cost");
				for (int i = 0; i < cost_j.length(); i++) {
					JSONObject jo = cost_j.optJSONObject(i);
					ShaiXuanBean bean = new ShaiXuanBean();
					bean.setDataname(jo.optString("dataname"));
					bean.setDatavalue(jo.optString("datavalue"));
					cost.add(bean);
				}
				// These adapters are bound to the grids only when the filter popup is next built,
				// so a popup already open keeps its old adapters.
				jiageadapter = new ShaiXuanAdapter(SouSuoJieGuoActivity.this, cost);
							
				shaixuanadapter = new ShaiXuanAdapter(SouSuoJieGuoActivity.this, shaixuanbean);
				servicesadapter = new ShaiXuanAdapter(SouSuoJieGuoActivity.this, servicess);
				gonglisiliadapter = new GonglisiliAdapter(this, gonglisili_list);
				pulltorefreshlistview.onPullDownRefreshComplete();
				pulltorefreshlistview.onPullUpRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(SouSuoJieGuoActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		pulltorefreshlistview.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// Callers pass System.currentTimeMillis(), so the empty result for 0 does not occur from
		// this class.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}


	@Override
	public void onClick(View v) {
		// Each case shows only its own indicator view and hides the other two.
		switch(v.getId()){
		case R.id.zonghe_rel:				
			zonghe_view.setVisibility(View.VISIBLE);	
			liaoxiao_view.setVisibility(View.INVISIBLE);	
			shaixuan_view.setVisibility(View.INVISIBLE);			
			// The zonghe bar toggles: an open dropdown is closed, otherwise a fresh one is built
			// and shown below zonghe_rel.
			if(zonghe_popuwindow !=null && zonghe_popuwindow.isShowing()){
				zonghe_popuwindow.dismiss();
			}else{
				initm_ZongHePopupWindowView();
				zonghe_popuwindow.showAsDropDown(zonghe_rel, 0, 0);
			}
			// Closes the other dropdown so at most one is open.
			if(shaixuan_popuwindow !=null && shaixuan_popuwindow.isShowing()){
				shaixuan_popuwindow.dismiss();
			}
			break;
		case R.id.liaoxiao_rel:				
			zonghe_view.setVisibility(View.INVISIBLE);	
			liaoxiao_view.setVisibility(View.VISIBLE);	
			shaixuan_view.setVisibility(View.INVISIBLE);	
			if(zonghe_popuwindow !=null && zonghe_popuwindow.isShowing()){
				zonghe_popuwindow.dismiss();
			}
			if(shaixuan_popuwindow !=null && shaixuan_popuwindow.isShowing()){
				shaixuan_popuwindow.dismiss();
			}
			// This bar re-queries straight away with type_str "rate" instead of opening a popup;
			// level, service, kind and cost keep their values.
			type_str = "rate";
			shouyexuyaobeans.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			initPull();
			downrefsh();
			break;
		case R.id.shaixuan_rel:				
			zonghe_view.setVisibility(View.INVISIBLE);	
			liaoxiao_view.setVisibility(View.INVISIBLE);	
			shaixuan_view.setVisibility(View.VISIBLE);	
			if(zonghe_popuwindow !=null && zonghe_popuwindow.isShowing()){
				zonghe_popuwindow.dismiss();
			}
			if(shaixuan_popuwindow !=null && shaixuan_popuwindow.isShowing()){
				shaixuan_popuwindow.dismiss();
			}else{
				initm_ShaiXuanPopupWindowView();
				shaixuan_popuwindow.showAsDropDown(zonghe_rel, 0, 0);
			}
			break;	
		}
	}
	
	/**
	 * 综合PopupWindow
	 */
	public void initm_ZongHePopupWindowView() {
		View customView = getLayoutInflater().inflate(R.layout.zonghe_popuwindow_layout, null, false);
		
		MyApplication.screenHelper.loadView((ViewGroup)customView);
		
		LinearLayout rat_linear = (LinearLayout) customView.findViewById(R.id.rat_linear);
		LinearLayout visitnum_linear = (LinearLayout) customView.findViewById(R.id.visitnum_linear);
		LinearLayout favornum_linear = (LinearLayout) customView.findViewById(R.id.favornum_linear);
		LinearLayout sharenum_linear = (LinearLayout) customView.findViewById(R.id.sharenum_linear);
		
		// The four rows differ only in type_str: "" here, then "visitnum", "favornum" and
		// "sharenum". Each then clears the list, closes the popup and nulls it so the next tap
		// builds a new one, restamps the label and requests again.
		rat_linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type_str = "";
				shouyexuyaobeans.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if(zonghe_popuwindow !=null && zonghe_popuwindow.isShowing()){
					zonghe_popuwindow.dismiss();
					zonghe_popuwindow = null;
				}
				initPull();
				downrefsh();
			}
		});
		visitnum_linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type_str = "visitnum";// 访问量
				shouyexuyaobeans.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if(zonghe_popuwindow !=null && zonghe_popuwindow.isShowing()){
					zonghe_popuwindow.dismiss();
					zonghe_popuwindow = null;
				}
				initPull();
				downrefsh();
			}
		});
		favornum_linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type_str = "favornum";// 收藏
				shouyexuyaobeans.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if(zonghe_popuwindow !=null && zonghe_popuwindow.isShowing()){
					zonghe_popuwindow.dismiss();
					zonghe_popuwindow = null;
				}
				initPull();
				downrefsh();
			}
		});
		sharenum_linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				type_str = "sharenum";// 分享 
				shouyexuyaobeans.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if(zonghe_popuwindow !=null && zonghe_popuwindow.isShowing()){
					zonghe_popuwindow.dismiss();
					zonghe_popuwindow = null;
				}
				initPull();
				downrefsh();
			}
		});
		
		// Full width, height fitted to the rows.
		zonghe_popuwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				// Touches that reach the root itself, not an option row, close the popup;
				// returning false leaves the event unconsumed.
				customView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(zonghe_popuwindow !=null && zonghe_popuwindow.isShowing()){
							zonghe_popuwindow.dismiss();
							zonghe_popuwindow = null;
						}
						return false;
					}
				});
	}
	
	
	/**
	 * 筛选PopupWindow
	 */
	public void initm_ShaiXuanPopupWindowView() {
		View customView = getLayoutInflater().inflate(R.layout.shaixuan_popuwindow_layout, null, false);	
		
		MyApplication.screenHelper.loadView((ViewGroup)customView);
		// Built before the grids are wired, but each listener reads shaixuan_popuwindow when it is
		// clicked, so the order does not matter.
		shaixuan_popuwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	
		MyGridView jiageGridView = (MyGridView) customView.findViewById(R.id.jiageGridView);
		// Gets the adapter from the last successful parse, so options match the lists that the
		// position lookups below index into.
		jiageGridView.setAdapter(jiageadapter);
		jiageGridView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				// For example, tapping the third price cell sets price1_str to
				// cost.get(2).getDatavalue(), which is sent as the "cost" parameter.
				price1_str = cost.get(position).getDatavalue();
				if (shaixuan_popuwindow != null && shaixuan_popuwindow.isShowing()) {
					shaixuan_popuwindow.dismiss();
					shaixuan_popuwindow = null;
				}	
				shouyexuyaobeans.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				initPull();
				downrefsh();
			}
		});

		
		
		
		MyGridView myGridView = (MyGridView) customView.findViewById(R.id.myGridView);
		myGridView.setAdapter(shaixuanadapter);
		myGridView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				// The level choice is sent as "level"; the other filters keep their earlier
				// values.
				level_str = shaixuanbean.get(position).getDatavalue();
				if (shaixuan_popuwindow != null && shaixuan_popuwindow.isShowing()) {
					shaixuan_popuwindow.dismiss();
					shaixuan_popuwindow = null;
				}
				
				shouyexuyaobeans.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				initPull();
				downrefsh();
			}
		});
		
		// The service grid's view id is sridView in the layout.
		MyGridView serviceGridView = (MyGridView) customView.findViewById(R.id.sridView);
		serviceGridView.setAdapter(servicesadapter);
		serviceGridView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				// The service choice is sent as "service".
				service_str = servicess.get(position).getDatavalue();
				if (shaixuan_popuwindow != null && shaixuan_popuwindow.isShowing()) {
					shaixuan_popuwindow.dismiss();
					shaixuan_popuwindow = null;
				}
				
				shouyexuyaobeans.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				initPull();
				downrefsh();
			}
		});
	
		MyGridView gonglisiliGridView = (MyGridView) customView.findViewById(R.id.gonglisiliGridView);
		gonglisiliGridView.setAdapter(gonglisiliadapter);
		gonglisiliGridView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				// The gonglisili choice is sent as "kind".
				kind_str = gonglisili_list.get(position).getDatavalue();	
				
				if (shaixuan_popuwindow != null && shaixuan_popuwindow.isShowing()) {
					shaixuan_popuwindow.dismiss();
					shaixuan_popuwindow = null;
				}
				
				shouyexuyaobeans.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				initPull();
				downrefsh();
			}
		});

		// Same dismiss-on-touch rule as the sort popup.
		customView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(shaixuan_popuwindow !=null && shaixuan_popuwindow.isShowing()){
							shaixuan_popuwindow.dismiss();
							shaixuan_popuwindow = null;
						}
						return false;
					}
				});
	}
	
}

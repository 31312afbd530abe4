/*
 * Builds a home screen inside a Fragment and fills it from one JSON request. onActivityCreated
 * runs initView, which wraps an inflated body in a pull-to-refresh scroll view, then initPull,
 * then downrefsh, and onResume calls downrefsh again when the application's refresh flag is set.
 * downrefsh checks the network, sends a GET carrying the current city code, clears the bean lists
 * on success and passes the body to parserJSON. parserJSON turns the arrays "list" to "list6" into
 * beans, hands them to a banner carousel, a category carousel, an ad view, six image slots and a
 * list, and wires clicks that open screens chosen by each item's admode. The bean lists are fields
 * kept across refreshes, and click listeners read them by index when clicked.
 */
package com.melvetra.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrovan.citylist.CityList;
import com.melvetra.app.MyApplication;
import com.melvetra.app.activity.DengluActivity;
import com.melvetra.app.activity.SouSuoJieGuoActivity;
import com.melvetra.app.activity.SousuoActivity;
import com.melvetra.app.activity.WebViewActivity;
import com.melvetra.app.activity.XiaoxiActivity;
import com.melvetra.app.activity.YiYuanXiangQingActivity;
import com.melvetra.app.adapter.ShouyeXuYaoAdapter;
import com.melvetra.app.bean.ShouyeAdBean;
import com.melvetra.app.bean.ShouyeBannerBean;
import com.melvetra.app.bean.ShouyeFenLeiBean;
import com.melvetra.app.bean.ShouyeImgBean;
import com.melvetra.app.bean.ShouyeXuYaoBean;
import com.melvetra.app.pullrefresh.PullToRefreshBase;
import com.melvetra.app.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.melvetra.app.pullrefresh.PullToRefreshScrollView;
import com.melvetra.app.view.LoadDialog;
import com.melvetra.app.view.MyListView;
import com.melvetra.app.view.ShouYeTypeCarouse;
import com.melvetra.app.view.ShouyeAdView;
import com.melvetra.app.view.ShouyeBannerView;
import com.privito.taojiankang.R;
import com.fenrilio.helper.bound.BoundViewHelper;
import com.fenrilio.helper.pager.Carousel.OnCarouselItemListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouyeFragment extends Fragment {
	/**
	 * six and one to five are the image slots that parserJSON shows, hides and fills; xiaoxi_img
	 * opens the message screen or the login screen.
	 */
	private ImageView xiaoxi_img ,six,one,two,three,four,five;
	/**
	 * Loading dialog, created and shown by downrefsh only while this field is still null, and
	 * dismissed by either request callback.
	 */
	LoadDialog dialog;
	/**
	 * Popups built by the two init popup methods; each stays null until its method runs, which is
	 * why onPause checks before dismissing.
	 */
	PopupWindow sousuoPopupWindow;
    PopupWindow keshiPopupWindow;
    /**
     * linear is set visible at the end of every parserJSON call; sousuo_linear opens the search
     * screen and is the anchor for the category popup.
     */
    private LinearLayout linear,sousuo_linear;

	/**
	 * Outer pull-to-refresh wrapper; its inner ScrollView holds the inflated body, and its
	 * completion and last-updated calls come from downrefsh and parserJSON.
	 */
	private PullToRefreshScrollView myScrollView;
	private TextView city_tv;
	private ScrollView scrollView;
	
	/**
	 * Month-day and 24-hour hour:minute, two digits each, used only for the pull header's
	 * last-updated label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private ShouyeBannerView shouyeBannerView;
	/**
	 * Filled from the "list" array and given to the banner carousel; cleared before each parse so
	 * a refresh replaces rather than appends.
	 */
	private List<ShouyeBannerBean> shouyeBannerBeanList = new ArrayList<ShouyeBannerBean>();
	
	private ShouYeTypeCarouse type_carouse;
	/**
	 * Category items from the "list2" array, shown by type_carouse.
	 */
	private List<ShouyeFenLeiBean> shouyefenleilist = new ArrayList<ShouyeFenLeiBean>();

    private MyListView mylistview;
	private ShouyeXuYaoAdapter adapter;
	/**
	 * Rows from the "list6" array; each parse builds a new adapter over this same list.
	 */
	private List<ShouyeXuYaoBean> shouyexuyaobeans = new ArrayList<ShouyeXuYaoBean>();
	
	private ShouyeAdView shouye_adview;
	/**
	 * Ad items from the "list3" array, shown by shouye_adview with the same admode routing as the
	 * banner.
	 */
	private List<ShouyeAdBean> shouyeads = new ArrayList<ShouyeAdBean>();
	
	/**
	 * Items from "list4" and "list5"; the slot listeners call get(index) at click time, so a later
	 * parse that refills these lists changes what an already shown slot opens.
	 */
	private List<ShouyeImgBean> list4 = new ArrayList<ShouyeImgBean>();
	private List<ShouyeImgBean> list5 = new ArrayList<ShouyeImgBean>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with attachToRoot false because the Fragment attaches the
		// returned view itself; the value returned by screenHelper.loadView becomes the fragment's
		// root view.
		return MyApplication.screenHelper.loadView((ViewGroup) inflater.inflate(
				R.layout.shouye, container, false));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView reads getView(), so it must run after onCreateView has returned a view;
		// initPull and downrefsh then use the fields it sets, so the three calls must keep this
		// order.
		super.onActivityCreated(savedInstanceState);
		initView();
		setListener();
		// 下拉刷新
		initPull();
		
		// First load of the home data as soon as the views exist.
		downrefsh();


	}

	@Override
	public void onResume() {
		super.onResume();
		// The label changes only for a non-null, non-empty city name; otherwise it keeps whatever
		// text it showed before.
		if(MyApplication.getInstance().getcityname() != null && !"".equals(MyApplication.getInstance().getcityname())){
			city_tv.setText(MyApplication.getInstance().getcityname());
		}
		
		// The global flag is cleared before the reload, so one setting of it causes exactly one
		// extra refresh on the next resume.
		if(MyApplication.isshouyeshuaxin){
			MyApplication.isshouyeshuaxin = false;
			downrefsh();
		}
		
	}

	public void initView() {
		// All lookups here go through getView(), the root built in onCreateView; the body views
		// further down are looked up on the separately inflated body instead.
		xiaoxi_img = (ImageView) getView().findViewById(R.id.xiaoxi_img);
		sousuo_linear = (LinearLayout) getView().findViewById(R.id.sousuo_linear);
		sousuo_linear.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SousuoActivity.class);
				getActivity().startActivity(intent);
			}
			
		});
		
		xiaoxi_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // A user id above zero selects the message screen; zero or a negative id sends the
                // user to the login screen.
                if(MyApplication.getInstance().getUserID() > 0){
                	Intent intent = new Intent();
    				intent.setClass(getActivity(), XiaoxiActivity.class);
    				getActivity().startActivity(intent);
                }else{
                	Intent intent = new Intent();
    				intent.setClass(getActivity(), DengluActivity.class);
    				getActivity().startActivity(intent);
                }
			}
		});
		myScrollView = (PullToRefreshScrollView) getView().findViewById(
				R.id.myScrollView);
		
		city_tv = (TextView) getView().findViewById(R.id.city_tv);
		// Opens the city list; the chosen name is picked up from the application in onResume, not
		// through a result callback.
		city_tv.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CityList.class);
				getActivity().startActivity(intent);
			}
			
		});
		
		// Pull refresh is also turned off again in initPull, so the header never triggers a
		// refresh from a pull gesture.
		myScrollView.setPullRefreshEnabled(false);
		// The wrapper's refreshable view is the real ScrollView, and the body is added to it
		// rather than to the wrapper.
		scrollView = myScrollView.getRefreshableView();
		scrollView.setVerticalScrollBarEnabled(false);
		// Inflated with a null parent, then passed through screenHelper.loadView and
		// BoundViewHelper.boundView before it is added; the view added below is the inflated view
		// itself.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.shouye_layout, null);
		ViewGroup view_body = MyApplication.screenHelper.loadView((ViewGroup) view);
		BoundViewHelper.boundView(getActivity(), view_body);
		// A ScrollView accepts a single direct child, so initView can run only once per scroll
		// view; a second call would add a second child and throw.
		scrollView.addView(view);
		
		// These views live in the inflated body, so they are found on view, not on getView().
		linear = (LinearLayout) view.findViewById(R.id.linear);
		shouyeBannerView = (ShouyeBannerView) view.findViewById(R.id.banner_view);
		type_carouse = (ShouYeTypeCarouse) view.findViewById(R.id.type_carouse);
		shouye_adview = (ShouyeAdView) view.findViewById(R.id.shouye_adview);
		mylistview = (MyListView) view.findViewById(R.id.mylistview);
		// The ids one to five and six are the image slots. one and two show list4; three, four,
		// five and six show list5.
		one = (ImageView) view.findViewById(R.id.one);
		two = (ImageView) view.findViewById(R.id.two);
		three = (ImageView) view.findViewById(R.id.three);
		four = (ImageView) view.findViewById(R.id.four);
		five = (ImageView) view.findViewById(R.id.five);
		six = (ImageView) view.findViewById(R.id.six);
	}

	public void setListener() {

	}

	private void initPull() {
		// All three pull modes are disabled, so the listener below fires only if a mode is enabled
		// again elsewhere; both directions run the same full reload.
		myScrollView.setPullLoadEnabled(false);
		myScrollView.setPullRefreshEnabled(false);
		myScrollView.setScrollLoadEnabled(false);
		myScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
			     downrefsh();
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				 downrefsh();
			}

		});
		// Sets the header label to the current time before any data has loaded.
		setLastUpdateTime();
	}
	
	/**
	 * 下拉刷新
	 */
	public void downrefsh() {
		// Without a network the request is skipped: both pull states are completed so no refresh
		// indicator stays running, and a toast is shown.
		if( !((MyApplication) getActivity().getApplication()).
				isNetworkConnected()){
			myScrollView.onPullDownRefreshComplete();
			myScrollView.onPullUpRefreshComplete();
			Toast.makeText(getActivity(), "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT).show();
		}else{
			
			 // Shown only when no dialog exists yet; nothing here sets the field back to null, so
			 // later refreshes reuse the dismissed dialog without showing it again.
			 if(dialog == null){
			    	  dialog = new LoadDialog(getActivity());
			    	  dialog.show();
			     }
			// A new client is built for each refresh; a retry count of 0 means a single attempt,
			// and the timeout is 5000 ms.
			FinalHttp finalHttp = new FinalHttp();
			// 设置请求重试次数
			finalHttp.configRequestExecutionRetryCount(0);
			// 设置连接超时时间
			finalHttp.configTimeout(5000);
			// The query carries the city code held by the application, so the returned content
			// depends on the city last chosen.
			finalHttp.get("http://www.clinic-portal.example/interface/json_index.php?citycoty="+MyApplication.getInstance().getcitycode(),
					new AjaxCallBack<String>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// The callback can arrive after the fragment has been detached; with
							// no activity there is no context for the toast, so it returns early.
							if (getActivity() == null) return;
							if(dialog != null){
								dialog.dismiss();
							}
							Toast.makeText(getActivity(), "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();	

						}

						@Override
						public void onSuccess(String t) {
							// Logs the whole response body at warning level before parsing.
							Log.w("response", t);
							if(dialog != null){
								dialog.dismiss();
							}
							// These four lists are cleared here and again inside parserJSON; list4
							// and list5 are cleared only inside parserJSON.
							shouyeBannerBeanList.clear();
							shouyefenleilist.clear();
							shouyeads.clear();
							shouyexuyaobeans.clear();	
						    parserJSON(t);

						}

					});

			
		}

	}
	
	/**
	 * Parses the home response and updates every section. Only a "state" of 1 fills the views;
	 * optInt yields 0 when the key is absent, so then no section changes but refresh completion
	 * and the label still run. Malformed JSON throws from the constructor, skips completion and
	 * the label, and is only printed. In every case that reaches the end, linear is made visible.
	 */
	public void parserJSON(String t){
		try {
			JSONObject json = new JSONObject(t);
			if(json.optInt("state") == 1){
				// Each section array is read by key with optJSONArray, and each item's fields with
				// optString, so a missing field does not throw.
				JSONArray list = json.optJSONArray("list");
				JSONObject o;
			    ShouyeBannerBean bean;
				shouyeBannerBeanList.clear();
				for(int i=0;i<list.length();i++){
					o = list.optJSONObject(i);
			    	bean = new ShouyeBannerBean();
			    	bean.setId(o.optString("id"));
			    	bean.setTitle(o.optString("title"));
			    	bean.setPicurl(o.optString("picurl"));
			    	bean.setAdmode(o.optString("admode"));
			    	bean.setHospital(o.optString("hospital"));
			    	shouyeBannerBeanList.add(bean);
				}
				// The list is handed over first and the click listener set after it; both calls
				// repeat on every successful parse.
				shouyeBannerView.setItemList(shouyeBannerBeanList);
				shouyeBannerView.setOnCarouselItemListener(new OnCarouselItemListener<ShouyeBannerBean>(){

					@Override
					public void onCarouselItemClick(ShouyeBannerBean t) {
						super.onCarouselItemClick(t);
						Intent intent = new Intent();
						// admode selects the target: "hospital" opens the hospital detail with the
						// item's hospital field as "id", "content" opens a web page built from the
						// item id plus its title, "activity" opens the search result screen with
						// the item id and type "activity"; any other value starts nothing.
						if(t.getAdmode().equals("hospital")){
							intent.setClass(getActivity(), YiYuanXiangQingActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("id", t.getHospital());
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						}else if(t.getAdmode().equals("content")){
							intent.setClass(getActivity(), WebViewActivity.class);
							Bundle bundle = new Bundle();
							// The page address is the item's id appended to a fixed interface page
							// on the same host, with the table name admanage.
							bundle.putString("web","http://www.clinic-portal.example/interface/mobile/webpage.php?tbname=admanage&id="+t.getId());
							bundle.putString("title",t.getTitle());
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						}else if(t.getAdmode().equals("activity")){
							Bundle bundle = new Bundle();
							bundle.putString("id", t.getId());
							bundle.putString("type", "activity");
							intent.putExtras(bundle);
							intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
							getActivity().startActivity(intent);
						}
						
					}
					
				});
			    // Categories from "list2" carry only id, classname and picurl; the array's indices
			    // start again at 0.
			    JSONArray list2 = json.optJSONArray("list2");
			    shouyefenleilist.clear();
			    ShouyeFenLeiBean bean2;
			    for(int i=0;i<list2.length();i++){
					o = list2.optJSONObject(i);
					bean2 = new ShouyeFenLeiBean();
					bean2.setId(o.optString("id"));
					bean2.setClassname(o.optString("classname"));
					bean2.setPicurl(o.optString("picurl"));
					shouyefenleilist.add(bean2);
				}
			    
			    type_carouse.setItemList(shouyefenleilist);
			    // A category click opens the search result screen with the category id and type
			    // "type", with no admode routing.
			    type_carouse.setOnCarouselItemListener(new OnCarouselItemListener<ShouyeFenLeiBean>(){
					@Override
					public void onCarouselItemClick(ShouyeFenLeiBean t) {
						super.onCarouselItemClick(t);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("id", t.getId());
						bundle.putString("type", "type");
						intent.putExtras(bundle);
						intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
						getActivity().startActivity(intent);
						
					}
					// Selection changes only reach the base listener; nothing here reacts to them.
					@Override
					public void onCarouselItemSelected(int position,
							ShouyeFenLeiBean t) {
						super.onCarouselItemSelected(position, t);
					}
					
				});
			    
			    // Ads from "list3" carry the same five fields as the banner items.
			    JSONArray list3 = json.optJSONArray("list3");
			    shouyeads.clear();
			    ShouyeAdBean bean3;
			    for(int i=0;i<list3.length();i++){
					o = list3.optJSONObject(i);
					bean3 = new ShouyeAdBean();
					bean3.setId(o.optString("id"));
					bean3.setTitle(o.optString("title"));
					bean3.setPicurl(o.optString("picurl"));
					bean3.setAdmode(o.optString("admode"));
					bean3.setHospital(o.optString("hospital"));
					shouyeads.add(bean3);
				}
			    shouye_adview.setItemList(shouyeads);
			    // Same routing as the banner: the three admode values open the hospital detail, a
			    // web page or the search result screen, and any other value does nothing.
			    shouye_adview.setOnCarouselItemListener(new OnCarouselItemListener<ShouyeAdBean>(){
					@Override
					public void onCarouselItemClick(ShouyeAdBean t) {
						super.onCarouselItemClick(t);
						Intent intent = new Intent();
						if(t.getAdmode().equals("hospital")){
							intent.setClass(getActivity(), YiYuanXiangQingActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("id", t.getHospital());
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						}else if(t.getAdmode().equals("content")){
							intent.setClass(getActivity(), WebViewActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("web","http://www.clinic-portal.example/interface/mobile/webpage.php?tbname=admanage&id="+t.getId());
							bundle.putString("title",t.getTitle());
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						}else if(t.getAdmode().equals("activity")){
							Bundle bundle = new Bundle();
							bundle.putString("id", t.getId());
							bundle.putString("type", "activity");
							intent.putExtras(bundle);
							intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
							getActivity().startActivity(intent);
						}
						
					}
					@Override
					public void onCarouselItemSelected(int position,
							ShouyeAdBean t) {
						super.onCarouselItemSelected(position, t);
					}
					
				});
				
			    // "list4" items feed the slots one and two.
			    JSONArray list4array = json.optJSONArray("list4");
				list4.clear();
				ShouyeImgBean bean4;
			    for(int i=0;i<list4array.length();i++){
					o = list4array.optJSONObject(i);
					bean4 = new ShouyeImgBean();
					bean4.setId(o.optString("id"));
					bean4.setAdmode(o.optString("admode"));
					bean4.setHospital(o.optString("hospital"));
					bean4.setPicurl(o.optString("picurl"));
					bean4.setTitle(o.optString("title"));
					list4.add(bean4);
				}
				// Only one or two items are shown here. Both slots are hidden first, so any other
				// count shows neither, and a slot an earlier load showed goes with its listener.
				one.setVisibility(View.GONE);
				two.setVisibility(View.GONE);
				// One item: its image loads from the host prefix joined with its picurl path, and
				// its click is routed by admode like the banner.
				if(list4.size() == 1){
					one.setVisibility(View.VISIBLE);
					MyApplication.UtilAsyncBitmap.get("http://www.clinic-portal.example/"+list4.get(0).getPicurl(), one);
					one.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if(list4.get(0).getAdmode().equals("hospital")){
								intent.setClass(getActivity(), YiYuanXiangQingActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", list4.get(0).getHospital());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list4.get(0).getAdmode().equals("content")){
								intent.setClass(getActivity(), WebViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("web","http://www.clinic-portal.example/interface/mobile/webpage.php?tbname=admanage&id="+list4.get(0).getId());
								bundle.putString("title",list4.get(0).getTitle());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list4.get(0).getAdmode().equals("activity")){
								Bundle bundle = new Bundle();
								bundle.putString("id", list4.get(0).getId());
								bundle.putString("type", "activity");
								intent.putExtras(bundle);
								intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
								getActivity().startActivity(intent);
							}
						}
					
					});
				}
				// Two items: item 0 goes to one and item 1 to two, each with its own listener
				// reading that index.
				if(list4.size() == 2){
					one.setVisibility(View.VISIBLE);
					MyApplication.UtilAsyncBitmap.get("http://www.clinic-portal.example/"+list4.get(0).getPicurl(), one);
					one.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if(list4.get(0).getAdmode().equals("hospital")){
								intent.setClass(getActivity(), YiYuanXiangQingActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", list4.get(0).getHospital());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list4.get(0).getAdmode().equals("content")){
								intent.setClass(getActivity(), WebViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("web","http://www.clinic-portal.example/interface/mobile/webpage.php?tbname=admanage&id="+list4.get(0).getId());
								bundle.putString("title",list4.get(0).getTitle());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list4.get(0).getAdmode().equals("activity")){
								Bundle bundle = new Bundle();
								bundle.putString("id", list4.get(0).getId());
								bundle.putString("type", "activity");
								intent.putExtras(bundle);
								intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
								getActivity().startActivity(intent);
							}
						}
					
					});
					two.setVisibility(View.VISIBLE);
					MyApplication.UtilAsyncBitmap.get("http://www.clinic-portal.example/"+list4.get(1).getPicurl(), two);
					two.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if(list4.get(1).getAdmode().equals("hospital")){
								intent.setClass(getActivity(), YiYuanXiangQingActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", list4.get(1).getHospital());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list4.get(1).getAdmode().equals("content")){
								intent.setClass(getActivity(), WebViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("web","http://www.clinic-portal.example/interface/mobile/webpage.php?tbname=admanage&id="+list4.get(1).getId());
								bundle.putString("title",list4.get(1).getTitle());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list4.get(1).getAdmode().equals("activity")){
								Bundle bundle = new Bundle();
								bundle.putString("id", list4.get(1).getId());
								bundle.putString("type", "activity");
								intent.putExtras(bundle);
								intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
								getActivity().startActivity(intent);
							}
						}
					
					});
				}
				
				
				// "list5" items feed the slots three, four, five and six.
				JSONArray list5array = json.optJSONArray("list5");
				list5.clear();
				ShouyeImgBean bean5;
			    for(int i=0;i<list5array.length();i++){
					o = list5array.optJSONObject(i);
					bean5 = new ShouyeImgBean();
					bean5.setId(o.optString("id"));
					bean5.setAdmode(o.optString("admode"));
					bean5.setHospital(o.optString("hospital"));
					bean5.setPicurl(o.optString("picurl"));
					bean5.setTitle(o.optString("title"));
					list5.add(bean5);
				}
				// Up to four items fill the slots three, four, five and six in that order; for
				// example, three items fill three, four and five. Every slot is hidden first, so an
				// empty list or more than four items shows none.
				three.setVisibility(View.GONE);
				four.setVisibility(View.GONE);
				five.setVisibility(View.GONE);
				six.setVisibility(View.GONE);
				// One item fills only three.
				if(list5.size() == 1){
					three.setVisibility(View.VISIBLE);
					MyApplication.UtilAsyncBitmap.get("http://www.clinic-portal.example/"+list5.get(0).getPicurl(), three);
					three.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if(list5.get(0).getAdmode().equals("hospital")){
								intent.setClass(getActivity(), YiYuanXiangQingActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(0).getHospital());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(0).getAdmode().equals("content")){
								intent.setClass(getActivity(), WebViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("web","http://www.clinic-portal.example/interface/mobile/webpage.php?tbname=admanage&id="+list5.get(0).getId());
								bundle.putString("title",list5.get(0).getTitle());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(0).getAdmode().equals("activity")){
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(0).getId());
								bundle.putString("type", "activity");
								intent.putExtras(bundle);
								intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
								getActivity().startActivity(intent);
							}
						}
					
					});
				}
				// Two items fill three and four, with items 0 and 1.
				if(list5.size() == 2){
					three.setVisibility(View.VISIBLE);
					MyApplication.UtilAsyncBitmap.get("http://www.clinic-portal.example/"+list5.get(0).getPicurl(), three);
					three.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if(list5.get(0).getAdmode().equals("hospital")){
								intent.setClass(getActivity(), YiYuanXiangQingActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(0).getHospital());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(0).getAdmode().equals("content")){
								intent.setClass(getActivity(), WebViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("web","http://www.clinic-portal.example/interface/mobile/webpage.php?tbname=admanage&id="+list5.get(0).getId());
								bundle.putString("title",list5.get(0).getTitle());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(0).getAdmode().equals("activity")){
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(0).getId());
								bundle.putString("type", "activity");
								intent.putExtras(bundle);
								intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
								getActivity().startActivity(intent);
							}
						}
					
					});
					four.setVisibility(View.VISIBLE);
					MyApplication.UtilAsyncBitmap.get("http://www.clinic-portal.example/"+list5.get(1).getPicurl(), four);
					four.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if(list5.get(1).getAdmode().equals("hospital")){
								intent.setClass(getActivity(), YiYuanXiangQingActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(1).getHospital());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(1).getAdmode().equals("content")){
								intent.setClass(getActivity(), WebViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("web","http://www.clinic-portal.example/interface/mobile/webpage.php?tbname=admanage&id="+list5.get(1).getId());
								bundle.putString("title",list5.get(1).getTitle());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(1).getAdmode().equals("activity")){
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(1).getId());
								bundle.putString("type", "activity");
								intent.putExtras(bundle);
								intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
								getActivity().startActivity(intent);
							}
						}
					
					});
					
				}
				// Three items fill three, four and five, with items 0, 1 and 2; six stays hidden.
				if(list5.size() == 3){
					three.setVisibility(View.VISIBLE);
					MyApplication.UtilAsyncBitmap.get("http://www.clinic-portal.example/"+list5.get(0).getPicurl(), three);
					three.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if(list5.get(0).getAdmode().equals("hospital")){
								intent.setClass(getActivity(), YiYuanXiangQingActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(0).getHospital());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(0).getAdmode().equals("content")){
								intent.setClass(getActivity(), WebViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("web","http://www.clinic-portal.example/interface/mobile/webpage.php?tbname=admanage&id="+list5.get(0).getId());
								bundle.putString("title",list5.get(0).getTitle());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(0).getAdmode().equals("activity")){
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(0).getId());
								bundle.putString("type", "activity");
								intent.putExtras(bundle);
								intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
								getActivity().startActivity(intent);
							}
						}
					
					});
					four.setVisibility(View.VISIBLE);
					MyApplication.UtilAsyncBitmap.get("http://www.clinic-portal.example/"+list5.get(1).getPicurl(), four);
					four.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if(list5.get(1).getAdmode().equals("hospital")){
								intent.setClass(getActivity(), YiYuanXiangQingActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(1).getHospital());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(1).getAdmode().equals("content")){
								intent.setClass(getActivity(), WebViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("web","http://www.clinic-portal.example/interface/mobile/webpage.php?tbname=admanage&id="+list5.get(1).getId());
								bundle.putString("title",list5.get(1).getTitle());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(1).getAdmode().equals("activity")){
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(1).getId());
								bundle.putString("type", "activity");
								intent.putExtras(bundle);
								intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
								getActivity().startActivity(intent);
							}
						}
					
					});
					five.setVisibility(View.VISIBLE);
					MyApplication.UtilAsyncBitmap.get("http://www.clinic-portal.example/"+list5.get(2).getPicurl(), five);
					five.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if(list5.get(2).getAdmode().equals("hospital")){
								intent.setClass(getActivity(), YiYuanXiangQingActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(2).getHospital());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(2).getAdmode().equals("content")){
								intent.setClass(getActivity(), WebViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("web","http://www.clinic-portal.example/interface/mobile/webpage.php?tbname=admanage&id="+list5.get(2).getId());
								bundle.putString("title",list5.get(2).getTitle());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(2).getAdmode().equals("activity")){
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(2).getId());
								bundle.putString("type", "activity");
								intent.putExtras(bundle);
								intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
								getActivity().startActivity(intent);
							}
						}
					
					});
					
				}
				
				// Four items fill every slot, item 0 to three through item 3 to six.
				if(list5.size() == 4){
					three.setVisibility(View.VISIBLE);
					MyApplication.UtilAsyncBitmap.get("http://www.clinic-portal.example/"+list5.get(0).getPicurl(), three);
					three.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if(list5.get(0).getAdmode().equals("hospital")){
								intent.setClass(getActivity(), YiYuanXiangQingActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(0).getHospital());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(0).getAdmode().equals("content")){
								intent.setClass(getActivity(), WebViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("web","http://www.clinic-portal.example/interface/mobile/webpage.php?tbname=admanage&id="+list5.get(0).getId());
								bundle.putString("title",list5.get(0).getTitle());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(0).getAdmode().equals("activity")){
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(0).getId());
								bundle.putString("type", "activity");
								intent.putExtras(bundle);
								intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
								getActivity().startActivity(intent);
							}
						}
					
					});
					four.setVisibility(View.VISIBLE);
					MyApplication.UtilAsyncBitmap.get("http://www.clinic-portal.example/"+list5.get(1).getPicurl(), four);
					four.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if(list5.get(1).getAdmode().equals("hospital")){
								intent.setClass(getActivity(), YiYuanXiangQingActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(1).getHospital());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(1).getAdmode().equals("content")){
								intent.setClass(getActivity(), WebViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("web","http://www.clinic-portal.example/interface/mobile/webpage.php?tbname=admanage&id="+list5.get(1).getId());
								bundle.putString("title",list5.get(1).getTitle());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(1).getAdmode().equals("activity")){
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(1).getId());
								bundle.putString("type", "activity");
								intent.putExtras(bundle);
								intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
								getActivity().startActivity(intent);
							}
						}
					
					});
					five.setVisibility(View.VISIBLE);
					MyApplication.UtilAsyncBitmap.get("http://www.clinic-portal.example/"+list5.get(2).getPicurl(), five);
					five.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if(list5.get(2).getAdmode().equals("hospital")){
								intent.setClass(getActivity(), YiYuanXiangQingActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(2).getHospital());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(2).getAdmode().equals("content")){
								intent.setClass(getActivity(), WebViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("web","http://www.clinic-portal.example/interface/mobile/webpage.php?tbname=admanage&id="+list5.get(2).getId());
								bundle.putString("title",list5.get(2).getTitle());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(2).getAdmode().equals("activity")){
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(2).getId());
								bundle.putString("type", "activity");
								intent.putExtras(bundle);
								intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
								getActivity().startActivity(intent);
							}
						}
					
					});
					// six is the fourth list5 slot and is filled only when exactly four items
					// arrive.
					six.setVisibility(View.VISIBLE);
					MyApplication.UtilAsyncBitmap.get("http://www.clinic-portal.example/"+list5.get(3).getPicurl(), six);
					six.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							if(list5.get(3).getAdmode().equals("hospital")){
								intent.setClass(getActivity(), YiYuanXiangQingActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(3).getHospital());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(3).getAdmode().equals("content")){
								intent.setClass(getActivity(), WebViewActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("web","http://www.clinic-portal.example/interface/mobile/webpage.php?tbname=admanage&id="+list5.get(3).getId());
								bundle.putString("title",list5.get(3).getTitle());
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}else if(list5.get(3).getAdmode().equals("activity")){
								Bundle bundle = new Bundle();
								bundle.putString("id", list5.get(3).getId());
								bundle.putString("type", "activity");
								intent.putExtras(bundle);
								intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
								getActivity().startActivity(intent);
							}
						}
					
					});
				}
			    
			    
			    // Rows from "list6"; the "description" field is stored through setFeature, while
			    // the other six fields go to setters of the same name.
			    JSONArray list6 = json.optJSONArray("list6");
			    shouyexuyaobeans.clear();
			    ShouyeXuYaoBean bean6;
			    for(int i=0;i<list6.length();i++){
					o = list6.optJSONObject(i);
					bean6 = new ShouyeXuYaoBean();
					bean6.setFeature(o.optString("description"));
					bean6.setId(o.optString("id"));
					bean6.setKeywords(o.optString("keywords"));
					bean6.setKind(o.optString("kind"));
					bean6.setPhone(o.optString("phone"));
					bean6.setPicurl(o.optString("picurl"));
					bean6.setTitle(o.optString("title"));
					shouyexuyaobeans.add(bean6);
				}
			    // A new adapter is built over the refilled list on every successful parse and
			    // replaces the one the list view held before.
			    adapter = new ShouyeXuYaoAdapter(getActivity(), shouyexuyaobeans);
			    mylistview.setAdapter(adapter);
			}
			// Runs whether or not the state was 1, so the refresh indicators stop and the label
			// moves to now after any parsable response.
			myScrollView.onPullDownRefreshComplete();
			myScrollView.onPullUpRefreshComplete();
			setLastUpdateTime();

		} catch (JSONException e) {
			// A parse failure is only printed, so the screen keeps the sections from the previous
			// successful load.
			e.printStackTrace();
		}
		// Outside the try block, so the body container becomes visible even after malformed JSON
		// or a state other than 1.
		linear.setVisibility(View.VISIBLE);
	}
	
	private void setLastUpdateTime() {
		// Always the current clock time, so the label shows when this refresh ended, not any time
		// reported by the server.
		String text = formatDateTime(System.currentTimeMillis());
		myScrollView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of zero gives an empty label; any other value is formatted with mDateFormat.
		return 0 == time ? "" : mDateFormat.format(new Date(time));
	}
	
	/**
	 * Builds the search popup from its layout at wrap-content size without showing it; touching
	 * its content dismisses it.
	 */
	private void initSouSuoLanPopupWindow() {
		View customView = getActivity().getLayoutInflater().inflate(
				R.layout.sousuosousuolan_popuwindow, null, false);
		// 创建PopupWindow实例
		sousuoPopupWindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		customView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				sousuoPopupWindow.dismiss();
				// Returning false leaves the touch unconsumed, so views under the content can
				// still receive it after the dismiss.
				return false;
			}
		});

	}
	
	/**
	 * Builds the category popup and shows it straight away.
	 */
	private void initTuBiaoSouSuoKeShiPopupWindow() {
		View customView = getActivity().getLayoutInflater().inflate(
				R.layout.tubiaosousuokeshi_popuwindow, null, false);
		// 创建PopupWindow实例
		keshiPopupWindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// UNSPECIFIED measure specs measure the content with no size limit.
		customView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		// The popup gets an empty bitmap drawable as its background.
		keshiPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		customView.getLocationOnScreen(location);
		WindowManager wm = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		// The display width is also used as the vertical offset below: on a screen 1080 px wide
		// the popup appears 540 px down from the top, centred horizontally, in the window of
		// sousuo_linear.
		int width = wm.getDefaultDisplay().getWidth();
		// 在某个固定位置显示
		keshiPopupWindow.showAtLocation(sousuo_linear, Gravity.TOP, 0,
				width / 2);
		customView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the content dismisses the popup, and returning false passes the
				// touch on.
				keshiPopupWindow.dismiss();
				return false;
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Each popup exists only after its init method has run, so both are null-checked before
		// they are dismissed when the fragment pauses.
		if(sousuoPopupWindow != null){
			sousuoPopupWindow.dismiss();
		}
		if(keshiPopupWindow != null){
			keshiPopupWindow.dismiss();
		}
	}

}

/*
 * Shows one hospital's detail page, identified by the "id" extra. onCreate builds the views,
 * configures the pull-to-refresh scroll view and calls downrefsh once. downrefsh fetches the
 * hospital record over HTTP, and parserJSON fills the banner, department grid, info list and
 * review list from it, then reveals the content. The four bean lists are fields reused on every
 * load, so they are cleared before being refilled. Separate click handlers add the hospital to
 * favourites, open a share popup, or open the full review list.
 */
package com.melvetra.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.UmengShare;
import com.melvetra.app.adapter.YiYuanXiangQing_PingJiaAdapter2;
import com.melvetra.app.adapter.YiYuanXiangqing_keshi_Adapter;
import com.melvetra.app.adapter.YiYuan_XiangQing_ListViewAdapter;
import com.melvetra.app.bean.YiYuanXiangQing_KeShi_Bean;
import com.melvetra.app.bean.YiYuanXiangQing_ListView_Bean;
import com.melvetra.app.bean.YiYuanXiangQing_PingjiaBean;
import com.melvetra.app.bean.YiYuanXiangqingBannerBean;
import com.melvetra.app.pullrefresh.PullToRefreshBase;
import com.melvetra.app.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.melvetra.app.pullrefresh.PullToRefreshScrollView;
import com.melvetra.app.view.ExpandGridView;
import com.melvetra.app.view.FenXiangPopupWindow;
import com.melvetra.app.view.LoadDialog;
import com.melvetra.app.view.MyListView;
import com.melvetra.app.view.YiYuanXiangqingBannerView;
import com.privito.taojiankang.R;
import com.umeng.socialize.sso.UMSsoHandler;
import com.fenrilio.helper.bound.BoundViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the views, the parsed lists and the share popup for a single hospital page.
 */
public class YiYuanXiangQingActivity extends BaseActivity {
	private Bundle bundle;
	private String id;
	private YiYuan_XiangQing_ListViewAdapter adapter;
	private YiYuanXiangQing_PingJiaAdapter2 pingjiaadapter;
	private PullToRefreshScrollView myScrollView;
	private ScrollView scrollView;
	private RelativeLayout myrel;
	private LinearLayout yiyuan_linear;
	private TextView more_tv;
	private TextView name_tv;
	private ImageView picurl;
	private TextView level;
	private TextView service;
	private ImageView shoucang_img;
	private ImageView fenxiang_img;
	private LinearLayout fanhui_linear;
	private ImageView fanhui_img;
	private ImageView chakanyisheng_img;
	private ImageView chakan_pinglun_img;
	private TextView cuxiaoneirong;
	private String content;
	private String fx_img_url;
	private String link;
	private String sharetitle;
	private MyListView mylistview;
	private MyListView pingjia_listview;
	private ExpandGridView myGridView;
	private YiYuanXiangqingBannerView shouyeBannerView;
	PopupWindow popupwindow;
	private YiYuanXiangqing_keshi_Adapter keshiadapter;
	/**
	 * Formats the last-updated label as two-digit month and day, then 24-hour hours and minutes.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * These lists back the adapters created in parserJSON and are refilled in place on every load.
	 */
	private List<YiYuanXiangqingBannerBean> shouyeBannerBeanList = new ArrayList<YiYuanXiangqingBannerBean>();
	private List<YiYuanXiangQing_PingjiaBean> pingjialist = new ArrayList<YiYuanXiangQing_PingjiaBean>();
	private List<YiYuanXiangQing_KeShi_Bean> keshilist = new ArrayList<YiYuanXiangQing_KeShi_Bean>();
	private List<YiYuanXiangQing_ListView_Bean> bean_list = new ArrayList<YiYuanXiangQing_ListView_Bean>();
	private final int MSG_TOAST = 1;
	private final int MSG_ACTION_CCALLBACK = 2;
	private final int MSG_CANCEL_NOTIFY = 3;
	private String share = "";
	/**
	 * Loads the page from the network once on creation, because every pull mode is disabled in
	 * initPull.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yiyuan_xiangqing_activity);
		this.bundle = this.getIntent().getExtras();
		if (this.bundle != null) {
			// Defaults to an empty string when the extras exist but carry no "id".
			this.id = this.bundle.getString("id", "");
		}
		// initView must run before initPull and downrefsh, since both use myScrollView, which
		// initView looks up.
		this.initView();
		this.initPull();
		this.downrefsh();
	}
	public void initView() {
		this.yiyuan_linear = (LinearLayout) this.findViewById(R.id.yiyuan_linear);
		this.yiyuan_linear.setVisibility(View.VISIBLE);
		this.shoucang_img = (ImageView) this.findViewById(R.id.shoucang_img);
		// Adds this hospital to the favourites of the logged-in user, or sends a guest to the
		// login screen.
		this.shoucang_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user id above zero counts as logged in; anything else opens DengluActivity and
				// sends no request.
				if (MyApplication.getInstance().getUserID() > 0) {
					final LoadDialog dialog = new LoadDialog(
							YiYuanXiangQingActivity.this);
					dialog.show();
					FinalHttp finalHttp = new FinalHttp();
					// Makes a single attempt with no retries and a 5000 ms timeout; on failure the
					// dialog closes and a network-error toast appears.
					finalHttp.configRequestExecutionRetryCount(0);
					finalHttp.configTimeout(5000);
					finalHttp.get("http://www.hospital-portal.example/"
							+ "interface/json_favor.php?act=add&hid="
							+ YiYuanXiangQingActivity.this.id + "&uid="
							+ MyApplication.getInstance().getUserID(),
							new AjaxCallBack<String>() {
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									dialog.dismiss();
									Toast.makeText(
											YiYuanXiangQingActivity.this,
											"亲,网络异常了,请重试!",
											Toast.LENGTH_SHORT).show();
								}
								@Override
								public void onStart() {
								}
								@Override
								public void onSuccess(String t) {
									dialog.dismiss();
									try {
										JSONObject json = new JSONObject(t);
										int state = json.optInt("state");
										// State 1 means the favourite was added and state 2 means
										// it was already saved; any other state closes the dialog
										// with no message.
										if (state == 1) {
											Toast.makeText(
													YiYuanXiangQingActivity.this,
													"收藏成功!",
													Toast.LENGTH_SHORT).show();
										} else if (state == 2) {
											Toast.makeText(
													YiYuanXiangQingActivity.this,
													"已收藏!",
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				} else {
					Intent intent = new Intent();
					intent.setClass(YiYuanXiangQingActivity.this,
							DengluActivity.class);
					YiYuanXiangQingActivity.this.startActivity(intent);
				}
			}
		});
		this.fenxiang_img = (ImageView) this.findViewById(R.id.fenxiang_img);
		this.fenxiang_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a new share popup on every click and anchors it to the bottom centre of
				// the root layout. itemsOnClick reads this field, which is always set before any
				// share item can be tapped.
				fenxiangPopup = new FenXiangPopupWindow(YiYuanXiangQingActivity.this, itemsOnClick);//初始化
				//显示窗口
				fenxiangPopup.showAtLocation((View) YiYuanXiangQingActivity.this.findViewById(R.id.main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layoutGravity
			}
		});
		this.fanhui_linear = (LinearLayout) this
				.findViewById(R.id.fanhui_linear);
		this.fanhui_linear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				YiYuanXiangQingActivity.this.finish();
			}
		});
		this.myScrollView = (PullToRefreshScrollView) this
				.findViewById(R.id.myScrollView);
		this.name_tv = (TextView) this.findViewById(R.id.name_tv);
		this.fanhui_img = (ImageView) this.findViewById(R.id.fanhui_img);
		this.fanhui_img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				YiYuanXiangQingActivity.this.finish();
			}
		});
		this.name_tv.setText("医院详情");
		// Pull-to-refresh is turned off, so the scroll view works only as a container for the
		// inflated detail layout.
		this.myScrollView.setPullRefreshEnabled(false);
		this.scrollView = this.myScrollView.getRefreshableView();
		this.scrollView.setVerticalScrollBarEnabled(false);
		// The detail content is a separate layout. It goes through the screen helper and the view
		// binding first, then becomes the scroll view's child.
		View view = LayoutInflater.from(this).inflate(R.layout.yiyuanxiangqing_layout,
				null);
		BoundViewHelper.boundView(this,MyApplication.screenHelper.loadView((ViewGroup) view));

		
		this.scrollView.addView(view);
		// These lookups search the inflated view, not the activity, because the content sits
		// inside the scroll view.
		this.myrel = (RelativeLayout) view.findViewById(R.id.myrel);
		this.shouyeBannerView = (YiYuanXiangqingBannerView) view
				.findViewById(R.id.banner_view);
		this.mylistview = (MyListView) view.findViewById(R.id.mylistview);
		this.myGridView = (ExpandGridView) view.findViewById(R.id.myGridview);
		this.pingjia_listview = (MyListView) view.findViewById(R.id.pingjia_listview);
		this.more_tv = (TextView) view.findViewById(R.id.more_tv);
		this.picurl = (ImageView) view.findViewById(R.id.picurl);
		level = (TextView) view.findViewById(R.id.level);
		service = (TextView) view.findViewById(R.id.service);
		this.chakanyisheng_img=(ImageView)view.findViewById(R.id.chakanyisheng_img);
		// Both hint images hide themselves when tapped.
		this.chakanyisheng_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					chakanyisheng_img.setVisibility(View.GONE);
			}
		});
		this.chakan_pinglun_img=(ImageView)view.findViewById(R.id.chakan_pinglun_img);
		this.chakan_pinglun_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					chakan_pinglun_img.setVisibility(View.GONE);
			}
		});
		
		// The two hint images appear only while the application-wide flag is false. Setting the
		// flag to true right after means later visits start with them hidden.
		if(!MyApplication.getInstance().getYiYuan()){
			this.chakanyisheng_img.setVisibility(View.VISIBLE);
			this.chakan_pinglun_img.setVisibility(View.VISIBLE);
		}else{
			this.chakanyisheng_img.setVisibility(View.GONE);
			this.chakan_pinglun_img.setVisibility(View.GONE);
		}
		MyApplication.getInstance().setYiYuan(true);
		
		cuxiaoneirong=(TextView)view.findViewById(R.id.cuxiaoneirong);
		// Opens the full review list, passing this hospital's id under the key "hid".
		this.more_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(YiYuanXiangQingActivity.this,
						YiYuanPingLunActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("hid", id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Disables pull-down, pull-up and scroll loading. The listener only takes effect if one of
	 * these is turned back on, and then either direction reloads the whole page.
	 */
	private void initPull() {
		this.myScrollView.setPullLoadEnabled(false);
		this.myScrollView.setPullRefreshEnabled(false);
		this.myScrollView.setScrollLoadEnabled(false);

		this.myScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						YiYuanXiangQingActivity.this.downrefsh();
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						YiYuanXiangQingActivity.this.downrefsh();
					}
				});
		// Seeds the last-updated label with the current time before any data arrives.
		this.setLastUpdateTime();
	}
	/**
	 * Reloads all page data. It also resets the refresh indicators so that a pull gesture never
	 * stays stuck in its loading state.
	 */
	public void downrefsh() {
		// With no connection, no request is sent: both refresh indicators complete and a toast
		// asks the user to connect.
		if (!((MyApplication) getApplication()).isNetworkConnected()) {
			this.myScrollView.onPullDownRefreshComplete();
			this.myScrollView.onPullUpRefreshComplete();
			Toast.makeText(this, "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT)
					.show();
		} else{
			final LoadDialog dialog = new LoadDialog(
					YiYuanXiangQingActivity.this);
			dialog.show();
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			finalHttp.get("http://www.hospital-portal.example/"
					+ "interface/json_hospital.php?act=info&id=" + this.id,
					new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// On failure the refresh indicators complete and the label is updated,
							// so the scroll view is not left loading.
							YiYuanXiangQingActivity.this.myScrollView
									.onPullDownRefreshComplete();
							YiYuanXiangQingActivity.this.myScrollView
									.onPullUpRefreshComplete();
							setLastUpdateTime();
							dialog.dismiss();
							Toast.makeText(YiYuanXiangQingActivity.this,
									"亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onStart() {
						}
						@Override
						public void onSuccess(String t) {
							Log.w("response", t);
							// The banner, department and review lists are cleared before parsing.
							// The review list depends on this, because parserJSON appends to it
							// without clearing it.
							YiYuanXiangQingActivity.this.shouyeBannerBeanList
									.clear();
							YiYuanXiangQingActivity.this.keshilist.clear();
							YiYuanXiangQingActivity.this.pingjialist.clear();
							dialog.dismiss();
							// The loading dialog is dismissed before parsing, so it closes even if
							// the JSON is malformed.
							YiYuanXiangQingActivity.this.parserJSON(t);
						}
					});
		}
	}
	
	
	/**
	 * Handles taps inside the share popup. The popup closes first, then the tapped view's id picks
	 * the target.
	 */
	private OnClickListener itemsOnClick = new OnClickListener(){

        @Override
        public void onClick(View v) {
        	fenxiangPopup.dismiss();
            switch (v.getId()) {
            case R.id.qq_rel:
            	MyApplication.UmengShare.shareQQ(YiYuanXiangQingActivity.this, "康宁网看顾您和您的家人", "康宁", fx_img_url,"http://www.hospital-portal.example/interface/mobile/download.php");
            	break;
            case R.id.weixin_rel:
            	MyApplication.UmengShare.shareWX(YiYuanXiangQingActivity.this, "康宁网看顾您和您的家人", "康宁", fx_img_url,"http://www.hospital-portal.example/interface/mobile/download.php");
            	break;
            case R.id.pengyouquan_rel:
            	MyApplication.UmengShare.shareWXCircle(YiYuanXiangQingActivity.this, "康宁网看顾您和您的家人", "康宁", fx_img_url,"http://www.hospital-portal.example/interface/mobile/download.php");
            	break;
            case R.id.xinlangweibo_rel:
            	// The Weibo share sends only the caption text, with no image or link.
            	MyApplication.UmengShare.shareSina(YiYuanXiangQingActivity.this, "康宁网看顾您和您的家人");
            	break;
            default:
            	break;
            }
            
        }

    };
    FenXiangPopupWindow fenxiangPopup;
	/**
	 * Passes the SSO authorization result to the handler registered for this request code. Any
	 * exception is printed and swallowed so the activity keeps running.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			/** 使用SSO授权必须添加如下代码 */
			UmengShare umengShare = new UmengShare();
			UMSsoHandler ssoHandler = umengShare.controller.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fills every section only when "state" is 1. Missing fields give empty strings, and missing
	 * arrays give empty sections because each loop checks for null.
	 */
	public void parserJSON(String t) {
		try {
			JSONObject json = new JSONObject(t);
			int state = json.optInt("state");
			if (state == 1) {
				JSONObject info = json.optJSONObject("info");
				//图片
				MyApplication.UtilAsyncBitmap.set(R.drawable.zhengcheng_bg);
				// picurl from the response is a relative path and is appended to the server root.
				MyApplication.UtilAsyncBitmap.get("http://www.hospital-portal.example/"+ info.optString("picurl"), this.picurl);
				level.setText(info.optString("level"));
				service.setText(info.optString("service"));
				
				String alias = info.optString("alias");
				String address = info.optString("address");
				String description = info.optString("description");
				cuxiaoneirong.setText(info.optString("sales"));
				// banner
				JSONArray picarr = info.optJSONArray("picarr");
				this.shouyeBannerBeanList.clear();
				for (int i = 0; picarr != null && i < picarr.length(); i++) {
					JSONObject o = picarr.optJSONObject(i);
					 YiYuanXiangqingBannerBean bean = new  YiYuanXiangqingBannerBean();
					bean.setPic(o.optString("pic"));
					this.shouyeBannerBeanList.add(bean);
				}
				this.shouyeBannerView.setItemList(this.shouyeBannerBeanList);
				// gridview
				JSONArray section = info.optJSONArray("section");
				this.keshilist.clear();
				for (int i = 0; section != null && i < section.length(); i++) {
					JSONObject o = section.optJSONObject(i);
					 YiYuanXiangQing_KeShi_Bean bean = new YiYuanXiangQing_KeShi_Bean();
					bean.setSname(o.optString("sname"));
					bean.setId(o.optString("id"));
					this.keshilist.add(bean);
				}
				// A new adapter is created on each load from the same list the click handler
				// indexes, so a position maps directly to keshilist.
				this.keshiadapter = new  YiYuanXiangqing_keshi_Adapter(YiYuanXiangQingActivity.this, this.keshilist);
				this.myGridView.setAdapter(this.keshiadapter);
				this.myGridView
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> parent,
									View view,
									int position, long id) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// Passes the tapped department's own id as "id" to the department
								// detail screen.
								bundle.putString("id",YiYuanXiangQingActivity.this.keshilist
										.get(position).getId());
								intent.putExtras(bundle);
								intent.setClass(
										YiYuanXiangQingActivity.this,
										KeshiXiangQingActivity.class);
								YiYuanXiangQingActivity.this
										.startActivity(intent);
							}
						});
				// listview
				JSONArray option = info.optJSONArray("option");
				this.bean_list.clear();
				// The info list always begins with three fixed rows (alias, address, description),
				// followed by one row per "option" entry. For example, two options give five rows.
				YiYuanXiangQing_ListView_Bean aliasBean = new YiYuanXiangQing_ListView_Bean();
				aliasBean.setCaption("别名");
				aliasBean.setContent(alias);
				this.bean_list.add(aliasBean);
				YiYuanXiangQing_ListView_Bean addressBean = new YiYuanXiangQing_ListView_Bean();
				addressBean.setCaption("地址");
				addressBean.setContent(address);
				this.bean_list.add(addressBean);
				YiYuanXiangQing_ListView_Bean descriptionBean = new  YiYuanXiangQing_ListView_Bean();
				descriptionBean.setCaption("简介");
				descriptionBean.setContent(description);
				this.bean_list.add(descriptionBean);
				for (int i = 0; option != null && i < option.length(); i++) {
					JSONObject o = option.optJSONObject(i);
					YiYuanXiangQing_ListView_Bean optionBean = new YiYuanXiangQing_ListView_Bean();
					optionBean.setCaption(o.optString("caption"));
					optionBean.setContent(o.optString("content"));
					this.bean_list.add(optionBean);
				}
				this.adapter = new YiYuan_XiangQing_ListViewAdapter(
						YiYuanXiangQingActivity.this, bean_list);
				this.mylistview.setAdapter(this.adapter);
				JSONArray comment= info.optJSONArray("comment");
				for(int i=0;comment!=null&&i<comment.length();i++){
					JSONObject o=comment.optJSONObject(i);
					YiYuanXiangQing_PingjiaBean pingjiaBean=new YiYuanXiangQing_PingjiaBean();
					pingjiaBean.setAvatar(o.optString("avatar"));
					pingjiaBean.setContent(o.optString("content"));
					// The commenter's "username" is stored through setTruename.
					pingjiaBean.setTruename(o.optString("username"));
					pingjiaBean.setPosttime(o.optString("posttime"));
					this.pingjialist.add(pingjiaBean);
				}
				this.pingjiaadapter=new YiYuanXiangQing_PingJiaAdapter2(this,this.pingjialist);
				pingjia_listview.setAdapter(this.pingjiaadapter);
				// The refresh indicators complete and the timestamp updates only on a state-1
				// response.
				this.myScrollView.onPullDownRefreshComplete();
				this.myScrollView.onPullUpRefreshComplete();
				setLastUpdateTime();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The content container is revealed even when the state is not 1 or parsing threw.
		this.myrel.setVisibility(View.VISIBLE);
	}

	/**
	 * Stamps the scroll view label with the current time in mDateFormat's pattern.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		this.myScrollView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of zero produces an empty label rather than a formatted date.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	/**
	 * Shows a wrap-content popup near the top of the screen. A background is set, and outside
	 * touches and focus are enabled, so it closes when the user touches outside it.
	 */
	private void initChaKanGengDuoPopupWindow() {
		View customView = getLayoutInflater().inflate(
				R.layout.chakangengduokeshiyisheng_popuwindow, null, false);
		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int width = 0;
		int height = 0;
		// Measuring with 0 for both dimensions lets the content report its wrap-content size.
		customView.measure(width, height);
		width = customView.getMeasuredWidth();
		height = customView.getMeasuredHeight();
		int[] location = new int[2];
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setOutsideTouchable(true);
		popupwindow.setFocusable(true);
		customView.getLocationOnScreen(location);
		WindowManager wm = (WindowManager) YiYuanXiangQingActivity.this
		.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		// The vertical offset comes from the screen width: a screen 1080 px wide places the popup
		// 360 px below the top edge of the window that holds name_tv.
		popupwindow.showAtLocation(this.name_tv, Gravity.TOP, 0, screenWidth/3);
		customView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupwindow.dismiss();
				return false;
			}
		});
	}

}

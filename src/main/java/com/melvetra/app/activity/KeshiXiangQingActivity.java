/*
 * Shows one department's detail page: the department id arrives as an intent extra, downrefsh
 * fetches its JSON, and parserJSON fills the name, the key-department badge, the banner pictures,
 * a list of captioned text sections and a doctor carousel. initView must run before initPull and
 * downrefsh, because both use the views it looks up. Those views include the pull-to-refresh
 * wrapper, whose inner ScrollView hosts the inflated content layout. The lists held in fields are
 * cleared and refilled on each response whose state is 1. A hint image is shown on a visit only
 * while a flag on the application object is still false.
 */
package com.melvetra.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.adapter.Keshi_XiangQing_ListViewAdapter;
import com.melvetra.app.bean.KeShiCarouseBean;
import com.melvetra.app.bean.KeshiBean;
import com.melvetra.app.bean.ShouyeBannerBean;
import com.melvetra.app.pullrefresh.PullToRefreshBase;
import com.melvetra.app.pullrefresh.PullToRefreshScrollView;
import com.melvetra.app.view.KeShiCarouse;
import com.melvetra.app.view.LoadDialog;
import com.melvetra.app.view.MyListView;
import com.melvetra.app.view.ShouyeBannerView;
import com.privito.taojiankang.R;
import com.fenrilio.helper.bound.BoundViewHelper;
import com.fenrilio.helper.pager.Carousel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//科室说明
public class KeshiXiangQingActivity extends BaseActivity {
	private LinearLayout fanhui_linear;
	private ScrollView scrollView;
	private ImageView fanhui_img;
	private ImageView phone_img;
	private PullToRefreshScrollView myScrollView;
	/**
	 * Pattern used by formatDateTime for the refresh label: month-day hour:minute, each part two
	 * digits.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private ShouyeBannerView shouyeBannerView;
	/**
	 * Banner items rebuilt from the "picarr" array of each response and handed to
	 * shouyeBannerView.
	 */
	private List<ShouyeBannerBean> shouyeBannerBeanList = new ArrayList<ShouyeBannerBean>();
	private Bundle bundle;
	private String id;
	private MyListView mylistview;
	/**
	 * Rows for the list adapter: three fixed sections followed by any "option" entries.
	 */
	private List<KeshiBean> bean_list = new ArrayList<KeshiBean>();
	private Keshi_XiangQing_ListViewAdapter adapter;
	private TextView name_tv;
	private KeShiCarouse keshi_carouse;
	/**
	 * Doctor entries for the carousel, refilled from the "doctor" array.
	 */
	private List<KeShiCarouseBean> beans = new ArrayList<KeShiCarouseBean>();
	private RelativeLayout myrel;
	private TextView keshiname_tv;
	private ImageView zhongdiankeshi_img;
	private ImageView chakan_img;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.keshixiangqing_activity);
		// When extras exist but hold no "id", getString falls back to an empty string, which is
		// then appended to the request query.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id", "");
		}
		// Order matters: initPull and downrefsh touch myScrollView and the content views, which
		// exist only after initView.
		initView();
		initPull();
		downrefsh();
	}

	/**
	 * 界面初始化
	 */
	public void initView() {
		phone_img=(ImageView)findViewById(R.id.phone_img);
		myScrollView = (PullToRefreshScrollView) this
				.findViewById(R.id.myScrollView);
		name_tv = (TextView) this.findViewById(R.id.name_tv);
		fanhui_img = (ImageView) this.findViewById(R.id.fanhui_img);
		fanhui_linear = (LinearLayout) this.findViewById(R.id.fanhui_linear);
		fanhui_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name_tv.setText("科室详情");
		myScrollView.setPullRefreshEnabled(false);
		scrollView = myScrollView.getRefreshableView();
		scrollView.setVerticalScrollBarEnabled(false);
		// The detail content is a separate layout inflated here and placed inside the refreshable
		// ScrollView, so the content views below are looked up on this view rather than on the
		// activity.
		View view = LayoutInflater.from(this).inflate(
				R.layout.keshixiangqing_layout, null);
		// Scales the inflated hierarchy through the application's screen helper and binds it
		// before it is attached to the ScrollView.
		BoundViewHelper.boundView(this,
				MyApplication.screenHelper.loadView((ViewGroup) view));
		scrollView.addView(view);
		shouyeBannerView = (ShouyeBannerView) view
				.findViewById(R.id.banner_view);
		mylistview = (MyListView) view.findViewById(R.id.mylistview);
		keshi_carouse = (KeShiCarouse) view.findViewById(R.id.keshi_carouse);
		myrel = (RelativeLayout) view.findViewById(R.id.myrel);
		keshiname_tv = (TextView) view.findViewById(R.id.keshiname_tv);
		zhongdiankeshi_img = (ImageView) view
				.findViewById(R.id.zhongdiankeshi_img);
		chakan_img = (ImageView) view.findViewById(R.id.chakan_img);
		chakan_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chakan_img.setVisibility(View.GONE);
			}
		});
		// The hint image appears only while the application flag is false; the flag is set to true
		// right after, so later visits start with it hidden while the flag stays true, and a tap
		// hides it sooner.
		if (!MyApplication.getInstance().getKeShi()) {
			chakan_img.setVisibility(View.VISIBLE);
		} else {
			chakan_img.setVisibility(View.GONE);
		}

		MyApplication.getInstance().setKeShi(true);
	}

	/// 下拉刷新
	private void initPull() {

		// Pull-down, pull-up and scroll loading are all switched off, so the data comes from the
		// direct downrefsh call in onCreate; the listener below routes both pull directions to the
		// same full reload.
		myScrollView.setPullLoadEnabled(false);
		myScrollView.setPullRefreshEnabled(false);
		myScrollView.setScrollLoadEnabled(false);
		myScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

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
		setLastUpdateTime();
	}

	/**
	 * 请求网络
	 */
	public void downrefsh() {
		// Offline: the refresh indicators are closed and a toast is shown without sending a
		// request or opening the loading dialog.
		if (!((MyApplication) getApplication()).isNetworkConnected()) {
			myScrollView.onPullDownRefreshComplete();
			myScrollView.onPullUpRefreshComplete();
			Toast.makeText(this, "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT).show();
		} else {
			// Final so that both callbacks can dismiss it, whichever outcome arrives.
			final LoadDialog dialog = new LoadDialog(this);
			dialog.show();
			FinalHttp finalHttp = new FinalHttp();
			// Zero retries and a 5000 ms timeout, so a failed request goes straight to onFailure
			// instead of being repeated.
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			finalHttp
					.get("http://www.shop.example/interface/json_section.php?act=info&id="
							+ id, new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							myScrollView.onPullDownRefreshComplete();
							myScrollView.onPullUpRefreshComplete();
							// Only the failure path refreshes the last-updated label.
							setLastUpdateTime();
							dialog.dismiss();
							Toast.makeText(KeshiXiangQingActivity.this,
									"亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(String t) {
							// The dialog is dismissed before parsing, so it closes even when
							// parserJSON hits a JSONException.
							dialog.dismiss();
							parserJSON(t);
						}

					});

		}
	}

	public void parserJSON(String t) {
		try {
			JSONObject o = new JSONObject(t);
			// optInt yields 0 when "state" is missing, so only an explicit 1 fills the page.
			int state = o.optInt("state");
			if (state == 1) {
				// Both lists are emptied first so a repeated load replaces the previous rows
				// instead of appending to them.
				beans.clear();
				bean_list.clear();
				JSONObject info = o.optJSONObject("info");
				JSONArray picarr = info.optJSONArray("picarr");
				phone_img.setVisibility(View.VISIBLE);
				keshiname_tv.setText(info.optString("sname"));
				// Only the string "0" hides the key-department badge; any other value, including a
				// missing field (optString gives ""), shows it.
				if ("0".equals(info.optString("iskey"))) {
					zhongdiankeshi_img.setVisibility(View.GONE);
				} else {
					zhongdiankeshi_img.setVisibility(View.VISIBLE);
				}
				// The three fixed sections always come first in this order; for example a response
				// with two "option" entries gives five rows: intro, notice, major, then the two
				// options.
				KeshiBean introBean = new KeshiBean();
				introBean.setCaption("科室简介");
				introBean.setContent(info.optString("intro"));
				bean_list.add(introBean);

				KeshiBean noticeBean = new KeshiBean();
				noticeBean.setCaption("科室公告");
				noticeBean.setContent(info.optString("notice"));
				bean_list.add(noticeBean);

				KeshiBean majorBean = new KeshiBean();
				majorBean.setCaption("主治病症");
				majorBean.setContent(info.optString("major"));
				bean_list.add(majorBean);
				// The listener keeps a reference to info, so "telephone" is read at tap time and
				// dialled directly with ACTION_CALL, which needs the CALL_PHONE permission.
				phone_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();   
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" +info.optString("telephone")));//拨
						startActivity(intent);
					}
				});
				// The loop condition checks picarr for null, so a response without "picarr" yields
				// an empty banner list.
				shouyeBannerBeanList.clear();
				for (int i = 0; picarr != null && i < picarr.length(); i++) {
					JSONObject jo = picarr.optJSONObject(i);
					ShouyeBannerBean bannerBean = new ShouyeBannerBean();
					bannerBean.setPicurl(jo.optString("pic"));
					shouyeBannerBeanList.add(bannerBean);
				}
				shouyeBannerView.setItemList(shouyeBannerBeanList);
				JSONArray option = info.optJSONArray("option");
				for (int i = 0; option != null && i < option.length(); i++) {
					JSONObject optionJson = option.optJSONObject(i);
					KeshiBean optionBean = new KeshiBean();
					optionBean.setCaption(optionJson.optString("caption"));
					optionBean.setContent(optionJson.optString("content"));
					bean_list.add(optionBean);
				}
				// Each doctor becomes a carousel bean; its id is what the click handler passes on.
				JSONArray doctor = info.optJSONArray("doctor");
				for (int i = 0; doctor != null && i < doctor.length(); i++) {
					KeShiCarouseBean doctorBean = new KeShiCarouseBean();
					JSONObject jo = doctor.optJSONObject(i);
					doctorBean.setGrade(jo.optString("grade"));
					doctorBean.setId(jo.optString("id"));
					doctorBean.setPicurl(jo.optString("picurl"));
					doctorBean.setTruename(jo.optString("truename"));
					beans.add(doctorBean);
				}
				keshi_carouse.setItemList(beans);
				// A carousel tap opens YiShengActivity with the tapped doctor's id under the "id"
				// key, the same key this activity reads its own id from.
				keshi_carouse
						.setOnCarouselItemListener(new Carousel.OnCarouselItemListener<KeShiCarouseBean>() {
							@Override
							public void onCarouselItemClick(KeShiCarouseBean t) {
								super.onCarouselItemClick(t);
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("id", t.getId());
								intent.putExtras(bundle);
								intent.setClass(KeshiXiangQingActivity.this,
										YiShengActivity.class);
								startActivity(intent);
							}

							@Override
							public void onCarouselItemSelected(int position,
									KeShiCarouseBean t) {
								super.onCarouselItemSelected(position, t);
							}
						});
			}
			// These steps run after any parsed response, whatever its state: the content panel is
			// made visible, a new adapter wraps bean_list and the refresh indicators are closed.
			myrel.setVisibility(View.VISIBLE);
			adapter = new Keshi_XiangQing_ListViewAdapter(this, bean_list);
			mylistview.setAdapter(adapter);

			myScrollView.onPullDownRefreshComplete();
			myScrollView.onPullUpRefreshComplete();

		} catch (JSONException e) {
			// A body that cannot be parsed as JSON fails before the lists are cleared, so the
			// previous rows stay and only the error toast is shown.
			e.printStackTrace();
			Toast.makeText(KeshiXiangQingActivity.this,
					"亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Stamps the refresh header with the current time through formatDateTime.
	 */
	private void setLastUpdateTime() {
		myScrollView.setLastUpdatedLabel(formatDateTime(System.currentTimeMillis()));
	}

	private String formatDateTime(long time) {
		// A zero timestamp gives an empty label instead of the epoch time.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
}

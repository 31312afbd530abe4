/*
 * Shows two comment lists for one doctor, chosen by the "id" extra: case reviews and complaints.
 * Each list is loaded from its own list endpoint into a pull-to-refresh list view, and only one
 * list is visible at a time. Tapping a tab header swaps which list is visible and refetches that
 * tab's list, while onCreate loads the case list first. Posting goes through a login check, a
 * non-empty text check, a confirmation activity started for result 300, onActivityResult and then
 * setPinlun, which posts to the complaint endpoint and reloads the complaint list on success.
 * Every network call builds a fresh FinalHttp client with no retries and shows a LoadDialog until
 * its callback fires.
 */
package com.melvetra.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.adapter.YiShengBingli_PingJiaAdapter;
import com.melvetra.app.adapter.YiYuanXiangQing_PingJiaAdapter;
import com.melvetra.app.bean.ImageBean;
import com.melvetra.app.bean.YiShengBingLiBean;
import com.melvetra.app.bean.YiYuanXiangQing_PingjiaBean;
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
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YiShengPingjiaActivity extends BaseActivity {


	private RelativeLayout tucao_rel;
	private RelativeLayout bingli_pingjia_rel;
	private ImageView tijiao_img; 
	private YiShengBingli_PingJiaAdapter bingliadapter;
	private PullToRefreshListView bingli_listview;
	private PullToRefreshListView tucao_listview;
	private TextView tijiaobingli_tv;
	private TextView tucao_tv;
	private RelativeLayout dibu_rel;
	private LinearLayout fanhui_linear;
	private ImageView fanhui_img;
	private TextView name_tv;
	private Bundle bundle;
	private EditText pinglun_et;
	/**
	 * The inner ListViews of the two pull-to-refresh wrappers; adapters are set on these, not on
	 * the wrappers.
	 */
	ListView listview;
	ListView listview2;
	private  List<YiShengBingLiBean> beans = new ArrayList<YiShengBingLiBean>();
	/**
	 * Doctor id from the launching intent, appended as the did parameter to both list requests and
	 * sent in the submit post; it stays null when the intent carries no extras.
	 */
	private String id;
	private YiYuanXiangQing_PingJiaAdapter pingjiaadapter;
	/**
	 * Rows of the case tab; parserJSON clears and refills this list and hands it to a new adapter
	 * each time.
	 */
	private  List<YiYuanXiangQing_PingjiaBean> pingjialist = new ArrayList<YiYuanXiangQing_PingjiaBean>();
	/**
	 * Month-day hour:minute in the default locale and time zone, e.g. 5 March at 14:07 becomes
	 * "03-05 14:07"; used for the last-updated labels.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat ("MM-dd HH:mm") ;
	private SimpleDateFormat  mDateFormat2 = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Rows of the complaint tab, cleared and refilled by parserJSON2.
	 */
	List<YiYuanXiangQing_PingjiaBean> tucaolist = new ArrayList<YiYuanXiangQing_PingjiaBean>();
	YiYuanXiangQing_PingJiaAdapter adapter;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yishangpinglun_activity);
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// getString with a default gives an empty string when the extras lack "id".
			this.id = bundle.getString("id", "");
		}
		// initView must run before initPull and downrefsh, because both use the list views it
		// looks up.
		initView();
		initValue();
		this.initPull();
		// Only the case list is fetched at start; the complaint list is fetched when its tab is
		// tapped.
		this.downrefsh();
	}

	public void initView(){
		tijiao_img     				= (ImageView) findViewById(R.id.tijiao_img);
		tijiao_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user id above zero counts as logged in; otherwise the login screen opens and
				// nothing is submitted.
				if(MyApplication.getInstance().getUserID()>0){
					// Text that is blank after trimming is refused here, while setPinlun later
					// sends the text untrimmed.
					if(!"".equals(pinglun_et.getText().toString().trim())){
						// Request code 300 routes the confirmation result back through
						// onActivityResult to setPinlun.
						startActivityForResult(new Intent(YiShengPingjiaActivity.this,MyAlertDialog.class).putExtra("submit_pinglun", true).putExtra("msg", "是否提交评论!").putExtra("cancel", true), 300);	
					}else{
						Toast.makeText(YiShengPingjiaActivity.this, "请输入评论内容!", Toast.LENGTH_SHORT).show();
					}
				}else{
					Intent intent = new Intent();
					intent.setClass(YiShengPingjiaActivity.this, DengluActivity.class);
					startActivity(intent);
				}

			}
		});
		// The click listener above reads this field only when clicked, so it is assigned by the
		// time it is used.
		pinglun_et					= (EditText) findViewById(R.id.pinglun_et);	
		name_tv         			= (TextView) findViewById(R.id.name_tv);
		tijiaobingli_tv      		= (TextView) findViewById(R.id.tijiaobingli_tv);
		tucao_tv      	    		= (TextView) findViewById(R.id.tucao_tv);
		dibu_rel 	 				= (RelativeLayout)findViewById(R.id.dibu_rel);
		this.bingli_listview 		= (PullToRefreshListView)findViewById(R.id.bingli_listview);
		this.tucao_listview 		= (PullToRefreshListView)findViewById(R.id.tucao_listview);
		// Pull-to-refresh is turned off on both wrappers, so the lists reload through tab taps and
		// after a successful submit rather than by dragging.
		bingli_listview.setPullRefreshEnabled(false);
		listview = bingli_listview.getRefreshableView();
		listview.setVerticalScrollBarEnabled(false);
		tucao_listview.setPullRefreshEnabled(false);
		listview2 = tucao_listview.getRefreshableView();
		listview2.setVerticalScrollBarEnabled(false);
		bingli_pingjia_rel 			= (RelativeLayout)findViewById(R.id.bingli_pingjia_rel);
		tucao_rel        			= (RelativeLayout)findViewById(R.id.tucao_rel);
		bingli_pingjia_rel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Case tab: shows its header marker and list, hides the comment input bar, then
				// refetches so the list is current on every switch.
				tijiaobingli_tv.setVisibility(View.VISIBLE);
				tucao_tv.setVisibility(View.GONE);	
				bingli_listview.setVisibility(View.VISIBLE);
				tucao_listview.setVisibility(View.GONE);	
				dibu_rel.setVisibility(View.GONE);
				tucao_listview.setVisibility(View.GONE);
				downrefsh();
			}
		});
		tucao_rel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Complaint tab: the bottom input bar appears only here, matching setPinlun, which
				// posts to the complaint endpoint and reloads this list.
				tijiaobingli_tv.setVisibility(View.GONE);
				tucao_tv.setVisibility(View.VISIBLE);		
				bingli_listview.setVisibility(View.GONE);
				tucao_listview.setVisibility(View.VISIBLE);	
				dibu_rel.setVisibility(View.VISIBLE);
				bingli_listview.setVisibility(View.GONE);
				downrefsh2();
			}
		});		
		fanhui_img    				= (ImageView) findViewById(R.id.fanhui_img);
		fanhui_linear 				= (LinearLayout)findViewById(R.id.fanhui_linear);
		fanhui_linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		name_tv.setText("医生评价");
	}
	public void initValue(){
	}
	private void initPull() {
		// 关闭上拉加载
		bingli_listview.setPullLoadEnabled(false);
		// 关闭下拉刷新
		bingli_listview.setPullRefreshEnabled(false);
		// 关闭滚动到底自动加载
		bingli_listview.setScrollLoadEnabled(false);
		// Both directions reload the whole case list; there is no paging.
		bingli_listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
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
		setLastUpdateTime();
	}

	public void downrefsh(){
		// When offline, the refresh indicators are ended and a toast is shown, with no request and
		// no dialog.
		if (!((MyApplication) this.getApplication()).isNetworkConnected()) {
			bingli_listview.onPullDownRefreshComplete();
			bingli_listview.onPullUpRefreshComplete();
			Toast.makeText(this, "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT)
			.show();
		} else {
			final LoadDialog dialog = new LoadDialog(this);
			dialog.show();
			FinalHttp finalHttp = new FinalHttp();
			// No retries and a 5000 ms timeout, so a slow server ends in onFailure after about
			// five seconds.
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			finalHttp.get(
					"http://www.health-portal.example/interface/json_comment_case.php?act=list&did="+id,
					new AjaxCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// On failure the list keeps its previous rows; only the indicators,
							// the label and the dialog are reset.
							bingli_listview.onPullDownRefreshComplete();
							bingli_listview.onPullUpRefreshComplete();
							setLastUpdateTime();
							dialog.dismiss();
							Toast.makeText(YiShengPingjiaActivity.this,
									"亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(String t) {
							Log.w("response", t);
							// The dialog is dismissed before parsing, so a parse error still
							// leaves no dialog on screen.
							dialog.dismiss();
							parserJSON(t);
						}
					});
		}
	}private void setLastUpdateTime() {
		// The label carries the device's current time, not a time from the server.
		String text = formatDateTime( System.currentTimeMillis() ) ;
		bingli_listview.setLastUpdatedLabel(text) ;
	}

	private String formatDateTime(long time) {
		// Zero is treated as no time and gives an empty label.
		if (0 == time) {
			return "" ;
		}
		return mDateFormat.format(new Date(time)) ;
	}
	private void initPull2() {
		// 关闭上拉加载
		tucao_listview.setPullLoadEnabled(false);
		// 关闭下拉刷新
		tucao_listview.setPullRefreshEnabled(false);
		// 关闭滚动到底自动加载
		tucao_listview.setScrollLoadEnabled(false);
		tucao_listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				downrefsh2();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				downrefsh2();
			}
		});
		setLastUpdateTime2();
	}
	public void downrefsh2(){
		if (!((MyApplication) this.getApplication()).isNetworkConnected()) {
			tucao_listview.onPullDownRefreshComplete();
			tucao_listview.onPullUpRefreshComplete();
			Toast.makeText(this, "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT)
			.show();
		} else {
			final LoadDialog dialog = new LoadDialog(this);
			dialog.show();
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			finalHttp.get(
					"http://www.health-portal.example/interface/json_comment_d.php?act=list&did="+id,
					new AjaxCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							tucao_listview.onPullDownRefreshComplete();
							tucao_listview.onPullUpRefreshComplete();
							setLastUpdateTime2();
							dialog.dismiss();
							Toast.makeText(YiShengPingjiaActivity.this,
									"亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(String t) {
							Log.w("response", t);
							dialog.dismiss();
							parserJSON2(t);
						}
					});
		}
	}private void setLastUpdateTime2() {
		String text = formatDateTime(System.currentTimeMillis()) ;
		tucao_listview.setLastUpdatedLabel(text) ;
	}

	private String formatDateTime2(long time) {
		if (0 == time) {
			return "" ;
		}
		return mDateFormat.format(new Date(time)) ;
	}
	//病例评价
	public void parserJSON(String json) {
		try {
			JSONObject root = new JSONObject(json);
			// Any state other than 1 leaves pingjialist and the current adapter untouched.
			if (root.optInt("state") == 1) {
				pingjialist.clear();
				JSONArray list = root.optJSONArray("list");
				// A missing "list" key gives null, so the loop runs zero times and an empty list
				// is shown.
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject jo = list.optJSONObject(i);
					YiYuanXiangQing_PingjiaBean bean = new YiYuanXiangQing_PingjiaBean();
					bean.setId(jo.optString("id"));
					bean.setUid(jo.optString("uid"));
					bean.setEvaluate(jo.optString("evaluate"));
					bean.setReply(jo.optString("reply"));
					bean.setAuthor(jo.optString("author"));
					bean.setPosttime(jo.optString("posttime"));
					bean.setServe(jo.optString("serve"));
					bean.setStar(jo.optString("star"));
					bean.setOntime(jo.optString("ontime"));
					bean.setFlow(jo.optString("flow"));
					bean.setIshide(jo.optString("ishide"));
					bean.setTruename(jo.optString("truename"));
					bean.setAvatar(jo.optString("avatar"));
					bean.setSex(jo.optString("sex"));  
					bean.setAge(jo.optString("age"));
					// Content is also taken from "evaluate" here, whereas complaint rows take it
					// from "content".
					bean.setContent(jo.optString("evaluate"));
					JSONArray picArr=jo.optJSONArray("picarr");
					List<ImageBean> imageBeans=new ArrayList<ImageBean>();
					for (int k = 0; picArr != null && k < picArr.length(); k++) {
						JSONObject picObj=picArr.optJSONObject(k);
							ImageBean imageBean=new ImageBean();
							// Each "pic" value is joined to the site root to form a full image
							// URL.
							imageBean.setImgurl("http://www.health-portal.example/"+picObj.optString("pic"));
						imageBeans.add(imageBean);
					}
					bean.getUrls().addAll(imageBeans);
					
					pingjialist.add(bean);
				}
				// A new adapter is built on every successful load instead of updating the old one.
				pingjiaadapter = new YiYuanXiangQing_PingJiaAdapter(this, pingjialist);
				listview.setAdapter(pingjiaadapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after success, after a state other than 1 and after a JSON error alike, so the
		// refresh indicators always end.
		bingli_listview.onPullDownRefreshComplete();
		bingli_listview.onPullUpRefreshComplete();
		setLastUpdateTime();
	}
	//投诉
	public void parserJSON2(String json) {
		try {
			JSONObject root = new JSONObject(json);
			if (root.optInt("state") == 1) {
				// Same flow as parserJSON: a state other than 1 keeps the old rows, and a missing
				// "list" gives an empty list.
				tucaolist.clear();
				JSONArray list = root.optJSONArray("list");
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject jo = list.optJSONObject(i);
					YiYuanXiangQing_PingjiaBean bean = new YiYuanXiangQing_PingjiaBean();
					// Complaint rows fill fewer fields than case rows; star, serve, ontime, flow,
					// ishide and pictures stay unset.
					bean.setAge(jo.optString("age"));
					bean.setAuthor(jo.optString("author"));
					bean.setAvatar(jo.optString("avatar"));
					bean.setContent(jo.optString("content"));
					bean.setId(jo.optString("id"));
					bean.setPosttime(jo.optString("posttime"));
					bean.setReply(jo.optString("reply"));
					bean.setSex(jo.optString("sex"));
					bean.setTruename(jo.optString("truename"));
					bean.setUid(jo.optString("uid"));
					tucaolist.add(bean);
				}
				adapter = new YiYuanXiangQing_PingJiaAdapter(this, tucaolist);
				listview2.setAdapter(adapter);				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tucao_listview.onPullDownRefreshComplete();
		tucao_listview.onPullUpRefreshComplete();
		setLastUpdateTime2();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 100 from the confirmation activity counts as confirmed; any other
		// result, such as leaving it with back, does nothing.
		if (resultCode == 100) {
			switch (requestCode) {
			case 300:
				setPinlun();
				break;
			default:
				break;
			}
		}
	}
	//提交参数的
	public void setPinlun(){
		if ( !(((MyApplication) getApplication()).isNetworkConnected()) ) {
			Toast.makeText(this,	"网络未连接,请连接您的网络!",
					Toast.LENGTH_SHORT).show();
		} else {
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			// Submitting allows 50000 ms, ten times the timeout of the list requests.
			finalHttp.configTimeout(50000);
			final LoadDialog dialog = new LoadDialog(YiShengPingjiaActivity.this);
			dialog.show();
			AjaxParams params = new AjaxParams();
			params.put("uid",""+MyApplication.getInstance().getUserID());
			params.put("did",""+id);
			// The text is sent as typed, including any surrounding spaces.
			params.put("content",pinglun_et.getText().toString());
			finalHttp.post(
					"http://www.health-portal.example/interface/json_comment_d.php?act=submit",params,
					new AjaxCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							dialog.dismiss();
							Toast.makeText(YiShengPingjiaActivity.this,
									"网络缓慢，请重试。", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onSuccess(String t) {
							dialog.dismiss();
							try {
								JSONObject root=new JSONObject(t);
								if(root.optInt("state")==1){
									Toast.makeText(YiShengPingjiaActivity.this,
											"评论成功!", Toast.LENGTH_SHORT)
											.show();
									// Reloads the complaint list so the new comment appears, then
									// clears the input; a failed state keeps the text for another
									// try.
									downrefsh2();
									pinglun_et.setText("");
								}else{
									Toast.makeText(YiShengPingjiaActivity.this,
											"评论失败!", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								// An unparseable reply shows the same message as a network
								// failure.
								e.printStackTrace();
								Toast.makeText(YiShengPingjiaActivity.this,
										"网络缓慢，请重试。", Toast.LENGTH_SHORT)
										.show();
							}


						}
					});
		}

	}


}

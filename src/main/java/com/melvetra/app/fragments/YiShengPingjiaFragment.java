/*
 * Shows two lists of review entries for the user ID in one fragment, switched by two tab headers:
 * one filled from the case_list array and one from the doc_list array. Both come from the same
 * list request. Startup runs initView, initPull and then downrefsh, so the first list loads as
 * soon as the activity is ready. Each fetch shows a loading dialog, parses the JSON into bean
 * lists held in fields, and rebuilds that tab's adapter. A right-item click sends a delete
 * request, and the row is removed only after the server's reply passes the deleted check.
 */
package com.melvetra.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.activity.PingJiaGuanLiActivity;
import com.melvetra.app.adapter.YiShengBingli_PingJiaAdapter;
import com.melvetra.app.adapter.YiYuanGuanLi_PingJiaAdapter;
import com.melvetra.app.adapter.YiYuanXiangQing_PingJiaAdapter3;
import com.melvetra.app.bean.ImageBean;
import com.melvetra.app.bean.YiShengBingLiBean;
import com.melvetra.app.bean.YiYuanXiangQing_PingjiaBean;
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

public class YiShengPingjiaFragment extends Fragment {
	private YiShengBingli_PingJiaAdapter bingliadapter;
	private YiYuanXiangQing_PingJiaAdapter3 pingjiaadapter;
	private List<YiShengBingLiBean> beans = new ArrayList<YiShengBingLiBean>();
	/**
	 * Backs the first list. It is rebuilt only when a list response reports state 1, and the
	 * delete callback reads it to find the clicked bean by position.
	 */
	private List<YiYuanXiangQing_PingjiaBean> pingjialist = new ArrayList<YiYuanXiangQing_PingjiaBean>();

	private PullToRefreshScrollViewSwipeListView bingli_listview;
	private PullToRefreshScrollViewSwipeListView tucao_listview;
	/**
	 * Inner list views of the two pull wrappers; adapters are attached here and rows are removed
	 * through deleteItem on them.
	 */
	ScrollViewSwipeListView listview;
	ScrollViewSwipeListView listview2;
	private RelativeLayout bingli_pingjia_rel;
	private RelativeLayout tucao_rel;
	private TextView tijiaobingli_tv;
	private TextView tucao_tv;
	private String id;
	YiYuanGuanLi_PingJiaAdapter adapter;
	/**
	 * Used by both formatDateTime methods for the last-updated label, so 14:07 on 5 March gives
	 * 03-05 14:07.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("MM-dd HH:mm");
	private Bundle bundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false so the framework attaches it; the view returned by
		// screenHelper.loadView is what getView returns later.
		return MyApplication.screenHelper.loadView((ViewGroup) inflater.inflate(R.layout.yishangpinglun_fragment,
				container, false));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run before initPull and downrefsh, which use the views it looks up; the
		// last call loads the first list right away.
		super.onActivityCreated(savedInstanceState);
		initView();
		initView();
		initPull();
		 downrefsh();
	}

	public void initView() {
		tucao_tv = (TextView) getView().findViewById(R.id.tucao_tv);
		tijiaobingli_tv = (TextView) getView().findViewById(R.id.tijiaobingli_tv);
		bingli_listview = (PullToRefreshScrollViewSwipeListView) getView()
				.findViewById(R.id.bingli_listview);
		tucao_listview = (PullToRefreshScrollViewSwipeListView) getView()
				.findViewById(R.id.tucao_listview);
		// Pull gestures are disabled on both wrappers, so reloads come from startup and tab
		// clicks.
		bingli_listview.setPullRefreshEnabled(false);
		listview = bingli_listview.getRefreshableView();
		listview.setVerticalScrollBarEnabled(false);
		tucao_listview.setPullRefreshEnabled(false);
		listview2 = tucao_listview.getRefreshableView();
		listview2.setVerticalScrollBarEnabled(false);
		
		bingli_pingjia_rel = (RelativeLayout) getView().findViewById(R.id.bingli_pingjia_rel);
		
		
		tucao_rel = (RelativeLayout) getView().findViewById(R.id.tucao_rel);
		
		// Selecting the first tab shows its indicator and list, hides the other tab's, and
		// refetches, so every tab click costs one network request.
		bingli_pingjia_rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tijiaobingli_tv.setVisibility(View.VISIBLE);
				tucao_tv.setVisibility(View.GONE);
				bingli_listview.setVisibility(View.VISIBLE);
				tucao_listview.setVisibility(View.GONE);
				tucao_listview.setVisibility(View.GONE);
				downrefsh();
			}
		});
		
		
		// Mirror of the first tab: shows the second list and reloads it through downrefsh2.
		tucao_rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tijiaobingli_tv.setVisibility(View.GONE);
				tucao_tv.setVisibility(View.VISIBLE);
				bingli_listview.setVisibility(View.GONE);
				tucao_listview.setVisibility(View.VISIBLE);
				bingli_listview.setVisibility(View.GONE);
				downrefsh2();
			}
		});
	}

	public void initValue() {
	}

	private void initPull() {

		// All pull modes are switched off; the listener still routes both directions to downrefsh
		// if they are ever triggered.
		bingli_listview.setPullLoadEnabled(false);
		bingli_listview.setPullRefreshEnabled(false);
		bingli_listview.setScrollLoadEnabled(false);
		bingli_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollViewSwipeListView>() {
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

		// Update the LastUpdatedLabel
		setLastUpdateTime();

	}

	
	
	
	
	public void downrefsh() {
		// When offline this only stops any pull animation and shows a toast; no dialog opens and
		// the list keeps its current data.
		if (!((MyApplication) getActivity()
				.getApplication()).isNetworkConnected()) {
			bingli_listview.onPullDownRefreshComplete();// 关闭加载动画
			bingli_listview.onPullUpRefreshComplete();
			Toast.makeText(getActivity(), "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT)
					.show(); // 提示
		} else {
			// The dialog is local to this call and is dismissed in either callback, so overlapping
			// calls each close their own.
			final LoadDialog dialog = new LoadDialog(getActivity());
			dialog.show();
			FinalHttp finalHttp = new FinalHttp();
			// No retries and a 5000 ms timeout, so an unresponsive server reaches onFailure after
			// about five seconds.
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			// This path reads only case_list from the reply, through parserJSON.
			finalHttp.get(
					"https://www.app-server.example/interface/json_mycomment.php?act=list&uid="+MyApplication.getInstance().getUserID(),
					new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// The fragment may be detached by the time the reply arrives; without
							// this check getActivity would be null for the toast.
							if (getActivity() == null) return;
							bingli_listview.onPullDownRefreshComplete();
							bingli_listview.onPullUpRefreshComplete();

							// 此处调用函数，完成“上拉刷新时间”的显示
							setLastUpdateTime();
							dialog.dismiss();
							Toast.makeText(getActivity(), "亲,网络异常了,请重试!", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String t) {
							if (getActivity() == null) return;
							Log.w("response", t);
							// The dialog is closed before parsing, so a parse error never leaves
							// it showing.
							dialog.dismiss();
							parserJSON(t);
						}

					});
		}

	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		bingli_listview.setLastUpdatedLabel(text);
	}

	/**
	 * Zero is treated as no time and yields an empty label.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	
	
	private void initPull2() {

		tucao_listview.setPullLoadEnabled(false);
		tucao_listview.setPullRefreshEnabled(false);
		tucao_listview.setScrollLoadEnabled(false);
		tucao_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollViewSwipeListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollViewSwipeListView> refreshView) {

						downrefsh2();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollViewSwipeListView> refreshView) {
						downrefsh2();

					}
				});

		// Update the LastUpdatedLabel
		setLastUpdateTime2();

	}

	
	public void downrefsh2() {
		// Same offline handling as downrefsh, applied to the second list.
		if (!((MyApplication) getActivity()
				.getApplication()).isNetworkConnected()) {
			tucao_listview.onPullDownRefreshComplete();// 关闭加载动画
			tucao_listview.onPullUpRefreshComplete();
			Toast.makeText(getActivity(), "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT)
					.show(); // 提示
		} else {
			final LoadDialog dialog = new LoadDialog(getActivity());
			dialog.show();
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			// Same request as downrefsh; the reply goes to parserJSON2, which reads doc_list and
			// fills the second list.
			finalHttp.get(
					"https://www.app-server.example/interface/json_mycomment.php?act=list&uid="+MyApplication.getInstance().getUserID(),
					new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (getActivity() == null) return;
							tucao_listview.onPullDownRefreshComplete();
							tucao_listview.onPullUpRefreshComplete();

							// 此处调用函数，完成“上拉刷新时间”的显示
							setLastUpdateTime2();
							dialog.dismiss();
							Toast.makeText(getActivity(), "亲,网络异常了,请重试!", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String t) {
							if (getActivity() == null) return;
							Log.w("response", t);
							dialog.dismiss();
							parserJSON2(t);
						}

					});
		}

	}

	private void setLastUpdateTime2() {
		String text = formatDateTime(System.currentTimeMillis());
		tucao_listview.setLastUpdatedLabel(text);
	}

	private String formatDateTime2(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
	
	
	/**
	 * Rebuilds pingjialist and a new adapter only when state is 1. Any other state, or a JSON
	 * error, leaves the previous list on screen. In every case the pull animations are stopped and
	 * the label time is refreshed at the end.
	 */
	public void parserJSON(String t) {
		try {
			JSONObject o = new JSONObject(t);
			if (o.optInt("state") == 1) {
				pingjialist.clear();
				 JSONArray list = o.optJSONArray("case_list");
					// A missing case_list is treated as empty, which still produces a new, empty
					// adapter.
					for (int i = 0; list != null && i < list.length(); i++) {
						JSONObject jo = list.optJSONObject(i);
						YiYuanXiangQing_PingjiaBean bean = new YiYuanXiangQing_PingjiaBean();
						// optString yields an empty string for absent keys, so a missing field
						// becomes "" instead of failing the parse.
						bean.setId(jo.optString("id"));
						bean.setUid(jo.optString("uid"));
						bean.setEvaluate(jo.optString("evaluate"));
						bean.setReply(jo.optString("reply"));
						bean.setAuthor(jo.optString("author"));
						bean.setPosttime(jo.optString("posttime"));
						bean.setServe(jo.optString("serve"));
						bean.setOntime(jo.optString("ontime"));
						bean.setFlow(jo.optString("flow"));
						bean.setStar(jo.optString("star"));
						bean.setIshide(jo.optString("ishide"));
						bean.setTruename(jo.optString("truename"));
						bean.setAvatar(jo.optString("avatar"));
						bean.setSex(jo.optString("sex"));
						bean.setAge(jo.optString("age"));
						// Content is taken from evaluate here, so both fields hold the same text;
						// the second list reads content instead.
						bean.setContent(jo.optString("evaluate"));
						bean.setDid(jo.optString("did"));
						bean.setDoc_truename(jo.optString("doc_truename"));
						bean.setDoc_grade(jo.optString("doc_grade"));
						bean.setDoc_picurl(jo.optString("doc_picurl"));
						bean.setDoc_sex(jo.optString("doc_sex"));
						JSONArray picarr = jo.optJSONArray("picarr");
						List<ImageBean> images = new ArrayList<ImageBean>();
						for (int k = 0; picarr != null && k< picarr.length(); k++) {
							JSONObject pic = picarr.optJSONObject(k);
							ImageBean image = new ImageBean();
							// Picture paths are relative, so the server root is prefixed; a pic of
							// a/b.jpg becomes the root followed by a/b.jpg.
							image.setImgurl("http://www.app-server.example/" + pic.optString("pic"));
							images.add(image);	
						 }
						// Images are appended to the bean's own URL list rather than replacing it.
						bean.getUrls().addAll(images);
						pingjialist.add(bean);
					}
					// A new adapter is built on every successful load, and the click listener
					// below is registered on it each time.
					pingjiaadapter = new YiYuanXiangQing_PingJiaAdapter3(getActivity(), pingjialist);
					listview.setAdapter(pingjiaadapter);

					pingjiaadapter.setOnRightItemClickListener(new YiYuanXiangQing_PingJiaAdapter3.onRightItemClickListener() {
						
						@Override
						public void onRightItemClick(View v, final int position) {
						// The bean is captured at click time, so the later removal targets this
						// object even if the list has changed before the reply.
						final YiYuanXiangQing_PingjiaBean item = pingjialist.get(position);
					
						
						FinalHttp finalHttp = new FinalHttp();
						finalHttp.configRequestExecutionRetryCount(0);
						finalHttp.configTimeout(5000);
						// Deletes by the bean's id with act=case_del; no loading dialog is shown
						// for this request.
						finalHttp.get(
								"https://www.app-server.example/interface/json_mycomment.php?act=case_del&id="+item.getId(),
								new AjaxCallBack<String>() {

									@Override
									public void onFailure(Throwable t, int errorNo,
											String strMsg) {
										if (getActivity() == null) return;
										Toast.makeText(getActivity(), "亲,网络异常了,请重试!", Toast.LENGTH_SHORT)
												.show();
									}

									@Override
									public void onStart() {
									}

									@Override
									public void onSuccess(String t) {
										// PingJiaGuanLiActivity.deleted judges the reply; when it
										// returns false nothing changes locally.
										if (getActivity() == null || !PingJiaGuanLiActivity.deleted(getActivity(), t)) return;
										// 服务器删除后才从列表移除
										listview.deleteItem(listview.getChildAt(position));
										pingjialist.remove(item);
										pingjiaadapter.notifyDataSetChanged();
									}

								});
						}
					});
					

				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after success, a non-1 state and parse errors alike, so the pull indicators never
		// stay spinning.
		bingli_listview.onPullDownRefreshComplete();
		bingli_listview.onPullUpRefreshComplete();
		// 此处调用函数，完成“上拉刷新时间”的显示
		setLastUpdateTime();
	}
	
	
	
	
	
	/**
	 * Backs the second list. parserJSON2 rebuilds it and its delete callback reads it.
	 */
	List<YiYuanXiangQing_PingjiaBean> tucaolist = new ArrayList<YiYuanXiangQing_PingjiaBean>();
	/**
	 * Same flow as parserJSON, but it reads doc_list, builds no images, and puts a
	 * YiYuanGuanLi_PingJiaAdapter on listview2.
	 */
	public void parserJSON2(String t) {
		try {
			JSONObject o = new JSONObject(t);
			if (o.optInt("state") == 1) {
				tucaolist.clear();
				 JSONArray list = o.optJSONArray("doc_list");
					for (int i = 0; list != null && i < list.length(); i++) {
						JSONObject jo = list.optJSONObject(i);
						YiYuanXiangQing_PingjiaBean bean = new YiYuanXiangQing_PingjiaBean();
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
						bean.setDid(jo.optString("did"));
						bean.setDoc_truename(jo.optString("doc_truename"));
						bean.setDoc_grade(jo.optString("doc_grade"));
						bean.setDoc_picurl(jo.optString("doc_picurl"));
						bean.setDoc_sex(jo.optString("doc_sex"));
						tucaolist.add(bean);
					}
					adapter = new YiYuanGuanLi_PingJiaAdapter(getActivity(), tucaolist);
					listview2.setAdapter(adapter);
					
					adapter.setOnRightItemClickListener(new YiYuanGuanLi_PingJiaAdapter.onRightItemClickListener() {

						@Override
						public void onRightItemClick(View v, final int position) {
							final YiYuanXiangQing_PingjiaBean item = tucaolist.get(position);
							
							FinalHttp finalHttp = new FinalHttp();
							finalHttp.configRequestExecutionRetryCount(0);
							finalHttp.configTimeout(5000);
							// Deletes with act=doc_del instead of case_del; the reply is judged by
							// the same deleted check before anything is removed.
							finalHttp.get(
									"https://www.app-server.example/interface/json_mycomment.php?act=doc_del&id="+item.getId(),
									new AjaxCallBack<String>() {

										@Override
										public void onFailure(Throwable t, int errorNo,
												String strMsg) {
											if (getActivity() == null) return;
											Toast.makeText(getActivity(), "亲,网络异常了,请重试!", Toast.LENGTH_SHORT)
													.show();
										}

										@Override
										public void onStart() {
										}

										@Override
										public void onSuccess(String t) {
											if (getActivity() == null || !PingJiaGuanLiActivity.deleted(getActivity(), t)) return;
											// 服务器删除后才从列表移除
											listview2.deleteItem(listview2.getChildAt(position));
											tucaolist.remove(item);
											adapter.notifyDataSetChanged();
										}

									});
						}
					});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		// As in parserJSON, this runs on every outcome so the second list's pull indicators are
		// always closed.
		tucao_listview.onPullDownRefreshComplete();
		tucao_listview.onPullUpRefreshComplete();
		// 此处调用函数，完成“上拉刷新时间”的显示
		setLastUpdateTime2();
	}
}

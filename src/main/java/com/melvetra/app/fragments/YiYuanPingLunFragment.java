/*
 * Loads the current user's comment list from the server once the hosting activity is created and
 * shows it in a swipeable list inside a pull-to-refresh scroll view. downrefsh checks
 * connectivity, shows a loading dialog and sends a GET with the user ID. On success, parserJSON
 * rebuilds the shared pingluns list, installs a fresh adapter and wires a right-item click that
 * sends a delete request for that entry's id. A row is removed locally only after
 * PingJiaGuanLiActivity.deleted accepts the delete response. initView must run before initPull and
 * downrefsh, because both use mPullScrollView.
 */
package com.melvetra.app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.activity.PingJiaGuanLiActivity;
import com.melvetra.app.adapter.YiYuanGuanLi_PingJiaAdapter;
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

public class YiYuanPingLunFragment extends Fragment {
	private PullToRefreshScrollViewSwipeListView mPullScrollView;
	private ScrollViewSwipeListView mListView;
	/**
	 * Labels come out as month-day hour:minute, e.g. a time on March 7 at 14:05 formats as 03-07
	 * 14:05.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private Bundle bundle;
	private String hid;
	/**
	 * Backing list shared by the adapter and the delete handler; each successful load clears and
	 * refills it, so rows are not duplicated.
	 */
	List<YiYuanXiangQing_PingjiaBean> pingluns = new ArrayList<YiYuanXiangQing_PingjiaBean>();
	YiYuanGuanLi_PingJiaAdapter adapter;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.yiyuanpinglun_fragment, container, false);
		return MyApplication.screenHelper.loadView(root);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView because initView reads them through
		// getView(). The order is views first, then the listener, then the first load.
		initView();
		initView();
		initPull();
		downrefsh();
	}

	public void initView() {
		mPullScrollView = (PullToRefreshScrollViewSwipeListView) getView()
				.findViewById(R.id.myScrollView);
		mListView = mPullScrollView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
	}

	private void initPull() {
		// With every pull mode switched off, the first load is started directly from
		// onActivityCreated rather than by a gesture.
		mPullScrollView.setPullLoadEnabled(false);
		mPullScrollView.setPullRefreshEnabled(false);
		mPullScrollView.setScrollLoadEnabled(false);
		mPullScrollView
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
		setLastUpdateTime();
	}

	public void downrefsh() {
		if (((MyApplication) getActivity().getApplication()).isNetworkConnected()) {
			final LoadDialog dialog = new LoadDialog(getActivity());
			dialog.show();
			FinalHttp finalHttp = new FinalHttp();
			// No retries and a 5000 ms timeout, so a single failed attempt goes straight to
			// onFailure.
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			finalHttp
					.get("https://www.app-backend.example/interface/json_mycomment.php?act=list&uid="
							+ MyApplication.getInstance().getUserID(),
							new AjaxCallBack<String>() {

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									// Callbacks can arrive after the fragment is detached;
									// getActivity() is then null, and touching views or making a
									// Toast would fail.
									if (getActivity() == null) return;
									mPullScrollView.onPullDownRefreshComplete();
									mPullScrollView.onPullUpRefreshComplete();
									setLastUpdateTime();
									dialog.dismiss();
									Toast.makeText(getActivity(),
											"亲,网络异常了,请重试!",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onStart() {
								}

								@Override
								public void onSuccess(String t) {
									if (getActivity() == null) return;
									Log.w("response", t);
									dialog.dismiss();
									// parserJSON completes the refresh indicators itself, so this
									// path needs no separate reset.
									parserJSON(t);
								}

							});

		} else {
			// With no connection no request is sent, but the indicators are still completed so
			// they do not keep spinning.
			mPullScrollView.onPullDownRefreshComplete();
			mPullScrollView.onPullUpRefreshComplete();
			Toast.makeText(getActivity(), "网络未连接,请连接您的网络!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void parserJSON(String t) {
		
		
		try {
			JSONObject o = new JSONObject(t);
			// Any state other than 1 leaves the current list and adapter untouched. This includes
			// a missing field, since optInt gives 0. The refresh indicators are still completed
			// below.
			int state = o.optInt("state");
			if (state == 1) {
				pingluns.clear();
				JSONArray list = o.optJSONArray("hos_list");
				// A missing hos_list gives an empty loop. Absent fields in an entry become empty
				// strings through optString.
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
					pingluns.add(bean);
				}
				// A new adapter is built on each load over the same pingluns list.
				adapter = new YiYuanGuanLi_PingJiaAdapter(getActivity(), pingluns);
				mListView.setAdapter(adapter);
				
				adapter.setOnRightItemClickListener(new YiYuanGuanLi_PingJiaAdapter.onRightItemClickListener() {
					
					@Override
					public void onRightItemClick(View v, final int position) {
						// The item is captured at click time, so the later removal targets that
						// object even if other rows change meanwhile.
						final YiYuanXiangQing_PingjiaBean item = pingluns.get(position);
						
						FinalHttp finalHttp = new FinalHttp();
						finalHttp.configRequestExecutionRetryCount(0);
						finalHttp.configTimeout(5000);
						finalHttp
								.get("https://www.app-backend.example/interface/json_mycomment.php?act=hos_del&id="+item.getId(),
										new AjaxCallBack<String>() {

											@Override
											public void onFailure(Throwable t, int errorNo,
													String strMsg) {
												if (getActivity() == null) return;
												Toast.makeText(getActivity(),
														"亲,网络异常了,请重试!",
														Toast.LENGTH_SHORT).show();
											}

											@Override
											public void onStart() {
											}

											@Override
											public void onSuccess(String t) {
												// The response is passed to
												// PingJiaGuanLiActivity.deleted, and the row stays
												// unless it returns true.
												if (getActivity() == null || !PingJiaGuanLiActivity.deleted(getActivity(), t)) return;
												// 服务器删除后才从列表移除
												mListView.deleteItem(mListView.getChildAt(position));
												// Removing by object rather than by index matches
												// the entry captured at click time.
												pingluns.remove(item);
												adapter.notifyDataSetChanged();
											}

								
								});
					
					}
				});
			}

		} catch (JSONException e) {
			// Malformed JSON is only logged; the list keeps its previous contents, and the
			// completion calls below still run.
			e.printStackTrace();
		}

		
		mPullScrollView.onPullDownRefreshComplete();
		mPullScrollView.onPullUpRefreshComplete();
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 yields an empty label instead of a formatted date.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

}

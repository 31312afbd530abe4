/*
 * Shows a three-level category browser. On start it fetches the top-level list, and tapping an
 * entry fetches the next level from the same endpoint with act=list2 and the tapped id. Each level
 * has its own bean list, adapter, list view and loading dialog. A request shows its dialog, and
 * either that level's parse method or onFailure dismisses it and sets it to null. A second-level
 * entry with issub 1 loads a third level; any other second-level entry, like any third-level
 * entry, opens the search result screen with its id.
 */
package com.melvetra.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.activity.SouSuoJieGuoActivity;
import com.melvetra.app.activity.SousuoActivity;
import com.melvetra.app.adapter.Fenlei_OneAdapter;
import com.melvetra.app.adapter.Fenlei_ThreeAdapter;
import com.melvetra.app.adapter.Fenlei_TwoAdapter;
import com.melvetra.app.bean.FenLeiBean;
import com.melvetra.app.view.GestureListView;
import com.melvetra.app.view.LoadDialog;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenleiFragment extends Fragment {
	private ListView lv_fenlei1;
	private GestureListView lv_fenlei2;
	private GestureListView lv_fenlei3;
	/**
	 * Backing lists for the three levels. Each parse method clears its list before refilling it,
	 * so repeated taps replace entries instead of appending them. The click handlers read the
	 * tapped entry by position from these lists.
	 */
	private List<FenLeiBean> fenlei_one=new ArrayList<FenLeiBean>();
	private List<FenLeiBean> fenlei_two=new ArrayList<FenLeiBean>();
	private List<FenLeiBean> fenlei_three=new ArrayList<FenLeiBean>();
	private Fenlei_OneAdapter adapter_one =null;
	private Fenlei_TwoAdapter adapter_two =null;
	private Fenlei_ThreeAdapter adapter_three =null;
	private RelativeLayout sousuo_linear;
	private LinearLayout relativeLayout2;
	/**
	 * One loading dialog per level. Each is created just before that level's request and set back
	 * to null once dismissed, so the null checks skip a second dismiss.
	 */
	LoadDialog dialog1,dialog2,dialog3;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflates the layout and passes it through the app-wide screen helper; the view the
		// helper returns becomes the fragment's root.
		return MyApplication.screenHelper.loadView((ViewGroup) inflater.inflate(R.layout.fenlei_activity, container,false));
	}
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be bound first, because the request started in initValue and the listeners
		// set in setListener both use the list fields.
		initView();
		initValue();
		setListener();
	}
	public void initView(){
		relativeLayout2=(LinearLayout) getView().findViewById(R.id.relativeLayout2);
		lv_fenlei1=(ListView) getView().findViewById(R.id.lv_fenlei1);
		// All three lists stay hidden until their data arrives; parserJSON reveals the first one.
		lv_fenlei1.setVisibility(View.INVISIBLE);
		lv_fenlei2=(GestureListView) getView().findViewById(R.id.lv_fenlei2);
		lv_fenlei2.setVisibility(View.INVISIBLE);
		lv_fenlei3=(GestureListView) getView().findViewById(R.id.lv_fenlei3);
		lv_fenlei3.setVisibility(View.INVISIBLE);
		sousuo_linear=(RelativeLayout) getView().findViewById(R.id.sousuo_linear);
		//跳转搜索界面
		sousuo_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), SousuoActivity.class);
				getActivity().startActivity(intent);
				
			}
		});
	}
	public void initValue(){
		// 获取分类列表数据
		dialog1=new LoadDialog(getActivity());
		dialog1.show();
		FinalHttp finalHttp = new FinalHttp();
		// 设置请求超时
		finalHttp.configRequestExecutionRetryCount(0);
		// Each request is tried once (retry count 0 on the line above) and times out after 5000
		// ms, so a slow network reaches onFailure after about five seconds.
		finalHttp.configTimeout(5000);
		finalHttp.get("http://www.service-host.example/interface/json_maintype.php?act=list", new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// If the fragment is no longer attached there is no context for the toast, so the
				// callback exits before touching the dialog or showing the toast.
				if (getActivity() == null) return;
				if (dialog1 != null) {
					dialog1.dismiss();
					dialog1 = null;
				}
				Toast.makeText(getActivity(), "亲,网络异常了,请重试!", Toast.LENGTH_SHORT)
						.show();

			}
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				// The body is parsed in the callback, and parserJSON also dismisses dialog1.
				parserJSON(t);
			}

		});
	}
	public void parserJSON(String t){
		// The container and the first list are shown even when the response yields no entries; the
		// list is then simply empty.
		relativeLayout2.setVisibility(View.VISIBLE);
		lv_fenlei1.setVisibility(View.VISIBLE);
		//清空集合里的数据，防止数据重复出现
		fenlei_one.clear();
		try {
			JSONObject o=new JSONObject(t);
			int state=o.optInt("state");
			// Only state 1 counts as success. Any other state, or a JSONException from parsing the
			// body, leaves fenlei_one empty, but the empty adapter is still set below.
			if(state==1){
					JSONArray list=o.optJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject jo=list.optJSONObject(i);
						FenLeiBean bean=new FenLeiBean();
						bean.setId(jo.optString("id"));
						bean.setClassname(jo.optString("classname"));
						fenlei_one.add(bean);
					}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A new adapter is built on every response instead of refreshing the old one.
		adapter_one=new Fenlei_OneAdapter(getActivity(), fenlei_one);
		lv_fenlei1.setAdapter(adapter_one);
		if (dialog1 != null) {

			dialog1.dismiss();
			dialog1 = null;
		}
	}
	/**
	 * Handles the second-level response started by a tap on the first list.
	 */
	public void parser2JSON(String t){
		fenlei_two.clear();
		try {
			JSONObject o=new JSONObject(t);
			int state=o.optInt("state");
			if(state==1){
					JSONArray list=o.optJSONArray("list");
					// A non-empty result shows the second list and hides the third, since any
					// third-level list on screen belonged to the previous second-level choice. An
					// empty result hides both.
					if(list.length()>0){
						lv_fenlei2.setVisibility(View.VISIBLE);
						lv_fenlei3.setVisibility(View.INVISIBLE);
						for (int i = 0; i < list.length(); i++) {
							JSONObject jo=list.optJSONObject(i);
							FenLeiBean bean=new FenLeiBean();
							bean.setClassname(jo.optString("classname"));
							bean.setId(jo.optString("id"));
							bean.setIssub(jo.optInt("issub"));
							fenlei_two.add(bean);
						}
					}else{
						lv_fenlei2.setVisibility(View.INVISIBLE);
						lv_fenlei3.setVisibility(View.INVISIBLE);
					}
					// The adapter is replaced only when state is 1; otherwise the second list
					// keeps its previous adapter.
					adapter_two=new Fenlei_TwoAdapter(getActivity(), fenlei_two);
					lv_fenlei2.setAdapter(adapter_two);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (dialog2 != null) {

			dialog2.dismiss();
			dialog2 = null;
		}
	}
	/**
	 * Handles the third-level response started by a tap on a second-level entry whose issub is 1.
	 */
	public void parser3JSON(String t){
		fenlei_three.clear();
		try {
			JSONObject o=new JSONObject(t);
			int state=o.optInt("state");
			if(state==1){
					JSONArray list=o.optJSONArray("list");
					if(list.length()>0){
						lv_fenlei3.setVisibility(View.VISIBLE);
						// Keeps the first list visible alongside the third when entries arrive.
						lv_fenlei1.setVisibility(View.VISIBLE);
						for (int i = 0; i < list.length(); i++) {
							JSONObject jo=list.optJSONObject(i);
							FenLeiBean bean=new FenLeiBean();
							bean.setClassname(jo.optString("classname"));
							bean.setId(jo.optString("id"));
							bean.setIssub(jo.optInt("issub"));
							fenlei_three.add(bean);
						}
					}else{
						lv_fenlei3.setVisibility(View.INVISIBLE);
						
					}
					adapter_three=new Fenlei_ThreeAdapter(getActivity(), fenlei_three);
					lv_fenlei3.setAdapter(adapter_three);
					// The click listener is set again on each response. It looks up fenlei_three
					// by the tapped position at click time, so it always reads the list from the
					// latest response.
					lv_fenlei3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent=new Intent();
							Bundle bundle=new Bundle();
							bundle.putString("id", fenlei_three.get(position).getId());
							// The result screen receives the tapped id and a type value of the
							// literal string type.
							bundle.putString("type", "type");
							intent.putExtras(bundle);
							intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
							getActivity().startActivity(intent);
						}
					});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (dialog3 != null) {

			dialog3.dismiss();
			dialog3 = null;
		}
	}
	public void setListener(){
		// Tapping a first-level entry requests its children, with the tapped entry's id as the id
		// query parameter.
		lv_fenlei1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position,
					long id) {
					dialog2=new LoadDialog(getActivity());
					dialog2.show();
					FinalHttp finalHttp = new FinalHttp();
					// 设置请求超时
					finalHttp.configRequestExecutionRetryCount(0);
					finalHttp.configTimeout(5000);
					finalHttp.get("http://www.service-host.example/interface/json_maintype.php?act=list2&id="+fenlei_one.get(position).getId(), new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							if (getActivity() == null) return;
							if (dialog2 != null) {
								dialog2.dismiss();
								dialog2 = null;
							}
							Toast.makeText(getActivity(), "亲,网络异常了,请重试!", Toast.LENGTH_SHORT)
									.show();

						}
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String t) {
							parser2JSON(t);
						}

					});
			}
		});
		lv_fenlei2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, final int position, long id) {
				// issub 1 marks an entry with children, which fetches a third level with the same
				// act=list2 request. Any other value, for example 0, opens the result screen
				// directly with this entry's id, using the same bundle the third-level click
				// builds.
				if(fenlei_two.get(position).getIssub()==1){
					dialog3=new LoadDialog(getActivity());
					dialog3.show();
					FinalHttp finalHttp = new FinalHttp();
					// 设置请求超时
					finalHttp.configRequestExecutionRetryCount(0);
					finalHttp.configTimeout(5000);
					finalHttp.get("http://www.service-host.example/interface/json_maintype.php?act=list2&id="+fenlei_two.get(position).getId(), new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							if (getActivity() == null) return;
							if (dialog3 != null) {
								dialog3.dismiss();
								dialog3 = null;
							}
							Toast.makeText(getActivity(), "亲,网络异常了,请重试!", Toast.LENGTH_SHORT)
									.show();

						}
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String t) {
							parser3JSON(t);
						}

					});
				}else{
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("id", fenlei_two.get(position).getId());
					bundle.putString("type", "type");
					intent.putExtras(bundle);
					intent.setClass(getActivity(), SouSuoJieGuoActivity.class);
					getActivity().startActivity(intent);
				}
			}
		});
	}

}

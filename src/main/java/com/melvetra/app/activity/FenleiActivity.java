/*
 * Lets the user pick a case type from a category tree up to three levels deep. The top level loads
 * on create. Tapping a top item requests its children for the second list. Tapping a second-level
 * item with issub 1 requests a third level; otherwise its id and name are written to static fields
 * on MyApplication and the screen closes, as also happens for any third-level tap. Each level owns
 * a FenLeiBean list, an adapter and a LoadDialog. A request shows its dialog, and the matching
 * parse method clears and refills the list, attaches a new adapter and dismisses that dialog.
 */
package com.melvetra.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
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

public class FenleiActivity extends BaseActivity {

	private GestureListView 		lv_fenlei2;  //二级名称
	private GestureListView 		lv_fenlei3;	//三级名称
	private ListView				lv_fenlei1;	//一级名称
	private LinearLayout 			relativeLayout2; 
	private TextView 				name_tv;
	private LinearLayout		 	fanhui_linear;         //返回
	
	/**
	 * Click listeners index these lists by position, so each list must hold exactly what its
	 * adapter shows; every parser clears its list before refilling.
	 */
	private List<FenLeiBean> fenlei_one = new ArrayList<FenLeiBean>();
	private List<FenLeiBean> fenlei_two = new ArrayList<FenLeiBean>();
	private List<FenLeiBean> fenlei_three = new ArrayList<FenLeiBean>();
	
	private Fenlei_OneAdapter adapter_one = null;
	private Fenlei_TwoAdapter adapter_two = null;
	private Fenlei_ThreeAdapter adapter_three = null;
	
	/**
	 * Each dialog is created just before its request and dismissed either in that request's
	 * onFailure or at the end of its parser.
	 */
	LoadDialog dialog1;
	LoadDialog dialog2;
	LoadDialog dialog3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fenlei_activity2);
		
		// Order matters: initView binds the views that initValue and setListener use.
		initView();
		initValue();
		setListener();
	}

	public void initView(){

		fanhui_linear  = (LinearLayout)findViewById(R.id.fanhui_linear);
		fanhui_linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name_tv = (TextView) findViewById(R.id.name_tv);
		relativeLayout2 = (LinearLayout) findViewById(R.id.relativeLayout2);
		lv_fenlei1 = (ListView) findViewById(R.id.lv_fenlei1);
		// All three lists start hidden; the first becomes visible only when the top-level response
		// arrives.
		lv_fenlei1.setVisibility(View.INVISIBLE);
		lv_fenlei2 = (GestureListView) findViewById(R.id.lv_fenlei2);
		lv_fenlei2.setVisibility(View.INVISIBLE);
		lv_fenlei3 = (GestureListView) findViewById(R.id.lv_fenlei3);
		lv_fenlei3.setVisibility(View.INVISIBLE);
		name_tv.setText("病例类型");
	}

	public void initValue(){
			
		dialog1 = new LoadDialog(FenleiActivity.this);
		dialog1.show();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configRequestExecutionRetryCount(0);  //设置请求异常重试次数
		finalHttp.configTimeout(5000);  //超时设置
		finalHttp.get("http://www.app-host.example/interface/json_maintype.php?act=list", new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog1.dismiss();
				Toast.makeText(FenleiActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(String t) {
				parserJSON(t);
			}
		});		
	}
	public void parserJSON(String t) {
		
		// These are made visible before parsing, so the first list shows even when state is not 1
		// or the JSON fails; in that case it is bound to an empty adapter.
		relativeLayout2.setVisibility(View.VISIBLE);
		lv_fenlei1.setVisibility(View.VISIBLE);
		
		fenlei_one.clear();
		try {
		JSONObject o = new JSONObject(t);
		int state = o.optInt("state");
			// A state other than 1 leaves the list empty and shows no toast; only a JSON parse
			// error produces the toast below.
			if(state == 1){
				JSONArray list = o.optJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject jo = list.optJSONObject(i);
					FenLeiBean bean = new FenLeiBean();
					// Top-level beans carry only id and classname; issub is not read at this level
					// because every top item is requested for children.
					bean.setId(jo.optString("id"));
					bean.setClassname(jo.optString("classname"));
					fenlei_one.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(FenleiActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
		}
		// A fresh adapter is built for every response rather than updating the previous one.
		adapter_one = new Fenlei_OneAdapter(FenleiActivity.this, fenlei_one);
		lv_fenlei1.setAdapter(adapter_one);
		
		dialog1.dismiss();
		}
	/*=======================================二级分类请求 ============================================ */
	public void parser2JSON(String t) {
		// A non-empty second level becomes visible and hides the third list, so a third level left
		// over from an earlier pick disappears. An empty reply hides both.
		fenlei_two.clear();
		try {
		JSONObject o = new JSONObject(t);
		int state = o.optInt("state");
			if(state == 1){
				JSONArray list = o.optJSONArray("list");
				if(list.length() > 0){
					lv_fenlei2.setVisibility(View.VISIBLE);
					lv_fenlei3.setVisibility(View.INVISIBLE);
					for (int i = 0; i < list.length(); i++) {
						JSONObject jo = list.optJSONObject(i);
						FenLeiBean bean = new FenLeiBean();
						bean.setClassname(jo.optString("classname"));
						bean.setId(jo.optString("id"));
						bean.setIssub(jo.optInt("issub"));
						fenlei_two.add(bean);
					}
					
				}else{
					lv_fenlei2.setVisibility(View.INVISIBLE);
					lv_fenlei3.setVisibility(View.INVISIBLE);
				}
				// The adapter is attached even for an empty list, which clears whatever the second
				// list showed before.
				adapter_two = new Fenlei_TwoAdapter(FenleiActivity.this, fenlei_two);
				lv_fenlei2.setAdapter(adapter_two);
			}
		}catch (JSONException e) {
			// Parse errors here are only logged, with no toast, unlike the top-level parser.
			e.printStackTrace();
			}
		dialog2.dismiss();
	}
	/*=======================================三级分类请求 ============================================ */	
	public void parser3JSON(String t) {
		fenlei_three.clear();
		try {
		JSONObject o = new JSONObject(t);
		int state = o.optInt("state");
			if(state == 1){
				JSONArray list = o.optJSONArray("list");
				// An empty third level hides only the third list and leaves the second list as it
				// was.
				if(list.length() > 0){
					lv_fenlei3.setVisibility(View.VISIBLE);
					lv_fenlei1.setVisibility(View.VISIBLE);
					for (int i = 0; i < list.length(); i++) {
						JSONObject jo = list.optJSONObject(i);
						FenLeiBean bean = new FenLeiBean();
						bean.setClassname(jo.optString("classname"));
						bean.setId(jo.optString("id"));
						bean.setIssub(jo.optInt("issub"));
						fenlei_three.add(bean);
					}
				}else{
					lv_fenlei3.setVisibility(View.INVISIBLE);
				}
				adapter_three = new Fenlei_ThreeAdapter(FenleiActivity.this, fenlei_three);
				lv_fenlei3.setAdapter(adapter_three);
				// The listener is replaced on each response and reads fenlei_three by position, so
				// it always refers to the latest third-level data.
				lv_fenlei3.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// The chosen category leaves this screen only through these two static
						// fields, set before finish().
						MyApplication.binglileixing_id = fenlei_three.get(position).getId();
						MyApplication.binglileixing = fenlei_three.get(position).getClassname();
						
						finish();
					}
					
				});
			}
		} catch (JSONException e) {
		e.printStackTrace();
		}
		dialog3.dismiss();
	}
	
	
	public void setListener(){
		
		lv_fenlei1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				dialog2 = new LoadDialog(FenleiActivity.this);
				dialog2.show();
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configRequestExecutionRetryCount(0);  //设置请求异常重试次数
				finalHttp.configTimeout(5000);  //超时设置
				// The second-level and third-level requests are the same query and differ only in
				// the parent id appended to it.
				finalHttp.get("http://www.app-host.example/interface/json_maintype.php?act=list2&id="+fenlei_one.get(position).getId(), new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						dialog2.dismiss();
						Toast.makeText(FenleiActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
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
		//二级列表点击事件
		lv_fenlei2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// For example, an item with issub 0 makes no request: it is stored as the final
				// choice and the screen closes at once. Only issub 1 starts another request.
				if(fenlei_two.get(position).getIssub() == 1){
					dialog3 = new LoadDialog(FenleiActivity.this);
					dialog3.show();
					FinalHttp finalHttp = new FinalHttp();
					finalHttp.configRequestExecutionRetryCount(0);  //设置请求异常重试次数
					finalHttp.configTimeout(5000);  //超时设置
					finalHttp.get("http://www.app-host.example/interface/json_maintype.php?act=list2&id="+fenlei_two.get(position).getId(), new AjaxCallBack<String>() {
						
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							dialog3.dismiss();
							Toast.makeText(FenleiActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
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
					
					MyApplication.binglileixing_id = fenlei_two.get(position).getId();
					MyApplication.binglileixing = fenlei_two.get(position).getClassname();
					finish();
				}
			}
		});
	}
	
}

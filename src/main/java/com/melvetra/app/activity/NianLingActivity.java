/*
 * Lets the user pick an age entry from a list fetched from the server. initValue shows a loading
 * dialog and sends one GET request. On success, parserJSON turns the reply's "list" array into
 * NianLingBean items and binds them to the ListView through NianLingAdapter. Tapping a row writes
 * that entry's dataname into MyApplication.age_str and closes the screen, so the choice reaches
 * other screens through that shared static field rather than through a result intent.
 */
package com.melvetra.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.adapter.NianLingAdapter;
import com.melvetra.app.bean.NianLingBean;
import com.melvetra.app.view.LoadDialog;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NianLingActivity extends BaseActivity {
	private ListView listview;
	/**
	 * Shared by parserJSON and the item click listener; a row's position indexes straight into
	 * this list.
	 */
	private List<NianLingBean> lists = new ArrayList<NianLingBean>();
	private NianLingAdapter adapter;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.nianling_activity);
		initView();
		initValue();
	}

	public void initView() {
		listview = (ListView) findViewById(R.id.listview);
	}

	public void initValue() {
		final LoadDialog dialog = new LoadDialog(this);
		dialog.show();
		FinalHttp finalHttp = new FinalHttp();
		// With zero retries and a 5000 ms timeout, a single failed attempt goes straight to
		// onFailure, which closes the dialog and shows the network toast.
		finalHttp.configRequestExecutionRetryCount(0); // 重试次数
		finalHttp.configTimeout(5000); // 超时时间
		finalHttp.get("http://www.health-portal.example/interface/json_comment_case.php?act=age",
				new AjaxCallBack<String>() {
					public void onStart() {
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dialog.dismiss();
						Toast.makeText(NianLingActivity.this,
								"亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(String t) {
						Log.w("response", t);
						dialog.dismiss();
						parserJSON(t);
					}
				});
	}
	
	public void parserJSON(String json){
		try {
			JSONObject o = new JSONObject(json);
			// Any state other than 1 adds nothing and shows no message. The dialog is already
			// closed, and the list stays as it was.
			if(o.optInt("state")==1){
				// Cleared first so that a repeated parse does not append duplicate rows.
				lists.clear();
				JSONArray list = o.optJSONArray("list");
				for(int i = 0;i<list.length();i++){
					JSONObject jo = list.optJSONObject(i);
					NianLingBean bean = new NianLingBean();
					// optString yields an empty string for a missing key instead of throwing.
					bean.setDataname(jo.optString("dataname"));
					bean.setDatavalue(jo.optString("datavalue"));
					lists.add(bean);
				}
				adapter = new NianLingAdapter(this,lists);
				listview.setVisibility(View.VISIBLE);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MyApplication.age_str =  lists.get(position).getDataname();
						NianLingActivity.this.finish();
					}
				});
			}
		} catch (JSONException e) {
			// Malformed JSON gets the network toast, and the list keeps its earlier state.
			e.printStackTrace();
			Toast.makeText(NianLingActivity.this,
					"亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
		}
	}
	
}

/*
 * Loads the treatment-cost options from the server and lets the user pick one. onCreate finds the
 * list view and starts the request; parserJSON rebuilds lists from dataname/datavalue pairs and
 * attaches the adapter and click handler. A pick writes only the option's name into
 * MyApplication.zhiliaofeiyong_str and closes the screen, with no result Intent set.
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

/**
 * 治疗费用选择
 */
public class ZhiLiaoFeiYongActivity extends BaseActivity{
	private ListView listview;
	private List<NianLingBean> lists = new ArrayList<NianLingBean>();
	private NianLingAdapter adapter;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nianling_activity);
		initView();
		initValue();
	}

	public void initView() {
		listview =(ListView) findViewById(R.id.listview);
	}

	public void initValue(){
		final LoadDialog dialog = new LoadDialog(this);
		dialog.show();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configRequestExecutionRetryCount(0);
		// No retries and a 5000 ms timeout; a failure dismisses the loading dialog and shows a
		// toast.
		finalHttp.configTimeout(5000);
		finalHttp.get("http://api.service-host.example/interface/json_comment_case.php?act=cost", new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.dismiss();
				Toast.makeText(ZhiLiaoFeiYongActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {

			}
			@Override
			public void onSuccess(String t) {
				Log.w("response", t);
				dialog.dismiss();
				parserJSON(t);
			}
		});
	}

	public void parserJSON(String t) {
		try {
			JSONObject o = new JSONObject(t);
			// Only state 1 fills the list; any other state leaves it hidden without a message.
			if (o.optInt("state") == 1) {
				// Clearing first means a repeated parse replaces the options instead of
				// duplicating them.
				lists.clear();
				JSONArray list = o.optJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject jo = list.optJSONObject(i);
					NianLingBean bean = new NianLingBean();
					bean.setDataname(jo.optString("dataname"));
					bean.setDatavalue(jo.optString("datavalue"));
					lists.add(bean);
				}
				adapter = new NianLingAdapter(this, lists);
				// The list is shown only after a successful parse, once the adapter is attached.
				listview.setVisibility(View.VISIBLE);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Only the display name is stored; the datavalue read into the bean is not
						// copied anywhere on selection.
						MyApplication.zhiliaofeiyong_str = lists.get(position).getDataname();
						finish();
					}
				});

			}

		} catch (JSONException e) {
			// Invalid JSON gets the same toast as a network failure, and the list stays as it was.
			e.printStackTrace();
			Toast.makeText(ZhiLiaoFeiYongActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
		}
	}

}

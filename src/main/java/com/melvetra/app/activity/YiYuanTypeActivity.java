/*
 * Fetches name/value pairs from the kind endpoint, shows them in a ListView, and on a tap stores
 * the chosen pair in the static MyApplication.type_str and type_code fields before closing.
 * onCreate binds the list, then initValue issues the GET behind a LoadDialog and passes the body
 * to parserJSON, which fills lists and attaches the adapter and click listener. The selection
 * leaves this activity only through those static fields, not through a result Intent.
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

public class YiYuanTypeActivity extends BaseActivity {
	private ListView listview;
	private NianLingAdapter adapter;
	/**
	 * Cleared and refilled on state 1; the click handler indexes it by row position, so it must
	 * stay in step with the adapter's rows.
	 */
	private List<NianLingBean> lists = new ArrayList<NianLingBean>();

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		setContentView(R.layout.nianling_activity);
		initView();
		initValue();
	}

	public void initView() {
		listview = (ListView) findViewById(R.id.listview);
	}

	public void initValue() {
		final LoadDialog dialog = new LoadDialog(YiYuanTypeActivity.this);
		dialog.show();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configRequestExecutionRetryCount(0);
		// No retries and a 5000 ms timeout.
		finalHttp.configTimeout(5000);
		finalHttp.get("http://www.service.example/interface/json_hospital.php?act=kind", new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.dismiss();
				Toast.makeText(YiYuanTypeActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(final String response) {
				Log.w("response", response);
				// Dismissed before parsing, so the dialog closes whatever the body holds.
				dialog.dismiss();
				parserJSON(response);
			}
		});
	}

	public void parserJSON(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			int state = jsonObject.optInt("state");
			// Any other state, or a missing one read as 0, leaves the list as it was and shows no
			// message.
			if (state == 1) {
				lists.clear();
				JSONArray jsonArray = jsonObject.optJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.optJSONObject(i);
					NianLingBean bean = new NianLingBean();
					bean.setDataname(json.optString("dataname"));
					bean.setDatavalue(json.optString("datavalue"));
					lists.add(bean);
				}
				adapter = new NianLingAdapter(YiYuanTypeActivity.this, lists);
				listview.setVisibility(View.VISIBLE);
				listview.setAdapter(adapter);
				// The listener is attached only after a successful load, so taps cannot reach an
				// empty list.
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The row position indexes lists directly; tapping row 2, for example,
						// stores lists.get(2)'s dataname and datavalue.
						MyApplication.type_str = lists.get(position).getDataname();
						MyApplication.type_code = lists.get(position).getDatavalue();
						// finish() is called without setResult; the chosen pair is already in
						// MyApplication.
						finish();
					}
				});
			}
		} catch (JSONException e) {
			// Malformed JSON is reported with the same message as a network failure.
			e.printStackTrace();
			Toast.makeText(YiYuanTypeActivity.this, "亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Shows detail for one item whose id arrives in the intent extras under "id". initValue fetches
 * that item's info, and parserJSON uses it to set the header to the title, reveal a phone button
 * that calls the item's mobile number, and fill a list of caption/content sections. The adapter
 * calls back through open to expand or collapse a section, which updates the matching bean in
 * listbeans and redraws the list.
 */
package com.melvetra.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.adapter.BaoXianXiangQingListViewItemAdapter;
import com.melvetra.app.adapter.BaoXianXiangQingListViewItemAdapter.Open;
import com.melvetra.app.bean.BaoXianXiangQingListViewItemBean;
import com.melvetra.app.view.LoadDialog;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoxianXiangqingActivity extends BaseActivity implements Open {
	private ImageView fanhui_img,phone_img;
	private LinearLayout fanhui_linear;
	private TextView name_tv;

	Bundle bundle;
	private String id;
	
	public List<BaoXianXiangQingListViewItemBean> listbeans = new ArrayList<BaoXianXiangQingListViewItemBean>();
	ListView listview;
	
	BaoXianXiangQingListViewItemAdapter adapter;

	/**
	 * Bundle.getString with a default value needs API 12, which is why the NewApi lint check is
	 * suppressed.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baoxian_xiangqing_activity);
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// If there are no extras, id keeps its null default.
			id = bundle.getString("id", "");
		}
		initView();
		initValue();
	}

	public void initView() {
		name_tv = (TextView) findViewById(R.id.name_tv);
		phone_img = (ImageView) findViewById(R.id.phone_img);
		fanhui_img = (ImageView) findViewById(R.id.fanhui_img);
		fanhui_linear = (LinearLayout) findViewById(R.id.fanhui_linear);
		fanhui_linear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.listview);
	}
	/**
	 * Uses the same zero-retry, 5000 ms FinalHttp setup as the list screen; on failure it only
	 * dismisses the dialog and shows a toast.
	 */
	public void initValue() {
		final LoadDialog dialog = new LoadDialog(this);
		dialog.show();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configRequestExecutionRetryCount(0);
		finalHttp.configTimeout(5000);
		finalHttp.get("http://www.server.example/interface/json_safe.php?act=info&id="+id, new AjaxCallBack<String>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.dismiss();
				Toast.makeText(BaoxianXiangqingActivity.this, 
						"亲,网络异常了,请重试!", Toast.LENGTH_SHORT).show();
			}

			public void onStart() {
			}

			public void onSuccess(String t) {
				Log.w("response", t);
				dialog.dismiss();
				parserJSON(t);
			}
		});
	}
	public void parserJSON(String t) {
		// The list is made visible before parsing, so it shows even when the response has a state
		// other than 1.
		listview.setVisibility(View.VISIBLE);
		try {
			JSONObject o = new JSONObject(t);
			int state = o.optInt("state");
			if(state==1){
				final JSONObject info = o.optJSONObject("info");
				name_tv.setText(info.optString("title"));
				phone_img.setVisibility(View.VISIBLE);
				// The listener captures info, so the number is read from the response when tapped;
				// ACTION_CALL dials directly and needs the CALL_PHONE permission.
				phone_img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL); 
						intent.setData(Uri.parse("tel:"+info.optString("mobile"))); 
						startActivity(intent);
					}
				});
				JSONArray option = info.optJSONArray("option");
				// Clearing first keeps a repeated parse from duplicating sections, and each
				// section starts collapsed.
				listbeans.clear();
				for (int i = 0; option != null && i < option.length(); i++) {
					JSONObject jo = option.optJSONObject(i);
					BaoXianXiangQingListViewItemBean bean = new BaoXianXiangQingListViewItemBean();
					bean.setCaption(jo.optString("caption"));
					bean.setContent(jo.optString("content"));
					bean.setIsopen(false);
					listbeans.add(bean);
				}
				// The activity is passed twice, once as the Context and once as the Open callback.
				adapter = new BaoXianXiangQingListViewItemAdapter(this, listbeans,this);
				listview.setAdapter(adapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * position must index listbeans, the list the adapter renders; notifyDataSetChanged redraws
	 * every row so the new open state shows.
	 */
	@Override
	public void open(int position, boolean isOpen) {
		listbeans.get(position).setIsopen(isOpen);
		adapter.notifyDataSetChanged();
	}
}

/*
 * Shows one doctor's detail page. onCreate reads the "id" extra, initView binds the widgets and an
 * overlay, and initValue then fetches the doctor record over HTTP behind a loading dialog. On
 * success, parserJSON fills the text fields, the avatar, the comment list and the duty-date
 * carousel. The upload and more-comments buttons pass on yishengid, which the response supplies,
 * so they send null until a state-1 response has been parsed.
 */
package com.melvetra.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetra.app.MyApplication;
import com.melvetra.app.adapter.YiYuanXiangQing_PingJiaAdapter2;
import com.melvetra.app.bean.YiYuanXiangQing_PingjiaBean;
import com.melvetra.app.bean.YishengZhiBanBean;
import com.melvetra.app.view.LoadDialog;
import com.melvetra.app.view.MyListView;
import com.melvetra.app.view.RoundImageView;
import com.melvetra.app.view.YiShengZhiBeanCarouse;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 医生详情页面.
 * 
 */
public class YiShengActivity extends BaseActivity {
	/**
	 * id is the requested doctor id from the launching intent; yishengid is the id echoed by the
	 * server and is set only in parserJSON.
	 */
	private String id,yishengid;
	private Bundle bundle;
	private TextView honor_tv,sex_tv,haoping_tv,intro_tv,section_tv,hospital_tv,more_tv,grade_tv,shangchuanbingli_tv;
	private RoundImageView img;
	private ScrollView myscrollview;
	private MyListView pingjia_listview;
	private ImageView sex_img;
	private YiShengZhiBeanCarouse zhiban_carouse;
	/**
	 * parserJSON only appends to these two lists and never clears them.
	 */
	private List<YishengZhiBanBean> beans=new ArrayList<YishengZhiBanBean>();
	private List<YiYuanXiangQing_PingjiaBean> pingjialist=new ArrayList<YiYuanXiangQing_PingjiaBean>();
	private YiYuanXiangQing_PingJiaAdapter2 pingjiaadapter;//评论适配器
	private RelativeLayout view_rel;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yishengxiangqing_activity);
		// getExtras returns null when the intent has no extras; id then stays null and the request
		// URL ends in "id=null" through string concatenation.
		bundle=this.getIntent().getExtras();
		if(bundle!=null){
			id=bundle.getString("id","");
		}
		// initView must run first because the request callback writes into the views it looks up.
		initView();//初始化控件
		initValue();//初始化值
	}
	
	/**
	 * 初始化控件
	 */
	public void initView() {
		view_rel=(RelativeLayout) findViewById(R.id.view_rel);
		view_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view_rel.setVisibility(View.GONE);
			}
		});
		if(!MyApplication.getInstance().getYiSheng()){
			view_rel.setVisibility(View.VISIBLE);
		}else{
			view_rel.setVisibility(View.GONE);
		}
		MyApplication.getInstance().setYiSheng(true);
		sex_tv=(TextView) findViewById(R.id.sex_tv);
		sex_img=(ImageView) findViewById(R.id.sex_img);
		haoping_tv=(TextView) findViewById(R.id.haoping_tv);
		intro_tv=(TextView) findViewById(R.id.intro_tv);
		section_tv=(TextView) findViewById(R.id.section_tv);
		hospital_tv=(TextView) findViewById(R.id.hospital_tv);
		myscrollview=(ScrollView) findViewById(R.id.myscrollview);
		img=(RoundImageView) findViewById(R.id.img);
		honor_tv=(TextView) findViewById(R.id.honor_tv);
		grade_tv=(TextView) findViewById(R.id.grade_tv);//医生等级
		zhiban_carouse=(YiShengZhiBeanCarouse) findViewById(R.id.zhiban_carouse);//x轴滑动
		pingjia_listview=(MyListView) findViewById(R.id.pingjia_listview);//评价列表
		more_tv=(TextView) findViewById(R.id.more_tv);//更多评价
		shangchuanbingli_tv=(TextView) findViewById(R.id.shangchuanbingli_tv);//上传病历
		shangchuanbingli_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//页面跳转到上传病历页面
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// This stays null if the page is opened before a state-1 response has been parsed.
				bundle.putString("id", yishengid);
				intent.putExtras(bundle);
				intent.setClass(YiShengActivity.this,ShangChuanBingliActivity.class);
				startActivity(intent);
			}
		});
		more_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//页面跳转到全部评价页面
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("id", yishengid);
				intent.putExtras(bundle);
				intent.setClass(YiShengActivity.this, YiShengPingjiaActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 初始化值
	 */
	public void initValue(){
		final LoadDialog dialog=new LoadDialog(this);
		dialog.show();
		FinalHttp fh=new FinalHttp();
		// With zero retries and a 5000 ms timeout, a slow server ends in onFailure after about
		// five seconds.
		fh.configRequestExecutionRetryCount(0);
		fh.configTimeout(5000);
		fh.get("http://www.hospital-app.example/interface/json_doctor.php?act=info&id="+id, new AjaxCallBack<String>() { 

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.dismiss();
				Toast.makeText(YiShengActivity.this, "亲,网络异常了,请重试!",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String response) {
				Log.w("response",response);
				// The dialog is dismissed before parsing, so it is already closed if parsing
				// fails.
				dialog.dismiss();
				parserJSON(response);//进行JSON解析
			}
		});
	}
	
	/**
	 * 解析JSON
	 * @param response
	 */
	public void parserJSON(String response){
		// The scroll view is shown before the state check, so it appears even when nothing below
		// fills it.
		myscrollview.setVisibility(View.VISIBLE);
        String picurl,sex,honor,intro,hospital,section,grade;//医生图片地址,性别,荣誉,简要,医院,科室,医生等级
		JSONObject json;
		try {
			json = new JSONObject(response);
			// Only state 1 is handled. Any other value, or a missing key (optInt gives 0), leaves
			// the fields blank with no message.
			int state = json.optInt("state");
			switch (state) {
			case 1:
				JSONObject info=json.optJSONObject("info");
				yishengid=info.optString("id");//医生ID
				// "truename" (医生姓名) is not shown on this page.
				picurl=info.optString("picurl");//医生图片地址
				grade=info.optString("grade");//医生等级
				sex=info.optString("sex");//性别
				honor=info.optString("honor");//荣誉
				intro=info.optString("intro");//简要
				section=info.optString("section");//科室
				hospital=info.optString("hospital");//医院
				// A missing "comment" reads as an empty list.
				JSONArray comment=info.optJSONArray("comment");//评论
				// A sex of "0" shows male. Any other value, including "" for a missing key, shows
				// female.
				if(sex.equals("0")){
					sex_tv.setText("男");
				}else{
					sex_tv.setText("女");
				}
				MyApplication.UtilAsyncBitmap.set(R.drawable.doctor);
				// picurl is relative and is appended to the site root to form the image address.
				MyApplication.UtilAsyncBitmap.get("http://www.hospital-app.example/"+picurl, img);//获取医生图片
				hospital_tv.setText(hospital);//医院
				section_tv.setText(section);//科室
				honor_tv.setText(honor);//荣誉
				grade_tv.setText(grade);//医生等级
				intro_tv.setText(intro);//简要
				// A rate of "95" shows "95%", and a missing rate shows just "%".
				haoping_tv.setText(info.optString("rate")+"%");
				// The null test in the loop condition makes a missing comment array add nothing.
				for(int i=0;comment!=null&&i<comment.length();i++){
					JSONObject jo=comment.optJSONObject(i);
					YiYuanXiangQing_PingjiaBean bean=new YiYuanXiangQing_PingjiaBean();
					bean.setAvatar(jo.optString("avatar"));//头像
					bean.setContent(jo.optString("content"));//发布内容
					bean.setTruename(jo.optString("username"));//姓名
					bean.setPosttime(jo.optString("posttime"));//时间
					pingjialist.add(bean);
				}
				pingjiaadapter=new YiYuanXiangQing_PingJiaAdapter2(this, pingjialist);
				pingjia_listview.setAdapter(pingjiaadapter);//评价适配器
				myscrollview.smoothScrollTo(0, 0);
				JSONArray duty=info.optJSONArray("duty");//值班日子数组
				for(int i=0;duty!=null&&i<duty.length();i++){
					// Each element must be a string holding at least two dashes. For "Y-M-D", the
					// month cell shows M followed by 月 and the day cell shows D.
					String str=(String) duty.get(i);
					String[] strs=str.split("-");
					YishengZhiBanBean bean=new YishengZhiBanBean();
					bean.setYue(strs[1]+"月");//月
					bean.setRi(strs[2]);//日
					beans.add(bean);
				}
				// The carousel receives the whole accumulated list, not only this response's
				// dates.
				zhiban_carouse.setItemList(beans);//x轴滑动适配器
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(YiShengActivity.this, "亲,网络异常了,请重试!",Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Shows the user's profile page. On every resume it clears a set of shared string fields on
 * MyApplication. If a user ID above zero is stored, it swaps the not-logged-in panel for the
 * profile panel and requests the user's info over HTTP, then fills the text and image views from
 * the JSON reply. onActivityCreated looks up every view and wires it to this fragment's onClick,
 * so it must finish before onResume touches those views, and the fragment lifecycle runs them in
 * that order. onClick starts one activity per row, and the share row opens FenXiangPopupWindow,
 * whose item clicks go to itemsOnClick.
 */
package com.melvetra.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvetra.app.MyApplication;
import com.melvetra.app.activity.BaoXianActivity;
import com.melvetra.app.activity.DengluActivity;
import com.melvetra.app.activity.JiFenActivity;
import com.melvetra.app.activity.JianKangDanganActivity;
import com.melvetra.app.activity.PingJiaGuanLiActivity;
import com.melvetra.app.activity.SheZhiActivity;
import com.melvetra.app.activity.ShouCangActivity;
import com.melvetra.app.activity.TuiJianYiYuanActivity;
import com.melvetra.app.view.FenXiangPopupWindow;
import com.melvetra.app.view.RoundImageView;
import com.privito.taojiankang.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WodeFragment extends Fragment implements View.OnClickListener{


	ImageView shezhi_img;

	RelativeLayout jiankangdangan_rel, weidenglu_rel;

	LinearLayout baoxian_linear, share_linear, tuijianyiyuan_linear,
			shoucang_linear, jifen_linear, pingjiaguanli_linear;

	private RoundImageView img;
	private TextView nick_tv, sign_tv, jifen_tv, zhusu_tv, sex_tv;
	private ImageView sex_img, jifen_img;


	/**
	 * A new popup is built on each share click and stored here, so itemsOnClick can dismiss the
	 * one that delivered the click.
	 */
	FenXiangPopupWindow fenxiangPopup;
	// 为弹出窗口实现监听
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The popup is dismissed before the switch, so it closes for every item, including ids
			// that fall to the default branch.
			fenxiangPopup.dismiss();

			switch (v.getId()) {
			// The first three share targets get the same message, short title, empty third
			// argument and download link, while the Sina call passes only the message.
			case R.id.qq_rel:
				MyApplication.UmengShare.shareQQ(getActivity(),
						"安康网看顾您和您的家人", "安康", "",
						"http://www.healthsite.example/interface/mobile/download.php");

				break;
			case R.id.weixin_rel:
				MyApplication.UmengShare.shareWX(getActivity(),
						"安康网看顾您和您的家人", "安康", "",
						"http://www.healthsite.example/interface/mobile/download.php");
				break;

			case R.id.pengyouquan_rel:
				MyApplication.UmengShare.shareWXCircle(getActivity(),
						"安康网看顾您和您的家人", "安康", "",
						"http://www.healthsite.example/interface/mobile/download.php");
				break;

			case R.id.xinlangweibo_rel:
				MyApplication.UmengShare.shareSina(
						getActivity(),
						"安康网看顾您和您的家人");
				break;

			default:
				break;
			}

		}

	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated with attachToRoot false so the fragment manager can add it to the
		// container. The view returned by screenHelper.loadView is what the fragment shows.
		return MyApplication.screenHelper.loadView((ViewGroup) inflater.inflate(
				R.layout.wode_activity, container, false));
	}

	@Override
	public void onResume() {
		super.onResume();

	
			// These fields are cleared on every resume, whether or not a user is logged in, so
			// text left from an earlier visit does not carry over.
			MyApplication.zhusu_str = "";
			MyApplication.jiwangbingshi_str = "";
			MyApplication.xianbingshi_str = "";
			MyApplication.gerenshi_str = "";
			MyApplication.yuejingshi_str = "";
			MyApplication.hunyinshi_str = "";
			MyApplication.peioujiankangqingkuang_str = "";
			MyApplication.shengyushi_str = "";
			MyApplication.jiatingshi_str = "";
			// A user ID above zero counts as logged in. Zero or a negative ID shows the login
			// prompt and skips the request.
			if (MyApplication.getInstance().getUserID() > 0) {
				weidenglu_rel.setVisibility(View.GONE);
				jiankangdangan_rel.setVisibility(View.VISIBLE);
				FinalHttp fh = new FinalHttp();
				// With no retries and a 5000 ms timeout, the request gets a single attempt.
				// onFailure does nothing, so the profile views keep whatever text they already
				// had.
				fh.configRequestExecutionRetryCount(0);
				fh.configTimeout(5000);
				fh.get("http://www.healthsite.example/interface/json_user.php?act=myinfo&uid="
						+ MyApplication.getInstance().getUserID(), new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {

					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String t) {
						Log.w("response", t);
						parserJSON(t);

					}

				});

			} else {
				weidenglu_rel.setVisibility(View.VISIBLE);
				jiankangdangan_rel.setVisibility(View.GONE);

			}

		
	}

	/**
	 * The views change only when the reply has state 1. optInt returns 0 for a missing or
	 * non-numeric state, so any other reply leaves the screen untouched. optString returns an
	 * empty string for a missing key, so a reply without "integral" shows empty points text.
	 */
	public void parserJSON(String t) {

		try {
			JSONObject json = new JSONObject(t);
			if (json.optInt("state") == 1) {
				JSONObject info = json.optJSONObject("info");
				nick_tv.setText(info.optString("username"));
				sign_tv.setText(info.optString("sign"));
				jifen_img.setVisibility(View.VISIBLE);
				jifen_tv.setText(info.optString("integral"));

				zhusu_tv.setVisibility(View.VISIBLE);
				zhusu_tv.setText("主诉: " + info.optString("main"));

				// A sex of "0" selects the nan drawable and its label. Any other value, including
				// a missing key, selects nv.
				if ("0".equals(info.optString("sex"))) {
					sex_img.setBackgroundResource(R.drawable.nan);
					sex_tv.setText("男");
				} else {
					sex_img.setBackgroundResource(R.drawable.nv);
					sex_tv.setText("女");
				}
				// The doctor drawable is set on the loader before the avatar request. The avatar
				// path from the reply is appended to the site root.
				MyApplication.UtilAsyncBitmap.set(R.drawable.doctor);
				MyApplication.UtilAsyncBitmap.get("http://www.healthsite.example/"
						+ info.optString("avatar"), img);

			}

		} catch (JSONException e) {
			// Only the JSONObject constructor can throw here, because the opt methods return
			// defaults instead of throwing. Unparseable text is logged and the views stay as they
			// were.
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because setListener dereferences every field that initView
		// fills.
		initView();
		initValue();
		setListener();

	}

	public void initView() {

		baoxian_linear = (LinearLayout) getView().findViewById(
				R.id.baoxian_linear);
		share_linear = (LinearLayout) getView().findViewById(R.id.share_linear);
		tuijianyiyuan_linear = (LinearLayout) getView().findViewById(
				R.id.tuijianyiyuan_linear);
		shoucang_linear = (LinearLayout) getView().findViewById(
				R.id.shoucang_linear);
		jifen_linear = (LinearLayout) getView().findViewById(R.id.jifen_linear);
		shezhi_img = (ImageView) getView().findViewById(R.id.shezhi_img);
		jiankangdangan_rel = (RelativeLayout) getView().findViewById(
				R.id.jiankangdangan_rel);
		weidenglu_rel = (RelativeLayout) getView().findViewById(
				R.id.weidenglu_rel);

		nick_tv = (TextView) getView().findViewById(R.id.nick_tv);
		sign_tv = (TextView) getView().findViewById(R.id.sign_tv);
		jifen_tv = (TextView) getView().findViewById(R.id.jifen_tv);
		zhusu_tv = (TextView) getView().findViewById(R.id.zhusu_tv);

		sex_img = (ImageView) getView().findViewById(R.id.sex_img);
		sex_tv = (TextView) getView().findViewById(R.id.sex_tv);

		img = (RoundImageView) getView().findViewById(R.id.img);

		pingjiaguanli_linear = (LinearLayout) getView().findViewById(
				R.id.pingjiaguanli_linear);

		jifen_img = (ImageView) getView().findViewById(R.id.jifen_img);

	}

	public void initValue() {

	}

	public void setListener() {

		baoxian_linear.setOnClickListener(this);
		tuijianyiyuan_linear.setOnClickListener(this);
		shoucang_linear.setOnClickListener(this);
		shezhi_img.setOnClickListener(this);
		jifen_linear.setOnClickListener(this);
		jiankangdangan_rel.setOnClickListener(this);
		weidenglu_rel.setOnClickListener(this);
		pingjiaguanli_linear.setOnClickListener(this);
		share_linear.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// One Intent is shared by all branches. Each case sets its own target class before
		// starting the activity.
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.shezhi_img:

			intent.setClass(getActivity(), SheZhiActivity.class);
			getActivity().startActivity(intent);
			break;

		case R.id.jiankangdangan_rel:

			intent.setClass(getActivity(), JianKangDanganActivity.class);
			getActivity().startActivity(intent);

			break;

		case R.id.weidenglu_rel:

			intent.setClass(getActivity(), DengluActivity.class);
			getActivity().startActivity(intent);

			break;

		case R.id.pingjiaguanli_linear:

			// Evaluation management, favourites and points are all gated on a user ID above zero.
			// Without one, the user is sent to DengluActivity instead.
			if (MyApplication.getInstance().getUserID() > 0) {
				intent.setClass(getActivity(), PingJiaGuanLiActivity.class);
				getActivity().startActivity(intent);
			} else {
				intent.setClass(getActivity(), DengluActivity.class);
				getActivity().startActivity(intent);

			}

			break;

		case R.id.shoucang_linear:

			if (MyApplication.getInstance().getUserID() > 0) {
				intent.setClass(getActivity(), ShouCangActivity.class);
				getActivity().startActivity(intent);
			} else {
				intent.setClass(getActivity(), DengluActivity.class);
				getActivity().startActivity(intent);
			}

			break;

		case R.id.baoxian_linear:

			intent.setClass(getActivity(), BaoXianActivity.class);
			getActivity().startActivity(intent);
			
			break;

		case R.id.share_linear:

			fenxiangPopup = new FenXiangPopupWindow(getActivity(),itemsOnClick);
			// The popup is anchored to the view with id main and centred along the bottom edge
			// with zero offsets.
			fenxiangPopup.showAtLocation((View) getView().findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;

		case R.id.tuijianyiyuan_linear:

			intent.setClass(getActivity(), TuiJianYiYuanActivity.class);
			getActivity().startActivity(intent);
			break;

		case R.id.jifen_linear:

			if (MyApplication.getInstance().getUserID() > 0) {
				intent.setClass(getActivity(), JiFenActivity.class);
				getActivity().startActivity(intent);
			} else {
				intent.setClass(getActivity(), DengluActivity.class);
				getActivity().startActivity(intent);
			}

			break;

		default:
			break;
		}

	}
}

/*
 * Shows nearby hospitals either on a map or in a list, switched by a toggle button. The location
 * client calls MyLocationListenner with a fix every five minutes. Each fix updates the my-location
 * layer, centers the map (first fix only) and posts the coordinates to a server. A successful
 * reply refills shouyexuyaobeans, which backs both the list adapter and the map markers. Each
 * marker's z-index is its position in that list, and the marker click handler uses it to find the
 * hospital id.
 */
package com.melvetra.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.melvetra.app.MyApplication;
import com.melvetra.app.activity.YiYuanXiangQingActivity;
import com.melvetra.app.adapter.ShouyeXuYaoAdapter;
import com.melvetra.app.bean.ShouyeXuYaoBean;
import com.privito.taojiankang.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuJinFragment extends Fragment {
	BaiduMap mBaiduMap;
	// 定位相关
	LocationClient mLocationClient;
	/**
	 * Registered with the location client in initMap; it receives every fix.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Cleared on the first fix, so only that fix recenters the map; later fixes leave the camera
	 * where the user moved it.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private Marker mMarkerA;
	private Marker mMarkerB;
	private Marker mMarkerC;
	private Marker mMarkerD;
	private ImageView qiehuan_img;
	private TextView name_tv;
	// 当前定位的经纬度
	public double mCurrentLantitude;
	public double mCurrentLongitude;
	private MapView fragment1_mapView;
	private ImageView fanhui_img;
	private ShouyeXuYaoAdapter adapter;
	private ListView mylistview;
	/**
	 * Shared by the list adapter and the markers: a bean's index here equals its marker's z-index.
	 */
	private List<ShouyeXuYaoBean> shouyexuyaobeans = new ArrayList<ShouyeXuYaoBean>();
	

	// 自定义图标
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.adree);
	/**
	 * True while the map is shown and the list hidden; the toggle button flips it.
	 */
	private boolean isditu=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return MyApplication.screenHelper.loadView((ViewGroup) inflater
				.inflate(R.layout.fujin_activity, container, false));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// initView must run before initMap, which reads fragment1_mapView.
		initView();
		initValue();
		initMap();
		setListener();
	}

	public void initView() {
		name_tv=(TextView) getView().findViewById(R.id.name_tv);
		fanhui_img=(ImageView) getView().findViewById(R.id.fanhui_img);
		// The back icon is hidden on this screen.
		fanhui_img.setVisibility(View.GONE);
		name_tv.setText("附近医院");
		
		
		fragment1_mapView = (MapView) getView().findViewById(
				R.id.fragment1_mapView);
		qiehuan_img=(ImageView) getView().findViewById(R.id.qiehuan_img);
		mylistview=(ListView) getView().findViewById(R.id.mylistview);
		// Switches between map and list. The button shows the icon of the view it would switch to;
		// for example, while the list is visible it shows the ditu icon.
		qiehuan_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isditu){
					qiehuan_img.setBackgroundResource(R.drawable.ditu);
					mylistview.setVisibility(View.VISIBLE);
					fragment1_mapView.setVisibility(View.GONE);
					isditu=false;
				}else{
					qiehuan_img.setBackgroundResource(R.drawable.list_1);
					mylistview.setVisibility(View.GONE);
					fragment1_mapView.setVisibility(View.VISIBLE);
					isditu=true;
				}
			}
		});
	}

	public void initValue() {
		
		

	}

	public void setListener() {

	}

	private void initMap() {
		// 定位初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 地图初始化
		mBaiduMap = fragment1_mapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mLocationClient = new LocationClient(getActivity());

		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 5 * 60 * 1000 = 300000 ms, that is every five minutes, and each fix
		// triggers a new server request.
		option.setScanSpan(5 * 60 * 1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		// Starts delivering fixes to myListener.
		mLocationClient.start();
	}

	/**
	 * Called after each successful reply. Sets zoom 14, redraws all markers and installs the
	 * marker click listener, replacing any earlier one.
	 */
	private void initMark() {
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		initOverlay();
		
		
		// 注册一个图片的点击事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
					Intent intent=new Intent(getActivity(), YiYuanXiangQingActivity.class);
					Bundle bundle=new Bundle();
					// The marker's z-index is the bean's index from initOverlay, so the marker
					// with z-index 2 opens the detail screen for shouyexuyaobeans.get(2).
					bundle.putString("id", shouyexuyaobeans.get(marker.getZIndex()).getId());
					intent.putExtras(bundle);
					startActivity(intent);
					return true;
			}
		});
	}


	private void initOverlay() {
		// Clears all overlays first, so markers from an earlier reply are not duplicated.
		mBaiduMap.clear();
		for (int i = 0; i < shouyexuyaobeans.size(); i++) {
			ShouyeXuYaoBean bean = shouyexuyaobeans.get(i);
			// weidu is used as latitude and jingdu as longitude.
			LatLng llA = new LatLng(bean.getWeidu(), bean.getJingdu());
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(bd)
					.zIndex(i);
			// mMarkerA is overwritten on each pass, so after the loop it holds only the last
			// marker added.
			mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
		}
	}

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * 重新添加Overlay
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		// Clears the overlays, then redraws markers from the current list.
		clearOverlay(null);
		initOverlay();
	}

	/**
	 * 将地图中心移动到我的位置
	 */
	private void center2myLoc() {
		// Uses the stored last fix; before any fix arrives this points at 0.0, 0.0.
		LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		private LatLng ll;

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || fragment1_mapView == null)
				return;
			// Direction is fixed at 100, while accuracy comes from the fix radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			mCurrentLantitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			if (isFirstLoc) {
				isFirstLoc = false;
				ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}

			LatLng llA = new LatLng(45.963175, 126.400244);
			DistanceUtil.getDistance(ll, llA);
			
			//网络请求获取数据
			AjaxParams params = new AjaxParams();
			// The server receives latitude as weidu and longitude as jingdu, matching how the
			// reply's fields are read below.
			params.put("weidu", String.valueOf(mCurrentLantitude));
			params.put("jingdu", String.valueOf(mCurrentLongitude));
			
			FinalHttp finalHttp = new FinalHttp();
			// 设置请求超时
			finalHttp.configRequestExecutionRetryCount(0);
			finalHttp.configTimeout(5000);
			// Failures are ignored, so the list and markers keep the last successful reply until
			// the next fix.
			finalHttp.post("http://www.service-host.example/interface/json_close.php", params, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
				}
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String t) {
					// Clears before parsing so each reply replaces the previous one. If the state
					// is not 1 or parsing fails, the list stays empty and the adapter and markers
					// are not rebuilt.
					shouyexuyaobeans.clear();
					Log.e("定位",t);
					try {
						JSONObject json=new JSONObject(t);
						int state=json.optInt("state");
						if(state==1){
								JSONArray list=json.optJSONArray("list");
								// The toggle button appears only after a reply with state 1.
								qiehuan_img.setVisibility(View.VISIBLE);
								for (int i = 0; i < list.length(); i++) {
									JSONObject o=list.optJSONObject(i);
									ShouyeXuYaoBean bean=new ShouyeXuYaoBean();
									bean.setFeature(o.optString("description"));
									bean.setId(o.optString("id"));
									bean.setKeywords(o.optString("keywords"));
									bean.setKind(o.optString("kind"));
									bean.setPhone(o.optString("phone"));
									bean.setPicurl(o.optString("picurl"));
									bean.setTitle(o.optString("title"));
									bean.setJingdu(o.optDouble("jingdu"));
									bean.setWeidu(o.optDouble("weidu"));
									shouyexuyaobeans.add(bean);
								}
								adapter=new ShouyeXuYaoAdapter(getActivity(), shouyexuyaobeans);
								mylistview.setAdapter(adapter);
								// Markers are built after the list is filled, so their z-indexes
								// match the bean indexes.
								initMark();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onPause() {
		// Pause and resume are forwarded to the map view before the superclass call.
		fragment1_mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		fragment1_mapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocationClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		fragment1_mapView.onDestroy();
		// Setting the field to null makes the listener's null check drop any fix that arrives
		// after destruction.
		fragment1_mapView = null;
		super.onDestroy();
		// 回收 bitmap 资源
		bd.recycle();
	}

}

/*
 * Lets the user pick a place on a Baidu map and returns its name and coordinates to the caller.
 * The first location fix centres the map and drops a pin. Every drag then redraws a single pin at
 * the screen centre, and when the drag ends it reverse-geocodes that point. The nearby points of
 * interest (POIs) from the geocoder fill the wheel, and scrolling the wheel updates
 * mSelectedIndex. Submit reads the POI at that index and finishes with result code 101, or shows a
 * toast when nothing is selected.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norralin.carwash.ui.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduMapActivity extends Activity implements View.OnClickListener {
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	private GeoCoder mSearch = null;
	private Marker mMarker;
	private BitmapDescriptor mMarkerBD;
	private MapView mMapView = null;
	private ImageView mImageBack;
	private TextView mSubmitPosition;
	private Context mContext;
	private List<PoiInfo> mListPoi;
	/**
	 * Only the first location fix recentres the map, adds a pin and starts a reverse geocode; the
	 * listener clears this flag so later fixes only move the my-location dot.
	 */
	private boolean isFirstLoc = true;
	private float zoomLevel = 18;
	private WheelView mWheelView;
	private RelativeLayout mLayoutAlpha;
	private LatLng mCurrentLatlng;
	private int mScreenWidth, mScreenHeight;
	/**
	 * Passed to setResult instead of RESULT_OK, so the caller must check for 101 to read the
	 * picked place.
	 */
	private int BAIDURESULTCODE = 101;
	/**
	 * Index into mListPoi of the chosen POI; -1 means nothing can be submitted. The geocode
	 * listener and the wheel listener both write it, and onClick reads it.
	 */
	private int mSelectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK is initialized before setContentView because the layout inflates a
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_baidu_map);
		init();

	}

	/**
	 * The display's pixel size gives the centre point the map listener projects to a coordinate,
	 * so init calls this before that listener is built.
	 */
	private void getScreenWidthAndHeight() {
		WindowManager wm = this.getWindowManager();

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;

		this.mScreenWidth = width;
		this.mScreenHeight = height;
	}

	private void init() {
		getScreenWidthAndHeight();
		mMarkerBD = BitmapDescriptorFactory.fromResource(R.drawable.pin_red);
		mContext = this;
		mSubmitPosition = (TextView) findViewById(R.id.text_submitposition);
		mSubmitPosition.setOnClickListener(this);
		mImageBack = (ImageView) findViewById(R.id.back_image);
		mImageBack.setOnClickListener(this);
		mWheelView = (WheelView) findViewById(R.id.main_wv);
		mLayoutAlpha = (RelativeLayout) findViewById(R.id.layout_alpha);
		// 初始化地图

		mMapView = (MapView) findViewById(R.id.bmapView);

		mMapView.showZoomControls(false);

		mBaiduMap = mMapView.getMap();
		// Zoom level 18 is applied once here; the map status listener does not change the zoom
		// again.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
		mBaiduMap.animateMapStatus(u);
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new MyGeoCodeResultListener());

		// 设置定位参数

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// Fixes come back in bd09ll, the coordinate type the Baidu map uses, so the listener
		// passes latitude and longitude to the map unchanged.
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 设置打开gps
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);

		option.setEnableSimulateGps(false);

		mLocClient.setLocOption(option);
		// The listener is registered before start() so it receives the very first fix.
		mLocClient.registerLocationListener(myListener);
		mLocClient.start();

		/**
		 * 对地图状态进行监听 判断地图拖动结束将中心点所在的位置
		 */

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			// Built once from the display size measured at the top of init, then reused by every
			// status callback.
			Point point = new Point((mScreenWidth / 2), (mScreenHeight / 2));

			@Override
			public void onMapStatusChangeStart(MapStatus status) {
				// The layout_alpha overlay is hidden as soon as a drag begins.
				mLayoutAlpha.setVisibility(View.GONE);

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// Reverse geocoding runs only when the map stops moving, so each gesture makes one
				// request instead of one per frame.
				LatLng ll_screenCenter = mBaiduMap.getProjection()
						.fromScreenLocation(point);

				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ll_screenCenter));

			}

			@Override
			public void onMapStatusChange(MapStatus status) {
				// clear() removes every overlay, including the first-fix pin, so exactly one pin
				// is drawn at the centre on each change.
				mBaiduMap.clear();
				LatLng ll_screenCenter = mBaiduMap.getProjection()
						.fromScreenLocation(point);
				MarkerOptions markerOption = new MarkerOptions()
						.position(ll_screenCenter).icon(mMarkerBD).zIndex(9)
						.draggable(false);
				mBaiduMap.addOverlay(markerOption);

			}
		});

		/**
		 * 监听中心地点中WheelView滚动的位置
		 */
		mWheelView
				.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

					@Override
					public void onSelected(int selectedIndex, String item) {
						if (mListPoi != null) {
							if (mListPoi.size() > 0) {
								// The wheel's index is shifted down by one to address mListPoi,
								// for example wheel index 3 selects mListPoi.get(2).
								mSelectedIndex = selectedIndex - 1;
							} else {
								mSelectedIndex = -1;
							}
						} else {
							mSelectedIndex = -1;
						}
					}
				});

	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// 退出时销毁定位

		if (mLocClient.isStarted()) {
			mLocClient.stop();
		}
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);

		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
		mMapView.onDestroy();
		mSearch.destroy();

		super.onDestroy();
	}

	/**
	 * 定位请求
	 * 
	 */
	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向固定为100
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// This runs on every fix, about once per 1000 ms as set by setScanSpan, and keeps the
			// my-location dot current.
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());

				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

				MarkerOptions markerOption = new MarkerOptions().position(ll)
						.icon(mMarkerBD).zIndex(9).draggable(false);
				mBaiduMap.addOverlay(markerOption);

				// Geocoding the first fix fills the wheel before the user drags at all.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/*
	 * 根据坐标反向查询附近的位置
	 */

	class MyGeoCodeResultListener implements OnGetGeoCoderResultListener {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

			// mListPoi is replaced by each result and may be null. onClick later indexes this same
			// list, so it and mSelectedIndex are always set together below.
			mListPoi = result.getPoiList();
			List<Map<String, Object>> listPoi = new ArrayList<Map<String, Object>>();
			Map<String, Object> m;
			if (mListPoi != null && (mListPoi.size() > 0)) {
				for (PoiInfo p : mListPoi) {
					m = new HashMap<String, Object>();
					m.put("poiname", p.name);
					m.put("latlng", p.location);
					listPoi.add(m);

				}
				List<String> listforWheel = new ArrayList<String>();

				// The names are copied in the same order as mListPoi, so a position in
				// listforWheel matches the same position in mListPoi.
				for (Map map : listPoi) {
					listforWheel.add(map.get("poiname").toString());

				}

				// The first POI is preselected, so submit works without touching the wheel.
				mSelectedIndex = 0;

				mWheelView.setItems(listforWheel);

			} else {
				// With no POIs, -1 makes submit show a toast rather than index an empty list.
				mSelectedIndex = -1;

				mWheelView.setItems(null);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.text_submitposition:
			// A negative index means no POI list has arrived or it was empty.
			if (mSelectedIndex >= 0) {
				String name = mListPoi.get(mSelectedIndex).name;
				double longitude = mListPoi.get(mSelectedIndex).location.longitude;
				double latitude = mListPoi.get(mSelectedIndex).location.latitude;

				Bundle data = new Bundle();
				data.putString("name", name);
				// Coordinates are sent as decimal strings made by String.valueOf, not as doubles.
				data.putString("longitude", String.valueOf(longitude));
				data.putString("latitude", String.valueOf(latitude));
				Intent intent = new Intent();
				intent.putExtras(data);
				setResult(BAIDURESULTCODE, intent);
				finish();

			} else {
				Toast.makeText(mContext, "请选择您所在的位置",
						Toast.LENGTH_SHORT).show();
			}

			break;
		}

	}

}

package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's GeoCoder (a map service): a reverse lookup answers, on the main
 * thread, the places of the small list below that lie within 1 km of the point, nearest first.
 */
public class GeoCoder {

	private static final double RADIUS_METRES = 1000;
	private static final Object[][] PLACES = {
			{ "星湖花园", 31.300359, 120.700000 },
			{ "湖东邻里中心", 31.299461, 120.701262 },
			{ "实验小学", 31.300808, 120.698423 },
			{ "星海广场", 31.301617, 120.702734 },
			{ "科技园A座", 31.298203, 120.696846 },
			{ "文化艺术中心", 31.300180, 120.704731 },
			{ "湖畔商业街", 31.304492, 120.700841 },
			{ "中心医院", 31.303144, 120.694533 } };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers only from the fixed list, with no request to Baidu's online service as the SDK's
	 * GeoCoder makes, and returns true every time.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng point = option.location;
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		for (Object[] place : PLACES) {
			PoiInfo poi = new PoiInfo();
			poi.name = (String) place[0];
			poi.location = new LatLng((Double) place[1], (Double) place[2]);
			if (metres(point, poi.location) <= RADIUS_METRES) {
				pois.add(poi);
			}
		}
		Collections.sort(pois, new Comparator<PoiInfo>() {
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(metres(point, a.location), metres(point, b.location));
			}
		});
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(pois.isEmpty() ? null : pois);
		handler.post(new Runnable() {
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}

	private static double metres(LatLng a, LatLng b) {
		double north = (a.latitude - b.latitude) * 111320;
		double east = (a.longitude - b.longitude) * 111320 * Math.cos(Math.toRadians(a.latitude));
		return Math.sqrt(north * north + east * east);
	}
}

package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (a map renderer's state): keeps the centre, zoom,
 * overlays and own-position data; every move, by animateMapStatus or by a drag on the MapView,
 * goes to the status listener as start, change and finish.
 */
public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private OnMapStatusChangeListener listener;
	private MyLocationData myLocationData;
	private boolean myLocationEnabled;

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		dragStart();
		moveTo(update.applyTo(status));
		dragFinish();
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void clear() {
		overlays.clear();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		if (myLocationEnabled) {
			myLocationData = data;
		}
	}

	void dragStart() {
		if (listener != null) {
			listener.onMapStatusChangeStart(status);
		}
	}

	/** Moves the centre against a finger that moved by (dx, dy) pixels. */
	void dragBy(float dx, float dy) {
		double metresPerPixel = 156543.03 * Math.cos(Math.toRadians(status.target.latitude)) / Math.pow(2, status.zoom);
		double lat = status.target.latitude + dy * metresPerPixel / 111320;
		double lng = status.target.longitude
				- dx * metresPerPixel / (111320 * Math.cos(Math.toRadians(status.target.latitude)));
		moveTo(new MapStatus(new LatLng(lat, lng), status.zoom));
	}

	void dragFinish() {
		if (listener != null) {
			listener.onMapStatusChangeFinish(status);
		}
	}

	private void moveTo(MapStatus next) {
		status = next;
		if (listener != null) {
			listener.onMapStatusChange(status);
		}
	}
}

package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK's MapView (a map renderer): draws nothing; a finger drag on it
 * moves its BaiduMap's centre.
 */
public class MapView extends View {

	private final BaiduMap map = new BaiduMap();
	private float lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Does nothing here, while the Baidu SDK's MapView shows or hides its zoom buttons.
	 */
	public void showZoomControls(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				dragging = true;
				map.dragStart();
			}
			map.dragBy(event.getX() - lastX, event.getY() - lastY);
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				map.dragFinish();
			}
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}

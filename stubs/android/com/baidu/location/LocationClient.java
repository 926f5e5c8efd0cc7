package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (a device's position): reports the position
 * in the system property carwash.location ("lat,lng"), by default a point inside the service area
 * of the stub server's seed data, on the main thread at start() and then every scan span until
 * stop().
 */
public class LocationClient {

	static final String DEFAULT_LOCATION = "31.3000,120.7000";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		public void run() {
			String[] latLng = System.getProperty("carwash.location", DEFAULT_LOCATION).split(",");
			BDLocation location = new BDLocation(Double.parseDouble(latLng[0].trim()),
					Double.parseDouble(latLng[1].trim()), 30f);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}
}

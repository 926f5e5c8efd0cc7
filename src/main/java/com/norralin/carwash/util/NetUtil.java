/*
 * Checks whether an active network is connected. As a broadcast receiver, it re-broadcasts an
 * app-specific action when a connectivity change leaves the device connected.
 */
package com.norralin.carwash.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态；作为广播接收器时，网络恢复后通知页面 CAST_NET_HASNET
 */
public class NetUtil extends BroadcastReceiver {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null service or no active network counts as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Sends nothing when the connection is lost, only when a network is available.
		if (isNetworkAvailable(context)) {
			Intent cast = new Intent("com.norralin.carwash.action.broadcast");
			// Receivers for the action tell this event apart by the "author" extra.
			cast.putExtra("author", "CAST_NET_HASNET");
			context.sendBroadcast(cast);
		}
	}
}

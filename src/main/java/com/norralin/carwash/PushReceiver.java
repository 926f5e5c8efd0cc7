/*
 * Reacts only to the notification-opened action. It starts MainActivity with "isMessage" set and
 * the push extras string under "data".
 */
package com.norralin.carwash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 用户点开推送通知时，带着推送的附加字段打开主界面
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent main = new Intent(context, MainActivity.class);
			// A receiver's context is not an Activity, so the new-task flag is required to start
			// one.
			main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			main.putExtra("isMessage", true);
			main.putExtra("data", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			context.startActivity(main);
		}
	}
}

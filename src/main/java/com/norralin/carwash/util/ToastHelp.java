/*
 * Shows a toast from any thread by switching to the main looper when needed.
 */
package com.norralin.carwash.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastHelp {

	public static void doToast(Context context, int resId, boolean isLong) {
		// Looks up the string resource, then takes the same path as the text overload.
		doToast(context, context.getString(resId), isLong);
	}

	/**
	 * 可在任意线程调用，在主线程显示
	 */
	public static void doToast(final Context context, final String text, final boolean isLong) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		};
		// Already on the main thread, the toast shows at once. From other threads it is posted to
		// a main-looper Handler.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}

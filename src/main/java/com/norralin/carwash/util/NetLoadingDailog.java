/*
 * Wraps a non-cancellable dialog that shows a spinner during network calls. Repeated show or
 * dismiss calls are ignored.
 */
package com.norralin.carwash.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.norralin.carwash.R;

/**
 * 网络请求时的加载框
 */
public class NetLoadingDailog {

	private Dialog mDialog;

	public NetLoadingDailog(Context context) {
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(new ProgressBar(context));
		// The back key and outside taps cannot close it, so only dismissDialog hides it.
		mDialog.setCancelable(false);
	}

	public void loading() {
		// Prevents calling show twice when several requests overlap.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismissDialog() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}

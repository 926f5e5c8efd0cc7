/*
 * Holds one constant: the app's cache root path under external storage.
 */
package com.norralin.carwash;

import android.os.Environment;

public class External {
	public static final String PATH_CACHE_ROOT = Environment
	.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.norralin.carwash/";
}

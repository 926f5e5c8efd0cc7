/*
 * Holds app-wide helpers: a lazily created shared instance with logout and version lookup, plus a
 * static check that a package is installed. logout starts the server call first and only then
 * clears the session fields in GlobalVar.
 */
package com.norralin.carwash.util;

import java.util.List;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.norralin.carwash.GlobalVar;
import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;

public class Utils {

	private static Utils mInstance;

	public static Utils getInstance() {
		if (mInstance == null) {
			mInstance = new Utils();
		}
		return mInstance;
	}

	/**
	 * 通知服务器退出，并清除本地会话
	 */
	public void logout(Context context) {
		HttpServerPost.getInstance(context).logout(new DataCallback() {
		});
		GlobalVar.cookie = null;
		GlobalVar.httpCookies = null;
		GlobalVar.isLogin = false;
		GlobalVar.userId = null;
		GlobalVar.phoneNumber = null;
		GlobalVar.photoImageUrl = null;
		GlobalVar.wealth = null;
	}

	public int getVersionCode(Context context) {
		try {
			// Returns 0 when the package manager cannot find this app's own package.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 判断软件是否安装，未安装时提示
	 */
	public static boolean isAppInstalled(Context context, String name, String packageName) {
		// Scans every installed package for an exact name match. The toast naming the app is shown
		// only when nothing matches.
		List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo packageInfo : list) {
			if (packageInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		Toast.makeText(context, "您还没有安装" + name, Toast.LENGTH_SHORT).show();
		return false;
	}
}

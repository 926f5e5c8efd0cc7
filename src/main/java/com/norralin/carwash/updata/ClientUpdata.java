/*
 * Offers and installs an app update. checkUpData does nothing without a connected network;
 * otherwise it opens a confirm dialog whose OK button shows a non-cancelable wait dialog and
 * starts a background download. The download streams the URL into a temporary .apk file, closes
 * the wait dialog, makes the file world-readable and compares its signing certificates with the
 * installed package. Only a matching archive is handed to the system installer through an
 * ACTION_VIEW intent. Instances share the static activity and wait dialog, so showWaitDialog must
 * run before the download thread or closeProgress touches mDialog.
 */
package com.norralin.carwash.updata;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;

import com.norralin.carwash.R;
import com.norralin.carwash.util.DialogInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class ClientUpdata {
	public static final String TAG = "upData";
	/**
	 * Static and overwritten by every constructor, so showWaitDialog (and every instance method)
	 * uses the activity of the most recently created instance.
	 */
	public static  Activity activity = null;
	/**
	 * Set only by showWaitDialog and dismissed by the download thread or closeProgress; it is null
	 * until showWaitDialog has run once.
	 */
	private static Dialog mDialog;
	
	// 当前应用的版本号和版本名称

	public  int currentVersionCode = 0;
	public String currentVersionName = "";
	
	private String currentDownloadUrl = "";  //当前现在APK的地址
	/**
	 * Written when doDownloadTheFile creates the temp file and read by deleteFile.
	 */
	private String currentTempFilePath = "";		//删除临时文件的地址
	
	public ClientUpdata(Activity activity ){
		this.activity = activity;
		// getCurrentAppVersion reads the activity field, so the assignment above must come first.
		getCurrentAppVersion();
	}
	
	/*** 网络可用时显示更新对话框 */
	public  void checkUpData(String appPath) {

		// Without a connected network no dialog is shown and the call returns silently.
		if (!networkIsAvailable(activity)) {
			return;
		}
		showUpdateDialog(appPath);

	}
	
	// 判断当前网络是否可用
	public static boolean networkIsAvailable(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return true;
    }

	/**
	 * 获取当前版本号和版本名称
	 * 
	 */
	public  int getCurrentAppVersion() {

		try {
			PackageInfo info = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0);
			currentVersionCode = info.versionCode;
			currentVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return currentVersionCode;
	}

	
	/*** 显示更新对话框 */
	public void showUpdateDialog( String appPath) {

		// The confirm button dismisses its dialog and then runs downloadAPK's listener; passing
		// null as the cancel listener means cancel only closes the dialog.
		String Messageinfo = activity.getString(R.string.isUpdata);
		DialogInfo cDialog = DialogInfo.getInstance(activity);
		cDialog.showDownloadDialog(R.string.newApk, Messageinfo,
				downloadAPK( appPath), null);
	}

	View.OnClickListener downloadAPK(final String appPath) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wait dialog is created first so mDialog is set before the download thread
				// dismisses it.
				showWaitDialog(0);
				downloadTheFile(appPath);
			}
		};
	}
	
	/**
	 * 后台下载APK
	 */
	private void downloadTheFile(final String url) {
		// currentDownloadUrl is set before the thread starts, so repeated taps with the same URL
		// start only one download per instance; a failed download clears it for a retry.
		if( !url.equals(currentDownloadUrl)){
			try {
				currentDownloadUrl = url;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							doDownloadTheFile(url);
						} catch (Exception e) {
							Log.e(TAG, e.getMessage(), e);
							currentDownloadUrl = "";
							// Closes the non-cancelable wait dialog so the user is not left stuck
							// behind it after a failure.
							mDialog.dismiss();
						}
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		
	}

	private void doDownloadTheFile(String str) throws Exception {
		if (URLUtil.isNetworkUrl(str)) {
			URL mUrl = new URL(str);
			URLConnection urlConnection = mUrl.openConnection();
			urlConnection.addRequestProperty("osType", "android");
			urlConnection.addRequestProperty("appType", "custom");
			urlConnection.connect();
			InputStream is = urlConnection.getInputStream();

			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			// The ".apk" suffix matters because openFile derives the MIME type from the file
			// extension.
			final File mFile = File.createTempFile("NorralinCarWash", ".apk");
			currentTempFilePath = mFile.getAbsolutePath();
			FileOutputStream fos = new FileOutputStream(mFile);
			byte[] bt = new byte[4096];
			int size = 0;

			try {
				// Copies the response in 4096-byte chunks until read returns -1 at end of stream.
				while ((size = is.read(bt)) > 0) {
					fos.write(bt, 0, size);
				}
			} finally {
				try {
					is.close();
					fos.flush();
					fos.close();
				} catch (Exception e) {
					Log.e(TAG, "getSource error:" + e.getMessage());
				}
			}
			mDialog.cancel();
			mDialog.dismiss();
			// From API 9 setReadable(true, false) grants read to all users so the installer's
			// process can open the file; older releases fall back to a chmod shell command.
			if (Build.VERSION.SDK_INT >= 9) {
				mFile.setReadable(true, false);
			} else {
				Runtime.getRuntime().exec("chmod 777 " + mFile.getAbsolutePath());
			}
			// An archive that cannot be parsed or is signed differently is deleted and never
			// offered for install.
			if (!hasSameSigner(mFile)) {
				Log.e(TAG, "apk signature mismatch");
				mFile.delete();
				return;
			}
			openFile(mFile); // 这里安装下来的APK
			

		} else {
			Log.i(TAG, "服务器地址错误");
		}

	}

	/**
	 * Compares the downloaded archive's signatures with the installed app's; Arrays.equals needs
	 * the same count and order, and an unparsable archive or an empty signature array yields
	 * false.
	 */
	private boolean hasSameSigner(File f) throws PackageManager.NameNotFoundException {
		PackageManager pm = activity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
		Signature[] archiveSigs = archive == null ? null : archive.signatures;
		return archiveSigs != null && archiveSigs.length > 0
				&& installed.signatures != null
				&& Arrays.equals(archiveSigs, installed.signatures);
	}

	/**
	 * 打开安装的APK
	 * 
	 * @param f
	 */
	private void openFile(File f) {
		Log.i("file", "" + f);
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = getMIMEType(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		activity.startActivity(intent);
		

	}

	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();

		// Takes the text after the last dot, lowercased: "NorralinCarWash123.apk" gives "apk".
		// With no dot, lastIndexOf returns -1, so the whole name is used and the type falls
		// through to "*".
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") ||
				end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") ||
				end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		}else if(end.equals("apk")){
			type = "application/vnd.android.package-archive";
		}else{
			type = "*";
		}
		if (end.equals("apk")) {

		} else {
			type += "/*";
		}
		return type;

	}
	
	
	/**
	 * Removes the temp APK most recently written by this instance, if it still exists.
	 */
	public void deleteFile(){
		File mFile = new File( currentTempFilePath);
		if( mFile.exists()){
			mFile.delete();
		}
	}
	
	 /**
	  * Status 0 shows the update-in-progress text; any other value shows the version text. Both
	  * are non-cancelable.
	  */
	 public static void showWaitDialog( int status) {
		if(status==0){
			mDialog = 	DialogInfo.getInstance(activity)
					.processDialog(R.string.nowUpdata);
		}else{
			mDialog = 	DialogInfo.getInstance(activity)
					.processDialog(R.string.view_app_version);
		}
		
		mDialog.setCancelable(false);
		mDialog.show();
	}
	
	public static void closeProgress(){
		// Requires an earlier showWaitDialog call, since mDialog starts out null.
		mDialog.dismiss();
	}
}

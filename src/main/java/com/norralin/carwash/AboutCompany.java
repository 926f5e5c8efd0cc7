/*
 * Shows the installed version read from ClientUpdata and sends each row's click to closing the
 * page, an update check, the guide or disclaimer pages, or the hotline dialog. The update check
 * posts through HttpServerPost. Its callback then reports the server message, says the app is
 * current, or hands the download path to ClientUpdata.
 */
package com.norralin.carwash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.norralin.carwash.http.DataCallback;
import com.norralin.carwash.http.HttpServerPost;
import com.norralin.carwash.updata.ClientUpdata;
import com.norralin.carwash.util.DialogInfo;
import com.norralin.carwash.util.ToastHelp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们：版本、检查更新、新手指南、免责声明、客服热线
 */
public class AboutCompany extends Activity implements OnClickListener {

	/**
	 * Created in onCreate before the version label is filled, and reused by the update callback
	 * for the local version code.
	 */
	private ClientUpdata clientUpdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_company);
		clientUpdata = new ClientUpdata(this);
		((TextView) findViewById(R.id.version_name)).setText("当前版本 V" + clientUpdata.currentVersionName);
		for (int id : new int[] { R.id.back_image, R.id.check_update, R.id.new_hand_guide, R.id.disclaimer, R.id.hotline }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.check_update:
			checkAppUpdate();
			break;
		case R.id.new_hand_guide:
			startActivity(new Intent(this, NewHandGuide.class));
			break;
		case R.id.disclaimer:
			startActivity(new Intent(this, MianZe_ShengMing.class));
			break;
		case R.id.hotline:
			DialogInfo.getInstance(this).showKeFuDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 服务器上的版本号与本机不同时提示下载
	 */
	private void checkAppUpdate() {
		HttpServerPost.getInstance(this).checkAppUpdate("android", "custom", new DataCallback() {
			@Override
			public void checkAppUpdate(JSONObject result) {
				try {
					// The reply nests twice: result.data holds resCode and resMsg, and
					// result.data.data holds versionCode and downloadPath.
					JSONObject json = result.getJSONObject("data");
					if (!"1".equals(json.getString("resCode"))) {
						ToastHelp.doToast(AboutCompany.this, json.getString("resMsg"), false);
						return;
					}
					JSONObject data = json.getJSONObject("data");
					// The versions are compared as strings. A server value of "12" against a local
					// 12 matches; any other value, higher or lower, starts the download.
					if (data.getString("versionCode").equals(String.valueOf(clientUpdata.currentVersionCode))) {
						ToastHelp.doToast(AboutCompany.this, "当前已是最新版本", false);
					} else {
						clientUpdata.checkUpData(data.getString("downloadPath"));
					}
				} catch (JSONException e) {
					ToastHelp.doToast(AboutCompany.this, "检查更新失败", false);
				}
			}
		});
	}
}

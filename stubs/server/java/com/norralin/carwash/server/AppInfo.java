package com.norralin.carwash.server;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norralin.carwash.server.StubServer.Api;
import com.norralin.carwash.server.StubServer.Call;

/**
 * Part of the backend stand-in: the app version and its download, the splash-ad settings, the
 * new-hand guide and disclaimer pages.
 */
class AppInfo {

	AppInfo(final StubServer s) throws JSONException {
		final JSONObject app = s.seed.getJSONObject("app");
		s.route("/app/check", false, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject data = new JSONObject();
				data.put("versionCode", app.getString("versionCode"));
				data.put("downloadPath", s.base + "/download/" + app.getString("file"));
				return StubServer.reply(1, "", data);
			}
		});
		s.prefix("/download/", false, new Api() {
			public Object call(Call c) throws Exception {
				if (!c.rest.equals(app.getString("file"))) {
					return StubServer.reply(-404, "文件不存在", null);
				}
				return ("carwash app version " + app.getString("versionCode")).getBytes(StandardCharsets.UTF_8);
			}
		});
		s.route("/app/adImage", false, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject ad = s.seed.getJSONObject("ad");
				JSONArray names = ad.getJSONArray("images");
				JSONArray images = new JSONArray();
				for (int i = 0; i < names.length(); i++) {
					images.put(s.image(names.getString(i)));
				}
				JSONObject data = new JSONObject();
				data.put("images", images);
				data.put("count", images.length());
				data.put("isShow", ad.getString("isShow"));
				data.put("showOnce", ad.getString("showOnce"));
				data.put("showSecond", ad.getString("showSecond"));
				return StubServer.reply(1, "", data);
			}
		});
		s.route("/page/guide", false, new Api() {
			public Object call(Call c) {
				return StubServer.html("新手指南", "<p>1. 登录后在首页选择爱车、洗车项目和时间，提交订单。</p>"
						+ "<p>2. 用余额、支付宝或微信支付订单。</p><p>3. 洗车师傅上门服务，完成后可查看洗车前后照片并评价。</p>");
			}
		});
		s.route("/page/disclaimer", false, new Api() {
			public Object call(Call c) {
				return StubServer.html("免责声明", "<p>车内贵重物品请自行保管，遗失概不负责。</p>"
						+ "<p>因不可抗力造成的服务延误或中断，本平台不承担责任。</p>");
			}
		});
	}
}

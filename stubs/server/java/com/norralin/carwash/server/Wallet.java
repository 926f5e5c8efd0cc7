package com.norralin.carwash.server;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norralin.carwash.server.StubServer.Api;
import com.norralin.carwash.server.StubServer.Call;
import com.norralin.carwash.server.StubServer.User;

/**
 * Part of the backend stand-in: recharges (tiers, start, status, end; the payment itself is the
 * billing's part and never arrives here) and the activity pages with their JSON, from the seed
 * data. A page address answers a browser (a WebView) with the page and the app's own GET with JSON.
 */
class Wallet {

	private final StubServer s;

	Wallet(final StubServer server) {
		s = server;
		s.route("/app/recharge/items", true, new Api() {
			public Object call(Call c) throws Exception {
				return StubServer.reply(1, "", s.seed.getJSONArray("rechargeItems"));
			}
		});
		s.route("/app/recharge/start", false, new Api() {
			public Object call(Call c) throws Exception {
				User user = s.user(c.param("mobileNumber"));
				if (user == null) {
					return StubServer.reply(-4, "充值账号不存在", null);
				}
				double amount;
				try {
					amount = Double.parseDouble(c.param("amount"));
				} catch (Exception e) {
					amount = 0;
				}
				if (!(amount > 0)) {
					return StubServer.reply(-3, "充值金额须大于零", null);
				}
				JSONObject record = new JSONObject();
				record.put("id", s.newId());
				record.put("serialNumber", c.param("serialNumber", ""));
				record.put("createtime", System.currentTimeMillis());
				record.put("amount", StubServer.money(amount));
				record.put("tradeType", c.param("tradeType", ""));
				record.put("status", "0");
				user.records.add(0, record);
				return StubServer.reply(1, "充值订单已创建", record.getString("id"));
			}
		});
		s.route("/app/recharge/status", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject record = record(s, c.param("serialNumber", ""));
				if (record == null || !c.user.records.contains(record)) {
					return StubServer.reply(-1, "充值记录不存在", null);
				}
				if (!record.getString("status").equals("1")) {
					return StubServer.reply(0, "充值尚未支付", null);
				}
				return StubServer.reply(1, "充值成功", null);
			}
		});
		s.route("/app/recharge/end", false, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject record = record(s, c.param("serialNumber", ""));
				if (record == null) {
					return StubServer.reply(-1, "充值记录不存在", null);
				}
				if (!record.getString("status").equals("1")) {
					return StubServer.reply(0, "充值尚未到账", null);
				}
				return StubServer.reply(1, "充值已完成", null);
			}
		});
		s.route("/page/hot", false, new Api() {
			public Object call(Call c) throws Exception {
				JSONArray activities = activities(null);
				if (!browser(c)) {
					return StubServer.reply(1, "", activities);
				}
				StringBuilder body = new StringBuilder();
				for (int i = 0; i < activities.length(); i++) {
					JSONObject a = activities.getJSONObject(i);
					body.append("<p><a href=\"").append(a.getString("url")).append("?id=").append(a.getString("id"))
							.append(';').append(URLEncoder.encode(a.getString("name"), "UTF-8")).append(';')
							.append(URLEncoder.encode(a.getString("event"), "UTF-8")).append("\"><img src=\"")
							.append(a.getString("advertImage")).append("\" width=\"100%\"><br>").append(a.getString("name"))
							.append("</a><br>").append(a.getString("press")).append("</p>");
				}
				return StubServer.html("热门活动", body.toString());
			}
		});
		s.route("/page/recharge", false, new Api() {
			public Object call(Call c) throws Exception {
				JSONArray activities = activities(c.param("type", "1"));
				if (!browser(c)) {
					return StubServer.reply(1, "", activities);
				}
				StringBuilder body = new StringBuilder();
				for (int i = 0; i < activities.length(); i++) {
					JSONObject a = activities.getJSONObject(i);
					body.append("<p><img src=\"").append(a.getString("advertImage")).append("\" width=\"100%\"><br>")
							.append(a.getString("press")).append("</p>");
				}
				return StubServer.html("充值优惠", body.append(tiers()).toString());
			}
		});
		s.route("/page/rechargeDetail", false, new Api() {
			public Object call(Call c) throws Exception {
				return StubServer.html("活动细则", tiers() + "<p>红包充值到账后放入您的钱包，下单时可抵扣洗车费用，有效期内使用。</p>");
			}
		});
		s.prefix("/open/image/", false, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject a = Orders.byId(activities(null), c.rest.split("/")[0]);
				if (a == null) {
					return StubServer.html("活动不存在", "");
				}
				return StubServer.html(a.getString("name"), "<p><img src=\"" + a.getString("detailImage")
						+ "\" width=\"100%\"></p><p>" + a.getString("press") + "</p><p><img src=\""
						+ a.getString("detailImage2") + "\" width=\"100%\"></p>");
			}
		});
		s.prefix("/app/activity/", false, new Api() {
			public Object call(Call c) throws Exception {
				return StubServer.reply(1, "", activities(null));
			}
		});
	}

	/** The recharge with the given server id or serial number, of any user. */
	static JSONObject record(StubServer s, String id) throws JSONException {
		for (User user : s.users.values()) {
			for (JSONObject record : user.records) {
				if (id.equals(record.optString("id", null)) || id.equals(record.optString("serialNumber", null))) {
					return record;
				}
			}
		}
		return null;
	}

	/** A WebView or browser asks for the page; the app's Volley GET for JSON. */
	private static boolean browser(Call c) {
		String agent = c.exchange.getRequestHeaders().getFirst("User-Agent");
		return agent != null && agent.contains("Mozilla");
	}

	/** The seed activities (of one type, or all) with their page and pictures. */
	private JSONArray activities(String type) throws JSONException {
		JSONArray seed = s.seed.getJSONArray("activities");
		JSONArray activities = new JSONArray();
		for (int i = 0; i < seed.length(); i++) {
			JSONObject a = new JSONObject(seed.getJSONObject(i).toString());
			if (type == null || type.equals(a.getString("type"))) {
				String id = a.getString("id");
				a.put("url", s.base + "/open/image/" + id + "/2.html");
				a.put("advertImage", s.image("activity-" + id));
				a.put("detailImage", s.image("activity-" + id + "-1"));
				a.put("detailImage2", s.image("activity-" + id + "-2"));
				activities.put(a);
			}
		}
		return activities;
	}

	private String tiers() throws JSONException {
		JSONArray items = s.seed.getJSONArray("rechargeItems");
		StringBuilder tiers = new StringBuilder("<ul>");
		for (int i = 0; i < items.length(); i++) {
			tiers.append("<li>").append(items.getJSONObject(i).getString("name")).append("</li>");
		}
		return tiers.append("</ul>").toString();
	}
}

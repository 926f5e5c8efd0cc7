package com.norralin.carwash.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norralin.carwash.server.StubServer.Api;
import com.norralin.carwash.server.StubServer.Call;
import com.norralin.carwash.server.StubServer.User;

/**
 * Part of the backend stand-in: orders (time slots, create, cancel, coupon check, lists, total,
 * detail) and the car-wash staff's side, which moves a paid order on. Order states: "2" unpaid,
 * "3" waiting, "4" on the way, "5" washing, "6" washed, "7" commented; allStatus is "" while the
 * order is open, then "1" finished, "2" cancelled or "3" given up (not paid in time).
 */
class Orders {

	/** Seconds an unpaid order waits for its payment. */
	static final int PAY_SECONDS = 600;

	private final StubServer s;
	/** Newest first. */
	final List<JSONObject> orders = new ArrayList<JSONObject>();

	Orders(final StubServer server) {
		s = server;
		s.route("/app/order/time", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject data = new JSONObject();
				data.put("today", new JSONArray());
				data.put("tomorrow", new JSONArray());
				data.put("areaId", "");
				double lat, lon;
				try {
					lat = Double.parseDouble(c.param("lat"));
					lon = Double.parseDouble(c.param("lon"));
				} catch (Exception e) {
					return StubServer.reply(-1, "请先选择服务区域", data);
				}
				if (items(c.param("timeIds")) == null) {
					return StubServer.reply(-2, "请先选择服务项目", data);
				}
				JSONObject area = area(lat, lon);
				if (area == null) {
					return StubServer.reply(-3, "该区域暂未开通服务", data);
				}
				data.put("today", slots(area, 0));
				data.put("tomorrow", slots(area, 1));
				data.put("areaId", area.getString("id"));
				return StubServer.reply(1, "", data);
			}
		});
		s.route("/app/order/add", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONArray items = items(c.param("itemId"));
				JSONObject area = byId(s.seed.getJSONArray("areas"), c.param("areaId"));
				String[] fields = { c.param("carNumber", ""), c.param("address", ""), c.param("mobile", "") };
				if (items == null || area == null || fields[0].length() == 0 || fields[1].length() == 0
						|| fields[2].length() == 0) {
					return StubServer.reply(-1, "订单信息不完整", null);
				}
				long time;
				try {
					time = Long.parseLong(c.param("l_bespeakTime"));
				} catch (NumberFormatException e) {
					time = 0;
				}
				if (!free(area, time)) {
					return StubServer.reply(-2, "该时段已约满，请重新选择预约时间", null);
				}
				JSONObject packet = null;
				JSONObject coupon = null;
				double discount = 0;
				if (c.param("regbagId", "").length() > 0) {
					packet = byId(new JSONArray(c.user.redPackets), c.param("regbagId"));
					if (packet == null || packet.getBoolean("used")
							|| packet.getLong("endTime") < System.currentTimeMillis()) {
						return StubServer.reply(-3, "红包不可用", null);
					}
					discount = packet.getDouble("amount");
				} else if (c.param("couponPasswd", "").length() > 0) {
					coupon = coupon(c.param("couponPasswd"));
					if (coupon == null || coupon.getBoolean("used")) {
						return StubServer.reply(-4, "优惠券不可用", null);
					}
					discount = coupon.getDouble("amount");
				}
				double total = 0;
				for (int i = 0; i < items.length(); i++) {
					total += items.getJSONObject(i).getDouble("price");
				}
				String id = s.newId();
				JSONObject o = new JSONObject();
				o.put("orderId", id);
				o.put("orderNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
				o.put("userId", c.user.id);
				o.put("carNumber", fields[0]);
				o.put("address", fields[1]);
				o.put("mobile", fields[2]);
				o.put("longitude", c.param("longitude", ""));
				o.put("latitude", c.param("latitude", ""));
				o.put("areaId", area.getString("id"));
				o.put("bespeakTime", time);
				o.put("items", items);
				JSONObject seat = byId(s.seed.getJSONArray("seats"), c.param("carSeatId"));
				o.put("carSeat", seat == null ? JSONObject.NULL : seat);
				o.put("totalPrices", StubServer.money(total));
				o.put("realPrices", StubServer.money(Math.max(0, total - discount)));
				o.put("redbag", packet == null ? "" : packet.getString("id"));
				o.put("couponPasswd", coupon == null ? "" : coupon.getString("password"));
				o.put("orderState", "2");
				o.put("allStatus", "");
				o.put("created", System.currentTimeMillis());
				o.put("timeLeft", PAY_SECONDS);
				o.put("beauticianName", "");
				o.put("beauticianUserId", "");
				o.put("beauticianNumber", "");
				o.put("beforeWashFiles", new JSONArray());
				o.put("afterWashFiles", new JSONArray());
				o.put("userContent", JSONObject.NULL);
				if (packet != null) {
					packet.put("used", true);
				}
				if (coupon != null) {
					coupon.put("used", true);
				}
				orders.add(0, o);
				s.message(c.user, "您的订单" + o.getString("orderNumber") + "已提交，请在10分钟内完成支付", "order");
				JSONObject data = new JSONObject();
				data.put("orderId", id);
				data.put("orderNumber", o.getString("orderNumber"));
				return StubServer.reply(1, "下单成功", data);
			}
		});
		s.route("/app/order/amend", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject o = order(c.user, c.param("orderId"));
				if (o == null || !unpaid(o)) {
					return StubServer.reply(-1, "订单不存在或已无法取消", null);
				}
				close(o, "2");
				s.message(c.user, "您的订单" + o.getString("orderNumber") + "已取消", "order");
				return StubServer.reply(1, "订单已取消", null);
			}
		});
		s.prefix("/app/coupon/", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject coupon = coupon(c.rest);
				JSONObject data = new JSONObject();
				data.put("status", "");
				data.put("amount", 0);
				if (coupon == null) {
					return StubServer.reply(-1, "优惠券密码不存在", data);
				}
				data.put("status", coupon.getBoolean("used") ? "1" : "0");
				data.put("amount", coupon.getDouble("amount"));
				return StubServer.reply(1, coupon.getBoolean("used") ? "此优惠券密码已被使用" : "验证正确", data);
			}
		});
		list("/app/order/unpay", "2");
		list("/app/order/pending", "345");
		list("/app/order/waitComment", "6");
		list("/app/order/finish", null);
		s.route("/app/order/total", true, new Api() {
			public Object call(Call c) throws Exception {
				return StubServer.reply(1, "", mine(c.user, "345").size());
			}
		});
		s.route("/app/order/detail", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject o = order(c.user, c.param("orderId"));
				if (o == null) {
					return StubServer.reply(-1, "订单不存在", new JSONArray());
				}
				return StubServer.reply(1, "", new JSONArray().put(out(o)));
			}
		});
		s.route("/app/staff/next", false, new Api() {
			public Object call(Call c) throws Exception {
				sweep();
				JSONObject o = find(c.param("orderId"));
				if (o == null) {
					return StubServer.reply(-1, "订单不存在", null);
				}
				int state = o.getInt("orderState");
				if (state < 3 || state > 5 || o.getString("allStatus").length() > 0) {
					return StubServer.reply(-2, "该订单不能推进", null);
				}
				String text;
				if (state == 3) {
					JSONArray all = s.seed.getJSONArray("beauticians");
					JSONObject b = all.getJSONObject(o.getInt("orderId") % all.length());
					o.put("beauticianUserId", b.getString("userId"));
					o.put("beauticianName", b.getString("name"));
					o.put("beauticianNumber", b.getString("number"));
					text = "美车师" + b.getString("name") + "已接单，正在赶来为您洗车";
				} else if (state == 4) {
					o.put("beforeWashFiles", photos(o, "before"));
					text = "美车师已到达，正在为您的爱车清洗";
				} else {
					o.put("afterWashFiles", photos(o, "after"));
					text = "您的爱车已清洗完成，欢迎评价本次服务";
				}
				o.put("orderState", String.valueOf(state + 1));
				s.message(owner(o), text + "（订单" + o.getString("orderNumber") + "）", "order");
				JSONObject data = new JSONObject();
				data.put("orderId", o.getString("orderId"));
				data.put("orderState", o.getString("orderState"));
				return StubServer.reply(1, text, data);
			}
		});
	}

	/** Registers a paged list of the user's open orders in the given states, or of the closed ones. */
	private void list(String path, final String states) {
		s.route(path, true, new Api() {
			public Object call(Call c) throws Exception {
				JSONArray mine = StubServer.page(new JSONArray(mine(c.user, states)), c.page("currentPage", 1),
						c.page("pageSize", 15));
				JSONArray data = new JSONArray();
				for (int i = 0; i < mine.length(); i++) {
					data.put(out(mine.getJSONObject(i)));
				}
				return StubServer.reply(1, "", data);
			}
		});
	}

	List<JSONObject> mine(User user, String states) throws JSONException {
		sweep();
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject o : orders) {
			boolean open = o.getString("allStatus").length() == 0;
			if (o.getString("userId").equals(user.id)
					&& (states == null ? !open : open && states.contains(o.getString("orderState")))) {
				mine.add(o);
			}
		}
		return mine;
	}

	/** The user's order by its id or number. */
	JSONObject order(User user, String key) throws JSONException {
		sweep();
		for (JSONObject o : orders) {
			if (o.getString("userId").equals(user.id)
					&& (o.getString("orderId").equals(key) || o.getString("orderNumber").equals(key))) {
				return o;
			}
		}
		return null;
	}

	/** Any user's order by its id. */
	JSONObject find(String orderId) throws JSONException {
		for (JSONObject o : orders) {
			if (o.getString("orderId").equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	boolean unpaid(JSONObject o) throws JSONException {
		return o.getString("orderState").equals("2") && o.getString("allStatus").length() == 0;
	}

	/** Seconds left to pay an unpaid order. */
	int secondsLeft(JSONObject o) throws JSONException {
		long left = o.getLong("created") + PAY_SECONDS * 1000L - System.currentTimeMillis();
		return unpaid(o) ? (int) Math.max(0, left / 1000) : 0;
	}

	User owner(JSONObject o) throws JSONException {
		for (User user : s.users.values()) {
			if (user.id.equals(o.getString("userId"))) {
				return user;
			}
		}
		return null;
	}

	private JSONObject out(JSONObject o) throws JSONException {
		return o.put("timeLeft", secondsLeft(o));
	}

	/** Gives up the unpaid orders whose time to pay has run out. */
	private void sweep() throws JSONException {
		for (JSONObject o : orders) {
			if (unpaid(o) && secondsLeft(o) == 0) {
				close(o, "3");
			}
		}
	}

	/** Closes an unpaid order; its red packet or coupon can be used again. */
	private void close(JSONObject o, String allStatus) throws JSONException {
		o.put("allStatus", allStatus);
		JSONObject packet = byId(new JSONArray(owner(o).redPackets), o.getString("redbag"));
		if (packet != null) {
			packet.put("used", false);
		}
		JSONObject coupon = coupon(o.getString("couponPasswd"));
		if (coupon != null) {
			coupon.put("used", false);
		}
	}

	private JSONArray photos(JSONObject o, String name) throws JSONException {
		JSONArray photos = new JSONArray();
		for (int i = 1; i <= 2; i++) {
			photos.put(new JSONObject().put("showUrl", s.image(name + "-" + o.getString("orderId") + "-" + i)));
		}
		return photos;
	}

	/** The seed projects of a comma list of ids, or null when it names none or an unknown one. */
	private JSONArray items(String ids) throws JSONException {
		JSONArray items = new JSONArray();
		for (String id : (ids == null ? "" : ids).split(",")) {
			JSONObject project = byId(s.seed.getJSONArray("projects"), id.trim());
			if (project == null) {
				return null;
			}
			items.put(new JSONObject(project.toString()));
		}
		return items;
	}

	/** The seed service area within whose radius the point lies. */
	private JSONObject area(double lat, double lon) throws JSONException {
		JSONArray areas = s.seed.getJSONArray("areas");
		for (int i = 0; i < areas.length(); i++) {
			JSONObject a = areas.getJSONObject(i);
			double dy = (lat - a.getDouble("lat")) * 111.2;
			double dx = (lon - a.getDouble("lng")) * 111.2 * Math.cos(Math.toRadians(a.getDouble("lat")));
			if (Math.sqrt(dx * dx + dy * dy) <= a.getDouble("radiusKm")) {
				return a;
			}
		}
		return null;
	}

	/** The area's hourly slots of today (0) or tomorrow (1) still to come and not fully booked. */
	private JSONArray slots(JSONObject area, int day) throws JSONException {
		JSONArray slots = new JSONArray();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		for (int hour = area.getInt("open"); hour < area.getInt("close"); hour++) {
			cal.set(Calendar.HOUR_OF_DAY, hour);
			long time = cal.getTimeInMillis();
			int booked = 0;
			for (JSONObject o : orders) {
				if (o.getString("areaId").equals(area.getString("id")) && o.getLong("bespeakTime") == time
						&& !o.getString("allStatus").matches("[23]")) {
					booked++;
				}
			}
			if (time > System.currentTimeMillis() && booked < area.getInt("capacity")) {
				slots.put(time);
			}
		}
		return slots;
	}

	private boolean free(JSONObject area, long time) throws JSONException {
		for (int day = 0; day < 2; day++) {
			JSONArray slots = slots(area, day);
			for (int i = 0; i < slots.length(); i++) {
				if (slots.getLong(i) == time) {
					return true;
				}
			}
		}
		return false;
	}

	private JSONObject coupon(String password) throws JSONException {
		JSONArray coupons = s.seed.getJSONArray("coupons");
		for (int i = 0; i < coupons.length(); i++) {
			if (coupons.getJSONObject(i).getString("password").equals(password)) {
				return coupons.getJSONObject(i);
			}
		}
		return null;
	}

	static JSONObject byId(JSONArray rows, String id) throws JSONException {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("id").equals(id)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}
}

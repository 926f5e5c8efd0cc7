package com.norralin.carwash.server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.norralin.carwash.server.StubServer.Api;
import com.norralin.carwash.server.StubServer.Call;

/**
 * Part of the backend stand-in: comments on washed orders with their photos (uploaded, stored and
 * served back), share codes of an order, the share page, and the red packet a share earns.
 */
class Comments {

	private final StubServer s;
	private final Orders orders;
	/** Uploaded photos by file name. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Share code → the shared order. */
	private final Map<String, JSONObject> shares = new HashMap<String, JSONObject>();
	private final Set<String> redeemed = new HashSet<String>();

	Comments(final StubServer server, final Orders orderList) {
		s = server;
		orders = orderList;
		// Public: the app's upload client sends its session cookie only to the original host.
		s.route("/app/order/commentImage", false, new Api() {
			public Object call(Call c) throws Exception {
				JSONArray data = new JSONArray();
				String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.contains("boundary=")) {
					String body = new String(c.body, StandardCharsets.ISO_8859_1);
					for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "")))) {
						int head = part.indexOf("\r\n\r\n");
						if (head > 0 && part.substring(0, head).contains("name=\"files\"") && part.endsWith("\r\n")) {
							String name = s.newId() + ".jpg";
							files.put(name, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
							data.put(new JSONObject().put("url", s.base + "/upload/" + name));
						}
					}
				}
				if (data.length() == 0) {
					return StubServer.reply(-1, "请选择图片", data);
				}
				return StubServer.reply(1, "上传成功", data);
			}
		});
		s.prefix("/upload/", false, new Api() {
			public Object call(Call c) throws Exception {
				byte[] file = files.get(c.rest);
				return file == null ? StubServer.reply(-404, "文件不存在", null) : file;
			}
		});
		s.route("/app/order/comment", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject o = orders.order(c.user, c.param("orderId"));
				if (o == null || !o.getString("orderState").equals("6")) {
					return StubServer.reply(-1, "该订单不能评价", null);
				}
				if (c.param("conTent", "").trim().length() == 0) {
					return StubServer.reply(-2, "请输入您的服务感受", null);
				}
				if (!c.param("star", "").matches("[1-5]")) {
					return StubServer.reply(-3, "请对本次服务进行打分", null);
				}
				String urls = c.param("imgUrl", "").replaceAll(",+$", "");
				JSONObject content = new JSONObject();
				content.put("conTent", c.param("conTent"));
				content.put("contentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				content.put("star", c.param("star"));
				content.put("showUrl", urls.length() == 0 ? JSONObject.NULL : urls);
				o.put("userContent", content);
				o.put("orderState", "7");
				o.put("allStatus", "1");
				return StubServer.reply(1, "评价成功，感谢您的支持", null);
			}
		});
		s.prefix("/app/share/code/", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject o = orders.order(c.user, c.rest);
				JSONObject data = new JSONObject().put("code", "");
				if (o == null) {
					return StubServer.reply(0, "获取分享码失败", data);
				}
				if (!o.has("shareCode")) {
					String code = Long.toHexString(s.random.nextLong() >>> 16);
					o.put("shareCode", code);
					shares.put(code, o);
				}
				return StubServer.reply(1, "", data.put("code", o.getString("shareCode")));
			}
		});
		s.prefix("/app/share/redbag/", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject o = shares.get(c.rest);
				JSONObject data = new JSONObject().put("amount", "");
				if (o == null || !o.getString("userId").equals(c.user.id)) {
					return StubServer.reply(-1, "分享码无效", data);
				}
				if (!redeemed.add(c.rest)) {
					return StubServer.reply(-2, "该分享的红包已领取", data);
				}
				JSONObject gift = s.seed.getJSONObject("shareRedBag");
				s.redPacket(c.user, gift.getString("name"), gift.getDouble("amount"), gift.getInt("days"));
				s.message(c.user, "分享成功，" + gift.getString("amount") + "元红包已放入您的钱包", "normal");
				return StubServer.reply(1, "", data.put("amount", gift.getString("amount")));
			}
		});
		s.prefix("/share/", false, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject o = shares.get(c.rest);
				if (o == null) {
					return StubServer.html("分享不存在", "");
				}
				JSONObject content = o.optJSONObject("userContent");
				return StubServer.html("分享有好礼", "<p>好友刚刚体验了上门洗车服务"
						+ (content == null ? "" : "，评价" + content.getString("star") + "星")
						+ "。</p><p>告别排队洗车，注册即送新用户洗车红包。</p>");
			}
		});
	}
}

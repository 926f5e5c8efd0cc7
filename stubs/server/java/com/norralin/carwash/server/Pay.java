package com.norralin.carwash.server;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.norralin.carwash.server.StubServer.Api;
import com.norralin.carwash.server.StubServer.Call;

/**
 * Part of the backend stand-in: paying orders (from the balance, or a payment serial for the
 * outside channels and its status) and the bank pages, which stand in for the banks' billing:
 * they take no payment, so an order or recharge paid there stays unpaid.
 */
class Pay {

	private final StubServer s;
	private final Orders orders;
	/** Payment serial → order id. */
	private final Map<String, String> serials = new HashMap<String, String>();

	Pay(final StubServer server, final Orders orderList) {
		s = server;
		orders = orderList;
		s.route("/app/pay/balance", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject o = orders.order(c.user, c.param("orderId"));
				if (o == null || !orders.unpaid(o)) {
					return StubServer.reply(-1, "订单不存在或已超时", null);
				}
				double price = o.getDouble("realPrices");
				if (c.user.balance < price) {
					return StubServer.reply(-1, "余额不足，请先充值", null);
				}
				c.user.balance = Math.round((c.user.balance - price) * 100) / 100.0;
				o.put("orderState", "3");
				s.message(c.user, "您的订单" + o.getString("orderNumber") + "已用余额支付" + StubServer.money(price)
						+ "元，美车师将按时上门", "order");
				return StubServer.reply(1, "支付成功", null);
			}
		});
		s.route("/app/pay/begin", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject o = orders.order(c.user, c.param("orderNumber"));
				if (o == null || !orders.unpaid(o)) {
					return StubServer.reply(-1, "订单不存在或已超时", null);
				}
				String serial = "P" + o.getString("orderNumber") + s.newId();
				serials.put(serial, o.getString("orderId"));
				return StubServer.reply(1, "", serial);
			}
		});
		s.route("/app/pay/validSeconds", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject o = orders.order(c.user, c.param("orderId"));
				if (o == null) {
					return StubServer.reply(-1, "订单不存在", 0);
				}
				return StubServer.reply(1, "", orders.secondsLeft(o));
			}
		});
		s.route("/app/pay/status", true, new Api() {
			public Object call(Call c) throws Exception {
				String orderId = serials.get(c.param("serialNumber", ""));
				JSONObject o = orderId == null ? null : orders.order(c.user, orderId);
				if (o == null) {
					return StubServer.reply(-1, "支付记录不存在", null);
				}
				if (o.getInt("orderState") < 3) {
					return StubServer.reply(0, "订单尚未支付", null);
				}
				return StubServer.reply(1, "支付成功", null);
			}
		});
		Api bank = new Api() {
			public Object call(Call c) throws Exception {
				String path = c.exchange.getRequestURI().getPath();
				String name = path.startsWith("/icbcpay/") ? "工商银行" : "常熟农商银行";
				String result = path.substring(0, path.indexOf('/', 1)) + "/toPayOrderResult";
				String what;
				if (c.rest.equals("toPayOrderResult")) {
					return StubServer.html(name, "<p>未完成支付，款项未扣除。</p>");
				} else if (c.rest.equals("payFromApp")) {
					JSONObject o = orders.find(serials.get(c.param("orderId", "")));
					if (o == null) {
						return StubServer.html(name, "<p>支付订单不存在。</p>");
					}
					what = "订单号：" + o.getString("orderNumber") + "<br>金额：" + o.getString("realPrices") + "元";
				} else {
					JSONObject record = Wallet.record(s, c.param("orderId", ""));
					if (record == null) {
						return StubServer.html(name, "<p>充值订单不存在。</p>");
					}
					what = "充值金额：" + record.getString("amount") + "元";
				}
				return StubServer.html(name + "网上支付", "<p>" + what + "</p><p>网上银行暂不可用，本次未扣款。</p><p><a href=\""
						+ result + "?orderId=" + c.param("orderId", "") + "\">返回商户</a></p>");
			}
		};
		s.prefix("/icbcpay/", false, bank);
		s.prefix("/csrcpay/", false, bank);
	}
}

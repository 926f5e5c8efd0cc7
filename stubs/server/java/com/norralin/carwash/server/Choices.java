package com.norralin.carwash.server;

import org.json.JSONArray;
import org.json.JSONObject;

import com.norralin.carwash.server.StubServer.Api;
import com.norralin.carwash.server.StubServer.Call;

/**
 * Part of the backend stand-in: what the order form picks from, the wash projects of the seed
 * data (the first is the base wash) and the user's unused, unexpired red packets.
 */
class Choices {

	Choices(final StubServer s) {
		s.route("/app/order/project", false, new Api() {
			public Object call(Call c) throws Exception {
				return StubServer.reply(1, "", StubServer.page(s.seed.getJSONArray("projects"), c.page("currentPage", 1), c.page("pageSize", 10)));
			}
		});
		s.route("/app/privilege", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONArray packets = new JSONArray();
				long now = System.currentTimeMillis();
				for (JSONObject p : c.user.redPackets) {
					if (!p.getBoolean("used") && p.getLong("endTime") > now) {
						JSONObject packet = new JSONObject();
						packet.put("id", p.getString("id"));
						packet.put("name", p.getString("name"));
						packet.put("amount", p.getDouble("amount"));
						packet.put("endTime", p.getLong("endTime"));
						packets.put(packet);
					}
				}
				return StubServer.reply(1, "", StubServer.page(packets, c.page("currentPage", 1), c.page("pagesize", 10)));
			}
		});
	}
}

package com.norralin.carwash.server;

import org.json.JSONArray;
import org.json.JSONObject;

import com.norralin.carwash.server.StubServer.Api;
import com.norralin.carwash.server.StubServer.Call;

/**
 * Part of the backend stand-in: the user's messages and recharge records, paged.
 */
class Messages {

	static final int MESSAGE_PAGE = 10;

	Messages(final StubServer s) {
		s.prefix("/app/message/", true, new Api() {
			public Object call(Call c) throws Exception {
				if (!c.user.id.equals(c.rest)) {
					return StubServer.reply(-1, "用户不一致", new JSONArray());
				}
				return StubServer.reply(1, "", StubServer.page(new JSONArray(c.user.messages), c.page("currentPage", 1), MESSAGE_PAGE));
			}
		});
		s.route("/app/recharge/records", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONArray data = new JSONArray();
				JSONArray records = StubServer.page(new JSONArray(c.user.records), c.page("currentPage", 1), c.page("pagesize", 15));
				for (int i = 0; i < records.length(); i++) {
					JSONObject record = new JSONObject();
					record.put("createtime", records.getJSONObject(i).getLong("createtime"));
					record.put("amount", StubServer.money(records.getJSONObject(i).getDouble("amount")));
					data.put(record);
				}
				return StubServer.reply(1, "", data);
			}
		});
	}
}

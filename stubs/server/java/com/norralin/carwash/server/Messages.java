package com.norralin.carwash.server;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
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
				return StubServer.reply(1, "", page(c.user.messages, c.page("currentPage", 1), MESSAGE_PAGE));
			}
		});
		s.route("/app/recharge/records", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONArray data = new JSONArray();
				JSONArray records = page(c.user.records, c.page("currentPage", 1), c.page("pagesize", 15));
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

	/** Page number (from 1) of the list; past the end, an empty array. */
	static JSONArray page(List<JSONObject> list, int page, int size) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = Math.max(page - 1, 0) * size; i < Math.min(page * size, list.size()); i++) {
			out.put(list.get(i));
		}
		return out;
	}
}

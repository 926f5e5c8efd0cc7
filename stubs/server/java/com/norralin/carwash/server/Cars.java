package com.norralin.carwash.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.norralin.carwash.server.StubServer.Api;
import com.norralin.carwash.server.StubServer.Call;
import com.norralin.carwash.server.StubServer.User;

/**
 * Part of the backend stand-in: the car catalogue of the seed data (brands, models, seat types,
 * colours, model search) and the user's cars (add, list, update, delete).
 */
class Cars {

	private final StubServer s;

	Cars(final StubServer server) {
		s = server;
		s.route("/app/car/brand", false, new Api() {
			public Object call(Call c) throws Exception {
				return StubServer.reply(1, "", s.seed.getJSONArray("brands"));
			}
		});
		s.prefix("/app/car/brand/", false, new Api() {
			public Object call(Call c) throws Exception {
				String brandId = c.rest.split("/")[0];
				JSONArray models = new JSONArray();
				JSONArray all = s.seed.getJSONArray("models");
				for (int i = 0; i < all.length(); i++) {
					if (all.getJSONObject(i).getString("pid").equals(brandId)) {
						models.put(all.getJSONObject(i));
					}
				}
				return StubServer.reply(1, "", models);
			}
		});
		s.route("/app/car/search", false, new Api() {
			public Object call(Call c) throws Exception {
				String text = c.param("model", "").trim().toLowerCase();
				JSONArray models = new JSONArray();
				JSONArray all = s.seed.getJSONArray("models");
				for (int i = 0; i < all.length() && text.length() > 0; i++) {
					if (all.getJSONObject(i).getString("model").toLowerCase().contains(text)) {
						models.put(all.getJSONObject(i));
					}
				}
				return StubServer.reply(1, "", models);
			}
		});
		s.route("/app/car/seat", false, new Api() {
			public Object call(Call c) throws Exception {
				return StubServer.reply(1, "", s.seed.getJSONArray("seats"));
			}
		});
		s.route("/app/car/color", false, new Api() {
			public Object call(Call c) throws Exception {
				return StubServer.reply(1, "", s.seed.getJSONArray("colours"));
			}
		});
		s.route("/app/car/list", true, new Api() {
			public Object call(Call c) throws Exception {
				return StubServer.reply(1, "", StubServer.page(new JSONArray(c.user.cars), c.page("currentPage", 1), c.page("pageSize", 10)));
			}
		});
		s.route("/app/car/record", true, new Api() {
			public Object call(Call c) throws Exception {
				return StubServer.reply(1, "", new JSONArray(c.user.cars));
			}
		});
		s.route("/app/car/add", true, new Api() {
			public Object call(Call c) throws Exception {
				String plate = c.param("carNumber", "").trim().toUpperCase();
				if (plate.length() == 0) {
					return StubServer.reply(-4, "车辆信息不完整", null);
				}
				if (car(c.user, null, plate) != null) {
					return StubServer.reply(-3, "车牌已存在", null);
				}
				JSONObject car = new JSONObject();
				car.put("id", s.newId());
				car.put("carNumber", plate);
				fill(car, c);
				c.user.cars.add(0, car);
				return StubServer.reply(1, "保存成功", car.getString("id"));
			}
		});
		s.route("/app/car/update", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject car = car(c.user, c.param("id", ""), null);
				if (car == null) {
					return StubServer.reply(-1, "修改失败", null);
				}
				String plate = c.param("carNumber");
				if (plate != null) {
					plate = plate.trim().toUpperCase();
					if (plate.length() == 0) {
						return StubServer.reply(-2, "车辆信息不完整", null);
					}
					JSONObject other = car(c.user, null, plate);
					if (other != null && other != car) {
						return StubServer.reply(-3, "车牌已存在", null);
					}
					car.put("carNumber", plate);
				}
				fill(car, c);
				return StubServer.reply(1, "修改成功", null);
			}
		});
		s.route("/app/car/delete", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject car = car(c.user, c.param("id", ""), null);
				if (car == null) {
					return StubServer.reply(-2, "车辆信息不正确", null);
				}
				c.user.cars.remove(car);
				return StubServer.reply(1, "删除成功", null);
			}
		});
	}

	/** The user's car with the given id, or else with the given plate. */
	private static JSONObject car(User user, String id, String plate) throws JSONException {
		for (JSONObject car : user.cars) {
			if (id != null ? car.getString("id").equals(id) : car.getString("carNumber").equals(plate)) {
				return car;
			}
		}
		return null;
	}

	/** Takes the ids the call names (a missing one keeps the car's) and their names from the seed. */
	private void fill(JSONObject car, Call c) throws JSONException {
		pick(car, c, "carBrandId", "carBrand", "brands", "name");
		pick(car, c, "carStyleId", "carStyle", "models", "model");
		pick(car, c, "carSeatId", "carSeat", "seats", "name");
		pick(car, c, "carColourId", "carColour", "colours", "color");
	}

	private void pick(JSONObject car, Call c, String idKey, String nameKey, String table, String field)
			throws JSONException {
		String id = c.param(idKey);
		if (id == null && car.has(idKey)) {
			return;
		}
		JSONObject row = id == null ? null : Orders.byId(s.seed.getJSONArray(table), id);
		car.put(idKey, row == null ? JSONObject.NULL : id);
		car.put(nameKey, row == null ? JSONObject.NULL : row.getString(field));
	}
}

package com.norralin.carwash.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the car-wash app's backend server: a small HTTP server on 127.0.0.1 with its state
 * in memory and its catalogue from stubs/server/seed.json. Every reply is HTTP 200 with the JSON
 * envelope {"resCode", "resMsg", "data"}; pages are plain HTML and images placeholder PNGs.
 * Each area of the API registers its paths here (Accounts, ...). Run alone:
 * mvn -q test-compile exec:java -Dexec.args=8080
 */
public class StubServer {

	/** One endpoint: returns a JSONObject (sent as JSON), a String (HTML) or a byte[] (PNG). */
	public interface Api {
		Object call(Call call) throws Exception;
	}

	/** One request: its parameters (query and form, names matched without case), its user. */
	public static class Call {
		public final Map<String, String> params = new HashMap<String, String>();
		public final HttpExchange exchange;
		public User user;
		/** The session id that the request's cookie names, or null. */
		public String token;
		/** What follows a prefix route's path, e.g. the id in ".../brand/12/list". */
		public String rest = "";
		public byte[] body = new byte[0];

		Call(HttpExchange exchange) {
			this.exchange = exchange;
		}

		public String param(String name) {
			return params.get(name.toLowerCase());
		}

		public String param(String name, String def) {
			String value = param(name);
			return value == null || value.length() == 0 ? def : value;
		}

		public int page(String name, int def) {
			try {
				return Integer.parseInt(param(name, String.valueOf(def)).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public static class User {
		public final String id;
		public final String phone;
		public String password;
		public double balance;
		public boolean frozen;
		public String photo = "";
		/** Newest first: {content, time, type}. */
		public final List<JSONObject> messages = new ArrayList<JSONObject>();
		/** {id, name, amount, endTime, used}. */
		public final List<JSONObject> redPackets = new ArrayList<JSONObject>();
		/** Recharges, newest first: {id, serialNumber, createtime, amount, tradeType, status}. */
		public final List<JSONObject> records = new ArrayList<JSONObject>();
		/** Cars, newest first: {id, carNumber, carBrandId, carBrand, carStyleId, carStyle, carSeatId,
		 * carSeat, carColourId, carColour}. */
		public final List<JSONObject> cars = new ArrayList<JSONObject>();
		public JSONObject push;

		User(String id, String phone, String password) {
			this.id = id;
			this.phone = phone;
			this.password = password;
		}
	}

	private static final class Route {
		final boolean session;
		final Api api;

		Route(boolean session, Api api) {
			this.session = session;
			this.api = api;
		}
	}

	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, Route> prefixes = new LinkedHashMap<String, Route>();
	private final HttpServer server;
	public final JSONObject seed;
	public final String base;
	public final Random random = new Random();
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, User> sessions = new HashMap<String, User>();
	/** The last SMS code sent to each phone (the SMS gateway's part: also written to the log). */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	private int nextId = 1000;
	private Orders orders;

	public StubServer(int port) throws IOException, JSONException {
		seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath())), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		JSONArray seedUsers = seed.getJSONArray("users");
		for (int i = 0; i < seedUsers.length(); i++) {
			JSONObject u = seedUsers.getJSONObject(i);
			User user = addUser(u.getString("phone"), u.getString("password"));
			user.balance = u.getDouble("balance");
			welcome(user);
		}
		prefix("/img/", false, new Api() {
			public Object call(Call c) throws IOException {
				return png(c.rest);
			}
		});
		new Accounts(this);
		orders = new Orders(this);
		new Pay(this, orders);
		new Comments(this, orders);
		new Wallet(this);
		new Cars(this);
		new Choices(this);
		new Messages(this);
		new AppInfo(this);
		server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	private static String seedPath() {
		String path = System.getProperty("carwash.seed");
		if (path != null) {
			return path;
		}
		return Files.exists(Paths.get("stubs/server/seed.json")) ? "stubs/server/seed.json" : "../stubs/server/seed.json";
	}

	public StubServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new StubServer(port).start();
		System.out.println("stub server on 127.0.0.1:" + port);
	}

	/** Registers an exact path such as "/app/user/login". */
	public void route(String path, boolean session, Api api) {
		routes.put(path, new Route(session, api));
	}

	/** Registers every path that starts with the given one; the remainder is Call.rest. */
	public void prefix(String path, boolean session, Api api) {
		prefixes.put(path, new Route(session, api));
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	public synchronized User addUser(String phone, String password) {
		User user = new User(newId(), phone, password);
		users.put(phone, user);
		return user;
	}

	public User user(String phone) {
		return phone == null ? null : users.get(phone);
	}

	/** Any user's order as the server keeps it, by its id (tests read and change it), or null. */
	public synchronized JSONObject order(String orderId) throws JSONException {
		return orders.find(orderId);
	}

	public synchronized String login(User user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, user);
		return token;
	}

	/** Grants the user a red packet that ends the given number of days from now. */
	public synchronized JSONObject redPacket(User user, String name, double amount, int days) throws JSONException {
		JSONObject packet = new JSONObject();
		packet.put("id", newId());
		packet.put("name", name);
		packet.put("amount", amount);
		packet.put("endTime", System.currentTimeMillis() + days * 86400000L);
		packet.put("used", false);
		user.redPackets.add(packet);
		return packet;
	}

	/** The new-user red packets of the seed data. */
	public void welcome(User user) throws JSONException {
		JSONArray gifts = seed.getJSONArray("newUserRedPackets");
		for (int i = 0; i < gifts.length(); i++) {
			JSONObject gift = gifts.getJSONObject(i);
			redPacket(user, gift.getString("name"), gift.getDouble("amount"), gift.getInt("days"));
		}
	}

	/** Writes the user a message, as the server does when something happens to the account. */
	public synchronized void message(User user, String content, String type) throws JSONException {
		JSONObject m = new JSONObject();
		m.put("content", content);
		m.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		m.put("type", type);
		user.messages.add(0, m);
	}

	/** The SMS gateway's part: makes a code for the phone and logs it. */
	public synchronized String sendSms(String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(phone, code);
		System.out.println("[sms] " + phone + " code " + code);
		return code;
	}

	public static JSONObject reply(int code, String msg, Object data) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("resCode", code);
		o.put("resMsg", msg);
		o.put("data", data == null ? JSONObject.NULL : data);
		return o;
	}

	public static String money(double amount) {
		return String.format("%.2f", amount);
	}

	/** One page (numbered from 1) of the rows; past the end, an empty array. */
	public static JSONArray page(JSONArray rows, int page, int size) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = Math.max(page - 1, 0) * size; i < rows.length() && i < page * size; i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	/** The URL of a placeholder image served by this server. */
	public String image(String name) {
		return base + "/img/" + name + ".png";
	}

	/** A placeholder PNG of one colour taken from the name. */
	static byte[] png(String name) throws IOException {
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 90; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	public static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>";
	}

	private void serve(HttpExchange exchange) throws IOException {
		Object result;
		try {
			result = dispatch(exchange);
		} catch (Exception e) {
			e.printStackTrace();
			result = "{\"resCode\":-1,\"resMsg\":\"服务器错误\",\"data\":null}";
		}
		byte[] out;
		String type;
		if (result instanceof byte[]) {
			out = (byte[]) result;
			type = "image/png";
		} else if (result instanceof String && !((String) result).startsWith("{")) {
			out = ((String) result).getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=UTF-8";
		} else {
			out = result.toString().getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=UTF-8";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private synchronized Object dispatch(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Call call = new Call(exchange);
		Route route = routes.get(path);
		if (route == null) {
			for (Map.Entry<String, Route> entry : prefixes.entrySet()) {
				if (path.startsWith(entry.getKey())) {
					route = entry.getValue();
					call.rest = URLDecoder.decode(path.substring(entry.getKey().length()), "UTF-8");
					break;
				}
			}
		}
		if (route == null) {
			return reply(-404, "接口不存在", null);
		}
		InputStream in = exchange.getRequestBody();
		call.body = in.readAllBytes();
		readParams(call, exchange.getRequestURI().getRawQuery());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
			readParams(call, new String(call.body, StandardCharsets.UTF_8));
		}
		call.token = sessionToken(exchange.getRequestHeaders().getFirst("Cookie"));
		call.user = sessions.get(call.token);
		if (route.session) {
			if (call.user == null) {
				return reply(-405, "会话失效，请重新登录", null);
			}
			if (call.user.frozen) {
				return reply(-403, "账户已被冻结", null);
			}
		}
		return route.api.call(call);
	}

	private String sessionToken(String cookie) {
		if (cookie == null) {
			return null;
		}
		for (String part : cookie.split(";")) {
			String[] pair = part.trim().split("=", 2);
			if (pair.length == 2 && pair[0].equals("JSESSIONID") && sessions.containsKey(pair[1])) {
				return pair[1];
			}
		}
		return null;
	}

	private static void readParams(Call call, String query) throws IOException {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			call.params.put(URLDecoder.decode(kv[0], "UTF-8").toLowerCase(),
					kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}
}

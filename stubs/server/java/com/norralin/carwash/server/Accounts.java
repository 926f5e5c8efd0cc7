package com.norralin.carwash.server;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.norralin.carwash.server.StubServer.Api;
import com.norralin.carwash.server.StubServer.Call;
import com.norralin.carwash.server.StubServer.User;

/**
 * Part of the backend stand-in: accounts, SMS codes, passwords, sessions, balance, push
 * registration.
 */
class Accounts {

	private final StubServer s;
	/** Phones whose SMS code was validated, with that code; the password reset that follows carries it again. */
	private final Map<String, String> validated = new HashMap<String, String>();

	Accounts(final StubServer server) {
		s = server;
		s.route("/app/user/login", false, new Api() {
			public Object call(Call c) throws Exception {
				User user = s.user(c.param("mobileNumber"));
				if (user == null) {
					return StubServer.reply(-1, "该手机号尚未注册", null);
				}
				if (!user.password.equals(c.param("password"))) {
					return StubServer.reply(-2, "密码错误", null);
				}
				if (user.frozen) {
					return StubServer.reply(-3, "账户已被冻结", null);
				}
				String token = s.login(user);
				c.exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
				JSONObject data = new JSONObject();
				data.put("id", user.id);
				data.put("username", user.phone);
				data.put("showUrl", user.photo);
				return StubServer.reply(1, "登录成功", data);
			}
		});
		s.route("/page/agreement", false, new Api() {
			public Object call(Call c) {
				return StubServer.html("用户注册协议", "<p>注册即表示您同意按本协议使用上门洗车服务。</p>"
						+ "<p>您应保证注册手机号真实有效，并妥善保管账户密码。</p>");
			}
		});
		s.route("/app/user/logout", false, new Api() {
			public Object call(Call c) throws Exception {
				s.sessions.remove(c.token);
				return StubServer.reply(1, "已退出", null);
			}
		});
		s.route("/app/user/checkPhone", false, new Api() {
			public Object call(Call c) throws Exception {
				if (s.user(c.param("mobileNumber")) != null) {
					return StubServer.reply(2, "该手机号已注册", null);
				}
				return StubServer.reply(1, "该手机号可以注册", null);
			}
		});
		s.route("/app/sms/register", false, new Api() {
			public Object call(Call c) throws Exception {
				String phone = c.param("mobileNumber", "");
				if (!phone.matches("^1\\d{10}$")) {
					return StubServer.reply(-1, "手机号码格式不正确", null);
				}
				if (s.user(phone) != null) {
					return StubServer.reply(-2, "该手机号已注册", null);
				}
				s.sendSms(phone);
				return StubServer.reply(1, "验证码已发送", null);
			}
		});
		s.route("/app/sms/modify", false, new Api() {
			public Object call(Call c) throws Exception {
				String phone = c.param("mobileNumber", "");
				if (!phone.matches("^1\\d{10}$")) {
					return StubServer.reply(-1, "手机号码格式不正确", null);
				}
				if (s.user(phone) == null) {
					return StubServer.reply(-2, "该手机号尚未注册", null);
				}
				s.sendSms(phone);
				return StubServer.reply(1, "验证码已发送", null);
			}
		});
		s.route("/app/sms/validate", false, new Api() {
			public Object call(Call c) throws Exception {
				String phone = c.param("mobileNumber", "");
				String code = s.smsCodes.get(phone);
				if (code == null) {
					return StubServer.reply(-1, "请先获取验证码", null);
				}
				if (!code.equals(c.param("code"))) {
					return StubServer.reply(-2, "验证码错误", null);
				}
				s.smsCodes.remove(phone);
				validated.put(phone, code);
				return StubServer.reply(1, "验证成功", null);
			}
		});
		s.route("/app/user/register", false, new Api() {
			public Object call(Call c) throws Exception {
				String phone = c.param("mobileNumber", "");
				String code = s.smsCodes.get(phone);
				if (s.user(phone) != null) {
					return StubServer.reply(-2, "该手机号已注册", null);
				}
				if (code == null || !code.equals(c.param("code"))) {
					return StubServer.reply(-3, "验证码错误", null);
				}
				String password = c.param("password", "");
				if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,20}$")) {
					return StubServer.reply(-4, "密码须为8-20位的数字和字母", null);
				}
				s.smsCodes.remove(phone);
				User user = s.addUser(phone, password);
				s.welcome(user);
				s.message(user, "欢迎注册，新用户红包已放入您的钱包", "normal");
				return StubServer.reply(1, "注册成功", null);
			}
		});
		s.route("/app/user/forgetPwd", false, new Api() {
			public Object call(Call c) throws Exception {
				String phone = c.param("mobileNumber", "");
				User user = s.user(phone);
				if (user == null) {
					return StubServer.reply(-2, "该手机号尚未注册", null);
				}
				if (!c.param("code", "").equals(validated.get(phone))) {
					return StubServer.reply(-1, "请先验证手机号", null);
				}
				String password = c.param("newPwd", "");
				if (!password.equals(c.param("newPwdRepeat"))) {
					return StubServer.reply(-3, "两次密码不一致", null);
				}
				validated.remove(phone);
				user.password = password;
				s.message(user, "您的登录密码已重置", "normal");
				return StubServer.reply(1, "密码重置成功，请重新登录", null);
			}
		});
		s.route("/app/user/editPwd", true, new Api() {
			public Object call(Call c) throws Exception {
				User user = c.user;
				if (!validated.containsKey(user.phone)) {
					return StubServer.reply(-1, "请先验证手机号", null);
				}
				if (!user.password.equals(c.param("oldPwd"))) {
					return StubServer.reply(-2, "旧密码错误", null);
				}
				String password = c.param("newPwd", "");
				if (!password.equals(c.param("newPwdRepeat"))) {
					return StubServer.reply(-3, "两次密码不一致", null);
				}
				if (password.equals(user.password)) {
					return StubServer.reply(-4, "新密码不能与旧密码一致", null);
				}
				validated.remove(user.phone);
				user.password = password;
				s.message(user, "您的登录密码已修改", "normal");
				return StubServer.reply(1, "密码修改成功", null);
			}
		});
		s.route("/app/user/amount", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject data = new JSONObject();
				data.put("amount", StubServer.money(c.user.balance));
				return StubServer.reply(1, "", data);
			}
		});
		s.route("/app/user/money", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject data = new JSONObject();
				data.put("amount", c.user.balance);
				return StubServer.reply(1, "", data);
			}
		});
		s.route("/app/user/push", true, new Api() {
			public Object call(Call c) throws Exception {
				JSONObject push = new JSONObject();
				for (String key : new String[] { "userId", "alias", "tag", "registrationId", "osType", "appType" }) {
					push.put(key, c.param(key, ""));
				}
				c.user.push = push;
				return StubServer.reply(1, "", null);
			}
		});
	}
}

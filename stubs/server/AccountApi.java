/*
 * Stand-in for the app's server, accounts part: login, SMS code (printed to System.out in place of the SMS
 * gateway), register, forgotten password, user profiles, last locations, the region tree, 千里眼 lists, the
 * picture uploads (upload.ashx for UpLoadImage, uploadUpic.ashx for the avatar) and the two web pages.
 * Passwords stay on the server: user records go out without them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.AppServer.array;
import static server.AppServer.page;
import static server.AppServer.str;

class AccountApi {

	private static final Random random = new Random();

	static void register(AppServer s) {
		s.routes.put("login", r -> {
			JsonObject user = s.need("users", "loginname", r.get("loginname"), "用户不存在");
			if (!r.get("password").equals(str(user, "password"))) {
				throw new AppServer.Fail("密码错误");
			}
			return publicUser(user);
		});

		s.routes.put("getSCODE", r -> {
			String phone = r.get("phone");
			if (phone.isEmpty()) {
				throw new AppServer.Fail("请输入手机号");
			}
			String code = String.format("%04d", random.nextInt(10000));
			JsonObject row = s.find("codes", "phone", phone);
			if (row == null) {
				row = new JsonObject();
				row.addProperty("phone", phone);
				s.table("codes").add(row);
			}
			row.addProperty("code", code);
			System.out.println("SMS to " + phone + ": 验证码 " + code);
			return "验证码已发送";
		});

		s.routes.put("register", r -> {
			String phone = r.get("phone");
			if (phone.isEmpty() || r.get("password").isEmpty()) {
				throw new AppServer.Fail("手机号和密码不能为空");
			}
			if (s.find("users", "loginname", phone) != null) {
				throw new AppServer.Fail("该手机号已注册");
			}
			checkCode(s, phone, r.get("code"));
			JsonObject user = new JsonObject();
			user.addProperty("uid", s.nextId());
			user.addProperty("loginname", phone);
			user.addProperty("password", r.get("password"));
			user.addProperty("upic", "");
			user.addProperty("sheng", "");
			user.addProperty("shi", "");
			user.addProperty("xian", "");
			user.addProperty("address", "");
			user.addProperty("usertype", "");
			s.table("users").add(user);
			useCode(s, phone);
			return publicUser(user);
		});

		s.routes.put("forgetPassword", r -> {
			String loginname = r.get("loginname");
			if (r.get("password").isEmpty()) {
				throw new AppServer.Fail("密码不能为空");
			}
			checkCode(s, loginname, r.get("code"));
			JsonObject user = s.need("users", "loginname", loginname, "用户不存在");
			user.addProperty("password", r.get("password"));
			useCode(s, loginname);
			return publicUser(user);
		});

		s.routes.put("getUserInfoByLoginName", r -> {
			JsonObject user = r.get("loginname").isEmpty() ? s.find("users", "uid", r.get("uid"))
					: s.find("users", "loginname", r.get("loginname"));
			if (user == null) {
				throw new AppServer.Fail("用户不存在");
			}
			return publicUser(user);
		});

		s.routes.put("getUsersByLoginNames", r -> {
			JsonArray users = new JsonArray();
			for (String name : r.get("loginnames").split(",")) {
				JsonObject user = s.find("users", "loginname", name.trim());
				if (user != null) {
					users.add(publicUser(user));
				}
			}
			return users;
		});

		s.routes.put("updateUserInfo", r -> {
			JsonObject user = s.need("users", "uid", r.get("uid"), "用户不存在");
			for (Map.Entry<String, String> e : r.p.entrySet()) {
				if (!e.getKey().equals("uid") && !e.getKey().equals("password")) {
					user.addProperty(e.getKey(), e.getValue());
				}
			}
			return publicUser(user);
		});

		s.routes.put("sendMyLocation", r -> {
			JsonObject user = s.need("users", "uid", r.get("uid"), "用户不存在");
			user.addProperty("lat", Double.parseDouble(r.get("lat")));
			user.addProperty("lng", Double.parseDouble(r.get("lng")));
			return publicUser(user);
		});

		s.routes.put("getAddressList", r -> array(s.rows("regions", "parent", r.get("parentId"))));

		s.routes.put("getMyClairvoyanCount", r -> String.valueOf(clairvoyance(s, r.get("uid")).size()));

		s.routes.put("getClairvoyanceList", r -> array(page(s.table("clairvoyance"), r.get("page"))));

		s.routes.put("getMyClairvoyanceList", r -> array(page(clairvoyance(s, r.get("uid")), r.get("page"))));

		s.routes.put("upload", r -> {
			byte[] file = r.files.get("file");
			if (file == null || file.length == 0) {
				throw new AppServer.Fail("没有上传文件");
			}
			return s.saveFile(file);
		});

		s.routes.put("uploadUpic", r -> {
			JsonObject user = s.need("users", "uid", r.get("uid"), "用户不存在");
			byte[] file = r.files.get("image");
			if (file == null || file.length == 0) {
				throw new AppServer.Fail("没有上传文件");
			}
			String url = s.saveFile(file);
			user.addProperty("upic", url);
			return url;
		});

		s.routes.put("index", r -> htmlPage("平台服务", "<p>专线物流、叫车发货、配送安装、家具维修，在“发现”里搜索。</p>"));

		s.routes.put("appindex", r -> {
			JsonObject user = s.find("users", "uid", r.get("uid"));
			String who = user == null ? r.get("tel") : str(user, "nickname").isEmpty() ? str(user, "loginname")
					: str(user, "nickname");
			return htmlPage("平台服务", "<p>用户：" + html(who) + "</p><p>千里眼："
					+ clairvoyance(s, r.get("uid")).size() + " 个</p>");
		});
	}

	/** A user record as the app may see it: no password; avatar is the upic. */
	private static JsonObject publicUser(JsonObject user) {
		JsonObject out = user.deepCopy();
		out.remove("password");
		out.addProperty("avatar", str(out, "upic"));
		return out;
	}

	private static void checkCode(AppServer s, String phone, String code) throws AppServer.Fail {
		JsonObject row = s.find("codes", "phone", phone);
		if (row == null || code.isEmpty() || !code.equals(str(row, "code"))) {
			throw new AppServer.Fail("验证码错误");
		}
	}

	private static void useCode(AppServer s, String phone) {
		s.table("codes").remove(s.find("codes", "phone", phone));
	}

	/** The 千里眼 targets owned by uid (none for an empty uid). */
	private static List<JsonObject> clairvoyance(AppServer s, String uid) {
		return uid.isEmpty() ? new ArrayList<>() : s.rows("clairvoyance", "uid", uid);
	}

	private static AppServer.Raw htmlPage(String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
		return new AppServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

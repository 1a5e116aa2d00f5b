/*
 * Stand-in for the app's server, WL/GC part: the logistics (物流 WL) and factory (工厂 GC) shop endpoints
 * (create, info, certification images, lines, products), the 专线物流 search (searchWuLiu) and the raw page
 * seachWuliu_Details. Works on AppServer's in-memory tables:
 *   "wl_shops"    uid, name, phone, bossname, sheng, shi, xian, xxdz, clsj, zczj, zyxl, jianjie, img1, img2
 *                 (xh, fmy, videos only when seeded: medals and the route video are set by no app screen)
 *   "wl_signs"    uid, yyzz, dk, signs ("0" = 审核中)
 *   "wl_lines"    id, uid (owner), fahuosheng … daozhandh, qinghuo, zhognhuo, boli, dalishi, ysfs, tianshu
 *   "gc_shops"    uid, name, phone, bossname, bosstel, sheng, shi, xian, xxdz, clsj, zczj, zycp, jianjie, img1, img2
 *   "gc_signs"    uid, yyzz, tx, signs
 *   "gc_products" id, uid (owner), name, ptype, price, number, imgurl (array; the last one is the cover)
 * Lists answer the record's own id under "uid", as the app's list entities read it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.AppServer.page;
import static server.AppServer.str;

public class WLGCApi {

	static final String[] WL_INFO = { "name", "phone", "bossname", "sheng", "shi", "xian", "xxdz", "clsj", "zczj",
			"zyxl", "jianjie" };
	static final String[] GC_INFO = { "name", "phone", "bossname", "bosstel", "clsj", "zczj", "zycp", "jianjie" };
	static final String[] LINE = { "fahuosheng", "fahuoshi", "fahuoxian", "fahuoxxdz", "fahuodh", "daozhansheng",
			"daozhanshi", "daozhanxian", "daozhanxxdz", "daozhandh", "qinghuo", "zhognhuo", "boli", "dalishi",
			"ysfs", "tianshu" };
	static final String[] PRODUCT = { "name", "ptype", "price", "number" };

	static void register(AppServer s) {
		// ---- 物流 WL ----
		s.routes.put("createWLShop", r -> s.openShop(r, "物流", "wl_shops", "wl_signs", "yyzz", "dk", "name", "phone",
				"bossname", "sheng", "shi", "xian", "xxdz", "clsj", "zczj", "zyxl", "jianjie", "img1", "img2"));
		s.routes.put("getWLInfo", r -> wlShop(s, r));
		s.routes.put("updateWLInfo", r -> set(wlShop(s, r), r, WL_INFO));
		s.routes.put("getWLSignImg", r -> sign(s, wlShop(s, r), "wl_signs", "dk"));
		s.routes.put("updateWLSignImg", r -> {
			JsonObject sign = sign(s, wlShop(s, r), "wl_signs", "dk");
			sign.addProperty(r.get("field"), r.get("url"));
			return sign;
		});
		s.routes.put("getWLLineList", r -> {
			wlShop(s, r);
			JsonArray rows = new JsonArray();
			for (JsonObject line : page(s.rows("wl_lines", "uid", r.get("uid")), r.get("page"))) {
				JsonObject row = new JsonObject();
				row.addProperty("uid", str(line, "id"));
				row.addProperty("fahuozhan", str(line, "fahuosheng") + str(line, "fahuoshi") + str(line, "fahuoxian"));
				row.addProperty("daozhan", str(line, "daozhansheng") + str(line, "daozhanshi") + str(line, "daozhanxian"));
				for (String key : new String[] { "ysfs", "tianshu", "qinghuo", "zhognhuo", "boli", "dalishi" }) {
					row.addProperty(key, str(line, key));
				}
				rows.add(row);
			}
			return rows;
		});
		s.routes.put("getWLLineInfo", r -> line(s, r));
		s.routes.put("shopManagerAddLine", r -> {
			wlShop(s, r);
			JsonObject line = new JsonObject();
			line.addProperty("id", s.nextId());
			line.addProperty("uid", r.get("uid"));
			s.table("wl_lines").add(set(line, r, LINE));
			return line;
		});
		s.routes.put("shopManagerUpdateLine", r -> set(line(s, r), r, LINE));
		s.routes.put("deleteWLLine", r -> {
			s.table("wl_lines").remove(line(s, r));
			return r.get("lineid");
		});

		// ---- 工厂 GC ----
		s.routes.put("createWLGC", r -> s.openShop(r, "工厂", "gc_shops", "gc_signs", "yyzz", "tx", "name", "phone",
				"bossname", "bosstel", "sheng", "shi", "xian", "xxdz", "clsj", "zczj", "zycp", "jianjie", "img1", "img2"));
		s.routes.put("getGCInfo", r -> gcShop(s, r));
		s.routes.put("updateGCInfo", r -> set(gcShop(s, r), r, GC_INFO));
		s.routes.put("getGCSignImg", r -> sign(s, gcShop(s, r), "gc_signs", "tx"));
		s.routes.put("updateGCSignImg", r -> {
			JsonObject sign = sign(s, gcShop(s, r), "gc_signs", "tx");
			sign.addProperty("yyzz", r.get("yyzz"));
			sign.addProperty("tx", r.get("tx"));
			return sign;
		});
		s.routes.put("getGCCPList", r -> {
			gcShop(s, r);
			JsonArray rows = new JsonArray();
			for (JsonObject cp : page(s.rows("gc_products", "uid", r.get("uid")), r.get("page"))) {
				JsonObject row = cp.deepCopy();
				row.addProperty("uid", str(cp, "id"));
				row.remove("id");
				rows.add(row);
			}
			return rows;
		});
		s.routes.put("addGCCP", r -> {
			gcShop(s, r);
			JsonObject cp = new JsonObject();
			cp.addProperty("id", s.nextId());
			cp.addProperty("uid", r.get("uid"));
			set(cp, r, PRODUCT);
			JsonArray imgurl = new JsonArray();
			imgurl.add(r.get("imgurl"));
			cp.add("imgurl", imgurl);
			s.table("gc_products").add(cp);
			return cp;
		});
		s.routes.put("updateGCCP", r -> {
			JsonObject cp = product(s, r);
			set(cp, r, PRODUCT);
			// 提交的图片是封面，即最后一张
			JsonArray imgurl = cp.getAsJsonArray("imgurl");
			if (imgurl.size() > 0) {
				imgurl.remove(imgurl.size() - 1);
			}
			imgurl.add(r.get("imgurl"));
			return cp;
		});
		s.routes.put("deleteCP", r -> {
			s.table("gc_products").remove(product(s, r));
			return r.get("cpid");
		});

		// ---- 专线物流搜索：每条专线一行 ----
		s.routes.put("searchWuLiu", r -> {
			String mark = r.get("mark").trim();
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject line : s.table("wl_lines")) {
				JsonObject shop = s.find("wl_shops", "uid", str(line, "uid"));
				if (shop != null && (mark.isEmpty() || matches(mark, shop, "name", "sheng", "shi", "xian", "xxdz")
						|| matches(mark, line, "fahuosheng", "fahuoshi",
								"fahuoxian", "fahuoxxdz", "daozhansheng", "daozhanshi", "daozhanxian", "daozhanxxdz"))) {
					found.add(line);
				}
			}
			JsonArray rows = new JsonArray();
			for (JsonObject line : page(found, r.get("page"))) {
				JsonObject shop = s.find("wl_shops", "uid", str(line, "uid"));
				JsonObject owner = s.find("users", "uid", str(shop, "uid"));
				JsonObject row = new JsonObject();
				row.addProperty("uid", str(line, "id"));
				row.addProperty("type", "1");
				row.addProperty("name", str(shop, "name"));
				row.addProperty("photo", str(owner, "upic"));
				row.addProperty("address", str(shop, "sheng") + str(shop, "shi") + str(shop, "xian") + str(shop, "xxdz"));
				row.addProperty("time", str(line, "tianshu"));
				row.addProperty("poince", str(line, "qinghuo"));
				row.addProperty("server1", "专线运送");
				row.addProperty("server2", str(line, "ysfs"));
				row.addProperty("server3", "");
				row.addProperty("server4", "");
				row.addProperty("juli", s.juli(str(shop, "uid"), r.get("lat"), r.get("lng")));
				row.addProperty("xh", "true".equals(str(shop, "xh")));
				row.addProperty("fmy", "true".equals(str(shop, "fmy")));
				row.addProperty("lat", str(owner, "lat"));
				row.addProperty("lng", str(owner, "lng"));
				rows.add(row);
			}
			return rows;
		});

		// 物流详情页（GET ?uid=）：uid 是一条专线的 id（搜索结果、推荐线路）或店主的 uid
		s.routes.put("seachWuliu_Details", r -> {
			JsonObject line = s.find("wl_lines", "id", r.get("uid"));
			JsonObject shop = s.find("wl_shops", "uid", line != null ? str(line, "uid") : r.get("uid"));
			if (shop == null) {
				throw new AppServer.Fail("店铺不存在");
			}
			List<JsonObject> lines = s.rows("wl_lines", "uid", str(shop, "uid"));
			if (line == null && !lines.isEmpty()) {
				line = lines.get(0);
			}
			JsonObject owner = s.find("users", "uid", str(shop, "uid"));
			JsonObject d = new JsonObject();
			d.addProperty("uid", line != null ? str(line, "id") : str(shop, "uid"));
			d.addProperty("wlid", str(shop, "uid"));
			d.addProperty("name", str(shop, "name"));
			d.addProperty("city", str(shop, "shi").isEmpty() ? str(shop, "sheng") : str(shop, "shi"));
			d.addProperty("address", str(shop, "xxdz"));
			d.addProperty("tihuodizhi", str(line, "fahuosheng") + str(line, "fahuoshi") + str(line, "fahuoxian")
					+ str(line, "fahuoxxdz"));
			d.addProperty("tihuodianhua", line != null ? str(line, "fahuodh") : str(shop, "phone"));
			d.addProperty("daohuotianshu", str(line, "tianshu"));
			d.addProperty("price_qh", str(line, "qinghuo"));
			d.addProperty("price_zh", str(line, "zhognhuo"));
			d.addProperty("price_bl", str(line, "boli"));
			d.addProperty("price_dls", str(line, "dalishi"));
			d.addProperty("server_zxys", String.valueOf(!lines.isEmpty()));
			d.addProperty("server_smsh", "false");
			d.addProperty("server_azps", "false");
			d.addProperty("signs_fmy", String.valueOf("true".equals(str(shop, "fmy"))));
			d.addProperty("signs_xh", String.valueOf("true".equals(str(shop, "xh"))));
			d.addProperty("lat", str(owner, "lat"));
			d.addProperty("lng", str(owner, "lng"));
			d.addProperty("hxacc", str(owner, "loginname"));
			d.addProperty("upic", str(owner, "upic"));
			d.addProperty("videos", str(shop, "videos"));
			JsonArray tuijian = new JsonArray();
			for (JsonObject other : lines) {
				if (other != line) {
					JsonObject t = new JsonObject();
					t.addProperty("uid", str(other, "id"));
					t.addProperty("city", str(other, "daozhanshi").isEmpty() ? str(other, "daozhansheng")
							: str(other, "daozhanshi"));
					t.addProperty("price_qh", str(other, "qinghuo"));
					t.addProperty("price_zh", str(other, "zhognhuo"));
					t.addProperty("price_bl", str(other, "boli"));
					t.addProperty("price_dls", str(other, "dalishi"));
					t.addProperty("yunshufangshi", str(other, "ysfs"));
					tuijian.add(t);
				}
			}
			d.add("tuijian", tuijian);
			return d;
		});
	}

	static JsonObject wlShop(AppServer s, AppServer.Req r) throws AppServer.Fail {
		return s.need("wl_shops", "uid", r.get("uid"), "店铺不存在");
	}

	static JsonObject gcShop(AppServer s, AppServer.Req r) throws AppServer.Fail {
		return s.need("gc_shops", "uid", r.get("uid"), "店铺不存在");
	}

	/** The shop's certification record; a shop without one has nothing submitted, 审核中. */
	static JsonObject sign(AppServer s, JsonObject shop, String table, String second) {
		JsonObject sign = s.find(table, "uid", str(shop, "uid"));
		if (sign == null) {
			sign = new JsonObject();
			sign.addProperty("uid", str(shop, "uid"));
			sign.addProperty("yyzz", "");
			sign.addProperty(second, "");
			sign.addProperty("signs", "0");
			s.table(table).add(sign);
		}
		return sign;
	}

	/** The line r.lineid of the user r.uid. */
	static JsonObject line(AppServer s, AppServer.Req r) throws AppServer.Fail {
		JsonObject line = s.find("wl_lines", "id", r.get("lineid"));
		if (line == null || !str(line, "uid").equals(r.get("uid"))) {
			throw new AppServer.Fail("线路不存在");
		}
		return line;
	}

	/** The product r.cpid of the user r.uid. */
	static JsonObject product(AppServer s, AppServer.Req r) throws AppServer.Fail {
		JsonObject cp = s.find("gc_products", "id", r.get("cpid"));
		if (cp == null || !str(cp, "uid").equals(r.get("uid"))) {
			throw new AppServer.Fail("产品不存在");
		}
		return cp;
	}

	/** Copies the named request parameters into the record. */
	static JsonObject set(JsonObject o, AppServer.Req r, String... keys) {
		for (String key : keys) {
			o.addProperty(key, r.get(key));
		}
		return o;
	}

	static boolean matches(String mark, JsonObject o, String... keys) {
		for (String key : keys) {
			if (str(o, key).contains(mark)) {
				return true;
			}
		}
		return false;
	}
}

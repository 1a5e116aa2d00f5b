/*
 * Stand-in for the app's server, 师傅/司机 (SF) shop part: opening the shop (the user's type becomes 师傅), shop info,
 * certification photos, delivery vehicles, install (安装) and repair (维修) entries and type settings, the searches
 * of tabs 2–4 (叫车发货, 配送安装, 家具维修) and the two detail pages seachVan_Details / seachMaster_Details.
 * Tables: "sf_shops" (uid = owner), "sf_signs" (uid = owner), "sf_cars", "sf_az", "sf_wx" (uid = the row's own id,
 * owner = the user's uid).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import static server.AppServer.array;
import static server.AppServer.page;
import static server.AppServer.str;

class SFApi {

	private static final String[] CAR_KEYS = { "carid", "cartype", "wagonload", "carlength", "cubage", "carimg",
			"xszimg" };
	private static final String[] ENTRY_KEYS = { "name", "leixing", "jiage", "danwei", "beizhu" };

	static void register(AppServer s) {
		s.routes.put("createSFShop", r -> {
			// 开店时的两张照片即认证照片（手持身份证、上半身照），待审核
			r.p.put("xxdz", r.get("address"));
			s.openShop(r, "师傅", "sf_shops", "sf_signs", "sfz1", "sfz2", "name", "sheng", "shi", "xian", "xxdz");
			return "店铺已创建";
		});

		s.routes.put("getSFInfo", r -> {
			JsonObject shop = shop(s, r);
			JsonObject info = new JsonObject();
			for (String key : new String[] { "name", "sheng", "shi", "xian", "xxdz" }) {
				info.addProperty(key, str(shop, key));
			}
			return info;
		});

		s.routes.put("updateSFInfo", r -> {
			JsonObject shop = shop(s, r);
			for (String key : new String[] { "name", "sheng", "shi", "xian", "xxdz" }) {
				shop.addProperty(key, r.get(key));
			}
			return "信息已修改";
		});

		s.routes.put("getSFSignImg", r -> {
			shop(s, r);
			JsonObject sign = s.find("sf_signs", "uid", r.get("uid"));
			JsonObject result = new JsonObject();
			result.addProperty("sfz1", str(sign, "sfz1"));
			result.addProperty("sfz2", str(sign, "sfz2"));
			result.addProperty("signs", sign == null ? "0" : str(sign, "signs"));
			return result;
		});

		s.routes.put("updateSignImg", r -> {
			shop(s, r);
			JsonObject sign = s.find("sf_signs", "uid", r.get("uid"));
			if (sign == null) {
				sign = new JsonObject();
				sign.addProperty("uid", r.get("uid"));
				sign.addProperty("sfz1", "");
				sign.addProperty("sfz2", "");
				s.table("sf_signs").add(sign);
			}
			sign.addProperty(r.get("field"), r.get("imageUrl"));
			sign.addProperty("signs", "0");
			return "已提交审核";
		});

		// 配送车辆
		s.routes.put("getCarList", r -> array(page(s.rows("sf_cars", "owner", r.get("uid")), r.get("page"))));

		s.routes.put("addNewCar", r -> {
			shop(s, r);
			JsonObject car = new JsonObject();
			car.addProperty("uid", s.nextId());
			car.addProperty("owner", r.get("uid"));
			for (String key : CAR_KEYS) {
				// 上传失败的结果 "-1"：不是图片
				car.addProperty(key, key.endsWith("img") && r.get(key).equals("-1") ? "" : r.get(key));
			}
			s.table("sf_cars").add(car);
			return car;
		});

		s.routes.put("updateCar", r -> {
			JsonObject car = row(s, "sf_cars", r.get("carUid"), r.get("uid"), "车辆不存在");
			for (String key : CAR_KEYS) {
				// 没有新图片（没选照片时为空，上传失败时为 "-1"）时保留原图
				if (!(key.endsWith("img") && (r.get(key).isEmpty() || r.get(key).equals("-1")))) {
					car.addProperty(key, r.get(key));
				}
			}
			return car;
		});

		s.routes.put("deleteCar", r -> {
			JsonObject car = row(s, "sf_cars", r.get("carUid"), r.get("uid"), "车辆不存在");
			s.table("sf_cars").removeIf(x -> x == car);
			return "已删除";
		});

		// 安装、维修条目
		s.routes.put("getSFAZList", r -> array(page(s.rows("sf_az", "owner", r.get("uid")), r.get("page"))));
		s.routes.put("getSFWXList", r -> array(page(s.rows("sf_wx", "owner", r.get("uid")), r.get("page"))));

		// addSFAZ / addSFWX：带 anzhuang / weixiu 时保存类型设置，否则新增一条条目
		s.routes.put("addSFAZ",
				r -> r.p.containsKey("anzhuang") ? types(s, r, "anzhuang", "azimgs") : entry(s, r, "sf_az"));
		s.routes.put("addSFWX",
				r -> r.p.containsKey("weixiu") ? types(s, r, "weixiu", "wximgs") : entry(s, r, "sf_wx"));

		s.routes.put("getSFAZ", r -> typesOf(shop(s, r), "anzhuang", "azimgs"));
		s.routes.put("getSFWX", r -> typesOf(shop(s, r), "weixiu", "wximgs"));

		s.routes.put("updateSFAZOrWX", r -> {
			JsonObject entry = s.find("sf_az", "uid", r.get("entryUid"));
			if (entry == null) {
				entry = s.find("sf_wx", "uid", r.get("entryUid"));
			}
			if (entry == null || !str(entry, "owner").equals(r.get("uid"))) {
				throw new AppServer.Fail("条目不存在");
			}
			for (String key : ENTRY_KEYS) {
				entry.addProperty(key, r.get(key));
			}
			// 新的案例图片接在原有的后面（以 "|" 连接，客户端显示最后一张）；没有新图片时不变
			String anli = r.get("anli");
			if (!anli.isEmpty()) {
				String old = str(entry, "anli");
				entry.addProperty("anli", old.isEmpty() ? anli : old + "|" + anli);
			}
			return entry;
		});

		s.routes.put("deleteSFAZOrWX", r -> {
			for (String table : new String[] { "sf_az", "sf_wx" }) {
				JsonObject entry = s.find(table, "uid", r.get("entryUid"));
				if (entry != null && str(entry, "owner").equals(r.get("uid"))) {
					s.table(table).removeIf(x -> x == entry);
					return "已删除";
				}
			}
			throw new AppServer.Fail("条目不存在");
		});

		// 搜索：tab 2 叫车发货（车辆）、tab 3 配送安装、tab 4 家具维修（有相应条目的师傅店铺）
		s.routes.put("searchCar", r -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject car : s.table("sf_cars")) {
				JsonObject shop = s.find("sf_shops", "uid", str(car, "owner"));
				if (shop == null || !marked(shop, r.get("mark"))
						|| !r.get("cartype").isEmpty() && !r.get("cartype").equals(str(car, "cartype"))
						|| !r.get("carlength").isEmpty() && !sameLength(r.get("carlength"), str(car, "carlength"))) {
					continue;
				}
				JsonObject row = searchRow(s, r, shop, "2");
				row.addProperty("uid", str(car, "uid"));
				if (!str(car, "carimg").isEmpty()) {
					row.addProperty("photo", str(car, "carimg"));
				}
				row.addProperty("server1", str(car, "cartype"));
				row.addProperty("server2", str(car, "carlength"));
				row.addProperty("server3", "");
				row.addProperty("server4", "");
				rows.add(row);
			}
			return array(page(rows, r.get("page")));
		});
		s.routes.put("searchServer", r -> searchShops(s, r, "sf_az", "3"));
		s.routes.put("searchService", r -> searchShops(s, r, "sf_wx", "4"));

		// 详情页（GET ?uid=）
		s.routes.put("seachVan_Details", r -> {
			// uid 是叫车搜索结果的车辆 id；也可以是车主的 uid（取其第一辆车）
			JsonObject car = s.find("sf_cars", "uid", r.get("uid"));
			String owner = car != null ? str(car, "owner") : r.get("uid");
			JsonObject shop = s.need("sf_shops", "uid", owner, "店铺不存在");
			if (car == null) {
				List<JsonObject> cars = s.rows("sf_cars", "owner", owner);
				car = cars.isEmpty() ? null : cars.get(0);
			}
			JsonObject user = s.find("users", "uid", owner);
			JsonObject d = new JsonObject();
			d.addProperty("uid", owner);
			d.addProperty("hxacc", str(user, "loginname"));
			d.addProperty("name", str(shop, "name"));
			d.addProperty("city", str(shop, "shi"));
			d.addProperty("address", str(shop, "xxdz"));
			d.addProperty("lat", str(user, "lat"));
			d.addProperty("lng", str(user, "lng"));
			d.addProperty("upic", str(user, "upic"));
			d.addProperty("carimg", str(car, "carimg"));
			d.addProperty("carid", str(car, "carid"));
			d.addProperty("carlength", str(car, "carlength"));
			d.addProperty("carlifang", str(car, "cubage"));
			d.addProperty("cartype", str(car, "cartype"));
			d.addProperty("carzaizhong", str(car, "wagonload"));
			flags(s, d, shop);
			d.add("anli", anli(s, owner));
			return d;
		});

		s.routes.put("seachMaster_Details", r -> {
			JsonObject shop = s.need("sf_shops", "uid", r.get("uid"), "店铺不存在");
			String owner = str(shop, "uid");
			JsonObject user = s.find("users", "uid", owner);
			JsonObject d = new JsonObject();
			d.addProperty("uid", owner);
			d.addProperty("name", str(shop, "name"));
			d.addProperty("city", str(shop, "shi"));
			d.addProperty("address", str(shop, "xxdz"));
			LinkedHashSet<String> cars = new LinkedHashSet<>();
			for (JsonObject car : s.rows("sf_cars", "owner", owner)) {
				cars.add((str(car, "cartype") + " " + str(car, "carlength")).trim());
			}
			d.addProperty("peisong", String.join("、", cars));
			d.addProperty("banyun", str(shop, "banyun"));
			d.addProperty("anzhang", services(s, shop, "anzhuang", "sf_az"));
			d.addProperty("weixiu", services(s, shop, "weixiu", "sf_wx"));
			d.addProperty("fuwushijian", str(shop, "fuwushijian"));
			d.addProperty("fuwurenshu", str(shop, "fuwurenshu"));
			flags(s, d, shop);
			d.addProperty("server_wx", String.valueOf(!s.rows("sf_wx", "owner", owner).isEmpty()));
			d.addProperty("lng", str(user, "lng"));
			d.addProperty("lat", str(user, "lat"));
			d.addProperty("upic", str(user, "upic"));
			d.add("anli", anli(s, owner));
			d.addProperty("hxacc", str(user, "loginname"));
			return d;
		});
	}

	/** The caller's SF shop (uid = the user's uid). */
	private static JsonObject shop(AppServer s, AppServer.Req r) throws AppServer.Fail {
		return s.need("sf_shops", "uid", r.get("uid"), "店铺不存在");
	}

	/** One row of the user's own, or Fail. */
	private static JsonObject row(AppServer s, String table, String id, String uid, String message)
			throws AppServer.Fail {
		JsonObject row = s.find(table, "uid", id);
		if (row == null || !str(row, "owner").equals(uid)) {
			throw new AppServer.Fail(message);
		}
		return row;
	}

	/** A new install/repair entry from the entity's fields. */
	private static JsonObject entry(AppServer s, AppServer.Req r, String table) throws AppServer.Fail {
		shop(s, r);
		JsonObject entry = new JsonObject();
		entry.addProperty("uid", s.nextId());
		entry.addProperty("owner", r.get("uid"));
		for (String key : ENTRY_KEYS) {
			entry.addProperty(key, r.get(key));
		}
		entry.addProperty("anli", r.get("anli"));
		s.table(table).add(entry);
		return entry;
	}

	/** Saves the chosen type names ("|"-joined) and the picture; no new picture keeps the old one. */
	private static String types(AppServer s, AppServer.Req r, String key, String imgsKey) throws AppServer.Fail {
		JsonObject shop = shop(s, r);
		shop.addProperty(key, r.get(key));
		if (!r.get("imageUrl").isEmpty() || !shop.has(imgsKey)) {
			JsonArray imgs = new JsonArray();
			if (!r.get("imageUrl").isEmpty()) {
				imgs.add(r.get("imageUrl"));
			}
			shop.add(imgsKey, imgs);
		}
		return "信息已提交";
	}

	/** {key: names, "imgs": [...]}, or {} while nothing is set. */
	private static JsonObject typesOf(JsonObject shop, String key, String imgsKey) {
		JsonObject result = new JsonObject();
		if (shop.has(key)) {
			result.addProperty(key, str(shop, key));
			result.add("imgs", shop.get(imgsKey));
		}
		return result;
	}

	/** The type names and the entry names, once each, joined with "、". */
	private static String services(AppServer s, JsonObject shop, String key, String table) {
		LinkedHashSet<String> names = new LinkedHashSet<>();
		for (String name : str(shop, key).split("\\|")) {
			if (!name.isEmpty()) {
				names.add(name);
			}
		}
		for (JsonObject entry : s.rows(table, "owner", str(shop, "uid"))) {
			names.add(str(entry, "name"));
		}
		return String.join("、", names);
	}

	/** server_ps, server_az, server_by and signs_fmy ("true"/"false"). */
	private static void flags(AppServer s, JsonObject d, JsonObject shop) {
		String owner = str(shop, "uid");
		d.addProperty("server_ps", String.valueOf(!s.rows("sf_cars", "owner", owner).isEmpty()));
		d.addProperty("server_az", String.valueOf(!s.rows("sf_az", "owner", owner).isEmpty()));
		d.addProperty("server_by", String.valueOf(!str(shop, "banyun").isEmpty()));
		d.addProperty("signs_fmy", String.valueOf("true".equals(str(shop, "signs_fmy"))));
	}

	/** The case pictures of the owner's install and repair entries. */
	private static JsonArray anli(AppServer s, String owner) {
		JsonArray urls = new JsonArray();
		for (String table : new String[] { "sf_az", "sf_wx" }) {
			for (JsonObject entry : s.rows(table, "owner", owner)) {
				for (String url : str(entry, "anli").split("\\|")) {
					if (!url.isEmpty()) {
						urls.add(url);
					}
				}
			}
		}
		return urls;
	}

	/** mark matches the shop's city (province, city or county), name or address; empty mark matches all. */
	private static boolean marked(JsonObject shop, String mark) {
		mark = mark.trim();
		if (mark.isEmpty()) {
			return true;
		}
		for (String key : new String[] { "sheng", "shi", "xian" }) {
			String city = str(shop, key);
			if (!city.isEmpty() && (city.contains(mark) || mark.contains(city))) {
				return true;
			}
		}
		return str(shop, "name").contains(mark) || str(shop, "xxdz").contains(mark);
	}

	/** Car lengths compare as numbers ("4.2米" and "4.2" are the same), otherwise as text. */
	private static boolean sameLength(String wanted, String length) {
		try {
			return Double.parseDouble(wanted.replace("米", "").trim()) == Double
					.parseDouble(length.replace("米", "").replace("m", "").trim());
		} catch (NumberFormatException e) {
			return wanted.equals(length);
		}
	}

	/** Tabs 3 and 4: the SF shops with entries in the table. */
	private static JsonArray searchShops(AppServer s, AppServer.Req r, String table, String type) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject shop : s.table("sf_shops")) {
			if (!s.rows(table, "owner", str(shop, "uid")).isEmpty() && marked(shop, r.get("mark"))) {
				rows.add(searchRow(s, r, shop, type));
			}
		}
		return array(page(rows, r.get("page")));
	}

	/** A search row (SearchEntity keys) for the shop; server1..4 are its services 配送, 安装, 搬运, 维修. */
	private static JsonObject searchRow(AppServer s, AppServer.Req r, JsonObject shop, String type) {
		String owner = str(shop, "uid");
		JsonObject user = s.find("users", "uid", owner);
		JsonObject row = new JsonObject();
		row.addProperty("uid", owner);
		row.addProperty("type", type);
		row.addProperty("name", str(shop, "name"));
		row.addProperty("photo", str(user, "upic"));
		row.addProperty("address", str(shop, "shi") + str(shop, "xian") + str(shop, "xxdz"));
		row.addProperty("time", "");
		row.addProperty("poince", "");
		row.addProperty("server1", s.rows("sf_cars", "owner", owner).isEmpty() ? "" : "配送");
		row.addProperty("server2", s.rows("sf_az", "owner", owner).isEmpty() ? "" : "安装");
		row.addProperty("server3", str(shop, "banyun").isEmpty() ? "" : "搬运");
		row.addProperty("server4", s.rows("sf_wx", "owner", owner).isEmpty() ? "" : "维修");
		row.addProperty("juli", s.juli(owner, r.get("lat"), r.get("lng")));
		row.addProperty("xh", "true".equals(str(shop, "signs_xh")));
		row.addProperty("fmy", "true".equals(str(shop, "signs_fmy")));
		row.addProperty("lat", str(user, "lat"));
		row.addProperty("lng", str(user, "lng"));
		return row;
	}
}

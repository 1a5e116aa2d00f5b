/*
 * Routes every server call through one Volley POST path. Public endpoint methods build a form map
 * with params or fields, then pick a helper that decides how the result is parsed, and every
 * helper ends in post, which sends the request and checks status. postObject turns result into an
 * entity with Gson, postJSON into a JSONObject, postList into an ArrayList of entities, and the
 * plain post overload passes the raw text on. One lazily created RequestQueue and one Gson are
 * shared by all calls. Apart from HTTP, the class also pushes profile updates to chat contacts and
 * opens the photo gallery.
 */
package com.gallevo.client.utils;

import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.gallevo.client.DemoApplication;
import com.gallevo.client.DemoHXSDKHelper;
import com.gallevo.client.domain.SearchEntity;
import com.gallevo.client.shop.manager.entity.GCCPEntity;
import com.gallevo.client.shop.manager.entity.GCEntity;
import com.gallevo.client.shop.manager.entity.GCSignEntity;
import com.gallevo.client.shop.manager.entity.WLEntity;
import com.gallevo.client.shop.manager.entity.WLLineEntity;
import com.gallevo.client.shop.manager.entity.WLLineInfoEntity;
import com.gallevo.client.shop.manager.entity.WLSignEntity;
import com.gallevo.client.domain.User;
import com.gallevo.client.domain.AddressEntity;
import com.gallevo.client.domain.ClairvoyanceEntity;
import com.gallevo.client.picture.widget.PhotoGallery;
import com.gallevo.client.shop.manager.entity.SFAZOrWXEntity;
import com.gallevo.client.shop.manager.entity.SFEntity;
import com.gallevo.client.shop.manager.entity.SFSignEntity;
import com.gallevo.client.shop.manager.entity.SFpeisongEntity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务器接口：每个接口以表单参数 POST 到 HOST + 接口名 + ".ashx"，
 * 服务器返回 {"status":"100","result":…}，其它 status 带 "message"。
 * 回调都在主线程执行，cb / err 为 null 时跳过。
 */
public class ApiClient {

	/**
	 * Each endpoint URL is HOST plus the endpoint name plus ".ashx", so HOST must end with a
	 * slash; for "login" the URL is HOST + "login.ashx".
	 */
	public static final String HOST = "http://api.example/app/im/";
	/**
	 * Shared by every parser, by fields and by pushMyUpdateToFriends; a Gson instance keeps no
	 * per-call state, so reusing one is fine.
	 */
	private static final Gson gson = new Gson();
	/**
	 * Created on first use by queue(Context) and kept for the rest of the process.
	 */
	private static RequestQueue queue;

	/** 把服务器的 result 转成调用者要的类型 */
	interface Parser {
		/**
		 * Runs inside post's response listener; any exception thrown here goes to err as 数据解析错误
		 * and never reaches the caller.
		 */
		Object parse(String result) throws Exception;
	}

	/**
	 * Builds the queue from the application context rather than the given one, so the static field
	 * does not keep an Activity alive. Later calls reuse the first queue whatever context they
	 * pass.
	 */
	private static RequestQueue queue(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}

	/** 参数表：key, value, key, value … */
	static HashMap<String, String> params(String... kv) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Reads the arguments in pairs. With an odd count the last key has no value and is
		// dropped, so params("a","1","b") gives {a=1}. Null values are sent as empty strings, and
		// a repeated key keeps its last value.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return map;
	}

	/**
	 * Sends one form POST and routes the outcome. A status other than "100" goes to err with the
	 * server's message, or 请求失败 if the message is missing. A network failure goes to err as
	 * 网络连接失败. Otherwise result goes through parser and then to cb.
	 */
	static void post(Context context, String name, final Map<String, String> params, final Parser parser,
			final ApiCallBack cb, final ApiException err) {
		StringRequest request = new StringRequest(Method.POST, HOST + name + ".ashx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// optString gives "" when status is missing, so a reply without a
							// status counts as a failure.
							if (!"100".equals(json.optString("status"))) {
								if (err != null) {
									err.error(json.optString("message", "请求失败"));
								}
								return;
							}
							// A missing or null result reaches the parser as "". toString gives a
							// JSON string's text without its quotes, and an object's or array's
							// JSON text.
							Object result = parser.parse(json.isNull("result") ? "" : json.get("result").toString());
							if (cb != null) {
								// cb runs inside the try, so an exception it throws is caught
								// below and also reported as 数据解析错误.
								cb.response(result);
							}
						} catch (Exception e) {
							if (err != null) {
								err.error("数据解析错误");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (err != null) {
							err.error("网络连接失败");
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley encodes this caller-supplied map as the form body.
				return params;
			}
		};
		// Responses are never served from Volley's cache, so every call reaches the server.
		request.setShouldCache(false);
		// Sets a 10 000 ms timeout, zero retries and a backoff multiplier of 1. Each POST is sent
		// once, and a slow server produces 网络连接失败 after about 10 s instead of a repeated write.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
		queue(context).add(request);
	}

	/** result 原样（字符串）交给 cb */
	static void post(Context context, String name, Map<String, String> params, ApiCallBack cb, ApiException err) {
		post(context, name, params, new Parser() {
			public Object parse(String result) {
				return result;
			}
		}, cb, err);
	}

	/** result 是一个对象，用 Gson 转成 type */
	static void postObject(Context context, String name, Map<String, String> params, final Class<?> type,
			ApiCallBack cb, ApiException err) {
		post(context, name, params, new Parser() {
			public Object parse(String result) {
				// Gson maps result keys onto fields with the same names; keys without a field are
				// ignored and fields without a key keep their default.
				return gson.fromJson(result, type);
			}
		}, cb, err);
	}

	/** result 是一个 JSONObject */
	static void postJSON(Context context, String name, Map<String, String> params, ApiCallBack cb, ApiException err) {
		post(context, name, params, new Parser() {
			public Object parse(String result) throws Exception {
				// An empty result ("") cannot be parsed as a JSONObject, so it reaches err as
				// 数据解析错误.
				return new JSONObject(result);
			}
		}, cb, err);
	}

	/** result 是一个数组，每项用 Gson 转成 type，交给 ApiListCallBack */
	static void postList(Context context, String name, Map<String, String> params, final Class<?> type,
			final ApiListCallBack lcb, ApiException err) {
		post(context, name, params, new Parser() {
			public Object parse(String result) throws Exception {
				ArrayList<Object> list = new ArrayList<Object>();
				// An empty or null result becomes an empty list rather than an error: "" becomes
				// "[]", which gives a list of size 0.
				JSONArray array = new JSONArray(result.length() == 0 ? "[]" : result);
				for (int i = 0; i < array.length(); i++) {
					// Each element is turned back into JSON text and mapped on its own. One
					// element that Gson cannot map fails the whole list through post's catch.
					list.add(gson.fromJson(array.get(i).toString(), type));
				}
				return list;
			}
		}, new ApiCallBack() {
			@Override
			public void response(Object object) {
				// Adapts the list callback to the ApiCallBack shape that post expects; the cast
				// holds because this parser always returns an ArrayList.
				lcb.response((ArrayList<?>) object);
			}
		}, err);
	}

	/** 更新个人信息后通知所有好友：给每个好友发一条带 "user"（我的资料）的命令消息 */
	public static void pushMyUpdateToFriends(User user) {
		// The profile is serialized once, and the same JSON goes on every message.
		String json = gson.toJson(user);
		for (String friend : getFriends().keySet()) {
			// The new-friends entry in the contact map is a list item, not a chat user, so no
			// message is sent to it.
			if (DemoHXSDKHelper.NEW_FRIENDS_USERNAME.equals(friend)) {
				continue;
			}
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
			message.addBody(new CmdMessageBody(DemoHXSDKHelper.CMD_UPDATE_MY_INFO));
			message.setAttribute("user", json);
			message.setReceipt(friend);
			// Sent with a null callback, so send failures are not reported, and the loop does not
			// wait for delivery.
			EMChatManager.getInstance().sendMessage(message, null);
		}
	}

	/** 好友列表（按登录名），总含 "item_new_friends" */
	public static Map<String, User> getFriends() {
		return DemoApplication.hxSDKHelper.getContactList();
	}

	// ---- 账号、用户、好友、地区、搜索、千里眼 ----

	/** 登录：检查密码，返回用户资料 */
	public static void login(Context context, String loginname, String password, ApiCallBack cb, ApiException err) {
		postObject(context, "login", params("loginname", loginname, "password", password), User.class, cb, err);
	}

	/** 注册：手机号、密码、短信验证码 */
	public static void register(Context context, String phone, String password, String code, ApiCallBack cb,
			ApiException err) {
		post(context, "register", params("phone", phone, "password", password, "code", code), cb, err);
	}

	/** 给手机号发短信验证码 */
	public static void getSCODE(Context context, String phone, ApiCallBack cb, ApiException err) {
		post(context, "getSCODE", params("phone", phone), cb, err);
	}

	/** 忘记密码：验证码正确时设新密码 */
	public static void forgetPassword(Context context, String loginname, String code, String password,
			ApiCallBack cb, ApiException err) {
		postJSON(context, "forgetPassword", params("loginname", loginname, "code", code, "password", password), cb,
				err);
	}

	/** 按 uid 取用户资料 */
	public static void getUserInfoByLoginName(Context context, String uid, ApiCallBack cb, ApiException err) {
		postObject(context, "getUserInfoByLoginName", params("uid", uid), User.class, cb, err);
	}

	/** 按登录名（或 uid）取用户资料 */
	public static void getUserInfoByLoginName(Context context, String uid, String loginname, ApiCallBack cb,
			ApiException err) {
		// Both keys are always sent; whichever argument is null goes out as "".
		postObject(context, "getUserInfoByLoginName", params("uid", uid, "loginname", loginname), User.class, cb,
				err);
	}

	/** 按登录名（逗号分隔）取多个用户 */
	public static void getUsersByLoginNames(Context context, String loginnames, ApiListCallBack lcb,
			ApiException err) {
		postList(context, "getUsersByLoginNames", params("loginnames", loginnames), User.class, lcb, err);
	}

	/** 修改用户资料：fields 的每一项作为一个参数 */
	public static void updateUserInfo(Context context, String uid, HashMap<String, String> fields, ApiCallBack cb,
			ApiException err) {
		// uid is added first and fields are copied over it, so a "uid" key inside fields replaces
		// the uid argument.
		HashMap<String, String> map = params("uid", uid);
		for (Map.Entry<String, String> e : fields.entrySet()) {
			map.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
		}
		post(context, "updateUserInfo", map, cb, err);
	}

	/** 上报我的位置 */
	public static void sendMyLocation(Context context, String uid, String lat, String lng, ApiCallBack cb,
			ApiException err) {
		post(context, "sendMyLocation", params("uid", uid, "lat", lat, "lng", lng), cb, err);
	}

	/** 下一级地区，parentId 为 "0" 时是省 */
	public static void getAddressList(Context context, String parentId, ApiListCallBack lcb, ApiException err) {
		postList(context, "getAddressList", params("parentId", parentId), AddressEntity.class, lcb, err);
	}

	/** 我的千里眼数（字符串） */
	public static void getMyClairvoyanCount(Context context, String uid, ApiCallBack cb, ApiException err) {
		post(context, "getMyClairvoyanCount", params("uid", uid), cb, err);
	}

	/** 千里眼列表，page 从 1 开始 */
	public static void getClairvoyanceList(Context context, int page, ApiListCallBack lcb, ApiException err) {
		// String.valueOf sends page 1 as "1"; the other list methods get the same text with page +
		// "".
		postList(context, "getClairvoyanceList", params("page", String.valueOf(page)), ClairvoyanceEntity.class,
				lcb, err);
	}

	/** 我的千里眼列表 */
	public static void getMyClairvoyanceList(Context context, String uid, int page, ApiListCallBack lcb,
			ApiException err) {
		postList(context, "getMyClairvoyanceList", params("uid", uid, "page", String.valueOf(page)),
				ClairvoyanceEntity.class, lcb, err);
	}

	/** 大图浏览；本地图片加 "file://" */
	public static void startPhotoGalleryActivity(Context context, ArrayList<String> list, int position) {
		ArrayList<String> images = new ArrayList<String>();
		for (String path : list) {
			images.add(path.startsWith("http") ? path : "file://" + path);
		}
		Intent intent = new Intent(context, PhotoGallery.class);
		// The list keeps the order and size of the input, so position still points at the same
		// image after conversion.
		intent.putStringArrayListExtra("images", images);
		intent.putExtra("s_position", position);
		context.startActivity(intent);
	}

	// ---- 店铺：物流 WL、工厂 GC，专线物流搜索 ----

	/** 物流开店（成功后用户类型为 "物流"） */
	public static void createWLShop(Context context, String uid, String name, String phone, String bossname,
			String sheng, String shi, String xian, String xxdz, String clsj, String zczj, String zyxl,
			String jianjie, String img1, String img2, ApiCallBack cb, ApiException err) {
		// Every value is sent as a separate form field; a null image address goes out as "".
		post(context, "createWLShop", params("uid", uid, "name", name, "phone", phone, "bossname", bossname,
				"sheng", sheng, "shi", shi, "xian", xian, "xxdz", xxdz, "clsj", clsj, "zczj", zczj, "zyxl", zyxl,
				"jianjie", jianjie, "img1", img1, "img2", img2), cb, err);
	}

	/** 工厂馆开店（成功后用户类型为 "工厂"） */
	public static void createWLGC(Context context, String uid, String name, String phone, String bossname,
			String sheng, String shi, String xian, String xxdz, String clsj, String zczj, String zycp,
			String jianjie, String img1, String img2, String bosstel, ApiCallBack cb, ApiException err) {
		post(context, "createWLGC", params("uid", uid, "name", name, "phone", phone, "bossname", bossname,
				"sheng", sheng, "shi", shi, "xian", xian, "xxdz", xxdz, "clsj", clsj, "zczj", zczj, "zycp", zycp,
				"jianjie", jianjie, "img1", img1, "img2", img2, "bosstel", bosstel), cb, err);
	}

	/** 物流店铺信息 → WLEntity */
	public static void getWLInfo(Context context, String uid, ApiCallBack cb, ApiException err) {
		postObject(context, "getWLInfo", params("uid", uid), WLEntity.class, cb, err);
	}

	public static void updateWLInfo(Context context, String uid, String name, String phone, String bossname,
			String sheng, String shi, String xian, String xxdz, String clsj, String zczj, String zyxl,
			String jianjie, ApiCallBack cb, ApiException err) {
		post(context, "updateWLInfo", params("uid", uid, "name", name, "phone", phone, "bossname", bossname,
				"sheng", sheng, "shi", shi, "xian", xian, "xxdz", xxdz, "clsj", clsj, "zczj", zczj, "zyxl", zyxl,
				"jianjie", jianjie), cb, err);
	}

	/** 物流认证图片 → WLSignEntity */
	public static void getWLSignImg(Context context, String uid, ApiCallBack cb, ApiException err) {
		postObject(context, "getWLSignImg", params("uid", uid), WLSignEntity.class, cb, err);
	}

	/** field 为 "yyzz" 或 "dk"，只更新这一张 */
	public static void updateWLSignImg(Context context, String uid, String field, String url, ApiCallBack cb,
			ApiException err) {
		post(context, "updateWLSignImg", params("uid", uid, "field", field, "url", url), cb, err);
	}

	/** 专线列表（每页 10 条）→ ArrayList&lt;WLLineEntity&gt;，uid 为专线 id */
	public static void getWLLineList(Context context, String uid, int page, ApiListCallBack lcb, ApiException err) {
		postList(context, "getWLLineList", params("uid", uid, "page", page + ""), WLLineEntity.class, lcb, err);
	}

	/** 一条专线 → WLLineInfoEntity（回调在专线 id 之前） */
	public static void getWLLineInfo(Context context, String uid, ApiCallBack cb, String lineid, ApiException err) {
		postObject(context, "getWLLineInfo", params("uid", uid, "lineid", lineid), WLLineInfoEntity.class, cb,
				err);
	}

	/** 删除专线（回调在专线 id 之前） */
	public static void deleteWLLine(Context context, String uid, ApiCallBack cb, String lineid, ApiException err) {
		post(context, "deleteWLLine", params("uid", uid, "lineid", lineid), cb, err);
	}

	public static void shopManagerAddLine(Context context, String uid, String fahuosheng, String fahuoshi,
			String fahuoxian, String fahuoxxdz, String fahuodh, String daozhansheng, String daozhanshi,
			String daozhanxian, String daozhanxxdz, String daozhandh, String qinghuo, String zhognhuo, String boli,
			String dalishi, String ysfs, String tianshu, ApiCallBack cb, ApiException err) {
		// Keys are sent exactly as written here and must match the server's field names. The Java
		// parameter names only mirror them, so renaming a parameter changes nothing on the wire,
		// but editing a key string does.
		post(context, "shopManagerAddLine", params("uid", uid, "fahuosheng", fahuosheng, "fahuoshi", fahuoshi,
				"fahuoxian", fahuoxian, "fahuoxxdz", fahuoxxdz, "fahuodh", fahuodh, "daozhansheng", daozhansheng,
				"daozhanshi", daozhanshi, "daozhanxian", daozhanxian, "daozhanxxdz", daozhanxxdz, "daozhandh",
				daozhandh, "qinghuo", qinghuo, "zhognhuo", zhognhuo, "boli", boli, "dalishi", dalishi, "ysfs", ysfs,
				"tianshu", tianshu), cb, err);
	}

	public static void shopManagerUpdateLine(Context context, String uid, String lineid, String fahuosheng,
			String fahuoshi, String fahuoxian, String fahuoxxdz, String fahuodh, String daozhansheng,
			String daozhanshi, String daozhanxian, String daozhanxxdz, String daozhandh, String qinghuo,
			String zhognhuo, String boli, String dalishi, String ysfs, String tianshu, ApiCallBack cb,
			ApiException err) {
		// Takes the same fields as shopManagerAddLine, plus lineid to name the line being changed.
		post(context, "shopManagerUpdateLine", params("uid", uid, "lineid", lineid, "fahuosheng", fahuosheng,
				"fahuoshi", fahuoshi, "fahuoxian", fahuoxian, "fahuoxxdz", fahuoxxdz, "fahuodh", fahuodh,
				"daozhansheng", daozhansheng, "daozhanshi", daozhanshi, "daozhanxian", daozhanxian, "daozhanxxdz",
				daozhanxxdz, "daozhandh", daozhandh, "qinghuo", qinghuo, "zhognhuo", zhognhuo, "boli", boli,
				"dalishi", dalishi, "ysfs", ysfs, "tianshu", tianshu), cb, err);
	}

	/** 工厂店铺信息 → GCEntity */
	public static void getGCInfo(Context context, String uid, ApiCallBack cb, ApiException err) {
		postObject(context, "getGCInfo", params("uid", uid), GCEntity.class, cb, err);
	}

	public static void updateGCInfo(Context context, String uid, String name, String phone, String bossname,
			String bosstel, String clsj, String zczj, String zycp, String jianjie, ApiCallBack cb, ApiException err) {
		post(context, "updateGCInfo", params("uid", uid, "name", name, "phone", phone, "bossname", bossname,
				"bosstel", bosstel, "clsj", clsj, "zczj", zczj, "zycp", zycp, "jianjie", jianjie), cb, err);
	}

	/** 工厂认证图片 → GCSignEntity */
	public static void getGCSignImg(Context context, String uid, ApiCallBack cb, ApiException err) {
		postObject(context, "getGCSignImg", params("uid", uid), GCSignEntity.class, cb, err);
	}

	public static void updateGCSignImg(Context context, String uid, String yyzz, String tx, ApiCallBack cb,
			ApiException err) {
		post(context, "updateGCSignImg", params("uid", uid, "yyzz", yyzz, "tx", tx), cb, err);
	}

	/** 产品列表（每页 10 条）→ ArrayList&lt;GCCPEntity&gt; */
	public static void getGCCPList(Context context, String uid, int page, ApiListCallBack lcb, ApiException err) {
		postList(context, "getGCCPList", params("uid", uid, "page", page + ""), GCCPEntity.class, lcb, err);
	}

	public static void addGCCP(Context context, String uid, String name, String ptype, String price, String number,
			String imgurl, ApiCallBack cb, ApiException err) {
		post(context, "addGCCP", params("uid", uid, "name", name, "ptype", ptype, "price", price, "number",
				number, "imgurl", imgurl), cb, err);
	}

	public static void updateGCCP(Context context, String uid, String cpid, String name, String ptype,
			String price, String number, String imgurl, ApiCallBack cb, ApiException err) {
		// cpid names the product to change, and uid names its owner.
		post(context, "updateGCCP", params("uid", uid, "cpid", cpid, "name", name, "ptype", ptype, "price", price,
				"number", number, "imgurl", imgurl), cb, err);
	}

	public static void deleteCP(Context context, String uid, String cpid, ApiCallBack cb, ApiException err) {
		post(context, "deleteCP", params("uid", uid, "cpid", cpid), cb, err);
	}

	/** 专线物流搜索（tab 1）→ ArrayList&lt;SearchEntity&gt; */
	public static void searchWuLiu(Context context, String mark, String page, String lat, String lng,
			ApiListCallBack lcb, ApiException err) {
		// page, lat and lng arrive already formatted as text and are sent unchanged.
		postList(context, "searchWuLiu", params("mark", mark, "page", page, "lat", lat, "lng", lng),
				SearchEntity.class, lcb, err);
	}

	// ---- 店铺：师傅/司机 SF，叫车、配送安装、家具维修搜索 ----

	/** 实体的各字段作表单参数，kv 中同名的参数优先 */
	private static HashMap<String, String> fields(Object entity, String... kv) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Gson serializes only instance fields, so static ones such as serialVersionUID are left
		// out. By default it also skips null fields, so a null field sends no parameter at all
		// rather than "".
		for (Map.Entry<String, JsonElement> e : gson.toJsonTree(entity).getAsJsonObject().entrySet()) {
			// getAsString needs each value to be a JSON primitive; the entities passed here hold
			// only Strings.
			map.put(e.getKey(), e.getValue().getAsString());
		}
		// putAll after the entity fields lets kv win. For an SFAZOrWXEntity with uid "e1",
		// fields(entity, "uid", "u9") sends uid=u9, so the entry's own id is not sent under that
		// key.
		map.putAll(params(kv));
		return map;
	}

	/** 开师傅店铺，用户类型随之成为 "师傅" */
	public static void createSFShop(Context context, String uid, String name, String sheng, String shi, String xian,
			String address, String img1, String img2, ApiCallBack cb, ApiException err) {
		// The street address goes out here as "address", while updateSFInfo sends it as "xxdz".
		post(context, "createSFShop", params("uid", uid, "name", name, "sheng", sheng, "shi", shi, "xian", xian,
				"address", address, "img1", img1, "img2", img2), cb, err);
	}

	/** 师傅店铺资料 → SFEntity */
	public static void getSFInfo(Context context, String uid, ApiCallBack cb, ApiException err) {
		postObject(context, "getSFInfo", params("uid", uid), SFEntity.class, cb, err);
	}

	public static void updateSFInfo(Context context, String uid, String name, String sheng, String shi, String xian,
			String xxdz, ApiCallBack cb, ApiException err) {
		post(context, "updateSFInfo", params("uid", uid, "name", name, "sheng", sheng, "shi", shi, "xian", xian,
				"xxdz", xxdz), cb, err);
	}

	/** 师傅认证信息 → SFSignEntity */
	public static void getSFSignImg(Context context, String uid, ApiCallBack cb, ApiException err) {
		postObject(context, "getSFSignImg", params("uid", uid), SFSignEntity.class, cb, err);
	}

	/** field 为 "sfz1" 或 "sfz2" */
	public static void updateSignImg(Context context, String uid, String field, String imageUrl, ApiCallBack cb,
			ApiException err) {
		// Only the image named by field is sent; the other keeps its stored value unless a
		// separate call changes it.
		post(context, "updateSignImg", params("uid", uid, "field", field, "imageUrl", imageUrl), cb, err);
	}

	/** 配送车辆，每页 10 条 → ArrayList<SFpeisongEntity> */
	public static void getCarList(Context context, String uid, int page, ApiListCallBack lcb, ApiException err) {
		postList(context, "getCarList", params("uid", uid, "page", page + ""), SFpeisongEntity.class, lcb, err);
	}

	public static void addNewCar(Context context, String uid, String carid, String cartype, String wagonload,
			String carlength, String cubage, String carimg, String xszimg, ApiCallBack cb, ApiException err) {
		post(context, "addNewCar", params("uid", uid, "carid", carid, "cartype", cartype, "wagonload", wagonload,
				"carlength", carlength, "cubage", cubage, "carimg", carimg, "xszimg", xszimg), cb, err);
	}

	/** carUid 是车辆的 id（SFpeisongEntity.uid） */
	public static void updateCar(Context context, String uid, String carUid, String carid, String cartype,
			String wagonload, String carlength, String cubage, String carimg, String xszimg, ApiCallBack cb,
			ApiException err) {
		// uid names the owner and carUid the car; carid is a separate value taken from the form.
		post(context, "updateCar", params("uid", uid, "carUid", carUid, "carid", carid, "cartype", cartype,
				"wagonload", wagonload, "carlength", carlength, "cubage", cubage, "carimg", carimg, "xszimg", xszimg),
				cb, err);
	}

	public static void deleteCar(Context context, String uid, String carUid, ApiCallBack cb, ApiException err) {
		post(context, "deleteCar", params("uid", uid, "carUid", carUid), cb, err);
	}

	/** 安装条目，每页 10 条 → ArrayList<SFAZOrWXEntity> */
	public static void getSFAZList(Context context, String uid, int page, ApiListCallBack lcb, ApiException err) {
		postList(context, "getSFAZList", params("uid", uid, "page", page + ""), SFAZOrWXEntity.class, lcb, err);
	}

	/** 维修条目，每页 10 条 → ArrayList<SFAZOrWXEntity> */
	public static void getSFWXList(Context context, String uid, int page, ApiListCallBack lcb, ApiException err) {
		postList(context, "getSFWXList", params("uid", uid, "page", page + ""), SFAZOrWXEntity.class, lcb, err);
	}

	/** 安装类型 → JSONObject：anzhuang（以 "|" 连接的名称）、imgs（图片地址数组）；未设置时两键都没有 */
	public static void getSFAZ(Context context, String uid, ApiCallBack cb, ApiException err) {
		postJSON(context, "getSFAZ", params("uid", uid), cb, err);
	}

	/** 维修类型 → JSONObject：weixiu、imgs */
	public static void getSFWX(Context context, String uid, ApiCallBack cb, ApiException err) {
		postJSON(context, "getSFWX", params("uid", uid), cb, err);
	}

	/** 保存安装类型（以 "|" 连接的名称）和图片 */
	public static void addSFAZ(Context context, String uid, String anzhuang, String imageUrl, ApiCallBack cb,
			ApiException err) {
		// Shares the addSFAZ endpoint with the entity overload below. The two differ only in which
		// parameters are sent: anzhuang and imageUrl here, the entity's fields there.
		post(context, "addSFAZ", params("uid", uid, "anzhuang", anzhuang, "imageUrl", imageUrl), cb, err);
	}

	/** 新增一条安装条目 */
	public static void addSFAZ(Context context, String uid, SFAZOrWXEntity entity, ApiCallBack cb, ApiException err) {
		// The entity's uid is overwritten by the caller's uid, as fields lets kv win.
		post(context, "addSFAZ", fields(entity, "uid", uid), cb, err);
	}

	/** 保存维修类型（以 "|" 连接的名称）和图片 */
	public static void addSFWX(Context context, String uid, String weixiu, String imageUrl, ApiCallBack cb,
			ApiException err) {
		// Shares the addSFWX endpoint with the entity overload below and differs only in its
		// parameters.
		post(context, "addSFWX", params("uid", uid, "weixiu", weixiu, "imageUrl", imageUrl), cb, err);
	}

	/** 新增一条维修条目 */
	public static void addSFWX(Context context, String uid, SFAZOrWXEntity entity, ApiCallBack cb, ApiException err) {
		post(context, "addSFWX", fields(entity, "uid", uid), cb, err);
	}

	/** 修改安装或维修条目 entryUid；anli 为空时保留原案例图片 */
	public static void updateSFAZOrWX(Context context, String uid, String entryUid, SFAZOrWXEntity entity,
			ApiCallBack cb, ApiException err) {
		// The entry is named by entryUid, because the entity's uid key now carries the user; a
		// null anli is omitted by fields rather than sent empty.
		post(context, "updateSFAZOrWX", fields(entity, "uid", uid, "entryUid", entryUid), cb, err);
	}

	public static void deleteSFAZOrWX(Context context, String uid, String entryUid, ApiCallBack cb, ApiException err) {
		post(context, "deleteSFAZOrWX", params("uid", uid, "entryUid", entryUid), cb, err);
	}

	/** 叫车发货：按车型、车长（空为不限）筛选车辆 → ArrayList<SearchEntity> */
	public static void searchCar(Context context, String mark, String cartype, String carlength, String page,
			String lat, String lng, ApiListCallBack lcb, ApiException err) {
		// A null cartype or carlength goes out as "" through params.
		postList(context, "searchCar", params("mark", mark, "cartype", cartype, "carlength", carlength, "page", page,
				"lat", lat, "lng", lng), SearchEntity.class, lcb, err);
	}

	/** 配送安装 → ArrayList<SearchEntity> */
	public static void searchServer(Context context, String mark, String page, String lat, String lng,
			ApiListCallBack lcb, ApiException err) {
		// Takes the same parameters as searchWuLiu and searchService, and differs only in the
		// endpoint name.
		postList(context, "searchServer", params("mark", mark, "page", page, "lat", lat, "lng", lng),
				SearchEntity.class, lcb, err);
	}

	/** 家具维修 → ArrayList<SearchEntity> */
	public static void searchService(Context context, String mark, String page, String lat, String lng,
			ApiListCallBack lcb, ApiException err) {
		postList(context, "searchService", params("mark", mark, "page", page, "lat", lat, "lng", lng),
				SearchEntity.class, lcb, err);
	}

}

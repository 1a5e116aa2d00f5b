/*
 * Robolectric tests that drive the Me tab of MainActivity and the screens it opens, against the
 * `server` field inherited from AppTest. Each test seeds the logged-in user's JsonObject and then
 * checks both what the screens show and what the record holds after each action. Helpers in this
 * class build a logged-in user with blank profile fields, open the Me tab or the profile screen,
 * follow the intent an activity recorded last, pick rows in the region lists, and decode QR
 * bitmaps with ZXing. Navigation always runs in the same order: act on a screen, take its recorded
 * intent with next(), then build the next activity from that intent. Image caches are emptied
 * before every test.
 */
package com.gallevo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.gallevo.client.activity.CaptureActivity;
import com.gallevo.client.activity.ChangeUserinfoActivity;
import com.gallevo.client.activity.CityListActivity;
import com.gallevo.client.activity.ContactDetailsActivity;
import com.gallevo.client.activity.CountyListActivity;
import com.gallevo.client.activity.FmyServerActivity;
import com.gallevo.client.activity.MainActivity;
import com.gallevo.client.activity.ProvinceListActivity;
import com.gallevo.client.activity.QRActivity;
import com.gallevo.client.activity.SetAddressActivity;
import com.gallevo.client.activity.UserInfoActivity;
import com.gallevo.client.activity.WebViewAvtivity;
import com.gallevo.client.shop.create.IndexActivity;
import com.gallevo.client.shop.manager.GCIndexActivity;
import com.gallevo.client.shop.manager.SFIndexActivity;
import com.gallevo.client.shop.manager.WLIndexActivity;
import com.gallevo.client.utils.QRFactory;
import com.gallevo.client.utils.UserInfoUtil;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

/** The Me tab: profile, nickname and note, region and street, avatar, QR card, scanning, the web page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest extends AppTest {

	/** Each test's server names its files from the same ids: no picture cached by an earlier test. */
	@Before
	public void forgetPictures() {
		// Both the memory cache and the disc cache are cleared. A picture kept on disc from an
		// earlier test under the same name would otherwise reach imageView1 and make the width
		// checks depend on test order.
		DemoApplication.imageLoader.clearMemoryCache();
		DemoApplication.imageLoader.clearDiscCache();
	}

	/** A logged-in user with the blank profile fields a registered user has. */
	private JsonObject user(String phone) {
		// addProperty replaces whatever login stored, so every test starts with empty upic, sheng,
		// shi, xian and address and overwrites only the keys it checks.
		JsonObject u = login(phone);
		for (String key : new String[] { "upic", "sheng", "shi", "xian", "address" }) {
			u.addProperty(key, "");
		}
		return u;
	}

	private String field(JsonObject u, String key) {
		// Reads under the server's monitor, the same one held when shopRowFollowsTheUserType
		// rewrites usertype, so this read and that write never interleave on the shared record.
		synchronized (server) {
			return u.get(key).getAsString();
		}
	}

	/** MainActivity with the Me tab tapped. */
	private ActivityController<MainActivity> meTab() {
		// setup() runs create, start and resume, so the tab buttons exist before btn_user is
		// clicked.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		click(c.get(), R.id.btn_user);
		return c;
	}

	/** UserInfoActivity reached from the Me tab, its profile loaded. */
	private ActivityController<UserInfoActivity> profile(JsonObject u) {
		MainActivity main = meTab().get();
		// Tapping user_layout on a freshly built Me tab records the intent that the profile screen
		// is built from.
		click(main, R.id.user_layout);
		ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class, next(main)).setup();
		// A nick_name equal to the record's nickname shows that the profile has loaded; callers
		// then read address or about without waiting again.
		waitFor(() -> text(c.get(), R.id.nick_name).equals(field(u, "nickname")));
		return c;
	}

	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent i = next(from);
		// If the screen started a different class, the test fails on this class-name comparison
		// before anything is built, so a wrong route shows up as a clear mismatch.
		assertEquals(type.getName(), i.getComponent().getClassName());
		return start(type, i);
	}

	/** Waits for the list to load and taps the row showing this text. */
	private static void pick(Activity a, String name) {
		ListView list = (ListView) a.findViewById(R.id.province_listview);
		// The province list can carry a header row for the current address, so only a count above
		// the header count means the data has arrived.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Matching uses contains on toString, and the first matching row wins; for example,
			// "澳门" selects the row named 澳门特别行政区.
			if (item != null && item.toString().contains(name)) {
				// The same index is passed as both position and id, and no view is passed; the
				// screens under test react to the position.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Reached only when no row contains the text, so a missing region fails with its name
		// instead of a silent no-op.
		throw new AssertionError("no row " + name);
	}

	private static String decode(Bitmap b) throws Exception {
		// One int per pixel, copied row by row with the width as the stride; a 300×300 card gives
		// 90000 values.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// HybridBinarizer thresholds the luminance and QRCodeReader throws when it finds no code,
		// so a bitmap without a readable code fails the calling test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	private static byte[] jpeg(int size) {
		// The size is the only thing that tells pictures apart: tests look for the width they
		// chose (37 or 41) on the displayed bitmap to prove that this upload, not some other
		// picture, reached the ImageView.
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90 gives real image bytes that the upload path and the image loader can
		// decode.
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static int shownWidth(ImageView v) {
		Drawable d = v.getDrawable();
		// -1 stands for "no bitmap yet" (null or a drawable of another kind), so a waitFor keeps
		// polling until the loaded picture replaces the placeholder.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	@Test
	public void mainShowsFindAndMeTabWithShop() {
		// usertype 物流 makes the Me tab offer 管理店铺, and upic points at a saved 37-pixel picture, so
		// the avatar can be recognised by its width.
		JsonObject me = user("13800000601");
		me.addProperty("usertype", "物流");
		me.addProperty("upic", server.saveFile(jpeg(37)));
		MainActivity main = start(MainActivity.class);
		View tabs = main.findViewById(R.id.fragment_container);
		// Before the Me tab is tapped, the container shows the first tab: 专线物流 is there and 扫一扫 is
		// not.
		assertTrue(texts(tabs).contains("专线物流"));
		assertFalse(texts(tabs).contains("扫一扫"));
		click(main, R.id.btn_user);
		// 我的店铺 appears only once the Me tab is filled, so the test waits for it before checking
		// the other labels, which should be there by then.
		waitFor(() -> texts(tabs).contains("我的店铺"));
		assertTrue(texts(tabs).containsAll(List.of("用户0601", "ID:13800000601", "管理店铺", "扫一扫")));
		assertFalse(texts(tabs).contains("专线物流"));
		waitFor(() -> shownWidth((ImageView) main.findViewById(R.id.imageView1)) == 37);
		click(main, R.id.server_layout);
		// Only the target of the intent is checked; the manager screen is never started here.
		assertEquals(WLIndexActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void viewMyProfile() {
		JsonObject me = user("13800000701");
		me.addProperty("sheng", "广东省");
		me.addProperty("shi", "广州市");
		me.addProperty("xian", "天河区");
		me.addProperty("address", "体育西路1号");
		me.addProperty("note", "承接同城配送");
		UserInfoActivity a = profile(me).get();
		// The address view joins sheng, shi, xian and address in that order with no separator.
		assertEquals("广东省广州市天河区体育西路1号", text(a, R.id.address));
		assertEquals("承接同城配送", text(a, R.id.about));
	}

	@Test
	public void changeNicknameAndNote() {
		JsonObject me = user("13800000801");
		ActivityController<UserInfoActivity> c = profile(me);
		UserInfoActivity a = c.get();
		click(a, R.id.relativeLayout2);
		ChangeUserinfoActivity nick = start(ChangeUserinfoActivity.class, next(a));
		// The edit screen is prefilled with the current nickname, which in these tests is 用户
		// followed by the last four digits of the phone.
		assertEquals("用户0801", text(nick, R.id.et_change_userinfo));
		type(nick, R.id.et_change_userinfo, "老王搬家");
		tap(nick, "保存");
		waitFor(() -> nick.isFinishing());
		// The toast is read only after the edit screen has finished, because it comes with the
		// save.
		assertEquals("昵称已修改", toast());
		assertEquals("老王搬家", field(me, "nickname"));

		click(a, R.id.relativeLayout5);
		ChangeUserinfoActivity note = start(ChangeUserinfoActivity.class, next(a));
		// An empty note is shown as the placeholder sentence, and that sentence is what the edit
		// field starts with.
		assertEquals("这个人很懒，什么也没说", text(note, R.id.et_change_userinfo));
		type(note, R.id.et_change_userinfo, "专做家具配送");
		tap(note, "保存");
		waitFor(() -> note.isFinishing());
		assertEquals("简介说明已修改", toast());
		assertEquals("专做家具配送", field(me, "note"));
		// pause().resume() plays the return from the edit screens, making UserInfoActivity reload;
		// both new values must show.
		c.pause().resume();
		waitFor(() -> text(a, R.id.about).equals("专做家具配送") && text(a, R.id.nick_name).equals("老王搬家"));
	}

	@Test
	public void setRegionAndStreet() {
		JsonObject me = user("13800000901");
		me.addProperty("sheng", "北京市");
		me.addProperty("shi", "北京市");
		me.addProperty("xian", "东城区");
		UserInfoActivity info = profile(me).get();
		click(info, R.id.relativeLayout4);
		SetAddressActivity set = follow(info, SetAddressActivity.class);
		// Waiting on the joined region shows that SetAddressActivity has loaded the current
		// address before the picker is opened.
		waitFor(() -> text(set, R.id.address_shi).equals("北京市北京市东城区"));
		click(set, R.id.address_layout);
		ProvinceListActivity province = follow(set, ProvinceListActivity.class);
		// The picker shows the current region as its header, which is why pick() waits for more
		// rows than headers.
		assertEquals("北京市北京市东城区", text(province, R.id.address_current));
		pick(province, "广东省");
		// The city screen is built through a controller so that it can be destroyed at the end of
		// the test.
		ActivityController<CityListActivity> cityScreen = Robolectric.buildActivity(CityListActivity.class, next(province)).setup();
		CityListActivity city = cityScreen.get();
		pick(city, "广州市");
		CountyListActivity county = follow(city, CountyListActivity.class);
		pick(county, "天河区");
		// Picking the county finishes all three pickers, and the new region reaches the still-open
		// SetAddressActivity without any result being fed back by hand.
		waitFor(() -> text(set, R.id.address_shi).equals("广东省广州市天河区"));
		assertTrue(province.isFinishing() && city.isFinishing() && county.isFinishing());
		// The save button must be visible once the region has changed.
		assertEquals(View.VISIBLE, set.findViewById(R.id.save_commit).getVisibility());

		click(set, R.id.door_layout);
		// The street is edited through startActivityForResult, so its result has to be handed back
		// by hand below.
		ShadowActivity.IntentForResult door = shadowOf(set).getNextStartedActivityForResult();
		ActivityController<ChangeUserinfoActivity> streetScreen = Robolectric.buildActivity(ChangeUserinfoActivity.class, door.intent).setup();
		ChangeUserinfoActivity street = streetScreen.get();
		assertEquals("街道门牌地址", text(street, R.id.tv_change_userinfo));
		type(street, R.id.et_change_userinfo, "体育西路1号");
		tap(street, "保存");
		waitFor(() -> street.isFinishing());
		assertEquals("街道门牌信息已更新", toast());
		// receiveResult passes the street screen's own result code and intent to
		// SetAddressActivity; without it address_info_door would stay unchanged.
		shadowOf(set).receiveResult(door.intent, shadowOf(street).getResultCode(), shadowOf(street).getResultIntent());
		assertEquals("体育西路1号", text(set, R.id.address_info_door));

		click(set, R.id.save_commit);
		assertEquals("地址信息已更新", toast());
		// Saving writes the region and the street to the record; the three region parts are polled
		// together under the lock.
		waitFor(() -> (field(me, "sheng") + field(me, "shi") + field(me, "xian")).equals("广东省广州市天河区"));
		assertEquals("体育西路1号", field(me, "address"));
		// closed screens leave the app's list of open ones
		cityScreen.destroy();
		streetScreen.destroy();
		// DemoApplication.activitys tracks open screens; destroying the two controllers must take
		// both activities out of it.
		assertFalse(DemoApplication.activitys.contains(city) || DemoApplication.activitys.contains(street));
	}

	@Test
	public void changeAvatar() throws Exception {
		JsonObject me = user("13800001001");
		UserInfoActivity a = profile(me).get();
		click(a, R.id.relativeLayout1);
		// The avatar row asks for a crop through startActivityForResult; the request code and the
		// outputX extra are what the crop screen gets.
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(11086, crop.requestCode);
		assertEquals(500, crop.intent.getIntExtra("outputX", 0));
		File file = File.createTempFile("avatar", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jpeg(41));
		}
		// The reply copies what the crop screen returns: result true plus image_path to a real
		// 41-pixel JPEG. The upload then stores a URL in upic and shows that bitmap.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("result", true).putExtra("image_path", file.getPath()));
		waitFor(() -> "头像已修改".equals(toast()));
		assertTrue(field(me, "upic").startsWith("http://upload.example/"));
		waitFor(() -> shownWidth((ImageView) a.findViewById(R.id.imageView1)) == 41);
		// a picture that is gone: the upload fails, says so and closes its dialog
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("result", true).putExtra("image_path", file.getPath() + ".gone"));
		waitFor(() -> "更新头像失败".equals(toast()));
		// The progress dialog must be dismissed on failure too, not only after a successful
		// upload.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void showMyQrCard() throws Exception {
		JsonObject me = user("13800001101");
		UserInfoActivity info = profile(me).get();
		click(info, R.id.relativeLayout3);
		QRActivity qr = follow(info, QRActivity.class);
		// The QR bitmap arrives after the profile has loaded, so the test waits for a drawable
		// before reading it.
		waitFor(() -> ((ImageView) qr.findViewById(R.id.qr_img)).getDrawable() != null);
		assertEquals("用户1101", text(qr, R.id.name));
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_img)).getDrawable()).getBitmap();
		// The code's text is a JSON object, and only its uid is compared with the record.
		assertEquals(field(me, "uid"), new JSONObject(decode(code)).getString("uid"));
	}

	@Test
	public void scanQrCard() throws Exception {
		JsonObject other = user("13800001202");
		// 13800001202 only owns the card; the scan happens after 13800001201 has logged in.
		user("13800001201");
		MainActivity main = meTab().get();
		click(main, R.id.qr_layout);
		CaptureActivity scan = follow(main, CaptureActivity.class);
		Intent camera = shadowOf(scan).getNextStartedActivityForResult().intent;
		// CaptureActivity takes a photo through the camera action for a result, and the picture
		// comes back as the Bitmap in the data extra.
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// QRFactory builds the card from a phone, a uid and a size of 300 pixels; the scanner must
		// read the uid back out of it.
		Bitmap card = QRFactory.createQRCode("13800001202", field(other, "uid"), 300);
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", card));
		Intent details = next(scan);
		// A readable card leads straight to ContactDetailsActivity, carrying the uid in the uId
		// extra.
		assertEquals(field(other, "uid"), details.getStringExtra("uId"));
		ContactDetailsActivity d = start(ContactDetailsActivity.class, details);
		waitFor(() -> text(d, R.id.user_name).equals("用户1202"));
	}

	@Test
	public void platformWebPage() {
		JsonObject me = user("13800001301");
		MainActivity main = meTab().get();
		click(main, R.id.fmy_server_layout);
		WebViewAvtivity web = follow(main, WebViewAvtivity.class);
		assertEquals("示例平台服务", text(web, R.id.title));
		assertEquals("http://api.example/app/index.aspx",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// FmyServerActivity is started on its own; both of its rows open pages with their own
		// titles but the same URL, built from uid and the phone.
		FmyServerActivity fmy = start(FmyServerActivity.class);
		String url = "https://www.service-host.example/appindex.aspx?uid=" + field(me, "uid") + "&tel=13800001301";
		click(fmy, R.id.eya);
		Intent eya = next(fmy);
		click(fmy, R.id.today_car);
		Intent today = next(fmy);
		// Comparing two lists checks all four extras at once, and a failure prints them side by
		// side.
		assertEquals(List.of("千里眼", url, "今日发车", url), List.of(eya.getStringExtra("title"),
				eya.getStringExtra("url"), today.getStringExtra("title"), today.getStringExtra("url")));
	}

	@Test
	public void shopRowFollowsTheUserType() {
		JsonObject me = user("13800001401");
		ActivityController<MainActivity> c = meTab();
		MainActivity main = c.get();
		View tabs = main.findViewById(R.id.fragment_container);
		// With no usertype set, the shop row offers opening a shop and routes to IndexActivity.
		waitFor(() -> texts(tabs).contains("ID:13800001401"));
		assertTrue(texts(tabs).containsAll(List.of("我要开店", "申请开店")));
		click(main, R.id.server_layout);
		assertEquals(IndexActivity.class.getName(), next(main).getComponent().getClassName());
		// Each usertype is paired with the manager it must open; 师傅 and 司机 share SFIndexActivity.
		String[][] routes = { { "工厂", GCIndexActivity.class.getName() }, { "师傅", SFIndexActivity.class.getName() },
				{ "司机", SFIndexActivity.class.getName() } };
		for (String[] route : routes) {
			// Written under the same monitor that field() reads under.
			synchronized (server) {
				me.addProperty("usertype", route[0]);
			}
			// pause().resume() reloads the user; waiting on UserInfoUtil's stored type proves the
			// new value has arrived before the row is tapped.
			c.pause().resume();
			waitFor(() -> route[0].equals(UserInfoUtil.getUSER_TYPE(main)));
			assertTrue(texts(tabs).containsAll(List.of("我的店铺", "管理店铺")));
			click(main, R.id.server_layout);
			// The usertype is the assertion message, so a failure names the type that routed
			// wrongly.
			assertEquals(route[0], route[1], next(main).getComponent().getClassName());
		}
	}

	@Test
	public void emptyTextIsRefused() {
		JsonObject me = user("13800001501");
		UserInfoActivity a = profile(me).get();
		click(a, R.id.relativeLayout2);
		ChangeUserinfoActivity nick = start(ChangeUserinfoActivity.class, next(a));
		type(nick, R.id.et_change_userinfo, "");
		tap(nick, "保存");
		waitFor(() -> true);
		assertEquals("请输入您要修改的内容", toast());
		// An empty entry must keep the screen open, show the toast and leave the record's nickname
		// as it was.
		assertFalse(nick.isFinishing());
		assertEquals("用户1501", field(me, "nickname"));
	}

	@Test
	public void regionPickerLevelsAndBroadcast() {
		user("13800001601");
		// macau has an empty next and parent 0: a top-level region with no lower level.
		JsonObject macau = new JsonObject();
		macau.addProperty("number", "820000");
		macau.addProperty("name", "澳门特别行政区");
		macau.addProperty("next", "");
		macau.addProperty("parent", "0");
		server.table("regions").add(macau);
		// zhuhai is a copy re-parented under 440000; its empty next makes picking it end the chain
		// at the city level.
		JsonObject zhuhai = macau.deepCopy();
		zhuhai.addProperty("number", "440400");
		zhuhai.addProperty("name", "珠海市");
		zhuhai.addProperty("parent", "440000");
		server.table("regions").add(zhuhai);
		// The extra address value wl opens the picker without a current-address header.
		Intent wl = new Intent(RuntimeEnvironment.getApplication(), ProvinceListActivity.class).putExtra("address", "wl");
		// The shops' picker has no header row: the first row is the first province.
		ProvinceListActivity shops = start(ProvinceListActivity.class, wl);
		assertEquals("地址选择", text(shops, R.id.title_text));
		ListView list = (ListView) shops.findViewById(R.id.province_listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);
		// The first row's number comes back in the province extra of the intent that opens the
		// next level.
		assertEquals("110000", next(shops).getStringExtra("province"));
		// With the current address at the top, a tap on it picks nothing.
		Intent head = new Intent(RuntimeEnvironment.getApplication(), ProvinceListActivity.class).putExtra("address", "北京市");
		ProvinceListActivity picker = start(ProvinceListActivity.class, head);
		ListView rows = (ListView) picker.findViewById(R.id.province_listview);
		// More than one row means the header plus at least one loaded province.
		waitFor(() -> rows.getAdapter().getCount() > 1);
		rows.performItemClick(null, 0, 0);
		// A tap on the header starts nothing and leaves the picker open.
		assertNull(next(picker));
		assertFalse(picker.isFinishing());
		// A region with no lower level ends the pick with a broadcast of the names chosen so far.
		pick(picker, "澳门");
		assertNull(next(picker));
		// The broadcast carries only sheng because no lower level was picked.
		assertEquals(mapOf("sheng", "澳门特别行政区"), lastPick());
		ProvinceListActivity again = start(ProvinceListActivity.class, head);
		pick(again, "广东省");
		CityListActivity city = follow(again, CityListActivity.class);
		pick(city, "珠海市");
		assertNull(next(city));
		// The city screen finishes itself instead of opening a county list, and the broadcast
		// carries sheng and shi.
		assertTrue(city.isFinishing());
		assertEquals(mapOf("sheng", "广东省", "shi", "珠海市"), lastPick());
	}

	private static HashMap<String, String> mapOf(String... kv) {
		// Arguments come as key, value pairs; an odd count throws on kv[i + 1]. Map equality
		// compares entries, so this matches whatever Map type the extra comes back as.
		HashMap<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Object lastPick() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the newest broadcast counts; with none sent, get(-1) throws.
		Intent last = sent.get(sent.size() - 1);
		// The chosen names travel in the params serializable extra of an UPDATE_ADDRESS broadcast.
		assertEquals("UPDATE_ADDRESS", last.getAction());
		return last.getSerializableExtra("params");
	}

	@Test
	public void scanWithoutACardShowsAToast() throws Exception {
		user("13800001701");
		MainActivity main = meTab().get();
		click(main, R.id.qr_layout);
		Intent scanner = next(main);
		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(0xFFFFFFFF);
		// Two pictures that are not cards: a blank white square, and a real QR code made with an
		// empty uid.
		Bitmap notACard = QRFactory.createQRCode("13800001702", "", 200);
		for (Bitmap picture : new Bitmap[] { blank, notACard }) {
			// A fresh scanner is built for each picture from the same intent, because each one
			// finishes after a failed read.
			CaptureActivity scan = start(CaptureActivity.class, scanner);
			Intent camera = next(scan);
			shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
			assertEquals("未识别到二维码", toast());
			assertNull(next(scan));
			// A failed read shows the toast, opens no details screen and closes the scanner.
			assertTrue(scan.isFinishing());
		}
	}
}

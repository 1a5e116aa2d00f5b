/*
 * Drives the shop-creation forms and the logistics manager screens end to end under Robolectric
 * against the in-process `server`, checking both what the screens show and which rows land in its
 * tables. Each step taps a view, takes the Intent the screen just started with `next`, and opens
 * that target with `open` or `ctl`, so a tap must always come before the `next` that reads its
 * Intent. Commits are asynchronous, so tests wait for `isFinishing` before reading toasts or
 * tables. Some tests replace a server route so that its requests fail. Manager tests seed a shop
 * row directly through `wlShop` instead of filling in the form.
 */
package com.gallevo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.gallevo.client.activity.MainActivity;
import com.gallevo.client.shop.create.IndexActivity;
import com.gallevo.client.shop.manager.GCIndexActivity;
import com.gallevo.client.shop.manager.SFIndexActivity;
import com.gallevo.client.shop.manager.WLIndexActivity;
import com.gallevo.client.shop.manager.WLInfoEditActivity;
import com.gallevo.client.shop.manager.WLLineInfoActivity;
import com.gallevo.client.shop.manager.WLLineManagerActivity;
import com.gallevo.client.widget.CropImage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import server.AppServer;

/** Creating a shop, and the logistics shop manager. */
public class ShopWLTest extends AppTest {

	/**
	 * Before any shop exists, the Me tab's shop row leads to IndexActivity. Once the commit
	 * succeeds, the same row leads to WLIndexActivity instead, which the last assertion checks.
	 */
	@Test
	public void createLogisticsShopFromMeTab() throws Exception {
		JsonObject user = login("13800002901");
		Intent route = meTab("13800002901");
		assertEquals(IndexActivity.class.getName(), route.getComponent().getClassName());
		Activity index = open(route);
		click(index, R.id.wl_layout);
		Activity wl = open(next(index));
		// The form fills the phone field from the logged-in user's info, so waiting for it means
		// that info has arrived; a submit made before that is refused with 正在获取数据... (see the
		// failing-route part of the third test).
		waitFor(() -> text(wl, R.id.value4).equals("13800002901"));
		click(wl, R.id.layout5);
		pick(wl, "广东省", "广州市", "天河区");
		waitFor(() -> text(wl, R.id.value5).equals("广东省广州市天河区"));
		crop(wl, R.id.img1, jpeg());
		crop(wl, R.id.img2, jpeg());
		// The name is typed with surrounding spaces but stored as "顺达物流" in the assertion below,
		// so the form trims it before submitting.
		type(wl, R.id.value1, " 顺达物流 ");
		type(wl, R.id.value9, "2010年");
		type(wl, R.id.value10, "100万");
		type(wl, R.id.value11, "广州-成都");
		type(wl, R.id.value12, "家具专线");
		click(wl, R.id.commit);
		// The form finishes only after the uploads and the submit have succeeded, so the table can
		// be read safely after this wait.
		waitFor(wl::isFinishing);
		assertEquals("已提交", toast());
		JsonObject shop = server.find("wl_shops", "uid", user.get("uid").getAsString());
		// sheng, shi and xian come from the three levels walked by the picker, and phone comes
		// from the user's info rather than from typing.
		assertEquals("顺达物流|13800002901|广东省|广州市|天河区|2010年|100万|广州-成都|家具专线",
				String.join("|", values(shop, "name", "phone", "sheng", "shi", "xian", "clsj", "zczj", "zyxl", "jianjie")));
		assertTrue(shop.get("img1").getAsString().startsWith("http://"));
		assertTrue(shop.get("img2").getAsString().startsWith("http://"));
		// Each crop sends a different temporary file, and the two URLs must differ, so the slots
		// are uploaded separately and not merged.
		assertNotEquals(shop.get("img1"), shop.get("img2"));
		assertEquals("物流", user.get("usertype").getAsString());
		assertEquals(WLIndexActivity.class.getName(), meTab("13800002901").getComponent().getClassName());
	}

	@Test
	public void factoryAndMasterShopsRouteToTheirManagers() throws Exception {
		// 工厂: no pictures, nothing uploaded
		JsonObject gcUser = login("13800002902");
		Activity gc = form(R.id.gc_layout);
		waitFor(() -> text(gc, R.id.value4).equals("13800002902"));
		type(gc, R.id.value1, "美家工厂");
		// With only the name filled, the factory form answers 请完善资料后再提交 (see the third test), so
		// these four fields are needed as well.
		for (int id : new int[] { R.id.value9, R.id.value10, R.id.value11, R.id.value12 }) {
			type(gc, id, "有");
		}
		click(gc, R.id.commit);
		waitFor(gc::isFinishing);
		JsonObject shop = server.find("gc_shops", "uid", gcUser.get("uid").getAsString());
		// Joining with "|" gives "美家工厂||", which shows that both picture fields are stored as
		// empty strings; a missing key would make getAsString fail instead.
		assertEquals("美家工厂||", shop.get("name").getAsString() + "|" + shop.get("img1").getAsString() + "|"
				+ shop.get("img2").getAsString());
		assertEquals(GCIndexActivity.class.getName(), meTab("13800002902").getComponent().getClassName());

		// 师傅: the second picture only
		JsonObject sfUser = login("13800002903");
		Activity sf = form(R.id.sf_layout);
		// The master form shows the phone in value2 rather than value4.
		waitFor(() -> text(sf, R.id.value2).equals("13800002903"));
		crop(sf, R.id.img2, jpeg());
		type(sf, R.id.value1, "李师傅");
		click(sf, R.id.commit);
		waitFor(sf::isFinishing);
		assertEquals("已提交", toast());
		// The master's record goes to sf_signs, where the img2 slot becomes sfz2 and the untouched
		// img1 slot leaves sfz1 empty.
		JsonObject sign = server.find("sf_signs", "uid", sfUser.get("uid").getAsString());
		assertEquals("", sign.get("sfz1").getAsString());
		assertTrue(sign.get("sfz2").getAsString().startsWith("http://"));
		assertEquals(SFIndexActivity.class.getName(), meTab("13800002903").getComponent().getClassName());
	}

	@Test
	public void createFormsRefuseMistakesAndFailedUpload() throws Exception {
		JsonObject user = login("13800002904");
		Activity wl = form(R.id.wl_layout);
		// An empty logistics form is refused first by the name check, before any other field is
		// looked at.
		click(wl, R.id.commit);
		assertEquals("请填写物流名称", toast());
		Activity gc = form(R.id.gc_layout);
		type(gc, R.id.value1, "美家工厂");
		click(gc, R.id.commit);
		assertEquals("请完善资料后再提交", toast());
		Activity sf = form(R.id.sf_layout);
		waitFor(() -> text(sf, R.id.value2).equals("13800002904"));
		click(sf, R.id.commit);
		assertEquals("请完善资料后再提交", toast());
		// a picture that can't be read: the upload answers "-1" and no shop is made
		crop(sf, R.id.img1, new File(System.getProperty("java.io.tmpdir"), "gone-2904.jpg").getPath());
		type(sf, R.id.value1, "李师傅");
		click(sf, R.id.commit);
		waitFor(() -> "图片上传失败,请重试".equals(toast()));
		assertNull(server.find("sf_shops", "uid", user.get("uid").getAsString()));
		// A failed upload leaves the user's usertype empty, so no shop type was assigned.
		assertEquals("", user.get("usertype").getAsString());
		// the user's info has not come: a picked region and a submit are refused, nothing crashes
		server.routes.put("getUserInfoByLoginName", r -> {
			throw new AppServer.Fail("网络错误");
		});
		for (int row : new int[] { R.id.wl_layout, R.id.gc_layout, R.id.sf_layout }) {
			Activity a = form(row);
			click(a, R.id.layout5);
			pick(a, "广东省", "广州市", "天河区");
			// The three forms have different fields, so only those present on the current form are
			// typed.
			for (int id : new int[] { R.id.value1, R.id.value9, R.id.value10, R.id.value11, R.id.value12 }) {
				if (a.findViewById(id) != null) {
					type(a, id, "有");
				}
			}
			click(a, R.id.commit);
			// Each form gives the same waiting message however many fields are filled, because the
			// missing user info is checked first.
			assertEquals("正在获取数据...", toast());
		}
		assertEquals("", user.get("usertype").getAsString());
	}

	@Test
	public void logisticsManager() throws Exception {
		String uid = wlShop("13800003001");
		ActivityController<WLIndexActivity> indexCtl = Robolectric.buildActivity(WLIndexActivity.class).setup();
		WLIndexActivity index = indexCtl.get();
		// The lines icon shows zxwl_gay while the shop has no lines; after a line is added and the
		// index resumes, it switches to zxwl.
		waitFor(() -> icon(index) == R.drawable.zxwl_gay);

		// info: view, edit
		click(index, R.id.psaz);
		Activity info = open(next(index));
		waitFor(() -> text(info, R.id.gc_city).equals("广东省广州市天河区"));
		assertEquals("顺达物流", text(info, R.id.gc_name));
		click(info, R.id.textView1);
		Activity edit = open(next(info));
		waitFor(() -> text(edit, R.id.gc_name).equals("顺达物流"));
		type(edit, R.id.gc_name, "顺达物流公司");
		type(edit, R.id.gc_phone, "020-88886666");
		type(edit, R.id.gc_jieshao, "家具专线 准时到");
		click(edit, R.id.textView1);
		waitFor(edit::isFinishing);
		assertEquals("信息已提交", toast());
		JsonObject shop = server.find("wl_shops", "uid", uid);
		// shi stays 广州市 because the edit changed only the name, phone and introduction.
		assertEquals("顺达物流公司|020-88886666|家具专线 准时到|广州市",
				String.join("|", values(shop, "name", "phone", "jianjie", "shi")));

		// certification: the licence picture is uploaded at once
		click(index, R.id.jjwx);
		Activity sign = open(next(index));
		waitFor(() -> text(sign, R.id.textView3).equals("未提交审核"));
		crop(sign, R.id.img1, jpeg());
		// The status moves from 未提交审核 to 审核中 as soon as the crop result comes back, with no
		// separate submit, and wl_signs receives the licence URL under yyzz.
		waitFor(() -> text(sign, R.id.textView3).equals("审核中"));
		assertTrue(server.find("wl_signs", "uid", uid).get("yyzz").getAsString().startsWith("http://"));

		// lines: add (the transport mode from LDialog2), list, view, edit, delete
		click(index, R.id.zxwl);
		// The controller is kept so the list can later be paused and resumed, which makes it
		// reload.
		ActivityController<Activity> listCtl = ctl(next(index));
		Activity lines = listCtl.get();
		ListView list = (ListView) lines.findViewById(R.id.pRefreshListView1);
		// textView2 is visible while the shop has no lines, both here and again after the delete.
		waitFor(() -> lines.findViewById(R.id.textView2).getVisibility() == View.VISIBLE);
		click(lines, R.id.textView1);
		Activity add = open(next(lines));
		// The textView1 region becomes the daozhan* fields and the textView8 region the fahuo*
		// fields, as the stored line below shows.
		click(add, R.id.textView1);
		pick(add, "四川省", "成都市", "武侯区");
		click(add, R.id.textView8);
		pick(add, "广东省", "广州市", "天河区");
		waitFor(() -> text(add, R.id.textView8).equals("广东省广州市天河区"));
		assertEquals("四川省成都市武侯区", text(add, R.id.textView1));
		// The two arrays pair by index: textView4 and textView6 hold daozhan's street and phone,
		// textView10 and textView12 hold fahuo's, textView16 holds tianshu, and textView18 to
		// textView24 hold qinghuo, zhognhuo, boli and dalishi.
		int[] ids = { R.id.textView4, R.id.textView6, R.id.textView10, R.id.textView12, R.id.textView16,
				R.id.textView18, R.id.textView20, R.id.textView22, R.id.textView24 };
		String[] typed = { "武侯大道1号", "028-1111", "天河路2号", "020-2222", "3", "80", "150", "200", "300" };
		for (int i = 0; i < ids.length; i++) {
			type(add, ids[i], typed[i]);
		}
		click(add, R.id.ysfs);
		// The qiyun button in the transport dialog writes 汽运 into textView14, which is stored as
		// ysfs.
		ShadowDialog.getLatestDialog().findViewById(R.id.qiyun).performClick();
		assertEquals("汽运", text(add, R.id.textView14));
		click(add, R.id.commit);
		waitFor(add::isFinishing);
		assertEquals("新的专线已添加", toast());
		JsonObject line = server.find("wl_lines", "uid", uid);
		assertEquals("广东省|广州市|天河区|天河路2号|020-2222|四川省|成都市|武侯区|武侯大道1号|028-1111|80|150|200|300|汽运|3",
				String.join("|", values(line, "fahuosheng", "fahuoshi", "fahuoxian", "fahuoxxdz", "fahuodh",
						"daozhansheng", "daozhanshi", "daozhanxian", "daozhanxxdz", "daozhandh", "qinghuo", "zhognhuo",
						"boli", "dalishi", "ysfs", "tianshu")));
		// The list does not show the new line until a pause and resume make it reload.
		listCtl.pause().resume();
		waitFor(() -> rows(list) == 1);
		View row = shown(list, 1);
		// The row reads sending → arriving, then the mode and the days as "汽运  3天到", with two
		// spaces.
		assertTrue(texts(row).containsAll(Arrays.asList("广东省广州市天河区 → 四川省成都市武侯区", "汽运  3天到")));
		// Position 1 is the first line, after the list's header row.
		list.performItemClick(row, 1, 0);
		Activity view = open(next(lines));
		waitFor(() -> text(view, R.id.textView16).equals("3天到"));
		assertEquals("四川省成都市武侯区|武侯大道1号|广东省广州市天河区|汽运|80", text(view, R.id.textView1) + "|"
				+ text(view, R.id.textView4) + "|" + text(view, R.id.textView8) + "|" + text(view, R.id.textView14)
				+ "|" + text(view, R.id.textView18));

		// edit: the days come back as "3", so an unchanged edit keeps "3"
		row.findViewById(R.id.textView6).performClick();
		Activity change = open(next(lines));
		waitFor(() -> text(change, R.id.textView14).equals("汽运"));
		assertEquals("3", text(change, R.id.textView16));
		type(change, R.id.textView18, "90");
		click(change, R.id.commit);
		waitFor(change::isFinishing);
		assertEquals("专线信息已修改", toast());
		// This reads the object found before the edit, so it relies on the server updating that
		// row in place.
		assertEquals("90|3", line.get("qinghuo").getAsString() + "|" + line.get("tianshu").getAsString());
		indexCtl.pause().resume();
		waitFor(() -> icon(index) == R.drawable.zxwl);

		listCtl.pause().resume();
		waitFor(() -> texts(shown(list, 1)).toString().contains("轻货:90"));
		shown(list, 1).findViewById(R.id.textView5).performClick();
		// Delete asks for confirmation first, and the row is removed only through the dialog's yes
		// button.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要删除该专线吗?"));
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		waitFor(() -> lines.findViewById(R.id.textView2).getVisibility() == View.VISIBLE);
		assertNull(server.find("wl_lines", "uid", uid));
	}

	/**
	 * Twelve lines are seeded and a page holds 10: the first load shows 10, loading more adds 2 to
	 * make 12, and a pull or a resume reloads page 1, back to 10.
	 */
	@Test
	public void lineListPagesAndReloadsFromPageOne() throws Exception {
		String uid = wlShop("13800003002");
		for (int i = 1; i <= 12; i++) {
			JsonObject line = new JsonObject();
			line.addProperty("id", server.nextId());
			line.addProperty("uid", uid);
			line.addProperty("daozhansheng", "城市" + i);
			server.table("wl_lines").add(line);
		}
		ActivityController<WLLineManagerActivity> ctl = Robolectric.buildActivity(WLLineManagerActivity.class).setup();
		ListView list = (ListView) ctl.get().findViewById(R.id.pRefreshListView1);
		waitFor(() -> rows(list) == 10);
		loadMore(list);
		waitFor(() -> rows(list) == 12);
		pull(list);
		waitFor(() -> rows(list) == 10);
		loadMore(list);
		waitFor(() -> rows(list) == 12);
		// back from a line's screen: page 1 again, not page 2 appended once more
		ctl.pause().resume();
		waitFor(() -> rows(list) == 10);
	}

	@Test
	public void managerFormsRefuseMistakesAndUnknownLine() throws Exception {
		String uid = wlShop("13800003003");
		Activity lines = start(WLLineManagerActivity.class);
		click(lines, R.id.textView1);
		Activity add = open(next(lines));
		type(add, R.id.textView10, "天河路2号");
		click(add, R.id.commit);
		// The sending address is checked first; typing its street in textView10 is not enough
		// without a picked region.
		assertEquals("请选择发货方地址信息", toast());
		Activity edit = start(WLInfoEditActivity.class);
		waitFor(() -> text(edit, R.id.gc_time).equals("2010年"));
		// A field holding only a space counts as empty, so the form is refused and clsj stays
		// unchanged on the server.
		type(edit, R.id.gc_time, " ");
		click(edit, R.id.textView1);
		assertEquals("请完善资料后再提交", toast());
		assertEquals("2010年", server.find("wl_shops", "uid", uid).get("clsj").getAsString());
		// The table is empty, so id 999999 matches no line and the screen shows 线路不存在.
		start(WLLineInfoActivity.class, new Intent(lines, WLLineInfoActivity.class).putExtra("lineid", "999999"));
		waitFor(() -> "线路不存在".equals(toast()));
		assertTrue(server.table("wl_lines").isEmpty());
		// the shop's info has not come: a submit is refused, a picked region is taken
		server.routes.put("getWLInfo", r -> {
			throw new AppServer.Fail("网络错误");
		});
		Activity blank = start(WLInfoEditActivity.class);
		waitFor(() -> "网络错误".equals(toast()));
		for (int id : new int[] { R.id.gc_name, R.id.gc_phone, R.id.gc_boos_name, R.id.gc_boos_phone, R.id.gc_time,
				R.id.gc_money, R.id.gc_zhucanjiaju, R.id.gc_address, R.id.gc_jieshao }) {
			type(blank, id, "有");
		}
		click(blank, R.id.textView1);
		assertEquals("正在获取数据...", toast());
		click(blank, R.id.layout5);
		pick(blank, "广东省", "广州市", "天河区");
		assertEquals("广东省广州市天河区", text(blank, R.id.gc_city));
		assertEquals("2010年", server.find("wl_shops", "uid", uid).get("clsj").getAsString());
	}

	// ---- helpers ----

	/** The Me tab of a fresh main screen once the user's info is in; the Intent its shop row starts. */
	private Intent meTab(String phone) {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_user);
		waitFor(() -> text(main, R.id.user_id).equals("ID:" + phone));
		click(main, R.id.server_layout);
		return next(main);
	}

	/** The shop form IndexActivity opens on a tap of its row. */
	private static Activity form(int row) {
		Activity index = start(IndexActivity.class);
		click(index, row);
		return open(next(index));
	}

	/**
	 * Loads the target class named in the Intent and builds it with that Intent, so its extras
	 * reach the screen, then moves it through setup. An unknown class fails the test.
	 */
	@SuppressWarnings("unchecked")
	private static ActivityController<Activity> ctl(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()),
					intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The controller is discarded; use ctl when the screen will later need a pause and resume.
	 */
	private static Activity open(Intent intent) {
		return ctl(intent).get();
	}

	/** A logistics shop owner, logged in. */
	private String wlShop(String phone) {
		JsonObject user = login(phone);
		user.addProperty("usertype", "物流");
		JsonObject shop = new JsonObject();
		String[] kv = { "uid", user.get("uid").getAsString(), "name", "顺达物流", "phone", phone, "bossname", "王老板",
				"sheng", "广东省", "shi", "广州市", "xian", "天河区", "xxdz", "天河路1号", "clsj", "2010年", "zczj", "100万",
				"zyxl", "广州-成都", "jianjie", "家具专线", "img1", "", "img2", "" };
		for (int i = 0; i < kv.length; i += 2) {
			shop.addProperty(kv[i], kv[i + 1]);
		}
		server.table("wl_shops").add(shop);
		return kv[1];
	}

	/**
	 * Returns the resource id the icon's drawable was built from, as recorded by Robolectric's
	 * shadow.
	 */
	private static int icon(Activity index) {
		ImageView v = (ImageView) index.findViewById(R.id.server1);
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Header views are excluded from the count, so 11 adapter entries with one header give 10
	 * rows.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** The list laid out on screen; the row shown at that position. */
	private static View shown(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Walks the region picker the screen just opened, tapping the named province, city, county. */
	private static void pick(Activity from, String... names) {
		Intent intent = next(from);
		assertEquals("wl", intent.getStringExtra("address"));
		for (int n = 0; n < names.length; n++) {
			Activity picker = open(intent);
			ListView list = (ListView) picker.findViewById(R.id.province_listview);
			String name = names[n];
			// The picker's list may fill asynchronously, so this waits until the name appears
			// before clicking it.
			waitFor(() -> row(list, name) >= 0);
			int row = row(list, name);
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			if (n < names.length - 1) {
				intent = next(picker);
			}
		}
		waitFor(() -> true);
	}

	/**
	 * Returns -1 when no row's texts contain the name.
	 */
	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the picture slot and answers the crop screen with the file. */
	private static void crop(Activity a, int slot, String path) {
		click(a, slot);
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("result", true).putExtra("image_path", path));
	}

	/** A small real JPEG file. */
	private static String jpeg() throws Exception {
		File f = File.createTempFile("pic", ".jpg");
		f.deleteOnExit();
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getPath();
	}

	/**
	 * A missing key makes get return null, so getAsString fails instead of producing a blank
	 * value.
	 */
	private static String[] values(JsonObject o, String... keys) {
		String[] out = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			out[i] = o.get(keys[i]).getAsString();
		}
		return out;
	}
}

/*
 * Robolectric tests for the shop managers reached from the Me tab: one full flow for the 工厂 user
 * type and one for 师傅/司机, plus rule tests covering the forms' validation, list paging, resume
 * reloads and failed requests. Each test seeds a shop record with owner() and moves between
 * screens with go(). go() builds each activity from the intent the previous screen recorded and
 * keeps its controller in shown, so that resume() can later replay a return to that screen.
 * Picture inputs are answered by crop() with a real temporary JPEG, so uploads pass through the
 * test server and the records end up holding http URLs. Server routes are swapped in place to fail
 * or to record requests, and are put back when later steps need them.
 */
package com.gallevo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevo.client.activity.MainActivity;
import com.gallevo.client.picture.entity.ImageBean;
import com.gallevo.client.picture.tools.Config;
import com.gallevo.client.picture.widget.PhotoGallery;
import com.gallevo.client.picture.widget.PicSelectActivity;
import com.gallevo.client.shop.manager.AddOrEditAZOrWXActivity;
import com.gallevo.client.shop.manager.AddorEditPSActivity;
import com.gallevo.client.shop.manager.GCCPAddActivity;
import com.gallevo.client.shop.manager.GCCPListActivity;
import com.gallevo.client.shop.manager.GCIndexActivity;
import com.gallevo.client.shop.manager.GCInfoActivity;
import com.gallevo.client.shop.manager.GCInfoEditActivity;
import com.gallevo.client.shop.manager.GCSignActivity;
import com.gallevo.client.shop.manager.SFAZActivity;
import com.gallevo.client.shop.manager.SFAZEditActivity;
import com.gallevo.client.shop.manager.SFAZListActivity;
import com.gallevo.client.shop.manager.SFIndexActivity;
import com.gallevo.client.shop.manager.SFInfoActivity;
import com.gallevo.client.shop.manager.SFInfoEditActivity;
import com.gallevo.client.shop.manager.SFPSActivity;
import com.gallevo.client.shop.manager.SFServerListActivity;
import com.gallevo.client.shop.manager.SFSignActivity;
import com.gallevo.client.shop.manager.SFWXActivity;
import com.gallevo.client.shop.manager.SFWXEditActivity;
import com.gallevo.client.shop.manager.SFWXListActivity;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.CropImage;
import com.gallevo.client.widget.P2RefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import server.AppServer;

/** 工厂管理 and 师傅/司机管理, reached from the Me tab; their form checks, paging and past faults. */
public class ShopGCSFTest extends AppTest {

	/**
	 * Controllers of every screen built by go() or fromMeTab(), in build order; resume() searches
	 * it, so it does nothing for a screen made with start().
	 */
	private final List<ActivityController<?>> shown = new ArrayList<ActivityController<?>>();

	@Test
	public void factoryManager() throws Exception {
		// owner() gives the user the 工厂 type and adds a gc_shops row with the same uid, so the Me
		// tab routes to GCIndexActivity.
		JsonObject shop = owner("13900031001", "工厂", "gc_shops", "name", "佳木家具厂", "phone", "0571-8801",
				"bossname", "王木", "bosstel", "13900031001", "clsj", "2010", "zczj", "500万", "zycp", "实木家具",
				"jianjie", "老厂");
		Activity index = fromMeTab(GCIndexActivity.class);

		// View ids are reused across these screens, so every tap is followed by go(), which checks
		// the class that was actually opened.
		click(index, R.id.psaz);
		GCInfoActivity info = go(index, GCInfoActivity.class);
		waitFor(() -> text(info, R.id.gc_boos_name).equals("王木"));
		click(info, R.id.textView1);
		GCInfoEditActivity edit = go(info, GCInfoEditActivity.class);
		waitFor(() -> text(edit, R.id.gc_jieshao).equals("老厂"));
		type(edit, R.id.gc_jieshao, "三十年老厂");
		click(edit, R.id.textView2);
		waitFor(edit::isFinishing);
		assertEquals("信息已提交", toast());
		// Only a pause and resume makes the info screen reload and show the edited jianjie.
		resume(info);
		waitFor(() -> text(info, R.id.gc_jieshao).equals("三十年老厂"));

		click(index, R.id.jjwx);
		GCSignActivity sign = go(index, GCSignActivity.class);
		waitFor(() -> text(sign, R.id.textView3).equals("未提交审核"));
		// Both certification pictures are cropped before submitting; the gc_signs row is then
		// polled until yyzz and tx both hold uploaded URLs.
		crop(sign, R.id.img1);
		crop(sign, R.id.img2);
		click(sign, R.id.textView4);
		JsonObject signs = server.find("gc_signs", "uid", shop.get("uid").getAsString());
		waitFor(() -> signs.get("yyzz").getAsString().startsWith("http://") && signs.get("tx").getAsString().startsWith("http://"));

		click(index, R.id.zxwl);
		GCCPListActivity list = go(index, GCCPListActivity.class);
		// An empty product list shows textView2.
		waitFor(() -> visible(list, R.id.textView2));
		click(list, R.id.textView1);
		GCCPAddActivity add = go(list, GCCPAddActivity.class);
		type(add, R.id.textView1, "沙发");
		type(add, R.id.textView2, "真皮沙发");
		type(add, R.id.textView34, "SF-01");
		type(add, R.id.textView5, "3200");
		crop(add, R.id.sf_az_img);
		AdapterView<?> grid = add.findViewById(R.id.noScrollGridView1);
		// Tapping cell 0 opens PicSelectActivity for a result, and two images are sent back in the
		// images extra.
		cell(grid, 0).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(PicSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
		ArrayList<ImageBean> images = new ArrayList<ImageBean>();
		images.add(new ImageBean(jpeg()));
		images.add(new ImageBean(jpeg()));
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("images", images));
		// Two chosen pictures give three cells in the grid.
		assertEquals(3, grid.getAdapter().getCount());
		cell(grid, 1).performClick();
		Intent gallery = next(add);
		assertEquals(PhotoGallery.class.getName(), gallery.getComponent().getClassName());
		assertEquals(1, gallery.getIntExtra("s_position", -1));
		assertEquals("file://" + images.get(1).path, gallery.getStringArrayListExtra("images").get(1));
		click(add, R.id.commit);
		waitFor(add::isFinishing);
		JsonObject cp = server.table("gc_products").get(0);
		assertEquals("真皮沙发", cp.get("name").getAsString());
		// The cover URL is kept so the edit below can prove it is carried over unchanged.
		String cover = cp.getAsJsonArray("imgurl").get(0).getAsString();
		assertTrue(cover.startsWith("http://"));

		resume(list);
		waitFor(() -> rows(list) == 1);
		// a new form starts with all 9 picture slots free, not the last form's 7
		click(list, R.id.textView1);
		go(list, GCCPAddActivity.class);
		// Config.limit is a static field, so its value would carry over from the last form unless
		// the new form resets it.
		assertEquals(9, Config.limit);
		// textView6 in a row opens that product in the same add form.
		row(list, 0).findViewById(R.id.textView6).performClick();
		GCCPAddActivity change = go(list, GCCPAddActivity.class);
		assertEquals("真皮沙发", text(change, R.id.textView2));
		type(change, R.id.textView5, "2999");
		click(change, R.id.commit);
		waitFor(change::isFinishing);
		assertEquals("2999", cp.get("price").getAsString());
		// Only the price was changed and no new picture was picked, so the first imgurl entry must
		// still be the old cover.
		assertEquals(cover, cp.getAsJsonArray("imgurl").get(0).getAsString());

		resume(list);
		waitFor(() -> rows(list) == 1);
		// textView5 in a row deletes it; yes() confirms in the dialog, after which the empty state
		// shows and the table is empty.
		row(list, 0).findViewById(R.id.textView5).performClick();
		yes();
		waitFor(() -> visible(list, R.id.textView2));
		assertTrue(server.table("gc_products").isEmpty());
	}

	@Test
	public void masterManager() throws Exception {
		JsonObject shop = owner("13900032001", "师傅", "sf_shops", "name", "李师傅", "sheng", "浙江省", "shi", "杭州市",
				"xian", "西湖区", "xxdz", "文三路1号");
		String uid = shop.get("uid").getAsString();
		Activity index = fromMeTab(SFIndexActivity.class);
		// With nothing set up yet, both service icons show the ps_gay and az_gay drawables.
		waitFor(() -> icon(index, R.id.server1) == R.drawable.ps_gay && icon(index, R.id.server2) == R.drawable.az_gay);

		click(index, R.id.qly);
		SFInfoActivity info = go(index, SFInfoActivity.class);
		// On the SF info screen gc_boos_name shows sheng, shi and xian joined, and the edit screen
		// shows xxdz in gc_boos_phone.
		waitFor(() -> text(info, R.id.gc_boos_name).equals("浙江省杭州市西湖区"));
		click(info, R.id.textView1);
		SFInfoEditActivity edit = go(info, SFInfoEditActivity.class);
		waitFor(() -> text(edit, R.id.gc_boos_phone).equals("文三路1号"));
		type(edit, R.id.gc_name, "李师傅家装");
		click(edit, R.id.textView1);
		waitFor(edit::isFinishing);
		assertEquals("李师傅家装", shop.get("name").getAsString());

		click(index, R.id.jcfh);
		SFSignActivity sign = go(index, SFSignActivity.class);
		waitFor(() -> text(sign, R.id.textView3).equals("未提交审核"));
		crop(sign, R.id.img1);
		// A single cropped picture is uploaded on its own with its own toast, and sfz1 is stored
		// in the sf_signs row.
		waitFor(() -> "手持身份证照片更新OK".equals(toast()));
		assertTrue(server.find("sf_signs", "uid", uid).get("sfz1").getAsString().startsWith("http://"));

		click(index, R.id.zxwl);
		SFPSActivity cars = go(index, SFPSActivity.class);
		waitFor(() -> visible(cars, R.id.textView2));
		click(cars, R.id.add);
		AddorEditPSActivity car = go(cars, AddorEditPSActivity.class);
		type(car, R.id.car_number, "浙A12345");
		click(car, R.id.car_type);
		// car_type opens a dialog, and its mianbaoche view sets the type text.
		ShadowDialog.getLatestDialog().findViewById(R.id.mianbaoche).performClick();
		assertEquals("面包车", text(car, R.id.car_type));
		type(car, R.id.zaizhong, "2");
		type(car, R.id.car_lenght, "4.2");
		type(car, R.id.lifang, "8");
		crop(car, R.id.icon);
		crop(car, R.id.icon2);
		click(car, R.id.textView1);
		waitFor(car::isFinishing);
		assertEquals("新车辆添加成功", toast());
		JsonObject row = server.table("sf_cars").get(0);
		assertEquals("面包车", row.get("cartype").getAsString());
		// carimg is kept to check that the edit leaves it unchanged.
		String carimg = row.get("carimg").getAsString();
		assertTrue(carimg.startsWith("http://"));
		resume(cars);
		waitFor(() -> rows(cars) == 1);
		row(cars, 0).findViewById(R.id.textView6).performClick();
		AddorEditPSActivity carEdit = go(cars, AddorEditPSActivity.class);
		type(carEdit, R.id.lifang, "9");
		List<String> sent = new ArrayList<String>();
		AppServer.Handler updateCar = server.routes.get("updateCar");
		// Wraps updateCar to record the carimg and xszimg params, then hands the request to the
		// saved handler so the row is still updated.
		server.routes.put("updateCar", r -> {
			sent.add(r.get("carimg") + "|" + r.get("xszimg"));
			return updateCar.handle(r);
		});
		click(carEdit, R.id.textView1);
		waitFor(carEdit::isFinishing);
		// 修改后的提示不是"新车辆添加成功"；没有重选的照片保留原图（发送空串，不是上传失败的 "-1"）
		assertEquals("车辆信息修改成功", toast());
		assertEquals("[|]", sent.toString());
		// lifang is saved as cubage, and carimg keeps the picture from the add.
		assertEquals("9", row.get("cubage").getAsString());
		assertEquals(carimg, row.get("carimg").getAsString());
		resume(cars);
		waitFor(() -> rows(cars) == 1);
		row(cars, 0).findViewById(R.id.textView5).performClick();
		yes();
		// Deleting the only car must both empty sf_cars and bring back the empty-state view.
		waitFor(() -> server.table("sf_cars").isEmpty() && visible(cars, R.id.textView2));

		click(index, R.id.psaz);
		SFAZListActivity azList = go(index, SFAZListActivity.class);
		waitFor(() -> visible(azList, R.id.textView2));
		click(azList, R.id.textView1);
		AddOrEditAZOrWXActivity az = go(azList, AddOrEditAZOrWXActivity.class);
		assertEquals("新增安装", text(az, R.id.add_list_friends));
		// The install form fills its five fields through the same ids as the car form.
		entry(az, "衣柜安装", "家具", "件", "150", "上门安装");
		crop(az, R.id.icon);
		click(az, R.id.textView1);
		waitFor(az::isFinishing);
		JsonObject entry = server.table("sf_az").get(0);
		String anli = entry.get("anli").getAsString();
		resume(azList);
		waitFor(() -> rows(azList) == 1);
		ListView lv = azList.findViewById(R.id.pRefreshListView1);
		// Position 1 is the first row after the list's header; tapping it opens the entry for
		// editing.
		lv.performItemClick(null, 1, 0);
		AddOrEditAZOrWXActivity azEdit = go(azList, AddOrEditAZOrWXActivity.class);
		assertEquals("编辑", text(azEdit, R.id.add_list_friends));
		type(azEdit, R.id.car_lenght, "180");
		click(azEdit, R.id.textView1);
		waitFor(azEdit::isFinishing);
		// car_lenght holds jiage, and anli keeps the case picture from the add because none was
		// cropped again.
		assertEquals("180", entry.get("jiage").getAsString());
		assertEquals(anli, entry.get("anli").getAsString());
		resume(azList);
		waitFor(() -> rows(azList) == 1);
		// A long press on the row asks to delete it.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		yes();
		waitFor(() -> "已删除".equals(toast()) && visible(azList, R.id.textView2));
		assertTrue(server.table("sf_az").isEmpty());

		// 服务列表：安装类型尚未设置时自动进入编辑页；维修类型从"编辑"进入
		SFServerListActivity services = start(SFServerListActivity.class);
		click(services, R.id.textView2);
		// SFAZActivity opens SFAZEditActivity by itself because no install type is set yet, so
		// go() finds it started with no tap.
		SFAZActivity azTypes = go(services, SFAZActivity.class);
		SFAZEditActivity azTypesEdit = go(azTypes, SFAZEditActivity.class);
		AdapterView<?> grid = azTypesEdit.findViewById(R.id.noScrollGridView1);
		cell(grid, 0).performClick();
		crop(azTypesEdit, R.id.sf_az_img);
		click(azTypesEdit, R.id.commit);
		waitFor(azTypesEdit::isFinishing);
		// Grid cell 0 selects 家具安装 on this screen, and cell 2 selects 水电维修 on the repair one.
		assertEquals("家具安装", shop.get("anzhuang").getAsString());
		click(services, R.id.textView3);
		SFWXActivity wxTypes = go(services, SFWXActivity.class);
		click(wxTypes, R.id.textView3);
		SFWXEditActivity wxTypesEdit = go(wxTypes, SFWXEditActivity.class);
		cell(wxTypesEdit.findViewById(R.id.noScrollGridView1), 2).performClick();
		crop(wxTypesEdit, R.id.sf_az_img);
		click(wxTypesEdit, R.id.commit);
		waitFor(wxTypesEdit::isFinishing);
		assertEquals("水电维修", shop.get("weixiu").getAsString());
		// The repair screen's cropped picture is uploaded into wximgs.
		assertTrue(shop.getAsJsonArray("wximgs").get(0).getAsString().startsWith("http://"));
	}

	/** The forms' own checks (one harmless mistake each), an unknown shop, product paging and resume. */
	@Test
	public void factoryRules() throws Exception {
		login("13900031002");
		start(GCInfoActivity.class);
		// A user with no gc_shops row is told 店铺不存在.
		waitFor(() -> "店铺不存在".equals(toast()));

		JsonObject shop = owner("13900031003", "工厂", "gc_shops", "name", "木作坊", "phone", "0571-8802",
				"bossname", "赵", "bosstel", "1", "clsj", "2012", "zczj", "10万", "zycp", "桌椅", "jianjie", "小厂");
		String uid = shop.get("uid").getAsString();
		GCInfoEditActivity edit = start(GCInfoEditActivity.class);
		waitFor(() -> text(edit, R.id.gc_time).equals("2012"));
		// A single space counts as empty, so the refusal leaves zczj unchanged on the server.
		type(edit, R.id.gc_money, " ");
		submit(edit, R.id.textView2);
		assertEquals("请完善资料后再提交", toast());
		assertEquals("10万", shop.get("zczj").getAsString());

		GCSignActivity sign = start(GCSignActivity.class);
		waitFor(() -> visible(sign, R.id.textView4));
		// Only one of the two certification pictures is cropped, so the submit is refused.
		crop(sign, R.id.img1);
		submit(sign, R.id.textView4);
		assertEquals("请选择要上传的认证图片", toast());

		GCCPAddActivity add = start(GCCPAddActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GCCPAddActivity.class).putExtra("GCCPAction", 0));
		type(add, R.id.textView1, "桌");
		type(add, R.id.textView2, "方桌");
		type(add, R.id.textView34, "Z-1");
		submit(add, R.id.commit);
		assertEquals("请完善资料后再提交", toast());
		type(add, R.id.textView5, "800");
		// Even with every text filled, the form is refused while no picture has been chosen, and
		// it stays open.
		submit(add, R.id.commit);
		assertEquals("请完善资料后再提交", toast());
		assertFalse(add.isFinishing());

		// Twelve products against pages of ten: page 1 shows 10 and page 2 the last 2.
		for (int i = 1; i <= 12; i++) {
			JsonObject cp = new JsonObject();
			cp.addProperty("id", "cp" + i);
			cp.addProperty("uid", uid);
			cp.addProperty("name", "产品" + i);
			cp.addProperty("price", String.valueOf(i));
			cp.add("imgurl", new JsonArray());
			server.table("gc_products").add(cp);
		}
		// 第一个产品有图片
		byte[] picture = Files.readAllBytes(new File(jpeg()).toPath());
		// Only the first product gets a saved picture; the rest keep an empty imgurl.
		server.table("gc_products").get(0).getAsJsonArray("imgurl").add(server.saveFile(picture));
		GCCPListActivity list = go(GCCPListActivity.class);
		ListView lv = list.findViewById(R.id.pRefreshListView1);
		waitFor(() -> rows(list) == 10);
		loadMore(lv);
		waitFor(() -> rows(list) == 12);
		// A pull refresh goes back to page 1 (10 rows), and the next load more must again ask for
		// page 2 and reach 12.
		pull(lv);
		waitFor(() -> rows(list) == 10);
		loadMore(lv);
		waitFor(() -> rows(list) == 12);
		// 返回本页时从第 1 页重新加载，不把第 2 页再接一遍
		resume(list);
		waitFor(() -> rows(list) == 10);

		// 复用的行换成没有图片的产品：显示默认图，不留上一个产品的图片
		View reused = row(list, 0);
		ImageView cover = reused.findViewById(R.id.imageView1);
		// Waits until row 0 shows the loaded picture instead of the default.
		waitFor(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.default_image);
		// Rebinding the same view to the next product, which has no images, must put default_image
		// back.
		lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, reused, lv);
		assertEquals(R.drawable.default_image, shadowOf(cover.getDrawable()).getCreatedFromResId());

		// 编辑没有图片的产品、不选新封面：照常保存
		row(list, 1).findViewById(R.id.textView6).performClick();
		GCCPAddActivity change = go(list, GCCPAddActivity.class);
		type(change, R.id.textView1, "桌");
		type(change, R.id.textView34, "Z-2");
		type(change, R.id.textView5, "99");
		click(change, R.id.commit);
		waitFor(change::isFinishing);
		// The second product keeps an empty imgurl and no cover is chosen, yet the save goes
		// through with the new price.
		assertEquals("99", server.table("gc_products").get(1).get("price").getAsString());

		// 加载更多失败后再加载：请求的还是第 2 页，不跳过
		AppServer.Handler getList = server.routes.get("getGCCPList");
		// AppServer.Fail makes the route fail, and its message is what the screen shows as a
		// toast.
		server.routes.put("getGCCPList", r -> {
			throw new AppServer.Fail("网络错误");
		});
		loadMore(lv);
		waitFor(() -> "网络错误".equals(toast()));
		server.routes.put("getGCCPList", getList);
		loadMore(lv);
		// Reaching 12 rows after the failure means page 2 was asked for again rather than page 3.
		waitFor(() -> rows(list) == 12);
	}

	/** The forms' own checks and the past faults of the master screens. */
	@Test
	public void masterRules() throws Exception {
		// xian and xxdz are empty, so submitting the loaded record unchanged is refused.
		JsonObject shop = owner("13900032002", "司机", "sf_shops", "name", "张师傅", "sheng", "浙江省", "shi", "杭州市",
				"xian", "", "xxdz", "");
		String uid = shop.get("uid").getAsString();
		SFInfoEditActivity info = start(SFInfoEditActivity.class);
		waitFor(() -> text(info, R.id.gc_name).equals("张师傅"));
		submit(info, R.id.textView1);
		assertEquals("请完善资料后再提交", toast());
		// 店铺信息没有取到时提交：提示正在获取数据，不崩溃
		AppServer.Handler getInfo = server.routes.get("getSFInfo");
		server.routes.put("getSFInfo", r -> {
			throw new AppServer.Fail("网络错误");
		});
		SFInfoEditActivity blank = start(SFInfoEditActivity.class);
		waitFor(() -> "网络错误".equals(toast()));
		// The three required fields are filled so that only the missing shop record can block the
		// submit.
		for (int id : new int[] { R.id.gc_name, R.id.gc_phone, R.id.gc_boos_phone }) {
			type(blank, id, "有");
		}
		submit(blank, R.id.textView1);
		assertEquals("正在获取数据...", toast());
		server.routes.put("getSFInfo", getInfo);

		AddorEditPSActivity car = start(AddorEditPSActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddorEditPSActivity.class).putExtra("actioncar", 0));
		type(car, R.id.car_number, "浙A1");
		type(car, R.id.zaizhong, "2");
		type(car, R.id.car_lenght, "4.2");
		// lifang and both pictures are left out, so the car form refuses.
		submit(car, R.id.textView1);
		assertEquals("请完善资料后再提交", toast());

		AddOrEditAZOrWXActivity add = start(AddOrEditAZOrWXActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddOrEditAZOrWXActivity.class)
						.putExtra("sf_action", 0).putExtra("sf_action_type", 1));
		// With these two extras the form is titled 新增维修.
		assertEquals("新增维修", text(add, R.id.add_list_friends));
		// An empty price is refused first; once it is given, the missing case picture is refused
		// next, and nothing reaches sf_wx.
		entry(add, "门锁维修", "门窗", "次", "", "换锁芯");
		submit(add, R.id.textView1);
		assertEquals("请完善资料后再提交", toast());
		type(add, R.id.car_lenght, "60");
		submit(add, R.id.textView1);
		assertEquals("请上传案例", toast());
		assertTrue(server.table("sf_wx").isEmpty());

		// 编辑维修条目：标题是"编辑"，不是"新增维修"
		JsonObject wx = new JsonObject();
		wx.addProperty("uid", "wx1");
		wx.addProperty("owner", uid);
		wx.addProperty("name", "水管维修");
		wx.addProperty("anli", "");
		server.table("sf_wx").add(wx);
		SFWXListActivity wxList = go(SFWXListActivity.class);
		waitFor(() -> rows(wxList) == 1);
		((ListView) wxList.findViewById(R.id.pRefreshListView1)).performItemClick(null, 1, 0);
		AddOrEditAZOrWXActivity wxEdit = go(wxList, AddOrEditAZOrWXActivity.class);
		assertEquals("编辑", text(wxEdit, R.id.add_list_friends));
		// In edit mode the screen's labels and button also change, not only the title.
		assertEquals("修复描述", text(wxEdit, R.id.text3));
		assertEquals("保存", text(wxEdit, R.id.textView1));

		// 类型设置的图片上传失败（"-1"）：提示重试，什么也不保存
		server.routes.put("upload", r -> {
			throw new AppServer.Fail("上传失败");
		});
		for (Class<? extends Activity> type : new Class[] { SFAZEditActivity.class, SFWXEditActivity.class }) {
			Activity types = start(type);
			cell(types.findViewById(R.id.noScrollGridView1), 0).performClick();
			crop(types, R.id.sf_az_img);
			submit(types, R.id.commit);
			waitFor(() -> "图片上传失败,请重试.".equals(toast()));
			// After the failure the screen stays open, and the check after the loop shows that
			// anzhuang and weixiu were never written.
			assertFalse(types.isFinishing());
		}
		assertFalse(shop.has("anzhuang") || shop.has("weixiu"));

		// 车辆、安装、维修列表：加载第 2 页后返回本页，从第 1 页重新加载
		String[] tables = { "sf_cars", "sf_az", "sf_wx" };
		Class<? extends Activity>[] lists = new Class[] { SFPSActivity.class, SFAZListActivity.class,
				SFWXListActivity.class };
		for (int t = 0; t < 3; t++) {
			// 12 rows per table give page 1 with 10 rows; load more must show every row the owner
			// has, and resume must go back to 10.
			for (int i = 0; i < 12; i++) {
				JsonObject row = new JsonObject();
				row.addProperty("uid", tables[t] + i);
				row.addProperty("owner", uid);
				server.table(tables[t]).add(row);
			}
			int all = server.rows(tables[t], "owner", uid).size();
			Activity a = go(lists[t]);
			waitFor(() -> rows(a) == 10);
			loadMore(a.findViewById(R.id.pRefreshListView1));
			waitFor(() -> rows(a) == all);
			resume(a);
			waitFor(() -> rows(a) == 10);
		}

		// 安装类型未设置：编辑页只自动打开一次，从编辑页退回后停在本页
		SFAZActivity azTypes = go(SFAZActivity.class);
		// On its first load the screen opens SFAZEditActivity by itself.
		waitFor(() -> String.valueOf(next(azTypes)).contains("SFAZEditActivity"));
		// Counts the getSFAZ answers so the test knows when the reload after resume has been
		// answered.
		AtomicInteger asked = answered("getSFAZ");
		resume(azTypes);
		waitFor(() -> asked.get() == 1);
		Thread.sleep(500); // the answer reaches the screen
		waitFor(() -> true);
		// After that second answer no new edit screen was started.
		assertFalse(String.valueOf(next(azTypes)).contains("SFAZEditActivity"));

		// 类型设置：再点一次取消选择；不换照片也能保存
		for (Class<? extends Activity> type : new Class[] { SFAZEditActivity.class, SFWXEditActivity.class }) {
			Activity types = start(type);
			AdapterView<?> grid = types.findViewById(R.id.noScrollGridView1);
			// Tapping cell 0 twice selects and then clears it; cell 1 alone stays chosen, and no
			// picture is cropped.
			cell(grid, 0).performClick();
			cell(grid, 0).performClick();
			cell(grid, 1).performClick();
			submit(types, R.id.commit);
			waitFor(() -> toast() != null);
			assertEquals("信息已提交", toast());
		}
		// Cell 1 is 灯具安装 on the install screen and 家电维修 on the repair screen.
		assertEquals("灯具安装|家电维修", shop.get("anzhuang").getAsString() + "|" + shop.get("weixiu").getAsString());

		// 从编辑页回到类型页：去掉的类型不再显示为已选
		SFWXActivity wxTypes = go(SFWXActivity.class);
		// Resuming reloads the types; both screens must show type 1 as selected.
		resume(azTypes);
		waitFor(() -> chosen(azTypes, 1) && chosen(wxTypes, 1));
		// The record is changed behind the screens; after a resume, only the new type may show as
		// selected.
		shop.addProperty("anzhuang", "卫浴安装");
		shop.addProperty("weixiu", "水电维修");
		resume(azTypes);
		resume(wxTypes);
		waitFor(() -> chosen(azTypes, 2) && chosen(wxTypes, 2));
		assertFalse(chosen(azTypes, 1) || chosen(wxTypes, 1));
	}

	/** Whether type i shows selected on the type screen. */
	private static boolean chosen(Activity a, int i) {
		// Selected cells draw white text; any other colour counts as not chosen.
		return ((TextView) cell(a.findViewById(R.id.noScrollGridView1), i)).getCurrentTextColor() == Color.WHITE;
	}

	/** A user of this type who owns a shop record (key, value pairs) in the table, logged in. */
	private JsonObject owner(String phone, String usertype, String table, String... kv) {
		JsonObject user = login(phone);
		user.addProperty("usertype", usertype);
		JsonObject shop = new JsonObject();
		// The shop row shares the user's uid, which is how the screens find it.
		shop.addProperty("uid", user.get("uid").getAsString());
		// Pairs are read as key, value and stored as strings; an odd count throws.
		for (int i = 0; i < kv.length; i += 2) {
			shop.addProperty(kv[i], kv[i + 1]);
		}
		server.table(table).add(shop);
		return shop;
	}

	/** The Me tab's 管理店铺 row, which opens the manager for the user's type. */
	private Activity fromMeTab(Class<? extends Activity> manager) {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		shown.add(c);
		MainActivity main = c.get();
		click(main, R.id.btn_user);
		// The shop row routes by the stored usertype, so the tap waits until it is set; with no
		// type, MeTest shows the row going to IndexActivity.
		waitFor(() -> !UserInfoUtil.getUSER_TYPE(main).isEmpty());
		click(main, R.id.server_layout);
		return go(main, manager);
	}

	/** The screen the activity started last, checked to be of the type, started as the app would. */
	private <T extends Activity> T go(Activity from, Class<T> type) {
		// peekNextStartedActivity leaves the intent in place, so polling does not use it up;
		// waitFor keeps polling until the expected class is the next one.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null
				&& type.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
		// next() takes the intent, so a later go() from the same screen sees only what was started
		// after this one.
		Intent intent = next(from);
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		// Kept so that resume() can find this screen again.
		shown.add(c);
		return c.get();
	}

	private <T extends Activity> T go(Class<T> type) {
		ActivityController<T> c = Robolectric.buildActivity(type).setup();
		shown.add(c);
		return c.get();
	}

	/** Back on the screen from the one it opened. */
	private void resume(Activity a) {
		// Runs onResume again on the matching controller, which is how these screens reload.
		for (ActivityController<?> c : shown) {
			if (c.get() == a) {
				c.pause().resume();
			}
		}
	}

	/** A tap whose answer is a new toast. */
	private static void submit(Activity a, int id) {
		// Clears earlier toasts so that toast() after this tap returns this tap's answer, not a
		// leftover.
		ShadowToast.reset();
		click(a, id);
	}

	/** Taps the view that opens CropImage and answers with a real small JPEG. */
	private void crop(Activity a, int id) throws Exception {
		click(a, id);
		// Every picture view must ask CropImage for a result; its answer is result true and the
		// path of a fresh JPEG.
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), req.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK,
				new Intent().putExtra("result", true).putExtra("image_path", jpeg()));
	}

	private static String jpeg() throws Exception {
		// deleteOnExit removes the file only when the JVM exits, so the path stays readable for
		// the upload for the rest of the test.
		File f = File.createTempFile("pic", ".jpg");
		f.deleteOnExit();
		// A new 8×8 RGB image is all black, and ImageIO writes it as a real JPEG.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getPath();
	}

	private static void entry(Activity a, String name, String leixing, String danwei, String jiage, String beizhu) {
		// The install/repair form reuses the car form's ids: name, leixing, danwei, jiage and
		// beizhu go into car_number, car_type, zaizhong, car_lenght and lifang.
		type(a, R.id.car_number, name);
		type(a, R.id.car_type, leixing);
		type(a, R.id.zaizhong, danwei);
		type(a, R.id.car_lenght, jiage);
		type(a, R.id.lifang, beizhu);
	}

	/** The clickable view of grid cell i, as the grid's adapter makes it. */
	private static View cell(AdapterView<?> grid, int i) {
		// Asks the adapter for a fresh view with no convertView, so the click reaches whatever
		// listener getView attaches.
		View v = grid.getAdapter().getView(i, null, grid);
		View image = v.findViewById(R.id.iv_image);
		// Picture grids have iv_image, and type grids have only type_name.
		return image != null ? image : v.findViewById(R.id.type_name);
	}

	private static int rows(Activity a) {
		ListView lv = a.findViewById(R.id.pRefreshListView1);
		// A hidden list counts as 0 rows; otherwise the header views are subtracted from the
		// count.
		return lv.getVisibility() == View.VISIBLE ? lv.getCount() - lv.getHeaderViewsCount() : 0;
	}

	private static View row(Activity a, int i) {
		ListView lv = a.findViewById(R.id.pRefreshListView1);
		// Builds a fresh view for item i, counted after the header views.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int icon(Activity a, int id) {
		// The shadow gives the id of the resource the drawable was created from.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The 确定 button of the dialog shown last. */
	private static void yes() {
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
	}
}

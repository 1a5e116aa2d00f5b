/*
 * Exercises the Find tab's screens against records seeded straight into the test server's tables.
 * rec adds a row of string fields, and owner, wlShop, line, sfShop, car and entry build users,
 * shops, lines, cars and service entries on top of it, each returning the id the screens later
 * pass around. locate puts a GPS fix on the shadow LocationManager and fires the minute tick so
 * the app picks it up. search taps a tile and waits for the first search's progress dialog to
 * close, while rows, tap and position read and click the P2RefreshListView through its adapter.
 * Several tests wrap server.routes handlers to block, count or fail requests.
 */
package com.gallevo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.gallevo.client.activity.ClairvoyanceActivity;
import com.gallevo.client.activity.ClairvoyanceListActivity;
import com.gallevo.client.activity.ClairvoyanceWeclomActivity;
import com.gallevo.client.activity.ContactDetailsActivity;
import com.gallevo.client.activity.DriverDetailsavtivity;
import com.gallevo.client.activity.MainActivity;
import com.gallevo.client.activity.MyClairvoyanceListActivity;
import com.gallevo.client.activity.SearchActivity;
import com.gallevo.client.activity.SearchCityActivity;
import com.gallevo.client.activity.SearchProvinceActivity;
import com.gallevo.client.activity.ServiceProvideAvtivity;
import com.gallevo.client.activity.TruckDetailsActivity;
import com.gallevo.client.activity.VideoActivity;
import com.gallevo.client.activity.WebViewAvtivity;
import com.gallevo.client.domain.ClairvoyanceEntity;
import com.gallevo.client.domain.SearchEntity;
import com.gallevo.client.map.MapActivity;
import com.gallevo.client.utils.UserInfoUtil;
import com.gallevo.client.widget.P2RefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import server.AppServer;

/** The Find tab: searches, search city, my location, map, provider/truck/master details, 千里眼. */
public class FindTest extends AppTest {

	// ---- search ----
	@Test
	public void searchesEachTabAndOpensTheRowsDetails() {
		// Four providers are seeded in one city: a logistics shop, a driver with a car, and two
		// masters with an install and a repair entry. uids holds what each detail screen should
		// receive as uid: the line id from wlShop, the car id from car, and the owner uid from
		// sfShop.
		login("13800002201");
		String[] uids = { wlShop(owner("13800002202", 31.24, 121.47), "申通专线", "上海市", ""),
				car(sfShop(owner("13800002203", 31.24, 121.47), "王司机", "上海市"), "厢式密封车", "4.2米"),
				sfShop(owner("13800002204", null, null), "李师傅安装", "上海市"),
				sfShop(owner("13800002205", null, null), "赵师傅维修", "上海市") };
		entry("sf_az", uids[2], "家具安装", "");
		entry("sf_wx", uids[3], "沙发维修", "");
		locate(31.23, 121.47);
		Activity main = start(MainActivity.class);
		int[] tiles = { R.id.zxwl, R.id.jcfh, R.id.psaz, R.id.jjwx };
		String[] titles = { "专线物流", "叫车发货", "配送安装", "家具维修" };
		String[] names = { "申通专线", "王司机", "李师傅安装", "赵师傅维修" };
		Class<?>[] details = { ServiceProvideAvtivity.class, TruckDetailsActivity.class,
				DriverDetailsavtivity.class, DriverDetailsavtivity.class };
		for (int i = 0; i < 4; i++) {
			SearchActivity s = search(main, tiles[i]);
			assertEquals(titles[i], text(s, R.id.add_list_friends));
			List<String> rows = rows(s);
			assertEquals(1, rows.size());
			assertTrue(rows.get(0), rows.get(0).startsWith(names[i]));
			// Position 1 is the first result, because the list's refresh header takes position 0,
			// as rows shows by skipping getHeaderViewsCount.
			tap(list(s), 1);
			Intent open = next(s);
			assertEquals(details[i].getName(), open.getComponent().getClassName());
			assertEquals(uids[i], open.getStringExtra("uid"));
		}
	}

	// ---- search city ----
	@Test
	public void picksASearchCity() {
		login("13800002301");
		wlShop(owner("13800002302", null, null), "申通专线", "上海市", "");
		wlShop(owner("13800002303", null, null), "京东专线", "北京市", "");
		locate(31.23, 121.47);
		// The located city decides the first search, so only the shop in 上海市 shows until another
		// city is picked.
		SearchActivity s = search(start(MainActivity.class), R.id.zxwl);
		assertTrue(rows(s).get(0).startsWith("申通专线"));
		click(s, R.id.right2);
		SearchProvinceActivity p = start(SearchProvinceActivity.class, next(s));
		ListView provinces = (ListView) p.findViewById(R.id.province_listview);
		waitFor(() -> provinces.getAdapter().getCount() > 0);
		// Picking a province starts the city list with a province code. Picking a city finishes
		// that screen, and the still-open SearchActivity searches again in the new city.
		tap(provinces, position(provinces, "北京市"));
		Intent toCity = next(p);
		assertEquals("110000", toCity.getStringExtra("province"));
		SearchCityActivity c = start(SearchCityActivity.class, toCity);
		ListView cities = (ListView) c.findViewById(R.id.province_listview);
		waitFor(() -> cities.getAdapter().getCount() > 0);
		tap(cities, position(cities, "北京市"));
		assertTrue(c.isFinishing());
		waitFor(() -> "北京市".equals(text(s, R.id.search_text)) && rows(s).size() == 1
				&& rows(s).get(0).startsWith("京东专线"));
	}

	// ---- my location ----
	@Test
	public void myLocationIsSentAndBecomesTheSearchCity() {
		JsonObject me = login("13800002401");
		wlShop(owner("13800002402", null, null), "申通专线", "上海市", "");
		wlShop(owner("13800002403", null, null), "京东专线", "北京市", "");
		// With no location yet, the search refuses with a toast and lists nothing. The device fix
		// and the minute tick then deliver a location, after which the app reruns the search and
		// sends the coordinates to the server, where they land on the user's own record.
		DemoApplication.mLocation = null;
		SearchActivity s = search(start(MainActivity.class), R.id.zxwl);
		assertEquals("正在定位...请稍后重试", toast());
		assertEquals(0, rows(s).size());
		deviceFix(31.23, 121.47);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.TIME_TICK"));
		waitFor(() -> rows(s).size() == 1 && me.has("lat"));
		assertTrue(rows(s).get(0).startsWith("申通专线"));
		assertEquals("上海市", DemoApplication.mLocation.getCity());
		assertEquals(31.23, me.get("lat").getAsDouble(), 1e-9);
		assertEquals(121.47, me.get("lng").getAsDouble(), 1e-9);
	}

	// ---- map ----
	@Test
	public void showsTheResultsOnAMap() {
		// Two shops give two markers. The marker at index 1 must be the second shop, with its name
		// as title and its latitude.
		login("13800002501");
		wlShop(owner("13800002502", 31.24, 121.47), "申通专线", "上海市", "");
		wlShop(owner("13800002503", 31.20, 121.50), "圆通专线", "上海市", "");
		locate(31.23, 121.47);
		SearchActivity s = search(start(MainActivity.class), R.id.zxwl);
		assertEquals(2, rows(s).size());
		click(s, R.id.map);
		MapActivity m = start(MapActivity.class, next(s));
		List<Overlay> overlays = ((MapView) m.findViewById(R.id.bmapView)).getMap().getOverlays();
		assertEquals(2, overlays.size());
		Marker second = (Marker) overlays.get(1);
		assertEquals("圆通专线", second.getTitle());
		assertEquals(31.20, second.getPosition().latitude, 1e-9);
	}

	// ---- provider details ----
	@Test
	public void showsALogisticsProvider() {
		login("13800002601");
		String boss = owner("13800002602", 31.24, 121.47);
		// first is the shop's own line to 成都市, and other is a second line to 广州市. The screen
		// opened for first shows that line's phone and 3-day transit from fahuodh and tianshu, and
		// its price 200 from qinghuo. It lists only the owner's other lines, hence one route.
		String first = wlShop(boss, "申通专线", "上海市", "");
		String other = line(boss, "上海市", "广州市", "150");
		locate(31.23, 121.47);
		SearchActivity s = search(start(MainActivity.class), R.id.zxwl);
		tap(list(s), 1);
		ServiceProvideAvtivity d = start(ServiceProvideAvtivity.class, next(s));
		waitFor(() -> text(d, R.id.tv_person_name).equals("申通专线"));
		assertEquals(first, d.getIntent().getStringExtra("uid"));
		assertEquals("提货电话 :021-5550000       3天到", text(d, R.id.thdh));
		assertEquals("200", text(d, R.id.qh));
		assertEquals(View.VISIBLE, d.findViewById(R.id.zxys).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.smsh).getVisibility());
		ListView routes = (ListView) d.findViewById(R.id.lv_listview);
		assertEquals(1, routes.getAdapter().getCount());
		View route = routes.getAdapter().getView(0, null, routes);
		assertTrue(texts(route).contains("广州市"));
		route.findViewById(R.id.tv_struck_address).performClick();
		assertEquals(other, next(d).getStringExtra("uid"));
		// The contact link resolves the owner asynchronously, so the Intent is polled for; it
		// carries the owner's uid under uId.
		click(d, R.id.ll_link_man);
		Intent[] contact = new Intent[1];
		waitFor(() -> (contact[0] = next(d)) != null);
		assertEquals(ContactDetailsActivity.class.getName(), contact[0].getComponent().getClassName());
		assertEquals(boss, contact[0].getStringExtra("uId"));
		click(d, R.id.map);
		ArrayList<SearchEntity> data = (ArrayList<SearchEntity>) next(d).getSerializableExtra("data");
		assertEquals("申通专线", data.get(0).getName());
	}

	// ---- truck and master details ----
	@Test
	public void showsATruckAndAMaster() {
		login("13800002701");
		// One owner is both driver and installer. The car gives the license and length, and the
		// install entry's anli holds two image URLs joined by |, which the case grid shows as 2
		// items. R.id.az is shown and R.id.by hidden because only sf_az has an entry.
		String boss = sfShop(owner("13800002702", 31.24, 121.47), "王师傅", "上海市");
		car(boss, "厢式密封车", "4.2米");
		entry("sf_az", boss, "家具安装", "http://upload.example/app/im/files/a1.jpg|http://upload.example/app/im/files/a2.jpg");
		locate(31.23, 121.47);
		Activity main = start(MainActivity.class);
		SearchActivity cars = search(main, R.id.jcfh);
		tap(list(cars), 1);
		TruckDetailsActivity t = start(TruckDetailsActivity.class, next(cars));
		waitFor(() -> text(t, R.id.tv_truck_license).equals("车牌  沪A12345"));
		assertEquals("车长  4.2米", text(t, R.id.tv_truck_length));
		assertEquals(View.VISIBLE, t.findViewById(R.id.az).getVisibility());
		assertEquals(View.GONE, t.findViewById(R.id.by).getVisibility());
		assertEquals(2, caseCount(t));
		click(t, R.id.ll_iphone_number);
		// The phone link dials the owner's login name.
		assertEquals("tel:13800002702", next(t).getData().toString());
		SearchActivity az = search(main, R.id.psaz);
		tap(list(az), 1);
		DriverDetailsavtivity m = start(DriverDetailsavtivity.class, next(az));
		// fuwurenshu 3 appears as 3人, and the delivery text joins the car's type and length with a
		// space.
		waitFor(() -> text(m, R.id.tv_personnumeber).equals("3人"));
		assertEquals("家具安装", text(m, R.id.tv_Install));
		assertEquals("厢式密封车 4.2米", text(m, R.id.tv_delivery));
		assertEquals(2, caseCount(m));
	}

	// ---- 千里眼 ----
	@Test
	public void showsAndPlaysClairvoyanceTargets() {
		// me is a 物流 user owning one clairvoyance record. The list's count row at position 1 shows
		// that 1 and opens my own list, which holds two adapter items with the target at position
		// 1.
		JsonObject me = wlUser("13800002801");
		rec("clairvoyance", "id", "9", "uid", me.get("uid").getAsString(), "name", "我的仓库", "thumb", "",
				"playcount", "7", "comment", "1", "lives", "0", "videourl", "http://upload.example/app/im/files/my.mp4");
		Activity main = start(MainActivity.class);
		ClairvoyanceListActivity all = clairvoyanceList(main, 6);
		assertTrue(texts(list(all).getAdapter().getView(1, null, list(all))).contains("1"));
		tap(list(all), 1);
		MyClairvoyanceListActivity mine = start(MyClairvoyanceListActivity.class, next(all));
		waitFor(() -> list(mine).getAdapter().getCount() == 2);
		tap(list(mine), 1);
		ClairvoyanceActivity one = start(ClairvoyanceActivity.class, next(mine));
		assertEquals("我的仓库", text(one, R.id.name));
		// playcount 7 is shown after the 播放 label.
		assertEquals("播放 7", text(one, R.id.playcount));
		click(one, R.id.play);
		Intent play = next(one);
		assertEquals("http://upload.example/app/im/files/my.mp4", play.getStringExtra("videourl"));
		start(VideoActivity.class, play);

		// 没有目标的物流用户：计数行 "0" 打开咨询页
		wlUser("13800002802");
		// The consult account is created under the number the welcome screen dials, so its second
		// link resolves to that account's uid.
		String consult = owner("13000000000", null, null);
		ClairvoyanceListActivity none = clairvoyanceList(main, 6);
		tap(list(none), 1);
		ClairvoyanceWeclomActivity w = start(ClairvoyanceWeclomActivity.class, next(none));
		click(w, R.id.linearLayout1);
		Intent call = next(w);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13000000000", call.getData().toString());
		click(w, R.id.linearLayout2);
		Intent[] contact = new Intent[1];
		waitFor(() -> (contact[0] = next(w)) != null);
		assertEquals(consult, contact[0].getStringExtra("uId"));
	}

	// ---- rules ----

	/** Pull to refresh loads page 1 again and replaces the list; load more appends page 2. */
	@Test
	public void searchPagesRefreshReplacesLoadMoreAppends() {
		login("13800002901");
		String boss = owner("13800002902", null, null);
		wlShop(boss, "申通专线", "上海市", "");
		// wlShop's own line plus the eleven here make 12 results. Page 1 shows 10, load more
		// appends the last 2, and the final one's price is 100 + 12 = 112; a pull then reloads
		// page 1 alone.
		for (int i = 2; i <= 12; i++) {
			line(boss, "上海市", "北京市", String.valueOf(100 + i));
		}
		locate(31.23, 121.47);
		SearchActivity s = search(start(MainActivity.class), R.id.zxwl);
		assertEquals(10, rows(s).size());
		loadMore(list(s));
		settle();
		List<String> rows = rows(s);
		assertEquals(12, rows.size());
		assertTrue(rows.get(11), rows.get(11).contains("￥112"));
		pull(list(s));
		settle();
		assertEquals(10, rows(s).size());
	}

	/** Closed while it searches, the screen takes its dialog with it. */
	@Test
	public void searchClosedWhileSearchingDismissesItsDialog() {
		login("13800003601");
		locate(31.23, 121.47);
		// The search route is wrapped to block on the latch, so the progress dialog is still
		// showing when the activity is destroyed. The latch is released at the end so the held
		// server request can finish.
		CountDownLatch answer = new CountDownLatch(1);
		AppServer.Handler search = server.routes.get("searchWuLiu");
		server.routes.put("searchWuLiu", r -> {
			answer.await();
			return search.handle(r);
		});
		Activity main = start(MainActivity.class);
		click(main, R.id.zxwl);
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, next(main)).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		c.destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		answer.countDown();
	}

	/** 叫车发货: the city, car type and car length filters; the distance to me, or none. */
	@Test
	public void searchFiltersByCarTypeAndLengthAndShowsDistance() {
		// 王司机 is 0.01° of latitude, about 1.1 km, from the fix; 张司机 has no coordinates and so no
		// distance; 刘司机 is in another city. The city filter alone therefore leaves two rows.
		login("13800003001");
		car(sfShop(owner("13800003002", 31.24, 121.47), "王司机", "上海市"), "厢式密封车", "4.2米");
		car(sfShop(owner("13800003003", null, null), "张司机", "上海市"), "平板车", "6.8米");
		car(sfShop(owner("13800003004", 39.90, 116.40), "刘司机", "北京市"), "平板车", "4.2米");
		locate(31.23, 121.47);
		// searches counts answered searchCar requests, so select can tell when a filter's search
		// has come back.
		AtomicInteger searches = answered("searchCar");
		SearchActivity s = search(start(MainActivity.class), R.id.jcfh);
		List<String> rows = rows(s);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("王司机") && rows.get(0).endsWith("距离我1.1km"));
		assertTrue(rows.get(1), rows.get(1).startsWith("张司机") && rows.get(1).endsWith("暂无距离信息"));
		// 平板车 leaves only 张司机. Adding 4.2米 leaves none, since the only 4.2米 平板车 is in another
		// city. Clearing the type with the empty item keeps 4.2米 and brings back 王司机.
		select(s, R.id.chexing, "平板车", searches);
		rows = rows(s);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).startsWith("张司机"));
		select(s, R.id.chechang, "4.2米", searches);
		assertEquals(0, rows(s).size());
		select(s, R.id.chexing, "", searches);
		rows = rows(s);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).startsWith("王司机"));
	}

	/** A blank search box is refused and keeps the list; an empty result list has no map. */
	@Test
	public void searchRefusesBlankTextAndAnEmptyMap() {
		login("13800003101");
		wlShop(owner("13800003102", null, null), "申通专线", "上海市", "");
		locate(31.23, 121.47);
		SearchActivity s = search(start(MainActivity.class), R.id.zxwl);
		// Whitespace alone counts as blank: the search is refused with a toast and the existing
		// row stays.
		type(s, R.id.search_text, "   ");
		click(s, R.id.right);
		assertEquals("请输入要搜索的内容", toast());
		assertEquals(1, rows(s).size());
		type(s, R.id.search_text, "无此专线");
		click(s, R.id.right);
		settle();
		assertEquals(0, rows(s).size());
		// With no results the map icon only toasts and starts nothing.
		click(s, R.id.map_icon);
		assertEquals("无数据要显示", toast());
		assertNull(next(s));
	}

	/** 实景 opens the provider's videos, and only without them says 没有实景信息. */
	@Test
	public void sceneryOpensTheProvidersVideos() {
		login("13800003201");
		// Only the first shop has a videos value. Its 实景 link opens a web view with that URL and
		// the 实景 title, while the second shop only toasts.
		wlShop(owner("13800003202", null, null), "申通专线", "上海市", "http://upload.example/app/im/files/v1.mp4");
		wlShop(owner("13800003203", null, null), "圆通专线", "上海市", "");
		locate(31.23, 121.47);
		SearchActivity s = search(start(MainActivity.class), R.id.zxwl);
		tap(list(s), 1);
		ServiceProvideAvtivity withVideo = start(ServiceProvideAvtivity.class, next(s));
		tap(list(s), 2);
		ServiceProvideAvtivity without = start(ServiceProvideAvtivity.class, next(s));
		// Both detail screens come from the same search, and the test waits until both names have
		// loaded.
		waitFor(() -> text(withVideo, R.id.tv_person_name).length() > 0 && text(without, R.id.tv_person_name).length() > 0);
		click(withVideo, R.id.ll_Scenery);
		Intent web = next(withVideo);
		assertEquals(WebViewAvtivity.class.getName(), web.getComponent().getClassName());
		assertEquals("实景", web.getStringExtra("title"));
		assertEquals("http://upload.example/app/im/files/v1.mp4", web.getStringExtra("url"));
		click(without, R.id.ll_Scenery);
		assertEquals("没有实景信息", toast());
		assertNull(next(without));
	}

	/** A refused detail (unknown uid) leaves no entity: no call to tel:null, no map. */
	@Test
	public void refusedDetailsNeitherDialNorMap() {
		login("13800003301");
		AtomicInteger answered = new AtomicInteger();
		// The two detail routes are wrapped so that every answer, failed or not, is counted in
		// finally. The provider screen signals its refusal with a toast, so it is waited on that
		// way instead.
		for (String route : new String[] { "seachVan_Details", "seachMaster_Details" }) {
			AppServer.Handler h = server.routes.get(route);
			server.routes.put(route, r -> {
				try {
					return h.handle(r);
				} finally {
					answered.incrementAndGet();
				}
			});
		}
		Activity truck = start(TruckDetailsActivity.class, details(TruckDetailsActivity.class, "404"));
		Activity master = start(DriverDetailsavtivity.class, details(DriverDetailsavtivity.class, "404"));
		waitFor(() -> answered.get() == 2);
		ServiceProvideAvtivity provider = start(ServiceProvideAvtivity.class, details(ServiceProvideAvtivity.class, "404"));
		waitFor(() -> "店铺不存在".equals(toast()));
		// Each refused screen holds no entity, so phone, contact and map all toast and none starts
		// an activity.
		for (Activity a : new Activity[] { truck, master, provider }) {
			click(a, R.id.ll_iphone_number);
			assertEquals("没有找到联系电话", toast());
			click(a, R.id.ll_link_man);
			assertEquals("没有找到环信数据", toast());
			click(a, R.id.map);
			assertEquals("无数据要显示", toast());
			assertNull(next(a));
		}
	}

	/** With the count row (物流), each row opens its own target, the last one too. */
	@Test
	public void clairvoyanceRowsOpenTheirOwnTarget() {
		wlUser("13800003401");
		// Count 5 covers the pull row and count row at positions 0 and 1, so positions 2 to 4 are
		// the three target rows, the last included. Each tap must open the entity whose name its
		// row shows.
		ClairvoyanceListActivity all = clairvoyanceList(start(MainActivity.class), 5);
		ListView lv = list(all);
		for (int p = 2; p < 5; p++) {
			String name = ((TextView) lv.getAdapter().getView(p, null, lv).findViewById(R.id.textView1)).getText().toString();
			tap(lv, p);
			Intent open = next(all);
			assertEquals(ClairvoyanceActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(name, ((ClairvoyanceEntity) open.getSerializableExtra("ClairvoyanceEntity")).getName());
		}
	}

	/** 物流: a pull before the count has come sends nothing; a failed load more asks for its page again. */
	@Test
	public void clairvoyanceEarlyPullAndFailedLoadMore() throws Exception {
		wlUser("13800003701");
		// Ten extra targets with uid 0 are added. all counts every clairvoyance record the server
		// holds, and load more must eventually list them in full.
		for (int i = 0; i < 10; i++) {
			rec("clairvoyance", "id", server.nextId(), "uid", "0", "name", "目标" + i);
		}
		int all = server.table("clairvoyance").size();
		boolean[] counted = { false };
		AppServer.Handler count = server.routes.get("getMyClairvoyanCount");
		// The count route blocks in server.wait until counted is set, so the list screen has no
		// count while the pull is tried. wait releases the server's lock, which lets the other
		// routes be answered.
		server.routes.put("getMyClairvoyanCount", r -> {
			while (!counted[0]) {
				server.wait(); // the server answers the other requests meanwhile
			}
			return count.handle(r);
		});
		AtomicInteger lists = answered("getClairvoyanceList");
		Activity main = start(MainActivity.class);
		click(main, R.id.qly);
		ClairvoyanceListActivity a = start(ClairvoyanceListActivity.class, next(main));
		// A pull during the 500 ms before the count arrives must send no list request.
		pull(list(a));
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(0, lists.get());
		// counted is set and the waiter woken under the same lock the handler waits on.
		synchronized (server) {
			counted[0] = true;
			server.notifyAll();
		}
		// the pull row, the count row and page 1
		waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() == 12);
		AppServer.Handler page = server.routes.get("getClairvoyanceList");
		AtomicInteger failed = new AtomicInteger();
		// The list route now always fails. After one failed load more the real handler is
		// restored, and load more is repeated until every record plus the two fixed rows is
		// listed, which needs the failed page to be requested again.
		server.routes.put("getClairvoyanceList", r -> {
			failed.incrementAndGet();
			throw new AppServer.Fail("网络连接失败");
		});
		loadMore(list(a));
		waitFor(() -> failed.get() == 1);
		server.routes.put("getClairvoyanceList", page);
		waitFor(() -> {
			loadMore(list(a));
			return list(a).getAdapter().getCount() == all + 2;
		});
	}

	// ---- helpers ----

	private JsonObject rec(String table, String... kv) {
		// Every value is stored as a JSON string. kv must have an even length, since an odd one
		// throws at kv[i + 1].
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		server.table(table).add(o);
		return o;
	}

	/** A logged-in 物流 user (the server's record says so, as after opening a logistics shop). */
	private JsonObject wlUser(String phone) {
		// Sets the user type both on the server record and in UserInfoUtil's saved settings.
		JsonObject me = login(phone);
		me.addProperty("usertype", "物流");
		UserInfoUtil.saveUSER_TYPE(RuntimeEnvironment.getApplication(), "物流");
		return me;
	}

	/** A user of the server, at (lat, lng) when given; gives the uid. */
	private String owner(String phone, Double lat, Double lng) {
		// The nickname is 用户 plus the phone's last four digits, so 13800002202 gives 用户2202.
		// Coordinates are stored as numbers, and only when lat is given.
		String uid = server.nextId();
		JsonObject u = rec("users", "uid", uid, "loginname", phone, "nickname", "用户" + phone.substring(7));
		if (lat != null) {
			u.addProperty("lat", lat);
			u.addProperty("lng", lng);
		}
		return uid;
	}

	/** A logistics shop with one line from its city to 成都市 (price 200); gives the line id. */
	private String wlShop(String uid, String name, String city, String videos) {
		// sheng and shi both take the city, so the shop and its line are found by that city alone.
		rec("wl_shops", "uid", uid, "name", name, "sheng", city, "shi", city, "xxdz", "物流园1号", "videos", videos);
		return line(uid, city, "成都市", "200");
	}

	private String line(String uid, String from, String to, String price) {
		// Each line has fixed phone, transit days and other prices. Only qinghuo varies, and it is
		// the price the detail screen and search rows show.
		String id = server.nextId();
		rec("wl_lines", "id", id, "uid", uid, "fahuosheng", from, "fahuoshi", from, "fahuoxxdz", "物流园1号",
				"fahuodh", "021-5550000", "daozhansheng", to, "daozhanshi", to, "qinghuo", price, "zhognhuo", "300",
				"boli", "400", "dalishi", "500", "ysfs", "公路", "tianshu", "3");
		return id;
	}

	private String sfShop(String uid, String name, String city) {
		rec("sf_shops", "uid", uid, "name", name, "sheng", city, "shi", city, "xxdz", "建设路8号", "fuwurenshu", "3");
		return uid;
	}

	private String car(String owner, String type, String length) {
		// The car gets a fresh id of its own under uid, and owner links it to the sfShop uid. The
		// returned car id is what the truck detail screen receives.
		String id = server.nextId();
		rec("sf_cars", "uid", id, "owner", owner, "carid", "沪A12345", "cartype", type, "carlength",
				length, "wagonload", "2吨", "cubage", "16", "carimg", "");
		return id;
	}

	private void entry(String table, String owner, String name, String anli) {
		// Adds a service entry to a table such as sf_az or sf_wx; anli holds case image URLs
		// separated by |.
		rec(table, "uid", server.nextId(), "owner", owner, "name", name, "anli", anli);
	}

	private static void deviceFix(double lat, double lng) {
		// Only sets the shadow LocationManager's last known GPS fix; nothing reaches the app until
		// the minute tick.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** The device's fix reaches the app at the minute tick (BootReceiver). */
	private static void locate(double lat, double lng) {
		// mLocation is cleared first so the wait cannot pass on a fix left from before.
		DemoApplication.mLocation = null;
		deviceFix(lat, lng);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.TIME_TICK"));
		waitFor(() -> DemoApplication.mLocation != null);
	}

	/** Taps a Find tile and opens the SearchActivity it starts, after its first search. */
	private static SearchActivity search(Activity main, int tile) {
		click(main, tile);
		SearchActivity s = start(SearchActivity.class, next(main));
		settle();
		return s;
	}

	private static ClairvoyanceListActivity clairvoyanceList(Activity main, int count) {
		click(main, R.id.qly);
		ClairvoyanceListActivity a = start(ClairvoyanceListActivity.class, next(main));
		waitFor(() -> list(a).getAdapter() != null && list(a).getAdapter().getCount() == count);
		return a;
	}

	private static Intent details(Class<?> type, String uid) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("uid", uid);
	}

	/** Until the progress dialog is gone (the search answered). */
	private static void settle() {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d == null || !d.isShowing();
		});
	}

	private static P2RefreshListView list(Activity a) {
		return (P2RefreshListView) a.findViewById(R.id.pRefreshListView1);
	}

	/** The result rows' texts, one string each. */
	private static List<String> rows(Activity a) {
		ListView lv = list(a);
		List<String> out = new ArrayList<String>();
		// Starts after the header rows so that only results are read. Each row's texts are joined
		// with spaces, name first, which the tests check with startsWith.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			out.add(String.join(" ", texts(lv.getAdapter().getView(i, null, lv))));
		}
		return out;
	}

	private static void tap(ListView lv, int position) {
		// Builds a fresh view for the position and passes the adapter's item id, as a real click
		// would.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position,
				lv.getAdapter().getItemId(position));
	}

	/**
	 * Returns the first position whose view shows the text, or fails with the text as message.
	 */
	private static int position(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError(text);
	}

	/** Picks a spinner item and lets the search it starts, and any started before, answer. */
	private static void select(Activity a, int spinner, String item, AtomicInteger searches) {
		Spinner sp = (Spinner) a.findViewById(spinner);
		// quiet runs first so that searches already under way are answered before the baseline is
		// taken. Only then does a count above before mean the selection's own search has come
		// back. Every item equal to the text is selected.
		quiet(searches);
		int before = searches.get();
		for (int i = 0; i < sp.getCount(); i++) {
			if (sp.getItemAtPosition(i).toString().equals(item)) {
				sp.setSelection(i);
			}
		}
		waitFor(() -> searches.get() > before);
		quiet(searches);
	}

	/** No search dialog and no new answer for 300 ms. */
	private static void quiet(AtomicInteger searches) {
		// mark[0] is when something last changed and mark[1] the last count seen, starting at -1
		// so the first pass always records. The condition holds once 300 ms pass with the same
		// count and no dialog showing.
		long[] mark = { 0, -1 };
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			if (searches.get() != mark[1] || (d != null && d.isShowing())) {
				mark[0] = System.currentTimeMillis();
				mark[1] = searches.get();
			}
			return System.currentTimeMillis() - mark[0] > 300;
		});
	}

	private static int caseCount(Activity a) {
		// The case grid must be visible before its adapter items are counted.
		View grid = a.findViewById(R.id.gv_service_case);
		assertEquals(View.VISIBLE, grid.getVisibility());
		return ((android.widget.GridView) grid).getAdapter().getCount();
	}
}

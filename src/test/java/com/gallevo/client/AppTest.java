/*
 * Base class for the Robolectric tests. Before each test it starts a fresh AppServer on a free
 * port and points the JVM's HTTP proxy settings at it, so the app's HTTP requests go to that
 * server; after each test it stops it. The static helpers drive activities and views directly.
 * waitFor alternates simulated main-looper time with real sleeps, so background requests and the
 * main-thread handling of their replies both make progress.
 */
package com.gallevo.client;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevo.client.utils.UserInfoUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** The app under Robolectric, with the server stand-in in-process and the JVM's HTTP proxy pointing at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected AppServer server;

	static {
		// Each test's server may get a port an earlier one had: no kept-alive connection may outlive its server.
		System.setProperty("http.keepAlive", "false");
	}

	@Before
	public void startServer() throws Exception {
		server = new AppServer();
		// Port 0 lets the server choose a free port, which start returns.
		int port = server.start(0);
		// Set for every test, because each server's port can differ.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the main looper (its clock going on, so that frames and layouts run) and the server answer until the condition holds (30 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is in real time, while the looper's clock is simulated and only moves in
		// idleFor.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Advances the simulated clock by 20 ms and runs whatever falls due, including delayed
			// posts and layout passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// The real sleep gives the server and the app's worker threads time to answer.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Counts the requests the server has answered on this route, for screens that show nothing of an answer. */
	protected AtomicInteger answered(String route) {
		AtomicInteger count = new AtomicInteger();
		AppServer.Handler handler = server.routes.get(route);
		// Counting in finally means a request is counted even when its handler throws, such as a
		// Fail, so tests can wait for refused requests too.
		server.routes.put(route, r -> {
			try {
				return handler.handle(r);
			} finally {
				count.incrementAndGet();
			}
		});
		return count;
	}

	/** A user the server knows, logged in on this device. */
	protected JsonObject login(String phone) {
		JsonObject user = new JsonObject();
		// Ids come from the server so each user's uid is unique within that server.
		user.addProperty("uid", server.nextId());
		user.addProperty("loginname", phone);
		user.addProperty("password", "123456");
		// For an 11-digit phone, substring(7) is the last four digits: 13800000201 gives "用户0201".
		user.addProperty("nickname", "用户" + phone.substring(7));
		user.addProperty("usertype", "");
		server.table("users").add(user);
		// Writing both the server row and the local login makes MainActivity treat the user as
		// logged in.
		UserInfoUtil.saveLogin(RuntimeEnvironment.getApplication(), user.get("uid").getAsString(), phone);
		return user;
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		// setup runs the activity through create, start and resume and makes its window visible,
		// so its views exist and can be clicked.
		c.setup();
		return c.get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The Intent the activity started last. */
	protected static Intent next(Activity a) {
		// getNextStartedActivity removes the Intent it returns, so a second call gives the
		// following one or null; tests that only need to wait use peekNextStartedActivity.
		return shadowOf(a).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void click(Activity a, int id) {
		// performClick runs the click listener synchronously on the calling thread.
		a.findViewById(id).performClick();
	}

	/**
	 * Setting text directly skips key events but still fires the field's text watchers.
	 */
	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lays the whole list out and stops scrolling at its end: load more. */
	protected static void loadMore(ListView lv) {
		// A 100000 px tall exact layout lays out every row, so getLastVisiblePosition reaches
		// getCount() - 1, which P2RefreshListView needs before it calls onLoadMore.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
		// The cast on the next line requires the list to be its own scroll listener, as
		// P2RefreshListView is.
		lv.layout(0, 0, 480, 100000);
		((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Drags the list down from its top and lets go: pull to refresh. */
	protected static void pull(ListView lv) {
		// A 200 dp drag is well past P2RefreshListView's 60 dp threshold at any density; the down
		// event at y = 10 is recorded only while the list is at its top.
		float drag = 200 * lv.getResources().getDisplayMetrics().density;
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 10 + drag, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10 + drag, 0));
	}

	/** Taps the first clickable view that shows this text (the buttons with android:onClick and no id). */
	protected static void tap(Activity a, String label) {
		// The search is depth first in child order, and a missing label fails the test with that
		// label as the message.
		View v = find(a.getWindow().getDecorView(), label);
		assertNotNull(label, v);
		v.performClick();
	}

	private static View find(View v, String label) {
		// Buttons are TextViews, so this matches them by label, while non-clickable text with the
		// same words is passed over.
		if (v instanceof TextView && v.isClickable() && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the visible views, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// A hidden or gone view drops its whole subtree, so only texts a user could see are
		// returned.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}

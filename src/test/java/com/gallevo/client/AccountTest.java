/*
 * Drives the account screens end to end under Robolectric against the in-process AppServer set up
 * by AppTest. Each test reaches a screen the way the app does, fills fields with type, presses
 * buttons with click or tap, and uses waitFor until the server or main looper has produced the
 * effect. Outcomes are read from the Intent an activity started, the latest toast, the server's
 * users and codes tables, the UserInfoUtil preferences and the chat manager's connection. Helpers
 * here build a known user with no local login and read codes and passwords straight from server
 * tables.
 */
package com.gallevo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.gallevo.client.activity.ForgetPasswordActivity;
import com.gallevo.client.activity.LoginActivity;
import com.gallevo.client.activity.MainActivity;
import com.gallevo.client.activity.RegisterActivity;
import com.gallevo.client.activity.SettingActivity;
import com.gallevo.client.utils.UserInfoUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import server.AppServer;

/** Account and start: start, log in, register, forgotten password, log out, and their rules. */
public class AccountTest extends AppTest {

	/**
	 * The application whose preferences UserInfoUtil reads and writes in these tests.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A user the server knows, nobody logged in on this device. */
	private JsonObject account(String phone) {
		// login() stores the server row and the local login; clearing the preferences afterwards
		// leaves the server user, whose password is "123456", while MainActivity sees nobody
		// logged in.
		JsonObject user = login(phone);
		UserInfoUtil.clear(app());
		return user;
	}

	/** The login screen, reached as the launcher leads to it. */
	private static LoginActivity loginScreen() {
		// MainActivity is started with nobody logged in, and the Intent it launched is asserted to
		// name LoginActivity before that activity is started with it.
		Intent next = next(start(MainActivity.class));
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		return start(LoginActivity.class, next);
	}

	/** Taps the SMS code button and waits until the server stand-in has sent the code; returns it. */
	private String sendCode(Activity a, int button, String phone) {
		click(a, button);
		// The code row appears in the server's codes table once the request has been handled, and
		// the code itself is read from there.
		waitFor(() -> server.find("codes", "phone", phone) != null);
		return server.find("codes", "phone", phone).get("code").getAsString();
	}

	/** Waits for a toast and returns its text. */
	private static String waitToast() {
		// Waits until at least one toast has been shown, then returns the text of the latest.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		return toast();
	}

	private String password(String phone) {
		// Reads the password stored on the server, which is how the tests confirm that a register
		// or reset took effect.
		return server.find("users", "loginname", phone).get("password").getAsString();
	}

	@Test
	public void startLeadsToLoginWhenNobodyIsLoggedIn() {
		// Checks that the application singleton and its image loader are set up before any screen
		// opens.
		assertTrue(app() instanceof DemoApplication);
		assertNotNull(DemoApplication.getInstance());
		assertTrue(DemoApplication.imageLoader.isInited());
		assertNotNull(DemoApplication.manager);
		MainActivity main = start(MainActivity.class);
		Intent next = next(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// MainActivity finishes itself after sending the user to the login screen.
		assertTrue(main.isFinishing());
		LoginActivity login = start(LoginActivity.class, next);
		assertTrue(texts(login.getWindow().getDecorView()).contains("忘记密码"));
	}

	@Test
	public void logInOpensMainScreen() {
		JsonObject user = account("13800000201");
		LoginActivity login = loginScreen();
		type(login, R.id.username, "13800000201");
		type(login, R.id.password, "123456");
		click(login, R.id.login);
		// peek does not consume the Intent, so next() below still finds it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = next(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(UserInfoUtil.getLogin(app()));
		assertEquals(user.get("uid").getAsString(), UserInfoUtil.getUID(app()));
		assertEquals("13800000201", UserInfoUtil.getLoginName(app()));
		// A successful login also logs the chat manager in under the phone number.
		assertEquals("13800000201", EMChatManager.getInstance().getCurrentUser());
		MainActivity main = start(MainActivity.class, next);
		assertFalse(main.isFinishing());
		// With the login now stored, MainActivity stays open and starts nothing.
		assertNull(next(main));
	}

	@Test
	public void registerWithSmsCode() {
		LoginActivity login = loginScreen();
		click(login, R.id.register);
		RegisterActivity reg = start(RegisterActivity.class, next(login));
		type(reg, R.id.username, "13800000202");
		String code = sendCode(reg, R.id.get_scode, "13800000202");
		// The code button turns into a countdown after sending, and "120" is the text the test
		// waits for.
		waitFor(() -> text(reg, R.id.get_scode).equals("120"));
		type(reg, R.id.password, "abc123");
		type(reg, R.id.confirm_password, "abc123");
		type(reg, R.id.yanzhengma, code);
		tap(reg, "注册");
		waitFor(reg::isFinishing);
		// The new account's password on the server shows the registration went through.
		assertEquals("abc123", password("13800000202"));
	}

	@Test
	public void resetForgottenPassword() {
		account("13800000203");
		LoginActivity login = loginScreen();
		click(login, R.id.forget_password);
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, next(login));
		type(forget, R.id.username, "13800000203");
		type(forget, R.id.yanzhengma, sendCode(forget, R.id.get_scode, "13800000203"));
		tap(forget, "下一步");
		// The assertion follows the tap with no wait, so the second step's head2 section must
		// become visible during the click itself.
		assertEquals(View.VISIBLE, forget.findViewById(R.id.head2).getVisibility());
		type(forget, R.id.new_pwd_edit, "new456");
		type(forget, R.id.new_ped_com_edit, "new456");
		tap(forget, "提交");
		waitFor(forget::isFinishing);
		assertEquals("new456", password("13800000203"));
	}

	@Test
	public void logOutFromMeTab() {
		login("13800000204");
		// Sets up the chat login by hand, as logging in through the screen would, so that logout
		// has a connection to close.
		DemoApplication.getInstance().setUserName("13800000204");
		DemoApplication.getInstance().setPassword("123456");
		EMChatManager.getInstance().login("13800000204", "123456", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		waitFor(() -> EMChatManager.getInstance().isConnected());
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btn_user);
		click(main, R.id.setting_layout);
		Intent setting = next(main);
		assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
		SettingActivity s = start(SettingActivity.class, setting);
		click(s, R.id.btn_logout);
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), next(s).getComponent().getClassName());
		// Logout clears the preferences, so the uid reads back as the empty default.
		assertFalse(UserInfoUtil.getLogin(app()));
		assertEquals("", UserInfoUtil.getUID(app()));
		assertFalse(EMChatManager.getInstance().isConnected());
		assertNull(DemoApplication.getInstance().getPassword());
		// Logout closes the main screen as well as opening the login screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		account("13800000205");
		LoginActivity login = loginScreen();
		click(login, R.id.login);
		// Empty-field checks show their toast within the click, so no wait is needed here.
		assertEquals("用户名不能为空！", toast());
		type(login, R.id.username, "13800000205");
		click(login, R.id.login);
		assertEquals("密码不能为空！", toast());
		type(login, R.id.password, "654321");
		click(login, R.id.login);
		// The wrong password reaches the server, so the test waits for the reply's toast.
		waitFor(() -> "密码错误".equals(toast()));
		assertNull(next(login));
		assertFalse(UserInfoUtil.getLogin(app()));
		// The refused login must leave the chat manager without this user.
		assertFalse("13800000205".equals(EMChatManager.getInstance().getCurrentUser()));
	}

	@Test
	public void registerChecksEachShowTheirToast() {
		RegisterActivity reg = start(RegisterActivity.class);
		tap(reg, "注册");
		assertEquals("用户名不能为空！", toast());
		type(reg, R.id.username, "12345");
		// The checks run in a fixed order: user name, password, confirmation, match, then phone
		// format, so each tap fails at the next unmet rule.
		tap(reg, "注册");
		assertEquals("密码不能为空！", toast());
		type(reg, R.id.password, "abc123");
		tap(reg, "注册");
		assertEquals("确认密码不能为空！", toast());
		type(reg, R.id.confirm_password, "abc124");
		tap(reg, "注册");
		assertEquals("两次输入的密码不一致，请重新输入！", toast());
		type(reg, R.id.confirm_password, "abc123");
		tap(reg, "注册");
		// "12345" fails StringUtils-style phone matching, which comes after the password checks.
		assertEquals("请使用正确的手机号注册", toast());
		// no code is asked for a number that is not a phone number
		click(reg, R.id.get_scode);
		// A valid number with an empty code field is refused locally, before any request is made.
		type(reg, R.id.username, "13800000206");
		tap(reg, "注册");
		assertEquals("请输入验证码", toast());
		// A waitFor whose condition is already true still runs one 20 ms looper step, giving any
		// stray request a chance to show before the tables are checked.
		waitFor(() -> true);
		assertTrue(server.table("codes").isEmpty());
		assertNull(server.find("users", "loginname", "13800000206"));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void forgetPasswordChecks() {
		account("13800000207");
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
		// Ten digits, one short, so the code request is refused.
		type(forget, R.id.username, "1380000020");
		click(forget, R.id.get_scode);
		assertEquals("请输入正确的手机号", toast());
		tap(forget, "下一步");
		assertEquals("请输入验证码", toast());
		// Without a code the form stays on its first step, with head2 still hidden.
		assertEquals(View.GONE, forget.findViewById(R.id.head2).getVisibility());
		type(forget, R.id.yanzhengma, "1234");
		// Any non-empty code lets the form move to the next step here; the server has the final
		// word on whether it is right.
		tap(forget, "下一步");
		tap(forget, "提交");
		assertEquals("请输入密码", toast());
		type(forget, R.id.new_pwd_edit, "new456");
		type(forget, R.id.new_ped_com_edit, "new457");
		tap(forget, "提交");
		assertEquals("您两次输入的密码不一致", toast());
		waitFor(() -> true);
		assertTrue(server.table("codes").isEmpty());
		// The codes table stays empty and the password remains "123456", so none of the refused
		// actions reached the server.
		assertEquals("123456", password("13800000207"));
	}

	@Test
	public void refusedSmsCodeIsRefused() {
		// Counts register replies, because a refused code changes nothing visible the test could
		// wait on.
		AtomicInteger registered = answered("register");
		RegisterActivity reg = start(RegisterActivity.class);
		type(reg, R.id.username, "13800000208");
		String code = sendCode(reg, R.id.get_scode, "13800000208");
		type(reg, R.id.password, "abc123");
		type(reg, R.id.confirm_password, "abc123");
		// Picks whichever of "0000" and "1111" differs from the real code, so the typed code is
		// always wrong.
		type(reg, R.id.yanzhengma, code.equals("0000") ? "1111" : "0000");
		tap(reg, "注册");
		waitFor(() -> registered.get() == 1);
		// One more looper step lets the app handle the reply before the checks.
		waitFor(() -> true);
		assertFalse(reg.isFinishing());
		assertNull(server.find("users", "loginname", "13800000208"));

		account("13800000209");
		AtomicInteger reset = answered("forgetPassword");
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
		type(forget, R.id.username, "13800000209");
		code = sendCode(forget, R.id.get_scode, "13800000209");
		type(forget, R.id.yanzhengma, code.equals("0000") ? "1111" : "0000");
		tap(forget, "下一步");
		type(forget, R.id.new_pwd_edit, "new456");
		type(forget, R.id.new_ped_com_edit, "new456");
		tap(forget, "提交");
		waitFor(() -> reset.get() == 1);
		waitFor(() -> true);
		assertFalse(forget.isFinishing());
		// The refused reset leaves the original password in place.
		assertEquals("123456", password("13800000209"));
	}

	/** A failed code request closes its dialog, shows why, and the code may be asked for again. */
	@Test
	public void failedSmsCodeRequestCanBeAskedAgain() {
		// The real handler is kept so it can be put back later in the test.
		AppServer.Handler send = server.routes.get("getSCODE");
		// Every code request now fails with a message that the app is expected to show as a toast.
		server.routes.put("getSCODE", r -> {
			throw new AppServer.Fail("短信发送失败");
		});
		RegisterActivity reg = start(RegisterActivity.class);
		type(reg, R.id.username, "13800000210");
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
		type(forget, R.id.username, "13800000211");
		for (Activity a : new Activity[] { reg, forget }) {
			// Toasts are reset so that the wait only matches a toast from this activity's request.
			ShadowToast.reset();
			click(a, R.id.get_scode);
			waitFor(() -> "短信发送失败".equals(toast()));
			// The progress dialog opened for the request must be closed after the failure.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		// With the real handler back, both screens must be able to ask for a code again.
		server.routes.put("getSCODE", send);
		sendCode(reg, R.id.get_scode, "13800000210");
		sendCode(forget, R.id.get_scode, "13800000211");
	}
}

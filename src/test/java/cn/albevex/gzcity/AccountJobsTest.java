/*
 * Robolectric tests that drive the account screens through real clicks against the server under
 * API: password, QQ and Weibo login, binding, registration, profile completion, account switching
 * and logout in Setting, city choice, baby status and exit. Each test checks toasts, PrefUtils
 * preferences, UserDao rows and, where it matters, the server's user-center reply. An activity
 * started from another is picked up with follow, and a finished one's result is handed back by
 * hand with result, so the caller reacts as on a device. Steps that wait on the network use
 * waitFor rather than idle.
 */
package cn.albevex.gzcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.albevex.gzcity.activity.Bind;
import cn.albevex.gzcity.activity.ChooseCity;
import cn.albevex.gzcity.activity.IsHaveBB;
import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.activity.PerfectInfo;
import cn.albevex.gzcity.activity.Register;
import cn.albevex.gzcity.activity.SameCirclePosts;
import cn.albevex.gzcity.activity.Setting;
import cn.albevex.gzcity.bean.CricleBean;
import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.database.UserDao;
import cn.albevex.gzcity.fragment.MineNoLoadFragment;
import cn.albevex.gzcity.fragment.MineYesLoadFragment;
import cn.albevex.gzcity.fragment.SameCityFragment;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.PrefUtils;

public class AccountJobsTest extends AppTest {
	/**
	 * Endpoints the tests call directly to set up or inspect server state, beside the ApiUrls
	 * constants the app uses.
	 */
	static final String API = "http://mapi.city.example/cityquan/v1_0_0/api/";

	@Before
	public void reset() {
		// Static state survives between tests in one JVM; appOpensOnTheCityTab expects this value
		// to bring MainFrame up on SameCityFragment.
		MMApplication.selectedIndex = 4;
	}

	@After
	public void clearStubs() {
		// System properties are JVM-wide, so without clearing them one test's QQ or Weibo identity
		// would carry into the next login.
		System.clearProperty("stub.qq.openid");
		System.clearProperty("stub.weibo.uid");
		System.clearProperty("stub.weibo.nickname");
	}

	@Test
	public void appOpensOnTheCityTab() throws Exception {
		MainFrame main = main();
		assertTrue(tab(main) instanceof SameCityFragment);
		assertEquals("北京生活", text(main, R.id.title4_title));
		assertEquals("北京", text(main, R.id.main_tx1));
	}

	@Test
	public void loginFromMineTabShowsTheUser() throws Exception {
		String name = newName("lg");
		LoginUserInfoBean u = account(name, "北京市");
		MainFrame main = main();
		// main_icon2 is the Mine tab; idle runs the fragment transaction so its view exists before
		// top_registered is looked up.
		main.findViewById(R.id.main_icon2).performClick();
		idle();
		tab(main).getView().findViewById(R.id.top_registered).performClick();
		Login login = follow(main);
		type(login, R.id.et_username, name);
		type(login, R.id.et_password, "secret1");
		click(login, R.id.btn_login);
		// Login talks to the server, so the test polls until it finishes instead of asserting at
		// once.
		waitFor(() -> login.isFinishing());
		assertEquals(u.getUid(), PrefUtils.getUserString(login, "uid"));
		// Status "1" marks the device's current account; loggingOutAnotherAccountLeavesOneCurrent
		// counts exactly one such row.
		assertEquals("1", new UserDao(login).getUserByUid(u.getUid()).getStatus());
		// The Mine tab swaps to its logged-in fragment and shows the name only after Login
		// finishes, so both are awaited together.
		waitFor(() -> tab(main) instanceof MineYesLoadFragment && name.equals(text(main, R.id.tv_username)));
	}

	@Test
	public void loginRefusesBadInputWrongPasswordAndStoredAccount() throws Exception {
		String name = newName("lr");
		account(name, "北京市");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// An empty name gives no toast; the name field is animated instead.
		click(login, R.id.btn_login);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(login.findViewById(R.id.et_username).getAnimation() != null);
		// 22 letters, one over the limit the toast states.
		type(login, R.id.et_username, "abcdefghijklmnopqrstuv");
		click(login, R.id.btn_login);
		assertEquals("用户名1-21个字符", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_username, name);
		// 3 characters, under the 4 that Login requires.
		type(login, R.id.et_password, "abc");
		click(login, R.id.btn_login);
		assertEquals("密码至少4个字符", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_password, "wrong99");
		click(login, R.id.btn_login);
		// Only the server can reject the password, so this toast arrives asynchronously and Login
		// stays open.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		// signIn stores another account on the device; logging into it again is refused before any
		// request, since the toast is checked without waiting.
		signIn(name + "x");
		type(login, R.id.et_username, name + "x");
		type(login, R.id.et_password, "secret1");
		click(login, R.id.btn_login);
		assertEquals("账户已登录", ShadowToast.getTextOfLatestToast());

		// an account without a city is sent on to PerfectInfo
		String bare = newName("lp");
		account(bare, null);
		type(login, R.id.et_username, bare);
		// The password field still holds secret1, the password account gives every server account.
		click(login, R.id.btn_login);
		waitFor(() -> login.isFinishing());
		assertEquals("请先完善信息", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(PerfectInfo.class.getName(), next.getComponent().getClassName());
		assertEquals(bare, next.getStringExtra("username"));
	}

	@Test
	public void qqLoginWithKnownOpenidLogsInAndUnknownOpensBind() throws Exception {
		String openid = newName("qq"), name = newName("qn");
		// Registers the openid on the server first, so when Login presents it the server already
		// knows the account.
		Map<String, String> p = form("openid", openid, "uid", "", "username", name, "bb_type", "1", "bb_birthday", "", "cityname", "广州市");
		String uid = JsonParser.getValue(post(API + "quan/qq_connect.php", p), "uid");
		// The openid the QQ login button is then expected to report, as the openid preference
		// assertion below checks.
		System.setProperty("stub.qq.openid", openid);
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		click(setting, R.id.setting_login);
		Login login = follow(setting);
		click(login, R.id.btn_qqlogin);
		waitFor(() -> login.isFinishing());
		// 2 is the result code Login and Bind finish with after a successful login, in this test
		// and the Weibo one.
		assertEquals(2, shadowOf(login).getResultCode());
		assertEquals(uid, PrefUtils.getUserString(login, "uid"));
		assertEquals(openid, PrefUtils.getUserString(login, "openid"));
		// Handing Login's result to Setting makes it redraw its account rows with the new user.
		result(setting, login);
		assertEquals(name, text(setting, R.id.setting_name1));
		assertEquals(" 使用中", text(setting, R.id.setting_using1));

		// An openid the server has never seen sends the user to Bind with that openid instead of
		// logging in.
		System.setProperty("stub.qq.openid", newName("qq"));
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		click(again, R.id.btn_qqlogin);
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		Intent bind = shadowOf(again).getNextStartedActivity();
		assertEquals(Bind.class.getName(), bind.getComponent().getClassName());
		assertEquals(System.getProperty("stub.qq.openid"), bind.getStringExtra("openid"));
		assertEquals("请先完善信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weiboLoginFirstTimeBindsThroughBindThenLogsIn() throws Exception {
		String wb = newName("wb"), nick = newName("wn");
		System.setProperty("stub.weibo.uid", wb);
		System.setProperty("stub.weibo.nickname", nick);
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		click(setting, R.id.setting_login);
		Login login = follow(setting);
		click(login, R.id.btn_sinalogin);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Bind bind = follow(login);
		focus(bind);
		// Bind opens with the Weibo nickname already in the name field.
		assertEquals(nick, text(bind, R.id.bind_et));
		// The pregnancy row, then the date popup confirmed untouched, gives the wheel's starting
		// date as the due date.
		click(bind, R.id.bind_ll_pregnancy);
		click(bind, R.id.bind_ishave_time);
		View pop = popup();
		pop.findViewById(R.id.time_iv_complete).performClick();
		// The due date is shown in Chinese form and compared later with what the server stored.
		String due = sentDate(text(bind, R.id.bind_time));
		click(bind, R.id.bind_ischoose_city);
		ChooseCity cc = follow(bind);
		((ListView) cc.findViewById(R.id.city_list)).performItemClick(null, 0, 0);
		// Position 0 of the city list is 广州市, as the label check confirms.
		result(bind, cc);
		assertEquals("广州市", text(bind, R.id.bind_city_tx));
		click(bind, R.id.bind_tv_complete);
		waitFor(() -> bind.isFinishing());
		assertEquals(2, shadowOf(bind).getResultCode());
		String uid = PrefUtils.getUserString(bind, "uid");
		assertEquals(nick, PrefUtils.getUserString(bind, "username"));
		// The pregnancy row is stored as bb_type "2".
		assertEquals("2", new UserDao(bind).getUserByUid(uid).getBb_type());
		// The user center, queried with the saved hash, shows what Bind sent to the server.
		String me = post(API + "quan/mmq_usercenter_my.php", form("uid", uid, "hash", PrefUtils.getUserString(bind, "hash")));
		assertEquals("广州市", JsonParser.getValue(me, "cityname"));
		assertEquals(due, JsonParser.getValue(me, "bb_birthday"));
		// Bind's success result makes Login finish too, passing the login on to Setting.
		result(login, bind);
		assertTrue(login.isFinishing());
		// Setting offers to share the new binding; sharing it notes the +3 tip
		result(setting, login);
		// Runs 200 ms of the main looper's posted work before the share popup is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		((CheckBox) popup().findViewById(R.id.make_share)).setChecked(true);
		popup().findViewById(R.id.make_share_confirm).performClick();
		idle();
		assertEquals("3", PrefUtils.getSputilString(setting, "showTip"));

		// the bound Weibo account now logs in straight away
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		// The Weibo uid is now bound to uid, so Login finishes at once without Bind.
		click(again, R.id.btn_sinalogin);
		waitFor(() -> again.isFinishing());
		assertEquals(2, shadowOf(again).getResultCode());
		assertEquals(uid, PrefUtils.getUserString(again, "uid"));
	}

	@Test
	public void bindRefusesMissingFieldsAndDatesOutOfRange() throws Exception {
		// An empty username extra leaves the name field blank, so the first check fails.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Bind.class).putExtra("openid", newName("qq")).putExtra("username", "");
		Bind bind = Robolectric.buildActivity(Bind.class, it).setup().get();
		focus(bind);
		// Back is consumed with a toast while the binding is incomplete, and Bind stays open.
		assertTrue(bind.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("请先完善信息", ShadowToast.getTextOfLatestToast());
		assertFalse(bind.isFinishing());
		// The checks run in a fixed order, name, due date or birthday, then city, and each click
		// reports only the first failing one.
		click(bind, R.id.bind_tv_complete);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.bind_et, newName("bd"));
		click(bind, R.id.bind_tv_complete);
		assertEquals("请选择预产期", ShadowToast.getTextOfLatestToast());
		click(bind, R.id.bind_ishave_time);
		View pop = popup();
		// Turns the year wheel back one and the day wheel back 40, moving the due date out of the
		// allowed range.
		turn(pop.findViewById(R.id.pop_wheelview_year), -1);
		turn(pop.findViewById(R.id.pop_wheelview_day), -40);
		pop.findViewById(R.id.time_iv_complete).performClick();
		click(bind, R.id.bind_tv_complete);
		if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1) {
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("预产期应该在"));
		}
		// The have-baby row needs a birthday instead; the other row needs neither date, only the
		// city.
		click(bind, R.id.bind_ll_have_baby);
		click(bind, R.id.bind_tv_complete);
		assertEquals("请选择宝宝生日", ShadowToast.getTextOfLatestToast());
		click(bind, R.id.bind_ll_other);
		click(bind, R.id.bind_tv_complete);
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		click(bind, R.id.bind_ischoose_city);
		ChooseCity cc = follow(bind);
		((ListView) cc.findViewById(R.id.city_list)).performItemClick(null, 0, 0);
		result(bind, cc);
		// Every local check passes now, so only the server can refuse the name, which signIn has
		// already taken.
		type(bind, R.id.bind_et, signIn(newName("bt")).getUsername());
		click(bind, R.id.bind_tv_complete);
		waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
	}

	@Test
	public void registerThenCompleteProfileInPerfectInfo() throws Exception {
		String name = newName("rg");
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		click(setting, R.id.setting_register);
		Register reg = follow(setting);
		type(reg, R.id.et_un, name);
		type(reg, R.id.et_email, name + "@mail.example");
		type(reg, R.id.et_ps, "secret1");
		type(reg, R.id.et_repeatps, "secret1");
		// Submit goes to the server; Register finishes on success and PerfectInfo follows.
		click(reg, R.id.tv_submit);
		waitFor(() -> reg.isFinishing());
		assertEquals("注册成功，请完善信息", ShadowToast.getTextOfLatestToast());
		String uid = PrefUtils.getUserString(reg, "uid");
		// A new registration becomes the device's current account.
		assertEquals("1", new UserDao(reg).getUserByUid(uid).getStatus());
		PerfectInfo info = follow(reg);
		focus(info);
		assertEquals(name, text(info, R.id.bind_et));
		click(info, R.id.bind_ll_have_baby);
		click(info, R.id.bind_ishave_time);
		View pop = popup();
		// Two years back on the year wheel gives a past birthday.
		turn(pop.findViewById(R.id.pop_wheelview_year), -2);
		pop.findViewById(R.id.time_iv_complete).performClick();
		click(info, R.id.bind_ischoose_city);
		ChooseCity cc = follow(info);
		((ListView) cc.findViewById(R.id.city_list)).performItemClick(null, 1, 0);
		// Position 1 of the city list is 北京市, as the cityname check below shows.
		result(info, cc);
		click(info, R.id.bind_tv_complete);
		waitFor(() -> info.isFinishing());
		// The have-baby row is stored as bb_type "3".
		assertEquals("3", PrefUtils.getUserString(info, "bb_type"));
		assertEquals("北京市", new UserDao(info).getUserByUid(uid).getCityname());
		String me = post(API + "quan/mmq_usercenter_my.php", form("uid", uid, "hash", PrefUtils.getUserString(info, "hash")));
		assertEquals("3", JsonParser.getValue(me, "bb_type"));
		assertEquals(PrefUtils.getUserString(info, "bb_birthday"), JsonParser.getValue(me, "bb_birthday"));
		// Status "1" from the login endpoint proves the registered password works.
		assertEquals("1", JsonParser.getStatus(post(ApiUrls.LOGIN, form("username", name, "password", "secret1"))));
	}

	@Test
	public void registerRefusesBadFieldsAndTakenName() throws Exception {
		String taken = newName("rt");
		// A server-only account whose name the form then tries to take.
		account(taken, null);
		Register reg = Robolectric.buildActivity(Register.class).setup().get();
		click(reg, R.id.tv_submit);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		// 2 characters, under Register's minimum of 3.
		type(reg, R.id.et_un, "ab");
		click(reg, R.id.tv_submit);
		assertEquals("用户名3-21个字符", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_un, taken);
		type(reg, R.id.et_email, "no-at-sign");
		click(reg, R.id.tv_submit);
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_email, "x@mail.example");
		// 5 characters, one short of Register's minimum of 6.
		type(reg, R.id.et_ps, "abc12");
		click(reg, R.id.tv_submit);
		assertEquals("密码至少6个字符", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_ps, "abc123");
		type(reg, R.id.et_repeatps, "abc124");
		click(reg, R.id.tv_submit);
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_repeatps, "abc123");
		click(reg, R.id.tv_submit);
		// Only the server knows the name is taken, so this toast is awaited.
		waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void settingsSwitchesAddsAndLogsOutAccounts() throws Exception {
		// Two accounts on the device; the later one, b, is current, on row two of Setting.
		LoginUserInfoBean a = signIn(newName("sa")), b = signIn(newName("sb"));
		MainFrame main = main();
		main.findViewById(R.id.main_icon2).performClick();
		waitFor(() -> b.getUsername().equals(text(main, R.id.tv_username)));
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals(a.getUsername(), text(setting, R.id.setting_name1));
		assertEquals(" 使用中", text(setting, R.id.setting_using2));
		// Tapping row one makes a current, both in Setting and, once MainFrame hears of it, on the
		// Mine tab.
		click(setting, R.id.setting_userone);
		assertEquals(" 使用中", text(setting, R.id.setting_using1));
		assertEquals(a.getUid(), PrefUtils.getUserString(setting, "uid"));
		waitFor(() -> a.getUsername().equals(text(main, R.id.tv_username)));

		click(setting, R.id.setting_manager);
		// Account management opens Login for a result rather than as a plain start.
		assertEquals(Login.class.getName(), shadowOf(setting).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// A long press asks to log the account out; the negative button confirms it here.
		setting.findViewById(R.id.setting_userone).performLongClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(new UserDao(setting).getUserByUid(a.getUid()));
		// Logging out the current account makes the remaining one current and moves it to row one,
		// hiding row two.
		assertEquals(b.getUid(), PrefUtils.getUserString(setting, "uid"));
		assertEquals(b.getUsername(), text(setting, R.id.setting_name1));
		assertEquals(" 使用中", text(setting, R.id.setting_using1));
		assertEquals("1", new UserDao(setting).getUserByUid(b.getUid()).getStatus());
		assertEquals(View.GONE, setting.findViewById(R.id.setting_usertwo).getVisibility());
		waitFor(() -> b.getUsername().equals(text(main, R.id.tv_username)));
	}

	@Test
	public void loggingOutTheLastAccountShowsMineLoggedOut() throws Exception {
		signIn(newName("sl"));
		MainFrame main = main();
		main.findViewById(R.id.main_icon2).performClick();
		idle();
		assertTrue(tab(main) instanceof MineYesLoadFragment);
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.setting_userone).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_loginno).getVisibility());
		// With no account left the uid preference is empty and Setting shows its logged-out row.
		assertEquals("", PrefUtils.getUserString(setting, "uid"));
		// MainFrame drops to the logged-out fragment without being reopened, and a further Mine
		// tab tap keeps it there.
		assertTrue(tab(main) instanceof MineNoLoadFragment);
		main.findViewById(R.id.main_icon2).performClick();
		idle();
		assertTrue(tab(main) instanceof MineNoLoadFragment);
	}

	@Test
	public void loggingOutAnotherAccountLeavesOneCurrent() throws Exception {
		signIn(newName("oa"));
		LoginUserInfoBean b = signIn(newName("ob"));
		LoginUserInfoBean c = signIn(newName("oc"));
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// a finger held on the row asks to log its account out, and does not switch to it as well
		View two = setting.findViewById(R.id.setting_usertwo);
		// A held press built by hand: DOWN, the looper run past the tap and long-press timeouts so
		// the long press fires, then UP.
		long t = SystemClock.uptimeMillis();
		two.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100));
		two.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
		// c stays current, so the UP after the long press did not also count as a click.
		assertEquals(c.getUid(), PrefUtils.getUserString(setting, "uid"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		setting.findViewById(R.id.setting_usertwo).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(new UserDao(setting).getUserByUid(b.getUid()));
		// After logging out a non-current account exactly one row still has status "1".
		int current = 0;
		for (LoginUserInfoBean u : new UserDao(setting).getAllUsers()) {
			current += "1".equals(u.getStatus()) ? 1 : 0;
		}
		assertEquals(1, current);
	}

	@Test
	public void choosingACityReloadsTabOneAndSyncsTheSite() throws Exception {
		MainFrame main = main();
		LoginUserInfoBean u = signIn(newName("cc")); // logged in while tab 1 is open
		main.findViewById(R.id.t_city).performClick();
		ChooseCity cc = follow(main);
		((ListView) cc.findViewById(R.id.city_list)).performItemClick(null, 0, 0);
		// 广州市 at position 0 turns the title to 广州生活 and the site preference to gz.
		result(main, cc);
		assertEquals("广州生活", text(main, R.id.title4_title));
		assertEquals("gz", PrefUtils.getUserString(main, "site"));
		// The logged-in user's site reaches the server in the background, so the user center is
		// polled.
		waitFor(() -> "gz".equals(JsonParser.getValue(post(API + "quan/mmq_usercenter_my.php", form("uid", u.getUid(), "hash", u.getHash())), "site")));

		ChooseCity search = Robolectric.buildActivity(ChooseCity.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.search_list);
		// setText fires the search field's watcher; gz matches 广州市 but not 北京市.
		type(search, R.id.search_edit, "gz");
		assertTrue(items(list).contains("广州市"));
		assertFalse(items(list).contains("北京市"));
		type(search, R.id.search_edit, "青");
		assertEquals("青岛市", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		assertEquals("青岛市", shadowOf(search).getResultIntent().getStringExtra("city"));
		// A search pick is returned as the city extra and saved as the cityname preference.
		assertEquals("青岛市", PrefUtils.getUserString(search, "cityname"));
	}

	@Test
	public void babyStatusShowsTheAgeCircleAndOpensSameAgeScreen() throws Exception {
		MainFrame main = main();
		main.findViewById(R.id.main_icon2).performClick();
		idle();
		Fragment mine = tab(main);
		mine.getView().findViewById(R.id.mycircle_lay).performClick();
		IsHaveBB bb = follow(main);
		click(bb, R.id.yes_tx);
		// Confirming without a chosen type only toasts.
		assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
		// A bare DOWN on the pregnancy row opens its date popup; ok takes the default date.
		touch(bb.findViewById(R.id.cyesis_lay));
		popup().findViewById(R.id.ok_img).performClick();
		click(bb, R.id.yes_tx);
		assertTrue(bb.isFinishing());
		String due = PrefUtils.getSputilString(bb, "bb_birthday");
		assertEquals("2", PrefUtils.getSputilString(bb, "bb_type"));
		Intent same = shadowOf(bb).getNextStartedActivity();
		assertEquals(SameCirclePosts.class.getName(), same.getComponent().getClassName());
		// SameCirclePosts receives the due date as fname and the circle title as sametitle.
		assertEquals(due, same.getStringExtra("fname"));
		result(main, bb);
		// The circle name is the due date's four-digit year followed by 准妈圈, the year
		// DateUtil.getYear reads.
		String circle = due.substring(0, 4) + "准妈圈";
		assertEquals(circle, text(main, R.id.same_circle_sel));
		assertEquals(circle, same.getStringExtra("sametitle"));
		Robolectric.buildActivity(SameCirclePosts.class, same).setup();
		main.findViewById(R.id.main_icon4).performClick();
		// The circle tab now lists the pregnancy circle and leaves out 备孕圈.
		waitFor(() -> items((ListView) main.findViewById(R.id.circle_list)).contains("怀孕妈妈圈"));
		assertFalse(items((ListView) main.findViewById(R.id.circle_list)).contains("备孕圈"));
	}

	@Test
	public void backOnMainClosesTheMenuThenAsksToExit() throws Exception {
		MainFrame main = main();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		MainFrame.sm.showMenu();
		// The first back only closes the open menu; the second shows the exit dialog.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(MainFrame.sm.isMenuShowing());
		assertNull(ShadowDialog.getLatestDialog());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.findViewById(R.id.exit_btn_cancel).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
	}

	/** Confirming ends the process (System.exit), so ExitRun does it in a JVM of its own and reports. */
	@Test
	public void confirmingExitStoresTheNoticeTimesAndClosesEveryActivity() throws Exception {
		// The child JVM writes its report here and its output to a .log file beside it.
		File report = File.createTempFile("exit", ".txt");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Drobolectric.usePreinstrumentedJars=false",
				"-Dexit.report=" + report, "-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore",
				ExitRun.class.getName()).redirectErrorStream(true).redirectOutput(new File(report + ".log")).start();
		assertEquals(0, p.waitFor());
		// Four space-separated fields: two stored notice times, which must be positive and equal,
		// then two flags that must both be true.
		String[] r = new String(Files.readAllBytes(report.toPath()), "UTF-8").split(" ");
		assertTrue(Long.parseLong(r[0]) > 0);
		assertEquals(r[0], r[1]);
		assertEquals("true true", r[2] + " " + r[3]);
	}

	// helpers

	private static MainFrame main() throws Exception {
		// setup takes MainFrame through resume; idle then runs what it posted.
		MainFrame m = Robolectric.buildActivity(MainFrame.class).setup().get();
		idle();
		return m;
	}

	private static Fragment tab(MainFrame main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.mainfr_body);
	}

	private static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		return v == null ? null : v.getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** The name field has the focus when Bind opens, as on a device. */
	private static void focus(Bind bind) {
		shadowOf(bind).setCurrentFocus(bind.findViewById(R.id.bind_et));
	}

	private static List<String> items(ListView lv) {
		List<String> l = new ArrayList<String>();
		// A list not yet built or without an adapter yields an empty list instead of failing.
		for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			l.add(o instanceof CricleBean ? ((CricleBean) o).getName() : String.valueOf(o));
		}
		return l;
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Delivers the result the finished activity set to the one that started it. */
	private static void result(Activity caller, Activity done) {
		// done's launching intent is passed as the request; the code and data are what done set.
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		idle();
	}

	/** Drags a picker wheel by n items (positive: to later items) as a finger does. */
	private static void turn(View wheel, int n) {
		// 36 dp per item: at density 1, n = -1 moves the finger from y 500 down to 536, turning to
		// an earlier item.
		int y = 500 - n * (int) (36 * wheel.getResources().getDisplayMetrics().density);
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_MOVE, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10000, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/** "yyyy年MM月dd日" as shown -> "yyyy-MM-dd" as sent. */
	private static String sentDate(String shown) {
		return shown.replace("年", "-").replace("月", "-").replace("日", "");
	}

	private static Map<String, String> form(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		// Keys and values alternate; an odd count throws at kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** An account on the server (password "secret1"), with a city if given; not stored on the device. */
	private static LoginUserInfoBean account(String name, String city) throws Exception {
		// Registers over the server API and parses the data object of the reply into the account.
		LoginUserInfoBean u = new JsonParser<LoginUserInfoBean>(LoginUserInfoBean.class).parseObject(
				post(ApiUrls.REGISTER, form("username", name, "password", "secret1", "email", name + "@mail.example")), "data");
		if (city != null) {
			// Sets the city on the server only; a null city leaves the profile incomplete, which
			// is what sends Login on to PerfectInfo.
			post(ApiUrls.userImproveUrl, form("uid", u.getUid(), "hash", u.getHash(), "cityname", city));
		}
		return u;
	}
}

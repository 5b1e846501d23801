/*
 * Drives MainFrame, RemindService, UpdateService and HomeReceiver under Robolectric and checks
 * what their background work leaves behind on the server, in preferences, in notifications and in
 * the shadow queues. Each test begins from AppTest's fresh-process setup, signs in a new user
 * where it needs one, and then polls with waitFor, because the app's requests answer on other
 * threads. The static helpers read state back from the server (credits, reported open events),
 * from the latest popup (the credit tip) and from the started-service queue. Preferences and
 * system properties are set before MainFrame is built, because the build is what triggers the work
 * being checked.
 */
package cn.albevex.gzcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.albevex.gzcity.activity.ClearNotication;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.receiver.HomeReceiver;
import cn.albevex.gzcity.service.RemindService;
import cn.albevex.gzcity.service.UpdateService;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.DeviceUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.PrefUtils;

import com.umeng.analytics.MobclickAgent;

public class BackgroundJobsTest extends AppTest {
	/**
	 * Base of the mamaquan endpoints; the helpers below append a php file name to it.
	 */
	static final String MMQ = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Posts u's uid and hash to the user-center endpoint and parses its credits field; parseInt
	 * throws when the field is missing or not a number, which fails the calling test.
	 */
	static int credits(LoginUserInfoBean u) throws Exception {
		return Integer.parseInt(JsonParser.getValue(post(MMQ + "mmq_usercenter_my.php", form(u)), "credits"));
	}

	/** The text of the latest "+N" credit tip. */
	static String tip() {
		// Yields null when no popup has been shown yet or when the latest one has no tv_share_tip
		// view, so a caller can compare the result directly with an expected string.
		PopupWindow w = shadowOf(app()).getLatestPopupWindow();
		TextView tv = w == null ? null : (TextView) w.getContentView().findViewById(R.id.tv_share_tip);
		return tv == null ? null : tv.getText().toString();
	}

	/** The next started service Intent with this action (earlier ones are dropped). */
	static Intent service(String action) {
		Intent i;
		// Each call consumes one entry from the shadow's started-service queue; the loop ends at
		// null once the queue is empty, so an action that was never started returns null instead
		// of throwing.
		do {
			i = shadowOf(app()).getNextStartedService();
		} while (i != null && !action.equals(i.getAction()));
		return i;
	}

	/** The events the stats server holds for this device from the user. */
	static int opens(String uid) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		// The device serial keys the stats records, so only events this emulated device reported
		// come back.
		p.put("mobileID", DeviceUtil.getInstance(app()).getDeviceSerial());
		JSONArray a = new JSONObject(post(ApiUrls.reportUrl, p)).getJSONArray("data");
		int n = 0;
		for (int i = 0; i < a.length(); i++) {
			JSONObject v = a.getJSONObject(i);
			// Counts only open-client events from this uid whose channel equals the app's channel
			// resource; records from other users and other actions are skipped.
			if (uid.equals(v.optString("uid")) && "BM_ACTION_OPENCLIENT".equals(v.getString("action"))
					&& app().getString(R.string.channel).equals(v.getString("channel"))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void locationIsStoredAndSentForALoggedInUser() throws Exception {
		// Confirms Robolectric built the app's own Application class from the manifest, not a
		// default one.
		assertTrue(app() instanceof MMApplication);
		Robolectric.buildActivity(MainFrame.class).setup();
		// The first start has no user; the test waits until cityname is stored as 北京市 before
		// signing anyone in.
		waitFor(() -> "北京市".equals(PrefUtils.getSputilString(app(), "cityname")));

		LoginUserInfoBean u = signIn(newName("loc"));
		// These properties hold the coordinates and city that the test then expects in
		// my_local_city and in the server's nearby list; the finally block clears them so that
		// later tests in the same JVM do not see them.
		System.setProperty("stub.location.lat", "23.13");
		System.setProperty("stub.location.lng", "113.26");
		System.setProperty("stub.location.city", "广州市");
		try {
			Robolectric.buildActivity(MainFrame.class).setup();
			waitFor(() -> "广州市".equals(PrefUtils.getSputilString(app(), "my_local_city")));
			// A second user asks for nearby users from the same coordinates; u has to appear with
			// kilo 0.00km, which shows the app sent u's position to the server.
			LoginUserInfoBean other = signIn(newName("lob"));
			waitFor(() -> {
				JSONArray a = new JSONObject(post(MMQ + "user_lbs_v1.php", form(other, "lat", "23.13", "lng", "113.26"))).getJSONArray("data");
				for (int i = 0; i < a.length(); i++) {
					if (u.getUid().equals(a.getJSONObject(i).getString("uid"))) {
						// Returns as soon as u's row is found; a wrong distance returns false, so
						// waitFor keeps polling until it times out.
						return "0.00km".equals(a.getJSONObject(i).getString("kilo"));
					}
				}
				return false;
			});
		} finally {
			System.clearProperty("stub.location.lat");
			System.clearProperty("stub.location.lng");
			System.clearProperty("stub.location.city");
		}
	}

	@Test
	public void newerVersionOnStartIsDownloadedByUpdateService() throws Exception {
		// Lowering the installed versionName to 0.9 makes the server's 1.0 count as newer, so the
		// start of MainFrame shows the upgrade dialog.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9";
		// External storage has to be mounted because the apk is checked below under the external
		// storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(MainFrame.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(d).getTitle().toString());
		assertEquals("发现新版本 1.0", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pressing the positive button only queues a service intent; Robolectric does not run
		// services by itself, so the test picks the intent out of the queue and drives
		// UpdateService through create and startCommand.
		Intent it = service(MMApplication.updateServiceAction);
		Robolectric.buildService(UpdateService.class, it).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 carries the download; its ticker is set as soon as the service starts.
		assertEquals("正在下载新版本...", shadowOf(nm).getNotification(0).tickerText.toString());
		// The install activity is started from the application context once the download ends, so
		// the test polls that queue rather than an activity's.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "app/download/妈妈圈1.0.apk");
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
		// Applying the notification's RemoteViews to a throwaway parent shows the final text that
		// the user would see.
		View shown = shadowOf(nm).getNotification(0).contentView.apply(app(), new FrameLayout(app()));
		assertEquals("下载完成点击安装", ((TextView) shown.findViewById(R.id.txtNotificationText)).getText().toString());
	}

	@Test
	public void dailyLoginCreditAtMostOnceInTenHours() throws Exception {
		LoginUserInfoBean u = signIn(newName("day"));
		int before = credits(u);
		Robolectric.buildActivity(MainFrame.class).setup();
		// A new user's first start earns credits and stores the grant time in Addjifentime; the
		// wait ends once that preference is no longer empty.
		waitFor(() -> !"".equals(PrefUtils.getSputilString(app(), "Addjifentime")));
		assertEquals("首次登陆加积分成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 5, credits(u));
		// The tip appears only after the main looper's clock moves forward, so the test advances
		// it by 1.1 s before reading it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("5", tip());

		// Addjifentime is held in epoch seconds. A stored time 9 hours back is inside ten hours,
		// so the next start has to leave it unchanged; 11 hours back is outside, so the start
		// rewrites it to a value no smaller than now.
		long now = System.currentTimeMillis() / 1000;
		String nineHours = String.valueOf(now - 9 * 3600);
		PrefUtils.putSputil(app(), new String[] { "Addjifentime", nineHours });
		Robolectric.buildActivity(MainFrame.class).setup();
		// No change is expected here, so there is nothing to wait for; the fixed sleep gives any
		// background request time to finish before the check.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(nineHours, PrefUtils.getSputilString(app(), "Addjifentime"));

		ShadowToast.reset();
		PrefUtils.putSputil(app(), new String[] { "Addjifentime", String.valueOf(now - 11 * 3600) });
		Robolectric.buildActivity(MainFrame.class).setup();
		waitFor(() -> Long.parseLong(PrefUtils.getSputilString(app(), "Addjifentime")) >= now);
		// After the 11-hour case the time is refreshed, but no toast is shown and the credits stay
		// at before + 5, so the server added nothing more.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(before + 5, credits(u));
	}

	@Test
	public void remindServiceBroadcastsUnreadCountsAndNotifiesOnlyWhenSwitchedOn() throws Exception {
		LoginUserInfoBean from = signIn(newName("pm"));
		LoginUserInfoBean u = signIn(newName("rem"));
		// One private message from another user makes u's unread pm count 1.
		post("http://api.city-one.example/cityquan/v1_0_0/api/circle/pms_send.php", form(from, "touid", u.getUid(), "message", "hello"));
		// A remindyesorno value of 0 switches notifications off for the first service run.
		PrefUtils.putSputil(app(), new String[] { "remindyesorno", "0" });
		MainFrame main = Robolectric.buildActivity(MainFrame.class).setup().get();
		Intent it = service(MMApplication.remindServiceAction);
		// MainFrame's start queues the remind service with minRefresh set, and the notice badge
		// stays hidden until counts arrive.
		assertTrue(it.getBooleanExtra("minRefresh", false));
		assertEquals(View.GONE, main.findViewById(R.id.main_notice).getVisibility());
		// The service is run by hand. The counts it stores in the min_info preferences make
		// MainFrame's badge visible, while with reminders off no notification id 1 is posted.
		Robolectric.buildService(RemindService.class, it).create().startCommand(0, 1);
		waitFor(() -> "1".equals(PrefUtils.getMinInfoString(app(), "pmnum")));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_notice).getVisibility());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(1));

		PrefUtils.putSputil(app(), new String[] { "remindyesorno", "1" });
		// A second start, with a new startId and reminders on, posts notification 1. Its content
		// intent reopens MainFrame with jump 0, and its delete intent goes to ClearNotication.
		Robolectric.buildService(RemindService.class, it).create().startCommand(0, 2);
		waitFor(() -> shadowOf(nm).getNotification(1) != null);
		Notification n = shadowOf(nm).getNotification(1);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainFrame.class.getName(), open.getComponent().getClassName());
		assertEquals(0, open.getIntExtra("jump", -1));
		assertEquals(ClearNotication.class.getName(), shadowOf(n.deleteIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void homeKeyThenReturnReportsTheOpenEventAgain() throws Exception {
		LoginUserInfoBean u = signIn(newName("home"));
		// isResume is a static flag shared by every test, so it is reset before this one builds
		// MainFrame.
		HomeReceiver.isResume = false;
		ActivityController<MainFrame> c = Robolectric.buildActivity(MainFrame.class).setup();
		waitFor(() -> opens(u.getUid()) == 1);
		// A close-system-dialogs broadcast with the reason recentapps leaves the flag false; only
		// the reason homekey sets it.
		app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(HomeReceiver.isResume);
		app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(HomeReceiver.isResume);
		// Bringing the activity back through restart and resume clears the flag, and the return
		// reports a second open event for u.
		c.pause().stop().restart().start().resume();
		assertFalse(HomeReceiver.isResume);
		waitFor(() -> opens(u.getUid()) == 2);

		// The events list is cleared first, so the assertion sees only what the trial click logs.
		MobclickAgent.events.clear();
		c.get().findViewById(R.id.layout_trial).performClick();
		assertTrue(MobclickAgent.events.contains("square_trial"));
	}
}

/*
 * Exercises, under Robolectric, the settings screen and the square-menu entries of the main frame
 * by tapping views and then checking dialogs, toasts, preferences, started intents and the static
 * fields in which the SDK classes record their last call. Most tests reach an activity through
 * menu, which builds and sets up a MainFrame, drains the main looper and clicks one entry, and
 * then pass that frame to follow. Background work is awaited with waitFor, and the main looper is
 * idled wherever posted callbacks must run before an assertion. Share tests click a button inside
 * the latest popup window, so that popup must be the one the preceding click opened.
 */
package cn.albevex.gzcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.albevex.gzcity.activity.About;
import cn.albevex.gzcity.activity.AppRecommend;
import cn.albevex.gzcity.activity.GoodGravidityGift;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.activity.Setting;
import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.PrefUtils;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.tauth.Tencent;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.api.sns.UMSnsService;
import com.umeng.fb.UMFeedbackService;

public class SettingJobsTest extends AppTest {

	/** MainFrame with its square menu, an entry of which is tapped. */
	private static MainFrame menu(int entry) {
		MainFrame main = Robolectric.buildActivity(MainFrame.class).setup().get();
		// Runs the work that setup posted to the main looper, so the menu is ready before the
		// entry is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(entry).performClick();
		return main;
	}

	/**
	 * The Setting activity that opens from the settings entry of the square menu.
	 */
	private static Setting setting() throws Exception {
		return follow(menu(R.id.iv_setting));
	}

	@Test
	public void clearCacheEmptiesImageCachesBehindTheDialog() throws Exception {
		Setting s = setting();
		String url = "http://api.city-one.example/f/icon.png";
		// Both cache flags are true, so the image goes into the memory cache and the file cache.
		new AQuery(s).id(new ImageView(s)).image(url, true, true);
		// Cleaning is only meaningful once both caches hold the image; without this wait the
		// asserts below could pass with nothing ever cached.
		waitFor(() -> BitmapAjaxCallback.isMemoryCached(url) && AQUtility.getCacheDir(s).list().length > 0);
		s.findViewById(R.id.setting_clean).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("正在清除", ((TextView) d.findViewById(R.id.msg_text)).getText().toString());
		// The memory cache is already empty while the dialog shows, whereas the files are removed
		// later, which the next wait covers.
		assertFalse(BitmapAjaxCallback.isMemoryCached(url));
		waitFor(() -> AQUtility.getCacheDir(s).listFiles(java.io.File::isFile).length == 0);
		// The dialog is expected to be closed once the main looper's clock has advanced one
		// second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(d.isShowing());
	}

	@Test
	public void checkForUpdatesOffersTheNewerVersionElseSaysLatest() throws Exception {
		Setting s = setting();
		s.findViewById(R.id.setting_update_version).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// With the installed version name unchanged, the check reports that no newer version
		// exists.
		assertEquals("已经是最新版本.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Lowering the installed version name to 0.9 makes the server's 1.0 the newer one, and the
		// reset drops the first dialog so the next wait sees only the new one.
		shadowOf(s.getPackageManager()).getInternalMutablePackageInfo(s.getPackageName()).versionName = "0.9";
		ShadowAlertDialog.reset();
		s.findViewById(R.id.setting_update_version).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.0", shadowOf(d).getMessage().toString());
		// Accepting the offer must start the update service, carrying the version and a download
		// path for the APK.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = BackgroundJobsTest.service(MMApplication.updateServiceAction);
		assertEquals("1.0", service.getStringExtra("apkversion"));
		assertTrue(service.getStringExtra("apkpath").endsWith("/download/gzcity.apk"));
	}

	@Test
	public void feedbackOpensUmengFeedback() throws Exception {
		Setting s = setting();
		// Cleared first, so the assertion proves that this click set it.
		UMFeedbackService.opened = null;
		s.findViewById(R.id.setting_feedback).performClick();
		assertEquals(s, UMFeedbackService.opened);
	}

	@Test
	public void aboutShowsTheVersionName() throws Exception {
		Setting s = setting();
		s.findViewById(R.id.setting_about_lay).performClick();
		About about = follow(s);
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}

	@Test
	public void reminderSwitchIsStored() throws Exception {
		// Stored as "1" before the screen is built, so each click flips the stored value, first to
		// "0" and then back to "1".
		PrefUtils.putSputil(RuntimeEnvironment.getApplication(), new String[] { "remindyesorno", "1" });
		Setting s = setting();
		s.findViewById(R.id.setting_open).performClick();
		assertEquals("0", PrefUtils.getSputilString(s, "remindyesorno"));
		s.findViewById(R.id.setting_open).performClick();
		assertEquals("1", PrefUtils.getSputilString(s, "remindyesorno"));
	}

	@Test
	public void shareTheAppToSinaMakesTheCreditCall() throws Exception {
		LoginUserInfoBean u = signIn(newName("shr"));
		PrefUtils.putSputil(RuntimeEnvironment.getApplication(), new String[] { "Addjifentime", String.valueOf(System.currentTimeMillis() / 1000) });
		int before = BackgroundJobsTest.credits(u);
		Setting s = setting();
		s.findViewById(R.id.share_friend_lay).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.share_sina_btn).performClick();
		assertTrue(UMSnsService.lastShared.contains("生活的应用") && UMSnsService.lastShared.endsWith(MMApplication.cityUrl));
		// Sharing to Sina must raise the user's credits by exactly two, after the recorded shared
		// text has been checked.
		waitFor(() -> BackgroundJobsTest.credits(u) == before + 2);
		assertTrue(ShadowToast.showedToast("分享成功"));
		// Each poll advances the main looper 200 ms, so posted UI work runs while the tip value is
		// awaited.
		waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); return "2".equals(BackgroundJobsTest.tip()); });
	}

	/** Shares from the popup that the click opened by the given button to QQ: 分享成功 shows and the SDK's thread returns. */
	private static void qqShare(View opener, int button) throws Exception {
		// Clears earlier toasts, so the wait below can only be satisfied by this share's toast.
		ShadowToast.reset();
		opener.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		shareCallbacksReturn();
	}

	@Test
	public void shareTheAppAndTheCityInviteToQq() throws Exception {
		LoginUserInfoBean u = signIn(newName("sq"));
		// The QQ openid is passed through a system property, which is cleared in finally so that
		// later tests do not inherit it.
		System.setProperty("stub.qq.openid", "qq" + u.getUid());
		try {
			Setting s = setting();
			qqShare(s.findViewById(R.id.share_friend_lay), R.id.share_qq_weibo_btn);
			// The QQ Weibo button posts through the t/add_t path, and the other QQ button posts
			// through share/add_share.
			assertEquals("t/add_t", Tencent.lastPath);
			assertTrue(Tencent.lastParams.getString("content").startsWith("我安装了" + MMApplication.cityName + "生活的应用"));
			qqShare(s.findViewById(R.id.share_friend_lay), R.id.share_mamaquan_btn);
			assertEquals("share/add_share", Tencent.lastPath);

			MainFrame main = Robolectric.buildActivity(MainFrame.class).setup().get();
			main.findViewById(R.id.t_city).performClick();
			// Delivers the city picker's reply with result code 1 and 武汉 as the chosen city, which
			// switches the city tab to that circle.
			shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 1, new Intent().putExtra("city", "武汉"));
			ListView list = (ListView) main.findViewById(R.id.refleshListView);
			// Adapter position 1 is the invite header; getView builds it directly, without the
			// list being laid out.
			View header = list.getAdapter().getView(1, null, list);
			qqShare(header.findViewById(R.id.share_friends), R.id.share_qq_weibo_btn);
			assertTrue(Tencent.lastParams.getString("content").contains("生活的武汉圈"));
			qqShare(header.findViewById(R.id.share_friends), R.id.share_mamaquan_btn);
			assertEquals("share/add_share", Tencent.lastPath);
		} finally {
			System.clearProperty("stub.qq.openid");
		}
	}

	@Test
	public void inviteFriendsFromTheCityTabSharesTheInviteToWechat() throws Exception {
		MainFrame main = Robolectric.buildActivity(MainFrame.class).setup().get();
		main.findViewById(R.id.t_city).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 1, new Intent().putExtra("city", "武汉"));
		ListView list = (ListView) main.findViewById(R.id.refleshListView);
		View header = list.getAdapter().getView(1, null, list);
		assertEquals("邀请朋友一起加入武汉圈", ((TextView) header.findViewById(R.id.tv)).getText().toString());
		header.findViewById(R.id.share_friends).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_item_wechat).performClick();
		// The last request handed to the WeChat API is expected to be a message request for a web
		// page.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals("一起加入武汉圈吧", req.message.title);
		assertEquals("http://app.example/share.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	@Test
	public void recommendedAppsListTheServersAppsAndOpenTheirAddress() throws Exception {
		AppRecommend a = follow(menu(R.id.layout_apprecommend));
		ListView list = (ListView) a.findViewById(R.id.listview);
		// At least three items are needed so that positions 1 and 2 exist, and populateItems lays
		// out the children so getChildAt returns them.
		waitFor(() -> list.getAdapter().getCount() >= 3);
		shadowOf(list).populateItems();
		assertEquals("宝宝相册", ((TextView) list.getChildAt(1).findViewById(R.id.appTitle)).getText().toString());
		// Clicking the item at position 2 must open its address with an ACTION_VIEW intent.
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://app.citylife.example/", view.getDataString());

		// Selecting the second tab shows the Umeng area and hides the list of the app's own
		// recommendations.
		a.findViewById(R.id.app_2).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.umeng_area).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ours_area).getVisibility());
	}

	@Test
	public void giftAndTrialOpenTheirSitesInTheBrowser() throws Exception {
		GoodGravidityGift g = follow(menu(R.id.layout_coupon));
		// The category view of the gift screen opens the gift site in the browser.
		g.findViewById(R.id.category).performClick();
		assertEquals("http://gift.parenting.example/", shadowOf(g).getNextStartedActivity().getDataString());
		// The trial entry starts the browser straight from MainFrame, with no screen in between,
		// so the frame's next started activity is checked.
		MainFrame main = menu(R.id.layout_trial);
		Intent trial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, trial.getAction());
		assertEquals("http://trial.example/", trial.getDataString());
	}
}

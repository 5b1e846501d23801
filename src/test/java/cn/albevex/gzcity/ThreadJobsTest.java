/*
 * Robolectric tests that drive the thread detail screens against the server's API. Each test first
 * seeds threads and replies through HTTP calls, then starts a screen with the extras a thread list
 * would pass. It waits on the inherited waitFor until the list fills, and then clicks, drags or
 * toggles views. The tests check paging, the author-only filter, refresh and load-more, reminder
 * jumps, copying without bbcode, picture zoom and save, favourites, the login redirect when signed
 * out, and sharing with its credit call. Popups, toasts, started intents and the clipboard are
 * read back through Robolectric shadows.
 */
package cn.albevex.gzcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.albevex.gzcity.activity.CirclePostDetail;
import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.activity.MyColloctList;
import cn.albevex.gzcity.activity.PostsDetail;
import cn.albevex.gzcity.activity.PreSellDetail;
import cn.albevex.gzcity.activity.RemindList;
import cn.albevex.gzcity.activity.ReplyPosts;
import cn.albevex.gzcity.activity.SameCircleDetail;
import cn.albevex.gzcity.activity.UserInfo;
import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.bean.PostsListBean;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.MMApplication;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.api.sns.UMSnsService;

public class ThreadJobsTest extends AppTest {

	/** A thread written by u through the server's API; returns its tid. */
	static String thread(LoginUserInfoBean u, String fid, String subject, String message) throws Exception {
		// Posts the forum id, subject and body as alternating key/value pairs for u, then reads
		// "tid" out of the JSON reply. Later calls use that id to open the thread and to add
		// replies to it.
		return JsonParser.getValue(post(ApiUrls.THREAD_URL, form(u, "fid", fid, "subject", subject, "message", message)), "tid");
	}

	/** A reply by u; returns its pid. */
	static String reply(LoginUserInfoBean u, String tid, String message) throws Exception {
		// Each call adds one floor after the existing ones, so a loop of replies sets the floor
		// numbers the paging tests count on.
		return JsonParser.getValue(post(ApiUrls.SEND, form(u, "tid", tid, "message", message)), "pid");
	}

	/** The detail screen as a thread list (CirclePostsList, SameHospitalList, PostsList) starts it. */
	static <T extends Activity> T open(Class<T> cls, String fid, String tid, String site) {
		// views and replies are both sent as "0", so the screen's counts come only from what it
		// loads itself.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("fid", fid).putExtra("tid", tid)
				.putExtra("site", site).putExtra("views", "0").putExtra("replies", "0");
		// setup() takes the activity through create, start and resume to visible, so its first
		// load request is already under way when this returns.
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/**
	 * Flattens a view tree into one string for contains() checks. A TextView gives its own text, a
	 * ViewGroup joins its children's text with a trailing '|' after each, and any other view gives
	 * "". For example, a group holding TextViews "a" and "b" gives "a|b|".
	 */
	static String text(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i))).append('|');
		return b.toString();
	}

	static String floor(ListView lv, int i) {
		// Reads the floor label ("楼主", "21楼", …) of the row that the inherited row helper returns
		// for index i.
		return ((TextView) row(lv, i).findViewById(R.id.posts_list_item_parts)).getText().toString();
	}

	static void idle() {
		// The main looper is paused in these tests, so this moves its clock on by 100 ms and runs
		// the tasks that become due. List scrolls then settle before a drag starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A finger drag on v: dir 1 pulls down, -1 pulls up. */
	static void pull(View v, int dir) {
		long t = SystemClock.uptimeMillis();
		int[] act = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// Four events share one timestamp, and y runs 200, 200+150·dir, 200+300·dir, 200+300·dir
		// because min(i, 2) caps the offset at the last two. For dir 1 that gives 200, 350, 500,
		// 500, a downward drag. For dir -1 it gives 200, 50, -100, -100.
		for (int i = 0; i < 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t, act[i], 100, 200 + dir * 150 * Math.min(i, 2), 0));
	}

	static PopupWindow popup() {
		// Returns the most recent popup the app has shown, which is the share panel, the copy menu
		// or the picture viewer, depending on what was clicked last.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static int bg(View v) {
		// Gives the resource id the background drawable was built from, so a test can compare it
		// with R.drawable constants.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void circleThreadReadsInPagesAuthorOnlyRefreshLoadMoreAndRemindJump() throws Exception {
		// a is signed in after b, and a owns the thread that b's replies fill.
		LoginUserInfoBean b = signIn(newName("rb")), a = signIn(newName("ra"));
		String tid = thread(a, "4", "翻页的帖子", "楼主的内容");
		// Floors 2–25 are added, and floors 10 and 20 are written by a because i % 10 == 0. With
		// floor 1, a has three floors and the thread has 25.
		for (int i = 2; i <= 25; i++) reply(i % 10 == 0 ? a : b, tid, "第" + i + "楼的回复");
		CirclePostDetail d = open(CirclePostDetail.class, "4", tid, "mmq");
		ListView lv = (ListView) d.findViewById(R.id.listview_posts_detail);
		// The first page holds 20 of the 25 floors.
		waitFor(() -> count(lv) == 20);
		assertEquals("楼主", floor(lv, 0));
		assertTrue(text(row(lv, 0)).contains("楼主的内容"));
		assertEquals("翻页的帖子", ((TextView) lv.findViewById(R.id.tv_title)).getText().toString());
		Gallery g = (Gallery) d.findViewById(R.id.gallery);
		// 25 floors at 20 per page gives 2 pages in the page gallery.
		assertEquals(2, g.getAdapter().getCount());
		d.findViewById(R.id.page_img).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.gallery_lay).getVisibility());
		// Position 1 is the second page, floors 21–25, so the list holds 5 rows.
		g.performItemClick(g.getChildAt(1), 1, 0);
		waitFor(() -> count(lv) == 5);
		assertEquals("21楼", floor(lv, 0));
		assertTrue(text(row(lv, 4)).contains("第25楼的回复"));

		((RadioButton) d.findViewById(R.id.author_img)).setChecked(true);
		// Author-only shows a's floors 1, 10 and 20, and the third of them is floor 20.
		waitFor(() -> count(lv) == 3);
		assertTrue(text(row(lv, 2)).contains("第20楼的回复"));
		((RadioButton) d.findViewById(R.id.all_img)).setChecked(true);
		waitFor(() -> count(lv) == 20);
		View pv = d.findViewById(R.id.el_pullview_posts_detail);
		lv.getViewRootImpl().touchModeChanged(true); // a finger is on the screen
		// Scrolling to the end of the 20-row list puts the pull-up at the bottom, where it loads
		// more. That appends floors 21–25 and makes 25 rows.
		lv.setSelection(20);
		idle();
		pull(pv, -1);
		waitFor(() -> count(lv) == 25);
		assertEquals("25楼", floor(lv, 24));
		lv.setSelection(0);
		idle();
		// At the top, a pull-down refreshes and resets the list to the first 20 floors.
		pull(pv, 1);
		waitFor(() -> count(lv) == 20);

		// a reply of b reminds a; the reminder opens the thread at that floor
		RemindList remind = Robolectric.buildActivity(RemindList.class).setup().get();
		ListView rl = (ListView) remind.findViewById(R.id.listview);
		waitFor(() -> count(rl) > 0);
		// Opens the reminder at list position 1 and follows the activity it starts.
		rl.performItemClick(rl.getChildAt(1), 1, 0);
		CirclePostDetail jump = follow(remind);
		ListView jl = (ListView) jump.findViewById(R.id.listview_posts_detail);
		waitFor(() -> count(jl) == 5); // the reminded floor's page, not the first
		// Row 4 of the 5-row page is floor 25, which shows the jump landed on page 2.
		assertEquals("25楼", floor(jl, 4));
	}

	@Test
	public void sameAgeThreadPagesAndPreSellPostOpensItsPage() throws Exception {
		LoginUserInfoBean a = signIn(newName("sa"));
		String tid = thread(a, "301", "同龄圈的帖子", "同龄的内容");
		// Floors 2–22 are all by a, so page 2 holds only floors 21 and 22.
		for (int i = 2; i <= 22; i++) reply(a, tid, "同龄第" + i + "楼");
		SameCircleDetail d = open(SameCircleDetail.class, "301", tid, "tlq");
		ListView lv = (ListView) d.findViewById(R.id.detail_listview2);
		waitFor(() -> count(lv) == 20);
		assertTrue(text(row(lv, 0)).contains("同龄的内容"));
		Gallery g = (Gallery) d.findViewById(R.id.mygallery);
		g.performItemClick(g.getChildAt(1), 1, 0);
		waitFor(() -> count(lv) == 2);
		assertTrue(text(row(lv, 1)).contains("同龄第22楼"));
		((RadioButton) d.findViewById(R.id.author_img)).setChecked(true);
		// Every floor is by a, so author-only still shows a full first page of 20.
		waitFor(() -> count(lv) == 20);

		// the seeded pre-sale thread of a hospital circle: its type-9 floor opens PreSellDetail
		String presell = null;
		// Lists up to 100 threads of forum 501 and keeps the tid of the last one whose subject
		// matches.
		for (PostsListBean x : new JsonParser<PostsListBean>(PostsListBean.class).parseList(post(ApiUrls.HOSPITAL_POSTS, form(a, "fid", "501", "perpage", "100"))))
			if ("待产包团购优惠".equals(x.getSubject())) presell = x.getTid();
		SameCircleDetail p = open(SameCircleDetail.class, "501", presell, "tlq");
		ListView pl = (ListView) p.findViewById(R.id.detail_listview2);
		waitFor(() -> count(pl) > 0);
		// Clicking position 1 of that thread opens the pre-sale page, which follow returns as a
		// PreSellDetail.
		pl.performItemClick(pl.getChildAt(1), 1, 0);
		PreSellDetail ps = follow(p);
		assertEquals("待产包团购优惠", ((TextView) ps.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((TextView) ps.findViewById(R.id.tv_content)).getText().toString().contains("凭券到店再减五十元"));
	}

	@Test
	public void forumThreadFloorsAuthorLinkFloorReplyAndCopyWithoutBbcode() throws Exception {
		LoginUserInfoBean b = signIn(newName("fb")), a = signIn(newName("fa"));
		// b writes the thread, so its author link must lead to b, while a's reply fills the second
		// row.
		String tid = thread(b, "101", "论坛的帖子", "[b]加粗[/b]的正文[quote]引用的话[/quote]结尾");
		reply(a, tid, "论坛的回复");
		PostsDetail d = open(PostsDetail.class, "101", tid, "gz");
		ListView lv = (ListView) d.findViewById(R.id.detail_listview2);
		waitFor(() -> count(lv) == 2);
		assertTrue(text(row(lv, 1)).contains("论坛的回复"));
		// findViewById returns the first author view in the list, which is the starter's, so the
		// profile opened is b's.
		lv.findViewById(R.id.author).performClick();
		Intent info = shadowOf(d).getNextStartedActivity();
		assertEquals(UserInfo.class.getName(), info.getComponent().getClassName());
		assertEquals(b.getUid(), info.getStringExtra("onesuid"));
		// A fresh row is built through the adapter, so the click does not depend on which children
		// are laid out on screen.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.posts_list_item_dateline2).performClick();
		Intent rep = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(ReplyPosts.class.getName(), rep.getComponent().getClassName());
		assertEquals(tid, rep.getStringExtra("tid"));

		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		popup().getContentView().findViewById(R.id.btn_copy).performClick();
		ClipboardManager cb = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
		// The [b] tags are dropped but their text is kept, while the whole [quote] block, contents
		// included, is removed before copying.
		assertEquals("加粗的正文结尾", cb.getText().toString());
	}

	@Test
	public void copyFloorOfCircleThread() throws Exception {
		LoginUserInfoBean a = signIn(newName("cp"));
		String tid = thread(a, "4", "复制", "[color=red]红字[/color]和[img]http://api.example/f/icon.png[/img]图");
		CirclePostDetail d = open(CirclePostDetail.class, "4", tid, "mmq");
		ListView lv = (ListView) d.findViewById(R.id.listview_posts_detail);
		waitFor(() -> count(lv) == 1);
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		popup().getContentView().findViewById(R.id.btn_copy).performClick();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager cb = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
		// The colour tags keep their text, and the [img] tag is removed together with its URL.
		assertEquals("红字和图", cb.getText().toString());
	}

	@Test
	public void pictureOpensFullScreenZoomsAndSaves() throws Exception {
		LoginUserInfoBean a = signIn(newName("pic"));
		String tid = thread(a, "4", "看图", "图在这里[img]http://api.example/f/focus.png[/img]");
		CirclePostDetail d = open(CirclePostDetail.class, "4", tid, "mmq");
		ListView lv = (ListView) d.findViewById(R.id.listview_posts_detail);
		waitFor(() -> count(lv) == 1);
		ViewGroup content = (ViewGroup) lv.getChildAt(1).findViewById(R.id.posts_list_item_linear);
		ImageView img = null;
		// Scans the content rows for a group whose first child is an ImageView. The last match
		// wins.
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof ViewGroup && ((ViewGroup) content.getChildAt(i)).getChildAt(0) instanceof ImageView)
				img = (ImageView) ((ViewGroup) content.getChildAt(i)).getChildAt(0);
		img.performClick();
		View pop = popup().getContentView();
		waitFor(() -> pop.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		ImageView big = (ImageView) pop.findViewById(R.id.bigpic);
		assertNotNull(big.getDrawable());
		// two fingers spread to twice their distance
		big.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// A second pointer goes down at (200,100), with its index 1 shifted into the action, 100
		// px from the first.
		big.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		// The fingers move to x 50 and 250, so their distance goes from 100 to 200 and the image
		// scale should become 2.
		big.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
		float[] m = new float[9];
		big.getImageMatrix().getValues(m);
		assertEquals(2f, m[Matrix.MSCALE_X], 0.01f);
		// listFiles gives null when the folder does not exist, so the later count treats null as 0
		// files.
		File[] before = new File(MMApplication.appDir).listFiles();
		pop.findViewById(R.id.save_button).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("保存图片成功，路径:" + MMApplication.appDir, ShadowToast.getTextOfLatestToast());
		assertEquals((before == null ? 0 : before.length) + 1, new File(MMApplication.appDir).listFiles().length);
	}

	/**
	 * Builds a multi-pointer event from x,y pairs. n = xy.length / 2, so a trailing odd value is
	 * ignored, and the pointer ids run 0..n-1. For example, (50,100,250,100) gives two pointers at
	 * (50,100) and (250,100). Times, meta, button, device, edge, source and flags are all 0, and
	 * both precisions are 1.
	 */
	static MotionEvent touch(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void favouriteStarTogglesAndListsInMyFavourites() throws Exception {
		LoginUserInfoBean a = signIn(newName("fav"));
		String tid = thread(a, "4", "收藏的帖子", "内容");
		CirclePostDetail d = open(CirclePostDetail.class, "4", tid, "mmq");
		View star = d.findViewById(R.id.iv_is_favorit);
		waitFor(() -> star.getVisibility() == View.VISIBLE);
		star.performClick();
		// The favourite request is asynchronous, so the test waits for its toast before checking
		// the star's background.
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The circle screen's star uses btn_collect_on4 and btn_collect_off4, while the same-age
		// screen below uses yellow_xing.
		assertEquals(R.drawable.btn_collect_on4, bg(star));
		MyColloctList my = Robolectric.buildActivity(MyColloctList.class).setup().get();
		ListView ml = (ListView) my.findViewById(R.id.listview);
		// The user is new, so this thread is the only favourite.
		waitFor(() -> count(ml) == 1);
		assertTrue(text(row(ml, 0)).contains("收藏的帖子"));
		star.performClick();
		waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.btn_collect_off4, bg(star));

		String tlq = thread(a, "301", "同龄收藏", "内容");
		SameCircleDetail s = open(SameCircleDetail.class, "301", tlq, "tlq");
		View star2 = s.findViewById(R.id.iv_is_favorit);
		waitFor(() -> star2.getVisibility() == View.VISIBLE);
		star2.performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.yellow_xing, bg(star2));
		// A new list screen is built, because the earlier one is not reloaded. After
		// unfavouriting, only the same-age thread is left.
		MyColloctList my2 = Robolectric.buildActivity(MyColloctList.class).setup().get();
		ListView ml2 = (ListView) my2.findViewById(R.id.listview);
		waitFor(() -> count(ml2) == 1);
		assertTrue(text(row(ml2, 0)).contains("同龄收藏"));

		// the screen's session runs out: the refused refresh keeps the list
		java.lang.reflect.Field hash = MyColloctList.class.getDeclaredField("hash");
		hash.setAccessible(true);
		hash.set(my2, "stale");
		MineJobsTest.pull(ml2);
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		// After the refusal, the row that was loaded before is still in the list.
		assertEquals(1, count(ml2));
	}

	@Test
	public void loggedOutStarOpensLogin() throws Exception {
		LoginUserInfoBean a = signIn(newName("out"));
		String tid = thread(a, "4", "未登录", "内容");
		// Clearing the "user" preferences leaves the screen without a signed-in user.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().clear().commit();
		CirclePostDetail d = open(CirclePostDetail.class, "4", tid, "mmq");
		View star = d.findViewById(R.id.iv_is_favorit);
		waitFor(() -> star.getVisibility() == View.VISIBLE);
		star.performClick();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The login intent may be recorded on the application or on the activity, so both are
		// checked.
		if (login == null) login = shadowOf(d).getNextStartedActivity();
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		assertEquals("8", login.getStringExtra("show_type"));
		d.findViewById(R.id.reply_img).performClick();
		login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (login == null) login = shadowOf(d).getNextStartedActivity();
		assertEquals("2", login.getStringExtra("show_type"));
	}

	static String credits(LoginUserInfoBean u) throws Exception {
		// Swaps one endpoint segment of the feed URL for another and reads the user's credits as a
		// string. Tests compare it before and after a share.
		return JsonParser.getValue(post(ApiUrls.USER_POSTS_LIST.replace("mmq_usercenter_feed", "mmq_usercenter_my"), form(u)), "credits");
	}

	/** Shares thread screen d to QQ by the given button as a new user: 分享成功 shows and the credit call is made. */
	static void qqShare(Activity d, int button) throws Exception {
		// A fresh user makes sure any change in credits comes from this share alone.
		LoginUserInfoBean u = signIn(newName("qq"));
		String before = credits(u);
		// Clears toasts from earlier shares, so the wait below only succeeds on this share's
		// toast.
		ShadowToast.reset();
		d.findViewById(R.id.share_img).performClick();
		popup().getContentView().findViewById(button).performClick();
		// Polls the server's credits on each check until they differ from before.
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()) && !before.equals(credits(u)));
		shareCallbacksReturn();
	}

	@Test
	public void shareToEachTargetMakesTheCreditCall() throws Exception {
		LoginUserInfoBean a = signIn(newName("sh"));
		String tid = thread(a, "4", "分享的帖子", "[b]分享[/b]内容");
		CirclePostDetail d = open(CirclePostDetail.class, "4", tid, "mmq");
		View star = d.findViewById(R.id.iv_is_favorit);
		waitFor(() -> star.getVisibility() == View.VISIBLE);
		String before = credits(a);

		// Sina Weibo: the credit call, then the tip with the credit
		d.findViewById(R.id.share_img).performClick();
		popup().getContentView().findViewById(R.id.share_sina_btn).performClick();
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(UMSnsService.lastShared.contains("分享的帖子"));
		waitFor(() -> !before.equals(credits(a)));
		// One second of idling lets the share tip appear in the popup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("2", ((TextView) popup().getContentView().findViewById(R.id.tv_share_tip)).getText().toString());

		// WeChat: the message, then WXEntryActivity gets the result and makes the credit call
		LoginUserInfoBean w = signIn(newName("wx"));
		String wb = credits(w);
		d.findViewById(R.id.share_img).performClick();
		popup().getContentView().findViewById(R.id.share_item_wechat).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals("分享的帖子", req.message.title);
		// The description is the body with its [b] tags stripped.
		assertEquals("分享内容", req.message.description);
		Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityInfo ai = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(wx.getComponent(), 0);
		// If the started component is an activity alias, targetActivity names the class behind it.
		// That class is loaded and started with the same intent to deliver the share result.
		Class<? extends Activity> entry = Class.forName(ai.targetActivity != null ? ai.targetActivity : ai.name).asSubclass(Activity.class);
		Robolectric.buildActivity(entry, wx).setup();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !wb.equals(credits(w)));

		// QQ Weibo (signs in to QQ first), then, signed in, QZone and QQ Weibo
		System.setProperty("stub.qq.openid", "qq" + w.getUid());
		try {
			qqShare(d, R.id.share_qq_weibo_btn);
			assertEquals("t/add_pic_t", Tencent.lastPath);
			assertTrue(Tencent.lastParams.getString("content").contains("分享的帖子"));
			qqShare(d, R.id.share_mamaquan_btn);
			assertEquals("share/add_share", Tencent.lastPath);
			assertEquals("分享的帖子", Tencent.lastParams.getString("title"));
			// A second QQ Weibo share follows, run now that QQ is already signed in.
			qqShare(d, R.id.share_qq_weibo_btn);
		} finally {
			System.clearProperty("stub.qq.openid");
		}

		// SMS: the messaging app with the title and link
		d.findViewById(R.id.share_img).performClick();
		popup().getContentView().findViewById(R.id.share_item_sms).performClick();
		Intent sms = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body starts with the thread title followed straight away by the link.
		assertTrue(sms.getStringExtra("sms_body").startsWith("分享的帖子http"));
	}
}

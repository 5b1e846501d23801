/*
 * Exercises the people screens against the server under Robolectric: profiles, follow and fan
 * lists, nearby and same-birthday lists, private messages and reminders. Other accounts are
 * registered and act only through direct posts, while the signed-in account acts through the
 * screens. Each test checks both what the screens show and what the server reports to the other
 * side. Helpers build activities from an intent whose class they set, find and tap list rows by
 * text and position, and wait for toasts, because replies arrive asynchronously.
 */
package cn.albevex.gzcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.albevex.gzcity.activity.AttentionList;
import cn.albevex.gzcity.activity.CirclePostDetail;
import cn.albevex.gzcity.activity.FansList;
import cn.albevex.gzcity.activity.ImageRotate;
import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.activity.MessageInfo;
import cn.albevex.gzcity.activity.MessageList;
import cn.albevex.gzcity.activity.NearbyMama;
import cn.albevex.gzcity.activity.PublishPostsList;
import cn.albevex.gzcity.activity.RemindList;
import cn.albevex.gzcity.activity.SendMessage;
import cn.albevex.gzcity.activity.SyngeneticLot;
import cn.albevex.gzcity.activity.UserInfo;
import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.view.ChatFace;

/** Jobs E1-E8: profiles, follows, nearby and same-birthday mamas, private messages and reminders. */
public class PeopleJobsTest extends AppTest {
	/**
	 * Base of the circle endpoints; as appends the script name to it.
	 */
	static final String API = "http://api.example/cityquan/v1_0_0/api/circle/";

	/** Another account on the server, not signed in here; kv go to its profile. */
	static LoginUserInfoBean user(String prefix, String... kv) throws Exception {
		String n = newName(prefix);
		// Registers with a generated name, a fixed password and a derived email, then reads the
		// account from the reply's data object. There is no local sign-in, so the signed-in user
		// stays the same.
		LoginUserInfoBean u = new JsonParser<LoginUserInfoBean>(LoginUserInfoBean.class).parseObject(post(ApiUrls.REGISTER,
				map("username", n, "password", "secret1", "confirm_password", "secret1", "email", n + "@mail.example")), "data");
		// Profile fields, if any are given, are set afterwards by posting as that user.
		if (kv.length > 0) as(u, "user_improve.php", kv);
		return u;
	}

	/** What the user does through the server (the other side of a job). */
	static String as(LoginUserInfoBean u, String api, String... kv) throws Exception {
		return post(API + api, form(u, kv));
	}

	static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		// kv is read in pairs, key then value, so its length must be even. A repeated key keeps
		// the later value.
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setClass points the given intent at c, so callers only add extras.
		return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	static UserInfo profile(LoginUserInfoBean u) throws Exception {
		final UserInfo ui = start(UserInfo.class, new Intent().putExtra("onesuid", u.getUid()).putExtra("onesname", u.getUsername()));
		// rl_attention becoming visible marks the profile as loaded.
		waitFor(() -> ui.findViewById(R.id.rl_attention).getVisibility() == View.VISIBLE);
		return ui;
	}

	/** The index of the row showing the text (in the view with that id), or -1. */
	static int find(ListView lv, int id, String text) {
		for (int i = 0; i < count(lv); i++) {
			TextView t = (TextView) row(lv, i).findViewById(id);
			// Rows whose view with that id is missing or holds other text are skipped; the first
			// match wins.
			if (t != null && text.equals(t.getText().toString())) return i;
		}
		return -1;
	}

	static void tap(ListView lv, int i) {
		// Header views shift positions, so row i is clicked at i plus the header count. For
		// example, with one header, row 0 is position 1.
		lv.performItemClick(row(lv, i), i + lv.getHeaderViewsCount(), 0);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** All the text a view shows. */
	static String all(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder b = new StringBuilder();
		// Children are joined with no separator, and a leaf view that isn't a TextView adds
		// nothing.
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(all(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void toast(String text) throws Exception {
		// Passes only once the latest toast equals text; an older matching toast doesn't count
		// after a newer one has shown.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Intent next(Activity a, Class<?> c) {
		// Takes the next started activity off the queue and fails unless it targets c.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void profileShowsTheUserAndItsCountsOpenHerThreadsAndFans() throws Exception {
		// b gets a profile, one thread and one fan, so the profile should show 1 thread, 0 follows
		// and 1 fan.
		LoginUserInfoBean b = user("pb", "bb_type", "3", "bb_birthday", "2021-05-06", "cityname", "广州");
		String tid = new JSONObject(as(b, "new_thread.php", "fid", "1", "subject", "B的第一帖", "message", "大家好")).getString("tid");
		LoginUserInfoBean fan = user("pf");
		as(fan, "mmq_attention_add.php", "friend_id", b.getUid());
		// A third account signs in, so b's profile is seen by a stranger with the follow button
		// not yet pressed.
		signIn(newName("pa"));
		UserInfo ui = profile(b);
		ListView lv = (ListView) ui.findViewById(R.id.lv_oneslist);
		waitFor(() -> count(lv) == 1);
		assertEquals(b.getUsername(), text(ui, R.id.tv_username));
		assertEquals("宝宝生日 2021-05-06", text(ui, R.id.tv_childage));
		assertEquals("广州", text(ui, R.id.tv_lacation));
		assertEquals("1", text(ui, R.id.tv_us_send));
		assertEquals("0", text(ui, R.id.tv_us_focus));
		assertEquals("1", text(ui, R.id.tv_us_fans));
		assertEquals("关注", text(ui, R.id.tv_us_attention));

		tap(lv, 0);
		assertEquals(tid, next(ui, CirclePostDetail.class).getStringExtra("tid"));
		ui.findViewById(R.id.ll_us_send).performClick();
		PublishPostsList threads = follow(ui);
		ListView tl = (ListView) threads.findViewById(R.id.listview);
		waitFor(() -> tl != null && count(tl) == 1);
		ui.findViewById(R.id.ll_us_fans).performClick();
		FansList fans = follow(ui);
		ListView fl = (ListView) fans.findViewById(R.id.refListview);
		waitFor(() -> count(fl) == 1);
		assertEquals(fan.getUsername(), text(row(fl, 0), R.id.follower_name));
		// a count of 0 opens nothing
		ui.findViewById(R.id.ll_us_attention).performClick();
		assertNull(shadowOf(ui).getNextStartedActivity());
	}

	@Test
	public void followOnTheProfileChangesTheButtonAndBothSidesLists() throws Exception {
		LoginUserInfoBean b = user("fb");
		LoginUserInfoBean me = signIn(newName("fa"));
		UserInfo ui = profile(b);
		// Following from the profile flips the button. The server then lists me among b's friends,
		// and me's follow list shows b.
		ui.findViewById(R.id.tv_us_attention).performClick();
		waitFor(() -> "已关注".equals(text(ui, R.id.tv_us_attention)));
		assertTrue(as(b, "mmq_attention_myfriends_list.php").contains(me.getUsername()));
		AttentionList mine = start(AttentionList.class, new Intent());
		ListView ml = (ListView) mine.findViewById(R.id.lv_list);
		waitFor(() -> count(ml) == 1);
		assertEquals(b.getUsername(), text(row(ml, 0), R.id.attention_name));

		ui.findViewById(R.id.tv_us_attention).performClick();
		waitFor(() -> "关注".equals(text(ui, R.id.tv_us_attention)));
		assertFalse(as(b, "mmq_attention_myfriends_list.php").contains(me.getUsername()));

		// Clearing the user prefs signs out. The follow button then opens Login with show_type 3.
		PrefUtils.getUserPrefs(ui).edit().clear().commit();
		UserInfo out = profile(b);
		out.findViewById(R.id.tv_us_attention).performClick();
		assertEquals("3", next(out, Login.class).getStringExtra("show_type"));
	}

	@Test
	public void myFollowsAndFansAndAnothersListRowsFollowAndOpenTheUser() throws Exception {
		LoginUserInfoBean b = user("lb"), c = user("lc");
		LoginUserInfoBean me = signIn(newName("la"));
		// Setup: me follows b, b follows me and c, and c follows me. So me's follows are one
		// mutual row, me's fans are b and c, and b's follows are me and c.
		as(me, "mmq_attention_add.php", "friend_id", b.getUid());
		as(b, "mmq_attention_add.php", "friend_id", me.getUid());
		as(c, "mmq_attention_add.php", "friend_id", me.getUid());
		as(b, "mmq_attention_add.php", "friend_id", c.getUid());

		// my follows: B follows back
		AttentionList follows = start(AttentionList.class, new Intent());
		ListView al = (ListView) follows.findViewById(R.id.lv_list);
		waitFor(() -> count(al) == 1);
		assertEquals("互相关注", text(row(al, 0), R.id.attention_btn));
		tap(al, 0);
		assertEquals(b.getUid(), next(follows, UserInfo.class).getStringExtra("onesuid"));
		// The row's button unfollows b, which removes the row.
		row(al, 0).findViewById(R.id.attention_btn).performClick();
		waitFor(() -> count(al) == 0);
		assertFalse(as(b, "mmq_attention_myfriends_list.php").contains(me.getUsername()));

		// my fans: C (I don't follow back) and B
		FansList fans = start(FansList.class, new Intent());
		ListView fl = (ListView) fans.findViewById(R.id.refListview);
		waitFor(() -> count(fl) == 2);
		// The row is found by name rather than by a fixed position.
		int ci = find(fl, R.id.name, c.getUsername());
		assertEquals("关注", text(row(fl, ci), R.id.follow_button));
		row(fl, ci).findViewById(R.id.follow_button).performClick();
		waitFor(() -> "互相关注".equals(text(row(fl, ci), R.id.follow_button)));
		assertTrue(as(c, "mmq_attention_myfriends_list.php").contains(me.getUsername()));
		tap(fl, ci);
		assertEquals(c.getUid(), next(fans, UserInfo.class).getStringExtra("onesuid"));

		// B's follows, as UserInfo opens them: me and C, both followed by me now
		AttentionList others = start(AttentionList.class, new Intent().putExtra("uid", b.getUid()));
		ListView ol = (ListView) others.findViewById(R.id.lv_list);
		waitFor(() -> count(ol) == 2);
		int x = find(ol, R.id.follower_name, c.getUsername());
		assertEquals("已关注", text(row(ol, x), R.id.follow_button));
		row(ol, x).findViewById(R.id.follow_button).performClick();
		waitFor(() -> "关注".equals(text(row(ol, x), R.id.follow_button)));
		tap(ol, x);
		assertEquals(c.getUid(), next(others, UserInfo.class).getStringExtra("onesuid"));

		// C's fans: B, who I don't follow any more
		FansList cf = start(FansList.class, new Intent().putExtra("uid", c.getUid()));
		ListView cl = (ListView) cf.findViewById(R.id.refListview);
		waitFor(() -> count(cl) == 1);
		assertEquals(b.getUsername(), text(row(cl, 0), R.id.follower_name));
		row(cl, 0).findViewById(R.id.follow_button).performClick();
		waitFor(() -> as(b, "mmq_attention_myfriends_list.php").contains(me.getUsername()));
	}

	@Test
	public void nearbyMamasComeFromThePositionAndNoFixIsSaid() throws Exception {
		LoginUserInfoBean b = user("nb");
		// b's position is stored on the server directly, 0.01 degrees of latitude south of the
		// position the app gets below.
		post("http://api.example/api/app/api/user_upgeohash_v1.php", map("uid", b.getUid(), "lat", "45.1234", "lng", "100.4567"));
		signIn(newName("na"));
		// The app's stored position is zeroed, and the two properties are set only around the
		// first start. They are cleared in finally, so the second start gets no fix and shows the
		// failure toast.
		MMApplication.latitude = MMApplication.longitude = 0;
		NearbyMama near;
		System.setProperty("stub.location.lat", "45.1334");
		System.setProperty("stub.location.lng", "100.4567");
		try {
			near = start(NearbyMama.class, new Intent());
			ListView lv = (ListView) near.findViewById(R.id.listview);
			waitFor(() -> find(lv, R.id.follower_name, b.getUsername()) >= 0);
			int i = find(lv, R.id.follower_name, b.getUsername());
			// Same longitude, 0.01 degrees of latitude apart; at about 111 km per degree that is
			// 1.11 km.
			assertEquals("1.11km", text(row(lv, i), R.id.kilo));
			row(lv, i).findViewById(R.id.follow_button).performClick();
			waitFor(() -> "已关注".equals(text(row(lv, i), R.id.follow_button)));
			tap(lv, i);
			assertEquals(b.getUid(), next(near, UserInfo.class).getStringExtra("onesuid"));
		} finally {
			System.clearProperty("stub.location.lat");
			System.clearProperty("stub.location.lng");
		}
		start(NearbyMama.class, new Intent());
		toast("定位失败,下拉刷新试试~");
	}

	@Test
	public void sameBirthdayMamasAreListedFollowedAndOpened() throws Exception {
		// Month is 1 plus nanoTime mod 9, and the day is 1 followed by a digit from a second
		// nanoTime divided by 7, mod 10. For example, remainders 4 and 3 give 2017-05-13.
		String day = "2017-0" + (1 + System.nanoTime() % 9) + "-1" + (System.nanoTime() / 7 % 10);
		LoginUserInfoBean b = user("sb", "bb_type", "3", "bb_birthday", day);
		signIn(newName("sa"));
		SyngeneticLot lot = start(SyngeneticLot.class, new Intent().putExtra("bb_birthday", day));
		ListView lv = (ListView) lot.findViewById(R.id.listview);
		waitFor(() -> find(lv, R.id.attention_name, b.getUsername()) >= 0);
		int i = find(lv, R.id.attention_name, b.getUsername());
		assertEquals(day, text(row(lv, i), R.id.attention_statue));
		row(lv, i).findViewById(R.id.attention_btn).performClick();
		waitFor(() -> "已关注".equals(text(row(lv, i), R.id.attention_btn)));
		assertTrue(as(b, "mmq_attention_myfriends_list.php").contains(PrefUtils.getUserString(lot, "username")));
		tap(lv, i);
		assertEquals(b.getUid(), next(lot, UserInfo.class).getStringExtra("onesuid"));

		// The 1901 date is expected to match no account, so the list shows its empty hint in the
		// first view.
		SyngeneticLot none = start(SyngeneticLot.class, new Intent().putExtra("bb_birthday", "1901-01-01"));
		waitFor(() -> "与BB同生日的美妈将在这里".equals(text(none, R.id.first)));
	}

	@Test
	public void privateMessageWithAFaceAndAPictureReachesTheOtherInbox() throws Exception {
		LoginUserInfoBean b = user("mb");
		signIn(newName("ma"));
		UserInfo ui = profile(b);
		ui.findViewById(R.id.tv_us_content).performClick();
		SendMessage sm = follow(ui);
		ListView lv = (ListView) sm.findViewById(R.id.listview);
		EditText et = (EditText) sm.findViewById(R.id.et_send_content);
		// Whitespace alone is not sent: after idling, b's inbox still has no conversation id.
		et.setText("  ");
		sm.findViewById(R.id.tv_send).performClick();
		idle();
		assertFalse(as(b, "mmq_pms_list.php").contains("plid"));

		et.setText("你好");
		// The cursor sits at the end, so the first face is appended after the text.
		et.setSelection(2);
		sm.findViewById(R.id.ll_sendmessage_express).performClick();
		ChatFace face = (ChatFace) ((ViewGroup) sm.findViewById(R.id.facelayout)).getChildAt(0);
		face.performItemClick(face.getAdapter().getView(0, null, face), 0, 0);
		assertEquals("你好[微笑]", et.getText().toString());

		// Gallery pick, then ImageRotate, then the rotate result fed back. The message box then
		// holds an [img] tag for the uploaded picture.
		sm.findViewById(R.id.ll_uploadimg).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(sm).getNextStartedActivityForResult().intent;
		File f = new File(sm.getCacheDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(sm).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// Peeked, not taken, so follow can still start ImageRotate from the same request.
		Intent crop = shadowOf(sm).peekNextStartedActivityForResult().intent;
		ImageRotate rotate = follow(sm);
		rotate.findViewById(R.id.ok_btn).performClick();
		shadowOf(sm).receiveResult(crop, Activity.RESULT_OK, shadowOf(rotate).getResultIntent());
		waitFor(() -> et.getText().toString().contains("[img]"));

		sm.findViewById(R.id.tv_send).performClick();
		toast("发送成功");
		waitFor(() -> count(lv) == 1);
		assertTrue(all(row(lv, 0)).startsWith("你好"));
		String inbox = as(b, "mmq_pms_list.php");
		// b's inbox must show the text, the face code and an image link in one message.
		assertTrue(inbox.contains("你好[微笑][img]http"));
	}

	@Test
	public void inboxMarksUnreadOpensTheChatRepliesAndDeletes() throws Exception {
		LoginUserInfoBean b = user("ib");
		LoginUserInfoBean me = signIn(newName("ia"));
		// Two messages from b form one conversation row, which shows the later message and the
		// unread mark.
		as(b, "pms_send.php", "touid", me.getUid(), "message", "第一条");
		as(b, "pms_send.php", "touid", me.getUid(), "message", "第二条");
		MessageList inbox = start(MessageList.class, new Intent());
		ListView il = (ListView) inbox.findViewById(R.id.listview);
		waitFor(() -> count(il) == 1);
		assertEquals(b.getUsername(), text(row(il, 0), R.id.tv_msg_list_name));
		assertEquals("第二条", text(row(il, 0), R.id.tv_msg_info));
		assertEquals(View.VISIBLE, row(il, 0).findViewById(R.id.iv_new_msg).getVisibility());

		tap(il, 0);
		// Peeked so follow can start the chat, while the intent is kept for returning the chat's
		// result later.
		Intent open = shadowOf(inbox).peekNextStartedActivityForResult().intent;
		MessageInfo chat = follow(inbox);
		ListView cl = (ListView) chat.findViewById(R.id.lv_usermessage);
		waitFor(() -> count(cl) == 2);
		assertTrue(all(row(cl, 0)).contains("第一条"));
		((EditText) chat.findViewById(R.id.et_message)).setText("收到了");
		chat.findViewById(R.id.tv_send).performClick();
		toast("回复成功");
		assertEquals(3, count(cl));
		assertTrue(as(b, "pms_detail.php", "touid", me.getUid()).contains("收到了"));

		// A long press on the first message followed by the negative button deletes it on me's
		// side only; b still has it.
		cl.getOnItemLongClickListener().onItemLongClick(cl, row(cl, 0), 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		toast("删除成功");
		assertEquals(2, count(cl));
		assertFalse(as(me, "pms_detail.php", "touid", b.getUid()).contains("第一条"));
		assertTrue(as(b, "pms_detail.php", "touid", me.getUid()).contains("第一条"));

		// Handing the chat's result back clears the unread mark. After that, the whole
		// conversation is deleted from the inbox.
		shadowOf(inbox).receiveResult(open, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
		assertEquals(View.GONE, row(il, 0).findViewById(R.id.iv_new_msg).getVisibility());
		ShadowToast.reset();
		il.getOnItemLongClickListener().onItemLongClick(il, row(il, 0), 1, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		toast("删除成功");
		assertEquals(0, count(il));
		assertFalse(as(me, "mmq_pms_list.php").contains(b.getUsername()));
	}

	@Test
	public void remindersOfAReplyAndAFollowOpenTheFloorAndTheUser() throws Exception {
		LoginUserInfoBean b = user("rb");
		LoginUserInfoBean me = signIn(newName("ra"));
		String tid = new JSONObject(as(me, "new_thread.php", "fid", "2", "subject", "我的帖子", "message", "求助")).getString("tid");
		// b's reply id is kept, to check that the reminder opens that floor.
		String pid = new JSONObject(as(b, "new_reply.php", "tid", tid, "message", "回复你了")).getJSONObject("data").getString("pid");
		as(b, "mmq_attention_add.php", "friend_id", me.getUid());
		RemindList rl = start(RemindList.class, new Intent());
		ListView lv = (ListView) rl.findViewById(R.id.listview);
		waitFor(() -> count(lv) == 2);
		// There are two reminders: b's reply, found by its quote of me's thread title, and b's
		// follow.
		int post = find(lv, R.id.remind_note_quote, "我：我的帖子");
		assertTrue(post >= 0);
		tap(lv, post);
		Intent floor = next(rl, CirclePostDetail.class);
		assertEquals(tid, floor.getStringExtra("tid"));
		assertEquals(pid, floor.getStringExtra("pid"));
		assertEquals("yes", floor.getStringExtra("isRemind"));
		CirclePostDetail detail = Robolectric.buildActivity(CirclePostDetail.class, floor).setup().get();
		ListView dl = (ListView) detail.findViewById(R.id.listview_posts_detail);
		// The detail screen opened from the reminder must load up to the reply, checked on its
		// last row.
		waitFor(() -> dl.getAdapter() != null && all(dl.getAdapter().getView(dl.getAdapter().getCount() - 1, null, dl)).contains("回复你了"));
		// With exactly two rows, 1 minus post is the index of the follow reminder.
		tap(lv, 1 - post);
		assertEquals(b.getUid(), next(rl, UserInfo.class).getStringExtra("onesuid"));
	}

	@Test
	public void serverErrorsAreShown() throws Exception {
		LoginUserInfoBean me = signIn(newName("ea"));
		// An unknown uid gives an error toast and leaves the body hidden.
		UserInfo none = start(UserInfo.class, new Intent().putExtra("onesuid", "999999").putExtra("onesname", "nobody"));
		toast("用户不存在");
		assertEquals(View.GONE, none.findViewById(R.id.dialogbody).getVisibility());
		UserInfo self = profile(me);
		// The server refuses a follow of oneself with a toast.
		self.findViewById(R.id.tv_us_attention).performClick();
		toast("不能关注自己");
	}
}

/*
 * Exercises the Mine tab and the screens it opens: the profile dashboard and its counts, avatar
 * picking through ImageRotate, profile editing in EditUserinfo, the lists of own threads,
 * favourites and replies, the trends feed of followed users, and the logged-out variant. Server
 * state is prepared by api() calls made as a given user with that user's uid and hash. The app
 * then loads from the server, and the tests read view text, started intents and result codes.
 * Screens started for a result are built from the IntentForResult the shadow recorded, and their
 * results go back through giveBack. RemindService never runs by itself here; runRemindService
 * starts it by hand with the last intent the app sent.
 */
package cn.albevex.gzcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.albevex.gzcity.activity.CirclePostDetail;
import cn.albevex.gzcity.activity.EditUserinfo;
import cn.albevex.gzcity.activity.ImageRotate;
import cn.albevex.gzcity.activity.IsHaveBB;
import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.activity.MyColloctList;
import cn.albevex.gzcity.activity.MyHospitalCircle;
import cn.albevex.gzcity.activity.MyReplyList;
import cn.albevex.gzcity.activity.PublishPostsList;
import cn.albevex.gzcity.activity.SameCirclePosts;
import cn.albevex.gzcity.activity.SameHospitalList;
import cn.albevex.gzcity.activity.Setting;
import cn.albevex.gzcity.activity.UserInfo;
import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.bean.NewsBean;
import cn.albevex.gzcity.database.NewsDao;
import cn.albevex.gzcity.fragment.MineFragment;
import cn.albevex.gzcity.service.RemindService;
import cn.albevex.gzcity.util.CustomDialog;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.view.WheelView;

/** The Mine tab (issue 16, jobs F1-F6). */
public class MineJobsTest extends AppTest {

	/**
	 * Every php name used by api() is appended to this base.
	 */
	static final String API = "http://api.cityapp.example/cityquan/v1_0_0/api/circle/";

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A call to the replacement server by user u from another client; kv: name, value, ... */
	static String api(String php, LoginUserInfoBean u, String... kv) throws Exception {
		// form() puts u's uid and hash first, then the kv pairs, so a kv pair named uid or hash
		// overrides them.
		return post(API + php, form(u, kv));
	}

	static String me(LoginUserInfoBean u, String key) throws Exception {
		// Reads one field of the user-center response, so tests can check what the server now
		// holds for u.
		return JsonParser.getValue(api("mmq_usercenter_my.php", u), key);
	}

	/** MainFrame, then the Mine tab button; the tab's fragment. */
	static Fragment mineTab(MainFrame frame) {
		frame.findViewById(R.id.main_icon2).performClick();
		// Idling lets the fragment transaction commit; without it, mainfr_body could still hold
		// the fragment of the previous tab.
		shadowOf(Looper.getMainLooper()).idle();
		return frame.getSupportFragmentManager().findFragmentById(R.id.mainfr_body);
	}

	/** The Mine tab's view as it stands (a profile change rebuilds the tab). */
	static View current(MainFrame frame) {
		// The fragment is looked up anew after idling, because a View held from before a rebuild
		// may be detached and stale.
		shadowOf(Looper.getMainLooper()).idle();
		return frame.getSupportFragmentManager().findFragmentById(R.id.mainfr_body).getView();
	}

	static View signedInMine(MainFrame frame, LoginUserInfoBean u) throws Exception {
		final View v = mineTab(frame).getView();
		// The username appears only once the user's data has loaded from the server, so the other
		// fields are read only after that.
		waitFor(() -> text(v, R.id.tv_username).equals(u.getUsername()));
		return v;
	}

	static String text(View v, int id) {
		return texts(v.findViewById(id));
	}

	/**
	 * Unlike the helper of CircleJobsTest, this one includes hidden views and separates children
	 * with a space, leaving a trailing space. A group holding "1" and "hi" reads "1 hi ", while a
	 * lone TextView returns its text unchanged, which is why text(v, id) can be compared with
	 * equals.
	 */
	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i))).append(' ');
		}
		return sb.toString();
	}

	/**
	 * Headers and footers are included, one line per adapter item, and a null adapter gives an
	 * empty string; positions passed to performItemClick elsewhere in this class count those
	 * headers too.
	 */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			sb.append(texts(a.getView(i, null, lv))).append('\n');
		}
		return sb.toString();
	}

	static long prompts() {
		// Counts every CustomDialog shown during the test, dismissed ones included, so an
		// unchanged count shows that no new prompt appeared.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomDialog).count();
	}

	/** Runs RemindService with the Intent the app started it with last. */
	static Intent runRemindService() {
		Intent last = null;
		// Drains the whole queue of started services: intents with another action are dropped, and
		// among the matching ones only the last is kept. If none matches, the service is built
		// with a null intent.
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
			if (MMApplication.remindServiceAction.equals(i.getAction())) {
				last = i;
			}
		}
		// The service is created and sent one start command with flags 0 and start id 1. The
		// returned intent lets callers check its extras.
		Robolectric.buildService(RemindService.class, last).create().startCommand(0, 1);
		return last;
	}

	static void pull(View v) {
		// A 590-pixel downward drag, from y 10 to y 600 at x 10, with all event times at 0,
		// delivered as down, move and up to the given view.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	static File jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		// A black 64×48 JPEG; the parent directories are created first, because camera output
		// paths may not exist yet.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** Hands the activity's result back to the screen that asked for it. */
	static void giveBack(Activity from, IntentForResult asked, Activity to) {
		ShadowActivity s = shadowOf(to);
		// Delivers the result against the request intent the shadow recorded when the screen was
		// started.
		shadowOf(from).receiveResult(asked.intent, s.getResultCode(), s.getResultIntent());
	}

	/** Picks the item before the last of the date popup's year wheel (last year) and confirms. */
	static void pickLastYear(int yearId, int okId) {
		View c = shadowOf(app()).getLatestPopupWindow().getContentView();
		WheelView year = (WheelView) c.findViewById(yearId);
		// With n items the index n - 2 is chosen, so for 10 years it is index 8, the ninth entry.
		year.setCurrentItem(year.getAdapter().getItemsCount() - 2);
		c.findViewById(okId).performClick();
	}

	@Test
	public void dashboardShowsMyDataBadgesAvatarPromptAndRefreshes() throws Exception {
		LoginUserInfoBean fan = signIn(newName("fan"));
		LoginUserInfoBean me = signIn(newName("me"));
		// Sets a baby type, birthday and city and posts one thread as me; the fan then follows me
		// and sends one private message.
		api("user_improve.php", me, "bb_type", "3", "bb_birthday", "2023-05-01", "cityname", "广州");
		api("new_thread.php", me, "fid", "1", "subject", "s1", "message", "m1");
		api("mmq_attention_add.php", fan, "friend_id", me.getUid());
		api("pms_send.php", fan, "touid", me.getUid(), "message", "hi");
		// Set before MainFrame is built, so the dashboard is built with this flag on.
		MMApplication.locationEnabled = true;
		MainFrame frame = Robolectric.buildActivity(MainFrame.class).setup().get();
		View v = signedInMine(frame, me);
		assertEquals("广州", text(v, R.id.tv_lacation));
		assertEquals("宝宝生日 2023-05-01", text(v, R.id.tv_childage));
		assertEquals("积分:" + me(me, "credits"), text(v, R.id.tv_credits));
		assertEquals("1", text(v, R.id.tv_us_send));
		assertEquals("1", text(v, R.id.tv_us_fans));
		assertEquals("0", text(v, R.id.tv_us_attention));
		assertTrue(text(v, R.id.my_age_circle).endsWith("宝宝圈"));
		// The user has no avatar, so exactly one CustomDialog prompt is expected; confirming it
		// opens the avatar source chooser.
		assertEquals(1, prompts());
		Dialog prompt = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomDialog).findFirst().get();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.upload_btn_confirm).performClick();
		assertEquals("设置头像", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// The message and notice badges update only after RemindService has run, so it is started
		// here before waiting for them.
		runRemindService();
		waitFor(() -> text(v, R.id.pmnum).equals("1"));
		assertEquals(View.VISIBLE, v.findViewById(R.id.pmnum).getVisibility());
		assertEquals("1", text(v, R.id.noticenum));

		api("new_thread.php", me, "fid", "1", "subject", "s2", "message", "m2");
		pull(v.findViewById(R.id.escorll));
		// A pull on the scroll view reloads the counts, and the next RemindService intent the app
		// sends carries minRefresh true.
		waitFor(() -> text(v, R.id.tv_us_send).equals("2"));
		assertTrue(runRemindService().getBooleanExtra("minRefresh", false));
	}

	@Test
	public void avatarFromGalleryGoesThroughImageRotateAndIsUploaded() throws Exception {
		LoginUserInfoBean me = signIn(newName("av"));
		MainFrame frame = Robolectric.buildActivity(MainFrame.class).setup().get();
		View v = signedInMine(frame, me);
		v.findViewById(R.id.iv_head).performClick();
		// Item 0 of the chooser is the gallery, which starts ACTION_PICK for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult pick = shadowOf(frame).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = jpeg(new File(app().getCacheDir(), "photo.jpg"));
		// A file Uri of a real JPEG is returned as the picked image; the app then asks ImageRotate
		// to crop it.
		shadowOf(frame).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		IntentForResult crop = shadowOf(frame).getNextStartedActivityForResult();
		ImageRotate rotate = Robolectric.buildActivity(ImageRotate.class, crop.intent).setup().get();
		rotate.findViewById(R.id.rotate_btn).performClick();
		rotate.findViewById(R.id.ok_btn).performClick();
		assertTrue(rotate.isFinishing());
		// Handing back ImageRotate's result makes the app upload the image, and the success toast
		// is the point it has finished.
		giveBack(frame, crop, rotate);
		waitFor(() -> "修改头像成功".equals(toast()));
		String file = PrefUtils.getUserString(frame, "avatar_file_path");
		assertTrue(new File(file).length() > 0);
		assertEquals("1", me(me, "is_avatar"));
		String pic = PrefUtils.getUserString(frame, "pic");
		assertTrue(me(me, "icon").endsWith(new java.net.URL(pic).getPath()));
		// The bytes of the stored file and of the file the server serves at pic must be identical.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(file).toPath()),
				new java.net.URL(pic).openStream().readAllBytes()));

		// with an avatar on the server the prompt stays away
		MMApplication.locationEnabled = true;
		// The count is taken before the new MainFrame is built, so any prompt it raised would
		// change the total.
		long prompts = prompts();
		api("new_thread.php", me, "fid", "1", "subject", "s", "message", "m");
		View again = signedInMine(Robolectric.buildActivity(MainFrame.class).setup().get(), me);
		waitFor(() -> text(again, R.id.tv_us_send).equals("1"));
		assertEquals(prompts, prompts());
	}

	@Test
	public void avatarCameraCancelledCropAndUnreadablePictureUploadNothing() throws Exception {
		LoginUserInfoBean me = signIn(newName("ac"));
		MainFrame frame = Robolectric.buildActivity(MainFrame.class).setup().get();
		View v = signedInMine(frame, me);
		v.findViewById(R.id.iv_head).performClick();
		// Item 1 is the camera: the capture intent carries an EXTRA_OUTPUT Uri, and the test
		// writes the shot to that path itself.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult shot = shadowOf(frame).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg(new File(out.getPath()));
		shadowOf(frame).receiveResult(shot.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(frame).getNextStartedActivityForResult();
		// The crop request reuses the camera's output Uri as its data.
		assertEquals(out, crop.intent.getData());
		ImageRotate rotate = Robolectric.buildActivity(ImageRotate.class, crop.intent).setup().get();
		// Cancelling the crop hands back a result that leads to no upload.
		rotate.findViewById(R.id.cancel_btn).performClick();
		giveBack(frame, crop, rotate);

		File bad = new File(app().getCacheDir(), "deleted.jpg");
		// The file never exists, so ImageRotate finishes right away with the error toast.
		ImageRotate broken = Robolectric.buildActivity(ImageRotate.class,
				new Intent(frame, ImageRotate.class).setDataAndType(Uri.fromFile(bad), "image/jpeg")).setup().get();
		assertTrue(broken.isFinishing());
		assertEquals("上传图片操作错误请重新选择图片", toast());

		// a wide picture is kept whole, scaled to 500 pixels across
		File wide = new File(app().getCacheDir(), "wide.jpg");
		// 1600×300 scaled to a width of 500 gives 300 × 500 / 1600 = 93.75, and the expected
		// height is 94.
		ImageIO.write(new BufferedImage(1600, 300, BufferedImage.TYPE_INT_RGB), "jpg", wide);
		ImageRotate scaled = Robolectric.buildActivity(ImageRotate.class,
				new Intent(frame, ImageRotate.class).setDataAndType(Uri.fromFile(wide), "image/jpeg")).setup().get();
		scaled.findViewById(R.id.ok_btn).performClick();
		// The scaled file's path comes back in the result's fileName extra; that result is never
		// handed to MainFrame.
		BufferedImage saved = ImageIO.read(new File(shadowOf(scaled).getResultIntent().getStringExtra("fileName")));
		assertEquals(500, saved.getWidth());
		assertEquals(94, saved.getHeight());
		// After idling, the server still reports no avatar and no avatar path is stored, as
		// neither image was uploaded.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", me(me, "is_avatar"));
		assertEquals("", PrefUtils.getUserString(frame, "avatar_file_path"));
	}

	@Test
	public void editProfileIsSentAndDashboardReloadsByResultCode() throws Exception {
		LoginUserInfoBean me = signIn(newName("ed"));
		MainFrame frame = Robolectric.buildActivity(MainFrame.class).setup().get();
		View v = signedInMine(frame, me);
		v.findViewById(R.id.tv_modify).performClick();
		IntentForResult asked = shadowOf(frame).getNextStartedActivityForResult();
		EditUserinfo edit = Robolectric.buildActivity(EditUserinfo.class, asked.intent).setup().get();
		EditText name = (EditText) edit.findViewById(R.id.bind_et);
		assertEquals(me.getUsername(), name.getText().toString());
		String renamed = newName("ed2");
		// The name field is given focus before it is edited.
		shadowOf(edit).setCurrentFocus(name);
		name.setText(renamed);
		edit.findViewById(R.id.bind_ischoose_city).performClick();
		// City choice is answered with result code 1 and a city extra, as the city picker would
		// return it.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), 1, new Intent().putExtra("city", "广州"));
		edit.findViewById(R.id.bind_ll_have_baby).performClick();
		edit.findViewById(R.id.bind_ishave_time).performClick();
		pickLastYear(R.id.pop_wheelview_year, R.id.time_iv_complete);
		edit.findViewById(R.id.bind_tv_complete).performClick();
		waitFor(() -> edit.isFinishing());
		// Result code 2 follows this change of name, city and baby status, and MainFrame rebuilds
		// the tab when it gets the result.
		assertEquals(2, shadowOf(edit).getResultCode());
		giveBack(frame, asked, edit);
		View now = current(frame);
		assertEquals(renamed, text(now, R.id.tv_username));
		assertEquals("广州", text(now, R.id.tv_lacation));
		assertTrue(text(now, R.id.my_age_circle).endsWith("宝宝圈"));
		// The server now holds the new name, the city, and bb_type "3" for having a baby.
		assertEquals(renamed, me(me, "username"));
		assertEquals("广州", me(me, "cityname"));
		assertEquals("3", me(me, "bb_type"));
	}

	@Test
	public void editProfileRulesServerErrorAndStatusOnlyChange() throws Exception {
		LoginUserInfoBean other = signIn(newName("ta"));
		LoginUserInfoBean me = signIn(newName("er"));
		api("user_improve.php", me, "cityname", "广州");
		MainFrame frame = Robolectric.buildActivity(MainFrame.class).setup().get();
		View v = signedInMine(frame, me);
		v.findViewById(R.id.tv_modify).performClick();
		IntentForResult asked = shadowOf(frame).getNextStartedActivityForResult();
		EditUserinfo edit = Robolectric.buildActivity(EditUserinfo.class, asked.intent).setup().get();
		EditText name = (EditText) edit.findViewById(R.id.bind_et);
		shadowOf(edit).setCurrentFocus(name);
		View done = edit.findViewById(R.id.bind_tv_complete);
		// A name of only a space is rejected like an empty one.
		name.setText(" ");
		done.performClick();
		assertEquals("请输入用户名", toast());
		name.setText(me.getUsername());
		edit.findViewById(R.id.bind_ll_pregnancy).performClick();
		done.performClick();
		assertEquals("请选择预产期", toast());
		edit.findViewById(R.id.bind_ll_have_baby).performClick();
		edit.findViewById(R.id.bind_ishave_time).performClick();
		// The date popup is confirmed without moving the wheel, and the date it holds is rejected
		// as not before today.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.time_iv_complete).performClick();
		done.performClick();
		assertEquals("宝宝生日应该在今天之前", toast());

		edit.findViewById(R.id.bind_ishave_time).performClick();
		pickLastYear(R.id.pop_wheelview_year, R.id.time_iv_complete);
		name.setText(other.getUsername());
		// Another user's name is rejected by the server. The screen stays open, and the server
		// keeps the old name.
		done.performClick();
		waitFor(() -> "用户名已存在".equals(toast()));
		assertFalse(edit.isFinishing());
		assertEquals(me.getUsername(), me(me, "username"));

		name.setText(me.getUsername());
		done.performClick();
		waitFor(() -> edit.isFinishing());
		// Result code 3 follows a change of baby status alone. The old tab view still shows no age
		// circle until the result is handed back and the tab rebuilds.
		assertEquals(3, shadowOf(edit).getResultCode());
		assertEquals("", text(v, R.id.my_age_circle));
		giveBack(frame, asked, edit);
		assertTrue(text(current(frame), R.id.my_age_circle).endsWith("宝宝圈"));
		assertEquals("3", me(me, "bb_type"));
	}

	@Test
	public void myThreadsFavouritesRepliesAndAnotherUsersThreads() throws Exception {
		LoginUserInfoBean other = signIn(newName("ot"));
		// The tid is read from the new-thread response, so the lists and intents below can be
		// checked against it.
		String tid = JsonParser.getValue(api("new_thread.php", other, "fid", "1", "subject", "他的帖子", "message", "x"), "tid");
		LoginUserInfoBean me = signIn(newName("my"));
		api("new_thread.php", me, "fid", "1", "subject", "我的帖子", "message", "y");
		api("new_reply.php", me, "tid", tid, "message", "回复一下");
		api("favorit_add.php", me, "tid", tid);
		MainFrame frame = Robolectric.buildActivity(MainFrame.class).setup().get();
		View v = signedInMine(frame, me);
		// One favourite and one reply as me are counted on the dashboard.
		assertEquals("1", text(v, R.id.tv_collect));
		assertEquals("1", text(v, R.id.tv_huifu));

		v.findViewById(R.id.tv_us_sendlay).performClick();
		PublishPostsList mine = follow(frame);
		ListView lv = (ListView) mine.findViewById(R.id.listview);
		waitFor(() -> rows(lv).contains("我的帖子"));
		// The own list holds only the threads me started.
		assertFalse(rows(lv).contains("他的帖子"));

		// Favourites and replies both list the other user's thread; tapping position 1 opens
		// CirclePostDetail with its tid.
		for (Class<?> c : new Class<?>[] { MyColloctList.class, MyReplyList.class }) {
			v.findViewById(c == MyColloctList.class ? R.id.tv_collect_lay : R.id.tv_huifu_lay).performClick();
			Activity list = follow(frame);
			assertEquals(c, list.getClass());
			ListView l = (ListView) list.findViewById(R.id.listview);
			waitFor(() -> rows(l).contains("他的帖子"));
			assertFalse(rows(l).contains("我的帖子"));
			l.performItemClick(null, 1, 0);
			Intent open = shadowOf(list).getNextStartedActivity();
			assertEquals(CirclePostDetail.class.getName(), open.getComponent().getClassName());
			assertEquals(tid, open.getStringExtra("tid"));
		}

		// With a uid extra, PublishPostsList shows that user's threads instead of the signed-in
		// user's own.
		PublishPostsList hers = Robolectric.buildActivity(PublishPostsList.class,
				new Intent(frame, PublishPostsList.class).putExtra("uid", other.getUid())).setup().get();
		ListView hl = (ListView) hers.findViewById(R.id.listview);
		waitFor(() -> rows(hl).contains("他的帖子"));
		assertFalse(rows(hl).contains("我的帖子"));
	}

	@Test
	public void emptyOwnListsShowHintsAndServerErrorsShow() throws Exception {
		LoginUserInfoBean quiet = signIn(newName("qu"));
		LoginUserInfoBean me = signIn(newName("em"));
		MainFrame frame = Robolectric.buildActivity(MainFrame.class).setup().get();
		View v = signedInMine(frame, me);
		v.findViewById(R.id.tv_us_sendlay).performClick();
		PublishPostsList mine = follow(frame);
		// The own lists show hint texts when they are empty rather than a toast.
		waitFor(() -> texts(mine.findViewById(R.id.promt_lay)).contains("发表过的话题将出现在这里"));
		v.findViewById(R.id.tv_collect_lay).performClick();
		MyColloctList favs = follow(frame);
		waitFor(() -> texts(favs.findViewById(R.id.errmsg)).contains("收藏的话题将会出现在这里"));

		// Cleared first, so the toast check below cannot be met by a toast from earlier in the
		// test.
		ShadowToast.reset();
		Robolectric.buildActivity(PublishPostsList.class,
				new Intent(frame, PublishPostsList.class).putExtra("uid", quiet.getUid())).setup();
		// Another user's empty list toasts instead of showing the hint.
		waitFor(() -> "没有数据".equals(toast()));

		// A stale hash makes the reply list's request fail, and the expired-login toast appears.
		PrefUtils.putUser(frame, new String[] { "hash", "stale" });
		v.findViewById(R.id.tv_huifu_lay).performClick();
		follow(frame);
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
	}

	@Test
	public void trendsFeedShowsThreadsOfPeopleIFollow() throws Exception {
		LoginUserInfoBean star = signIn(newName("st"));
		LoginUserInfoBean me = signIn(newName("fo"));
		api("mmq_attention_add.php", me, "friend_id", star.getUid());
		String tid = JsonParser.getValue(api("new_thread.php", star, "fid", "2", "subject", "动态帖", "message", "z"), "tid");
		MainFrame frame = Robolectric.buildActivity(MainFrame.class).setup().get();
		View v = signedInMine(frame, me);
		// The followed user's thread reaches the badge and NewsDao only after RemindService has
		// polled.
		runRemindService();
		waitFor(() -> v.findViewById(R.id.notice_num).getVisibility() == View.VISIBLE);
		assertEquals("1", text(v, R.id.notice_num));
		NewsDao news = new NewsDao(app());
		waitFor(() -> news.loadNews(me.getUid()).size() == 1);

		v.findViewById(R.id.newstrandsbtn).performClick();
		ListView lv = (ListView) v.findViewById(R.id.listview);
		waitFor(() -> rows(lv).contains("动态帖"));
		assertTrue(rows(lv).contains("发表了新话题"));
		assertTrue(rows(lv).contains(star.getUsername()));
		// Position 1 opens the thread's CirclePostDetail, and the avatar in that row opens
		// UserInfo.
		lv.performItemClick(null, 1, 0);
		Intent open = shadowOf(frame).getNextStartedActivity();
		assertEquals(CirclePostDetail.class.getName(), open.getComponent().getClassName());
		assertEquals(tid, open.getStringExtra("tid"));
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.img_icon).performClick();
		assertEquals(UserInfo.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());

		// a later thread comes in with the next poll and a pull on the list
		api("new_thread.php", star, "fid", "2", "subject", "又一帖", "message", "w");
		// The next poll stores the second thread, and the pull on the list then shows it.
		runRemindService();
		waitFor(() -> news.loadNews(me.getUid()).size() == 2);
		pull(lv);
		waitFor(() -> rows(lv).contains("又一帖"));

		// the news page of the Mine/News pair shows the same feed
		frame.getSupportFragmentManager().beginTransaction().replace(R.id.mainfr_body, new MineFragment()).commit();
		((RadioButton) current(frame).findViewById(R.id.news_rad)).setChecked(true);
		waitFor(() -> frame.findViewById(R.id.lv_fragment) != null && rows((ListView) frame.findViewById(R.id.lv_fragment)).contains("又一帖"));
	}

	@Test
	public void trendsCacheOfMoreThanFifteenTakesEachNewThreadOnce() throws Exception {
		NewsDao news = new NewsDao(app());
		String uid = newName("nc");
		// 16 cached items are followed by a feed of 20 with new tids. Only the 20 new tids must
		// remain, each once, and sorting makes the check ignore order.
		news.saveNews(uid, feed("old", 16));
		news.saveNews(uid, feed("new", 20));
		List<String> tids = new ArrayList<String>();
		for (NewsBean n : news.loadNews(uid)) tids.add(n.getTid());
		Collections.sort(tids);
		List<String> expected = new ArrayList<String>();
		for (NewsBean n : feed("new", 20)) expected.add(n.getTid());
		Collections.sort(expected);
		assertEquals(expected, tids);
	}

	/** n threads of the trends feed, as the server lists them: prefix0, prefix1, ... */
	static List<NewsBean> feed(String prefix, int n) {
		// Only tids are set, which is all saveNews needs in this test.
		List<NewsBean> l = new ArrayList<NewsBean>();
		for (int i = 0; i < n; i++) {
			NewsBean b = new NewsBean();
			b.setTid(prefix + i);
			l.add(b);
		}
		return l;
	}

	@Test
	public void loggedOutMineOffersLoginAgeCircleHospitalAndSettings() throws Exception {
		MainFrame frame = Robolectric.buildActivity(MainFrame.class).setup().get();
		View v = mineTab(frame).getView();
		// The guest's label is MMApplication.cityName with "市" appended.
		assertEquals(MMApplication.cityName + "市", text(v, R.id.city_name));
		v.findViewById(R.id.top_registered).performClick();
		assertEquals(Login.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
		v.findViewById(R.id.setting).performClick();
		assertEquals(Setting.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());

		v.findViewById(R.id.mycircle_lay).performClick();
		IntentForResult asked = shadowOf(frame).getNextStartedActivityForResult();
		assertEquals(IsHaveBB.class.getName(), asked.intent.getComponent().getClassName());
		IsHaveBB bb = Robolectric.buildActivity(IsHaveBB.class, asked.intent).setup().get();
		// A touch-down on havebb_lay opens the date popup, with no click; a year is picked, and
		// yes finishes IsHaveBB.
		bb.findViewById(R.id.havebb_lay).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		pickLastYear(R.id.year, R.id.ok_img);
		bb.findViewById(R.id.yes_tx).performClick();
		assertTrue(bb.isFinishing());
		giveBack(frame, asked, bb);
		// The result sets the guest's same-age circle label, and the birthday is stored in the
		// sputil preferences.
		assertTrue(text(v, R.id.same_circle_sel).endsWith("宝宝圈"));
		String birthday = PrefUtils.getSputilString(frame, "bb_birthday");
		v.findViewById(R.id.mycircle_lay).performClick();
		Intent same = shadowOf(frame).getNextStartedActivity();
		assertEquals(SameCirclePosts.class.getName(), same.getComponent().getClassName());
		// With a birthday stored, the same click now opens SameCirclePosts directly, with the
		// birthday as fname.
		assertEquals(birthday, same.getStringExtra("fname"));

		v.findViewById(R.id.mycircle_hospital).performClick();
		asked = shadowOf(frame).getNextStartedActivityForResult();
		assertEquals(MyHospitalCircle.class.getName(), asked.intent.getComponent().getClassName());
		// Result code 4 with a hospital extra sets the label; the next click then opens
		// SameHospitalList.
		shadowOf(frame).receiveResult(asked.intent, 4, new Intent().putExtra("hospital", "广东省妇幼保健院"));
		assertEquals("广东省妇幼保健院", text(v, R.id.hospital_sel));
		v.findViewById(R.id.mycircle_hospital).performClick();
		Intent hos = shadowOf(frame).getNextStartedActivity();
		assertEquals(SameHospitalList.class.getName(), hos.getComponent().getClassName());
		// The hospital extra is URL-encoded, so it is decoded before it is compared.
		assertEquals("广东省妇幼保健院", URLDecoder.decode(hos.getStringExtra("hospital"), "utf-8"));
	}
}

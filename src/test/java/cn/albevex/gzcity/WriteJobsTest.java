/*
 * Drives the app's thread-writing and reply screens end to end under Robolectric: it signs in,
 * seeds threads and replies, opens a detail, list or editor screen, types text, and checks both
 * the toast shown and the rows that then appear. The editors open child screens for a result (the
 * reply editor, ImageRotate, the gallery or camera), and the static helpers chain them by hand:
 * child builds the started screen and back returns its result to the parent. addPicture and
 * addFaceAndVoice fill an editor the same way on every screen, so each test varies only the
 * screen, its button ids and its length limits.
 */
package cn.albevex.gzcity;

import static cn.albevex.gzcity.ThreadJobsTest.open;
import static cn.albevex.gzcity.ThreadJobsTest.popup;
import static cn.albevex.gzcity.ThreadJobsTest.reply;
import static cn.albevex.gzcity.ThreadJobsTest.text;
import static cn.albevex.gzcity.ThreadJobsTest.thread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.albevex.gzcity.activity.CirclePostDetail;
import cn.albevex.gzcity.activity.CirclePostsList;
import cn.albevex.gzcity.activity.CircleReplyPosts;
import cn.albevex.gzcity.activity.CircleWritePosts;
import cn.albevex.gzcity.activity.ImageRotate;
import cn.albevex.gzcity.activity.PostsDetail;
import cn.albevex.gzcity.activity.PostsList;
import cn.albevex.gzcity.activity.ReplyPosts;
import cn.albevex.gzcity.activity.SameCircleDetail;
import cn.albevex.gzcity.activity.WritePosts;
import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.bean.PostsListBean;
import cn.albevex.gzcity.database.ClassifyDao;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.view.WheelView;

/**
 * Uses signIn, waitFor, toast, count, row, post, form, follow and newName from AppTest, and the
 * seeding helpers imported from ThreadJobsTest.
 */
public class WriteJobsTest extends AppTest {

	/** Starts the screen that from asked for with a result; returns it. */
	static <T extends Activity> T child(Activity from, ShadowActivity.IntentForResult r, Class<T> cls) {
		// Checks that the request really targets cls; buildActivity would otherwise build cls from
		// any intent and hide a wrong navigation.
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, r.intent).setup().get();
	}

	/** Hands the result of the finished child back to from, as the system does. */
	static void back(Activity from, ShadowActivity.IntentForResult r, Activity child) throws Exception {
		// The result code and intent are only final once the child has called finish, so
		// delivering earlier would hand the parent an empty result.
		waitFor(() -> child.isFinishing());
		// The request's own intent is passed back so the parent can match it to the request it
		// made.
		shadowOf(from).receiveResult(r.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Picks a picture from the gallery in editor a, turns it in ImageRotate, and waits for the upload. */
	static void addPicture(Activity a, EditText content) throws Exception {
		addPicture(a, content, false);
	}

	/** The same, with camera a picture taken (拍照): the camera writes it to the output file it was handed. */
	static void addPicture(Activity a, EditText content, boolean camera) throws Exception {
		a.findViewById(R.id.iv_phone).performClick();
		// Item 0 of the chooser is the gallery and item 1 is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 1 : 0);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The camera saves to the file named by EXTRA_OUTPUT, while the gallery path needs a real
		// file that the result Uri can point at.
		File jpg = camera ? new File(pick.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath())
				: new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(jpg);
		// A 60 by 40 JPEG at quality 90 gives the editor a real image to decode, rotate and
		// upload.
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The camera result carries no data intent because the photo is already at the output
		// path; the gallery result carries the file's Uri.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(jpg)));
		// Accepting the picture makes the editor start ImageRotate for a result; this is that
		// request.
		ShadowActivity.IntentForResult rot = shadowOf(a).getNextStartedActivityForResult();
		ImageRotate r = child(a, rot, ImageRotate.class);
		r.findViewById(R.id.rotate_btn).performClick();
		r.findViewById(R.id.ok_btn).performClick();
		back(a, rot, r);
		// The upload has finished once an [attachimg] tag has been written into the content.
		waitFor(() -> content.getText().toString().contains("[attachimg]"));
		assertEquals("上传成功", toast());
	}

	/** A face from the face panel, then the recognised voice text. */
	static void addFaceAndVoice(Activity a, int panel, EditText content) throws Exception {
		a.findViewById(R.id.iv_face).performClick();
		// The face grid is the panel's first child, and item 0 inserts [微笑].
		GridView faces = (GridView) ((android.view.ViewGroup) a.findViewById(panel)).getChildAt(0);
		faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
		assertTrue(content.getText().toString().contains("[微笑]"));
		// The voice button is expected to append exactly this property's text to the content.
		System.setProperty("stub.speech.text", "语音说的话");
		try {
			a.findViewById(R.id.iv_talk).performClick();
			waitFor(() -> content.getText().toString().endsWith("语音说的话"));
		} finally {
			// The property is cleared even if the wait fails, so it cannot leak into later tests.
			System.clearProperty("stub.speech.text");
		}
	}

	@Test
	public void replyToCircleThreadJumpsToItsLastPage() throws Exception {
		LoginUserInfoBean a = signIn(newName("cr"));
		String tid = thread(a, "4", "回复翻页", "正文");
		// One thread plus replies 2 to 21 gives 21 floors, so the first page is full at 20 rows.
		for (int i = 2; i <= 21; i++) reply(a, tid, "回复" + i);
		CirclePostDetail d = open(CirclePostDetail.class, "4", tid, "mmq");
		ListView lv = (ListView) d.findViewById(R.id.listview_posts_detail);
		waitFor(() -> count(lv) == 20);
		d.findViewById(R.id.reply_img).performClick();
		ShadowActivity.IntentForResult r = shadowOf(d).getNextStartedActivityForResult();
		CircleReplyPosts rp = child(d, r, CircleReplyPosts.class);
		EditText et = (EditText) rp.findViewById(R.id.et_write_content);
		rp.findViewById(R.id.iv_title_right_btn).performClick();
		// Sending an empty reply is refused before anything is posted.
		assertEquals("请输入回复内容", toast());
		addPicture(rp, et);
		addFaceAndVoice(rp, R.id.activity_chat_face_container, et);
		et.getText().insert(0, "我的回复");
		rp.findViewById(R.id.iv_title_right_btn).performClick();
		back(d, r, rp);
		assertEquals("回复成功", toast());
		// With 22 floors the view jumps to the last page, which holds floors 21 and 22, so it has
		// 2 rows and row 1 is the new reply.
		waitFor(() -> count(lv) == 2);
		String last = text(row(lv, 1));
		assertTrue(last, last.contains("我的回复") && last.contains("[微笑]语音说的话"));
		assertEquals("22楼", ((TextView) row(lv, 1).findViewById(R.id.posts_list_item_parts)).getText().toString());
		// The share tip popup shows up after a delay, so the looper is advanced one second before
		// the popup is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("1", ((TextView) popup().getContentView().findViewById(R.id.tv_share_tip)).getText().toString());

		// the seeded closed thread refuses a reply
		String closed = new JsonParser<PostsListBean>(PostsListBean.class).parseList(post(ApiUrls.POSTS_URL.replace("thread_list", "thread_search"), form(a, "fid", "4", "srchtxt", "本帖已关闭回复"))).get(0).getTid();
		CirclePostDetail c = open(CirclePostDetail.class, "4", closed, "mmq");
		waitFor(() -> count((ListView) c.findViewById(R.id.listview_posts_detail)) == 1);
		c.findViewById(R.id.reply_img).performClick();
		assertEquals("该贴已关闭回复...", toast());
		// A closed thread shows the toast and never opens the reply editor.
		assertEquals(null, shadowOf(c).getNextStartedActivityForResult());
	}

	@Test
	public void replyToSameAgeThreadAndToOneForumFloor() throws Exception {
		LoginUserInfoBean a = signIn(newName("rp"));
		String tid = thread(a, "301", "同龄回复", "同龄正文");
		SameCircleDetail d = open(SameCircleDetail.class, "301", tid, "tlq");
		ListView lv = (ListView) d.findViewById(R.id.detail_listview2);
		waitFor(() -> count(lv) == 1);
		d.findViewById(R.id.reply_img).performClick();
		ShadowActivity.IntentForResult r = shadowOf(d).getNextStartedActivityForResult();
		ReplyPosts rp = child(d, r, ReplyPosts.class);
		EditText et = (EditText) rp.findViewById(R.id.et_write_content);
		// One character is below the four-character minimum; the seven-character text that follows
		// passes.
		et.setText("短");
		rp.findViewById(R.id.mOk).performClick();
		assertEquals("内容不能小于4个字符", toast());
		et.setText("同龄的回复内容");
		rp.findViewById(R.id.mOk).performClick();
		back(d, r, rp);
		assertEquals("回复成功", toast());
		waitFor(() -> count(lv) == 2 && text(row(lv, 1)).contains("同龄的回复内容"));

		// a tap while the opening site sync is still pending posts the reply once
		ActivityController<ReplyPosts> early = Robolectric.buildActivity(ReplyPosts.class, r.intent).create();
		((EditText) early.get().findViewById(R.id.et_write_content)).setText("同步时的回复");
		early.get().findViewById(R.id.mOk).performClick();
		early.start().resume().visible();
		waitFor(() -> early.get().isFinishing());
		ListView again = (ListView) open(SameCircleDetail.class, "301", tid, "tlq").findViewById(R.id.detail_listview2);
		waitFor(() -> count(again) >= 3);
		// The thread, the first reply and this one make three floors; waiting for at least three
		// and then asserting exactly three would catch a duplicate post.
		assertEquals(3, count(again));

		String ft = thread(a, "101", "论坛回复", "论坛正文");
		String pid = reply(a, ft, "被回复的楼层");
		PostsDetail p = open(PostsDetail.class, "101", ft, "gz");
		ListView pl = (ListView) p.findViewById(R.id.detail_listview2);
		waitFor(() -> count(pl) == 2);
		// Tapping a floor's date line opens the reply editor aimed at that floor, whose pid
		// arrives as the reppost extra.
		row(pl, 1).findViewById(R.id.posts_list_item_dateline2).performClick();
		ShadowActivity.IntentForResult fr = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(pid, fr.intent.getStringExtra("reppost"));
		ReplyPosts frp = child(p, fr, ReplyPosts.class);
		EditText fet = (EditText) frp.findViewById(R.id.et_write_content);
		addPicture(frp, fet);
		addFaceAndVoice(frp, R.id.video_chat_face_main, fet);
		fet.getText().insert(0, "回复这一楼");
		frp.findViewById(R.id.mOk).performClick();
		back(p, fr, frp);
		// The thread, the replied-to floor and the new reply make three rows.
		waitFor(() -> count(pl) == 3);
		String last = text(row(pl, 2));
		assertTrue(last, last.contains("回复这一楼") && last.contains("[微笑]语音说的话"));
	}

	@Test
	public void writeCircleThreadChoosingTheCircleOnTheWheel() throws Exception {
		signIn(newName("cw"));
		CircleWritePosts w = Robolectric.buildActivity(CircleWritePosts.class).setup().get();
		// The circle chooser popup appears after a delay, so the looper is advanced inside the
		// wait until it shows.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return popup() != null && popup().isShowing();
		});
		WheelView wheel = (WheelView) popup().getContentView().findViewById(R.id.posts_choice_dialog_hour);
		for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++)
			if ("妈妈生活圈".equals(wheel.getItemText(i))) wheel.setCurrentItem(i);
		popup().getContentView().findViewById(R.id.finish).performClick();
		assertEquals("妈妈生活圈", ((TextView) w.findViewById(R.id.tv_title2)).getText().toString());
		EditText title = (EditText) w.findViewById(R.id.title), content = (EditText) w.findViewById(R.id.et_write_content);
		w.findViewById(R.id.ok).performClick();
		assertEquals("请输入标题", toast());
		title.getText().append("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
		// The appended text is 41 characters, four groups of ten plus one, and the field keeps
		// only 40.
		assertEquals(40, title.length());
		assertEquals("亲，你已经连续写了40个字啦，休息一下，多发几层楼吧！", toast());
		title.setText("新的圈子帖");
		content.setText("a");
		w.findViewById(R.id.ok).performClick();
		// One character is below the two-character minimum for circle content.
		assertEquals("内容不能小于2字符", toast());
		// The content is emptied so that the picture tag, face and voice text are the only content
		// before the prefix is added.
		content.setText("");
		addPicture(w, content);
		addFaceAndVoice(w, R.id.print_InputerEmtor, content);
		content.getText().insert(0, "求助的内容");
		((android.widget.CheckBox) w.findViewById(R.id.isHelp)).setChecked(true);
		w.findViewById(R.id.ok).performClick();
		waitFor(() -> "发布成功".equals(toast()));
		// follow takes the detail screen that the editor moved to after posting.
		CirclePostDetail d = follow(w);
		ListView lv = (ListView) d.findViewById(R.id.listview_posts_detail);
		waitFor(() -> count(lv) == 1);
		String floor = text(row(lv, 0));
		assertTrue(floor, floor.contains("求助的内容") && floor.contains("[微笑]语音说的话"));
		assertTrue(((android.view.ViewGroup) row(lv, 0).findViewById(R.id.posts_list_item_linear)).getChildAt(1) instanceof android.widget.LinearLayout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("3", ((TextView) popup().getContentView().findViewById(R.id.tv_share_tip)).getText().toString());

		// Reopening the circle's list shows the new thread in row 0.
		CirclePostsList list = Robolectric.buildActivity(CirclePostsList.class,
				new Intent().putExtra("fid", "4").putExtra("fidName", "妈妈生活圈").putExtra("site", "mmq")).setup().get();
		ListView cl = (ListView) list.findViewById(R.id.lv_pullrefresh);
		waitFor(() -> count(cl) > 0 && text(row(cl, 0)).contains("新的圈子帖"));
	}

	@Test
	public void writeForumThreadWithTopicType() throws Exception {
		signIn(newName("fw"));
		PostsList board = Robolectric.buildActivity(PostsList.class,
				new Intent().putExtra("site", "gz").putExtra("fid", "101").putExtra("fidName", "备孕怀孕")).setup().get();
		board.findViewById(R.id.btn_write).performClick();
		ShadowActivity.IntentForResult r = shadowOf(board).getNextStartedActivityForResult();
		WritePosts w = child(board, r, WritePosts.class);
		EditText title = (EditText) w.findViewById(R.id.et_write_title), content = (EditText) w.findViewById(R.id.et_write_content);
		shadowOf(w).setCurrentFocus(title);
		title.setText("三个字");
		w.findViewById(R.id.iv_funtion).performClick();
		// Three characters fail because the title must be longer than three.
		assertEquals("标题长度需大于3个字符", toast());
		title.setText("论坛新帖的标题");
		content.setText("太短了");
		w.findViewById(R.id.iv_funtion).performClick();
		// Three characters also fail the ten-character content minimum; the eleven-character text
		// below passes.
		assertEquals("内容不能小于10字符", toast());
		content.setText("这是论坛新帖的正文内容");
		w.findViewById(R.id.iv_funtion).performClick();
		assertEquals("请选择话题分类", toast());
		w.findViewById(R.id.ll_posts_tc).performClick();
		// The topic types load asynchronously, so the looper is advanced before the dialog is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		ListView tl = (ListView) types.findViewById(R.id.listView);
		assertEquals(2, tl.getAdapter().getCount());
		// The board offers two topic types, and item 1 is 分享.
		tl.performItemClick(tl.getAdapter().getView(1, null, tl), 1, 1);
		assertEquals("分享", ((TextView) w.findViewById(R.id.tv_title2)).getText().toString());
		addPicture(w, content);
		w.findViewById(R.id.iv_funtion).performClick();
		waitFor(() -> "发布成功".equals(toast()));
		PostsDetail d = follow(w);
		ListView lv = (ListView) d.findViewById(R.id.detail_listview2);
		waitFor(() -> count(lv) == 1);
		assertTrue(text(row(lv, 0)).contains("这是论坛新帖的正文内容"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("3", ((TextView) popup().getContentView().findViewById(R.id.tv_share_tip)).getText().toString());

		// The editor's result code is handed back to the board with no data, and the board then
		// reloads so the new title leads its list.
		shadowOf(board).receiveResult(r.intent, shadowOf(w).getResultCode(), null);
		ListView bl = (ListView) board.findViewById(R.id.list);
		waitFor(() -> count(bl) > 0 && text(row(bl, 0)).contains("论坛新帖的标题"));
	}

	@Test
	public void staleTopicTypesAreRefreshedInPlace() throws Exception {
		signIn(newName("tt"));
		ClassifyDao dao = new ClassifyDao(RuntimeEnvironment.getApplication());
		// Saves the topic types for board 101 with update time "0" so they count as stale.
		dao.saveClassify("101", "name", "gz", "", "0");
		Robolectric.buildActivity(WritePosts.class, new Intent().putExtra("site", "gz").putExtra("fid", "101")).setup();
		// Opening the editor must fetch the types again and write a new update time over the same
		// row.
		waitFor(() -> !"0".equals(dao.getUpdateTime("101", "gz")));
	}

	@Test
	public void takePhotoInForumEditorGoesThroughImageRotateAndIsUploaded() throws Exception {
		signIn(newName("tp"));
		WritePosts w = Robolectric.buildActivity(WritePosts.class, new Intent().putExtra("site", "gz").putExtra("fid", "101")).setup().get();
		addPicture(w, (EditText) w.findViewById(R.id.et_write_content), true);
	}

	@Test
	public void serverRefusalsAreShown() throws Exception {
		LoginUserInfoBean a = signIn(newName("st"));
		String tid = thread(a, "4", "过期的登录", "正文");
		// Thread id 999999 is not seeded, so the server reports it missing.
		open(CirclePostDetail.class, "4", "999999", "mmq");
		waitFor(() -> "帖子不存在或已被删除".equals(toast()));

		// Replaces the saved user with a stale pair so the server rejects the session.
		PrefUtils.putUser(RuntimeEnvironment.getApplication(), new String[] { "hash", "stale" });
		CirclePostDetail d = open(CirclePostDetail.class, "4", tid, "mmq");
		// The favourite button is only visible once the thread has loaded.
		waitFor(() -> d.findViewById(R.id.iv_is_favorit).getVisibility() == android.view.View.VISIBLE);
		d.findViewById(R.id.iv_is_favorit).performClick();
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		d.findViewById(R.id.reply_img).performClick();
		CircleReplyPosts rp = child(d, shadowOf(d).getNextStartedActivityForResult(), CircleReplyPosts.class);
		((EditText) rp.findViewById(R.id.et_write_content)).setText("过期时的回复");
		rp.findViewById(R.id.iv_title_right_btn).performClick();
		waitFor(() -> popup() != null && popup().isShowing());
		assertEquals("登录已失效，请重新登录", ((TextView) popup().getContentView().findViewById(R.id.tv_text)).getText().toString());
		// A refused reply shows the error in a popup and keeps the editor open, so the typed text
		// is not lost.
		assertTrue(!rp.isFinishing());
	}
}

/*
 * Drives the circle screens end to end under Robolectric. Each test first seeds the server with
 * plain form posts made as another client: accounts, memberships, threads, replies, baby status
 * and city preferences. It then builds MainFrame or a circle activity, waits for its background
 * loads with waitFor, and checks list rows, toasts, started intents and what the server reports
 * afterwards. Rows are read as the joined text of their visible TextViews, so checks match by
 * substring. Navigation takes the next started intent and builds that activity; results travel
 * back through receiveResult. Names come from newName, so accounts and subjects stay distinct on
 * the server that @BeforeClass starts once for the class.
 */
package cn.albevex.gzcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.albevex.gzcity.activity.AllHospitalCircleList;
import cn.albevex.gzcity.activity.AllSameAgeCircleList;
import cn.albevex.gzcity.activity.ChooseCity;
import cn.albevex.gzcity.activity.CirclePostsList;
import cn.albevex.gzcity.activity.CircleWritePosts;
import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.activity.MoreCircleList;
import cn.albevex.gzcity.activity.MyHospitalCircle;
import cn.albevex.gzcity.activity.PostsList;
import cn.albevex.gzcity.activity.SameCirclePosts;
import cn.albevex.gzcity.activity.SameHospitalDetail;
import cn.albevex.gzcity.activity.SameHospitalList;
import cn.albevex.gzcity.activity.Search;
import cn.albevex.gzcity.activity.WritePosts;
import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.database.CircleDao;
import cn.albevex.gzcity.database.UserDao;
import cn.albevex.gzcity.util.PrefUtils;

public class CircleJobsTest extends AppTest {

	/**
	 * Base that api() prefixes to every path; these calls reach the server directly and bypass the
	 * app's own request code.
	 */
	static final String API = "http://api.example/cityquan/v1_0_0/api/";

	// ---- helpers ----

	static String api(String path, String... kv) throws Exception {
		// kv is read as name, value pairs, so an odd count fails with
		// ArrayIndexOutOfBoundsException on kv[i + 1]. Unlike form() in AppTest, no uid or hash is
		// added, so each caller passes them when the endpoint needs them.
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		return post(API + path, p);
	}

	/** Sets u's baby status on the server and in the stored login, as PerfectInfo does. */
	static void baby(LoginUserInfoBean u, String type, String date) throws Exception {
		// The server is updated first; the two putUser calls then write the same values into the
		// stored login, so screens built afterwards see the new status without having to reload it
		// from the server.
		api("quan/user_improve.php", "uid", u.getUid(), "hash", u.getHash(), "bb_type", type, "bb_birthday", date);
		PrefUtils.putUser(RuntimeEnvironment.getApplication(), new String[] { "bb_type", type });
		PrefUtils.putUser(RuntimeEnvironment.getApplication(), new String[] { "bb_birthday", date });
	}

	/** A thread by u in fid; returns its tid. */
	static String thread(LoginUserInfoBean u, String fid, String subject) throws Exception {
		// The message is the subject with a prefix, so tests can find a thread's body by its
		// subject.
		String r = api("forum/mmq_new_thread.php", "uid", u.getUid(), "hash", u.getHash(), "fid", fid, "subject", subject, "message", "正文" + subject);
		// (?s) lets .* cross line breaks, so the first capture of "tid":"<digits>" is kept; for a
		// body such as {"data":{"tid":"42"}} the result is "42". If nothing matches, replaceAll
		// leaves the string as it is, so a failed post returns the whole response rather than a
		// tid.
		return r.replaceAll("(?s).*\"tid\":\"(\\d+)\".*", "$1");
	}

	/** A second later, three replies make the thread a digest one with the latest reply. */
	static void replies(LoginUserInfoBean u, String tid) throws Exception {
		// Waiting more than one second gives the replies a later timestamp than any thread posted
		// before this call. The tests rely on this when they expect the replied thread ahead of a
		// newer thread in the default order, and behind it under newest-first.
		Thread.sleep(1100);
		for (int i = 0; i < 3; i++) api("forum/new_reply.php", "uid", u.getUid(), "hash", u.getHash(), "tid", tid, "message", "回复" + i);
	}

	/** Whether the server has uid in the circle fid. */
	static boolean joined(String uid, String fid) throws Exception {
		// Membership is read from the raw response text: only a literal "isgroup":"1" counts, so a
		// missing field or any other value yields false.
		return api("mamaquan/thread_list.php", "uid", uid, "fid", fid).contains("\"isgroup\":\"1\"");
	}

	/**
	 * Depth-first over the view tree in child order. A visible TextView gives its text plus "|", a
	 * hidden one gives nothing, and views that are neither TextView nor ViewGroup give "". For
	 * example, a row with visible texts A and B reads "A|B|", which lets a check such as
	 * contains("加入|") tell a label apart from text that follows it.
	 */
	static String text(View v) {
		if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/**
	 * Indexes run from the header count up to the count minus the footers, so only data rows are
	 * read. Each row is built fresh through getView with a null convertView, so it reflects the
	 * adapter's current data rather than the rows on screen.
	 */
	static List<String> rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		List<String> l = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++) l.add(text(a.getView(i, null, lv)));
		return l;
	}

	/**
	 * The index is relative to the first data row, and the first match wins. Inside a waitFor
	 * condition a missing row throws this AssertionError at once; waitFor does not catch it, so
	 * the wait ends instead of retrying.
	 */
	static int find(ListView lv, String s) {
		List<String> l = rows(lv);
		for (int i = 0; i < l.size(); i++) if (l.get(i).contains(s)) return i;
		throw new AssertionError(s + " not in " + l);
	}

	static void tap(ListView lv, String s) {
		// The header count is added back so the position matches the adapter positions that the
		// list's item click listener receives.
		int p = find(lv, s) + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, 0);
	}

	static boolean has(ListView lv, String s) {
		// Matching runs on the list's toString form, "[row0, row1]", so a string can also match
		// across the ", " between two rows.
		return rows(lv).toString().contains(s);
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The footer CirclePostsList adds under its threads. */
	static View foot(ListView lv) {
		// The footer is the adapter's last item; its second child is the part that tests click and
		// check for visibility.
		return ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(1);
	}

	static Intent next(Activity a) {
		// Peeking leaves the intent queued, so a later follow() or getNextStartedActivity still
		// starts the same activity; tests keep this intent as the request for back().
		return shadowOf(a).peekNextStartedActivity();
	}

	/** Ends child and hands its result to the activity that started it with request. */
	static void back(Activity parent, Intent request, Activity child) {
		// Result code and data are read from the child's shadow whatever its finishing state, and
		// they are delivered with the request intent the parent started it with.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static MainFrame main() {
		// setup() runs create, start and resume, so the activity is already visible and has begun
		// its first loads when it is returned.
		return Robolectric.buildActivity(MainFrame.class).setup().get();
	}

	/** Tab 4 (circles) of a new MainFrame, its list loaded from the server. */
	static ListView circlesTab(MainFrame m) throws Exception {
		// The circle list exists only once the tab's content is attached, so the test waits for it
		// before reading anything else.
		m.findViewById(R.id.main_icon4).performClick();
		waitFor(() -> m.findViewById(R.id.circle_list) != null);
		// The parent of go_city_rela becoming visible is the sign the tests use that the tab has
		// finished loading. The ListView returned is the live one, so later rows() calls see any
		// reload.
		View more = (View) m.findViewById(R.id.go_city_rela).getParent();
		waitFor(() -> more.getVisibility() == View.VISIBLE);
		return list(m, R.id.circle_list);
	}

	// ---- D1 ----

	@Test
	public void myCirclesOpenByKindLeaveOnLongPressAndKeepStoredOnError() throws Exception {
		LoginUserInfoBean u = signIn(newName("d1"));
		// Joins go straight to the server with no hash, so the three circles exist before
		// MainFrame loads the tab.
		for (String fid : new String[] { "2", "301", "101" }) api("quan/mmq_group_add.php", "uid", u.getUid(), "fid", fid);
		MainFrame m = main();
		ListView lv = circlesTab(m);
		// Each circle kind below opens a different activity: a mama circle opens CirclePostsList
		// with site "mmq", a same-age circle opens SameCirclePosts, and a city forum opens
		// PostsList with site "gz".
		assertEquals(3, rows(lv).size());
		tap(lv, "怀孕妈妈圈");
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(CirclePostsList.class.getName(), i.getComponent().getClassName());
		assertEquals("mmq", i.getStringExtra("site"));
		tap(lv, "2015年3月宝宝");
		i = shadowOf(m).getNextStartedActivity();
		assertEquals(SameCirclePosts.class.getName(), i.getComponent().getClassName());
		SameCirclePosts same = Robolectric.buildActivity(SameCirclePosts.class, i).setup().get();
		// The right button is shown once SameCirclePosts has loaded, so the title is checked only
		// after that point.
		waitFor(() -> same.findViewById(R.id.iv_rightbtn).isShown());
		assertEquals("2015年3月宝宝", ((TextView) same.findViewById(R.id.title_center_tv)).getText().toString());
		tap(lv, "备孕怀孕");
		i = shadowOf(m).getNextStartedActivity();
		assertEquals(PostsList.class.getName(), i.getComponent().getClassName());
		assertEquals("gz", i.getStringExtra("site"));
		PostsList city = Robolectric.buildActivity(PostsList.class, i).setup().get();
		assertEquals("备孕怀孕", ((TextView) city.findViewById(R.id.activity_title)).getText().toString());

		// The +1 turns the data-row index into an adapter position, which assumes one header; the
		// long-click listener is called directly with a null view.
		int p = find(lv, "备孕怀孕") + 1;
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, p, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要删除圈子", shadowOf(d).getMessage().toString());
		// Confirming removes the row on screen, on the server, and in the CircleDao cache, which
		// keeps the two remaining circles.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(lv).size() == 2);
		assertFalse(joined(u.getUid(), "101"));
		assertEquals(2, new CircleDao(m).queryCircles(u.getUid()).size());

		// the stored circles stay when the server refuses (here an expired login)
		PrefUtils.putUser(m, new String[] { "hash", "expired" });
		// A rebuilt tab whose request is refused still shows the two circles cached in CircleDao,
		// and the expired-login toast appears.
		ListView again = circlesTab(main());
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		assertEquals(2, rows(again).size());
		assertTrue(has(again, "怀孕妈妈圈"));
	}

	@Test
	public void guestCirclesComeByBabyStatusAndAnEmptyListLeadsToMoreCircles() throws Exception {
		// No signIn here, so the app runs as a guest; the baby status goes into the sputil
		// preferences, which the guest's circle list is derived from.
		PrefUtils.putSputil(RuntimeEnvironment.getApplication(), new String[] { "bb_type", "3" });
		PrefUtils.putSputil(RuntimeEnvironment.getApplication(), new String[] { "bb_birthday", "2015-03-12" });
		MainFrame m = main();
		ListView lv = circlesTab(m);
		// Type "3" with that birthday is expected to yield the infant circle and the matching
		// month circle, but not the pregnancy circle.
		assertTrue(has(lv, "婴幼育儿圈") && has(lv, "2015年3月宝宝") && !has(lv, "怀孕妈妈圈"));
		// A guest's long press opens no dialog; the null check relies on Robolectric resetting the
		// shadow dialog state between tests.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// With type "0" there are no circles, so the tab shows the error layout whose reload
		// button leads to MoreCircleList.
		PrefUtils.putSputil(m, new String[] { "bb_type", "0" });
		MainFrame m2 = main();
		circlesTab(m2);
		assertTrue(text(m2.findViewById(R.id.error_layout)).contains("请先添加圈子"));
		((TextView) m2.findViewById(R.id.reloadBtn)).performClick();
		assertEquals(MoreCircleList.class.getName(), shadowOf(m2).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- D2 ----

	@Test
	public void moreCirclesJoinAndLeaveAndTab4ShowsTheChange() throws Exception {
		LoginUserInfoBean u = signIn(newName("d2"));
		MainFrame m = main();
		ListView tab = circlesTab(m);
		assertFalse(has(tab, "备孕圈"));
		m.findViewById(R.id.go_more_circle_url).performClick();
		// The request is peeked before follow() consumes it, so back() can later deliver the
		// result against the same intent.
		Intent req = next(m);
		MoreCircleList more = follow(m);
		ListView lv = list(more, R.id.listview);
		// The list loads asynchronously; four rows is the full list of circles the server returns.
		waitFor(() -> rows(lv).size() == 4);
		int p = find(lv, "备孕圈");
		// The join button is inside the row, so it is found on a row built by getView and clicked
		// there rather than through the list.
		row(lv, p).findViewById(R.id.join).performClick();
		waitFor(() -> "加入成功，再次点击可退出圈子".equals(toast()));
		assertTrue(rows(lv).get(p).contains("已加入"));
		// The test expects fid "1" for this circle, and fid "4" below for the second circle that
		// is joined and then left.
		assertTrue(joined(u.getUid(), "1"));
		row(lv, find(lv, "妈妈生活圈")).findViewById(R.id.join).performClick();
		waitFor(() -> rows(lv).get(find(lv, "妈妈生活圈")).contains("已加入"));
		row(lv, find(lv, "妈妈生活圈")).findViewById(R.id.join).performClick();
		// "已加入|" also contains "加入|", so the check needs both conditions: the row must show the
		// plain join label and must no longer show the joined one.
		waitFor(() -> rows(lv).get(find(lv, "妈妈生活圈")).contains("加入|") && !rows(lv).get(find(lv, "妈妈生活圈")).contains("已加入"));
		assertFalse(joined(u.getUid(), "4"));
		more.findViewById(R.id.back).performClick();
		// Delivering the result makes tab 4 reload, and the result is one circle, because the
		// second circle was left again.
		back(m, req, more);
		waitFor(() -> has(tab, "备孕圈"));
		assertEquals(1, rows(tab).size());

		// a guest is sent to log in first
		PrefUtils.putUser(m, new String[] { "uid", "" });
		MoreCircleList guest = Robolectric.buildActivity(MoreCircleList.class).setup().get();
		ListView g = list(guest, R.id.listview);
		waitFor(() -> rows(g).size() == 4);
		row(g, 0).findViewById(R.id.join).performClick();
		Intent login = shadowOf(guest).getNextStartedActivity();
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		assertEquals("6", login.getStringExtra("show_type"));
	}

	// ---- D3 ----

	@Test
	public void mamaCircleThreadsFiltersHomeCircleWriteSearchAndFooter() throws Exception {
		LoginUserInfoBean u = signIn(newName("d3"));
		// The baby status decides which same-age circle the footer leads to; the thread posted in
		// fid 301 further down is expected to appear there.
		baby(u, "3", "2015-03-12");
		String hot = newName("热帖"), fresh = newName("新帖");
		String tid = thread(u, "3", hot);
		thread(u, "3", fresh);
		thread(u, "301", "同龄帖");
		replies(u, tid);
		api("quan/mmq_group_add.php", "uid", u.getUid(), "fid", "3");
		MainFrame m = main();
		tap(circlesTab(m), "婴幼育儿圈");
		CirclePostsList c = follow(m);
		ListView lv = list(c, R.id.lv_pullrefresh);
		waitFor(() -> has(lv, fresh) && has(lv, hot));
		// In the default order the replied thread comes first, even though the fresh one was
		// posted later.
		assertTrue(find(lv, hot) < find(lv, fresh));
		c.findViewById(R.id.btn_postscream).performClick();
		// The digest filter hides the thread without replies. The recommend button restores both
		// threads, and newest-first puts the fresh thread ahead.
		waitFor(() -> !has(lv, fresh) && has(lv, hot));
		c.findViewById(R.id.btn_postsrecommend).performClick();
		waitFor(() -> has(lv, fresh));
		c.findViewById(R.id.btn_newwrite).performClick();
		waitFor(() -> has(lv, fresh) && find(lv, fresh) < find(lv, hot));

		TextView add = (TextView) c.findViewById(R.id.btn_add);
		// The circle was joined through the server before the screen opened, so the button starts
		// in its added state; each click then toggles membership on the server, and the resulting
		// toasts show it.
		assertEquals("已添加到首页圈子", add.getText().toString());
		add.performClick();
		waitFor(() -> "退出成功".equals(toast()));
		assertFalse(joined(u.getUid(), "3"));
		add.performClick();
		waitFor(() -> "添加成功".equals(toast()));
		assertTrue(joined(u.getUid(), "3"));

		c.findViewById(R.id.btn_cirleselect).performClick();
		Intent s = shadowOf(c).getNextStartedActivity();
		assertEquals(Search.class.getName(), s.getComponent().getClassName());
		// The search screen receives the circle's name as fidName.
		assertEquals("婴幼育儿圈", s.getStringExtra("fidName"));

		c.findViewById(R.id.iv_write).performClick();
		// Peeked so the same intent serves as the request for back() once CircleWritePosts
		// finishes.
		Intent req = next(c);
		CircleWritePosts w = follow(c);
		assertEquals("3", req.getStringExtra("fid"));
		String mine = newName("我的帖");
		((EditText) w.findViewById(R.id.title)).setText(mine);
		((EditText) w.findViewById(R.id.et_write_content)).setText("圈子里写的内容");
		w.findViewById(R.id.ok).performClick();
		// The ok click posts in the background, and the activity finishes only after that, so the
		// test waits for isFinishing before delivering the result.
		waitFor(() -> w.isFinishing());
		back(c, req, w);
		// Delivering the writer's result makes the list reload until the new thread shows.
		waitFor(() -> has(lv, mine));

		// the footer leads to my same-age circle
		assertEquals(View.VISIBLE, foot(lv).getVisibility());
		// The footer is visible for a signed-in user with a baby status, and it opens that user's
		// same-age circle.
		foot(lv).performClick();
		SameCirclePosts same = follow(c);
		ListView sl = list(same, R.id.id_lv_postslist);
		waitFor(() -> rows(sl).size() > 0);
		assertTrue(rows(sl).toString().contains("同龄帖"));
	}

	@Test
	public void guestInAMamaCircleIsSentToLogin() throws Exception {
		// A guest reaches CirclePostsList through MoreCircleList, since there is no login from
		// which to build tab 4.
		MoreCircleList more = Robolectric.buildActivity(MoreCircleList.class).setup().get();
		ListView lv = list(more, R.id.listview);
		waitFor(() -> rows(lv).size() == 4);
		tap(lv, "备孕圈");
		CirclePostsList c = follow(more);
		c.findViewById(R.id.iv_write).performClick();
		Intent i = shadowOf(c).getNextStartedActivity();
		assertEquals(Login.class.getName(), i.getComponent().getClassName());
		// Writing sends a guest to Login with show_type "1", adding sends a guest to Login as
		// well, and the footer is hidden for a guest.
		assertEquals("1", i.getStringExtra("show_type"));
		c.findViewById(R.id.btn_add).performClick();
		assertEquals(Login.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		ListView cl = list(c, R.id.lv_pullrefresh);
		assertEquals(View.GONE, foot(cl).getVisibility());
	}

	@Test
	public void digestFilterWithNoDigestThreadEmptiesTheList() throws Exception {
		String t = newName("普通帖");
		// The thread is posted with no replies, so it never qualifies for the digest filter.
		thread(signIn(newName("dg")), "1", t);
		MoreCircleList more = Robolectric.buildActivity(MoreCircleList.class).setup().get();
		ListView lv = list(more, R.id.listview);
		waitFor(() -> rows(lv).size() == 4);
		tap(lv, "备孕圈");
		CirclePostsList c = follow(more);
		ListView cl = list(c, R.id.lv_pullrefresh);
		waitFor(() -> has(cl, t));
		c.findViewById(R.id.btn_postscream).performClick();
		// With no digest thread the list is left empty, and the load-error view reports that there
		// is no data.
		waitFor(() -> text(c.findViewById(R.id.loadError)).contains("暂无数据"));
		assertTrue(rows(cl).isEmpty());
	}

	// ---- D4 ----

	@Test
	public void sameAgeCirclesThreadsJoinAndQuit() throws Exception {
		LoginUserInfoBean u = signIn(newName("d4"));
		String t = newName("预产帖");
		// The thread is posted in fid 302, the circle that this test opens by its due-date name.
		thread(u, "302", t);
		MoreCircleList more = Robolectric.buildActivity(MoreCircleList.class).setup().get();
		more.findViewById(R.id.go_mama).performClick();
		AllSameAgeCircleList all = follow(more);
		ListView lv = list(all, R.id.listview);
		waitFor(() -> rows(lv).size() == 2);
		// The first row is the baby circle and the second the expecting-mother circle; each row's
		// text ends its label with "|".
		assertTrue(rows(lv).get(0).contains("宝宝圈|") && rows(lv).get(1).contains("准妈圈|"));
		tap(lv, "2015年10月预产");
		SameCirclePosts s = follow(all);
		ListView sl = list(s, R.id.id_lv_postslist);
		waitFor(() -> has(sl, t));
		TextView join = (TextView) s.findViewById(R.id.btn_same_hospital_join);
		// Each click toggles membership on the server and the button's label, and the matching
		// toast confirms it.
		assertEquals("添加到首页圈子", join.getText().toString());
		join.performClick();
		waitFor(() -> "添加成功".equals(toast()));
		assertEquals("已添加到首页圈子", join.getText().toString());
		assertTrue(joined(u.getUid(), "302"));
		join.performClick();
		waitFor(() -> "退出成功".equals(toast()));
		assertFalse(joined(u.getUid(), "302"));
	}

	@Test
	public void mineTabOpensMySameAgeCircleByBabyStatusAndDate() throws Exception {
		// Type "2" with a due date is expected to map to the expecting-mother circle for that
		// month.
		baby(signIn(newName("d4m")), "2", "2015-10-20");
		MainFrame m = main();
		m.findViewById(R.id.main_icon2).performClick();
		waitFor(() -> m.findViewById(R.id.my_age_circle) != null
				&& ((TextView) m.findViewById(R.id.my_age_circle)).getText().toString().endsWith("准妈圈"));
		m.findViewById(R.id.mycircle_lay).performClick();
		Intent i = next(m);
		// The Mine tab passes the stored date as fname, and SameCirclePosts finds its circle from
		// that date.
		assertEquals("2015-10-20", i.getStringExtra("fname"));
		SameCirclePosts s = follow(m);
		waitFor(() -> s.findViewById(R.id.iv_rightbtn).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) s.findViewById(R.id.title_center_tv)).getText().toString().endsWith("准妈圈"));
		s.findViewById(R.id.btn_same_hospital_join).performClick();
		waitFor(() -> "添加成功".equals(toast()));
		// The uid is read back from the stored login, because this test never kept the bean that
		// signIn returned.
		assertTrue(joined(PrefUtils.getUserString(m, "uid"), "302"));

		// With type "4" there is no own same-age circle, so the click opens the full
		// AllSameAgeCircleList instead.
		PrefUtils.putUser(m, new String[] { "bb_type", "4" });
		m.findViewById(R.id.mycircle_lay).performClick();
		assertEquals(AllSameAgeCircleList.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- D5 ----

	@Test
	public void hospitalCirclesOfACityFilterSwitchCityAndOpen() throws Exception {
		// The city comes from the sputil preferences for a guest; the test expects two hospital
		// circles for this city.
		PrefUtils.putSputil(RuntimeEnvironment.getApplication(), new String[] { "cityname", "广州" });
		AllHospitalCircleList a = Robolectric.buildActivity(AllHospitalCircleList.class).setup().get();
		ListView lv = list(a, R.id.listview);
		waitFor(() -> rows(lv).size() == 2);
		((EditText) a.findViewById(R.id.search_edit)).setText("妇幼");
		assertEquals(1, rows(lv).size());
		assertTrue(has(lv, "广东省妇幼保健院"));
		((EditText) a.findViewById(R.id.search_edit)).setText("");
		assertEquals(2, rows(lv).size());

		a.findViewById(R.id.btn).performClick();
		Intent req = next(a);
		ChooseCity cc = follow(a);
		// Position 1 is passed with a null view; the trailing note names the entry expected at
		// that position.
		list(cc, R.id.city_list).performItemClick(null, 1, 0); // 热-北京市
		back(a, req, cc);
		// Delivering the city choice makes the activity reload its list for the new city and
		// update the position label.
		waitFor(() -> rows(lv).size() == 1 && has(lv, "北京妇产医院"));
		assertTrue(((TextView) a.findViewById(R.id.position)).getText().toString().contains("北京"));
		tap(lv, "北京妇产医院");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SameHospitalList.class.getName(), i.getComponent().getClassName());
		// The hospital's fid travels as a string extra to SameHospitalList.
		assertEquals("511", i.getStringExtra("fid"));

		// A city the server has no hospitals for shows the error view rather than an empty list.
		PrefUtils.putSputil(a, new String[] { "cityname", "拉萨" });
		AllHospitalCircleList none = Robolectric.buildActivity(AllHospitalCircleList.class).setup().get();
		waitFor(() -> none.findViewById(R.id.myerror_view).getVisibility() == View.VISIBLE);
		assertTrue(text(none.findViewById(R.id.myerror_view)).contains("暂无该城市的医院信息哦"));
	}

	// ---- D6 ----

	@Test
	public void guestChoosesHospitalInTheDialogAndMineShowsIt() throws Exception {
		PrefUtils.putSputil(RuntimeEnvironment.getApplication(), new String[] { "cityname", "广州" });
		MainFrame m = main();
		m.findViewById(R.id.main_icon2).performClick();
		waitFor(() -> m.findViewById(R.id.mycircle_hospital) != null);
		m.findViewById(R.id.mycircle_hospital).performClick();
		// A guest picks a hospital through the dialog that SameHospitalList shows; confirming
		// stores the name and fid in the sputil preferences, which a new MainFrame then shows.
		MyHospitalCircle my = follow(m);
		ListView lv = list(my, R.id.listview);
		waitFor(() -> rows(lv).size() == 2);
		tap(lv, "广东省妇幼保健院");
		SameHospitalList s = follow(my);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) d.findViewById(R.id.circle_message)).getText().toString().startsWith("将广东省妇幼保健院设置为我的医院"));
		d.findViewById(R.id.upload_btn_confirm).performClick();
		assertEquals("广东省妇幼保健院", PrefUtils.getSputilString(s, "hospital"));
		assertEquals("502", PrefUtils.getSputilString(s, "hospital_fid"));
		MainFrame m2 = main();
		m2.findViewById(R.id.main_icon2).performClick();
		waitFor(() -> m2.findViewById(R.id.hospital_sel) != null);
		assertEquals("广东省妇幼保健院", ((TextView) m2.findViewById(R.id.hospital_sel)).getText().toString());
	}

	/** The Mine tab of a new MainFrame for the signed-in user, loaded. */
	static MainFrame mine() throws Exception {
		// Both views must exist and the age-circle label must be shown before the tab counts as
		// loaded.
		MainFrame m = main();
		m.findViewById(R.id.main_icon2).performClick();
		waitFor(() -> m.findViewById(R.id.my_age_hospital) != null && m.findViewById(R.id.my_age_circle).isShown());
		return m;
	}

	@Test
	public void userChoosesHospitalThroughTheServerAndMineShowsIt() throws Exception {
		LoginUserInfoBean u = signIn(newName("d6"));
		// A signed-in user's city goes into the stored login rather than the sputil preferences.
		PrefUtils.putUser(RuntimeEnvironment.getApplication(), new String[] { "cityname", "广州" });
		MainFrame m = mine();
		m.findViewById(R.id.mycircle_hospital).performClick();
		Intent req = next(m);
		MyHospitalCircle my = follow(m);
		ListView lv = list(my, R.id.listview);
		waitFor(() -> rows(lv).size() == 2);
		// The join button in a row picks the hospital; delivering the result updates the Mine
		// tab's label and the cached user in UserDao.
		row(lv, find(lv, "广东省妇幼保健院")).findViewById(R.id.join).performClick();
		back(m, req, my);
		assertEquals("广东省妇幼保健院", ((TextView) m.findViewById(R.id.my_age_hospital)).getText().toString());
		assertEquals("广东省妇幼保健院", new UserDao(m).getUserByUid(u.getUid()).getHospital());
		// The server's member list of fid 502 is updated in the background, so the test polls it
		// until the user's name appears.
		waitFor(() -> api("circle/tlq_same_hospital_user.php", "fid", "502").contains(u.getUsername()));

		// the dialog of the hospital circle
		LoginUserInfoBean v = signIn(newName("d6b"));
		PrefUtils.putUser(RuntimeEnvironment.getApplication(), new String[] { "cityname", "广州" });
		MainFrame m2 = mine();
		m2.findViewById(R.id.mycircle_hospital).performClick();
		MyHospitalCircle my2 = follow(m2);
		ListView lv2 = list(my2, R.id.listview);
		waitFor(() -> rows(lv2).size() == 2);
		tap(lv2, "广州市妇女儿童医疗中心");
		follow(my2);
		// Confirming the dialog of a hospital circle sets it as the user's hospital, and the test
		// waits for the stored fid to change.
		ShadowDialog.getLatestDialog().findViewById(R.id.upload_btn_confirm).performClick();
		waitFor(() -> "501".equals(PrefUtils.getUserString(m2, "hospital_fid")));
		assertTrue(api("circle/tlq_same_hospital_user.php", "fid", "501").contains(v.getUsername()));
		MainFrame m3 = mine();
		assertEquals("广州市妇女儿童医疗中心", ((TextView) m3.findViewById(R.id.my_age_hospital)).getText().toString());

		// the server's refusal of a join shows
		PrefUtils.putUser(m3, new String[] { "hash", "stale" });
		MyHospitalCircle my3 = Robolectric.buildActivity(MyHospitalCircle.class, req).setup().get();
		ListView lv3 = list(my3, R.id.listview);
		waitFor(() -> rows(lv3).size() == 2);
		row(lv3, find(lv3, "广东省妇幼保健院")).findViewById(R.id.join).performClick();
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
	}

	// ---- D7, D8 ----

	@Test
	public void hospitalCircleThreadsJoinWriteSearchAndDetails() throws Exception {
		LoginUserInfoBean other = signIn(newName("d7o"));
		// The other user joins fid 501, so that user is listed among the members on the detail
		// screen.
		api("mamaquan/tlq_hospital_add.php", "uid", other.getUid(), "fid", "501");
		String hot = newName("院热"), fresh = newName("院新");
		String tid = thread(other, "501", hot);
		thread(other, "501", fresh);
		replies(other, tid);
		LoginUserInfoBean u = signIn(newName("d7"));
		// The stored hospital equals the one in the extras, and the test expects no set-hospital
		// dialog in that case.
		PrefUtils.putUser(RuntimeEnvironment.getApplication(), new String[] { "hospital", "广州市妇女儿童医疗中心" });
		Intent in = new Intent(RuntimeEnvironment.getApplication(), SameHospitalList.class)
				.putExtra("hospital", "广州市妇女儿童医疗中心").putExtra("fid", "501").putExtra("flag", "1");
		SameHospitalList s = Robolectric.buildActivity(SameHospitalList.class, in).setup().get();
		assertEquals(null, ShadowDialog.getLatestDialog());
		ListView lv = list(s, R.id.id_lv_postslist);
		waitFor(() -> has(lv, hot) && has(lv, fresh));
		assertEquals("020-38076000", ((TextView) s.findViewById(R.id.tv_quan_phong)).getText().toString());
		assertTrue(find(lv, hot) < find(lv, fresh));
		// The three buttons filter and order the list as in the mama circle: digest only, all
		// threads, then newest first.
		s.findViewById(R.id.ym_btn_fine).performClick();
		waitFor(() -> !has(lv, fresh) && has(lv, hot));
		s.findViewById(R.id.ym_btn_createtopic).performClick();
		waitFor(() -> has(lv, fresh));
		s.findViewById(R.id.ym_btn_latestrelease).performClick();
		waitFor(() -> has(lv, fresh) && find(lv, fresh) < find(lv, hot));

		TextView join = (TextView) s.findViewById(R.id.btn_same_hospital_join);
		join.performClick();
		waitFor(() -> "添加成功".equals(toast()));
		assertTrue(joined(u.getUid(), "501"));
		join.performClick();
		waitFor(() -> "退出成功".equals(toast()));
		assertEquals("添加到首页圈子", join.getText().toString());

		s.findViewById(R.id.ym_btn_seach).performClick();
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(Search.class.getName(), i.getComponent().getClassName());
		assertEquals("501", i.getStringExtra("fid"));
		s.findViewById(R.id.iv_rightbtn).performClick();
		i = shadowOf(s).getNextStartedActivity();
		assertEquals(WritePosts.class.getName(), i.getComponent().getClassName());
		assertEquals("tlq", i.getStringExtra("site"));
		assertEquals("501", i.getStringExtra("fid"));
		// a hospital circle has no topic types; its thread goes to the plain host and its picture to tlq's upload URL
		WritePosts w = Robolectric.buildActivity(WritePosts.class, i).setup().get();
		waitFor(() -> "该版块没有主题分类".equals(toast()));
		((EditText) w.findViewById(R.id.et_write_title)).setText("医院圈的新帖");
		EditText c = (EditText) w.findViewById(R.id.et_write_content);
		c.setText("医院圈新帖的正文内容");
		// Adds a picture through the helper of WriteJobsTest, so the post carries an upload.
		WriteJobsTest.addPicture(w, c);
		w.findViewById(R.id.iv_funtion).performClick();
		waitFor(() -> "发布成功".equals(toast()));
		// Publishing opens the new thread's detail screen, and its reply list shows the body that
		// was written.
		ListView pl = list(follow(w), R.id.detail_listview2);
		waitFor(() -> has(pl, "医院圈新帖的正文内容"));
		// The result is delivered with null data, since only the result code makes
		// SameHospitalList reload.
		shadowOf(s).receiveResult(i, shadowOf(w).getResultCode(), null);
		waitFor(() -> has(lv, "医院圈的新帖"));

		s.findViewById(R.id.tv_lookmore).performClick();
		SameHospitalDetail d = follow(s);
		ListView ul = list(d, R.id.hospital_listview);
		// The address and the introduction are in the detail list itself, before any member rows.
		assertTrue(text(ul).contains("地址：广州市天河区金穗路9号") && text(ul).contains("简介：三级甲等妇儿专科医院"));
		waitFor(() -> has(ul, other.getUsername()));
		row(ul, find(ul, other.getUsername())).findViewById(R.id.attention_btn).performClick();
		waitFor(() -> rows(ul).get(find(ul, other.getUsername())).contains("已关注"));
		// The server reports is_attention "1" for u toward the members it lists, and a second
		// click undoes the follow.
		assertTrue(api("circle/tlq_same_hospital_user.php", "fid", "501", "uid", u.getUid()).contains("\"is_attention\":\"1\""));
		row(ul, find(ul, other.getUsername())).findViewById(R.id.attention_btn).performClick();
		waitFor(() -> !rows(ul).get(find(ul, other.getUsername())).contains("已关注"));
	}

	@Test
	public void guestInAHospitalCircleIsSentToLogin() throws Exception {
		// A guest's hospital comes from the sputil preferences, both its name and its fid.
		PrefUtils.putSputil(RuntimeEnvironment.getApplication(), new String[] { "hospital", "北京妇产医院" });
		PrefUtils.putSputil(RuntimeEnvironment.getApplication(), new String[] { "hospital_fid", "511" });
		MainFrame m = main();
		m.findViewById(R.id.main_icon2).performClick();
		waitFor(() -> m.findViewById(R.id.mycircle_hospital) != null);
		m.findViewById(R.id.mycircle_hospital).performClick();
		SameHospitalList s = follow(m);
		// Loading is done once lay_loading is gone, and the phone number is set by then.
		waitFor(() -> s.findViewById(R.id.lay_loading).getVisibility() == View.GONE);
		assertEquals("010-52276666", ((TextView) s.findViewById(R.id.tv_quan_phong)).getText().toString());
		s.findViewById(R.id.btn_same_hospital_join).performClick();
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(Login.class.getName(), i.getComponent().getClassName());
		// Joining as a guest starts Login with show_type "5"; the switch button opens the full
		// hospital list.
		assertEquals("5", i.getStringExtra("show_type"));
		s.findViewById(R.id.swtich_to_all_hospitals_btn).performClick();
		assertEquals(AllHospitalCircleList.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}
}

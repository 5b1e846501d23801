/*
 * Drives the home screens and the activities they open under Robolectric against a live API, with
 * data seeded first over HTTP. Register, thread and reply calls go through post, inherited from
 * AppTest, and each new thread is known by the tid the server returns. Each test then builds
 * MainFrame or Search, taps views, sends touches and drags, and waits with waitFor for
 * asynchronous loads. It checks the started intents, toast texts and list rows, read by rendering
 * adapter views and joining their TextViews. The side menu is reached through the static
 * MainFrame.sm, which back() reads.
 */
package cn.albevex.gzcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.albevex.gzcity.activity.ChooseCity;
import cn.albevex.gzcity.activity.CirclePostDetail;
import cn.albevex.gzcity.activity.CircleWritePosts;
import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.activity.PostsDetail;
import cn.albevex.gzcity.activity.PostsList;
import cn.albevex.gzcity.activity.Search;
import cn.albevex.gzcity.activity.UserInfo;
import cn.albevex.gzcity.activity.WritePosts;
import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.view.MyExpandableListView;
import cn.albevex.gzcity.view.RefleshListView;

public class HomeJobsTest extends AppTest {

	/**
	 * 肇庆 is a city without forum boards, so its tab shows circle threads: a toast saying there is
	 * no data, a guide popup and image, and a flag button that opens Login while signed out.
	 */
	@Test
	public void cityWithoutForumListsCircleThreads() throws Exception {
		MainFrame main = Robolectric.buildActivity(MainFrame.class).setup().get();
		chooseCity(main, "肇庆");
		final RefleshListView lv = (RefleshListView) main.findViewById(R.id.refleshListView);
		waitFor(() -> ShadowToast.showedToast("暂无数据"));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_guildbg).getVisibility());
		main.findViewById(R.id.iv_flag).performClick();
		assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		LoginUserInfoBean u = signIn(newName("zq"));
		String last = null;
		// Twenty-one threads is one more than the first page: the refresh shows 20 rows, and the
		// footer's load-more brings the count to 21.
		for (int i = 0; i < 21; i++) {
			last = thread(u, "", "肇庆市", "肇庆" + i, "m");
		}
		pull(lv, 1);
		waitFor(() -> count(lv) == 20);
		// After the refresh the newest thread, 肇庆20, is expected at adapter position 2, the same
		// position the item click below opens as the last tid.
		assertTrue(text(lv, 2).contains("肇庆20"));
		find(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv), "点击加载更多").performClick();
		waitFor(() -> count(lv) == 21);
		lv.performItemClick(null, 2, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(CirclePostDetail.class.getName(), open.getComponent().getClassName());
		assertEquals(last, open.getStringExtra("tid"));
		// Once an account is signed in, the same flag opens the circle writer for the chosen city
		// instead of Login.
		main.findViewById(R.id.iv_flag).performClick();
		Intent write = shadowOf(main).getNextStartedActivity();
		assertEquals(CircleWritePosts.class.getName(), write.getComponent().getClassName());
		assertEquals("肇庆市", write.getStringExtra("cityname"));
	}

	/**
	 * The starting city's forum shows the Beijing boards; switching to 广州 reloads the grouped list
	 * with two groups and retitles the tab.
	 */
	@Test
	public void cityForumShowsGroupedBoards() throws Exception {
		MainFrame main = Robolectric.buildActivity(MainFrame.class).setup().get();
		PostsList list = board(main);
		assertEquals("北京宝宝", ((TextView) list.findViewById(R.id.activity_title)).getText().toString());
		assertEquals("bj", list.getIntent().getStringExtra("site"));

		chooseCity(main, "广州");
		final MyExpandableListView lv = (MyExpandableListView) main.findViewById(R.id.listview);
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals("生活休闲", text(lv.getExpandableListAdapter().getGroupView(1, true, null, lv)));
		assertEquals("广州生活", ((TextView) main.findViewById(R.id.title4_title)).getText().toString());
	}

	@Test
	public void boardThreadListFiltersWritesSearchesAndJoins() throws Exception {
		LoginUserInfoBean u = signIn(newName("bd"));
		String old = newName("old"), fresh = newName("new");
		String oldTid = thread(u, "112", "", old, "m");
		// Sleeping keeps the two post times more than a second apart, so the newest-first and
		// oldest-first orders checked below cannot tie.
		Thread.sleep(1100);
		String tid = thread(u, "112", "", fresh, "m");
		final PostsList pl = board(Robolectric.buildActivity(MainFrame.class).setup().get());
		final RefleshListView lv = (RefleshListView) pl.findViewById(R.id.list);
		waitFor(() -> count(lv) >= 2);
		assertTrue(0 <= at(lv, fresh) && at(lv, fresh) < at(lv, old));
		// Neither thread has replies yet, so neither appears under the 精华 filter.
		filter(pl, R.id.set_bar_btn_posts_cream);
		assertEquals("精华", ((TextView) pl.findViewById(R.id.activity_title)).getText().toString());
		assertEquals(-1, at(lv, old));
		assertEquals(-1, at(lv, fresh));

		// The second pause puts the old thread's replies after the new thread's post. After three
		// replies the old thread is expected under 精华, while the new thread, with none, stays out.
		Thread.sleep(1100);
		for (int i = 0; i < 3; i++) {
			reply(u, oldTid);
		}
		filter(pl, R.id.set_bar_btn_posts_cream);
		assertTrue(at(lv, old) >= 0);
		assertEquals(-1, at(lv, fresh));
		filter(pl, R.id.set_bar_btn_posts_recommend);
		assertEquals("推荐", ((TextView) pl.findViewById(R.id.activity_title)).getText().toString());
		// 全部 and newest-reply both put the old thread first, since it now carries the latest
		// activity, while newest-written puts the new thread first.
		filter(pl, R.id.set_bar_btn_posts_all);
		assertTrue(0 <= at(lv, old) && at(lv, old) < at(lv, fresh));
		filter(pl, R.id.set_bar_btn_newwrite);
		assertTrue(0 <= at(lv, fresh) && at(lv, fresh) < at(lv, old));
		filter(pl, R.id.set_bar_btn_newreply);
		assertTrue(0 <= at(lv, old) && at(lv, old) < at(lv, fresh));
		final View more = find(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv), "点击加载更多");
		more.performClick();
		// The footer is hidden once the extra page has loaded, so its visibility serves as the
		// end-of-load signal.
		waitFor(() -> more.getVisibility() == View.GONE);
		// at() counts data rows only, and item click positions include the single header row, so
		// index i is clicked as position 1 + i.
		lv.performItemClick(null, 1 + at(lv, fresh), 0);
		Intent open = shadowOf(pl).getNextStartedActivity();
		assertEquals(PostsDetail.class.getName(), open.getComponent().getClassName());
		assertEquals(tid, open.getStringExtra("tid"));

		pl.findViewById(R.id.btn_write).performClick();
		Intent write = shadowOf(pl).getNextStartedActivity();
		assertEquals(WritePosts.class.getName(), write.getComponent().getClassName());
		assertNotNull(write.getSerializableExtra("moduleBean"));
		pl.findViewById(R.id.set_bar_btn_circle_select).performClick();
		Intent search = shadowOf(pl).getNextStartedActivity();
		assertEquals(Search.class.getName(), search.getComponent().getClassName());
		assertEquals("bj", search.getStringExtra("site"));

		// The join label toggles the board fid 112 in the user's home circles. Each state is
		// confirmed by a toast and by searching the server's raw JSON for the fid.
		final TextView join = (TextView) pl.findViewById(R.id.set_circle);
		assertEquals("添加到首页圈子", join.getText().toString());
		join.performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已添加到首页圈子", join.getText().toString());
		assertTrue(myCircles(u).contains("\"fid\":\"112\""));
		join.performClick();
		waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(myCircles(u).contains("\"fid\":\"112\""));
	}

	/**
	 * Eleven image threads, each with three replies, are enough to fill the first page of ten
	 * picture tiles and leave one for load-more.
	 */
	@Test
	public void hotTabBannerHeadlinesAndPictures() throws Exception {
		LoginUserInfoBean u = account(newName("hot"));
		List<String> mine = new ArrayList<String>();
		for (int i = 0; i < 11; i++) {
			// The [img] tag in the message gives the thread a picture, so it can appear in the
			// banner and the picture wall.
			String tid = thread(u, "111", "", "图帖" + i, "[img]http://api.example/f/icon.png[/img]");
			for (int r = 0; r < 3; r++) {
				reply(u, tid);
			}
			mine.add(tid);
		}
		MainFrame main = Robolectric.buildActivity(MainFrame.class).setup().get();
		main.findViewById(R.id.main_icon3).performClick();
		idle();
		final ViewFlipper vf = (ViewFlipper) main.findViewById(R.id.flipper);
		waitFor(() -> vf.getChildCount() == 2);
		// The flipper advances on its own, so waiting for child 1 shows the second banner before
		// the swipe is tested.
		waitFor(() -> vf.getDisplayedChild() == 1);
		TextView title = (TextView) main.findViewById(R.id.adtitle);
		String second = title.getText().toString();
		assertTrue(second.equals("晒出你的宝宝") || second.equals("欢迎来到妈妈圈"));
		// A drag from x 300 to x 100 is a swipe. With only two children either direction lands on
		// child 0, whose title must be the other banner text.
		touch(vf, MotionEvent.ACTION_DOWN, 300, 100);
		touch(vf, MotionEvent.ACTION_UP, 100, 100);
		assertEquals(0, vf.getDisplayedChild());
		String first = title.getText().toString();
		assertTrue(!first.equals(second) && (first.equals("晒出你的宝宝") || first.equals("欢迎来到妈妈圈")));
		// Down and up at the same point count as a tap, which opens the shown banner in
		// PostsDetail with its title.
		touch(vf, MotionEvent.ACTION_DOWN, 100, 100);
		touch(vf, MotionEvent.ACTION_UP, 100, 100);
		Intent banner = shadowOf(main).getNextStartedActivity();
		assertEquals(PostsDetail.class.getName(), banner.getComponent().getClassName());
		assertEquals(first, banner.getStringExtra("title"));
		Map<String, String> p = new HashMap<String, String>();
		p.put("tid", banner.getStringExtra("tid"));
		assertTrue(post(ApiUrls.POSTS_DETAIL, p).contains("\"subject\":\"" + first));

		final RefleshListView lv = (RefleshListView) main.findViewById(R.id.refresheveryview);
		waitFor(() -> count(lv) > 0);
		// A fresh thread with five replies is expected to join the hot list after a refresh.
		final String hs = newName("hot");
		String hot = thread(u, "111", "", hs, "m");
		for (int r = 0; r < 5; r++) {
			reply(u, hot);
		}
		pull(lv, 1);
		// idleFor advances the main looper clock by two seconds, running posts delayed within that
		// span before the list is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> at(lv, hs) >= 0);
		lv.performItemClick(null, 1 + at(lv, hs), 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PostsDetail.class.getName(), open.getComponent().getClassName());
		assertEquals(hot, open.getStringExtra("tid"));

		main.findViewById(R.id.next).performClick();
		final ViewGroup tiles = (ViewGroup) main.findViewById(R.id.advertise_image_layout);
		// Tiles sit inside column groups, so tiles() sums the children of every column; the first
		// page gives 10.
		waitFor(() -> tiles(tiles) == 10);
		((ScrollView) tiles.getParent()).scrollTo(0, tiles.getHeight());
		pull(main.findViewById(R.id.image_scroll), -1);
		waitFor(() -> tiles(tiles) > 10);
		((ViewGroup) tiles.getChildAt(0)).getChildAt(0).findViewById(R.id.square_new_essence_image_relative).performClick();
		Intent tile = shadowOf(main).getNextStartedActivity();
		assertEquals(PostsDetail.class.getName(), tile.getComponent().getClassName());
		assertTrue(mine.contains(tile.getStringExtra("tid")));
	}

	@Test
	public void searchThreadsByKeywordAndRecentKeywords() throws Exception {
		LoginUserInfoBean u = account(newName("sr"));
		final String word = newName("kw");
		String tid = thread(u, "111", "", "关于" + word, "m");
		MainFrame main = Robolectric.buildActivity(MainFrame.class).setup().get();
		main.findViewById(R.id.write_img).performClick();
		final Search s = follow(main);
		ViewGroup flow = (ViewGroup) s.findViewById(R.id.keywordsFlow);
		assertTrue(flow.getChildCount() > 0);
		s.findViewById(R.id.search_btn).performClick();
		// An empty keyword is rejected with a toast before any request.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		EditText key = (EditText) s.findViewById(R.id.search_key);
		key.setText(word);
		s.findViewById(R.id.search_btn).performClick();
		final RefleshListView lv = (RefleshListView) s.findViewById(R.id.search_content_link);
		waitFor(() -> count(lv) == 1);
		lv.performItemClick(null, 1, 0);
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(PostsDetail.class.getName(), open.getComponent().getClassName());
		assertEquals(tid, open.getStringExtra("tid"));

		// Clearing the box brings back the keyword panel, where the word just searched should
		// appear as a recent keyword.
		key.setText("");
		assertEquals(View.VISIBLE, s.findViewById(R.id.keyword_lay).getVisibility());
		View recent = find(flow, word);
		// The flow shows keywords a page at a time. Each left swipe moves to another page, up to
		// 50 tries, until the recent word is on screen.
		for (int i = 0; recent == null && i < 50; i++) {
			touch(flow, MotionEvent.ACTION_DOWN, 300, 100);
			touch(flow, MotionEvent.ACTION_UP, 100, 100);
			recent = find(flow, word);
		}
		recent.performClick();
		assertEquals(word, key.getText().toString());
		// Tapping a recent keyword fills the box and runs the search; the body panel going GONE is
		// the same signal searchFor waits on.
		waitFor(() -> count(lv) == 1 && s.findViewById(R.id.body).getVisibility() == View.GONE);

		key.setText(newName("none"));
		s.findViewById(R.id.search_btn).performClick();
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchInsideCirclesAndHospitals() throws Exception {
		LoginUserInfoBean u = account(newName("sc"));
		String word = newName("kw");
		// An empty fid with a city name makes a circle thread. Fids 501 and 502 hold two board
		// threads sharing the same word.
		String circle = thread(u, "", "湛江市", "圈" + word, "m");
		String hospital = thread(u, "501", "", "院" + word, "m");
		thread(u, "502", "", "别院" + word, "m");
		MainFrame main = Robolectric.buildActivity(MainFrame.class).setup().get();
		main.findViewById(R.id.ll_search).performClick();
		Search s = follow(main);
		searchFor(s, word);
		RefleshListView lv = (RefleshListView) s.findViewById(R.id.search_content_link);
		// The main search returns only the circle thread, even though three threads contain the
		// word.
		assertEquals(1, count(lv));
		lv.performItemClick(null, 1, 0);
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(CirclePostDetail.class.getName(), open.getComponent().getClassName());
		assertEquals(circle, open.getStringExtra("tid"));

		// With fid 501 and site tlq in the intent, the search is limited to that board, so the
		// thread in 502 is excluded.
		Search h = Robolectric.buildActivity(Search.class,
				new Intent().putExtra("fid", "501").putExtra("site", "tlq")).setup().get();
		searchFor(h, word);
		lv = (RefleshListView) h.findViewById(R.id.search_content_link);
		assertEquals(1, count(lv));
		lv.performItemClick(null, 1, 0);
		assertEquals(hospital, shadowOf(h).getNextStartedActivity().getStringExtra("tid"));
	}

	@Test
	public void searchUsersFollowUnfollowAndOpen() throws Exception {
		String other = newName("tgt");
		LoginUserInfoBean target = account(other);
		LoginUserInfoBean me = signIn(newName("me"));
		final Search s = Robolectric.buildActivity(Search.class).setup().get();
		((TextView) s.findViewById(R.id.author_search)).performClick();
		((EditText) s.findViewById(R.id.search_key)).setText(other);
		s.findViewById(R.id.search_btn).performClick();
		final RefleshListView lv = (RefleshListView) s.findViewById(R.id.search_user_link);
		waitFor(() -> count(lv) == 1);
		final TextView btn = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.attention_btn);
		assertEquals("关注", btn.getText().toString());
		btn.performClick();
		// button() renders row 1 again on each poll, so the wait reads the current label rather
		// than the view fetched above.
		waitFor(() -> "已关注".equals(button(lv).getText().toString()));
		// The server's follow list for the signed-in user is checked as raw text for the target
		// uid.
		assertTrue(follows(me).contains(target.getUid()));
		button(lv).performClick();
		waitFor(() -> "关注".equals(button(lv).getText().toString()));
		assertFalse(follows(me).contains(target.getUid()));
		lv.performItemClick(null, 1, 0);
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(UserInfo.class.getName(), open.getComponent().getClassName());
		assertEquals(target.getUid(), open.getStringExtra("onesuid"));

		((EditText) s.findViewById(R.id.search_key)).setText(me.getUsername());
		s.findViewById(R.id.search_btn).performClick();
		waitFor(() -> count(lv) == 1);
		// Searching one's own name finds a row, but following it is refused with a toast.
		button(lv).performClick();
		waitFor(() -> "不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) s.findViewById(R.id.search_key)).setText(newName("nobody"));
		s.findViewById(R.id.search_btn).performClick();
		waitFor(() -> "没有该用户".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Each tab has its own menu button; back() asserts that the menu opened and that Back closed
	 * it.
	 */
	@Test
	public void menuOpensFromEachTabClosesOnBackAndOpensEntries() throws Exception {
		MainFrame main = Robolectric.buildActivity(MainFrame.class).setup().get();
		main.findViewById(R.id.title4_left).performClick();
		back(main);
		main.findViewById(R.id.main_icon3).performClick();
		idle();
		main.findViewById(R.id.open_square_img).performClick();
		back(main);
		main.findViewById(R.id.main_icon4).performClick();
		idle();
		main.findViewById(R.id.square_img).performClick();
		back(main);
		main.findViewById(R.id.main_icon2).performClick();
		idle();
		main.findViewById(R.id.open_square).performClick();
		back(main);

		// ids and screens are parallel arrays: tapping ids[i] must start the activity whose simple
		// class name is screens[i].
		int[] ids = { R.id.layout_coupon, R.id.layout_nearby, R.id.layout_mate, R.id.layout_tongling, R.id.layout_hospital,
				R.id.layout_apprecommend, R.id.iv_setting, R.id.ll_search };
		String[] screens = { "GoodGravidityGift", "NearbyMama", "IsHaveBB", "AllSameAgeCircleList", "AllHospitalCircleList",
				"AppRecommend", "Setting", "Search" };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			Activity a = follow(main);
			assertEquals(screens[i], a.getClass().getSimpleName());
		}
		// The trial entry starts no activity of the app; it sends an ACTION_VIEW intent for a web
		// address.
		main.findViewById(R.id.layout_trial).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://trial.example/", web.getDataString());
	}

	// ---- helpers

	private static void back(MainFrame main) {
		// MainFrame.sm is static, so this reads the menu of the last MainFrame created.
		assertTrue(MainFrame.sm.isMenuShowing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(MainFrame.sm.isMenuShowing());
	}

	/** Picks a city on tab 1 through ChooseCity's search, as the city bar does. */
	private static void chooseCity(MainFrame main, String name) {
		main.findViewById(R.id.t_city).performClick();
		// The result request is replayed into a real ChooseCity. Its result code and intent are
		// then handed back through receiveResult, standing in for the framework's result delivery.
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		ChooseCity cc = Robolectric.buildActivity(ChooseCity.class, pick).setup().get();
		((EditText) cc.findViewById(R.id.search_edit)).setText(name);
		((ListView) cc.findViewById(R.id.search_list)).performItemClick(null, 0, 0);
		shadowOf(main).receiveResult(pick, shadowOf(cc).getResultCode(), shadowOf(cc).getResultIntent());
	}

	/** Taps 北京宝宝, the second board of 北京's forum list (tab 1), and starts the PostsList it asks for. */
	private static PostsList board(MainFrame main) throws Exception {
		final MyExpandableListView lv = (MyExpandableListView) main.findViewById(R.id.listview);
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() > 0);
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		// The first group must be 孕育交流, expanded, with 北京孕妈 on the left of its first row.
		assertEquals("孕育交流", text(a.getGroupView(0, true, null, lv)));
		assertTrue(lv.isGroupExpanded(0));
		View row = a.getChildView(0, 0, true, null, lv);
		assertEquals("北京孕妈", ((TextView) row.findViewById(R.id.nameContainer)).getText().toString());
		// Each row holds two boards; the right half of row 0 is the second board, 北京宝宝.
		row.findViewById(R.id.rightContainer).performClick();
		return follow(main);
	}

	private static void filter(final PostsList pl, int id) throws Exception {
		pl.findViewById(id).performClick();
		// The progress view is hidden once the filtered list has reloaded, so later checks see the
		// new rows.
		waitFor(() -> pl.findViewById(R.id.activity_progressBar_view).getVisibility() == View.GONE);
	}

	/** The index of the first row showing the text, or -1. */
	private static int at(ListView lv, String s) {
		for (int i = 0; i < count(lv); i++) {
			// getView positions include the header rows, so getHeaderViewsCount is added while the
			// returned index stays relative to the data rows. The match is a substring match, so a
			// name that is part of another row's text also hits.
			if (text(lv, lv.getHeaderViewsCount() + i).contains(s)) {
				return i;
			}
		}
		return -1;
	}

	private static void searchFor(final Search s, String word) throws Exception {
		((EditText) s.findViewById(R.id.search_key)).setText(word);
		s.findViewById(R.id.search_btn).performClick();
		waitFor(() -> s.findViewById(R.id.body).getVisibility() == View.GONE);
	}

	private static TextView button(ListView lv) {
		// Rendering a fresh view of adapter position 1 each call reflects the adapter's current
		// state for the first user row.
		return (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.attention_btn);
	}

	/**
	 * Each child of the layout is a column, and tiles are the column's children; for example,
	 * columns holding 5 and 5 give 10.
	 */
	private static int tiles(ViewGroup columns) {
		int n = 0;
		for (int i = 0; i < columns.getChildCount(); i++) {
			n += ((ViewGroup) columns.getChildAt(i)).getChildCount();
		}
		return n;
	}

	private static String text(ListView lv, int position) {
		return text(lv.getAdapter().getView(position, null, lv));
	}

	private static String text(View v) {
		// A TextView is a leaf whose text is returned as is; a Button or EditText qualifies too,
		// since both extend TextView.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		// Group text is the depth-first join of child texts with single spaces, with the trailing
		// space trimmed. For example, children "a" and "b" give "a b", and a view that is neither
		// kind gives "".
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
			}
		}
		return sb.toString().trim();
	}

	/**
	 * Depth-first search in child order for a TextView whose whole text equals the given string;
	 * it returns the first such view or null.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A single-pointer event whose down time and event time are both now, with meta state 0.
		// Recycling returns it to MotionEvent's pool after dispatch.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags down (dir 1) or up (-1) to refresh or load more; the first drags bring the content to its edge. */
	private static void pull(View v, int dir) {
		// For dir 1 each stroke runs y from 10 to 400 through the midpoint 205 (a downward drag);
		// any other dir reverses it, from 400 to 10.
		float a = dir > 0 ? 10 : 400, b = dir > 0 ? 400 : 10;
		// Ten strokes first bring the content to its edge, and the later ones then act as the
		// refresh or load-more pull.
		for (int i = 0; i < 10; i++) {
			touch(v, MotionEvent.ACTION_DOWN, 50, a);
			touch(v, MotionEvent.ACTION_MOVE, 50, (a + b) / 2);
			touch(v, MotionEvent.ACTION_MOVE, 50, b);
			touch(v, MotionEvent.ACTION_UP, 50, b);
		}
	}

	/** An account on the server that the app does not sign in with. */
	private static LoginUserInfoBean account(String name) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("username", name);
		p.put("password", "secret1");
		p.put("email", name + "@mail.example");
		// The register response's "data" object becomes the bean whose uid and hash as() sends
		// with each write.
		return new JsonParser<LoginUserInfoBean>(LoginUserInfoBean.class).parseObject(post(ApiUrls.REGISTER, p), "data");
	}

	/**
	 * Every write helper starts from these two credentials and adds its own fields.
	 */
	private static Map<String, String> as(LoginUserInfoBean u) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("uid", u.getUid());
		p.put("hash", u.getHash());
		return p;
	}

	/**
	 * An empty fid with a city name gives a circle thread, and an fid with an empty city gives a
	 * board thread. The tid is read from the response.
	 */
	private static String thread(LoginUserInfoBean u, String fid, String city, String subject, String message) throws Exception {
		Map<String, String> p = as(u);
		p.put("fid", fid);
		p.put("cityname", city);
		p.put("subject", subject);
		p.put("message", message);
		return JsonParser.getValue(post(ApiUrls.THREAD_URL, p), "tid");
	}

	private static void reply(LoginUserInfoBean u, String tid) throws Exception {
		Map<String, String> p = as(u);
		p.put("tid", tid);
		p.put("message", "回复");
		// The reply response is not read; tests observe replies only through list order and
		// filters.
		post(ApiUrls.SEND, p);
	}

	private static String myCircles(LoginUserInfoBean u) throws Exception {
		// Returns the raw JSON text of the user's circle list, which callers search for a fid
		// substring.
		return post("http://api.example/api/circle/mmq_group_list.php", as(u));
	}

	private static String follows(LoginUserInfoBean u) throws Exception {
		// Returns the raw JSON text of the user's follow list, which callers search for a uid.
		return post("http://api.example/api/attention_myattentions_list.php", as(u));
	}
}

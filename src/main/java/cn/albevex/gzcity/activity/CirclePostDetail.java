/*
 * Shows one forum thread as a paged list of posts, with a header of title, view and reply counts,
 * a page-number gallery, and buttons to favourite, share and reply. Every load goes through
 * getPostsDetailDate, which sends a signed request for page PAGENOW, and then dataajaxcallback,
 * which fills the header and list, rebuilds the page gallery when PAGETOTAL is 0, and increments
 * PAGENOW so the next pull-up asks for the following page. Pull-down, the all/author radio buttons
 * and gallery taps reset or set PAGENOW, PAGETOTAL, isloadmore and startloadmorepage before
 * calling the loader. Replies come back through onActivityResult, and onDestroy frees cached
 * bitmaps and broadcasts any favourite change.
 */
package cn.albevex.gzcity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.NumberAdapter;
import cn.albevex.gzcity.adapter.PostDetailAdapter2;
import cn.albevex.gzcity.bean.PostsDetaiBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.QqShareManager;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.ShareUtil;
import cn.albevex.gzcity.util.SharePopupHelper;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.view.OnFooterRefreshListener;
import cn.albevex.gzcity.view.OnHeaderRefreshListener;
import cn.albevex.gzcity.view.PullToRefreshEveryView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//帖子详情
public class CirclePostDetail extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, OnFooterRefreshListener,
		OnHeaderRefreshListener {
	/**
	 * Page the next request asks for; the load callback leaves it one past the page just shown, so
	 * after page 3 loads it holds 4.
	 */
	public int PAGENOW = 1;// 当前第几页
	/**
	 * Sent as perpage, and a response with fewer posts than this counts as the last page and turns
	 * pull-up loading off.
	 */
	public int PAGECOUNT = 20;// 每页当前条数
	/**
	 * Zero means unknown: the next successful load computes it from the response and rebuilds the
	 * page gallery.
	 */
	int PAGETOTAL = 0;// 总页数
	/**
	 * Set on return from a reply that carries a reply total, so the next load replaces the list
	 * and scrolls to its end; the callback clears it again.
	 */
	boolean isReply;// 是否回复
	public String fid;// 版块ID
	public String tid;// 帖子id
	public String authorid, author;// 作者id
	public String title;// 标题
	public String views;// 浏览次数
	public String replies;// 回复次数
	/**
	 * Read from the response's closed field; "1" makes the reply button show a toast instead of
	 * opening the reply screen.
	 */
	public String closed;
	public String dateline;
	List<PostsDetaiBean> list;
	ImageView iv_back, share_img, reply_img, iv_is_favorit;
	TextView tv_replies, tv_views, tv_title, from_tx;
	ListView listview;
	String reppost;// 回帖楼层
	/**
	 * Static, so other classes can reach these views without an instance; each init assigns them
	 * again from this layout.
	 */
	public static RelativeLayout toplay, bottomlay, gallery_lay;
	Gallery gallery;
	NumberAdapter galleryadapter;
	ImageView page_img;
	AQuery aq;
	String hash;
	PostDetailAdapter2 adapter;// 详情list
	View headerview;
	PullToRefreshEveryView pullview;
	String uid, link, share_content;// uid
	/**
	 * Static, so it is shared by every instance of this screen and by other classes; true makes
	 * the callback append the page instead of replacing the list.
	 */
	public static boolean isloadmore = false;// 是否加载更多
	/**
	 * Set to the page a gallery tap jumps to, reset to 0 on refresh or filter change, and filled
	 * with the last shown page on the first pull-up while still 0.
	 */
	public static int startloadmorepage = 0;// 开始加载更多数据的页码
	private PopupWindow mPopupWindow;
	RadioGroup detail_group;
	RadioButton all_img, author_img;
	String pviews, preplies;
	// 标识是加载只看楼主还是全部
	public String owner = "no";// no yes
	/**
	 * Stays "-1" until a load reports the server flag; "1" makes the star tap cancel the
	 * favourite, and any other value makes it add one.
	 */
	String is_favorit = "-1";

	/**
	 * sendline holds the dateline of the last loaded post and is sent as a cursor for pages after
	 * the first; pid names a post to jump to and is cleared after the jump.
	 */
	String sendline = "", pid = "";

	String isRemind = "";// 是否来自意见提醒
	int postion;
	LoadDialog loadDialog;
	/*
	 * 0 : 无状态 1：收藏 2: 取消收藏
	 */
	private int _favorit = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_posts_deatil);
		AnalyticsUtils.trackEvent(CirclePostDetail.this, "detail_intodetail");
		init();
	}

	/**
	 * Reads the login and the thread identity, wires the views, and fills the header from intent
	 * extras so it shows before the network answers; no request is sent from here directly.
	 */
	void init() {
		uid = PrefUtils.getUserString(CirclePostDetail.this, "uid");
		hash = PrefUtils.getUserString(CirclePostDetail.this, "hash");
		aq = new AQuery(CirclePostDetail.this);
		loadDialog = new LoadDialog(CirclePostDetail.this);
		PAGENOW = 1;
		PAGETOTAL = 0;
		list = new ArrayList<PostsDetaiBean>();
		iv_is_favorit = (ImageView) findViewById(R.id.iv_is_favorit);
		iv_is_favorit.setOnClickListener(this);
		iv_is_favorit.setVisibility(View.GONE);
		fid = getIntent().getStringExtra("fid");
		tid = getIntent().getStringExtra("tid");
		title = getIntent().getStringExtra("title");
		views = getIntent().getStringExtra("views");
		replies = getIntent().getStringExtra("replies");
		pid = getIntent().getStringExtra("pid");

		if (getIntent().hasExtra("isRemind")) {
			isRemind = getIntent().getStringExtra("isRemind");
		}
		author = getIntent().getStringExtra("author");
		dateline = getIntent().getStringExtra("dateline");
		adapter = new PostDetailAdapter2(CirclePostDetail.this, list, this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		toplay = (RelativeLayout) findViewById(R.id.toplay);
		bottomlay = (RelativeLayout) findViewById(R.id.bottomLay);
		gallery_lay = (RelativeLayout) findViewById(R.id.gallery_lay);
		gallery_lay.setOnClickListener(this);
		pullview = (PullToRefreshEveryView) findViewById(R.id.el_pullview_posts_detail);
		// Both pull directions stay off, and the view hidden, until the first response re-enables
		// them.
		pullview.setIspulldown(false);
		pullview.setIspullup(false);
		pullview.setOnFooterRefreshListener(this);
		pullview.setOnHeaderRefreshListener(this);
		pullview.setVisibility(View.GONE);
		listview = (ListView) findViewById(R.id.listview_posts_detail);
		headerview = LayoutInflater.from(CirclePostDetail.this).inflate(
				R.layout.circle_postsdetail_header, null);
		from_tx = (TextView) headerview.findViewById(R.id.from_tx);
		tv_title = (TextView) headerview.findViewById(R.id.tv_title);
		tv_views = (TextView) headerview.findViewById(R.id.tv_views);
		tv_replies = (TextView) headerview.findViewById(R.id.tv_replies);
		if (title != null)
			tv_title.setText(title);
		if (views != null)
			tv_views.setText("浏览：" + views);
		if (replies != null)
			tv_replies.setText("回复：" + replies);
		// Added before setAdapter, as older platform versions require; the header takes list
		// position 0.
		listview.addHeaderView(headerview, null, false);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(scroll_lis);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position - 1 steps past the header to the post index, so tapping the first post
				// gives position 1 and list index 0.
				getPopupWindowsInstance(list.get(position - 1).getMessage(), view.findViewById(R.id.rl_appreciate), view);
			}
		});

		findViewById(R.id.page_img).setOnClickListener(this);
		detail_group = (RadioGroup) findViewById(R.id.detail_group);
		detail_group.setOnCheckedChangeListener(this);
		all_img = (RadioButton) findViewById(R.id.all_img);
		// The radio listener is attached first, so when this call changes the checked state it
		// fires onCheckedChanged and with it the first page load.
		all_img.setChecked(true);
		author_img = (RadioButton) findViewById(R.id.author_img);

		reply_img = (ImageView) findViewById(R.id.reply_img);
		reply_img.setOnClickListener(this);
		findViewById(R.id.share_img).setOnClickListener(this);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setOnItemClickListener(gallery_click);
		// A non-empty credit extra shows a reward tip over the top bar after a delay.
		String prize = getIntent().getStringExtra("credit");
		if (prize != null && !"".equals(prize)) { // 来自发帖的提醒
			SharePopupHelper help = new SharePopupHelper(CirclePostDetail.this);
			help.showTipDelayed(findViewById(R.id.rl_topbar), prize);
		}
	}

	/**
	 * Handles the reply screen's result: only when it reports isDone does it show a tip and
	 * reload; result code 2 only re-reads uid and hash from preferences.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (data != null
					&& data.getBooleanExtra("isDone",
							false)) {
				String prize = data.getStringExtra("credit");
				// A credit of "0" is skipped here as well, unlike the check in init.
				if (prize != null && !"".equals(prize) && !"0".equals(prize)) { // 来自发帖的提醒
					SharePopupHelper help = new SharePopupHelper(
							CirclePostDetail.this);
					help.showTipDelayed(findViewById(R.id.rl_topbar), prize);
				}
				// Resets paging so the reload replaces the list instead of appending to it.
				PAGETOTAL = 0;
				PAGENOW = 1;
				isloadmore = false;
				String totalRelay = data.getStringExtra("total");
				if (totalRelay != null) {
					// With a reply total, the page for index total + 1 at PAGECOUNT per page
					// becomes both the total and the page to load, so the reload lands on the
					// newest reply's page.
					PAGETOTAL = PAGENOW = JsonParser.pageForIndex(Integer
							.parseInt(totalRelay) + 1, PAGECOUNT);
					isReply = true;
				}
				getPostsDetailDate(true);
			}
		} else  if (resultCode == 2) {
			uid = PrefUtils.getUserString(this, "uid");
			hash = PrefUtils.getUserString(this, "hash");
		}
		// A null key_error_code also passes, since only an exact empty string fails this check.
		if (resultCode==RESULT_OK&&data != null && !"".equals(data.getStringExtra("key_error_code"))) {
			// 分享回调交给分享SDK处理
			ShareUtil.getHelper(this);
			QqShareManager.tencent.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 关闭popwindow
	 */
	final void dismissPopupWindowInstance() {

		// Dismissing fires the dismiss listener, which restores the row's white background.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();

		}
	}

	/**
	 *
	 * 获取PopuptWindow实例
	 * @param view
	 * @param repy_line
	 */
	final void getPopupWindowsInstance(String msg,View view, View repy_line) {

		// Works as a toggle: a tap while a popup is showing only closes it and opens no new one.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			dismissPopupWindowInstance();
			return;
		}

		// Highlights the tapped row until the popup's dismiss listener resets it.
		repy_line.findViewById(R.id.rl_root)
				.setBackgroundColor(0xffccddee);
		initPopuptWindow(msg, view, repy_line);
	}

	/**
	 * Builds a popup with one copy button that copies msg, shows a toast and closes the popup.
	 */
	void initPopuptWindow(final String msg, View view, final View repy_line) {

		View popupWindow = LayoutInflater.from(this).inflate(R.layout.circle_item_popup, null);
		Button btnCopy = (Button) popupWindow.findViewById(R.id.btn_copy);
		btnCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new CopyFloorClickListener(CirclePostDetail.this, msg).onClick(v);
				ToastUtil.showToast(CirclePostDetail.this, "复制成功");
				dismissPopupWindowInstance();
			}
		});
		mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);

		// Drops below the row's rl_appreciate child, offset 120 px right and 15 px up.
		mPopupWindow.showAsDropDown(view, 120, -15);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

					repy_line.findViewById(R.id.rl_root)
					.setBackgroundColor(0xffffffff);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and still passes the event on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_is_favorit:
			// An empty uid is read again from preferences first, so a login saved in the meantime
			// is picked up without restarting this screen.
			if (("").equals(uid)) {
				uid = PrefUtils.getUserString(CirclePostDetail.this, "uid");
				hash = PrefUtils.getUserString(CirclePostDetail.this, "hash");
			}
			// Still empty: open login with show_type 8 instead of calling the favourite API.
			if (("").equals(uid)) {
				Intent intent = new Intent(CirclePostDetail.this, Login.class);
				intent.putExtra("show_type", "8");
				AppManager.getInstance().startActivity(this,intent);
			} else {
				if (is_favorit != null && is_favorit.equals("1")) {// 取消收藏
					AnalyticsUtils.trackEvent(CirclePostDetail.this,
							"detail_collection");
					no_Favorit();
				} else {// 收藏
					AnalyticsUtils.trackEvent(CirclePostDetail.this,
							"detail_uncollection");
					is_Favorit();
				}
			}
			break;
		case R.id.page_img:
			if (gallery_lay.getVisibility() == View.VISIBLE) {
				gallery_lay.setVisibility(View.GONE);
			} else {
				gallery_lay.setVisibility(View.VISIBLE);
			}
			AnalyticsUtils.trackEvent(CirclePostDetail.this, "detail_pages");
			break;
		case R.id.share_img:
			// link comes from the thread_url field of a loaded response, so before a load succeeds
			// the tap only records the analytics event below.
			if(link != null && !("").equals(link)){
				AnalyticsUtils.trackEvent(CirclePostDetail.this, "detail_share");
				ShareUtil.showSharePopupFull(CirclePostDetail.this,
						bottomlay, title, share_content, link,
						"mmq");
			}
			AnalyticsUtils.trackEvent(CirclePostDetail.this, "detail_share");
			break;
		case R.id.reply_img:
			if (("").equals(uid)) {
				uid = PrefUtils.getUserString(CirclePostDetail.this, "uid");
				hash = PrefUtils.getUserString(CirclePostDetail.this, "hash");
			}
			if (("").equals(uid)) {
				Intent intent = new Intent(CirclePostDetail.this, Login.class);
				intent.putExtra("show_type", "2");
				AppManager.getInstance().startActivity(this,intent);
			} else {
				// A closed thread stops here with a toast; the break also skips the reply
				// analytics event.
				if (closed != null && closed.equals("1")) {
					ToastUtil.showToast(CirclePostDetail.this, "该贴已关闭回复...");
					break;
				} else {
					Intent intent = new Intent(CirclePostDetail.this,
							CircleReplyPosts.class);
					intent.putExtra("fid", fid);
					intent.putExtra("tid", tid);
					intent.putExtra("title", title);
					intent.putExtra("authorid", authorid);
					intent.putExtra("author", author);
					// Request code 1; onActivityResult reloads when the reply screen returns
					// isDone.
					startActivityForResult(intent, 1);
				}
			}
			AnalyticsUtils.trackEvent(CirclePostDetail.this, "detail_reply");
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the query for page PAGENOW and sends it asynchronously; all view changes happen later
	 * in dataajaxcallback.
	 */
	void getPostsDetailDate(boolean isNeedProgess) {
		if (isNeedProgess) {
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_uid", uid);
		params.put("fid", fid);
		params.put("tid", tid);
		params.put("page", PAGENOW + "");
		params.put("perpage", PAGECOUNT + "");
		params.put("pid", pid == null ? "" : pid);
		params.put("first", 1 + "");
		// Pages after the first carry sendline, the dateline of the last loaded post, as a cursor;
		// page 1 sends an empty value.
		params.put("dateline", (PAGENOW > 1) ? sendline : "");
		params.put("parsemessage", 2 + "");
		// Current time as whole Unix seconds.
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("owner", owner);
		params.put("source", 1 + "");
		// signUrl turns the parameter map into the final request URL.
		String url = SignUtil.signUrl("http://api.example/cityquan/v1_0_0/api/quan/thread.php",params);
		// AQuery finds the callback by the name dataajaxcallback on this object, so renaming that
		// method stops results from arriving without any compile error.
		aq.ajax(url, String.class, this, "dataajaxcallback");
	}

	// 获取帖子详情
	public void dataajaxcallback(String url, String json, AjaxStatus status) {
		// Runs on every response, failures included: stops both refresh animations and turns both
		// pull directions on, and later branches may turn pull-up off again.
		findViewById(R.id.loading).setVisibility(View.GONE);
		pullview.onHeaderRefreshComplete();
		pullview.onFooterRefreshComplete();
		pullview.setIspulldown(true);// 下拉
		pullview.setIspullup(true);// 上拉
		pullview.setVisibility(View.VISIBLE);
		// A null body means the request failed, and only a network error toast is shown.
		if (json != null) {
			if (ResponseChecker.check(this, json, true)) {
				iv_is_favorit.setVisibility(View.VISIBLE);
				reply_img.setVisibility(View.VISIBLE);
				JsonParser<PostsDetaiBean> parser = new JsonParser<PostsDetaiBean>(
						PostsDetaiBean.class);
				final List<PostsDetaiBean> detai_list = parser.parseList(json);
				if (detai_list.size() > 0) {
					// Share text is the first post with literal backslash-n pairs removed and
					// [img]...[/img] tags stripped; for example a\nb[img]x.jpg[/img], with a real
					// backslash, becomes ab.
					share_content = detai_list.get(0).getMessage().replace("\\n", "");
					share_content = share_content
							.replaceAll("\\[img\\]([^\\[\\]]+?)\\[\\/img\\]", "");
					// A page shorter than PAGECOUNT is the last one, so pull-up is switched off.
					if (detai_list.size() < PAGECOUNT) {
						pullview.setIspullup(false);
					}
				} else {
					pullview.setIspullup(false);
				}
				is_favorit = JsonParser.getFavoriteFlag(json);
				// Only the "1" case changes the icon here; other values keep the current
				// background.
				if ("1".equals(is_favorit)) {
					iv_is_favorit
							.setBackgroundResource(R.drawable.btn_collect_on4);
				}
				link = JsonParser.getStringField(json, "thread_url");
				pviews = JsonParser.getViewCount(json);
				String resources = JsonParser.getField(json, "source");
				preplies = JsonParser.getReplyCount(json);
				// The server title is used only when the intent gave none.
				if (title == null || "".equals(title)) {
					title = JsonParser.getThreadTitle(json);
					tv_title.setText(title);

				}
				if (pviews != null)
					tv_views.setText("浏览：" + pviews);
				if (resources != null)
					from_tx.setText("来自" + resources);
				if (preplies != null)
					tv_replies.setText("回复：" + preplies);

				closed = JsonParser.getField(json, "closed");
				// PAGETOTAL is 0 only after a reset, so the gallery adapter is rebuilt on fresh
				// loads and not on appends.
				if (PAGETOTAL == 0) {
					PAGETOTAL = parser.getPageCount(json, PAGECOUNT);// 总页数
					galleryadapter = new NumberAdapter(CirclePostDetail.this,
							PAGETOTAL);
					gallery.setAdapter(galleryadapter);
					// Two pages or fewer select index 0; otherwise index PAGETOTAL is selected,
					// and gallery_click maps indexes past the last page back into range.
					if (PAGETOTAL <= 2) {
						gallery.setSelection(0, true);
					} else {
						gallery.setSelection(PAGETOTAL, true);
					}
				}
				if (detai_list != null && detai_list.size() > 0) {
					if (dateline == null || "".equals(dateline))
						dateline = detai_list.get(0).getDateline();
					if (author == null || "".equals(author))
						author = detai_list.get(0).getAuthor();
					if (authorid == null || "".equals(authorid))
						authorid = detai_list.get(0).getAuthorid();
					if (title == null || "".equals(title))
						title = detai_list.get(0).getSubject();
					// Append: the gallery marks the page just loaded, at index PAGENOW - 1, and
					// the list keeps its place.
					if (isloadmore) {
						gallery.setSelection(PAGENOW - 1, true);
						galleryadapter.setSelected(PAGENOW);
						galleryadapter.notifyDataSetChanged();
						list.addAll(detai_list);
						adapter.notifyDataSetChanged();
						// Selects the adapter position equal to the old post count; with the
						// header at position 0, 20 old posts select post index 19, the last one
						// already shown.
						listview.setSelection(list.size() - detai_list.size());
					} else {
						// Replace: every load other than an append swaps the whole list.
						list.clear();
						list.addAll(detai_list);
						if (isReply) {
							// After a reply, PAGETOTAL was set from the reply total, so the
							// gallery is rebuilt for it and the list jumps to its last post.
							galleryadapter = new NumberAdapter(
									CirclePostDetail.this, PAGETOTAL);
							gallery.setAdapter(galleryadapter);
							galleryadapter.setSelected(PAGENOW);
							adapter.notifyDataSetChanged();
							listview.setSelection(list.size());
							isReply = false;
						} else {
							adapter.notifyDataSetChanged();
							listview.setSelection(0);
						}
						if (gallery_lay.getVisibility() == View.VISIBLE) {
							gallery_lay.setVisibility(View.GONE);
						}
					}
					if (list.size() > 0) {
						// The last post's dateline becomes the cursor sent with the next page
						// request.
						sendline = list.get(list.size() - 1).getDateline();
					}
					/*
					 * 来自意见提醒
					 */
					if (isRemind.equals("yes")) {
						// For a reminder, the server's page and position fields steer the view:
						// pid is searched in this page first, and the server position is used when
						// it is not found.
						PAGENOW = Integer.parseInt(JsonParser.getField(json,
								"page"));
						postion = getPosition(detai_list, pid);
						if (postion == -1) {
							postion = Integer.parseInt(JsonParser.getField(
									json, "position"));
						}
						gallery.setSelection(PAGENOW - 1, true);
						galleryadapter.setSelected(PAGENOW);
						galleryadapter.notifyDataSetChanged();
						// + 1 skips the header row.
						listview.setSelection(postion + 1);
						// Clearing these makes the jump happen only once; later loads page
						// normally.
						postion = 0;
						isRemind = "no";
						pid = "";
					}
					// The adapter's static page records the page just shown before PAGENOW moves
					// on to the next one.
					PostDetailAdapter2.page = PAGENOW;// 记录当前页
					PAGENOW++;
				}
			} else {
				// A rejected response leaves the list as it was and only turns pull-up off.
				pullview.setIspullup(false);
			}

		} else {
			ToastUtil.showNetError(CirclePostDetail.this);
		}
	}

	/**
	 * 获取pid在listdetail中的位置
	 *
	 * @param liststr
	 * @param pid
	 * @return 找不到时返回-1
	 */
	int getPosition(List<PostsDetaiBean> liststr, String pid) {
		// Linear scan returning the first index whose pid matches, or -1 for a null pid, an empty
		// list or no match.
		int ite = -1;
		for (int i = 0; i < liststr.size(); i++) {
			PostsDetaiBean item = liststr.get(i);
			if (item != null && pid != null && pid.equals(item.getPid())) {
				ite = i;
				break;
			}
		}
		return ite;
	}

	// 收藏
	void is_Favorit() {
		// The dialog stays up until isajaxcallback dismisses it.
		loadDialog.show();
		loadDialog.setMessage("正在收藏...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("tid", tid);
		params.put("fid", fid);
		params.put("uid", uid);
		params.put("hash", hash);
		params.put("source", 1 + "");
		// The token is computed over the other parameters and added afterwards, so it is not part
		// of its own input, and any parameter added after this line falls outside it.
		String token = SignUtil.sign(params);
		params.put("token", token);
		// Passing the map makes AQuery send a POST; the result reaches isajaxcallback by name.
		aq.ajax("http://api.example/cityquan/v1_0_0/api/quan/favorit_add.php", params, String.class, this,
				"isajaxcallback");
	}

	public void isajaxcallback(String url, String json, AjaxStatus status) {
		loadDialog.dismiss();
		if (json != null) {
			if (ResponseChecker.check(this, json, true)) {
				// Local state changes only after a checked success; _favorit 1 is broadcast when
				// the screen is destroyed.
				is_favorit = "1";
				ToastUtil.showToast(CirclePostDetail.this, "收藏成功");
				iv_is_favorit.setBackgroundResource(R.drawable.btn_collect_on4);
				_favorit = 1;
			}
		} else {
			ToastUtil.showNetError(CirclePostDetail.this);
		}
	}

	// 取消收藏
	void no_Favorit() {
		loadDialog.show();
		loadDialog.setMessage("取消收藏...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("tid", tid);
		params.put("fid", fid);
		params.put("uid", uid);
		params.put("hash", hash);
		params.put("source", 1 + "");
		String token = SignUtil.sign(params);
		params.put("token", token);
		aq.ajax("http://api.example/cityquan/v1_0_0/api/quan/favorit_cancel.php", params, String.class, this,
				"noajaxcallback");
	}

	public void noajaxcallback(String url, String json, AjaxStatus status) {
		loadDialog.dismiss();
		if (json != null) {
			if (ResponseChecker.check(this, json, true)) {
				// _favorit 2 is broadcast on destroy; the latest successful action decides which
				// value is sent.
				is_favorit = "0";
				ToastUtil.showToast(CirclePostDetail.this, "取消收藏");
				iv_is_favorit.setBackgroundResource(R.drawable.btn_collect_off4);
				_favorit = 2;
			}
		} else {
			ToastUtil.showNetError(CirclePostDetail.this);
		}
	}

	/**
	 * Jumps to the tapped page: clears the append flag, loads with the spinner, and restyles the
	 * visible page numbers at once instead of waiting for the response.
	 */
	AdapterView.OnItemClickListener gallery_click = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			findViewById(R.id.loading).setVisibility(View.VISIBLE);
			// With a single page, any tap reloads page 1.
			if (PAGETOTAL == 1) {
				PAGENOW = 1;
				getPostsDetailDate(true);
				galleryadapter.setSelected(PAGETOTAL);
				isloadmore = false;
				startloadmorepage = 1;
			} else {
				// Positions past PAGETOTAL wrap by modulo, with remainder 0 meaning the last page;
				// with 5 pages, position 7 gives page 3 and position 9 gives page 5.
				if (position + 1 > PAGETOTAL) {
					if (PAGETOTAL != 0) {
						PAGENOW = ((position + 1) % PAGETOTAL == 0) ? PAGETOTAL
								: (position + 1) % PAGETOTAL;
					}
				} else {
					PAGENOW = (position + 1);
				}
				isloadmore = false;
				startloadmorepage = PAGENOW;
				getPostsDetailDate(true);
				galleryadapter.setSelected(PAGENOW);
				// Each visible child is cast to a TextView holding a page number; the one equal to
				// PAGENOW is highlighted and all others are cleared.
				for (int i = 0; i < parent.getChildCount(); i++) {
					TextView item = (TextView) parent.getChildAt(i);
					if (item.getText().toString()
							.equals(PAGENOW + "")) {
						item.setBackgroundResource(R.drawable.wz_dian2);
						item.setTextColor(0xff333333);
					} else {
						item.setBackgroundDrawable(null);
						item.setTextColor(0xfffffff0);
					}
				}
			}
			// Pulls stay off until the callback turns them on again.
			pullview.setIspulldown(false);
			pullview.setIspullup(false);
		}

	};
	AbsListView.OnScrollListener scroll_lis = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {

			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// The page gallery hides as soon as the user starts dragging the list.
				if (gallery_lay.getVisibility() == View.VISIBLE) {
					gallery_lay.setVisibility(View.GONE);
				}
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滚动
				break;

			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 静止
				break;

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

	};

	/**
	 * Both buttons reset paging the same way and differ only in the owner value sent: yes for the
	 * author's posts only, no for all.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.author_img:
			PAGENOW = 1;
			PAGETOTAL = 0;
			owner = "yes";
			isloadmore = false;
			startloadmorepage = 0;
			getPostsDetailDate(true);
			AnalyticsUtils.trackEvent(CirclePostDetail.this,
					"detail_authoronly");
			break;
		case R.id.all_img:
			PAGENOW = 1;
			PAGETOTAL = 0;
			owner = "no";
			isloadmore = false;
			startloadmorepage = 0;
			getPostsDetailDate(true);
			break;
		default:
			break;
		}
	}

	// 加载更多
	@Override
	public void onFooterRefresh(PullToRefreshEveryView view) {
		// Loads PAGENOW, which the last callback already advanced, and appends the result.
		isloadmore = true;
		if (startloadmorepage == 0) {
			// The first pull-up after a reset records the last shown page; PAGENOW 4 gives 3.
			startloadmorepage = PAGENOW - 1;
		}
		getPostsDetailDate(false);
	}

	// 刷新
	@Override
	public void onHeaderRefresh(PullToRefreshEveryView view) {
		// Full reset to page 1 without the spinner; PAGETOTAL 0 makes the callback rebuild the
		// page gallery.
		isloadmore = false;
		PAGENOW = 1;
		PAGETOTAL = 0;
		startloadmorepage = 0;
		getPostsDetailDate(false);
	}

	@Override
	protected void onDestroy() {

		if (adapter != null) {
			// Recycles bitmaps in the adapter's soft-reference cache, skipping entries whose
			// bitmap is already gone, then clears and nulls the cache, so the adapter must not be
			// used after this.
			for (Map.Entry<String, SoftReference<Bitmap>> entry : adapter.imageCache
					.entrySet()) {

				if (entry.getValue() != null) {
					Bitmap bitmap = entry.getValue().get();
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			}
			adapter.imageCache.clear();
			adapter.imageCache = null;
			System.gc();
		}
		// Only a favourite change that succeeded while this screen was open is broadcast, carrying
		// 1 for added or 2 for cancelled.
		if (_favorit > 0) {
			sendBroadcast(new Intent("cn.albevex.userdata.favorit")
					.putExtra("favorit", _favorit));
		}
		super.onDestroy();
	}
}

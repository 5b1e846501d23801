/*
 * Shows one forum thread page by page, with a page-number gallery, an author-only filter, a
 * favorite toggle, reply and share. getPostsDetailDate() requests page PAGENOW. dataajaxcallback
 * either appends (isloadmore) or replaces the list, builds the gallery once PAGETOTAL is known,
 * and fills missing header fields from the first post. It then increments PAGENOW so it points at
 * the next page. Gallery taps, the author filter, header refresh and a finished reply each reset
 * PAGENOW, PAGETOTAL or isloadmore before requesting again. isloadmore and startloadmorepage are
 * static, so all instances share them.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.NumberAdapter;
import cn.albevex.gzcity.adapter.PostDetailAdapter;
import cn.albevex.gzcity.bean.CricleBean;
import cn.albevex.gzcity.bean.PostsDetaiBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.CityUtil;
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

/**
 * 城市论坛帖子详情
 */
public class PostsDetail extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, OnFooterRefreshListener,
		OnHeaderRefreshListener {

	/**
	 * PAGENOW is the page to request next; after each non-empty successful load it is one past the
	 * page just shown.
	 */
	public int PAGENOW = 1;
	public int PAGECOUNT = 20;
	/**
	 * 0 means the total is unknown, in which case the next response computes it and builds a fresh
	 * gallery.
	 */
	int PAGETOTAL = 0;

	PostDetailAdapter adapter;
	LoadDialog ld;
	RelativeLayout bottomlay, gallery_lay;
	ImageView reply_img, iv_is_favorit;
	TextView tv_title, tv_views, tv_replies, from_tx;
	public String fid, tid, fname, site, authorid, author, closed;
	String title, dateline, link, share_content, uid, hash;
	/**
	 * owner is sent as the author-only flag, "yes" when the author button is checked and "on"
	 * otherwise; is_favorit stays "-1" until a response or favorite call sets it.
	 */
	String owner = "on", isRemind = "", pid = "", is_favorit = "-1";
	Gallery gallery;
	NumberAdapter galleryadapter;
	List<PostsDetaiBean> list;
	ListView listview;
	PullToRefreshEveryView pullview;
	/**
	 * Static fields keep their values across instances of this activity until something resets
	 * them.
	 */
	public static boolean isloadmore = false;
	public static int startloadmorepage = 0;
	boolean isReply;
	AQuery aq;
	private PopupWindow mPopupWindow;

	void init() {
		uid = PrefUtils.getUserString(this, "uid");
		hash = PrefUtils.getUserString(this, "hash");
		aq = new AQuery(this);
		ld = new LoadDialog(this);
		list = new ArrayList<PostsDetaiBean>();

		Intent it = getIntent();
		site = it.getStringExtra("site");
		// Without a site extra, a logged-out user gets the app-wide site pref and a logged-in user
		// the site from their profile.
		if (site == null)
			site = uid.equals("") ? PrefUtils.getSputilString(this, "site")
					: PrefUtils.getUserString(this, "site");
		if (it.getSerializableExtra("moduleBean") != null) {
			CricleBean mb = (CricleBean) it.getSerializableExtra("moduleBean");
			fid = mb.getFid();
			fname = mb.getName();
		}
		// Explicit fid and fname extras override the values taken from moduleBean.
		if (it.getStringExtra("fid") != null)
			fid = it.getStringExtra("fid");
		if (it.getStringExtra("fname") != null)
			fname = it.getStringExtra("fname");
		tid = it.getStringExtra("tid");
		title = it.getStringExtra("title");
		author = it.getStringExtra("author");
		authorid = it.getStringExtra("authorid");
		dateline = it.getStringExtra("dateline");
		if (it.getStringExtra("pid") != null)
			pid = it.getStringExtra("pid");
		if (it.hasExtra("isRemind"))
			isRemind = it.getStringExtra("isRemind");

		iv_is_favorit = (ImageView) findViewById(R.id.iv_is_favorit);
		iv_is_favorit.setOnClickListener(this);
		// The star, like the reply button, stays hidden until a successful response makes it
		// visible.
		iv_is_favorit.setVisibility(View.GONE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		gallery_lay = (RelativeLayout) findViewById(R.id.gallery_lay);
		gallery_lay.setOnClickListener(this);
		findViewById(R.id.page_img).setOnClickListener(this);
		bottomlay = (RelativeLayout) findViewById(R.id.bottomlay);
		pullview = (PullToRefreshEveryView) findViewById(R.id.pullview);
		// Pulling stays disabled until dataajaxcallback turns it back on.
		pullview.setIspulldown(false);
		pullview.setIspullup(false);
		pullview.setOnFooterRefreshListener(this);
		pullview.setOnHeaderRefreshListener(this);
		pullview.setVisibility(View.GONE);

		listview = (ListView) findViewById(R.id.detail_listview2);
		View headerview = LayoutInflater.from(this).inflate(
				R.layout.header_sction_detail, null);
		tv_title = (TextView) headerview.findViewById(R.id.title);
		tv_views = (TextView) headerview.findViewById(R.id.views);
		from_tx = (TextView) headerview.findViewById(R.id.from_tx);
		tv_replies = (TextView) headerview.findViewById(R.id.replies);
		if (title != null)
			tv_title.setText(title);
		if (it.getStringExtra("views") != null)
			tv_views.setText("浏览：" + it.getStringExtra("views"));
		if (it.getStringExtra("replies") != null)
			tv_replies.setText("回复：" + it.getStringExtra("replies"));

		adapter = new PostDetailAdapter(this, list, this);
		// The header is added as not selectable, so list positions are offset by one from row
		// indexes; the reminder jump adds one for this reason.
		listview.addHeaderView(headerview, null, false);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(scroll_lis);
		listview.setOnItemClickListener(new PostsDetail$3(this));

		reply_img = (ImageView) findViewById(R.id.reply_img);
		reply_img.setOnClickListener(this);
		findViewById(R.id.share_img).setOnClickListener(this);
		gallery = (Gallery) findViewById(R.id.mygallery);
		gallery.setOnItemClickListener(gallery_click);
		RadioGroup detail_group = (RadioGroup) findViewById(R.id.detail_group);
		detail_group.check(R.id.all_img);
		detail_group.setOnCheckedChangeListener(this);

		String credit = it.getStringExtra("credit");
		// The credit tip appears only for a non-empty value other than "0".
		if (credit != null && !"".equals(credit) && !"0".equals(credit)) { // 发帖后的积分提示
			new SharePopupHelper(this).showTipDelayed(findViewById(R.id.titleLayout0), credit);
		}
	}

	void initPopuptWindow(String content, View anchorView, View vv) {
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.circle_item_popup, null);
		popupWindow_view.findViewById(R.id.btn_copy).setOnClickListener(
				new PostsDetail$4(this, content));
		mPopupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		// The popup opens 120 px right of and 15 px above the drop-down spot under anchorView; the
		// dismiss listener receives vv, the highlighted row.
		mPopupWindow.showAsDropDown(anchorView, 120, -15);
		mPopupWindow.setOnDismissListener(new PostsDetail$5(this, vv));
	}

	final void getPopupWindowsInstance(String content, View anchor, View vv) {
		// A tap while a popup is showing only closes it; otherwise the row is tinted and a new
		// popup with a copy button for content opens.
		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			dismissPopupWindowInstance();
		} else {
			vv.findViewById(R.id.posts_detail_ll_For_Click).setBackgroundColor(0xffccddee);
			initPopuptWindow(content, anchor, vv);
		}
	}

	final void dismissPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * add true also sends author, authorid, subject and dateline; cancel sends just site, thread,
	 * forum and user keys. The host depends on CityUtil.isHighlightCity(site), and the path ends
	 * in add or cancel.
	 */
	void favorit(boolean add) {
		ld.show();
		ld.setMessage(add ? "正在收藏..." : "取消收藏...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("site", site);
		params.put("t", String.valueOf((new Date()).getTime() / 1000));
		params.put("tid", tid);
		params.put("fid", fid);
		params.put("uid", uid);
		params.put("hash", hash);
		if (add) {
			params.put("author", author);
			params.put("authorid", authorid);
			params.put("subject", title);
			params.put("dateline", dateline);
		}
		params.put("source", "1");
		// The token is added after all other params so the signature covers them.
		params.put("token", SignUtil.sign(params));
		String url = (CityUtil.isHighlightCity(site) ? "http://mapi.regional.example"
				: "http://mapi.main.example")
				+ "/cityquan/v1_0_0/api/circle/mmq_favorit_" + (add ? "add" : "cancel") + "_city.php";
		// AQuery calls the callback by name, so these names must match the public methods below.
		aq.ajax(url, params, String.class, this, add ? "isajaxcallback" : "noajaxcallback");
	}

	public void isajaxcallback(String url, String json, AjaxStatus status) {
		ld.dismiss();
		if (json != null) {
			if (ResponseChecker.check(this, json, true)) {
				// is_favorit and the star change only after the server accepts, so a failed call
				// leaves them as they were.
				is_favorit = "1";
				ToastUtil.showToast(this, "收藏成功");
				iv_is_favorit.setBackgroundResource(R.drawable.yellow_xing);
			}
		} else
			ToastUtil.showNetworkError(this);
	}

	public void noajaxcallback(String url, String json, AjaxStatus status) {
		ld.dismiss();
		if (json != null) {
			if (ResponseChecker.check(this, json, true)) {
				is_favorit = "0";
				ToastUtil.showToast(this, "取消收藏");
				iv_is_favorit.setBackgroundResource(R.drawable.white_xing);
			}
		} else
			ToastUtil.showNetworkError(this);
	}

	AdapterView.OnItemClickListener gallery_click = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// With a single page any tap reloads page 1. Otherwise a position past PAGETOTAL wraps
			// around: with PAGETOTAL 5, position 6 gives 7 % 5 = 2, and position 9 gives 10 % 5 =
			// 0, which maps to page 5.
			if (PAGETOTAL == 1) {
				PAGENOW = 1;
				isloadmore = false;
				getPostsDetailDate(true);
				galleryadapter.setSelected(PAGETOTAL);
				startloadmorepage = 1;
			} else {
				if (position + 1 > PAGETOTAL) {
					if (PAGETOTAL != 0)
						PAGENOW = (position + 1) % PAGETOTAL == 0 ? PAGETOTAL
								: (position + 1) % PAGETOTAL;
				} else {
					PAGENOW = position + 1;
				}
				// A page jump replaces the list, and startloadmorepage records the page it began
				// from.
				isloadmore = false;
				startloadmorepage = PAGENOW;
				getPostsDetailDate(true);
				galleryadapter.setSelected(PAGENOW);
				// Only the gallery children currently attached are restyled; the one whose text
				// equals PAGENOW gets the selected background and dark text.
				for (int i = 0; i < parent.getChildCount(); i++) {
					TextView v = (TextView) parent.getChildAt(i);
					if (v.getText().toString().equals(PAGENOW + "")) {
						v.setBackgroundResource(R.drawable.gallery_bg);
						v.setTextColor(0xff333333);
					} else {
						v.setBackgroundDrawable(null);
						v.setTextColor(0xfffffff0);
					}
				}
			}
			// Pulling is blocked until the response re-enables it.
			pullview.setIspulldown(false);
			pullview.setIspullup(false);
		}
	};

	AbsListView.OnScrollListener scroll_lis = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 开始触摸滚动时收起页码栏
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
				gallery_lay.setVisibility(View.GONE);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * isfirst only decides whether the full loading layout shows; which page and posts come back
	 * depends on PAGENOW, pid and owner.
	 */
	void getPostsDetailDate(boolean isfirst) {
		if (isfirst) {
			findViewById(R.id.loading_lay).setVisibility(View.VISIBLE);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("site", site);
		params.put("t", String.valueOf((new Date()).getTime() / 1000));
		params.put("tid", tid);
		params.put("login_uid", uid);
		params.put("page", PAGENOW + "");
		params.put("perpage", PAGECOUNT + "");
		params.put("first", "1");
		// pid is empty unless the screen was opened for a reminder, and it is cleared after the
		// jump.
		params.put("pid", pid);
		params.put("owner", owner);
		params.put("parsemessage", "2");
		params.put("source", "1");
		// SignUtil.sign turns the endpoint and params into the signed request url.
		aq.ajax(SignUtil.sign(ApiUrls.POSTS_DETAIL, params), String.class, this, "dataajaxcallback");
	}

	public void dataajaxcallback(String url, String json, AjaxStatus status) {
		// Refresh states are finished and pulling is re-enabled before the result is checked, so
		// the view stays usable after a failure.
		findViewById(R.id.loading_lay).setVisibility(View.GONE);
		pullview.onHeaderRefreshComplete();
		pullview.onFooterRefreshComplete();
		pullview.setIspulldown(true);
		pullview.setIspullup(true);
		pullview.setVisibility(View.VISIBLE);
		if (json == null) {
			ToastUtil.showNetworkError(this);
			return;
		}
		if (!ResponseChecker.check(this, json, true)) {
			// A rejected response blocks pull-up and leaves the list untouched.
			pullview.setIspullup(false);
			return;
		}
		iv_is_favorit.setVisibility(View.VISIBLE);
		reply_img.setVisibility(View.VISIBLE);
		JsonParser<PostsDetaiBean> jsonParser = new JsonParser<PostsDetaiBean>(
				PostsDetaiBean.class);
		List<PostsDetaiBean> temp = jsonParser.parseList(json);
		if (temp.size() > 0) {
			// The share text is the first post with literal backslash-n sequences and
			// [img]...[/img] tags removed, e.g. "hi[img]a.jpg[/img]" becomes "hi".
			share_content = temp.get(0).getMessage().replace("\\n", "")
					.replaceAll("\\[img\\]([^\\[\\]]+?)\\[\\/img\\]", "");
		}
		// A page shorter than PAGECOUNT is taken as the last one, so pull-up is turned off, e.g.
		// 12 rows with PAGECOUNT 20.
		if (temp.size() < PAGECOUNT) {
			pullview.setIspullup(false);
		}
		is_favorit = JsonParser.parseFavorit(json);
		iv_is_favorit.setBackgroundResource("1".equals(is_favorit) ? R.drawable.yellow_xing
				: R.drawable.white_xing);
		link = JsonParser.parseString(json, "thread_url");
		closed = JsonParser.parseString(json, "closed");
		String source_site = JsonParser.parseString(json, "source_site");
		String pviews = JsonParser.parseViews(json);
		String preplies = JsonParser.parseReplies(json);
		if (title == null || "".equals(title)) {
			title = JsonParser.parseTitle(json);
			tv_title.setText(title);
		}
		if (source_site != null)
			from_tx.setText("来自：" + source_site);
		if (pviews != null)
			tv_views.setText("浏览：" + pviews);
		if (preplies != null)
			tv_replies.setText("回复：" + preplies);
		// The page count and gallery are built only while PAGETOTAL is 0; later pages reuse the
		// existing gallery.
		if (PAGETOTAL == 0) {
			PAGETOTAL = jsonParser.getPageTotal(json, PAGECOUNT);
			galleryadapter = new NumberAdapter(this, PAGETOTAL);
			gallery.setAdapter(galleryadapter);
			gallery.setSelection(PAGETOTAL <= 2 ? 0 : PAGETOTAL, true);
		}
		// An empty page returns here, so PAGENOW does not advance.
		if (temp.size() == 0)
			return;
		PostsDetaiBean first = temp.get(0);
		// Fields missing from the intent are filled from the first post, so favorite, reply and
		// share have them.
		if (dateline == null || "".equals(dateline))
			dateline = first.getDateline();
		if (author == null || "".equals(author))
			author = first.getAuthor();
		if (authorid == null || "".equals(authorid))
			authorid = first.getAuthorid();
		if (title == null || "".equals(title))
			title = first.getSubject();
		// Load more appends and scrolls to position list.size() - temp.size(), e.g. 40 - 20 = 20
		// after a second page of 20.
		if (isloadmore) {
			gallery.setSelection(PAGENOW - 1, true);
			galleryadapter.setSelected(PAGENOW);
			galleryadapter.notifyDataSetChanged();
			list.addAll(temp);
			adapter.notifyDataSetChanged();
			listview.setSelection(list.size() - temp.size());
		} else {
			list.clear();
			list.addAll(temp);
			// After a reply, the gallery is rebuilt for the recomputed PAGETOTAL and the list
			// scrolls to its end. isReply is then cleared so later loads scroll to the top.
			if (isReply) {
				galleryadapter = new NumberAdapter(this, PAGETOTAL);
				gallery.setAdapter(galleryadapter);
				galleryadapter.setSelected(PAGENOW);
				adapter.notifyDataSetChanged();
				listview.setSelection(list.size());
				isReply = false;
			} else {
				adapter.notifyDataSetChanged();
				listview.setSelection(0);
			}
			gallery_lay.setVisibility(View.GONE);
		}
		if (isRemind.equals("yes")) { // 来自提醒，跳到回复所在楼层
			// The server's page becomes PAGENOW. The row is searched by pid in the loaded list,
			// falling back to the server's position field, and the selection adds one for the
			// header view.
			PAGENOW = Integer.parseInt(JsonParser.parseNumberField(json, "page"));
			int postion = -1;
			for (int w = 0; w < list.size(); w++) {
				if (pid.equals(list.get(w).getPid()))
					postion = w;
			}
			if (postion == -1)
				postion = Integer.parseInt(JsonParser.parseNumberField(json, "position"));
			gallery.setSelection(PAGENOW - 1, true);
			galleryadapter.setSelected(PAGENOW);
			galleryadapter.notifyDataSetChanged();
			listview.setSelection(postion + 1);
			// Cleared so later loads do not jump again.
			isRemind = "no";
			pid = "";
		}
		// The adapter's static currentPage receives the page just shown before PAGENOW moves on to
		// the next one.
		PostDetailAdapter.currentPage = PAGENOW;
		PAGENOW++;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (data != null && data.getBooleanExtra("isDone", false)) {
				String credit = data.getStringExtra("credit");
				if (credit != null && !"".equals(credit) && !"0".equals(credit)) {
					new SharePopupHelper(this).showTipDelayed(findViewById(R.id.titleLayout0), credit);
				}
				// A finished reply reloads from scratch. When a total comes back, PAGETOTAL is
				// computed from total + 1 posts, e.g. pageTotalOf(41, 20) for total 40, and that
				// last page becomes PAGENOW.
				PAGETOTAL = 0;
				PAGENOW = 1;
				isloadmore = false;
				String total = data.getStringExtra("total");
				if (total != null) {
					PAGETOTAL = JsonParser.pageTotalOf(Integer.parseInt(total) + 1, PAGECOUNT);
					PAGENOW = PAGETOTAL;
					isReply = true;
				}
				getPostsDetailDate(true);
			}
		} else if (resultCode == 2) {
			uid = PrefUtils.getUserString(this, "uid");
			hash = PrefUtils.getUserString(this, "hash");
		}
		if (resultCode == RESULT_OK && data != null && !"".equals(data.getStringExtra("key_error_code"))) {
			// ShareUtil.getHelper is called before the result is handed to QqShareManager.tencent.
			ShareUtil.getHelper(this);
			QqShareManager.tencent.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching between all posts and author-only resets paging so the gallery is rebuilt from
		// the new response.
		PAGENOW = 1;
		PAGETOTAL = 0;
		isloadmore = false;
		startloadmorepage = 0;
		owner = checkedId == R.id.author_img ? "yes" : "on";
		if (checkedId == R.id.author_img)
			AnalyticsUtils.trackEvent(this, "detail_authoronly");
		getPostsDetailDate(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_is_favorit:
		case R.id.reply_img:
			// uid and hash are reread while empty, so a login finished elsewhere is picked up
			// without reopening the screen.
			if ("".equals(uid)) {
				uid = PrefUtils.getUserString(this, "uid");
				hash = PrefUtils.getUserString(this, "hash");
			}
			boolean reply = v.getId() == R.id.reply_img;
			// For the star, the event name follows is_favorit before the click: "1" logs
			// detail_collection, any other value detail_uncollection.
			AnalyticsUtils.trackEvent(this, reply ? "detail_reply"
					: "1".equals(is_favorit) ? "detail_collection" : "detail_uncollection");
			if (uid.equals("")) {
				Intent login_intent = new Intent(this, Login.class);
				// Login gets show_type "2" for a reply and "8" for a favorite.
				login_intent.putExtra("show_type", reply ? "2" : "8");
				AppManager.getInstance().startActivityForResult(this, login_intent);
			} else if (!reply) {
				// The star toggles: when is_favorit is "1" the favorite is cancelled, otherwise it
				// is added.
				favorit(!"1".equals(is_favorit));
			} else if ("1".equals(closed)) {
				ToastUtil.showToast(this, "该贴已关闭回复...");
			} else {
				Intent in = new Intent(this, ReplyPosts.class);
				in.putExtra("fid", fid);
				in.putExtra("fname", fname);
				in.putExtra("tid", tid);
				in.putExtra("site", site);
				in.putExtra("authorid", authorid);
				in.putExtra("author", author);
				// Request code 1; a RESULT_OK carrying isDone reloads the thread in
				// onActivityResult.
				startActivityForResult(in, 1);
			}
			break;
		case R.id.page_img:
			gallery_lay.setVisibility(gallery_lay.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			AnalyticsUtils.trackEvent(this, "detail_pages");
			break;
		case R.id.share_img:
			AnalyticsUtils.trackEvent(this, "detail_share");
			// Sharing is offered only after a response supplied a non-empty thread_url.
			if (link != null && !"".equals(link)) {
				ShareUtil.showSharePopupFull(this, bottomlay, title, share_content, link, site);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.sameciclegood);
		AnalyticsUtils.trackEvent(this, "detail_intodetail");
		init();
		getPostsDetailDate(true);
	}

	@Override
	protected void onDestroy() {
		// Bitmaps still held by soft references are recycled, then the cache is cleared and
		// dropped, so their memory is released with the activity.
		if (adapter != null && adapter.imageCache != null) {
			for (Map.Entry<String, SoftReference<Bitmap>> en : adapter.imageCache.entrySet()) {
				Bitmap temp = en.getValue() == null ? null : en.getValue().get();
				if (temp != null)
					temp.recycle();
			}
			adapter.imageCache.clear();
			adapter.imageCache = null;
		}
		super.onDestroy();
	}

	@Override
	public void onFooterRefresh(PullToRefreshEveryView view) {
		// Load more requests PAGENOW and appends. startloadmorepage is set to PAGENOW - 1, the
		// last page shown, only when a gallery jump has not set it already.
		isloadmore = true;
		if (startloadmorepage == 0)
			startloadmorepage = PAGENOW - 1;
		getPostsDetailDate(false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshEveryView view) {
		// Header refresh starts over at page 1 with an unknown total.
		isloadmore = false;
		PAGENOW = 1;
		PAGETOTAL = 0;
		startloadmorepage = 0;
		getPostsDetailDate(false);
	}
}

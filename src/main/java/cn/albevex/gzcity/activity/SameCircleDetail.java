/*
 * Shows one thread's posts in a paged list that is filled from a signed server request. init reads
 * the intent extras and preferences and wires the views. Header and footer refresh, page-gallery
 * taps, the all/author radio group and reply results each set PAGENOW, PAGETOTAL, isloadmore and
 * owner before calling getPostsDetailDate. dataajaxcallback then replaces or appends to the shared
 * list, builds the page-number gallery after each reset, and advances PAGENOW for the next load.
 * Favoriting and replying need uid; when it is empty the user is sent to Login first.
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
import cn.albevex.gzcity.adapter.SameCircleAdapter;
import cn.albevex.gzcity.bean.CricleBean;
import cn.albevex.gzcity.bean.PostsDetaiBean;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.AnalyticsUtils;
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
 * PAGENOW holds the page the next request will fetch, not the page on screen, because
 * dataajaxcallback increments it after every non-empty load; PAGETOTAL 0 marks a reset that makes
 * the next response recompute the page count and rebuild the gallery.
 */
public class SameCircleDetail extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, OnFooterRefreshListener,
		OnHeaderRefreshListener {

	/** 当前页 **/
	public int PAGENOW = 1;
	/** 每页条数 **/
	public int PAGECOUNT = 20;
	/** 总页数 **/
	int PAGETOTAL = 0;

	/**
	 * Built over the same list object that dataajaxcallback clears and refills in place, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	SameCircleAdapter adapter;
	LoadDialog ld;
	/**
	 * Static so other classes can reach it; here it anchors the share popup.
	 */
	public static RelativeLayout bottomlay;

	RadioGroup detail_group;
	RadioButton all_img, author_img;
	ImageView reply_img, share_img, page_img, iv_back, iv_is_favorit;

	TextView tv_title, tv_views, tv_replies, from_tx;
	public String views, replies, title, author, dateline, source_site, closed;
	String preplies, link, pviews;
	/**
	 * Holds the page-number gallery; page_img toggles it, and a touch scroll or a fresh page load
	 * hides it.
	 */
	public static RelativeLayout gallery_lay;
	Gallery gallery;
	NumberAdapter galleryadapter;
	String uid, hash;
	/**
	 * owner is sent as the owner request parameter: "on" from the all-posts button, "yes" from the
	 * author-only button.
	 */
	public String tid, fid, fidName, site, owner = "on", authorid;

	List<PostsDetaiBean> list;
	ListView listview;
	View headerview;

	PullToRefreshEveryView pullview;

	/**
	 * isloadmore decides whether the callback appends (true) or replaces (false); both fields are
	 * static, so they are shared by every instance of this activity.
	 */
	public static boolean isloadmore = false;
	/**
	 * Records the page where the current run of appended loads began: gallery taps set it, resets
	 * clear it to 0, and the first footer refresh sets it to PAGENOW - 1, the page already on
	 * screen.
	 */
	public static int startloadmorepage = 0;
	/**
	 * Set after a successful reply so the next replacing load rebuilds the gallery and scrolls to
	 * the end, where the new reply is.
	 */
	boolean isReply;
	AQuery aq;
	String reppost;

	/**
	 * Builds a URL from uid, the action and a seconds timestamp through SignUtil.buildUrl, then
	 * fires a request with a null callback, so the response is ignored.
	 */
	public void addScore(String action) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("action", action);
		params.put("appkey", "YOUR_APP_KEY");
		// Milliseconds divided by 1000 give whole seconds, e.g. 12345678 ms becomes "12345".
		params.put("t", String.valueOf((new Date()).getTime() / 1000));
		String url = SignUtil.buildUrl(
				"http://mapi.main.example/cityquan/v1_0_0/api/circle/credit.php", params);
		aq.ajax(url, String.class, this, null);
	}

	/**
	 * Order matters: list must exist before the adapter is built over it, and the header view is
	 * added before setAdapter, which older ListView versions require.
	 */
	void init() {
		uid = PrefUtils.getUserString(this, "uid");
		hash = PrefUtils.getUserString(this, "hash");

		aq = new AQuery(SameCircleDetail.this);
		ld = new LoadDialog(this);

		PAGENOW = 1;
		PAGETOTAL = 0;
		list = new ArrayList<PostsDetaiBean>();

		// If no site was preset, a logged-out user gets the general preference and a logged-in
		// user gets the user preference; a "site" intent extra then overrides either.
		if (this.site == null) {
			if (uid.equals("")) {
				this.site = PrefUtils.getSputilString(this, "site");
			} else {
				this.site = PrefUtils.getUserString(this, "site");
			} 
		}
		if(getIntent().hasExtra("site")){
			this.site = getIntent().getStringExtra("site");
		}
		// The star stays hidden until a successful load makes it visible.
		iv_is_favorit = (ImageView) findViewById(R.id.iv_is_favorit);
		iv_is_favorit.setOnClickListener(this);
		iv_is_favorit.setVisibility(View.GONE);

		adapter = new SameCircleAdapter(this, list, this);
		tid = getIntent().getStringExtra("tid");
		title = getIntent().getStringExtra("title");
		views = getIntent().getStringExtra("views");
		replies = getIntent().getStringExtra("replies");

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		// fid comes from the moduleBean extra first; a plain "fid" extra, when present, overrides
		// it.
		if (getIntent().getSerializableExtra("moduleBean") != null)
			fid = ((CricleBean) getIntent().getSerializableExtra("moduleBean"))
					.getFid();
		if (getIntent().getStringExtra("fid") != null)
			fid = getIntent().getStringExtra("fid");
		if (getIntent().getStringExtra("fidName") != null)
			fidName = getIntent().getStringExtra("fidName");
		author = getIntent().getStringExtra("author");
		dateline = getIntent().getStringExtra("dateline");
		pid = getIntent().getStringExtra("pid");
		if (getIntent().hasExtra("isRemind"))
			isRemind = getIntent().getStringExtra("isRemind");

		gallery_lay = (RelativeLayout) findViewById(R.id.gallery_lay);
		gallery_lay.setOnClickListener(this);
		findViewById(R.id.page_img).setOnClickListener(this);
		toplay = (RelativeLayout) findViewById(R.id.toplay);
		bottomlay = (RelativeLayout) findViewById(R.id.bottomlay);
		pullview = (PullToRefreshEveryView) findViewById(R.id.pullview);
		// Both pull directions are off and the view is hidden until the first response turns them
		// on, so no refresh can start before data exists.
		pullview.setIspulldown(false);
		pullview.setIspullup(false);
		pullview.setOnFooterRefreshListener(this);
		pullview.setOnHeaderRefreshListener(this);
		pullview.setVisibility(View.GONE);

		listview = (ListView) findViewById(R.id.detail_listview2);

		headerview = LayoutInflater.from(this).inflate(
				R.layout.header_sction_detail, null);
		tv_title = (TextView) headerview.findViewById(R.id.title);
		tv_views = (TextView) headerview.findViewById(R.id.views);
		from_tx = (TextView) headerview.findViewById(R.id.from_tx);
		tv_replies = (TextView) headerview.findViewById(R.id.replies);
		if (title != null)
			tv_title.setText(title);
		if (views != null) {
			tv_views.setText("浏览：" + views);
		}
		if (replies != null) {
			tv_replies.setText("回复：" + replies);
		}

		// The header is not selectable and takes ListView position 0, so every list row sits one
		// position later; the click handler and the scroll targets below allow for this.
		listview.addHeaderView(headerview, null, false);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(scroll_lis);

		detail_group = (RadioGroup) findViewById(R.id.detail_group);
		detail_group.setOnCheckedChangeListener(this);
		all_img = (RadioButton) findViewById(R.id.all_img);
		// Neither init nor onCreate requests data directly; the first load comes from
		// onCheckedChanged, which the group calls when this check changes all_img's state.
		all_img.setChecked(true);
		author_img = (RadioButton) findViewById(R.id.author_img);
		reply_img = (ImageView) findViewById(R.id.reply_img);
		reply_img.setOnClickListener(this);
		findViewById(R.id.share_img).setOnClickListener(this);

		gallery = (Gallery) this.findViewById(R.id.mygallery);
		gallery.setOnItemClickListener(gallery_click);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, so position - 1 maps a tap to its list item; only
				// posts of type "9" react, opening PreSellDetail with the bean.
				if (position != 0 && list.size() > 0) {
					PostsDetaiBean bean = list.get(position - 1);
					if (bean != null) {
						if (bean.getType() != null
								&& bean.getType().equals("9")) {
							AppManager.getInstance()
									.startActivity(
											SameCircleDetail.this,
											new Intent(SameCircleDetail.this,
													PreSellDetail.class)
													.putExtra(
															"preferentialbean",
															bean));
						}

					}
				}
			}
		});

	}

	String isRemind = "";
	String pid = "";
	int postion;
	String is_favorit = "-1";

	public static RelativeLayout toplay;
	String share_content;

	/**
	 * Shows a popup with one button that only dismisses it; on dismiss, the row passed as vv gets
	 * a transparent background again, undoing the highlight set by getPopupWindowsInstance.
	 */
	void initPopuptWindow(final String content, View anchorView, final View vv) {
		// 获取删除弹窗布局的视图
		View popupWindow_view = LayoutInflater.from(SameCircleDetail.this)
				.inflate(R.layout.del_click_pop, null);

		Button button = (Button) popupWindow_view.findViewById(R.id.del_btn);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopupWindowInstance();
			}
		});

		// 创建自适应内容大小的PopupWindow实例
		mPopupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// A non-null background lets a focusable PopupWindow be closed with the back key on older
		// Android versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(false);
		// Offsets are in pixels from the anchor's bottom-left corner: 120 to the right and 15 up.
		mPopupWindow.showAsDropDown(anchorView,120,-(15));
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				vv.findViewById(R.id.ll_container).setBackgroundResource(
						android.R.color.transparent);
			}
		});
	}

	/**
	 * Works as a toggle: a showing popup is dismissed, and its dismiss listener clears the row
	 * highlight; otherwise the row is tinted first and then the popup opens.
	 */
	final void getPopupWindowsInstance(String pid, View anchor, View vv) {

		if (null != mPopupWindow && mPopupWindow.isShowing()) {
			dismissPopupWindowInstance();
		} else {
			vv.findViewById(R.id.ll_container).setBackgroundColor(0xffccddee);
			initPopuptWindow(pid, anchor, vv);
		}
	}

	final void dismissPopupWindowInstance() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
		}

	}

	private PopupWindow mPopupWindow;

	/**
	 * The token is generated over all other parameters and only then added, so it never covers
	 * itself. The host depends on CityUtil.isHighlightCity("tlq"). AQuery finds the callback
	 * reflectively by the name "noajaxcallback", so that method must stay public with the (String,
	 * String, AjaxStatus) signature.
	 */
	void no_Favorit() {
		ld.show();
		ld.setMessage("取消收藏...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("site", "tlq");
		params.put("t", String.valueOf((new Date()).getTime() / 1000));
		params.put("tid", tid);
		params.put("fid", fid);
		params.put("uid", uid);
		params.put("hash", hash);
		params.put("source", "1");
		String token = SignUtil.generateToken(params);
		params.put("token", token);

		String url = "";
		if (CityUtil.isHighlightCity("tlq")) {
			url = "http://mapi.regional.example/cityquan/v1_0_0/api/circle/mmq_favorit_cancel_city.php";
		} else {
			url = "http://mapi.main.example/cityquan/v1_0_0/api/circle/mmq_favorit_cancel_city.php";
		}

		aq.ajax(url, params, String.class, this, "noajaxcallback");
	}

	/**
	 * Sends the thread's author, authorid, subject and dateline along with the ids;
	 * dataajaxcallback fills these from the first post when the intent did not supply them.
	 */
	void is_Favorit() {
		ld.show();
		ld.setMessage("正在收藏...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("site", "tlq");
		params.put("t", String.valueOf((new Date()).getTime() / 1000));
		params.put("tid", tid);
		params.put("fid", fid);
		params.put("uid", uid);
		params.put("hash", hash);
		params.put("author", author);
		params.put("authorid", authorid);
		params.put("subject", title);
		params.put("dateline", dateline);
		params.put("source", "1");
		String token = SignUtil.generateToken(params);
		params.put("token", token);

		String url = "";
		if (CityUtil.isHighlightCity("tlq")) {
			url = "http://mapi.regional.example/cityquan/v1_0_0/api/circle/mmq_favorit_add_city.php";
		} else {
			url = "http://mapi.main.example/cityquan/v1_0_0/api/circle/mmq_favorit_add_city.php";
		}

		SignUtil.buildSignedUrl(url, params);
		aq.ajax(url, params, String.class, this, "isajaxcallback");
	}

	/**
	 * A null json means the request failed and gives a network-error toast; only a response that
	 * ResponseChecker accepts marks the thread favorited and turns the star yellow.
	 */
	public void isajaxcallback(String url, String json, AjaxStatus status) {
		ld.dismiss();
		if (json != null) {
			if (ResponseChecker.check(SameCircleDetail.this, json, true)) {
				is_favorit = "1";
				ToastUtil.showToast(this, "收藏成功");
				iv_is_favorit.setBackgroundResource(R.drawable.yellow_xing);
			}
		} else
			ToastUtil.showNetworkError(this);
	}

	/**
	 * Mirrors isajaxcallback: on an accepted response it sets is_favorit to "0" and turns the star
	 * white.
	 */
	public void noajaxcallback(String url, String json, AjaxStatus status) {
		ld.dismiss();
		if (json != null) {
			if (ResponseChecker.check(SameCircleDetail.this, json, true)) {
				is_favorit = "0";
				ToastUtil.showToast(this, "取消收藏");
				iv_is_favorit.setBackgroundResource(R.drawable.white_xing);
			}
		} else
			ToastUtil.showNetworkError(this);

	}

	/**
	 * Gallery positions are zero-based and pages one-based. A position past the last page wraps:
	 * with PAGETOTAL 5, position 6 gives 7 % 5 = 2, so page 2, and position 9 gives 10 % 5 = 0, so
	 * page 5. With PAGETOTAL 0, PAGENOW is left unchanged.
	 */
	AdapterView.OnItemClickListener gallery_click = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// A single-page thread reloads page 1 and marks page PAGETOTAL, which is 1, as
			// selected.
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
				isloadmore = false;
				startloadmorepage = PAGENOW;
				getPostsDetailDate(true);
				galleryadapter.setSelected(PAGENOW);// 更新选择项
				// Restyles only the child views currently laid out, matching each by its text
				// against the page number; every child is cast to TextView.
				for (int i = 0; i < parent.getChildCount(); i++) {
					final TextView v = (TextView) parent.getChildAt(i);
					if (v.getText().toString()
							.equals(PAGENOW + "")) {
						v.setBackgroundResource(R.drawable.gallery_bg);
						v.setTextColor(0xff333333);
					} else {
						v.setBackgroundDrawable(null);
						v.setTextColor(0xfffffff0);
					}
				}
			}
			// Pulling stays off until the requested page's response turns it back on.
			pullview.setIspulldown(false);
			pullview.setIspullup(false);
		}
	};

	AbsListView.OnScrollListener scroll_lis = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Collapses the page gallery as soon as the user starts dragging the list.
			switch (scrollState) {
			// 开始触摸滚动时收起页码栏
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				if (gallery_lay.getVisibility() == View.VISIBLE) {
					gallery_lay.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Sends a signed GET for one page of PAGECOUNT posts, with a null pid sent as "". isfirst
	 * shows the full loading overlay; radio and gallery changes pass true, while the pull
	 * refreshes pass false.
	 */
	void getPostsDetailDate(boolean isfirst) {
		if (isfirst) {
			findViewById(R.id.loading_lay).setVisibility(View.VISIBLE);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("site", "tlq");
		params.put("t", String.valueOf((new Date()).getTime() / 1000));
		params.put("tid", tid);
		params.put("login_uid", uid);
		params.put("page", PAGENOW + "");
		params.put("perpage", PAGECOUNT + "");
		params.put("first", "1");
		params.put("pid", pid == null ? "" : pid);
		params.put("owner", owner);
		params.put("parsemessage", "2");
		params.put("source", "1");

		String url = SignUtil.buildSignedUrl(ApiUrls.POSTS_DETAIL, params);
		aq.ajax(url, String.class, this, "dataajaxcallback");
	}

	/**
	 * The refresh animations are finished and pulling is turned back on before json is examined,
	 * so the view recovers even after a failed request.
	 */
	public void dataajaxcallback(String url, String json, AjaxStatus status) {
		findViewById(R.id.loading_lay).setVisibility(View.GONE);

		pullview.onHeaderRefreshComplete();// 下拉刷新后，刷新动画恢复初始

		pullview.onFooterRefreshComplete();
		pullview.setIspulldown(true);
		pullview.setIspullup(true);
		pullview.setVisibility(View.VISIBLE);

		if (json != null) {
			if (ResponseChecker.check(SameCircleDetail.this, json, true)) {
				iv_is_favorit.setVisibility(View.VISIBLE);
				reply_img.setVisibility(View.VISIBLE);
				
				JsonParser<PostsDetaiBean> jsonParser = new JsonParser<PostsDetaiBean>(
						PostsDetaiBean.class);
				List<PostsDetaiBean> temp = jsonParser.parseList(json);
				if (temp.size() > 0) {
					// The Java literal "\\n" is a backslash followed by n, so the two-character
					// text sequence is removed rather than real newlines; img tags are then
					// stripped, e.g. "hi[img]a.jpg[/img]" becomes "hi".
					share_content = temp.get(0).getMessage().replace("\\n", "")
							.replaceAll("\\[img\\]([^\\[\\]]+?)\\[\\/img\\]", "");
					// A short page marks the end: 13 posts with PAGECOUNT 20 turns pull-up off.
					if (temp.size() < PAGECOUNT) {
						pullview.setIspullup(false);
					}
				} else {
					pullview.setIspullup(false);
				}

				is_favorit = JsonParser.parseFavorit(json);
				if (is_favorit.equals("1")) {
					iv_is_favorit.setBackgroundResource(R.drawable.yellow_xing);
				}

				link = JsonParser.parseString(json, "thread_url");
				source_site = JsonParser.parseString(json, "source_site");
				pviews = JsonParser.parseViews(json);
				preplies = JsonParser.parseReplies(json);

				if (title == null || "".equals(title)) {
					title = JsonParser.parseTitle(json);
					tv_title.setText(title);
				}
				if (source_site != null) {
					from_tx.setText("来自：" + source_site);
				}
				if (pviews != null) {
					tv_views.setText("浏览：" + pviews);
				}
				if (preplies != null) {
					tv_replies.setText("回复：" + preplies);
				}

				if (is_favorit.equals("1")) {
					iv_is_favorit.setBackgroundResource(R.drawable.yellow_xing);
				}
				// Runs only after a reset (PAGETOTAL 0), so the page count and gallery are rebuilt
				// once per reset rather than on every appended page.
				if (PAGETOTAL == 0) {
					PAGETOTAL = jsonParser.getPageTotal(json, PAGECOUNT);
					galleryadapter = new NumberAdapter(this, PAGETOTAL);
					gallery.setAdapter(galleryadapter);
					if (PAGETOTAL <= 2)
						gallery.setSelection(0, true);
					else

						gallery.setSelection(PAGETOTAL, true);
				}

				if (temp.size() > 0) {
					if (dateline == null || "".equals(dateline))
						dateline = temp.get(0).getDateline();
					if (author == null || "".equals(author))
						author = temp.get(0).getAuthor();
					if (authorid == null || "".equals(authorid))
						authorid = temp.get(0).getAuthorid();
					if (title == null || "".equals(title))
						title = temp.get(0).getSubject();
					// When appending, ListView position list.size() - temp.size() is, because the
					// header takes position 0, the last old row; with 20 old and 20 new posts,
					// position 20 is list item 19.
					if (isloadmore) {
						// 加载更多
						gallery.setSelection(PAGENOW - 1, true);
						galleryadapter.setSelected(PAGENOW);
						galleryadapter.notifyDataSetChanged();
						list.addAll(temp);
						adapter.notifyDataSetChanged();
						listview.setSelection(list.size() - temp.size());
					} else {
						// 加载新页
						list.clear();
						list.addAll(temp);
						// After a reply the gallery is rebuilt for the PAGETOTAL set in
						// onActivityResult; setSelection(list.size()) reaches the last post
						// because the header shifts positions by one.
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
						if (gallery_lay.getVisibility() == View.VISIBLE) {
							gallery_lay.setVisibility(View.GONE);
						}
					}
					// When opened from a reminder, jumps to post pid: the server's page number is
					// used, the local index of pid is preferred over the server's position, and +1
					// skips the header. Integer.parseInt throws if either field is not numeric.
					// The flags are cleared so this happens only once.
					if (isRemind.equals("yes")) {
						PAGENOW = Integer.parseInt(JsonParser.parseNumberField(json,
								"page"));
						postion = getPosition(list, pid);
						if (postion == -1)
							postion = Integer.parseInt(JsonParser.parseNumberField(
									json, "position"));
						gallery.setSelection(PAGENOW - 1, true);
						galleryadapter.setSelected(PAGENOW);
						galleryadapter.notifyDataSetChanged();
						listview.setSelection(postion + 1);
						postion = 0;
						isRemind = "no";
						pid = "";
					}
					// Publishes the page just displayed before PAGENOW moves on to the next page
					// to fetch.
					SameCircleAdapter.currentPage = PAGENOW;
					PAGENOW++;// 加1继续下次加载
				}
			} else {
				pullview.setIspullup(false);
			}

		} else {
			ToastUtil.showNetworkError(this);
		}
	}

	/**
	 * 返回list中pid与key相同的条目位置，找不到时返回-1
	 * 
	 * @param list
	 * @param key
	 * @return
	 */
	int getPosition(List<PostsDetaiBean> list, String key) {
		// Null entries are skipped and a null key never matches, so either case ends in -1.
		for (int w = 0; w < list.size(); w++) {
			PostsDetaiBean bean = list.get(w);
			if (bean != null) {
				if (key != null && key.equals(bean.getPid())) {
					return w;
				}
			}
		}
		return -1;
	}

	/**
	 * A reply result (RESULT_OK with isDone) shows any non-zero credit tip, resets paging and
	 * reloads. When a total is given, pageTotalOf is fed total + 1 to count the new reply, and the
	 * result is used as both page count and target page. resultCode 2 only refreshes uid and hash
	 * after a login.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (data != null && data.getBooleanExtra("isDone", false)) {
				String credit = data.getStringExtra("credit");
				if (credit != null && !"".equals(credit) && !"0".equals(credit)) {
					new SharePopupHelper(this).showTipDelayed(findViewById(R.id.titleLayout0), credit);
				}
				PAGETOTAL = 0;
				PAGENOW = 1;
				isloadmore = false;
				String total = data.getStringExtra("total");
				if (total != null) {
					PAGETOTAL = JsonParser.pageTotalOf(
							Integer.parseInt(total) + 1, PAGECOUNT);
					PAGENOW = PAGETOTAL;
					isReply = true;
				}
				getPostsDetailDate(true);
				// Passes the reply's success on to whichever activity opened this one.
				setResult(RESULT_OK);
			}
		}else if(resultCode==2){
			uid = PrefUtils.getUserString(this, "uid");
			hash = PrefUtils.getUserString(this, "hash");
		}
		// Forwards the result to the QQ share handler; a missing key_error_code extra also passes
		// this test, since "".equals(null) is false.
		if(resultCode==RESULT_OK && data != null && !"".equals(data.getStringExtra("key_error_code"))){
			ShareUtil.getHelper(this);
			QqShareManager.tencent.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Either button resets paging to page 1 and forces a gallery rebuild; only owner differs, "on"
	 * for all posts and "yes" for the author's posts.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.all_img:
			PAGENOW = 1;
			PAGETOTAL = 0;
			owner = "on";
			isloadmore = false;
			startloadmorepage = 0;
			getPostsDetailDate(true);
			break;

		case R.id.author_img:
			PAGENOW = 1;
			PAGETOTAL = 0;
			owner = "yes";
			isloadmore = false;
			startloadmorepage = 0;
			getPostsDetailDate(true);
			AnalyticsUtils.trackEvent(SameCircleDetail.this,
					"detail_authoronly");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.iv_is_favorit:
			// Preferences are reread because uid may have been empty at init and set by a later
			// login.
			if ("".equals(uid)) {
				uid = PrefUtils.getUserString(this, "uid");
				hash = PrefUtils.getUserString(this, "hash");
			}
			// 判断是否已经收藏，如果收藏，再次点击取消收藏
			if (uid.equals("")) {
				Intent login_intent = new Intent(this, Login.class);
				login_intent.putExtra("show_type", "8");
				AppManager.getInstance().startActivityForResult(SameCircleDetail.this,
						login_intent);
			} else {
				// is_favorit "1" means the thread is already favorited, so this tap cancels it;
				// any other value adds it.
				if (is_favorit != null && is_favorit.equals("1")) {
					AnalyticsUtils.trackEvent(SameCircleDetail.this,
							"detail_collection");
					no_Favorit();
				} else {
					AnalyticsUtils.trackEvent(SameCircleDetail.this,
							"detail_uncollection");
					is_Favorit();
				}
			}
			break;
		case R.id.page_img:
			if (gallery_lay.getVisibility() == View.VISIBLE)
				gallery_lay.setVisibility(View.GONE);
			else
				gallery_lay.setVisibility(View.VISIBLE);
			AnalyticsUtils.trackEvent(SameCircleDetail.this,
					"detail_pages");
			break;
		case R.id.reply_img:
			AnalyticsUtils.trackEvent(SameCircleDetail.this,
					"detail_reply");
			if ("".equals(uid)) {
				uid = PrefUtils.getUserString(this, "uid");
				hash = PrefUtils.getUserString(this, "hash");
			}
			if (uid.equals("")) {
				Intent login_intent = new Intent(this, Login.class);
				login_intent.putExtra("show_type", "2");
				AppManager.getInstance().startActivityForResult(SameCircleDetail.this,
						login_intent);
			} else if(closed != null && closed.equals("1")){
				ToastUtil.showToast(this, "该贴已关闭回复...");
			}else {
				Intent in = new Intent(SameCircleDetail.this,
						ReplyPosts.class);
				in.putExtra("fid", fid);
				in.putExtra("fname", fidName);
				in.putExtra("tid", tid);
				in.putExtra("site", "tlq");
				in.putExtra("authorid", authorid);
				AppManager.getInstance().startActivityForResult(SameCircleDetail.this, in);
			}
			break;

		case R.id.share_img:
			// The share popup opens only once a response has supplied thread_url; it is anchored
			// on bottomlay.
			if (link != null && !"".equals(link)) {
				AnalyticsUtils.trackEvent(SameCircleDetail.this,
						"detail_share");
				ShareUtil.showSharePopupFull(SameCircleDetail.this,
						bottomlay, title, share_content, link,"tlq");
			}
			AnalyticsUtils.trackEvent(SameCircleDetail.this,
					"detail_share");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.sameciclegood);

		AnalyticsUtils.trackEvent(SameCircleDetail.this,
				"detail_intodetail");
		init();
	}

	@Override
	protected void onDestroy() {
		// Recycles every bitmap still held by the adapter's soft-reference cache, then empties the
		// cache and sets it to null.
		if (adapter != null) {
			for (Map.Entry<String, SoftReference<Bitmap>> en : adapter.bitmapCache
					.entrySet()) {
				if (en.getValue() != null) {
					Bitmap temp = (Bitmap) en.getValue().get();
					if (temp != null)
						temp.recycle();
				}
			}
			adapter.bitmapCache.clear();
			adapter.bitmapCache = null;
			System.gc();
		}
		super.onDestroy();
	}

	@Override
	public void onFooterRefresh(PullToRefreshEveryView view) {
		isloadmore = true;
		if (startloadmorepage == 0)
			startloadmorepage = PAGENOW - 1;
		// 上拉时才执行

		getPostsDetailDate(false);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshEveryView view) {
		// 下拉刷新时才执行
		isloadmore = false;
		PAGENOW = 1;
		PAGETOTAL = 0;
		startloadmorepage = 0;
		getPostsDetailDate(false);
	}

}

/*
 * Runs a two-tab search screen, one tab for posts and one for users, and shows a cloud of recent
 * keywords whenever the search box is empty. A tap on a keyword or on the search button sets the
 * tab state and calls one of three query methods; each sends a signed AQuery request whose named
 * callback appends the page to its list, advances that tab's page counter and saves the keyword to
 * the tab's history in preferences. The field tag picks the tab, and circleContent and userContent
 * hold each tab's last query. The visibility of dialogbody is both the loading overlay and the
 * busy flag that blocks a second search. Follow and unfollow requests store the row index in
 * position, and their callbacks read it back.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.CirclePostAdapter;
import cn.albevex.gzcity.adapter.PostsAdapter;
import cn.albevex.gzcity.adapter.UserFollowListener;
import cn.albevex.gzcity.adapter.UserListAdapter;
import cn.albevex.gzcity.bean.CirclePostListBean;
import cn.albevex.gzcity.bean.PostsListBean;
import cn.albevex.gzcity.bean.SyngeneticLotListBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.CityUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.view.KeywordsFlow;
import cn.albevex.gzcity.view.RefleshListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Search extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener,
		android.widget.RadioGroup.OnCheckedChangeListener {
	/**
	 * Loading overlay. onClick treats it being visible as a request still in flight and refuses to
	 * start another search.
	 */
	LinearLayout dialogbody;
	AQuery aq;
	KeywordsFlow keywordsFlow;
	String uid, hash, username;
	LinearLayout keyword_lay;
	LoadDialog ld;
	RefleshListView posts_listview, user_listview;
	PostsAdapter adapter;
	CirclePostAdapter adapter2;
	UserListAdapter searchAdapter;
	List<PostsListBean> posts_list;
	List<CirclePostListBean> posts_list2;
	List<SyngeneticLotListBean> user_list;
	ImageView back_img, search_btn;
	EditText search_edit;
	/**
	 * x1 holds the x-coordinate from ACTION_DOWN and x2 the one from ACTION_UP, which onTouch
	 * compares to detect a horizontal swipe.
	 */
	float x1;
	float x2;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A swipe of more than PULLRANGE pixels reshuffles the cloud. For example, down at 100 and
		// up at 150 gives 50, which scrolls in direction 2, while up at 95 gives -5, which does
		// nothing. Returning true consumes every touch on the cloud.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			x2 = event.getX();
			// 从左往右
			if (x2 - x1 > PULLRANGE) {
				keywordsFlow.clear();
				feedKeywordsFlow(keywordsFlow, keywords);
				keywordsFlow.scroll(2);
			}
			// 从右往左
			else if (x2 - x1 < -PULLRANGE) {
				keywordsFlow.clear();
				feedKeywordsFlow(keywordsFlow, keywords);
				keywordsFlow.scroll(1);
			}
			break;
		}
		return true;
	}

	/**
	 * Fills the cloud with min(arr.length, 7) distinct keywords picked at random. A null array
	 * adds nothing, and an empty array sets displayCount to 0 and adds nothing. displayCount is
	 * static, so the value is shared by every KeywordsFlow.
	 */
	static void feedKeywordsFlow(KeywordsFlow keywordsFlow, String[] arr) {
		if (arr != null) {
			Random random = new Random();
			boolean[] hit = new boolean[arr.length];

			if (arr.length <= 7) {
				KeywordsFlow.displayCount = arr.length;
			} else {
				KeywordsFlow.displayCount = 7;
			}

			for (int i = 0; i < KeywordsFlow.displayCount; i++) {

				// With 8 keywords, 7 are shown. Each later pick may redraw a few times before it
				// lands on an index not yet marked in hit.
				int index = 0, i1;
				// 随机取一个尚未使用的关键词
				do {
					i1 = random.nextInt(arr.length);
					if (!hit[i1]) {
						hit[i1] = true;
						index = i1;
						break;
					}
				} while (true);

				String tmp = arr[index];
				keywordsFlow.addKeyword(tmp);
			}
		}
	}

	/**
	 * 0 means the posts tab and 1 means the users tab. It decides which query onClick starts and
	 * which history list the text watcher reloads.
	 */
	int tag = 0;
	/**
	 * Row index of the follow or unfollow in progress. The adapter listener sets it, and
	 * addAttention or cancleAttention uses it to update that row.
	 */
	int position = -1;
	RadioGroup group_rad;
	RadioButton author_search_img, circle_search_img;
	/**
	 * Next page for post search. It starts at 1, is reset to 1 for a new keyword and goes up by
	 * one only after a page with results.
	 */
	int PAGENOW = 1;
	/**
	 * Page size used for both post and user searches.
	 */
	int PAGECOUNT = 20;
	String[] keywords = null;
	/**
	 * Last query sent on each tab, written by the query methods. Switching tabs puts it back in
	 * the search box. Clearing the box resets the current tab's value to empty.
	 */
	String circleContent = "", userContent = "";

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		// Switching tabs restores that tab's last query into the box and shows either its result
		// list or the keyword cloud.
		switch (id) {
		case R.id.circle_search:
			tag = 0;
			AnalyticsUtils.trackEvent(this, "search_labletopic");
			initKeyContent("searchCirclekey", posts_listview, circleContent);

			break;
		case R.id.author_search:
			AnalyticsUtils.trackEvent(this, "search_searchuser");
			tag = 1;
			initKeyContent("searchUserkey", user_listview, userContent);
			break;

		default:
			break;
		}
	}

	private void initKeyContent(String key, View listView, String content) {
		search_edit.setText(content);
		if (content != null && content.length() > 0)
			search_edit.setSelection(content.length());
		setViewVisibility(listView, content);
	}

	/**
	 * Hides both result lists first. It then shows only the given list when s has text, or the
	 * keyword cloud when s is null or empty.
	 */
	private void setViewVisibility(View visible, String s) {
		posts_listview.setVisibility(View.GONE);
		user_listview.setVisibility(View.GONE);
		if (s != null && !"".equals(s)) {
			visible.setVisibility(View.VISIBLE);
			keyword_lay.setVisibility(View.GONE);
		} else {
			visible.setVisibility(View.GONE);
			keyword_lay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Default keywords. They are seeded into both history lists when no circle history exists yet,
	 * and they fill the cloud when a history lookup returns null.
	 */
	String[] keyWordInit = new String[] { "奶粉", "护肤品", "待产包",
			"代购", "公婆", "月子", "幼儿园", "蛋糕" };

	/**
	 * Minimum horizontal distance, in touch pixels, for onTouch to count a swipe.
	 */
	private final static int PULLRANGE = 10;

	/**
	 * Reads the saved credentials, builds the three adapters and wires every listener. It must run
	 * after setContentView, because it looks up views by id.
	 */
	void init() {
		uid = PrefUtils.getUserString(this, "uid");
		hash = PrefUtils.getUserString(this, "hash");
		username = PrefUtils.getUserString(this, "username");
		dialogbody = (LinearLayout) findViewById(R.id.body);
		dialogbody.setVisibility(View.GONE);
		ld = new LoadDialog(this);
		///// 获取搜索关键词
		keywords = PrefUtils.getListExcept(this, null, "searchCirclekey");
		if (null == keywords) {
			for (String keyword : keyWordInit) {
				PrefUtils.pushToList(this, keyword, "searchCirclekey");
				PrefUtils.pushToList(this, keyword, "searchUserkey");
			}
		}
		aq = new AQuery(this);
		posts_list = new ArrayList<PostsListBean>();
		posts_list2 = new ArrayList<CirclePostListBean>();
		user_list = new ArrayList<SyngeneticLotListBean>();
		back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
	
		// When fid is supplied, it limits post search to that forum. The query methods send an
		// empty string when it is null.
		srchfid = getIntent().getStringExtra("fid");
		fidName = getIntent().getStringExtra("fidName");
		// The site comes from the intent when present, otherwise from the application city code.
		// It picks the adapter, the endpoint and the extras sent to detail screens.
		site = getIntent().getStringExtra("site") == null ? MMApplication.cityCode
				: getIntent().getStringExtra("site");
		////// 帖子列表设置
		adapter = new PostsAdapter(this, this, posts_list);
		adapter2 = new CirclePostAdapter(this, this, posts_list2);
		///// 用户列表
		searchAdapter = new UserListAdapter(this, this, user_list,
				new UserFollowListener() {
					@Override
					public void add(int position) {
						Search.this.position = position;
						addAttion(user_list.get(Search.this.position));
					}

					@Override
					public void cancle(int position) {
						Search.this.position = position;
						cancleAttion(user_list.get(Search.this.position));
					}
				});

		user_listview = (RefleshListView) findViewById(R.id.search_user_link);
		posts_listview = (RefleshListView) findViewById(R.id.search_content_link);
		// The "mmq" site lists CirclePostListBean rows through adapter2. Any other site lists
		// PostsListBean rows through adapter, and load-more below makes the same choice.
		if ("mmq".equals(site)) {
			posts_listview.setAdapter(adapter2);
			posts_listview.setOnItemClickListener(mmqOnListener);
		} else {
			posts_listview.setAdapter(adapter);
			posts_listview.setOnItemClickListener(sameOnListener);
		}
		// Load-more asks for the next USERPAGENOW page of the last user query, without the
		// blocking overlay.
		user_listview.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				userQuery(userContent, false);
			}
		});
		user_listview.setAdapter(searchAdapter);
		user_listview.setOnItemClickListener(userOnListener);
		// Load-more repeats the last post query for the next PAGENOW page, using the same site
		// branch as the adapter choice.
		posts_listview.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if ("mmq".equals(site)) {
					mmqPostsQuery(circleContent, false);
				} else {
					postsQuery(circleContent, false);
				}
			}
		});
		keyword_lay = (LinearLayout) findViewById(R.id.keyword_lay);
		keywordsFlow = (KeywordsFlow) findViewById(R.id.keywordsFlow);
		keywordsFlow.setOnTouchListener(this);
		// Keyword taps arrive in onClick as TextView clicks.
		keywordsFlow.setOnItemClickListener(this);
		keywordsFlow.setDuration(800l);
		search_edit = (EditText) findViewById(R.id.search_key);
		search_edit.addTextChangedListener(tw);
		group_rad = (RadioGroup) findViewById(R.id.tab_rad);
		group_rad.setOnCheckedChangeListener(this);
		author_search_img = (RadioButton) findViewById(R.id.author_search);
		circle_search_img = (RadioButton) findViewById(R.id.circle_search);
		// Checking the circle tab fires onCheckedChanged, which uses search_edit, both list views
		// and keyword_lay. That is why this call comes after all of them are assigned.
		circle_search_img.setChecked(true);
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
	}

	String keyword, site;
	String srchfid;
	String fid = "";
	String fidName = "";
	int USERPAGENOW = 1;
	AdapterView.OnItemClickListener mmqOnListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list's positions are offset by one from the data list, so view position 1 maps
			// to posts_list2 index 0.
			CirclePostListBean bean = posts_list2.get(position - 1);
			Intent toPostDetail;
			// A bean whose siteflag is null or "mmq" opens CirclePostDetail with fid. Any other
			// bean opens PostsDetail with sfid, and its own siteflag is passed as the site.
			if (bean.getSiteflag() == null || "mmq".equals(bean.getSiteflag())) {
				toPostDetail = new Intent(Search.this, CirclePostDetail.class);
				toPostDetail.putExtra("fid", bean.getFid());
			} else {
				toPostDetail = new Intent(Search.this, PostsDetail.class);
				toPostDetail.putExtra("fid", bean.getSfid());
			}
			toPostDetail.putExtra("fname", fidName);
			toPostDetail.putExtra("tid", bean.getTid());
			toPostDetail.putExtra("title", bean.getSubject());
			toPostDetail.putExtra("views", bean.getViews());
			toPostDetail.putExtra("replies", bean.getReplies());
			toPostDetail.putExtra("authorid", bean.getAuthorid());
			toPostDetail.putExtra("author", bean.getAuthor());
			toPostDetail.putExtra("dateline", bean.getDateline());
			toPostDetail.putExtra("site", bean.getSiteflag());
			AnalyticsUtils.trackEvent(Search.this, "search_topicdetail");
			AppManager.getInstance().startActivity(Search.this, toPostDetail);
		}
	};
	AdapterView.OnItemClickListener sameOnListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Same one-position offset as the circle list. Unlike the circle list, the site extra
			// here is this activity's site, not a per-bean value.
			PostsListBean bean = posts_list.get(position - 1);
			Intent toPostDetail = new Intent(Search.this, PostsDetail.class);
			toPostDetail.putExtra("fid", bean.getFid());
			toPostDetail.putExtra("fname", fidName);
			toPostDetail.putExtra("tid", bean.getTid());
			toPostDetail.putExtra("authorid", bean.getAuthorid());
			toPostDetail.putExtra("author", bean.getAuthor());
			toPostDetail.putExtra("title", bean.getSubject());
			toPostDetail.putExtra("views", bean.getViews());
			toPostDetail.putExtra("replies", bean.getReplies());
			toPostDetail.putExtra("dateline", bean.getDateline());
			toPostDetail.putExtra("site", site);
			AnalyticsUtils.trackEvent(Search.this, "search_topicdetail");
			AppManager.getInstance().startActivity(Search.this, toPostDetail);
		}
	};
	AdapterView.OnItemClickListener userOnListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opens the user's profile with uid and username, through plain startActivity rather
			// than AppManager.
			SyngeneticLotListBean bean = user_list.get(position - 1);
			Intent intent = new Intent(Search.this, UserInfo.class);
			intent.putExtra("onesuid", bean.getUid());
			intent.putExtra("onesname", bean.getUsername());
			AnalyticsUtils.trackEvent(Search.this, "search_userdetail");
			startActivity(intent);

		}
	};

	@Override
	public void onClick(View view) {
		// The search and back buttons are ImageViews, so a TextView here means a tapped keyword
		// from the cloud. A keyword tap always starts from page 1 with cleared lists.
		if (view instanceof TextView) {
			AnalyticsUtils.trackEvent(this, "search_recentwords");
			keyword = ((TextView) view).getText().toString().trim();
			search_edit.setText(keyword);
			search_edit.setSelection(keyword.length());
			if (tag == 0) {
				PAGENOW = 1;
				posts_list.clear();
				posts_list2.clear();
				adapter.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
				if ("mmq".equals(site)) {
					mmqPostsQuery(keyword, true);
				} else {
					postsQuery(keyword, true);
				}
			} else if (tag == 1) {
				USERPAGENOW = 1;
				user_list.clear();
				searchAdapter.notifyDataSetChanged();
				userQuery(keyword, true);
			}
		} else if (view == search_btn) {
			// Hides the soft keyboard before searching, when a view has focus.
			if (getCurrentFocus() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// While the overlay is showing, a search is still in progress, so a toast is shown
			// instead of sending a second request.
			if(dialogbody.getVisibility() == View.VISIBLE){
				ToastUtil.show(Search.this, "休息下吧~");
			} else {
			keyword = search_edit.getText().toString().trim();

				if (keyword.length() < 1) {
					ToastUtil.show(Search.this, "请输入关键字");
				} else {
					// 搜索词语与上次不同时清空列表
					if (tag == 0) {
						// The post lists are kept when the same keyword is searched again. PAGENOW
						// was already advanced by the previous successful page, so a repeat search
						// fetches the next page and appends it. The users tab always restarts from
						// page 1.
						if (!keyword.equals(circleContent)) {
							PAGENOW = 1;
							posts_list.clear();
							posts_list2.clear();
						}
						if ("mmq".equals(site)) {
							adapter2.notifyDataSetChanged();
							mmqPostsQuery(keyword, true);
						} else {
							adapter.notifyDataSetChanged();
							postsQuery(keyword, true);
						}
					} else if (tag == 1) {
						USERPAGENOW = 1;
						user_list.clear();
						searchAdapter.notifyDataSetChanged();
						userQuery(keyword, true);
					}
				}
			}
		} else if (view == back_img) {
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		AnalyticsUtils.trackEvent(this, "search_searchtopic");
		init();
	}

	TextWatcher tw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only an empty box acts. It clears the current tab's remembered query, hides that
			// tab's list and the overlay, reloads that tab's keyword history and redraws the
			// cloud.
			if (s.length() == 0) {
				// 输入框清空后重新显示关键词
				keyword_lay.setVisibility(View.VISIBLE);
				dialogbody.setVisibility(View.GONE);
				if (tag == 0) {
					circleContent = "";
					posts_listview.setVisibility(View.GONE);
					keywords = PrefUtils.getListExcept(Search.this, null,
							"searchCirclekey");
				} else {
					userContent = "";
					user_listview.setVisibility(View.GONE);
					keywords = PrefUtils.getListExcept(Search.this, null,
							"searchUserkey");
				}
				if (null == keywords) {
					keywords = keyWordInit;
				}
				keywordsFlow.clear();
				feedKeywordsFlow(keywordsFlow, keywords);
				keywordsFlow.scroll(2);
			}
		}
	};

	/**
	 * Circle search. shouldDialog is true for a new search, which shows the blocking overlay, and
	 * false for load-more. The query is remembered as circleContent for tab switches and paging.
	 */
	public void mmqPostsQuery(String str, boolean shouldDialog) {
		if (shouldDialog)
			dialogbody.setVisibility(View.VISIBLE);
		else
			dialogbody.setVisibility(View.GONE);
		circleContent = str;
		keyword_lay.setVisibility(View.GONE);
		posts_listview.setVisibility(View.VISIBLE);
		user_listview.setVisibility(View.GONE);
		// mm圈
		String url = "http://mapi.example/cityquan/v1_0_0/api/circle/mmq_search_thread_list.php";
		Map<String, String> params = new HashMap<String, String>();
		params.put("site", site);
		params.put("fid", srchfid == null ? "" : srchfid);
		params.put("type", "all");
		// uid is only sent when it is non-empty.
		if (!"".equals(uid)) {
			params.put("uid", uid);
		}
		params.put("page", PAGENOW + "");
		params.put("perpage", PAGECOUNT + "");
		// Timestamp in whole seconds. For example, 5,999 ms becomes 5.
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("keywords", str);
		params.put("source", "1");
		// The token is computed after every other parameter is put, so the signature covers all of
		// them. A parameter added after this line would not be included.
		params.put("token", SignUtil.sign(params));

		aq.ajax(url, params, String.class, this, "mmPostsqueryCall");
	}

	/* 帖子搜索 */
	public void postsQuery(String str, boolean shouldDialog) {
		if (shouldDialog)
			dialogbody.setVisibility(View.VISIBLE);
		else
			dialogbody.setVisibility(View.GONE);
		circleContent = str;
		keyword_lay.setVisibility(View.GONE);
		posts_listview.setVisibility(View.VISIBLE);
		user_listview.setVisibility(View.GONE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("site", site);
		params.put("userpic", "1");
		params.put("srchfid", srchfid == null ? "" : srchfid);
		params.put("source", "1");
		params.put("page", PAGENOW + "");
		params.put("perpage", PAGECOUNT + "");
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("srchtxt", str);
		params.put("source", "1");
		params.put("token", SignUtil.sign(params));
		aq.ajax(
				CityUtil.isHighlightCity(site) ? "http://mapi-city.example/cityquan/v1_0_0/api/circle/thread_search.php"
						: "http://mapi.example/cityquan/v1_0_0/api/circle/thread_search.php",
				params, String.class, this, "postsqueryCall");
	}

	// 圈子帖子搜索返回
	public void mmPostsqueryCall(String url, String json, AjaxStatus status) {
		dialogbody.setVisibility(View.GONE);
		posts_listview.onLoadMoreComplete();
		// Saves the keyword field, meaning the last tapped or typed word, to the circle history,
		// then reloads the history so the cloud can show it.
		PrefUtils.pushToList(Search.this, keyword, "searchCirclekey");
		keywords = PrefUtils.getListExcept(Search.this, null, "searchCirclekey");
			// A null body or the literal text "null" counts as a failed search.
			if (json != null && !"null".equals(json)) {
				if (ResponseChecker.check(Search.this, json, true)) {
					AnalyticsUtils.trackEvent(this, "search_searchtopicok");
					List<CirclePostListBean> beans = new JsonParser<CirclePostListBean>(
							CirclePostListBean.class).parse(json);
					// A non-empty page is appended and advances PAGENOW. An empty page turns
					// load-more off, and the toast depends on whether anything was found earlier.
					if (beans.size() != 0) {
						posts_list2.addAll(beans);
						adapter2.notifyDataSetChanged();
						PAGENOW++;
						posts_listview.setLoadMoreable(true);
					} else {
						if (posts_list2.size() == 0) {
							ToastUtil.show(Search.this, "暂无数据");
						} else {
							ToastUtil.show(Search.this, "没有更多页数");
						}
						posts_listview.setLoadMoreable(false);
					}
				} else {
					ToastUtil.show(Search.this, "搜索失败");
				}
			} else {
				ToastUtil.show(Search.this, "搜索失败");
			}

	}

	// 帖子搜索返回
	public void postsqueryCall(String url, String json, AjaxStatus status) {
		dialogbody.setVisibility(View.GONE);
		posts_listview.onLoadMoreComplete();
		PrefUtils.pushToList(Search.this, keyword, "searchCirclekey");
		keywords = PrefUtils.getListExcept(Search.this, null, "searchCirclekey");
			if (json != null && !"null".equals(json)) {
				if (ResponseChecker.check(Search.this, json, true)) {
					AnalyticsUtils.trackEvent(this, "search_searchtopicok");
					List<PostsListBean> beans = new JsonParser<PostsListBean>(
							PostsListBean.class).parse(json);
					if (beans.size() != 0) {
						posts_list.addAll(beans);
						adapter.notifyDataSetChanged();
						PAGENOW++;
						posts_listview.setLoadMoreable(true);
					} else {
						if (posts_list.size() == 0) {
							ToastUtil.show(Search.this, "暂无数据");
						} else {
							ToastUtil.show(Search.this, "没有更多页数");
						}
						posts_listview.setLoadMoreable(false);
					}
				} else {
					ToastUtil.show(Search.this, "搜索失败");
				}
			} else {
				ToastUtil.show(Search.this, "搜索失败");
			}
		

	}

	// 用户搜索
	public void userQuery(String str, boolean shouldDialog) {
		if (shouldDialog)
			dialogbody.setVisibility(View.VISIBLE);
		else
			dialogbody.setVisibility(View.GONE);
		userContent = str;
		keyword_lay.setVisibility(View.GONE);
		posts_listview.setVisibility(View.GONE);
		user_listview.setVisibility(View.VISIBLE);
		String url = "http://users.example/api/app/api/user_search.php";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("username", str);
		params.put("appkey", "YOUR_APPKEY");
		params.put("is_attention", "1");
		params.put("page", USERPAGENOW + "");
		params.put("perpage", PAGECOUNT + "");
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("source", "1");
		params.put("token", SignUtil.signObjects(params));
		aq.ajax(url, params, String.class, this, "userqueryCall");
	}

	// 添加关注返回
	public void addAttention(String url, String json, AjaxStatus status) {
		if (ld.isShowing())
			ld.dismiss();
		if (json != null) {
			if (ResponseChecker.check(Search.this, json, true)) {
				SyngeneticLotListBean temp = user_list.get(position);
				temp.setIs_attention("1");
				user_list.remove(position);
				user_list.add(position, temp);
				searchAdapter.notifyDataSetChanged();
			}
		} else {
			ToastUtil.showError(Search.this);
		}
	}

	// 取消关注返回
	public void cancleAttention(String url, String json, AjaxStatus status) {
		if (ld.isShowing())
			ld.dismiss();
		if (json != null) {
			if (ResponseChecker.check(Search.this, json, true)) {
				SyngeneticLotListBean temp = user_list.get(position);
				temp.setIs_attention("0");
				user_list.remove(position);
				user_list.add(position, temp);
				searchAdapter.notifyDataSetChanged();
			}
		} else {
			ToastUtil.showError(Search.this);
		}
	}

	// 用户搜索返回
	public void userqueryCall(String url, String json, AjaxStatus status) {
		dialogbody.setVisibility(View.GONE);
		user_listview.onLoadMoreComplete();
		PrefUtils.pushToList(Search.this, keyword, "searchUserkey");
		keywords = PrefUtils.getListExcept(Search.this, null, "searchUserkey");

		if (json != null && !"null".equals(json)) {
			if (ResponseChecker.check(Search.this, json, true)) {
				AnalyticsUtils.trackEvent(this, "search_searchuserok");
				List<SyngeneticLotListBean> beans = new JsonParser<SyngeneticLotListBean>(
						SyngeneticLotListBean.class).parse(json);
				if (beans.size() != 0) {
					user_list.addAll(beans);
					searchAdapter.notifyDataSetChanged();
					USERPAGENOW++;
					user_listview.setLoadMoreable(true);
				} else {
					if (user_list.size() == 0) {
						ToastUtil.show(Search.this, "没有该用户");
					} else {
						ToastUtil.show(Search.this, "没有更多页数");
					}
					user_listview.setLoadMoreable(false);
				}
			}
		} else {
			ToastUtil.show(Search.this, "搜索失败");
		}
	}

	/**
	 * Shows the progress dialog, which the callback dismisses. It sends the caller's credentials
	 * and name only when uid is non-empty. The reply goes to addAttention.
	 */
	void addAttion(SyngeneticLotListBean users_list) {
		ld.show();
		ld.setMessage("关注中...");
		String addAttentionUrl = "http://mapi.example/cityquan/v1_0_0/api/circle/mmq_attention_add.php";
		Map<String, String> addAttentionParams = new HashMap<String, String>();
		if (!"".equals(uid)) {
			addAttentionParams.put("uid", uid);
			addAttentionParams.put("hash", hash);
			addAttentionParams.put("my_name", username);
		}
		addAttentionParams.put("friend_id", users_list.getUid());
		addAttentionParams.put("friend_name", users_list.getUsername());
		addAttentionParams.put("t",
				String.valueOf(new Date().getTime() / 1000));
		addAttentionParams.put("source", "1");
		addAttentionParams.put("token", SignUtil.sign(addAttentionParams));
		aq.ajax(addAttentionUrl, addAttentionParams, String.class, this,
				"addAttention");
	}

	/**
	 * Like addAttion, but it sends no names and the reply goes to cancleAttention.
	 */
	void cancleAttion(SyngeneticLotListBean users_list) {
		ld.show();
		ld.setMessage("取消中...");
		String cancelAttentionUrl = "http://mapi.example/cityquan/v1_0_0/api/circle/mmq_attention_cancel.php";
		Map<String, String> cancelAttentionParams = new HashMap<String, String>();
		if (!"".equals(uid)) {
			cancelAttentionParams.put("uid", uid);
			cancelAttentionParams.put("hash", hash);
		}
		cancelAttentionParams.put("friend_id", users_list.getUid());
		cancelAttentionParams.put("t",
				String.valueOf(new Date().getTime() / 1000));
		cancelAttentionParams.put("source", "1");
		cancelAttentionParams.put("token", SignUtil.sign(cancelAttentionParams));
		aq.ajax(cancelAttentionUrl, cancelAttentionParams, String.class, this,
				"cancleAttention");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 2 reloads uid, hash and username from preferences, so later requests
		// carry the updated values.
		if (resultCode == 2) {
			uid = PrefUtils.getUserString(this, "uid");
			hash = PrefUtils.getUserString(this, "hash");
			username = PrefUtils.getUserString(this, "username");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

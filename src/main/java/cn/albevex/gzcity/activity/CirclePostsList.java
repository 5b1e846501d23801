/*
 * Shows one circle's post list, paged from a signed HTTP API and cached per circle id through
 * CirclePostDao. On creation the cached rows for fid are loaded in the background and shown, and
 * then page one is requested from the server. getPostsData builds each request from the shared
 * filter fields (type, top, digest), the PAGENOW page counter and the dateline cursor. The reply
 * reaches dataajaxcallback, which uses tag to either replace the list and rewrite the cache (2) or
 * append to it (1). Join and leave requests update isMyGroup and btn_add, and set isChange so that
 * back navigation reports RESULT_OK.
 */
package cn.albevex.gzcity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.CirclePostAdapter;
import cn.albevex.gzcity.bean.CirclePostListBean;
import cn.albevex.gzcity.bean.CricleBean;
import cn.albevex.gzcity.database.CirclePostDao;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.DateUtil;
import cn.albevex.gzcity.util.ErrorMessageUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.ResultCallback;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.view.HiddenListener;
import cn.albevex.gzcity.view.LoadMoreListener;
import cn.albevex.gzcity.view.OnRefreshListener;
import cn.albevex.gzcity.view.RefleshListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CirclePostsList extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Cache of post lists, keyed by the string from getDBURL, which is fid.
	 */
	CirclePostDao ds;

	/**
	 * PAGECOUNT is sent as perpage. PAGENOW is the next page to ask for: it is reset to 1 before
	 * each replacing load and incremented after every non-empty page.
	 */
	public int PAGECOUNT = 20;
	public int PAGENOW = 1;

	TextView btn_postsrecommend, btn_postscream, btn_newreply, btn_newwrite,
			btn_top, btn_add;
	LinearLayout btn_cirleselect;
	RefleshListView listView;
	LinearLayout dialogbody;

	ImageView iv_back, iv_write, iv_poptop;
	LinearLayout ll_pop, ll_popcontent;

	List<CirclePostListBean> list;
	CirclePostAdapter adapter;

	String uid;
	Intent it;
	AQuery aq;
	LoadDialog ld;

	/**
	 * type "1" sorts by latest reply and "2" by latest post; it also picks which field feeds the
	 * dateline cursor. top and digest are "0"/"1" flags that the filter buttons never set to "1"
	 * together.
	 */
	String type = "1";
	String top = "0";
	String digest = "0";

	String fid = "";
	String fidName = "";
	/**
	 * "1" means the circle is joined; this decides both btn_add's look and whether clicking it
	 * joins or leaves.
	 */
	String isMyGroup;

	/**
	 * 2 means the next response replaces the list and the cache, 1 means it is appended; callers
	 * set it before each getPostsData.
	 */
	int tag = 1;
	String site;
	/**
	 * Set after a join or leave succeeds; onBackPressed then returns RESULT_OK with isDone.
	 */
	boolean isChange = false;

	private View errorView;
	ErrorMessageUtil erroeMessageUtil;

	CricleBean criclebean;

	/**
	 * Footer row inflated in init and added to the list; clicking it opens an age-based circle
	 * chosen from stored baby data.
	 */
	View go;
	ImageView avatar_img;
	TextView tv_content;
	String bb_type = "";
	String daystr = "";

	/**
	 * Paging cursor: the last loaded post's lastpost (type "1") or dateline (type "2"), sent only
	 * when PAGENOW > 1.
	 */
	String dateline = "";
	String imgUrl;

	/**
	 * Runs before every request so a previous error view never stays on top of the list; the
	 * loading frame appears only when the caller asks for it.
	 */
	private void SetDialogVisibity(boolean isShowdialog) {
		listView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		if (isShowdialog) {
			dialogbody.setVisibility(View.VISIBLE);
		} else {
			dialogbody.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 100 with RESULT_OK reloads from page one in replace mode and shows the refresh
		// header; result code 2 only re-reads uid from preferences.
		if (resultCode == RESULT_OK && requestCode == 100) {
			PAGENOW = 1;
			tag = 2;
			listView.setRefleshHeadVisibility();
			getPostsData(false);
		} else if (resultCode == 2) {
			uid = PrefUtils.getUserString(CirclePostsList.this, "uid");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Example: bb_type "3" gives DateUtil.getCircleYear(daystr) followed by 宝宝圈. Any bb_type other
	 * than "2" or "3" yields "".
	 */
	public String getcirclestr() {
		String circlestr = "";
		if (bb_type.equals("2")) {
			circlestr = String.valueOf(DateUtil.getCircleYear(daystr)) + "准妈圈";
		} else if (bb_type.equals("3")) {
			circlestr = String.valueOf(DateUtil.getCircleYear(daystr)) + "宝宝圈";
		}
		return circlestr;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poststablist);

		AnalyticsUtils.trackEvent(this, "list_intolist");

		init();
	}

	/**
	 * Order matters here: btn_add must be found before isAddOrDelete, and errorView before any
	 * getPostsData, because SetDialogVisibity touches it. The first fetch runs only after the
	 * cache task finishes, by which point init has already returned.
	 */
	void init() {
		ds = new CirclePostDao(this);
		uid = PrefUtils.getUserString(this, "uid");
		ld = new LoadDialog(this);
		aq = new AQuery(this);
		go = LayoutInflater.from(this).inflate(R.layout.pregnantlist_foot, null);
		avatar_img = (ImageView) go.findViewById(R.id.avatar_img);
		tv_content = (TextView) go.findViewById(R.id.tv_content);

		go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty uid means no logged-in user, so baby type and birthday come from the
				// Sputil store instead of the user store.
				if ("".equals(uid)) {
					bb_type = PrefUtils.getSputilString(CirclePostsList.this,
							"bb_type");
					daystr = PrefUtils.getSputilString(CirclePostsList.this,
							"bb_birthday");
				} else {
					bb_type = PrefUtils.getUserString(CirclePostsList.this,
							"bb_type");
					daystr = PrefUtils.getUserString(CirclePostsList.this,
							"bb_birthday");
				}

				// These types have no single age circle, so the full circle list opens with
				// request code 1.
				if (bb_type.equals("") || bb_type.equals("0")
						|| bb_type.equals("1") || bb_type.equals("4")) {
					startActivityForResult(new Intent(CirclePostsList.this,
							AllSameAgeCircleList.class), 1);
					overridePendingTransition(R.anim.anim_left_in,R.anim.anim_right_out);
				} else {
					// The first four characters of daystr are read as a year. For "2009-05-01",
					// 2009 < 2011, so daystr becomes "2009", and since 2009 > 2005 SameCirclePosts
					// opens with fname "2009". A year of 2004 opens the full list instead, and
					// 2012 passes the whole daystr as fname.
					if (daystr != null) {
						String year = daystr.substring(0, 4);
						int iYear = Integer.valueOf(year);
						if (iYear < 2011) {
							daystr = year;
							if (Integer.valueOf(year) > 2005) {
								Intent it = new Intent(CirclePostsList.this,
										SameCirclePosts.class);
								it.putExtra("fname", daystr);
								it.putExtra("sametitle", getcirclestr());
								AppManager.getInstance().startActivity(CirclePostsList.this, it);
							} else {
								startActivityForResult(new Intent(
										CirclePostsList.this,
										AllSameAgeCircleList.class), 1);
								overridePendingTransition(R.anim.anim_left_in,
										R.anim.anim_right_out);
							}

						} else {
							Intent it = new Intent(CirclePostsList.this,
									SameCirclePosts.class);
							it.putExtra("fname", daystr);
							it.putExtra("sametitle", getcirclestr());
							AppManager.getInstance().startActivity(CirclePostsList.this, it);
						}
					}
				}
			}
		});

		// The optional circle bean supplies id, name, icon and membership.
		criclebean = (CricleBean) getIntent().getSerializableExtra("criclebean");
		if (criclebean != null) {
			fid = criclebean.getFid();
			fidName = criclebean.getName();
			imgUrl = criclebean.getIcon();
			TextView ttitle = (TextView) findViewById(R.id.ttitle);
			ttitle.setText(fidName);
			isMyGroup = criclebean.getIsmygroup();
		}
		
		// fid and fidName extras, when present, override the values taken from the bean.
		Intent intent = getIntent();
		if (intent != null) {
			boolean isHaveFid = intent.hasExtra("fid");
			boolean isHaveFidName = intent.hasExtra("fidName");
			if (isHaveFid) {
				fid = getIntent().getStringExtra("fid");
			}
			if (isHaveFidName) {
				fidName = getIntent().getStringExtra("fidName");
			}

			if (fidName != null) {
				TextView ttitle = (TextView) findViewById(R.id.ttitle);
				ttitle.setText(fidName);

				// Only these two named circles keep the footer, each with its own avatar and text;
				// every other name hides it.
				if (fidName.equals("怀孕妈妈圈")) {
					avatar_img.setBackgroundResource(R.drawable.pregnant_avatar);
					tv_content
							.setText("快与预产期相同的妈妈们一起交流");
				} else if (fidName.equals("婴幼育儿圈")) {
					avatar_img.setBackgroundResource(R.drawable.yeonju_avatar);
					tv_content.setText("快与宝宝同月的妈妈们一起交流");
				} else {
					go.setVisibility(View.GONE);
				}
			}
		}

		AnalyticsUtils.trackEventWithLabel(this, "quan_intoquan", fidName);

		// Forwarded unchanged to Search by the circle-select button.
		site = getIntent().getStringExtra("site");

		btn_add = (TextView) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);

		btn_postsrecommend = (TextView) findViewById(R.id.btn_postsrecommend);
		btn_postsrecommend.setOnClickListener(this);

		btn_postscream = (TextView) findViewById(R.id.btn_postscream);
		btn_postscream.setOnClickListener(this);

		btn_newreply = (TextView) findViewById(R.id.btn_newreply);
		btn_newreply.setOnClickListener(this);

		btn_newwrite = (TextView) findViewById(R.id.btn_newwrite);
		btn_newwrite.setOnClickListener(this);

		btn_top = (TextView) findViewById(R.id.btn_top);
		btn_top.setOnClickListener(this);

		btn_cirleselect = (LinearLayout) findViewById(R.id.btn_cirleselect);
		btn_cirleselect.setOnClickListener(this);

		listView = (RefleshListView) findViewById(R.id.lv_pullrefresh);

		// Pull-to-refresh replaces the list starting from page one.
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				tag = 2;
				PAGENOW = 1;
				getPostsData(false);
			}
		});

		// Load-more appends, keeping the current PAGENOW and dateline cursor.
		listView.setOnLoadMoreListener(new LoadMoreListener() {

			@Override
			public void onLoadMore() {
				tag = 1;
				getPostsData(false);
			}
		});

		// Collapses the drop-down filter menu when the list reports it should be hidden.
		listView.setOnHiddentListener(new HiddenListener() {

			@Override
			public void onHiddent() {
				if (ll_popcontent.getVisibility() == View.VISIBLE) {
					iv_poptop.setVisibility(View.GONE);
					ll_popcontent.setVisibility(View.GONE);
				}
			}
		});

		dialogbody = (LinearLayout) findViewById(R.id.dialogframe);
		iv_poptop = (ImageView) findViewById(R.id.iv_poptop);

		ll_pop = (LinearLayout) findViewById(R.id.ll_pop);
		ll_pop.setOnClickListener(this);

		ll_popcontent = (LinearLayout) findViewById(R.id.ll_popcontent);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		iv_write = (ImageView) findViewById(R.id.iv_write);
		iv_write.setOnClickListener(this);

		list = new ArrayList<CirclePostListBean>();
		adapter = new CirclePostAdapter(this, this, list);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		dialogbody.setVisibility(View.VISIBLE);
		// Paints btn_add from whatever isMyGroup the intent provided; a null value shows the "add"
		// state.
		isAddOrDelete();

		errorView = findViewById(R.id.loadError);
		erroeMessageUtil = new ErrorMessageUtil(this);
		// The retry action on the error view refetches with the current tag and PAGENOW, showing
		// the loading frame.
		erroeMessageUtil.setResultCallback(new ResultCallback() {

			@Override
			public void Result() {
				dialogbody.setVisibility(View.VISIBLE);
				getPostsData(true);
			}
		});

		dialogbody.setVisibility(View.GONE);
		listView.addFooter(go, 1);
		listView.setRefleshHeadVisibility();
		// Captured once after fid is resolved; the cache task below reads by this key.
		dburl = getDBURL();

		// show cached posts first, then refresh from the server
		new AsyncTask<Void, Void, List<CirclePostListBean>>() {

			@Override
			protected List<CirclePostListBean> doInBackground(Void... params) {
				// Reads from the database off the main thread; a null result is treated as empty
				// in onPostExecute.
				return ds.queryPosts(dburl);
			}

			@Override
			protected void onPostExecute(List<CirclePostListBean> result) {
				list.clear();
				if (result != null) {
					list.addAll(result);
				}
				adapter.notifyDataSetChanged();
				// After the cached rows are shown, the fresh page one replaces them and the cache.
				tag = 2;
				getPostsData(false);
				super.onPostExecute(result);
			};

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.execute();

	};

	/**
	 * The request carries seconds since the epoch as t and is signed by SignUtil.buildSignedUrl.
	 * The dateline cursor is blank on page one, so a replacing load never continues an older
	 * cursor.
	 */
	public void getPostsData(boolean isShowdialog) {
		SetDialogVisibity(isShowdialog);

		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("fid", fid);
		map.put("type", type);
		map.put("top", top);
		map.put("digest", digest);
		map.put("page", PAGENOW + "");
		map.put("perpage", PAGECOUNT + "");
		map.put("dateline", PAGENOW>1 ?  dateline : "");
		map.put("source", "1");
		map.put("t", String.valueOf((new Date()).getTime() / 1000));
		String httpUrl = "http://api.example/cityquan/v1_0_0/api/quan/mmq_thread_list.php";
		String url = SignUtil.buildSignedUrl(httpUrl, map);
		// AQuery looks up the callback by this method name on this object, so renaming
		// dataajaxcallback breaks delivery.
		aq.ajax(url, String.class, this, "dataajaxcallback");
	}

	public void dataajaxcallback(String url, String json, AjaxStatus status) {

		// Both the refresh and load-more indicators are ended, whichever one started the request.
		dialogbody.setVisibility(View.GONE);
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		// A null body is a failed request; showError only covers the list when it is empty, so
		// cached posts stay visible.
		if (json == null) {
			showError();
		} else {
			if (ResponseChecker.isSuccess(this, json, true)) {
				JsonParser<CirclePostListBean> factoryUserInfo = new JsonParser<CirclePostListBean>(
						CirclePostListBean.class);
				List<CirclePostListBean> ntDatas = factoryUserInfo
						.parseList(json);
				// Example: a refresh returning 20 posts caches those 20, sets the list to them,
				// moves PAGENOW to 2 and takes the cursor from the 20th post.
				if (ntDatas.size() != 0) {
					if (tag == 2) {
						new updateDatabase(this).execute(ntDatas);
						list.clear();
					}
					list.addAll(ntDatas);
					PAGENOW++;
					listView.setLoadMoreable(true);
					if(type.equals("1")){
						// The cursor comes from the last post of the whole list, not just this
						// page.
						dateline = list.get(list.size() - 1).getLastpost();
					}else if(type.equals("2")){
						dateline = list.get(list.size() - 1).getDateline();
					}
					
				} else {
					// An empty replacing page clears both the list and the cached rows for fid;
					// either way load-more is turned off.
					if(tag==2){
						list.clear();
						ds.deleteByUrl(fid);
					}
					
					listView.setLoadMoreable(false);
				}
				adapter.notifyDataSetChanged();

				// Checked after every successful reply, so an empty circle shows the "暂无数据"
				// message.
				if(list.size() == 0){
					erroeMessageUtil.showMessage(listView, dialogbody, errorView,"暂无数据");
				}
			} else {
				showError();
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A user who is not logged in goes to Login; otherwise the button toggles membership based
		// on isMyGroup.
		case R.id.btn_add:
			if ("".equals(uid)) {
				AppManager.getInstance().startActivityForResult(this, new Intent(this, Login.class));
			} else {
				if ("1".equals(isMyGroup)) {
					deleteCircle();
				} else {
					addCircle();
				}
			}
			break;
		case R.id.iv_back:
			finish();
			break;

		// Each filter button resets tag to 2 and PAGENOW to 1, so its results replace the list
		// instead of being appended after another filter's pages.
		case R.id.btn_postsrecommend: // 系统推荐
			if (ll_popcontent.getVisibility() == View.VISIBLE) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			digest = "0";
			top = "0";
			btn_postsrecommend.setBackgroundResource(R.drawable.bluebtn);
			btn_postscream.setBackgroundResource(R.drawable.go_bg);
			btn_top.setBackgroundResource(R.drawable.go_bg);
			btn_postsrecommend.setTextColor(Color.WHITE);
			btn_postscream.setTextColor(0xff555555);
			btn_top.setTextColor(0xff555555);
			tag = 2;
			PAGENOW = 1;
			dialogbody.setVisibility(View.VISIBLE);
			if (fidName != null) {
				TextView ttitle = (TextView) findViewById(R.id.ttitle);
				ttitle.setText(fidName);
			}
			getPostsData(true);
			break;

		case R.id.btn_top: // 推荐
			AnalyticsUtils.trackEvent(this, "list_recommended");
			if (ll_popcontent.getVisibility() == View.VISIBLE) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			top = "1";
			digest = "0";
			btn_postsrecommend.setBackgroundResource(R.drawable.go_bg);
			btn_postscream.setBackgroundResource(R.drawable.go_bg);
			btn_top.setBackgroundResource(R.drawable.bluebtn);
			btn_postsrecommend.setTextColor(0xff555555);
			btn_top.setTextColor(Color.WHITE);
			btn_postscream.setTextColor(0xff555555);
			tag = 2;
			PAGENOW = 1;
			dialogbody.setVisibility(View.VISIBLE);

			TextView ttitle = (TextView) findViewById(R.id.ttitle);
			ttitle.setText("推荐");
			getPostsData(true);
			break;

		case R.id.btn_postscream: // 精华
			AnalyticsUtils.trackEvent(this, "list_essence");
			if (ll_popcontent.getVisibility() == View.VISIBLE) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			digest = "1";
			top = "0";
			btn_postsrecommend.setBackgroundResource(R.drawable.go_bg);
			btn_top.setBackgroundResource(R.drawable.go_bg);
			btn_postscream.setBackgroundResource(R.drawable.bluebtn);
			btn_postsrecommend.setTextColor(0xff555555);
			btn_postscream.setTextColor(Color.WHITE);
			btn_top.setTextColor(0xff555555);
			tag = 2;
			PAGENOW = 1;
			dialogbody.setVisibility(View.VISIBLE);

			TextView ttitle_digest = (TextView) findViewById(R.id.ttitle);
			ttitle_digest.setText("精华");

			getPostsData(true);
			break;

		// The adapter is told the new sort type so rows show the matching time field.
		case R.id.btn_newreply: // 最新回复
			if (ll_popcontent.getVisibility() == View.VISIBLE) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			type = "1";
			btn_newreply.setBackgroundResource(R.drawable.bluebtn);
			btn_newwrite.setBackgroundResource(R.drawable.go_bg);
			btn_newwrite.setTextColor(0xff555555);
			btn_newreply.setTextColor(Color.WHITE);
			tag = 2;
			PAGENOW = 1;
			dialogbody.setVisibility(View.VISIBLE);

			adapter.setSortMode(type);
			getPostsData(true);
			break;

		case R.id.btn_newwrite: // 最新发表
			AnalyticsUtils.trackEvent(this, "list_latestwrite");
			if (ll_popcontent.getVisibility() == View.VISIBLE) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			type = "2";
			btn_newwrite.setBackgroundResource(R.drawable.bluebtn);
			btn_newreply.setBackgroundResource(R.drawable.go_bg);
			btn_newreply.setTextColor(0xff555555);
			btn_newwrite.setTextColor(Color.WHITE);
			tag = 2;
			PAGENOW = 1;
			dialogbody.setVisibility(View.VISIBLE);

			adapter.setSortMode(type);

			getPostsData(true);
			break;

		case R.id.iv_write: // 发帖
			// uid is re-read when empty, so a login completed since init is picked up.
			if ("".equals(uid)) {
				uid = PrefUtils.getUserString(this, "uid");
			}
			Intent intent;
			if ("".equals(uid)) {
				intent = new Intent(CirclePostsList.this, Login.class);
				intent.putExtra("show_type", "1");
			} else {
				intent = new Intent(CirclePostsList.this,CircleWritePosts.class);
				intent.putExtra("fid", fid);
				intent.putExtra("fidName", fidName);
				intent.putExtra("imgUrl", imgUrl);
			}

			// A finished write returns to onActivityResult, which reloads the list on request 100.
			AppManager.getInstance().startActivityForResult(this, intent);
			break;

		case R.id.ll_pop:
			AnalyticsUtils.trackEvent(this, "list_downmenu");
			if (ll_popcontent.getVisibility() == View.GONE) {
				iv_poptop.setVisibility(View.VISIBLE);
				ll_popcontent.setVisibility(View.VISIBLE);
			} else {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			break;

		case R.id.btn_cirleselect:
			if (ll_popcontent.getVisibility() == View.VISIBLE) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			Intent intentSearch = new Intent(CirclePostsList.this,Search.class);
			intentSearch.putExtra("site", site);
			intentSearch.putExtra("fidName", fidName);
			AnalyticsUtils.trackEvent(this,"list_search");
			AppManager.getInstance().startActivity(this, intentSearch);
			break;
		}

	}

	/**
	 * Shows the error view only when nothing, cached or fetched, is on screen.
	 */
	private void showError() {
		if(list.size() == 0){
			erroeMessageUtil.showError(listView, dialogbody, errorView);
		}
		
	}

	String dburl ="";
	public String getDBURL(){
		return fid;
	}
	
	/**
	 * Replaces the cached rows for fid with the page passed in, off the main thread.
	 */
	class updateDatabase extends AsyncTask<List<CirclePostListBean>, Void, Void> {
		Context context;

		public updateDatabase(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(List<CirclePostListBean>... arg0) {
			String url = getDBURL();
			ds.deleteByUrl(url);
			ds.addCirclePost(arg0[0], url);
			return null;
		}

	}

	// 加入圈子
	private void addCircle() {
		// The token is computed over the map before it is added, so it does not cover itself; the
		// map is sent as the request body.
		ld.show();
		ld.setMessage("加入中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("t", String.valueOf((new Date()).getTime() / 1000));
		map.put("fid", fid);
		map.put("forumname", fidName);
		map.put("siteflag", "mmq");
		map.put("source", "1");
		map.put("token", SignUtil.getToken(map));
		String url = "http://api.example/cityquan/v1_0_0/api/quan/mmq_group_add.php";
		aq.ajax(url, map, String.class, this, "addCallback");
	}

	/**
	 * Only a successful reply changes membership and isChange; a null body shows a network error
	 * toast.
	 */
	public void addCallback(String url, String json, AjaxStatus status) {
		if (ld.isShowing()) {
			ld.dismiss();
		}
		if (json != null) {
			if (ResponseChecker.isSuccess(this, json, true)) {
				isMyGroup = "1";
				isAddOrDelete();
				ToastUtil.show(this, "添加成功");
				isChange = true;
			}
		} else {
			ToastUtil.showNetworkError(this);
		}
	}

	// 退出圈子
	private void deleteCircle() {
		ld.show();
		ld.setMessage("取消中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("t", String.valueOf((new Date()).getTime() / 1000));
		map.put("fid", fid);
		map.put("siteflag", "mmq");
		map.put("source", "1");
		map.put("token", SignUtil.getToken(map));
		String url = "http://api.example/cityquan/v1_0_0/api/quan/mmq_group_quit.php";
		aq.ajax(url, map, String.class, this, "deleteCallback");
	}

	/**
	 * Mirror of addCallback: on success membership becomes "0", isChange is set and the button is
	 * repainted.
	 */
	public void deleteCallback(String url, String json, AjaxStatus status) {
		if (ld.isShowing()) {
			ld.dismiss();
		}
		if (json != null) {
			if (ResponseChecker.isSuccess(this, json, true)) {
				isMyGroup = "0";
				isChange = true;
				ToastUtil.show(this, "退出成功");
				isAddOrDelete();
			}
		} else {
			ToastUtil.showNetworkError(this);
		}
	}

	/**
	 * Any isMyGroup other than "1", including null, shows the blue "add" state; the drawable
	 * bounds must be set, or setCompoundDrawables draws nothing.
	 */
	private void isAddOrDelete() {
		if ("1".equals(isMyGroup)) {
			btn_add.setText("已添加到首页圈子");
			btn_add.setTextColor(0xff555555);
			Drawable drawableLeft = getResources().getDrawable(
					R.drawable.delete);
			drawableLeft.setBounds(0, 0,
					drawableLeft.getMinimumWidth(),
					drawableLeft.getMinimumHeight());
			btn_add.setCompoundDrawables(drawableLeft, null, null, null);
			btn_add.setBackgroundResource(R.drawable.go_bg);

		} else {
			btn_add.setText("添加到首页圈子");
			btn_add.setTextColor(Color.WHITE);
			Drawable drawableLeft = getResources().getDrawable(R.drawable.add);
			drawableLeft.setBounds(0, 0,
					drawableLeft.getMinimumWidth(),
					drawableLeft.getMinimumHeight());
			btn_add.setCompoundDrawables(drawableLeft, null, null, null);
			btn_add.setBackgroundResource(R.drawable.bluebtn);
		}
	}

	/**
	 * When no join or leave happened, the caller gets the default result.
	 */
	@Override
	public void onBackPressed() {
		if (isChange) {
			this.setResult(RESULT_OK, new Intent().putExtra("isDone", true));
		}
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		AnalyticsUtils.trackEvent(this,"quan_detail");
		
		if (ll_popcontent.getVisibility() == View.VISIBLE) {
			iv_poptop.setVisibility(View.GONE);
			ll_popcontent.setVisibility(View.GONE);
		}

		// Positions are offset by one from list indexes because the list view puts a leading row
		// before the posts.
		CirclePostListBean post = list.get(position - 1);

		// Posts whose siteflag is present and not "mmq" open PostsDetail with sfid; posts with a
		// null or "mmq" siteflag open CirclePostDetail with fid.
		if (post.getSiteflag() != null && !"mmq".equals(post.getSiteflag())) {
			it = new Intent(this, PostsDetail.class);
			it.putExtra("fid", post.getSfid());

		} else {
			it = new Intent(this, CirclePostDetail.class);
			it.putExtra("fid", post.getFid());
		}
		it.putExtra("fname", fidName);
		it.putExtra("tid", post.getTid());
		it.putExtra("authorid", post.getAuthorid());
		it.putExtra("author", post.getAuthor());
		it.putExtra("title", post.getSubject());
		it.putExtra("views", post.getViews());
		it.putExtra("replies", post.getReplies());
		it.putExtra("site", post.getSiteflag());
		it.putExtra("dateline", post.getDateline());
		AppManager.getInstance().startActivity(this, it);
	}

}

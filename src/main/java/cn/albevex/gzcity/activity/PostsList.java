/*
 * Shows one forum board's post list with paging, filter and sort choices, and lets the user join
 * or leave the board's home-page circle. init wires the views and the listener classes, and every
 * load goes through getPostsData, which builds a signed URL from the current fields. AQuery then
 * calls dataajaxcallback by name with the reply. The fields tag and PAGENOW are shared state:
 * anything that restarts the list sets tag to 2 and PAGENOW to 1 so the next non-empty page
 * replaces the list, while load-more keeps PAGENOW and sets tag to 1 to append. The isgroup value
 * from each list reply, or from the join and quit callbacks, drives the circle button.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.PostsAdapter;
import cn.albevex.gzcity.bean.CricleBean;
import cn.albevex.gzcity.bean.PostsListBean;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.CityUtil;
import cn.albevex.gzcity.util.ErrorMessageUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.view.RefleshListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新帖子列表页
 */
public class PostsList extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	AQuery aq;
	LoadDialog ld;

	/**
	 * Sent as perpage on every list request.
	 */
	public int PAGECOUNT = 20;
	/**
	 * The page number requested next; it is incremented only after a non-empty page has been
	 * added.
	 */
	public int PAGENOW = 1;
	/**
	 * Sent to the server and also passed to the adapter whenever the sort buttons change it.
	 */
	String type = "1";// 排序类型，1回复时间，2发表时间
	/**
	 * top and digest are never both "1": each filter button clears the other, and "all" clears
	 * both.
	 */
	String top = "";// 推荐筛选，选中推荐时为1
	String digest = "";// 精华筛选，选中精华时为1
	String fid = "";// 版块id
	String fidName = "";

	List<PostsListBean> list;
	PostsAdapter adapter;

	LinearLayout btn_cirleselect;// 搜索
	TextView btn_add;

	String uid, site;
	Intent it;

	CricleBean moduleBean;// 某一版块
	RefleshListView listView;

	TextView btn_postsall, btn_newreply, btn_newwrite, btn_postsrecommend,
			btn_postscream;// 全部，推荐，精华，最新回复，最新发表
	ImageView iv_poptop, iv_write;
	LinearLayout ll_popcontent, ll_pop;

	ImageView iv_back;

	/**
	 * A value of 2 makes the next non-empty reply clear the list before adding, and 1 appends.
	 * Starting at 1 is harmless because the list is empty on the first load.
	 */
	int tag = 1;// 上拉下拉判断参数
	PopupWindow pw;

	LinearLayout dialogbody;

	private View errorView;

	ErrorMessageUtil erroeMessageUtil;
	/**
	 * "0" means not joined, so the button offers to add and a tap calls addCircle; any other value
	 * makes a tap call deleteCircle.
	 */
	String isGroup = "0";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// 统计数据
		AnalyticsUtils.trackEvent(this, "list_intolist");
		setContentView(R.layout.posts_list);
		init();
		getPostsData(true);

	}

	/**
	 * This must run after setContentView, since every view is looked up by id here.
	 */
	void init() {
		aq = new AQuery(this);
		ld = new LoadDialog(this);

		uid = PrefUtils.getUserString(this, "uid");

		// An empty uid is treated as logged out, and the site then comes from a different
		// preference store than for a logged-in user.
		if (uid.equals("")) {
			site = PrefUtils.getSputilString(this, "site");// 标识site,用于论坛数据
		} else {
			site = PrefUtils.getUserString(this, "site");// 标识site,用于论坛数据
		}

		// A site passed in the intent overrides both stored values.
		if (getIntent().hasExtra("site")) {
			site = getIntent().getStringExtra("site");
		}

		// A passed board bean takes precedence over the separate fid and fidName extras.
		moduleBean = (CricleBean) getIntent().getSerializableExtra("moduleBean");

		if (moduleBean != null) {
			fid = moduleBean.getFid();
			fidName = moduleBean.getName();
		} else {
			fid = this.getIntent().getStringExtra("fid");
			fidName = getIntent().getStringExtra("fidName");
		}
		TextView textView = (TextView) findViewById(R.id.activity_title);
		textView.setText(fidName);

		btn_postsall = (TextView) findViewById(R.id.set_bar_btn_posts_all);
		btn_postsall.setOnClickListener(this);
		btn_postsrecommend = (TextView) findViewById(R.id.set_bar_btn_posts_recommend);
		btn_postsrecommend.setOnClickListener(this);
		btn_postscream = (TextView) findViewById(R.id.set_bar_btn_posts_cream);
		btn_postscream.setOnClickListener(this);
		btn_newreply = (TextView) findViewById(R.id.set_bar_btn_newreply);
		btn_newreply.setOnClickListener(this);
		btn_newwrite = (TextView) findViewById(R.id.set_bar_btn_newwrite);
		btn_newwrite.setOnClickListener(this);
		btn_add = (TextView) findViewById(R.id.set_circle);
		btn_add.setOnClickListener(this);
		btn_cirleselect = (LinearLayout) findViewById(R.id.set_bar_btn_circle_select);
		btn_cirleselect.setOnClickListener(this);

		listView = (RefleshListView) findViewById(R.id.list);
		// 设置刷新监听
		listView.setOnRefreshListener(new PostsList$1(this));

		// 设置加载监听
		listView.setOnLoadMoreListener(new PostsList$2(this));
		listView.setOnHiddentListener(new PostsList$3(this));

		dialogbody = (LinearLayout) findViewById(R.id.activity_progressBar_view);

		iv_poptop = (ImageView) findViewById(R.id.iv_pop_top);
		ll_pop = (LinearLayout) findViewById(R.id.ll_title_selecet);
		ll_pop.setOnClickListener(this);
		ll_popcontent = (LinearLayout) findViewById(R.id.ll_pop_content);
		iv_back = (ImageView) findViewById(R.id.btn_back);
		iv_back.setOnClickListener(this);
		iv_write = (ImageView) findViewById(R.id.btn_write);
		iv_write.setOnClickListener(this);

		// The adapter holds this same list instance, so the callbacks mutate it in place and then
		// call notifyDataSetChanged.
		list = new ArrayList<PostsListBean>();
		adapter = new PostsAdapter(this, this, list);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		errorView = findViewById(R.id.activity_posts_error_view);
		erroeMessageUtil = new ErrorMessageUtil(this);
		erroeMessageUtil.setResultCallback(new PostsList$4(this));

	}

	/**
	 * This always brings the list back and hides the error view. The full-screen progress is shown
	 * only when v is true; refresh and load-more pass false.
	 */
	private void SetDialogVisibity(boolean v) {
		listView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		if (v)
			dialogbody.setVisibility(View.VISIBLE);
	}

	// 获取数据
	public void getPostsData(boolean loadmore) {
		// Despite its name, the loadmore flag only decides whether full-screen progress is shown.
		SetDialogVisibity(loadmore);
		Map<String, String> params = new HashMap<String, String>();
		params.put("site", site);

		if (!"".equals(uid))
			params.put("uid", uid);
		// The timestamp is sent in whole seconds, so 12345678 ms becomes "12345".
		params.put("t", String.valueOf((new Date()).getTime() / 1000));
		params.put("fid", fid);
		params.put("type", type);
		params.put("top", top);
		params.put("digest", digest);
		params.put("userpic", "1");
		params.put("page", PAGENOW + "");
		params.put("perpage", PAGECOUNT + "");
		params.put("source", "1");

		// The endpoint depends on whether the site counts as a highlight city; the parameters are
		// the same for both.
		String url = CityUtil.isHighlightCity(site)?ApiUrls.HIGHLIGHT_POSTS_URL:ApiUrls.POSTS_URL;
		String urlString = SignUtil.sign(url, params);
		// AQuery invokes the public method named "dataajaxcallback" reflectively, so renaming it
		// or changing its (String, String, AjaxStatus) signature silently breaks loading.
		aq.ajax(urlString, String.class, this, "dataajaxcallback");
	}

	public void dataajaxcallback(String url, String json, AjaxStatus status) {

		dialogbody.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

		// Both indicators are finished on every reply, since this callback cannot tell whether
		// refresh or load-more started the request.
		listView.onRefreshComplete();// 刷新或者加载完毕
		listView.onLoadMoreComplete();

		if (json != null) {
			JsonParser<PostsListBean> parser = new JsonParser<PostsListBean>(
					PostsListBean.class);
			if (ResponseChecker.isSuccess(PostsList.this, json, true)) {
				List<PostsListBean> pList = parser.parseList(json);

				if (pList != null) {// 网络请求成功列表数据
					// The join state is refreshed from every successful list reply, so the circle
					// button follows the server.
					isGroup = JsonParser.getStringField(json, "isgroup");
					isAddOrDelete();

					// For example, a refresh while 40 posts are shown sets tag 2 and PAGENOW 1. A
					// 20-item reply then leaves 20 posts and sets PAGENOW to 2, and the next
					// load-more asks for page 2.
					if (pList.size() != 0) {
						if (tag == 2)
							list.clear();

						list.addAll(pList);
						PAGENOW++;
						listView.setLoadMoreable(true);
					} else {
						// On an empty page with flag "1", an empty list shows "暂无数据", and a
						// restart (tag 2) clears the stale items. In every empty case load-more is
						// turned off.
						if (JsonParser.getFlag(json).equals("1")) {
							if (list.size() == 0) {
								erroeMessageUtil.showMessage(listView, dialogbody,
										errorView, "暂无数据");
							} else if (tag == 2) {
								list.clear();
							}
						}
						// 没有数据
						listView.setLoadMoreable(false);
					}
					adapter.notifyDataSetChanged();
				} else {
					// 网络加载失败列表数据
					showError();
				}
			} else {
				showError();
			}
		} else {
			showError();
		}

	}

	/**
	 * The error view appears only when nothing is shown, so a failed refresh or load-more keeps
	 * the existing posts visible.
	 */
	private void showError() {
		if(list.size() == 0)
		erroeMessageUtil.showError(listView, dialogbody, errorView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_selecet:

			// 8 is View.GONE, so this toggles the drop-down and its arrow together.
			if (ll_popcontent.getVisibility() == 8) {
				iv_poptop.setVisibility(View.VISIBLE);
				ll_popcontent.setVisibility(View.VISIBLE);
			} else {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			AnalyticsUtils.trackEvent(this, "list_downmenu");
			break;

		case R.id.btn_back:
			this.finish();
			break;

		// 全部
		case R.id.set_bar_btn_posts_all:
			if (ll_popcontent.getVisibility() == 0) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			// Each filter or sort button closes the drop-down, updates its button styles, sets tag
			// 2 and PAGENOW 1 so page 1 replaces the list, and reloads with full-screen progress.
			top = "";
			digest = "";
			btn_postsall.setBackgroundResource(R.drawable.set_bar_bg);
			btn_postsrecommend.setBackgroundResource(R.drawable.set_sex_bg_select);
			btn_postscream.setBackgroundResource(R.drawable.set_sex_bg_select);
			btn_postsall.setTextColor(0xffffffff);
			btn_postsrecommend.setTextColor(0xff555555);
			btn_postscream.setTextColor(0xff555555);
			tag = 2;
			PAGENOW = 1;
			dialogbody.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.activity_title)).setText(fidName);
			getPostsData(true);
			break;

		// 推荐
		case R.id.set_bar_btn_posts_recommend:
			if (ll_popcontent.getVisibility() == 0) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			top = "1";
			digest = "";
			btn_postsall.setBackgroundResource(R.drawable.set_sex_bg_select);
			btn_postsrecommend.setBackgroundResource(R.drawable.set_bar_bg);
			btn_postscream.setBackgroundResource(R.drawable.set_sex_bg_select);
			btn_postsall.setTextColor(0xff555555);
			btn_postsrecommend.setTextColor(0xffffffff);
			btn_postscream.setTextColor(0xff555555);
			tag = 2;
			PAGENOW = 1;
			dialogbody.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.activity_title)).setText("推荐");
			AnalyticsUtils.trackEvent(PostsList.this, "list_recommended");
			getPostsData(true);
			break;

		// 精华
		case R.id.set_bar_btn_posts_cream:
			if (ll_popcontent.getVisibility() == 0) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			digest = "1";
			top = "";
			btn_postsall.setBackgroundResource(R.drawable.set_sex_bg_select);
			btn_postsrecommend.setBackgroundResource(R.drawable.set_sex_bg_select);
			btn_postscream.setBackgroundResource(R.drawable.set_bar_bg);
			btn_postsall.setTextColor(0xff555555);
			btn_postsrecommend.setTextColor(0xff555555);
			btn_postscream.setTextColor(0xffffffff);
			tag = 2;
			PAGENOW = 1;
			dialogbody.setVisibility(View.VISIBLE);
			AnalyticsUtils.trackEvent(PostsList.this, "list_essence");
			((TextView) findViewById(R.id.activity_title)).setText("精华");
			getPostsData(true);
			break;

		// 最新回复
		case R.id.set_bar_btn_newreply:
			if (ll_popcontent.getVisibility() == 0) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			type = "1";
			btn_newreply.setBackgroundResource(R.drawable.set_bar_bg);
			btn_newwrite.setBackgroundResource(R.drawable.set_sex_bg_select);
			btn_newwrite.setTextColor(0xff555555);
			btn_newreply.setTextColor(0xffffffff);
			tag = 2;
			PAGENOW = 1;
			dialogbody.setVisibility(View.VISIBLE);
			// The adapter is told the sort type so its rows follow the selected order.
			adapter.setSortType(type);
			getPostsData(true);
			break;

		// 最新发表
		case R.id.set_bar_btn_newwrite:
			if (ll_popcontent.getVisibility() == 0) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			type = "2";
			btn_newwrite.setBackgroundResource(R.drawable.set_bar_bg);
			btn_newreply.setBackgroundResource(R.drawable.set_sex_bg_select);
			btn_newreply.setTextColor(0xff555555);
			btn_newwrite.setTextColor(0xffffffff);
			tag = 2;
			PAGENOW = 1;
			dialogbody.setVisibility(View.VISIBLE);
			AnalyticsUtils.trackEvent(PostsList.this, "list_latestwrite");
			adapter.setSortType(type);
			getPostsData(true);
			break;

		// 搜索
		case R.id.set_bar_btn_circle_select:
			if (ll_popcontent.getVisibility() == 0) {
				iv_poptop.setVisibility(View.GONE);
				ll_popcontent.setVisibility(View.GONE);
			}
			Intent it_select = new Intent(PostsList.this, Search.class);
			it_select.putExtra("site", site);
			AnalyticsUtils.trackEvent(this, "list_search");
			AnalyticsUtils.trackEvent(PostsList.this, "search_searchtopic");
			AppManager.getInstance().startActivity(this, it_select);
			break;

		// 写帖
		case R.id.btn_write:

			AnalyticsUtils.trackEvent(PostsList.this, "city_write");
			// The uid is re-read because the user may have logged in elsewhere since init.
			if ("".equals(uid)) {
				uid = PrefUtils.getUserString(this, "uid");
			}
			Intent it_write;
			if (uid.equals("")) {
				it_write = new Intent(PostsList.this, Login.class);
				it_write.putExtra("show_type", "1");
			} else {
				it_write = new Intent(PostsList.this, WritePosts.class);
				it_write.putExtra("site", site);
				// The write screen gets either the board bean or the fid and fidName pair,
				// mirroring how this screen received its board.
				if (moduleBean == null) {
					it_write.putExtra("fid", fid);
					it_write.putExtra("fidName", fidName);
				} else {
					it_write.putExtra("moduleBean", moduleBean);
				}
			}

			// A RESULT_OK reply with request code 100 reloads the list in onActivityResult.
			AppManager.getInstance().startActivityForResult(PostsList.this,
					it_write);
			break;

		// 加入/退出圈子
		case R.id.set_circle:
			// A logged-out user is sent to login; otherwise the tap joins or quits according to
			// isGroup.
			if (uid.equals("")) {
				Intent intent = new Intent(this, Login.class);
				intent.putExtra("show_type", "5");
				AppManager.getInstance().startActivityForResult(this, intent);
			} else {
				if ("0".equals(isGroup)) {
					addCircle();
				} else {
					deleteCircle();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
							long arg3) {
		if (ll_popcontent.getVisibility() == 0) {
			iv_poptop.setVisibility(View.GONE);
			ll_popcontent.setVisibility(View.GONE);
		}

		// The same one-row shift as the detail screen applies here: position 1 maps to list index
		// 0.
		PostsListBean postsListBean = list.get(position - 1);
		it = new Intent(this, PostsDetail.class);
		it.putExtra("moduleBean", moduleBean);
		it.putExtra("tid", postsListBean.getTid());
		it.putExtra("title", postsListBean.getSubject());
		it.putExtra("views", postsListBean.getViews());
		it.putExtra("replies", postsListBean.getReplies());
		it.putExtra("authorid", postsListBean.getAuthorid());
		it.putExtra("author", postsListBean.getAuthor());
		it.putExtra("dateline", postsListBean.getDateline());
		it.putExtra("site", site);
		AppManager.getInstance().startActivity(PostsList.this, it);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful write, the list restarts from page 1. A result code of 2 only
		// refreshes uid, plus site if it is still null, without reloading.
		if (resultCode == RESULT_OK && requestCode == 100) {
			PAGENOW = 1;
			tag = 2;
			getPostsData(true);
		} else if (resultCode == 2) {
			uid = PrefUtils.getUserString(this, "uid");
			if (site == null) {
				site = PrefUtils.getUserString(this, "site");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * This posts the join request with the map as form parameters. The token is computed over the
	 * other parameters before it is added, so it does not sign itself.
	 */
	private void addCircle() {
		ld.show();
		ld.setMessage("加入中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("t", String.valueOf((new Date()).getTime() / 1000));
		map.put("fid", fid);
		map.put("forumname", fidName);
		map.put("siteflag", site);
		map.put("source", "1");
		String sign = SignUtil.sign(map);
		map.put("token", sign);
		aq.ajax("https://api.cityforum.example/cityquan/v1_0_0/api/circle/mmq_group_add.php", map, String.class, this, "addCallback");
	}

	private void deleteCircle() {
		ld.show();
		ld.setMessage("取消中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("t", String.valueOf((new Date()).getTime() / 1000));
		map.put("fid", fid);
		map.put("siteflag", site);
		map.put("source", "1");
		String sign = SignUtil.sign(map);
		map.put("token", sign);
		aq.ajax("https://api.cityforum.example/cityquan/v1_0_0/api/circle/mmq_group_quit.php", map, String.class, this, "deleteCallback");
	}

	/**
	 * The dialog is dismissed first in every case. Only a successful reply changes isGroup and the
	 * button, a null reply shows a network-error toast, and a rejected reply leaves the state
	 * unchanged.
	 */
	public void addCallback(String url, String json, AjaxStatus status) {

		if (ld.isShowing()) {
			ld.dismiss();
		}

		if (json != null) {
			if (ResponseChecker.isSuccess(this, json, true)) {
				isGroup = "1";
				ToastUtil.show(this, "添加成功");
				isAddOrDelete();
			}

		} else {
			ToastUtil.showNetworkError(this);
		}
	}

	/**
	 * This mirrors addCallback, setting isGroup to "0" on success.
	 */
	public void deleteCallback(String url, String json, AjaxStatus status) {
		if (ld.isShowing()) {
			ld.dismiss();
		}
		if (json != null) {
			if (ResponseChecker.isSuccess(this, json, true)) {
				isGroup = "0";
				ToastUtil.show(this, "退出成功");
				isAddOrDelete();
			}
		} else {
			ToastUtil.showNetworkError(this);
		}
	}

	/**
	 * setCompoundDrawables draws using the drawable's own bounds, so setBounds must be called
	 * first. Without it the icon has zero size.
	 */
	private void isAddOrDelete() {
		if ("1".equals(isGroup)) {
			btn_add.setText("已添加到首页圈子");
			btn_add.setTextColor(0xff555555);
			Drawable left = getResources().getDrawable(R.drawable.have_addcircle_left);
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			btn_add.setCompoundDrawables(left, null, null, null);
			btn_add.setBackgroundResource(R.drawable.set_sex_bg_select);
		} else {
			btn_add.setText("添加到首页圈子");
			btn_add.setTextColor(0xffffffff);
			Drawable left = getResources().getDrawable(R.drawable.add_circle);
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			btn_add.setCompoundDrawables(left, null, null, null);
			btn_add.setBackgroundResource(R.drawable.set_bar_bg);
		}
	}

}

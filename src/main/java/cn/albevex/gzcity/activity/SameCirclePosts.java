/*
 * Lists the posts of one same-age circle, chosen by fid or fname, with paging, filter and sort
 * buttons, and a toggle for adding the circle to the home page. getPosts() builds a signed query
 * from the current fields. dataajaxcallback replaces or appends rows depending on tag, then
 * advances PAGENOW. Filter and sort clicks go through reload(), which resets to page one. Writing
 * and joining need a uid: without one a login screen opens, and a result code 2 makes the activity
 * reread the uid.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.PostsAdapter;
import cn.albevex.gzcity.bean.PostsListBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.AppManager;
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

/**
 * 同龄圈帖子列表
 */
public class SameCirclePosts extends BaseActivity implements OnClickListener,
		OnItemClickListener {
	RefleshListView listView;
	PostsAdapter adapter;
	List<PostsListBean> list = new ArrayList<PostsListBean>();
	public int PAGECOUNT = 20;
	public int PAGENOW = 1;
	/**
	 * tag decides how the next response lands: 2 clears the list first (refresh, filter or sort
	 * change, reply), 1 appends (load more).
	 */
	int tag = 1;
	/** fid或按生日查找的fname(年份或日期)二选一 */
	String type = "1", top = "", digest = "", fid, fname, title, uid, isGroup = "0";
	TextView tv_title, btn_add, btn_all, btn_recommend, btn_fine, btn_reply, btn_write;
	View dialog, errorView, ll_popcontent, iv_poptop, iv_write;
	ErrorMessageUtil erroeMessageUtil;
	LoadDialog ld;
	AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.same_hospital_list_activity);
		init();
		getPosts(true);
	}

	private void init() {
		uid = PrefUtils.getUserString(this, "uid");
		aq = new AQuery(this);
		ld = new LoadDialog(this);
		fid = getIntent().getStringExtra("fid");
		fname = getIntent().getStringExtra("fname");
		title = getIntent().getStringExtra("ffname");
		if (title == null)
			title = getIntent().getStringExtra("sametitle");
		tv_title = (TextView) findViewById(R.id.title_center_tv);
		tv_title.setText(title);
		if ("1".equals(getIntent().getStringExtra("flag"))) { // 从全部同龄圈进入
			findViewById(R.id.swtich_to_all_hospitals_btn).setVisibility(View.GONE);
			findViewById(R.id.tv_all_hospitals).setVisibility(View.GONE);
		}
		// Each of these views uses this activity as its click listener, and onClick dispatches by
		// id.
		int[] ids = { R.id.iv_back, R.id.iv_rightbtn, R.id.ym_btn_createtopic, R.id.ym_btn_recommand,
				R.id.ym_btn_fine, R.id.ym_btn_latestreply, R.id.ym_btn_latestrelease,
				R.id.btn_same_hospital_join, R.id.ym_btn_seach, R.id.swtich_to_all_hospitals_btn, R.id.ic_more };
		for (int id : ids)
			findViewById(id).setOnClickListener(this);
		iv_write = findViewById(R.id.iv_rightbtn);
		// The write button stays hidden until a response succeeds.
		iv_write.setVisibility(View.GONE);
		btn_all = (TextView) findViewById(R.id.ym_btn_createtopic);
		btn_recommend = (TextView) findViewById(R.id.ym_btn_recommand);
		btn_fine = (TextView) findViewById(R.id.ym_btn_fine);
		btn_reply = (TextView) findViewById(R.id.ym_btn_latestreply);
		btn_write = (TextView) findViewById(R.id.ym_btn_latestrelease);
		btn_add = (TextView) findViewById(R.id.btn_same_hospital_join);
		dialog = findViewById(R.id.lay_loading);
		ll_popcontent = findViewById(R.id.ll_popcontent);
		iv_poptop = findViewById(R.id.iv_poptop);

		listView = (RefleshListView) findViewById(R.id.id_lv_postslist);
		adapter = new PostsAdapter(this, this, list);
		listView.setAdapter(adapter);
		listView.setOnHiddentListener(new HiddenListener() {

			@Override
			public void onHiddent() {
				hidePop();
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page one and replaces the list.
				tag = 2;
				PAGENOW = 1;
				getPosts(false);
			}
		});
		listView.setOnLoadMoreListener(new LoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Load more keeps PAGENOW, which the previous non-empty response already advanced
				// past the last loaded page.
				tag = 1;
				getPosts(false);
			}
		});
		listView.setOnItemClickListener(this);

		errorView = findViewById(R.id.error_layout);
		erroeMessageUtil = new ErrorMessageUtil(this);
		erroeMessageUtil.setResultCallback(new ResultCallback() {

			@Override
			public void Result() {
				getPosts(true);
			}
		});
	}

	void hidePop() {
		iv_poptop.setVisibility(View.GONE);
		ll_popcontent.setVisibility(View.GONE);
	}

	void getPosts(boolean showLoading) {
		listView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		if (showLoading)
			dialog.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("site", "tlq");
		// fid takes priority over fname; once a response has filled fid, later requests send it
		// instead of fname.
		if (fid != null)
			params.put("fid", fid);
		else if (fname != null)
			params.put("fname", fname);
		// uid is sent only while logged in.
		if (!"".equals(uid))
			params.put("uid", uid);
		params.put("type", type);
		params.put("top", top);
		params.put("digest", digest);
		params.put("userpic", "1");
		params.put("page", PAGENOW + "");
		params.put("perpage", PAGECOUNT + "");
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("source", "1");
		// SignUtil.sign builds the signed url from the params; AQuery calls dataajaxcallback by
		// name, so it must stay public with this signature.
		aq.ajax(SignUtil.sign(ApiUrls.POSTS_URL, params), String.class, this, "dataajaxcallback");
	}

	public void dataajaxcallback(String url, String json, AjaxStatus status) {
		dialog.setVisibility(View.GONE);
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefresh(true);
		// On failure the error view appears only if nothing is listed yet, so a failed refresh or
		// load more keeps the old rows.
		if (json == null || !ResponseChecker.check(this, json, true)) {
			if (list.size() == 0)
				erroeMessageUtil.showError(listView, dialog, errorView);
			return;
		}
		iv_write.setVisibility(View.VISIBLE);
		List<PostsListBean> templist = new JsonParser<PostsListBean>(PostsListBean.class).parseList(json);
		// isGroup is read from every response, and fid only while still null; this is how a circle
		// opened by fname gets the fid used for joining, searching and writing.
		isGroup = JsonParser.getString(json, "isgroup");
		if (fid == null)
			fid = JsonParser.getValue(json, "fid");
		btn_add.setText("1".equals(isGroup) ? "已添加到首页圈子" : "添加到首页圈子");
		if (tag == 2)
			list.clear();
		list.addAll(templist);
		// PAGENOW advances only on a non-empty page, and an empty page turns load more off: after
		// two pages of 20 PAGENOW is 3, and an empty page 3 leaves it at 3.
		if (templist.size() != 0)
			PAGENOW++;
		listView.setLoadMoreable(templist.size() != 0);
		adapter.notifyDataSetChanged();
		if (list.size() == 0) {
			erroeMessageUtil.showMessage(listView, dialog, errorView, "暂无数据");
		}
	}

	/** 切换筛选条件后从第一页重新加载 */
	void reload(TextView selected, TextView[] group, String name) {
		// selected gets the selected background and white text, the others the unselected look; a
		// null name, as the sort buttons pass, keeps the current title.
		for (TextView t : group) {
			t.setBackgroundResource(t == selected ? R.drawable.addressquan_select : R.drawable.addressquan_noselect);
			t.setTextColor(t == selected ? 0xffffffff : 0xff555555);
		}
		if (name != null)
			tv_title.setText(name);
		hidePop();
		tag = 2;
		PAGENOW = 1;
		getPosts(true);
	}

	@Override
	public void onClick(View v) {
		TextView[] filters = { btn_all, btn_recommend, btn_fine };
		TextView[] sorts = { btn_reply, btn_write };
		// uid is reread on each click while empty, so a login finished elsewhere counts before the
		// checks below.
		if ("".equals(uid))
			uid = PrefUtils.getUserString(this, "uid");
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ym_btn_createtopic:
			top = "";
			digest = "";
			reload(btn_all, filters, title);
			break;
		case R.id.ym_btn_recommand:
			top = "2";
			digest = "";
			reload(btn_recommend, filters, "推荐");
			break;
		case R.id.ym_btn_fine:
			top = "";
			digest = "1";
			reload(btn_fine, filters, "精华");
			break;
		case R.id.ym_btn_latestreply: // 按回复时间排序
		case R.id.ym_btn_latestrelease: // 按发帖排序
			type = v.getId() == R.id.ym_btn_latestreply ? "1" : "2";
			adapter.setSortType(type);
			reload((TextView) v, sorts, null);
			break;
		case R.id.ic_more:
			// The menu opens when it is hidden and closes otherwise.
			boolean show = ll_popcontent.getVisibility() == View.GONE;
			iv_poptop.setVisibility(show ? View.VISIBLE : View.GONE);
			ll_popcontent.setVisibility(show ? View.VISIBLE : View.GONE);
			break;
		case R.id.ym_btn_seach: // 搜索帖子列表
			hidePop();
			AnalyticsUtils.trackEvent(this, "search_searchtopic");
			AppManager.getInstance().startActivity(this,
					new Intent(this, Search.class).putExtra("fid", fid).putExtra("site", "tlq"));
			break;
		case R.id.swtich_to_all_hospitals_btn: // 查看全部同龄圈
			AppManager.getInstance().startActivityOfClass(this, AllSameAgeCircleList.class);
			break;
		case R.id.iv_rightbtn:
		case R.id.btn_same_hospital_join:
			boolean write = v.getId() == R.id.iv_rightbtn;
			if (uid.equals("")) {
				Intent login = new Intent(this, Login.class);
				// Login gets show_type "1" when writing and "5" when joining.
				login.putExtra("show_type", write ? "1" : "5");
				AppManager.getInstance().startActivityForResult(this, login);
			} else if (write) {
				AnalyticsUtils.trackEvent(this, "city_write");
				Intent intent = new Intent(this, WritePosts.class);
				intent.putExtra("tag", "1");
				intent.putExtra("site", "tlq");
				intent.putExtra("fid", fid);
				intent.putExtra("fidName", title);
				AppManager.getInstance().startActivityForResult(this, intent);
			} else {
				// Join or quit follows the last known isGroup.
				joinOrQuit("1".equals(isGroup) ? "mmq_group_quit" : "mmq_group_add");
			}
			break;
		default:
			break;
		}
	}

	void joinOrQuit(String action) {
		ld.show();
		ld.setMessage("提交中...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("fid", fid);
		map.put("forumname", title);
		map.put("siteflag", "tlq");
		map.put("source", "1");
		// The token is added last so the signature covers every other field.
		map.put("token", SignUtil.sign(map));
		aq.ajax("http://api.example/cityquan/v1_0_0/api/circle/" + action + ".php", map,
				String.class, this, "joinCallback");
	}

	/* 加入、退出回调 */
	public void joinCallback(String url, String json, AjaxStatus status) {
		ld.dismiss();
		if (json == null) {
			ToastUtil.showRequestError(this);
		} else if (ResponseChecker.check(this, json, true)) {
			// The state is flipped locally instead of refetched, and RESULT_OK with isDone is set
			// for whichever screen started this one.
			isGroup = "1".equals(isGroup) ? "0" : "1";
			ToastUtil.showToast(this, "1".equals(isGroup) ? "添加成功" : "退出成功");
			btn_add.setText("1".equals(isGroup) ? "已添加到首页圈子" : "添加到首页圈子");
			setResult(RESULT_OK, new Intent().putExtra("isDone", true));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100 with RESULT_OK reloads from page one; result code 2 just rereads
		// uid.
		if (resultCode == RESULT_OK && requestCode == 100) {
			PAGENOW = 1;
			tag = 2;
			getPosts(true);
		} else if (resultCode == 2) {
			uid = PrefUtils.getUserString(this, "uid");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is one more than the list index, so the first post (position 1) maps to index
		// 0.
		PostsListBean post = list.get(position - 1);
		Intent intent = new Intent(this, SameCircleDetail.class);
		intent.putExtra("fid", post.getFid());
		intent.putExtra("fidName", title);
		intent.putExtra("tid", post.getTid());
		intent.putExtra("title", post.getSubject());
		intent.putExtra("views", post.getViews());
		intent.putExtra("replies", post.getReplies());
		intent.putExtra("authorid", post.getAuthorid());
		intent.putExtra("author", post.getAuthor());
		intent.putExtra("dateline", post.getDateline());
		intent.putExtra("site", "tlq");
		AppManager.getInstance().startActivityForResult(this, intent);
	}
}

/*
 * Lists the topics a given user has posted, fetched page by page from the server with AQuery and
 * shown in a pull-to-refresh list. onCreate wires the views in init and requests the first page.
 * Refresh resets the page counter and sets a flag, while load-more just requests the next page;
 * both end in datacallback, which appends results and advances the counter. The backing list is
 * shared with the adapter, so changes show only after notifyDataSetChanged. Tapping a row opens
 * one of three detail screens, chosen by the row's site flag.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.PublishPostsAdapter;
import cn.albevex.gzcity.bean.publishPostsBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.ErrorMessageUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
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

public class PublishPostsList extends BaseActivity {

	RefleshListView listView;
	List<publishPostsBean> list;
	PublishPostsAdapter adapter;
	LinearLayout dialogbody;
	AQuery aQuery;
	TextView tv_title;
	/**
	 * PAGENOW is the next page to request and moves forward only after a non-empty page arrives;
	 * PAGECOUNT is sent as the page size.
	 */
	int PAGENOW = 1, PAGECOUNT = 20;
	String uid;// uid用于 传人用户的uid
	/**
	 * Set by pull-to-refresh so that the next non-empty response replaces the list instead of
	 * extending it.
	 */
	boolean isRefesh = false;

	/**
	 * AQuery invokes this by the name passed in getDataList, so the name and the (url, json,
	 * status) signature must stay as they are.
	 */
	public void datacallback(String url, String json, AjaxStatus status) {

		dialogbody.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		if (json != null) {
			if (ResponseChecker.isSuccess(PublishPostsList.this, json, false)) {
				List<publishPostsBean> list1 = new JsonParser<publishPostsBean>(
						publishPostsBean.class).parseList(json);
				// An empty page clears nothing and only disables load-more; if a refresh is
				// pending, the flag stays set and the old rows remain.
				if (list1.size() != 0) {
					if (this.isRefesh) {
						this.list.clear();
						this.isRefesh = false;
					}
					list.addAll(list1);
					// For example, after page 1 returns 20 rows PAGENOW becomes 2, so the next
					// load-more asks for page 2.
					this.PAGENOW++;
					listView.setLoadMoreable(true);
				} else {
					listView.setLoadMoreable(false);
				}
				adapter.notifyDataSetChanged();

			}
			// Also reached when the response fails the success check, so an empty list still gets
			// its empty-state handling.
			if (list.size() == 0) {
				// Only the signed-in user's own list gets the prompt layout; an empty list for
				// another uid shows a toast instead.
				if (uid.equals(PrefUtils.getUserString(PublishPostsList.this, "uid"))){
					new ErrorMessageUtil(PublishPostsList.this).setTwoTexts(findViewById(R.id.promt_lay), "发表过的话题将出现在这里", "返回点击下方正中的发表按钮，多发表些话题吧!");
				} else {
					ToastUtil.show(this, "没有数据");
				}
				
			}
		} else {
			ToastUtil.showNetworkError(this);
		}

	}

	void getDataList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		// Timestamp in whole seconds since the epoch.
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("source", "1");
		map.put("page", PAGENOW + "");
		map.put("perpage", PAGECOUNT + "");
		// The token is computed from the map as filled so far, so every other parameter must be
		// put before this line.
		map.put("token", SignUtil.getToken(map));
		aQuery.ajax(ApiUrls.PUBLISH_POSTS_LIST, map, String.class, this,
				"datacallback");
	};

	void init() {
		uid = getIntent().getStringExtra("uid");
		aQuery = new AQuery(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("发表的帖子");
		list = new ArrayList<publishPostsBean>();
		adapter = new PublishPostsAdapter(this, list);
		listView = (RefleshListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Restarts from page 1; isRefesh makes the callback clear the old rows once the
				// new page arrives.
				PAGENOW = 1;
				isRefesh = true;
				getDataList();

			}
		});
		listView.setOnLoadMoreListener(new LoadMoreListener() {

			@Override
			public void onLoadMore() {
				getDataList();
			}
		});

		dialogbody = (LinearLayout) findViewById(R.id.dialogbody);
		findViewById(R.id.iv_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				Intent i;
				AnalyticsUtils.trackEvent(PublishPostsList.this, "my_writedetail");
				// Rows are read at position minus one.
				publishPostsBean b = list.get(postion - 1);
				// A missing site flag is treated like "mmq" and sends the row's fid; "tlq" and
				// every other flag send the site id as fid instead.
				if (b.getSiteflag() == null || "mmq".equals(b.getSiteflag())) {
					i = new Intent(PublishPostsList.this, CirclePostDetail.class);
					i.putExtra("fid", b.getFid());
				} else if ("tlq".equals(b.getSiteflag())) {
					i = new Intent(PublishPostsList.this,SameCircleDetail.class);
					i.putExtra("fid", b.getSiteid());
				} else {
					i = new Intent(PublishPostsList.this, PostsDetail.class);
					i.putExtra("fid", b.getSiteid());
				}
				i.putExtra("fname", b.getGroupname());
				i.putExtra("tid", b.getTid());
				i.putExtra("authorid", b.getAuthorid());
				i.putExtra("author", b.getAuthor());
				i.putExtra("title", b.getSubject());
				i.putExtra("views", b.getViews());
				i.putExtra("replies", b.getReplies());
				i.putExtra("site", b.getSiteflag());
				i.putExtra("dateline", b.getDateline());

				AppManager.getInstance().startActivity(PublishPostsList.this, i);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, which looks up views in it.
		setContentView(R.layout.activity_listviwe_list);
		init();
		getDataList();
	}
}

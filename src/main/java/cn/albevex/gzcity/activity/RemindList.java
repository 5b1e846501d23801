/*
 * Shows the current user's reminders in a paged pull-to-refresh list, loading each page with a
 * signed GET request. getData is the single entry point for the first load, pull-to-refresh,
 * load-more and the error-view retry. The tag field tells dataajaxcallback whether a non-empty
 * page replaces or extends the list. The first successful response broadcasts a notice count of
 * zero, and opening the screen records the latest notice time in preferences. Tapping a row opens
 * either a post detail or the author's profile.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.RemindAdapter;
import cn.albevex.gzcity.bean.RemindListBean;
import cn.albevex.gzcity.service.RemindService;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.ErrorMessageUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.ResultCallback;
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

public class RemindList extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	ImageView iv_back;
	RemindAdapter adapter;
	/**
	 * 1 means append (initial load and load-more) and 2 means replace (pull-to-refresh); it keeps
	 * its last value until another gesture changes it.
	 */
	int tag = 1;
	RefleshListView listView;
	List<RemindListBean> list;
	LinearLayout dialogbody;
	/**
	 * PAGENOW is the next page to request.
	 */
	public int PAGECOUNT = 20, PAGENOW = 1;
	/**
	 * True until the first successful response, so the count broadcast goes out once per screen
	 * instance.
	 */
	boolean flag = true;
	String uid;
	String hash;
	AQuery aQuery;
	LinearLayout promt_lay;
	private View errorView;
	ErrorMessageUtil erroeMessageUtil;
	
	/**
	 * Always shows the list and hides the error view; the loading overlay appears only when asked
	 * for, which is on the first load and on retry.
	 */
	private void SetDialogVisibity(boolean visibility) {
		listView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		if(visibility) {
			dialogbody.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 发送广播，更新提醒消息个数
	 */
	private void setAction() {
		String[] strings = PrefUtils.getMessageCounts(RemindList.this);
		// Sets the notice count to "0" while passing on entries 0 and 2 of the stored counts as
		// the message and feed counts.
		Intent intent = new Intent("cn.albevex.trends.change");
		intent.putExtra("noticenum", "0");
		intent.putExtra("pmnum", strings[0]);
		intent.putExtra("feeds", strings[2]);
		this.sendBroadcast(intent);
	}
	
	private void showError() {
		// The error view replaces the list only when nothing is loaded; rows already shown stay on
		// failure.
		if(list.size() == 0) {
			erroeMessageUtil.showError(listView, dialogbody, errorView);
		}
	}
	
	public void dataajaxcallback(String url, String json, AjaxStatus status) {

		dialogbody.setVisibility(View.GONE);
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		if (json != null) {
			if (ResponseChecker.isSuccess(this, json, true)) {
				if (flag) {
					setAction();
					flag = false;
				}
				List<RemindListBean> l = new JsonParser<RemindListBean>(RemindListBean.class).parseList(json);
				if (l.size() != 0) {
					// A refresh replaces the rows only once a non-empty page arrives. For example,
					// after three pages are loaded, a refresh that returns 20 rows leaves exactly
					// those 20.
					if (tag == 2) {
						list.clear();
					}
					list.addAll(l);
					PAGENOW++;
					listView.setLoadMoreable(true);
				} else {
					// An empty page with status "1" empties the list on refresh and otherwise
					// tells the user there is no more.
					if(JsonParser.getStatus(json).equals("1")) {
						if (tag == 2) {
							list.clear();
						}else {
							ToastUtil.show(this, "没有数据了");
						}
					}
					listView.setLoadMoreable(false);
				}
				adapter.notifyDataSetChanged();
				// The empty-state prompt is shown whenever the list ends up empty after a
				// successful response.
				if (list.size() == 0) {
					erroeMessageUtil.setTwoTexts(promt_lay, "有新的回复将会出现在这里", "多多参与话题发表和回复，这里就会很热闹啦!");
				}
			} else {
				showError();
			}
		} else {
			showError();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remindlist);
		init();
		getData(true);
		AnalyticsUtils.trackEvent(this, "my_remindlist");
		// Runs right after the request is started, not after it answers, so the time is stored
		// even if loading fails.
		PrefUtils.putMinInfo(this, new String[] {"trendsupdatetime", RemindService.noticeTime + ""}); 
	}

	void init() {
		// uid and hash come from the stored login, not from the intent.
		uid = PrefUtils.getUserString(this, "uid");
		hash = PrefUtils.getUserString(this, "hash");
		aQuery = new AQuery(this);
		list = new ArrayList<RemindListBean>();
		listView = (RefleshListView) findViewById(R.id.listview);
		dialogbody = (LinearLayout) findViewById(R.id.dialogbody);
		promt_lay = (LinearLayout) findViewById(R.id.promt_lay);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		adapter = new RemindAdapter(this, list);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts at page 1, hides the empty-state prompt and shows no overlay.
				tag = 2;
				PAGENOW = 1;
				promt_lay.setVisibility(View.GONE);
				getData(false);
			}
		});
		listView.setOnLoadMoreListener(new LoadMoreListener() {

			@Override
			public void onLoadMore() {
				tag = 1;
				getData(false);
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		errorView = findViewById(R.id.error_view);
		erroeMessageUtil = new ErrorMessageUtil(this);
		erroeMessageUtil.setResultCallback(new ResultCallback() {
			
			@Override
			public void Result() {
				// Retry shows the overlay and reuses the current page and tag.
				getData(true);
			}
		});
	}

	public void getData(boolean isShow) {
		SetDialogVisibity(isShow);
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("hash", hash);
		map.put("page", PAGENOW + "");
		map.put("perpage", PAGECOUNT + "");
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("source", "1");
		// Parameters are signed into the query string rather than sent with a token field, so the
		// request is a GET.
		String signUrl = SignUtil.signUrl("http://api.city.example/cityquan/v1_0_0/api/circle/mmq_my_notice_list.php", map);
		aQuery.ajax(signUrl, String.class, this, "dataajaxcallback");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// As in the posts list, the row is read at position minus one.
		RemindListBean r = list.get(position - 1);
		AnalyticsUtils.trackEvent(this, "my_remindtopicdetail");
		// Only type "post" opens a post; any other type opens the author's profile.
		if (r.getType().equals("post")) {
			Intent intent;
			// Same routing as the posts list, except that a null flag falls through to PostsDetail
			// here.
			if ("mmq".equals(r.getSiteflag())) {
				intent = new Intent(RemindList.this, CirclePostDetail.class);
				intent.putExtra("fid", r.getFid());
			} else if ("tlq".equals(r.getSiteflag())){
				intent = new Intent(RemindList.this, SameCircleDetail.class);
				intent.putExtra("fid", r.getSiteid());
			} else {
				intent = new Intent(RemindList.this, PostsDetail.class);
				intent.putExtra("fid", r.getSiteid());
			}
			
			intent.putExtra("tid", r.getTid());
			intent.putExtra("isRemind", "yes");
			intent.putExtra("site", r.getSiteflag());
			intent.putExtra("title", r.getSubject());
			// Views and replies are sent as "0", and the reminder's pid is added.
			intent.putExtra("views", "0");
			intent.putExtra("pid", r.getPid());
			intent.putExtra("replies", "0");
			intent.putExtra("authorid", r.getAuthorid());
			intent.putExtra("author", r.getAuthor());
			intent.putExtra("dateline", r.getDateline());
			AppManager.getInstance().startActivity(RemindList.this, intent);
			
		} else {
			AnalyticsUtils.trackEvent(this, "my_reminduserdetail");
			// Tapping a reminder whose author is the current user goes nowhere.
			if(r.getAuthorid().equals(uid)) {
				return;
			}
			Intent intent = new Intent(RemindList.this, UserInfo.class);
			intent.putExtra("onesuid", r.getAuthorid());
			intent.putExtra("onesname", r.getAuthor());
			AppManager.getInstance().startActivity(RemindList.this, intent);
		}
	}
}

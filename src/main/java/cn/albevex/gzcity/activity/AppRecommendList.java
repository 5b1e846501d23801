/*
 * Full-screen version of the app recommendation list, without tabs. init wires the list and at
 * once calls getPostsDetailDate with the overlay shown. dataajaxcallback appends the parsed rows,
 * clearing the old ones first when pull-to-refresh has set isRefash, and tapping a row opens its
 * upload URL through ACTION_VIEW.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.AppDownAdapter;
import cn.albevex.gzcity.bean.AppDownBean;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.view.OnRefreshListener;
import cn.albevex.gzcity.view.RefleshListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这个类用来显示应用推荐界面
 * 
 */
public class AppRecommendList extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	List<AppDownBean> list;
	RefleshListView listView;
	AppDownAdapter adapter;
	AQuery aq;
	/**
	 * Set by pull-to-refresh and cleared only by a response that has rows, so a refresh that
	 * returns nothing keeps both the old rows and the flag.
	 */
	boolean isRefash = false;
	String uid;
	LinearLayout dialogbody;


	void getPostsDetailDate(boolean flag) {
		if (flag)
			findViewById(R.id.dialogbody).setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("source", "1");
		params.put("uid", uid);
		aq.ajax("http://api.citylife.example/cityquan/v1_0_0/api/circle/app_list.php",
				params, String.class, this, "dataajaxcallback");
	}

	public void dataajaxcallback(String url, String result, AjaxStatus status) {
		// Null or failed results only hide the overlay and end the refresh; no message is shown.
		dialogbody.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		if (result != null) {
			if (ResponseChecker.isSuccess(this, result, true)) {
				JsonParser<AppDownBean> jp = new JsonParser<AppDownBean>(
						AppDownBean.class);
				List<AppDownBean> l = jp.parseList(result);
				if (l != null && l.size() > 0) {
					if (isRefash) {
						isRefash = false;// 刷新时先清空旧数据
						list.clear();
					}
					list.addAll(l);
					adapter.notifyDataSetChanged();
				}
			}
		}

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws; the
		// fullscreen flag hides the status bar.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.apprecommendlist);
		init();
	}

	void init() {
		aq = new AQuery(this);
		uid = PrefUtils.getUserString(this, "uid");
		dialogbody = (LinearLayout) findViewById(R.id.dialogbody);
		// Hidden at first; the getPostsDetailDate(true) call below makes it visible for the first
		// load, and dataajaxcallback hides it again.
		dialogbody.setVisibility(View.GONE);
		listView = (RefleshListView) findViewById(R.id.listview);
		list = new ArrayList<AppDownBean>();
		adapter = new AppDownAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefash = true;
				getPostsDetailDate(false);
			}
		});
		getPostsDetailDate(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are one ahead of list, so position 1 maps to list.get(0).
		Uri uri = Uri.parse(list.get(position - 1).getUpload_url());
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

}

/*
 * Shows two recommendation tabs: the app's own list from the server and a third-party exchange
 * view. A RadioGroup toggles which of the two areas is visible, and each tab's content is loaded
 * or added only on its first selection, tracked by oursLoadCount and umengAddCount. The own list
 * follows a fetch-and-callback cycle: getPostsDetailDate sends the request, dataajaxcallback
 * appends the rows or, on pull-to-refresh, replaces them, and tapping a row opens its download
 * address.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.AppDownAdapter;
import cn.albevex.gzcity.bean.AppDownBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.view.OnRefreshListener;
import cn.albevex.gzcity.view.RefleshListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这个类用来显示应用推荐界面
 * 
 */
public class AppRecommend extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnCheckedChangeListener {
	List<AppDownBean> list;
	RefleshListView listView;
	AppDownAdapter adapter;
	AQuery aq;
	boolean isRefash = false;
	String uid;
	LinearLayout dialogbody;
	ViewGroup fatherLayout;
	ListView ulistView;
	RadioGroup app_group;
	RadioButton app_one, app_two;
	ImageView iv_back;
	/**
	 * rl is the same umeng_area view that init also stores as fatherLayout; fl is the area holding
	 * the server list.
	 */
	View rl, fl;
	int umengAddCount = 0;// 统计添加了几次umeng的xp的view
	int oursLoadCount = 0;// 统计我们的list加载了几次View

	void getPostsDetailDate(boolean flag) {
		// The overlay is shown only for the first tab load; pull-to-refresh passes false and
		// relies on the list's own indicator.
		if (flag)
			findViewById(R.id.dialogbody).setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("source", "1");
		params.put("uid", uid);
		aq.ajax("http://api.citylife.example/cityquan/v1_0_0/api/circle/app_list.php",
				params, String.class, this, "dataajaxcallback");
	}

	public void dataajaxcallback(String url, String result, AjaxStatus status) {
		dialogbody.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		if (result != null) {
			if (ResponseChecker.isSuccess(this, result, true)) {
				JsonParser<AppDownBean> jp = new JsonParser<AppDownBean>(
						AppDownBean.class);
				List<AppDownBean> l = jp.parseList(result);
				// Null, empty or unsuccessful responses leave the rows untouched, and isRefash
				// then stays true until a response with rows arrives.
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
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.app_1:
			AnalyticsUtils.trackEvent(this, "square_appours");
			// Only the first selection fetches; later selections just switch visibility, while the
			// analytics event above is logged every time.
			if (oursLoadCount == 0) {
				getPostsDetailDate(true);
				oursLoadCount++;
			}
			rl.setVisibility(View.GONE);
			fl.setVisibility(View.VISIBLE);
			break;
		case R.id.app_2:
			AnalyticsUtils.trackEvent(this, "square_appumeng");
			// ExchangeViewManager attaches its content to umeng_area using ulistview, once per
			// activity instance.
			if (umengAddCount == 0) {
				// 添加umeng的应用推荐view
				ExchangeViewManager mViewManager = new ExchangeViewManager(
						this, new ExchangeDataService());
				mViewManager.addView(fatherLayout, ulistView);
				umengAddCount++;
			}
			rl.setVisibility(View.VISIBLE);
			fl.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apprecommend);
		init();
	}

	void init() {
		uid = PrefUtils.getUserString(this, "uid");
		rl = findViewById(R.id.umeng_area);
		fl = findViewById(R.id.ours_area);
		app_group = (RadioGroup) findViewById(R.id.group);
		app_group.setOnCheckedChangeListener(this);
		app_one = (RadioButton) findViewById(R.id.app_1);
		app_two = (RadioButton) findViewById(R.id.app_2);
		iv_back = (ImageView) findViewById(R.id.back_btn);
		iv_back.setOnClickListener(this);
		aq = new AQuery(this);
		fatherLayout = (ViewGroup) findViewById(R.id.umeng_area);
		ulistView = (ListView) findViewById(R.id.ulistview);
		dialogbody = (LinearLayout) findViewById(R.id.dialogbody);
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
		// Checking the first button fires onCheckedChanged, which does the initial fetch, so aq,
		// the list view and the adapter must already be set up above.
		app_one.setChecked(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are one ahead of list, so position 1 opens list.get(0); the upload URL
		// goes to whatever app handles ACTION_VIEW for it.
		Uri uri = Uri.parse(list.get(position - 1).getUpload_url());
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

}

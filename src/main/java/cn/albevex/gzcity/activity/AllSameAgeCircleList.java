/*
 * Shows the paged list of same-age circles, fetched 20 at a time with pull-to-refresh and
 * load-more. requestData builds a signed request from PAGENOW and PAGECOUNT, and requetCallback
 * appends each page to lists, the adapter's data. A refresh resets the offset, the ordering flag
 * and the counted position. On the first page after a reset, compate marks where each run of equal
 * is_mm values starts and counts the is_mm "1" rows; when the intent carries isgo "2", a refresh
 * then scrolls past those rows.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.SameAgeCircleAdapter;
import cn.albevex.gzcity.bean.SameAgeCircleBean;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ResponseChecker;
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
 * 这个类用来显示同龄妈团的列表
 * 
 */
public class AllSameAgeCircleList extends BaseActivity implements
		OnItemClickListener {
	/**
	 * Page size, sent as perpage; PAGENOW is the start offset and grows by this after each
	 * non-empty page: 0, 20, 40 and so on.
	 */
	public int PAGECOUNT = 20;
	public int PAGENOW = 0;
	List<SameAgeCircleBean> lists;
	RefleshListView listView;
	SameAgeCircleAdapter adapter;
	String uid;
	AQuery aq;
	View dialogbody;
	// 是否为刷新（否则为加载更多）
	boolean isReflash = true;
	/**
	 * True only until the first non-empty page after a refresh, so compate runs on that page
	 * alone.
	 */
	boolean isOrder = true;
	String fid = "";
	String fidName = "";
	/**
	 * Count of is_mm "1" rows from compate, used as the scroll target; reset to 0 on refresh.
	 */
	int position = 0;
	String isgo="-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.same_age_circle);
		init();
	}

	private void init() {
		aq = new AQuery(this);
		uid = PrefUtils.getUserString(this, "uid");
		dialogbody = findViewById(R.id.dialogbody);

		lists = new ArrayList<SameAgeCircleBean>();
		listView = (RefleshListView) findViewById(R.id.listview);
		adapter = new SameAgeCircleAdapter(this, lists);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				position = 0;
				PAGENOW = 0;
				isOrder = true;
				isReflash = true;
				requestData(isReflash);
			}
		});
		listView.setOnLoadMoreListener(new LoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Clears isReflash so the callback appends instead of clearing; PAGENOW is kept,
				// so the next offset is requested.
				isReflash = false;
				requestData(true);
			}
		});
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		requestData(isReflash);
	}

	final void requestData(boolean reflash) {
		// A false argument shows the loading overlay; the argument has no other effect on the
		// request.
		if (!reflash) {
			dialogbody.setVisibility(View.VISIBLE);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("start", PAGENOW + "");
		map.put("perpage", PAGECOUNT + "");
		map.put("source", "1");
		map.put("uid", uid);
		String url = SignUtil
				.buildUrl("http://api.citylife.example/cityquan/v1_0_0/api/circle/tlq_mmbb_forum_list.php",
						map);
		// The same map goes both into the signed URL and in as request parameters.
		aq.ajax(url, map, String.class, this, "requetCallback");
	}

	public void requetCallback(String url, String result, AjaxStatus status) {
		dialogbody.setVisibility(View.GONE);
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		// isgo is read again from the launching intent on every response and stays "-1" when
		// absent.
		if(getIntent().hasExtra("isgo")){
			isgo=getIntent().getStringExtra("isgo");
		}
		if (result != null) {
			if (ResponseChecker.isSuccess(this, result, true)) {
				JsonParser<SameAgeCircleBean> jsons = new JsonParser<SameAgeCircleBean>(
						SameAgeCircleBean.class);
				List<SameAgeCircleBean> list = jsons.parseList(result);
				// An empty page shows a no-more-pages toast and turns load-more off; a non-empty
				// page turns it back on.
				if (list.size() != 0) {// 如果有数据
					if (isReflash) {
						lists.clear();
					}
					List<SameAgeCircleBean> tlist =list;
					if (isOrder) {
						tlist = compate(list);
					}
					isOrder = false;
					lists.addAll(tlist);
					PAGENOW += PAGECOUNT;
					listView.setLoadMoreable(true);
					adapter.notifyDataSetChanged();
					if(isReflash&&isgo.equals("2")){
						listView.setSelection(position+1);
					}
				} else {
					ToastUtil.show(this, "没有更多页数");
					listView.setLoadMoreable(false);
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			ToastUtil.showNetworkError(this);
		}
	}

	/**
	 * Returns the rows in the same order, marking with setShow(true) each row whose is_mm differs
	 * from the previous row's; the first row is marked too, unless its is_mm is "3". For is_mm
	 * values 1, 1, 0 the first and third rows are marked and position grows by 2.
	 */
	private List<SameAgeCircleBean> compate(List<SameAgeCircleBean> list) {
		String istr = "3";
		List<SameAgeCircleBean> temp_list = new ArrayList<SameAgeCircleBean>();
		for (SameAgeCircleBean same : list) {
			if (!istr.equals(same.getIs_mm())) {
				same.setShow(true);
				istr = same.getIs_mm();
				temp_list.add(same);
			} else {
				temp_list.add(same);
			}
			if(same.getIs_mm().equals("1")){
				position++;
			}
		}
		return temp_list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int btnPosition,
			long id) {
		SameAgeCircleBean sac = lists.get(btnPosition - 1);
		fid = sac.getFid();
		fidName = sac.getName();
		Intent it = new Intent(this, SameCirclePosts.class);
		it.putExtra("fid", fid);
		it.putExtra("ffname", fidName);
		it.putExtra("flag", "1");
		AppManager.getInstance().startActivity(this, it);

	}
}

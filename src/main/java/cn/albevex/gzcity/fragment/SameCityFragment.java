/*
 * Shows the "same city" screen in one of two modes, chosen by a site code derived from a city
 * name. When site is "mmq" or null it shows a paged post list from mmq_thread_list. Any other site
 * shows an expandable list of forum sections from forum_list. Requests go through AQuery with
 * signed parameter maps, and AQuery delivers results by method name to reqCallback or
 * dataajaxcallback. onCreateView must set vw before onActivityCreated runs init, and init must
 * build the adapters before isHaveHead uses them; picking a city in ChooseCity re-saves the site
 * and reloads through onActivityResult.
 */
package cn.albevex.gzcity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.activity.ChooseCity;
import cn.albevex.gzcity.activity.CircleWritePosts;
import cn.albevex.gzcity.activity.CirclePostDetail;
import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.adapter.CirclePostAdapter;
import cn.albevex.gzcity.adapter.ModuleAdapter;
import cn.albevex.gzcity.bean.CirclePostListBean;
import cn.albevex.gzcity.bean.CricleBean;
import cn.albevex.gzcity.bean.HeadLineListBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.CityUtil;
import cn.albevex.gzcity.util.EmptyHint;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.ShareUtil;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.view.ExpandRefreshListener;
import cn.albevex.gzcity.view.LoadMoreListener;
import cn.albevex.gzcity.view.MyExpandableListView;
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
 * 同城页面
 */
public class SameCityFragment extends Fragment {
	/**
	 * One loading indicator shared by both modes: shown before a request, hidden at the start of
	 * either callback.
	 */
	View ProgressBar;
	RefleshListView refleshListView;
	String uid, city;
	String site;
	String cityName;
	TextView mCity;
	LinearLayout mchooseCity;
	AQuery ajaxQuery;
	List<CirclePostListBean> list;
	CirclePostAdapter cListAdapter;
	CricleBean criclebean;
	RelativeLayout call_friends;
	TextView tv;
	/**
	 * Set to true by pull-to-refresh on the forum list so ReqDataTh skips the full-screen progress
	 * bar; it goes back to false in isHaveHead and after a non-null forum response.
	 */
	boolean isRelod = false;
	ModuleAdapter adapter;
	MyExpandableListView listview;
	List<HeadLineListBean> lists = new ArrayList<HeadLineListBean>();
	ImageView iv_guildbg, ivcity_write;
	/**
	 * Page size, sent as "perpage" with every post request.
	 */
	public int PAGECOUNT = 20;
	/**
	 * Next post page to request; starts at 1, grows by one after each non-empty page, and is reset
	 * to 1 by pull-to-refresh, a city change or a successful new post.
	 */
	public int PAGENOW = 1;
	/**
	 * type, top and digest are fixed filters sent unchanged with every post request.
	 */
	String type = "1";
	String top = "0";
	String digest = "0";
	View vw;
	String fidName = "";// 分类名称
	/**
	 * childs and groups back ModuleAdapter, so they are cleared and refilled in place rather than
	 * replaced, letting the adapter see the change.
	 */
	List<List<CricleBean>> childs;
	List<String> groups;
	/** 获取帖子上下拉刷新 1:为滚动加载更多 2：下拉刷新 */
	int tag = 1;
	/**
	 * Header inflated in init and added to refleshListView, holding the invite text and the share
	 * button.
	 */
	View mmq_header;

	/** 根据site的值显示出, 不同的的数据 */
	private void isHaveHead(String site) {
		// A null site falls through to the post-list branch, the same as "mmq".
		if (site != null && !"mmq".equals(site)) {
			ivcity_write.setVisibility(View.GONE);
			refleshListView.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			iv_guildbg.setVisibility(View.GONE);
			isRelod = false;
			// The adapter was created in init while site was still null, so the real site is
			// passed here.
			adapter.setSite(site);

			AnalyticsUtils.trackEvent(getActivity(), "city_forum");

			ReqDataTh();
		} else {
			listview.setVisibility(View.GONE);
			refleshListView.setVisibility(View.VISIBLE);
			ivcity_write.setVisibility(View.VISIBLE);
			if (adapter != null) {
				groups.clear();
				childs.clear();
				adapter.notifyDataSetChanged();
			}
			ProgressBar.setVisibility(View.VISIBLE);
			// A fresh list and adapter drop posts left from the previous city; the item click
			// handler reads this same list, so it must be the instance given to the adapter.
			list = new ArrayList<CirclePostListBean>();
			cListAdapter = new CirclePostAdapter(getActivity(), getActivity(), list);
			refleshListView.setAdapter(cListAdapter);

			AnalyticsUtils.trackEvent(getActivity(), "city_except10_list");

			getPostsData(true);

		}
	}

	/**
	 * Tells the server which site a logged-in user picked; the null callback means the response is
	 * ignored.
	 */
	private void requestSite() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("site", site);
		// "t" is the current Unix time in seconds.
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("uid", uid);
		map.put("source", "1");
		// The token is computed from the map before it is added, so it is not part of its own
		// input.
		String token = SignUtil.sign(map);
		map.put("token", token);
		ajaxQuery.ajax("http://api.citycircle.example/cityquan/v1_0_0/api/circlequan/user_sync.php", map,
				String.class, this, null);
	}

	/**
	 * Broadcasts the chosen city with action cn.albevex.come.city so other receivers in the app
	 * can follow the change.
	 */
	private void sendAction(String cityname) {
		Intent intent = new Intent();
		intent.putExtra("cityname", cityname);
		intent.setAction("cn.albevex.come.city");
		getActivity().sendBroadcast(intent);
	}

	private void setCity(String cityname) {
		mchooseCity.setVisibility(View.GONE);
		tv.setText("邀请朋友一起加入" + cityname + "圈");
		// A null or empty name means no city is known, so the hint asks the user to choose one.
		if (cityname == null || cityname.equals("")) {
			mCity.setText("定位失败,点击这里选择城市");
		} else {
			mCity.setText("点击可以切换城市,查看更多的帖子..");
		}
	}

	void ReqDataTh() {
		if (!isRelod) {
			ProgressBar.setVisibility(View.VISIBLE);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("site", site);
		map.put("uid", uid);
		map.put("t", new Date().getTime() / 1000 + "");
		map.put("source", "1");
		// The forum-list host depends on whether CityUtil treats the site as a highlighted city.
		String url = CityUtil.isHighlightCity(site)
				? "http://api.gzcircle.example/cityquan/v1_0_0/api/circlequan/forum_list.php"
				: "http://api.citycircle.example/cityquan/v1_0_0/api/circlequan/forum_list.php";
		url = SignUtil.signUrl(url, map);
		// AQuery calls reqCallback by name on this fragment when the response arrives.
		ajaxQuery.ajax(url, String.class, this, "reqCallback");
	}

	/**
	 * Must run after onCreateView, since every lookup goes through vw; uid is "" when no user is
	 * stored.
	 */
	void init() {
		ajaxQuery = new AQuery(getActivity());
		uid = PrefUtils.getUserString(getActivity(), "uid");
		city = MMApplication.cityName;
		refleshListView = (RefleshListView) vw.findViewById(R.id.refleshListView);
		mmq_header = LayoutInflater.from(getActivity()).inflate(R.layout.circle_header, null);
		tv = (TextView) mmq_header.findViewById(R.id.tv);
		RelativeLayout share_friends = (RelativeLayout) mmq_header.findViewById(R.id.share_friends);
		share_friends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.showSharePopup(MainFrame.mf, refleshListView, cityName + "圈");
			}

		});

		listview = (MyExpandableListView) vw.findViewById(R.id.listview);
		listview.setOnRefreshListener(new ExpandRefreshListener() {
			@Override
			public void onRefresh() {
				isRelod = true;
				ReqDataTh();
			}
		});
		refleshListView.addHeaderView(mmq_header, null, false);
		refleshListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// tag 2 makes dataajaxcallback clear the list before adding page 1.
				tag = 2;
				PAGENOW = 1;
				vw.findViewById(R.id.city_subtitle).setVisibility(View.GONE);
				getPostsData(false);
			}
		});
		refleshListView.setOnLoadMoreListener(new LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// tag 1 appends the next page to the current list.
				tag = 1;
				getPostsData(false);
			}
		});
		refleshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				AnalyticsUtils.trackEvent(getActivity(), "city_except11_detail");
				// 列表前有两个头部视图
				CirclePostListBean bean = list.get(arg2 - 2);
				Intent intent = new Intent(getActivity(), CirclePostDetail.class);
				intent.putExtra("fid", bean.getFid());
				intent.putExtra("fname", fidName);
				intent.putExtra("tid", bean.getTid());
				intent.putExtra("authorid", bean.getAuthorid());
				intent.putExtra("author", bean.getAuthor());
				intent.putExtra("title", bean.getSubject());
				intent.putExtra("views", bean.getViews());
				intent.putExtra("replies", bean.getReplies());
				intent.putExtra("site", bean.getSiteflag());
				AppManager.getInstance().startActivity(getActivity(), intent);

			}
		});
		vw.findViewById(R.id.t_city).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				vw.findViewById(R.id.city_subtitle).setVisibility(View.GONE);
				// The result is matched by resultCode 1 in onActivityResult, not by this request
				// code 0.
				startActivityForResult(new Intent(getActivity(), ChooseCity.class), 0);
			}
		});
		vw.findViewById(R.id.title4_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEvent(getActivity(), "square_city");

				MainFrame.sm.showMenu();
			}
		});
		TextView title = (TextView) vw.findViewById(R.id.title4_title);
		// Uses the application-wide city name; onActivityCreated may replace this title later.
		title.setText(CityUtil.cityTitleOf(city));
		ProgressBar = vw.findViewById(R.id.progressBar);
		mchooseCity = (LinearLayout) vw.findViewById(R.id.t_city);
		mCity = (TextView) vw.findViewById(R.id.city);

		childs = new ArrayList<List<CricleBean>>();
		groups = new ArrayList<String>();
		adapter = new ModuleAdapter(getActivity(), getActivity(), groups, childs, site);
		listview.setAdapter(adapter);

		iv_guildbg = (ImageView) vw.findViewById(R.id.iv_guildbg);
		ivcity_write = (ImageView) vw.findViewById(R.id.iv_flag);
		ivcity_write.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-reads uid in case the user logged in after init.
				if ("".equals(uid)) {
					uid = PrefUtils.getUserString(getActivity(), "uid");
				}
				if (uid.equals("")) {
					Intent intent = new Intent(getActivity(), Login.class);
					intent.putExtra("show_type", "1");
					AppManager.getInstance().startActivityForResult(getActivity(), intent);
				} else {
					/* 发布帖子 */
					AnalyticsUtils.trackEvent(getActivity(), "city_except10_writecity");

					Intent it = new Intent(getActivity(), CircleWritePosts.class);
					it.putExtra("cityname", cityName);
					// Request code 100 is the one onActivityResult checks to reload after posting.
					startActivityForResult(it, 100);
				}
			}
		});

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		// The site comes from the global city name; it is stored in user prefs when logged in,
		// otherwise in the general prefs.
		site = CityUtil.cityCodeOf(MMApplication.cityName);
		if (uid.equals("")) {
			PrefUtils.putSputil(getActivity(), new String[] { "site", site });
		} else {
			PrefUtils.putUser(getActivity(), new String[] { "site", site });
		}
		vw.findViewById(R.id.t_city).setVisibility(View.VISIBLE);
		setCity(city);
		cityName = city;
		/* 判断site是否为mmq，及cityname */
		if ("mmq".equals(site) && (cityName == null || "".equals(cityName))) {
			cityName = PrefUtils.getSputilString(getActivity(), "cityname");
			site = CityUtil.cityCodeOf(cityName);

			// The site goes into user prefs only when the user has no saved city name.
			if ("".equals(PrefUtils.getUserString(getActivity(), "cityname"))) {
				PrefUtils.putUser(getActivity(), new String[] { "site", site });
			}

			TextView title = (TextView) vw.findViewById(R.id.title4_title);
			title.setText(CityUtil.cityTitleOf(cityName));
		}

		isHaveHead(site);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 1 comes from ChooseCity with a "city" extra, so data must not be null here.
		if (resultCode == 1) {
			uid = PrefUtils.getUserString(getActivity(), "uid");
			PAGENOW = 1;
			cityName = data.getStringExtra("city");
			setCity(cityName);
			Log.i("msg", cityName);
			site = CityUtil.cityCodeOf(cityName);

			TextView title = (TextView) vw.findViewById(R.id.title4_title);
			title.setText(CityUtil.cityTitleOf(cityName));

			// Not logged in: site and city go to the general prefs. Logged in: the site is synced
			// to the server, and the city is saved only if none is stored yet.
			if (uid.equals("")) {
				PrefUtils.putSputil(getActivity(), new String[] { "site", site });
				PrefUtils.putSputil(getActivity(), new String[] { "cityname", cityName });
			} else {
				// 选择了站点，同步到服务器
				requestSite();
				String str = PrefUtils.getUserString(getActivity(), "cityname");
				// 选择了城市,则保存城市名
				if (str == null || "".equals(str)) {
					PrefUtils.putUser(getActivity(), new String[] { "cityname", cityName });
				}
				PrefUtils.putUser(getActivity(), new String[] { "site", site });
			}

			isHaveHead(site);
			sendAction(cityName);
		} else if (resultCode == 2) {
			uid = PrefUtils.getUserString(getActivity(), "uid");
			if (site == null) {
				site = PrefUtils.getUserString(getActivity(), "site");
			}
		} else if (getActivity().RESULT_OK == resultCode && requestCode == 100) {
			/** 发帖成功后更新数据 */
			PAGENOW = 1;
			tag = 2;
			getPostsData(true);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// vw is kept for init and for the later findViewById calls.
		vw = inflater.inflate(R.layout.samecity_main, null);
		Log.i("msg", "同城fragment");
		return vw;
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	/**
	 * 获取版块列表数据
	 */
	public void reqCallback(String url, String jsonResult, AjaxStatus status) {
		// Refresh and load states are reset even when the request failed; a null result leaves the
		// old sections on screen.
		ProgressBar.setVisibility(View.GONE);
		listview.onRefreshComplete();
		listview.onLoadComplete();
		listview.setRefresh(true);
		listview.setVisibility(View.VISIBLE);

		if (jsonResult != null) {
			groups.clear();
			childs.clear();
			JsonParser<CricleBean> c1 = new JsonParser<CricleBean>(CricleBean.class);
			// Children and groups come from the same parser instance, with groups read after the
			// children are parsed.
			childs.addAll(c1.getChildren(jsonResult));
			groups.addAll(c1.getGroups());
			adapter.notifyDataSetChanged();
			int groupCount = groups.size();
			isRelod = false;
			// 全部展开
			for (int i = 0; i < groupCount; i++) {
				listview.expandGroup(i);
			}
			listview.setSelectedChild(0, 0, true);
		}
	}

	// 获取帖子列表数据
	public void getPostsData(boolean isLoading) {
		// isLoading only controls the progress bar; PAGENOW and tag decide which page is fetched
		// and how it is merged. Example: PAGENOW 3 sends page=3 and perpage=20.
		if (isLoading) {
			ProgressBar.setVisibility(View.VISIBLE);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("cityname", cityName);
		map.put("uid", uid);
		map.put("t", String.valueOf(new Date().getTime() / 1000));

		map.put("type", type);
		map.put("top", top);
		map.put("digest", digest);
		map.put("page", String.valueOf(PAGENOW));
		map.put("perpage", String.valueOf(PAGECOUNT));
		map.put("source", "1");

		String url = SignUtil.signUrl("http://api.citycircle.example/cityquan/v1_0_0/api/circlequan/mmq_thread_list.php",
				map);
		ajaxQuery.ajax(url, String.class, this, "dataajaxcallback");
	}

	public void dataajaxcallback(String url, String jsonResult, AjaxStatus status) {
		ProgressBar.setVisibility(View.GONE);
		refleshListView.setBackgroundDrawable(null);
		refleshListView.onRefreshComplete();
		refleshListView.onLoadComplete();
		refleshListView.setVisibility(View.VISIBLE);
		if (jsonResult != null) {
			if (ResponseChecker.check(getActivity(), jsonResult, true)) {
				// A local list that hides the childs field of the forum mode.
				List<CirclePostListBean> childs = new JsonParser<CirclePostListBean>(CirclePostListBean.class)
						.parseList(jsonResult);
				// Example: after a pull-to-refresh (PAGENOW 1, tag 2) with 20 posts returned, the
				// list is replaced by those 20 and PAGENOW becomes 2; load-more then sets tag 1
				// and appends page 2.
				if (childs.size() != 0) {
					if (tag == 2) {
						list.clear();// 下拉刷新时，清空列表
					}
					list.addAll(childs);
					PAGENOW++;
					refleshListView.setLoadMoreable(true);
					refleshListView.setBackgroundDrawable(null);
					iv_guildbg.setVisibility(View.GONE);

				} else {
					// An empty page with result code "1" shows "暂无数据", and also the once-only hint
					// and guide image if the list ends up empty.
					String result = JsonParser.getResultCode(jsonResult);
					if (result.equals("1")) {
						if (tag == 2) {
							list.clear();// 下拉刷新时，清空列表
						}
						if (list.size() == 0) {
							new EmptyHint(getActivity()).showPopupOnce(vw.findViewById(R.id.empty_view), mchooseCity,
									R.layout.item_othercity_circlename, "othercity");
							iv_guildbg.setVisibility(View.VISIBLE);
						}
						ToastUtil.show(getActivity(), "暂无数据");
					}
					// Any empty page stops further load-more until a non-empty page turns it back
					// on.
					refleshListView.setLoadMoreable(false);
				}
				// The adapter is only notified when ResponseChecker accepts the response.
				cListAdapter.notifyDataSetChanged();
			}
		} else {
			// A null result means the request failed, so only an error toast is shown.
			ToastUtil.showError(getActivity());
		}
	}
}

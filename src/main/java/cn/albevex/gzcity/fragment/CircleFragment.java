/*
 * Shows the user's circle list, with a header row for switching city, app recommendations and more
 * circles. init fills the list from the CircleDao cache for the current uid, then requests a
 * signed page from the group-list endpoint through AQuery. requetCallback merges the reply into
 * the shared list, saves it in the background and turns load-more on or off. The fields PAGENOW,
 * isReflash, tag and bean carry state between requests and their callbacks. A long press, for
 * logged-in users only, calls the quit endpoint, and deleteCallback then removes the stored bean
 * locally.
 */
package cn.albevex.gzcity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.activity.AppRecommend;
import cn.albevex.gzcity.activity.CirclePostsList;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.activity.MoreCircleList;
import cn.albevex.gzcity.activity.PostsList;
import cn.albevex.gzcity.activity.SameCirclePosts;
import cn.albevex.gzcity.activity.Search;
import cn.albevex.gzcity.adapter.CircleListAdapter;
import cn.albevex.gzcity.bean.CricleBean;
import cn.albevex.gzcity.bean.ThreadlistBean;
import cn.albevex.gzcity.database.CircleDao;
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

public class CircleFragment extends Fragment {
	/**
	 * Sent as perpage; a reply with fewer rows than this (say 30 < 50) is taken as the last page
	 * and turns load-more off.
	 */
	private int PAGECOUNT = 50;
	// 当前请求的页数
	int PAGENOW = 1;
	/**
	 * When true, the next non-empty reply clears the list before adding, so cached or earlier rows
	 * are replaced instead of duplicated.
	 */
	boolean isReflash = false;
	// 适配器中的对象
	List<CricleBean> list = new ArrayList<CricleBean>();
	// 判断错误页点击后是重新刷新还是添加圈子
	int tag = 0;
	AQuery aq;
	View vw;
	// 是否登陆
	String uid;
	// 数据库操作
	CircleDao circleService;
	/**
	 * The circle picked for deletion; deleteCallback reads this field rather than a parameter, so
	 * another long press before the reply changes which row is removed.
	 */
	CricleBean bean;
	String city;
	RefleshListView listview;
	// 列表头部（城市、应用推荐、更多圈子）
	View more;
	// 全站搜索
	ImageView hot_search;
	// 城市名称
	public TextView circle_name;
	// 切换城市按钮和应用推荐按钮和更多圈子按钮
	RelativeLayout go_city;
	RelativeLayout go_appre;
	LinearLayout go_more;
	// 广场按钮
	ImageView open_square_img;
	// 加载提示和错误页面
	View dialog;
	View errorView;
	// 判断显示的是哪一种状态（添加还是加载）
	TextView tv_deal;
	ErrorMessageUtil erroeMessageUtil;
	CircleListAdapter adapter;
	/**
	 * Invoked by the city header row; with the no-argument constructor go stays null and that
	 * click does nothing.
	 */
	public interface GoToCity {
		public  void go();
	}
	
	GoToCity go;

	public CircleFragment(GoToCity go){
		this.go=go;
	}
	public CircleFragment(){
		
	}
	
	// 长按删除
	android.widget.AdapterView.OnItemLongClickListener onListener = new android.widget.AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
			// Only logged-in users get the delete dialog; returning false leaves the long press
			// unhandled for everyone else.
			if (isLogion()) {
				new AlertDialog.Builder(getActivity()).setMessage("是否要删除圈子").setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The header view occupies position 0, so row positions are shifted by
						// one: position 3 maps to list index 2.
						bean = list.get(position - 1);
						deleteCircleByLogin(bean);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
				return true;
			}

			return false;
		}
	};
	// itemclick监听
	android.widget.AdapterView.OnItemClickListener onItemClickListener = new android.widget.AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			Intent intent;
			CricleBean bean = list.get((int) (position-1));
			// Routing by siteflag: null or "mmq" opens CirclePostsList, "tlq" opens
			// SameCirclePosts, and any other value opens PostsList with the site flag.
			if (bean.getSiteflag() != null && !"mmq".equals(bean.getSiteflag())) {
					if ("tlq".equals(bean.getSiteflag())) {
						intent = new Intent(getActivity(), SameCirclePosts.class);
						intent.putExtra("ffname", bean.getName());
						intent.putExtra("fid", bean.getFid());
						} else {
						intent = new Intent(getActivity(), PostsList.class);
						// The copy carries only fid, name, icon, posts, threads and todayposts to
						// PostsList.
						CricleBean moudlebean = new CricleBean();
						moudlebean.setFid(bean.getFid());
						moudlebean.setName(bean.getName());
						moudlebean.setIcon(bean.getIcon());
						moudlebean.setPosts(bean.getPosts());
						moudlebean.setThreads(bean.getThreads());
						moudlebean.setTodayposts(bean.getTodayposts());
						intent.putExtra("moduleBean", moudlebean);
						intent.putExtra("site", bean.getSiteflag());
						}
			} else {
				intent = new Intent(getActivity(), CirclePostsList.class);
				intent.putExtra("site", "mmq");
				intent.putExtra("criclebean", bean);
				}
			AnalyticsUtils.trackEvent(getActivity() , "quan_goname"+bean.getName());
			// onActivityResult ignores the request code and refreshes only when the result carries
			// isDone.
			startActivityForResult(intent, 100);
		}
	};
	// 请求接口
	final void requestData(boolean isfrist) {
		if (!isfrist) {
			dialog.setVisibility(View.VISIBLE);
		}
		more.setVisibility(View.GONE);
		Map<String, String> params = new HashMap<String, String>();
		// 如果用户登陆了，请求登陆数据
		if (!uid.equals("")) {
			params.put("uid", uid);
			params.put("hash", PrefUtils.getUserString(getActivity(), "hash"));
			String bb_type = PrefUtils.getUserString(getActivity(), "bb_type");
			// An empty type falls back to "4"; birthday is sent only for types 2 and 3.
			params.put("type", "".equals(bb_type) ? "4" : bb_type);
			if ("3".equals(bb_type)) {
				params.put("birthday", PrefUtils.getUserString(getActivity(), "bb_birthday"));
			}else if ("2".equals(bb_type)) {
				params.put("birthday", PrefUtils.getUserString(getActivity(), "bb_birthday"));
			}
		} else {
			// Logged-out users read type and birthday from the separate getSputilString store.
			String bb_type =PrefUtils.getSputilString(getActivity(), "bb_type");
			params.put("type","".equals(bb_type)? "4" : bb_type);
			if ("3".equals(bb_type)) {
				params.put("birthday",PrefUtils.getSputilString(getActivity(), "bb_birthday"));
			}else if ("2".equals(bb_type)){
				params.put("birthday",PrefUtils.getSputilString(getActivity(), "bb_birthday"));
			}
		}
		// t is in seconds; the token is signed over all the other params, so it must be added
		// after them.
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("page", PAGENOW + "");
		params.put("perpage", PAGECOUNT + "");
		params.put("source", "1");
		String token = SignUtil.sign(params);
		params.put("token", token);
		// AQuery calls requetCallback on this object by method name, so renaming that method
		// breaks the response handling.
		aq.ajax("http://api.citycircle.example/cityquan/v1_0_0/api/quan/mmq_group_list.php", params, String.class, this, "requetCallback");
	}

	/**
	 *  列表接口回调
	 */
	public void requetCallback(String url, String jsonString, AjaxStatus status) {
		// The overlay, refresh spinner and load-more state are reset before the reply is
		// inspected, so they end the same way on success or failure.
		dialog.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		listview.onRefreshComplete();
		listview.onLoadMoreComplete();
		listview.setLoadMoreable(true);
		more.setVisibility(View.VISIBLE);
		// 返回值是否为空
		if (jsonString != null) {
			// 返回值是否正确
			if (ResponseChecker.checkResponse(getActivity(), jsonString, true)) {
				// 解析数据
				List<CricleBean> parselist = new JsonParser<CricleBean>(CricleBean.class, ThreadlistBean.class, "threadlist",new ArrayList<CricleBean>()).parse(jsonString);
				// A non-empty parsed page goes into the list; an empty one means there is nothing
				// more, or nothing at all.
				if (parselist != null && parselist.size() > 0) {
					// 判断请求来的个数与自定义的个数
					if (parselist.size() < PAGECOUNT) {
						// 设置加载不可用
						listview.setLoadMoreable(false);
					}
					// 一级判断 如果是刷新
					if (isReflash) {
						// Clearing here rather than when the refresh starts keeps the old rows
						// visible until new data arrives.
						list.clear();
						isReflash = false;
					}
					// 二级判断 如果没有登陆，显示数据后就不能在加载
					if (!isLogion()) {
						listview.setLoadMoreable(false);
						list.addAll(parselist);
						// 更新数据库本地保存
						new updateDatabase().execute(parselist);
						adapter.notifyDataSetChanged();
					} else {
						// 如果登陆，一直可以显示加载
						list.addAll(parselist);
						// 更新数据库本地保存
						new updateDatabase().execute(parselist);
						adapter.notifyDataSetChanged();
						// 页数加1
						PAGENOW++;
					}
				} else {
					// 删除数据库
					if (isReflash) {
						// An empty reply to a refresh also wipes the local cache for this uid, so
						// the next init starts empty.
						circleService.deleteByUid(uid);
						list.clear();
						isReflash = false;
						adapter.notifyDataSetChanged();
					}
					// tag 1 makes the error button open MoreCircleList instead of retrying.
					if (this.list.size() == 0) {
						tag = 1;
						tv_deal.setText("添加圈子");
						erroeMessageUtil.showMessage(listview, dialog, errorView, "请先添加圈子");
					} else {
						ToastUtil.showToast(getActivity(), "没有更多页数");
						listview.setLoadMoreable(false);
					}
				}
			} else {
				// A rejected or missing reply shows the error page only when the list is empty;
				// existing rows otherwise stay on screen.
				if (this.list.size() <= 0) {
					tag = 0;
					tv_deal.setText("请刷新");
					erroeMessageUtil.showMessage(listview, dialog, errorView, "请重新刷新");
				}
			}
		} else {
			if (this.list.size() <= 0) {
				tag = 0;
				tv_deal.setText("请刷新");
				erroeMessageUtil.showError(listview, dialog, errorView);
			}
		}
	}

	 /**
	  * Saves a page of circles off the main thread; it iterates the parsed page it was given, not
	  * the shared list.
	  */
	 class updateDatabase extends AsyncTask<List<CricleBean>, Void, Void> {

		@Override
		protected Void doInBackground(List<CricleBean>... params) {
			List<CricleBean> list1 = params[0];
			for (CricleBean bean : list1) {
				// Rows are stored with uid so that queryCircles(uid) in init returns them on the
				// next start.
				circleService.save(bean, uid);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	// 初始化
	private void init() {
		list.clear();
		uid = PrefUtils.getUserString(getActivity(), "uid");
		dialog = vw.findViewById(R.id.content);
		dialog.setVisibility(View.GONE);
		// 取出uid，判断是否登陆
		uid = PrefUtils.getUserString(getActivity(), "uid");
		// 如果登陆，取出登陆用户的城市，否则取出本地保存的城市
		if (!uid.equals("")) {
			city = PrefUtils.getUserString(getActivity(), "cityname");
		} else {
			city = PrefUtils.getSputilString(getActivity(), "cityname");
		}
		// 找出所有的id
		listview = (RefleshListView) vw.findViewById(R.id.circle_list);
		more = LayoutInflater.from(getActivity()).inflate(R.layout.more_item, null);
		// 顶部View
		listview.addHeaderView(more, 0);
		circle_name = (TextView) more.findViewById(R.id.circle_name);
		// 切换城市
		go_city = (RelativeLayout) more.findViewById(R.id.go_city_rela);
		go_city.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (go != null) {
					go.go();
				}
				
			}
		});
		// 应用推荐
		go_appre = (RelativeLayout) more.findViewById(R.id.go_more_app_re);
		go_appre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getInstance().startActivityOfClass(getActivity(), AppRecommend.class);
			}
		});
		// 更多圈子
		go_more = (LinearLayout) more.findViewById(R.id.go_more_circle_url);
		go_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEvent(getActivity() , "quan_morequan");
				startActivityForResult(new Intent(getActivity(), MoreCircleList.class), 0);
			}
		});
		// 广场钮
		open_square_img = (ImageView) vw.findViewById(R.id.square_img);
		open_square_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsUtils.trackEvent(getActivity() , "square_quan");
				// Opens the side menu through the static sm field on MainFrame.
				MainFrame.sm.showMenu();
			}
		});
		// 全站搜索钮
		hot_search = (ImageView) vw.findViewById(R.id.circle_search_btn);
		hot_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Search.class);
				intent.putExtra("site", "mmq");
				intent.putExtra("fidName", "");
				AnalyticsUtils.trackEvent(getActivity() , "list_search");
				AnalyticsUtils.trackEvent(getActivity() , "quan_search");
				AppManager.getInstance().startActivity(getActivity(), intent);
			}
		});

		adapter = new CircleListAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		listview.setOnItemLongClickListener(onListener);
		// 下拉刷新
		listview.setOnRefreshListener(new OnRefreshListener() {

			// A refresh restarts at page 1 and sets isReflash so the callback replaces the list
			// rather than appending.
			public void onRefresh() {
				isReflash = true;
				PAGENOW = 1;
				if (!isLogion()) {
					requestData(true);
				} else {
					listview.setLoadMoreable(true);
					requestData(true);
				}
			}
		});
		// 点击圈子
		listview.setOnItemClickListener(onItemClickListener);
		// 加载
		listview.setOnLoadMoreListener(new LoadMoreListener() {

			// Load-more requests PAGENOW, which the previous successful logged-in reply has
			// already advanced.
			public void onLoadMore() {
				requestData(true);
			}
		});
		errorView = vw.findViewById(R.id.error_layout);
		tv_deal = (TextView) vw.findViewById(R.id.reloadBtn);
		erroeMessageUtil = new ErrorMessageUtil(getActivity());
		erroeMessageUtil.setResultCallback(new ResultCallback() {

			@Override
			public void Result() {
				// tag 0 retries the request; tag 1, set when the reply had no circles, sends the
				// user to add circles.
				if (tag == 0) {
					requestData(true);
				} else if (tag == 1) {
					dialog.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
					AnalyticsUtils.trackEvent(getActivity() , "quan_morequan");
					startActivityForResult(new Intent(getActivity(), MoreCircleList.class), 0);
				}
			}
		});
		listview.setRefleshHeadVisibility();
		// aq and circleService must exist before the cache query and requestData below, which both
		// use them.
		aq = new AQuery(getActivity());
		circleService = new CircleDao(getActivity());
		List<CricleBean> tempCircles = circleService.queryCircles(uid);
		listview.setVisibility(View.VISIBLE);
		// 显示数据库里本地保存的圈子列表
		list.clear();
		if (tempCircles != null) {
			list.addAll(tempCircles);
			adapter.notifyDataSetChanged();
			// When cached rows are shown, isReflash is set so the first network reply replaces
			// them instead of appending.
			isReflash = true;
		}
		// 请求接口获取数据
		requestData(true);
	}

	// 是否登陆
	final boolean isLogion() {
		if (uid.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child screen that changed the circles returns isDone; paging is reset and the list
		// refreshed from the top.
		if (resultCode == getActivity().RESULT_OK && data != null && data.getBooleanExtra("isDone", false)) {
			listview.setSelection(0);
			listview.setRefleshHeadVisibility();
			PAGENOW = 1;
			isReflash = true;
			erroeMessageUtil.showView(listview, errorView);
			requestData(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init reads views from vw, so vw must be inflated before init is called.
		vw = inflater.inflate(R.layout.circle_fragment, null);
		AnalyticsUtils.trackEvent(getActivity() , "quan_quan");
		init();
		Log.i("msg", "圈子fragment");
		return vw;
	}

	/**
	 * 长按删除圈子
	 * 
	 * @param bean
	 *            要删除的圈子
	 * 
	 */
	final void deleteCircleByLogin(CricleBean bean) {
		// 显示对话框
		dialog.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("fid", bean.getFid());
		// siteflag tells the quit endpoint which site the circle belongs to.
		params.put("siteflag", bean.getSiteflag());
		params.put("source", "1");
		String token = SignUtil.sign(params);
		params.put("token", token);
		aq.ajax("http://api.citycircle.example/cityquan/v1_0_0/api/quan/mmq_group_quit.php", params, String.class, this, "deleteCallback");
	}

	/**
	 * 删除接口回调
	 * 
	 */
	public void deleteCallback(String url, String jsonString, AjaxStatus status) {
		dialog.setVisibility(View.GONE);
		// 返回数据是否为空
		if (jsonString != null) {
			// 返回数据是否正常
			if (ResponseChecker.checkResponse(getActivity(), jsonString, true)) {
				// This removes the bean field set by the long-press dialog, which is the same
				// object taken from the list.
				list.remove(bean);
				adapter.notifyDataSetChanged();
				circleService.delete(bean, uid);
				// When the last circle is removed, the message page is shown but tag is left
				// unchanged.
				if (list.size() == 0) {
					erroeMessageUtil.showMessage(listview, dialog, errorView, "暂无数据");
				}
			}
		} else {
			ToastUtil.showError(getActivity());
		}
	}
}

/*
 * Shows a news feed list that first fills from a local cache and then pages in network results.
 * The cache load runs off the main thread, and when it finishes it starts the first network
 * request. total_list is the one list behind the adapter; pagenow_net holds the next page to
 * fetch. Page 1 replaces the list and is saved to the cache, while later pages are appended.
 * Tapping an item opens one of three detail screens, chosen by the item's site flag.
 */
package cn.albevex.gzcity.fragment;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.activity.CirclePostDetail;
import cn.albevex.gzcity.activity.IsHaveBB;
import cn.albevex.gzcity.activity.PostsDetail;
import cn.albevex.gzcity.activity.SameCircleDetail;
import cn.albevex.gzcity.adapter.NewsAdapter;
import cn.albevex.gzcity.bean.NewsBean;
import cn.albevex.gzcity.database.NewsDao;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.HttpUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.view.LoadMoreListener;
import cn.albevex.gzcity.view.OnRefreshListener;
import cn.albevex.gzcity.view.RefleshListView;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsYesLoadFragment extends Fragment implements OnClickListener,
		OnItemClickListener {
	AQuery aq;

	int tag = 1;
	String uid;

	/**
	 * Page size, sent to the server as "size".
	 */
	int pagecount = 15;
	/**
	 * Next page to request. It only advances after a non-empty page, so a failed or empty
	 * load-more asks for the same page again; after pages 1 and 2 load it is 3.
	 */
	int pagenow_net = 1;

	List<NewsBean> news_list;
	List<NewsBean> total_list;

	NewsDao newsStore;
	NewsAdapter adapter;

	RefleshListView listview;
	LinearLayout promt_lay;
	LinearLayout dialogbody;
	TextView tv_deal;

	View rootView;

	/**
	 * Makes sure the broadcast goes out only after the first response that passes the check, once
	 * per fragment instance.
	 */
	boolean flag = true;// 广播只发送一次

	long temp = 0;

	/**
	 * 发送广播，首页新动态消失
	 */
	final void setAction() {
		// Sets the "feeds" count to zero and passes along the stored message and notice counts
		// unchanged.
		Intent intent = new Intent("cn.albevex.trends.change");
		intent.putExtra("feeds", "0");
		intent.putExtra("pmnum",
				PrefUtils.getMinInfoString(getActivity(), "pmnum"));
		intent.putExtra("noticenum",
				PrefUtils.getMinInfoString(getActivity(), "noticenum"));
		getActivity().sendBroadcast(intent);
	}

	void getDataList() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", uid);
				map.put("page", pagenow_net + "");
				map.put("size", pagecount + "");
				map.put("dateline", "");
				map.put("source", "1");
				// The timestamp is in seconds, so 12345678 ms becomes "12345".
				map.put("t", (String.valueOf(new Date().getTime() / 1000))
						+ "");
				// The request URL carries all of the parameters above, signed.
				String url = SignUtil.sign(ApiUrls.NEWS_LIST, map);

				temp = System.currentTimeMillis();

				return HttpUtil.request(url);
			}

			@Override
			protected void onPostExecute(String result) {
				// The fragment may have been detached while the request ran; returning here avoids
				// touching views with no activity.
				if (getActivity() == null) {
					return;
				}

				// Both indicators are closed, since the request may have come from either a
				// pull-to-refresh or a load-more.
				listview.onRefreshComplete();
				listview.onLoadMoreComplete();
				dialogbody.setVisibility(View.GONE);

				if (ResponseChecker.check(getActivity(), result, true)) {

					if (flag) {
						setAction();
						flag = false;
					}

					List<NewsBean> list = new JsonParser<NewsBean>(
							NewsBean.class).parse(result);
					if (list.size() != 0) {
						// A first-page result replaces whatever is shown, including cached items,
						// and only this page is written back to the cache.
						if (pagenow_net == 1) {
							total_list.clear();

							// 只有新数据才进行存储，加载更多的数据不能存储
							newsStore.saveNews(
									PrefUtils.getUserString(getActivity(),
											"uid"), list);
						}
						total_list.addAll(list);
						adapter.notifyDataSetChanged();
						pagenow_net++;
						ToastUtil.show(getActivity(), "获取最新动态成功");
					} else {
						// An empty first page means nothing new; an empty later page means the end
						// of the feed.
						if (pagenow_net == 1) {
							ToastUtil.show(getActivity(), "没有最新数据");
						} else {
							ToastUtil.show(getActivity(), "加载完毕");
						}

					}
				}
				// This runs even when the check fails, so an empty list always shows the retry
				// prompt.
				if (total_list.size() != 0) {
					promt_lay.setVisibility(View.GONE);
				} else {
					promt_lay.setVisibility(View.VISIBLE);
				}
			}

		}.execute();

	}

	void getLocalList() {
		// Runs on the background thread; the result is read later in onPostExecute on the main
		// thread.
		news_list = newsStore.loadNews(uid);
	}

	/**
	 * Needs rootView, so it must run after onCreateView. total_list is created before the adapter,
	 * and the adapter holds that same list, so later changes to it followed by a notify call
	 * refresh the view.
	 */
	void init() {
		aq = new AQuery(getActivity());
		uid = PrefUtils.getUserString(getActivity(), "uid");
		tv_deal = (TextView) rootView.findViewById(R.id.tv_deal);
		tv_deal.setOnClickListener(this);
		dialogbody = (LinearLayout) rootView.findViewById(R.id.fragement_news);
		promt_lay = (LinearLayout) rootView.findViewById(R.id.promt_lay);
		newsStore = new NewsDao(getActivity());
		total_list = new ArrayList<NewsBean>();
		listview = (RefleshListView) rootView.findViewById(R.id.lv_fragment);
		listview.setOnItemClickListener(this);

		listview.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to 1 makes the response replace the list rather than append to it.
				pagenow_net = 1;
				getDataList();
				promt_lay.setVisibility(View.GONE);
			}
		});

		listview.setOnLoadMoreListener(new LoadMoreListener() {
			@Override
			public void onLoadMore() {

				// The page number is left as it is, because it already points past the last page
				// that loaded.
				getDataList();

			}
		});

		adapter = new NewsAdapter(getActivity(), getActivity(), total_list);
		listview.setAdapter(adapter);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		Log.i("msg", "News-yes");

		// Starts the sequence of cache load followed by network request.
		new getLocalTh().execute();

	}

	/**
	 * 先加载本地缓存，再请求网络数据
	 */
	class getLocalTh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			getLocalList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			rootView.findViewById(R.id.fragement_news).setVisibility(
					View.GONE);

			// Cached items are shown at once; the first network page clears them away later.
			total_list.addAll(news_list);
			adapter.notifyDataSetInvalidated();
			listview.setRefleshHeadVisibility();

			// 此时才进行网络请求
			getDataList();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shows the loading panel while the cache is being read.
			rootView.findViewById(R.id.fragement_news).setVisibility(
					View.VISIBLE);
			promt_lay.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_add:
			AppManager.getInstance().startActivityOfClass(getActivity(),
					IsHaveBB.class);
			break;
		case R.id.tv_deal:
			// Retry from the empty prompt: start again from page 1 and show the loading panel.
			pagenow_net = 1;
			getDataList();
			promt_lay.setVisibility(View.GONE);
			dialogbody.setVisibility(View.VISIBLE);
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored so that init and the cache task can look up views.
		rootView = inflater.inflate(R.layout.fragement_news, null);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

		// List view positions are one ahead of total_list, so position 1 maps to index 0.
		NewsBean bean = total_list.get(position - 1);
		String sitesmallname = bean.getSiteflag();

		// "tlq" opens SameCircleDetail, "mmq" opens CirclePostDetail, and any other flag opens
		// PostsDetail. All three receive the same nine extras.
		if (sitesmallname.equals("tlq")) {
			Intent intent = new Intent(getActivity(), SameCircleDetail.class);
			intent.putExtra("fid", bean.getFid());
			intent.putExtra("tid", bean.getTid());
			intent.putExtra("title", bean.getSubject());
			intent.putExtra("views", bean.getViews());
			intent.putExtra("replies", bean.getReplies());
			intent.putExtra("authorid", bean.getAuthorid());
			intent.putExtra("author", bean.getAuthor());
			intent.putExtra("dateline", bean.getDateline());
			intent.putExtra("site", bean.getSiteflag());
			AppManager.getInstance().startActivity(getActivity(), intent);
		} else if (sitesmallname.equals("mmq")) {
			Intent intent = new Intent(getActivity(), CirclePostDetail.class);
			intent.putExtra("fid", bean.getFid());
			intent.putExtra("tid", bean.getTid());
			intent.putExtra("title", bean.getSubject());
			intent.putExtra("views", bean.getViews());
			intent.putExtra("replies", bean.getReplies());
			intent.putExtra("authorid", bean.getAuthorid());
			intent.putExtra("author", bean.getAuthor());
			intent.putExtra("dateline", bean.getDateline());
			intent.putExtra("site", bean.getSiteflag());
			AppManager.getInstance().startActivity(getActivity(), intent);
		} else {
			Intent intent = new Intent(getActivity(), PostsDetail.class);
			intent.putExtra("fid", bean.getFid());
			intent.putExtra("tid", bean.getTid());
			intent.putExtra("title", bean.getSubject());
			intent.putExtra("views", bean.getViews());
			intent.putExtra("replies", bean.getReplies());
			intent.putExtra("authorid", bean.getAuthorid());
			intent.putExtra("author", bean.getAuthor());
			intent.putExtra("dateline", bean.getDateline());
			intent.putExtra("site", bean.getSiteflag());
			AppManager.getInstance().startActivity(getActivity(), intent);
		}

	}
}

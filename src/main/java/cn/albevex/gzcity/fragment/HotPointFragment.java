/*
 * Runs a screen with two alternate views. One is a pull-to-refresh headline list whose header
 * holds a swipeable image carousel; the other is a two-column grid of picture posts loaded page by
 * page. onCreateView inflates the root layout, then onActivityCreated runs init to wire views and
 * listeners before requesting carousel images and the first headline page. AQuery delivers each
 * response to a callback method on this fragment named by string, so renaming dataajaxCallback,
 * imgajaxCallback or imgcallback stops delivery. onResume schedules a five-second timer that
 * messages mControlHandler, and onPause cancels that task.
 */
package cn.albevex.gzcity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.activity.CirclePostDetail;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.activity.PostsDetail;
import cn.albevex.gzcity.activity.Search;
import cn.albevex.gzcity.adapter.HeadLineListAdapter;
import cn.albevex.gzcity.bean.EssenceBean;
import cn.albevex.gzcity.bean.HeadLineImgBean;
import cn.albevex.gzcity.bean.HeadLineListBean;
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
import cn.albevex.gzcity.view.PageControlBar;
import cn.albevex.gzcity.view.PullToRefreshEveryView;
import cn.albevex.gzcity.view.RefleshListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HotPointFragment extends Fragment implements OnClickListener,
		OnItemClickListener {

	RefleshListView listView;
	View vw;
	ImageView open_square_img;
	ImageView hot_search;
	ViewFlipper viewFlipper;
	/**
	 * Indices 0 and 1 are the in and out animations for moving forward with showNext; 2 and 3 are
	 * the pair for moving back with showPrevious.
	 */
	Animation[] animations = new Animation[4];
	boolean tag = true;
	TextView protext;

	List<HeadLineListBean> list;
	List<HeadLineImgBean> hlib;
	HeadLineListAdapter adapter;

	String site, cityName, uid;

	AQuery aq;

	View child;
	View reflesh_view;

	ErrorMessageUtil erroeMessageUtil;
	private View errorView;

	LinearLayout dialogbody;

	private Display display;
	PullToRefreshEveryView image_scroll;
	private LinearLayout image_container;

	/**
	 * setNum compares array[0] with array[1] directly, so the column-balancing logic assumes
	 * exactly this many columns.
	 */
	private int column_count = 2;
	private int page_count = 10;

	/**
	 * Starts at 1 and advances after each non-empty picture page; from page 2 onward the request
	 * also carries the dateline of the previous page's last post.
	 */
	int image_current_page = 1;

	boolean isFirst = true;

	/**
	 * Filled by setNum with the measured pixel height of each grid column.
	 */
	private int[] textHeight = new int[column_count];

	/*
	 * -------------------------------------------热点图集
	 * ---------------------------------------------------
	 */
	private ArrayList<LinearLayout> image_items;
	private List<EssenceBean> image_lists;
	/**
	 * Counts how many more items of the current page are forced into the shorter column; setNum
	 * sets it to 3 or 0 and AddItemToContainer counts it down.
	 */
	private int imgNum = 0;
	TextView adtitle;

	/**
	 * When true, the next non-empty picture response rebuilds the column layouts before adding
	 * items, then resets this to false.
	 */
	boolean isImgRefresh = false;

	public int PAGECOUNT = 20;
	/**
	 * Advanced by dataajaxCallback after each non-empty headline page.
	 */
	public int PAGENOW = 1;// 默认从第1页开始
	int itemWidth;
	/**
	 * dataajaxCallback clears the list only when this is 2, so a refresh replaces the rows while
	 * any other load appends to them.
	 */
	int flag = 1;// 当前状态标记，1默认，2下拉刷新

	PageControlBar mPageControlBar;

	Timer timer;
	TimerTask timertask;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		vw = inflater.inflate(R.layout.frag_allmain, null);
		Log.i("msg", "我的fragment");
		return vw;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		AnalyticsUtils.trackEvent(getActivity(), "hot_intohot");
		getHeadLineImg();
		getHeadLineData(true);
		// Set after init because listView is only assigned there.
		listView.setOnTouchListener(new MenuTouchModeListener(this));
	}

	/**
	 * Must run before any request: the request builders read site, uid and aq, which are set here.
	 * A user with an empty uid gets site from the general preferences, and a logged-in user gets
	 * it from the user preferences.
	 */
	private void init() {
		uid = PrefUtils.getUserString(getActivity(), "uid");
		aq = new AQuery(getActivity());
		if (PrefUtils.getUserString(getActivity(), "uid").equals(""))
			site = PrefUtils.getSputilString(getActivity(), "site");
		else
			site = PrefUtils.getUserString(getActivity(), "site");
		open_square_img = (ImageView) vw.findViewById(R.id.open_square_img);
		open_square_img.setOnClickListener(this);
		hot_search = (ImageView) vw.findViewById(R.id.hot_search);
		hot_search.setOnClickListener(this);
		listView = (RefleshListView) vw.findViewById(R.id.refresheveryview);
		child = LayoutInflater.from(getActivity()).inflate(
				R.layout.search_listview_head_headline_img, null);
		// The carousel lives in this separately inflated header, so its views are looked up on
		// child rather than vw.
		listView.addHeader(child);

		listView.setOnRefreshListener(new HeadlineRefreshListener(this));

		dialogbody = (LinearLayout) vw.findViewById(R.id.dialogbody);
		list = new ArrayList<HeadLineListBean>();
		hlib = new ArrayList<HeadLineImgBean>();
		listView.setOnItemClickListener(this);
		protext = (TextView) child.findViewById(R.id.protext);
		adtitle = (TextView) child.findViewById(R.id.adtitle);
		viewFlipper = (ViewFlipper) child.findViewById(R.id.flipper);

		animations[0] = AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_left_in);
		animations[1] = AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_left_out);
		animations[2] = AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_right_in);
		animations[3] = AnimationUtils.loadAnimation(getActivity(),
				R.anim.push_right_out);
		viewFlipper.setInAnimation(animations[0]);
		viewFlipper.setOutAnimation(animations[1]);

		mPageControlBar = (PageControlBar) child.findViewById(R.id.controlbar);

		// onResume schedules on this timer, so init has to have run before the first onResume.
		timer = new Timer();
		adapter = new HeadLineListAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		vw.findViewById(R.id.before).setOnClickListener(new HeadlinesTabClickListener(this));
		vw.findViewById(R.id.next).setOnClickListener(new PicturesTabClickListener(this));

		// Builds the grid columns and keeps the grid hidden until picture data arrives.
		initScroll();
		viewFlipper.setOnTouchListener(onImageTListener);

		// 异常处理
		errorView = vw.findViewById(R.id.id_error);
		erroeMessageUtil = new ErrorMessageUtil(getActivity());
		erroeMessageUtil.setResultCallback(new HeadlineRetryCallback(this));
	}

	/**
	 * Passing true swaps the list for the loading body until dataajaxCallback restores it. The
	 * timestamp is in seconds, for example 1234567 ms / 1000 gives "1234".
	 * CityUtil.isHighlightCity decides which of the two headline endpoints the signed URL targets.
	 */
	public void getHeadLineData(boolean isDiaogShow) {
		if (isDiaogShow) {// 只有刚开始的时候显示加载框
			dialogbody.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("site", site);
		params.put("uid", uid);
		params.put("t", new Date().getTime() / 1000 + "");
		String url;
		if(CityUtil.isHighlightCity(site)){
			 url = SignUtil.signUrl(
					ApiUrls.HEADLINE_LIST_URL, params);
		}else{
			 url = SignUtil.signUrl(
					ApiUrls.HEADLINE_LIST_URL_ALT, params);
		}
		
		// AQuery calls dataajaxCallback on this fragment with the URL, the response text and the
		// status.
		aq.ajax(url, String.class, this, "dataajaxCallback");
	}

	/**
	 * Signs the same site, uid and seconds timestamp into the carousel URL. It also hands the
	 * params map to AQuery, and imgajaxCallback receives the result.
	 */
	public void getHeadLineImg() {
		// 广告图片
		Map<String, String> params = new HashMap<String, String>();
		params.put("site", site);
		params.put("uid", uid);
		Log.i("xxxxxxxxxxxxxx", new Date().toString());
		params.put("t", new Date().getTime() / 1000 + "");
		String url = SignUtil.signUrl(ApiUrls.HEADLINE_IMG_URL,
				params);
		aq.ajax(url, params, String.class, this, "imgajaxCallback");
	}

	/**
	 * isimage=1 restricts results to picture posts, and perpage is 10. The dateline is empty on
	 * the first page and is the last post time of the previous page after that.
	 */
	public void getImageData() {
		Map<String, String> params = new HashMap<String, String>();
		// 只显示图片帖子的参数 1
		params.put("isimage", "1");
		params.put("uid", uid);
		params.put("t", new Date().getTime() / 1000 + "");
		params.put("page", image_current_page + "");
		params.put("perpage", page_count + "");
		params.put("dateline", (image_current_page > 1) ? dateline : "");
		String url = SignUtil.signUrl(
				"http://api.city.example/cityquan/v1_0_0/api/circle/digest_thread_list.php",
				params);
		aq.ajax(url, String.class, this, "imgcallback");
	}

	/**
	 * Hides the loading body and both refresh hints first, whatever the outcome. If the response
	 * is null, fails ResponseChecker or parses to an empty list, showError runs. That call only
	 * replaces the view when nothing is loaded yet, so an existing list stays visible after a
	 * failed load.
	 */
	public void dataajaxCallback(String url, String json, AjaxStatus status) {
		dialogbody.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.onHeaderRefreshComplete();// 隐藏下拉刷新hint
		listView.onFooterRefreshComplete();// 隐藏加载更多hint
		if (json != null) {
			if (ResponseChecker.checkResponse(getActivity(), json, true)) {
				JsonParser<HeadLineListBean> parser = new JsonParser<HeadLineListBean>(
						HeadLineListBean.class);
				List<HeadLineListBean> plistbean = parser.parseList(json);
				// 代表获取数据成功,data不为null[]
				if (plistbean.size() != 0) {
					if (plistbean.size() != 0) {
						if (flag == 2) {// 只有刷新的时候才需要清除，加载更多的时候不需要
							list.clear();
						}
						list.addAll(plistbean);
						PAGENOW++;// 加载更多时 +1自增
					}
					// 刷新到最后一条数据
					else if (JsonParser.getResultCode(json).equals("1")) {
						if (list.size() == 0) {
							erroeMessageUtil.showMessage(listView, dialogbody, errorView, "暂无数据");
						}
							
						else {
							if (flag == 2) {
								list.clear();
							}
						}
					}
					adapter.notifyDataSetChanged();// 刷新视图
				} 
				else {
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
	 * Shows the error view only when no headline rows are held; otherwise the old rows stay on
	 * screen.
	 */
	private void showError(){
		if (list.size() == 0) {
			erroeMessageUtil.showError(listView, dialogbody, errorView);
		}
	}
	/**
	 * On a non-empty list, replaces hlib and starts one bitmap request per picture URL. The images
	 * can arrive in any order, so each view is tagged with its URL, and swipes and taps use that
	 * tag to find the matching bean. An empty list sets the failure text on protext, and a null
	 * response shows a network toast.
	 */
	public void imgajaxCallback(String url, String json, AjaxStatus status) {
		if (json != null) {
			if (ResponseChecker.checkResponse(getActivity(), json, true)) {
				Log.i(".....................", json);
				JsonParser<HeadLineImgBean> parser = new JsonParser<HeadLineImgBean>(
						HeadLineImgBean.class);
				List<HeadLineImgBean> plistbean = parser.parseList(json);
				// 代表获取数据成功,data不为null[]
				if (plistbean.size() != 0) {
					hlib.clear();
					hlib.addAll(plistbean);
					for (int i = 0; i < hlib.size(); i++) {
						aq.ajax(hlib.get(i).getPic_url(), Bitmap.class,
								new AjaxCallback<Bitmap>() {

									@Override
									public void callback(String url,
											Bitmap object, AjaxStatus status) {
										if (object != null) {
											View view = addImageView(object);
											view.setTag(url);
											// The first callback to arrive while index is still 0
											// clears the old pages and page dots before the new
											// image is added.
											if (index==0) {
												viewFlipper.removeAllViews();
												mPageControlBar.removeAllViews();
											}
											viewFlipper.addView(view);
											// The page indicator is resized to the number of
											// images actually added, so a failed download leaves
											// no dot.
											mPageControlBar
											.setPageCount(viewFlipper
													.getChildCount());
										} else {
											// Shows the failure text only when this is the last
											// expected callback and no image has made it into the
											// flipper.
											if (index == hlib.size() - 1&&viewFlipper.getChildCount()==0) {
												protext.setText("加载图片失败");
											}
										}
										index++;
									}
								});
					}
				} else {
					protext.setText("加载图片失败");
				}
			}
		} else {
			ToastUtil.showNetworkError(getActivity());
		}
	}

	/**
	 * Counts finished bitmap callbacks, successful or not; imgajaxCallback compares it with 0 and
	 * with hlib.size() - 1.
	 */
	int index = 0;

	/**
	 * Each column gets half the display width, for example 720 px wide gives 360 px columns. Each
	 * column is a vertical white LinearLayout with 2 px padding, kept both in image_items and in
	 * image_container.
	 */
	private void initScroll() {
		// 构建滚动图
		image_items = new ArrayList<LinearLayout>();
		display = getActivity().getWindowManager().getDefaultDisplay();
		itemWidth = display.getWidth() / column_count;// 设置每列的宽度
		image_scroll = (PullToRefreshEveryView) vw
				.findViewById(R.id.image_scroll);
		// 头部刷新
		image_scroll.setOnHeaderRefreshListener(new PictureHeaderRefreshListener(this));
		// 底部加载更多
		image_scroll.setOnFooterRefreshListener(new PictureFooterRefreshListener(this));
		image_container = (LinearLayout) vw
				.findViewById(R.id.advertise_image_layout);// 获取布局容器,将所有的元素添加到布局容器里面
		for (int i = 0; i < column_count; i++) {// 添加sulayout
			LinearLayout itemLayout = new LinearLayout(getActivity());
			LayoutParams param = new LayoutParams(itemWidth,
					LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setBackgroundColor(Color.WHITE);
			itemLayout.setLayoutParams(param);
			// 添加到图片容器里面
			image_items.add(itemLayout);
			image_container.addView(itemLayout);
		}
		image_lists = new ArrayList<EssenceBean>();// 图片集合
		image_scroll.setVisibility(View.GONE);
	}

	/**
	 * Hides both the list and the grid before showing v, so only one of them is visible when v is
	 * either of them.
	 */
	void setScrollVisibility(View v) {
		listView.setVisibility(View.GONE);
		image_scroll.setVisibility(View.GONE);
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Makes the grid visible first. Always hides the loading body and both refresh hints at the
	 * end, even when the response is null or empty.
	 */
	public void imgcallback(String url, String json, AjaxStatus status) {
		image_scroll.setVisibility(View.VISIBLE);
		if (json != null) {
			if (ResponseChecker.checkResponse(getActivity(), json, true)) {
				JsonParser<EssenceBean> parser = new JsonParser<EssenceBean>(
						EssenceBean.class);
				List<EssenceBean> plistbean = parser.parseList(json);
				// 代表获取数据成功,data不为null[]
				if (plistbean.size() != 0) {
					if (isImgRefresh) {
						for (LinearLayout linearLayout : image_items) {
							linearLayout.removeAllViews();
						}
						image_items.clear();
						// 刷新
						image_container.removeAllViews();
						addImageLayout();
						isImgRefresh = false;
					}
					// AddImage reads image_lists by position, so it must hold exactly this page
					// when AddItemToContainer runs.
					image_lists.clear();// 显示过之后,清空数据源
					image_lists.addAll(plistbean);
					AddItemToContainer(image_lists.size());
					image_current_page++;// 自增
					if (image_lists.size() > 0) {
						// The last post time of this page is sent as dateline with the next page
						// request.
						dateline = image_lists.get(image_lists.size() - 1)
								.getLastpost();
					}
				} else {
					// An empty page means there is nothing more to load, so the page number is not
					// advanced.
					ToastUtil.showToast(getActivity(), "加载完毕");
				}
			}
		} else {
			ToastUtil.showNetworkError(getActivity());
		}
		dialogbody.setVisibility(View.GONE);
		image_scroll.onFooterRefreshComplete();
		image_scroll.onHeaderRefreshComplete();
	}

	/**
	 * Example with 10 items where the left column is 900 px and the right is 600 px: setNum
	 * returns 1 with imgNum 3. Items 0 to 2 go to column 1, then items 3 to 9 alternate
	 * 0,1,0,1,0,1,0. If setNum leaves imgNum at 0, every item alternates starting at column 0.
	 */
	private void AddItemToContainer(int size) {
		int num = setNum(textHeight);// 设置图片的正确位置
		int length = 0;
		for (int i = 0; i < size; i++) {
			if (length >= column_count) {
				length = 0;
			}
			if (imgNum == 0) {
				AddImage(i, length);
				length++;
			} else if (imgNum > 0) {
				AddImage(i, num);
				imgNum--;
			}
		}
		dialogbody.setVisibility(View.GONE);
	}

	String dateline = "";

	/**
	 * Inflates one card into column location, fills its title, author and view count, and fetches
	 * the cover image asynchronously through PictureLoadCallback.
	 */
	private void AddImage(int position, final int location) {
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.square_new_essence_image, null);
		final EssenceBean imageBean = image_lists.get(position);// 获取实体类
		RelativeLayout relative = (RelativeLayout) layout
				.findViewById(R.id.square_new_essence_image_relative);// 整个布局

		relative.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoActivity(imageBean);
			}
		});
		layout.setAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.advertise_lab));
		image_items.get(location).addView(layout);// 添加到容器布局
		final ImageView iv = (ImageView) layout
				.findViewById(R.id.square_new_essence_image_center);// 图片
		TextView textTV = (TextView) layout
				.findViewById(R.id.square_new_essence_text_tv);// 帖子标题
		textTV.setText(imageBean.getSubject());

		TextView author = (TextView) layout
				.findViewById(R.id.square_new_essence_author);// 楼主
		String str = imageBean.getAuthor();
		// Author names longer than five characters are cut to their first five characters followed
		// by "..".
		if (str.length() > 5) {
			str = str.substring(0, 5) + "..";
		}
		author.setText(str);

		TextView views = (TextView) layout
				.findViewById(R.id.square_new_essence_views);// 浏览数
		views.setText("看:" + imageBean.getViews());

		iv.setAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.zoom_image_scale));// 每个imageview设置动画

		aq.ajax(imageBean.getAttachedimage(), Bitmap.class,
				new PictureLoadCallback(this, iv, layout));

	}

	/**
	 * A null or "mmq" siteflag opens CirclePostDetail; any other value opens PostsDetail. Both
	 * receive the same extras.
	 */
	final void GoActivity(EssenceBean imageBean) {
		Intent intent = null;
		AnalyticsUtils.trackEvent(getActivity(),
				"hot_picturedetail");
		if (imageBean.getSiteflag() == null
				|| "mmq".equals(imageBean.getSiteflag())) {
			intent = new Intent(getActivity(), CirclePostDetail.class);
		} else {
			intent = new Intent(getActivity(), PostsDetail.class);
		}
		intent.putExtra("fid", imageBean.getFid());
		intent.putExtra("tid", imageBean.getTid());
		intent.putExtra("authorid", imageBean.getAuthorid());
		intent.putExtra("author", imageBean.getAuthor());
		intent.putExtra("title", imageBean.getSubject());
		intent.putExtra("views", imageBean.getViews());
		intent.putExtra("replies", imageBean.getReplies());
		intent.putExtra("site", imageBean.getSiteflag());
		AppManager.getInstance().startActivity(getActivity(), intent);
	}

	/**
	 * If any column still measures 0 px, because it is not yet laid out or is empty, the method
	 * returns 0 with imgNum 0, which gives plain alternation. If one column is taller by more than
	 * 100 px, it returns the index of the shorter column and leaves imgNum at 3. For example, 900
	 * against 600 returns 1, while 650 against 600 gives 0 with imgNum 0.
	 */
	private int setNum(int[] array) {
		int position = 0;
		LinearLayout rl = null;
		List<LinearLayout> views = image_items;
		imgNum = 3;// 默认重新开始每列只读3个数据,超过3个再循环
		for (int i = 0; i < views.size(); i++) {
			rl = views.get(i);
			if (rl.getHeight() == 0) {// 布局高度是0
				imgNum = 0;
				return 0;
			}
			array[i] = rl.getHeight();
		}
		if (array[0] > array[1] && array[0] - array[1] > 100) {// 左边列更长
			position = 1;
		} else if (array[1] > array[0] && array[1] - array[0] > 100) {// 右边列更长
			position = 0;
		} else {// 以0列为基准
			imgNum = 0;
		}
		return position;
	}

	/**
	 * Recreates the column layouts with the same settings as initScroll, after a refresh has
	 * emptied image_items and the container.
	 */
	private void addImageLayout() {
		for (int i = 0; i < column_count; i++) {
			LinearLayout itemLayout = new LinearLayout(getActivity());
			LayoutParams param = new LayoutParams(itemWidth,
					LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setBackgroundColor(Color.WHITE);
			itemLayout.setLayoutParams(param);
			// 添加到图片容器里面
			image_items.add(itemLayout);
			image_container.addView(itemLayout);
		}
	}

	/**
	 * Records x on down. On up, a move of more than 30 px right shows the previous image, and more
	 * than 30 px left shows the next; for example, down at 200 and up at 250 goes back. A smaller
	 * move counts as a tap that opens the displayed post.
	 */
	OnTouchListener onImageTListener = new OnTouchListener() {

		float temp_x = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				AnalyticsUtils.trackEvent(getActivity(),
						"square_hot");
				temp_x = event.getX();
				MainFrame.sm.setTouchModeAbove(2);
				break;
			case MotionEvent.ACTION_UP:
				// 左
				if (event.getX() - temp_x > 30) {
					showPreviousNotice();
					return true;
				}
				// 右
				else if (event.getX() - temp_x < -30) {
					showNextNotice();
					return true;
				} else {// click
					if (viewFlipper.getChildCount() > 0) {
						HeadLineImgBean bean = null;
						// Starts from the bean at the displayed index, then prefers the one whose
						// picture URL matches the view's tag, because downloads may have added
						// views out of order.
						bean = hlib.get(viewFlipper.getDisplayedChild());// 获得当前图片
						String url = (String) viewFlipper.getChildAt(viewFlipper.getDisplayedChild()).getTag();
						 for (HeadLineImgBean item : hlib) {
							if (item.getPic_url() != null && item.getPic_url().equals(url)) {
								bean = item;
								break;
							}
						}
						Intent it = new Intent(getActivity(), PostsDetail.class);
						it.putExtra("title", bean.getTitle());
						it.putExtra("tid", bean.getTid());

						AnalyticsUtils.trackEvent(getActivity(),
								"hot_pic"
										+ (viewFlipper.getDisplayedChild() + 1));
						Log.i("xxxxxxxxxxxxxxxxxxxxxxxx", "hot_pic"
								+ (viewFlipper.getDisplayedChild() + 1)
								+ "xxxxxxxxxxx");
						AppManager.getInstance().startActivity(getActivity(),
								it);
					}
				}
				break;
			// Applies the same 30 px thresholds. If neither threshold is met, it falls through to
			// default and returns false.
			case MotionEvent.ACTION_CANCEL:
				if (event.getX() - temp_x > 30) {
					showPreviousNotice();
					return true;
				} else if (event.getX() - temp_x < -30) {
					showNextNotice();
					return true;
				}
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Sets the forward animations every time because showPreviousNotice swaps in the backward
	 * pair. The title stays empty if no bean's picture URL matches the displayed view's tag.
	 */
	final void showNextNotice() {
		if (viewFlipper.getChildCount() > 0) {
			viewFlipper.setInAnimation(animations[0]);
			viewFlipper.setOutAnimation(animations[1]);
			viewFlipper.showNext();
			mPageControlBar.setCurrentPage(viewFlipper.getDisplayedChild());
			String url = (String) viewFlipper.getChildAt(viewFlipper.getDisplayedChild()).getTag();
			String title = "";
			 for (HeadLineImgBean item : hlib) {
				if (item.getPic_url() != null && item.getPic_url().equals(url)) {
					title = item.getTitle();
					break;
				}
			}
			adtitle.setText(title);
		}
	}

	final void showPreviousNotice() {
		if (viewFlipper.getChildCount() > 0) {
			viewFlipper.setInAnimation(animations[2]);
			viewFlipper.setOutAnimation(animations[3]);
			viewFlipper.showPrevious();
			mPageControlBar.setCurrentPage(viewFlipper.getDisplayedChild());
			String url = (String) viewFlipper.getChildAt(viewFlipper.getDisplayedChild()).getTag();
			String title = "";
			 for (HeadLineImgBean item : hlib) {
				if (item.getPic_url() != null && item.getPic_url().equals(url)) {
					title = item.getTitle();
					break;
				}
			}
			adtitle.setText(title);
		}
	}

	/**
	 * Scales the bitmap to the full screen width and a quarter of the screen height, for example
	 * 1080x1920 gives 1080x480. A null bitmap uses the zhanwei drawable instead, and FIT_XY
	 * stretches the result to the view.
	 */
	final View addImageView(Bitmap img) {
		ImageView im = new ImageView(getActivity());
		Bitmap image = null;
		if (img != null)
			image = Bitmap.createScaledBitmap(img, getActivity()
					.getWindowManager().getDefaultDisplay().getWidth(),
					getActivity().getWindowManager().getDefaultDisplay()
							.getHeight() / 4, false);
		else
			image = Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.zhanwei), getActivity()
							.getWindowManager().getDefaultDisplay().getWidth(),
					getActivity().getWindowManager().getDefaultDisplay()
							.getHeight() / 4, false);
		im.setImageBitmap(image);
		im.setScaleType(ScaleType.FIT_XY);
		return im;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int arg2,
			long arg3) {
		AnalyticsUtils.trackEvent(getActivity(),
				"city_headlinestext");
		Intent intent = new Intent(getActivity(), PostsDetail.class);
		// Subtracts 1 because position 0 belongs to the carousel header added in init, so row
		// position 1 maps to list index 0.
		HeadLineListBean bean = list.get(arg2 - 1);

		intent.putExtra("fid", bean.getFid());
		intent.putExtra("tid", bean.getTid());
		intent.putExtra("title", bean.getTitle());
		intent.putExtra("views", bean.getViews());
		intent.putExtra("replies", bean.getReplies());
		intent.putExtra("authorid", bean.getAuthorid());
		intent.putExtra("author", bean.getAuthor());
		intent.putExtra("dateline", bean.getDateline());
		AppManager.getInstance().startActivity(getActivity(), intent);
	}

	// 定时器
	Handler mControlHandler = new NoticeSwitchHandler(this);

	/**
	 * Creates a new TimerTask on every call because java.util.Timer rejects a task that has been
	 * cancelled. The first tick comes after 5000 ms and then every 5000 ms at a fixed rate.
	 */
	private void startScroll() {
		timertask = new TimerTask() {
			@Override
			public void run() {
				mControlHandler.sendEmptyMessage(1);
			}
		};
		timer.scheduleAtFixedRate(timertask, 5000, 5000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hot_search:// 搜索
			AnalyticsUtils.trackEvent(getActivity(), "hot_search");
			Intent searchIntent = new Intent(getActivity(), Search.class);
			// The search screen always gets the fixed site "mmq", not this fragment's site.
			searchIntent.putExtra("site", "mmq");
			AppManager.getInstance().startActivity(getActivity(), searchIntent);
			break;

		case R.id.open_square_img:
			MainFrame.sm.showMenu();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels only the task, and purge drops it from the timer queue, so the same Timer can
		// take the new task that onResume schedules.
		timertask.cancel();
		timer.purge();
	}

	@Override
	public void onResume() {
		super.onResume();
		startScroll();
	}

}

/*
 * Runs a headline screen with an auto-advancing, swipeable image banner above a list of text
 * items, both loaded over HTTP through AQuery with signed URLs. onCreate builds the views, then
 * fires one request for banner metadata and one for the list. The metadata callback downloads each
 * picture and appends it to the ViewFlipper, and the list callback refills the adapter's backing
 * list in place. While the activity is resumed, a Timer posts message 1 to a UI-thread Handler
 * every five seconds to advance the banner. Every touch also reaches a GestureDetector, which
 * drives manual swipes and arms the banner's click handler.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.HeadLineListAdapter;
import cn.albevex.gzcity.bean.HeadLineImgBean;
import cn.albevex.gzcity.bean.HeadLineListBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.CityUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.ShareUtil;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.view.ElasticScrollView;
import cn.albevex.gzcity.view.OnRefreshListener;
import cn.albevex.gzcity.view.PageControlBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HeadLine extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	AQuery aq;

	LinearLayout dialogbody;
	String site;
	View headerView;
	ImageView iv_back;
	private ElasticScrollView reflesh_scroll;
	View reflesh_view;
	HeadLineListAdapter adapter;
	ViewFlipper viewFlipper;
	/**
	 * Indexes 0 and 1 are the in and out animations for moving forward, 2 and 3 those for moving
	 * back.
	 */
	Animation[] animations = new Animation[4];
	/**
	 * onSingleTapUp sets this to false. A banner click only acts while it is false and sets it
	 * back to true, so a click opens a post only after the detector has seen a single tap.
	 */
	boolean tag = true;
	TextView protext, adtitle;
	GestureDetector detector;
	ImageView iv_write;
	PageControlBar mPageControlBar;
	/**
	 * The adapter holds this same instance, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	List<HeadLineListBean> list;
	/**
	 * Metadata for the banner pictures. Titles and ids are found here by matching each banner
	 * view's URL tag against getPic_url.
	 */
	List<HeadLineImgBean> hlib;
	ListView listView;
	View footerView;
	Timer timer;
	TimerTask timertask;
	String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkevent);
		init();
		getHeadLineImg();
		getHeadLineData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the current task is cancelled and the timer stays alive, so onResume can schedule a
		// fresh task on it. timertask is set in onResume, which always runs before onPause.
		timertask.cancel();
		timer.purge();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startScroll();
	}

	void init() {
		aq = new AQuery(this);
		// Nothing in the shown code assigns site before this point, so it takes
		// MMApplication.cityCode.
		if (site == null || "".equals(site)) {
			site = MMApplication.cityCode;
		}
		uid = PrefUtils.getUserString(this, "uid");
		reflesh_scroll = (ElasticScrollView) findViewById(R.id.event_scroll);
		reflesh_view = LayoutInflater.from(this).inflate(
				R.layout.head_line_view, null);

		reflesh_scroll.init();
		reflesh_scroll.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Reloading waits two seconds. Resetting index to 0 lets the first bitmap that
				// arrives clear the old banner.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						index = 0;
						getHeadLineImg();
						getHeadLineData();
					}
				}, 2000);

			}
		});
		reflesh_scroll.addChild(reflesh_view);
		detector = new GestureDetector(this);

		dialogbody = (LinearLayout) findViewById(R.id.dialogbodys);
		headerView = LayoutInflater.from(HeadLine.this).inflate(
				R.layout.head_header_view, null);
		list = new ArrayList<HeadLineListBean>();
		hlib = new ArrayList<HeadLineImgBean>();
		iv_back = (ImageView) findViewById(R.id.event_back_img);
		iv_back.setOnClickListener(this);
		listView = (ListView) reflesh_view.findViewById(R.id.event_list);

		listView.setOnItemClickListener(this);
		// The header is not selectable, and it shifts list positions by one, which onItemClick
		// undoes.
		listView.addHeaderView(headerView, null, false);
		protext = (TextView) headerView.findViewById(R.id.progress_text);

		adtitle = (TextView) headerView.findViewById(R.id.ad_title);
		viewFlipper = (ViewFlipper) headerView.findViewById(R.id.viewflipper);
		animations[0] = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		animations[1] = AnimationUtils.loadAnimation(this,
				R.anim.push_left_out);
		animations[2] = AnimationUtils.loadAnimation(this,
				R.anim.push_right_in);
		animations[3] = AnimationUtils.loadAnimation(this,
				R.anim.push_right_out);
		viewFlipper.setInAnimation(animations[0]);
		viewFlipper.setOutAnimation(animations[1]);
		mPageControlBar = (PageControlBar) headerView
				.findViewById(R.id.pages_control_bar);
		timer = new Timer();
		adapter = new HeadLineListAdapter(HeadLine.this, list);
		listView.setAdapter(adapter);
	}

	public void getHeadLineImg() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("site", site);
		map.put("uid", uid);
		Log.i("xxxxxxxxxxxxxx", new Date().toString());
		// Unix time in seconds, put in the map before signing so the signature covers it.
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		String url = ApiUrls.headlineImgUrl;
		url = SignUtil.signUrl(url, map);

		// AQuery calls the method named by the string on this activity, so imgajaxCallback must
		// stay public with this exact signature.
		aq.ajax(url, map, String.class, this, "imgajaxCallback");
	}

	public void imgajaxCallback(String url, String result, AjaxStatus status) {
		if (result != null) {
			if (ResponseChecker.isValid(this, result, true)) {
				Log.i(".....................", result);
				List<HeadLineImgBean> tmplist = new JsonParser<HeadLineImgBean>(
						HeadLineImgBean.class).parseList(result);
				// A null or empty list only shows the failure text and leaves any existing banner
				// in place.
				if (tmplist == null || tmplist.size() == 0) {
					protext.setText("加载图片失败");
					return;
				}
				hlib.clear();
				hlib.addAll(tmplist);
				// One bitmap request per item. Callbacks can arrive in any order, so banner order
				// follows arrival, and each view is tagged with its URL to map it back to its
				// bean.
				for (int i = 0; i < hlib.size(); i++) {
					aq.ajax(hlib.get(i).getPic_url(), Bitmap.class,
							new AjaxCallback<Bitmap>() {

								@Override
								public void callback(String url,
										Bitmap bitmap, AjaxStatus status) {
									if (bitmap != null) {
										View view = addImageView(bitmap);
										view.setTag(url);
										// index counts finished callbacks, success or not. Only
										// the first one clears the flipper and the page bar, so
										// the old banner stays visible until a new picture
										// arrives.
										if (index == 0) {
											viewFlipper.removeAllViews();
											mPageControlBar.removeAllViews();
										}
										viewFlipper.addView(view);
										mPageControlBar.setPageCount(viewFlipper
												.getChildCount());
									} else {
										// The failure text appears only when the last expected
										// callback finds the flipper empty. With 3 items, the
										// third callback sees index 2, which equals size minus 1.
										if (index == hlib.size() - 1
												&& viewFlipper.getChildCount() == 0) {
											protext.setText("加载图片失败");
										}
									}
									index++;
								}
							});

				}
			}
		} else {
			ToastUtil.showNetworkError(this);
		}
	}

	/**
	 * Shared by every bitmap callback and reset by pull-to-refresh.
	 */
	int index = 0;

	public void getHeadLineData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("site", site);
		map.put("uid", uid);
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		String url = CityUtil.isHighlightCity(site) ? ApiUrls.headlineListHighlightUrl
				: ApiUrls.headlineListUrl;
		url = SignUtil.signUrl(url, map);
		// Here the map is used only to sign the URL and is not passed to AQuery as request
		// parameters.
		aq.ajax(url, String.class, this, "dataajaxCallback");
	}

	public void dataajaxCallback(String url, String result, AjaxStatus status) {
		// Runs before the result check, so the loading panel hides and the refresh ends even on a
		// network error.
		dialogbody.setVisibility(View.GONE);
		reflesh_scroll.onRefreshComplete();
		if (result != null) {
			if (ResponseChecker.isValid(this, result, true)) {
				Log.i(".....................", result);
				List<HeadLineListBean> tmplist = new JsonParser<HeadLineListBean>(
						HeadLineListBean.class).parseList(result);
				// A null parse keeps the old items, while an empty list clears them.
				if (tmplist != null) {
					list.clear();
					list.addAll(tmplist);
					ShareUtil.setListViewHeightByChildren(listView);
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			ToastUtil.showNetworkError(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each touch before normal dispatch, so swipes register even when child
		// views consume the event. Its return value is ignored.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Scales the bitmap to the screen width and a quarter of the screen height. A 1080 by 1920
	 * display gives 1080 by 480. A null bitmap is replaced by the cm_error drawable at the same
	 * size.
	 */
	final View addImageView(Bitmap result) {
		ImageView img = new ImageView(this);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!tag) {
					{
						AnalyticsUtils.trackEvent(HeadLine.this,
								"city_headlinespic");
						Intent i = new Intent(HeadLine.this, PostsDetail.class);
						// Looks up the bean by the displayed view's URL tag and falls back to the
						// item at the displayed index if no URL matches.
						String url = (String) viewFlipper.getChildAt(
								viewFlipper.getDisplayedChild()).getTag();
						HeadLineImgBean bean = hlib.get(viewFlipper
								.getDisplayedChild());
						for (HeadLineImgBean temp : hlib) {
							if (temp.getPic_url() != null
									&& temp.getPic_url().equals(url)) {
								bean = temp;
								break;
							}
						}
						i.putExtra("title", bean.getTitle());
						i.putExtra("tid", bean.getTid());
						AppManager.getInstance().startActivity(HeadLine.this, i);
						tag = true;
					}
				}
			}
		});
		img.setImageBitmap(result != null ? Bitmap.createScaledBitmap(result,
				getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight() / 4, false)
				: Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
						this.getResources(), R.drawable.cm_error), getWindowManager()
						.getDefaultDisplay().getWidth(), getWindowManager()
						.getDefaultDisplay().getHeight() / 4, false));
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		return img;
	}

	/**
	 * Advances the banner, or wraps to the first view when the last one is showing. The title is
	 * found by URL rather than by index because flipper order can differ from hlib order.
	 */
	final void showNextNotice() {
		if (viewFlipper.getChildCount() > 0) {
			viewFlipper.setInAnimation(animations[0]);
			viewFlipper.setOutAnimation(animations[1]);
			viewFlipper.showNext();
			mPageControlBar.setCurrentPage(viewFlipper.getDisplayedChild());
			String url = (String) viewFlipper.getChildAt(
					viewFlipper.getDisplayedChild()).getTag();
			String title = "";
			for (HeadLineImgBean temp : hlib) {
				if (temp.getPic_url() != null && temp.getPic_url().equals(url)) {
					title = temp.getTitle();
					break;
				}
			}
			adtitle.setText(title);
		}
	}

	private void showPreviousNotice() {
		if (viewFlipper.getChildCount() > 0) {
			viewFlipper.setInAnimation(animations[2]);
			viewFlipper.setOutAnimation(animations[3]);
			viewFlipper.showPrevious();
			mPageControlBar.setCurrentPage(viewFlipper.getDisplayedChild());
			String url = (String) viewFlipper.getChildAt(
					viewFlipper.getDisplayedChild()).getTag();
			String title = "";
			for (HeadLineImgBean temp : hlib) {
				if (temp.getPic_url() != null && temp.getPic_url().equals(url)) {
					title = temp.getTitle();
					break;
				}
			}
			adtitle.setText(title);
		}
	}

	/**
	 * Created during construction on the main thread, so timer messages are handled on the UI
	 * thread, where the views may be touched.
	 */
	Handler mControlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// hlib is assigned in init before any timer task exists, so this check always
				// passes.
				if (hlib != null) {
					showNextNotice();
				}
				break;
			default:
				break;
			}
		}
	};

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only flings that start above the flipper's bottom edge count. A horizontal travel of
		// more than 50 pixels to the right shows the previous picture, and more than 50 to the
		// left shows the next one.
		if (e1.getY() < viewFlipper.getBottom()) {
			if (e2.getRawX() - e1.getRawX() > 50) {// 向右滑动
				showPreviousNotice();
				return true;
			} else if (e2.getRawX() - e1.getRawX() < -50) {
				showNextNotice();
				return true;
			}
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		// Returning false lets the tap continue to the view's click listener, which reads this
		// flag.
		tag = false;
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.event_back_img:// 返回
			finish();
			break;
		case R.id.main_write_img: {

			Intent i = new Intent(HeadLine.this, WritePosts.class);
			// WritePosts receives tag "2".
			i.putExtra("tag", "2");
			AppManager.getInstance().startActivity(HeadLine.this, i);
		}
			break;
		}
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		AnalyticsUtils.trackEvent(HeadLine.this, "city_headlinestext");
		Intent i = new Intent(HeadLine.this, PostsDetail.class);
		// arg2 counts the header as position 0, so subtracting 1 gives the index into list.
		HeadLineListBean bean = list.get(arg2 - 1);
		i.putExtra("fid", bean.getFid());
		i.putExtra("tid", bean.getTid());
		i.putExtra("title", bean.getTitle());
		i.putExtra("views", bean.getViews());
		i.putExtra("replies", bean.getReplies());
		i.putExtra("authorid", bean.getAuthorid());
		i.putExtra("author", bean.getAuthor());
		i.putExtra("dateline", bean.getDateline());
		AppManager.getInstance().startActivity(HeadLine.this, i);
	}

	private void startScroll() {
		timertask = new TimerTask() {
			@Override
			public void run() {
				mControlHandler.sendEmptyMessage(1);
			}
		};
		// The first tick fires after 5 seconds and then every 5 seconds. Each resume schedules a
		// new task on the same timer.
		timer.scheduleAtFixedRate(timertask, 5000, 5000);
	}
}

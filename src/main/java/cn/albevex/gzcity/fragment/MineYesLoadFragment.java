package cn.albevex.gzcity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.activity.AllSameAgeCircleList;
import cn.albevex.gzcity.activity.AttentionList;
import cn.albevex.gzcity.activity.CirclePostDetail;
import cn.albevex.gzcity.activity.EditUserinfo;
import cn.albevex.gzcity.activity.FansList;
import cn.albevex.gzcity.activity.ImageRotate;
import cn.albevex.gzcity.activity.LoadDialog;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.activity.MessageList;
import cn.albevex.gzcity.activity.MyColloctList;
import cn.albevex.gzcity.activity.MyHospitalCircle;
import cn.albevex.gzcity.activity.MyReplyList;
import cn.albevex.gzcity.activity.PostsDetail;
import cn.albevex.gzcity.activity.PublishPostsList;
import cn.albevex.gzcity.activity.RemindList;
import cn.albevex.gzcity.activity.SameCircleDetail;
import cn.albevex.gzcity.activity.SameCirclePosts;
import cn.albevex.gzcity.activity.SameHospitalList;
import cn.albevex.gzcity.activity.Setting;
import cn.albevex.gzcity.adapter.NewsAdapter;
import cn.albevex.gzcity.database.NewsDao;
import cn.albevex.gzcity.database.UserDao;
import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.bean.NewsBean;
import cn.albevex.gzcity.bean.UserIndexInfoBean;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.DateUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.CustomDialog;
import cn.albevex.gzcity.util.HeadUploadListener;
import cn.albevex.gzcity.util.HttpUtil;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.view.ElasticScrollView;
import cn.albevex.gzcity.view.RefleshListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//已登录布局
public class MineYesLoadFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	public static final String IMAGE_UNSPECIFIED = "image/*";
	Activity context;
	private TextView tv_username;
	private TextView tv_childage;
	private TextView tv_lacation;
	private TextView tv_collect;
	private TextView tv_huifu;
	private TextView tv_us_send;
	TextView tv_us_attention;
	private TextView tv_us_fans;
	TextView tv_modify;
	TextView tv_deal;
	ElasticScrollView eScrollView;
	private TextView tv_set;
	TextView my_age_circle, my_age_hospital;
	AQuery query;
	String avatar_path, pic;
	UserIndexInfoBean bean;
	View vw;
	String uid;
	CustomDialog customDialog;
	LoadDialog dialog;
	private TextView tv_credits;
	TextView pmnum, noticenum, notice_num;
	ImageView iv_head;
	View child;
	LinearLayout dialogbody, mycircle_lay, mycircle_hospital, ll_remind,ll_message,
			promt_lay;
	LoadDialog loadDialog;
	String cityName;
	String bb_type = "";
	String daystr = "";
	View min_action;
	boolean isfirst = true;

	int tag = 1;
	int pagecount = 15;
	int pagenow_net = 1;
	RefleshListView listview;//ListView
	List<NewsBean> total_list;//最终展示内容
	List<NewsBean> news_list;
	NewsDao newsDao;//数据库操作
	NewsAdapter adapter;//ListView adapter
	boolean flag = true;
	boolean isShowToast = true;//是否显示Toast提示
	boolean isRefash = false;//是否为标记刷新，为true则重启服务
	boolean isgetNewData = false;
	String fileName = "";
	/**
	 * 接收未读数量变化广播，刷新未读数量
	 */
	BroadcastReceiver TrendsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String[] results = intent.getStringArrayExtra("nums");
			//结果依次为私信数量，通知数量，接送数量
			if (results != null) {
				if (!"".equals(results[0]) && !"0".equals(results[0])) {
					pmnum.setText(results[0]);
					pmnum.setVisibility(View.VISIBLE);
				}
				if (!"".equals(results[1]) && !"0".equals(results[1])) {
					noticenum.setText(results[1]);
					noticenum.setVisibility(View.VISIBLE);
				}
				if (!"".equals(results[2]) && !"0".equals(results[2])) {
					notice_num.setText(results[2]);
					notice_num.setVisibility(View.VISIBLE);
				} else {
					notice_num.setVisibility(View.GONE);
				}
			}
			getUserInfo(false);
		}
	};
	static boolean isFirstLoad = true;
	long temp = 0L;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (context != null) {
			context.unregisterReceiver(TrendsReceiver);
		}
		if (bmp != null) {
			bmp.recycle();
			bmp = null;
		}
		if (customDialog != null) {
			customDialog.dismiss();
			customDialog.cancel();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// 获取用户信息
		init();
		initAction();
		Log.i("msg", "Mine-yes");
	}

	/**
	 * 初始化
	 */
	void init() {
		pic = PrefUtils.getUserString(context, "pic");
		avatar_path = PrefUtils.getUserString(context, "avatar_file_path");
		dialog = new LoadDialog(context);
		query = new AQuery(context);
		tv_modify = (TextView) child.findViewById(R.id.tv_modify);
		tv_set = (TextView) vw.findViewById(R.id.tv_set);
		tv_set.setOnClickListener(this);
		iv_head = (ImageView) child.findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		tv_modify.setOnClickListener(this);
		ll_message = (LinearLayout) child.findViewById(R.id.ll_message);
		ll_message.setOnClickListener(this);
		ll_remind = (LinearLayout) child.findViewById(R.id.ll_remind);
		ll_remind.setOnClickListener(this);
		mycircle_lay = (LinearLayout) child.findViewById(R.id.mycircle_lay);
		mycircle_lay.setOnClickListener(this);
		mycircle_hospital = (LinearLayout) child
				.findViewById(R.id.mycircle_hospital);
		mycircle_hospital.setOnClickListener(this);
		tv_username = (TextView) child.findViewById(R.id.tv_username);
		tv_credits = (TextView) child.findViewById(R.id.tv_credits);
		tv_childage = (TextView) child.findViewById(R.id.tv_childage);
		tv_lacation = (TextView) child.findViewById(R.id.tv_lacation);
		tv_us_send = (TextView) child.findViewById(R.id.tv_us_send);
		tv_us_attention = (TextView) child.findViewById(R.id.tv_us_attention);
		tv_us_fans = (TextView) child.findViewById(R.id.tv_us_fans);
		tv_collect = (TextView) child.findViewById(R.id.tv_collect);
		tv_huifu = (TextView) child.findViewById(R.id.tv_huifu);
		pmnum = (TextView) child.findViewById(R.id.pmnum);
		noticenum = (TextView) child.findViewById(R.id.noticenum);
		my_age_circle = (TextView) child.findViewById(R.id.my_age_circle);
		my_age_hospital = (TextView) child.findViewById(R.id.my_age_hospital);
		my_age_circle.setText(getcirclestr());
		child.findViewById(R.id.tv_us_sendlay).setOnClickListener(this);
		child.findViewById(R.id.tv_us_attention_lay).setOnClickListener(this);
		child.findViewById(R.id.tv_us_fans_lay).setOnClickListener(this);
		child.findViewById(R.id.tv_collect_lay).setOnClickListener(this);
		child.findViewById(R.id.tv_huifu_lay).setOnClickListener(this);
		uid = PrefUtils.getUserString(context, "uid");

		dialogbody = (LinearLayout) vw.findViewById(R.id.dialogbody);
		promt_lay = (LinearLayout) vw.findViewById(R.id.promt_lay); // 无数据布局
		newsDao = new NewsDao(context);
		total_list = new ArrayList<NewsBean>();
		listview = (RefleshListView) vw.findViewById(R.id.listview);
		listview.setOnItemClickListener(this);

		// 下拉时处理
		listview.setOnRefreshListener(new RefleshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				pagenow_net = 1;// 刷新时默认从第一页开始加载
				getDataList();
			}
		});

		// 上拉
		listview.setOnLoadMoreListener(new RefleshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				getDataList();
			}
		});

		adapter = new NewsAdapter(context, context, total_list);
		listview.setAdapter(adapter);
		notice_num = (TextView) vw.findViewById(R.id.notice_num);
		// 获取用户数据，判断应该显示哪种方式数据
		bean = PrefUtils.getUserIndexInfo(context);
		if (bean != null) {
			getUserData(bean);
			getMinInfoData(bean);
			if (!avatar_path.equals("")) {
				query.id(iv_head).image(new File(avatar_path), false, 0, null);
			} else {
				getImageByUrl(PrefUtils.getUserString(getActivity(), "pic"));
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2) {
			if (!avatar_path.equals("")) {
				query.id(iv_head).image(new File(avatar_path), false, 0, null);
			} else {
				query.id(iv_head).image(
						PrefUtils.getUserString(getActivity(), "pic"), false,
						false);
			}
			UserIndexInfoBean bean = PrefUtils.getUserIndexInfo(context);
			if (bean != null && bean.getUid() != null) {
				getUserData(bean);
			}
		} else if (resultCode == 3) { // 刷新年龄圈
			my_age_circle.setText(getcirclestr());
		} else if (resultCode == 4) { // 更换所在医院
			String hospital = data.getStringExtra("hospital");
			if (hospital == null) {
				hospital = "";
			} else {
				UserDao userDao = new UserDao(context);
				LoginUserInfoBean loginUser = userDao.getUserByUid(uid);
				loginUser.setHospital(hospital);
				userDao.updateUser(loginUser);
			}
			my_age_hospital.setText(hospital);
			Log.i("msg", hospital);
		}
		if (requestCode == 99) {
			if (resultCode == Activity.RESULT_OK) {
				// 拍照 --> 裁剪图片
				startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg")));
			}

			return;
		}

		if (requestCode == 100) {
			// 相册选择 --> 裁剪图片
			if (resultCode == Activity.RESULT_OK) {
				if (data != null)
					startPhotoZoom(data.getData());
			}

		}

		if (requestCode == 101) {
			if (resultCode == Activity.RESULT_OK) {
				if(!HttpUtil.isNetworkConnected(context)) {
					ToastUtil.show(context, "网络不可用");
					return;
				}
				if (data != null)
					setPicToView(data);

			}
		}

	}

	/**
	 * 获取展示内容
	 */
	void getDataList() {
		new AsyncTask<Void, Void, Void>() {
			List<NewsBean> tmp_list;

			@Override
			protected Void doInBackground(Void... params) {
				// 从数据库读取内容
				tmp_list = newsDao.loadNews(uid);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				total_list.clear();
				if (tmp_list != null) {
					total_list.addAll(tmp_list);
				}
				adapter = new NewsAdapter(context, context, total_list);
				listview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				listview.setVisibility(View.VISIBLE);
				dialogbody.setVisibility(View.GONE);
				if (adapter.getCount() == 0) {
					promt_lay.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
			}
		}.execute();
	}

	/**
	 * 获取本地数据
	 */
	List<NewsBean> getLocalList() {
		List<NewsBean> tmp = newsDao.loadNews(uid);
		return tmp;
	}

	/**
	 * 设置初始化action
	 */
	private void initAction() {
		String[] results = PrefUtils.getMessageCounts(context);
		if (!"".equals(results[0]) && !"0".equals(results[0])) {
			pmnum.setText(results[0]);
			pmnum.setVisibility(View.VISIBLE);
		}
		if (!"".equals(results[1]) && !"0".equals(results[1])) {
			noticenum.setText(results[1]);
			noticenum.setVisibility(View.VISIBLE);
		}
		if (!"".equals(results[2]) && !"0".equals(results[2])) {
			notice_num.setText(results[2]);
			notice_num.setVisibility(View.VISIBLE);
		} else {
			notice_num.setVisibility(View.GONE);
		}

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("cn.albevex.trends.change");
		context.registerReceiver(TrendsReceiver, mFilter);
	}

	/**
	 * 通过接口获取用户数据
	 *
	 * @param isProgress
	 *            是否显示进度条
	 */

	final void getUserInfo(boolean isProgress) {
		if (isProgress) {
			dialog.show();
			dialog.setMessage("正在加载..");
			child.setVisibility(View.GONE);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("detail", "1");
		map.put("source", "1");
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("hash", PrefUtils.getUserString(context, "hash"));
		map.put("token", SignUtil.sign(map));
		query.ajax("https://api.cityapp.example/cityquan/v1_0_0/api/quan/mmq_usercenter_my.php",
				map, String.class, this, "userCallback");
	}

	/**
	 * 接口返回数据,写入到SharePerfence
	 */
	public void userCallback(String url, String result, AjaxStatus status) {
		dialog.dismiss();
		child.setVisibility(View.VISIBLE);
		eScrollView.stopRefresh();
		if (result == null) {
			if (isShowToast) {
				ToastUtil.showNetworkError(context);
			}
		} else {
			if (ResponseChecker.check(context, result, isShowToast)) {
				UserIndexInfoBean bean = new JsonParser<UserIndexInfoBean>(
						UserIndexInfoBean.class).parse(result);
				if (bean != null) {
					if ("0".equals(bean.getIs_avatar())
							&& MMApplication.locationEnabled) {
						customDialog = new CustomDialog(getActivity(),
								new HeadUploadListener() {

									@Override
									public void upHead() {
										showUpLoadAvatar();
									}
								},
								2131492965);
						customDialog.setActivity(getActivity());
						customDialog.show();
						MMApplication.locationEnabled = false;
					}
					insertMinInfo(bean);
					getMinInfoData(bean);
					UserIndexInfoBean indexbean = PrefUtils
							.getUserIndexInfo(context);
					getUserData(indexbean);
					if (!"".equals(indexbean.getIcon())) {
						PrefUtils.putUser(getActivity(),
								new String[] { "pic", indexbean.getIcon() });
						getImageByUrl(indexbean.getIcon());
					}
				}
			}
		}
		if (isRefash) {
			isRefash = false;
			setService();
		}
	}

	/**
	 * 获取用户数据信息
	 */
	private void getMinInfoData(UserIndexInfoBean bean) {
		tv_us_send.setText(bean.getThreads());
		tv_us_attention.setText(bean.getFollowing());
		tv_us_fans.setText(bean.getFollower());
		tv_collect.setText(bean.getFavthreads());
		tv_huifu.setText(bean.getReplythreads());
		tv_credits.setText("积分:" + bean.getCredits());
		tv_username.setText(bean.getUsername());
		tv_childage.setText(bean.getBb_message());
		tv_lacation.setText(bean.getCityname());
	}

	/**
	 * 获取user数据
	 */
	private void getUserData(UserIndexInfoBean bean) {
		my_age_circle.setText(getcirclestr());
		my_age_hospital.setText(PrefUtils.getUserString(context, "hospital"));
		tv_username.setText(bean.getUsername());
		tv_childage.setText(bean.getBb_message());
		if (cityName == null) {
			cityName = bean.getCityname();
		} else {
			if (!cityName.equals(bean.getCityname())) {
				cityName = bean.getCityname();
				Intent intent = new Intent();
				intent.putExtra("isChangeCity", true);
				intent.setAction("cn.albevex.user.change");
				context.sendBroadcast(intent);
			} else {
				cityName = bean.getCityname();
			}
		}
		tv_lacation.setText(bean.getCityname());
	}

	/**
	 * 信息保存到SharePrefence
	 */
	private void insertMinInfo(UserIndexInfoBean bean) {
		PrefUtils.saveUserIndexInfo(context.getApplication(), bean);
	}

	/**
	 * 判断是否有数据进行初始化
	 */
	private void isHaveData() {
		if (bean == null || bean.getUid() == null)
			getUserInfo(true);
		else
			getUserInfo(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isFirstLoad) {
			isShowToast = true;
			isFirstLoad = false;
		} else {
			isShowToast = false;
		}
		isHaveData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		child = inflater.inflate(R.layout.min, null);
		vw = inflater.inflate(R.layout.trends, null);
		eScrollView = (ElasticScrollView) vw.findViewById(R.id.escorll);
		eScrollView.reset();
		eScrollView.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefash = true;
				isShowToast = false;
				getUserInfo(false);
			}
		});
		// 将原header放入滚动视图
		eScrollView.setContent(child);
		((RadioGroup) vw.findViewById(R.id.feedsortrg))
				.setOnCheckedChangeListener(this);
		vw.findViewById(R.id.centerbtn).setOnClickListener(this);
		min_action = vw.findViewById(R.id.min_action);
		return vw;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final NewsBean bean = total_list.get(position - 1);
		final String site = bean.getSiteflag();
		AnalyticsUtils.trackEvent(context, "my_trendstopicdetail");
		if (site.equals("tlq")) {
			Intent intent = new Intent(context, SameCircleDetail.class);
			intent.putExtra("fid", bean.getFid());
			intent.putExtra("tid", bean.getTid());
			intent.putExtra("title", bean.getSubject());
			intent.putExtra("views", bean.getViews());
			intent.putExtra("replies", bean.getReplies());
			intent.putExtra("authorid", bean.getAuthorid());
			intent.putExtra("author", bean.getAuthor());
			intent.putExtra("dateline", bean.getDateline());
			intent.putExtra("site", bean.getSiteflag());
			AppManager.getInstance().startActivity(context, intent);
		} else if (site.equals("mmq")) {
			Intent intent = new Intent(context, CirclePostDetail.class);
			intent.putExtra("fid", bean.getFid());
			intent.putExtra("tid", bean.getTid());
			intent.putExtra("title", bean.getSubject());
			intent.putExtra("views", bean.getViews());
			intent.putExtra("replies", bean.getReplies());
			intent.putExtra("authorid", bean.getAuthorid());
			intent.putExtra("author", bean.getAuthor());
			intent.putExtra("dateline", bean.getDateline());
			intent.putExtra("site", bean.getSiteflag());
			AppManager.getInstance().startActivity(context, intent);
		} else {
			Intent intent = new Intent(context, PostsDetail.class);
			intent.putExtra("fid", bean.getFid());
			intent.putExtra("tid", bean.getTid());
			intent.putExtra("title", bean.getSubject());
			intent.putExtra("views", bean.getViews());
			intent.putExtra("replies", bean.getReplies());
			intent.putExtra("authorid", bean.getAuthorid());
			intent.putExtra("author", bean.getAuthor());
			intent.putExtra("dateline", bean.getDateline());
			intent.putExtra("site", bean.getSiteflag());
			AppManager.getInstance().startActivity(context, intent);
		}
	}

	class getLocalTh extends AsyncTask<Void, Void, Void> {
		List<NewsBean> tmp;

		@Override
		protected void onPreExecute() {
			child.setVisibility(View.GONE);
			dialog.show();
			dialog.setMessage("正在加载..");
		}

		@Override
		protected Void doInBackground(Void... params) {
			tmp = getLocalList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			total_list.addAll(tmp);
			child.setVisibility(View.VISIBLE);
			dialog.dismiss();
			adapter = new NewsAdapter(context, context, total_list);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 处理RadioGroup事件
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.funcbtn:
			eScrollView.setVisibility(View.VISIBLE);
			min_action.setVisibility(View.GONE);
			break;
		case R.id.newstrandsbtn:
			AnalyticsUtils.trackEvent(context, "my_trends");
			eScrollView.setVisibility(View.GONE);
			min_action.setVisibility(View.VISIBLE);
			if (isfirst) {
				new getLocalTh().execute();
				isfirst = false;
			} else {
				listview.setRefleshHeadVisibility();
				listview.setSelection(0);
				getDataList();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.centerbtn:
			MainFrame.sm.showMenu();
			break;
		case R.id.tv_set:
			AppManager.getInstance().startActivity(context,
					new Intent(context, Setting.class));
			break;
		case R.id.iv_head: // 更换头像
			showUpLoadAvatar();
			break;

		case R.id.tv_modify: // 编辑资料
			startActivityForResult(new Intent(context, EditUserinfo.class), 1);
			context.overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
			break;
		case R.id.ll_message: // 消息
			AppManager.getInstance().startActivityOfClass(context,
					MessageList.class);
			break;
		case R.id.ll_remind: // 提醒
			AppManager.getInstance().startActivityOfClass(context,
					RemindList.class);
			break;
		case R.id.tv_us_attention_lay: // 我的关注
			AnalyticsUtils.trackEvent(context, "my_followlist");
			AppManager.getInstance().startActivityOfClass(context,
					AttentionList.class);
			break;
		case R.id.tv_us_fans_lay: // 我的粉丝
			AnalyticsUtils.trackEvent(context, "my_fanslist");
			AppManager.getInstance().startActivityOfClass(context,
					FansList.class);
			break;
		case R.id.tv_us_sendlay: // 我的帖子
			AnalyticsUtils.trackEvent(context, "my_writelist");
			AppManager.getInstance().startActivity(
					context,
					new Intent(context, PublishPostsList.class).putExtra("uid",
							PrefUtils.getUserString(context, "uid")));
			break;
		case R.id.tv_collect_lay: // 我的收藏
			AnalyticsUtils.trackEvent(context, "my_collection");
			AppManager.getInstance().startActivity(context,
					new Intent(context, MyColloctList.class));
			break;
		case R.id.tv_huifu_lay: // 我的回复
			AnalyticsUtils.trackEvent(context, "my_replylist");
			AppManager.getInstance().startActivity(context,
					new Intent(context, MyReplyList.class));
			break;
		case R.id.mycircle_lay: // 我的年龄圈
			AnalyticsUtils.trackEvent(context, "my_tongling");
			String bb_type = PrefUtils.getUserString(context, "bb_type");
			if (bb_type.equals("") || bb_type.equals("0") || bb_type.equals("1")
					|| bb_type.equals("4")) {
				startActivityForResult(new Intent(context,
						AllSameAgeCircleList.class), 1);
				context.overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
			} else {
				if (daystr != null) {
					String strYear = daystr.substring(0, 4);
					if (Integer.valueOf(strYear) < 2011) {
						daystr = strYear;
						if (Integer.valueOf(strYear) > 2005) {
							Intent mIntent = new Intent(context,
									SameCirclePosts.class);
							mIntent.putExtra("fname", daystr);
							mIntent.putExtra("sametitle", getcirclestr());
							AppManager.getInstance().startActivity(context,
									mIntent);
						} else {
							startActivityForResult(new Intent(context,
									AllSameAgeCircleList.class), 1);
							context.overridePendingTransition(
									R.anim.slide_in_from_right,
									R.anim.slide_out_to_left);
						}
					} else {
						Intent mIntent = new Intent(context,
								SameCirclePosts.class);
						mIntent.putExtra("fname", daystr);
						mIntent.putExtra("sametitle", getcirclestr());
						AppManager.getInstance().startActivity(context, mIntent);
					}
				}
			}
			break;
		case R.id.mycircle_hospital: // 我的医院版
			AnalyticsUtils.trackEvent(context, "my_hospital");
			String hospital = PrefUtils.getUserString(context, "hospital");
			if (hospital.equals("")) {
				AnalyticsUtils.trackEvent(context, "my_inhostpital");
				startActivityForResult(new Intent(context, MyHospitalCircle.class), 1);
				context.overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
			} else {
				Intent mIntent = new Intent(context, SameHospitalList.class);
				mIntent.putExtra("hospital", hospital);
				mIntent.putExtra("hospital_fid",
						PrefUtils.getUserString(context, "hospital_fid"));
				AppManager.getInstance().startActivity(context, mIntent);
			}
			break;
		// 点击重新加载数据
		case R.id.bt:
			pagenow_net = 1;
			getDataList();
			promt_lay.setVisibility(View.GONE);
			dialogbody.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 自主选择图片上传
	 */

	void showUpLoadAvatar() {
		CharSequence[] items = { "图片库", "拍照" };
		new AlertDialog.Builder(getActivity()).setTitle("设置头像")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// 从相册选
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

							startActivityForResult(intent, 100);
							break;
						case 1:
							// 拍照
							Intent takeIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// 拍照图片存放路径
							File file = new File(
									Environment.getExternalStorageDirectory() + "/temp.jpg");
							Uri uri = Uri.fromFile(file);
							takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(takeIntent, 99);
							break;

						}
					}
				}).create().show();
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(context, ImageRotate.class);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, 101);
	}

	Bitmap bmp;

	/**
	 * 上传裁剪之后的头像
	 */
	private void setPicToView(Intent picdata) {
		File file = null;
		fileName = picdata.getStringExtra("fileName");
		if (fileName != null) {
			bmp = BitmapFactory.decodeFile(fileName);
			file = new File(fileName);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("uid", uid ==null?PrefUtils.getUserString(getActivity(), "uid"):uid);
		map.put("appkey", "YOUR_APP_KEY");
		map.put("source", "1");
		map.put("token", SignUtil.signObjects(map));
		map.put("upload", file);
		loadDialog = new LoadDialog(context);
		loadDialog.show();
		loadDialog.setMessage("上传中...");
		query.ajax("http://user.cityapp.example/api/app/api/uploadicon.php",
				map, String.class, this, "imgCallback");
	}

	/**
	 * 接口返回数据,修改头像
	 */
	public void imgCallback(String url, String json, AjaxStatus status) {
		loadDialog.dismiss();
		if (ResponseChecker.check(getActivity(), json, true)) {
			if (bmp != null) {
				String path = JsonParser.getThumbnailUrl(json,"middle");
				PrefUtils.putUser(getActivity(),new String[]{"avatar_file_path",fileName});
				PrefUtils.putUser(getActivity(),new String[]{"pic",path});
				iv_head.setImageBitmap(bmp);
				ToastUtil.show(getActivity(),  "修改头像成功");
			}
		}
	}

	public void saveMyBitmap(Bitmap mBitmap) {
		try {
			String file = MMApplication.tempImagePath;
			File f = new File(file);
			f.createNewFile();
			FileOutputStream fOut = null;
			fOut = new FileOutputStream(f);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();

			PrefUtils.putUser(context, new String[] {"avatar_file_path", file });

		} catch (Exception e) {
			// 保存失败时忽略
		}
	}

	private void getImageByUrl(String url) {
		if (url == null || "".equals(url)) {
			return;
		}
		query.id(iv_head).image(url, false, false, 200, R.drawable.mine_iv_user_default,
				new BitmapAjaxCallback() {

					@Override
					public void callback(String url, ImageView iv,
							Bitmap bm, AjaxStatus status) {
						if (bm != null) {
							iv_head.setImageBitmap(bm);
						} else {
							iv_head.setImageResource(R.drawable.mine_iv_user_default);
						}
					}
				});
	}

	// 发送未读数量变化广播
	final void setAction() {
		String[] results = PrefUtils.getMessageCounts(context);
		Intent trends = new Intent("cn.albevex.trends.change");
		trends.putExtra("feeds", "0");
		trends.putExtra("pmnum", results[0]);
		trends.putExtra("noticenum", results[1]);
		context.sendBroadcast(trends);
	}

	// 重新启动后台服务
	private void setService() {
		Intent intent = new Intent();
		intent.putExtra("minRefresh", true);
		intent.setAction(MMApplication.remindServiceAction).setPackage(context.getPackageName());
		context.startService(intent);
	}

	/**
	 * 获取年龄圈名称
	 */
	public String getcirclestr() {
		String str = "";
		bb_type = PrefUtils.getUserString(context, "bb_type");
		if (bb_type.equals("2")) {
			daystr = PrefUtils.getUserString(context, "bb_birthday");
			str = DateUtil.getBabyAge(daystr) + "准妈圈";
		} else if (bb_type.equals("3")) {
			daystr = PrefUtils.getUserString(context, "bb_birthday");
			str = DateUtil.getBabyAge(daystr) + "宝宝圈";
		}
		return str;
	}
}

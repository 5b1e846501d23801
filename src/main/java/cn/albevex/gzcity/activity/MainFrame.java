/*
 * Builds the app's main screen, with the Main fragment in front of a left sliding menu set up by
 * the parent class. onCreate configures the menu, starts the shared location client and registers
 * for WeChat and for the close-system-dialogs broadcast. It then sends two AQuery requests, a
 * once-per-ten-hours credit award and a version check. AQuery delivers each response to a callback
 * method looked up by its string name. Finally a "jump" extra on the launching intent opens a
 * target screen, and onNewIntent repeats this for later intents. Other classes can reach the
 * static fields sm and mf; mf holds the most recent instance.
 */
package cn.albevex.gzcity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.VersionBean;
import cn.albevex.gzcity.fragment.Main;
import cn.albevex.gzcity.receiver.HomeReceiver;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.EventReporter;
import cn.albevex.gzcity.util.ExitDialog;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.QqShareManager;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.ShareUtil;
import cn.albevex.gzcity.util.SharePopupHelper;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.slidingmenu.lib.SlidingMenu;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class MainFrame extends MenuFragmentActivity {

	/**
	 * Read from preferences in onCreate before isaddintegral runs, because addintegral sends it as
	 * a request parameter.
	 */
	String uid;
	/**
	 * 滑动菜单
	 * */
	public static SlidingMenu sm;

	private IWXAPI api;

	AQuery query;

	/**
	 * Assigned at the end of onCreate, so it stays null until the first instance has finished
	 * setup.
	 */
	public static MainFrame mf;

	// 百度定位
	LocationClient mLocClient;
	LoadDialog loadDialog;
	HomeReceiver homeReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy.
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.main_frame);
		// Main为中间的主体
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_container_frame, new Main())
				.commit();
		// 实例化滑动菜单对象
		sm = getSlidingMenu();
		// 菜单在左侧
		sm.setMode(SlidingMenu.LEFT);
		// 设置滑动阴影的宽度
		sm.setShadowWidth(5);
		// 滑动阴影
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		// 滑动菜单的宽度
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// set the behind View fading and sclaing effects
		// 渐入渐出效果的值
		sm.setFadeDegree(0.5f);
		// Full-screen touch mode lets a swipe anywhere on the content open the menu.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 设置滑动菜单视图的缩放比例
		sm.setBehindScrollScale(0.5f);

		// 去掉Actionbar
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		// 获取百度定位对象
		mLocClient = ((MMApplication) getApplication()).locationClient;
		// The options are applied before start() so the first location request already uses them.
		setLocationOption();
		// 开启定位信号
		mLocClient.start();

		// Must exist before isaddintegral and checkVersion, since both send their requests through
		// it.
		query = new AQuery(this);

		uid = PrefUtils.getUserString(this, "uid");
		// 微信
		api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appId),
				false);
		api.registerApp(getString(R.string.wx_appId));

		// 监听home键
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		homeReceiver = new HomeReceiver();
		// Unregistered in onDestroy; the same instance is also passed to ExitDialog.
		registerReceiver(homeReceiver, intentFilter);

		isaddintegral();
		// 检查软件更新
		checkVersion();
		mf = this;

		// 上报打开客户端事件
		new EventReporter().reportAction(this, "BM_ACTION_OPENCLIENT");

		// Runs last so the frame, menu and requests are set up before any target screen is opened.
		goTo();
	}

	/**
	 * Routes on the int extra "jump". A missing value defaults to -1, which matches no case, so
	 * nothing opens. Cases 10 to 15 forward the fid/tid/site/name extras they need to their detail
	 * or list screens.
	 */
	private void goTo() {
		if (getIntent().hasExtra("jump")) {
			switch (getIntent().getIntExtra("jump", -1)) {
				case 0:// 我的消息
					AppManager.getInstance().startActivityOfClass(this,
							MessageList.class);
					break;

				case 1:// 系统提醒
					AppManager.getInstance().startActivityOfClass(this,
							RemindList.class);
					break;
				case 10:// 圈子帖子
					Intent activity = new Intent(this, CirclePostDetail.class);
					activity.putExtra("fid", getIntent().getStringExtra("fid"));
					activity.putExtra("tid", getIntent().getStringExtra("tid"));
					AppManager.getInstance().startActivity(this, activity);
					break;

				case 11:// 同城帖子
					Intent sameCircle = new Intent(this, SameCircleDetail.class);
					sameCircle.putExtra("fid", getIntent().getStringExtra("fid"));
					sameCircle.putExtra("tid", getIntent().getStringExtra("tid"));
					sameCircle.putExtra("site", getIntent().getStringExtra("site"));
					AppManager.getInstance().startActivity(this, sameCircle);
					break;
				case 12:// 帖子详情
					Intent posts = new Intent(this, PostsDetail.class);
					posts.putExtra("fid", getIntent().getStringExtra("fid"));
					posts.putExtra("tid", getIntent().getStringExtra("tid"));
					posts.putExtra("site", getIntent().getStringExtra("site"));
					AppManager.getInstance().startActivity(this, posts);
					break;
				case 13:// 同城_新帖子
					Intent samepost = new Intent(this, SameCirclePosts.class);
					samepost.putExtra("fid", getIntent().getStringExtra("fid"));
					samepost.putExtra("ffname", getIntent().getStringExtra("ffname"));
					AppManager.getInstance().startActivity(this, samepost);
					break;
				case 14:// 圈子帖子列表
					Intent post = new Intent(this, CirclePostsList.class);
					post.putExtra("fid", getIntent().getStringExtra("fid"));
					post.putExtra("fidName", getIntent().getStringExtra("fidName"));
					AppManager.getInstance().startActivity(this, post);
					break;
				case 15:// 帖子列表
					Intent list = new Intent(this, PostsList.class);
					list.putExtra("fid", getIntent().getStringExtra("fid"));
					list.putExtra("fidName", getIntent().getStringExtra("fidName"));
					list.putExtra("site", getIntent().getStringExtra("site"));
					AppManager.getInstance().startActivity(this, list);
					break;
				// Cases 16 to 19 each send the same bare broadcast; the jump value itself is not
				// passed on.
				case 16:// 广播通知主界面切换
					sendAction();
					break;
				case 17:
					sendAction();
					break;
				case 18:
					sendAction();
					break;
				case 19:
					sendAction();
					break;
			}
		}
	}

	/**
	 * 设置百度定位参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);// 是否打开GPS
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setAddrType("all");// 返回的定位结果包含地址信息
		// Requests repeat every 800 ms while the client runs, until onDestroy stops it.
		option.setScanSpan(800);// 设置发起定位请求的间隔时间为800ms
		option.disableCache(true);// 禁止启用缓存定位
		mLocClient.setLocOption(option);
	}

	/**
	 * Sends the daily-login credit request. The URL is signed from action, uid, appkey and t,
	 * where t is the current time in whole seconds.
	 */
	void addintegral() {
		/** 签名拼装 */
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "daylogin");
		params.put("uid", uid);
		params.put("appkey", "YOUR_APP_KEY");
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		String url = SignUtil
				.buildSignedUrl("http://api.example/v1_0_0/api/credit.php", params);

		// AQuery finds "integralcallback" on this object by name, so renaming that method silently
		// drops the response.
		query.ajax(url, String.class, this, "integralcallback");
	}

	/**
	 * Sends an implicit broadcast with the action string and no extras.
	 */
	void sendAction() {
		Intent sendactionints = new Intent();
		sendactionints.setAction("cn.albevex.main.change");
		sendBroadcast(sendactionints);
	}

	/**
	 * 检查更新回调
	 * 
	 * @param url
	 * @param json
	 * @param status
	 */
	public void ajaxCallBack(String url, String json, AjaxStatus status) {
		// json is null when the request failed. Parsing happens only after ResponseChecker accepts
		// the body.
		if (json != null && ResponseChecker.isValid(this, json, true)) {
			final VersionBean bean = new JsonParser<VersionBean>(VersionBean.class)
					.parse(json);
			// Only the exact string "true" shows the dialog; null or any other value means no
			// update.
			if (bean.getIs_update() != null && bean.getIs_update().equals("true")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("软件升级")
						.setMessage(bean.getTitle())
						.setPositiveButton("更新", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent();
								// setPackage limits the update service intent to this app's own
								// package.
								intent.setAction(MMApplication.updateServiceAction).setPackage(getPackageName());
								intent.putExtra("apkname", getResources().getString(R.string.app_name));
								intent.putExtra("apkpath", bean.getUrl());
								intent.putExtra("apkversion", bean.getVersion());
								startService(intent);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}

		}
	}

	/**
	 * The response reaches ajaxCallBack by name through AQuery.
	 */
	public void checkVersion() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "android");
		// An empty string is sent if the resource lookup returns null.
		params.put(
				"c_source",
				getString(R.string.c_source) == null ? "" : getString(R.string.c_source));
		params.put("v", new StringBuilder().append(ShareUtil.getVersionName(this))
				.toString());
		String url = SignUtil.buildUrl("http://api.example/updateversion.php",
				params);

		query.ajax(url, String.class, this, "ajaxCallBack");
	}

	/**
	 * 加积分的回调
	 * */
	public void integralcallback(String url, String json, AjaxStatus status) {
		// The award time is stored under Addjifentime before the body is parsed. A malformed body
		// therefore still starts the ten-hour wait that isaddintegral checks.
		if (json != null && ResponseChecker.isStatusOk(json)) {
			try {
				PrefUtils.putSputil(this, new String[] { "Addjifentime",
						new StringBuilder(String.valueOf(new Date().getTime() / 1000))
								.toString() });
				JSONObject jObject = new JSONObject(json);
				// getJSONObject and getString throw if the keys are missing. Integer.parseInt
				// throws on non-numeric text, and the catch below absorbs both.
				String addcredit = jObject.getJSONObject("data").getString("addcredit");
				if (addcredit != null && !addcredit.equals("")) {
					int num = Integer.parseInt(addcredit);
					// A tip and a toast appear only for a positive award; zero means nothing was
					// granted.
					if (num > 0) {
						new SharePopupHelper(this).showTipDelayed(
								findViewById(R.id.fragment_container_frame),
								new StringBuilder(String.valueOf(num)).toString());
						ToastUtil.show(this, "首次登陆加积分成功");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Calls addintegral when no time is stored, or when more than 36000 seconds (10*60*60) have
	 * passed. For example, stored 100000 and now 136001 gives 36001 and a request; now 136000
	 * gives exactly 36000 and no request.
	 */
	void isaddintegral() {
		String date = PrefUtils.getSputilString(this, "Addjifentime");
		// 距上次加积分超过10小时才再加
		if (!date.equals("")) {
			long dateint = Long.parseLong(date);
			if (new Date().getTime() / 1000 - dateint > 10 * 60 * 60) {
				addintegral();
			}
		} else {
			addintegral();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ's Tencent instance receives the result only for an OK result with data whose
		// key_error_code is not empty. ShareUtil.getHelper is called first.
		if (resultCode == RESULT_OK
				&& data != null
				&& !"".equals(data.getStringExtra("key_error_code"))) {
			ShareUtil.getHelper(this);
			QqShareManager.tencent.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isdownflag = false;
		// The back key is always consumed. It closes an open menu, otherwise it shows the exit
		// dialog. If sm is null it does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sm != null) {
				if (sm.isMenuShowing()) {
					sm.showContent();
				} else {
					new ExitDialog(this, homeReceiver, R.style.dialog).show();
				}
			}
			isdownflag = true;
		} else {
			isdownflag = super.onKeyDown(keyCode, event);
		}
		return isdownflag;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come first, because goTo reads getIntent(), which would otherwise still
		// return the launching intent.
		setIntent(intent);
		goTo();
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The static flag is cleared after one report, so each return through HomeReceiver is
		// reported only once.
		if (HomeReceiver.isResume) {
			HomeReceiver.isResume = false;

			// 上报打开客户端事件
			new EventReporter().reportAction(this, "BM_ACTION_OPENCLIENT");
		}

		// 始终隐藏软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().removeActivity(this);

		// 停止定位sdk
		if (mLocClient != null) {
			// Stops the client that onCreate started; it is shared through the application object.
			mLocClient.stop();
		}
		// 注销home键监听
		if (homeReceiver != null) {
			unregisterReceiver(homeReceiver);
		}
	}

}

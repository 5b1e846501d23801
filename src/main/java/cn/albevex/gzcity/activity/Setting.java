/*
 * Runs the settings screen: it lists up to three locally stored accounts, switches between them,
 * logs them out, and also handles login and register, a notification switch, a version check,
 * cache clearing, sharing and feedback. onCreate calls init to bind views and listeners, and each
 * onResume calls initview to rebuild the account rows from UserDao, setting list and currentIndex.
 * A short tap on an account row makes that account current in the database and the preferences,
 * then broadcasts the change. A long tap offers logout through showDialog, which promotes the
 * first remaining account. The QQ and Sina share callbacks end by finishing the activity.
 */
package cn.albevex.gzcity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.database.CircleDao;
import cn.albevex.gzcity.database.CircleTypeDao;
import cn.albevex.gzcity.database.UserDao;
import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.bean.UserIndexInfoBean;
import cn.albevex.gzcity.bean.VersionBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.Constant;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.QqShareManager;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.ShareCallback;
import cn.albevex.gzcity.util.ShareListener;
import cn.albevex.gzcity.util.SharePopupHelper;
import cn.albevex.gzcity.util.ShareUtil;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.SinaShareManager;
import cn.albevex.gzcity.util.ToastUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.umeng.analytics.MobclickAgent;
import com.umeng.api.sns.UMSnsService;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance handles every tap and long tap, dispatching on view id. Short taps on the account
 * rows switch accounts, and long taps on the same rows open the logout dialog.
 */
public class Setting extends BaseActivity implements View.OnClickListener,
		View.OnLongClickListener {
	ImageView iv_back, iv_onehead, iv_twohead, iv_threehead;
	LinearLayout no_login, yes_login, ll_register, ll_login, ll_userone,
			ll_usertwo, ll_userthree, ll_manager, share_firend, ll_feedback,
			ll_check, ll_clean, about_lay;
	TextView setting_open, tv_onename, tv_twoname, tv_threename, tv_oneused,
			tv_twoused, tv_threeused, tv_oneusednow, tv_twousednow,
			tv_threeusednow;
	LoadDialog loadDialog;
	UserDao userDao;
	CircleDao circleService;
	/**
	 * One-based position of the row marked current, kept in step with list by initview and
	 * onClick. onClick compares against it to decide whether a tap really changes account. For
	 * example, if it is 2 and row one is tapped, the change broadcasts and sendAction run, and
	 * then it becomes 1.
	 */
	int currentIndex = 1;
	/**
	 * Accounts in the order getAllUsers returned at the last initview. Row one maps to get(0), row
	 * two to get(1) and row three to get(2). onClick and showDialog index into it directly, so it
	 * has to be reloaded after any change to the account table.
	 */
	List<LoginUserInfoBean> list;
	LoginUserInfoBean loginUserInfo;
	String uid, avatar_path;
	AQuery aQuery;
	QqShareManager qqShareManager;
	/** QQ分享 **/
	ShareCallback qqOnShare = new ShareCallback() {
		@Override
		public void share() {
			qqShareManager = new QqShareManager(Setting.this);
			AnalyticsUtils.trackEvent(Setting.this, "login_shareqqok");
			qqShareManager.shareLink("我安装了妈妈圈的应用",
					"http://app.example/share.html",
					"我正在使用示例科技出品的#妈妈圈#,分享怀孕育儿经验，聊聊情感人生和八卦，还能一起海淘团购买卖二手...快来和我一起，玩转妈妈圈吧！http://app.example/share.html");
			qqShareManager.setShareListener(onShareDone);
			setNoticeAction();
		}
	};
	/**
	 * Routes the QQ result to the finish or the error handler. Both handlers reset the static
	 * QqShareManager state and close this activity, so any share outcome ends the settings screen.
	 */
	ShareListener onShareDone = new ShareListener() {
		public void OnShare(boolean ok) {
			if (ok) {
				onSendWeiboFinish(null);
			} else {
				onSendWeiboError(null, null);
			}
		}

		public void onWeiboStart() {

		}

		public void onWeiboStartPic(String path) {
		}

		public void onSendWeiboFinish(Map<String, String> map) {
			Constant.IS_BIND_QQ = true;
			// The credit tip is shown and recorded as a success only when QqShareManager.isNew is
			// set. The reset below clears that static state either way.
			if (QqShareManager.isNew) {
				PrefUtils.putSputil(Setting.this, new String[] { "showTip", "3" });
				new SharePopupHelper(Setting.this).showTipDelayed(
						findViewById(R.id.title_setting),
						SharePopupHelper.gainCredit("3"));
				MobclickAgent.onEvent(Setting.this, "signin_share_success",
						"qq");
			}
			QqShareManager.reset();
			Setting.this.finish();

		}

		public void onSendWeiboError(Map<String, String> map, String result) {
			if (QqShareManager.isNew) {
				MobclickAgent.onEvent(Setting.this, "signin_share_error", "qq");
			}
			QqShareManager.reset();
			Setting.this.finish();
		}

	};
	/**
	 * Sina path, offered when the login result carries share "sina". The share itself and the
	 * closing of the screen happen in shareSina's callback.
	 */
	ShareCallback SinaOnShare = new ShareCallback() {
		@Override
		public void share() {

			shareSina();
			AnalyticsUtils.trackEvent(Setting.this, "login_shareok");
			setNoticeAction();

		}
	};

	/**
	 * Resets per-account cached data after the current account changes: it deletes circle types,
	 * stores an empty index-info bean, broadcasts the account change, zeroes the notice counts,
	 * and blanks two preferences. Blanking avatar_file_path matters because initview prefers that
	 * local file over the account's pic. Leaving it set would put the previous user's avatar on
	 * the new current row.
	 */
	final void sendAction() {
		new CircleTypeDao(Setting.this).deleteAll();
		PrefUtils.saveUserIndexInfo(Setting.this, new UserIndexInfoBean());
		Intent i = new Intent();
		MMApplication.locationEnabled = true;
		i.setAction("cn.albevex.user.change");
		Log.i(".........", "换账号了.....");
		sendBroadcast(i);
		setNoticeAction();
		PrefUtils.putUser(Setting.this, new String[] { "avatar_file_path", "" });
		PrefUtils.putSputil(this, new String[] { "Addjifentime", "" });
	}

	/**
	 * Broadcasts zero feed, private message and notice counts. The counts are sent as strings, so
	 * receivers have to read them with getStringExtra.
	 */
	final void setNoticeAction() {
		Intent tongzhi = new Intent("cn.albevex.trends.change");
		tongzhi.putExtra("feeds", "0");
		tongzhi.putExtra("pmnum", "0");
		tongzhi.putExtra("noticenum", "0");
		sendBroadcast(tongzhi);
	}

	/**
	 * Draws the switch from the stored remindyesorno value, and toggles that value first when flag
	 * is true. With flag false, a stored "1" shows switch_off and anything else shows switch_on.
	 * With flag true, "1" becomes "0" and shows switch_on, and any other value becomes "1" and
	 * shows switch_off.
	 */
	private void setOpenOrNo(boolean flag) {
		String open = PrefUtils.getSputilString(this, "remindyesorno");
		// loaded, but the result is not used
		getResources().getDrawable(2130838230);
		AnalyticsUtils.trackEvent(this, "set_noticeoff");
		Drawable drawopen;
		if ("1".equals(open)) {
			if (flag) {
				drawopen = getResources().getDrawable(R.drawable.switch_on);
				PrefUtils.putSputil(this, new String[] { "remindyesorno", "0" });
				AnalyticsUtils.trackEvent(this, "set_noticeoff");
			} else {
				drawopen = getResources().getDrawable(R.drawable.switch_off);
			}
		} else if (flag) {
			drawopen = getResources().getDrawable(R.drawable.switch_off);
			PrefUtils.putSputil(this, new String[] { "remindyesorno", "1" });
			AnalyticsUtils.trackEvent(this, "set_noticeon");
		} else {
			drawopen = getResources().getDrawable(R.drawable.switch_on);
		}
		// setCompoundDrawables uses the drawable's own bounds, so the bounds must be set first or
		// the icon would draw at zero size.
		drawopen.setBounds(0, 0, drawopen.getMinimumWidth(),
				drawopen.getMinimumHeight());
		setting_open.setCompoundDrawables(null, null, drawopen, null);
	}

	/**
	 * Posts the fixed share text through UMSnsService. The callback does not look at the returned
	 * status: it marks Sina as bound, gives the credit tip only when SinaShareManager.isNew is
	 * set, resets that state and finishes the activity.
	 */
	final void shareSina() {
		UMSnsService.shareToSina(
				this,
				"我安装了妈妈圈的应用\n"
						+ "我正在使用示例科技出品的#妈妈圈#,分享怀孕育儿经验，聊聊情感人生和八卦，还能一起海淘团购买卖二手...快来和我一起，玩转妈妈圈吧！http://app.example/share.html",
				new UMSnsService.DataSendCallbackListener() {
					@Override
					public void onDataSendFinished(
							UMSnsService.RETURN_STATUS status,
							UMSnsService.SHARE_TO shareTo) {
						Constant.IS_BIND_SINA = true;
						if (SinaShareManager.isNew) {
							PrefUtils.putSputil(Setting.this, new String[] { "showTip", "3" });
							new SharePopupHelper(Setting.this)
									.showTipDelayed(
											findViewById(R.id.title_setting),
											SharePopupHelper
													.gainCredit("3"));
							MobclickAgent.onEvent(Setting.this,
									"signin_share_success", "sina");
						}
						SinaShareManager.reset();
						AnalyticsUtils.trackEvent(Setting.this,
								"login_sharesinaok");
						Setting.this.finish();
					}
				});
	}

	/**
	 * AQuery calls this method by its name, which checkVersion passes as a string, so the method
	 * must stay public and both places must change together on a rename. The dialog is dismissed
	 * first so it also closes on failure. A null or unsuccessful response shows nothing further.
	 */
	public void ajaxCallBack(String url, String jsonString, AjaxStatus status) {
		loadDialog.dismiss();
		if (jsonString != null && ResponseChecker.isSuccess(this, jsonString, true)) {
			final VersionBean vb = new JsonParser<VersionBean>(VersionBean.class)
					.parse(jsonString);
			// Only the exact string "true" offers an update through SettingUpdateListener. Any
			// other value, null included, shows the "latest version" dialog.
			if (vb.getIs_update() != null && vb.getIs_update().equals("true")) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("软件升级")
						.setMessage(vb.getTitle())
						.setPositiveButton("更新",
								new SettingUpdateListener(Setting.this, vb))
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				dialog.create().show();
			} else {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("软件升级")
						.setMessage("已经是最新版本.")
						.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				dialog.create().show();
			}
		}
	}

	/**
	 * Builds the update query from fixed type and source values, the channel string resource and
	 * the app version name. SignUtil.buildUrl turns these into the request URL, and the response
	 * goes to ajaxCallBack.
	 */
	public void checkVersion() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("type", "android");
		paramsMap.put("source", "1");
		String c_source = getString(R.string.channel);
		paramsMap.put("c_source", c_source == null ? "" : c_source);
		// Concatenating "" turns whatever getVersionName returns into a String, so a null would be
		// sent as the text "null".
		String version = ShareUtil.getVersionName(this) + "";
		paramsMap.put("v", version);
		String url = SignUtil.buildUrl("http://api.example/cityquan/updateversion.php",
				paramsMap);
		aQuery.ajax(url, String.class, this, "ajaxCallBack");
		// The loading dialog is assigned after the request has started. ajaxCallBack dismisses
		// this field, so the response handling depends on it being set here.
		loadDialog = new LoadDialog(this);
		loadDialog.show();
		loadDialog.setMessage("检查中...");
	}

	/**
	 * Must run after setContentView, because every findViewById here depends on the inflated
	 * layout. uid is read only here, while initview compares it against "" on every refresh.
	 */
	void init() {
		uid = PrefUtils.getUserString(this, "uid");
		aQuery = new AQuery(this);
		UMFeedbackService.enableNewReplyNotification(Setting.this,
				NotificationType.AlertDialog);
		iv_back = (ImageView) findViewById(R.id.setting_back);
		iv_back.setOnClickListener(this);
		no_login = (LinearLayout) findViewById(R.id.setting_loginno);
		yes_login = (LinearLayout) findViewById(R.id.setting_loginyes);
		about_lay = (LinearLayout) findViewById(R.id.setting_about_lay);
		about_lay.setOnClickListener(this);
		ll_register = (LinearLayout) findViewById(R.id.setting_register);
		ll_register.setOnClickListener(this);
		ll_login = (LinearLayout) findViewById(R.id.setting_login);
		ll_login.setOnClickListener(this);
		ll_userone = (LinearLayout) findViewById(R.id.setting_userone);
		ll_userone.setOnClickListener(this);
		ll_check = (LinearLayout) findViewById(R.id.setting_update_version);
		ll_check.setOnClickListener(this);
		ll_userone.setOnLongClickListener(this);
		ll_usertwo = (LinearLayout) findViewById(R.id.setting_usertwo);
		ll_usertwo.setOnClickListener(this);
		ll_usertwo.setOnLongClickListener(this);
		ll_userthree = (LinearLayout) findViewById(R.id.setting_userthree);
		ll_userthree.setOnClickListener(this);
		ll_userthree.setOnLongClickListener(this);
		ll_manager = (LinearLayout) findViewById(R.id.setting_manager);
		ll_manager.setOnClickListener(this);
		share_firend = (LinearLayout) findViewById(R.id.share_friend_lay);
		share_firend.setOnClickListener(this);
		iv_onehead = (ImageView) findViewById(R.id.iv_setting_head1);
		iv_twohead = (ImageView) findViewById(R.id.iv_setting_head2);
		iv_threehead = (ImageView) findViewById(R.id.iv_setting_head3);
		tv_onename = (TextView) findViewById(R.id.setting_name1);
		tv_twoname = (TextView) findViewById(R.id.setting_name2);
		tv_threename = (TextView) findViewById(R.id.setting_name3);
		tv_oneused = (TextView) findViewById(R.id.setting_used1);
		tv_twoused = (TextView) findViewById(R.id.setting_used2);
		tv_threeused = (TextView) findViewById(R.id.setting_used3);
		tv_oneusednow = (TextView) findViewById(R.id.setting_using1);
		tv_twousednow = (TextView) findViewById(R.id.setting_using2);
		tv_threeusednow = (TextView) findViewById(R.id.setting_using3);
		ll_feedback = (LinearLayout) findViewById(R.id.setting_feedback);
		ll_feedback.setOnClickListener(this);
		ll_clean = (LinearLayout) findViewById(R.id.setting_clean);
		ll_clean.setOnClickListener(this);
		setting_open = (TextView) findViewById(R.id.setting_open);
		setting_open.setOnClickListener(this);
		circleService = new CircleDao(this);
		// Passing false only draws the stored switch state without changing it.
		setOpenOrNo(false);
	}

	/**
	 * Rebuilds the account area from the database. No accounts shows the logged-out panel.
	 * Otherwise it shows one row per account, up to three, and marks the first account whose
	 * status is "1" as current.
	 */
	void initview() {
		avatar_path = PrefUtils.getUserString(this, "avatar_file_path");
		userDao = new UserDao(Setting.this);
		list = new ArrayList<LoginUserInfoBean>();
		list = userDao.getAllUsers();
		if (list.size() == 0) {
			AnalyticsUtils.trackEvent(this, "set_logout");
			no_login.setVisibility(View.VISIBLE);
			yes_login.setVisibility(View.GONE);
		} else {
			yes_login.setVisibility(View.VISIBLE);
			no_login.setVisibility(View.GONE);
			// The add-account row stays visible only while there is room, for example at 2
			// accounts. At 3 or more it is hidden.
			if (list.size() < 3) {
				ll_manager.setVisibility(View.VISIBLE);
			} else {
				ll_manager.setVisibility(View.GONE);
			}
			if (list.size() == 1) {
				AnalyticsUtils.trackEvent(this, "set_1account");
				ll_usertwo.setVisibility(View.GONE);
				ll_userthree.setVisibility(View.GONE);
				tv_onename.setText(list.get(0).getUsername());
				// If this single account's status is not "1", no row is marked and currentIndex
				// keeps its earlier value.
				if (list.get(0).getStatus().equals("1")) {
					tv_oneused.setBackgroundResource(R.drawable.current_user);
					tv_oneusednow.setText(" 使用中");
					currentIndex = 1;
					// An empty uid means the preferences hold no logged-in user, so the database's
					// current account is copied into them.
					if (uid.equals("")) {
						PrefUtils.saveLoginUserInfo(Setting.this,
								list.get(0));
					}
					// Uses the locally saved avatar file when a path is stored. Otherwise AQuery
					// loads the account's pic with memory and file caching, falling back to a
					// resource image.
					if (!avatar_path.equals("")) {
						iv_onehead
								.setImageBitmap(BitmapFactory
										.decodeFile(avatar_path));
					} else {
						aQuery.id(iv_onehead).image(list.get(0).getPic(),
								true, true, 0, 0, null, 2130968586);
					}
				}
			} else if (list.size() == 2) {
				AnalyticsUtils.trackEvent(this, "set_2account");
				ll_usertwo.setVisibility(View.VISIBLE);
				ll_userthree.setVisibility(View.GONE);
				tv_onename.setText(list.get(0).getUsername());
				tv_twoname.setText(list.get(1).getUsername());
				// Accounts are checked in list order, so the first one with status "1" wins. The
				// other row's indicator is cleared.
				if (list.get(0).getStatus().equals("1")) {
					tv_oneused.setBackgroundResource(R.drawable.current_user);
					tv_oneusednow.setText(" 使用中");
					tv_twoused.setBackgroundResource(0);
					tv_twousednow.setText("");
					currentIndex = 1;
					if (uid.equals("")) {
						PrefUtils.saveLoginUserInfo(Setting.this,
								list.get(0));
					}
					if (!avatar_path.equals("")) {
						iv_onehead
								.setImageBitmap(BitmapFactory
										.decodeFile(avatar_path));
					} else {
						aQuery.id(iv_onehead).image(list.get(0).getPic(),
								true, true, 0, 0, null, 2130968586);
					}
				} else if (list.get(1).getStatus().equals("1")) {
					tv_twoused.setBackgroundResource(R.drawable.current_user);
					tv_twousednow.setText(" 使用中");
					tv_oneused.setBackgroundResource(0);
					tv_oneusednow.setText("");
					currentIndex = 2;
					if (uid.equals("")) {
						PrefUtils.saveLoginUserInfo(Setting.this,
								list.get(1));
					}
					if (!avatar_path.equals("")) {
						iv_twohead
								.setImageBitmap(BitmapFactory
										.decodeFile(avatar_path));
					} else {
						aQuery.id(iv_twohead).image(list.get(1).getPic(),
								true, true, 0, 0, null, 2130968586);
					}
				}
			} else if (list.size() == 3) {
				AnalyticsUtils.trackEvent(this, "set_3account");
				ll_manager.setVisibility(View.GONE);
				ll_usertwo.setVisibility(View.VISIBLE);
				ll_userthree.setVisibility(View.VISIBLE);
				tv_onename.setText(list.get(0).getUsername());
				tv_twoname.setText(list.get(1).getUsername());
				tv_threename.setText(list.get(2).getUsername());
				if (list.get(0).getStatus().equals("1")) {
					tv_oneused.setBackgroundResource(R.drawable.current_user);
					tv_oneusednow.setText(" 使用中");
					tv_twoused.setBackgroundResource(0);
					tv_twousednow.setText("");
					tv_threeused.setBackgroundResource(0);
					tv_threeusednow.setText("");
					currentIndex = 1;
					if (uid.equals("")) {
						PrefUtils.saveLoginUserInfo(Setting.this,
								list.get(0));
					}
					if (!avatar_path.equals("")) {
						iv_onehead
								.setImageBitmap(BitmapFactory
										.decodeFile(avatar_path));
					} else {
						aQuery.id(iv_onehead).image(list.get(0).getPic(),
								true, true, 0, 0, null, 2130968586);
					}
				} else if (list.get(1).getStatus().equals("1")) {
					tv_oneused.setBackgroundResource(0);
					tv_oneusednow.setText("");
					tv_twoused.setBackgroundResource(R.drawable.current_user);
					tv_twousednow.setText(" 使用中");
					tv_threeused.setBackgroundResource(0);
					tv_threeusednow.setText("");
					currentIndex = 2;
					if (uid.equals("")) {
						PrefUtils.saveLoginUserInfo(Setting.this,
								list.get(1));
					}
					if (!avatar_path.equals("")) {
						iv_twohead
								.setImageBitmap(BitmapFactory
										.decodeFile(avatar_path));
					} else {
						aQuery.id(iv_twohead).image(list.get(1).getPic(),
								true, true, 0, 0, null, 2130968586);
					}
				} else if (list.get(2).getStatus().equals("1")) {
					tv_oneused.setBackgroundResource(0);
					tv_oneusednow.setText("");
					tv_twoused.setBackgroundResource(0);
					tv_twousednow.setText("");
					currentIndex = 3;
					tv_threeused.setBackgroundResource(R.drawable.current_user);
					tv_threeusednow.setText(" 使用中");
					if (uid.equals("")) {
						PrefUtils.saveLoginUserInfo(Setting.this,
								list.get(2));
					}
					if (!avatar_path.equals("")) {
						iv_threehead
								.setImageBitmap(BitmapFactory
										.decodeFile(avatar_path));
					} else {
						aQuery.id(iv_threehead).image(list.get(2).getPic(),
								true, true, 0, 0, null, 2130968586);
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		// Login is started with request 0 from onClick. Result code 2 with a serialized "user"
		// extra means a login finished.
		if (resultCode == 2) {
			if (arg2 != null) {
				if (arg2.getSerializableExtra("user") != null) {
					String credit = arg2.getStringExtra("credit");
					loginUserInfo = (LoginUserInfoBean) arg2
							.getSerializableExtra("user");
					// The tip appears only when a credit value is present and is not "0".
					if (credit != null && !credit.equals("0")) {
						SharePopupHelper sp = new SharePopupHelper(
								Setting.this);
						sp.showTipDelayed(findViewById(R.id.title_setting),
								credit);
						ToastUtil.show(Setting.this, "每天首次加登陆加积分成功");
					}
					Log.i("xxxxxxxxxxxxxxx", "aaaaaaaaaaaa");
					// The rows are refreshed before any share prompt, so the new account is
					// already listed.
					initview();
					boolean bind = arg2.getBooleanExtra("bind", false);
					// When the login asks for a bind, "sina" and "qq" pick which share callback
					// the prompt uses. Any other value shows no prompt.
					if (bind) {
						String share = arg2.getStringExtra("share");
						if ("sina".equals(share)) {
							new SharePopupHelper(this, SinaOnShare)
									.showSharePrompt(findViewById(R.id.title_setting));
						} else {
							if ("qq".equals(share)) {
								new SharePopupHelper(this, qqOnShare)
										.showSharePrompt(findViewById(R.id.title_setting));
							}
						}
					}
				}
			}
		}
		// RESULT_OK is -1, so it never overlaps with code 2, and at most one of the two blocks
		// runs. A missing key_error_code also passes the check, because "".equals(null) is false.
		if (resultCode == Activity.RESULT_OK && null != arg2) {
			String error_code = arg2.getStringExtra("key_error_code");
			if (!"".equals(error_code)) {
				// getHelper runs before the static QqShareManager.tencent is read to forward the
				// result.
				ShareUtil.getHelper(Setting.this);
				QqShareManager.tencent.onActivityResult(requestCode, resultCode,
						arg2);
			}
		}
		super.onActivityResult(requestCode, resultCode, arg2);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.setting_register:
			AppManager.getInstance().startActivityOfClass(this,
					Register.class);
			break;
		case R.id.setting_login:
			startActivityForResult(new Intent(Setting.this, Login.class),
					0);
			break;
		case R.id.setting_userone:
			// Reloads the list from the database when it is empty. Rows for absent accounts are
			// hidden by initview, so the index used in each account case has a matching entry when
			// the tap comes from a visible row.
			if (list != null && list.size() == 0) {
				list = userDao.getAllUsers();
			}
			tv_twoused.setBackgroundResource(0);
			tv_twousednow.setText("");
			tv_oneused.setBackgroundResource(R.drawable.current_user);
			tv_oneusednow.setText(" 使用中");
			tv_threeused.setBackgroundResource(0);
			tv_threeusednow.setText("");
			// Updates the in-memory entry, then the database (clearing other statuses before
			// setting this one), then the saved login info.
			list.get(0).setStatus("1");
			userDao.clearStatusExcept(list.get(0).getUid());
			userDao.updateUserStatus(list.get(0).getUid(), "1");
			PrefUtils.saveLoginUserInfo(Setting.this, list.get(0));
			// Broadcasts and caches are reset only on a real change. Tapping the row that is
			// already current just saves it again.
			if (currentIndex != 1) {
				sendBroadcast(new Intent("cn.albevex.userdata.change")
						.putExtra("uid", list.get(0).getUid()));
				sendAction();
			}
			currentIndex = 1;
			break;
		case R.id.setting_usertwo:
			if (list != null && list.size() == 0) {
				list = userDao.getAllUsers();
			}
			tv_oneused.setBackgroundResource(0);
			tv_oneusednow.setText("");
			tv_twoused.setBackgroundResource(R.drawable.current_user);
			tv_twousednow.setText(" 使用中");
			tv_threeused.setBackgroundResource(0);
			tv_threeusednow.setText("");
			list.get(1).setStatus("1");
			userDao.clearStatusExcept(list.get(1).getUid());
			userDao.updateUserStatus(list.get(1).getUid(), "1");
			PrefUtils.saveLoginUserInfo(Setting.this, list.get(1));
			if (currentIndex != 2) {
				sendBroadcast(new Intent("cn.albevex.userdata.change")
						.putExtra("uid", list.get(1).getUid()));
				sendAction();
			}
			currentIndex = 2;
			break;
		case R.id.setting_userthree:
			if (list != null && list.size() == 0) {
				list = userDao.getAllUsers();
			}
			tv_oneused.setBackgroundResource(0);
			tv_oneusednow.setText("");
			tv_threeused.setBackgroundResource(R.drawable.current_user);
			tv_threeusednow.setText(" 使用中");
			tv_twoused.setBackgroundResource(0);
			tv_twousednow.setText("");
			list.get(2).setStatus("1");
			userDao.clearStatusExcept(list.get(2).getUid());
			userDao.updateUserStatus(list.get(2).getUid(), "1");
			PrefUtils.saveLoginUserInfo(Setting.this, list.get(2));
			if (currentIndex != 3) {
				sendBroadcast(new Intent("cn.albevex.userdata.change")
						.putExtra("uid", list.get(2).getUid()));
				sendAction();
			}
			currentIndex = 3;
			break;
		case R.id.setting_manager:
			startActivityForResult(new Intent(Setting.this, Login.class),
					0);
			break;
		case R.id.setting_update_version:
			AnalyticsUtils.trackEvent(this, "set_new");
			checkVersion();
			break;
		// Clears AQuery's in-memory bitmap cache and starts the file cache cleanup in the
		// background. The dialog closes after a fixed 1000 ms, whether or not the cleanup has
		// finished.
		case R.id.setting_clean:
			loadDialog = new LoadDialog(this);
			loadDialog.show();
			loadDialog.setMessage("正在清除");
			BitmapAjaxCallback.clearCache();
			// With both the trigger size and the target size at 0, the async cleanup is asked to
			// shrink the file cache to nothing.
			AQUtility.cleanCacheAsync(this,0,0);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadDialog.dismiss();
				}
			}, 1000);
			break;
		case R.id.setting_open:
			// true toggles the stored setting and redraws the switch.
			setOpenOrNo(true);
			break;
		case R.id.share_friend_lay:
			AnalyticsUtils.trackEvent(this, "set_share");
			// The share text and link are built from the current MMApplication city values at the
			// moment of the tap.
			ShareUtil.showSharePopupWithContent(Setting.this,
					findViewById(R.id.layout_setting),
					"我安装了" + MMApplication.cityName + "生活的应用\n",
					"我正在使用示例科技出品的#" + MMApplication.cityName
							+ "生活#,分享怀孕育儿经验，聊聊情感人生和八卦，还能一起"
							+ "海淘团购买卖二手...快来和我一起，玩转"
							+ MMApplication.cityName + "生活吧！",
					MMApplication.cityUrl);
			// The share flag is cleared right after the popup opens, so this share is not treated
			// as a thread share.
			ShareUtil.isThreadShare = false;
			break;
		case R.id.setting_about_lay:
			AnalyticsUtils.trackEvent(this, "set_about");
			AppManager.getInstance().startActivityOfClass(this, About.class);
			break;
		case R.id.setting_feedback:
			AnalyticsUtils.trackEvent(this, "set_feedback");
			UMFeedbackService.openUmengFeedbackSDK(Setting.this);
			UMFeedbackService.setGoBackButtonVisible();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		AnalyticsUtils.trackEvent(this, "set_set");
		init();
	}

	@Override
	public boolean onLongClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.setting_userone:
			showDialog(arg0);
			return true;
		case R.id.setting_usertwo:
			showDialog(arg0);
			return true;
		case R.id.setting_userthree:
			showDialog(arg0);
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		initview();
		super.onResume();
	}

	/**
	 * Confirms logout for the long-pressed row. The row id picks the list entry, following the
	 * same mapping onClick uses.
	 */
	void showDialog(final View arg0) {
		new AlertDialog.Builder(this)
				.setTitle("注销账号")
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								UserDao dao = new UserDao(Setting.this);
								// With an empty list nothing is logged out and no broadcast is
								// sent.
								if (list.size() != 0) {
									AnalyticsUtils.trackEvent(Setting.this,
											"set_logoutone");
									switch (arg0.getId()) {
									case R.id.setting_userone:
										dao.exitLogin(list.get(0).getUid());
										break;
									case R.id.setting_usertwo:
										dao.exitLogin(list.get(1).getUid());
										break;
									case R.id.setting_userthree:
										dao.exitLogin(list.get(2).getUid());
										break;
									}
									// Reloads the accounts after the logout. If any remain, the
									// first one is made current in the database and the
									// preferences, and its uid is broadcast.
									ArrayList<LoginUserInfoBean> list2 = (ArrayList<LoginUserInfoBean>) dao
											.getAllUsers();
									if (list2.size() != 0) {
										list2.get(0).setStatus("1");
										dao.setCurrentUser(list2.get(0).getUid());
										PrefUtils.saveLoginUserInfo(
												Setting.this,
												list2.get(0));
										sendBroadcast(new Intent(
												"cn.albevex.userdata.change")
												.putExtra("uid", list2.get(0)
														.getUid()));
									}
									// sendAction runs even when no accounts remain. The following
									// initview then shows the logged-out panel.
									sendAction();
									initview();
									dialog.dismiss();
								}
							}
						})
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
}

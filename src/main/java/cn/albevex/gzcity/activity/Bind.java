/*
 * Collects the profile details needed to finish binding a QQ or Weibo login: a username, a stage
 * choice, a due date or baby birthday, and a city. The screen then posts them to one of two
 * connect endpoints. The stage buttons set bb_type, which later decides which date picker opens
 * and which checks run on submit. The date popup fills shared fields that the submit step reads. A
 * successful reply is parsed into a user bean and saved to the DAO and preferences. The bean is
 * then returned to the caller as result code 2 and the screen closes.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.database.UserDao;
import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.DatePickerHelper;
import cn.albevex.gzcity.util.DateUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.DeviceUtil;
import cn.albevex.gzcity.view.WheelView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Bind extends BaseActivity implements View.OnClickListener {
	PopupWindow pw;
	WheelView year, month, day;
	TextView tv_complete, tv_pregnancy, tv_havebaby, tv_prepare, tv_other, prompt_tx, time_tx, city_tx;
	EditText et_un;
	LinearLayout ll_prepare, ll_pregnancy, ll_havebaby, ll_other, ishave_lay, bodylay, city_lay;
	ImageView iv_prepare, iv_pregnancy, iv_havebaby, iv_other;
	LoginUserInfoBean luib;
	/**
	 * bb_type starts at "2", the pregnancy stage, so the date row is live before any button is
	 * tapped. mayboreday and bbboreday keep the last picked due date and birthday apart, so
	 * switching stages and back restores each picker. bb_birthday holds whichever date will be
	 * sent.
	 */
	String openid, uid, bb_type = "2", bb_birthday, mayboreday = "", bbboreday = "", cityname, username, sina_uid;
	String expectedDate;
	AQuery aq;
	LoadDialog ld;
	UserDao userDao;
	DatePickerHelper timeController;
	/**
	 * Starts true, so only the first back press is swallowed; any later press is passed to the
	 * superclass.
	 */
	boolean isBack = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_userinfo);
		init();
	}

	/**
	 * Blanks the stored avatar path under the user prefs, then broadcasts the user-change action
	 * so receivers can reload the account.
	 */
	private void sendAction(){
		PrefUtils.putUser(Bind.this, new String[]{"avatar_file_path",""});
		Intent sendIntent = new Intent();
		sendIntent.setAction("cn.albevex.user.change");
		sendBroadcast(sendIntent);
	}
	
	/**
	 * Hands the bound user, a bind flag and the login type ("qq" or "sina") back with result code
	 * 2, broadcasts the change and closes the screen.
	 */
	private void toSettingAction(String type) {
		Intent intent=new Intent();
		intent.putExtra("user", luib);
		intent.putExtra("bind",true);
		intent.putExtra("share",type);
		setResult(2, intent);
		sendAction();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press shows the "complete your info first" toast and consumes the key;
			// isBack is cleared, so the next press leaves normally.
			if (isBack) {
				isBack = false;
				ToastUtil.showToast(this, "请先完善信息");
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	void init() {
		AnalyticsUtils.trackEvent(this, "login_qqweiboziliao");
		uid = PrefUtils.getUserString(this, "uid");
		aq = new AQuery(this);
		userDao = new UserDao(this);
		openid = getIntent().getStringExtra("openid");
		sina_uid = getIntent().getStringExtra("sina_uid");
		username = getIntent().getStringExtra("username");
		et_un = (EditText) findViewById(R.id.bind_et);
		// Falls back to the Weibo uid only when no username came in; otherwise the username extra
		// is shown even if it is null.
		if (username == null && sina_uid != null) {
			et_un.setText(sina_uid);
		} else {
			et_un.setText(username);
		}
		// Puts the cursor after the prefilled text so typing appends to it.
		et_un.setSelection(et_un.getText().length());
		ll_prepare = (LinearLayout) findViewById(R.id.bind_ll_prepare);
		ll_prepare.setOnClickListener(this);
		ll_pregnancy = (LinearLayout) findViewById(R.id.bind_ll_pregnancy);
		ll_pregnancy.setOnClickListener(this);
		ll_havebaby = (LinearLayout) findViewById(R.id.bind_ll_have_baby);
		ll_havebaby.setOnClickListener(this);
		ll_other = (LinearLayout) findViewById(R.id.bind_ll_other);
		ll_other.setOnClickListener(this);

		iv_prepare = (ImageView) findViewById(R.id.bind_iv_prepare);
		iv_pregnancy = (ImageView) findViewById(R.id.bind_iv_pregnancy);
		iv_havebaby = (ImageView) findViewById(R.id.bind_iv_have_baby);
		iv_other = (ImageView) findViewById(R.id.bind_iv_other);
		tv_prepare = (TextView) findViewById(R.id.bind_tx_prepare);
		tv_pregnancy = (TextView) findViewById(R.id.bind_tx_pregnancy);
		tv_havebaby = (TextView) findViewById(R.id.bind_tx_have_baby);
		tv_other = (TextView) findViewById(R.id.bind_tx_other);
		ishave_lay = (LinearLayout) findViewById(R.id.bind_ishave_time);
		ishave_lay.setOnClickListener(this);
		city_lay = (LinearLayout) findViewById(R.id.bind_ischoose_city);
		city_lay.setOnClickListener(this);
		prompt_tx = (TextView) findViewById(R.id.bind_prompt);
		time_tx = (TextView) findViewById(R.id.bind_time);
		city_tx = (TextView) findViewById(R.id.bind_city_tx);
		bodylay = (LinearLayout) findViewById(R.id.bind_body);
		tv_complete = (TextView) findViewById(R.id.bind_tv_complete);
		tv_complete.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 comes from the city chooser started in onClick; other codes leave cityname
		// as it was.
		if (resultCode == 1) {
			cityname = data.getStringExtra("city");
			city_tx.setText(cityname);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_ll_prepare:
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			changeBackground(v);
			break;
		case R.id.bind_ll_pregnancy:
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			changeBackground(v);
			break;
		case R.id.bind_ll_have_baby:
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			changeBackground(v);
			break;
		case R.id.bind_ll_other:
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			changeBackground(v);
			break;
		case R.id.bind_ishave_time:
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// showPopupWindow must run before the DatePickerHelper is built, because it creates
			// the year, month and day wheels that the helper receives.
			if (bb_type.equals("2")) {
				showPopupWindow("您的预产期");
				Calendar c = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				// The due-date picker spans today to 280 days ahead, the same window the submit
				// check enforces.
				c2.add(Calendar.DAY_OF_MONTH, 280);
				timeController = new DatePickerHelper(this, year, month, day, c, c2, "after_tag");
				timeController.setDate(mayboreday);
			} else if (bb_type.equals("3")) {
				showPopupWindow("宝宝生日");
				Calendar c = Calendar.getInstance();
				// The birthday picker spans from eight years ago up to today.
				c.add(Calendar.YEAR, -8);
				Calendar c2 = Calendar.getInstance();
				timeController = new DatePickerHelper(this, year, month, day, c, c2, "before_tag");
				timeController.setDate(bbboreday);
			}
			break;
		case R.id.bind_ischoose_city:
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			startActivityForResult(new Intent(this, ChooseCity.class), 0);
			break;
		case R.id.bind_tv_complete:
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Read here so the branch for stages "1" and "4", which has no date, can check the
			// city through cityname.
			cityname = city_tx.getText().toString();
			if (et_un.getText().toString().trim().length() < 1) {
				Animation shake = AnimationUtils.loadAnimation(Bind.this, R.anim.shake);
				et_un.startAnimation(shake);
				et_un.requestFocus();
				ToastUtil.showToast(Bind.this, "请输入用户名");
				break;
			}
			// Checks run in order: username, then date present, then date range, then city. Each
			// failure shows a toast and breaks before any request is sent.
			Long nowdate = DateUtil.toTimestamp(DateUtil.formatDate(new Date()));
			if (bb_type.equals("2")) {
				if (time_tx.getText().toString().length() < 1) {
					ToastUtil.showToast(Bind.this, "请选择预产期");
					break;
				}
				Long select = DateUtil.toTimestamp(bb_birthday);
				// 86400 × 280 = 24,192,000. If toTimestamp counts seconds, that is 280 days, and
				// the check accepts any due date from today through that end, both ends included.
				Long end = nowdate + 86400l * 280;
				if (select >= nowdate && select <= end) {
					if (city_tx.getText().toString().length() < 1) {
						ToastUtil.showToast(Bind.this, "请选择城市");
						break;
					}
					// QQ takes priority when both ids are present. With neither id, nothing is
					// sent and the dialog never opens.
					if (openid != null) {
						qqbindinfo();
					} else if (sina_uid != null) {
						sinabindinfo();
					}
				} else {
					ToastUtil.showToast(Bind.this, "预产期应该在" + DateUtil.formatDate(nowdate) + "至" + DateUtil.formatDate(end) + "范围内");
				}

			} else if (bb_type.equals("3")) {
				if (time_tx.getText().toString().length() < 1) {
					ToastUtil.showToast(Bind.this, "请选择宝宝生日");
					break;
				}
				Long baby = DateUtil.toTimestamp(bb_birthday);
				// A birthday equal to today's timestamp is rejected; only earlier dates pass.
				if (baby >= nowdate) {
					ToastUtil.showToast(Bind.this, "宝宝生日应该在今天之前");
					break;
				}
				if (city_tx.getText().toString().length() < 1) {
					ToastUtil.showToast(Bind.this, "请选择城市");
					break;
				}
				if (openid != null) {
					qqbindinfo();
				} else if (sina_uid != null) {
					sinabindinfo();
				}
			} else {
				// Stages "1" and "4" land here. They have no date, so bb_birthday is sent as an
				// empty string.
				if (cityname.length() < 1) {
					ToastUtil.showToast(Bind.this, "请选择城市");
					break;
				}
				bb_birthday = "";
				if (openid != null) {
					qqbindinfo();
				} else if (sina_uid != null) {
					sinabindinfo();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights the tapped stage with the blue background, a pressed icon and light text, and
	 * resets the other three to grey. It also records the stage code, "1" to "4", in bb_type.
	 */
	void changeBackground(View v) {
		switch (v.getId()) {
		case R.id.bind_ll_prepare:
			ll_prepare.setBackgroundResource(R.drawable.account_bg_pre_2_blue);
			iv_prepare.setBackgroundResource(R.drawable.white_prepare_pressed);
			tv_prepare.setTextColor(0xfffffff0);
			ll_pregnancy.setBackgroundResource(R.drawable.account_bg_pre_1);
			iv_pregnancy.setBackgroundResource(R.drawable.account_btn_preg_n);
			tv_pregnancy.setTextColor(0xffa8a8a8);
			ll_havebaby.setBackgroundResource(R.drawable.account_bg_pre_1);
			iv_havebaby.setBackgroundResource(R.drawable.account_btn_child_n);
			tv_havebaby.setTextColor(0xffa8a8a8);
			ll_other.setBackgroundResource(R.drawable.account_bg_pre_1);
			iv_other.setBackgroundResource(R.drawable.account_btn_other_n);
			tv_other.setTextColor(0xffa8a8a8);
			// Stage "1" hides the date row but leaves prompt_tx and time_tx as they were.
			bb_type = "1";
			ishave_lay.setVisibility(View.GONE);
			break;
		case R.id.bind_ll_pregnancy:
			ll_prepare.setBackgroundResource(R.drawable.account_bg_pre_1);
			iv_prepare.setBackgroundResource(R.drawable.account_btn_ready_n);
			tv_prepare.setTextColor(0xffa8a8a8);
			ll_pregnancy.setBackgroundResource(R.drawable.account_bg_pre_2_blue);
			iv_pregnancy.setBackgroundResource(R.drawable.white_preg_pressed);
			tv_pregnancy.setTextColor(0xfffffff0);
			ll_havebaby.setBackgroundResource(R.drawable.account_bg_pre_1);
			iv_havebaby.setBackgroundResource(R.drawable.account_btn_child_n);
			tv_havebaby.setTextColor(0xffa8a8a8);
			ll_other.setBackgroundResource(R.drawable.account_bg_pre_1);
			iv_other.setBackgroundResource(R.drawable.account_btn_other_n);
			tv_other.setTextColor(0xffa8a8a8);
			ishave_lay.setVisibility(View.VISIBLE);
			prompt_tx.setText("预产期");

			// Clears the shown date only when coming from another stage, so tapping the same
			// button again keeps the current pick.
			if (!bb_type.equals("2")) {// 判断是否重新点击了预产期按钮
				time_tx.setText("");
			}
			bb_type = "2";

			break;
		case R.id.bind_ll_have_baby:
			ll_prepare.setBackgroundResource(R.drawable.account_bg_pre_1);
			iv_prepare.setBackgroundResource(R.drawable.account_btn_ready_n);
			tv_prepare.setTextColor(0xffa8a8a8);
			ll_pregnancy.setBackgroundResource(R.drawable.account_bg_pre_1);
			iv_pregnancy.setBackgroundResource(R.drawable.account_btn_preg_n);
			tv_pregnancy.setTextColor(0xffa8a8a8);
			ll_havebaby.setBackgroundResource(R.drawable.account_bg_pre_2_blue);
			iv_havebaby.setBackgroundResource(R.drawable.white_have_pressed);
			tv_havebaby.setTextColor(0xfffffff0);
			ll_other.setBackgroundResource(R.drawable.account_bg_pre_1);
			iv_other.setBackgroundResource(R.drawable.account_btn_other_n);
			tv_other.setTextColor(0xffa8a8a8);
			ishave_lay.setVisibility(View.VISIBLE);
			prompt_tx.setText("宝宝生日");

			if (!bb_type.equals("3")) {// 判断是否重新点击了宝宝生日按钮
				time_tx.setText("");
			}
			bb_type = "3";

			break;
		case R.id.bind_ll_other:
			ll_prepare.setBackgroundResource(R.drawable.account_bg_pre_1);
			iv_prepare.setBackgroundResource(R.drawable.account_btn_ready_n);
			tv_prepare.setTextColor(0xffa8a8a8);
			ll_pregnancy.setBackgroundResource(R.drawable.account_bg_pre_1);
			iv_pregnancy.setBackgroundResource(R.drawable.account_btn_preg_n);
			tv_pregnancy.setTextColor(0xffa8a8a8);
			ll_havebaby.setBackgroundResource(R.drawable.account_bg_pre_1);
			iv_havebaby.setBackgroundResource(R.drawable.account_btn_child_n);
			tv_havebaby.setTextColor(0xffa8a8a8);
			ll_other.setBackgroundResource(R.drawable.account_bg_pre_2_blue);
			iv_other.setBackgroundResource(R.drawable.account_other_pressed);
			tv_other.setTextColor(0xfffffff0);
			ishave_lay.setVisibility(View.GONE);
			bb_type = "4";
			break;
		}
	}

	/**
	 * Inflates a fresh popup each time and replaces the year, month and day wheel fields. It is
	 * anchored to the bottom of bodylay, and the tick icon's handler reads the picked date back.
	 */
	void showPopupWindow(String prompt) {
		View popupView = LayoutInflater.from(this).inflate(R.layout.time_popup, null);
		year = (WheelView) popupView.findViewById(R.id.pop_wheelview_year);
		month = (WheelView) popupView.findViewById(R.id.pop_wheelview_month);
		day = (WheelView) popupView.findViewById(R.id.pop_wheelview_day);
		ImageView time_complete = (ImageView) popupView.findViewById(R.id.time_iv_complete);
		time_complete.setOnClickListener(new timeui_sure_click(this));
		TextView popprompt = (TextView) popupView.findViewById(R.id.time_pop_prompt);
		popprompt.setText(prompt);
		pw = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		pw.setOutsideTouchable(false);
		pw.setAnimationStyle(R.style.popwin_anim_style);
		pw.showAtLocation(bodylay, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Builds the QQ form and posts it through AQuery. The response goes to qqbindcallback by name,
	 * so that method must stay public with the (String, String, AjaxStatus) signature.
	 */
	void qqbindinfo() {
		ld = new LoadDialog(this);
		ld.show();
		ld.setMessage("提交中...");
		String requstUrl = "https://mapi.city.example/cityquan/v1_0_0/api/quan/qq_connect.php";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("openid", openid);
		map.put("username", et_un.getText().toString().trim());
		map.put("bb_type", bb_type);
		map.put("uid", uid);
		map.put("bb_birthday", bb_birthday);
		map.put("cityname", cityname);
		map.put("device_id", DeviceUtil.getInstance(this).getDeviceId());
		map.put("source", "1");
		// Sends the current Unix time in whole seconds; for example, 1700000000123 ms becomes
		// "1700000000".
		map.put("t", String.valueOf(new Date().getTime() / 1000l));
		// The token is signed over every entry already in the map, so it must be added last. A
		// parameter added after this line would not be covered by the signature.
		map.put("token", SignUtil.sign(map));
		aq.ajax(requstUrl, map, String.class, this, "qqbindcallback");
	}

	/**
	 * The loading dialog is dismissed first, so it closes whether or not the reply is usable. A
	 * null body or a reply that fails the check leaves the screen open.
	 */
	public void qqbindcallback(String url, String json, AjaxStatus status) {
		ld.dismiss();
		if (json != null && ResponseChecker.check(this, json, true)) {
			JsonParser<LoginUserInfoBean> parser = new JsonParser<LoginUserInfoBean>(LoginUserInfoBean.class);
			luib = parser.parseObject(json, "data");
			// Normalises the stage code through an int, for example "02" becomes "2". A
			// non-numeric value makes parseInt throw NumberFormatException.
			int type = Integer.parseInt(luib.getBb_type());
			luib.setBb_type(String.valueOf(type));
			userDao.clearStatusExcept(luib.getUid());
			userDao.insertUser(luib);
			// The DAO gets the bean before the site is set, so only the copy saved to preferences
			// and returned to the caller carries the current city code.
			luib.setSite(MMApplication.cityCode);
			PrefUtils.saveLoginUserInfo(Bind.this, luib);
			toSettingAction("qq");

		}
	}

	/**
	 * Same flow as qqbindinfo, but it sends weibo_uid instead of openid and posts to the Weibo
	 * endpoint. The response is routed to sinabindcallback by name.
	 */
	void sinabindinfo() {
		ld = new LoadDialog(this);
		ld.show();
		ld.setMessage("提交中...");
		String requstUrl = "https://mapi.city.example/cityquan/v1_0_0/api/quan/weibo_connect.php";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("weibo_uid", sina_uid);
		map.put("uid", uid);
		map.put("username", et_un.getText().toString().trim());
		map.put("bb_type", bb_type);
		map.put("bb_birthday", bb_birthday);
		map.put("cityname", cityname);
		map.put("source", "1");
		map.put("device_id", DeviceUtil.getInstance(this).getDeviceId());
		map.put("t", String.valueOf(new Date().getTime() / 1000l));
		map.put("token", SignUtil.sign(map));
		aq.ajax(requstUrl, map, String.class, this, "sinabindcallback");
	}

	/**
	 * Mirrors qqbindcallback step for step; only the share type passed back differs.
	 */
	public void sinabindcallback(String url, String json, AjaxStatus status) {
		ld.dismiss();
		if (json != null) {
			if (ResponseChecker.check(this, json, true)) {
				JsonParser<LoginUserInfoBean> parser = new JsonParser<LoginUserInfoBean>(LoginUserInfoBean.class);
				luib = parser.parseObject(json, "data");
				int type = Integer.parseInt(luib.getBb_type());
				luib.setBb_type(String.valueOf(type));
				userDao.clearStatusExcept(luib.getUid());
				userDao.insertUser(luib);
				luib.setSite(MMApplication.cityCode);
				PrefUtils.saveLoginUserInfo(Bind.this, luib);
				toSettingAction("sina");
			} 
		}
	}

	/**
	 * Confirm handler for the date popup; it runs only after onClick has built timeController for
	 * the current stage.
	 */
	class timeui_sure_click implements View.OnClickListener {
		final Bind bind;

		timeui_sure_click(Bind bind) {
			this.bind = bind;
		}

		@Override
		public void onClick(View arg0) {
			// Stores the pick in the per-stage field that onClick passes to setDate, so reopening
			// the picker starts from it.
			bind.pw.dismiss();
			if (bind.bb_type.equals("2")) {
				bind.mayboreday = bind.timeController.getDateString();
			} else if (bind.bb_type.equals("3")) {
				bind.bbboreday = bind.timeController.getDateString();
			}
			// bb_birthday gets the value that is submitted and range-checked, while time_tx shows
			// the display form. The submit check only tests that time_tx is non-empty.
			bind.bb_birthday = bind.timeController.getDateString();
			bind.time_tx.setText(bind.timeController.getDisplayDate());
		}
	}
}

/*
 * Registers a new account: the form is checked locally, then posted as a signed request, and a
 * successful reply makes the new user the current one. checkEmpty validates the fields in order
 * and stores the trimmed values. register shows a loading dialog and posts the form.
 * dataajaxcallback dismisses that dialog, saves the account to the user database and preferences,
 * clears cached per-user data through sendAction, and moves on to the profile-completion screen.
 * The callback relies on register having created the dialog first.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.bean.UserIndexInfoBean;
import cn.albevex.gzcity.database.CircleTypeDao;
import cn.albevex.gzcity.database.UserDao;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.CityUtil;
import cn.albevex.gzcity.util.DeviceUtil;
import cn.albevex.gzcity.util.EventReporter;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.Date;
import java.util.HashMap;

public class Register extends BaseActivity implements View.OnClickListener {

	TextView tv_submit;
	LoginUserInfoBean registerUser;
	AQuery aQuery;
	EditText et_email, et_ps, et_un, et_repeatps;
	String repeatPassword, username, password, email;
	LoadDialog loadDialog;
	ImageView iv_back;
	UserDao userDao;

	/**
	 * 通知其它需要刷新的地方清除本地数据
	 */
	private void sendAction() {
		// Cached circle types, the user index info and the avatar path are wiped before the change
		// broadcast, so they do not carry over from a previous account.
		new CircleTypeDao(this).deleteAll();
		PrefUtils.saveUserIndexInfo(this, new UserIndexInfoBean());
		PrefUtils.putUser(this, new String[]{"avatar_file_path",""});
		Intent intent = new Intent();
		intent.setAction("cn.albevex.user.change");
		MMApplication.locationEnabled = true;
		sendBroadcast(intent);
	}
	
	/**
	 * 检验是否能通过验证
	 */
	boolean checkEmpty() {
		// Stops at the first failing rule, so at most one toast is shown; only an empty field is
		// shaken and focused.
		boolean isCorrect = false;
		Animation anim = null;
		username = et_un.getText().toString().trim();
		anim = AnimationUtils.loadAnimation(this, R.anim.edit_warn);
		if (username.length() < 1) {
			et_un.startAnimation(anim);
			et_un.requestFocus();
			ToastUtil.show(this, "用户名不能为空");
		} else if (username.length() < 3 || username.length() > 21) {
			ToastUtil.show(this, "用户名3-21个字符");
		} else {
			email = et_email.getText().toString().trim();

			if (email.length() < 1) {
				et_email.startAnimation(anim);
				et_email.requestFocus();
				ToastUtil.show(this, "邮箱不能为空");

			} else if (!email
					.matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$")) {
				// The pattern allows surrounding whitespace, but the value tested here is already
				// trimmed.
				ToastUtil.show(this, "邮箱格式不正确");

			} else {
				password = et_ps.getText().toString().trim();
				if (password.length() < 1) {
					et_ps.startAnimation(anim);
					et_ps.requestFocus();
					ToastUtil.show(this, "密码不能为空");
				} else if (password.length() < 6) {
					// Passwords are trimmed before the length check, so six spaces count as empty.
					ToastUtil.show(this, "密码至少6个字符");
				} else {
					repeatPassword = et_repeatps.getText().toString().trim();
					// The repeat is compared with the trimmed password, after being trimmed
					// itself.
					if (!repeatPassword.equals(password)) {
						ToastUtil.show(this, "密码不一致");

					} else {
						isCorrect = true;
					}
				}
			}

		}
		return isCorrect;
	}

	public void dataajaxcallback(String url, String json, AjaxStatus status) {

		// Dismissed first, so the dialog closes on a failed check and on a null response too.
		loadDialog.dismiss();
		if (json != null) {
			if(ResponseChecker.isSuccess(this, json, true)) {
				AnalyticsUtils.trackEvent(this, "login_registerok");
				String state = JsonParser.getStatus(json);
				JsonParser<LoginUserInfoBean> p = new JsonParser<LoginUserInfoBean>(LoginUserInfoBean.class);
				// Any status other than "1" after a successful check does nothing further.
				if (state.equals("1")) {
					ToastUtil.show(this, "注册成功，请完善信息");
					registerUser = p.parseObject(json,
							"data");
					// A fresh bean is built from selected response fields plus the stored city
					// name and the site code of the current city. Other fields stay unset,
					// including the getBb_type and getBb_birthday values reported below.
					LoginUserInfoBean loginUserInfoBean = new LoginUserInfoBean();
					loginUserInfoBean.setUid(registerUser.getUid());
					loginUserInfoBean.setCityname(PrefUtils.getSputilString(this,
							"cityname"));
					loginUserInfoBean
							.setSite(CityUtil.cityCodeOf(MMApplication.cityName));
					loginUserInfoBean.setUsername(registerUser.getUsername());
					loginUserInfoBean.setHash(registerUser.getHash());
					loginUserInfoBean.setPic(registerUser.getPic());
					//保存用户信息到数据库中,并保留唯一一条被选择用户信息
					userDao.clearStatusExcept(loginUserInfoBean.getUid());
					// clearStatusExcept runs first so the inserted user is the only selected one.
					userDao.insertUser(loginUserInfoBean);
					PrefUtils.saveLoginUserInfo(Register.this,
							loginUserInfoBean);
					new EventReporter().reportActionWithParams(this, loginUserInfoBean.getUid(), loginUserInfoBean.getBb_type(), loginUserInfoBean.getBb_birthday(), "BM_ACTION_REGISTERED");
					Intent intent = new Intent(Register.this,
							PerfectInfo.class);
					intent.putExtra("username", registerUser.getUsername());
					intent.putExtra("uid", registerUser.getUid());
					intent.putExtra("hash", registerUser.getHash());
					// Local data is cleared before the next screen starts; finish removes
					// registration from the back stack.
					sendAction();
					AppManager.getInstance().startActivity(Register.this, intent);
					finish();
				}
			}
		} else {
			ToastUtil.showNetworkError(this);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	void init() {
		userDao = new UserDao(this);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		et_un = (EditText) findViewById(R.id.et_un);
		et_email = (EditText) findViewById(R.id.et_email);
		et_ps = (EditText) findViewById(R.id.et_ps);
		et_repeatps = (EditText) findViewById(R.id.et_repeatps);
		iv_back = (ImageView) findViewById(R.id.register_back);
		iv_back.setOnClickListener(this);
		aQuery = new AQuery(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// register runs only when every field passes validation.
			if (checkEmpty()) {
				register();
			}
			break;
		case R.id.register_back:
			finish();
			break;
		}
	}

	void register() {
		loadDialog = new LoadDialog(this);
		loadDialog.show();
		loadDialog.setMessage("注册中...");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username",et_un.getText().toString());
		map.put("password",et_ps.getText().toString());
		map.put("confirm_password",et_repeatps.getText().toString());
		map.put("email",et_email.getText().toString());
		map.put("source","1");
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("device_id", DeviceUtil.getInstance(this).getDeviceId());
		// The token covers all parameters put before it, including the device id.
		map.put("token", SignUtil.getToken(map));
		aQuery.ajax(ApiUrls.REGISTER,map, String.class, this, "dataajaxcallback");
	}

}

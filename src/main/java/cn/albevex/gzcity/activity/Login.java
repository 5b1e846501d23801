/*
 * Login screen that signs a user in with a username and password, or through QQ or Sina Weibo, by
 * posting parameters with a timestamp, device id and token via AQuery. Each request names a
 * callback method by string (dataajaxcallback, qqlogincallback, sinaLoginCallBack); AQuery invokes
 * that method when the response arrives. On success the parsed LoginUserInfoBean is saved through
 * UserDao and PrefUtils. It is returned to the caller with result code 2, and sendAction
 * broadcasts the user change before the activity finishes. The isShow flag keeps the loading
 * dialog visible when a third-party login resumes this screen.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.database.CircleTypeDao;
import cn.albevex.gzcity.database.UserDao;
import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.bean.UserIndexInfoBean;
import cn.albevex.gzcity.util.MMApplication;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.CityUtil;
import cn.albevex.gzcity.util.DeviceUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.QqShareManager;
import cn.albevex.gzcity.util.SinaShareManager;
import cn.albevex.gzcity.util.ResultListener;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.EventReporter;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.ShareUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.umeng.api.sns.UMSNSException;
import com.umeng.api.sns.UMSnsService;
import com.umeng.api.sns.UMSnsService.SHARE_TO;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用戶登录界面
 */
public class Login extends BaseActivity implements View.OnClickListener {
    /**
     * Created in init and replaced in login(); the QQ and Sina paths reuse whichever instance is
     * current.
     */
    LoadDialog loadDialog;
    AQuery aQuery;
    Button btn_login, btn_register, btn_qqlogin, btn_sinalogin;
    EditText et_username, et_password;
    /**
     * Filled by checkEmpty() and read by login(), so checkEmpty must run first.
     */
    String username, password;

    ScrollView content;
    UserDao uids;
    LinearLayout ll_rem;
    TextView tv_rem1, tv_rem2, tv_rem3;
    /**
     * 用户信息及token
     */
    LoginUserInfoBean luib;
    /**
     * Set true when a QQ or Sina login starts and false when its callback runs, so onResume can
     * reshow the dialog while a response is still pending.
     */
    boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);
        AnalyticsUtils.trackEvent(Login.this, "login_intologin");
        init();
    }

    @Override
    protected void onResume() {
        // Returning from the third-party authorization screen triggers onResume; the flag is
        // cleared here so the dialog is reshown only once per login attempt.
        if (isShow) {
            loadDialog.show();
            loadDialog.setMessage("登录中...");
            isShow = false;
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    int screenWidth, screenHeight;

    /**
     * Stores the display size in pixels in screenWidth and screenHeight.
     */
    public void getScreen() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
        screenHeight = metric.heightPixels;
    }

    void init() {
        loadDialog = new LoadDialog(Login.this);
        aQuery = new AQuery(Login.this);
        uids = new UserDao(Login.this);
        ll_rem = (LinearLayout) findViewById(R.id.ll_rem);
        tv_rem1 = (TextView) findViewById(R.id.tv_rem1);
        tv_rem2 = (TextView) findViewById(R.id.tv_rem2);
        tv_rem3 = (TextView) findViewById(R.id.tv_rem3);
        // Html.fromHtml turns the <u> tags into underlined text for the three help labels.
        tv_rem1.setText(Html.fromHtml("<u>已在</u>"));
        tv_rem2.setText(Html.fromHtml("<u>QQ空间</u>"));
        tv_rem3.setText(Html.fromHtml("<u>使用妈妈圈的美妈看这里</u>"));

        ll_rem.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);

        btn_sinalogin = (Button) findViewById(R.id.btn_sinalogin);
        btn_sinalogin.setOnClickListener(this);
        btn_qqlogin = (Button) findViewById(R.id.btn_qqlogin);
        btn_qqlogin.setOnClickListener(this);

        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);


        // When the caller passes a show_type message, the header height is measured and used
        // twice: as the toast's offset from the top and as the scroll view's top padding, so the
        // content starts below the header.
        if (getIntent().getStringExtra("show_type") != null) {
            View view = (View) findViewById(R.id.head_center);
            int top = ShareUtil.measureViewHeight(view);
            ToastUtil.showAtTop(this, getIntent().getStringExtra("show_type"), top);
            content = (ScrollView) findViewById(R.id.logo_header);
            content.setPadding(0, top, 0, 0);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // checkEmpty shows its own feedback, so nothing more is done here when it returns
                // false.
                if (checkEmpty()) {
                    // A nonzero count means UserDao already stores this username; the request is
                    // skipped and only a toast is shown.
                    int uid = uids.countUserByUsername(username);
                    if (uid == 0) {
                        login();
                    } else {
                        ToastUtil.show(this, "账户已登录");
                    }
                }

                break;
            case R.id.btn_register:
                AnalyticsUtils.trackEvent(Login.this, "login_register");
                // Register is started and this screen finishes immediately with result code 2 and
                // no data.
                AppManager.getInstance().startActivityOfClass(Login.this, Register.class);
                setResult(2);
                finish();
                break;
            case R.id.ll_rem:
                Uri uri = Uri.parse("http://app.city.example/wap_qzone.html");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                break;
            case R.id.btn_qqlogin:
                AnalyticsUtils.trackEvent(Login.this, "login_loginqq");
                // A new QqShareManager is created on each tap, with onQqResult receiving the
                // openid once QQ authorization completes.
                qqQtencentUtil = new QqShareManager(Login.this, onQqResult);
                qqQtencentUtil.toggleLogin();
                break;
            case R.id.btn_sinalogin:
                AnalyticsUtils.trackEvent(Login.this, "login_loginsina");
                UMSnsService.oauthSina(Login.this, sina_call_lis);
                break;

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 with data is what this screen itself returns on success, so a result from
        // Bind is passed straight back to this screen's caller.
        if (resultCode == 2 && data != null) {
            setResult(2, data);
            finish();
        } else if (requestCode == 5657 && data != null) {
            QqShareManager.tencent.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A fresh dialog is created for each attempt before the request is sent.
     */
    void login() {
        loadDialog = new LoadDialog(Login.this);
        loadDialog.show();
        loadDialog.setMessage("登录中...");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        params.put("source", "1");
        DeviceUtil util = DeviceUtil.getInstance(this);
        params.put("device_id", util.getDeviceId());
        // Current time in whole seconds, e.g. 1234567890123 ms becomes "1234567890".
        params.put("t", String.valueOf(new Date().getTime() / 1000));
        // getToken receives the map before the token is added, so it sees only the entries above;
        // any field put after this line is not among them.
        String token = SignUtil.getToken(params);
        params.put("token", token);
        aQuery.ajax(ApiUrls.LOGIN, params, String.class, this, "dataajaxcallback");
    }

    /**
     * 登录请求回调接口
     */
    public void dataajaxcallback(String url, String json, AjaxStatus status) {
        loadDialog.dismiss();

        if (json != null) {
            // When isSuccess returns false nothing more is done here.
            if (ResponseChecker.isSuccess(Login.this, json, true)) {//登录成功

                AnalyticsUtils.trackEvent(Login.this, "login_loginok");
                JsonParser<LoginUserInfoBean> jp = new JsonParser<LoginUserInfoBean>(LoginUserInfoBean.class);
                // credit is read from the top level of the response, while the user bean comes
                // from the "data" object.
                String credit = JsonParser.getString(json, "credit");
                luib = jp.parseObject(json, "data");

                new EventReporter().report(this, luib.getUid(), luib.getBb_type(), luib.getBb_birthday(), "BM_ACTION_LOGIN");

                // The site code comes from the city name held in MMApplication.
                String psite = CityUtil.cityCodeOf(MMApplication.cityName);//定位站点
                uids.setCurrentUser(luib.getUid());
                Intent it = new Intent();
                // By Java precedence this branch runs when the site code is "mmq" and the returned
                // city name is null, or whenever the returned city name is empty. It fills site
                // and city name locally, saves the user, opens PerfectInfo and still returns the
                // user to the caller.
                if ("mmq".equals(psite) && luib.getCityname() == null || "".equals(luib.getCityname())) {
                    String site = CityUtil.cityCodeOf(MMApplication.cityName);
                    if (site != null || !"".equals(site)) {
                        luib.setSite(site);
                    }
                    luib.setCityname(PrefUtils.getSputilString(this, "cityname"));
                    uids.saveUser(luib);
                    PrefUtils.saveLoginUserInfo(Login.this, luib);
                    Intent intent = new Intent(Login.this,
                            PerfectInfo.class);
                    intent.putExtra("username", luib.getUsername());
                    intent.putExtra("uid", luib.getUid());
                    intent.putExtra("hash", luib.getHash());
                    intent.putExtra("bb_type", luib.getBb_type());
                    AppManager.getInstance().startActivity(this, intent);
                    ToastUtil.show(Login.this, "请先完善信息");
                    Intent in = new Intent();
                    in.putExtra("user", luib);
                    in.putExtra("credit", credit);
                    setResult(2, in);
                    sendAction();
                    finish();
                } else {
                    // In this branch the located site code replaces whatever site the server
                    // returned.
                    luib.setSite(psite);
                    uids.saveUser(luib);
                    PrefUtils.saveLoginUserInfo(Login.this, luib);
                    Intent in = new Intent();
                    in.putExtra("user", luib); //登录后的用戶信息傳到主程序
                    in.putExtra("credit", credit);
                    setResult(2, in);
                    sendAction();
                    finish();
                }

            }
        } else {
            ToastUtil.show(Login.this, "连接失败");
        }
    }
    /**
     * Runs after every successful login. It clears the stored avatar path, the cached circle types
     * and the user index info, and enables location. It then broadcasts the user-change action and
     * resets the notice counters.
     */
    private void sendAction() {
        PrefUtils.putUser(this, new String[]{"avatar_file_path", ""});
        new CircleTypeDao(this).deleteAll();
        //清空用户广播
        PrefUtils.saveUserIndexInfo(this, new UserIndexInfoBean());
        Intent intentc = new Intent();
        intentc.setAction("cn.albevex.user.change");
        MMApplication.locationEnabled = true;
        sendBroadcast(intentc);

        setNoticeAction();
    }

    /**
     * Receives the openid from QqShareManager and posts it to the QQ login endpoint; isShow is set
     * so the dialog comes back if the activity resumes before qqlogincallback runs.
     */
    ResultListener onQqResult = new ResultListener() {
        public void onResult(String result) {
            loadDialog.show();
            loadDialog.setMessage("登录中...");
            isShow = true;
            qq_uid = result;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("openid", result);
            params.put("source", "1");
            DeviceUtil util = DeviceUtil.getInstance(Login.this);
            params.put("device_id", util.getDeviceId());
            params.put("t", String.valueOf(new Date().getTime() / 1000));
            String token = SignUtil.getToken(params);
            params.put("token", token);
            aQuery.ajax("https://mapi.city.example/cityquan/v1_0_0/api/circle/qq_login.php", params, String.class, Login.this, "qqlogincallback");
        }
    };

    /**
     * Status "1" means success. On success the user is saved only if UserDao has no record for
     * this uid, but the prefs, the result and the broadcasts are applied either way.
     */
    public void qqlogincallback(String arg0, String arg1, AjaxStatus arg2) {
        isShow = false;
        // The dialog is dismissed before parsing, so it closes whatever the response holds.
        loadDialog.dismiss();
        try {
            if (arg1 != null) {
                JSONObject jsonObj = new JSONObject(arg1);
                if ("1".equals(jsonObj.getString("status"))) {
                    String credit = jsonObj.getString("credit");
                    AnalyticsUtils.trackEvent(Login.this, "login_loginqqok");
                    JsonParser<LoginUserInfoBean> jp = new JsonParser<LoginUserInfoBean>(
                            LoginUserInfoBean.class);
                    luib = jp.parseObject(arg1, "data");
                    new EventReporter().report(this, luib.getUid(), luib.getBb_type(), luib.getBb_birthday(), "BM_ACTION_QQLOGIN");
                    int uid = uids.countUserByUid(luib.getUid());
                    if (uid == 0) {
                        uids.saveUser(luib);
                        uids.setCurrentUser(luib.getUid());
                    } else {
                        ToastUtil.show(this, "账户已登录");
                    }
                    // The site is taken from MMApplication.cityCode, unlike the password login,
                    // which derives it from the city name.
                    luib.setSite(MMApplication.cityCode);
                    PrefUtils.saveLoginUserInfo(Login.this, luib);
                    Intent intent = new Intent();
                    intent.putExtra("user", luib); // 登录后的用戶信息傳到主程序
                    intent.putExtra("credit", credit);
                    setResult(2, intent);
                    sendAction();
                    finish();
                } else {
                    // errno "-12" shows the server's message; "-30" sends the user to Bind with
                    // the openid and an empty username. Other codes leave the screen as it is.
                    JSONObject jobj = jsonObj.getJSONObject("errmsg");
                    String errno = jobj.getString("errno");
                    if (errno.equals("-12")) {

                        ToastUtil.show(Login.this, jsonObj
                                .getJSONObject("errmsg").getString("msg"));
                    } else if (errno.equals("-30")) {

                        ToastUtil.show(Login.this, "请先完善信息");
                        // The result from Bind comes back through onActivityResult, which passes
                        // code 2 on to the caller.
                        AppManager.getInstance().startActivityForResult(Login.this, new Intent(Login.this, Bind.class).putExtra("openid", qq_uid).putExtra("username", ""));
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * 检测输入框输入
     *
     * @return boolean
     */
    boolean checkEmpty() {
        boolean flag = false;
        username = et_username.getText().toString().trim();
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        if (username.length() < 1) {
            et_username.startAnimation(shake);
            et_username.requestFocus();
        } else if (username.length() < 1 || username.length() > 21) {
            ToastUtil.show(this, "用户名1-21个字符");
        } else {
            password = et_password.getText().toString().trim();
            if (password.length() < 1) {
                et_password.startAnimation(shake);
                et_password.requestFocus();
            } else if (password.length() < 4) {
                ToastUtil.show(this, "密码至少4个字符");

            } else {
                flag = true;
            }
        }
        return flag;
    }


    /**
     * qq登录回调监听
     */
    UMSnsService.OauthCallbackListener qq_call_lis = new UMSnsService.OauthCallbackListener() {
        @Override
        public void onComplete(Bundle bundle, SHARE_TO shareTo) {
            // Reads the uid from the OAuth bundle and sends the same QQ login request as
            // onQqResult, with the same callback.
            qq_uid = bundle.getString("uid");
            isShow = true;
            loadDialog.show();
            loadDialog.setMessage("登录中...");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("openid", qq_uid);
            params.put("source", "1");
            DeviceUtil util = DeviceUtil.getInstance(Login.this);
            params.put("device_id", util.getDeviceId());
            params.put("t", String.valueOf(new Date().getTime() / 1000));
            String token = SignUtil.getToken(params);
            params.put("token", token);
            aQuery.ajax("https://mapi.city.example/cityquan/v1_0_0/api/circle/qq_login.php", params, String.class, Login.this, "qqlogincallback");
        }

        @Override
        public void onError(UMSNSException e, SHARE_TO shareTo) {

        }
    };

    /**
     * 新浪登录回调监听
     */
    UMSnsService.OauthCallbackListener sina_call_lis = new UMSnsService.OauthCallbackListener() {
        @Override
        public void onComplete(Bundle bundle, SHARE_TO shareTo) {
            // A null bundle leaves the flags unset and sends no request.
            if (bundle != null) {
                isShow = true;
                // Sets the static isNew flag on SinaShareManager before the login request is sent.
                SinaShareManager.isNew = true;
                String uid = bundle.getString("uid");
                requestSinaLogin(uid);
            }
        }

        @Override
        public void onError(UMSNSException e, SHARE_TO shareTo) {

        }
    };

    /**
     * Broadcasts zero feed, private-message and notice counts so receivers reset their badges for
     * the new user.
     */
    private void setNoticeAction() {
        Intent intentc = new Intent("cn.albevex.trends.change");
        intentc.putExtra("feeds", "0");
        intentc.putExtra("pmnum", "0");
        intentc.putExtra("noticenum", "0");
        sendBroadcast(intentc);
    }


    /**
     * Kept so the Bind screen can be opened with the id after a "-30" response.
     */
    String qq_uid;
    String sin_uid;

    QqShareManager qqQtencentUtil;

    /**
     * Like the QQ request, but it sends the Weibo uid under "uid" and adds "t" before device_id.
     * The token still comes last.
     */
    void requestSinaLogin(String uid) {
        sin_uid = uid;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("source", "1");
        params.put("t", String.valueOf(new Date().getTime() / 1000));
        DeviceUtil util = DeviceUtil.getInstance(Login.this);
        params.put("device_id", util.getDeviceId());
        String token = SignUtil.getToken(params);
        params.put("token", token);
        aQuery.ajax("https://mapi.city.example/cityquan/v1_0_0/api/circle/weibo_login.php", params, String.class, Login.this, "sinaLoginCallBack");
    }

    /**
     * Mirrors qqlogincallback. On success sendAction runs before setResult; both happen before
     * finish, so the caller receives the same result.
     */
    public void sinaLoginCallBack(String arg0, String arg1, AjaxStatus arg2) {
        isShow = false;
        loadDialog.dismiss();
        try {
            if (arg1 != null) {
                JSONObject jobj = new JSONObject(arg1);
                if (jobj.getString("status").equals("1")) {
                    String credit = jobj.getString("credit");
                    AnalyticsUtils.trackEvent(Login.this, "login_loginsinaok");
                    JsonParser<LoginUserInfoBean> jp = new JsonParser<LoginUserInfoBean>(
                            LoginUserInfoBean.class);
                    luib = jp.parseObject(arg1, "data");
                    new EventReporter().report(this, luib.getUid(), luib.getBb_type(), luib.getBb_birthday(), "BM_ACTION_SINALOGIN");
                    int uid = uids.countUserByUid(luib.getUid());
                    if (uid == 0) {
                        uids.saveUser(luib);
                        uids.setCurrentUser(luib.getUid());
                    } else {
                        ToastUtil.show(this, "账户已登录");
                    }
                    luib.setSite(MMApplication.cityCode);
                    PrefUtils.saveLoginUserInfo(Login.this, luib);
                    Intent intent = new Intent();
                    intent.putExtra("user", luib); // 登录后的用戶信息傳到主程序
                    intent.putExtra("credit", credit);
                    sendAction();
                    setResult(2, intent);
                    finish();
                } else {
                    JSONObject jobjd = jobj.getJSONObject("errmsg");
                    String errno = jobjd.getString("errno");
                    if (errno.equals("-12")) {

                        ToastUtil.show(Login.this, jobj
                                .getJSONObject("errmsg").getString("msg"));

                    } else if ("-30".equals(errno)) {

                        ToastUtil.show(Login.this, "请先完善信息");

                        // The Weibo nickname from the SNS session fills the username field on
                        // Bind, together with the uid saved in requestSinaLogin.
                        String name = UMSnsService.getUserNickname(this, SHARE_TO.SINA);
                        AppManager.getInstance().startActivityForResult(Login.this, new Intent(Login.this, Bind.class).putExtra("sina_uid", sin_uid).putExtra("username", name));
                    }
                }

            }
        } catch (Exception e) {

        }
    }

}

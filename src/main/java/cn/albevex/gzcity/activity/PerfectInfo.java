/*
 * Collects baby state, date, name and city after sign-up or login, reusing the Bind form and its
 * checks. qqbindinfo() posts a signed form to the profile endpoint. On success, improveCallback
 * writes the accepted values to user prefs and to the local user record if one exists. It then
 * broadcasts a user-change intent and calls done(), which subclasses override to pick their own
 * ending.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.view.View;

import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.CityUtil;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;

import com.androidquery.callback.AjaxStatus;

import java.util.Date;
import java.util.HashMap;

/**
 * 注册、登录后完善资料（宝宝状态、日期、城市），界面和校验同Bind
 */
public class PerfectInfo extends Bind {

	@Override
	void init() {
		super.init();
		openid = ""; // 完成按钮走qqbindinfo()，这里改为提交到完善资料接口
		selectType(getIntent().getStringExtra("bb_type"));
	}

	void selectType(String type) {
		// Only the codes 1 to 4 map to a view, in the order of the array, e.g. "3" highlights
		// ll_havebaby at index 2; null or any other text leaves the selection unchanged.
		if (type != null && type.matches("[1-4]"))
			changeBackground(new View[] { ll_prepare, ll_pregnancy, ll_havebaby, ll_other }[Integer.parseInt(type) - 1]);
	}

	@Override
	void qqbindinfo() {
		ld = new LoadDialog(this);
		ld.show();
		ld.setMessage("提交中...");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("hash", PrefUtils.getUserString(this, "hash"));
		map.put("username", et_un.getText().toString().trim());
		map.put("bb_type", bb_type);
		map.put("bb_birthday", bb_birthday);
		map.put("cityname", cityname);
		map.put("source", "1");
		map.put("t", String.valueOf(new Date().getTime() / 1000l));
		// token is computed after every other field, including the seconds-based t, so the
		// signature covers them all.
		map.put("token", SignUtil.sign(map));
		aq.ajax(ApiUrls.userImproveUrl, map, String.class, this, "improveCallback");
	}

	public void improveCallback(String url, String json, AjaxStatus status) {
		ld.dismiss();
		if (json == null) {
			ToastUtil.showNetworkError(this);
		} else if (ResponseChecker.check(this, json, true)) {
			String username = et_un.getText().toString().trim();
			// The site code is derived from the city name so prefs and the stored user carry a
			// site matching the city.
			String site = CityUtil.cityCodeOf(cityname);
			String[][] values = { { "username", username }, { "bb_type", bb_type },
					{ "bb_birthday", bb_birthday }, { "cityname", cityname }, { "site", site } };
			for (String[] value : values)
				PrefUtils.putUser(this, value);
			// Prefs are written in every case, but the local record is updated only when one
			// exists for this uid.
			LoginUserInfoBean user = userDao.getUserByUid(uid);
			if (user != null) {
				user.setUsername(username);
				user.setBb_type(bb_type);
				user.setBb_birthday(bb_birthday);
				user.setCityname(cityname);
				user.setSite(site);
				userDao.updateUser(user);
			}
			sendBroadcast(new Intent("cn.albevex.user.change"));
			done();
		}
	}

	void done() {
		finish();
	}
}

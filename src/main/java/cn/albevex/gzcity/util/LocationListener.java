/*
 * Handles location fixes from the Baidu location SDK and stores the fix's city as my_local_city.
 * Seeds cityname from MMApplication.cityName with 市 appended when unset, then writes coordinates
 * into static MMApplication fields. For a logged-in user it posts them through AQuery with a
 * signed request. An empty stored uid means logged out, and it picks the sputil store instead of
 * the per-user store.
 */
package cn.albevex.gzcity.util;

import com.androidquery.AQuery;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.Date;
import java.util.HashMap;

public class LocationListener implements BDLocationListener {
	final MMApplication app;

	public LocationListener(MMApplication app) {
		this.app = app;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		String name = location.getCity();
		String uid = PrefUtils.getUserString(app.getApplicationContext(),
				"uid");
		PrefUtils.putSputil(app.getApplicationContext(), new String[] {
				"my_local_city", name });
		// Logged out, the default is written only when the stored cityname is empty. Logged in, it
		// is written only when the per-user value is null or empty.
		if ("".equals(uid)) {
			// 判断没有登陆的时候 只在cityname 为空的时候 才定为市
			if ("".equals(PrefUtils.getSputilString(
					app.getApplicationContext(), "cityname"))) {
				PrefUtils
						.putSputil(app.getApplicationContext(), new String[] {
								"cityname", MMApplication.cityName + "市" });
			}
		} else {
			// 判断登陆后的时候 只在cityname 不存在的时候 才定为市
			String cityname = PrefUtils.getUserString(
					app.getApplicationContext(), "cityname");
			if (cityname == null || "".equals(cityname)) {
				PrefUtils.putUser(app.getApplicationContext(), new String[] {
						"cityname", MMApplication.cityName + "市" });
			}
		}
		MMApplication.longitude = location.getLatitude();
		MMApplication.latitude = location.getLongitude();
		if (!"".equals(uid)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("lat", MMApplication.longitude + "");
			params.put("lng", MMApplication.latitude + "");
			params.put("uid", uid);
			params.put("appkey", "YOUR_APP_KEY");
			// t is Unix time in seconds. The token is signed over all parameters before it is
			// added, so it is not part of its own signature.
			params.put("t",
					String.valueOf((new Date().getTime() / 1000L) + ""));
			String token = SignUtil.sign(params);
			params.put("token", token);
			new AQuery(app.getApplicationContext()).ajax(
					"http://api.example/api/app/api/user_upgeohash_v1.php",
					params, String.class, this, null);
		}

	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
	}
}

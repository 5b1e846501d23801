// Stand-in for the Tencent QQ SDK: login gives the openid from system property stub.qq.openid (cancelled when unset);
// requestAsync keeps the path and params in lastPath/lastParams and answers {"ret":0} on a worker thread, as the SDK does,
// which it starts from a message posted to the main looper: after the calling click handler has returned, as after
// the SDK's network round trip;
// login calls back on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Tencent {
	public static String lastPath;
	public static Bundle lastParams;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String openId;
	private String accessToken;
	private long expires;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expires;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	// expiresAt: the time in ms, as the app stores it
	public void setAccessToken(String token, String expiresAt) {
		accessToken = token;
		expires = Long.parseLong(expiresAt);
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final String id = System.getProperty("stub.qq.openid");
		handler.post(new Runnable() {
			public void run() {
				if (id == null) {
					listener.onCancel();
					return;
				}
				Map<String, String> m = new HashMap<String, String>();
				m.put("openid", id);
				m.put("access_token", "token-" + id);
				m.put("expires_in", "7776000");
				listener.onComplete(new JSONObject(m));
			}
		});
		return 0;
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void requestAsync(String path, Bundle params, String method, final IRequestListener listener, final Object state) {
		lastPath = path;
		lastParams = params;
		handler.post(new Runnable() {
			public void run() {
				new Thread(new Runnable() {
					public void run() {
						listener.onComplete(new JSONObject(Collections.singletonMap("ret", "0")), state);
					}
				}).start();
			}
		});
	}
}

/*
 * Parses JSON API responses and treats a status of "1" as success; a numeric 1 also reads as "1"
 * through getString. On other statuses, checkResultShowError shows errmsg.msg in a popup anchored
 * to a view, and checkResultToast shows it as a toast when asked. Any JSONException, including a
 * missing status, errmsg or msg, is printed and reported as false. The aliases at the bottom only
 * delegate.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名 ResponseChecker<br/>
 * 描述 解析json数据<br/>
 */

public class ResponseChecker {
	public static boolean checkResultShowError(Context context, String json,
			View view) {
		boolean result = false;
		try {
			JSONObject object = new JSONObject(json);
			if (object.getString("status").equals("1")) {
				result = true;
			} else {
				JSONObject errmsg = object.getJSONObject("errmsg");
				String msg = errmsg.getString("msg");
				new ErrorMessageUtil(context).showPopup(msg, view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean checkResultToast(Context context, String json,
			boolean toast) {
		// A null json returns false with no message. toast false suppresses only the message, and
		// the result is still false.
		boolean result = false;
		try {
			if (json != null) {
				JSONObject object = new JSONObject(json);
				if (object.getString("status").equals("1")) {
					result = true;
				} else {
					if (toast) {
						JSONObject errmsg = object.getJSONObject("errmsg");
						String msg = errmsg.getString("msg");
						ToastUtil.showToast(context, msg);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same status test with no user-facing message.
	 */
	public static boolean isStatusOk(String json) {
		boolean result = false;
		try {
			JSONObject object = new JSONObject(json);
			if (object.getString("status").equals("1")) {
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean check(Context context, String json, boolean toast) {
		return checkResultToast(context, json, toast);
	}

	public static boolean isSuccess(Context context, String json, boolean toast) {
		return checkResultToast(context, json, toast);
	}

	public static boolean checkResponse(Context context, String json, boolean toast) {
		return checkResultToast(context, json, toast);
	}

	public static boolean isValid(Context context, String json, boolean toast) {
		return checkResultToast(context, json, toast);
	}

	public static boolean check(Context context, String json, View view) {
		return checkResultShowError(context, json, view);
	}

	public static boolean isSuccessInView(Context context, String json, View view) {
		return checkResultShowError(context, json, view);
	}
}

/*
 * Builds a parameter map describing a user action, passes it with ApiUrls.reportUrl to
 * SignUtil.sign, and requests the returned URL from a background task. Profile values come from
 * the "user" preferences when a uid is known, otherwise from the "sputil" preferences.
 * reportAction reads everything from preferences and uses ReportPostTaskB; reportActionWithParams
 * takes uid, tag and birthday from the caller and uses ReportPostTask.
 */
package cn.albevex.gzcity.util;

import android.content.Context;

import cn.albevex.gzcity.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EventReporter {
	
	public void reportAction(Context context, String action)
	{
		Map<String, String> params = new HashMap<String, String>();
		String uid = PrefUtils.getUserString(context, "uid");
		String bbType;
		String bbBirthday;
		String city;
		if(!"".equals(uid))
		{
			bbType = PrefUtils.getUserString(context, "bb_type");
			bbBirthday = PrefUtils.getUserString(context, "bb_birthday");
			city = PrefUtils.getUserString(context, "cityname");		
		}
		else
		{
			bbType = PrefUtils.getSputilString(context, "bb_type");
			bbBirthday = PrefUtils.getSputilString(context, "bb_birthday");
			city = PrefUtils.getSputilString(context, "cityname");
		}
		// uid, bbtag and bbbirth are left out when empty, while city is always sent, possibly as
		// an empty string.
		if(!"".equals(uid))
			params.put("uid", uid);
		if(!"".equals(bbType))
			params.put("bbtag", bbType);
		if(!"".equals(bbBirthday))
			params.put("bbbirth", bbBirthday);
		params.put("mobileID", DeviceUtil.getInstance(context).getDeviceSerial());
		params.put("platform", "2");
		params.put("action", action);
		params.put("city", city);
		params.put("channel",context.getResources().getString(R.string.channel));
		// Whole seconds since the epoch, e.g. 1500000000123 ms becomes "1500000000".
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		String reportUrl = SignUtil.sign(ApiUrls.reportUrl, params);
		ReportPostTaskB postTask = new ReportPostTaskB(reportUrl);
		postTask.execute();
	}
	
	public void reportActionWithParams(Context context, String uid, String bbTag, String bbBirth, String action)
	{
		Map<String, String> params = new HashMap<String, String>();
		String city;
		// The caller's uid, not the stored one, decides which preference file supplies the city.
		if(!"".equals(uid))
		{
			city = PrefUtils.getUserString(context, "cityname");		
		}
		else
		{
			city = PrefUtils.getSputilString(context, "cityname");
		}
		if(!"".equals(uid))
			params.put("uid", uid);
		if(!"".equals(bbTag))
			params.put("bbtag", bbTag);
		if(!"".equals(bbBirth))
			params.put("bbbirth", bbBirth);
		params.put("mobileID", DeviceUtil.getInstance(context).getDeviceSerial());
		params.put("platform", "2");
		params.put("action", action);
		params.put("city", city);
		params.put("channel",context.getResources().getString(R.string.channel));
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		String reportUrl = SignUtil.sign(ApiUrls.reportUrl, params);
		ReportPostTask postTask = new ReportPostTask(reportUrl);
		postTask.execute();
	}
	
	public void report(Context context, String uid, String bbTag, String bbBirth, String action)
	{
		reportActionWithParams(context, uid, bbTag, bbBirth, action);
	}
}

package cn.albevex.gzcity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.activity.ClearNotication;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.bean.NewsBean;
import cn.albevex.gzcity.bean.TrendsBean;
import cn.albevex.gzcity.database.NewsDao;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.SignUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * 定时查询未读私信、提醒、动态数，广播给界面并发通知
 */
public class RemindService extends Service implements Runnable {
	/** 最近一次查询的时间(秒)，查看后存为已读时间 */
	public static long noticeTime = System.currentTimeMillis() / 1000;
	Handler handler = new Handler();
	AQuery aq;
	String lastNotified = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (aq == null)
			aq = new AQuery(this);
		handler.removeCallbacks(this);
		run();
		return START_STICKY;
	}

	@Override
	public void run() {
		String uid = PrefUtils.getUserString(this, "uid");
		if (!"".equals(uid)) {
			noticeTime = System.currentTimeMillis() / 1000;
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("hash", PrefUtils.getUserString(this, "hash"));
			params.put("pmnumupdatetime", PrefUtils.getMinInfoString(this, "pmnumupdatetime"));
			params.put("trendsupdatetime", PrefUtils.getMinInfoString(this, "trendsupdatetime"));
			params.put("t", String.valueOf(noticeTime));
			params.put("source", "1");
			aq.ajax(SignUtil.sign(ApiUrls.wakeUrl, params), String.class, this, "wakeCallback");
		}
		handler.postDelayed(this, 5 * 60 * 1000);
	}

	public void wakeCallback(String url, String json, AjaxStatus status) {
		if (json == null || !ResponseChecker.isStatusOk(json))
			return;
		TrendsBean bean = new JsonParser<TrendsBean>(TrendsBean.class).parseObject(json, "data");
		if (bean == null)
			return;
		String pmnum = count(bean.getPmnum()), noticenum = count(bean.getNoticenum()), feeds = count(bean.getFeeds());
		Intent trends = new Intent("cn.albevex.trends.change");
		trends.putExtra("feeds", feeds);
		trends.putExtra("pmnum", pmnum);
		trends.putExtra("noticenum", noticenum);
		trends.putExtra("nums", new String[] { pmnum, noticenum, feeds });
		sendBroadcast(trends);
		if (!"0".equals(feeds)) { // 有新动态时取关注的人的动态存入本地，"我的"动态列表读取
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", PrefUtils.getUserString(this, "uid"));
			params.put("page", "1");
			params.put("size", "15");
			params.put("source", "1");
			params.put("t", String.valueOf(noticeTime));
			aq.ajax(SignUtil.sign(ApiUrls.NEWS_LIST, params), String.class, this, "newsCallback");
		}

		String key = pmnum + "," + noticenum;
		if ("0,0".equals(key) || key.equals(lastNotified)
				|| !"1".equals(PrefUtils.getSputilString(this, "remindyesorno")))
			return;
		lastNotified = key;
		// 只有私信时打开消息列表，否则打开提醒列表；清除通知即标为已读
		Intent open = new Intent(this, MainFrame.class).putExtra("jump", "0".equals(noticenum) ? 0 : 1)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent clear = new Intent(this, ClearNotication.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText("私信" + pmnum + "条，提醒" + noticenum + "条")
				.setContentIntent(PendingIntent.getActivity(this, 0, open, flag))
				.setDeleteIntent(PendingIntent.getActivity(this, 1, clear, flag))
				.setAutoCancel(true).build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, notification);
	}

	public void newsCallback(String url, String json, AjaxStatus status) {
		if (json != null && ResponseChecker.isStatusOk(json))
			new NewsDao(this).saveNews(PrefUtils.getUserString(this, "uid"), new JsonParser<NewsBean>(NewsBean.class).parseList(json));
	}

	String count(String num) {
		return num == null || "".equals(num) ? "0" : num;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(this);
		super.onDestroy();
	}
}

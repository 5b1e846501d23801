/*
 * Downloads an APK in the background, shows its progress in a custom notification and then offers
 * it for install. onStart reads the extras, picks the target file on external storage, posts the
 * notification and starts a worker thread. That thread calls downloadUpdateFile, which streams the
 * response to disk and refreshes the shared RemoteViews, then sends one message to updateHandler.
 * The handler either switches the notification to an install action and opens the installer, or
 * marks it failed; both branches then ask for the service to stop. Every notify call uses id 0, so
 * each one replaces the same notification.
 */
package cn.albevex.gzcity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.activity.Setting;
import cn.albevex.gzcity.util.MMApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
	/**
	 * Notification layout; both the download loop and the handler change it, and the change shows
	 * only after updateNotification is notified again.
	 */
	RemoteViews remoteViews;
	/**
	 * Both stay null unless external storage was mounted when onStart ran; a null here makes the
	 * worker thread throw, which it reports as DOWNLOAD_FAIL.
	 */
	File updateDir = null;
	File updateFile = null;
	/**
	 * Relative to the external storage root.
	 */
	private String path = "app/download/";
	NotificationManager updateNotificationManager = null;
	Notification updateNotification = null;
	private Intent updateIntent = null;
	PendingIntent updatePendingIntent = null;
	/**
	 * Values for Message.what, sent from the worker thread to updateHandler.
	 */
	private final static int DOWNLOAD_COMPLETE = 0;
	private final static int DOWNLOAD_FAIL = 1;
	private String apkname;
	private String apkversion;
	String apkpath;

	/**
	 * Returns null because the service is only started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
		stopService(new Intent(MMApplication.updateServiceAction).setPackage(getPackageName()));
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent leaves every field as it was and starts no download.
		if (intent != null) {
			apkname = intent.getStringExtra("apkname");
			if (apkname == null) {
				apkname = getResources().getString(R.string.app_name);
			}
			apkpath = intent.getStringExtra("apkpath");
			if (apkpath == null) {
				apkpath = "";
			}
			apkversion = intent.getStringExtra("apkversion");
			if (apkversion == null) {
				apkversion = "";
			}
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				updateDir = new File(Environment.getExternalStorageDirectory(),
						path);
				// For example, apkname "City" and apkversion "2.0" give app/download/City2.0.apk
				// under the storage root; missing extras fall back to the app name and "".
				updateFile = new File(updateDir.getPath(), apkname + apkversion
						+ ".apk");
			}
			remoteViews = new RemoteViews(getPackageName(),R.layout.download_notification);
			updateNotificationManager = (NotificationManager) this
					.getSystemService(NOTIFICATION_SERVICE);
			updateNotification = new Notification();
			updateNotification.icon = R.drawable.icon;
			updateNotification.tickerText = "正在下载新版本...";
			updateNotification.when = System.currentTimeMillis();
			updateIntent = new Intent(this, Setting.class);
			updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// While downloading, a tap on the notification opens Setting; FLAG_UPDATE_CURRENT
			// replaces the extras of an existing matching PendingIntent.
			updatePendingIntent = PendingIntent.getActivity(this, 0,
					updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			updateNotification.contentView = remoteViews;
			updateNotification.contentIntent = updatePendingIntent;
			updateNotificationManager.notify(0, updateNotification);
			new Thread(new Runnable() {

				// Obtained when the Runnable is built, on the thread running onStart; run only
				// sets what and sends it once.
				Message message = updateHandler.obtainMessage();

				public void run() {
					message.what = DOWNLOAD_COMPLETE;
					try {
						// Any exception in this block, including one from a null updateDir or
						// updateFile, becomes DOWNLOAD_FAIL.
						if (!updateDir.exists()) {
							updateDir.mkdirs();
						}
						if (!updateFile.exists()) {
							updateFile.createNewFile();
						}
						long downloadSize = downloadUpdateFile(apkpath,
								updateFile);
						// A zero-byte result sends no message, so the notification keeps its
						// progress view.
						if (downloadSize > 0) {
							updateHandler.sendMessage(message);
							System.out
									.println("成功！！！！！！！！！！！！！！！！");
						}
					} catch (Exception e) {
						e.printStackTrace();
						message.what = DOWNLOAD_FAIL;
						updateHandler.sendMessage(message);
					}
				}
			}).start();
		}
	}

	/**
	 * Streams down_url into file, overwriting it, and returns the number of bytes written; it
	 * throws on a 404 or an I/O error, and the file may then hold part of the body.
	 */
	public long downloadUpdateFile(String down_url, File file)
			throws Exception {
		int down_step = 10;// 提示step
		int totalSize;// 文件总大小
		long downloadCount = 0;// 已经下载好的大小
		// Starts at 0 so the first chunk always updates the notification.
		int updateCount = 0;// 已经提示过的进度百分比

		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		HttpURLConnection httpConnection = null;
		try {
			URL url = new URL(down_url);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			totalSize = httpConnection.getContentLength();
			int responseStatus = httpConnection.getResponseCode();
			// Only 404 is checked here; other codes go on to getInputStream.
			if (responseStatus == 404) {
				throw new Exception("fail!");
			}

			inputStream = httpConnection.getInputStream();
			fileOutputStream = new FileOutputStream(file, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			// read returns -1 at end of stream, which ends the loop.
			while ((readsize = inputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, readsize);
				downloadCount += readsize;// 时时获取下载到的大小
				// Throttles notify calls to about every 10 percent. The first chunk sets
				// updateCount to 10, so the next update needs more than 20%; at 21% it moves to 20
				// and then more than 30% is needed. Because updateCount rises by only 10 per
				// update, one large jump triggers updates on several following chunks.
				if (updateCount == 0
						|| ((int) (downloadCount * 100 / totalSize) - down_step) > updateCount) {
					updateCount += down_step;
					// 改变通知栏
					remoteViews.setProgressBar(R.id.progress, totalSize,
							(int) downloadCount, false);
					remoteViews.setTextViewText(R.id.textApkName,apkname+"下载");
					// Uses long arithmetic; for example, 512000 of 1024000 bytes gives 51200000 /
					// 1024000 = 50, shown as "50%".
					remoteViews.setTextViewText(R.id.txtNotificationText, (downloadCount*100)/totalSize+"%");
					updateNotificationManager.notify(0, updateNotification);
				}

			}

		} finally {
			// Runs on success and on failure, so the connection and both streams are released
			// either way.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		}
		return downloadCount;
	}

	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that constructs the
	 * service, and handleMessage runs there rather than on the download thread.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				// A file Uri with the package-archive MIME type lets the system installer handle
				// the downloaded APK.
				Uri uri = Uri.fromFile(updateFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				remoteViews.setProgressBar(R.id.progress, 100, 100, false);
				remoteViews.setViewVisibility(R.id.progress, View.GONE);
				remoteViews.setTextViewText(R.id.txtNotificationText, "下载完成点击安装");
				// Replaces the Setting intent, so a tap on the finished notification now opens the
				// installer.
				updatePendingIntent = PendingIntent.getActivity(
						UpdateService.this, 0, intent, 0);
				updateNotification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
				updateNotification.contentIntent = updatePendingIntent;
				updateNotificationManager.notify(0, updateNotification);
				Intent intent2 = new Intent(Intent.ACTION_VIEW);
				// Needed because a Service has no activity task to start into.
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2.setDataAndType(Uri.fromFile(updateFile),
						"application/vnd.android.package-archive");
				UpdateService.this.startActivity(intent2);
				// Stops the service registered under MMApplication.updateServiceAction, limited to
				// this package by setPackage.
				stopService(new Intent(MMApplication.updateServiceAction).setPackage(getPackageName()));
				break;
			case DOWNLOAD_FAIL:
				remoteViews.setTextViewText(R.id.txtNotificationText, "下载失败");
				updateNotificationManager.notify(0, updateNotification);
				stopService(new Intent(MMApplication.updateServiceAction).setPackage(getPackageName()));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Deletes the downloaded APK if it exists; onStart must already have set updateFile.
	 */
	void cheanUpdateFile() {
		if (updateFile.exists()) {
			updateFile.delete();
		}
	}
}

/*
 * Downloads the update package from AllConfig.appUpadateUrl to a file under AllConfig.savePath on
 * a worker thread. Progress goes in 10-point steps to a low-importance notification and, when
 * SplashActivity.loadBar is set, to SplashActivity's bar and labels. Static fields expose the
 * state: us, updateFile, ifNowing (true while a download runs) and downloadCount (the last
 * reported percent). Each start command resets this state and starts a new thread.
 */
package com.cn.privilor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cn.privilor.SplashActivity;
import com.cn.talbevo.util.AllConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，更新进度对话框与通知栏
 */
public class UpdateService extends Service {
	public static UpdateService us;
	public static int downloadCount = 0;
	public static boolean ifNowing = false;
	public static File updateFile;
	private NotificationManager notiManager;
	private Notification.Builder builder;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		us = this;
		// The file name and channel name both come from the string resource whose id is passed as
		// titleId.
		String title = getString(intent.getIntExtra("titleId", 0));
		updateFile = new File(AllConfig.savePath, title + ".apk");
		notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Recreating an existing channel id is permitted, so repeated starts do not fail here.
		notiManager.createNotificationChannel(new NotificationChannel("update", title, NotificationManager.IMPORTANCE_LOW));
		builder = new Notification.Builder(this, "update").setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(title).setContentText("正在下载 0%").setProgress(100, 0, false);
		notiManager.notify(0, builder.build());
		ifNowing = true;
		downloadCount = 0;
		new Thread() {
			public void run() {
				download();
			}
		}.start();
		// START_NOT_STICKY means the system does not restart the service if it is killed.
		return START_NOT_STICKY;
	}

	private void download() {
		HttpURLConnection conn = null;
		try {
			updateFile.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(AllConfig.appUpadateUrl).openConnection();
			conn.setConnectTimeout(5000);
			// This is -1 when the server sends no length, and then percent stays 0 until the final
			// report.
			long total = conn.getContentLengthLong();
			try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(updateFile)) {
				byte[] buffer = new byte[4096];
				int len;
				long loaded = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					loaded += len;
					int percent = total > 0 ? (int) (loaded * 100 / total) : 0;
					// Reports only at steps of 10 points or at 100. For example, with
					// downloadCount at 20, 29% is skipped and 30% is reported and stored.
					if (percent >= downloadCount + 10 || percent == 100) {
						downloadCount = percent;
						progress(percent, "正在下载", null);
					}
				}
			}
			ifNowing = false;
			// Sent after try-with-resources has closed both streams, so the file is complete when
			// the install label appears.
			progress(100, "下载完成,点击安装", "点击安装");
		} catch (Exception e) {
			e.printStackTrace();
			ifNowing = false;
			// On any failure the last reported percent stays visible, with a retry label.
			progress(downloadCount, "下载失败", "重新下载");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Posts to the main looper because the download thread calls this while the notification and
	 * SplashActivity views are updated. A null install leaves the install label unchanged.
	 */
	private void progress(final int percent, final String text, final String install) {
		handler.post(new Runnable() {
			public void run() {
				builder.setContentText(text + " " + percent + "%").setProgress(100, percent, false);
				notiManager.notify(0, builder.build());
				if (SplashActivity.loadBar != null) {
					SplashActivity.loadBar.setProgress(percent);
					SplashActivity.loadTxt.setText(percent + "%");
					if (install != null) {
						SplashActivity.installTxt.setText(install);
					}
				}
			}
		});
	}
}

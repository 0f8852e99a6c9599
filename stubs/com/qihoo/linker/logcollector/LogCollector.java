/* Stand-in for 360 LogCollector (a crash-log library, not to be had here): init keeps each uncaught crash in a file;
 * upload posts the kept logs as JSON (mid, log) to the URL given to init and forgets each one sent. */
package com.qihoo.linker.logcollector;

import android.content.Context;

import com.qihoo.linker.logcollector.utils.LogCollectorUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * init fills the static directory, URL and id that upload's background thread reads, so upload
 * does nothing before init; the crash handler writes its log, then passes the crash to any earlier
 * handler.
 */
public class LogCollector {
	private static File dir;
	private static String uploadUrl;
	private static String mid;

	public static void init(Context context, String url) {
		dir = new File(context.getFilesDir(), "crashlogs");
		dir.mkdirs();
		uploadUrl = url;
		mid = LogCollectorUtility.getMid(context);
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				try {
					PrintStream out = new PrintStream(new FileOutputStream(new File(dir, System.currentTimeMillis() + ".log")), true, "UTF-8");
					e.printStackTrace(out);
					out.close();
				} catch (Exception ignored) {
				}
				if (previous != null) {
					previous.uncaughtException(thread, e);
				}
			}
		});
	}

	public static void upload(boolean wifiOnly) {
		if (dir == null) {
			return;
		}
		new Thread() {
			public void run() {
				File[] logs = dir.listFiles();
				for (File log : logs == null ? new File[0] : logs) {
					try {
						JSONObject body = new JSONObject();
						body.put("mid", mid);
						body.put("log", new String(Files.readAllBytes(log.toPath()), "UTF-8"));
						HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body.toString().getBytes("UTF-8"));
						out.close();
						if (conn.getResponseCode() == 200) {
							log.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}

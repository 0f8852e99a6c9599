/*
 * Sends JSON POST requests to the server. asyncPost runs post on a worker thread, turns any
 * failure into a result map with status -1, and passes the map to a ResultNotifier, on the
 * notifier's Handler thread when it has one. post builds the JSON body through MapToJsonJsonUtil,
 * URL-decodes and parses the reply, and hands it to JsonUtil.reflect. read and asMap are
 * standalone helpers.
 */
package com.cn.talbevo.util;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class NetUtils {

	public final static String ENCODING = "utf8";
	public final static String KEY_ACTION = ".action";

	public static void asyncPost(final String urlStr, final Map req, final ResultNotifier<Map> notifier) {
		// 创建线程池
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// Each call creates its own single-thread executor, so concurrent requests run in
		// parallel.
		executor.submit(new Runnable() {
			@Override
			public void run() {
				// 创建结果集
				final Map rst = new HashMap();
				try {
					// Because post wraps every failure in a RuntimeException, the catch below
					// replaces any network or parse error with status -1 and a network message.
					rst.putAll(post(req, urlStr));
				} catch (Throwable e) {
					rst.put("status", "-1");
					rst.put("msg", "亲，网络不给力啊,请检查网络");
				}
				// Only a status equal to the String 501 triggers this; the handler then receives
				// empty message 1281 before the result itself is delivered.
				if("501".equals(rst.get("status")))
				{//如果是501则通知处理者
					if (notifier.getHandler() != null) {
						notifier.getHandler().sendEmptyMessage(1281);
					}
				}
				
				if (notifier.getHandler() != null) {
					
					
					// Posting runs result on the Handler's looper thread; without a handler,
					// result runs on this worker thread.
					notifier.getHandler().post(new Runnable() {
						@Override
						public void run() {
							notifier.result(urlStr, rst);
						}
					});//给处理者进行任务处理
				} else {
					notifier.result(urlStr, rst);
				}
				
				
			}
		});
	}

	public static Map post(Map req, String urlstr) {
		try {

			System.out.println("url:" + urlstr);
			HttpPost request = new HttpPost(urlstr);
			request.addHeader("Content-Type", "application/json;charset=UTF-8");
			// Limits only connection setup to 5000 ms; no read timeout is set here.
			request.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			JSONObject param = MapToJsonJsonUtil.reflect(req);
			StringEntity se = new StringEntity(param.toString(), ENCODING);
			request.setEntity(se);
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			String retSrc = EntityUtils.toString(httpResponse.getEntity());
			// URLDecoder also turns any plus sign in the body into a space before parsing.
			String ret = URLDecoder.decode(retSrc, "UTF-8");
			JSONObject result = JSONObject.parseObject(ret);
			return JsonUtil.reflect(result);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1; the stream is not closed here.
	 */
	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int c;
		c = in.read(buf);
		while (c != -1) {
			bout.write(buf, 0, c);
			c = in.read(buf);
		}
		return bout.toByteArray();

	}

	public static Map asMap(Object[] keys, Object[] vals) {
		Map ret = new HashMap();
		// Pairs keys and values up to the shorter array: 3 keys and 2 values give 2 entries. A
		// repeated key keeps its last value.
		int n = Math.min(keys.length, vals.length);
		for (int i = 0; i < n; i++) {
			ret.put(keys[i], vals[i]);
		}
		return ret;
	}

	/**
	 * getHandler may be called up to three times per request, so it should return the same Handler
	 * each time.
	 */
	public static interface ResultNotifier<T> {
		void result(String url, T result);

		Handler getHandler();
	}

}

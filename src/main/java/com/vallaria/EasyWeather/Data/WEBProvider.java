/*
 * Fetches a URL with a GET request, asking for gzip and unwrapping the body only when the response
 * says it is gzip, then returns the whole body decoded as UTF-8. Any exception prints its stack
 * trace and returns an empty string, so callers cannot tell a failure from an empty body.
 */
package com.vallaria.EasyWeather.Data;

import com.cn.talbevo.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * 以 gzip 方式请求网络数据
 */
public class WEBProvider {

	public static String getGzipDataForResult(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			// Once this header is set by hand, HttpURLConnection no longer decompresses on its
			// own, so the check below has to wrap the stream itself.
			conn.setRequestProperty("Accept-Encoding", "gzip");
			InputStream in = conn.getInputStream();
			// The server may ignore the request and send plain bytes, so the stream is wrapped
			// only when the Content-Encoding says gzip.
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileUtil.copy(in, out);
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

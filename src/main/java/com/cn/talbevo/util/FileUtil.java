/*
 * Stream helpers for reading text files from the app's assets.
 */
package com.cn.talbevo.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * 读取assets下的文本文件
	 * */
	public static String readAssets(Context context, String fileName) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// copy closes the asset stream, and any IOException yields an empty string instead of
			// an exception.
			copy(context.getAssets().open(fileName), out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 把输入流写到输出流，写完关闭输入流
	 * */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// The caller keeps out open and owns it; only in is closed, even when a read or write
		// throws.
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
	}
}

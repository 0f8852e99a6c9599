/*
 * Static helpers for the external storage root, for clearing and filling the image cache in
 * AllConfig.savePath, and for cropping or compressing bitmaps.
 */
package com.cn.talbevo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class Tools {

	/**
	 * 获取sd卡根目录
	 * */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 删除目录下的缓存图片
	 * */
	public static void deleteImage(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		// listFiles returns null for a missing or unreadable directory.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Keeps .apk files so a downloaded update package survives the cleanup, and leaves
			// subdirectories alone.
			if (file.isFile() && !file.getName().endsWith(".apk")) {
				file.delete();
			}
		}
	}

	/**
	 * 下载图片保存到 savePath 下，文件名取地址最后一段
	 * */
	public static void upLoadImageForUri(final String url) {
		new Thread() {
			public void run() {
				File dir = new File(AllConfig.savePath);
				// The name is everything after the last '/'. With no '/', lastIndexOf gives -1 and
				// the whole string is used.
				File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
				try {
					dir.mkdirs();
					try (FileOutputStream out = new FileOutputStream(file)) {
						FileUtil.copy(new URL(url).openStream(), out);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Deletes the file if the download or write fails.
					file.delete();// 不留下空的或下载一半的图片
				}
			}
		}.start();
	}

	/**
	 * 转换为圆形图片
	 * */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Uses the centred square of side min(width, height). For example, a 200x100 bitmap gives
		// size 100, left 50 and top 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps bitmap pixels only where the circle was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 质量压缩图片到100k以内
	 * */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Lowers the quality by 10 while the JPEG is over 100 KB in whole kilobytes, so anything
		// below 103,424 bytes passes. It stops at quality 10 even if the image is still larger,
		// which means at most ten encodes.
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}
}

/*
 * Scales a bitmap to an exact width and height with filtering, without keeping the aspect ratio.
 */
package com.cn.talbevo.util;

import android.graphics.Bitmap;

public class BitmapUtils {

	/**
	 * 缩放图片到指定宽高
	 * */
	public static Bitmap zoomImage(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}

/*
 * Bitmap helpers that scale an image and write it as a PNG into a directory.
 */
package com.cn.talbevo.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {

	/**
	 * 缩放图片
	 * */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		// Clamping to 1 prevents the exception createScaledBitmap throws for zero or negative
		// sizes.
		return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
	}

	/**
	 * 保存图片到sd卡，保存失败时返回 null
	 * */
	public static File savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		File dir = new File(path);
		// Missing directories are created, and an existing file with the same name is overwritten.
		dir.mkdirs();
		File photoFile = new File(dir, photoName + ".png");
		try {
			FileOutputStream out = new FileOutputStream(photoFile);
			// PNG is lossless, so the quality value 100 has no effect here.
			photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;// 没有保存成功
		}
		return photoFile;
	}
}

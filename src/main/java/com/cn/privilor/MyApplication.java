/*
 * Sets up process-wide services once at start: the default ImageLoader configuration that
 * ImgShowActivity relies on, and the log collector pointed at AllConfig.uploadLogUrL.
 */
package com.cn.privilor;

import android.app.Application;

import com.cn.talbevo.util.AllConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qihoo.linker.logcollector.LogCollector;

/**
 * 应用入口：初始化图片加载与崩溃日志收集
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		LogCollector.init(this, AllConfig.uploadLogUrL);
	}
}

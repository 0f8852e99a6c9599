/*
 * Shows the image at the "imageUrl" extra through the ImageLoader that MyApplication initialises,
 * and closes when the image is tapped.
 */
package com.cn.privilor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看大图，点击关闭
 */
public class ImgShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		// Loading is asynchronous, so the view fills in once the image arrives.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imageUrl"), imageView);
		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}

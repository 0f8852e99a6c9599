/*
 * Fixed emergency-rescue screen that sets its title and closes when the action-bar back image is
 * tapped.
 */
package com.cn.privilor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * 紧急救援
 */
public class SOSActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sos);
		((TextView) findViewById(R.id.txtActionBarTitleAll)).setText("紧急救援");
		findViewById(R.id.imgActionBarLeft).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}

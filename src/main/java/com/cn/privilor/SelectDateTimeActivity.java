/*
 * Lets the user pick the start and end of a track query and returns both as "yyyy-MM-dd HH:mm"
 * strings. The two buttons hold the chosen values: they start at 24 hours ago and now, each opens
 * a DateTimePickerDialog that writes its pick back into the tapped button, and OK returns both
 * button texts as start_time and end_time with RESULT_OK.
 */
package com.cn.privilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.cn.talbevo.util.DateTimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 轨迹查询：选择开始与结束时间
 */
public class SelectDateTimeActivity extends Activity implements OnClickListener {
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private Button btnChoose, btnChooseEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_date);
		((TextView) findViewById(R.id.txtActionBarTitleAll)).setText("轨迹查询");
		btnChoose = (Button) findViewById(R.id.btn_choose);
		btnChooseEnd = (Button) findViewById(R.id.btn_choose_end);
		// Subtracts 86,400,000 ms, one day, from the current time.
		btnChoose.setText(format.format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L)));
		btnChooseEnd.setText(format.format(new Date()));
		btnChoose.setOnClickListener(this);
		btnChooseEnd.setOnClickListener(this);
		findViewById(R.id.OkSearchBtn).setOnClickListener(this);
		findViewById(R.id.imgActionBarLeft).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choose:
		case R.id.btn_choose_end:
			final Button button = (Button) v;
			// The dialog always opens at the current time, not at the time already shown on the
			// button.
			DateTimePickerDialog dialog = new DateTimePickerDialog(this, System.currentTimeMillis());
			dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
				public void OnDateTimeSet(AlertDialog dialog, long date) {
					// The final local variable lets the listener write to whichever button opened
					// the dialog, so one listener serves both cases.
					button.setText(format.format(new Date(date)));
				}
			});
			dialog.show();
			break;
		case R.id.OkSearchBtn:
			setResult(RESULT_OK, new Intent().putExtra("start_time", btnChoose.getText().toString())
					.putExtra("end_time", btnChooseEnd.getText().toString()));
			finish();
			break;
		// Any other registered click, in practice the action-bar back image, finishes with no
		// result set.
		default:
			finish();
			break;
		}
	}
}

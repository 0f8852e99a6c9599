/*
 * Alert dialog with number pickers for a day within 30 days either side of the start time, an hour
 * and a minute. The day picker's index is an offset from the start date, where index 30 means the
 * same day. The positive button turns the three values back into milliseconds through getDate and
 * passes them to the listener, if one was set.
 */
package com.cn.talbevo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.cn.privilor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框
 */
public class DateTimePickerDialog extends AlertDialog {
	/**
	 * Half-width of the day range, which gives 2 * 30 + 1 = 61 entries.
	 */
	private static final int DAYS = 30;
	private Calendar calendar = Calendar.getInstance();
	private NumberPicker npDate, npHour, npMinute;
	private OnDateTimeSetListener listener;

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	public DateTimePickerDialog(Context context, long date) {
		super(context);
		calendar.setTimeInMillis(date);
		View view = LayoutInflater.from(context).inflate(R.layout.datedialog, null);
		npDate = (NumberPicker) view.findViewById(R.id.np_date);
		npHour = (NumberPicker) view.findViewById(R.id.np_hour);
		npMinute = (NumberPicker) view.findViewById(R.id.np_minute);
		String[] days = new String[DAYS * 2 + 1];
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 E", Locale.CHINA);
		for (int i = 0; i < days.length; i++) {
			// Each entry clones the start calendar so the shifts do not add up: i = 0 is 30 days
			// before and i = 60 is 30 days after.
			Calendar day = (Calendar) calendar.clone();
			day.add(Calendar.DAY_OF_MONTH, i - DAYS);
			days[i] = format.format(day.getTime());
		}
		npDate.setMinValue(0);
		npDate.setMaxValue(days.length - 1);
		npDate.setDisplayedValues(days);
		// Index 30 preselects the start date itself.
		npDate.setValue(DAYS);
		npHour.setMinValue(0);
		npHour.setMaxValue(23);
		npHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		npMinute.setMinValue(0);
		npMinute.setMaxValue(59);
		npMinute.setValue(calendar.get(Calendar.MINUTE));
		setTitle("选择时间");
		setView(view);
		setButton(BUTTON_POSITIVE, UIUtils.OKBUTTON, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.OnDateTimeSet(DateTimePickerDialog.this, getDate());
				}
			}
		});
		// The negative button has no listener and just closes the dialog without a callback.
		setButton(BUTTON_NEGATIVE, UIUtils.CANCEL, (OnClickListener) null);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.listener = listener;
	}

	private long getDate() {
		Calendar picked = (Calendar) calendar.clone();
		// Value 31 adds one day to the start date. Hour and minute then replace the clock time and
		// seconds are zeroed, while milliseconds keep their start value.
		picked.add(Calendar.DAY_OF_MONTH, npDate.getValue() - DAYS);
		picked.set(Calendar.HOUR_OF_DAY, npHour.getValue());
		picked.set(Calendar.MINUTE, npMinute.getValue());
		picked.set(Calendar.SECOND, 0);
		return picked.getTimeInMillis();
	}
}

/*
 * Shows the balance dialog layout as a full activity screen, running the parent activity's
 * creation first and then inflating the layout.
 */
package com.cn.privilor;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

	public class DialogActivity extends BaseActivity{
		private LinearLayout closeImageView,exit_layout;
		private TextView textViewTitle,tvOne,EditTextOne,balaceTxt,rateTxt;
		private String urlValue,allName,allValue;
		private LinearLayout layout;
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.balace_dialog);
		}


}

/*
 * Edits the search keyword kept in the static AllConfig.searchString. The field starts with the
 * last saved keyword, and confirming stores the trimmed text and returns RESULT_OK so the caller
 * can read that field. Back leaves the stored keyword unchanged and sets no result.
 */
package com.cn.privilor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.talbevo.util.AllConfig;

/**
 * 货源搜索：输入的关键字交给货源列表
 */
public class SearchActivity extends Activity implements OnClickListener {
	private EditText searchEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		((TextView) findViewById(R.id.txtActionBarTitleAll)).setText("搜索");
		searchEditText = (EditText) findViewById(R.id.searchEditText);
		if (AllConfig.searchString != null) {
			searchEditText.setText(AllConfig.searchString);
		}
		findViewById(R.id.imgActionBarLeft).setOnClickListener(this);
		findViewById(R.id.txtBarRight).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtBarRight:
			// Whitespace-only input is stored as an empty string, not null.
			AllConfig.searchString = searchEditText.getText().toString().trim();
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.imgActionBarLeft:
			finish();
			break;
		}
	}
}

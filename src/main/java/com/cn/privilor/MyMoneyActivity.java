/*
 * Wallet screen whose title-bar text opens the bill list and whose recharge row opens bank
 * transfer. Both targets are shared with other screens and told apart by extras:
 * OilAccountActivity gets AccountType "qianbao", and BankInsertActivity gets theWhichA "2" where
 * InputMoneyOilActivity sends "1".
 */
package com.cn.privilor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * 我的钱包：账单与充值
 */
public class MyMoneyActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_money);
		((TextView) findViewById(R.id.txtActionBarTitleAll)).setText("我的钱包");
		TextView txtBarRight = (TextView) findViewById(R.id.txtBarRight);
		txtBarRight.setText("账单");
		txtBarRight.setOnClickListener(this);
		findViewById(R.id.imgActionBarLeft).setOnClickListener(this);
		findViewById(R.id.select_top_education).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtBarRight:
			Intent account = new Intent(this, OilAccountActivity.class);
			account.putExtra("AccountType", "qianbao");
			startActivity(account);
			break;
		case R.id.select_top_education:
			Intent bank = new Intent(this, BankInsertActivity.class);
			bank.putExtra("theWhichA", "2");
			startActivity(bank);
			break;
		// The left action-bar image acts as Back.
		case R.id.imgActionBarLeft:
			finish();
			break;
		}
	}
}

/*
 * Shows the oil card given by the "card" and "number" extras and leads on to BankInsertActivity
 * for the transfer. The card's "aid" extra goes into the static AllConfig.OilCardID instead of
 * being passed along in the next intent.
 */
package com.cn.privilor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cn.talbevo.util.AllConfig;

/**
 * 油卡充值：显示油卡，转到银行转账
 */
public class InputMoneyOilActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_money);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.txtActionBarTitleAll)).setText(intent.getStringExtra("card") + "油卡充值");
		((TextView) findViewById(R.id.textView1)).setText(intent.getStringExtra("card"));
		((TextView) findViewById(R.id.textView2)).setText(intent.getStringExtra("number"));
		// Overwrites any card id left by an earlier visit, and a missing extra stores null.
		AllConfig.OilCardID = intent.getStringExtra("aid");
		findViewById(R.id.imgActionBarLeft).setOnClickListener(this);
		findViewById(R.id.complete_common_eidt_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete_common_eidt_layout:
			Intent bank = new Intent(this, BankInsertActivity.class);
			// theWhichA "1" marks this entry into BankInsertActivity. MyMoneyActivity opens the
			// same screen with "2".
			bank.putExtra("theWhichA", "1");
			startActivity(bank);
			break;
		case R.id.imgActionBarLeft:
			finish();
			break;
		}
	}
}

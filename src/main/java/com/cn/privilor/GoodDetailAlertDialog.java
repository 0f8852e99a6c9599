/*
 * Shows one goods record as a dialog-styled screen: onCreate reads a serialized GoodsEntity from
 * the launching Intent, then initView fills the send time, content and origin fields. It splits
 * the contact string on spaces into up to three phone views, and a tap on any non-empty one starts
 * a direct call. Tapping okTelLayout closes the screen.
 */
package com.cn.privilor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.teltalio.Entity.GoodsEntity;

// 运单详情的对话框
public class GoodDetailAlertDialog extends Activity {

	/**
	 * Set once in onCreate and read only by initView, so it must be assigned before initView runs.
	 */
	GoodsEntity goodsEntity;
	private TextView detaialTimeTextView;
	private TextView detailContentTxt;
	private TextView detailFromPlaceTxt;
	private LinearLayout okTelLayout;
	private TextView telTextView1;
	private TextView telTextView2;
	private TextView telTextView3;
		
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.alert_balace_dialog);
		// The launcher must put a GoodsEntity under this exact key; initView dereferences it
		// without a null check.
		goodsEntity = (GoodsEntity) getIntent().getSerializableExtra("GoodsEntity");
		initView();
	}

	private void initView() {
		detaialTimeTextView = (TextView) findViewById(R.id.detaialTimeTextView); 
		detaialTimeTextView.setText(goodsEntity.getSendtime());
		detailContentTxt = (TextView) findViewById(R.id.detailContentTxt); 
		detailContentTxt.setText(goodsEntity.getContent());
		detailFromPlaceTxt = (TextView) findViewById(R.id.detailFromPlaceTxt);
		detailFromPlaceTxt.setText(goodsEntity.getLfrom());
		okTelLayout = (LinearLayout) findViewById(R.id.okTelLayout);
		okTelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Views 2 and 3 are looked up here because the contact parsing below sets their visibility
		// and text.
		telTextView2 = (TextView) findViewById(R.id.telTextView2);
		telTextView3 = (TextView) findViewById(R.id.telTextView3);
		
		telTextView1 = (TextView) findViewById(R.id.telTextView1);
		telTextView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 直接拨打该电话号码
			    if (telTextView1.getText().toString() !=null && !"".endsWith(telTextView1.getText().toString())  ) {
			    	// Spaces, including the leading one added when the text is set, are stripped
			    	// before building the tel: URI; ACTION_CALL dials at once and needs the
			    	// CALL_PHONE permission.
			    	Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ telTextView1.getText().toString().replace(" ", "")));
					startActivity(dialIntent);
			    }
			}
		}) ;
		//货物联系人解析
		String[] contacts = goodsEntity.getContact().split(" ");
		// split drops trailing empty strings, so a contact made only of spaces yields zero entries
		// and hides all three views.
		if (contacts.length == 0) {
			telTextView1.setVisibility(View.INVISIBLE);
			telTextView2.setVisibility(View.INVISIBLE);
			telTextView3.setVisibility(View.INVISIBLE);
		} 
		if (contacts.length == 1) {
			telTextView1.setVisibility(View.VISIBLE);
			telTextView2.setVisibility(View.INVISIBLE);
			telTextView3.setVisibility(View.INVISIBLE);
			
			telTextView1.setText(" "+contacts[0]);
			telTextView2.setText("");
			telTextView3.setText("");
		} 
		// Example: contact "A B" gives two entries, so view 1 shows " A", view 2 shows " B", and
		// view 3 is hidden and blanked.
		if (contacts.length == 2) {
			telTextView1.setVisibility(View.VISIBLE);
			telTextView2.setVisibility(View.VISIBLE);
			telTextView3.setVisibility(View.INVISIBLE);
			
			telTextView1.setText(" "+contacts[0]);
			telTextView2.setText(" "+contacts[1]);
			telTextView3.setText("");
		}

		// Entries past the third are not shown.
		if (contacts.length >= 3) {
			telTextView1.setVisibility(View.VISIBLE);
			telTextView2.setVisibility(View.VISIBLE);
			telTextView3.setVisibility(View.VISIBLE);
			
			telTextView1.setText(" "+contacts[0]);
			telTextView2.setText(" "+contacts[1]);
			telTextView3.setText(" "+contacts[2]);
		}
		// The same empty-text guard applies; unlike view 1, the text goes into the tel: URI as
		// shown, leading space included.
		telTextView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 直接拨打该电话号码
			    if (telTextView2.getText().toString() !=null && !"".endsWith(telTextView2.getText().toString()) ) {
			    	Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ telTextView2.getText().toString()));
					startActivity(dialIntent);
			    }
			}
		});
		telTextView3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 直接拨打该电话号码
			    if (telTextView3.getText().toString() !=null && !"".endsWith(telTextView3.getText().toString()) ) {
			    	Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ telTextView3.getText().toString()));
					startActivity(dialIntent);
			    }
			}
		});
	}
}

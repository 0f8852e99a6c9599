/*
 * Shows the phone bill top-up screen: onCreate loads the layout, and initView looks up its views,
 * sets the action bar title and wires the left action-bar image as a back button that finishes the
 * activity.
 */
package com.cn.privilor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 话费充值
 */
public class MobileRechargeActivity extends BaseActivity {
    private ImageView imgContacts;
    private LinearLayout linearChargeFee;
    private TextView txtActionBarTitle;
    private EditText txtMyPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_recharge);
        initView();
    }

    /**
     * Must run after setContentView, since every findViewById here resolves against that layout
     * and would otherwise return null.
     */
    private void initView() {
        txtActionBarTitle=(TextView)findViewById(R.id.txtActionBarTitleAll);
        txtActionBarTitle.setText("话费充值");
        imgContacts=(ImageView)findViewById(R.id.imgContacts);
        linearChargeFee=(LinearLayout)findViewById(R.id.linearChargeFee);
        txtMyPhone=(EditText)findViewById(R.id.txtMyPhone);
        //返回按钮
        ImageView imgActionBarLeft=(ImageView)findViewById(R.id.imgActionBarLeft);
        // The back image is made visible and given the goback drawable in code, so its shown state
        // here does not depend on how the shared action-bar layout declares it.
        imgActionBarLeft.setVisibility(View.VISIBLE);
        imgActionBarLeft.setImageResource(R.drawable.goback);
        imgActionBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileRechargeActivity.this.finish();
            }
        });
    }
    //控件 点击事件
    public class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    }
}

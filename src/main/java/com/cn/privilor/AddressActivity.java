/*
 * Lets the user enter a postal address (recipient, detailed address, postcode, phone and area) and
 * sends it to the server as a new address or as an edit. The caller picks the mode with the
 * "which" extra: 0 adds, and 1 edits and pre-fills the form from the static AllConfig post_*
 * fields, which the address list sets on item click. The area comes back from SelectCityActivity
 * through onActivityResult. On save, the form is validated, copied into AllConfig and posted on a
 * worker thread; a "200" status closes the screen.
 */
package com.cn.privilor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.NetworkCheck;
import com.cn.talbevo.util.UIUtils;
import com.example.city.SelectCityActivity;
import com.example.topnewgrid.MyCarChannelActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressActivity extends BaseActivity implements View.OnClickListener {
	private static final int CHOOSE_PICTURE = 1;
	private static final int SCALE = 5;
	public static final int TAKE_PICTURE = 0;
	private TextView titleTxt, select_palce_txt;
	public TextView topEductionTxt;
	/**
	 * Static reference to the live instance, assigned in onCreate.
	 */
	public static AddressActivity wia;
	private PopupWindow menuWindow; // 弹出窗体
	private LayoutInflater inflater;
	private View layout;
	public RelativeLayout accountSetting;
	private RelativeLayout topEducationlayout;
	private ImageView goImageView;
	private EditText carLicenseEdit;
	public TextView comSortTxt;
	public TextView wagesTxt;
	public TextView luTxt;
	private String title, id;
	private String selectStr;
	/**
	 * Form mode taken from the "which" extra: 0 means add and 1 means edit; an absent extra gives
	 * 0.
	 */
	private int which = 0;
	private Button okButton;
	private EditText carTelphoneTxt;
	private LinearLayout completeLayout;
	Handler handlerSec = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 16:
				// 初始化view
				initView();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wia = AddressActivity.this;
		which = getIntent().getIntExtra("which", 0);
		// The id of the address being edited; it is passed only to the update request, which runs
		// when which is 1.
		id = getIntent().getStringExtra("id");
		setContentView(R.layout.activity_address_oil);
		title = getIntent().getStringExtra("card");

		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 判断那个页面返回的数据
		// requestCode返回所在界面对应
		if (data != null) {
			// Request code 0 matches the SelectCityActivity launch in onClick, and its "city"
			// extra becomes the area text.
			switch (requestCode) {
			case 0:
				String city=data.getStringExtra("city");
				select_palce_txt.setText(city);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 
	 * <br>
	 * 功能描述:修改邮寄地址<br>
	 * 
	 */
	private void getUpdateDatas(final String urlStr, final String token, final String id, final String post_name,
			final String post_phone, final String post_number, final String post_area, final String post_address) {
		// 显示进度对话框
		showProgress(false);
		// 先判断有无网络
		if (NetworkCheck.check(AddressActivity.this) != null) {
			// The request map is built on a worker thread and handed to NetUtils.asyncPost. The
			// notifier's getHandler supplies the inherited handler. This method differs from
			// getTrunksDatas only by the id field it sends.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 业务
					Map<String, Object> req = new HashMap<String, Object>();
					req.put("token", token);
					req.put("post_name", post_name);
					req.put("id", id);
					req.put("post_phone", post_phone);
					req.put("post_number", post_number);
					req.put("post_area", post_area);
					req.put("post_address", post_address);
					NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {
						@Override
						public void result(String action, Map result) {
							Log.d("get 车辆信息 返回的数据：", "resp:" + result);
							if (result != null) {
								String retCode = (String) result.get("status");
								String retMsg = (String) result.get("msg");
								if (retCode != null) {
									// Only status "200" finishes the screen; any other status
									// keeps the form open. In both cases the progress is dismissed
									// and the server's msg is shown.
									if ("200".equals(retCode)) {
										finish();
									} else {

									}
								}
								dismissProgress();
								UIUtils.tip(AddressActivity.this, retMsg);
							} else {
								dismissProgress();
								handler.sendEmptyMessage(801);
							}
						}

						@Override
						public Handler getHandler() {
							return handler;
						}
					});
				}
			}).start();
		} else {
			// With no network the request never starts. The progress shown above is dismissed and
			// 404 goes to the handler.
			dismissProgress();
			handler.sendEmptyMessage(404);
		}
	}

	/**
	 * 
	 * <br>
	 * 功能描述:新增邮寄地址<br>
	 * 
	 */
	private void getTrunksDatas(final String urlStr, final String token, final String post_name,
			final String post_phone, final String post_number, final String post_area, final String post_address) {
		// 显示进度对话框
		showProgress(false);
		// 先判断有无网络
		if (NetworkCheck.check(AddressActivity.this) != null) {
			// Same flow as getUpdateDatas, except that the request carries no id field.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 业务
					Map<String, Object> req = new HashMap<String, Object>();
					req.put("token", token);
					req.put("post_name", post_name);
					req.put("post_phone", post_phone);
					req.put("post_number", post_number);
					req.put("post_area", post_area);
					req.put("post_address", post_address);
					NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {
						@Override
						public void result(String action, Map result) {
							Log.d("get 车辆信息 返回的数据：", "resp:" + result);
							if (result != null) {
								String retCode = (String) result.get("status");
								String retMsg = (String) result.get("msg");
								if (retCode != null) {
									if ("200".equals(retCode)) {
										finish();
									} else {

									}
								}
								dismissProgress();
								UIUtils.tip(AddressActivity.this, retMsg);
							} else {
								dismissProgress();
								handler.sendEmptyMessage(801);
							}
						}

						@Override
						public Handler getHandler() {
							return handler;
						}
					});
				}
			}).start();
		} else {
			dismissProgress();
			handler.sendEmptyMessage(404);
		}
	}

	// 初始化view 控件
	private void initView() {
		// Field mapping used both here and in onClick: carLicenseEdit holds post_name and
		// carTelphoneTxt holds post_address (it is validated as the detailed address). comSortTxt
		// holds post_number and wagesTxt holds post_phone.
		carLicenseEdit = (EditText) findViewById(R.id.carLicenseEdit);
	    carTelphoneTxt=(EditText) findViewById(R.id.carTelphoneTxt);
		
		// 标题栏
		titleTxt = (TextView) findViewById(R.id.txtActionBarTitleAll);
		titleTxt.setText("邮寄地址");
		// 返回键
		goImageView = (ImageView) findViewById(R.id.imgActionBarLeft);
		goImageView.setImageResource(R.drawable.goback);
		goImageView.setOnClickListener(this);

		//邮编控件
		comSortTxt = (TextView) findViewById(R.id.select_company_sort_txt);
		// The phone input type gives the postcode field a numeric keypad, the same as the phone
		// field below.
		comSortTxt.setInputType(InputType.TYPE_CLASS_PHONE);
		topEducationlayout = (RelativeLayout) findViewById(R.id.select_top_education);
		// Tapping this row opens the city picker from onClick.
		topEducationlayout.setOnClickListener(this);
		
		//电话
		wagesTxt = (TextView) findViewById(R.id.carLoadTxt);
		wagesTxt.setInputType(InputType.TYPE_CLASS_PHONE);
		//选择地区
		select_palce_txt=(TextView)findViewById(R.id.select_palce_txt);
		//确认控件
		completeLayout = (LinearLayout) findViewById(R.id.complete_common_eidt_layout);
		completeLayout.setOnClickListener(this);
		// In edit mode each non-null AllConfig value is copied into its field; a field whose value
		// is null keeps its layout text.
		if(which==1){
			if (AllConfig.post_address!=null) {
				carTelphoneTxt.setText(AllConfig.post_address);
			}
			if (AllConfig.post_area!=null) {
				select_palce_txt.setText(AllConfig.post_area);
			}
			if (AllConfig.post_name!=null) {
				carLicenseEdit.setText(AllConfig.post_name);
			}
			if (AllConfig.post_number!=null) {
				comSortTxt.setText(AllConfig.post_number);
			}
			if (AllConfig.post_phone!=null) {
				wagesTxt.setText(AllConfig.post_phone);
			}

		}
	}

	private boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits beginning with 1, with a second digit of 3, 4, 5, 7 or 8. A
		// number beginning 16, or one with 10 digits, fails. The pattern is compiled on each call,
		// and matches() runs twice, once for the log line.
		Pattern p = Pattern.compile("^1[34578][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgActionBarLeft:
			finish();
			break;
		case R.id.luTxt:
			Intent intentNum = new Intent(AddressActivity.this, MyCarChannelActivity.class);
			intentNum.putExtra("index", 4);
			startActivity(intentNum);
			break;
		case R.id.carLoadRealay:
			Intent intent2 = new Intent(AddressActivity.this, MyCarChannelActivity.class);
			intent2.putExtra("index", 3);
			startActivity(intent2);
			break;
		case R.id.select_top_education:
				Intent intentCity = new Intent(this, SelectCityActivity.class);
				// Request code 0 ties the picker result to the case 0 branch of onActivityResult.
				startActivityForResult(intentCity, 0);
			break;
			
		case R.id.complete_common_eidt_layout:
			// The checks run in this order: recipient, detailed address, postcode, phone present,
			// phone format, then area. The first failure shows its tip and breaks out of the
			// switch, so nothing is saved or sent.
			String prompt="不能为空！";
			if (carLicenseEdit.getText().toString()==null||"".equals(carLicenseEdit.getText().toString())) {
				UIUtils.tip(this,"收件人"+prompt);
				break;
			}
			if (carTelphoneTxt.getText().toString()==null||"".equals(carTelphoneTxt.getText().toString())) {
				UIUtils.tip(this,"详细地址"+prompt);
				break;
			}
			//邮编
			if (comSortTxt.getText().toString()==null||"".equals(comSortTxt.getText().toString())) {
				UIUtils.tip(this,"邮编"+prompt);
				break;
			}
			if (wagesTxt.getText().toString()==null||"".equals(wagesTxt.getText().toString())) {
				UIUtils.tip(this,"手机号码"+prompt);
				break;
			}
			// The format check runs only once the phone field is non-empty, and a failure shows a
			// Toast instead of UIUtils.tip.
			if (!isMobileNO(wagesTxt.getText().toString())) {
				Toast.makeText(this,"对不起，电话号码格式出错",Toast.LENGTH_SHORT).show();
				break;
			}
			if (select_palce_txt.getText().toString()==null||"".equals(select_palce_txt.getText().toString())) {
				UIUtils.tip(this,"所属地区"+prompt);
				break;
			}
			// The values are written to AllConfig before the request starts, so they stay there
			// even if the request later fails.
			AllConfig.post_address=carTelphoneTxt.getText().toString();
			AllConfig.post_area=select_palce_txt.getText().toString();
			AllConfig.post_name=carLicenseEdit.getText().toString();
			AllConfig.post_number=comSortTxt.getText().toString();
			AllConfig.post_phone=wagesTxt.getText().toString();
			//增加
			
			if (which==0) {
				getTrunksDatas(AllConfig.address_addUrl, AllConfig.token, AllConfig.post_name,AllConfig.post_phone, AllConfig.post_number, AllConfig.post_area, AllConfig.post_address);
			}else if (which==1) {
				getUpdateDatas(AllConfig.address_updateUrl, AllConfig.token, id,AllConfig.post_name,AllConfig.post_phone, AllConfig.post_number, AllConfig.post_area, AllConfig.post_address);
			}
			break;
		default:
			break;
		}
	}

}

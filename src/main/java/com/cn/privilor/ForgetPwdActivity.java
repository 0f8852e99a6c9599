/*
 * Resets a password by phone number. When the phone field reaches 11 characters, the number is
 * checked against a pattern and the server is asked whether it is registered; the answer is stored
 * in ifOkUser. The check button requests an SMS code only when ifOkUser is true, and it starts a
 * 60-second countdown that keeps the button unclickable. The register button posts the phone, new
 * password and code; on "200", handlerSec copies the phone into LoginActivity's user field and
 * closes this page. Requests run on new threads and report back through handlerSec and the
 * inherited handler.
 */
package com.cn.privilor;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.NetworkCheck;
import com.cn.talbevo.util.UIUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{
	private Button registerBtn,checkButton,loginButton;
	private EditText userName;
	private ImageView imgActionBarLeft;
	private EditText pwdEditTxt;
	private TextView txtActionBarTitle;
	private EditText checkTxt;
	/**
	 * Stays null until a registration check returns "200"; afterwards it holds the server's
	 * data.has value.
	 */
	private Boolean ifOkUser;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		// 60000 ms in 1000 ms ticks; a tick with 45300 ms left shows "45秒".
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		initView();
		initDatas();
	}

	private void initDatas() {
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks and onFinish from touching checkButton after destruction.
		time.cancel();
		super.onDestroy();
	}

	private void initView() {
		userName = (EditText) findViewById(R.id.userName);
		userName.setInputType(InputType.TYPE_CLASS_PHONE);
		userName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// 输入满11位时校验号码并查询是否已注册
				if(arg0.toString().length()==11){
					if (isMobileNO(arg0.toString().trim())) {
						checkPhoneNum(AllConfig.ifRegister, arg0.toString().trim());
						
					}else{
						Toast.makeText(ForgetPwdActivity.this, "对不起，电话号码格式出错", Toast.LENGTH_SHORT).show();
					}
					
				}
				
			}
		});
		txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitleAll);
		txtActionBarTitle.setText("忘记密码");
		imgActionBarLeft = (ImageView) findViewById(R.id.imgActionBarLeft);
		imgActionBarLeft.setImageResource(R.drawable.goback);
		imgActionBarLeft.setOnClickListener(this);

		
		checkTxt = (EditText) findViewById(R.id.userCheckEdit);
		checkTxt.setInputType(InputType.TYPE_CLASS_PHONE);
		pwdEditTxt = (EditText) findViewById(R.id.userPwdTxt);
		checkButton = (Button) findViewById(R.id.checkButton);
		checkButton.setOnClickListener(this);
		registerBtn = (Button) findViewById(R.id.registerBtn);
		registerBtn.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(this);
		
	}	
	
	
	
	
	private void resetPwd(final String urlStr, final String phone,
			final String pwd,final String code) {
		showProgress(false);
		// If the connectivity check fails, 404 is sent and no request thread is started.
		if (NetworkCheck.check(this) == null) {
			dismissProgress();
			handler.sendEmptyMessage(404);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The keys phone, pwd_new and code are sent together; the code is whatever is in
				// checkTxt.
				Map<String, Object> req = new HashMap<String, Object>();
				req.put("phone", phone);
				req.put("pwd_new", pwd);
				req.put("code", code);

				NetUtils
						.asyncPost(urlStr, req,
								new NetUtils.ResultNotifier<Map>() {
									public void result(String action,
											Map result) {
										Log.d("register  返回的数据：", "resp:" + result);
										if (result != null) {
											String retCode = (String) result
													.get("status");
											String retMsg = (String) result
													.get("msg");
											// Only "200" triggers message 17, which fills the
											// login screen and finishes; the server's msg is shown
											// as a tip either way.
											if (retCode != null
													&& "200".equals(retCode)) {
												// 修改成功，回到登录页
												handlerSec
														.sendEmptyMessage(17);
											}
											dismissProgress();
											UIUtils.tip(ForgetPwdActivity.this,
													retMsg);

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
	}
	/**
	 * Read by handlerSec case 16 to fill the code field.
	 */
	private String code;
    /**获取验证码*/
	private void getCheckCode(final String urlStr,final String phone) {
		showProgress(false);
		if (NetworkCheck.check(this) == null) {
			dismissProgress();
			handler.sendEmptyMessage(404);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> req = new HashMap<String, Object>();
				req.put("phone", phone);

				NetUtils.asyncPost(urlStr, req,
						new NetUtils.ResultNotifier<Map>() {
							public void result(String action,
									Map result) {
								Log.d("check返回的数据：", "resp:" + result);
								if (result != null) {
									String retCode = (String) result
											.get("status");
									// Success sends message 0; by then ifOkUser is already true,
									// because the check button requires it.
									if (retCode != null
											&& "200".equals(retCode)) {
										handlerSec.sendEmptyMessage(0);
									}
								
									dismissProgress();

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
	}
    /**查询手机号是否已注册*/
	private void checkPhoneNum(final String urlStr,final String phone) {
		showProgress(false);
		if (NetworkCheck.check(this) == null) {
			dismissProgress();
			handler.sendEmptyMessage(404);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> req = new HashMap<String, Object>();
				req.put("phone", phone);

				NetUtils.asyncPost(urlStr, req,
						new NetUtils.ResultNotifier<Map>() {
							public void result(String action,
									Map result) {
								Log.d("if can user返回的数据：", "resp:" + result);
								if (result != null) {
									String retCode = (String) result
											.get("status");
									if (retCode != null
											&& "200".equals(retCode)) {
										// ifOkUser is assigned before message 0 is sent, so the
										// handler reads the fresh value.
										Map<String, Object> datas = (Map<String, Object>) result
										.get("data");
								        ifOkUser = (Boolean) datas
								 				.get("has");
								        handlerSec.sendEmptyMessage(0);
									}
								
									dismissProgress();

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
	}
	/**
	 * Handles message codes from this activity: form validation (291, 292), registration result
	 * (0), reset success (17) and code fill (16).
	 */
	Handler handlerSec = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(ForgetPwdActivity.this, getText(R.string.nameAndPwd),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(ForgetPwdActivity.this, getText(R.string.loginYan),
						Toast.LENGTH_SHORT).show();
				break;
			case 4:// 网络异常提醒
				Toast.makeText(ForgetPwdActivity.this, getText(R.string.noNetwork),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:// 连接服务有问题
				Toast.makeText(ForgetPwdActivity.this, getText(R.string.conError),
						Toast.LENGTH_SHORT).show();
				break;

			case 17:
				// Requires LoginActivity.la to be non-null, since the phone is written straight
				// into its userName field.
				LoginActivity.la.userName.setText(userName.getText().toString());
				finish();
				break;
			case 291:
				Toast.makeText(ForgetPwdActivity.this, getText(R.string.nameCheck),
						Toast.LENGTH_SHORT).show();
				break;
			case 292:
				Toast.makeText(ForgetPwdActivity.this, getText(R.string.pwdCheck),
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				// Only sent after ifOkUser has been assigned, so unboxing it here finds a value.
				if (!ifOkUser) {
					Toast.makeText(ForgetPwdActivity.this, "手机号未注册！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 16:
				checkTxt.setText(code);
			}
		}
	};
	private TimeCount time;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgActionBarLeft:
			finish();
			break;
		case R.id.checkButton:
			// A code can be requested only after the registration check has confirmed the number
			// exists.
			if (ifOkUser == null || !ifOkUser) {
				Toast.makeText(ForgetPwdActivity.this, "对不起，请先校验手机号码或账号已存在",
						Toast.LENGTH_SHORT).show();

			} else {
				// An empty phone field is ignored without a message.
				if (userName.getText() == null
						|| "".equals(userName.getText().toString().trim())) {

				}else{
					// The countdown starts before the request, so the button stays disabled for 60
					// s whatever the server answers.
					time.start();
					// 获取验证码号码
					getCheckCode(AllConfig.smscode_getUrl, userName
							.getText().toString());
				}
				
			} 
			
			break;
		case R.id.registerBtn:
			// The phone is checked before the password, and only the first missing field is
			// reported; the code field is not checked.
			if ("".equals(userName.getText().toString())) {
				handlerSec.sendEmptyMessage(291);
			} else if ("".equals(pwdEditTxt.getText().toString())) {
				handlerSec.sendEmptyMessage(292);
			} else {
				resetPwd(AllConfig.changepwd_validcodeUrL,
						userName.getText().toString(), pwdEditTxt
								.getText().toString(),checkTxt.getText().toString());
			}
			break;
		case R.id.loginButton:
			Intent intent = new Intent(ForgetPwdActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();

			break;
		default:
			break;
		}
		
	}

	 // 验证手机格式
    private boolean isMobileNO(String mobiles) {
            // For example, "13812345678" matches, while "12812345678" fails on the second digit
            // and "1381234567" fails on length.
            String telRegex = "^1[34578][0-9]{9}$";// 第1位为1，第2位为3、4、5、7、8之一，后接9位数字
            Pattern p = Pattern.compile(telRegex);
            Matcher m = p.matcher(mobiles);
            System.out.println(m.matches() + "---");
            return m.matches();
    }
	
	/**
	 * The countdown runs on the thread that started it, which is what lets onTick and onFinish
	 * change checkButton.
	 */
	class TimeCount extends CountDownTimer {// 自定义带参数的构造函数
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			}
		@Override
		public void onFinish() {// 计时完毕
			// After 60 s the button is clickable again and reads "重新验证".
			checkButton.setText("重新验证");
			checkButton.setClickable(true);
			}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is switched off on every tick, so the button cannot be pressed while
			// seconds remain.
			checkButton.setClickable(false);// 防止重复点击，所以在读秒期间禁用按钮
			checkButton.setText(millisUntilFinished / 1000 + "秒");
			}
		}

}

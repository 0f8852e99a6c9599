/*
 * Drives phone-number registration: typing an 11-digit number that passes isMobileNO triggers
 * checkPhoneNum, whose reply sets ifOkUser from the server's "has" flag. ifOkUser then gates both
 * buttons. The code button starts a 60-second TimeCount and calls getCheckCode. The register
 * button calls doRegister with phone, password and code. Each request runs NetUtils.asyncPost from
 * a new thread and reports through handlerSec or the inherited handler; a status "200"
 * registration fills AllConfig and sends message 17, which registers push, saves the login fields
 * and finishes the screen.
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
import com.cn.talbevo.util.SharedPreferencesUtil;
import com.cn.talbevo.util.UIUtils;
import com.qihoo.linker.logcollector.utils.LogCollectorUtility;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgActionBarLeft;
	private TextView txtActionBarTitle;

	private Button registerBtn;
	private Button loginButton;
	private Button checkButton;

	private EditText userName;
	private EditText checkTxt;
	private EditText pwdEditTxt;

	/**
	 * Tri-state: null until checkPhoneNum gets a "200" reply, then the server's "has" value, so
	 * true means the number is already registered and false means it is free; both buttons refuse
	 * to proceed unless it is false.
	 */
	private Boolean ifOkUser = null;

	/**
	 * Created in onCreate and cancelled in onDestroy, so no further ticks reach checkButton after
	 * the activity is destroyed.
	 */
	private TimeCount time;

	private String code;//获取验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// 60000 ms total with 1000 ms ticks gives the 60-second lockout on the code button, with
		// one label update per second.
		time = new TimeCount(60000, 1000);
		initView();
		initDatas();
	}

	private void initDatas() {

	}

	@Override
	protected void onDestroy() {
		time.cancel();
		super.onDestroy();
	}

	//初始化UI方法
	private void initView() {

		userName = (EditText) findViewById(R.id.userName);
		userName.setInputType(InputType.TYPE_CLASS_PHONE);
		userName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Only a text of exactly 11 characters triggers validation, so the lookup fires
				// once the number is complete rather than on every keystroke; shorter or longer
				// text is ignored.
				if (arg0.toString().length() == 11) {
					if (arg0.toString() != null
							&& !"".equals(arg0.toString())) {
						// The trimmed text must match isMobileNO before the server is asked
						// whether the number is taken; a malformed number only gets a toast and
						// leaves ifOkUser unchanged.
						if (isMobileNO(arg0.toString().trim()))
							checkPhoneNum(AllConfig.ifRegister, arg0.toString()
									.trim());
						else
							Toast.makeText(RegisterActivity.this,
									"对不起，电话号码格式出错", Toast.LENGTH_SHORT)
									.show();
					} else {
						Toast.makeText(RegisterActivity.this,
								"对不起，电话号码不能为空", Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
		txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitleAll);
		txtActionBarTitle.setText("注册");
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

	/**
	 * 注册请求
	 * 
	 * @param urlStr
	 * @param phone
	 * @param pwd
	 * @param code
	 */
	private void doRegister(final String urlStr, final String phone,
			final String pwd, final String code) {
		// The progress indicator shown here is dismissed on every path: in the reply callback, or
		// at once when no network is found.
		showProgress(false);

		// A null from NetworkCheck.check is treated as offline; then message 404 goes to the
		// inherited handler and no request is made.
		if (NetworkCheck.check(this) != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> req = new HashMap<>();
					req.put("phone", phone);
					req.put("pwd", pwd);
					req.put("code", code);
					// getHandler gives asyncPost the inherited handler; a null result is reported
					// to that handler as message 801.
					NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {
						@Override
						public void result(String action, Map result) {
							// the response carries the session token, so only the status is logged
							Log.d("register  返回的数据：", "resp status:"
									+ (result != null ? result.get("status") : null));

							if (result != null) {
								String retCode = (String) result.get("status");
								String retMsg = (String) result.get("msg");
								// Status is compared as the string "200"; any other status still
								// dismisses the progress and shows the server's msg through
								// UIUtils.tip, but stores nothing in AllConfig.
								if (retCode != null
										&& "200".equals(retCode)) {
									// Message 0 runs the already-registered check; ifOkUser was
									// false for onClick to reach doRegister, so no toast is
									// expected from it here.
									handlerSec
											.sendEmptyMessage(0);
									Map<String, Object> datas = (Map<String, Object>) result
											.get("data");

									// String.valueOf turns a missing token or id into the text
									// "null" rather than throwing.
									AllConfig.token = String.valueOf(datas
											.get("token"));
									AllConfig.id = String.valueOf(datas
											.get("id"));
									AllConfig.isLogin = true;
									// img_head is copied only when present, so an earlier
									// AllConfig.img_head survives a reply without one.
									if (datas.get("img_head") != null)
										AllConfig.img_head = String
												.valueOf(datas.get("img_head"));
									AllConfig.userName = phone;
									// Message 17 is sent after AllConfig is filled, so the push
									// registration and the saved preferences see the new token and
									// id.
									handlerSec
											.sendEmptyMessage(17);
								} 
								dismissProgress();
								UIUtils.tip(RegisterActivity.this, retMsg); 
							} else {
								dismissProgress();
								handler
										.sendEmptyMessage(801);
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

	/**
	 * 校验手机号获取验证码
	 * 
	 * @param urlStr
	 * @param phone
	 */
	private void getCheckCode(final String urlStr, final String phone) {
		showProgress(false);
		if (NetworkCheck.check(this) != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> req = new HashMap<>();
					// Only the phone number is sent and the reply's data is not read; the user
					// types the code into checkTxt, which doRegister sends as typed.
					req.put("phone", phone);
					NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {
						@Override
						public void result(String action, Map result) {
							Log.d("check返回的数据：", "resp:" + result);

							if (result != null) {
								String retCode = (String) result.get("status");
								if (retCode != null
										&& "200".equals(retCode)) {
									handlerSec
											.sendEmptyMessage(0);
								}
								dismissProgress();
							} else {
								dismissProgress();
								handler
										.sendEmptyMessage(801);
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

	/**
	 * 校验手机号是否已经存在;为了是是否已经注册和手机号格式错误
	 * 
	 * @param urlStr
	 * @param phone
	 */
	private void checkPhoneNum(final String urlStr, final String phone) {
		showProgress(false);
		if (NetworkCheck.check(this) != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> req = new HashMap<>();
					req.put("phone", phone);
					NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {
						@Override
						public void result(String action, Map result) {
							Log.d("if can user返回的数据：", "resp:" + result);
							if (result != null) {
								String retCode = (String) result.get("status");
								if (retCode != null
										&& "200".equals(retCode)) {
									Map<String, Object> datas = (Map<String, Object>) result
											.get("data");
									// The "has" flag becomes ifOkUser, and message 0 then toasts
									// when the number is already registered; a reply other than
									// "200" leaves ifOkUser as it was.
									ifOkUser = (Boolean) datas.get("has");
									handlerSec
											.sendEmptyMessage(0);
								}
								dismissProgress();
							} else {
								dismissProgress();
								handler
										.sendEmptyMessage(801);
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
	
	/**
	 * 信鸽登录
	 * 
	 * @param urlStr
	 * @param xg_token
	 * @param token
	 * @param mid
	 */
	private void doXgLogin(final String urlStr, final String xg_token,
			final String token, final String mid) {

		// Unlike the other requests this one shows no progress and does nothing when offline; its
		// reply is only logged.
		if (NetworkCheck.check(this) != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> req = new HashMap<>();
					req.put("xg_token", xg_token);
					req.put("token", token);
					req.put("mid", mid);
					NetUtils
							.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {
								@Override
								public void result(String action, Map result) {
									Log.d("login  返回的数据：", "resp:" + result);
									if (result != null) {
										String retCode = (String) result
												.get("status");
										if (retCode != null
												&& "200".equals(retCode)) {

										}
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
	}

	/**
	 * Locks checkButton while counting down and re-enables it with a retry label when the time
	 * runs out.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			checkButton.setText("重新验证");
			checkButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			checkButton.setClickable(false);
			// Integer division floors the remaining time, so 59500 ms left shows as 59 seconds.
			checkButton.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgActionBarLeft:
			finish();
			break;
		case R.id.checkButton:
			// Requires a completed lookup that found the number unregistered; null (not yet
			// checked) and true (already registered) are both refused.
			if (ifOkUser == null || ifOkUser != false) {
				Toast.makeText(this, "对不起，请先校验手机号码或账号已存在",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (userName.getText() == null
					|| "".equals(userName.getText().toString())) {
				Toast.makeText(this, "对不起，电话号码不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The countdown starts before the request, so the button stays locked for 60 seconds
			// even when the request fails or no network is found.
			time.start();
			getCheckCode(AllConfig.smscode_getUrl, userName.getText()
					.toString());
			break;
		case R.id.registerBtn:
			// Checks run in order: empty phone, unchecked or taken number, empty password; the
			// code field is not checked and is sent as typed.
			if ("".equals(userName.getText().toString())) {
				handlerSec
						.sendEmptyMessage(291);
				return;
			}
			if (ifOkUser == null || ifOkUser) {
				Toast.makeText(this, "对不起，请先校验手机号码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if ("".equals(pwdEditTxt.getText().toString())) {
				handlerSec
						.sendEmptyMessage(292);
				return;
			}
			doRegister(AllConfig.registUrl, userName.getText().toString(),
					pwdEditTxt.getText().toString(), checkTxt.getText()
							.toString());
			break;
		case R.id.loginButton:
			// Switching to login closes this screen, so going back from LoginActivity does not
			// return here.
			Intent intent = new Intent(RegisterActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Accepts exactly 11 digits starting with 1 and a second digit of 3, 4, 5, 7 or 8: 13812345678
	 * matches, while 12812345678 and any 10-digit number do not.
	 */
	private boolean isMobileNO(String mobiles) {
		/*
		 * 第一位必定为1，第二位为3、4、5、7、8中的一个，其余9位为0-9的数字
		 */
		String telRegex = "^1[34578][0-9]{9}$";

		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}

	/**
	 * Built with the no-argument Handler constructor while the activity is created, so messages
	 * sent from network callbacks run their toasts and view updates on that thread.
	 */
	Handler handlerSec = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 此账号已经注册了就可以直接提醒直接登录
				// ifOkUser is unboxed here; in this class message 0 is sent only after ifOkUser
				// has been set by checkPhoneNum or checked as false by onClick.
				if (ifOkUser) {
					Toast.makeText(RegisterActivity.this, "手机号已经注册，请直接登陆！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				Toast.makeText(RegisterActivity.this,
						getText(R.string.nameAndPwd), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(RegisterActivity.this,
						getText(R.string.loginYan), Toast.LENGTH_SHORT).show();
				break;
			case 16:
				if(!ifOkUser)
				checkTxt.setText(code);
				break;
			case 4:
				Toast.makeText(RegisterActivity.this,
						getText(R.string.noNetwork), 
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(RegisterActivity.this,
						getText(R.string.conError), 
						Toast.LENGTH_SHORT).show();
				break;
			case 291:// 用户名为空的判断
				Toast.makeText(RegisterActivity.this,
						getText(R.string.nameCheck), 
						Toast.LENGTH_SHORT).show();
				break;
			case 292:// 密码为空的判断
				Toast.makeText(RegisterActivity.this,
						getText(R.string.pwdCheck), 
						Toast.LENGTH_SHORT).show();
				break;
			case 17:
				// Push registration uses AllConfig.id as the account; on success the push token
				// returned in data goes with the session token and the LogCollectorUtility mid to
				// push_regUrl through doXgLogin, and on failure it is only logged.
				XGPushConfig.enableDebug(RegisterActivity.this, false);
				XGPushManager.registerPush(getApplicationContext(),
						AllConfig.id, new XGIOperateCallback() {
							@Override
							public void onSuccess(Object data, int flag) {
								Log.w("TPush",
										"+++ register push sucess. token:"
												+ data);
								System.out
										.println("msg:+++ register push sucess. token:"
												+ data);
								doXgLogin(AllConfig.push_regUrl,
										(String) data, AllConfig.token,
										LogCollectorUtility
												.getMid(RegisterActivity.this));
							}

							@Override
							public void onFail(Object data, int errCode,
									String msg) {
								Log.w("TPush",
										"+++ register push fail. token:"
												+ data
												+ ", errCode:"
												+ errCode
												+ ",msg:"
												+ msg);

								String obj = "+++ register push fail. token:"
										+ data + ", errCode:" + errCode
										+ ",msg:" + msg;
								System.out.println("msg:" + obj);
							}
						});

				// 保存注册登录状态参数缓存
				AllConfig.isLogin = true;
				// The preferences are written right after registerPush is called, not in its
				// callback, so the login state is saved whether push registration succeeds or
				// fails.
				new SharedPreferencesUtil(RegisterActivity.this).setValue(
						"token", AllConfig.token);
				new SharedPreferencesUtil(RegisterActivity.this).setValueBoolean(
						"isLogin", AllConfig.isLogin);

				new SharedPreferencesUtil(RegisterActivity.this).setValue(
						"userName", AllConfig.userName);
				new SharedPreferencesUtil(RegisterActivity.this).setValue("id",
						AllConfig.id);

				new SharedPreferencesUtil(RegisterActivity.this).setValue(
						"img_head", AllConfig.img_head);
				// finish does not wait for the push callback; doXgLogin can still run after the
				// screen closes.
				finish();
				break;
			default:
				break;
			}
		}
	};
}

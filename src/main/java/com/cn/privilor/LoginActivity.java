/*
 * Signs a user in with phone number and password, saves the returned session, then registers the
 * device for push and reports that push token to the server. A tap on the login button checks that
 * both fields are non-empty and posts the credentials on a worker thread. A 200 status copies
 * token, id and avatar into AllConfig and sends message 16 to handlerSec, which saves the session,
 * starts push registration, opens the main screen if needed and closes this one. Other outcomes
 * surface as numbered messages to the inherited handler, or as toasts.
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

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	public EditText userName;
	private EditText checkTxt,pwdEditTxt;
	/**
	 * Assigned the current instance in onCreate, so it always points at the most recently created
	 * login screen.
	 */
	public static LoginActivity la;
	private TextView newUsertextView,forgetTextView,txtActionBarTitle;
	private ImageView imgActionBarLeft;
	private TimeCount time;
	private Button checkButton;
	private String code;
	private Boolean ifOkUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		la=this;
		// Sixty-second countdown that ticks once per second; onTick writes the remaining whole
		// seconds onto checkButton.
		time= new TimeCount(60000, 1000);//构造CountDownTimer对象
		initView();
		
	}
	private void initView() {
		forgetTextView=(TextView) findViewById(R.id.forgetTextView);
		forgetTextView.setOnClickListener(this);
		userName=(EditText)findViewById(R.id.userName);
		userName.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The format check runs only when the text is exactly 11 characters long, so
				// shorter or longer input gets no toast; the length is measured before trimming.
				if(s.toString().length()==11){
					if(!isMobileNO(s.toString().trim())){
						Toast.makeText(LoginActivity.this, "对不起，电话号码格式出错", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		userName.setInputType(InputType.TYPE_CLASS_PHONE);
		txtActionBarTitle=(TextView)findViewById(R.id.txtActionBarTitleAll);
		txtActionBarTitle.setText("");
		imgActionBarLeft=(ImageView)findViewById(R.id.imgActionBarLeft);
		imgActionBarLeft.setImageResource(R.drawable.goback);
		imgActionBarLeft.setOnClickListener(this);
		checkTxt=(EditText)findViewById(R.id.userCheckEdit);
		checkTxt.setInputType(InputType.TYPE_CLASS_PHONE);
		pwdEditTxt=(EditText)findViewById(R.id.userPwdTxt);
		checkButton=(Button)findViewById(R.id.loginBtn);
		checkButton.setOnClickListener(this);
		newUsertextView=(TextView)findViewById(R.id.newUsertextView);
		newUsertextView.setOnClickListener(this);
		
	}

	/**
	 * 功能描述：用户登录
	 */
	private void doLogin(final String urlStr,final String phone,final String pwd) {
		// The progress indicator is shown before the network check, so each branch below has to
		// dismiss it again.
		showProgress(false);
		// A null from the check means no connection; the request is skipped and message 404 goes
		// to the inherited handler.
		if (NetworkCheck.check(LoginActivity.this)!=null) {
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> req = new HashMap<String, Object>();
					req.put("phone", phone);
					req.put("pwd", pwd);
					// Posts the phone and pwd entries to urlStr; the reply arrives in result as a
					// map, which may be null.
					NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {

						@Override
						public void result(String action, Map result) {
							Log.d("login  返回的数据：","resp:" + result);
							if (result != null) {
								String retCode = (String) result.get("status");
								String retMsg = (String) result.get("msg");
								// Only the exact string "200" counts as success; any other status,
								// or a missing one, leaves the session untouched but still shows
								// the server's msg below.
								if(retCode !=null && "200".equals(retCode)){
									@SuppressWarnings("unchecked")
									Map<String,Object> datas = (Map<String,Object>)result.get("data");
									// String.valueOf turns a missing token or id into the text
									// "null" instead of failing; these statics must be filled
									// before message 16, whose handler reads them.
									AllConfig.token=String.valueOf(datas.get("token"));
									AllConfig.id=String.valueOf(datas.get("id"));
									AllConfig.isLogin=true;
									AllConfig.userName=phone;
									// img_head is copied only when the reply contains it,
									// otherwise AllConfig keeps its earlier value.
									if(datas.get("img_head") != null){
										AllConfig.img_head=String.valueOf(datas.get("img_head"));
									}
									handlerSec.sendEmptyMessage(16);
								}
								// Runs for success and failure statuses alike, so the server
								// message is shown even after a successful login.
								dismissProgress();
								UIUtils.tip(LoginActivity.this, retMsg);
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
		}else{
			dismissProgress();
			handler.sendEmptyMessage(404);
		}
		
	}
	/**
	 * 功能描述：上报信鸽推送token
	 */
	private void doXgLogin(final String urlStr,final String xg_token,final String token,final String mid) {
		// Without a connection the push token is not reported, and nothing here retries it.
		if (NetworkCheck.check(LoginActivity.this)!=null) {
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> req = new HashMap<String, Object>();
					req.put("xg_token", xg_token);
					req.put("token", token);
					req.put("mid", mid);
					NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {

						@Override
						public void result(String action, Map result) {
							// The reply is only logged; nothing depends on its content.
							Log.d("login  返回的数据：","resp:" + result);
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgActionBarLeft:
			finish();
			break;
		case R.id.newUsertextView://注册
			Intent intent1 = new Intent(LoginActivity.this,RegisterActivity.class);
			startActivity(intent1);
			break;
		case R.id.forgetTextView:
			Intent intent = new Intent(LoginActivity.this,ForgetPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.loginBtn:
			// Only a completely empty field is rejected; input made of spaces reaches the server
			// untrimmed.
			if("".equals(userName.getText().toString())){
				handlerSec.sendEmptyMessage(291);
			}else if("".equals(pwdEditTxt.getText().toString())){
				handlerSec.sendEmptyMessage(292);
			}else{
				doLogin(AllConfig.loginUrl, userName.getText().toString(), pwdEditTxt.getText().toString());
			}
			
			break;
		}
	}
	// 校验手机号码格式
	private boolean isMobileNO(String mobiles){
		// Accepts 11 digits starting with 1 whose second digit is 3, 4, 5, 7 or 8: 13812345678
		// matches, while 12812345678 and 1381234567 do not.
		Pattern p = Pattern.compile("^1[34578][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches()+"---");
		return m.matches();
	}
	
	
	/**
	 * Built with the Looper of the thread that creates the activity, so messages sent from the
	 * network callback are handled on the main thread.
	 */
	Handler handlerSec = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		
			switch (msg.what) {
			case 1:
				Toast.makeText(LoginActivity.this, getText(R.string.nameAndPwd), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(LoginActivity.this, getText(R.string.loginYan), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(LoginActivity.this, getText(R.string.conError), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(LoginActivity.this, getText(R.string.noNetwork), Toast.LENGTH_SHORT).show();
				break;
			case 16:
				// Saves the five session values under their own keys; img_head may still be a
				// value from before if the reply omitted it.
				new SharedPreferencesUtil(LoginActivity.this).setValue("token", AllConfig.token);
				new SharedPreferencesUtil(LoginActivity.this).setValueBoolean("isLogin", AllConfig.isLogin);
				new SharedPreferencesUtil(LoginActivity.this).setValue("userName", AllConfig.userName);
				new SharedPreferencesUtil(LoginActivity.this).setValue("id", AllConfig.id);
				new SharedPreferencesUtil(LoginActivity.this).setValue("img_head", AllConfig.img_head);
				//注册信鸽推送
				XGPushConfig.enableDebug(LoginActivity.this,false);
				// Registers push under the account id; on success the push token in data is sent
				// together with the login token and the device mid through doXgLogin, while a
				// failure is only logged.
				XGPushManager.registerPush(getApplicationContext(), AllConfig.id,
		                new XGIOperateCallback() {
		                    @Override
		                    public void onSuccess(Object data, int flag) {
		                        Log.w("TPush", "+++ register push sucess. token:" + data);
		                        System.out.println("msg:"+"+++ register push sucess. token:" + data);
		                        doXgLogin(AllConfig.push_regUrl, (String)data, AllConfig.token, LogCollectorUtility.getMid(LoginActivity.this));
		                    }
		                    @Override
		                    public void onFail(Object data, int errCode, String msg) {
		                        Log.w("TPush",
		                                "+++ register push fail. token:" + data
		                                        + ", errCode:" + errCode + ",msg:"
		                                        + msg);
		                        String msgShow = "+++ register push fail. token:" + data
		                                + ", errCode:" + errCode + ",msg:"
		                                + msg;
		                        System.out.println("msg:"+msgShow);
		                    }
		                });
				// A new main screen is started only when none exists, forwarding the caller's
				// index extra (default 1); this activity finishes in either case.
				if(MainActivity.mainActivity==null){
					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					intent.putExtra("index", getIntent().getIntExtra("index", 1));
					startActivity(intent);
				}
				finish();
				break;
			case 291:
				Toast.makeText(LoginActivity.this, getText(R.string.nameCheck), Toast.LENGTH_SHORT).show();
				break;
			case 292:
				Toast.makeText(LoginActivity.this, getText(R.string.pwdCheck), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			// Restores the button once the full sixty seconds have elapsed.
			checkButton.setText("重新验证");
			checkButton.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			checkButton.setClickable(false);
			// Integer division drops the fraction: 59400 ms remaining shows "59秒".
			checkButton.setText(millisUntilFinished / 1000 +"秒");
		}
	}
}

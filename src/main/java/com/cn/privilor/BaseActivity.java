/*
 * Base screen that gives subclasses a dark progress dialog, error and success message slots, an
 * options menu and a shared handler. Workers call setError or setSuccess, then post a code to the
 * handler, which runs on the thread that built the activity and turns the code into UI. Code 404
 * offers the network settings, 512 and 544 show the stored message, 801 reports a failed load, and
 * 1281 clears the session, registers push and opens the login screen. Most of these cases also
 * dismiss the progress dialog.
 */
package com.cn.privilor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.SharedPreferencesUtil;
import com.cn.talbevo.util.UIUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class BaseActivity extends Activity {
	private static final String TAG = BaseActivity.class.getName();
	private static final int SENSOR_SHAKE = 10;
	/** 传感器管理器 */
	private SensorManager sensorManager;
	/** 震动 */
	private Vibrator vibrator;

	/**
	 * Read by handler case 544; it must be set before that code is posted, or the previous message
	 * is shown again.
	 */
	private String error;// 错误消息
	private String success;// 成功消息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取传感器管理服务
		sensorManager = (SensorManager) this
				.getSystemService(Service.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		// Built once here; showProgress rebuilds it with the same message and drawable if it is
		// ever null.
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);

		progressDialog.setMessage("正在加载数据...");
		
		Drawable drawable = getResources().getDrawable(R.drawable.iamge_progress);
		progressDialog.setIndeterminateDrawable(drawable);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Item 0 calls openOptionsDialog, which has an empty body, and item 2 asks before exiting;
		// item 1 has no action, and every selection returns true.
		case 0:
			openOptionsDialog();
			break;
		case 2:
			exitSystem();
			break;
		}
		return true;
	}
	  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// These ids are the ones the switch in onOptionsItemSelected matches on.
		menu.add(Menu.NONE, 0, 0, "关于");
		menu.add(Menu.NONE, 1, 1, "设置");
		menu.add(Menu.NONE, 2, 2, "退出");
		return super.onCreateOptionsMenu(menu);
	}
	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	ProgressDialog progressDialog;

	@SuppressLint("InlinedApi")
	public void showProgress(Boolean ifCancelable) {
		if (progressDialog != null) {
			progressDialog.setCancelable(ifCancelable);
			progressDialog.show();
		} else {
			progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
			progressDialog.setCancelable(ifCancelable);
			progressDialog.setMessage("正在加载数据...");
			Drawable drawable = getResources().getDrawable(
					R.drawable.iamge_progress);
	
			progressDialog.setIndeterminateDrawable(drawable);
			progressDialog.show();
		}
	}

	/**
	 * Both the workers and most handler cases call this, so it can run more than once for a single
	 * request.
	 */
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}

	private void openOptionsDialog() {
	}

	/**
	 * The positive button ends the whole process with System.exit(0) rather than finishing the
	 * activity.
	 */
	public void exitSystem() {
		new AlertDialog.Builder(this)
				.setTitle("系统提示")
				.setMessage("您将退出货运通，是否确定退出？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						System.exit(0);
						dialog.dismiss();
					}
				})

				.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				}).show();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	final String ACTIVATION_STORE_NAME = "activationsetting";
	final String ISACTIVATION = "isActivation";
	final String ACCTNO = "acctno";

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Toast plus a dialog whose positive button opens the Wi-Fi settings screen.
			case 404:
				Toast.makeText(BaseActivity.this, "对不起，网络断开连接请重新连接",
						Toast.LENGTH_SHORT).show();
				AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("设置网络",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent wifiSettingsIntent = new Intent(
										Settings.ACTION_WIFI_SETTINGS);
								startActivity(wifiSettingsIntent);
							}
						});
				builder.setIcon(R.drawable.iconsmall);
				builder.setTitle("设置网络 ");
				// A null label gives no negative button, so the dialog has only "取消" and "设置网络".
				builder.setNegativeButton(null, null);
				AlertDialog startAlertDialog = builder.create();
				startAlertDialog.show();
				dismissProgress();
				break;
			case 512:
				// Shows the success text only if one was stored.
				if (getSuccess() != null) {
					Log.d("tao", getSuccess());
					UIUtils.tip(BaseActivity.this, getSuccess());
				}
				dismissProgress();
				break;
			case 544:
				// Logs first (String.valueOf turns null into "null"), then shows the error text
				// only when it is set.
				try {
					Log.d("tao", String.valueOf(getError()));
					if (getError() != null) {
						UIUtils.tip(BaseActivity.this, getError());
					}
					dismissProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 801:
				Log.d("tao", "获取数据失败");
				UIUtils.tip(BaseActivity.this, "获取数据失败");
				dismissProgress();
				break;
			// Clears the same stored keys and AllConfig fields as the logout in
			// BankInsertActivity, then registers push and opens LoginActivity, but does not finish
			// the current screen.
			case 1281:
				new SharedPreferencesUtil(BaseActivity.this).setValue(
						"token", "");
				new SharedPreferencesUtil(BaseActivity.this)
						.setValueBoolean("isLogin", false);
				new SharedPreferencesUtil(BaseActivity.this).setValue(
						"userName", "");
				new SharedPreferencesUtil(BaseActivity.this).setValue("id",
						"");
				new SharedPreferencesUtil(BaseActivity.this).setValue(
						"img_head", "");
				AllConfig.token = "";
				AllConfig.isLogin = false;
				AllConfig.userName = "";
				AllConfig.id = "";
				AllConfig.img_head = "";
				if (MainActivity.mainActivity != null) {
					MainActivity.mainActivity.finish();
				}
				MainActivity.mainActivity = null;

				// 注册push服务，注册成功后会向XGIOperateCallback回调注册结果
				XGPushManager.registerPush(getApplicationContext(), "*",
						new XGIOperateCallback() {
							@Override
							public void onSuccess(Object data, int flag) {
								Log.w("TPush",
										"+++ register push sucess. token:"
												+ data);
								System.out
										.println("msg:+++ register push sucess. token:"
												+ data);
							}

							@Override
							public void onFail(Object data, int errCode,
									String msg) {
								Log.w("TPush",
										"+++ register push fail. token:" + data
												+ ", errCode:" + errCode
												+ ",msg:" + msg);
								String	objStr = "+++ register push fail. token:"
										+ data + ", errCode:" + errCode
										+ ",msg:" + msg;
								System.out.println("msg:"+objStr);
								
							}
						});

				Intent intent = new Intent(BaseActivity.this,
						LoginActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
}

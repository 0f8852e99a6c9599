/*
 * Runs the startup screen. It restores the saved login into AllConfig, registers for XG push and
 * reports the push token, refreshes the cached slider images, then asks the server for a newer app
 * version before moving on. Control passes through a chain of background posts and handler
 * messages: getAllImage ends by sending 1 to handlerSec, which calls initGlobal and
 * getServerVersion, and that answer sends 16 (newer version, go to checkVersion) or 257 (fade and
 * leave). checkVersion either fades straight to the next screen or shows an update dialog;
 * accepting it starts UpdateService, and Beginning shows a progress dialog whose views sit in
 * public static fields. The next screen is HomeFristActivity when the stored ifFrist value is "1",
 * otherwise FristPageActivity.
 */
package com.cn.privilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.teltalio.Entity.FristImageEntity;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.NetworkCheck;
import com.cn.talbevo.util.Rotate3dAnimation;
import com.cn.talbevo.util.SharedPreferencesUtil;
import com.cn.talbevo.util.Tools;
import com.cn.talbevo.util.UIUtils;
import com.cn.privilor.service.UpdateService;
import com.qihoo.linker.logcollector.LogCollector;
import com.qihoo.linker.logcollector.utils.LogCollectorUtility;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Splash screen driven by network callbacks and handlerSec messages; the handler field it posts
 * 801 and 404 to, and returns from getHandler, is inherited rather than declared here.
 */
public class SplashActivity extends BaseActivity {
	private RelativeLayout lay ;
	protected static final String TAG = "获得服务器版本号：";
	/**
	 * Public and static so code outside this activity can reach the progress dialog's views; all
	 * three are null until Beginning has run.
	 */
	public static TextView installTxt;
	private NotificationManager notiManager;
	public static ProgressBar loadBar;
	public static TextView loadTxt;
	private Dialog noticeDialog;
	private LinearLayout installLayout;
	/**
	 * The server's "required" flag for a newer version; checkVersion adds a cancel button only
	 * when it is "0".
	 */
	private String status;
	AlertDialog startAlertDialog;
	private TextView fristTxt;
	private TextView secondTxt;
	/**
	 * Screen width in pixels, used as both the x and the y center of the 3D rotation.
	 */
	private int width;
	/**
	 * Stored ifFrist value; "1" routes to HomeFristActivity, anything else, including null, to
	 * FristPageActivity.
	 */
	private String name;
	/**
	 * Rebuilt from the slider response when images are re-downloaded; cleared at the start of each
	 * getAllImage call.
	 */
	private List<FristImageEntity> images = new ArrayList<FristImageEntity>();
	private JSONObject object;
	private String resultString;
	/**
	 * Set by getAllImage when any cached slider image is missing or empty, forcing a re-download
	 * even if the server version matches.
	 */
	private Boolean ifload = false;
	/**
	 * Read only by handlerSec message 18, which shows it in a toast.
	 */
	private String error;
	private List<String> imageUrls = new ArrayList<String>();
	/**
	 * File names of the cached slider images, as saved after the last download.
	 */
	private List<String> pics = new ArrayList<String>();//从本地读
	private Rotate3dAnimation rotation;
	private StartNextRotate startNext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded first so getAllImage can check which cached images still exist on disk.
		pics = new SharedPreferencesUtil(SplashActivity.this).loadArray();
		// define full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_splash);
		LogCollector.upload(false);
		//读取保存的登陆状态
		System.out.println("否退出登陆:"+new SharedPreferencesUtil(this).getValueBoolean("isLogin",false));
    	// A saved login counts only if a token was stored too; with no token AllConfig stays
    	// logged out. This must run before push registration, which reads AllConfig.id.
    	if(new SharedPreferencesUtil(SplashActivity.this).getValueBoolean("isLogin",false)){
    		AllConfig.token = new SharedPreferencesUtil(this).getValue("token");
        	if(AllConfig.token==null){
        		AllConfig.isLogin = false;
		    } else {
		    	AllConfig.userName = new SharedPreferencesUtil(this).getValue("userName");
				AllConfig.id = new SharedPreferencesUtil(this).getValue("id");
				AllConfig.isLogin = true;
				AllConfig.img_head = new SharedPreferencesUtil(this).getValue("img_head");
			}			
		}else{
			AllConfig.isLogin = false;
		}
		//获得屏幕的宽
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// getWidth on the default display gives the width in pixels, which startRotation halves
		// for its center point.
		width = wm.getDefaultDisplay().getWidth();
		//定义通知消息管理器
		notiManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
		// Read once here; every path to the next screen uses it to pick the target activity.
		name = new SharedPreferencesUtil(SplashActivity.this).getValue("ifFrist");
		lay = (RelativeLayout) findViewById(R.id.laySplashBackground);
		fristTxt = (TextView) findViewById(R.id.frist_textView);
		secondTxt = (TextView) findViewById(R.id.second_textView);
		//注册信鸽
		XGPushConfig.enableDebug(this,false);
		// With no account id the device registers for push without an account; otherwise the
		// registration is bound to AllConfig.id. Either way a successful registration sends the
		// returned push token to push_regUrl through doLogin.
		if(AllConfig.id==null||"".equals(AllConfig.id)){
			XGPushManager.registerPush(getApplicationContext(),  
		            new XGIOperateCallback() {  
		                @Override  
		                public void onSuccess(Object data, int flag) {  
		                	Log.w("TPush", "+++ register push sucess. token:" + data);  
		                	System.out.println("msg:" + "+++ register push sucess. token:" + data);
		                	 // data is cast to String, so the push token must arrive as a string
		                	 // here.
		                	 doLogin(AllConfig.push_regUrl,(String)data,AllConfig.token,LogCollectorUtility.getMid(SplashActivity.this));
		                }  
		                @Override  
		                public void onFail(Object data, int errCode, String msg) {  
		                	Log.w("TPush",   
		                            "+++ register push fail. token:" + data  
		                                    + ", errCode:" + errCode + ",msg:"  
		                                    + msg);
		                	String info = "+++ register push fail. token:" + data
                            + ", errCode:" + errCode + ",msg:"
                            + msg;
		                	System.out.println("msg:" + info);
		                }  
		    });
		} else {
			XGPushManager.registerPush(getApplicationContext(),AllConfig.id,  
		            new XGIOperateCallback() {  
		                @Override  
		                public void onSuccess(Object data, int flag) {  
		                	Log.w("TPush", "+++ register push sucess. token:" + data);  
		                	System.out.println("msg:" + "+++ register push sucess. token:" + data);
		                	 doLogin(AllConfig.push_regUrl,(String)data,AllConfig.token,LogCollectorUtility.getMid(SplashActivity.this));
		                }  
		                @Override  
		                public void onFail(Object data, int errCode, String msg) {  
		                	Log.w("TPush",   
		                            "+++ register push fail. token:" + data  
		                                    + ", errCode:" + errCode + ",msg:"  
		                                    + msg);
		                	String info = "+++ register push fail. token:" + data
                            + ", errCode:" + errCode + ",msg:"
                            + msg;
		                	System.out.println("msg:" + info);
		                }  
		    });
		}						
		 // Starts the startup chain; everything after this happens in network callbacks and
		 // handlerSec messages.
		 getAllImage(AllConfig.sliderUrL);//调用图片接口
	}
	//信鸽登陆接口
	private void doLogin(final String urlStr,final String xg_token,final String token,final String mid){
		//判断网络
		if (NetworkCheck.check(this) != null) {
			//如果网络连接成功，开启子线程异步post方式请求网络
			new Thread(new Runnable() {
				// Posts xg_token, token and mid to urlStr off the main thread; when NetworkCheck
				// finds no network nothing is sent. The reply is only logged.
				@SuppressWarnings({ "rawtypes", "unchecked" })
				@Override
				public void run() {
					Map<String, Object> req = new HashMap<String, Object>();// 主参数Map
					req.put("xg_token", xg_token);
					req.put("token", token);
					req.put("mid", mid);
					NetUtils.asyncPost(urlStr, req,
							new NetUtils.ResultNotifier<Map>() {

								@Override
								public void result(String action, Map result) {// 返回时的结果处理

									Log.d("login  返回的数据：", "resp:" + result);
									if (result != null) {
										String retCode = (String) result.get("status");
										if (retCode != null) {
											if ("200".equals(retCode)) {
											} else {
												// 返回失败
											}
										} 
									} 
								}

								@Override
								public Handler getHandler() {// 获得处理器
									return handler;
								}
							});
				}
			}).start();
		}
	}
	
	//获得图片和版本信息的接口
	private void getAllImage(final String urlStr) {
		// Creates the cache directory, with any missing parents, if it is absent.
		File dir = new File(AllConfig.savePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Names are appended directly to savePath, so the check matches the saved files only when
		// savePath ends with a separator. A zero-length file is deleted and, like a missing one,
		// sets ifload.
		for (int i = 0; i < pics.size(); i++) {
			if(!new File(AllConfig.savePath+ pics.get(i)).exists()||
					new File(AllConfig.savePath+ pics.get(i)).length()==0){				
				if(new File(AllConfig.savePath+ pics.get(i)).exists()){
					new File(AllConfig.savePath+ pics.get(i)).delete();
				}
				ifload = true;
				System.out.println("需要下载......");
			}
		}		
		try {
			// Cleared so a repeated call does not add to the previous list.
			if(images!=null)
			images.clear();
			// 判断网络
			if (NetworkCheck.check(this) != null) {
				// 如果网络连接成功，开启子线程异步post方式请求网络
				new Thread(new Runnable() {
					// Posts an empty request to the slider endpoint; the reply decides whether
					// images are re-downloaded and whether the version check follows.
					@SuppressWarnings({ "rawtypes", "unchecked" })
					@Override
					public void run() {
						System.out.println("run----------");
						Map<String, Object> req = new HashMap<String, Object>();// 主参数Map
						NetUtils.asyncPost(urlStr, req,
								new NetUtils.ResultNotifier<Map>() {

									@Override
									public void result(String action, Map result) {// 返回时的结果处理

										Log.d("轮滑 返回的数据：", "resp:" + result);
										if (result != null) {
											String retCode = (String) result.get("status");

											String retMsg = (String) result.get("msg");
											if (retCode != null) {
												if ("200".equals(retCode)) {
													// 返回成功
													Map<String, Object> alldata = (Map<String, Object>) result.get("data");
													//  获得作为比较图片是否有新的版本号
													String ver = String.valueOf(alldata.get("ver"));
													System.out.println("ver:"+ver);
													//判断与本地图片版本号是否一致
													System.out.println("本地版本："+new SharedPreferencesUtil(SplashActivity.this).getValue("ver"));
													// Re-downloads when the server's ver differs from
													// the stored one or a cached file was bad. Example:
													// stored ver "3", server ver 4 gives "4", which is
													// not "3", so the cache is wiped and every listed
													// image is fetched again; equal versions with all
													// files present skip this block.
													if ((ver!=null&&!ver.equals(new SharedPreferencesUtil(SplashActivity.this).getValue("ver"))||ifload)) {
														// 如果不相同下载图片的 并且删除，旧的缓存，存放新的图片
														Tools.deleteImage(AllConfig.savePath);
														List<Map<String, Object>> datas = (List<Map<String, Object>>) alldata
																.get("data");
														for (Map<String, Object> image : datas) {
															FristImageEntity imageEntity = new FristImageEntity();
															imageEntity.setData(String.valueOf(image
																	.get("data")));
															imageEntity.setImg_url(String
																	.valueOf(image.get("img_url")));
															imageEntity.setType(String.valueOf(image
																	.get("type")));
															images.add(imageEntity);
															// Keeps only the part after the last '/':
															// "a/b/pic1.jpg" becomes "pic1.jpg"; with no '/'
															// lastIndexOf gives -1, so the whole string is kept.
															imageUrls.add(String
																	.valueOf(image.get("img_url"))
																	.substring(
																			String.valueOf(
																					image.get("img_url"))
																					.lastIndexOf("/") + 1));
															Tools.upLoadImageForUri(String
																	.valueOf(image.get("img_url")));
															System.err.println("正在下载图片.....");
														}														
														// The version and the file names are stored together
														// so the next launch can compare both.
														new SharedPreferencesUtil(SplashActivity.this).setValue("ver",ver);
														new SharedPreferencesUtil(SplashActivity.this).saveArray(imageUrls);														
													}													
												} else if ("-1".equals(retCode)) {
													// Status -1 ends the flow here: the server message
													// is shown and the version check is skipped, going
													// straight to the next screen.
													UIUtils.tip(SplashActivity.this,
															retMsg);
													Intent intent = new Intent();
													if ("1".equals(name)) {
														intent.setClass(SplashActivity.this,
																HomeFristActivity.class);
													} else {
														intent.setClass(SplashActivity.this,
																FristPageActivity.class);
													}
													startActivity(intent);
													finish();
												}
											}
											// Any other outcome, including a missing status, still
											// continues to the version check by sending 1.
											if (!"-1".equals(retCode)) handlerSec.sendEmptyMessage(1);
										} else {
											// No response at all: the version check still runs,
											// and handler also gets 801.
											handlerSec.sendEmptyMessage(1);
											handler.sendEmptyMessage(801);
										}

									}

									@Override
									public Handler getHandler() {// 获得处理器
										return handler;
									}
								});
					}
				}).start();
			} else {
				// Without a network the version check is still started; getServerVersion finds no
				// network either and sends 404 again.
				handlerSec.sendEmptyMessage(1);
				handler.sendEmptyMessage(404);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	 * 初始化获得版本信息
	 */
	public void initGlobal() {
		// Reads the installed versionName into AllConfig.localVersion, which checkVersion later
		// parses as a float.
		try {
			// 获得版本号
			AllConfig.localVersion = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
			TelephonyManager mTm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// The subscriber id is only printed; a SecurityException when the permission is
			// missing is caught so the version check still goes ahead.
			try { System.out.println("getSubscriberId():"+mTm.getSubscriberId()); } catch (SecurityException e) { e.printStackTrace(); }
			// app_type is sent as "1"; the other values describe the app version, OS release,
			// brand, model, device id and login token.
			getServerVersion(AllConfig.updateUrl, "1", AllConfig.localVersion, android.os.Build.VERSION.RELEASE, Build.BRAND, android.os.Build.MODEL,LogCollectorUtility.getMid(this),AllConfig.token);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 
	 * 获得服务器版本号和最近一次更新
	 */
	private void getServerVersion(final String urlStr,final String app_type,final String version_code,final String osver,final String vendor,
			final String  model,final String mid,final String token){
		// 判断网络
		if (NetworkCheck.check(this) != null) {
			// 如果网络连接成功，开启子线程异步post方式请求网络
			new Thread(new Runnable() {
				@SuppressWarnings({ "rawtypes", "unchecked" })
				@Override
				public void run() {
					// Built on the worker thread, then posted; the reply chooses between message
					// 16 and 257 on handlerSec.
					Map<String, Object> req = new HashMap<String, Object>();// 主参数Map
					req.put("app_type", app_type);
					req.put("version_code", version_code);
					req.put("osver", osver);
					req.put("vendor", vendor);
					req.put("model", model);
					req.put("mid", mid);
					req.put("token", token);
					// 打印时不输出登陆token
					Map<String, Object> printable = new HashMap<String, Object>(req);
					printable.remove("token");
					System.out.println("手机信息："+printable.toString());
					NetUtils.asyncPost(urlStr, req,
							new NetUtils.ResultNotifier< Map >() {


								@Override
								public void result(String action, Map result) {// 返回时的结果处理

									Log.d("版本号获得的数据：", "resp:" + result);
									
									if (result != null) {
										String retCode = (String)result.get("status");
										String retMsg = (String)result.get("msg");
										if(retCode!=null){
											if ("200".equals(retCode)) {// 返回成功
												Map<String,Object> alldata = (Map<String, Object>) result.get("data");
												Map< String,Object> datas =  (Map< String,Object>) alldata.get("data");
												// has_new decides the path: true stores the server
												// version, download url and required flag, then
												// sends 16 for checkVersion; false sends 257 to
												// leave the splash.
												Boolean has_new =  (Boolean) alldata.get("has_new");
												if(has_new){
													AllConfig.serverVersion =
															Float.parseFloat(String.valueOf(datas.get("version_code")));	
													AllConfig.appUpadateUrl = String.valueOf(datas.get("app_url"));
													//判断是否是必须更新还是可以选择更新
													status = String.valueOf(datas.get("required"));
													handlerSec.sendEmptyMessage(16);
												} else {
													handlerSec.sendEmptyMessage(257);
												}
											} else{
												UIUtils.tip(SplashActivity.this,retMsg);
											}
										}
										// Any non-200 or missing status also leaves the splash via
										// 257; non-200 codes first show the server message.
										if (!"200".equals(retCode)) handlerSec.sendEmptyMessage(257);
										
									} else {
										// No response: only handler is told, with 801.
										handler.sendEmptyMessage(801);
									}
								}

								@Override
								public Handler getHandler() {// 获得处理器
									return handler;
								}
							});
				}
			}).start();
			
		} else {
			// Without a network no request is made and handler gets 404.
			handler.sendEmptyMessage(404);
		}	
	}
	/**
	 * Both versions are compared as floats: local "1.5" against server 1.6 shows the update
	 * dialog, while an equal or higher local version fades to the next screen and deletes any
	 * leftover apk. A versionName that is not a plain number makes parseFloat throw, which the 16
	 * case catches.
	 */
	public void checkVersion() {
		System.out.println("local ver"+Float.parseFloat(AllConfig.localVersion));
		System.out.println("server ver"+AllConfig.serverVersion);
		if (Float.parseFloat(AllConfig.localVersion) < AllConfig.serverVersion) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("软件升级")
					.setMessage("发现新版本,建议立即更新使用.")
					.setPositiveButton("立即更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 开启更新服务UpdateService
									Intent updateIntent = new Intent(
											SplashActivity.this, UpdateService.class);
									updateIntent.putExtra("titleId",
											R.string.app_name);
									// The download service is started first, then Beginning swaps
									// this prompt for the progress dialog.
									startService(updateIntent);
									dialog.dismiss();
									Beginning();
								}
							});
			System.out.println("是否强制更新---"+status);
			// Only an optional update ("0") gets a cancel button; for any other value the update
			// button is the only way out.
			if("0".equals(status)){
				alert.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								//跳转页面
								AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 1.0f);
								alphaAnimation.setDuration(500);// 图片延时显示时间
								lay.startAnimation(alphaAnimation);
								// 动画监听事件
								alphaAnimation
										.setAnimationListener(new AnimationListener() {
											// 动画的开始
											@Override
											public void onAnimationStart(
													Animation animation) {
												Thread thread = new Thread(
														new Runnable() {
															@Override
															public void run() {
															}
														});
												thread.start();
												try {
													thread.join();
												} catch (InterruptedException e1) {
													e1.printStackTrace();
												}
											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {
											}

											@Override
											public void onAnimationEnd(Animation animation) {
												Intent intent = new Intent();
												if ("1".equals(name)) {
													intent.setClass(
															SplashActivity.this,
															HomeFristActivity.class);
												} else {
													intent.setClass(
															SplashActivity.this,
															FristPageActivity.class);
												}
												startActivity(intent);
												finish();
											}
										});
							}
						});
			}
			noticeDialog = alert.create();
			noticeDialog.show();
			// Made non-cancelable so back presses or outside taps cannot close the prompt without
			// a choice.
			noticeDialog.setCancelable(false);
			noticeDialog.setCanceledOnTouchOutside(false);
		} else {
			//跳转页面
			AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 1.0f);
			alphaAnimation.setDuration(500);// 图片延时显示时间
			lay.startAnimation(alphaAnimation);
			// 动画监听事件
			alphaAnimation
					.setAnimationListener(new AnimationListener() {
						// 动画的开始
						@Override
						public void onAnimationStart(
								Animation animation) {
							Thread thread = new Thread(
									new Runnable() {
										@Override
										public void run() {
										}
									});
							thread.start();
							try {
								thread.join();
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}

						@Override
						public void onAnimationRepeat(
								Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							Intent intent = new Intent();
							if ("1".equals(name)) {
								intent.setClass(
										SplashActivity.this,
										HomeFristActivity.class);
							} else {
								intent.setClass(
										SplashActivity.this,
										FristPageActivity.class);
							}
							startActivity(intent);
							finish();
						}
					});
			//删除无用的apk文件
			cleanUpdateFile();
		}
	}
	/**
	 * Replaces the update prompt with a progress dialog built from layout_loadapk and keeps its
	 * bar and texts in the static fields; the dialog cannot be cancelled, so the install row is
	 * its only control.
	 */
	public void Beginning() {
		noticeDialog.dismiss();
		 LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_loadapk, null);
		 loadBar = (ProgressBar) ll.findViewById(R.id.down_pb);
		 loadTxt = (TextView) ll.findViewById(R.id.tv);
		 installLayout = (LinearLayout) ll.findViewById(R.id.install_layout);
		 installTxt = (TextView) ll.findViewById(R.id.install_textView);
		 installLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's text picks the action: "重新下载" restarts the download; any other text
				// tries to install.
				if("重新下载".equals(installTxt.getText().toString())){
					if(UpdateService.us!=null){
						System.out.println("UpdateService.us--");
						// Resets the service's download counter before restarting it, only when a
						// service instance exists.
						UpdateService.downloadCount = 0;
					}
					Intent updateIntent = new Intent(
							SplashActivity.this, UpdateService.class);
					updateIntent.putExtra("titleId",
							R.string.app_name);
					startService(updateIntent);
					startAlertDialog.dismiss();
					// Beginning is called again to show a fresh progress dialog; it dismisses
					// noticeDialog once more on the way.
					Beginning();
				} else {
					// While the service reports a download in progress the install is refused with
					// a toast.
					if(UpdateService.ifNowing){						
						installLayout.setFocusable(false);
						Toast.makeText(SplashActivity.this, "对不起，正在下载，请稍候...", Toast.LENGTH_SHORT).show();
					}else {
						installLayout.setFocusable(true);
						// Hands the downloaded apk to the system installer through ACTION_VIEW
						// with the apk MIME type.
						Uri uri = Uri.fromFile(UpdateService.updateFile);
						Intent installIntent = new Intent(Intent.ACTION_VIEW);
						installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
						startActivity(installIntent);
						//下载完成后直接安装应用后，尽快取消顶部的通知
						//停止提醒用户完成下载的Service
						Intent updateIntent = new Intent(
								SplashActivity.this, UpdateService.class);
						stopService(updateIntent);
						//取消通知
						notiManager.cancel(0);
						startAlertDialog.dismiss();
						finish();
					}
				}
				
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(ll);
		builder.setTitle("版本更新进度提示");
		builder.setNegativeButton(null, null);
		startAlertDialog = builder.create();
		startAlertDialog.show();
		startAlertDialog.setCancelable(false);
		startAlertDialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * Deletes savePath/<app_name>.apk if present; called whenever the splash moves on without
	 * updating.
	 */
	private void cleanUpdateFile() {//删除已下载的apk文件
		File updateFile = new File(AllConfig.savePath,
				getResources().getString(R.string.app_name) + ".apk");
		if (updateFile.exists()) {
			updateFile.delete();
		}
	}
	/**
	 * Spins the background in 3D from `from` to `to` degrees over 2000 ms at constant speed,
	 * holding the final frame; when it ends StartNextRotate finishes the activity without opening
	 * another screen.
	 */
	private void startRotation(float from, float to) {
		// 创建一个3D旋转的动画，参数包括：开始的角度、结束角度、x轴中心点、y轴中心点等
		rotation = new Rotate3dAnimation(from, to, width / 2f, width / 2.0f,
				0f, true);
		rotation.setDuration(2000); // 动画的持续时间
		rotation.setFillAfter(true); // 动画执行完后是否停留在执行完的状态
		rotation.setInterpolator(new LinearInterpolator()); // 设置插值器，匀速旋转
		// 设置动画监听者
		startNext = new StartNextRotate();
		
		rotation.setAnimationListener(startNext);
		// 开启动画
		lay.startAnimation(rotation);
	}
	
	/**
	 * Listener for startRotation; its end callback closes the activity.
	 */
	private class StartNextRotate implements AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
			Thread thread = new Thread(
					new Runnable() {
						@Override
						public void run() {
						}
					});
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			 finish();
		}
	}
	/**
	 * Created with no Looper argument, so it handles messages on the thread that built the
	 * activity. 1 starts the version check, 16 shows the update decision and 257 fades to the next
	 * screen; 17, 18, 19 and 32 report errors, and 32 also offers Wi-Fi settings. Other codes are
	 * ignored.
	 */
	Handler handlerSec = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17:
				Toast.makeText(SplashActivity.this, "对不起，服务器连接失败，检测网络连接",
						Toast.LENGTH_SHORT).show();
				break;
			case 32:
				Toast.makeText(SplashActivity.this, "对不起，网络断开连接请重新连接",
						Toast.LENGTH_SHORT).show();
				AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
				//取消按钮
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog , int which){
						dialog.dismiss();
						finish();
					}
					});
				builder.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS); 
						startActivity(wifiSettingsIntent);
						// The splash finishes as soon as settings open, so coming back does not
						// resume it.
						finish();
					}
				 });
				
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("设置网络 ");
				builder.setNegativeButton(null, null);
				// A local dialog that shadows the startAlertDialog field, so the progress dialog
				// held there is not replaced.
				AlertDialog startAlertDialog = builder.create();
				startAlertDialog.show();	
				break;
			case 19:
				Toast.makeText(SplashActivity.this, "对不起，出现网络异常或服务器异常！",
						Toast.LENGTH_SHORT).show();
				break;
			case 18:
				Toast.makeText(SplashActivity.this, "对不起"+error,
						Toast.LENGTH_SHORT).show();
				break;
			case 16:
				// The try keeps a failed version parse in checkVersion from escaping the handler.
				try {
					checkVersion();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				// Reached from getAllImage in every case except status -1, so the version check
				// follows the image refresh.
				initGlobal();
				break;
			case 257:
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 1.0f);
				alphaAnimation.setDuration(500);// 图片延时显示时间
				lay.startAnimation(alphaAnimation);
				// 动画监听事件
				alphaAnimation
						.setAnimationListener(new AnimationListener() {
							// 动画的开始
							@Override
							public void onAnimationStart(
									Animation animation) {
								Thread thread = new Thread(
										new Runnable() {
											@Override
											public void run() {
											}
										});
								thread.start();
								try {
									thread.join();
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
							}

							@Override
							public void onAnimationRepeat(
									Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								Intent intent = new Intent();
								if ("1".equals(name)) {
									intent.setClass(
											SplashActivity.this,
											HomeFristActivity.class);
								} else {
									intent.setClass(
											SplashActivity.this,
											FristPageActivity.class);
								}
								startActivity(intent);
								finish();
							}
						});
				//删除无用的apk文件
				cleanUpdateFile();
				break;
			default:
				break;
			}
		}
	};

	
}

/*
 * Runs the "more" settings screen: it binds the clickable rows in initView and routes every tap
 * through onClick, which goes back, signs out, opens feedback, about or sharing, or shows a
 * not-ready tip. Signing out clears the stored login values in SharedPreferences and AllConfig,
 * closes MainActivity, registers push again and returns to LoginActivity. For the avatar,
 * showPicturePicker starts the camera or gallery, onActivityResult shrinks the picture, and
 * doLoadOneFile uploads it on a background thread, storing the returned path in img_head. The
 * background work reports back by posting message codes to the inherited handler or to handlerSec,
 * and imgType and img_head are shared across these steps.
 */
package com.cn.privilor;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.HttpUpLoadFile;
import com.cn.talbevo.util.ImageTools;
import com.cn.talbevo.util.JsonUtil;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.NetworkCheck;
import com.cn.talbevo.util.SharedPreferencesUtil;
import com.cn.talbevo.util.UIUtils;
import com.example.topnewgrid.MyCarChannelActivity;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Points to the most recently created instance, since onCreate sets it each time, so other
	 * code can reach this screen statically.
	 */
	public static MySettingActivity wia;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wia = this;
		setContentView(R.layout.activity_my_settting);
		// The token is read from preferences only when the static value is null; the empty string
		// that sign-out writes is kept as it is.
		if (AllConfig.token == null) {
			AllConfig.token = new SharedPreferencesUtil(this).getValue("token");
		}
		
		initView();
	}
	
	
	public RelativeLayout accountSetting;
	private RelativeLayout selectPerRelativeLayout;
	private RelativeLayout selectTrunkCertificate;
	private TextView carLicenseEdit;
	private EditText carTelphoneTxt;
	private ImageView goImageView;
	private TextView titleTxt;
	private RelativeLayout topEducationlayout;
	private RelativeLayout comSortLayout;
	public  TextView comSortTxt;
	public  TextView wagesTxt;
	
	private LayoutInflater inflater;
	private View layout;
	private PopupWindow menuWindow;
	
	private List<String> comSortList=new ArrayList<String>();
	private List<String> wagesList=new ArrayList<String>();
	private List<String> topEductionList=new ArrayList<String>();
	
	private Button okButton;
	private String selectStr;
	
	private ImageView selectTrunkCerImg;
	private RelativeLayout selectTrunkImg;
	private LinearLayout completeLayout;
	public RelativeLayout select_top_share;
	private RelativeLayout select_top_about;
	/**
	 * An empty value means there is no avatar yet, and onClick uses that to choose between the
	 * picker and the image viewer.
	 */
	private String img_head = "";
	/**
	 * Zero is the only value ever assigned; it marks the result as the avatar in onActivityResult
	 * and doLoadOneFile.
	 */
	private int imgType = 0;
	private String name = "";
	private String phone = "";
	private String company = "";
	
	/**
	 * 获取个人信息
	 * @param urlStr
	 * @param token
	 */
	private void getTrunksDatas(final String urlStr, final String token) {
		// The progress indicator is shown before the network check, so both branches below must
		// dismiss it.
		showProgress(false);
		if (NetworkCheck.check(MySettingActivity.this) != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {

					Map<String, Object> req = new HashMap<String, Object>();
					req.put("token", token);
					NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {

						@Override
						public void result(String action, Map result) {
							Log.d("get 个人信息 返回的数据：", "resp:" + result);
							if (result != null) {
								String retCode = (String) result.get("status");
								// Only status "200" copies profile fields; any other status just
								// dismisses progress without a message.
								if (retCode != null && "200".equals(retCode)) {
									Map<String, Object> datas = (Map<String, Object>) result
											.get("data");
									// Each field is overwritten only when its key is present, so a
									// missing key leaves the earlier value.
									if (datas.get("name") != null) {
										name = String.valueOf(datas.get("name"));
									}
									if (datas.get("phone") != null) {
										phone = String.valueOf(datas.get("phone"));
									}
									if (datas.get("company") != null) {
										company = String.valueOf(datas.get("company"));
									}
									if (datas.get("img_head") != null) {
										img_head = String.valueOf(datas.get("img_head"));
									}
									// Posts code 16 so that initView runs on handlerSec's thread
									// instead of on the network callback.
									handlerSec.sendEmptyMessage(16);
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
		} else {
			dismissProgress();
			handler.sendEmptyMessage(404);
		}
	}
	
	
	/**
	 * Created when the activity is constructed, so it is bound to that thread's Looper; it acts
	 * only on code 16.
	 */
	Handler handlerSec = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 16:
				initView();
				break;
			}
		}
	};


	/**初始化视图*/
	private void initView(){
		// Calling this again, as handlerSec does, looks up the same views and sets the same
		// listeners a second time.
		carLicenseEdit=(TextView)findViewById(R.id.carLicenseEdit);
		carTelphoneTxt =(EditText)findViewById(R.id.carTelphoneTxt);
		titleTxt=(TextView)findViewById(R.id.txtActionBarTitleAll);
		titleTxt.setText("更多");
		
		goImageView=(ImageView)findViewById(R.id.imgActionBarLeft);
		goImageView.setImageResource(R.drawable.goback);
		goImageView.setOnClickListener(this);
		completeLayout = (LinearLayout) findViewById(R.id.complete_common_eidt_layout);
		completeLayout.setOnClickListener(this);
		comSortLayout=(RelativeLayout)findViewById(R.id.select_company_sort);
		comSortLayout.setOnClickListener(this);
		topEducationlayout=(RelativeLayout)findViewById(R.id.select_top_education);
		topEducationlayout.setOnClickListener(this);
		selectTrunkCertificate=(RelativeLayout)findViewById(R.id.selectTrunkCertificate);
		selectTrunkCertificate.setOnClickListener(this);
		select_top_about = (RelativeLayout) findViewById(R.id.select_top_about);
		select_top_about.setOnClickListener(this);
		select_top_share = (RelativeLayout) findViewById(R.id.select_top_share);
		select_top_share.setOnClickListener(this);
		
	}
	
	/**
	 * The request codes equal the dialog item indexes, so the picker's which value can be switched
	 * on directly.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Divides both sides of a picture before it is shown; for example 4000x3000 becomes 800x600.
	 */
	private static final int SCALE = 5;
	private void showShare() {
		// The SDK is initialised on every share, and then OnekeyShare is given a title, links,
		// text, an image and a comment before its GUI opens.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://m.company.example");
		// text是分享文本
		oks.setText("货运通集货源信息，车源信息，发布，查询，专线报价查询、车辆管理、网络电话、网络车库、车辆定位等诸多功能于一体，操作十分便捷");
		oks.setImageUrl("http://www.company.example/Public/images/qrcode1.png");
		oks.setUrl("http://m.company.example");
		// comment是我对这条分享的评论
		
		oks.setComment("示例运输集团");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://m.company.example");
		// 启动分享GUI
		oks.show(this);
		
	}
	
	
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view; only ids that have a listener ever reach this.
		switch (v.getId()) {
		case R.id.imgActionBarLeft:
			finish();
			break;
		case R.id.carLoadRealay:
			//跳转到车辆管理
			Intent intent2 = new Intent(MySettingActivity.this,MyCarChannelActivity.class);
			// Index 3 tells MyCarChannelActivity which page to open.
			intent2.putExtra("index", 3);
			startActivity(intent2);
			break;
		case R.id.select_top_education:
			UIUtils.tip(MySettingActivity.this, "使用指南正在开发...");
			break;
		case R.id.select_company_sort:
			UIUtils.tip(MySettingActivity.this, "去评分正在开发...");
			break;
		case R.id.complete_common_eidt_layout://退出当前账户
			
			// The stored values are cleared first and the static copies after, so neither a
			// restart nor the running process sees the old login.
			new SharedPreferencesUtil(MySettingActivity.this).setValue("token", "");
			new SharedPreferencesUtil(MySettingActivity.this).setValueBoolean("isLogin", false);
			new SharedPreferencesUtil(MySettingActivity.this).setValue("userName", "");
			new SharedPreferencesUtil(MySettingActivity.this).setValue("id", "");
			new SharedPreferencesUtil(MySettingActivity.this).setValue("img_head", "");
			AllConfig.token = "";
			AllConfig.isLogin = false;
			AllConfig.userName = "";
			AllConfig.id = "";
			AllConfig.img_head = "";
			
			// MainActivity may already be gone; the reference is nulled afterwards so nothing
			// keeps the finished activity.
			if (MainActivity.mainActivity != null) {
				MainActivity.mainActivity.finish();
			}
			MainActivity.mainActivity = null;
			// The callbacks only log the outcome, and sign-out goes on whether registration
			// succeeds or fails.
			XGPushManager.registerPush(getApplicationContext(), "*", new XGIOperateCallback() { // 信鸽推送
				@Override
				public void onSuccess(Object data, int flag) {
					Log.w("TPush", "+++ register push sucess. token:"+ data);
					System.out.println("msg:"+"+++ register push sucess. token:"+ data);
				}
				@Override
				public void onFail(Object data, int errCode, String msg) {
					Log.w("TPush","+++ register push fail. token:" + data+ ", errCode:" + errCode + ",msg:"+ msg);
					String obj = "+++ register push fail. token:" + data+ ", errCode:" + errCode + ",msg:"+ msg;
					System.out.println("msg:"+obj);
				}
			});
			
			Intent intent = new Intent(MySettingActivity.this, LoginActivity.class);
			startActivity(intent);
			
			// Finishing after starting LoginActivity leaves the login screen as the only activity
			// of this flow.
			MySettingActivity.this.finish();
			
			break;
		case R.id.selectTrunkCertificate://意见反馈
			Intent intentFeed = new Intent(MySettingActivity.this , FeedBackActivity.class);
			startActivity(intentFeed);
			break;
		case R.id.selectTrunkCerImg:
			imgType = 0;
			
			// With no avatar path yet the user picks a picture; otherwise the current one opens
			// full screen by its URL.
			if (img_head == null || "".equals(img_head)) {
				showPicturePicker(MySettingActivity.this);
			} else {
				Intent intentImg = new Intent(MySettingActivity.this, ImgShowActivity.class);
				intentImg.putExtra("imageUrl", img_head);
				startActivity(intentImg);
			}
			break;
		case R.id.select_top_share:
			showShare();
			break;
		case R.id.select_top_about:
			Intent intentabout = new Intent(MySettingActivity.this , AboutUsActivity.class);
			startActivity(intentabout);
			// Unlike feedback, opening About also closes this screen.
			finish();
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * 更新个人信息
	 * @param urlStr
	 * @param token
	 */
	private void uploadTrunkInfo(final String urlStr, final String token,final String nameValue,final String companyValue,final String phoneValue) {
		// The request carries the token, name and company, and the server's message is shown
		// whatever the status is.
		showProgress(false);
		if (NetworkCheck.check(MySettingActivity.this) != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {

					Map<String, Object> req = new HashMap<String, Object>();
					req.put("token", token);
					req.put("name", nameValue);
					req.put("company", companyValue);
					NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {

						@Override
						public void result(String action, Map result) {
							Log.d("update 个人信息  返回的数据：", "resp:" + result);
							if (result != null) {
								String retCode = (String) result.get("status");
								String retMsg = (String) result.get("msg");
								if (retCode != null) {
									if ("200".equals(retCode)) {	
										
									}
								}
								
								dismissProgress();
								UIUtils.tip(MySettingActivity.this, retMsg);
								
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancel, is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:// 相机
				// The camera wrote to image.jpg in external storage because showPicturePicker
				// passed that file as EXTRA_OUTPUT.
				Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+ "/image.jpg");
				Bitmap newBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth()/SCALE, bitmap.getHeight()/SCALE);
				// The full-size bitmap is freed as soon as the scaled copy exists, which keeps
				// memory use low.
				bitmap.recycle();
				// 将处理过的图片显示在界面上，并保存到本地
				File file = ImageTools.savePhotoToSDCard(newBitmap, Environment.getExternalStorageDirectory().getAbsolutePath()+ "/talbeVo", String.valueOf(System.currentTimeMillis()));
				if (imgType == 0) {
					selectTrunkCerImg.setImageBitmap(newBitmap);
				}
				// The second argument is not put into the request, because doLoadOneFile reads
				// AllConfig.token itself; ptype 1 is sent as a query parameter.
				doLoadOneFile(AllConfig.pload_imgUrL, AllConfig.token, 1, file);
				break;
			case CHOOSE_PICTURE://相册
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				try {
					// 使用ContentProvider通过URI获取原始图片
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,originalUri);
					if (photo != null) {
						// 为防止原始图片过大导致内存溢出，这里先缩小原图显示，然后释放原始Bitmap占用的内存
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth() / SCALE,photo.getHeight() / SCALE);
						// 释放原始图片占用的内存，防止out of memory异常发生
						photo.recycle();
						System.out.println("照片的原始资源地址:"+ originalUri.toString());
						String[] proj = { MediaStore.Images.Media.DATA };
						// Resolves the gallery URI to a file path through the MediaStore DATA
						// column, reading the first row.
						Cursor cursor = managedQuery(originalUri, proj, null,null, null);
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path = cursor.getString(column_index);// 图片在的SD卡中的绝对路径
						File file1 = new File(path);
						if (imgType == 0) {
							selectTrunkCerImg.setImageBitmap(smallBitmap);
						}
						// Unlike the camera case, the full-size file at the resolved path is
						// uploaded, not the scaled bitmap.
						doLoadOneFile(AllConfig.pload_imgUrL, AllConfig.token, 1, file1);
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Uploads the file to postPageUrl with token and ptype in the query string. On status "200" it
	 * stores data.original in img_head and posts 544. On another status it passes msg to setError
	 * and posts 544. An empty reply or bad JSON posts 801, and progress is dismissed in every
	 * case.
	 */
	private void doLoadOneFile(final String postPageUrl,final String masterID,final int ptype,final File file) {
		showProgress(true);
		new Thread(new Runnable() {
			public void run() {
				String result = "";
				try {
					// If the upload throws, result stays empty and the 801 branch below is taken.
					result = HttpUpLoadFile.fileUpload(postPageUrl + "?token="+ AllConfig.token + "&ptype=" + ptype, file);
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("上传图片服务器返回的数据："+result.toString());
				if (result != null && !"".equals(result)) {
					try {
					JSONObject resultJson = JSONObject.parseObject(result);
					Map<String, Object> resultMap = JsonUtil.reflect(resultJson);
					if ("200".equals(resultMap.get("status"))) {
						Map<String, Object> data = (Map<String, Object>)resultMap.get("data");
						if (imgType == 0) {
							img_head = (String)data.get("original");
						} 
						// The new path goes through setError before 544 is posted, the same way a
						// server error message does.
						setError(img_head);
						handler.sendEmptyMessage(544);
					} else {
						setError(resultMap.get("msg").toString());
						handler.sendEmptyMessage(544);
					}
					} catch (Exception e) {// 应答不是预期的JSON
						e.printStackTrace();
						handler.sendEmptyMessage(801);
					}
				}else {
					handler.sendEmptyMessage(801);
				}
				dismissProgress();
			}
		}).start();
	}
	
	public void showPicturePicker(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		// Item 0 ("拍照", camera) and item 1 ("相册", album) match TAKE_PICTURE and CHOOSE_PICTURE,
		// which onActivityResult receives back as request codes.
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case TAKE_PICTURE:
							Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// This file must match the path that onActivityResult decodes for
							// TAKE_PICTURE.
							Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(openCameraIntent, TAKE_PICTURE);
							break;
						case CHOOSE_PICTURE:
							Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
							openAlbumIntent.setType("image/*");
							startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
							break;
						}
					}
				});
		builder.create().show();
	}

}

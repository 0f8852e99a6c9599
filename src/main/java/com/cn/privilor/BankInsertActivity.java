/*
 * Shows the bank-transfer page and carries a profile-and-picture flow built on BaseActivity's
 * progress dialog, message slots and shared handler. onCreate keeps the "theWhichA" extra in
 * theWhich, loads the token into AllConfig when it is still null, then builds the views; the row
 * select_top_education opens BankApplyActivity and passes theWhich on. A tap on the picture view
 * opens the camera/album picker when img_head is empty and a viewer otherwise. onActivityResult
 * scales the picked image by SCALE for display and hands a file to doLoadOneFile, which uploads it
 * on a worker thread, stores the returned URL in img_head and reports through handler codes 544 or
 * 801. getTrunksDatas and uploadTrunkInfo post the token through NetUtils and report the same way,
 * with getTrunksDatas posting 16 to handlerSec on success.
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 银行转账界面
 * 
 * 
 */
public class BankInsertActivity extends BaseActivity implements
		View.OnClickListener {
	/* 请求码 */
	private static final int TAKE_PICTURE = 0;
	/**
	 * The request codes double as item indexes in the picker dialog: index 0 is "拍照"
	 * (TAKE_PICTURE) and index 1 is "相册" (CHOOSE_PICTURE), so the chosen index can be passed
	 * straight to startActivityForResult.
	 */
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Integer divisor for both sides, e.g. a 3000x2000 photo becomes 600x400; a side shorter than
	 * 5 pixels becomes 0.
	 */
	private static final int SCALE = 5;// 照片缩小比例

	private ImageView goImageView;// 返回按钮
	private TextView titleTxt;// 标题
	private RelativeLayout selectPerRelativeLayout;// 个人资料
	public RelativeLayout accountSetting;// 账户设置
	private LinearLayout completeLayout;// 退出账户布局
	private RelativeLayout topEducationlayout;

	private RelativeLayout selectTrunkCertificate;// 反馈意见
	/**
	 * Read from the "theWhichA" extra in onCreate and forwarded unchanged under the same key to
	 * BankApplyActivity.
	 */
	private String theWhich;// 页面状态
	/**
	 * Static handle to the most recently created instance, set in onCreate.
	 */
	public static BankInsertActivity wia = null;
	private String name = "";
	private String phone = "";
	private String company = "";
	/**
	 * Empty means no picture yet, which makes a tap open the picker instead of the viewer; filled
	 * from the profile response or from the upload result.
	 */
	private String img_head = "";
	private RelativeLayout selectTrunkImg;

	private RelativeLayout comSortLayout;// 公司体系
	public TextView comSortTxt;
	public TextView wagesTxt;
	private Button okButton;
	private List<String> comSortList = new ArrayList<String>();
	private List<String> wagesList = new ArrayList<String>();
	private List<String> topEductionList = new ArrayList<String>();

	/* 选择框 */
	private PopupWindow menuWindow;
	private View layout;
	private LayoutInflater inflater;
	private ImageView selectTrunkCerImg;
	/**
	 * Only 0 is ever assigned here; the result handlers show the bitmap and store the uploaded URL
	 * only when it is 0.
	 */
	private int imgType = 0;
	private String selectStr;//正在选择的信息
	private EditText carTelphoneTxt;//手机号码
	private TextView carLicenseEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wia = BankInsertActivity.this;
		setContentView(R.layout.activity_bank_inert_money);
		theWhich = this.getIntent().getStringExtra("theWhichA");
		// The token is only reloaded from preferences when null, so the empty string written at
		// logout is kept as it is.
		if (AllConfig.token == null) {
			AllConfig.token = new SharedPreferencesUtil(this)
					.getValue("token");
		}
		initView();

	}

	/**
	 * Sends the token and copies name, phone, company and img_head from "data", but only for keys
	 * whose value is non-null, so missing keys keep their previous values.
	 */
	private void getTrunksDatas(final String urlStr, final String token) {

		// Shown before the network check and not cancelable, so every branch below must call
		// dismissProgress.
		showProgress(false);
		if (NetworkCheck.check(BankInsertActivity.this) != null) {
			// The thread only starts the asynchronous post; the outcome arrives in the notifier,
			// and getHandler supplies BaseActivity's handler to NetUtils.
			new Thread(new Runnable() {

				@Override
				public void run() {

					final Map<String, Object> req = new HashMap<String, Object>();
					req.put("token", token);
					NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {

						@Override
						public void result(String action, Map result) {
							Log.d("get 个人信息 返回的数据：", "resp:" + result);
							if (result != null) {
								// Status is compared as the string "200"; any other code, or a
								// missing status, only dismisses the dialog with no message.
								String retCode = (String) result.get("status");
								if (null != retCode) {
									if ("200".equals(retCode)) {
										Map<String, Object> datas = (Map) result
												.get("data");
										if (datas.get("name") != null) {
											name = String.valueOf(datas
													.get("name"));
										}
										if (datas.get("phone") != null) {
											phone = String.valueOf(datas
													.get("phone"));
										}
										if (datas.get("company") != null) {
											company = String.valueOf(datas
													.get("company"));
										}
										if (datas.get("img_head") != null) {
											img_head = String.valueOf(datas
													.get("img_head"));
										}
										// Code 16 makes handlerSec re-run initView once the fields
										// are filled.
										handlerSec.sendEmptyMessage(16);
									}
								}
								dismissProgress();
							} else {
								dismissProgress();
								// A null result counts as a failed request: code 801 shows
								// "获取数据失败".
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
			// A null from NetworkCheck means no connection; code 404 shows a toast and a dialog
			// leading to the Wi-Fi settings.
			handler.sendEmptyMessage(404);
		}
	}

	/**
	 * Runs on the thread that created the activity; only code 16 is handled, and it rebinds the
	 * views.
	 */
	Handler handlerSec = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 16:
				initView();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Looks up the views, sets the title and attaches this activity as the click listener for the
	 * back arrow and the select_top_education row; calling it again repeats the same lookups.
	 */
	private void initView() {
		carLicenseEdit=(TextView)findViewById(R.id.carLicenseEdit);
		carTelphoneTxt=(EditText)findViewById(R.id.carTelphoneTxt);
	
		titleTxt = (TextView) findViewById(R.id.txtActionBarTitleAll);
		titleTxt.setText("银行转账");
		goImageView = (ImageView) findViewById(R.id.imgActionBarLeft);
		goImageView.setImageResource(R.drawable.goback);
		goImageView.setOnClickListener(BankInsertActivity.this);
		topEducationlayout = (RelativeLayout) this
				.findViewById(R.id.select_top_education);
		topEducationlayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgActionBarLeft:
			finish();
			break;
		case R.id.carLoadRealay:
			Intent intentCar = new Intent(BankInsertActivity.this,
					MyCarChannelActivity.class);
			intentCar.putExtra("index", 3);
			startActivity(intentCar);
			break;

		case R.id.select_top_education:
			Intent intentBank = new Intent(BankInsertActivity.this,
					BankApplyActivity.class);
			// Passes the page state on so BankApplyActivity receives the same "theWhichA" value
			// this screen got.
			intentBank.putExtra("theWhichA", theWhich);
			startActivity(intentBank);
			break;
		case R.id.select_company_sort:
			UIUtils.tip(BankInsertActivity.this, "去评分正在开发...");
			break;
		case R.id.selectTrunkCertificate:
			Intent intentFeed = new Intent(BankInsertActivity.this,
					FeedBackActivity.class);
			startActivity(intentFeed);
			break;
		// Logout: clears the stored session keys and the AllConfig copies, closes MainActivity,
		// opens LoginActivity and finishes this screen.
		case R.id.complete_common_eidt_layout:
			new SharedPreferencesUtil(BankInsertActivity.this).setValue(
					"token", "");
			new SharedPreferencesUtil(BankInsertActivity.this)
					.setValueBoolean("isLogin", false);
			new SharedPreferencesUtil(BankInsertActivity.this).setValue(
					"userName", "");
			new SharedPreferencesUtil(BankInsertActivity.this).setValue("id",
					"");
			new SharedPreferencesUtil(BankInsertActivity.this).setValue(
					"img_head", "");
			AllConfig.token = "";
			AllConfig.isLogin = false;
			AllConfig.userName = "";
			AllConfig.id = "";
			AllConfig.img_head = "";
			if (MainActivity.mainActivity != null) {
				MainActivity.mainActivity.finish();
			}
			// Cleared after finishing, so later null checks do not reach the finished
			// MainActivity.
			MainActivity.mainActivity = null;
			Intent intent = new Intent(BankInsertActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.selectTrunkCerImg:
			imgType=0;
			// A null or empty img_head opens the source picker; otherwise the current URL is shown
			// in ImgShowActivity.
			if(img_head==null||"".equals(img_head)){
				showPicturePicker(BankInsertActivity.this);
			}else{
				Intent intentImg = new Intent(BankInsertActivity.this,
						ImgShowActivity.class);
				intentImg.putExtra("imageUrl", img_head);
				startActivity(intentImg);
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Posts token, name and company, then shows the server's msg whatever the status is.
	 */
	private void uploadTrunkInfo(final String urlStr, final String token,
			final String name, final String company, final String phone) {

		showProgress(false);
		if (NetworkCheck.check(BankInsertActivity.this) != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					final Map<String, Object> req = new HashMap<String, Object>();
					req.put("token", token);
					req.put("name", name);
					req.put("company", company);
					NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {

						@Override
						public void result(String action, Map result) {
							Log.d("update 个人信息  返回的数据：", "resp:" + result);
							if (result != null) {
								String retCode = (String) result.get("status");
								String retMsg = (String) result.get("msg");
								if (null != retCode) {
									if ("200".equals(retCode)) {
									}
								}
								dismissProgress();
								UIUtils.tip(BankInsertActivity.this, retMsg);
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

	// 选择回调函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick returns a code other than RESULT_OK and is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				// The camera wrote to the fixed image.jpg at the external storage root named in
				// showPicturePicker, so the result is read back from that path rather than from
				// the intent.
				Bitmap bitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/" + "image.jpg");
				Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,
						bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
				// 由于Bitmap内存占用较大，这里需要回收内存，否则会报out of memory异常
				bitmap.recycle();
				// 保存图片到sdcard
				File file = ImageTools.savePhotoToSDCard(newBitmap,
						Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/" + "talbeVo",
						String.valueOf(System.currentTimeMillis()));
				// The scaled copy is saved under "talbeVo" with the current time in milliseconds
				// as its name, and that saved file is what gets uploaded.
				if (imgType == 0) {
					selectTrunkCerImg.setImageBitmap(newBitmap);
				}

				// Uploads with ptype 1 and the token kept in AllConfig.
				doLoadOneFile(AllConfig.pload_imgUrL, AllConfig.token, 1, file);

				break;
			case CHOOSE_PICTURE:
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				try {
					// 使用ContentProvider通过URI获取原始图片
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					if (photo != null) {
						// 为防止原始图片过大导致内存溢出，这里先缩小原图显示，然后释放原始Bitmap占用的内存
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo,
								photo.getWidth() / SCALE,
								photo.getHeight() / SCALE);
						// 释放原始图片占用的内存，防止out of memory异常发生
						photo.recycle();
						System.out.println("照片的原始资源地址:"
								+ originalUri.toString());
						// 上面的代码拿到的是content://形式的路径
						// 所以再取一次绝对路径
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(originalUri, proj, null,
								null, null);
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// Reads the first row; the path is taken from it without checking whether
						// a row was found.
						cursor.moveToFirst();
						String path = cursor.getString(column_index);
						File fileFromUri = new File(path);
						if (imgType == 0) {
							selectTrunkCerImg.setImageBitmap(smallBitmap);
						}
						doLoadOneFile(AllConfig.pload_imgUrL, AllConfig.token,
								1, fileFromUri);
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

	// 上传选择的照片
	private void doLoadOneFile(final String postPageUrl, final String masterID,
			final int ptype, final File file) {
		// Unlike the network calls, this dialog can be cancelled with the back key.
		showProgress(true);
		new Thread(new Runnable() {
			public void run() {
				// Starts empty, so an upload exception leaves "" and ends in code 801 below.
				String result = "";
				try {
					// 传送文件...
					result = HttpUpLoadFile
							.fileUpload(postPageUrl + "?token="
									+ AllConfig.token + "&ptype=" + ptype, file);
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("上传图片服务器返回的数据：" + result.toString());
				// Null or empty responses are reported as failures with code 801.
				if (result != null && !"".equals(result)) {
					try {
					JSONObject resultJson = JSONObject.parseObject(result);
					Map<String, Object> resultMap = JsonUtil
							.reflect(resultJson);
					// On success the new URL goes through the error slot: setError stores
					// img_head, and code 544 shows whatever getError holds.
					if ("200".equals(resultMap.get("status"))) {
						Map<String, Object> data = (Map<String, Object>) resultMap
								.get("data");
						if (imgType == 0) {
							img_head = (String) data.get("original");
						}
						setError(img_head);
						handler.sendEmptyMessage(544);
					} else {
						// On failure the server's msg is shown through the same 544 path.
						setError(resultMap.get("msg").toString());
						handler.sendEmptyMessage(544);
					}
					} catch (Exception e) {// 应答不是预期的JSON
						e.printStackTrace();
						handler.sendEmptyMessage(801);
					}
				} else {
					handler.sendEmptyMessage(801);
				}
				dismissProgress();
			}
		}).start();
	}

	/* 跳转到选图片界面 */
	public void showPicturePicker(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case TAKE_PICTURE:
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The same file is overwritten by every photo, and onActivityResult
							// reads it back from this same path.
							Uri imageUri = Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(), "image.jpg"));
							// 指定照片保存路径（SD卡），image.jpg为一个临时文件，每次拍照后这个图片都会被替换
							openCameraIntent.putExtra(
									MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(openCameraIntent,
									TAKE_PICTURE);
							break;
						case CHOOSE_PICTURE:
							Intent openAlbumIntent = new Intent(
									Intent.ACTION_GET_CONTENT);
							// Limits the album chooser to images.
							openAlbumIntent.setType("image/*");
							startActivityForResult(openAlbumIntent,
									CHOOSE_PICTURE);
							break;
						}
					}
				});
		builder.create().show();
	}
}

/*
 * Shows and edits the signed-in user's vehicle record: plate number, phone, length, load, type and
 * three photos. onCreate fetches the record on a background thread, stores it in the string
 * fields, then has initView run a second time on the main thread to fill the form. Length, load,
 * type and plate prefix are chosen in MyCarChannelActivity. Photos come from the camera or gallery
 * and are shrunk, saved and uploaded, and the returned URL goes into the slot named by imgType.
 * The finish button checks the form and posts every field, including those photo URLs, back to the
 * server.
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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

import com.alibaba.fastjson.JSONObject;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.HttpUpLoadFile;
import com.cn.talbevo.util.ImageTools;
import com.cn.talbevo.util.JsonUtil;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.NetworkCheck;
import com.cn.talbevo.util.Tools;
import com.cn.talbevo.util.UIUtils;
import com.example.topnewgrid.MyCarChannelActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkInfoActivity extends BaseActivity implements View.OnClickListener {
	private Button okButton;
	/**
	 * Set to the newest instance in onCreate; it is public and static, so code outside this class
	 * can reach the live screen through it.
	 */
	public static WorkInfoActivity wia;
	public RelativeLayout accountSetting;//选择车辆类型布局
	public TextView comSortTxt,luTxt;
	private RelativeLayout comSortLayout;//车长布局
	private String selectStr;

	private LayoutInflater inflater;
	private View layout;
	private PopupWindow menuWindow;

	private EditText carTelphoneTxt,carLicenseEdit;

	private LinearLayout completeLayout;
	private RelativeLayout topEducationlayout;//选择车载重布局
	public TextView topEductionTxt;//车载重文本
	private ImageView goImageView;
	private TextView titleTxt;
	public TextView wagesTxt;//车辆类型
	private RelativeLayout selectTrunkCertificate;
	private  RelativeLayout selectPerRelativeLayout;
	private RelativeLayout selectTrunkImg;
	/**
	 * Request codes passed to startActivityForResult in showPicturePicker and matched again in
	 * onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Both photo dimensions are divided by this before display and upload: a 4000x3000 picture
	 * becomes 800x600, one twenty-fifth of the pixels.
	 */
	private static final int SCALE = 5;
	private ImageView selectTrunkCerImg,selectPerCerImg,TrunksImg;

	private List<String> comSortList = new ArrayList<String>();
	private List<String> wagesList = new ArrayList<String>();
	private List<String> topEductionList = new ArrayList<String>();

	private  String v_number,driver_phone,v_long,v_load,v_type;
	/**
	 * An empty string means no photo has been uploaded for that slot, so tapping its image opens
	 * the picker instead of the viewer.
	 */
	private String trunkCerUrl = "";
	private String trunkPerCerUrl = "";
	private String trunkImgUrl = "";

	/**
	 * Written before the picker opens and read again in onActivityResult and when the upload reply
	 * arrives, so it must still name the same slot at both points.
	 */
	private int imgType = 0;//0,行驶证，1，驾驶证，2，照片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wia = this;
		setContentView(R.layout.activity_work_info);
		// initView runs here before the fetch returns, so the form shows empty fields at first;
		// the fetch later triggers initView again with the loaded values.
		getTrunksDatas(AllConfig.vehicle_first_getUrL, AllConfig.token);
		initView();
	}
	//获取车辆信息
	private void getTrunksDatas(final String urlStr, final  String token) {
		// Runs the request on a new thread. If the network check returns null, it skips the
		// request and sends message 404 to the handler instead.
		showProgress(false);
		if (NetworkCheck.check(WorkInfoActivity.this) != null) {
			new Thread(new Runnable() {

				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				public void run() {
					Map<String, Object> req = new HashMap<String, Object>();
					req.put("token", token);
					NetUtils.asyncPost(urlStr, req,
							new NetUtils.ResultNotifier<Map>() {
						public void result(String action, Map result) {
							Log.d("get 车辆信息 返回的数据：",
									"resp:" + result);
							if (result != null) {
								String retCode = (String) result.get("status");
								String retMsg = (String) result.get("msg");

								if (retCode != null) {
									if ("200".equals(retCode)) {
										// 成功

										Map<String, Object> datas = (Map<String, Object>) result.get("data");

										// Objects.toString with a default turns a missing or null
										// key into "" and a number into its text, so initView's
										// empty checks work for every field.
										v_number = Objects.toString(datas.get("v_number"), "");
										driver_phone = Objects.toString(datas.get("driver_phone"), "");
										v_long = Objects.toString(datas.get("v_long"), "");
										v_load = Objects.toString(datas.get("v_load"), "");
										v_type = Objects.toString(datas.get("v_type"), "");
										trunkCerUrl = Objects.toString(datas.get("img_license_run"), "");
										trunkPerCerUrl = Objects.toString(datas.get("img_license_drive"), "");
										trunkImgUrl = Objects.toString(datas.get("img_vehicle"), "");
										// The fields were set off the main thread; this message
										// makes handlerSec rebuild the form on the main thread.
										handlerSec.sendEmptyMessage(0x10);
									} else{

										UIUtils.tip(WorkInfoActivity.this,
												retMsg);
									}

								}
								// Reached for both success and a non-200 status; the null-result
								// branch below dismisses the progress dialog itself.
								dismissProgress();
							} else {
								dismissProgress();
								// A null result means no usable reply, which is reported through
								// the base handler as message 801.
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
	//在主线程中刷新界面
	Handler handlerSec = new Handler(){
		// The no-argument Handler binds to the thread that creates the activity, which is the main
		// thread, so initView runs where views may be touched.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x10:
				initView();
				break;

			default:
				break;
			}
		};

	};


	/**
	 * Looks up every view, sets listeners and copies each non-empty field into its view; it is
	 * safe to call twice because it only replaces listeners and text.
	 */
	private void initView() {
			//车牌号码
		luTxt = (TextView) findViewById(R.id.luTxt);
		luTxt.setOnClickListener(this);
		//驾驶证
		selectPerCerImg = (ImageView) findViewById(R.id.selectPerCertificateImg);
		selectPerCerImg.setOnClickListener(this);
		// Each photo loads asynchronously, and its bitmap is set on the view only when loading
		// completes; an empty URL leaves the layout's default image.
		if(trunkPerCerUrl!=null&&!"".equals(trunkPerCerUrl)){
			ImageLoader.getInstance().loadImage(trunkPerCerUrl,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							selectPerCerImg.setImageBitmap(loadedImage);
						}
					});
		}

		TrunksImg = (ImageView) findViewById(R.id.selectTrunks);
		TrunksImg.setOnClickListener(this);
		if(trunkImgUrl!=null&&!"".equals(trunkImgUrl)){
			ImageLoader.getInstance().loadImage(trunkImgUrl,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							TrunksImg.setImageBitmap(loadedImage);
						}
					});
		}

		//行驶证
		selectTrunkCerImg = (ImageView) findViewById(R.id.selectTrunkCerImg);
		selectTrunkCerImg.setOnClickListener(this);
		selectPerCerImg.setOnClickListener(this);
		if(trunkCerUrl!=null&&!"".equals(trunkCerUrl)){
			ImageLoader.getInstance().loadImage(trunkCerUrl,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							selectTrunkCerImg.setImageBitmap(loadedImage);
						}
					});
		}

		carLicenseEdit = (EditText) findViewById(R.id.carLicenseEdit);//车牌
		// The stored plate is split in two: its first character goes to luTxt with the "▼：" marker
		// and the rest goes to the edit box, so "X123" shows as "X▼：" and "123". The finish
		// handler joins them again.
		if(v_number!=null&&!"".equals(v_number)){
			carLicenseEdit.setText(v_number.substring(1));
			luTxt.setText(v_number.substring(0, 1)+"▼：");//车牌号码
		}

		carTelphoneTxt = (EditText) findViewById(R.id.carTelphoneTxt);//手机号码框
		carTelphoneTxt.addTextChangedListener(new TextWatcher() {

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
				// The format check runs only when the text is exactly 11 characters long and only
				// shows a toast. Submitting checks just that the field is not empty.
				if (arg0.toString().length() == 11) {
					// 验证手机号码
					if (!isMobileNO(arg0.toString().trim())) {
						Toast.makeText(WorkInfoActivity.this, "对不起，电话号码格式出错", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		carTelphoneTxt.setInputType(InputType.TYPE_CLASS_PHONE);
		if(driver_phone!=null&&!"".equals(driver_phone)){
			carTelphoneTxt.setText(driver_phone);
		}
		titleTxt = (TextView) findViewById(R.id.txtActionBarTitleAll);     //抬头
		titleTxt.setText("我的车辆");
		goImageView = (ImageView) findViewById(R.id.imgActionBarLeft);   //返回键
		goImageView.setImageResource(R.drawable.goback);
		goImageView.setOnClickListener(this);
		completeLayout = (LinearLayout) findViewById(R.id.complete_common_eidt_layout);//完成按钮
		completeLayout.setOnClickListener(this);
		comSortLayout = (RelativeLayout) findViewById(R.id.select_company_sort);//车长布局
		comSortLayout.setOnClickListener(this);
		comSortTxt = (TextView) findViewById(R.id.select_company_sort_txt);//车长的文本
		if(v_long!=null&&!"".equals(v_long)){
			comSortTxt.setText(v_long);
		}

		topEducationlayout = (RelativeLayout) findViewById(R.id.select_top_education);//选择车载重布局
		topEducationlayout.setOnClickListener(this);
		topEductionTxt = (TextView) findViewById(R.id.select_top_education_txt);//车载重文本
		if(v_load!=null&&!"".equals(v_load)){
			topEductionTxt.setText(v_load);
		}


		selectTrunkImg = (RelativeLayout) findViewById(R.id.selectTrunkImg);
		selectTrunkImg.setOnClickListener(this);
		//车辆类型
		wagesTxt = (TextView) findViewById(R.id.carLoadTxt);
		if(v_type!=null&&!"".equals(v_type)){
			wagesTxt.setText(v_type);
		}
		accountSetting = (RelativeLayout) findViewById(R.id.carLoadRealay);//车辆类型布局
		accountSetting.setOnClickListener(this);
        //行驶证
		selectTrunkCertificate = (RelativeLayout) findViewById(R.id.selectTrunkCertificate);
		selectTrunkCertificate.setOnClickListener(this);
        //驾驶证
		selectPerRelativeLayout = (RelativeLayout) findViewById(R.id.selectPerCertificate);
		selectPerRelativeLayout.setOnClickListener(this);

	}
    //利用正则表达式验证手机号码
	private boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits, where the first is 1 and the second is 3, 4, 5, 7 or 8:
		// "13812345678" passes and "12812345678" fails.
		Pattern p = Pattern.compile("^1[34578][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}

	//按钮监听
	@Override
	public void onClick(View v) {
		// Length, load, type and plate prefix all open MyCarChannelActivity, each with its own
		// index extra (1 to 4). The photo rows always open the picker, while the photo images open
		// the viewer once a URL exists.
		switch (v.getId()) {
		case R.id.imgActionBarLeft:
			finish();
			break;
			//选择车牌号码
		case R.id.luTxt:
			Intent intentNum = new Intent(WorkInfoActivity.this,MyCarChannelActivity.class);
			intentNum.putExtra("index", 4);
			startActivity(intentNum);
			break;
			//选择车辆类型
		case R.id.carLoadRealay:
			Intent intent2 = new Intent(WorkInfoActivity.this, MyCarChannelActivity.class );
			intent2.putExtra("index", 3);
			startActivity(intent2);
			break;
			//车载重
		case R.id.select_top_education:
			Intent intent1 = new Intent(WorkInfoActivity.this, MyCarChannelActivity.class );
			intent1.putExtra("index", 2);
			startActivity(intent1);
			break;

		case R.id.select_company_sort://选择车长实现方法
			Intent intent = new Intent(WorkInfoActivity.this, MyCarChannelActivity.class );
			intent.putExtra("index", 1);
			startActivity(intent);
			break;
			//完成
		case R.id.complete_common_eidt_layout:
			String str = "不能为空！";
			// The fields are checked in form order, and the first empty one shows a tip and stops
			// the submit.
			if(carLicenseEdit.getText().toString()==null||"".equals(carLicenseEdit.getText().toString())){
				UIUtils.tip(WorkInfoActivity.this, "车牌号码"+str);
				return;
			}
			if(carTelphoneTxt.getText().toString()==null||"".equals(carTelphoneTxt.getText().toString())){
				UIUtils.tip(WorkInfoActivity.this, "电话号码"+str);
				return;
			}

			if(comSortTxt.getText().toString()==null||"".equals(comSortTxt.getText().toString())){
				UIUtils.tip(WorkInfoActivity.this, "车长"+str);
				return;
			}
			if(topEductionTxt.getText().toString()==null||"".equals(topEductionTxt.getText().toString())){
				UIUtils.tip(WorkInfoActivity.this, "车载重"+str);
				return;
			}
			if(wagesTxt.getText().toString()==null||"".equals(wagesTxt.getText().toString())){
				UIUtils.tip(WorkInfoActivity.this, "车辆类型"+str);
				return;
			}
			System.out.println("car ："+luTxt.getText().toString().replace("▼：", "").trim()+carLicenseEdit.getText().toString().trim());
			// The plate is rebuilt by removing the "▼：" marker from luTxt and appending the edit
			// text. The unit suffix is removed from length and load, so a length of "9.6米" is sent
			// as "9.6".
			uploadTrunkInfo(AllConfig.vehicle_first_updateUrL, AllConfig.token, luTxt.getText().toString().replace("▼：", "").trim()+carLicenseEdit.getText().toString().trim(), carTelphoneTxt.getText().toString(),
					comSortTxt.getText().toString().replace("米", ""),topEductionTxt.getText().toString().replace("吨", ""),wagesTxt.getText().toString(),
					trunkCerUrl,trunkPerCerUrl,trunkImgUrl);
			break;
			//行驶证照片
		case R.id.selectTrunkCertificate:
			imgType = 0;
			showPicturePicker(this);
			break;
			//行驶证照片
		case R.id.selectTrunkCerImg:
			imgType = 0;
			// The image view shows the current upload in ImgShowActivity, or opens the picker
			// while the slot is still empty; either way imgType is set first.
			if(trunkCerUrl==null||"".equals(trunkCerUrl)){
				showPicturePicker(this);
			}else {
				Intent intentImg = new Intent(WorkInfoActivity.this,ImgShowActivity.class);
				intentImg.putExtra("imageUrl", trunkCerUrl);
				startActivity(intentImg);
			}
			break;
			//驾驶证照片
		case R.id.selectPerCertificate:
			imgType = 1;
			showPicturePicker(this);
			break;

			//驾驶证照片
		case R.id.selectPerCertificateImg:
			imgType = 1;
			if(trunkPerCerUrl==null||"".equals(trunkPerCerUrl)){
				showPicturePicker(this);
			}else {
				Intent intentImg = new Intent(WorkInfoActivity.this,ImgShowActivity.class);
				intentImg.putExtra("imageUrl", trunkPerCerUrl);
				startActivity(intentImg);
			}
			break;
			//车辆照片
		case R.id.selectTrunks:
			System.out.println("trunkImgUrl:"+trunkImgUrl);
			imgType = 2;
			if(trunkImgUrl==null||"".equals(trunkImgUrl)){
				   showPicturePicker(this);
			}else {
				Intent intentImg = new Intent(WorkInfoActivity.this,ImgShowActivity.class);
				intentImg.putExtra("imageUrl", trunkImgUrl);
				startActivity(intentImg);
			}
			break;
		case R.id.selectTrunkImg:
			imgType = 2;
			showPicturePicker(this);
			break;
		default:
			break;
		}

	}

	// 修改车辆信息
	private void uploadTrunkInfo(final String urlStr, final String token, final String vehicleNumber,
			final String driverPhone, final String vehicleLength, final String vehicleLoad, final String vehicleType,
			final String licenseRunUrl, final String licenseDriveUrl, final String vehicleImgUrl) {
		// Sends the token, the five form values and the three photo URLs as one request, on a new
		// thread like the fetch.
		showProgress(false);
		if (NetworkCheck.check(WorkInfoActivity.this) != null) {
			new Thread(new Runnable() {

				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				public void run() {
					Map<String, Object> req = new HashMap<String, Object>();
					req.put("token", token);
					req.put("v_number", vehicleNumber);
					req.put("driver_phone", driverPhone);
					req.put("v_long", vehicleLength);
					req.put("v_load", vehicleLoad);
					req.put("v_type", vehicleType);
					req.put("img_license_run", licenseRunUrl);
					req.put("img_license_drive", licenseDriveUrl);
					req.put("img_vehicle", vehicleImgUrl);
					NetUtils.asyncPost(urlStr, req,
							new NetUtils.ResultNotifier<Map>() {
						public void result(String action, Map result) {
							Log.d("update 车辆信息  返回的数据：",
									"resp:" + result);
							if (result != null) {
								String retCode = (String) result.get("status");
								String retMsg = (String) result.get("msg");
								if (retCode != null) {
									if ("200".equals(retCode)) {
										// 成功
									}

								}
								dismissProgress();
								// The server's message is shown whatever the status, so the user
								// sees both success and rejection text.
								UIUtils.tip(WorkInfoActivity.this, retMsg);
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
	//选择照片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery returns another result code, and nothing is changed or
		// uploaded.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:

				// This path must match the EXTRA_OUTPUT file that showPicturePicker gives the
				// camera, because the camera writes the full picture there.
				Bitmap bitmap1 = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/image.jpg");
				// Integer division: a 1001-pixel width becomes 200.
				int imgWidth = bitmap1.getWidth() / SCALE;
				int imgHeight = bitmap1.getHeight() / SCALE;
				Bitmap newBitmap1 = ImageTools.zoomBitmap(bitmap1, imgWidth,
						imgHeight);
				// The full-size bitmap is freed as soon as the scaled copy exists, so only the
				// small copy stays in memory.
				bitmap1.recycle();
				// 上传服务器，进行压缩
				Bitmap uploadIcon1;
				// The compressed copy is the one saved and uploaded. It is saved in a folder under
				// external storage, with the current time in milliseconds as its file name.
				uploadIcon1 = Tools.compressImage(newBitmap1);
				File file1 = ImageTools.savePhotoToSDCard(uploadIcon1,
						Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/talbeVo", String
						.valueOf(System.currentTimeMillis()));
				// The view shows the scaled bitmap, not the compressed one; imgType picks which of
				// the three views gets it.
				if(imgType==0){
					selectTrunkCerImg.setImageBitmap(newBitmap1);
				}else if (imgType==1) {
					selectPerCerImg.setImageBitmap(newBitmap1);
				}else if(imgType==2){
					TrunksImg.setImageBitmap(newBitmap1);
				}
				// The upload then stores the returned URL in the slot that imgType names.
				doLoadOneFile(AllConfig.pload_imgUrL, AllConfig.token, 2, file1);
				break;
			case CHOOSE_PICTURE:
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				try {
					// 使用ContentProvider通过URI获取原始图片
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					// The same steps as the camera branch: scale, free the original, compress,
					// save, display, upload.
					if (photo != null) {
						// 为防止原始图片过大导致内存溢出，这里先缩小原图显示，然后释放原始Bitmap占用的内存
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo,
								photo.getWidth() / SCALE, photo.getHeight()
								/ SCALE);
						// 释放原始图片占用的内存，防止out of memory异常发生
						photo.recycle();
						System.out.println("照片的原始资源地址:"
								+ originalUri.toString());
						// DATA列为图片文件的路径
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = this.managedQuery(originalUri, proj,
								null, null, null);
						int column_index = cursor == null ? -1 : cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						if (column_index >= 0 && cursor.moveToFirst()) {
							cursor.getString(column_index);
						}

						Bitmap uploadIcon;
						uploadIcon = Tools.compressImage(smallBitmap);
						File file = ImageTools.savePhotoToSDCard(uploadIcon,
								Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/talbeVo", String
								.valueOf(System.currentTimeMillis()));
						if(imgType==0){
							selectTrunkCerImg.setImageBitmap(smallBitmap);
						}else if (imgType==1) {
							selectPerCerImg.setImageBitmap(smallBitmap);
						}else if(imgType==2){
							TrunksImg.setImageBitmap(smallBitmap);
						}
						// A read failure is caught below and only logged, so the view and its URL
						// stay unchanged.
						doLoadOneFile(AllConfig.pload_imgUrL, AllConfig.token, 2, file);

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
	 * 上传图片
	 *
	 * @param postPageUrl
	 *            处理上传的页面地址
	 * @param ptype
	 *            上传的图片的类型
	 * @param file
	 *            上传的文件
	 */
	private void doLoadOneFile(final String postPageUrl, final String masterID,
			final int ptype, final File file) {
		// Shows progress, then uploads on a new thread, with the token and ptype in the query
		// string: postPageUrl?token=...&ptype=2.
		showProgress(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				try {
					// If the upload throws, the exception is logged and result stays "", which
					// leads to message 801 below.
					result = HttpUpLoadFile.fileUpload(postPageUrl + "?token="
							+ AllConfig.token + "&ptype=" + ptype, file);

				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("上传图片服务器返回的数据：" + result.toString());
				// A reply that is not valid JSON throws in the parse step and is reported as 801,
				// the same as an empty reply.
				if (result != null && !"".equals(result)) {
					try {
					JSONObject resultJson = JSONObject.parseObject(result);
					Map<String, Object> resultMap = JsonUtil.reflect(resultJson);
					// On status "200", the "original" entry of data becomes the stored URL for the
					// slot that imgType names at this moment.
					if ("200".equals(resultMap.get("status"))) {
						Map<String, Object> data = (Map<String, Object>) resultMap
								.get("data");
						if(imgType==0){
							trunkCerUrl = (String) data.get("original");
						}else if (imgType==1) {
							trunkPerCerUrl = (String) data.get("original");
						}else if(imgType==2){
							trunkImgUrl = (String) data.get("original");
						}
						handler.sendEmptyMessage(544);
					} else {
						// 如果不成功，就给出错误提示
						setError(resultMap.get("msg").toString());
						// A rejected upload stores the server's message through setError and sends
						// the same 544 message as a success.
						handler.sendEmptyMessage(544);
					}
					} catch (Exception e) {// 应答不是预期的JSON
						e.printStackTrace();
						handler.sendEmptyMessage(801);
					}
				} else {
					handler.sendEmptyMessage(801);
				}
				// Runs after every branch of the reply handling, so the progress dialog closes
				// whether the upload worked or not.
				dismissProgress();
			}
		}).start();
	}
	// 选择来源时候的ActionSheet
	public void showPicturePicker(Context context) {
		// A two-item dialog; the chosen item starts the camera or the gallery, and
		// onActivityResult receives the result.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		// A button with a null listener only closes the dialog, so cancelling leaves imgType set
		// but changes nothing else.
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] {"拍照", "相册" },
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// Item 0 is the camera and item 1 the gallery, matching the order of the item
				// array.
				case 0:
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					Uri imageUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "image.jpg"));
					// With EXTRA_OUTPUT the camera writes the full picture to this file and
					// returns no bitmap in the intent, which is why onActivityResult decodes the
					// file.
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							imageUri);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
					break;
				case 1:
					Intent openAlbumIntent = new Intent(
							Intent.ACTION_GET_CONTENT);
					// ACTION_GET_CONTENT with an image MIME type lets any app that can pick images
					// answer; the result comes back as a content URI.
					openAlbumIntent.setType("image/*");
					startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
					break;

				default:
					break;
				}

			}
		});

		builder.create().show();
	}
}

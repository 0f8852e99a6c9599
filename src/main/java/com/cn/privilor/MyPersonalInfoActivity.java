/*
 * Shows and edits the signed-in user's profile: name, phone, company and head image. onCreate
 * resolves the token and starts getTrunksDatas on a worker thread, which copies the returned
 * fields into instance fields and posts message 16 so initView rebinds the views on the UI thread.
 * The submit button posts the edited name and company text to the update URL. A new head image
 * comes from the popup's camera path (request 101, then crop request 102) or its gallery path
 * (request 100), and doLoadOneFile uploads it. On success doLoadOneFile stores the returned URL in
 * img_head, AllConfig.img_head and shared preferences, then message 273 redraws the rounded avatar
 * in MyPersonalFragment. Network problems and upload outcomes go to the inherited handler as codes
 * 404, 801 and 544.
 */
package com.cn.privilor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.teltalio.fragment.MyPersonalFragment;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.FileUtil;
import com.cn.talbevo.util.HttpUpLoadFile;
import com.cn.talbevo.util.ImageTools;
import com.cn.talbevo.util.JsonUtil;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.NetworkCheck;
import com.cn.talbevo.util.SharedPreferencesUtil;
import com.cn.talbevo.util.Tools;
import com.cn.talbevo.util.UIUtils;
import com.example.topnewgrid.MyCarChannelActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 司机信息
 */
public class MyPersonalInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to the newest instance in onCreate, so it points at the activity most recently created.
	 */
	public static MyPersonalInfoActivity wia;
	private TextView carLicenseEdit;
	/**
	 * Filled from the loaded name in initView, and its text is what submit sends as the name
	 * parameter.
	 */
	private EditText carTelphoneTxt;//名字
	public RelativeLayout accountSetting;
	private RelativeLayout selectPerRelativeLayout;
	
	private TextView titleTxt;
	private ImageView goImageView;
	private LinearLayout completeLayout;//提交
	// 所属企业
	private RelativeLayout comSortLayout;
	private RelativeLayout topEducationlayout;//修改密码
	public TextView comSortTxt;
	public  TextView wagesTxt;
    private List<String> comSortList =new ArrayList<String>();
    private List<String> wagesList =new ArrayList<String>();
	private List<String> topEductionList =new ArrayList<String>();
	private RelativeLayout selectTrunkCertificate;
	private ImageView selectTrunkCerImg;
	
	private String servNo;
	private String selectStr;
	private double temp = 0.0;
	//----------
	private String img_head ="";//头像
	/**
	 * Only 0 is ever assigned, and doLoadOneFile writes the uploaded URL into img_head only while
	 * this is 0.
	 */
	private int imgType =0;//上传头像的 类型 0 是司机头像
	//--------------
	//	*******************************图片上传、拍照 **********************************
	private PopupWindow menuWindow;
	private LayoutInflater inflater;
	private File sdcardTempFile;
    private File tempFile ;
    private View layout;
    /**
     * These named request codes serve showPicturePicker, camera() and gallery(), while the popup
     * flow and onActivityResult use the literal codes 100, 101 and 102.
     */
    private static final int TAKE_PICTURE = 0;
    public static final int PHOTO_REQUEST_CAREMA = 1;
    private static final int PHOTO_PICKED_WITH_DATA = 1002;
    private static final int CHOOSE_PICTURE = 1;
    private static final int SCALE = 5;
    public static final int PHOTO_REQUEST_GALLERY = 0;
    private  int PHOTO_REQUEST_CUT;
    private Bitmap bitMap;
    private boolean hasImage ;
    //----------------------
    private Button okButton;
    private String photoUrl;
    /**
     * Width and height in pixels requested from the gallery picker's crop extras.
     */
    private int crop = 400;
    /**
     * name, phone and company are written by the fetch callback and read by initView; an empty
     * string leaves the matching view's text untouched.
     */
    private	 String name ="";
	private String phone="";
    private String company ="";
    /**
     * Runs on the main thread: 16 follows a successful profile fetch and rebinds the views, 273
     * follows a successful upload and redraws the avatar in MyPersonalFragment.
     */
    Handler handlerSec = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 16:
			// 个人信息获取成功，刷新界面
				initView();
				break;
			case 273:
			//请求成功
				if(new File(AllConfig.savePath+
						(String.valueOf(AllConfig.img_head)).substring(String.valueOf(AllConfig.img_head).lastIndexOf("/")+1)).exists()&&new File(AllConfig.savePath+
								(String.valueOf(AllConfig.img_head)).substring(String.valueOf(AllConfig.img_head).lastIndexOf("/")+1)).length()>0){
					try {
						Bitmap bitmap = BitmapFactory.decodeFile( AllConfig.savePath+
								(String.valueOf(AllConfig.img_head)).substring(String.valueOf(AllConfig.img_head).lastIndexOf("/")+1));
						// Rounds the decoded bitmap for the fragment; any failure while decoding
						// or rounding is caught and only logged.
						Bitmap bmBitmap = Tools.toRoundBitmap(bitmap);
						 MyPersonalFragment.mpf.myPersonalImg.setImageBitmap(bmBitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// With no usable cached file, the image is downloaded from the URL instead,
					// and rounded once loading completes.
					if (AllConfig.img_head != null && !"".equals(AllConfig.img_head)) {
						ImageLoader.getInstance().loadImage(AllConfig.img_head,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										Bitmap bmBitmap = Tools.toRoundBitmap(loadedImage);
										 MyPersonalFragment.mpf.myPersonalImg.setImageBitmap(bmBitmap);
									}

								});
					}
				}
				break;
			default:
				break;
			}
		}

	};
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wia = this;
        // currentThreadTimeMillis is the thread's CPU time, not wall-clock time; this file
        // receives a gallery image, while tempFile receives camera output under a timestamped
        // name.
        sdcardTempFile = new File(Environment.getExternalStorageDirectory(),
                "tmp_pic_" + SystemClock.currentThreadTimeMillis() + ".jpg");
        tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
        setContentView(R.layout.activity_personal_info);
        // When the token is not held in memory, it is restored from the "token" preference before
        // any request uses it.
        if(AllConfig.token==null){
        	 SharedPreferencesUtil sfu = new SharedPreferencesUtil(this);
        	 AllConfig.token =  sfu.getValue("token");
        }
        // The fetch is asynchronous, so initView runs at once to bind listeners, and runs again
        // through message 16 once the data arrives.
        getTrunksDatas(AllConfig.userinfo_getUrL, AllConfig.token);
		initView();
    }
    //个人信息
    private void getTrunksDatas(final String urlStr,final String token) {
		// Progress is shown before the network check, so every branch below must dismiss it.
		showProgress(false);
		// A null result from NetworkCheck means no connection, and code 404 goes to the base
		// handler.
		if (NetworkCheck.check(this) != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> req = new HashMap<String, Object>();
					req.put("token", token);
					NetUtils.asyncPost(urlStr, req,
							new NetUtils.ResultNotifier<Map>() {
								@Override
								public void result(String action, Map result) {
									Log.d("get 个人信息 返回的数据：", "resp:"+ result);
									if (result != null) {
										// Status is compared as the string "200". Any other status
										// shows the server's msg, and a missing status shows
										// nothing but still dismisses progress.
										String retCode = (String) result.get("status");
										String retMsg = (String) result.get("msg");
										if (retCode != null) {
											if ("200".equals(retCode)) {//成功
												// Each field is overwritten only when the server
												// sends a non-null value, so absent keys keep the
												// earlier value.
												Map<String ,Object> datas = (Map<String, Object>) result.get("data");
												if(datas.get("name")!=null){
													name = String.valueOf(datas.get("name")); 
												}
												if(datas.get("phone")!=null){
													phone = String.valueOf(datas.get("phone")); 
												}
												if(datas.get("company")!=null){
													company = String.valueOf(datas.get("company")); 
												}
												if(datas.get("img_head")!=null){
													img_head = String.valueOf(datas.get("img_head")); 
												}
												// The callback may not run on the UI thread, so the
												// view refresh goes through handlerSec.
												handlerSec.sendEmptyMessage(16);
											}else{
												UIUtils.tip(MyPersonalInfoActivity.this, retMsg);//否则 不成功 提示用户服务器返回的信息
											}
										}
										dismissProgress();
									} else {
										dismissProgress();
										// A null response is reported to the base handler as code
										// 801.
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
	 * Looks up the views and sets their listeners on every call, so a second call just rebinds the
	 * same views. Text is set only for fields that are non-empty.
	 */
	private void initView() {
		selectTrunkCerImg =(ImageView) findViewById(R.id.selectTrunkCerImg);
		selectTrunkCerImg.setOnClickListener(this);
		// This preview shows the loaded bitmap unrounded, unlike the rounded copy drawn in the
		// fragment.
		if (img_head != null && !"".equals(img_head)) {
			ImageLoader.getInstance().loadImage(img_head,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							selectTrunkCerImg.setImageBitmap(loadedImage);
						}
					});
		}
		carLicenseEdit=(TextView)findViewById(R.id.carLicenseEdit);
		if (phone != null && !"".equals(phone)) {
			carLicenseEdit.setText(phone);
		}
		carTelphoneTxt=(EditText)findViewById(R.id.carTelphoneTxt);//名字
		if (name != null && !"".equals(name)) {
			carTelphoneTxt.setText(name);
		}
		titleTxt = (TextView) findViewById(R.id.txtActionBarTitleAll);
		titleTxt.setText("个人信息");
		goImageView = (ImageView) findViewById(R.id.imgActionBarLeft);
		goImageView.setImageResource(R.drawable.goback);
		goImageView.setOnClickListener(this);
		
       //-----------------
		completeLayout=(LinearLayout)findViewById(R.id.complete_common_eidt_layout);
		completeLayout.setOnClickListener(this);//提交
		// 所属企业
		comSortLayout = (RelativeLayout) findViewById(R.id.select_company_sort);
		comSortLayout.setOnClickListener(this);
		comSortTxt = (TextView) findViewById(R.id.select_company_sort_txt);
		if (company != null && !"".equals(company)) {
			comSortTxt.setText(company);
		}
		topEducationlayout =(RelativeLayout)findViewById(R.id.select_top_education);
		topEducationlayout.setOnClickListener(this);
		selectTrunkCertificate =(RelativeLayout)findViewById(R.id.selectTrunkCertificate);
		selectTrunkCertificate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgActionBarLeft:// 返回键
			finish();
			break;
		// Opens MyCarChannelActivity with index 3 as an extra.
		case R.id.carLoadRealay:// 常跑线路
			Intent intent2=new Intent(this,MyCarChannelActivity.class);
			intent2.putExtra("index", 3);
			startActivity(intent2);
			break;
		// This row opens ChangePwdActivity.
		case R.id.select_top_education:
			Intent intent1=new Intent(this,ChangePwdActivity.class);
			startActivity(intent1);
			break;
		case R.id.complete_common_eidt_layout:
			// Sends the current text of the name field and the company label; img_head is passed
			// as a separate argument.
			uploadTrunkInfo(AllConfig.userinfo_updateUrL, AllConfig.token, carTelphoneTxt.getText().toString(), comSortTxt.getText().toString(), img_head);
			break;
		case R.id.selectTrunkCertificate:
			imgType =0;
			new PopupWindow_photo(this, selectTrunkCerImg);
			break;
		// Tapping the avatar shows the full image when a URL is known, and otherwise offers a
		// choice between camera and gallery.
		case R.id.selectTrunkCerImg:
			imgType =0;
				if (img_head != null && !"".equals(img_head)) {
					Intent intentImg = new Intent(this,
							ImgShowActivity.class);
					intentImg.putExtra("imageUrl", img_head);
					startActivity(intentImg);
				}else{
					new PopupWindow_photo(this, selectTrunkCerImg);
				}
			break;
		default:
			break;
		}
	}
	//--------------更改个人信息
	private void uploadTrunkInfo(final String urlStr,final String token,final String userName,final String companyName,final String headImg) {
		showProgress(false);
		if (NetworkCheck.check(this) != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> req = new HashMap<String, Object>();//添加参数
					req.put("token", token);
					req.put("name", userName);
					req.put("company", companyName);
					NetUtils.asyncPost(urlStr, req,
							new NetUtils.ResultNotifier<Map>() {
								@Override
								public void result(String action, Map result) {
									Log.d("update 个人信息  返回的数据：", "resp:"+ result);
									if (result != null) {
										String retMsg = (String) result.get("msg");
										dismissProgress();
										UIUtils.tip(MyPersonalInfoActivity.this, retMsg);//提示用户服务器返回的信息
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
		  // A cancelled camera or picker returns no RESULT_OK and is ignored.
		  if (resultCode != RESULT_OK) return;// 取消了拍照或选图
		  // Gallery path: when a content URI comes back, its stream is copied into sdcardTempFile.
		  // Otherwise the file the picker wrote through EXTRA_OUTPUT is decoded directly, then
		  // uploaded with ptype 1.
		  if (requestCode == 100) {// 从相册中选取
				try {
					if (data != null && data.getData() != null) {// 相册没有写临时文件，从返回的uri读取
						try (FileOutputStream out = new FileOutputStream(sdcardTempFile)) {
							FileUtil.copy(getContentResolver().openInputStream(data.getData()), out);
						}
					}
					Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile
							.getAbsolutePath());
					selectTrunkCerImg.setImageBitmap(bmp);
					photoUrl = sdcardTempFile.getAbsolutePath();
					doLoadOneFile(AllConfig.pload_imgUrL, AllConfig.token, 1, new File(photoUrl));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 101) {// 通过拍照获取
				// 裁减
				startPhotoZoom(Uri.fromFile(tempFile));

			} else if (requestCode == 102) {//裁剪完成 回调
				// The crop result carries the bitmap in its extras because return-data was
				// requested.
				if (data != null) {
					sentPicToNext(data);
				}
			}
		}
	 /**
	  * Asks the system cropper for a 1:1 square of 300 by 300 pixels. The result returns under
	  * request code 102 with the bitmap inside the intent.
	  */
	 private void startPhotoZoom(Uri uri) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// crop为true是设置在开启的intent中设置显示的view可以剪裁
			intent.putExtra("crop", "true");

			// aspectX,aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);

			// outputX,outputY 是剪裁图片的宽高
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("return-data", true);
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, 102);
		}
	// 显示剪裁后的图片并上传
		private void sentPicToNext(Intent picdata) {

			// Saves the cropped bitmap under the talbeVo folder of external storage, names it by
			// the current millisecond count, and uploads that file with ptype 1.
			Bundle bundle = picdata.getExtras();
			if (bundle != null) {

				Bitmap photo = bundle.getParcelable("data");
				if (photo == null) {
					System.err.println("--------------photo nul----------");
				} else {
					// The preview is updated before the upload finishes, so it shows the new
					// picture even if the upload fails.
					selectTrunkCerImg.setImageBitmap(photo);// 前台缩略图赋值
					File file = (ImageTools.savePhotoToSDCard(photo,
							Environment.getExternalStorageDirectory()
									.getAbsolutePath() + "/talbeVo", String
									.valueOf(System.currentTimeMillis())));
					doLoadOneFile(AllConfig.pload_imgUrL, AllConfig.token, 1, file);

				}

				 ByteArrayOutputStream baos = null;
				    try {
				        baos = new ByteArrayOutputStream();
				        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				        byte[] photodata = baos.toByteArray();
				        System.out.println(photodata.toString());
				    } catch (Exception e) {
				        e.getStackTrace();
				    } finally {
				        try {
				            baos.close();
				        } catch (Exception e) {
				            e.printStackTrace();
				        }
				    }

			}
		}
		//传图片处理
		private void doLoadOneFile(final String postPageUrl,final String masterID,final int ptype,final File file) {
			// The token and ptype travel in the query string, and the file goes in the upload body
			// on a worker thread.
			showProgress(true);
			new Thread(new Runnable() {
				public void run() {
					String result = "";
					try {
						// An exception here leaves result empty, and that path reports 801.
						result =HttpUpLoadFile.fileUpload(postPageUrl +"?token="+AllConfig.token+"&ptype="+ptype, file );
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println("上传图片服务器返回的数据："+result);
					if (result != null && !"".equals(result)) {
						try {
						// The JSON is turned into a map; success requires status equal to the
						// string "200".
						JSONObject resultJson = JSONObject.parseObject(result);
						Map<String, Object> resultMap = JsonUtil
								.reflect(resultJson);
							if("200".equals(resultMap.get("status"))){
								Map<String, Object> data =(Map<String,Object>)resultMap.get("data");
								if(imgType==0){
									img_head = (String)data.get("original");//上传成功
								}
								// Whatever img_head now holds is copied to AllConfig and saved
								// under the "img_head" preference, so other screens and later
								// launches see it.
								AllConfig.img_head = img_head;
								//--------------
								SharedPreferencesUtil sfu = new SharedPreferencesUtil(MyPersonalInfoActivity.this);
								sfu.setValue("img_head", img_head);
								// 273 redraws the rounded avatar, and 544 tells the base handler
								// the upload finished.
								handlerSec.sendEmptyMessage(273);//刷新头像
								
								handler.sendEmptyMessage(544);
								//--------------------
							}else{
								// A failure status shows the server's msg; if msg is missing,
								// toString throws, the catch below runs, and 801 is sent instead.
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
					// Reached on every path once the try blocks finish, and it is called from the
					// worker thread.
					dismissProgress();
				}
			}).start();
		}
	  
	   
		// 图片来源
		public void showPicturePicker(Context context) {
			// The list index doubles as the request code: item 0 is the camera and matches
			// TAKE_PICTURE (0), item 1 is the album and matches CHOOSE_PICTURE (1).
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("图片来源");
			builder.setNegativeButton("取消", null);
			builder.setItems(new String[] { "拍照", "相册" },
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							switch (which) {
							case CHOOSE_PICTURE://点击相册
								Intent openAlbumIntent = new Intent(
										Intent.ACTION_GET_CONTENT);
								openAlbumIntent.setType("image/*");
								startActivityForResult(openAlbumIntent,
										CHOOSE_PICTURE);
								break;
								
							case TAKE_PICTURE://点击拍照
								Intent openCameraIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes its full-size picture to image.jpg at the root
								// of external storage.
								Uri imageUri = Uri.fromFile(new File(
										Environment.getExternalStorageDirectory(), "image.jpg"));
						        // 指定存储路径，这样就可以保存原图了
								openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								startActivityForResult(openCameraIntent, TAKE_PICTURE);
								break;
							}
						}
					});
			builder.create().show();
		}
	 
		/**
		 * True only when the external storage state is exactly MEDIA_MOUNTED.
		 */
		public boolean hasSdcard() {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return true;
			} else {
				return false;
			}
		}
	 //========
		private void crop(Uri uri) {
			// 裁剪图片意图
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// 裁剪框的比例，1：1
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// 裁剪后输出图片的尺寸大小
			intent.putExtra("outputX", 250);
			intent.putExtra("outputY", 250);

			intent.putExtra("outputFormat", "JPEG");// 图片格式
			intent.putExtra("noFaceDetection", true);// 取消人脸识别
			intent.putExtra("return-data", true);
			// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
			startActivityForResult(intent, PHOTO_REQUEST_CUT);
		}
		/***
		 * 弹出 选择框
		 */
	 public class PopupWindow_photo extends PopupWindow {
		 private LinearLayout photo_input;
		 private Button select_man, select_woman, select_out;
		 private ImageView popup_line; // 分割线
		 public PopupWindow_photo(Context mContext, View parent) { 
		 super(parent);
		 View view = View.inflate(mContext, R.layout.popup_sex_select, null);
		 int w = LayoutParams.MATCH_PARENT; 
		 int h = LayoutParams.MATCH_PARENT; 
		 setWidth(w); 
		 setHeight(h); 
		 setFocusable(true); 
		 setOutsideTouchable(true);
		 setContentView(view); 
		 showAtLocation(parent, Gravity.TOP, 0, 0); 
		 update(); 
		 photo_input = (LinearLayout) view.findViewById(R.id.photo_input);
		 popup_line = (ImageView) view.findViewById(R.id.popup_line);
		 select_man = (Button) view.findViewById(R.id.select_man);
		 select_woman = (Button) view.findViewById(R.id.select_woman);
		 select_out = (Button) view.findViewById(R.id.select_out);
		 select_man.setText("拍照");
		 select_woman.setText("从手机相册中选择");
		 select_man.setOnClickListener(new View.OnClickListener() {// 拍照
			 @Override
			 public void onClick(View v) {
				 // Camera output goes to tempFile, and request 101 then hands that file to
				 // startPhotoZoom.
				 Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE"); 
				 cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile)); 
				 startActivityForResult(cameraintent, 101); 
				 dismiss(); 
				}
		  });
				
				// 从手机相册中选择
		select_woman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks from internal media with crop extras at crop by crop pixels, also naming
				// sdcardTempFile as output, so the request 100 handler can use either a returned
				// URI or the written file.
				Intent intent = new Intent(Intent.ACTION_PICK); 
				intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*"); 
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile)); 
				intent.putExtra("crop", "true"); 
				intent.putExtra("aspectX", 1); 
				intent.putExtra("aspectY", 1); 
				intent.putExtra("outputX", crop); 
				intent.putExtra("outputY", crop); 
				startActivityForResult(intent, 100); 
				dismiss();
			}
		});
		select_out.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
			 dismiss(); 
			}
		});
		// The content view fills the screen, so tapping anywhere outside the buttons closes the
		// popup.
		view.setOnClickListener(new View.OnClickListener() {
		   @Override 
			public void onClick(View v) { 
			  dismiss(); 
			 } 
		   }); 
			} 

		 /**
		  * A fresh timestamped tempFile is created and given as output only when storage is
		  * mounted; otherwise the camera gets no output URI.
		  */
		 public void camera() {
			 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			 if (hasSdcard()) { 
				 tempFile = new File(Environment .getExternalStorageDirectory(), getPhotoFileName());
				 Uri uri = Uri.fromFile(tempFile);
				 intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); 
				} 
			 startActivityForResult(intent, PHOTO_REQUEST_CAREMA); 
			} 
		 public void gallery() {
		 Intent intent = new Intent(Intent.ACTION_PICK);
		 intent.setType("image/*"); 
		 startActivityForResult(intent, PHOTO_REQUEST_GALLERY); 
			} 
		 }
	 
	 /***
		 * 用当前时间给取得的图片命名
		 */
		private String getPhotoFileName() {
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
			return dateFormat.format(date) + ".jpg";
		}
}

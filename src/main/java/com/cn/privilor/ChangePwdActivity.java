/*
 * Lets the user change their password by entering an old and a new password, and also holds a flow
 * for picking, shrinking and uploading a picture. Submitting checks that both fields are
 * non-empty, then posts the token and both passwords from a worker thread; a server status of
 * "200" makes handlerSec close the screen. Picking a picture opens a camera-or-gallery dialog, and
 * onActivityResult scales the chosen image down by SCALE and hands the file to doLoadOneFile,
 * which stores the returned URL in img_head. AllConfig.token must be set before any request, which
 * onCreate ensures.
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

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener  {

	public RelativeLayout accountSetting;
	private LinearLayout  completeLayout;
	private ImageView goImageView;
	private TextView titleTxt,carLicenseEdit;
	private EditText carTelphoneTxt;
	private RelativeLayout  comSortLayout, selectTrunkCertificate,selectTrunkImg , selectPerRelativeLayout,topEducationlayout;
	private List<String> comSortList = new ArrayList<String>(); 
	private List<String> wagesList = new ArrayList<String>(); 
	private List<String> topEductionList = new ArrayList<String>();
	/**
	 * img_head stays empty until an upload succeeds; while it is empty, tapping the image opens
	 * the picker instead of the full-size viewer.
	 */
	private String selectStr,img_head="";
	private ImageView selectTrunkCerImg;
	private Button okButton;
	public TextView wagesTxt;
	private View layout;
	private LayoutInflater inflater;
	private PopupWindow menuWindow;
	/**
	 * Chooses which image slot an upload result fills; the shown code only ever sets it to 0.
	 */
	private int imgType=0;
	private String name="",phone="",company="";
	
	/**
	 * Holds the most recently created instance; it is assigned at the start of onCreate.
	 */
	public static ChangePwdActivity wia;
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Divides both picture dimensions with integer division, so a 4000x3000 image becomes 800x600.
	 */
	private static final int SCALE = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wia = this;

		setContentView(R.layout.activity_change_pwd);
	    // Loads the token from shared preferences when the static copy is empty (for example after
	    // the process restarts), before any request reads AllConfig.token.
	    if (AllConfig.token == null ) {
	    	AllConfig.token = new SharedPreferencesUtil(ChangePwdActivity.this).getValue("token");
		}
		initView();
	}

	private void initView() {
		carLicenseEdit = (TextView)findViewById(R.id.carLicenseEdit);
		// carTelphoneTxt holds the new password and carLicenseEdit holds the old one; the submit
		// branch relies on this pairing.
		carTelphoneTxt = (EditText)findViewById(R.id.carTelphoneTxt);
		titleTxt = (TextView)findViewById(R.id.txtActionBarTitleAll);
        titleTxt.setText("修改密码");
        goImageView  = (ImageView)findViewById(R.id.imgActionBarLeft);
        goImageView.setImageResource(R.drawable.goback);
        goImageView.setOnClickListener(this);
        
        completeLayout = (LinearLayout)findViewById(R.id.complete_common_eidt_layout);
        completeLayout.setOnClickListener(this);
	}
	
	 @Override
	public void onClick(View v) {
		 switch (v.getId()) {
		 case R.id.imgActionBarLeft:
				finish();
		break;
		
		case R.id.carLoadRealay:
				Intent intent = new Intent(ChangePwdActivity.this, MyCarChannelActivity.class);
				intent.putExtra("index", 3);
				startActivity(intent);
		break;
		
		case R.id.complete_common_eidt_layout://提交修改密码
				String emptyTip="不能为空！";
				// Checks the new password first, so when both fields are empty only the
				// new-password tip is shown and nothing is sent.
				if(carTelphoneTxt.getText().toString() == null ||"".equals(carTelphoneTxt.getText().toString())){
					UIUtils.tip(this, "新密码"+emptyTip);
				}else if (carLicenseEdit.getText().toString() == null ||"".equals(carLicenseEdit.getText().toString())) {
					UIUtils.tip(this, "旧密码"+emptyTip);
				}else {
					// The new password is passed before the old one, matching the newPwd and
					// oldPwd parameter order of uploadTrunkInfo.
					uploadTrunkInfo(AllConfig.changepwdUrL, AllConfig.token, carTelphoneTxt.getText().toString() , carLicenseEdit.getText().toString());
				}
		break;
	
		case R.id.selectTrunkCertificate://卡车
			imgType=0;
			showPicturePicker(this);
		break;
		case R.id.selectTrunkCerImg://卡车
			imgType=0;
			if(img_head != null && !"".equals(img_head)){
				Intent intentImg = new Intent(ChangePwdActivity.this, ImgShowActivity.class);
				intentImg.putExtra("imageUrl", img_head);
				startActivity(intentImg);
			}else{
				
				showPicturePicker(this);
			}
		break;
		
			default:
			break;
		}
	}
	 
	/**
	 * Created while the activity is constructed on the main thread, so a message sent from the
	 * network callback runs finish() on the UI thread.
	 */
	Handler handlerSec = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 16: //修改成功后关闭当前界面
					finish();
					break;	
				}
			}
		};
	
	 //修改密码
	private void uploadTrunkInfo(final String urlStr , final String token  , final String newPwd , final String oldPwd ) {
		showProgress(false);
		// The request is only started when NetworkCheck.check returns non-null; otherwise the
		// progress is dismissed and code 404 goes to the inherited handler.
		if(NetworkCheck.check(this) != null  ){
		new Thread(new Runnable() {
			@Override
			public void run() {
			Map<String , Object>req = new HashMap<String, Object>();
			req.put("token", token);
			req.put("pwd_new", newPwd);
			req.put("pwd_old", oldPwd);
			
			NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {
				@Override
				public Handler getHandler() {
					return handler;
				}
				
				@Override
				public void result(String action, Map result) {
					
					// A null map means no usable response and is reported as code 801; a non-null
					// map always shows the server's msg, whether or not the change succeeded.
					Log.d("修改密码信息  返回的数据：", "resp:" + result);
					String retCode, retMsg;
					if (result != null) {
						retCode = (String) result.get("status");
						retMsg = (String) result.get("msg");
						// Status is compared as the string "200", so a numeric value in the map
						// would not count as success.
						if (retCode != null && "200".equals(retCode)) {
							handlerSec.sendEmptyMessage(16);//关闭当前界面
						}
						dismissProgress();
						UIUtils.tip(ChangePwdActivity.this, retMsg);
					} else {
						dismissProgress();
						handler.sendEmptyMessage(801);
					}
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
	    	// Cancelled or failed picks end here, so neither branch below sees a null or
	    	// unfinished result.
	    	if(resultCode != RESULT_OK){
	    		return ;
	    	}
	 
	    	switch (requestCode) {
	        case TAKE_PICTURE:
	        	  // The camera wrote to the fixed path image.jpg in external storage, as set by
	        	  // EXTRA_OUTPUT in showPicturePicker, so it is read back from there.
	        	  Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
		    		Bitmap newBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
		    		bitmap.recycle();
					// The scaled copy is saved under the talbeVo folder, named by the current time
					// in milliseconds so earlier saves are not overwritten.
					File file = ImageTools.savePhotoToSDCard(newBitmap, Environment.getExternalStorageDirectory().getAbsolutePath()+ "/talbeVo", String.valueOf(System.currentTimeMillis()));
					if(imgType == 0){
						selectTrunkCerImg.setImageBitmap(newBitmap);
					}
					doLoadOneFile(AllConfig.pload_imgUrL, AllConfig.token, 1, file);
				break;
	        case CHOOSE_PICTURE:
	        	ContentResolver resolver = getContentResolver();
	        	Uri originalUri = data.getData();
	    
	        	try {
					Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
					if (photo != null) {
						Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth() / SCALE, photo.getHeight() / SCALE);
						photo.recycle();
						System.out.println("照片的原始资源地址:" + originalUri.toString());
						// 获取图片的路径
						String[] proj = { MediaStore.Images.Media.DATA};
						// Resolves the content URI to a file path through the DATA column, taking
						// the first row; the upload uses that original file, while the preview
						// shows the scaled bitmap.
						Cursor cursor = managedQuery(originalUri, proj, null, null, null);
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
					 String path = cursor.getString(column_index);
					   File file1 = new File(path);
					   if(imgType == 0){
							selectTrunkCerImg.setImageBitmap(smallBitmap);
					   }	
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
   
		/**
		 * The upload URL is built from AllConfig.token and ptype, so with ptype 1 the query reads
		 * ?token=…&ptype=1. An exception leaves result as "", which takes the 801 branch. A "200"
		 * status stores data.original in img_head and sends 544 after setError; any other status
		 * passes the server msg to setError and also sends 544. A JSON parse failure sends 801.
		 * dismissProgress runs at the end of every path that reaches it.
		 */
		private void  doLoadOneFile(final String postPageUrl, final String masterID , final int ptype , final File file   ){
			
		    showProgress(true);
			new Thread(new Runnable() {
			  
				@Override
				public void run() {
					String result = "";
					try {
						result = HttpUpLoadFile.fileUpload(postPageUrl+"?token="+AllConfig.token+"&ptype="+ptype, file);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println("上传图片服务器返回的数据：" + result.toString());
		            if (result != null && !"".equals(result)) {
					try {
					JSONObject  resultJson = JSONObject.parseObject(result);
					Map<String, Object> resultMap = JsonUtil.reflect(resultJson);
					// Success again depends on the status being the string "200" after
					// JsonUtil.reflect converts the parsed JSON.
					if ("200".equals(resultMap.get("status"))) {
		
						Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
						if(imgType == 0){
							img_head = (String)data.get("original");
							
						}
						setError(img_head);
						handler.sendEmptyMessage(544);

					}else{
						setError(resultMap.get("msg").toString());
						handler.sendEmptyMessage(544);
					}
					} catch (Exception e) {// 应答不是预期的JSON
						e.printStackTrace();
						handler.sendEmptyMessage(801);
					}
		  		   }else{
		  			   handler.sendEmptyMessage(801);
		  		   }
					dismissProgress();
				}
			}).start();
		}
	    
		//图片选择
		public void showPicturePicker(Context context){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("图片来源");
			builder.setNegativeButton("取消", null);
			// The item positions 0 and 1 equal TAKE_PICTURE and CHOOSE_PICTURE, so which is used
			// directly as the request code that onActivityResult switches on.
			builder.setItems(new String[] {"拍照","相册"}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case TAKE_PICTURE:
						Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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

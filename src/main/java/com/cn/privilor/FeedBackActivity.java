/*
 * Collects a feedback text and posts it with the stored token, closing the page once the server
 * answers with status "200". A second flow lets the user take or pick a picture. showPicturePicker
 * starts the camera or gallery, onActivityResult shrinks the image by SCALE and shows it, and
 * doLoadOneFile uploads a file and keeps the returned path in img_head. imgType and img_head are
 * shared between these steps, and AllConfig.token is filled from preferences in onCreate before
 * any request reads it. Network work runs on new threads. Results come back as messages to the
 * inherited handler or to handlerSec.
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
 * @Description 意见反馈界面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	// 拍照
	private static final int TAKE_PICTURE = 0;
	// 选择本地图片
	private static final int CHOOSE_PICTURE = 1;
	private ImageView goImageView;
	private TextView titleTxt;
	private TextView carLicenseEdit;// 车牌
	private EditText carTelphoneTxt;// 反馈内容
	/**
	 * Public static reference to the most recently created instance, assigned in onCreate.
	 */
	public static FeedBackActivity wia;
	public RelativeLayout accountSetting;
	private RelativeLayout selectTrunkImg, selectTrunkCertificate;// 拍照、选择头像布局
	private ImageView selectTrunkCerImg;
	private RelativeLayout comSortLayout;
	private RelativeLayout selectPerRelativeLayout;
	private List<String> comSortList = new ArrayList<String>();
	private LinearLayout completeLayout;
	private Button okButton;

	private String selectStr;
	public TextView wagesTxt;

	private RelativeLayout topEducationlayout;
	private List<String> wagesList = new ArrayList<String>();
	private List<String> topEductionList = new ArrayList<String>();
	private LayoutInflater inflater;
	private View layout;
	private PopupWindow menuWindow;
	private TextView txtBarRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wia = this;
		setContentView(R.layout.activity_fedd_back);
		// Preferences are read only when the static token is still null, so a token already set
		// elsewhere in the process takes priority.
		if (AllConfig.token == null) {
			SharedPreferencesUtil spu = new SharedPreferencesUtil(
					FeedBackActivity.this);
			AllConfig.token = spu.getValue("token");
		}

		initView();
	}

	private void initView() {
		txtBarRight = (TextView) findViewById(R.id.txtBarRight);
		txtBarRight.setOnClickListener(this);
		txtBarRight.setVisibility(View.VISIBLE);
		// 反馈意见
		carTelphoneTxt = (EditText) findViewById(R.id.carTelphoneTxt);

		titleTxt = (TextView) findViewById(R.id.txtActionBarTitleAll);
		titleTxt.setText("意见反馈");
		goImageView = (ImageView) findViewById(R.id.imgActionBarLeft);
		goImageView.setImageResource(R.drawable.goback);
		goImageView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgActionBarLeft:
			finish();
			break;
		case R.id.txtBarRight:// 提交反馈
			// If the content is empty, a tip reading "反馈信息不能为空！" is shown and nothing is sent.
			String txt = "不能为空！";
			if (carTelphoneTxt.getText().toString() == null
					|| "".equals(carTelphoneTxt.getText().toString())) {
				UIUtils.tip(FeedBackActivity.this, "反馈信息" + txt);
				return;
			}else{
				uploadTrunkInfo(AllConfig.feedbackUrL, AllConfig.token,carTelphoneTxt.getText().toString());
			}
			break;
		case R.id.carLoadRealay:
			Intent carIntent = new Intent(this, MyCarChannelActivity.class);
			carIntent.putExtra("index", 3);
			startActivity(carIntent);
			break;

		case R.id.selectTrunkCertificate:
			// imgType 0 decides which view shows the picked image and which field gets the
			// uploaded path in onActivityResult and doLoadOneFile.
			imgType = 0;
			showPicturePicker(this);
			break;
		case R.id.selectTrunkCerImg:
			imgType = 0;
			// Before any upload has succeeded, img_head is empty, so tapping the thumbnail opens
			// the picker; afterwards it opens ImgShowActivity with the server path.
			if (img_head == null || "".equals(img_head)) {
				showPicturePicker(this);
			} else {
				Intent intentImg = new Intent(this, ImgShowActivity.class);
				intentImg.putExtra("imageUrl", img_head);
				startActivity(intentImg);
			}
			break;
		}
	}

	private void uploadTrunkInfo(final String urlStr, final String token,
			final String content) {
		showProgress(false);
		// The connectivity check runs on the calling thread; if it fails, progress is dismissed,
		// 404 goes to the inherited handler and no thread is started.
		if (NetworkCheck.check(this) == null) {
			dismissProgress();
			handler.sendEmptyMessage(404);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request body carries exactly two keys, token and content.
				Map<String, Object> req = new HashMap<String, Object>();
				req.put("token", token);
				req.put("content", content);

				// The callback hands NetUtils the inherited handler through getHandler.
				NetUtils
						.asyncPost(urlStr, req,
								new NetUtils.ResultNotifier<Map>() {
									public void result(String action,
											Map result) {
										Log.d("修改密码信息  返回的数据：", "resp:" + result);
										if (result != null) {
											String retCode = (String) result
													.get("status");
											String retMsg = (String) result
													.get("msg");
											// Only status "200" closes the page, through
											// handlerSec message 16; the server's msg is shown as
											// a tip whether or not it succeeded.
											if (retCode != null
													&& "200".equals(retCode)) {
												// 关闭本页面
												handlerSec
														.sendEmptyMessage(16);
											}
											dismissProgress();
											UIUtils.tip(FeedBackActivity.this,
													retMsg);

										} else {
											// A null result means no usable response: progress is
											// dismissed and 801 is sent instead of a tip.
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
	 * Built during field initialisation, so it is bound to the thread that creates the activity,
	 * and finish() runs there rather than on the network thread.
	 */
	Handler handlerSec = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
            case 16:// 关闭本页面
				finish();
				break;
			}
		}
	};

	/**
	 * Integer division by this factor, e.g. a 4000x3000 photo becomes 800x600.
	 */
	private static final int SCALE = 5;// 照片缩小比例

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so cancelled camera or gallery results are ignored.
		if (resultCode == -1) {
			switch (requestCode) {
			case TAKE_PICTURE:

				// The camera wrote to this fixed file because showPicturePicker passed it as
				// EXTRA_OUTPUT.
				Bitmap bitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/image.jpg");
				Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,
						bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
				// The full-size bitmap is released once the scaled copy exists; only newBitmap is
				// used after this.
				bitmap.recycle();

				// 将处理过的图片显示在界面上，并保存到本地
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/talbeVo";
				// The scaled image is saved under a millisecond-timestamp name, and that saved
				// file, not the full-size photo, is what gets uploaded.
				File fileAChose = ImageTools.savePhotoToSDCard(newBitmap, path,
						String.valueOf(System.currentTimeMillis()));
				if (imgType == 0) {
					selectTrunkCerImg.setImageBitmap(newBitmap);
				}
				// 进行请求（post）
				doLoadOneFile(AllConfig.pload_imgUrL, AllConfig.token,
						1, fileAChose);
				break;
			case CHOOSE_PICTURE: // 从相册里面取照片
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
								photo.getWidth() / SCALE, photo.getHeight()
										/ SCALE);
						photo.recycle();
						System.out.println("照片的原始资源地址:"
								+ originalUri.toString());
						// The file path is resolved by querying the DATA column for the URI and
						// reading the first row.
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(originalUri, proj, null,
								null, null);
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String imgPath = cursor.getString(column_index); // 获取照片路径
						File imgFile = new File(imgPath);
						if (imgType == 0) {
							selectTrunkCerImg.setImageBitmap(smallBitmap);
						}

						// 进行请求（post）
						doLoadOneFile(AllConfig.pload_imgUrL, AllConfig.token,
								1, imgFile);

					}

				} catch (FileNotFoundException e) {
					// If decoding fails, the trace is printed and nothing is shown or uploaded.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 上传单张图片
	private void doLoadOneFile(String postPageUrl, final String masterID,
			final int ptype, final File file) {

		showProgress(true);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts empty so that an exception inside fileUpload leads to the else branch and
				// message 801.
				String result = "";
				try {
					// The query string takes its token from AllConfig.token, e.g. ptype 1 gives
					// "...?token=<token>&ptype=1".
					String postUrl = postPageUrl + "?token=" + AllConfig.token
							+ "&ptype=" + ptype;
					result = HttpUpLoadFile.fileUpload(postUrl, file);
				} catch (Exception e) {
					e.printStackTrace();
				}

				System.out.println("上传图片服务器返回的数据：" + result.toString());
				if (result != null && !"".equals(result)) {
					try {
					JSONObject resultJson = JSONObject.parseObject(result);
					Map<String, Object> resultMap = JsonUtil
							.reflect(resultJson);
					// On status "200", data.original becomes img_head when imgType is 0; otherwise
					// the server's msg is passed to setError. Both paths then send 544.
					if ("200".equals(resultMap.get("status"))) {
						Map<String, Object> data = (Map<String, Object>) resultMap
								.get("data");
						if (imgType == 0) {
							img_head = (String) data.get("original");
						}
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
				} else {
					handler.sendEmptyMessage(801);
				}
				// Progress is dismissed on every path after the request finishes.
				dismissProgress();
			}
		});
		thread.start();
	}

	/**
	 * Stays empty until an upload succeeds; onClick checks it to choose between the picker and the
	 * viewer.
	 */
	private String img_head = "";
	private int imgType = 0;

	public void showPicturePicker(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		// Item positions match the request codes (0 拍照 = TAKE_PICTURE, 1 相册 = CHOOSE_PICTURE), so
		// which can be switched on directly.
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case TAKE_PICTURE:
							Intent openCameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);

							// Each capture overwrites the same file, which onActivityResult
							// decodes afterwards.
							Uri imageUri = Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"image.jpg"));

							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageUri);
							startActivityForResult(openCameraIntent,
									TAKE_PICTURE);
							break;
						case CHOOSE_PICTURE:
							Intent openAlbumIntent = new Intent(
									Intent.ACTION_GET_CONTENT);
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

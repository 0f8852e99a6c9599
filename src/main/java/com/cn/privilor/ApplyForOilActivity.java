/*
 * Collects an oil-card application and posts it to the server, and also picks, scales and uploads
 * document photos. Submitting runs an ordered chain of checks on the form fields and the agreement
 * checkbox. On success it sends the fields plus postal details read from AllConfig statics. Each
 * network call runs on a new thread and reports through NetUtils callbacks or the base handler's
 * message codes. A photo's result is routed by imgType to one of three ImageViews and URL fields,
 * and the static wia holds the live instance only between onCreate and onDestroy.
 */
package com.cn.privilor;

import android.app.Activity;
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
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.cn.talbevo.util.NetUtils.ResultNotifier;
import com.cn.talbevo.util.NetworkCheck;
import com.cn.talbevo.util.UIUtils;
import com.example.topnewgrid.MyCarChannelActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApplyForOilActivity extends BaseActivity implements OnClickListener {

	/**
	 * These two values serve both as startActivityForResult request codes and as the picker
	 * dialog's item indexes (0 is 拍照, 1 is 相册), so they must stay in step with the dialog's item
	 * order.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	/**
	 * Divisor applied to both dimensions of a camera photo, e.g. a 4000x3000 photo becomes 800x600
	 * before display and saving.
	 */
	private static final int SCALE = 5;

	private PopupWindow menuWindow;
	public RelativeLayout accountSetting;
	/**
	 * Static, so it is reachable without an instance; submitting requires its text to be
	 * non-empty.
	 */
	public static TextView select_all_palce;// 邮寄地址
	private LinearLayout completeLayout;
	public TextView luTxt;// 车牌
	private TextView titleTxt;
	private ImageView goImageView;
	private RelativeLayout selectTrunkImg;// 选择车辆图片

	/**
	 * These three URLs are overwritten by getTrunksDatas on status 200 and, one at a time by
	 * imgType, by a successful photo upload.
	 */
	private String trunkCerUrl = "";// 行驶证照片
	private String trunkPerCerUrl = "";// 驾驶证照片
	private String trunkImgUrl = "";// 车辆图片

	public TextView comSortTxt;// 身份证号
	public TextView topEductionTxt;
	public TextView wagesTxt;// 手机号码
	private RelativeLayout comSortLayout;
	private RelativeLayout topEducationlayout;// 邮寄地址选择
	private EditText carLicenseEdit, carTelphoneTxt;
	private View layout;
	private ImageView TrunksImg, selectTrunkCerImg, selectPerCerImg;
	private LayoutInflater inflater;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	public static ApplyForOilActivity wia;
	private String title;
	private CheckBox checkBox1;
	private Button okButton;
	/**
	 * Mirrors the agreement checkbox; submission is refused while it is false.
	 */
	private boolean isCheck;
	private String driver_phone, v_number, v_long, v_load, v_type;
	private String selectStr;
	/**
	 * Routes an image result: 0 updates selectTrunkCerImg and trunkCerUrl, 1 selectPerCerImg and
	 * trunkPerCerUrl, 2 TrunksImg and trunkImgUrl; starts at 0.
	 */
	private int imgType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wia = this;
		isCheck = false;
		setContentView(R.layout.activity_apply_oil);
		// The "card" extra names the card type; it appears in the title as "申请" + title + "加油卡"
		// and is sent as card_typename, and a missing extra makes both read "null".
		title = getIntent().getStringExtra("card");
		initView();
	}

	@Override
	protected void onDestroy() {
		wia = null;
		super.onDestroy();
	}

	// 获取车辆信息
	private void getTrunksDatas(final String urlStr, final String token) {
		// Progress is shown before the network check so both the offline and online branches can
		// dismiss it.
		showProgress(false);
		if (NetworkCheck.check(this) != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> req = new HashMap();
					req.put("token", token);
					// The notifier returns the base handler from getHandler, and error codes 801
					// and 404 are posted to that same handler.
					NetUtils.asyncPost(urlStr, req,
							new ResultNotifier<Map>() {

								@Override
								public void result(String action, Map result) {
									Log.d("get 车辆信息 返回的数据：", "resp:" + result);
									if (result != null) {
										String retCode = (String) result
												.get("status");
										String retMsg = (String) result
												.get("msg");
										// Only status "200" copies the data map; String.valueOf
										// turns a missing key into the text "null" rather than
										// throwing.
										if (retCode != null) {
											if ("200".equals(retCode)) {
												Map datas = (Map) result
														.get("data");
												v_number = String
														.valueOf(datas
																.get("v_number"));
												driver_phone = String
														.valueOf(datas
																.get("driver_phone"));
												v_long = String.valueOf(datas
														.get("v_long"));
												v_load = String.valueOf(datas
														.get("v_load"));
												v_type = String.valueOf(datas
														.get("v_type"));
												trunkCerUrl = String
														.valueOf(datas
																.get("img_license_run"));
												trunkPerCerUrl = String
														.valueOf(datas
																.get("img_license_drive"));
												trunkImgUrl = String
														.valueOf(datas
																.get("img_vehicle"));
												// Message 16 goes to handlerSec, which re-runs
												// initView on the thread that owns that handler.
												handlerSec
														.sendEmptyMessage(16);

											}
										}
										// The server msg is shown whatever the status, after
										// progress is dismissed.
										dismissProgress();
										UIUtils.tip(ApplyForOilActivity.this,
												retMsg);
									} else {
										dismissProgress();
										// A null result means no usable response; code 801 is
										// posted instead of a tip.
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
			// NetworkCheck returned null, treated as offline, so code 404 is posted and no thread
			// starts.
			handler.sendEmptyMessage(404);
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity.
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

		};
	};

	/**
	 * Looks up the views and attaches listeners; running it again, as message 16 does, re-finds
	 * the same views and replaces the listeners.
	 */
	private void initView() {
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox1
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isCheck = isChecked;
					}
				});
		select_all_palce = (TextView) findViewById(R.id.select_all_palce);
		luTxt = (TextView) findViewById(R.id.luTxt);
		luTxt.setOnClickListener(this);
		carLicenseEdit = (EditText) findViewById(R.id.carLicenseEdit);
		carTelphoneTxt = (EditText) findViewById(R.id.carTelphoneTxt);

		titleTxt = (TextView) findViewById(R.id.txtActionBarTitleAll);
		titleTxt.setText("申请" + title + "加油卡");

		goImageView = (ImageView) findViewById(R.id.imgActionBarLeft);
		goImageView.setImageResource(R.drawable.goback);
		goImageView.setOnClickListener(this);
		completeLayout = (LinearLayout) findViewById(R.id.complete_common_eidt_layout);
		completeLayout.setOnClickListener(this);
		comSortTxt = (TextView) findViewById(R.id.select_company_sort_txt);
		topEducationlayout = (RelativeLayout) findViewById(R.id.select_top_education);
		topEducationlayout.setOnClickListener(this);
		wagesTxt = (TextView) findViewById(R.id.carLoadTxt);
		// Sets the phone keyboard on the view whose text is validated and sent as the phone
		// number.
		wagesTxt.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	// 手机号码检测
	private boolean isMobileNO(String mobiles) {
		// Eleven digits starting with 1 then one of 3,4,5,7,8: "13812345678" matches,
		// "12812345678" fails on the second digit and "1381234567" fails on length.
		Pattern p = Pattern.compile("^1[34578][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgActionBarLeft:
			finish();
			break;
		case R.id.luTxt: // 选择车牌
			Intent intentNum = new Intent(ApplyForOilActivity.this,
					MyCarChannelActivity.class);
			// Extras index 4 and which "applyForOil" tell MyCarChannelActivity which list to show
			// and which caller it serves.
			intentNum.putExtra("index", 4);
			intentNum.putExtra("which", "applyForOil");
			startActivity(intentNum);
			break;
		// Opens the same picker with index 3 and no which extra.
		case R.id.carLoadRealay: // 车辆吨位
			Intent intent2 = new Intent(ApplyForOilActivity.this,
					MyCarChannelActivity.class);
			intent2.putExtra("index", 3);
			startActivity(intent2);
			break;
		case R.id.select_top_education: // 跳转到邮寄地址列表
			Intent intentPlace = new Intent(ApplyForOilActivity.this,
					AddressListActivity.class);
			// theActivity 1 tells AddressListActivity which screen opened it.
			intentPlace.putExtra("theActivity", 1);
			startActivity(intentPlace);
			break;
		case R.id.complete_common_eidt_layout:
			// Checks run in order and the first empty or invalid field shows its message and
			// stops; the API is called only when all pass and the agreement is checked.
			String str = "不能为空！";
			if (carLicenseEdit.getText().toString() == null
					|| "".equals(carLicenseEdit.getText().toString())) { // 车牌号码非空检查
				UIUtils.tip(this, "车牌号码" + str);
			} else if (carTelphoneTxt.getText().toString() == null
					|| "".equals(carTelphoneTxt.getText().toString())) { // 姓名非空检查
				UIUtils.tip(this, "姓名" + str);
			} else if (comSortTxt.getText().toString() == null
					|| "".equals(comSortTxt.getText().toString())) { // 身份证号非空检查
				UIUtils.tip(this, "身份证号" + str);
			} else if (wagesTxt.getText().toString() == null
					|| "".equals(wagesTxt.getText().toString())) { // 手机号码非空检查
				UIUtils.tip(this, "手机号码" + str);
			} else if (!isMobileNO(wagesTxt.getText().toString())) { // 手机号码格式检查
				Toast.makeText(this, "对不起，电话号码格式出错", Toast.LENGTH_SHORT).show();
			} else if (select_all_palce.getText().toString() == null
					|| "".equals(select_all_palce.getText().toString())) {
				UIUtils.tip(this, "邮寄地址" + str);
			} else {
				if (isCheck) {
					// The plate joins luTxt's text, with "▼：" removed and trimmed, to the trimmed
					// typed number, e.g. "▼：AB" and "C123" give "ABC123". Postal fields come from
					// AllConfig statics, not from select_all_palce.
					uploadTrunkInfo(AllConfig.card_applyurl, AllConfig.token,
							title, comSortTxt.getText().toString(), luTxt
									.getText().toString().replace("▼：", "")
									.trim()
									+ carLicenseEdit.getText().toString()
											.trim(), wagesTxt.getText()
									.toString(), carTelphoneTxt.getText()
									.toString(), AllConfig.post_name,
							AllConfig.post_phone, AllConfig.post_area,
							AllConfig.post_address, AllConfig.post_number);
				} else {
					// Every field passed but the agreement is unchecked, so nothing is sent.
					UIUtils.tip(ApplyForOilActivity.this, "对不起，您没有同意协议");
				}
			}
			break;
		default:
			break;
		}
	}

	// 提交加油卡申请
	private void uploadTrunkInfo(final String urlStr, final String token,
			final String cardTypeName, final String idNumber,
			final String vNumber, final String phone, final String name,
			final String postName, final String postPhone,
			final String postArea, final String postAddress,
			final String postNumber) {
		showProgress(false);
		if (NetworkCheck.check(this) != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The request carries eleven keys: the token plus one key per form or postal
					// parameter.
					Map<String, Object> req = new HashMap();
					req.put("token", token);
					req.put("card_typename", cardTypeName);
					req.put("id_number", idNumber);
					req.put("v_number", vNumber);
					req.put("phone", phone);
					req.put("name", name);
					req.put("post_name", postName);
					req.put("post_phone", postPhone);
					req.put("post_area", postArea);
					req.put("post_address", postAddress);
					req.put("post_number", postNumber);

					NetUtils.asyncPost(urlStr, req,
							new ResultNotifier<Map>() {

								@Override
								public void result(String action, Map result) {
									Log.d("update 车辆信息  返回的数据：", "resp:"
											+ result);
									if (result != null) {
										String retCode = (String) result
												.get("status");
										String retMsg = (String) result
												.get("msg");
										if (retCode != null) {
											if ("200".equals(retCode)) {
												// On status 200 the activity finishes, yet the
												// progress dismissal and server tip below still run.
												finish();
											}
										}
										dismissProgress();
										UIUtils.tip(ApplyForOilActivity.this,
												retMsg);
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
		// Any cancelled or failed result returns before data is read; for camera results data is
		// not used at all.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case TAKE_PICTURE:
			// Reads image.jpg at the external storage root, the file showPicturePicker handed the
			// camera through EXTRA_OUTPUT.
			Bitmap bitmap = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory()
					+ "/image.jpg");
			Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,
					bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
			// The full-size bitmap is recycled right after scaling; only the scaled copy is
			// displayed and saved.
			bitmap.recycle();
			// The scaled image is saved under talbeVo with the current time in milliseconds as its
			// name, and that saved file is what gets uploaded.
			File file = ImageTools.savePhotoToSDCard(newBitmap, Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/talbeVo", String.valueOf(System.currentTimeMillis()));
			if (imgType == 0) {
				selectTrunkCerImg.setImageBitmap(newBitmap);// 行驶证
			} else if (imgType == 1) {
				selectPerCerImg.setImageBitmap(newBitmap); // 驾驶证
			} else if (imgType == 2) {
				TrunksImg.setImageBitmap(newBitmap); // 车辆图片
			}
			// The upload always uses ptype 2; only the local imgType decides which field the
			// returned URL fills.
			doLoadOneFile(AllConfig.pload_imgUrL, AllConfig.token, 2, file);
			break;
		case CHOOSE_PICTURE:

			ContentResolver resolver = getContentResolver();
			Uri originalUri = data.getData(); // 获得图片的uri

			Bitmap photo;
			try {
				// Gallery images are loaded in full from the content URI, then scaled to one fifth
				// per side for display.
				photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
				if (photo != null) {
					Bitmap smallBitmap = ImageTools.zoomBitmap(photo,
							photo.getWidth() / 5, photo.getHeight() / 5);
					photo.recycle();
					System.out.println("照片的原始资源地址:" + originalUri.toString());
					// The DATA column resolves the URI to a file path, and the original file at
					// that path is uploaded, not the scaled bitmap.
					String[] proj = { MediaStore.Images.Media.DATA };

					// 查询所选图片的文件路径
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					// 图片路径所在列的索引
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头
					cursor.moveToFirst();
					// 根据索引值获取图片路径
					String path = cursor.getString(column_index);
					File file1 = new File(path);
					if (imgType == 0) {
						selectTrunkCerImg.setImageBitmap(smallBitmap); // 行驶证
					} else if (imgType == 1) {
						selectPerCerImg.setImageBitmap(smallBitmap);
					} else if (imgType == 2) {
						TrunksImg.setImageBitmap(smallBitmap);
					}
					doLoadOneFile(AllConfig.pload_imgUrL, AllConfig.token, 2,
							file1);
					break;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 上传单个图片文件
	 * 
	 * @param ptype 图片类型，用于区分上传的证件种类
	 */
	private void doLoadOneFile(final String postPageUrl, final String masterID,
			final int ptype, final File file) {
		showProgress(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				try {
					// The query string is built as postPageUrl?token=…&ptype=N, with the token
					// taken from AllConfig.token.
					result = HttpUpLoadFile.fileUpload(postPageUrl
							+ "?token=" + AllConfig.token + "&ptype=" + ptype,
							file);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// result starts empty, so an upload exception falls through to the 801 branch.
				System.out.println("上传图片服务器返回的数据：" + result.toString());
				if (result != null && !"".equals(result)) {
					try {
					// Parsing sits in its own try so a non-JSON reply posts 801 instead of ending
					// the thread with an exception.
					JSONObject resultJson = JSONObject.parseObject(result);
					Map resultMap = JsonUtil.reflect(resultJson);
					// On status 200 data.original is stored in the field chosen by imgType; on any
					// other status the msg goes to setError. Both paths post 544.
					if ("200".equals(resultMap.get("status"))) {
						Map<String, Object> data = (Map<String, Object>) resultMap
								.get("data");
						if (imgType == 0) {
							trunkCerUrl = (String) data.get("original");
						} else if (imgType == 1) {
							trunkPerCerUrl = (String) data.get("original");
						} else if (imgType == 2) {

							trunkImgUrl = (String) data.get("original");
						}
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
				// Runs after every response branch, including the failure ones, so the progress
				// indicator is always closed.
				dismissProgress();
			}
		}).start();
	}

	/**
	 * The dialog's which index equals TAKE_PICTURE or CHOOSE_PICTURE, so the switch can reuse
	 * those constants as cases.
	 */
	public void showPicturePicker(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// 设置标题
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		builder.setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						switch (which) {
						case TAKE_PICTURE: // 调用相机拍照
							intent = new Intent("android.media.action.IMAGE_CAPTURE");
							// The camera writes its full-size photo to this fixed file, which the
							// TAKE_PICTURE branch of onActivityResult then decodes.
							Uri imageUri = Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(), "image.jpg"));
							intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(intent, TAKE_PICTURE);
							break;
						case CHOOSE_PICTURE: // 打开相册
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							startActivityForResult(intent, CHOOSE_PICTURE);
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();

	}

}

/*
 * Collects an offline bank-transfer form (payer name, payer account, payee name, amount, time and
 * a receipt picture), checks it, and posts it with the token to a configured URL, closing the
 * screen when the server answers status "200". A picture is taken with the camera or picked from
 * the gallery, cut to one fifth of its width and height, compressed, saved under external storage,
 * shown, and uploaded on a worker thread. The upload stores the returned "original" URL in a
 * field, and the submit later sends that field as payimg. imgType is shared state: it is set
 * before the picker opens and read both in onActivityResult and on the upload thread to choose the
 * target view and URL field.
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
import android.text.InputType;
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
import com.cn.talbevo.util.DateTimePickerDialog;
import com.cn.talbevo.util.HttpUpLoadFile;
import com.cn.talbevo.util.ImageTools;
import com.cn.talbevo.util.JsonUtil;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.NetworkCheck;
import com.cn.talbevo.util.Tools;
import com.cn.talbevo.util.UIUtils;
import com.example.topnewgrid.MyCarChannelActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 申请转账
 */
public class BankApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy so it does not
     * point at a destroyed screen.
     */
    public static BankApplyActivity wia;
    private TextView titleTxt;
    /**
     * Going by the validation tips in onClick, carLicenseEdit holds the payer name and
     * carTelphoneTxt the payer account.
     */
    private EditText carLicenseEdit, carTelphoneTxt;
    private ImageView goImageView, selectTrunkCerImg, selectPerCerImg, TrunksImg;
    private RelativeLayout selectTrunkImg, selectTrunkCertificate, selectPerRelativeLayout, topEducationlayout;
    private LinearLayout completeLayout;
    /**
     * comSortTxt holds the payee name and topEductionTxt the transfer amount, as the onClick tips
     * show.
     */
    public EditText comSortTxt, topEductionTxt;
    public RelativeLayout accountSetting;
    private LayoutInflater inflater;
    private Button okButton;
    private List<String> comSortList = new ArrayList<String>();
    private List<String> wagesList = new ArrayList<String>();
    private List<String> topEductionList = new ArrayList<String>();
    private View layout;
    /**
     * trunkCerUrl starts as "" and is filled by doLoadOneFile when imgType is 0; submit sends it
     * as payimg, so it stays "" if no upload has finished.
     */
    private String v_number, driver_phone, v_long, v_load, v_type, trunkCerUrl = "", trunkPerCerUrl = "", trunkImgUrl = "", selectStr, theWhich;
    private PopupWindow menuWindow;
    /**
     * Both sides are divided by this value, e.g. a 4000x3000 photo becomes 800x600 before
     * compression.
     */
    private static final int SCALE = 5;//照片缩小比例
    /**
     * The request codes equal the item positions in the picker dialog (0 = 拍照, 1 = 相册), so the
     * dialog's which value is switched on directly against them.
     */
    private final static int TAKE_PICTURE = 0;//相机requestCode
    private final static int CHOOSE_PICTURE = 1;//照片requestCode
    /**
     * imgType picks which view and URL field receive a picture; the click handlers shown only set
     * it to 0.
     */
    private int imgType = 0;
    public TextView select_time;
    private RelativeLayout comSortLayout;
    /**
     * recNumber is sent unchanged as recnumber; nothing on this screen edits it.
     */
    private String recNumber = "6200 0000 0000 0000 000";
    /**
     * d2 holds the time parsed from select_time, which seeds the picker in showDialog.
     */
    Date d2;

    //收到车辆信息后刷新界面
    Handler handlerSec = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 16 is sent by getTrunksDatas after it copies the vehicle fields, so initView
            // re-runs on the main thread rather than the network thread.
            switch (msg.what) {
                case 16:
                    initView();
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
        setContentView(R.layout.activity_bank_apply);

        // initView must run after setContentView, since it looks up views in that layout.
        initView();

        // theWhich is only read at submit time, where "1" makes the request send
        // AllConfig.OilCardID as aid instead of "0".
        theWhich = getIntent().getStringExtra("theWhichA");
    }

    @Override
    protected void onDestroy() {
        // Cleared before super so the static handle is gone once teardown starts.
        wia = null;
        super.onDestroy();
    }

    //车辆信息
    private void getTrunksDatas(String urlStr, final String token) {
        showProgress(false);
        // A null from NetworkCheck is treated as no connection: the spinner is dismissed and code
        // 404 goes to the inherited handler without starting a thread.
        if (NetworkCheck.check(BankApplyActivity.this) != null) {
            new Thread(new Runnable() {

                @SuppressWarnings({"unchecked", "rawtypes"})
                @Override
                public void run() {
                    Map<String, Object> req = new HashMap<String, Object>();
                    req.put("token", token);
                    NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {

                        @SuppressWarnings("unchecked")
                        @Override
                        public void result(String action, Map result) {
                            Log.d("get 车辆信息 返回的数据：", "resp:" + result);
                            if (result != null) {
                                String retCode = (String) result.get("status");
                                String retMsg = (String) result.get("msg");
                                // Data is copied only on status "200"; String.valueOf turns a
                                // missing key into the text "null", not a Java null.
                                if (retCode != null && "200".equals(retCode)) {
                                    Map<String, Object> datas = (Map<String, Object>) result.get("data");
                                    v_number = String.valueOf(datas.get("v_number"));
                                    driver_phone = String.valueOf(datas.get("driver_phone"));
                                    v_long = String.valueOf(datas.get("v_long"));
                                    v_load = String.valueOf(datas.get("v_load"));
                                    v_type = String.valueOf(datas.get("v_type"));
                                    trunkCerUrl = String.valueOf(datas.get("img_license_run"));
                                    trunkPerCerUrl = String.valueOf(datas.get("img_license_drive"));
                                    trunkImgUrl = String.valueOf(datas.get("img_vehicle"));
                                    handlerSec.sendEmptyMessage(16);
                                }
                                // The server's msg is shown for both success and non-200 answers.
                                dismissProgress();
                                UIUtils.tip(BankApplyActivity.this, retMsg);
                            } else {
                                dismissProgress();
                                // A null result is reported by sending code 801 to the inherited
                                // handler.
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
     * Called from onCreate and again on message 16; each run re-finds views, re-sets listeners and
     * resets select_time to the current time.
     */
    private void initView() {
        select_time = (TextView) findViewById(R.id.select_time);
        carLicenseEdit = (EditText) findViewById(R.id.carLicenseEdit);
        carTelphoneTxt = (EditText) findViewById(R.id.carTelphoneTxt);
        // Phone input type gives a digit keypad for the account field; the amount field below uses
        // the same type.
        carTelphoneTxt.setInputType(InputType.TYPE_CLASS_PHONE);

        titleTxt = (TextView) findViewById(R.id.txtActionBarTitleAll);
        titleTxt.setText("转账信息表");
        goImageView = (ImageView) findViewById(R.id.imgActionBarLeft);
        goImageView.setImageResource(R.drawable.goback);
        goImageView.setOnClickListener(this);

        completeLayout = (LinearLayout) findViewById(R.id.complete_common_eidt_layout);
        completeLayout.setOnClickListener(this);

        comSortTxt = (EditText) findViewById(R.id.select_company_sort_txt);

        topEductionTxt = (EditText) findViewById(R.id.inputMoneyNum);
        topEductionTxt.setInputType(InputType.TYPE_CLASS_PHONE);
        selectTrunkCertificate = (RelativeLayout) findViewById(R.id.selectTrunkCertificate);
        selectTrunkCertificate.setOnClickListener(this);
        selectTrunkCerImg = (ImageView) findViewById(R.id.selectTrunkCerImg);
        selectTrunkCerImg.setOnClickListener(this);

        // Same pattern as showDialog parses, so the text round-trips: minutes kept, seconds
        // dropped.
        select_time.setText(getStringDate(System.currentTimeMillis()));

        // This listener replaces the activity as the click listener for select_time, so a tap
        // opens the time picker seeded with the shown time.
        select_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                showDialog(select_time.getText().toString());

            }
        });


    }

    /**
     * Parses the shown text back to millis to seed DateTimePickerDialog; the chosen millis are
     * formatted back with getStringDate, keeping both ends on "yyyy-MM-dd HH:mm".
     */
    public void showDialog(String date) {
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            d2 = sdf2.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long l = d2.getTime();
        DateTimePickerDialog dialog = new DateTimePickerDialog(this, l);
        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                select_time.setText(getStringDate(date));
            }
        });
        dialog.show();
    }

    /**
     * DateFormat.format accepts a Number and treats it as epoch millis, so the boxed Long works
     * directly; the result is local time to the minute.
     */
    public static String getStringDate(Long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = formatter.format(date);
        return dateString;
    }

    /**
     * Accepts exactly 11 digits starting with 1 and then one of 3, 4, 5, 7 or 8; a number whose
     * second digit is 6, or one with 10 digits, fails.
     */
    private boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^1[34578][0-9]{9}$");
        Matcher m = p.matcher(mobiles);
        System.out.println(m.matches() + "---");
        return m.matches();

    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks for every view that was given this activity as listener in initView.
        switch (v.getId()) {
            case R.id.imgActionBarLeft://返回

                finish();

                break;
            case R.id.carLoadRealay:

                Intent intent2 = new Intent(BankApplyActivity.this, MyCarChannelActivity.class);
                intent2.putExtra("index", 3);
                startActivity(intent2);


                break;
            case R.id.complete_common_eidt_layout://完成添加/编辑


                // Fields are checked in order and only the first empty one is reported; text made
                // only of spaces passes, since the checks do not trim.
                String str = "不能为空！";
                if (carLicenseEdit.getText().toString() == null || "".equals(carLicenseEdit.getText().toString())) {
                    UIUtils.tip(BankApplyActivity.this, "付款人姓名" + str);
                } else if (carTelphoneTxt.getText().toString() == null || "".equals(carTelphoneTxt.getText().toString())) {
                    UIUtils.tip(BankApplyActivity.this, "付款账号" + str);
                } else if (comSortTxt.getText().toString() == null || "".equals(comSortTxt.getText().toString())) {
                    UIUtils.tip(BankApplyActivity.this, "收款人姓名" + str);
                } else if (topEductionTxt.getText().toString() == null || "".equals(topEductionTxt.getText().toString())) {
                    UIUtils.tip(BankApplyActivity.this, "汇款金额" + str);
                } else {

                    // Argument order matches uploadTrunkInfo: payer name (trimmed), payer account,
                    // payee name, recNumber, time (trimmed), receipt URL, amount, then theWhich as
                    // moneyto.
                    uploadTrunkInfo(AllConfig.pay_offlineUrL, AllConfig.token, carLicenseEdit.getText().toString().trim(),
                            carTelphoneTxt.getText().toString(), comSortTxt.getText().toString(), recNumber,
                            select_time.getText().toString().trim(), trunkCerUrl, topEductionTxt.getText().toString(), theWhich);
                }
                break;

            case R.id.select_time:
                Intent intentNum = new Intent(BankApplyActivity.this, MyCarChannelActivity.class);
                intentNum.putExtra("index", 4);
                startActivity(intentNum);



                break;

            case R.id.selectTrunkCertificate://行驶证
                // imgType must be set before the picker opens, because the result and the upload
                // both read it later.
                imgType = 0;
                showPicturePicker(BankApplyActivity.this);

                break;
            case R.id.selectTrunkCerImg://行驶证
                imgType = 0;
                // With no uploaded URL yet, tapping the image opens the picker; once a URL exists
                // it opens the full-size viewer on that URL instead.
                if (trunkCerUrl == null || "".equals(trunkCerUrl)) {
                    showPicturePicker(BankApplyActivity.this);
                } else {
                    Intent intentImg = new Intent(BankApplyActivity.this, ImgShowActivity.class);
                    intentImg.putExtra("imageUrl", trunkCerUrl);
                    startActivity(intentImg);
                }

                break;
            default:
                break;
        }
    }

    //上传转账信息


    private void uploadTrunkInfo(String urlStr, final String token, final String payMan, final String payNumber, final String recMan,
                                 final String recNumber, final String payTime, final String payImg, final String amount, final String moneyTo) {
        // Same flow as getTrunksDatas: spinner, network check, then a worker thread posts the form
        // map.
        showProgress(false);
        if (NetworkCheck.check(BankApplyActivity.this) != null) {
            new Thread(new Runnable() {

                @SuppressWarnings({"unchecked", "rawtypes"})
                @Override
                public void run() {
                    Map<String, Object> req = new HashMap<String, Object>();
                    req.put("token", token);
                    req.put("payman", payMan);
                    req.put("paynumber", payNumber);
                    req.put("recman", recMan);
                    req.put("recnumber", recNumber);
                    req.put("paytime", payTime);
                    req.put("payimg", payImg);
                    req.put("amount", amount);
                    req.put("moneyto", moneyTo);
                    // aid depends on how the screen was opened: "1" in theWhichA sends the oil
                    // card id, anything else sends "0".
                    if ("1".equals(theWhich)) {
                        req.put("aid", AllConfig.OilCardID);
                    } else {
                        req.put("aid", "0");
                    }
                    NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {

                        @Override
                        public void result(String action, Map result) {
                            Log.d("update 车辆信息  返回的数据：", "resp:" + result);
                            if (result != null) {
                                String retCode = (String) result.get("status");
                                String retMsg = (String) result.get("msg");
                                // Only status "200" closes the screen; the msg is shown either
                                // way, and the spinner is dismissed in both branches.
                                if (retCode != null && "200".equals(retCode)) {
                                    finish();
                                }
                                UIUtils.tip(BankApplyActivity.this, retMsg);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery returns early, so data and the temporary file are only
        // read on success.
        if (resultCode != RESULT_OK) //此处的 RESULT_OK 是系统自定义得一个常量
        {
            return;
        }
        switch (requestCode) {
            case TAKE_PICTURE:
                // Reads the fixed temporary file the camera intent was told to write in
                // showPicturePicker; both paths must stay the same.
                Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
                Bitmap newBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
                // The full-size bitmap is recycled once the scaled copy exists, so only the small
                // one stays in memory.
                bitmap.recycle();
                //将处理过的图片显示在界面上，并保存到本地
                Bitmap compressBitmap = Tools.compressImage(newBitmap);
                // Saved under a talbeVo folder with the current millis as its name, so successive
                // uploads do not overwrite each other.
                File file = ImageTools.savePhotoToSDCard(compressBitmap, Environment.getExternalStorageDirectory().getAbsolutePath() + "/talbeVo", String.valueOf(System.currentTimeMillis()));
                //上传服务器并获取 url
                if (imgType == 0) {
                    selectTrunkCerImg.setImageBitmap(newBitmap);
                } else if (imgType == 1) {
                    selectPerCerImg.setImageBitmap(newBitmap);
                } else if (imgType == 2) {
                    TrunksImg.setImageBitmap(newBitmap);
                }

                // The saved file is uploaded with ptype 3; the returned URL lands in the field
                // chosen by imgType.
                doLoadOneFile(AllConfig.pload_imgUrL, AllConfig.token, 3, file);
                break;

            // The gallery path decodes from the content URI instead of a fixed file, then follows
            // the same scale, compress, save, show and upload steps.
            case CHOOSE_PICTURE:
                ContentResolver resolver = getContentResolver();
                //照片的原始资源地址
                Uri originalUri = data.getData();
                try {
                    //使用ContentProvider通过URI获取原始图片
                    Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);

                    // A null decode skips the rest, so nothing is shown or uploaded.
                    if (photo != null) {
                        Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth() / SCALE, photo.getHeight() / SCALE);
                        //释放原始图片占用的内存，防止out of memory异常发生
                        photo.recycle();

                        System.out.println("照片的原始资源地址:" + originalUri.toString());
                        //这里开始的第二部分，获取图片的路径：
                        String[] proj = {MediaStore.Images.Media.DATA};
                        //好像是android多媒体数据库的封装接口，具体的看Android文档
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                        //按我个人理解 这个是获得用户选择的图片的索引值
                        int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        //将光标移至开头 ，这个很重要，不小心很容易引起越界
                        if (column_index >= 0 && cursor.moveToFirst()) {
                            //最后根据索引值获取图片路径
                            String path = cursor.getString(column_index);
                        }

                        // Compression and saving use the scaled bitmap, while the view shows the
                        // uncompressed scaled copy.
                        Bitmap compressBitmap1 = Tools.compressImage(smallBitmap);
                        File file1 = ImageTools.savePhotoToSDCard(compressBitmap1, Environment.getExternalStorageDirectory().getAbsolutePath() + "/talbeVo", String.valueOf(System.currentTimeMillis()));
                        //上传服务器并获取 url
                        if (imgType == 0) {
                            selectTrunkCerImg.setImageBitmap(smallBitmap);
                        } else if (imgType == 1) {
                            selectPerCerImg.setImageBitmap(smallBitmap);
                        } else if (imgType == 2) {
                            TrunksImg.setImageBitmap(smallBitmap);
                        }
                        doLoadOneFile(AllConfig.pload_imgUrL, AllConfig.token, 3, file1);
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
     * Uploads on a worker thread to postPageUrl with token and ptype in the query, e.g. ptype 3
     * gives "...?token=<token>&ptype=3". A "200" status stores data.original in the field for the
     * current imgType and sends 544; another status passes msg to setError and also sends 544; an
     * empty or non-JSON reply sends 801.
     */
    private void doLoadOneFile(final String postPageUrl, final String masterID, final int ptype, final File file) {
        showProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as "" so a failed upload falls into the empty-reply branch below.
                String result = "";
                try {
                    result = HttpUpLoadFile.fileUpload(postPageUrl + "?token=" + AllConfig.token + "&ptype=" + ptype, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("上传图片服务器返回的数据：" + result.toString());
                if (result != null && !"".equals(result)) {
                    try {
                    JSONObject resultJson = JSONObject.parseObject(result);
                    Map<String, Object> resultMap = JsonUtil.reflect(resultJson);
                    if ("200".equals(resultMap.get("status"))) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> data = (Map<String, Object>) resultMap.get("data");
                        // imgType is read here on the worker thread, so its value when the reply
                        // arrives decides which field gets the URL.
                        if (imgType == 0) {
                            trunkCerUrl = (String) data.get("original");
                        } else if (imgType == 1) {
                            trunkPerCerUrl = (String) data.get("original");
                        } else if (imgType == 2) {
                            trunkImgUrl = (String) data.get("original");
                        }
                        handler.sendEmptyMessage(544);
                    } else {
                        // Server errors still send 544, the same code as success, after handing
                        // msg to setError.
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
                // Reached on every path, so the spinner opened at the start is always dismissed.
                dismissProgress();
            }
        }).start();
    }

    /*
     * 显示图片获取方式选择
     */
    public void showPicturePicker(Context context) {
        // Offers camera or gallery; cancel closes without starting anything, leaving the previous
        // picture and URL in place.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case TAKE_PICTURE: //拍照
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes to a fixed image.jpg in external storage, which
                        // TAKE_PICTURE in onActivityResult decodes.
                        Uri imageUri = Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "image.jpg"));
                        //指定照片保存路径（SD卡），image.jpg为一个临时文件，每次拍照后这个图片都会被替换
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(openCameraIntent, TAKE_PICTURE);
                        break;
                    case CHOOSE_PICTURE: //选择图片
                        // GET_CONTENT with an image MIME type returns a content URI, which the
                        // CHOOSE_PICTURE branch reads through the ContentResolver.
                        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        openAlbumIntent.setType("image/*");
                        //以startActivityForResult的方式启动一个activity用来获取返回的结果
                        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                        break;
                }
            }
        });
        builder.create().show();
    }
}

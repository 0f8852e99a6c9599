/*
 * Builds the about screen. It sets the bar title, fills the version label from getVersion, and
 * wires the back arrow to open the settings screen before closing this one. showShare initialises
 * ShareSDK, then builds and shows a one-key share panel filled with the app name, fixed text,
 * links and an image.
 */
package com.cn.privilor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 类名 : 关于界面。<br>
 *
 */
public class AboutUsActivity extends Activity {
	private TextView txtActionBarTitle;
	private TextView txtNick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		//标题栏
		txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitleAll);
		txtActionBarTitle.setText("关于");	    
		txtNick=(TextView)findViewById(R.id.nick);
		// getVersion catches every exception, so a failed lookup leaves this label holding an
		// empty string rather than crashing the screen.
		txtNick.setText(getVersion());
		//返回键
		ImageView imgActionBarLeft = (ImageView) findViewById(R.id.imgActionBarLeft);
		imgActionBarLeft.setVisibility(View.VISIBLE);
		imgActionBarLeft.setImageResource(R.drawable.goback);
		imgActionBarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The settings screen is started explicitly and this screen is then finished, so
				// settings is shown next no matter what lies below in the back stack.
				Intent intent =new Intent(AboutUsActivity.this,MySettingActivity.class);
				startActivity(intent);
				AboutUsActivity.this.finish();
			}
		});

				ImageView imgActionBarRight = (ImageView) findViewById(R.id.imgActionBarRight);
				imgActionBarRight.setVisibility(View.GONE);
				imgActionBarRight.setImageResource(R.drawable.oillist);
				imgActionBarRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
					}
				});
				



	}

	/**
	 * 
	 * @Title: getVersion   
	 * @Description: 获取当前版本号
	 * @return String    返回类型
	 */
	public String getVersion() {
        // Reads versionName for this app's own package with flags 0. For example, a versionName of
        // 1.2 yields "For Android V1.2". Any exception, such as a name-not-found error, is printed
        // and an empty string is returned.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return "For Android V" + version;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
}

	private void showShare() {
		// The SDK is initialised on each call, before the OnekeyShare object is configured.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		oks.setTitle(getString(R.string.app_name));
		oks.setTitleUrl("http://m.freightapp.example");
		oks.setText("货运通集货源信息，车源信息，发布，查询，专线报价查询、车辆管理、网络电话、网络车库、车辆定位等诸多功能于一体，操作十分便捷");
		oks.setImageUrl("http://www.freightapp.example/Public/images/qrcode1.png");
		oks.setUrl("http://m.freightapp.example");
		oks.setComment("示例科技有限公司");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://m.freightapp.example");
		// Opens the share panel with the fields set above; the title and site both come from the
		// app_name string resource.
		oks.show(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//  Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about_us, menu);
		// Returning true makes the inflated about_us menu show.
		return true;
	}

}

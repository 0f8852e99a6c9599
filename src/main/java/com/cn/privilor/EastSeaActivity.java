/*
 * Shows a fuel card introduction page: creation hides the window title, sets the header text and a
 * back icon that closes the screen, then configures a JavaScript-enabled WebView and loads an HTML
 * page from the server.
 */
package com.cn.privilor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.talbevo.util.AllConfig;

//加油卡介绍
@SuppressLint("JavascriptInterface")
public class EastSeaActivity extends Activity{
	private 	WebView mWebView;
	public String textname;
	private Handler mHandler = new Handler(); 

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title request has to come before setContentView, because Android rejects window
		// feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eastsea);
		TextView	titleTxt=(TextView)findViewById(R.id.txtActionBarTitleAll);
		titleTxt.setText("加油卡介绍");
		ImageView goImageView  = (ImageView)findViewById(R.id.imgActionBarLeft);
		goImageView.setImageResource(R.drawable.goback);
		goImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = mWebView .getSettings();
		webSettings.setJavaScriptEnabled(true); //这个是支持js
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		//设置默认缩放比例
		mWebView.setInitialScale(20);
		mWebView.getSettings().setUseWideViewPort(true);
		// The path is appended directly to the server base, so that base must end with a slash.
		mWebView.loadUrl(AllConfig.SeverUrl + "assets/html/youka.htm");
	}
}

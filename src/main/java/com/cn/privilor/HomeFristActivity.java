package com.cn.privilor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.sdkdemo.RouteGuideDemo;
import com.cn.talbevo.adapter.ViewPagerAdapter;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.BitmapUtils;
import com.cn.talbevo.util.SharedPreferencesUtil;
import com.qq.xgdemo.common.NotificationService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HomeFristActivity extends Activity implements OnClickListener, OnPageChangeListener  {
private int currentIndex;
private RelativeLayout relativeLayout,oneLayout,twoLayout,threeLayout,fourLayout,zhoubianLayout,weixiuLayout,kefuLayout,huafeiLayout,NavioLayout; 
public static HomeFristActivity hfa;
public Button RemarkBtn;//消息数目
private MsgReceiver updateRemarkReceiver;
private long exitTime = 0;
private Handler mHandler = null;  
private int width,height;
private TextView txtActionBarTitle;
private static final int[] loadPics = { R.drawable.home1, R.drawable.home2, R.drawable.home3,R.drawable.home4 };
/** ViewPagerAdapter */
private ViewPagerAdapter vpAdapter;
private List<String> pics=new ArrayList<String>();
/** ViewPager**/
private ViewPager vp;
/** ImageView*/
private ImageView[] dots;
/** View */
private List<View> views;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferencesUtil spu=new SharedPreferencesUtil(HomeFristActivity.this);
		spu.setValue("ifFrist", "1");
		setContentView(R.layout.activity_home_frist);
		mHandler = new Handler();
		try {
			// 注册广播接收者，接受Service发来的消息
			updateRemarkReceiver = new MsgReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.qq.xgdemo.activity.UPDATE_REMARK");
			registerReceiver(updateRemarkReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		hfa=this;
		
		pics=new SharedPreferencesUtil(HomeFristActivity.this).loadArray();
		if(pics.size()>5)pics=pics.subList(0, 5);//小圆点只有5个
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		height=width*426/720;
		relativeLayout=(RelativeLayout) findViewById(R.id.relative);
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
		params.width=width;
		params.height=height;
		relativeLayout.setLayoutParams(params);
		/** 初始化数据  */  
        views = new ArrayList<View>();  
        /** 给views添加布局  */  
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < pics.size(); i++) { 
        	ImageView iv = new ImageView(this);  
        	iv.setLayoutParams(mParams);  
        	System.out.println("imge url:"+AllConfig.savePath+pics.get(i));
        	try {
				if(new File(AllConfig.savePath+pics.get(i)).exists()&&new File(AllConfig.savePath+pics.get(i)).length()>0){  
					try {				
					 Bitmap bitmap= BitmapFactory.decodeFile(AllConfig.savePath+pics.get(i)); 
					 iv.setImageBitmap(bitmap);
					 views.add(iv);  
					} catch (Exception e) {
						e.printStackTrace();
					}
				}//local image
				else{
					iv.setImageBitmap(BitmapUtils.zoomImage(BitmapFactory.decodeResource(getResources(), loadPics[i]), width, height));
					views.add(iv);  
				}
        	} catch (Exception e) {
				e.printStackTrace();
			}
        } 
        /** 找到vp */  
        vp = (ViewPager) findViewById(R.id.viewpager);
        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(width, height);
        params1.leftMargin=0;
        params1.topMargin=0;
        params1.rightMargin=0;
        vp.setLayoutParams(params1);
        vpAdapter = new ViewPagerAdapter(views);  
        vp.setAdapter(vpAdapter);  
        vp.setOnPageChangeListener(this); 
        vp.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                mHandler.removeCallbacks(loopPlay);
	                System.out.println("ACTION_DOWN");
	                break;
	            case MotionEvent.ACTION_UP:
	            	mHandler.postDelayed(loopPlay, 3000);
	            	System.out.println("ACTION_UP");
	            	break;
	            default:
	                break;
	        }
	        return false;
			}
		});
        initDots();
        
	}
	@Override  
    protected void onPause() {  
        super.onPause();  
        // 暂停轮播  
        mHandler.removeCallbacks(loopPlay);  
    }  
  
	@Override  
    protected void onResume() {  
        super.onResume();  
        // 开启轮播  
        mHandler.postDelayed(loopPlay, 3000);//3秒钟后再执行  
    } 
	@Override
	protected void onDestroy() {
		unregisterReceiver(updateRemarkReceiver);
		hfa=null;
		super.onDestroy();
	}
	/**伪无限轮播*/
	Runnable loopPlay = new Runnable() {  
        @Override  
        public void run() {  
            int position = vp.getCurrentItem();  
            if (position == pics.size() - 1) {  
                position = 0;  
                vp.setCurrentItem(0);  
            } else {  
                vp.setCurrentItem(++position);  
            }  
            // 3秒钟后再run 一次，循环  
            mHandler.postDelayed(loopPlay, 3000);  
        }  
    };  
	private void showImage(String path,ImageView im){
		Bitmap bm=null;
		Log.i("showImage", "loading:"+path);
		BitmapFactory.Options bfOptions=new BitmapFactory.Options();
        bfOptions.inDither=false;
        bfOptions.inPurgeable=true;
        bfOptions.inInputShareable=true;
        bfOptions.inTempStorage=new byte[32 * 1024]; 
       
        File file=new File(path);
        FileInputStream fs=null;
        try {
         fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
         e.printStackTrace();
        } 
         
        try {
         if(fs!=null)bm=BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bfOptions);
        } catch (IOException e) {
         e.printStackTrace();
        }finally{ 
         if(fs!=null) {
          try {
           fs.close();
          } catch (IOException e) {
           e.printStackTrace();
          }
         }
        }
        im.setImageBitmap(bm);
	}
	private void initView(){
		RemarkBtn = (Button) findViewById(R.id.RemarkBtn1);
		// 初始化未读消息数
		System.out.println("未读条数："+NotificationService.getInstance(HomeFristActivity.this).getCount(AllConfig.id, "0"));
		if (NotificationService.getInstance(HomeFristActivity.this).getCount(AllConfig.id, "0") != 0) {
			RemarkBtn.setVisibility(View.VISIBLE);
			RemarkBtn.setText(String.valueOf(NotificationService.getInstance(HomeFristActivity.this).getCount(AllConfig.id, "0")));
		}
		RemarkBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeFristActivity.this, com.qq.xgdemo.MainActivity.class);
				startActivity(intent);
			}
		});
		ImageView imgActionBarRight = (ImageView) findViewById(R.id.imgActionBarRight);
		imgActionBarRight.setVisibility(View.VISIBLE);
		imgActionBarRight.setImageResource(R.drawable.mesg);
		((TextView) findViewById(R.id.txtBarRight)).setText("消息");
		imgActionBarRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeFristActivity.this, com.qq.xgdemo.MainActivity.class);
				startActivity(intent);
			}
		});
		
		huafeiLayout=(RelativeLayout) findViewById(R.id.huafeiLayout);
		huafeiLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HomeFristActivity.this, SOSActivity.class);
				startActivity(intent);
			}
		});
		NavioLayout=(RelativeLayout) findViewById(R.id.NavioLayout);
		NavioLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HomeFristActivity.this, RouteGuideDemo.class);
				startActivity(intent);
			}
		});
		weixiuLayout=(RelativeLayout) findViewById(R.id.weixiuLayout);
		weixiuLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HomeFristActivity.this, PoiSearchWeixiuDemo.class);
				startActivity(intent);
			}
		});
		zhoubianLayout=(RelativeLayout) findViewById(R.id.zhoubianLayout);
		zhoubianLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HomeFristActivity.this, PoiSearchDemo.class);
				startActivity(intent);
			}
		});
		kefuLayout=(RelativeLayout) findViewById(R.id.keFuLayout);
		kefuLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentT = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "05550100000"));
				startActivity(intentT);
			}
		});
		oneLayout=(RelativeLayout) findViewById(R.id.LocationCarLayout);
		oneLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HomeFristActivity.this, MainActivity.class);
				intent.putExtra("index", 2);
				startActivity(intent);
				HomeFristActivity.this.finish();
			}
		});
		
		twoLayout=(RelativeLayout) findViewById(R.id.twoLayout);
		twoLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HomeFristActivity.this, MyOilCardActivity.class);
				startActivity(intent);
			}
		});
		threeLayout=(RelativeLayout) findViewById(R.id.threeLayout);
		threeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AllConfig.isLogin){
					Intent intent=new Intent(HomeFristActivity.this, MainActivity.class);
					intent.putExtra("index", 3);
					startActivity(intent);
					HomeFristActivity.this.finish();
				}
				else{
					Intent intent=new Intent(HomeFristActivity.this, LoginActivity.class);
					intent.putExtra("index", 3);
					startActivity(intent);
				}				
			}
		});
		fourLayout=(RelativeLayout) findViewById(R.id.fourLayout);
		fourLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HomeFristActivity.this, MainActivity.class);
				intent.putExtra("index", 1);
				startActivity(intent);
				HomeFristActivity.this.finish();
			}
		});
		txtActionBarTitle=(TextView) findViewById(R.id.txtActionBarTitleAll);
		txtActionBarTitle.setText("货运通");
	}
	/** 
     * 初始化小圆点盒子 
     */  
    private void initDots() {  
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);  
        dots = new ImageView[5];  
        switch (views.size()) {  
        case 1:  
            for (int i = 1; i <= 4; i++) {  
                dots[i] = (ImageView) ll.getChildAt(i);  
                dots[i].setVisibility(View.GONE);  
            }  
            break;  
        case 2:  
            for (int i = 2; i <= 4; i++) {  
                dots[i] = (ImageView) ll.getChildAt(i);  
                dots[i].setVisibility(View.GONE);  
            }  
            break;  
        case 3:  
            for (int i = 3; i <= 4; i++) {  
                dots[i] = (ImageView) ll.getChildAt(i);  
                dots[i].setVisibility(View.GONE);  
            }  
            break;  
        case 4:  
            for (int i = 4; i <= 4; i++) {  
                dots[i] = (ImageView) ll.getChildAt(i);  
                dots[i].setVisibility(View.GONE);  
            }  
            break;  
        }  
        for (int i = 0; i < pics.size(); i++) {  
            dots[i] = (ImageView) ll.getChildAt(i);  
            dots[i].setEnabled(true);  
            // 设置下标监听器  
            dots[i].setOnClickListener(this);  
            dots[i].setTag(i);  
  
        }  
        currentIndex = 0;  
        if (pics.size() > 0) dots[currentIndex].setEnabled(false);  
    }
    /** 
     * 设置当前的viewPager界面 
     *  
     * @param position 
     */  
    private void setCurView(int position) {  
        if (position < 0 || position >= pics.size()) {  
            return;  
        }  
        vp.setCurrentItem(position);  
    }  
    /** 
     * 设置当前的小圆点 
     *  
     * @param positon 
     */  
    private void setCurDot(int positon) {  
        if (positon < 0 || positon > pics.size() - 1 || currentIndex == positon) {  
            return;  
        }  
        dots[positon].setEnabled(false);  
        dots[currentIndex].setEnabled(true);  
        currentIndex = positon;  
  
    }  
	public class MsgReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(NotificationService.getInstance(HomeFristActivity.this).getCount(AllConfig.id, "0")!=0){
				RemarkBtn.setVisibility(View.VISIBLE);
				RemarkBtn.setText(String.valueOf(NotificationService.getInstance(HomeFristActivity.this).getCount(AllConfig.id, "0")));
			}else{RemarkBtn.setVisibility(View.INVISIBLE);}
		}
		
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		   vp.requestDisallowInterceptTouchEvent(true);  
	}
	@Override
	 public void onPageSelected(int position) {  
        setCurDot(position);  
    } 
	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag();  
        setCurView(position);  
        setCurDot(position);  
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				exitTime = 0;
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

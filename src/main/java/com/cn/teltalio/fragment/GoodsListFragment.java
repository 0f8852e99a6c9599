/*
 * Shows a live list of goods posts, polls the server on a timer, can read new posts aloud, and
 * lets the user pick a departure place that filters the results. Every query goes through
 * getGoodsDatas. It clears goodsList, posts the request on a worker thread, fills goodsList with
 * the returned batch and merges that batch into goodsAllList. It then sends message 16 to the
 * main-thread handler, which rebuilds the adapter and decides what to speak. Polling asks for
 * posts newer than the top item's id and puts them at the front; load-more asks for posts older
 * than the last item and appends them. The departure place comes from saved preferences, the
 * location callback, a saved history grid or a province/city picker. Each of these writes
 * AllConfig.fromPalace, clears the list and restarts the polling timer.
 */
package com.cn.teltalio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.cn.teltalio.Entity.Cityinfo;
import com.cn.teltalio.Entity.GoodsEntity;
import com.cn.talbevo.adapter.CategoryListAdapter;
import com.cn.talbevo.adapter.ChidListAdapter;
import com.cn.talbevo.adapter.GoodsAdapter;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.CitycodeUtil;
import com.cn.talbevo.util.FileUtil;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.NetworkCheck;
import com.cn.talbevo.util.SharedPreferencesUtil;
import com.cn.talbevo.util.UIUtils;
import com.cn.privilor.GoodDetailAlertDialog;
import com.cn.privilor.LoginActivity;
import com.cn.privilor.R;
import com.cn.privilor.SearchActivity;
import com.example.topnewgrid.adapter.DragAdapter;
import com.example.topnewgrid.bean.ChannelItem;
import com.example.topnewgrid.db.DBUtil;
import com.example.topnewgrid.view.OtherGridView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.me.maxwin.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the XListView load-more listener and as the speech synthesizer's listener, so speech
 * progress and completion come back to this fragment.
 */
@SuppressLint("NewApi")
public class GoodsListFragment extends Fragment implements XListView.IXListViewListener,SynthesizerListener{
	/**
	 * Static reference to the instance most recently created; onCreateView assigns it.
	 */
	public static GoodsListFragment glf;
	private Boolean ifSpeak;
	private ListView rootList;
	/**
	 * Holds only the latest server batch; getGoodsDatas clears it before each request, and the
	 * handler reads its size as the number of newly arrived posts.
	 */
	private List<GoodsEntity> goodsList=new ArrayList<GoodsEntity>();
	/**
	 * Every post on screen, with the newest at index 0; index 0's id becomes the lower bound for
	 * polling and the last item's id becomes the upper bound for load-more.
	 */
	private List<GoodsEntity> goodsAllList=new ArrayList<GoodsEntity>();
	private LinearLayout layout;
    private PopupWindow mPopWin;

	private XListView goodsListAll;
	CategoryListAdapter cla;
	private ArrayList<HashMap<String, Object>> childitemList;
	ChidListAdapter childcla;
	private ListView childList;
	private LinearLayout flChild;
	private int screenHeight,screenWidth;
	int dx;
	int dy;
	private HashMap<String, List<Cityinfo>> city_map=new HashMap<String, List<Cityinfo>>();
	/**
	 * Index of the province selected in the picker; the city click handler uses it to find the
	 * chosen city's list.
	 */
	private int flag=0;
	private List<Cityinfo> province_list = new ArrayList<Cityinfo>(); 
	private String selectplace="全部分类";
	/**
	 * Province codes appended by JSONParser in file order, so position i matches province_list
	 * position i as long as the list starts empty before each parse.
	 */
	public ArrayList<String> province_list_code=new ArrayList<String>();  
	public ArrayList<String> city_list_code=new ArrayList<String>();
	private LinearLayout topAllLayout;
	private TextView txtActionBarTitle;
	private CitycodeUtil citycodeUtil;
	private Timer timer;
	private String fromStr="";
	 private PopupWindow mPopWinone; 
	 private Button buttonOK;
	private LinearLayout fromLayout;
	private TextView fromtextView;
	/**
	 * Sent as the page size and also compared with the whole list's size to decide whether
	 * load-more stays enabled.
	 */
	private int pageSize=6;
	/**
	 * Never changed in this class, so every request sends page index 0.
	 */
	private int pageIndex=0;
	/**
	 * True while a load-more request is pending; it makes results append instead of prepend, keeps
	 * the scroll position near the old end and suppresses speech. Polling tasks set it back to
	 * false.
	 */
	private Boolean ifOnload=false;
	private GoodsAdapter goodsAdapter;
	private TextView textViewNoData;

	private Timer timerTime;
	private boolean muUrlFlag;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	private Handler mHandler;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private String nowCity;
	private String mUrl;
	TextView my_category_tip_text;
	private ImageView palyImageView;
	
	//语音播报部分-------------------------
	private SpeechSynthesizer mSpeechSynthesizer;
	
	//用于显示播放进度的Toast
	private Toast mToast;
	//播放状态以及进度
	private int mPercentForBuffering=0,mPercentForPlaying=0;
	private SharedPreferences sp;
	Handler timeHandler;
	TextView my_category_text;
	/**
	 * 0 while the synthesizer is idle and 1 after a batch has been handed to it; onCompleted and
	 * onStop reset it to 0.
	 */
	private int state=0;
	private LinearLayout searchTxt;
	/**
	 * Count of new posts that arrived while speech was busy (state 1); once it passes load they
	 * are read out together.
	 */
	private int postionAll=0;
	private SharedPreferences mSharedPreferences;
	/**
	 * Batch size threshold: batches at least this big are spoken at once, smaller ones are batched
	 * through postionAll.
	 */
	private int load=6;
	/**
	 * Polling interval in milliseconds, so a new query is made every 10 seconds while the timer
	 * runs.
	 */
	private long period=10000;
	TimerTask task;
	private OtherGridView userGridView;
	private TextView textViewTest;
	private ImageView speakImageView;
	private LinearLayout ly_search;
	/**
	 * True while polling is paused by the play button, by scrolling away from the top or by
	 * load-more.
	 */
	private Boolean ifStop;
	/**
	 * Reads the saved place and speech preference before building views, because initView uses
	 * both to set the initial label and icon.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		screenHeight = this.getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		screenWidth=this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
		sp=this.getActivity().getSharedPreferences("config", Activity.MODE_PRIVATE);
		// Loads the saved departure place into the shared config first, because initView and the
		// polling task both read it.
		AllConfig.fromPalace=new SharedPreferencesUtil(getActivity()).getValue("fromStr");
		mToast = Toast.makeText(getActivity(),String.format(getString(R.string.tts_toast_format),
				0,0), Toast.LENGTH_LONG);
		// Logs in to the speech service; failures are reported only through listener.onCompleted
		// as a toast.
		SpeechUser.getUser().login(getActivity(), null, null,"appid="+getString(R.string.app_id),listener );
		ifStop=false;
		// Speech is on by default when no preference has been stored.
		ifSpeak=new SharedPreferencesUtil(getActivity()).getValueBoolean("ifSpeak", true);
		glf=this;
		mHandler=new Handler();
		View view = inflater.inflate(R.layout.fragment_goods_list, null);
		initView(view);
		// With a saved place the first page loads now; without one, ifNull makes the location
		// callback adopt the located city and run the first query.
		if(AllConfig.fromPalace!=null&&(!"".equals(AllConfig.fromPalace))){
			ifNull=false;
			getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, fromtextView.getText().toString(), "", -1, -1, "desc", pageSize, pageIndex);
		}else{
			ifNull=true;
		}
		// Starts location updates; each result goes to myListener, which updates nowCity and may
		// trigger a query.
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(10);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
		// A java.util.Timer cannot be scheduled again once cancelled, so any old timer is dropped
		// and a new one is made.
		if(timerTime!=null){
			timerTime.cancel();
			timerTime=null;
		}
		if(timerTime==null){
			timerTime=new Timer(true);
			// Each tick queries newer posts when the list is non-empty. Example: if the top item's
			// id is 120, the call sends gt=120 and lt=-1, so only posts above that id come back
			// and are prepended. With an empty list it asks for a plain first page instead.
			task = new TimerTask() {
				@Override
				public void run() {
					ifOnload=false;
					if(goodsAllList.size()!=0){
						if(AllConfig.fromPalace!=null&&(!"".equals(AllConfig.fromPalace))){
							getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, AllConfig.fromPalace, AllConfig.searchString,-1,goodsAllList.get(0).getId(), "desc", pageSize, pageIndex);
						}else{
							getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, "", AllConfig.searchString,-1,goodsAllList.get(0).getId(), "desc", pageSize, pageIndex);
						}
						System.out.println("正在惊人的速度刷新....id:"+goodsAllList.get(0).getId()+AllConfig.searchString);
					}else{
						if(AllConfig.fromPalace!=null&&(!"".equals(AllConfig.fromPalace))){
							getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, fromtextView.getText().toString(), "",-1, -1, "desc", pageSize, pageIndex);
						}else{
							getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, "", "",-1, -1, "desc", pageSize, pageIndex);
						}
						System.out.println("正在惊人的速度刷新....:");
					}
					
				}
			};
			// The first tick runs after 10 seconds and then every period; the timer thread is a
			// daemon, and the ticks call getGoodsDatas off the main thread.
			timerTime.schedule(task, 10000, period);
		}else{
			if(timerTime!=null){
				timerTime.cancel();
			}
			task = new TimerTask() {
				@Override
				public void run() {
					Message message = new Message();
					message.what = 1;
					timeHandler.sendMessage(message);
				}
			};
			timerTime.schedule(task,10000, period);
		}
		return view;
	}
	/**
	 * Runs when SearchActivity (request 0) returns; no request or result code is checked. It
	 * empties the list, restarts polling with a 3-second first delay and fetches right away with
	 * the current AllConfig.searchString.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The timer is cancelled and replaced, because a cancelled Timer throws if it is scheduled
		// again.
		if(timerTime!=null){
			timerTime.cancel();
			timerTime=null;
		}
		// The list is cleared so the search results replace old posts instead of being merged with
		// them.
		if(goodsAllList!=null){
			goodsAllList.clear();
			if(goodsAdapter!=null){
				goodsAdapter.notifyDataSetChanged();
			}
		}
		if(timerTime==null){
			timerTime=new Timer(true);
			task = new TimerTask() {
				@Override
				public void run() {
					ifOnload=false;
					if(goodsAllList.size()!=0){
						if(AllConfig.fromPalace!=null&&(!"".equals(AllConfig.fromPalace))){
							getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, AllConfig.fromPalace, AllConfig.searchString,-1,goodsAllList.get(0).getId(), "desc", pageSize, pageIndex);
						}else{
							getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, "", AllConfig.searchString,-1,goodsAllList.get(0).getId(), "desc", pageSize, pageIndex);
						}
						System.out.println("正在惊人的速度刷新....id:"+goodsAllList.get(0).getId()+AllConfig.searchString);
					}else{
						if(AllConfig.fromPalace!=null&&(!"".equals(AllConfig.fromPalace))){
							getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, fromtextView.getText().toString(), "",-1, -1, "desc", pageSize, pageIndex);
						}else{
							getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, "", "",-1, -1, "desc", pageSize, pageIndex);
						}
						System.out.println("正在惊人的速度刷新....:");
					}
					ifOnload=false;
				}
			};
			timerTime.schedule(task, 3000, period);
		}
		if(AllConfig.fromPalace!=null&&(!"".equals(AllConfig.fromPalace))){
			getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, fromtextView.getText().toString(), AllConfig.searchString,-1,-1, "desc", pageSize, pageIndex);
		}else{
			getGoodsDatas(AllConfig.queryUrl, AllConfig.token, 0,"", AllConfig.searchString, -1, -1, "desc", pageSize, pageIndex);
		}
	}
	/**
	 * True when no departure place was saved at creation; the location callback then adopts and
	 * queries the located city. No shown code sets it back to false.
	 */
	private Boolean ifNull;
	/**
	 * Finds the views and wires their listeners; fromtextView must be set here before any query
	 * reads its text.
	 */
	private void initView(View view){
		textViewNoData=(TextView)view.findViewById(R.id.textViewNoData);
		speakImageView=(ImageView)view.findViewById(R.id.speakImageView);
		// The icon shows the action a tap will take: mute while speech is on, speak while it is
		// off.
		if(ifSpeak==true){
			speakImageView.setImageResource(R.drawable.mute);
		}else{
			speakImageView.setImageResource(R.drawable.speak);
		}
		// Toggles speech and stores the choice. Turning speech off stops current speaking; turning
		// it on reads the whole current list at once.
		speakImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(ifSpeak==true){
					ifSpeak=false;
					speakImageView.setImageResource(R.drawable.speak);
					Toast.makeText(getActivity(), "新来的数据将不会播报", Toast.LENGTH_SHORT).show();
					try{
						if(null != mSpeechSynthesizer){
							mSpeechSynthesizer.stopSpeaking();
						}
						
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}else{
					ifSpeak=true;
					speakImageView.setImageResource(R.drawable.mute);
					if(goodsAllList.size()>0){
						synthetizeInSilence(goodsAllList);
					}
					Toast.makeText(getActivity(), "将播报新来数据", Toast.LENGTH_SHORT).show();
				}
				// Saved under the same key that onCreateView reads, so the choice survives a
				// restart.
				new SharedPreferencesUtil(getActivity()).setValueBoolean("ifSpeak", ifSpeak);
			}
		});
		textViewTest=(TextView)view.findViewById(R.id.textViewTest);
		palyImageView=(ImageView)view.findViewById(R.id.palyImageView);
		// Play/pause for polling. Resuming always builds a fresh Timer whose first tick runs after
		// 1 second. Pausing only cancels the timer, which is why the resume path discards it
		// before scheduling.
		palyImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ifOnload=false;
				if(ifStop==true){
					palyImageView.setImageResource(R.drawable.parse);
					ifStop=false;
					if(timerTime!=null){
						timerTime.cancel();
						timerTime=null;
					}
					System.out.println("正在惊人的速度刷新....:");
					if(timerTime==null){
						System.out.println("正在惊人的速度刷新....:");
						timerTime=new Timer(true);
						task = new TimerTask() {
							@Override
							public void run() {
								if(goodsAllList.size()!=0){
									if(AllConfig.fromPalace!=null&&(!"".equals(AllConfig.fromPalace))){
										getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, AllConfig.fromPalace, AllConfig.searchString,-1,goodsAllList.get(0).getId(), "desc", pageSize, pageIndex);
									}else{
										getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, "", AllConfig.searchString,-1,goodsAllList.get(0).getId(), "desc", pageSize, pageIndex);
									}
									System.out.println("正在惊人的速度刷新....id:"+goodsAllList.get(0).getId()+AllConfig.searchString);
								}else{
									if(AllConfig.fromPalace!=null&&(!"".equals(AllConfig.fromPalace))){
										getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, fromtextView.getText().toString(), "",-1, -1, "desc", pageSize, pageIndex);
									}else{
										getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, "", "",-1, -1, "desc", pageSize, pageIndex);
									}
									System.out.println("正在惊人的速度刷新....:");
								}	
							}
						};
						timerTime.schedule(task, 1000, period);
					}
				}else{
					palyImageView.setImageResource(R.drawable.start);
					ifStop=true;
					if(timerTime!=null){
						timerTime.cancel();
					}				
				}			
			}
		});
		
		
		searchTxt=(LinearLayout)view.findViewById(R.id.searchTxt);
		// Opens the search screen with request code 0; its return is handled in onActivityResult.
		searchTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),SearchActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		fromtextView=(TextView)view.findViewById(R.id.fromtextView);
		// Shows the saved place when one exists; otherwise shows the placeholder label.
		if(AllConfig.fromPalace!=null&&(!"".equals(AllConfig.fromPalace))){
			fromtextView.setText(new SharedPreferencesUtil(getActivity()).getValue("fromStr"));
		}else{
			fromtextView.setText("出发地");
		}
		goodsListAll=(XListView)view.findViewById(R.id.goodsListAll);
		goodsListAll.setXListViewListener(this);
		// Pull-to-refresh is turned off, so onRefresh is never triggered by a pull and polling is
		// the only way new posts arrive.
		goodsListAll.setPullRefreshEnable(false);
		goodsListAll.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){
				// When scrolling stops with the first visible row not at position 0, polling
				// pauses in the same way as the pause button, and the icon switches to start.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if(view.getFirstVisiblePosition()!=0){
					System.out.println("空闲状态  向下滑动   ---"+view.getFirstVisiblePosition());
					palyImageView.setImageResource(R.drawable.start);
					ifStop=true;
					if(timerTime!=null){
						timerTime.cancel();
					}	
					}
					
			System.out.println("滚动状态   ---");
			break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				System.out.println("触摸后滚动 ---");
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				System.out.println("滚动状态   ---");
				break;
			}
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
		goodsListAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Only logged-in users see details; others get a tip and are sent to the login
				// screen.
				if(AllConfig.isLogin){
					Intent intent = new Intent(getActivity(), GoodDetailAlertDialog.class);
					Bundle mBundle = new Bundle();
					// arg2-1 skips the list's header row, so tapping position 1 opens goodsAllList
					// item 0.
					mBundle.putSerializable("GoodsEntity", goodsAllList.get(arg2-1));
					intent.putExtras(mBundle);
					startActivity(intent);
				}else{
					UIUtils.tip(getActivity(),"亲，您还没有登录噢！");
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
				
			}
		});
		fromLayout=(LinearLayout)view.findViewById(R.id.fromLayout);
		// Restarts the synthesizer with an empty text, reloads the saved departure places from the
		// database into userChannelList, then shows the place popup whose grid adapter is built
		// from that list.
		fromLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//从本地获取数据出来
				synthetizeInSilence(null);
				List<String> lists=DBUtil.getInstance(getActivity()).selectFromPlaceData();
				userChannelList.clear();
				for (int i = 0; i < lists.size(); i++) {
					ChannelItem channelItem=new ChannelItem(1,lists.get(i), 1, 1);
					userChannelList.add(channelItem);
				}
				showFristPopupWindow(topAllLayout.getWidth(), topAllLayout.getHeight());
			}
		});
		// Read only inside click handlers, so assigning it after those handlers are registered is
		// enough.
		topAllLayout=(LinearLayout)view.findViewById(R.id.topAllLayout);
	}
	
	/**
	 * Runs on the main thread. Message 16 follows each successful query; the 801 and 404 codes
	 * sent by getGoodsDatas fall to the default case and do nothing.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 16:
					// A new adapter is built on every batch, which resets the list view; the
					// setSelection calls below then restore a position.
					goodsAdapter=new GoodsAdapter(getActivity(), goodsAllList);
					goodsListAll.setAdapter(goodsAdapter);
					if(goodsAllList.size()==0){
						textViewNoData.setVisibility(View.VISIBLE);
					}else{
						textViewNoData.setVisibility(View.GONE);
					}
					// Load-more is enabled only when the whole list holds at least one page (6
					// items).
					if(goodsAllList.size()<pageSize){
						goodsListAll.setPullLoadEnable(false);
					}else{
						goodsListAll.setPullLoadEnable(true);
					}
					if(ifOnload){
						// After a load-more the view jumps near the old end. Example: 18 items
						// after appending 6 gives 18-(12-1)=7.
						goodsListAll.setSelection(goodsAllList.size()-(pageSize*2-1));
					}else{
						goodsListAll.setSelection(0);
					}
					//判断是不是播报
					if(ifSpeak==true&&ifOnload==false&&goodsList.size()!=0){
						//获取新数据判断播报方式
						if(goodsList.size()<load){
							if(state==0){
								//播报新几条数据
								if(postionAll!=0){
									state=1;
									synthetizeInSilence(goodsList);
									System.out.println("过来的的数据小于5状态为0");
								}else{
									state=1;
									List<GoodsEntity> newList=new ArrayList<GoodsEntity>();
									for (int i = 0; i <goodsList.size(); i++) {
										newList.add(goodsAllList.get(i));
									}
									synthetizeInSilence(newList);
									postionAll=0;
								}
							}else{
								System.out.println("过来的的数据小于5状态为1");
								// Example: while speaking, batches of 2, 3 and 2 make postionAll
								// 2, 5 and 7; at 7 (above 6) the top 7 posts are read and the
								// counter resets. The bound on i keeps reading inside the list.
								postionAll=postionAll+goodsList.size();
								if(postionAll>load){
									state=1;
									List<GoodsEntity> newList=new ArrayList<GoodsEntity>();
									for (int i = 0; i < postionAll && i < goodsAllList.size(); i++) {
										newList.add(goodsAllList.get(i));
									}
									synthetizeInSilence(newList);
									postionAll=0;
								}
								
							}
						}else{
							// A batch of 6 or more is read in full right away, even if speech is
							// already running, and the pending count is discarded.
							System.out.println("过来的的数据大大大于5状态为0");
							state=1;
							postionAll=0;
							synthetizeInSilence(goodsList);	
						}
					}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Clears goodsList on the caller's thread, then builds the request map on a new thread and
	 * posts it through NetUtils with this fragment's handler. Only a status of "200" fills the
	 * lists and sends message 16. Any other status does nothing, and a null result sends 801.
	 */
	public  void getGoodsDatas(final String urlStr, final String token, final int mtype, final String lfrom, 
	 final String blur, final int lt, final int gt, final String sort, final int psize, final int pindex) {

		try {
			if (goodsList != null) {
				// Cleared before the request starts, so goodsList holds only this call's results
				// by the time message 16 is handled.
				goodsList.clear();
			}
			// With no network the request is skipped and 404 is sent, which the handler ignores.
			if (NetworkCheck.check(getActivity()) != null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						final Map<String, Object> req = new HashMap<String, Object>();
						req.put("token", token);
						req.put("mtype", mtype);
						req.put("lfrom", lfrom);
						req.put("blur", blur);
						req.put("lt", lt);
						req.put("gt", gt);
						req.put("sort", sort);
						req.put("psize", psize);
						req.put("pindex", pindex);
						
						NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {

							@Override
							public void result(String action, Map result) {
								Log.d("货源列表 返回的数据：", "resp:" + result);
								if (result != null) {
									
									String retCode = (String) result.get("status");

									if (retCode != null
											&& "200".equals(retCode)) {
										List<Map<String, Object>> datas = (List<Map<String, Object>>) result.get("data");
										for (Map<String, Object> good : datas) {
											GoodsEntity goodsEntity=new GoodsEntity();
											// String.valueOf turns a missing field into the text
											// "null" instead of throwing.
											goodsEntity.setContact(String.valueOf(good.get("contact")));
											goodsEntity.setContent(String.valueOf(good.get("content")));
											// id and mtype are cast to Integer, so a value of
											// another type throws ClassCastException inside the
											// callback and no message is sent.
											goodsEntity.setId((Integer)good.get("id"));
											goodsEntity.setLfrom(String.valueOf(good.get("lfrom")));
											goodsEntity.setSendtime(String.valueOf(good.get("sendtime")));
											goodsEntity.setMtype((Integer)good.get("mtype"));
											goodsEntity.setLto(String.valueOf(good.get("lto")));
											goodsList.add(goodsEntity);
										}
										// Load-more results go to the end; polling results go to
										// the front, keeping the newest post at index 0, which the
										// next polling tick relies on.
										if(ifOnload){
											goodsAllList.addAll(goodsList);	
										}else{
											goodsAllList.addAll(0,goodsList);
										}
										handler.sendEmptyMessage(16);
									}

								} else {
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
				handler.sendEmptyMessage(404);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 在后台播放语音合成
	 */
	private void synthetizeInSilence(List<GoodsEntity> speakGoods) {
		// Creates the synthesizer once and reuses it, setting voice, speed, volume and pitch on
		// every call. The posts' contents are joined, each preceded by a separator phrase.
		// Example: two posts with contents A and B produce "。下一条：A。下一条：B". A null or empty list
		// still calls startSpeaking with an empty string.
		try{
			System.out.println("开始读----synthetizeInSilence 方法-");
			if(null == mSpeechSynthesizer){
				//创建合成对象
				mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(getActivity());
			}
			//设置发音人为小莉
			mSpeechSynthesizer.setParameter("voice_name", "小莉");
		    //设置语速
			mSpeechSynthesizer.setParameter("speed", "50");
			//设置音量
			mSpeechSynthesizer.setParameter("volume", "60");
			//设置语调
			mSpeechSynthesizer.setParameter("pitch", "50");
			String str="";
			if(speakGoods!=null&&speakGoods.size()!=0){
				for (int i = 0; i <speakGoods.size(); i++) {
					str=str+"。下一条："+speakGoods.get(i).getContent();
				}
			}			
			// This fragment is the listener, so onCompleted later resets state to 0.
			mSpeechSynthesizer.startSpeaking(str,this);			
			showTip(String.format(getString(R.string.tts_toast_format),0,0));
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
	/**
	 * Parses the bundled area JSON into Cityinfo lists. As a side effect, the codes it reads are
	 * appended to the outer province_list_code and city_list_code.
	 */
	public class JSONParser{
		/**
		 * 获取省份
		 */
		public  List<Cityinfo> getJSONParserResult(String JSONString,String key) {
			// For the object under key, each entry becomes a Cityinfo with the entry key as id and
			// its string value as name. The key is also appended to province_list_code in the same
			// order. A missing key or a value of another shape makes Gson throw.
			List<Cityinfo> listResult=new ArrayList<Cityinfo>();
			JsonParser parser = new JsonParser();
			JsonElement elmt = parser.parse(JSONString);
			JsonObject obj=elmt.getAsJsonObject();
			elmt=obj.getAsJsonObject(key);
			
			obj=elmt.getAsJsonObject();
			Iterator<Map.Entry<String, JsonElement>> iterator=obj.entrySet().iterator();
			Map.Entry<String, JsonElement> entry=null;
			
			while(iterator.hasNext()){
				entry=iterator.next();
				Cityinfo city_infoTemp=new Cityinfo();
				city_infoTemp.setCity_name(entry.getValue().getAsString());
				city_infoTemp.setId(entry.getKey());
				
				province_list_code.add(entry.getKey());
				
				listResult.add(city_infoTemp);
			}
			System.out.println(province_list_code.size());
			return listResult;
		}
		
		/**
		 * Each entry under key maps a province code to an array of two-element arrays; element 0
		 * is the city name and element 1 is its id. The result maps each province code to its city
		 * list, and every city id is also appended to city_list_code.
		 */
		public HashMap<String, List<Cityinfo>> getJSONParserResultArray(String JSONString,String key){
			HashMap<String, List<Cityinfo>> mapResult=new HashMap<String, List<Cityinfo>>();
			JsonParser parser = new JsonParser();
			JsonElement elmt = parser.parse(JSONString);
			JsonObject obj=elmt.getAsJsonObject();
			elmt=obj.getAsJsonObject(key);
			
			obj=elmt.getAsJsonObject();
			Iterator<Map.Entry<String, JsonElement>> iterator=obj.entrySet().iterator();
			Map.Entry<String, JsonElement> entry=null;
			
			while(iterator.hasNext()){
				entry=iterator.next();
				
				List<Cityinfo> citylistTemp=new ArrayList<Cityinfo>();
				JsonElement jsonEleTemp=entry.getValue();
				
				JsonArray jsonArray=jsonEleTemp.getAsJsonArray();
				for(int i=0;i<jsonArray.size();i++){
					Cityinfo cityinfoTmp=new Cityinfo();
					cityinfoTmp.setCity_name(jsonArray.get(i).getAsJsonArray().get(0).getAsString());
					cityinfoTmp.setId(jsonArray.get(i).getAsJsonArray().get(1).getAsString());
					
					city_list_code.add(jsonArray.get(i).getAsJsonArray().get(1).getAsString());
					
					citylistTemp.add(cityinfoTmp);
				}
				
				mapResult.put(entry.getKey(), citylistTemp);
			}
			
			return mapResult;
		}
	}
	/**
	 * Popup with three ways to pick a place: the located city, a grid of saved places, and a link
	 * to the full province/city picker.
	 */
	private void showFristPopupWindow(int width, int height){		 
		 layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.frist_popup_form_place, null);
		 LinearLayout root_view=(LinearLayout)layout.findViewById(R.id.root_view);
		 root_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopWinone.dismiss();
				}
			});
		 userGridView=(OtherGridView)layout.findViewById(R.id.userGridView);
		 my_category_tip_text=(TextView)layout.findViewById(R.id.my_category_tip_text);
		 my_category_text=(TextView)layout.findViewById(R.id.my_category_text);
		 // nowCity stays null until the first location callback, so a placeholder is shown until
		 // then. The callback updates this label if the popup is open.
		 if(nowCity!=null){
			 my_category_text.setText("定位城市："+nowCity);
		 }else{
			 my_category_text.setText("正在定位城市...");
		 }
		 my_category_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(nowCity!=null){
					// Removes every occurrence of the character 市 from the located name; for
					// example, "X市" becomes "X". The result is saved, shown and made the query
					// place.
					fromStr=nowCity.replace("市", "");
					new SharedPreferencesUtil(getActivity()).setValue("fromStr", fromStr);
					System.out.println("选择了："+fromStr);
					fromtextView.setText(fromStr);
					AllConfig.fromPalace=nowCity.replace("市", "");
					
					fromStr="";
					// Clears the list and replaces the timer as the other place pickers do; a
					// delay of 0 makes the first query run at once.
					if(timerTime!=null){
						timerTime.cancel();
					}
					if(goodsAllList!=null){
						goodsAllList.clear();
						if(goodsAdapter!=null){
							goodsAdapter.notifyDataSetChanged();
						}
					}
					timerTime=new Timer(true);
					task = new TimerTask() {
						@Override
						public void run() {
							ifOnload=false;
							if(goodsAllList.size()!=0){
								if(AllConfig.fromPalace!=null&&(!"".equals(AllConfig.fromPalace))){
									getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, AllConfig.fromPalace, AllConfig.searchString,-1,goodsAllList.get(0).getId(), "desc", pageSize, pageIndex);
								}else{
									getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, "", AllConfig.searchString,-1,goodsAllList.get(0).getId(), "desc", pageSize, pageIndex);
								}
								System.out.println("正在惊人的速度刷新....id:"+goodsAllList.get(0).getId()+AllConfig.searchString);
							}else{
								if(AllConfig.fromPalace!=null&&(!"".equals(AllConfig.fromPalace))){
									getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, fromtextView.getText().toString(), "",-1, -1, "desc", pageSize, pageIndex);
								}else{
									getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, "", "",-1, -1, "desc", pageSize, pageIndex);
								}
								System.out.println("正在惊人的速度刷新....:");
							}
							
						}
					};
					timerTime.schedule(task, 0, period);
					// The chosen place is added to the history that fromLayout's click reads back.
					DBUtil.getInstance(getActivity()).insertFromPlaceData(AllConfig.fromPalace);
					DBUtil.getInstance(getActivity()).close();
					mPopWinone.dismiss();
				}else{
					Toast.makeText(getActivity(), "正在定位，无法点击", Toast.LENGTH_SHORT).show();
				}
			}
		});
		 // Opens the full picker and closes this popup.
		 my_category_tip_text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPopupWindow(topAllLayout.getWidth(), topAllLayout.getHeight());
						mPopWinone.dismiss();
					}
				});
		userAdapter=new DragAdapter(getActivity(), userChannelList);
		userGridView.setAdapter(userAdapter);
		userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// A saved place was tapped: it goes through the same save, clear and restart
				// sequence as the located city.
				fromStr=userChannelList.get(arg2).getName();
				new SharedPreferencesUtil(getActivity()).setValue("fromStr", fromStr);
				System.out.println("选择了："+fromStr);
				fromtextView.setText(fromStr);
				AllConfig.fromPalace=fromStr;
				fromStr="";
				if(timerTime!=null){
					timerTime.cancel();
				}
				if(goodsAllList!=null){
					goodsAllList.clear();
					if(goodsAdapter!=null){
						goodsAdapter.notifyDataSetChanged();
					}
				}
				timerTime=new Timer(true);
				task = new TimerTask() {
					@Override
					public void run() {
						ifOnload=false;
						if(goodsAllList.size()!=0){
							if(AllConfig.fromPalace!=null&&(!"".equals(AllConfig.fromPalace))){
								getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, AllConfig.fromPalace, AllConfig.searchString,-1,goodsAllList.get(0).getId(), "desc", pageSize, pageIndex);
							}else{
								getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, "", AllConfig.searchString,-1,goodsAllList.get(0).getId(), "desc", pageSize, pageIndex);
							}
							System.out.println("正在惊人的速度刷新....id:"+goodsAllList.get(0).getId()+AllConfig.searchString);
						}else{
							if(AllConfig.fromPalace!=null&&(!"".equals(AllConfig.fromPalace))){
								getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, fromtextView.getText().toString(), "",-1, -1, "desc", pageSize, pageIndex);
							}else{
								getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, "", "",-1, -1, "desc", pageSize, pageIndex);
							}
							System.out.println("正在惊人的速度刷新....:");
						}
						
					}
				};
				timerTime.schedule(task, 0, period);
				DBUtil.getInstance(getActivity()).insertFromPlaceData(AllConfig.fromPalace);
				mPopWinone.dismiss();
			}
		});
		// Focusable popup sized to the top bar and shown under the place label. A background is
		// set so that touches outside it close the popup.
		mPopWinone = new PopupWindow(layout, width, height, true);
		mPopWinone.setBackgroundDrawable(new BitmapDrawable());
		mPopWinone.showAsDropDown(fromLayout, 5, 1);
		mPopWinone.update();
	} 
	DragAdapter userAdapter;
	ArrayList<ChannelItem> userChannelList=new ArrayList<ChannelItem>(); 
	/**
	 * Reads and parses area.json on every open. Provinces come from "area0" and cities from
	 * "area1", keyed by province code. The city list starts on the first province, matching
	 * flag=0.
	 */
	private void showPopupWindow(int width, int height) {	
		citycodeUtil=CitycodeUtil.getSingleton();
		JSONParser jsonParser = new JSONParser();
		String area_str=FileUtil.readAssets(getActivity(), "area.json");
		province_list = jsonParser.getJSONParserResult(area_str, "area0");
		city_map = jsonParser.getJSONParserResultArray(area_str, "area1");	
		layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.popup_category, null);
		rootList=(ListView) layout.findViewById(R.id.rootcategory);
		cla=new CategoryListAdapter(getActivity(), province_list);
		rootList.setAdapter(cla);
		cla.notifyDataSetChanged();
		
		flChild=(LinearLayout) layout.findViewById(R.id.child_lay);
		childList=(ListView) layout.findViewById(R.id.childcategory);
		// Needs province_list_code to start empty before parsing, so that index 0 is the first
		// province in the file.
		childcla=new ChidListAdapter(getActivity(), city_map.get(province_list_code.get(0)));
		flag=0;
		childList.setAdapter(childcla);
		
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3) {
				// The city is found through the selected province index flag and the tapped row;
				// the place is then saved and shown, the list is cleared and polling restarts at
				// once.
				fromStr=city_map.get(province_list_code.get(flag)).get(pos).getCity_name();
				//选择完后立即刷新匹配到的货源
				new SharedPreferencesUtil(getActivity()).setValue("fromStr", fromStr);
				System.out.println("选择了："+fromStr);
				fromtextView.setText(fromStr);
				AllConfig.fromPalace=fromStr;
				fromStr="";
				// Both lookups are emptied, so the next open's parse, which appends codes, starts
				// from an empty list and keeps indexes aligned.
				province_list_code.clear();
				city_map.clear();
				if(timerTime!=null){
					timerTime.cancel();
				}
				if(goodsAllList!=null){
					goodsAllList.clear();
					if(goodsAdapter!=null){
						goodsAdapter.notifyDataSetChanged();
					}
				}
				timerTime=new Timer(true);
				task = new TimerTask() {
					@Override
					public void run() {
						ifOnload=false;
						if(goodsAllList.size()!=0){
							if(AllConfig.fromPalace!=null&&(!"".equals(AllConfig.fromPalace))){
								getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, AllConfig.fromPalace, AllConfig.searchString,-1,goodsAllList.get(0).getId(), "desc", pageSize, pageIndex);
							}else{
								getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, "", AllConfig.searchString,-1,goodsAllList.get(0).getId(), "desc", pageSize, pageIndex);
							}
							System.out.println("正在惊人的速度刷新....id:"+goodsAllList.get(0).getId()+AllConfig.searchString);
						}else{
							if(AllConfig.fromPalace!=null&&(!"".equals(AllConfig.fromPalace))){
								getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, fromtextView.getText().toString(), "",-1, -1, "desc", pageSize, pageIndex);
							}else{
								getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, "", "",-1, -1, "desc", pageSize, pageIndex);
							}
							System.out.println("正在惊人的速度刷新....:");
						}
						
					}
				};
				timerTime.schedule(task, 0, period);
				DBUtil.getInstance(getActivity()).insertFromPlaceData(AllConfig.fromPalace);
				mPopWin.dismiss(); 
			}
		});
		buttonOK=(Button)layout.findViewById(R.id.buttonOK);
		// Hidden, so this handler cannot be reached from the UI. It joins every city whose getOk()
		// is 1 with spaces; for example, two marked cities A and B give "A B".
		buttonOK.setVisibility(View.GONE);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				for (int i = 0; i < province_list_code.size(); i++) {
					for (int j = 0; j < city_map.get(province_list_code.get(i)).size(); j++) {
						if(city_map.get(province_list_code.get(i)).get(j).getOk()==1){
							if(!"".equals(fromStr)){
								fromStr=fromStr+" "+city_map.get(province_list_code.get(i)).get(j).getCity_name();
							}else{
								fromStr=city_map.get(province_list_code.get(i)).get(j).getCity_name();
							}
							new SharedPreferencesUtil(getActivity()).setValue("fromStr", fromStr);
							System.out.println("选择了："+fromStr);
						}
					}					
				}
				fromtextView.setText(fromStr);
				AllConfig.fromPalace=fromStr;
				fromStr="";
				province_list_code.clear();
				city_map.clear();
				mPopWin.dismiss(); 
			}
		});
		mPopWin = new PopupWindow(layout, width, height, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(fromLayout, 5, 1);
		mPopWin.update();
		// Selecting a province highlights it, swaps the city list to that province's cities and
		// records the index in flag. Position -1 closes the popup instead.
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cla.setSelect(position);
				if(position!=-1){					
					childcla=new ChidListAdapter(getActivity(),city_map.get(province_list_code.get(position)));
					childList.setAdapter(childcla);
					childcla.notifyDataSetChanged();
					flag=position;
					Log.e("flag", "flag=="+position);				
				}else{
					if(mPopWin!=null){
						mPopWin.dismiss(); 
					}
				}
			}
		});
	}
	/**
	 * Hides the list's refresh and load-more indicators and sets the refresh time label to today's
	 * date in yyyy-MM-dd form.
	 */
	private void onLoad() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		goodsListAll.stopRefresh();
		goodsListAll.stopLoadMore();
		goodsListAll.setRefreshTime(df.format(new Date()).toString());
	}
	/**
	 * Pull-to-refresh is disabled in initView, so this only logs.
	 */
	@Override
	public void onRefresh() {
		System.err.println("----+++++==-----");
	}
	/**
	 * Marks a load-more, pauses polling, and after 300 ms requests posts below the last item's id.
	 * Example: if the last id is 85, lt=85 and gt=-1. onLoad hides the indicator right after the
	 * request starts, not when results arrive.
	 */
	@Override
	public void onLoadMore() {
		ifOnload=true;
		palyImageView.setImageResource(R.drawable.start);
		ifStop=true;
		if(timerTime!=null){
			timerTime.cancel();
		}	
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(goodsAllList.size()!=0){
					System.out.println("加载更多的id:"+goodsAllList.get(goodsAllList.size()-1).getId());
					getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, AllConfig.fromPalace==null?"":AllConfig.fromPalace, AllConfig.searchString,goodsAllList.get(goodsAllList.size()-1).getId(),-1, "desc", pageSize, pageIndex);
				}else{
					getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, AllConfig.fromPalace==null?"":AllConfig.fromPalace, AllConfig.searchString,-1,-1, "desc", pageSize, pageIndex);
				}
				onLoad();
			}
		}, 300);
	}

	/**
	 * 语音服务登录回调
	 */
	private SpeechListener listener = new SpeechListener() {
		@Override
		public void onData(byte[] arg0) {
				
		}

		@Override
		public void onCompleted(SpeechError error) {
			// Only a non-null error means the speech login failed; a failure shows a toast and
			// nothing else.
			if(error != null){
				//登录失败，错误信息
				Toast.makeText(getActivity(),getString(R.string.text_login_fail),Toast.LENGTH_SHORT).show();
			}			
		}

		@Override
		public void onEvent(int arg0, Bundle arg1) {}			
	 };
	/**
	 * Stores the buffering percentage and shows it with the last playing percentage in the
	 * preformatted toast.
	 */
	@Override
	public void onBufferProgress(int progress, int beginPos, int endPos,String info) {
		// 合成进度
		mPercentForBuffering = progress;
		mToast.setText(String.format(getString(R.string.tts_toast_format),mPercentForBuffering, mPercentForPlaying));
		mToast.show();
	}
	/**
	 * Has an empty body, so every showTip call has no visible effect.
	 */
	private void showTip(final String str) {
	}
	@Override
	public void onCompleted(SpeechError error) {
		if (error == null) {
			showTip("播放完成");
		} else if (error != null) {
			showTip(error.getPlainDescription(true));
		}
		state=0;
	}
	@Override
	public void onSpeakBegin() {
		System.out.println("检查--------开始读-------------------");
	}
	@Override
	public void onSpeakPaused() {
		System.out.println("暂停读--------------------");
	}
	@Override
	public void onSpeakProgress(int progress, int beginPos, int endPos) {
		// 播放进度
		try{
			// Stores the playing percentage, which the next buffering update shows.
			mPercentForPlaying = progress;
			showTip(String.format(getString(R.string.tts_toast_format),mPercentForBuffering, mPercentForPlaying));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onSpeakResumed() {}
	/**
	 * Cancels the progress toast and stops speaking; state goes back to 0 so no batch waits on a
	 * completion that will not come. The polling timer is not touched here.
	 */
	@Override
	public void onStop() {
		mToast.cancel();
		if(null != mSpeechSynthesizer){
			//停止合成
			mSpeechSynthesizer.stopSpeaking();
			state=0;
			mToast.cancel();
		}
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		// Stops location updates and polling so neither keeps calling into a destroyed fragment.
		if (mLocClient != null)
			mLocClient.stop();
		if (timerTime != null)
			timerTime.cancel();
		super.onDestroy();
	}
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Updates nowCity on each fix and saves the shared place. While ifNull is true it also
			// makes the located city the query place and runs a query, so repeated callbacks keep
			// triggering queries.
			if (location == null)
				return;
			System.out.println("服务---纬度：" + location.getLatitude());
			System.out.println("服务---经度：" + location.getLongitude());
			System.err.println("------------------------------"+location.getCity());
			// A place chosen by the user or saved earlier is not overwritten; the located city is
			// adopted only when there was no saved place at creation.
			if(ifNull==true)AllConfig.fromPalace=location.getCity();
			nowCity=location.getCity();
			if(nowCity!=null){
				if(my_category_text!=null){
					my_category_text.setText("定位城市："+nowCity);
				}
			}
			
			// Persisted under the key that onCreateView and the place label read.
			try{
				if(AllConfig.fromPalace!=null){
					new SharedPreferencesUtil(getActivity()).setValue("fromStr", AllConfig.fromPalace);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			try{
				if(ifNull==true){
					getGoodsDatas(AllConfig.queryUrl, AllConfig.token,0, location.getCity(), "",-1, -1, "desc", pageSize, pageIndex);
					if(AllConfig.fromPalace!=null&&(!"".equals(AllConfig.fromPalace))){
						fromtextView.setText(new SharedPreferencesUtil(getActivity()).getValue("fromStr"));
					}else{
						fromtextView.setText("出发地");	
					}
				}
					
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		/**
		 * Place results are not used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}

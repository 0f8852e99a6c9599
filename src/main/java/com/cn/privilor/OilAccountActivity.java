/*
 * Shows a paged bill list for either the fuel card or the wallet, chosen by the "AccountType"
 * intent extra. Tab buttons pick the filter ("" for all, "1" or "2"), reset paging, clear both
 * lists and call InitOilAccount. That method passes the current page to getOilAccountDatas, which
 * posts from a worker thread. The callback fills a page buffer and merges it into the accumulated
 * list, then messages myhandler to rebuild the adapter. currentOper is shared between tab clicks
 * and callbacks, so late replies for an older filter are dropped.
 */
package com.cn.privilor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.teltalio.Entity.OilAccountEntity;
import com.cn.talbevo.adapter.OilAccountAdapter;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.NetworkCheck;
import com.me.maxwin.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the XListView listener, so onRefresh and onLoadMore run on list gestures.
 */
public class OilAccountActivity extends BaseActivity implements XListView.IXListViewListener {

	// 标签按钮点击监听者
	private OilAccountListener accounlistener;
	
	private Button btnAllAccount, btnCharge, btnSpend;
	private LinearLayout linearChargeNowOK, linearSpendNowOK;
	private TextView txtActionBarTitle;
	private Handler mHandler;
	private XListView listAccount;//油卡账单
	private LinearLayout linearnomsg;
	/**
	 * Sent as "psize" on every request.
	 */
	private int PageSize = 10; // 每次加载多少条
	private OilAccountAdapter oilAccountAdapter;// 油卡账户适配器
	private List<OilAccountEntity> oilAccountList;// 油卡账户
	/**
	 * Accumulates every accepted page and is the list the adapter displays.
	 */
	private List<OilAccountEntity> oilAccountListAll;// 油卡账户All
	private String source;
	/**
	 * Only onLoadMore sets this; it decides whether a new page is appended or prepended.
	 */
	private Boolean ifOnload = false;//是上拉还是下拉
	/**
	 * Holds the filter of the active tab; responses for any other filter are ignored.
	 */
	private String currentOper = "";//当前的消费类型
	/**
	 * Sent as "pindex" and then incremented, so the first request after a tab click asks for page
	 * 0.
	 */
	private int currentPage = 0;//当前的页数
	private String accounttype = "youka";//账单类型，油卡还是钱包，默认是油卡
	
	private Boolean ifStop;
	
	/**
	 * The lists are created here, before onCreate, so clear and addAll calls never meet a null
	 * list.
	 */
	public OilAccountActivity() {
		oilAccountList = new ArrayList<OilAccountEntity>();
		oilAccountListAll = new ArrayList<OilAccountEntity>();
		this.accounlistener = new OilAccountListener();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oil_account);
		//账单类型，youka油卡 qianbao钱包
		accounttype = this.getIntent().getStringExtra("AccountType");
		// 设置Title
		txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitleAll);
		// Any other value leaves the title text unchanged.
		if(accounttype.equals("youka"))//如果是油卡账单
			txtActionBarTitle.setText("油卡账单");
		else if(accounttype.equals("qianbao"))//如果是钱包账单
			txtActionBarTitle.setText("钱包账单");
		// 绑定启动Activity返回按钮事件
		ImageView imgActionBarLeft = (ImageView) findViewById(R.id.imgActionBarLeft);
		imgActionBarLeft.setVisibility(View.VISIBLE);
		imgActionBarLeft.setImageResource(R.drawable.goback);
		imgActionBarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(accounttype.equals("youka"))//如果是油卡账单
					finish();
				else//如果是钱包账单
				{
					finish();
				}
			}
		});
		// Runs after the title is set, and it already sends the first request.
		initView();
	}
	
	private void initView() {
		btnAllAccount = (Button) findViewById(R.id.btnAllAccount);
		btnCharge = (Button) findViewById(R.id.btnCharge);
		btnSpend = (Button) findViewById(R.id.btnSpend);
		
		btnAllAccount.setOnClickListener(accounlistener);
		btnCharge.setOnClickListener(accounlistener);
		btnSpend.setOnClickListener(accounlistener);
		
		listAccount = (XListView) findViewById(R.id.listAccount);
		linearnomsg=(LinearLayout) findViewById(R.id.linearnomessage);
		linearChargeNowOK=(LinearLayout) findViewById(R.id.linearChargeNowOK);
		linearSpendNowOK=(LinearLayout) findViewById(R.id.linearSpendNowOK);
		
		// Recharge shortcut opens the fuel card or wallet screen by account type, tags the caller
		// in an extra, then closes this screen.
		linearChargeNowOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(accounttype.equals("youka"))
				{
					Intent intentoil=new Intent(OilAccountActivity.this,MyOilCardActivity.class);
					intentoil.putExtra("theAcitivity", "OilAccountActivity");
					startActivity(intentoil);
					finish();
				}
				
				else
				{
					Intent intentoil=new Intent(OilAccountActivity.this,MyMoneyActivity.class);
					intentoil.putExtra("theAcitivity", "OilAccountActivity");
					startActivity(intentoil);
					finish();
				}
			}
		});
		
		// Both branches just close the screen.
		linearSpendNowOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(accounttype.equals("youka"))
					finish();
				else
					finish();
			}
		});
		//不让下拉刷新
		listAccount.setPullRefreshEnable(false);
		listAccount.setXListViewListener(this);
		// Both gestures start disabled, so the first page comes only from the direct
		// InitOilAccount call below.
		listAccount.setPullLoadEnable(false);
		// Used only to delay the refresh and load-more work by 300 ms.
		mHandler = new Handler();

		// 初始化油卡账户列表 getdata
		InitOilAccount("");
	}

	/**
	 * Nothing is added to the menu; returning true only lets it be shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Uses currentPage before incrementing it: after a tab reset the call sends pindex 0 and
	 * leaves currentPage at 1, so the next call asks for page 1.
	 */
	@SuppressLint("NewApi")
	private void InitOilAccount(String oper) {
		// 初始化账单列表
		getOilAccountDatas(AllConfig.get_feerecord,
				AllConfig.token,oper,accounttype,PageSize,currentPage);
		currentPage++;
	}
	
	/**
	 * 异步请求获取账单数据
	 */
	public void getOilAccountDatas(String urlStr, String token,String moper,String mtype,int psize,
			int pindex) {
		// Any exception raised while starting the request is printed and swallowed, so the screen
		// stays as it was.
		try {
			showProgress(false);
			// Empties the page buffer; the background callback refills it with only the newest
			// page.
			if (oilAccountList != null) {
				oilAccountList.clear();
			}
			// With no network no thread starts and code 404 goes to the inherited handler.
			if (NetworkCheck.check(OilAccountActivity.this) != null) {
				new Thread(new Runnable() {
					public void run() {
						// Request body: token, filter, account type, page size and page index.
						Map<String, Object> req = new HashMap<String, Object>();
						req.put("token", token);
						req.put("a_oper", moper);// 当前页面逻辑
						req.put("a_type", mtype);// 油卡还是钱包
						req.put("psize", psize);// 当前每页加载的条数
						req.put("pindex", pindex);// 当前的页数
						NetUtils.asyncPost(urlStr, req,
								new NetUtils.ResultNotifier<Map>() {
									@Override
									public void result(String action,
											Map result) {
										Log.d("货源列表 返回的数据：", "resp:" + result);
										// If the user switched from All ("") to Charge ("1") while
										// this request ran, moper is "" and currentOper is "1", so
										// the reply is dropped.
										if (!moper.equals(currentOper)) {
											return;// 已切换到别的账单类型
										}
										if (result != null) {
											String retCode = (String) result
													.get("status");
											if (retCode != null) {
												// Status is compared as a string; only "200" fills
												// the list.
												if ("200".equals(retCode)) {
													List<Map<String, Object>> datas = (List<Map<String, Object>>) result
															.get("data");
													for (Map<String, Object> oil : datas) {
														OilAccountEntity oilentity = new OilAccountEntity();
														// id and extint1 go through String.valueOf and
														// parseInt, so a missing key becomes "null" and
														// throws NumberFormatException.
														oilentity.setId(Integer.parseInt(String
																.valueOf(oil.get("id"))));
														oilentity.setOpertime(String
																.valueOf(oil.get("opertime")));
														oilentity.setConsumtype(String.valueOf(oil.get("a_operid")));
														oilentity.setConsumetypename(String.valueOf(oil.get("opertype")));
														oilentity.setConsumtype(String.valueOf(oil.get("a_oper")));
														oilentity.setOiltypename(String
																.valueOf(oil.get("content")));
														oilentity.setTotal(String.valueOf(oil.get("amount")));
														oilentity.setExtint1(Integer.parseInt(String.valueOf(oil.get("extint1"))));
														
														oilAccountList
																.add(oilentity);
													}
													// With the list holding A,B and a page C, load-more
													// gives A,B,C; otherwise C,A,B.
													if(ifOnload)//如果是上拉
														oilAccountListAll.addAll(oilAccountList);
													else//如果是下拉
														oilAccountListAll.addAll(0,oilAccountList);
													// The adapter must be rebuilt on the main thread, so
													// the callback only sends message 16.
													myhandler.sendEmptyMessage(16);//通知用户往listview加载数据
												} 
												else {
													dismissProgress();
													handler.sendEmptyMessage(801);
												}
											}
											// Runs after every response with a status, so the
											// progress is hidden on success too.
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
				// 网络错误
				handler.sendEmptyMessage(404);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only message 16 is handled; it builds a new adapter over the accumulated list on each
	 * delivery.
	 */
	Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 16:
				oilAccountAdapter = new OilAccountAdapter(OilAccountActivity.this,
						oilAccountListAll);
				// The account type is copied into the adapter before it is attached.
				oilAccountAdapter.accounttype=accounttype;
				listAccount.setAdapter(oilAccountAdapter);
				// An empty list swaps the list view for the "no message" layout.
				if (oilAccountListAll.size() == 0) {
					listAccount.setVisibility(View.GONE);
					linearnomsg.setVisibility(View.VISIBLE);
				} else {
					linearnomsg.setVisibility(View.GONE);
					listAccount.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	/** 刷新内容 */
	@Override
	public void onRefresh() {
		// 看有无最新数据
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 将该id之前的数据查询出来，
				if (oilAccountListAll.size() != 0) {
					System.out.println("下拉加载更多的id:"
							+ oilAccountListAll.get(0).getOiltype());
					InitOilAccount(currentOper);
				} else {
					InitOilAccount(currentOper);
				}
				// Stops the indicators straight after the request starts, not when the reply
				// arrives.
				onLoad();
			}
		}, 300);
	}

	/** 加载更多内容 */
	@Override
	public void onLoadMore() {
		// Set before the delayed post so the coming reply is appended at the end.
		ifOnload = true;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (oilAccountListAll.size() != 0) {
					System.out.println("上拉加载更多的id:"
							+ oilAccountListAll.get(
									oilAccountListAll.size() - 1).getOiltype());
					InitOilAccount(currentOper);
				} else {
					InitOilAccount(currentOper);
				}
				onLoad();
			}
		}, 300);
	}

	/**
	 * Ends both list animations and stamps the current time, formatted like "2000-01-31 13:05:09".
	 */
	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		listAccount.stopRefresh();
		listAccount.stopLoadMore();
		listAccount.setRefreshTime(df.format(new Date()).toString());
	}

	/**
	 * 实现一个OnClickListener接口
	 */
	private class OilAccountListener implements View.OnClickListener {
		/**
		 * Each tab sets currentOper before requesting, so its own reply passes the filter check,
		 * and resets paging and both lists so pages from the old filter are not mixed in.
		 */
		@SuppressLint({ "NewApi", "ResourceAsColor" })
		@Override
		public void onClick(View arg0) {
			// 得到当前点击按钮标识
			switch (arg0.getId()) {
			// All bills: filter "", recharge shortcut shown.
			case R.id.btnAllAccount:
				currentOper = "";
				currentPage=0;
				// 修改背景
				btnAllAccount.setBackgroundResource(R.drawable.oiltabstyle);
				btnCharge.setBackground(null);
				btnSpend.setBackground(null);
				btnAllAccount.setTextColor(getResources().getColor(R.color.oiltabcurtextcolor));
				btnCharge.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				btnSpend.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				oilAccountList.clear();
				oilAccountListAll.clear();
				linearChargeNowOK.setVisibility(View.VISIBLE);
				linearSpendNowOK.setVisibility(View.GONE);
				InitOilAccount("");
				break;
			// Charge bills: filter "1", recharge shortcut shown.
			case R.id.btnCharge:
				currentOper = "1";
				currentPage=0;
				// 修改背景
				btnCharge.setBackgroundResource(R.drawable.oiltabstyle);
				btnAllAccount.setBackground(null);
				btnSpend.setBackground(null);
				btnCharge.setTextColor(getResources().getColor(R.color.oiltabcurtextcolor));
				btnAllAccount.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				btnSpend.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				oilAccountList.clear();
				oilAccountListAll.clear();
				linearChargeNowOK.setVisibility(View.VISIBLE);
				linearSpendNowOK.setVisibility(View.GONE);
				InitOilAccount("1");
				break;
			// Spend bills: filter "2", spend shortcut shown in place of recharge.
			case R.id.btnSpend:
				currentOper = "2";
				currentPage=0;
				// 修改背景
				btnSpend.setBackgroundResource(R.drawable.oiltabstyle);
				btnCharge.setBackground(null);
				btnAllAccount.setBackground(null);
				btnSpend.setTextColor(getResources().getColor(R.color.oiltabcurtextcolor));
				btnCharge.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				btnAllAccount.setTextColor(getResources().getColor(R.color.oiltabtextcolor));
				oilAccountList.clear();
				oilAccountListAll.clear();
				linearChargeNowOK.setVisibility(View.GONE);
				linearSpendNowOK.setVisibility(View.VISIBLE);
				InitOilAccount("2");
				break;
			// Clicks from views without one of the three tab ids are ignored.
			default:
				break;
			}
		}
	}
}

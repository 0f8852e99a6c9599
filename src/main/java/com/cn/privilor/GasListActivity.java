/*
 * Shows the user's fuel-fill history as a list. onCreate builds the views, then initData posts the
 * stored token to the history URL from a background thread. The response callback turns each
 * record into a GasEntity in the shared gass list and sends message 16, so HandlerSec attaches a
 * GassAdapter over that list. Errors go to handler as 801 for an empty response or 404 when no
 * network is found, and tapping a row opens GasStationActiviy with the chosen entity.
 */
package com.cn.privilor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.teltalio.Entity.GasEntity;
import com.cn.talbevo.adapter.GassAdapter;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.NetworkCheck;
import com.cn.talbevo.util.UIUtils;
import com.me.maxwin.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GasListActivity extends BaseActivity {

	private TextView titleTxt;
	private ImageView goImageView;
	private XListView gassListAll; 
	private GassAdapter gassAdapter ; 
	/**
	 * The network callback fills this list and the adapter and click listener read it. initData
	 * clears it before each request.
	 */
	private List<GasEntity> gass = new ArrayList<GasEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gass_list);
		initView();		
		// initView must run first, because HandlerSec and the item click listener use gassListAll.
		initData(AllConfig.fuel_fillUrL,AllConfig.token);
	}

	/** 加载数据的handler */
	Handler HandlerSec = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent only after every record has been added to gass, so the adapter is built over
			// the complete list.
			case 16:
				// 加载数据
				gassAdapter = new GassAdapter(GasListActivity.this,gass);
				gassListAll.setAdapter(gassAdapter);
				// 设置为不能加载更多
				gassListAll.setPullLoadEnable(false);
				// 设置为不能刷新页面
				gassListAll.setPullRefreshEnable(false);
				break;
			default:
				break;
			}
		};
	};
	

		/**
		 * 初始化数据
		 */
		private void initData(final String urlStr,final String token) {
			try {
			if (gass != null) {
				gass.clear();
			}
			
			if (NetworkCheck.check(this)!=null) {
		
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// 请求数据
						Map<String, Object> req = new HashMap<String, Object>();
				
						// The token is the only request parameter.
						req.put("token", token);
					
						NetUtils.asyncPost(urlStr, req,
								new NetUtils.ResultNotifier<Map>() {
									@Override
									public void result(String action, Map result) {
										Log.d("加油历史列表 返回的数据：", "resp:"+result);
										if (result != null) {
											String retCode = (String) result.get("status");
											String retMsg = (String) result.get("msg");
											if (retCode != null) {
												// The status is compared as a string. Any other
												// non-null status shows the server's msg, and a
												// missing status does nothing.
												if ("200".equals(retCode)) {
													// 成功数据
												List<Map<String, Object>> datas = (List<Map<String, Object>>) result.get("data");
												// A missing data field counts as zero records, so an
												// empty list is still shown.
												if (datas == null) datas = new ArrayList<Map<String, Object>>();// 没有加油记录
												for (Map<String, Object> record:datas) {
													GasEntity gasEntity = new GasEntity();
													// String.valueOf turns an absent field into the text
													// "null". Only address and price_old are skipped
													// when absent, which leaves those fields unset.
													gasEntity.setAllMoney(String.valueOf(record.get("amount")));
													gasEntity.setImageType(String.valueOf(record.get("brand_id")));
													gasEntity.setVolume(String.valueOf(record.get("volume")));
													gasEntity.setLatitude(String.valueOf(record.get("loc_lat")));
													gasEntity.setLongtude(String.valueOf(record.get("loc_lng")));
													gasEntity.setName(String.valueOf(record.get("place_name")));
													if (record.get("address")!=null) {
														gasEntity.setPalce(String.valueOf(record.get("address")));
													}							
													gasEntity.setPlace_id(String.valueOf(record.get("place_id")));
													gasEntity.setPrice(String.valueOf(record.get("price")));
													if (record.get("price_old")!=null) {
														gasEntity.setPrice_old(String.valueOf(record.get("price_old")));
													}							
													gasEntity.setTime(String.valueOf(record.get("time_fill")));
													gass.add(gasEntity);
												}					
												// Posting through HandlerSec moves adapter creation
												// onto the thread that built the handler, the main
												// thread here.
												HandlerSec.sendEmptyMessage(16);
												} else {
													// 异常信息
													UIUtils.tip(GasListActivity.this, retMsg);
												}
											}
										} else {
											// A null response is reported as 801 to the inherited
											// handler, the same one getHandler gives NetUtils.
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
				// With no network, no request is made and the list stays empty.
				handler.sendEmptyMessage(404);
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	
	
	private void initView() {
		titleTxt = (TextView) findViewById(R.id.txtActionBarTitleAll);
		titleTxt.setText("加油历史");
		goImageView = (ImageView) findViewById(R.id.imgActionBarLeft);
		goImageView.setImageResource(R.drawable.goback);
		goImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gassListAll = (XListView) findViewById(R.id.gassListAll);
		gassListAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GasListActivity.this, GasStationActiviy.class);
				// Tells GasStationActiviy which screen opened it.
				intent.putExtra("theAcitivity", "GasListActivity");
				Bundle bundle = new Bundle();
				// List positions are one ahead of gass, so the row at position 1 opens
				// gass.get(0).
				bundle.putSerializable("gasEntity", gass.get(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}

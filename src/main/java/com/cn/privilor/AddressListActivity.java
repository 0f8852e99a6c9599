/*
 * Shows the user's saved postal addresses from the server and lets the user edit one, hand one
 * back to ApplyForOilActivity, add one or delete one. initData clears the list and fetches it on a
 * worker thread; the response list replaces datas, and HandlerSec message 16 builds a new adapter
 * over it. Message 17 only refreshes the existing adapter after a delete. The fetch runs in
 * onCreate and again in onResume, so the list reloads after returning from the add or edit screen.
 * A tapped row is copied into the static AllConfig post_* fields, which AddressActivity reads.
 */
package com.cn.privilor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.talbevo.adapter.AddressListAdapter;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.NetworkCheck;
import com.cn.talbevo.util.UIUtils;
import com.me.maxwin.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressListActivity extends BaseActivity {
	/**
	 * Caller mode taken from the "theActivity" extra: 0, the default, opens the tapped address for
	 * editing, and 1 writes it into ApplyForOilActivity and closes.
	 */
	private int theActivity;
	private XListView addressListAll;
	private ImageView imgActionBarRight;// 上方右侧图标
	private TextView titleTxt;
	private ImageView goImageView;
	// 声明listview 集合
	List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();

	private AddressListAdapter addressListAdapter;
	/**
	 * Message 16 must create a new adapter because initData replaces the datas list object, and an
	 * old adapter would stay bound to the previous list. Message 17 only notifies, because a
	 * delete changes datas in place.
	 */
	Handler HandlerSec = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16:
				addressListAdapter = new AddressListAdapter(AddressListActivity.this, datas);
				addressListAll.setAdapter(addressListAdapter);
				break;
			case 17:
				addressListAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		theActivity = getIntent().getIntExtra("theActivity", 0);
		initView();
		// 地址列表
		initData(AllConfig.address_getlistUrl, AllConfig.token);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 地址列表
		initData(AllConfig.address_getlistUrl, AllConfig.token);
	}

	private void initView() {
		addressListAll = (XListView) findViewById(R.id.addressListAll);
		// Both pull gestures are off, so the list changes only through initData and local deletes.
		addressListAll.setPullLoadEnable(false);
		addressListAll.setPullRefreshEnable(false);
		/**
		 * 收件人地址的点击事件
		 */
		addressListAll.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted by one against datas, so clicked position 1 reads datas
				// entry 0. The long-click handler uses the same shift.
				position = position - 1;
				// 相应参数
				AllConfig.post_address = (String) datas.get(position).get("post_address");
				AllConfig.post_area = (String) datas.get(position).get("post_area");
				AllConfig.post_name = (String) datas.get(position).get("post_name");
				AllConfig.post_number = (String) datas.get(position).get("post_number");
				AllConfig.post_phone = (String) datas.get(position).get("post_phone");

				// 进入修改界面
				if (theActivity == 0) {
					Intent intentPlace = new Intent(AddressListActivity.this, AddressActivity.class);
					intentPlace.putExtra("which", 1);
					// The id is sent as a string because AddressActivity reads it with
					// getStringExtra.
					intentPlace.putExtra("id", String.valueOf(datas.get(position).get("id")));
					startActivity(intentPlace);
				} else if (theActivity == 1) {
					// If wia is null, the picked address is only stored in AllConfig and this
					// screen closes. The text has three lines: area, then the address with the
					// postcode in parentheses, then the name and phone separated by a space.
					if (ApplyForOilActivity.wia != null) {
						ApplyForOilActivity.select_all_palce
								.setText(AllConfig.post_area + "\n" + AllConfig.post_address + "(" + AllConfig.post_number
										+ ")" + "\n" + AllConfig.post_name + " " + AllConfig.post_phone);
					}
					AddressListActivity.this.finish();
				}
			}
		});
		/**
		 * 删除地址..long click
		 */
		addressListAll.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				AlertDialog.Builder builder = new AlertDialog.Builder(AddressListActivity.this);
				builder.setItems(R.array.win_my_impres, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 of the win_my_impres array deletes the row; other items do
						// nothing.
						switch (which) {
						case 0:
							// 传id。
							initDelData(AllConfig.address_deleteUrl, AllConfig.token,
									String.valueOf(datas.get(position - 1).get("id")));
							datas.remove(position - 1);
							addressListAdapter.notifyDataSetChanged();
							break;
						default:
							break;
						}
					}
				});
				Dialog dialog = builder.create();
				dialog.show();
				return true;
			}
		});

		// 标题栏
		titleTxt = (TextView) findViewById(R.id.txtActionBarTitleAll);
		titleTxt.setText("收货地址");
		// 返回键
		goImageView = (ImageView) findViewById(R.id.imgActionBarLeft);
		goImageView.setImageResource(R.drawable.goback);
		// 设置事件
		goImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AddressListActivity.this.finish();

			}
		});
		imgActionBarRight = (ImageView) findViewById(R.id.imgActionBarRight);
		imgActionBarRight.setVisibility(View.VISIBLE);
		imgActionBarRight.setImageResource(R.drawable.actionbar_add_icon);
		((TextView) findViewById(R.id.txtBarRight)).setText("添加");
		imgActionBarRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentPlace = new Intent(AddressListActivity.this, AddressActivity.class);
				// Passing which 0 opens AddressActivity in add mode.
				intentPlace.putExtra("which", 0);
				startActivity(intentPlace);
			}
		});

	}

	/**
	 * 删除地址
	 */
	private void initDelData(final String urlStr, final String token, final String id) {
		// Posts token and id from a worker thread. Status "200" sends message 17; any other
		// non-null status shows msg and reloads the list. A null result posts 801 and no network
		// posts 404 to the inherited handler. Exceptions are printed.
		try {
			// 先判断有无网络
			if (NetworkCheck.check(AddressListActivity.this) != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 业务
						Map<String, Object> req = new HashMap<String, Object>();
						req.put("token", token);
						req.put("id", id);
						NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {
							@Override
							public void result(String action, Map result) {
								Log.d("删除 返回的数据：", "resp:" + result);
								if (result != null) {
									String retCode = (String) result.get("status");
									String retMsg = (String) result.get("msg");
									if (retCode != null) {
										if ("200".equals(retCode)) {
											HandlerSec.sendEmptyMessage(17);
										} else {
											UIUtils.tip(AddressListActivity.this, retMsg);
											initData(AllConfig.address_getlistUrl, AllConfig.token);// 未删除，重新加载
										}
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

	// 数据 我的地址
	private void initData(final String urlStr, final String token) {
		try {
			// Clearing and notifying first empties the visible list while the fetch runs, so stale
			// rows are not left on screen.
			if (datas != null) {
				datas.clear();
				if (addressListAdapter != null) addressListAdapter.notifyDataSetChanged();
			}

			// 先判断有无网络
			if (NetworkCheck.check(AddressListActivity.this) != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 业务
						Map<String, Object> req = new HashMap<String, Object>();
						req.put("token", token);
						NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {
							@Override
							public void result(String action, Map result) {
								Log.d("我的地址列表 返回的数据：", "resp:" + result);
								if (result != null) {
									String retCode = (String) result.get("status");
									String retMsg = (String) result.get("msg");
									if (retCode != null) {
										if ("200".equals(retCode)) {
											// The response's data list replaces datas instead of
											// being copied into it, which is why message 16
											// rebuilds the adapter. A status other than "200"
											// shows msg and leaves the list empty.
											datas = (List<Map<String, Object>>) result.get("data");
											HandlerSec.sendEmptyMessage(16);
										} else {
											UIUtils.tip(AddressListActivity.this, retMsg);
										}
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

}

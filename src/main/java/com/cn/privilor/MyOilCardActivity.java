/*
 * Shows the user's fuel cards for three card kinds and lets each kind be applied for or recharged.
 * On create, and on each resume while AllConfig.isLogin is true, getTrunksDatas posts the token to
 * AllConfig.card_apply_getUrl from a worker thread. The reply rebuilds OilCardEntitys, and message
 * 16 then tells handlerSec to set each card button's text, clickability and selection from that
 * card's status. onClick reads those button labels to choose between ApplyForOilActivity and
 * InputMoneyOilActivity, so a recharge can only start after a successful fetch has filled both the
 * list and the labels.
 */
package com.cn.privilor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.teltalio.Entity.OilCardEntity;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.NetUtils;
import com.cn.talbevo.util.NetworkCheck;
import com.cn.talbevo.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @detail APP加油卡主页
 */
public class MyOilCardActivity extends BaseActivity implements View.OnClickListener {

	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	private static final int SCALE = 5;// 照片缩小比例
	/**
	 * Static handle to the live instance; it is set in onCreate and set back to null in onDestroy,
	 * so any code reading it outside the activity's lifetime sees null.
	 */
	public static MyOilCardActivity wia;
	private TextView titleTxt;
	private ImageView goImageView;

	private int width;
	private int height;
	private String img_head = "";
	private int imgType = 0;

	private String name = "", phone = "", company = "";
	private RelativeLayout comSortLayout;// 东海石油入口
	public TextView comSortTxt;
	public TextView wagesTxt;
	public RelativeLayout accountSetting;
	private LinearLayout completeLayout;
	private RelativeLayout select_oil_station;
	/**
	 * Cards from the latest successful reply. Each successful fetch clears and refills it, and
	 * handlerSec and onClick search it by card_type.
	 */
	private List<OilCardEntity> OilCardEntitys = new ArrayList<OilCardEntity>();

	private TextView qiaopaiTxt;
	private Button qiaopaiBtn;
	private TextView qiaopaiApply;
	private TextView zhongshihuaTxt;
	private Button zhongshihuaBtn;
	private TextView zhongshihuaApply;
	private TextView zhongshiyouTxt;
	private Button zhongshiyouBtn;
	private TextView zhongshiyouApply;
	private boolean ifRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wia = this;
		setContentView(R.layout.activity_my_oil_card);

		// 读取本地token信息
		if (AllConfig.token == null) {
			// The token is loaded before the fetch below, since getTrunksDatas sends
			// AllConfig.token as the only request field.
			SharedPreferencesUtil spu = new SharedPreferencesUtil(MyOilCardActivity.this);
			AllConfig.token = spu.getValue("token");
		}
		initView();
		// 获取加油卡数据
		getTrunksDatas(AllConfig.card_apply_getUrl, AllConfig.token);
	}

	@Override
	protected void onDestroy() {
		wia = null;
		super.onDestroy();
	}

	/**
	 * @detail 获取加油卡列表
	 */
	private void getTrunksDatas(final String urlStr, final String token) {
		// Progress is shown before the network check, so each branch below dismisses it, including
		// the no-network branch.
		showProgress(false);
		if (NetworkCheck.check(MyOilCardActivity.this) != null) {
			// The request is started from a new thread and hands NetUtils the handler through the
			// notifier. Results reach the views only through messages.
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 利用Map,往NetUtil的post方法中传token
					Map<String, Object> req = new HashMap<String, Object>();
					req.put("token", token);
					NetUtils.asyncPost(urlStr, req, new NetUtils.ResultNotifier<Map>() {

						@Override
						public Handler getHandler() {
							return handler;
						}

						@Override
						public void result(String action, Map result) {
							Log.d("get 加油卡首页 返回的数据：", "resp:" + result);
							if (result != null) {
								// Only status "200" rebuilds the list. Any other status dismisses
								// the progress, leaves OilCardEntitys and the buttons as they
								// were, and sends no message.
								String retCode = (String) result.get("status");
								if (retCode != null && "200".equals(retCode)) {
									List<Map<String, Object>> datas = (List<Map<String, Object>>) result.get("data");
									OilCardEntitys.clear();
									for (Map<String, Object> temp : datas) {
										OilCardEntity oilCardEntity = new OilCardEntity();
										// String.valueOf turns a missing key into the text "null",
										// so the "0" and "1" status checks in handlerSec simply
										// fail for such entries.
										oilCardEntity.setStatus(String.valueOf(temp.get("status")));
										// card_type is copied only when present, and it is cast
										// straight to Integer, so the reply must carry it as a
										// whole number.
										if (temp.get("card_type") != null) {
											oilCardEntity.setCard_type((Integer) temp.get("card_type"));
										}
										oilCardEntity.setNumber(String.valueOf(temp.get("number")));
										oilCardEntity.setAid(String.valueOf(temp.get("id")));
										OilCardEntitys.add(oilCardEntity);
									}
									// Message 16 makes handlerSec repaint the buttons from the
									// list just rebuilt.
									handlerSec.sendEmptyMessage(16);
								}
								dismissProgress();
							} else {
								dismissProgress();
								// A null result sends 801 and a missing network sends 404, both to
								// handler rather than handlerSec.
								handler.sendEmptyMessage(801);
							}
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
	 * @detail 初始化View
	 */
	@SuppressWarnings("deprecation")
	private void initView() {

		TextView txtBarRight = (TextView) findViewById(R.id.txtBarRight);
		txtBarRight.setVisibility(View.VISIBLE);
		txtBarRight.setText("账单");
		txtBarRight.setOnClickListener(this);

		titleTxt = (TextView) findViewById(R.id.txtActionBarTitleAll);
		titleTxt.setText("加油卡");
		goImageView = (ImageView) findViewById(R.id.imgActionBarLeft);
		goImageView.setImageResource(R.drawable.goback);
		goImageView.setOnClickListener(this);
		comSortLayout = (RelativeLayout) findViewById(R.id.select_company_sort);
		comSortLayout.setOnClickListener(this);
		select_oil_station = (RelativeLayout) findViewById(R.id.select_oil_station);
		select_oil_station.setOnClickListener(this);

		// 加油站入口按屏幕宽度、720:469 比例缩放
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		// Keeps the 720:469 shape. For example, a width of 1080 px gives 1080 * 469 / 720 = 703
		// after integer division.
		height = width * 469 / 720;
		// The cast requires select_oil_station's parent to be a LinearLayout; the params object is
		// edited and then set back so the new size takes effect.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) select_oil_station.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		select_oil_station.setLayoutParams(layoutParams);

		qiaopaiTxt = (TextView) findViewById(R.id.qiaopaiTxt);
		qiaopaiBtn = (Button) findViewById(R.id.qiaopaiBtn);
		qiaopaiBtn.setOnClickListener(this);
		qiaopaiApply = (TextView) findViewById(R.id.qiaopaiApply);
		zhongshihuaTxt = (TextView) findViewById(R.id.zhongshihuaTxt);
		zhongshihuaBtn = (Button) findViewById(R.id.zhongshihuaBtn);
		zhongshihuaBtn.setOnClickListener(this);
		zhongshihuaApply = (TextView) findViewById(R.id.zhongshihuaApply);
		zhongshiyouTxt = (TextView) findViewById(R.id.zhongshiyouTxt);
		zhongshiyouBtn = (Button) findViewById(R.id.zhongshiyouBtn);
		zhongshiyouBtn.setOnClickListener(this);
		zhongshiyouApply = (TextView) findViewById(R.id.zhongshiyouApply);
		// All three buttons start selected. handlerSec clears the selection for a card under
		// review and sets it again once the card can be recharged.
		zhongshiyouBtn.setSelected(true);
		zhongshihuaBtn.setSelected(true);
		qiaopaiBtn.setSelected(true);
	}

	/**
	 * @detail btn监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgActionBarLeft:
			finish();
			break;
		case R.id.txtBarRight:
			ifRefresh = false;
			Intent oilaccount = new Intent(MyOilCardActivity.this, OilAccountActivity.class);
			oilaccount.putExtra("theAcitivity", "MyOilCardActivity");
			oilaccount.putExtra("AccountType", "youka");
			startActivity(oilaccount);
			break;
		case R.id.select_company_sort:
			// 东海石油
			Intent intent2 = new Intent(MyOilCardActivity.this, EastSeaActivity.class);
			startActivity(intent2);
			break;
		case R.id.select_oil_station:
			// 加油站主页
			ifRefresh = false;
			Intent intent1 = new Intent(this, GasStationActiviy.class);
			intent1.putExtra("theAcitivity", "HomeFristActivity");
			startActivity(intent1);
			break;
		case R.id.qiaopaiBtn:
			// 壳牌
			ifRefresh = true;
			// The label decides the action. "办理" opens the apply screen, and "充值" opens recharge
			// for the first card with card_type 4. Any other label, such as "审核中", only sets
			// ifRefresh.
			if ("办理".equals(qiaopaiBtn.getText())) {
				Intent intentqiaopai = new Intent(MyOilCardActivity.this, ApplyForOilActivity.class);
				intentqiaopai.putExtra("card", "壳牌");
				startActivity(intentqiaopai);
			} else if ("充值".equals(qiaopaiBtn.getText())) {
				Intent intentqiaopai = new Intent(MyOilCardActivity.this, InputMoneyOilActivity.class);
				intentqiaopai.putExtra("card", "壳牌");
				// If no card of this type is in the list, the loop ends without starting any
				// screen.
				for (int i = 0; i < OilCardEntitys.size(); i++) {
					if (OilCardEntitys.get(i).getCard_type() == 4) {
						intentqiaopai.putExtra("number", OilCardEntitys.get(i).getNumber());
						intentqiaopai.putExtra("aid", OilCardEntitys.get(i).getAid());
						// The same aid passed as the "aid" extra is also stored globally in
						// AllConfig.OilCardID.
						AllConfig.OilCardID = OilCardEntitys.get(i).getAid();
						startActivity(intentqiaopai);
						break;
					}
				}

			}
			break;
		case R.id.zhongshihuaBtn:
			// 中石化
			ifRefresh = true;
			// Same flow as the 壳牌 button, matching card_type 2.
			if ("办理".equals(zhongshihuaBtn.getText())) {
				Intent intentzhongshihua = new Intent(MyOilCardActivity.this, ApplyForOilActivity.class);
				intentzhongshihua.putExtra("card", "中石化");
				startActivity(intentzhongshihua);
			} else if ("充值".equals(zhongshihuaBtn.getText())) {
				Intent intentzhongshihua = new Intent(MyOilCardActivity.this, InputMoneyOilActivity.class);
				intentzhongshihua.putExtra("card", "中石化");
				for (int i = 0; i < OilCardEntitys.size(); i++) {
					if (OilCardEntitys.get(i).getCard_type() == 2) {
						intentzhongshihua.putExtra("number", OilCardEntitys.get(i).getNumber());
						intentzhongshihua.putExtra("aid", OilCardEntitys.get(i).getAid());
						AllConfig.OilCardID = OilCardEntitys.get(i).getAid();
						startActivity(intentzhongshihua);
						break;
					}
				}

			}
			break;
		case R.id.zhongshiyouBtn:
			// 中石油
			ifRefresh = true;
			// Same flow as the 壳牌 button, matching card_type 1.
			if ("办理".equals(zhongshiyouBtn.getText())) {
				Intent intentzhongshiyou = new Intent(MyOilCardActivity.this, ApplyForOilActivity.class);
				intentzhongshiyou.putExtra("card", "中石油");
				startActivity(intentzhongshiyou);
			} else if ("充值".equals(zhongshiyouBtn.getText())) {
				Intent intentzhongshiyou = new Intent(MyOilCardActivity.this, InputMoneyOilActivity.class);
				intentzhongshiyou.putExtra("card", "中石油");
				for (int i = 0; i < OilCardEntitys.size(); i++) {
					if (OilCardEntitys.get(i).getCard_type() == 1) {
						intentzhongshiyou.putExtra("number", OilCardEntitys.get(i).getNumber());
						intentzhongshiyou.putExtra("aid", OilCardEntitys.get(i).getAid());
						AllConfig.OilCardID = OilCardEntitys.get(i).getAid();
						startActivity(intentzhongshiyou);
						break;
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @detail 页面Resume执行
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// onResume also runs right after onCreate, so on first launch with AllConfig.isLogin true
		// the list is fetched twice. Returning from the apply or recharge screens fetches again
		// and refreshes the labels.
		if (AllConfig.isLogin) {
			// 获取加油卡数据
			getTrunksDatas(AllConfig.card_apply_getUrl, AllConfig.token);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reaches the switch, and neither picture request code takes any action.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case TAKE_PICTURE:
			break;

		case CHOOSE_PICTURE:
			break;
		}
	}

	/**
	 * @detail 加载加油卡页面字段信息
	 */
	Handler handlerSec = new Handler() {
		// Built with the no-argument Handler constructor while the activity is created, so it
		// handles messages on the main thread and can change the buttons.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 16:
				// Each entry updates the button for its card_type: 1 maps to zhongshiyouBtn, 2 to
				// zhongshihuaBtn and 4 to qiaopaiBtn. Status "0" makes that button unclickable,
				// unselected and labelled "审核中". Status "1" sets button_cornerbg_yell_two, "充值",
				// clickable and selected. Any other status leaves the button unchanged, and when
				// several entries share a type the last one wins.
				for (int i = 0; i < OilCardEntitys.size(); i++) {
					if (OilCardEntitys.get(i).getCard_type() == 1) {
						if ("0".equals(OilCardEntitys.get(i).getStatus())) {
							// 审核中
							zhongshiyouBtn.setClickable(false);
							zhongshiyouBtn.setText("审核中");
							zhongshiyouBtn.setSelected(false);
						} else if ("1".equals(OilCardEntitys.get(i).getStatus())) {
							// 可充值
							zhongshiyouBtn.setBackgroundResource(R.drawable.button_cornerbg_yell_two);
							zhongshiyouBtn.setClickable(true);
							zhongshiyouBtn.setText("充值");
							zhongshiyouBtn.setSelected(true);
						}
					}

					if (OilCardEntitys.get(i).getCard_type() == 2) {
						if ("0".equals(OilCardEntitys.get(i).getStatus())) {
							// 审核中
							zhongshihuaBtn.setClickable(false);
							zhongshihuaBtn.setText("审核中");
							zhongshihuaBtn.setSelected(false);
						} else if ("1".equals(OilCardEntitys.get(i).getStatus())) {
							// 可充值
							zhongshihuaBtn.setBackgroundResource(R.drawable.button_cornerbg_yell_two);
							zhongshihuaBtn.setClickable(true);
							zhongshihuaBtn.setText("充值");
							zhongshihuaBtn.setSelected(true);
						}
					}
					if (OilCardEntitys.get(i).getCard_type() == 4) {
						if ("0".equals(OilCardEntitys.get(i).getStatus())) {
							// 审核中
							qiaopaiBtn.setClickable(false);
							qiaopaiBtn.setText("审核中");
							qiaopaiBtn.setSelected(false);
						} else if ("1".equals(OilCardEntitys.get(i).getStatus())) {
							// 可充值
							qiaopaiBtn.setBackgroundResource(R.drawable.button_cornerbg_yell_two);
							qiaopaiBtn.setClickable(true);
							qiaopaiBtn.setText("充值");
							qiaopaiBtn.setSelected(true);
						}
					}

				}
				break;

			}

		}
	};
}

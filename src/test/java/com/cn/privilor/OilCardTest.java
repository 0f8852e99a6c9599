/*
 * Walks the oil-card flows end to end. A card is applied for field by field until the server's
 * user record holds it under review. It is then approved by editing that record, so the same
 * button turns into a recharge. A bank transfer is reported with a receipt photo, and the bill
 * lists are read from both the card screen and the wallet. Server state is checked and changed
 * through the JSON objects the tests hold for their users, and a change shows on the screen's next
 * reload.
 */
package com.cn.privilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.talbevo.util.AllConfig;
import com.example.topnewgrid.MyCarChannelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class OilCardTest extends AppTest {

	private MyOilCardActivity cards() {
		return Robolectric.buildActivity(MyOilCardActivity.class).setup().get();
	}

	@Test
	public void applyingChecksEachFieldAndPutsTheCardUnderReview() {
		JSONObject user = newUser("13900004444");
		// The new user gets one postal address, which the address list later shows as its only
		// data row.
		user.put("addresses", new JSONArray().fluentAdd(new JSONObject().fluentPut("id", "7").fluentPut("post_name", "李四")
				.fluentPut("post_phone", "13900004444").fluentPut("post_number", "261000").fluentPut("post_area", "山东省 潍坊市 奎文区")
				.fluentPut("post_address", "胜利东街1号")));
		MyOilCardActivity cards = cards();
		Button apply = (Button) cards.findViewById(R.id.zhongshiyouBtn);
		assertEquals("办理", apply.getText().toString());
		apply.performClick();
		ApplyForOilActivity form = next(cards, ApplyForOilActivity.class);
		// Each step fills one field, given as layout id name and value, then submits; the toast
		// must name the next empty or bad field. The first step submits the blank form. 123 as the
		// phone trips the format check before a valid number moves on to the address.
		String[][] steps = { { null, "车牌号码不能为空！" }, { "carLicenseEdit:A12345", "姓名不能为空！" },
				{ "carTelphoneTxt:李四", "身份证号不能为空！" }, { "select_company_sort_txt:370700199001011234", "手机号码不能为空！" },
				{ "carLoadTxt:123", "对不起，电话号码格式出错" }, { "carLoadTxt:13900004444", "邮寄地址不能为空！" } };
		for (String[] step : steps) {
			if (step[0] != null) {
				String[] field = step[0].split(":");
				// getIdentifier resolves the id name at run time, so the steps can stay as plain
				// strings.
				type(form, form.getResources().getIdentifier(field[0], "id", form.getPackageName()), field[1]);
			}
			click(form, R.id.complete_common_eidt_layout);
			waitForToast(step[1]);
		}
		click(form, R.id.luTxt);
		MyCarChannelActivity provinces = next(form, MyCarChannelActivity.class);
		GridView grid = (GridView) provinces.findViewById(R.id.otherGridView);
		// Grid position 14 sets the prefix label to 鲁▼：. The stored plate below is that province
		// plus the typed A12345, giving 鲁A12345.
		grid.performItemClick(null, 14, 14);
		assertEquals("鲁▼：", ((TextView) form.findViewById(R.id.luTxt)).getText().toString());
		click(form, R.id.select_top_education);
		AddressListActivity addresses = next(form, AddressListActivity.class);
		ListView list = (ListView) addresses.findViewById(R.id.addressListAll);
		waitUntil("the addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 2);
		// Position 1 is the first address, after the list's leading extra row; count 1 + 2 means
		// one address.
		list.performItemClick(null, 1, 1);
		assertTrue(((TextView) form.findViewById(R.id.select_all_palce)).getText().toString().contains("胜利东街1号(261000)"));
		click(form, R.id.complete_common_eidt_layout);
		// With every field filled, only the agreement box is left; once it is checked, the submit
		// finishes the form.
		waitForToast("对不起，您没有同意协议");
		click(form, R.id.checkBox1);
		click(form, R.id.complete_common_eidt_layout);
		waitUntil("the application", form::isFinishing);
		JSONObject card = user.getJSONArray("cards").getJSONObject(0);
		assertEquals(1, card.getIntValue("card_type"));
		assertEquals("鲁A12345", card.getJSONObject("apply").getString("v_number"));

		ActivityController<MyOilCardActivity> again = Robolectric.buildActivity(MyOilCardActivity.class).setup();
		Button review = (Button) again.get().findViewById(R.id.zhongshiyouBtn);
		// On reload the pending card turns the button into an unclickable under-review state.
		waitUntil("the card under review", () -> "审核中".equals(review.getText().toString()));
		assertFalse(review.isClickable());
		// Setting status 1 and a card number on the server's copy approves the card. Pause and
		// resume make the screen load it again, so the button must then read 充值 and pass the
		// number to the recharge screen.
		card.fluentPut("status", "1").put("number", "9030 0002 0000 0001");
		again.pause().resume();
		waitUntil("the approved card", () -> "充值".equals(review.getText().toString()));
		review.performClick();
		assertEquals("9030 0002 0000 0001", started(again.get(), InputMoneyOilActivity.class.getName()).getStringExtra("number"));
	}

	@Test
	public void theApprovedCardIsRechargedByABankTransferThatWaitsForConfirmation() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "13800000000", "123456");
		waitUntil("the login", login::isFinishing);
		// The logged-in record is looked up by the token the app stored. transfers may not exist
		// yet, so the count before starts at 0.
		JSONObject user = server.tokens.get(AllConfig.token);
		int reports = user.getJSONArray("transfers") == null ? 0 : user.getJSONArray("transfers").size();
		MyOilCardActivity cards = cards();
		Button recharge = (Button) cards.findViewById(R.id.zhongshiyouBtn);
		waitUntil("the card", () -> "充值".equals(recharge.getText().toString()));
		recharge.performClick();
		InputMoneyOilActivity input = next(cards, InputMoneyOilActivity.class);
		assertEquals("9030 0001 2345 6789", ((TextView) input.findViewById(R.id.textView2)).getText().toString());
		click(input, R.id.complete_common_eidt_layout);
		BankInsertActivity bank = next(input, BankInsertActivity.class);
		click(bank, R.id.select_top_education);
		BankApplyActivity report = next(bank, BankApplyActivity.class);
		click(report, R.id.complete_common_eidt_layout);
		waitForToast("付款人姓名不能为空！");
		type(report, R.id.carLicenseEdit, "王五");
		type(report, R.id.carTelphoneTxt, "6222000011112222");
		type(report, R.id.select_company_sort_txt, "示例运输集团");
		click(report, R.id.complete_common_eidt_layout);
		waitForToast("汇款金额不能为空！");
		type(report, R.id.inputMoneyNum, "300");

		click(report, R.id.select_time);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The picked time must be 16 characters, the length of a yyyy-MM-dd HH:mm string:
		// 4+1+2+1+2+1+2+1+2.
		waitUntil("the picked time", () -> ((TextView) report.findViewById(R.id.select_time)).getText().length() == 16);

		click(report, R.id.selectTrunkCertificate);
		assertEquals("图片来源", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		takePhoto(report);
		ImageView receipt = (ImageView) report.findViewById(R.id.selectTrunkCerImg);
		// The receipt preview's bitmap must not have been recycled while shown.
		assertFalse(((BitmapDrawable) receipt.getDrawable()).getBitmap().isRecycled());
		// The preview opens the viewer with an imageUrl only once the upload has set it, so the
		// wait taps it again on every check.
		waitUntil("the receipt upload", () -> {
			click(report, R.id.selectTrunkCerImg);
			Intent shown = shadowOf(report).getNextStartedActivity();
			return shown != null && shown.getStringExtra("imageUrl") != null;
		});

		// an album whose pictures have no file path, then an upload answered with an empty body
		Uri picked = Uri.parse("content://com.example.photos/picture/5");
		inAlbum(report, picked);
		int uploads = server.files.size();
		click(report, R.id.selectTrunkCertificate);
		// Item 1 of the source dialog starts a GET_CONTENT intent. A picture with only a content
		// Uri must still be read and uploaded, adding exactly one server file.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		shadowOf(report).receiveResult(started(report, Intent.ACTION_GET_CONTENT), Activity.RESULT_OK, new Intent().setData(picked));
		waitUntil("the album photo upload", () -> server.files.size() == uploads + 1);
		server.files.put("empty", new byte[0]);
		String upload = AllConfig.pload_imgUrL;
		// An upload answered with an empty body must end in the failure toast. The finally block
		// puts the URL back for every later upload.
		AllConfig.pload_imgUrL = server.url() + "files/empty";
		try {
			takePhoto(report);
			waitForToast("获取数据失败");
		} finally {
			AllConfig.pload_imgUrL = upload;
		}

		click(report, R.id.complete_common_eidt_layout);
		// The report must add exactly one transfer, for 300, with status 0.
		waitUntil("the transfer report", () -> user.getJSONArray("transfers") != null && user.getJSONArray("transfers").size() == reports + 1);
		JSONObject transfer = user.getJSONArray("transfers").getJSONObject(reports);
		assertEquals("300", transfer.getString("amount"));
		assertEquals("0", transfer.getString("status"));

		click(cards, R.id.txtBarRight);
		OilAccountActivity bills = next(cards, OilAccountActivity.class);
		ListView list = (ListView) bills.findViewById(R.id.listAccount);
		waitUntil("the bills", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 2);
		TextView price = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvOilPrice);
		// The card's bill list must hold one data row, spending of -500.00.
		assertEquals("-500.00", price.getText().toString());
		click(bills, R.id.btnSpend);
		click(bills, R.id.btnCharge);
		// After both tabs have had their replies, the no-message view must be visible, and its
		// button must lead back to the card screen.
		runFor(1000);// both tabs' replies
		assertEquals("no recharge yet, and no spending from the tab left", View.VISIBLE, bills.findViewById(R.id.linearnomessage).getVisibility());
		click(bills, R.id.linearChargeNowOK);
		started(bills, MyOilCardActivity.class.getName());
	}

	@Test
	public void theWalletShowsItsBillsAndLeadsToTheBankTransfer() {
		newUser("13900006666");
		MyMoneyActivity wallet = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
		click(wallet, R.id.select_top_education);
		// From the wallet, the bank transfer screen must be opened with theWhichA set to 2.
		assertEquals("2", started(wallet, BankInsertActivity.class.getName()).getStringExtra("theWhichA"));
		click(wallet, R.id.txtBarRight);
		OilAccountActivity bills = next(wallet, OilAccountActivity.class);
		waitUntil("no records", () -> bills.findViewById(R.id.linearnomessage).getVisibility() == View.VISIBLE);
		click(bills, R.id.linearChargeNowOK);
		started(bills, MyMoneyActivity.class.getName());

		// The default user must instead see one seeded bill, a credit of +1000.00.
		loggedIn();
		wallet = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
		click(wallet, R.id.txtBarRight);
		ListView list = (ListView) next(wallet, OilAccountActivity.class).findViewById(R.id.listAccount);
		waitUntil("the seeded bill", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1 + 2);
		assertEquals("+1000.00", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvOilPrice)).getText().toString());
	}

	@Test
	public void theBannerTheOilCardPageAndTheUnstartedScreensOpen() {
		newUser("13900007777");
		MyOilCardActivity cards = cards();
		click(cards, R.id.select_oil_station);
		started(cards, GasStationActiviy.class.getName());
		click(cards, R.id.select_company_sort);
		EastSeaActivity page = next(cards, EastSeaActivity.class);
		// The oil-card page must load its HTML from the server's assets path.
		assertEquals(server.url() + "assets/html/youka.htm", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
		// These two screens are only built through setup; the test passes as long as building them
		// throws nothing.
		Robolectric.buildActivity(MobileRechargeActivity.class).setup();
		Robolectric.buildActivity(DialogActivity.class).setup();
	}
}

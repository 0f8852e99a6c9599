/*
 * Fills in the vehicle form and the address book as a user would, checking each validation toast
 * in the order the screens raise it. It then confirms what reached the server's user record, and
 * that reopening a screen shows the saved values. Photos come either from the camera or from an
 * album content URI. Failed server calls are forced by pointing the address URLs at a local port
 * where nothing answers.
 */
package com.cn.privilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.talbevo.util.AllConfig;
import com.example.city.SelectCityActivity;
import com.example.topnewgrid.MyCarChannelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class VehicleAddressTest extends AppTest {

	/**
	 * Taps a picker row, then taps the grid cell at choice, using it as both position and id, and
	 * expects the picker to close.
	 */
	private static void pick(Activity screen, int row, int choice) {
		click(screen, row);
		MyCarChannelActivity picker = next(screen, MyCarChannelActivity.class);
		((GridView) picker.findViewById(R.id.otherGridView)).performItemClick(null, choice, choice);
		assertTrue(picker.isFinishing());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void myVehicleIsPickedCheckedWithItsPhotoAndSaved() throws Exception {
		JSONObject user = newUser("13900008888");
		WorkInfoActivity vehicle = Robolectric.buildActivity(WorkInfoActivity.class).setup().get();
		// A phone number that fails the format check is reported as it is typed, before any tap.
		type(vehicle, R.id.carTelphoneTxt, "12345678901");
		waitForToast("对不起，电话号码格式出错");
		// Saving then reports the first empty field: the plate first, then the length once a plate
		// and a valid phone are set.
		click(vehicle, R.id.complete_common_eidt_layout);
		waitForToast("车牌号码不能为空！");
		type(vehicle, R.id.carLicenseEdit, "B88888");
		type(vehicle, R.id.carTelphoneTxt, "13900008888");
		click(vehicle, R.id.complete_common_eidt_layout);
		waitForToast("车长不能为空！");
		// Choices are grid positions. As the assertions below confirm, 4 gives 9.6米, 5 gives 20吨,
		// 0 gives 厢式车 and 14 gives the 鲁 prefix.
		pick(vehicle, R.id.select_company_sort, 4);
		pick(vehicle, R.id.select_top_education, 5);
		pick(vehicle, R.id.carLoadRealay, 0);
		pick(vehicle, R.id.luTxt, 14);
		assertEquals("9.6米", text(vehicle, R.id.select_company_sort_txt));
		assertEquals("20吨", text(vehicle, R.id.select_top_education_txt));
		assertEquals("厢式车", text(vehicle, R.id.carLoadTxt));
		assertEquals("鲁▼：", text(vehicle, R.id.luTxt));

		// The license row first asks for the photo source, and takePhoto answers it.
		click(vehicle, R.id.selectTrunkCertificate);
		assertEquals("图片来源", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		takePhoto(vehicle);
		String[] shown = new String[1];
		// Tapping the thumbnail only opens the full image once an uploaded URL is known, so the
		// tap is repeated until the started intent carries imageUrl. shown passes that URL out of
		// the lambda.
		waitUntil("the license photo upload", () -> {
			click(vehicle, R.id.selectTrunkCerImg);
			Intent image = shadowOf(vehicle).getNextStartedActivity();
			return image != null && (shown[0] = image.getStringExtra("imageUrl")) != null;
		});
		// The full-size screen gets that URL and must load a drawable from it.
		ImgShowActivity full = Robolectric.buildActivity(ImgShowActivity.class, new Intent().putExtra("imageUrl", shown[0])).setup().get();
		waitUntil("the full-size photo", () -> ((ImageView) full.findViewById(R.id.imageView1)).getDrawable() != null);

		click(vehicle, R.id.complete_common_eidt_layout);
		// The server's user object only gets its vehicle once the save request has arrived.
		waitUntil("the vehicle saved", () -> user.getJSONObject("vehicle") != null);
		JSONObject saved = user.getJSONObject("vehicle");
		// The saved plate joins the province prefix and the typed number, so B88888 becomes
		// 鲁B88888. Length and load are stored without their units, as 9.6 and 20.
		assertEquals("鲁B88888", saved.getString("v_number"));
		assertEquals("9.6", saved.getString("v_long"));
		assertEquals("20", saved.getString("v_load"));
		assertEquals(shown[0], saved.getString("img_license_run"));

		// A fresh screen must split the saved plate back into prefix and number, and show the
		// saved type.
		WorkInfoActivity again = Robolectric.buildActivity(WorkInfoActivity.class).setup().get();
		waitUntil("the saved vehicle", () -> "B88888".equals(text(again, R.id.carLicenseEdit)));
		assertEquals("鲁▼：", text(again, R.id.luTxt));
		assertEquals("厢式车", text(again, R.id.carLoadTxt));
	}

	@Test
	public void aVehicleSavedWithoutPhotosShowsNoneAndTakesOneFromAnAlbumWithoutFilePaths() throws Exception {
		JSONObject user = newUser("13900008877");
		// A vehicle saved with only a plate and a phone, so every photo field reads empty.
		user.put("vehicle", new JSONObject().fluentPut("v_number", "鲁B12345").fluentPut("driver_phone", "13900008877"));
		WorkInfoActivity vehicle = Robolectric.buildActivity(WorkInfoActivity.class).setup().get();
		waitUntil("the saved vehicle", () -> "B12345".equals(text(vehicle, R.id.carLicenseEdit)));
		// With no photo yet, tapping the thumbnail opens the source picker instead of a full
		// image.
		click(vehicle, R.id.selectTrunkCerImg);
		AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("no photo yet: the picker opens", "图片来源", shadowOf(source).getTitle().toString());
		Uri picked = Uri.parse("content://com.example.photos/picture/3");
		// The album hands back a content URI here, not a file path.
		inAlbum(vehicle, picked);
		// Item 1 of the source dialog starts ACTION_GET_CONTENT, and its result is then fed back
		// by hand with the picked URI.
		shadowOf(source).clickOnItem(1);
		Intent album = started(vehicle, Intent.ACTION_GET_CONTENT);
		shadowOf(vehicle).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		waitUntil("the album photo upload", () -> {
			click(vehicle, R.id.selectTrunkCerImg);
			Intent image = shadowOf(vehicle).getNextStartedActivity();
			return image != null && image.getStringExtra("imageUrl") != null;
		});
	}

	@Test
	public void addressesAreAddedEditedAndDeleted() {
		JSONObject user = newUser("13900009999");
		AddressListActivity book = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		click(book, R.id.imgActionBarRight);
		AddressActivity add = next(book, AddressActivity.class);
		// Saving an empty form reports the recipient first.
		click(add, R.id.complete_common_eidt_layout);
		waitForToast("收件人不能为空！");
		// The field ids are shared with the vehicle form: carLicenseEdit holds the recipient,
		// carTelphoneTxt the street address, select_company_sort_txt the postcode and carLoadTxt
		// the phone. That is why "123" in carLoadTxt fails the phone format check.
		type(add, R.id.carLicenseEdit, "赵六");
		type(add, R.id.carTelphoneTxt, "奎文区胜利东街8号");
		type(add, R.id.select_company_sort_txt, "261000");
		type(add, R.id.carLoadTxt, "123");
		click(add, R.id.complete_common_eidt_layout);
		waitForToast("对不起，电话号码格式出错");
		type(add, R.id.carLoadTxt, "13900009999");
		click(add, R.id.complete_common_eidt_layout);
		waitForToast("所属地区不能为空！");
		// The region comes from SelectCityActivity, built from the very intent the form started.
		click(add, R.id.select_top_education);
		Intent ask = started(add, SelectCityActivity.class.getName());
		SelectCityActivity region = Robolectric.buildActivity(SelectCityActivity.class, ask).setup().get();
		((Spinner) region.findViewById(R.id.province)).setSelection(4);
		waitUntil("the cities of 山东", () -> ((Spinner) region.findViewById(R.id.city)).getCount() == 4);
		((Spinner) region.findViewById(R.id.city)).setSelection(3);
		waitUntil("the counties of 潍坊", () -> ((Spinner) region.findViewById(R.id.couny)).getCount() == 6);
		((Spinner) region.findViewById(R.id.couny)).setSelection(3);
		click(region, R.id.ok_city_dialog);
		// Activities built separately don't pass results to each other, so the region screen's
		// result intent is handed to the form by hand.
		shadowOf(add).receiveResult(ask, Activity.RESULT_OK, shadowOf(region).getResultIntent());
		assertEquals("山东省 潍坊市 奎文区", text(add, R.id.select_palce_txt));
		click(add, R.id.complete_common_eidt_layout);
		// The form must stay open until the add request is answered, and then close with exactly
		// one address on the server.
		assertTrue("the screen waits for the server", !add.isFinishing());
		waitUntil("the address saved", () -> add.isFinishing() && user.getJSONArray("addresses") != null && user.getJSONArray("addresses").size() == 1);

		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.addressListAll);
		// The list holds the one address plus two more rows, hence 1 + 2, and the address sits at
		// position 1.
		waitUntil("the address listed", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 + 2);
		TextView area = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tvOilCardType);
		assertEquals("山东省 潍坊市 奎文区", area.getText().toString());
		rows.performItemClick(null, 1, 1);
		AddressActivity edit = next(list, AddressActivity.class);
		assertEquals("赵六", text(edit, R.id.carLicenseEdit));
		type(edit, R.id.carLicenseEdit, "钱七");
		String update = AllConfig.address_updateUrl, delete = AllConfig.address_deleteUrl;
		// Both address URLs point at port 1 on localhost, so the update and the delete fail with
		// the network toast. The finally block restores them even if an assertion fails.
		AllConfig.address_updateUrl = AllConfig.address_deleteUrl = "http://127.0.0.1:1/api/address/";
		try {
			click(edit, R.id.complete_common_eidt_layout);
			waitForToast("亲，网络不给力啊,请检查网络");
			assertTrue("a failed update keeps the form open", !edit.isFinishing());
			// A long press on the row opens the delete dialog, where item 0 confirms the delete.
			assertTrue(rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1));
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
			// After the failed delete, the row must still be listed.
			waitUntil("the address listed again after a failed delete", () -> rows.getAdapter().getCount() == 1 + 2);
		} finally {
			AllConfig.address_updateUrl = update;
			AllConfig.address_deleteUrl = delete;
		}
		// With the URLs restored, the same open form saves, and the new name shows on the server's
		// first address.
		click(edit, R.id.complete_common_eidt_layout);
		waitUntil("the address updated", () -> "钱七".equals(user.getJSONArray("addresses").getJSONObject(0).getString("post_name")));

		// Deleting again through the real URL must empty the user's addresses.
		assertTrue(rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		waitUntil("the address deleted", () -> user.getJSONArray("addresses").isEmpty());
	}
}

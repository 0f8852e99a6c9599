/*
 * Exercises the My tab of the main screen and the personal-info screen. Each tab row must open its
 * screen. Personal info must load for the default user, save edits to the server record, and turn
 * album picks into an uploaded avatar. Picks are answered through receiveResult in four ways: a
 * file written where the pick intent asked, a content Uri, a cancel, and an upload address that
 * returns a page. The static upload URL is restored in a finally block.
 */
package com.cn.privilor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.talbevo.util.AllConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyTest extends AppTest {

	private MainActivity myTab() {
		loggedIn();
		// Index 3 selects the My tab of the main screen.
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 3)).setup().get();
	}

	@Test
	public void myTabShowsThePhoneAndEachRowOpensItsScreen() {
		MainActivity main = myTab();
		assertEquals("13800000000", ((TextView) main.findViewById(R.id.myTelFristTxt)).getText().toString());
		// rows and screens are parallel arrays: clicking rows[i] must start screens[i].
		int[] rows = { R.id.myCode, R.id.myFriendsLayout, R.id.mySettinLayout, R.id.myPersonalImg, R.id.myTruck, R.id.myMark };
		Class<?>[] screens = { MyMoneyActivity.class, MyOilCardActivity.class, MySettingActivity.class, MyPersonalInfoActivity.class,
				WorkInfoActivity.class, AddressListActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			started(main, screens[i].getName());
		}
		click(main, R.id.myTelLayout);
		started(main, Intent.ACTION_CALL);
	}

	/**
	 * Choosing the album in the photo popup must start a pick intent. It is returned so the caller
	 * can read its output Uri or answer it.
	 */
	private static Intent pickFromAlbum(MyPersonalInfoActivity info) {
		click(info, R.id.selectTrunkCertificate);
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		picker.getContentView().findViewById(R.id.select_woman).performClick();
		return started(info, Intent.ACTION_PICK);
	}

	@Test
	public void personalInfoIsLoadedSavedAndTheAlbumPhotoBecomesTheAvatar() throws Exception {
		MainActivity main = myTab();
		MyPersonalInfoActivity info = Robolectric.buildActivity(MyPersonalInfoActivity.class).setup().get();
		TextView name = (TextView) info.findViewById(R.id.carTelphoneTxt);
		waitUntil("the user's info", () -> "张师傅".equals(name.getText().toString()));
		assertEquals("13800000000", ((TextView) info.findViewById(R.id.carLicenseEdit)).getText().toString());
		assertEquals("潍坊运输", ((TextView) info.findViewById(R.id.select_company_sort_txt)).getText().toString());
		type(info, R.id.carTelphoneTxt, "张三");
		type(info, R.id.select_company_sort_txt, "青岛物流");
		click(info, R.id.complete_common_eidt_layout);
		waitForToast("保存成功");
		assertEquals("张三", server.users.getJSONObject(0).getString("name"));
		assertEquals("青岛物流", server.users.getJSONObject(0).getString("company"));

		Intent pick = pickFromAlbum(info);
		// The pick names an output file in EXTRA_OUTPUT, so the test writes a real PNG at that
		// path and answers with null data. The screen must then read the picture from the file it
		// named.
		File photo = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(Paths.get("src/main/res/drawable/ic_launcher.png"), photo.toPath());
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, null);
		// The upload counts as done once the shared static img_head points at the server. The
		// server's user record and the avatar on the My tab must then follow it.
		waitUntil("the avatar upload", () -> AllConfig.img_head != null && AllConfig.img_head.startsWith(server.url()));
		assertEquals(AllConfig.img_head, server.users.getJSONObject(0).getString("img_head"));
		ImageView avatar = (ImageView) main.findViewById(R.id.myPersonalImg);
		waitUntil("the avatar on 我的", () -> avatar.getDrawable() instanceof BitmapDrawable);

		// today's album hands the picture back as a content Uri and writes no file
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The bytes returned for the content Uri are compared below with what the server stored
		// under the last path segment of the new img_head.
		byte[] png = inAlbum(info, picked);
		String before = AllConfig.img_head;
		Intent album = pickFromAlbum(info);
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		waitUntil("the album photo upload", () -> !before.equals(AllConfig.img_head));
		assertArrayEquals(png, server.files.get(AllConfig.img_head.substring(AllConfig.img_head.lastIndexOf('/') + 1)));
		int uploads = server.files.size();
		// A cancelled pick must upload nothing, so the server's file count must stay as it was.
		shadowOf(info).receiveResult(pickFromAlbum(info), Activity.RESULT_CANCELED, null);
		waitUntil("a while", () -> true);
		assertEquals("a cancelled pick uploads nothing", uploads, server.files.size());
		String upload = AllConfig.pload_imgUrL;
		// Pointing uploads at an HTML page makes the reply unusable, so the screen must show the
		// failure toast and close its progress dialog. The finally block restores the static URL,
		// because later uploads in the run read it.
		AllConfig.pload_imgUrL = server.url() + "files/html/youka.htm";
		try {
			shadowOf(info).receiveResult(pickFromAlbum(info), Activity.RESULT_OK, new Intent().setData(picked));
			waitForToast("获取数据失败");
			waitUntil("the progress closed", () -> !info.progressDialog.isShowing());
		} finally {
			AllConfig.pload_imgUrL = upload;
		}

		// A fresh screen must show the saved name. A tap on the avatar must open the image viewer
		// with the current img_head, and the education row must open the password screen.
		MyPersonalInfoActivity again = Robolectric.buildActivity(MyPersonalInfoActivity.class).setup().get();
		waitUntil("the avatar loaded", () -> "张三".equals(((TextView) again.findViewById(R.id.carTelphoneTxt)).getText().toString()));
		click(again, R.id.selectTrunkCerImg);
		assertEquals(AllConfig.img_head, started(again, ImgShowActivity.class.getName()).getStringExtra("imageUrl"));
		click(again, R.id.select_top_education);
		started(again, ChangePwdActivity.class.getName());
	}
}

package com.cn.privilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.talbevo.util.AllConfig;
import com.cn.talbevo.util.SharedPreferencesUtil;
import com.cn.teltalio.fragment.GoodsListFragment;
import com.example.topnewgrid.db.DBUtil;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SynthesizerListener;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FreightTest extends AppTest {

	private MainActivity main;
	private ListView list;

	private void openFreightTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.goodsListAll);
		waitUntil("the messages", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
	}

	private String text(int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.textViewGoodsContent)).getText().toString();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void tap(AdapterView<?> view, int position) {
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	/** The list polls on a timer thread of its own: waits up to 15 s for it. */
	private static void waitForPoll(String what, BooleanSupplier condition) throws InterruptedException {
		long until = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < until);
			waitUntil("a while", () -> true);
			Thread.sleep(200);
		}
	}

	private static void addMessage(String from, String content) {
		server.seed.getJSONArray("messages").add(new JSONObject().fluentPut("id", 150).fluentPut("mtype", 0)
				.fluentPut("lfrom", from).fluentPut("lto", "上海").fluentPut("sendtime", "2026-12-01 10:00")
				.fluentPut("contact", "吴先生 13700000005").fluentPut("content", content));
	}

	private static void removeMessage() {
		server.seed.getJSONArray("messages").remove(server.seed.getJSONArray("messages").size() - 1);
	}

	/** Keeps the text that the freight list hands the speech engine. */
	static class SpokenText extends SpeechSynthesizer {
		String text;

		@Override
		public int startSpeaking(String text, SynthesizerListener listener) {
			this.text = text;
			return super.startSpeaking(text, listener);
		}
	}

	@Test
	public void theListHoldsTheMessagesFromTheCityOfTheFirstFixNewestFirst() {
		openFreightTab();
		assertEquals("潍坊市", ((TextView) main.findViewById(R.id.fromtextView)).getText().toString());
		assertEquals("潍坊到北京 钢材 20吨 求13米车", text(1));
		assertEquals(6 + 2, list.getAdapter().getCount());
		assertTrue("the speech stand-in read them out", ShadowToast.showedToast("缓冲进度为100%，播放进度为0%"));
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		waitUntil("the older messages", () -> list.getAdapter().getCount() == 8 + 2);
		assertEquals("潍坊到临沂 化肥 25吨 求高栏车", text(8));
	}

	@Test
	public void withoutAFixOrAChosenDepartureTheListAndItsNextPageCoverEveryDeparture() {
		String latitude = System.clearProperty("baidu.location.latitude");
		try {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			list = (ListView) main.findViewById(R.id.goodsListAll);
			assertEquals("出发地", ((TextView) main.findViewById(R.id.fromtextView)).getText().toString());
			click(main, R.id.searchTxt);
			Intent asked = started(main, SearchActivity.class.getName());
			SearchActivity search = Robolectric.buildActivity(SearchActivity.class, asked).setup().get();
			click(search, R.id.txtBarRight);
			shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
			waitUntil("every departure's messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 6 + 2);
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
			waitUntil("the next page", () -> list.getAdapter().getCount() == 9 + 2);
		} finally {
			System.setProperty("baidu.location.latitude", latitude);
		}
	}

	@Test
	public void aTapShowsTheDetailWhenLoggedInAndLoginOtherwise() {
		openFreightTab();
		tap(list, 1);
		waitForToast("亲，您还没有登录噢！");
		started(main, LoginActivity.class.getName());
		AllConfig.isLogin = true;
		tap(list, 1);
		GoodDetailAlertDialog detail = Robolectric.buildActivity(GoodDetailAlertDialog.class,
				started(main, GoodDetailAlertDialog.class.getName())).setup().get();
		assertEquals("2026-12-01 09:00", ((TextView) detail.findViewById(R.id.detaialTimeTextView)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.detailContentTxt)).getText().toString().contains("潍坊到北京 钢材"));
		assertEquals("潍坊", ((TextView) detail.findViewById(R.id.detailFromPlaceTxt)).getText().toString());
		assertEquals("13700000004", ((TextView) detail.findViewById(R.id.telTextView2)).getText().toString().trim());
		click(detail, R.id.telTextView2);
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("13700000004", call.getData().getSchemeSpecificPart().trim());
	}

	@Test
	public void searchNarrowsTheListHighlightsTheWordsAndKeepsPolling() throws Exception {
		openFreightTab();
		click(main, R.id.searchTxt);
		Intent asked = started(main, SearchActivity.class.getName());
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, asked).setup().get();
		type(search, R.id.searchEditText, "钢材");
		click(search, R.id.txtBarRight);
		assertTrue(search.isFinishing());
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
		waitUntil("the search results", () -> list.getAdapter().getCount() == 2 + 2);
		assertEquals("潍坊到北京 钢材 20吨 求13米车", text(1));
		View row = list.getAdapter().getView(1, null, list);
		Spanned content = (Spanned) ((TextView) row.findViewById(R.id.textViewGoodsContent)).getText();
		ForegroundColorSpan[] spans = content.getSpans(0, content.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(Color.RED, spans[0].getForegroundColor());
		assertEquals("钢材", content.subSequence(content.getSpanStart(spans[0]), content.getSpanEnd(spans[0])).toString());
		addMessage("潍坊", "潍坊到上海 钢材 8吨");
		try {
			waitForPoll("the new match", () -> text(1).equals("潍坊到上海 钢材 8吨"));
		} finally {
			removeMessage();
		}
	}

	@Test
	public void theDepartureIsPickedRememberedAndReloadsTheList() {
		openFreightTab();
		click(main, R.id.fromLayout);
		PopupWindow recent = latestPopup();
		assertEquals("定位城市：潍坊市", ((TextView) recent.getContentView().findViewById(R.id.my_category_text)).getText().toString());
		recent.getContentView().findViewById(R.id.my_category_tip_text).performClick();
		PopupWindow picker = latestPopup();
		ListView provinces = (ListView) picker.getContentView().findViewById(R.id.rootcategory);
		tap(provinces, 4);
		ListView cities = (ListView) picker.getContentView().findViewById(R.id.childcategory);
		tap(cities, 1);
		assertEquals("青岛市", ((TextView) main.findViewById(R.id.fromtextView)).getText().toString());
		waitUntil("the messages from 青岛", () -> list.getAdapter().getCount() == 1 + 2 && text(1).startsWith("青岛到潍坊"));
		assertEquals("青岛市", new SharedPreferencesUtil(main).getValue("fromStr"));
		assertTrue(DBUtil.getInstance(main).selectFromPlaceData().contains("青岛市"));

		click(main, R.id.fromLayout);
		latestPopup().getContentView().findViewById(R.id.my_category_tip_text).performClick();
		tap((ListView) latestPopup().getContentView().findViewById(R.id.childcategory), 0);
		assertEquals("北京市", ((TextView) main.findViewById(R.id.fromtextView)).getText().toString());
	}

	@Test
	public void aCityWithoutMessagesShowsNoData() {
		openFreightTab();
		click(main, R.id.fromLayout);
		latestPopup().getContentView().findViewById(R.id.my_category_tip_text).performClick();
		PopupWindow picker = latestPopup();
		tap((ListView) picker.getContentView().findViewById(R.id.childcategory), 0);
		waitUntil("no data", () -> main.findViewById(R.id.textViewNoData).getVisibility() == View.VISIBLE);
	}

	@Test
	public void theChosenDeparturesNewerMessagesArePolledOnTopAndReadAloudAndThePauseStopsIt() throws Exception {
		new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).setValue("fromStr", "青岛市");
		openFreightTab();
		SpokenText spoken = new SpokenText();
		Field engine = GoodsListFragment.class.getDeclaredField("mSpeechSynthesizer");
		engine.setAccessible(true);
		engine.set(main.fragments.get(0), spoken);
		click(main, R.id.palyImageView);
		addMessage("青岛", "青岛到上海 机械 8吨");
		try {
			Thread.sleep(11000);
			waitUntil("a while", () -> true);
			assertEquals("青岛到潍坊 家具 5吨 求6.8米车", text(1));
			click(main, R.id.palyImageView);
			waitForPoll("the new message", () -> text(1).startsWith("青岛到上海"));
			assertEquals("青岛到上海 机械 8吨", text(1));
			assertEquals("青岛到潍坊 家具 5吨 求6.8米车", text(2));
			assertEquals("青岛市", ((TextView) main.findViewById(R.id.fromtextView)).getText().toString());
			assertEquals("。下一条：青岛到上海 机械 8吨", spoken.text);
		} finally {
			removeMessage();
		}
	}

	@Test
	public void theReadAloudToggleIsRemembered() {
		openFreightTab();
		click(main, R.id.speakImageView);
		waitForToast("新来的数据将不会播报");
		assertFalse(new SharedPreferencesUtil(main).getValueBoolean("ifSpeak", true));
		click(main, R.id.speakImageView);
		waitForToast("将播报新来数据");
		assertTrue(new SharedPreferencesUtil(main).getValueBoolean("ifSpeak", false));
	}

	@Test
	public void theLocationAndMyTabsNeedALogin() {
		openFreightTab();
		click(main, R.id.tab_rb_connection);
		started(main, LoginActivity.class.getName());
		click(main, R.id.tab_rb_more);
		started(main, LoginActivity.class.getName());
	}
}

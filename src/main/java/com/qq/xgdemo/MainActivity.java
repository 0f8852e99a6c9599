/*
 * Lists the current user's stored push messages, newest first, showing the nodata view when there
 * are none. After the list is built it marks all of that user's messages read and sends the
 * UPDATE_REMARK broadcast, so receivers that recount unread messages see zero.
 */
package com.qq.xgdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cn.privilor.R;
import com.cn.talbevo.util.AllConfig;
import com.qq.xgdemo.common.NotificationService;

import java.util.List;
import java.util.Map;

/**
 * 推送消息列表，打开即标为已读
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_chat);
		((TextView) findViewById(R.id.txtActionBarTitleAll)).setText("消息");
		findViewById(R.id.imgActionBarLeft).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		NotificationService service = NotificationService.getInstance(this);
		// Loaded before setRead runs, so the rows are already in memory when their flags change;
		// AllConfig.id selects the user.
		List<Map<String, Object>> messages = service.getScrollData(AllConfig.id);
		findViewById(R.id.nodata).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
		((ListView) findViewById(R.id.push_list)).setAdapter(new SimpleAdapter(this, messages, R.layout.item_push,
				new String[] { "title", "content", "time" }, new int[] { R.id.push_title, R.id.push_content, R.id.push_time }));
		service.setRead(AllConfig.id);
		// Sent after setRead, so a receiver that counts unread rows on this broadcast already sees
		// the update.
		sendBroadcast(new Intent("com.qq.xgdemo.activity.UPDATE_REMARK"));
	}
}

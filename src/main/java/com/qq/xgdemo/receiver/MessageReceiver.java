/*
 * On each XG push text message, stores its title and content for the current AllConfig.id as
 * unread, stamped with the local time as "yyyy-MM-dd HH:mm", then sends the UPDATE_REMARK
 * broadcast so listeners recount unread messages.
 */
package com.qq.xgdemo.receiver;

import android.content.Context;
import android.content.Intent;

import com.cn.talbevo.util.AllConfig;
import com.qq.xgdemo.common.NotificationService;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 接收推送消息：保存并通知首页刷新未读条数
 */
public class MessageReceiver extends XGPushBaseReceiver {

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		NotificationService.getInstance(context).save(AllConfig.id, message.getTitle(), message.getContent(),
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		context.sendBroadcast(new Intent("com.qq.xgdemo.activity.UPDATE_REMARK"));
	}
}

/* Stand-in for the Tencent XG push SDK (a push service, not to be had here): the push service delivers each message as the broadcast
 * ACTION_PUSH_MESSAGE with the extras "title" and "content"; this hands it to onTextMessage. */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
		}
	}
}

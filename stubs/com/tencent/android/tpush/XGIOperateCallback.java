/* Stand-in for the Tencent XG push SDK (a push service, not to be had here): the answer to a registration. */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}

/* Stand-in for the iFlytek speech SDK (a speech engine, not to be had here): the answer to a login. */
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {
	void onData(byte[] data);

	void onCompleted(SpeechError error);

	void onEvent(int eventType, Bundle params);
}

/* Stand-in for the iFlytek speech SDK (a speech engine, not to be had here): what the synthesizer reports while it speaks. */
package com.iflytek.cloud.speech;

public interface SynthesizerListener {
	void onBufferProgress(int progress, int beginPos, int endPos, String info);

	void onCompleted(SpeechError error);

	void onSpeakBegin();

	void onSpeakPaused();

	void onSpeakProgress(int progress, int beginPos, int endPos);

	void onSpeakResumed();
}

/* Stand-in for the iFlytek speech SDK (a speech engine, not to be had here): an engine error. */
package com.iflytek.cloud.speech;

public class SpeechError {
	private final String description;

	SpeechError(String description) {
		this.description = description;
	}

	/**
	 * withCode is ignored here; iFlytek's adds the error code when true.
	 */
	public String getPlainDescription(boolean withCode) {
		return description;
	}
}

// Stand-in for the iFlytek speech SDK's SpeechError.
package com.iflytek.speech;

public class SpeechError extends Exception {
	public SpeechError(int code, int detail) {
		super("speech error " + code + "/" + detail);
	}

	public SpeechError(Exception cause) {
		super(cause);
	}
}

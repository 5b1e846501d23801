// Stand-in for the iFlytek speech SDK's SpeechParams.
package com.iflytek.speech;

public class SpeechParams {
	public static String getInitParams() {
		return "";
	}
}

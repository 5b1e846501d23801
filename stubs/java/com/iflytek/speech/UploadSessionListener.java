// Stand-in for the iFlytek speech SDK's UploadSessionListener.
package com.iflytek.speech;

public interface UploadSessionListener {
	void onStart();

	void onDataUploaded(String id, String grammarId);

	void onCancel();

	void onEnd(SpeechError error);
}

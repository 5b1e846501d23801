// Stand-in for the iFlytek MSC session base thread.
package com.iflytek.msc.session;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.speech.SpeechError;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class SessionBase extends Thread {
	enum State {
		idle, stoprecord, waitresult, exiting
	}

	volatile State state = State.idle;
	Context context;
	RecognizerSession recognizer = new RecognizerSession();
	String grammar, engineParams, extraParams;
	long startTime;
	int timeout = 20000;
	SpeechError error;
	boolean cancelled;

	SessionBase(Context context) {
		this.context = context;
	}

	SessionBase(ConcurrentLinkedQueue<byte[]> buffers, Context context) {
		this.context = context;
	}

	boolean checkBegin() {
		return RecognizerSession.isInitialized();
	}

	void checkTimeout(long start, int timeout) throws SpeechError {
		if (SystemClock.elapsedRealtime() - start > timeout) {
			throw new SpeechError(20002, 30000);
		}
	}

	void setState(State state) {
		this.state = state;
	}

	boolean hasAudio(boolean wait) {
		return false;
	}

	void loopAudio() throws SpeechError, UnsupportedEncodingException, InterruptedException {
	}

	void finishAudio() throws SpeechError, InterruptedException {
	}
}

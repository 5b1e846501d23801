// Stand-in for the iFlytek voice input dialog: once shown, it hands the listener the text of system property
// stub.speech.text and ends with onEnd(null), or ends with a SpeechError when that is unset; then it closes.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String initParams) {
		super(context);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignored here; the SDK's dialog recognizes with this engine, parameters and grammar.
	 */
	public void setEngine(String engine, String params, String grammar) {
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
	}

	@Override
	public void show() {
		super.show();
		new Handler().post(new Runnable() {
			public void run() {
				String text = System.getProperty("stub.speech.text");
				if (text == null) {
					listener.onEnd(new SpeechError(20001, 0));
				} else {
					RecognizerResult r = new RecognizerResult();
					r.text = text;
					ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
					results.add(r);
					listener.onResults(results, true);
					listener.onEnd(null);
				}
				dismiss();
			}
		});
	}
}

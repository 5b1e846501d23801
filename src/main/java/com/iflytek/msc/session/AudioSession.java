/*
 * Drives a recording-style session by polling. loopAudio retries opening a session every 50 ms,
 * then finishAudio waits for the queued audio to drain before stopping input.
 */
package com.iflytek.msc.session;

import android.content.Context;

import com.iflytek.speech.SpeechError;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 承载录音式识别session,利用忙等形式阻塞等待回调返回结果
 */
public class AudioSession extends SessionBase{
	  
	/**
	 * 构建基于音频模式的session
	 * @param context
	 */
	public AudioSession(Context context) {
		super(context);
	}
	
	/**
	 * 构建使用外部音频缓冲队列的session
	 * @param buffers
	 * @param context
	 */
	public AudioSession(ConcurrentLinkedQueue<byte[]> buffers, Context context) {
		super(buffers,context);
	}
	
	@Override
	void loopAudio() throws SpeechError, UnsupportedEncodingException, InterruptedException {
		
		boolean isFirstLoginSuc = checkBegin();
		//启动session
		while (state != State.exiting) {
			// A false return means retry; the loop ends on success, on the exiting state, or when
			// checkTimeout stops it.
			if (recognizer.beginSession(context, grammar,
					engineParams, extraParams, isFirstLoginSuc))
				break;
			else
				Thread.sleep(50L);

			checkTimeout(startTime, timeout);
		}
		setState(State.stoprecord);
	}

	@Override
	void finishAudio() throws SpeechError, InterruptedException {
		 
		// Each call waits 40 ms while audio remains; only an empty buffer leads to stopAudio and
		// the move to waitresult.
		if(hasAudio(false)){  
			Thread.sleep(40L);
		}else {
			recognizer.stopAudio();
			setState(State.waitresult);
		}
	}
}

/*
 * Uploads a data block on the session's own run method and reports progress to an
 * UploadSessionListener. startUpload checks and stores the input, then run prepares the engine,
 * opens a session with retries, uploads and hands back the grammar ID. Each step is skipped once
 * the state is exiting. The finally block ends the session, returns to idle and then reports
 * either onCancel or onEnd.
 */
package com.iflytek.msc.session;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.msc.result.DebugLog;
import com.iflytek.msc.result.EngineSetup;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.UploadSessionListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class UploadSession extends SessionBase {
	private byte[] data = null;
	private String params = null;
	private String sessionId = null;
	private UploadSessionListener listener = null;

	public UploadSession(Context context) {
		super(context);
	}

	public void startUpload(byte[] dataBytes, String uploadParams,
			String identifier, UploadSessionListener uploadListener) {
		// Null or empty data goes straight to onEnd as SpeechError(13, 30000) and start() is not
		// called; uploadListener must not be null here.
		if (null == dataBytes || 0 == dataBytes.length) {
			uploadListener.onEnd(new SpeechError(13, 30000));
			return;
		}
		this.data = dataBytes;
		this.params = uploadParams;
		this.sessionId = identifier;
		this.listener = uploadListener;
		start();
	}
 
	@Override
	public void run() {
		String grammarID = null;
		try { 
			if (state != State.exiting)
				EngineSetup.prepare(context);
  
			if (state != State.exiting){
				String wParams = com.iflytek.speech.SpeechParams.getInitParams(); 
				RecognizerSession.init(context, wParams); 
			}
			if (null != listener&& state != State.exiting){
				listener.onStart();
			}
			
			boolean canUpload = false;
			
			startTime = SystemClock.elapsedRealtime();
			// Retries every 50 ms while beginSession returns false, until exit or until
			// checkTimeout stops it.
			while (state != State.exiting) {
				if (!recognizer.beginSession(context, null, null,null, false)){
					Thread.sleep(50L);
				} else {
					canUpload = true;
					break;
				}
				checkTimeout(startTime, timeout);
			}
			if (canUpload && state != State.exiting) {
				grammarID = recognizer.uploadData(sessionId, data, params);
				if (null != listener&& state != State.exiting) {
					listener.onDataUploaded(sessionId, grammarID); 
				}
			}
		} catch (SpeechError e) {
			e.printStackTrace();
			error = e;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			error = new SpeechError(12, 30000);
		} catch (IOException e) {
			e.printStackTrace();
			error = new SpeechError(14, 30000);
		} catch (InterruptedException e) {
			e.printStackTrace();
			error = new SpeechError(e);
		} finally {
			DebugLog.log("onSessionEnd");
			// Runs after a failure or a cancel as well; endSession does nothing if no session was
			// opened.
			recognizer.endSession("user abort\0");
			setState(State.idle);
			if (null != listener) {
				// A cancelled upload gets only onCancel and never onEnd. Otherwise onEnd receives
				// whatever error the catch blocks stored.
				if (cancelled) {
					DebugLog.log("mUploadListener#onCancel");
					listener.onCancel();// 如果是被取消的结束
				} else {
					DebugLog.log("mUploadListener#onEnd");
					listener.onEnd(error);
				}
			}
		}
	}
}

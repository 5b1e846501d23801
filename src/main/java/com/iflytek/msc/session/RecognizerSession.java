/*
 * Wraps the native MSC recognition calls around one session handle. init sets up the engine once
 * per process under initLock. beginSession then stores the handle that writeAudio, stopAudio,
 * uploadData, getResultStatus and getParamValue pass to MSC, and endSession clears it. Two
 * MSCSessionInfo objects receive native output: sessionInfo holds session, result and error codes,
 * and epInfo holds audio-write and volume output. writeAudioChunk copies the recognition status
 * from epInfo to sessionInfo so that isRecogComplete can read it.
 */
package com.iflytek.msc.session;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.msc.MSC;
import com.iflytek.msc.MSCSessionInfo;
import com.iflytek.msc.ParamBuilder;
import com.iflytek.msc.result.DebugLog;
import com.iflytek.speech.SpeechError;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class RecognizerSession {

    /**
     * Volatile so that isInitialized can read it without taking initLock.
     */
    private static volatile boolean initialized = false;
    private static Object initLock = new Object();
    /**
     * Null while no session is open; beginSession sets it and endSession clears it.
     */
    private char[] handle = null;
    private MSCSessionInfo sessionInfo = new MSCSessionInfo();
    private MSCSessionInfo epInfo = new MSCSessionInfo();
    /**
     * Holds the buffer from the latest getResultStatus call.
     */
    private byte[] resultData = null;

    /**
     * 初始化识别引擎
     * 
     * @param context
     * @param wparam
     * @throws SpeechError
     * @throws UnsupportedEncodingException
     */
    public static void init(Context context, String wparam) throws SpeechError, UnsupportedEncodingException {
        synchronized (initLock) {
            // Stays false after a failed QISRInit, so the next call tries again. Once it is true,
            // later calls skip setup, even with a different wparam.
            if (!initialized) {
                String params = ParamBuilder.buildInitParams(context, null, wparam);
                int ret = MSC.QISRInit(params.getBytes("gb2312"));
                DebugLog.log("[initIsr]ret:" + ret);
                initialized = (0 == ret);

                if (!initialized) {
                    throw new SpeechError(30000, ret);
                }
            }
        }
    }

    /**
     * Copies the status into sessionInfo after every write, so isRecogComplete reflects the latest
     * chunk. A nonzero return throws with the error code the write left in epInfo.
     */
    private synchronized void writeAudioChunk(byte[] chunk, int size, int aState) throws SpeechError {
        int ret = MSC.QISRAudioWrite(handle, chunk, size, aState, epInfo);
        sessionInfo.setQisrRecogStatus(epInfo.getQisrRecogStatus());
        DebugLog.log("QISRAudioWrite error:" + epInfo.getQisrErrCode());
        if (ret != 0) {
            throw new SpeechError(30000, epInfo.getQisrErrCode());
        }

    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Reads an engine-wide parameter with a null handle. Returns 0 when the engine is not
     * initialized, the query fails or the value is not an integer.
     */
    public static int getMscValue(String key) {
        int ret = 0;

        if (RecognizerSession.isInitialized()) {
            try {
                MSCSessionInfo msInfo = new MSCSessionInfo();
                if (MSC.QISRGetParam(null, key.getBytes(), msInfo) == 0) {
                    ret = Integer.parseInt(new String(msInfo.getQisrParamValue()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            DebugLog.log("getMSCValue " + key + "=" + ret);
        }

        return ret;
    }

    /** 
     * 
     * 
     * @param dataname  数据名称
     * @param data     为词表数据
     * @param mParams  上传参数
     * @return            上传成功后返回grammarID
     * @throws SpeechError 
     */
    public String uploadData(String dataname, byte[] data, String mParams) throws SpeechError {

        byte[] grammarID = MSC.QISRUploadData(handle, dataname.getBytes(), data, data.length, mParams.getBytes(), sessionInfo);
        // The error code is checked before the returned ID, so a failure reported by MSC takes
        // precedence over a null ID.
        if (0 != sessionInfo.getQisrErrCode()) {

            DebugLog.log("uploadKey error = " + sessionInfo.getQisrErrCode());
            throw new SpeechError(30000, sessionInfo.getQisrErrCode());
        }

        if (null == grammarID) {
            // A null ID with no error code becomes SpeechError(2, 30000).
            throw new SpeechError(2, 30000);
        }
        DebugLog.log("grammarID = " + new String(grammarID));
        // Decodes the ID bytes with the platform default charset.
        return new String(grammarID);
    }

    /**
     * 结束一次session
     * @param hints session过程中间想上传的hints
     * @hide
     */
    public synchronized void endSession(String hints) {
        // A second call, or a call before any session, does nothing. The result of the end call is
        // only logged, and the handle is cleared either way.
        if (handle != null) {
            DebugLog.log("sessionEnd enter ");
            long start = System.currentTimeMillis();
            boolean ret = (MSC.QISRSessionEnd(handle, hints.getBytes()) == 0);
            long t = System.currentTimeMillis() - start;
            DebugLog.log("sessionEnd leavel:" + ret + " time:" + t);
            handle = null;
        }
    }

    /**
     * 写入一段音频数据
     * @hide 
     */
    public synchronized void writeAudio(byte[] audio, int endpt) throws SpeechError {
        // endpt is passed as the byte count and the chunk is sent with audio state 2; stopAudio
        // sends an empty chunk with 4.
        writeAudioChunk(audio, endpt, 2);
    }

    /**启动session
     * @param context
     * @param engineParams 引擎级参数
     * @param extraParams 识别算法级参数
     * @param grammarId 指定语法
     * @param isFirstLoginSuc
     * @return 成功启动session返回true,错误码为10129时返回false,其它错误抛出异常
     * @hide 
     */
    public synchronized boolean beginSession(Context context, String engineParams, String extraParams, String grammarId, boolean isFirstLoginSuc) throws SpeechError, UnsupportedEncodingException {
        boolean ret = false;

        String params = ParamBuilder.buildSessionParams(context, engineParams, extraParams, isFirstLoginSuc);

        long start = SystemClock.elapsedRealtime();
        // An empty or null grammarId opens the session without a grammar.
        if (TextUtils.isEmpty(grammarId)) {
            handle = MSC.QISRSessionBegin(null, params.getBytes("gb2312"), sessionInfo);
        } else {
            // 第一个参数为使用的词表(比如语法、唤醒词等)的ID信息,第二个参数为会话参数,在调用QISRSessionBegin的时候如果不用到自定义词表或则
            //唤醒词语,设置它为NULL就可以,第三个参数为输出参数,此参数只读.函数调用成功时返回一个指向QISRSESSIONID的指针,用来标识本此调用,后续函数引用此参数
            handle = MSC.QISRSessionBegin(grammarId.getBytes("gb2312"), params.getBytes("gb2312"), sessionInfo);
            DebugLog.log("sessionBegin grammarId:" + grammarId);
        }

        start = SystemClock.elapsedRealtime() - start;
        DebugLog.log("sessionBegin ErrCode:" + sessionInfo.getQisrErrCode() + " time:" + start);
        switch (sessionInfo.getQisrErrCode()) {
        case 0:
            ret = true;
            return ret;

        // Returns false without throwing so the caller can retry; AudioSession and UploadSession
        // sleep 50 ms and call again. Any other nonzero code throws.
        case 10129:
            return ret;

        default:
            throw new SpeechError(30000, sessionInfo.getQisrErrCode());
        }
    }

    /**
     * Returns 0 when no session is open or the value is missing or not an integer. It uses
     * sessionInfo as output, so it overwrites that object's parameter value.
     */
    public synchronized int getParamValue(String key) {
        int ret = 0;

        if (handle != null) {
            try {
                if (MSC.QISRGetParam(handle, key.getBytes(), sessionInfo) == 0) {
                    ret = Integer.parseInt(new String(sessionInfo.getQisrParamValue()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            DebugLog.log("getParamValue " + key + "=" + ret);
        }

        return ret;
    }

    /**结束音频输入
     * @hide 
     */
    public synchronized void stopAudio() throws SpeechError {
        writeAudioChunk(new byte[0], 0, 4);
    }

    /**Vad是否超时结束
     * @return 当结束识别，返回true, 否则返回false
     * @hide 
     */
    public synchronized boolean isVadEnd() {
        boolean ret = false;

        // writeAudioChunk and getAudioVolume both refresh epInfo, so this reflects whichever ran
        // last; only status 3 counts as ended.
        int epStatus = epInfo.getQisrEpStatus();
        DebugLog.log("Vad Epstatus=" + epStatus);

        ret = (3 == epStatus);

        return ret;
    }

    /**获得当前音量值
     * @return 音量大小,获取失败时返回0
     * @hide 
     */
    public synchronized int getAudioVolume() {
        int volume = 0;
        int vadret = 0;
        try {
            // Writes into epInfo, the same object that isVadEnd reads.
            vadret = MSC.QISRGetParam(handle, "volume".getBytes(), epInfo);
            if (0 == vadret) {
                volume = Integer.parseInt(new String(epInfo.getQisrParamValue()));
            } else {
                DebugLog.log("VAD CHECK FALSE");
            }
        } catch (Exception e) {
            DebugLog.log("getAudioVolume Exception vadret = " + vadret);
        }
        return volume;
    }

    /**返回识别数据是否已完成识别
     * @return 如果当前识别状态已经结束返回true,否则返回false
     * @hide 
     */
    public synchronized boolean isRecogComplete() {
        boolean ret = false;

        // Only status 0 counts as complete; writeAudioChunk copies this status in after each
        // write.
        int rsltStatus = sessionInfo.getQisrRecogStatus();
        switch (rsltStatus) {
        case 0:
            ret = true;
            break;
        default:
            ret = false;
        }

        return ret;
    }

    /**返回当前识别过程中的识别结果
     * @return 识别结果
     * @hide 
     */
    public byte[] getResultData() {
        return resultData;
    }

    /**返回本次数据识别状态
     * @return 枚举出错status
     * @hide 
     */
    public ResultStatus getResultStatus() throws SpeechError {
        ResultStatus ret = ResultStatus.noResult;
        Date d1 = new Date();
        // Each call fetches a new result into resultData and replaces the previous one, even with
        // null.
        resultData = MSC.QISRGetResult(handle, sessionInfo);
        Date d2 = new Date();
        DebugLog.log("QISRGetResult leavel:" + (resultData != null) + " time:" + (d2.getTime() - d1.getTime()));
        
        int rsltcode = sessionInfo.getQisrErrCode();
        // A nonzero error code throws before the status is examined, so resultData may hold
        // fetched data while no status is returned.
        if (0 != rsltcode) {
            DebugLog.log("Result: error errorcode is " + rsltcode);
            throw new SpeechError(30000, rsltcode);
        }

        int rsltStatus = sessionInfo.getQisrRsltStatus();
        // 0 maps to hasResult and 5 to resultOver; 2 and every other code map to noResult.
        switch (rsltStatus) {
        case 0:
            ret = ResultStatus.hasResult;
            DebugLog.log("ResultStatus: hasResult" + rsltStatus);
            break;
        case 5:
            ret = ResultStatus.resultOver;
            DebugLog.log("ResultStatus: resultOver" + rsltStatus);
            break;
        case 2:
            ret = ResultStatus.noResult;
            DebugLog.log("ResultStatus: noResult" + rsltStatus);
            break;
        default:
            ret = ResultStatus.noResult;
        }

        return ret;
    }
}

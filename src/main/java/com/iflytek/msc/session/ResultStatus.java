/*
 * Outcome of one result poll, as RecognizerSession.getResultStatus maps it.
 */
package com.iflytek.msc.session;

/**
 * 识别结果状态
 * @hide
 */
public enum ResultStatus {
	noResult, hasResult,resultOver
}

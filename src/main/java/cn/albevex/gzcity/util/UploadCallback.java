/*
 * Reports the end of an upload with a response code and a message.
 */
package cn.albevex.gzcity.util;

public interface UploadCallback {
	public void onUploadDone(int responseCode, String message);
}

/*
 * Callback that CustomDialog invokes when the user confirms the upload dialog.
 */
package cn.albevex.gzcity.util;

public interface HeadUploadListener {
	public void upHead();
}

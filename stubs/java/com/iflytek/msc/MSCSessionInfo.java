// Stand-in for the iFlytek MSC session info filled by the native calls.
package com.iflytek.msc;

public class MSCSessionInfo {
	int errCode;
	private int recogStatus;
	private int epStatus;
	private int rsltStatus = 2;
	private byte[] paramValue;

	public int getQisrErrCode() {
		return errCode;
	}

	public int getQisrRecogStatus() {
		return recogStatus;
	}

	public void setQisrRecogStatus(int status) {
		recogStatus = status;
	}

	public int getQisrEpStatus() {
		return epStatus;
	}

	public int getQisrRsltStatus() {
		return rsltStatus;
	}

	public byte[] getQisrParamValue() {
		return paramValue;
	}
}

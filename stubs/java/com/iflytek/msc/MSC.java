// Stand-in for the iFlytek MSC native engine: there is no engine, so every call fails (-1 / null).
package com.iflytek.msc;

public class MSC {
	public static int QISRInit(byte[] params) {
		return -1;
	}

	public static char[] QISRSessionBegin(byte[] grammar, byte[] params, MSCSessionInfo info) {
		info.errCode = -1;
		return null;
	}

	public static int QISRAudioWrite(char[] handle, byte[] audio, int len, int audioStatus, MSCSessionInfo info) {
		return -1;
	}

	public static byte[] QISRGetResult(char[] handle, MSCSessionInfo info) {
		info.errCode = -1;
		return null;
	}

	public static int QISRGetParam(char[] handle, byte[] key, MSCSessionInfo info) {
		return -1;
	}

	public static byte[] QISRUploadData(char[] handle, byte[] name, byte[] data, int len, byte[] params, MSCSessionInfo info) {
		info.errCode = -1;
		return null;
	}

	public static int QISRSessionEnd(char[] handle, byte[] hints) {
		return -1;
	}
}

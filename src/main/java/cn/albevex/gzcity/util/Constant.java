package cn.albevex.gzcity.util;

public class Constant {

	/** upload result codes, as UploadCallback.onUploadDone's responseCode */
	public static final int UPLOAD_FINISH = 1;
	public static final int UPLOAD_FAILED = 0;

	/** max text length of a circle post */
	public static final int CIRCLE_WRITE_TEXT_NUM = 800;

	public static boolean IS_BIND_QQ;
	public static boolean IS_BIND_SINA;
}

// Stand-in for the iFlytek MSC parameter builder: joins the given parameters.
package com.iflytek.msc;

import android.content.Context;

public class ParamBuilder {
	public static String buildInitParams(Context context, String engine, String params) {
		return params == null ? "" : params;
	}

	public static String buildSessionParams(Context context, String engineParams, String extraParams, boolean firstLogin) {
		return (engineParams == null ? "" : engineParams) + "," + (extraParams == null ? "" : extraParams);
	}
}

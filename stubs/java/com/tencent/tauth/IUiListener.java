// Stand-in for the Tencent QQ SDK's IUiListener.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject json);

	void onError(UiError error);

	void onCancel();
}

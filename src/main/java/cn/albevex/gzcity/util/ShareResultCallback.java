/*
 * Receives the outcome of a text share and sends the same text again, rebuilding it from the
 * strings the click listener captured.
 */
package cn.albevex.gzcity.util;

import android.content.Context;

class ShareResultCallback implements ResultListener {
	final QqWeiboShareClickListener2 owner;
	private final Context context;
	private final String title;
	private final String content;
	private final String url;

	ShareResultCallback(QqWeiboShareClickListener2 owner, Context context, String title, String content, String url) {
		this.owner = owner;
		this.context = context;
		this.title = title;
		this.content = content;
		this.url = url;
	}

	@Override
	public void onResult(String result) {
		// The result string is ignored, so any result triggers the same resend of title, content
		// and url.
		ShareUtil.getHelper(context).shareText(title + content + url, "");
	}
}

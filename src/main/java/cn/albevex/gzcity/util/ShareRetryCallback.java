/*
 * After a QQ login completes, sends shareLinkToQzone again with the stored title, URL and summary.
 * This repeat is needed because checkAuth drops the first attempt when it has to start a login.
 */
package cn.albevex.gzcity.util;

import android.content.Context;

class ShareRetryCallback implements ResultListener {
    private final Context context;

    private final String title;

    private final String url;

    private final String summary;

    final ShareWithContentClickListener owner;

    ShareRetryCallback(ShareWithContentClickListener owner, Context context, String title, String url, String summary) {
        super();
        this.owner = owner;
        this.context = context;
        this.title = title;
        this.url = url;
        this.summary = summary;
    }

    @Override
    public void onResult(String openid) {
        ShareUtil.getHelper(context).shareLinkToQzone(title, url, summary);
    }
}

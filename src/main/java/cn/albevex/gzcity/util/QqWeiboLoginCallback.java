/*
 * Runs after a QQ login reports an open id and repeats the picture share of the stored text and
 * view through the ShareUtil helper.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;

class QqWeiboLoginCallback implements ResultListener {
    private final Context context;

    private final String text;

    private final View view;

    final QqWeiboClickListener owner;

    QqWeiboLoginCallback(QqWeiboClickListener owner,Context context, String text, View view) {
        super();
        this.owner = owner;
        this.context = context;
        this.text = text;
        this.view = view;
    }

    @Override
    public void onResult(String openid) {
        ShareUtil.getHelper(context).shareViewAsPic(text, view);
    }
}

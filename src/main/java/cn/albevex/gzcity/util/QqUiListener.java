/*
 * Base listener for QQ login dialogs. A completed response is forwarded to onJsonComplete, which
 * subclasses such as QqLoginListener override; here it only prints the JSON. Cancel and error are
 * ignored.
 */
package cn.albevex.gzcity.util;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class QqUiListener implements IUiListener {
    final QqShareManager owner;

    QqUiListener(QqShareManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete(JSONObject json) {
        onJsonComplete(json);
    }

    @Override
    public void onError(UiError arg0) {

    }

    protected void onJsonComplete(JSONObject json123) {
        System.out.println(json123);
    }

}

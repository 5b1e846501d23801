/*
 * Receives the results of asynchronous QQ open API requests issued by QqShareManager. On
 * completion it closes the owner's loading dialog, runs the onSuccess hook, then passes the
 * response's "ret" string to the owner, which maps it to share success or failure.
 * Connection-level failures only close the dialog.
 */
package cn.albevex.gzcity.util;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

class QqRequestListener  implements IRequestListener {
    final QqShareManager owner;

    QqRequestListener(QqShareManager owner) {
        super();
        this.owner = owner;
    }

    /**
     * Guarded by isShowing so it can run after the dialog is already gone.
     */
    private void dismissLoading() {
        if (owner.loadDialog.isShowing()) {
            owner.loadDialog.dismiss();
        }
    }

    @Override
    public void onComplete(JSONObject arg0, Object arg1) {
        dismissLoading();
        onSuccess(arg0, arg1);
        try {
            // If the response has no "ret" key, getString throws, the error is printed, and the
            // owner's share listener is not told anything.
            String ret = arg0.getString("ret");
            owner.onShareResult(ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses. It is empty here and runs before "ret" is read.
     */
    protected void onSuccess(JSONObject arg0, Object arg1){

    }

    @Override
    public void onConnectTimeoutException(ConnectTimeoutException arg0,
            Object arg1) {
        dismissLoading();
    }

    @Override
    public void onHttpStatusException(HttpStatusException arg0, Object arg1) {
    }

    @Override
    public void onIOException(IOException arg0, Object arg1) {
        dismissLoading();
    }

    @Override
    public void onJSONException(JSONException arg0, Object arg1) {
    }

    @Override
    public void onMalformedURLException(MalformedURLException arg0, Object arg1) {
    }

    @Override
    public void onNetworkUnavailableException(
            NetworkUnavailableException arg0, Object arg1) {
        dismissLoading();
    }

    @Override
    public void onSocketTimeoutException(SocketTimeoutException arg0,
            Object arg1) {
        dismissLoading();
    }

    @Override
    public void onUnknowException(Exception arg0, Object arg1) {
    }
}

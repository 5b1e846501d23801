/*
 * Wraps the QQ open SDK for sharing: each public share method first runs checkAuth, which loads
 * the saved token from PrefUtils into the shared Tencent instance and, if the session is not
 * usable, starts login or logout instead of sharing. When auth passes, the method fills a Bundle
 * of form fields, posts it with requestAsync to a QQ endpoint and shows the load dialog. Each
 * request gets a QqRequestListener bound to this manager. onShareResult turns a result code into a
 * boolean for the registered ShareListener on the main thread.
 */
package cn.albevex.gzcity.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.albevex.gzcity.activity.LoadDialog;

import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class QqShareManager {
    /**
     * Passed to Tencent.createInstance in both context constructors, so every SDK instance made
     * here is tied to this id.
     */
    public static String appId = "YOUR_QQ_APP_ID";
    /**
     * Static, so shared by all managers: the most recently constructed manager with a context
     * decides which instance every manager uses.
     */
    public static Tencent tencent;
    public static boolean isNew;

    Context context;
    ResultListener resultListener;
    ShareListener shareListener;

    // 需要获得的用户授权
    public static String scope = "get_user_info,get_info,add_share,add_t ";

    LoadDialog loadDialog;
    /**
     * Sets nothing: context and loadDialog stay null and tencent keeps whatever an earlier
     * constructor stored, while checkAuth and the share methods read all three.
     */
    public QqShareManager() {
    }

    public QqShareManager(Context context) {
        this.context = context;
        this.loadDialog=new LoadDialog(context);
        tencent = Tencent.createInstance(appId, context);
    }

    public QqShareManager(Context context,ResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
        this.loadDialog=new LoadDialog(context);
        tencent = Tencent.createInstance(appId, context);
    }

    /**
     * Only the exact string "0" counts as success; any other code, or null, reports false. With no
     * ShareListener set the result is dropped.
     */
    void onShareResult(final String ret) {
        // the SDK answers on its own thread; the listeners show toasts and start requests
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (shareListener != null) {
                    if ("0".equals(ret)) {
                        shareListener.OnShare(true);
                    } else {
                        shareListener.OnShare(false);
                    }
                }
            }
        });
    }

    /**
     * 判断Session是否有效
     * 
     * @return is SessionReady or not
     */
    private boolean isSessionReady() {
        // A valid session alone is not enough: without an open id the stored credentials are
        // incomplete, and the user gets the expiry toast.
        boolean ret = tencent.isSessionValid() && tencent.getOpenId() != null;
        if (!ret) {
            ToastUtil.show(context, "QQ登录已过期，请重新登录!");
        }
        return ret;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 分享View为图片
     * 
     * @param content
     *            mood 说说
     */
    public void shareViewAsPic(String content, View view) {
        if (!checkAuth())
            return;
        Bundle params = new Bundle();
        // The view is rendered to bytes on the calling thread before the request is queued, and
        // the bytes travel as the "pic" field of the post to t/add_pic_t.
        byte[] pic = BitmapUtil.captureView(view);
        params.putString("content", content);
        params.putByteArray("pic", pic);
        tencent.requestAsync("t/add_pic_t", params, "POST",
                new QqRequestListener(this), null);
        // requestAsync returns at once, so the dialog is shown while the post is still in flight.
        loadDialog.show();
        loadDialog.setMessage("分享中..");
    }

    /**
     * 分享File为图片
     * 
     * @param content
     *            mood 说说
     * @param filepath
     *            file
     */
    public void sharePicFile(String content, String filepath) {
        if (!checkAuth())
            return;
        Bundle params = new Bundle();

        File file = new File(filepath);
        byte[] pic = null;
        try {
            InputStream fs = new FileInputStream(file);
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            int count;
            byte[] bytes = new byte[1024];
            // Copies the file in 1024-byte chunks: a 2500-byte file gives reads of 1024, 1024 and
            // 452 bytes, then -1 ends the loop.
            while ((count = fs.read(bytes)) != -1) {
                bs.write(bytes, 0, count);
            }
            bs.close();
            fs.close();
            pic = bs.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        params.putString("content", content);
        params.putByteArray("pic", pic);
        tencent.requestAsync("t/add_pic_t", params, "POST",
                new QqRequestListener(this), null);
        loadDialog.show();
        loadDialog.setMessage("分享中..");
    }

    /**
     * 分享链接，均使用post请求
     */
    public void shareLink(String title, String url, String summary) {
        if (!checkAuth())

            return;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("summary", summary);
        bundle.putString("images", "");
        bundle.putString("type", "4");
        bundle.putString("site", "示例站点");
        bundle.putString("fromurl", "http://www.portal.example/");
        tencent.requestAsync("share/add_share", bundle, "POST",
                new QqRequestListener(this), null);
        loadDialog.show();
        loadDialog.setMessage("分享中..");
    }

    /**
     * 检查保存的登陆信息
     */
    public boolean checkAuth() {
        boolean isFullLogin = false;
        // The saved array is read by position: s[1] becomes the open id, s[0] the access token
        // with s[2] as its second argument. A null array means nothing is saved.
        String[] s = PrefUtils.getAccessToken(context);
        if (s != null) {
            tencent.setOpenId(s[1]);
            tencent.setAccessToken(s[0], s[2]);
            if (isSessionReady()) {
                isFullLogin = true;
            }
        }
        // Any failure calls toggleLogin, and the share itself is not retried. For example, a
        // session that is valid but lacks an open id leads to logout, while an expired session
        // opens the login screen.
        if (!isFullLogin) {
            toggleLogin();
        }
        return isFullLogin;
    }

    /**
     * qq登陆、注销
     */

    public void toggleLogin() {
        if (!tencent.isSessionValid()) {
            QqLoginListener listener = new QqLoginListener(this);
            // The cast requires the manager to have been built with an Activity; any other Context
            // throws ClassCastException.
            tencent.login((Activity) context, "all", listener);
        } else {
            tencent.logout(context);
        }
    }

    /**
     * 分享链接，附加nswb参数
     */
    public void shareLinkToQzone(String title, String url, String summary) {
        if (!checkAuth())

            return;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("summary", summary);
        bundle.putString("type", "4");
        bundle.putString("site", "示例站点");
        // Same request as shareLink plus nswb set to "1"; the order of puts into the Bundle does
        // not matter.
        bundle.putString("nswb", "1");
        bundle.putString("images", "");
        bundle.putString("fromurl", "http://www.portal.example/");
        tencent.requestAsync("share/add_share", bundle, "POST",
                new QqRequestListener(this), null);
        loadDialog.show();
        loadDialog.setMessage("分享中..");
    }

    /**
     * Clears the static isNew flag shared by all managers.
     */
    public static void reset() {
        isNew = false;
    }

    /**
     * Alias for shareLink, with the same auth check and share/add_share post.
     */
    public void shareWebpage(String title, String url, String summary) {
        shareLink(title, url, summary);
    }

    /**
     * 分享文字到腾讯微博
     */
    public void shareText(String content, String pic) {
        if (!checkAuth())
            return;
        Bundle params = new Bundle();
        params.putString("content", content);
        // Posts only a content field to t/add_t, so this is a text-only share.
        tencent.requestAsync("t/add_t", params, "POST",
                new QqRequestListener(this), null);
        loadDialog.show();
        loadDialog.setMessage("分享中..");
    }
}

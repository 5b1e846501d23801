/*
 * Handles a successful QQ login response. It stores the open id, the token and an absolute expiry
 * on the shared Tencent instance and in user preferences, then notifies the owning manager's
 * result listener.
 */
package cn.albevex.gzcity.util;

import org.json.JSONObject;

class QqLoginListener extends QqUiListener{

    final QqShareManager owner2;

    QqLoginListener(QqShareManager owner2) {
        super(owner2);
        this.owner2 = owner2;
    }

    @Override
    protected void onJsonComplete(JSONObject json123) {
        try {
            String openid = json123.getString("openid");
            String access_token =  json123.getString("access_token");
            String expires_in = json123.getString("expires_in");
            // expires_in is in seconds and becomes an absolute time in milliseconds: "7776000"
            // gives now plus 7,776,000,000 ms.
            long expires_time = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;
            QqShareManager.tencent.setOpenId(openid);
            QqShareManager.tencent.setAccessToken(access_token, expires_time + "");
            PrefUtils.putUser(owner2.context, new String[] { "access_Token", access_token });
            PrefUtils.putUser(owner2.context, new String[] { "openid", openid });
            PrefUtils.putUser(owner2.context, new String[] { "expires_in", expires_time + "" });
            QqShareManager.isNew = true;
            if (owner2.resultListener != null) {
                owner2.resultListener.onResult(openid);
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }
}

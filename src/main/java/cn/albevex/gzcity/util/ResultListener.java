/*
 * Callback for a finished QQ login; QqLoginListener passes the open id.
 */
package cn.albevex.gzcity.util;

public interface ResultListener {
    public void onResult(String id);
}

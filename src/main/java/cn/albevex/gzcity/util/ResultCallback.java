/*
 * Reload hook that ErrorMessageUtil's retry listeners call after they restore the content view.
 */
package cn.albevex.gzcity.util;

public interface ResultCallback {
    public void Result();
}

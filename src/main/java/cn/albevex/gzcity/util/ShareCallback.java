/*
 * Action run by ShareClickListener when the share box is checked on confirm.
 */
package cn.albevex.gzcity.util;

public interface ShareCallback {
  public void share();
}

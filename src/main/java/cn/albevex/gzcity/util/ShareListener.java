/*
 * Receives a share outcome; QqShareManager passes true only when the response code is "0".
 */
package cn.albevex.gzcity.util;

public interface ShareListener {
     public void OnShare(boolean ret);
}

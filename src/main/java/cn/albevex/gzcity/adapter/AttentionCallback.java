/*
 * Callback for the attention list's button: add follows, cancle unfollows a row.
 */
package cn.albevex.gzcity.adapter;

public interface AttentionCallback {
    public void add(int postion);
    public void cancle(int position);

}

package cn.albevex.gzcity.adapter;

/**
 * 监听取消关注操作的接口
 */
public interface AttentionFollowListener {
	/**
	 * Called by AttentionUnfollowClick with the tapped row's position, and only when a uid is
	 * stored.
	 */
	public void cancle(int pos);
}

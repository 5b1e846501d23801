package cn.albevex.gzcity.adapter;

import cn.albevex.gzcity.bean.CricleBean;

/**
 * 关注接口
 */
public interface AttentionListener {
	/**
	 * 加入或退出圈子
	 * @param position
	 * @param isAttention
	 */
	public void doByAtteition(int position, CricleBean bean, boolean isAttention);
}

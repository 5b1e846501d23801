/*
 * Bundles an AssetManager, a file name and an item width so they can be passed as one parameter
 * object; nothing is checked on set.
 */
package cn.albevex.gzcity.bean;

import android.content.res.AssetManager;

/**
 * 请求参数
 */
public class TaskParam {
	private AssetManager assetManager; //资源
	private String filename;//备份文件名
	/**
	 * Being an int, the width defaults to 0 until setItemWidth runs.
	 */
	private  int ItemWidth;
	public AssetManager getAssetManager() {
		return assetManager;
	}
	public String getFilename() {
		return filename;
	}
	public int getItemWidth() {
		return ItemWidth;
	}
	public void setAssetManager(AssetManager assetManager) {
		this.assetManager = assetManager;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public void setItemWidth(int itemWidth) {
		ItemWidth = itemWidth;
	}
	
	
	
}

/*
 * Serializable holder of two int fields, width and height, both zero by default.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

public class WaterBaseBean implements Serializable {
	private int width;// 宽
	private int height;// 高
}

package cn.albevex.gzcity.util;

public class SinaShareManager {

	/** sharing to Sina was just enabled by a fresh binding */
	public static boolean isNew;

	public static void reset() {
		isNew = false;
	}
}

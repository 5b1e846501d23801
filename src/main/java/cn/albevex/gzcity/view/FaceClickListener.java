/*
 * Receives a tapped face's drawable id and text from ChatFace.
 */
package cn.albevex.gzcity.view;

public interface FaceClickListener {
	void onFaceClick(int resId, String name);
}

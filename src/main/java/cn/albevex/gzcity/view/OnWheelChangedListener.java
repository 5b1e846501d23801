/*
 * Told a WheelView's old and new values when its value changes.
 */
package cn.albevex.gzcity.view;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

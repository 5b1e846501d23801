/*
 * Wheel adapter that yields the integers from min to max by offset from min, so index 0 is min.
 */
package cn.albevex.gzcity.view;

/** the numbers min..max, optionally formatted (e.g. "%02d") */
public class NumericWheelAdapter implements WheelAdapter {
	private final int min, max;
	private final String format;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, null);
	}

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) return null;
		return format == null ? Integer.toString(min + index) : String.format(format, min + index);
	}

	@Override
	public int getMaximumLength() {
		// Only the two ends are measured: min -10 and max 5 give length 3 from "-10". Expects max
		// >= min.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}
}

package cn.albevex.gzcity.view;

public interface WheelAdapter {
	int getItemsCount();

	/** the text of an item, null when out of range */
	String getItem(int index);

	int getMaximumLength();
}

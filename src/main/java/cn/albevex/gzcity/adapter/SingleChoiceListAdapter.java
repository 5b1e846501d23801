/*
 * ArrayAdapter that shows each string of items as a row in the platform's single-choice list
 * layout.
 */
package cn.albevex.gzcity.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 单选列表（发帖选择分类）
 */
public class SingleChoiceListAdapter extends ArrayAdapter<String> {

	public SingleChoiceListAdapter(Context context, String[] items, int type) {
		super(context, android.R.layout.simple_list_item_single_choice, items);
	}
}

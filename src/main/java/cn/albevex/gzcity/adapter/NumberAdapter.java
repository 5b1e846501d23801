/*
 * Supplies numbered, centred text cells for a Gallery and highlights the one equal to the selected
 * value. Positions past count wrap back into the range 1..count. Calling setSelected does not
 * redraw anything, so cells only change when the gallery next asks for views.
 */
package cn.albevex.gzcity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import cn.albevex.gzcity.R;

public class NumberAdapter extends BaseAdapter {

	Context context;
	/**
	 * count is still 0 when this initializer runs, so selected starts at 1 until setSelected is
	 * called.
	 */
	int count, selected = count + 1;

	public NumberAdapter(Context context, int count) {
		this.context = context;
		this.count = count;

	}

	public void setSelected(int sele) {
		this.selected = sele;
	}

	// with more than two values the list scrolls endlessly and positions wrap around count
	@Override
	public int getCount() {
		// With count 1 or 2 every position is below count, so getView always takes the
		// non-wrapping branch.
		return count <= 2 ? count : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View inflate;
		// A new TextView is built on every call; convertView is not used.
		TextView number = new TextView(context);
		LayoutParams params = new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		number.setLayoutParams(params);
		number.setTextSize(19);
		number.setGravity(Gravity.CENTER);
		number.setTextColor(-16);
		number.setPadding(5, 2, 5, 2);
		int num;
		// Wrapping example with count 31: position 61 gives 62 % 31 = 0, so num is 31; position 62
		// gives 63 % 31 = 1.
		if (position + 1 > count) {
			if ((position + 1) % count == 0) {
				num = count;
			} else {
				num = (position + 1) % count;
			}
			number.setText(new StringBuilder(String.valueOf(num)).toString());
		} else {
			num = position + 1;
			number.setText(new StringBuilder(String.valueOf(num)).toString());
		}
		// Both branches set the background and colour, so a reused cell never keeps an old
		// highlight.
		if (selected == num) {
			number.setBackgroundResource(R.drawable.select_date);
			number.setTextColor(0xFF333333);
		}else{
			number.setBackgroundDrawable(null);
			number.setTextColor(-16);
		}
		inflate = number;
		return inflate;
	}

}

/*
 * Lists city names with a letter header shown once per group, and hands a letter-to-first-row map
 * to the alphabet bar through setAlphaIndexer. Each item starts with its group letter, or with
 * "热-" for hot cities, so the header and the shown name are both cut from that prefix. Every item
 * must be non-empty for substring(0, 1) to work.
 */
package cn.albevex.gzcity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.view.QuickAlphabeticBar;

import java.util.HashMap;
import java.util.List;

/**
 * 城市列表，条目为"热-城市"或"首字母+城市"，每组首条显示分组字母
 */
public class AlphabetIndexAdapter extends BaseAdapter {
	Context context;
	List<String> cities;
	/** 字母 -> 该组第一条的位置 */
	HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();

	public AlphabetIndexAdapter(Context context, List<String> cities, QuickAlphabeticBar alpha) {
		this.context = context;
		this.cities = cities;
		// Walking backwards lets a lower index overwrite a higher one, so each letter ends up
		// mapped to its first row; for 热-广州, A安庆, A鞍山, B北京 it stores 热→0, A→1, B→3.
		for (int i = cities.size() - 1; i >= 0; i--) {
			alphaIndexer.put(cities.get(i).substring(0, 1), i);
		}
		alpha.setAlphaIndexer(alphaIndexer);
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.alpha_city_item, null);
		}
		String item = cities.get(position);
		String letter = item.substring(0, 1);
		boolean hot = letter.equals("热");
		TextView alpha = (TextView) convertView.findViewById(R.id.alpha);
		alpha.setText(hot ? "热门城市" : letter);
		alpha.setVisibility(alphaIndexer.get(letter) == position ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.txt)).setText(item.substring(hot ? 2 : 1));
		return convertView;
	}
}

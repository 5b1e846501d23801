/*
 * Caches one collect row's image view and five text views for reuse through the row tag, plus its
 * adapter.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CollectHolder {
	ImageView pic;
	TextView author;
	TextView subject;
	TextView date;
	TextView counts;
	TextView authorInfo;
	final MyCollectAdapter adapter;

	CollectHolder(MyCollectAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * Caches one circle row's views for reuse through the row tag, along with the adapter that built
 * it.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CircleHolder {
	ImageView icon;
	TextView threads;
	TextView members;
	TextView name;
	TextView todayPosts;
	TextView joinButton;
	final CircleAdapter adapter;

	CircleHolder(CircleAdapter adapter) {
		this.adapter = adapter;
	}
}

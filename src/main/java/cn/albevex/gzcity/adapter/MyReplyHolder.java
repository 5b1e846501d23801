/*
 * Caches the views of one reply row and the adapter that created it.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MyReplyHolder {
	ImageView avatar;
	TextView author;
	TextView subject;
	TextView time;
	TextView stats;
	TextView birthday;
	final MyReplyAdapter adapter;

	MyReplyHolder(MyReplyAdapter adapter) {
		this.adapter = adapter;
	}
}

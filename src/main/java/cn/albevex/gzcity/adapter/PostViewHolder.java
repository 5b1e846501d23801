/*
 * Holds the looked-up views of one circle post row, stored as its tag.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class PostViewHolder {
	ImageView avatar;
	ImageView statusIcon;
	TextView author;
	TextView subject;
	TextView date;
	TextView replies;
	TextView authorInfo;
}

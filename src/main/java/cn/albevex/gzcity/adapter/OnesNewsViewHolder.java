/*
 * Holds the six views of one post row, looked up once when the row is inflated.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class OnesNewsViewHolder {
	ImageView image;
	TextView dateline;
	TextView subject;
	TextView views;
	TextView replies;
	TextView groupName;
}

/*
 * Holds the looked-up views of one headline row, stored as its tag.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HeadLineViewHolder {
	ImageView attachmentIcon;
	ImageView statusIcon;
	TextView title;
	TextView stats;
	TextView time;
	TextView author;
}

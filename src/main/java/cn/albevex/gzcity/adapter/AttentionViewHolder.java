/*
 * Holds the looked-up views of one follow-list row, kept as the row's tag so recycled rows skip
 * findViewById.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AttentionViewHolder {
	final AttentionListAdapter adapter;
	ImageView avatar;
	ImageView mutualIcon;
	TextView name;
	TextView status;
	TextView city;
	TextView followButton;

	AttentionViewHolder(AttentionListAdapter attentionListAdapter) {
		adapter = attentionListAdapter;
	}
	
}

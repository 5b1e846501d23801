/*
 * View references for one conversation row, cached in the row's tag by MessageListAdapter.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MessageListViewHolder {
	ImageView avatar;
	TextView nameText;
	TextView messageText;
	TextView timeText;
	TextView newTag;
}

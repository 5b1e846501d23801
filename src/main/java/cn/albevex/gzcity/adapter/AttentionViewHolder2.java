/*
 * Holds the views of one attention_item row, found once when the row is inflated and kept as its
 * tag, along with the adapter that built it.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AttentionViewHolder2 {
	ImageView avatar;
	TextView name;
	TextView status;
	TextView city;
	ImageView attentionIcon;
	TextView attentionButton;
	final AttentionListAdapter2 adapter;

	AttentionViewHolder2(AttentionListAdapter2 adapter) {
		this.adapter = adapter;
	}
}

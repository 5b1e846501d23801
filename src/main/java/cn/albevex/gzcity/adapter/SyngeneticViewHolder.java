/*
 * Holds the views of one attention_item row for SyngeneticLotAdapter, kept as the row's tag, plus
 * the adapter that built it.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SyngeneticViewHolder {
	ImageView avatar;
	TextView name;
	TextView birthday;
	TextView city;
	TextView attentionButton;
	ImageView attentionIcon;
	final SyngeneticLotAdapter adapter;

	SyngeneticViewHolder(SyngeneticLotAdapter adapter) {
		this.adapter = adapter;
	}
}

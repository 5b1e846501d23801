/*
 * Holds the views of one hospital list row, found when attention_item is inflated and kept as the
 * row's tag, plus the owning adapter.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class HospitalViewHolder {
	ImageView avatar;
	TextView name;
	TextView birthday;
	TextView resideCity;
	ImageView attentionIcon;
	TextView attentionButton;
	final HospitalAttentionAdapter adapter;

	HospitalViewHolder(HospitalAttentionAdapter adapter) {
		this.adapter = adapter;
	}
}

/*
 * Caches the views of one fan row and the adapter that created it.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class OtherFanHolder {
	final OtherFanAdapter adapter;
	ImageView avatar;
	ImageView badge;
	TextView name;
	TextView status;
	TextView location;
	TextView attentionButton;

	OtherFanHolder(OtherFanAdapter adapter) {
		this.adapter = adapter;
	}
}

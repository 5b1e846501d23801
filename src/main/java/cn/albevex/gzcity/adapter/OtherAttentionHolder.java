/*
 * Caches the views of one followed-users row and the adapter that created it.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class OtherAttentionHolder {
	final OtherAttentionAdapter adapter;
	ImageView avatar;
	ImageView badge;
	TextView name;
	TextView status;
	TextView location;
	TextView attentionButton;

	OtherAttentionHolder(OtherAttentionAdapter adapter) {
		this.adapter = adapter;
	}
}

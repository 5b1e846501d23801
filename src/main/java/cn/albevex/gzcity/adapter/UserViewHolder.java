/*
 * Holds the views of one user row, found once when attention_item is inflated and kept as the
 * row's tag, plus the owning adapter.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class UserViewHolder {
	ImageView avatar;
	TextView name;
	TextView birthday;
	TextView city;
	ImageView attentionIcon;
	TextView attentionButton;
	final UserListAdapter adapter;

	UserViewHolder(UserListAdapter adapter) {
		this.adapter = adapter;
	}
}

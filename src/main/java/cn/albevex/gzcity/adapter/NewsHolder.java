/*
 * Caches a news row's two image views and seven text views for reuse through the row tag.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 消息列表ViewHolder
 */
class NewsHolder {
	ImageView icon;
	ImageView attachedImage;
	TextView date;
	TextView views;
	TextView replies;
	TextView author;
	TextView title;
	TextView birthday;
	TextView forumName;
}

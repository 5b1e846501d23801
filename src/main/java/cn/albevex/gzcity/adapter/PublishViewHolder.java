/*
 * Caches one published-post row's child views so getView avoids repeated findViewById lookups.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 类名：PublishViewHolder  
 */
class PublishViewHolder {
	ImageView avatar;
	ImageView badge;
	TextView author;
	TextView subject;
	TextView time;
	TextView stats;
	TextView info;
}

package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 类名： PostsViewHolder  
 */
class PostsViewHolder {
	/**
	 * Child views of one posts row, kept in the row's tag so recycled rows skip findViewById.
	 */
	ImageView avatar;
	ImageView badge;
	TextView author;
	TextView subject;
	TextView time;
	TextView stats;
	TextView birthday;
}

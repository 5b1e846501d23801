/*
 * Keeps the three views of one app row so getView looks them up only once.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AppDownViewHolder{
	TextView name;
	TextView desc;
	ImageView icon;
}

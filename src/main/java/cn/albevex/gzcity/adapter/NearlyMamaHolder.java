/*
 * Caches the views of one nearby-user row.
 */
package cn.albevex.gzcity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NearlyMamaHolder {
	ImageView avatar;
	TextView name;
	TextView birthday;
	TextView distance;
	TextView followButton;
}

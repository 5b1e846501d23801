/*
 * Holds the date and name text views for one row layout.
 */
package cn.albevex.gzcity.adapter;

import android.widget.TextView;

class TextViewHolder {
	TextView dateView;
	TextView nameView;
}

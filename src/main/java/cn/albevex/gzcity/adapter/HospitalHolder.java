/*
 * Caches a hospital row's name, threads and button views through the row tag.
 */
package cn.albevex.gzcity.adapter;

import android.widget.TextView;

/**
 * 列表ViewHolder
 */
class HospitalHolder {
	TextView name;
	TextView threads;
	TextView button;
}
